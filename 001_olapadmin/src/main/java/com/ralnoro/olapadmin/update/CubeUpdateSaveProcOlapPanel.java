package com.ralnoro.olapadmin.update;

import com.ralnoro.olapadmin.designer.model.AddDataModel;
import com.ralnoro.olapadmin.designer.model.CodeGeneration;
import com.ralnoro.olapadmin.designer.model.ModelUtilities;
import com.ralnoro.olapadmin.designer.model.OLAPCube;
import com.ralnoro.olapadmin.designer.model.OLAPException;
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
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

/**
 This class lets the user select a path to which the generated
 PROC code is saved.
 */
public class CubeUpdateSaveProcOlapPanel extends WAPanel
{
   private static final long serialVersionUID = 1L;
   private static WAdminResource bundle = new WAdminResource(CubeUpdateSaveProcOlapPanel.class);
   private WAComboBox inputPath;
   private JLabel labelPath;
   private JLabel labelDirections;
   private Vector paths;
   private JButton browse;
   private int append;
   private Object model;

   /**
    * The module constructor takes the model whose code is saved.
    *
    * @param inputModel generic Model
    */
   public CubeUpdateSaveProcOlapPanel(final Object inputModel)
   {
      super();
      model = inputModel; 
      setLayout(new GridBagLayout());
      layoutWidgets();

   }

   /** 
    * <pre>
    * This function validate the Module method.
    * @return returns false if the mini validations failed
    * </pre>
    */
   public boolean validateData()
   {
      // Reset each time so an earlier choice to append does not carry over to a new path.
      append = 0;
      String savePath = (String) inputPath.getSelectedItem();
      if (!ModelUtilities.isBlank(savePath))
      {
         File storeFileTo = new File(savePath);

         try
         {
            // Opening in append mode creates the file if missing and checks it can be opened,
            // without changing existing content.
            new FileWriter(storeFileTo, true).close();
         }
         catch (IOException oError)
         {
            // Handle exception
            MessageUtil.displayMessage(oError.getLocalizedMessage(),JOptionPane.WARNING_MESSAGE);
            return false;
         }
         
         // Make sure that this is ok.
         if (!storeFileTo.canWrite())
         {
            MessageUtil.displayMessage(bundle.getString("CubeDesigner.SaveCubePath.NoWrite.Long.txt"),JOptionPane.WARNING_MESSAGE);
         }
         // A non-empty file prompts the user: answer 0 appends, 2 cancels, any other overwrites
         // with append left at 0.
         if (storeFileTo.length()>0)
         {
            int returnValue = Utilities.displayFileExistsMessage(savePath);
            if (returnValue == 0)
               append = 1;
            else
               if (returnValue == 2)
                  return false;
         }
         
         // insert/show the selected path on top of history
         paths.remove(savePath);
         paths.insertElementAt(savePath,0);
         VisualUtilities.setAddDataSaveProcCodePaths(paths);
      }
      return true;
   }
  
   /** 
    * Saves the generated PROC code to the selected file. 
    * @param saveToModel whether to save the data
    * @return returns true if its done sucessfully
    */
   
   
   public boolean doDataExchange(boolean saveToModel)
   {
	   //Check if it is for save to model
	   if (saveToModel) 
	   {
		   // Text is read from the editor while the blank check uses the selected item; both must
		   // name the same path.
		   String savePath = inputPath.getText();
		   try 
		   {
			   if (!ModelUtilities.isBlank((String) inputPath.getSelectedItem())) 
			   {
				   // Models other than AddDataModel or OLAPCube save nothing but still show the
				   // confirmation.
				   if (model instanceof AddDataModel) 
				   {
					   AddDataModel dataModel = (AddDataModel) model;
					   //Check if it is for cube
					   if (dataModel.isAddDataForCube()) 
						   CodeGeneration.saveAddDataProcCode(dataModel, savePath, append);
					   else
					   //Check if it is for shared dimension
						   CodeGeneration.saveAddDataSharedDimProcCode(dataModel, savePath, append);
				   }
				   else if (model instanceof OLAPCube)
				   {
					   OLAPCube olapCube = (OLAPCube)model;
					   CodeGeneration.saveCoalesceProcCode(olapCube, savePath, append);
				   }
				   String absolutePath = null;
				   // The confirmation shows the absolute path, so a relative entry is shown
				   // resolved against the working directory.
				   File exportPath = new File(savePath);
				   absolutePath = exportPath.getAbsolutePath();
				   //Check for the save path and show a confirmation message
				   if (savePath != null) 
				   {
					   MessageUtil.displayMessage(bundle.formatString("SaveProcCode.file.confirmation.fmt.txt",
							   absolutePath), JOptionPane.INFORMATION_MESSAGE);
				   }

			   }
		   }
		   catch (OLAPException OLAPError) 
		   {
			   //handle the exception
			   return ExceptionHandler.handleException(OLAPError);
		   }	

	   }

	   return true;
   }
   
   /** Layout widgets for the panel */
   protected void layoutWidgets()
   {
	   //Create JButtos for Creating Browse Option
	   browse = new JButton();
	   //Add action listener for path
	   browse.addActionListener(new browseListener());
	   //Create JLabels for Labels
	   labelDirections = new JLabel(bundle.getString("CubeUpdate.Finish.saveProcCode.Instruction.txt"));
	   labelPath = new JLabel();
	   // The history is shared through VisualUtilities and written back there in validateData.
	   paths = VisualUtilities.getAddDataSaveProcCodePaths();
	   //Create WAComboBox for input path
	   inputPath = new WAComboBox(paths.toArray());
	   inputPath.setEditable(true);
	   // Selecting index 0 preselects the most recent path; an empty history leaves the box blank.
	   if(!paths.isEmpty())
		   inputPath.setSelectedIndex(0);
	   inputPath.setName("UpdateSaveProcPath"); 
	   labelPath.setName("UpdateSaveProcPathLabel");
	   inputPath.setToolTipText(bundle.getString("CubeUpdate.Finish.saveProcCode.tooltip.txt"));
	   //Set the path for user on the save choose option
	   VisualUtilities.setLabelTextAndMnemonic(labelPath, bundle.getString("CubeDesigner.Common.path.txt"));
	   //Set For label path
	   labelPath.setLabelFor(inputPath);
	   //Set Preferred Size input path
	   inputPath.setPreferredSize(new Dimension(400,10));
	   //set name for browse for path button
	   browse.setName("browseForPathButton");
	   VisualUtilities.setButtonTextAndMnemonic(browse, bundle.getString("CubeDesigner.SaveCubePath.LongBrowse.txt"));
	   add(labelDirections, new GridBagConstraints(0, 0, 2, 1, 1.0, 
			   1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, 
			   new Insets(5, 5, 5, 10), 0, 0));
	   add(labelPath, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, 
			   GridBagConstraints.WEST,  GridBagConstraints.BOTH, 
			   new Insets(5, 7, 5, 5), 0, 0));
	   add(inputPath, new GridBagConstraints(1, 1, 1, 1, 1.0, 1.0, 
			   GridBagConstraints.WEST, GridBagConstraints.BOTH, 
			   new Insets(5, 5, 5, 5), 0, 0));
	   add(browse, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, 
			   GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, 
			   new Insets(5, 5, 5, 5), 0, 0));      
   }

   /** Browse listener for the path */
   private class browseListener implements ActionListener 
   {
	   /** 
	    * Lets the user pick a file and selects its path. 
	    * @param e Action Event 
	    */

	   public void actionPerformed(ActionEvent e) 
	   {
		   JFileChooser chooser = new JFileChooser(inputPath.getText());
		   //Set the chooser dialog title
		   chooser.setDialogTitle(bundle.getString("SaveProcCode.Browse.txt"));
		   int fileReturn = chooser.showSaveDialog(Workspace.getWorkspace());
		   if (fileReturn == JFileChooser.APPROVE_OPTION) 
		   {
			   String newPath = chooser.getSelectedFile().getPath();
			   // A new path goes to the end of the history here; validateData later moves it to
			   // the top.
			   if (!paths.contains(newPath))
			   {
				   paths.add(newPath);
				   inputPath.addItem(newPath);
			   }
			   inputPath.setSelectedItem(newPath);
		   }
	   }
   }
}
