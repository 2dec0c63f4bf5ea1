package com.ralnoro.olapadmin.designer.model;

import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.Column;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.metadata.remote.SASLibrary;
import com.ralnoro.metadata.remote.ServerContext;
import com.ralnoro.workspace.LibraryUtil;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
* A wrapper class representing a JOMA metadata PhysicalTable object.
*/
public abstract class OLAPTable implements Comparable {
    
   static WAdminResource bundle = new WAdminResource(OLAPTable.class);

/**
 * The column type for a numeric type.
 */
static public String numeric = "N";

/**
 * A list of numeric OLAPColumns.
 */
   private List allNumericColumns;
    
/**
 * A list of OLAPColumns.
 */
    OLAPList columns;
        
/**
 * The JOMA SASLibrary to which this OLAPTable belongs.
 */
    private SASLibrary libraryObject;

/**
 * Holds options to pass to the getMetadataAllDepths() call.
 */
    private int metadataUtilOptions;

/**
 * A boolean field to guarantee that the parts from the JOMA PhysicalTable metadata that we want
 * to use are populated and cached locally.
 */
    boolean metadataRetrieved;

/**
 * The SAS table name of the table.
 */
    String name;

/**
 * The JOMA PhysicalTable object that this class wraps.
 */
    PhysicalTable table;

/**
 * A list of the table associations to populate when retrieving the metadata.
 */
    private List tableAssociations;

/**
 * An XML Templates string representing the template xml to use when retrieving the metadata.
 */
    private String template = "<Templates></Templates>";
    
    private Boolean isLoadTable;

/**
 * This TableSet object to which this OLAPTable belongs.
 */
    TableSet tableSet;

 
/**
 * The default constructor for a OLAPTable object.
 */
 	OLAPTable() {
 	    // Each new table starts with the shared association list and retrieval options 12;
 	    // changing either through the setters clears metadataRetrieved so the next getMetadata()
 	    // fetches again.
 	    tableAssociations = MetadataTemplate.getTableAssociations();
 	    // default metadata retrieval options
 	    metadataUtilOptions = 12;
 	}
 
 /**
 * Compares objects lexicographically, ordering in ascending order.
 *
 * @param o	the object to compare this <code>Object</code> with.
 * @return	a negative integer, zero, or a positive integer as this object is
 *          less than, equal to, or greater than the specified object.
 */
 	public int compareTo(Object o) {
 	    // Ordering rests on toString(), which gives the metadata Name or "" when the call fails,
 	    // so tables with equal names compare as 0.
 	    return this.toString().compareTo(o.toString());
 	}
 	
 /**
 * Checks whether this OLAPTable wraps the same PhysicalTable as the com.ralnoro.metadata.remote.PhysicalTable 
 * passed into the method.
 *
 *
 * @param  inputTable
 *         The PhysicalTable to test against this OLAPTable object's wrapped PhysicalTable.
 * @return <code>true</code> if the two objects are of the same class and represent the same object. Otherwise, 
 *          return <code>false</code>.
 */
 	public boolean equals(PhysicalTable inputTable) {
 	    boolean returnEquals = true;
 	    
 	    if (inputTable == null) {
 	        returnEquals = false;
 	    } else {
     	    // A table with no wrapped PhysicalTable never equals a non-null input; returning here
     	    // keeps the equals call below from running on a null field.
     	    if (this.table == null && inputTable != null) {
     	        return false;
     	    }
     	    
     	    returnEquals = this.table.equals(inputTable);
 	    }
 	    
 	    return returnEquals;
 	}
 	

 /**
 * Checks whether this OLAPTable wraps the same PhysicalTable as the OLAPTable 
 * passed into the method.
 *
 *
 * @param  inputTable
 *         The OLAPTable to test against this OLAPTable object.
 * @return <code>true</code> if the two objects are of the same class and represent the same table. Otherwise, 
 *          return <code>false</code>.
 */
 	public boolean equals(OLAPTable inputTable) {
 	    // Starts true only for the same instance; each later step may widen or narrow the result.
 	    boolean returnEquals = (this == inputTable);
 	    
 	    if (inputTable != null && this.table != null) {
 	        try {
          		// When both sides wrap a table, they match first only if both are the load table
          		// and wrap equal PhysicalTables; an OLAPException makes this step false.
          		returnEquals = inputTable.isLoadTable() && this.isLoadTable();
          		if (returnEquals) {
              		returnEquals = this.table.equals(inputTable.getTable());
          		}
 	        } catch (OLAPException error) {
 	            returnEquals = false;
 	        }
 	    }
 	    
 	    // Tables that are not load tables still match if their wrapped PhysicalTables are equal,
 	    // so the load-table step above only adds a path to true.
 	    if (!returnEquals && 
 	        this.table != null && inputTable != null && 
 	        !returnEquals) {
     		returnEquals = this.table.equals(inputTable.getTable());
 	    }
 	    // When neither side wraps a table, both count as equal only if both report being the load
 	    // table; this.table is null here, so the inner comparison never runs.
 	    if (!returnEquals && inputTable != null && this.table == null &&
 	        inputTable.getTable() == null) {
 	        try {
          		returnEquals = this.isLoadTable() && inputTable.isLoadTable();
          		if (returnEquals && this.table != null) {
              		returnEquals = this.table.equals(inputTable.getTable());
          		}
 	        } catch (OLAPException e) {
 	        }
 	    }
 	    
 	    return returnEquals;
 	}

/**
 * Produces whatever SAS code is necessary for the Cube Editor to use for this OLAPTable object.
 *
 *@param context
 *            The JOMA Connection Context to use, if necessary.
 * @return The SAS code.
 * @exception OLAPException
 *                If an error occurs in the Metadata API.
 */
    StringBuffer generateCode(ServerContext context) throws OLAPException {
        // Output is empty when no table is wrapped or when its library's code was already produced
        // for this TableSet.
        SASLibrary sasLibrary = null;
        StringBuffer sasLibraryCode = new StringBuffer();
        
        if (this.table != null) {
            
            try {
                sasLibrary = LibraryUtil.getLibrary(this.table, context);
            } catch (MdException error) {
                throw new OLAPException(bundle.getString("MdException.GenericError.txt"), error,
                    OLAPException.SEVERE);
            } catch (RemoteException re) {
                throw new OLAPException(bundle.getString("MdException.GenericError.txt"), re, 
                    OLAPException.SEVERE);
            } 

            // The TableSet's list is shared and changed in place, so each library's access code is
            // written once per generation run however many tables use it.
            List generatedLibnames = this.tableSet.getGeneratedLibnames();
            if (!generatedLibnames.contains(sasLibrary)) {
                try {
        		    // Newlines in the access path are swapped for ModelUtilities.newline before
        		    // trimming; the library is recorded only after the append works.
        		    sasLibraryCode.append(ModelUtilities.trim(
        		        LibraryUtil.getAccessPath(sasLibrary).toString().replaceAll("\n", ModelUtilities.newline)));
        		    generatedLibnames.add(sasLibrary);
                } catch (MdException error) {
                    throw new OLAPException(bundle.getString("MdException.GenericError.txt"), error,
                        OLAPException.SEVERE);
                } catch (RemoteException re) {
                    // A RemoteException goes to the workspace handler and does not mark the
                    // library as generated, so a later table may try it again.
                    Workspace.handleRemoteException(re);
                }
            }
        }
        
		return sasLibraryCode;
	}


/**
 * Returns a list of OLAPColumns corresponding to the Columns of the JOMA metadata columns that make up this table.
 * An empty list is returned if this table is empty.
 *
 * @return A list of OLAPColumns that belong to this OLAPTable.
 * @exception OLAPException  If an error occurs in the Metadata API.
 */
    public OLAPList getColumns() throws OLAPException {
        // The list is created lazily and filled only while empty, so a table whose metadata has no
        // columns is queried again on every call.
        if (this.columns == null) {
    	    this.columns = new OLAPList(OLAPColumn.class);
        }
        
        if (this.columns.isEmpty() && this.table != null) {
            getMetadata();
            
            try {
        	    AssociationList columnObjects = this.table.getColumns(false);
        	    // Columns are added last to first, so this list is in reverse metadata order.
        	    for (int i = columnObjects.size() - 1; i >= 0; i--) {
        	        Column jomaColumn = (Column)columnObjects.get(i);
        		    this.columns.add(new OLAPColumn(jomaColumn));
        	    }
        	} catch (MdException mdError) {
        	    throw new OLAPException(bundle.getString("MdException.GenericError.txt"), mdError, OLAPException.SEVERE);
        	} catch (RemoteException re) {
        	    Workspace.handleRemoteException(re);
        	}
        }
        
        return this.columns;
    }


/**
 * Returns a map of the JOMA Columns of the given table.
 *
 * @param  inputTable 
 * 		   the PhysicalTable for which to get the columns.
 * @return the map of uppercase column names to JOMA columns.
 * @exception OLAPException  If an error occurs in the Metadata API.
 */
 	Map getColumnMap(PhysicalTable inputTable) throws OLAPException {
 	    Map inputColumnMap = null;
 			
 	    try {
 	        inputColumnMap = new HashMap();
       		// Keys are upper-cased SAS names, so lookups ignore case; when two columns differ only
       		// by case, the lower-index one replaces the other because the loop runs backward.
       		AssociationList inputColumns = inputTable.getColumns(true);
       
       	    for (int i = inputColumns.size() - 1; i >= 0; i--) {
               Column inputColumn = (Column)inputColumns.get(i);
               String inputColumnName = inputColumn.getSASColumnName().toUpperCase();
               
               inputColumnMap.put(inputColumnName, inputColumn);
            }            
       	} catch (MdException error) {
        	throw new OLAPException(bundle.getString("MdException.GenericError.txt"), error, OLAPException.SEVERE);
       	} catch (RemoteException re) {
       	    // After a handled RemoteException the map may be empty or only part-filled, and it is
       	    // still returned.
       	    Workspace.handleRemoteException(re);
       	}
 	    
 	    return inputColumnMap;
 	}

/**
 * Returns the OLAPColumn corresponding to the Column of the JOMA metadata table object that makes up this table and is named by the input String.
 *
 * @param  inputColumnName The SAS name of the Column to return.
 * @return The OLAPColumn with the given name.
 * @exception OLAPException  If an error occurs in the Metadata API.
 */
	public OLAPColumn getColumn(String inputColumnName) throws OLAPException {
	    
		// getColumns() also fills the list from metadata, and only runs here if the list was never
		// created; an empty list that exists is searched as it is.
		if (this.columns == null) {
			getColumns();
	    }
	    
	    OLAPColumn column = null;
	    // The loop stops at the first match from the end; no match gives null.
	    for (int i = this.columns.size() - 1; i >= 0 & column == null; i--) {
            OLAPColumn tableColumn = (OLAPColumn)this.columns.get(i);
            if (tableColumn.getSASColumnName().equalsIgnoreCase(inputColumnName)) {
            	column = tableColumn;
            }
	    }
	    
		return column;
	}


/**
 * Returns the OLAPColumn corresponding to the Column of the table that makes up this table and is represented by the input Column.
 *
 * @param  inputColumn The JOMA Column to look up.
 * @return The OLAPColumn corresponding to this input Column.
 * @exception OLAPException  If an error occurs in the Metadata API.
 */
  	OLAPColumn getColumn(Column inputColumn) throws OLAPException {
  	    
		if (this.columns == null) {
			getColumns();
	    }
	    
	    OLAPColumn column = null;
	    for (int i = this.columns.size() - 1; i >= 0 & column == null; i--) {
            OLAPColumn tableColumn = (OLAPColumn)this.columns.get(i);
            Column jomaColumn = tableColumn.metadataObject;
            
            // Matching is by JOMA object equality, not by name, so a column whose object was
            // replaced by resetColumns is found only through its new object.
            if (jomaColumn.equals(inputColumn)) {
            	column = tableColumn;
            }
	    }
	    
		return column;
  	}

/**
 * Returns a unmodifiable ordered list of all OLAPColumns of this table that are of numeric type. This is useful to
 * retrieve list of columns used by a table that are available as measures.
 *
 * @return The sorted, unmodifiable list of numeric OLAPColumns.
 * @exception OLAPException  If an error occurs in the Metadata API.
 */
	public List getAllNumericColumns() throws OLAPException {
	    
	    // The cache is filled only while empty; a table with no numeric columns rescans on every
	    // call.
	    if (allNumericColumns == null) {
	        allNumericColumns = new ArrayList();
	    }

	    if (allNumericColumns.isEmpty()) {
	        
			getColumns();
			
		    for (int i = this.columns.size() - 1; i >= 0; i--) {
	            OLAPColumn column = (OLAPColumn)this.columns.get(i);
	            
	            // Only the SAS type code "N" counts as numeric; all others are left out.
	            if (column.getSASColumnType().equals(numeric)) {
	                allNumericColumns.add(column);
	            }
		    }
		    
		    //create an ordered list
		    Collections.sort(allNumericColumns);
	    }

		// Callers get a read-only view; the cache itself stays changeable so reset can clear and
		// refill it.
		return Collections.unmodifiableList(allNumericColumns);
	} 	

    public String getSASTableName() {
		
		try {
		    // The name is fetched once and cached; reset and setMapToTable set it directly, and a
		    // RemoteException leaves it null.
		    if (this.name == null & this.table != null) {
		        this.name = this.table.getSASTableName();
		    }
		} catch (RemoteException e) {
		}
	    
		return this.name;
    }

/**
 * Returns the repository id of the table.
 * 
 * @return The ID of the table.
 */
    public String getRepositoryShortFQID() {
        
        String id = "";
        try {
            // A RemoteException gives an empty string; a null table is not guarded here.
            id = this.table.getRepositoryID();
        } catch (RemoteException e) {
        }
        
        return id;
    }

/**
 * Returns a name of an OLAPTable object, for use in the presentation layer of an application.
 * @return The name of the object.
 */
	public String toString() {
	    
	    String name = "";
	    
		try {
		    // Returns "" when no table is wrapped or the remote call fails; compareTo relies on this.
		    if (this.table != null) {
		        name = this.table.getName();
		    }
		} catch (RemoteException e) {
		}
		
		return name;
	}
	
	void getMetadata() throws OLAPException {
	    
	    try {
	        
    	    // Fetch happens once until a setter clears the flag; a handled RemoteException leaves
    	    // the flag false so the next call tries again.
    	    if (!this.metadataRetrieved) {
                
                Workspace.getMdFactory().getOMIUtil().getMetadataAllDepths(this.table, null, this.tableAssociations, this.template, this.metadataUtilOptions);
    	        
    	        this.metadataRetrieved = true;
    	    }
	    } catch (MdException mdError) {
	        throw new OLAPException(bundle.getString("MdException.GenericError.txt"), mdError, OLAPException.SEVERE);
	    } catch (RemoteException re) {
	        Workspace.handleRemoteException(re);
	    }
	}

/**
 * Retrieves the JOMA PhysicalTable object from which this OLAPTable was constructed.
 *
 * @return The JOMA PhysicalTable object that this OLAPTable wraps.
 * @see com.ralnoro.metadata.remote.PhysicalTable
 */
	public PhysicalTable getTable() {
	    return this.table;
	}

    public boolean isLoadTable() throws OLAPException {
        
        // The result is cached after the first check; setLoadTable can override it, and a reset
        // does not clear it.
        if (this.isLoadTable == null) {
            LoadTable loadTable = this.tableSet.getLoadTable();
            // A table counts as the load table if it is the load-table object itself or wraps the
            // very same PhysicalTable instance, compared by reference.
            boolean tempIsLoadTable = this == loadTable;
            
            if (!tempIsLoadTable) {
                PhysicalTable physicalTable = loadTable.getTable();
                tempIsLoadTable = this.table != null && physicalTable != null && 
                    this.table == physicalTable;
            }
            
            this.isLoadTable = tempIsLoadTable;
        }
        
        return this.isLoadTable.booleanValue();
    }


/*
 * Compares this table to the given table and returns true if all of the columns in this table are similar to columns in the input table,
 * but not necessarily the same JOMA columns.
 *
 * @param  inputTable The PhysicalTable to compare.
 * @return True if all the columns in this table have like named columns in the input table.
 * @exception OLAPException  If an error occurs in the Metadata API.
 */
	public boolean isSimilar(PhysicalTable inputTable) throws OLAPException {	    
	    //foreachcolumn
	    //  check if like named columns exist in the input table    
		boolean similar = this.equals(inputTable);
		// Otherwise every column here must have a column in the input with the same name, ignoring
		// case; extra input columns do not matter, and an empty table is always similar.
		if (!similar) {
		    Map inputColumnMap = getColumnMap(inputTable);
		    
		    similar = true;
		    Column column;
		    for (int i = this.getColumns().size() - 1; i >= 0 & similar; i--) {
                OLAPColumn olapColumn = (OLAPColumn)this.columns.get(i);
                String olapColumnName = olapColumn.getSASColumnName().toUpperCase();
                column = (Column)inputColumnMap.get(olapColumnName);
                similar = column != null;
		    }
		}
		
		return similar;
	}

/**
 * Returns the SASLibrary object associated with this table.
 *
 * @return The SASLibrary.
 * @exception OLAPException  If an error gets thrown in the Metadata API.
 */
	public SASLibrary getSASLibrary() throws OLAPException {
	    
		try {
    		if (this.libraryObject == null && this.table != null) {
        	    // Fetched with a null server context and cached until reset or setMapToTable
        	    // clears it.
        	    this.libraryObject = LibraryUtil.getLibrary(this.table, null);
    		}
    	} catch (MdException mdError) {
    	    throw new OLAPException(bundle.getString("MdException.GenericError.txt"), mdError, OLAPException.ERROR);
    	} catch (RemoteException re) {
    	    Workspace.handleRemoteException(re);
    	}

		return this.libraryObject;
	}

	/**
	 * Cached columns are rebuilt only if they were loaded before; a non-similar table drops them
	 * and reloads, while a similar one keeps its OLAPColumn objects and rebinds them by name.
	 */
	void reset(PhysicalTable inputTable, boolean similar) throws OLAPException {
	    
	    this.table = inputTable;
		try {
		    this.name = inputTable.getSASTableName();
		} catch (RemoteException e) {
	        throw new OLAPException(bundle.getString("MdException.GenericError.txt"), e, OLAPException.SEVERE);
		}
		this.libraryObject = null;
		
		if (this.columns != null) {
    	    if (!similar) {
    	        this.columns.clear();
        	    getColumns();
    	    } else {
    	        resetColumns(getColumnMap(inputTable));
    	    }
		}
		
		if (this.allNumericColumns != null) {
		    this.allNumericColumns.clear();
		    getAllNumericColumns();
		}
	}

	/**
	 * Columns whose names exist in the map are rebound to the new JOMA column; the rest are
	 * removed, and any input columns left unmatched are added as new OLAPColumns.
	 */
	private void resetColumns(Map inputTableMap) throws OLAPException {
	    
	    //replace column SAS names with input table column SAS names
	    //replace the old one with the matching input table one
	    //if it doesn't exist delete it/replace with input table metadata object.
	    Collection tempColumns = inputTableMap.values();
	    
	    if (this.columns == null) {
	        this.columns = new OLAPList(OLAPColumn.class);
	        this.columns.setModifiable(false);
	    }
	    
        for (int i = this.columns.size() - 1; i >= 0; i--) {
            OLAPColumn olapColumn = (OLAPColumn)this.columns.get(i);
            String olapColumnName = olapColumn.getSASColumnName().toUpperCase();
            
            Column jomaColumn = (Column)inputTableMap.get(olapColumnName);
            if (jomaColumn == null) {
                // Goes through getTheList() so that editing still works when the OLAPList has been
                // made unmodifiable.
                this.columns.getTheList().remove(i);
            } else {
                olapColumn.setColumn(jomaColumn);
                tempColumns.remove(jomaColumn);
            }
        }
        
        Iterator i = tempColumns.iterator();
        while (i.hasNext()) {
            Column jomaColumn = (Column)i.next();
            this.columns.getTheList().add(new OLAPColumn(jomaColumn));
        }
	}

    void setLoadTable(boolean inputIsLoadTable) {
        this.isLoadTable = inputIsLoadTable;
    }


	void setMapToTable(PhysicalTable inputTable, Map inputColumns) throws OLAPException {
	    
        // Columns are rebound before the table changes, so a failure while reading the name leaves
        // new columns on the old table.
        resetColumns(inputColumns);
        
	    this.table = inputTable;
		try {
		    this.name = inputTable.getSASTableName();
		} catch (RemoteException e) {
	        throw new OLAPException(bundle.getString("MdException.GenericError.txt"), e, OLAPException.SEVERE);
		}
		this.libraryObject = null;
		
		if (this.allNumericColumns != null) {
		    this.allNumericColumns.clear();
		    getAllNumericColumns();
		}
	}

/**
 * Sets the metadataUtilOptions to be used when getMetadata() is called.
 *
 * @param inputOptions
 *            The options to be passed when retrieving the metadata.
 */
    void setMetadataUtilOptions(int inputOptions) {
        this.metadataRetrieved = false;
        this.metadataUtilOptions = inputOptions;
    }

/**
 * Sets the SASLibrary object associated with this table.
 */
	public void setSASLibrary() throws OLAPException {
	    
	    getSASLibrary();
	}

/**
 * Sets a list of associations to be used when the metadata is retrieved by this OLAPTable.
 *
 * @param inputTableAssociations The list of associations.
 */
     void setTableAssociations(List inputTableAssociations) {
        this.metadataRetrieved = false;
        this.tableAssociations = inputTableAssociations;
    }

    
/**
 * Sets a template to be used when the metadata is retrieved by this OLAPTable.
 *
 * @param inputTemplate A string defining the desired output from a template representation of the associations.
 */
    void setTemplate(String inputTemplate) {
        this.metadataRetrieved = false;
        this.template = inputTemplate;
    }
}
