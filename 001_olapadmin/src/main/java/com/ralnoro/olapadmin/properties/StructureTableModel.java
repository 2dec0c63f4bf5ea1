package com.ralnoro.olapadmin.properties;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.olapadmin.utilities.Utilities;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsAbstractTableColumn;
import com.ralnoro.workspace.WsAbstractTableModel;
import com.ralnoro.workspace.WsStringTableColumn;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

/**
 * Read-only two-column table of name/value pairs, filled wholesale through setLists; nothing is
 * ever written back to a store.
 */
public class StructureTableModel extends WsAbstractTableModel
{

  private static final long serialVersionUID = 1L;

  private static WAdminResource bundle = new WAdminResource(StructureTableModel.class);

  private static final int TOTAL_COLS = 2;
  private static final int TOTAL_HIDDEN_COLS = 0;

  // To make sure that these columns are always equal to the column indexes, do not
  // change any hidden columns to just be add at the end
  private static final int NAME = 0;
  private static final int VALUE = 1;
  private List names;
  private List values;

  public StructureTableModel()
  {
    // Array size is visible plus hidden columns; with no hidden columns this is exactly the two
    // slots indexed by NAME and VALUE.
    m_aColumns = new WsAbstractTableColumn[getColumnCount()
      + getHiddenColumnCount()];

    m_aColumns[NAME] = new WsStringTableColumn(NAME, bundle
      .getString("StructurePanel.Name.ColumnHeader.txt"), 175,
                                               32);
    m_aColumns[NAME].setEditable(false);

    m_aColumns[VALUE] = new WsStringTableColumn(VALUE, bundle
      .getString("StructurePanel.Value.ColumnHeader.txt"),
                                                200, 256);
    m_aColumns[VALUE].setEditable(false);

    names = new ArrayList();
    values = new ArrayList();
  }

  public int getColumnCount()
  {
    return TOTAL_COLS;
  }

  public int getHiddenColumnCount()
  {
    return TOTAL_HIDDEN_COLS;
  }

  public String getToolTipAt(int iRow, int iCol)
  {
    // Rows are ArrayLists built in moveDataToModel; a row with no value entry gives no tooltip
    // for the VALUE column.
    ArrayList row = (ArrayList) m_lData.get(iRow);
    if (iCol >= row.size())
    {
      return null;
    }
    String tip = (String) row.get(iCol);
    // Blank text yields null so that no empty tooltip is shown.
    if (Utilities.isBlank(tip))
    {
      tip = null;
    }
    return tip;
  }

  public void populateStore() throws MdException, RemoteException
  {

  }

  public void moveDataToModel() throws MdException, RemoteException
  {

    // Removing all old rows first, with a matching delete event, keeps listeners in step before
    // the new rows are announced.
    int nRows = m_lData.size();
    // Clear the model before transferring the data
    if (nRows > 0)
    {
      m_lData.clear();
      fireTableRowsDeleted(0, nRows - 1);
    }
    nRows = names.size();
    ArrayList alRow;
    for (int i = 0; i < nRows; i++)
    {
      // Row data needs to contain the hidden column data
      alRow = new ArrayList(getColumnCount() + getHiddenColumnCount());
      alRow.add(NAME, names.get(i));
      // A names list longer than the values list gives trailing rows holding only a name; values
      // beyond the names count are ignored.
      if (i < values.size())
      {
        alRow.add(VALUE, values.get(i));
      }
      m_lData.add(alRow);
    }

    if (nRows > 0)
    {
      fireTableRowsInserted(0, nRows - 1);
    }
    m_nRowInstances = nRows;

  }

  public void moveDataToStore() throws MdException, RemoteException
  {

  }

  /**
   * Both lists are copied into the model's own lists, so later changes to the caller's lists don't
   * affect the table until the next call.
   */
  public void setLists(List newNames, List newValues)
    throws MdException, RemoteException
  {
    names.clear();
    names.addAll(newNames);
    values.clear();
    values.addAll(newValues);
    moveDataToModel();

  }

}
