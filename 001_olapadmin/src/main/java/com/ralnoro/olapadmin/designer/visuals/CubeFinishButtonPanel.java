/*
 * Builds the panel of a cube's finish dialog, offering either a physical build of the cube or a
 * metadata-only save, plus a disable checkbox when the cube already exists. The constructor picks
 * one of four layouts from two checks: whether the cube physically exists and whether each of its
 * shared dimensions does. The build option is shown only when every shared dimension exists;
 * otherwise saving metadata is preselected. The owning dialog reads the choices through isDisabled
 * and isBuildSelected, and doDataExchange writes nothing to the model.
 */
package com.ralnoro.olapadmin.designer.visuals;

import com.ralnoro.olapadmin.designer.model.DimensionSet;
import com.ralnoro.olapadmin.designer.model.ModelUtilities;
import com.ralnoro.olapadmin.designer.model.OLAPCube;
import com.ralnoro.olapadmin.designer.model.OLAPException;
import com.ralnoro.olapadmin.designer.model.OLAPList;
import com.ralnoro.olapadmin.designer.model.OLAPSharedDimension;
import com.ralnoro.olapadmin.utilities.ExceptionHandler;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAdminResource;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JRadioButton;

public class CubeFinishButtonPanel extends WAPanel {
  
  /**
   * Cube whose existence and admin rights decide the layout; it is set before _layoutWidgets runs.
   */
  private OLAPCube olapCube;
  /**
   * Both radios are created in every layout, but buildCube is added to the panel and the button
   * group only when every shared dimension exists; elsewhere it stays unselected.
   */
  private JRadioButton buildCube, saveMetadata;
  /**
   * Added to the panel only when the cube physically exists; in the other layouts it is never
   * shown and stays unselected.
   */
  private JCheckBox disableBox;
  
  private static final long serialVersionUID = 1L;

  protected static WAdminResource bundle = new   WAdminResource(CubeFinishButtonPanel.class);
  
  public CubeFinishButtonPanel(OLAPCube inCube) {
    olapCube = inCube;
    setLayout(new GridBagLayout());
    _layoutWidgets();
  }
  
  /**
   * Always true; the choices are read through the getters below rather than saved here.
   */
  public boolean doDataExchange(boolean bSaveToModel) {
    return true;
  }

  private void _layoutWidgets() {
    // An OLAPException from any model query is passed to ExceptionHandler, and the widgets not yet
    // added are left out.
    try {
      //        check to see if all shared dimensions exist in physical space for this cube
      DimensionSet dimensionSet = olapCube.getDimensionSet();
      OLAPList sharedDims = dimensionSet.getSharedDimensions();
      // exist starts true, so an empty shared-dimension list counts as all present, and the loop
      // stops at the first dimension missing from physical space. Example: with three shared
      // dimensions where the second is missing, the loop ends after index 1 with exist false and
      // the third is never checked.
      boolean exist = true;
      for (int i = 0, size = sharedDims.size(); i < size && exist; i++) {
        OLAPSharedDimension dim = (OLAPSharedDimension)sharedDims.get(i);
        exist = dim.physicallyExists();
      }
      // create widgets
      JLabel howLabel = new JLabel();
      buildCube = new JRadioButton();
      saveMetadata = new JRadioButton();
      // The group holds only saveMetadata at first; buildCube joins it later only in the layouts
      // that show it, so the two visible radios exclude each other.
      ButtonGroup buttonGroup = new ButtonGroup();
      buttonGroup.add(saveMetadata);
      buildCube.setName("BuildCubeRadio");
      saveMetadata.setName("SaveMetadataRadio");
  
      // Created for every layout but added only in the two where the build option is shown.
      JLabel buildItem1 = new JLabel();
      VisualUtilities.setLabelTextAndMnemonic(buildItem1, 
                                              bundle.getString("CubeFinishDialog.BuildItem1.txt"));
      // Created in every case so that isDisabled can read it whichever layout was chosen.
      disableBox = new JCheckBox();
  
      // Cube and all shared dimensions exist: the edit layout, with build preselected, the Edit
      // texts and the disable checkbox.
      if (olapCube.physicallyExists() && exist) {

        buttonGroup.add(buildCube);
        buildCube.setSelected(true);
        // Without admin rights on the cube the checkbox is still shown but cannot be ticked, so
        // isDisabled stays false.
        if (!ModelUtilities.canAdmin(olapCube))
          disableBox.setEnabled(false);

        VisualUtilities.setButtonTextAndMnemonic(disableBox,
                                                 bundle.getString("CubeFinishDialog." +
                                                                                "Disable.Edit.checkbox" +
                                                                                ".label"));
        JLabel buildItem2 = new JLabel();
        VisualUtilities.setLabelTextAndMnemonic(buildItem2, 
                                                bundle.getString("CubeFinishDialog.BuildItem2" +
                                                                                 ".Edit.txt"));
        JLabel buildItem3 = new JLabel();
        VisualUtilities.setLabelTextAndMnemonic(buildItem3, 
                                                bundle.getString("CubeFinishDialog.BuildItem3" +
                                                                                 ".Edit.txt"));
        JLabel saveItem1 = new JLabel();
        VisualUtilities.setLabelTextAndMnemonic(saveItem1, 
                                                bundle.getString("CubeFinishDialog.SaveItem1" +
                                                                                 ".Edit.txt"));
        JLabel saveItem2 = new JLabel();
        VisualUtilities.setLabelTextAndMnemonic(saveItem2, 
                                                bundle.getString("CubeFinishDialog.SaveItem2" +
                                                                                 ".Edit.txt"));
        JLabel saveItem3 = new JLabel();
        VisualUtilities.setLabelTextAndMnemonic(saveItem3, 
                                                bundle.getString("CubeFinishDialog.SaveItem3" +
                                                                                 ".Edit.txt"));
  
        VisualUtilities.setButtonTextAndMnemonic(buildCube,
                                                 bundle.getString("CubeFinishDialog." +
                                                                 "BuildPhysical.radio.label"));
        VisualUtilities.setButtonTextAndMnemonic(saveMetadata,
                                                 bundle.getString("CubeFinishDialog." +
                                                 "SaveCube.Edit.radio.label"));
        VisualUtilities.setLabelTextAndMnemonic(howLabel, 
                                                bundle.getString("CubeFinishDialog.How.Edit.txt"));
            
        // The heading and radio labels use a bold font 1.3 times the panel's font size; a 12-point
        // panel font gives 15.6 points.
        Font font = this.getFont();
        float size = 1.3F * font.getSize2D();
        Font boldFont = font.deriveFont(Font.BOLD, size);
        howLabel.setFont(boldFont);
        buildCube.setFont(boldFont);
        saveMetadata.setFont(boldFont);

        // One column; row 1 is left empty. Left insets indent by level: 7 for the heading and
        // checkbox, 28 for the radios, 48 for the lines under each radio, while bottom insets of
        // 10 separate the groups.
        this.add(howLabel, 
                 new GridBagConstraints(0, 0, 1, 1, 0, 0,GridBagConstraints.NORTHWEST,
                                        GridBagConstraints.HORIZONTAL, new Insets(7, 7, 10, 0),0, 0));
        // The build radio sits at row 2 with its three lines in rows 3 to 5; the save radio and
        // its lines follow in rows 6 to 9, and the checkbox is last in row 10.
        this.add(buildCube, 
                 new GridBagConstraints(0, 2, 1, 1, 0, 0,GridBagConstraints.NORTHWEST,
                                        GridBagConstraints.HORIZONTAL,new Insets(0, 28, 0, 0),0, 0));
        this.add(buildItem1, 
                 new GridBagConstraints(0, 3, 1, 1, 0, 0,GridBagConstraints.NORTHWEST,
                                        GridBagConstraints.HORIZONTAL, new Insets(0, 48, 0, 0),0, 0));
        this.add(buildItem2, 
                 new GridBagConstraints(0, 4, 1, 1, 0, 0,GridBagConstraints.NORTHWEST,
                                        GridBagConstraints.HORIZONTAL,new Insets(0, 48, 0, 0),0, 0));
        this.add(buildItem3, 
                 new GridBagConstraints(0, 5, 1, 1, 0, 0,GridBagConstraints.NORTHWEST,
                                        GridBagConstraints.HORIZONTAL,new Insets(0, 48, 10, 0), 
                                        0, 0));
        this.add(saveMetadata, 
                 new GridBagConstraints(0, 6, 1, 1, 0, 0,GridBagConstraints.NORTHWEST,
                                        GridBagConstraints.HORIZONTAL, new Insets(3, 28, 0, 0),
                                        0, 0));
        this.add(saveItem1, 
                 new GridBagConstraints(0, 7, 1, 1, 0, 0,GridBagConstraints.NORTHWEST,
                                        GridBagConstraints.HORIZONTAL,new Insets(0, 48, 0, 0),0, 0));
        this.add(saveItem2, 
                 new GridBagConstraints(0, 8, 1, 1, 0, 0,GridBagConstraints.NORTHWEST,
                                        GridBagConstraints.HORIZONTAL,new Insets(0, 48, 0, 0),0, 0));
        this.add(saveItem3, 
                 new GridBagConstraints(0, 9, 1, 1, 0, 0,GridBagConstraints.NORTHWEST,
                                        GridBagConstraints.HORIZONTAL,new Insets(0, 48, 0, 0),0, 0));
        this.add(disableBox, 
                 new GridBagConstraints(0, 10, 1, 1, 0, 0,GridBagConstraints.NORTHWEST,
                                        GridBagConstraints.HORIZONTAL,new Insets(7, 7, 0, 0),0, 0));

      } else if (!olapCube.physicallyExists() && exist) {
        
        buttonGroup.add(buildCube);
        buildCube.setSelected(true);
        JLabel saveItem1 = new JLabel();
        VisualUtilities.setLabelTextAndMnemonic(saveItem1, 
                                                bundle.getString("CubeFinishDialog.SaveItem1.txt"));
        VisualUtilities.setButtonTextAndMnemonic(buildCube,
                                                                 bundle.getString("CubeFinishDialog" +
                                                                                  ".BuildPhysical.radio" +
                                                                                  ".label"));
        VisualUtilities.setButtonTextAndMnemonic(saveMetadata,
                                                                 bundle.getString("CubeFinishDialog" +
                                                                                  ".SaveCube.radio.label"));
        VisualUtilities.setLabelTextAndMnemonic(howLabel, 
                                                bundle.getString("CubeFinishDialog.How.txt"));
            
        Font font = this.getFont();
        float size = 1.3F * font.getSize2D();
        Font boldFont = font.deriveFont(Font.BOLD, size);
        howLabel.setFont(boldFont);
        buildCube.setFont(boldFont);
        saveMetadata.setFont(boldFont);

        this.add(howLabel, 
                 new GridBagConstraints(0, 0, 1, 1, 0, 0,GridBagConstraints.NORTHWEST,
                                        GridBagConstraints.HORIZONTAL,new Insets(7, 7, 10, 0),0, 0));
        this.add(buildCube, 
                 new GridBagConstraints(0, 2, 1, 1, 0, 0,GridBagConstraints.NORTHWEST,
                                        GridBagConstraints.HORIZONTAL,new Insets(0, 28, 0, 0),0, 0));
        // Only the first build line is shown, and row 4 stays empty between the build and save
        // groups.
        this.add(buildItem1, 
                 new GridBagConstraints(0, 3, 1, 1, 0, 0,GridBagConstraints.NORTHWEST,
                                        GridBagConstraints.HORIZONTAL,new Insets(0, 48, 10, 0), 
                                        0, 0));
        this.add(saveMetadata, 
                 new GridBagConstraints(0, 5, 1, 1, 0, 0,GridBagConstraints.NORTHWEST,
                                        GridBagConstraints.HORIZONTAL, new Insets(3, 28, 0, 0), 
                                        0, 0));
        this.add(saveItem1, 
                 new GridBagConstraints(0, 6, 1, 1, 0, 0,GridBagConstraints.NORTHWEST,
                                        GridBagConstraints.HORIZONTAL, new Insets(0, 48, 0, 10), 
                                        0, 0));
      }

      //    if shared dimension do not exist, but cube already does ...
      if (olapCube.physicallyExists() && !exist) {
        // Same admin rule as in the edit layout above.
        if (!ModelUtilities.canAdmin(olapCube))
          disableBox.setEnabled(false);

        // buildCube is neither added nor grouped here, so saving metadata is preselected as the
        // only choice shown.
        saveMetadata.setSelected(true);
        VisualUtilities.setButtonTextAndMnemonic(disableBox, 
                                                 bundle.getString("CubeFinishDialog" +
                                                 ".Disable.Edit.checkbox.label"));
        // Extra first line stating that the shared dimensions are not built, placed above the
        // usual edit save lines.
        JLabel saveItemSharedNotExist = new JLabel();
        VisualUtilities.setLabelTextAndMnemonic(saveItemSharedNotExist, 
                                                bundle.getString("CubeFinishDialog" +
                                                                                 ".SaveItem1" +
                                                                                 ".SharedDimensionsNotBuilt" +
                                                                                 ".txt"));
        JLabel saveItem1 = new JLabel();
        VisualUtilities.setLabelTextAndMnemonic(saveItem1, 
                                                bundle.getString("CubeFinishDialog.SaveItem1.Edit" +
                                                                                 ".txt"));
        JLabel saveItem2 = new JLabel();
        VisualUtilities.setLabelTextAndMnemonic(saveItem2, 
                                                bundle.getString("CubeFinishDialog.SaveItem2.Edit" +
                                                                                 ".txt"));
        JLabel saveItem3 = new JLabel();
        VisualUtilities.setLabelTextAndMnemonic(saveItem3, 
                                                bundle.getString("CubeFinishDialog.SaveItem3.Edit" +
                                                                                 ".txt"));
        VisualUtilities.setButtonTextAndMnemonic(saveMetadata,
                                                                 bundle.getString("CubeFinishDialog" +
                                                                                  ".SaveCube.Edit" +
                                                                                  ".radio.label"));
        VisualUtilities.setLabelTextAndMnemonic(howLabel, 
                                                bundle.getString("CubeFinishDialog.How.Edit.txt"));
            
        Font font = this.getFont();
        float size = 1.3F * font.getSize2D();
        Font boldFont = font.deriveFont(Font.BOLD, size);
        howLabel.setFont(boldFont);
        // Only the heading and saveMetadata get the bold font, since buildCube is not on the panel
        // in this layout.
        saveMetadata.setFont(boldFont);

        this.add(howLabel, 
                 new GridBagConstraints(0, 0, 1, 1, 0, 0,GridBagConstraints.NORTHWEST,
                                        GridBagConstraints.HORIZONTAL,new Insets(7, 7, 10, 0),0, 0));
        // The save option moves up to row 2 in place of the build group, so rows here run 0 and 2
        // to 7.
        this.add(saveMetadata, 
                 new GridBagConstraints(0, 2, 1, 1, 0, 0,GridBagConstraints.NORTHWEST,
                                        GridBagConstraints.HORIZONTAL,new Insets(3, 28, 0, 0),0,0));
        this.add(saveItemSharedNotExist, 
                 new GridBagConstraints(0, 3, 1, 1, 0, 0,GridBagConstraints.NORTHWEST,
                                        GridBagConstraints.HORIZONTAL,new Insets(0, 48, 0, 0),0,0));
        this.add(saveItem1, 
                 new GridBagConstraints(0, 4, 1, 1, 0, 0,GridBagConstraints.NORTHWEST,
                                        GridBagConstraints.HORIZONTAL,new Insets(0, 48, 0, 0),0,0));
        this.add(saveItem2, 
                 new GridBagConstraints(0, 5, 1, 1, 0, 0,GridBagConstraints.NORTHWEST,
                                        GridBagConstraints.HORIZONTAL,new Insets(0, 48, 0, 0),0,0));
        this.add(saveItem3, 
                 new GridBagConstraints(0, 6, 1, 1, 0, 0,GridBagConstraints.NORTHWEST,
                                        GridBagConstraints.HORIZONTAL,new Insets(0, 48, 0, 0),0,0));
        this.add(disableBox, 
                 new GridBagConstraints(0, 7, 1, 1, 0, 0,GridBagConstraints.NORTHWEST,
                                        GridBagConstraints.HORIZONTAL,new Insets(7, 7, 0, 0),0,0));

      } else if (!olapCube.physicallyExists() && !exist) {

        saveMetadata.setSelected(true);

        JLabel saveItemSharedNotExist = new JLabel();      
        VisualUtilities.setLabelTextAndMnemonic(saveItemSharedNotExist, 
                                                bundle.getString("CubeFinishDialog" +
                                                                                 ".SaveItem1" +
                                                                                 ".SharedDimensionsNotBuilt" +
                                                                                 ".txt"));
        JLabel saveItem1 = new JLabel();
        VisualUtilities.setLabelTextAndMnemonic(saveItem1, 
                                                bundle.getString("CubeFinishDialog.SaveItem1.txt"));
        VisualUtilities.setButtonTextAndMnemonic(saveMetadata, 
                                                 bundle.getString("CubeFinishDialog.SaveCube" +
                                                                 ".radio.label"));
        VisualUtilities.setLabelTextAndMnemonic(howLabel, 
                                                bundle.getString("CubeFinishDialog.How.txt"));
        Font font = this.getFont();
        float size = 1.3F * font.getSize2D();
        Font boldFont = font.deriveFont(Font.BOLD, size);
        howLabel.setFont(boldFont);
        buildCube.setFont(boldFont);
        saveMetadata.setFont(boldFont);

        this.add(howLabel, 
                 new GridBagConstraints(0, 0, 1, 1, 0, 0,GridBagConstraints.NORTHWEST,
                                        GridBagConstraints.HORIZONTAL,new Insets(7, 7, 10, 0),0, 0));
        this.add(saveMetadata, 
                 new GridBagConstraints(0, 2, 1, 1, 0, 0,GridBagConstraints.NORTHWEST,
                                        GridBagConstraints.HORIZONTAL,new Insets(3, 28, 0, 0),0,0));
        // These two lines carry a right inset of 10, keeping their text 10 pixels off the panel's
        // right edge.
        this.add(saveItemSharedNotExist, 
                 new GridBagConstraints(0, 3, 1, 1, 0, 0,GridBagConstraints.NORTHWEST,
                                        GridBagConstraints.HORIZONTAL,new Insets(0, 48, 0, 10),0,0));
        this.add(saveItem1, 
                 new GridBagConstraints(0, 4, 1, 1, 0, 0,GridBagConstraints.NORTHWEST,
                                        GridBagConstraints.HORIZONTAL,new Insets(0, 48, 0, 10),0,0));
      }
    } catch (OLAPException oError) {
      ExceptionHandler.handleException(oError);
    }
  }
  
  /**
   * True only when the checkbox is shown and ticked; in the layouts without it, or when admin
   * rights are missing, it stays false.
   */
  protected boolean isDisabled() {
    return disableBox.isSelected();
  }
  
  /**
   * False in both layouts where a shared dimension is missing, because buildCube is never selected
   * there; in the other two it starts true and follows the user's pick between the grouped radios.
   */
  protected boolean isBuildSelected() {
    return buildCube.isSelected();
  }
}
