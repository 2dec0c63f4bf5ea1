/*
 * Lets the user pick a date column, tick supplied hierarchies in a table and, on save, builds the
 * matching time levels and hierarchies in the dimension model. The constructor only lays out the
 * widgets. doDataExchange(false) must run once the panel sits inside a DimLevelSuppliedDialog,
 * because it hands that dialog to the table model and fills the combo box, table and preview.
 * doDataExchange(true) reads the ticked rows and passes them to createLevels, which calls
 * createHierarchy once per row. Both steps read the table model's maps of hierarchy levels, level
 * types and level formats.
 */
package com.ralnoro.olapadmin.designer.visuals;

import com.ralnoro.olapadmin.designer.model.DimensionSet;
import com.ralnoro.olapadmin.designer.model.ModelUtilities;
import com.ralnoro.olapadmin.designer.model.OLAPColumn;
import com.ralnoro.olapadmin.designer.model.OLAPDimension;
import com.ralnoro.olapadmin.designer.model.OLAPException;
import com.ralnoro.olapadmin.designer.model.OLAPHierarchy;
import com.ralnoro.olapadmin.designer.model.OLAPLevel;
import com.ralnoro.olapadmin.utilities.ExceptionHandler;
import com.ralnoro.olapadmin.utilities.studio.AggregationPreviewLevelsPanel;
import com.ralnoro.workspace.WAComboBox;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsTable;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.border.TitledBorder;

public class DimLevelSuppliedPanel extends WAPanel {

    private static final long serialVersionUID = 1L;
	
    /**
     * Supplies the widget labels, the "None" format text and the pattern for a hierarchy's All
     * member text.
     */
    protected static WAdminResource bundle = new WAdminResource(DimLevelSuppliedPanel.class);

	/** Holds the dimension model */
	private OLAPDimension dimensionModel;

	/** input column combo box */
	private WAComboBox inpColumnBox;

	/** table model */
	private DimLevelSuppliedTableModel tableModel;
	
	/** the layout table */
	private WsTable detailsTable;

	/**
	 * Shows the informat of the column picked in the combo box; ColumnBoxActionListener keeps it
	 * current.
	 */
	private JLabel informatValue;
	
    /**
     * Shows the format of the picked column, filled in by the same listener as the informat label.
     */
    private JLabel formatValue;

		/** the date columns */
	private List dateColumns;
	
    /**
     * Read-only preview of the dimension's existing hierarchies, loaded in doDataExchange(false).
     */
    private AggregationPreviewLevelsPanel displayLevels;
    
     
	/**
	 * constructor for DimLevelSuppliedPanel
	 */
	public DimLevelSuppliedPanel(OLAPDimension inDimensionModel,
								 List inDateColumns) {
	
			dimensionModel = inDimensionModel;
			
			dateColumns = inDateColumns;
            
            // Every child is added with GridBagConstraints in _layoutWidgets, so the grid layout
            // must be set before that call.
            setLayout(new GridBagLayout());
	
			_layoutWidgets();
	
	}

	/**
	 * With false it loads the widgets from the model; with true it writes the ticked hierarchies
	 * into the model. It returns true in both directions, even after a reported model error.
	 */
	public boolean doDataExchange(boolean saveToModel) {
	
		/* dataExchange, calls moveDataToModel in the table model */
		if (saveToModel == false) {
			// The cast needs the top-level ancestor to be a DimLevelSuppliedDialog, so this branch
			// works only after the panel has been placed in that dialog.
			tableModel.setDialog((DimLevelSuppliedDialog)getTopLevelAncestor());
			
			// Sorts the caller's list in place, so the list passed to the constructor changes
			// order, and its elements must be mutually comparable.
			Collections.sort(dateColumns);
			inpColumnBox.addItems(dateColumns);
            // The listener is registered before index 0 is selected, so that selection can fill
            // the informat and format labels for the first column.
            inpColumnBox.addActionListener(new ColumnBoxActionListener());
			
            // With no date columns nothing is selected, and the informat and format labels stay
            // empty.
            if (inpColumnBox.getItemCount() > 0) {
		        inpColumnBox.setSelectedIndex(0);
            }
            	
			tableModel.moveDataToModel();

			try{
                // Sorting a copy leaves the dimension's own hierarchy order untouched.
                List listOfHierarchies = new ArrayList(dimensionModel.getHierarchies());
                // Sorts a copy of the dimension's hierarchy list for the preview, so the
                // dimension keeps its own order.
                Collections.sort(listOfHierarchies);
                displayLevels.setSelectedHierarchies(listOfHierarchies);
			} 
			catch(OLAPException oError) {
                // The error is reported and loading carries on, so the dialog still opens.
                ExceptionHandler.handleException(oError);
			}
			
		} else {
  
	        // Model row indices of the ticked rows, in the order the table model returns them.
	        List listOfSelectedRows = tableModel.getSelectedCheckboxValues();
	        createLevels(listOfSelectedRows);	        
  
        }
		
		return true;
	}

	/**
	 * lays out the dialog.
	 */
	private void _layoutWidgets() {
        
        /* create top group box */	
		WAPanel columnPanel = new WAPanel();
        columnPanel.setLayout(new GridBagLayout());
        
        // Top group: the input column combo box and the read-only informat and format of that
        // column.
        TitledBorder titledBorder1 = new TitledBorder(bundle.getString("DimDesigner.AddSupplied.Column.groupbox.title"));
        columnPanel.setBorder(titledBorder1);
        
        JLabel columnBoxLabel = new JLabel();
        VisualUtilities.setLabelTextAndMnemonic(columnBoxLabel,
                bundle.getString("DimDesigner.AddSupplied.InputColumn.control.label"));
        inpColumnBox = new WAComboBox();
        
        
        columnBoxLabel.setName("ColumnBoxLabel");
        inpColumnBox.setName("ColumnBox");
             
        // This width is only a starting size; the HORIZONTAL fill below stretches the box across
        // the value column.
        inpColumnBox.setPreferredSize(new Dimension(65,20));
               
        JLabel informatTextLabel = new JLabel(bundle.getString("DimDesigner.AddSupplied.Informat.control.label"));
        informatTextLabel.setName("SuppliedInformatLabel");
        informatValue = new JLabel();
        informatValue.setName("SuppliedInformatValue");
        
        JLabel formatTextLabel = new JLabel(bundle.getString("DimDesigner.AddSupplied.Format.control.label"));
        formatTextLabel.setName("SuppliedFormatLabel");
        formatValue = new JLabel();
        formatValue.setName("SuppliedFormatValue");
       
        // The label column has weight 0 and the value column weight 1, so any extra width goes to
        // the values.
        columnPanel.add(columnBoxLabel, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 10), 0, 0));
        columnPanel.add(inpColumnBox, new GridBagConstraints(1, 0, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 10), 0, 0));
        
        columnPanel.add(informatTextLabel, new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 10), 0, 0));
        columnPanel.add(informatValue, new GridBagConstraints(1, 1, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 10), 0, 0));
        
        columnPanel.add(formatTextLabel, new GridBagConstraints(0, 2, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 10), 0, 0));
        columnPanel.add(formatValue, new GridBagConstraints(1, 2, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 10), 0, 0));
        
		/* create supplied hierarchies group box */	
		WAPanel suppliedPanel = new WAPanel();
        suppliedPanel.setLayout(new GridBagLayout());
        
        TitledBorder titledBorder2 = new TitledBorder(bundle.getString("DimDesigner.AddSupplied.SuppliedHierarchies.groupbox.title"));        
        suppliedPanel.setBorder(titledBorder2);
        
        /* create table */
        tableModel = new DimLevelSuppliedTableModel();
        
        // Sorting, row and column reordering, hiding and all popups are switched off so the rows
        // keep the order the table model holds, which matters because createLevels looks rows up
        // by model index.
        detailsTable = new WsTable(tableModel);
        detailsTable.setSortingEnabled(false);
        detailsTable.setColumnHidingEnabled(false);
        detailsTable.setColumnsReorderable(false);
        detailsTable.setRowHoldingEnabled(false);
        detailsTable.setRowsReorderable(false);
        detailsTable.setColumnHeaderPopupMenuEnabled(false);
        detailsTable.setOriginPopupMenuEnabled(false);
        detailsTable.setPopupMenuEnabled(false);
        detailsTable.setRowHeaderPopupMenuEnabled(false);
        detailsTable.setTablePopupMenuEnabled(false);
        detailsTable.setViewportPopupMenuEnabled(false);
        
        detailsTable.setName("SuppliedHierarhiesTable");        
        detailsTable.setPreferredScrollableViewportSize(new Dimension(375, 175));
        // With auto-resize off, wide columns keep their widths and the scroll pane shows a
        // horizontal scroll bar.
        detailsTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

        JScrollPane topPanel = new JScrollPane(detailsTable);        
        
        suppliedPanel.add(topPanel, new GridBagConstraints(0, 0, 3, 3, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
		
        // Grid plan: the column group spans columns 0 to 6 in rows 0 to 2, the hierarchy table
        // takes columns 0 to 3 and the preview columns 4 to 6, both in rows 3 to 5.
        this.add(columnPanel, new GridBagConstraints(0, 0, 7, 3, 0, 0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
        this.add(suppliedPanel, new GridBagConstraints(0, 3, 4, 3, 1, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
        
        
        JPanel previewList = new JPanel();
        previewList.setLayout(new GridBagLayout());
        
        JLabel previewLabel = new JLabel(bundle.getString("DimDesigner.AddSupplied.PreviewHierarchies.control.label"));
        
        displayLevels = new AggregationPreviewLevelsPanel(null);
        displayLevels.setPreferredSize(new Dimension(200, 175));
        
        previewList.add(previewLabel, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
        previewList.add(displayLevels, new GridBagConstraints(0, 1, 3, 3, 1, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(5, 0, 3, 0), 0, 0));
        
        this.add(previewList, new GridBagConstraints(4, 3, 3, 3, 0, 0, GridBagConstraints.EAST, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
	}

	/**
	 * No checks are made, so the dialog never blocks OK here.
	 */
	@Override
	public boolean validateData() {
		return true;
	}
	
    /**
     * This method creates new level objects in the model.
     * 
     * @param  inSelectedRows 	List of selected check box values
     */
	public void createLevels(List inSelectedRows) {
        	    
        try{
            // Reused for each ticked row and cleared first; createHierarchy copies its entries
            // into the new hierarchy, so clearing it later does not affect hierarchies already
            // built.
            List hierarchyLevels = new ArrayList();	    
	        DimensionSet dimensionSet = dimensionModel.getDimensionSet();	                 	        
	        // The level set for every row is built on this one input column.
	        OLAPColumn inputColumn = (OLAPColumn) inpColumnBox.getSelectedItem();
            OLAPLevel levelModel = null;
            Integer levelType = null;
            
            	        				
	        /* loop over each row of hierarchy level details created for this column */
	        int size = inSelectedRows.size();
                
	        for(int i = 0; i < size; i++) {
                hierarchyLevels.clear();
	
                // Entries must be Integer row indices of the table model.
                Integer nextRow = (Integer) inSelectedRows.get(i);
	            int selectedRow = nextRow.intValue();
                 
	            List rowValues = tableModel.getRowValues(selectedRow);
	            // Column 1 of a row holds the hierarchy name, which is also the key into
	            // mapOfHierarchyLevels.
	            String hierarchyValue = (String) rowValues.get(1);
                	       
	            // Ordered level names for this hierarchy, which become the levels from top to
	            // bottom.
	            List listOfLevels = (List)tableModel.mapOfHierarchyLevels.get(hierarchyValue);
                
                // Levels the dimension set already has for this input column; a null result means
                // none exist yet.
                List listOfLevelNames = dimensionSet.getLevelsByColumn(inputColumn);
	
	            /* loop through each level */
	            int sizeT = listOfLevels.size();
    
	            for(int t=0; t < sizeT; t++) {
                    String levelName = (String) listOfLevels.get(t);
	                levelModel = null;
                    
                    // Each level name maps to a level type, and the type decides whether an
                    // existing level can be reused.
                    levelType = (Integer)tableModel.mapOfTypes.get(levelName);
                    
    	            if (listOfLevelNames != null) {
                        
                        int sizeAll = listOfLevelNames.size();
                        
    	                // Takes the first existing level of the same type. For example, if the
    	                // column already has a year level and the row asks for year then month,
    	                // the year level is reused and only month is created. Two ticked
    	                // hierarchies that need the same type therefore share one level object.
    	                for(int j=0; j < sizeAll && levelModel == null; j++) {
                            OLAPLevel level = (OLAPLevel) listOfLevelNames.get(j);
                            
	 	              	    if (levelType.intValue() == level.getType()) {
    	    	            	levelModel = level;
	                	    }	        
    	                }
                    }
                    
	                if (levelModel == null) {
                        // A new level takes the dimension's sort order, the level name as its
                        // description, and its format and type from the table model's maps.
                        String dimensionSort = dimensionModel.getSortOrder();
                        
                        levelModel = dimensionModel.createOLAPSuppliedTimeLevel(inputColumn, levelName);   
                        levelModel.setDesc(levelName);	    
                        levelModel.setSortOrder(dimensionSort);
                        levelModel.setFormat((String) tableModel.mapOfFormats.get(levelName));
                        levelModel.setType(levelType);
                    }
	                                
                    hierarchyLevels.add(levelModel);
                }
                
                // Each ticked row produces one hierarchy, even when all its levels were reused.
                createHierarchy(hierarchyValue, hierarchyLevels);                
            }

        }
        catch(OLAPException oError) {
			// A model error stops the loop, and hierarchies made for earlier rows stay in the
			// dimension.
			ExceptionHandler.handleException(oError);
		}
    }

	/**
     * This method creates new hierarchies objects in the model, and inserts the
     * supplied levels into the hierarchies.
     * 
     * @param  name    Name for the new hierarchy
	 * @param inLevelsList - list of level models
     */
	public void createHierarchy(String name, List inLevelsList) {
		// create a new hierarchy
        OLAPHierarchy hierarchy = null;

		// rest gets wrapped in a try/catch block
		try {
			// The requested name is passed through getUniqueHierarchyName, so a clash with an
			// existing hierarchy gives a different name rather than an error.
			String nameOfHierarchy = dimensionModel.getUniqueHierarchyName(name);

			hierarchy = dimensionModel.createOLAPHierarchy();

			// set the name, desc and all member string
			hierarchy.setName(nameOfHierarchy);
			hierarchy.setDesc(nameOfHierarchy);
			// The All member text is the bundle pattern filled in with the hierarchy's final name.
			hierarchy.setAllMember(bundle.formatString(
					"DimDesigner.AllMember.txt", nameOfHierarchy));

			// add the levels to the hierarchy
			List hierModelLevels = hierarchy.getLevels();

			int size = inLevelsList.size();
			
			for (int i = 0; i < size; i++) {
				// Levels are appended in the order given, which sets their order within the
				// hierarchy.
				hierModelLevels.add(inLevelsList.get(i));
			}

			// fix any issues with hierarchy levels
			hierarchy.verifyHierarchyLevelsList();
			// These checks run after all levels are added, because they inspect the complete level
			// list.
			hierarchy.verifyMaximumLevelsPerHierarchy();

		} catch (OLAPException oError) {
			// On failure the half-built hierarchy is deleted, but any new levels createLevels made
			// for it stay in the model.
			ExceptionHandler.handleException(oError);

			// delete the hierarchy just created.
			if (hierarchy != null) {
				try {
					// A failure during this cleanup is reported separately, so the first error is
					// not lost.
					hierarchy.delete();
				} catch (OLAPException hierError) {
					ExceptionHandler.handleException(hierError);
				}
			}
		}
	}
	
	/** updates the informat and format labels for the selected input column */
	private class ColumnBoxActionListener implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent event) {
            
			// Cast to OLAPColumn, so the combo box must hold only OLAPColumn items.
			OLAPColumn inputColumn = (OLAPColumn) inpColumnBox.getSelectedItem();
            String columnFormat = inputColumn.getSASFormat();
            // A null or blank format is shown as the bundle's "None" text.
            if (columnFormat == null || ModelUtilities.isBlank(columnFormat)){
                columnFormat = bundle.getString("DimDesigner.Format.None.txt");
            }
            String columnInformat = inputColumn.getSASInFormat();
            // The informat gets the same null-or-blank rule, so both labels show "None" instead of
            // going empty.
            if (columnInformat == null || ModelUtilities.isBlank(columnInformat)){
                columnInformat = bundle.getString("DimDesigner.Format.None.txt");
            }
                     
            informatValue.setText(columnInformat);
            formatValue.setText(columnFormat);
			
		}
	}
}
