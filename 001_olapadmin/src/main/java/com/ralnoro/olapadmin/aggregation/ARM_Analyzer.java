package com.ralnoro.olapadmin.aggregation;

import com.ralnoro.olapadmin.designer.model.OLAPCube;
import com.ralnoro.olapadmin.designer.model.OLAPException;
import com.ralnoro.olapadmin.designer.model.OLAPHierarchy;
import com.ralnoro.olapadmin.designer.model.OLAPLevel;
import com.ralnoro.olapadmin.designer.model.OLAPList;
import com.ralnoro.tools.armreader.Analyzer;
import com.ralnoro.tools.armreader.ArmReaderException;
import com.ralnoro.tools.armreader.Transaction;
import com.ralnoro.tools.armreader.TransactionComparator;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAdminResource;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.JOptionPane;

/**
 * Wrapper class for com.ralnoro.tools.armreader.Analyzer
 */
public class ARM_Analyzer implements Runnable 
{
	/**
	 * Resources are looked up relative to AggregationsARMLogPanel, so the error keys used in run
	 * must exist in that panel's bundle.
	 */
	private static WAdminResource bundle = new WAdminResource(AggregationsARMLogPanel.class);

	public boolean  returnValue = true;
	private Transaction[] completedTransactions = null;

	private final Analyzer analyzer;
    
    private String cName;
    private File iFile;
    private int maxHierarchyLevels;
    private HashMap hierarchyLevels;
    private String hierName;
    private OLAPLevel level;
    private OLAPHierarchy hier;
    private OLAPList levels;

    private Vector generatedAggregations;

    public ARM_Analyzer(OLAPCube olapCube, File inputFile) throws OLAPException
    {        
        // Cube name and input file are only stored here and handed to the analyzer when run
        // executes.
        this.cName    = olapCube.getName();
        this.iFile  = inputFile;

        this.analyzer = new Analyzer();
        analyzer.setCharsetName("UTF-8"); //$NON-NLS-1$

        this.generatedAggregations = new Vector();

        // This is the largest level count of any hierarchy; a cube with no hierarchies leaves it
        // at 0.
        maxHierarchyLevels = 0;//to store level count of hierarchy with max levels

        //get all hierarchies with levels from the cube
        hierarchyLevels = new HashMap();
        OLAPList hierarchies = olapCube.getDimensionSet().getHierarchies();

        for(int i =0; i< hierarchies.size(); i++)
	    {
	        hier = (OLAPHierarchy) hierarchies.get(i);
	        hierName = hier.getName();
		    levels = hier.getLevels();
		    Vector hierLevels = new Vector();
        
        	int hierLevelSize = levels.size();//getting number of levels in this hierarchy

        	if(hierLevelSize > maxHierarchyLevels)//getting the max(number of levels), out of all hierarchies
	        {
	            maxHierarchyLevels = hierLevelSize;
	        }

		    for(int p=0; p < hierLevelSize; p++)
		    {
		        level = (OLAPLevel) levels.get(p);
		        hierLevels.add(p, level);
		    }

		    // Hierarchy names are map keys, so a later hierarchy with the same name replaces an
		    // earlier one.
		    hierarchyLevels.put(hierName, hierLevels);//get all hierarchies with levels from metadata
	    }
    }

    @Override
    public void run()
    {
    	this.analyzer.setCubeName(cName);
        this.analyzer.setInputFile(iFile);
        
        try
        {
        	// On an I/O or analyzer error, a message is shown, returnValue becomes false and
        	// completedTransactions stays null, so callers should check getReturnValue before
        	// using the transactions.
        	this.analyzer.doit(null);
        } 
        catch (IOException e1)
        {
			MessageUtil.displayMessage(bundle.getString("Error.IO.txt"), JOptionPane.ERROR_MESSAGE);
        	returnValue = false;
			return;
        } 
        catch (ArmReaderException e2)
        {
			MessageUtil.displayDetailsMessage(bundle.getString("Error.AnalyzingLog.txt"), JOptionPane.ERROR_MESSAGE, e2.getLocalizedMessage());
        	returnValue = false;
			return;
        }

        this.completedTransactions = analyzer.getCompletedTransactions();
    } 

    public Transaction[] getCompletedTransactions()
    {
        return completedTransactions;
    }

    public boolean getReturnValue()
    {
        return returnValue;
    }

    public Vector processAnalyzerResults(Transaction[] completedTransactions)
    {
    // Sorting works on a copy of the array, so the caller's array keeps its order; the loop bound
    // below reads the original length, which always equals the copy's size.
    ArrayList aList = new ArrayList(Arrays.asList(completedTransactions));
    
    //To sort ArrayList of transactions based on their numbber of occurrence
    Collections.sort(aList, TransactionComparator.byOccurrences);

    int transactionLength = completedTransactions.length;
    // The results vector is a field shared by both processing methods, so each call clears and
    // reuses the same object returned by the previous call.
    generatedAggregations.clear();

    //Reading the sorted ArrayList of transactions
    transactionLoop:
    for(int i =0; i< transactionLength; i++)
    {
        Transaction transaction = (Transaction)aList.get(i);

        Map levelsMap = transaction.getRegionLevelsMap();

        if(levelsMap.isEmpty())
        {
            continue;
        }

        //to get wall time and number of occurrence
        double walltime = transaction.getWallTime();
        int occurrence = transaction.getOccurrences();

        //To store the list od aggregations
        Vector aggrList = new Vector();

            //Reading the regionLevelsMap to get hierarchy and to fetch Levels for that Hierarcy
	        ArrayList region = new ArrayList(levelsMap.entrySet());
	        aggrList.clear();

	        for(int r =0; r< region.size(); ++r)
	        {
	            Map.Entry reg = (Map.Entry) region.get(r);

	            String hierName = (String) reg.getKey();

	            //a transaction referencing an unknown hierarchy produces no aggregation
	            if(!hierarchyLevels.containsKey(hierName))
	            {
	                // One unknown hierarchy anywhere in the region discards the whole transaction,
	                // including levels already gathered from other hierarchies.
	                continue transactionLoop;
	            }

	            Integer hierDepth = (Integer) reg.getValue();
	            int hierDepthNum = hierDepth.intValue();
	            
	            Vector armHierLevels = (Vector)hierarchyLevels.get(hierName);
	            int metadataHierSize = armHierLevels.size();

	            // limit the depth to the number of levels of the hierarchy
	            hierDepthNum = hierDepthNum > metadataHierSize?metadataHierSize:hierDepthNum;
	            
	            for(int j=0; j< hierDepthNum; j++ )
                {
                    level = (OLAPLevel) armHierLevels.get(j);
                       
		            // indexOf uses equals, so a level already taken from another hierarchy entry
		            // is not added twice.
		            if(aggrList.indexOf(level) == -1)
		            {
		                aggrList.addElement(level);
		            }

                }
	            
	        }

            // Sorting uses the levels' natural order, so list equality below does not depend on
            // the order hierarchies came out of the map.
            Collections.sort(aggrList);

            boolean genAggrFound = false;
	        boolean equals = false;
	        
	        for (int genNum = 0; genNum < generatedAggregations.size() && !genAggrFound; genNum++)
	        {
	            AggregationItem item = (AggregationItem)generatedAggregations.elementAt(genNum);
	            Vector genLevels = item.getAggrLevels();
	            // This sorts the stored item's own level vector in place, since getAggrLevels
	            // returns the internal vector.
	            Collections.sort(genLevels);
	            equals = aggrList.equals(genLevels);
	            genAggrFound = equals;
	        }
        
	        int aggrList_size = aggrList.size();
            //If the aggregated list already contains the levels, then the entry is not added.
	        if (aggrList_size != 0 && !genAggrFound)
	        {
	            AggregationItem aggrItem = new AggregationItem(aggrList);
	            aggrItem.setCount(occurrence);
	            aggrItem.setTime(walltime);

	            generatedAggregations.add(aggrItem);
	        }
    }
    
    return generatedAggregations;
    }

    /**
     * Same level collection as processAnalyzerResults but with no duplicate check, so every
     * transaction with a non-empty known region gives one item, even when level sets repeat.
     */
    public Vector processAnalyzerResultsForStatistics(Transaction[] completedTransactions)
    {
    ArrayList aList = new ArrayList(Arrays.asList(completedTransactions));
    
    //To sort ArrayList of transactions based on their numbber of occurrence
    Collections.sort(aList, TransactionComparator.byOccurrences);

    int transactionLength = completedTransactions.length;
    generatedAggregations.clear();

    //Reading the sorted ArrayList of transactions
    transactionLoop:
    for(int i =0; i< transactionLength; i++)
    {
        Transaction transaction = (Transaction)aList.get(i);

        Map levelsMap = transaction.getRegionLevelsMap();

        if(levelsMap.isEmpty())
        {
            continue;
        }

        //to get wall time and number of occurrence
        double walltime = transaction.getWallTime();
        int occurrence = transaction.getOccurrences();

        //To store the list od aggregations
        Vector aggrList = new Vector();

            //Reading the regionLevelsMap to get hierarchy and to fetch Levels for that Hierarcy
	        ArrayList region = new ArrayList(levelsMap.entrySet());
	        aggrList.clear();

	        for(int r =0; r< region.size(); ++r)
	        {
	            Map.Entry reg = (Map.Entry) region.get(r);

	            // Unlike processAnalyzerResults, this writes the hierName field instead of a local
	            // variable.
	            hierName = (String) reg.getKey();

	            //a transaction referencing an unknown hierarchy produces no aggregation
	            if(!hierarchyLevels.containsKey(hierName))
	            {
	                continue transactionLoop;
	            }

	            Integer hierDepth = (Integer) reg.getValue();
	            int hierDepthNum = hierDepth.intValue();
	            
	            Vector armHierLevels = (Vector)hierarchyLevels.get(hierName);
	            int metadataHierSize = armHierLevels.size();

	            // limit the depth to the number of levels of the hierarchy
	            hierDepthNum = hierDepthNum > metadataHierSize?metadataHierSize:hierDepthNum;
	            
	            for(int j=0; j< hierDepthNum; j++ )
                {
                    level = (OLAPLevel) armHierLevels.get(j);
                       
		            if(aggrList.indexOf(level) == -1)
		            {
		                aggrList.addElement(level);
		            }

                }
	            
	        }
        
            int aggrList_size = aggrList.size();
	        if (aggrList_size != 0)
	        {
	            AggregationItem aggrItem = new AggregationItem(aggrList);
	            aggrItem.setCount(occurrence);
	            aggrItem.setTime(walltime);

	            generatedAggregations.add(aggrItem);
	        }
    }
    
    return generatedAggregations;
    }

}
