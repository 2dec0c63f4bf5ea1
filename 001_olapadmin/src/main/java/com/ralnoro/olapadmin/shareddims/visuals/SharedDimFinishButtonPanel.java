/*
 * Offers a choice between two radio buttons, one to build the dimension physically and one to save
 * only its metadata, each followed by lines of explanation. The wording and the number of lines
 * depend on whether the dimension already physically exists. An existing dimension gets
 * edit-specific texts and two lines under each option, and a new one gets one line under each. The
 * owning dialog reads the choice through isBuildSelected, and doDataExchange writes nothing back.
 */
package com.ralnoro.olapadmin.shareddims.visuals;

import com.ralnoro.olapadmin.designer.model.OLAPSharedDimension;
import com.ralnoro.olapadmin.designer.visuals.VisualUtilities;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAdminResource;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JRadioButton;

public class SharedDimFinishButtonPanel extends WAPanel {
	private static final long serialVersionUID = 1L;
	protected static WAdminResource bundle = new WAdminResource(SharedDimFinishButtonPanel.class);

	/**
	 * Read only during layout, to choose between the edit layout and the create layout.
	 */
	private OLAPSharedDimension dimensionModel;

	private JRadioButton buildCube;

	private JRadioButton saveMetadata;

	public SharedDimFinishButtonPanel(OLAPSharedDimension inDimension) {
		super();
		this.dimensionModel = inDimension;
		setLayout(new GridBagLayout());
		_layoutWidgets();
	}

	public boolean doDataExchange(boolean saveToModel) {
		return true;
	}

	private void _layoutWidgets() {
		JLabel howLabel = new JLabel();
		buildCube = new JRadioButton();
		saveMetadata = new JRadioButton();
		// The group keeps the two buttons mutually exclusive, and build is preselected, so exactly
		// one of them is always selected.
		ButtonGroup buttonGroup = new ButtonGroup();
		buttonGroup.add(buildCube);
		buttonGroup.add(saveMetadata);
		buildCube.setSelected(true);
		buildCube.setName("BuildCubeRadio");
		saveMetadata.setName("SaveMetadataRadio");
		// The first build line is created before the branch because both layouts show it; only its
		// row and bottom inset differ.
		JLabel buildItem1 = new JLabel();
		VisualUtilities.setLabelTextAndMnemonic(buildItem1, bundle
				.getString("SharedDimFinish.BuildItem1.txt"));
		if (dimensionModel.physicallyExists()) {
			JLabel buildItem2 = new JLabel();
			VisualUtilities.setLabelTextAndMnemonic(buildItem2, bundle
					.getString("SharedDimFinish.BuildItem2.Edit.txt"));
			JLabel saveItem1 = new JLabel();
			VisualUtilities.setLabelTextAndMnemonic(saveItem1, bundle
					.getString("SharedDimFinish.SaveItem1.Edit.txt"));
			JLabel saveItem2 = new JLabel();
			VisualUtilities.setLabelTextAndMnemonic(saveItem2, bundle
					.getString("SharedDimFinish.SaveItem2.Edit.txt"));
			VisualUtilities.setButtonTextAndMnemonic(buildCube, bundle
					.getString("SharedDimFinish.BuildPhysical.radio.label"));
			VisualUtilities.setButtonTextAndMnemonic(saveMetadata, bundle
					.getString("SharedDimFinish.SaveCube.Edit.radio.label"));
			VisualUtilities.setLabelTextAndMnemonic(howLabel, bundle
					.getString("SharedDimFinish.How.Edit.txt"));
			Font font = getFont();
			// Headings are drawn bold at 1.3 times the panel font; for example, 12 pt becomes 15.6
			// pt.
			float size = font.getSize2D() * 1.3F;
			Font boldFont = font.deriveFont(Font.BOLD, size);
			howLabel.setFont(boldFont);
			buildCube.setFont(boldFont);
			saveMetadata.setFont(boldFont);
			add(howLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
					GridBagConstraints.HORIZONTAL, new Insets(7, 7, 10, 0), 0, 0));
			add(buildCube, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
					GridBagConstraints.HORIZONTAL, new Insets(0, 28, 0, 0), 0, 0));
			add(buildItem1, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
					GridBagConstraints.HORIZONTAL, new Insets(0, 48, 0, 0), 0, 0));
			add(buildItem2, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
					GridBagConstraints.HORIZONTAL, new Insets(0, 48, 0, 0), 0, 0));
			add(saveMetadata, new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0,
					GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(3, 28, 0, 0), 0,
					0));
			add(saveItem1, new GridBagConstraints(0, 7, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
					GridBagConstraints.HORIZONTAL, new Insets(0, 48, 0, 0), 0, 0));
			add(saveItem2, new GridBagConstraints(0, 8, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
					GridBagConstraints.HORIZONTAL, new Insets(0, 48, 0, 0), 0, 0));
		} else {
			// A new dimension shows one line per option, at rows 3 and 6, with a 10 pixel gap
			// below the build line to separate the two choices.
			JLabel saveItem1 = new JLabel();
			VisualUtilities.setLabelTextAndMnemonic(saveItem1, bundle
					.getString("SharedDimFinish.SaveItem1.txt"));
			VisualUtilities.setButtonTextAndMnemonic(buildCube, bundle
					.getString("SharedDimFinish.BuildPhysical.radio.label"));
			VisualUtilities.setButtonTextAndMnemonic(saveMetadata, bundle
					.getString("SharedDimFinish.SaveCube.radio.label"));
			VisualUtilities.setLabelTextAndMnemonic(howLabel, bundle
					.getString("SharedDimFinish.How.txt"));
			Font font = getFont();
			float size = font.getSize2D() * 1.3F;
			Font boldFont = font.deriveFont(Font.BOLD, size);
			howLabel.setFont(boldFont);
			buildCube.setFont(boldFont);
			saveMetadata.setFont(boldFont);
			add(howLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
					GridBagConstraints.HORIZONTAL, new Insets(7, 7, 10, 0), 0, 0));
			add(buildCube, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
					GridBagConstraints.HORIZONTAL, new Insets(0, 28, 0, 0), 0, 0));
			add(buildItem1, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
					GridBagConstraints.HORIZONTAL, new Insets(0, 48, 10, 0), 0, 0));
			add(saveMetadata, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0,
					GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(3, 28, 0, 0), 0,
					0));
			add(saveItem1, new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
					GridBagConstraints.HORIZONTAL, new Insets(0, 48, 0, 10), 0, 0));
		}
	}

	/**
	 * True unless the user switched to the save-metadata button.
	 */
	protected boolean isBuildSelected() {
		return buildCube.isSelected();
	}
}
