/*
 * Shows a list of structural-change messages in a read-only monospaced text area, beside the same
 * positional reset checkboxes used for cubes. It writes the chosen settings back to a cube or a
 * shared dimension. The constructor picks the target from the model object's type, joins the
 * messages into one document and wraps it in a scroll pane. layoutWidgets then adds whichever
 * checkboxes have entries and places the scroll pane last. saveToModel runs after construction and
 * copies only the created checkboxes' states, routing three of them through isShared.
 */
package com.ralnoro.olapadmin.designer.visuals;

import com.ralnoro.olapadmin.designer.model.AbstractOLAPModel;
import com.ralnoro.olapadmin.designer.model.ModelUtilities;
import com.ralnoro.olapadmin.designer.model.OLAPCube;
import com.ralnoro.olapadmin.designer.model.OLAPSharedDimension;
import com.ralnoro.workspace.WATextPane;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.WAdminResource;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.SystemColor;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;

/**
 * This class provides a panel which is used to present informational messages that can be
 * generated when changes are detected that affect the whole structure of a cube.
 * 
 *
 */

public class CubeStructureMessagePanel extends JPanel
{
    private static final long serialVersionUID = 1L;
    
    private static  WAdminResource bundle = new WAdminResource(CubeGeneralPanel.class);

    /**
     * Stays null when no message list is given, and then layoutWidgets adds no text area.
     */
    JScrollPane scrollPaneForText;
    private OLAPCube olapCube;
    private OLAPSharedDimension sharedDimension;
    /**
     * True when the model object is a shared dimension; saveToModel uses it to pick the target of
     * the SAS code, ragged hierarchy and translation settings.
     */
    private boolean isShared;
    private List cubeOptions;
    private JCheckBox sasCode;
    private JCheckBox sasFormat;
    private JCheckBox raggedOptions;
    private JCheckBox dimensionTableTranslations;
    private JCheckBox compactNway;
    
    private static final int SAS_CODE_INDEX = 0;
    private static final int FORMAT_SEARCH_INDEX = 1;
    private static final int EMPTY_CHAR_INDEX = 2;
    private static final int EMPTY_NUM_INDEX = 3;
    private static final int DIMENSION_TABLE_TRANSLATIONS_INDEX = 4;
    private static final int COMPACT_NWAY_INDEX = 5;
    /**
     * Grid row for the message area, placed below every checkbox row.
     */
    private static final int CUBE_MESSAGES = 6;
    
    /**
     * This method creates a panel in which the user can specify 
     * the Reset Cube  options for the reset cube process
     * @param messages - list of messages to present
     * @param inputObject - olapcube or shared dimension
     * @param inputCubeOptions - info about Reset Cube options  
     */
    
    public CubeStructureMessagePanel(List messages, AbstractOLAPModel inputObject, List inputCubeOptions)
    {
    	// Any object other than an OLAPCube is cast to OLAPSharedDimension, so another model type
    	// throws ClassCastException; exactly one of olapCube and sharedDimension ends up set.
    	if (inputObject instanceof OLAPCube)
	    	olapCube = (OLAPCube)inputObject;
	    else
	    {
	    	sharedDimension = (OLAPSharedDimension)inputObject;
	    	isShared = true;
	    }
    	cubeOptions = inputCubeOptions;
    	if (messages != null)
    	{
    		StringBuffer areaText = new StringBuffer();
    		int size = messages.size();
    		// A blank line separates the messages, with none after the last; for ["A", "B"] the
    		// text is "A\n\nB", and an empty list gives an empty text area.
    		for (int i = 0; i < size; i++)
    		{
    			areaText.append((String)messages.get(i));
    			if (i < size - 1)
    				areaText.append("\n\n"); //$NON-NLS-1$
    		}
    		DefaultStyledDocument doc = new DefaultStyledDocument();
            try
            {
            	// The insert goes at offset 0 of a new, empty document, so the
            	// BadLocationException left unhandled below is not expected here.
            	doc.insertString(doc.getLength(), areaText.toString(), null);
            }
            catch (BadLocationException error)
            {
            	//Do nothing
            }
            WATextPane area = new WATextPane(doc);
            area.setEnabled(true);
            area.setBehavior(2);
            // Caret at 0 keeps the view scrolled to the first message rather than the end of the
            // inserted text.
            area.setCaretPosition(0);
            area.setMargin(new Insets(5, 5, 5, 5));
            area.setAutoSelect(false);
            area.getAdapter().setPrintable(false);
            if(WAWizardDialog.isUsingNewStyle())
                area.setBackground(SystemColor.window);
            //Let's override the default font to be the monospaced version
            Font fnt = area.getFont();
            // Only the family changes to monospaced; style and size are kept from the pane's
            // current font.
            fnt = new Font("Monospaced", fnt.getStyle(), fnt.getSize()); //$NON-NLS-1$
            area.setFont(fnt);
            area.setEditable(false);
            scrollPaneForText = new JScrollPane(area);
            // A preferred size of 400 by 100 pixels sets the starting view; longer text scrolls
            // inside the pane.
            scrollPaneForText.setPreferredSize(new Dimension(400, 100));
        }
        setLayout(new GridBagLayout());
        layoutWidgets();
    }
  
    /**
     * This method initially creates the widgets for the CubeStructureMessagePanel
     */   
    protected void layoutWidgets()
    {
    	String option = null;
    	// Every read here checks the list size first, so a shorter or even empty list just omits
    	// the later checkboxes; the list itself must not be null.
    	if (cubeOptions.size() > 0)
    		option = (String) cubeOptions.get(SAS_CODE_INDEX);
        if (!(ModelUtilities.isBlank(option)))
        {
        	sasCode  = new JCheckBox();
            sasCode.setSelected(true);
            sasCode.setToolTipText(bundle.getString("Reset.SASCode.tooltip.txt")); //$NON-NLS-1$
            VisualUtilities.setButtonTextAndMnemonic(sasCode, bundle.getString("Reset.SASCode.txt"));  //$NON-NLS-1$
            sasCode.setName("ResetSASCode"); //$NON-NLS-1$
            add(sasCode, new GridBagConstraints(0,0,1,1,0.0,0.0,GridBagConstraints.WEST,
        	    	                        GridBagConstraints.NONE, new Insets(0,0,5,5),0,0));
        }
        
        option = cubeOptions.size() > 1 ? (String) cubeOptions.get(FORMAT_SEARCH_INDEX) : null;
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
        
        option = cubeOptions.size() > 2 ? (String) cubeOptions.get(EMPTY_CHAR_INDEX) : null;
        // Here the test is for null only: an empty string at index 2 still counts as present,
        // stops the fallback to index 3 and shows the ragged box. The fallback needs at least four
        // entries.
        if (option == null && cubeOptions.size() > 3)
        	option = (String) cubeOptions.get(EMPTY_NUM_INDEX);       
        if (option != null)
        {
        	raggedOptions = new JCheckBox();
        	raggedOptions.setSelected(true);
        	raggedOptions.setToolTipText(bundle.getString("Reset.RaggedHierarchyOptions.tooltip.txt")); //$NON-NLS-1$
            VisualUtilities.setButtonTextAndMnemonic(raggedOptions, bundle.getString("Reset.RaggedHierarchyOptions.txt"));	  //$NON-NLS-1$
            raggedOptions.setName("ResetRaggedHierarchyOptions"); //$NON-NLS-1$
        	add(raggedOptions, new GridBagConstraints(0,2,1,1,0.0,0.0,GridBagConstraints.WEST,
              	    	                        GridBagConstraints.NONE, new Insets(0,0,5,5),0,0));
        }
        
        option = cubeOptions.size() > 4 ? (String) cubeOptions.get(DIMENSION_TABLE_TRANSLATIONS_INDEX) : null;
        if (!(ModelUtilities.isBlank(option)))
        {
        	dimensionTableTranslations = new JCheckBox();
        	dimensionTableTranslations.setSelected(true);
        	dimensionTableTranslations.setToolTipText(bundle.getString("Reset.DimensionTableTranslations.tooltip.txt")); //$NON-NLS-1$
        	VisualUtilities.setButtonTextAndMnemonic(dimensionTableTranslations, bundle.getString("Reset.DimensionTableTranslations.txt"));	  //$NON-NLS-1$
        	dimensionTableTranslations.setName("DimensionTableTranslations"); //$NON-NLS-1$
        	// Row 3 is left empty; a row with no component takes no height in GridBagLayout.
        	add(dimensionTableTranslations, new GridBagConstraints(0,4,1,1,0.0,0.0,GridBagConstraints.WEST,
              	    	                        GridBagConstraints.NONE, new Insets(0,0,5,5),0,0));
        }
         
        option = cubeOptions.size() > 5 ? (String) cubeOptions.get(COMPACT_NWAY_INDEX) : null;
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
        // The message area gets weight 1.0 in both directions and fills its cell, so extra space
        // when the panel grows goes to the text rather than the checkboxes.
        if (scrollPaneForText != null)
        	add(scrollPaneForText, new GridBagConstraints(0,CUBE_MESSAGES,1,1,1.0,1.0,GridBagConstraints.WEST,
              	    	                        GridBagConstraints.BOTH, new Insets(0,0,5,5),0,0));
    }
       
    /**
     *
     * This method save the information of Reset Cube  options 
     * if in case that the user make changes through the panel
     * @return boolean flag
     */
    public boolean saveToModel()
    {
    	// SAS code, ragged hierarchy and translation settings go to the cube or the shared
    	// dimension, depending on isShared set in the constructor.
    	if (sasCode != null)
    	{
    	  if (!isShared)
            olapCube.setResetSasCode(sasCode.isSelected());
    	  else
    		sharedDimension.setResetSasCode(sasCode.isSelected());
    	}
        if (sasFormat != null)
        	olapCube.setResetFormatSearchOptions(sasFormat.isSelected());
            
        if (raggedOptions != null)
        {
        	if (!isShared)
            olapCube.setResetRaggedHierarchyOptions(raggedOptions.isSelected());
        	else
        		sharedDimension.setResetRaggedHierarchyOptions(raggedOptions.isSelected());
        }
        
        if (dimensionTableTranslations != null)
        {
        	if (!isShared)
        		olapCube.setResetDimensionTableTranslations(dimensionTableTranslations.isSelected());
        	else
        		sharedDimension.setResetDimensionTableTranslations(dimensionTableTranslations.isSelected());
        }
        
        if (compactNway != null)
        	olapCube.setResetCompactNwayOption(compactNway.isSelected());
        // Always returns true; nothing here can reject the user's choices.
        return true;
    }
}
