/*
 * Opening or closing balance formula: the constructor flag chooses the baseFormula, default name
 * and label, so the measure's name is paired with OpeningPeriod() or ClosingPeriod(). The panel is
 * the inherited measure box followed by the filler row.
 */
package com.ralnoro.olapadmin.calcmembers.formulas;

import com.ralnoro.workspace.WAdminResource;

import javax.swing.JPanel;

public class Balances extends AbstractTimeFormula 
{
  private static WAdminResource bundle = new WAdminResource(Balances.class);

public Balances(java.util.List inMeasures, boolean opening)
{
  super(inMeasures);
  
  if(opening)
  {
    baseFormula = "(<member>,OpeningPeriod())"; //$NON-NLS-1$
    defaultName = bundle.getString("Opening.DefaultName.txt"); //$NON-NLS-1$
    label = bundle.getString("Opening.Label.txt"); //$NON-NLS-1$
  }
  else
  {
    baseFormula = "(<member>,ClosingPeriod())"; //$NON-NLS-1$
    defaultName = bundle.getString("Closing.DefaultName.txt"); //$NON-NLS-1$
    label = bundle.getString("Closing.Label.txt"); //$NON-NLS-1$
  }
}

public JPanel getFormulaPanel()
{
  super.getFormulaPanel();
  addLastField(panel);

  return panel;
}


}
