/* Stand-in for the framework's table column: a TableColumn with an editable flag, a value class,
   a default value for new rows, and a cell editor made on first use by createCellEditor()
   (null means the table's default editor for the value class). */
package com.ralnoro.workspace;

import java.util.Comparator;

import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * The constructor sets the header, an Integer identifier and the preferred width. getCellEditor
 * and getCellRenderer call the create methods only on first use, so a null result is kept. After
 * setCellEditor, createCellEditor is never called.
 */
public class WsAbstractTableColumn extends TableColumn {
    private static final long serialVersionUID = 1L;

    protected TableCellEditor m_edtCell;
    private boolean m_bEditorMade;
    private boolean m_bRendererMade;
    private boolean m_bEditable = true;
    private Comparator<?> m_comparator;

    public WsAbstractTableColumn() {
        this(0, "", 75);
    }

    public WsAbstractTableColumn(int nId, String sName, int nWidth) {
        super(nId, nWidth);
        setHeaderValue(sName);
        setIdentifier(Integer.valueOf(nId));
        setPreferredWidth(nWidth);
    }

    public void setName(String sName) {
        setHeaderValue(sName);
    }

    public String getName() {
        Object header = getHeaderValue();
        return header == null ? null : header.toString();
    }

    public void setEditable(boolean bEditable) {
        m_bEditable = bEditable;
    }

    public boolean isEditable() {
        return m_bEditable;
    }

    public Class<?> getColumnClass() {
        return Object.class;
    }

    public Object createDefaultValue() {
        return null;
    }

    public TableCellEditor createCellEditor() {
        return null;
    }

    public TableCellRenderer createCellRenderer() {
        return null;
    }

    public TableCellEditor getCellEditor() {
        if (!m_bEditorMade) {
            m_bEditorMade = true;
            if (m_edtCell == null)
                m_edtCell = createCellEditor();
        }
        return m_edtCell;
    }

    public void setCellEditor(TableCellEditor editor) {
        m_bEditorMade = true;
        m_edtCell = editor;
        super.setCellEditor(editor);
    }

    public TableCellRenderer getCellRenderer() {
        if (!m_bRendererMade) {
            m_bRendererMade = true;
            if (super.getCellRenderer() == null)
                super.setCellRenderer(createCellRenderer());
        }
        return super.getCellRenderer();
    }

    public void setComparator(Comparator<?> comparator) {
        m_comparator = comparator;
    }

    public Comparator<?> getComparator() {
        return m_comparator;
    }
}
