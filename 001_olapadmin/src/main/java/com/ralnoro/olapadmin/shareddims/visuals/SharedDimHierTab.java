/*
 * Shows and edits the hierarchies of a shared dimension as one wizard tab: a tree whose top nodes
 * are hierarchies, with their levels below and each level's member properties as leaves, plus a
 * combo box that picks the dimension's default hierarchy. The wizard calls doDataExchange to load
 * the tab; the first load builds everything through initialize, and later loads rebuild the tree
 * when the LEVELSCHANGED wizard flag is set. validateData checks and adjusts the model when the
 * wizard validates the tab. Button listeners open detail dialogs, change the model, then patch the
 * tree and combo box, detaching the combo and tree-selection listeners while they do so. Nodes are
 * found again by matching model objects among direct children through findNode.
 */
package com.ralnoro.olapadmin.shareddims.visuals;

import com.ralnoro.olapadmin.designer.model.AbstractOLAPModel;
import com.ralnoro.olapadmin.designer.model.OLAPColumn;
import com.ralnoro.olapadmin.designer.model.OLAPException;
import com.ralnoro.olapadmin.designer.model.OLAPHierarchy;
import com.ralnoro.olapadmin.designer.model.OLAPLevel;
import com.ralnoro.olapadmin.designer.model.OLAPList;
import com.ralnoro.olapadmin.designer.model.OLAPMemberProperty;
import com.ralnoro.olapadmin.designer.model.OLAPMemberPropertySet;
import com.ralnoro.olapadmin.designer.model.OLAPSharedDimension;
import com.ralnoro.olapadmin.designer.model.SharedDimensionTable;
import com.ralnoro.olapadmin.designer.visuals.CubeMemberPropertiesAddDialog;
import com.ralnoro.olapadmin.designer.visuals.VisualUtilities;
import com.ralnoro.olapadmin.utilities.ExceptionHandler;
import com.ralnoro.olapadmin.utilities.Utilities;
import com.ralnoro.olapadmin.utilities.studio.CubeButtons;
import com.ralnoro.olapadmin.utilities.studio.StructureTreeCellRenderer;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAComboBox;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsDescriptionWizardTab;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * The fields below are shared by initialize, doDataExchange and the nested listener classes, which
 * read and change them directly or through SharedDimHierTab.this.
 */
public class SharedDimHierTab extends WsDescriptionWizardTab {

   private static final long serialVersionUID = 1L;
   
   /**
    * Resource bundle for every label, tooltip, title and message text; getString looks up a key,
    * and formatString fills in a name such as the dimension or hierarchy name.
    */
   private static WAdminResource bundle = new WAdminResource(SharedDimHierTab.class); // Resources
   /**
    * The shared dimension being edited; every hierarchy, level and member property shown here is
    * read from it or created in it.
    */
   private OLAPSharedDimension dimensionModel;
   /**
    * Panel holding the action buttons; the button fields below are taken from it in
    * _layoutWidgets, with the apply and reset buttons relabelled for the map and member-property
    * actions.
    */
   private CubeButtons         buttons;
   private WAComboBox          defaultHierarchyBox;
   private DefaultTreeModel          treeModel;
   private JTree               tree;
   private JButton             addButton;
   private JButton             deleteButton;
   private JButton             modifyButton;
   private JButton             memberPropertyButton;
   private JButton             mapButton;
   /**
    * The dimension's hierarchy list as last fetched; the combo box is filled from it in model
    * order, while the tree is built from the sorted copy in sortedHierarchy.
    */
   private OLAPList            availableHiers;
   /**
    * Set at the end of initialize so later doDataExchange calls take the rebuild path instead; it
    * stays false if initialize ends in an OLAPException.
    */
   private boolean             initialized;
   private StructureTreeCellRenderer renderer;
   /**
    * Placeholder item put in the combo box when there are no hierarchies; DefaultBoxActionListener
    * tests for it with !=, so it must be this same String instance.
    */
   private String blank;
   private HierarchySelectionListener hierarchySelectionListener;
   private DefaultBoxActionListener   defaultActionListener;
   /**
    * Hierarchy the tab treats as the dimension's default; initialize and the combo listener pass
    * it to dimensionModel.setDefault, and it is reselected in the combo box whenever the box's
    * items are reloaded.
    */
   private OLAPHierarchy              currentDefaultHierarchy;
   /**
    * The wizard dialog holding this tab, taken from getTopLevelAncestor in initialize; it is null
    * until then.
    */
   private SharedDimDesigner parent;
   /**
    * Invisible root node of treeModel; its direct children are the hierarchy nodes.
    */
   private OLAPObjectNode root;
   /**
    * Scratch lists reused to sort hierarchies and each level's member properties before their
    * nodes are built; they are cleared before each use, so their contents matter only inside one
    * build loop.
    */
   private List sortedHierarchy;
   private List sortedMemberProperty;

    /**
     * Only lays out the widgets; listeners and data are wired later in initialize, which needs the
     * tab to be inside its wizard dialog, so no model data is read here.
     */
    public SharedDimHierTab(OLAPSharedDimension indimension) {
        dimensionModel = indimension;
        setHelpProduct("olapadmin");
        setHelpTopic("shared_dim_hierarchy");
        this.setLayout(new GridBagLayout());
        _layoutWidgets();
    }

    /**
     * Called by the wizard; work happens only when loading the tab (bSaveToModel false), and the
     * method returns true in both directions. On every load the map button is enabled just for
     * dimensions of type GEO.
     */
    public boolean doDataExchange(boolean bSaveToModel) {
        if (!bSaveToModel) {
            String typeOfDim = dimensionModel.getType ();
            if (!typeOfDim.equals("GEO"))
                mapButton.setEnabled (false);
            else mapButton.setEnabled (true);          
           
        // The first load runs initialize; every later load rebuilds the tree and combo box from
        // the model only when the LEVELSCHANGED flag has been raised in the wizard data.
        if (!initialized) {
            initialize();
        } else {
            try{
             // The rebuild is guarded by the wizard's LEVELSCHANGED entry being the literal "1";
             // the entry is set back to "0" once the rebuild finishes, so the next load skips it
             // unless the flag is raised again.
             if (parent.getWizardData("LEVELSCHANGED") == "1"){
                  availableHiers = dimensionModel.getHierarchies();//update hierarchies 
                  // The selection listener is detached while nodes are torn down and rebuilt, so
                  // removing selected nodes does not run setButtonsState midway; setButtonsState
                  // is called once at the end and then the listener is reattached.
                  tree.removeTreeSelectionListener(hierarchySelectionListener);
                  int hierarchySize = availableHiers.size(); 
                  defaultHierarchyBox.removeAllItems();
                  // With no hierarchies left there is nothing to choose, so the combo box is
                  // disabled.
                  if (availableHiers.isEmpty())
                      defaultHierarchyBox.setEnabled(false);
                  sortedHierarchy.clear();
                  sortedHierarchy.addAll(availableHiers);
                  Collections.sort(sortedHierarchy);
    
                  // Rebuilds from scratch: hierarchies in sorted order, each with its levels in
                  // the hierarchy's own level order, and under each level all of its member
                  // properties sorted. Properties are not filtered by hierarchy here, unlike in
                  // the add and modify listeners.
                  root.removeAllChildren();
                  for (int i=0; i < hierarchySize; i++){
                      OLAPHierarchy hierarchy =(OLAPHierarchy) sortedHierarchy.get(i);
                      OLAPObjectNode hierarchyNode = new OLAPObjectNode(hierarchy);
                      root.add(hierarchyNode);
                      OLAPList levels = hierarchy.getLevels();
                      for (int k = 0; k < levels.size(); k++){
                          OLAPLevel level = (OLAPLevel)levels.get(k);
                          OLAPObjectNode levelNode = new OLAPObjectNode(level);
                          hierarchyNode.add(levelNode);
                          levelNode.setParent(hierarchyNode);
                          OLAPList	memberProperties = level.getOLAPProperties();
                          sortedMemberProperty.clear();
                          sortedMemberProperty.addAll(memberProperties);
                          Collections.sort(sortedMemberProperty);
                          // The size comes from the unsorted list, which has the same length as
                          // the sorted copy because that copy was filled from it with addAll.
                          int sizeMP = memberProperties.size();
                          for (int t = 0; t < sizeMP; t++){
                             OLAPMemberProperty member =(OLAPMemberProperty)sortedMemberProperty.get(t);
                             OLAPObjectNode memberPropertyNode = new OLAPObjectNode(member);
                             memberPropertyNode.setAllowsChildren(false);
                             levelNode.add(memberPropertyNode);
                             memberPropertyNode.setParent(levelNode);
                          }
                      }
                  }
                  // The nodes were changed directly rather than through treeModel's insert and
                  // remove methods, so reload makes the JTree rebuild its view from the root.
                  treeModel.reload();
                  // Only the first hierarchy's subtree is expanded, down through all its levels;
                  // the other hierarchies stay collapsed.
                  int count = treeModel.getChildCount(root);
                  if (count > 0){
                     OLAPObjectNode firstNode = (OLAPObjectNode)treeModel.getChild(root, 0);
                     if (firstNode != null)
                         expandAll(tree, new TreePath(firstNode.getPath()));
                  }
                  // addItems takes the unsorted model list, so the combo order can differ from the
                  // tree's sorted order.
                  defaultHierarchyBox.addItems (availableHiers);
                  // With an empty tree there is no default left to select, so the remembered
                  // default is cleared.
                  if (count < 1)
                      currentDefaultHierarchy = null;
                  if (currentDefaultHierarchy != null)
                      defaultHierarchyBox.setSelectedItem(currentDefaultHierarchy);
                  setButtonsState();
                  tree.addTreeSelectionListener(hierarchySelectionListener);  
                 
                 parent.addWizardData("LEVELSCHANGED", "0");
               }                
            }catch (OLAPException e) {
                // Model errors during the rebuild go to the shared handler, and the method still
                // returns true to the wizard.
                ExceptionHandler.handleException(e);
            }            
        }
      }
      return true;
    }

    /**
     * One-time setup on first load: wires the listeners, creates a default hierarchy when the
     * dimension has none, fills the tree and combo box, and sets initialized. It casts the
     * top-level ancestor to SharedDimDesigner, so the tab must already sit inside that dialog.
     */
    protected void initialize() {
        try{
            parent = (SharedDimDesigner )this.getTopLevelAncestor();
            // This local shadows the parent field for the rest of the method; both refer to the
            // same top-level dialog, seen here as a WAWizardDialog for the wizard-data calls.
            WAWizardDialog parent = (WAWizardDialog) getTopLevelAncestor();
            String dimensionName = (String)parent.getWizardData ("DIMENSIONNAME");
            setDescription (bundle.formatString ("SharedDimDesigner.Hierarchy.instruct.fmt", dimensionName));
            blank = "               ";
            sortedHierarchy =  new ArrayList();
            sortedMemberProperty =  new ArrayList();
         
            // The tree and button listeners are attached once here rather than in _layoutWidgets.
            // The combo listener is created now but attached only after the box has been filled,
            // so filling it does not change the default.
            hierarchySelectionListener = new HierarchySelectionListener ();
            tree.addTreeSelectionListener(hierarchySelectionListener);
            
            defaultActionListener = new DefaultBoxActionListener();
    
            addButton.addActionListener (new AddButtonListener());
            addButton.setToolTipText (bundle.getString("CubeDesigner.Hierarchy.AddTip.txt"));
            modifyButton.addActionListener (new ModifyButtonlistener());
            deleteButton.addActionListener (new DeleteButtonListener());
            memberPropertyButton.addActionListener (new MemberPropertyButtonlistener());
            mapButton.addActionListener (new MapButtonListener());
            
            // Nothing is selected yet, so modify, delete and member property start disabled.
            modifyButton.setEnabled(false);
            deleteButton.setEnabled(false);
            memberPropertyButton.setEnabled(false);
    
          
            availableHiers = dimensionModel.getHierarchies();
            // A dimension with no hierarchies gets one built from its levels: the order stored
            // under ORDEROFLEVELS in the wizard data when present, else the model's level list. It
            // takes the dimension's name as name and description, an all-member label formatted
            // from that name, and becomes the model's default.
            if (availableHiers.size () < 1){//create default hierarchy
                OLAPHierarchy defaultHierarchy = null;
                try{
                    defaultHierarchy = dimensionModel.createOLAPHierarchy();
                    List listOfLevels = (List)parent.getWizardData("ORDEROFLEVELS");
                    OLAPList listOfHierarchyLevels = defaultHierarchy.getLevels();
                    if (listOfLevels == null){
                        listOfLevels = dimensionModel.getLevels();
                    }
                    int size = listOfLevels.size();
                    for (int i=0; i < size; i++) 
                       listOfHierarchyLevels.add(listOfLevels.get(i));
                    // Checked after all levels have been added; if any step throws, the catch
                    // deletes the half-made hierarchy before reporting the error, so no partial
                    // default stays in the model.
                    defaultHierarchy.verifyMaximumLevelsPerDefaultHierarchy ();
                    defaultHierarchy.setName (dimensionName);
                    defaultHierarchy.setDesc (dimensionName);
                    defaultHierarchy.setAllMember (bundle.formatString ("SharedDimDesigner.AllMember.fmt", dimensionName));
                    dimensionModel.setDefault (defaultHierarchy);
                }catch (OLAPException OLAPError){
                    try{
                        if (defaultHierarchy != null)
                           defaultHierarchy.delete ();
                    }catch (OLAPException OError){
                        ExceptionHandler.handleException(OError);
                    }
                    ExceptionHandler.handleException(OLAPError);
                }
            }
            // The root is the placeholder node created in _layoutWidgets; hierarchy nodes are
            // added under it.
            root = (OLAPObjectNode)treeModel.getRoot();
            defaultHierarchyBox.removeAllItems();
            if (availableHiers.isEmpty())
                defaultHierarchyBox.setEnabled(false);

            int sizeOfHierarchies = availableHiers.size();

            // The first hierarchy in model order becomes the remembered default and is set as the
            // model's default, replacing whatever default the model held before.
            if (sizeOfHierarchies > 0){
                currentDefaultHierarchy = (OLAPHierarchy)availableHiers.get(0);
                dimensionModel.setDefault(currentDefaultHierarchy);
                // Same tree build as the rebuild in doDataExchange: sorted hierarchies, levels in
                // hierarchy order, each level's member properties sorted as leaves.
                sortedHierarchy.clear();
                sortedHierarchy.addAll(availableHiers);
                Collections.sort(sortedHierarchy);
          
                for (int i=0; i < sizeOfHierarchies; i++){
                    OLAPHierarchy hierarchy =(OLAPHierarchy) sortedHierarchy.get(i);
                    OLAPObjectNode hierarchyNode = new OLAPObjectNode(hierarchy);
                    root.add(hierarchyNode);
                    OLAPList levels = hierarchy.getLevels();
                    for (int k = 0; k < levels.size(); k++){
                        OLAPLevel level = (OLAPLevel)levels.get(k);
                        OLAPObjectNode levelNode = new OLAPObjectNode(level);
                        hierarchyNode.add(levelNode);
                        levelNode.setParent(hierarchyNode);
                        OLAPList memberProperties = level.getOLAPProperties();
                        sortedMemberProperty.clear();
                        sortedMemberProperty.addAll(memberProperties);
                        Collections.sort(sortedMemberProperty);
                        int sizeMP = memberProperties.size();
                        for (int t = 0; t < sizeMP; t++){
                           OLAPMemberProperty member =(OLAPMemberProperty)sortedMemberProperty.get(t);
                           OLAPObjectNode memberPropertyNode = new OLAPObjectNode(member);
                           levelNode.add(memberPropertyNode);
                           memberPropertyNode.setParent(levelNode);
                           memberPropertyNode.setAllowsChildren(false);
                        }     
                    }
    
                }
                treeModel.reload();
                int count = treeModel.getChildCount(root);
                if (count > 0){
                    OLAPObjectNode firstNode = (OLAPObjectNode)treeModel.getChild(root, 0);
                    if (firstNode != null)
                        expandAll(tree, new TreePath(firstNode.getPath()));
                }
                // Items and selection are set before the combo listener is attached, so filling
                // the box does not call setDefault.
                defaultHierarchyBox.addItems (availableHiers);
                if (currentDefaultHierarchy != null)
                    defaultHierarchyBox.setSelectedItem(currentDefaultHierarchy);
                defaultHierarchyBox.addActionListener(defaultActionListener);
            }
            else
                defaultHierarchyBox.addItem(blank);
            // Clears the LEVELSCHANGED flag because the tree now matches the model; this parent is
            // the local wizard dialog.
            parent.addWizardData("LEVELSCHANGED", "0");
            initialized = true;
        }catch (OLAPException e) {
              ExceptionHandler.handleException(e);
        }
    }

    /**
     * Builds the widgets only: the default-hierarchy row on top, the tree in a scroll pane filling
     * the rest, and the button column to its right. The tree starts with a hidden root holding a
     * single-space string.
     */
    public void _layoutWidgets() {

        JLabel defaultHierLabel = new JLabel ();
        defaultHierarchyBox = new WAComboBox();
        defaultHierarchyBox.setPreferredSize(new Dimension (75, 25));
        defaultHierarchyBox.setName("DefaultHierarchyDropDownBox");
        Utilities.setLabelTextAndMnemonic(defaultHierLabel,
                         bundle.getString("SharedDimDesigner.Hierarchy.default.control.label")) ;
        defaultHierLabel.setLabelFor (defaultHierarchyBox);
        defaultHierLabel.setName("DefaultHierarchyLabelField");
    
        JPanel defaultHierPanel = new JPanel ();
        defaultHierPanel.setLayout (new GridBagLayout());
        defaultHierPanel.add (defaultHierLabel, new GridBagConstraints(
                                                    0, 0, 1, 1, 0, 0,
                                                    GridBagConstraints.NORTHWEST, 
                                                    GridBagConstraints.NONE, 
                                                    new Insets(5, 5, 0, 5), 0,0));
        defaultHierPanel.add (defaultHierarchyBox, new GridBagConstraints(
                                                  1, 0, 1, 1, 1.0, 0,
                                                  GridBagConstraints.NORTHWEST, 
                                                  GridBagConstraints.HORIZONTAL, 
                                                  new Insets(0, 5, 0, 5), 0,0));
        buttons = new CubeButtons ();
        addButton = buttons.getAddButton();
        VisualUtilities.setButtonTextAndMnemonic
                                      (addButton, bundle.getString("Common.addHierarchy.txt"));
        modifyButton = buttons.getModifyButton();
        deleteButton = buttons.getDeleteButton();
        mapButton = buttons.getApplyButton ();
        VisualUtilities.setButtonTextAndMnemonic
                                      (mapButton, bundle.getString("SharedDimDesigner.GISMaps.control.label"));
        mapButton.setToolTipText (bundle.getString("SharedDimDesigner.GISMaps.action.label.tip"));
        memberPropertyButton = buttons.getResetButton();
        VisualUtilities.setButtonTextAndMnemonic(memberPropertyButton, 
            bundle.getString("SharedDimDesigner.Buttons.AddMemberProperty.control.label"));
        memberPropertyButton.setToolTipText(bundle.getString("SharedDimDesigner.Hierarchy.MemberPropertyButton.tip"));
        // The CubeButtons default button is not used by this tab and is taken off the panel.
        buttons.removeDefaultButton();

        // The root wraps a String, not a model object; OLAPObjectNode.toString handles both, and
        // findNode only inspects the root's children, never the root itself.
        treeModel = new DefaultTreeModel( new OLAPObjectNode(" "));
        tree = new JTree( treeModel);
        renderer = new StructureTreeCellRenderer();
        tree.addFocusListener(new TreeFocusListener());
        tree.setCellRenderer(renderer);
        tree.setRootVisible(false);

        JLabel labelListBox = new JLabel ();
        Utilities.setLabelTextAndMnemonic(labelListBox, 
          bundle.getString("SharedDimDesigner.Hierarchy.level.control.label"));
        labelListBox.setLabelFor(tree);

        addButton = buttons.getAddButton();

        JScrollPane topPanel = new JScrollPane(tree); //put the hierarchy tree into a scrollpane
        tree.setShowsRootHandles(true);
        topPanel.setPreferredSize(new Dimension(250, 200));


        JPanel hierarchyList = new JPanel ();
        hierarchyList.setLayout (new GridBagLayout());
        hierarchyList.add (labelListBox, new GridBagConstraints(
                                         0, 0, 1, 1, 0, 0,
                                         GridBagConstraints.NORTHWEST, 
                                         GridBagConstraints.NONE,
                                         new Insets(5, 5, 0, 5), 0,0));
        hierarchyList.add (topPanel, new GridBagConstraints(
                                     0, 1, 2, 2, 1.0, 1.0,
                                     GridBagConstraints.NORTHWEST, 
                                     GridBagConstraints.BOTH, 
                                     new Insets(5, 5, 0, 5), 0,0));
        // Outer layout: row 0 holds the default-hierarchy row, row 1 the tree panel, which takes
        // all extra space through its 1.0 weights; the buttons sit at column 5 of row 1 with a
        // 24-pixel top inset, anchored to the upper right.
        add (defaultHierPanel, new GridBagConstraints(
                               0, 0, 1, 1, 0, 0,
                               GridBagConstraints.NORTHWEST, 
                               GridBagConstraints.HORIZONTAL, 
                               new Insets(5, 5, 0, 5), 0,0));
        add (hierarchyList, new GridBagConstraints(
                            0, 1, 1, 1, 1.0, 1.0,
                            GridBagConstraints.NORTHWEST, 
                            GridBagConstraints.BOTH, 
                            new Insets(5, 5, 0, 5), 0,0));
        add (buttons, new GridBagConstraints(
                      5, 1, 1, 1, 0, 0,
                      GridBagConstraints.NORTHEAST, 
                      GridBagConstraints.HORIZONTAL, 
                      new Insets(24, 5, 0, 5), 0,0));
    }
    
    /**
     * Recomputes the button states on every tree selection change; the listeners detach it while
     * they rebuild the tree.
     */
    class HierarchySelectionListener implements TreeSelectionListener {
        public void valueChanged(TreeSelectionEvent e) {
            setButtonsState();
        }
    }

    /**
     * Sets buttons from the selection: one hierarchy allows modify and delete, one level allows
     * delete and adding a member property, one member property allows modify and delete. Several
     * nodes allow add and delete only, and no selection turns off modify, delete and member
     * property, leaving add as it was. A single node of any other type leaves the buttons
     * unchanged.
     */
    private void setButtonsState (){
        TreePath[] selectedObjectPaths = tree.getSelectionPaths();

        if (selectedObjectPaths != null) {
            int size = selectedObjectPaths.length;
            if (size == 1){
               OLAPObjectNode node = (OLAPObjectNode)selectedObjectPaths[0].getLastPathComponent();
               Object nextObject = node.getUserObject();
               if (nextObject instanceof OLAPHierarchy){
                  modifyButton.setEnabled(true);
                  deleteButton.setEnabled(true);
                  memberPropertyButton.setEnabled(false);
               }
               else if (nextObject instanceof OLAPLevel){
                  modifyButton.setEnabled(false);
                  deleteButton.setEnabled(true);
                  memberPropertyButton.setEnabled(true);
               }
               else if (nextObject instanceof OLAPMemberProperty){
                  modifyButton.setEnabled(true);
                  deleteButton.setEnabled(true);
                  memberPropertyButton.setEnabled(false);
               }  
            }
            else{
                  addButton.setEnabled(true);
                  modifyButton.setEnabled(false);
                  deleteButton.setEnabled(true);
                  memberPropertyButton.setEnabled(false);
               }  
       }
       else{
          modifyButton.setEnabled(false);
          deleteButton.setEnabled(false);
          memberPropertyButton.setEnabled(false);
       }
    }

    /**
     * Called by the wizard to validate the tab. The model checks the hierarchy list and, when
     * hierarchies exist, that every level is used; a failing check returns what
     * ExceptionHandler.handleException returns. TIME hierarchies get one automatic reorder, a lone
     * hierarchy is renamed to match the dimension, and at the end the model's default is added to
     * the hierarchy list.
     */
    public boolean validateData() {

        List listOfHierarchies = null;
        try{
            listOfHierarchies = dimensionModel.getHierarchies();
            dimensionModel.verifyHierarchyList();
        }catch (OLAPException OLAPError){
            return ExceptionHandler.handleException(OLAPError);
        }

        int numberofhiers = listOfHierarchies.size();

        String dimensionType = dimensionModel.getType ();
        if (numberofhiers > 0){
            try{
                dimensionModel.verifyAllLevelsUsed();
            }catch (OLAPException OLAPError){
                return ExceptionHandler.handleException(OLAPError);
            }
        }
        numberofhiers = listOfHierarchies.size();
        OLAPHierarchy nextHierarchy = null;
        // For TIME dimensions each hierarchy must pass the time drill-order check; on failure
        // orderTimeLevels reorders its levels and the check runs again, and only when that second
        // check fails is the first error reported.
        if (dimensionType.equals ("TIME")){
            for (int ii=0; ii<numberofhiers; ii++){
                nextHierarchy = (OLAPHierarchy)listOfHierarchies.get(ii);
                try{
                    nextHierarchy.verifyHierarchyTimeDrillOrder ();
                }catch (OLAPException OLAPError){
                    try{
                        boolean found = false;
                        if (nextHierarchy != null)
                            nextHierarchy.orderTimeLevels ();
                        nextHierarchy.verifyHierarchyTimeDrillOrder ();
                    }catch (OLAPException oError){
                        return ExceptionHandler.handleException(OLAPError);
                    }
                }
            }
        }
         // A single hierarchy is the default one and must carry the dimension's name. Example:
         // dimension "Region" with hierarchy "Geo" and no level called "region": a message is
         // shown, the hierarchy becomes "Region", and a description of exactly "Geo" becomes
         // "Region" too.
         if (listOfHierarchies.size() == 1){ //if default hierarchy 
            OLAPHierarchy isdefault =(OLAPHierarchy) listOfHierarchies.get(0);
            String name = isdefault.getName();
            String newHierarchyName = null;
            boolean levelNameIsFound = false;
            List listOfLevels = null; 
            try{
                listOfLevels = dimensionModel.getLevels();
            }catch (OLAPException OLAPError){
                return ExceptionHandler.handleException(OLAPError);
            }
            String dimensionName = dimensionModel.getName ();
            int size = listOfLevels.size();
            // &! is a non-short-circuit and of the negated flag, so the loop stops after the first
            // level whose name equals the dimension name, ignoring case.
            for (int i=0; (i < size &! levelNameIsFound); i++){
               OLAPLevel nextLevel = (OLAPLevel) listOfLevels.get(i);
               String levelName = nextLevel.getName();	
               if (levelName.equalsIgnoreCase(dimensionName))
                  levelNameIsFound = true;
            }	
            // A level already has the dimension's name, so a dialog asks for a new dimension name,
            // which then names the hierarchy and, further down, the dimension itself. A null
            // result fails validation with nothing renamed.
            if (levelNameIsFound){
               Workspace m_workspace = Workspace.getWorkspace();
               SharedDimDimensionRenameDialog renameDialog = new SharedDimDimensionRenameDialog(m_workspace, 
                                       bundle.getString("SharedDimDesigner.RenameDimension.Title.txt"),
                                                  dimensionModel);
               renameDialog.show();
               newHierarchyName = renameDialog.getDimensionName();
               if (newHierarchyName == null)
                  return false;
               isdefault.setName(newHierarchyName);
               // The node still wraps this hierarchy, so reloading just that node makes the tree
               // show the new name.
               OLAPObjectNode hierarchyNode = findNode((DefaultMutableTreeNode)treeModel.getRoot(), isdefault);
               if (hierarchyNode != null)
                   treeModel.reload(hierarchyNode);
            }
            else if (!name.equalsIgnoreCase(dimensionName)){
               MessageUtil.displayMessage(bundle.getString("SharedDimDesigner.Hierarchy.Rename.Hierarchy.txt"));
               newHierarchyName = dimensionName;
               isdefault.setName(newHierarchyName);
               OLAPObjectNode hierarchyNode = findNode((DefaultMutableTreeNode)treeModel.getRoot(), isdefault);
               if (hierarchyNode != null)
                   treeModel.reload(hierarchyNode);
               defaultHierarchyBox.repaint ();
            }
            else{
               // The names differ at most by case here; the hierarchy still gets the dimension's
               // exact spelling.
               newHierarchyName = dimensionName; 
               isdefault.setName(newHierarchyName);
               OLAPObjectNode hierarchyNode = findNode((DefaultMutableTreeNode)treeModel.getRoot(), isdefault);
                if (hierarchyNode != null)
                   treeModel.reload(hierarchyNode);
               defaultHierarchyBox.repaint (); 
            }
            String hierarchyCaption = isdefault.getDesc();
            // The caption follows the rename only when it still equalled the old name exactly
            // (case-sensitive), so a caption set to something else is kept.
            if (hierarchyCaption.equals(name))
               isdefault.setDesc(newHierarchyName);
            if (levelNameIsFound) 
                dimensionModel.setName(newHierarchyName);

            try{
               // The all-member label is replaced only when it still matches, ignoring case, the
               // text the bundle format gives for the old name.
               String checkForOldName = bundle.formatString("SharedDimDesigner.AllMember.fmt", name);
               if (checkForOldName.equalsIgnoreCase(isdefault.getAllMember()))
                   isdefault.setAllMember(bundle.formatString("SharedDimDesigner.AllMember.fmt", newHierarchyName));
               // availableHiers is still null when initialize has not fetched it; the list is read
               // now, and the first hierarchy becomes the remembered default if none is set yet.
               if (availableHiers == null){
                   availableHiers = dimensionModel.getHierarchies();
                   if (currentDefaultHierarchy == null)
                      currentDefaultHierarchy = (OLAPHierarchy)availableHiers.get(0);
               }
               dimensionModel.setDefault(currentDefaultHierarchy);
            }catch (OLAPException oError){
                ExceptionHandler.handleException(oError);
            }           
        }
        try{
             // Runs for every outcome above, including when there are several hierarchies, and
             // hands the model's current default to its hierarchy list.
             dimensionModel.getHierarchies().addDefaultHierarchy(dimensionModel.getDefault());
        }catch (OLAPException oError){
            ExceptionHandler.handleException(oError);
        }
        return true;
    }

    /**
     * Expands parent and every node below it: it recurses into each child first and then expands
     * the path itself, so the tree opens from the bottom up. Leaf children are visited too;
     * expanding a leaf path has no effect.
     */
    private void expandAll(JTree tree, TreePath parent) {
        TreeNode node = (TreeNode)parent.getLastPathComponent();
        if (node.getChildCount() >= 0) {
            for (Enumeration e= node.children(); e.hasMoreElements(); ) {
                TreeNode n = (TreeNode)e.nextElement();
                TreePath path = parent.pathByAddingChild(n);
                expandAll(tree, path);
            }
        }    
        tree.expandPath(parent);
    }
    
    /**
     * Turns a combo selection into the model default. Picking the blank placeholder puts the
     * previous default back in the box, and picking the current default again does nothing, since
     * equals stops the setDefault call.
     */
    private class DefaultBoxActionListener implements ActionListener {
        public void actionPerformed(ActionEvent event) {
           // Compared by identity with the blank field, the placeholder instance added in
           // initialize.
           if (SharedDimHierTab.this.defaultHierarchyBox.getSelectedItem() != SharedDimHierTab.this.blank){
              OLAPHierarchy newDefault = (OLAPHierarchy)defaultHierarchyBox.getSelectedItem();
              if (newDefault != null && !newDefault.equals(currentDefaultHierarchy)){
                 SharedDimHierTab.this.dimensionModel.setDefault(newDefault);
                 
                 SharedDimHierTab.this.currentDefaultHierarchy = newDefault;
              }
           }
           else if (currentDefaultHierarchy != null)
               defaultHierarchyBox.setSelectedItem(currentDefaultHierarchy);
        }
    }

    /**
     * Adds a hierarchy. It is created in the model first so the details dialog can edit it, and
     * deleted again when the dialog does not return 1. On OK its node goes in at the hierarchy's
     * index in a freshly sorted list of all hierarchies, keeping the tree sorted; with A and M
     * present and C new, C is inserted at index 1.
     */
    private final class AddButtonListener implements ActionListener {
        public void actionPerformed(ActionEvent event) {
           List sortHierarchy = new ArrayList();
           OLAPHierarchy hierarchy = null;
           try{
               hierarchy = dimensionModel.createOLAPHierarchy ();
           }catch (OLAPException e){
                ExceptionHandler.handleException(e);
           }
    
           SharedDimHierDetailsDialog hierdialog = 
                                  new SharedDimHierDetailsDialog(
                                       SharedDimHierTab.this.parent,
                                       bundle.getString("SharedDimDesigner.Hierarchy.Define.txt"),
                                       dimensionModel,
                                       hierarchy);
           hierdialog.show();
           try{
               int ok = hierdialog.getReturnValue();
               if (ok == 1){
                   // Both listeners are detached while the combo box is refilled and the tree
                   // changed, so reloading items does not reset the default and the inserts do not
                   // recompute the buttons; the box is re-enabled in case it was disabled while
                   // empty.
                   defaultHierarchyBox.removeActionListener(defaultActionListener);
                   defaultHierarchyBox.setEnabled(true);
                   tree.removeTreeSelectionListener(hierarchySelectionListener);
                   availableHiers = dimensionModel.getHierarchies();
                   sortHierarchy.addAll(availableHiers);
                   Collections.sort(sortHierarchy);
                   int whereIsIt = sortHierarchy.indexOf(hierarchy);   
                   OLAPObjectNode hierarchyNode = new OLAPObjectNode(hierarchy);
                   treeModel.insertNodeInto(hierarchyNode, root, whereIsIt);
                   OLAPList levels = hierarchy.getLevels();
                   for (int k = 0; k < levels.size(); k++){
                      OLAPLevel level = (OLAPLevel)levels.get(k);
                      OLAPObjectNode levelNode = new OLAPObjectNode(level);
                      hierarchyNode.add(levelNode);
                      levelNode.setParent(hierarchyNode);
                      OLAPList memberProperties = level.getOLAPProperties();
                      sortedMemberProperty.clear();
                      sortedMemberProperty.addAll(memberProperties);
                      Collections.sort(sortedMemberProperty);
                      int sizeMP = sortedMemberProperty.size();
                      for (int t = 0; t < sizeMP; t++){
                          OLAPMemberProperty member =(OLAPMemberProperty)sortedMemberProperty.get(t);
                          List listOfMPHierarchies = member.getHierarchies();
                          // Under the new hierarchy a level shows only the member properties whose
                          // own hierarchy list contains it.
                          if (listOfMPHierarchies.contains(hierarchy)){
                             OLAPObjectNode memberPropertyNode = new OLAPObjectNode(member);
                             memberPropertyNode.setAllowsChildren(false);
                             treeModel.insertNodeInto(
                                        memberPropertyNode, levelNode, levelNode.getChildCount());
                             memberPropertyNode.setParent(levelNode);
                          }
                      }
                   }
                   treeModel.reload(hierarchyNode);
                   expandAll(tree, new TreePath(hierarchyNode.getPath()));
                   defaultHierarchyBox.removeAllItems();
                   defaultHierarchyBox.addItems(availableHiers);           
                   // The first hierarchy added when none was remembered becomes both the combo
                   // selection and the remembered default.
                   if (currentDefaultHierarchy == null){
                       defaultHierarchyBox.setSelectedItem(hierarchy);
                       currentDefaultHierarchy = hierarchy;
                   }
                   else
                       defaultHierarchyBox.setSelectedItem(currentDefaultHierarchy);
                   defaultHierarchyBox.addActionListener(defaultActionListener);
                   tree.addTreeSelectionListener(hierarchySelectionListener);
                   // At least one hierarchy now exists, so the wizard's finish/export action is
                   // enabled; the delete listener turns it off again when none remain.
                   SharedDimHierTab.this.parent.setFinishExportEnabled(true);
              }
              else
                  hierarchy.delete ();
           }catch (OLAPException e){
                ExceptionHandler.handleException(e);
           }
        }
    }

    /**
     * Deletes the selected nodes after confirmation: one node gets a prompt naming it, several
     * nodes share one prompt. choice starts at 0, which is JOptionPane.YES_OPTION, so when no
     * prompt is shown, as for a single selected default hierarchy, the loop still runs and the
     * default-hierarchy prompt inside it decides.
     */
    private final class DeleteButtonListener implements ActionListener {
        public void actionPerformed(ActionEvent event) {

             try{
               TreePath[] selectedPath = tree.getSelectionPaths();
               int choice = 0;
               int size = selectedPath.length;
               if (size == 1){
                  OLAPObjectNode objectNode = (OLAPObjectNode)selectedPath[0].getLastPathComponent();
                  AbstractOLAPModel object = (AbstractOLAPModel)objectNode.getUserObject();
                  String deleteTitle = null;
                  if (object instanceof OLAPHierarchy) {
                     OLAPHierarchy defaultHierarchy = SharedDimHierTab.this.dimensionModel.getDefault ();
                     OLAPHierarchy hierarchy = (OLAPHierarchy)object;
                     // &! is a non-short-circuit and of the negated equals, so a title is set, and
                     // the prompt shown, only when the hierarchy is not the model's default.
                     if (hierarchy != null &! hierarchy.equals(defaultHierarchy)){
                        deleteTitle = bundle.getString("SharedDimDesigner.DeleteHierarchy.window.title"); 
                     }
                  }
                  else if  (object instanceof OLAPLevel){
                      deleteTitle = bundle.getString("SharedDimDesigner.DeleteLevel.window.title"); 
                  }
                  else if  (object instanceof OLAPMemberProperty){
                     deleteTitle = bundle.getString("SharedDimDesigner.DeleteMemberProperty.window.title");  
                  }
                  if (deleteTitle != null) //display one element delete dialog
                     choice = MessageUtil.displayMessage(
                          bundle.formatString ("SharedDimDesigner.Delete.Message.fmt.txt", 
                                                               object.getName ()),
                                                                    deleteTitle,
                                                                    JOptionPane.INFORMATION_MESSAGE, 
                                                                    JOptionPane.YES_NO_OPTION);
               }
               else if (size > 1)
                   choice = MessageUtil.displayMessage(
                       bundle.getString("SharedDimDesigner.DeleteDimensions.txt"), // Really delete
                                                            bundle.getString("SharedDimDesigner.Delete.window.title"), // title
                                                            JOptionPane.INFORMATION_MESSAGE, 
                                                            JOptionPane.YES_NO_OPTION);
               if (choice == JOptionPane.YES_OPTION){ // yes
                  // Selected paths are handled from last to first; each branch removes the model
                  // object and its node, and a later prompt inside the loop can overwrite choice.
                  for ( int i= size -1; i>= 0; i--){
                      OLAPObjectNode objectNode = (OLAPObjectNode)selectedPath[i].getLastPathComponent();
                      Object object = objectNode.getUserObject();
                      if  (object instanceof OLAPLevel){
                          OLAPLevel level = (OLAPLevel)object;
                          OLAPObjectNode hierarchyNode = (OLAPObjectNode)objectNode.getParent();
                          OLAPHierarchy hierarchy = (OLAPHierarchy)hierarchyNode.getUserObject();
                          OLAPList listOfLevels = hierarchy.getLevels();
                          // Removing a hierarchy's only level would leave it empty, so the user is
                          // asked to drop the whole hierarchy: both nodes leave the tree, the
                          // combo item goes, and the hierarchy is deleted from the model.
                          // Answering no keeps everything.
                          if (listOfLevels.size() == 1){
                              choice = MessageUtil.displayMessage(
                              bundle.formatString (
                                     "SharedDimDesigner.DimensionPanel.RemoveLastLevelInHierarchy.fmt.txt", 
                                                                     level.getName()),
                                                        bundle.getString(
                                                           "SharedDimDesigner.DeleteLevel.window.title"),
                                                        JOptionPane.INFORMATION_MESSAGE, 
                                                        JOptionPane.YES_NO_OPTION);
                              if (choice == JOptionPane.YES_OPTION){
                                 treeModel.removeNodeFromParent(objectNode);
                                 treeModel.removeNodeFromParent(hierarchyNode);
                                 defaultHierarchyBox.removeItem(hierarchy);
                                 hierarchy.delete ();
                              }
                          }
                          else{
                              // Otherwise the level only leaves this hierarchy's level list; the
                              // level object itself is not deleted from the dimension.
                              listOfLevels.remove(level);
                              treeModel.removeNodeFromParent(objectNode);
                          }
                      }
                      else if (object instanceof OLAPHierarchy){
                          OLAPHierarchy hierarchy = (OLAPHierarchy)object;
                          // A hierarchy other than the remembered default is deleted without a
                          // further prompt; the default one needs its own confirmation.
                          if (hierarchy != null &! hierarchy.equals(currentDefaultHierarchy)){
                              defaultHierarchyBox.removeItem(hierarchy);
                              hierarchy.delete ();
                              treeModel.removeNodeFromParent(objectNode);
                          }
                          else{ // trying to remove the default hierarchy
                              choice = MessageUtil.displayMessage(
                                 bundle.formatString(
                                    "SharedDimDesigner.Delete.DefaultHierarchy.fmt.txt", 
                                        hierarchy.getName()),
                                         bundle.getString(
                                            "SharedDimDesigner.DeleteDefaultHierarchy.window.title"),
                                                           JOptionPane.INFORMATION_MESSAGE, 
                                                           JOptionPane.YES_NO_OPTION);
                              if (choice == JOptionPane.YES_OPTION){
                                 defaultHierarchyBox.removeItem(hierarchy);
                                 hierarchy.delete ();
                                 treeModel.removeNodeFromParent(objectNode);
                              }
                          }
                      }
                      else if (object instanceof OLAPMemberProperty){
                           OLAPMemberProperty memberProperty = (OLAPMemberProperty)object;
                           OLAPColumn levelLayer = memberProperty.getAssociatedLevel().getMapLayer();
                           // The spatial id property named in this test cannot be deleted while
                           // its level has a map layer; an error message is shown and nothing
                           // changes.
                           if (memberProperty.getName().equalsIgnoreCase("SAS_SPATIAL_ID") &&
                               levelLayer != null){
                               MessageUtil.displayMessage(
                                    bundle.getString(
                                       "SharedDimDesigner.MemberProperty.NoDelete.txt"), 
                                             JOptionPane.ERROR_MESSAGE);
                           }
                           else{
                               // A member property appears under its level in each hierarchy it
                               // belongs to, so its nodes are collected from all of those
                               // hierarchies first, removed afterwards, and then the property is
                               // deleted from the model.
                               List	memberPropertyHierarchies = memberProperty.getHierarchies(); 
                               List memberPropertyNodes = new ArrayList();
                               OLAPLevel level = memberProperty.getAssociatedLevel();
                               int sizehiers = memberPropertyHierarchies.size();
    
                              for (int t = 0; t < sizehiers; t++){
                                  OLAPHierarchy hierarchy = (OLAPHierarchy)memberPropertyHierarchies.get(t);
                                  OLAPObjectNode hierarchyNode = findNode((DefaultMutableTreeNode)treeModel.getRoot(), hierarchy);
                                  if (hierarchyNode != null){
                                      OLAPObjectNode findLevelNode = findNode(hierarchyNode, level);
                                      if (findLevelNode != null){
                                          OLAPObjectNode findMemberNode = findNode(findLevelNode, memberProperty);
                                          if (findMemberNode != null)
                                              memberPropertyNodes.add(findMemberNode);
                                      }
                                  }
                             }
                             int sizeLevels = memberPropertyNodes.size();
                             for (int nodeIndex = 0; nodeIndex < sizeLevels; nodeIndex++){
                                 OLAPObjectNode node = (OLAPObjectNode)memberPropertyNodes.get(nodeIndex);
                                 treeModel.removeNodeFromParent(node);
                             }
                             memberProperty.delete();
                          }
                      }
                  }
                  // Button states are refreshed after the removals, and finish/export is turned
                  // off once the dimension has no hierarchies left.
                  setButtonsState();
                  List listOfhierarchies = SharedDimHierTab.this.dimensionModel.getHierarchies();
                  if (listOfhierarchies.size() == 0)
                       SharedDimHierTab.this.parent.setFinishExportEnabled(false);  
               }
             }catch (OLAPException OLAPError){
                ExceptionHandler.handleException(OLAPError);
             }
           }
     }
     //listener for the GIS map button
     public class MapButtonListener  implements ActionListener{
         /**
          * Opens the map dialog for the dimension, titled with its name; the button is enabled
          * only for GEO dimensions, as set in doDataExchange.
          */
         public void actionPerformed(ActionEvent e){
              String name = dimensionModel.getName();
              SharedDimGISMapDialog dialog = new SharedDimGISMapDialog(Workspace.getWorkspace(),
                                                                       bundle.formatString("SharedDimDesigner.GISMaps.Title.fmt.txt", name),                                  dimensionModel);
               dialog.show();

         }
     }
    /**
     * Adds a member property to the single selected level, the only selection that enables this
     * button. The property is created in the dimension's property set before the dialog opens and
     * deleted if the dialog does not return 1. The dialog gets the level's hierarchies and the
     * table's columns, or null when the dimension has no table.
     */
    private final class MemberPropertyButtonlistener implements ActionListener {
        public void actionPerformed(ActionEvent event) {
             OLAPMemberPropertySet propertySet = dimensionModel.getOLAPMemberPropertySet();
             TreePath selectedPath = tree.getSelectionPath();
             OLAPObjectNode levelNode = (OLAPObjectNode)selectedPath.getLastPathComponent();
             OLAPLevel level = (OLAPLevel)levelNode.getUserObject();
             OLAPMemberProperty memproperty = null;
             try{
                 memproperty = propertySet.createOLAPMemberProperty ();
                 WAStandardDialog m_parent = (WAStandardDialog)getTopLevelAncestor();
                 CubeMemberPropertiesAddDialog memberPDialog = null;
                 OLAPSharedDimension dimension = level.getOwningSharedDimension ();
                 List columnList = null;
                 SharedDimensionTable table = dimension.getSharedDimensionTable();
                 if (table != null)
                     columnList = table.getColumns();
                 memberPDialog = 
                  new CubeMemberPropertiesAddDialog(
                                     m_parent, 
                                     bundle.getString("SharedDimDesigner.MemberProperty.window.title"),
                                     dimensionModel, 
                                     memproperty, 
                                     level.getHierarchies(),
                                     columnList,
                                     level);
                 memberPDialog.show();
                 // On OK, each node of this level under a hierarchy the new property belongs to is
                 // emptied and refilled with all of the level's properties, sorted, so the new
                 // property shows in its sorted place.
                 if (memberPDialog.getReturnValue() == 1){
                     OLAPLevel levelObject = (OLAPLevel)levelNode.getUserObject();
                     List memberPropertyHierarchies = memproperty.getHierarchies ();
                     List levelNodes = new ArrayList();
                     int size = memberPropertyHierarchies.size();
                     for (int i=0; i<size; i++){
                        OLAPHierarchy hierarchy = (OLAPHierarchy)memberPropertyHierarchies.get(i);
                        OLAPObjectNode hierarchyNode = findNode((DefaultMutableTreeNode)treeModel.getRoot(), hierarchy);
                        if (hierarchyNode != null){
                           OLAPObjectNode findLevelNode = findNode(hierarchyNode, levelObject);
                           if (findLevelNode != null)
                              levelNodes.add(findLevelNode);
                        }
                     }
                     int size1 = levelNodes.size();
                     for (int i=0; i < size1; i++){
                         OLAPObjectNode node = (OLAPObjectNode)levelNodes.get(i);
                         int count = treeModel.getChildCount(node);
                         // Children are removed from the last index down so the indexes still to
                         // be visited stay valid.
                         for (int t = count -1; t > -1; t--)  {
                              OLAPObjectNode nextNode = (OLAPObjectNode)treeModel.getChild(node, t);
                              treeModel.removeNodeFromParent(nextNode);
                         }
                         OLAPList listOfMemberProperties = level.getOLAPProperties();
                         sortedMemberProperty.clear();
                         sortedMemberProperty.addAll(listOfMemberProperties);
                         Collections.sort(sortedMemberProperty);
                         int sizeLevel = sortedMemberProperty.size();
                         for (int t = 0; t < sizeLevel; t++)  {
                             OLAPObjectNode memberPropertyNode = 
                                 new OLAPObjectNode((OLAPMemberProperty) sortedMemberProperty.get(t)); 
                             memberPropertyNode.setAllowsChildren(false);
                             treeModel.insertNodeInto(memberPropertyNode, node, t);
                         }
                     }
                     tree.expandPath(selectedPath);
                 }
                 else
                     memproperty.delete ();
             }catch (OLAPException OLAPError){
                 ExceptionHandler.handleException(OLAPError);
             }
    
            
        }
    }

    /**
     * Edits the selected node. For a level the hierarchy dialog opens on its parent hierarchy and
     * the tree is left as it is. For a hierarchy the dialog runs and then its subtree and the
     * combo box are rebuilt. For a member property its dialog runs and the affected level nodes
     * are refreshed.
     */
    private final class ModifyButtonlistener implements ActionListener {
        public void actionPerformed(ActionEvent event) {
        TreePath selectedPath = tree.getSelectionPath();
        DefaultMutableTreeNode objectNode = (DefaultMutableTreeNode)selectedPath.getLastPathComponent();
        Object object = objectNode.getUserObject();
        if (object instanceof OLAPLevel){
                OLAPObjectNode parentNode = (OLAPObjectNode)objectNode.getParent();
                OLAPHierarchy hierarchy = (OLAPHierarchy)parentNode.getUserObject();
                SharedDimHierDetailsDialog hierdialog = 
                          new SharedDimHierDetailsDialog(
                              SharedDimHierTab.this.parent,
                              bundle.getString("SharedDimDesigner.Hierarchy.Define.txt"),
                              SharedDimHierTab.this.dimensionModel,
                              hierarchy);
                hierdialog.show();
            }
            
        else if (object instanceof OLAPHierarchy){
            try{
                // The combo listener is off while its items are reloaded, so re-adding and
                // reselecting do not change the default; the tree's selection listener stays
                // attached.
                defaultHierarchyBox.removeActionListener(defaultActionListener);
                 OLAPHierarchy hierarchy = (OLAPHierarchy)object;
                 SharedDimHierDetailsDialog hierdialog = 
                      new SharedDimHierDetailsDialog(
                           SharedDimHierTab.this.parent,
                           bundle.getString("SharedDimDesigner.Hierarchy.Define.txt"),
                           SharedDimHierTab.this.dimensionModel,
                           hierarchy);
                 hierdialog.show();
                 //update nodes
                 objectNode.removeAllChildren();
                 sortedHierarchy.clear();
                 // The subtree is rebuilt however the dialog was closed; levels keep the
                 // hierarchy's order, and only properties belonging to this hierarchy are shown,
                 // sorted.
                 OLAPList levels = hierarchy.getLevels();
                 for (int k = 0; k < levels.size(); k++){
                    OLAPLevel level = (OLAPLevel)levels.get(k);
                    OLAPObjectNode levelNode = new OLAPObjectNode(level);
                    treeModel.insertNodeInto(levelNode, objectNode, k);
                    levelNode.setParent(objectNode);
                    OLAPList memberProperties = level.getOLAPProperties();
                    sortedMemberProperty.clear();
                    sortedMemberProperty.addAll(memberProperties);
                    Collections.sort(sortedMemberProperty);
                    int sizeMP = memberProperties.size();
                    for (int t = 0; t < sizeMP; t++){
                        OLAPMemberProperty member =(OLAPMemberProperty)sortedMemberProperty.get(t);
                        List listOfMPHierarchies = member.getHierarchies();
                        if (listOfMPHierarchies.contains(hierarchy)){
                            OLAPObjectNode memberPropertyNode = new OLAPObjectNode(member);
                            memberPropertyNode.setAllowsChildren(false);
                            treeModel.insertNodeInto(memberPropertyNode, levelNode, levelNode.getChildCount());
                            memberPropertyNode.setParent(levelNode);
                        }
                    }  
                 }
                 treeModel.reload(objectNode);
                 defaultHierarchyBox.removeAllItems();
                 defaultHierarchyBox.addItems(availableHiers);
                 defaultHierarchyBox.setSelectedItem(currentDefaultHierarchy);
                 defaultHierarchyBox.addActionListener(defaultActionListener);
                 expandAll(tree, new TreePath(objectNode.getPath()));
            }catch (OLAPException oError){
                ExceptionHandler.handleException(oError);
            }
        }
       else if (object instanceof OLAPMemberProperty){
             try{
                 OLAPMemberProperty memproperty = (OLAPMemberProperty)object;
                 memproperty.getName();
                 WAStandardDialog m_parent = (WAStandardDialog)getTopLevelAncestor();
                 OLAPLevel level = memproperty.getAssociatedLevel();
                 // The property's hierarchies are copied before the dialog runs, because the
                 // dialog may change that list; the copy shows which hierarchies lost the
                 // property.
                 List oldHierarchies = new ArrayList();
                 oldHierarchies.addAll(memproperty.getHierarchies());
                 CubeMemberPropertiesAddDialog memberPDialog = null;
                 OLAPSharedDimension dimension = level.getOwningSharedDimension ();
                 List columnList = null;
                 SharedDimensionTable table = dimension.getSharedDimensionTable();
                 if (table != null)
                     columnList = table.getColumns();
                 memberPDialog = 
                      new CubeMemberPropertiesAddDialog(
                               m_parent, 
                               bundle.getString("SharedDimDesigner.MemberProperty.window.title"),
                               dimensionModel, memproperty, 
                               level.getHierarchies(), 
                               columnList,
                               level);
                 memberPDialog.show();
                 memproperty.getName();
                 if (memberPDialog.getReturnValue() == 1){
                     OLAPObjectNode parentNode = (OLAPObjectNode)objectNode.getParent();
                     OLAPLevel levelObject = (OLAPLevel)parentNode.getUserObject();
                     List memberPropertyHierarchies = memproperty.getHierarchies();
                     // First pass: remove the property's node from each hierarchy it no longer
                     // belongs to, looking the nodes up root, hierarchy, level, property.
                     int size = oldHierarchies.size();
                     for (int i=0; i < size; i++){
                          OLAPHierarchy checkHierarchy = (OLAPHierarchy)oldHierarchies.get(i);
                          if (!memberPropertyHierarchies.contains(checkHierarchy)) {
                              OLAPObjectNode hierarchyNode = findNode((DefaultMutableTreeNode)treeModel.getRoot(), checkHierarchy);
                              if (hierarchyNode != null){
                                  OLAPObjectNode levelNode = findNode(hierarchyNode, levelObject);
                                  if (levelNode != null) {
                                     OLAPObjectNode findMemberPropertyNode =  findNode(levelNode, memproperty);  
                                     treeModel.removeNodeFromParent(findMemberPropertyNode);
                                  }
                              }
                          }
                     }
                     // Second pass: for each hierarchy the property belongs to now, the level node
                     // is emptied and refilled with all of the level's properties sorted, which
                     // also covers hierarchies newly given the property and a changed name's sort
                     // position.
                     List levelNodes = new ArrayList();
                     int size1 = memberPropertyHierarchies.size();
                     for (int i=0; i<size1; i++){
                         OLAPHierarchy hierarchy = (OLAPHierarchy)memberPropertyHierarchies.get(i);
                         OLAPObjectNode hierarchyNode = findNode((DefaultMutableTreeNode)treeModel.getRoot(), hierarchy);
                         if (hierarchyNode != null){
                            OLAPObjectNode findLevelNode = findNode(hierarchyNode, levelObject);
                            if (findLevelNode != null)
                                levelNodes.add(findLevelNode);
                         }
                     }
    
                     int size2 = levelNodes.size();
                     for (int i=0; i < size2; i++){
                        OLAPObjectNode node = (OLAPObjectNode)levelNodes.get(i);
                        int count = treeModel.getChildCount(node);
                        for (int t = count -1; t > -1; t--)  {
                          OLAPObjectNode nextNode = (OLAPObjectNode)treeModel.getChild(node, t);
                          treeModel.removeNodeFromParent(nextNode);
                        }
                        OLAPList listOfMemberProperties = level.getOLAPProperties();
                        sortedMemberProperty.clear();
                        sortedMemberProperty.addAll(listOfMemberProperties);
                        Collections.sort(sortedMemberProperty);
                        int sizeLevel = sortedMemberProperty.size();
                        for (int t = 0; t < sizeLevel; t++)  {
                             OLAPObjectNode memberPropertyNode = 
                                 new OLAPObjectNode((OLAPMemberProperty) sortedMemberProperty.get(t)); 
                             memberPropertyNode.setAllowsChildren(false);
                             treeModel.insertNodeInto(memberPropertyNode, node, t);
                        }
                    }
                    tree.expandPath(selectedPath);
                    // Selecting the property's new node updates the buttons through the selection listener;
                    // when the selection is empty, modify and delete are turned off.
                    OLAPObjectNode selectedNode = findNode(parentNode, memproperty);
                    if (selectedNode != null)
                        tree.setSelectionPath(new TreePath(selectedNode.getPath()));
                    if (tree.getSelectionCount() == 0){
                       modifyButton.setEnabled(false);
                       deleteButton.setEnabled(false);
                    }
                }
             }catch (OLAPException oError){
                 ExceptionHandler.handleException(oError);
             } 
          }
        }
    }

    /**
     * Looks only among the direct children of node and returns the first whose user object equals
     * object, or null when none does or node is null. Callers walk down one level at a time: root,
     * then hierarchy node, then level node. Every child must be an OLAPObjectNode wrapping an
     * AbstractOLAPModel, or the casts fail.
     */
    private OLAPObjectNode findNode(DefaultMutableTreeNode node, 
                                    AbstractOLAPModel object) {
      if  (node == null) return null;
      int numChildNodes = node.getChildCount ();
      OLAPObjectNode simpleChildNode = null;
      OLAPObjectNode foundNode = null;
      for (int i = 0; i < numChildNodes && foundNode == null; i++){
          DefaultMutableTreeNode childNode = (DefaultMutableTreeNode)node.getChildAt(i);
          simpleChildNode = (OLAPObjectNode)childNode;
          AbstractOLAPModel checkObject = (AbstractOLAPModel)simpleChildNode.getUserObject();
          if (checkObject.equals(object))
              foundNode = simpleChildNode;
      }
      return foundNode;
    }

    /**
     * Tree node labelled by its wrapped object: a String user object is shown as it is, a model
     * object by getName, and anything else as null. compareTo orders nodes by that label.
     */
    private class OLAPObjectNode extends DefaultMutableTreeNode implements Comparable{

        private static final long serialVersionUID = 1L;

        /**
         * Sets userObject directly; allowsChildren keeps DefaultMutableTreeNode's default of true
         * until a caller changes it.
         */
        OLAPObjectNode(AbstractOLAPModel inputObject){
            userObject = inputObject;
        }

        OLAPObjectNode (String inputObject){
           userObject = inputObject;
        }
        public String toString(){
            String objectName = null;
            Object object = userObject;
            if (object instanceof String){
               objectName = (String)object;
            }
            else{
               AbstractOLAPModel olapObject  = (AbstractOLAPModel)this.userObject;
               if (userObject instanceof AbstractOLAPModel)
                   objectName = olapObject.getName();
            }
            return objectName;

        }
        /**
         * Compares the toString labels ignoring case, so "region" and "Region" compare as equal.
         */
        public int compareTo(Object obj){
            return toString().compareToIgnoreCase(obj.toString ());
                }
    }
	
	/**
	 * When the tree gains focus with nothing selected and at least one visible row, the first row
	 * is selected, which through the selection listener sets the buttons for that node.
	 */
	public class TreeFocusListener implements FocusListener{

		public TreeFocusListener(){
		}

		public void focusGained(FocusEvent e){
		   // getMaxSelectionRow is -1 when nothing is selected, so only an empty selection is
		   // replaced.
		   if(tree.getMaxSelectionRow() < 0){
			  int rowcount = tree.getRowCount();
			  if(rowcount > 0)
			  	 tree.setSelectionRow(0);
		   }
		}

		public void focusLost(FocusEvent e){
		}
	}
}
