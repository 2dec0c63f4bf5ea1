package com.ralnoro.olapadmin.designer.visuals;

import com.ralnoro.olapadmin.designer.model.OLAPDimension;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;

import java.util.List;

/** 
 * DimLevelSuppliedDialog provides a user interface for letting a user
 *   create a new set of supplied hierarchies and levels for a dimension
 */

public class DimLevelSuppliedDialog extends WAStandardDialog {

    private static final long serialVersionUID = 1L;
	
	static WAdminResource bundle = new WAdminResource(DimLevelSuppliedDialog.class);
    
    /** initialised level panel */  
    private DimLevelSuppliedPanel levelPanel;
    
    /** the dimension */
    private OLAPDimension dimensionObject;

    /** list of date columns */
    private List dateColumns;
    
    /**
     * constructor for the DimLevelSuppliedDialog.
     * @param  owner      The owner window of the Dialog
     * @param  title       Title of the dialog
     * @param  inDimensionObject    	The dimension which is currently selected
     * @param  inDateColumns    	List of date columns available to create supplied levels
     */
    public DimLevelSuppliedDialog(Workspace owner,
        String title,
        OLAPDimension inDimensionObject,
        List inDateColumns) {
        
        // Modal dialog: the caller blocks until the user closes it.
        super(owner, title, true);
        
        dimensionObject = inDimensionObject;
        dateColumns = inDateColumns;
    }
    
    @Override
    protected void initialize() {
        // The panel is built here rather than in the constructor, so it sees the dimension and
        // date columns stored by the constructor.
        levelPanel = new DimLevelSuppliedPanel(dimensionObject, dateColumns);
             
        setHelpProduct("olapadmin"); //$NON-NLS-1$
        setHelpTopic("dim_add_supplied"); //$NON-NLS-1$
       
        setMainPanel(levelPanel);
        // Runs after setMainPanel so the base dialog lays out this panel and creates its buttons.
        super.initialize();
                     
        // OK starts disabled; setOKButton enables it once a selection allows levels to be created.
        m_btnOk.setEnabled(false);
    }

 /**
 * This method sets the value of the OK button
 *
 * @param flag - boolean, whether the OK button is enabled.
 */
    public void setOKButton(boolean flag)
    {
        m_btnOk.setEnabled(flag);
    }
}
