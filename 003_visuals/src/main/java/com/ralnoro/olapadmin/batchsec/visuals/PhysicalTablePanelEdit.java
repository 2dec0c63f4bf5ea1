/*
 * Builds an edit-capable view of a physical table by giving the inherited panel a
 * PhysicalTableEditFactory that carries a browse-mode action. The panel keeps the factory it
 * created so callers can fetch it and later dispose of it through clearAllEdit.
 */
package com.ralnoro.olapadmin.batchsec.visuals;

import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.wadmin.viewdata2.ViewDataAbstractFactory;
import com.ralnoro.wadmin.viewdata2.ViewDataException;
import com.ralnoro.wadmin.viewdata2.ViewDataModel;
import com.ralnoro.wadmin.viewdata2.ViewDataTable;
import com.ralnoro.wadmin.viewdata2.impl.PhysicalTableEditFactory;
import com.ralnoro.wadmin.viewdata2.impl.PhysicalTablePanel;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsAbstractAction;
import com.ralnoro.workspace.WsAbstractIconFactory;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

public class PhysicalTablePanelEdit extends PhysicalTablePanel
{
	
	private static final long serialVersionUID = 1L;
	private static WAdminResource bundle = WAdminResource.getBundle(PhysicalTablePanelEdit.class);
	private PhysicalTableEditFactory factory;
	private ViewDataModel model;
	
	
	public PhysicalTablePanelEdit(PhysicalTable physicalTable, Mode mode) {
		super(physicalTable, mode);
	}
	
	/**
	 * Stores the new factory in a field before returning it, so getFactory returns null and
	 * clearAllEdit does nothing until this has run.
	 */
	protected ViewDataAbstractFactory createFactory()
			throws ViewDataException
	{
		factory = new PhysicalTableEditFactory(getPhysicalTable(),
				 new BrowseModeAction());
		return factory;
	}

	  /**
	   * Returns the ViewDataFactory for this panel.
	   * 
	   * @return the ViewDataAbstractFactory for this panel.
	   */
	  public ViewDataAbstractFactory getFactory() {
		  return this.factory;
	  }

	  public ViewDataModel getDefaultModel() {
		  return this.model;
	  }
	  
	  /**
	   * Disposes the factory only when one exists. A ViewDataException from fetching the default
	   * model or table or from disposing is shown to the user as an information message rather
	   * than thrown.
	   */
	  public void clearAllEdit() {
		  try {
				if (factory != null) {
					
					ViewDataModel model = factory.getDefaultModel();
					ViewDataTable table = factory.getDefaultTable();
					factory.dispose();
					model= null;
					table= null;
				}
	
			} catch (ViewDataException ex) {
				MessageUtil.displayMessage(ex.getLocalizedMessage(), JOptionPane.INFORMATION_MESSAGE);
			}
	  }
	  /**
	   * Action for the Browse Mode button.
	   */
	  public class BrowseModeAction extends WsAbstractAction {
		  
		private static final long serialVersionUID = 1L;

	    /**
	     * Creates the action with the browse icon.
	     */
	    public BrowseModeAction() {
	      // The action's text is looked up in this class's bundle under this key.
	      super(bundle, "PhysicalTablePanel.BrowseModeAction", 0);

	      setIcon(WsAbstractIconFactory.getInstance().getIconForAction(
	          "Common:Browse"));
	    }

	    public void actionPerformed(ActionEvent e) {
	      // Clicking the action switches the panel back to browse mode.
	      changeMode(PhysicalTablePanel.Mode.BROWSE);
	    }
	  }
}
