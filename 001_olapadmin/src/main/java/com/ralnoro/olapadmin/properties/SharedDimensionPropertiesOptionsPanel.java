/*
 * Shows a shared dimension's storage location and input table in a read-only panel, and opens the
 * input table's own property sheet on request. The constructor keeps the OLAPSharedDimension and
 * builds the widgets. populateStore then reads the schema name, path, table, library, table
 * options and dimension folder into private fields. moveDataToView copies those fields into the
 * widgets, so populateStore must run first. The properties button starts disabled and is enabled
 * only once populateStore finds a table, which its listener then uses to open the table
 * properties.
 */
package com.ralnoro.olapadmin.properties;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.OLAPSchema;
import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.metadata.remote.SASLibrary;
import com.ralnoro.olapadmin.actions.PropertiesAction;
import com.ralnoro.olapadmin.designer.model.OLAPException;
import com.ralnoro.olapadmin.designer.model.OLAPSharedDimension;
import com.ralnoro.olapadmin.designer.model.SharedDimensionTable;
import com.ralnoro.olapadmin.designer.visuals.VisualUtilities;
import com.ralnoro.olapadmin.utilities.ExceptionHandler;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WATextArea;
import com.ralnoro.workspace.WATextField;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.models.impl.SimpleObjectImpl;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.rmi.RemoteException;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JScrollPane;

public class SharedDimensionPropertiesOptionsPanel extends WAPanel {

   private static final long serialVersionUID = 889413885433470942L;

   protected static WAdminResource bundle = new WAdminResource(
         SharedDimensionPropertiesOptionsPanel.class);
   
   private JLabel schemaLabel;
   private WATextField schemaValue;
   private JLabel pathLabel;
   private WATextField pathValue;
   
   /**
    * Filled by populateStore and shown by moveDataToView, like the table, library, options and
    * folder fields below; each keeps its earlier value, at first null, when populateStore finds
    * nothing to read for it.
    */
   private String schemaName;
   private String path;

   private WAPanel inputPanel;
   private JLabel tableLibraryLabel;
   private WATextField tableLibraryValue;
   private JLabel inputTableLabel;
   private WATextField inputTableValue;
   private JButton propertiesButton;
   private JLabel optionsLabel;
   private WATextArea optionsValue;
   private WATextArea dimFolderField;
   private ActionListener tablePropertiesListener;
   
   private OLAPSharedDimension olapDim;

   /**
    * Set by populateStore and read by the properties listener; it stays null when the dimension
    * has no table, which is also when the button stays disabled.
    */
   private SharedDimensionTable table;
   private String tableName;
   private String libraryName;
   private String tableOptions;
   private String dimFolder;
   public SharedDimensionPropertiesOptionsPanel(OLAPSharedDimension dim) {
      super();
      olapDim = dim;
      layoutWidgets();
   }

   protected void layoutWidgets(){
      setLayout(new GridBagLayout());

      schemaLabel = new JLabel(
                  bundle.getString("Properties.Location.OLAPSchema.txt"));
      schemaValue = new WATextField();
      schemaLabel.setLabelFor(schemaValue);
      pathLabel = new JLabel(
            bundle.getString("Properties.Location.SharedDimensionPath.txt"));
      pathValue = new WATextField();
      pathLabel.setLabelFor(pathValue);
      
      // A text area given a label's font and the system control background color, so it reads as
      // text rather than an input; moveDataToView chooses its message.
      dimFolderField= new WATextArea();
      JLabel label = new JLabel();
      dimFolderField.setFont(label.getFont());
      dimFolderField.setBehavior(1);
      dimFolderField.setBackground(SystemColor.control);
      dimFolderField.setAutosize(true);

      inputPanel = new WAPanel();
      inputPanel.setLayout(new GridBagLayout());
      inputPanel.setEditable(false);
      inputPanel.setBorder(BorderFactory.createTitledBorder(bundle.getString(
                  "Properties.Input.InputTitleBorder.txt")));
      tableLibraryLabel = new JLabel(
                  bundle.getString("Properties.Input.Library.txt"));
      inputTableLabel = new JLabel(
                  bundle.getString("Properties.Input.Table.txt"));
      tableLibraryValue = new WATextField();
      tableLibraryLabel.setLabelFor(tableLibraryValue);
      inputTableValue = new WATextField();
      inputTableLabel.setLabelFor(inputTableValue);
      optionsLabel = new JLabel(bundle.getString(
                  "Properties.Input.TableOptions.txt"));
      optionsValue = new WATextArea();
      optionsValue.setFont(label.getFont());
      JScrollPane optionsScrollPane = new JScrollPane(optionsValue);
      optionsLabel.setLabelFor(optionsValue);
      optionsValue.setBehavior(2);

      propertiesButton = new JButton();
      // Stays disabled until populateStore finds a table, since the listener needs that table.
      propertiesButton.setEnabled(false);
      VisualUtilities.setButtonTextAndMnemonic(propertiesButton,
               bundle.getString("Properties.Input.Properties.txt"));
      tablePropertiesListener = new cTablePropertiesListener();
      propertiesButton.addActionListener(tablePropertiesListener);
      
  
      
      // Called only after every text field exists, because the override below sets each of them;
      // calling it earlier would throw NullPointerException.
      setEditable(false);

      WAPanel locationPanel = new WAPanel();
      locationPanel.setLayout(new GridBagLayout());
      locationPanel.setBorder(BorderFactory.createTitledBorder(bundle.getString(
               "Properties.SharedDim.Options.StoragePanel.txt")));


      locationPanel.add(schemaLabel, new GridBagConstraints(
                  0, 0, 1, 1, 0.0, 0.0, 
                  GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, 
                  new Insets(0, 0, 5, 5), 0, 0)
                ); 
      locationPanel.add(schemaValue, new GridBagConstraints(
                 1, 0, 1, 1, 1.0, 0.0, 
                 GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                 new Insets(0, 5, 5, 0), 0, 0)
                 );
      locationPanel.add(pathLabel, new GridBagConstraints(
            0, 1, 1, 1, 0.0, 0.0, 
            GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, 
            new Insets(5, 0, 5, 5), 0, 0)
          ); 

      locationPanel.add(pathValue, new GridBagConstraints(
            1, 1, 1, 1, 1.0, 0.0, 
            GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
            new Insets(5, 5, 5, 0), 0, 0)
            );
      // The folder message spans both columns, under the schema and path rows.
      locationPanel.add(dimFolderField, new GridBagConstraints(
            0, 2, 2, 1, 1.0, 0.0, 
            GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
            new Insets(5, 0, 0,0), 0, 0)
            );
     
         
      add(locationPanel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
               GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
               new Insets(10, 10, 10, 10), 0, 0));

      inputPanel.add(tableLibraryLabel, new GridBagConstraints(
                  0, 0, 1, 1, 0.0, 0.0,
                  GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                  new Insets(0, 0, 5, 5), 0, 0)
                  );
      // The library field spans columns 1 and 2, so it lines up with the table field and the
      // properties button in the row below.
      inputPanel.add(tableLibraryValue, new GridBagConstraints(
                  1, 0, 2, 1, 0.0, 0.0, 
                  GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, 
                  new Insets(0, 5, 5, 0), 0, 0)
                  );
      inputPanel.add(inputTableLabel, new GridBagConstraints(
                  0, 1, 1, 1, 0.0, 0.0, 
                  GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, 
                  new Insets(5, 0, 5, 5), 0, 0)
                  ); 
      inputPanel.add(inputTableValue, new GridBagConstraints(
               1, 1, 1, 1, 1.0, 0.0, 
               GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, 
               new Insets(0, 5, 5, 0), 0, 0)
                  );
      inputPanel.add(propertiesButton, new GridBagConstraints(
            2, 1, 1, 1, 0.0, 0.0, 
            GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, 
            new Insets(0, 5, 5, 0), 0, 0)
               );
      inputPanel.add(optionsLabel, new GridBagConstraints(
                 0, 2, 1, 1, 0.0, 0.0, 
                 GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, 
                 new Insets(5, 0, 0, 5), 0, 0)
                 ); 
      // Takes weight 1 in both directions, so the options area absorbs the input panel's extra
      // space.
      inputPanel.add(optionsScrollPane, new GridBagConstraints(
                 1, 2, 2, 1, 1.0, 1.0, 
                 GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, 
                 new Insets(0, 5, 5, 0), 0, 0)
                 );
      
  
      add(inputPanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.5,
               GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
               new Insets(10, 10, 10, 10), 0, 0));
      
      //This label is here just to fill the space. Don't remove
      JLabel dummy = new JLabel("  ");
      
      // The filler row has the same weighty (0.5) as the input panel, so extra height is shared
      // evenly: with 200 spare pixels, 100 go to the input panel and 100 to this label, while the
      // location panel keeps its preferred height.
      add(dummy, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.5,
            GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
            new Insets(10, 10, 10, 10), 0, 0));                 
   }
   
   
   /**
    * @see com.ralnoro.workspace.WAPanel#setEditable(boolean)
    */
   public void setEditable(boolean bEditable)
   {
      // Applies the flag to the panel and to each text field except dimFolderField; the options
      // area gets a lowered bevel border on every call, whatever the flag.
      super.setEditable(bEditable);
      schemaValue.setEditable(bEditable);
      pathValue.setEditable(bEditable);
      inputTableValue.setEditable(bEditable);
      tableLibraryValue.setEditable(bEditable);
      optionsValue.setEditable(bEditable);
      optionsValue.setBorder(BorderFactory.createLoweredBevelBorder());
   }
   
   /**
    * Update the WAPanel's widgets with the current information.
    */
 public void moveDataToView() throws MdException, RemoteException {
      schemaValue.setText(schemaName); 
      pathValue.setText(path);
      // Picks the message by whether the dimension physically exists; only in that case are
      // dimFolder and path filled into the formatted text.
      if(olapDim.physicallyExists()){
         dimFolderField.setText(bundle.formatString(
               "Properties.Location.DimFolderExists.fmt.txt", 
               dimFolder, path));
      }else{
         dimFolderField.setText(bundle.getString(
         "Properties.Location.DimFolderNotExist.txt"));
        
      }
      inputTableValue.setText(tableName);
      tableLibraryValue.setText(libraryName);
      optionsValue.setText(tableOptions);
      
    }

   /**
    * Read the shared dimension's information into this panel.
    */
public void populateStore() throws MdException, RemoteException {
   // All reads sit in one try block, so an OLAPException from any call goes to ExceptionHandler
   // and stops the remaining reads, leaving those fields at their previous values; MdException and
   // RemoteException are not caught here and reach the caller.
   try{
      OLAPSchema olapSchema = olapDim.getAssociatedOLAPSchema();
      // With no associated schema, schemaName is left unchanged rather than cleared.
      if (olapSchema != null)
         schemaName = olapSchema.getName();
      path = olapDim.getPath();
      table = olapDim.getSharedDimensionTable();
      SASLibrary library = null;
      
      if (table != null)
      {
         tableName = table.toString();
         library = table.getSASLibrary();
         // The button is only enabled here, never disabled, so it stays enabled after any run that
         // found a table.
         propertiesButton.setEnabled(true);
         
      }
      // library stays null when there is no table, so libraryName is set only when a table and its
      // library both exist.
      if (library != null)
         libraryName = library.getName();
      
      tableOptions = olapDim.getTableOptions();
      
      dimFolder = olapDim.getDimFolder();
   }catch(OLAPException e){
      ExceptionHandler.handleException(e);
   }

}
   
   
   protected class cTablePropertiesListener implements ActionListener {

      public void actionPerformed(ActionEvent event) {
         // table is non-null here because the button is enabled only once populateStore has found
         // one.
         PhysicalTable phystable = table.getTable();
         
         try{
            // Wraps the physical table's name, FQID, metadata type and public type in a
            // SimpleObjectImpl, the form passed to showTablePropertySheet.
            SimpleObjectImpl obj = new SimpleObjectImpl(phystable.getName(), 
                     phystable.getFQID(),
                     phystable.getCMetadataType(),
                     phystable.getPublicType());

            PropertiesAction.showTablePropertySheet(Workspace.getWorkspace(), 
                     obj, false);
                     
         }catch(RemoteException e){
            // A remote failure while reading the table's details or opening the sheet goes to
            // ExceptionHandler instead of propagating out of the event handler.
            ExceptionHandler.handleException(e);
         }
         
         
      }
      
   }
   
   
   
   
}
