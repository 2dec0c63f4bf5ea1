/*
 * Lets the user choose a linguistic collation and a locale for either a cube or a shared
 * dimension, using two combo boxes. The constructor picks the target model, builds the widgets,
 * and then fills them from the model. That order matters because initialize adds items to combos
 * created in _layoutWidgets. validateData compares the selection with the values captured at load
 * time and may ask the user to confirm; for a cube it removes shared dimensions whose sorting no
 * longer matches. saveDataToCubeModel writes the choice back, and in both methods the "Default"
 * item stands for null.
 */
package com.ralnoro.olapadmin.designer.visuals;

import com.ralnoro.nls.collator.SASCollatorFactory;
import com.ralnoro.olapadmin.designer.model.AbstractOLAPModel;
import com.ralnoro.olapadmin.designer.model.LanguageSet;
import com.ralnoro.olapadmin.designer.model.OLAPCube;
import com.ralnoro.olapadmin.designer.model.OLAPException;
import com.ralnoro.olapadmin.designer.model.OLAPList;
import com.ralnoro.olapadmin.designer.model.OLAPSharedDimension;
import com.ralnoro.olapadmin.utilities.ExceptionHandler;
import com.ralnoro.olapadmin.utilities.studio.OLAPDualListSelector;
import com.ralnoro.swing.models.CollectionToListModelAdapter;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAComboBox;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsAbstractAction;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.TreeSet;

import javax.swing.DefaultListModel;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

public class SortingPanel extends WAPanel {
	
	private static final long serialVersionUID = 1L;
	/**
	 * Supplies the labels, the warning texts and the "Default" item text; the selection is
	 * compared against that text to map it to null.
	 */
	protected static WAdminResource bundle = new WAdminResource(SortingPanel.class);;

	// Possible values to explain when Metadata should be update
	static int UPDATE_ALWAYS = 1;

	static int UPDATE_NEVER = 0;

	static int UPDATE_SOMETIMES = 2;

	/**
	 * Values 0 to 7 follow the order of the names in initialize's collationItems array; in the
	 * combo each name sits one index later because "Default" is added first.
	 */
	static int BIG5HAN = 0;

	static int DIRECT = 1;

	static int GB2132HAN = 2;

	static int PHONEBOOK = 3;

	static int PINYIN = 4;

	static int POSIX = 5;

	static int STROKE = 6;

	static int TRADITIONAL = 7;

	///////////////////////////////////////////////////////////////////

	static int localeIndex;

	protected List dimensions;

	protected WsAbstractAction addAction;

	protected WsAbstractAction deleteAction;

	protected WsAbstractAction addMemberPropertyAction;

	protected WsAbstractAction modifyAction;

	protected WsAbstractAction renameAction;

	protected WsAbstractAction sharedDimAction;

	public JCheckBox skipMissingChar;

	public JCheckBox skipMissingNum;

	private OLAPCube cubeModel;

	private WAComboBox dropDownCollation;

	private WAComboBox dropDownLocale;

	protected OLAPDualListSelector listbox;

	protected CollectionToListModelAdapter availModel;

	protected DefaultListModel selectModel;

	protected LanguageSet languageModel;

	protected Properties listOfCountries;

	protected List userSelectedCountries;

	protected boolean saveToCubeModel;

	/**
	 * Locale code read from the model in initialize; it stays null when the model had none, which
	 * validateData treats as "no locale was set".
	 */
	private String originalLocale;

	private String locale;

	private String collation;

	private String originalCollation;

	/**
	 * Chooses which of cubeModel and sharedDimension is filled in; the other stays null for the
	 * panel's lifetime.
	 */
	private boolean isCube;

	private OLAPSharedDimension sharedDimension;

	/**
	 * Any input that is not an OLAPCube is cast to OLAPSharedDimension, so another model type
	 * throws ClassCastException here.
	 */
	public SortingPanel(AbstractOLAPModel inputObject) {

		//assuming if input object is not cube, then it should be sharedDim.
		if (inputObject instanceof OLAPCube) {
			cubeModel = (OLAPCube) inputObject;
			isCube = true;
		} else {
			sharedDimension = (OLAPSharedDimension) inputObject;
		}

		setLayout(new GridBagLayout());
		_layoutWidgets();
		initialize();
	}

	/**
	 * Returns false only when the user answers No to a warning; it returns true in every other
	 * case, including after an OLAPException has been reported.
	 */
	@Override
	public boolean validateData() {
		
		try {
			OLAPList listOfShared = null;
			String currentCollation = (String) dropDownCollation.getSelectedItem();

			// The "Default" entry means no explicit setting, so it becomes null to match a model
			// value that was never set.
			if (currentCollation.equals(bundle.getString("Common.Default.Item.txt")))
				currentCollation = null;
			
			String currentLocale = (String) dropDownLocale.getSelectedItem();
			if (currentLocale.equals(bundle.getString("Common.Default.Item.txt")))
				currentLocale = null;
			
			// Turns the displayed country name back into the locale code that the model stores and
			// that originalLocale holds.
			String countryCode = languageModel.getLocale(currentLocale);
			
			if (isCube) {
				listOfShared = cubeModel.getDimensionSet().getSharedDimensions();
			}
			
//			if collation and locale have not changed then do nothing
			if ((originalCollation == null || originalCollation.equalsIgnoreCase(currentCollation))
				&& (originalLocale == null || originalLocale
							.equalsIgnoreCase(countryCode))
					&& (originalCollation != null || currentCollation == null)
					&& (originalLocale != null || currentLocale == null))
				return true;

			// Reached only when a value changed. For example, an original of "PINYIN" with
			// "Default" selected differs because equalsIgnoreCase(null) is false, and an original
			// of null with "POSIX" selected differs because a null original requires a null
			// selection.
			if (isCube && !listOfShared.isEmpty()) { 
				// Changing a cube's sorting affects its shared dimensions, so the user must
				// confirm before any of them are touched.
				int choice = MessageUtil.displayMessage(bundle.getString("CubeDesigner.SortingTab.ChangeValuesCube.warning.txt"), JOptionPane.INFORMATION_MESSAGE,
						JOptionPane.YES_NO_OPTION);

//				By returning false, the wizard wont exit since the answer was no to the question asked.
				if (choice == JOptionPane.NO_OPTION)
					return false;

				// Removes from the cube each shared dimension whose collation or locale differs,
				// case-insensitively, from the new choice; a dimension with no collation is
				// removed only if a collation is now chosen.
				int size = listOfShared.size();

				for (int i = 0; i < size; i++) {

					OLAPSharedDimension dimension = (OLAPSharedDimension) listOfShared.get(i);

					String dimCollation = dimension.getCollation();

					String dimLocale = dimension.getLocale();

					// Example: a dimension with collation "POSIX" and a new selection of "Default"
					// (null) is deleted, because "POSIX".equalsIgnoreCase(null) is false.
					if (((dimCollation != null && !dimCollation.equalsIgnoreCase(currentCollation))
								||	(dimLocale != null && !dimLocale.equalsIgnoreCase(countryCode))
								||	(dimCollation == null && currentCollation != null) || (dimLocale == null && currentLocale != null)))
					
							dimension.deleteFromCube();
				}

				return true;

			}else if (isCube) {
				return true;
			} else {

				// For a shared dimension, the warning is shown only when built cubes exist that
				// would be affected.
				boolean checkPhysicalCubes = sharedDimension
						.isPhysicalAndMetadataCubesExist();
				if (!checkPhysicalCubes) {
					return true;
				}

				int choice = MessageUtil.displayMessage(bundle.getString("CubeDesigner.SortingTab.ChangeValuesDimension.warning.txt"), JOptionPane.INFORMATION_MESSAGE,
						JOptionPane.YES_NO_OPTION);

//					By returning false, the wizard wont exit since the answer was no to the question asked.
				if (choice == JOptionPane.NO_OPTION)
					return false;
				return true;
			}

		} catch (OLAPException e) {
			// The error is shown to the user, and control falls through to return true, so the
			// wizard is not held open.
			ExceptionHandler.handleException(e);
		}
		return true;
	}

	/**
	 * Does no transfer and reports success; the model is written only by saveDataToCubeModel.
	 */
	public boolean doDataExchange(boolean saveToModel) {

		return true;
	}

	/**
	 * Stores the collation as selected (null for "Default"). The locale is stored as its code when
	 * one is selected, and as null otherwise.
	 */
	public void saveDataToCubeModel() {
		try {
			String currentCollation = (String) dropDownCollation.getSelectedItem();
			
			if (currentCollation.equals(bundle.getString("Common.Default.Item.txt")))
				currentCollation = null;
			
			String currentLocale = (String) dropDownLocale.getSelectedItem();
			if (currentLocale.equals(bundle.getString("Common.Default.Item.txt")))
				currentLocale = null;
			
			String countryCode = languageModel.getLocale(currentLocale);
			if(isCube) {
				cubeModel.setCollation(currentCollation);
				
				if (currentLocale != null)
					cubeModel.setLocale(countryCode);
				else
					cubeModel.setLocale(currentLocale);
			} else {
				sharedDimension.setCollation(currentCollation);
				
				if (currentLocale != null)
					sharedDimension.setLocale(countryCode);
				else
					sharedDimension.setLocale(currentLocale);
			}
			
		} catch (OLAPException e) {
			ExceptionHandler.handleException(e);
		}
	}

	//initializing fields with default settings and user defined (if any) settings.

	@Override
	protected void initialize() {
		
		// Each combo gets "Default" as its first item, so a model value of null leaves that item
		// selected.
		try {

			String[] collationItems = { "BIG5HAN", "DIRECT", "GB2132HAN", "PHONEBOOK", "PINYIN", "POSIX", "STROKE",
					"TRADITIONAL" };

			dropDownCollation.addItem(bundle.getString("Common.Default.Item.txt"));
			dropDownCollation.addItems(collationItems);

			if(isCube) {
				collation = cubeModel.getCollation();
			}else {
				collation = sharedDimension.getCollation();
			}
			
			// Captured before the user can change anything, so validateData can detect a change.
			originalCollation = collation;
			if (collation != null)
				dropDownCollation.setSelectedItem(collation);

			if(isCube) {
				languageModel = cubeModel.getLanguageSet();
			}else {
				languageModel = sharedDimension.getLanguageSet();
			}
			userSelectedCountries = languageModel.getSelectedLocales();
			Properties countryList = languageModel.getCountries();
			List sortedList = new ArrayList();

				// The collator-ordered TreeSet sorts the country display names for the user's
				// language and drops duplicate names.
				TreeSet available = new TreeSet(SASCollatorFactory.createCollator());
				
				Iterator i = countryList.keySet().iterator();
				
				while(i.hasNext()) {
					
					String localeID = (String)i.next();
					
					// The display name is read under the upper-case form of each key.
					String countryName = countryList.getProperty(localeID.toUpperCase());
					available.add(countryName);

				}
				
			sortedList.addAll(available);
			dropDownLocale.addItem(bundle.getString("Common.Default.Item.txt"));
			dropDownLocale.addItems(sortedList);

			if(isCube) {
				locale = cubeModel.getLocale();
			}else {
				locale = sharedDimension.getLocale();
			}

			// When the model has no locale, originalLocale stays null and the combo remains on
			// "Default".
			if (locale != null) {
				String displayedLocale = languageModel.getCountry(locale);
				dropDownLocale.setSelectedItem(displayedLocale);
				originalLocale = locale;
			}
			
		} catch (OLAPException e1) {
			ExceptionHandler.handleException(e1);
		}
	}

	private void _layoutWidgets() {
		
	   // This preferred size is applied only to the locale combo; the collation combo keeps its
	   // natural size.
	   Dimension comboboxSize = new Dimension (180, 20);

		JLabel collationType = new JLabel(bundle
				.getString("CubeDesigner.SortingTab.collation.control.label"));

		add(collationType, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5,
						5, 0, 0), 0, 0));

		dropDownCollation = new WAComboBox();
		add(dropDownCollation, new GridBagConstraints(1, 0, 2, 1, 1.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
				new Insets(5, 5, 0, 0), 0, 0));

		JLabel Locale = new JLabel(bundle
				.getString("CubeDesigner.SortingTab.locale.control.label"));
		add(Locale, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5,
						5, 0, 0), 0, 0));

		dropDownLocale = new WAComboBox();
		dropDownLocale.setPreferredSize (comboboxSize);
		// A weighty of 1.0 on this last row takes all spare vertical space, which keeps both rows
		// pinned to the top.
		add(dropDownLocale, new GridBagConstraints(1, 1, 2, 1, 1.0, 1.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
				new Insets(5, 5, 5, 0), 0, 0));

	}

	/**
	 * Drops the language model when the user had no locales selected.
	 */
	public void onCancel() {
		if (userSelectedCountries == null || userSelectedCountries.size() < 1)
			languageModel = null;

	}
}
