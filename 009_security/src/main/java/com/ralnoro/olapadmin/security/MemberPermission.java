/*
 * Records one dimension member's selection and its grant or deny choice, tied to its tree node,
 * and renders the member's part of the MDX set. MDXSetExpression reads these flags to choose
 * between a plain member list and an Except wrapper. It calls getMemberPermissionString for the
 * member text.
 */
package com.ralnoro.olapadmin.security;

import com.ralnoro.olapadmin.utilities.MemberTreeNode;

public class MemberPermission {


	private String dimensionName;
	private String hierarchyName;
	private String memberName;
	private MemberTreeNode memberTreeNode;
	
	private boolean memberSelected = false;
	private boolean member = false;
	private boolean denyMember = false;
	private boolean memberAndDescendants = false;
	private boolean denyMemberAndDescendants = false;
	
	private static final String MEMBERS = ".Members";
	private static final String EXCEPT = "Except";
	private static final String RPAREN = ")";
	private static final String LPAREN = "(";
	private static final String RBRACKET = "}";
	private static final String LBRACKET = "{";
	private static final String COMMA = ",";
	private static final String EOL = "\n";
	private static final String DESCENDANTS = "Descendants";
	
	public MemberPermission(String dimName, String memName,  MemberTreeNode node ) {
		dimensionName = dimName;
		memberName = memName;
		memberTreeNode = node;
		// The hierarchy is read from the node once, here, so the node must not be null.
		hierarchyName = node.getHierarchyName();
	}
	
	public String getMemberName() { return memberName; }
	public String getHierarchyName() { return hierarchyName; }
	public MemberTreeNode getMemberTreeNode() { return memberTreeNode; }
	public void setMemberSelected(boolean b) { memberSelected = b; }
	public boolean isMemberSelected() { return memberSelected; }
	
	public void setMemberAndDescendantsGrant(boolean b) { memberAndDescendants = b; }
	public boolean isMemberAndDescendantsGrant() { return memberAndDescendants; }
	
	public void setMemberAndDescendantsDeny(boolean b) { denyMemberAndDescendants = b; }
	public boolean isMemberAndDescendantsDeny() { return denyMemberAndDescendants; }
	
	public void setMemberGrant(boolean b) { member = b; } 
	public boolean isMemberGrant() { return member; }
	
	public void setMemberDeny(boolean b) { denyMember = b; } 
	public boolean isMemberDeny() { return denyMember; }
	

	/**
	 * Depends only on memberSelected; the grant and deny flags do not count.
	 */
	public boolean hasPermissionsSelected() {
		
		boolean status = false;
		
		status = isMemberSelected();
		
		return status;
		
	}

	/**
	 * Sets the tree node's flag rather than memberSelected, so hasPermissionsSelected is
	 * unaffected.
	 */
	public void setHasPermissionsSelected(boolean b) {
		
		memberTreeNode.setHasPermissions(b);
	}

	/**
	 * Example: a selected member M with either descendants flag gives M, comma, newline,
	 * Descendants(M). Selected without that flag gives just M, and unselected gives an empty
	 * string.
	 */
	public String getMemberPermissionString() {
		StringBuffer permission = new StringBuffer(512);

		if (memberSelected) {
			permission.append(memberName);
			
			// descendants rule
			if (memberAndDescendants || denyMemberAndDescendants) {
				permission.append(COMMA + EOL);
				permission.append(DESCENDANTS);
				permission.append(LPAREN);
				permission.append(memberName);
				permission.append(RPAREN);
			}
		}

		return permission.toString();
		
	}
}
