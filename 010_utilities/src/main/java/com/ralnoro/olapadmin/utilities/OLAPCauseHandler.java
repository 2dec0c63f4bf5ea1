/*
 * Shows an OLAPException in a dialog whose icon depends on the exception level, first checking the
 * metadata server status when the cause points to a lost connection. When that check runs,
 * showMessage sets messageDisplayed, and updateMessageLog reads it to decide whether to log, so
 * showMessage should run first.
 */
package com.ralnoro.olapadmin.utilities;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.olapadmin.designer.model.OLAPException;
import com.ralnoro.workspace.Workspace;

import java.rmi.RemoteException;

import javax.swing.JOptionPane;

/**
 * Utility class to process the different message types that can be thrown
 * from the OLAP cube designer.
 * 
 */
final class OLAPCauseHandler extends MdOlapCauseHandler {

	
	/**
	 * {@inheritDoc} 
	 */
	public boolean showMessage(String messageTitle, Exception exception) {
	    boolean returnValue = true;
	    
	    // The cast assumes callers pass only OLAPException instances.
	    OLAPException olapException = (OLAPException)exception;
	    Throwable cause = olapException.getCause();
	    boolean serverConnected = true;
	    // Only an MdException or RemoteException cause counts as a lost connection; any other
	    // cause, including null, leaves serverConnected true.
	    if (cause instanceof MdException) {
	    	serverConnected = false;
	    } else if (cause instanceof RemoteException) {
	    	serverConnected = false;
	    }
	    if (!serverConnected) {
	    	messageDisplayed = false;
		    if (Workspace.getWorkspace().isServerStatusCheckEnabled()) {
		    	int iRC = Workspace.getWorkspace().checkMetadataServerStatus(true);
		    	// If the status is not OK, no dialog appears, false is returned and
		    	// messageDisplayed stays false, so nothing is logged.
		    	if (iRC != Workspace.SERVERSTATUS_OK) {
		            return false;
		        }
		    }
		    messageDisplayed = true;
	    }
	    
	    int exceptionLevel = olapException.getExceptionLevel();
	    // Level 1 gives an information dialog and level 2 a warning; any other level, such as 0 or
	    // 3, gives an error.
	    if (exceptionLevel == 1) {
	        returnValue = ExceptionHandler.showMessage(messageTitle, exception, null, JOptionPane.INFORMATION_MESSAGE, JOptionPane.INFORMATION_MESSAGE);
	    } else if (exceptionLevel == 2) {
	        returnValue = ExceptionHandler.showMessage(messageTitle, exception, null, JOptionPane.WARNING_MESSAGE, JOptionPane.WARNING_MESSAGE);
	    } else {
	        returnValue = ExceptionHandler.showMessage(messageTitle, exception, null, JOptionPane.ERROR_MESSAGE, JOptionPane.ERROR_MESSAGE);
	    }
	    return returnValue;
	}
	
	/**
	 * {@inheritDoc}
	 */
	public void updateMessageLog(Exception exception) {
		if (messageDisplayed) {
			super.updateMessageLog(exception);
			// The message displayed did not contain a debug message, which may
		    // have aditional, useful information.
		    OLAPException olapException = (OLAPException)exception;
		    String message = olapException.getDebugMessage();
		    // A blank debug message is not logged.
		    if (!Utilities.isBlank(message)) {
		    	Workspace.getDefaultLogger().debug(olapException.getDebugMessage());
		    }
		}
	}
}
