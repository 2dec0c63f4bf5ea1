package com.ralnoro.olapadmin.calcmembers;

import com.ralnoro.olapadmin.designer.model.DefinedMemberSet;
import com.ralnoro.olapadmin.designer.model.OLAPCube;
import com.ralnoro.olapadmin.designer.model.OLAPDefinedMember;
import com.ralnoro.olapadmin.designer.model.OLAPException;
import com.ralnoro.olapadmin.designer.model.OlapServer;
import com.ralnoro.olapadmin.utilities.ExceptionHandler;
import com.ralnoro.workspace.WATransitionWizardModel;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.visuals.WizardFinishTab;

import javax.swing.ImageIcon;

/**
 *  NewMemberWizard is a wizard to guide a user through the creation of a new calculation.
 */
public class NewMemberWizard extends WAWizardDialog {
	private static final long serialVersionUID = 1L;

	private static WAdminResource bundle = new com.ralnoro.workspace.WAdminResource(NewMemberWizard.class);

	public static final String SIMPLE = "SIMPLE";
	public static final String TIME = "TIME";
	public static final String CUSTOM = "CUSTOM";

	/**
	 * Simple and time paths go through GENERAL before FINISH; the custom path goes straight to
	 * FINISH and skips the general tab.
	 */
	public String[][] transitions = {
		// Source Node, Action, Target Node
		{"TYPE", SIMPLE, SIMPLE},
		{"TYPE", TIME, TIME},
		{"TYPE", CUSTOM, CUSTOM},

		{SIMPLE, "NEXT", "GENERAL"},
		{TIME, "NEXT", "GENERAL"},
		{CUSTOM, "NEXT", "FINISH"},
		{"GENERAL", "NEXT", "FINISH"}
	};

	private OLAPDefinedMember calculation;

	private DefinedMemberSet memberSet;

	/**
	 *  Creates a new Calculated Member Wizard
	 *
	 *@param  workspace  The owning workspace
	 *@param  name       The wizard title
	 *@param  cube       The cube the new member is created in
	 *@param  server     The OLAP server of the cube
	 *@param  isMLS      Boolean is a specified cube an MLS cube
	 */
	public NewMemberWizard(Workspace workspace, String name, OLAPCube cube, OlapServer server, boolean isMLS)
			throws OLAPException {
		super(workspace, name, true);

		// The user must follow a path through to the finish tab; finishing early is turned off.
		setCanFinishEarly(false);

		memberSet = cube.getDefinedMemberSet();
		// A single member is created up front and shared by every tab, so each page edits the same
		// object.
		calculation = memberSet.createOLAPDefinedMember();

		addWizardData("TYPE", SIMPLE);

		WATransitionWizardModel model = new WATransitionWizardModel();
		setWizardModel(model);

		ImageIcon image = bundle.getImageIcon("NewMemberWizard.Type.image");
		String uniqueName = bundle.getString("NewMemberWizard.Type.image");
		NewMemberTypeTab type = new NewMemberTypeTab(calculation);
		addTab(bundle.getString("NewMemberWizard.Type.Title.txt"), "TYPE", type, uniqueName, image, false);

		image = bundle.getImageIcon("NewMemberWizard.Formulas.image");
		uniqueName = bundle.getString("NewMemberWizard.Formulas.image");
		NewMemberFormulasTab simple = new NewMemberFormulasTab(calculation, SIMPLE);
		addTab(bundle.getString("NewMemberWizard.Simple.Title.txt"), SIMPLE, simple, uniqueName, image, false);

		image = bundle.getImageIcon("NewMemberWizard.Formulas.image");
		uniqueName = bundle.getString("NewMemberWizard.Formulas.image");
		NewMemberFormulasTab time = new NewMemberFormulasTab(calculation, TIME);
		addTab(bundle.getString("NewMemberWizard.Time.Title.txt"), TIME, time, uniqueName, image, false);

		image = bundle.getImageIcon("NewMemberWizard.Formulas.image");
		uniqueName = bundle.getString("NewMemberWizard.Formulas.image");
		NewMemberCustomTab custom = new NewMemberCustomTab(calculation, server, isMLS);
		addTab(bundle.getString("NewMemberWizard.Custom.Title.txt"), CUSTOM, custom, uniqueName, image, false);

		image = bundle.getImageIcon("NewMemberWizard.General.image");
		uniqueName = bundle.getString("NewMemberWizard.General.image");
		NewMemberGeneralTab general = new NewMemberGeneralTab(calculation, isMLS);
		addTab(bundle.getString("NewMemberWizard.General.Title.txt"), "GENERAL", general, uniqueName, image, false);

		image = bundle.getImageIcon("NewMemberWizard.Finish.image");
		uniqueName = bundle.getString("NewMemberWizard.Finish.image");
		WizardFinishTab finish = new WizardFinishTab();
		finish.setHelpProduct("olapadmin");
		finish.setHelpTopic("calculate_member_finish");
		addTab(bundle.getString("NewMemberWizard.Finish.Title.txt"), "FINISH", finish, uniqueName, image, true);

		// Transitions are added after all tabs, whose node names they refer to, have been
		// registered.
		model.addTransitions(transitions);
	}

	/**
	 *  Returns the calculation created by this wizard.
	 *
	 *@return  The OLAPDefinedMember object to use for editing and creating calculations.
	 */
	public OLAPDefinedMember getNewMember() {
		return calculation;
	}

	/**
	 *  Invoked if the cancel button is pressed on the create calculated member wizard.
	 *  Deletes the calculation that was created for the wizard.
	 *@return  True if cancelling can continue.
	 */
	protected boolean onCancel() {
		try {
			// The member was created in the cube's defined member set at construction, so it is
			// deleted on cancel; a failure is reported and cancelling still goes ahead.
			calculation.delete();
		} catch (OLAPException e) {
			ExceptionHandler.handleException(e);
		}
		return super.onCancel();
	}
}
