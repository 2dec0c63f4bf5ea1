/*
 * Builds a form for creating or editing one member property tied to a single level, with a column
 * chooser, name, format, caption and notes fields, and a dual list that picks which hierarchies
 * the property belongs to. The host first calls doDataExchange(false), which runs initialize once
 * to fill the column list and the two hierarchy lists. In modify mode the fields come from the
 * property; in add mode, choosing a column copies its description, format and name into the
 * fields. validateData then writes name, level, column and hierarchies into the property and
 * verifies them, undoing the column and hierarchy changes on failure. doDataExchange(true) writes
 * format, caption and notes.
 */
package com.ralnoro.olapadmin.designer.visuals;

import com.ralnoro.olapadmin.designer.model.DimensionSet;
import com.ralnoro.olapadmin.designer.model.ModelUtilities;
import com.ralnoro.olapadmin.designer.model.OLAPColumn;
import com.ralnoro.olapadmin.designer.model.OLAPCube;
import com.ralnoro.olapadmin.designer.model.OLAPException;
import com.ralnoro.olapadmin.designer.model.OLAPHierarchy;
import com.ralnoro.olapadmin.designer.model.OLAPLevel;
import com.ralnoro.olapadmin.designer.model.OLAPList;
import com.ralnoro.olapadmin.designer.model.OLAPMemberProperty;
import com.ralnoro.olapadmin.designer.model.OLAPSharedDimension;
import com.ralnoro.olapadmin.designer.model.TableSet;
import com.ralnoro.olapadmin.utilities.ExceptionHandler;
import com.ralnoro.olapadmin.utilities.Utilities;
import com.ralnoro.swing.visuals.dualselector.DualListSelector;
import com.ralnoro.workspace.WAComboBox;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WATextArea;
import com.ralnoro.workspace.WATextField;
import com.ralnoro.workspace.WAdminResource;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.border.TitledBorder;

/**
 * Member properties panel which allows user to add new member property
 * and modify the existing member property.
 * 
 */
public class CubeMemberPropertiesAddPanel extends WAPanel {
    private static final long serialVersionUID = 1L;
    /** The default resource bundle for this class. */
    protected static WAdminResource bundle = new WAdminResource(CubeMemberPropertiesAddPanel.class);

    /**
     * Shows the level's text form; initialize disables it so the level cannot be changed from this
     * panel.
     */
    protected WATextField inp_level;
    /**
     * Holds the candidate columns plus a trailing single-space entry; in modify mode it is set to
     * the property's current column and disabled.
     */
    protected WAComboBox inp_property;

    protected JLabel label_level;
    protected JLabel label_property;
    
    protected WATextField inp_caption;

    protected JLabel label_name;
    protected WATextField inp_format;
    protected JLabel label_format;
    protected WATextField inp_name;

    protected WATextArea inp_description;

    protected JLabel label_caption;
    protected JLabel label_description;

    protected int availableSize;
    protected TitledBorder titledBorder1;
    /**
     * Null when the panel is built for a shared dimension; initialize and doDataExchange read it
     * only when isShared is false.
     */
    protected OLAPCube cubeModel;
    /**
     * Set at the end of initialize so that repeated doDataExchange(false) calls fill the lists
     * only once; the hierarchy models append with addElement, so a second fill would duplicate
     * every entry.
     */
    protected boolean initialized;
    /**
     * The property being added or edited; a blank name means add mode, any other name means modify
     * mode.
     */
    protected OLAPMemberProperty olapProperty;
    protected DualListSelector selector = new DualListSelector();
    /**
     * Hierarchies the property will belong to; validateData copies this list into the property.
     */
    protected DefaultListModel selectedmodel = new DefaultListModel();
    /**
     * Hierarchies left out of the property; filled only in modify mode, because add mode starts
     * with every hierarchy selected.
     */
    protected DefaultListModel availablemodel = new DefaultListModel();
    /**
     * All hierarchies the dual list may offer; initialize splits them between the two list models.
     */
    protected List hierarchyList;
    /**
     * starSchemaColumns comes from the caller and feeds the column list when starSchemaflag is
     * set; otherwise AvailableColumns holds the load table's columns.
     */
    protected List starSchemaColumns, AvailableColumns;
    protected propertyListener inputPropertyListener;
    protected JScrollPane DataScrollNotes;
    /**
     * starSchemaflag is true for the two constructors that take star schema columns; modifyflag
     * becomes true in initialize when an existing property is opened, and it stops the listener
     * from overwriting that property's fields.
     */
    protected boolean starSchemaflag, modifyflag;
    protected TableSet tableSet;
    protected DimensionSet dimensionSet;
    /**
     * The property's hierarchies as they were when the panel opened; validateData uses this to
     * restore the list after a failed check. It stays empty in add mode.
     */
    protected List backUpHierarchies;
    protected OLAPLevel level;
    private OLAPSharedDimension sharedDim;
    /**
     * True only for the shared dimension constructor; it switches the table and dimension sets to
     * sharedDim and skips the cube type check.
     */
    private boolean isShared;

    /**
     * Initializes the new instance of the CubeMemberPropertiesAddPanel class.
     */
    public CubeMemberPropertiesAddPanel(OLAPCube CM, OLAPMemberProperty inolapProperty, List inHierarchyList, OLAPLevel inputLevel) {
        // Builds the widgets only; no data is loaded until doDataExchange(false) calls initialize.
        // The column list comes from the cube's load table.
        this.cubeModel = CM;
        this.olapProperty = inolapProperty;
        this.hierarchyList = inHierarchyList;
        this.level = inputLevel;
        setLayout(new GridBagLayout());
        _layoutWidgets();
    }

    /**
     * Same as the first constructor, except that the column list comes from inStarSchemaColumns
     * instead of the load table.
     */
    public CubeMemberPropertiesAddPanel(OLAPCube CM, OLAPMemberProperty inolapProperty, List inHierarchyList, List inStarSchemaColumns, OLAPLevel inputLevel) {
        this.cubeModel = CM;
        this.olapProperty = inolapProperty;
        this.hierarchyList = inHierarchyList;
        this.starSchemaColumns = inStarSchemaColumns;
        this.starSchemaflag = true;
        this.level = inputLevel;
        setLayout(new GridBagLayout());
        _layoutWidgets();
    }
    
    /**
     * For a shared dimension: cubeModel stays null, and the table and dimension sets are read from
     * inOLAPDim.
     */
    public CubeMemberPropertiesAddPanel(OLAPSharedDimension inOLAPDim, OLAPMemberProperty inolapProperty, List inHierarchyList, List inStarSchemaColumns, OLAPLevel inputLevel) {
        this.sharedDim = inOLAPDim;
        this.olapProperty = inolapProperty;
        this.hierarchyList = inHierarchyList;
        this.starSchemaColumns = inStarSchemaColumns;
        this.starSchemaflag = true;
        this.level = inputLevel;
        this.isShared = true;
        setLayout(new GridBagLayout());
        _layoutWidgets();
    }

    /**
     * Fills the column and hierarchy widgets from the model and decides between add and modify
     * mode; it needs the widgets that the constructor has already built.
     */
    protected void initialize() {
        if(!isShared){
            tableSet = cubeModel.getTableSet();
            dimensionSet = cubeModel.getDimensionSet();
        }else {
            tableSet = sharedDim.getTableSet();
            dimensionSet = sharedDim.getDimensionSet();
        }
        backUpHierarchies = new ArrayList();
        try {
            // Clears the combo first, so it holds only this call's columns plus the blank entry.
            inp_property.removeAllItems();
            if (!starSchemaflag) {
                AvailableColumns = tableSet.getLoadTable().getColumns();
                for (int i = 0; i < AvailableColumns.size(); i++) {
                    inp_property.addItem(AvailableColumns.get(i));
                }
            } else {
                int size = starSchemaColumns.size();
                for (int i = 0; i < size; i++) {
                    inp_property.addItem(starSchemaColumns.get(i));
                }
            }
        } catch (OLAPException OLAPError) {
            ExceptionHandler.handleException(OLAPError);
        }
        // A single-space entry appended last; validateData does not apply it as a column, because
        // it is not an OLAPColumn.
        inp_property.addItem(" ");
        inputPropertyListener = new propertyListener();
        inp_level.setText(level.toString());
        inp_level.setEnabled(false);
        // The listener is attached only after the combo is filled, so the selection changes caused
        // by addItem do not trigger the autofill.
        inp_property.addActionListener(inputPropertyListener);
        if (!ModelUtilities.isBlank(olapProperty.getName())) {
            modifyflag = true;
            List hierarchies = null;
            try {
                hierarchies = olapProperty.getHierarchies();
            } catch (OLAPException OLAPError) {
                ExceptionHandler.handleException(OLAPError);
            }
            // Each hierarchy goes to the selected list if the property already uses it, otherwise
            // to the available list. For example, hierarchies [A,B,C] with property hierarchies
            // [B] give selected [B], available [A,C] and backup [B].
            for (int i = 0; i < hierarchyList.size(); i++) {
                OLAPHierarchy HM = (OLAPHierarchy) hierarchyList.get(i);
                if (hierarchies.contains(HM)) {
                    selectedmodel.addElement(HM);
                    backUpHierarchies.add(HM);
                } else {
                    availablemodel.addElement(HM);
                }
            }
            // The column of an existing property cannot be changed here.
            inp_property.setEnabled(false);
            inp_name.setText(olapProperty.getName());
            try {
                /*
                 * if this property is a spatial id and level is a map level
                 * then disable the controls.
                 */         
                if(olapProperty.getName().equalsIgnoreCase("SAS_SPATIAL_ID")){
                    OLAPColumn levelLayer = olapProperty.getAssociatedLevel().getMapLayer();
                    if(levelLayer != null){
                        inp_name.setEnabled(false);
                        selector.setEnabled(false);
                    }
                }
                // modifyflag is already true at this point, so the selection event this fires does
                // not overwrite the name, caption and format with the column's values.
                inp_property.setSelectedItem(olapProperty.getColumn());
            } catch (OLAPException OLAPError) {
                ExceptionHandler.handleException(OLAPError);
            }
            inp_format.setText(olapProperty.getSASFormat());
            inp_caption.setText(olapProperty.getDesc());
            try {
                inp_description.setText(olapProperty.getNotes());
            } catch (OLAPException OLAPError) {
                ExceptionHandler.handleException(OLAPError);
            }

        } else {
            // Add mode: every hierarchy starts selected and the available list stays empty.
            for (int i = 0; i < hierarchyList.size(); i++)
                selectedmodel.addElement(hierarchyList.get(i));
        }
        VisualUtilities.setDualSelectorTextAndMnemonic(selector, 
                bundle.getString("CubeDesigner.DualListbox.leftlistbox.txt"),
                bundle.getString("CubeDesigner.DualListbox.rightlistbox.txt"));
        selector.setTargetControlsVisible(false);
        selector.setTransferAllControlsVisible(true);
        selector.setDragAndDropEnabled(false);
        initialized = true;
    }

    /**
     * With saveToModel false, loads the widgets (on the first call only) and disables the format
     * field for a non-shared cube of type HOLAP. With true, writes format, caption and notes into
     * the property; name, column and hierarchies are written by validateData instead. It returns
     * true in both cases.
     */
    public boolean doDataExchange(boolean saveToModel) {
        if (!saveToModel) {
            if (!initialized)
                initialize();
                // Only the initialize call is guarded by the flag, so this type check runs on
                // every load call.
                if (!isShared) {
                    String checkCube = cubeModel.getType();
                    if (checkCube.equals("HOLAP")) {
                        inp_format.setEnabled(false);
                    }
                }
        } else {
            // The format is written even when the field is empty, replacing the old value.
            olapProperty.setSASFormat(inp_format.getText());
            String caption = inp_caption.getText();
            // Caption and notes are written only when non-blank, so clearing either field leaves
            // the property's previous text in place.
            if ((caption != null && !ModelUtilities.isBlank(caption)))
                olapProperty.setDesc(caption);
            String notesString = inp_description.getText();
            if (!ModelUtilities.isBlank(notesString))
                olapProperty.setNotes(notesString);
        }
        return true;
    }

    /**
     * Writes name, level and column into the property and verifies each one, then makes the
     * property's hierarchy list match selectedmodel and verifies that too. Returns true on
     * success; otherwise it returns the result of ExceptionHandler.handleException.
     */
    public boolean validateData() {
        String backUpName = null;
        OLAPColumn backUpColumn = null;
        OLAPList hierarchyList;
        try {
            backUpName = olapProperty.getName();
            // The name is set on the property before verifyName, which takes no argument and
            // checks the property's own state; the level is handled the same way.
            olapProperty.setName(inp_name.getText());
            olapProperty.verifyName();
            olapProperty.setAssociatedLevel(level);
            olapProperty.verifyAssociatedLevel();           
            // Saved before the selected column is applied, so the catch below can restore it if
            // verifyColumn rejects the new column.
            backUpColumn = olapProperty.getColumn();
            int isPropertySelected = inp_property.getSelectedIndex();
            // The blank entry is not applied, so selecting it keeps whatever column the
            // property already had. verifyColumn then checks that column.
            if (isPropertySelected >= 0 && inp_property.getSelectedItem() instanceof OLAPColumn) {
                OLAPColumn checkingProperty = (OLAPColumn) inp_property.getSelectedItem();
                olapProperty.setColumn(checkingProperty);
            }
            olapProperty.verifyColumn();
            hierarchyList = null;
        } catch (OLAPException oError) {
            olapProperty.setColumn(backUpColumn);
            return ExceptionHandler.handleException(oError);
        }
        try {
            // Brings the returned list in line with selectedmodel: first it drops hierarchies that
            // are no longer selected, then it appends newly selected ones.
            hierarchyList = olapProperty.getHierarchies();
            // Walks backwards so that removing an entry does not shift the entries still to be
            // visited. For example, list [A,B,C] with selected [B,D]: C and then A are removed,
            // giving [B], and the next loop appends D, giving [B,D].
            for (int i = hierarchyList.size() - 1; i >= 0; i--) {
                OLAPHierarchy hierarchy = (OLAPHierarchy) hierarchyList.get(i);
                if (!selectedmodel.contains(hierarchy))
                    hierarchyList.remove(hierarchy);
            }
            for (int i = 0; i < selectedmodel.size(); i++) {
                OLAPHierarchy hierarchy = (OLAPHierarchy) selectedmodel.elementAt(i);
                if (!hierarchyList.contains(hierarchy))
                    hierarchyList.add(hierarchy);
            }
            olapProperty.verifyHierarchies();
            olapProperty.verifyUniqueOLAPMemberProperty();
        } catch (OLAPException OLAPError) {
            // Restores the list to the hierarchies the property had when the panel opened; in add
            // mode backUpHierarchies is empty, so the list ends up empty.
            hierarchyList.clear();
            int size = backUpHierarchies.size();
            for (int i = 0; i < size; i++) {
                hierarchyList.add(backUpHierarchies.get(i));
            }
            return (ExceptionHandler.handleException(OLAPError));
        }
        return true;
    }

    /**
     * In add mode, choosing a non-blank column copies its description, SAS format and SAS column
     * name into the caption, format and name fields, replacing anything typed there. In modify
     * mode it changes nothing.
     */
    public class propertyListener implements ActionListener {
        public void actionPerformed(ActionEvent event) {
            String returnColumn = inp_property.getSelectedItem().toString();
            if (!modifyflag & !Utilities.isBlank(returnColumn)) {
                OLAPColumn CP = (OLAPColumn) inp_property.getSelectedItem();
                if (CP != null) {
                    inp_caption.setText(CP.getDescription());
                    inp_format.setText(CP.getSASFormat());
                    inp_name.setText(CP.getSASColumnName());
                }
            }
        }
    }

    /**
     * Creates the widgets empty and places them in a two-column grid: labels in column 0 and
     * fields in column 1 for rows 0 to 5, with the hierarchy selector in row 6 spanning both
     * columns. initialize fills the widgets later.
     */
    private void _layoutWidgets() {
        setLayout(new GridBagLayout());
        // -------------------------
        // inp_level
        // -------------------------
        inp_level = new WATextField();
        inp_level.setName("MemberPropertyLevel");
        inp_level.setToolTipText(bundle.getString("CubeDesigner.MemberProperty.Level.ToolTip.txt"));
        inp_level.setPreferredSize(new Dimension(40, 20));
        // -------------------------
        // inp_property
        // -------------------------
        inp_property = new WAComboBox(true);
        inp_property.setName("MemberPropertyProperty");
        inp_property.setToolTipText(bundle.getString("CubeDesigner.MemberProperty.Property.ToolTip.txt"));
        inp_property.setPreferredSize(new Dimension(40, 20));
        // -------------------------
        // label_level
        // -------------------------
        label_level = new JLabel();
        VisualUtilities.setLabelTextAndMnemonic(label_level, 
                bundle.getString("Common.Levelwithcolon.txt"));
        label_level.setName("MemberPropertyLevelLabel");
        label_level.setLabelFor(inp_level);
        // -------------------------
        // label_property
        // -------------------------
        label_property = new JLabel();
        VisualUtilities.setLabelTextAndMnemonic(label_property, 
                bundle.getString("Common.Properties.txt"));
        label_property.setLabelFor(inp_property);
        label_property.setName("MemberPropertyPropertyLabel");
        // -------------------------
        // inp_caption
        // -------------------------
        inp_caption = new WATextField(30);
        inp_caption.setName("MemberPropertyCaption");
        inp_caption.setToolTipText(bundle.getString("CubeDesigner.MemberProperty.Caption.ToolTip.txt"));
        inp_caption.setPreferredSize(new Dimension(40, 20));
        // -------------------------
        // inp_description
        // -------------------------
        inp_description = new WATextArea(2, 1);
        inp_description.setName("MemberPropertyDescription");
        inp_description.setToolTipText(bundle.getString("CubeDesigner.MemberProperty.Description.ToolTip.txt"));
        inp_description.setLineWrap(true);
        inp_description.setWrapStyleWord(true);
        // The notes area is added through this scroll pane rather than directly, so long notes
        // scroll within the two-row area.
        DataScrollNotes = new JScrollPane(inp_description);
        DataScrollNotes.setName("MemberPropertyNotes");
        DataScrollNotes.setToolTipText(bundle.getString("CubeDesigner.MemberProperty.Description.ToolTip.txt"));
        // -------------------------
        // label_caption
        // -------------------------
        label_caption = new JLabel();
        label_caption.setName("MemberPropertyCaptionLabel");
        VisualUtilities.setLabelTextAndMnemonic(label_caption,
                bundle.getString("CubeDesigner.MemberProperty.Caption.Label.txt"));
        label_caption.setLabelFor(inp_caption);

        label_description = new JLabel(bundle.getString("Common.Notes.txt"));
        label_description.setLabelFor(inp_description);
        VisualUtilities.setLabelTextAndMnemonic(label_description,
                bundle.getString("Common.Notes.txt"));
        label_description.setLabelFor(inp_description);
        label_description.setName("MemberPropertyDescriptionLabel");
        // -------------------------
        // label_name
        // -------------------------
        label_name = new JLabel();
        VisualUtilities.setLabelTextAndMnemonic(label_name, 
                bundle.getString("DimDesigner.General.dimname.txt"));
        label_name.setName("MemberPropertyNameLabel");
        // -------------------------
        // inp_name
        // -------------------------
        inp_name = new WATextField(30);
        inp_name.setToolTipText(bundle.getString("CubeDesigner.MemberProperty.Name.ToolTip.txt"));
        inp_name.setName("MemberPropertyName");
        inp_name.setPreferredSize(new Dimension(40, 20));
        label_name.setLabelFor(inp_name);
        // -------------------------
        // label_format
        // -------------------------
        label_format = new JLabel();
        VisualUtilities.setLabelTextAndMnemonic(label_format,
                bundle.getString("CubeDesigner.MemberProperty.Format.txt"));
        label_format.setName("MemberPropertyFormatLabel");
        // -------------------------
        // inp_format
        // -------------------------
        inp_format = new WATextField(30);
        inp_format.setToolTipText(bundle.getString("CubeDesigner.MemberProperty.Format.ToolTip.txt"));
        inp_format.setName("MemberPropertyFormat");
        inp_format.setPreferredSize(new Dimension(40, 20));
        label_format.setLabelFor(inp_format);

        // -------------------------
        // CubeMemberPropertiesAddPanel
        // -------------------------
        // -------------------------
        // label_level
        // -------------------------
        add(label_level, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(15, 0, 5, 10), 0, 0));
        // -------------------------
        // inp_level
        // -------------------------
        add(inp_level, new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(15, 0, 5, 100), 0, 0));

        // -------------------------
        // label_property
        // -------------------------
        add(label_property, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(15, 0, 5, 10), 0, 0));
        // The level, property, name and format fields keep a right inset of 100, so they end well
        // short of the caption and notes fields, which use 10.
        add(inp_property, new GridBagConstraints(1, 1, 1, 1, 1.0, 1.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(15, 0, 5, 100), 0, 0));
        // -------------------------
        // label_name
        // -------------------------
        add(label_name, new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(15, 0, 5, 10), 0, 0));
        // -------------------------
        // inp_name
        // -------------------------
        add(inp_name, new GridBagConstraints(1, 2, 1, 1, 1.0, 1.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(15, 0, 5, 100), 0, 0));

        // -------------------------
        // label_format
        // -------------------------
        add(label_format, new GridBagConstraints(0, 3, 1, 1, 1.0, 1.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(15, 0, 5, 10), 0, 0));
        // -------------------------
        // inp_format
        // -------------------------
        add(inp_format, new GridBagConstraints(1, 3, 1, 1, 1.0, 1.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(15, 0, 5, 100), 0, 0));

        // -------------------------
        // label_caption
        // -------------------------
        add(label_caption, new GridBagConstraints(0, 4, 1, 1, 1.0, 1.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(15, 0, 5, 10), 0, 0));
        // -------------------------
        // inp_caption
        // -------------------------
        add(inp_caption, new GridBagConstraints(1, 4, 1, 1, 1.0, 1.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(15, 0, 5, 10), 0, 0));

        // -------------------------
        // label_description
        // -------------------------
        add(label_description, new GridBagConstraints(0, 5, 1, 1, 1.0, 1.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(15, 0, 5, 10), 0, 0));
        // -------------------------
        // DataScrollNotes
        // -------------------------
        add(DataScrollNotes, new GridBagConstraints(1, 5, 1, 1, 1.0, 1.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(15, 0, 5, 10), 0, 0));
        // -------------------------
        // selector
        // -------------------------
        selector.setPreferredSize(new Dimension(150, 125));
        selector.setName("MemberPropertyHierarchyListBox");
        selector.setToolTipText(bundle.getString("CubeDesigner.MemberProperty.Hierarchy.ToolTip.txt"));
        // Binding the selector to the two models here means the elements that initialize adds
        // later appear in its lists, and validateData reads the user's final choice from
        // selectedmodel.
        selector.setTargetModel(selectedmodel);
        selector.setModel(availablemodel);
        // Row 6, two columns wide and two rows tall, filling in both directions.
        add(selector, new GridBagConstraints(0, 6, 2, 2, 1.0, 1.0,
                GridBagConstraints.WEST, GridBagConstraints.BOTH,
                new Insets(15, 0, 5, 10), 0, 0));
    }
}
