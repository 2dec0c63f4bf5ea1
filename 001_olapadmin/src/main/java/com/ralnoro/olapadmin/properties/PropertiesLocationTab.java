/*
 * A property-sheet tab that hosts one PropertiesLocationPanel filling the whole tab and forwards
 * validateData, populateStore, moveDataToView and moveDataToStore to it, so the caller of the tab
 * sets the order in which the panel is filled and shown.
 */
package com.ralnoro.olapadmin.properties;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.olapadmin.designer.model.OLAPCube;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAdminResource;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.rmi.RemoteException;

public class PropertiesLocationTab extends WAPropertyTab {
   private static final long  serialVersionUID = 1L;
   static WAdminResource bundle = new WAdminResource(PropertiesLocationTab.class);

   private PropertiesLocationPanel locationPanel;
    
    public
    PropertiesLocationTab(OLAPCube olapCube) {
        // Created before initialize, which adds and lays out this panel; the help settings point
        // to the shared cube location topic.
        locationPanel = new PropertiesLocationPanel(olapCube);
        setHelpProduct("shared");
        setHelpTopic("prop_cube_location");
        initialize();
    }

    public boolean
    validateData() {
        return locationPanel.validateData();
    }

    public void
    initialize() {
        GridBagLayout gridBag = new GridBagLayout();
        GridBagConstraints gridBagConstraints = new GridBagConstraints();

        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        // Being the only child, any non-zero weights with fill BOTH hand the panel all of the
        // tab's spare space.
        gridBagConstraints.weightx = .1;
        gridBagConstraints.weighty = .1;

        	
        this.setLayout(gridBag);
        gridBag.setConstraints(locationPanel, gridBagConstraints);
        this.add(locationPanel);
    }

    
	 public void
    moveDataToStore() throws MdException, RemoteException {
        // Delegates to the panel as inherited from WAPanel.
        locationPanel.moveDataToStore();
    }

	 
    public void
    moveDataToView() throws MdException, RemoteException {
        locationPanel.moveDataToView();
    }
 
	public void
    populateStore() throws MdException, RemoteException {
        locationPanel.populateStore();
    }

}
