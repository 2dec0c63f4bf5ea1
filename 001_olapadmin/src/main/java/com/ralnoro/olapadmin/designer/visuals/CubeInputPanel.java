package com.ralnoro.olapadmin.designer.visuals;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.olapadmin.designer.model.DimensionSet;
import com.ralnoro.olapadmin.designer.model.LanguageSet;
import com.ralnoro.olapadmin.designer.model.LoadTable;
import com.ralnoro.olapadmin.designer.model.ModelUtilities;
import com.ralnoro.olapadmin.designer.model.OLAPCube;
import com.ralnoro.olapadmin.designer.model.OLAPDimension;
import com.ralnoro.olapadmin.designer.model.OLAPException;
import com.ralnoro.olapadmin.designer.model.OLAPHierarchy;
import com.ralnoro.olapadmin.designer.model.OLAPLevel;
import com.ralnoro.olapadmin.designer.model.OLAPList;
import com.ralnoro.olapadmin.designer.model.ReachThruTable;
import com.ralnoro.olapadmin.designer.model.TableSet;
import com.ralnoro.olapadmin.utilities.ExceptionHandler;
import com.ralnoro.olapadmin.utilities.Utilities;
import com.ralnoro.olapadmin.utilities.studio.DetailsMessage;
import com.ralnoro.olapadmin.utilities.studio.DrillTableChangeEvent;
import com.ralnoro.olapadmin.utilities.studio.DrillTableSelectionListener;
import com.ralnoro.olapadmin.utilities.studio.PhysicalTableSelector;
import com.ralnoro.services.ServiceException;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsDescriptionWizardTab;

import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JOptionPane;

public class CubeInputPanel extends WAPanel implements DrillTableSelectionListener
{
	private static final long serialVersionUID = 1L;

	/** String Resources */
	private static WAdminResource bundle = new WAdminResource(CubeInputPanel.class);

	/**
	 * <code>tree</code> - table selection component
	 * <code>cubeModel</code> - OLAP Cube model
	 * <code>physTable</code> - physical table selected
	 * <code>options</code> - options related to physical table
	 */
	private PhysicalTableSelector tree;
	private OLAPCube cubeModel;
	private PhysicalTable physTable;
	private String options;

	/**
	 * <code>tableSet</code> - Cube Model table set object
	 */
	private TableSet tableSet;

	/**
	 * <code>initialized</code> - state of initialization (first load/not)
	 */
	private boolean initialized = false;

	private boolean isStarSchema;

	private JCheckBox dtLangSupport;

	private LanguageSet languageSet;

	/**
	 * Constructor for the input panel
	 *
	 * @param inputOLAPCube - OLAPCube to use for initialization
	 */
	public CubeInputPanel(OLAPCube inputOLAPCube)
	{
		cubeModel = inputOLAPCube;
		setLayout(new GridBagLayout());

		tableSet = cubeModel.getTableSet();

		layoutWidgets();
	}

	/**
	 * This routine is used to validate the panel data.  Validating data at this point guarantees
	 * the underlying tree structure contains the correct data.
	 */
	@Override
	public boolean validateData()
	{
		// The selector must hold at least one table; with none the panel refuses to advance, with
		// wording that depends on whether the cube is on the star-schema path.
		List nodes = tree.getSelectedTables();

		// If nodes is null or contains zero entries, show an error message.
		if (nodes == null || nodes.size() < 1)
		{
			if (isStarSchema)
				MessageUtil.displayMessage(bundle.getString("CubeDesigner.InputPanel.NoFactTableError.txt"));
			else
				MessageUtil.displayMessage(bundle.getString("CubeDesigner.InputPanel.NoInputTableError.txt"));

			return false;
		}

		// Checked before any model change so a lost metadata connection leaves the cube untouched.
		if (!Utilities.isConnectedToMetadataServer(true)) { return false; }

		try
		{
			int option;
			physTable = tree.getSelectedTable();

			// setLoadTable stays true unless the user accepts a remap below, which already
			// installs the new load table and so must not do it again.
			LoadTable loadTable = tableSet.getLoadTable();
			boolean setLoadTable = true;
			// First selection: nothing to remap, the chosen table simply becomes the load table.
			if (loadTable == null && physTable != null)
			{
				tableSet.setLoadTable(physTable);
				loadTable = tableSet.getLoadTable();
			}
			else if (loadTable != null && !loadTable.equals(physTable))
			{
				// Map the current load table onto the newly selected physical table
				if (loadTable != null && cubeModel.hasStructure())
				{
					loadTable.mapTable(physTable);
				}

				if (physTable != null)
				{
					List cubeOptions = new ArrayList();
					boolean hasAdvancedOptions = false;
					LanguageSet languageSet = cubeModel.getLanguageSet();

					// Verify that existing model options are present and ask the user for overwrite permission
					DimensionSet dimensionSet = cubeModel.getDimensionSet();
					List listOfDimensions = dimensionSet.getCubeDimensions();
					List listOfDimensionTables = dimensionSet.getTables();
					String cubeOption = null;

					// Existing structure or options mean the switch can discard work, so the six
					// option values are collected in a fixed order for the message panel: code,
					// format search, char fill, numeric fill, languages, compact.
					if ((listOfDimensions != null && !listOfDimensions.isEmpty()) // dimensions
					|| (listOfDimensionTables != null && !listOfDimensionTables.isEmpty()) // level tables
					|| (!ModelUtilities.isBlank(cubeModel.getSASCode())) // user code
					|| (!ModelUtilities.isBlank(cubeModel.getFormatSearchOptions())) // format search expr
					|| (cubeModel.getEmptyChar() != null) // char fill
					|| (cubeModel.getEmptyNum() != null) // numeric fill
					|| (languageSet.getSelectedLocales().size() > 0) // selected locales
					|| (cubeModel.getCompact() != null)) // compact settings
					{
						cubeOption = cubeModel.getSASCode();
						cubeOptions.add(cubeOption);
						hasAdvancedOptions = !ModelUtilities.isBlank(cubeOption);

						cubeOption = cubeModel.getFormatSearchOptions();
						cubeOptions.add(cubeOption);
						hasAdvancedOptions = hasAdvancedOptions || !ModelUtilities.isBlank(cubeOption);

						cubeOption = cubeModel.getEmptyChar();
						cubeOptions.add(cubeOption);
						hasAdvancedOptions = hasAdvancedOptions || !ModelUtilities.isBlank(cubeOption);

						cubeOption = cubeModel.getEmptyNum();
						cubeOptions.add(cubeOption);
						hasAdvancedOptions = hasAdvancedOptions || !ModelUtilities.isBlank(cubeOption);

						// if any languages are selected, check off one option as having advanced options present
						if (cubeModel.getLanguageSet().getSelectedLocales().size() > 0)
						{
							// A placeholder keeps the languages slot non-null so the option counts
							// as present; null keeps the six positions aligned when no locale is
							// selected.
							cubeOptions.add("languages!");
							hasAdvancedOptions = true;
						}
						else
							cubeOptions.add(null);

						cubeOption = cubeModel.getCompact();
						cubeOptions.add(cubeOption);
						hasAdvancedOptions = hasAdvancedOptions || !ModelUtilities.isBlank(cubeOption);
					}

					boolean validStructure = true;
					// Read before any reset, because an invalid mapped structure later decides
					// between a full cube reset and an options-only reset.
					if (!loadTable.mapHasValidStructure())
					{
						validStructure = false;
					}

					PhysicalTable mappedTable = null;
					if (loadTable != null && cubeModel.hasStructure() )
					{
						mappedTable = loadTable.getMappedTable();
					}

					// Without a mapped table the map counts as perfect, so no structure message is
					// built for it.
					boolean perfectMap = true;
					if (mappedTable != null)
					{
						perfectMap = loadTable.isPerfectMap();
					}
					boolean hasMapChanged = loadTable.isMapChanged();

					if (mappedTable != null)
					{
						// A perfect, unchanged map needs no message.
						if (!perfectMap || hasMapChanged )
						{
							StringBuffer message = new StringBuffer();

							if (loadTable != null)
							{
								message.append(loadTable.getMappedMessage());
							}

							List messages = loadTable.getMappedTableStructureChanges();

							int messagesSize = messages.size();

							message.append(bundle.getString("CubeDesigner.General.InputChanged.Warning2.txt"));
							if (!hasAdvancedOptions && messagesSize > 0 ) // only show structure if exists
							{
								message.append(bundle.getString("CubeDesigner.InputPanel.MappedTableDetailsStructureOnly.txt"));
							}
							else if (hasAdvancedOptions && messagesSize > 0 )  // show mapped structure/options if they exist
							{
								message.append(bundle.getString("CubeDesigner.InputPanel.MappedTableDetails.txt"));
							}
							else if (hasAdvancedOptions && messagesSize < 1 )  // show mapped options if they exist
							{
								message.append(bundle.getString("CubeDesigner.InputPanel.MappedTableDetailsOptionsOnly.txt"));
							}

							CubeStructureMessagePanel messagePanel = new CubeStructureMessagePanel(messages, cubeModel, cubeOptions);

							// Option 0 is acceptance; anything else, including closing the dialog,
							// cancels validation and keeps the old table.
							option = 0;
							// Without structure changes or advanced options, show a plain message without details
							if ( !hasAdvancedOptions && messages.size() <= 0 )
							{
								option = MessageUtil.displayMessage(
										message.toString(),
										JOptionPane.WARNING_MESSAGE,
										JOptionPane.YES_NO_OPTION);
							}
							else
							{
								option = DetailsMessage.showDialog(message.toString(),
										bundle.getString("MapLoadTable.ChangeStructureMessage.title.txt"),
										JOptionPane.WARNING_MESSAGE,
										JOptionPane.YES_NO_OPTION,
										messagePanel);
							}


							if (option == JOptionPane.YES_OPTION)
							{
								// Initialize the mapping in the details panel only if the user accepted the changes
								messagePanel.saveToModel();

								// A structure that does not fit the new table wipes the whole cube
								// and its map; otherwise only the options are reset.
								if (!validStructure)
								{
									cubeModel.reset(); // new structure
									if (loadTable != null)
									{
										loadTable.clearMap();
									}
								}
								else
									cubeModel.resetOptions(); // new options

								tableSet.setLoadTable(physTable);
								setLoadTable = false;
								// The flag tells later wizard steps that the input table was
								// replaced.
								WAWizardDialog parent = ((WAWizardDialog)this.getTopLevelAncestor());
								parent.addWizardData("TABLECHANGED", "YES");
							}

							if (option != JOptionPane.YES_OPTION)
							{
								return false;
							}
						}
					}
					else if (hasAdvancedOptions && cubeModel.hasStructure() ) // Only Options showing
					{
						int n = 0;

						CubeStructureMessagePanel messagePanel = new CubeStructureMessagePanel(null, cubeModel, cubeOptions);

						n = MessageUtil.displayDetailsMessage(
								bundle.getString("CubeDesigner.InputPanel.MappedTableDetailsOptionsOnly.txt"),
								bundle.getString("MapLoadTable.ChangeStructureMessage.title.txt"),
								JOptionPane.WARNING_MESSAGE,
								JOptionPane.OK_CANCEL_OPTION,
								messagePanel);

						if (n == JOptionPane.OK_OPTION)
						{
							messagePanel.saveToModel();
							cubeModel.resetOptions(); // new options, without new Structure
						}
						else
							return false;
					}

					if (setLoadTable)
					{
						tableSet.setLoadTable(physTable);
					}

					// The old bindings are cleared whatever the user chose, so the remapping loop
					// below starts from scratch.
					if (loadTable != null)
					{
						loadTable.clearMap(); // removes table bindings with physical table
					}

					if (loadTable == null)
					{
						loadTable = tableSet.getLoadTable(); // refetch the table to process
					}

					mappedTable = null;

					// Remap the dimensions, hierarchies and levels to the new load table
					for (int dimNum=0; dimNum < listOfDimensions.size(); dimNum++)
					{
						OLAPDimension dim = (OLAPDimension) listOfDimensions.get(dimNum);
						dim.apply();

						OLAPList hierarchies = dim.getHierarchies();
						for (int hierNum=0; hierNum < hierarchies.size(); hierNum++) // check all children
						{
							OLAPHierarchy hier = (OLAPHierarchy) hierarchies.get(hierNum);
							hier.apply();
						}

						OLAPList levels = dim.getLevels();
						for (int levelNum=0; levelNum < levels.size(); levelNum++) // check all children
						{
							OLAPLevel level = (OLAPLevel) levels.get(levelNum);
							level.apply();
						}
					}
				}
			}
		}
		catch (OLAPException e)
		{
			return ExceptionHandler.handleException(e);
		}

		// Read after the remap so the options stored are those for the table now selected.
		options = tree.getOptions();

		// Update input table AND reach thru table
		try {
			LoadTable loadTable = tableSet.getLoadTable();
			loadTable.clearMap();
			cubeModel.setTableOptions(options);

			if (loadTable != null)
			{
				loadTable.setSASLibrary();
			}

			PhysicalTable drillPhysicalTable = tree.getSelectedDrillTable();

			ReachThruTable tempTable = tableSet.getReachThruTable();
			/* Delete reach thru in model. */
			if (tempTable != null  && drillPhysicalTable == null)
			{
				int choice = MessageUtil.displayMessage(
						bundle.formatString("CubeDesigner.Delete.Message.fmt.txt", tempTable.getTable().getName()),
						bundle.getString("CubeDesigner.DeleteReachthru.window.title"),
						JOptionPane.INFORMATION_MESSAGE, JOptionPane.YES_NO_OPTION);
				if (choice == JOptionPane.NO_OPTION) { return false; }
			}
			String reachTableOptions = null;
			if (drillPhysicalTable != null)
			{
				// verify language support
				if (dtLangSupport.isSelected())
				{
					List missingTables = tableSet.checkForLanguageTables(drillPhysicalTable);
					if  (!missingTables.isEmpty())
					{
						String message = bundle.getString("CubeDesigner.InputPanel.ReachThru.MissingLanguages.txt");
						MessageUtil.displayListMessage (message, missingTables,
								bundle.getString("CubeDesigner.InputPanel.ReachThruConfirm.window.title"),
								JOptionPane.WARNING_MESSAGE, JOptionPane.DEFAULT_OPTION);
						return false;
					}
					cubeModel.setDrillThruMemPref(drillPhysicalTable.getSASTableName());
				}
				else
				{
					cubeModel.setDrillThruMemPref(null);
				}

				reachTableOptions = tree.getDrillOptions();
				tableSet.setReachThruTable(drillPhysicalTable);

				tableSet.getReachThruTable().setTableOptions(reachTableOptions);
			}
			else
			{
				reachTableOptions = null;

				// Reach-thru Table
				ReachThruTable reachthruTable = tableSet.getReachThruTable();
				// Options are blanked before the reach-thru table is replaced with null.
				if (reachthruTable != null) reachthruTable.setTableOptions("");
				tableSet.setReachThruTable(drillPhysicalTable);
				cubeModel.setDrillThruMemPref(null); // unselect language reach thru tables
			}
		}
		catch(RemoteException remoteError)
		{
			return ExceptionHandler.handleException(remoteError);
		}
		catch(OLAPException e)
		{
			return ExceptionHandler.handleException(e);
		}
		catch (ServiceException e)
		{
			Workspace.handleServiceException(e);
		} catch (MdException e)
		{
			return ExceptionHandler.handleException(e);
		}

		// Cleared only after a full save so hasTreeDataChanged reports edits made since the last
		// successful validation.
		tree.dataChanged = false;
		return true;
	}

	/**
	 * This routine deals with moving data between the view and model.
	 *
	 * @param saveToModel if set to true, the view is being saved to the model.
	 *        otherwise, the model is being loaded into the view.
	 */
	public boolean doDataExchange(boolean saveToModel) throws MdException, RemoteException
	{
		// Only loading the view does work here; saving happens in validateData. The
		// non-short-circuit & still checks the connection when saving.
		if (!saveToModel & Utilities.isConnectedToMetadataServer(true)) { initializeView(); }
		return true;
	}

	/**
	 * This routine is called in doDataExchange to load view from model.
	 */
	protected void initializeView() throws MdException, RemoteException {
		try
		{
			isStarSchema = tableSet.isLoadStarSchema();

			WAWizardDialog parent = (WAWizardDialog) getTopLevelAncestor();

			// Label the tree and the instructions for star-schema or single-table input
			if (isStarSchema)
			{
				tree.setStarGenericLabel();
				((WsDescriptionWizardTab)getParent()).setDescription(bundle.getString("CubeDesigner.InputFactTable.instruct.txt"));
			}
			else
			{
				tree.setGenericLabel();
				((WsDescriptionWizardTab)getParent()).setDescription(bundle.getString("CubeDesigner.Input.instruct.txt"));
			}

			LoadTable table = tableSet.getLoadTable();
			PhysicalTable selectedTable = null;

			// now check to see if anything has changed.  This is only for cases where you step forward and backwards
			// through the wizard.
			String olapCubeReset = (String)parent.getWizardData("OLAPCUBE_RESET");

			// A reset flag set elsewhere in the wizard forces the table selection to clear; it is
			// consumed here so it acts only once.
			boolean isOlapCubeReset = (olapCubeReset != null && olapCubeReset.equals("TRUE")) ? true : false;
			parent.addWizardData("OLAPCUBE_RESET", "FALSE");  // reset so we don't attempt this again

			// Reselect the table that the user selected previously.
			selectedTable = tree.getSelectedTable();

			// On first load a saved load table seeds the selector; later visits keep what the user
			// picked unless the cube was reset or nothing is selected.
			if (table != null && !initialized)
			{
				// Populate the tree with the selected Table...
				tree.initializeSelectedTable(table.getTable());
				tree.setOptions(table.getTableOptions());
			}
			else if (selectedTable == null || isOlapCubeReset)
			{
				// Clear the table selection...
				tree.initializeSelectedTable(null);
				tree.setOptions(null);
			}

			languageSet = cubeModel.getLanguageSet();
			boolean isMLS = languageSet.isCubeMultipleLanguageSupported();
			// Without multi-language cube support the check box stays off and drill-table events
			// are ignored.
			if (!isMLS)
			{
				dtLangSupport.setEnabled(false);
				dtLangSupport.setSelected(false);
				tree.removeDrillTableSelectionListener(this);
			}
			else
			{
				// Removing first keeps the listener registered once across repeated visits.
				tree.removeDrillTableSelectionListener(this); // safety catch to avoid duplicate ADD.
				tree.addDrillTableSelectionListener(this);
			}

			// The tree is built and the saved reach-thru table restored only on the first visit,
			// under a wait cursor.
			if (!initialized)
			{
				this.setCursor( Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR) );
				initialized = true;

				// Build the tree...
				tree.populateStore();
				// Set check boxes
				dtLangSupport.setEnabled(false);

				ReachThruTable reachThruTable = tableSet.getReachThruTable();
				if (reachThruTable != null)
				{
					PhysicalTable physicalTable = reachThruTable.getTable();
					String tableOptions = reachThruTable.getTableOptions();
					if (!ModelUtilities.isBlank(tableOptions))
						tree.setDrillOptions(tableOptions);

					tree.initializeDrillTable(physicalTable);
					if (isMLS)
					{
						dtLangSupport.setEnabled(true);
						boolean isMLSDT = languageSet.isCubeMLSDrillThruSupported();
						dtLangSupport.setSelected(isMLSDT);
					}
				}

				tree.moveDataToView();
				tree.setMapTableButton(false);

				this.setCursor( Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR) );
			}
			else
			{
				// On later visits the check box returns only when a drill table is still selected.
				if (initialized && isMLS && (tree.getSelectedDrillTable() != null))
				{
					dtLangSupport.setEnabled(true);
				}
			}
		}
		catch (OLAPException OLAPError)
		{
			ExceptionHandler.handleException(OLAPError);
		}
	}

	/**
	 * layoutWidgets: Subroutine for constructor, This routine lays out the appropriate components
	 *  taking into account the state within the Cube Dialog
	 *
	 */
	protected void layoutWidgets()
	{
		List tables = new ArrayList();

		// An existing cube preloads its table options and opens the selector in the mode for a
		// cube already saved.
		if (!cubeModel.isNewObject())
		{
			LoadTable loadTable = null;
			try
			{
				loadTable = tableSet.getLoadTable();
				if (loadTable != null && loadTable.getTable() != null)
					options = (loadTable).getTableOptions();
			} catch (OLAPException e) {}

			if (loadTable != null && loadTable.getTable() != null)
			tables.add((loadTable).getTable());

			tree = new PhysicalTableSelector (cubeModel, true);
		}
		else
			tree = new PhysicalTableSelector (cubeModel);
		add(tree, new GridBagConstraints(
				0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

		// Add widget for enabling language support for Drill-Through To Detail tables
		dtLangSupport = new JCheckBox(bundle.getString("CubeDesigner.InputPanel.SupportMLSDrillThrough.checkbox.label"));
		add(dtLangSupport, new GridBagConstraints(
				0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
	}

	/* (non-Javadoc)
	 * Enable or disable the DtLangSupport check box based on whether the Selected
	 * Drill Table is set.
	 *
	 * @see com.ralnoro.olapadmin.utilities.studio.DrillTableSelectionListener#drillTableChanged(com.ralnoro.olapadmin.utilities.studio.DrillTableChangeEvent)
	 */
	@Override
	public void drillTableChanged(DrillTableChangeEvent e)
	{
		// Deselecting the drill table also clears the check box so no language preference is saved
		// for a missing table.
		dtLangSupport.setEnabled(e.getDrillSelectedState());
		if (!e.getDrillSelectedState())
		{
			dtLangSupport.setSelected(false);
		}
	}

	/**
	 * This method is used to determine if the user has made any changes within the tree.
	 * @return whether the view has changed
	 */
	public boolean hasTreeDataChanged()
	{
		return tree.dataChanged;
	}

	/**
	 * Clean up this panel and let the table selector save its settings.
	 */
	public void saveSettingsAndCleanUp()
	{
		// Unregister as a drill table selection listener
		tree.removeDrillTableSelectionListener(this);

		tree.saveSettingsAndCleanUp();
	}
}
