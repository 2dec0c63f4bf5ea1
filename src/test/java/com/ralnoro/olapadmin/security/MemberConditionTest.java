package com.ralnoro.olapadmin.security;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.SharedDimension;
import com.ralnoro.olapadmin.designer.model.OlapServer;
import com.ralnoro.olapadmin.utilities.MemberTreeNode;
import com.ralnoro.olapadmin.utilities.SampleRepository;
import com.ralnoro.storage.olap.MetadataEntityInterface;
import com.ralnoro.workspace.Workspace;

import java.nio.file.Path;

import javax.swing.tree.DefaultTreeModel;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Job H2: the member condition built from the members chosen in the member tree of a shared dimension. */
class MemberConditionTest {
	@TempDir
	Path dir;
	SharedDimension geography;
	OlapServer server;
	MemberTreeNode root;

	@BeforeEach
	void open() throws Exception {
		MdObjectStore store = SampleRepository.open(dir);
		geography = (SharedDimension) Workspace.getMdFactory().createComplexMetadataObject(store, "Geography",
				"SharedDimension", "A5SAMPLE");
		geography.getAssociatedOLAPSchemas().add(SampleRepository.find(store, "OLAPSchema", "Sample OLAP Schema"));
		server = new OlapServer(geography);
		root = new MemberTreeNode(null, server, true, false, false, geography);
	}

	/** A member as the OLAP server lists it under the tree's root. */
	private MemberTreeNode member(String uniqueName) {
		return new MemberTreeNode(new MetadataEntityInterface() {
			public String getName() { return uniqueName; }
			public String getUniqueName() { return uniqueName; }
			public String getLabel() { return uniqueName; }
		}, root, true, false, null);
	}

	private static MemberPermission choose(MDXSetExpression expression, MemberTreeNode node, boolean grant, boolean descendants) {
		MemberPermission permission = expression.makeAndAddMemberPermission(node.getUniqueName(), node);
		permission.setMemberSelected(true);
		permission.setMemberGrant(grant && !descendants);
		permission.setMemberAndDescendantsGrant(grant && descendants);
		permission.setMemberDeny(!grant && !descendants);
		permission.setMemberAndDescendantsDeny(!grant && descendants);
		return permission;
	}

	@Test
	void grantedMembersMakeOneSetWithTheirDescendants() {
		MDXSetExpression expression = new MDXSetExpression(null, geography, server);
		choose(expression, member("[Geography].[Europe]"), true, false);
		choose(expression, member("[Geography].[Asia]"), true, true);

		assertEquals("{[Geography].[Europe],\n[Geography].[Asia],\nDescendants([Geography].[Asia])}", expression.getExpression());
		assertTrue(expression.validateExpression(), "a shared dimension's condition is not checked against a cube");
	}

	@Test
	void unselectedMembersArePurgedAndNoChoiceGivesNoCondition() {
		MDXSetExpression expression = new MDXSetExpression(null, geography, server);
		MemberTreeNode europe = member("[Geography].[Europe]");
		choose(expression, europe, true, false).setMemberSelected(false);
		assertEquals("", expression.getExpression());

		expression.purgePermissions();
		assertNull(expression.getPermission("[Geography].[Europe]"));
		choose(expression, europe, true, false);
		expression.clearExpression(new DefaultTreeModel(root));
		assertEquals("", expression.getExpression());
	}
}
