package com.ralnoro.olapadmin.aggregation;

import com.ralnoro.olapadmin.designer.model.OLAPAggregation;
import com.ralnoro.olapadmin.designer.model.OLAPCube;
import com.ralnoro.olapadmin.designer.visuals.VisualUtilities;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsTable;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

/**
 * The AggregationsManualPanel class implements the panel in the aggregations
 * dialog that has a model selector used to manually generate aggregations
 * by selecting levels by which to specify a new aggregation.
 *
 */
public class AggregationsManualPanel extends WAPanel {

	private static final long serialVersionUID = 1L;

	static WAdminResource bundle = new WAdminResource(                         
	AggregationsManualPanel.class);                            
	
	private OLAPCube cube;
	JButton addButton;
	JButton clearButton;
	AggregationsDisplayInterface resultsDisplayObject;

	/** Constructor */
	public AggregationsManualPanel(OLAPCube olapCube) {

		super();

		cube = olapCube;

		initialize();
	}

	/**
	 * Set up the panel and sub-components
	 */
	protected void initialize() {

		// Build the table model used for the table
		final AggregationsSelectorTableModel aggregationSelectorModel = new AggregationsSelectorTableModel(cube);

		// Build a table using the table model
		WsTable table = new WsTable(aggregationSelectorModel);
		
		// Add and Clear follow the selection state: both are enabled only while at least one level
		// is selected.
		aggregationSelectorModel.addTableModelListener(new TableModelListener() {
		    public void tableChanged(TableModelEvent e) {
		        if (aggregationSelectorModel.levelSelected()) {
		            addButton.setEnabled(true);
                    clearButton.setEnabled(true);
        		} else {
                    addButton.setEnabled(false);
                    clearButton.setEnabled(false);
        		}
		    }
		});
		
		// Fine-tune the table appearance and functionality
		table.setRowSelectionAllowed(false);
		table.setColumnSelectionAllowed(false);		
		table.setRowHeaderVisible(false);
		table.sizeColumnsToFit();
		table.setSortingEnabled(false);
		table.setColumnHidingEnabled(false);	
		table.setColumnsReorderable(false);
		table.setRowHoldingEnabled(false);
		table.setColumnHeaderPopupMenuEnabled(false);
		table.setOriginPopupMenuEnabled(false);
		table.setPopupMenuEnabled(false);
		table.setRowHeaderPopupMenuEnabled(false);
		table.setTablePopupMenuEnabled(false);
		table.setViewportPopupMenuEnabled(false);
		table.setToolTipText(bundle.getString("Aggregations.ManualTable.control.tip"));
	    table.setName("AggregationSelectorTable");
	    // Automatic resizing is turned off so the columns keep the widths set by sizeColumnsToFit,
	    // and the scroll pane scrolls horizontally instead.
	    table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
	    Dimension tableSize = new Dimension(350, 60);
	    Dimension minTableSize = new Dimension(200, 60);
						
		JScrollPane tableScrollPane = new JScrollPane(table);
		tableScrollPane.setMinimumSize(minTableSize);
		tableScrollPane.setPreferredSize(tableSize);
		
		// Set the main panel's layout manager and add subpanel
		setLayout(new GridBagLayout());
				
		// Build the button
		addButton = new JButton();
		addButton.setEnabled(false);
		VisualUtilities.setButtonTextAndMnemonic(addButton, bundle.getString("Aggregations.Manual.Add.action.label"));
		addButton.setToolTipText(bundle.getString("Aggregations.Manual.Add.action.tip"));
		addButton.addActionListener(new ActionListener() {

			/** 
			* Event handler - adds the new aggregation generated based on
			* the selected levels to the currently displayed aggregations
			* when the "Add" button is pressed
			*/
			public void actionPerformed(ActionEvent e) {
								
				// Stop editing of any cell
				resultsDisplayObject.stopCellEditing();													

				OLAPAggregation aggregation = aggregationSelectorModel.createOLAPAggregationInSelector();
					
				// Do not add the aggregation if no levels are selected
				if (aggregation == null) {
					// A null result means no levels were selected, even though the listener
					// normally disables Add in that case.
					MessageUtil.displayMessage(bundle.getString("Aggregations.Manual.NoLevelsSelected.txt"));						
				}
				else {
					// Decide whether this is a duplicate definition; if it
					// is not, then add the new aggregation to the list of aggregations
					boolean aggregationInTable = resultsDisplayObject.isDuplicateOLAPAggregation(aggregation);
					if (!aggregationInTable) {
						List newList = new ArrayList();						
						newList.add(aggregation);										
						if (newList.size() > 0) {
							// Source code 3 marks aggregations added manually, while the
							// cardinality panel passes 2.
							resultsDisplayObject.addAggregations(newList, 3);
							resultsDisplayObject.scrollDown();
                            resultsDisplayObject.enableDisableExportAndBuild();
						}
					
					}
					else {	
						MessageUtil.displayMessage(bundle.getString("Aggregations.Manual.Duplicate.txt"), JOptionPane.INFORMATION_MESSAGE);	
					}
					
				}					
			}
		});
		
		// Build the button
		clearButton = new JButton();
		clearButton.setEnabled(false);
		VisualUtilities.setButtonTextAndMnemonic(clearButton, bundle.getString("Aggregations.Clear.action.label"));
		clearButton.setToolTipText(bundle.getString("Aggregations.Clear.action.tip"));
		clearButton.addActionListener(new ActionListener() {

			/** 
			* Event handler - clears the currently selected levels when the
			* Clear button is pressed. */
			public void actionPerformed(ActionEvent e) {				
				// Clear the model selections
				aggregationSelectorModel.resetAllSelections();		
                // After resetAllSelections the buttons are disabled directly, rather than relying
                // on the model firing a change event.
                addButton.setEnabled(false);
                clearButton.setEnabled(false);
			}
		});
		
		// Build panel with main controls and the Clear and Add buttons along the right side
		WAPanel manualPanel = new WAPanel();
		manualPanel.setLayout(new GridBagLayout());
		JLabel selectorLabel = new JLabel(bundle.getString("Aggregations.ManualTable.control.label"));
		manualPanel.add(selectorLabel, new GridBagConstraints(0, 0, 2, 1, 1.0, 0.1, java.awt.GridBagConstraints.WEST,
						java.awt.GridBagConstraints.HORIZONTAL, new java.awt.Insets(0, 0, 0, 0), 0, 0));

		manualPanel.add(tableScrollPane, new GridBagConstraints(0, 1, 2, 1, 1.0, 0.7, java.awt.GridBagConstraints.WEST,
				java.awt.GridBagConstraints.HORIZONTAL, new java.awt.Insets(0, 0, 0, 0), 0, 0));

		WAPanel rightTableButtons = new WAPanel();
		rightTableButtons.setLayout(new GridBagLayout());
		rightTableButtons.add(addButton, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, java.awt.GridBagConstraints.EAST,
				java.awt.GridBagConstraints.NONE, new java.awt.Insets(0, 0, 0, 0), 0, 0));

		rightTableButtons.add(clearButton, new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0, java.awt.GridBagConstraints.EAST,
				java.awt.GridBagConstraints.NONE, new java.awt.Insets(0, 5, 0, 0), 0, 0));

		manualPanel.add(rightTableButtons, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.1, java.awt.GridBagConstraints.EAST,
						java.awt.GridBagConstraints.NONE, new java.awt.Insets(0, 0, 0, 0), 0, 0));

		add(manualPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, java.awt.GridBagConstraints.CENTER,
		java.awt.GridBagConstraints.BOTH, new java.awt.Insets(0, 0, 0, 0),
		0, 0));		
		
	}
	
	/** Enables reference back to results display panel to update it */
	public void setAnalysisDisplay(AggregationsDisplayInterface displayObject) {
		resultsDisplayObject = displayObject;
	}
		
}
