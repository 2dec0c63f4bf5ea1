package com.ralnoro.olapadmin.utilities;

import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

public abstract class AbstractSaveListener implements ActionListener
{

	private static WAdminResource bundle = new WAdminResource(AbstractSaveListener.class);
		
	/**
	 * Saves through a chooser opened at the last used directory, which is stored whatever the
	 * overwrite answer turns out to be.
	 */
	public void actionPerformed(ActionEvent e)
	{
		Workspace workspace = Workspace.getWorkspace();
		
		//First find the current setting for the default path
		String currentPath = workspace.getAppDefaultsFile().getPropertyString("LogFrame.DefaultPath");
		
        //Open a file chooser dialog
        JFileChooser fileChooser = new JFileChooser(currentPath);
        int returnValue = fileChooser.showSaveDialog(workspace);
        
        //If the user selects ok, get the selected file name and store its directory as the default path in the properties file.  Then write the file.
        if(returnValue == JFileChooser.APPROVE_OPTION)
        {
        	File logFile = fileChooser.getSelectedFile();
        	String newPath = fileChooser.getCurrentDirectory().getPath();
        	// The directory is saved before the overwrite check, so a declined overwrite still
        	// changes the default path.
        	workspace.getAppDefaultsFile().setPropertyString("LogFrame.DefaultPath", newPath);

        	if(logFile.exists())
        	{
        		int overWrite = MessageUtil.displayMessage(bundle.getString("LogFrame.FileExist.txt"), JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION);
        		// Only answer 0 overwrites; any other answer, including closing the dialog, leaves
        		// the file untouched.
        		if(overWrite == JOptionPane.YES_OPTION) 
        		{
        			writeFile(logFile);
        		}
        		else
        		{
        			MessageUtil.displayMessage(bundle.getString("LogFrame.FileNotWritten.txt"), JOptionPane.WARNING_MESSAGE);
        		}
        	}
        	else
        	{
        		writeFile(logFile);
        	}        
        	
        }
		
	}
	
	/**
	 * Subclasses do the actual writing; called only after the user approved the chooser and, for
	 * an existing file, confirmed overwrite.
	 */
	public abstract void writeFile(File logFile);

}
