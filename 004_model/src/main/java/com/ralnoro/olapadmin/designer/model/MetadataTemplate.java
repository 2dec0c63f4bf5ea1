/*
 * Holds the association-name lists and XML template strings used when reading and deleting
 * metadata, along with two helpers that create and delete objects through the workspace metadata
 * factory and an object store. The lists are filled once in a static initializer and handed out by
 * reference through getters, so every caller shares the same mutable list instances.
 * createMetadata reports failure by returning null instead of throwing. deleteMetadata either
 * deletes the object directly or passes one of the delete templates below to the store.
 * writeProtected and securityMessage are public mutable statics that any class can set.
 */
package com.ralnoro.olapadmin.designer.model;

import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.workspace.Workspace;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

/**
 * The MetadataTemplate class contains the XML templates and association lists used when reading and deleting metadata.
 */
public class MetadataTemplate
{
	/**
	 * Association names for a cube, stored as Strings in a raw List. This list and the six below
	 * start empty and are filled only by the static initializer.
	 */
	private static List cubeAssociations            = new ArrayList();
	private static List loadMapAssociations         = new ArrayList();
	private static List sharedDimsAssociations      = new ArrayList();
	private static List dimensionTableAssociations  = new ArrayList();
	private static List factTableAssociations       = new ArrayList();
	private static List tableAssociations           = new ArrayList();
	private static List libraryAssociations         = new ArrayList();

	/**
	 * Runs once when the class loads, before any getter can be called, so a getter never returns
	 * an unfilled list. Each list keeps the order in which its names are added here.
	 */
	static
	{
		cubeAssociations.add ("Aggregations");
		cubeAssociations.add ("CustomAssociations");
		cubeAssociations.add ("AssociatedFile");
		cubeAssociations.add ("AssociatedOLAPSchema");
		cubeAssociations.add ("Dimensions");
		cubeAssociations.add ("Hierarchies");
		cubeAssociations.add ("Measures");
		cubeAssociations.add ("Properties");
		cubeAssociations.add ("ReachThruTables");
		cubeAssociations.add ("TargetClassifierMaps");
		cubeAssociations.add ("Notes");
		cubeAssociations.add ("PropertySets");
		cubeAssociations.add ("TargetTransformations");
		cubeAssociations.add ("Trees");
		cubeAssociations.add ("NextGeneration");
		cubeAssociations.add ("PreviousGeneration");
		cubeAssociations.add ("Formulas");

		// The load map list holds a single name.
		loadMapAssociations.add ("Properties");

		// Dimension tables and fact tables differ only in their key association, UniqueKeys versus
		// ForeignKeys. The plain table list further down keeps just Columns and TablePackage.
		dimensionTableAssociations.add ("Columns");
		dimensionTableAssociations.add ("UniqueKeys");
		dimensionTableAssociations.add ("TablePackage");

		// AssociatedOLAPSchema, CustomAssociations, Hierarchies, Notes, Properties,
		// TargetTransformations and Trees also appear in the cube list.
		sharedDimsAssociations.add ("AssociatedDirectory");
		sharedDimsAssociations.add ("AssociatedOLAPSchema");
		sharedDimsAssociations.add ("Cubes");
		sharedDimsAssociations.add ("CustomAssociations");
		sharedDimsAssociations.add ("Hierarchies");
		sharedDimsAssociations.add ("Levels");
		sharedDimsAssociations.add ("Notes");
		sharedDimsAssociations.add ("Properties");
		sharedDimsAssociations.add ("ReferencedObjects");
		sharedDimsAssociations.add ("TargetTransformations");
		sharedDimsAssociations.add ("Trees");

		factTableAssociations.add ("Columns");
		factTableAssociations.add ("ForeignKeys");
		factTableAssociations.add ("TablePackage");

		tableAssociations.add ("Columns");
		tableAssociations.add ("TablePackage");

		libraryAssociations.add ("UsingPackages");
		libraryAssociations.add ("Tables");
	}

  	/**
  	 * Defaults to false, and any class can assign it directly because it is public.
  	 */
  	public static boolean writeProtected = false;
    /**
     * Starts empty. getSecurityMessage returns whatever was last assigned here.
     */
    public static String securityMessage = "";

	/**
	 * Returns the live static list, not a copy, so a caller that adds or removes a name changes
	 * what every later caller sees.
	 */
	static List getCubeAssociations ()
	{
		return cubeAssociations;
	}
	
	static List getLoadMapAssociations ()
	{
		return loadMapAssociations;
	}
	
	static List getSharedDimsAssociations ()
	{
		return sharedDimsAssociations;
	}
	
	static List getDimensionTableAssociations ()
	{
		return dimensionTableAssociations;
	}
	
	static List getFactTableAssociations ()
	{
		return factTableAssociations;
	}
	
	/**
	 * Unlike the other list getters, which are package-private, this one is public.
	 */
	public static List getLibraryAssociations ()
    {
		return libraryAssociations;
	}

	static List getTableAssociations ()
	{
		return tableAssociations;
	}

	public static String getSecurityMessage ()
	{
		return securityMessage;
	}
	/**
	 * Create a new metadata object in the metadata registry
	 * 
	 * @param objectStore the object store to hold the object
	 * @param metadataType the metadata type
	 * @param shortFQID the fully qualified ID for the object
	 * 
	 * @return a CMetadata object representing the created object, or null if creation failed
	 */
    public static CMetadata createMetadata
	(
		MdObjectStore objectStore, 
		String metadataType, 
		String shortFQID 
	)
	{
        // Stays null if the factory call throws RemoteException, and that null is the only failure
        // signal the caller gets.
        CMetadata metadataObject = null;

        try
		{
 			// Only RemoteException is caught, and it is dropped silently. Unchecked exceptions
 			// from the factory still propagate.
 			metadataObject = Workspace.getMdFactory().createComplexMetadataObject 
			(
				objectStore, 
				"", 
				metadataType, 
				shortFQID
			);
		}
		catch (RemoteException remoteException)
		{
		}

		return metadataObject;
	}

	/**
	 * Delete the specified metadata object
	 * 
	 * @param objectStore the metadata object store that contains the target object 
	 * @param metadataObject the target object
	 * @param deleteTemplate an XML template that defines the objects to delete
	 * @param error a message to be shown when the delete fails
	 * 
	 * @return an empty string
	 * 
	 * @throws OLAPException if the delete fails
	 */
    public static String deleteMetadata
	(
		MdObjectStore objectStore, 
		CMetadata metadataObject,
		String deleteTemplate, 
		String error
	) throws OLAPException
	{
		// Only the MdException branch assigns this, and that branch throws right after, so a
		// normal return always yields the empty string.
		String returnCode = "";
		
		try
		{
	  		// An empty template deletes just the object itself. Any other template, for example
	  		// DELETE_HIERARCHY_TEMPLATE, goes to the store together with the object. A null
	  		// template throws NullPointerException here.
	  		if (deleteTemplate.equals(""))
                metadataObject.delete();
			else
                objectStore.removeObjectFromStore(metadataObject, deleteTemplate);
		}
		catch (MdException mdError)
        {
			returnCode = error;
			// The caller's error text becomes the exception message, with the MdException kept as
			// the cause at SEVERE level.
			throw new OLAPException(error, mdError, OLAPException.SEVERE);
        }
		catch (RemoteException re)
		{
			// The workspace handler receives the RemoteException and nothing is rethrown here, so
			// the method goes on to return the empty string.
			Workspace.handleRemoteException(re);
		}
		
		return returnCode;
	}
	
	// The following are constants for XML templates to be used while deleting metadata.
	public static final String DELETE_AGGREGATE_ASSOCIATION_TEMPLATE    = "<Templates><AggregateAssociation></AggregateAssociation></Templates>";
	/**
	 * Each delete template wraps empty association elements in a Templates root and is meant to be
	 * passed as deleteTemplate.
	 */
	public static final String DELETE_AGGREGATE_CLASSIFIER_MAP_TEMPLATE = "<Templates><SourceCode/><FeatureMaps/></Templates>";
	public static final String DELETE_CLASSIFIER_MAP_TEMPLATE           = "<Templates><SourceCode/><Properties/></Templates>";
	/**
	 * Nests per-type elements inside association names, for example Hierarchy under Hierarchies
	 * and Level under Levels, so the template reaches into objects owned by the dimension.
	 */
	public static final String DELETE_DIMENSION_TEMPLATE                = "<Templates>"
																			+ "<Notes/>"
																			+ "<Hierarchies>"
																				+ "<Hierarchy><Notes/><Properties/></Hierarchy>"
																			+ "</Hierarchies>"
																			+ "<Levels>"
																				+ "<Level><Notes/><TargetFeatureMaps/><Properties/><OLAPProperties/></Level>"
																			+ "</Levels>"
																			+ "<Properties>"
																				+ "<Property><StoredConfiguration/></Property>"
																			+ "</Properties>"
																			+ "<TargetClassifierMaps/>"
																			+ "<TargetTransformations/>"
																			+ "<CustomAssociations/>"
																		+ "</Templates>";
	/**
	 * The shortest delete template, naming only Notes.
	 */
	public static final String DELETE_HIERARCHY_TEMPLATE                = "<Templates><Notes/></Templates>";
	/**
	 * TargetFeatureMaps appears twice: once nested inside OLAPProperties and once at the top
	 * level.
	 */
	public static final String DELETE_LEVEL_TEMPLATE                    = "<Templates><Notes/><OLAPProperties><TargetFeatureMaps/></OLAPProperties><TargetFeatureMaps/></Templates>";
	/**
	 * Unlike the other templates, this one uses a single Template root with a TemplateName
	 * attribute. It also carries TemplateExpand and ConnectionAction attributes on its
	 * access-control entries.
	 */
	public static final String DELETE_MEASURE_TEMPLATE                  = "<Template TemplateName=\"Measure\">"
																			+ "<Measure>"
																				+ "<AccessControls>"
																					+ "<AccessControlTemplate TemplateExpand=\"CONNECT\"/>"
																					+ "<AccessControlEntry/>"
																				+ "</AccessControls>"
																				+ "<Extensions/><Keywords/><Notes/><Properties/><PropertySets/>"
																				+ "<TargetFeatureMaps/><TargetTransformations/>"
																			+ "</Measure>"
																			+ "<AccessControlEntry><AssociatedCondition/>"
																				+ "<Permissions>"
																					+ "<Permission TemplateExpand=\"connect\" ConnectionAction=\"W\"/>"
																				+ "</Permissions>"
																				+ "<Identities><Identity TemplateExpand=\"connect\" ConnectionAction=\"W\" /></Identities>"
																			+ "</AccessControlEntry>"
																			+ "<Property><StoredConfiguration/><OwningType/></Property>"
																			+ "<PropertySet><SetProperties/></PropertySet>"
																			+ "<PropertyType><ArrayTypes/></PropertyType>"
																		+ "</Template>";

	// The following are constants for further XML delete templates
	public static final String DELETE_AGGREGATION_TEMPLATE        = "<Templates><Properties><StoredConfiguration/></Properties><CustomAssociations/></Templates>";
	/**
	 * Names the same two associations as DELETE_CLASSIFIER_MAP_TEMPLATE's second entry plus
	 * TargetFeatureMaps, without SourceCode.
	 */
	public static final String DELETE_OLAPPROPERTY_TEMPLATE       = "<Templates><TargetFeatureMaps/><Properties/></Templates>";
	/**
	 * Property objects are deleted together with their StoredConfiguration association.
	 */
	public static final String DELETE_PROPERTY_TEMPLATE           = "<Templates><StoredConfiguration/></Templates>";
	public static final String DELETE_CUSTOM_ASSOCIATION_TEMPLATE = "<Templates><AssociatedObjects/></Templates>";

	// The following are constants for XML read templates
	public static final String READ_TABLE_TEMPLATE          = "<Templates></Templates>";
	/**
	 * Lists one element per object type that can be reached from a cube. Each element names the
	 * associations to read for objects of that type.
	 */
	public static final String READ_CUBE_TEMPLATE           = "<Templates>"
																+ "<Aggregation><Levels/><CustomAssociations/><AggregationTables/><Properties/></Aggregation>"
																+ "<CustomAssociation><AssociatedObjects/></CustomAssociation>"
																+ "<File><Directories/><DeployedComponents/></File>"
																+ "<OLAPSchema><DeployedComponents/></OLAPSchema>"
																+ "<Dimension><Hierarchies/><Levels/><Measures/><TargetClassifierMaps/><TargetTransformations/><Properties/><Notes/><CustomAssociations/></Dimension>"
																+ "<Hierarchy><Levels/><OLAPProperties/><Notes/><Properties/></Hierarchy>"
																+ "<Measure><Notes/><Properties/></Measure>"
																+ "<CalculatedMeasure><Properties/></CalculatedMeasure>"
																+ "<CalculatedMember><Properties/></CalculatedMember>"
																+ "<GlobalFormula><Properties/></GlobalFormula>"
																+ "<OLAPProperty><Properties/><Notes/></OLAPProperty>"
																+ "<Property><DefaultValue/><StoredConfiguration/><OwningType/></Property>"
																+ "<ClassifierMap><ClassifierSources/><ClassifierTargets/><TransformationSources/><TransformationTargets/><SourceCode/><Steps/></ClassifierMap>"
																+ "<Level><Notes/><Properties/><OLAPProperties/></Level>"
																+ "<PropertySet><SetProperties/></PropertySet>"
																+ "<Transformation><TransformationSources/></Transformation>"
																+ "<TableCollection><CollectionLocations/></TableCollection>"
															+ "</Templates>";
	/**
	 * Reads key links in both directions: from columns to unique keys, and from unique keys to
	 * their foreign keys.
	 */
	public static final String READ_DIMENSIONTABLE_TEMPLATE = "<Templates><Column><UniqueKeyAssociations/></Column><UniqueKey><KeyedColumns/><ForeignKeys/></UniqueKey><ForeignKey><KeyedColumns/></ForeignKey></Templates>";
	/**
	 * Reaches feature maps through their classifier map and sources, and OLAP properties through
	 * their feature maps and transformations.
	 */
	public static final String READ_LEVEL_TEMPLATE          = "<Templates><FeatureMap><AssociatedClassifierMap/><FeatureSources/><TransformationSources/></FeatureMap><OLAPProperty><TargetFeatureMaps/><TargetTransformations/></OLAPProperty></Templates>";
	/**
	 * The fact-table counterpart of the dimension-table template: it follows ForeignKeys to
	 * PartnerUniqueKey instead of unique keys to foreign keys.
	 */
	public static final String READ_FACTTABLE_TEMPLATE      = "<Templates><Column><ForeignKeyAssociations/></Column><ForeignKey><KeyedColumns/><KeyAssociations/><PartnerUniqueKey/></ForeignKey></Templates>";
	/**
	 * Reads the Tables of a DatabaseSchema.
	 */
	public static final String READ_LIBRARY_TEMPLATE        = "<Templates><DatabaseSchema><Tables/></DatabaseSchema></Templates>";
	/**
	 * Unlike the other read templates, this string puts an XMLSELECT element with a
	 * ClassIdentifier search ahead of the Templates root, so it filters which objects are selected
	 * as well as naming associations.
	 */
	public static final String READ_MAP_SERVERS             = "<XMLSELECT search=\"@ClassIdentifier='04C6FD00-8B79-48ad-8477-7C87E2C5A0E1'\"/><Templates><ServerComponent><DataPackages/></ServerComponent><File><TableCollections/></File><TableCollection><Columns/></TableCollection><Column><Properties/></Column></Templates>";
	/**
	 * The Cube element limits Aggregations to those matching the Nway='1' search rather than
	 * reading them all.
	 */
	public static final String READ_SHAREDDIM_TEMPLATE      = "<Templates>"
																+ "<Cube><Aggregations search=\"*[@Nway='1']\"/> </Cube>"
																+ "<CustomAssociation><AssociatedObjects/><OwningObject/></CustomAssociation>"
																+ "<Hierarchy><Levels/><OLAPProperties/><Notes/><Properties/></Hierarchy>"
																+ "<OLAPProperty><Properties/><Notes/></OLAPProperty>"
																+ "<Property><DefaultValue/><StoredConfiguration/><OwningType/></Property>"
																+ "<ClassifierMap><ClassifierSources/><ClassifierTargets/><TransformationSources/><TransformationTargets/><SourceCode/><Steps/></ClassifierMap>"
																+ "<Level><Notes/><Properties/><OLAPProperties/></Level>"
																+ "<PropertySet><SetProperties/></PropertySet>"
																+ "<Transformation><TransformationSources/></Transformation>"
																+ "<TableCollection><CollectionLocations/></TableCollection>"
															+ "</Templates>";
	/**
	 * Identical to READ_SHAREDDIM_TEMPLATE except that it drops the Cube element, so no cube
	 * aggregations are requested.
	 */
	public static final String READ_SHAREDDIM_NOCUBE_TEMPLATE      = "<Templates>"
																+ "<CustomAssociation><AssociatedObjects/><OwningObject/></CustomAssociation>"
																+ "<Hierarchy><Levels/><OLAPProperties/><Notes/><Properties/></Hierarchy>"
																+ "<OLAPProperty><Properties/><Notes/></OLAPProperty>"
																+ "<Property><DefaultValue/><StoredConfiguration/><OwningType/></Property>"
																+ "<ClassifierMap><ClassifierSources/><ClassifierTargets/><TransformationSources/><TransformationTargets/><SourceCode/><Steps/></ClassifierMap>"
																+ "<Level><Notes/><Properties/><OLAPProperties/></Level>"
																+ "<PropertySet><SetProperties/></PropertySet>"
																+ "<Transformation><TransformationSources/></Transformation>"
																+ "<TableCollection><CollectionLocations/></TableCollection>"
															+ "</Templates>";

}
