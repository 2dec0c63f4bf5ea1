package com.ralnoro.olapadmin.designer.visuals;

import com.ralnoro.olapadmin.designer.model.AggregationSet;
import com.ralnoro.olapadmin.designer.model.OLAPAggregation;
import com.ralnoro.olapadmin.designer.model.OLAPCube;
import com.ralnoro.olapadmin.designer.model.OLAPException;
import com.ralnoro.olapadmin.designer.model.OLAPList;
import com.ralnoro.olapadmin.utilities.ExceptionHandler;
import com.ralnoro.olapadmin.utilities.studio.CubeButtons;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WAdminResource;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * The <code>CubeUserAggregationsHolapPanel</code> lists the stored aggregations of a cube
 * and offers buttons to add, modify and delete them.
 */
public class CubeUserAggregationsHolapPanel extends WAPanel {

	/**
	 * Lists the stored aggregations of a cube. The N-way aggregation, if any, is shown first and
	 * cannot be changed or deleted.
	 */
	private static final long serialVersionUID = 1L;
	
	/** The resource bundle value used to get string values from resource bundle */
   	private static WAdminResource bundle = new WAdminResource(CubeUserAggregationsHolapPanel.class);           
    /** Listbox to hold defined aggregations */
    private JList aggregations;
    /** JButton type for ADD */
    private JButton add;
    /** JButton type for MODIFY */
    private JButton modify;
    /** JButton type for DELETE */
    private JButton delete;  
    /** Variable to hold defined aggreagations displayed in the JList*/
    private DefaultListModel aggregationsDisplayed;
	/** The olap cube for this dialog */
    private OLAPCube olapCube;						
	/** boolean value for initialized variable */
	private boolean initialized;
	/** AggregationSet variable to get an aggregations list */
	private AggregationSet aggregationSet;

    /**
     * The <code>CubeUserAggregationsHolapPanel</code> is the parametrized constructor which sets
     * the panel layout and then calls for creation of the cube aggregations list and buttons
     * @param inputOlapCube <code>OLAPCube</code> input cube.
     */
    public CubeUserAggregationsHolapPanel(OLAPCube inputOlapCube) { 
    	olapCube = inputOlapCube;
    	setLayout(new GridBagLayout());
        layoutWidgets();
        initialized = false;
    }

    /**
     * The <code>validateData</code> function has nothing to validate for this panel.
     * @return <code>boolean</code> always true.
     */
    public boolean validateData() {
    	return true;	
    }
 
    /**
     * The <code>initialize</code> function for the panel set the model and takes care
     * of the functionality for the buttons added for function.
     */
    protected void initialize() {
    	
		aggregationSet = olapCube.getAggregationSet();

    	 
		// This listener enables modify and delete from the selection. The buttons are never
		// enabled anywhere else.
		aggregations.addListSelectionListener(new LevelSelectionListener());
		
    	add.addActionListener(new ActionListener() {
        	public void actionPerformed(ActionEvent event) {
        		
        		try {
        			// launch the user aggregation dialog
        			OLAPAggregation aggregation =  aggregationSet.createOLAPAggregation();
        			
        			WAStandardDialog parent = (WAStandardDialog)getTopLevelAncestor();	
        	        	
        			CubeUserAggregationsHolapAddDialog userAggregationDialog = new CubeUserAggregationsHolapAddDialog(parent,bundle.getString("CubeDesigner.HOLAPUserAggregations.Contruct.txt"), olapCube,aggregation);
        			userAggregationDialog.show(); 
        			// A return value of 1 means the dialog accepted the edit, after validateData
        			// had already written it to the model.
        			if (userAggregationDialog.getReturnValue() == 1) {
        				// The model has already been updated, we just need to refresh the
        				// view
        				aggregationsDisplayed.addElement(aggregation);
        			}
        			else {
        				// if this is not successful then we can just delete it
        				aggregation.delete();
        			}

        		}
					catch (OLAPException oError) {            		
        			ExceptionHandler.handleException(oError);
        		}
        	}
        });
    	
    	modify.addActionListener(new ActionListener() {
    		public void actionPerformed(ActionEvent event) {
    			
    			// Modify is enabled only when exactly one row is selected, so getSelectedValue
    			// names that row.
    			OLAPAggregation aggregation = (OLAPAggregation) aggregations.getSelectedValue();
    			
    			WAStandardDialog parent = (WAStandardDialog)getTopLevelAncestor();

    			CubeUserAggregationsHolapAddDialog userAggregationDialog = new CubeUserAggregationsHolapAddDialog(parent,bundle.getString("CubeDesigner.HOLAPUserAggregations.Contruct.txt"), olapCube,aggregation);
    			userAggregationDialog.show();  	
    			if (userAggregationDialog.getReturnValue() == 1) {
    				// The model has already been updated, we just need to refresh the
    				// view
    				// find the aggregation in the displayed list
    				int where = aggregationsDisplayed.indexOf(aggregation);
    				aggregationsDisplayed.removeElement(aggregation);
    				aggregationsDisplayed.add(where,aggregation);
    			}
    		}
    	});
     
    	delete.addActionListener(
    			new ActionListener(){
    				public void actionPerformed(ActionEvent event) {

    					Object[] selectedAggregations = aggregations.getSelectedValues();
    					OLAPAggregation tempAggregation = null;
    					// Zero is both the confirm answer and the starting value. With an empty
    					// selection no prompt is shown, but the loop below then runs zero times.
    					int choice = 0;
    					if (selectedAggregations.length == 1){
    						tempAggregation = (OLAPAggregation) selectedAggregations[0];
    						choice = (MessageUtil.displayMessage(bundle.formatString("CubeDesigner.Delete.Message.fmt.txt", tempAggregation.getName()), (bundle.getString("CubeDesigner.DeleteAggregation.window.title")), JOptionPane.INFORMATION_MESSAGE, JOptionPane.YES_NO_OPTION));
    					}
    					else if (selectedAggregations.length > 1){
    						choice = (MessageUtil.displayMessage(bundle.getString("CubeDesigner.DeleteAggregations.txt"), (bundle.getString("CubeDesigner.DeleteAggregations.window.title")), JOptionPane.INFORMATION_MESSAGE, JOptionPane.YES_NO_OPTION));
    					}
    					if (choice == JOptionPane.YES_OPTION) {
    						// Entries are removed from the view before the model delete. If a
    						// delete fails, the entry is already gone from the list.
    						for (int i = selectedAggregations.length-1; i>=0; --i) {
    							tempAggregation = (OLAPAggregation) selectedAggregations[i];
    							aggregationsDisplayed.removeElement(tempAggregation);
    							try {
    								tempAggregation.delete();
    							} catch (OLAPException error) {
    								ExceptionHandler.handleException(error);
    							}

    							// Deleting clears the selection, so both buttons are turned off
    							// again.
    							modify.setEnabled(false);
    							delete.setEnabled(false);
    						}

    					}
    				}
    			} 

    			);
    	initialized = true;
    }
 
    /**
     * The <code>doDataExchange</code> function fills the list with the stored aggregations
     * of the cube, placing an N-way aggregation first.
     * @param saveToModel <code>boolean</code> value parameter; the view is only loaded
     * from the model when it is false.
     * @return <code>boolean</code> returning the value of true on success.
     */
    public boolean doDataExchange(boolean saveToModel) {
    	
    	if (!saveToModel) {
    		// The guard keeps listeners from being added more than once when the view is reloaded.
    		if  (!initialized) {
    			initialize();    
    		}
    		add.setEnabled(true);
    		modify.setEnabled(false);
    		delete.setEnabled(false);
    		OLAPList existingAggrs = null;
    		try {
    			existingAggrs = aggregationSet.getStoredAggregations();
    			aggregationsDisplayed.clear();
    			int size = existingAggrs.size();
    			for (int i = 0; i < size; ++ i) {
    				OLAPAggregation aggregation = (OLAPAggregation)existingAggrs.get(i);
    				// Inserting at index 0 keeps an N-way aggregation at the top. The selection
    				// listener relies on this when it checks row 0.
    				if (aggregation.isNway())
    					aggregationsDisplayed.add(0,aggregation);
    				else
    					aggregationsDisplayed.addElement(aggregation);
    			}   		
    		}
    		catch (OLAPException error) {
    			return ExceptionHandler.handleException(error);
    		}
    		
    		
    		initialized = true;
    	}
    	return true;
    }
   
    /**
     * The <code>layoutWidgets</code> function is in charge of creating the UI parts
     * of the panel: the list of defined aggregations and the add, modify and delete buttons.
     */
    protected void layoutWidgets() {

    	aggregationsDisplayed = new DefaultListModel();
    	aggregations = new JList(aggregationsDisplayed);
    	aggregations.setName("HOLAPDefinedAggregations");
       
       
       JLabel labelListBox = new JLabel();  
       VisualUtilities.setLabelTextAndMnemonic(labelListBox, bundle.getString("CubeDesigner.HOLAPAggregations.defined.control.label")); 
       labelListBox.setLabelFor(aggregations);	
       
       CubeButtons topbuttons = new CubeButtons();
       add = topbuttons.getAddButton();
       modify = topbuttons.getModifyButton();
       delete = topbuttons.getDeleteButton();    
       add.setName("HOLAPAggregationsAdd");
       modify.setName("HOLAPAggregationsModify");
       delete.setName("HOLAPAggregationsDelete");    
       // Only add, modify and delete are used on this panel.
       topbuttons.removeApplyButton();
       topbuttons.removeDefaultButton();
       topbuttons.removeResetButton();

       aggregations.setToolTipText(bundle.getString("CubeDesigner.UserAggregationsHolap.ListBox.tooltip.txt"));
       add.setToolTipText(bundle.getString("CubeDesigner.UserAggregationsHolap.Add.tooltip.txt"));
       modify.setToolTipText(bundle.getString("CubeDesigner.UserAggregationsHolap.Modify.tooltip.txt"));
       delete.setToolTipText(bundle.getString("CubeDesigner.UserAggregationsHolap.Delete.tooltip.txt"));
       topbuttons.setName("ROLAPButtons");
       
       JScrollPane topPanel = new JScrollPane(aggregations);
       
       topPanel.setName("ScrollPaneAggregationsDefined");
       topPanel.setPreferredSize(new Dimension(350,200));
       
       add(labelListBox,
                new GridBagConstraints(0,0,1,1,0.0,0.0,GridBagConstraints.NORTHWEST,GridBagConstraints.NONE,new Insets(0,0,5,5),0,0));
              
       add(topPanel,
                new GridBagConstraints(0,1,1,1,1.0,1.0,GridBagConstraints.NORTHWEST,GridBagConstraints.BOTH,new Insets(5,0,0,5),0,0));
       
       add(topbuttons,
                new GridBagConstraints(1,1,1,1,0.0,0.0,GridBagConstraints.NORTHWEST,GridBagConstraints.NONE,new Insets(0,5,0,0),0,0));
       
    }
    /**
     * This class is to handle the actions for the selection of any ROLAP aggregation
     */
    class LevelSelectionListener implements ListSelectionListener{
    	
    	public void valueChanged(ListSelectionEvent e){
    	//	 Ignore extra messages.
    		if (e.getValueIsAdjusting()) return;
    	//	 If no user defined custom Aggregations selected
    		
    		OLAPAggregation aggregation;
    		// An index of -1 means no row is selected.
    		if ((aggregations.getSelectedIndex() == -1)){
    			delete.setEnabled(false);
    			modify.setEnabled(false);
    		}
    		else if ((aggregations.getSelectedIndex() == 0)){
    			aggregation =(OLAPAggregation)  aggregationsDisplayed.elementAt(0);
    			// When row 0 is the N-way aggregation and is part of the selection, both buttons
    			// stay off, even if other rows are selected too.
    			if (aggregation.isNway()){
    				modify.setEnabled(false);	 
    				delete.setEnabled(false);
    			}
    			else {
    				// Modify works on exactly one aggregation. Delete accepts any number.
    				modify.setEnabled(aggregations.getSelectedIndices().length == 1);
    				delete.setEnabled(true);
    			}
    		}
    		else {
    			delete.setEnabled(true);
	    		modify.setEnabled(aggregations.getSelectedIndices().length == 1);
    		}
    	}
    }
    
}
