package com.ralnoro.olapadmin.utilities;

/**
 * Base handler that adds the root causes of an exception to the workspace
 * message window once a message has been displayed.
 */
class MdOlapCauseHandler extends AbstractHandler
{
	protected boolean messageDisplayed;
	
	MdOlapCauseHandler(){}
	
	public void updateMessageWindow(Exception exception){
		
		// Root causes are written only after showMessage has displayed a message for this handler.
		if (messageDisplayed){
			// Show only the root causes of the exception
			String messages = ExceptionHandler.getRootCauses(exception);
			if (!Utilities.isBlank(messages))
				ExceptionHandler.updateWorkspaceMessage(ExceptionHandler.getRootCauses(exception));
		}
		
	}
}
