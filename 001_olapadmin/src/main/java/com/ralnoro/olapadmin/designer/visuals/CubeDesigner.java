/*
 * Runs a modal multi-page wizard that edits an OLAPCube model. On Finish it writes the cube's
 * metadata and, through a server session, can delete and rebuild the physical cube. The
 * constructors hand the cube to CubeDesignerPlugin, which fills the wizard model. initialize
 * caches the cube's aggregation, dimension, table and measure sets and builds a Next combo button
 * whose drop-down holds one action per page for the current cube type. Each action's cubeIsOk
 * decides whether its page can be reached; enableDisableOptions applies these checks in list
 * order, and movePanel walks the model back or forward to the chosen page. onFinish validates,
 * shows dialogs and calls runCode, which disables, deletes, updates metadata, creates, re-enables
 * and then releases the shared session and object store in cleanup.
 */
package com.ralnoro.olapadmin.designer.visuals;

import com.ralnoro.editor.LogListHolder;
import com.ralnoro.metadata.remote.LogicalServer;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdFactory;
import com.ralnoro.metadata.remote.MdFactoryEvent;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.olapadmin.designer.model.AggregationSet;
import com.ralnoro.olapadmin.designer.model.AggregationTable;
import com.ralnoro.olapadmin.designer.model.DimensionSet;
import com.ralnoro.olapadmin.designer.model.LanguageSet;
import com.ralnoro.olapadmin.designer.model.LoadTable;
import com.ralnoro.olapadmin.designer.model.MeasureSet;
import com.ralnoro.olapadmin.designer.model.ModelUtilities;
import com.ralnoro.olapadmin.designer.model.OLAPCube;
import com.ralnoro.olapadmin.designer.model.OLAPException;
import com.ralnoro.olapadmin.designer.model.OLAPList;
import com.ralnoro.olapadmin.designer.model.OLAPMeasure;
import com.ralnoro.olapadmin.designer.model.OlapServer;
import com.ralnoro.olapadmin.designer.model.TableSet;
import com.ralnoro.olapadmin.utilities.ExceptionHandler;
import com.ralnoro.olapadmin.utilities.SavePanel;
import com.ralnoro.olapadmin.utilities.SaveSasLogActionListener;
import com.ralnoro.olapadmin.utilities.WsRunCode;
import com.ralnoro.olapadmin.utilities.studio.CubeSaveProcOlapDialog;
import com.ralnoro.wadmin.visuals.ComboButton;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.OpRequestUI;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WARootPane;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WATransitionWizardModel;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WizardTabInfo;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAbstractAction;
import com.ralnoro.workspace.WsAppServer;
import com.ralnoro.workspace.WsAppServerFailException;
import com.ralnoro.workspace.WsButtonsLayout;
import com.ralnoro.workspace.visuals.WsLogPropertyTab;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseListener;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.CompoundBorder;
import javax.swing.plaf.basic.BasicBorders;

/**
 * This class represents a wizard to guide a user through the process of creating an OLAP cube using information gathered
 * from the user.
 */
public class CubeDesigner extends WAWizardDialog {
  private static final long            serialVersionUID = 1L;

  /**
   * Resource bundle shared by the dialog and every inner action for labels, messages and the
   * drop-down arrow icon; each action passes it with its own label key to WsAbstractAction.
   */
  protected static WAdminResource      bundle          = new WAdminResource(CubeDesigner.class);

  /**
   * Tab-name constants compared with WizardTabInfo.getTabName() in onFinish,
   * updateNavigationButtons and checkForNoAggrTables; a branch runs only when the current tab's
   * name equals the constant's value exactly, and only NextDropDownArrowListener compares GENERAL
   * ignoring case.
   */
  private static final String          GENERAL          = "GENERAL";                                                 //$NON-NLS-1$

  private static final String          DIMENSIONS       = "DIMENSIONS";                                              //$NON-NLS-1$

  private static final String          INPUT            = "INPUT";                                                   //$NON-NLS-1$

  private static final String          DIMTABLES        = "DIMTABLES";                                               //$NON-NLS-1$

  private static final String          MEASURES         = "MMEASURES";                                               //$NON-NLS-1$

  private static final String          AGGRTABLES       = "AGGRTABLES";                                              //$NON-NLS-1$

  private static final String          OLAPFINISH       = "OLAPFINISH";                                              //$NON-NLS-1$

  private static final String          HMEASURES        = "HMEASURES";                                               //$NON-NLS-1$

  private static final String          ASGDETAIL        = "ASGDETAIL";                                               //$NON-NLS-1$

  private static final String          USERAGGRS        = "USERAGGS";                                                //$NON-NLS-1$

  private static final String          MEASUREMAP       = "MEASUREMAP";                                              //$NON-NLS-1$

  private static final String          RUSERAGGS        = "RUSERAGGS";                                               //$NON-NLS-1$

  /**
   * Cube type strings compared with olapCube.getType(); getTypeLoad uses both to pick a type code,
   * and updateNavigationButtons uses HOLAP to choose the aggregation-based Finish check.
   */
  private static final String          MOLAP            = "MOLAP";                                                   //$NON-NLS-1$

  private static final String          HOLAP            = "HOLAP";                                                   //$NON-NLS-1$

  /**
   * One action list per cube type, built on first need by createNextList and then kept, so a later
   * return to the same type reuses that list together with any entries checkForNoAggrTables
   * removed or re-inserted.
   */
  protected List                       detailItems;

  protected List                       detailAggrItems;

  protected List                       starItems;

  protected List                       starMLSItems;

  protected List                       starAggrItems;

  protected List                       starAggrMLSItems;

  protected List                       fullyItems;

  protected OLAPCube                   olapCube;

  protected JButton                    exportCode;

  protected ComboButton                next;

  /**
   * Metadata-change messages gathered during one onFinish call; it is cleared at the start of each
   * call, and a non-empty list routes Finish through the details dialog.
   */
  protected List                       errorList;

  /**
   * Server session opened by runCode only when a build or a delete needs one; disableEnableCube
   * reads the server's log on failure, and cleanup terminates wsRunCode and clears server.
   */
  private WsRunCode                    wsRunCode;

  private WsAppServer                  server;

  /**
   * The list currently behind the Next drop-down; movePanel treats an action's index in it as the
   * target page position, so its order has to follow the page order of the wizard model.
   */
  protected List                       currentTypeList;

  /**
   * Cube-type codes produced by getTypeLoad; each code selects one cached action list in
   * createNextList.
   */
  private static final int             DETAIL           = 0;

  private static final int             DETAILAGGR       = 1;

  private static final int             STAR             = 2;

  private static final int             STARAGGR         = 3;

  private static final int             FULLY            = 4;

  private static final int             STARMLS          = 5;

  private static final int             STARMLSAGGR      = 6;

  private static final int             NOAGGRS          = 7;

  /**
   * Arguments to disableEnableCube that choose between disableCube and enableCube on every server
   * of the cube.
   */
  private static final int             DISABLE          = 0;

  private static final int             ENABLE           = 1;

  /**
   * Single instances placed in the DETAILAGGR, STARAGGR and STARMLSAGGR lists, so
   * checkForNoAggrTables can remove and re-add them by identity and updateNavigationButtons can
   * cast them to query cubeIsOk.
   */
  public WsAbstractAction              mapMeasuresAction;

  public WsAbstractAction              storedAggrAction;

  /**
   * Last cube-type code from getTypeLoad; StoredAggrAction.cubeIsOk and the MEASUREMAP branch of
   * checkForNoAggrTables read it without recomputing, and it keeps its previous value when
   * getTypeLoad throws or matches no branch.
   */
  private int                          whatTypeCube;

  /**
   * Type for which the drop-down list was last rebuilt; initialize sets it to -1, which matches no
   * type code, so the first drop-down click rebuilds the list.
   */
  private int                          previousCubeType;

  private AggregationSet               aggregationSet;

  private DimensionSet                 dimensionSet;

  private TableSet                     tableSet;

  private MeasureSet                   measureSet;

  private JButton                      downNextArrow;

  /**
   * Result of the last drop-down validation; the options button built in NewComboButton opens its
   * menu only while this is true.
   */
  private boolean                      okNext;

  /**
   * Set when checkForNoAggrTables drops the two aggregation actions; it gates the NOTNWAY branch
   * that puts them back.
   */
  private boolean                      noAggrsSelected;

  /**
   * Creates a new cube from the object store held in the wizard data and sets up the wizard around
   * it.
   */
  public CubeDesigner(Frame frame, String sTitle) {
    super(frame, sTitle, true);
    MdObjectStore MdOS = (MdObjectStore) this.getWizardData("OBJECTSTORE"); //$NON-NLS-1$
    this.setCanFinishEarly(true);
    try {
      this.olapCube = new OLAPCube(MdOS);
    } catch (OLAPException e) {
      // If OLAPCube construction throws, olapCube stays null and the check below skips Designer,
      // so this constructor installs no wizard model.
      this.olapCube = null;
    }
    if (this.olapCube != null)
      Designer();
  }

  /**
   * Edits an existing cube model; the workspace cursor is switched to the wait cursor before the
   * wizard is set up.
   */
  public CubeDesigner(Frame frame, String sTitle, OLAPCube CM) {
    super(frame, sTitle, true);
    this.olapCube = CM;

    Workspace parent = Workspace.getWorkspace();
    parent.setCursor(new Cursor(java.awt.Cursor.WAIT_CURSOR));
    Designer();
  }

  /**
   * Installs a WATransitionWizardModel before the plugin runs, because initializeWizard receives
   * that model and fills it with the pages for this cube. A WARNING_OLAPCUBE level is first reset
   * to NO_ERROR, so the warning path in onFinish is taken only if the level is WARNING_OLAPCUBE
   * again when Finish is pressed.
   */
  private void Designer() {

    /* see if we brand new errorlevel is 3 if so set to -1 */

    if (olapCube.getErrorLevel() == OLAPCube.WARNING_OLAPCUBE) {
      olapCube.setErrorLevel(OLAPCube.NO_ERROR);
    }

    WATransitionWizardModel model = new WATransitionWizardModel();
    this.setWizardModel(model);

    CubeDesignerPlugin CDP = new CubeDesignerPlugin(olapCube);

    CDP.initializeWizard(this, model);

  }

  /**
   * Returns true to let the cancel go ahead. When the user preference asks for it, a confirmation
   * with a checkbox is shown first; with the preference off, cancel goes straight to the inherited
   * handler.
   */
  protected boolean onCancel() {
    boolean cancelOK = true;

    /* look at preferences for inital state */
    if (WAStandardDialog.isUserPreferenceToShowTheDiscardChangesMessage()) {
      Workspace workspace = Workspace.getWorkspace();
      JCheckBox checkbox = new JCheckBox();
      VisualUtilities.setButtonTextAndMnemonic(checkbox, bundle.getString("Common.ShowMessage.checkbox.label")); //$NON-NLS-1$
      String message = new String(bundle.getString("CubeDesigner.DiscardChanges.txt")); //$NON-NLS-1$
      Object allObjects[] = { message, " ", checkbox }; //$NON-NLS-1$
      String titleMessage = bundle.getString("CubeDesigner.DiscardChanges.window.title"); //$NON-NLS-1$
      int optionSelected = JOptionPane.showConfirmDialog(workspace, allObjects, titleMessage,
          JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);
      // The preference becomes the inverse of the checkbox and is saved whichever button was
      // pressed, so ticking the box and then choosing Cancel still stops the message from showing
      // next time.
      WAStandardDialog.setUserPreferenceToShowTheDiscardChangesMessage(!checkbox.isSelected());

      // Only OK passes on to the inherited cancel; Cancel or closing the message box
      // (CLOSED_OPTION, -1) returns false and keeps the wizard open.
      if (optionSelected == JOptionPane.OK_OPTION) {
        cancelOK = super.onCancel();
      } else {
        cancelOK = false;
      }
    } else {
      cancelOK = super.onCancel();
    }

    return cancelOK;

  }

  /**
   * Order matters here. The four sets are cached first, because getTypeLoad reads tableSet and the
   * cubeIsOk checks read the others. The two shared actions must exist before createNextList,
   * which puts them into the aggregation lists. If getMeasureSet throws, the error is reported and
   * measureSet stays null.
   */
  protected void initialize() {
    super.initialize();
    // get the subcomponents of the olapCube
    this.aggregationSet = olapCube.getAggregationSet();
    this.dimensionSet = olapCube.getDimensionSet();
    this.tableSet = olapCube.getTableSet();

    try {
    this.measureSet = olapCube.getMeasureSet();
    } catch (OLAPException oError) {
      ExceptionHandler.handleException(oError);
    }
    
    this.previousCubeType = -1;

    this.mapMeasuresAction = new MapMeasuresAction();
    this.storedAggrAction = new StoredAggrAction();

    createNextList();

    // The combo button has no default action; its options are the actions of the current cube
    // type, reached through the drop-down arrow.
    this.next = new NewComboButton(null, (ArrayList) currentTypeList);

    // Relies on the ComboButton child order: child 1 is the arrow button, which gets the
    // validate-and-refresh listener, and child 0 becomes the Next button.
    downNextArrow = (JButton) next.getComponent(1);
    downNextArrow.addActionListener(new NextDropDownArrowListener());

    // Finish and Back are fresh buttons, while Next is the combo's own main button; all three
    // report to this dialog as their ActionListener, and only the export button has a listener of
    // its own.
    m_btnFinish = new JButton();
    this.m_btnNext = (JButton) this.next.getComponent(0);
    m_btnBack = new JButton();
    this.exportCode = new JButton();

    // set text for the buttons
    VisualUtilities.setButtonTextAndMnemonic(exportCode, bundle.getString("CubeDesigner.Finish.saveProcCode.txt")); //$NON-NLS-1$
    VisualUtilities.setButtonTextAndMnemonic(m_btnBack, bundle.getString("Common.Back.control.label")); //$NON-NLS-1$
    VisualUtilities.setButtonTextAndMnemonic(m_btnNext, bundle.getString("Common.Next.control.label")); //$NON-NLS-1$
    VisualUtilities.setButtonTextAndMnemonic(m_btnFinish, bundle.getString("Common.Finish.control.label")); //$NON-NLS-1$

    // add listeners to the buttons
    this.m_btnBack.addActionListener(this);
    this.m_btnNext.addActionListener(this);
    this.m_btnFinish.addActionListener(this);
    this.exportCode.addActionListener(new SaveButtonListener());

    errorList = new ArrayList();

  }

  /**
   * Keeps Finish and export code in step, so a cube that can be saved can also have its code
   * exported.
   */
  public void setFinishExportEnabled(boolean isEnabled) {
    this.m_btnFinish.setEnabled(isEnabled);
    this.exportCode.setEnabled(isEnabled);
  }

  public boolean isFinishEnabled() {
    return this.m_btnFinish.isEnabled();
  }

  /**
   * Implement the finish button if the page uses a finishWizard button.
   */
  protected boolean onFinish() {
    // Returns true only after runCode succeeds and the main panel has been told through
    // onParentOK; every other path returns false. The steps run in order: validate the current
    // tab, run the checks chosen by tab name, read the cube's error level, then show an error, or
    // show the metadata changes and the finish dialog, or go straight to the finish dialog.
    try {
      Workspace m_workspace = Workspace.getWorkspace();
      boolean okFinish = true;

      final WizardTabInfo currentPanel = this.m_WizardModel.getCurrent();
      String panelName = currentPanel.getTabName();
      errorList.clear();

      // An invalid current tab stops Finish here, before any model checks run.
      okFinish = currentPanel.getTab().validateData();

      if (!okFinish)
        return false;

      // When languages changed on General, the model is stepped forward twice to reach the
      // dimension-tables tab, which is refreshed and validated, then stepped back twice so the
      // current page is unchanged. The page two steps after General has to be a
      // CubeDimensionTablesTab, or the cast throws ClassCastException.
      if (panelName.equals(GENERAL)) {
        boolean languagesChanged = olapCube.isLanguageChanged();

        if (languagesChanged) {
          this.m_WizardModel.next();
          this.m_WizardModel.next();
          final WizardTabInfo nextPanel = this.m_WizardModel.getCurrent();
          WAPropertyTab dimensionTab = nextPanel.getTab();
          ((CubeDimensionTablesTab) dimensionTab).setCheckFinish(true);
          ((CubeDimensionTablesTab) dimensionTab).doDataExchange(false);
          boolean validate = dimensionTab.validateData();
          this.m_WizardModel.prev();
          this.m_WizardModel.prev();

          // On failure the names of the deleted tables are shown in a warning and Finish is
          // refused.
          if (!validate) {
            String deletedTables = ((CubeDimensionTablesTab) dimensionTab).getDeletedTables();
            MessageUtil.displayMessage(bundle.formatString("CubeDesigner.Finish.DimensionTables.Delete.fmt.txt",
                deletedTables), JOptionPane.WARNING_MESSAGE);

            return false;
          }
        }

        // Table metadata is checked first; any message it returns becomes the only errorList
        // entry, and the dimension and measure checks are skipped for this call.
        StringBuffer tableMessasges = tableSet.verifyMetadata();

        if (tableMessasges.length() > 0) {
          errorList.add(tableMessasges.toString());
        } else {
          // TODO should we move these onFinish of the panels?
          dimensionSet.verifyDimensions();
          measureSet.verifyMeasuresExist();
        }

      } else if (panelName.equals(INPUT) || panelName.equals(DIMTABLES)) {
        dimensionSet.verifyDimensions();
        measureSet.verifyMeasuresExist();
      } else if (panelName.equals(OLAPFINISH)) {
        // nothing to verify on the finish panel
      } else {
        dimensionSet.verifyDimensions();
        measureSet.verifyMeasuresExist();
      }
      // get the olapCubes error level
      int errorCode = olapCube.getErrorLevel();

      // errorCode will be 1, we have a loadTable but no table
      // if 2 then have a loadTable but missing library
      if (errorCode == OLAPCube.ERROR_MISSING_LOADTABLE) {
        // display message about the table is ? removed/renamed from library
        // possibly should display name of table if it can be found

        MessageUtil.displayMessage(bundle.getString("LoadTable.NoLoadTable.txt")); //$NON-NLS-1$
        return false;
      } else if (errorCode == OLAPCube.ERROR_MISSING_LOADTABLE_LIBRARY) {
        // display the fmt message saying the library may have been
        // removed/renamed
        // and can find the table

        MessageUtil.displayMessage(bundle.formatString("LoadTable.MissingLibrary.fmt.txt", //$NON-NLS-1$
            tableSet.getLoadTable().getTable().getName()));
        return false;
      } else if (errorList.size() > 0 || errorCode == OLAPCube.WARNING_OLAPCUBE) {

        // option starts at 0, which is JOptionPane.OK_OPTION. With an empty errorList and only the
        // warning level set, no details dialog appears and the finish dialog opens directly. With
        // messages, answering Yes also gives 0 and continues, while No (1) returns false.
        int option = 0;

        // display the metadata changes to the user
        if (errorList.size() > 0) {
          CubeStructureMessagePanel messagePanel = new CubeStructureMessagePanel(errorList, olapCube,
              new ArrayList<String>());
          option = MessageUtil.displayDetailsMessage(bundle.getString("Cube.MetadataChanges.txt"), //$NON-NLS-1$
              JOptionPane.INFORMATION_MESSAGE, JOptionPane.YES_NO_OPTION, messagePanel);
        }

        if (option == JOptionPane.OK_OPTION) {
          CubeFinishButtonDialog finishDialog = new CubeFinishButtonDialog(m_workspace, bundle
              .getString("CubeFinishDialog.finish.title"), olapCube); //$NON-NLS-1$
          finishDialog.show();

          // Only a return value of 1 from the finish dialog goes on; its disable and build choices
          // are passed to runCode.
          if (finishDialog.getReturnValue() == 1) {

            boolean disabled = finishDialog.isDisabled();
            boolean buildCube = finishDialog.isBuildSelected();

            // If runCode returns false the user stays on the current page; on success the main
            // panel is notified before true is returned.
            boolean okToGo = this.runCode(disabled, buildCube);
            // if it fails then do not do remaining actions
            if (okToGo) {
              m_pnlMain.onParentOK();
              return okToGo;
            }
          }

          /* return back to cube designer */

          return false;
        }

        return false;
      } else if (errorCode == OLAPCube.NO_ERROR) {
        // With no errors, the same finish-dialog flow as above runs without the details dialog.
        CubeFinishButtonDialog finishDialog = new CubeFinishButtonDialog(m_workspace, bundle
            .getString("CubeFinishDialog.finish.title"), olapCube); //$NON-NLS-1$
        finishDialog.show();

        if (finishDialog.getReturnValue() == 1) {

          boolean disabled = finishDialog.isDisabled();
          boolean buildCube = finishDialog.isBuildSelected();

          boolean okToGo = this.runCode(disabled, buildCube);
          // if it fails then do not do remaining actions
          if (!okToGo) {
            return false;
          } else {
            m_pnlMain.onParentOK();
            return okToGo;
          }

        }

        return false;
      } else {
        // Any other error level refuses Finish without a message.
        return false;
      }
    } catch (OLAPException oError) {
      // Model and remote failures are reported through ExceptionHandler and Finish is refused.
      ExceptionHandler.handleException(oError);
      return false;
    } catch (RemoteException remoteError) {
      ExceptionHandler.handleException(remoteError);
      return false;
    }
  }

  /**
   * Implement the next and back buttons Moves panels in silent mode and updates navigation buttons upon action
   */
  protected void movePanel(WsAbstractAction action) {

    // visitedPanels holds the path from the first page to the current one, so currentLocation is
    // the current page's position, and whereToGo is the chosen action's position in the drop-down.
    // Example: visited General, Input, Dimensions gives currentLocation 2; picking the action at
    // index 4 moves forward two pages, index 0 moves back two, and index 2 runs no step at all.
    WizardTabInfo currentPanel = this.m_WizardModel.getCurrent();
    WizardTabInfo nextPanel = null;
    WizardTabInfo[] visitedPanels = this.m_WizardModel.getVisitedPanels();
    int currentLocation = visitedPanels.length - 1;
    int whereToGo = currentTypeList.indexOf(action);

    
    if (whereToGo < currentLocation) {
      // to move back we have to get the total number of ticks from the
      // current one
      int backItUp = currentLocation - whereToGo;
      // Each step reads the page being left before calling prev(), then calls its onBack; on the
      // first step that page is the panel captured on entry.
      for (; backItUp > 0; backItUp--) {
        
        if (backItUp == currentLocation - whereToGo)
          nextPanel = currentPanel;
        else
          nextPanel = this.m_WizardModel.getCurrent();

        this.m_WizardModel.prev();
        // notify the panel that we are moving backwards
        nextPanel.getTab().onBack();

      }
    }
    // if we are moving forward we need to validate and notify panels
    else {
      try {

        int nextToIt = whereToGo - currentLocation;
        // Each step calls next(), tells the page just left through onNext, then loads the newly
        // current page with doDataExchange(false) if it has not been shown yet, so pages already
        // shown are not reloaded.
        for (; nextToIt > 0; nextToIt--) {
          if (nextToIt == whereToGo - currentLocation) {
            
            nextPanel = currentPanel;
          } else
            nextPanel = this.m_WizardModel.getCurrent();

          this.m_WizardModel.next();
          // notify the panel that we are moving forward
          nextPanel.getTab().onNext();

          nextPanel = this.m_WizardModel.getCurrent();
          WAPropertyTab tab = nextPanel.getTab();
          if (!tab.hasBeenShown() && tab.getWizardPageType() != 2) {
            // send data to UI
            tab.doDataExchange(false /* saveAndValidate */);
          }

        }

        // Finish and export enablement is recomputed only after forward moves; moving back updates
        // just Back and Next below.
        updateNavigationButtons();

      } catch (MdException oError) {
        // A failure while loading a page stops the remaining steps, leaving the model on the last
        // page it reached.
        ExceptionHandler.handleException(oError);

      } catch (RemoteException remoteError) {
        ExceptionHandler.handleException(remoteError);
      }
    }
    this.m_btnBack.setEnabled(this.m_WizardModel.hasPrev());
    this.m_btnNext.setEnabled(this.m_WizardModel.hasNext());

    // force refresh of visible panel
    this.show();
  }

  /**
   * Updates the button panel with our version of the next Button.
   */
  protected void updateButtonsPanel() {
    // The export button sits alone on the west side and the wizard buttons on the east in the
    // custom layout; the combo button next is added instead of m_btnNext, so its drop-down arrow
    // appears with it.
    if (isUsingNewStyle()) {
      m_pnlButtons.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
    }

    m_pnlButtons.removeAll();

     JPanel subPanel2 = new JPanel(new WsButtonsLayout());
     subPanel2.add(exportCode);

    JPanel subPanel1 = new JPanel(new cWizardButtonsPaneLayout());
    m_pnlButtons.setLayout(new BorderLayout());

    subPanel1.add(m_btnHelp);
    subPanel1.add(m_btnCancel);
    subPanel1.add(m_btnBack);
    subPanel1.add(next);
    subPanel1.add(m_btnFinish);

    m_pnlButtons.add(subPanel2, BorderLayout.WEST);
    m_pnlButtons.add(subPanel1, BorderLayout.EAST);

    // Sets the initial enablement for the page shown when the panel is rebuilt.
    updateNavigationButtons();
  }

  /**
   * overrides the updateNavigationButtons method. The Back and Next buttons follow the wizard model, the Finish and
   * export code buttons are enabled only when the cube definition is complete. The Cancel button - stays always enabled
   */
  protected void updateNavigationButtons() {
    // Finish and export code start disabled on every call and are turned on only by the rules
    // below. On the USERAGGRS and OLAPFINISH tabs they are always on. Elsewhere the cube needs a
    // load table with a physical table, at least one level, one hierarchy and one measure, plus
    // the extra checks for fully summarized and HOLAP cubes.
    try {
      // update the back and next buttons
      this.m_btnBack.setEnabled(this.m_WizardModel.hasPrev());
      this.m_btnNext.setEnabled(this.m_WizardModel.hasNext());
      // Disable the finish and export code buttons
      this.m_btnFinish.setEnabled(false);
      this.exportCode.setEnabled(false);

      final WizardTabInfo currentPanel = this.m_WizardModel.getCurrent();
      String panelName = currentPanel.getTabName();
      boolean continueChecking = true;

      if (panelName.equals(USERAGGRS) || panelName.equals(OLAPFINISH)) {
        setFinishExportEnabled(true);
        continueChecking = false;
      } else if (panelName.equals(GENERAL)) {
        // On General the next page is fetched to ask the CubeInputTab whether its tree data
        // changed, then the model steps back; a change skips all data checks and leaves Finish
        // disabled. The page after General has to be a CubeInputTab for this cast to work.
        this.m_WizardModel.next(); 
        final WizardTabInfo nextPanel = this.m_WizardModel.getCurrent();
        CubeInputTab inputTab = (CubeInputTab)nextPanel.getTab();
        continueChecking = !inputTab.hasTreeDataChanged();
        this.m_WizardModel.prev();
      }

      if (continueChecking) {
        // A missing load table, or one without a physical table, leaves physTable null, which
        // fails the check below.
        LoadTable table = tableSet.getLoadTable();
        PhysicalTable physTable = null;
        if (table != null) {
          physTable = table.getTable();
        }
        Map levels = dimensionSet.getLevels();
        List hierList = dimensionSet.getHierarchies();
        List measureList = measureSet.getMeasures();

        // Example: a load table with two levels and one hierarchy but no measures fails here, and
        // Finish stays disabled.
        if (physTable != null && !levels.isEmpty() && !hierList.isEmpty() && !measureList.isEmpty()) {
          // For fully summarized loads every measure needs a statistic, and a measure that is not
          // nunique also needs a non-blank group name; the loop stops at the first failure. A
          // measure with a statistic and a blank group name blocks Finish unless it is nunique.
          boolean isFully = tableSet.isLoadClassicSAS();
          boolean cantGo = false;
          if (isFully) {
            int size = measureList.size();
            for (int i = 0; i < size && !cantGo; i++) {
              OLAPMeasure measure = (OLAPMeasure) measureList.get(i);
              if (measure.getStatistic() == null)
                cantGo = true;
              if (!(measure.isNunique())&& ModelUtilities.isBlank(measure.getGroupName()))
                cantGo = true;
            }
            if (!cantGo)
              setFinishExportEnabled(true);
          } else if (olapCube.getType().equals(CubeDesigner.HOLAP)) {
            // HOLAP cubes need both shared aggregation actions to pass: at least one aggregation
            // table, and every stored measure mapped to a column of the first aggregation table.
            boolean mapOK = ((MapMeasuresAction) this.mapMeasuresAction).cubeIsOk();
            boolean storedOk = ((StoredAggrAction) this.storedAggrAction).cubeIsOk();

            if (mapOK && storedOk) {
              setFinishExportEnabled(true);
            } else {
              setFinishExportEnabled(false);
            }

          }

          else {
            // MOLAP loads that are not fully summarized need nothing beyond the checks above.
            this.m_btnFinish.setEnabled(true);
            this.exportCode.setEnabled(true);
          }

        }
      }
      // The default button is Next while Next is enabled and Finish otherwise.
      if (!this.m_btnNext.isEnabled()) {
        ((WARootPane) getRootPane()).setRealDefaultButton(this.m_btnFinish);
      } else {
        ((WARootPane) getRootPane()).setRealDefaultButton(this.m_btnNext);
      }

      Component cmp = this.getDefaultFocusComponent();
      if (cmp != null)
        cmp.requestFocus();
    } catch (OLAPException oError) {
      // An OLAPException skips the default-button and focus updates and leaves Finish and export
      // code disabled.
      ExceptionHandler.handleException(oError);
    }

  }

  /**
   * This methods checks which type of cube is being built. Each one of these cube types has a slightly different
   * visualization of items in the nextmenu
   * 
   * @return 0 DETAIL, 1 DETAILAGGR, 2 STAR, 3 STARAGGR, 4 FULLY , 5 STARMLS, 6STARMLSAGGR
   */
  public int getTypeLoad() {
    // get the type of table its based on detail star or summarized
    try {
      // Maps the load type and cube type to a code. Example: a star schema with HOLAP and
      // multi-language support gives STARMLSAGGR (6), and a fully summarized load gives FULLY (4)
      // whatever the cube type. A combination that matches no branch, or an exception, returns the
      // previous whatTypeCube unchanged.
      String loadType = tableSet.getLoadType();

      // get the cube type MOLAP or HOLAP

      String cubeType = olapCube.getType();
      LanguageSet languageSet = olapCube.getLanguageSet();

      if (loadType.equals(TableSet.DETAIL_TABLE) && cubeType.equals(MOLAP))
        whatTypeCube = DETAIL;
      else if (loadType.equals(TableSet.DETAIL_TABLE) && cubeType.equals(CubeDesigner.HOLAP))
        whatTypeCube = DETAILAGGR;
      else if (loadType.equals(TableSet.STAR_SCHEMA) && cubeType.equals(MOLAP)) {
        if (languageSet.isCubeMultipleLanguageSupported())
          whatTypeCube = STARMLS;
        else
          whatTypeCube = STAR;
      } else if (loadType.equals(TableSet.STAR_SCHEMA) && cubeType.equals(CubeDesigner.HOLAP)) {
        if (languageSet.isCubeMultipleLanguageSupported())
          whatTypeCube = STARMLSAGGR;
        else
          whatTypeCube = STARAGGR;
      } else if (loadType.equals(TableSet.FULLY_SUMMARIZED))
        whatTypeCube = FULLY;

    } catch (OLAPException oError) {
      ExceptionHandler.handleException(oError);
    }

    return whatTypeCube;
  }

  /**
   * Enables the drop-down entries in list order. General and Input are always enabled; each later
   * entry is enabled only while every earlier checked entry passed its cubeIsOk and its own check
   * passes. Once one check fails, or when the table has changed, every later entry is disabled.
   * Example: a DETAIL list with dimensions but no measures enables Dimension and Measures, then
   * disables Aggregation and Summary.
   */
  private void enableDisableOptions(boolean tablehasnotchanged) {

    boolean canContinue = tablehasnotchanged;
    int size = currentTypeList.size();
    for (int i = 0; i < size; i++) {
      WsAbstractAction action = (WsAbstractAction) currentTypeList.get(i);
      if ((action instanceof GeneralAction) || (action instanceof InputAction)) {
        action.setEnabled(true);
        continue;
      }

      if (canContinue) {

        if (action instanceof DimTableAction) {
          canContinue = ((DimTableAction) action).cubeIsOk();
          action.setEnabled(canContinue);
        } else if (action instanceof DimensionAction) {
          canContinue = ((DimensionAction) action).cubeIsOk();
          action.setEnabled(canContinue);
        } else if (action instanceof MeasuresAction) {
          canContinue = ((MeasuresAction) action).cubeIsOk();
          action.setEnabled(canContinue);
        } else if (action instanceof StoredMeasuresAction) {
          canContinue = ((StoredMeasuresAction) action).cubeIsOk();
          action.setEnabled(canContinue);
        } else if (action instanceof AssignMeasuresAction) {
          canContinue = ((AssignMeasuresAction) action).cubeIsOk();
          action.setEnabled(canContinue);
        } else if (action instanceof DerivedMeasuresAction) {
          canContinue = ((DerivedMeasuresAction) action).cubeIsOk();
          action.setEnabled(canContinue);
        } else if (action instanceof MeasureDetailAction) {
          canContinue = ((MeasureDetailAction) action).cubeIsOk();
          action.setEnabled(canContinue);
        } else if (action instanceof ExternalTableAction) {
          canContinue = ((ExternalTableAction) action).cubeIsOk();
          action.setEnabled(canContinue);
        } else if (action instanceof MapMeasuresAction) {
          canContinue = ((MapMeasuresAction) action).cubeIsOk();
          action.setEnabled(canContinue);
        } else if (action instanceof StoredAggrAction) {
          canContinue = ((StoredAggrAction) action).cubeIsOk();
          action.setEnabled(canContinue);
        } else if (action instanceof InternalAggregationAction) {
          canContinue = ((InternalAggregationAction) action).cubeIsOk();
          action.setEnabled(canContinue);
        } else if (action instanceof AggregationAction) {
          canContinue = ((AggregationAction) action).cubeIsOk();
          action.setEnabled(canContinue);
        } else if (action instanceof MLSCaptionAction) {
          canContinue = ((MLSCaptionAction) action).cubeIsOk();
          action.setEnabled(canContinue);
        } else if (action instanceof SummaryAction) {
          canContinue = ((SummaryAction) action).cubeIsOk();
          action.setEnabled(canContinue);
        }

      } else {
        action.setEnabled(false);
      }
    }
  }

  /**
   * Returns false when the user must stay in the wizard: no server, disable failed, delete failed,
   * or no create possible. An OLAPException is reported and returns false unless the save steps had
   * already finished.
   */
  private boolean runCode(boolean disable, boolean buildCube) {

    String str1 = bundle.getString("WriteMetadataProgressIndicator.Msg.Title.txt");
    String str2 = bundle.getString("WriteMetadataProgressIndicator.Msg.Message.txt");
    boolean doUpdate = true;
    boolean doCreate = true;
    boolean continueCleanUp = false;

    // An existing physical cube is deleted before the metadata is rewritten, and it is rebuilt
    // afterwards only if buildCube is set.
    boolean mustDelete = olapCube.physicallyExists();
    try {

      // A server session is needed to build or to delete; the non-short-circuit | only combines
      // two plain booleans. Without a server, the message depends on whether a delete made the
      // server required.
      if (buildCube | mustDelete) {
        server = WsRunCode.getServer();
        if (server == null) {
          if (mustDelete) {
            MessageUtil.displayMessage(bundle.getString("CubeDesigner.Finish.ServerRequired.txt")); //$NON-NLS-1$
          } else {
            MessageUtil.displayMessage(bundle.getString("CubeDesigner.Finish.ServerOptional.txt")); //$NON-NLS-1$
          }
          return false;
        } else {
          wsRunCode = new WsRunCode(server);
        }
        // A session that reports a submit error on creation ends the save before anything runs.
        if (wsRunCode.hasSubmitError)
          return false;

      }
      // When disabling is requested it must succeed on every server before the delete runs;
      // without that request didDisableWork stays false and the check below passes.
      if (mustDelete && server != null) {
        boolean didDisableWork = false;
        if (disable)
          didDisableWork = disableEnableCube(this.DISABLE);

        if (!didDisableWork && disable)
          return false;

        // delete the existing physical cube before updating the metadata
        wsRunCode.showLogMessagesInDetails(true);
        // executeCode returns true on a submit error, which stops the save before the metadata is
        // touched; the delete's log messages are shown in the details.
        boolean submitError = wsRunCode.executeCode(olapCube.generateCodeDeletePhysical(), str2, str1);

        if (submitError) {
          doUpdate = false;
          doCreate = false;
          return false;
        }
      } else if (mustDelete && server == null) {
        MessageUtil.displayMessage(bundle.getString("CubeDesigner.Finish.NoEdit.txt")); //$NON-NLS-1$
        doUpdate = false;
        doCreate = false;
        return false;

      }

      // The metadata update runs as an OpRequestUI request with its progress kept off the status
      // bar, and its result decides whether creation may run.
      if (doUpdate) {

        UpdateMetadata updateMetadata = new UpdateMetadata(olapCube);
        OpRequestUI request = new OpRequestUI(Workspace.getWorkspace(), str2, str1);
        request.setProgressShownOnStatusBar(false);

        request.execute(updateMetadata);
        doCreate = updateMetadata.getReturnValue(); /*
                                                     * had error create cannot run
                                                     */

      }

      // Creation shows its log outside the details view and re-enables the cube afterwards when it
      // was disabled; the create result is not inspected, so the method goes on to the
      // notification either way.
      if (doCreate && buildCube && server != null) {

        String message = bundle.getString("CreateCubeProgressIndicator.Msg.Message.txt");
        String title = bundle.getString("CreateCubeProgressIndicator.Msg.Title.txt");
        wsRunCode.showLogMessagesInDetails(false);
        wsRunCode.executeCode(olapCube.generateCodeCreate(), message, title);
        if (disable)
          disableEnableCube(this.ENABLE);

      } else if (doCreate && buildCube && server == null) {
        MessageUtil.displayMessage(bundle.getString("CubeDesigner.Finish.NoCreate.txt")); //$NON-NLS-1$
        return false;
      }

      // From here the save counts as done: the finally block disposes the object store and the
      // session, and an OLAPException below still returns true. Returns before this point keep
      // both for a later attempt.
      continueCleanUp = true;

      // notify that cube has been created
      final MdFactory factory = Workspace.getWorkspace().getMdObjectFactory();
      // Fires a modified event keyed by the cube's FQID so metadata listeners learn of the change.
      Map cubes = new HashMap(1);
      cubes.put(olapCube.getFQID(), "Cube"); //$NON-NLS-1$
      try {
        Workspace.getMdFactory().fireMdObjectsModified(new MdFactoryEvent(factory, cubes));
      } catch (RemoteException e) {
        // The remote failure is rewrapped as a severe OLAPException so the catch below reports it.
        throw new OLAPException(bundle.getString("MdException.GenericError.txt"), e, //$NON-NLS-1$
            OLAPException.SEVERE);
      }
    } catch (OLAPException error) {
      // Reports the error; the return is false for failures before the save completed and true
      // after it.
      ExceptionHandler.handleException(error);
      return continueCleanUp;
    } finally {
      if (continueCleanUp) {
        cleanup();
      }
    }

    return true;
  }

  /**
   * Lets the user export the cube's code without finishing: the current tab is validated first,
   * and only a valid tab opens the save dialog for the cube.
   */
  private final class SaveButtonListener implements ActionListener {

    public void actionPerformed(ActionEvent event) {
      // Verify the current panel of the wizard is complete and valid before allowing the code to be exported
      final WizardTabInfo currentPanel = CubeDesigner.this.m_WizardModel.getCurrent();
      boolean canExportcode = currentPanel.getTab().validateData();

      if (canExportcode) {
        Workspace m_workspace = Workspace.getWorkspace();
        CubeSaveProcOlapDialog saveProcDialog = new CubeSaveProcOlapDialog(m_workspace, bundle
            .getString("SaveProcCode.Title.txt"), olapCube);
        saveProcDialog.show();
      }
    }
  }

  /**
   * Runs when the drop-down arrow is pressed. It validates the current tab into okNext and, from
   * General, peeks at the input tab. It then recomputes the cube type and rebuilds the list only
   * when the type differs from the last rebuild. Last, it adjusts the aggregation actions for the
   * current tab and enables or disables each entry.
   */
  private final class NextDropDownArrowListener implements ActionListener {

    public void actionPerformed(ActionEvent event) {

      final WizardTabInfo currentPanel = CubeDesigner.this.m_WizardModel.getCurrent();
      String nameOfPanel = currentPanel.getTabName();
      // Verify the current panel of the wizard is complete and valid before
      // allowing navigation out of the next dropdown

      okNext = currentPanel.getTab().validateData();

      if (okNext) {
        boolean tableHasNotChanged = true;
        // On General the next page is visited briefly to read whether the input tree changed, then
        // the model steps back; a change disables every entry after Input.
        if (nameOfPanel.equalsIgnoreCase(GENERAL)) {
          CubeDesigner.this.m_WizardModel.next();
          final WizardTabInfo nextPanel = CubeDesigner.this.m_WizardModel.getCurrent();
          CubeInputTab inputTab = (CubeInputTab) nextPanel.getTab();
          tableHasNotChanged = !inputTab.hasTreeDataChanged();
          CubeDesigner.this.m_WizardModel.prev();
        }

        whatTypeCube = getTypeLoad();
        if (whatTypeCube != previousCubeType) {

          createNextList();
          // The drop-down receives the new list, and checkForNoAggrTables then edits
          // currentTypeList for the current tab.
          next.setOptionActions((ArrayList) currentTypeList);
          checkForNoAggrTables(currentPanel, nameOfPanel);
          previousCubeType = whatTypeCube;

        } else {
          checkForNoAggrTables(currentPanel, nameOfPanel);
        }
        enableDisableOptions(tableHasNotChanged);
      }
    }
  }

  /**
   * Points currentTypeList at the cached list for the current type and builds that list on first
   * use. In the aggregation lists the map and stored actions sit at 5 and 6 (DETAILAGGR) or at 6
   * and 7 (STARAGGR, STARMLSAGGR), the positions where checkForNoAggrTables re-inserts them.
   */
  private void createNextList() {
    whatTypeCube = getTypeLoad();

    // Detailed No Aggregations
    if (whatTypeCube == DETAIL) {
      if (detailItems == null) {
        detailItems = new ArrayList();
        detailItems.add(new GeneralAction());
        detailItems.add(new InputAction());
        detailItems.add(new DimensionAction());
        detailItems.add(new MeasuresAction());
        detailItems.add(new AggregationAction());
        detailItems.add(new SummaryAction());
      }
      currentTypeList = detailItems;
    }
    // Detailed with Aggregations
    else if (whatTypeCube == DETAILAGGR) {
      if (detailAggrItems == null) {
        detailAggrItems = new ArrayList();
        detailAggrItems.add(new GeneralAction());
        detailAggrItems.add(new InputAction());
        detailAggrItems.add(new DimensionAction());
        detailAggrItems.add(new MeasuresAction());
        detailAggrItems.add(new ExternalTableAction());
        detailAggrItems.add(this.mapMeasuresAction);
        detailAggrItems.add(this.storedAggrAction);
        detailAggrItems.add(new InternalAggregationAction());
        detailAggrItems.add(new SummaryAction());
      }
      currentTypeList = detailAggrItems;
    }
    // Star Schema No Aggregations
    else if (whatTypeCube == STAR) {
      if (starItems == null) {
        starItems = new ArrayList();
        starItems.add(new GeneralAction());
        starItems.add(new InputAction());
        starItems.add(new DimTableAction());
        starItems.add(new DimensionAction());
        starItems.add(new MeasuresAction());
        starItems.add(new AggregationAction());
        starItems.add(new SummaryAction());
      }
      currentTypeList = starItems;
    }
    // Star Schema with MLS Languages Captions
    else if (whatTypeCube == STARMLS) {
      if (starMLSItems == null) {
        starMLSItems = new ArrayList();
        starMLSItems.add(new GeneralAction());
        starMLSItems.add(new InputAction());
        starMLSItems.add(new DimTableAction());
        starMLSItems.add(new DimensionAction());
        starMLSItems.add(new MeasuresAction());
        starMLSItems.add(new AggregationAction());
        starMLSItems.add(new MLSCaptionAction());
        starMLSItems.add(new SummaryAction());
      }
      currentTypeList = starMLSItems;
    }
    // Star Schema with MLS Languages and with Aggregations
    else if (whatTypeCube == STARMLSAGGR) {
      if (starAggrMLSItems == null) {
        starAggrMLSItems = new ArrayList();
        starAggrMLSItems.add(new GeneralAction());
        starAggrMLSItems.add(new InputAction());
        starAggrMLSItems.add(new DimTableAction());
        starAggrMLSItems.add(new DimensionAction());
        starAggrMLSItems.add(new MeasuresAction());
        starAggrMLSItems.add(new ExternalTableAction());
        starAggrMLSItems.add(this.mapMeasuresAction);
        starAggrMLSItems.add(this.storedAggrAction);
        starAggrMLSItems.add(new InternalAggregationAction());
        starAggrMLSItems.add(new MLSCaptionAction());
        starAggrMLSItems.add(new SummaryAction());
      }
      currentTypeList = starAggrMLSItems;

    }
    // Star Schema with Aggregrations
    else if (whatTypeCube == STARAGGR) {
      if (starAggrItems == null) {
        starAggrItems = new ArrayList();
        starAggrItems.add(new GeneralAction());
        starAggrItems.add(new InputAction());
        starAggrItems.add(new DimTableAction());
        starAggrItems.add(new DimensionAction());
        starAggrItems.add(new MeasuresAction());
        starAggrItems.add(new ExternalTableAction());
        starAggrItems.add(this.mapMeasuresAction);
        starAggrItems.add(this.storedAggrAction);
        starAggrItems.add(new InternalAggregationAction());
        starAggrItems.add(new SummaryAction());
      }
      currentTypeList = starAggrItems;
    }
    // Summarized Data
    else if (whatTypeCube == FULLY) {
      if (fullyItems == null) {
        fullyItems = new ArrayList();
        fullyItems.add(new GeneralAction());
        fullyItems.add(new InputAction());
        fullyItems.add(new DimensionAction());
        fullyItems.add(new StoredMeasuresAction());
        fullyItems.add(new AssignMeasuresAction());
        fullyItems.add(new DerivedMeasuresAction());
        fullyItems.add(new MeasureDetailAction());
        fullyItems.add(new ExternalTableAction());
        // The fully summarized list gets its own StoredAggrAction rather than the shared one, so
        // the removals in checkForNoAggrTables and the HOLAP check in updateNavigationButtons do
        // not touch it.
        fullyItems.add(new StoredAggrAction());
        fullyItems.add(new InternalAggregationAction());
        fullyItems.add(new SummaryAction());
      }
      currentTypeList = fullyItems;
    }
  }

  /**
   * Keeps the map-measures and stored-aggregation actions in the list only while the HOLAP cube
   * has aggregation tables. Example for DETAILAGGR: removing both leaves General, Input,
   * Dimension, Measures, External, Internal, Summary; add(5, map) then add(6, stored) puts them
   * back between External and Internal, restoring the original order.
   */
  private void checkForNoAggrTables(WizardTabInfo currentPanel, String nameOfPanel) {
    // check to see if the user selected no aggregation files
    // then we need to remove the mapmeasures and storedaggregation action
    if (nameOfPanel.equals(AGGRTABLES) && currentPanel.getTab().getConditionState()
        .equals("NOAGGRS")) { //$NON-NLS-1$
      whatTypeCube = getTypeLoad();
      // if its hold with aggregations but has no aggr tables remove the
      // mapmeasures and storedaggr options
      if (whatTypeCube == DETAILAGGR || whatTypeCube == STARMLSAGGR || whatTypeCube == STARAGGR) {

        // remove(Object) drops the matching entry and does nothing if it is already gone, so
        // repeated calls leave the list unchanged.
        currentTypeList.remove(storedAggrAction);
        currentTypeList.remove(mapMeasuresAction);
        noAggrsSelected = true;
      }
    }
    // check to see if the user selected general aggregate files
    // now we need to make sure that we have mapmeasures and storedaggregations
    // action
    else if (nameOfPanel.equals(AGGRTABLES) && noAggrsSelected
        && currentPanel.getTab().getConditionState()
        .equals("NOTNWAY")) { //$NON-NLS-1$
      // Reached only after an earlier NOAGGRS choice; a NOTNWAY condition puts back whichever of
      // the two actions is missing.
      whatTypeCube = getTypeLoad();
      if (whatTypeCube == DETAILAGGR) {

        if (!currentTypeList.contains(this.mapMeasuresAction)) {
          // The contains checks keep a second copy from being added.
          currentTypeList.add(5, this.mapMeasuresAction);
        }
        if (!currentTypeList.contains(this.storedAggrAction)) {
          currentTypeList.add(6, this.storedAggrAction);
        }
      } else if (whatTypeCube == STARMLSAGGR || whatTypeCube == STARAGGR) {

        if (!currentTypeList.contains(this.mapMeasuresAction))
          currentTypeList.add(6, this.mapMeasuresAction);
        if (!currentTypeList.contains(this.storedAggrAction))
          currentTypeList.add(7, this.storedAggrAction);
      }

    }
    // else make sure if its hold whether the user came back and select
    // aggrtables get
    // store aggregation into the list
    else if (nameOfPanel.equals(USERAGGRS)) {

      whatTypeCube = getTypeLoad();
      if (whatTypeCube == DETAILAGGR || whatTypeCube == STARMLSAGGR || whatTypeCube == STARAGGR) {
        // The tables are read fresh from the cube; a non-empty list restores the two actions, and
        // an empty one removes them as in the NOAGGRS case.
        AggregationSet aggregationSet = olapCube.getAggregationSet();
        try{
        OLAPList aggregationTables = aggregationSet.getTables();
        if (aggregationTables != null && !aggregationTables.isEmpty()) {
          if (whatTypeCube == DETAILAGGR) {

            if (!currentTypeList.contains(this.mapMeasuresAction)) {
             
              currentTypeList.add(5, this.mapMeasuresAction);

            }
            if (!currentTypeList.contains(this.storedAggrAction)) {
              
              currentTypeList.add(6, this.storedAggrAction);
            }
          } else if (whatTypeCube == STARMLSAGGR || whatTypeCube == STARAGGR) {

            if (!currentTypeList.contains(this.mapMeasuresAction))
              currentTypeList.add(6, this.mapMeasuresAction);
            if (!currentTypeList.contains(this.storedAggrAction))
              currentTypeList.add(7, this.storedAggrAction);
          }
        } else {
          currentTypeList.remove(storedAggrAction);
          currentTypeList.remove(mapMeasuresAction);
          noAggrsSelected = true;
        }
        } catch (OLAPException e) {
          ExceptionHandler.handleException(e);
        }
      }

    }
    // go back to map stored aggregations
    // make sure the mapMeasures and storedAggregations appear
    // back in the list
    else if (nameOfPanel.equals(MEASUREMAP) || nameOfPanel.equals(RUSERAGGS)) {
      // Uses whatTypeCube as last computed, here by NextDropDownArrowListener just before the
      // call, and restores the actions without checking for tables.
      if (whatTypeCube == DETAILAGGR) {
        if (!currentTypeList.contains(this.mapMeasuresAction)) {
          currentTypeList.add(5, this.mapMeasuresAction);
        }
        if (!currentTypeList.contains(this.storedAggrAction)) {
          currentTypeList.add(6, this.storedAggrAction);
        }
      } else if (whatTypeCube == STARMLSAGGR || whatTypeCube == STARAGGR) {

        if (!currentTypeList.contains(this.mapMeasuresAction))
          currentTypeList.add(6, this.mapMeasuresAction);
        if (!currentTypeList.contains(this.storedAggrAction))
          currentTypeList.add(7, this.storedAggrAction);
      }

    }

  }

  /**
   * Calls disableCube or enableCube by cube name on every logical server hosting the cube, and
   * returns true when the loop finished for all of them; an empty server list gives 0 == 0 and
   * also returns true. Any OLAPException stops the loop, shows the run-code session's log in a
   * details dialog that can be saved, and returns false.
   */
  private boolean disableEnableCube(int enableOrDisable) {
    boolean didItWork = false;

    try {
      Workspace workspace = Workspace.getWorkspace();
      workspace.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
      List listOfServers = ModelUtilities.getServersForCube(olapCube);

      String name = olapCube.getName();
      int count = 0;

      int numServers = listOfServers.size();
      if (listOfServers != null && listOfServers.size() > 0) {
        for (int i = 0; i < numServers; i++) {
          OlapServer olapServer = null;
          // This local server shadows the WsAppServer field, which is the one the catch block
          // reads the log from.
          LogicalServer server = (LogicalServer) listOfServers.get(i);
          olapServer = new OlapServer(server);
          if (enableOrDisable == this.DISABLE)
            olapServer.disableCube(name);
          else
            olapServer.enableCube(name);
          count++;
        }
      }

      if (count == numServers)
        didItWork = true;

      return didItWork;

    } catch (OLAPException error) {

      WsLogPropertyTab logPropertyTab = new WsLogPropertyTab(1);
      try {
        LogListHolder logData = server.getLog();
        logPropertyTab.appendText(logData);
        logPropertyTab.scrollToTop();
        SavePanel panel = new SavePanel(logPropertyTab);
        panel.setPreferredSize(new Dimension(400, 350));
        panel.setSaveActionListener(new SaveSasLogActionListener(logData));
        MessageUtil.displayDetailsMessage(error.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE, panel);
      } catch (WsAppServerFailException e3) {
        ExceptionHandler.handleException(e3);
      }

    }
    return false;
  }

  /**
   * Releases what the finished save no longer needs: the object store is disposed and removed from
   * the wizard data, then the run-code session is terminated if one was opened. It runs only from
   * runCode's finally block once the save has completed.
   */
  private void cleanup() {

    MdObjectStore objectStore = (MdObjectStore) this.getWizardData("OBJECTSTORE");

    if (objectStore != null) {
      try {
        objectStore.dispose();
      } catch (RemoteException e) {
        // objectStore is going out of existence, no need to handle
        // exception
      } // catch
    }

    objectStore = null;
    this.addWizardData("OBJECTSTORE", null);

    // termiate the cube designer workspace
    if (server != null) {
      wsRunCode.term();
    }

    server = null;
  }

  /**
   * Runnable executed by OpRequestUI in runCode; it writes the cube's metadata and then records
   * the cube's paths, schema and folder as defaults. returnValue starts true and takes
   * ExceptionHandler's result on failure, and runCode uses it to decide whether the cube may be
   * created.
   */
  class UpdateMetadata implements Runnable {

    OLAPCube   cubeModel;

    public boolean returnValue = true;

    public UpdateMetadata(OLAPCube cubeModel) {

      this.cubeModel = cubeModel;
    }

    /**
     * Moves the cube's path to the front of the remembered list; removing it first avoids a
     * duplicate. Example: [A, B, C] with B becomes [B, A, C].
     */
    private void updateCubePaths() throws OLAPException {
      Vector cubePaths = VisualUtilities.getCubePaths();
      String cubePath = this.cubeModel.getPath();
      cubePaths.remove(cubePath);
      cubePaths.add(0, cubePath);

      VisualUtilities.setCubePaths();
    }

    /**
     * Makes the same front-of-list move for the work path taken from the wizard data; a blank work
     * path leaves the order alone, and nothing is saved when the wizard data has no WORKPATHS.
     */
    private void updateWorkPaths() throws OLAPException {
      Vector workPaths = (Vector) CubeDesigner.this.getWizardData("WORKPATHS"); //$NON-NLS-1$

      if (workPaths != null) {
        String workPath = this.cubeModel.getWorkPath();
        if (!ModelUtilities.isBlank(workPath)) {
          workPaths.remove(workPath);
          workPaths.add(0, workPath);
        }
        VisualUtilities.setWorkPaths(workPaths);
      }
    }

    /**
     * The data and index path lists are saved as the wizard data holds them, without reordering,
     * and are skipped when absent.
     */
    private void updateGlobalDataPaths() {
      Vector paths = (Vector) CubeDesigner.this.getWizardData("GLOBALDATAPATHS"); //$NON-NLS-1$

      if (paths != null)
        VisualUtilities.setGlobalDataPaths(paths);

    }

    private void updateAggregationDataPaths() {
      Vector paths = (Vector) CubeDesigner.this.getWizardData("AGGREGATIONDATAPATHS"); //$NON-NLS-1$

      if (paths != null)
        VisualUtilities.setAggregationDataPaths(paths);
    }

    private void updateGlobalIndexPaths() {
      Vector paths = (Vector) CubeDesigner.this.getWizardData("GLOBALINDEXPATHS"); //$NON-NLS-1$

      if (paths != null)
        VisualUtilities.setGlobalIndexPaths(paths);
    }

    private void updateAggregationIndexPaths() {
      Vector paths = (Vector) CubeDesigner.this.getWizardData("AGGREGATIONINDEXPATHS"); //$NON-NLS-1$

      if (paths != null)
        VisualUtilities.setAggregationIndexPaths(paths);
    }

    private void updateDataPaths() {
      updateGlobalDataPaths();
      updateAggregationDataPaths();

    }

    private void updateIndexPaths() {
      updateGlobalIndexPaths();
      updateAggregationIndexPaths();

    }

    private void updateDefaultPaths() throws OLAPException {
      updateCubePaths();
      updateWorkPaths();
      updateDataPaths();
      updateIndexPaths();
    }

    private void updateDefaultOLAPSchema() throws OLAPException {

      ModelUtilities.setDefaultOLAPSchema(this.cubeModel.getAssociatedOLAPSchema());
    }

    private void updateDefaultFolder() throws OLAPException {

      ModelUtilities.setDefaultFolder(this.cubeModel.getFolder());

    }

    /**
     * Paths come first, then the schema, then the folder; an OLAPException from any step skips the
     * rest.
     */
    private void updateDefaults() throws OLAPException {
      updateDefaultPaths();
      updateDefaultOLAPSchema();
      updateDefaultFolder();

    }

    public void run() {
      try {

        // If the metadata write fails, updateDefaults is skipped, so defaults change only after a
        // successful write.
        cubeModel.updateMetadata();
        updateDefaults();

      } catch (OLAPException OLAPError) {
        // If an error occurs, display an error message to the user
        // and log error
        returnValue = ExceptionHandler.handleException(OLAPError);
      }

    }

    public boolean getReturnValue() {
      return returnValue;
    }
  }

  /**
   * The <CODE>cWizardButtonsPaneLayout</CODE> implements the layout of the buttons on the Wizard dialog.
   */
  protected class cWizardButtonsPaneLayout implements LayoutManager {

    /**
     * Classic-style gaps: small between Next and Back, large elsewhere, plus the total gap width
     * that preferredLayoutSize adds to the button widths.
     */
    protected static final int  cxSmallButtonGap = 7;

    protected static final int  cxLargeButtonGap = 20;

    protected static final int  cxTotalButtonGap = 67;

    // This set of constants is used when CSS styling is enabled
    private static final int wTinyButtonGap = 1;
    private static final int wLargeButtonGap = 12;
    private static final int wSmallButtonGap = 5;

    /**
     * No bookkeeping is needed, because layoutContainer positions the dialog's button fields
     * directly.
     */
    public void addLayoutComponent(String name, Component c) {
    }

    public void removeLayoutComponent(Component c) {
    }

    /**
     * Width is the widest button times the button count plus the total gap, and height is the
     * tallest button, both plus the container insets. Example with 80x25 buttons and no insets:
     * classic gives 6*80+67 = 547; new style gives 6*80+30 = 510, or 5*80+18 = 418 when the wizard
     * cannot finish early.
     */
    public Dimension preferredLayoutSize(Container c) {
      // wizard without Finish button needs one button less
      int wTotalButtonGap = CubeDesigner.cWizardButtonsPaneLayout.cxTotalButtonGap;
      int nButtons = 6;
      if (isUsingNewStyle()) {
        if (!canFinishEarly()) {
          --nButtons;
          wTotalButtonGap = 3 * wSmallButtonGap + 3 * wTinyButtonGap; // 18
        } else {
          wTotalButtonGap = 30;
        }
      }

      Dimension dimButton = getPreferredButtonSize();

      Dimension dimLayout = new Dimension(dimButton.width * nButtons + wTotalButtonGap, dimButton.height);

      // Account for container borders
      Insets ins = c.getInsets();
      dimLayout.width += ins.left + ins.right;
      dimLayout.height += ins.top + ins.bottom;

      return dimLayout;
    }

    /**
     * The layout never asks for less than its preferred size.
     */
    public Dimension minimumLayoutSize(Container c) {
      return preferredLayoutSize(c);
    }

    /**
     * Every button gets the same size and the top inset as its y; x is measured from the panel
     * edges and mirrored for right-to-left orientation.
     */
    public void layoutContainer(Container c) {
      Insets ins = c.getInsets();
      boolean bLeftToRight = (CubeDesigner.this.getComponentOrientation()).isLeftToRight();

      // Set the size and location of each child
      int cxPanel = c.getWidth();

      // Calculate the width and position of each button
      Dimension dimButton = getPreferredButtonSize();
      int cxButton = dimButton.width;
      int cyButton = dimButton.height;

      // Position the (fixed width) buttons from either side of the panel
      if (!isUsingNewStyle()) {
        // Classic style puts Help at the leading edge, then Finish, Next, Back and Cancel from the
        // trailing edge inward. Example with width 600, 80-wide buttons, no insets, left to right:
        // Help 0, Finish 520, Next 420, Back 333, Cancel 233.
        int xBtn = bLeftToRight ? ins.left : cxPanel - ins.right - cxButton;
        m_btnHelp.setBounds(xBtn, ins.top, cxButton, cyButton); // Help

        // Layout the right hand buttons going inward
        xBtn = bLeftToRight ? cxPanel - ins.right - cxButton : ins.left;
        m_btnFinish.setBounds(xBtn, ins.top, cxButton, cyButton); // Finish
        xBtn += bLeftToRight ? -(cxButton + cxLargeButtonGap) : cxButton + cxLargeButtonGap;
        next.setBounds(xBtn, ins.top, cxButton, cyButton); // Next
        xBtn += bLeftToRight ? -(cxButton + cxSmallButtonGap) : cxButton + cxSmallButtonGap;
        m_btnBack.setBounds(xBtn, ins.top, cxButton, cyButton); // Back
        xBtn += bLeftToRight ? -(cxButton + cxLargeButtonGap) : cxButton + cxLargeButtonGap;
        m_btnCancel.setBounds(xBtn, ins.top, cxButton, cyButton); // Cancel
      } else {
        // If using new style, there are different amounts of space between
        // the buttons so layout more carefully here.
        int xBtn = bLeftToRight ? cxPanel - ins.right - cxButton : ins.left;
        // New style places every button from the trailing edge inward: Help, Cancel, Finish, Next,
        // Back. Example with width 600 and 80-wide buttons: Help 520, Cancel 435, Finish 343, Next
        // 251 and Back 170 when the wizard can finish early; otherwise Next takes 343, Finish's
        // position, and Back 262.
        m_btnHelp.setBounds(xBtn, ins.top, cxButton, cyButton);

        // Layout the right hand buttons going inward
        xBtn += bLeftToRight ? -(cxButton + wSmallButtonGap) : cxButton + wSmallButtonGap;
        m_btnCancel.setBounds(xBtn, ins.top, cxButton, cyButton); // Cancel

        xBtn += bLeftToRight ? -(cxButton + wLargeButtonGap) : cxButton + wLargeButtonGap;
        m_btnFinish.setBounds(xBtn, ins.top, cxButton, cyButton); // Finish
        // only need to add a gap here if Finish is enabled
        if (canFinishEarly()) {
          xBtn += bLeftToRight ? -(cxButton + wLargeButtonGap) : cxButton + wLargeButtonGap;
        }

        next.setBounds(xBtn, ins.top, cxButton, cyButton); // Next

        xBtn += bLeftToRight ? -(cxButton + wTinyButtonGap) : cxButton + wTinyButtonGap;
        m_btnBack.setBounds(xBtn, ins.top, cxButton, cyButton); // Back
        xBtn += bLeftToRight ? -(cxButton + wLargeButtonGap) : cxButton + wTinyButtonGap;
      }
    }

    /**
     * Takes the largest width and height over the five buttons so all share one size; next is
     * measured as the whole combo button, arrow included.
     */
    protected Dimension getPreferredButtonSize() {
      cMaxDimension dim = new cMaxDimension(0, 0);
      dim.max(m_btnHelp.getPreferredSize());
      dim.max(next.getPreferredSize());
      dim.max(m_btnBack.getPreferredSize());
      dim.max(m_btnFinish.getPreferredSize());
      dim.max(m_btnCancel.getPreferredSize());

      return dim;
    }

    protected class cMaxDimension extends Dimension {

      private static final long serialVersionUID = 1L;

      public cMaxDimension(int Width, int Height) {
        super(Width, Height);
      }

      /**
       * Grows this dimension in place so it covers dim.
       */
      public void max(Dimension dim) {
        width = Math.max(width, dim.width);
        height = Math.max(height, dim.height);
      }
    }
  }

  /**
   * This action puts up the General Tab
   */
  protected class GeneralAction extends WsAbstractAction {
    private static final long serialVersionUID = 1L;

    public GeneralAction() {
      super(bundle, "CubeDesigner.General.action.label", 256);
    }

    /**
     * General and Input stay reachable whatever the cube state; enableDisableOptions enables them
     * without calling this check.
     */
    public boolean cubeIsOk() {
      // alway true to put up general tab
      return true;
    }

    /**
     * Every action navigates by handing itself to movePanel, which finds its position in
     * currentTypeList.
     */
    public void actionPerformed(ActionEvent e) {
      movePanel(this);
    }
  }

  /**
   * This action puts up the Input Tab
   */
  protected class InputAction extends WsAbstractAction {

    private static final long serialVersionUID = 1L;

    public InputAction() {
      super(bundle, "CubeDesigner.Input.action.label", 256);
    }

    public boolean cubeIsOk() {
      // always true to go to input tab
      return true;
    }

    public void actionPerformed(ActionEvent e) {
      movePanel(this);
    }
  }

  /**
   * This action puts up the dimension table panel
   */
  protected class DimTableAction extends WsAbstractAction {
    private static final long serialVersionUID = 1L;

    public DimTableAction() {
      super(bundle, "CubeDesigner.DimensionTables.label", 256);
    }

    /**
     * Reachable once a load table with a physical table is set; an OLAPException is reported and
     * counts as not reachable.
     */
    public boolean cubeIsOk() {

      try {
        LoadTable loadTable = tableSet.getLoadTable();
        if (loadTable == null || loadTable.getTable() == null)
          return false;
        return true;
      } catch (OLAPException oError) {
        ExceptionHandler.handleException(oError);
      }

      return false;
    }

    public void actionPerformed(ActionEvent e) {
      movePanel(this);
    }
  }

  /**
   * This action puts up the dimension panel
   */
  protected class DimensionAction extends WsAbstractAction {
    private static final long serialVersionUID = 1L;

    public DimensionAction() {
      super(bundle, "CubeDesigner.Dimension.action.label", 256);
    }

    /**
     * Same load-table rule as DimTableAction.
     */
    public boolean cubeIsOk() {

      try {
        LoadTable loadTable = tableSet.getLoadTable();
        if (loadTable == null || loadTable.getTable() == null)
          return false;
        return true;
      } catch (OLAPException oError) {
        ExceptionHandler.handleException(oError);
      }
      return false;
    }

    public void actionPerformed(ActionEvent e) {
      movePanel(this);
    }
  }

  /**
   * This action puts up the Measures Tab
   */
  protected class MeasuresAction extends WsAbstractAction {
    private static final long serialVersionUID = 1L;

    public MeasuresAction() {
      super(bundle, "CubeDesigner.Measures.action.label", 256);
    }

    /**
     * Needs at least one dimension from getAllCubeDimensions.
     */
    public boolean cubeIsOk() {

      try {
        List listOfDimensions = dimensionSet.getAllCubeDimensions();
        if (listOfDimensions.size() < 1)
          return false;
        return true;
      } catch (OLAPException oError) {
        ExceptionHandler.handleException(oError);
      }
      return false;
    }

    public void actionPerformed(ActionEvent e) {
      movePanel(this);
    }
  }

  /**
   * This action puts up the external aggregation tables panel
   */
  protected class ExternalTableAction extends WsAbstractAction {
    private static final long serialVersionUID = 1L;

    public ExternalTableAction() {
      super(bundle, "CubeDesigner.ExternalAggregationsTables.action.label", 256);
    }

    /**
     * Needs at least one measure in the measure set.
     */
    public boolean cubeIsOk() {
      try {
        List listOfMeasures = measureSet.getMeasures();

        if (listOfMeasures.size() < 1)
          return false;

        return true;
      } catch (OLAPException oError) {
        ExceptionHandler.handleException(oError);
      }

      return false;
    }

    public void actionPerformed(ActionEvent e) {
      movePanel(this);
    }
  }

  /**
   * This action puts up the stored Measures Tab
   */
  protected class StoredMeasuresAction extends WsAbstractAction {
    private static final long serialVersionUID = 1L;

    public StoredMeasuresAction() {
      super(bundle, "CubeDesigner.SelectStoredMeasures.action.label", 256);
    }

    /**
     * Unlike MeasuresAction, this counts getCubeDimensions rather than getAllCubeDimensions.
     */
    public boolean cubeIsOk() {
      try {
        List listOfDimensions = dimensionSet.getCubeDimensions();

        if (listOfDimensions.size() < 1)
          return false;

        return true;
      } catch (OLAPException oError) {
        ExceptionHandler.handleException(oError);
      }
      return false;
    }

    public void actionPerformed(ActionEvent e) {
      movePanel(this);
    }
  }

  /**
   * 
   * This action puts up the assign stored measures panel
   * 
   */

  protected class AssignMeasuresAction extends WsAbstractAction {
    private static final long serialVersionUID = 1L;

    public AssignMeasuresAction() {
      super(bundle, "CubeDesigner.AssignStoredMeasures.action.label", 256);
    }

    /**
     * Needs at least one measure in the measure set.
     */
    public boolean cubeIsOk() {
      try {
        List listOfStoredMeasures = measureSet.getMeasures(); 

        if (listOfStoredMeasures.size() < 1)
          return false;

        return true;
      } catch (OLAPException oError) {
        ExceptionHandler.handleException(oError);
      }
      return false;

    }

    public void actionPerformed(ActionEvent e) {
      movePanel(this);
    }
  }

  /**
   * 
   * This action puts up the derived measures panel
   * 
   */
  protected class DerivedMeasuresAction extends WsAbstractAction {
    private static final long serialVersionUID = 1L;

    public DerivedMeasuresAction() {
      super(bundle, "CubeDesigner.SelectDerivedMeasures.action.label", 256);
    }

    /**
     * Every measure needs its stored flag assigned, and each stored measure also needs a statistic
     * and a group name. Example: one measure with a null stored flag makes the page unreachable
     * even when all the others are complete.
     */
    public boolean cubeIsOk() {

      try {
        List listOfStoredMeasures = measureSet.getMeasures();

        if (listOfStoredMeasures.size() < 1)
          return false;

        int size = listOfStoredMeasures.size();
        for (int i = 0; i < size; i++) {
          OLAPMeasure measure = (OLAPMeasure) listOfStoredMeasures.get(i);
          Boolean isStored = measure.isStoredStatistic();
          if (isStored == null) {
            // unassigned stored measure
            return false;
          }
          // isStored is unboxed here, a point reached only after the null check above.
          if (isStored && (measure.getStatistic() == null || measure.getGroupName() == null)) {
            return false;
          }
        }
        return true;
      } catch (OLAPException oError) {
        ExceptionHandler.handleException(oError);
      }

      return false;
    }

    public void actionPerformed(ActionEvent e) {
      movePanel(this);
    }
  }

  /**
   * 
   * This action puts up the measure details panel
   * 
   */

  protected class MeasureDetailAction extends WsAbstractAction {
    private static final long serialVersionUID = 1L;

    public MeasureDetailAction() {
      super(bundle, "CubeDesigner.MeasureDetails.action.label", 256);
    }

    /**
     * Needs at least one measure in the measure set.
     */
    public boolean cubeIsOk() {

      try {
        List listOfStoredMeasures = measureSet.getMeasures() ;

        if (listOfStoredMeasures.size() < 1)
          return false;
       
        return true;
      } catch (OLAPException oError) {
        ExceptionHandler.handleException(oError);
      }
      return false;

    }

    public void actionPerformed(ActionEvent e) {
      movePanel(this);
    }
  }

  /**
   * Package-private rather than protected; updateNavigationButtons casts the shared field to this
   * type.
   */
  class MapMeasuresAction extends WsAbstractAction {
    private static final long serialVersionUID = 1L;

    public MapMeasuresAction() {
      super(bundle, "CubeDesigner.MapMeasures.action.label", 256);
    }

    /**
     * Needs at least one aggregation table.
     */
    public boolean cubeIsOk() {

      try {
        List listOfAggregationTables = aggregationSet.getTables();

        if (listOfAggregationTables.size() < 1)
          return false;

        return true;
      } catch (OLAPException oError) {
        ExceptionHandler.handleException(oError);
      }
      return false;
    }

    public void actionPerformed(ActionEvent e) {
      movePanel(this);
    }

  }

  class StoredAggrAction extends WsAbstractAction {
    private static final long serialVersionUID = 1L;

    public StoredAggrAction() {
      super(bundle, "CubeDesigner.StoredAggregations.action.label", 256);
    }

    /**
     * For HOLAP types the cube needs an aggregation table, and each stored measure needs a column
     * in the first table, getTables().get(0); mappings in other tables are not consulted. Example:
     * with two tables and a stored measure mapped only in the second, this returns false. FULLY
     * needs only one table, and other types pass.
     */
    public boolean cubeIsOk() {
      try {
        List listOfAggregationTables = aggregationSet.getTables();

        // if cube is HOLAP not should be valid if don't have aggregation files
        if ((whatTypeCube == STARAGGR || whatTypeCube == DETAILAGGR || whatTypeCube == STARMLSAGGR)
            && listOfAggregationTables.size() < 1)
          return false;

        if (whatTypeCube == STARAGGR || whatTypeCube == DETAILAGGR || whatTypeCube == STARMLSAGGR) {

          List listOfMeasures = measureSet.getMeasures();
          AggregationTable table = (AggregationTable) listOfAggregationTables.get(0);
          int size = listOfMeasures.size();
          for (int i = 0; i < size; i++) {
            OLAPMeasure measure = (OLAPMeasure) listOfMeasures.get(i);
            Boolean isStored = measure.isStoredStatistic();
            if (isStored == null) {
              // unassigned stored measure
              return false;
            }
            if (isStored && measure.getAggregateColumn(table) == null) {
              return false;
            }
          }
          return true;
        } else if (whatTypeCube == FULLY && listOfAggregationTables.size() < 1)
          return false;

        return true;
      } catch (OLAPException oError) {
        ExceptionHandler.handleException(oError);
      }
      return false;

    }

    public void actionPerformed(ActionEvent e) {
      movePanel(this);
    }

  }

  /**
   * This action puts up the Aggregation Tab
   */
  protected class AggregationAction extends WsAbstractAction {
    private static final long serialVersionUID = 1L;

    public AggregationAction() {
      super(bundle, "CubeDesigner.Aggregations.action.label", 256);
    }

    /**
     * Needs at least one measure in the measure set.
     */
    public boolean cubeIsOk() {
      try {
      
        List listOfMeasures = measureSet.getMeasures();
        if (listOfMeasures.size() < 1)
          return false;
        return true;
      } catch (OLAPException oError) {
        ExceptionHandler.handleException(oError);
      }

      return false;
    }

    public void actionPerformed(ActionEvent e) {
      movePanel(this);
    }
  }

  /**
   * This action puts up the Internal Aggregation Tab
   */
  protected class InternalAggregationAction extends WsAbstractAction {
    private static final long serialVersionUID = 1L;

    public InternalAggregationAction() {
      super(bundle, "CubeDesigner.InternalAggregations.action.label", 256);
    }

    /**
     * Needs at least one measure in the measure set.
     */
    public boolean cubeIsOk() {
      try {
        List listOfMeasures = measureSet.getMeasures();
        if (listOfMeasures.size() < 1)
          return false;
        return true;
      } catch (OLAPException oError) {
        ExceptionHandler.handleException(oError);
      }
      return false;
    }

    public void actionPerformed(ActionEvent e) {
      movePanel(this);
    }
  }

  /** MLSACtion * */
  protected class MLSCaptionAction extends WsAbstractAction {
    private static final long serialVersionUID = 1L;

    public MLSCaptionAction() {
      super(bundle, "CubeDesigner.MLSCaption.action.label", 256);
    }

    /**
     * The caption page is reachable at any time.
     */
    public boolean cubeIsOk() {
      return true;
    }

    public void actionPerformed(ActionEvent e) {
      movePanel(this);
    }
  }

  /**
   * This action puts up the Summary Tab
   */
  protected class SummaryAction extends WsAbstractAction {
    private static final long serialVersionUID = 1L;

    public SummaryAction() {
      super(bundle, "CubeDesigner.Summary.action.label", 256);
    }

    /**
     * Needs at least one measure in the measure set.
     */
    public boolean cubeIsOk() {
      try {
        List listOfMeasures = measureSet.getMeasures();
        if (listOfMeasures.size() < 1)
          return false;
        return true;
      } catch (OLAPException oError) {
        ExceptionHandler.handleException(oError);
      }
      return false;
    }

    public void actionPerformed(ActionEvent e) {
      movePanel(this);
    }
  }

  /**
   * This class provides a custom combo button that overrides the created options button to give it our own icon
   */
  protected class NewComboButton extends ComboButton {
    private static final long serialVersionUID = 1L;

    public NewComboButton(Action actDefault, ArrayList alOptionActions) {
      super(actDefault, alOptionActions);
    }

    /**
     * Overrides the comboButton's createOptionsButton, so that the options menu is only shown when the current panel
     * is valid
     */
    protected JButton createOptionsButton(MouseListener lsnrMouse) {

      // The arrow button uses the bundle's arrow icon with a one-pixel margin and keeps the mouse
      // listener passed in by ComboButton.
      JButton btnOptions = new JButton(bundle.getImageIcon("Common.ComboButton.Icon.Arrow.image"));
      btnOptions.setMargin(new Insets(1, 1, 1, 1));
      btnOptions.setBorder(new CompoundBorder(new cButtonBorder(this, false), new BasicBorders.MarginBorder()));

      btnOptions.addMouseListener(lsnrMouse);
      // The menu opens only when okNext is true, so a failed validation from the drop-down
      // listener leaves it closed.
      btnOptions.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent event) {

          if (okNext)
            displayMenu();
        }
      });

      return btnOptions;
    }

  }
}
