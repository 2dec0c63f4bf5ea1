/*
 * Builds the property tabs for a job cube using only the raw metadata, with no cube verification
 * step. It adds six tabs in a fixed order: general, process source, pre/post source, notes,
 * extended attributes and advanced. The two source tabs get their help product and topic set
 * before they are added. Unlike CubeView, it always returns a non-null group.
 */
package com.ralnoro.olapadmin.workspace.visuals;

import com.ralnoro.olapadmin.properties.OAGeneralPropertyTab;
import com.ralnoro.wadmin.visuals.JOMANotesTab;
import com.ralnoro.wadmin.visuals.PrePostSourcePropertyTab;
import com.ralnoro.wadmin.visuals.ProcessSourcePropertyTab;
import com.ralnoro.wadmin.visuals.WAExtAttrPropertyTab;
import com.ralnoro.workspace.WAPropertyTabGroup;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WorkspaceOMAView;
import com.ralnoro.workspace.visuals.WsGenericGeneralPropertyTab;

public class JobCubeView extends WorkspaceOMAView
{
    ///////////////////////////////////////////////////////////////////////
    //--------------------------- Class Members --------------------------
    ///////////////////////////////////////////////////////////////////////
    // Resource Bundles
    ///////////////////////////////////////////////////////////////////////    
    private final static WAdminResource bundle = new WAdminResource(JobCubeView.class);

    ///////////////////////////////////////////////////////////////////////
    //------------------------- Public Methods ---------------------------
    ///////////////////////////////////////////////////////////////////////
    public WAPropertyTabGroup createView()
    {
    	WAPropertyTabGroup tabs = new WAPropertyTabGroup();

        // The false flag differs from CubeView, which builds the same general tab with true.
        tabs.addTab(bundle.getString("General.tab.title"), 
                    new OAGeneralPropertyTab(m_metadata, false));
        // Help product and topic are set on the tab before it is added to the group.
        ProcessSourcePropertyTab t = new ProcessSourcePropertyTab(m_metadata);
        t.setHelpProduct("shared");
        t.setHelpTopic("process_tab");
        tabs.addTab(bundle.getString("JobCube.ProcessSoureTab.tab.title"), t);
        PrePostSourcePropertyTab prePostTab = new PrePostSourcePropertyTab(m_metadata);
        prePostTab.setHelpProduct("shared");
        prePostTab.setHelpTopic("prop_job_prepost");
        tabs.addTab(bundle.getString("JobCube.PrePostSourceTab.tab.title"), prePostTab);
        tabs.addTab(bundle.getString("Notes.tab.title"), 
        		       new JOMANotesTab(m_metadata));
        tabs.addTab(bundle.getString("ExtendedAttributes.tab.title"),
        		      new WAExtAttrPropertyTab(m_metadata));
        // Uses WsGenericGeneralPropertyTab here, whereas CubeView uses OAGenericGeneralPropertyTab
        // for its advanced tab.
        tabs.addTab(bundle.getString("Advanced.tab.title"),
	                    new WsGenericGeneralPropertyTab(m_metadata));

        return tabs;
    }

}
