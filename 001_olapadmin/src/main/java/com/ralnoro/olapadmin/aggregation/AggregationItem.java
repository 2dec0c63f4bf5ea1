package com.ralnoro.olapadmin.aggregation;

import com.ralnoro.olapadmin.designer.model.OLAPLevel;

import java.util.Vector;

/**
 * This class represents an individual Aggregation Item.
 **/

public class AggregationItem implements Comparable
{
    private String aggrDescription= "";
    private Vector hierarchyLevelsForAggr = new Vector();
    private int count;
    private double time;


    /**
    * AggregationItem Constructor
    * @param hlist The Vector of levels of the aggregation.
    **/
    public AggregationItem(Vector hlist)
    {
	    // The vector must not be empty, because elementAt(0) throws on an empty vector; if the
	    // first element is null, the item stays with no levels and an empty description.
	    Vector levelList = hlist;
	    if(levelList.elementAt(0) != null)
	    {
		    for(int n = 0; n<levelList.size(); n++)
		    {
		        hierarchyLevelsForAggr.addElement(levelList.elementAt(n));
			    // The description holds each level's text followed by a space, for example "Year
			    // Month "; toString trims the trailing space.
			    this.aggrDescription = aggrDescription.concat(((OLAPLevel)levelList.elementAt(n)).toString().concat(" "));
		    }
	    }
    }


    /**
    * Overrode toString method.
    * @return The trimmmed String representation of aggrDescription.
    **/
    @Override
    public String toString()
    {
	    return this.aggrDescription.trim();
    }


    /**
    * Method to set the number of occurrence for each aggregation Item.
    * @param Count The count of the aggreagtion item.
    **/
    public void setCount(int Count)
    {
    	this.count = Count;
    }


    /**
    * Method to get the number of occurrence for each aggregation Item.
    * @return The number of occurrence for each aggregation Item.
    **/
    public int getCount()
    {
	    return this.count;
    }


    /**
    * Method to set the time taken for each aggregation Item.
    * @param Time The wall time for each aggregation item.
    **/
    public void setTime(double Time)
    {
	    this.time = Time;
    }


    /**
    * Method to get the time taken for each aggregation Item.
    * @return The time taken for each aggregation Item.
    **/
    public double getTime()
    {
	    return this.time;
    }


    /**
     * This returns the internal vector, not a copy, so callers that sort or edit it change this
     * item.
     */
    public Vector getAggrLevels()
    {
        return hierarchyLevelsForAggr;
    }


    /**
    * Overrode compareTo method.
    * Compares two instances case-insensitively by their toString representation.
    **/
    @Override
    public int compareTo(Object o)
    {
	    // Order and equality of the text ignore case, so two items whose descriptions differ only
	    // in case compare as 0.
	    return toString().compareToIgnoreCase(o.toString());
    }
}
