/*
 * Static helpers for the designers, in two groups. The first sets a button's, label's or dual
 * selector's text and mnemonic from a string carrying a mnemonic marker. The second reads and
 * writes numbered path lists and boolean flags in the workspace's app-defaults file. Each path
 * list is stored under its key prefix followed by an index from 0 to MAX_PATHS - 1. The cube and
 * shared-dimension lists are cached in static vectors that callers edit in place and then persist
 * with setCubePaths or setSharedDimPaths; every other list is read fresh on each call and written
 * from the vector the caller passes in.
 */
package com.ralnoro.olapadmin.designer.visuals;

import com.ralnoro.olapadmin.designer.model.ModelUtilities;
import com.ralnoro.swing.visuals.dualselector.BaseDualSelector;
import com.ralnoro.swing.visuals.util.Util;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WorkspaceFile;

import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JLabel;

public class VisualUtilities {

	// members that hold the paths entered by the user
	private static Vector cubePaths;
	
	/**
	 * Cached shared-dimension path list, created on the first getSharedDimPaths call and handed
	 * out by reference; setSharedDimPaths writes whatever callers put in it.
	 */
	private static Vector dimensionPaths;
	
	/**
	 * Set by the static block when the class loads; every path and flag method reads or writes
	 * through it.
	 */
	private static WorkspaceFile fileAppDefaults;

	/**
	 * Key prefixes to which getPaths and setPaths append an index, e.g. "CubeDesigner.CubePath."
	 * plus 0 gives "CubeDesigner.CubePath.0".
	 */
	public static String CUBE_PATHS = "CubeDesigner.CubePath.";
	public static String SHARED_DIM_PATHS = "SharedDimDesigner.SharedDimPath.";
	public static String AGGREGATION_ARMLOG_PATHS =
		"CubeDesigner.Aggregation.ArmLogPath.";
	public static String AGGREGATION_DATA_PATHS =
		"CubeDesigner.Aggregation.DataPath.";
	public static String AGGREGATION_INDEX_PATHS =
		"CubeDesigner.Aggregation.IndexPath.";
	public static String GLOBAL_DATA_PATHS = "CubeDesigner.Global.DataPath.";
	public static String GLOBAL_INDEX_PATHS = "CubeDesigner.Global.IndexPath.";
	/**
	 * getPaths reads indexes 0 to 4, and setPaths trims a list of exactly six entries down to
	 * five.
	 */
	public static int MAX_PATHS = 5;
	public static String SAVE_PROC_CODE_PATHS =
		"CubeDesigner.SaveProcCodePath.";
	public static String SHARED_DIM_SAVE_PROC_CODE_PATHS =
		"SharedDimDesigner.SaveProcCodePath.";
	public static String WORK_PATHS = "CubeDesigner.WorkPath.";
	/**
	 * This prefix has no trailing dot, so its keys read like
	 * "CubeDesigner.SaveShortProcCodePath0".
	 */
	public static String SAVE_SHORT_PROC_CODE_PATHS =
		"CubeDesigner.SaveShortProcCodePath";
	public static String SHARED_DIM_SAVE_SHORT_PROC_CODE_PATHS =
		"SharedDimDesigner.SaveShortProcCodePath";
	public static String SAVE_ADD_DATA_PATHS =
		"CubeUpdate.SaveProcCodePath";
	public static String DISPLAY_VALIDVARNAME_MESSAGE =
		"CubeDesigner.ValidVarName";
	/**
	 * Keys for single boolean settings, read and written directly rather than as indexed lists.
	 */
	public static String SAVE_LONG_FORM = "CubeDesigner.SaveLongFormSetting";
	public static String SAVE_SHORT_FORM = "CubeDesigner.SaveShortFormSetting";
	public static String SHARED_DIM_SAVE_LONG_FORM =
		"SharedDimDesigner.SaveLongFormSetting";
	public static String SHARED_DIM_SAVE_SHORT_FORM =
		"SharedDimDesigner.SaveShortFormSetting";
	public static String VERIFY_SPEC_CHARACTERS =
		"CubeDesigner.VerifySpecCharacters";
	public static String VERSION_WARNING_SHARED_DIM =
		"CubeDesigner.SharedDim.Version.Number.Warning";
	public static String VERSION_WARNING_DEFAULT_MEM =
		"CubeDesigner.DefaultMember.Version.Number.Warning";

	static {
		fileAppDefaults = Workspace.getWorkspace().getAppDefaultsFile();
	}

	/**
	 * The marker is stripped for the visible text; the mnemonic and its index are set only when
	 * Util finds a marker (index > -1).
	 */
	public static void setButtonTextAndMnemonic(
		AbstractButton field,
		String item) {

		String text = Util.getLabelWithoutMnemonic(item);
		field.setText(text);
		int index = Util.getDisplayedMnemonicIndex(item);
		if (index > -1) {
			int mnemonic = Util.getDisplayedMnemonic(item);
			field.setMnemonic(mnemonic);
			field.setDisplayedMnemonicIndex(index);
		}
	}

	/**
	 * Same steps as the button variant, but a label takes a displayed mnemonic rather than an
	 * activating one.
	 */
	public static void setLabelTextAndMnemonic(JLabel field, String item)
		throws IllegalArgumentException {

		String text = Util.getLabelWithoutMnemonic(item);
		field.setText(text);
		int index = Util.getDisplayedMnemonicIndex(item);
		if (index > -1) {
			int mnemonic = Util.getDisplayedMnemonic(item);
			field.setDisplayedMnemonic(mnemonic);
			field.setDisplayedMnemonicIndex(index);
		}
	}

	/**
	 * This method sets the text and mnemonic of the source and target
	 * labels in a DualSelector given a BaseDualSelector instance and
	 * a string for each label to set.
	 *
	 * @param field the Dual Selector whose labels are to be set
	 * @param sourceItem the text for the source label with mnemonic
	 * @param targetItem the text for the target label with mnemonic
	 */
	public static void setDualSelectorTextAndMnemonic(
		BaseDualSelector field,
		String sourceItem,
		String targetItem)
		throws IllegalArgumentException {

		// Unlike the other helpers, this sets only the mnemonic key on each label, not the
		// mnemonic index, and it casts both label components to JLabel.
		String sourceText = Util.getLabelWithoutMnemonic(sourceItem);
		field.setSourceLabel(sourceText);

		String targetText = Util.getLabelWithoutMnemonic(targetItem);
		field.setTargetLabel(targetText);

		int index = Util.getDisplayedMnemonicIndex(sourceItem);
		if (index > -1) {
			int mnemonic = Util.getDisplayedMnemonic(sourceItem);
			JLabel label = (JLabel) field.getSourceLabelComponent();
			label.setDisplayedMnemonic(mnemonic);
		}

		index = Util.getDisplayedMnemonicIndex(targetItem);
		if (index > -1) {
			int mnemonic = Util.getDisplayedMnemonic(targetItem);
			JLabel label = (JLabel) field.getTargetLabelComponent();
			label.setDisplayedMnemonic(mnemonic);
		}
	}


	/**
	 * Reads key+0 through key+4 and skips blank values, so gaps close up: if only entries 0 and 2
	 * are set, the result has two elements. A cube or shared-dimension key fills its cache vector
	 * only while that cache is null.
	 */
	private static Vector getPaths(String key) {
		Vector pathsFromOlapdefTxt = null;

		if (key.equals(CUBE_PATHS) && cubePaths == null){
			cubePaths = new Vector();
			pathsFromOlapdefTxt = cubePaths;
		}else if (key.equals(SHARED_DIM_PATHS) && dimensionPaths == null){
			dimensionPaths = new Vector();
			pathsFromOlapdefTxt = dimensionPaths;
		}else {
			pathsFromOlapdefTxt = new Vector();
		}

		// Each branch above creates a new, empty vector, so this load runs on every call.
		if (pathsFromOlapdefTxt.isEmpty()) {
			for (int i = 0; i < MAX_PATHS; i++) {
				String path = fileAppDefaults.getPropertyString(key + i);
				if (!ModelUtilities.isBlank(path))
					pathsFromOlapdefTxt.add(path);
			}
		}
		return pathsFromOlapdefTxt;
	}

	/**
	 * Loads once and then returns the same vector; caller edits persist only through setCubePaths.
	 */
	public static Vector getCubePaths() {
		if (cubePaths == null){
			cubePaths = getPaths(CUBE_PATHS);
		}
		return cubePaths;
	}

	public static Vector getSharedDimPaths() {
		if (dimensionPaths == null){
			dimensionPaths = getPaths(SHARED_DIM_PATHS);
		}
		return dimensionPaths;
	}

	/**
	 * Not cached, so each call rereads the file and returns a new vector.
	 */
	public static Vector getWorkPaths() {
		return getPaths(WORK_PATHS);
	}

	public static Vector getGlobalDataPaths() {
		return getPaths(GLOBAL_DATA_PATHS);
	}

	public static Vector getAggregationDataPaths() {
		return getPaths(AGGREGATION_DATA_PATHS);
	}

	public static Vector getGlobalIndexPaths() {
		return getPaths(GLOBAL_INDEX_PATHS);
	}

	public static Vector getAggregationIndexPaths() {
		return getPaths(AGGREGATION_INDEX_PATHS);
	}

	public static Vector getSaveProcCodePaths() {
		return getPaths(SAVE_PROC_CODE_PATHS);
	}

	public static Vector getShortSaveProcCodePaths() {
		return getPaths(SAVE_SHORT_PROC_CODE_PATHS);
	}

	public static Vector getSharedDimSaveProcCodePaths() {
		return getPaths(SHARED_DIM_SAVE_PROC_CODE_PATHS);
	}

	public static Vector getSharedDimShortSaveProcCodePaths() {
		return getPaths(SHARED_DIM_SAVE_SHORT_PROC_CODE_PATHS);
	}
	
	public static Vector getAddDataSaveProcCodePaths() {
		return getPaths(SAVE_ADD_DATA_PATHS);
	}

	/**
	 * true is passed as the fallback value, while the form settings below pass false.
	 */
	public static boolean getDisplayValidVarnameMessage() {
		return fileAppDefaults.getPropertyBoolean(
				DISPLAY_VALIDVARNAME_MESSAGE,
			true);
	}

	public static boolean getShortForm() {
		return fileAppDefaults.getPropertyBoolean(SAVE_SHORT_FORM, false);
	}

	public static boolean getLongForm() {
		return fileAppDefaults.getPropertyBoolean(SAVE_LONG_FORM, false);
	}

	public static boolean getSharedDimShortForm() {
		return fileAppDefaults.getPropertyBoolean(
			SHARED_DIM_SAVE_SHORT_FORM,
			false);
	}

	public static boolean getSharedDimLongForm() {
		return fileAppDefaults.getPropertyBoolean(
			SHARED_DIM_SAVE_LONG_FORM,
			false);
	}

	/**
	 * For the cube and shared-dimension keys, newPaths is ignored and the cached vector is
	 * written, so the matching getter must have run first; otherwise paths is null and size()
	 * throws NullPointerException. Keys at or beyond the new size are not written, so older
	 * entries at those indexes stay in the file.
	 */
	private static void setPaths(String key, Vector newPaths) {
		Vector paths = null;
		if (key.equals(CUBE_PATHS)){
			paths = cubePaths;
		}else if(key.equals(SHARED_DIM_PATHS)){
			paths = dimensionPaths;
		}else {
			paths = newPaths;
		}
		
		// Only a list of exactly MAX_PATHS + 1 is trimmed, and the removal changes the vector in
		// place. For example, six entries lose the last one and keys 0 to 4 are written.
		if (paths.size() == MAX_PATHS + 1)
			// drop the extra entry beyond the maximum number of stored paths
			paths.remove(paths.size() - 1);
		
			int size = paths.size();
			
			for(int i = 0; i < size; i++){
				String path = (String)paths.get(i);
				fileAppDefaults.setPropertyString(key + i, path);
				
			}
			
	}

	/**
	 * Passes null because setPaths writes the cached cube list rather than an argument.
	 */
	public static void setCubePaths() {
		setPaths(CUBE_PATHS, null);
	}

	public static void setSharedDimPaths() {
		setPaths(SHARED_DIM_PATHS, null);
	}

	/**
	 * The caller's vector is written as given and may be trimmed in place by setPaths.
	 */
	public static void setWorkPaths(Vector newPaths) {
		setPaths(WORK_PATHS, newPaths);
	}
	public static void setGlobalDataPaths(Vector newPaths) {
		setPaths(GLOBAL_DATA_PATHS, newPaths);
	}
	public static void setGlobalIndexPaths(Vector newPaths) {
		setPaths(GLOBAL_INDEX_PATHS, newPaths);
	}
	public static void setAggregationDataPaths(Vector newPaths) {
		setPaths(AGGREGATION_DATA_PATHS, newPaths);
	}

	public static void setAggregationIndexPaths(Vector newPaths) {
		setPaths(AGGREGATION_INDEX_PATHS, newPaths);
	}

	public static void setSaveProcCodePaths(Vector newPaths) {
		setPaths(SAVE_PROC_CODE_PATHS, newPaths);
	}

	public static void setShortSaveProcCodePaths(Vector newPaths) {
		setPaths(SAVE_SHORT_PROC_CODE_PATHS, newPaths);
	}

	public static void setSharedDimSaveProcCodePaths(Vector newPaths) {
		setPaths(SHARED_DIM_SAVE_PROC_CODE_PATHS, newPaths);
	}

	public static void setSharedDimShortSaveProcCodePaths(Vector newPaths) {
		setPaths(SHARED_DIM_SAVE_SHORT_PROC_CODE_PATHS, newPaths);
	}
	
	public static void setAddDataSaveProcCodePaths(Vector newPaths) {
		setPaths(SAVE_ADD_DATA_PATHS, newPaths);
	}

	/**
	 * The flag is stored under its key and read back by getDisplayValidVarnameMessage.
	 */
	public static void setDisplayValidVarnameMessage(boolean display) {
		fileAppDefaults.setPropertyBoolean(
			DISPLAY_VALIDVARNAME_MESSAGE,
			display);
	}

	public static void setShortForm(boolean saveShortFormSetting) {
		fileAppDefaults.setPropertyBoolean(SAVE_SHORT_FORM, saveShortFormSetting);
	}

	public static void setLongForm(boolean saveLongFormSetting) {
		fileAppDefaults.setPropertyBoolean(SAVE_LONG_FORM, saveLongFormSetting);
	}

	public static void setSharedDimShortForm(boolean saveShortFormSetting) {
		fileAppDefaults.setPropertyBoolean(
			SHARED_DIM_SAVE_SHORT_FORM,
			saveShortFormSetting);
	}

	public static void setSharedDimLongForm(boolean saveLongFormSetting) {
		fileAppDefaults.setPropertyBoolean(
			SHARED_DIM_SAVE_LONG_FORM,
			saveLongFormSetting);
	}
}
