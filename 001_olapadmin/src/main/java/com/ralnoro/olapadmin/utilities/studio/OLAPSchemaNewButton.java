/*
 * Button that, when pressed while connected to the metadata server, runs a schema wizard inside a
 * separate object store. If the wizard returns an existing schema, the button copies that schema
 * into the store of the cube or shared dimension it was built for. The copy is then added to the
 * target ChangeOLAPSchemaPanel's list and selected there. The separate store is disposed in a
 * finally block, so it is released even when an exception is thrown.
 */
package com.ralnoro.olapadmin.utilities.studio;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.OLAPSchema;
import com.ralnoro.olapadmin.designer.model.AbstractOLAPModel;
import com.ralnoro.olapadmin.designer.model.OLAPCube;
import com.ralnoro.olapadmin.designer.model.OLAPSharedDimension;
import com.ralnoro.olapadmin.designer.visuals.VisualUtilities;
import com.ralnoro.olapadmin.utilities.ExceptionHandler;
import com.ralnoro.olapadmin.utilities.Utilities;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.mgmt.visuals.OLAPSchemaWizard;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.rmi.RemoteException;

import javax.swing.JButton;

public class OLAPSchemaNewButton extends JButton implements ActionListener {
	private static final long serialVersionUID = 1L;
	private static WAdminResource bundle = new WAdminResource(OLAPSchemaNewButton.class);
    private ChangeOLAPSchemaPanel panelToUpdate;
    private OLAPCube olapCube;
    private OLAPSharedDimension olapDim;

    /**
     * At most one of olapCube and olapDim is set, depending on the model type; for any other model
     * both stay null and pressing the button never changes the panel.
     */
    public OLAPSchemaNewButton(ChangeOLAPSchemaPanel panel, AbstractOLAPModel object) {
        setName("newButton");
        VisualUtilities.setButtonTextAndMnemonic(this, bundle.getString("Common.New.txt"));
        addActionListener(this);
        panelToUpdate = panel;        
        if (object instanceof OLAPCube) {
        	olapCube = (OLAPCube)object;
            setToolTipText(bundle.getString("OLAPSchema.olapschemaToolTip.txt"));
        }
        else if (object instanceof OLAPSharedDimension) {
        	olapDim = (OLAPSharedDimension)object;
            setToolTipText(bundle.getString("OLAPSchema.olapschemaToolTip.Dimension.tip"));
        }
    }

    public void actionPerformed(ActionEvent event) {
        if (Utilities.isConnectedToMetadataServer(true)) {
            MdObjectStore child = null;
            try {
                // A separate store holds the wizard's objects, so disposing it in finally leaves
                // the cube's or dimension's store untouched.
                child = Workspace.getMdFactory().createObjectStore(null, "OLAPSchemaNewButton");
                OLAPSchemaWizard schemaWizard = new OLAPSchemaWizard(Workspace.getWorkspace(), bundle.getString("OLAPSchemaWizard.title.txt"), Workspace.getMdFactory().getOMIUtil().getFoundationReposID(), child, true);
                schemaWizard.show();
                // Return values 1 and 3 are treated as completion; any other value leaves the
                // panel unchanged.
                if (schemaWizard.getReturnValue() == 1 || schemaWizard.getReturnValue() == 3) {
                    OLAPSchema schema = (OLAPSchema)schemaWizard.getWizardData("MASTEROBJECT");
                    // Only a schema the wizard reports as not new is copied; a null or new schema
                    // is ignored.
                    if (schema != null && !schema.isNewObject()) {
                        OLAPSchema newSchema = null;
                        if (olapCube != null) {
                        	// The schema is recreated in the model's own store, and the panel
                        	// receives that copy, not the wizard's object.
                        	newSchema = (OLAPSchema)Workspace.getMdFactory().createComplexMetadataObject(olapCube.getObjectStore(), schema);
                        }
                        else if (olapDim != null) {
                        	newSchema = (OLAPSchema)Workspace.getMdFactory().createComplexMetadataObject(olapDim.getObjectStore(), schema);                        	
                        }
                        if (newSchema != null) {
                            panelToUpdate.addOLAPSchemaToList(newSchema);
                            panelToUpdate.setSelectedOLAPSchema(newSchema);
                        }
                    }
                }
            }
            catch (RemoteException e) {
                ExceptionHandler.handleException(e);
            }
            catch (MdException e) {
                ExceptionHandler.handleException(e);
            }
            finally {
                // Errors from disposing the store are swallowed, so they cannot replace an
                // exception that is already being handled.
                try {
                    if (child != null) {
                        child.dispose();
                    }
                }
                catch (RemoteException e) {
                }
            }
        }
    }
}
