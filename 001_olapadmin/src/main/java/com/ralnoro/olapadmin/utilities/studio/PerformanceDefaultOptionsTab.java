/*
 * Hosts a PerformanceOptionsPanel for editing an OLAPCube's default performance options. The tab
 * checks the entered values against the cube, then writes back only the values that changed when
 * the parent confirms. The constructor stores the cube, the global path vectors, the tuning flags
 * and the shared option list, and only then builds the layout. When tuning is true, only index
 * sort size, max threads and concurrent are checked and applied; every other option is left
 * untouched. moveDataToStore copies the compress and index settings into the shared list as
 * name/value pairs.
 */
package com.ralnoro.olapadmin.utilities.studio;

import com.ralnoro.olapadmin.designer.model.ModelUtilities;
import com.ralnoro.olapadmin.designer.model.OLAPCube;
import com.ralnoro.olapadmin.designer.model.OLAPException;
import com.ralnoro.olapadmin.designer.visuals.VisualUtilities;
import com.ralnoro.olapadmin.utilities.ExceptionHandler;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAdminResource;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.List;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JOptionPane;

/**
 *
 * Panel to support default global OLAP performance options.
 */
public class PerformanceDefaultOptionsTab extends WAPropertyTab {

	private static final long serialVersionUID = 1L;
	
	private static WAdminResource bundle = new WAdminResource(PerformanceDefaultOptionsTab.class);
	
	private OLAPCube olapCube;
	/**
	 * The same vector the caller passed in, so the most-recently-used reordering done in
	 * onParentOK is visible to the caller; indexPaths below works the same way.
	 */
	private Vector dataPaths;
	private Vector indexPaths;
	private PerformanceOptionsPanel options;
	/**
	 * When true, partsize, segsize, the two paths, compress, index and asyncindexlimit are skipped
	 * in both validateData and onParentOK.
	 */
	private boolean isTuning;
	
	/**
	 * Flat name/value list; after moveDataToStore it holds "COMPRESS", a Boolean, "INDEX", a
	 * Boolean. It is also handed to the panel. A null list is tolerated by moveDataToStore.
	 */
	private List sharedOptions;
	
    private boolean isAggregationTuning = false;
    
	/**
	 * the constructor.
	 * 
	 * @param inputOlapCube
	 *            an OLAPCube object
	 * @param globalDataPaths
	 *            the global DATA paths
	 * @param globalIndexPaths
	 *            the global INDEX paths
	 * @param tuning
	 *            true or false
	 * @param oIndexSortSize
	 * @param oConcurrent
	 * @param oMaxThreads
	 * @param optionList
	 *            the shared global options
	 * @param isAggrTuning
	 *            whether this tuning is aggregation tuning.
	 * 
	 * 
	 */
	public PerformanceDefaultOptionsTab(OLAPCube inputOlapCube, 
										Vector globalDataPaths, 
										Vector globalIndexPaths, 
										boolean tuning,
										Integer oIndexSortSize, 
										Integer oConcurrent, 
										Integer oMaxThreads,
										List optionList, 
										boolean isAggrTuning)
	{
		dataPaths = globalDataPaths;
		indexPaths = globalIndexPaths;
		olapCube = inputOlapCube;
		isTuning = tuning;
		
		sharedOptions = optionList;
		isAggregationTuning = isAggrTuning;
		// Must run after the fields are set, because initialize passes them to the panel it
		// creates.
		initialize(tuning, oIndexSortSize, oConcurrent, oMaxThreads);
	}

	/* (non-Javadoc)
	 * @see com.ralnoro.workspace.WAPropertyTab#doDataExchange(boolean)
	 */
	public boolean doDataExchange(boolean saveToModel) {
		// Does nothing and reports success; the cube is changed in onParentOK instead.
		return true;
	}
	
	public void moveDataToStore(){
		if(sharedOptions!=null){
			// Clearing first leaves exactly four entries after the call, whatever the list held
			// before.
			sharedOptions.clear();
			
			sharedOptions.add("COMPRESS");
			String stringValue = options.getCompress();
			
			Boolean value = null; 
			// A null string from the panel stores null. PerformanceOptionsPanel.ON stores TRUE,
			// and any other string stores FALSE.
			if(stringValue != null)
				value = stringValue.equals(PerformanceOptionsPanel.ON);
			sharedOptions.add(value);
			sharedOptions.add("INDEX");
			stringValue = options.getIndex();
			
			value = null; 
			if(stringValue != null)
				value = stringValue.equals(PerformanceOptionsPanel.ON);
			sharedOptions.add(value);
		}
	}
	
	public void initialize(boolean tuning,
						   Integer oIndexSortSize, 
						   Integer oConcurrent, 
						   Integer oMaxThreads
						   )
	{
		setLayout(new GridBagLayout());
		
		JLabel topField = new JLabel(bundle.getString("PerformanceOptions.Default.instructions.txt"));   
		// The label sits in row 0 with no vertical weight, so row 1 (the panel, weighty 1.0) takes
		// all extra height.
		add(topField,new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0,0,5,0), 0, 0));
		
		options = new PerformanceOptionsPanel(olapCube, dataPaths, indexPaths, 
												 								 tuning, oIndexSortSize, oConcurrent, oMaxThreads,
												 								 sharedOptions, isAggregationTuning);
		
		options.setName("optionsTable");
		
		add(options,new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
					 GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(5,0,0,0), 0, 0));
		setHelpProduct("olapadmin");
		setHelpTopic("cd_perf_global");
	}
	
	/**
	 * called automatically by parent pane to make sure input is valid.
	 * 
	 * @return valid is true, invalid is false
	 */
	public boolean validateData()
	{
		// The panel's own checks run first; the cube is only asked when they pass.
		boolean inputValid = options.validateData();
		// run the option value only if previous validation is true.
		if (inputValid) {
			try {
				String value = null;
				value = options.getIndexSortSize();
				// Blank fields are skipped rather than verified. Integer.valueOf throws
				// NumberFormatException, a subclass of IllegalArgumentException, so unparsable
				// text lands in the same catch as the cube's rejections.
				if(!ModelUtilities.isBlank(value))
					olapCube.verifyPerformanceOptionIndexsortsize(Integer.valueOf(value));
				value = options.getConcurrent();
				if(!ModelUtilities.isBlank(value))					
					olapCube.verifyPerformanceOptionConcurrent(Integer.valueOf(value));
				value = options.getMaxThreads();
				if(!ModelUtilities.isBlank(value))
					olapCube.verifyPerformanceOptionMaxthreads(Integer.valueOf(value));
				if(!isTuning){
					value = options.getPartsize();
					if(!ModelUtilities.isBlank(value))											
						olapCube.verifyPerformanceOptionPartsize(Integer.valueOf(value));
					value = options.getSegsize();
					if(!ModelUtilities.isBlank(value))											
						olapCube.verifyPerformanceOptionSegsize(Integer.valueOf(value));
					value = options.getAsyncIndexLimit();
					if(!ModelUtilities.isBlank(value))											
						olapCube.verifyPerformanceOptionAsyncIndexLimit(Integer.valueOf(value));
						
				}
			} catch (IllegalArgumentException error) {
				// Shows the reason to the user and makes the method return false.
				MessageUtil.displayMessage(error.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
				inputValid = false;
			} catch (OLAPException e) {
				e.printStackTrace();
			}
		}
		return inputValid;
	}

	/**
	 * Applies the data entered by the user to the cube.
	 *
	 */
	public void onParentOK() {
		String value = null;
		Integer newValue = null;
		try {
				// Each numeric option follows one rule. A non-blank field is parsed and set only
				// if it differs from the cube, and a blank field clears the cube value only if one
				// exists. For example, field "64" with cube 32 sets 64; field "32" with cube 32
				// makes no call; field "" with cube 32 sets null.
				value = options.getIndexSortSize();
				Integer indexsortsize = olapCube.getPerformanceOptionIndexSortSize();
				if(! ModelUtilities.isBlank(value)) {
					newValue = Integer.valueOf(value);
					if(!newValue.equals(indexsortsize))
					 olapCube.setPerformanceOptionIndexSortSize(newValue);													
				}
				else if(indexsortsize!=null)
					olapCube.setPerformanceOptionIndexSortSize(null);
				
				value = options.getMaxThreads();
				Integer maxthreads = olapCube.getPerformanceOptionMaxThreads();
				if(! ModelUtilities.isBlank(value)) {
					newValue = Integer.valueOf(value);
					if(!newValue.equals(maxthreads))
					 olapCube.setPerformanceOptionMaxThreads(newValue);					
				}
				else if(maxthreads!=null)
					olapCube.setPerformanceOptionMaxThreads(null);
				
				value = options.getConcurrent();
				Integer concurrent = olapCube.getPerformanceOptionConcurrent();
				if(! ModelUtilities.isBlank(value)) {
					newValue = Integer.valueOf(value);
					if(!newValue.equals(concurrent))
					 olapCube.setPerformanceOptionConcurrent(newValue);					
				}	
				else if(concurrent!=null)
					olapCube.setPerformanceOptionConcurrent(null);
				
				if (!isTuning) {
					value = options.getPartsize();
					Integer partsize = olapCube.getPerformanceOptionPartsize();
					if(! ModelUtilities.isBlank(value)) {
						newValue = Integer.valueOf(value);
						if(!newValue.equals(partsize))							 
							olapCube.setPerformanceOptionPartsize(newValue);					
					}
					else if(partsize!=null)
						olapCube.setPerformanceOptionPartsize(null);
					
					value = options.getSegsize();
					Integer segsize = olapCube.getPerformanceOptionSegsize();
					if(! ModelUtilities.isBlank(value)) {
						newValue = Integer.valueOf(value);
						if(!newValue.equals(segsize))
						 olapCube.setPerformanceOptionSegsize(newValue);										
					}
					else if(segsize !=null)
						olapCube.setPerformanceOptionSegsize(null);
					
					// Unlike the numeric options, a blank path always sets null, even when the
					// cube already has none.
					value = options.getIndexpath();
					String indexpath = olapCube.getPerformanceOptionIndexpath();
					if(! ModelUtilities.isBlank(value)) {						 
						if(!value.equals(indexpath)) {
							olapCube.setPerformanceOptionIndexpath(value);
							//put the current value in the MRU indexPath array							
							indexPaths.remove(value);
							indexPaths.insertElementAt(ModelUtilities.trim(value),0);
							if(indexPaths.size() > VisualUtilities.MAX_PATHS) {
								 indexPaths.remove(VisualUtilities.MAX_PATHS);								 
							}
						}					
					}		
					else
						olapCube.setPerformanceOptionIndexpath(null);
					
					value = options.getDatapath();
					String datapath = olapCube.getPerformanceOptionDatapath();
					if(! ModelUtilities.isBlank(value)) {													
						// The list is only reordered when the path actually changed, so confirming
						// an unchanged path keeps the current order.
						if(!value.equals(datapath)) {
							olapCube.setPerformanceOptionDatapath(value);
							//put the current value in the MRU dataPaths array
							dataPaths.remove(value);
							dataPaths.insertElementAt(value,0);
							if(dataPaths.size() > VisualUtilities.MAX_PATHS) {
								dataPaths.remove(VisualUtilities.MAX_PATHS);							
							}
						}
					}		
					else
						olapCube.setPerformanceOptionDatapath(null);
	
					value = options.getCompress();
					Boolean compress = olapCube.getPerformanceOptionCompress();
					// The field maps to true only when it equals ON. A cube value of null never
					// equals a Boolean, so the setter is called in that case.
					Boolean newSetting = value.equals(options.ON)?true:false;
					if(!newSetting.equals(compress))
						olapCube.setPerformanceOptionCompress(newSetting);
									
					value = options.getIndex();
					Boolean index = olapCube.getPerformanceOptionIndex();
					newSetting = value.equals(options.ON)?true:false;
					if(!newSetting.equals(index))
						olapCube.setPerformanceOptionIndex(newSetting);
					
					//asyncindexlimit
					value = options.getAsyncIndexLimit();
					Integer asyncindexlimit = olapCube.getPerformanceOptionAsyncIndexLimit();
					if(! ModelUtilities.isBlank(value)) {						 
						newValue = Integer.valueOf(value);
						if(!newValue.equals(asyncindexlimit))
							olapCube.setPerformanceOptionAsyncIndexLimit(newValue);
					}		
					else if(asyncindexlimit !=null)
						olapCube.setPerformanceOptionAsyncIndexLimit(null);
		
				} 
			} catch (OLAPException oError) {			
			// The first OLAPException stops the remaining options. Values already set above stay
			// applied, and the error goes to the shared handler.
			ExceptionHandler.handleException(oError);
		}
	}
}
