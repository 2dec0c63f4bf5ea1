/*
 * Builds a modal dialog for mapping a physical table into a cube as its load table, with one tab
 * for each part of the cube that needs a mapping. The constructor decides which tabs to add from
 * the cube's state: levels when any dimension is not a star dimension, measures in every case,
 * member properties when the full and star-schema property lists differ in size, and fact keys
 * when the table set loads a star schema. On OK each tab that was created writes its settings back
 * to the cube model, but only when the load table reports a non-empty mapped message. Model errors
 * go to the shared exception handler and do not keep the dialog open.
 */
package com.ralnoro.olapadmin.designer.visuals;

import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.olapadmin.designer.model.AbstractOLAPModel;
import com.ralnoro.olapadmin.designer.model.DimensionSet;
import com.ralnoro.olapadmin.designer.model.LoadTable;
import com.ralnoro.olapadmin.designer.model.OLAPCube;
import com.ralnoro.olapadmin.designer.model.OLAPDimension;
import com.ralnoro.olapadmin.designer.model.OLAPException;
import com.ralnoro.olapadmin.designer.model.OLAPList;
import com.ralnoro.olapadmin.designer.model.OLAPMemberPropertySet;
import com.ralnoro.olapadmin.designer.model.TableSet;
import com.ralnoro.olapadmin.utilities.ExceptionHandler;
import com.ralnoro.workspace.WAPropertyDialog;
import com.ralnoro.workspace.WAdminResource;

import java.awt.Dialog;
import java.util.List;

/**
 * Dialog to map a new Load Table.
 */
public class CubeLoadTableMapDialog extends WAPropertyDialog 
{
	private static final long serialVersionUID = 1L;
	private static WAdminResource bundle = new WAdminResource(CubeLoadTableMapDialog.class);
    /**
     * Cube the dialog edits, cast from the model argument; the constructor reads its dimension,
     * measure, property and table sets, and onOK reads its load table.
     */
    private OLAPCube owningCube;
    private PhysicalTable mappedTable;
    
    /**
     * The levels, member properties and fact keys fields stay null when their tabs are skipped;
     * onOK checks those three for null before saving.
     */
    private MapLoadTableLevelsTab mapLoadTableLevelsTab;
    private MapLoadTableMeasuresTab mapLoadTableMeasuresTab; 
    private MapLoadTableOLAPMemberPropertiesTab mapLoadTableMemberPropertiesTab; 
    private MapLoadTableFactKeysTab mapLoadTableFactKeysTab;

    
    /**
     * Constructor
     * @param owner parent dialog
     * @param inputObject owning cube model
     * @param inputMappedTable mapped table metadata
     */
    public CubeLoadTableMapDialog(Dialog owner, AbstractOLAPModel inputObject, PhysicalTable inputMappedTable)
    {
        super(owner, bundle.getString("CubeDesigner.MapLoadTable.title.txt"), true);
 
        owningCube = (OLAPCube)inputObject;
        mappedTable = inputMappedTable;

        try 
        { 
        	DimensionSet dimensionSet = owningCube.getDimensionSet(); 
        	boolean addLevelTab = false;
     		// Scans the dimensions from last to first and stops at the first non-star one, so
     		// addLevelTab ends true exactly when at least one dimension is not a star dimension;
     		// an empty list leaves it false.
     		List dimensions = dimensionSet.getAllCubeDimensions();
     		int i = dimensions.size()-1;
     		while (i>=0 && !addLevelTab)
     		{
     			OLAPDimension dimension = (OLAPDimension)dimensions.get(i);
     			addLevelTab = !dimension.isStarDimension();
     			i--;
     		}
            
     		//if any non-star dimensions add levels tab.
     		if (addLevelTab)
     		{
     			this.mapLoadTableLevelsTab = new MapLoadTableLevelsTab(this.owningCube, this.mappedTable);
     			this.mapLoadTableLevelsTab.setName("mapLevelsTab"); 
     			addTab(bundle.getString("MapLoadTable.Levels.tab.txt"), this.mapLoadTableLevelsTab);
     		}

     		
     		this.mapLoadTableMeasuresTab = new MapLoadTableMeasuresTab(this.owningCube.getMeasureSet(), this.mappedTable);
     		this.mapLoadTableMeasuresTab.setName("mapMeasuresTab"); 
     		addTab(bundle.getString("MapLoadTable.Measures.tab.txt"), this.mapLoadTableMeasuresTab);
     		
     		OLAPMemberPropertySet propertySet = owningCube.getOLAPMemberPropertySet();
     		OLAPList properties = propertySet.getOLAPProperties();
     		OLAPList starSchemaProperties = propertySet.getStarSchemaProperties();

     		// The tab is added only when the two lists differ in size: 5 properties with 3
     		// star-schema ones adds it, while 4 and 4 does not.
     		if (properties.size() != starSchemaProperties.size())
     		{
     			this.mapLoadTableMemberPropertiesTab = new MapLoadTableOLAPMemberPropertiesTab(propertySet, this.mappedTable);
     			this.mapLoadTableMeasuresTab.setName("mapMeasuresTab"); 
     			addTab(bundle.getString("MapLoadTable.MemberProperties.tab.txt"), this.mapLoadTableMemberPropertiesTab);
     		}
     		
     		TableSet tableSet = owningCube.getTableSet();
     		// The fact keys tab is shown only for a star-schema load, and it is given the cube's
     		// dimension set, fetched again here.
     		if (tableSet.isLoadStarSchema())
     		{
     			this.mapLoadTableFactKeysTab = new MapLoadTableFactKeysTab(owningCube.getDimensionSet(), this.mappedTable);
     			this.mapLoadTableFactKeysTab.setName("mapFactKeysTab"); 
     			addTab(bundle.getString("MapLoadTable.FactKeys.tab.txt"), this.mapLoadTableFactKeysTab);
     		}
     	
            setHelpProduct("olapadmin");
            setHelpTopic("cd_map_new_table");
        } 
        catch (OLAPException error)
        {
            // An OLAPException stops construction at that step: tabs already added stay, later
            // tabs are missing and the help topic is never set.
            ExceptionHandler.handleException(error);
        }
    }
    
    @Override
    protected void initialize()
    {
        super.initialize();
    }
    
    /**
     * Processes state change of dialog.
     * 
     * @return <code>true</code> OK, <code>false</code> to prevent closing.
     */
    @Override
    protected boolean onOK()
    {
        try
        {
            // Tabs write to the model only when the load table's mapped message is non-empty; with
            // an empty message OK closes without saving anything.
            LoadTable loadTable = owningCube.getTableSet().getLoadTable();            	
            StringBuffer mappedMessage = loadTable.getMappedMessage();
            
            if (mappedMessage.length()>0)
            {  
	            // The measures tab is saved first and without a null check; the other three are
	            // saved only if the constructor created them.
	            this.mapLoadTableMeasuresTab.saveToModel();
	        	if (this.mapLoadTableLevelsTab != null)
	            	this.mapLoadTableLevelsTab.saveToModel();
	        	if (this.mapLoadTableMemberPropertiesTab != null)
	            	this.mapLoadTableMemberPropertiesTab.saveToModel();
	        	if (this.mapLoadTableFactKeysTab != null)
	            	this.mapLoadTableFactKeysTab.saveToModel();
            }	
        }
        catch (OLAPException error)
        {
            ExceptionHandler.handleException(error);
        }
        // Returns true even after a handled error, so the dialog closes either way.
        return true;
    }   
}
