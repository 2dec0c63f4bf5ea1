/*
 * A wizard panel that lets the user choose which physical tables serve as a cube's aggregation
 * tables, using a PhysicalTableSelector. On its first load, doDataExchange reads the cube's
 * aggregation set and table set and preselects the existing aggregation tables in the selector.
 * onBack writes the selection into the aggregation table list and records the tables dropped from
 * it. validateData rebuilds the list from the model and recomputes the removals, deletes their
 * aggregations once the user confirms, and refills the list from the selection. aggregationSet and
 * tableSet are assigned only in doDataExchange, so it must load before onBack or validateData use
 * them.
 */
package com.ralnoro.olapadmin.designer.visuals;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.olapadmin.designer.model.AggregationSet;
import com.ralnoro.olapadmin.designer.model.AggregationTable;
import com.ralnoro.olapadmin.designer.model.DimensionSet;
import com.ralnoro.olapadmin.designer.model.OLAPAggregation;
import com.ralnoro.olapadmin.designer.model.OLAPCube;
import com.ralnoro.olapadmin.designer.model.OLAPException;
import com.ralnoro.olapadmin.designer.model.OLAPList;
import com.ralnoro.olapadmin.designer.model.TableSet;
import com.ralnoro.olapadmin.utilities.ExceptionHandler;
import com.ralnoro.olapadmin.utilities.Utilities;
import com.ralnoro.olapadmin.utilities.studio.PhysicalTableSelector;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;

import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

/**
 * Controller panel for assigning aggregation tables to a cube
 * 
 */
public class CubeAggregationTablesPanel extends WAPanel
{
    private static final long serialVersionUID = 1L;
    
    /** The resource bundle */
    private static WAdminResource bundle = new WAdminResource(CubeAggregationTablesPanel.class);

    /**
     * Created in layoutWidgets; its selected tables are the input to both onBack and validateData.
     */
    private PhysicalTableSelector tree;
    
    private OLAPCube olapCube;
    public String conditionState;
    
    /**
     * Becomes true only after the selector has been populated without error, so a failed load is
     * tried again on the next call.
     */
    private boolean initialized;
    
    /**
     * Obtained from aggregationSet.getTables(); onBack and validateData clear and refill this list
     * in place.
     */
    private OLAPList aggregationTables;
    /**
     * The PhysicalTable behind each existing aggregation table, used only to preselect entries in
     * the selector.
     */
    private List physicalTables;
    private AggregationSet aggregationSet;
    private TableSet tableSet;
    /**
     * Aggregations built on tables that are no longer selected; validateData clears this list on
     * every path that gets past the point where it reads the model.
     */
    private List removedROLAPAggregations;
    /**
     * Tables found in the aggregation list but missing from the selection, recorded alongside the
     * aggregations in removedROLAPAggregations.
     */
    private List removedPhysicalTables;
    
    public CubeAggregationTablesPanel(OLAPCube inputOlapCube)
    {
        olapCube = inputOlapCube;
        setLayout(new GridBagLayout());
        layoutWidgets();        
    }
    
    /**
     * Loads the cube's current aggregation tables into the table selector
     * the first time the panel is shown.
     */
    public boolean doDataExchange(boolean saveToModel)
    {        
        // Loading happens only on the way into the panel, only while connected, and only once;
        // calls that save to the model do nothing here, because onBack and validateData apply the
        // selection.
        if (!saveToModel &&
            Utilities.isConnectedToMetadataServer(true) &&
            !initialized)
        {
            aggregationSet = olapCube.getAggregationSet();
            tableSet = olapCube.getTableSet();
            
            try
            {
                aggregationTables = aggregationSet.getTables();
                physicalTables = new ArrayList();
                
                //Populate the physical tables list based on the aggregation tables
                int size=aggregationTables.size();
                for(int i=0; i<size; i++)
                {
                    AggregationTable aggrTable = (AggregationTable)aggregationTables.get(i);
                    physicalTables.add(aggrTable.getTable());
                }
            }
            catch(OLAPException e)
            {
                // If the tables cannot be read, the handler's result is returned and initialized
                // stays false.
                return ExceptionHandler.handleException(e);
            }
            
            try
            {
                // With no existing aggregation tables nothing is preselected, and the selector is
                // still populated.
                if (! physicalTables.isEmpty())
                    tree.initializeSelectedTables(physicalTables);
                setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                tree.populateStore();
                tree.moveDataToView();
                setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                // After an MdException or RemoteException the error is reported and the method
                // still returns true, but the flag stays false. The wait cursor is also left
                // unreset in that case.
                initialized = true;
            }
            catch(MdException mdError)
            {
                ExceptionHandler.handleException(
                    new OLAPException(
                        mdError.getLocalizedMessage(), mdError, OLAPException.SEVERE));
            }
            catch (RemoteException re)
            {
                Workspace.handleRemoteException(re);
            }
        }
        
        return true;
    }


    /** Back button was clicked...
     */
    public void onBack()
    {
        try
        {
            // Both lists are created lazily because onBack may run before validateData ever has.
            if (removedROLAPAggregations == null)
                removedROLAPAggregations = new ArrayList();
            
            if (removedPhysicalTables == null)
                removedPhysicalTables = new ArrayList();

            // A null selection counts as empty, so every current aggregation table is then treated
            // as removed.
            List tables = tree.getSelectedTables();
            if (tables == null)
                tables = new ArrayList();

            if (aggregationTables != null)
            {
                int iSize = aggregationTables.size();
                for (int i = 0; i < iSize; i++)
                {
                    AggregationTable aggrTable =
                        (AggregationTable) aggregationTables.get(i);
                    PhysicalTable rolapTable = aggrTable.getTable();
                    // Example: if the model holds tables A and B and the selection is B and C,
                    // then A and its aggregations are recorded here.
                    if (!tables.contains(rolapTable))
                    {
                        try
                        {
                            // Removed tables and their aggregations are only collected here;
                            // validateData compares these tables again with the selection, then
                            // shows what is still removed and does the deleting.
                            removedPhysicalTables.add(rolapTable);

                            List rolapAggregations = aggregationSet
                                .getAggregationsByTable(aggrTable);
                            if (rolapAggregations != null)
                            {
                                int jSize = rolapAggregations.size();
                                for (int j = 0; j < jSize; j++)
                                {
                                    removedROLAPAggregations.add(rolapAggregations.get(j));
                                }
                            }
                        }
                        catch (OLAPException error)
                        {
                            // A failure while reading one table's aggregations is reported, and
                            // the loop goes on to the next table.
                            ExceptionHandler.handleException(error);
                        }
                    }
                }
            }

            if (tables != null)
            {
                if (aggregationTables != null)
                {
                    // The list is emptied and refilled from the selection; in the A, B / B, C
                    // example it becomes B and C, provided both have valid aggregate columns.
                    aggregationTables.clear();
                }
                else if (!tables.isEmpty())
                {
                    // With no list loaded and an empty selection, aggregationTables stays null and
                    // the loop below does nothing.
                    aggregationTables = aggregationSet.getTables();
                }

                int size = tables.size();
                for (int i = 0; i < size; i++)
                {
                    try
                    {
                        AggregationTable table = tableSet.getAggregationTable((PhysicalTable)tables.get(i));
                        // Tables that lack valid aggregate columns, or whose lookup throws
                        // IllegalArgumentException, are left out silently here; validateData
                        // reports them.
                        if (table.hasValidAggregateColumns())
                            aggregationTables.add(table);
                    }
                    catch (IllegalArgumentException error)
                    {
                        //invalid aggregate table
                    }
                }
            }
        }
        catch (OLAPException e)
        {
            ExceptionHandler.handleException(e);
        }
    }

    /**
     *  Validates the selected tables. Aggregations built on tables that are no
     *  longer selected are deleted after the user confirms. Selected tables with
     *  valid aggregate columns are added to the aggregation set; the user is asked
     *  how to proceed if some tables have none, or if no aggregation tables remain.
     */
	public boolean validateData()
	{
        // Returning false while disconnected keeps the wizard on this step.
        if (!Utilities.isConnectedToMetadataServer(true))
            return false;
        
        List tables = tree.getSelectedTables();
        if (tables == null)
            tables = new ArrayList();

        try
        {
            // Re-read from the model, with the tables onBack took out of it put back, so the
            // comparison below collects the removals afresh against the selection as it is now.
            aggregationTables = aggregationSet.getTables();
            // The contains check keeps a table that is still in the model from being added twice.
            for (int i = 0; removedPhysicalTables != null && i < removedPhysicalTables.size(); i++)
            {
                AggregationTable removed = tableSet.getAggregationTable((PhysicalTable)removedPhysicalTables.get(i));
                if (!aggregationTables.contains(removed))
                    aggregationTables.add(removed);
            }
        }
        catch (OLAPException e)
        {
            return ExceptionHandler.handleException(e);
        }
        
        if (removedROLAPAggregations == null)
            removedROLAPAggregations = new ArrayList();
        
        if (removedPhysicalTables == null)
            removedPhysicalTables = new ArrayList();
        
        // The records made by onBack are discarded here, because the comparison below recomputes
        // them against the current selection.
        removedROLAPAggregations.clear();
        removedPhysicalTables.clear();
        
        int iSize = aggregationTables.size();
        for (int i = 0; i < iSize; i++)
        {
            AggregationTable aggrTable =
                (AggregationTable)aggregationTables.get(i);
            PhysicalTable rolapTable = aggrTable.getTable();
            // Example: with the list A, B and the selection B, table A and every aggregation built
            // on it are collected.
            if (!tables.contains(rolapTable))
            {
                try
                {
                    removedPhysicalTables.add(rolapTable);

                    List rolapAggregations = aggregationSet
                        .getAggregationsByTable(aggrTable);
                    if (rolapAggregations != null)
                    {
                        int jSize = rolapAggregations.size();
                        for (int j = 0; j < jSize; j++)
                        {
                            removedROLAPAggregations.add(rolapAggregations
                                .get(j));
                        }
                    }
                }
                catch (OLAPException error)
                {
                    // A failure while reading aggregations ends validation with the handler's
                    // result.
                    return ExceptionHandler.handleException(error);
                }
            }
        }
        
        // The user is asked to confirm only when there are aggregations to delete; a removed table
        // that has no aggregations is dropped without a prompt.
        if (!removedROLAPAggregations.isEmpty())
        {
            // The removed tables are listed using List.toString, for example "[A]".
            String errorMessage = bundle.formatString("CubeDesigner.RemoveROLAPAggregation.txt",
                    removedPhysicalTables.toString());

            int option = MessageUtil.displayMessage(errorMessage, JOptionPane.WARNING_MESSAGE, JOptionPane.OK_CANCEL_OPTION);

            // Any answer other than OK abandons the step, deletes nothing and keeps the wizard
            // here.
            if (option != JOptionPane.OK_OPTION)
            {
                removedROLAPAggregations.clear();
                removedPhysicalTables.clear();
                return false;
            }
            else
            {
                // Aggregations are deleted in the order they were collected; the first failure
                // stops the loop, and the deletions already done stay done.
                int i = 0, size = removedROLAPAggregations.size();
                while (i < size) 
                {
                    try
                    {
                        OLAPAggregation nextAggregation = (OLAPAggregation)removedROLAPAggregations.get(i);
                        nextAggregation.delete();
                    } 
                    catch (OLAPException error)
                    {
                        removedROLAPAggregations.clear();
                        removedPhysicalTables.clear();
                        return ExceptionHandler.handleException(error);
                    }
                    i++;
                }
            }
        }
        
        removedROLAPAggregations.clear();
        removedPhysicalTables.clear();
        
        // Rebuilt from the selection: tables with valid aggregate columns go back into the list
        // and the rest go to badTables.
        aggregationTables.clear();
        List badTables = new ArrayList();
        int size = tables.size();
        for (int i = 0; i < size; i++)
        {
            try
            {
                AggregationTable table = tableSet.getAggregationTable((PhysicalTable)tables.get(i));

                try
                {
                    // An IllegalArgumentException or IllegalStateException from this check becomes
                    // an OLAPException that names the table, and the outer catch returns the
                    // handler's result for it.
                    if (table.hasValidAggregateColumns())
                    {
                        aggregationTables.add(table);
                    }
                    else
                    {
                        badTables.add(table);
                    }
                }
                catch (IllegalArgumentException error)
                {
                    throw new OLAPException(
                        bundle.formatString(
                            "CubeDesigner.AggregationTable.InvalidTable.NoColumns.fmt.txt", table),
                            OLAPException.ERROR);                    
                }
                catch (IllegalStateException error)
                {
                    throw new OLAPException(
                        bundle.formatString(
                            "CubeDesigner.AggregationTable.InvalidTable.NoColumns.fmt.txt", table),
                            OLAPException.ERROR);
                }
            }
            catch (OLAPException error)
            {
                return ExceptionHandler.handleException(error);
            }
        }
        
        /* can set dimension changed flag to false now that this has been done */
        DimensionSet dimensionSet = olapCube.getDimensionSet();
        // The flag is reset before either of the prompts below, so it stays false even if the user
        // then cancels.
        dimensionSet.setDimensionChanged(false);

        int option;
        if (!badTables.isEmpty())
        {
            // Builds a comma-separated list of names, for example "T1, T2".
            StringBuffer tableNames = new StringBuffer();

            int size1 = badTables.size();
            for (int i = 0; i < size1; i++)
            {
                AggregationTable table = (AggregationTable)badTables.get(i);
                tableNames.append(table.toString());
                if (i != size1 - 1)
                    tableNames.append(", "); //$NON-NLS-1$
            }
            
            option = MessageUtil.displayMessage(
                bundle.formatString(
                    "CubeDesigner.AggregationTable.InvalidTable.NoColumns.fmt.txt", tableNames.toString()), JOptionPane.WARNING_MESSAGE, 
                    JOptionPane.OK_CANCEL_OPTION);
            // If the user answers OK while no valid tables remain, the method falls through to the
            // empty-list prompt. Any answer other than OK or CANCEL_OPTION also falls through.
            if (option == JOptionPane.OK_OPTION && 
                (!aggregationTables.isEmpty()))
            {
                /* checking the first time here to see if the list is actually empty or not */
                return true;
            }
            else if (option == JOptionPane.CANCEL_OPTION)
            {
                return false;
            }
        }
        
        // Continuing with no aggregation tables needs an explicit OK from the user.
        if (aggregationTables.isEmpty())
        {
            option = MessageUtil.displayMessage(
                    bundle.getString("CubeDesigner.UserAggregationsHolap.NoAggregationTables.txt"), JOptionPane.WARNING_MESSAGE, 
                    JOptionPane.OK_CANCEL_OPTION);
            return option == JOptionPane.OK_OPTION;
        }

        return true;
	}

    /** Creates the layout for this component.
     */
    protected void layoutWidgets()
    {
        // Builds the selector for this cube with fixed options, filling the whole panel.
        tree = new PhysicalTableSelector(olapCube, -1, true, false, false,
                false, false);
        tree.setName("AggregationTablesSelection"); //$NON-NLS-1$
        add(tree, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
                new Insets(0, 0, 0, 0), 0, 0));
    }
    
    /** Before closing the wizard, we have to clean up
     *  the table selector.
     */
    public void saveSettingsAndCleanUp()
    {
        // Lets the selector save its settings and release its resources before the wizard closes.
        tree.saveSettingsAndCleanUp();        
    }
}
