/*
 * Builds a read-only six-column table that tests, for each level in a list model, how well the
 * values of a cube id column match a field of a map layer. Construction only stores the result
 * set, the ESRIConnection, the per-level layer array and the level list, and defines the columns.
 * moveDataToModel then clears the rows and handles each level whose layer entries are complete: it
 * reads every value of that level's cube id column, passes the values to the connection's testData
 * and chooseField, and adds one row. The store methods do nothing, so the table only displays
 * results.
 */
package com.ralnoro.olapadmin.designer.visuals;

import com.ralnoro.graphics.map.ESRIConnection;
import com.ralnoro.graphics.map.ESRIException;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.Property;
import com.ralnoro.olapadmin.designer.model.OLAPColumn;
import com.ralnoro.olapadmin.designer.model.OLAPException;
import com.ralnoro.olapadmin.designer.model.OLAPLevel;
import com.ralnoro.olapadmin.utilities.ExceptionHandler;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsAbstractTableColumn;
import com.ralnoro.workspace.WsAbstractTableModel;
import com.ralnoro.workspace.WsStringTableColumn;

import java.rmi.RemoteException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListModel;

/**
 * This class determines the model data for the ESRI Test table in the ESRITestDialog.
 * 
 */

public class ESRITestTableModel extends WsAbstractTableModel {

    private static final long serialVersionUID = 1L;

    /**
     * Resource bundle for localized text.
     */
    private static WAdminResource bundle = new WAdminResource(ESRITestTableModel.class);

    /** Level Column ID */
    public static final int LEVEL = 0;
    /** Layer Column ID */
    public static final int LAYER = 1;
    /** MapID Column ID */
    public static final int MAPID = 2;
    /** CubeID Column ID */
    public static final int CUBEID = 3;
    /** Match % Column ID */
    public static final int MATCH = 4;
    /** Suggested Field Name Column ID */
    public static final int SUGGEST = 5;

    /**
     * Shared by all levels; it is rewound and read to the end once per level, so it must support
     * beforeFirst.
     */
    private ResultSet resultSet;

    private ESRIConnection esriConnection;

    /**
     * Indexed by level position: [i][0] is the layer column, [i][1] the map id Property and [i][2]
     * the cube id column. It needs at least as many rows as levelModel has elements.
     */
    private Object[][] layers;

    /**
     * Its size drives the row loop, and its elements are cast to OLAPLevel to supply the level
     * names.
     */
    private DefaultListModel levelModel;

    /** Total number of columns */
    private static final int TOTAL_COLS = 6;
    /** Total Hidden Columns */
    private static final int TOTAL_HIDDEN_COLS = 0;

    /**
     * Constructor
     * 
     * @param results
     * @param esriConnect
     * @param layers
     * @param levelsModel
     */
    public ESRITestTableModel(ResultSet results, ESRIConnection esriConnect, Object[][] layers,
            DefaultListModel levelsModel) {
        resultSet = results;
        esriConnection = esriConnect;
        this.layers = layers;
        levelModel = levelsModel;
        // Only the columns are defined here; no rows exist until moveDataToModel runs.
        createColumnDefinitions();
    }

    /**
     * Creates column definitions. Defines number of data columns and hidden columns.
     */
    private void createColumnDefinitions() {
        // Sized 6 + 0 = 6; the column ids 0 through 5 index this array directly.
        m_aColumns = new WsAbstractTableColumn[getColumnCount() + getHiddenColumnCount()];

        m_aColumns[LEVEL] = new WsStringTableColumn(LEVEL, bundle
                .getString("ESRITestTableModel.Level.header.title"), 100, 32); // id,name,width,maxlengthedit
        m_aColumns[LEVEL].setEditable(false);

        m_aColumns[LAYER] = new WsStringTableColumn(LAYER, bundle
                .getString("ESRITestTableModel.Layer.header.title"), 100, 32); // id,name,width,maxlengthedit
        m_aColumns[LAYER].setEditable(false);

        m_aColumns[MAPID] = new WsStringTableColumn(MAPID, bundle
                .getString("ESRITestTableModel.Mapid.header.title"), 100, 32); // id,name,width,maxlengthedit
        m_aColumns[MAPID].setEditable(false);

        m_aColumns[CUBEID] = new WsStringTableColumn(CUBEID, bundle
                .getString("ESRITestTableModel.Cubeid.header.title"), 100, 32); // id,name,width,maxlengthedit
        m_aColumns[CUBEID].setEditable(false);

        m_aColumns[MATCH] = new WsStringTableColumn(MATCH, bundle
                .getString("ESRITestTableModel.Match.header.title"), 100, 32); // id,name,width,maxlengthedit
        m_aColumns[MATCH].setEditable(false);

        m_aColumns[SUGGEST] = new WsStringTableColumn(SUGGEST, bundle
                .getString("ESRITestTableModel.Suggest.header.title"), 120, 32); // id,name,width,maxlengthedit
        m_aColumns[SUGGEST].setEditable(false);
    }

    /**
     * Returns total number of columns. Including hidden columns
     * 
     * @return int the total column count
     */
    public int getColumnCount() {
        return TOTAL_COLS;
    }

    /**
     * Returns total number of hidden columns
     * 
     * @return int the number of hidden columns
     */
    @Override
    public int getHiddenColumnCount() {
        return TOTAL_HIDDEN_COLS;
    }

    /**
     * Creates WsTableRows
     * @throws MdException
     * @throws RemoteException
     */
    public void moveDataToModel() throws MdException, RemoteException {

        // first clear the table model
        int nRows = m_lData.size();

        // A deletion event is fired only when there were rows to remove.
        if (nRows > 0) {
            m_lData.clear();
            fireTableRowsDeleted(0, nRows - 1);
        }

        try {

            // now create the table rows and add them
            for (int i = 0; i < levelModel.size(); i++) {
                // A row is built only when the result set exists and all three layer entries are
                // present with usable types. A String in slot 1 or 2, or a non-OLAPColumn in slot
                // 0, skips the level; e.g. with three levels where the second has a String map id,
                // the table gets two rows and row indices no longer equal level indices.
                if (resultSet != null && layers[i][0] != null &&
                    layers[i][0] instanceof OLAPColumn && layers[i][1] != null &&
                    !(layers[i][1] instanceof String) && layers[i][2] != null &&
                    !(layers[i][2] instanceof String)) {
                    ArrayList alRow = new ArrayList(getColumnCount() + getHiddenColumnCount());

                    // Each element of levelModel must be an OLAPLevel, or the cast throws.
                    alRow.add(LEVEL, ((OLAPLevel) levelModel.elementAt(i)).getName());

                    String layerName = ((OLAPColumn) layers[i][0]).getSASColumnName();
                    alRow.add(LAYER, layerName);

                    String fieldName = ((Property) layers[i][1]).getPropertyName();
                    alRow.add(MAPID, fieldName);

                    // The cube id column name is also the result-set column read below.
                    String cubeIdName = ((OLAPColumn) layers[i][2]).getSASColumnName();
                    alRow.add(CUBEID, ((OLAPColumn) layers[i][2]).getSASColumnName());

                    ArrayList list = new ArrayList();
                    // The fetch size is only a hint to the driver. beforeFirst rewinds the cursor
                    // because an earlier level has already read it to the end; on a forward-only
                    // result set it throws SQLException.
                    resultSet.setFetchSize(1000);
                    resultSet.beforeFirst();

                    // Every row's value is collected, including any nulls returned by getString.
                    while (resultSet.next()) {
                        list.add(resultSet.getString(cubeIdName));
                    }

                    String[] vals = new String[list.size()];
                    list.toArray(vals);
                    // Only the first element of the returned array is used, scaled by 100 for
                    // display; e.g. 0.875 is shown as "87.5".
                    double[] values = esriConnection.testData(vals, layerName, fieldName);
                    alRow.add(MATCH, String.valueOf(values[0] * 100));

                    OLAPColumn layer = (OLAPColumn) layers[i][0];
                    // The layer column's properties, each converted by toString, become the
                    // candidate field names from which chooseField picks the suggested one.
                    List ids = layer.getProperties();
                    String[] possibleIds = new String[ids.size()];

                    for (int j = 0; j < ids.size(); j++) {
                        possibleIds[j] = ids.get(j).toString();
                    }

                    String suggestedName = esriConnection.chooseField(vals, layerName, possibleIds,
                            -1);
                    alRow.add(SUGGEST, suggestedName);

                    m_lData.add(alRow); // add generated row to table data
                }
            }
        } catch (SQLException e) {
            // An SQLException, ESRIException or OLAPException stops the loop at the failing level;
            // rows already added are kept and announced below.
            ExceptionHandler.handleException(e);
        } catch (ESRIException e) {
            ExceptionHandler.handleException(e);
        } catch (OLAPException e) {
            ExceptionHandler.handleException(e);
        }

        nRows = m_lData.size();

        if (nRows > 0) {
            // One insertion event covers all new rows.
            fireTableRowsInserted(0, nRows - 1);
        }

        // save the last position...
        m_nRowInstances = nRows;
    }

    /**
     * Not implemented
     * @throws MdException
     * @throws RemoteException
     */
    public void moveDataToStore() throws MdException, RemoteException {
    }

    /**
     * Not implemented
     * @throws MdException
     * @throws RemoteException
     */
    public void populateStore() throws MdException, RemoteException {
    }
}
