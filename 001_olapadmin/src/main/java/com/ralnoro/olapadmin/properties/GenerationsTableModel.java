package com.ralnoro.olapadmin.properties;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.olapadmin.utilities.Utilities;
import com.ralnoro.swing.visuals.tableview.TableView;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsAbstractTableColumn;
import com.ralnoro.workspace.WsAbstractTableModel;
import com.ralnoro.workspace.WsDefaultTableCellRenderer;
import com.ralnoro.workspace.WsStringTableColumn;

import java.awt.Component;
import java.awt.Font;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;

/**
 * This is the table model for the generations table for displaying what's in
 * the generations of a cube.
 *
 */
public class GenerationsTableModel extends WsAbstractTableModel
{
	private static final long serialVersionUID = 1L;

	/***********************************************************************
	 * The variables/bind to refer to name, description keys for the properties
	 * resource bundle .
	 ***********************************************************************/
	private static WAdminResource bundle = new WAdminResource(
			GenerationsTableModel.class);

	/***********************************************************************
	 * The total number of columns including the hidden columns.
	 ***********************************************************************/
	private final static int TOTAL_COLS = 5;

	private final static int TOTAL_HIDDEN_COLS = 0;

	/***********************************************************************
	 * The following columns require Strings from the resource bundle. Note:
	 * Hidden cols have not been included.
	 ***********************************************************************/
	private static final int NAME = 0;

	private static final int DESCRIPTION = 1;

	private static final int RACKCOUNT = 2;

	private static final int CREATED = 3;

	private static final int MODIFIED = 4;

	private List names;
    
    private List description;
    
    private List rackCount;
    
    private List dateCreated;
    
    private List dateModified;
    
    private String selectedCubeName;
    
    private int cubeRow;

	/**
	 * Creates a two dimensional table model for the selected cube name.
	 * 
	 * @param name the name of the selected cube
	 */
	public GenerationsTableModel(String name)
	{
		selectedCubeName = name;
		
		// Sized from both counts; with no hidden columns this is five slots, indexed by the column
		// constants below.
		m_aColumns = new WsAbstractTableColumn[getColumnCount()
				+ getHiddenColumnCount()];
        
		m_aColumns[NAME] = new WsStringTableColumn(NAME, bundle
				.getString("StructurePanel.Name.ColumnHeader.txt"), 150,
				32);
		m_aColumns[NAME].setEditable(false);
		
        m_aColumns[DESCRIPTION] = new WsStringTableColumn(DESCRIPTION,
                bundle.getString("StructurePanel.Description.ColumnHeader.txt"), 130,
                256);
        m_aColumns[DESCRIPTION].setEditable(false);
        
        // The rack count column gives "1" as an extra argument, unlike the other columns.
        m_aColumns[RACKCOUNT] = new WsStringTableColumn(RACKCOUNT,
                bundle.getString("GenerationsPanel.RackCount.txt"), 130,
                32, "1"); //$NON-NLS-1$
        m_aColumns[RACKCOUNT].setEditable(false);
		
		m_aColumns[CREATED] = new WsStringTableColumn(CREATED, bundle
				.getString("GenerationsPanel.Table.DateCreated.ColumnHeader.txt"), 125, 32);
		m_aColumns[CREATED].setEditable(false);
		
		m_aColumns[MODIFIED] = new WsStringTableColumn(MODIFIED, bundle
				.getString("GenerationsPanel.Table.DateModified.ColumnHeader.txt"), 125, 32);
		m_aColumns[MODIFIED].setEditable(false);
		

		names =  new ArrayList();
		description = new ArrayList();
		rackCount = new ArrayList();
		dateCreated = new ArrayList();
		dateModified = new ArrayList();
		
		// Override the default renderer for all the columns so that the row
		// of the selected cube is shown in bold.
		m_aColumns[NAME].setCellRenderer(new BoldCellRenderer());
		m_aColumns[DESCRIPTION].setCellRenderer(new BoldCellRenderer());
		m_aColumns[RACKCOUNT].setCellRenderer(new BoldCellRenderer());
		m_aColumns[CREATED].setCellRenderer(new BoldCellRenderer());
		m_aColumns[MODIFIED].setCellRenderer(new BoldCellRenderer());

	}

	public int getColumnCount()
	{
		return TOTAL_COLS;
	}

	public int getHiddenColumnCount()
	{
		return TOTAL_HIDDEN_COLS;
	}

	public String getToolTipAt(int iRow, int iCol)
	{
		// Assumes every cell is a String; a non-String value such as a rack count would fail this
		// cast.
		ArrayList row = (ArrayList) m_lData.get(iRow);
		String tip = (String) row.get(iCol);
		// A blank cell gives no tooltip.
		if (Utilities.isBlank(tip))
			tip = null;

		return tip;
	}

	public void populateStore() throws MdException, RemoteException
	{
		// Nothing to populate.
	}

	public void moveDataToModel() throws MdException, RemoteException
	{
		// Get rid of the rows to reset the table.
		int nRows = m_lData.size();
		// Old rows are removed and reported first so listeners never see stale rows mixed with new
		// ones.
		if (nRows > 0)
		{
			m_lData.clear();
			fireTableRowsDeleted(0, nRows - 1);
		}

		nRows = names.size();
		for (int i = 0; i < nRows; i++)
		{
			ArrayList alRow = new ArrayList(getColumnCount()
					+ getHiddenColumnCount());
			String nextName = (String)names.get(i);
			// Matches without regard to case; if several names match, the last one wins, and with
			// none cubeRow keeps its old value.
			if ( selectedCubeName.equalsIgnoreCase(nextName) )
			{
				cubeRow = i;
			}
			alRow.add( nextName );
			// Columns are added in the order of the index constants so each value lands under its
			// header.
			alRow.add(1, description.get(i));
			alRow.add(2, rackCount.get(i));
			alRow.add(3, dateCreated.get(i));
			alRow.add(4, dateModified.get(i));
			
			m_lData.add(alRow);
		}

		if (nRows > 0)
			fireTableRowsInserted(0, nRows - 1);

		// Row count kept by the base class must match the rows just added.
		m_nRowInstances = nRows;
	}

	/**
	 * The table is read-only, so nothing is stored.
	 */
	public void moveDataToStore() throws MdException, RemoteException
	{
		// Do nothing.
	}
	
	public void setLists(List newNames, List newDescription, List newRackCount, List newCreated, List newModified) throws MdException, RemoteException
	{
		// Clears before copying so repeated loads replace the rows rather than appending to them.
		names.clear();
		description.clear();
		rackCount.clear();
		dateCreated.clear();
		dateModified.clear();
		
		names.addAll(newNames);
		description.addAll(newDescription);
		rackCount.addAll(newRackCount);
		dateCreated.addAll(newCreated);
		dateModified.addAll(newModified);
		
		moveDataToModel();
	}
	
	
	protected class BoldCellRenderer extends WsDefaultTableCellRenderer
	{
		private static final long serialVersionUID = 1L;

		/**
		 * Construct and return the <CODE>Component</CODE> that will be used
		 * to render each cell.
		 */
		public Component getTableCellRendererComponent(JTable tbl, Object value, boolean bSelected, boolean bFocused, int iRow, int iCol)
		{
			super.getTableCellRendererComponent(tbl, value, bSelected, bFocused, iRow, iCol);
		
			// The view row is turned into a model row so bolding follows the cube after the user
			// sorts.
			iRow = ((TableView)tbl).convertRowIndexToModel(iRow);
			
			// Cells of other rows keep the default font set by the call above.
			if (iRow == cubeRow)
			{
				Font font = getFont();
				setFont(font.deriveFont(Font.BOLD));
			}

			return this;
		}

	}

}
