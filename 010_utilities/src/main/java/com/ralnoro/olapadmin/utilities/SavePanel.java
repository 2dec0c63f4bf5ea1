package com.ralnoro.olapadmin.utilities;

import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAdminResource;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;

import javax.swing.JButton;

/**
 * Panel for displaying a panel and a save button beneath it.
 */
public class SavePanel extends WAPanel {

	/**
	 * Version id for the serializable class.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * The resource bundle.
	 */
	private static WAdminResource bundle = new WAdminResource(SavePanel.class);

	/**
	 * The save button.
	 */
	private JButton saveButton;
	
	/**
	 * Creates a new <code>SavePanel</code> instance: a panel with a 
	 * panel and a save button beneath it.
	 *	<pre>
	 * ------------------------------------
	 * |         <---------main---------->|
	 * |         ^                        |
	 * |         |                        |
	 * |         |                        |
	 * |         |                        |
	 * |         |                        |
	 * |         -                        |
	 * |                           [Save] |
	 * ------------------------------------
	 * </pre>
	 * @param panel The main panel to display.
	 */
	public SavePanel(WAPanel panel) {
		layoutWidgets(panel);
	}

	/**
	 * Lay out the widgets on the panel.
	 * @param panel The main panel to display.
	 */
	private void layoutWidgets(WAPanel panel) {
		setLayout(new GridBagLayout());
		// With weights of 1.0 and a fill of BOTH, the main panel takes all the extra space.
		add(panel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		saveButton = new JButton(bundle.getString("SaveButton.action.label"));
		// Zero weights keep the button at its preferred size, anchored at the lower right under
		// the main panel.
		add(saveButton, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE, new Insets(5, 0, 5, 5), 0, 0));	
	}

	/**
	 * Adds an action listener to the save button.
	 * @param listener The action listener to call.
	 */
	public void setSaveActionListener(ActionListener listener) {
		// Listeners add up; calling this twice makes both listeners run on each click.
		saveButton.addActionListener(listener);
	}
}
