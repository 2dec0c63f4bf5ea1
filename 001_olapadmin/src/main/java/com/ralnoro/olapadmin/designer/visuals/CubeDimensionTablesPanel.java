/*
 * Lets the user choose the cube's dimension tables in a PhysicalTableSelector tree. The tree hides
 * the load table and starts with the current dimension tables selected. Loading the page rebuilds
 * the tree only when the multi-language setting, the load table or the selected languages differ
 * from the snapshot kept by the last build. Leaving by Next or Back checks whether deselected
 * tables are still used by cube dimensions; once the user confirms, those dimensions are deleted,
 * aggregation levels are reset, and the dimension-table list is refilled from the selection.
 * layoutWidgets must run before doDataExchange, and initialize before validation.
 */
package com.ralnoro.olapadmin.designer.visuals;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.olapadmin.designer.model.AggregationSet;
import com.ralnoro.olapadmin.designer.model.DimensionSet;
import com.ralnoro.olapadmin.designer.model.DimensionTable;
import com.ralnoro.olapadmin.designer.model.LanguageSet;
import com.ralnoro.olapadmin.designer.model.OLAPCube;
import com.ralnoro.olapadmin.designer.model.OLAPDimension;
import com.ralnoro.olapadmin.designer.model.OLAPException;
import com.ralnoro.olapadmin.designer.model.OLAPList;
import com.ralnoro.olapadmin.designer.model.TableSet;
import com.ralnoro.olapadmin.utilities.ExceptionHandler;
import com.ralnoro.olapadmin.utilities.Utilities;
import com.ralnoro.olapadmin.utilities.studio.PhysicalTableSelector;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsDescriptionWizardTab;

import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

public class CubeDimensionTablesPanel extends WAPanel
{
	private static final long serialVersionUID = 1L;
	private static WAdminResource bundle = new WAdminResource(CubeDimensionTablesPanel.class);

	/**
	 * Built in layoutWidgets; it stays null if the language set cannot be read.
	 */
	private PhysicalTableSelector tree;
	private OLAPCube olapCube;
	/**
	 * Set by initialize from the dimension set, and refilled on each validation that gets past the
	 * deletion check.
	 */
	private OLAPList dimensionTables;
	/**
	 * Cube dimensions found on deselected tables during the last validation; the list is created
	 * lazily and cleared each time.
	 */
	private List deletedDimensions;
	
	private LanguageSet languageSet;
	private DimensionSet dimensionSet;
	private TableSet tableSet;
	private boolean isMultiLanguage;
	private boolean initialized;
	/**
	 * previousMLSStatus, previousPhysicalLoadTable and initialLanguages record the state the tree
	 * was last built for, and doDataExchange compares against them.
	 */
	private boolean previousMLSStatus;
	private PhysicalTable previousPhysicalLoadTable;
	private List initialLanguages;
	private List currentListOfLanguages;
	private boolean languagesChanged;
	/**
	 * One-shot flag: when set, the next validation that finds affected dimensions records their
	 * table names instead of prompting.
	 */
	private boolean checkFinish;
	/**
	 * Table names with a leading space, separated by commas, e.g. " T1, T2"; null until recorded.
	 */
	private String finishDeletedTables;
	
	/**
	 * Creates the panel for selecting the cube's dimension tables.
	 */
	public CubeDimensionTablesPanel(OLAPCube inputOLAPCube)
	{
		super();
		olapCube = inputOLAPCube;
		setLayout(new GridBagLayout());
		tableSet = olapCube.getTableSet();
		// Must exist before any data exchange compares the snapshot or refills it.
		initialLanguages = new ArrayList();
		layoutWidgets();
	}
	
	public String getDeletedTables()
	{
		return finishDeletedTables;
	}
	
	/**
	 * Only the load direction does work; the selection is written back by validateTables instead.
	 * Returns true in every case, even after an error.
	 */
	public boolean doDataExchange(boolean saveToModel)
	{
		if (!saveToModel)
		{
			try
			{
				isMultiLanguage = languageSet.isCubeMultipleLanguageSupported();
				// The first visit builds the tree contents from the model.
				if (!initialized)
				  this.initialize();
				PhysicalTable currentPhysicalTable = tableSet.getLoadTable().getTable();
				// A change in the selected locales is copied into the snapshot and flagged, so the
				// check below rebuilds the tree.
				if (currentListOfLanguages != null && !currentListOfLanguages.equals(initialLanguages))
				{
					languagesChanged = true;
					initialLanguages.clear();
					initialLanguages.addAll(currentListOfLanguages);
				}
				// Load tables are compared by reference. Example: after the user goes back and
				// picks another load table, the tree is repopulated in the current language mode
				// and its selections are cleared. initialize then re-marks the model's tables and
				// excludes the new load table, and the snapshots are updated so the next visit
				// does not rebuild again.
				if (previousMLSStatus != isMultiLanguage ||
				     currentPhysicalTable != previousPhysicalLoadTable || languagesChanged)
				{   
					tree.setMLS(isMultiLanguage);
					tree.clearAndPopulate();
					tree.clearTreeSelections();
					this.initialize();
					languagesChanged = false;
					previousPhysicalLoadTable = currentPhysicalTable;
					previousMLSStatus = isMultiLanguage; 
			    }
			}
			catch (OLAPException oError)
			{
				ExceptionHandler.handleException(oError);
			}
		}
		
		return true;
	}

	/**
	 * Does nothing unless connected to the metadata server; in that case initialized stays false
	 * and dimensionTables keeps its old value.
	 */
	protected void initialize()
	{
		// Populate dimension tables
		if (Utilities.isConnectedToMetadataServer(true))
		{
  		try 
		{
		  // Set first, so an error part way through still counts as initialized and the
		  // first-visit check does not retry.
		  initialized = true;
  		  dimensionSet = olapCube.getDimensionSet();
		  dimensionTables = dimensionSet.getTables();
		  List physicalTables = new ArrayList();
		  List excludeTable = new ArrayList();              
              // The physical tables of the existing dimension tables become the tree's initial
              // selection.
              int size = dimensionTables.size(); 
		  for (int i = 0; i < size; i++) 
		  {
			  DimensionTable dimTable = (DimensionTable) dimensionTables.get(i);
			  physicalTables.add(dimTable.getTable());
		  }  
	      currentListOfLanguages = languageSet.getSelectedLocales();
		  // The snapshot is cleared before it is refilled, so a rebuild leaves no duplicate
		  // entries in initialLanguages.
		  initialLanguages.clear();
		  initialLanguages.addAll(currentListOfLanguages);
		  previousPhysicalLoadTable = tableSet.getLoadTable().getTable();
		  PhysicalTable loadTable = tableSet.getLoadTable().getTable();
          String id = loadTable.getId();    
          excludeTable.add(id);
		  // Clearing old exclusions first means only the current load table is hidden after a
		  // rebuild, so it cannot be picked as a dimension table.
		  tree.removeExclusionTables();
          tree.setExclusionTables(excludeTable);
		  tree.initializeSelectedTables(physicalTables);
          // populateStore loads the tree's store and moveDataToView shows it, both under a wait
          // cursor.
          setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
          tree.populateStore();
		  tree.moveDataToView();
		  setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR)); 
		  // The direct parent must be a WsDescriptionWizardTab. Its description switches to the
		  // multi-language text when the cube supports several languages.
		  WsDescriptionWizardTab parentTab =  (WsDescriptionWizardTab) getParent();
		  if (isMultiLanguage)
			parentTab.setDescription(bundle.getString("CubeDesigner.DimensionTables.MLSinstruct.txt"));
		  else
			parentTab.setDescription(bundle.getString("CubeDesigner.DimensionTables.instruct.txt"));
	  }
			catch (MdException mdError)
			{
				// Metadata errors are wrapped as severe OLAP exceptions before they are reported.
				ExceptionHandler.handleException(new OLAPException(mdError.getLocalizedMessage(), mdError, OLAPException.SEVERE));
		  }
  		catch (RemoteException re)
  		{
  		    Workspace.handleRemoteException(re);
  		}
		  catch (OLAPException OLAPError)
		  {
			ExceptionHandler.handleException(OLAPError);
		  }
		}
	}
	
	public void onBack()
	{
	   // Runs the same check as Next, and its result is discarded.
	   validateTables("Back");
	}
	
	public void setDeletedTables(String listOfDeletedTables)
	{
		finishDeletedTables = listOfDeletedTables;
	}
	
	public void setCheckFinish(boolean finish)
	{
		checkFinish = finish;
	}
	
	//based on the given list of table, find what are the tables unchecked
	//if the unchecked table was referenced as a dimension table, return false and tell the user
	private boolean validateTables(String backOrNext)
	{
		// When not connected, returns false without changing anything.
		if (!Utilities.isConnectedToMetadataServer(true))
		  return false;
		List tables = tree.getSelectedTables();       
		// Relies on initialize having set dimensionTables. When that list is empty, only the
		// rebuild below runs.
		if (dimensionTables.size() > 0)
		{
		  // See if any of the dimension tables were de-selected.
		  String listOfTablesDeleted = "";
		  List checkingDimensionTables = new ArrayList();
		  try
		  {
		      int size = dimensionTables.size(); 
		      for (int i = 0; i < size; i++)
		      {
		        DimensionTable currentDimensionTable = (DimensionTable) dimensionTables.get(i);
		        // The load table is excluded from the tree and never appears selected, so skipping
		        // it keeps it from counting as deselected.
		        if (!currentDimensionTable.isLoadTable())
		        {
		          PhysicalTable table = currentDimensionTable.getTable();
		          // A null selection counts every non-load dimension table as deselected.
		          if (tables != null)
		          {
			        if (tables.indexOf(table) == -1) //tables from the tree do not contain currentDimensionTable
			          checkingDimensionTables.add(currentDimensionTable);
		          }
		          else
			        checkingDimensionTables.add(currentDimensionTable);
		        }
		      }
		  }
		  catch (OLAPException oError)
		  {
			ExceptionHandler.handleException(oError);
		  }
		  // Worked example: dimensions A and B on table T1 and C on T2, with both tables
		  // deselected, give deletedDimensions [A, B, C] and the text " T1, T2". T1 is appended
		  // only once because the text already contains it. The singular message is chosen only
		  // when exactly one dimension is affected, whatever the table count.
		  if (checkingDimensionTables.size() > 0)
		  {
		    if (deletedDimensions == null)
		      deletedDimensions = new ArrayList();
		  
		    deletedDimensions.clear();
		    OLAPList allDimensions = null;
		    try 
		    {
			  allDimensions = dimensionSet.getCubeDimensions();
              int size = allDimensions.size(); 
			  for (int i = 0; i < size; i++)
			  {
				  OLAPDimension dimension = (OLAPDimension) allDimensions.get(i);
				  DimensionTable dimensionTable = dimension.getTable();
				  String name = dimensionTable.getSASTableName();
				  if (checkingDimensionTables.indexOf(dimensionTable) > -1)
				  {
					  if (listOfTablesDeleted.indexOf(name) < 0)
					  {
						  if (deletedDimensions.isEmpty())
							listOfTablesDeleted = listOfTablesDeleted + " " + name; 
						  else
							listOfTablesDeleted = listOfTablesDeleted + "," + " " + name;
					  }
					  deletedDimensions.add(dimension);
				  }
			  } 
			}
			catch(OLAPException OLAPError1)
			{
				return ExceptionHandler.handleException(OLAPError1);
			}
		    String errorMessage = null;
		    if (deletedDimensions.size() == 1)
		      errorMessage = bundle.formatString("CubeDesigner.DimensionTables.Delete.txt", listOfTablesDeleted);
		    else
		      errorMessage = bundle.formatString("CubeDesigner.DimensionTables.Delete.Multiple.txt", listOfTablesDeleted);
		    
		    // Empty when no cube dimension uses a deselected table; then no prompt appears and the
		    // list is simply rebuilt.
		    if (listOfTablesDeleted.length() > 0)
		    {  
		      // With checkFinish set, nothing is deleted: the names are stored for
		      // getDeletedTables, the flag is cleared, and false is returned.
		      if (checkFinish)
		      {
			    setDeletedTables(listOfTablesDeleted);
			    checkFinish = false;
			    return false;
		      }
		   
		      // Ask the user to confirm deleting the dimensions (an OK/Cancel question).
		      int option = MessageUtil.displayMessage(errorMessage, JOptionPane.WARNING_MESSAGE, JOptionPane.OK_CANCEL_OPTION);		      
		    	// OK is taken as the yes answer.
		    	boolean confirmation = (option == JOptionPane.OK_OPTION);
		    	// Any answer other than OK keeps every dimension and returns false.
		    	if(!(confirmation | confirmation)) 
		    	{
		    		return false;  	
		    	}
		    	else {
		    		// Set global variable correctly.
		    		WAWizardDialog parent = (WAWizardDialog) getTopLevelAncestor();
		    		// Records in the wizard's shared data that the table selection changed; the
		    		// top-level ancestor must be a WAWizardDialog.
		    		parent.addWizardData("TABLECHANGED", "YES");
                  for (int t = 0; t < deletedDimensions.size(); t++)
                  {
                      OLAPDimension deleteDimension = (OLAPDimension) deletedDimensions.get(t);
                      try
                      {
                        // A failure stops the loop and returns the handler's result, which leaves
                        // the later dimensions undeleted and the list not rebuilt.
                        deleteDimension.delete();
                      }
                      catch(OLAPException oError)
                      {
                        return ExceptionHandler.handleException(oError);
                      }
                  }
		    	  try
		    	  {
		    	  	// Reached only after all deletions succeed; with no aggregations, nothing is
		    	  	// reset.
		    	  	AggregationSet aggregationSet = olapCube.getAggregationSet();
		    	  	if(aggregationSet.getAggregations().size() > 0)
		    	  	{
		    	  		// Set the recalculate flag and clear out the aggregation levels
		    	  		aggregationSet.setResetLevels(true);
		    	  		aggregationSet.resetLevels();
		    	  	}
		    	  }
		    	 catch (OLAPException OLAPError2)
                 {
		    	   return ExceptionHandler.handleException(OLAPError2);
                 }
		    	}
		    }
		  }       
        }
        // Each selected physical table is mapped to its DimensionTable through the table set and
        // appended in selection order.
        if (tables != null) 
        {
            // Clear existing dimension tables.  There may be some modifications to the tree.
            dimensionTables.clear();
            int size = tables.size();
            for (int t = 0; t < size; t++) 
            {
                PhysicalTable phyTable = (PhysicalTable) tables.get(t);
                try 
                {
                	DimensionTable dimTable = tableSet.getDimensionTable(phyTable);
                    dimensionTables.add(dimTable);
                }
                catch (OLAPException OLAPError2)
                {
                   // A failure here leaves the list holding only the tables added so far.
                   return ExceptionHandler.handleException(OLAPError2);
                }
            }
        } 
        else 
        {
            // No tables selected: clear the dimension tables.
            dimensionTables.clear();
        }
		return true;
	}
	
	public void saveSettingsAndCleanUp()
	{
		tree.saveSettingsAndCleanUp();
	}
	
	public boolean validateData()
	{
		// Moving forward is allowed only when the table check passes.
		if (!this.validateTables("Next"))
		{
			return false;
		}

		return true;
	}
	
	//Method where the components are handled
    protected void layoutWidgets() 
      {
     	try 
     	{
	   	   // languageSet is kept for doDataExchange and initialize. Seeding previousMLSStatus here
	   	   // means the first data exchange rebuilds only if the setting changes later.
	   	   languageSet = olapCube.getLanguageSet();
		   isMultiLanguage = languageSet.isCubeMultipleLanguageSupported();
		   previousMLSStatus = isMultiLanguage;
		   // The two selector constructions differ only in the fifth argument, which follows the
		   // multi-language setting.
		   if (isMultiLanguage)
		     tree = new PhysicalTableSelector(olapCube, -1, true, false, true, false, false);
		   else
		     tree = new PhysicalTableSelector(olapCube, -1, true, false, false, false, false);
		   tree.setName("DimensionTablesSelection");
		   add(tree, new GridBagConstraints(0, 0, 3, 3, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));	   
		}
		catch (OLAPException oError)
		{
			// On failure the error is reported and no tree is added.
			ExceptionHandler.handleException(oError);
		}
      }
}
