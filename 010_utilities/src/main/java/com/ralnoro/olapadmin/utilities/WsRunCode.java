package com.ralnoro.olapadmin.utilities;

import com.ralnoro.editor.LogListHolder;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.OpRequestUI;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsAppServer;
import com.ralnoro.workspace.WsAppServerCodeException;
import com.ralnoro.workspace.WsAppServerFailException;
import com.ralnoro.workspace.visuals.WsLogPropertyTab;

import java.awt.Dimension;
import java.sql.SQLException;

import javax.swing.JLabel;
import javax.swing.JOptionPane;

/**
 * Utility class to manage the submission to the workspace server.
 *
 */
public class WsRunCode {
	protected static WAdminResource bundle = new WAdminResource(WsSASLogFrame.class);
	protected WsAppServer server;
	public boolean hasSubmitError = false;	
	protected RunCompletionNotification runCompletionNotification;
	protected CodeSubmitter codeSubmitter;
	private JLabel lblSize;
	private OpRequestUI request;
	protected boolean displayErrorInDetails = false;
	
	/**
	 * Create a new WsRunCode
	 * @param as the App Server to be used to submit code to.
	 */
	public WsRunCode(WsAppServer as) {
		server = as;
		hasSubmitError = false;
		try {
			// If the session cannot be opened the constructor returns early with request and
			// codeSubmitter still null, so executeCode must not be called when hasSubmitError is
			// true.
			server.openSASCodeSession();
		} catch (WsAppServerFailException e) {
			ExceptionHandler.handleException(e);
			hasSubmitError = true;
			return;
		}
	   request = new OpRequestUI();
		request.setProgressShownOnStatusBar(false);
		// Placeholder text used only to size the progress message area
		lblSize = new  JLabel("XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX");
		request.setMessagePreferredSize(lblSize.getPreferredSize());
		runCompletionNotification = new RunCompletionNotification();
		codeSubmitter = new CodeSubmitter();
	}
	
	
	/**
	 * Either get the default App Server or prompt the user to select one. testing 
	 * if the user selected id is still valid or not.
	 * @return the selected App Server
	 */
	public static WsAppServer getServer() {
		WsAppServer server = null;
		boolean ok = false;
		// The loop repeats until no server is returned or one passes test(). A failed test clears
		// the default id so the next pass asks again.
		while (ok == false) {
			server = WsAppServer.createDefaultAppServer();
			if (server == null) {
				//No server was obtained; stop retrying.
				ok = true;
				continue;
			}
			try {
				server.test();
				ok = true;
			} catch (WsAppServerFailException e) {
				ExceptionHandler.handleException(e);
				WsAppServer.setDefaultAppServerFQID("");
			}
		}
		return server;
	}
	
	/**
	 * Test the version of the App Server.  Versions 9.00 and 9.01 are
	 * not supported. 
	 * @param srvr The App Server to check
	 * @return true if ok, false if not.
	 */
	public static boolean checkVersion(WsAppServer srvr){
		boolean ok = false;
		try {
			String version = srvr.getServerVersion();
			// Matched by prefix on the version string, so any 9.00.x or 9.01.x is refused.
			if (version.startsWith("9.01") || version.startsWith("9.00")) {
				MessageUtil.displayMessage(bundle.formatString("AppServer.WrongVersion.fmt.txt",version));
			} else {
				ok = true;
			}
		} catch (WsAppServerCodeException e) {
			ExceptionHandler.handleException(e);
			return ok;
		} catch (WsAppServerFailException e) {
			ExceptionHandler.handleException(e);
			return ok;
		} catch (SQLException e) {
			ExceptionHandler.handleException(e);
			return ok;
		} finally {
			if (srvr.isOpen()) {
				srvr.close();
			}
			if (srvr.isSASCodeSessionOpen()) {
				srvr.closeSASCodeSession();
			}
		}
		return ok;
	}
	
	/**
	 * Set the flag for displaying error messages in the details window.  
	 * If false, then display in a window popup.
	 * @param showLog 
	 */
	public void showLogMessagesInDetails(boolean showLog){
		displayErrorInDetails = showLog;
	}
	
	/**
	 * Run the given code in the WsAppServer and display a "running" dialog.  
	 * Because another dialog is loaded to display SAS log messages, this method 
	 * will return as soon as the submitting code has completed.  
	 * Note that no dialog is created but the request object
	 * is loaded with the message and title passed in.
	 * 
	 * @param runCode the code to be run by the App Server
	 * @param progressMessage the message to display while executing.
	 * @param progressTitle the title of the running dialog.
	 * @return hasSubmitError true if something went wrong with the submission
	 * of the code or if there were errors in the submission which were happening
	 * even before the submission of the code
	 */
	public boolean executeCode(StringBuffer runCode, String progressMessage, String progressTitle){
		request.setMessage(progressMessage);
		request.setTitle(progressTitle);
		codeSubmitter.setCodeToRun(runCode);
		// The return value below is read right after execute, so it only reflects errors set by
		// then, including one from the constructor.
		request.execute(codeSubmitter,runCompletionNotification);
		
		return hasSubmitError;
	}
	
	/**
	 * close the AppServer
	 */
	public void term() {
		if (server.isSASCodeSessionOpen()) {
			server.closeSASCodeSession();
		}
	}//end term()
	
	/**
	 * Errors are reported through the shared hasSubmitError flag, which RunCompletionNotification
	 * reads to decide whether to show the log.
	 */
	protected class CodeSubmitter implements Runnable {
		String code;
		public void setCodeToRun(StringBuffer codeToRun)
		{
			code = codeToRun.toString();
		}
		@Override
		public void run() {
			try {
				server.submitSASCode(code);
			} catch (WsAppServerFailException e) {
				hasSubmitError = true;
				ExceptionHandler.handleException(e);
			} catch (WsAppServerCodeException e2) {
				hasSubmitError = true;
				// In details mode the log is shown inside a message dialog. Otherwise a separate
				// log frame opens after the error is handled.
				if (displayErrorInDetails){
					// Display a message log
					WsLogPropertyTab logPropertyTab = new WsLogPropertyTab(1);
					try{
						LogListHolder logData = server.getLog();
						logPropertyTab.appendText(logData);
						logPropertyTab.scrollToTop();
						
						SavePanel panel = new SavePanel(logPropertyTab);
						panel.setPreferredSize(new Dimension(400,350));
						panel.setSaveActionListener(new SaveSasLogActionListener(logData));
						MessageUtil.displayDetailsMessage(e2.getLocalizedMessage(),JOptionPane.ERROR_MESSAGE,panel);
					} catch (WsAppServerFailException e) {
						
						ExceptionHandler.handleException(e);
					}
				} else {
					ExceptionHandler.handleException(e2);
					WsSASLogFrame logframe = new WsSASLogFrame(server);
					logframe.setVisible(true);
				}
			}
			
			
		}
	}

	protected class RunCompletionNotification implements Runnable {
		
		
		@Override
		public void run() {
			// On success the log frame opens here. On a submit error CodeSubmitter has already
			// shown the log or the error.
			if (!hasSubmitError) {
				WsSASLogFrame logframe = new WsSASLogFrame(server);
				logframe.setVisible(true);
			}
		}
	}

}
