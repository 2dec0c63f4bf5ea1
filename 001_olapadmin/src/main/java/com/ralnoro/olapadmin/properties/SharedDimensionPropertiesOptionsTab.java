/*
 * Wraps a SharedDimensionPropertiesOptionsPanel in a property tab and passes validation, loading
 * and display calls straight to it. The panel is created before initialize adds it to the layout.
 * populateStore has to run before moveDataToView for the panel to have data to show.
 */
package com.ralnoro.olapadmin.properties;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.olapadmin.designer.model.OLAPSharedDimension;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAdminResource;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.rmi.RemoteException;

public class SharedDimensionPropertiesOptionsTab extends WAPropertyTab {

   private static final long serialVersionUID = -3068014165738950506L;

   static WAdminResource bundle = new WAdminResource(SharedDimensionPropertiesOptionsTab.class);

   private SharedDimensionPropertiesOptionsPanel locationPanel;

   public SharedDimensionPropertiesOptionsTab(OLAPSharedDimension obj) {
      super();
      locationPanel = new SharedDimensionPropertiesOptionsPanel(obj);
      setHelpProduct("shared");
      setHelpTopic("prop_shared_options");
      initialize();
   }

   /**
    * @see com.ralnoro.workspace.WAPropertyTab#validateData()
    */
   public boolean validateData() {
      // Validation, like moveDataToStore, is whatever the panel provides; this tab adds no checks
      // of its own.
      return locationPanel.validateData();
   }

   public void initialize() {
      GridBagLayout gridBag = new GridBagLayout();
      GridBagConstraints gridBagConstraints = new GridBagConstraints();

      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 0;
      gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
      gridBagConstraints.fill = GridBagConstraints.BOTH;
      // As the only cell, any nonzero weight gives it all extra space, so the panel fills the
      // whole tab.
      gridBagConstraints.weightx = .1;
      gridBagConstraints.weighty = .1;

      setLayout(gridBag);
      gridBag.setConstraints(locationPanel, gridBagConstraints);
      add(locationPanel);
   }

   public void moveDataToStore() throws MdException, RemoteException {
      locationPanel.moveDataToStore();
   }

   /**
    * Update the WAPanel's widgets with the current information.
    */
   public void moveDataToView() throws MdException, RemoteException {
      locationPanel.moveDataToView();
   }

   public void populateStore() throws MdException, RemoteException {
      locationPanel.populateStore();
   }
}
