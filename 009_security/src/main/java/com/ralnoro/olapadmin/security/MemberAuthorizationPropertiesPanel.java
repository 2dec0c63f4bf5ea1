/*
 * Hosts a PermConditionExpressionBuilder that fills the whole panel and passes view loading,
 * storing, validation and the expression text through to it. Each constructor sets the cube,
 * server, dimension, verify prefix and starting formula before calling initialize, since
 * initialize hands all of them to the builder.
 */
package com.ralnoro.olapadmin.security;

import com.ralnoro.metadata.remote.Cube;
import com.ralnoro.metadata.remote.Dimension;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.olapadmin.designer.model.OlapServer;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAdminResource;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.rmi.RemoteException;

import javax.swing.JOptionPane;

public class MemberAuthorizationPropertiesPanel  extends WAPanel {
	private static final long serialVersionUID = 1L;

	private static WAdminResource bundle = new WAdminResource(
			MemberAuthorizationPropertiesPanel.class);

	private Cube cube;
	private OlapServer server;
	private Dimension dimension;
	private String validateQueryBegin;
	private String expression;
	private PermConditionExpressionBuilder exprBuilder;

	private static final String VALIDATEQUERYBEGIN = "CREATE SESSION SET ["; //$NON-NLS-1$
	/**
	 * Unlike the prefix in MDXSetExpression, this one already ends with AS, so the set definition
	 * can follow it directly.
	 */
	private static final String VALIDATEQUERYBEGIN2 = "].TEMPORARYNAMEDSET AS "; //$NON-NLS-1$
	
	public MemberAuthorizationPropertiesPanel(Cube incube, OlapServer inserver, Dimension dim) {

		cube = incube;
		server = inserver;
		dimension = dim;

		// Without a cube the prefix stays null and is passed to the builder as null.
		if (incube != null)
			validateQueryBegin = VALIDATEQUERYBEGIN + getName(incube) + VALIDATEQUERYBEGIN2;

		expression = ""; //$NON-NLS-1$
		initialize();

	}

	public MemberAuthorizationPropertiesPanel(Cube incube, OlapServer inserver,  Dimension dim,
			String inFormula) {

		cube = incube;
		server = inserver;
		dimension = dim;

		if (incube != null)
			validateQueryBegin = VALIDATEQUERYBEGIN + getName(incube) + VALIDATEQUERYBEGIN2;

		expression = inFormula;
		initialize();

	}

	/**
	 * Returns an empty string if the remote name lookup throws.
	 */
	static private String getName(Cube incube) {
		String name = ""; //$NON-NLS-1$
		try {
			name = incube.getName();
		} catch (RemoteException e) {
		}

		return name;

	}

	/**
	 * Loads nothing; it only marks the store populated so later calls return at once.
	 */
	public void populateStore() throws MdException, RemoteException {
		if (isStorePopulated())
			return;


		setStorePopulated(true);
	}

	public void moveDataToView() throws MdException, RemoteException {
		// Change listening is turned off while the builder loads its view and turned back on
		// afterwards.
		setListeningForChanges(false);

		exprBuilder.moveDataToView();

		setListeningForChanges(true);
	}

	public void moveDataToStore() throws MdException, RemoteException {
			exprBuilder.moveDataToStore();
	}

	/**
	 * When the builder rejects the expression and a cube exists, the user is asked: YES accepts it
	 * as valid, NO or CANCEL rejects it. Without a cube, the builder's answer stands.
	 */
	public boolean validateData() {
		boolean valid = exprBuilder.validateData();
		if (!valid && cube != null) {
			int returnvalue = MessageUtil
					.displayMessage(
							bundle
									.getString("MemberAuthorizationPropertiesPanel.ValidateFailed.txt"),
							JOptionPane.WARNING_MESSAGE,
							JOptionPane.YES_NO_CANCEL_OPTION);
			if (returnvalue == JOptionPane.YES_OPTION)
				valid = true;
			else
				valid = false;
		}

		return valid;
	}

	public String getExpressionText() {
		return exprBuilder.getExpressionText();

	}

	protected void initialize() {

		exprBuilder = new PermConditionExpressionBuilder(cube, server, dimension, validateQueryBegin, expression,
				"", true); //$NON-NLS-1$

		setHelpProduct("olapprmcnd"); //$NON-NLS-1$
		setHelpTopic("build_formula"); //$NON-NLS-1$

		// One grid cell with weight 1.0 in both directions and BOTH fill lets the builder take all
		// the space, inset by 5 pixels.
		setLayout(new GridBagLayout());

		add(
				exprBuilder,
				new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
						GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
						new Insets(5, 5, 5, 5), 0, 0));

	}

}
