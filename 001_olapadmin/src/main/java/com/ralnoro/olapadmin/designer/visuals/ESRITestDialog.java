/*
 * Shows a read-only dialog that tests level data against map layers and lists the results in a
 * sortable table. The constructor keeps only the Close and Help buttons visible. It installs an
 * inner panel that builds an ESRITestTableModel from the result set, connection, level-layer array
 * and level list passed in by the parent dialog. The panel only lays out widgets when it is
 * constructed; the table rows are computed when moveDataToView runs, which delegates to the
 * model's moveDataToModel under a wait cursor.
 */
package com.ralnoro.olapadmin.designer.visuals;

import com.ralnoro.graphics.map.ESRIConnection;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsTable;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.rmi.RemoteException;
import java.sql.ResultSet;

import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

public class ESRITestDialog extends WAStandardDialog {

    private static final long serialVersionUID = 1L;

    /**
     * Resource bundle for localized text.
     */
    private static WAdminResource bundle = new WAdminResource(ESRITestDialog.class);

    /**
     * Constructor.
     */
    public ESRITestDialog(WAStandardDialog parentDialog, ResultSet results,
            ESRIConnection esriConnect, Object[][] levelLayers, DefaultListModel levelsModel) {
        super(parentDialog, bundle.getString("ESRITestDialog.window.title"), true); //$NON-NLS-1$

        // The wait cursor covers building the panel and its table model, and is reset once the
        // main panel is installed.
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        // Every action button except Close and Help is hidden, because the dialog only displays
        // results.
        setApplyButtonVisible(false);
        setOKButtonVisible(false);
        setCancelButtonVisible(false);
        setCloseButtonVisible(true);
        setHelpButtonVisible(true);

        setMainPanel(new ESRITestPanel(results, esriConnect, levelLayers, levelsModel));

        setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        setHelpProduct("olapadmin");//$NON-NLS-1$
        setHelpTopic("dim_gis_maps_test");//$NON-NLS-1$
    }

    /**
     * Inner class that defines the ESRI Test
     */
    class ESRITestPanel extends WAPanel {

        private static final long serialVersionUID = 1L;

        /**
         * Assigned in layoutWidgets during construction and used by moveDataToView to load the
         * rows.
         */
        private ESRITestTableModel model;

        /**
         * Constructor for ESRITestPanel
         * 
         * @param results
         * @param esriConnect
         * @param layers
         * @param levelsModel
         */
        public ESRITestPanel(ResultSet results, ESRIConnection esriConnect, Object[][] layers,
                DefaultListModel levelsModel) {
            // create widgets...
            layoutWidgets(results, esriConnect, layers, levelsModel);
        }

        /**
         * Creates the model data. Change cursor to wait cursor.
         * 
         * @exception MdException and
         *                RemoteException if applicable
         */
        @Override
        public void moveDataToView() throws MdException, RemoteException {
            // Rows are computed here rather than in the constructor; the wait cursor spans testing
            // every level, and each level reads the whole result set.
            this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            // The superclass step runs before the model is filled.
            super.moveDataToView();
            model.moveDataToModel();
            this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }

        /**
         * Creates table in the dialog.
         * 
         * @param results
         * @param connection
         * @param levelLayers
         * @param levelsModel
         */
        protected void layoutWidgets(ResultSet results, ESRIConnection connection,
                Object[][] levelLayers, DefaultListModel levelsModel) {
            // Three GridBag rows: the top label, the scrollable table and the warning label.
            setLayout(new GridBagLayout());

            // The top label
            JLabel label = new JLabel(bundle.getString("ESRITestDialog.label.txt")); //$NON-NLS-1$
            add(label,
                    new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
                            GridBagConstraints.NONE, new Insets(5, 0, 5, 0), 0, 0));

            // The model receives the dialog arguments unchanged and holds no rows until
            // moveDataToView.
            model = new ESRITestTableModel(results, connection, levelLayers, levelsModel);
            WsTable detailsTable = new WsTable(model);
            // Sorting stays on, while hiding, reordering, row holding and every popup menu are
            // turned off, which leaves a fixed grid.
            detailsTable.setSortingEnabled(true);
            detailsTable.setColumnHidingEnabled(false);
            detailsTable.setColumnsReorderable(false);
            detailsTable.setRowHoldingEnabled(false);
            detailsTable.setColumnHeaderPopupMenuEnabled(false);
            detailsTable.setOriginPopupMenuEnabled(false);
            detailsTable.setPopupMenuEnabled(false);
            detailsTable.setRowHeaderPopupMenuEnabled(false);
            detailsTable.setTablePopupMenuEnabled(false);
            detailsTable.setViewportPopupMenuEnabled(false);

            detailsTable.setName("ESRITestTable");//$NON-NLS-1$

            // With auto-resize off, columns keep their set widths, and the scroll pane adds a
            // horizontal bar when they exceed the 700 by 200 viewport.
            detailsTable.setPreferredScrollableViewportSize(new Dimension(700, 200));
            detailsTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

            JScrollPane topPanel = new JScrollPane(detailsTable);
            // Only this row has weighty 1.0 and BOTH fill, so extra dialog space goes to the table
            // while the labels keep their natural size.
            add(topPanel,
                    new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
                            GridBagConstraints.BOTH, new Insets(5, 0, 5, 0), 0, 0));

            // Message about data limit
            JLabel warning = new JLabel(bundle.getString("ESRITestDialog.Warning.txt")); //$NON-NLS-1$
            add(warning,
                    new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
                            GridBagConstraints.NONE, new Insets(5, 0, 5, 0), 0, 0));
        }
    }
}
