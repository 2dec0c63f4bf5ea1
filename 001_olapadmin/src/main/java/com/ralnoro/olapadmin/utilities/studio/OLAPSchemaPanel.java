/*
 * Panel for changing a cube's schema. It shows optional instruction text, a ChangeOLAPSchemaPanel
 * selector and a New button, and it records the schema that was selected when it was built.
 * validateData checks a changed choice by attaching it to the first cube, verifying it and
 * requiring the cube name to be unique in that schema, and it restores the original schema if
 * verification throws. moveDataToStore then stores a changed choice as the default schema and
 * saves only the cube's schema association. Only the first element of the cube array is read or
 * updated as a cube.
 */
package com.ralnoro.olapadmin.utilities.studio;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.OLAPSchema;
import com.ralnoro.olapadmin.designer.model.ModelUtilities;
import com.ralnoro.olapadmin.designer.model.OLAPCube;
import com.ralnoro.olapadmin.designer.model.OLAPException;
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

public class OLAPSchemaPanel extends WAPanel
{
  private static final long serialVersionUID = 1L;
  private static WAdminResource bundle = new WAdminResource(OLAPSchemaPanel.class);
  /**
   * Only index 0 is used as a cube; the whole array is passed to the selector.
   */
  private Object[] olapCubes;
  private String infoText;
  private ChangeOLAPSchemaPanel newOlapSchema;
  private OLAPSchema originalSchema;

  /**
   * The fields are assigned before layoutWidgets runs, because that method reads both olapCubes
   * and infoText.
   */
  public OLAPSchemaPanel(Object[] inputOLAPCubes, String inputInfoText) {
    this.olapCubes = inputOLAPCubes;
    setLayout(new GridBagLayout());
    this.infoText = inputInfoText;
    setHelpProduct("olapadmin");
    setHelpTopic("cube_change_olap_schema");
    layoutWidgets();
  }

  protected void layoutWidgets()
  {
    if (this.infoText != null) {
      JLabel labelDirections = new JLabel(infoText);
      add(labelDirections, new GridBagConstraints(0, 0, 3, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 10, 5), 0, 0));
    }

    JLabel labelSchemas = new JLabel();
    labelSchemas.setName("cubeOlapschemaLabel");
    VisualUtilities.setLabelTextAndMnemonic(labelSchemas, bundle.getString("OLAPSchema.Label.txt"));

    this.newOlapSchema = new ChangeOLAPSchemaPanel(this.olapCubes);
    
    // Captured right after the selector is built, this is the baseline that validateData and
    // moveDataToStore compare against.
    this.originalSchema = newOlapSchema.getSelectedOLAPSchema();
    labelSchemas.setLabelFor(this.newOlapSchema);
    add(labelSchemas, new GridBagConstraints(0, 1, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 10), 0, 0));
    add(this.newOlapSchema, new GridBagConstraints(1, 1, 1, 1, 1.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 10), 0, 0));

    // The cast requires the first element to be an OLAPCube, so the button gets the cube tooltip
    // and copies new schemas into that cube's store.
    OLAPSchemaNewButton button = new OLAPSchemaNewButton(this.newOlapSchema, (OLAPCube)this.olapCubes[0]);
    add(button, new GridBagConstraints(2, 1, 1, 1, 0.0D, 0.0D, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
  }

  public void moveDataToStore() throws MdException, RemoteException {
    OLAPSchema newSchema = this.newOlapSchema.getSelectedOLAPSchema();
    // Compares by reference; when the selection is the same object as at layout time, nothing is
    // written.
    if (newSchema != this.originalSchema) {
      ModelUtilities.setDefaultOLAPSchema(newSchema);
      OLAPCube olapCube = (OLAPCube)this.olapCubes[0];
      olapCube.setAssociatedOLAPSchema(newSchema);
      try
      {
        // Saves only the schema link. An OLAPException is reported rather than thrown, while
        // MdException and RemoteException reach the caller.
        olapCube.updateMetadataOlapSchemaOnly();
      } catch (OLAPException e) {
        ExceptionHandler.handleException(e);
      }
    }
  }

  public boolean validateData()
  {
    // Validation fails whenever there is no connection to the metadata server.
    boolean dataOK = false;
    if (Utilities.isConnectedToMetadataServer(true))
    {
      OLAPSchema newSchema = this.newOlapSchema.getSelectedOLAPSchema();
      if (!newSchema.equals(this.originalSchema)) {
        OLAPCube olapCube = (OLAPCube)this.olapCubes[0];
        try {
          // The new schema stays attached after a successful check and also when only the name
          // check fails; only an OLAPException restores the original schema.
          olapCube.setAssociatedOLAPSchema(newSchema);
          olapCube.verifyOLAPSchema();
          String cubeName = olapCube.getName();
          dataOK = ModelUtilities.isCubeNameUniqueToOLAPSchema(cubeName, newSchema);
          if (!dataOK)
            MessageUtil.displayMessage(bundle.formatString("OLAPSchema.CubeNameNotUniqueToSchema.fmt.txt", cubeName));
        }
        catch (OLAPException e)
        {
          olapCube.setAssociatedOLAPSchema(this.originalSchema);
          dataOK = false;
          ExceptionHandler.handleException(e);
        }
      } else {
        // An unchanged selection is accepted without any checks against the server.
        dataOK = true;
      }
    }
    return dataOK;
  }
}
