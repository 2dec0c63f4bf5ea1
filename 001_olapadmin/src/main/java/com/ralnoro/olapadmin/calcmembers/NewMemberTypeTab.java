package com.ralnoro.olapadmin.calcmembers;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.olapadmin.designer.model.OLAPCube;
import com.ralnoro.olapadmin.designer.model.OLAPDefinedMember;
import com.ralnoro.olapadmin.designer.model.OLAPDimension;
import com.ralnoro.olapadmin.designer.model.OLAPException;
import com.ralnoro.olapadmin.designer.visuals.VisualUtilities;
import com.ralnoro.olapadmin.utilities.ExceptionHandler;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsDescriptionWizardTab;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.rmi.RemoteException;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JRadioButton;

/**
 *  NewMemberTypeTab is a wizard page that allows the user to specify
 *  the type for the new calculation.
 */
public class NewMemberTypeTab extends WsDescriptionWizardTab {
	private static final long serialVersionUID = 1L;

	private static WAdminResource bundle = new WAdminResource(NewMemberTypeTab.class);

	private JRadioButton simple;
	private JRadioButton time;
	private JRadioButton custom;
	private ButtonGroup types;
	private OLAPDefinedMember calculation;

	/**
	 *  Creates a new NewMemberTypeTab.
	 *
	 *@param  calcObj  The object to use for editing and creating calculations.
	 */
	public NewMemberTypeTab(OLAPDefinedMember calcObj) {
		super(bundle.getString("NewMemberWizard.Type.Instructions.txt"));
		calculation = calcObj;

		setHelpProduct("olapadmin");
		setHelpTopic("calculate_member_calc_type");

		layoutWidgets();
	}

	/**
	 *  Builds the type tab.
	 */
	protected void layoutWidgets() {
		setLayout(new GridBagLayout());

		types = new ButtonGroup();

		simple = new JRadioButton();
		VisualUtilities.setButtonTextAndMnemonic(simple, bundle.getString("NewMemberWizard.Type.Simple.txt"));
		// The action commands match the wizard's node names, so getConditionState picks the next
		// page through the transition table.
		simple.setActionCommand(NewMemberWizard.SIMPLE);
		time = new JRadioButton();
		VisualUtilities.setButtonTextAndMnemonic(time, bundle.getString("NewMemberWizard.Type.Time.txt"));
		time.setActionCommand(NewMemberWizard.TIME);
		custom = new JRadioButton();
		VisualUtilities.setButtonTextAndMnemonic(custom, bundle.getString("NewMemberWizard.Type.Custom.txt"));
		custom.setActionCommand(NewMemberWizard.CUSTOM);

		types.add(simple);
		types.add(time);
		types.add(custom);

		// One button is always selected, so types.getSelection() never returns null here.
		simple.setSelected(true);

		add(simple, new GridBagConstraints(0, 0, 1, 1, 1, 0,
			GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		add(time, new GridBagConstraints(0, 1, 1, 1, 1, 0,
			GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));
		add(custom, new GridBagConstraints(0, 2, 1, 1, 1, 0,
			GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));
	}

	/**
	 *  Produces the string for the bottom of the finish tab.
	 *
	 *@return    String display in a wizard on the finish tab
	 */
	public String createFinishString() {
		OLAPCube cube = calculation.getOwningCube();
		String infoText = bundle.formatString("NewMemberWizard.Type.FinishInfo.fmt.txt", cube);
		String lineSeparator = System.getProperty("line.separator");
		int bufferLength = infoText.length() + lineSeparator.length() * 2;
		StringBuffer finishString = new StringBuffer(bufferLength);
		finishString.append(infoText).append(lineSeparator).append(lineSeparator);

		return finishString.toString();
	}

	/**
	 *  Gets the conditionState attribute of the NewMemberTypeTab object
	 *
	 *@return    The conditionState value
	 */
	public String getConditionState() {
		// Used by the transition model as the action out of the TYPE node: SIMPLE, TIME or CUSTOM.
		return types.getSelection().getActionCommand();
	}

	/**
	 *  Transfers data between wizard data and the user entered values in the type list when
	 *  necessary.
	 *
	 *@param  saveToModel  True if data should be saved to the wizard model
	 *@return              True if dialog can continue
	 */
	public boolean doDataExchange(boolean saveToModel)
			throws MdException, RemoteException {

		if (!saveToModel) {
			try {
				OLAPCube cube = calculation.getOwningCube();
				List dimensions = cube.getDimensionSet().getAllCubeDimensions();
				OLAPDimension timeDimension = null;
				// The loop stops at the first time dimension; the time option is enabled only if
				// the cube has one.
				for (int i = 0; i < dimensions.size() && timeDimension == null; i++) {
					OLAPDimension dimension = (OLAPDimension) dimensions.get(i);
					if (dimension.isTime())
						timeDimension = dimension;
				}
				time.setEnabled(timeDimension != null);
			} catch (OLAPException e) {
				ExceptionHandler.handleException(e);
			}
		}

		return true;
	}

	/**
	 *  Ensures the type data is valid
	 *
	 *@return    True if the data is valid
	 */
	public boolean validateData() {

		try {
			String type = types.getSelection().getActionCommand();
			// Simple and time calculations are always measures.
			if (type.equals(NewMemberWizard.SIMPLE) || type.equals(NewMemberWizard.TIME)) {
				calculation.setType("Calculated Measure");
			} else {
				// For custom it could be calc measure or a calc member.
				try {
					OLAPDimension dimension = calculation.getDimension();
					// A custom calculation with no dimension, or whose dimension lookup fails, is
					// treated as a measure; one with a dimension is a member.
					if (dimension == null) {
						calculation.setType("Calculated Measure");
					} else {
						calculation.setType("Calculated Member");
					}
				} catch (OLAPException oe) {
					calculation.setType("Calculated Measure");
				}
			}

			WAWizardDialog parent = (WAWizardDialog)getTopLevelAncestor();
			// Stores the chosen type for the general tab, which reads CALCULATIONTYPE when it
			// loads its fields.
			parent.addWizardData("CALCULATIONTYPE", types.getSelection().getActionCommand());
		} catch (OLAPException oe) {
			ExceptionHandler.handleException(oe);
		}

		// Always returns true, even after a reported error, so this page never blocks the wizard.
		return true;
	}
}
