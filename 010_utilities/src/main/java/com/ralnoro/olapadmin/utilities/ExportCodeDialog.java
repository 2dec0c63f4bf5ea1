/*
 * Shows a modal dialog where the user picks a target file and writes the given code buffer to it.
 * The path comes from an editable combo, filled from the caller's path list or set through a file
 * chooser. The inner panel's validateData does the writing. It rejects blank names, directories
 * and read-only files, and asks before touching an existing file. After a successful write it
 * moves the path to the front of the caller's Vector, which is held by reference, so the caller
 * sees the new order.
 */
package com.ralnoro.olapadmin.utilities;

import com.ralnoro.olapadmin.designer.model.ModelUtilities;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAComboBox;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

public class ExportCodeDialog extends WAStandardDialog
{
    private static final long serialVersionUID = 1L;

    private static final WAdminResource bundle = new WAdminResource(ExportCodeDialog.class);

    private StringBuffer codeToSave;
    private String directions;
    /**
     * The caller's own Vector, reordered in place after each successful write; may be null, and
     * then the combo starts empty and no order is kept.
     */
    private Vector listOfPaths;
    /**
     * Built in _layoutWidgets and read by both validateData and BrowseListener.
     */
    private WAComboBox filePath;
    private JButton browse;
    
    public ExportCodeDialog(String instructions, StringBuffer code, Vector paths)
    {
        super(Workspace.getWorkspace(), bundle.getString("ExportCodeDialog.window.title"), 
            true);
        
        setHelpProduct("shared");
        setHelpTopic("security_batch_exportcode");
        
        codeToSave = code;
        listOfPaths = paths;
        directions = instructions;
        
        // The panel reads directions and listOfPaths while laying out, so these fields must be
        // assigned before this call.
        setMainPanel(new ExportCodePanel());
    }
    
    class ExportCodePanel
        extends WAPanel
    {
        private static final long serialVersionUID = 1L;

        public ExportCodePanel()
        {
            this._layoutWidgets();
        }
        
        private void _layoutWidgets()
        {
            this.setLayout(new GridBagLayout());
            JLabel directionLabel = new JLabel(directions);
            JLabel fileLabel = new JLabel();
            Utilities.setLabelTextAndMnemonic(fileLabel,
                                              bundle.getString("ExportCodePanel.File.control.label"));
            // The combo gets a copy of the list's current entries; later changes to listOfPaths do
            // not reach the combo.
            if(listOfPaths != null)
            {
            	filePath = new WAComboBox(listOfPaths.toArray());
            }
            else
            {
            	filePath = new WAComboBox();
            }
            filePath.setPreferredSize(new Dimension(350, 20));
            // Editable so a path not in the list can be typed in directly.
            filePath.setEditable(true);
            // Preselects the first entry; successful writes keep the last written path there.
            if(listOfPaths != null && !listOfPaths.isEmpty())
            {
                filePath.setSelectedIndex(0);
            }
            fileLabel.setLabelFor(filePath);
            
            browse = new JButton();
            Utilities.setButtonTextAndMnemonic(browse,
                                               bundle.getString("ExportCodePanel.Browse.action.label"));
            BrowseListener browseListener = new BrowseListener();
            browse.addActionListener(browseListener);
            
            this.add(directionLabel, new GridBagConstraints(0, 0, 
                3, 1, 1.0, 1.0, 
                GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, 
                new Insets(0, 0, 10, 0), 0, 0));
            this.add(fileLabel, new GridBagConstraints(0, 1, 
                1, 1, 0.0, 0.0, 
                GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, 
                new Insets(0, 0, 0, 10), 0, 0));
            this.add(filePath, new GridBagConstraints(1, 1, 
                1, 1, 1.0, 1.0, 
                GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, 
                new Insets(0, 0, 0, 10), 0, 0));
            this.add(browse, new GridBagConstraints(3, 1, 
                1, 1, 0.0, 0.0, 
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, 
                new Insets(0, 0, 0, 0), 0, 0));
        }
        
        /**
         * Returns true only when the code reached the file; a blank name, directory, unwritable
         * file, cancel or IOException all return false.
         */
        public boolean validateData()
        {
            boolean writeOK = false;
            
            String savePath = filePath.getText();
            if(!ModelUtilities.isBlank(savePath))
            {
                /* Make a proper File object and go from there to 
                   determine if the user specified a directory.  
                   If so, display an error to that effect.  Either 
                   way we'll not allow saving to a directory.  If a 
                   file of the same name exists in the given directory,
                   force the user to acknowledge what they are doing 
                   and warn about overwriting existing files.
                   */
                File storeFileTo = new File(savePath);
                // A path naming an existing directory is refused outright.
                if(storeFileTo.isDirectory())
                {
                    MessageUtil.displayMessage(bundle.getString("ExportCodePanel.SpecifiedFileIsDirectory.txt"), 
                        Utilities.getMessageWindowTitle(), JOptionPane.PLAIN_MESSAGE);
                }
                else if(storeFileTo.exists() && !storeFileTo.canWrite())
                {
                    // An existing file that cannot be written is reported by name and nothing is
                    // attempted.
                    MessageUtil.displayMessage(bundle.formatString("ExportCodePanel.NoWriteSpecifiedFile.fmt.txt", 
                        savePath), JOptionPane.WARNING_MESSAGE);
                }
                else
                {
                    //if we got here, the file isn't a directory and we 
                    //should be ok to write to it
                    boolean isAppend = false;
                    boolean doWrite = true; 
                    
                    // For an existing file the answer picks the mode: YES appends, any other
                    // option except CANCEL overwrites, and CANCEL writes nothing.
                    if(storeFileTo.exists())
                    {
                        int option = 
                            Utilities.displayFileExistsMessage(savePath);
                        
                        if(option != JOptionPane.CANCEL_OPTION)
                        {
                            isAppend = (option == JOptionPane.YES_OPTION);
                        }
                        else 
                        {
                            doWrite = false;
                        }
                    }
                    
                    if(doWrite)
                    {
	                    try
	                    {
	                        String exportFile = null; //so we can differentiate JOptionPane messages
	                        String absolutePath = null;
	                        // savePath passed the blank check above, so exportFile is never null
	                        // past this point.
	                        exportFile = savePath;
	                        File exportPath = new File(savePath); 
		                    
		                	// The confirmation shows the full path, so a typed relative name such
		                	// as out.sql is reported as resolved against the working directory.
		                	absolutePath = exportPath.getAbsolutePath();
	                    	FileWriter fileWriter = null;
	                    	// isAppend false truncates an existing file; true adds the code after
	                    	// its current contents.
	                    	fileWriter = new FileWriter(storeFileTo, isAppend); //append to an existing file of the same name or create a new one
	                        
	                        BufferedWriter writer = new BufferedWriter(fileWriter);
	                        writer.write(codeToSave.toString());
	                        // Closing flushes the buffered text to the file before the
	                        // confirmation is shown.
	                        writer.close();
	                        if(exportFile != null)
                        	{
		                    	MessageUtil.displayMessage(bundle.formatString(
		                        "ExportCodePanel.confirmation.fmt.txt", absolutePath), JOptionPane.INFORMATION_MESSAGE);
                        	}
                        	else
                        	{
                        		MessageUtil.displayMessage(bundle.formatString(
	                        		"ExportCodePanel.confirmation.fmt.txt", savePath), 
                                    Utilities.getMessageWindowTitle(), 
	                        		JOptionPane.INFORMATION_MESSAGE);
                        	}
	                    	writeOK = true;
	                    
	                        //now, add the typed in path to the beginning of the
	                        //list of paths, remove it prior to insertion in case it's
	                        //already in the list, this will move it to the
	                        //front of the list
	                        if(listOfPaths != null)
	                        {
		                        // Removing first keeps the path unique; for example [a, b, c]
		                        // after saving b becomes [b, a, c], and saving a new d then gives
		                        // [d, b, a, c].
		                        listOfPaths.remove(savePath);
		                        listOfPaths.insertElementAt(savePath, 0);
	                        }  
	                        else{
                            	if(exportFile != null)
                            	{
	                        		MessageUtil.displayMessage(bundle.formatString(
		                        			"ExportCodePanel.confirmation.fmt.txt", absolutePath),
		                        			JOptionPane.INFORMATION_MESSAGE);
                            	}	

	                        }
	                    }
	                    catch(IOException oError)
	                    {
	                        // An IOException matches none of the specialised types, so
	                        // ExceptionHandler shows it through its generic handler.
	                        ExceptionHandler.handleException(oError);
	                        writeOK = false;
	                    }
                    }
                }
            }
            else
            {
                // A blank or empty path gets a plain message and nothing is written.
                MessageUtil.displayMessage(bundle.getString(
                    "ExportCodePanel.BlankName.txt"), 
                    Utilities.getMessageWindowTitle(), 
                    JOptionPane.PLAIN_MESSAGE);
            }
            
            return writeOK;
        }

    }
    
    /**
     * Opens a file chooser starting from the typed path and puts the chosen name into the combo.
     */
    class BrowseListener implements ActionListener
    {
        public void actionPerformed(ActionEvent e)
        {
            JFileChooser fileChooser = new JFileChooser();
            String currentPath = filePath.getText();
            File currentFile = null;
            
            if(!ModelUtilities.isBlank(currentPath))
            {
                currentFile = new File(currentPath);
                // A typed directory becomes the chooser's starting folder; any other path is
                // preselected as the file, whether or not it exists.
                if(currentFile.isDirectory())
                {
                    fileChooser.setCurrentDirectory(currentFile);
                }
                else 
                {
                    fileChooser.setSelectedFile(currentFile);
                }
            }
            fileChooser.setDialogTitle(bundle.getString("ExportCodePanel.FileChooser.window.title"));
            fileChooser.setApproveButtonText(bundle.getString("ExportCodePanel.FileChooser.OK.action.label"));
            fileChooser.showDialog(Workspace.getWorkspace(), null);
            
            File selectedFile = fileChooser.getSelectedFile();
            
            if(selectedFile != null)
            {
                String filename = selectedFile.toString();
                // The new name is added only to the combo; listOfPaths itself changes only after a
                // successful write.
                if(listOfPaths == null || ((listOfPaths != null) && (listOfPaths.indexOf(filename) < 0)))
                {
                	filePath.insertItemAt(filename, 0);
                }
                // The chosen name is selected, whether newly inserted or already in the list.
                filePath.setSelectedItem(filename);
            }
        }

    }
}
