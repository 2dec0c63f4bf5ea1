/*
 * Final wizard tab of the cube designer: the shared finish tab with cube-specific instructions and
 * help topic, rearranged so that the base class's scroll pane sits above a closing statement. The
 * constructor stores the cube and then calls _layoutWidgets, which relies on the base constructor
 * having already added that scroll pane.
 */
package com.ralnoro.olapadmin.designer.visuals;

import com.ralnoro.olapadmin.designer.model.OLAPCube;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.visuals.WizardFinishTab;

import java.awt.Component;
import java.awt.GridBagConstraints;

import javax.swing.JLabel;
import javax.swing.JScrollPane;

public class CubeFinishTab extends WizardFinishTab{

  private static final long   serialVersionUID = 1L;
  protected static WAdminResource bundle           =
    new WAdminResource(CubeFinishTab.class);
  protected OLAPCube          cubeModel;

  public CubeFinishTab(OLAPCube CM) {
    super(bundle.getString("CubeDesigner.Finish.instruct.txt"));
    cubeModel = CM;
    setHelpProduct("olapadmin");
    setHelpTopic("cd_summary_selections");
    _layoutWidgets();
  }

  /**
   * Replaces the base class layout: the scroll pane that the base class added
   * is kept and re-added, with the finish message placed below it.
   */
  protected void _layoutWidgets(){
    // The scroll pane must be the base tab's first child; any other component there makes this
    // cast throw a ClassCastException.
    Component component = getComponent(0);
    JScrollPane componentPanel = (JScrollPane)component;
    this.removeAll();
    // A fixed 200 by 200 preferred size, with full weights at row 0, lets the pane take the spare
    // space, while the label at row 2 only stretches across.
    componentPanel.setPreferredSize(new java.awt.Dimension(200,200));
    componentPanel.setName("FinishStringTextArea");
    this.add(componentPanel, new GridBagConstraints(0,0,1,1,1,1,
    GridBagConstraints.NORTHWEST,GridBagConstraints.BOTH,new java.awt.Insets(0,0,0,0),0,0));
    JLabel bottomLabel = new JLabel(bundle.getString("CubeDesigner.Finish.Finish.statement.txt"));
    this.add(bottomLabel, new GridBagConstraints(0,2,1,1,1,0,
        GridBagConstraints.NORTHWEST,GridBagConstraints.HORIZONTAL,new java.awt.Insets(0,0,0,0),0,0));
  }
}
