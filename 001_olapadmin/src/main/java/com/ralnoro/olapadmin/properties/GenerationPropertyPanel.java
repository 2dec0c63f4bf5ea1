/*
 * Shows the generations of one OLAP cube as a read-only, sortable table beneath a label that names
 * the cube. The constructor builds the layout around a GenerationsTableModel keyed by the cube's
 * name, so the table starts empty. moveDataToView then fetches the cube's generations and splits
 * each into name, description, rack count, created and updated values. It hands these five
 * parallel lists to the model in a single setLists call, and only when the metadata server
 * connection check passes. moveDataToStore writes nothing back.
 */
package com.ralnoro.olapadmin.properties;

import com.ralnoro.metadata.remote.Cube;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.olapadmin.designer.model.ModelUtilities;
import com.ralnoro.olapadmin.designer.model.OLAPCube;
import com.ralnoro.olapadmin.designer.model.OLAPException;
import com.ralnoro.olapadmin.utilities.ExceptionHandler;
import com.ralnoro.olapadmin.utilities.Utilities;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsTable;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.UIManager;

/**
 * This is the panel for the generations page.  It's fairly straightforward
 * in that it just displays what's in the GenerationsTableModel class.
 *
 */
public class GenerationPropertyPanel extends WAPanel
{
	private static final long serialVersionUID = 1L;

	// The bundle containing the labels used by this panel.
	protected static WAdminResource bundle = new WAdminResource( GenerationPropertyPanel.class );

	private WsTable generationTable;
	private GenerationsTableModel generationModel;

	/**
	 * moveDataToView reads the generations from this cube on every call, and layoutWidgets reads
	 * its name, so it must be set before layoutWidgets runs.
	 */
	private OLAPCube olapCube;

	/**
	 * Ctor for the initialization of the UI components.
	 */
	public GenerationPropertyPanel( OLAPCube olapcube )
	{
		// The cube whose generations are shown.
		olapCube = olapcube;

		// Runs after olapCube is assigned because both the model and the label take the cube's
		// name.
		layoutWidgets();
	}

	/**
	 * Layout all of the widgets that are needed for this page.
	 */
	protected void layoutWidgets()
	{
		setLayout( new GridBagLayout() );

		// The model keeps the selected cube's name so that its BoldCellRenderer can draw in bold
		// the generation row whose name matches it, ignoring case.
		generationModel = new GenerationsTableModel( olapCube.getName() );
		// Create table using the model.
		this.generationTable = new WsTable( this.generationModel );

		JLabel cubeNameLabel = new JLabel( bundle.formatString( "GenerationsPanel.SelectedCube.control.label", olapCube.getName() ) );
		
		// Add the table to the scroll pane.
		JScrollPane generationView = new JScrollPane( this.generationTable );
		generationView.setPreferredSize( new Dimension( 550, 350 ) );
		generationView.setMinimumSize(new Dimension(100, 100));
		    
	    generationTable.setBackground(UIManager.getColor("TextField.inactiveBackground"));
	    // With auto-resize off the columns keep their own widths, and the scroll pane scrolls
	    // horizontally instead of squeezing them into the view.
	    generationTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
	    generationTable.setNonEditableCellBackground(
	      UIManager.getColor("TextField.inactiveBackground"));
	    generationTable.setEditableCellBackground(
	      UIManager.getColor("TextField.background"));
	    
	    generationTable.setRowHeaderVisible(true);
	    generationTable.setRowHoldingEnabled(false);
	    generationTable.setColumnHidingEnabled(false);
	    generationTable.setColumnHoldingEnabled(false);
	    generationTable.setColumnsReorderable(true);
	    generationTable.setSortingEnabled(true);
	    generationTable.setRowSelectionAllowed(true);
	    generationTable.setCellSelectionEnabled(false);

		// The label row has zero weights, so the scroll pane in row 1, with weights of 1.0, takes
		// all the extra space when the panel grows.
		add( cubeNameLabel, new GridBagConstraints(0,0,1,1,0.0,0.0,GridBagConstraints.NORTHWEST,GridBagConstraints.NONE,new Insets(5,0,5,0),0,0));
		add( generationView, new GridBagConstraints(0, 1,1,1,1.0,1.0,GridBagConstraints.CENTER,GridBagConstraints.BOTH,new Insets(0,0,0,0),0,0));
		    
	}

	/**
	 * No plain text components here.
	 */
	public void moveDataToStore() throws MdException, RemoteException
	{
		return;
	}

	public void moveDataToView() throws MdException, RemoteException
	{
		try
		{
			if (Utilities.isConnectedToMetadataServer(true))
			{
				// All five lists are filled in the same loop so they stay index-aligned, since
				// moveDataToModel builds row i from element i of each list.
				List listOfGenerations = olapCube.getGenerations();
				List namesList = new ArrayList();
				List descriptionList = new ArrayList();
				List createdList = new ArrayList();
				List modifiedList = new ArrayList();
				ArrayList listOfRacks = new ArrayList();
				
				// An empty generations list still reaches setLists, which then clears any rows the
				// table showed before.
				int size = listOfGenerations.size();
				for( int i = 0 ; i < size ; i++)
				{
					Cube cube = (Cube)listOfGenerations.get(i);

					namesList.add(cube.getName() );
					descriptionList.add(cube.getDesc() );
					
					// Show how many racks each generation has.
					listOfRacks.add(ModelUtilities.getRackCountForCube(cube));
					
					createdList.add( cube.getMetadataCreated() );
					modifiedList.add( cube.getMetadataUpdated() );
				}

				this.generationModel.setLists(namesList, descriptionList,listOfRacks, createdList,modifiedList);
			}
		}
		catch(OLAPException oError)
		{
			// OLAPException is raised before setLists is reached, so the table keeps its previous
			// rows, while MdException and RemoteException still propagate to the caller.
			ExceptionHandler.handleException( oError );
		}
	}
	
}
