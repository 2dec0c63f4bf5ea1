package com.ralnoro.olapadmin.utilities;

import com.ralnoro.olapadmin.designer.model.ModelUtilities;
import com.ralnoro.swing.visuals.util.Util;
import com.ralnoro.util.Strings;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WorkspaceFile;

import java.text.DecimalFormat;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

/**
 * Utility methods for the OLAP admin application
 *
 */
public class Utilities {
    private static WAdminResource bundle = new WAdminResource(Utilities.class);
	public static final int APPEND_OPTION = 0;
	public static final int REPLACE_OPTION = 1;
	public static final int CANCEL_OPTION = 2;
	public static String BATCH_SECURITY_PATHS = "CubeStudio.BatchSecurity.Path.";
	/**
	 * Read once when the class loads, so the workspace must exist before Utilities is first used.
	 */
	private static WorkspaceFile fileAppDefaults = Workspace.getWorkspace().getAppDefaultsFile();
	public static int MAX_PATHS = 5;
	/**
	 * Cached on the first call to getBatchSecurityPaths and never refreshed, so later calls to
	 * setBatchSecurityPaths do not change what it returns.
	 */
	private static Vector batchSecurityPaths = null;	
    /**
     * Check if we are currently connected to the metadata server
     * @param showPrompt if true the user will be prompted to see if they want to connect
     * @return true if we are connected to the metadata server.  False otherwise.
     */    
    public static boolean isConnectedToMetadataServer(boolean showPrompt){
        
        if (Workspace.getWorkspace().isServerStatusCheckEnabled()) 
        {
            int iRC = Workspace.getWorkspace().checkMetadataServerStatus(showPrompt);
            if (iRC == Workspace.SERVERSTATUS_ERROR || 
                iRC == Workspace.SERVERSTATUS_PAUSED)
                return false;
        }
        return true;
    }//isConnectedToMetadataServer
    /**
     * Check if a String is blank, that is, either null or empty after trimming.
     * @param value the string being evaluated for blankness
     * @return true if the string is blank, otherwise false
     */
    public static boolean isBlank(String value) {
        // Whitespace-only strings count as blank, the same as null.
        return value == null || Strings.trimmedLength(value) == 0;
    }
       
    /**
     * Sets the button text and mnemonic based on the specified string.
     * 
     * @param field The button to set.
     * @param item The text label including mnemonic data.
     */    
    public static void setButtonTextAndMnemonic(AbstractButton field, String item) {
		String text = Util.getLabelWithoutMnemonic(item);
		field.setText(text);
		int index = Util.getDisplayedMnemonicIndex(item);
		// A negative index means the label has no mnemonic, so any mnemonic already on the button
		// is left in place.
		if(index > -1) {	
			int mnemonic = Util.getDisplayedMnemonic(item);		
			field.setMnemonic(mnemonic);
			field.setDisplayedMnemonicIndex(index);
		}
	}
    
    /**
     * Sets label text and mnemonic based on the specified string.
     * 
     * @param field The label to set.
     * @param item The text label including mnemonic data.
     */
    public static void setLabelTextAndMnemonic(JLabel field, String item) 
    throws IllegalArgumentException {
		String text = Util.getLabelWithoutMnemonic(item);
		field.setText(text);
		int index = Util.getDisplayedMnemonicIndex(item);
		if(index > -1) {
			int mnemonic = Util.getDisplayedMnemonic(item);
			field.setDisplayedMnemonic(mnemonic);
			field.setDisplayedMnemonicIndex(index);
		}
	}
				
	/**
	 * Trim leading and trailing spaces from strings.
	 * 
	 * @param input The string to trim.
	 * @return Trimmed string.
	 */
	public static String trim(String input) {
		
		// Blank input, null included, is returned unchanged.
		if (!isBlank(input)){
			//trim spaces on the ends using String.trim
		    input = input.trim();
				
			//remove all whitespaces
			String tempInput = Strings.removeWhitespace(input);
				
			//find the first non-space character index
			int index =  input.indexOf(tempInput.charAt(0));
				
			//substring from that index to the end of the string.
			input = input.substring(index,input.length());
		}
		return input;
	}
	
    /**
     * Displays a non-critical message with a localized <font color="red">Close</font> button.
     * 
     * @param message The message to display.
     */
    public static void displayNonCriticalMessage(String message) {
        JButton [] buttons = new JButton[1];
        buttons[0] = new JButton();
        setButtonTextAndMnemonic(buttons[0],bundle.getString("Common.Close.action.label"));
        MessageUtil.displayMessage(message, getMessageWindowTitle(),JOptionPane.PLAIN_MESSAGE,buttons);
    }
    	
	/**
	 * Returns the title for standard message windows.
	 * 
	 * @return The localized text for a standard message window title.
	 */
	public static String getMessageWindowTitle() {
		return bundle.getString("Common.Message.window.title");
	}
	
	/**
	 * Returns a string that is a formatted representation of the elapsed time.
	 *
	 * @param time Elapsed time (in seconds)
	 * @param alwaysShowHours Always include hours in the return string.  If
	 *  "true", then the return format will always be "HH:MM:SS.MS".  If 
     *  "false", then the format will be "HH:MM:SS.MS" if the number of elapsed
     *  hours > 0.  Otherwise, it will be "MM:SS.MS".
     */	
	public static String formatTime(double time, boolean alwaysShowHours) {
		DecimalFormat millisFormat = new DecimalFormat("000");
		DecimalFormat twoDigitFormat = new DecimalFormat("00");
		String formattedTime = null;
		// A freshly boxed Double is never null, so the branch below always runs.
		Double sTime = new Double(time);
		if (sTime != null) {
			// intValue truncates toward zero, so 3725.5 gives 3725 s = 1 h, 2 min, 5 s and a
			// fraction of 0.5, which formats as "01:02:05.500".
			int secs = sTime.intValue();
			int hours = secs / 3600;
			int mins = (secs - (hours * 3600)) / 60;
			int secs2 = secs - (hours * 3600) - (mins * 60);
			Double millis = new Double((time - secs) * 1000);
			String hStr = twoDigitFormat.format(hours);
			String mStr = twoDigitFormat.format(mins);
			String sStr = twoDigitFormat.format(secs2);
			String msStr = millisFormat.format(millis.intValue());
			// The non-short-circuit & works here because both operands are plain booleans with no
			// side effects.
			if (hours == 0 & !alwaysShowHours) {
				formattedTime = bundle.formatString("FormatTime.MMSSMS.fmt.txt",mStr,sStr,msStr);
			}
			else {			
				formattedTime = bundle.formatString("FormatTime.HHMMSSMS.fmt.txt",hStr,mStr,sStr,msStr);
			}
		}
		return formattedTime;
	}
	
	/**
	 * Prompt the user with a dialog asking if they want to replace, append or cancel
	 * when selecting the name of a file that already exists.
	 * @param saveToFile the name of the file to append to or replace
	 * @return an integer specifying the selection made (APPEND_OPTION, REPLACE_OPTION, CANCEL_OPTION)
	 */
	public static int displayFileExistsMessage(String saveToFile) {
		int option = displayAppendReplaceDialog(bundle.formatString("ExportCode.Error.filename.exists.txt",saveToFile),
												bundle.getString("ExportCode.window.title"));
		return option;
	}//displayFileExistsMessage
	
	/**
	 * Prompt the user with a dialog asking if they want to replace, append or cancel
	 * @param sMessage the message that will appear in the dialog box
	 * @param sTitle the title of the dialog box
	 * @return an integer specifying the selection made (APPEND_OPTION, REPLACE_OPTION, CANCEL_OPTION)
	 */
	public static int displayAppendReplaceDialog(String sMessage, String sTitle) {

		JButton [] appendReplaceButtons = new JButton[3];        
		JButton append = new JButton();
		Utilities.setButtonTextAndMnemonic(append, bundle.getString("DisplayMessage.Append.action.label"));
	
		JButton replace = new JButton();
		Utilities.setButtonTextAndMnemonic(replace, bundle.getString("DisplayMessage.Replace.action.label"));
	
		JButton cancel = new JButton();
		Utilities.setButtonTextAndMnemonic(cancel, bundle.getString("DisplayMessage.Cancel.action.label"));
	                
		// Add the buttons to the array.
		appendReplaceButtons[0] = append;
		appendReplaceButtons[1] = replace;
		appendReplaceButtons[2] = cancel;
	
		// Display the message with the append, replace and cancel buttons.
		int option = MessageUtil.displayMessage(sMessage, sTitle,JOptionPane.QUESTION_MESSAGE, appendReplaceButtons);
		return option; 

	}//end displayAppendReplaceDialog
	
	private static Vector getPaths(String key) {		
		Vector pathsFromOlapdefTxt = new Vector();
		String path;
		// Keys run from key + 0 to key + (MAX_PATHS - 1). Blank entries are skipped, so the result
		// can be shorter than MAX_PATHS.
		for (int i = 0; i < MAX_PATHS; i++) {
			path = fileAppDefaults.getPropertyString(key + i);
			if (! ModelUtilities.isBlank(path)) { 
				pathsFromOlapdefTxt.add(path);
			}
		}		
		return pathsFromOlapdefTxt;
	}
	
	public static void setBatchSecurityPaths(Vector newPaths){		
		setPaths(BATCH_SECURITY_PATHS, newPaths);		
	}
	
	private static void setPaths(String key, Vector newPaths) {
		// Only one extra entry is trimmed. A list longer than MAX_PATHS + 1 is written in full,
		// and this change is made to the caller's Vector.
		if (newPaths.size() == MAX_PATHS + 1)
			newPaths.remove(newPaths.size()-1);     
		
		int size = newPaths.size();
		String path;
		// Only indices below size are written, so keys above that keep any values stored before.
		for (int i=0; i < size; i++) {
			path =  (String) newPaths.get(i);
			fileAppDefaults.setPropertyString(key + i, path);
		}
		
	}
	
	public static Vector getBatchSecurityPaths(){
		if (batchSecurityPaths == null)
			batchSecurityPaths = getPaths(BATCH_SECURITY_PATHS);
		return batchSecurityPaths;
	}
}//End Utilities
