package com.ralnoro.olapadmin.utilities;

import com.ralnoro.editor.LogListHolder;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAdminResource;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import javax.swing.JOptionPane;

/**
 * Responsible for performing the Save action for SAS log components.
 * 
 * 
 */
public class SaveSasLogActionListener extends AbstractSaveListener {

	/**
	 * The resource bundle for this class.
	 */
	private static WAdminResource bundle = new WAdminResource(SaveSasLogActionListener.class);

	/**
	 * The log data to save.
	 */
	private LogListHolder logData;
	
	/**
	 * Constructor.
	 * 
	 * @param log The log data to save.
	 */
	public SaveSasLogActionListener(LogListHolder log) {
		logData = log;
	}
	
	/**
	 * Writes logfile.
	 * 
	 * @param logfile The log file to write.
	 */
	public void writeFile(File logfile) {

		FileWriter fileWriter = null;
		BufferedWriter bufferedWriter = null;
		// Uses the platform line separator, so the saved log matches native text files.
		String lineSeparator = System.getProperty("line.separator");
		try {
			// FileWriter replaces any existing file and uses the platform's default character
			// encoding.
			fileWriter = new FileWriter(logfile);
			bufferedWriter = new BufferedWriter(fileWriter);
			// A null line array makes this loop throw a NullPointerException, which the
			// IOException handler does not catch.
			String[] lines = logData.getLineArray();
			for (int i = 0; i < lines.length; ++i) {
				bufferedWriter.write(lines[i]);
				bufferedWriter.write(lineSeparator);
			}
 			
		} catch (IOException writeException) {
			ExceptionHandler.handleException(writeException);
		} finally {
			if (bufferedWriter != null) {
				try {
					bufferedWriter.flush();
					bufferedWriter.close();
					// This message is shown whenever the flush and close succeed, even if a write
					// in the loop failed.
					MessageUtil.displayMessage(bundle.getString("LogFrame.WriteSuccessful.txt"), JOptionPane.INFORMATION_MESSAGE);
				} catch (IOException closeException) {
					ExceptionHandler.handleException(closeException);
				}
			}
		}
	}
}
