package com.ralnoro.olapadmin.aggregation;

import com.ralnoro.olapadmin.designer.model.AggregationSet;
import com.ralnoro.olapadmin.designer.model.OLAPAggregation;
import com.ralnoro.olapadmin.designer.model.OLAPCube;
import com.ralnoro.olapadmin.designer.model.OLAPDimension;
import com.ralnoro.olapadmin.designer.model.OLAPException;
import com.ralnoro.olapadmin.designer.model.OLAPHierarchy;
import com.ralnoro.olapadmin.designer.model.OLAPLevel;
import com.ralnoro.olapadmin.designer.model.OLAPList;
import com.ralnoro.olapadmin.utilities.ExceptionHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Builds candidate aggregations for a cube by walking each hierarchy as a list of stairs. Each
 * stair is a prefix of the hierarchy's levels, from the full depth down to one level, followed by
 * a placeholder stair that holds only null. The placeholder means the hierarchy takes no part in
 * that aggregation.
 */
public class AggregationTuningModel {
	
	/**
	 * Reassigned on every Stairstep call and returned from it, so callers hold the vector built by
	 * their own call. A later call does not clear it.
	 */
	private Vector hList;
	private OLAPCube olapCube;
	/**
	 * Filled by createUniqueAggregationName. uniqueAggregationNameVerified reads it, so calling
	 * that method first fails on a null list.
	 */
	private OLAPList existingAggregations;
	
	
	
	
	public AggregationTuningModel(OLAPCube cube){
		olapCube=cube;
	}
	
	
	
	/**
	 * Returns the level count of the deepest hierarchy in the cube's dimension set, or 0 when
	 * there are no hierarchies.
	 */
	public int getLargestHierarchyDepth() throws OLAPException{
		
		int largestDepth=0;
		int depth=0;
		OLAPHierarchy hierarchy=null;
		OLAPList hierarchies= olapCube.getDimensionSet().getHierarchies();
		for(int n=0;n<hierarchies.size();n++){
			hierarchy=(OLAPHierarchy)hierarchies.get(n);
			depth=hierarchy.getLevels().size();
			if(depth>largestDepth)
				largestDepth=depth;
		}// for n
		
		return largestDepth;
	}
	
	
	
	
	
	
	
	/**
	 * Generate optimized stair steps based on the average number of children per stair
	 * @param stairDepth
	 * @param hierarchiesToProcess List
	 * @return Map
	 * @throws AggregationTuningModelException
	 */
	private Map CardinalityOptimizer(int stairDepth,List hierarchiesToProcess) throws AggregationTuningModelException{
		
		// This map is key'd by hierarchy names, value is list of Integers of all the cardinalities of all the levels in that hierarchy.
		Map cardinalityMap=new HashMap();
		
		// This map is key'd by hierarchy names, value is list of Vectors of OLAPLevels that represent the group by moves across a hierarchy going down
		HashMap stairsByHierarchyMap=new HashMap();
		
		// This map is key'd by hierarchy names, value is a list of AvgChilds for a stair in a hierarchy
		HashMap avgChildrenPerStairByHierMap=new HashMap();
		
		// This map is key'd by hierarchy names, value is map of stairs keyd by average children score for a hierarchy
		HashMap avgChildrenIndexStairByHierMap=new HashMap();
		
		// Vector of stair stepped vectors from each hierarchy.
		Vector revisedStairStepList=new Vector(); 
		
		// map key'd by hierarchy, value a Vector of stairstepped states.
		Map revisedStairMap=new HashMap();
		
		// Get the hierarchies provided for processing
		List hierarchiesForCard=hierarchiesToProcess;
		
		// These counters are declared outside the loops and reused by them, so their values after
		// a loop mean nothing.
		int i=0;
		int m=0;
		int n=0;
		int p=0;
		
		// Get hierarchy cardinality list.  For each hierarchy in the list
		// get all the levels in the hierachy and the cardinality for each level 
		// and put them all in a list.  Then put the list in a map keyd by hierarchy name
		try {
			for(i=0;i<hierarchiesForCard.size();i++){
				OLAPHierarchy hierarchyForCard=(OLAPHierarchy)hierarchiesForCard.get(i);
				OLAPList levelsForCard=hierarchyForCard.getLevels();
				ArrayList cardinalityList=new ArrayList();
	
				for(m=0;m<levelsForCard.size();m++){
					OLAPLevel levelForCard=(OLAPLevel)levelsForCard.get(m);
					 Integer levelCardinality=new Integer( levelForCard.getCardinality());
					 cardinalityList.add(levelCardinality);
				}//for m
				// a list of all the levels cardinalities ...
				cardinalityMap.put(hierarchyForCard.getName(),cardinalityList);
			}//for i
		
		
			
			// Get the stairsteps for each hierarchy included in calculations.
			// Add the list of these to the master list.
			for(n=0;n<hierarchiesForCard.size();n++ ){
				OLAPHierarchy hierarchyForCard=(OLAPHierarchy)hierarchiesForCard.get(n);
				
				String hierName=hierarchyForCard.getName();
				
				try {
					// Get stair stepping for the hierachy, all maximum number of stairs
					Vector hierarchyStairs=Stairstep(hierarchyForCard,0);
					 
					// add the stairs to a map that is keyd by hierarchy name, value list of stairs vectors.
					stairsByHierarchyMap.put(hierName,hierarchyStairs); 
					
					
					// Used to calculate average children
					 Integer parentCard;
					 Integer childCard;
					 
					// Get the cardinalities for this hierarchy, so can calculate the average children of each stair.
					ArrayList cardinalityListForHierarchy=(ArrayList)cardinalityMap.get(hierName);
					// Counts down once per stair, so index picks the level pair that borders the
					// stair being scored.
					int maxLevelsInStair=hierarchyForCard.getLevels().size();
					
					List avgChildrenPerStairList=new ArrayList();  // one list of AvgChilds per hierarchy in cube parallels list of stairs lists
					
					HashMap avgChildrenIndexStairMap=new HashMap();
					
					// The offset grows with each collision across the whole hierarchy, not per
					// key. Two collisions on 5.0 give keys 5.01 and then 5.02.
					double increment=.01;
					// The last stair is the null placeholder, so it is never scored and never
					// picked by rank.
					for(p=0;p<hierarchyStairs.size()-1;p++){  //.size()-1 strips last level... 
						// With 4 levels, at p=1 the counter is 3 and index is 2, so the stair
						// scores card(level 3) / card(level 2).
						int index=maxLevelsInStair-1;
						double avgNumChildren;
						// The full-depth stair scores 0, so it sorts last in the descending pick.
						if(p==0){
							avgNumChildren=0; // for now setting average children for top of the hier stair to be zero, not sure if this right.
						}else{
							 childCard=(Integer)cardinalityListForHierarchy.get(index+1);
							 parentCard=(Integer)cardinalityListForHierarchy.get(index);
							 // This is integer division, so 250/100 stores 2.0. A parent
							 // cardinality of 0 throws ArithmeticException, which is not caught
							 // here.
							 avgNumChildren=childCard.intValue()/parentCard.intValue();
						}
						
						
						
						// If the average children is already a key in the map,
						// offset it by a growing increment so the stair
						// still gets its own entry.
						
						if(avgChildrenIndexStairMap.containsKey(new Double(avgNumChildren))){
							double newavgChildren=avgNumChildren+increment;
							increment=increment+.01;
							
							// Only the map keys are read later. This sorted list is stored but the
							// selection below never uses it.
							avgChildrenPerStairList.add(p,new Double(newavgChildren));
							avgChildrenIndexStairMap.put(new Double(newavgChildren),hierarchyStairs.get(p));
						}else{
							avgChildrenPerStairList.add(p,new Double(avgNumChildren));
							avgChildrenIndexStairMap.put(new Double(avgNumChildren),hierarchyStairs.get(p));
						}
						maxLevelsInStair--;
					}
					
					// add list of AvgChilds for this Hierarchy to list 
					Collections.sort(avgChildrenPerStairList);
					avgChildrenPerStairByHierMap.put(hierName,avgChildrenPerStairList); // map by hier name, value list of AvgChilds
					
					// add map keyd by hierarchy, value map by key stair value average children for this hier.
					avgChildrenIndexStairByHierMap.put(hierName,avgChildrenIndexStairMap);
				}catch (AggregationTuningModelException e1){
					throw new AggregationTuningModelException(e1.getLocalizedMessage());
				}
			}
			/*
			 * AvgChildPerStairList is ordered - AvgChildIndexStairMap is not!
			 * For each rank below stairDepth take one stair from each hierarchy,
			 * going from the largest average children to the smallest.
			 */
			
			for(int rank=0;rank<stairDepth;rank++){
				for(int t=0;t<hierarchiesForCard.size();t++){
					OLAPHierarchy hierarchyForCard=(OLAPHierarchy)hierarchiesForCard.get(t);  // a hierarchy
					String hierName=hierarchyForCard.getName();
					
					Map hierStairsByavgChildren=(Map)avgChildrenIndexStairByHierMap.get(hierName);
					// The keys are sorted and reversed on every rank pass, so the stair with the
					// highest average children is taken first.
					Vector sortedAvgChildren=new Vector(hierStairsByavgChildren.keySet());
					Collections.sort(sortedAvgChildren);
					// Need avg children in descending order
					Collections.reverse(sortedAvgChildren);
					
					// A hierarchy with fewer scored stairs than stairDepth simply contributes
					// fewer stairs.
					if(rank<hierStairsByavgChildren.size()){
						Vector  stair=(Vector)hierStairsByavgChildren.get(sortedAvgChildren.get(rank));
						revisedStairStepList.add(stair);
						if(revisedStairMap.containsKey(hierName)){
							List stairList=(Vector)revisedStairMap.get(hierName);
							stairList.add(stair);
							revisedStairMap.put(hierName,stairList);		
						}else{
							List stairList=new Vector();
							stairList.add(stair);
							revisedStairMap.put(hierName,stairList);												
						}
					}
				}// for t - loop thru each hierarchy pick one stair.
			}
			
			// Adds the null placeholder stair to each hierarchy's list so the combination walk can
			// leave that hierarchy out. This assumes stairDepth is at least 1 and every hierarchy
			// has a scored stair. Otherwise revisedStairMap has no entry for it and stairList is
			// null.
			for(int f=0;f<hierarchiesForCard.size();f++){
				OLAPHierarchy hierarchyForCard=(OLAPHierarchy)hierarchiesForCard.get(f);
				String hierName=hierarchyForCard.getName();
				List stairList=(List)revisedStairMap.get(hierName);
				Vector nullPlaceholder=new Vector();
				nullPlaceholder.add(null);
				stairList.add(nullPlaceholder);
			}
			
		} catch (OLAPException e1) {
			throw new AggregationTuningModelException(e1.getLocalizedMessage());
		}
		
		// return map key'd by hierarchies' names value a list of stair step Vectors. 
		return revisedStairMap;
	
	}
	
/**
 * spinNum 0 uses the full depth. Otherwise depth is capped at min(spinNum, level count). With 3
 * levels and spinNum 2 the stairs are [L0 L1], [L0], [null].
 */
private Vector Stairstep(OLAPHierarchy hierarchy,int spinNum ) throws AggregationTuningModelException{
		
		try {
			Vector levelList;
			Vector hierarchyStairs=new Vector();
			hList=new Vector();
			OLAPList levels = hierarchy.getLevels();
			String hierItem="";
			OLAPLevel level;
			int k;
			int j;
			int actualDepth=levels.size();
			int levelsDepth;
			int maxLevelsInStair;
			if(spinNum==0){
				levelsDepth=actualDepth;
				maxLevelsInStair=actualDepth;
			}else{
				if(actualDepth<spinNum){
					levelsDepth=actualDepth;
					maxLevelsInStair=actualDepth;
				}else{
					levelsDepth=spinNum;
					maxLevelsInStair=spinNum;
				}
			}
			// if spinnum = 0 the full depth of the hierarchy is used,
			// because cardinality based generation has to get all the stairsteps before optimizing.
			
			for(k=0;k<maxLevelsInStair;k++){
				levelList=new Vector();
				for(j=0;j<levelsDepth;j++) {
					level=(OLAPLevel)levels.get(j);
					hierItem=hierItem.concat(level.toString()).concat(" ");
					levelList.add(level);
				}//j
				// This string list is built but discarded, and the method returns hList.
				hierarchyStairs.addElement(hierItem);   // list of stair
				hList.addElement(levelList);
				hierItem="";
				levelsDepth--;
			}//k
			// This null entry on the unused string list has no effect on the result.
			hierarchyStairs.addElement(null);
			levelList=new Vector();
			// The one-element null vector is the placeholder stair. Callers test elementAt(0) for
			// null to recognise it.
			levelList.add(null);
			hList.addElement(levelList);
			
		} catch (OLAPException e2) {
			throw new AggregationTuningModelException(e2.getLocalizedMessage());
		}	
	
		return hList;
	
   }
	
	
	
	public Vector generateCardinalityBasedAggregations(Vector aggregationList,int degreeCardinality,Vector hierarchies)throws AggregationTuningModelException{
		return generateCrossDimensional(aggregationList,true,degreeCardinality,hierarchies);
	}
	
	
	public Vector generateCrossDimensionalAggregations(Vector aggregationList,int depthSelected) throws AggregationTuningModelException{
		return generateCrossDimensional(aggregationList,false,depthSelected,null);
	}
	
	
	/**
	 * Clears and refills vectGenAggr, and returns the same vector. The walk works like an
	 * odometer. Each hierarchy holds a pointer into its stair list, and the last hierarchy
	 * advances fastest.
	 */
	private Vector  generateCrossDimensional(Vector vectGenAggr, boolean cardinalityBased,int depthSelected,Vector hierarchies) throws AggregationTuningModelException{
		
		boolean doneFlag=false;
		int p;
		
		Map hierarchyStairstep;
		Map hierarchyResetNum=new HashMap();
		Map hierarchyPointer=new HashMap();
		Vector Item_list;
		Vector hierarchyList;
		String hierName="";
		
		
		vectGenAggr.clear();
		
		try {
			
			// get all hierarchies for cube if non provided.
			if (hierarchies == null) {
				hierarchies = new Vector();
				// get list of all dimensions for the cube
				List dimensionList = olapCube.getDimensionSet().getAllCubeDimensions();
			
				for (Iterator dimensionIterator = dimensionList.iterator(); dimensionIterator.hasNext();) {
					OLAPDimension dimension = (OLAPDimension) dimensionIterator.next();
				
					// get list of all hierarchies included in the dimension
					// if not time dimension
					if (!dimension.isTime()) {
						OLAPList dimHiers = dimension.getHierarchies();
					
						if (dimHiers.size() > 0) {
							// iterate for all hierarchies
							for (Iterator dimHiersIterator = dimHiers.iterator(); dimHiersIterator.hasNext();) {
								hierarchies.addElement(dimHiersIterator.next());
							}
						}
					}
				}// dimensions loop

			}
			
			int hier_index=0;
			int hierSize=hierarchies.size();
			
			if(cardinalityBased){
				// The pointer setup loop runs over map.size(), which follows hierarchies only
				// while hierarchy names are unique. Duplicate names collapse into one map entry.
				hierarchyStairstep=CardinalityOptimizer(depthSelected,hierarchies);
				
				for(hier_index=0;hier_index<hierarchyStairstep.size();hier_index++){
                    OLAPHierarchy hierarchy=(OLAPHierarchy)hierarchies.elementAt(hier_index);	
                    hierName=hierarchy.getName();	
                    hierarchyList= (Vector)hierarchyStairstep.get(hierName);
                    int counter=0;
                    hierarchyPointer.put(hierName,new Integer(counter));
					int reset=hierarchyList.size();
					hierarchyResetNum.put(hierName,new Integer(reset));
				}	
			}else{
				hierarchyStairstep=new HashMap();
				for(hier_index=0;hier_index<hierSize;hier_index++){
					OLAPHierarchy hierarchy=(OLAPHierarchy)hierarchies.elementAt(hier_index);		   
					hierName=hierarchy.getName();	   
					hierarchyList=Stairstep(hierarchy,depthSelected );	
					hierarchyStairstep.put(hierName,hierarchyList);
					int counter=0;
					hierarchyPointer.put(hierName,new Integer(counter));
					int reset=hierarchyList.size();
					hierarchyResetNum.put(hierName,new Integer(reset));
				}
			}
			
			
			// Holds the name of the last hierarchy from the setup loop, which is the digit the
			// odometer advances.
			String lastHierName=hierName;
			Vector genAggrList=new Vector();
			// step through every combination of stairs across the hierarchies
			while (!doneFlag){
				for (hier_index = 0; hier_index < hierSize; hier_index++) {
					OLAPHierarchy hierarchy=(OLAPHierarchy)hierarchies.elementAt(hier_index);	
                     hierName=hierarchy.getName();
                     hierarchyList= (Vector)hierarchyStairstep.get(hierName);  
					
					Integer p_Integer=(Integer)hierarchyPointer.get(hierName);
					p=p_Integer.intValue();
                    Item_list=(Vector)hierarchyList.get(p);
					// A placeholder stair adds no levels. When every hierarchy sits on its
					// placeholder the list is empty, and the walk stops.
					if( Item_list.elementAt(0) != null ){
						for(int n=0;n<Item_list.size();n++){
							OLAPLevel itemLevel=(OLAPLevel)Item_list.elementAt(n);
							// checking whether item level exists in the vector
							if(genAggrList.indexOf(itemLevel)==-1){
								genAggrList.add(itemLevel);
							}// end of if
						}// end of for
					} //if
				}  // for loop
				
				// Caps output at 100000 aggregations. Past that, combinations are dropped
				// silently.
				if(genAggrList.size()==0 || vectGenAggr.size()>= 100000)
					   doneFlag=true;
				else{				 
				  // create aggregation with items from list
				  AggregationItem aggrItem=new AggregationItem(genAggrList);
				  vectGenAggr.addElement(aggrItem);
				  genAggrList.clear();
			      // increment point of last dimension
				  int lastPtr=Integer.parseInt(hierarchyPointer.get(lastHierName).toString());
				  lastPtr++;
				  hierarchyPointer.put(lastHierName,new Integer(lastPtr));
				  
				  int lastIndex=hierSize-1;
				  for(int k=lastIndex ; k>=0 ; k--){
					  OLAPHierarchy hierarchy=(OLAPHierarchy)hierarchies.elementAt(k);	
				      hierName=hierarchy.getName();
				      int resetPtr=Integer.parseInt(hierarchyResetNum.get(hierName).toString());
				      int ptr=Integer.parseInt(hierarchyPointer.get(hierName).toString() );
					  
				      // A carry resets this hierarchy and bumps the one before it. With a single
				      // hierarchy, k-1 is -1 and elementAt throws.
				      if(ptr==resetPtr){
						   hierarchyPointer.put(hierName,new Integer(0));
						   // set pointer for pervious dimension						 
						   hierarchy=(OLAPHierarchy)hierarchies.elementAt(k-1);	     
					       hierName=hierarchy.getName();
					       ptr=Integer.parseInt(hierarchyPointer.get(hierName).toString());
					       ptr++;  // increment pointer by one 
					       hierarchyPointer.put(hierName,new Integer(ptr));				
				       }
					   
				       // The loop breaks at k==0 whether or not the walk is finished. The walk
				       // ends only when the first hierarchy's pointer has run past its last stair.
				       if(k==0){
				    	   //check for last dimension
				    	   hierarchy=(OLAPHierarchy)hierarchies.elementAt(0);	     
					       hierName=hierarchy.getName();
					       int firstPtr= Integer.parseInt(hierarchyPointer.get(hierName).toString());
					       int firstResetPtr= Integer.parseInt(hierarchyResetNum.get(hierName).toString());
					       if(firstPtr==firstResetPtr) // if this reset point is same, then break.
						       doneFlag=true;
					       break;
				       
				      }
			      }
		        } 		
			
		    }
			
		} catch (OLAPException e) {
			throw new AggregationTuningModelException(e.getLocalizedMessage());
		}catch (AggregationTuningModelException e) {
			throw new AggregationTuningModelException(e.getLocalizedMessage());
		}
		return vectGenAggr;
	}
	
	
	
	



	/**
	 * Adds the first level, and the second level if there is one, of each time dimension's
	 * hierarchy to every aggregation. It changes the items in place and returns the same list.
	 */
	public List appendTimeDimensions(List newListWithTimeProcessed)throws AggregationTuningModelException{
		OLAPHierarchy timeHierarchy;
		OLAPLevel firstLevel;

		try {
			List dimensionList = olapCube.getDimensionSet().getAllCubeDimensions();

			for (Iterator dimensionIterator = dimensionList.iterator(); dimensionIterator
					.hasNext();) {
				OLAPDimension dimension = (OLAPDimension) dimensionIterator
						.next();

				// get list of all time hierarchies included in the dimension
				// if dimension is time dimension
				if (dimension.isTime()) {
					OLAPList timeHierarchies = dimension.getHierarchies();
					
					// A dimension with hierarchies uses its default hierarchy. One with none falls
					// to get(0), which fails, and the catch below wraps that failure.
					if(timeHierarchies.size()>0)
						timeHierarchy=dimension.getDefault();
					else
						timeHierarchy=(OLAPHierarchy)timeHierarchies.get(0);

					// get list of time levels included in the hierarchy
					List levels = timeHierarchy.getLevels();

					// get first level included in the hierarchy
					firstLevel = (OLAPLevel) levels.get(0);

					OLAPLevel secondLevel=null;
                   if(levels.size()>1){
					// get second level included in the hierarchy
					secondLevel = (OLAPLevel) levels.get(1);
				   }

					// iterate for all aggregations in aggregation list.
					for (Iterator newListIterator = newListWithTimeProcessed.iterator(); newListIterator
							.hasNext();) {
						AggregationItem aggregationItem = (AggregationItem) newListIterator
								.next();
						
						// get list of levels included in the aggregation
						Vector aggregationLevels=aggregationItem.getAggrLevels();
						
						// add first time level
						aggregationLevels.add(firstLevel);
						// add second time level if there is one
						if( secondLevel != null )
						   aggregationLevels.add(secondLevel);
									
					}// aggregation loop
				}

			}// dimensions loop
			
			return newListWithTimeProcessed;
			
		}  catch (Exception e) {

			throw new AggregationTuningModelException(e.getLocalizedMessage());

		} 

	}
	
	
	
	/**
	 * Failures inside the try blocks are passed to ExceptionHandler and execution goes on. If
	 * creation fails, aggregation is null and setName throws NullPointerException.
	 */
	public OLAPAggregation createAggregation(AggregationItem aggrItem) throws OLAPException{
		
		AggregationSet aggregationSet = olapCube.getAggregationSet();
		OLAPAggregation aggregation =null;
		
		try {
			aggregation = aggregationSet.createOLAPAggregation();
		} catch (OLAPException e) {
			ExceptionHandler.handleException(e);
		}
		
		// Set name of the aggregation
		String aggrname = createUniqueAggregationName();
		aggregation.setName(aggrname);
	
		aggregation.setDesc(aggrItem.toString());
		
		Vector aggrItemLevels = aggrItem.getAggrLevels();
		
        OLAPList aggrLevels = null;
        try {
        	aggrLevels = aggregation.getLevels();
		} catch (OLAPException e1) {
			ExceptionHandler.handleException(e1);
		}
		for (int p = 0; p < aggrItemLevels.size(); p++) {

			Vector levelList = aggrItemLevels;
			// A placeholder item, whose first element is null, adds no levels. A null level later
			// in the list is still added.
			if( levelList.elementAt(0) !=null) {
				OLAPLevel level= (OLAPLevel)levelList.elementAt(p);
				aggrLevels.add(level);
			}
			
		}

			
		try {
			aggregation.setType("MOLAP");
			
			double d=aggrItem.getTime();
			Double time=new Double( d );
			aggregation.setTime(time);
			
			int countValue = aggrItem.getCount();
			// A count of 0 leaves the aggregation's count unset.
			if( countValue != 0 )
			   aggregation.setCount(new Integer(countValue));
			
		} catch (OLAPException e2) {
			ExceptionHandler.handleException(e2);
		}
		
		return aggregation;	
}
	
	/**
	 * Provides a unique name for a new Aggregation.
	 * 
	 * @return - string composed of AGGR n characters
	 * @throws OLAPException
	 */
	public String createUniqueAggregationName() throws OLAPException {
		
		String uniqueName = "";

		// Get current count of number of aggregations in cube.
		existingAggregations = olapCube.getAggregationSet()
				.getAggregations();
		// Names start at AGGR(size+1) and count up past any collision, whether live or dropped,
		// ignoring case.
		int aggrCounter = existingAggregations.size();

		aggrCounter = aggrCounter + 1;  // bump counter.

		String counterNumber = new Integer(aggrCounter).toString(); 
       
		// create base name with numeral appended.
		uniqueName = uniqueName.concat(
				"AGGR").concat(
				counterNumber);

		// if the base name is unique in cube return it
		// otherwise bump counter until found unique name
		while (!uniqueAggregationNameVerified(uniqueName)){
			uniqueName = "";
			aggrCounter = aggrCounter + 1;
			uniqueName = uniqueName.concat(
					"AGGR").concat(
					new Integer(aggrCounter).toString());
		}
		
		return uniqueName;

	}
	
	/**
	 * 
	 * @param name
	 * @return true if the name provided is unique within the cube
	 */
	public boolean uniqueAggregationNameVerified(final String name) {

		boolean unique = true;

		for (int i = 0; i < existingAggregations.size(); i++) {
			OLAPAggregation aggregation = (OLAPAggregation) existingAggregations.get(i);

			if (aggregation.getName().equalsIgnoreCase(name)) {
				unique = false;
				break;
			} 
		}

		if (unique) {
			// Gets the aggregations that are dropped from the database but not
			// deleted from memory.
			OLAPList aggregationsToDrop = olapCube.getAggregationSet().getDroppedAggregations();

			for (int i = 0; i < aggregationsToDrop.size(); i++) {

				OLAPAggregation aggregation = (OLAPAggregation) aggregationsToDrop.get(i);
				
				if (aggregation.getName().equalsIgnoreCase(name)) {
					unique = false;
					break;
				}
			}
		}

		return unique;
	}

	
	/**
	 * Checks to determine whether there are aggregations that are to be
	 * dropped or added permanently to the database (and not just in memory)
	 * 
	 * @return
	 */
	public boolean isAggregationToBeAddedOrDropped() {

		// Indicates whether new aggregations needs to be
		// added permanently in database (and not just in memory)
		boolean isNewOrDrop = false;

		// gets the aggregations to be added or edited.
		OLAPList aggregationsToAdd = olapCube.getAggregationSet().getAddedAggregations();

		// checks whether there exist newly added aggregations
		for (int i = 0; i < aggregationsToAdd.size(); i++) {
			OLAPAggregation olapAggregation = (OLAPAggregation) aggregationsToAdd.get(i);
			// The flag is overwritten by each entry until one is true. The drop loop below keeps
			// a true result.
			isNewOrDrop = olapAggregation.isNewObject();
			if (isNewOrDrop) {
				break;
			}
		}

		// Gets the aggregations to be dropped from the database
		// but not deleted from memory.
		OLAPList aggregationsToDrop = olapCube.getAggregationSet().getDroppedAggregations();

		// checks whether there exists aggregations to be dropped.
		for (int i = 0; i < aggregationsToDrop.size(); i++) {
			OLAPAggregation olapAggregation = (OLAPAggregation) aggregationsToDrop.get(i);
			// An earlier true result is kept, whatever the drop list holds.
			isNewOrDrop = isNewOrDrop || olapAggregation.isDropped();
			if (isNewOrDrop) {
				break;
			}
		}
		return isNewOrDrop;
	}
	
	/**
	 * true is list already contains aggregation composed of same levels. false otherwise.  
	 * 
	 * @param listToCheck
	 * @param aggrToVerify
	 * @return
	 * @throws OLAPException
	 */
	public boolean isOLAPAggregationInList(List listToCheck,
			AggregationItem aggrToVerify) throws OLAPException {

		boolean dupFlag = false;

		if (listToCheck.isEmpty())
			return false;

		Vector aggrToVerify_levels = aggrToVerify.getAggrLevels();

		for (int k = 0; k < listToCheck.size(); k++) {
			OLAPAggregation listToCheck_aggr = (OLAPAggregation) listToCheck
					.get(k);
			OLAPList listToCheckAggr_levels = listToCheck_aggr.getLevels();

			boolean match_level = true;

			// The test compares level membership and ignores order. Equal sizes plus containment
			// count as a match, but duplicate levels could make two different sets match.
			if (aggrToVerify_levels.size() != listToCheckAggr_levels.size())
				match_level = false;
			else {

				for (int m = 0; m < listToCheckAggr_levels.size(); m++) {
					OLAPLevel level = (OLAPLevel) listToCheckAggr_levels.get(m);

					if (!aggrToVerify_levels.contains(level)) {
						match_level = false;
					}
				}

			}
			if (match_level) {
				dupFlag = true;
				break;
			}
		} // for k

		return dupFlag;

	}
}
