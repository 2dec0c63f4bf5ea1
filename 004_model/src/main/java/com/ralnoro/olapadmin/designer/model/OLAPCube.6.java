package com.ralnoro.olapadmin.designer.model;
import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.workspace.Workspace;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Cube model whose setters stage option changes in the shared option set; each remove path also
 * raises a matching delete flag, so the removal is recorded as well as taken out of the in-memory
 * list.
 */
public class OLAPCube extends AbstractOLAPModel {

  private Option		securitySubset;

  private String 		sasCode;

  private Option		tableOptions;

  private Option		reachThruTableOptions;

  private boolean deleteTableOptions;

  private boolean deleteReachThruTableOptions;

  private boolean deletePerformanceOptionCompress;

  private boolean deletePerformanceOptionDatapath;

  private boolean deletePerformanceOptionIndex;

  private boolean deletePerformanceOptionIndexpath; 

  private boolean deletePerformanceOptionPartsize;

  private boolean deletePerformanceOptionSegsize;

  private boolean deletePerformanceOptionConcurrent;

  private boolean deletePerformanceOptionIndexSortSize;

  private boolean deletePerformanceOptionMaxThreads;

  private boolean deletePerformanceOptionAsyncIndexLimit;

  private boolean deleteSecuritySubset;

  boolean changedPerformanceIndexSortSize;

  boolean changedPerformanceMaxThreads;

  boolean changedPerformanceAsyncIndexLimit;

  boolean changedPerformanceConcurrent;

  private Option performanceOptionCompress;

  private Option performanceOptionDatapath;

  private Option performanceOptionIndex;

  private Option performanceOptionIndexpath;

  private Option performanceOptionPartsize;

  private Option performanceOptionSegsize;

  private Option performanceOptionConcurrent;

  private Option performanceOptionIndexSortSize;

  private Option performanceOptionMaxThreads;

  private Option performanceOptionAsyncIndexLimit;

  private Map reachthruMap;

  private boolean	resetSASCode;
    
  private boolean	resetFormatSearchOptions;

  private boolean	resetRaggedHierarchyOptions;
    
  private boolean	resetDimensionTableTranslations;

  private boolean	resetCompactNwayOption;

  public void setPerformanceOptionCompress(Boolean inputCompress) throws OLAPException {
    this.verifyErrorLevelChecked();
    
    // a false compress value removes the compress option
    if (inputCompress != null && !inputCompress.booleanValue())
      inputCompress = null;
    
    if(optionSet == null)
      optionSet = this.getOptionsSet();
    
    if (performanceOptionCompress == null)
      performanceOptionCompress = optionSet.getOption(this, "COMPRESS", "OLAPOption");
    
    // The list is fetched before the branch and used only on the remove path, where the option is
    // taken out of the set's list.
    List objectOptions = optionSet.getOptions(this);
    
    if (inputCompress != null) {
      String value = "0";
      if (inputCompress.booleanValue()) value = "1";
      if (performanceOptionCompress == null) {
        performanceOptionCompress = new Option(optionSet,this);
        performanceOptionCompress.setName("COMPRESS");
        performanceOptionCompress.setDesc("COMPRESS");
        performanceOptionCompress.setPropertyRole("OLAPOption");
        performanceOptionCompress.setPropertyName("COMPRESS");
        performanceOptionCompress.setOwningType(OptionSet.OWNING_TYPE_BOOLEAN);
        performanceOptionCompress.setPropertyOption(true);
      }
      performanceOptionCompress.setDefaultValue(value);
    }
    else {
      // The indexOf test makes removal a no-op when the option was never added, for example after
      // a repeated call with null.
      if (objectOptions.indexOf(performanceOptionCompress) >= 0) {
        objectOptions.remove(performanceOptionCompress);
      }
      performanceOptionCompress = null;
      // The delete flag records that the option is gone; the list removal alone only changes the
      // in-memory set.
      deletePerformanceOptionCompress = true;
    }
  }


  public void setPerformanceOptionConcurrent(Integer inputConcurrent)
      throws OLAPException {
      this.verifyErrorLevelChecked();

      if(optionSet == null)
        optionSet = this.getOptionsSet();

      // The option is re-read from the option set on every call, unlike compress, which looks it
      // up only while its field is null.
      performanceOptionConcurrent = optionSet.getOption(this, "CONCURRENT", "OLAPOption");

      if (inputConcurrent != null) {
          // The value is checked before any Option is created, so an invalid value leaves the
          // option set unchanged.
          this.verifyPerformanceOptionConcurrent(inputConcurrent);
        if(performanceOptionConcurrent == null) {
          performanceOptionConcurrent = new Option(optionSet, this);
          performanceOptionConcurrent.setName("CONCURRENT");
          performanceOptionConcurrent.setDesc("CONCURRENT");
          performanceOptionConcurrent.setPropertyRole("OLAPOption");
          performanceOptionConcurrent.setPropertyName("CONCURRENT");
          performanceOptionConcurrent.setOwningType(OptionSet.OWNING_TYPE_INTEGER);
          performanceOptionConcurrent.setPropertyOption(true);
        }
        performanceOptionConcurrent.setDefaultValue(inputConcurrent.toString());
      }
      else {
        List objectOptions = optionSet.getOptions(this);
        if(objectOptions.indexOf(performanceOptionConcurrent) >= 0)
            objectOptions.remove(performanceOptionConcurrent);
        performanceOptionConcurrent = null;
        deletePerformanceOptionConcurrent = true;
      }
      // Marked as changed on both the set and the remove path, so clearing the value counts as a
      // change too.
      changedPerformanceConcurrent = true;
  }


  public void setPerformanceOptionDatapath(String inputDatapath)
      throws OLAPException {
      this.verifyErrorLevelChecked();
      
      if(optionSet == null)
        optionSet = this.getOptionsSet();

      performanceOptionDatapath = optionSet.getOption(this, "DATAPATH", "OLAPOption");

      if (inputDatapath != null) {
          if(performanceOptionDatapath == null) {
              performanceOptionDatapath = new Option(optionSet, this);
              performanceOptionDatapath.setName("DATAPATH");
              performanceOptionDatapath.setDesc("DATAPATH");
              performanceOptionDatapath.setPropertyRole("OLAPOption");
              performanceOptionDatapath.setPropertyName("DATAPATH");
              performanceOptionDatapath.setOwningType(OptionSet.OWNING_TYPE_STRING);
              // The metadata server version decides whether the path is stored as a property
              // option: 9200 and above store false, older servers store true. This applies only
              // when the option is first created.
              int metadataVersion = Workspace.getMetadataServerVersionNumber();
              if (metadataVersion >= 9200) {
                performanceOptionDatapath.setPropertyOption(false);
              } else {
                performanceOptionDatapath.setPropertyOption(true);
              }
          }
          performanceOptionDatapath.setDefaultValue(inputDatapath);
      }
      else {
          List objectOptions = optionSet.getOptions(this);
          if(objectOptions.indexOf(performanceOptionDatapath) >= 0)
              objectOptions.remove(performanceOptionDatapath);
          performanceOptionDatapath = null;
          this.deletePerformanceOptionDatapath = true;
      }
  }



  public void setPerformanceOptionIndex(Boolean inputIndex) throws OLAPException {
    this.verifyErrorLevelChecked();

    // if the index is true than we need to remove the index option
    // since true is the default
    if (inputIndex != null && inputIndex.booleanValue())
      inputIndex = null;
    
    if(optionSet == null)
      optionSet = this.getOptionsSet();
      
    performanceOptionIndex = optionSet.getOption(this, "INDEX", "OLAPOption");

    if (inputIndex != null) {
      String value = "0";
      if (inputIndex.booleanValue()) value = "1";
      if (performanceOptionIndex == null) {
        performanceOptionIndex = new Option(optionSet, this);
        performanceOptionIndex.setName("INDEX");
        performanceOptionIndex.setDesc("INDEX");
        performanceOptionIndex.setPropertyRole("OLAPOption");
        performanceOptionIndex.setPropertyName("INDEX");
        performanceOptionIndex.setOwningType(OptionSet.OWNING_TYPE_BOOLEAN);
        performanceOptionIndex.setPropertyOption(true);
      }
      performanceOptionIndex.setDefaultValue(value);
    } else {
      List objectOptions = optionSet.getOptions(this);
      if(objectOptions.indexOf(performanceOptionIndex) >= 0)
        objectOptions.remove(performanceOptionIndex);
      performanceOptionIndex = null;
      deletePerformanceOptionIndex = true;
    }
   }


  public void setPerformanceOptionIndexpath(String inputIndexpath)
      throws OLAPException {
      this.verifyErrorLevelChecked();

      if(optionSet == null)
        optionSet = this.getOptionsSet();

      performanceOptionIndexpath = optionSet.getOption(this, "INDEXPATH", "OLAPOption");

      if (inputIndexpath != null) {
          if(performanceOptionIndexpath == null) {
              performanceOptionIndexpath = new Option(optionSet, this);
              performanceOptionIndexpath.setName("INDEXPATH");
              performanceOptionIndexpath.setDesc("INDEXPATH");
              performanceOptionIndexpath.setPropertyRole("OLAPOption");
              performanceOptionIndexpath.setPropertyName("INDEXPATH");
              performanceOptionIndexpath.setOwningType(OptionSet.OWNING_TYPE_STRING);
              // Same version rule as DATAPATH: 9200 and above use false for the property option,
              // older servers use true.
              int metadataVersion = Workspace.getMetadataServerVersionNumber();
              if (metadataVersion >= 9200) {
                performanceOptionIndexpath.setPropertyOption(false);
              } else {
                performanceOptionIndexpath.setPropertyOption(true);
              }
          }
          performanceOptionIndexpath.setDefaultValue(inputIndexpath);
      }
      else {
          List objectOptions = optionSet.getOptions(this);
          if(objectOptions.indexOf(performanceOptionIndexpath) >= 0)
              objectOptions.remove(performanceOptionIndexpath);
          performanceOptionIndexpath = null;
          this.deletePerformanceOptionIndexpath = true;
      }
  }


  public void setPerformanceOptionIndexSortSize(
      Integer inputIndexSortSize) throws OLAPException {
      this.verifyErrorLevelChecked();

      if(optionSet == null)
        optionSet = this.getOptionsSet();

      performanceOptionIndexSortSize = optionSet.getOption(this, "INDEXSORTSIZE", "OLAPOption");

      if (inputIndexSortSize != null) {
          // The value is validated before the option is created or changed.
          verifyPerformanceOptionIndexsortsize(inputIndexSortSize);
        if(performanceOptionIndexSortSize == null) {
          performanceOptionIndexSortSize = new Option(optionSet, this);
          performanceOptionIndexSortSize.setName("INDEXSORTSIZE");
          performanceOptionIndexSortSize.setDesc("INDEXSORTSIZE");
          performanceOptionIndexSortSize.setPropertyRole("OLAPOption");
          performanceOptionIndexSortSize.setPropertyName("INDEXSORTSIZE");
          performanceOptionIndexSortSize.setOwningType(OptionSet.OWNING_TYPE_INTEGER);
          performanceOptionIndexSortSize.setPropertyOption(true);
        }
        performanceOptionIndexSortSize.setDefaultValue(inputIndexSortSize.toString());
      }
      else {
        List objectOptions = optionSet.getOptions(this);
        if(objectOptions.indexOf(performanceOptionIndexSortSize) >= 0)
            objectOptions.remove(performanceOptionIndexSortSize);
        performanceOptionIndexSortSize = null;
        this.deletePerformanceOptionIndexSortSize = true;
      }
      // Set even when the option is removed, so a cleared value still counts as a change.
      changedPerformanceIndexSortSize = true;
  }

  public void setPerformanceOptionMaxThreads(Integer inputMaxThreads)
      throws OLAPException {
      this.verifyErrorLevelChecked();
      if(optionSet == null)
        optionSet = this.getOptionsSet();
      performanceOptionMaxThreads = optionSet.getOption(this, "MAXTHREADS", "OLAPOption");
      if (inputMaxThreads != null) {
          // The value is validated before the option is created or changed.
          this.verifyPerformanceOptionMaxthreads(inputMaxThreads);
        if(performanceOptionMaxThreads == null) {
          performanceOptionMaxThreads = new Option(optionSet, this);
          performanceOptionMaxThreads.setName("MAXTHREADS");
          performanceOptionMaxThreads.setDesc("MAXTHREADS");
          performanceOptionMaxThreads.setPropertyRole("OLAPOption");
          performanceOptionMaxThreads.setPropertyName("MAXTHREADS");
          performanceOptionMaxThreads.setOwningType(OptionSet.OWNING_TYPE_INTEGER);
          performanceOptionMaxThreads.setPropertyOption(true);
        }
        performanceOptionMaxThreads.setDefaultValue(inputMaxThreads.toString());
      }
      else {
        List objectOptions = optionSet.getOptions(this);
        if(objectOptions.indexOf(performanceOptionMaxThreads) >= 0)
            objectOptions.remove(performanceOptionMaxThreads);
        performanceOptionMaxThreads = null;
        deletePerformanceOptionMaxThreads = true;
      }
      // Set on both the set and the remove path.
      changedPerformanceMaxThreads = true;
  }


  public void setPerformanceOptionAsyncIndexLimit(Integer inputIndexLimit) throws OLAPException {

      this.verifyErrorLevelChecked();

      if(optionSet == null)
        optionSet = this.getOptionsSet();

      performanceOptionAsyncIndexLimit = optionSet.getOption(this, "ASYNCINDEXLIMIT", "OLAPOption");

      if (inputIndexLimit != null) {
          // The value is validated before the option is created or changed.
          verifyPerformanceOptionAsyncIndexLimit(inputIndexLimit);
        if(performanceOptionAsyncIndexLimit == null) {
          performanceOptionAsyncIndexLimit = new Option(optionSet, this);
          performanceOptionAsyncIndexLimit.setName("ASYNCINDEXLIMIT");
          performanceOptionAsyncIndexLimit.setDesc("ASYNCINDEXLIMIT");
          performanceOptionAsyncIndexLimit.setPropertyRole("OLAPOption");
          performanceOptionAsyncIndexLimit.setPropertyName("ASYNCINDEXLIMIT");
          performanceOptionAsyncIndexLimit.setOwningType(OptionSet.OWNING_TYPE_INTEGER);
          performanceOptionAsyncIndexLimit.setPropertyOption(true);
        }
        performanceOptionAsyncIndexLimit.setDefaultValue(inputIndexLimit.toString());
      }
      else {
        List objectOptions = optionSet.getOptions(this);
        if(objectOptions.indexOf(performanceOptionAsyncIndexLimit) >= 0)
            objectOptions.remove(performanceOptionAsyncIndexLimit);
        performanceOptionAsyncIndexLimit = null;
        deletePerformanceOptionAsyncIndexLimit = true;
      }
      // Set on both the set and the remove path.
      changedPerformanceAsyncIndexLimit = true;
  }



  public void setPerformanceOptionPartsize(Integer inputPartsize)
      throws OLAPException {
      this.verifyErrorLevelChecked();
      if(optionSet == null)
        optionSet = this.getOptionsSet();
      performanceOptionPartsize = optionSet.getOption(this, "PARTSIZE", "OLAPOption");
      if (inputPartsize != null) {
          // The value is validated first; unlike the concurrent and thread options, no changed
          // flag is kept for this one.
          this.verifyPerformanceOptionPartsize(inputPartsize);
        if(performanceOptionPartsize == null) {
          performanceOptionPartsize = new Option(optionSet, this);
          performanceOptionPartsize.setName("PARTSIZE");
          performanceOptionPartsize.setDesc("PARTSIZE");
          performanceOptionPartsize.setPropertyRole("OLAPOption");
          performanceOptionPartsize.setPropertyName("PARTSIZE");
          performanceOptionPartsize.setOwningType(OptionSet.OWNING_TYPE_INTEGER);
          performanceOptionPartsize.setPropertyOption(true);
        }
        performanceOptionPartsize.setDefaultValue(inputPartsize.toString());
      }
      else {
        List objectOptions = optionSet.getOptions(this);
        if(objectOptions.indexOf(performanceOptionPartsize) >= 0)
            objectOptions.remove(performanceOptionPartsize);
        performanceOptionPartsize = null;
        this.deletePerformanceOptionPartsize = true;
      }
  }


  public void setPerformanceOptionSegsize(Integer inputSegsize)
      throws OLAPException {
      this.verifyErrorLevelChecked();
      if(optionSet == null)
        optionSet = this.getOptionsSet();
      performanceOptionSegsize = optionSet.getOption(this, "SEGSIZE", "OLAPOption");
      if (inputSegsize != null) {
          // The value is validated first; like partsize, only the delete flag records a removal.
          this.verifyPerformanceOptionSegsize(inputSegsize);
        if(performanceOptionSegsize == null) {
          performanceOptionSegsize = new Option(optionSet, this);
          performanceOptionSegsize.setName("SEGSIZE");
          performanceOptionSegsize.setDesc("SEGSIZE");
          performanceOptionSegsize.setPropertyRole("OLAPOption");
          performanceOptionSegsize.setPropertyName("SEGSIZE");
          performanceOptionSegsize.setOwningType(OptionSet.OWNING_TYPE_INTEGER);
          performanceOptionSegsize.setPropertyOption(true);
        }
        performanceOptionSegsize.setDefaultValue(inputSegsize.toString());
      }
      else {
        List objectOptions = optionSet.getOptions(this);
        if(objectOptions.indexOf(performanceOptionSegsize) >= 0)
            objectOptions.remove(performanceOptionSegsize);
        performanceOptionSegsize = null;
        this.deletePerformanceOptionSegsize = true;
      }
  }


  /**
   * Stores the code as given, null included; reset and delete flags are handled by their own
   * setters.
   */
  public void setSASCode(String inputCode)  {
      this.verifyErrorLevelChecked();
      sasCode = inputCode;
    }


  /**
   * setter for the security Subset  YES, NO or null
   * @param optionValue - YES, NO or null
   */
  public void setSecuritySubset(String optionValue) throws OLAPException  {
      this.verifyErrorLevelChecked();

      // Only the exact, case-sensitive string "YES" keeps the option; any other value, including
      // null, removes an existing one.
      if ((optionValue != null) && (optionValue.equals("YES"))) {
        deleteSecuritySubset = false;
        // Called for its side effect of loading securitySubset from the option set before the null
        // test below.
        getSecuritySubset();
    
        if (optionSet == null)
          getOptionsSet();
        if (securitySubset == null) {
            securitySubset = new Option(optionSet, this);
            securitySubset.setName("SECURITY_SUBSET");
            securitySubset.setDesc("SECURITY_SUBSET");
            securitySubset.setPropertyName("SECURITY_SUBSET");
            securitySubset.setPropertyRole("OLAPOption");
            securitySubset.setOwningType(OptionSet.OWNING_TYPE_STRING);
        }
        securitySubset.setDefaultValue(optionValue);
      }
      else  // the user set it to something other than YES just clear it out
        if (securitySubset != null)
        {
          // Reached only when securitySubset is non-null; the optionSet field is then read without
          // a null guard.
          List objectOptions = optionSet.getOptions(this);
          if(objectOptions.indexOf(securitySubset) >= 0)
              objectOptions.remove(securitySubset);
          deleteSecuritySubset = true;
          securitySubset = null;
        }
    }


  /**
   * Plain flag setters with no error-level check, unlike the option setters above.
   */
  public void setResetDimensionTableTranslations(boolean inputResetDimensionTableTranslations){
    this.resetDimensionTableTranslations = inputResetDimensionTableTranslations;
  }


  public void setResetCompactNwayOption(boolean inputResetCompactNwayOption){
    this.resetCompactNwayOption = inputResetCompactNwayOption;
  }


  public void setResetRaggedHierarchyOptions(boolean inputResetRaggedHierarchyOptions){
    this.resetRaggedHierarchyOptions = inputResetRaggedHierarchyOptions;
  }



  public void setResetSasCode(boolean inputResetSASCode) {
      this.resetSASCode = inputResetSASCode;
  }

  public void setResetFormatSearchOptions(boolean inputResetFormatSearchOptions) {
      this.resetFormatSearchOptions = inputResetFormatSearchOptions;
  }


  public void setTableOptions(String optionValue) throws OLAPException
  {
      this.verifyErrorLevelChecked();

      // Non-short-circuit & evaluates both sides, so ModelUtilities.isBlank is also called when
      // optionValue is null.
      if ((optionValue != null) & (!ModelUtilities.isBlank(optionValue))) {
        deleteTableOptions = false;

        if (optionSet == null)
          getOptionsSet();
        
        // Loads any existing tableOptions field from the option set before deciding whether to
        // create one.
        getTableOptions();

        if (tableOptions == null) {
          // fully summarized cubes keep their table options on the default aggregation
          
          if (this.getTableSet().getLoadType().equals(TableSet.FULLY_SUMMARIZED)) {
	      OLAPAggregation agg = this.getAggregationSet().getDefaultAggregation();
	      agg.setTableOptions(optionValue);     
          }
          else {
              tableOptions = new Option(optionSet, this);
              tableOptions.setName("LoadTable_options");
              tableOptions.setDesc("LoadTable_options");
              tableOptions.setPropertyName("LoadTable_options");
              tableOptions.setPropertyRole("OLAP Table Options");
              tableOptions.setOwningType(OptionSet.OWNING_TYPE_STRING);
              tableOptions.setDefaultValue(optionValue);
          }
        }
        else 
          if (tableOptions != null) {
            // fully summarized cubes keep their table options on the default aggregation
            
            if (this.getTableSet().getLoadType().equals(TableSet.FULLY_SUMMARIZED)) {
              OLAPAggregation agg = this.getAggregationSet().getDefaultAggregation();
              agg.setTableOptions(optionValue);     
            }
            else 
              tableOptions.setDefaultValue(optionValue);
          }
      }
      else {
        if (tableOptions != null) {
          // Reached only when tableOptions is non-null; optionSet is used without a null guard.
          List objectOptions = optionSet.getOptions(this);
          if(objectOptions.indexOf(tableOptions) >= 0)
              objectOptions.remove(tableOptions);
         
          tableOptions = null;
          deleteTableOptions = true;
        }
      }
  }



  void setReachThruTableOptions(String optionValue) throws OLAPException {
      
      // Nothing happens unless the table set has a reach-through table with a physical table; in
      // that case even a blank value leaves any existing option alone.
      ReachThruTable reachthruTable = tableSet.getReachThruTable();
      if ((reachthruTable != null) && (reachthruTable.getTable() != null)){
          PhysicalTable jomaTable = reachthruTable.getTable();
        // Non-short-circuit & evaluates both sides, so ModelUtilities.isBlank is called even when
        // optionValue is null; keep its handling of null in mind before changing this test.
        if ((optionValue != null) & (!ModelUtilities.isBlank(optionValue))) {
          deleteReachThruTableOptions = false;

          if (optionSet == null)
            getOptionsSet();

          // A new option is built when the current options text is blank, not only when the field
          // is null, so an existing option with a blank value is replaced by a fresh Option.
          if (ModelUtilities.isBlank(getReachThruTableOptions())) {
            reachThruTableOptions = new Option(optionSet, this);
            reachThruTableOptions.setName("ReachthruTable_options");
            reachThruTableOptions.setDesc("ReachthruTable_options");
            reachThruTableOptions.setPropertyName("ReachthruTable_options");
            reachThruTableOptions.setPropertyRole("OLAP Table Options");
            reachThruTableOptions.setOwningType(OptionSet.OWNING_TYPE_STRING);
          }
          reachThruTableOptions.setDefaultValue(optionValue);
          // Also record the options for the reach-through table
          if(reachthruMap == null)
              reachthruMap = new HashMap();
          // The options are also kept per physical table, keyed by the reach-through table,
          // alongside the cube-level option.
          reachthruMap.put(jomaTable, optionValue);
        }
        else {
          if (reachThruTableOptions != null) {
            // Reached only when the field is non-null; optionSet is used directly here.
            List objectOptions = optionSet.getOptions(this);
            if(objectOptions.indexOf(reachThruTableOptions) >= 0)
              objectOptions.remove(reachThruTableOptions);
            
            reachThruTableOptions = null;
            deleteReachThruTableOptions = true;
          }
        }
      }
  }
}
