package com.ralnoro.olapadmin.utilities.studio;

import com.ralnoro.olapadmin.designer.model.OLAPCube;
import com.ralnoro.olapadmin.designer.model.OLAPDimension;
import com.ralnoro.olapadmin.designer.model.OLAPHierarchy;
import com.ralnoro.olapadmin.designer.model.OlapServer;
import com.ralnoro.workspace.WAStandardDialog;

import java.awt.Dialog;

/**
 * This dialog displays the members tree
 */
public class BrowseMemberTreeDialog extends WAStandardDialog {
	private static final long serialVersionUID = 1L;

	/**
	 * The panel that contains the tree
	 */
	private BrowseMemberTreePanel panel;
	
	/**
	 * Passes a null hierarchy, which is forwarded to the panel.
	 */
	public BrowseMemberTreeDialog(Dialog dlgOwner, String sTitle,OLAPCube cube,OlapServer server,OLAPDimension dimension, boolean showLeaf){
		this(dlgOwner,sTitle,cube,server,dimension,showLeaf,null);
	}
		/**
	 * Constructor
	 * @param dlgOwner
	 * @param sTitle
	 * @param cube 
	 * @param server 
	 * @param dimension 
	 * @param showLeaf Should all the levels be shown in the tree
	 * @param hier
	 */
	public BrowseMemberTreeDialog(Dialog dlgOwner, String sTitle,OLAPCube cube,OlapServer server,OLAPDimension dimension, boolean showLeaf,OLAPHierarchy hier){
		// The dialog is modal, so getSelectedMember can be read right after it is shown.
		super(dlgOwner,sTitle,true);
		panel = new BrowseMemberTreePanel(this,cube,server,dimension, showLeaf,hier);
		setMainPanel(panel);
		setHelpProduct("olapadmin");
		setHelpTopic("calculate_member_browse");
	}
	
	/**
	 * Closes the window
	 */
	public void closeWindow(){
		// Disposes only when onOK succeeds. Validation failure in the panel keeps the dialog open.
		if (this.onOK())
			this.dispose();
	}
	
	/**
	 * Returns the selected Member unique name 
	 * @return the unique name of the selected member
	 */
	public String getSelectedMember(){
		return panel.getSelectedMember();
	}
	
	/**
	 * Sets the selected member in the tree to the member indicated by 
	 * the uniqueName.
	 * The uniqueName should be a valid member unique name or else nothing
	 * will be selected in the tree.
	 * @param uniqueName The unique name of the member to select.
	 */
	public void setSelectedMember(String uniqueName) {
		panel.setSelectedMember(uniqueName);
		
	}
}
