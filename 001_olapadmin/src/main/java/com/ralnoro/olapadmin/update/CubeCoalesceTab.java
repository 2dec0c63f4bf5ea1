package com.ralnoro.olapadmin.update;

import com.ralnoro.olapadmin.designer.model.AggregationSet;
import com.ralnoro.olapadmin.designer.model.OLAPAggregation;
import com.ralnoro.olapadmin.designer.model.OLAPCube;
import com.ralnoro.olapadmin.designer.model.OLAPException;
import com.ralnoro.olapadmin.designer.visuals.VisualUtilities;
import com.ralnoro.olapadmin.utilities.ExceptionHandler;
import com.ralnoro.olapadmin.utilities.studio.AggregationPreviewLevelsPanel;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsDescriptionWizardTab;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * This class shows the aggregations to coalesce in a tree grouped by rack,
 * with a preview of the levels of the selected aggregation.
 * 
 */
public class CubeCoalesceTab extends WsDescriptionWizardTab 
{
	
	private static final long serialVersionUID = 1L;
	
	//general utility instances
	//-----------------------------------
	protected static WAdminResource bundle = new WAdminResource(CubeCoalesceTab.class);
	
	private DefaultTreeModel available;
	private DefaultListModel selected;
	private OLAPCube olapCube;
	private JTree aggrSelector;
	private boolean initialized;
	private List listOfAggregations;
	private List selectedAggregations;
	private Map racksPerAggregation;
    private AggregationPreviewLevelsPanel displayLevels; 
    private List aggrsDisplayed;
    
	/**
	 * Constructs an instance of this class. 
	 * @param CM The OLAP cube being coalesced.
	 */
	public CubeCoalesceTab(OLAPCube CM, Map inRacksPerAggregation) 
	{
		super(bundle.getString("CubeUpdateDesigner.Coalesce.instructions.txt"));
		
		olapCube = CM;
		racksPerAggregation=inRacksPerAggregation;
			
		setHelpProduct("olapadmin");
		setHelpTopic("coalesce_aggregations");
		
		setLayout(new GridBagLayout());
		_layoutWidgets();
		
	}// public CubeCoalesceTab(OLAPCube CM, Map inRacksPerAggregation)
	
	
	/**
     * Generate the summary panel from the coalesce designer info.
     */
    public String createFinishString() 
    {
    	StringBuffer finishString = null;
    	AggregationSet aggregationSet = olapCube.getAggregationSet();
        try
        {
            // True asks for the preview form of the coalesce code; on an OLAP error the summary is
            // an empty string.
            finishString = aggregationSet.generateCoalesceCode(true);
        }
        catch(OLAPException oError)
        {
            ExceptionHandler.handleException(oError);
            return "";
        }
    	return finishString.toString();
    }

	/**
	 * Fills the tree once, with one node per rack label and the rack's aggregations as leaves,
	 * then selects the first aggregation.
	 */
	protected void initialize()
	{	
		//Get the root node of the tree we created by default at startup
		DefaultMutableTreeNode  rootNode = (DefaultMutableTreeNode )available.getRoot();
		//Get a list of the rack labels previously set for the aggregations
		Object[] keys=racksPerAggregation.keySet().toArray();
		//Sort them in reverse order
		Arrays.sort(keys,Collections.reverseOrder());
		//How many are there?
		int keySize=keys.length;
		
		// The rack labels are cast to String and sorted in reverse order, so for example "3", "2",
		// "1" appear top to bottom.
		for(int i=0;i<keySize;i++)
		{
			//Get the next key
			String rackNumber=(String)keys[i];
			//Create a node corresponding to the rack label
			DefaultMutableTreeNode aggrNode =   new DefaultMutableTreeNode(bundle.formatString
			        ("CubeCoalesce.RackLabelNode.fmt.txt",rackNumber));
			//Add it to the root
			rootNode.add(aggrNode);
			aggrNode.setAllowsChildren(true);
			
			List aggrList=
				(List)racksPerAggregation.get(rackNumber);
			
			// The rack's list is sorted in place inside the caller's map, so its elements must be
			// mutually comparable.
			Collections.sort(aggrList);
			
			int aggrSize=aggrList.size();
			for(int t=0;t<aggrSize;t++)
			{
            //First, let's get a default tree node, make it a leaf and link it into the
            //rack node
            DefaultMutableTreeNode childNode=new DefaultMutableTreeNode(aggrList.get(t));
			childNode.setAllowsChildren(false);
            
            aggrNode.add(childNode);
			}
		}
		// The root is hidden, so it is expanded first to make the rack nodes visible.
		aggrSelector.expandPath(new TreePath(rootNode.getPath()));
		// The first node in preorder after the root is the first rack node; with an empty map this
		// is null and the next line fails.
		DefaultMutableTreeNode firstAggregation=
			rootNode.getNextNode();
		
		TreePath pathOfFirstAggregation=
			new TreePath(firstAggregation.getPath());
		
		//Select the first aggr.
		aggrSelector.setSelectionPath(pathOfFirstAggregation);
		// The listener is added after the first selection, so that first selection does not fill
		// the level preview.
		aggrSelector.setCellRenderer(new AvailableTreeCellRenderer());
		SelectedTreeListener treeListener=new SelectedTreeListener();
		aggrSelector.addTreeSelectionListener(treeListener);
		selectedAggregations=new ArrayList();
		aggrsDisplayed=new ArrayList();
		// Only the first rack is expanded; this assumes the map holds at least one rack.
		DefaultMutableTreeNode aggrNode =(DefaultMutableTreeNode)rootNode.getChildAt(0);
		aggrSelector.expandPath(new TreePath(aggrNode.getPath()));
		initialized = true;
	}//protected void initialize()
	
	
    /**
     * Builds the aggregation tree the first time the tab is displayed.
     */
    public boolean doDataExchange(boolean bSaveToModel) 
    {
    	// The tree is built the first time the page is shown, and saving does nothing here.
    	if (bSaveToModel == false && initialized==false) 
    	{
    		initialize();
    		
    	}
    	return true;
    	
    }// public boolean doDataExchange(boolean bSaveToModel) 
    
    
    /*
	 * Lays out the GUI widgets.
	 */
	private void _layoutWidgets()
	{
		
		aggrSelector = new JTree();
        JScrollPane scroll=new JScrollPane(aggrSelector);
        displayLevels=new AggregationPreviewLevelsPanel(bundle.getString("AggregationPreviewLevel.title"),true);
        aggrSelector.setToolTipText(bundle.getString("CubeUpdate.Coalesce.DualSelector.ToolTip.txt")); 
        JLabel label = new JLabel();
        VisualUtilities.setLabelTextAndMnemonic(label, bundle.getString("CubeCoalesce.DualListbox.leftlistbox.txt"));
        label.setLabelFor(aggrSelector); 
        available = new DefaultTreeModel(new DefaultMutableTreeNode());
        // The root node carries no label, so it stays hidden and the rack nodes appear as
        // top-level entries.
        aggrSelector.setRootVisible(false);
        aggrSelector.setModel(available);
        aggrSelector.setName("AggregationTree");
        add(label,
				new GridBagConstraints(0, 0, 1,1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
				        GridBagConstraints.HORIZONTAL, new Insets(5,0,5,0),0,0));
        add(scroll,
                new GridBagConstraints(0, 1, 1,1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
                        GridBagConstraints.BOTH, new Insets(5,0,5,0),0,0));
        add(displayLevels,
                new GridBagConstraints(0, 2, 1,1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
                        GridBagConstraints.BOTH, new Insets(5,0,5,0),0,0));
	}// private void _layoutWidgets()
	//Tree Utility Classes
    //--------------------------
    protected class AvailableTreeCellRenderer extends DefaultTreeCellRenderer 
    {
    	
		private static final long serialVersionUID = 1L;

		public Component getTreeCellRendererComponent(
        		JTree tree,
				Object value,
				boolean sel,
				boolean expanded,
				boolean leaf,
				int row,
				boolean hasFocus) 
        {
            super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
                        
            // Clearing the icon shows rack and aggregation nodes as plain text.
            setIcon(null);

            return this;
        }
    }// protected class AvailableTreeCellRenderer extends DefaultTreeCellRenderer 
    protected class SelectedTreeListener implements TreeSelectionListener
    {

		/**
		 * Only aggregations not previewed before are sent to the level panel; rack nodes and
		 * repeat selections leave the panel unchanged.
		 */
		public void valueChanged(TreeSelectionEvent tse)
		{
			
			TreePath [] selectedPath=aggrSelector.getSelectionPaths();
			if(selectedPath==null)
				return;
			int size=selectedPath.length;
			for(int i=0;i<size;i++)
			{
				DefaultMutableTreeNode node=
					(DefaultMutableTreeNode)selectedPath[i].getLastPathComponent();
				if(node!=null)
				{
					Object currentObject=
						node.getUserObject();
					// The list is cleared for every path, so with several paths selected only the
					// last one can end up in it.
					selectedAggregations.clear();
					if(currentObject instanceof OLAPAggregation
					        && !aggrsDisplayed.contains(currentObject))
					{
					    selectedAggregations.add(currentObject);
					    aggrsDisplayed.add(currentObject);
					}
				}				
			}
			if(!selectedAggregations.isEmpty())
					displayLevels.setSelectedAggregations(selectedAggregations);
		}
    	
    
    }

    
}// public class CubeCoalesceTab extends WsDescriptionWizardTab
