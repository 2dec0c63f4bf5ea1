/*
 * Shows one row per hierarchy of a shared dimension and lets the user pick each hierarchy's
 * default member in a member-browser dialog. The first moveDataToView call fills the table model
 * and records each hierarchy's starting value in originalMembers. The dialog cell editor opens the
 * server connection when it is first needed, and the renderer shows in bold any value that differs
 * from its original. membersHaveChanged commits an open edit and rebuilds changedMembers, keyed by
 * hierarchy object, which getChanges returns. saveSettingsAndCleanUp disconnects the server
 * connection if the editor opened one.
 */
package com.ralnoro.olapadmin.update;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.olapadmin.designer.model.AbstractOLAPModel;
import com.ralnoro.olapadmin.designer.model.ModelUtilities;
import com.ralnoro.olapadmin.designer.model.OLAPException;
import com.ralnoro.olapadmin.designer.model.OLAPHierarchy;
import com.ralnoro.olapadmin.designer.model.OLAPList;
import com.ralnoro.olapadmin.designer.model.OLAPSharedDimension;
import com.ralnoro.olapadmin.designer.model.OlapServer;
import com.ralnoro.olapadmin.utilities.ExceptionHandler;
import com.ralnoro.olapadmin.utilities.Utilities;
import com.ralnoro.olapadmin.utilities.studio.BrowseMemberTreeDialog;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsAbstractTableColumn;
import com.ralnoro.workspace.WsAbstractTableModel;
import com.ralnoro.workspace.WsDefaultTableCellRenderer;
import com.ralnoro.workspace.WsDialogTableCellEditor;
import com.ralnoro.workspace.WsDialogTableCellEditorInterface;
import com.ralnoro.workspace.WsObjectTableColumn;
import com.ralnoro.workspace.WsStringTableColumn;
import com.ralnoro.workspace.WsTable;
import com.ralnoro.workspace.WsUIUtilities;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.CellEditor;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.UIManager;

/**
 * Shared Dimension 'Default Member' property panel.
 */
@SuppressWarnings({"deprecation","unchecked"})



public class UpdateDefaultSharedDimensionMemberPanel extends WAPropertyTab
{
    private static final long serialVersionUID = 1L;
    // Supplies the localized column headers and the browse dialog title.
    private static final WAdminResource bundle = new WAdminResource( UpdateDefaultSharedDimensionMemberPanel.class );

    // The dimension whose hierarchies become the table rows; it also backs the server connection
    // made for browsing.
    private OLAPSharedDimension olapDim;
    private WsTable table;
    // Stays null until the first browse, and is set back to null when connecting fails, so the
    // next browse builds a new connection.
    private OlapServer olapServer;
    private QuickEditSharedDimensionDialog parentDialog;
    // Maps each hierarchy object to its default member as loaded, with "" standing for none; it is
    // filled only on the first load.
    private HashMap originalMembers;
    // Maps hierarchy objects to edited values; both membersHaveChanged and the renderer rewrite
    // it.
    private HashMap changedMembers;
    private DefaultMemberTableModel tableModel;
    // Blocks a reload after the first one, so later moveDataToView calls keep the user's edits and
    // the recorded originals.
    private boolean initialized;

    public UpdateDefaultSharedDimensionMemberPanel( OLAPSharedDimension inDim, QuickEditSharedDimensionDialog quickEditDialog )
    {
        olapDim = inDim;
        parentDialog = quickEditDialog;
        originalMembers = new HashMap();
        changedMembers = new HashMap();
        // Builds the table model and table, which membersHaveChanged and moveDataToView rely on,
        // so it must run before either is called.
        layoutWidgets();
        initialized = false;
        setHelpProduct( "olapadmin" );
        setHelpTopic( "shared_dim_default_member" );
    }

    // Returns the live map, not a copy, holding whatever the last membersHaveChanged call or paint
    // pass left there; call membersHaveChanged first for an up-to-date result.
    public HashMap getChanges()
    {
        return changedMembers;
    }

    public boolean membersHaveChanged()
    {
        // in case the active cell editor was not committed
        CellEditor ce = table.getCellEditor();
        // The editor is set not to stop when its dialog closes, so a chosen value can still sit in
        // the editor; stopping it here pushes that value into the model before the comparison.
        if( ce != null )
        {
            ce.stopCellEditing();
        }

        // compare every row's current value with its original value
        changedMembers.clear();
        int rowCount = tableModel.getRowCount();
        for( int i=0; i<rowCount; i++ )
        {
            List row = tableModel.getRowValues(i);
            Object[] rowObjs = row.toArray();
            // Only rows whose hidden column holds a model object are compared; any other row is
            // skipped.
            if( rowObjs[DefaultMemberTableModel.HIERARCHY_OBJECT] instanceof AbstractOLAPModel )
            {
                AbstractOLAPModel olapObj = (AbstractOLAPModel)rowObjs[DefaultMemberTableModel.HIERARCHY_OBJECT];
                String currentValue = (String)rowObjs[DefaultMemberTableModel.DEFAULT_MEMBER];
                String origValue = (String)originalMembers.get(olapObj);
                // Null-aware comparison. For example, current "" against original "" counts as
                // unchanged, while "[Time].[2020]" against "" is recorded. Because missing
                // defaults were loaded as "", a blank cell matches a hierarchy that had none.
                if( (currentValue != null && !currentValue.equals(origValue)) ||
                    (currentValue == null && origValue != null) )
                {
                    changedMembers.put(olapObj, currentValue);
                }
                else
                {
                    changedMembers.remove(olapObj);
                }
            }
        }
        // True when at least one row differs from its original.
        return (!changedMembers.isEmpty());
    }

    // Puts a single scroll pane, with a preferred size of 450x350, in one grid cell that takes all
    // extra space in both directions.
    protected void layoutWidgets()
    {
        setLayout( new GridBagLayout() );

        tableModel = new DefaultMemberTableModel();

        table = new WsTable(tableModel);
        JScrollPane scrollPane = new JScrollPane(table);
        scrollPane.setPreferredSize(new Dimension(450, 350));

        add( scrollPane,
             new GridBagConstraints( 0, 0, 1, 1, 1.0, 1.0,
                                     GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
                                     new Insets( 0, 0, 0, 0 ), 0, 0 ) );
    }

    public void moveDataToView() throws MdException, RemoteException
    {
        super.moveDataToView();
        // The rows are loaded only on the first call; later calls only run the base behaviour.
        if (!initialized)
        {
            tableModel.moveDataToModel();
            initialized = true;
        }
    }

    // Disconnects only when the browse editor created a connection and it is still open; an
    // OLAPException is reported, not thrown.
    public void saveSettingsAndCleanUp()
    {
        try
        {
            if( olapServer != null && olapServer.isConnected() )
            {
                olapServer.disconnect();
            }
        }
        catch(OLAPException e)
        {
            ExceptionHandler.handleException(e);
        }
    }

    /**
     * The table model for the table that shows the information related to the default members in this panel.
     */
    class DefaultMemberTableModel extends WsAbstractTableModel
    {
        private static final long serialVersionUID = 1L;

        /**
         * Three visible columns plus one hidden column make a column array of length 4, so
         * HIERARCHY_OBJECT (index 3) is the hidden slot after the visible ones.
         */
        private static final int TOTAL_COLS = 3;
        private static final int TOTAL_HIDDEN_COLS = 1;

        private static final int DIMENSION_NAME = 0;
        private static final int HIERARCHY_NAME = 1;
        private static final int DEFAULT_MEMBER = 2;
        public static final int HIERARCHY_OBJECT = 3;

        public DefaultMemberTableModel()
        {
            createColumnDefinitions();
        }

        /**
         * Initialize the variable holding the column definitions.
         */
        private void createColumnDefinitions()
        {
            // The length is 3 + 1 = 4, which keeps index HIERARCHY_OBJECT in range.
            m_aColumns = new WsAbstractTableColumn[ getColumnCount() + getHiddenColumnCount() ];
            m_aColumns[ DIMENSION_NAME ] = new WsStringTableColumn( DIMENSION_NAME,
                    bundle.getString("UpdateDefaultMember.Dimension.header.title"),
                    100 );
            // The dimension and hierarchy names are read-only; only the default-member column is
            // left editable.
            m_aColumns[ DIMENSION_NAME ].setEditable( false );
            m_aColumns[ HIERARCHY_NAME ] = new WsStringTableColumn( HIERARCHY_NAME,
                    bundle.getString("UpdateDefaultMember.Hierarchy.header.title"),
                    100 );
            m_aColumns[ HIERARCHY_NAME ].setEditable( false );
            m_aColumns[ DEFAULT_MEMBER ] = new WsStringTableColumn( DEFAULT_MEMBER,
                    bundle.getString("UpdateDefaultMember.DefaultMember.header.title"),
                    300 );

            // A single click opens the browse dialog. The editor stays active after the dialog
            // closes, so membersHaveChanged stops it before comparing.
            WsDialogTableCellEditor cellEditor = new WsDialogTableCellEditor();
            cellEditor.setDialog(new DefaultMemberSelectionDialog());
            cellEditor.setClicksToStart(1);
            cellEditor.setStopEditingOnDialogClose(false);
            m_aColumns[ DEFAULT_MEMBER ].setCellEditor( cellEditor );

            m_aColumns[ DEFAULT_MEMBER ].setCellRenderer( new MemberValueCellRenderer() );
            // The hidden column holds the OLAPHierarchy itself, which the editor, the renderer and
            // the change check use to look up the row's hierarchy.
            m_aColumns[ HIERARCHY_OBJECT ] = new WsObjectTableColumn();
        }

        public int getColumnCount()
        {
            return TOTAL_COLS;
        }
        public int getHiddenColumnCount()
        {
            return TOTAL_HIDDEN_COLS;
        }

        /**
         * Move the data from the olap dimension object into the table model
         */
        public void moveDataToModel() throws MdException, RemoteException
        {
            // Drops any existing rows and fires a delete event for 0..n-1 so the view forgets them
            // before the refill; with no rows the event is skipped, because the range would be
            // 0..-1.
            int nRows = m_lData.size();
            if (nRows > 0) {
                m_lData.clear();
                fireTableRowsDeleted( 0, nRows - 1 );
            }
            nRows = 0;

            try
            {
                OLAPList hiers = olapDim.getHierarchies();
                // Sorts the list in place, so row order follows the OLAPList sort order.
                hiers.sort();
                for( int hierNum=0; hierNum < hiers.size(); hierNum++ )
                {
                    OLAPHierarchy hier = (OLAPHierarchy)hiers.get(hierNum);
                    ArrayList alRow = new ArrayList(getColumnCount() + getHiddenColumnCount());
                    // Adding at indexes 0, 1, 2, 3 in order is the same as appending, so these
                    // adds must stay in column-constant order.
                    alRow.add( DIMENSION_NAME, olapDim.getName() );
                    alRow.add( HIERARCHY_NAME, hier.getName() );
                    String defaultMember = hier.getDefaultMember();
                    // A missing default is stored as "" in both the cell and originalMembers, so
                    // an untouched blank row compares equal later.
                    if( defaultMember == null )
                    {
                        defaultMember="";
                    }
                    alRow.add( DEFAULT_MEMBER, defaultMember );
                    alRow.add( HIERARCHY_OBJECT, hier );
                    // Keyed by the same hierarchy object placed in the hidden column, so lookups
                    // through the row value find this entry.
                    originalMembers.put(hier, alRow.get(DEFAULT_MEMBER));
                    m_lData.add(alRow);
                }
            }
            catch( OLAPException e )
            {
                // The error is reported; rows built before the failure stay in the model and are
                // still announced below.
                ExceptionHandler.handleException(e);
            }
            nRows = m_lData.size();
            if (nRows > 0) {
                this.fireTableRowsInserted( 0, nRows - 1 );
            }
            // Records the loaded row count in the base-class field.
            m_nRowInstances = nRows;
        }

        /**
         * Move the data from the table model into the olap dimension object.
         */
        public void moveDataToStore() throws MdException, RemoteException
        {
            // not used
        }

        /**
         * Move the data from the table model into the MetaData Server.
         */
        public void populateStore() throws MdException, RemoteException
        {
            // not used
        }
    }

    /**
     * WsDialogTableCellEditorInterface implementation used to show the member browser dialog.
     */
    private class DefaultMemberSelectionDialog
        implements WsDialogTableCellEditorInterface
    {
        public DefaultMemberSelectionDialog()
        {
        }

        /**
         * Display the cell editor dialog for this cell.
         * (implements WsDialogTableCellEditorInterface.showDialog)
         */
        public String showDialog( JTable tbl, int row, int col, String value )
        {
            // Starts from the incoming value, so a cancelled dialog, a non-hierarchy row or a
            // connection error leaves the cell as it was.
            String returnValue = value;
            try
            {
                // Created on the first browse and reused; the catch below sets it back to null so
                // a failed connection is rebuilt next time.
                if( olapServer == null )
                {
                    olapServer = new OlapServer( olapDim );
                }
                if( !olapServer.isConnected() )
                {
                    olapServer.connect();
                }

                // The editor passes a view row index; converting it to the model index finds the
                // right row even when the view is sorted.
                int newrow = table.convertRowIndexToModel(row);
                List values = tableModel.getRowValues(newrow);
                Object obj = values.get(tableModel.HIERARCHY_OBJECT);
                if( obj instanceof OLAPHierarchy )
                {
                    OLAPHierarchy hier = (OLAPHierarchy) obj;
                    BrowseMemberTreeDialog dlg = new BrowseMemberTreeDialog( parentDialog,
                                                     bundle.getString("UpdateDefaultMember.BrowseMember.window.title"),
                                                     null,
                                                     olapServer,
                                                     olapDim,
                                                     true,
                                                     hier);
                    dlg.setHelpTopic( "default_member_browse");
                    dlg.setResizable(true);
                    // Preselects the current member only when the cell is not blank.
                    if( !ModelUtilities.isBlank(value) )
                    {
                        dlg.setSelectedMember(value);
                    }
                    dlg.show();
                    // Only a return value of 1 replaces the cell value; any other value keeps the
                    // previous one.
                    if( dlg.getReturnValue() == 1)
                    {
                        returnValue = dlg.getSelectedMember();
                    }
                }
            }
            catch( OLAPException e )
            {
                // error connecting to server
                olapServer = null;
                ExceptionHandler.handleException(e);
            }
            return returnValue;
        }
    }

    /**
     * WsDefaultTableCellRenderer implementation used to render the default member cell.
     */
    private class MemberValueCellRenderer extends WsDefaultTableCellRenderer
    {
        private static final long serialVersionUID = 1L;

        /**
         *  Render the cell
         */
        public Component getTableCellRendererComponent( JTable table,
                                                        Object value,
                                                        boolean bSelected,
                                                        boolean bFocused,
                                                        int row,
                                                        int column )
        {
            JButton btn;
            /*
             * Changed values are shown in bold, with the original value as tooltip.
             */
            super.getTableCellRendererComponent(table, value, bSelected, bFocused, row, column);
            // The renderer is installed only on the default-member column (index 2), so this test
            // passes there.
            if( column > 0 )
            {
                // Converts the view row to the model row before reading the hidden hierarchy
                // object.
                int newrow = ((WsTable)table).convertRowIndexToModel(row);
                List values = tableModel.getRowValues(newrow);
                Object obj = values.get(tableModel.HIERARCHY_OBJECT);
                if( obj instanceof OLAPHierarchy )
                {

                    OLAPHierarchy olapObj = (OLAPHierarchy)obj;
                    Object orig = null;
                    orig = originalMembers.get(olapObj);
                    // Each paint removes the row's entry and re-adds it only if the value differs,
                    // so painting also keeps changedMembers in step for visible rows.
                    changedMembers.remove(olapObj);
                    // Clears any tooltip left by an earlier cell, because the same renderer
                    // instance paints every cell.
                    this.setToolTipText("");
                    // Compares the original with the painted value. For example, original ""
                    // against "[Geo].[East]" turns bold but gets no tooltip, because the original
                    // is blank.
                    if( (orig != null && !orig.equals(value)) ||
                        (orig == null && value != null) )
                    {
                        Font font = getFont();
                        this.setFont(font.deriveFont(Font.BOLD));
                        if( orig instanceof String && !Utilities.isBlank( (String)orig) )
                        {
                            setToolTipText( (String)orig );
                        }
                        changedMembers.put(olapObj, value);
                    }
                }
            }

            // The returned component is this wrapper panel, so it copies the label's tooltip to
            // show it.
            JPanel pnl = new JPanel( new BorderLayout() );
            pnl.add( this, BorderLayout.CENTER );
            pnl.setToolTipText( getToolTipText() );
            // Editable cells get a browse button and the table background; other cells get the
            // disabled text-field colour.
            if( table.isCellEditable( row, column ) )
            {
                btn = WsUIUtilities.createBrowseButton();
                btn.setEnabled( true );
                pnl.add( btn, BorderLayout.EAST );
                pnl.setBackground( table.getBackground() );
            }
            else
            {
                pnl.setBackground( UIManager.getColor( "TextField.disabledBackground" ) );
            }
            return pnl;
        }
    }

}
