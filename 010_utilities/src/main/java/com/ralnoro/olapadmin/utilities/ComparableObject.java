/*
 * Wraps a browse object so sorting orders it by name, ignoring case; compareTo compares both
 * sides' toString, so it calls toString on the other object and throws if that object is null.
 */
package com.ralnoro.olapadmin.utilities;

import com.ralnoro.workspace.models.SimpleBrowseObject;

public class ComparableObject implements Comparable
{
	private SimpleBrowseObject compareObject; 
	
	public ComparableObject(SimpleBrowseObject inputCompareObject)
	{
		compareObject = inputCompareObject;
	}

	public SimpleBrowseObject getObject()
	{
		return compareObject;
	}

	public int compareTo(Object obj)
	{
		return this.toString().compareToIgnoreCase(obj.toString()); 
	}
	
    public String toString()
	 {
		return compareObject.getName();
	 }
	
	

}
