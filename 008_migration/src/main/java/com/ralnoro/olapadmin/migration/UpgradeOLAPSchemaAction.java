/*
 * Upgrades an OLAP schema metadata object that has no folder trees yet. The constructor loads the
 * schema with its cubes and trees into an object store. upgrade() then fills a blank public type
 * and sets the usage version to 1.0.0. It creates a folder tree named after the schema under the
 * "Shared Data" folder and links it to the schema. It also links that folder to every cube with no
 * trees, and finally writes the schema and each cube back. The folder step must run before the
 * cube step, which reads the new folder back as the schema's first tree; the static testing flag,
 * shared by all instances, suppresses the write-back.
 */
package com.ralnoro.olapadmin.migration;

import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.Cube;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.OLAPSchema;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.metadata.remote.Tree;
import com.ralnoro.util.Strings;
import com.ralnoro.util.UsageVersion;
import com.ralnoro.workspace.Workspace;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

public class UpgradeOLAPSchemaAction
{

    private static final String               EMPTY_STRING                        = "";
    private static final String MDEXCEPTION_MESSAGE =
            RB.getStringResource(
                    "MdException.GenericError.txt");
    /**
     * Association names passed to the constructor's load so that the schema's cubes and trees are
     * read along with it.
     */
    private static final List   OLAPSCHEMA_ASSOCIATIONS;
    private static final int                  OLAPSCHEMA_VERSION_MAJOR_NUMBER     = 1;
    private static final int                  OLAPSCHEMA_VERSION_MICRO_NUMBER     = 0;
    private static final int                  OLAPSCHEMA_VERSION_MINOR_NUMBER     = 0;
    private static final String               READ_OLAPSCHEMA_TEMPLATE;
    private static final String               SHARED_DATA_NAME                    = "Shared Data";
    /**
     * Complete query document for finding the "Shared Data" tree, built once in the static block
     * and left empty if building it fails remotely.
     */
    private static final StringBuffer         SHARED_DATA_XML_SELECT;
    /**
     * Static, so setting it through any instance changes write-back behaviour for every instance.
     */
    private static boolean                    testing                             = false;
    /**
     * The schema as passed in; upgrade() copies it into upgradedOLAPSchema, which the step methods
     * work on.
     */
    Root              jomaOLAPSchema;
    private Tree                              folder;
    private MdObjectStore                     objectStore;
    OLAPSchema upgradedOLAPSchema;
    private static final String               TREE_TYPE                           = "BIP Folder";
    private static final String               TREE_PUBLIC_TYPE                    = "Folder";
    private static final int                  TREE_VERSION_MAJOR_NUMBER           = 1;
    private static final int                  TREE_VERSION_MICRO_NUMBER           = 0;
    private static final int                  TREE_VERSION_MINOR_NUMBER           = 0;

    static
    {
        OLAPSCHEMA_ASSOCIATIONS = new ArrayList();
        OLAPSCHEMA_ASSOCIATIONS.add("Cubes");
        OLAPSCHEMA_ASSOCIATIONS.add("Trees");
        READ_OLAPSCHEMA_TEMPLATE = "<Templates><Cube><Trees/></Cube><Tree><Members/></Tree></Templates>";
        // Search expression Tree[@Name = 'Shared Data'] used inside the XMLSelect element below.
        StringBuffer template = new StringBuffer();
        template.append("Tree[@Name = '");
        template.append(SHARED_DATA_NAME);
        template.append("']");
        SHARED_DATA_XML_SELECT = new StringBuffer();
        try
        {
            SHARED_DATA_XML_SELECT.append("<GetMetadataObjects><Reposid>");
            // The foundation repository id is fetched remotely, so this part of the static block
            // can throw the exceptions caught below.
            SHARED_DATA_XML_SELECT
                    .append(Workspace.getMdFactory().getOMIUtil()
                            .getFoundationReposID());
            SHARED_DATA_XML_SELECT.append("</Reposid><Type>");
            SHARED_DATA_XML_SELECT.append("Tree");
            SHARED_DATA_XML_SELECT
                    .append("</Type><Objects/><NS>SAS</NS><Flags>");
            SHARED_DATA_XML_SELECT.append(8320);
            SHARED_DATA_XML_SELECT.append("</Flags><Options>");
            SHARED_DATA_XML_SELECT.append("<XMLSelect search=\"");
            // quoteReplacement escapes any backslash or dollar sign in the search expression
            // before it is inserted.
            SHARED_DATA_XML_SELECT.append(Matcher
                    .quoteReplacement(template.toString()));
            SHARED_DATA_XML_SELECT.append("\"/>");
            SHARED_DATA_XML_SELECT.append("<Templates></Templates>");
            SHARED_DATA_XML_SELECT.append("</Options>");
            SHARED_DATA_XML_SELECT.append("</GetMetadataObjects>");
        }
        catch (RemoteException e)
        {
            // Clears the partial text so the query is either complete or empty, never half built.
            SHARED_DATA_XML_SELECT.setLength(0);
        }
        catch (MdException e)
        {
            SHARED_DATA_XML_SELECT.setLength(0);
        }
    }

    public static UpgradeOLAPSchemaAction getUpgradeOLAPSchemaAction(
            OLAPSchema inputSchema)
            throws RemoteException, MdException
    {
        return new UpgradeOLAPSchemaAction(inputSchema);
    }

    UpgradeOLAPSchemaAction(OLAPSchema inputOLAPSchema)
            throws RemoteException, MdException
    {
        jomaOLAPSchema = inputOLAPSchema;
        // Loads the schema together with its Cubes and Trees associations, using a template that
        // also reads each cube's trees and each tree's members, so the later steps can read these
        // lists.
        Workspace
                .getMdFactory()
                .getOMIUtil()
                .getMetadataAllDepths(
                        jomaOLAPSchema,
                        null,
                        OLAPSCHEMA_ASSOCIATIONS,
                        "<Templates><Cube><Trees/></Cube><Tree><Members/></Tree></Templates>",
                        8);
        // Kept for the shared-data query and for creating the new folder tree in the same store.
        objectStore = (MdObjectStore)jomaOLAPSchema.getObjectStore();
    }

    private void upgradeOLAPSchemaVersion()
            throws RemoteException, MdException
    {
        double jomaVersion = upgradedOLAPSchema.getUsageVersion();
        UsageVersion usageVersion =
                new UsageVersion(OLAPSCHEMA_VERSION_MAJOR_NUMBER,
                        OLAPSCHEMA_VERSION_MINOR_NUMBER,
                        OLAPSCHEMA_VERSION_MICRO_NUMBER);
        // Writes the version only when the encoded 1.0.0 value differs from the stored one, so an
        // already current schema is left untouched.
        if (jomaVersion != usageVersion.encode())
        {
            upgradedOLAPSchema.setUsageVersion(usageVersion.encode());
        }
    }

    private void upgradeOLAPSchemaPublicType()
            throws RemoteException, MdException
    {
        if (isBlank(upgradedOLAPSchema.getPublicType()))
        {
            upgradedOLAPSchema.setPublicType("OLAPSchema");
        }
    }

    private Tree getSharedDataFolder()
            throws RemoteException, MdException
    {
        // This flag value differs from the 8320 embedded in the prebuilt query text; both are
        // passed as shown.
        int flags = 8456;
        List tempAll =
                Workspace
                        .getMdFactory()
                        .getOMIUtil()
                        .getMetadataObjectsSubset(
                                objectStore,
                                Workspace.getMdFactory().getOMIUtil()
                                        .getFoundationReposID(),
                                "Tree", flags, SHARED_DATA_XML_SELECT
                                        .toString());
        // Checked-out copies are dropped so that only the stored trees are considered.
        List temp = Workspace.removeCheckouts(tempAll);
        Tree sharedData = null;
        // Scans from the end and stops at the first case-insensitive name match; for [Other,
        // Shared Data, shared data] it returns the last entry, and with no match it returns null.
        for (int i = temp.size() - 1; (i >= 0) && (sharedData == null); i--)
        {
            sharedData = (Tree)temp.get(i);
            if (!sharedData.getName().equalsIgnoreCase(SHARED_DATA_NAME))
            {
                sharedData = null;
            }
        }
        return sharedData;
    }

    private void upgradeOLAPSchemaFolder()
            throws RemoteException, MdException
    {
        Tree sharedData = getSharedDataFolder();
        String fqid =
                Workspace.getMdFactory().getOMIUtil()
                        .getReposIdFromMetadataObject(sharedData);
        // Takes characters 9 to 16 of the repository id; an id shorter than 17 characters makes
        // substring throw StringIndexOutOfBoundsException.
        Tree schemaFolder = createTree(fqid.substring(9, 17));

        schemaFolder.setName(upgradedOLAPSchema.getName());
        schemaFolder.setTreeType(TREE_TYPE);
        schemaFolder.setPublicType(TREE_PUBLIC_TYPE);
        UsageVersion usageVersion =
                new UsageVersion(TREE_VERSION_MAJOR_NUMBER,
                        TREE_VERSION_MINOR_NUMBER,
                        TREE_VERSION_MICRO_NUMBER);
        schemaFolder.setUsageVersion(usageVersion.encode());
        // Places the new folder under Shared Data; adding it to the schema's trees on the next
        // lines is what the cube step relies on.
        schemaFolder.setParentTree(sharedData);
        AssociationList trees = upgradedOLAPSchema.getTrees(false);
        trees.add(schemaFolder);
    }

    private void upgradeOLAPSchemaCubes() throws RemoteException, MdException
    {
        AssociationList cubes = upgradedOLAPSchema.getCubes(false);
        // Index 0 is the folder just added, since the upgrade only runs when the schema had no
        // trees.
        Tree folder =
                (Tree)upgradedOLAPSchema.getTrees(false).get(0);
        for (int i = cubes.size() - 1; i >= 0; i--)
        {
            Cube cube = (Cube)cubes.get(i);
            AssociationList trees = cube.getTrees(true);
            // Cubes that already have a tree keep it; only cubes with an empty tree list are given
            // the new folder.
            if (trees.isEmpty())
            {
                trees.add(folder);
            }
        }
    }

    private boolean upgradeOLAPSchema() throws RemoteException, MdException
    {
        // An empty tree list is the only sign that the schema still needs upgrading; a schema that
        // already has any tree is skipped and false is returned.
        boolean upgrade = upgradedOLAPSchema.getTrees().isEmpty();
        if (upgrade)
        {
            upgradeOLAPSchemaPublicType();
            upgradeOLAPSchemaVersion();
            upgradeOLAPSchemaFolder();
            upgradeOLAPSchemaCubes();
        }
        return upgrade;
    }

    public void upgrade() throws RemoteException, MdException
    {
        // The constructor takes an OLAPSchema, so this cast back from Root always holds.
        upgradedOLAPSchema = (OLAPSchema)jomaOLAPSchema;
        try
        {
            boolean upgrade = upgradeOLAPSchema();
            if (upgrade)
            {
                updateMetadata();
            }
            return;
        }
        catch (RemoteException e)
        {
            // Drops the working reference before rethrowing the same exception; the changes
            // already made in memory are not written back.
            upgradedOLAPSchema = null;
            throw e;
        }
        catch (MdException e)
        {
            upgradedOLAPSchema = null;
            throw e;
        }
    }

    void setTesting(boolean inputTesting)
    {
        testing = inputTesting;
    }

    private void updateMetadata() throws RemoteException, MdException
    {
        // Nothing is written in testing mode or when there is no working schema.
        if ((!testing) && (upgradedOLAPSchema != null))
        {
            // The schema is written first, then each of its cubes, so the new cube links to the
            // folder are saved too.
            upgradedOLAPSchema.updateMetadataAll();
            AssociationList cubes = upgradedOLAPSchema.getCubes(false);
            for (int i = cubes.size() - 1; i >= 0; i--)
            {
                Cube cube = (Cube)cubes.get(i);
                cube.updateMetadataAll();
            }
        }
    }

    private static boolean isBlank(String value)
    {
        // A string made only of spaces counts as blank, so "  " gets the default public type.
        return (value == null) || (Strings.trimmedLength(value) == 0);
    }

    /**
     * Passes on the RemoteException when the remote call fails.
     */
    private Tree createTree(String shortFQID) throws RemoteException
    {
        Tree tree = null;
        try
        {
            // The tree is created in the same object store as the schema, with the shortened
            // repository id passed through unchanged.
            tree =
                    (Tree)Workspace.getMdFactory()
                            .createComplexMetadataObject(objectStore, EMPTY_STRING,
                                    "Tree", shortFQID);
        }
        catch (RemoteException e)
        {
            throw e;
        }
        return tree;
    }
}
