/*
 * Lets the user edit a bulk permission table stored as a physical table. Construction first reads
 * which cube or OLAP schema the table is linked to, then builds a reload group, an editable grid
 * of the table's rows, and Run, Export Code and Remove buttons. Reload submits code from
 * GenerateCode.getExportCode for the linked cube or schema. Run submits code from
 * GenerateCode.getImportCode for the table and reports the result of the ErrorProcessing macro
 * variable. When no server is available, or connecting fails, handleNoServer offers the generated
 * code in an export dialog instead; after Run or Reload the grid is refreshed with moveDataToView.
 */
package com.ralnoro.olapadmin.batchsec.visuals;

import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.Cube;
import com.ralnoro.metadata.remote.CustomAssociation;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.OLAPSchema;
import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.metadata.remote.SASLibrary;
import com.ralnoro.olapadmin.batchsec.model.GenerateCode;
import com.ralnoro.olapadmin.designer.model.ModelUtilities;
import com.ralnoro.olapadmin.utilities.ExceptionHandler;
import com.ralnoro.olapadmin.utilities.ExportCodeDialog;
import com.ralnoro.olapadmin.utilities.Utilities;
import com.ralnoro.olapadmin.utilities.WsRunCode;
import com.ralnoro.wadmin.viewdata2.DataManager;
import com.ralnoro.wadmin.viewdata2.ViewDataModel;
import com.ralnoro.wadmin.viewdata2.ViewDataTable;
import com.ralnoro.wadmin.viewdata2.impl.PhysicalTableEditFactory;
import com.ralnoro.wadmin.viewdata2.impl.PhysicalTablePanel;
import com.ralnoro.workspace.LibraryUtil;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAppServer;
import com.ralnoro.workspace.WsAppServerFailException;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.rmi.RemoteException;
import java.sql.SQLException;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.border.TitledBorder;

public class ModifyBulkPermissions extends WAPropertyTab
{
  private static final long serialVersionUID = 1L;
  protected static WAdminResource bundle = new WAdminResource(ModifyBulkPermissions.class);

  private PhysicalTable table;
  /**
   * True only when the first associated object is a Cube; an OLAPSchema leaves it false and sets
   * schemaObject instead.
   */
  private boolean loadFromCube = false;
  /**
   * Name of the linked cube or schema. It stays null when the table has no custom association or
   * the association has no objects, and a blank value disables the Reload button.
   */
  private String nameOfLoadObject;
  private JButton reloadButton;
  private JButton runButton;
  private JButton removeButton;
  private JButton exportCode;
  /**
   * Editable grid of the table's rows. It is created in _layoutWidgets, so it is null until the
   * constructor has finished.
   */
  protected PhysicalTablePanelEdit permission;
  /**
   * initialize sets at most one of cubeObject and schemaObject; ReloadListener tests cubeObject to
   * choose between the cube and schema argument sets.
   */
  private Cube cubeObject;
  private OLAPSchema schemaObject;
  private SASLibrary library;
  private String tableName;
  private String libref;

  public ModifyBulkPermissions(PhysicalTable inTable) {
    this.table = inTable;
    setLayout(new GridBagLayout());
    // Order matters: _layoutWidgets reads loadFromCube, nameOfLoadObject, libref and tableName, so
    // running it before initialize would show no load source and null names.
    initialize();
    _layoutWidgets();
  }

  /**
   * Returns true for both save and load and moves no data. Grid edits are committed by onParentOK
   * or by the Run button instead.
   */
  public boolean doDataExchange(boolean save)
  {
    return true;
  }

  /**
   * Reads only the first custom association and, within it, only the first associated object; any
   * others are ignored. Example: objects [Cube Sales, OLAPSchema S] give loadFromCube true,
   * cubeObject Sales and nameOfLoadObject "Sales". On a remote or metadata error the message is
   * shown and the fields not yet reached stay unset.
   */
  protected void initialize() {
    try {
      AssociationList listOfCustomAssociations = table.getCustomAssociations();
      if (!(listOfCustomAssociations.isEmpty())) {
        CustomAssociation customAss = (CustomAssociation)listOfCustomAssociations.get(0);
        AssociationList assObjects = customAss.getAssociatedObjects();
        if (!(assObjects.isEmpty())) {
          CMetadata whichObject = (CMetadata)assObjects.get(0);
          if (whichObject instanceof Cube) {
            this.loadFromCube = true;
            this.cubeObject = ((Cube)whichObject);
          } else if (whichObject instanceof OLAPSchema) {
            this.schemaObject = ((OLAPSchema)whichObject);
          }
          // Set for any object type, so an object that is neither a Cube nor an OLAPSchema still
          // supplies a name while leaving both object fields null.
          this.nameOfLoadObject = whichObject.getName();
        }
      }
      this.tableName = this.table.getSASTableName();
      // libref and tableName feed the table label and the import code built by Run and Export
      // Code.
      this.library = LibraryUtil.getLibrary(this.table, null);
      this.libref = this.library.getLibref();
    }
    catch (RemoteException re)
    {
      Workspace.handleRemoteException(re);
    } catch (MdException me) {
      MessageUtil.displayMetadataExceptionMessage(me, "Accessing");
    }
  }

  public PhysicalTablePanelEdit getPermissionPanel()
  {
    return this.permission;
  }

  /**
   * Reloads the grid from the table; remote and metadata errors are shown to the user rather than
   * thrown.
   */
  public void moveDataToView()
  {
    try
    {
      this.permission.moveDataToView();
    } catch (RemoteException re) {
      Workspace.handleRemoteException(re);
    } catch (MdException me) {
      MessageUtil.displayMetadataExceptionMessage(me, "Accessing");
    }
  }

  /**
   * Builds three areas in the tab's grid bag: the reload group at row 0 spanning three rows, the
   * permission grid at row 3 taking all spare space, and at row 6 the run/export pair on the left
   * with Remove on the right.
   */
  private void _layoutWidgets()
  {
    TitledBorder titledBorder1 = new TitledBorder(bundle.getString("ModifyBulkPermissions.Reload.groupbox.title"));

    WAPanel reload = new WAPanel();
    reload.setLayout(new GridBagLayout());
    reload.setBorder(titledBorder1);
    JLabel label_loadFrom = new JLabel();

    this.reloadButton = new JButton();
    this.reloadButton.setName("reload");
    this.reloadButton.setToolTipText(bundle.getString("ModifyBulkPermissions.Reload.action.label.tip"));

    Utilities.setButtonTextAndMnemonic(this.reloadButton, bundle.getString("ModifyBulkPermissions.Reload.action.label"));
    this.reloadButton.addActionListener(new ModifyBulkPermissions.ReloadListener());

    // Without a load source the Reload button is disabled, so ReloadListener only runs when a cube
    // or schema name is known.
    if (ModelUtilities.isBlank(this.nameOfLoadObject)) {
      label_loadFrom.setText(bundle.getString("ModifyBulkPermissions.LoadFromNothing.txt"));
      reload.add(label_loadFrom, new GridBagConstraints(0, 0, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));

      this.reloadButton.setEnabled(false);
    } else {
      // The label wording follows loadFromCube alone, so any source that is not a cube gets the
      // OLAP schema label.
      if (this.loadFromCube) label_loadFrom.setText(bundle.getString("ModifyBulkPermissions.LoadFromCube.txt"));
      else {
        label_loadFrom.setText(bundle.getString("ModifyBulkPermissions.LoadFromOLAPSchema.txt"));
      }
      JLabel label_Name = new JLabel(this.nameOfLoadObject);
      reload.add(label_loadFrom, new GridBagConstraints(0, 0, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));

      reload.add(label_Name, new GridBagConstraints(1, 0, 1, 1, 1.0D, 1.0D, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));
    }

    JLabel table_label = new JLabel(bundle.getString("ModifyBulkPermissions.TableName.txt"));
    JLabel tableName_Label = new JLabel(this.libref + "." + this.tableName);

    reload.add(table_label, new GridBagConstraints(0, 1, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));

    reload.add(tableName_Label, new GridBagConstraints(1, 1, 1, 1, 1.0D, 1.0D, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));

    reload.add(this.reloadButton, new GridBagConstraints(3, 1, 1, 1, 0.0D, 0.0D, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));

    TitledBorder titledBorder2 = new TitledBorder(bundle.getString("ModifyBulkPermissions.BulkPermissionTable.groupbox.title"));
    // The grid opens the table in EDIT mode. Its factory supplies the ViewDataTable and
    // ViewDataModel that the listeners and onParentOK use.
    this.permission = new PhysicalTablePanelEdit(this.table, PhysicalTablePanel.Mode.EDIT);
    this.permission.setPreferredSize(new Dimension(500, 500));
    this.permission.setLayout(new GridBagLayout());
    this.permission.setBorder(titledBorder2);

    this.runButton = new JButton();
    this.runButton.setName("runPermission");
    this.runButton.setToolTipText(bundle.getString("ModifyBulkPermissions.Run.action.label.tip"));
    this.runButton.addActionListener(new ModifyBulkPermissions.RunListener());
    Utilities.setButtonTextAndMnemonic(this.runButton, bundle.getString("ModifyBulkPermissions.Run.action.label.txt"));

    this.exportCode = new JButton();
    this.exportCode.setName("exportcodePermission");
    this.exportCode.setToolTipText(bundle.getString("ModifyBulkPermissions.ExportCode.action.label.tip"));
    this.exportCode.addActionListener(new ModifyBulkPermissions.ExportCodeListener());
    Utilities.setButtonTextAndMnemonic(this.exportCode, bundle.getString("ModifyBulkPermissions.ExportCode.action.label.txt"));

    this.removeButton = new JButton();
    this.removeButton.setName("removePermission");
    this.removeButton.setToolTipText(bundle.getString("ModifyBulkPermissions.Remove.action.label.tip"));
    this.removeButton.addActionListener(new ModifyBulkPermissions.RemoveListener());

    Utilities.setButtonTextAndMnemonic(this.removeButton, bundle.getString("ModifyBulkPermissions.Remove.action.label"));

    WAPanel runExport = new WAPanel();
    runExport.setLayout(new GridBagLayout());
    runExport.add(this.runButton, new GridBagConstraints(0, 0, 1, 1, 1.0D, 1.0D, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 5), 0, 0));

    runExport.add(this.exportCode, new GridBagConstraints(1, 0, 1, 1, 1.0D, 1.0D, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 20, 0, 5), 0, 0));

    WAPanel buttonPanel = new WAPanel();
    buttonPanel.setLayout(new GridBagLayout());
    buttonPanel.add(this.removeButton, new GridBagConstraints(0, 0, 1, 1, 1.0D, 1.0D, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 5), 0, 0));

    add(reload, new GridBagConstraints(0, 0, 3, 3, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));

    add(this.permission, new GridBagConstraints(0, 3, 3, 3, 1.0D, 1.0D, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(5, 5, 0, 5), 0, 0));

    add(runExport, new GridBagConstraints(0, 6, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));

    add(buttonPanel, new GridBagConstraints(2, 6, 1, 1, 0.0D, 0.0D, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
  }

  /**
   * Commits any row still being edited so that its value is kept when the dialog closes; this is
   * skipped if the grid has no default table.
   */
  public void onParentOK()
  {
    ViewDataTable table = this.permission.getFactory().getDefaultTable();
    if (table != null) {
      table.commitEditRow();
    }
  }

  /**
   * Marks rows for removal by toggling a flag in the model's last column for each selected row; no
   * row is deleted here.
   */
  private class RemoveListener
    implements ActionListener
  {
    private RemoveListener()
    {
    }

    public void actionPerformed(ActionEvent e) {
      PhysicalTableEditFactory factory = (PhysicalTableEditFactory)ModifyBulkPermissions.this.permission.getFactory();
      ViewDataTable table = factory.getDefaultTable();

      ViewDataModel model = factory.getDefaultModel();

      // Rows are derived from the selected cells, so selecting any cell in a row marks the whole
      // row.
      int[] rowsSelected = table.getSelectedRowsFromSelectedCells();

      int howManySelected = rowsSelected.length;
      // With nothing selected, an information message is shown and no value changes.
      if (howManySelected < 1) {
        String message = ModifyBulkPermissions.bundle.getString("ModifyBulkPermissions.Remove.NothingSelected.txt");
        String title = Utilities.getMessageWindowTitle();
        MessageUtil.displayMessage(message, title, JOptionPane.INFORMATION_MESSAGE, JOptionPane.DEFAULT_OPTION);
      } else {
        // The last column holds the remove flag; toggle it between "Y" and "N"
        int whereRemove = model.getColumnCount();
        // Example: a model with 5 columns gives removeColumn 4.
        int removeColumn = whereRemove - 1;

        DataManager manager = model.getDataManager();
        // A selected row at or beyond the number of rows loaded so far ends the loop, because i is
        // set to howManySelected. Example: selection [1, 3, 7] with maxRowCount 5 toggles rows 1
        // and 3, then stops at 7; any entry after it in the array is skipped too.
        int maxRowCount = manager.getMaxRowCountYet();
        for (int i = 0; i < howManySelected; ++i) {
          int row = rowsSelected[i];
          if (row >= maxRowCount) {
            i = howManySelected;
          }
          else
          {
            String currentValue = (String)model.getValueAt(row, removeColumn);
            // Y or y becomes N; any other value, such as N, becomes Y.
            if (!(currentValue.equalsIgnoreCase("Y")))
              model.setValueAt("Y", row, removeColumn);
            else
              model.setValueAt("N", row, removeColumn);
          }
        }
      }
      return;
    }
  }

  private class RunListener implements ActionListener {
    private RunListener() {
    }
    public void actionPerformed(ActionEvent e) {
      try {
        ViewDataTable table = ModifyBulkPermissions.this.permission.getFactory().getDefaultTable();
        if (table != null) {
          // Commits an unfinished cell edit first, so that the edit is not left out of the data
          // the import code is built from.
          table.commitEditRow();
        }
        ModifyBulkPermissions.this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

        ModifyBulkPermissions.this.permission.clearAllEdit();
        WsAppServer server = WsRunCode.getServer();

        if (server == null) {
          // Without a server, the code is built with the last flag false and is only offered for
          // export.
          StringBuffer code = GenerateCode.getImportCode(ModifyBulkPermissions.this.library, ModifyBulkPermissions.this.tableName, getClass(), false);
          ModifyBulkPermissions.this.handleNoServer(code);
        } else {
          StringBuffer code = GenerateCode.getImportCode(ModifyBulkPermissions.this.library, ModifyBulkPermissions.this.tableName, getClass(), true);
          WsRunCode runCode = new WsRunCode(server);
          // A submit error on connecting also falls back to the export offer, but that offer then
          // gets the code built with the flag true.
          if (runCode.hasSubmitError)
            ModifyBulkPermissions.this.handleNoServer(code);
          else {
            runCode.showLogMessagesInDetails(true);
            String windowTitle = ModifyBulkPermissions.bundle.getString("NewPermTableWizard.RegisterProgress.window.title");
            String progressText = ModifyBulkPermissions.bundle.getString("NewPermTableWizard.RegisterProgress.txt");

            boolean submitError = runCode.executeCode(code, progressText, windowTitle);

            // Read after the run. "0" shows the success message and "1" shows the
            // processing-errors message. Any other value, null, or a submit error from executeCode
            // shows nothing.
            String processingProblems = server.getMacroVariableValue("ErrorProcessing");

            if ((!(submitError)) && (processingProblems != null)) {
              if (processingProblems.equals("0")) {
                Utilities.displayNonCriticalMessage(ModifyBulkPermissions.bundle.getString("ManagePermissionTab.Apply.RanSuccessful.txt"));
              }
              else if (processingProblems.equals("1"))
                Utilities.displayNonCriticalMessage(ModifyBulkPermissions.bundle.getString("ModifyBulkPermissions.Apply.ProcessingErrors.txt"));
            }
          }
        }
        // Reached on every path that throws no exception, including the no-server path, so the
        // grid reloads and the wait cursor is reset.
        ModifyBulkPermissions.this.permission.moveDataToView();
        ModifyBulkPermissions.this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
      } catch (SQLException exception) {
        ExceptionHandler.handleException(exception);
        ModifyBulkPermissions.this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
      } catch (WsAppServerFailException exception) {
        ExceptionHandler.handleException(exception);
        ModifyBulkPermissions.this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
      } catch (RemoteException re) {
        Workspace.handleRemoteException(re);
        ModifyBulkPermissions.this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
      } catch (MdException me) {
        MessageUtil.displayMetadataExceptionMessage(me, "Accessing");
        ModifyBulkPermissions.this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
      }
    }
  }

  private class ReloadListener implements ActionListener {
    private ReloadListener() {
    }
    public void actionPerformed(ActionEvent event) {
      int option = MessageUtil.displayMessage(ModifyBulkPermissions.bundle.getString("ModifyBulkPermissions.Reload.action.warning.txt"), JOptionPane.INFORMATION_MESSAGE, JOptionPane.YES_NO_OPTION);
      try
      {
        // Any answer but yes does nothing. Edits are cleared only after the user confirms.
        if (option == JOptionPane.YES_OPTION) {
          ModifyBulkPermissions.this.permission.clearAllEdit();
          ModifyBulkPermissions.this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

          // The library and table name are read again from the metadata here, not taken from the
          // fields set by initialize.
          String tableName = ModifyBulkPermissions.this.table.getSASTableName();
          SASLibrary lib = LibraryUtil.getLibrary(ModifyBulkPermissions.this.table, null);
          String cubeName;
          String schemaName;
          // With a cube, the cube name and the name of its associated schema are passed. Otherwise
          // cubeName is null and nameOfLoadObject is passed as the schema. Example: cube Sales in
          // schema S gives (Sales, S); schema S alone gives (null, S).
          if (ModifyBulkPermissions.this.cubeObject != null) {
            cubeName = ModifyBulkPermissions.this.nameOfLoadObject;
            schemaName = ModifyBulkPermissions.this.cubeObject.getAssociatedOLAPSchema().getName();
          } else {
            cubeName = null;
            schemaName = ModifyBulkPermissions.this.nameOfLoadObject;
          }

          WsAppServer server = WsRunCode.getServer();

          if (server == null) {
            StringBuffer code = GenerateCode.getExportCode(lib, tableName, cubeName, schemaName, getClass(), false);
            ModifyBulkPermissions.this.handleNoServer(code);
          } else {
            // Unlike Run, the code is built after the connection check, so on a connection failure
            // the export offer gets the code built with the flag false.
            WsRunCode runCode = new WsRunCode(server);
            if (runCode.hasSubmitError)
            {
              StringBuffer code = GenerateCode.getExportCode(lib, tableName, cubeName, schemaName, getClass(), false);
              ModifyBulkPermissions.this.handleNoServer(code);
            } else {
              StringBuffer code = GenerateCode.getExportCode(lib, tableName, cubeName, schemaName, getClass(), true);
              runCode.showLogMessagesInDetails(true);
              String windowTitle = ModifyBulkPermissions.bundle.getString("ModifyBulkPermissions.ReloadProgress.window.title");
              String progressText = ModifyBulkPermissions.bundle.getString("ModifyBulkPermissions.ReloadProgress.txt");

              boolean submitError = runCode.executeCode(code, progressText, windowTitle);

              // Success is judged only by the submit result; no macro variable is checked after a
              // reload.
              if (!(submitError))
                Utilities.displayNonCriticalMessage(ModifyBulkPermissions.bundle.getString("ModifyBulkPermssionTables.ReloadCodeRanSuccessful.txt"));
            }
          }
          // Reached only after a yes answer; the grid then shows the table as it now stands.
          ModifyBulkPermissions.this.permission.moveDataToView();
          ModifyBulkPermissions.this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }
      } catch (RemoteException e) {
        Workspace.handleRemoteException(e);
        ModifyBulkPermissions.this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
      } catch (MdException e) {
        MessageUtil.displayMetadataExceptionMessage(e, "Accessing");
        ModifyBulkPermissions.this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
      }
    }
  }

  /**
   * Shared by Run and Reload when the server is missing or connecting fails. A yes answer opens
   * ExportCodeDialog with the code and no paths; any other answer discards the code.
   */
  private void handleNoServer(StringBuffer code) {
    String message = bundle.getString("ModifyBulkPermissions.ApplicationServer.down.txt");
    int optionSelected = MessageUtil.displayMessage(message, Utilities.getMessageWindowTitle(), JOptionPane.INFORMATION_MESSAGE, JOptionPane.YES_NO_OPTION);

    if (optionSelected == JOptionPane.YES_OPTION) {
      ExportCodeDialog dialog = new ExportCodeDialog(bundle.getString("Common.ExportCodePanel.instructions.txt"), code, null);

      dialog.show();
    }
  }

  private class ExportCodeListener implements ActionListener {
    private ExportCodeListener() {
    }
    public void actionPerformed(ActionEvent e) {
      // The same Vector is passed to the dialog and then saved, so any change the dialog makes to
      // it is stored by setBatchSecurityPaths.
      Vector paths = Utilities.getBatchSecurityPaths();
      Class thisClass = getClass();

      // Export Code always builds the code with the flag false, as the no-server paths of Run do.
      StringBuffer code = GenerateCode.getImportCode(ModifyBulkPermissions.this.library, ModifyBulkPermissions.this.tableName, thisClass, false);

      ExportCodeDialog dialog = new ExportCodeDialog(ModifyBulkPermissions.bundle.getString("Common.ExportCodePanel.Import.instructions.txt"), code, paths);

      dialog.show();

      Utilities.setBatchSecurityPaths(paths);
    }
  }

  /**
   * Runs updateMetadataAll on the given table and records in status whether it finished without a
   * remote or metadata error. status stays false until run completes successfully.
   */
  class UpdateMetadata implements Runnable {
    private PhysicalTable table;
    private boolean status;

    public UpdateMetadata(PhysicalTable metadata) { this.table = metadata; }

    public void run() {
      try {
        this.table.updateMetadataAll();
        this.status = true;
      } catch (RemoteException re) {
        this.status = false;
      } catch (MdException me) {
        this.status = false;
      }
    }

    public boolean getStatus()
    {
      return this.status;
    }
  }
}
