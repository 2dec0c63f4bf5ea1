/* Stand-in for the framework's view data factory: makes one model and one table over it. */
package com.ralnoro.wadmin.viewdata2;

public abstract class ViewDataAbstractFactory {
    private ViewDataModel model;
    private ViewDataTable table;

    protected abstract ViewDataModel createModel();

    public ViewDataModel getDefaultModel() {
        if (model == null) model = createModel();
        return model;
    }

    public ViewDataTable getDefaultTable() {
        if (table == null) table = new ViewDataTable(getDefaultModel());
        return table;
    }

    /** Drops the model and table; ends any edit still in progress first. */
    public void dispose() throws ViewDataException {
        if (table != null && table.isEditing() && !table.getCellEditor().stopCellEditing())
            throw new ViewDataException("The edited value is not valid.");
        model = null;
        table = null;
    }
}
