package com.ralnoro.olapadmin.designer.model;

import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.Column;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

/**
 * Represents a single physical column.
 */
public class OLAPColumn implements Comparable
{
	/**
	 * Resource bundle for the messages carried by OLAPException.
	 */
	private static WAdminResource bundle = new WAdminResource (OLAPColumn.class);

	Column metadataObject;
	
	private String name;
	private String description;
	private String format;
	private String inFormat;
	
	private List properties;
	
	private boolean changed;
	
	/**
	 * Creates a new OLAPColumn.
	 * 
	 * @param inputMetadataObject the physical column as a Column object
	 */
	OLAPColumn (Column inputMetadataObject)
	{
		try
		{
			metadataObject = inputMetadataObject;			
			// The name falls back from SAS column name to column name to object name, taking the
			// first that is not blank.
			name = metadataObject.getSASColumnName();
			
			if (ModelUtilities.isBlank(name))
			{
				name = metadataObject.getColumnName();
				
				if (ModelUtilities.isBlank(name))
					name = metadataObject.getName();
			}
						
			description = metadataObject.getDesc();
			
			// A RemoteException skips this line, leaving description null, name empty if unset,
			// and changed false.
			changed = false;
		}
		catch (RemoteException remoteException)
		{
			if (name == null)
				name = "";
		}
		
	}
	
	/**
	 * Compares this object with another to determine relative order.
	 * 
	 * @param other the other OLAPColumn
	 * 
	 * @return an integer indicating relative order
	 */
	public int compareTo(Object other)
	{
		// Order follows toString, which is the resolved name.
		return this.toString().compareTo(other.toString());
	}

	/**
	 * Gets the SAS column name.
	 * 
	 * @return the SAS column name
	 */
	public String getSASColumnName ()
	{
		return name;
	}

	/**
	 * Gets the description.
	 * 
	 * @return the description
	 */
	public String getDescription ()
	{
		return description;
	}

	/**
	 * Gets the properties.
	 * 
	 * @return the properties
	 * 
	 * @throws OLAPException
	 */
	public List getProperties () throws OLAPException
	{
		// Properties load lazily on first call and are cached; an empty cached list is reloaded on
		// each call.
		if (properties == null)
			properties = new ArrayList();

		if (properties.isEmpty() && metadataObject != null)
		{
			properties = new ArrayList();

			try
			{
				AssociationList listOfProperties = metadataObject.getProperties();

				int size = listOfProperties.size();

				for (int i=0; i<size; i++)
					properties.add (listOfProperties.elementAt(i));
			}
			catch (MdException mdError)
			{
				// The MdException is not kept as the cause here, unlike getTable.
				throw new OLAPException(bundle.getString("MdException.GenericError.txt"), OLAPException.ERROR);
			}
			catch (RemoteException re)
			{
				// After a handled RemoteException, the partly filled or empty list is returned.
				Workspace.handleRemoteException(re);
			}
		}

		return properties;
	}

	/**
	 * Gets the data type.
	 * 
	 * @return the data type
	 */
	public String getSASColumnType ()
	{
		String tempType = "";
		
		try
		{
			// Returns an empty string if the remote call fails.
			tempType = metadataObject.getSASColumnType();
		}
		catch (RemoteException remoteException)
		{
		}

		return tempType;
	}

	/**
	 * Gets the format.
	 * 
	 * @return the format
	 */
	public String getSASFormat ()
	{
		try
		{
			// Cached after the first successful read; a null from the server is read again on the
			// next call.
			if (format == null & metadataObject != null)
				format = metadataObject.getSASFormat();
		}
		catch (RemoteException remoteException)
		{
		}

		return format;
	}

	/**
	 * Gets the informat.
	 * 
	 * @return the informat
	 */
	public String getSASInFormat ()
	{
		try
		{
			if (inFormat == null & metadataObject != null)
				inFormat = metadataObject.getSASInformat();
		}
		catch (RemoteException remoteException)
		{
		}

		return inFormat;
	}

	/**
	 * Given a OLAPColumn, determine the parent table
	 * 
	 * @return the PhysicalTable that is associated with the Column
	 * 
	 * @throws OLAPException
	 */
	public PhysicalTable getTable () throws OLAPException
	{
		PhysicalTable table = null;

		try
		{
			table = (PhysicalTable)metadataObject.getTable();
		}
		catch (MdException mdError)
		{
			throw new OLAPException(bundle.getString("MdException.GenericError.txt"), mdError, OLAPException.SEVERE);
		}
		catch (RemoteException re)
		{
			Workspace.handleRemoteException(re);
		}

		return table;
	}
	
	/**
	 * Indicates whether the contents were changed.
	 * 
	 * @return true if the column was changed, otherwise false
	 */
	public boolean isChanged()
	{
		return changed;
	}

	/**
	 * Sets the column.
	 * 
	 * @param inputColumn new column contents
	 * 
	 * @throws OLAPException
	 */
	void setColumn (Column inputColumn) throws OLAPException
	{
		try
		{
			metadataObject = inputColumn;
			
			// Cached values are refreshed only when they were loaded before; unloaded ones stay
			// lazy.
			if (inFormat != null)
			{
				inFormat = null;
				getSASInFormat();
			}
			
			if (format != null)
			{
				format = null;
				getSASFormat();
			}
			
			if (properties != null)
			{
				// Clearing leaves the list empty, which makes getProperties reload from the new
				// column.
				properties.clear();
				getProperties();
			}
			
			// Same name fallback as the constructor.
			name = metadataObject.getSASColumnName();
			
			if (ModelUtilities.isBlank(name))
			{
				name = metadataObject.getColumnName();
				
				if (ModelUtilities.isBlank(name))
					name = metadataObject.getName();
			}
			
			description = metadataObject.getDesc();	
			
			// Marks the column as changed even if the new contents match the old.
			changed = true;
		}
		catch (RemoteException remoteException)
		{
			// Unlike the constructor, a RemoteException here is raised as a severe OLAPException.
			throw new OLAPException(bundle.getString("MdException.GenericError.txt"), remoteException, OLAPException.SEVERE);
		}
	}
	
	/**
	 * Gets a text representation for this object
	 * 
	 * @return a text string
	 */
	public String toString ()
	{
		// Empty when the constructor hit a RemoteException before a name was read.
		return name;
	}
}
