/*
 * Builds a formula subtracting a measure's value in the previous period, or in the parallel
 * period, from its value in the current time period, as chosen by the constructor flag. Text is
 * produced in two passes: the superclass replaces <member> with the measure's unique name, then
 * this class replaces <time> with the time dimension's unique name, or with the selected
 * hierarchy's when more than one hierarchy is offered. The extra hierarchy box is saved in the
 * wizard under TIMEHIERARCHY and restored by refreshDisplay together with the inherited measure
 * box.
 */
package com.ralnoro.olapadmin.calcmembers.formulas;

import com.ralnoro.olapadmin.designer.model.AbstractOLAPModel;
import com.ralnoro.olapadmin.designer.model.OLAPDimension;
import com.ralnoro.olapadmin.designer.model.OLAPHierarchy;
import com.ralnoro.workspace.WAComboBox;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.WAdminResource;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class ComparePeriods extends AbstractTimeFormula
{
  private static WAdminResource bundle = new WAdminResource(ComparePeriods.class);

  /**
   * Used as the <time> replacement whenever at most one hierarchy is offered; null if the
   * constructor received no dimension.
   */
  private String timeDimensionName;
  private java.util.List timeHierarchies;
  private WAComboBox hierarchy;

public ComparePeriods(java.util.List inMeasures, OLAPDimension timeDimension, java.util.List timeHiers, boolean parallel)
{
  super(inMeasures);

  timeHierarchies = timeHiers;

  if(timeDimension != null)
  {
    timeDimensionName = timeDimension.getUniqueName();
  }

  if(!parallel)
  {
    defaultName = bundle.getString("CompareConsecutivePeriods.DefaultName.txt"); //$NON-NLS-1$
    label = bundle.getString("CompareConsecutivePeriods.Label.txt"); //$NON-NLS-1$
    baseFormula = "((<member>,<time>.CurrentMember) - " + //$NON-NLS-1$
                  "(<member>,<time>.CurrentMember.PrevMember))"; //$NON-NLS-1$
  }
  else
  {
    defaultName = bundle.getString("CompareParallelPeriods.DefaultName.txt"); //$NON-NLS-1$
    label = bundle.getString("CompareParallelPeriods.Label.txt"); //$NON-NLS-1$
    baseFormula = "((<member>,<time>.CurrentMember) - " + //$NON-NLS-1$
                  "(<member>,ParallelPeriod()))"; //$NON-NLS-1$
  }
}

public void actionPerformed( ActionEvent e )
{
  WAComboBox obj = (WAComboBox) e.getSource();
  // The hierarchy box is handled here; any other source goes to the superclass, which stores only
  // the measure box, under FIRST.
  if(obj == hierarchy)
  {
    AbstractOLAPModel item = (AbstractOLAPModel) obj.getSelectedItem();
    WAWizardDialog parent = (WAWizardDialog)panel.getTopLevelAncestor();
    parent.addWizardData(obj.getActionCommand(),item);
  }
  else
  {
    super.actionPerformed(e);
  }
}

public JPanel getFormulaPanel()
{
  // The parent panel fills rows 0 and 1, so the hierarchy label and box go into rows 2 and 3,
  // followed by the filler row.
  super.getFormulaPanel();

  JLabel hierarchyLabel = new JLabel(bundle.getString("TimeFormula.HierarchyLabel.txt")); //$NON-NLS-1$
  panel.add(hierarchyLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));

    // add time hierarchy selection box
  hierarchy = new WAComboBox();
  hierarchyLabel.setLabelFor(hierarchy);
  int size = timeHierarchies.size();
  for(int i=0;i<size;++i)
  {
    Object item = timeHierarchies.get(i);
    hierarchy.addItem(item);
  }
  // Needs at least one hierarchy. The action command and listener are set only after this, so the
  // initial pick is not stored in the wizard.
  hierarchy.setSelectedIndex(0);
  hierarchy.setActionCommand("TIMEHIERARCHY"); //$NON-NLS-1$
  hierarchy.addActionListener(this);

  panel.add(hierarchy, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 5, 5), 0, 0));

  addLastField(panel);

  return panel;
}

public String getFormulaText()
{
  StringBuffer formulaText = new StringBuffer(super.getFormulaText());

  String replaceString = timeDimensionName;
  // With a single hierarchy the box is ignored and the dimension name is used. Example: in the
  // consecutive case, with measure M and a selected hierarchy named H, the text becomes
  // ((M,H.CurrentMember) - (M,H.CurrentMember.PrevMember)).
  if(timeHierarchies.size() > 1)
  {
    OLAPHierarchy selectedHierarchy = (OLAPHierarchy)hierarchy.getSelectedItem();
    replaceString = selectedHierarchy.getUniqueName();
  }
  // 6 is the length of "<time>"; every occurrence is replaced, two in each base formula.
  int index = formulaText.indexOf("<time>"); //$NON-NLS-1$
  while(index >= 0)
  {
    formulaText.replace(index,index + 6,String.valueOf(replaceString));
    index = formulaText.indexOf("<time>",index + 6); //$NON-NLS-1$
  }

  return formulaText.toString();
}

public void refreshDisplay()
{
  // Restores the measure box first, then the hierarchy box from its own key.
  super.refreshDisplay();
  WAWizardDialog parent = (WAWizardDialog)panel.getTopLevelAncestor();

  Object item = parent.getWizardData("TIMEHIERARCHY"); //$NON-NLS-1$
  if(item != null)
  {
    hierarchy.setSelectedItem(item);
  }
}

}
