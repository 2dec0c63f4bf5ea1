package com.ralnoro.olapadmin.designer.model;

import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.Cube;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdOMIUtil;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.metadata.remote.PropertySet;
import com.ralnoro.metadata.remote.SASLibrary;
import com.ralnoro.metadata.remote.Tree;
import com.ralnoro.workspace.LibraryUtil;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;

import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.List;

public class OLAPCube
    extends AbstractOLAPModel
{
    static WAdminResource bundle = new WAdminResource(OLAPCube.class);
    private String originalName;
    private StringBuffer cubeVerifyMessage ;
    private List cubeMessage;
    private Option emptyChar;
    private Option emptyNum;
    private Option dtMemPRef;
    private boolean errorLevelChecked;

    private MLSCaptionTable mlsCaptionTable;
    private String formatSearchOptions;
    private String esriServerName;
    private LanguageSet languageSet;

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

    private String UPPERVALIDVARNAME = "VALIDVARNAME";
    private String LOWERVALIDVARNAME ="validvarname";

    /**
     * Appends a CAPTION line and then a DESCRIPTION line for the object only when each map holds
     * it; the caption has no leading newline, so the caller must position the buffer first. Values
     * are placed inside single quotes without any quoting of embedded quotes.
     */
    private void generateCaptionChanges(HashMap newCaptions,HashMap newDesc,StringBuffer proc,AbstractOLAPModel olapobj)
    {

        if(newCaptions.containsKey(olapobj))
        {
          String caption = (String)newCaptions.get(olapobj);
          proc.append("     CAPTION = '").append(caption).append("'");

        }
        if(newDesc.containsKey(olapobj))
        {
          String desc = (String)newDesc.get(olapobj);
          proc.append(ModelUtilities.newline);
          proc.append("     DESCRIPTION = '").append(desc).append("'");
        }
    }


    StringBuffer generateCodeProcOlapCubeEquals(Tree inputFolder, boolean useOriginalName)
        throws OLAPException
    {
        StringBuffer proc = new StringBuffer();

        String pathFolder = null;
        String nameToUse = null;
        // The original name is used only when asked for and when it is not blank; otherwise the
        // current name is used, so a cube that was never renamed still gets a name.
        if(useOriginalName && !ModelUtilities.isBlank(originalName))
        {
            nameToUse = originalName;
        }
        else
        {
            nameToUse = getName();
        }

        proc.append("PROC OLAP").append(ModelUtilities.newline);
        try
        {

            MdOMIUtil mdUtil = Workspace.getMdFactory().getOMIUtil();

            if (inputFolder != null)
            {
                pathFolder = mdUtil.getObjectPath((MdObjectStore)inputFolder.getObjectStore(), inputFolder, false);
            }

            // With no folder, or a folder whose path resolves blank, the cube is named by itself;
            // otherwise the name is prefixed with the folder path and a slash, for example folder
            // path "/Shared/Cubes" and name "Sales" give "/Shared/Cubes/Sales".
            if (ModelUtilities.isBlank(pathFolder))
            {
                proc.append("   CUBE                   = ")
                    .append("\"")
                    .append(nameToUse)
                    .append("\"");
            }
            else
            {
                proc.append("   CUBE                   = ")
                    .append("\"").
                    append(pathFolder)
                    .append("/")
                    .append(nameToUse).
                    append("\"");
            }
           // The PROJECT option is added only under change management and only when a project
           // repository is available.
           if(Workspace.getWorkspace().isChangeManagementOn())
             {
                 CMetadata repository = Workspace.getWorkspace().getProjectRepository();
                 if (repository != null) //when repository is null, the proc still runs without a PROJECT option
                 {
                    
                    proc.append(ModelUtilities.newline).append("   PROJECT                = ")
                        .append("\"").append(repository.getName()).append("\"");
                 }
            }
            // The reconnection string is appended last, after all CUBE and PROJECT text, and the
            // statement is returned without its terminating semicolon so callers can add further
            // options.
            proc.append(ModelUtilities.getReconnectionString());
            return proc;

        }
        catch (MdException error)
        {
            // Metadata and remote failures both surface as OLAPException with code 12.
            throw new OLAPException(
                    bundle.getString("MdException.GenericError.txt"), error, 12);
        }
        catch (RemoteException re)
        {
            throw new OLAPException(re.getLocalizedMessage(), 12);
        }
    }

    public StringBuffer generateCodeDeletePhysical()
        throws OLAPException
    {
        return generateCodeDeletePhysical(false);

    }

    public StringBuffer generateCodeDeletePhysical(boolean saveProcCode)
        throws OLAPException
    {
        verifyErrorLevelChecked();

        StringBuffer deletePhysical = new StringBuffer();

        // Emits code when a metadata object exists, or when there is none but the caller wants the
        // PROC code saved anyway; with no metadata and saveProcCode false the result is an empty
        // buffer.
        if (this.metadataObject != null
                || (this.metadataObject == null && saveProcCode))
        {
            deletePhysical.append(this.generateCodeValidVarNameOption(3));

            // Deletion targets where the cube was originally stored, falling back to the current
            // folder only when no original folder is recorded, so a cube moved or renamed in the
            // designer is still deleted under its old location.
            Tree folderToUse = this.getOriginalFolder();

            if (folderToUse == null)
            {
                folderToUse = this.getFolder();
            }

            // Passing true makes the CUBE option use the original name, so the physical cube that
            // already exists is the one deleted rather than one under a new name.
            deletePhysical.append(this.generateCodeProcOlapCubeEquals(folderToUse, true))
                    .append(ModelUtilities.newline)
                    .append("   DELETE_PHYSICAL");
            deletePhysical.append(";")
                    .append(ModelUtilities.newline)
                    .append(ModelUtilities.newline);

            // The metasrv statement is built against the original schema, matching the original
            // folder and name used above.
            deletePhysical.append(this.generateCodeMetasrvStatement(this.getOriginalSchema(),
                    saveProcCode));
            deletePhysical.append(this.generateCodeRunStatement());
        }

        return deletePhysical;
    }
    /**
     * Both clear methods mark the error level as checked, so the later verifyErrorLevelChecked
     * calls see it as handled.
     */
    void clearCubeVerifyMessage()
    {
         errorLevelChecked = true;
         cubeVerifyMessage = null;
     }

    void clearCubeMessage()
    {
           errorLevelChecked = true;
           cubeMessage = null;
    }


    public StringBuffer generateCodeCreate()
        throws OLAPException
    {
        verifyErrorLevelChecked();
        
        StringBuffer codeCreate = new StringBuffer();

        // Without a metadata object nothing is generated and an empty buffer is returned.
        if (this.metadataObject != null)
        {
            codeCreate.append(this.generateCodeShortForm(true, false, true));
            
        }

        return codeCreate;
    }

    /**
     * Returns an empty buffer when no dimension has default members; otherwise wraps them in a
     * separate PROC OLAP step with UPDATE_DISPLAY_NAMES that runs after the main cube build.
     */
    private StringBuffer generateCodeDefaultMembers() throws OLAPException
    {
        this.getDimensionSet();
        StringBuffer defaultMembers = this.dimensionSet.generateCodeDefaultMembers();
        StringBuffer updateStatement = new StringBuffer();

        if (defaultMembers.length() > 0)
        {
            updateStatement.append(ModelUtilities.newline)
                .append(ModelUtilities.newline);

            updateStatement.append(this.generateCodeProcOlapCubeEquals(this.getFolder(), false));

            updateStatement.append(ModelUtilities.newline)
                .append("   UPDATE_DISPLAY_NAMES");

            updateStatement.append(";")
                .append(ModelUtilities.newline)
                .append(ModelUtilities.newline);

            updateStatement.append(this.generateCodeMetasrvStatement(this.getAssociatedOLAPSchema(),
                    false));

            updateStatement.append(ModelUtilities.newline)
                .append(ModelUtilities.newline);

            updateStatement.append(defaultMembers);

            updateStatement.append(ModelUtilities.newline);

            updateStatement.append(this.generateCodeRunStatement());
        }

        return updateStatement;
    }

    /**
     * @return StringBuffer representing the proc OLAP to be generated
     * @throws OLAPException, MdException, RemoteException
     */
    StringBuffer generateCodeExecuteUtility()
        throws OLAPException, MdException, RemoteException
    {
        StringBuffer executeUtility = new StringBuffer();

        try
        {
            if(this.metadataObject != null)
            {
                Cube cube = (Cube)this.metadataObject;

                // An existing physical cube name means the cube was built before, so its physical
                // files are deleted first and then rebuilt.
                if(!ModelUtilities.isBlank(cube.getCubeName()))
                {
                    executeUtility.append(this.generateCodeDeletePhysical());
                }

                executeUtility.append(this.generateCodeShortForm(false, false, true));
            }
        }
        catch(RemoteException e)
        {
            throw new OLAPException(bundle.getString("MdException.GenericError.txt"),e, 12);

        }

        return executeUtility;
    }

    /**
     * @return StringBuffer representing the proc OLAP to be generated
     * @throws OLAPException
     */
    private StringBuffer generateCodeProcStatement()
        throws OLAPException
    {
        StringBuffer procStatement = new StringBuffer();

        procStatement.append(this.generateCodeProcOlapCubeEquals(this.getFolder(), false));

        if(this.tableSet == null)
        {
            this.getTableSet();
        }

        LoadTable loadTable = this.tableSet.getLoadTable();
        SASLibrary libname = null;
        StringBuffer tableName = null;
        try
        {
            // The load table's library gives the libref, so the table reference looks like
            // "mylib.sales"; with table options "keep=a b" it becomes "mylib.sales(keep=a b)".
            libname = LibraryUtil.getLibrary(loadTable.getTable(), null);
            tableName = new StringBuffer();
            tableName.append(libname.getLibref()).append(".").append(ModelUtilities.getSasName(loadTable.getSASTableName()));
        }
        catch(MdException error)
        {
            throw new OLAPException(bundle.getString("MdException.GenericError.txt"), error, 12);
        }
        catch(RemoteException re)
        {
            throw new OLAPException(bundle.getString("MdException.GenericError.txt"), re, 12);
        }
        //Put the DATA option
        StringBuffer datasetOptions = new StringBuffer(this.getTableOptions());

        if(datasetOptions.length() > 0)
        {
            datasetOptions.insert(0, "(").append(")");
        }

        tableName.append(datasetOptions);

        // DATA is emitted only when the detail table is loaded; the same name is reused for FACT
        // when a star schema is loaded.
        if(this.tableSet.isLoadDetailTable())
        {
            procStatement.append(ModelUtilities.newline).append("   DATA                   = ").append(tableName);
        }

        try
        {
            ReachThruTable reachthruTable = this.tableSet.getReachThruTable();
            if(reachthruTable != null)
            {
                SASLibrary reachthruLibrary = null;
                StringBuffer reachthruName = new StringBuffer();
                PhysicalTable table = reachthruTable.getTable();
                // When the table has no library, neither DRILLTHROUGH_TABLE nor the DT options are
                // written.
                if(table!=null)
                   reachthruLibrary = LibraryUtil.getLibrary(reachthruTable.getTable(), null);
                if(reachthruLibrary!=null) {
                    String libref = reachthruLibrary.getLibref();
                    getDrillThruMemPref();
                    // Without a member prefix, a single drill-through table is named; with a
                    // prefix, the library and prefix are given separately and the options go into
                    // a quoted DTMEMPREFOPTS.
                    if (dtMemPRef == null) {
                        reachthruName.append(libref).append(".").append(ModelUtilities.
                            getSasName(reachthruTable.getSASTableName()));
                        StringBuffer reachthruOptions = new StringBuffer(this.getReachThruTableOptions());
                        if (reachthruOptions.length() > 0) {
                            reachthruOptions.insert(0, "(").append(")");
                        }
                        reachthruName.append(reachthruOptions);
                        procStatement.append(ModelUtilities.newline).append(
                            "   DRILLTHROUGH_TABLE     = ").append(reachthruName);
                    }
                    else {
                        //Specify DTLIBREF, DTMEMPREF, DTMEMPREFOPTS
                        procStatement.append(ModelUtilities.newline);
                        procStatement.append("   DTLIBREF               = ");
                        procStatement.append(libref);
                        procStatement.append(ModelUtilities.newline);
                        procStatement.append("   DTMEMPREF              = ");
                        procStatement.append(ModelUtilities.getSasName(dtMemPRef.getDefaultValue()));
                        procStatement.append(ModelUtilities.newline);
                        String reachThruOptions = ModelUtilities.internalQuote(this.getReachThruTableOptions());
                        if (!ModelUtilities.isBlank(reachThruOptions)) {
                            procStatement.append("   DTMEMPREFOPTS          = ")
                                .append("'").append(reachThruOptions).append("'");
                        }
                    }
                }
            }

            //If there's a PropertySet named Linguistic, specify SORTSEQ=LINGUISTIC
            PropertySet linguisticPropertySet = null;
            AssociationList listOfPropertySets = null;

            if (metadataObject != null)
            {
                listOfPropertySets = metadataObject.getPropertySets();
                int iSize = listOfPropertySets.size();
                for (int i = 0; i < iSize; i++)
                {
                    PropertySet propertySet = (PropertySet)listOfPropertySets.elementAt(i);
                    String name = propertySet.getName();
                    if (name.equals("Linguistic"))
                    {
                        linguisticPropertySet = propertySet;
                    }
                }
            }

            //If there's collation or locale in the cube create dialog, specify SORTSEQ=LINGUISTIC
            String collationValue = this.getCollation();
            String localeValue = this.getLocale();

            // A PropertySet named exactly "Linguistic", or either collation or locale being set,
            // triggers SORTSEQ=LINGUISTIC; the parenthesised list appears only when collation or
            // locale is present.
            if (linguisticPropertySet != null || collationValue != null || localeValue != null)
            {
                procStatement.append(ModelUtilities.newline);
                procStatement.append("   SORTSEQ = LINGUISTIC").append(ModelUtilities.newline);
                if (collationValue != null || localeValue != null)
                {
                    procStatement.append("                       (").append(ModelUtilities.newline);

                    if (collationValue != null)
                    {
                        procStatement.append("                         COLLATION = ").append(collationValue).append(ModelUtilities.newline);
                    }

                    if (localeValue != null)
                    {
                        procStatement.append("                         LOCALE = ").append(localeValue).append(ModelUtilities.newline);
                    }

                    procStatement.append("                       )");
                }
            }

            //If there's an MLSCaptionTable, then specify CUBETABLELIBREF, CUBETABLECAPPREF
            this.getMLSCaptionTable();
            // Caption table options are written only when the caption table resolves to a physical
            // table inside a library; MLSID follows only when one is set.
            if(this.mlsCaptionTable != null)
            {

                PhysicalTable captionPhysicalTable = this.mlsCaptionTable.getTable();
                if(captionPhysicalTable!=null){
                    SASLibrary mlsCaptionLibrary = LibraryUtil.getLibrary(captionPhysicalTable, null);
                    if(mlsCaptionLibrary!=null){
                        String MLSLibref = mlsCaptionLibrary.getLibref();
                        procStatement.append(ModelUtilities.newline);
                        procStatement.append("   CUBETABLELIBREF        = ");
                        procStatement.append(MLSLibref);
                        procStatement.append(ModelUtilities.newline);
                        procStatement.append("   CUBETABLECAPPREF       = ");
                        procStatement.append(ModelUtilities.getSasName(this.getCaptionTableMemPref()));
                        procStatement.append(ModelUtilities.newline);
                        Integer mlsId = this.getMLSID();
                        if(mlsId != null)
                        {
                            procStatement.append("   MLSID                  = ");
                            procStatement.append(mlsId.toString());
                            procStatement.append(ModelUtilities.newline);
                        }
                    }
                }
            }

        }
        catch(MdException error)
        {
            throw new OLAPException(bundle.getString("MdException.GenericError.txt"), error, 12);
        }
        catch(RemoteException re)
        {
            throw new OLAPException(bundle.getString("MdException.GenericError.txt"), re, 12);
        }

        procStatement.append(ModelUtilities.newline).append("   PATH                   = ").append(ModelUtilities.quotePath(this.getPath()));

        String workpath = this.getWorkPath();
        if(!ModelUtilities.isBlank(workpath))
        {
            procStatement.append(ModelUtilities.newline).append("   WORKPATH               = ").append(ModelUtilities.quotePath(workpath));
        }

        // The description is always written, inside single quotes after internal quoting, even
        // when it is empty.
        StringBuffer tempDesc = new StringBuffer(ModelUtilities.internalQuote(this.getDesc()));
        tempDesc.insert(0, "'").append("'");
        procStatement.append(ModelUtilities.newline).append("   DESCRIPTION            = ").append(tempDesc);

        if(this.tableSet.isLoadStarSchema())
        {
            procStatement.append(ModelUtilities.newline).append("   FACT                   = ").append(tableName);

            String tempMissingKeys = this.getMissingDimensionKeys();

            // The && binds tighter than |, so the blank check guards only the TERSE comparison.
            if(!ModelUtilities.isBlank(tempMissingKeys) && tempMissingKeys.equals("TERSE") | tempMissingKeys.equals("VERBOSE"))
            {
                procStatement.append(ModelUtilities.newline).append("   IGNORE_MISSING_DIMKEYS = ").append(tempMissingKeys);
            }
        }

        if(this.getUpdateableDimensions() != null)
        {
            procStatement.append(ModelUtilities.newline).append("   NONUPDATEABLE");
        }

        if(this.getPerformanceOptionConcurrent() != null)
        {
          StringBuffer tempConcurrent = new StringBuffer(this.performanceOptionConcurrent.getDefaultValue());
          procStatement.append(ModelUtilities.newline).append("   CONCURRENT             = ").append(tempConcurrent);
        }

        if(this.getPerformanceOptionMaxThreads() != null)
        {
          StringBuffer threads = new StringBuffer(this.performanceOptionMaxThreads.getDefaultValue());
          procStatement.append(ModelUtilities.newline).append("   MAXTHREADS             = ").append(threads);
        }

        if(this.getPerformanceOptionAsyncIndexLimit() != null)
        {
          StringBuffer threads = new StringBuffer(this.performanceOptionAsyncIndexLimit.getDefaultValue());
          procStatement.append(ModelUtilities.newline).append("   ASYNCINDEXLIMIT        = ").append(threads);
        }

        if(this.getPerformanceOptionIndexSortSize() != null)
        {
          StringBuffer sortSize = new StringBuffer(this.performanceOptionIndexSortSize.getDefaultValue());
          procStatement.append(ModelUtilities.newline).append("   INDEXSORTSIZE          = ").append(sortSize);
        }

        if(this.getPerformanceOptionPartsize() != null)
        {
            StringBuffer tempPartSize = new StringBuffer(this.performanceOptionPartsize.getDefaultValue());
            procStatement.append(ModelUtilities.newline).append("   PARTSIZE               = ").append(tempPartSize);
        }

        if(this.getPerformanceOptionSegsize() != null)
        {
            StringBuffer tempSegsize = new StringBuffer(this.performanceOptionSegsize.getDefaultValue());
            procStatement.append(ModelUtilities.newline).append("   SEGSIZE                = ").append(tempSegsize);
        }

        if(this.getPerformanceOptionDatapath() != null)
        {
            String tempDatapath = this.performanceOptionDatapath.getDefaultValue();
            tempDatapath = ModelUtilities.formatPath(tempDatapath);
            procStatement.append(ModelUtilities.newline).append("   DATAPATH               = ").append(tempDatapath);
        }

        if(this.getPerformanceOptionIndexpath() != null)
        {
            String tempIndexpath = this.performanceOptionIndexpath.getDefaultValue();
            tempIndexpath = ModelUtilities.formatPath(tempIndexpath);
            procStatement.append(ModelUtilities.newline).append("   INDEXPATH              = ").append(tempIndexpath);
        }

        if(this.getPerformanceOptionCompress() != null)
        {
            // The value "1" switches COMPRESS on; any other value writes NOCOMPRESS. INDEX below
            // follows the same rule.
            if(this.performanceOptionCompress.getDefaultValue().equals("1"))
            {
                procStatement.append(ModelUtilities.newline).append("   COMPRESS");
            }
            else
            {
                procStatement.append(ModelUtilities.newline).append("   NOCOMPRESS");
            }
        }

        if(this.getPerformanceOptionIndex() != null)
        {
            if(this.performanceOptionIndex.getDefaultValue().equals("1"))
            {
                procStatement.append(ModelUtilities.newline).append("   INDEX");
            }
            else
            {
                procStatement.append(ModelUtilities.newline).append("   NOINDEX");
            }
        }

        if(this.getSecuritySubset().equals("YES"))
        {
            procStatement.append(ModelUtilities.newline).append("   SECURITY_SUBSET        = YES");
        }

        if(this.tableSet.isLoadStarSchema())
        {
            String tempCompact = this.getCompact();

            if(!ModelUtilities.isBlank(tempCompact) && tempCompact.equals("1"))
            {
                procStatement.append(ModelUtilities.newline).append("   COMPACT_NWAY");
            }
        }

        this.getEmptyChar();
        if(this.emptyChar != null)
        {
            String emptyCharValue = ModelUtilities.internalQuote(this.emptyChar.getDefaultValue());

            // A blank empty character value is written as a single quoted space rather than as an
            // empty string.
            if(ModelUtilities.isBlank(emptyCharValue))
            {
                procStatement.append(ModelUtilities.newline).append("   EMPTY_CHAR             = ").append("' '");
            }
            else
            {
                procStatement.append(ModelUtilities.newline).append("   EMPTY_CHAR             = ").append("'").append(emptyCharValue).append("'");
            }
        }

        this.getEmptyNum();
        if(this.emptyNum != null)
        {
            StringBuffer tempEmptyNum = new StringBuffer(ModelUtilities.internalQuote(this.emptyNum.getDefaultValue()));
            tempEmptyNum.insert(0, "'").append("'");
            procStatement.append(ModelUtilities.newline).append("   EMPTY_NUM              = ").append(tempEmptyNum);
        }

        // NO_NWAY is emitted when the aggregation set does not generate the NWAY aggregation.
        if(!this.getAggregationSet().isNWAYGenerated())
        {
            procStatement.append(ModelUtilities.newline).append("   NO_NWAY");
        }

        if(isESRI() && esriServerName!= null )
        {
            procStatement.append(ModelUtilities.newline).append("   ESRI_MAP_SERVER        = '").append(esriServerName).append("'");
        }
        //END of Statement.
        procStatement.append(ModelUtilities.newline).append(";").append(ModelUtilities.newline).append(ModelUtilities.newline);

        return procStatement;
    }

    private StringBuffer generateCodeUserDefinedTranslations()
        throws OLAPException
    {
        StringBuffer userDefinedTranslations = new StringBuffer();

        if(this.languageSet == null)
        {
            this.getLanguageSet();
        }

        // USER_DEFINED_TRANSLATIONS is written once before the first locale, and each locale is
        // appended after a space; with no locales the result is empty and gets no semicolon.
        List locales = this.languageSet.getSelectedLocales();

        int size = locales.size();

        for(int i=0; i<size;i++)
        {
            if(i==0)
            {
                userDefinedTranslations.append(ModelUtilities.newline).append("   USER_DEFINED_TRANSLATIONS");
            }

            userDefinedTranslations.append(" ").append(locales.get(i));
        }

        if(userDefinedTranslations.length() > 0)
        {
            userDefinedTranslations.append(";").append(ModelUtilities.newline);
        }

        return userDefinedTranslations;
    }
    /**
     * @return StringBuffer representing the proc OLAP to be generated
     * @throws OLAPException
     */
    public StringBuffer generateCodeLongForm()
        throws OLAPException
    {
        verifyErrorLevelChecked();

        StringBuffer longForm = new StringBuffer();

        longForm.append(this.generateCodeSasCode());

        longForm.append(this.generateCodeFormatSearchOptions());

        if(this.tableSet == null)
        {
            this.getTableSet();
        }

        longForm.append(this.tableSet.generateCode());

        longForm.append(ModelUtilities.newline);

        longForm.append(this.generateCodeProcStatement());

        longForm.append(this.generateCodeMetasrvStatement(this.getAssociatedOLAPSchema(), true));

        this.getDimensionSet();
        longForm.append(this.dimensionSet.generateCode());

        longForm.append(ModelUtilities.newline);

        this.getOLAPMemberPropertySet();
        longForm.append(this.propertySet.generateCode());

        longForm.append(ModelUtilities.newline);

        this.getMeasureSet();
        longForm.append(this.measureSet.generateCode());

        this.getAggregationSet();
        longForm.append(this.aggregationSet.generateCode());

        longForm.append(this.generateCodeUserDefinedTranslations());

        this.getDefinedMemberSet();
        longForm.append(this.definedMemberSet.generateCode());

        longForm.append(this.generateCodeFormats());

        longForm.append(this.generateCodeRunStatement());

        longForm.append(this.generateCodeDefaultMembers());

        return longForm;
    }

    StringBuffer generateCodeSasCode()
        throws OLAPException
    {
        StringBuffer code = new StringBuffer();

        //Add OPTIONS VALIDVARNAME=ANY unless the user's SAS code already sets VALIDVARNAME.

        String sasCode = this.getSASCode();

        // The check is case sensitive and only covers fully upper or fully lower case spellings,
        // so a mixed case VALIDVARNAME still gets the ANY option added.
        if (sasCode.indexOf(UPPERVALIDVARNAME) < 0 &&
            sasCode.indexOf(LOWERVALIDVARNAME) < 0)
        {
            code.append("OPTIONS VALIDVARNAME=ANY;").append(ModelUtilities.newline);
        }

        code.append(sasCode);

        // The check always succeeds because the OPTIONS line or the user's code is present; it is
        // false only when the option is skipped and the SAS code is empty.
        if(code.length() > 0)
        {
            code.append(ModelUtilities.newline).append(ModelUtilities.newline);
        }

        return code;
    }

    StringBuffer generateCodeFormatSearchOptions()
        throws OLAPException
    {
        StringBuffer sasFormats = new StringBuffer();

        this.getFormatSearchOptions();

        // FMTSEARCH is written only when search options are present, for example "work library"
        // gives "OPTIONS FMTSEARCH = (work library);".
        if(!ModelUtilities.isBlank(this.formatSearchOptions))
        {
            sasFormats.append("OPTIONS FMTSEARCH = (").append(this.formatSearchOptions).append(");").append(ModelUtilities.newline).append(ModelUtilities.newline);
        }

        return sasFormats;
    }
}
