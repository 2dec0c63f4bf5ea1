/*
 * A property-sheet tab that hosts one PropertiesInputPanel filling the whole tab and forwards
 * validateData, populateStore, moveDataToView and moveDataToStore to it unchanged, so whoever
 * drives the tab decides that populateStore runs before moveDataToView.
 */
package com.ralnoro.olapadmin.properties;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.olapadmin.designer.model.OLAPCube;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAdminResource;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.rmi.RemoteException;

public class PropertiesInputTab extends WAPropertyTab {
    private static final long serialVersionUID = 1L;
    static WAdminResource bundle = new WAdminResource(PropertiesInputTab.class);

    private PropertiesInputPanel inputPanel;
     
     public
     PropertiesInputTab(OLAPCube olapCube) {
         // The panel must exist before initialize, which lays it out; the help settings tie the
         // tab to the shared cube input topic.
         inputPanel = new PropertiesInputPanel(olapCube);
         setHelpProduct("shared");
         setHelpTopic("prop_cube_input");
         initialize();
     }

     public boolean
     validateData() {
         return inputPanel.validateData();
     }
     
     
 
 
     public void
     initialize() {
         GridBagLayout gridBag = new GridBagLayout();
         GridBagConstraints gridBagConstraints = new GridBagConstraints();
 
         gridBagConstraints.gridx = 0;
         gridBagConstraints.gridy = 0;
         gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
         gridBagConstraints.fill = GridBagConstraints.BOTH;
         // As the only child, any non-zero weights with fill BOTH give the panel all the spare
         // space of the tab.
         gridBagConstraints.weightx = .1;
         gridBagConstraints.weighty = .1;

         this.setLayout(gridBag);
         gridBag.setConstraints(inputPanel, gridBagConstraints);
         this.add(inputPanel);
     }

 
    
    public void
    moveDataToStore() throws MdException, RemoteException {
         // Delegates to the panel as inherited from WAPanel.
         inputPanel.moveDataToStore();
    }

    
    public void
    moveDataToView() throws MdException, RemoteException {
    	  inputPanel.moveDataToView();    
    }    
 
 
    public void
    populateStore() throws MdException, RemoteException {
       inputPanel.populateStore();
    }
  }
