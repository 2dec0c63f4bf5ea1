/*
 * Shows a read-only structure view of one shared OLAP dimension, with a tree on the left of a
 * split pane and a two-column name/value table on the right. The constructor builds the widgets.
 * The first load through doDataExchange fills the tree with a Hierarchies folder and a Levels
 * folder, whose levels hold their member properties, and installs the selection listener. Each
 * selection clears the shared namesList and valuesList, refills them in pairs from the selected
 * object and hands them to the table model. The right pane then shows the table or a blank view,
 * depending on whether any rows were produced.
 */
package com.ralnoro.olapadmin.properties;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.Property;
import com.ralnoro.metadata.remote.SASLibrary;
import com.ralnoro.metadata.remote.ServerComponent;
import com.ralnoro.metadata.remote.TableCollection;
import com.ralnoro.olapadmin.designer.model.AbstractOLAPModel;
import com.ralnoro.olapadmin.designer.model.LanguageSet;
import com.ralnoro.olapadmin.designer.model.ModelUtilities;
import com.ralnoro.olapadmin.designer.model.OLAPColumn;
import com.ralnoro.olapadmin.designer.model.OLAPDimension;
import com.ralnoro.olapadmin.designer.model.OLAPException;
import com.ralnoro.olapadmin.designer.model.OLAPHierarchy;
import com.ralnoro.olapadmin.designer.model.OLAPLevel;
import com.ralnoro.olapadmin.designer.model.OLAPList;
import com.ralnoro.olapadmin.designer.model.OLAPMemberProperty;
import com.ralnoro.olapadmin.designer.model.OLAPSharedDimension;
import com.ralnoro.olapadmin.designer.model.SharedDimensionTable;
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
 * Acts as its own focus listener so that focus on the tree can select the dimension root when
 * nothing is selected; losing focus does nothing.
 */
public class SharedDimensionStructurePanel extends WAPanel implements FocusListener{
	private static final long serialVersionUID = 1L;

	/**
	 * One resource bundle is shared by all instances; every label, yes/no text and column header
	 * below is looked up from it by key.
	 */
	private static WAdminResource bundle = new WAdminResource(SharedDimensionStructurePanel.class); 

	private JTree               tree;
	private JScrollPane         blankpropView;
	private JSplitPane          treePropPane;

	/**
	 * The dimension being shown; it becomes the tree root and is also read directly for the
	 * inherited missing-value rules of levels.
	 */
	private OLAPSharedDimension olapDim;

	private WsTable                   propertiesTable;
	/**
	 * Column 1 of this model is renamed between Description and Value on each selection, so the
	 * listener casts it to WsStringTableColumn.
	 */
	private SharedDimensionStructureTableModel   propertiesModel;
	/**
	 * namesList and valuesList are parallel: each label added must be followed by exactly one
	 * value so the pairs line up in the table. Both stay null until the first load in
	 * doDataExchange.
	 */
	private List                       namesList;
	private List                       valuesList;

	/**
	 * Shown on the right only while the current selection produced at least one row; otherwise
	 * blankpropView takes its place.
	 */
	private JScrollPane         propertiesView; 
	/**
	 * Set on the first load so the tree nodes are built and the listener added only once; building
	 * again would append duplicate folders under the root.
	 */
	private boolean             initialized;

	//CONSTRUCTOR
	public SharedDimensionStructurePanel(OLAPSharedDimension inDim) {

		super();

		// inDim - the OLAP dimension.
		this.olapDim = inDim;

		// Must run after olapDim is set, because the tree root is created from it.
		layoutWidgets();
	}

	//METHODS
	public boolean doDataExchange( boolean saveToModel ) {
		// Only a load (saveToModel false) does work, and only the first time; saving writes
		// nothing, and the method reports success either way.
		if(!saveToModel && !initialized) {
			initialized = true;
			createNodes();
			// Opening the root first gives its two folders rows 1 and 2.
			tree.expandRow(0);
			// All five row paths are looked up before any is expanded, so they refer to the rows
			// visible right after the root is opened rather than shifting as each folder expands.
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
			// The listener is installed in the same one-time block that creates the two lists, so
			// no selection is handled before they exist.
			tree.addTreeSelectionListener(new StructureTreeSelectionListener());
			// Single selection means getLastSelectedPathComponent names the one node the table
			// describes.
			tree.getSelectionModel().setSelectionMode( TreeSelectionModel.SINGLE_TREE_SELECTION );

			namesList     = new ArrayList();
			valuesList    = new ArrayList();
		}

		return true;     
	}

	//--------------------------
	protected void layoutWidgets() {
		setLayout(new GridBagLayout());

		// The root's user object is the dimension itself, which the selection listener recognises
		// as an OLAPDimension.
		tree = new JTree( new DefaultMutableTreeNode( olapDim ) ); //create a tree with the dim as root
		tree.setShowsRootHandles( true );
		tree.setCellRenderer(new StructureTreeCellRenderer());

		//add a focus listener to the tree so that the dim gets selected
		//when the tree gets focus the first time
		tree.addFocusListener(this);
		tree.setName("tree");

		JScrollPane treeView = new JScrollPane( tree );
		treeView.setPreferredSize     ( new Dimension( 270, 300 ) ); 
		treeView.setMinimumSize(new Dimension(100,100));
		treeView.setName("treeView");

		blankpropView = new JScrollPane();
		blankpropView.setPreferredSize    ( new Dimension( 270, 300 ) ); 
		blankpropView.setName("blankpropView");

		// The split pane starts with the blank view on the right; the listener replaces that
		// component on each selection.
		treePropPane  = new JSplitPane( JSplitPane.HORIZONTAL_SPLIT, treeView, blankpropView);

		// A weight of .25 gives the tree a quarter of any extra width when the panel is resized,
		// and the divider starts 150 pixels from the left.
		treePropPane.setResizeWeight(.25);
		treePropPane.setDividerLocation(150);

		treePropPane.setName("treePropPane");

		// The split pane fills its grid cell in both directions with weight 1.0, so it takes all
		// the space in the panel.
		add(treePropPane, new GridBagConstraints(0, 0, 3, 4, 1.0, 1.0,
				GridBagConstraints.NORTHWEST,
				GridBagConstraints.BOTH,
				new Insets(0,0,0,0),0, 0));

		// The table is built here but not added to the layout; it appears only when the listener
		// puts propertiesView into the split pane.
		propertiesModel = new SharedDimensionStructureTableModel();
		propertiesTable = new WsTable( propertiesModel);
		propertiesView   = new JScrollPane( propertiesTable );
		// Table background and non-editable cells share the inactive text-field colour, so
		// non-editable rows blend with the table.
		propertiesTable.setBackground(UIManager.getColor("TextField.inactiveBackground"));

		propertiesTable.setRowHeaderVisible( false );
		propertiesTable.setAutoResizeMode  (JTable.AUTO_RESIZE_OFF);
		propertiesTable.setNonEditableCellBackground(UIManager.getColor("TextField.inactiveBackground"));
		propertiesTable.setEditableCellBackground   (UIManager.getColor("TextField.background"));
		propertiesTable.setRowHeaderVisible         (false);
		propertiesTable.setRowHoldingEnabled        (false);
		propertiesTable.setColumnHidingEnabled      (false);
		propertiesTable.setColumnHoldingEnabled     (false);
		propertiesTable.setColumnsReorderable       (false);
		propertiesTable.setSortingEnabled(false);
	}

	@Override
	public boolean validateData()
	{
		return true; //nothing to validate
	}

	/**
	 * Builds two folder nodes under the root: Hierarchies holds one leaf per hierarchy, and Levels
	 * holds one node per level with a leaf per member property. An OLAPException stops the build
	 * and goes to ExceptionHandler, leaving whatever nodes were already added.
	 */
	public void createNodes(){
		try{
			DefaultMutableTreeNode top = 
				(DefaultMutableTreeNode) tree.getModel().getRoot();

			//add a hierarchies node on the top
			DefaultMutableTreeNode hier_branch = new DefaultMutableTreeNode(bundle.getString("StructurePanel.Hierarchies.Title.txt")); // "Hierarchies"
			top.add(hier_branch);           
			OLAPList dim_hiers = olapDim.getHierarchies();
			// Hierarchies are copied into a new OLAPList with addAll before sorting, whereas
			// levels and member properties are sorted in the lists their getters return.
			OLAPList sorted = new OLAPList(OLAPHierarchy.class);
			sorted.addAll(dim_hiers);
			sorted.sort();

			//for each hierarchy in the dim add a tree node (bottom layer)
			for( int m = 0; m < sorted.size(); m++)
			{
				OLAPHierarchy hierarchy =(OLAPHierarchy) sorted.get(m);
				DefaultMutableTreeNode node = new DefaultMutableTreeNode(hierarchy);
				// Hierarchy nodes are marked as not allowing children.
				node.setAllowsChildren(false);
				hier_branch.add(node);
			}

			DefaultMutableTreeNode lev_branch = new DefaultMutableTreeNode(bundle.getString("StructurePanel.Levels.Title.txt")); // "Levels"
			top.add(lev_branch);           
			OLAPList dim_levels = olapDim.getLevels();
			dim_levels.sort();

			for(int m  = 0; m < dim_levels.size(); m++ )
			{
				OLAPLevel level = (OLAPLevel) dim_levels.get(m); 
				DefaultMutableTreeNode node =  new DefaultMutableTreeNode(  level );
				lev_branch.add( node ); // each level node gets added under the levels branch

				OLAPList properties = level.getOLAPProperties();
				properties.sort();

				for(int n = 0; n < properties.size(); n++ )
				{
					OLAPMemberProperty property = (OLAPMemberProperty) properties.get(n);
					DefaultMutableTreeNode propertyNode =  new DefaultMutableTreeNode(  property );
					node.add( propertyNode); 
					propertyNode.setAllowsChildren(false);

				}
			}
		}
		catch (OLAPException e)
		{
			ExceptionHandler.handleException(e);
		}
	}

	//--------------------------

	class StructureTreeSelectionListener implements TreeSelectionListener{	

		@Override
		public void valueChanged(TreeSelectionEvent tse){

			try {
				DefaultMutableTreeNode node = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
				// A null node occurs when the selection is cleared; the table is left as it was.
				if (node == null) {
					return;
				}

				Object currentObject = node.getUserObject();

				// Clearing before dispatch means each selection starts from zero rows; the same
				// list objects are then passed to the model again.
				namesList.clear();
				valuesList.clear();

				// Only the two folder nodes carry String user objects, so this branch lists the
				// folder's children with their descriptions in column 1.
				if(currentObject instanceof String) {
					WsStringTableColumn column = (WsStringTableColumn) propertiesModel.getColumn(1);
					column.setName(bundle.getString("StructurePanel.Description.ColumnHeader.txt")); // "Description"
					// fireTableStructureChanged makes the table pick up the renamed header.
					propertiesModel.fireTableStructureChanged();
					displayFolderInformation(node);
				}
				else {
					WsStringTableColumn column = (WsStringTableColumn) propertiesModel.getColumn(1);
					column.setName(bundle.getString("StructurePanel.Value.ColumnHeader.txt")); //"Value"
					propertiesModel.fireTableStructureChanged();
					// The root is the only OLAPDimension node; an object of none of the four types
					// adds no rows, which leads to the blank view below.
					if(currentObject instanceof OLAPDimension) {
						displayDimensionInformation(currentObject);
					}
					else if(currentObject instanceof OLAPLevel) {
						displayLevelInformation(currentObject);
					}
					else if(currentObject instanceof OLAPMemberProperty){
						displayMemberPropertyInformation(currentObject);
					}
					else if(currentObject instanceof OLAPHierarchy){
						displayHierarchyInformation(currentObject);
					}
				}
				propertiesModel.setLists(namesList,valuesList);

				// Example: selecting the Levels folder of a dimension with no levels yields zero
				// names, so blankpropView replaces the table.
				if (namesList.size() > 0) {
					treePropPane.setRightComponent(propertiesView); 
				}
				else {
					treePropPane.setRightComponent(blankpropView); 
				}

			} catch (OLAPException e) {
				ExceptionHandler.handleException( e );
			} catch (MdException e) {
				MessageUtil.displayMetadataExceptionMessage(e, "Accessing");
			}catch (RemoteException re){
				Workspace.handleRemoteException(re);
			}

		}

		//--------------------------
		//display the selected dimension's information
		private void displayDimensionInformation(Object currentObject) throws OLAPException{
			// The cast expects the root user object to be an OLAPSharedDimension, as the
			// constructor argument is.
			OLAPSharedDimension olapDimension = (OLAPSharedDimension) currentObject;

			namesList.add(bundle.getString("StructurePanel.Nonupdateable.txt")); // "Non-updateable"

			String isUpdateNewMembers ="";
			// The yes/no text shown on this row is chosen from isUpdateable().
			if (olapDimension.isUpdateable()) {
				isUpdateNewMembers = bundle.getString("StructurePanel.Nonupdateable.Yes.txt");
			}else{
				isUpdateNewMembers = bundle.getString("StructurePanel.Nonupdateable.No.txt");
			}

			valuesList.add(isUpdateNewMembers);

			namesList.add( bundle.getString("StructurePanel.Dimension.Name.txt") ) ; //"Name"
			valuesList.add( olapDimension.getName() );  

			namesList.add( bundle.getString("StructurePanel.Dimension.Caption.txt") ) ; //"Caption"
			valuesList.add( olapDimension.getDesc() );  

			namesList.add( bundle.getString("StructurePanel.Dimension.Description.txt") ) ; //"Description"
			valuesList.add( olapDimension.getNotes() );  

			namesList.add( bundle.getString("StructurePanel.Dimension.Type.txt") ) ; //"Type"
			valuesList.add( olapDimension.getType() );  

			namesList.add( bundle.getString("StructurePanel.Dimension.SortOrder.txt") ) ; //"Order"
			valuesList.add( olapDimension.getSortOrder() );  

			namesList.add(bundle.getString("StructurePanel.Dimension.DimensionTable.txt")) ;//"Dimension Table"

			String tableName = "";
			SharedDimensionTable table = olapDimension.getSharedDimensionTable();

			// Metadata and remote failures in the table and key lookups are handled here, so the
			// rows after this block are still added.
			try{
				if(table != null){
					// When the table's library is found the value is libref.tablename, e.g. libref
					// MYLIB and table SALES give MYLIB.SALES; otherwise it is just the table name.
					// With no table at all the value is empty.
					SASLibrary library = LibraryUtil.getLibrary(table.getTable(), null);
					if(library != null){
						tableName = library.getLibref() + "." + table.getSASTableName();
					}else{
						tableName = table.getSASTableName();
					}
					valuesList.add(tableName);
				}else{
					valuesList.add("");
				}

				namesList.add(bundle.getString("StructurePanel.Dimension.DimensionKey.txt")) ;//"Dimension Key"

				OLAPColumn keyColumn = null;
				// The dimension key is read only when a dimension table exists; otherwise the key
				// row is empty.
				if(table != null){
					keyColumn = olapDimension.getDimensionKey();
				}

				if (keyColumn != null){
					valuesList.add(keyColumn.getSASColumnName());
				}else{
					valuesList.add(""); 
				} 	

			}catch(MdException error){
				MessageUtil.displayMetadataExceptionMessage(error, "Accessing");
			}
			catch (RemoteException re){
				Workspace.handleRemoteException(re);
			}

			// Show dimension table translations
			// as a comma-delimited list of the country names of the selected locales
			namesList.add(bundle.getString("StructurePanel.DimTableTrans.txt"));

			// Joins the country names of the selected locales with commas and no spaces; each
			// locale ID is upper-cased before it is looked up in the countries Properties. Two
			// selected locales give nameA,nameB; with no selected-locale list the value stays
			// empty.
			String value = "";
			// Reads the language set from the panel's olapDim; the root node holds that same
			// dimension, so it matches the selected object.
			LanguageSet languageModel = SharedDimensionStructurePanel.this.olapDim.getLanguageSet();
			List userSelectedCountries = languageModel.getSelectedLocales();
			if (userSelectedCountries != null){
				Properties listOfCountries = languageModel.getCountries();

				for ( int i = 0; i < userSelectedCountries.size(); i++ ){ 
					String localeID = (String) userSelectedCountries.get(i);
					String countryName = listOfCountries.getProperty( localeID.toUpperCase() ); 
					value += countryName;
					if (i < userSelectedCountries.size() - 1){
						value += ',';
					}
				}
			}
			valuesList.add(value);

			namesList.add(bundle.getString("StructurePanel.Dimension.TableOptions.txt")) ;//"Postfix for Optional Files"
			valuesList.add(olapDimension.getTableOptions());                


			namesList.add(bundle.getString("StructurePanel.Dimension.Hierarchies.txt")) ;//"Hierarchies"
			List hierarchies = olapDimension.getHierarchies();
			// Produces a bracketed comma list, e.g. hierarchies H1 and H2 give [H1,H2]; no
			// hierarchies give [].
			String hierString = "[";

			int hierSize = hierarchies.size();
			for(int i = 0; i< hierSize; i++){
				OLAPHierarchy hier = (OLAPHierarchy) hierarchies.get(i);
				hierString = hierString + hier.getName();
				if (i < hierSize - 1){
					hierString = hierString +",";
				}
			}
			hierString = hierString + "]"; 

			valuesList.add(hierString);

			namesList.add(bundle.getString("StructurePanel.Dimension.DefaultHierarchy.txt")) ;//"Default Hierarchy"

			OLAPHierarchy hier = olapDimension.getDefault();

			valuesList.add(hier.getName());

			namesList.add(bundle.getString("StructurePanel.Dimension.Levels.txt")) ;//"Levels"
			List levels = olapDimension.getLevels();
			String levelString = "[";

			int levelsSize = levels.size();
			for(int i = 0; i< levelsSize; i++){
				OLAPLevel level = (OLAPLevel) levels.get(i);
				levelString = levelString + level.getName();
				if (i < levelsSize - 1){
					levelString = levelString +",";
				}
			}
			levelString = levelString + "]"; 

			valuesList.add(levelString);

			// Server and service lookups share one try, so a RemoteException from either goes to
			// ExceptionHandler.
			ServerComponent serv = olapDimension.getMapServer();

			namesList.add(bundle.getString("StructurePanel.Dimension.ESRIMapServer.txt"));

			try {
				if (serv != null) 
					valuesList.add(serv.getName()); 
				else
					valuesList.add("");

				namesList.add(bundle.getString("StructurePanel.Dimension.ESRIMapService.txt"));

				TableCollection svc = olapDimension.getMapService();

				if (svc != null)
					valuesList.add(svc.getName()); 
				else
					valuesList.add("");
			} catch (RemoteException e) {
				ExceptionHandler.handleException(e);
			}

			String emptychar = olapDimension.getEmptyChar();
			String emptynum = olapDimension.getEmptyNum();

			// A blank character missing value is shown as the bundle's Blank label, and a numeric
			// one of exactly . as the Period label; other values, including null, are shown as
			// they are.
			if ((emptychar != null) && (ModelUtilities.isBlank(emptychar)))
				emptychar = bundle.getString("StructurePanel.Dimension.MissingMemberValues.Blank.txt");

			if ((emptynum != null) && (emptynum.equals(".")))
				emptynum = bundle.getString("StructurePanel.Dimension.MissingMemberValues.Period.txt");

			namesList.add(bundle.getString("StructurePanel.Dimension.EmptyChar.control.label")); //character missing values
			valuesList.add(emptychar);

			namesList.add(bundle.getString("StructurePanel.Dimension.EmptyNum.control.label")); //numeric missing values
			valuesList.add(emptynum);

		}

		//--------------------------
		private void displayFolderInformation(DefaultMutableTreeNode node){
			int numChildren = node.getChildCount();
			for (int i = 0; i<numChildren; i++){
				DefaultMutableTreeNode child = (DefaultMutableTreeNode) node.getChildAt(i);
				AbstractOLAPModel olapObj = (AbstractOLAPModel) child.getUserObject();
				namesList.add(olapObj.getName()) ;
				valuesList.add(olapObj.getDesc());

			}
		}

		//--------------------------
		private void displayHierarchyInformation(Object currentObject) throws OLAPException{
			OLAPHierarchy hierarchy = (OLAPHierarchy) currentObject;

			namesList.add(bundle.getString("StructurePanel.Hierarchy.Name.txt")) ; //"Name"
			valuesList.add(hierarchy .getName());  

			namesList.add(bundle.getString("StructurePanel.Hierarchy.Default.txt")) ; //"Is Default Hierarchy"
			// Fetches the owning dimension's default hierarchy and compares it with equals to pick
			// the Yes or No text.
			OLAPDimension parentDim = hierarchy .getDimension();
			OLAPHierarchy defaultHier = parentDim .getDefault();

			if(hierarchy.equals(defaultHier) )
				valuesList.add(bundle.getString("StructurePanel.Hierarchy.IsDefault.Yes.txt"));  // "Yes"   
			else
				valuesList.add(bundle.getString("StructurePanel.Hierarchy.IsDefault.No.txt"));  // "No"   

			namesList.add(bundle.getString("StructurePanel.Hierarchy.Caption.txt")) ; //"Caption"
			valuesList.add(hierarchy .getDesc());  

			namesList.add(bundle.getString("StructurePanel.Hierarchy.Description.txt")) ; //"Description"
			valuesList.add(hierarchy .getNotes());  

			namesList.add(bundle.getString("StructurePanel.Hierarchy.Levels.txt")) ;//"Levels"
			List levels = hierarchy.getLevels();
			// Same bracketed format as on the dimension, e.g. levels Year and Month give
			// [Year,Month].
			String levelString = "[";

			int levelsSize = levels.size();
			for(int i = 0; i< levelsSize; i++){
				OLAPLevel level = (OLAPLevel) levels.get(i);
				levelString = levelString + level.getName();
				if (i < levelsSize - 1){
					levelString = levelString +",";
				}
			}
			levelString = levelString + "]"; 

			valuesList.add(levelString);

			namesList.add(bundle.getString("StructurePanel.Hierarchy.AllMember.txt")) ; //"All Member Name"
			valuesList.add(hierarchy .getAllMember());
		}

		//--------------------------
		private void displayLevelInformation(Object currentObject) throws OLAPException{
			OLAPLevel level = (OLAPLevel) currentObject;

			namesList.add(bundle.getString("StructurePanel.Level.Name.txt")) ; //"Name"
			valuesList.add(level.getName());

			namesList.add(bundle.getString("StructurePanel.Level.InputColumn.txt")) ; //"Input Column"
			// col is kept for the missing-value rules further down, which need the input column's
			// type.
			OLAPColumn col = level.getColumn();
			if(col != null)
			{
				valuesList.add(col.getSASColumnName()) ;
			}
			else
				valuesList.add("") ;

			namesList.add(bundle.getString("StructurePanel.Level.Caption.txt")) ; //"Caption"
			valuesList.add(level.getDesc());       

			namesList.add(bundle.getString("StructurePanel.Level.Description.txt")) ; //"Description"
			valuesList.add(level.getNotes());       

			namesList.add(bundle.getString("StructurePanel.Level.Type.txt")) ; //"Type"

			// Only the listed type codes map to a bundle label; any other code leaves the Type
			// value empty.
			int levelType = level.getType();
			String typeValue = "";

			// time level types
			switch(levelType){
			case 512:
				typeValue = bundle.getString("StructurePanel.Level.dimleveltypedays.txt");
				break;            
			case 32:
				typeValue = bundle.getString("StructurePanel.Level.dimleveltypehalfyear.txt");
				break;            
			case 1024:
				typeValue = bundle.getString("StructurePanel.Level.dimleveltypehours.txt");
				break;         
			case 2048:
				typeValue = bundle.getString("StructurePanel.Level.dimleveltypeminutes.txt");
				break;            
			case 128:
				typeValue = bundle.getString("StructurePanel.Level.dimleveltypemonths.txt");
				break;            
			case 64:
				typeValue = bundle.getString("StructurePanel.Level.dimleveltypequarters.txt");
				break;            
			case 4096:
				typeValue = bundle.getString("StructurePanel.Level.dimleveltypeseconds.txt");
				break;            
			case 256:
				typeValue = bundle.getString("StructurePanel.Level.dimleveltypeweeks.txt");
				break;            
			case 16:
				typeValue = bundle.getString("StructurePanel.Level.dimleveltypeyear.txt");
				break;            
			}

			valuesList.add(typeValue);       

			namesList.add(bundle.getString("StructurePanel.Level.SortOrder.txt")) ; //"Order"
			valuesList.add(level.getSortOrder());
			
			namesList.add(bundle.getString("StructurePanel.Level.IgnoreMissing.control.label")); // "Ignore missing members"
			// ignore and empty come from the level itself; inheritance from the shared dimension
			// is worked out only when the level sets no ignore flag.
			String ignore = level.getIgnoreEmpty(), empty = level.getEmpty(); 
            
            // An ignore value of exactly 1 shows true; any other non-null value shows false and
            // keeps the level's own empty value unchanged.
            if (ignore != null){
	            if (ignore.equals("1"))
	                valuesList.add(bundle.getString("Common.true.txt")); //ignore
	            else
	                valuesList.add(bundle.getString("Common.false.txt")); //do not ignore
	        }
	        else{
	        	// With no ignore flag the row shows false, and the missing-member value may be
	        	// relabelled or inherited, depending on the input column's type.
	        	valuesList.add(bundle.getString("Common.false.txt")); //do not ignore            
	            
	            // Without an input column no type is known, so empty is shown exactly as the level
	            // holds it.
	            if(col != null){
	            	String typeOfColumn = level.getColumn().getSASColumnType();
            		
            		// The level's own value is relabelled: blank on a C column becomes the Blank
            		// label, and . on an N column becomes the Period label.
            		if (empty != null){	            	
		            	if(typeOfColumn.equals("C") && ModelUtilities.isBlank(empty)){
		            		empty = bundle.getString("StructurePanel.Dimension.MissingMemberValues.Blank.txt"); 
		               	}
		            	else if(typeOfColumn.equals("N") && empty.equals(".")){
		            		empty = bundle.getString("StructurePanel.Dimension.MissingMemberValues.Period.txt"); //value and description are the same
		             	}
	            	}
            		//if empty is null, inheriting a value
            		else{
            			// For a C column the dimension's character value is used: a blank one
            			// gives the inherit format around the Blank label, and another value goes
            			// into the format as it is. If the dimension has none but its ignore flag
            			// is 1, the format wraps Not Specified; otherwise empty stays null.
            			if(typeOfColumn.equals("C")){
                    		String dimEmptyChar = SharedDimensionStructurePanel.this.olapDim.getEmptyChar(); 
                    		if((dimEmptyChar != null) && (ModelUtilities.isBlank(dimEmptyChar))){
                    			empty = bundle.formatString("StructurePanel.MissingMemberValues.Inherit.fmt.txt", //$NON-NLS-1$
                    				bundle.getString("StructurePanel.Dimension.MissingMemberValues.Blank.txt")); 
                    		}
                    		else if(dimEmptyChar != null)
                    			//Inherited from <value>
                    			empty = bundle.formatString("StructurePanel.MissingMemberValues.Inherit.fmt.txt", //$NON-NLS-1$
                    				dimEmptyChar);
                    		else if(dimEmptyChar == null){
                    			String dimIgnoreEmpty = SharedDimensionStructurePanel.this.olapDim.getIgnoreEmpty(); 
                    			if(dimIgnoreEmpty != null && dimIgnoreEmpty.equals("1")){
	                   		        // Attribute assigned on parent to not show the default, so put in 'Not Specified' 
                    				empty = bundle.formatString("StructurePanel.MissingMemberValues.Inherit.fmt.txt", //$NON-NLS-1$
		                				bundle.getString("StructurePanel.NotSpecified.txt"));
                    			}
                    		}
                    		else{
                    			String cubeEmptyChar = SharedDimensionStructurePanel.this.olapDim.getEmptyChar();
                    			if((cubeEmptyChar != null) && (ModelUtilities.isBlank(cubeEmptyChar))){
                    				empty = bundle.formatString("StructurePanel.MissingMemberValues.Inherit.fmt.txt", //$NON-NLS-1$
                    					bundle.getString("StructurePanel.Dimension.MissingMemberValues.Blank.txt")); //$NON-NLS-1$ // "Inherited from shared dimension: <value>"
                    			}
                    			else if(cubeEmptyChar != null)
                					//Inherited from <value>
                					empty = bundle.formatString("StructurePanel.MissingMemberValues.Inherit.fmt.txt", //$NON-NLS-1$
                							cubeEmptyChar);
	                    		else
	                    			empty = bundle.getString("StructurePanel.NotSpecified.txt"); // "Not Specified"
		               		}
                		}
            			else{
                    		// Any type other than C takes the numeric path: a dimension value of .
                    		// gives the inherit format around the Period label, and another value
                    		// is inherited as it is. A missing value falls back to Not Specified
                    		// only when the dimension's ignore flag is 1.
                    		String dimEmptyNum = SharedDimensionStructurePanel.this.olapDim.getEmptyNum();
                    		if(dimEmptyNum != null && dimEmptyNum.equals(".")){
                    			empty = bundle.formatString("StructurePanel.MissingMemberValues.Inherit.fmt.txt", //$NON-NLS-1$
                    				bundle.getString("StructurePanel.Dimension.MissingMemberValues.Period.txt")); 
                    		}
                    		else if(dimEmptyNum != null)
                    			//Inherited from <value>
                    			empty = bundle.formatString("StructurePanel.MissingMemberValues.Inherit.fmt.txt", //$NON-NLS-1$ 
                    				dimEmptyNum);
                    		else if(dimEmptyNum == null){
                   		        String dimIgnoreEmpty = SharedDimensionStructurePanel.this.olapDim.getIgnoreEmpty(); //attribute assigned on shared dim to leave out missing members
                   		        if(dimIgnoreEmpty != null && dimIgnoreEmpty.equals("1")){
                   		        	// Attribute assigned on parent to not show the default, so put in 'Not Specified' 
                   		        	empty = bundle.formatString("StructurePanel.MissingMemberValues.Inherit.fmt.txt", //$NON-NLS-1$
		                				bundle.getString("StructurePanel.NotSpecified.txt"));
                   		        }
                		    }
            			}
            		}
            	}
	        }    
			// empty may still be null here, for example with no input column and no value on the
			// level.
			namesList.add(bundle.getString("StructurePanel.Level.MissingMember.control.label")) ; //"Missing member values"
			valuesList.add(empty); //value and description are the same            

			namesList.add(bundle.getString("StructurePanel.Level.Format.txt")) ;//"Format"
			valuesList.add( level.getFormat());

			namesList.add(bundle.getString("StructurePanel.Level.MapLayer.txt"))                 //"Map Service Layer"
			;
			// The map layer row shows the layer column's SAS name, or an empty value when the
			// level has no layer.
			OLAPColumn column = level.getMapLayer();

			if(column != null)
			{
				valuesList.add(column.getSASColumnName());
			}
			else
				valuesList.add("");

			namesList.add(bundle.getString("StructurePanel.Level.MapFieldId.txt")) ;//"Map Field Key"

			Property fieldId = level.getMapFieldId();

			// getName on the Property can throw RemoteException, which is caught here rather than
			// passed up to valueChanged.
			try {
				if(fieldId != null)
				{
					valuesList.add(fieldId.getName());
				}
				else
					valuesList.add("");
			} catch (RemoteException e) {
				ExceptionHandler.handleException(e);
			}

		}
		//--------------------------
		private void displayMemberPropertyInformation(Object currentObject) throws OLAPException{

			// Fills rows for a member property: name, caption, notes, input column, associated
			// level, its hierarchies and its format. A missing column or level shows an empty
			// value.
			OLAPMemberProperty property = (OLAPMemberProperty) currentObject;

			namesList.add(bundle.getString("StructurePanel.MemberProperty.Name.txt")) ; //"Name"
			valuesList.add(property.getName());

			namesList.add(bundle.getString("StructurePanel.MemberProperty.Caption.txt")) ; //"Caption"
			valuesList.add(property.getDesc());

			namesList.add(bundle.getString("StructurePanel.MemberProperty.Description.txt")) ; //"Description"
			valuesList.add(property.getNotes());

			namesList.add(bundle.getString("StructurePanel.MemberProperty.InputColumn.txt")) ; //"Input Column"
			OLAPColumn column = property.getColumn();
			if(column != null)
			{
				valuesList.add(column.getSASColumnName());
			}
			else
				valuesList.add("");

			namesList.add(bundle.getString("StructurePanel.MemberProperty.Level.txt")) ; //"Associated Level"

			OLAPLevel level = property.getAssociatedLevel();

			if(level != null)
			{
				valuesList.add(level.getName());
			}
			else
				valuesList.add("");

			namesList.add(bundle.getString("StructurePanel.MemberProperty.Hierarchy.txt")) ; //"Level Hierarchies"

			OLAPList hierarchies = property.getHierarchies();
			// Bracketed comma list, e.g. a single hierarchy H1 gives [H1].
			String value= "[";
			int hierSize = hierarchies.size();
			for(int i = 0; i< hierSize; i++){
				OLAPHierarchy hierarchy = (OLAPHierarchy) hierarchies.get(i);
				value = value + hierarchy.getName();
				if (i < hierSize - 1){
					value = value +",";
				}
			}
			value = value + "]";

			valuesList.add(value);


			namesList.add(bundle.getString("StructurePanel.MemberProperty.Format.txt")) ; //"Format"
			valuesList.add(property.getSASFormat());

		}
	}    

	//focus gained - called when the tree gets the focus

	@Override
	public void focusGained(FocusEvent e) {
		//determine if no selection was made previously for the tree
		if (tree.getMaxSelectionRow() <0 ){
			//make the root node selected (i.e. the dimension)
			tree.setSelectionRow( 0 );
		}  	    	
	}

	/**
	 * Losing focus needs no action; only focusGained selects the root.
	 */
	@Override
	public void focusLost(FocusEvent e) {
	}
}
