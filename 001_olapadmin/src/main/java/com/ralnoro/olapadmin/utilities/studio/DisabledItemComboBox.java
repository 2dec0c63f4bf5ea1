/*
 * A combo box that shows some items as disabled and refuses to select them. The renderer greys out
 * items found in the disabled list, setSelectedIndex ignores them, and the Up and Down keys skip
 * over them. The disabled list must be set before any selection or arrow key, since both call
 * contains on it.
 */
package com.ralnoro.olapadmin.utilities.studio;

import com.ralnoro.swing.visuals.WideComboBox;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JList;
import javax.swing.KeyStroke;
import javax.swing.ListCellRenderer;

public class DisabledItemComboBox  extends WideComboBox{

	
	private static final long serialVersionUID = 1L;
	
	public DisabledItemComboBox(){
		ListCellRenderer r = getRenderer();
		
		// decorate it
		setRenderer(new DisabledItemListCellRenderer(r));
		createDefaultActionsMap();
	}
	
	private List disabledValues;
	
	public void setDisabledList(List values){
		disabledValues=values;
	}

	
	// set when a disabled item was picked, so the popup stays open once
	private boolean isDisabled=false;
	/**
	 * A hide request after a disabled item was picked is ignored once and the flag cleared, so the
	 * popup stays open.
	 */
	public void setPopupVisible(boolean v){
		if (!v && isDisabled){
			isDisabled=false;
		}
		else
			super.setPopupVisible(v);
	}
	
	/**
	 * Picking a disabled item leaves the current selection unchanged.
	 */
	public void setSelectedIndex(int index){
		
		//verify the selection
		Object item = this.getItemAt(index);
		if (disabledValues.contains(item))
			isDisabled=true;
		else{
			isDisabled=false;
			super.setSelectedIndex(index);
		}
		
		
	}
	
 	private final class DownAction extends AbstractAction {

	
	private static final long serialVersionUID = 1L;

		/**
		 * Scans forward to the first enabled item. With A, B (disabled), C and A selected, index 1
		 * is skipped and C at 2 is selected. If none is found, the selection stays.
		 */
		public void actionPerformed(ActionEvent e) {
   			int si= getSelectedIndex();
   			for (int i = si+1; i < getModel().getSize(); i++) {
				Object item = getItemAt(i);
				if (!disabledValues.contains(item))
				{
					setSelectedIndex(i);
					break;
				}
			}
   			
    	}
        
    }

    private final class UpAction extends AbstractAction {

		private static final long serialVersionUID = 1L;

   	/**
   	 * Scans backward to the first enabled item; with nothing selected (index -1) the loop never
   	 * runs.
   	 */
   	public void actionPerformed(ActionEvent e) {
   		int si= getSelectedIndex();
			for (int i = si-1; i >=0; i--) {
				Object item = getItemAt(i);
				if (!disabledValues.contains(item))
				{
					setSelectedIndex(i);
					break;
				}
			}
		
	     	
	        
	    }
    
    }

    private final class DisabledItemListCellRenderer implements	ListCellRenderer {
		private final ListCellRenderer r;

		private DisabledItemListCellRenderer(ListCellRenderer r) {
			
			this.r = r;
			
		}

		public Component getListCellRendererComponent(JList list, Object value,	int index, boolean isSelected, boolean cellHasFocus) {
			Component c;
			// If no list has been set, every item is drawn disabled.
			boolean isEnabled = disabledValues != null &&  !disabledValues.contains(value);
			
			if (!isEnabled) {
				// Selection and focus are passed as false so a disabled item is never highlighted.
				c = r.getListCellRendererComponent(list, value, index, false, false);
				c.setEnabled(false);
			}
			else {
				c = r.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
				c.setEnabled(true);
			}
			return c;
		}
	}


	/**
	 * Binds the plain Up and Down keys in the focused input map to the skipping actions.
	 */
	private void createDefaultActionsMap(){


		Action up = new UpAction();
		Action down = new DownAction();

		ActionMap amc = getActionMap();
		amc.put("myUp",up );
		amc.put("myDown", down);
		
		InputMap imc= getInputMap();
		imc.put(KeyStroke.getKeyStroke(KeyEvent.VK_UP,0), "myUp");
		imc.put(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN,0), "myDown");
	}
	

	
}
