/*
 * Builds a single-measure time formula by replacing every <member> placeholder in baseFormula,
 * which subclasses set in their constructors, with the chosen measure's unique name.
 * getFormulaPanel creates a label and one measure combo box and must be called before the other
 * methods. The box's selection is saved in the wizard dialog under FIRST and restored by
 * refreshDisplay. Subclasses can add rows below the box and close the layout with addLastField.
 */
package com.ralnoro.olapadmin.calcmembers.formulas;

import com.ralnoro.olapadmin.designer.model.AbstractOLAPModel;
import com.ralnoro.olapadmin.designer.model.OLAPException;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAComboBox;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.WAdminResource;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
  * Abstract class for formulas involving time functions.
  */

public abstract class AbstractTimeFormula extends AbstractFormula
                                          implements ActionListener
{
  private static WAdminResource bundle = new WAdminResource(AbstractTimeFormula.class);
  
  /** base formula for simple time period formulas */
  protected String baseFormula = "<member>"; //$NON-NLS-1$
  private WAComboBox first;

  private java.util.List measures;

  protected JPanel panel;

public AbstractTimeFormula(java.util.List inMeasures)
{
  super();
  measures = inMeasures;
}
public void actionPerformed( ActionEvent e )
{
  WAComboBox obj = (WAComboBox) e.getSource();
  // Only the measure box is handled here; a subclass that registers this listener on further boxes
  // has to handle those itself, as ComparePeriods does before delegating.
  if(obj == first)
  {
    AbstractOLAPModel item = (AbstractOLAPModel) obj.getSelectedItem();
    WAWizardDialog parent = (WAWizardDialog)panel.getTopLevelAncestor();
    parent.addWizardData(obj.getActionCommand(),item);
  }
}
public String getFormulaText()
{
  StringBuffer formulaText = new StringBuffer(150);
  try 
  {
    AbstractOLAPModel selectedItem = (AbstractOLAPModel)first.getSelectedItem();
    String uniqueName = getItemUniqueName(selectedItem);
    formulaText.append(baseFormula);
    // 8 is the length of "<member>", so each match is replaced and the search resumes past it.
    // Example: "(<member>,OpeningPeriod())" with unique name M takes one replacement and gives
    // "(M,OpeningPeriod())".
    int index = formulaText.indexOf("<member>"); //$NON-NLS-1$
    while(index >= 0)
    {
      formulaText.replace(index,index + 8,uniqueName);
      index = formulaText.indexOf("<member>",index + 8); //$NON-NLS-1$
    }
  }
  catch(OLAPException e)
  {
    // The lookup runs before anything is appended, so on failure the trace is printed and an empty
    // string is returned.
    e.printStackTrace();
  }

  return formulaText.toString();
}
public JPanel getFormulaPanel()
{
  panel = new JPanel();
  panel.setLayout(new GridBagLayout());

  JLabel firstLabel = new JLabel(bundle.getString("TimeFormula.MeasureLabel.txt")); //$NON-NLS-1$
  panel.add(firstLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(10, 5, 0, 5), 0, 0));

    // add first measure selection box
  first = new WAComboBox();
  firstLabel.setLabelFor(first);
  // The measure list must not be empty, since setSelectedIndex(0) below throws on an empty box.
  int size = measures.size();
  for(int i=0;i<size;++i)
  {
    Object item = measures.get(i);
    first.addItem(item);
  }
  first.setActionCommand("FIRST"); //$NON-NLS-1$
  first.setSelectedIndex(0);
  // Attached after the default selection so the initial pick is not stored in the wizard.
  first.addActionListener(this);

  panel.add(first, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 5, 5), 0, 0));

  return panel;
}

  /**
    * Add an empty component to the vertical to push the
    * other components to the top.
    */
public void addLastField(JPanel panel)
{
  // The filler gets weighty 1.0 while the other rows use 0.0, so all spare height goes to it and
  // the real rows stay at the top; RELATIVE puts it in the row below the last component added.
  JLabel dummy = new JLabel(""); //$NON-NLS-1$
  panel.add(dummy, new GridBagConstraints(0, GridBagConstraints.RELATIVE, 1, 1, 0.0, 1.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), 0, 0));
}

public boolean validateFormula()
{
  boolean dataOK = true;

  // Only the single measure box has to hold a selection.
  if((first.getSelectedItem() == null))
  {
    MessageUtil.displayMessage(bundle.getString("Formula.MissingSelection.txt"),JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
    dataOK = false;
  }
  return dataOK;
}

public void refreshDisplay()
{
  WAWizardDialog parent = (WAWizardDialog)panel.getTopLevelAncestor();

  Object item = parent.getWizardData("FIRST"); //$NON-NLS-1$
  if(item != null)
  {
    first.setSelectedItem(item);
  }
}

}
