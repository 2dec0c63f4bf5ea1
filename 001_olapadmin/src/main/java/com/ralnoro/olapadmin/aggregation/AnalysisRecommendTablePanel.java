package com.ralnoro.olapadmin.aggregation;

import com.ralnoro.olapadmin.designer.model.OLAPCube;
import com.ralnoro.olapadmin.designer.model.OLAPException;
import com.ralnoro.olapadmin.designer.model.OLAPList;
import com.ralnoro.olapadmin.designer.visuals.VisualUtilities;
import com.ralnoro.olapadmin.utilities.ExceptionHandler;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsTable;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;

/**
 * This class instantiates a table for the Analysis Recommendation 
 * conversation.
 * <b>NOTE: this table works with the AnalysisRecommendTableModel to display
 * the results of the cardinality or ARM analysis.</b>
 */
public class AnalysisRecommendTablePanel extends WAPanel {
	private static final long serialVersionUID = 1L;
	
	/**
	 * the bundle used by this panel
	 */
	static WAdminResource bundle = new WAdminResource(AnalysisRecommendTablePanel.class);
	/**
	 * the results table model 
	 */
	AnalysisRecommendTableModel aggregationsModel;
	/**
	 * the OLAPCube and related OLAPList
	 */
	private OLAPCube olapCube;
	private OLAPList hierarchies;
	/**
	 * the table object that shows the results
	 */
	private WsTable recommendTable;
	/**
	 * the Select All and Clear All buttons
	 */
    private JButton selectAllButton;
    private JButton clearAllButton;
    /**
     * the aggregations to place in the results table model
     */
    private List analysisAggregations;
    /**
     * the current of selected aggregations label
     */
    JLabel aggrCountLabel;
    /**
     * the result type
     */
    private int resultType;
    /**
	 * reference to dialog holding this panel
	 */
	protected AnalysisRecommendDialog parent;
	private TableCellEditor cellEditor;
    
	/**
	 * This method creates the results panel for the two types of analysis runs
	 */
	public AnalysisRecommendTablePanel(AnalysisRecommendDialog owningDialog, OLAPCube oCube, List analysisResults, int rType) {
		// These fields must be set before initialize(), which reads the cube, the result type and
		// the aggregations.
		resultType = rType;
		this.olapCube = oCube;
		this.parent = owningDialog;
		this.analysisAggregations = analysisResults;
		initialize();
	}

	/**
	 * Returns the selected aggregations in the table
	 * via the selected checkbox value
	 * @return List - The list of aggregations selected in the results table
	 */
	public List getSelectedAggregationsInTable() {
		return aggregationsModel.getSelectedCheckboxValues();
	}
	/**
	 * Returns all the aggregations in the table
	 * @return List - The list of aggregations in the results table
	 */
	public List getAggregationsInTable() {
		return aggregationsModel.getAggregationsInTable();
	}
	
	public void setAggregationsInTable(List analysisResults) {
		this.analysisAggregations = analysisResults;
	}
	/**
	 * @see com.ralnoro.workspace.WAPanel#initialize()
	 */
	@Override
	protected void initialize() {
		OLAPList allAggregations = null;
		setLayout(new GridBagLayout());

		try {
			// If the cube lookup fails, the error is reported, and the model is still created with
			// whatever values were obtained.
			this.hierarchies  = this.olapCube.getDimensionSet().getHierarchies();
			allAggregations = this.olapCube.getAggregationSet().getAggregations();
		} catch (OLAPException e) {
			ExceptionHandler.handleException(e);
		}

		//create the table model
		aggregationsModel = new AnalysisRecommendTableModel(hierarchies, resultType, allAggregations);
		//create the table
		recommendTable = new WsTable(aggregationsModel);
		// Reordering is turned off in both headers, because the model addresses columns by fixed
		// position.
		recommendTable.getRowHeader().setReorderingAllowed(false);
		recommendTable.getColumnHeader().setReorderingAllowed(false);
		recommendTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		recommendTable.setColumnAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);

		RecommendTableModelListener tableModelListener = new RecommendTableModelListener();
		// This listener keeps the selected-count label and the dialog's OK button in step with the
		// checkboxes.
		recommendTable.getModel().addTableModelListener(tableModelListener);
		//the second column is not resizable
		TableColumn newColumn = recommendTable.getColumnModel().getColumn(recommendTable.convertColumnIndexToView(AnalysisRecommendTableModel.COUNT));
	    newColumn.setResizable(false);
	    //put the table in a scrollpane for view
		JScrollPane tableScrollPane = new JScrollPane(recommendTable);
		Dimension tableSize = new Dimension(550,400);
		tableScrollPane.setPreferredSize(tableSize);
		//create the select all and clear all buttons
		WAPanel buttonPanel = new WAPanel();
		buttonPanel.setLayout(new GridBagLayout());
	   	selectAllButton = new JButton();
		VisualUtilities.setButtonTextAndMnemonic(selectAllButton, bundle.getString("AnalysisRecommend.SelectAll.action.label"));
		selectAllButton.setToolTipText(bundle.getString("AnalysisRecommend.SelectAll.action.tip"));
		selectAllButton.setName("SelectAllButton");
		selectAllButton.addActionListener(new SelectAllListener());
	   	clearAllButton = new JButton();
		VisualUtilities.setButtonTextAndMnemonic(clearAllButton, bundle.getString("AnalysisRecommend.ClearAll.action.label"));
		clearAllButton.setToolTipText(bundle.getString("AnalysisRecommend.ClearAll.action.tip"));
		clearAllButton.setName("ClearAllButton");
		clearAllButton.addActionListener(new ClearAllListener());
		//create the label to hold the count
		aggrCountLabel = new JLabel();
		// The label starts at "0 of 0". It is updated below once the rows are loaded.
		aggrCountLabel.setText(bundle.formatString("AnalysisRecommend.AggrCount.fmt.control.label", new Integer(0), new Integer(0)));
		//add the items to the button panel
		buttonPanel.add(aggrCountLabel, 
					new GridBagConstraints(0,0,1,1,0.80, 1.00, GridBagConstraints.WEST, 0, new Insets(0, 0, 0, 0), 0 ,0));
		buttonPanel.add(selectAllButton, 
					new GridBagConstraints(1,0,1,1,0.10, 1.00, GridBagConstraints.EAST, 0, new Insets(0, 150, 0, 0), 0 ,0));
		buttonPanel.add(clearAllButton, 
				new GridBagConstraints(2,0,1,1,0.10, 1.00, GridBagConstraints.EAST, 0, new Insets(0, 0, 0, 0), 0 ,0));
		//add the items to the main panel
		//label for the table
		JLabel tableLabel = new JLabel();  
		VisualUtilities.setLabelTextAndMnemonic(tableLabel, bundle.getString("AnalysisRecommend.Table.control.label"));
		tableLabel.setLabelFor(tableScrollPane);
		//add the panel and scrollpane
		add(tableLabel, new GridBagConstraints(0,0,1,1,1.0,0.10, GridBagConstraints.NORTHWEST, 
	            GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 0),0,0));
				
		add(tableScrollPane, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.80, 
	            GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0),0,0));
		add(buttonPanel, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.10, 
	            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 0),0,0));

	    // insert a horizontal line separator
	    JSeparator separatorLine = new JSeparator(SwingConstants.HORIZONTAL);
		add(separatorLine, new GridBagConstraints(0,3,1,1,1.00,  0.00, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 
				new Insets(10, 0, 0, 0),0,1));

	    // Update the aggregations and the count
	    if (analysisAggregations != null)
	    	this.addAggregations(analysisAggregations);
	    int numAggrsInTable = this.aggregationsModel.getRowCount();
	    aggrCountLabel.setText(bundle.formatString("AnalysisRecommend.AggrCount.fmt.control.label", 
		                       new Integer(0), new Integer (numAggrsInTable) ));		

	}
	public AnalysisRecommendTableModel getTableModel() {
		return aggregationsModel;
	}
	/**
	 * Inner listener class for the Select All button, which, when selected
	 * will select all the aggregations displayed in the table
	 */
	class SelectAllListener implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent e) {
		    // selectAll fires a model change for the checkbox column, which the table listener
		    // handles as well. The label here is set again from the same counts.
		    aggregationsModel.selectAll();
		    int numAggrsInTable = aggregationsModel.getRowCount();
			int numAggrsSelected = getSelectedAggregationsInTable().size(); 
		        	aggrCountLabel.setText(bundle.formatString("AnalysisRecommend.AggrCount.fmt.control.label", new Integer(numAggrsSelected), new Integer (numAggrsInTable) ));
		}
	}

	/**
	 * Inner listener class for the Clear All of the selections
	 */
	class ClearAllListener implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent e) {
		    aggregationsModel.clearSelections();
		    int numAggrsInTable = aggregationsModel.getRowCount();
			int numAggrsSelected = getSelectedAggregationsInTable().size(); 
			//update the aggregation count
		        	aggrCountLabel.setText(bundle.formatString("AnalysisRecommend.AggrCount.fmt.control.label", new Integer(numAggrsSelected), new Integer (numAggrsInTable) ));
		}
	}
	
	/**
	 * This replaces every row in the model, so all checkboxes return to unchecked.
	 */
	public void addAggregations(List analysisResults) {
		aggregationsModel.addAggregationsToTable(analysisResults);
	}
	/**
	 * Inner listener class for a checkbox update
	 *
	 */
	class RecommendTableModelListener implements TableModelListener {
		@Override
		public void tableChanged(TableModelEvent e) {
		    int column = e.getColumn();
		    // Only checkbox changes are counted, so edits to the name column leave the label and
		    // the OK button alone.
		    if (column == AnalysisRecommendTableModel.SELECTED) {
				int numAggrsInTable = aggregationsModel.getRowCount();
				int numAggrsSelected = getSelectedAggregationsInTable().size(); 
		        //update the aggregation count when selecting/deselecting checkboxes in the Selected column
		        aggrCountLabel.setText(bundle.formatString("AnalysisRecommend.AggrCount.fmt.control.label", new Integer(numAggrsSelected), new Integer (numAggrsInTable) ));
		        // OK is enabled only while at least one aggregation is checked.
		        if (numAggrsSelected > 0)
		        	parent.setOKEnabled(true);
		        else
		        	parent.setOKEnabled(false);
		    }

		}
	}

	public boolean onOK() {
		// Any open cell edit is ended first, so typed text reaches setValueAt and its name checks
		// before the dialog reads the rows.
		if(recommendTable.getCellEditor() != null) {
			recommendTable.getCellEditor().stopCellEditing();
		}
		return true;
	}
	
	public boolean validateNames() {
		//stop any cell editing first
		cellEditor = recommendTable.getCellEditor();
		if(cellEditor != null) {
			cellEditor.stopCellEditing();
		}
		return true;
	}
}
