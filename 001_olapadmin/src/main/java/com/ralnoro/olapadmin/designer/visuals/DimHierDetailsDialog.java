package com.ralnoro.olapadmin.designer.visuals;

import com.ralnoro.olapadmin.designer.model.OLAPDimension;
import com.ralnoro.olapadmin.designer.model.OLAPHierarchy;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WAdminResource;

import java.awt.Dialog;

// **********************************************************************************

/**
 * Shows the dialog to define hierarchies for a dimension
 * 
 **/
// **********************************************************************************
public class DimHierDetailsDialog extends WAStandardDialog
{
    private static final long serialVersionUID = 1L;

    protected static WAdminResource     bundle = new WAdminResource(DimHierDetailsDialog.class);
    protected DimHierDetailsPanel   memberpanel;

    protected OLAPDimension dimensionModel;
    protected OLAPHierarchy hierarchy;

    //************************************************************
    /** Constructor, sets up panels
     * @param owner parent dialog
     * @param title dialog title
     * @param dimension - dimension whose hierarchies are defined
     * @param inhierarchy - Selected hierarchy in left pane if there is one
     */
    //************************************************************
    public DimHierDetailsDialog(Dialog owner, String title, OLAPDimension dimension, OLAPHierarchy inhierarchy) {
 
        // Modal and owned by a dialog, so it stacks above the designer that opened it.
        super(owner,title,true);  // modal
                 
        dimensionModel = dimension;
        // May be null when no hierarchy is selected in the left pane; the panel receives it as
        // given.
        hierarchy = inhierarchy;

    }

    
    // ***************************************************************
    /** create the hierarchy details panel and call to super
     **/
    // ***************************************************************
    protected void initialize() {
    	
        // Built in initialize because the base class calls initialize after the constructor has
        // stored both fields.
        memberpanel = new DimHierDetailsPanel(dimensionModel, hierarchy);
        setHelpProduct("olapadmin");
        setHelpTopic("dim_define_hier");
        setMainPanel(memberpanel);
        super.initialize();
        
    } // End of initialize()


} // End of DimHierDetailsDialog{}
