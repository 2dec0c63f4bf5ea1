/*
 * Provides the General page of a wizard that updates an existing OLAP cube, with fields for the
 * cube name, OLAP schema, repository folder, source table and drill-through table. For star-schema
 * loads it also shows an add-data checkbox and the missing-key options. The constructor builds the
 * widgets and registers the cube's table set as a metadata listener; doDataExchange(false) fills
 * them from the AddDataModel and caches the enclosing CubeUpdateDesigner. Listeners write
 * selections into the model and into the designer's wizard data, keyed by table name. validateData
 * copies the name, schema and key handling into the model and runs its checks;
 * saveSettingsAndCleanUp removes the listener.
 */
package com.ralnoro.olapadmin.update;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdOMIUtil;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.metadata.remote.Tree;
import com.ralnoro.olapadmin.designer.model.AddDataModel;
import com.ralnoro.olapadmin.designer.model.LoadTable;
import com.ralnoro.olapadmin.designer.model.ModelUtilities;
import com.ralnoro.olapadmin.designer.model.OLAPCube;
import com.ralnoro.olapadmin.designer.model.OLAPException;
import com.ralnoro.olapadmin.designer.model.ReachThruTable;
import com.ralnoro.olapadmin.designer.model.TableSet;
import com.ralnoro.olapadmin.designer.visuals.VisualUtilities;
import com.ralnoro.olapadmin.utilities.ExceptionHandler;
import com.ralnoro.olapadmin.utilities.Utilities;
import com.ralnoro.olapadmin.utilities.studio.ChangeOLAPSchemaPanel;
import com.ralnoro.olapadmin.utilities.studio.OLAPSchemaNewButton;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.metadata.MetadataInterface;
import com.ralnoro.services.information.metadata.PathUrl;
import com.ralnoro.swing.visuals.remotefileselector2.BaseRemoteFileSelectorPanel;
import com.ralnoro.swing.visuals.remotefileselector2.InformationServicesSelectorPanel;
import com.ralnoro.swing.visuals.remotefileselector2.RemoteFileSelectorDialog;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAComboBox;
import com.ralnoro.workspace.WATextField;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsDescriptionWizardTab;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.ComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.TitledBorder;

public class CubeUpdateGeneralTab extends WsDescriptionWizardTab {

	private static final long serialVersionUID = 1L;
/**
 * Resource bundle for every label, tooltip, window title and message on this tab, including the
 * placeholder and "None" combo entries that the listeners compare against.
 */
private  static WAdminResource bundle = new WAdminResource(CubeUpdateGeneralTab.class);
  
  /**
   * Cube being updated, taken from the data model at construction; its table set supplies the
   * current load and drill tables and the star-schema flag.
   */
  private OLAPCube	olapCube ;

  private WATextField	repositoryFolder;
  private WATextField	currentSourceTable;
  private WAComboBox	newSourceTable;
  private WATextField	currentDrillTable;
  private WATextField	newDrillTable;
  private OLAPSchemaNewButton button;
	private Tree folder;
  
  private JCheckBox		addData;
  private JButton		browseFolder; 
  

  private JButton		selectSource;   
  private JButton		selectDrill;   

  private ChangeOLAPSchemaPanel olapSchema;
  /**
   * Enclosing wizard, cached by doDataExchange(false); the browse and combo listeners use it to
   * store and look up tables, so that call must come before any of them fire.
   */
  private CubeUpdateDesigner parent;
  private WATextField cubeName ;
	public String conditionState;
  private JRadioButton	terse;
  private JRadioButton	verbose;
  private JRadioButton	error;
  private ButtonGroup	missingKeys;
  private AddDataModel dataModel;
  /**
   * Set once in layoutWidgets before any widget is built; when false, addData, error, terse,
   * verbose and missingKeys are never created, so every use of them is guarded by this flag or
   * happens in a listener that only exists when it is true.
   */
  private boolean isStar;
  private JButton advancedOptions;
  private Integer originalIndexSortSize;// storing all the old values in case the cancel button in the Global
  private Integer originalConcurrent;// Options tab is pressed
  private Integer originalMaxThreads;
  /**
   * Name of the last real source table chosen, restored by AddDataListener when the add-data box
   * is checked again.
   */
  private String backUpTable;
  /**
   * True while the combo shows a real table rather than the placeholder or "None"; validateData
   * rejects a checked add-data box when this is false.
   */
  private boolean selectedTable;
  /**
   * Combo entries that BrowseButtonListener keeps when it rebuilds the combo: the cube's current
   * load table name, if it has one, and not the placeholder.
   */
  private List itemsInCombo;
  private LoadTable inputTable;
  /**
   * Held in a field so the same instance can be detached and reattached around changes the code
   * makes to the combo's items or selection.
   */
  private NewSourceTableListener sourceTableListener;

    public CubeUpdateGeneralTab(AddDataModel inputDataModel)
    {

      // The instruction text goes to the wizard-tab superclass; help product and topic tie the
      // page to its help entry.
      super(bundle.getString("CubeUpdate.General.Instructions.txt"));
      dataModel = inputDataModel;
      olapCube = dataModel.getOLAPCube();
      this.setHelpProduct("olapadmin");
      this.setHelpTopic("cube_update_general");
      
      this.setLayout(new GridBagLayout());
      layoutWidgets();


    }
    

	/**
	 * Returns the code text that the data model generates for the update. An OLAPException is
	 * reported through ExceptionHandler and an empty string is returned instead.
	 */
	public String createFinishString()
	{
		StringBuffer finishString = null;
		try{
		     finishString =(dataModel.generateAddDataCode(false));
	
		}catch(OLAPException oError)
	  	{
			ExceptionHandler.handleException(oError);
			return "";	
	    }
	
		
        return finishString.toString();
		
	}
    
    /**
     * Only the load direction (saveToModel false) does anything; the save direction is handled by
     * validateData, and the method returns true either way.
     */
    public boolean doDataExchange(boolean saveToModel)
    {
  	  if (saveToModel == false)
  	  {
	  	  try{
	 	    itemsInCombo = new ArrayList();
	  		parent = (CubeUpdateDesigner)getTopLevelAncestor();
	  		cubeName.setText(dataModel.getName());
	  		// Sends the panel's schema choice to the model and then sets the panel from the model,
	  		// so the panel shows whatever schema the model accepts.
	  		dataModel.setOLAPSchema(olapSchema.getSelectedOLAPSchema());
	  		olapSchema.setSelectedOLAPSchema(dataModel.getOLAPSchema());
	  		TableSet tableSet = olapCube.getTableSet();
	  		
	  		// set up load table
	  		inputTable = tableSet.getLoadTable();
	  		
	  		// Without a load table the current-source field is left as it is, and no table is
	  		// added to the combo or the wizard data below.
	  		if (inputTable != null)
	  			currentSourceTable.setText(ModelUtilities.generateTableName(inputTable.getTable()));
	  		
	  		// set up drill table
	  		ReachThruTable reachTable = tableSet.getReachThruTable();
	  		if (reachTable != null)
	  		{
	  			currentDrillTable.setText(ModelUtilities.generateTableName(reachTable.getTable()));
	  		}
	  		else
	  			currentDrillTable.setText(bundle.getString("Common.None.txt"));
	  		
	  		
	  		// The placeholder is always the first combo entry; NewSourceTableListener ignores it,
	  		// so it never sets an update table.
	  		newSourceTable.addItem(bundle.getString("CubeUpdate.General.NewSourceInitialValue.txt"));
	  		
	  		// Star-schema loads start with add-data checked and missing keys set to raise an
	  		// error.
	  		if(isStar == true)
	  		{
				addData.setSelected(true);
				error.setSelected(true);
			}
	  		
			if (inputTable != null)
			{
				String tableName = ModelUtilities.generateTableName(inputTable.getTable());
				// Registering the table under its display name lets NewSourceTableListener turn a
				// later combo selection back into the PhysicalTable.
				parent.addWizardData(tableName, inputTable.getTable());
				newSourceTable.addItem(tableName);
				itemsInCombo.add(tableName);
			}
	        folder = dataModel.getFolder();
	  		// The folder path is only informational here; if resolving it throws, the error is
	  		// reported, the field stays unchanged and the rest of the setup still runs.
	  		if(folder != null)
	  		{
	  				try{
						MdOMIUtil mdUtil = Workspace.getMdFactory().getOMIUtil();
						String pathURL = mdUtil.getObjectPath((MdObjectStore)folder.getObjectStore(),folder,false);
						repositoryFolder.setText(pathURL);
	  				}
	  				catch(MdException mdError)
	  				{
	  					ExceptionHandler.handleException(mdError);
	  				}
	  				catch(RemoteException re)
	  				{
	  					ExceptionHandler.handleException(re);
	  				}
	  				
	  		}
	  		
	        // An update type of 0 locks the cube's identity: name, schema, folder browsing and the
	        // new-schema button cannot be changed.
	        if(dataModel.getTypeOfUpdate() == 0)
			{
				cubeName.setEditable(false);
				olapSchema.setEnabled(false);
				browseFolder.setEnabled(false);
				button.setEnabled(false);
			 }
			else
			{
			 	cubeName.setEnabled(true);
			 	olapSchema.setEnabled(true);
			 	repositoryFolder.setEnabled(true);
			 }	
	  	  }catch(OLAPException oError)
	  	  {
	  		  ExceptionHandler.handleException(oError);
	      }
   }
      return true;
    }
 
    
    /**
     * Builds every widget in grid order: an identity panel at rows 0–2, the table panel at rows
     * 3–7, the star-only missing-key panel at row 8 and the advanced button at row 11.
     */
    protected void layoutWidgets()
    {
      // Paired with removeFromMetadataListener in saveSettingsAndCleanUp, which must run when the
      // tab is discarded.
      olapCube.getTableSet().addToMetadataListener();
      try{
          // The star flag must be known before the widgets below are created; if the check throws,
          // the error is reported and isStar stays false, so no star-only widgets exist.
          if (olapCube.getTableSet().isLoadStarSchema()){
              isStar =true;
          }
      } catch(OLAPException oError) {
        ExceptionHandler.handleException(oError);
      }
      
      JLabel labelCubeName	= new JLabel();
      cubeName = new WATextField(32);
      // Shows 32 columns but accepts up to 60 characters.
      cubeName.setMaxCharacters(60);
      cubeName.setName("outcubeNameField");
      labelCubeName.setName("outcubeNameLabel");
      VisualUtilities.setLabelTextAndMnemonic( labelCubeName, bundle.getString("CubeUpdate.General.cubename.control.label"));

      JPanel newcubePanel = new JPanel();
      newcubePanel.setLayout(new GridBagLayout());
      newcubePanel.add(labelCubeName,	new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST  , GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
      newcubePanel.add(cubeName	,new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST  , GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
       
      

      List cubes = new ArrayList();
      cubes.add(olapCube);
      // The schema panel is given a one-element array holding only this cube.
      olapSchema = new ChangeOLAPSchemaPanel(cubes.toArray());
      olapSchema.setName("CubeUpdateSchema");
      JLabel olapschemaLabel = new JLabel();
      olapschemaLabel.setName("cubeOlapschemaLabel");
      olapschemaLabel.setLabelFor( olapSchema );
      VisualUtilities.setLabelTextAndMnemonic( olapschemaLabel, bundle.getString("CubeUpdate.General.OLAPSchema.control.label"));
      newcubePanel.add( olapschemaLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
              GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 
              new Insets(5, 5, 5, 5), 0, 0));
      newcubePanel.add( olapSchema, new GridBagConstraints(1, 1, 2, 1, 1.0, 1.0,
              GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 
              new Insets(5, 5, 0, 5), 0, 0));
               

      // The new-schema button works on the same schema panel and cube, so a schema it creates can
      // be chosen in the panel.
      button = new OLAPSchemaNewButton(olapSchema,olapCube);
      
      

      newcubePanel.add( button, new GridBagConstraints(3, 1, 1, 1, 0.0, 0.0,
              GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 
              new Insets(5, 5, 5, 0), 0, 0));  
     
      JLabel labelCubeFolder	= new JLabel();
      repositoryFolder = new WATextField();
      repositoryFolder.setBehavior (2);
      repositoryFolder.setName("cubeRepositoryFolder");
      labelCubeFolder.setName("cubeRepositoryFolder");
      
      labelCubeFolder.setLabelFor( repositoryFolder );
       VisualUtilities.setLabelTextAndMnemonic( labelCubeFolder,	bundle.getString("CubeUpdate.General.Location.control.label"));
      
     browseFolder = new JButton();
      browseFolder.setName("newcuberepositoryfolder"); 
      browseFolder.setToolTipText(bundle.getString("CubeUpdate.General.NewLocation.tip"));
      VisualUtilities.setButtonTextAndMnemonic(browseFolder,bundle.getString("CubeUpdate.General.Select.action.label"));
      browseFolder.addActionListener(new SelectFolderButtonsListener());
     
      newcubePanel.add(labelCubeFolder,new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST  , GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
      newcubePanel.add(repositoryFolder,new GridBagConstraints(1, 2, 2, 1, 1.0, 1.0, GridBagConstraints.WEST  , GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
       
       newcubePanel.add(browseFolder,new GridBagConstraints(3, 2, 1, 1, 0.0, 0.0 , GridBagConstraints.WEST  , GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 0), 0, 0));
      
      
      newcubePanel.setBorder(new TitledBorder(""));
      // The identity panel spans three columns and stretches horizontally only, keeping it at the
      // top-left corner.
      this.add(newcubePanel,new GridBagConstraints(0, 0, 3, 3 , 1.0 ,0.0  , GridBagConstraints.NORTHWEST ,
      		GridBagConstraints.HORIZONTAL,  new Insets(5, 5, 5, 5), 0, 0));
      
      
      JPanel sourcePanel = new JPanel();
      sourcePanel.setLayout(new GridBagLayout());

      JLabel currentDataLabel	= new JLabel();
      currentDataLabel.setName("currentdatalabel");
      currentSourceTable = new WATextField();
      currentSourceTable.setBehavior(2);
      currentSourceTable.setName("currentSourceTable");
      currentDataLabel.setLabelFor( currentSourceTable );
      VisualUtilities.setLabelTextAndMnemonic( currentDataLabel,	bundle.getString("CubeUpdate.General.CurrentSource.control.label"));
      sourcePanel.add(currentDataLabel,new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST  , GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
      sourcePanel.add(currentSourceTable ,new GridBagConstraints(1, 0, 2, 1, 1.0, 0.0, GridBagConstraints.WEST  , GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));

      JLabel newDataLabel= new JLabel();
      newDataLabel.setName("newDatalabel");
      newSourceTable = new WAComboBox();
      newSourceTable.setName("newSourceTable");
      this.sourceTableListener = new NewSourceTableListener() ;
      newSourceTable.addActionListener(sourceTableListener);
      newDataLabel.setLabelFor( newSourceTable );
      VisualUtilities.setLabelTextAndMnemonic( newDataLabel,bundle.getString("CubeUpdate.General.NewSource.control.label"));
      
      sourcePanel.add(newDataLabel,new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST  , GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
      sourcePanel.add(newSourceTable,new GridBagConstraints(1, 1, 2, 1, 1.0, 0.0, GridBagConstraints.WEST  , GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));
      
                   
               
      selectSource = new JButton();
      selectSource.setName("UpdateSourcetable"); 
      selectSource.setToolTipText(bundle.getString("CubeUpdate.General.Select.Source.tip"));
      VisualUtilities.setButtonTextAndMnemonic(selectSource,bundle.getString("CubeUpdate.General.Select.Source.action.label"));
      // The source and drill buttons each get their own BrowseButtonListener, which tells them
      // apart by the event source.
      selectSource.addActionListener(new BrowseButtonListener());
      sourcePanel.add(selectSource,new GridBagConstraints(3, 1, 1, 1, 0.0, 0.0 , GridBagConstraints.WEST  , GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));

      
      // The add-data checkbox sits in row 2, directly under the new-source combo, and exists only
      // for star-schema loads.
      if (isStar == true)
      {
			addData = new JCheckBox();
			addData.setName("updateAddData");
			VisualUtilities.setButtonTextAndMnemonic(addData,bundle.getString("CubeUpdate.General.AddData.checkbox.label"));
			addData.addActionListener(new AddDataListener());
			sourcePanel.add(addData,new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0 , GridBagConstraints.WEST  , GridBagConstraints.HORIZONTAL, new Insets(0, 2, 5, 0), 0, 0));
      }

      JLabel currentDrillLabel	= new JLabel();
      currentDrillLabel.setName("currentdrilllabel");
      currentDrillTable = new WATextField();
      currentDrillTable.setBehavior(2);
      currentDrillTable.setName("currentDrillTable");
      currentDrillLabel.setLabelFor( currentDrillTable );
      VisualUtilities.setLabelTextAndMnemonic( currentDrillLabel,	bundle.getString("CubeUpdate.General.CurrentDrill.control.label"));
      // The 25-pixel top inset visually separates the drill-through rows from the source rows.
      sourcePanel.add(currentDrillLabel,new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST  , GridBagConstraints.HORIZONTAL, new Insets(25, 5, 5, 5), 0, 0));
      sourcePanel.add(currentDrillTable ,new GridBagConstraints(1, 3, 2, 1, 0.0, 0.0, GridBagConstraints.WEST  , GridBagConstraints.HORIZONTAL, new Insets(25, 5, 5, 5), 0, 0));

      JLabel newDrillLabel= new JLabel();
      newDrillLabel.setName("newDrilllabel");
      newDrillTable = new WATextField();
      newDrillTable.setName("newDrillTable");
      newDrillLabel.setLabelFor( newDrillTable );
      newDrillTable.setEditable(false);  // make it not editable
      VisualUtilities.setLabelTextAndMnemonic( newDrillLabel, bundle.getString("CubeUpdate.General.NewDrill.control.label"));
      sourcePanel.add(newDrillLabel,new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST  , GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
      sourcePanel.add(newDrillTable,new GridBagConstraints(1, 4, 2, 1, 1.0, 1.0, GridBagConstraints.WEST  , GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));

      selectDrill = new JButton();
      selectDrill.setName("UpdateDrilltable"); 
      selectDrill.setToolTipText(bundle.getString("CubeUpdate.General.Select.Drillthrough.tip"));
      VisualUtilities.setButtonTextAndMnemonic(selectDrill,bundle.getString("CubeUpdate.General.Select.Drillthrough.action.label"));
      selectDrill.addActionListener(new BrowseButtonListener());
      sourcePanel.add(selectDrill,new GridBagConstraints(3, 4, 1, 1, 0.0, 0.0 , GridBagConstraints.WEST  , GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
      
      this.add(sourcePanel,new GridBagConstraints(0, 3, 3, 5 , 1.0 ,0.0  , GridBagConstraints.NORTHWEST ,
      		GridBagConstraints.HORIZONTAL,  new Insets(5, 5, 5, 5), 0, 0));
      
      
      
      // Missing-key options appear only for star-schema loads; ERROR is preselected.
      if (isStar == true)
      {
		  JPanel panel = new JPanel();
		  panel.setLayout(new GridBagLayout());
		  JLabel missingKeysLabel = new JLabel(bundle.getString("CubeUpdate.General.MissingKeys.groupbox.title"));
		  error = new JRadioButton();
		  error.setActionCommand("ERROR");
		  error.setName("StarOptionsTabErrorRadio");
		  VisualUtilities.setButtonTextAndMnemonic(error, bundle.getString("CubeUpdate.General.KeyError.radio.label"));
		  terse = new JRadioButton();
		  terse.setActionCommand("TERSE");
		  terse.setName("StarOptionsTabTerseRadio");
		  VisualUtilities.setButtonTextAndMnemonic(terse, bundle.getString("CubeUpdate.General.Terse.radio.label"));
		  panel.add(missingKeysLabel,new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST  , GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		  panel.add( error, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST  , GridBagConstraints.NONE, new Insets(5, 25, 0, 5), 0, 0));
		  panel.add( terse, new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST  , GridBagConstraints.NONE, new Insets(5, 25, 0, 5), 0, 0));
		  verbose = new JRadioButton();
		  verbose.setActionCommand("VERBOSE");
		  verbose.setName("StarOptionsTabVerboseRadio");
		  VisualUtilities.setButtonTextAndMnemonic(verbose,bundle.getString("CubeUpdate.General.Verbose.radio.label"));
		  panel.add( verbose, new GridBagConstraints(0, 4, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST  , GridBagConstraints.NONE, new Insets(5, 25, 5, 5), 0, 0));
		  // Group the radio buttons.
		  missingKeys = new ButtonGroup();
		  missingKeys.add(error);
		  error.setSelected(true);
		  missingKeys.add(terse);
		  missingKeys.add(verbose);
		  this.add(panel,new GridBagConstraints(0, 8, 2, 3 , 0.0 ,0.0  , GridBagConstraints.NORTHWEST ,
				  GridBagConstraints.HORIZONTAL,  new Insets(5, 5, 5, 5), 0, 0));
  }

    advancedOptions = new JButton();
    advancedOptions.setName("UpdateGlobalOptions"); 
    advancedOptions.setToolTipText(bundle.getString("CubeUpdate.General.Advanced.tip"));
    VisualUtilities.setButtonTextAndMnemonic(advancedOptions,bundle.getString("CubeUpdate.General.Advanced.action.label"));
    advancedOptions.addActionListener(new globalOptionsListener());
		 // Weights of 1.0 on this last cell absorb the extra space, which keeps the panels above
		 // packed at the top.
		 this.add(advancedOptions,new GridBagConstraints(0, 11, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST  , GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
      
    }
    

    public void saveSettingsAndCleanUp()
    {
    	olapCube.getTableSet().removeFromMetadataListener();
      super.saveSettingsAndCleanUp();
    }


    /**
     * Returns false when there is no metadata-server connection, when add-data is checked without
     * a chosen table, or when the model's verification throws. The name and schema are written to
     * the model before the checks, so they stay updated even when validation fails.
     */
    public boolean validateData()
    {
        if ( !Utilities.isConnectedToMetadataServer(true)) {
            return false;
        }
       
        try{
          dataModel.setName(cubeName.getText());
          dataModel.setOLAPSchema(olapSchema.getSelectedOLAPSchema());  
          // addData is only read when isStar is true, because the checkbox is never created
          // otherwise.
          if(isStar == true){
              if (addData.isSelected() == true  && selectedTable == false)
              {
            	  MessageUtil.displayMessage(bundle.getString( "CubeUpdate.General.AddDataButNoTable.txt"),JOptionPane.ERROR_MESSAGE);
            	  return false;}
          }
       
          // Both verifications report problems by throwing OLAPException, which the catch below
          // reports and turns into false.
          dataModel.verifyNameSchemaFolder();
          dataModel.verifySource();
          
          // The missing-key choice is copied only after both verifications pass; the strings match
          // the action commands set on the radio buttons.
          if (isStar == true)
          {
			if (error.isSelected())
				dataModel.setHandleMissingKeys("ERROR");
			else if (terse.isSelected())
				dataModel.setHandleMissingKeys("TERSE");
			else if (verbose.isSelected())
				dataModel.setHandleMissingKeys("VERBOSE");
          }
        }catch (OLAPException oERROR)
	    {
	  	  ExceptionHandler.handleException(oERROR);
	  	  return false;
	    }
        return true;
    }	
    

    /**
     * Handles combo selections made by the user. A real table name is looked up in the wizard
     * data, set as the model's update table, and its stored options (key name + "OPTIONS") are
     * applied when they are not blank. Choosing the placeholder or "None" clears selectedTable
     * without touching the model.
     */
    private class NewSourceTableListener implements ActionListener {
  	  public void actionPerformed( ActionEvent event )   {
  		  String selected = (String)newSourceTable.getSelectedItem();
  		  if (selected != null && !selected.equals(bundle.getString("CubeUpdate.General.NewSourceInitialValue.txt"))
  				  && !selected.equals(bundle.getString("Common.None.txt")))
  		  {
  			  backUpTable = (String)newSourceTable.getSelectedItem();
  	            try {
	      				PhysicalTable table = (PhysicalTable)parent.getWizardData(backUpTable);
	      				dataModel.setUpdateTable(table);
	      				String options = (String)parent.getWizardData(backUpTable + "OPTIONS");
	      				if (!ModelUtilities.isBlank(options))
	      					dataModel.setUpdateTableOptions(options);
  				  } catch(OLAPException oError) {
  					  ExceptionHandler.handleException(oError);
  	              }
  			  // selectedTable becomes true even when the model update above threw and was only
  			  // reported.
  			  selectedTable = true;
  		  }
  		  else{
  			  selectedTable = false;
  		  }
			  
  	  } 
    }
    
    /**
     * Opens the table chooser for the source or the drill-through table. The chooser is given the
     * data model, and afterwards the chosen table's name and options are read back from that
     * model.
     */
    private class BrowseButtonListener implements ActionListener   {
  	  public void actionPerformed( ActionEvent event )   {
  		if (Utilities.isConnectedToMetadataServer(true)) {
  			String windowTitle;
  			boolean inputDataSource = true;  			
  			
  			if (event.getSource().equals(selectSource))
  				windowTitle = bundle.getString("CubeUpdate.SelectTable.window.title");
  			else {
  				inputDataSource = false;
  				windowTitle = bundle.getString("CubeUpdate.SelectDrillTable.window.title");
  			}
  			
  			CubeUpdateTableDialog browseDialog = new CubeUpdateTableDialog(parent, windowTitle, 
  					dataModel, inputDataSource);
  			browseDialog.show();
  		
  			// 2 means the dialog was cancelled
  			if (browseDialog.getReturnValue() == 2)
  				return;
  			
  			PhysicalTable currentlySelectedTable = browseDialog.getTable();
  			
  			try {
  				if (currentlySelectedTable != null) {
  					if (inputDataSource == true)
  					{
  						String tableName = dataModel.getUpdateTableName();
  						// Storing the table and its options under the name, and under the name +
  						// "OPTIONS", lets NewSourceTableListener restore both if the user picks
  						// this name from the combo again later.
  						parent.addWizardData(tableName, dataModel.getUpdateTable());
  						parent.addWizardData(tableName + "OPTIONS", dataModel.getUpdateTableOptions());
  						// The listener is detached while the combo is rebuilt, so removeAllItems,
  						// addItems and setSelectedItem do not fire it with intermediate
  						// selections; selectedTable and backUpTable are then set directly.
  						newSourceTable.removeActionListener(sourceTableListener);
  						newSourceTable.removeAllItems();
  						newSourceTable.addItems(itemsInCombo);
  						
  						// Prevents a duplicate entry when the chosen table is the cube's current
  						// load table, which itemsInCombo already holds.
  						if (!itemsInCombo.contains(tableName))
  							newSourceTable.addItem(tableName);
  						
  						newSourceTable.setSelectedItem(tableName);
  						newSourceTable.addActionListener(sourceTableListener);
  						selectedTable = true;
  						backUpTable = tableName;
  					}
  					else {
  						newDrillTable.setText(dataModel.getDrillTableName());
  					}
  				}	
  				else {
  					// With no table returned, the combo resets to "None" for star loads or to the
  					// placeholder otherwise; the listener is attached, so that selection clears
  					// selectedTable.
  					if (inputDataSource == true) {
  						if(isStar == true)
  							newSourceTable.setSelectedItem(bundle.getString("Common.None.txt"));
  						else
  							newSourceTable.setSelectedItem(bundle.getString("CubeUpdate.General.NewSourceInitialValue.txt"));
  					}
  					else {
						// For the drill table, the model's name is shown only if it differs from
						// the current drill table; otherwise the new-drill field is blanked with a
						// single space.
						String nameOfCurrentTable = dataModel.getDrillTableName();
						String nameOfOldTable = currentDrillTable.getText();
						if (nameOfOldTable != null && !nameOfOldTable.equals(nameOfCurrentTable))
							newDrillTable.setText(dataModel.getDrillTableName());
						else 
							newDrillTable.setText(" ");
  					} 						
  				}
	  		} catch( OLAPException oError ) {
			  		 ExceptionHandler.handleException( oError );
			  }
  		}
  		   
  		
  	  }
    }
    
    /**
     * Opens the performance-options dialog with the cube's original index sort size, concurrency
     * and thread limit.
     */
    private class globalOptionsListener implements ActionListener   {
  	  public void actionPerformed( ActionEvent event )   {
  		   try{
  			   
  			 // Each original is read only on the first click, so later clicks still pass the
  			 // values from before any edits made in the dialog.
  			 if (originalIndexSortSize == null)
  			  originalIndexSortSize = olapCube.getPerformanceOptionIndexSortSize();
  		  	  if (originalConcurrent == null)
  		  	  originalConcurrent = olapCube.getPerformanceOptionConcurrent();
  	  	      if (originalMaxThreads == null)
  	  	      originalMaxThreads = olapCube.getPerformanceOptionMaxThreads();
  	  	        	
  			    GeneralAdvancedDialog optionsDialog = new GeneralAdvancedDialog(olapCube,originalIndexSortSize,originalConcurrent,originalMaxThreads);
				optionsDialog.show();
           }catch( OLAPException ERROR )
			   {
			  	 ExceptionHandler.handleException(ERROR);
			   } 
  	  
  	  
  	  }
    }
    
    /**
     * Toggles whether new data is added for a star-schema load. Checking re-enables the source
     * controls and restores backUpTable or the placeholder; unchecking disables them and shows
     * "None". The listener is detached throughout, so toggling changes neither selectedTable nor
     * the model's update table. Example: after browsing to table T, unchecking shows "None" and
     * rechecking shows T again.
     */
    private class AddDataListener implements ActionListener   {
    	  public void actionPerformed( ActionEvent event )   {
    		  newSourceTable.removeActionListener(sourceTableListener);
    		if (addData.isSelected() == true)
			{
				newSourceTable.setEnabled(true);
				selectSource.setEnabled(true);
				
				if (backUpTable != null)
				{
					newSourceTable.setSelectedItem(backUpTable);
				}
				else
				{
					// The placeholder may have been dropped when BrowseButtonListener rebuilt the
					// combo, so it is added back if missing before it is selected.
					boolean found = isObjectInComboBox(bundle.getString("CubeUpdate.General.NewSourceInitialValue.txt"));
					if (!found)
	  					newSourceTable.addItem(bundle.getString("CubeUpdate.General.NewSourceInitialValue.txt"));
					newSourceTable.setSelectedItem(bundle.getString("CubeUpdate.General.NewSourceInitialValue.txt"));
					
				}
			}
			else
			{
					newSourceTable.setEnabled(false);
					selectSource.setEnabled(false);
	  				// "None" is only added the first time the box is unchecked; after that it is
	  				// found and just selected.
	  				boolean found = isObjectInComboBox(bundle.getString("Common.None.txt"));
	  				if (!found)
	  					newSourceTable.addItem(bundle.getString("Common.None.txt"));
	  				newSourceTable.setSelectedItem(bundle.getString("Common.None.txt"));
			}
			newSourceTable.addActionListener(sourceTableListener);
		}
    }  
  
	    /**
	     * Lets the user pick one existing repository folder and stores it as the cube's folder.
	     */
	    private class SelectFolderButtonsListener implements ActionListener
	  	{
	  		 
	  			public void actionPerformed(ActionEvent event)
	  			{
	  				
	  
	  				if (Utilities.isConnectedToMetadataServer(true)) {

	  					InformationServicesSelectorPanel panel = new InformationServicesSelectorPanel(null, Workspace.getWorkspace().getUserContext(), null, true);
	  					panel.setSelectionMode(BaseRemoteFileSelectorPanel.DIRECTORIES_ONLY);
	  					panel.setMultiSelectionEnabled(false);
	  					
	  					// The dialog is modal, so the cancel check below runs only after the user
	  					// has closed it.
	  					RemoteFileSelectorDialog dialog = new RemoteFileSelectorDialog(Workspace.getWorkspace(), bundle.getString("CubeUpdate.General.SelectFolder.window.title"), true, JFileChooser.CUSTOM_DIALOG, panel);
	  					dialog.setAllowNonExistentSelections(false);
	  					dialog.setVisible(true);
	  					
	  					if (panel.isCancelled() == false) {
	  						try {
	  							List lreturnedItems = new ArrayList();
	  							lreturnedItems = panel.getReturnedInformation(true);
	  							if (lreturnedItems != null && !lreturnedItems.isEmpty()) {
			  						// Only the first returned item is used; its text is treated as
			  						// a path and resolved through the information service to the
			  						// repository Tree.
			  						String path = lreturnedItems.get(0).toString();
			  						PathUrl pathUrl = new PathUrl(path);
			  						if (pathUrl != null) {			    							
			  							MetadataInterface metadataObject = Workspace.getWorkspace().getInformationService().getObjectByPath(Workspace.getWorkspace().getUserContext(), pathUrl);
			  							// The folder field is overwritten before the null check;
			  							// the text field and the model change only when a folder
			  							// was resolved.
			  							folder = (Tree)metadataObject.getRepositoryEntity();
			  							MdOMIUtil mdUtil = Workspace.getMdFactory().getOMIUtil();
			  							
			  							if(folder != null) {
											String pathFolder = mdUtil.getObjectPath((MdObjectStore)folder.getObjectStore(),folder,false);
											repositoryFolder.setText(pathFolder);
											dataModel.setFolder(folder);
			  							}
			  						}
	  							}
	  					}
	  					catch(MdException e)
	  					{
	  						ExceptionHandler.handleException(e);				
	  					} 
	  					catch(RemoteException e) 
	  					{
	  						ExceptionHandler.handleException(e);				
	  					} catch (ServiceException e) {
	  					    ExceptionHandler.handleException(e);                
	                    }
	  					
	  			
	  				}
	  			}
	  		}
	  			
	  	}
    
    /**
     * Linear scan of the combo's model for an entry equal to text; text must not be null, while
     * null entries are simply skipped as unequal.
     */
    private boolean isObjectInComboBox(String text)
    {
    	  boolean found = false;
    	  ComboBoxModel comboBoxDataModel = newSourceTable.getModel();
    	  for (int i=0; i < comboBoxDataModel.getSize(); i++)
    	  {
    		  if (text.equals(comboBoxDataModel.getElementAt(i)))
    		  {
    			  found = true;
    			  break;
    		  }
    	  }
    	  
    	  return found;
      }
    
}
