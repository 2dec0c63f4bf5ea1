package com.ralnoro.olapadmin.utilities;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.storage.olap.OLAPException;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsMessagesWindow;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.JOptionPane;

/**
 *  This class is a clearinghouse for displaying messages (exceptions, warnings, etc.).
 *  It picks a handler based on the exception type.  Functionality could be
 *  added to further examine the exception causes, but for now, it simply
 *  gets the messages and displays them.
 *
 */
public class ExceptionHandler
{

    public static final int ERROR = JOptionPane.ERROR_MESSAGE;
    public static final int INFORMATION = JOptionPane.INFORMATION_MESSAGE;
    /**
     * SEVERE is a custom value, not a JOptionPane message type.
     */
    public static final int SEVERE = 12;
    public static final int WARNING = JOptionPane.WARNING_MESSAGE;

    private static GenericHandler genericHandler;
    private static OLAPCauseHandler olapHandler;
    private static StorageOlapCauseHandler storageOlapHandler;
    private static MdCauseHandler mdCauseHandler;
    /**
     * Shared static state, so concurrent calls can overwrite each other's handler choice.
     */
    private static Handler thisHandler;
    private static final WAdminResource bundle = new WAdminResource(ExceptionHandler.class);


/**
 *
 * @param   Exception       exception       exception or other error message object
 *
 * @return  boolean
 */

	public static boolean handleException(Exception exception)
    {
        boolean returnValue = true;
        
        // Get the correct handler type based upon the Exception type
        thisHandler = getState(exception);
        // The title is null here, so the details dialog uses its default title.
        returnValue = thisHandler.showMessage(null, exception);
        // Report to the message window and the debug log
        thisHandler.updateMessageWindow(exception);
        thisHandler.updateMessageLog(exception);
        
        return returnValue;
        
    }
    
    /**
     *
     * @param   OLAPException  exception       exception or other error message object
     *
     * @return  boolean
     */

   	public static boolean handleException(OLAPException exception)
       {
           boolean returnValue = true;
           
           // Get the correct handler type based upon the Exception type
           thisHandler = getState(exception);
           returnValue = thisHandler.showMessage(null, exception);
           // Report to the message window and the debug log
           thisHandler.updateMessageWindow(exception);
           thisHandler.updateMessageLog(exception);
           
           return returnValue;
           
       }

    /**
     *
     * @param   Exception   exception       exception or other error message object
     * @param   String      debugMessage    optional message to write to the debug log   
     *
     * @return  boolean
     */

	public static boolean handleException(Exception exception, String debugMessage)
    {
        
        if(Workspace.isDebug())
        {
            // Log it
            Workspace.getDefaultLogger().debug(debugMessage);
        }
        
        // The debug message is logged before the exception is shown and logged.
        return ExceptionHandler.handleException(exception);
        
    }



    public static boolean handleException(String messageTitle, Exception exception)
    {
        boolean returnValue = true;
        
        // Get the correct handler type based upon the Exception type
        thisHandler = getState(exception);
        returnValue = thisHandler.showMessage(messageTitle, exception);
        thisHandler.updateMessageWindow(exception);
        thisHandler.updateMessageLog(exception);
        
        return returnValue;
    }
    
    public static boolean handleException(String messageTitle, Exception exception, String debugMessage)
    {
        
        if(Workspace.isDebug())
        {
            // Log it
            Workspace.getDefaultLogger().debug(debugMessage);
        }
        
        return ExceptionHandler.handleException(messageTitle, exception);
    }
    
       
    /**
     * The retry map is passed on but does not change the result.
     */
    public static boolean handleException(Exception exception, HashMap inputRetry)
    {
        boolean returnValue = true;
        
        //Get the correct handler and log/show the exceptions
        returnValue = handleException(exception);
        
        // Retrying is not implemented; its result does not affect the return value
        retry(inputRetry);
        
        return returnValue;
        
    }


	private static boolean retry(HashMap inputRetry)
    {
    boolean retrySuccessful = true;
    
    // Placeholder: nothing is resubmitted yet
    return retrySuccessful;
    }

    /**
     * Handlers are created lazily and reused for every later call.
     */
    private static AbstractHandler getGenericHandler()
    {
        if(genericHandler == null)
        {
            genericHandler = new GenericHandler();
        }
        return genericHandler;
    }
    private static AbstractHandler getMdHandler()
    {
        if(mdCauseHandler == null)
        {
            mdCauseHandler = new MdCauseHandler();
        }
        return mdCauseHandler;
    }
    private static AbstractHandler getOlapHandler()
    {
        if(olapHandler == null)
        {
            olapHandler = new OLAPCauseHandler();
        }
        return olapHandler;
    }
    
    private static AbstractHandler getStorageOlapHandler()
    {
        if(storageOlapHandler == null)
        {
        	storageOlapHandler = new StorageOlapCauseHandler();
        }
        return storageOlapHandler;
    }

    private static Handler getState(Exception exception)
    {
        AbstractHandler currentState;
        
        if(exception instanceof OLAPException)
        {
        	// The storage OLAPException is checked first; the designer model OLAPException is a
        	// different type with its own handler.
        	currentState = ExceptionHandler.getStorageOlapHandler();
        }
        else if(exception instanceof com.ralnoro.olapadmin.designer.model.OLAPException)
        {
            currentState = ExceptionHandler.getOlapHandler();
        }
        else if(exception instanceof MdException)
        {
            currentState = ExceptionHandler.getMdHandler();
        }
        else if(exception instanceof RemoteException)
        {
            // RemoteException shares the metadata handler with MdException.
            currentState = ExceptionHandler.getMdHandler();
        }
        else
        {
            currentState = ExceptionHandler.getGenericHandler();
        }

        return currentState;
    }
        
	/**
	 * @param Exception exception: An exception, warning or notice to be displayed
	 * @return String    The list of error messages that are the causes of the exception
	 */
	static String getRootCauses(Throwable exception)
	{
		
		// Each non-blank message in the chain is followed by a blank line; for A caused by B this
		// gives "A\n\nB\n\n".
		StringBuffer causes = new StringBuffer();
		
		// Keep track of visited exceptions to detect cycles in the cause chain
		List getCauses = new ArrayList();
		
		Throwable currentException = exception;
		
		while(currentException != null)
		{
			// indexOf uses equals, so an exception reached a second time stops the walk.
			if(getCauses.indexOf(currentException) >= 0)
			{
				// Catch any instances where an exception returns itself or 
				// returns another exception (B for example) that returns 
				// the original exception (A).  This would result in an
				// infinite loop if not caught.
				break;
			}
            
			String msg = currentException.getLocalizedMessage();
			if(!Utilities.isBlank(msg))
			{
			   causes.append(msg).append("\n\n");
			}
			getCauses.add(currentException);
			currentException = currentException.getCause();
		}
		
		return causes.toString();
	}
	
	
	/**
	 * This is a convenience method to display an Exception.  
	 * @param messageTitle: A short description of the type of Exception being thrown.
	 * @param exception: An exception, warning or notice to be displayed
	 * @param message: Supplemental Error Message - if message is specified use this message rather than the Exception.  
	 * @param exceptionLevel: Level of the Exception such as "Error", "Warning", etc.
	 * @param exceptionType: the type to display in the Message Panel
	 * @return boolean   true for warning or information levels, false otherwise
	 */
	static boolean showMessage(String messageTitle, Exception exception, String message, int exceptionLevel, int exceptionType){
		
		
		Throwable cause = null;
		boolean simpleMessage = true;
		if (Utilities.isBlank(message))
		{
			message = exception.getLocalizedMessage();
			if (Utilities.isBlank(message))
			{
				message = bundle.getString("ExceptionHandler.GenericError.txt");
			}
			// Any cause, an Error too, is shown in the details.
			cause = exception.getCause();
			simpleMessage = (cause == null);
			
		}
		else
		{
			// With a supplied message, the whole exception chain, including the top exception,
			// goes in the details.
			cause = exception;
			simpleMessage = false;
		}
		String messages = "";
		if (cause != null)
		{
			messages = getRootCauses(cause);
		}
		
		// The details panel appears only when there is a cause whose chain has some non-blank
		// message.
		if(simpleMessage || Utilities.isBlank(messages))
		{
			MessageUtil.displayMessage(message, exceptionLevel);
		}
		else
		{
			MessagePanel panel = new MessagePanel(messages);
			if (!Utilities.isBlank(messageTitle)){
				// -1 is passed through to the details dialog unchanged.
				MessageUtil.displayDetailsMessage(message, messageTitle, exceptionType, JOptionPane.DEFAULT_OPTION, panel);	
			}
			else{
				MessageUtil.displayDetailsMessage(message, exceptionType, JOptionPane.DEFAULT_OPTION, panel);
			}
			
		}
			
		//Warning or information levels return true, all other levels return false.
		return ((exceptionLevel == WARNING) || (exceptionLevel == INFORMATION));
		
}
	
	/**
	 * Adds a message to the workspace messages window, showing the window if needed.  
	 * @param mdError: the message to add
	 */
	static void updateWorkspaceMessage(String mdError)
	{
		Workspace m_workspace = Workspace.getWorkspace();
		
		// Without a custom desktop the message is dropped silently.
		if (m_workspace.getCustomDesktop() != null)
		{
			WsMessagesWindow messageWindow = m_workspace.getMessagesWindow();

			if (!messageWindow.isShowing())
			{
				m_workspace.showMessagesWindow();
			}
			
			messageWindow.addMessage(mdError);
		}
	}
	
	
    }
