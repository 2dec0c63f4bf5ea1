/*
 * Builds a panel of reset checkboxes for a cube and later copies the user's choices back onto that
 * cube. The constructor stores the cube and the option list, and layoutWidgets reads that list by
 * fixed index. A pre-selected checkbox is added only where the matching entry is non-blank.
 * saveToModel runs after construction and writes a setting only for checkboxes that were created,
 * so options missing from the list leave the cube unchanged.
 */
package com.ralnoro.olapadmin.designer.visuals;

import com.ralnoro.olapadmin.designer.model.ModelUtilities;
import com.ralnoro.olapadmin.designer.model.OLAPCube;
import com.ralnoro.workspace.WAdminResource;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

/**
 * This class provides a panel with the Reset SAS Code, Reset Format Search Options,
 * Reset Ragged Hierarchy Options, Dimension Table Translations and Compact NWAY properties.
 *
 */

public class CubeResetOptionsPanel extends JPanel
{
    private static final long serialVersionUID = 1L;
    
    /**
     * Labels and tooltips come from the resource bundle tied to CubeGeneralPanel, one instance
     * shared by every panel.
     */
    private static  WAdminResource bundle = new WAdminResource(CubeGeneralPanel.class);

    private OLAPCube olapCube;
    /**
     * Positional list of option strings whose positions are given by the index constants below; a
     * non-blank entry means that reset option applies to this cube.
     */
    private List cubeOptions;
    /**
     * Each checkbox stays null when its option entry is blank, and saveToModel relies on that null
     * to skip the setting.
     */
    private JCheckBox sasCode;
    private JCheckBox sasFormat;
    private JCheckBox raggedOptions;
    private JCheckBox dimensionTableTranslations;
    private JCheckBox compactNway;
    
    private static final int SAS_CODE_INDEX = 0;
    private static final int FORMAT_SEARCH_INDEX = 1;
    /**
     * Indices 2 and 3 both feed the single ragged-hierarchy checkbox rather than each getting its
     * own.
     */
    private static final int EMPTY_CHAR_INDEX = 2;
    private static final int EMPTY_NUM_INDEX = 3;
    private static final int DIMENSION_TABLE_TRANSLATIONS_INDEX = 4;
    private static final int COMPACT_NWAY_INDEX = 5;
    
    /**
     * This method creates a panel in which the user can specify 
     * the Reset Cube  options for the reset cube process
     * @param inputOLAPCube - olapcube
     * @param inputCubeOptions - info about Reset Cube options  
     */
    
    public CubeResetOptionsPanel(OLAPCube inputOLAPCube, List inputCubeOptions)
    {
    	olapCube = inputOLAPCube;
        cubeOptions = inputCubeOptions;
        // The layout must be set before layoutWidgets adds components with GridBagConstraints.
        setLayout(new GridBagLayout());
        layoutWidgets();
    }
  
    /**
     * This method initially create the widgets for the CubeResetOptions panel
     */   
    protected void layoutWidgets()
    {
    	// Reads by index with no size check, so the list must hold at least six String entries
    	// (indices 0 to 5) or get throws IndexOutOfBoundsException.
    	String option = (String) cubeOptions.get(SAS_CODE_INDEX);
        if (!(ModelUtilities.isBlank(option)))
        {
        	sasCode  = new JCheckBox();
            // Boxes start selected, so saving without touching them turns on every listed reset.
            sasCode.setSelected(true);
            sasCode.setToolTipText(bundle.getString("Reset.SASCode.tooltip.txt")); //$NON-NLS-1$
            VisualUtilities.setButtonTextAndMnemonic(sasCode, bundle.getString("Reset.SASCode.txt"));  //$NON-NLS-1$
            sasCode.setName("ResetSASCode"); //$NON-NLS-1$
            // Each box has a fixed grid row, so the order stays stable; a row whose box is absent
            // holds no component and GridBagLayout gives it no height.
            add(sasCode, new GridBagConstraints(0,0,1,1,0.0,0.0,GridBagConstraints.WEST,
        	    	                        GridBagConstraints.NONE, new Insets(0,0,5,5),0,0));
        }
        
        option = (String) cubeOptions.get(FORMAT_SEARCH_INDEX);
        if (!(ModelUtilities.isBlank(option)))
        {
        	sasFormat  = new JCheckBox();
        	sasFormat.setSelected(true);
        	sasFormat.setToolTipText(bundle.getString("Reset.FormatSearchOptions.tooltip.txt")); //$NON-NLS-1$
            VisualUtilities.setButtonTextAndMnemonic(sasFormat, bundle.getString("Reset.FormatSearchOptions.txt"));	 //$NON-NLS-1$
            sasFormat.setName("ResetFormatSearchOptions"); //$NON-NLS-1$
        	add(sasFormat, new GridBagConstraints(0,1,1,1,0.0,0.0,GridBagConstraints.WEST,
              	    	                        GridBagConstraints.NONE, new Insets(0,0,5,5),0,0));
        }
        
        // The ragged box appears if either the empty-character or the empty-numeric entry is
        // non-blank; for example, "" at index 2 and "x" at index 3 still create it through the
        // fallback.
        option = (String) cubeOptions.get(EMPTY_CHAR_INDEX);
        if (ModelUtilities.isBlank(option))
        	option = (String) cubeOptions.get(EMPTY_NUM_INDEX);       
        if (!(ModelUtilities.isBlank(option)))
        {
        	raggedOptions = new JCheckBox();
        	raggedOptions.setSelected(true);
        	raggedOptions.setToolTipText(bundle.getString("Reset.RaggedHierarchyOptions.tooltip.txt")); //$NON-NLS-1$
            VisualUtilities.setButtonTextAndMnemonic(raggedOptions, bundle.getString("Reset.RaggedHierarchyOptions.txt"));	  //$NON-NLS-1$
            raggedOptions.setName("ResetRaggedHierarchyOptions"); //$NON-NLS-1$
        	add(raggedOptions, new GridBagConstraints(0,2,1,1,0.0,0.0,GridBagConstraints.WEST,
              	    	                        GridBagConstraints.NONE, new Insets(0,0,5,5),0,0));
        }
        
        option = (String) cubeOptions.get(DIMENSION_TABLE_TRANSLATIONS_INDEX);
        if (!(ModelUtilities.isBlank(option)))
        {
        	dimensionTableTranslations = new JCheckBox();
        	dimensionTableTranslations.setSelected(true);
        	dimensionTableTranslations.setToolTipText(bundle.getString("Reset.DimensionTableTranslations.tooltip.txt")); //$NON-NLS-1$
        	VisualUtilities.setButtonTextAndMnemonic(dimensionTableTranslations, bundle.getString("Reset.DimensionTableTranslations.txt"));	  //$NON-NLS-1$
        	dimensionTableTranslations.setName("DimensionTableTranslations"); //$NON-NLS-1$
        	// Row 3 is never used, so the translations box sits visually right below the ragged
        	// box.
        	add(dimensionTableTranslations, new GridBagConstraints(0,4,1,1,0.0,0.0,GridBagConstraints.WEST,
              	    	                        GridBagConstraints.NONE, new Insets(0,0,5,5),0,0));
        }
         
        option = (String) cubeOptions.get(COMPACT_NWAY_INDEX);
        if (!(ModelUtilities.isBlank(option)))
        {
        	compactNway = new JCheckBox();
        	compactNway.setSelected(true);
        	compactNway.setToolTipText(bundle.getString("Reset.CompactNwayOption.tooltip.txt")); //$NON-NLS-1$
        	VisualUtilities.setButtonTextAndMnemonic(compactNway, bundle.getString("Reset.CompactNwayOption.txt"));	  //$NON-NLS-1$
        	compactNway.setName("CompactNwayOption"); //$NON-NLS-1$
        	add(compactNway, new GridBagConstraints(0,5,1,1,0.0,0.0,GridBagConstraints.WEST,
              	    	                        GridBagConstraints.NONE, new Insets(0,0,5,5),0,0));
        }
    }
       
    
    /**
     *
     * This method save the information of Reset Cube  options 
     * if in case that the user make changes through the panel
     * @return boolean flag
     */
    public boolean saveToModel()
    {
    	// Null checks skip options that got no checkbox, so the cube keeps its existing values for
    	// those.
    	if (sasCode != null)
    	  olapCube.setResetSasCode(sasCode.isSelected());
       
        if (sasFormat != null)
        	olapCube.setResetFormatSearchOptions(sasFormat.isSelected());
            
        if (raggedOptions != null)
        	olapCube.setResetRaggedHierarchyOptions(raggedOptions.isSelected()); 
        
        if (dimensionTableTranslations != null)
        	olapCube.setResetDimensionTableTranslations(dimensionTableTranslations.isSelected()); 
        
        if (compactNway != null)
        	olapCube.setResetCompactNwayOption(compactNway.isSelected());
        
        // Always reports success; no step here can reject the input.
        return true;
 
    }
    
}
