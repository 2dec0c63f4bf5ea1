package com.ralnoro.olapadmin.utilities;

import com.ralnoro.editor.LogListHolder;
import com.ralnoro.workspace.CustomDesktop;
import com.ralnoro.workspace.WAInternalFrame;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAppServer;
import com.ralnoro.workspace.WsAppServerFailException;
import com.ralnoro.workspace.visuals.WsLogPropertyTab;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.ImageIcon;

/**
 * Frame window to display the SAS log for a given AppServer
 *
 */
public class WsSASLogFrame extends WAInternalFrame {
	private static final long serialVersionUID = 1L;
	protected static WAdminResource bundle = new WAdminResource(WsSASLogFrame.class);	
	private LogListHolder logData;
	
	/**
	 * Create a new Log Frame to display the SAS log given an App Server
	 * @param as The App Server
	 */
	public WsSASLogFrame(WsAppServer as) {
		super( 	bundle.getString("LogFrame.Title.txt"), true, true, true, true);
		ImageIcon icon =bundle.getImageIcon("LogFrame.Icon.image");
		this.setFrameIcon(icon);
		layoutWidgets(as);
		this.pack();
		Workspace workspace = Workspace.getWorkspace();
		workspace.getDesktopWindowHandle().addCascaded(this);
	}
	/**
	 * Build the UI component for the given widgets in the UI.
	 *
	 */
	private void layoutWidgets(WsAppServer as){
		
		// Saved size from the last close; the defaults apply on first use.
		int height =  m_appDefaults.getPropertyInt("LogFrameSize.height", 420);
		int width =  m_appDefaults.getPropertyInt("LogFrameSize.width", 670);
		
		CustomDesktop desktop = Workspace.getWorkspace().getDesktopWindowHandle();
		if(desktop != null){
			Dimension desktopSize = desktop.getSize();
			// Clamped so the cascaded frame fits on the desktop. The cascade X offset is also used
			// for the height.
			width = Math.min(width, (desktopSize.width - desktop.getCascadeXOffset()));
			height = Math.min(height, (desktopSize.height - desktop.getCascadeXOffset()));
		}	

		this.setPreferredSize(new Dimension(width, height));
		
		Container contentPane = this.getContentPane();
		contentPane.setLayout(new GridBagLayout());
		//Get the log for the server and load the contents into the log property tab.
		try {
			logData = as.getLog();
		} catch (WsAppServerFailException e) {	
			// On failure logData stays null and is still passed to the log tab and to the save
			// listener.
			ExceptionHandler.handleException(e);
		}
		WsLogPropertyTab logPropertyTab = new WsLogPropertyTab(1);
		logPropertyTab.appendText(logData);
		logPropertyTab.scrollToTop();
		SavePanel panel = new SavePanel(logPropertyTab);
		contentPane.add(panel,
				new GridBagConstraints(0,0, 1, 1, 1, 1
										,GridBagConstraints.NORTHWEST
										,GridBagConstraints.BOTH,new Insets(5,5,5,5),0,0));
				panel.setSaveActionListener(new SaveSasLogActionListener(logData));
	}
	
	/**
	 *Overwrite the doDefaultCloseAction method in WAInternalFrame 
	 *to save the frame size before closing.
	 */
    @Override
    public void doDefaultCloseAction() {
    	//Save the frame configuration parameters for later use
    	m_appDefaults.setPropertyInt("LogFrameSize.height", this.getHeight());
    	m_appDefaults.setPropertyInt("LogFrameSize.width", this.getWidth());
    	super.doDefaultCloseAction();
    }

}//end WsSASLogFrame
