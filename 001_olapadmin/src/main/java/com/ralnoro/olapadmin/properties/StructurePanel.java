/*
 * Shows a read-only browser for one OLAP cube: a tree on the left and a two-column name/value
 * table on the right, inside a split pane. The constructor only builds the widgets. The first load
 * through doDataExchange fills the tree from the cube model, expands the five top-level folders
 * and attaches the selection listener. On each selection the listener clears the shared namesList
 * and valuesList, lets one display method append matching name and value rows for the chosen node,
 * and hands both lists to the table model. Folder nodes carry plain strings, and for them the
 * table lists their children's names and descriptions instead.
 */
package com.ralnoro.olapadmin.properties;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.Property;
import com.ralnoro.metadata.remote.SASLibrary;
import com.ralnoro.metadata.remote.ServerComponent;
import com.ralnoro.metadata.remote.TableCollection;
import com.ralnoro.olapadmin.designer.model.AbstractOLAPModel;
import com.ralnoro.olapadmin.designer.model.AggregationTable;
import com.ralnoro.olapadmin.designer.model.DimensionTable;
import com.ralnoro.olapadmin.designer.model.LanguageSet;
import com.ralnoro.olapadmin.designer.model.MLSCaptionTable;
import com.ralnoro.olapadmin.designer.model.ModelUtilities;
import com.ralnoro.olapadmin.designer.model.OLAPAggregation;
import com.ralnoro.olapadmin.designer.model.OLAPColumn;
import com.ralnoro.olapadmin.designer.model.OLAPCube;
import com.ralnoro.olapadmin.designer.model.OLAPDefinedMember;
import com.ralnoro.olapadmin.designer.model.OLAPDimension;
import com.ralnoro.olapadmin.designer.model.OLAPException;
import com.ralnoro.olapadmin.designer.model.OLAPHierarchy;
import com.ralnoro.olapadmin.designer.model.OLAPLevel;
import com.ralnoro.olapadmin.designer.model.OLAPList;
import com.ralnoro.olapadmin.designer.model.OLAPMeasure;
import com.ralnoro.olapadmin.designer.model.OLAPMemberProperty;
import com.ralnoro.olapadmin.designer.model.OLAPSharedDimension;
import com.ralnoro.olapadmin.designer.model.SharedDimensionTable;
import com.ralnoro.olapadmin.designer.model.Statistic;
import com.ralnoro.olapadmin.utilities.ExceptionHandler;
import com.ralnoro.olapadmin.utilities.studio.StructureTreeCellRenderer;
import com.ralnoro.workspace.LibraryUtil;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsStringTableColumn;
import com.ralnoro.workspace.WsTable;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Implements FocusListener so that focus reaching the tree can select the cube row when nothing is
 * selected yet (see focusGained).
 */
public class StructurePanel extends WAPanel implements FocusListener
{
  private static final long serialVersionUID = 1L;
  /**
   * One resource bundle shared by all instances. Every folder caption, row label, column header
   * and translated value is looked up here by key, and formatString fills the inherited-value
   * pattern used for missing-member values.
   */
  private static WAdminResource bundle = new WAdminResource(com.ralnoro.olapadmin.properties.StructurePanel.class);
  /**
   * The root node wraps olapCube. Its children are added later by createNodes, so until the first
   * doDataExchange load the tree shows only the cube.
   */
  private JTree tree;
  /**
   * Empty scroll pane shown on the right whenever the current selection produced no rows. The
   * selection listener swaps it in and out of treePropPane with propertiesView.
   */
  private JScrollPane blankpropView;
  private JSplitPane treePropPane;
  private OLAPCube olapCube;
  private WsTable propertiesTable;
  /**
   * Table model fed by setLists after each selection. The header of its column 1 is renamed
   * between a description caption and a value caption, depending on whether a folder or an item is
   * selected.
   */
  private StructureTableModel propertiesModel;
  /**
   * Row labels for the table, kept in lockstep with valuesList. Every display method must add
   * exactly one value for each name, using an empty string when a value is absent, or labels and
   * values drift apart. Both lists are created once on first load, then cleared and reused for
   * every selection.
   */
  private List namesList;
  private List valuesList;
  private JScrollPane propertiesView;  
  /**
   * Guards the one-time tree build in doDataExchange. Without it, a second load would append
   * another copy of every folder under the root.
   */
  private boolean initialized;
  
  /**
   * Only the widgets are built here. The tree content, the expansion and the selection listener
   * all wait for the first load through doDataExchange.
   */
  public StructurePanel(OLAPCube inCube)
  {
    super();  
    olapCube = inCube;
    layoutWidgets();
  }

  /**
   * Acts only on the first load, when saveToModel is false and initialized is still false. Saving
   * writes nothing back, and later loads change nothing, so the tree reflects the cube as it stood
   * when the panel was first loaded. Always returns true.
   */
  public boolean doDataExchange(boolean saveToModel)
  {
    if (!saveToModel && !initialized)
    {
      initialized = true;
      createNodes();
      // Expanding the root makes the five folders added by createNodes visible at rows 1 to 5.
      tree.expandRow(0);
      // All five paths are read before any expansion. Expanding row 1 pushes the dimension nodes
      // into rows 2 onward, so reading row 2 afterwards would give a dimension instead of the
      // Shared Dimensions folder. Fetched first, the five paths still name the five top-level
      // folders.
      TreePath tp1 = tree.getPathForRow(1);
      TreePath tp2 = tree.getPathForRow(2);
      TreePath tp3 = tree.getPathForRow(3);
      TreePath tp4 = tree.getPathForRow(4);
      TreePath tp5 = tree.getPathForRow(5);
      tree.expandPath(tp1);
      tree.expandPath(tp2);
      tree.expandPath(tp3);
      tree.expandPath(tp4);
      tree.expandPath(tp5);
      // The listener reads namesList and valuesList, which are created a few statements below. It
      // is attached only after the tree has been filled and expanded.
      tree.addTreeSelectionListener(new StructureTreeSelectionListener());
      // Single selection keeps getLastSelectedPathComponent pointing at the one node whose rows
      // are shown.
      tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
      
      namesList = new ArrayList();
      valuesList = new ArrayList();
    }
    
    return true;
  }

  /**
   * Builds the split pane and the properties table once, called from the constructor. The right
   * side starts as blankpropView; propertiesView is attached only later by the selection listener.
   */
  protected void layoutWidgets()
  {   
      setLayout(new GridBagLayout());
      
      // Create the tree with the cube as its root.
      tree = new JTree(new DefaultMutableTreeNode(olapCube));
      // Draws expand handles for the top-level folders, so they can be collapsed and expanded like
      // deeper nodes.
      tree.setShowsRootHandles(true);
      tree.setCellRenderer(new StructureTreeCellRenderer());
      // The panel listens to the tree's focus so that focusGained can select the cube row.
      tree.addFocusListener(this);
      tree.setName("tree");
  
      // The tree's scroll pane keeps a minimum size of 100 by 100, so dragging the divider cannot
      // shrink the tree side to nothing.
      JScrollPane treeView = new JScrollPane(tree);
      treeView.setPreferredSize(new Dimension(270, 300));
      treeView.setMinimumSize(new Dimension(100, 100));		
      treeView.setName("treeView");		
      
      blankpropView = new JScrollPane();
      blankpropView.setPreferredSize(new Dimension(270, 300));
      blankpropView.setName("blankpropView");
      
      treePropPane  = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, treeView, blankpropView);
      // A resize weight of .25 gives the tree a quarter of any extra width and the properties side
      // the rest. The divider starts 150 pixels from the left edge.
      treePropPane.setResizeWeight(.25);
      treePropPane.setDividerLocation(150);
      treePropPane.setName("treePropPane");
      
      // The split pane spans a 3 by 4 grid area with full weight in both directions and fills it,
      // so it takes all the space the panel is given.
      add(treePropPane, new GridBagConstraints(0, 0, 3, 4, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));		
  
      // Construct the WsTable
      propertiesModel = new StructureTableModel();
      // This one model object stays on the table for the panel's lifetime. Each selection replaces
      // its rows through setLists rather than building a new table.
      propertiesTable = new WsTable(propertiesModel);
      propertiesView = new JScrollPane(propertiesTable);
    
      // change the background color of the fields
      propertiesTable.setBackground(UIManager.getColor("TextField.inactiveBackground"));
      
      // The row header adds nothing here, because each row is already labelled by the name column.
      propertiesTable.setRowHeaderVisible(false); // Hide the row heading.
      propertiesTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
      // Non-editable cells use the same inactive text field colour as the table background, while
      // editable cells use the normal text field colour.
      propertiesTable.setNonEditableCellBackground(UIManager.getColor("TextField.inactiveBackground"));
      propertiesTable.setEditableCellBackground(UIManager.getColor("TextField.background"));
      propertiesTable.setRowHeaderVisible(false);
      // Row holding, column hiding, column holding, column reordering and sorting are all turned
      // off. Rows therefore stay in the order the display methods append them, and each name stays
      // beside its value.
      propertiesTable.setRowHoldingEnabled(false);
      propertiesTable.setColumnHidingEnabled(false);
      propertiesTable.setColumnHoldingEnabled(false);
      propertiesTable.setColumnsReorderable(false);
      propertiesTable.setSortingEnabled(false);  
  }
  
  @Override
  public boolean validateData()
  {
    return true;
  }
  
  /**
   * Builds the whole tree under the cube root as five folders, in this order: Dimensions, Shared
   * Dimensions, Measures, Named Sets and Aggregations. doDataExchange relies on that order when it
   * expands rows 1 to 5. Folder nodes carry localized strings and every other node carries a model
   * object, which is how the selection listener tells folders from items. An OLAPException stops
   * the build and is reported, leaving whatever branches were already added.
   */
  public void createNodes() 
  {
     try
     {
        // The root was created in layoutWidgets with olapCube as its user object. Each call
        // appends another set of folders to it, which is why doDataExchange guards this with
        // initialized.
        DefaultMutableTreeNode top = (DefaultMutableTreeNode)tree.getModel().getRoot();

        // Create the Dimensions branch.
        DefaultMutableTreeNode dim_branch = new DefaultMutableTreeNode(bundle.getString("StructurePanel.Dimensions.Title.txt"));
        top.add(dim_branch);
        
        OLAPList allOLAPDimensions = olapCube.getDimensionSet().getCubeDimensions();
        // The sort runs on the list object returned by getCubeDimensions itself.
        allOLAPDimensions.sort();  // alphabetizes folder caption in tree
        int j;
        for (j=0; j<allOLAPDimensions.size(); j++)
        {
          OLAPDimension olapDimension = (OLAPDimension)allOLAPDimensions.get(j);
          // Dimensions flagged as measures are skipped here, because measures get their own folder
          // from the measure set further down.
          if (!olapDimension.isMeasure())
          {
              DefaultMutableTreeNode dimnode = new DefaultMutableTreeNode(olapDimension);
              dim_branch.add(dimnode);                  
  
              // Each dimension node always gets three sub-folders, Hierarchies, Levels and
              // Calculated Members, even when they are empty. Selecting an empty one later shows
              // the blank pane.
              DefaultMutableTreeNode hier_branch = new DefaultMutableTreeNode(bundle.getString("StructurePanel.Hierarchies.Title.txt"));
              dimnode.add(hier_branch);    
              OLAPList dim_hiers = olapDimension.getHierarchies();
              // Hierarchies are copied into a new OLAPList before sorting, so the list returned by
              // getHierarchies keeps its own order. Levels and member properties below are sorted
              // on the returned lists directly.
              OLAPList sorted = new OLAPList(OLAPHierarchy.class);
              sorted.addAll(dim_hiers);
              sorted.sort();   
              for(int m=0; m<sorted.size(); m++) 
              {
                  OLAPHierarchy hierarchy = (OLAPHierarchy) sorted.get(m);
                  DefaultMutableTreeNode node = new DefaultMutableTreeNode(hierarchy);
                  // setAllowsChildren(false) marks the node as one that takes no children; adding
                  // a child to such a DefaultMutableTreeNode afterwards throws
                  // IllegalStateException. The same is done for property, calculated member,
                  // measure, named set and aggregation nodes.
                  node.setAllowsChildren(false);
                  hier_branch.add(node);                  
              }
                          
              DefaultMutableTreeNode lev_branch = new DefaultMutableTreeNode(bundle.getString("StructurePanel.Levels.Title.txt"));
              dimnode.add(lev_branch); 
              OLAPList dim_levels = olapDimension.getLevels();
              dim_levels.sort();
              
              for(int m=0; m<dim_levels.size(); m++) 
              {
                  OLAPLevel level = (OLAPLevel) dim_levels.get(m);
                  // Unlike hierarchy nodes, level nodes have children: one node per member
                  // property of the level, in sorted order.
                  DefaultMutableTreeNode node = new DefaultMutableTreeNode(level);
                  lev_branch.add(node);                  
                  // The leaf flag is set on the property node after it has been added, which is
                  // harmless because the property node itself never gets children.
                  OLAPList properties = level.getOLAPProperties();
                  properties.sort();
                  
                  for (int n=0; n<properties.size(); n++)
                  {
                      OLAPMemberProperty property = (OLAPMemberProperty)properties.get(n);
                      DefaultMutableTreeNode propertyNode = new DefaultMutableTreeNode(property);
                      node.add(propertyNode);
                      propertyNode.setAllowsChildren(false);
                  }
              }
              
              DefaultMutableTreeNode cm_branch = new DefaultMutableTreeNode(bundle.getString("StructurePanel.CalculatedMembers.Title.txt"));
              dimnode.add(cm_branch); 
              // Calculated members come from the cube's defined member set, filtered by this
              // dimension. They are not sorted here, so they appear in the order that set returns
              // them.
              OLAPList list = olapCube.getDefinedMemberSet().getCalculatedMembersByDimension(olapDimension);
              for(int n=0; n<list.size(); n++) 
              {
                  OLAPDefinedMember member = (OLAPDefinedMember) list.get(n);
                  DefaultMutableTreeNode memberNode = new DefaultMutableTreeNode(member);
                  cm_branch.add(memberNode);                  
                  memberNode.setAllowsChildren(false);
              }
          }
        }
        
        // Create the Shared Dimensions branch.
        DefaultMutableTreeNode sdim_branch = new DefaultMutableTreeNode(bundle.getString("StructurePanel.SharedDimensions.Title.txt"));
        top.add(sdim_branch);
        
        // The Shared Dimensions folder repeats the layout used for cube dimensions, with the same
        // three sub-folders per dimension; only the source list and the element class differ.
        OLAPList allOLAPSharedDimensions = olapCube.getDimensionSet().getSharedDimensions();
        allOLAPSharedDimensions.sort();  // alphabetizes folder caption in tree
        for (j=0; j<allOLAPSharedDimensions.size(); j++)
        {
          OLAPSharedDimension olapSharedDimension = (OLAPSharedDimension)allOLAPSharedDimensions.get(j);
          // Shared dimensions flagged as measures are skipped, as for cube dimensions.
          if (!olapSharedDimension.isMeasure())
          {
              DefaultMutableTreeNode dimnode = new DefaultMutableTreeNode(olapSharedDimension);
              sdim_branch.add(dimnode);                  
  
              DefaultMutableTreeNode hier_branch = new DefaultMutableTreeNode(bundle.getString("StructurePanel.Hierarchies.Title.txt"));
              dimnode.add(hier_branch);    
              OLAPList dim_hiers = olapSharedDimension.getHierarchies();
              OLAPList sorted = new OLAPList(OLAPHierarchy.class);
              sorted.addAll(dim_hiers);
              sorted.sort();
              
              for(int m=0; m<sorted.size(); m++) 
              {
                  OLAPHierarchy hierarchy = (OLAPHierarchy) sorted.get(m);
                  DefaultMutableTreeNode node = new DefaultMutableTreeNode(hierarchy);
                  node.setAllowsChildren(false);
                  hier_branch.add(node);                  
              }
                          
              DefaultMutableTreeNode lev_branch = new DefaultMutableTreeNode(bundle.getString("StructurePanel.Levels.Title.txt"));
              dimnode.add(lev_branch); 
              
              OLAPList dim_levels = olapSharedDimension.getLevels();
              dim_levels.sort();
              
              for(int m=0; m<dim_levels.size(); m++) 
              {
                  OLAPLevel level = (OLAPLevel) dim_levels.get(m);
                  DefaultMutableTreeNode node = new DefaultMutableTreeNode(level);
                  lev_branch.add(node);                  
                  
                  OLAPList properties = level.getOLAPProperties();
                  properties.sort();
                  
                  for (int n=0; n<properties.size(); n++)
                  {
                      OLAPMemberProperty property = (OLAPMemberProperty)properties.get(n);
                      DefaultMutableTreeNode propertyNode = new DefaultMutableTreeNode(property);
                      node.add(propertyNode);
                      propertyNode.setAllowsChildren(false);
                  }
              }
              
              DefaultMutableTreeNode cm_branch = new DefaultMutableTreeNode(bundle.getString("StructurePanel.CalculatedMembers.Title.txt"));
              dimnode.add(cm_branch); 
              // Calculated members are looked up by passing the shared dimension object, the same
              // way as for cube dimensions.
              OLAPList list = olapCube.getDefinedMemberSet().getCalculatedMembersByDimension(olapSharedDimension);
              for(int n=0; n<list.size(); n++) 
              {
                  OLAPDefinedMember member = (OLAPDefinedMember) list.get(n);
                  DefaultMutableTreeNode memberNode = new DefaultMutableTreeNode(member);
                  cm_branch.add(memberNode);                  
                  memberNode.setAllowsChildren(false);
              }
          }
        }
                
        // Create the measures branch.
        DefaultMutableTreeNode meas_branch = new DefaultMutableTreeNode(bundle.getString("StructurePanel.Measures.Title.txt"));
        top.add(meas_branch);
 
        // Stored measures and calculated measures are merged into one ArrayList and sorted
        // together with Collections.sort. This relies on the elements' natural ordering, so every
        // element must be Comparable with the others, and both kinds end up interleaved in one
        // sorted list.
        OLAPList measures = olapCube.getMeasureSet().getMeasures();
        OLAPList calcMeasures = olapCube.getDefinedMemberSet().getCalculatedMeasures();

        ArrayList allMeasures = new ArrayList();
        allMeasures.addAll(measures);
        allMeasures.addAll(calcMeasures);
        Collections.sort(allMeasures);   
        for (int p=0; p<allMeasures.size(); p++)
        {
          // Each entry is typed only as AbstractOLAPModel because it may be either kind. The
          // selection listener later dispatches on its actual class.
          AbstractOLAPModel measure = (AbstractOLAPModel)allMeasures.get(p);
          DefaultMutableTreeNode node = new DefaultMutableTreeNode(measure);
          node.setAllowsChildren(false);
          meas_branch.add(node);                  
        }
       
        // Create the Named Sets branch.
        DefaultMutableTreeNode calcMember_branch = new DefaultMutableTreeNode(bundle.getString("StructurePanel.NamedSets.Title.txt"));
        top.add(calcMember_branch);
        
        // Named sets also come from the defined member set and are OLAPDefinedMember leaves, the
        // same class as calculated members, so both are shown by
        // displayCalculatedMemberInformation.
        OLAPList allnamedsets = olapCube.getDefinedMemberSet().getNamedSets();
        allnamedsets.sort();
        for (int i=0; i<allnamedsets.size(); i++)
        {
            OLAPDefinedMember member = (OLAPDefinedMember)allnamedsets.get(i);
            DefaultMutableTreeNode node = new DefaultMutableTreeNode(member);
            node.setAllowsChildren(false);
            calcMember_branch.add(node); 
        }
        
        // Create the Aggregations branch.
        DefaultMutableTreeNode aggr_branch = new DefaultMutableTreeNode(bundle.getString("StructurePanel.Aggregations.Title.txt"));
        top.add(aggr_branch);
        
        // Aggregations are sorted in place and added as leaves; displayAggregationInformation
        // shows each one.
        OLAPList userAggregations = olapCube.getAggregationSet().getAggregations();
        userAggregations.sort();        
        for(int q=0; q<userAggregations.size(); q++) 
        {
            OLAPAggregation aggregation = (OLAPAggregation) userAggregations.get(q);
            DefaultMutableTreeNode node = new DefaultMutableTreeNode(aggregation);
            node.setAllowsChildren(false);
            aggr_branch.add(node); 
        }
  
     }
     // handle the OLAPException
     catch(OLAPException e)
     {
       // Reported rather than rethrown, so the panel stays usable with a partly built tree.
       ExceptionHandler.handleException(e);
     }    
   }
   
   /**
    * Rebuilds the right-hand pane on every selection change. It clears the shared lists, fills
    * them through one display method chosen by the user object's class, passes them to
    * propertiesModel, and shows either the properties view or the blank view. As an inner class it
    * works directly on the panel's tree, lists, table model and bundle.
    */
   class StructureTreeSelectionListener implements TreeSelectionListener
    {
        @Override
        public void valueChanged(TreeSelectionEvent tse) 
        {
          try
          {
            // The selected node is null when the selection was cleared; the pane then keeps its
            // previous content and the lists are left alone.
            DefaultMutableTreeNode node = (DefaultMutableTreeNode)tree.getLastSelectedPathComponent();
            if(node == null) return;
  
            Object currentObject = node.getUserObject();
            
            // Clearing first keeps rows from the previous selection from mixing with the new ones,
            // since the same two list objects are reused every time.
            namesList.clear();
            valuesList.clear();
            // String user objects only come from the folder nodes made in createNodes, so this
            // branch handles folders and the else branch handles model items.
            if (currentObject instanceof String)
            {               
               // Rename the second column header.
               WsStringTableColumn column = (WsStringTableColumn)(Object)propertiesModel.getColumn(1);
               // Folders put descriptions in column 1, so its header is renamed to the description
               // caption. fireTableStructureChanged makes the header show the new name.
               column.setName(bundle.getString("StructurePanel.Description.ColumnHeader.txt"));
               propertiesModel.fireTableStructureChanged();            
              
               displayFolderInformation(node);
            }
            else
            {  
               // Rename the second column header.
               WsStringTableColumn column = (WsStringTableColumn)(Object)propertiesModel.getColumn(1);
               // Items put values in column 1, so the header is switched back to the value
               // caption, again followed by a structure change so the header repaints.
               column.setName(bundle.getString("StructurePanel.Value.ColumnHeader.txt"));
               propertiesModel.fireTableStructureChanged();
               
               // OLAPSharedDimension is tested before OLAPDimension, so a shared dimension reaches
               // its own display method even if it would also pass the OLAPDimension test. A user
               // object that matches none of the listed classes adds no rows and leads to the
               // blank pane.
               if (currentObject instanceof OLAPSharedDimension)
                   displaySharedDimensionInformation(currentObject);
                 else if (currentObject instanceof OLAPDimension)
                     displayDimensionInformation(currentObject);
                else if (currentObject instanceof OLAPLevel)
                   displayLevelInformation(currentObject);
                else if (currentObject instanceof OLAPMemberProperty)
                  displayMemberPropertyInformation(currentObject);                
                else if (currentObject instanceof OLAPHierarchy)
                   displayHierarchyInformation(currentObject);
                else if (currentObject instanceof OLAPMeasure)
                   displayMeasureInformation(currentObject);
                else if (currentObject instanceof OLAPAggregation)
                   displayAggregationInformation(currentObject);
                else if (currentObject instanceof OLAPDefinedMember)
                   displayCalculatedMemberInformation(currentObject);
                else if (currentObject instanceof OLAPCube)
                   displayCubeInformation();

            }  
            
            // Rows reach the table only here. If a display method throws, control jumps to the
            // handlers below, and both this call and the pane switch are skipped.
            propertiesModel.setLists(namesList, valuesList);
            
            // Example: selecting an empty Calculated Members folder adds no rows, so the blank
            // pane replaces the table. Any item, or a folder with at least one child, adds rows
            // and shows the table.
            if(namesList.size()>0)
            {
                treePropPane.setRightComponent(propertiesView);
            }
            else
            {
                treePropPane.setRightComponent(blankpropView);
            }
          }
          // handle the OLAPException, MdException, RemoteException.
          catch(OLAPException e)
          {
              // Each exception kind goes to its own reporter: model errors to ExceptionHandler,
              // metadata errors as an Accessing message, and remote errors to the Workspace
              // handler.
              ExceptionHandler.handleException(e);
          }
          catch(MdException e)
          {
              MessageUtil.displayMetadataExceptionMessage(e, "Accessing");
          }
          catch(RemoteException re)
          {
              Workspace.handleRemoteException(re);
          }
        }
        
        /**
         * Adds ten rows in a fixed order: name, levels, aggregation table, table options, data
         * path, partition size, compress, index, index path and segment size. Integer and Boolean
         * options that are unset show as empty strings; string options are added as returned.
         */
        private void displayAggregationInformation(Object currentObject) throws OLAPException
        {
           OLAPAggregation aggregation = (OLAPAggregation)currentObject;
          
           namesList.add(bundle.getString("StructurePanel.Aggregation.Name.txt"));
           valuesList.add(aggregation.getName());
          
           namesList.add(bundle.getString("StructurePanel.Aggregation.Levels.txt"));
           List levels = aggregation.getLevels();
           // Level names are joined with commas inside brackets, with no spaces; the comma is
           // added after every name except the last. Levels Year and Month give "[Year,Month]",
           // and no levels give "[]".
           String levelString = "[";
           int levelsSize = levels.size();
           for (int i=0; i<levelsSize; i++)
           {
              OLAPLevel level = (OLAPLevel)levels.get(i);
              levelString = levelString + level.getName();
              if (i < levelsSize-1)
                 levelString = levelString + ",";
           }
           levelString = levelString + "]"; 
           valuesList.add(levelString);
           
           namesList.add(bundle.getString("StructurePanel.Aggregation.AggregationTable.txt"));
           // The value stays empty when there is no aggregation table or the library lookup fails.
           // Metadata and remote errors are reported here and not passed up, so the value row is
           // still added and the two lists stay aligned.
           String tableName = "";
           AggregationTable table = aggregation.getAggregationTable();
           if (table != null)
           {
               try {
                        // The table is shown as the library's libref, a dot, then the SAS table
                        // name; a libref OLAPLIB and table AGG1 give "OLAPLIB.AGG1".
                        SASLibrary library = LibraryUtil.getLibrary(table.getTable(), null);
                        tableName = library.getLibref() + "." + table.getSASTableName();
                    } catch (MdException error) {
                        MessageUtil.displayMetadataExceptionMessage(error, "Accessing");
                    } catch (RemoteException re) {
                        Workspace.handleRemoteException(re);
                    }
           }
           valuesList.add(tableName);      
          
           namesList.add(bundle.getString("StructurePanel.Aggregation.TableOptions.txt"));
           valuesList.add(aggregation.getTableOptions());
          
           namesList.add(bundle.getString("StructurePanel.Aggregation.DataPath.txt"));
           valuesList.add(aggregation.getPerformanceOptionDatapath());

           namesList.add(bundle.getString("StructurePanel.Aggregation.PartitionSize.txt"));
           // Unset numeric and Boolean performance options come back as null. They are shown as
           // empty strings so that each label still has a value.
           Integer partsize = aggregation.getPerformanceOptionPartsize();
           if (partsize != null)
             valuesList.add(partsize.toString());
           else
             valuesList.add("");
 
           namesList.add(bundle.getString("StructurePanel.Aggregation.Compress.txt"));
           Boolean compress = aggregation.getPerformanceOptionCompress();
           if (compress != null)
             valuesList.add(compress.toString());
           else
             valuesList.add("");     
          
           namesList.add(bundle.getString("StructurePanel.Aggregation.Index.txt"));
           Boolean index = aggregation.getPerformanceOptionIndex();
           if (index != null)
              valuesList.add(index.toString());
           else
              valuesList.add("");
           
           namesList.add(bundle.getString("StructurePanel.Aggregation.IndexPath.txt"));
           valuesList.add(aggregation.getPerformanceOptionIndexpath());
          
           namesList.add(bundle.getString("StructurePanel.Aggregation.Segsize.txt"));
           Integer segsize = aggregation.getPerformanceOptionSegsize();
           if (segsize != null)
             valuesList.add(segsize.toString());
           else
             valuesList.add("");
        }

        /**
         * Serves both calculated members and named sets, told apart by the type string. Name and
         * formula are always shown. The type "Calculated Member" adds dimension, parent member,
         * owning hierarchy and associated level; "Named Set" adds the hierarchies; any other type
         * stops after the formula.
         */
        private void displayCalculatedMemberInformation(Object currentObject)
        {
            OLAPDefinedMember member = (OLAPDefinedMember)currentObject;
            
            namesList.add(bundle.getString("StructurePanel.CalculatedMember.Name.txt"));
            valuesList.add(member.getName());
            namesList.add(bundle.getString("StructurePanel.CalculatedMember.Formula.txt"));
            valuesList.add(member.getExpression());
            if(member.getType().equals("Calculated Member"))
            {
                namesList.add(bundle.getString("StructurePanel.CalculatedMember.Dimension.txt"));
                valuesList.add(member.getDimensionName());
                namesList.add(bundle.getString("StructurePanel.CalculatedMember.ParentMember.txt"));
                valuesList.add(member.getParentMember());
                namesList.add(bundle.getString("StructurePanel.CalculatedMember.OwningHierarchy.txt"));
                // A missing owning hierarchy or associated level shows as an empty string, so each
                // label added in this branch keeps a value.
                OLAPHierarchy hier = member.getParentHierarchy();
                if (hier != null)
                  valuesList.add(hier.getName());
                else
                  valuesList.add("");
                namesList.add(bundle.getString("StructurePanel.CalculatedMember.AssoicatedLevel.txt"));
                OLAPLevel level = member.getParentLevel();
                if (level != null)
                  valuesList.add(level.getName());
                else
                  valuesList.add("");
            }
            else if(member.getType().equals("Named Set"))
            {
                namesList.add(bundle.getString("StructurePanel.NamedSet.Hierarchies.txt")); 
                OLAPList hiers = member.getParentHierarchies();
                // Hierarchy names here are joined with a comma and a space, unlike the other lists
                // in this panel: Geography and Time give "[Geography, Time]". A null or empty list
                // gives an empty string with no brackets.
                String hierString = "";
                if((hiers!=null) && !hiers.isEmpty())
                {
                  hierString = "[";
                  int hierSize = hiers.size(); 
                  if (hiers != null)
                  {
                      for (int numHier=0; numHier<hierSize; numHier++)
                      {
                         OLAPHierarchy hier = (OLAPHierarchy)hiers.get(numHier);
                         hierString = hierString + hier.getName();
                         if (numHier < hierSize-1)
                            hierString = hierString + ", ";
                      }
                  }
                  hierString = hierString + "]";
                }
                valuesList.add(hierString);
            }
     }

       /**
        * Reads from the panel's olapCube rather than from the selected node. Only the root node
        * holds a cube, and it holds that same object. Rows are added in a fixed order; the two
        * star-schema rows are blank for other cubes, and the two MLS rows appear only when the
        * language set supports multiple languages.
        */
       private void displayCubeInformation() throws OLAPException
       {
          // The value starts as Always and becomes Never when getUpdateableDimensions is "1" or
          // the cube type is "HOLAP". Otherwise it depends on how many cube dimensions report not
          // updateable. With four dimensions: none gives Always, one to three give Sometimes, all
          // four give Never. An empty dimension list leaves Always, because the all-count test
          // needs a non-empty list.
          namesList.add(bundle.getString("StructurePanel.Nonupdateable.txt"));
          String value = bundle.getString("StructurePanel.Nonupdateable.Always.txt");
          String cubeUpdateValue = olapCube.getUpdateableDimensions();
          String typeOfCube = olapCube.getType();
          if ((cubeUpdateValue!=null && cubeUpdateValue.equals("1")) || (typeOfCube.equals("HOLAP")))
              value = bundle.getString("StructurePanel.Nonupdateable.Never.txt");
          else
          {
            OLAPList dimensionlist = olapCube.getDimensionSet().getCubeDimensions();
            int count = 0;
            int size = dimensionlist.size();
            for(int i=0;i<size; i++)
            {
              OLAPDimension currentDimension = (OLAPDimension) dimensionlist.get(i); 
              if(!currentDimension.isUpdateable())
                count++;
            }
            if(!dimensionlist.isEmpty()&&count==dimensionlist.size())
               value = bundle.getString("StructurePanel.Nonupdateable.Never.txt");
            else if(count>0)
               value = bundle.getString("StructurePanel.Nonupdateable.Sometimes.txt");
          }
          valuesList.add(value);

          namesList.add(bundle.getString("StructurePanel.SecuritySubset.txt"));  
          // getSecuritySubset is compared with "YES" exactly, so any other value, lower case
          // included, shows the No text.
          if(olapCube.getSecuritySubset().equals("YES"))
                valuesList.add(bundle.getString("StructurePanel.SecuritySubset.Yes.txt"));
          else
                valuesList.add(bundle.getString("StructurePanel.SecuritySubset.No.txt"));
        
          namesList.add(bundle.getString("StructurePanel.CharMissing.txt"));
          String emptyChar = olapCube.getEmptyChar();
          // A blank empty-char value is shown through the Blank label instead of as invisible
          // whitespace. Any other value is shown as is, and null shows as Not specified.
          if (emptyChar != null && ModelUtilities.isBlank(emptyChar))
            value = bundle.getString("StructurePanel.MissingMemberValues.Blank.txt");
          else if (emptyChar != null)
            value = emptyChar;
          else
            value = bundle.getString("StructurePanel.NotSpecified.txt");
          valuesList.add(value);

          namesList.add(bundle.getString("StructurePanel.NumMissing.txt"));
          String emptyNum = olapCube.getEmptyNum();
          // A "." empty-num value is shown through the Period label, any other value as is, and
          // null as Not specified.
          if (emptyNum != null && emptyNum.equals("."))
            value = bundle.getString("StructurePanel.MissingMemberValues.Period.txt");
          else if (emptyNum != null)
            value = emptyNum;
          else
            value = bundle.getString("StructurePanel.NotSpecified.txt");
          valuesList.add(value);
         
          namesList.add(bundle.getString("StructurePanel.FmtSearchPath.txt"));
          valuesList.add(olapCube.getFormatSearchOptions());

          namesList.add(bundle.getString("StructurePanel.SubmitSASCode.txt"));
          valuesList.add(olapCube.getSASCode());

          // isStar gates the next two rows. For a non-star cube both values stay empty strings,
          // but their labels are still added so the lists stay paired.
          boolean isStar = olapCube.getTableSet().isLoadStarSchema();
          namesList.add(bundle.getString("StructurePanel.NwayCompact.txt"));
          value = "";  // leave blank if not star schema
          if(isStar)
          {
              // Only "1" counts as compact; null or any other value shows the No text.
              String temp = olapCube.getCompact();
              if(temp!=null && temp.equals("1"))
                  value = bundle.getString("StructurePanel.NwayCompact.Value_YES.txt");
              else
                  value = bundle.getString("StructurePanel.NwayCompact.Value_NO.txt");
          }
          valuesList.add(value);

          namesList.add(bundle.getString("StructurePanel.MissDimKeys.txt"));
          value = "";  // leave blank if not star schema
          if(isStar)
          {
            // null shows the same Error text as "ERROR". A value other than TERSE, VERBOSE or
            // ERROR keeps the empty string set just above.
            String temp = olapCube.getMissingDimensionKeys();
            if(temp==null)
                value=bundle.getString("StructurePanel.MissDimKeys.Error.txt");
            else if(temp.equals("TERSE"))
                value = bundle.getString("StructurePanel.MissDimKeys.Terse.txt");
            else if(temp.equals("VERBOSE"))
                value = bundle.getString("StructurePanel.MissDimKeys.Verbose.txt");
            else if(temp.equals("ERROR"))
                value = bundle.getString("StructurePanel.MissDimKeys.Error.txt"); 
          }
          valuesList.add(value);

          namesList.add(bundle.getString("StructurePanel.DimTableTrans.txt"));
             // Selected locale ids are upper-cased and looked up in the countries Properties. The
             // names found are joined with commas and no spaces. A null selection list leaves the
             // value empty.
             value = "";
             LanguageSet languageModel = olapCube.getLanguageSet();        
             List userSelectedCountries = languageModel.getSelectedLocales();
             if (userSelectedCountries != null)
             {
                 Properties listOfCountries = languageModel.getCountries();
                 for (int i=0; i<userSelectedCountries.size(); i++)
                 {
                     String localeID = (String)userSelectedCountries.get(i);
                     String countryName = listOfCountries.getProperty(localeID.toUpperCase());
                     value = value + countryName;
                     if (i < userSelectedCountries.size()-1)
                        value = value + ",";
                 }
             }
            valuesList.add(value);

            namesList.add(bundle.getString("StructurePanel.IndexSortSize.txt"));  
            // This and the following cube performance options follow one pattern: null shows as an
            // empty string, otherwise the number or path is shown.
            Integer indexsortsize = olapCube.getPerformanceOptionIndexSortSize();
            if (indexsortsize != null)
                value = indexsortsize.toString();
            else
                value = "";
            valuesList.add(value);

            namesList.add(bundle.getString("StructurePanel.MaxThreads.txt"));              
            Integer maxThreads = olapCube.getPerformanceOptionMaxThreads();
            if (maxThreads != null)
                value = maxThreads.toString();
            else
                value = "";
            valuesList.add(value);
 
            namesList.add(bundle.getString("StructurePanel.Concurrent.txt"));
            Integer concurrent = olapCube.getPerformanceOptionConcurrent();
            if (concurrent != null)
                value = concurrent.toString();
            else
                value = "";
            valuesList.add(value);

            namesList.add(bundle.getString("StructurePanel.DataPath.txt"));
            String dataPath = olapCube.getPerformanceOptionDatapath();
            if (dataPath != null)
              value = dataPath;
            else
              value = "";
            valuesList.add(value);

            namesList.add(bundle.getString("StructurePanel.Partsize.txt"));
            Integer partsize = olapCube.getPerformanceOptionPartsize();
            if (partsize != null)
                value = partsize.toString();
            else
                value = "";
            valuesList.add(value);

            namesList.add(bundle.getString("StructurePanel.Compress.txt"));
            // Compress and index treat an unset value differently. Compress shows Yes only for an
            // explicit true, so null shows No. Index shows No only for an explicit false, so null
            // shows Yes.
            Boolean compress = olapCube.getPerformanceOptionCompress();
            if (compress != null && compress.booleanValue())
                value = bundle.getString("StructurePanel.Compress.Value_Yes.txt");
            else
                value = bundle.getString("StructurePanel.Compress.Value_No.txt");
            valuesList.add(value);
              
            namesList.add(bundle.getString("StructurePanel.Index.txt"));
            Boolean index = olapCube.getPerformanceOptionIndex();
            if (index != null && !index.booleanValue())
                value = bundle.getString("StructurePanel.Index.Value_No.txt");
            else
                value = bundle.getString("StructurePanel.Index.Value_Yes.txt");
            valuesList.add(value);
 
            namesList.add(bundle.getString("StructurePanel.IndexPath.txt"));
            String indexPath = olapCube.getPerformanceOptionIndexpath();
            if (indexPath != null)
              value = indexPath;
            else
              value = "";
            valuesList.add(value);

            namesList.add(bundle.getString("StructurePanel.Segsize.txt"));
            Integer segsize = olapCube.getPerformanceOptionSegsize();
            if (segsize != null)
                value = segsize.toString();
            else
                value = "";
            valuesList.add(value);
             
            namesList.add(bundle.getString("StructurePanel.IndexNumber.txt"));
            Integer indexnum = olapCube.getPerformanceOptionAsyncIndexLimit();
            if (indexnum != null)
                value = indexnum.toString();
            else
                value = "";
            valuesList.add(value);
             
            LanguageSet languageSet = olapCube.getLanguageSet();    
              
            // The MLS table and MLS id rows appear only when the language set supports multiple
            // languages, so the number of rows differs between cubes.
            if(languageSet.isCubeMultipleLanguageSupported())
            {
                namesList.add(bundle.getString("StructurePanel.Cube.MLSTable.txt"));
                String tableName = "";
                MLSCaptionTable mlsTable = olapCube.getMLSCaptionTable();
                if(mlsTable != null)
                {
                    // The bare SAS table name is kept if the library is null or its libref cannot
                    // be read remotely. Otherwise the trimmed libref and a dot are put in front of
                    // it.
                    tableName = mlsTable.getSASTableName();
                    SASLibrary library = mlsTable.getSASLibrary();
                    try {
                    if (library != null)
                    {
                        String libName = library.getLibref();
                        tableName = libName.trim()+"."+tableName;
                    }}catch(RemoteException e){Workspace.handleRemoteException(e);}
                }
              valuesList.add(tableName);
              
              namesList.add(bundle.getString("StructurePanel.Cube.MLSID.txt"));
              Integer id = olapCube.getMLSID();
              if (id != null)
                valuesList.add(id.toString());
              else
                valuesList.add("");
           }    
         }

       /**
        * Shows a cube dimension in a fixed row order, ending with the missing-value rows and, when
        * the cube supports multiple languages, the MLS rows. Metadata and remote errors from the
        * table, library and map lookups are handled inside; an OLAPException goes up to the
        * selection listener.
        */
       private void displayDimensionInformation(Object currentObject) throws OLAPException
       {
          OLAPDimension olapDimension = (OLAPDimension)currentObject;
          
          namesList.add(bundle.getString("StructurePanel.Nonupdateable.txt"));
          // An updateable dimension maps to the Yes text of the Nonupdateable keys, and a
          // dimension that is not updateable maps to the No text.
          String isUpdateNewMembers = "";
          if(olapDimension.isUpdateable())
             isUpdateNewMembers = bundle.getString("StructurePanel.Nonupdateable.Yes.txt");
          else
             isUpdateNewMembers = bundle.getString("StructurePanel.Nonupdateable.No.txt");
          valuesList.add(isUpdateNewMembers);

          namesList.add(bundle.getString("StructurePanel.Dimension.Name.txt"));
          valuesList.add(olapDimension.getName());

          namesList.add(bundle.getString("StructurePanel.Dimension.Caption.txt"));
          valuesList.add(olapDimension.getDesc());

          namesList.add(bundle.getString("StructurePanel.Dimension.Description.txt"));
          valuesList.add(olapDimension.getNotes());

          namesList.add(bundle.getString("StructurePanel.Dimension.Type.txt"));
          valuesList.add(olapDimension.getType());

          namesList.add(bundle.getString("StructurePanel.Dimension.SortOrder.txt"));
          valuesList.add(olapDimension.getSortOrder());

          namesList.add(bundle.getString("StructurePanel.Dimension.DimensionTable.txt"));
          // A dimension table is shown only for star dimensions. For other dimensions, and when
          // the library lookup fails, the value is an empty string.
          String tableName = "";
          if (olapDimension.isStarDimension())
          {
              DimensionTable table = olapDimension.getTable();
              try {
                    SASLibrary library = LibraryUtil.getLibrary(table.getTable(), null);
                    tableName = library.getLibref() + "." + table.getSASTableName();
              } catch (MdException error) {
                        MessageUtil.displayMetadataExceptionMessage(error, "Accessing");
              } catch (RemoteException re) {
                        Workspace.handleRemoteException(re);
              }
              
          }
          valuesList.add(tableName);
 
          namesList.add(bundle.getString("StructurePanel.Dimension.TableOptions.txt"));
          valuesList.add(olapDimension.getTableOptions());

          namesList.add(bundle.getString("StructurePanel.Dimension.DimensionKey.txt"));
          OLAPColumn keyColumn = olapDimension.getDimensionKey();
          if (keyColumn != null)
            valuesList.add(keyColumn.getSASColumnName());
          else
            valuesList.add("");

          namesList.add(bundle.getString("StructurePanel.Dimension.DimensionFactKey.txt"));
          OLAPColumn factColumn = olapDimension.getFactKey();
          if (factColumn != null)
            valuesList.add(factColumn.getSASColumnName());
          else
            valuesList.add("");

          namesList.add(bundle.getString("StructurePanel.Dimension.Hierarchies.txt"));
          List hierarchies = olapDimension.getHierarchies();
          // Hierarchy names use the same "[a,b]" comma join as the other lists; an empty list
          // gives "[]".
          String hierString = "[";
          int hierSize = hierarchies.size();
          for (int i=0; i<hierSize; i++)
          {
             OLAPHierarchy hier = (OLAPHierarchy)hierarchies.get(i);
             hierString = hierString + hier.getName();
             if (i<hierSize-1)
                hierString = hierString + ",";
          }
          hierString = hierString + "]"; 
          valuesList.add(hierString);

          namesList.add(bundle.getString("StructurePanel.Dimension.DefaultHierarchy.txt"));
          // getDefault's result is used without a null check, so each dimension shown here needs a
          // default hierarchy.
          OLAPHierarchy hier = olapDimension.getDefault();
          valuesList.add(hier.getName());

          namesList.add(bundle.getString("StructurePanel.Dimension.Levels.txt"));
          List levels = olapDimension.getLevels();
          String levelString = "[";
          int levelsSize = levels.size();
          for (int i=0; i<levelsSize; i++)
          {
             OLAPLevel level = (OLAPLevel)levels.get(i);
             levelString = levelString + level.getName();
             if (i < levelsSize-1)
                levelString = levelString + ",";
          }
          levelString = levelString + "]"; 
          valuesList.add(levelString);

          // The map server and map service names come through remote calls, so their rows are
          // built inside a try that hands a RemoteException to ExceptionHandler.
          ServerComponent server = olapDimension.getMapServer();
          namesList.add(bundle.getString("StructurePanel.Dimension.ESRIMapServer.txt"));
          try                  {
                if (server != null)
                  valuesList.add(server.getName());
                else
                  valuesList.add("");

               namesList.add(bundle.getString("StructurePanel.Dimension.ESRIMapService.txt"));
               TableCollection service = olapDimension.getMapService();

               if (service != null)
                  valuesList.add(service.getName());
               else
                  valuesList.add("");

             namesList.add(bundle.getString("StructurePanel.Dimension.IgnoreEmpty.control.label"));
          }catch(RemoteException e){ExceptionHandler.handleException(e);}
          // Three cases decide the ignore-empty value and the two missing-value rows. Ignore "1"
          // shows Yes, and an unset char or num becomes Not specified. Ignore set to anything else
          // shows No, with char and num exactly as stored. Ignore unset shows No, translates a
          // blank char and a "." num into labels, and takes an unset char or num from the owning
          // cube through the Inherit pattern.
          String ignore = olapDimension.getIgnoreEmpty();
          String emptychar = olapDimension.getEmptyChar();
          String emptynum = olapDimension.getEmptyNum();
          if (ignore != null)
          {
             if(ignore.equals("1"))
             {
                valuesList.add(bundle.getString("StructurePanel.Dimension.IgnoreEmpty.Yes.txt"));
                // use defaults if not set
                if (emptychar == null) 
                    emptychar = bundle.getString("StructurePanel.NotSpecified.txt");
                if (emptynum == null)
                    emptynum = bundle.getString("StructurePanel.NotSpecified.txt");
             }
             else
                valuesList.add(bundle.getString("StructurePanel.Dimension.IgnoreEmpty.No.txt"));
          }
          else // not set: use explicitly set char and num, or else the cube's values
          {
             valuesList.add(bundle.getString("StructurePanel.Dimension.IgnoreEmpty.No.txt"));
             if(emptychar != null && ModelUtilities.isBlank(emptychar))  // need to translate "blank"
                emptychar = bundle.getString("StructurePanel.Dimension.MissingMemberValues.Blank.txt");
             if(emptynum != null && emptynum.equals("."))  // need to translate "period"
                emptynum = bundle.getString("StructurePanel.Dimension.MissingMemberValues.Period.txt");
             // When the dimension has no empty-char, a blank cube value goes into the Inherit
             // pattern as the Blank label and a non-blank one as is. If the cube has no value
             // either, Not specified is shown without the pattern.
             if (emptychar == null) 
             {
                // display the EmptyChar value inherited from the cube
                OLAPCube cube = olapDimension.getOwningCube();
                String cubeEmptyChar = cube.getEmptyChar();
                 if(cubeEmptyChar != null && ModelUtilities.isBlank(cubeEmptyChar))  // need to translate "blank"
                    emptychar =bundle.formatString("StructurePanel.MissingMemberValues.Inherit.fmt.txt", bundle.getString("StructurePanel.Dimension.MissingMemberValues.Blank.txt"));
                 else if (cubeEmptyChar != null)
                    emptychar = bundle.formatString("StructurePanel.MissingMemberValues.Inherit.fmt.txt", cubeEmptyChar);
                 else emptychar = bundle.getString("StructurePanel.NotSpecified.txt");
               }
             // Example: the dimension has no empty-num and the cube's is "."; emptynum becomes the
             // Inherit pattern filled with the Period label.
             if (emptynum == null) 
             { 
                // display the EmptyNum value inherited from the cube
                OLAPCube cube = olapDimension.getOwningCube();
                String cubeEmptyNum = cube.getEmptyNum();
                 if(cubeEmptyNum != null && cubeEmptyNum.equals("."))  // need to translate "period"
                   emptynum = bundle.formatString("StructurePanel.MissingMemberValues.Inherit.fmt.txt", bundle.getString("StructurePanel.Dimension.MissingMemberValues.Period.txt"));
                 else if (cubeEmptyNum != null)
                    emptynum = bundle.formatString("StructurePanel.MissingMemberValues.Inherit.fmt.txt", cubeEmptyNum); 
                 else emptynum = bundle.getString("StructurePanel.NotSpecified.txt");
              }
          }
          // The char and num rows are added after the ignore-empty row in every case, carrying
          // whatever the branches above left in emptychar and emptynum.
          namesList.add(bundle.getString("StructurePanel.Dimension.EmptyChar.control.label"));
          valuesList.add(emptychar);
          namesList.add(bundle.getString("StructurePanel.Dimension.EmptyNum.control.label"));
          valuesList.add(emptynum);

          LanguageSet languageSet = olapCube.getLanguageSet();
          
          if(languageSet.isCubeMultipleLanguageSupported())
            {
                namesList.add(bundle.getString("StructurePanel.Dimension.MLSTable.txt"));
                String mlstableName = "";
                // The dimension's own MLS caption table is used if present, otherwise the cube's,
                // so a dimension without its own table shows the cube's table name.
                MLSCaptionTable mlsTable = olapDimension.getMLSCaptionTable();
                if ( mlsTable == null )
                    mlsTable = olapCube.getMLSCaptionTable();
                if(mlsTable != null)
                {
                    mlstableName = mlsTable.getSASTableName();
                    SASLibrary library = mlsTable.getSASLibrary();
               
                    try {
                    if (library != null)
                    {
                        String libName = library.getLibref();
                
                        mlstableName = libName.trim()+"."+mlstableName;
                    }}catch(RemoteException e){Workspace.handleRemoteException(e);}
                }
              valuesList.add(mlstableName);
              
              namesList.add(bundle.getString("StructurePanel.Dimension.MLSID.txt"));
              // The MLS id is the dimension's own; unlike the table, it does not fall back to the
              // cube.
              Integer id = olapDimension.getMLSID();
                if ( id != null)
                  valuesList.add(id.toString());
                else
                  valuesList.add("");
           }
       }

       /**
        * Shows a shared dimension with the same rows and ignore-empty rules as
        * displayDimensionInformation, with three differences. The dimension table is looked up for
        * every shared dimension, the fact key is the one for this panel's cube, and no MLS rows
        * are added.
        */
       private void displaySharedDimensionInformation(Object currentObject) throws OLAPException
       {
          OLAPSharedDimension olapSharedDimension = (OLAPSharedDimension)currentObject;
          
          namesList.add(bundle.getString("StructurePanel.Nonupdateable.txt"));
          String isUpdateNewMembers = "";
          if(olapSharedDimension.isUpdateable())
             isUpdateNewMembers = bundle.getString("StructurePanel.Nonupdateable.Yes.txt");
          else
             isUpdateNewMembers = bundle.getString("StructurePanel.Nonupdateable.No.txt");
          valuesList.add(isUpdateNewMembers);

          namesList.add(bundle.getString("StructurePanel.Dimension.Name.txt"));
          valuesList.add(olapSharedDimension.getName());

          namesList.add(bundle.getString("StructurePanel.Dimension.Caption.txt"));
          valuesList.add(olapSharedDimension.getDesc());

          namesList.add(bundle.getString("StructurePanel.Dimension.Description.txt"));
          valuesList.add(olapSharedDimension.getNotes());

          namesList.add(bundle.getString("StructurePanel.Dimension.Type.txt"));
          valuesList.add(olapSharedDimension.getType());

          namesList.add(bundle.getString("StructurePanel.Dimension.SortOrder.txt"));
          valuesList.add(olapSharedDimension.getSortOrder());

          namesList.add(bundle.getString("StructurePanel.Dimension.DimensionTable.txt"));  
          String tableName = "";
              // There is no star test here: the shared dimension table is always looked up. A
              // failing library lookup is reported and leaves the value empty.
              SharedDimensionTable table = olapSharedDimension.getSharedDimensionTable();
               try {
                    SASLibrary library = LibraryUtil.getLibrary(table.getTable(), null);
                    tableName = library.getLibref() + "." + table.getSASTableName();
              } catch (MdException error) {
                        MessageUtil.displayMetadataExceptionMessage(error, "Accessing");
              } catch (RemoteException re) {
                        Workspace.handleRemoteException(re);
              }
              
          valuesList.add(tableName);
 
          namesList.add(bundle.getString("StructurePanel.Dimension.TableOptions.txt"));
          valuesList.add(olapSharedDimension.getTableOptions());

          namesList.add(bundle.getString("StructurePanel.Dimension.DimensionKey.txt"));
          OLAPColumn keyColumn = olapSharedDimension.getDimensionKey();
          if (keyColumn != null)
            valuesList.add(keyColumn.getSASColumnName());
          else
            valuesList.add("");

          namesList.add(bundle.getString("StructurePanel.Dimension.DimensionFactKey.txt"));
          // The fact key is requested with olapCube, the cube this panel shows, because this
          // method takes the cube as a parameter.
          OLAPColumn factColumn = olapSharedDimension.getSharedDimensionFactKey(olapCube);
          if (factColumn != null)
            valuesList.add(factColumn.getSASColumnName());
          else
            valuesList.add("");

          namesList.add(bundle.getString("StructurePanel.Dimension.Hierarchies.txt"));
          List hierarchies = olapSharedDimension.getHierarchies();
          String hierString = "[";
          int hierSize = hierarchies.size();
          for (int i=0; i<hierSize; i++)
          {
             OLAPHierarchy hier = (OLAPHierarchy)hierarchies.get(i);
             hierString = hierString + hier.getName();
             if (i<hierSize-1)
                hierString = hierString + ",";
          }
          hierString = hierString + "]";     
          valuesList.add(hierString);
 
          namesList.add(bundle.getString("StructurePanel.Dimension.DefaultHierarchy.txt"));
          OLAPHierarchy hier = olapSharedDimension.getDefault();
          valuesList.add(hier.getName());

          namesList.add(bundle.getString("StructurePanel.Dimension.Levels.txt"));
          List levels = olapSharedDimension.getLevels();
          String levelString = "[";
          int levelsSize = levels.size();
          for (int i=0; i<levelsSize; i++)
          {
             OLAPLevel level = (OLAPLevel)levels.get(i);
             levelString = levelString + level.getName();
             if (i < levelsSize-1)
                levelString = levelString + ",";
          }
          levelString = levelString + "]";     
          valuesList.add(levelString);

          ServerComponent server = olapSharedDimension.getMapServer();
          namesList.add(bundle.getString("StructurePanel.Dimension.ESRIMapServer.txt"));
          try  
          {
             if (server != null)
               valuesList.add(server.getName());
             else
               valuesList.add("");

            namesList.add(bundle.getString("StructurePanel.Dimension.ESRIMapService.txt"));
            TableCollection service = olapSharedDimension.getMapService();

            if (service != null)
               valuesList.add(service.getName());
            else
               valuesList.add("");

            namesList.add(bundle.getString("StructurePanel.Dimension.IgnoreEmpty.control.label"));
          }catch(RemoteException e){ExceptionHandler.handleException(e);}
          // Same three ignore-empty cases as for cube dimensions. Inherited char and num values
          // come from the shared dimension's getOwningCube.
          String ignore = olapSharedDimension.getIgnoreEmpty();
          String emptychar = olapSharedDimension.getEmptyChar();
          String emptynum = olapSharedDimension.getEmptyNum();
          if (ignore != null)
          {
             if(ignore.equals("1"))
             {
                valuesList.add(bundle.getString("StructurePanel.Dimension.IgnoreEmpty.Yes.txt"));
                // use defaults if not set
                if (emptychar == null) 
                    emptychar = bundle.getString("StructurePanel.NotSpecified.txt");
                if (emptynum == null)
                    emptynum = bundle.getString("StructurePanel.NotSpecified.txt");
             }
             else
                valuesList.add(bundle.getString("StructurePanel.Dimension.IgnoreEmpty.No.txt"));
          }
          else // not set: use explicitly set char and num, or else the cube's values
          {
             valuesList.add(bundle.getString("StructurePanel.Dimension.IgnoreEmpty.No.txt"));
             if(emptychar != null && ModelUtilities.isBlank(emptychar))  // need to translate "blank"
                emptychar = bundle.getString("StructurePanel.Dimension.MissingMemberValues.Blank.txt");
             if(emptynum != null && emptynum.equals("."))  // need to translate "period"
                emptynum = bundle.getString("StructurePanel.Dimension.MissingMemberValues.Period.txt");
             if (emptychar == null) 
             {
                // display the EmptyChar value inherited from the cube
                OLAPCube cube = olapSharedDimension.getOwningCube();
                String cubeEmptyChar = cube.getEmptyChar();
                 if(cubeEmptyChar != null && ModelUtilities.isBlank(cubeEmptyChar))  // need to translate "blank"
                    emptychar =bundle.formatString("StructurePanel.MissingMemberValues.Inherit.fmt.txt", bundle.getString("StructurePanel.Dimension.MissingMemberValues.Blank.txt"));
                 else if (cubeEmptyChar != null)
                    emptychar = bundle.formatString("StructurePanel.MissingMemberValues.Inherit.fmt.txt", cubeEmptyChar);
                 else emptychar = bundle.getString("StructurePanel.NotSpecified.txt");
               }
             if (emptynum == null) 
             { 
                // display the EmptyNum value inherited from the cube
                OLAPCube cube = olapSharedDimension.getOwningCube();
                String cubeEmptyNum = cube.getEmptyNum();
                 if(cubeEmptyNum != null && cubeEmptyNum.equals("."))  // need to translate "period"
                   emptynum = bundle.formatString("StructurePanel.MissingMemberValues.Inherit.fmt.txt", bundle.getString("StructurePanel.Dimension.MissingMemberValues.Period.txt"));
                 else if (cubeEmptyNum != null)
                    emptynum = bundle.formatString("StructurePanel.MissingMemberValues.Inherit.fmt.txt", cubeEmptyNum); 
                 else emptynum = bundle.getString("StructurePanel.NotSpecified.txt");
              }
          }
          namesList.add(bundle.getString("StructurePanel.Dimension.EmptyChar.control.label"));
          valuesList.add(emptychar);
          namesList.add(bundle.getString("StructurePanel.Dimension.EmptyNum.control.label"));
          valuesList.add(emptynum);
       }
              
       /**
        * Lists each child of a folder node as one row: the child's name and its description, which
        * is why column 1 is headed Description. Every child of a folder built in createNodes holds
        * a model object, as the cast to AbstractOLAPModel requires. A folder with no children adds
        * nothing.
        */
       private void displayFolderInformation(DefaultMutableTreeNode node)
       {
          int numChildren = node.getChildCount();
          
          for(int i=0; i<numChildren; i++)
          {
              DefaultMutableTreeNode child = (DefaultMutableTreeNode)node.getChildAt(i);
              // Folder children are never strings: the only string nodes are the folders
              // themselves, and they sit one level above model objects.
              AbstractOLAPModel olapObj = (AbstractOLAPModel)child.getUserObject(); 
              namesList.add(olapObj.getName());
              valuesList.add(olapObj.getDesc());
          }
       }
  
       /**
        * Shows a hierarchy's name, whether it is the default, caption, description, levels,
        * all-member, and two MLS ids; an unset id shows as an empty string.
        */
       private void displayHierarchyInformation(Object currentObject) throws OLAPException
       {      
          OLAPHierarchy hierarchy = (OLAPHierarchy)currentObject;
          
          namesList.add(bundle.getString("StructurePanel.Hierarchy.Name.txt"));
          valuesList.add(hierarchy.getName());

          namesList.add(bundle.getString("StructurePanel.Hierarchy.Default.txt"));
          OLAPDimension parentDim = hierarchy.getDimension();
          // The hierarchy counts as the default when it equals the default of the dimension it
          // belongs to. Because equals is called on the hierarchy, a null default simply gives No.
          OLAPHierarchy defaultHier = parentDim.getDefault();
          if ( ((Object) hierarchy).equals(defaultHier) )
             valuesList.add(bundle.getString("StructurePanel.Hierarchy.IsDefault.Yes.txt"));
          else
             valuesList.add(bundle.getString("StructurePanel.Hierarchy.IsDefault.No.txt"));

          namesList.add(bundle.getString("StructurePanel.Hierarchy.Caption.txt"));
          valuesList.add(hierarchy.getDesc());

          namesList.add(bundle.getString("StructurePanel.Hierarchy.Description.txt"));
          valuesList.add(hierarchy.getNotes());
          
          namesList.add(bundle.getString("StructurePanel.Hierarchy.Levels.txt"));
          // Level names use the same comma join: levels Year, Quarter and Month give
          // "[Year,Quarter,Month]".
          List levels = hierarchy.getLevels();
          String levelString = "[";
          int levelsSize = levels.size();
          for (int i=0; i<levelsSize; i++)
          {
             OLAPLevel level = (OLAPLevel)levels.get(i);
             levelString = levelString + level.getName();
             if (i < levelsSize-1)
                levelString = levelString + ",";
          }
          levelString = levelString + "]";    
          valuesList.add(levelString);

          namesList.add(bundle.getString("StructurePanel.Hierarchy.AllMember.txt"));
          valuesList.add(hierarchy.getAllMember());

          namesList.add(bundle.getString("StructurePanel.Hierarchy.MLSID.txt"));
          Integer id = hierarchy.getMLSID();
          if (id != null)
            valuesList.add(id.toString());
          else
            valuesList.add("");

          namesList.add(bundle.getString("StructurePanel.Hierarchy.AllMLSID.txt"));
          // id is reused for the all-member MLS id. The two rows are independent, and each shows
          // an empty string when unset.
          id = hierarchy.getAllMemberMLSID();
          if (id != null)
            valuesList.add(id.toString());
          else
            valuesList.add("");

       }

       /**
        * Shows a level's details. The input column is required, because both its SAS name and its
        * SAS type are read without a null check. The missing-member row depends on the
        * ignore-missing flag, on the level's own empty value and, failing that, on the dimension's
        * values.
        */
       private void displayLevelInformation(Object currentObject) throws OLAPException
       {
          OLAPLevel level = (OLAPLevel)currentObject;
          
          namesList.add(bundle.getString("StructurePanel.Level.Name.txt"));
          valuesList.add(level.getName());

          namesList.add(bundle.getString("StructurePanel.Level.InputColumn.txt"));
          valuesList.add(level.getColumn().getSASColumnName());

          namesList.add(bundle.getString("StructurePanel.Level.Caption.txt"));
          valuesList.add(level.getDesc());

          namesList.add(bundle.getString("StructurePanel.Level.Description.txt"));
          valuesList.add(level.getNotes());

          namesList.add(bundle.getString("StructurePanel.Level.Type.txt"));
          int levelType = level.getType();
          // Level types other than the nine time values handled below leave typeValue empty, so
          // non-time levels show a blank type.
          String typeValue = "";
          // Time level types are bit flags, from years (16) up to seconds (4096).
          switch (levelType)
          {           
              case 4096:                   
                typeValue = bundle.getString("StructurePanel.Level.dimleveltypeseconds.txt");
                break;
              case 2048:
                typeValue = bundle.getString("StructurePanel.Level.dimleveltypeminutes.txt");
                break;
              case 1024:
                typeValue = bundle.getString("StructurePanel.Level.dimleveltypehours.txt");
                break;
              case 512:
                typeValue = bundle.getString("StructurePanel.Level.dimleveltypedays.txt");
                break;
              case 256:
                typeValue = bundle.getString("StructurePanel.Level.dimleveltypeweeks.txt");
                break;
              case 128:
                typeValue = bundle.getString("StructurePanel.Level.dimleveltypemonths.txt");
                break;
              case 64:
                typeValue = bundle.getString("StructurePanel.Level.dimleveltypequarters.txt");
                break;
              case 32:
                typeValue = bundle.getString("StructurePanel.Level.dimleveltypehalfyear.txt");
                break;
              case 16:
                typeValue = bundle.getString("StructurePanel.Level.dimleveltypeyear.txt");
                break;
              default:
                break;
         }
          valuesList.add(typeValue);

          namesList.add(bundle.getString("StructurePanel.Level.SortOrder.txt"));
          valuesList.add(level.getSortOrder());
                    
          namesList.add(bundle.getString("StructurePanel.Level.IgnoreMissing.control.label"));
          // Ignore "1" shows true, and any other set value shows false; in both cases empty is
          // shown as stored on the level. When ignore is unset, false is shown and empty is then
          // translated or inherited below.
          String ignore = level.getIgnoreEmpty(); 
          String empty = level.getEmpty();
          String typeOfColumn = level.getColumn().getSASColumnType(); // Type of input column . C or N
          if (ignore != null)
          {
             if(ignore.equals("1"))
                valuesList.add(bundle.getString("Common.true.txt"));
             else
                valuesList.add(bundle.getString("Common.false.txt"));
          }
          else // not set
          {
             valuesList.add(bundle.getString("Common.false.txt"));
             if(empty != null) // if empty is set, use it
             {
                  // A C column turns a blank empty value into the Blank label, and an N column
                  // turns "." into the Period label. Any other value stays as stored.
                  if (typeOfColumn.equals("C") && ModelUtilities.isBlank(empty))  // need to translate "blank"
                        empty = bundle.getString("StructurePanel.Dimension.MissingMemberValues.Blank.txt");
                  else if (typeOfColumn.equals("N") && empty.equals("."))
                        empty = bundle.getString("StructurePanel.Dimension.MissingMemberValues.Period.txt");
             }
             else  // otherwise show the value inherited from the dimension
             {
                 OLAPDimension dimension = level.getDimension(); 
                 OLAPCube cube = dimension.getOwningCube(); 
               // Inheritance looks at the dimension. A set dimension value is wrapped in the
               // Inherit pattern, with a blank or "." first turned into its label. When the
               // dimension value is null, the Inherit pattern with Not specified is used only if
               // the dimension's ignore-empty is "1"; otherwise empty stays null.
               if (typeOfColumn.equals("C")) // C case
               {
                  String dimEmptyChar = dimension.getEmptyChar();
                   if(dimEmptyChar != null && ModelUtilities.isBlank(dimEmptyChar))  // need to translate "blank"
                      empty = bundle.formatString("StructurePanel.MissingMemberValues.Inherit.fmt.txt", bundle.getString("StructurePanel.Dimension.MissingMemberValues.Blank.txt"));
                   else if (dimEmptyChar != null)
                      empty = bundle.formatString("StructurePanel.MissingMemberValues.Inherit.fmt.txt", dimEmptyChar);
                   else if (dimEmptyChar == null) 
                   {
                      String dimIgnoreEmpty = dimension.getIgnoreEmpty();
                      if (dimIgnoreEmpty != null && dimIgnoreEmpty.equals("1"))
                          empty = bundle.formatString("StructurePanel.MissingMemberValues.Inherit.fmt.txt", bundle.getString("StructurePanel.NotSpecified.txt"));
                   }
                   else // check cube level
                   {
                        String cubeEmptyChar = cube.getEmptyChar();
                        if(cubeEmptyChar != null && ModelUtilities.isBlank(cubeEmptyChar))  // need to translate "blank"
                            empty = bundle.formatString("StructurePanel.MissingMemberValues.Inherit.fmt.txt", bundle.getString("StructurePanel.Dimension.MissingMemberValues.Blank.txt"));
                        else if (cubeEmptyChar != null)
                            empty = bundle.formatString("StructurePanel.MissingMemberValues.Inherit.fmt.txt", cubeEmptyChar);
                        else empty = bundle.getString("StructurePanel.NotSpecified.txt");
                   }
               } // end C case
               else  // N case
               {
                  // Example for an N column: the level has no empty value and the dimension's
                  // empty-num is "0", so empty becomes the Inherit pattern filled with "0".
                  String dimEmptyNum = dimension.getEmptyNum();
                  if(dimEmptyNum != null && dimEmptyNum.equals("."))  // need to translate "period"
                   {
                      empty = bundle.formatString("StructurePanel.MissingMemberValues.Inherit.fmt.txt", bundle.getString("StructurePanel.Dimension.MissingMemberValues.Period.txt"));
                   }
                   else if (dimEmptyNum != null)
                   {
                      empty = bundle.formatString("StructurePanel.MissingMemberValues.Inherit.fmt.txt", dimEmptyNum);
                   }
                   else if(dimEmptyNum == null) 
                   {
                      String dimIgnoreEmpty = dimension.getIgnoreEmpty();
                      if (dimIgnoreEmpty != null && dimIgnoreEmpty.equals("1"))
                         empty = bundle.formatString("StructurePanel.MissingMemberValues.Inherit.fmt.txt", bundle.getString("StructurePanel.NotSpecified.txt"));
                   }
                   else // check cube level
                   {
                      String cubeEmptyNum = cube.getEmptyNum();
                       if(cubeEmptyNum != null && ModelUtilities.isBlank(cubeEmptyNum))  // need to translate "blank"
                            empty = bundle.formatString("StructurePanel.MissingMemberValues.Inherit.fmt.txt", bundle.getString("StructurePanel.Dimension.MissingMemberValues.Period.txt"));
                       else if (cubeEmptyNum != null)
                            empty = bundle.formatString("StructurePanel.MissingMemberValues.Inherit.fmt.txt", cubeEmptyNum);
                       else empty = bundle.getString("StructurePanel.NotSpecified.txt"); 
                   }
                } // end N case
          }} // end compute inherited value
          // This row always follows the ignore-missing row, whichever branch set empty.
          namesList.add(bundle.getString("StructurePanel.Level.MissingMember.control.label"));
          valuesList.add(empty);
 
          namesList.add(bundle.getString("StructurePanel.Level.Format.txt"));
          valuesList.add(level.getFormat());

          namesList.add(bundle.getString("StructurePanel.Level.MapLayer.txt"));
          OLAPColumn column = level.getMapLayer();
          if (column != null)
            valuesList.add(column.getSASColumnName());
          else
            valuesList.add("");

          namesList.add(bundle.getString("StructurePanel.Level.MapFieldId.txt"));
          // The map field id's name comes through a remote call, and a RemoteException goes to
          // ExceptionHandler.
          Property fieldId = level.getMapFieldId();
          try
          {
             if (fieldId != null)
               valuesList.add(fieldId.getName());
             else
               valuesList.add("");
          }catch(RemoteException e){ExceptionHandler.handleException(e);}

          namesList.add(bundle.getString("StructurePanel.Level.MLSID.txt"));
          
          Integer id = level.getMLSID();
          if ( id != null)
            valuesList.add(id.toString());
          else
            valuesList.add("");
          
       }
       
      /**
       * Shows a stored measure's name, caption, description, default flag, input column,
       * statistic, analysis group, level, hierarchy, format, units, include-calculated-members
       * setting and MLS id. A missing column, statistic, level, hierarchy or id shows as an empty
       * string.
       */
      private void displayMeasureInformation(Object currentObject) throws OLAPException
      {        
          OLAPMeasure measure = (OLAPMeasure)currentObject;

          namesList.add(bundle.getString("StructurePanel.Measure.Name.txt"));
          valuesList.add(measure.getName());
          
          namesList.add(bundle.getString("StructurePanel.Measure.Caption.txt"));
          valuesList.add(measure.getDesc());
         
          namesList.add(bundle.getString("StructurePanel.Measure.Description.txt"));
          valuesList.add(measure.getNotes());

          namesList.add(bundle.getString("StructurePanel.Measure.Default.txt"));
          // The default flag compares this measure with the default measure of its owning cube's
          // measure set; a null default gives No.
          OLAPMeasure defaultMeasure = measure.getOwningCube().getMeasureSet().getDefaultMeasure();
          if ( ((Object) measure).equals(defaultMeasure) )
             valuesList.add(bundle.getString("StructurePanel.Measure.IsDefault.Yes.txt"));
          else
             valuesList.add(bundle.getString("StructurePanel.Measure.IsDefault.No.txt"));
          
          namesList.add(bundle.getString("StructurePanel.Measure.InputColumnName.txt"));
          OLAPColumn column = measure.getInputColumn();
          if (column != null)
            valuesList.add(column.getSASColumnName());
          else
            valuesList.add("");
        
          namesList.add(bundle.getString("StructurePanel.Measure.Statistic.txt"));
          Statistic stat = measure.getStatistic();
          if (stat != null)
            valuesList.add(stat.getName());
          else
            valuesList.add("");

          namesList.add(bundle.getString("StructurePanel.Measure.AnalysisGroup.txt"));  
          valuesList.add(measure.getGroupName());

          namesList.add(bundle.getString("StructurePanel.Measure.Level.txt"));
          OLAPLevel level = measure.getLevel(); 
          if (level != null)
            valuesList.add(level.getName());
          else
            valuesList.add("");
              

          namesList.add(bundle.getString("StructurePanel.Measure.Hierarchy.txt"));
          OLAPHierarchy hier = measure.getHierarchy();
          if (hier != null)
            valuesList.add(hier.getName());
          else
            valuesList.add("");
          

          namesList.add(bundle.getString("StructurePanel.Measure.Format.txt"));
          valuesList.add(measure.getSASFormat());
         
          namesList.add(bundle.getString("StructurePanel.Measure.Units.txt"));
          valuesList.add(measure.getUnits());
         
          namesList.add(bundle.getString("StructurePanel.Measure.IncludeCalcMembers.txt"));
          // The include-calculated-members value is filled only when isNunique is true. For all
          // other measures the row is present with an empty value.
          if (measure.isNunique())
          {
              if (measure.isIncludeCalculatedMembers())
                 valuesList.add(bundle.getString("StructurePanel.Measure.IncludeCalcMembers_yes.txt"));
              else
                 valuesList.add(bundle.getString("StructurePanel.Measure.IncludeCalcMembers_no.txt"));
          }
          else
            valuesList.add("");
          
          namesList.add(bundle.getString("StructurePanel.Measure.MLSID.txt"));
          
          Integer id = measure.getMLSID();
          if ( id != null)
            valuesList.add(id.toString());
          else
            valuesList.add("");

      }

      /**
       * Shows a member property's name, caption, description, input column, associated level,
       * hierarchies, format and MLS id. A missing column, level or id shows as an empty string.
       */
      private void displayMemberPropertyInformation(Object currentObject) throws OLAPException
      {
          OLAPMemberProperty property = (OLAPMemberProperty)currentObject;
          
          namesList.add(bundle.getString("StructurePanel.MemberProperty.Name.txt"));
          valuesList.add(property.getName());
          
          namesList.add(bundle.getString("StructurePanel.MemberProperty.Caption.txt"));
          valuesList.add(property.getDesc());
          
          namesList.add(bundle.getString("StructurePanel.MemberProperty.Description.txt"));
          valuesList.add(property.getNotes());
          
          namesList.add(bundle.getString("StructurePanel.MemberProperty.InputColumn.txt"));
          OLAPColumn column = property.getColumn();
          if (column != null)
            valuesList.add(column.getSASColumnName());
          else
            valuesList.add("");
          
          namesList.add(bundle.getString("StructurePanel.MemberProperty.Level.txt"));
          OLAPLevel level = property.getAssociatedLevel();
          if (level != null)
            valuesList.add(level.getName());
          else
            valuesList.add("");

          namesList.add(bundle.getString("StructurePanel.MemberProperty.Hierarchy.txt"));
          OLAPList hierarchies = property.getHierarchies();
          // Hierarchy names use the comma join with brackets: Geography and Time give
          // "[Geography,Time]", and none give "[]".
          String value = "[";
          int hierSize = hierarchies.size();
          for (int i=0; i<hierSize; i++)
          {
             OLAPHierarchy hierarchy = (OLAPHierarchy)hierarchies.get(i);
             value = value + hierarchy.getName();
             if (i < hierSize-1)
                value = value + ",";
          }
          value = value + "]";
          valuesList.add(value);                
       
          namesList.add(bundle.getString("StructurePanel.MemberProperty.Format.txt"));
          valuesList.add(property.getSASFormat());
          
          namesList.add(bundle.getString("StructurePanel.MemberProperty.MLSID.txt"));
          Integer id = property.getMLSID();
          if ( id != null)
            valuesList.add(id.toString());
          else
            valuesList.add("");
      }
  }  

  
  /**
   * getMaxSelectionRow is -1 when nothing is selected. In that case the cube row is selected,
   * which fires the selection listener and fills the table with the cube's options. An existing
   * selection is kept.
   */
  @Override
  public void focusGained(FocusEvent e)
  {
    if (tree.getMaxSelectionRow() < 0)
       tree.setSelectionRow(0);
  }


  /**
   * Nothing happens on focus loss; the selection and the shown rows stay as they are.
   */
  @Override
  public void focusLost(FocusEvent e)
  {
  }
}
