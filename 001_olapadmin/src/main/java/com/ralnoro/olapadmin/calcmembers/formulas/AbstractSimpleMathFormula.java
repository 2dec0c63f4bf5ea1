/*
 * Builds a two-operand formula: the panel shows two combo boxes filled from the same measure list
 * with the subclass's operator between them, and getFormulaText joins the two selections' unique
 * names around that operator. getFormulaPanel must run before the other methods, because it
 * creates the boxes and the panel they read. Each selection change is stored in the enclosing
 * wizard dialog under FIRST or SECOND, and refreshDisplay reads those keys back into the boxes.
 */
package com.ralnoro.olapadmin.calcmembers.formulas;

import com.ralnoro.olapadmin.calcmembers.BoldLabel;
import com.ralnoro.olapadmin.designer.model.AbstractOLAPModel;
import com.ralnoro.olapadmin.designer.model.OLAPException;
import com.ralnoro.olapadmin.utilities.ExceptionHandler;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAComboBox;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.WAdminResource;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
  * Abstract class for formulas involving calculation between
  * two measures.
  */

public abstract class AbstractSimpleMathFormula extends AbstractFormula 
                                                implements ActionListener
{
  private static WAdminResource bundle = new WAdminResource(AbstractSimpleMathFormula.class);

  /** operator to be used between the two measures */
  protected String operator = " ";

  private WAComboBox first;
  private WAComboBox second;
  /**
   * Items offered in both boxes; each must be an AbstractOLAPModel, since the listener and
   * getFormulaText cast selections to it.
   */
  private java.util.List measures;

  protected JPanel panel;

public AbstractSimpleMathFormula(java.util.List inMeasures)
{
  super();
  measures = inMeasures;
}
/**
 * Stores the changed box's selection in the wizard under its action command, FIRST or SECOND; the
 * panel must already sit inside a WAWizardDialog for the cast of its top-level ancestor to
 * succeed.
 */
public void actionPerformed( ActionEvent e )
{
  WAComboBox obj = (WAComboBox) e.getSource();
  AbstractOLAPModel item = (AbstractOLAPModel) obj.getSelectedItem();
  WAWizardDialog parent = (WAWizardDialog)panel.getTopLevelAncestor();
  parent.addWizardData(obj.getActionCommand(),item);
}

/**
 * No spaces are added around the operator. Example: operator "-" with selections whose unique
 * names are A and B gives A-B. If a lookup throws, the exception is handled and whatever text was
 * built so far is returned.
 */
public String getFormulaText()
{
  StringBuffer formulaText = new StringBuffer(150);
  try 
  {
    AbstractOLAPModel selectedItem = (AbstractOLAPModel)first.getSelectedItem();
    String uniqueName = getItemUniqueName(selectedItem);
    formulaText.append(uniqueName);
    formulaText.append(operator);
    selectedItem = (AbstractOLAPModel)second.getSelectedItem();
    uniqueName = getItemUniqueName(selectedItem);
    formulaText.append(uniqueName);
  }
  catch(OLAPException e)
  {
	ExceptionHandler.handleException(e);
  }

  return formulaText.toString();
}
public JPanel getFormulaPanel()
{
  panel = new JPanel();
  panel.setLayout(new GridBagLayout());

    // add first measure selection box
  first = new WAComboBox();
  first.getAccessibleContext().setAccessibleName(bundle.getString("Formula.FirstMeasure.control.label")); //$NON-NLS-1$
  // setSelectedIndex(0) below requires at least one measure; on an empty list the combo box
  // throws.
  int size = measures.size();
  for(int i=0;i<size;++i)
  {
    Object item = measures.get(i);
    first.addItem(item);
  }
  first.setActionCommand("FIRST"); //$NON-NLS-1$
  first.setSelectedIndex(0);
  // The listener is attached after the default selection, so that initial pick fires no event and
  // is not written to the wizard.
  first.addActionListener(this);

  panel.add(first, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));

    // add operator label
  BoldLabel sign = new BoldLabel(operator,0);

  panel.add(sign, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 0, 0));
    // add second measure selection box
  second = new WAComboBox();
  second.getAccessibleContext().setAccessibleName(bundle.getString("Formula.SecondMeasure.control.label")); //$NON-NLS-1$
  size = measures.size();
  for(int i=0;i<size;++i)
  {
    Object item = measures.get(i);
    second.addItem(item);
  }
  second.setActionCommand("SECOND"); //$NON-NLS-1$
  second.setSelectedIndex(0);
  second.addActionListener(this);

  panel.add(second, new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 0, 0));

  return panel;
}

/**
 * A box changes only when the wizard holds a non-null value under its key; otherwise it keeps its
 * current selection.
 */
public void refreshDisplay()
{
  WAWizardDialog parent = (WAWizardDialog)panel.getTopLevelAncestor();

  Object item = parent.getWizardData("FIRST"); //$NON-NLS-1$
  if(item != null)
  {
    first.setSelectedItem(item);
  }
  item = parent.getWizardData("SECOND"); //$NON-NLS-1$
  if(item != null)
  {
    second.setSelectedItem(item);
  }
}

public boolean validateFormula()
{
  boolean dataOK = true;

  // The non-short-circuit | evaluates both tests, giving the same result as ||.
  if((first.getSelectedItem() == null) |
      (second.getSelectedItem() == null))
  {
    MessageUtil.displayMessage(bundle.getString("Formula.MissingSelection.txt"),JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
    dataOK = false;
  }
  return dataOK;
}

}
