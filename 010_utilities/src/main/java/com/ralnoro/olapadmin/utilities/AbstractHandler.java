package com.ralnoro.olapadmin.utilities;

import com.ralnoro.workspace.Workspace;

// common implementation for the Handler state
abstract class AbstractHandler implements Handler
{

    /* (non javadoc)
     * @see com.ralnoro.olapadmin.utilities.Handler#showMessage(java.lang.String, java.lang.Exception)
     */
    @Override
    public boolean showMessage(String messageTitle, Exception exception)
    {
        		
    	 // Shows the exception's own message with any cause chain in a details panel; ERROR level
    	 // means this always returns false.
    	 return ExceptionHandler.showMessage(messageTitle, exception, null, ExceptionHandler.ERROR, ExceptionHandler.ERROR);
    }
    /* (non javadoc)
     * @see com.ralnoro.olapadmin.utilities.Handler#updateMessageWindow(java.lang.Exception)
     */
    @Override
    public void updateMessageWindow(Exception exception)
    {
    	
    	// not supported so just return
    	return;

    }
    /* (non javadoc)
     * @see com.ralnoro.olapadmin.utilities.Handler#updateMessageLog(java.lang.Exception)
     */
    @Override
    public void updateMessageLog(Exception exception)
    {
        
        if(Workspace.isDebug())
        {
            // Only the top-level localized message is logged, not the cause chain; a null
            // exception fails here.
            Workspace.getDefaultLogger().debug(exception.getLocalizedMessage());
        }
    }


}
