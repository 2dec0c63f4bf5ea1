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

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public abstract class OLAPTable
    implements Comparable {

  static WAdminResource bundle = new WAdminResource(OLAPTable.class);

  public static String numeric = "N";

  // List of all numeric columns on this table
  private List allNumericColumns;

  // List of all columns on this table
  OLAPList columns;

  // The metadata object
  PhysicalTable table;

  // Backpointer to the TableSet
  TableSet tableSet;

  // Flag to tell if we've retrieved the metadata already
  boolean metadataRetrieved;

  // The SAS library
  private SASLibrary libraryObject;

  // The name
  String name;

  // Each table type can have its own associations
  private List tableAssociations;

  // Caller can change this if they want
  private String template = "<Templates></Templates>";

  // Metadata options for pulling these from the metadata server
  private int metadataUtilOptions;

  // Flag that keeps track of whether an OLAPTable is a LoadTable or not
  private Boolean isLoadTable;

  OLAPTable() {
    tableAssociations = MetadataTemplate.getTableAssociations();
    // The default options passed to getMetadataAllDepths; setMetadataUtilOptions replaces them.
    metadataUtilOptions = 12;
  }

  public int compareTo(Object obj) {
    // Sort the list of OLAPTable objects by name
    return toString().compareTo(obj.toString());
  }

  public boolean equals(PhysicalTable inputTable) {
    boolean returnEquals = true;

    // Are the PhysicalTable objects identical?
    if (inputTable == null) {
      returnEquals = false;
    }
    else if (table == null && inputTable != null) {
      return false;
    }
    else {
      returnEquals = table.equals(inputTable);
    }
    return returnEquals;
  }

  /**
   * Method that gets called to see whether two OLAPTable objects are the same or not. If both
   * OLAPTable objects are LoadTables, they are equal when their MdObjects are equal. Otherwise the
   * MdObjects are compared directly. If neither OLAPTable has an MdObject, they are equal when both
   * are LoadTables.
   * 
   * @param inputTable The OLAPTable we are comparing against.
   * @return boolean True if we consider the 2 OLAPTable objects to be the same, false otherwise.
   */
  public boolean equals(OLAPTable inputTable) {
    // Starts from identity, so a table compared with itself stays equal even when both checks
    // below fail.
    boolean returnEquals = this == inputTable;
    if (inputTable != null && table != null) {
      // Both OLAPTable objects are LoadTables
      try {
        // When both sides are LoadTables, the result rests on their PhysicalTable objects
        // matching; if either is not a LoadTable, the check below compares the PhysicalTable
        // objects anyway.
        returnEquals = inputTable.isLoadTable() && isLoadTable();
        // If they're both LoadTables, but underlying MdObject is not the same,
        // then return false
        if (returnEquals) returnEquals = table.equals( (PhysicalTable) inputTable.getTable());
      }
      catch (OLAPException error) {
        returnEquals = false;
      }
    }

    // Otherwise compare the underlying MdObjects when both are non-null
    if (!returnEquals && table != null && inputTable != null) {
      if (!returnEquals) returnEquals = table.equals( (PhysicalTable) inputTable.getTable());
    }

    // inputTable is non-null, but underlying MdObject of *this* is null
    if (!returnEquals && inputTable != null && table == null) {
      // But if inputTable AND *this* are both LoadTables, then yes, they are the same
      if (inputTable.getTable() == null) {
        try {
          if (isLoadTable() && inputTable.isLoadTable()) returnEquals = true;
          // table is null on this path, so this comparison never runs.
          if (returnEquals && table != null) returnEquals = table.equals( (PhysicalTable) inputTable.getTable());
        }
        catch (OLAPException error) {}
      }
    }
    return returnEquals;
  }

  /**
   * Generate the SAS code for the table. LoadTable, FactTables and DimTable all can call this to
   * generate the SAS LIBNAME for the table metadata.
   * 
   * @param context ServerContext inputted is the server context where the library should be
   *          retrieved.
   * @return StringBuffer Code for the library assignment on the outputted server context.
   * @throws OLAPException
   */
  // Joma methods
  StringBuffer generateCode(ServerContext context) throws OLAPException {
    SASLibrary sasLibrary = null;
    StringBuffer sasLibraryCode = new StringBuffer();

    if (table != null) {
      try {
        sasLibrary = LibraryUtil.getLibrary(table, context);
      }
      catch (MdException error) {
        throw new OLAPException(bundle.getString("MdException.GenericError.txt"), error,
            OLAPException.SEVERE);
      }
      catch (java.rmi.RemoteException re) {
        throw new OLAPException(bundle.getString("MdException.GenericError.txt"), re,
            OLAPException.SEVERE);
      }
      List generatedLibnames = tableSet.getGeneratedLibnames();

      // If one of the tables points to this library, then the library assignment has already been
      // generated.
      if (!generatedLibnames.contains(sasLibrary)) {
        try {
          // Newlines in the access path are replaced with ModelUtilities.newline before trimming,
          // so the code keeps a single line-ending style.
          sasLibraryCode.append( (ModelUtilities.trim(LibraryUtil
              .getAccessPath(sasLibrary).toString().replaceAll("\n",
              ModelUtilities.newline))));

          // After you call LIBNAME, the new library name is available on the SASLibrary object, so
          // make sure we don't regenerate this library twice, since that could cause a collision of
          // 2 libnames pointing to the same library.
          generatedLibnames.add(sasLibrary);
        }
        catch (MdException error) {
          throw new OLAPException(bundle.getString("MdException.GenericError.txt"), error,
              OLAPException.SEVERE);
        }
        catch (java.rmi.RemoteException re) {
          // A RemoteException is handed to the workspace, not thrown, so the method may return an
          // empty buffer without the library being marked as generated.
          Workspace.handleRemoteException(re);
        }
      }
    }
    return sasLibraryCode;
  }

  /**
   * Returns the list of columns on this table, loading them from the metadata if the list is empty.
   * 
   * @return OLAPList The list of all the columns on this table. Note: This list should NOT
   *         be modified directly!
   * @throws OLAPException
   */
  public OLAPList getColumns() throws OLAPException {
    if (columns == null) columns = new OLAPList(OLAPColumn.class);
    // Columns load only while the list is empty, so a table with no columns in the metadata asks
    // the server again on every call.
    if (columns.isEmpty() && table != null) {
      getMetadata();
      try {
        AssociationList columnObjects = table.getColumns(false);
        // Wrap each metadata column in an OLAPColumn
        for (int i = columnObjects.size() - 1; i >= 0; i--) {
          Column jomaColumn = (Column) columnObjects.get(i);
          columns.add(new OLAPColumn(jomaColumn));
        }

      }
      catch (MdException mdError) {
        throw new OLAPException(bundle.getString("MdException.GenericError.txt"), mdError,
            OLAPException.SEVERE);
      }
      catch (java.rmi.RemoteException re) {
        Workspace.handleRemoteException(re);
      }
    }
    return columns;
  }

  Map getColumnMap(PhysicalTable inputTable) throws OLAPException {
    Map inputColumnMap = null;
    try {
      inputColumnMap = new HashMap();

      // Map each column in the input PhysicalTable by its upper-cased SAS name
      AssociationList inputColumns = inputTable.getColumns(true);

      for (int i = inputColumns.size() - 1; i >= 0; i--) {
        Column inputColumn = (Column) inputColumns.get(i);
        // Keys are upper-cased SAS names; if two columns differ only in case, the one at the lower
        // index overwrites the other.
        String inputColumnName = inputColumn.getSASColumnName().toUpperCase();
        inputColumnMap.put(inputColumnName, inputColumn);
      }
    }
    catch (MdException error) {
      throw new OLAPException(bundle.getString("MdException.GenericError.txt"), error,
          OLAPException.SEVERE);
    }
    catch (java.rmi.RemoteException re) {
      Workspace.handleRemoteException(re);
    }
    // If a RemoteException is handled, the map may be partly filled but is never null.
    return inputColumnMap;
  }

  /**
   * Returns the column that represents <code>inputColumnName</code> on this table.
   * 
   * @param inputColumnName String Name of the column to find on this table.
   * @return OLAPColumn The column that represents <code>inputColumnName</code> on this table.
   *         Returns null if none found.
   */
  public OLAPColumn getColumn(String inputColumnName) throws OLAPException {
    // getColumns leaves columns non-null, so the loop below is safe once this has run.
    if (columns == null) getColumns();
    OLAPColumn column = null;

    // Scans from the end and stops at the first match; names are compared without regard to case.
    for (int i = columns.size() - 1; i >= 0 & column == null; i--) {
      OLAPColumn tableColumn = (OLAPColumn) columns.get(i);
      if (tableColumn.getSASColumnName().equalsIgnoreCase(inputColumnName)) column = tableColumn;
    }
    return column;
  }

  /**
   * Returns the column that represents <code>Column</code> on this table.
   * 
   * @param inputColumn Column Column to find on this table.
   * @return OLAPColumn The column that represents <code>inputColumn</code> on this table. Returns
   *         null if none found, or inputColumn is null.
   */
  OLAPColumn getColumn(Column inputColumn) throws OLAPException {
    if (columns == null) getColumns();
    OLAPColumn column = null;

    for (int i = columns.size() - 1; i >= 0 & column == null; i--) {
      OLAPColumn tableColumn = (OLAPColumn) columns.get(i);
      Column jomaColumn = tableColumn.metadataObject;
      // Throws if an OLAPColumn has no metadata column, because equals is called on that object.
      if (jomaColumn.equals(inputColumn)) column = tableColumn;
    }
    return column;
  }

  /**
   * Returns an unmodifiable list of all columns that are of type <code>numeric</code>, sorted by
   * name.
   * 
   * @return List An unmodifiable list of all the numeric columns on this table.
   * @throws OLAPException
   */
  public List getAllNumericColumns() throws OLAPException {
    if (allNumericColumns == null) allNumericColumns = new ArrayList();

    // The numeric list is built only once while it is non-empty; a table with no numeric columns
    // rescans on every call.
    if (allNumericColumns.isEmpty()) {
      // Iterate through all columns, finding the numeric ones
      getColumns();
      for (int i = columns.size() - 1; i >= 0; i--) {
        OLAPColumn column = (OLAPColumn) columns.get(i);
        // Only columns whose SAS type equals the numeric code "N" are collected.
        if (column.getSASColumnType().equals(numeric)) allNumericColumns.add(column);
      }

      // sort this list by name
      Collections.sort(allNumericColumns);
    }
    // The view is read-only, but it is backed by the cached list and so follows later rebuilds in
    // reset and setMapToTable.
    return Collections.unmodifiableList(allNumericColumns);
  }

  /**
   * Returns the name of the table in SAS.
   * 
   * @return String Name of the table in SAS.
   */
  public String getSASTableName() {
    try {
      // The name is cached after the first lookup; reset and setMapToTable overwrite it when the
      // table changes.
      if (name == null & table != null) name = table.getSASTableName();
    }
    catch (java.rmi.RemoteException e) {}
    return name;
  }

  /**
   * Returns the short fully qualified repository id for this table. NOTE: This differs from the
   * fully qualified id because it doesn't specify the repository path, it is generally only the id,
   * and what metadata classes they represent, i.e. [A5YQTF00.A5626YE1,LogicalTable] for example.
   * However, this does NOT mean the latter 2 values are parsed. They act like one id all the time.
   * 
   * @return String The short fully qualified id, or an empty string if it can't be retrieved.
   */
  public String getRepositoryShortFQID() {
    String id = "";
    try {
      // The empty string is returned when there is no PhysicalTable or after a RemoteException.
      if (table != null) id = (String) table.getRepositoryID();
    }
    catch (java.rmi.RemoteException e) {}
    return id;
  }

  /**
   * Returns the name of this table.
   * 
   * @return String Name of the table.
   */
  public String toString() {
    String name = "";
    try {
      // This name, not the SAS table name, is what compareTo sorts on; it is empty when there is
      // no PhysicalTable.
      if (table != null) name = (String) table.getName();
    }
    catch (java.rmi.RemoteException e) {}
    return name;
  }

  void getMetadata() throws OLAPException {
    try {
      if (!metadataRetrieved) {
        // Fetches the table with the current associations, template and options; the setters clear
        // metadataRetrieved so that a change causes a fresh fetch.
        Workspace.getMdFactory().getOMIUtil().getMetadataAllDepths(
            table, null, tableAssociations,
            template, metadataUtilOptions);
        // Set only after a successful fetch, so a failed call is retried next time.
        metadataRetrieved = true;
      }
    }
    catch (MdException mdError) {
      throw new OLAPException(bundle.getString("MdException" + ".GenericError.txt"), mdError,
          OLAPException.SEVERE);
    }
    catch (java.rmi.RemoteException re) {
      Workspace.handleRemoteException(re);
    }
  }

  /**
   * Returns the PhysicalTable metadata object, which can be null.
   * 
   * @return PhysicalTable The PhysicalTable metadata object, which can be null.
   */
  public PhysicalTable getTable() {
    return table;
  }

  public boolean isLoadTable() throws OLAPException {
    // Is this this LoadTable on the TableSet?
	if (isLoadTable == null) {
		// Requires tableSet to be set and to hold a LoadTable, since its table is read without a
		// null check.
		LoadTable loadTable = tableSet.getLoadTable();
		boolean tempIsLoadTable = this == loadTable;

		// If not, check to see if this table maps to the same MdObject as the LoadTable.
		if (!tempIsLoadTable) {
			PhysicalTable physicalTable = (PhysicalTable) loadTable.getTable();
			// Compares the PhysicalTable references with ==, not equals, so only the very same
			// metadata object counts as the LoadTable.
			tempIsLoadTable = table != null && physicalTable != null && table == physicalTable;
		}
		// The answer is cached on first use and kept even if the table is later remapped; only
		// setLoadTable replaces it.
		isLoadTable = tempIsLoadTable;
	}
    return isLoadTable.booleanValue();
  }

  /**
   * Determines if the <code>PhysicalTable</code> inputted is "similar" to this table. Being similar
   * means that every column on this table appears in the <code>PhysicalTable</code>.
   * 
   * @param inputTable PhysicalTable PhysicalTable to be compared to this table
   * @return boolean True if, and only if, all the columns on this table are on <code>inputTable</code>.
   * @throws OLAPException
   */
  public boolean isSimilar(PhysicalTable inputTable) throws OLAPException {
    // If they're the same, then yes, they are similar too
    boolean similar = equals(inputTable);
    if (!similar) {
      // The input map is built before any column is checked; each column on this table must appear
      // under its upper-cased SAS name.
      Map inputColumnMap = getColumnMap(inputTable);
      similar = true;
      // Go through each of the columns on *this* table, looking for a match
      int i = getColumns().size() - 1;
      Column column;
      // Stops at the first column that is not found; a table with no columns counts as similar to
      // any input.
      for (; i >= 0 && similar; i--) {
        OLAPColumn olapColumn = (OLAPColumn) columns.get(i);
        String olapColumnName = olapColumn.getSASColumnName().toUpperCase();
        column = (Column) inputColumnMap.get(olapColumnName);
        similar &= column != null;
      }
    }
    return similar;
  }

  public SASLibrary getSASLibrary() throws OLAPException {
    try {

      // Retrieve the library only once, and only if there is a table
      if (libraryObject == null && table != null) {
        // Looked up with a null server context; the result is cached until reset or setMapToTable
        // clears it.
        libraryObject = LibraryUtil.getLibrary(table, null);
      }
    }
    catch (MdException mdError) {
      throw new OLAPException(bundle.getString("MdException.GenericError.txt"), mdError,
          OLAPException.ERROR);
    }
    catch (java.rmi.RemoteException re) {
      Workspace.handleRemoteException(re);
    }
    return libraryObject;
  }

  /**
   * Updates this table from <code>inputTable</code>. This method is used in 2 cases, when a
   * DimTable is being replaced with another DimTable, and then also when a Load table is being
   * remapped to another table.
   * 
   * @param inputTable PhysicalTable The PhysicalTable to set as the underlying MdObject.
   * @param similar boolean True if, and only if, we know that <code>inputTable</code> is
   *          similar to this table. This just bypasses code that checks for similarity.
   */
  void reset(PhysicalTable inputTable, boolean similar) throws OLAPException {

    // Update the table
    table = inputTable;
    try {
      // The table is replaced before the name is read, so if reading the name fails, the new table
      // stays set with the old name.
      name = inputTable.getSASTableName();
    }
    catch (java.rmi.RemoteException e) {
      throw new OLAPException(bundle.getString("MdException.GenericError.txt"), e,
          OLAPException.SEVERE);
    }

    // Null the library object
    libraryObject = null;

    // Same columns? Don't clear and reload columns
    if (columns != null) {
      // When the columns are not known to match, they are reloaded from the new table; otherwise
      // the existing OLAPColumn objects are kept and pointed at the new columns, so references to
      // them stay valid.
      if (!similar) {
        columns.clear();
        getColumns();
      }
      // Update the columns that are the same, add the new ones
      else resetColumns(getColumnMap(inputTable));
    }

    // The numeric list is rebuilt only if it was built before; clearing it makes
    // getAllNumericColumns scan again.
    if (allNumericColumns != null) {
      allNumericColumns.clear();
      getAllNumericColumns();
    }
  }

  /**
   * Method that takes an inputted column Map and updates the OLAPTable. Existing columns whose
   * names are on the map will now point to the "new" columns inputted on the map, the others are
   * removed, and the remaining columns on the map are added.
   * 
   * @param inputTableMap Map Columns that are new, and what the OLAPTable should point at.
   * @throws OLAPException if anything goes wrong with getting existing columns.
   */
  private void resetColumns(Map inputTableMap)
      throws OLAPException {

    // Create the list of columns that will be added
    Collection tempColumns = inputTableMap.values();

    // Go through columns list, updating the ones that exist on the table, and delete ones that no
    // longer exist
    if (columns == null) {
      columns = new OLAPList(OLAPColumn.class);
      // A list created here is made unmodifiable, so the edits below go through getTheList().
      columns.setModifiable(false);
    }

    for (int i = columns.size() - 1; i >= 0; i--) {

      // First compare the names of the columns
      OLAPColumn olapColumn = (OLAPColumn) columns.get(i);
      String olapColumnName = olapColumn.getSASColumnName().toUpperCase();
      Column jomaColumn = (Column) inputTableMap.get(olapColumnName);

      // If you can't find this column on the table, remove it from the columns list
      if (jomaColumn == null) columns.getTheList().remove(i);

      // Otherwise, update the OLAPColumn, point to new column
      // Also, remove the column from the column Map
      else {
        olapColumn.setColumn(jomaColumn);
        tempColumns.remove(jomaColumn);
      }
    }

    // Add all remaining columns in the Map to the table
    for (Iterator i = tempColumns.iterator(); i.hasNext(); ) {
      Column jomaColumn = (Column) i.next();
      columns.getTheList().add(new OLAPColumn(jomaColumn));
    }
  }

  /**
   * This method is used when we know that this table is like the LoadTable on the TableSet, and
   * can thus be used to perform some of the same operations (i.e. validation).
   * 
   * @param inputIsLoadTable
   */
  void setLoadTable(boolean inputIsLoadTable) {
    this.isLoadTable = Boolean.valueOf(inputIsLoadTable);
  }

  /**
   * Remaps *this* table's underlying table to the new <code>PhysicalTable</code> and updates the
   * columns on this table from <code>inputColumns</code>.
   * 
   * @param inputTable PhysicalTable The PhysicalTable to set as the underlying MdObject.
   * @param inputColumns Map Inputted columns that are mapped to the new PhysicalTable.
   */
  void setMapToTable(PhysicalTable inputTable, Map inputColumns)
      throws OLAPException {
    // Update the columns with the map inputted.
    resetColumns(inputColumns);
    table = inputTable;

    // Update the table
    try {
      name = inputTable.getSASTableName();
    }
    catch (java.rmi.RemoteException e) {
      throw new OLAPException(bundle.getString("MdException.GenericError.txt"), e,
          OLAPException.SEVERE);
    }

    // Null the library object
    libraryObject = null;

    // Rebuild the list of numeric columns
    if (allNumericColumns != null) {
      allNumericColumns.clear();
      getAllNumericColumns();
    }
  }

  /**
   * Sets what associations/attributes will get retrieved when validation and retrieving metadata
   * occurs.
   * 
   * @param inputOptions Options used when retrieving the metadata.
   */
  void setMetadataUtilOptions(int inputOptions) {
    // Changing the options means a cached fetch no longer matches, so the next getMetadata fetches
    // again.
    this.metadataRetrieved = false;
    metadataUtilOptions = inputOptions;
  }

  public void setSASLibrary() throws OLAPException {
    getSASLibrary();
  }

  void setTableAssociations(List inputTableAssociations) {
    // The metadata must be retrieved again if the associations change
    metadataRetrieved = false;
    tableAssociations = inputTableAssociations;
  }

  void setTemplate(String inputTemplate) {
    // The metadata must be retrieved again if the template changes
    metadataRetrieved = false;
    template = inputTemplate;
  }
}
