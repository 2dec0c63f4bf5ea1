/*
 * Property tab that shows a shared dimension as an editable tree table of captions and
 * descriptions. It covers the dimension itself, its hierarchies, its levels and each level's
 * member properties, and it works out which of these the user changed. layoutWidgets, called from
 * the constructor, builds the model through createTreeTableModel, which records each object's
 * original caption and description keyed by that object. moveDataToView installs one-click text
 * editors and a highlighting renderer on its first call only. captionsHaveChanged compares every
 * row with the originals and fills the changed maps that getChanges returns; the renderer also
 * updates those maps as cells are painted.
 */
package com.ralnoro.olapadmin.update;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.olapadmin.designer.model.AbstractOLAPModel;
import com.ralnoro.olapadmin.designer.model.OLAPException;
import com.ralnoro.olapadmin.designer.model.OLAPHierarchy;
import com.ralnoro.olapadmin.designer.model.OLAPLevel;
import com.ralnoro.olapadmin.designer.model.OLAPList;
import com.ralnoro.olapadmin.designer.model.OLAPMemberProperty;
import com.ralnoro.olapadmin.designer.model.OLAPSharedDimension;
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
 * Panel for updating captions
 */
public class UpdateSharedDimensionCaptionsPanel extends WAPropertyTab implements CellEditorListener {

	private static final long serialVersionUID = 1L;

	private static final WAdminResource bundle = new WAdminResource(UpdateSharedDimensionCaptionsPanel.class);
	
	// Fields from the constructor
	private OLAPSharedDimension olapDim;

	private TreeTable treeTable;
	
	private TreeTableModel treeTableModel;
	
	private StructureTreeCellRenderer structureRenderer;
	
	/**
	 * Original caption (getDesc) and description (getNotes) for each model object, filled once
	 * when the model is built and used as the baseline for change detection.
	 */
	private HashMap originalCaptions, originalDesc;
	/**
	 * Changed values for each model object; a key whose value is null means the user cleared that
	 * value.
	 */
	private HashMap changedCaptions, changedDesc;
	
	/**
	 * Guards moveDataToView so the editors and renderers are installed only once, even when the
	 * view is refreshed again.
	 */
	private boolean initialized;
	

	public UpdateSharedDimensionCaptionsPanel(OLAPSharedDimension dim) {
		super();
		olapDim = dim;

		originalCaptions = new HashMap();
		originalDesc = new HashMap();
		changedCaptions = new HashMap();
		changedDesc = new HashMap();

		layoutWidgets();
		
		initialized = false;
		setHelpProduct("olapadmin");
		setHelpTopic("shared_dim_captions");
	}

	private void createTreeTableModel() {
		try {

			// Shared dimension
			Object[] row = new Object[3];
			// Column 0 holds the model object itself so a row can be mapped back to its object;
			// folder rows hold a plain string there and the change checks skip them.
			row[0] = olapDim;
			row[1] = olapDim.getDesc();
			row[2] = olapDim.getNotes();
			originalCaptions.put(olapDim, row[1]);
			originalDesc.put(olapDim, row[2]);
			// Root row with a null parent; hierarchies and levels hang under two non-editable
			// folder rows beneath it.
			TreeTableRow dimNode = new TreeTableRow(null, row);

			// Hierarchies
			Object[] hierFolderRow = new Object[3];
			hierFolderRow[0] = bundle.getString("UpdateCaptionsPanel.Hierarchies.txt");
			hierFolderRow[1] = "";
			hierFolderRow[2] = "";
			TreeTableRow hfTreeRow = new TreeTableRow(hierFolderRow);
			hfTreeRow.setEditable(false);
			dimNode.add(hfTreeRow);
			OLAPList hierarchies = olapDim.getHierarchies();
			// Rows follow the order of a new sorted list rather than the order of the list
			// returned by getHierarchies; levels and properties are handled the same way.
			OLAPList sortedHiers = new OLAPList(OLAPHierarchy.class);
			sortedHiers.addAll(hierarchies);
			sortedHiers.sort();
			for(int hierNum = 0; hierNum < sortedHiers.size(); hierNum++) {
				OLAPHierarchy hier = (OLAPHierarchy) sortedHiers.get(hierNum);
				Object[] hierRow = new Object[3];
				hierRow[0] = hier;
				hierRow[1] = hier.getDesc();
				hierRow[2] = hier.getNotes();
				originalCaptions.put(hier, hierRow[1]);
				originalDesc.put(hier, hierRow[2]);
				TreeTableRow hierTreeRow = new TreeTableRow(hierRow);
				hfTreeRow.add(hierTreeRow);
			}

			// Levels
			Object[] levelFolderRow = new Object[3];
			levelFolderRow[0] = bundle.getString("UpdateCaptionsPanel.Levels.txt");
			levelFolderRow[1] = "";
			levelFolderRow[2] = "";
			TreeTableRow lfTreeRow = new TreeTableRow(levelFolderRow);
			lfTreeRow.setEditable(false);
			dimNode.add(lfTreeRow);
			OLAPList levels = olapDim.getLevels();
			OLAPList sortedLevels = new OLAPList(OLAPLevel.class);
			sortedLevels.addAll(levels);
			sortedLevels.sort();
			for(int levNum = 0; levNum < sortedLevels.size(); levNum++) {
				OLAPLevel level = (OLAPLevel) sortedLevels.get(levNum);
				Object[] levRow = new Object[3];
				levRow[0] = level;
				levRow[1] = level.getDesc();
				levRow[2] = level.getNotes();
				originalCaptions.put(level, levRow[1]);
				originalDesc.put(level, levRow[2]);
				TreeTableRow lTreeRow = new TreeTableRow(levRow);
				lfTreeRow.add(lTreeRow);
				
				// Member properties
				OLAPList properties = level.getOLAPProperties();
				OLAPList sortedProperties = new OLAPList(OLAPMemberProperty.class);
				sortedProperties.addAll(properties);
				sortedProperties.sort();
				for(int propNum = 0; propNum < sortedProperties.size(); propNum++) {
					OLAPMemberProperty property = (OLAPMemberProperty) sortedProperties.get(propNum);
					Object[] propRow = new Object[3];
					propRow[0] = property;
					propRow[1] = property.getDesc();
					propRow[2] = property.getNotes();
					originalCaptions.put(property, propRow[1]);
					originalDesc.put(property, propRow[2]);
					TreeTableRow pTreeRow = new TreeTableRow(propRow);
					lTreeRow.add(pTreeRow);
				}
			}
		

			// Create table model
			String[] columns = new String[3];
			columns[0] = bundle.getString("UpdateCaptionsPanelSD.Component.header.title");
			columns[1] = bundle.getString("UpdateCaptionsPanel.Caption.header.title");
			columns[2] = bundle.getString("UpdateCaptionsPanel.Description.header.title");

			// If an OLAPException is raised, the handler reports it and treeTableModel keeps its
			// earlier value, which layoutWidgets then passes to MyTree.
			treeTableModel = new TreeTableModel(dimNode, columns);

		} catch(OLAPException e) {
			ExceptionHandler.handleException(e);
		}
	}

	/**
	 * Returns a new map whose "Captions" and "Descriptions" keys point at the same changed maps
	 * that captionsHaveChanged rebuilds and the renderer edits; call captionsHaveChanged first to
	 * get a complete set.
	 */
	public HashMap getChanges() {
		HashMap list = new HashMap();
		list.put("Captions", changedCaptions);
		list.put("Descriptions", changedDesc);
		return list;
	}

	protected void layoutWidgets() {
		setLayout(new GridBagLayout());

		// The model must exist before the TreeTable is created from it.
		createTreeTableModel();

		treeTable = new MyTree(treeTableModel);
		treeTable.setSurrendersFocusOnKeystroke(false);
		treeTable.setRowHeight(18);

		structureRenderer = new StructureTreeCellRenderer();
		treeTable.setTreeCellRenderer(structureRenderer);

		treeTable.setCellSelectionEnabled(true);

		// Expand shared dimension node
		treeTable.expandRow(0);

		JScrollPane scrollPane = new JScrollPane(treeTable);
		scrollPane.setPreferredSize(new Dimension(600, 350));

		add(scrollPane,
			new GridBagConstraints(
			0,
			0,
			1,
			1,
			1.0,
			1.0,
			GridBagConstraints.NORTHWEST,
			GridBagConstraints.BOTH,
			new Insets(0, 0, 0, 0),
			0,
			0));
	}

	public void moveDataToView() throws MdException, RemoteException {
		super.moveDataToView();
		
		if (!initialized) {
			initialized = true;
			WATextField txtField1 = new WATextField();
			WsDefaultCellEditor editor1 = new WsDefaultCellEditor(txtField1);
			// The caption column uses WsDefaultCellEditor and the description column a
			// DefaultCellEditor; both start editing on one click and report to this panel, which
			// restores the structure renderer after an edit ends.
			editor1.setClicksToStart(1);
			TableColumn col = treeTable.getColumnModel().getColumn(1);
			col.setCellEditor(editor1);
			col.setCellRenderer(new CaptionDescriptionCellRenderer());
			editor1.addCellEditorListener(UpdateSharedDimensionCaptionsPanel.this);
			col.setPreferredWidth(150);

			WATextField txtField2 = new WATextField();
			DefaultCellEditor editor2 = new DefaultCellEditor(txtField2);
			editor2.setClickCountToStart(1);
			col = treeTable.getColumnModel().getColumn(2);
			col.setCellEditor(editor2);
			col.setCellRenderer(new CaptionDescriptionCellRenderer());
			editor2.addCellEditorListener(UpdateSharedDimensionCaptionsPanel.this);
			col.setPreferredWidth(250);
			
			col = treeTable.getColumnModel().getColumn(0);
			col.setPreferredWidth(175);
			
			// Expand the tree down to depth 4
			treeTable.expandToDepth(4, false);
		}
	}

	/**
	 * @return true if any rows do not equal their original values
	 */
	public boolean captionsHaveChanged() {
		// Any open edit is committed first, so the value being typed is included in the
		// comparison.
		CellEditor ce = treeTable.getCellEditor();
		if (ce != null) {
			ce.stopCellEditing();
		}
		
		changedCaptions.clear();
		changedDesc.clear();

		// The same false flag is passed to getRowCount and getRowAt, so the count and the indexes
		// refer to the same set of rows.
		int rowCount = treeTableModel.getRowCount(false);
		for(int i = 0; i < rowCount; i++) {
			TreeTableRow row = treeTableModel.getRowAt(i, false);
			Object[] rowObjs = row.getTableRow();
			if (rowObjs[0] instanceof AbstractOLAPModel) {
				AbstractOLAPModel olapObj = (AbstractOLAPModel) rowObjs[0];
				String currentValue = (String) rowObjs[1];
				String origValue = (String) originalCaptions.get(olapObj);
				// Null counts as a value: with original "Sales" and current null, null is recorded
				// as a change; with both null, nothing is recorded.
				if (currentValue != null && !currentValue.equals(origValue)
					|| currentValue == null && origValue != null) {
						changedCaptions.put(olapObj, currentValue);
				} else {
					changedCaptions.remove(olapObj);
				}
					
				currentValue = (String) rowObjs[2];
				origValue = (String) originalDesc.get(olapObj);
				if (currentValue != null && !currentValue.equals(origValue)
					|| currentValue == null && origValue != null) {
						changedDesc.put(olapObj, currentValue);
				} else {
					changedDesc.remove(olapObj);
				}
			}
		}

		return !changedCaptions.isEmpty() || !changedDesc.isEmpty();
	}

	class CaptionDescriptionCellRenderer extends DefaultTableCellRenderer {
		private static final long serialVersionUID = 1L;

		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			// Column 0 is the tree column; only caption and description cells are compared.
			if (column > 0) {
				Object o = table.getValueAt(row, 0);
				if (o instanceof AbstractOLAPModel) {
					AbstractOLAPModel olapObj = (AbstractOLAPModel) o;
					Object orig = null;
					if (column == 1) {
						orig = originalCaptions.get(olapObj);
						// The entry is removed first and put back below only if the cell still
						// differs, so repainting keeps the changed maps in step with what is
						// displayed.
						changedCaptions.remove(olapObj);
					} else {
						orig = originalDesc.get(olapObj);
						changedDesc.remove(olapObj);
					}

					// The tooltip is reset on each call because one renderer component paints many
					// cells.
					setToolTipText("");
					// This is the same test as captionsHaveChanged but uses the raw cell value; a
					// changed cell is shown bold, with the original as its tooltip when that
					// original is not blank.
					if (orig != null && !orig.equals(value)
						|| orig == null && value != null) {
						Font font = getFont();
						setFont(font.deriveFont(Font.BOLD));
						if (orig instanceof String && !Utilities.isBlank((String) orig)) {
							setToolTipText((String) orig);
						}
						
						// Record the changed value
						if (column == 1) {
							changedCaptions.put(olapObj, value);
						} else {
							changedDesc.put(olapObj, value);
						}
					}
				}
			}
			return this;
		}
	}

	/**
	 * When an edit is cancelled, the structure renderer is put back if the tree's renderer has
	 * been replaced.
	 */
	public void editingCanceled(ChangeEvent e) {
		TreeCellRenderer renderer = treeTable.getTreeCellRenderer();
		if (!(renderer instanceof StructureTreeCellRenderer)) {
			treeTable.setTreeCellRenderer(structureRenderer);
		}

	}

	/**
	 * Same restore when an edit is committed.
	 */
	public void editingStopped(ChangeEvent e) {
		TreeCellRenderer renderer = treeTable.getTreeCellRenderer();
		if (!(renderer instanceof StructureTreeCellRenderer)) {
			treeTable.setTreeCellRenderer(structureRenderer);
		}

	}
	
	/**
	 * TreeTable that keeps a manually dragged column width as that column's preferred width when
	 * auto-resize is off, so later layout passes keep the width the user set.
	 */
	class MyTree extends TreeTable {
		private static final long serialVersionUID = 1L;
		
		public MyTree(TreeTableModel treeTableModel) {
			super(treeTableModel);
		}

	    public void columnMarginChanged(ChangeEvent e) {
	    	if (getTableHeader() != null) {
		        TableColumn resizingColumn =getTableHeader().getResizingColumn();
	
		        // Keep the preferred width of a manually resized column
		        if (resizingColumn != null && autoResizeMode == AUTO_RESIZE_OFF) {
		            resizingColumn.setPreferredWidth(resizingColumn.getWidth());
		        }
	    	}
	        // Resizing and repainting happen whether or not a table header exists.
	        resizeAndRepaint();
	    }
	    
	}
	

}
