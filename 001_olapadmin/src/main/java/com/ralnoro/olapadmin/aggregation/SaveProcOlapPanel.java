package com.ralnoro.olapadmin.aggregation;

import com.ralnoro.olapadmin.designer.visuals.VisualUtilities;
import com.ralnoro.olapadmin.utilities.Utilities;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAComboBox;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;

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

/**
 * Panel that writes the tuning PROC code buffer to a file the user names, and remembers the paths
 * used so they can be offered again next time.
 */
public class SaveProcOlapPanel extends WAPanel
{
    private static final long       serialVersionUID = 1L;
	protected static WAdminResource bundle            = new WAdminResource(
                                                              SaveProcOlapPanel.class);

    private JLabel                  label_directions;
    private File                    storeFileTo;
    private FileWriter              fileWriter;
    private BufferedWriter          writer;
    private JButton                 browseButton;
    private StringBuffer        tuningProcCode;

    Vector     paths;
    JLabel          label_path;
    WAComboBox       inputPath;
    JFileChooser    fileChooser;
    boolean isAppend;

    public SaveProcOlapPanel(StringBuffer procCode)
    {
        tuningProcCode = procCode;
        setLayout(new GridBagLayout());
        _layoutWidgets();
    }

    @Override
    public boolean validateData()
    {
        // The combo box is editable, so this is whatever is in its edit field, either typed or
        // picked with Browse.
        String savePath = inputPath.getText();

        String absolutePath = null;
        if (savePath.length() > 0)
        {

            storeFileTo = new File(savePath);
            if (storeFileTo == null)
            {
                MessageUtil.displayMessage(bundle
                        .getString("SaveProcCode.Error.filename.txt"));
                return false;
            }
            // Check to see if the file already exists.
            if (storeFileTo.exists())
            {
                // Confirm that the user is ok with overwriting or appending
                // to the file.
                int option = Utilities.displayFileExistsMessage(savePath);
                // Option 2 leaves the existing file untouched.
                if (option == 2)
                {
                    return false;
                }

                // Otherwise we either erase the old file or we
                // append to the end of it.
                else if (option == JOptionPane.YES_OPTION)
                // option == 0 means to do an append so we have to tell
                // FileWriter to append to the end of the existing file
                {
                    // This writes the new code to end of existing file.
                    isAppend = true;
                }
                else
                {
                    isAppend = false;
                }
            }
            try
            {
                fileWriter = null;
              // The second argument picks appending over truncating. Opening the writer creates
              // the file if it does not exist yet.
              fileWriter = new FileWriter(storeFileTo, isAppend);
            }
            catch (IOException oError)
            {
                MessageUtil.displayDetailsMessage(bundle
                        .getString("SaveProcCode.Error.nowrite.txt"), JOptionPane.ERROR_MESSAGE, JOptionPane.YES_NO_OPTION,
                        oError.getLocalizedMessage());
                return false;
            }
            if (!storeFileTo.canWrite())
            {
                MessageUtil.displayMessage(bundle
                        .getString("SaveProcCode.Error.nowrite.txt"));
                return false;
            }
            try
            {
                // The whole buffer is written in one call. Closing the writer flushes it to disk.
                writer = new BufferedWriter(fileWriter);
                writer.write(tuningProcCode.toString());
                writer.close();
            }
            catch (IOException oError)
            {
                MessageUtil.displayDetailsMessage(bundle
                        .getString("SaveProcCode.Error.nowrite.txt"), JOptionPane.ERROR_MESSAGE, JOptionPane.YES_NO_OPTION,
                        oError.getLocalizedMessage());
                return false;
            }
            // The absolute form is only for the confirmation message. A relative entry such as
            // "tune.sas" is shown resolved against the working directory.
            File exportPath = new File(savePath);
            absolutePath = exportPath.getAbsolutePath();

            // The match is an exact string match. The same file spelled another way, for example
            // with a different case or a relative form, is stored as a new entry. New entries go
            // first, so the list runs from most recent to oldest.
            if (paths.indexOf(savePath) < 0)
            {
                // The path the user typed into the combo box does
                // not already exist in its list.
                // So add it to the front of the combo box list.
                paths.insertElementAt(savePath, 0);
            }
            // Store the new, updated list of paths.
            VisualUtilities.setSaveProcCodePaths(paths);

            MessageUtil.displayMessage(bundle.formatString(
                    "Aggregations.ExportCode.confirmation.txt", absolutePath),
                    JOptionPane.INFORMATION_MESSAGE);

            // Returning true lets the caller move on. Every false return keeps the panel open for
            // another try.
            return true;
        }
        else
        {
            // An empty path is refused without touching the file system.
            MessageUtil.displayMessage(bundle
                    .getString("SaveProcCode.Instruct.txt"));
            return false;
        }
        
    }

    private void _layoutWidgets()
    {
       
        // This vector is shared. It seeds the combo box and is later updated and stored by
        // validateData.
        paths = VisualUtilities.getSaveProcCodePaths();
        label_directions = new JLabel(bundle
                .getString("SaveProcCode.TuneCube.txt"));
        label_path = new JLabel();
        // The combo box gets an array copy of the paths. Later inserts into paths do not appear in
        // it until the panel is built again.
        inputPath = new WAComboBox(paths.toArray());
        inputPath.setEditable(true);
        if (!paths.isEmpty())
        {
            // Select the first entry so that it shows up in the
            // editable area of the combo box.
            inputPath.setSelectedIndex(0);
        }
        VisualUtilities.setLabelTextAndMnemonic(label_path, bundle
                .getString("SaveProcCode.TuneCube.Path.control.label"));
        label_path.setLabelFor(inputPath);
        inputPath.setName("SaveProcPath");
        label_path.setName("SaveProcPathLabel");
        inputPath
                .setToolTipText(bundle.getString("SaveProcCode.TuneCube.tip"));
        browseButton = new JButton();
        VisualUtilities.setButtonTextAndMnemonic(browseButton, bundle
                .getString("SaveProcCode.Browse.action.label"));
        add(label_directions, new GridBagConstraints(0, 0, 3, 1, 1.0, 1.0,
                GridBagConstraints.WEST, GridBagConstraints.BOTH,
                new Insets(5, 10, 5, 10), 0, 0));
        add(label_path, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.BOTH,
                new Insets(5, 10, 5, 10), 0, 0));
        add(inputPath, new GridBagConstraints(1, 1, 2, 1, 1.0, 1.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(0, 0, 0, 10), 0, 0));
        add(browseButton, new GridBagConstraints(3, 1, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.NONE,
                new Insets(0, 0, 0, 0), 0, 0));
        // A single chooser is reused, so it reopens in the last directory browsed.
        fileChooser = new JFileChooser();

        BrowseListener browseListener = new BrowseListener();
        browseButton.addActionListener(browseListener);
        
    }

    /**
     * Browse only changes the combo box. The stored path list is updated only when validateData
     * succeeds.
     */
    class BrowseListener implements ActionListener
    {
        @Override
        public void actionPerformed(ActionEvent e)
        {
            fileChooser.setDialogTitle(bundle
                    .getString("SaveProcCode.FileChooser.window.title"));
            fileChooser.setApproveButtonText(bundle
                    .getString("SaveProcCode.FileChooser.OK.action.label"));
            // The workspace is the parent, so the dialog is centred over it.
            fileChooser.showDialog(Workspace.getWorkspace(),null);
            File selectedFile = fileChooser.getSelectedFile();
            if (selectedFile != null)
            {
                String filename = selectedFile.toString();
                if (paths.indexOf(filename) < 0)
                {
                    // The chosen file is not in the stored paths yet,
                    // so insert the new file name at the front of the combo
                    // box list.
                    inputPath.insertItemAt(filename, 0);
                }
                // Select it in the combo box.
                inputPath.setSelectedItem(filename);
            }
        }
    }
}
