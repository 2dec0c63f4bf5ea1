/*
 * Shared base for the formula choices: subclass constructors overwrite the label and default name,
 * the three label accessors derive their display text, mnemonic and mnemonic index from that one
 * label string through Util, and getItemUniqueName turns a selected measure or defined member into
 * the unique name placed in formula text.
 */
package com.ralnoro.olapadmin.calcmembers.formulas;

import com.ralnoro.olapadmin.designer.model.AbstractOLAPModel;
import com.ralnoro.olapadmin.designer.model.OLAPDefinedMember;
import com.ralnoro.olapadmin.designer.model.OLAPException;
import com.ralnoro.olapadmin.designer.model.OLAPMeasure;
import com.ralnoro.swing.visuals.util.Util;

/**
  * Abstract class for formulas.  Contains the basic methods required
  * for any formula.
  */

public abstract class AbstractFormula implements FormulaInterface
{
	protected String label = "label";
	protected String defaultName = "defaultName";

public String getDefaultName()
{
  return defaultName;
}
/**
 * Returns the unique name of a measure or defined member; any other model type, and null, fails
 * both instanceof tests, so the result is an empty string and that operand is simply missing from
 * the formula.
 */
protected String getItemUniqueName(AbstractOLAPModel selectedItem) throws OLAPException
{
  String uniqueName = "";
  if(selectedItem instanceof OLAPMeasure)
  {
    OLAPMeasure measure = (OLAPMeasure)selectedItem;
    uniqueName = measure.getUniqueName();
  }
  else if(selectedItem instanceof OLAPDefinedMember)
  {
    OLAPDefinedMember calcMember = (OLAPDefinedMember)selectedItem;
    // A defined member contributes its unique name to the formula text.
    uniqueName = calcMember.getUniqueName();
  }

  return uniqueName;
}

public String getLabel()
{
	return Util.getLabelWithoutMnemonic(label);
}
public int getMnemonic()
{
	return Util.getDisplayedMnemonic(label);
}
public int getMnemonicIndex()
{
	return Util.getDisplayedMnemonicIndex(label);
}
}
