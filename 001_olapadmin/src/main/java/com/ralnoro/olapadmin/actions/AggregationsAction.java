/*
 * Cube action that opens the aggregations dialog for a single selected cube. It needs a metadata
 * server connection and a valid selection, and the cube must be the current generation. An
 * OLAPCube is then built from a temporary object store. If the cube fails verification, its
 * required metadata changes are shown as a warning; otherwise the dialog opens. The store is
 * always disposed and the cursor reset afterwards.
 */
package com.ralnoro.olapadmin.actions;

import com.ralnoro.metadata.remote.Cube;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.olapadmin.aggregation.AggregationsDialog;
import com.ralnoro.olapadmin.designer.model.OLAPCube;
import com.ralnoro.olapadmin.designer.model.OLAPException;
import com.ralnoro.olapadmin.utilities.ExceptionHandler;
import com.ralnoro.olapadmin.utilities.Utilities;
import com.ralnoro.wadmin.app.ObjectConverter;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.models.SimpleObject;

import java.awt.Cursor;
import java.rmi.RemoteException;

import javax.swing.JOptionPane;

/**
* com.ralnoro.olapadmin.actions.AggregationsAction
*/
public class AggregationsAction extends AbstractCubeSelectionAction {

  private static final long serialVersionUID = 1L;

  /**
   * Resource Bundle for this class
   */
  private static final WAdminResource bundle = new WAdminResource(AggregationsAction.class);

  /**
   * Constructor
   */
  public AggregationsAction() {
    super(bundle, "Cube.Aggregations", 2);
  }

  /**
   * Present the action performed by the action
   * 
   * @param aSelectedObjects Selected cube to apply the aggregation to
   */
  protected void actionPerformed(Object[] aSelectedObjects) {
    if (Utilities.isConnectedToMetadataServer(true)) {
      // Clearing the cached object makes the next getCubePermissions call fetch again, so the
      // decision uses current server permissions rather than ones cached when the selection was
      // made.
      clearCurrentObject();

      if (isSelectionValid(aSelectedObjects)) {
        // For an older generation this shows its own message and returns false, and nothing
        // further is done.
        if (isCurrentGeneration(aSelectedObjects[0])) {
          Workspace workspace = Workspace.getWorkspace();
          MdObjectStore store = null;

          try {
            store = Workspace.getMdFactory().createObjectStore(null, "AggregationsActionPerformed");

            SimpleObject obj = (SimpleObject) aSelectedObjects[0];
            Cube cube = (Cube) ObjectConverter.getInstance().convertToJOMAObject(store, obj);

            OLAPCube olapCube;

            // The wait cursor covers OLAPCube construction, and the finally block resets it again
            // if the constructor throws.
            workspace.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            olapCube = new OLAPCube(cube);
            workspace.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

            // Any error level other than NO_ERROR means the cube metadata needs changes, so its
            // verify message is shown instead of the dialog.
            if (olapCube.getErrorLevel() != OLAPCube.NO_ERROR) {
              // Display details message with all of the changes that need to
              // be applied
              MessageUtil.displayDetailsMessage(bundle.getString("Cube.MetadataChanges.txt"), JOptionPane.WARNING_MESSAGE, olapCube.getCubeVerifyMessage().toString());
            } else {
              AggregationsDialog aggregationDialog;

              aggregationDialog = new AggregationsDialog(workspace, bundle.formatString("Aggregations.window.title.fmt.txt", olapCube.getName()), olapCube);
              aggregationDialog.show();
            }
          }

          catch (OLAPException error) {
            ExceptionHandler.handleException(error);
          } catch (RemoteException error) {
            ExceptionHandler.handleException(error);
          } catch (MdException error) {
            ExceptionHandler.handleException(error);
          }

          finally {
            workspace.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

            try {
              if (store != null)
                store.dispose();
            } catch (RemoteException e) {
            }

          }

        }
      } else {
        // Reached when the selection is not a single existing cube with full read and write
        // metadata permission.
        MessageUtil.displayMessage(bundle.getString("Action.NoPermissions.txt"));
      }
    }
  }

  /**
   * Checks if the object to be acted on has the right type and the ability to perform
   * the action
   * 
   * @param selectedObjects Selected object to get the olapCube from
   */
  protected boolean isSelectionValid(Object[] selectedObjects) {
    boolean selectionOk = super.isSelectionValid(selectedObjects);
    if (selectionOk) {
      getCubePermissions((SimpleObject) selectedObjects[0]);
      // The non-short-circuit & evaluates all three flags. For example, canWriteAllCube true,
      // canReadAllCube true and exists false gives false.
      selectionOk = canWriteAllCube & canReadAllCube & exists;
    }
    return selectionOk;
  }
}
