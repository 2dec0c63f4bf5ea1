/*
 * Lets a user map each level of a shared geographic dimension to a map layer, an id property of
 * that layer and an input column of the dimension's table, once a map server and map service are
 * chosen. The widgets form a cascade: a server fills the services, a service fills the layers and
 * resets the per-level state, a level restores its saved choices, a layer fills the ids, and an id
 * enables the column. Each level's choices live in levelLayers, one row of three entries per
 * level, which saveLevelSelections fills from the combos. doDataExchange loads the widgets from
 * the model or writes levelLayers back to the levels, and validateData checks every mapped level.
 * The test button queries the mapped input columns and opens a test dialog.
 */
package com.ralnoro.olapadmin.shareddims.visuals;

import com.ralnoro.graphics.map.ESRIConnection;
import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.AuthenticationDomain;
import com.ralnoro.metadata.remote.COMConnection;
import com.ralnoro.metadata.remote.File;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.metadata.remote.Property;
import com.ralnoro.metadata.remote.SASLibrary;
import com.ralnoro.metadata.remote.ServerComponent;
import com.ralnoro.metadata.remote.TableCollection;
import com.ralnoro.olapadmin.designer.model.OLAPColumn;
import com.ralnoro.olapadmin.designer.model.OLAPException;
import com.ralnoro.olapadmin.designer.model.OLAPLevel;
import com.ralnoro.olapadmin.designer.model.OLAPList;
import com.ralnoro.olapadmin.designer.model.OLAPSharedDimension;
import com.ralnoro.olapadmin.designer.model.SharedDimensionTable;
import com.ralnoro.olapadmin.designer.visuals.ESRITestDialog;
import com.ralnoro.olapadmin.utilities.ExceptionHandler;
import com.ralnoro.olapadmin.utilities.Utilities;
import com.ralnoro.olapadmin.utilities.WsRunCode;
import com.ralnoro.rio.MVAConnection;
import com.ralnoro.util.SasPasswordEncodingException;
import com.ralnoro.util.SasPasswordString;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAComboBox;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAppServer;
import com.ralnoro.workspace.WsAppServerCodeException;
import com.ralnoro.workspace.WsAppServerFailException;
import com.ralnoro.workspace.WsAppServerLibraryException;
import com.ralnoro.workspace.connection.ConnectionManager;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.PasswordAuthentication;
import java.rmi.RemoteException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class SharedDimGISMapPanel extends WAPanel {

	private static final long serialVersionUID = 1L;

	/**
	 * One resource bundle shared by all instances; every label, tooltip and message text in this
	 * panel comes from it.
	 */
	private static WAdminResource bundle = new WAdminResource(SharedDimGISMapPanel.class);
	
	// The combo boxes that make up the top section
	private WAComboBox server;

	/**
	 * Holds a blank entry followed by the services of the selected server; enabled only while a
	 * server is selected.
	 */
	private WAComboBox service;

	// The combo boxes that make up the middle section
	private WAComboBox layer;

	/**
	 * Holds a blank entry followed by the properties of the selected layer.
	 */
	private WAComboBox id;

	// The combo box that is in the bottom section
	private WAComboBox column;

	// The button for testing the mapping values
	private JButton testMap;

	// The available map servers and the selected one
	private List mapServers;
	/**
	 * Stays null while the blank server entry is chosen; on save, null makes the dimension drop
	 * all its map information.
	 */
	private ServerComponent selectedServer;

	// The selected map service
	private TableCollection selectedMap;

	// The selected map layer
	private OLAPColumn selectedLayer;

	// The selected id for the current level
	private Property selectedId;

	// The index of the selected level
	private int selectedIndex;

	// The levels found in the dimension
	private JList levelsBox;

	/**
	 * Holds the dimension's levels in model order; index i here is row i of levelLayers, so both
	 * must keep the same length and order.
	 */
	private DefaultListModel levelsModel;

	// The array of all information per level
	private Object[][] levelLayers;

	// The geo dimension that we are going to work with
	private OLAPSharedDimension geoDimension;

	/**
	 * Only stores the dimension and builds the widgets; nothing is read from the model until
	 * doDataExchange(false) runs.
	 */
	public SharedDimGISMapPanel(OLAPSharedDimension inGeoDimension) {
		super();

		geoDimension = inGeoDimension;

		setLayout(new GridBagLayout());
		layoutWidgets();
	}

	/*
	 * Layout widgets
	 * 
	 * This method layouts out the widgets in the dialog
	 */
	protected void layoutWidgets() {

		// Every combo box gets this 150 by 20 pixel preferred size.
		Dimension comboboxSize = new Dimension(150, 20);

		setLayout(new GridBagLayout());

		// The top-left body
		JPanel topPanel = new JPanel();
		topPanel.setLayout(new GridBagLayout());

		// Server
		JLabel serverLabel = new JLabel();
		Utilities.setLabelTextAndMnemonic(serverLabel, bundle.getString("SharedDimDesigner.Server.txt"));
		server = new WAComboBox(true, true);
		server.setPreferredSize(comboboxSize);
		server.addActionListener(new ServerActionListener());
		serverLabel.setLabelFor(server);
		server.setToolTipText(bundle.getString("SharedDimDesigner.Server.tooltip.txt"));
		// Labels sit in grid column 0 with no weight, and combos in column 1 with weight 1, so
		// only the combos stretch horizontally.
		topPanel.add(serverLabel, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.NONE, new Insets(5, 0, 5, 5), 0, 0));
		topPanel.add(server, new GridBagConstraints(1, 0, 1, 1, 1, 1, GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 0), 0, 0));

		// File (Service)
		JLabel serviceLabel = new JLabel();
		Utilities.setLabelTextAndMnemonic(serviceLabel, bundle.getString("SharedDimDesigner.Service.txt"));
		service = new WAComboBox(true, true);
		service.setPreferredSize(comboboxSize);
		service.addActionListener(new FileActionListener());
		serviceLabel.setLabelFor(service);
		service.setToolTipText(bundle.getString("SharedDimDesigner.Service.tooltip.txt"));
		topPanel.add(serviceLabel, new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.NONE, new Insets(5, 0, 0, 5), 0, 0));
		topPanel.add(service, new GridBagConstraints(1, 1, 1, 1, 1, 1, GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 0), 0, 0));

		// The panel stacks three rows: the server and service section, the levels and mapping
		// section, then the test button.
		add(topPanel, new GridBagConstraints(0, 0, 1, 1, 1, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
				new Insets(5, 5, 5, 5), 0, 0));

		// The bottom-left section
		JPanel bottomPanel = new JPanel();
		bottomPanel.setLayout(new GridBagLayout());

		// Add Select Levels
		JLabel levelsLabel = new JLabel();
		Utilities.setLabelTextAndMnemonic(levelsLabel, bundle.getString("SharedDimDesigner.Levels.txt"));
		levelsModel = new DefaultListModel();
		levelsBox = new JList(levelsModel);
		levelsLabel.setLabelFor(levelsBox);
		// Single selection keeps one level under edit at a time, which selectedIndex tracks.
		levelsBox.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		levelsBox.addListSelectionListener(new LevelBoxListener());
		levelsBox.setToolTipText(bundle.getString("SharedDimDesigner.Levels.tooltip.txt"));
		JScrollPane scrollPane = new JScrollPane(levelsBox);
		scrollPane.setPreferredSize(new Dimension(125, 125));
		bottomPanel.add(levelsLabel, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
		// The level list spans three rows of column 0, beside the map fields box (row 1) and the
		// input fields box (row 2) in column 1.
		bottomPanel.add(scrollPane, new GridBagConstraints(0, 1, 1, 3, 1, 1, GridBagConstraints.NORTHWEST,
				GridBagConstraints.BOTH, new Insets(0, 0, 0, 10), 0, 0));

		JPanel mapPanel = new JPanel();
		mapPanel.setLayout(new GridBagLayout());
		mapPanel.setBorder(new TitledBorder(bundle.getString("SharedDimDesigner.MapFields.Title.txt")));

		// Layer
		JLabel layerLabel = new JLabel();
		Utilities.setLabelTextAndMnemonic(layerLabel, bundle.getString("SharedDimDesigner.Layer.txt"));
		layer = new WAComboBox();
		layer.setPreferredSize(comboboxSize);
		layer.addActionListener(new LayerActionListener());
		layerLabel.setLabelFor(layer);
		layer.setToolTipText(bundle.getString("SharedDimDesigner.Layer.tooltip.txt"));
		mapPanel.add(layerLabel, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		mapPanel.add(layer, new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 5, 5, 0), 0, 0));

		// ID
		JLabel idLabel = new JLabel();
		Utilities.setLabelTextAndMnemonic(idLabel, bundle.getString("SharedDimDesigner.Id.txt"));
		id = new WAComboBox(true, true);
		id.setPreferredSize(comboboxSize);
		id.addActionListener(new IdActionListener());
		idLabel.setLabelFor(id);
		id.setToolTipText(bundle.getString("SharedDimDesigner.Id.tooltip.txt"));
		mapPanel.add(idLabel, new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
				new Insets(5, 5, 5, 5), 0, 0));
		mapPanel.add(id, new GridBagConstraints(1, 1, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
				new Insets(5, 5, 5, 0), 0,
				0));
		bottomPanel.add(mapPanel, new GridBagConstraints(1, 1, 1, 1, 0, 0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));

		// Column (Input Fields)
		JPanel tablePanel = new JPanel();
		tablePanel.setLayout(new GridBagLayout());
		tablePanel.setBorder(new TitledBorder(bundle.getString("SharedDimDesigner.InputFields.Title.txt")));

		JLabel columnLabel = new JLabel();
		Utilities.setLabelTextAndMnemonic(columnLabel, bundle.getString("SharedDimDesigner.IdColumn.txt"));
		// The column combo has no listener; its value is read only when saveLevelSelections copies
		// it into levelLayers.
		column = new WAComboBox(true, true);
		column.setPreferredSize(comboboxSize);
		columnLabel.setLabelFor(column);
		column.setToolTipText(bundle.getString("SharedDimDesigner.IdColumn.tooltip.txt"));
		tablePanel.add(columnLabel, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		tablePanel.add(column, new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
		bottomPanel.add(tablePanel, new GridBagConstraints(1, 2, 1, 1, 0, 0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));

		add(bottomPanel, new GridBagConstraints(0, 1, 1, 1, 1, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
				new Insets(5, 5, 5, 5), 0, 0));

		// The test button
		JPanel testPanel = new JPanel();
		testPanel.setLayout(new GridBagLayout());

		JLabel testLabel = new JLabel();
		Utilities.setLabelTextAndMnemonic(testLabel, bundle.getString("SharedDimDesigner.TestLabel.control.label"));
		testMap = new JButton();
		Utilities.setButtonTextAndMnemonic(testMap, bundle.getString("SharedDimDesigner.TestButton.control.label"));
		testMap.addActionListener(new TestMapButtonListener());

		testPanel.add(testLabel, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.NONE, new Insets(5, 0, 5, 5), 0, 0));
		testPanel.add(testMap, new GridBagConstraints(1, 0, 1, 1, 1, 1, GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 0), 0, 0));

		// Fill NONE keeps the test row at its preferred size instead of stretching with the panel.
		add(testPanel, new GridBagConstraints(0, 2, 1, 1, 1, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
				new Insets(5, 5, 5, 5), 0, 0));
	}

	/**
	 * Loads the widgets from the model, or saves their content back to it.
	 */
	public boolean doDataExchange(boolean bSaveToModel) {

		// the panel is initially being loaded from the data model
		if (!bSaveToModel){
			// Base initialization runs before any widget is filled from the model.
			super.initialize();

			// check the metadata server connection
			if (Utilities.isConnectedToMetadataServer(true))
			{
				// Every widget after the server starts disabled; each listener enables the next
				// one only once its own choice is made. Without a metadata server connection
				// nothing is loaded at all.
				service.setEnabled(false);
				levelsBox.setEnabled(false);
				layer.setEnabled(false);
				id.setEnabled(false);
				column.setEnabled(false);
				testMap.setEnabled(false);

				// The blank string entry means "nothing chosen"; all listeners treat a String
				// selection as clearing the choice and its dependents.
				server.addItem(" "); //$NON-NLS-1$
				try {
					mapServers = geoDimension.getDimensionSet().getMapServers(geoDimension);
				} catch (OLAPException oError) {
					ExceptionHandler.handleException(oError);
				}
				// If getMapServers threw, mapServers may still be null here.
				if (mapServers != null)
					for (int i = 0; i < mapServers.size(); i++) {
						server.addItem(mapServers.get(i));
					}
				try {
					// Initialize all the levels in this dimension
					OLAPList levels = geoDimension.getLevels();
					for (int i = 0; i < levels.size(); i++) {
						// Levels are added in model order so that each list index matches the same
						// row of levelLayers.
						levelsModel.addElement(levels.get(i));
					}
					// With -1, saveLevelSelections writes nothing until the user actually picks a
					// level.
					selectedIndex = -1;

					// Now indicate all the columns in the sharedDimensionTable
					SharedDimensionTable table = geoDimension.getSharedDimensionTable();
					OLAPList columns = table.getColumns();
					column.addItem(" "); //$NON-NLS-1$
					for (int i = 0; i < columns.size(); i++) {
						column.addItem(columns.get(i));
					}
					// The blank entry is selected so no column is preselected for any level.
					column.setSelectedItem(" "); //$NON-NLS-1$

					// Find the currently modeled map server
					TableCollection source = geoDimension.getMapService();
					ServerComponent mapserver = geoDimension.getMapServer();
					if (mapserver != null) {
						// The server's services must be in the service combo before the modeled
						// service can be selected below; they are added by ServerActionListener
						// reacting to this selection, so this step must come first.
						server.setSelectedItem(mapserver);
					}
					if (source != null) {
						// Selecting the service goes through FileActionListener, which replaces
						// levelLayers with empty rows; that is why the modeled mappings are read
						// only afterwards.
						service.setSelectedItem(source);
					}

					// Get the level mappings
					levelLayers = getLevelInformation();

				} catch (OLAPException e1) {
					ExceptionHandler.handleException(e1);
				}
			}
		} else {
			// we're saving the new attributes
			try {
				// Without a server the dimension loses all map information, whatever the level
				// rows hold.
				if (selectedServer != null) {
					// Is there at least one level has an attribute assigned to it?
					boolean found = false;

					geoDimension.setMapServer(selectedServer);
					geoDimension.setMapService(selectedMap);
					for (int i = 0; i < levelsModel.size(); i++) {
						OLAPLevel level = (OLAPLevel) levelsModel.elementAt(i);
						// Entry 0 counts as mapped only when it is an OLAPColumn; the blank String
						// means unmapped. The casts of entries 1 and 2 rely on them being a
						// Property and an OLAPColumn, which validateData checks for every mapped
						// level.
						if (levelLayers[i][0] != null && levelLayers[i][0] instanceof OLAPColumn) {
							found = true;
							level.setMapLayer((OLAPColumn) levelLayers[i][0]);
							level.setMapFieldId((Property) levelLayers[i][1]);
							level.setMapOLAPPropertyField((OLAPColumn) levelLayers[i][2]);
							// Runs after the layer, id and column are set on the level.
							level.createMapOLAPMemberProperty();
						} else {
							// Any level left unmapped has its earlier map information removed.
							level.deleteMapInformation();
						}
						// Save the changes to the model
						level.apply();
					}

					// A server with no mapped level at all is saved as if no server was chosen.
					if (!found) {
						geoDimension.deleteMapInformation();
					}
				} else {
					geoDimension.deleteMapInformation();
				}

				// Runs on every path through the save branch that throws nothing.
				geoDimension.apply();
			} catch (OLAPException e) {
				ExceptionHandler.handleException(e);
			}
		}

		// Returns true even when an OLAPException was handled above.
		return true;
	}

	/**
	 * Validate the data entry on the dialog
	 * 
	 * @return true (if data is valid) or false (if data is not valid)
	 */
	@Override
	public boolean validateData() {
		boolean dataOK = true;
		// A server without a service is an error; with no server at all the data is valid and
		// nothing is checked.
		if (selectedServer != null && selectedMap == null) {
			MessageUtil.displayMessage(bundle.getString("SharedDimDesigner.NoMapService.txt"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
			dataOK = false;
		} else if (selectedServer != null && selectedMap != null) {
			// Copies the combos into the current level's row first, so the level still under edit
			// is checked too.
			saveLevelSelections();
			int count = 0;
			for (int i = 0; i < levelsModel.size(); i++) {
				OLAPLevel level = (OLAPLevel) levelsModel.get(i);
				if (levelLayers[i][0] != null && levelLayers[i][0] instanceof OLAPColumn) {
					count++;
					// A String here is the blank id entry. Because of the else-if, a level missing
					// both id and column reports only the missing id.
					if (levelLayers[i][1] == null || levelLayers[i][1] instanceof String) {
						String message = bundle.formatString("SharedDimDesigner.NoIdAssigned.fmt.txt", level.getName()); //$NON-NLS-1$
						MessageUtil.displayMessage(message, JOptionPane.ERROR_MESSAGE);
						dataOK = false;
					} else if (levelLayers[i][2] == null || levelLayers[i][2] instanceof String) {
						String message = bundle.formatString("SharedDimDesigner.NoColumnAssigned.fmt.txt", level //$NON-NLS-1$
								.getName());
						MessageUtil.displayMessage(message, JOptionPane.ERROR_MESSAGE);
						dataOK = false;
					}
				}
			}
			// At least one level must have a layer. Example: three levels, one with layer, id and
			// column: count is 1 and dataOK stays true; with none, this message is shown.
			if (count <= 0) {
				MessageUtil.displayMessage(bundle.getString("SharedDimDesigner.NoLayersAssigned.txt"), //$NON-NLS-1$
						JOptionPane.ERROR_MESSAGE);
				dataOK = false;
			}
		}
		return dataOK;
	}

	/*
	 * Save Level Selections
	 */
	private void saveLevelSelections() {
		// Nothing is stored while no level is selected. Entries may be the blank String rather
		// than null, which is why readers of levelLayers test with instanceof.
		if (selectedIndex > -1) {
			levelLayers[selectedIndex][0] = layer.getSelectedItem();
			levelLayers[selectedIndex][1] = id.getSelectedItem();
			levelLayers[selectedIndex][2] = column.getSelectedItem();
		}
	}

	/* Action Listeners */
	public class ServerActionListener implements ActionListener {

		// Server drop down has generated an action event
		public void actionPerformed(ActionEvent e) {
			Object selectedObject = ((WAComboBox) e.getSource()).getSelectedItem();
			// Choosing the already selected server again does nothing, so its service choice is
			// kept.
			if (selectedObject instanceof ServerComponent
					&& !((ServerComponent) selectedObject).equals(selectedServer)) {
				// A new server is selected
				selectedServer = (ServerComponent) selectedObject;
				// The old services are removed before the new server's list is added, with the
				// blank entry first.
				service.removeAllItems();
				service.addItem(" "); //$NON-NLS-1$
				try {
					// If this throws, the handler reports it and only the blank entry remains.
					List collections = geoDimension.getDimensionSet().getMapServices(selectedServer);
					for (int j = 0; j < collections.size(); j++) {
						service.addItem(collections.get(j));
					}
				} catch (OLAPException oError) {
					ExceptionHandler.handleException(oError);
				}
				// Resetting to blank goes through FileActionListener's clearing branch, so the
				// previous service and its level rows do not carry over to the new server.
				service.setSelectedItem(" "); //$NON-NLS-1$
				service.setEnabled(true);
			} else {
				// Only the blank String clears; any other non-server item leaves the state
				// unchanged.
				if (selectedObject instanceof String) {
					selectedServer = null;
					service.removeAllItems();
					service.addItem(" "); //$NON-NLS-1$
					service.setSelectedItem(" "); //$NON-NLS-1$
					service.setEnabled(false);
					// Testing needs a service, which is now gone.
					testMap.setEnabled(false);
				}
			}
		}
	}

	public class FileActionListener implements ActionListener {

		// Service drop down has generated an action event
		public void actionPerformed(ActionEvent e) {
			Object selectedObject = ((WAComboBox) e.getSource()).getSelectedItem();
			// Choosing the already selected service again keeps the existing level rows.
			if (selectedObject instanceof TableCollection && !((TableCollection) selectedObject).equals(selectedMap)) {
				// A new service is selected
				selectedMap = (TableCollection) selectedObject;
				// Layers belong to one service, so every level's mapping is discarded when the
				// service changes.
				levelLayers = new Object[levelsModel.size()][3];
				// Initialize the layers that are available
				layer.removeAllItems();
				layer.addItem(" "); //$NON-NLS-1$
				try {
					// If this throws, the layer combo holds only the blank entry.
					List layers = geoDimension.getDimensionSet().getMapServiceColumns(selectedMap);
					for (int i = 0; i < layers.size(); i++) {
						layer.addItem(layers.get(i));
					}
				} catch (OLAPException e1) {
					ExceptionHandler.handleException(e1);
				}
				// Levels become selectable; the layer stays disabled until LevelBoxListener sees a
				// level picked.
				levelsBox.setEnabled(true);
				layer.setEnabled(false);
				testMap.setEnabled(true);
			} else {
				if (selectedObject instanceof String) {
					selectedMap = null;
					// selectedIndex goes to -1 together with the null array, so neither
					// saveLevelSelections nor LevelBoxListener indexes into it.
					levelLayers = null;
					selectedIndex = -1;
					layer.removeAllItems();
					layer.addItem(" "); //$NON-NLS-1$
					levelsBox.setEnabled(false);
					layer.setEnabled(false);
					testMap.setEnabled(false);
				}
			}
			// Unselect the current level
			levelsBox.clearSelection();
			layer.setSelectedItem(" ");
		}
	}

	public class LevelBoxListener implements ListSelectionListener {

		// Level Select box has generated an action event
		public void valueChanged(ListSelectionEvent e) {
			// Events fired while the selection is still changing are ignored; only the final one
			// is handled.
			if (!e.getValueIsAdjusting()) {
				int index = levelsBox.getSelectedIndex();
				if (index != selectedIndex) {
					// Must run before selectedIndex moves on, or the previous level's choices
					// would be written into the new level's row.
					saveLevelSelections();

					selectedIndex = index;
					if (index == -1) {
						layer.setSelectedItem(" ");
						layer.setEnabled(false);
					} else {
						// The order layer, id, column matters: setting the layer refills the id
						// list and resets the id, and setting the id resets the column. Restoring
						// them in another order would wipe out the restored values.
						if (levelLayers[index][0] != null) {
							layer.setSelectedItem(levelLayers[index][0]);
						} else {
							layer.setSelectedItem(" ");
						}

						if (levelLayers[index][1] != null) {
							id.setSelectedItem(levelLayers[index][1]);
						} else {
							id.setSelectedItem(" ");
						}

						if (levelLayers[index][2] != null) {
							column.setSelectedItem(levelLayers[index][2]);
						} else {
							column.setSelectedItem(" ");
						}
						// The layer is enabled only while a level is selected.
						layer.setEnabled(true);
					}
				}
			}
		}
	}

	public class LayerActionListener implements ActionListener {

		// Layer drop down has generated an action event
		public void actionPerformed(ActionEvent e) {
			Object selectedObject = ((WAComboBox) e.getSource()).getSelectedItem();
			// Reselecting the current layer keeps its id list, but the id is still reset below.
			if (selectedObject instanceof OLAPColumn && !((OLAPColumn) selectedObject).equals(selectedLayer)) {
				// A new layer is selected
				selectedLayer = (OLAPColumn) selectedObject;
				id.setEnabled(true);
				id.removeAllItems();
				id.addItem(" "); //$NON-NLS-1$
				try {
					// The ids offered are the properties of the chosen layer column.
					List ids = selectedLayer.getProperties();
					for (int i = 0; i < ids.size(); i++) {
						id.addItem(ids.get(i));
					}
				} catch (OLAPException e1) {
					ExceptionHandler.handleException(e1);
				}
			} else {
				if (selectedObject instanceof String) {
					selectedLayer = null;
					id.removeAllItems();
					id.addItem(" "); //$NON-NLS-1$
					id.setEnabled(false);
				}
			}
			// Always runs, so any layer change resets the id, and through IdActionListener the
			// column too.
			id.setSelectedItem(" ");
		}
	}

	public class IdActionListener implements ActionListener {

		// ID drop down has generated an action event
		public void actionPerformed(ActionEvent e) {
			Object selectedObject = ((WAComboBox) e.getSource()).getSelectedItem();
			// A Property other than the current one enables the column; the blank String disables
			// it.
			if (selectedObject instanceof Property && !((Property) selectedObject).equals(selectedId)) {
				// A new id is selected
				selectedId = (Property) selectedObject;
				column.setEnabled(true);

			} else {
				if (selectedObject instanceof String) {
					selectedId = null;
					column.setEnabled(false);
				}
			}
			// Always resets the column, so each new id needs a column chosen again.
			column.setSelectedItem(" ");
		}
	}

	/*
	 * Get Level Information
	 * 
	 * Reads the modeled map layer, id and column of every level in the dimension
	 */
	private Object[][] getLevelInformation() {
		OLAPList levels = null;
		Object[][] levelInfo = null;
		try {
			levels = geoDimension.getLevels();
			// One row of three per level; a dimension with no levels gives a zero-length array.
			levelInfo = new Object[levels.size()][3];
			if (!levels.isEmpty()) {
				// This blank array is only temporary; doDataExchange overwrites levelLayers with
				// the returned value.
				levelLayers = new Object[levels.size()][3];
				for (int i = 0; i < levels.size(); i++) {
					OLAPLevel level = (OLAPLevel) levels.get(i);
					// Slots 0, 1 and 2 hold layer, id and column, the same order
					// saveLevelSelections and doDataExchange use.
					levelInfo[i][0] = level.getMapLayer();
					levelInfo[i][1] = level.getMapFieldId();
					levelInfo[i][2] = level.getMapOLAPPropertyField();
				}
			}
		} catch (OLAPException oError) {
			// After a handled exception the result is null, or only partly filled if a level's
			// getter failed.
			ExceptionHandler.handleException(oError);
		}
		return levelInfo;
	}

	public class TestMapButtonListener implements ActionListener {

		public void actionPerformed(ActionEvent event) {

			// Declared outside the try so the finally block can close whatever server was
			// obtained.
			WsAppServer appServer = null;
			try {

				int choice = MessageUtil.displayMessage(bundle
						.getString("SharedDimDesigner.ConfirmTestMappings.txt"), // $NON-NLS-1$
						bundle.getString("Common.warning.window.title"), JOptionPane.WARNING_MESSAGE,
						JOptionPane.OK_CANCEL_OPTION);
				// Anything but OK aborts before any work; the finally block still runs.
				if (choice != JOptionPane.OK_OPTION) {
					return;
				}

				// The finally block always restores the default cursor.
				setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

				// See that at least one level has been modeled
				saveLevelSelections();
				int count = 0;
				for (int i = 0; i < levelsModel.size(); i++) {
					// Unlike validateData, only fully mapped levels count here: a layer plus a
					// real id and a real column, none of them the blank String.
					if (levelLayers[i][0] != null && levelLayers[i][0] instanceof OLAPColumn && levelLayers[i][1] != null
							&& !(levelLayers[i][1] instanceof String) && levelLayers[i][2] != null
							&& !(levelLayers[i][2] instanceof String)) {
						count++;
					}
				}
				if (count <= 0) {
					setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
					MessageUtil.displayMessage(bundle.getString("SharedDimDesigner.IncompleteLayerAssigned.txt"), //$NON-NLS-1$
							JOptionPane.ERROR_MESSAGE);
					return;
				}

				// Get the source connection information from server
				AssociationList sourceConnections = selectedServer.getSourceConnections();
				ESRIConnection esriConnect = getESRIConnection(sourceConnections);

				// Make connection to appservers to build a sql query
				appServer = WsRunCode.getServer();

				// Test mappings
				if (esriConnect != null && appServer != null) {
					// Get the source data information from the shared dimension
					PhysicalTable table = geoDimension.getSharedDimensionTable().getTable();
					SASLibrary sasLib = geoDimension.getSharedDimensionTable().getSASLibrary();
					// The libref is assigned before the query so the libref.table name in the
					// statement resolves on the app server.
					appServer.assignLibref(sasLib);

					// Build the select statement for the data
					String selectStmt = getSelectStatement(table, sasLib);

					// Run the query on the appserver
					MVAConnection mvaconnection = null;
					// An already open SQL connection is reused rather than opening a second one.
					if (appServer.isSQLConnectionOpen()) {
						mvaconnection = appServer.getSQLConnection();
					} else {
						mvaconnection = appServer.openSQLConnection();
					}

					ResultSet results = null;
					if (mvaconnection != null) {
						// The query runs with a scroll-insensitive, read-only result set.
						results = mvaconnection.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE,
								ResultSet.CONCUR_READ_ONLY).executeQuery(selectStmt);
					}

					if (results != null) {
						// Open the ESRITestDialog with connections and results
						SharedDimGISMapDialog parent = (SharedDimGISMapDialog) getTopLevelAncestor();
						// The dialog receives the same levelLayers rows and level model, so row i
						// still pairs with level i.
						ESRITestDialog dialog = new ESRITestDialog(parent, results, esriConnect, levelLayers, levelsModel);
						dialog.show();
					}
				}
			} catch (MdException e) {
				ExceptionHandler.handleException(e);
			} catch (RemoteException e) {
				ExceptionHandler.handleException(e);
			} catch (SasPasswordEncodingException e) {
				ExceptionHandler.handleException(e);
			} catch (OLAPException e) {
				ExceptionHandler.handleException(e);
			} catch (WsAppServerLibraryException e) {
				ExceptionHandler.handleException(e);
			} catch (WsAppServerFailException e) {
				ExceptionHandler.handleException(e);
			} catch (WsAppServerCodeException e) {
				ExceptionHandler.handleException(e);
			} catch (SQLException e) {
				ExceptionHandler.handleException(e);
			} finally {
				// The app server is closed after show returns or after any failure.
				if (appServer != null) {
					appServer.close();
				}
				setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			}
		}

		/*
		 * Get the select statement for the input query
		 */
		private String getSelectStatement(PhysicalTable table, SASLibrary sasLib) throws RemoteException {
			// Formulate the select statement for the query
			String statement = "Select "; //$NON-NLS-1$

			// Now append the input field names
			String columns = "";
			// Only fully mapped levels contribute their input column, using the same test as the
			// count above.
			for (int i = 0; i < levelLayers.length; i++) {
				if (levelLayers[i][0] != null && levelLayers[i][0] instanceof OLAPColumn && levelLayers[i][1] != null
						&& !(levelLayers[i][1] instanceof String) && levelLayers[i][2] != null
						&& !(levelLayers[i][2] instanceof String)) {
					// A comma goes before every column but the first. Example: columns STATE then
					// COUNTY give " STATE" and then " STATE, COUNTY".
					if (!Utilities.isBlank(columns)) {
						columns += ",";
					}
					OLAPColumn col = (OLAPColumn) levelLayers[i][2];
					columns += " " + col.getSASColumnName(); //$NON-NLS-1$
				}
			}
			statement += columns;

			// Now append the table name
			statement += " from "; //$NON-NLS-1$
			// The libref is trimmed so no spaces come before the dot. Continuing the example with
			// libref MYLIB and table GEO: "Select  STATE, COUNTY from MYLIB.GEO(obs=1000)".
			statement += sasLib.getLibref().trim() + '.' + table.getSASTableName();
			// The SAS obs=1000 data set option limits the rows read to at most 1000.
			statement += "(obs=1000)";

			return statement;
		}

		/*
		 * Get the ESRIConnection
		 */
		private ESRIConnection getESRIConnection(AssociationList sourceConnections) throws RemoteException, MdException,
				SasPasswordEncodingException {
			// Find and process the com connection for ESRI
			ESRIConnection esriConnect = null;
			// Stays empty when the user name carries no domain prefix.
			String domain = "";
			// Stops at the first COM connection that yields a connection; one without credentials
			// or without a file location leaves esriConnect null, and the search goes on.
			for (int i = 0; i < sourceConnections.size() && esriConnect == null; i++) {
				if (sourceConnections.get(i) instanceof COMConnection) {
					COMConnection connection = (COMConnection) sourceConnections.get(i);
					String machine = connection.getHostName();
					AuthenticationDomain authDomain = connection.getDomain();
					// Now get the login id and password
					ConnectionManager connMgr = Workspace.getWorkspace().getConnectionManager();
					// Credentials are looked up by the name of the connection's authentication
					// domain.
					PasswordAuthentication pwdAuthn = connMgr.getLogin(authDomain.getName());
					if (pwdAuthn == null) {
						// One error message per COM connection whose domain has no stored login.
						MessageUtil.displayMessage(bundle.formatString("SharedDimDesigner.NoCredentials.fmt.txt", //$NON-NLS-1$
								selectedServer.getName(), authDomain.getName()), JOptionPane.ERROR_MESSAGE);
					} else {
						String uid = pwdAuthn.getUserName();
						String userid;
						int pos = uid.indexOf("\\"); //$NON-NLS-1$
						if (pos > 0) {
							domain = uid.substring(0, pos);
							userid = uid.substring(pos + 1);
						} else {
							userid = uid;
						}

						// The stored password is decoded with SasPasswordString before it reaches
						// the ESRI connection.
						String password = SasPasswordString.decode(new String(pwdAuthn.getPassword()));

						// Make the ESRI connection
						esriConnect = new ESRIConnection(machine, domain, userid, password);

						// Add the map service information
						AssociationList files = selectedMap.getCollectionLocations();
						if (!files.isEmpty()) {
							File file = (File) files.elementAt(0);
							esriConnect.setMapServiceName(file.getName());
						} else {
							// A service with no file location gives no usable connection, so the
							// result is dropped and the loop moves on.
							esriConnect = null;
						}
					}
				}
			}
			// Returns null when no COM connection yields both credentials and a map service
			// location.
			return esriConnect;

		}
	}
}
