package com.ralnoro.olapadmin.utilities.studio;

import com.ralnoro.swing.visuals.dualselector.DualListSelector;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAdminResource;

import java.util.List;

import javax.swing.JOptionPane;

/**
 * Dual list selector that asks for confirmation before removing items from the target list.
 */
public class OLAPDualListSelector extends DualListSelector {
	private static final long serialVersionUID = 1L;

	private static WAdminResource bundle = 
		new WAdminResource(OLAPDualListSelector.class);
		
	private String singleItemWindowTitle;
	private String multipleItemsWindowTitle;
	private String multipleDeleteMessage;
	private String deleteAllMessage;

	/**
	 * Creates a DualListSelector to handle removal over List
	 * selector.  This default version displays the messages
	 * provided in the resource bundle.
	 */
	public OLAPDualListSelector(){
		super();
		
		this.singleItemWindowTitle = 
			bundle.getString("OLAPDualTreeSelector.DefaultDelete.window.title");		
		this.multipleItemsWindowTitle = 
			bundle.getString("OLAPDualTreeSelector.DefaultDeleteItems.window.title");
		this.multipleDeleteMessage = 
			bundle.getString("OLAPDualTreeSelector.DefaultMultipleDeleteMessage.txt");
		// All four texts come from the OLAPDualTreeSelector keys, so list and tree share the same
		// default wording.
		this.deleteAllMessage = 
			bundle.getString("OLAPDualTreeSelector.DefaultDeleteAllMessage.txt");
	}
	
	/**
	 * Creates a dialog prompter to handle removal over List
	 * selector.
	 * @param singleItemName Title used to prompt the client to confirm
	 *                       single item deletion
	 * @param multipleItemsName Title used to prompt the client to confirm
	 *                          multiple item deletion
	 * @param multipleItemsMessage Message displayed to prompt the client
	 *                             to confirm multiple item deletion
	 * @param deleteAllMessage Message displayed to prompt the client to
	 *                         confirm deletion of all items
	 */
	public OLAPDualListSelector(String singleItemName,
								 String multipleItemsName, 
								 String multipleItemsMessage, 
								 String deleteAllMessage )
	{
		super();
		
		this.singleItemWindowTitle = singleItemName;		
		this.multipleItemsWindowTitle = multipleItemsName;
		this.multipleDeleteMessage = multipleItemsMessage;
		this.deleteAllMessage = deleteAllMessage;
	}
	
	@Override
	public void transferAllTargetItems() {
		// Confirm the changes with the client
		int choice = MessageUtil.displayMessage(
			deleteAllMessage,
			multipleItemsWindowTitle,
			JOptionPane.INFORMATION_MESSAGE,
			JOptionPane.YES_NO_OPTION);
		// Only a return of 0 removes the items; any other answer cancels.
		if (choice == JOptionPane.YES_OPTION) {
			super.transferAllTargetItems();
		}
	}
	
	@Override
	public void transferTargetItems(){
		
		List selectedItems = this.targetAdapter.getSelectedItems();
		// Starting at 0 means an empty selection skips the prompt and goes straight to the
		// superclass.
		int choice = 0;
		
		if(selectedItems.size() == 1){
			Object item = selectedItems.get(0);	
		    // The prompt names the single item using its toString value.
		    String itemName = item.toString();	
			
			choice = MessageUtil.displayMessage(
				bundle.formatString(
					"OLAPDualTreeSelector.Delete.Message.fmt.txt", 
					itemName),
				singleItemWindowTitle,
				JOptionPane.INFORMATION_MESSAGE,
				JOptionPane.YES_NO_OPTION);
		}
		else if(selectedItems.size() > 1){
			choice = MessageUtil.displayMessage(
				multipleDeleteMessage,
				multipleItemsWindowTitle,
				JOptionPane.INFORMATION_MESSAGE,
				JOptionPane.YES_NO_OPTION);
		}		
		if (choice == JOptionPane.YES_OPTION){
			super.transferTargetItems();
		}
	}
}
