package com.ralnoro.olapadmin.shareddims.visuals;

import com.ralnoro.olapadmin.designer.model.ModelUtilities;
import com.ralnoro.olapadmin.designer.model.OLAPColumn;
import com.ralnoro.olapadmin.designer.model.OLAPException;
import com.ralnoro.olapadmin.designer.model.OLAPLevel;
import com.ralnoro.olapadmin.designer.model.OLAPList;
import com.ralnoro.olapadmin.designer.model.OLAPSharedDimension;
import com.ralnoro.olapadmin.designer.model.SharedDimensionTable;
import com.ralnoro.olapadmin.designer.visuals.VisualUtilities;
import com.ralnoro.olapadmin.utilities.ExceptionHandler;
import com.ralnoro.swing.models.CollectionToListModelAdapter;
import com.ralnoro.swing.visuals.dualselector.DualListSelector;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAdminResource;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.TreeSet;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

/**
 * 
 * This panel is used for a wizard page and acts as a split-screen list selector that 
 * allows users to pick dimension levels and specify the order in which the levels should
 * be created.
 */
public class SharedDimLevelPanel extends WAPanel   {

	/**
	 * Serial version UID
	 */
	private static final long serialVersionUID = 1L;
	
    /**
     *  Resource Bundle
     */
    protected static WAdminResource bundle = new WAdminResource(SharedDimLevelPanel.class);

    private DualListSelector listbox;
    private DefaultListModel selectModel; 
    private com.ralnoro.olapadmin.designer.model.OLAPSharedDimension dimensionModel;
    private SharedDimensionTable dimTable;
    private SharedDimLevelDialog parent;
    private TreeSet sortColumns;
    private CollectionToListModelAdapter availModel; 
    
    /**
     * Constructor.  Takes the shared dimension object as a parameter.
     * @param inDimensionModel the shared dimension object.
     */
    public SharedDimLevelPanel(OLAPSharedDimension inDimensionModel) {
        dimensionModel = inDimensionModel;
        
        // Set properties
        setLayout(new GridBagLayout());
        
        // Layout the widgets
        _layoutWidgets();
    }

    /**
     * Perform the necessary data exchanges. 
     * @param saveToModel boolean indicating whether to display data from the model
     * 					  or save data back to the model.
     * @return true if the data exchange was successful, false otherwise.
     */
    public boolean doDataExchange(boolean saveToModel){
        if (saveToModel == false) {
        	try {
        		  // The cast assumes this panel sits inside a SharedDimLevelDialog; the same
        		  // parent is used later by the selection listener, so the load must run before
        		  // any list change fires.
        		  parent = (SharedDimLevelDialog)getTopLevelAncestor();
        		  // OK stays disabled until the selection listener sees at least one selected
        		  // column.
        		  parent.setOKButton(false);
       	          dimTable = dimensionModel.getSharedDimensionTable();
            	  OLAPList availableColumns = dimTable.getColumns();
              	  // sortColumns is a TreeSet, so columns come out in sorted order and a column
              	  // added again on a second load is not listed twice.
              	  for (int ii = 0; ii < availableColumns.size(); ii++ ) {
            		  sortColumns.add(availableColumns.get(ii));
            	  }
            	  
            	  // Set the available model, which is the list on the left
            	  JList availList = (JList) listbox.getSourceComponent();
   
            	  // The index-0 selection is only valid when the set has entries; an empty table
            	  // leaves the list with no selection.
            	  if (sortColumns.size() > 0){
            		  // The adapter is bound to sortColumns in _layoutWidgets and has to be
            		  // refreshed after the set is filled for the new columns to show.
            		  availModel.refresh();
            		  availList.setSelectedIndex(0);
            	  }
            	  
            	  

        	} catch (OLAPException e){
        		  ExceptionHandler.handleException(e);
        	}
        } else {
    	    // Set the sort order
  		    String dimensionSort = dimensionModel.getSortOrder();
  		    String dimensionType = dimensionModel.getType();
  		    // The order of selectModel is the order in which the levels get created, so the first
  		    // selected column becomes the first level.
  		    int listSize = selectModel.size();
  		    
  		    try {
   	  		    // Each pass creates a new level on the dimension; running the save twice creates
   	  		    // the levels twice.
   	  		    for (int ii = 0; ii < listSize; ii++ ) {
   	  			    OLAPColumn columnObject = ((OLAPColumn) selectModel.getElementAt(ii));
   	  			    String columnName = columnObject.getSASColumnName();
   	  			    OLAPLevel levelModel = dimensionModel.createOLAPLevel(columnObject);
                    String label = columnObject.getDescription();
                    // A column with a blank description falls back to its SAS column name as the
                    // level label.
                    if (ModelUtilities.isBlank(label)) label = columnName;
                    levelModel.setDesc(label);
   	  			    levelModel.setSortOrder(dimensionSort);
   	  			    levelModel.setFormat(columnObject.getSASFormat());
   	  			    // Level type 1 for standard dimensions, 8192 otherwise
   	  			    int levelType = 1;
   	  			    // Any dimension type other than "STANDARD", including a different case, gets
   	  			    // level type 8192.
   	  			    if (!dimensionType.equals("STANDARD")) levelType = 8192;
   	  			    levelModel.setType(levelType);
   	  		    }
  		    } catch (OLAPException oError){
  		    	  ExceptionHandler.handleException(oError);
  		    }
        }
        
        // Returns true even when an OLAPException was handled above.
        return true;
    }

	private void _layoutWidgets() {

	    // Add the underlying list selector widget
	    listbox = new DualListSelector();
	    
	    // Add the data model for the list selector
	    sortColumns = new TreeSet();
	    // The adapter is given its backing set only at the binding step below, after the selector
	    // model is set.
	    availModel = new CollectionToListModelAdapter();
	    
	    // Support cell renderer
	    listbox.setSourceCellRenderer(new ColumnListCellRenderer());
	    listbox.setTargetCellRenderer(new ColumnListCellRenderer());

	    // Setup the selection model
	    selectModel = new DefaultListModel();
	    // The listener enables or disables the parent's OK button from the selected-list size.
	    selectModel.addListDataListener(new SelectionModelListener());
	    
	    // Set the size of the list box in order to force the correct scrolling
	    listbox.setPreferredSize(new Dimension(650,300));	
	    
	    // With drag and drop off, columns move only through the transfer controls.
	    listbox.setDragAndDropEnabled(false);
	    listbox.setModel(availModel);
	    availModel.setModel(sortColumns);
	    listbox.setTargetModel(selectModel);
	    listbox.setTransferAllControlsVisible(true);
	    listbox.setName("LevelsListbox");
        
	    // Set the label of the listboxes
	    VisualUtilities.setDualSelectorTextAndMnemonic(listbox, 
	    	bundle.getString("SharedDimLevel.AvailableColumns.control.label"), 
	    	bundle.getString("SharedDimLevel.SelectedColumns.control.label"));

	    // Layout the widget
	    add(listbox,new GridBagConstraints (0,0,1,1,0.0,0.0,GridBagConstraints.CENTER,GridBagConstraints.BOTH,new Insets(5,5,5,10),0,0));
	    
	}
	
	
	/**
	 * Perform validations and return the appropriate values. 
	 *  
	 * @return True if the data panel data successfully validated and false 
	 * 		   if the data was not successfully validated. 
	 */
	public boolean validateData(){
		
		// Cannot proceed if nothing is selected.
		int numberoflevels = selectModel.size();
		// A panel with no selected columns is rejected, since at least one level is needed.
		if (numberoflevels < 1) {
		    MessageUtil.displayMessage(bundle.getString("SharedDimDesigner.NoLevelsDefined.txt"),
                    JOptionPane.WARNING_MESSAGE);
			return false;
		}
		return true;
	}
	
	
	/**
	 * Custom cell renderer
	 */
	class ColumnListCellRenderer extends DefaultListCellRenderer {
		
		/**
		 * Serial version UID
		 */
		private static final long serialVersionUID = 1L;
		
		/** Method <code>getListCellRendererComponent</code>
		 * <p>
		 * Return the component used for drawing the list item. 
		 * @param list	The JList we're painting.
		 * @param value	The value returned by list.getModel().getElementAt(index).
		 * @param index	The cells index.
		 * @param isSelected True if the specified cell was selected.
		 * @param hasFocus True if the specified cell has the focus.
		 */		
		public Component getListCellRendererComponent(JList list,
				Object value, int index, boolean isSelected, boolean hasFocus) {
			
			// Get the default text label
			super.getListCellRendererComponent(list, value, index, isSelected,
					hasFocus);
			
			ImageIcon icon = null;
			OLAPColumn column = (OLAPColumn) value;	
			String typeOfColumn = column.getSASColumnType();
			// Any type other than "N", in either case, gets the character icon; a null column type
			// throws here.
			if (typeOfColumn.equalsIgnoreCase("N")) {
				icon = bundle.getImageIcon("Common.NumericType.image");
			} else 
				icon = bundle.getImageIcon("Common.CharacterType.image");
			
			// Set the icon
			setIcon(icon);

			// Return the default panel
			return this;
		}
	}
    
    /**
     * Listener which examines the data to see if the OK button 
     * should be enabled.
     *
     */
    class SelectionModelListener
    implements ListDataListener {

    	/**
    	 * Handles wether the OK button 
    	 * should be enabled, and sets the value for the enabled button.
    	 */
        public void contentsChanged(ListDataEvent e)  {
          // Each event handler applies the same rule: OK is enabled only while at least one column
          // is selected.
          if (selectModel.size() < 1) {
            parent.setOKButton(false);
          } else {
        	parent.setOKButton(true);
          }
        }
        
    	/**
    	 * Handles wether the OK button 
    	 * should be enabled, and sets the value for the enabled button.
    	 */
        public void intervalAdded(ListDataEvent e) {
          if (selectModel.size() < 1) {
              parent.setOKButton(false);
            } else {
          	  parent.setOKButton(true);
            }
        }

    	/**
    	 * Handles wether the OK button 
    	 * should be enabled, and sets the value for the enabled button.
    	 */
        public void intervalRemoved(ListDataEvent e){
            if (selectModel.size() < 1) {
              parent.setOKButton(false);
            } else {
          	    parent.setOKButton(true);
            }
        }
    }

	
}
