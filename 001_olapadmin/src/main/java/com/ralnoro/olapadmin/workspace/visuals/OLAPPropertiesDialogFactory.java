/*
 * Opens a modal properties dialog for objects of public type "Job" and hands every other object to
 * the superclass. For a job, it creates a metadata store, converts the object into a metadata
 * root, and builds a logical-object view. If no logical object is found, it falls back to the
 * unknown type. The view is shown in a WAPropertyDialog, and the store is disposed afterwards.
 */
package com.ralnoro.olapadmin.workspace.visuals;

import com.ralnoro.metadata.logical.Factory;
import com.ralnoro.metadata.logical.LogicalObjectInterface;
import com.ralnoro.metadata.logical.LogicalTypeException;
import com.ralnoro.metadata.logical.TypeInterface;
import com.ralnoro.metadata.logical.unknown.UnknownType;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.olapadmin.utilities.ExceptionHandler;
import com.ralnoro.wadmin.app.AppPropertiesDialogFactory;
import com.ralnoro.wadmin.app.ObjectConverter;
import com.ralnoro.wadmin.visuals.LogicalObjectPropertiesView;
import com.ralnoro.workspace.WAPropertyDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.models.SimpleObject;

import java.awt.Cursor;
import java.awt.Window;
import java.rmi.RemoteException;

import javax.swing.JDialog;
import javax.swing.JFrame;

public class OLAPPropertiesDialogFactory extends AppPropertiesDialogFactory
{
	private final static WAdminResource bundle = new WAdminResource(OLAPPropertiesDialogFactory.class);

	public int showPropertiesDialog(Window wdwParent, SimpleObject object)
	{
		// Stays -1 when the job path fails with an exception before the dialog returns.
		int returnValue = -1;
		
		//----------------- show a logical object properties dialog for a Job object.
		if (object != null && "Job".equals( object.getPublicType() ))
		{
			String sTitle = bundle.formatString("PropertiesDialog.window.title.fmt.txt", object.getName());
			try
			{
				// A fresh store is created for each dialog, titled like the window, and disposed
				// in the finally block.
				MdObjectStore store = Workspace.getMdFactory().createObjectStore(null, sTitle);
				try
				{
					Root mdo = ObjectConverter.getInstance().convertToJOMAObject(store, object);
			
					WAPropertyDialog dlg = null;
					// The parent must be a JFrame or a JDialog; any other Window fails the JDialog
					// cast.
					if ( wdwParent instanceof JFrame)
						dlg = new WAPropertyDialog((JFrame)wdwParent, sTitle, true);
					else
						dlg = new WAPropertyDialog((JDialog)wdwParent, sTitle, true);
					dlg.setResizable(true);
					dlg.setMetadataObject(mdo);
					
					// --- set the wait cursor
					wdwParent.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                      
					LogicalObjectPropertiesView view = new LogicalObjectPropertiesView();
					view.setMetadata(mdo);
					
					LogicalObjectInterface lob = ObjectConverter.getInstance().convertToLogicalObject(object);  
					// When no logical object can be derived, an unknown-type item is built from
					// the metadata root so the view always has one.
					if (lob == null) {
						TypeInterface unknwn = UnknownType.getInstance(Factory.getInstance());
						lob = unknwn.getObjectFactory().createItemFromMetadataObject(mdo);
					}
					view.setLogicalObject(lob);
					
					dlg.setMainPanel(view.createMainPanel());
					dlg.setMetadataObject(mdo);
					// The dialog is modal (true), so this call blocks and the return value read
					// next reflects how the user closed it.
					dlg.show();    
					
					returnValue = dlg.getReturnValue();
				}
				catch (MdException e)
				{
					ExceptionHandler.handleException(e);
				}
				catch (LogicalTypeException e)
				{
					ExceptionHandler.handleException(e);
				}
				finally
				{
					if(store != null)
						store.dispose();
				}
			} catch (RemoteException ex) {
                // Remote failures from creating the store, or from calls inside it not caught
                // above, are reported here, and -1 is returned.
                ExceptionHandler.handleException(ex);
            }
		}
		else	// defer call to super class for other managed objects.
			returnValue = super.showPropertiesDialog(wdwParent, object);

		return returnValue;
	}
}
