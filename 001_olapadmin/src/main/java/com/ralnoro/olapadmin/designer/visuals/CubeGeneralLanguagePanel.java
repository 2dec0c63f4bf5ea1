/*
 * Shows a dual list that lets the user pick which languages a cube supports, with available
 * country names on one side and selected ones on the other. doDataExchange(false) loads the cube's
 * language set: it turns locale IDs into display names through the set's country Properties and
 * records the first selected name as the original locale. validateData checks the selection
 * against that locale and flags the cube when the ordered list differs from the one first loaded.
 * saveDataToCubeModel, which acts only after a load, maps names back to locale codes.
 */
package com.ralnoro.olapadmin.designer.visuals;

import com.ralnoro.nls.collator.SASCollatorFactory;
import com.ralnoro.olapadmin.designer.model.DimensionSet;
import com.ralnoro.olapadmin.designer.model.LanguageSet;
import com.ralnoro.olapadmin.designer.model.OLAPCube;
import com.ralnoro.olapadmin.designer.model.OLAPException;
import com.ralnoro.olapadmin.designer.model.OLAPList;
import com.ralnoro.olapadmin.designer.model.TableSet;
import com.ralnoro.olapadmin.utilities.ExceptionHandler;
import com.ralnoro.olapadmin.utilities.studio.OLAPDualListSelector;
import com.ralnoro.swing.models.CollectionToListModelAdapter;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAdminResource;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.TreeSet;

import javax.swing.DefaultListModel;
import javax.swing.JOptionPane;

public class CubeGeneralLanguagePanel extends WAPanel {

    private static final long serialVersionUID = 1L;

    protected static WAdminResource bundle = new WAdminResource(CubeUserAggregationAddPanel.class);
    protected OLAPCube cubeModel;
    protected OLAPDualListSelector listbox;
    protected CollectionToListModelAdapter availModel;
    protected DefaultListModel selectModel;
    protected LanguageSet languageModel;
    protected Properties listOfCountries;
    /**
     * Locale IDs taken from the language set at load; saveDataToCubeModel clears and refills this
     * same list object in place rather than handing a new list back to the model.
     */
    protected List userSelectedCountries;
    /**
     * Set only after a star-schema load, so saveDataToCubeModel does nothing if no language data
     * was ever put into the lists.
     */
    protected boolean saveToCubeModel;
    /**
     * Display name of the first selected language at load time; validateData treats it as the
     * default locale that must stay first in the selection.
     */
    protected String originalLocale;
    protected TableSet tableSet;
    /**
     * Display names in selection order, rebuilt by both doDataExchange and validateData and
     * compared with initialLanguages.
     */
    private List currentLanguages;
    /**
     * Whether the cube supported multiple languages when it was loaded; saveDataToCubeModel
     * compares this with the current flag.
     */
    private boolean isInitialLanguages;
    public OLAPList listOfShared;
    /**
     * Snapshot of the selection from the first load only, guarded by firstEntry, so later reloads
     * do not move the baseline.
     */
    private List initialLanguages;
    private boolean firstEntry;

    public CubeGeneralLanguagePanel(OLAPCube CM) throws OLAPException
    {
        cubeModel = CM;
        setLayout(new GridBagLayout());
        DimensionSet dimensionSet = CM.getDimensionSet();
        // Must be assigned before _layoutWidgets, which reads it to decide whether the list
        // selector starts disabled.
        listOfShared = dimensionSet.getSharedDimensions();
        _layoutWidgets();
    }// end constructor

    public boolean validateData()
    {
        // The available side is the collator-ordered TreeSet that doDataExchange installs in
        // availModel.
        TreeSet available = (TreeSet) (availModel.getModel());

        // Exactly one selected language is rejected with a warning; zero, two or more pass this
        // check.
        if (selectModel.size() == 1)
        {
            MessageUtil.displayMessage(bundle.getString("CubeDesigner.TranslationPanel.OneLanguageSelected.txt"),
                               JOptionPane.WARNING_MESSAGE);
            return false;
        }

        // Fires when the original first language went back to the available side or is no longer
        // at index 0; for example, loading [English, French] and reordering to [French, English]
        // gives indexOf 1, so the check applies.
        if (originalLocale != null &&
            !selectModel.isEmpty() &&
            (available.contains(originalLocale) || selectModel.indexOf(originalLocale) != 0))
        {
            // An existing cube may not change its default locale at all, while a new cube can go
            // ahead only after the user accepts a model reset.
            if (!cubeModel.isNewObject())
            {
                String                  errorMessage = bundle.formatString("CubeDesigner.General.Advanced.DefaultLocale.Edit.fmt.txt", originalLocale);
                MessageUtil.displayMessage(errorMessage);
                return false;
            }
            else
            {
                String                  errorMessage = bundle.formatString("CubeDesigner.General.Advanced.DefaultLocale.Create.fmt.txt", originalLocale);
                int                 option = MessageUtil.displayMessage(errorMessage, JOptionPane.WARNING_MESSAGE, JOptionPane.OK_CANCEL_OPTION);

                if (option == JOptionPane.OK_OPTION)
                {
                    try
                    {
                        // If the reset throws, the error is reported but validation still goes on
                        // and returns true.
                        cubeModel.reset();
                    }
                    catch (OLAPException e)
                    {
                        ExceptionHandler.handleException(e);
                    }
                }
                else
                {
                    return false;
                }
            }
        }
        // List.equals is order-sensitive, so reordering the same languages alone marks the cube as
        // language-changed.
        currentLanguages.clear();
        for (int i = 0; i < selectModel.size(); i++) {
            String  countryName = (String)selectModel.elementAt(i);
            currentLanguages.add(countryName);

        }
        if (!initialLanguages.equals(currentLanguages)){
            cubeModel.setLanguageChanged(true);
        }else{
            cubeModel.setLanguageChanged(false);
        }
        return true;
    }

    public boolean doDataExchange (boolean saveToModel)
    {
        if(!saveToModel)
        {
            // Only the load direction does work here; a call with true is a no-op because saving
            // goes through saveDataToCubeModel.
            tableSet = cubeModel.getTableSet();
            try
            {
                if (tableSet.isLoadStarSchema())
                {
                    languageModel = cubeModel.getLanguageSet();
                    userSelectedCountries = languageModel.getSelectedLocales();
                    listOfCountries = languageModel.getCountries();
                    // The collator decides the sort order of the available names, and names it
                    // considers equal collapse into one entry.
                    TreeSet  available = new TreeSet(SASCollatorFactory.createCollator());
                    for (Iterator i = listOfCountries.keySet().iterator(); i.hasNext(); )
                    {
                        String localeID = (String) i.next();
                        // Keys are looked up in upper case, so the Properties must hold upper-case
                        // locale IDs for a name to be found.
                        String  countryName = listOfCountries.getProperty(localeID.toUpperCase());
                        available.add(countryName);
                    }
                    // Both lists are cleared first so that repeated loads replace the selection
                    // instead of appending to it.
                    selectModel.clear();
                    currentLanguages.clear();
                    if (userSelectedCountries != null)
                    {
                        for (int i = 0; i < userSelectedCountries.size(); i++)
                        {
                            String localeID = (String) userSelectedCountries.get(i);
                            String countryName = listOfCountries.getProperty(localeID.toUpperCase());
                            currentLanguages.add(countryName);
                            selectModel.addElement(countryName);
                            // Taking each selected name out of the available set keeps every
                            // language on one side of the selector only.
                            available.remove(countryName);
                        }
                    }
                    //Make a separate copy of the initial languages
                    if (!firstEntry){
                        initialLanguages.addAll(currentLanguages);
                        firstEntry = true;
                    }
                    isInitialLanguages = languageModel.isCubeMultipleLanguageSupported();
                    availModel.setModel(available);
                    listbox.setModel(availModel);
                    listbox.setTargetModel(selectModel);
                    // With no selected locales, originalLocale keeps its previous value, which is
                    // null before any load.
                    if (selectModel.size() > 0)
                    {
                        originalLocale = (String) selectModel.elementAt(0);
                    }
                    saveToCubeModel = true;
                }
            }
            catch (OLAPException e)
            {
                return ExceptionHandler.handleException(e);
            }
        }
        return true;
    }

    public void saveDataToCubeModel()
    {
        if(saveToCubeModel)
        {
            if (userSelectedCountries != null)
            {
                userSelectedCountries.clear();
            }
            // Each display name is turned back into its locale code with getLocale, keeping the
            // order shown in the selected list.
            for (int i = 0; i < selectModel.size(); i++)
            {
                String  countryName = (String)selectModel.elementAt(i);
                String  countryCode = languageModel.getLocale(countryName);
                userSelectedCountries.add(countryCode);
            }
            try{
                // Runs when the cube supported multiple languages at load but no longer does; it
                // then removes all IDs and clears the drill-through member preference.
                if (isInitialLanguages && !languageModel.isCubeMultipleLanguageSupported()){
                    cubeModel.removeAllIds();
                    cubeModel.setDrillThruMemPref(null);
                }
            }catch (OLAPException oError){
                ExceptionHandler.handleException(oError);
            }
        }
    }

    private void _layoutWidgets()
    {
        setLayout(new GridBagLayout());
        // Both lists must exist before doDataExchange or validateData run, because those methods
        // clear and fill them without null checks.
        initialLanguages = new ArrayList();
        currentLanguages = new ArrayList();

        listbox = new OLAPDualListSelector(
                 bundle.getString("CubeDesigner.DeleteLanguage.window.title"),
                 bundle.getString("CubeDesigner.DeleteLanguages.window.title"),
                 bundle.getString("CubeDesigner.DeleteLanguages.txt"),
                 bundle.getString("CubeDesigner.DeleteAllLanguages.txt"));

        availModel = new CollectionToListModelAdapter();
        selectModel = new DefaultListModel();

        VisualUtilities.setDualSelectorTextAndMnemonic(listbox,
                bundle.getString("CubeDesigner.DualListbox.leftlistbox.txt"),
                bundle.getString("CubeDesigner.DualListbox.rightlistbox.txt"));
        // Copying into the target list never creates duplicates, and drag-and-drop is off, so the
        // transfer buttons are the only way to move items.
        listbox.setCopyModeDuplicatesAllowed(false);
        listbox.setTargetControlsVisible(true);
        listbox.setTransferAllControlsVisible(true);
        listbox.setAlternatingMultipleButtonStyle(true);
        listbox.setDragAndDropEnabled(false);
        listbox.setToolTipText(bundle.getString("CubeDesigner.TranslationPanel.ToolTip.txt"));
        listbox.setName("TranslationListbox");
        // Any shared dimension locks the language selection for the whole session of this panel.
        if (listOfShared.size() > 0){
            listbox.setEnabled(false);
        }
        this.add(listbox,
            new GridBagConstraints(0,0,1,1,1D,1D,
                               GridBagConstraints.NORTHWEST,GridBagConstraints.BOTH,
                               new Insets(0,0,0,0),0,0) ) ;
    } //layoutWidgets

    public void onCancel()
    {
        // The language model reference is dropped only when no locale was ever selected; the next
        // load fetches it again from the cube.
        if (userSelectedCountries == null || userSelectedCountries.size() < 1)
        {
            languageModel = null;
        }
    }
}
