package com.ralnoro.olapadmin.utilities.studio;

import com.ralnoro.workspace.WsAbstractPopulateOnDemandTableColumn;
import com.ralnoro.workspace.WsDefaultCellEditor;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.border.LineBorder;
import javax.swing.table.TableCellEditor;

/**
 * <code>PopulateOnDemandDisabledWideCombo</code> is an abstract insertable,
 * virtual column.
 * <p>
 * This column populates it's combo dropdownlist on demand with it's
 * possible combo values.  <code>populate</code> should be overridden by
 * the implementing class.
 */
public abstract class PopulateOnDemandDisabledWideCombo extends WsAbstractPopulateOnDemandTableColumn {

  
  
  /**
   * This holds the most recent disabled list and is replaced on each call to setPossibleValues.
   */
  private List disabledValues;

  public PopulateOnDemandDisabledWideCombo(int defaultColumnIndex, String columnName, int defaultColumnWidth) {
    super(defaultColumnIndex, columnName, defaultColumnWidth);
  }

  /**
   * Instantiates the cell editor for this column.
   */
  public TableCellEditor createCellEditor() {
    DisabledItemComboBox combo = new DisabledItemComboBox();
    combo.setPopupStyle(5);
    combo.setEditable(false);
    combo.setBorder(new LineBorder(Color.black));
    WsDefaultCellEditor pace =  new PopulateOnDemandEditor(combo);
    // A single click starts editing instead of the usual double click.
    pace.setClicksToStart(1);
    return pace;
  }

  /**
   * Used by client to set the String array of dropdownlist items to display.
   * <p>
   * This is just a convenience method for the client.
   *
   * @param saValues An in-array of String objects containing the desired
   *  dropdownlist items.
   */
  @Override
  public void setPossibleValues(String[] saValues) {
    // Both convenience overloads pass a new empty disabled list, so calling either one clears any
    // items that were disabled before.
    this.setPossibleValues(Arrays.asList(saValues), new ArrayList());
  }

  /**
   * Used by client to set the List of dropdownlist items to display.
   * <p>
   * This is just a convenience method for the client.
   *
   * @param possibleValues A List of objects containing the desired
   *  dropdownlist items.
   */
  public void setPossibleValues(List possibleValues) {
    this.setPossibleValues(possibleValues, new ArrayList());
  }

  /**
   * Used by client to set the List of dropdownlist items to display,
   * along with the items that are shown disabled.
   *
   * @param possibleValues A List of objects containing the desired
   *  dropdownlist items.
   * @param disabledValues A List of the items to show as disabled.
   */
  public void setPossibleValues(List possibleValues, List disabledValues) {
    this.disabledValues = disabledValues;
    // The editor exists only after createCellEditor has run. Before that, only the disabled list
    // is kept and the possible values are dropped.
    if (m_edtCell != null) {
      PopulateOnDemandEditor pace = (PopulateOnDemandEditor)m_edtCell;
      DisabledItemComboBox combo = (DisabledItemComboBox)pace.getComponent();
      // The disabled list is set before the items are added, so each item can be checked against
      // it as it arrives.
      combo.setDisabledList(disabledValues);
      combo.removeAllItems();
      for (int nItem=0; nItem < possibleValues.size(); nItem++) {
        combo.addItem(possibleValues.get(nItem));
      }
    }
  }

  protected class PopulateOnDemandEditor extends WsDefaultCellEditor {

  
    
    private static final long serialVersionUID = 1L;

    public PopulateOnDemandEditor(JComboBox p_edtComboBox) {
      super(p_edtComboBox);
    }

    /**
     * Runs every time the editor is started on a cell, so populate can fill the list for that
     * particular row and column.
     */
    @Override
    public void notify(JTable table, int row, int col) {
      // first let the base class do it's setup
      super.notify(table, row, col);

      // now let the subclass repopulate the combo's item list
      PopulateOnDemandDisabledWideCombo.this.populate(table, row, col);
    }
  }
}
