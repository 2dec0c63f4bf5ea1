package com.ralnoro.olapadmin.update;

import com.ralnoro.olapadmin.designer.model.OLAPCube;
import com.ralnoro.olapadmin.designer.model.OLAPException;
import com.ralnoro.olapadmin.utilities.ExceptionHandler;
import com.ralnoro.olapadmin.utilities.studio.PerformanceDefaultOptionsTab;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsDescriptionWizardTab;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JTabbedPane;
import javax.swing.border.Border;

/**
 * This class handles the sub tabs for the performance options tab.
 * 
 * 
 */

public class CubeCoalesceSPDETab extends WsDescriptionWizardTab {

    private static final long serialVersionUID = 1L;
    //general utility instances
    //-----------------------------------
    protected static WAdminResource bundle = new WAdminResource(
            CubeCoalesceSPDETab.class);
    private OLAPCube olapCube;
    private JTabbedPane tabber;
    private PerformanceDefaultOptionsTab globalPanel;
    private WAPropertyTab currentTab;

    /**
     * Constructs an instance of this class.
     * 
     * @param CM
     *            The OLAP cube being coalesced.
     */
    public CubeCoalesceSPDETab(OLAPCube CM) {
        super(bundle.getString("CubeUpdate.SPDE.Options.instructions.txt"));

        olapCube = CM;

        setHelpProduct("olapadmin");
        setHelpTopic("coalesce_perform_option");

        setLayout(new GridBagLayout());
        _layoutWidgets();
    } // public CubeCoalesceSPDETab(OLAPCube CM)


    /**
     * Validate the data of the current sub tab.
     *  
     */
    public boolean validateData() {
        
        // CurrentTab is set only by doDataExchange(false), so it is null until the page has been
        // shown at least once.
        return currentTab.validateData();
    }

    /**
     * When the user clicks on the next button, let every sub tab apply
     * its values.
     *  
     */
    public void onNext() {

        // Every sub tab applies its values, not only the selected one; each tab must be a
        // WAPropertyTab or the cast fails.
        for(int i=0;i<tabber.getTabCount();i++)
        {
            WAPropertyTab tab=(WAPropertyTab)tabber.getComponentAt(i);
            tab.onParentOK();
        }
        
    } // public void onNext()

    /* (non-Javadoc)
     * @see com.ralnoro.workspace.WsDescriptionWizardTab#doDataExchange(boolean)
     */
    public boolean doDataExchange(boolean saveToModel) {
       
        if(!saveToModel)
        {
            // The selected sub tab is remembered when the page is shown, and validateData checks
            // only that one.
            currentTab=(WAPropertyTab)tabber.getSelectedComponent();
        }
        return true;    
    }
    /**
     * Lays out the GUI widgets.
     *  
     */
    private void _layoutWidgets() {

        // The shared options list starts empty and is passed to the default options panel.
        ArrayList sharedOptions = new ArrayList();
        
        tabber = new JTabbedPane(JTabbedPane.TOP);
        add(tabber,
                new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
                        GridBagConstraints.NORTHWEST,
                        GridBagConstraints.BOTH, new Insets(0, 0, 0, 0),
                        0, 0));
        
        //This panel contains the SPDE performance options of the cube
        try{
            Integer oSortSize = olapCube.getPerformanceOptionIndexSortSize();
            Integer oConcurrent = olapCube.getPerformanceOptionConcurrent();
            Integer oMaxThreads = olapCube.getPerformanceOptionMaxThreads();
            globalPanel = new PerformanceDefaultOptionsTab(olapCube,null,null,true,
                    oSortSize,oConcurrent,oMaxThreads,sharedOptions,false);
            Border brdrOuter = BorderFactory.createEmptyBorder(5, 5, 5, 5);
            Border brdrInner = globalPanel.getBorder();
            // The empty 5-pixel border wraps the panel's own border, so its frame is kept and
            // inset from the tab edge.
            globalPanel.setBorder(BorderFactory.createCompoundBorder(brdrOuter, brdrInner));
            
           // If reading the performance options fails, no sub tab is added, and onNext then has
           // nothing to loop over.
           tabber.addTab(bundle.getString("CoalesceSPDE.Default.tab.title"),globalPanel);
        } catch(OLAPException e) {ExceptionHandler.handleException(e);}
        
    }

} // public class CubeCoalesceSPDETab extends WsDescriptionWizardTab
