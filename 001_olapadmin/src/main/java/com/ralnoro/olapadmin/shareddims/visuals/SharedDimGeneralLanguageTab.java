/*
 * Lets the user choose the languages a shared dimension is translated into, using a dual list of
 * country names with available ones on the left and selected ones on the right. On load,
 * doDataExchange reads the dimension's language set, fills both lists and records the first
 * selected name. validateData checks the selection. saveDataToModel later converts the selected
 * names back to locale codes and writes them into the selected-locale list. Nothing is saved
 * unless a load has succeeded, because saveToCubeModel is set only there.
 */
package com.ralnoro.olapadmin.shareddims.visuals;

import com.ralnoro.nls.collator.SASCollatorFactory;
import com.ralnoro.olapadmin.designer.model.LanguageSet;
import com.ralnoro.olapadmin.designer.model.OLAPException;
import com.ralnoro.olapadmin.designer.model.OLAPSharedDimension;
import com.ralnoro.olapadmin.designer.model.TableSet;
import com.ralnoro.olapadmin.designer.visuals.VisualUtilities;
import com.ralnoro.olapadmin.utilities.ExceptionHandler;
import com.ralnoro.olapadmin.utilities.studio.OLAPDualListSelector;
import com.ralnoro.swing.models.CollectionToListModelAdapter;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WATextArea;
import com.ralnoro.workspace.WAdminResource;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.SystemColor;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.TreeSet;

import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

public class SharedDimGeneralLanguageTab extends WAPropertyTab {
	private static final long serialVersionUID = 1L;

	private static WAdminResource bundle = new WAdminResource(SharedDimGeneralLanguageTab.class);

	protected OLAPSharedDimension dimension;

	protected OLAPDualListSelector listbox;

	protected CollectionToListModelAdapter availModel;

	protected DefaultListModel selectModel;

	protected LanguageSet languageModel;

	/**
	 * Maps upper-cased locale IDs to display names. Loading looks names up from the IDs, and
	 * saving maps names back through languageModel.getLocale.
	 */
	protected Properties listOfCountries;

	/**
	 * The list returned by the language set; saving clears and refills this same list object.
	 */
	protected List userSelectedCountries;

	/**
	 * Set true only after a load completes without an exception.
	 */
	protected boolean saveToCubeModel;

	/**
	 * Holds the first selected display name at load time, not a locale code, and validateData
	 * compares it against both lists.
	 */
	protected String originalLocale;

	protected TableSet tableSet;

	/**
	 * Snapshot of the selected names, taken at load and renewed on each successful validation.
	 */
	private List currentLanguages;

	public SharedDimGeneralLanguageTab(OLAPSharedDimension inDimension) {
		super();
		dimension = inDimension;
		setHelpProduct("olapadmin");
		setHelpTopic("cd_general_translation");
		setLayout(new GridBagLayout());
		_layoutWidgets();
	}

	@Override
	public boolean doDataExchange(boolean bSaveToModel) {

		if (!bSaveToModel) {
			tableSet = dimension.getTableSet();
			currentLanguages = new ArrayList();
			try {
				languageModel = dimension.getLanguageSet();
				userSelectedCountries = languageModel.getSelectedLocales();
				listOfCountries = languageModel.getCountries();
				// The collator sorts the available names, and the TreeSet also drops duplicate
				// names.
				TreeSet available = new TreeSet(SASCollatorFactory.createCollator());
				for (Iterator i = listOfCountries.keySet().iterator(); i.hasNext();) {
					String localeID = (String) i.next();
					String countryName = listOfCountries.getProperty(localeID.toUpperCase());
					available.add(countryName);
				}

				// Each already selected language moves from the available list to the selected
				// list, keeping the language set's order, so its first entry becomes
				// originalLocale.
				if (userSelectedCountries != null) {
					for (int index = 0; index < userSelectedCountries.size(); index++) {
						String localeID = (String) userSelectedCountries.get(index);
						String countryName = listOfCountries.getProperty(localeID.toUpperCase());
						currentLanguages.add(countryName);
						selectModel.addElement(countryName);
						available.remove(countryName);
					}
				}
				availModel.setModel(available);
				listbox.setModel(availModel);
				listbox.setTargetModel(selectModel);

				if (selectModel.size() > 0) {
					originalLocale = (String) selectModel.elementAt(0);
				}

				saveToCubeModel = true;
			} catch (OLAPException e) {
				return ExceptionHandler.handleException(e);
			}
		}
		return true;
	}

	public void saveDataToModel() {
		if (saveToCubeModel) {
			if (userSelectedCountries != null) {
				userSelectedCountries.clear();
			}
			// Order is kept, so the name at index 0 of the selected list becomes the first locale
			// code written.
			for (int index = 0; index < selectModel.size(); index++) {
				String countryName = (String) selectModel.elementAt(index);
				String countryCode = languageModel.getLocale(countryName);
				userSelectedCountries.add(countryCode);

			}
		}
	}

	public void _layoutWidgets() {
		WATextArea m_instructions = new WATextArea();
		JLabel defaultLabel = new JLabel();
		m_instructions.setFont(defaultLabel.getFont());
		m_instructions.setColumns(30);
		m_instructions.setText(bundle.getString("SharedDimDesigner.TranslationPanel.instructions.txt"));
		m_instructions.setBehavior(1);
		m_instructions.setBackground(SystemColor.control);
		m_instructions.setAutosize(true);
		add(m_instructions, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 0), 0, 0));

		listbox = new OLAPDualListSelector(bundle
				.getString("SharedDimDesigner.DeleteLanguage.window.title"), bundle
				.getString("SharedDimDesigner.DeleteLanguages.window.title"), bundle
				.getString("SharedDimDesigner.DeleteLanguages.txt"), bundle
				.getString("SharedDimDesigner.DeleteAllLanguages.txt"));
		availModel = new CollectionToListModelAdapter();
		selectModel = new DefaultListModel();
		VisualUtilities.setDualSelectorTextAndMnemonic(listbox, bundle
				.getString("SharedDimDesigner.DualListbox.leftlistbox.txt"), bundle
				.getString("SharedDimDesigner.DualListbox.rightlistbox.txt"));
		// With duplicates off, a language cannot appear twice in the selected list.
		listbox.setCopyModeDuplicatesAllowed(false);
		listbox.setTargetControlsVisible(true);
		listbox.setTransferAllControlsVisible(true);
		listbox.setAlternatingMultipleButtonStyle(true);
		listbox.setDragAndDropEnabled(false);
		listbox.setToolTipText(bundle.getString("SharedDimDesigner.TranslationPanel.ToolTip.tip"));
		listbox.setName("TranslationListbox");
		add(listbox, new GridBagConstraints(0, 1, 3, 3, 1.0, 1.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
	}

	@Override
	public boolean validateData() {

		TreeSet available = (TreeSet) availModel.getModel();

		// Exactly one selected language is rejected; zero, or two or more, pass this check.
		if (selectModel.size() == 1) {
			MessageUtil.displayMessage(bundle
					.getString("SharedDimDesigner.TranslationPanel.OneLanguageSelected.txt"),
					JOptionPane.WARNING_MESSAGE);
			return false;
		}

		if (originalLocale != null && !selectModel.isEmpty()) {
			// Passes only if the original first language is no longer in the available list and is
			// still at index 0 of the selected list. Example: if the selection was French then
			// German and the user moves German above French, indexOf returns 1 and the check
			// fails.
			if (!(available.contains(originalLocale) == false && selectModel.indexOf(originalLocale) == 0)) {
				String errorMessage;
				// For an existing dimension this ends validation with false. For a new one, a
				// warning is shown and validation continues.
				if (!dimension.isNewObject()) {
					errorMessage = bundle.formatString(
							"SharedDimDesigner.General.Advanced.DefaultLocale.Edit.fmt",
							originalLocale);
					MessageUtil.displayMessage(errorMessage);
					return false;
				}
				errorMessage = bundle.formatString(
						"SharedDimDesigner.General.Advanced.DefaultLocale.Create.fmt",
						originalLocale);
				MessageUtil.displayMessage(errorMessage, JOptionPane.WARNING_MESSAGE, JOptionPane.OK_CANCEL_OPTION);
			} else {
				if (originalLocale == null && !selectModel.isEmpty() && !dimension.isNewObject()) {
					int option = MessageUtil.displayMessage(
							bundle.getString(""),
							JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION);
					if (option == JOptionPane.NO_OPTION) {
						return false;
					}
				}
			}
		}

		// Validation is accepted at this point, so the snapshot is replaced with the current
		// selected names in order.
		currentLanguages.clear();
		for (int index = 0; index < selectModel.size(); index++) {
			String countryName = (String) selectModel.elementAt(index);
			currentLanguages.add(countryName);
		}

		return true;
	}

	public void onCancel() {
		// With no locales selected, the reference to the language set is dropped; otherwise it is
		// kept.
		if (userSelectedCountries == null || userSelectedCountries.size() < 1) {
			languageModel = null;
		}
	}
}
