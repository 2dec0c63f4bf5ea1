/*
 * Contract the wizard uses for each formula choice: label and mnemonic, default name, input panel,
 * validation, panel restore and formula text.
 */
package com.ralnoro.olapadmin.calcmembers.formulas;

import javax.swing.JPanel;

public interface FormulaInterface 
{
  public String getDefaultName();
  
  public String getFormulaText();
  
  public JPanel getFormulaPanel();
  
  public String getLabel();
  
  public int getMnemonic();

	public boolean validateFormula();
  
  public int getMnemonicIndex();
  
  public void refreshDisplay();
}
