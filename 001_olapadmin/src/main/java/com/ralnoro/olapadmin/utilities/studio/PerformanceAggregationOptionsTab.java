package com.ralnoro.olapadmin.utilities.studio;

import com.ralnoro.olapadmin.designer.model.AggregationSet;
import com.ralnoro.olapadmin.designer.model.ModelUtilities;
import com.ralnoro.olapadmin.designer.model.OLAPAggregation;
import com.ralnoro.olapadmin.designer.model.OLAPCube;
import com.ralnoro.olapadmin.designer.model.OLAPException;
import com.ralnoro.olapadmin.designer.visuals.VisualUtilities;
import com.ralnoro.olapadmin.utilities.ExceptionHandler;
import com.ralnoro.swing.models.CollectionToListModelAdapter;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAdminResource;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Property tab with a list of aggregation names on the left and a panel on
 * the right for configuring the performance options of the selected
 * aggregation.
 */
public class PerformanceAggregationOptionsTab extends WAPropertyTab {
	private static final long serialVersionUID = 1L;
	/**
	 * resource bundle for labels, text and icons
	 */
	private static WAdminResource bundle = new WAdminResource(PerformanceAggregationOptionsTab.class);

	/**
	 * aggregation name label at upper-right corner
	 */
	private JLabel aggregationName;

	/** 
	 * this OLAPCube object will be used through the whole classes
	 */
	private OLAPCube olapCube;

	/**
	 * this flag is to ensure the initialization code only be called once
	 */
	private boolean initialized;

	/**
	 * this vector store all datapath information, will be used to populate combo-box
	 */
	private Vector aggregationDataPaths;

	/**
	 * this vector store all indexpath information, will be used to populate combobox
	 */
	private Vector aggregationIndexPaths;

	/**
	 * right side panel where users can configure the performance options for selected aggregation
	 */
	private PerformanceOptionsPanel options;

	/**
	 * this adapter bind the displayed values/list/etc with the sorted list of aggregation collection
	 */
	private CollectionToListModelAdapter listModel;

	/**
	 * this is the list where displays all the aggregation definitions under the olap cube
	 */
	private JList list;

	/**
	 * this "pointer" (aka reference) always is used to indicate which aggregationname has been selected.
	 */
	private OLAPAggregation currentAggregation;

	/**
	 * all available aggregations of the aggregation set, coalesced or not depending on isCoalesce
	 */
	private List listOfAggregations;

	/**
	 * OLAPAggregationSet is the parent object of OLAPAggregation
	 */
	private AggregationSet aggregationSet;

	/**
	 * sort the retrieved aggregation collection
	 */
	private TreeSet sortAggrs;

	/**
	 * flag to control the retrieve operation based on its type
	 */
	private boolean isCoalesce;

	/**
	 * This map stores all the modified aggregation's performance values A Map of Map: first level map is for aggregations, and second level map is for
	 * performance options for each aggr.
	 */
	private HashMap currentValues;

	private List sharedOptions;
	
	private boolean isTuning = false;

	/**
	 * Constructor
	 * @param cube
	 * @param datapaths
	 * @param indexpaths
	 */
	public PerformanceAggregationOptionsTab(OLAPCube cube, Vector datapaths, Vector indexpaths, boolean coalesce, List optionList) {
		// Defaults to non-tuning mode, so NWAY aggregations are listed.
		this(cube, datapaths, indexpaths, coalesce, optionList, false);
	}
	
	public PerformanceAggregationOptionsTab(OLAPCube cube, Vector datapaths, Vector indexpaths, boolean coalesce, List optionList, boolean tuning) {
		// store the olap cube object
		olapCube = cube;
		aggregationDataPaths = datapaths;
		aggregationIndexPaths = indexpaths;
		isCoalesce = coalesce;
		isTuning = tuning;
		currentValues = new HashMap();
		sharedOptions = optionList;

		// initialize the set help
		setHelpProduct("olapadmin");
		setHelpTopic("cd_perf_aggr");

		// start to layout this page
		setLayout(new GridBagLayout());
		layoutWidgets();
	}

	/**
	 * No exchange happens here; data moves through moveDataToView and moveDataToStore.
	 */
	public boolean doDataExchange(boolean flag) {
		return true;
	}

	/**
	 * stores the values of the currently selected aggregation.
	 */
	public void moveDataToStore() {
		// we do not need to store all and just store every last selected item
		updateValues(currentAggregation);
	}

	/**
	 * refresh the listbox with the aggregations of the cube
	 */
	public void moveDataToView() {
		// only add an list selection listener to the listbox if the code has entered here for the
		// first time.
		if (!initialized) {
			// hooking listener to list object
			list.addListSelectionListener(new AggregationSelectionListener());
			// only allow user to pick single aggregation at a time
			list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

			// retrieve aggregation list from the selected olapcube definition
			aggregationSet = olapCube.getAggregationSet();

			// the refreshed collection list to adapter.
			sortAggrs = new TreeSet();
			listModel.setModel(sortAggrs);

			// alter the flag so that the code in this if block only execute once.
			// this function may be called more than once, and the listener must not be added repeatedly.
			initialized = true;
		}

		// based by the isCoalesce flg to call different method to retrieve aggregation list
		//   request the complete aggregation list of the selected cube
		try {
			if (isCoalesce) {
				listOfAggregations = aggregationSet.getCoalescedAggregations();
			} else {
				listOfAggregations = aggregationSet.getAggregations();
			}
		} catch (OLAPException e) {
			ExceptionHandler.handleException(e);
		}

		// The set is cleared and refilled in place rather than replaced, because listModel was
		// bound to this same instance on the first call; a new TreeSet would leave the list
		// showing stale entries.
		sortAggrs.clear(); // clean up the data
		// If the retrieval above threw, listOfAggregations keeps its earlier value, which on the
		// first call is still null.
		int size = listOfAggregations.size();

		// add all at this time, skipping NWAY aggregations when tuning
		for (int j = 0; j < size; j++) {
			OLAPAggregation aggr = (OLAPAggregation) listOfAggregations.get(j);
			// While tuning, NWAY aggregations are left out of the list; otherwise every
			// aggregation is shown.
			if (!isTuning || 
					(isTuning && !aggr.isNway())) {
				sortAggrs.add(aggr);
			}
		}
		listModel.refresh();

		// only if the listOfAggregations is NOT empty here.
		if (!listOfAggregations.isEmpty()) {
			// reselect the previous aggregation if it is still in the list
			if (currentAggregation != null && listOfAggregations.contains(currentAggregation)) {
				list.setSelectedValue(currentAggregation, true);
			} else {
				// otherwise select the FIRST item under the aggregation list
				list.setSelectedIndex(0);
				currentAggregation = (OLAPAggregation) list.getSelectedValue();
			}
		}

		// reload the combobox data using new olap datapaths.
		options.refreshDropDownLists(olapCube);
	}

	/**
	 * to layout the entire panel
	 */
	protected void layoutWidgets() {
		JPanel listboxPanel = new JPanel();
		listboxPanel.setLayout(new GridBagLayout());

		// initialize the listbox panel, create "listModle" for listbox
		listModel = new CollectionToListModelAdapter();
		list = new JList(listModel);
		list.setCellRenderer(new AggrListCellRenderer());
		// the list might not be able to contain the whole list of aggregations, so scroll pane is necessary.
		JScrollPane scrollPane = new JScrollPane(list);
		scrollPane.setName("AggrCoalesceList");
		JLabel labelBox = new JLabel();
		VisualUtilities.setLabelTextAndMnemonic(labelBox, bundle.getString("AggregationsOptions.List.control.label"));
		labelBox.setLabelFor(list);
		scrollPane.setPreferredSize(new Dimension(150, 200));
		listboxPanel.add(labelBox, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
				new Insets(0, 0, 10, 0), 0, 0));
		listboxPanel.add(scrollPane, new GridBagConstraints(0, 1, 1, 3, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0,
				0), 0, 0));

		add(listboxPanel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 20), 0, 0));

		JPanel panel = new JPanel();
		panel.setLayout(new GridBagLayout());
		aggregationName = new JLabel();
		JLabel instructions = new JLabel(bundle.getString("AggregationsOptions.instructions.txt"));
		options = new PerformanceOptionsPanel(null, aggregationDataPaths, aggregationIndexPaths, false, null, null, null, sharedOptions, false);
		options.setPreferredSize(new Dimension(400, 200));

		panel.add(aggregationName, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0,
				10, 0), 0, 0));
		panel.add(instructions, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 10, 0), 0, 0));
		panel.add(options, new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

		add(panel, new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
	}

	/**
	 * This function will be called when the "OK" button of the parent window has been pressed
	 */
	public void onParentOK() {
		// apply the stored performance option values to the aggregations
		try {
			// The aggregation still shown in the panel has not been captured by a selection change
			// yet, so its values are recorded before all pending maps are applied.
			updateValues(currentAggregation);

			// loop through the currentValues so that all the modified values will be saved.
			Iterator i = currentValues.keySet().iterator();
			while (i.hasNext()) {
				OLAPAggregation aggr = (OLAPAggregation) i.next();
				HashMap values = (HashMap) currentValues.get(aggr);
				// set/update the performance options for the selected aggregations
				if (values.containsKey("PARTSIZE")) {
					Integer partsize = (Integer) values.get("PARTSIZE");
					aggr.setPerformanceOptionPartsize(partsize);
				}

				if (values.containsKey("SEGSIZE")) {
					Integer segsize = (Integer) values.get("SEGSIZE");
					aggr.setPerformanceOptionSegsize(segsize);
				}
				if (values.containsKey("DATAPATH")) {
					String datapath = (String) values.get("DATAPATH");
					aggr.setPerformanceOptionDatapath(datapath);
				}

				if (values.containsKey("INDEXPATH")) {
					String indexpath = (String) values.get("INDEXPATH");
					aggr.setPerformanceOptionIndexpath(indexpath);
				}

				if (values.containsKey("COMPRESS")) {
					Boolean compress = (Boolean) values.get("COMPRESS");
					aggr.setPerformanceOptionCompress(compress);
				}

				if (values.containsKey("INDEX")) {
					Boolean index = (Boolean) values.get("INDEX");
					aggr.setPerformanceOptionIndex(index);
				}
			}
		} catch (OLAPException e) {
			ExceptionHandler.handleException(e);
		}
	}

	/**
	 * records the option values shown in the panel that differ from the given aggregation's current values
	 */
	private void updateValues(OLAPAggregation inputAggr) {
		// jsut return when the entered aggregation is null and does nothing
		if (inputAggr == null) {
			return;
		}

		try {
			// flags recording which options end up being set
			boolean hasPartsize = false;
			boolean hasSegsize = false;
			boolean hasDatapath = false;
			boolean hasIndexpath = false;
			boolean hasCompress = false;
			boolean hasIndex = false;

			if (!currentValues.containsKey(inputAggr)) {
				currentValues.put(inputAggr, new HashMap());
			}

			HashMap aggrValues = (HashMap) currentValues.get(inputAggr);
			// Entries are rebuilt from scratch each call, so an edit reverted to the stored value
			// drops out of the pending changes.
			aggrValues.clear(); // clear out all the old data

			Integer newValue = null;
			// retrieve the partsize value from the partsize JTextField
			String value = options.getPartsize();

			// retrievw the current partsize value from the selected aggregation definition
			Integer partsize = inputAggr.getPerformanceOptionPartsize();

			// The has-flags start from what the aggregation already holds and are then adjusted by
			// the panel value, so HASOPTIONS reflects the state after the pending edits are
			// applied, not just what changed.
			hasPartsize = partsize != null;

			// if the PARTSIZE textfield is not blank
			if (!ModelUtilities.isBlank(value)) {
				hasPartsize = true;
				// Integer.valueOf throws NumberFormatException for non-numeric text; that is not
				// an OLAPException, so it is not caught here. validateData runs first on selection
				// changes, so a bad number normally stops there.
				newValue = Integer.valueOf(value);
				// A value equal to the stored one is not recorded, so onParentOK only writes real
				// changes.
				if (!newValue.equals(partsize)) {
					aggrValues.put("PARTSIZE", newValue);
				}
			} else if (partsize != null) {
				// A blank field over an existing value stores an explicit null, which onParentOK
				// passes on to clear the option; containsKey, not a null check, is what detects it
				// there.
				aggrValues.put("PARTSIZE", null);
				hasPartsize = false;
			}

			// get the segsize value from the segsize JTextField
			value = options.getSegsize();
			Integer segsize = inputAggr.getPerformanceOptionSegsize();

			hasSegsize = segsize != null;

			if (!ModelUtilities.isBlank(value)) {
				hasSegsize = true;
				newValue = Integer.valueOf(value);
				if (!newValue.equals(segsize)) {
					aggrValues.put("SEGSIZE", newValue);
				}
			} else if (segsize != null) {
				aggrValues.put("SEGSIZE", null);
				hasSegsize = false;
			}

			// get datapath value if it is selected for the DATAPATH 
			value = options.getDatapath();
			String datapath = inputAggr.getPerformanceOptionDatapath();

			hasDatapath = datapath != null;

			if (!ModelUtilities.isBlank(value)) {
				if (!value.equals(datapath)) {
					hasDatapath = true;
					aggrValues.put("DATAPATH", value);

					// A new path is moved to the front of the shared drop-down history, which is
					// trimmed to MAX_PATHS entries; for example, with MAX_PATHS 10 and 10 entries,
					// the insert makes 11 and the last is removed. A path already present keeps
					// its place.
					if (!aggregationDataPaths.contains(value)) {
						// put this value in the front and keep MAX_PATHS from retrieved.
						aggregationDataPaths.remove(value);
						aggregationDataPaths.insertElementAt(value, 0);
						if (aggregationDataPaths.size() > VisualUtilities.MAX_PATHS) {
							aggregationDataPaths.remove(VisualUtilities.MAX_PATHS);
						}
					}
				}
			} else if (datapath != null) {
				aggrValues.put("DATAPATH", null);
				hasDatapath = false;
			}

			// get indexpath value if it is selected for INDEXPATH so that it can be saved
			value = options.getIndexpath();
			String indexpath = inputAggr.getPerformanceOptionIndexpath();
			hasIndexpath = indexpath != null;
			if (!ModelUtilities.isBlank(value)) {
				if (!value.equals(indexpath)) {
					hasIndexpath = true;
					aggrValues.put("INDEXPATH", value);

					if (!aggregationIndexPaths.contains(value)) {
						// put this value in the front and keep MAX_PATHS from retrieved.
						aggregationIndexPaths.remove(value);
						aggregationIndexPaths.insertElementAt(value, 0);
						if (aggregationIndexPaths.size() > VisualUtilities.MAX_PATHS) {
							aggregationIndexPaths.remove(VisualUtilities.MAX_PATHS);
						}
					}
				}
			} else if (indexpath != null) {
				aggrValues.put("INDEXPATH", null);
				hasIndexpath = false;
			}

			// handle the compression
			Boolean compress = inputAggr.getPerformanceOptionCompress();
			hasCompress = compress != null;
			String currValue = options.getCompress();
			Boolean newBoolean = null;
			if (currValue.equals(PerformanceOptionsPanel.ON)) {
				newBoolean = Boolean.TRUE;
			} else if (currValue.equals(PerformanceOptionsPanel.OFF)) {
				newBoolean = Boolean.FALSE;
			}

			// A panel value that is neither ON nor OFF means unset: it clears an existing setting,
			// and it records nothing when there was none.
			if (newBoolean == null && compress != null) {
				// revert back to null instead of the first entry
				aggrValues.put("COMPRESS", null);
				hasCompress = false;
			} else if (newBoolean != null && !newBoolean.equals(compress)) {
				aggrValues.put("COMPRESS", newBoolean);
				hasCompress = true;
			}

			// handle indexing
			newBoolean = null;
			Boolean index = inputAggr.getPerformanceOptionIndex();

			hasIndex = index != null;
			currValue = options.getIndex();
			if (currValue.equals(PerformanceOptionsPanel.ON)) {
				newBoolean = Boolean.TRUE;
			} else if (currValue.equals(PerformanceOptionsPanel.OFF)) {
				newBoolean = Boolean.FALSE;
			}

			if (newBoolean == null && index != null) {
				// revert back to null instead of the first entry
				aggrValues.put("INDEX", null);
				hasIndex = false;
			} else if (newBoolean != null && !newBoolean.equals(index)) {
				aggrValues.put("INDEX", newBoolean);
				hasIndex = true;
			}

			// set the result flag so that the rendering can show icon correctly
			boolean hasoptions = hasPartsize | hasSegsize | hasDatapath | hasIndexpath | hasCompress | hasIndex;
			// Always written, even when no option changed, so the renderer finds a non-empty map
			// for every aggregation visited and reads the icon state from it.
			aggrValues.put("HASOPTIONS", hasoptions);
		} catch (OLAPException e) {
			ExceptionHandler.handleException(e);
		}
	}

	/**
	 * Verifies the partsize and segsize entered for the current aggregation.
	 * 
	 * @return true if there are no invalid property settings and the operation should proceed.
	 */
	public boolean validateData() {
		boolean ok = true;
		try {
			if (currentAggregation != null) {
				// Only the currently shown aggregation is checked; earlier ones were checked when
				// the user left them. A non-numeric entry makes Integer.valueOf throw
				// NumberFormatException, an IllegalArgumentException, so it is also reported and
				// returns false.
				String value = options.getPartsize();
				if (!ModelUtilities.isBlank(value)) {
					currentAggregation.verifyPerformanceOptionPartsize(Integer.valueOf(value));
				}
				value = options.getSegsize();
				if (!ModelUtilities.isBlank(value)) {
					currentAggregation.verifyPerformanceOptionSegsize(Integer.valueOf(value));
				}
			}
		} catch (IllegalArgumentException error) {
			ok = false;
			ExceptionHandler.handleException(error);
		}

		return ok;
	}

	// This is the implementation class for ListSelectionListener
	class AggregationSelectionListener implements ListSelectionListener {
		/**
		 * Whenever user select another item from the aggregation names list box, this function will be called to display correct performance options.
		 */
		public void valueChanged(ListSelectionEvent e) {
			// only handle the event once the selection has stopped adjusting
			if (e.getValueIsAdjusting()) {
				return;
			}

			// set a flat to control the behave
			boolean updateOK = true;

			// retrieve the next OLAPAggergation from the selected cube object
			OLAPAggregation nextAggregation = (OLAPAggregation) list.getSelectedValue();

			// possibly there has some field hasn't been applied to the cube model for last
			// OLAPAggregration, change to the next OLAPAggregation will discard those information.
			if (currentAggregation != null && !currentAggregation.equals(nextAggregation)) {
				updateOK = validateData();

				// update is OK, continue move on.
				if (updateOK) {
					updateValues(currentAggregation);
				}
			}

			// to refresh a set of new data to current displayed OLAPAggregation object from agghregation aggregation names list box
			if (updateOK) {
				// put information to the right panel
				if (nextAggregation != null) {
					aggregationName.setText(bundle.formatString("AggregationsOptions.AggregationName.fmt.txt", nextAggregation.getName()));
				} else {
					aggregationName.setText(bundle.formatString("AggregationsOptions.AggregationName.fmt.txt", ""));
				}
				try {
					// initialize the value only if it is different than before.
					if (nextAggregation == null || !nextAggregation.equals(currentAggregation)) {
						HashMap aggrValues = (HashMap) currentValues.get(nextAggregation);
						options.setValues(nextAggregation, aggrValues);
					}
				} catch (OLAPException error) {
					ExceptionHandler.handleException(error);
				}

				// now its fine to store the new selection
				currentAggregation = nextAggregation;
			} else {
				// put back to the aggregation that user had selected before
				if (currentAggregation != null) {
					list.setSelectedValue(currentAggregation, true);
				}
			}
		}
	}

	class AggrListCellRenderer extends DefaultListCellRenderer {
		private static final long serialVersionUID = 1L;

		public Component getListCellRendererComponent(JList listComponent, Object value, int index, boolean isSelected, boolean cellHasFocus) {
			super.getListCellRendererComponent(listComponent, value, index, isSelected, cellHasFocus);
			OLAPAggregation aggr = (OLAPAggregation) value;
			// Values in this list are always OLAPAggregation objects taken from sortAggrs.
			setText(aggr.getName());
			try {
				// decide whether to use which icon
				HashMap aggrValues = (HashMap) currentValues.get(aggr);
				boolean hasOptions;
				// Pending edits decide the icon; an aggregation never visited falls back to the
				// options stored in the model.
				if ( (aggrValues != null) && (!aggrValues.isEmpty()) ) {
					Boolean temp = (Boolean) aggrValues.get("HASOPTIONS");
					hasOptions = temp.booleanValue();
				} else {
					hasOptions = aggr.hasPerformanceOptions();
				}
				if (hasOptions) {
					setIcon(bundle.getImageIcon("AggregationOptions.Options.image"));
				} else {
					setIcon(bundle.getImageIcon("AggregationOptions.OptionsBlank.image"));
				}
			} catch (OLAPException e) {
				ExceptionHandler.handleException(e);
				setIcon(bundle.getImageIcon("AggregationOptions.OptionsBlank.image"));
			}
			return this;
		}
	}
}
