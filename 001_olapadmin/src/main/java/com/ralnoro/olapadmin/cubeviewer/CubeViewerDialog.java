/*
 * A modal, resizable dialog that shows a cube through a CubeViewerPanel, with Close as its only
 * standard button besides Apply, which is relabelled Reset. The cube and server it is built with
 * are kept in fields, while the panel arrives later through setMainPanel, which must be called
 * before Reset is pressed because onApply calls that panel directly. On cancel the dialog's
 * current size is written to the application defaults file.
 */
package com.ralnoro.olapadmin.cubeviewer;

import com.ralnoro.metadata.remote.Cube;
import com.ralnoro.olapadmin.designer.model.OlapServer;
import com.ralnoro.olapadmin.designer.visuals.VisualUtilities;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WorkspaceFile;

import java.awt.Cursor;

/**
 * A dialog for viewing the contents of a cube.
 */
public class CubeViewerDialog extends WAStandardDialog
{
    private static final long serialVersionUID = 1L;
	protected static WAdminResource bundle = new WAdminResource(CubeViewerDialog.class);

    /** The cube to view. */
    protected Cube cube;

    /** The Olap server the cube comes from. */
    protected OlapServer olapServer;
    protected CubeViewerPanel memberpanel;

    /**
     * Fetched once from the workspace when the class is initialized and shared by every dialog
     * instance.
     */
    private static WorkspaceFile fileAppDefaults = Workspace.getWorkspace().getAppDefaultsFile();

    public CubeViewerDialog(Workspace owner, String title,
            Cube cube, OlapServer olapServer)
    {
        super(owner, title, true);

        setHelpProduct("olapadmin");
        setHelpTopic("cube_view_cube");
        setCloseButtonVisible(true);
        setOKButtonVisible(false);
        setCancelButtonVisible(false);

		setResizable(true);

        setApplyButtonVisible(true);

        this.cube = cube;
        this.olapServer = olapServer;
    }

    /**
     * Keeps a typed reference so onApply can call applyReset, and hands the same panel to the base
     * dialog to display.
     */
    public void setMainPanel(CubeViewerPanel memberpanel)
    {
        this.memberpanel = memberpanel;
        super.setMainPanel(memberpanel);
    }

    /** Init dialog.
     * 
     */        
    protected void initialize()
    {
        super.initialize();

        // set the Apply button name to Reset
        VisualUtilities.setButtonTextAndMnemonic(m_btnApply, bundle.getString("CubeViewer.Reset.action.txt"));
        // The component name stays "Reset" whatever localized text the bundle supplies for the
        // label.
        m_btnApply.setName("Reset");
        m_btnApply.setEnabled(true);
        m_btnApply.setToolTipText(bundle.getString("CubeViewer.Reset.action.tip"));
    }
    
	protected boolean onApply() 
	{
        // The wait cursor covers the panel's reset, and the default cursor is restored once
        // applyReset returns.
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        memberpanel.applyReset();
        setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		return true;
	}
    
    protected boolean onCancel()
    {
        // Stored under the ViewCube.height and ViewCube.width keys; returning true lets the dialog
        // close.
        fileAppDefaults.setPropertyInt("ViewCube.height", this.getHeight());
        fileAppDefaults.setPropertyInt("ViewCube.width", this.getWidth());

        return true;
    }

}
