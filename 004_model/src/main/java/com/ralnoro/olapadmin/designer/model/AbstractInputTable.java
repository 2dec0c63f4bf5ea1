/*
 * After the superclass maps this input table to a physical table, clears any cached list of
 * available columns and walks each level in the owning cube's dimension set, looking up the column
 * that each mapped level points to by its SAS column name. reset only delegates to the superclass.
 * A remote failure during the lookup becomes a severe OLAPException with localized text.
 */
package com.ralnoro.olapadmin.designer.model;

import com.ralnoro.metadata.remote.Column;
import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.workspace.WAdminResource;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

abstract class AbstractInputTable extends TableClassifierMap {

  /**
   * Supplies localized message text, such as the generic metadata error used below.
   */
  static WAdminResource bundle = new WAdminResource(AbstractInputTable.class);
  private List availableColumns;

  AbstractInputTable() {
    super();
  }

  void reset(PhysicalTable inputTable, boolean similar) throws OLAPException {
    super.reset(inputTable,similar);
  }

  void setMapToTable(PhysicalTable inputTable, Map inputColumns) throws OLAPException {
    super.setMapToTable(inputTable, inputColumns);
    // The level walk runs only when a column list already exists; a null list skips it.
    if (availableColumns != null) {
      availableColumns.clear();
      getColumns();
      OLAPCube owningCube = tableSet.getOwningCube();
      DimensionSet dimensionSet = owningCube.getDimensionSet();
      Collection levels = dimensionSet.getLevels().values();
      List levelColumns = new ArrayList();
      Iterator i = levels.iterator();
      while (i.hasNext()) {
        // Each value in the levels map is a list of OLAPLevel objects.
        List listOfLevels = (List)i.next();
        int size = listOfLevels.size();
        for ( int j=0; j<size; j++ ) {
          OLAPLevel level = (OLAPLevel)listOfLevels.get(j);
          Column jomaColumn = dimensionSet.getMappedLevel(level);
          // Levels with no mapped column are skipped.
          if (jomaColumn != null) {
            try {
              OLAPColumn olapColumn = getColumn(jomaColumn.getSASColumnName());
              levelColumns.add(olapColumn);
            }
            catch (RemoteException e) {
              throw new OLAPException(bundle.getString("MdException.GenericError.txt"), e, OLAPException.SEVERE);
            }
          }
        }
      }
    }

  }

}
