/*
 * Builds an editable tree table of one cube's components (the cube, its dimensions with their
 * hierarchies, levels and member properties, and its measures), with a caption column and a
 * description column, and reports which of those texts the user changed. The constructor records
 * each component's starting caption and description in two maps, then lays out the table. The
 * first call to moveDataToView installs the text editors and the renderer. captionsHaveChanged
 * compares every row against the starting values to fill the two changed maps, which getChanges
 * hands out. The renderer also updates those same changed maps while it paints.
 */
package com.ralnoro.olapadmin.update;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.olapadmin.designer.model.AbstractOLAPModel;
import com.ralnoro.olapadmin.designer.model.DimensionSet;
import com.ralnoro.olapadmin.designer.model.MeasureSet;
import com.ralnoro.olapadmin.designer.model.OLAPCube;
import com.ralnoro.olapadmin.designer.model.OLAPDimension;
import com.ralnoro.olapadmin.designer.model.OLAPException;
import com.ralnoro.olapadmin.designer.model.OLAPHierarchy;
import com.ralnoro.olapadmin.designer.model.OLAPLevel;
import com.ralnoro.olapadmin.designer.model.OLAPList;
import com.ralnoro.olapadmin.designer.model.OLAPMeasure;
import com.ralnoro.olapadmin.designer.model.OLAPMemberProperty;
import com.ralnoro.olapadmin.utilities.ExceptionHandler;
import com.ralnoro.olapadmin.utilities.Utilities;
import com.ralnoro.olapadmin.utilities.studio.StructureTreeCellRenderer;
import com.ralnoro.swing.visuals.treetable.TreeTable;
import com.ralnoro.swing.visuals.treetable.TreeTableModel;
import com.ralnoro.swing.visuals.treetable.TreeTableRow;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WATextField;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsDefaultCellEditor;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.rmi.RemoteException;
import java.util.HashMap;

import javax.swing.CellEditor;
import javax.swing.DefaultCellEditor;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.tree.TreeCellRenderer;

/**
 * This panel lets you edit all the captions of components in a cube 
 */
public class UpdateCaptionsPanel extends WAPropertyTab implements CellEditorListener
{
	private static final long serialVersionUID = 1L;
	/**
	 * Supplies the folder labels and column headers by key; built once for the class in the static
	 * block below.
	 */
	private static final WAdminResource bundle;
	static
	{
		bundle = new WAdminResource(UpdateCaptionsPanel.class);
	}
	/**
	 * Cube to edit
	 */
	private OLAPCube olapCube;
	/**
	 * treeTable model to edit captions
	 */
	private TreeTable treeTable;
	/**
	 * custom tree table  model 
	 */
	private UpdateCaptionsTreeTableModel treeTableModel;
	/**
	 * this is used to restore the tree renderer once editing is complete 
	 */
	private StructureTreeCellRenderer structureRenderer;
	/**
	 * original captions prier to enditing
	 */
	private HashMap originalCaptions;
	/**
	 * original descriptions prior to editing
	 */
	private HashMap originalDesc;
	/**
	 * changed captions for OLAP objects
	 */
	private HashMap changedCaptions;
	/**
	 * changed descriptions for OLAP objects 
	 */
	private HashMap changedDesc;
	/**
	 * workspace calls moveDataToView with every activation... reset data
	 * model based on this flag.
	 */
	private boolean initialized;

	/**
	 * Constructor
	 * @param cube OLAPCube to edit - SAS OLAP Cube or Star Schema 
	 */
	public UpdateCaptionsPanel(OLAPCube cube)
	{
		olapCube = cube;
		originalCaptions = new HashMap();
		originalDesc = new HashMap();
		changedCaptions = new HashMap();
		changedDesc = new HashMap();
		// Must run after the four maps exist, because building the model fills originalCaptions
		// and originalDesc.
		layoutWidgets();
		// Left false so the first moveDataToView sets up the column editors and renderers.
		initialized = false;
		setHelpProduct("olapadmin");
		setHelpTopic("captions");
	}

	/**
	 * build the treeTableModel (data to edit)
	 */
	private void createTreeTableModel()
	{
		try
		{
			// Each row holds three cells: the component object, its caption text and its
			// description text. The object in cell 0 is what the renderer and captionsHaveChanged
			// test with instanceof.
			Object row[] = new Object[3];
			row[0] = olapCube;
			// The cube row shows "" as its caption and getDesc in the description column. "" is
			// stored as its starting caption, so an untouched cube caption compares equal.
			row[1] = "";
			row[2] = olapCube.getDesc();
			originalCaptions.put(olapCube, row[1]);
			originalDesc.put(olapCube, row[2]);
			// The cube row is the root and is built with a null parent.
			TreeTableRow cubetreerow = new TreeTableRow(null, row);
			// Folder rows carry a String label in cell 0, so they fail the AbstractOLAPModel
			// checks and never enter the changed maps. They are also marked not editable.
			Object dimFolder[] = new Object[3];
			dimFolder[0] = bundle.getString("UpdateCaptionsPanel.Dimensions.txt");
			dimFolder[1] = "";
			dimFolder[2] = "";
			TreeTableRow dfTreeRow = new TreeTableRow(dimFolder);
			dfTreeRow.setEditable(false);
			cubetreerow.add(dfTreeRow);

			DimensionSet dimSet = olapCube.getDimensionSet();
			OLAPList dims = dimSet.getCubeDimensions();
			// Sorts the cube's dimension list in place. Hierarchies, levels, properties and
			// measures are instead copied into a new OLAPList and sorted there.
			dims.sort();
			for (int i = 0; i < dims.size(); i++)
			{
				OLAPDimension dim = (OLAPDimension) dims.get(i);
				row = new Object[3];
				row[0] = dim;
				// Below the cube, the caption column holds getDesc and the description column
				// holds getNotes.
				row[1] = dim.getDesc();
				row[2] = dim.getNotes();
				originalCaptions.put(dim, row[1]);
				originalDesc.put(dim, row[2]);
				TreeTableRow dimNode = new TreeTableRow(row);
				dfTreeRow.add(dimNode);

				Object hierFolderRow[] = new Object[3];
				hierFolderRow[0] = bundle.getString("UpdateCaptionsPanel.Hierarchies.txt");
				hierFolderRow[1] = "";
				hierFolderRow[2] = "";
				TreeTableRow hfTreeRow = new TreeTableRow(hierFolderRow);
				hfTreeRow.setEditable(false);
				dimNode.add(hfTreeRow);

				OLAPList hierarchies = dim.getHierarchies();
				OLAPList sortedHiers = new OLAPList(OLAPHierarchy.class);
				sortedHiers.addAll(hierarchies);
				sortedHiers.sort();
				for (int hierNum = 0; hierNum < sortedHiers.size(); hierNum++)
				{
					OLAPHierarchy hier = (OLAPHierarchy) sortedHiers.get(hierNum);
					Object hierRow[] = new Object[3];
					hierRow[0] = hier;
					hierRow[1] = hier.getDesc();
					hierRow[2] = hier.getNotes();
					originalCaptions.put(hier, hierRow[1]);
					originalDesc.put(hier, hierRow[2]);
					TreeTableRow hierTreeRow = new TreeTableRow(hierRow);
					hfTreeRow.add(hierTreeRow);
				}
				//now set up the levels for this dimension
				Object levelFolderRow[] = new Object[3];
				levelFolderRow[0] = bundle.getString("UpdateCaptionsPanel.Levels.txt");
				levelFolderRow[1] = "";
				levelFolderRow[2] = "";
				TreeTableRow lfTreeRow = new TreeTableRow(levelFolderRow);
				lfTreeRow.setEditable(false);
				dimNode.add(lfTreeRow);

				OLAPList levels = dim.getLevels();
				OLAPList sortedLevels = new OLAPList(OLAPLevel.class);
				sortedLevels.addAll(levels);
				sortedLevels.sort();
				for (int levNum = 0; levNum < sortedLevels.size(); levNum++)
				{
					OLAPLevel level = (OLAPLevel) sortedLevels.get(levNum);
					Object levRow[] = new Object[3];
					levRow[0] = level;
					levRow[1] = level.getDesc();
					levRow[2] = level.getNotes();
					originalCaptions.put(level, levRow[1]);
					originalDesc.put(level, levRow[2]);
					TreeTableRow lTreeRow = new TreeTableRow(levRow);
					lfTreeRow.add(lTreeRow);

					// Member property rows hang straight under their level row, with no folder row
					// between them.
					OLAPList properties = level.getOLAPProperties();
					OLAPList sortedProperties = new OLAPList(OLAPMemberProperty.class);
					sortedProperties.addAll(properties);
					sortedProperties.sort();
					for (int propNum = 0; propNum < sortedProperties.size(); propNum++)
					{
						OLAPMemberProperty property =
							(OLAPMemberProperty) sortedProperties.get(propNum);
						Object propRow[] = new Object[3];
						propRow[0] = property;
						propRow[1] = property.getDesc();
						propRow[2] = property.getNotes();
						originalCaptions.put(property, propRow[1]);
						originalDesc.put(property, propRow[2]);
						TreeTableRow pTreeRow = new TreeTableRow(propRow);
						lTreeRow.add(pTreeRow);
					}
				}
			}

			Object measuresFolder[] = new Object[3];
			measuresFolder[0] = bundle.getString("UpdateCaptionsPanel.Measures.txt");
			measuresFolder[1] = "";
			measuresFolder[2] = "";
			TreeTableRow mfTreeRow = new TreeTableRow(measuresFolder);
			mfTreeRow.setEditable(false);
			cubetreerow.add(mfTreeRow);
			MeasureSet measureSet = olapCube.getMeasureSet();
			OLAPList measures = measureSet.getMeasures();
			OLAPList sortedMeasures = new OLAPList(OLAPMeasure.class);
			sortedMeasures.addAll(measures);
			sortedMeasures.sort();
			for (int measureNum = 0; measureNum < sortedMeasures.size(); measureNum++)
			{
				OLAPMeasure measure = (OLAPMeasure) sortedMeasures.get(measureNum);
				Object measureRow[] = new Object[3];
				measureRow[0] = measure;
				measureRow[1] = measure.getDesc();
				measureRow[2] = measure.getNotes();
				originalCaptions.put(measure, measureRow[1]);
				originalDesc.put(measure, measureRow[2]);
				TreeTableRow mTreeRow = new TreeTableRow(measureRow);
				mfTreeRow.add(mTreeRow);
			}
			String[] columns = new String[3];
			columns[0] = bundle.getString("UpdateCaptionsPanel.Component.header.title");
			columns[1] = bundle.getString("UpdateCaptionsPanel.Caption.header.title");
			columns[2] = bundle.getString("UpdateCaptionsPanel.Description.header.title");
			// treeTableModel is assigned only after the whole tree has been built without an
			// OLAPException.
			treeTableModel = new UpdateCaptionsTreeTableModel(cubetreerow, columns);
		}
		catch (OLAPException e)
		{
			ExceptionHandler.handleException(e);
		}
	}
	/**
	 * rerturns the list of changed captions
	 * @return  HashMap "Description","Captions" key  
	 */
	public HashMap getChanges()
	{
		// Hands out the panel's own maps under the keys "Captions" and "Descriptions", holding
		// whatever was last put into them.
		HashMap list = new HashMap();
		list.put("Captions", changedCaptions);
		list.put("Descriptions", changedDesc);
		return list;
	}
	/**
	 * sets the layout for this pane
	 */
	protected void layoutWidgets()
	{
		setLayout(new GridBagLayout());
		createTreeTableModel();
		// The model from createTreeTableModel must exist before the table is built on it.
		treeTable = new MyTree(treeTableModel);
		treeTable.setSurrendersFocusOnKeystroke(false);
		treeTable.setRowHeight(18);
		structureRenderer = new StructureTreeCellRenderer();
		treeTable.setTreeCellRenderer(structureRenderer);
		treeTable.setCellSelectionEnabled(true);
		// Expands the root row so the cube's folders show before moveDataToView expands further.
		treeTable.expandRow(0);
		JScrollPane scrollPane = new JScrollPane(treeTable);
		scrollPane.setPreferredSize(new Dimension(600, 350));
		add(
			scrollPane,
			new GridBagConstraints(
				0,
				0,
				1,
				1,
				1,
				1,
				GridBagConstraints.NORTHWEST,
				GridBagConstraints.BOTH,
				new Insets(0, 0, 0, 0),
				0,
				0));		
	}
	/**
	 * called prior to showing this pane...so we can set up
	 * the cell editors and renderers once.
	 */
	public void moveDataToView() throws com.ralnoro.metadata.remote.MdException, RemoteException
	{
		super.moveDataToView();
		// The workspace calls this on every activation. Without the flag, each call would add
		// editors again and register this panel as a listener again.
		if (!initialized)
		{
			initialized = true;
			// configure editors and renderers for the caption and description columns
			WATextField txtField1 = new WATextField();
			WsDefaultCellEditor editor1 = new WsDefaultCellEditor(txtField1);
			editor1.setClicksToStart(1);
			// Column indexes follow the row arrays: 1 is the caption and 2 is the description.
			// Column 0 is the tree.
			TableColumn col = treeTable.getColumnModel().getColumn(1);
			col.setCellEditor(editor1);
			col.setCellRenderer(new CaptionDescriptionCellRenderer());
			// Registers for stop and cancel so editingStopped and editingCanceled can put back the
			// structure renderer.
			editor1.addCellEditorListener(this);
			col.setPreferredWidth(150);
			WATextField txtField2 = new WATextField();
			DefaultCellEditor editor2 = new DefaultCellEditor(txtField2);
			editor2.setClickCountToStart(1);
			col = treeTable.getColumnModel().getColumn(2);
			col.setCellEditor(editor2);
			col.setCellRenderer(new CaptionDescriptionCellRenderer());
			editor2.addCellEditorListener(this);
			col.setPreferredWidth(250);
			col = treeTable.getColumnModel().getColumn(0);
			col.setPreferredWidth(175);
			treeTable.expandToDepth(4, false);
		}
	}

	/**
	 * test to see if anything has changed
	 * @return boolean true if caption or description has changed
	 */
	public boolean captionsHaveChanged()
	{
		//shouldn't be in edit mode, but just in case.
		CellEditor ce = treeTable.getCellEditor();
		// Stopping an active edit writes the pending text into the model, so the scan below sees
		// it.
		if (ce != null)
			ce.stopCellEditing();
		// Both maps are rebuilt from scratch, replacing any entries the renderer added.
		changedCaptions.clear();
		changedDesc.clear();
		// test each row of the tree table for changed captions
		int rowCount = treeTableModel.getRowCount(false);
		for (int i = 0; i < rowCount; i++)
		{
			TreeTableRow row = treeTableModel.getRowAt(i, false);
			Object[] rowObjs = row.getTableRow();
			//skip folder objects
			if (rowObjs[0] instanceof AbstractOLAPModel)
			{
				AbstractOLAPModel olapObj = (AbstractOLAPModel) rowObjs[0];
				String currentValue = (String) rowObjs[1];
				String origValue = (String) originalCaptions.get(olapObj);
				// Example: starting "Sales", current "Sales Amount" gives a put. Starting "Sales",
				// current "Sales" is equal, so it is removed. A null current value counts as a
				// change only when the starting value is not null.
				if ((currentValue != null && !currentValue.equals(origValue))
					|| (currentValue == null && origValue != null))
					changedCaptions.put(olapObj, currentValue);
				else
					changedCaptions.remove(olapObj);
				currentValue = (String) rowObjs[2];
				origValue = (String) originalDesc.get(olapObj);
				if ((currentValue != null && !currentValue.equals(origValue))
					|| (currentValue == null && origValue != null))
					changedDesc.put(olapObj, currentValue);
				else
					changedDesc.remove(olapObj);
			}
		}
		// True when either a caption or a description differs from its starting value.
		if (!changedCaptions.isEmpty() || !changedDesc.isEmpty())
			return true;
		return false;
	}
	/**
	 * custom cell renderer for caption and description
	 */
	class CaptionDescriptionCellRenderer extends DefaultTableCellRenderer
	{
		private static final long serialVersionUID = 1L;
		
		/**
		 * overridded so changed values are shown in bold, with the original value as tooltip
		 */
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
		{
			// The base call sets the text, colours and font for this cell before the bold and
			// tooltip checks.
			super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			// Column 0 is the tree column and is left as the base call drew it.
			if (column > 0)
			{
				Object o = table.getValueAt(row, 0);
				if (o instanceof AbstractOLAPModel)
				{
					AbstractOLAPModel olapObj = (AbstractOLAPModel) o;
					Object orig = null;
					if (column == 1)
					{
						orig = originalCaptions.get(olapObj);
						// The entry is removed first and put back only if the value still differs.
						// So an edit typed back to the starting text drops out of the changed map
						// the next time the cell paints.
						changedCaptions.remove(olapObj);
					}
					else
					{
						orig = originalDesc.get(olapObj);
						changedDesc.remove(olapObj);
					}
					// The renderer component is reused for every cell, so a tooltip left from a
					// previous cell is cleared here.
					setToolTipText("");
					// Same change test as captionsHaveChanged. Example: starting null, value
					// "Region" is drawn bold and recorded.
					if ((orig != null && !orig.equals(value)) || (orig == null && value != null))
					{
						Font font = getFont();
						setFont(font.deriveFont(Font.BOLD));
						// Shows the starting text as a tooltip only when it is a non-blank String.
						if (orig instanceof String && !Utilities.isBlank((String) orig))
						{
							setToolTipText((String) orig);
						}
						if (column == 1)
							changedCaptions.put(olapObj, value);
						else
							changedDesc.put(olapObj, value);
					}
				}
			}
			return this;
		}
	}
	/**
	 * reset the renderer - we switch when editing
	 */
	public void editingCanceled(ChangeEvent e)
	{
		// Puts back structureRenderer when the tree renderer is a different type; otherwise
		// nothing is changed.
		TreeCellRenderer renderer = treeTable.getTreeCellRenderer();
		if (!(renderer instanceof StructureTreeCellRenderer))
			treeTable.setTreeCellRenderer(structureRenderer);
	}
	/**
	 * reset the renderer - we switch when editing
	 */
	public void editingStopped(ChangeEvent e)
	{
		// Same reset as editingCanceled, run after an edit is committed.
		TreeCellRenderer renderer = treeTable.getTreeCellRenderer();
		if (!(renderer instanceof StructureTreeCellRenderer))
			treeTable.setTreeCellRenderer(structureRenderer);
	}
	
	/**
	 * custom TreeTableModel to prevent any editing on components
	 */
	class UpdateCaptionsTreeTableModel extends TreeTableModel
	{
		private static final long serialVersionUID = 1L;
		/**
		 * Constructor
		 */
		public UpdateCaptionsTreeTableModel(TreeTableRow treetablerow, String[] columnNames)
		{
			super(treetablerow, columnNames);
		}
		/**
		 * needed to disable editing
		 */
		public boolean isCellEditable(int rx, int cx)
		{
			boolean editOK = true;
			// Row 0 is the cube root, so its caption cell is locked while its description stays
			// editable.
			if (rx == 0 && cx == 1)
			{
				editOK = false;
			}
			else if (cx == 0)
			{
				editOK = false;
			}
			else
			{
				// All other cells follow the base model's rule.
				editOK = super.isCellEditable(rx, cx);
			}
			return editOK;
		}
	}
	/**
	 * tree table that keeps resized column widths
	 */
	class MyTree extends TreeTable
	{
		private static final long serialVersionUID = 1L;
		
		/**
		 * Constructor
		 * @param tmodel TreeTableModel - data to edit.
		 */
		public MyTree(UpdateCaptionsTreeTableModel tmodel)
		{
			super(tmodel);
		}
		/**
		 * overriden to keep the width of a column resized by the user
		 */
	    public void columnMarginChanged(ChangeEvent e) {
	        // The header can be null, for instance when the table has not been placed in a scroll
	        // pane.
	        if (getTableHeader() != null) {                              
	            TableColumn resizingColumn = getTableHeader().getResizingColumn();
	            // Need to do this here, before the parent's
	            // layout manager calls getPreferredSize().
	            if (resizingColumn != null && autoResizeMode == AUTO_RESIZE_OFF) {
	                // Copies the dragged width into the preferred width, so a later layout keeps
	                // the user's width. This happens only when auto resize is off.
	                resizingColumn.setPreferredWidth(resizingColumn.getWidth());
	            }
	        }
	        // Runs whether or not a column was being resized.
	        resizeAndRepaint();
	    }
	}
}
