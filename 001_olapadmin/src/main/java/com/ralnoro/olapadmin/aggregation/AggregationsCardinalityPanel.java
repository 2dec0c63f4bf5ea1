package com.ralnoro.olapadmin.aggregation;

import com.ralnoro.olapadmin.designer.model.OLAPAggregation;
import com.ralnoro.olapadmin.designer.model.OLAPCube;
import com.ralnoro.olapadmin.designer.model.OLAPDimension;
import com.ralnoro.olapadmin.designer.model.OLAPException;
import com.ralnoro.olapadmin.designer.model.OLAPList;
import com.ralnoro.olapadmin.designer.visuals.VisualUtilities;
import com.ralnoro.olapadmin.utilities.ExceptionHandler;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;

import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

/**
 * The AggregationsCardinalityPanel class implements the panel in the aggregations
 * dialog used to generate suggested aggregations based on cardinality of dimensional
 * attributes in the model.
 *
 */
public class AggregationsCardinalityPanel extends WAPanel {

	private static final long serialVersionUID = 1L;

	static WAdminResource bundle = new WAdminResource(                         
	AggregationsCardinalityPanel.class);

	OLAPCube cube;
	JButton addButton;
	private JLabel instruction;
	AggregationTuningModel aggregationTuningModel;
	Vector generatedAggregations;
	OLAPAggregation aggregation;
	private static final int MAX_AGGREGATIONS = 100; // Maximum number of suggestions processed per request

	AggregationsDisplayInterface resultsDisplayObject;
	int degreeOfCardinality;
	AggregationsCardinalityPanel parent; 

		
	/** Constructor */
	public AggregationsCardinalityPanel(OLAPCube olapCube) {

		super();

		cube = olapCube;
		// A reference to the outer panel, so inner listeners can set the cursor and call
		// processAggregationItem.
		parent = this;

		initialize();
	}

	/** Set up the panel and sub-components */
	protected void initialize() {
	
		generatedAggregations = new Vector();

        aggregationTuningModel = new AggregationTuningModel(cube);

		// Set the main panel's layout manager and add subpanel
		setLayout(new GridBagLayout());

		// Build the button
		addButton = new JButton();
		addButton.setEnabled(true);
		VisualUtilities.setButtonTextAndMnemonic(addButton, bundle.getString("Aggregations.Cardinality.Add.action.label"));
		addButton.setToolTipText(bundle.getString("Aggregations.Cardinality.Add.action.tip"));
		addButton.addActionListener(new AddActionListener());					
								
		// Build panel with the instruction label and the Add button
		WAPanel manualPanel = new WAPanel();
		manualPanel.setLayout(new GridBagLayout());

		instruction = new JLabel(bundle.getString("Aggregations.Cardinality.txt"));
		manualPanel.add(instruction, new GridBagConstraints(0, 0, 2, 1, 1.0, 1.0, java.awt.GridBagConstraints.SOUTHWEST,
						java.awt.GridBagConstraints.HORIZONTAL, new java.awt.Insets(0, 0, 0, 0), 0, 0));

		manualPanel.add(addButton, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, java.awt.GridBagConstraints.SOUTHEAST,
						java.awt.GridBagConstraints.NONE, new java.awt.Insets(0, 0, 0, 0), 0, 0));

		add(manualPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, java.awt.GridBagConstraints.CENTER,
		java.awt.GridBagConstraints.BOTH, new java.awt.Insets(0, 0, 0, 0),
		0, 0));		
		
	}

	/** Inner class for Add button */	
	class AddActionListener implements ActionListener{

		List newListWithTimeProcessed;

		/** 
		* Event handler - generates cardinality-based aggregations and
		* adds the ones selected by the user to the currently displayed
		* aggregations when the "Add" button is pressed
		*/
		public void actionPerformed(ActionEvent e) {
							
			// Stop editing of any cell
			resultsDisplayObject.stopCellEditing();		
			
			// If an exception is caught below, the error is reported and the handler returns.
			try {

				Vector hierarchies = new Vector();
				List dimensionList = cube.getDimensionSet().getAllCubeDimensions();
				Iterator dimensionIterator = dimensionList.iterator();
				while (dimensionIterator.hasNext()) {
					OLAPDimension dim = (OLAPDimension) dimensionIterator.next();
					
					// Skip time dimensions
					if (dim.isTime())
						continue;

					OLAPList dimHiers = dim.getHierarchies();
					if (dimHiers.size() > 0) {
						Iterator dimHiersIterator = dimHiers.iterator();
						while (dimHiersIterator.hasNext()) {
							hierarchies.addElement(dimHiersIterator.next());
						}
					}
				}

				// Let the user pick the hierarchies only if there are too many
				if (hierarchies.size() > 8 ) {
					SelectHierarchiesPanel hierCardinalityPanel = new SelectHierarchiesPanel(cube);
					WAStandardDialog selectHierarchiesDialog = new WAStandardDialog(Workspace.getWorkspace(), bundle.getString("SelectHierarchies.window.title"), true, hierCardinalityPanel);
					selectHierarchiesDialog.setResizable(true);
					selectHierarchiesDialog.show();

					// Return if user did not press OK
					if (selectHierarchiesDialog.getReturnValue() != 1) {
						// Returning here leaves the cursor untouched because the wait cursor has
						// not been set yet.
						return;
					}

					// Get user-specified hierarchies
					hierarchies = hierCardinalityPanel.getHierarchies();

				}
												
                parent.setCursor (Cursor.getPredefinedCursor (Cursor.WAIT_CURSOR));
            	// Generate new aggregations
            	degreeOfCardinality = 2;
            	// The previous generatedAggregations vector is passed back in, so each click
            	// builds on the results of earlier clicks.
            	generatedAggregations = aggregationTuningModel.generateCardinalityBasedAggregations(generatedAggregations, degreeOfCardinality, hierarchies);

            	// Copied into an ArrayList so that appending time dimensions does not change the
            	// generatedAggregations vector.
            	newListWithTimeProcessed = new ArrayList(generatedAggregations);
					
            	// Append time dimension to each aggregation
            	newListWithTimeProcessed = aggregationTuningModel.appendTimeDimensions(newListWithTimeProcessed);
					
			} catch (AggregationTuningModelException exc) {
                parent.setCursor (Cursor.getPredefinedCursor (Cursor.DEFAULT_CURSOR));
		   		ExceptionHandler.handleException(new OLAPException(bundle.getString("Aggregations.Cardinality.Error.txt"), exc, OLAPException.SEVERE));
		   		return;
			} catch (OLAPException oe) {
                parent.setCursor (Cursor.getPredefinedCursor (Cursor.DEFAULT_CURSOR));
		    	ExceptionHandler.handleException(oe);
		    	return;
			}

			if (newListWithTimeProcessed.isEmpty()) {
				// The list is empty when no aggregations were generated.
				MessageUtil.displayMessage(bundle.getString("Aggregations.Cardinality.NoAggregationsToAdd.txt"), JOptionPane.INFORMATION_MESSAGE);
			}
			else {
	
				List newList = new ArrayList();
				int i = 0;
				
				// Keep at most MAX_AGGREGATIONS results since this is only a suggestion
				if (newListWithTimeProcessed.size() > MAX_AGGREGATIONS) {

					int numberToProcess = MAX_AGGREGATIONS;

					// Continue while new list is not full and while old list is non-empty
					while ((newList.size() < numberToProcess) & (i < newListWithTimeProcessed.size())) {
						AggregationItem aggregationName = (AggregationItem) newListWithTimeProcessed.get(i);
						// The returned list is the same object as newList, so the return value can
						// be ignored.
						parent.processAggregationItem(aggregationName, newList);			
						i++;
					}				
				}
				else {

					// Under the MAX_AGGREGATIONS, so process all
					int numberToProcess = newListWithTimeProcessed.size();

					// Continue while index is less than size of list
					while (i < numberToProcess) {
						AggregationItem aggregationName = (AggregationItem) newListWithTimeProcessed.get(i);
						parent.processAggregationItem(aggregationName, newList);			
						i++;
					}								
				}

				if (newList.size() > 0) {
					// Display dialog where user can select which results to save
	                AnalysisRecommendDialog recommendDialog = new AnalysisRecommendDialog(
                        Workspace.getWorkspace(), 
                        bundle.getString("AnalysisRecommend.window.title"), 
                        cube, 
                        newList, 
                        1);
					recommendDialog.show();		
					if (!recommendDialog.isCancelled()) {
						List selectedAggregantions = recommendDialog.getSelectedAggregations();
						if (selectedAggregantions != null && selectedAggregantions.size() > 0) {
							resultsDisplayObject.addAggregations(selectedAggregantions, 2);
							resultsDisplayObject.scrollDown();
                            resultsDisplayObject.enableDisableExportAndBuild();                            
						}
					}
				}
				else {
					MessageUtil.displayMessage(bundle.getString("Aggregations.Cardinality.NoAdditional.txt"), JOptionPane.INFORMATION_MESSAGE);
				}
				// Disable the "Add" button once the cube has 99 or more added aggregations
                if (cube.getAggregationSet().getAddedAggregations().size() > MAX_AGGREGATIONS - 2) {
                    addButton.setEnabled(false);                    
                } else {
                    addButton.setEnabled(true);
                }
            
			}
            // This runs on every path that completes the try block without an exception.
            parent.setCursor (Cursor.getPredefinedCursor (Cursor.DEFAULT_CURSOR));

		}
	
	}
	
	
	/** Enables reference back to results display panel to update it */
	public void setAnalysisDisplay(AggregationsDisplayInterface displayObject) {
		resultsDisplayObject = displayObject;
	}

	/** 
	* Processes an aggregation. The reference back to the
	* aggregation-visualization dialog is used to determine
	* whether the aggregation is already in the table of aggregations.
	* If the aggregation is not already defined, then it is added
	* to the list of new aggregations.
	*/
	public List processAggregationItem(AggregationItem aggregationItem, List newAggregationsList) {
						
    	boolean isAggregationInNewAggrsList = false;
		try {

		    // Both checks are evaluated; the item is added only if it is in neither the displayed
		    // table nor the list built during this pass.
		    boolean aggregationInTable = resultsDisplayObject.isDuplicateAggregation(aggregationItem);
		    isAggregationInNewAggrsList = aggregationTuningModel.isOLAPAggregationInList(newAggregationsList, aggregationItem);
									
			// Determine if aggregation is already defined or going to be defined already,
			//    and if not, then add it
			if (!aggregationInTable & !isAggregationInNewAggrsList) {																
				// The field is overwritten on every call and only holds the last aggregation
				// created.
				aggregation = aggregationTuningModel.createAggregation(aggregationItem);
				newAggregationsList.add(aggregation); 					
			}

		} catch (OLAPException exc) {
			// On an exception the item is left out and the list is returned unchanged.
			ExceptionHandler.handleException(exc);		
		}
						
		return newAggregationsList;
		
	}
}
