/*
 * Lets a user build or edit a member-level permission condition for a dimension by opening a modal
 * dialog and returning the expression typed there. Both buildCondition and modifyCondition first
 * check the metadata server connection. They then pick a cube and an OlapServer for the resource:
 * a shared dimension has no cube, and any other dimension uses its first cube. The dialog's return
 * value of 1 decides whether the edited text is kept.
 */
package com.ralnoro.olapadmin.security;

import com.ralnoro.metadata.remote.Cube;
import com.ralnoro.metadata.remote.Dimension;
import com.ralnoro.metadata.remote.Identity;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.metadata.remote.SharedDimension;
import com.ralnoro.olapadmin.designer.model.OLAPException;
import com.ralnoro.olapadmin.designer.model.OlapServer;
import com.ralnoro.olapadmin.utilities.Utilities;
import com.ralnoro.plugins.common.PermissionConditionHandler;
import com.ralnoro.plugins.common.PermssionConditionHandlerException;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;

import java.awt.Frame;
import java.rmi.RemoteException;

import javax.swing.JOptionPane;

public class OLAPMemberAuthorizationImpl implements PermissionConditionHandler 
{
	private static WAdminResource bundle = new WAdminResource(OLAPMemberAuthorizationImpl.class);
	private static final String EMPTY_STRING = "";
	
	public OLAPMemberAuthorizationImpl()
	{
	}
	
	public String getAddConditionButtonLabelText() 
	{
		return (bundle.getString("OLAPMemberAuthorizationImpl.AddCondition.txt"));
	}

	public String getViewConditionButtonLabelText() 
	{
		return (bundle.getString("OLAPMemberAuthorizationImpl.ViewCondition.txt"));
	}

	public String getEditConditionButtonLabelText() 
	{
		return (bundle.getString("OLAPMemberAuthorizationImpl.EditCondition.txt"));
	}

	/**
	 * Returns an empty string, not null, when the user cancels, when there is no connection, or
	 * when an OLAP or metadata error is reported.
	 */
	public String buildCondition (Root resource, String permission,	Identity identity, Frame frmOwner) throws PermssionConditionHandlerException
	{
		String condition = null;
		
		try
		{
			if (Utilities.isConnectedToMetadataServer(true))
			{
				Cube cube=null ;
				
				SharedDimension sharedDimension=null ;
				
				boolean physicalDataExists=false ; 
				
				OlapServer server = null;
				
				
				// A shared dimension is not tied to one cube, so the server is built from the
				// dimension itself and cube stays null for the panels below.
				if(resource instanceof SharedDimension)
				{
					sharedDimension = (SharedDimension)resource;
					cube = null;
					server = new OlapServer(sharedDimension); 
					
					// An empty unique name (or, below, an empty cube name) counts as having no
					// physical data, which decides which dialog is offered.
					if (sharedDimension.getUniqueName().equals(""))
						physicalDataExists =false ;
					else
						physicalDataExists= true;
				}
				else
				{
					cube = getCubeFromDimension (resource);
					server = new OlapServer(cube);
					if (cube.getCubeName().equals(""))
						physicalDataExists =false ;
					else
						physicalDataExists= true;
				}
				WAStandardDialog dialog = null;
				String expression= EMPTY_STRING ;
				// Without physical data, the user goes straight to the formula editor. Otherwise
				// NewMemberAuthorizationPanel lets them choose between the basic member selector
				// and the advanced editor.
				if(!physicalDataExists)
				{
					MemberAuthorizationPropertiesPanel panel = new MemberAuthorizationPropertiesPanel(cube,server,(Dimension)resource);
					dialog = new WAStandardDialog(frmOwner,bundle.getString("OLAPMemberAuthorizationImpl.EditCondition.Title.txt"),true, panel);
			        dialog.setResizable(true);
			        dialog.show();
			        // The text is read whether or not the dialog was confirmed; it is only used
			        // when the return value below is 1.
			        expression = panel.getExpressionText();
				}
				else
				{
					NewMemberAuthorizationPanel panel = new NewMemberAuthorizationPanel(cube,server,(Dimension)resource);
					dialog = new WAStandardDialog(frmOwner, bundle.getString("OLAPMemberAuthorizationImpl.NewCondition.Title.txt"), true, panel);
					dialog.show();
					expression = panel.getExpressionText();
				}
				
			    if (dialog.getReturnValue()== 1)
			        condition = expression;
			    else
			        condition = null;
			}
			
		}
		catch (OLAPException e)
		{
			MessageUtil.displayMessage(e.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
			condition = null;
		}
		catch (MdException mdEx)
		{
	       	MessageUtil.displayMetadataExceptionMessage(mdEx, "Accessing");
			condition = null;
		}
		catch (RemoteException re)
	    {
	       	Workspace.handleRemoteException(re);
	    }
		
		// Also covers a RemoteException or a missing connection, where condition was never
		// assigned.
		if (condition==null)
			condition = EMPTY_STRING;
		
		return condition;
	}

	
	/**
	 * Unlike buildCondition, a cancel or an OLAP or metadata error returns oldCondition unchanged.
	 * With no connection or after a RemoteException, the result stays null.
	 */
	public String modifyCondition (Root resource, String permission,Identity identity, String oldCondition,Frame frmOwner) throws PermssionConditionHandlerException
	{
		String newCondition = null;
		
		try
		{
			if (Utilities.isConnectedToMetadataServer(true))
			{
				Cube cube =null ;
				SharedDimension sharedDimension=null ;
				OlapServer server = null;
				if(resource instanceof SharedDimension)
				{
					sharedDimension = (SharedDimension)resource;
					cube = null;
					server = new OlapServer(sharedDimension);  
				}
				else
				{
					cube = getCubeFromDimension (resource);
					server = new OlapServer(cube);
				}
				
				// Seeding the panel with oldCondition lets the editor open on the current
				// expression.
				MemberAuthorizationPropertiesPanel panel = new MemberAuthorizationPropertiesPanel(cube,server,(Dimension)resource,oldCondition);
				WAStandardDialog dialog = new WAStandardDialog(frmOwner, 
															   bundle.getString("OLAPMemberAuthorizationImpl.EditCondition.Title.txt"),
															   true, panel);
				dialog.setResizable(true);
				dialog.show();

				if (dialog.getReturnValue()== 1)
				{
				    newCondition = panel.getExpressionText();
				}

				else
				    newCondition = oldCondition;
			}
		}
		catch (OLAPException e)
		{
			MessageUtil.displayMessage(e.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
			newCondition = oldCondition;
		}
		catch (MdException mdEx)
		{
		       	MessageUtil.displayMetadataExceptionMessage(mdEx, "Accessing");
			newCondition = oldCondition;
		}
		catch (RemoteException re)
	    {
	       	Workspace.handleRemoteException(re);
	    }		
		
		return (newCondition);
	}
	
	/**
	* Returns the first Cube that uses the Dimension passed in as *resource*.
	*/
	private Cube getCubeFromDimension (Root resource)
						 throws MdException, RemoteException 
	{
		Cube cube = null;
		Dimension dim = (Dimension) resource;
		cube = (Cube) dim.getCubes().get(0);
		
		return (cube);
	}
	
}
