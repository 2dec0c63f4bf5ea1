/*
 * Shows and edits the character and numeric ragged missing value settings of either a cube or a
 * dimension. Each kind has a checkbox that turns it on, two radio buttons choosing a fixed default
 * or an "other" value, and a text area for that other value. doDataExchange(false) loads the model
 * into the widgets and records which model type it holds. saveDataToModel writes back through that
 * recorded model, so it must run after a load. Typing in a text area selects its "other" radio
 * through OtherListener, and the checkbox listeners enable or disable each group.
 */
package com.ralnoro.olapadmin.utilities.studio;

import com.ralnoro.olapadmin.designer.model.AbstractOLAPModel;
import com.ralnoro.olapadmin.designer.model.ModelUtilities;
import com.ralnoro.olapadmin.designer.model.OLAPCube;
import com.ralnoro.olapadmin.designer.model.OLAPDimension;
import com.ralnoro.olapadmin.designer.model.OLAPException;
import com.ralnoro.olapadmin.designer.visuals.VisualUtilities;
import com.ralnoro.olapadmin.utilities.ExceptionHandler;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WATextArea;
import com.ralnoro.workspace.WAdminResource;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;

/**
  This panel lets the user view and edit the ragged missing value settings of a cube or dimension.
 */

public class RaggedMissingValuesPanel extends WAPanel {

	private static final long serialVersionUID = 1L;

	protected static WAdminResource bundle = new WAdminResource(RaggedMissingValuesPanel.class);
	
	/**
	 * Public checkboxes; while one is unchecked, its setting is saved as null whatever the radios
	 * and text show.
	 */
	public JCheckBox skipMissingChar;
	public JCheckBox skipMissingNum;

	private WATextArea otherEmptyChar;
	private WATextArea otherEmptyNum;

	/**
	 * Only one of these two is assigned, by the load in doDataExchange, depending on isDimension.
	 */
	private OLAPCube cubeModel;
	private OLAPDimension dimensionModel;

	private JRadioButton charMissingValue;
	private JRadioButton otherCharMissingValue;
	private JRadioButton numericMissingValue;
	private JRadioButton otherNumericMissingValue;
	private ButtonGroup characterGroup;
	private ButtonGroup numericGroup;

	private AbstractOLAPModel olapObject;
	/**
	 * Starts false and is only ever set to true, when a load finds an OLAPDimension;
	 * saveDataToModel branches on it.
	 */
	private boolean isDimension;

	public RaggedMissingValuesPanel( AbstractOLAPModel inOLAPObject ) {
		super();

		olapObject = inOLAPObject;
		setLayout(new GridBagLayout());

		_layoutWidgets();
	}

	@Override
	public boolean validateData() {
	  
		return true;
	}

	/**
	 * Only the load direction does any work; with saveToModel true this just returns true, and
	 * writing happens in saveDataToModel. An OLAPException during load returns whatever
	 * ExceptionHandler reports.
	 */
	public boolean doDataExchange(boolean saveToModel) {

		if (!saveToModel) {
			try {

				String emptyChar = null;
				String emptyNum = null;

				if (olapObject instanceof OLAPDimension) {
					isDimension = true;
				}

				if ( isDimension ) {

					dimensionModel = (OLAPDimension)olapObject;

					emptyChar = dimensionModel.getEmptyChar();
					emptyNum = dimensionModel.getEmptyNum();

				} else {

					cubeModel = (OLAPCube)olapObject;

					emptyChar = cubeModel.getEmptyChar();
					emptyNum = cubeModel.getEmptyNum();

				}	

				// A null value means the setting is off: the checkbox is cleared and its group
				// disabled. Example: emptyChar "N/A" checks the box, selects the other radio and
				// fills the text area; a value isBlank accepts selects the blank-space radio.
				if (emptyChar != null) {
					skipMissingChar.setSelected(true);

					if (!ModelUtilities.isBlank(emptyChar)) {
						otherCharMissingValue.setSelected(true);
						// setText fires OtherListener, which also selects the other radio for
						// non-blank text.
						otherEmptyChar.setText(emptyChar);
					} else {
						charMissingValue.setSelected(true);
					}	

				} else {

					skipMissingChar.setSelected(false);

					disableCharacterSettings();

				}	

				if (emptyNum != null) {
					skipMissingNum.setSelected(true);

					// "." maps to the period radio; any other non-null string, such as "0", goes
					// to the other radio and its text area.
					if (!emptyNum.equals(".")) {
						otherNumericMissingValue.setSelected(true);
						otherEmptyNum.setText(emptyNum);
					} else {
						numericMissingValue.setSelected(true);
					}	

				} else {

					skipMissingNum.setSelected(false);

					disableNumericSettings();

				}	

			} catch (OLAPException oError) {

				return ExceptionHandler.handleException(oError);

			}

		}	

		return true;
	}

	/**
	 * Mapping: checkbox off gives null; the default radio gives " " for character and "." for
	 * numeric; the other radio gives the text area content as typed, without trimming.
	 */
	public void saveDataToModel() {

		String emptyChar = null;
		String emptyNum = null;
		boolean charValue = skipMissingChar.isSelected();
		boolean numValue = skipMissingNum.isSelected();


		if (charValue && charMissingValue.isSelected()) {

			emptyChar = " ";

		} else if (charValue && otherCharMissingValue.isSelected()) {

			String emptyCharValue = otherEmptyChar.getText();

			if ( emptyCharValue != null) {
				emptyChar = emptyCharValue;
			}		

		}	


		if (numValue && numericMissingValue.isSelected()) {

			emptyNum = ".";

		} else if (numValue && otherNumericMissingValue.isSelected()) {
			String emptyNumValue = otherEmptyNum.getText();

			if ( emptyNumValue != null) {
				emptyNum = emptyNumValue;
			}		

		}	

		// Depends on isDimension and the model field set by the earlier load. For a dimension, if
		// setEmptyChar throws, setEmptyNum is skipped and the exception goes to ExceptionHandler.
		if ( !isDimension ) {

			cubeModel.setEmptyChar(emptyChar);
			cubeModel.setEmptyNum(emptyNum);

		} else {

			try {

				dimensionModel.setEmptyChar(emptyChar);
				dimensionModel.setEmptyNum(emptyNum);

			} catch (OLAPException oError) {

				ExceptionHandler.handleException(oError);

			}

		}

	}	

	/**
	 * Lays out GridBag rows 0 to 7: character checkbox, its two radios, its text area, then the
	 * same four for numeric; radios and text areas are indented under the checkboxes. Checkbox
	 * labels differ for cubes and dimensions.
	 */
	private void _layoutWidgets() {
		skipMissingChar = new JCheckBox();
		skipMissingNum = new JCheckBox();

		skipMissingChar.setName("RaggedSkipMissingChar");
		skipMissingNum.setName("RaggedSkipMissingNum");

		if (olapObject instanceof OLAPCube) {
			VisualUtilities.setButtonTextAndMnemonic(skipMissingChar, bundle.getString("RaggedMissing.Skip.CharactersMembers.checkbox.label"));
			VisualUtilities.setButtonTextAndMnemonic(skipMissingNum, bundle.getString("RaggedMissing.Skip.NumericMembers.checkbox.label"));
		} else {
			VisualUtilities.setButtonTextAndMnemonic(skipMissingChar, bundle.getString("RaggedMissing.Skip.Dimension.CharactersMembers.checkbox.label"));
			VisualUtilities.setButtonTextAndMnemonic(skipMissingNum, bundle.getString("RaggedMissing.Skip.Dimension.NumericMembers.checkbox.label"));
		}
		charMissingValue = new JRadioButton();
		VisualUtilities.setButtonTextAndMnemonic(charMissingValue, bundle.getString("RaggedMissing.Blank.Space.radio.label"));

		otherCharMissingValue = new JRadioButton();
		VisualUtilities.setButtonTextAndMnemonic(otherCharMissingValue, bundle.getString("RaggedMissing.Character.Other.radio.label"));

		numericMissingValue = new JRadioButton();
		VisualUtilities.setButtonTextAndMnemonic(numericMissingValue, bundle.getString("RaggedMissing.Numeric.Period.radio.label"));

		otherNumericMissingValue = new JRadioButton();
		VisualUtilities.setButtonTextAndMnemonic(otherNumericMissingValue, bundle.getString("RaggedMissing.Numeric.Other.radio.label"));

		// Each group keeps one radio selected per kind; the defaults chosen here stand until a
		// load or typing changes them.
		characterGroup = new ButtonGroup();
		numericGroup = new ButtonGroup();

		characterGroup.add(charMissingValue);
		characterGroup.add(otherCharMissingValue);

		numericGroup.add(numericMissingValue);
		numericGroup.add(otherNumericMissingValue);

		charMissingValue.setSelected(true);
		numericMissingValue.setSelected(true);

		otherEmptyNum = new WATextArea(2, 1);
		otherEmptyChar = new WATextArea(2, 1);

		otherEmptyChar.setLineWrap(true);
		otherEmptyChar.setWrapStyleWord(true);
		JScrollPane otherScrollChar = new JScrollPane(otherEmptyChar);

		otherEmptyNum.setLineWrap(true);
		otherEmptyNum.setWrapStyleWord(true);
		JScrollPane otherScrollNum = new JScrollPane(otherEmptyNum);

		otherEmptyChar.setName("CubeEmptyChar");
		otherEmptyNum.setName("CubeEmptyNum");

		otherEmptyChar.setToolTipText(bundle.getString("RaggedMissing.Character.Other.TextArea.tip"));
		otherEmptyNum.setToolTipText(bundle.getString("RaggedMissing.Numeric.Other.TextArea.tip"));

		// Each document gets its own listener instance, but the listener decides which field
		// changed by comparing documents, not by which instance fired.
		OtherListener otherEmptyCharAction = new OtherListener();
		otherEmptyChar.getDocument().addDocumentListener(otherEmptyCharAction);

		OtherListener otherEmptyNumAction = new OtherListener();
		otherEmptyNum.getDocument().addDocumentListener(otherEmptyNumAction);

		numericNoneListener numericNoneAction = new numericNoneListener();
		skipMissingNum.addActionListener(numericNoneAction);

		charNoneListener charNoneAction = new charNoneListener();
		skipMissingChar.addActionListener(charNoneAction);

		add(skipMissingChar, new GridBagConstraints(0, 0, 3, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5), 0, 0));

		add(charMissingValue, new GridBagConstraints(1, 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 15, 0, 5), 0, 0));
		add(otherCharMissingValue, new GridBagConstraints(1, 2, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 15, 0, 5), 0, 0));

		add(otherScrollChar, new GridBagConstraints(1, 3, 2, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 36, 5, 5), 0, 0));

		add(skipMissingNum, new GridBagConstraints(0, 4, 3, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 5), 0, 0));

		add(numericMissingValue, new GridBagConstraints(1, 5, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 15, 0, 5), 0, 0));
		add(otherNumericMissingValue, new GridBagConstraints(1, 6, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 15, 0, 5), 0, 0));

		add(otherScrollNum, new GridBagConstraints(1, 7, 2, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 36, 0, 5), 0, 0));

	}

	/**
	 * Checking re-enables the numeric group; radio selection and text were kept while disabled, so
	 * the earlier choice comes back.
	 */
	public class numericNoneListener implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent event) {
			if ( skipMissingNum.isSelected() ) {
				otherEmptyNum.setEditable(true);
				otherEmptyNum.setBehavior(0);
				numericMissingValue.setEnabled(true);
				otherNumericMissingValue.setEnabled(true);
				otherEmptyNum.setBackground(SystemColor.text);
				otherEmptyNum.setEnabled(true);

			} else {
				disableNumericSettings();
			}	
		}
	}

	/**
	 * Same as the numeric listener, for the character group.
	 */
	public class charNoneListener implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent event) {
			if ( skipMissingChar.isSelected() ) {
				otherEmptyChar.setEditable(true);
				otherEmptyChar.setBehavior(0);
				charMissingValue.setEnabled(true);
				otherCharMissingValue.setEnabled(true);
				otherEmptyChar.setBackground(SystemColor.text);
				otherEmptyChar.setEnabled(true);
			} else {
				disableCharacterSettings();
			}	
		}
	}

	/**
	 * Leaves the radio selection and text untouched; saveDataToModel ignores them while the
	 * checkbox is off.
	 */
	private void disableCharacterSettings() {

		otherEmptyChar.setEditable(false);
		otherEmptyChar.setBehavior(2);
		charMissingValue.setEnabled(false);
		otherCharMissingValue.setEnabled(false);
		otherEmptyChar.setBackground(SystemColor.control);
		otherEmptyChar.setEnabled(false);

	}	

	private void disableNumericSettings() {

		otherEmptyNum.setEditable(false);
		otherEmptyNum.setBehavior(2);
		numericMissingValue.setEnabled(false);
		otherNumericMissingValue.setEnabled(false);
		otherEmptyNum.setBackground(SystemColor.control);
		otherEmptyNum.setEnabled(false);
		otherEmptyNum.setEnabled(true);

	}	

	public class OtherListener implements DocumentListener {
		@Override
		public void insertUpdate(DocumentEvent event) {
			changeOtherSetting(event);
		}

		// Selects the "other" radio button when text is entered, the default one when it is cleared
		private void changeOtherSetting(DocumentEvent event) {

			String value;
			Document otherCharDoc = otherEmptyChar.getDocument();
			Document argDoc = event.getDocument();

			// Anything other than the character document is treated as the numeric one.
			if (argDoc.equals(otherCharDoc)) {
				value = otherEmptyChar.getText().trim();

				// Text is trimmed before the test, so whitespace alone such as "  " selects the
				// default radio.
				if (value.length() > 0) {
					otherCharMissingValue.setSelected(true);
				} else {
					charMissingValue.setSelected(true);
				}	

			} else {

				value = otherEmptyNum.getText().trim();

				if (value.length() > 0) {
					otherNumericMissingValue.setSelected(true);
				} else {
					numericMissingValue.setSelected(true);
				}	

			}	
		}	

		@Override
		public void removeUpdate(DocumentEvent event) {
			changeOtherSetting(event);
		}

		@Override
		public void changedUpdate(DocumentEvent event) {
			changeOtherSetting(event);
		}

	}
}
