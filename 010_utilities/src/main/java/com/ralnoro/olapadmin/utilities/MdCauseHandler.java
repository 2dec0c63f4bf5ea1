package com.ralnoro.olapadmin.utilities;

import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;

/**
 * Generic type handler for Metadata exceptions.
 */
final class MdCauseHandler extends MdOlapCauseHandler
{
    
	
	/** The resource bundle for ExceptionHandler.java */
	private static WAdminResource bundle = new WAdminResource(ExceptionHandler.class );

	/**
	 * Shows the generic Metadata exception message.  If server status
	 * checking is enabled and the metadata server status is not OK,
	 * no message is shown.
	 *
	 * @param messageTitle Title of this message.
	 * @param exception Exception for which the message is being displayed.
	 * @return false in all cases.
	 */
    public boolean showMessage( 
    	String messageTitle, 
    	Exception exception )
    {
    	// Reset on each call so updateMessageWindow adds root causes only when this call actually
    	// showed a message.
    	messageDisplayed = false;
    	if ( Workspace.getWorkspace().isServerStatusCheckEnabled() )
    	{
        	int iRC = Workspace.getWorkspace().checkMetadataServerStatus( true );
	    	// If the metadata server is not OK, no message is shown and messageDisplayed stays
	    	// false.
	    	if ( iRC != Workspace.SERVERSTATUS_OK )
	    	{
		    	// Error message not shown yet
	    		return false;
	    	}
    	}
    	
  		ExceptionHandler.showMessage(
  		 messageTitle,
  		 exception,
  		 bundle.getString("GenericMetadataException.txt"),
  	     0,
  	     0 );		
		messageDisplayed = true;
   		// Returns false even after showing the message.
   		return false;
    }
	
}
