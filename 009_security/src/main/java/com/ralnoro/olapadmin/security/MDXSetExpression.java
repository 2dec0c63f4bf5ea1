/*
 * Collects member permissions for one cube dimension and turns them into an MDX set expression,
 * with one braced set per hierarchy joined by a condition marker. makeAndAddMemberPermission adds
 * each permission and records each new hierarchy name in first-seen order. getExpression walks the
 * hierarchies in that order, and within each one the permissions in insertion order.
 * validateExpression splits the text back at the markers and asks the server to verify each piece
 * as a session set. The node methods keep each member node's permission flag in step with the list
 * so the tree redraws.
 */
package com.ralnoro.olapadmin.security;

import com.ralnoro.metadata.remote.Cube;
import com.ralnoro.metadata.remote.Dimension;
import com.ralnoro.olapadmin.designer.model.ModelUtilities;
import com.ralnoro.olapadmin.designer.model.OLAPException;
import com.ralnoro.olapadmin.designer.model.OlapServer;
import com.ralnoro.olapadmin.utilities.ExceptionHandler;
import com.ralnoro.olapadmin.utilities.MemberTreeNode;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.tree.DefaultTreeModel;

public class MDXSetExpression {
	private OlapServer server;

	private Dimension dimension;
	private Cube cube;
	/**
	 * Permissions in insertion order; getExpression, purgePermissions and the node methods all
	 * read this list by index.
	 */
	private Vector permissions;
	/**
	 * Distinct hierarchy names, one for each hierarchy given a permission through
	 * makeAndAddMemberPermission; addPermission does not add to this list.
	 */
	private List hierarchies;
	/**
	 * Prefix for verify statements, or null when there is no cube; validateExpression returns
	 * before using it in that case.
	 */
	private String validateQueryBegin;

	private static final String VALIDATEQUERYBEGIN = "CREATE SESSION SET ["; //$NON-NLS-1$
	private static final String VALIDATEQUERYBEGIN2 = "].TEMPORARYNAMEDSET"; //$NON-NLS-1$
	
	private static final String RBRACKET = "}"; //$NON-NLS-1$
	private static final String LBRACKET = "{"; //$NON-NLS-1$
	private static final String EMPTY = ""; //$NON-NLS-1$
	private static final String COMMA = ","; //$NON-NLS-1$
	private static final String EOL = "\n"; //$NON-NLS-1$
	private static final String CONDITION = "<!--CONDITION-->"; //$NON-NLS-1$
	private static final String EXCEPT = "Except"; //$NON-NLS-1$
	private static final String MEMBERS = ".Members"; //$NON-NLS-1$
	private static final String RPAREN = ")"; //$NON-NLS-1$
	private static final String LPAREN = "("; //$NON-NLS-1$
	private static final String DESCENDANTS = "Descendants"; //$NON-NLS-1$

	/**
	 * Only ever assigned the GRANT, DENY or NONE constants themselves, so allowGrant and allowDeny
	 * can compare by reference.
	 */
	private String expressionState;

	public static final String GRANT = "GRANT"; //$NON-NLS-1$
	public static final String DENY = "DENY"; //$NON-NLS-1$
	public static final String NONE = "NONE"; //$NON-NLS-1$

	
	public MDXSetExpression(Cube incube, Dimension indim, OlapServer inserver) {

		server = inserver;
		dimension = indim;
		cube = incube;
		permissions = new Vector();
		hierarchies = new ArrayList();
		expressionState = NONE;
		
		try {
			if (incube != null)
				validateQueryBegin = VALIDATEQUERYBEGIN + incube.getName() + VALIDATEQUERYBEGIN2;
			else
				validateQueryBegin = null;
		} catch (RemoteException e) {
		}

	}

	/**
	 * Unmarks every listed member node and notifies the model so it repaints, then empties both
	 * lists and resets the state to NONE.
	 */
	public void clearExpression(DefaultTreeModel model) {
		for (int i = 0; i < permissions.size(); i++) {
			MemberPermission perm = (MemberPermission) permissions.get(i);
			MemberTreeNode node = perm.getMemberTreeNode();
			node.setHasPermissions(false);
			model.nodeChanged(node);
		}
		
		permissions.clear();
		hierarchies.clear();
		
		expressionState = NONE;
	}
	
	public void setNodesHasPermissionsFalse(DefaultTreeModel model) {
		for (int i = 0; i < permissions.size(); i++) {
			MemberPermission perm = (MemberPermission) permissions.get(i);
			MemberTreeNode node = perm.getMemberTreeNode();
			node.setHasPermissions(false);
			model.nodeChanged(node);
		}
	}
	
	public void refreshNodes(DefaultTreeModel model) {
		for (int i = 0; i < permissions.size(); i++) {
			MemberPermission perm = (MemberPermission) permissions.get(i);
			MemberTreeNode node = perm.getMemberTreeNode();
			// The node flag follows the member's selection, so the renderer shows the permission
			// icon only for selected members.
			node.setHasPermissions(perm.hasPermissionsSelected());
			model.nodeChanged(node);
		}
	}

	public void purgePermissions() {
		// Stepping the index back after a removal keeps the element that shifted into slot i from
		// being skipped.
		for (int i = 0; i < permissions.size(); i++) {
			MemberPermission perm = (MemberPermission) permissions.get(i);
			if (!perm.hasPermissionsSelected()) {
				permissions.remove(i);
				i--;
			}
		}
	}

	/**
	 * Example: hierarchy H1 with granted member A and hierarchy H2 with denied member B give {A},
	 * newline, marker, newline, {Except(H2.Members, newline, {B})}. Unselected members are
	 * skipped.
	 */
	public String getExpression() {
		StringBuffer expr = new StringBuffer(512);
		boolean isMemberGrant = true;
		boolean needNewConditionString = false;
		boolean needToEndDenyExpression = false;

		// go through each hierarchy in list
		for (int numHier = 0; numHier < hierarchies.size(); numHier++) { // for each hierarchy
			// this is for Grant or Deny
			boolean newExpression = true;

			for (int numPerm = 0; numPerm < permissions.size(); numPerm++) { 				
				// go through entire permission array and grab ones for each hierarchy
				MemberPermission perm = (MemberPermission) permissions.get(numPerm);
				String hName = (String) hierarchies.get(numHier);
									
				if (perm.hasPermissionsSelected() && hName.equals(perm.getHierarchyName())) {
					// create the set if we are at a new hierarchy
					if (needNewConditionString && expr.length() > 0) {
						// Reached at the first selected member of a hierarchy after earlier text
						// exists; it closes the previous set and opens the next one after a marker
						// line.
						expr.append("}" + EOL + "<!--CONDITION-->" + EOL + LBRACKET); //$NON-NLS-1$  //$NON-NLS-2$
						needNewConditionString = false;// reset pointers
					} else if ((numPerm) > 0 && expr.length() > 0 ) { // put comma between member permissions
						expr.append(COMMA + EOL); 
					} else if (expr.length() == 0) { // write in brackets to begin expression
						expr.append(LBRACKET);
					}

					// make sure we don't get Grant and Deny mixed up
					// get state of permission...Grant or Deny
					isMemberGrant = perm.isMemberGrant()
							|| perm.isMemberAndDescendantsGrant();
					if (isMemberGrant) { // is Grant
						expr.append(perm.getMemberPermissionString());
					} else { // is Deny
						StringBuffer permString = new StringBuffer(512);
						// Only the first denied member of a hierarchy opens the Except wrapper;
						// later ones go inside its inner braces.
						if (newExpression) { // deny or deny and descendants
							permString.append(EXCEPT);
							permString.append(LPAREN);
							permString.append(hName + MEMBERS);
							permString.append(COMMA + EOL); // Except([hierarchyName].Members,
							permString.append(LBRACKET);
							newExpression = false;
							needToEndDenyExpression = true;
						}

						permString.append(perm.getMemberPermissionString());
						expr.append(permString);

					}

				} // end people in hierarchy

			} // end members of hierarchy

			// Closes the inner brace and the Except parenthesis before the next hierarchy's set
			// begins.
			if (needToEndDenyExpression) {
				expr.append(RBRACKET);
				expr.append(RPAREN);
				needToEndDenyExpression = false;
			}
			
			// start next hierarchy, add condition
			needNewConditionString = true;

		} // end all hierarchies

		if (expr.length() == 0)
			return EMPTY;

		expr.append(RBRACKET);

		return expr.toString();
	}

	/**
	 * Returns true when there is no cube or no expression; otherwise it returns true only if every
	 * clause between condition markers passes server.verifyMdx.
	 */
	public boolean validateExpression() {

		boolean verifiedOK = false;

		if (cube == null)
			return true;

		String MDXtext = getExpression();
		if (MDXtext.equals(EMPTY))
			return true;

		String text = MDXtext;

		String beginning = validateQueryBegin;
		String ending = ""; //$NON-NLS-1$
		String temp = text;
		int newpos = 0;
		int numClause = 0;
		int numValid = 0;
		int count = 0; // for naming the named set with a temporary name

		// Each pass takes the text before the next marker as a clause. When no marker is left,
		// newpos is -1, the rest becomes the last clause and the loop stops.
		while (newpos >= 0 && temp.length() > 0) {
			newpos = temp.indexOf(CONDITION, 0);
			String clause = temp;

			numClause++;

			if (newpos > 0 && newpos < temp.length()) {
				clause = temp.substring(0, newpos);
				temp = temp.substring(newpos + CONDITION.length());
			}

			String mdxText = ""; //$NON-NLS-1$
			// The counter gives each clause its own set name: the first is sent as the prefix,
			// then 0, then AS and the clause.
			mdxText = beginning + Integer.toString(count++) + " AS "; //$NON-NLS-1$
			mdxText = mdxText + clause;
			if (!ModelUtilities.isBlank(ending)) {
				mdxText = mdxText + ending;
			}

			try {				
				server.verifyMdx(mdxText);
				numValid++;
			} catch (OLAPException e) {
				// A failed clause is reported but not counted, so numValid falls short of
				// numClause.
				ExceptionHandler.handleException(e);
			}

		}

		if (numClause == numValid) {
			verifiedOK = true;
		} else {
			verifiedOK = false;
		}

		return verifiedOK;
	}

	/**
	 * Returns the first permission whose member name equals memName, or null if none matches.
	 */
	public MemberPermission getPermission(String memName) {

		MemberPermission perm = null;
		boolean notFound = true;

		for (int i = 0; i < permissions.size() && notFound; i++) {
			MemberPermission p = (MemberPermission) permissions.get(i);
			if (memName.equals(p.getMemberName())) {
				perm = p;
				notFound = false;
			}
		}
		return perm;
	}

	/**
	 * Appends a new permission even if the member already has one, but adds the hierarchy name
	 * only once. If the dimension name lookup throws, nothing is added and null is returned.
	 */
	public MemberPermission makeAndAddMemberPermission(String memName, MemberTreeNode node) {

		MemberPermission perm = null;
		try {
			perm = new MemberPermission(dimension.getName(), memName, node);
			permissions.add(perm);

			// add the hierarchy name of permission if not already there
			boolean found = false;
			String hierarchyName = node.getHierarchyName();
			
			for (int i = 0; i < hierarchies.size() && !found; i++) {
				String name = (String) hierarchies.get(i);
				if (name != null && hierarchyName.equals(name))
					found = true;
			}
			if (!found)
				hierarchies.add(hierarchyName);

		} catch (RemoteException e) {
		}

		return perm;

	}
	
	public void addPermission(MemberPermission inPerm) {
		permissions.add(inPerm);
	}
	
	public boolean allowGrant() {
		return expressionState == NONE || expressionState == GRANT;
	}

	public boolean allowDeny() {
		return expressionState == NONE || expressionState == DENY;
	}
	
	/**
	 * Uses the first selected permission for a member other than selectedMember. A grant flag sets
	 * GRANT and a deny flag sets DENY; neither flag leaves the state unchanged. If no such
	 * permission exists, the state is reset to NONE.
	 */
	public void setCurrentState(String selectedMember) {
		
		// given a selected member, figure out the current state...Grant or Deny
		boolean found = false;
		for (int i = 0; i < permissions.size() && !found; i++) {
			MemberPermission perm = (MemberPermission) permissions.get(i);
			if (perm.isMemberSelected()
					&& !perm.getMemberName().equals(selectedMember)) {
				if (perm.isMemberGrant() || perm.isMemberAndDescendantsGrant() ) {
					expressionState = GRANT;					
				} else if (perm.isMemberDeny() || perm.isMemberAndDescendantsDeny()) {
					expressionState = DENY;				
				}
				found = true;
			}
		}
		if (!found)
			expressionState = NONE;
	}
	
	public String getCurrentState() {
		return expressionState;
	}
}
