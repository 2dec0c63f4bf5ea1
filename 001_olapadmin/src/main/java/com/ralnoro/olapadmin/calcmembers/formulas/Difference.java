/*
 * Subtraction formula: it sets the operator to "-", so the inherited two-box panel yields text of
 * the form first-second, and it loads its label and default name from the resource bundle.
 */
package com.ralnoro.olapadmin.calcmembers.formulas;

import com.ralnoro.workspace.WAdminResource;

/**
  * Difference formula
  */

public class Difference extends AbstractSimpleMathFormula 
{
  private static WAdminResource bundle = new WAdminResource(Difference.class);

public Difference(java.util.List inMeasures)
{
  super(inMeasures);
  operator = "-"; //$NON-NLS-1$
  defaultName = bundle.getString("Difference.DefaultName.txt"); //$NON-NLS-1$
  label = bundle.getString("Difference.Label.txt"); //$NON-NLS-1$
}

}
