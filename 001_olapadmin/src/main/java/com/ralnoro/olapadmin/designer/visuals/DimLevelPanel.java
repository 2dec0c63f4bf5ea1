package com.ralnoro.olapadmin.designer.visuals;

import com.ralnoro.olapadmin.designer.model.DimensionTable;
import com.ralnoro.olapadmin.designer.model.ModelUtilities;
import com.ralnoro.olapadmin.designer.model.OLAPColumn;
import com.ralnoro.olapadmin.designer.model.OLAPDimension;
import com.ralnoro.olapadmin.designer.model.OLAPException;
import com.ralnoro.olapadmin.designer.model.OLAPLevel;
import com.ralnoro.olapadmin.designer.model.OLAPList;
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
 * DimLevelPanel.java
 * <br><br>
 *This is the main panel for creating dimension levels. Creating levels in a dimension
 *is done by selecting the columns that will represent the levels in the list on the 
 *left. This is positioned in a frame - LevelDialog (DimLevelDialog.java is the class
 *used to create the frame) 
 *The selected columns are moved into the list on the right, and a level is created
 *for each of them when the data is saved to the model.
 */
 
public class DimLevelPanel extends WAPanel {
	
	
	private static final long serialVersionUID = 1L;
	protected static WAdminResource bundle = new WAdminResource(DimLevelPanel.class);
	
	/** The Dual List box that we add and remove level columns from. */
	private DualListSelector listbox;
	
	/** Sorted list structure for holding the columns available for selection */
	private TreeSet sortColumns;
	
	/** The availableModel is used for refreshing which columns are selectable in the Dual List selector */
	private CollectionToListModelAdapter availModel;
    
	/** The selectedModel holds the columns that have been selected in the Dual List selector */
	private DefaultListModel selectModel;
	
	private OLAPDimension dimensionModel;
	
	private DimensionTable dimTable;
	
	private DimLevelDialog parent;
	
	/**
	 * DimLevelPanel - constructor for DimLevelPanel, lays out controls
	 * <br><br>
	 * @param inDimensionModel the dimension model that this panel is being used to edit
	 */
	
	public DimLevelPanel(OLAPDimension inDimensionModel) {
		dimensionModel = inDimensionModel;
		setLayout(new GridBagLayout());
		_layoutWidgets();
	}
	
	   /**
	    * doDataExchange - moves data either from user input controls to the OLAPDimension model or vice-versa
	    * <br><br>
	    * @param saveToModel true -=> saves data to the model, false -=> retrieves data from the model
	    */
	   public boolean doDataExchange(boolean saveToModel)
	   {
		   if (!saveToModel) // The controls are to be filled from the model
		   {
			   try
			   {
				  // The panel must sit inside a DimLevelDialog; the cast fails if it is hosted
				  // elsewhere.
				  parent = (DimLevelDialog)getTopLevelAncestor();
				  
				  // OK starts off disabled because no columns are selected yet; the selection
				  // listener turns it on.
				  parent.setOKButton(false);
				  
				  dimTable = dimensionModel.getTable();
				 
				  OLAPList availableColumns = dimTable.getColumns();
				  
				  int size = availableColumns.size();
				   
				  for( int j=0; j<size; j++ )
				  {
				     // TreeSet keeps the columns sorted and drops duplicates, so a column already
				     // held is not added twice across loads.
				     sortColumns.add(availableColumns.get(j) );
				  }
				
				  JList availList = (JList)listbox.getSourceComponent();
			   
			      if (sortColumns.size() > 0)
			      {
				     // The adapter does not follow changes to the set by itself, so it must be
				     // refreshed after filling.
				     availModel.refresh();
				     availList.setSelectedIndex( 0 );
			   
			      }
			   } 
               catch ( OLAPException e ) 
               {
                  // The result of the handler is ignored and true is still returned, so a load
                  // error does not block the dialog.
                  ExceptionHandler.handleException(e);
               }
		   }
		   else // The model's data is to be set from the controls
		   {
			   String dimensionSort = dimensionModel.getSortOrder();
			   String dimensionType = dimensionModel.getType();
			   int listSize = selectModel.size();
			   try
			   {
			      for (int ii=0; ii < listSize; ii++)
				  {
				     OLAPColumn columnObject = (OLAPColumn)selectModel.getElementAt(ii);
				     String columnName = columnObject.getSASColumnName();
                     // One level is created for each selected column, in the order of the selected
                     // list.
                     OLAPLevel levelModel = dimensionModel.createOLAPLevel(columnObject); 
                   
					 // Use the column label by default
                     String label = columnObject.getDescription();
                     // The column description is the default caption; a blank description falls
                     // back to the SAS column name.
                     if (ModelUtilities.isBlank(label))
				     {
					    label = columnName;
				     }
					 levelModel.setDesc(label);
					 levelModel.setSortOrder(dimensionSort);
					 levelModel.setFormat(columnObject.getSASFormat());
					 
					 // Only STANDARD dimensions keep type 1; every other type gets 1 << 13, which
					 // is 8192.
					 int levelType = 1;
	    			   
					 if(!dimensionType.equals("STANDARD"))
					 {
						  levelType = 1 << 13;
					 }
	    			 levelModel.setType(levelType);
				  }
			   }
			   catch (OLAPException oError)
			   {
				   ExceptionHandler.handleException(oError);
			   }
			   
		   }
		   
	       return true;
	   }
	
	/**
	 * _layoutWidgets - Method used to layout the dialog
	 *
	 * 
	 */
	private void _layoutWidgets() {
		
		
		/* Insantiate the duallistSelector */
		listbox = new DualListSelector();
		
		/* Sorted list structure containing possible columns to select from */
		sortColumns = new TreeSet();
		
		/* Reference used to change the values in the DUalListSelector dynamically */
		availModel = new CollectionToListModelAdapter();
		
		/* Render for the DualListSelector */
		listbox.setSourceCellRenderer(new ColumnListCellRenderer());
		listbox.setTargetCellRenderer(new ColumnListCellRenderer());
	     
		selectModel = new DefaultListModel();
	
		// The listener reaches into the dialog, so selection changes must only arrive after
		// doDataExchange has set parent.
		selectModel.addListDataListener(new SelectionModelListener()); 
		
		listbox.setPreferredSize(new Dimension(650, 300));
	    listbox.setDragAndDropEnabled(false);
	    listbox.setModel(availModel);
	    // The adapter wraps the same TreeSet that doDataExchange fills later, so refreshing it
	    // shows the new columns.
	    availModel.setModel(sortColumns);
	    listbox.setTargetModel(selectModel);
	    listbox.setTransferAllControlsVisible(true);
	    listbox.setName("LevelsListbox");
	    VisualUtilities.setDualSelectorTextAndMnemonic(listbox, bundle.getString ( "DimLevel.AvailableColumns.control.label" ), bundle.getString ( "DimLevel.SelectedColumns.control.label" ));
	     
	    add(listbox,new GridBagConstraints ( 0,0, 1,1, 0,0, GridBagConstraints.CENTER,  GridBagConstraints.BOTH, new Insets ( 5,5,5,10 ), 0,0 ) );
		
	}
	
	/**
	 * validateData - validates the user input
	 * <br><br>
	 * @return true if the data is valid, otherwise false
	 */
	public boolean validateData()
	{
		int numberoflevels = selectModel.size();
		// At least one column must be selected; with none a message is shown and the dialog stays
		// open.
		if (numberoflevels < 1) 
		{
			// generate a level received error message
			MessageUtil.displayMessage(bundle.getString("DimDesigner.NoLevelsDefined.txt"), JOptionPane.WARNING_MESSAGE);
			return false;
		}
		return true;
	} 
	
	 class ColumnListCellRenderer extends DefaultListCellRenderer
     {
    	private static final long serialVersionUID = 1L;

    	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean hasFocus )
    	{
    		super.getListCellRendererComponent(list, value, index, isSelected, hasFocus);
    		ImageIcon icon = null;
		    // Only OLAPColumn values can be shown; anything else makes the cast fail.
		    OLAPColumn column = (OLAPColumn)value;
    		String typeOfColumn = column.getSASColumnType();
    	
    		// "N" in any case means a numeric column; every other type gets the character icon.
    		if (typeOfColumn.equalsIgnoreCase("N"))
        	{
    			icon = bundle.getImageIcon("Common.NumericType.image");
        	}
        	else 
        	{
        		icon = bundle.getImageIcon("Common.CharacterType.image");
        	}
    		 
    		setIcon(icon);
    		return this;
    	}
     }
    
    /**
     * Every change to the selected list sets OK to enabled only when the list is non-empty.
     */
    class SelectionModelListener implements ListDataListener
    {
    	public void contentsChanged(ListDataEvent e) {
    		if(selectModel.size() < 1)
   	 		{
    		 	parent.setOKButton(false);
   	 		}
   	 		else
   	 		{
    		 	parent.setOKButton(true);
   	 		}
    	}
   	 
    	public void intervalAdded(ListDataEvent e) {
    		if(selectModel.size() < 1)
    		{
    			parent.setOKButton(false);
    		}
    		else
    		{
    			parent.setOKButton(true);
    		}
    	}

    	public void intervalRemoved(ListDataEvent e) {
    		if(selectModel.size() < 1)
    		{
    			parent.setOKButton(false);
    		}
    		else
    		{
    			parent.setOKButton(true);
    		}
    	}
    	
    }
}
