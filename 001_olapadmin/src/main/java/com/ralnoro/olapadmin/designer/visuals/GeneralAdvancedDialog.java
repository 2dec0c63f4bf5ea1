package com.ralnoro.olapadmin.designer.visuals;

import com.ralnoro.olapadmin.designer.model.OLAPCube;
import com.ralnoro.olapadmin.designer.model.OLAPException;
import com.ralnoro.olapadmin.designer.model.TableSet;
import com.ralnoro.olapadmin.utilities.ExceptionHandler;
import com.ralnoro.workspace.WAPropertyDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;

/**
 *  The main widget area for the Advanced section of the Cube Designer's general
 *  tab. It is composed of following tabs
 *  <ul>
 *  <li> Ragged Hierachy Tab
 *  <li> Sort Order Tab
 *  <li> option tab specific for star schema data sources (e.g., compact, missing dimension keys)
 *  <li> Translation Tab
 *  <li> SAS Code Tab
 *  <li> FMTSEARCH Path tab  </ul>
 *
 */
public class GeneralAdvancedDialog extends WAPropertyDialog {
	
	private static final long serialVersionUID = 1L;

	static WAdminResource bundle = new WAdminResource(
                   GeneralAdvancedDialog.class);

	// Panels to all the different tabs
	protected GeneralAdvancedFMTSearchTab FMTTab;
	protected GeneralAdvancedSASCodeTab codeTab;
	protected CubeGeneralLanguageTab langTab;
	protected CubeGeneralRaggedHierarchyTab ragHierTab;
	private GeneralAdvancedStarOptionsTab optionsTab;
	private SortingTab sortTab;

	protected String loadType = null;
	private TableSet tableSet;

	/**
	 * Constructor for the GeneralAdvancedDialog. This is called when
	 * advance button on general tab widget area is pressed
	 * 
	 * @param CM
	 *            - a pointer to the olapcube model
	 */
	public GeneralAdvancedDialog(OLAPCube CM) {

		super(Workspace.getWorkspace(), bundle
                                        .getString(
                   "CubeDesigner.General.Advanced.Title.txt"), true);

		ragHierTab = new CubeGeneralRaggedHierarchyTab(

                       CM);

		tableSet = CM.getTableSet();

		ragHierTab.setName("genAdvRagHierTab");
		addTab(
                          bundle.getString("DimDesigner.Hierarchy.Missing.txt")
                          , ragHierTab);

		// sorting tab

		sortTab = new SortingTab(CM);
		sortTab.setName("genAdvSortTab");
		addTab(
				bundle.getString("CubeDesigner.SortingTab.title.txt"), sortTab);

		try {
			// The star-options and translation tabs exist only for star-schema loads, so langTab
			// and optionsTab stay null otherwise; code that touches them must check the same
			// condition or test for null.
			if (tableSet.isLoadStarSchema()) {
				optionsTab = new GeneralAdvancedStarOptionsTab(CM);
				optionsTab.setName("genStarOptionsTab");
				addTab(bundle.getString("CubeDesigner.StarOptionsTab.Title.txt")
						, optionsTab);

				langTab = new CubeGeneralLanguageTab(CM);
				langTab.setName("genAdvLangTab");
				addTab(
					bundle.getString("CubeDesigner.TranslationTab.Title.txt")
                                , langTab);
			}
		} catch(OLAPException e) {
                    ExceptionHandler.handleException(e);
                }

		codeTab = new GeneralAdvancedSASCodeTab(CM);
		codeTab.setName("genAdvSASCodeTab");
		addTab(bundle.getString("General.Advanced.SASCode.tab.txt")
				, codeTab);

		FMTTab = new GeneralAdvancedFMTSearchTab(CM);
		FMTTab.setName("genAdvFMTSearchTab");
		addTab(bundle.getString("General.Advanced.FMTSearch.tab.txt")
				, FMTTab);
	}

	/**
	 * Executes the "Ok" from the dialog
	 * 
	 * @return a boolean true if "Ok" is successful, false otherwise.
	 */
	@Override
	protected boolean onOK() {
                 // Nothing is saved unless the base dialog accepts OK; each tab then writes its
                 // own fields to the cube model.
                 if (super.onOK()) {
			FMTTab.saveDataToCubeModel();
			codeTab.saveDataToCubeModel();
			ragHierTab.saveDataToCubeModel();

			// sorting panel
			sortTab.saveDataToCubeModel();

			try {
				// optionsTab is built in the same branch as langTab, so it is non-null whenever
				// this check passes as it did in the constructor.
				if (tableSet.isLoadStarSchema()) {
					if (langTab != null) {
						langTab.saveDataToCubeModel();
					}
					optionsTab.saveDataToCubeModel();
				}
			} catch(OLAPException e) {
                            // A failure here is reported but OK still returns true, so the tabs
                            // saved above stay in the model.
                            ExceptionHandler.handleException(e);
                        }
			return true;
		} else
			return false;
	}
	/**
	 * Executes the "Cancel" from the dialog
	 * 
	 * @return a boolean true if "Cancel" is successful, false otherwise.
	 */
	public boolean onCancel() {

		// Only the translation tab is told about a cancel; the other tabs have written nothing to
		// the model before OK.
		if (langTab != null) {
			langTab.onCancel();
		}
                 return true;
	}

}
