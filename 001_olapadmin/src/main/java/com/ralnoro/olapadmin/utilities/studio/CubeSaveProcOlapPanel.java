/*
 * Lets the user write generated procedure code for an OLAP cube or shared dimension to a long-form
 * file, a short-form file, or both. The model type fixed in the constructor picks which remembered
 * path lists, form preferences and code generators are used. doDataExchange(false) restores the
 * checkbox and field states from saved preferences. validateData then checks the chosen paths and,
 * after asking about existing content, sets the append flags. doDataExchange(true) reads those
 * flags, writes the code, moves each used path to the front of its history and shows a
 * confirmation, so validateData must run before a save for the append choices to apply.
 */
package com.ralnoro.olapadmin.utilities.studio;

import com.ralnoro.olapadmin.designer.model.AbstractOLAPModel;
import com.ralnoro.olapadmin.designer.model.CodeGeneration;
import com.ralnoro.olapadmin.designer.model.ModelUtilities;
import com.ralnoro.olapadmin.designer.model.OLAPCube;
import com.ralnoro.olapadmin.designer.model.OLAPException;
import com.ralnoro.olapadmin.designer.model.OLAPSharedDimension;
import com.ralnoro.olapadmin.designer.visuals.VisualUtilities;
import com.ralnoro.olapadmin.utilities.ExceptionHandler;
import com.ralnoro.olapadmin.utilities.Utilities;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAComboBox;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

public class CubeSaveProcOlapPanel extends WAPanel {

	private static final long serialVersionUID = 1L;

	private static WAdminResource bundle = new WAdminResource(CubeSaveProcOlapPanel.class);
	
	private WAComboBox longFormPath;
	private JCheckBox longFormBox;
	private JLabel labelDirections;
	/**
	 * At most one of the two model fields is set, by the constructor; isCube tells which one.
	 */
	private OLAPCube olapCube;
	private OLAPSharedDimension olapDim;
	/**
	 * Remembered long-form paths, most recent first after a save. Its elements fill the combo box,
	 * and the browse listener adds new paths to both the list and the combo.
	 */
	private Vector paths;
	private JButton browse;
	/**
	 * Append flags (1 or 0) passed to the long and short code generators; validateData resets and
	 * sets them, and doDataExchange(true) reads them.
	 */
	private int append, shortAppend;
	
	private WAComboBox shortFormPath;
	private JCheckBox shortFormBox;
	private Vector shortPaths;
	private JButton shortBrowse;

	/**
	 * False for shared dimensions and for any other model type; it chooses every cube versus
	 * shared-dimension branch in this class.
	 */
	private boolean isCube;

	/**
	 * isCube must be settled before layoutWidgets runs, because layoutWidgets reads it to load the
	 * matching path history.
	 */
	public CubeSaveProcOlapPanel (AbstractOLAPModel inputObject) {
		if( inputObject instanceof OLAPCube){
			isCube = true;
			olapCube = (OLAPCube) inputObject;
		}else if (inputObject instanceof OLAPSharedDimension){
			olapDim = (OLAPSharedDimension) inputObject;
		}
		setLayout(new GridBagLayout());
		layoutWidgets();
	}

	public boolean validateData () {

		// Without a metadata server connection, no further validation is done.
		if( !Utilities.isConnectedToMetadataServer( true))
			return false;

		boolean longFormSelected = longFormBox.isSelected();
		boolean shortFormSelected = shortFormBox.isSelected();
		//at least one of the long and short forms must be selected
		if(!longFormSelected && !shortFormSelected){
			MessageUtil.displayMessage(bundle.getString( "SaveProcCode.CheckboxNotSelected.txt"),JOptionPane.WARNING_MESSAGE);
			return false;
		}
		// Reset so a previous validation's choices never carry into this one; a single form whose
		// file is new or empty keeps 0.
		append =0;
		shortAppend = 0;
		//gets selected proc paths (long and short form)
		String savePath = (String)longFormPath.getSelectedItem(), shortSavePath = (String)shortFormPath.getSelectedItem();
		//a selected form with an empty path cannot be written
		if( (longFormSelected & ModelUtilities.isBlank( savePath)) ||
				( shortFormSelected & ModelUtilities.isBlank( shortSavePath)) ){
			MessageUtil.displayMessage( bundle.getString( "CubeDesigner.EmptyCubePath.NoWrite.txt"), JOptionPane.WARNING_MESSAGE);
			return false;
		}

		// A File is built only for a non-blank path. Blank paths of selected forms were rejected
		// above, so when both forms are selected the same-file test compares two non-null files.
		File longPathFile=null, shortPathFile =null;
		
		boolean pathsOK = true ;
		//build files for the non-blank paths
		if( !ModelUtilities.isBlank( savePath)){
			longPathFile = new File( savePath);
		}
		if(!ModelUtilities.isBlank( shortSavePath)){
			shortPathFile = new File( shortSavePath);
		}
		//both forms are selected and point to the same file
		if( longFormSelected && shortFormSelected && 
				longPathFile != null && longPathFile.compareTo(shortPathFile)==0){ 
			// One check covers the shared file, and the type BOTH lets validatePath set both flags
			// together; for example, a new empty file gives append=1 and shortAppend=1.
			pathsOK = validatePath( longPathFile, savePath, "BOTH");
		}else{	
			//long file is not empty
			if( longFormSelected && !ModelUtilities.isBlank(savePath)){
				//checks valid path of the long file
				pathsOK = validatePath( longPathFile , savePath, "LONGFORM");
			}
			//short file is not empty
			if( pathsOK && shortFormSelected && !ModelUtilities.isBlank( shortSavePath)){
				//checks valid path of short file 
				pathsOK = validatePath( shortPathFile , shortSavePath, "SHORTFORM");
			}
		}
		// True only when every selected form's path passed; the short path is not checked once the
		// long one fails.
		return pathsOK;	
	}
	
	//checks valid path
	private boolean validatePath(File storeFileTo, String pathToValidate, String type) {

		//if entered path is a directory return error and not write
		if (storeFileTo.isDirectory()) {
			MessageUtil.displayMessage(bundle.getString("CubeDesigner.DirectoryEntered.txt"));
			return false;
		}
		//if file exists and the user cant write
		else if (storeFileTo.exists() && !storeFileTo.canWrite()) {
			MessageUtil.displayMessage(bundle.formatString( "CubeDesigner.FileExistReadOnly.fmt.txt", storeFileTo), JOptionPane.WARNING_MESSAGE);
			return false;
		}
		//checks that the file can be opened for writing
		try {
			// Opening in append mode creates a missing file without truncating an existing one, so
			// this probe proves the path is writable and leaves any content intact. The file
			// exists afterwards even if the user later cancels.
			new FileWriter(storeFileTo, true).close();
		}catch (IOException oError) {
			MessageUtil.displayMessage( bundle.getString( "CubeDesigner.SaveCubePath.NoWrite.txt"));
			return false;
		}
		//if the file already has content, ask whether to append,
		//overwrite or cancel
		if( storeFileTo.length() > 0){
			// The answer sets the append flags for this type as listed below, and CANCEL fails
			// validation. Any other return value leaves the flags as validateData reset them, and
			// the path still passes.
			int returnValue = Utilities.displayFileExistsMessage(pathToValidate);
			if( returnValue == JOptionPane.YES_OPTION ){
				if( type.equals( "BOTH" )){
					append = 1;
					shortAppend = 1;	
				}else if( type.equals( "LONGFORM" )){
					append = 1;
				}else{
					shortAppend = 1;
				}
			}else if ( returnValue == JOptionPane.NO_OPTION ){
				if( type.equals( "BOTH" )){
					append = 0;
					shortAppend = 1;
				}else if( type.equals( "LONGFORM" )){
					append = 0;
				}else{
					shortAppend = 0;
				}
			}else if ( returnValue == JOptionPane.CANCEL_OPTION ){
				return false;
			}		

		}else if( type.equals( "BOTH" )){
			// An empty shared file still gets both flags set to 1, while an empty single-form file
			// keeps the 0 set in validateData.
			append = 1;
			shortAppend = 1;	
		}
		return true;	
	}

	/**
	 * false loads the panel from stored preferences. true performs the export and is meant to
	 * follow a successful validateData, whose append flags it uses. It returns false only through
	 * the exception handler.
	 */
	public boolean doDataExchange( boolean saveToModel) {

		if (saveToModel == false) {

			boolean longFormVisible =false, shortFormVisible = false;
			if( isCube){
				longFormVisible = VisualUtilities.getLongForm();
				shortFormVisible = VisualUtilities.getShortForm();
			}else{
				longFormVisible =VisualUtilities.getSharedDimLongForm();
				shortFormVisible =VisualUtilities.getSharedDimShortForm();
			}
			// With neither form remembered, the panel defaults to long form only; otherwise each
			// checkbox, path box and browse button follows its stored setting.
			if( !longFormVisible & !shortFormVisible){
				longFormPath.setEnabled(true);
				longFormBox.setSelected(true);
				shortFormPath.setEnabled(false);
				shortFormBox.setSelected(false);
				shortBrowse.setEnabled( false);
				browse.setEnabled(true);
			}else{
				longFormPath.setEnabled(longFormVisible);
				longFormBox.setSelected(longFormVisible);
				browse.setEnabled(longFormVisible);
				shortFormPath.setEnabled(shortFormVisible);
				shortFormBox.setSelected(shortFormVisible);
				shortBrowse.setEnabled( shortFormVisible);
			}
		}
		else
		{

			String savePath = longFormPath.getText();
			String saveShortPath = shortFormPath.getText();
			boolean longFormSetting = longFormBox.isSelected(), shortFormSetting = shortFormBox.isSelected();
			boolean longComplete=false, shortComplete=false;
			try{
				String exportFile = null, absolutePath=null, absoluteShortPath =null;
				// A form is written only when it is checked and has a non-blank path. The
				// generator is chosen by model type, and none is called when the input is neither
				// a cube nor a shared dimension.
				if( longFormSetting && !ModelUtilities.isBlank( savePath)){	
					if( isCube){
						CodeGeneration.saveFullProcCode( olapCube, savePath, append);
					}else if( olapDim != null){
						CodeGeneration.saveFullProcCodeSharedDim( olapDim , savePath, append);
					}
					// exportFile ends as the last path written, with short form winning; it only
					// signals to the messages below that something was written.
					exportFile = savePath;
					longComplete = true;
					File exportPath = new File( savePath);
					absolutePath = exportPath.getAbsolutePath();

					//set the newest path---inserts at the beginning of vector of paths
					paths.remove( savePath );
					// Removing first keeps a single copy; for example, with history [b, a], saving
					// to a gives [a, b].
					paths.insertElementAt( savePath, 0 );
					if( isCube){
						// The reordered list goes back to the cube or shared-dimension preference
						// store.
						VisualUtilities.setSaveProcCodePaths(paths);
					}else{
						VisualUtilities.setSharedDimSaveProcCodePaths( paths);
					}
				}
				if( shortFormSetting && !ModelUtilities.isBlank( saveShortPath)){
					if( isCube){
						CodeGeneration.saveShortProcCode( olapCube, saveShortPath , shortAppend);				
					}else if( olapDim != null){
						CodeGeneration.saveShortProcCodeSharedDim(  olapDim, saveShortPath , shortAppend);
					}

					exportFile = saveShortPath;

					shortComplete = true;
					File exportShortPath = new File( saveShortPath);
					absoluteShortPath = exportShortPath.getAbsolutePath();

					// set the newest path---inserts at the beginning of vector of paths
					shortPaths.remove( saveShortPath );
					// Same most-recent-first update as the long list, kept separately for
					// short-form paths.
					shortPaths.insertElementAt( saveShortPath, 0 );
					
					if( isCube){
						VisualUtilities.setShortSaveProcCodePaths(shortPaths);
					}else{
						VisualUtilities.setSharedDimShortSaveProcCodePaths( shortPaths);
					}
				}

				// Checkbox states are saved even when a checked form was skipped for a blank path,
				// so the next load restores them as left.
				if( isCube){
					VisualUtilities.setLongForm(longFormSetting);
					VisualUtilities.setShortForm(shortFormSetting);
				}else{
					VisualUtilities.setSharedDimLongForm(longFormSetting);
					VisualUtilities.setSharedDimShortForm(shortFormSetting);
				}
				
				// When both forms were written, one message lists both absolute paths, or a
				// single-path message is shown when they resolve to the same file. Otherwise a
				// single-path message names the long path if its box is checked, else the short
				// path.
				if( longFormSetting && longComplete && shortFormSetting && shortComplete){ 
					if( !absolutePath.equals(absoluteShortPath)){
						MessageUtil.displayMessage( 
								bundle.formatString("ExportCode.longANDshort.confirmation.fmt.txt", absolutePath, absoluteShortPath),JOptionPane.INFORMATION_MESSAGE);
					}else{
						MessageUtil.displayMessage( bundle.formatString( "ExportCodePanel.confirmation.fmt.txt", absolutePath), JOptionPane.INFORMATION_MESSAGE);	
					}
				}else if(exportFile != null && longFormBox.isSelected()){
						MessageUtil.displayMessage( 
						bundle.formatString( "ExportCodePanel.confirmation.fmt.txt",absolutePath),JOptionPane.INFORMATION_MESSAGE);
				}else if(exportFile != null && shortFormBox.isSelected()){
					MessageUtil.displayMessage( 
							bundle.formatString( "ExportCodePanel.confirmation.fmt.txt",absoluteShortPath),JOptionPane.INFORMATION_MESSAGE);
				}
				
			} catch (OLAPException OLAPError) {
				// A generator failure ends the save with the handler's result. A long-form path
				// that was already written stays at the front of its history.
				return ExceptionHandler.handleException(OLAPError);
			}

		}
		return true;
	}

	/**
	 * Builds two rows, long form first. Each row has a checkbox, an editable path combo spanning
	 * columns 0 and 1, a browse button in column 2, and then a descriptive label. Path histories
	 * are loaded here, so isCube must already be set.
	 */
	protected void layoutWidgets() {
		
		browse = new JButton();
		browse.addActionListener( new browseListener());
		labelDirections = new JLabel(bundle.getString("CubeDesigner.Finish.saveProcCode.tooltip.txt"));
		longFormBox = new JCheckBox();
		longFormBox.addActionListener( new shortLongcheckBoxListener());
		longFormBox.setToolTipText( bundle.getString("CubeDesigner.Finish.saveProcCode.tooltip.txt"));
		if( isCube ) paths = VisualUtilities.getSaveProcCodePaths();
		else paths = VisualUtilities.getSharedDimSaveProcCodePaths();
		longFormPath = new WAComboBox(paths.toArray());
		longFormPath.setEditable(true);
		longFormPath.setPreferredSize( new Dimension(300, 20));
		// Preselects the most recent path; an empty history leaves the editable box blank.
		if(!paths.isEmpty()) longFormPath.setSelectedIndex(0);	
		longFormPath.setName( "SaveProcPath" );
		longFormBox.setName( "SaveProcPathLabel" );
		longFormPath.setToolTipText( bundle.getString("CubeDesigner.Finish.saveProcCode.tooltip.txt"));
		VisualUtilities.setButtonTextAndMnemonic(longFormBox, bundle.getString("CubeDesigner.SaveCubePath.Long.txt"));
		browse.setName( "browseForPathButton");
		VisualUtilities.setButtonTextAndMnemonic(browse, bundle.getString("CubeDesigner.SaveCubePath.LongBrowse.txt"));	
		
		shortBrowse = new JButton();
		shortBrowse.addActionListener(new shortBrowseListener());
		shortBrowse.setToolTipText( bundle.getString("CubeDesigner.SaveCubePath.Browse.tooltip.txt"));
		browse.setToolTipText(bundle.getString("CubeDesigner.SaveCubePath.Browse.tooltip.txt"));
		labelDirections = new JLabel( bundle.getString("CubeDesigner.Finish.saveProcCode.Instruction.txt")); 
		shortFormBox = new JCheckBox();
		shortFormBox.addActionListener( new shortLongcheckBoxListener());
		longFormBox.setToolTipText(bundle.getString("SaveProcCode.LongFormCheckbox.tooltip.txt"));
		if( isCube) shortPaths = VisualUtilities.getShortSaveProcCodePaths();
		else shortPaths = VisualUtilities.getSharedDimShortSaveProcCodePaths();
		shortFormPath = new WAComboBox(shortPaths.toArray());
		shortFormPath.setEditable(true);
		longFormPath.setPreferredSize( new Dimension(400, 10));
		shortFormPath.setPreferredSize( new Dimension(400, 10));
		if(!shortPaths.isEmpty()) shortFormPath.setSelectedIndex(0);	
		shortFormPath.setName( "SaveShortProcPath" );
		shortFormBox.setName( "SaveShortProcPathLabel" );
		shortFormPath.setToolTipText( bundle.getString("CubeDesigner.Finish.shortSaveProcCode.tooltip.txt"));		
		shortFormBox.setToolTipText(bundle.getString("SaveProcCode.ShortFormCheckbox.tooltip.txt"));
		VisualUtilities.setButtonTextAndMnemonic(shortFormBox, bundle.getString("CubeDesigner.SaveCubePath.Short.txt"));
		browse.setName( "browseShortForPathButton" );
		VisualUtilities.setButtonTextAndMnemonic(shortBrowse, bundle.getString("CubeDesigner.SaveCubepath.ShortBrowse.txt"));
		JLabel longformLabel = new JLabel();
		VisualUtilities.setLabelTextAndMnemonic(longformLabel,bundle.getString("SaveProcCode.LongFormItem1.txt"));
		JLabel shortformLabel = new JLabel();
		VisualUtilities.setLabelTextAndMnemonic(shortformLabel,bundle.getString("SaveProcCode.ShortFormItem1.txt"));
		
		add(labelDirections, new GridBagConstraints(0, 0, 1, 1, 0, 0,
				GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(
						7, 7, 10, 0), 0, 0));
		add(longFormBox, new GridBagConstraints(0, 1, 1, 1, 0,0,
				GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(
						0, 5, 0, 0), 0, 0));
		// Only the path combos have horizontal weight, so they take any extra width.
		add(longFormPath, new GridBagConstraints(0, 2, 2, 1, 1.0,0,
				GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(
						0, 25, 0, 0), 0, 0));
		add(browse, new GridBagConstraints(2, 2, 1,1, 0, 0,
				GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(
						0, 3,0,0), 0, 0));
		add(longformLabel, new GridBagConstraints(0, 3,1,1, 0,0,
				GridBagConstraints.EAST, GridBagConstraints.BOTH, new Insets(
						0, 25,20,0), 0, 0));
		add(shortFormBox, new GridBagConstraints(0, 4,1,1, 0,0,
				 GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(
						0, 5,0,0), 0, 0));
		add(shortFormPath, new GridBagConstraints(0, 5,2,1, 1.0,0,
				 GridBagConstraints.WEST,GridBagConstraints.BOTH, new Insets(
						0, 25,0,0), 0, 0));
		add(shortBrowse, new GridBagConstraints(2, 5, 1, 1,0,0,
				GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(
						0, 3,0,0), 0, 0));
		add(shortformLabel, new GridBagConstraints(0, 6,1,1, 0,0,
				GridBagConstraints.EAST, GridBagConstraints.BOTH, new Insets(
						0, 25,0,0), 0, 0));
	}

	/**
	 * Opens a save chooser seeded with the current long path. An approved file is selected in the
	 * combo and, if new, appended to the end of the history list and combo items; only a completed
	 * save moves it to the front.
	 */
	private class browseListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            JFileChooser chooser = new JFileChooser();
            chooser.setSelectedFile(new File(longFormPath.getText()) );
            chooser.setDialogTitle( bundle.getString( "SaveProcCode.Browse.txt" ) );
            int fileReturn = chooser.showSaveDialog( Workspace.getWorkspace() );

            if( fileReturn == JFileChooser.APPROVE_OPTION ) {
                String newPath =chooser.getSelectedFile().getPath();

    			//Add the new path to the paths vector if it isn't in it already
    			if( !paths.contains( newPath ) ) {
    				paths.add( newPath );
    				longFormPath.addItem( newPath );
    			}

    			//Select the newly-chosen path
    			longFormPath.setSelectedItem( newPath );
                }
            }
        }

	/**
	 * Same as the long-form browser, but for the short-form path box and its history.
	 */
	private class shortBrowseListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			JFileChooser chooser = new JFileChooser();
			chooser.setSelectedFile(new File(shortFormPath.getText()) );
			chooser.setDialogTitle( bundle.getString( "SaveProcCode.Browse.txt" ) );
			int fileReturn = chooser.showSaveDialog( Workspace.getWorkspace());

			if( fileReturn == JFileChooser.APPROVE_OPTION ) {
				String newPath =chooser.getSelectedFile().getPath();

				//Add the new path to the paths vector if it isn't in it already
				if( !shortPaths.contains( newPath ) ) {
					shortPaths.add( newPath );
					shortFormPath.addItem( newPath );
	}

		//Select the newly-chosen path
		shortFormPath.setSelectedItem( newPath );
	}
	}
	}
	
	/**
	 * Shared by both checkboxes: the event source tells which form to toggle, and that form's path
	 * box and browse button are enabled exactly when its box is checked.
	 */
	private class shortLongcheckBoxListener implements ActionListener {
		public void actionPerformed(ActionEvent event) {

			if(event.getSource().equals( longFormBox)){
				if( longFormBox.isSelected() == true){
					longFormPath.setEnabled( true);
					browse.setEnabled(true);
				}else{
					longFormPath.setEnabled( false);
					browse.setEnabled(false);
				}
			}else{ //event came from shortFormBox
				if( shortFormBox.isSelected()){
					shortFormPath.setEnabled(true);
					shortBrowse.setEnabled( true);
				}else{
					shortFormPath.setEnabled(false);
					shortBrowse.setEnabled(false);
				}
			}
		}
	}

}
