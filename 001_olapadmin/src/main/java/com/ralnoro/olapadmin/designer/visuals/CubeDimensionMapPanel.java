/*
 * Lets a user map each level of a geographic OLAP dimension to a map layer, an id property of that
 * layer and an input column of the dimension's table, and then validate, store or test those
 * mappings. moveDataToView fills the boxes from the dimension set and from the mappings stored on
 * the levels. A chain of combo box listeners runs server, service, layer, id and column in that
 * order, each reloading and enabling the box below it, and a single-space String item stands for
 * nothing chosen in every box. Per-level choices live in the levelLayers array, indexed like the
 * level list, and saveLevelSelections copies the boxes into it whenever the shown level changes
 * and before validating or testing. validateData checks those rows, moveDataToStore writes them to
 * the levels and the dimension, and the test button queries the table and opens a test dialog.
 */
package com.ralnoro.olapadmin.designer.visuals;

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
import com.ralnoro.olapadmin.designer.model.DimensionTable;
import com.ralnoro.olapadmin.designer.model.OLAPColumn;
import com.ralnoro.olapadmin.designer.model.OLAPDimension;
import com.ralnoro.olapadmin.designer.model.OLAPException;
import com.ralnoro.olapadmin.designer.model.OLAPLevel;
import com.ralnoro.olapadmin.designer.model.OLAPList;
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

public class CubeDimensionMapPanel extends WAPanel {

  private static final long serialVersionUID = 1L;
  private static WAdminResource bundle = new WAdminResource(CubeDimensionMapPanel.class);

  private WAComboBox server;

  private WAComboBox service;

  private WAComboBox layer;

  private WAComboBox id;

  private WAComboBox column;

  private JButton testMap;

  /**
   * Map servers offered in the server box; stays null if the dimension set lookup throws, in which
   * case only the blank item is listed.
   */
  private List mapServers;

  // Keep these for performance reasons. We don't want to go the server
  // and get a full set of MapFileObjects or layers any time the user
  // makes another selection if the one selected is the same as the last one.
  private ServerComponent selectedServer;

  private TableCollection selectedMap;

  private OLAPColumn selectedLayer;

  private Property selectedId;

  /**
   * Row of levelsBox whose values the map boxes currently show, or -1 for none; LevelBoxListener
   * compares against it to know which row to save before switching.
   */
  private int selectedIndex;

  private JList levelsBox;

  /**
   * Holds the dimension's OLAPLevel objects in order, so a list index is also the row index into
   * levelLayers.
   */
  private DefaultListModel levelsModel;

  // Save this information in this structure so that the info doesn't have
  // to be recalled from the metadata server every time the list selection
  // changes.
  private Object[][] levelLayers;

  /**
   * Dimension being edited; read in moveDataToView and written back in moveDataToStore.
   */
  private OLAPDimension geoDimension;

  /**
   * Passed to ESRITestDialog as its owner when the mappings are tested.
   */
  private CubeDimensionMapDialog parentDialog;

  /**
   * Only builds the widgets; the boxes stay empty until moveDataToView loads the dimension's data.
   */
  public CubeDimensionMapPanel(OLAPDimension dimension, CubeDimensionMapDialog parent) {
    geoDimension = dimension;
    parentDialog = parent;
    layoutWidgets();
  }

  /**
   * Builds three stacked rows in a grid bag: the server and service boxes, then the level list
   * beside the map-field and input-field groups, then the test button. Every combo box gets an
   * action listener here except column, which drives nothing below it.
   */
  protected void layoutWidgets() {

    Dimension comboboxSize = new Dimension(150, 20);

    // Set the parent layout of this panel to gridbag.
    this.setLayout(new GridBagLayout());

    // Panel 1 holds the server and service lists with their labels.
    // Panel 2 holds the levels list and the map and input fields.
    JPanel topPanel = new JPanel();
    topPanel.setLayout(new GridBagLayout());

    // Make the server label.

    JLabel serverLabel = new JLabel();
    VisualUtilities.setLabelTextAndMnemonic(serverLabel, bundle.getString("CubeDimensionMap.Server.txt"));

    server = new WAComboBox(true, true);

    server.setPreferredSize(comboboxSize);
    server.addActionListener(new ServerActionListener());

    serverLabel.setLabelFor(server);

    server.setToolTipText(bundle.getString("CubeDimensionMap.Server.tooltip.txt"));

    topPanel.add(serverLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 0, 5, 5), 0, 0));
    topPanel.add(server, new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 0), 0, 0));

    // Make the service label.

    JLabel serviceLabel = new JLabel();
    VisualUtilities.setLabelTextAndMnemonic(serviceLabel, bundle.getString("CubeDimensionMap.Service.txt"));

    service = new WAComboBox(true, true);

    service.setPreferredSize(comboboxSize);
    service.addActionListener(new FileActionListener());

    serviceLabel.setLabelFor(service);

    service.setToolTipText(bundle.getString("CubeDimensionMap.Service.tooltip.txt"));

    topPanel.add(serviceLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 5), 0, 0));
    topPanel.add(service, new GridBagConstraints(1, 1, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 0), 0, 0));

    this.add(topPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));

    JPanel bottomPanel = new JPanel();
    bottomPanel.setLayout(new GridBagLayout());

    // Make the levels label.
    JLabel levelsLabel = new JLabel();
    VisualUtilities.setLabelTextAndMnemonic(levelsLabel, bundle.getString("CubeDimensionMap.Levels.txt"));

    levelsModel = new DefaultListModel();
    levelsBox = new JList(levelsModel);
    levelsLabel.setLabelFor(levelsBox);

    levelsBox.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    levelsBox.addListSelectionListener(new LevelBoxListener());
    levelsBox.setToolTipText(bundle.getString("CubeDimensionMap.Levels.tooltip.txt"));

    JScrollPane scrollPane = new JScrollPane(levelsBox);
    scrollPane.setPreferredSize(new Dimension(125, 125));

    bottomPanel.add(levelsLabel,
        new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
    // The list spans three grid rows so the map-field and input-field groups at rows 1 and 2 sit
    // beside it.
    bottomPanel.add(scrollPane, new GridBagConstraints(0, 1, 1, 3, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 10), 0, 0));

    JPanel mapPanel = new JPanel();
    mapPanel.setLayout(new GridBagLayout());
    mapPanel.setBorder(new TitledBorder(bundle.getString("CubeDimensionMap.MapFields.Title.txt")));

    JLabel layerLabel = new JLabel();
    VisualUtilities.setLabelTextAndMnemonic(layerLabel, bundle.getString("CubeDimensionMap.Layer.txt"));

    layer = new WAComboBox();

    layer.setPreferredSize(comboboxSize);
    layer.addActionListener(new LayerActionListener());

    layerLabel.setLabelFor(layer);

    layer.setToolTipText(bundle.getString("CubeDimensionMap.Layer.tooltip.txt"));

    mapPanel.add(layerLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
    mapPanel.add(layer, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 5, 0), 0, 0));

    JLabel idLabel = new JLabel();
    VisualUtilities.setLabelTextAndMnemonic(idLabel, bundle.getString("CubeDimensionMap.Id.txt"));

    id = new WAComboBox(true, true);

    id.setPreferredSize(comboboxSize);
    id.addActionListener(new IdActionListener());

    idLabel.setLabelFor(id);

    id.setToolTipText(bundle.getString("CubeDimensionMap.Id.tooltip.txt"));

    mapPanel.add(idLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
    mapPanel.add(id, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 0), 0, 0));

    bottomPanel.add(mapPanel, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));

    JPanel tablePanel = new JPanel();
    tablePanel.setLayout(new GridBagLayout());
    tablePanel.setBorder(new TitledBorder(bundle.getString("CubeDimensionMap.InputFields.Title.txt")));

    JLabel columnLabel = new JLabel();
    VisualUtilities.setLabelTextAndMnemonic(columnLabel, bundle.getString("CubeDimensionMap.IdColumn.txt"));

    column = new WAComboBox(true, true);

    column.setPreferredSize(comboboxSize);

    columnLabel.setLabelFor(column);

    column.setToolTipText(bundle.getString("CubeDimensionMap.IdColumn.tooltip.txt"));

    tablePanel.add(columnLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
    tablePanel.add(column, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));

    bottomPanel.add(tablePanel, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));

    this.add(bottomPanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));

    JPanel testPanel = new JPanel();
    testPanel.setLayout(new GridBagLayout());

    JLabel testLabel = new JLabel();
    VisualUtilities.setLabelTextAndMnemonic(testLabel, bundle.getString("CubeDimensionMap.TestLabel.control.label"));

    testMap = new JButton();
    VisualUtilities.setButtonTextAndMnemonic(testMap, bundle.getString("CubeDimensionMap.TestButton.control.label"));
    testMap.addActionListener(new TestMapButtonListener());

    testPanel.add(testLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 0, 5, 5), 0, 0));
    testPanel.add(testMap, new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 0), 0, 0));

    this.add(testPanel, new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));

  }

  /**
   * Reacts to a server choice by reloading the service box with that server's map services from
   * the dimension set. Choosing the blank item instead clears and disables the service box and the
   * test button.
   */
  public class ServerActionListener implements ActionListener {
    public void actionPerformed(ActionEvent e) {
      Object selectedObject = ((WAComboBox)e.getSource()).getSelectedItem();

      // The equals check skips the reload when the same server is picked again, so services are
      // fetched only on a real change.
      if (selectedObject instanceof ServerComponent && !(((ServerComponent)selectedObject).equals(selectedServer))) {
        selectedServer = (ServerComponent)selectedObject;

        service.removeAllItems();
        // The single-space item is the nothing-chosen entry; the listeners tell it apart from real
        // choices because it is a String.
        service.addItem(" ");

        try {
          List collections = geoDimension.getDimensionSet().getMapServices(selectedServer);

          for (int j = 0; j < collections.size(); j++)
            service.addItem(collections.get(j));
        } catch (OLAPException oError) {
          ExceptionHandler.handleException(oError);
        }

        // If the lookup failed, the error has been reported and the box still ends enabled,
        // holding only the blank item.
        service.setSelectedItem(" ");
        service.setEnabled(true);
      } else if (selectedObject instanceof String) {
        selectedServer = null;

        service.removeAllItems();
        service.addItem(" ");
        service.setSelectedItem(" ");
        service.setEnabled(false);
        testMap.setEnabled(false);
      }

    }
  }

  /**
   * Reacts to a map service choice by loading its layers into the layer box and enabling the level
   * list and test button; picking the blank item disables them and drops levelLayers.
   */
  public class FileActionListener implements ActionListener {
    public void actionPerformed(ActionEvent e) {
      Object selectedObject = ((WAComboBox)e.getSource()).getSelectedItem();

      if (selectedObject instanceof TableCollection && !((TableCollection)selectedObject).equals(selectedMap)) {
        selectedMap = (TableCollection)selectedObject;

        // A new service starts every level with an empty row of three null slots. For example,
        // with four levels this is a 4 by 3 array, and any layer, id and column choices made for
        // the previous service are discarded.
        levelLayers = new Object[levelsModel.size()][3];

        layer.removeAllItems();
        layer.addItem(" ");

        try {
          List layers = geoDimension.getDimensionSet().getMapServiceColumns(selectedMap);

          for (int i = 0; i < layers.size(); i++)
            layer.addItem(layers.get(i));
        } catch (OLAPException e1) {
          ExceptionHandler.handleException(e1);
        }
        levelsBox.setEnabled(true);
        // The layer box stays disabled until a level is picked in the list, since a layer choice
        // belongs to one level.
        layer.setEnabled(false);
        testMap.setEnabled(true);
      } else if (selectedObject instanceof String) {
        selectedMap = null;
        // Clearing the selection before levelLayers is dropped lets LevelBoxListener save into the
        // old array and set selectedIndex to -1, so the clearSelection at the end finds no row to
        // save.
        levelsBox.clearSelection();
        levelLayers = null;

        layer.removeAllItems();
        layer.addItem(" ");

        levelsBox.setEnabled(false);
        layer.setEnabled(false);
        testMap.setEnabled(false);
      }

      // Both branches end with no level selected and the blank layer, so values from an earlier
      // level are not shown against the new service.
      levelsBox.clearSelection();
      layer.setSelectedItem(" ");
    }
  }

  /**
   * Swaps the three map boxes between levels: the current box values are saved into the row of the
   * level being left, then the row of the newly selected level is loaded, with the blank item
   * shown for empty slots.
   */
  public class LevelBoxListener implements ListSelectionListener {
    public void valueChanged(ListSelectionEvent e) {
      // Intermediate events while the selection is still moving are ignored, so the save happens
      // once per switch.
      if (!e.getValueIsAdjusting()) {
        int index = levelsBox.getSelectedIndex();

        // Example: moving from level 0 to level 2 saves the boxes into row 0, sets selectedIndex
        // to 2 and shows row 2. Clicking level 2 again changes nothing.
        if (index != selectedIndex) {
          // We have to save the current selections before they get overwritten.
          saveLevelSelections();
          selectedIndex = index;

          if (index == -1) {
            layer.setSelectedItem(" ");
            layer.setEnabled(false);
          } else {
            // Layer is set before id, and id before column, because choosing a layer resets the id
            // box and choosing an id resets the column box. The reverse order would wipe the
            // restored values.
            if (levelLayers[index][0] != null)
              layer.setSelectedItem(levelLayers[index][0]);
            else
              layer.setSelectedItem(" ");

            if (levelLayers[index][1] != null)
              id.setSelectedItem(levelLayers[index][1]);
            else
              id.setSelectedItem(" ");

            if (levelLayers[index][2] != null)
              column.setSelectedItem(levelLayers[index][2]);
            else
              column.setSelectedItem(" ");

            layer.setEnabled(true);
          }
        }
      }
    }
  }

  /**
   * Loads the chosen layer's properties into the id box and enables it; the blank layer clears and
   * disables the id box. In every case the id box ends on the blank item.
   */
  public class LayerActionListener implements ActionListener {
    public void actionPerformed(ActionEvent e) {
      Object selectedObject = ((WAComboBox)e.getSource()).getSelectedItem();

      // The equals check avoids refetching properties when the same layer is chosen again.
      if (selectedObject instanceof OLAPColumn && !((OLAPColumn)selectedObject).equals(selectedLayer)) {
        selectedLayer = (OLAPColumn)selectedObject;

        id.setEnabled(true);

        id.removeAllItems();
        id.addItem(" ");

        try {
          List ids = selectedLayer.getProperties();

          for (int i = 0; i < ids.size(); i++)
            id.addItem(ids.get(i));
        } catch (OLAPException e1) {
          ExceptionHandler.handleException(e1);
        }
      } else if (selectedObject instanceof String) {
        selectedLayer = null;

        id.removeAllItems();
        id.addItem(" ");
        id.setEnabled(false);
      }

      id.setSelectedItem(" ");

    }
  }

  /**
   * Enables the input column box once a real id property is chosen and disables it for the blank
   * item. Either way the column resets to blank, so a column is picked after its id.
   */
  public class IdActionListener implements ActionListener {
    public void actionPerformed(ActionEvent e) {
      Object selectedObject = ((WAComboBox)e.getSource()).getSelectedItem();

      if (selectedObject instanceof Property && !((Property)selectedObject).equals(selectedId)) {
        selectedId = (Property)selectedObject;

        column.setEnabled(true);
      } else if (selectedObject instanceof String) {
        selectedId = null;

        column.setEnabled(false);
      }

      column.setSelectedItem(" ");
    }
  }

  /**
   * Writes the panel state to the dimension and its levels, then applies the dimension. It reads
   * only levelLayers, not the boxes.
   */
  public void moveDataToStore() {
    try {
      // No server means the dimension has no map at all, so its map information is deleted.
      if (selectedServer != null) {
        // Check the level assignments to see if at least one map assignment was made.
        boolean found = false;

        geoDimension.setMapServer(selectedServer);
        geoDimension.setMapService(selectedMap);

        for (int i = 0; i < levelsModel.size(); i++) {
          OLAPLevel level = (OLAPLevel)levelsModel.elementAt(i);

          // A row counts as mapped when its layer slot holds a real OLAPColumn; null or the blank
          // String deletes that level's map information instead. Each level is applied either way.
          if (levelLayers[i][0] != null && levelLayers[i][0] instanceof OLAPColumn) {
            found = true;

            level.setMapLayer((OLAPColumn)levelLayers[i][0]);
            level.setMapFieldId((Property)levelLayers[i][1]);
            level.setMapOLAPPropertyField((OLAPColumn)levelLayers[i][2]);
            level.createMapOLAPMemberProperty();
          } else
            level.deleteMapInformation();

          level.apply();
        }

        // When no level received a layer, the dimension's map information is deleted even though
        // server and service were just set on it.
        if (!found)
          geoDimension.deleteMapInformation();
      } else
        geoDimension.deleteMapInformation();

      geoDimension.apply();
    } catch (OLAPException e) {
      ExceptionHandler.handleException(e);
    }
  }

  /**
   * Loads the dimension into the boxes only when a metadata server connection is available. All
   * dependent controls start disabled, and the listeners enable them as the stored server and
   * service are selected.
   */
  public void moveDataToView() {

    if (Utilities.isConnectedToMetadataServer(true)) {
      service.setEnabled(false);
      levelsBox.setEnabled(false);
      layer.setEnabled(false);
      id.setEnabled(false);
      column.setEnabled(false);
      testMap.setEnabled(false);

      // Move the existing information into the GUI components for editing.

      // Get the map servers available to this dimension.
      server.addItem(" ");

      try {
        mapServers = geoDimension.getDimensionSet().getMapServers();
      } catch (OLAPException oError) {
        ExceptionHandler.handleException(oError);
      }

      if (mapServers != null)
        for (int i = 0; i < mapServers.size(); i++)
          server.addItem(mapServers.get(i));

      // Get the levels for this cube and build the level list.
      try {
        OLAPList levels = geoDimension.getLevels();

        for (int i = 0; i < levels.size(); i++)
          levelsModel.addElement(levels.get(i));

        // -1 marks that no level row is shown yet, so the first list click has nothing to save.
        selectedIndex = -1;

        DimensionTable table = geoDimension.getTable();

        OLAPList columns = table.getColumns();

        // The column box lists the columns of the dimension's own table after the blank item; it
        // does not depend on the chosen service.
        column.addItem(" ");

        for (int i = 0; i < columns.size(); i++)
          column.addItem(columns.get(i));

        column.setSelectedItem(" ");

        TableCollection source = geoDimension.getMapService();
        ServerComponent mapserver = geoDimension.getMapServer();

        // Selecting the stored server and then the stored service goes through the same listeners
        // as a user's picks. Those listeners load the service and layer boxes and give levelLayers
        // a fresh empty array.
        if (mapserver != null)
          server.setSelectedItem(mapserver);

        if (source != null)
          service.setSelectedItem(source);

        // Reading the stored level mappings comes last, so they replace the empty array made while
        // the service was selected.
        levelLayers = getLevelInformation();
      } catch (OLAPException e1) {
        ExceptionHandler.handleException(e1);
      }
    }
  }

  /**
   * Checks the mappings before saving and shows one error message per problem found, so several
   * messages can appear. Returns true without checks when no server is chosen, since that removes
   * the map.
   */
  public boolean validateData() {
    boolean dataOK = true;

    // A server alone is not enough; a map service must be chosen with it.
    if (selectedServer != null && selectedMap == null) {
      MessageUtil.displayMessage(bundle.getString("CubeDimensionMapPanel.NoMapService.txt"), JOptionPane.ERROR_MESSAGE);
      dataOK = false;
    } else if (selectedServer != null && selectedMap != null) {
      // The shown level's box values are saved first so its row is checked too.
      saveLevelSelections();

      int count = 0;

      for (int i = 0; i < levelsModel.size(); i++) {
        OLAPLevel level = (OLAPLevel)levelsModel.get(i);

        // For each level with a layer, the id slot must hold a real property and the column slot a
        // real column; null or the blank String fails. Example: a level with a layer and an id but
        // a blank column gets the no-column message.
        if (levelLayers[i][0] != null && levelLayers[i][0] instanceof OLAPColumn) {
          count++;

          if (levelLayers[i][1] != null && !(levelLayers[i][1] instanceof String)) {
            if (levelLayers[i][2] == null || levelLayers[i][2] instanceof String) {
              String message = bundle.formatString("CubeDimensionMapPanel.NoColumnAssigned.fmt.txt", level.getName());

              MessageUtil.displayMessage(message, JOptionPane.ERROR_MESSAGE);
              dataOK = false;
            }
          } else {
            String message = bundle.formatString("CubeDimensionMapPanel.NoIdAssigned.fmt.txt", level.getName());

            MessageUtil.displayMessage(message, JOptionPane.ERROR_MESSAGE);
            dataOK = false;
          }
        }
      }

      // When a server and service are chosen, at least one level must have a layer.
      if (count <= 0) {
        MessageUtil.displayMessage(bundle.getString("CubeDimensionMapPanel.NoLayersAssigned.txt"), JOptionPane.ERROR_MESSAGE);
        dataOK = false;
      }
    }

    return dataOK;
  }

  /**
   * Copies the three map boxes into the levelLayers row of the shown level, at slots 0, 1 and 2
   * for layer, id property and input column. Slots can end up holding the blank String rather than
   * null. Does nothing while no level is shown.
   */
  private void saveLevelSelections() {
    // We have to save the current selections before they get overwritten.
    if (selectedIndex > -1) {
      levelLayers[selectedIndex][0] = layer.getSelectedItem();
      levelLayers[selectedIndex][1] = id.getSelectedItem();
      levelLayers[selectedIndex][2] = column.getSelectedItem();
    }
  }

  /**
   * Builds one row per dimension level from the layer, id and column stored on each level, with
   * nulls where nothing is stored. If a lookup throws, the error is reported and null or a partly
   * filled array is returned.
   */
  private Object[][] getLevelInformation() {
    OLAPList levels = null;
    Object[][] levelInfo = null;

    try {
      levels = geoDimension.getLevels();
      levelInfo = new Object[levels.size()][3];

      if (!levels.isEmpty()) {
        levelLayers = new Object[levels.size()][3];

        for (int i = 0; i < levels.size(); i++) {
          OLAPLevel level = (OLAPLevel)levels.get(i);

          levelInfo[i][0] = level.getMapLayer();
          levelInfo[i][1] = level.getMapFieldId();
          levelInfo[i][2] = level.getMapOLAPPropertyField();
        }
      }
    } catch (OLAPException oError) {
      ExceptionHandler.handleException(oError);
    }

    return levelInfo;
  }

  /**
   * Tests the complete mappings. After confirmation it queries the dimension table for the mapped
   * input columns and opens ESRITestDialog with the rows, the map connection and the level
   * mappings. Any checked failure is reported through ExceptionHandler.
   */
  public class TestMapButtonListener implements ActionListener {
    public void actionPerformed(ActionEvent event) {
      WsAppServer appServer = null;
      try {
        int choice = MessageUtil.displayMessage(bundle.getString("CubeDimensionMap.ConfirmTestMappings.txt"),
            bundle.getString("CubeDimensionMap.ConfirmTestMappings.window.title"),
            JOptionPane.WARNING_MESSAGE, JOptionPane.OK_CANCEL_OPTION);

        // Cancel returns before the cursor changes; the finally block still runs but has no server
        // to close.
        if (choice != JOptionPane.OK_OPTION) {
          return;
        }
        
        CubeDimensionMapPanel.this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        
        // Saves the shown level so its row is included in the count and in the query.
        saveLevelSelections();

        int count = 0;

        // A level is complete only when all three slots hold real objects rather than null or the
        // blank String. getSelectStatement uses the same test to pick columns, so the query has at
        // least one column whenever count is above zero.
        for (int i = 0; i < levelsModel.size(); i++)
          if (levelLayers[i][0] != null && levelLayers[i][0] instanceof OLAPColumn && levelLayers[i][1] != null && !(levelLayers[i][1] instanceof String) && levelLayers[i][2] != null
              && !(levelLayers[i][2] instanceof String))
            count++;

        if (count > 0) {
          // The map connection is built from the chosen server's source connections. If none
          // yields one, or no application server is returned, nothing more happens apart from
          // restoring the cursor.
          AssociationList sourceConnections = selectedServer.getSourceConnections();
          ESRIConnection esriConnect = getESRIConnection(sourceConnections);
          appServer = WsRunCode.getServer();

          if (esriConnect != null && appServer != null) {
            PhysicalTable table = geoDimension.getTable().getTable();
            SASLibrary sasLib = geoDimension.getTable().getSASLibrary();

            // The table's library is assigned on the server so the query can name the table
            // through its libref.
            appServer.assignLibref(sasLib);

            String selectStmt = getSelectStatement(table, sasLib);

            MVAConnection mvaconnection = null;

            // An open SQL connection is reused; otherwise a new one is opened.
            if (appServer.isSQLConnectionOpen())
              mvaconnection = appServer.getSQLConnection();
            else
              mvaconnection = appServer.openSQLConnection();
            ResultSet results = null;
            if (mvaconnection != null) {
              // The result set is created scrollable and read only, and is handed as-is to the
              // test dialog.
              results = mvaconnection.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY).executeQuery(selectStmt);
            }
            if (results != null) {
              ESRITestDialog dialog = new ESRITestDialog(parentDialog, results, esriConnect, levelLayers, levelsModel);
              dialog.show();
            }
          }

        } else {
          // The cursor is restored before the message so the error is not shown under the wait
          // cursor.
          CubeDimensionMapPanel.this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
          MessageUtil.displayMessage(bundle.getString("CubeDimensionMap.IncompleteLayerAssigned.txt"), JOptionPane.ERROR_MESSAGE);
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
      }
      finally {
        // Closing the application server in finally covers success, each caught exception and the
        // incomplete case alike.
        if (appServer != null) {
          appServer.close();
        }
        CubeDimensionMapPanel.this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
      }
    }

    /**
     * Joins the input columns of the complete rows into a query on the dimension table. Example:
     * complete rows with columns STATE and COUNTY, libref GEO and table REGIONS give Select
     * STATE, COUNTY from GEO.REGIONS(obs=1000), with the query limited to the first 1000
     * observations.
     */
    private String getSelectStatement(PhysicalTable table, SASLibrary sasLib) throws RemoteException {
      String statement = "Select ";
      String columns = "";

      for (int i = 0; i < levelLayers.length; i++) {
        if (levelLayers[i][0] != null && levelLayers[i][0] instanceof OLAPColumn && levelLayers[i][1] != null && !(levelLayers[i][1] instanceof String) && levelLayers[i][2] != null
            && !(levelLayers[i][2] instanceof String)) {
          if (!Utilities.isBlank(columns))
            columns += ",";

          OLAPColumn col = (OLAPColumn)levelLayers[i][2];

          columns += " " + col.getSASColumnName();
        }
      }

      statement += columns;
      statement += " from ";
      // The libref is trimmed before the dot so padding does not split the qualified name.
      statement += sasLib.getLibref().trim() + "." + table.getSASTableName();
      statement += "(obs=1000)";

      return statement;
    }

    /**
     * Returns a connection for the first COMConnection entry that has stored credentials for its
     * authentication domain and whose service has at least one location, or null when no entry
     * qualifies. An entry without credentials shows an error, and the search moves on to the next
     * entry.
     */
    private ESRIConnection getESRIConnection(AssociationList sourceConnections) throws RemoteException, MdException, SasPasswordEncodingException {
      ESRIConnection esriConnect = null;

      String domain = "";

      for (int i = 0; i < sourceConnections.size(); i++) {
        if (esriConnect != null)
          break;

        if (sourceConnections.get(i) instanceof COMConnection) {
          COMConnection connection = (COMConnection)sourceConnections.get(i);
          String machine = connection.getHostName();

          AuthenticationDomain authDomain = connection.getDomain();

          ConnectionManager connMgr = Workspace.getWorkspace().getConnectionManager();
          PasswordAuthentication pwdAuthn = connMgr.getLogin(authDomain.getName());

          if (pwdAuthn == null) {
            MessageUtil.displayMessage(bundle.formatString("CubeDimensionMap.NoCredentials.fmt.txt", selectedServer.getName(), authDomain.getName()), JOptionPane.ERROR_MESSAGE);
          } else {
            String uid = pwdAuthn.getUserName();
            int pos = uid.indexOf("\\");
            String userid;

            if (pos > 0) {
              domain = uid.substring(0, pos);
              userid = uid.substring(pos + 1);
            } else
              userid = uid;

            // The stored password is decoded before it is passed to the connection.
            String password = SasPasswordString.decode(new String(pwdAuthn.getPassword()));

            esriConnect = new ESRIConnection(machine, domain, userid, password);

            AssociationList files = selectedMap.getCollectionLocations();

            // The first location of the chosen service gives the map service name; with no
            // location the connection is dropped and the next entry is tried.
            if (!files.isEmpty()) {
              File file = (File)files.elementAt(0);
              esriConnect.setMapServiceName(file.getName());
            } else
              esriConnect = null;
          }
        }
      }

      return esriConnect;
    }
  }
}
