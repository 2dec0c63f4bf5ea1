package com.ralnoro.olapadmin.utilities.studio;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.OLAPSchema;
import com.ralnoro.olapadmin.designer.model.ModelUtilities;
import com.ralnoro.olapadmin.designer.model.OLAPException;
import com.ralnoro.olapadmin.designer.model.OLAPSharedDimension;
import com.ralnoro.olapadmin.designer.visuals.VisualUtilities;
import com.ralnoro.olapadmin.utilities.ExceptionHandler;
import com.ralnoro.olapadmin.utilities.Utilities;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAdminResource;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.rmi.RemoteException;

import javax.swing.JLabel;

/** 
 * Panel to modify an OLAP SharedDimension OLAPSchema \n
 * This panel is meant to be used in the OLAPAdmin Utilities Studio.
 */
public class OLAPSharedDimensionSchemaPanel extends WAPanel {
  
  private static final long serialVersionUID = 1L;
  private static WAdminResource bundle = new WAdminResource(OLAPSharedDimensionSchemaPanel.class);
  private Object[] olapDimensions;        // The first element is the dimension object operated on
  private String infoText;
  private ChangeOLAPSchemaPanel newOlapSchema;
  private OLAPSchema originalSchema;      // The OLAPSchema selected when the panel was built
  
  /** 
   * Construct OLAP Shared Dimension OLAPSchema panel.
   * 
   * @param inputOLAPDimensions An array whose first element is the OLAPSharedDimension being operated on.
   * @param inputInfoText Optional text that can be displayed at the top of the panel
   */
  public OLAPSharedDimensionSchemaPanel(Object[] inputOLAPDimensions, String inputInfoText) {
    super();
    
    olapDimensions = inputOLAPDimensions;
    setLayout(new GridBagLayout());
    infoText = inputInfoText;
    setHelpProduct("olapadmin");
    setHelpTopic("shared_dim_change_schema");
    layoutWidgets();
  } // end OLAPSharedDimensionSchemaPanel()


  /**
   * Add things to the panel.
   */
  protected void layoutWidgets() {
    
    // With a null info text, row 0 stays empty and the schema row remains at gridy 1.
    if (infoText != null) {
      JLabel labelDirections = new JLabel(infoText);
      add(labelDirections, new GridBagConstraints(
          0, 0, 3, 1, 0.0, 0.0, GridBagConstraints.WEST, 
          GridBagConstraints.NONE, new Insets(0,0,10,5), 0, 0));
    }
    
    JLabel labelSchemas = new JLabel();
    labelSchemas.setName("cubeOlapschemaLabel");
    VisualUtilities.setLabelTextAndMnemonic(labelSchemas, bundle.getString("OLAPSchema.Label.txt"));
    newOlapSchema = new ChangeOLAPSchemaPanel(olapDimensions);
    // Captured once at build time; both validateData and moveDataToStore compare against this to
    // decide whether anything changed.
    originalSchema = newOlapSchema.getSelectedOLAPSchema();
    labelSchemas.setLabelFor(newOlapSchema);
    add(labelSchemas, new GridBagConstraints(
        0,1,1,1,0.0,0.0,GridBagConstraints.WEST,
        GridBagConstraints.NONE, new Insets(0,0,0,10),0,0));
    // Only this column takes extra width, so the chooser stretches between the label and the New
    // button.
    add(newOlapSchema, new GridBagConstraints(
        1,1,1,1,1.0,0.0,GridBagConstraints.WEST,
        GridBagConstraints.HORIZONTAL,new Insets(0,0,0,10),0,0));
    // Assumes the first array element is an OLAPSharedDimension; any other type fails with
    // ClassCastException while the panel is built.
    OLAPSchemaNewButton button = new OLAPSchemaNewButton(newOlapSchema, (OLAPSharedDimension)olapDimensions[0]);
    add(button, new GridBagConstraints(
        2,1,1,1,0.0,0.0,GridBagConstraints.EAST,
        GridBagConstraints.NONE,new Insets(0,0,0,0),0,0));
  }  // end layoutWidgets()
  
  
  /**
   * Set the new OLAP schema of the shared dimension in the metadata model.
   */
  @Override
  public void moveDataToStore() throws MdException, RemoteException {
    OLAPSchema newSchema = newOlapSchema.getSelectedOLAPSchema();
    // Identity comparison: a different OLAPSchema instance for the same schema still counts as a
    // change and is written back.
    if (newSchema != originalSchema) {                                  // If there was a change
            
      // Done before the dimension update, so the default changes even if the metadata update
      // fails.
      ModelUtilities.setDefaultOLAPSchema(newSchema);                   // Remember as the default OLAPSchema

      OLAPSharedDimension olapDim = (OLAPSharedDimension)olapDimensions[0];
      olapDim.setAssociatedOLAPSchema(newSchema);
      try {
        // Failures here are reported and swallowed, so the caller sees no exception even though
        // the association and default schema were already changed.
        olapDim.updateMetadataOlapSchemaOnly();
      }
      catch (OLAPException e) {
        ExceptionHandler.handleException(e);        
      }
    }
  } // end moveDataToStore()
  
  
  /**
   * Look for duplicate shared dimension names under the new OLAP Schema. \n
   * The dimension's relationship to the new OLAP Schema is verified first; if that fails,
   * the original schema is restored and the error is reported.
   * @return Boolean true if the names are unique.
   */
  @Override
  public boolean validateData()
  {
    boolean dataOK = false;
    // Passing true asks the connection check to act on a lost connection; when not connected,
    // validation simply returns false.
    if (Utilities.isConnectedToMetadataServer(true)) {                  // Verify we are still connected
            
      OLAPSchema newSchema = newOlapSchema.getSelectedOLAPSchema();
      // Unlike moveDataToStore, this compares with equals, and a null selection would throw here
      // before the check.
      if (!newSchema.equals(originalSchema)) {                   
        OLAPSharedDimension olapDim = (OLAPSharedDimension)olapDimensions[0];
        try {
          // The dimension is left pointing at the new schema when verification passes, even if the
          // name turns out not unique; moveDataToStore later sets it again.
          olapDim.setAssociatedOLAPSchema(newSchema);                     // Assign the new schema so it can be verified
          olapDim.verifyOLAPSchema();                                     // Verify the object relationship
          
          String dimName = olapDim.getName();
          dataOK  = ModelUtilities.isSharedDimensionNameUniqueToOLAPSchema(dimName, newSchema);
          if (!dataOK) {                                      // Display an error message and return false
            MessageUtil.displayMessage(
                bundle.formatString("OLAPSchema.DimNameNotUniqueToSchema.fmt.txt",dimName));
          }
        }
        catch (OLAPException e) {
          // Only an OLAPException rolls the association back; a failed uniqueness check does not.
          olapDim.setAssociatedOLAPSchema(originalSchema);      // Restore the original schema
          dataOK = false;
          ExceptionHandler.handleException(e);
        }
      }
      else {
       dataOK = true;
      }
    }
    
    return dataOK;
  } // end validateData()
  
} // end OLAPSharedDimensionSchemaPanel.java
