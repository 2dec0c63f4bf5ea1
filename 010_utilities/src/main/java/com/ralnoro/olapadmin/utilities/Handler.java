package com.ralnoro.olapadmin.utilities;

/**
	 * The <code>Handler</code> interface sends exception messages to a
	 * message window and a message log.
	 */
interface Handler {
	
	/**
	 * Shows the message and exception to the user; the meaning of the returned flag is set by the
	 * implementation.
	 */
	boolean showMessage(String message, Exception ex);

	/**
	 * Sends a exception stack trace to the message window (if active).
	 * 
	 * @param ex The exception to be shown.
	 */
    void updateMessageWindow(Exception ex);
	
    /**
     * Sends a exception stack trace to the message log(if active).
     * 
     * @param ex The exception to be shown.
     */
    void updateMessageLog(Exception ex);

}
