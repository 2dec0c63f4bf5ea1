/*
 * A wizard page where the user enters a name, a format and a solve order for the shared
 * OLAPDefinedMember, plus an MLS id on MLS cubes; dimension, parent member and type are shown in
 * fields set to behavior 1. The constructor builds every widget once. doDataExchange(false) fills
 * the fields from the calculation and from the CALCULATIONTYPE wizard data stored by the type
 * page, and doDataExchange(true) writes the entries back and rebuilds the expression. validateData
 * applies and checks the name and MLS id before the wizard moves on, and createFinishString
 * summarizes the entries for the finish page.
 */
package com.ralnoro.olapadmin.calcmembers;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.olapadmin.designer.model.ModelUtilities;
import com.ralnoro.olapadmin.designer.model.OLAPDefinedMember;
import com.ralnoro.olapadmin.designer.model.OLAPException;
import com.ralnoro.olapadmin.designer.visuals.VisualUtilities;
import com.ralnoro.olapadmin.utilities.ExceptionHandler;
import com.ralnoro.workspace.WAComboBox;
import com.ralnoro.workspace.WAIntTextField;
import com.ralnoro.workspace.WATextField;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsDescriptionWizardTab;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.rmi.RemoteException;

import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 *  NewMemberGeneralTab is a wizard page that allows the user to specify
 *  basic properties like name, format, and solve order of an OLAP defined member.
 */

public class NewMemberGeneralTab extends WsDescriptionWizardTab {
	private static final long serialVersionUID = 1L;

	/**
	 * One resource bundle shared by every instance, with keys looked up relative to this class.
	 */
	private static WAdminResource bundle = new WAdminResource(NewMemberGeneralTab.class);

	private com.ralnoro.workspace.WATextField name;
	private com.ralnoro.workspace.WAComboBox format;
	private javax.swing.JSpinner solveOrder;
	private com.ralnoro.workspace.WATextField dimension;
	private com.ralnoro.workspace.WATextField parentMember;
	/**
	 * NewMemberWizard passes this same object to each of its pages, so changes made here are seen
	 * by the other pages.
	 */
	private OLAPDefinedMember calculation;
	private com.ralnoro.workspace.WATextField type;
	/**
	 * Created only when isMLS is true and null otherwise, which is why every use tests both isMLS
	 * and null.
	 */
	private com.ralnoro.workspace.WAIntTextField mlsid;
	private boolean isMLS;

	/**
	 *  Creates a new NewMemberGeneralTab.
	 *
	 *@param  calcObject  Calculation to edit
	 *@param  isMLS       True if the cube is an MLS cube
	 */
	public NewMemberGeneralTab(OLAPDefinedMember calcObject, boolean isMLS) {
		// The instruction text for the page is passed to the superclass before any widgets exist.
		super(bundle.getString("NewMemberWizard.General.Instructions.txt"));

		calculation = calcObject;
		this.isMLS = isMLS;

		setHelpProduct("olapadmin");
		setHelpTopic("calculate_member_general");

		// This must come after isMLS is assigned, because layoutWidgets reads it to decide whether
		// to add the MLS id row.
		layoutWidgets();
	}

	/**
	 *  Produces the string for the bottom of the finish tab.
	 *
	 *@return    String display in a wizard on the finish tab
	 */
	public String createFinishString() {
		// Sections are joined with two platform line separators, so each one is followed by a
		// blank line.
		String lineSeparator = System.getProperty("line.separator");
		String dimensionInfo = bundle.formatString("NewMemberWizard.General.FinishInfo.Dimension.fmt.txt", dimension.getText());
		String parentMemberInfo = bundle.formatString("NewMemberWizard.General.FinishInfo.ParentMember.fmt.txt", parentMember.getText());
		String nameInfo = bundle.formatString("NewMemberWizard.General.FinishInfo.Name.fmt.txt", name.getText());
		// The combo box is editable, so the selected item may be text the user typed rather than
		// one of the listed formats.
		String formatInfo = bundle.formatString("NewMemberWizard.General.FinishInfo.Format.fmt.txt", format.getSelectedItem());
		String solveOrderInfo = bundle.formatString("NewMemberWizard.General.FinishInfo.SolveOrder.fmt.txt", solveOrder.getValue().toString());
		String mlsidInfo = null;
		// An MLS id of zero or less counts as no id, so no MLS line is produced; this is the same
		// rule doDataExchange uses.
		if (isMLS && mlsid != null && mlsid.getValue() > 0) 
			mlsidInfo = bundle.formatString("NewMemberWizard.General.FinishInfo.MLSID.fmt.txt", String.valueOf(mlsid.getValue()));

		StringBuffer finishString = new StringBuffer();
		finishString.append(dimensionInfo).append(lineSeparator).append(lineSeparator);
		finishString.append(parentMemberInfo).append(lineSeparator).append(lineSeparator);
		finishString.append(nameInfo).append(lineSeparator).append(lineSeparator);
		finishString.append(formatInfo).append(lineSeparator).append(lineSeparator);
		// The solve order line has no trailing separator; the optional MLS line adds its own
		// leading separators, so the summary never ends in a blank line.
		finishString.append(solveOrderInfo);
		if (mlsidInfo != null)
			finishString.append(lineSeparator).append(lineSeparator).append(mlsidInfo);

		return finishString.toString();
	}

	/**
	 *  Transfers data between calculation, and the user entered values when
	 *  necessary.
	 *
	 *@param  saveToModel  True if data should be saved to the model.
	 *@return              True if dialog can continue
	 */
	public boolean doDataExchange(boolean saveToModel)
			throws MdException, RemoteException {

		if (saveToModel) {
			try {
				calculation.setName(name.getText());
				calculation.setFormat(format.getSelectedItem().toString());

				// The spinner model was built from int values, so its value is an Integer. Zero
				// means "unset": a value of 0 stores null, while 5 stores 5.
				Integer value = (Integer) solveOrder.getValue();
				if (value.intValue() != 0)
					calculation.setSolveOrder(value.intValue());
				else
					calculation.setSolveOrder(null);

				// The MLS id follows the same rule as the solve order, so a positive value is
				// stored and zero or a negative value clears it.
				if (isMLS && mlsid != null) {
					int mlsidValue = mlsid.getValue();
					if (mlsidValue > 0)
						calculation.setMLSID(mlsidValue);
					else
						calculation.setMLSID(null);
				}
				
				// This runs after all the setters, so whatever buildExpression reads from the
				// calculation already includes the values just saved.
				calculation.setExpression(calculation.buildExpression());
			} catch (OLAPException e) {
				// The error is reported, but the method still returns true, so the wizard
				// continues.
				ExceptionHandler.handleException(e);
			}
		} else {
			// Loading refreshes only the dimension, parent member, name and type; the format,
			// solve order and MLS id keep their current widget values.
			dimension.setText(calculation.getDimensionName());
			parentMember.setText(calculation.getParentMember());
			name.setText(calculation.getName());
			
			// The page must be hosted in a WAWizardDialog. The CALCULATIONTYPE entry is stored
			// there by NewMemberTypeTab.validateData when the user leaves the type page.
			WAWizardDialog parent = (WAWizardDialog)getTopLevelAncestor();
			String typeString = (String)parent.getWizardData("CALCULATIONTYPE");
			
			type.setText(typeString);
		}

		return true;
	}

	/**
	 *  Builds the General tab.
	 */
	protected void layoutWidgets() {
		// Rows 0 to 6 each hold a label in column 0 and its field in column 1.
		setLayout(new GridBagLayout());

		type = new WATextField();
		type.setBehavior(1);
		JLabel typeLabel = new JLabel(bundle.getString("NewMemberWizard.General.Type.txt"));
		typeLabel.setName("NewMemberType");
		typeLabel.setLabelFor(type);
		add(typeLabel, new GridBagConstraints(0, 0, 1, 1, 0, 0,
			GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
		add(type, new GridBagConstraints(1, 0, 1, 1, 1, 0,
			GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 0), 0, 0));

		dimension = new WATextField();
		dimension.setBehavior(1);
		dimension.setName("NewMemberDimension");
		JLabel dimensionLabel = new JLabel(bundle.getString("NewMemberWizard.General.Dimension.txt"));
		dimensionLabel.setLabelFor(dimension);
		dimensionLabel.setName("NewMemberDimensionLabel");
		add(dimensionLabel, new GridBagConstraints(0, 1, 1, 1, 0, 0,
			GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
		add(dimension, new GridBagConstraints(1, 1, 1, 1, 1, 0,
			GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 0), 0, 0));

		parentMember = new WATextField();
		parentMember.setBehavior(1);
		parentMember.setName("NewMemberParentMember");
		JLabel parentMemberLabel = new JLabel(bundle.getString("NewMemberWizard.General.ParentMember.txt"));
		parentMemberLabel.setLabelFor(parentMember);
		parentMemberLabel.setName("NewMemberParentMemberLabel");
		add(parentMemberLabel, new GridBagConstraints(0, 2, 1, 1, 0, 0,
			GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
		add(parentMember, new GridBagConstraints(1, 2, 1, 1, 1, 0,
			GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 0), 0, 0));

		name = new WATextField();
		// Member names are capped at 256 characters.
		name.setMaxCharacters(256);
		name.setToolTipText(bundle.getString("NewMemberWizard.General.Name.Tooltip.txt"));
		name.setName("NewMemberNameField");
		JLabel nameLabel = new JLabel();
		VisualUtilities.setLabelTextAndMnemonic(nameLabel, bundle.getString("NewMemberWizard.General.Name.txt"));
		nameLabel.setLabelFor(name);
		nameLabel.setName("NewMemberNameLabelField");
		add(nameLabel, new GridBagConstraints(0, 3, 1, 1, 0, 0,
			GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
		add(name, new GridBagConstraints(1, 3, 1, 1, 1, 0,
			GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 0), 0, 0));

		format = new WAComboBox();
		format.setEditable(true);
		format.addItems(ModelUtilities.formats);
		// Index 1 is preselected as the default format, which requires ModelUtilities.formats to
		// have at least two entries.
		format.setSelectedIndex(1);
		format.setToolTipText(bundle.getString("NewMemberWizard.General.Format.Tooltip.txt"));
		format.setName("NewMemberFormatField");
		JLabel formatLabel = new JLabel();
		VisualUtilities.setLabelTextAndMnemonic(formatLabel, bundle.getString("NewMemberWizard.General.Format.txt"));
		formatLabel.setLabelFor(format);
		formatLabel.setName("NewMemberFormatLabelField");
		add(formatLabel, new GridBagConstraints(0, 4, 1, 1, 0, 0,
			GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
		// With zero weight and no fill, the combo box keeps its preferred width instead of
		// stretching like the text fields.
		add(format, new GridBagConstraints(1, 4, 1, 1, 0, 0,
			GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));

		// The spinner starts at 0, which doDataExchange saves as no solve order, and it allows
		// values from -8191 to 65535 in steps of 1.
		solveOrder = new JSpinner(new SpinnerNumberModel(0,-8191, 65535, 1));
		solveOrder.setToolTipText(bundle.getString("NewMemberWizard.General.SolveOrder.Tooltip.txt"));
		solveOrder.setName("NewMemberSolveOrderField");
		JLabel solveOrderLabel = new JLabel();
		VisualUtilities.setLabelTextAndMnemonic(solveOrderLabel, bundle.getString("NewMemberWizard.General.SolveOrder.txt"));
		solveOrderLabel.setLabelFor(solveOrder);
		solveOrderLabel.setName("NewMemberSolveOrderLabel");
		add(solveOrderLabel, new GridBagConstraints(0, 5, 1, 1, 0, 0,
			GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
		add(solveOrder, new GridBagConstraints(1, 5, 1, 1, 1, 0,
			GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));

		if (isMLS) {
			mlsid = new WAIntTextField(false);
			// The field is six columns wide and accepts at most 10 characters.
			mlsid.setColumns(6);
			mlsid.setMaxCharacters(10);
			mlsid.setToolTipText(bundle.getString("NewMemberWizard.General.MLSID.Tooltip.txt"));
			JLabel mlsidLabel = new JLabel();
			VisualUtilities.setLabelTextAndMnemonic(mlsidLabel, bundle.getString("NewMemberWizard.General.MLSID.txt"));
			mlsidLabel.setLabelFor(mlsid);
			add(mlsidLabel, new GridBagConstraints(0, 6, 1, 1, 0, 0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
			add(mlsid, new GridBagConstraints(1, 6, 1, 1, 1, 0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
		}
	}

	/**
	 *  Updates the calculation name based on what is in the textfield.
	 */
	public void onBack() {
		// The name is stored without verification, so the user's typing survives a return to an
		// earlier page.
		calculation.setName(name.getText());
	}

	/**
	 *  Validates the data in the member name field
	 *
	 *@return    True if the data is valid
	 */
	public boolean validateData() {
		boolean dataOK = false;
		// The previous name is kept so that a failed check can restore it and leave the
		// calculation unchanged.
		String oldName = calculation.getName();

		try {
			calculation.setName(name.getText());
			// verifyName checks the name already on the calculation, so setName must come first.
			calculation.verifyName();
			if (isMLS && mlsid != null) {
				int mlsidValue = mlsid.getValue();
				// Only a positive id is verified, which matches the save rule where zero or a
				// negative value means no MLS id.
				if (mlsidValue > 0) 
					calculation.verifyMLSId(new Integer(mlsidValue));
			}
			dataOK = true;
		} catch (OLAPException e) {
			ExceptionHandler.handleException(e);
			// The wizard stays on this page because dataOK remains false.
			calculation.setName(oldName);
		}

		return dataOK;
	}
}
