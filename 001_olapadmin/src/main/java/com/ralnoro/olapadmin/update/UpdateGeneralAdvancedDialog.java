/*
 * Shows a property dialog, owned by the workspace window, with one tab for editing code attached
 * to a shared dimension. onOK lets the base dialog accept first and only then tells the tab to
 * write its data to the model.
 */
package com.ralnoro.olapadmin.update;

import com.ralnoro.olapadmin.designer.model.OLAPSharedDimension;
import com.ralnoro.olapadmin.shareddims.visuals.SharedDimGeneralSASCodeTab;
import com.ralnoro.workspace.WAPropertyDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;

/**
 * Shared Dimension 'Advanced' property dialog.
 */
@SuppressWarnings({ "unchecked", "rawtypes" })
public class UpdateGeneralAdvancedDialog extends WAPropertyDialog
{
    private static final long serialVersionUID = 1L;
    static WAdminResource bundle = new WAdminResource(UpdateGeneralAdvancedDialog.class);

    protected SharedDimGeneralSASCodeTab codeTab;

    public UpdateGeneralAdvancedDialog(OLAPSharedDimension olapDim)
    {
        super(Workspace.getWorkspace(),
            bundle.getString( "CubeUpdate.Advanced.window.title" ),
            true);
        // The tab is built from the dimension it edits and is named so it can be found by
        // component name.
        codeTab = new SharedDimGeneralSASCodeTab(olapDim);
        codeTab.setName("genAdvSASCodeTab");
        addTab( bundle.getString("CubeUpdate.Advanced.SubmitSASCode.tab.title"), codeTab);
    }

    // Saves the tab only when the base onOK returns true, and returns that same result.
    protected boolean onOK()
    {
        if(super.onOK())
        {
            //save SAS Code
            codeTab.saveDataToCubeModel();
            return true;
        }
        return false;
    }
    // Always allows cancelling, with no further action, so edits in the tab are not written.
    public boolean onCancel()
    {
        return true;
    }
}
