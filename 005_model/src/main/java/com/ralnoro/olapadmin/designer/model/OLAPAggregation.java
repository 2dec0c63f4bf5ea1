/*
 * Models one cube aggregation on top of a remote Aggregation metadata object. It caches the
 * levels, table, type, NWAY flag, table options and six performance options, and tracks edits
 * against the values first read. Getters load lazily from the metadata object or the cube's option
 * set and skip the reload once an option is edited away from its original value. Setters change
 * the cached state, keep the owning aggregation set's stored, generated, performance, added and
 * dropped lists in step, and record the call with setUpChanges. updateMetadata verifies the
 * aggregation when needed and then writes everything back in a fixed order, generateCode renders
 * an AGGREGATION statement from the same getters, and the verify methods throw or return messages
 * for invalid names, drill paths, tables and column mappings.
 */
package com.ralnoro.olapadmin.designer.model;

import com.ralnoro.metadata.remote.Aggregation;
import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.ClassifierMap;
import com.ralnoro.metadata.remote.Cube;
import com.ralnoro.metadata.remote.CustomAssociation;
import com.ralnoro.metadata.remote.FeatureMap;
import com.ralnoro.metadata.remote.Level;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.Measure;
import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.metadata.remote.Property;
import com.ralnoro.metadata.remote.PropertyType;
import com.ralnoro.metadata.remote.SASLibrary;
import com.ralnoro.workspace.LibraryUtil;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Model object for an aggregation (an Aggregation metadata object) of an OLAP cube. An aggregation stores summarized
 * data for a selected set of cube levels. Each aggregation has an owning cube and belongs to an aggregation set.
 */
public class OLAPAggregation extends AbstractOLAPModel
{
   /**
    * Resource bundle for every message and error text in this class; it is static, so all
    * instances share the one created by the static initializer below.
    */
   static WAdminResource bundle = null;

   static {
      bundle = new WAdminResource(OLAPAggregation.class);
   }

   // Aggregation types.
   static final String MOLAP = "MOLAP";
   /**
    * setType accepts only these two exact strings, or null, which it turns into MOLAP; after that
    * check, its comparisons with the current type ignore case.
    */
   static final String ROLAP = "ROLAP";

   // The aggregation type NWAY.
   public static final String NWAY = "NWAY";

   // The minimum valid PARTSIZE value.
   private final int PERFORMANCE_OPTION_PARTSIZE_MIN = 16;

   // The minimum valid SEGSIZE value.
   private final int PERFORMANCE_OPTION_SEGSIZE_MIN = 1;

   // Set when a new aggregation table is set.
   private boolean changedTable;

   // Set when the table options are changed.
   private boolean changedTableOptions;

   // The levels of this aggregation.
   private OLAPList levels;

   // A backup of the levels as they were before any change.
   private OLAPList levelsBackup;

   // Whether this aggregation is the NWAY aggregation.
   private Boolean nway;

   // The performance options of the aggregation.
   private Option performanceOptionCompress;
   /**
    * Each Option field is the live option object for this aggregation in the cube's option set, or
    * null while the option is unset; the setting is kept as the option's default value string,
    * with the boolean options stored as "1" or "0".
    */
   private Option performanceOptionDatapath;
   private Option performanceOptionIndex;
   private Option performanceOptionIndexpath;
   private Option performanceOptionPartsize;
   private Option performanceOptionSegsize;

   // The table that stores the data of this aggregation.
   private AggregationTable table;

   // The underlying option that stores the table options.
   private Option tableOption;

   // The table options, keyed by aggregation table.
   private Map tableOptions;

   // Set to true once retrieving the table options was attempted.
   private boolean tableOptionsRetrieved;

   // The aggregation type (MOLAP or ROLAP). Default is MOLAP.
   private String type;

   // Whether the drill path of this aggregation is verified.
   private boolean verifiedDrillPath;

   // Whether this aggregation is verified not to duplicate another one.
   private boolean verifiedDuplicated;

   // Whether the name of this aggregation is verified.
   private boolean verifiedName;

   // The levels as they were last verified.
   private OLAPList verifiedLevels;

   // The hierarchies derived from the levels' hierarchies.
   OLAPList hierarchies;

   // The list of levels for each hierarchy.
   Map levelsByHierarchy;

   // Constants used to generate the aggregation code.
   private static final String AGGREGATION = "   AGGREGATION /* ";
   /**
    * Each constant carries its own leading indentation, so generateCode appends it right after a
    * newline; LEVELS opens the level list and OPTIONS, with its slash, opens the option part of
    * the statement.
    */
   private static final String LEVELS = "      /* levels */";
   private static final String OPTIONS = "      / /* options */";
   private static final String TABLE_EQUALS = "      TABLE     = ";
   private static final String NAME_EQUALS = "      NAME      = ";
   private static final String COMPRESS = "      COMPRESS";
   private static final String NOCOMPRESS = "      NOCOMPRESS";
   private static final String INDEX = "      INDEX";
   private static final String NOINDEX = "      NOINDEX";
   private static final String PARTSIZE_EQUALS = "      PARTSIZE  = ";
   private static final String SEGSIZE_EQUALS = "      SEGSIZE   = ";

   // Usage count of the aggregation.
   private Integer count;

   // Time value of the aggregation.
   private Double time;

   // The original* fields hold the name and performance option values as retrieved from the metadata repository;
   // the other fields hold the current values: the retrieved ones, and then the values set since then.
   private String originalName;
   /**
    * A null original means the option was unset when the aggregation was read; the no-argument
    * constructor sets the original name and both original paths to empty strings instead.
    */
   private Boolean originalCompress;
   private String originalDatapath;
   private Boolean originalIndex;
   private String originalIndexpath;
   private Integer originalPartsize;
   private Integer originalSegsize;

   /**
    * The is*Changed methods compare these current values with the originals above, and the getters
    * fetch an option from the option set only while its pair still counts as unchanged.
    */
   private Boolean compress;
   private String datapath;
   private Boolean index;
   private String indexpath;
   private Integer partsize;
   private Integer segsize;

   // Create an existing aggregation and define all attributes.
   OLAPAggregation(Aggregation inputMetadataObject, OLAPCube inputOwningCube) throws OLAPException
   {
      super();
      // With a null metadata object the body is skipped, so neither the owning cube nor the
      // metadata object is set and the verified flags keep their default false.
      if(inputMetadataObject != null)
      {
         this.owningCube = inputOwningCube;
         this.metadataObject = inputMetadataObject;

         // An aggregation retrieved from the metadata repository is considered verified.
         verifiedName = true;
         verifiedDrillPath = true;
         verifiedDuplicated = true;

         try
         {
            // The name is read once; if the remote call fails the original name is empty, and
            // isNameChanged then reports a change for any name other than an empty one.
            originalName = inputMetadataObject.getName();
         }
         catch ( RemoteException e )
         {
            originalName = "";
         }

         // The getter runs while the current and original compress values are both still null and
         // so count as unchanged, which makes it fetch COMPRESS from the owning cube's option set;
         // the value found becomes both the original and the current value. The other five options
         // follow the same pattern.
         Boolean compress = this.getPerformanceOptionCompress();
         if ( compress != null )
         {
            originalCompress = compress.booleanValue();
            this.compress = compress;
         }

         if ( compress != null )
         {
            // Each option found is recorded with setUpChanges under the matching setter name and
            // parameter type; options that are unset produce no record.
            this.setUpChanges( "setPerformanceOptionCompress", Boolean.class, compress );
         }

         String datapath = this.getPerformanceOptionDatapath();
         if ( datapath != null )
         {
            originalDatapath = datapath;
            this.datapath = datapath;
         }

         if ( datapath != null )
         {
            this.setUpChanges( "setPerformanceOptionDatapath", String.class, datapath );
         }

         Boolean index = this.getPerformanceOptionIndex();
         if ( index != null )
         {
            originalIndex = index.booleanValue();
            this.index = index;
         }

         if ( index != null )
         {
            this.setUpChanges( "setPerformanceOptionIndex", Boolean.class, index );
         }

         String indexpath = this.getPerformanceOptionIndexpath();
         if ( indexpath != null )
         {
            originalIndexpath = indexpath;
            this.indexpath = indexpath;
         }

         if ( indexpath != null )
         {
            this.setUpChanges( "setPerformanceOptionIndexpath", String.class, indexpath );
         }

         Integer partsize = this.getPerformanceOptionPartsize();
         if ( partsize != null )
         {
            originalPartsize = partsize.intValue();
            this.partsize = partsize;
         }

         if ( partsize != null )
         {
            this.setUpChanges( "setPerformanceOptionPartsize", Integer.class, partsize );
         }

         Integer segsize = this.getPerformanceOptionSegsize();
         if ( segsize != null )
         {
            originalSegsize = segsize.intValue();
            this.segsize = segsize;
         }
         if ( segsize != null )
         {
            this.setUpChanges( "setPerformanceOptionSegsize", Integer.class, segsize );
         }
         // apply() is called once, after all six option records, and only on this constructor's
         // path; the no-argument constructor never calls it.
         this.apply();
      }
   }

   // Create a new aggregation.
   OLAPAggregation()
   {
      super();

      // A new aggregation is not yet verified.
      verifiedDrillPath = false;
      verifiedDuplicated = false;
      verifiedName = false;

      // The original name must not be null because isNameChanged calls equalsIgnoreCase on it.
      this.originalName = "";
      this.originalDatapath = "";
      this.originalIndexpath = "";
   }

   // Add a previously deleted aggregation back to the cube's list of aggregations. If the aggregation was not
   // deleted, this method throws an exception.
   public void add() throws OLAPException
   {
      // Only an aggregation whose deleted flag is set can be added back; calling add on a live one
      // logs in debug mode and throws IllegalStateException.
      if(!this.deleted)
      {
         if ( Workspace.isDebug() )
         {
            Workspace.getDefaultLogger().debug( "The aggregation is not added."  + "  " + "An existing aggregation cannot be added.");
         }

         throw new IllegalStateException( "An invalid use of the add method was encountered." );
      }

      try
      {
         // hiddenIsNway lets the NWAY test run while deleted is still set. For NWAY, re-adding
         // only turns NWAY generation back on in the aggregation set: the deleted flag stays set
         // and the aggregation is not put back in the aggregations list.
         if ( this.hiddenIsNway() )
         {
            aggregationSet.setNwayGenerated( true );
         }
         else
         {
            // The flag is cleared before the list add; if the add or setNwayGenerated throws an
            // OLAPException, the catch below sets it back to true so the object stays deleted,
            // then rethrows.
            this.deleted = false;
            aggregationSet.getAggregations().add( this );
         }
      }
      catch ( OLAPException error )
      {
         // Switch back the deleted status to true.
         this.deleted = true;
         throw error;
      }
   }

   @Override
   public void clear() throws OLAPException
   {
      // verifyDropped throws IllegalStateException for an aggregation of an existing cube that is
      // dropped and not added back, so no state is reset in that case.
      verifyDeleted();
      verifyDropped();

      super.clear();

      // Only the cached Option references are dropped; this method neither removes the options
      // from the option set nor resets the current and original value fields.
      performanceOptionCompress = null;
      performanceOptionDatapath = null;
      performanceOptionIndex = null;
      performanceOptionIndexpath = null;
      performanceOptionPartsize = null;
      performanceOptionSegsize = null;

      // The levels list object is kept and refilled in place from levelsBackup, so code holding
      // the list returned by getLevels sees the restored contents.
      if ( levels != null )
      {
         levels.clear();

         // Restore the levels from the backup.
         if ( levelsBackup != null )
         {
            int size = levelsBackup.size();
            for ( int i = 0; i < size; i++ )
            {
               levels.add( levelsBackup.get( i ) );
            }
         }
      }
      table = null;
      // type is reset to MOLAP rather than null, so getType will not read the type from the
      // metadata again after a clear.
      type = MOLAP;
      if ( tableOptions != null )
      {
         tableOptions.clear();
      }
      changedTable = false;
      changedTableOptions = false;
      // With tableOptionsRetrieved and changedTableOptions both false again, the next
      // setAggregationTable call fetches the stored table options once more before it changes the
      // table.
      tableOptionsRetrieved = false;
      if ( this.verifiedLevels == null )
      {
         this.verifiedLevels = new OLAPList( OLAPLevel.class );
         this.verifiedLevels.setParentObject( this );
      }
      // A new aggregation goes back to unverified with an empty verified snapshot. An existing one
      // counts as verified, with verifiedLevels copied from the restored levels, so isVerified
      // returns the name flag until the levels change.
      if ( this.isNewObject() )
      {
         this.verifiedDrillPath = false;
         this.verifiedDuplicated = false;
         this.verifiedLevels.clear();
         this.verifiedName = false;
      }
      else
      {
         this.verifiedDrillPath = true;
         this.verifiedDuplicated = true;
         this.verifiedLevels.clear();
         if ( this.levels != null )
         {
            // Walking backwards and inserting at index 0 copies the list in its original order;
            // the same idiom is used for the backup and verified snapshots elsewhere in this
            // class.
            for ( int i = levels.size() - 1; i >= 0; i-- )
            {
               this.verifiedLevels.add( 0, this.levels.get( i ) );
            }
         }
         this.verifiedName = true;
      }
   }

   // Delete the aggregation. Deleting the NWAY aggregation turns off its generation.
   public void delete() throws OLAPException
   {
      verifyDeleted();
      verifyDropped();

      // Deleting NWAY only turns its generation off in the aggregation set; no delete-list entry
      // is made and aggregationSet.delete is not called for it.
      if( isNway() )
      {
         aggregationSet.setNwayGenerated( false );
      }
      else
      {
         // Put the metadata object in the delete list if there is one.
         if ( this.metadataObject != null )
         {
            aggregationSet.getDeleteList().add( this.metadataObject );
         }
         // aggregationSet.delete runs for every aggregation other than NWAY, whether new or
         // existing; only existing ones also had their metadata object queued just above.
         aggregationSet.delete( this );
      }
   }

   // Add all the hierarchies of the aggregation's levels (without duplicates) to the aggregation's hierarchies.
   private OLAPList getAllHierarchies( boolean newList ) throws OLAPException
   {
      // Walks the levels from last to first and each level's hierarchies from last to first, and
      // adds each hierarchy at most once, since indexOf on the hierarchies field is checked before
      // the add.
      OLAPList tempHierarchies = null;
      if ( newList )
      {
         tempHierarchies = new OLAPList( OLAPLevel.class );
      }
      else
      {
         tempHierarchies = this.hierarchies;
      }
      // getHierarchiesFromLevels passes false, so tempHierarchies is the hierarchies field itself;
      // that caller creates the field first and loads the levels through getLevels, both of which
      // this loop needs.
      for ( int i = levels.size() - 1; i >= 0; i-- )
      {
         OLAPLevel level = (OLAPLevel)levels.get( i );
         OLAPList levelHierarchies = level.getHierarchies();
         for ( int j = levelHierarchies.size() - 1; j >= 0; j-- )
         {
            OLAPHierarchy hierarchy = (OLAPHierarchy)levelHierarchies.get( j );
            if ( hierarchies.indexOf( hierarchy ) < 0 )
            {
               hierarchies.getTheList().add( hierarchy );
            }
         }
      }
      return tempHierarchies;
   }

   // Returns whether an existing aggregation is in the list of dropped aggregations.
   public boolean isDropped()
   {
      // A new aggregation is never reported as dropped here, whatever the list holds; for an
      // existing one the answer is whether the aggregation set's dropped list contains it.
      boolean dropped = false;
      OLAPList droppedAggregations = this.aggregationSet.getDroppedAggregations();

      if ( !this.isNewObject() )
      {
         dropped = droppedAggregations.contains( this );
      }
      return dropped;
   }

   // Check if the used levels of the input hierarchy are all contained in another hierarchy of this aggregation.
   private boolean isHierarchySubset(OLAPHierarchy inputHierarchy) throws OLAPException
   {
      // Another hierarchy covers the input when it contains every input level that is also an
      // aggregation level. Example: input Year>Quarter>Month and aggregation levels Year and
      // Quarter; another hierarchy Year>Quarter>Week contains both, so the count 2 equals 2 and
      // the result is true. An input with no used levels has count 0 equal to size 0, so any other
      // hierarchy covers it.
      boolean isSubset = false;
      for ( int i = hierarchies.size() - 1; i >= 0 && !isSubset; i-- )
      {
         int levelCount = 0;
         OLAPHierarchy hierarchy = (OLAPHierarchy)hierarchies.get( i );
         if ( !inputHierarchy.equals( hierarchy ) )
         {
            OLAPList inputHierarchyLevels = inputHierarchy.getLevels();
            List usedLevels = new ArrayList();
            for ( int j = inputHierarchyLevels.size() - 1; j >= 0; j-- )
            {
               OLAPLevel level = (OLAPLevel)inputHierarchyLevels.get( j );
               if ( levels.indexOf( level ) >= 0 )
               {
                  usedLevels.add( level );
               }
            }
            OLAPList hierarchyLevels = hierarchy.getLevels();
            for ( int j = usedLevels.size() - 1; j >= 0; j-- )
            {
               OLAPLevel level = (OLAPLevel)usedLevels.get( j );
               if ( hierarchyLevels.indexOf( level ) >= 0 )
               {
                  levelCount++;
               }
            }
            if ( levelCount == usedLevels.size() )
            {
               isSubset = true;
            }
         }
      }
      return isSubset;
   }

   // Remove the hierarchies whose levels do not form a valid drill path within this aggregation's levels.
   private void filterInvalidHierarchies() throws OLAPException
   {
      // With zero or one hierarchy nothing is filtered, so a lone hierarchy is kept even when its
      // levels do not form a valid path.
      if ( this.hierarchies.size() > 1 )
      {
         this.hierarchies.setModifiable( true );

         for ( int i = this.hierarchies.size() - 1; i >= 0; i-- )
         {
            OLAPHierarchy hierarchy = (OLAPHierarchy)this.hierarchies.get( i );
            OLAPList hierarchyLevels = hierarchy.getLevels();

            // The first level of the hierarchy must be part of the aggregation.
            OLAPLevel firstLevel = (OLAPLevel)hierarchyLevels.get( 0 );
            // A hierarchy whose top level is not an aggregation level is removed at once; it
            // cannot form a drill path from the top.
            if ( this.levels.indexOf( firstLevel ) < 0 )
            {
               this.hierarchies.remove( hierarchy );
            }
            else
            {
               // The aggregation levels must form an unbroken run from the top of the hierarchy.
               // Example: hierarchy Year>Quarter>Month>Day with aggregation levels Year and Month
               // breaks at Quarter, then finds Month present, so the hierarchy is removed; with
               // Year and Quarter the break is at Month and Day is also absent, so the hierarchy
               // is kept.
               int breakPoint = 0;
               boolean breakFound = false;

               int jSize = hierarchyLevels.size();

               // Find the first level not included in the levels.
               while ( breakPoint < jSize && !breakFound )
               {
                  OLAPLevel level = (OLAPLevel)hierarchyLevels.get( breakPoint );
                  breakFound = this.levels.indexOf( level ) < 0;
                  breakPoint++;
               }

               // After a break point, none of the remaining levels may be included in the levels.
               if ( breakFound )
               {
                  // After the first absent level, the scan goes on while levels stay absent;
                  // reaching a present level sets breakFound to false and ends the loop, and that
                  // false value marks the hierarchy for removal.
                  while ( breakPoint < jSize && breakFound )
                  {
                     OLAPLevel breakLevel = (OLAPLevel)hierarchyLevels.get( breakPoint );
                     breakFound = this.levels.indexOf( breakLevel ) < 0;
                     breakPoint++;
                  }

                  if ( !breakFound )
                  {
                     this.hierarchies.getTheList().remove( hierarchy );
                  }
               }
            }
         }
         this.hierarchies.setModifiable( false );
      }
   }

   // Remove any hierarchy whose used levels are all contained in another hierarchy of this aggregation.
   private void filterSubsetHierarchies() throws OLAPException
   {
      // Hierarchies are removed one at a time from the end, so later checks run against the
      // reduced list. Example: two hierarchies with the same used levels; the one at the higher
      // index is removed first, and the other is then kept unless some further hierarchy still
      // covers it.
      for ( int i = this.hierarchies.size() - 1; i >= 0; i-- )
      {
         OLAPHierarchy hierarchy = (OLAPHierarchy)this.hierarchies.get( i );
         if ( isHierarchySubset( hierarchy ) )
         {
            this.hierarchies.getTheList().remove( hierarchy );
         }
      }
   }

   // Build the aggregation's hierarchies from its levels and their hierarchies.
   private OLAPList getHierarchiesFromLevels() throws OLAPException
   {
      // The hierarchies field is created once and reused. Invalid hierarchies are filtered before
      // subset hierarchies so that an invalid hierarchy cannot cause a valid one to be removed as
      // its subset and then be removed itself.
      if ( this.hierarchies == null )
      {
         this.hierarchies = new OLAPList( OLAPHierarchy.class );
         this.hierarchies.setParentObject( this );
      }

      // getAllHierarchies reads the levels field directly, so the levels are loaded here first.
      getLevels();

      getAllHierarchies( false );

      filterInvalidHierarchies();

      filterSubsetHierarchies();

      return this.hierarchies;
   }

   public Integer getCount()
   {
      return this.count;
   }

   // Return the sorted hierarchies derived from the aggregation's levels.
   public OLAPList getHierarchies() throws OLAPException
   {
      // The list is rebuilt from the current levels on every call, sorted while it is briefly made
      // modifiable, and returned marked unmodifiable.
      this.hierarchies = getHierarchiesFromLevels();

      this.hierarchies.setModifiable( true );
      this.hierarchies.sort();
      this.hierarchies.setModifiable( false );
      return this.hierarchies;
   }

   // Return the levels even if the aggregation is marked as deleted.
   OLAPList getLevelsForce() throws OLAPException
   {
      if ( this.levels == null )
      {
         // getLevels calls verifyDeleted, so the deleted flag is cleared for the load and then
         // restored; once levels exist, the cached list is returned without touching the flag.
         boolean tempDeleted = this.isDeleted();
         this.deleted = false;
         getLevels();
         this.deleted = tempDeleted;
      }
      return this.levels;
   }

   // Retrieve the levels used in this aggregation. For the NWAY aggregation, these are all levels of the dimension set.
   public OLAPList getLevels() throws OLAPException
   {
      verifyDeleted();

      // Levels are read from the metadata only on the first call for an existing aggregation that
      // is not NWAY; NWAY levels are built from the dimension set further down instead.
      if ( this.levels == null & this.metadataObject != null & !this.isNewObject() & !this.isNway() )
      {
         try
         {
            levels = new OLAPList( OLAPLevel.class );
            levels.setParentObject( this );

            Aggregation aggregation = (Aggregation)this.metadataObject;
            // The aggregation's Level associations are walked from the end, and each match is
            // inserted at index 0, so the list keeps the metadata order.
            AssociationList aggregationLevels = aggregation.getLevels( false );
            int i = aggregationLevels.size() - 1;
            while ( i >= 0 )
            {
               Level aggregationLevel = (Level)aggregationLevels.elementAt( i );

               // The dimension set is fetched from the owning cube on first use and kept in the
               // inherited field for later calls.
               if ( dimensionSet == null )
               {
                  dimensionSet = this.owningCube.getDimensionSet();
               }

               // A level is matched by exact name first, then by a name match ignoring case; a
               // metadata level with no match at all is skipped, so the result can hold fewer
               // levels than the metadata object has.
               OLAPLevel olapLevel = dimensionSet.getLevel( aggregationLevel.getName() );
               // If the level is not found by name, search all levels of the dimension set ignoring case.
               if ( olapLevel == null )
               {
                  // The values of the dimension set's level map are lists of levels; each list is
                  // scanned from its start, and the scan stops at the first case-insensitive name
                  // match.
                  Object[] dimensionSetLevels = dimensionSet.getLevels().values().toArray();
                  int j = dimensionSetLevels.length - 1;
                  while ( j >= 0 & olapLevel == null)
                  {
                     List listOfLevels = (List)dimensionSetLevels[j];
                     int tSize = listOfLevels.size();
                     int t = 0;
                     while ( t < tSize & olapLevel == null)
                     {
                        OLAPLevel tempLevel = (OLAPLevel)listOfLevels.get( t );
                        if(tempLevel.getName().equalsIgnoreCase(aggregationLevel.getName()))
                        {
                           olapLevel = tempLevel;
                        }
                        t++;
                     }
                     j--;
                  }
               }
               if ( olapLevel != null )
               {
                  levels.getTheList().add( 0, olapLevel );
               }
               i--;
            }
         }
         catch ( MdException mdError )
         {
            // A metadata error becomes a SEVERE OLAPException. A remote error is handed to
            // Workspace.handleRemoteException; if that returns, the partly filled list stays in
            // the levels field.
            throw new OLAPException( bundle.getString( "MdException.GenericError.txt" ), mdError, OLAPException.SEVERE);
         }
         catch ( RemoteException re )
         {
            Workspace.handleRemoteException( re );
         }
      }

      // An empty list of levels is returned instead of null.
      if ( levels == null )
      {
         // A new aggregation, or one with no metadata object, starts from this empty list.
         levels = new OLAPList( OLAPLevel.class );
         levels.setParentObject( this );
      }

      // The levels of the NWAY aggregation are all levels in the dimension set.
      if ( this.isNway() )
      {
         // NWAY levels are filled only while the list is empty, with every level of every list in
         // the dimension set's level map; the list is then marked unmodifiable and sorted.
         if ( levels.isEmpty() )
         {
            List javaLevels = levels.getTheList();
            if ( dimensionSet == null )
            {
               dimensionSet = this.owningCube.getDimensionSet();
            }
            Object[] dimensionSetLevels = dimensionSet.getLevels().values().toArray();
            for ( int j = dimensionSetLevels.length - 1; j >= 0; j-- )
            {
               List listOfLevels = (List)dimensionSetLevels[ j ];
               int tSize = listOfLevels.size();
               int t = 0;

               while ( t < tSize )
               {
                  javaLevels.add( listOfLevels.get( t ) );
                  t++;
               }
            }
         }

         this.levels.setModifiable( false );

         this.levels.sort();
      }
      // The backup and the verified snapshot are created together on the first call only. Later
      // calls leave them alone, so the backup holds the levels as first loaded until
      // resetLevelsBackup refreshes it at the end of updateMetadata.
      if ( this.levelsBackup == null )
      {
         this.levelsBackup = new OLAPList( OLAPLevel.class );
         this.levelsBackup.setParentObject( this );

         // The backup and verified levels initially contain the same elements as the levels.
         this.verifiedLevels = new OLAPList( OLAPLevel.class );
         this.verifiedLevels.setParentObject( this );
         for ( int i = this.levels.size() - 1; i >= 0; i-- )
         {
            this.levelsBackup.getTheList().add( 0, this.levels.get( i ) );
            this.verifiedLevels.getTheList().add( 0, this.levels.get( i ) );
         }
      }
      return levels;
   }

   // Return the levels of this aggregation that belong to the given hierarchy, in hierarchy order.
   public OLAPList getLevelsByHierarchy( OLAPHierarchy inputHierarchy ) throws OLAPException
   {
      // getHierarchies rebuilds the hierarchies from the current levels, so the membership test
      // below sees any level change.
      this.getHierarchies();
      if ( this.levelsByHierarchy == null )
      {
         this.levelsByHierarchy = new HashMap();
      }

      // Each hierarchy keeps one cached OLAPList in levelsByHierarchy; that same object is
      // refilled on every call, so a list returned earlier changes along with it.
      OLAPList mappedLevels = (OLAPList)this.levelsByHierarchy.get( inputHierarchy );

      if ( mappedLevels == null )
      {
         mappedLevels = new OLAPList( OLAPLevel.class );
         mappedLevels.setParentObject( this );

         this.levelsByHierarchy.put( inputHierarchy, mappedLevels );
      }

      // The cached list is marked unmodifiable while it is refilled through getTheList and made
      // modifiable again just before it is returned.
      mappedLevels.setModifiable( false );
      // For a hierarchy still present in the hierarchies, the result is its levels that are also
      // aggregation levels, in hierarchy order. Example: hierarchy Year>Quarter>Month with
      // aggregation levels Month and Year gives Year, Month. Any other hierarchy gets an empty
      // list.
      if ( this.hierarchies.indexOf( inputHierarchy ) >= 0 )
      {
         mappedLevels.getTheList().clear();

         OLAPList hierarchyLevels = inputHierarchy.getLevels();

         int size = hierarchyLevels.size() - 1;
         for ( int i = 0; i <= size; i++ )
         {
            OLAPLevel level = (OLAPLevel)hierarchyLevels.get( i );
            if ( this.levels.indexOf( level ) >= 0 )
            {
               mappedLevels.getTheList().add( level );
            }
         }
      }
      else
      {
         mappedLevels.getTheList().clear();
      }
      mappedLevels.setModifiable( true );
      return mappedLevels;
   }

   // Retrieve the NRACKS option of the aggregation, or null if it is not set.
   public Integer getNumberOfRacks() throws OLAPException
   {
      verifyDeleted();

      Option racks = null;
      Integer returnOption = null;
      // NRACKS is looked up only for an existing aggregation with a metadata object. Its default
      // value string is parsed with Integer.valueOf, so a value that is not a decimal integer
      // throws NumberFormatException.
      if ( this.metadataObject != null & !this.isNewObject() )
      {
         if ( this.optionSet == null )
         {
            this.optionSet = this.owningCube.getOptionsSet();
         }
         racks = this.optionSet.getOption( this, "NRACKS", "OLAPOption" );
      }

      if ( racks != null )
      {
         racks.setPropertyOption( true );
         returnOption = Integer.valueOf( racks.getDefaultValue() );
      }
      return returnOption;
   }

   // Retrieve the COMPRESS option, or null if it is not set.
   public Boolean getPerformanceOptionCompress() throws OLAPException
   {
      verifyDeleted();

      Boolean returnValue = null;
      // The option set is consulted only while the compress value counts as unchanged; once a
      // setter has changed it, the cached Option field, possibly null, is what counts. A lookup
      // that finds nothing also sets the field to null.
      if ( !this.isNewObject() && this.metadataObject != null && !this.isCompressChanged() )
      {
         if ( this.optionSet == null )
         {
            this.optionSet = this.owningCube.getOptionsSet();
         }
         this.performanceOptionCompress = this.optionSet.getOption( this, "COMPRESS", "OLAPOption" );
      }

      if ( this.performanceOptionCompress != null )
      {
         this.performanceOptionCompress.setPropertyOption( true );
         // The stored text "1" means true; any other text, such as "0", means false.
         returnValue = this.performanceOptionCompress.getDefaultValue().equals( "1" );
      }
      return returnValue;
   }

   // Retrieve the DATAPATH option, or null if it is not set.
   public String getPerformanceOptionDatapath() throws OLAPException
   {
      verifyDeleted();

      String returnOption = null;

      // Same rule as COMPRESS: the option is fetched from the option set only for an existing
      // aggregation whose DATAPATH still counts as unchanged.
      if ( !this.isDatapathChanged() & this.metadataObject != null & !this.isNewObject() )
      {
         if ( this.optionSet == null )
         {
            this.optionSet = this.owningCube.getOptionsSet();
         }
         this.performanceOptionDatapath = this.optionSet.getOption( this, "DATAPATH", "OLAPOption" );
      }

      if ( this.performanceOptionDatapath != null )
      {
         // From metadata server version 9.2 on, the option is not stored as a property.
         int metadataVersion = Workspace.getMetadataServerVersionNumber();
         // The property flag is set on every read from the server version: 9200 or more gives
         // false, anything lower gives true. The path is returned exactly as stored, and only
         // generateCode applies ModelUtilities.formatPath to it.
         if ( metadataVersion >= 9200 )
         {
            this.performanceOptionDatapath.setPropertyOption( false );
         }
         else
         {
            this.performanceOptionDatapath.setPropertyOption( true );
         }

         returnOption = this.performanceOptionDatapath.getDefaultValue();
      }

      return returnOption;
   }

   // Retrieve the INDEX option, or null if it is not set.
   public Boolean getPerformanceOptionIndex() throws OLAPException
   {
      verifyDeleted();

      Boolean returnOption = null;

      // INDEX uses the same lookup as COMPRESS and the same rule that "1" means true.
      if ( !this.isIndexChanged() & this.metadataObject != null & !this.isNewObject() )
      {
         if ( this.optionSet == null )
         {
            this.optionSet = this.owningCube.getOptionsSet();
         }
         this.performanceOptionIndex = this.optionSet.getOption( this, "INDEX", "OLAPOption" );
      }

      if ( this.performanceOptionIndex != null )
      {
         this.performanceOptionIndex.setPropertyOption( true );
         returnOption = this.performanceOptionIndex.getDefaultValue().equals( "1" );
      }
      return returnOption;
   }

   // Retrieve the INDEXPATH option, or null if it is not set.
   public String getPerformanceOptionIndexpath() throws OLAPException
   {
      verifyDeleted();

      String returnOption = null;

      // INDEXPATH follows DATAPATH: same lookup, and on read the same version-dependent property
      // flag.
      if ( !this.isIndexpathChanged() && this.metadataObject != null && !this.isNewObject() )
      {
         if ( this.optionSet == null )
         {
            this.optionSet = this.owningCube.getOptionsSet();
         }
         this.performanceOptionIndexpath = this.optionSet.getOption( this, "INDEXPATH", "OLAPOption" );
      }

      if ( this.performanceOptionIndexpath != null )
      {
         // From metadata server version 9.2 on, the option is not stored as a property.
         int metadataVersion = Workspace.getMetadataServerVersionNumber();
         if ( metadataVersion >= 9200 )
         {
            this.performanceOptionIndexpath.setPropertyOption( false );
         }
         else
         {
            this.performanceOptionIndexpath.setPropertyOption( true );
         }

         returnOption = this.performanceOptionIndexpath.getDefaultValue();
      }

      return returnOption;
   }

   // Retrieve the PARTSIZE option, or null if it is not set.
   public Integer getPerformanceOptionPartsize() throws OLAPException
   {
      verifyDeleted();

      Integer returnOption = null;
      // PARTSIZE is fetched like the other options and parsed with Integer.valueOf, so a value
      // that is not a decimal integer throws NumberFormatException.
      if ( !this.isPartsizeChanged() && this.metadataObject != null && !this.isNewObject() )
      {
         if ( this.optionSet == null )
         {
            this.optionSet = this.owningCube.getOptionsSet();
         }
         this.performanceOptionPartsize = this.optionSet.getOption( this, "PARTSIZE", "OLAPOption" );
      }

      if ( this.performanceOptionPartsize != null )
      {
         this.performanceOptionPartsize.setPropertyOption( true );
         returnOption = Integer.valueOf( this.performanceOptionPartsize.getDefaultValue() );
      }
      return returnOption;
   }

   // Retrieve the SEGSIZE option, or null if it is not set.
   public Integer getPerformanceOptionSegsize() throws OLAPException
   {
      verifyDeleted();

      Integer returnOption = null;
      // SEGSIZE is fetched and parsed exactly like PARTSIZE.
      if ( !this.isSegsizeChanged() & this.metadataObject != null & !this.isNewObject() )
      {
         if ( this.optionSet == null )
         {
            this.optionSet = this.owningCube.getOptionsSet();
         }
         this.performanceOptionSegsize = this.optionSet.getOption( this, "SEGSIZE", "OLAPOption" );
      }

      if ( this.performanceOptionSegsize != null )
      {
         this.performanceOptionSegsize.setPropertyOption( true );
         returnOption = Integer.valueOf( this.performanceOptionSegsize.getDefaultValue() );
      }
      return returnOption;
   }

   // Retrieve the options of the aggregation table, or null if there is no table.
   public String getTableOptions() throws OLAPException
   {
      verifyDeleted();

      // The table is loaded first because table options are kept per table, as values of the
      // tableOptions map keyed by the table.
      if( this.table == null )
      {
         this.getAggregationTable();
      }

      // When a table exists and no map has been made yet, the map starts with an empty string for
      // that table.
      if ( this.tableOptions == null & this.table != null )
      {
         this.tableOptions = new HashMap();
         this.tableOptions.put( this.table, "" );
      }

      // Stored options are read until setTableOptions has run. The read also sets
      // tableOptionsRetrieved, which setAggregationTable checks, and an option found replaces the
      // map entry for the current table.
      if ( !this.changedTableOptions & this.metadataObject != null & !this.isNewObject() )
      {
         if ( this.optionSet == null )
         {
            this.optionSet = this.owningCube.getOptionsSet();
         }
         this.tableOption = this.optionSet.getOption( this, "AggregationTable_options", "OLAP Table Options" );
         this.tableOptionsRetrieved = true;

         if ( this.tableOption != null & this.tableOptions != null )
         {
            this.tableOptions.put( this.table, this.tableOption.getDefaultValue() );
         }
      }

      String options = null;

      // Without a table the result is null. With a table, a missing entry becomes an empty string
      // and is stored. Example: table T with no stored option gives "" on this call and on later
      // calls.
      if ( this.table != null )
      {
         options = (String)this.tableOptions.get( this.table );
      }
      // When a table is set, an empty string is returned instead of null.
      if ( options == null & this.table != null )
      {
         options = "";
         this.tableOptions.put( this.table, options );
      }
      return options;
   }

   public Double getTime()
   {
      return this.time;
   }

   // Return the type (MOLAP or ROLAP) of the aggregation.
   public String getType()
   {
      verifyDeleted();

      // The type is read from the metadata once and cached, and a remote failure caches MOLAP;
      // since the field is then non-null, later calls neither read it again nor change it.
      if ( this.type == null & this.metadataObject != null & !this.isNewObject() )
      {
         Aggregation aggregation = (Aggregation)this.metadataObject;
         try
         {
            this.type = aggregation.getType();
         }
         catch ( RemoteException e )
         {
            this.type = MOLAP;
         }
      }

      // Default to MOLAP.
      if ( this.type == null )
      {
         this.type = MOLAP;
      }

      return this.type;
   }

   // Generate the AGGREGATION statement for this aggregation.
   StringBuffer generateCode() throws OLAPException
   {
      StringBuffer aggregationStatement = new StringBuffer();
      // The statement starts with the aggregation name inside a comment marker, followed by
      // LEVELS; the level list is formatted by ModelUtilities.listFormatter with a six-space
      // prefix and a space separator.
      aggregationStatement.append( AGGREGATION ).append( this.getName() ).append( " */" ).append( ModelUtilities.newline ).append( LEVELS );

      // The formatter reads the levels field directly, so the levels are loaded first when still
      // null; getLevels can still yield an empty list.
      if(levels == null)
      {
         this.getLevels();
      }
      aggregationStatement.append( ModelUtilities.listFormatter( levels, "      ", " " ) );

      aggregationStatement.append( OPTIONS );

      // tempName holds only the NAME prefix; the quoted name is appended after the optional TABLE
      // line.
      StringBuffer tempName = new StringBuffer( NAME_EQUALS );

      // Print the aggregation table if there is one.
      if ( this.getAggregationTable() != null )
      {
         // The table's library supplies the libref prefix of the table reference; metadata and
         // remote failures while looking it up become SEVERE OLAPExceptions.
         SASLibrary libname = null;
         try
         {
            // A table without a library is refused with the message verifyTableMetadata gives.
            libname = LibraryUtil.getLibrary(this.table.getTable(), null);
            if ( libname == null )
            {
               throw new OLAPException( bundle.formatString( "OLAPAggregation.MissingAggregationTableLibref.fmt.txt", this.table.getTable().getName(), this.getName() ), OLAPException.ERROR );
            }
         }
         catch ( MdException error )
         {
            throw new OLAPException( bundle.getString( "MdException.GenericError.txt" ), error, OLAPException.SEVERE);
         }
         catch ( RemoteException re )
         {
            throw new OLAPException( bundle.getString( "MdException.GenericError.txt" ), re, OLAPException.SEVERE);
         }

         StringBuffer tableName = new StringBuffer();
         try
         {
            // The table reference is the libref, a dot, and the table name passed through
            // ModelUtilities.getSasName.
            tableName.append(libname.getLibref()).append( '.' ).append( ModelUtilities.getSasName(this.table.getSASTableName()) );
         }
         catch ( RemoteException e )
         {
            throw new OLAPException( bundle.getString( "MdException.GenericError.txt" ), e, OLAPException.SEVERE);
         }

         // Table options that are not empty go in parentheses straight after the table reference.
         // Example: libref MYLIB, table name AGG1 and options COMPRESS=YES give a TABLE line
         // ending in MYLIB.AGG1(COMPRESS=YES); empty options add nothing.
         StringBuffer datasetOptions = new StringBuffer( getTableOptions() );

         if ( datasetOptions.length() > 0 )
         {
            datasetOptions.insert( 0, '(' ).append( ')' );
         }

         aggregationStatement.append( ModelUtilities.newline ).append( TABLE_EQUALS ).append( tableName ).append( datasetOptions );
      }
      // The NAME line is written whether or not a table exists, with the name in single quotes
      // after ModelUtilities.internalQuote has processed it.
      aggregationStatement.append( ModelUtilities.newline ).append( tempName ).append( '\'' ).append( ModelUtilities.internalQuote(this.getName()) ).append( '\'' );

      // Each option getter is called again here and may fetch the option from the option set; the
      // line then uses the cached Option's default value. Paths go through
      // ModelUtilities.formatPath, and their lines use their own alignment text instead of the
      // constants.
      if ( this.getPerformanceOptionDatapath() != null )
      {
         String datapath = performanceOptionDatapath.getDefaultValue();
         datapath = ModelUtilities.formatPath(datapath);
         aggregationStatement.append(ModelUtilities.newline).append("   DATAPATH               = ").append(datapath);
      }

      if ( this.getPerformanceOptionIndexpath() != null )
      {
         String indexpath = performanceOptionIndexpath.getDefaultValue();
         indexpath = ModelUtilities.formatPath(indexpath);
         aggregationStatement.append(ModelUtilities.newline).append("   INDEXPATH              = ").append(indexpath);
      }

      if ( this.getPerformanceOptionPartsize() != null )
      {
         StringBuffer partsize = new StringBuffer(this.performanceOptionPartsize.getDefaultValue());
         aggregationStatement.append( ModelUtilities.newline ).append( PARTSIZE_EQUALS ).append( partsize );
      }

      if ( this.getPerformanceOptionSegsize() != null )
      {
         StringBuffer segsize = new StringBuffer(this.performanceOptionSegsize.getDefaultValue());
         aggregationStatement.append( ModelUtilities.newline ).append( SEGSIZE_EQUALS ).append( segsize );
      }

      // Boolean options print a bare keyword: COMPRESS for "1" and NOCOMPRESS for any other value,
      // likewise INDEX or NOINDEX; an unset option prints neither.
      if ( this.getPerformanceOptionCompress() != null )
      {
         if ( this.performanceOptionCompress.getDefaultValue().equals( "1" ) )
         {
            aggregationStatement.append( ModelUtilities.newline ).append( COMPRESS );
         }
         else
         {
            aggregationStatement.append( ModelUtilities.newline ).append( NOCOMPRESS );
         }
      }

      if ( this.getPerformanceOptionIndex() != null )
      {
         if ( this.performanceOptionIndex.getDefaultValue().equals( "1" ) )
         {
            aggregationStatement.append( ModelUtilities.newline ).append( INDEX );
         }
         else
         {
            aggregationStatement.append( ModelUtilities.newline ).append( NOINDEX );
         }
      }
      aggregationStatement.append( ";" ).append( ModelUtilities.newline );
      return aggregationStatement;
   }

   // Retrieve the table storing the data of this aggregation, or null if there is none. For the NWAY aggregation of a
   // cube loaded from a classic SAS table, a load table is returned when no table is set.
   public AggregationTable getAggregationTable() throws OLAPException
   {
      verifyDeleted();

      // The table set comes from the owning cube on first use; it is needed both to find a
      // metadata table's wrapper and for the NWAY load-table case.
      if ( this.tableSet == null )
      {
         this.tableSet = this.owningCube.getTableSet();
      }

      // If the table was set before (possibly to null), skip the retrieval.
      if ( !this.changedTable && this.table == null & this.metadataObject != null )
      {
         // Only the first associated physical table is used. It is looked up in the table set, and
         // when the set has no wrapper for it a new AggregationTable is created and kept in the
         // table field only.
         Aggregation aggregation = (Aggregation)this.metadataObject;
         AssociationList tables = null;
         try
         {
            tables = aggregation.getAggregationTables();
         }
         catch ( MdException mdError )
         {
            throw new OLAPException( bundle.getString( "MdException.GenericError.txt" ), mdError, OLAPException.SEVERE);
         }
         catch ( RemoteException re )
         {
            Workspace.handleRemoteException( re );
         }

         if ( tables.size() > 0 )
         {
            PhysicalTable jomaTable = (PhysicalTable)tables.elementAt( 0 );
            this.table = this.tableSet.getAggregationTable( jomaTable );

            // Wrap the table if it is not yet in the table set.
            if ( this.table == null )
            {
               this.table = new AggregationTable( this.tableSet, jomaTable );
            }
         }
      }
      // For NWAY with no table and a table set whose isLoadClassicSAS is true, a load-table
      // wrapper around a null physical table is created and cached; this happens even after
      // setAggregationTable has run.
      if ( this.isNway() )
      {
         if ( this.tableSet.isLoadClassicSAS() && this.table == null )
         {
            this.table = new AggregationTable( this.tableSet, null );
            this.table.setLoadTable( true );
         }
      }
      return this.table;
   }

   // Check if any performance option is set.
   public boolean hasPerformanceOptions() throws OLAPException
   {
      // Each getter may fetch its option from the option set, and the || chain stops at the first
      // option that is set.
      return ( this.getPerformanceOptionCompress() != null || this.getPerformanceOptionDatapath() != null || this.getPerformanceOptionIndex() != null || this.getPerformanceOptionIndexpath() != null || this.getPerformanceOptionPartsize() != null || this.getPerformanceOptionSegsize() != null  );
   }

   // Check if any performance option is changed from its original value.
   public boolean havePerformanceOptionsChanged()
   {
      // An OLAPException from any comparison is reported as no change rather than thrown; unlike
      // isAggregationTuningChanges, the name is not compared.
      boolean returnValue = false;
      try
      {
         returnValue = (this.isCompressChanged() || this.isDatapathChanged() || this.isIndexChanged() || this.isIndexpathChanged()
                       || this.isPartsizeChanged() || this.isSegsizeChanged());
      }
      catch(OLAPException e)
      {
         returnValue = false;
      }
      return returnValue;
   }

   // Retrieve the aggregation table without checking if the aggregation is deleted.
   AggregationTable hiddenGetAggregationTable() throws OLAPException
   {
      // getAggregationTable calls verifyDeleted, so the deleted flag is cleared around the call
      // and restored afterwards.
      boolean tempDeleted = this.deleted;
      this.deleted = false;
      AggregationTable tempTable = this.getAggregationTable();
      this.deleted = tempDeleted;
      return tempTable;
   }

   // Return whether the aggregation is NWAY without checking if the aggregation is deleted.
   boolean hiddenIsNway()
   {
      // add() uses this while the deleted flag is still set.
      boolean tempDeleted = this.deleted;
      this.deleted = false;
      boolean tempNway = this.isNway();
      this.deleted = tempDeleted;
      return tempNway;
   }

   // Return whether the aggregation is new without checking if the aggregation is deleted.
   boolean hiddenIsNewObject()
   {
      // isNway calls this, so its new-object test also works on a deleted aggregation.
      boolean tempDeleted = this.deleted;
      this.deleted = false;
      boolean tempNewObject = this.isNewObject();
      this.deleted = tempDeleted;
      return tempNewObject;
   }

   // Determine whether the aggregation table is similar to the given table.
   public boolean isSimilar(PhysicalTable inputTable) throws OLAPException
   {
      // With no table the answer is false; otherwise AggregationTable.isSimilar decides, and it is
      // given this aggregation as well as the input table.
      boolean similar = (this.getAggregationTable() != null );

      if ( similar )
      {
         similar = this.table.isSimilar(this, inputTable);
      }
      return similar;
   }

   // Return whether the aggregation is NWAY, as given by the nway attribute of the metadata object (1 is NWAY).
   public boolean isNway()
   {
      // For an existing aggregation the flag is read from the metadata once and cached; a new
      // aggregation, or a remote failure, caches false. setIsNway writes the cache directly.
      if ( this.nway == null & !this.hiddenIsNewObject() )
      {
         Aggregation aggregation = (Aggregation)this.metadataObject;
         try
         {
            this.nway = (aggregation.getNway() == 1);
         }
         catch ( RemoteException e )
         {
            this.nway = false;
         }
      }
      if ( this.nway == null )
      {
         this.nway = false;
      }
      return this.nway;
   }

   private boolean isVerified() throws OLAPException
   {
      // The current levels are compared with the snapshot taken at the last full verification; a
      // difference clears the drill-path and duplicate flags and returns false, while equal levels
      // return the name flag. Example: adding a level after verification fails the equals test, so
      // updateMetadata runs all four checks again.
      boolean verified = getLevels().equals(this.verifiedLevels);
      // Changed levels must be verified again.
      if(!verified)
      {
         this.verifiedDuplicated = false;
         this.verifiedDrillPath = false;
      }
      else
      {
         verified = this.verifiedName;
      }
      return verified;
   }

   // Reset the levels backup to the current levels after an update.
   private void resetLevelsBackup()
   {
      // Nothing happens before getLevels has created the backup. Otherwise the backup is refilled
      // in order from the levels, so the next updateMolapLevelsMetadata sees no level change until
      // the levels are edited again.
      if ( this.levelsBackup != null )
      {
         this.levelsBackup.clear();

         int i = this.levels.size() - 1;
         while ( i >= 0 )
         {
            this.levelsBackup.add( 0, this.levels.get( i ) );
            i--;
         }
      }
   }

   // Set the aggregation table of this aggregation, or null if no table should be assigned. Setting a table makes the
   // aggregation ROLAP and stored; setting null makes it MOLAP and generated.
   public void setAggregationTable( AggregationTable inputTable ) throws OLAPException
   {
      verifyDeleted();
      verifyDropped();

      // These lists belong to the aggregation set and are edited in place;
      // removeFromAggregationByTables runs before any of them changes.
      List tables = aggregationSet.getTables();
      OLAPList storedAggregations = aggregationSet.getStoredAggregations();
      OLAPList generatedAggregations = aggregationSet.getGeneratedAggregations();

      aggregationSet.removeFromAggregationByTables(this, inputTable);

      // Make sure the table options are retrieved before the table changes.
      if ( !this.tableOptionsRetrieved & this.metadataObject != null )
      {
         this.getTableOptions();
      }

      // A table makes this a stored aggregation: the table enters the set's table list at most
      // once, the aggregation moves from generated to stored, and an unset or MOLAP type becomes
      // ROLAP with its own setUpChanges record.
      if ( inputTable != null )
      {
         aggregationSet.setHasStoredAggregations( true );
         aggregationSet.addAggregationByTable(this, inputTable);

         if ( tables.indexOf( inputTable ) < 0 )
         {
            tables.add( inputTable );
         }

         if ( storedAggregations.indexOf( this ) < 0 )
         {
            storedAggregations.getTheList().add( this );
         }

         if ( generatedAggregations.indexOf( this ) >= 0 )
         {
            generatedAggregations.getTheList().remove( this );
         }

         if ( this.type == null || this.type.equals( MOLAP ) )
         {
            this.type = ROLAP;

            this.setUpChanges("setType", String.class, this.type);
         }
      }
      else
      {
         // setTableOptions(null) runs while the table field still holds the old table, so the null
         // options entry is stored under the old table's key.
         this.setTableOptions(null);
         if ( storedAggregations.indexOf( this ) >= 0 )
         {
            storedAggregations.getTheList().remove( this );
         }

         // hasStoredAggregations is cleared only when no stored aggregation remains in the set.
         if ( storedAggregations.size() == 0 )
         {
            aggregationSet.setHasStoredAggregations( false );
         }

         if ( generatedAggregations.indexOf( this ) < 0 )
         {
            generatedAggregations.getTheList().add( this );
         }
         if ( this.type == null || this.type.equals( ROLAP ) )
         {
            this.type = MOLAP;

            this.setUpChanges("setType", String.class, this.type);
         }
      }
      // The field is set after the list updates and before the change record; changedTable also
      // tells updateAggregationTable to rewrite the metadata association on the next update.
      this.table = inputTable;

      this.changedTable = true;

      this.setUpChanges("setAggregationTable", AggregationTable.class, this.table);
   }

   // Returns whether the compress option is changed from its original value.
   private boolean isCompressChanged() throws OLAPException
   {
      return this.compress != this.originalCompress;
   }

   // Returns whether the datapath option is changed from its original value.
   private boolean isDatapathChanged() throws OLAPException
   {
      return this.datapath != this.originalDatapath;
   }

   // Returns whether the name is changed from its original value.
   private boolean isNameChanged()
   {
      // Names that differ only in case count as unchanged; a null current name counts as changed.
      return ! this.originalName.equalsIgnoreCase(this.name);
   }

   // Returns whether the index option is changed from its original value.
   private boolean isIndexChanged() throws OLAPException
   {
      return this.index != this.originalIndex;
   }

   // Returns whether the indexpath option is changed from its original value.
   private boolean isIndexpathChanged() throws OLAPException
   {
      return this.indexpath != this.originalIndexpath;
   }

   // Returns whether the partsize option is changed from its original value.
   private boolean isPartsizeChanged() throws OLAPException
   {
      // Integer fields are compared by value: a size read back from the metadata is boxed anew, so
      // two equal sizes above 127 are different Integer objects.
      return !java.util.Objects.equals( this.partsize, this.originalPartsize );
   }

   // Returns whether the segsize option is changed from its original value.
   private boolean isSegsizeChanged() throws OLAPException
   {
      // Same value comparison as PARTSIZE; two nulls are equal, so a SEGSIZE that was never set
      // and is still unset counts as unchanged.
      return !java.util.Objects.equals( this.segsize, this.originalSegsize );
   }

   // Returns true if the name or any performance option is changed from its original value.
   boolean isAggregationTuningChanges()
   {
      // Unlike havePerformanceOptionsChanged, the name is included; this is the test that decides
      // whether an existing aggregation belongs in the tuning added and dropped lists. An
      // exception counts as no change.
      boolean aggregationTuningChanges = false;
      try
      {
         aggregationTuningChanges = (this.isNameChanged() || this.isCompressChanged() || this.isDatapathChanged() || this.isIndexChanged() || this.isIndexpathChanged()
                       || this.isPartsizeChanged() || this.isSegsizeChanged());
      }
      catch(OLAPException e)
      {
         aggregationTuningChanges = false;
      }
      return aggregationTuningChanges;
   }

   public @Override void setName(String inputName)
   {
      // Only the deleted check runs here, not verifyDropped, so an aggregation that was dropped
      // during tuning can still be renamed.
      verifyDeleted();

      // The name is passed to super.setName before the tuning-list check, which reads the name
      // field through isNameChanged.
      super.setName(inputName);

      // In aggregation tuning, keep the dropped and added lists up to date.
      if ( this.aggregationSet.isAggregationTuning() && !this.isNewObject() )
      {
         List dropped = this.aggregationSet.getDroppedAggregations().getTheList();
         List added = this.aggregationSet.getAddedAggregations().getTheList();

         // During tuning, an existing aggregation whose name and options all match their originals
         // leaves both lists; otherwise it enters each list at most once, so a renamed aggregation
         // is held as both dropped and added.
         if ( !this.isAggregationTuningChanges() )
         {
            dropped.remove( this );
            added.remove( this );
         }
         else
         {
            if ( dropped.indexOf( this ) < 0 )
            {
               dropped.add( this );
            }

            if ( added.indexOf( this ) < 0 )
            {
               added.add( this );
            }
         }
      }

      this.setUpChanges("setName", String.class,inputName);
   }

   @Override
   public void setNotes(String inputNotes)
   {
      // Notes do not touch the tuning lists; the change is only recorded.
      verifyDeleted();
      super.setNotes(inputNotes);

      this.setUpChanges("setNotes", String.class,inputNotes);
   }

   // Get the performance options as text.
   String getPerformanceOptions() throws OLAPException
   {
      // Unset options appear as the text null. Example: COMPRESS=true DATAPATH=null INDEX=null
      // INDEXPATH=null PARTSIZE=32 SEGSIZE=null.
      String options = "";
      options += "COMPRESS=" + this.getPerformanceOptionCompress() + " ";
      options += "DATAPATH=" + this.getPerformanceOptionDatapath() + " ";
      options += "INDEX=" + this.getPerformanceOptionIndex() + " ";
      options += "INDEXPATH=" + this.getPerformanceOptionIndexpath() + " ";
      options += "PARTSIZE=" + this.getPerformanceOptionPartsize() + " ";
      options += "SEGSIZE=" + this.getPerformanceOptionSegsize();
      return options;
   }

   // Add this aggregation to the aggregation set's lists as part of an aggregation tuning operation.
   public void tuningAdd() throws OLAPException
   {
      // The table, read through the deleted check, decides below between the generated and stored
      // lists.
      AggregationTable table = this.getAggregationTable();

      List aggregations = this.aggregationSet.getAggregations().getTheList();
      List addedAggregations = this.aggregationSet.getAddedAggregations().getTheList();
      List droppedAggregations = this.aggregationSet.getDroppedAggregations().getTheList();
      List storedAggregations = this.aggregationSet.getStoredAggregations().getTheList();
      List generatedAggregations = this.aggregationSet.getGeneratedAggregations().getTheList();
      List performanceAggregations = this.aggregationSet.getPerformanceAggregations().getTheList();

      // The aggregations list receives this object only when it is not already there.
      if ( !aggregations.contains( this ) )
      {
         aggregations.add( this );
      }

      // A new aggregation is recorded as added unless it is already in the list; an existing one
      // only when its name or an option differs from its original.
      if ( !addedAggregations.contains( this ) && ( this.isNewObject() || (!this.isNewObject() && this.isAggregationTuningChanges()) ) )
      {
         addedAggregations.add( this );
      }

      if ( table == null )
      {
         generatedAggregations.add( this );
      }
      else
      {
         storedAggregations.add( this );
      }

      if ( hasPerformanceOptions() )
      {
         performanceAggregations.add( this );
      }

      // The mirror test takes the aggregation out of the dropped list when it is new or unchanged,
      // so an unchanged existing aggregation that was dropped and added back no longer counts as
      // dropped, while a changed one stays in both lists.
      if ( this.isNewObject() || (!this.isNewObject() && !this.isAggregationTuningChanges()) )
      {
         droppedAggregations.remove( this );
      }
   }

   // Remove this aggregation from the aggregation set's lists as part of an aggregation tuning operation.
   public void tuningDrop() throws OLAPException
   {
      AggregationTable table = this.getAggregationTable();

      List aggregations = this.aggregationSet.getAggregations().getTheList();
      List addedAggregations = this.aggregationSet.getAddedAggregations().getTheList();
      List droppedAggregations = this.aggregationSet.getDroppedAggregations().getTheList();
      List storedAggregations = this.aggregationSet.getStoredAggregations().getTheList();
      List generatedAggregations = this.aggregationSet.getGeneratedAggregations().getTheList();
      List performanceAggregations = this.aggregationSet.getPerformanceAggregations().getTheList();

      // The removals run whatever the state; List.remove does nothing when the object is absent.
      aggregations.remove( this );
      addedAggregations.remove( this );
      storedAggregations.remove( this );
      generatedAggregations.remove( this );
      performanceAggregations.remove( this );

      if ( table != null )
      {
         ( aggregationSet.getAggregationsByTable(table).getTheList() ).remove( this );
      }

      // Only an existing aggregation is added to the dropped list.
      if ( !droppedAggregations.contains( this ) && !this.isNewObject() )
      {
         droppedAggregations.add( this );
      }
   }

   // Add this aggregation to the dropped and added lists.
   void addTuningLists()
   {
      // The option setters call this for an existing aggregation that differs from its originals
      // during tuning; each list receives the object at most once.
      List dropped = this.aggregationSet.getDroppedAggregations().getTheList();
      List added = this.aggregationSet.getAddedAggregations().getTheList();

      if ( !dropped.contains( this ) )
      {
         dropped.add( this );
      }

      if ( !added.contains( this ) )
      {
         added.add( this );
      }
   }

   // Remove this aggregation from the dropped and added lists.
   void removeTuningLists()
   {
      // The option setters call this for an existing aggregation that matches its originals again
      // during tuning; removing an absent object has no effect.
      List dropped = this.aggregationSet.getDroppedAggregations().getTheList();
      List added = this.aggregationSet.getAddedAggregations().getTheList();

      dropped.remove( this );
      added.remove( this );
   }

   // Set the COMPRESS option. A null value removes the option.
   public void setPerformanceOptionCompress(Boolean optionValue) throws OLAPException
   {
      verifyDeleted();
      verifyDropped();

      // A non-null value creates the Option on first use, built with the option set and this
      // aggregation and given the name COMPRESS and the role OLAPOption that the getter looks up;
      // it then stores "1" for true and "0" for false.
      if ( optionValue != null )
      {
         if ( this.performanceOptionCompress == null )
         {
            if ( this.optionSet == null )
            {
               this.optionSet = this.owningCube.getOptionsSet();
            }
            this.performanceOptionCompress = new Option( this.optionSet, this );

            this.performanceOptionCompress.setName( "COMPRESS" );
            this.performanceOptionCompress.setDesc( "COMPRESS" );

            this.performanceOptionCompress.setPropertyName( "COMPRESS" );
            this.performanceOptionCompress.setPropertyRole( "OLAPOption" );

            this.performanceOptionCompress.setOwningType( OptionSet.OWNING_TYPE_BOOLEAN );

            this.performanceOptionCompress.setPropertyOption( true );
         }

         String value = "0";
         if ( optionValue.booleanValue() )
         {
            value = "1";
         }
         this.performanceOptionCompress.setDefaultValue( value );
      }
      else
      {
         if ( this.performanceOptionCompress != null )
         {
            // A null value takes the Option out of this aggregation's list in the option set and
            // clears the field, so getPerformanceOptionCompress returns null while the value
            // differs from the original.
            List objectOptions = this.optionSet.getOptions( this );
            objectOptions.remove( this.performanceOptionCompress );

            this.performanceOptionCompress = null;
         }
      }

      // The current value is stored before the tuning check, because isAggregationTuningChanges
      // compares it with the original.
      this.compress = optionValue;

      // Update the added and dropped lists.
      if ( this.aggregationSet.isAggregationTuning() && !this.isNewObject() )
      {
         // Outside tuning, or for a new aggregation, the added and dropped lists are left as they
         // are.
         if ( this.isAggregationTuningChanges() )
         {
            this.addTuningLists();
         }
         else
         {
            this.removeTuningLists();
         }
      }

      // resetPerformanceOptions then adds the aggregation to, or removes it from, the set's
      // performance list to match the new option state, and setUpChanges records the call last.
      resetPerformanceOptions();

      this.setUpChanges("setPerformanceOptionCompress", Boolean.class, optionValue);
   }

   // Set the DATAPATH option. A null value removes the option.
   public void setPerformanceOptionDatapath(String optionValue) throws OLAPException
   {
      verifyDeleted();
      verifyDropped();

      if ( optionValue != null )
      {
         if ( this.performanceOptionDatapath == null )
         {
            if ( this.optionSet == null )
            {
               this.optionSet = this.owningCube.getOptionsSet();
            }
            this.performanceOptionDatapath = new Option( this.optionSet, this );

            this.performanceOptionDatapath.setName( "DATAPATH" );
            this.performanceOptionDatapath.setDesc( "DATAPATH" );

            this.performanceOptionDatapath.setPropertyName( "DATAPATH" );
            this.performanceOptionDatapath.setPropertyRole( "OLAPOption" );

            this.performanceOptionDatapath.setOwningType( OptionSet.OWNING_TYPE_STRING );

            // From metadata server version 9.2 on, the option is not stored as a property.
            int metadataVersion = Workspace.getMetadataServerVersionNumber();
            // As in the getter, the property flag follows the server version: at 9200 or more the
            // path is not stored as a property.
            if ( metadataVersion >= 9200 )
            {
               this.performanceOptionDatapath.setPropertyOption( false );
            }
            else
            {
               this.performanceOptionDatapath.setPropertyOption( true );
            }
         }

         this.performanceOptionDatapath.setDefaultValue( optionValue );
      }
      else
      {
         if ( this.performanceOptionDatapath != null )
         {
            List objectOptions = this.optionSet.getOptions( this );
            if ( objectOptions.indexOf( this.performanceOptionDatapath ) >= 0 )
            {
               objectOptions.remove( this.performanceOptionDatapath );
            }
            this.performanceOptionDatapath = null;
         }
      }

      // The path is kept exactly as given; formatPath is applied only when generateCode writes it.
      this.datapath = optionValue;

      // Update the added and dropped lists.
      if ( this.aggregationSet.isAggregationTuning() && !this.isNewObject() )
      {
         if ( this.isAggregationTuningChanges() )
         {
            this.addTuningLists();
         }
         else
         {
            this.removeTuningLists();
         }
      }

      resetPerformanceOptions();

      this.setUpChanges("setPerformanceOptionDatapath", String.class, optionValue);
   }

   // Set the INDEX option. A null value removes the option.
   public void setPerformanceOptionIndex(Boolean optionValue) throws OLAPException
   {
      verifyDeleted();
      verifyDropped();

      if ( optionValue != null )
      {
         if ( this.performanceOptionIndex == null )
         {
            if ( this.optionSet == null )
            {
               this.optionSet = this.owningCube.getOptionsSet();
            }
            this.performanceOptionIndex = new Option( this.optionSet, this );

            this.performanceOptionIndex.setName( "INDEX" );
            this.performanceOptionIndex.setDesc( "INDEX" );

            this.performanceOptionIndex.setPropertyName( "INDEX" );
            this.performanceOptionIndex.setPropertyRole( "OLAPOption" );

            this.performanceOptionIndex.setOwningType( OptionSet.OWNING_TYPE_BOOLEAN );

            this.performanceOptionIndex.setPropertyOption( true );
         }

         // Stored as "1" or "0" as for COMPRESS; generateCode writes INDEX or NOINDEX from it.
         String value = "0";
         if ( optionValue.booleanValue() )
         {
            value = "1";
         }
         this.performanceOptionIndex.setDefaultValue( value );
      }
      else
      {
         if ( this.performanceOptionIndex != null )
         {
            List objectOptions = this.optionSet.getOptions( this );
            if ( objectOptions.indexOf( this.performanceOptionIndex ) >= 0 )
            {
               objectOptions.remove( this.performanceOptionIndex );
            }
            this.performanceOptionIndex = null;
         }
      }

      this.index = optionValue;

      // Update the added and dropped lists.
      if ( this.aggregationSet.isAggregationTuning() && !this.isNewObject() )
      {
         if ( this.isAggregationTuningChanges() )
         {
            this.addTuningLists();
         }
         else
         {
            this.removeTuningLists();
         }
      }

      resetPerformanceOptions();

      this.setUpChanges( "setPerformanceOptionIndex", Boolean.class ,optionValue );
   }

   // Set the INDEXPATH option. A null value removes the option.
   public void setPerformanceOptionIndexpath(String optionValue) throws OLAPException
   {
      verifyDeleted();
      verifyDropped();

      if ( optionValue != null )
      {
         if ( this.performanceOptionIndexpath == null )
         {
            if ( this.optionSet == null )
            {
               this.optionSet = this.owningCube.getOptionsSet();
            }
            this.performanceOptionIndexpath = new Option( this.optionSet, this );

            this.performanceOptionIndexpath.setName( "INDEXPATH" );
            this.performanceOptionIndexpath.setDesc( "INDEXPATH" );

            this.performanceOptionIndexpath.setPropertyName( "INDEXPATH" );
            this.performanceOptionIndexpath.setPropertyRole( "OLAPOption" );

            this.performanceOptionIndexpath.setOwningType( OptionSet.OWNING_TYPE_STRING );

            // From metadata server version 9.2 on, the option is not stored as a property.
            int metadataVersion = Workspace.getMetadataServerVersionNumber();
            if ( metadataVersion >= 9200 )
            {
               this.performanceOptionIndexpath.setPropertyOption( false );
            }
            else
            {
               this.performanceOptionIndexpath.setPropertyOption( true );
            }
         }

         // Stored as given, like DATAPATH, with the property flag chosen by server version when
         // the Option was created.
         this.performanceOptionIndexpath.setDefaultValue( optionValue );
      }
      else
      {
         if ( this.performanceOptionIndexpath != null )
         {
            List objectOptions = this.optionSet.getOptions( this );
            if ( objectOptions.indexOf( this.performanceOptionIndexpath ) >= 0 )
            {
               objectOptions.remove( this.performanceOptionIndexpath );
            }
            this.performanceOptionIndexpath = null;
         }
      }

      this.indexpath = optionValue;

      // Update the added and dropped lists.
      if ( this.aggregationSet.isAggregationTuning() && !this.isNewObject() )
      {
         if ( this.isAggregationTuningChanges() )
         {
            this.addTuningLists();
         }
         else
         {
            this.removeTuningLists();
         }
      }

      resetPerformanceOptions();

      this.setUpChanges( "setPerformanceOptionIndexpath", String.class, optionValue );
   }

   // Set the PARTSIZE option. A null value removes the option.
   public void setPerformanceOptionPartsize(Integer optionValue) throws OLAPException
   {
      verifyDeleted();
      verifyDropped();

      if ( optionValue != null )
      {
         // The value is checked before anything changes, so a value below 16 throws
         // IllegalArgumentException and leaves the option, the value field and the tuning lists
         // untouched; a null value skips the check and removes the option.
         verifyPerformanceOptionPartsize( optionValue );

         if ( this.performanceOptionPartsize == null )
         {
            if ( this.optionSet == null )
            {
               this.optionSet = this.owningCube.getOptionsSet();
            }
            this.performanceOptionPartsize = new Option( this.optionSet, this );

            this.performanceOptionPartsize.setName( "PARTSIZE" );
            this.performanceOptionPartsize.setDesc( "PARTSIZE" );

            this.performanceOptionPartsize.setPropertyName( "PARTSIZE" );
            this.performanceOptionPartsize.setPropertyRole( "OLAPOption" );

            this.performanceOptionPartsize.setOwningType( OptionSet.OWNING_TYPE_INTEGER );

            this.performanceOptionPartsize.setPropertyOption( true );
         }

         // The number is stored as its decimal string, which getPerformanceOptionPartsize parses
         // back with Integer.valueOf.
         this.performanceOptionPartsize.setDefaultValue( optionValue.toString() );
      }
      else
      {
         if ( this.performanceOptionPartsize != null )
         {
            List objectOptions = this.optionSet.getOptions( this );
            if ( objectOptions.indexOf( this.performanceOptionPartsize ) >= 0 )
            {
               objectOptions.remove( this.performanceOptionPartsize );
            }
            this.performanceOptionPartsize = null;
         }
      }

      this.partsize = optionValue;

      // Update the added and dropped lists.
      if ( this.aggregationSet.isAggregationTuning() && !this.isNewObject() )
      {
         // Example: an existing aggregation read with PARTSIZE 200 and set to 300 joins the added
         // and dropped lists; set back to 200 it leaves them, because isPartsizeChanged compares
         // by value, as long as the name and the other options are unchanged.
         if ( this.isAggregationTuningChanges() )
         {
            this.addTuningLists();
         }
         else
         {
            this.removeTuningLists();
         }
      }

      resetPerformanceOptions();

      this.setUpChanges( "setPerformanceOptionPartsize", Integer.class, optionValue );
   }

   // Set the SEGSIZE option. A null value removes the option.
   public void setPerformanceOptionSegsize(Integer optionValue) throws OLAPException
   {
      verifyDeleted();
      verifyDropped();

      if ( optionValue != null )
      {
         // Values below 1, such as 0 or any negative number, throw IllegalArgumentException before
         // anything changes; a null value skips the check and removes the option.
         verifyPerformanceOptionSegsize( optionValue );

         if ( this.performanceOptionSegsize == null )
         {
            if ( this.optionSet == null )
            {
               this.optionSet = this.owningCube.getOptionsSet();
            }
            this.performanceOptionSegsize = new Option( this.optionSet, this );

            this.performanceOptionSegsize.setName( "SEGSIZE" );
            this.performanceOptionSegsize.setDesc( "SEGSIZE" );

            this.performanceOptionSegsize.setPropertyName( "SEGSIZE" );
            this.performanceOptionSegsize.setPropertyRole( "OLAPOption" );

            this.performanceOptionSegsize.setOwningType( OptionSet.OWNING_TYPE_INTEGER );

            this.performanceOptionSegsize.setPropertyOption( true );
         }

         this.performanceOptionSegsize.setDefaultValue( optionValue.toString() );
      }
      else
      {
         if ( this.performanceOptionSegsize != null )
         {
            List objectOptions = this.optionSet.getOptions( this );
            if ( objectOptions.indexOf( this.performanceOptionSegsize ) >= 0 )
            {
               objectOptions.remove( this.performanceOptionSegsize );
            }
            this.performanceOptionSegsize = null;
         }
      }

      this.segsize = optionValue;

      // Update the added and dropped lists.
      if ( this.aggregationSet.isAggregationTuning() && !this.isNewObject() )
      {
         if ( this.isAggregationTuningChanges() )
         {
            this.addTuningLists();
         }
         else
         {
            this.removeTuningLists();
         }
      }

      resetPerformanceOptions();

      this.setUpChanges( "setPerformanceOptionSegsize", Integer.class, optionValue );
   }

   // Keep this aggregation in the performance aggregations list exactly when it has performance options.
   private void resetPerformanceOptions() throws OLAPException
   {
      OLAPList performanceOptions = this.aggregationSet.getPerformanceAggregations();
      // hasPerformanceOptions calls each getter and may fetch options from the option set; the
      // aggregation is added only when absent and removed only when present.
      if ( this.hasPerformanceOptions() & performanceOptions.indexOf( this ) < 0 )
      {
         performanceOptions.getTheList().add( this );
      }
      else if ( !this.hasPerformanceOptions() & performanceOptions.indexOf( this ) >= 0 )
      {
         performanceOptions.getTheList().remove( this );
      }
   }

   // Reset the verified levels to a shallow copy of the levels.
   void resetVerifiedLevels()
   {
      // verifyDrillPath and verifyDuplicated call this once both checks have passed, so isVerified
      // compares later levels against this snapshot; the levels must already be loaded, as the
      // loop reads the field directly.
      if ( this.verifiedLevels == null )
      {
         this.verifiedLevels = new OLAPList( OLAPLevel.class );
         this.verifiedLevels.setParentObject( this );
      }
      else
      {
         this.verifiedLevels.getTheList().clear();
      }
      int i = this.levels.size() - 1;
      while ( i >= 0 )
      {
         this.verifiedLevels.getTheList().add( 0, this.levels.get( i ) );
         i--;
      }
   }

   // Drop the mapped levels of hierarchies that no longer exist in the dimension set and refresh the others.
   void resetHierarchyLevels() throws OLAPException
   {
      // This runs only after getLevelsByHierarchy has built the map; the keys are copied to an
      // array first so that entries can be removed during the walk.
      if ( this.hierarchies != null && this.levelsByHierarchy != null )
      {
         Object[] tempHierarchies = this.levelsByHierarchy.keySet().toArray();
         // The dimension set is fetched again from the owning cube on every call and replaces the
         // cached field.
         this.dimensionSet = this.owningCube.getDimensionSet();
         OLAPList dimensionHierarchies = this.dimensionSet.getHierarchies();
         int i = tempHierarchies.length - 1;
         while ( i >= 0 )
         {
            OLAPHierarchy hierarchy = (OLAPHierarchy)tempHierarchies[ i ];

            OLAPList tempLevels = (OLAPList)this.levelsByHierarchy.get( hierarchy );

            // For a hierarchy no longer in the dimension set, the cached level list is emptied and
            // its map entry removed; a hierarchy still present is refilled through
            // getLevelsByHierarchy, which also rebuilds the hierarchies.
            if ( dimensionHierarchies.indexOf( hierarchy ) < 0 )
            {
               if ( this.levelsByHierarchy != null )
               {
                  if ( tempLevels != null )
                  {
                     tempLevels.getTheList().clear();
                     this.levelsByHierarchy.remove( tempLevels );
                     tempLevels = null;
                  }

                  this.levelsByHierarchy.remove( hierarchy );
               }
            }
            else
            {
               this.getLevelsByHierarchy( hierarchy );
            }
            i--;
         }
      }
   }

   void setAggregationSet( AggregationSet inputAggregationSet )
   {
      // Many methods here use aggregationSet without a null check, verifyDropped among them, so
      // this must be set before those are called.
      this.aggregationSet = inputAggregationSet;
   }

   public void setCount(Integer inputCount)
   {
      this.count = inputCount;
   }

   public @Override void setDesc(String inputDesc)
   {
      // Unlike setName and setNotes, the description of a dropped aggregation cannot be changed.
      verifyDeleted();
      verifyDropped();

      super.setDesc(inputDesc);
      this.setUpChanges("setDesc",String.class, inputDesc);
   }

   // Set whether the aggregation is NWAY. Only one NWAY aggregation is allowed.
   void setIsNway( boolean inputNway ) throws OLAPException
   {
      // Setting true scans the set's aggregations for another one that reports isNway; the scan
      // stops at the first one found, which is left in aggregation so that the ERROR-level message
      // can name it. Setting false needs no check.
      if ( inputNway )
      {
         OLAPList aggregations = this.aggregationSet.getAggregations();
         boolean found = false;

         OLAPAggregation aggregation = null;
         int size = aggregations.size();
         for ( int i = 0; i < size & !found; i++ )
         {
            aggregation = (OLAPAggregation)aggregations.get( i );
            if ( aggregation != this )
            {
               found = aggregation.isNway();
            }
         }

         if ( found )
         {
            throw new OLAPException( bundle.formatString( "OLAPAggregation.NwayAlreadyExists.fmt.txt", aggregation.getName() ), OLAPException.ERROR);
         }
      }
      // The flag is written straight to the cache, so isNway will not read the metadata value
      // afterwards.
      this.nway = inputNway;

      if ( this.tableSet == null )
      {
         this.tableSet = this.owningCube.getTableSet();
      }

      // Without a table, the NWAY aggregation of a cube loaded from a classic SAS table uses the load table.
      if ( inputNway && this.table == null && this.tableSet.isLoadClassicSAS() )
      {
         // The load table's physical table is looked up in the table set and passed to
         // setAggregationTable, which, when a table is found, also makes the aggregation ROLAP and
         // stored.
         this.setAggregationTable( this.tableSet.getAggregationTable( this.tableSet.getLoadTable().getTable() ) );
      }

      // NWAY is marked verified on name, duplicates and drill path, whichever value was passed.
      this.verifiedName = true;
      this.verifiedDuplicated = true;
      this.verifiedDrillPath = true;
   }

   // Set the options of the aggregation table. A null or blank value removes the option.
   public void setTableOptions(String inputTableOptions) throws OLAPException
   {
      verifyDeleted();
      verifyDropped();

      if ( this.optionSet == null )
      {
         this.optionSet = this.owningCube.getOptionsSet();
      }
      // The existing option is looked up on every call, so an option already in the option set is
      // reused and no second one is created.
      this.tableOption = this.optionSet.getOption( this, "AggregationTable_options", "OLAP Table Options" );

      // Text that ModelUtilities.isBlank reports as blank is handled like null: the option is
      // removed from this aggregation's list in the option set and the field is cleared.
      if ( inputTableOptions != null & !ModelUtilities.isBlank( inputTableOptions ) )
      {
         if ( this.tableOption == null )
         {
            this.tableOption = new Option( this.optionSet, this );

            this.tableOption.setName( "AggregationTable_options" );
            this.tableOption.setDesc( "AggregationTable_options" );

            this.tableOption.setPropertyName( "AggregationTable_options" );
            this.tableOption.setPropertyRole( "OLAP Table Options" );

            this.tableOption.setOwningType( OptionSet.OWNING_TYPE_STRING );
         }

         this.tableOption.setPropertyOption( true );

         this.tableOption.setDefaultValue( inputTableOptions );
      }
      else
      {
         if ( this.tableOption != null )
         {
            List objectOptions = this.optionSet.getOptions( this );
            if ( objectOptions.indexOf( this.tableOption ) >= 0 )
            {
               objectOptions.remove( this.tableOption );
            }
            this.tableOption = null;
         }
      }

      // The table options are kept per table.
      if ( this.tableOptions == null )
      {
         this.tableOptions = new HashMap();
      }

      // The value, null included, is stored under the current table, which may be null since
      // HashMap accepts a null key; changedTableOptions then keeps getTableOptions from reading
      // the option set again.
      this.tableOptions.put( this.table, inputTableOptions );

      this.changedTableOptions = true;

      this.setUpChanges("setTableOptions",String.class, inputTableOptions);
   }

   public void setTime(Double inputTime)
   {
      this.time = inputTime;
   }

   // Set the type (MOLAP or ROLAP) of the aggregation. A null value sets MOLAP. The type of an existing NWAY
   // aggregation cannot be set.
   public void setType(String inputType) throws OLAPException
   {
      verifyDeleted();
      verifyDropped();

      // The check is case-sensitive: only the exact strings MOLAP and ROLAP, or null, pass;
      // anything else throws IllegalArgumentException before any state changes.
      if ( inputType != null && !inputType.equals( MOLAP ) && !inputType.equals( ROLAP ) )
      {
         if ( Workspace.isDebug() )
         {
            Workspace.getDefaultLogger().debug("The input type must either be 'MOLAP' or 'ROLAP'.");
         }
         throw new java.lang.IllegalArgumentException( "Illegal argument is passed to the setType method." );
      }

      // An existing NWAY aggregation cannot change type; a new one still can.
      if ( !this.isNewObject() & this.isNway() )
      {
         if ( Workspace.isDebug() )
         {
            Workspace.getDefaultLogger().debug("Cannot set the type for the NWAY aggregation.");
         }
         throw new IllegalStateException( "Illegal use of the setType method with the current state of the cube." );
      }

      if ( inputType == null )
      {
         inputType = MOLAP;
      }

      // Nothing is changed or recorded when the requested type matches the current one, ignoring
      // case.
      if ( !(inputType.equalsIgnoreCase(this.getType())) )
      {
         // ROLAP to MOLAP: setAggregationTable(null) drops the table and its options, sets the
         // type to MOLAP with its own change record and moves the aggregation from stored to
         // generated; the following lines keep the generated and stored lists in that state.
         if ( this.getType().equalsIgnoreCase(ROLAP) & inputType.equalsIgnoreCase(MOLAP) )
         {
            // A MOLAP aggregation has no table and is a generated aggregation.
            this.setAggregationTable(null);

            List generated = this.aggregationSet.getGeneratedAggregations().getTheList();
            if ( !generated.contains( this ) )
            {
               this.aggregationSet.getGeneratedAggregations().getTheList().add( this );
            }

            this.aggregationSet.getStoredAggregations().getTheList().remove( this );

            if ( this.table != null )
            {
               aggregationSet.getAggregationsByTable( this.table ).getTheList().remove( this );
            }
         }
         else
            if ( getType().equalsIgnoreCase( MOLAP ) & inputType.equalsIgnoreCase( ROLAP ) )
            {
               // A ROLAP aggregation has no performance options and is a stored aggregation.
               if ( performanceOptionCompress != null )
               {
                  this.setPerformanceOptionCompress( null );
               }

               if ( performanceOptionDatapath != null )
               {
                  this.setPerformanceOptionDatapath( null );
               }

               if ( performanceOptionIndex != null )
               {
                  this.setPerformanceOptionIndex( null );
               }
               if ( performanceOptionIndexpath != null )
               {
                  this.setPerformanceOptionIndexpath( null );
               }

               if ( performanceOptionPartsize != null )
               {
                  this.setPerformanceOptionPartsize( null );
               }

               if ( performanceOptionSegsize != null )
               {
                  this.setPerformanceOptionSegsize( null );
               }

               // MOLAP to ROLAP: each option that is set has already been cleared through its
               // setter, which also updates the tuning lists and records a change. The aggregation
               // then leaves the performance and generated lists and joins stored; no table is
               // assigned here, so verifyTable throws for it while getAggregationTable returns
               // null.
               this.aggregationSet.getPerformanceAggregations().getTheList().remove( this );
               this.aggregationSet.getGeneratedAggregations().getTheList().remove( this );

               List stored = this.aggregationSet.getStoredAggregations().getTheList();
               if ( !stored.contains( this ) )
               {
                  this.aggregationSet.getStoredAggregations().getTheList().add( this );
               }
            }

         this.type = inputType;

         this.setUpChanges("setType",String.class,inputType);
      }
   }

   // Set the drill path and duplication verified flags.
   void setVerifyLevels(boolean verify)
   {
      // Both level flags are set together without touching the verified-level snapshot, so
      // isVerified still clears them when the levels differ from that snapshot.
      this.verifiedDrillPath = verify;
      this.verifiedDuplicated = verify;
   }

   // Add the aggregation to the aggregations of the cube's metadata object.
   private void updateCubeMetadata() throws OLAPException
   {
      try
      {
         // The owning cube's metadata object is cast and used as it is, so it must already exist;
         // the aggregation is added to the cube's association only when absent, so repeated
         // updates do not add it twice.
         Cube jomaCube = (Cube)this.owningCube.metadataObject;

         Aggregation aggregation = (Aggregation)this.metadataObject;
         AssociationList jomaAggregations = jomaCube.getAggregations( false );
         if ( jomaAggregations.indexOf( aggregation ) < 0 )
         {
            jomaAggregations.addElement( aggregation );
         }
      }
      catch ( MdException mdError )
      {
         throw new OLAPException( bundle.getString( "MdException.GenericError.txt" ), OLAPException.SEVERE);
      }
      catch ( RemoteException re )
      {
         Workspace.handleRemoteException( re );
      }
   }

   // Set up the levels of the NWAY aggregation from the dimension set when they are missing.
   private void updateMetadataGetNwayLevels() throws RemoteException, MdException, OLAPException
   {
      Aggregation aggregation = ( Aggregation ) this.metadataObject;
      AssociationList aggregationLevels = aggregation.getLevels( false );

      // Without levels in the metadata, the levels backup is emptied.
      if ( aggregationLevels.isEmpty() )
      {
         if ( this.levelsBackup == null )
         {
            this.levelsBackup = new OLAPList( OLAPLevel.class );
         }

         this.levelsBackup.clear();
      }

      // Missing or empty levels are replaced by the set's NWAY drill path: a null field takes that
      // list object itself, while an empty one gets a new list filled with OLAPList.add.
      if( this.levels == null || this.levels.isEmpty() )
      {
         OLAPList nwayLevels = this.aggregationSet.getNwayDrillPathFromDimensionSet();

         if( this.levels == null )
         {
            this.levels = nwayLevels;
         }
         else
         {
            this.levels = new OLAPList( OLAPLevel.class );
            int i = nwayLevels.size() - 1;
            while ( i >= 0 )
            {
               levels.add( (OLAPLevel) nwayLevels.get( i ) );
               i--;
            }
         }
      }
   }

   // Update the levels of the aggregation's metadata object and, for MOLAP aggregations, delete the feature maps of its
   // levels that belong to other tables.
   private void updateMolapLevelsMetadata() throws OLAPException
   {
      // The NWAY aggregation first gets its levels from the dimension set; both checked exceptions
      // from that step are wrapped as SEVERE OLAPExceptions.
      if ( this.isNway() )
      {
         try
         {
            this.updateMetadataGetNwayLevels();
         }
         catch ( MdException e )
         {
            throw new OLAPException(bundle.getString("MdException.GenericError.txt"),e, OLAPException.SEVERE);
         }
         catch ( RemoteException e )
         {
            throw new OLAPException(bundle.getString("MdException.GenericError.txt"),e, OLAPException.SEVERE);
         }
      }
      Aggregation aggregation = (Aggregation)this.metadataObject;
      AssociationList aggregationLevels = null;
      try
      {
         aggregationLevels = aggregation.getLevels( false );
         // Replace the metadata levels when the levels changed.
         if(levelsBackup != null)
         {
            // A change is detected against levelsBackup, which resetLevelsBackup refreshes only at
            // the end of updateMetadata; the association is rebuilt in level order from each
            // level's metadata object. Without a backup nothing is written.
            if(!levelsBackup.equals(levels))
            {
               aggregationLevels.clear();
               int i = levels.size() - 1;
               while(i >= 0)
               {
                  OLAPLevel level = (OLAPLevel)levels.get(i);
                  aggregationLevels.add(0, level.metadataObject);
                  i--;
               }
            }
         }
         // The level rewrite above runs for both types; only this feature-map cleanup is limited
         // to MOLAP, and it needs a load table.
         if ( this.getType().equals( MOLAP ) )
         {
            if(this.tableSet == null)
            {
               this.tableSet = this.owningCube.getTableSet();
            }
            LoadTable loadTable = this.tableSet.getLoadTable();
            if ( loadTable != null )
            {
               ClassifierMap loadMap = loadTable.getClassifierMap();

               int i = aggregationLevels.size() - 1;
               while ( i >= 0 )
               {
                  Level level = (Level)aggregationLevels.get( i );
                  AssociationList featureMaps = level.getTargetFeatureMaps();
                  // Levels with at most one target feature map are left alone. For the others,
                  // every feature map whose classifier map is not the load table's map, compared
                  // by reference, and whose transform role is neither of the two kept roles is
                  // deleted through MetadataTemplate.deleteMetadata.
                  if ( featureMaps.size() > 1 )
                  {
                     int j = featureMaps.size() - 1;
                     while ( j >= 0 )
                     {
                        FeatureMap featureMap = (FeatureMap)featureMaps.get( j );

                        // Keep the load map, star dimension maps and ESRI map file maps.
                        ClassifierMap tempMap = featureMap.getAssociatedClassifierMap();
                        if ( tempMap != null && !tempMap.getTransformRole().equalsIgnoreCase( "STARDIM" ) && tempMap != loadMap
                              && !tempMap.getTransformRole().equalsIgnoreCase( "ESRI Map File" ) )
                        {
                           MetadataTemplate.deleteMetadata(this.owningCube.getObjectStore(), featureMap, "" , bundle.getString( "MdException.GenericError.txt" ));
                        }
                        j--;
                     }
                  }
                  i--;
               }
            }
         }
      }
      catch ( MdException mdError )
      {
         throw new OLAPException( bundle.getString( "MdException.GenericError.txt" ), mdError, OLAPException.SEVERE,
                               "MdException in updateMolapLevelsMetadata." );
      }
      catch ( RemoteException re )
      {
         Workspace.handleRemoteException( re );
      }
   }

   // Verify the aggregation if needed and update its metadata object.
   public @Override void updateMetadata() throws OLAPException
   {
      verifyDeleted();
      verifyDropped();

      // The checks run only when isVerified reports changed levels or an unverified name, in the
      // order name, table, drill path, duplicates; the first check that throws stops the update
      // before any metadata is written.
      if ( !this.isVerified() )
      {
         this.verifyName();
         this.verifyTable();
         this.verifyDrillPath();
         this.verifyDuplicated();
      }

      // Create the metadata object of a new aggregation.
      if ( this.metadataObject == null )
      {
         // A new aggregation gets its metadata object here, created as an Aggregation in the
         // owning cube's object store under the cube's repository id, so the steps below can
         // assume it exists.
         this.metadataObject = (Aggregation)MetadataTemplate.createMetadata( this.owningCube.getObjectStore(), "Aggregation", this.owningCube.getRepositoryShortFQID() );
      }

      Aggregation aggregation = (Aggregation)this.metadataObject;

      super.updateMetadata();

      try
      {
         aggregation.setType( this.getType() );
      }
      catch ( RemoteException e )
      {
         throw new OLAPException(bundle.getString("MdException.GenericError.txt"),e, OLAPException.SEVERE);
      }

      // The steps run in a fixed order: cube association, level rewrite and MOLAP cleanup, NWAY
      // flag, table association, ROLAP feature maps, options. resetLevelsBackup comes last so that
      // the level comparison in updateMolapLevelsMetadata still uses the backup from before this
      // update.
      updateCubeMetadata();

      updateMolapLevelsMetadata();

      updateNwayMetadata();

      updateAggregationTable();

      updateRolapLevelsMetadata();

      updateOptionsMetadata();

      this.resetLevelsBackup();
   }

   // The NWAY aggregation is not undone.
   public @Override void undo()
   {
      verifyDeleted();
      verifyDropped();

      // verifyDeleted and verifyDropped still run, so a dropped NWAY aggregation throws here even
      // though it is never undone.
      if ( !this.isNway() )
      {
         super.undo();
      }
   }

   // Update the aggregation tables of the metadata object when the table changed.
   private void updateAggregationTable() throws OLAPException
   {
      // This runs only after setAggregationTable. The association is cleared and, for ROLAP, set
      // to the current table's physical table, so a MOLAP aggregation ends up with no table in the
      // metadata.
      if ( changedTable )
      {
         try
         {
            Aggregation aggregation = (Aggregation)this.metadataObject;

            AssociationList aggregationTables = null;
            aggregationTables = aggregation.getAggregationTables( false );

            aggregationTables.clear();

            // Only a ROLAP aggregation has an aggregation table.
            if ( this.getType().equals( ROLAP ) )
            {
               aggregationTables.addElement( this.getAggregationTable().getTable() );
            }
         }
         catch ( MdException mdError )
         {
            throw new OLAPException( bundle.getString( "MdException.GenericError.txt" ), mdError, OLAPException.SEVERE,"MdException in OLAPAggregation.updateAggregationTable");
         }
         catch ( RemoteException re )
         {
            Workspace.handleRemoteException( re );
         }
      }
   }

   // Store the nway attribute (1 for the NWAY aggregation, else 0) in the metadata object.
   private void updateNwayMetadata()
   {
      // The flag written is 1 for NWAY and 0 otherwise, taken from isNway. A RemoteException while
      // writing is caught and ignored, leaving the stored value as it was.
      Aggregation aggregation = (Aggregation)this.metadataObject;
      int nwayMetadata = 0;
      if ( this.isNway() )
      {
         nwayMetadata = 1;
      }
      try
      {
         aggregation.setNway( nwayMetadata );
      }
      catch ( RemoteException e )
      {
      }
   }

   // Update the options of the metadata object: delete the NRACKS properties, update all options and delete the
   // metadata of removed options.
   private void updateOptionsMetadata() throws OLAPException
   {
      // The method returns at once when this aggregation has never fetched the cube's option set.
      if ( this.optionSet == null )
      {
         return;
      }
      try
      {
         // Load the performance options.
         this.getPerformanceOptionCompress();
         this.getPerformanceOptionDatapath();
         this.getPerformanceOptionIndex();
         this.getPerformanceOptionIndexpath();
         this.getPerformanceOptionPartsize();
         this.getPerformanceOptionSegsize();

         List options = this.optionSet.getOptions( this );
         Map metadataOptions = new HashMap();

         // Every NRACKS property is deleted along with its owning type before the options are
         // written.
         AssociationList properties = this.metadataObject.getProperties( false );

         int i = properties.size() - 1;
         while ( i >= 0 )
         {
            Property property = (Property)properties.get( i );

            if ( property.getName().equalsIgnoreCase( "NRACKS" ) )
            {
               PropertyType propertyType = property.getOwningType();
               if ( propertyType != null )
               {
                  propertyType.delete();
               }
               property.delete();
            }
            i--;
         }

         AssociationList customs = this.metadataObject.getCustomAssociations( false );

         // Each option of this aggregation in the option set writes its own metadata through
         // Option.updateMetadata.
         for ( int j = 0, optionCount = options.size(); j < optionCount; j++ )
         {
            Option option = (Option)options.get( j );
            option.updateMetadata();
         }

         // Map the properties by property name; the table options property is mapped by its role.
         for ( int j = 0, propertyCount = properties.size(); j < propertyCount; j++ )
         {
            Property property = (Property)properties.elementAt( j );

            if ( property.getPropertyRole().equals( "OLAP Table Options" ) )
            {
               metadataOptions.put( "OLAP Table Options", property );
            }
            else
            {
               metadataOptions.put( property.getPropertyName(), property );
            }
         }
         int metadataVersion = Workspace.getMetadataServerVersionNumber();
         // From version 9.2 on, custom associations are mapped by partner name.
         if ( metadataVersion >= 9200 )
         {
            for ( int j = 0, customCount = customs.size(); j < customCount; j++ )
            {
               CustomAssociation custom = (CustomAssociation)customs.elementAt( j );
               metadataOptions.put( custom.getPartnerName(), custom );
            }
         }

         // Delete the metadata of the options that were removed.
         if ( isCompressChanged() && this.performanceOptionCompress == null )
         {
            // A removed option is one that is both changed and null, meaning the original was set
            // and a setter cleared it. The matching property is deleted only when it carries the
            // OLAPOption role. Example: COMPRESS read as true and then set to null deletes the
            // COMPRESS property.
            Property property = (Property)metadataOptions.get( "COMPRESS" );
            if ( property != null && property.getPropertyRole().equals( "OLAPOption" ) )
            {
               MetadataTemplate.deleteMetadata( this.owningCube.getObjectStore(), property, "<Templates><StoredConfiguration/></Templates>", bundle.formatString( "MdException.GenericError.txt", "COMPRESS" ) );
            }
         }
         // The path options are looked up in the same map, under the name DATAPATH or INDEXPATH,
         // and the entry found is deleted only when its own name matches ignoring case.
         if ( this.isDatapathChanged() && this.performanceOptionDatapath == null )
         {
            CMetadata custom = (CMetadata)metadataOptions.get( "DATAPATH" );

            if ( custom != null )
            {
               if ( custom.getName().equalsIgnoreCase( "DATAPATH" ) )
               {
                  MetadataTemplate.deleteMetadata( this.owningCube.getObjectStore(), custom, "<Templates><AssociatedObjects/></Templates>", bundle.getString( "MdException.GenericError.txt" ) );
               }
            }
         }

         if ( this.isIndexChanged() && this.performanceOptionIndex == null )
         {
            Property property = (Property)metadataOptions.get( "INDEX" );

            if ( property != null )
            {
               if ( property.getPropertyRole().equals( "OLAPOption" ) )
               {
                  MetadataTemplate.deleteMetadata( this.owningCube.getObjectStore(), property, "<Templates><StoredConfiguration/></Templates>", bundle.formatString( "MdException.GenericError.txt", "INDEX" ) );
               }
            }
         }

         if ( this.isIndexpathChanged() && this.performanceOptionIndexpath == null )
         {
            CMetadata custom = (CMetadata)metadataOptions.get( "INDEXPATH" );

            if ( custom != null )
            {
               if ( custom.getName().equalsIgnoreCase( "INDEXPATH" ) )
               {
                  MetadataTemplate.deleteMetadata( this.owningCube.getObjectStore(), custom, "<Templates><AssociatedObjects/></Templates>", bundle.getString( "MdException.GenericError.txt" ) );
               }
            }
         }

         if ( this.isPartsizeChanged() && this.performanceOptionPartsize == null )
         {
            Property property = (Property)metadataOptions.get( "PARTSIZE" );
            if ( property != null && property.getPropertyRole().equals( "OLAPOption" ) )
            {
               MetadataTemplate.deleteMetadata( this.owningCube.getObjectStore(), property, "<Templates><StoredConfiguration/></Templates>", bundle.formatString( "MdException.GenericError.txt", "PARTSIZE" ) );
            }
         }

         if ( this.isSegsizeChanged() && this.performanceOptionSegsize == null )
         {
            Property property = (Property)metadataOptions.get( "SEGSIZE" );
            if ( property != null && property.getPropertyRole().equals( "OLAPOption" ) )
            {
               MetadataTemplate.deleteMetadata( this.owningCube.getObjectStore(), property, "<Templates><StoredConfiguration/></Templates>", bundle.formatString( "MdException.GenericError.txt", "SEGSIZE" ) );
            }
         }

         // Table options are removed when setTableOptions has cleared them; their property was
         // mapped under its role, not its name.
         if ( this.changedTableOptions & this.tableOption == null )
         {
            Property property = (Property)metadataOptions.get( "OLAP Table Options" );

            if ( property != null && property.getPropertyRole().equals( "OLAP Table Options" ) )
            {
               MetadataTemplate.deleteMetadata( this.owningCube.getObjectStore(), property, "<Templates><StoredConfiguration/></Templates>", bundle.getString( "MdException.GenericError.txt" ) );
            }
         }

         // Move the SQL type from the owning property type to the property and delete the property type.
         for ( int j = 0, propertyCount = properties.size(); j < propertyCount; j++ )
         {
            Property property = (Property)properties.elementAt( j );
            PropertyType propertyType = property.getOwningType();
            if ( propertyType != null )
            {
               property.setSQLType( propertyType.getSQLType() );
               propertyType.delete();
            }
         }
      }
      catch ( MdException mdError )
      {
         throw new OLAPException( bundle.getString( "MdException.GenericError.txt" ), mdError, OLAPException.SEVERE);
      }
      catch ( RemoteException re )
      {
         Workspace.handleRemoteException( re );
      }
   }

   // Return the target feature maps and target transformations of a level.
   private List getFeatureMaps(Level levelObject) throws MdException, RemoteException
   {
      // Both lists are copied last element first, feature maps before transformations, into a new
      // list that callers scan from its end.
      List featureMaps = new ArrayList();
      AssociationList targetFeatureMaps = levelObject.getTargetFeatureMaps();
      AssociationList targetTransformations = levelObject.getTargetTransformations();

      int i = targetFeatureMaps.size() - 1;
      while ( i >= 0 )
      {
         featureMaps.add( targetFeatureMaps.get( i ) );
         i--;
      }
      i = targetTransformations.size() - 1;
      while ( i >= 0 )
      {
         featureMaps.add( targetTransformations.get( i ) );
         i--;
      }
      return featureMaps;
   }

   // For a ROLAP aggregation with a table, map each level to a column of the aggregation table through a feature map,
   // creating the feature map when none exists.
   private void updateRolapLevelsMetadata() throws OLAPException
   {
      try
      {
         // The NWAY levels are filled from the dimension set first, as in the MOLAP step.
         if ( this.isNway() )
         {
            this.updateMetadataGetNwayLevels();
         }
         // Only a ROLAP aggregation with a table gets column mappings.
         if ( this.getType().equals( ROLAP ) & this.getAggregationTable() != null )
         {
            List featureMaps;
            int i = this.getLevels().size() - 1;
            while ( i >= 0 )
            {
               OLAPLevel level = (OLAPLevel)levels.get( i );

               Level jomaLevel = (Level)level.metadataObject;

               featureMaps = this.getFeatureMaps( jomaLevel );

               // Look for a feature map of the level whose classifier map is sourced from the aggregation table.
               AggregationTable aggregationTable = this.getAggregationTable();
               // An existing map counts when its classifier map equals the table's and its first
               // transformation source, or its first classifier source when there are none, equals
               // the aggregation table; the search stops at the first such map.
               ClassifierMap tableClassifierMap = aggregationTable.getClassifierMap();
               boolean found = false;
               FeatureMap featureMap = null;
               PhysicalTable sourceTable = null;
               int j = featureMaps.size() - 1;
               while ( j >= 0 & !found )
               {
                  featureMap = (FeatureMap)featureMaps.get( j );
                  ClassifierMap classifierMap = featureMap.getAssociatedClassifierMap();
                  if ( classifierMap != null && classifierMap.equals( tableClassifierMap ) )
                  {
                     AssociationList sources = classifierMap.getTransformationSources();
                     if ( sources.isEmpty() )
                     {
                        sources = classifierMap.getClassifierSources();
                     }

                     if ( !sources.isEmpty() )
                     {
                        sourceTable = (PhysicalTable)sources.elementAt( 0 );
                        found = aggregationTable.equals( sourceTable );
                     }
                  }
                  j--;
               }
               if ( !found )
               {
                  // Create a feature map from the level's column of the aggregation table.
                  featureMap = (FeatureMap)MetadataTemplate.createMetadata( this.owningCube.getObjectStore(), "FeatureMap", this.owningCube.getRepositoryShortFQID() );

                  // The new map is named from the table name, the level name and a fixed suffix;
                  // example: table AGG1 and level Month give AGG1_Month_FeatureMap. Its source is
                  // the table column named like the level, and the table gets a classifier map
                  // first when it has none.
                  StringBuffer featureMapName = new StringBuffer( aggregationTable.getSASTableName() );
                  featureMapName.append( '_' );
                  featureMapName.append( level.getName() );
                  featureMapName.append( "_FeatureMap" );

                  featureMap.setName( featureMapName.toString() );
                  featureMap.setTransformRole( "ONETOONE" );
                  if ( tableClassifierMap == null )
                  {
                     tableClassifierMap = aggregationTable.createClassifierMap();
                  }
                  featureMap.setAssociatedClassifierMap( tableClassifierMap );
                  String levelName = level.getName();
                  OLAPColumn column = aggregationTable.getColumn( levelName );
                  featureMap.getFeatureSources().addElement( column.metadataObject );
               }
               // The map is taken out of both target lists before being added to one, so running
               // the update again does not leave it in both lists or in one list twice.
               AssociationList targetFeatureMaps = jomaLevel.getTargetFeatureMaps();
               AssociationList targetTransformations = jomaLevel.getTargetTransformations();
               targetFeatureMaps.remove( featureMap );
               targetTransformations.remove( featureMap );
               // A load table is mapped as a feature map, any other table as a transformation.
               if ( aggregationTable.isLoadTable() )
               {
                  targetFeatureMaps.add( featureMap );
               }
               else
               {
                  targetTransformations.add( featureMap );

                  // Move the first feature source to the transformation sources.
                  AssociationList featureSources = featureMap.getFeatureSources();
                  if ( !featureSources.isEmpty() )
                  {
                     Object source = featureSources.get( 0 );
                     featureSources.clear();
                     AssociationList transformationSources = featureMap.getTransformationSources();
                     transformationSources.clear();
                     transformationSources.add( source );
                  }
               }
               i--;
            }
         }
      }
      catch ( MdException mdError )
      {
         throw new OLAPException( bundle.getString( "MdException.GenericError.txt" ), mdError, OLAPException.SEVERE);
      }
      catch ( RemoteException re )
      {
         throw new OLAPException( bundle.getString( "MdException.GenericError.txt" ), re, OLAPException.SEVERE);
      }
   }

   public void verifyDrillPath() throws OLAPException
   {
      verifyDeleted();
      verifyDropped();

      // The aggregation set checks the levels under this name; the flag is set only if that call
      // returns, and the verified snapshot is taken once the duplicate check has also passed.
      this.aggregationSet.verifyDrillPath( this.getLevels(), this.name );
      this.verifiedDrillPath = true;

      if ( this.verifiedDuplicated )
      {
         this.resetVerifiedLevels();
      }
   }

   // Verify that the levels of this aggregation do not duplicate those of another aggregation.
   public void verifyDuplicated() throws OLAPException
   {
      verifyDeleted();
      verifyDropped();

      // Mirror of verifyDrillPath: whichever of the two checks completes second takes the snapshot
      // of the verified levels.
      this.aggregationSet.verifyDuplicated( this.getLevels(), this.name );
      this.verifiedDuplicated = true;

      if ( this.verifiedDrillPath )
      {
         this.resetVerifiedLevels();
      }
   }

   // Verify the drill path, then that the levels are not duplicated.
   public void verifyLevels() throws OLAPException
   {
      verifyDeleted();

      // Only the deleted check runs here directly; the two checks called below also run
      // verifyDropped.
      this.verifyDrillPath();

      this.verifyDuplicated();
   }

   // Verify that a ROLAP aggregation has a table.
   public void verifyTable() throws OLAPException
   {
      verifyDeleted();
      verifyDropped();

      // The table is read through getAggregationTable, which loads it from the metadata when it was
      // not loaded yet; verifyTableMetadata checks the metadata association itself.
      if ( this.getType().equals( ROLAP ) && (this.getAggregationTable() == null) )
      {
         // Only a ROLAP aggregation without a table reaches this throw, and the message names the
         // aggregation; a MOLAP aggregation passes whether or not it has a table.
         throw new OLAPException( bundle.formatString( "OLAPAggregation.NoTable.fmt.txt", this.name ), OLAPException.ERROR);
      }
   }

   // Verify that a ROLAP aggregation has a table in the metadata and that the table has a library.
   private StringBuffer verifyTableMetadata() throws OLAPException
   {
      verifyDeleted();
      verifyDropped();

      // Problems are collected as message text, each followed by two spaces, rather than thrown;
      // only metadata and remote errors throw.
      StringBuffer errorMessage = new StringBuffer();
      Aggregation aggregation = (Aggregation)this.metadataObject;
      PhysicalTable jomaTable = null;
      try
      {
         // The type checked is the one stored in the metadata, not the cached getType value, so a
         // type change not yet written is not seen here.
         if ( aggregation.getType().equals( ROLAP ) )
         {
            AssociationList jomaTables = aggregation.getAggregationTables( false );
            if ( jomaTables.isEmpty() )
            {
               errorMessage.append( bundle.formatString( "OLAPAggregation.MissingAggregationTable.fmt.txt", aggregation.getName() ) ).append( "  " );
            }
            else
            {
               jomaTable = (PhysicalTable)jomaTables.elementAt( 0 );
            }
         }
      }
      catch ( MdException mdError )
      {
         throw new OLAPException( bundle.getString( "MdException.GenericError.txt" ), mdError, OLAPException.SEVERE );
      }
      catch ( RemoteException re )
      {
         throw new OLAPException( bundle.getString( "MdException.GenericError.txt" ), re, OLAPException.SEVERE );
      }

      if ( jomaTable != null )
      {
         try
         {
            SASLibrary sasLibrary = LibraryUtil.getLibrary( jomaTable, null );
            if ( sasLibrary == null )
            {
               errorMessage.append( bundle.formatString( "OLAPAggregation.MissingAggregationTableLibref.fmt.txt", jomaTable.getName(), aggregation.getName() ) ).append( "  " );
            }
         }
         catch ( MdException mdError )
         {
            throw new OLAPException( bundle.getString( "MdException.GenericError.txt" ), mdError, OLAPException.SEVERE);
         }
         catch ( RemoteException re )
         {
            throw new OLAPException( bundle.getString( "MdException.GenericError.txt" ), re, OLAPException.SEVERE);
         }
      }
      return errorMessage;
   }

   // Return the feature sources and transformation sources of a feature map.
   private List getSources(FeatureMap featureMap) throws MdException, RemoteException
   {
      // Same copying scheme as getFeatureMaps, over a feature map's feature and transformation
      // sources; the callers here only test whether the result is empty.
      List sources = new ArrayList();
      AssociationList featureSources = featureMap.getFeatureSources();
      AssociationList transformationSources = featureMap.getTransformationSources();

      int i = featureSources.size() - 1;
      while ( i >= 0 )
      {
         sources.add( featureSources.get( i ) );
         i--;
      }
      i = transformationSources.size() - 1;
      while ( i >= 0 )
      {
         sources.add( transformationSources.get( i ) );
         i--;
      }
      return sources;
   }

   // Verify that every level of an aggregation with a table other than the load table is mapped to a column of that table.
   private StringBuffer verifyAggregateTableLevelMetadata() throws OLAPException
   {
      StringBuffer errorMessage = new StringBuffer();
      // The call loads the table field, which the rest of the method reads directly; no table, or
      // the load table itself, yields no message.
      this.getAggregationTable();

      LoadTable loadTable = this.owningCube.getTableSet().getLoadTable();

      if ( table != null && !table.equals( loadTable ) )
      {
         List featureMaps;

         boolean validAggregationTable = true;
         OLAPLevel problemLevel = null;
         if ( this.levels == null )
         {
            this.getLevels();
         }
         // Levels are checked from last to first, and the scan stops at the first invalid one, so
         // at most one level message is added per call; a level with no feature maps at all counts
         // as valid.
         int i = this.levels.size() - 1;
         while ( i >= 0 & validAggregationTable )
         {
            problemLevel = (OLAPLevel)this.levels.get( i );
            Level jomaLevel = (Level)problemLevel.metadataObject;

            try
            {
               featureMaps = this.getFeatureMaps( jomaLevel );
            }
            catch ( MdException mdError )
            {
               throw new OLAPException( bundle.getString( "MdException.GenericError.txt" ), mdError, OLAPException.SEVERE);
            }
            catch ( RemoteException re )
            {
               throw new OLAPException( bundle.getString( "MdException.GenericError.txt" ), re, OLAPException.SEVERE);
            }

            if ( !featureMaps.isEmpty() )
            {
               // The level is valid if one of its feature maps, other than the load map, is sourced from the table.
               validAggregationTable = false;

               int j = featureMaps.size() - 1;
               while ( j >= 0 & !validAggregationTable )
               {
                  FeatureMap featureMap = (FeatureMap)featureMaps.get( j );
                  ClassifierMap classifierMap = null;
                  try
                  {
                     classifierMap = featureMap.getAssociatedClassifierMap();
                     // Maps whose classifier map is named Load Map are skipped. For the others,
                     // the classifier map's first transformation source must be the aggregation
                     // table, and the feature map must have at least one source.
                     if ( !classifierMap.getName().equals( "Load Map" ) )
                     {
                        PhysicalTable jomaTable = null;
                        try
                        {
                           AssociationList transformationSources = classifierMap.getTransformationSources( false );
                           if ( !transformationSources.isEmpty() )
                           {
                              jomaTable = (PhysicalTable)transformationSources.get( 0 );
                           }

                           validAggregationTable = table.equals( jomaTable );
                           if ( validAggregationTable )
                           {
                              // The feature map must have sources.
                              List featureSources = this.getSources( featureMap );
                              validAggregationTable = !featureSources.isEmpty();
                           }
                        }
                        catch ( MdException mdError )
                        {
                           throw new OLAPException( bundle.getString( "MdException.GenericError.txt" ), mdError, OLAPException.SEVERE);
                        }
                        catch ( RemoteException re )
                        {
                           throw new OLAPException( bundle.getString( "MdException.GenericError.txt" ), re, OLAPException.SEVERE);
                        }
                     }
                  }
                  catch ( MdException mdError )
                  {
                     throw new OLAPException( bundle.getString( "MdException.GenericError.txt" ), mdError, OLAPException.SEVERE);
                  }
                  catch ( RemoteException re )
                  {
                     throw new OLAPException( bundle.getString( "MdException.GenericError.txt" ), re, OLAPException.SEVERE);
                  }
                  j--;
               }
            }
            if ( !validAggregationTable )
            {
               StringBuffer libTable = new StringBuffer();
               SASLibrary library = null;
               try
               {
                  library = LibraryUtil.getLibrary( table.getTable(), null );
               }
               catch ( MdException mdError )
               {
                  throw new OLAPException( bundle.getString( "MdException.GenericError.txt" ), mdError, OLAPException.SEVERE);
               }
               catch ( RemoteException re )
               {
                  throw new OLAPException( bundle.getString( "MdException.GenericError.txt" ), re, OLAPException.SEVERE);
               }
               libTable.append( library ).append( '.' ).append( table.getSASTableName() );
               try
               {
                  // The message names the problem level, this aggregation and the physical table.
                  errorMessage.append( bundle.formatString( "OLAPAggregation.LevelMissingColumnMetadata.fmt.txt", problemLevel.getName(), this.getName(), table.getTable().getName() ) ).append( "  " );
               }
               catch ( RemoteException re )
               {
                  throw new OLAPException( bundle.getString( "MdException.GenericError.txt" ), re, OLAPException.SEVERE);
               }
            }
            i--;
         }
      }
      return errorMessage;
   }

   // Return the target feature maps and target transformations of a measure.
   private List getFeatureMaps(Measure measureObject) throws MdException, RemoteException
   {
      // Measure version of the level helper, with the same order: feature maps before
      // transformations, each copied last element first.
      List featureMaps = new ArrayList();
      AssociationList targetFeatureMaps = measureObject.getTargetFeatureMaps();
      AssociationList targetTransformations = measureObject.getTargetTransformations();

      int i = targetFeatureMaps.size() - 1;
      while ( i >= 0 )
      {
         featureMaps.add( targetFeatureMaps.get( i ) );
         i--;
      }

      i = targetTransformations.size() - 1;
      while ( i >= 0 )
      {
         featureMaps.add( targetTransformations.get( i ) );
         i--;
      }
      return featureMaps;
   }

   // Verify that every stored measure is mapped to a column of the aggregation table, when the table is not the load table.
   private StringBuffer verifyAggregateColumnMetadata() throws OLAPException
   {
      StringBuffer errorMessage = new StringBuffer();

      this.getAggregationTable();

      LoadTable loadTable = this.owningCube.getTableSet().getLoadTable();

      if ( this.table != null && !this.table.equals( loadTable ) )
      {
         // Every stored measure of the cube must have a feature map on this table's classifier map
         // with at least one source; the scan stops at the first measure without one.
         ClassifierMap classifierMap = this.table.getClassifierMap();
         List featureMaps;

         boolean validAggregationTable = true;
         OLAPMeasure problemMeasure = null;

         // The measure set is fetched from the owning cube on first use and cached.
         if ( this.measureSet == null )
         {
            this.measureSet = this.owningCube.getMeasureSet();
         }
         OLAPList storedMeasures = this.measureSet.getStoredMeasures();

         int i = storedMeasures.size() - 1;
         while ( i >= 0 & validAggregationTable )
         {
            problemMeasure = (OLAPMeasure)storedMeasures.get( i );
            Measure jomaMeasure = (Measure)problemMeasure.metadataObject;

            try
            {
               featureMaps = this.getFeatureMaps( jomaMeasure );
            }
            catch ( MdException error )
            {
               throw new OLAPException( bundle.getString( "MdException.GenericError.txt" ), error, OLAPException.SEVERE);
            }
            catch ( RemoteException re )
            {
               throw new OLAPException( bundle.getString( "MdException.GenericError.txt" ), re, OLAPException.SEVERE);
            }
            // A stored measure with no feature maps at all throws an ERROR-level OLAPException
            // instead of adding a message.
            if ( featureMaps.isEmpty() )
            {
               throw new OLAPException( bundle.getString( "MdException.GenericError.txt" ), OLAPException.ERROR );
            }
            // The measure is valid if one of its feature maps uses the table's classifier map and has sources.
            validAggregationTable = false;
            int j = featureMaps.size() - 1;
            while ( j >= 0 & !validAggregationTable )
            {
               FeatureMap featureMap = (FeatureMap)featureMaps.get( j );
               ClassifierMap tempMap = null;
               try
               {
                  tempMap = featureMap.getAssociatedClassifierMap();
               }
               catch ( MdException error )
               {
                  throw new OLAPException( "MdException.GenericError.txt", error, OLAPException.SEVERE);
               }
               catch ( RemoteException re )
               {
                  throw new OLAPException( "MdException.GenericError.txt", re, OLAPException.SEVERE);
               }

               if ( tempMap != null && tempMap.equals( classifierMap ) )
               {
                  List sources = null;
                  try
                  {
                     sources = this.getSources( featureMap );
                     validAggregationTable = !sources.isEmpty();
                  }
                  catch ( MdException error )
                  {
                     throw new OLAPException( "MdException.GenericError.txt", error, OLAPException.SEVERE);
                  }
                  catch ( RemoteException re )
                  {
                     throw new OLAPException( "MdException.GenericError.txt", re, OLAPException.SEVERE);
                  }
               }
               j--;
            }
            i--;
         }
         // The message is built once, after the loop, and names the aggregation, the last measure
         // checked and the library and table name joined by a dot.
         if ( !validAggregationTable )
         {
            StringBuffer libTable = new StringBuffer();
            SASLibrary library = null;
            try
            {
               library = LibraryUtil.getLibrary( this.table.getTable(), null );
               libTable.append( library ).append( '.' ).append( this.table.getTable().getName() );
            }
            catch ( MdException mdError )
            {
               throw new OLAPException( bundle.getString( "MdException.GenericError.txt" ), mdError, OLAPException.SEVERE);
            }
            catch ( RemoteException re )
            {
               throw new OLAPException( bundle.getString( "MdException.GenericError.txt" ), re, OLAPException.SEVERE);
            }
            errorMessage.append( bundle.formatString( "OLAPMeasure.MeasureMissingColumnMetadata.fmt.txt", this.getName(), problemMeasure.getName(), libTable.toString() ) ).append( "  " );
         }
      }
      return errorMessage;
   }

   // Throw an exception if this aggregation of an existing cube is dropped and not added again.
   private void verifyDropped()
   {
      // Only aggregations of a cube that physically exists are checked. An aggregation in the
      // dropped list that is also in the added list passes; the message uses the name when it is
      // not blank.
      if ( this.owningCube.physicallyExists() )
      {
         OLAPList droppedAggregations = this.aggregationSet.getDroppedAggregations();
         OLAPList addedAggregations = this.aggregationSet.getAddedAggregations();

         if ( droppedAggregations.indexOf( this ) >= 0 && addedAggregations.indexOf( this ) < 0 )
         {
            if ( !ModelUtilities.isBlank( this.name ) )
            {
               throw new IllegalStateException( this.name + " is dropped.  Use its add() method to set back into the OLAP Cube." );
            }
            else if ( ModelUtilities.isBlank( this.name ) )
            {
               throw new IllegalStateException( "The aggregation is dropped.  Use its add() method to set back into the OLAP Cube." );
            }
         }
      }
   }

   // Verify the metadata of the aggregation's table, levels and measures and return the error messages.
   StringBuffer verifyMetadata() throws OLAPException
   {
      verifyDeleted();
      verifyDropped();

      StringBuffer errorMessage = new StringBuffer();
      // An aggregation without a metadata object returns an empty message; otherwise the three
      // checks run in order and their messages are joined.
      if ( this.metadataObject != null )
      {
         errorMessage.append( this.verifyTableMetadata() );

         errorMessage.append( this.verifyAggregateTableLevelMetadata() );

         errorMessage.append( this.verifyAggregateColumnMetadata() );

         // On errors, the aggregation falls back to MOLAP and its pending changes are discarded.
         if ( errorMessage.length() > 0 )
         {
            // setType(MOLAP) goes through the normal type switch, which clears the table of a
            // ROLAP aggregation; clearing currentChanges and allChanges afterwards discards the
            // records made by that switch as well.
            setType( MOLAP );
            this.currentChanges = null;
            this.allChanges = null;
         }
      }
      return errorMessage;
   }

   // Verify the name: only the NWAY aggregation may use the default NWAY name, and the name must be unique.
   public @Override void verifyName() throws OLAPException
   {
      verifyDeleted();
      verifyDropped();

      // The reserved name is the bundle's default NWAY name, compared ignoring case, and only the
      // NWAY aggregation may use it; the inherited name check and the set's uniqueness check
      // follow, and verifiedName is set only if none of them throws.
      if ( !this.isNway() && this.name != null &&
            this.name.equalsIgnoreCase( bundle.getString( "OLAPAggregation.DefaultNway.Name.txt" ) ) )
      {
         throw new OLAPException( bundle.formatString( "OLAPAggregation.DefaultAggregationName.fmt.txt", bundle.getString( "OLAPAggregation.DefaultNway.Name.txt" ) ), OLAPException.ERROR);
      }

      super.verifyName();

      this.aggregationSet.verifyUniqueName( this );

      this.verifiedName = true;
   }

   // Verify that the PARTSIZE value is not below the minimum.
   public void verifyPerformanceOptionPartsize(Integer optionValue)
   {
      verifyDeleted();
      verifyDropped();

      // The setter calls this only with non-null values. Example: 15 is rejected and 16 passes;
      // the message is formatted from the OLAPCube.PartSize bundle key with the option label and
      // the minimum.
      if ( optionValue.intValue() < this.PERFORMANCE_OPTION_PARTSIZE_MIN )
      {
         if ( Workspace.isDebug() )
         {
            Workspace.getDefaultLogger().debug( "(PARTSIZE) The number of aggregations " + "to create in parallel must be "+Integer.toString( this.PERFORMANCE_OPTION_PARTSIZE_MIN ) + " or more." );
         }
         throw new java.lang.IllegalArgumentException( bundle.formatString( "OLAPCube.PartSize.fmt.txt", "(PARTSIZE) ", Integer.toString( this.PERFORMANCE_OPTION_PARTSIZE_MIN ) ) );
      }
   }

   // Verify that the SEGSIZE value is not below the minimum.
   public void verifyPerformanceOptionSegsize(Integer optionValue)
   {
      verifyDeleted();
      verifyDropped();

      // Example: 0 is rejected and 1 passes; the message is formatted from the OLAPCube.SegSize
      // bundle key with the option label and the minimum.
      if ( optionValue.intValue() < this.PERFORMANCE_OPTION_SEGSIZE_MIN )
      {
         if ( Workspace.isDebug() )
         {
            Workspace.getDefaultLogger().debug( "(SEGSIZE) The number of observations (in kilobytes) to include in the " +"index component file segment must be "+Integer.toString( this.PERFORMANCE_OPTION_SEGSIZE_MIN ) + " or more." );
         }
         throw new java.lang.IllegalArgumentException( bundle.formatString( "OLAPCube.SegSize.fmt.txt", "(SEGSIZE) ", Integer.toString( this.PERFORMANCE_OPTION_SEGSIZE_MIN ) ) );
      }
   }

}
