package com.ralnoro.olapadmin.designer.model;

import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.Cube;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.Property;
import com.ralnoro.metadata.remote.PropertySet;
import com.ralnoro.metadata.remote.PropertyType;
import com.ralnoro.metadata.remote.SharedDimension;
import com.ralnoro.workspace.Workspace;

import java.io.IOException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

/**
 * This class contains all the information about the language set for the
 * UserDefinedTran feature for an OLAP Cube in a hierarchical fashion oriented
 * towards extracting the information for use by UI elements as well as writing
 * to and reading from the metadata repository.
 * 
 */
public class LanguageSet {

  // Supported locale ids mapped to country names
  private Properties countries;

  // Hashmap of country names and locales
  private HashMap localeMap;

  // List of selected locales
  private List selectedLocales;

  // Hashtable to store locales and Property objects
  private HashMap createdProperties;
  private AssociationList listOfPropertySets;
  private PropertySet languagePropertySet;
  private AbstractOLAPModel owningObject;
  private MdObjectStore objectStore;
  private String shortFQID;
  
	/**
	* Constructor for creating a new LanguageSet definition for an OLAPCube
	* 
	* @param inOLAPCube - an OLAPCube Object upon which a LanguageSet is
	*            defined
	*/
	LanguageSet(OLAPCube inOLAPCube) throws OLAPException
	{
	    objectStore = inOLAPCube.getObjectStore();

	    // setup list of selected locales
	    selectedLocales = new ArrayList();

	    // setup array for hashmap of country names and locales
	    localeMap = new HashMap();
	    createdProperties = new HashMap();

	    // Keep track of owning OLAP cube
	    owningObject = inOLAPCube;

	    // Without a metadata object there is nothing to read yet; listOfPropertySets stays null
	    // and updateMetadata fetches it later.
	    if (inOLAPCube.metadataObject != null)
	    	try
	        {
	            Cube jomaCube = (Cube) inOLAPCube.metadataObject;

	            // setup the sets of List Properties
	            listOfPropertySets = jomaCube.getPropertySets();
	            setUpLanguageSet(listOfPropertySets);
	        }
	        catch(MdException mdError)
	        {
	            // Metadata failures are rethrown as OLAPException with code 12, keeping the
	            // original as cause.
	            throw new OLAPException(mdError.getLocalizedMessage(), mdError, OLAPException.SEVERE);
	        }
	        catch(RemoteException re)
	        {
	            // Remote failures are passed to the workspace handler instead of thrown, so
	            // construction can finish with an empty selection.
	            Workspace.handleRemoteException(re);
	        }
	}

	/**
	* Constructor for creating a new LanguageSet definition for an
	* OLAPSharedDimension
	* 
	* @param inDim -
	*            an OLAPSharedDimension upon which a LanguageSet is defined
	*/
	LanguageSet(OLAPSharedDimension inDim) throws OLAPException
	{

	    objectStore = inDim.getObjectStore();

	    // setup list of selected locales
	    selectedLocales = new ArrayList();

	    // setup array for hashmap of country names and locales
	    localeMap = new HashMap();
	    createdProperties = new HashMap();

	    // Keep track of owning OLAPSharedDimension
	    owningObject = inDim;

	    if (inDim.metadataObject != null)
	    {
	        try
	        {
	            SharedDimension jomaDim = (SharedDimension) inDim.metadataObject;

	            // setup the sets of List Properties
	            listOfPropertySets = jomaDim.getPropertySets();
	            setUpLanguageSet(listOfPropertySets);
	        }
	        catch(MdException mdError)
	        {
	            throw new OLAPException(mdError.getLocalizedMessage(), mdError, OLAPException.SEVERE);
	        }
	        catch(RemoteException re)
	        {
	            Workspace.handleRemoteException(re);
	        }
	    }
	}

	/**
	 * This method sets up the language set for UDT by differentiating
	 * propertySet based on name.
	 *
	 * @param listOfPropertySets  the list of property sets associated with
	 *                            an OLAPCube or an OLAPSharedDimension
	 * @throws OLAPException      on an error
	 */
	void setUpLanguageSet(AssociationList listOfPropertySets) throws OLAPException {

		PropertySet propertySet;
		String name;
		Property language;
		String locale;
		AssociationList setProperties;

		// Check if any property sets exist
		if (!listOfPropertySets.isEmpty()) {
			try {
				// Process all sets of property sets and
				// differentiate based on name and set up
				// languages.
				int iSize = listOfPropertySets.size();
				for (int i = 0; i < iSize; i++) {
					propertySet = (PropertySet) listOfPropertySets.elementAt(i);
					name = propertySet.getName();

					// Only the set named "Languages" holds the translation locales; updateMetadata
					// creates it under that same name, and if several match, the last one becomes
					// languagePropertySet while all their locales are collected.
					if (name.equals("Languages")) {
						languagePropertySet = propertySet;
						setProperties = propertySet.getSetProperties(true);

						int jSize = setProperties.size();
						for ( int j = 0; j < jSize; j++ ) 
		    			{
		                    language = (Property) setProperties.elementAt(j);
		                    // Locale ids are upper-cased on read so they compare equal to ids from
		                    // getCountries and isSelectedLocale; a property with a null default
		                    // value would fail here.
		                    locale = language.getDefaultValue().toUpperCase();
		                    selectedLocales.add(locale);
		                    // Remembers the existing metadata Property per locale so
		                    // updateMetadata reuses it instead of creating a duplicate.
		                    createdProperties.put(locale, language);
		                }
					}
				}
			} 
			catch(MdException mdError) {
				throw new OLAPException(mdError.getLocalizedMessage(), mdError, OLAPException.SEVERE);
			} 
			catch(RemoteException re) {
				Workspace.handleRemoteException(re);
			}
		}
	}

	/**
	 * Gets the list of supported countries.
	 * Reads the actual supported countries from
	 * /com/ralnoro/olapadmin/designer/model/UserDefinedTranslations.config
	 *
	 * @return List of supported countries
	 * @throws OLAPException on an error
	 */
	public Properties getCountries() 
		throws OLAPException 
	{
	    Properties temp;
	    String localeID;
	    Locale locale;
		String countryName;
		Iterator i;

	    if (countries == null) { 
	        // hashtable to hold country names and respective ids
	        countries = new Properties();

	        try {
	        	temp = new Properties();
 				// The resource is a properties file whose keys are locale ids; each key must be at
 				// least five characters, with the language in positions 0-1 and the country in
 				// positions 3-4, so "en_US" yields Locale("en","US").
 				temp.load(getClass().getResourceAsStream("/com/ralnoro/olapadmin/designer/model/UserDefinedTranslations.config"));
				i = temp.keySet().iterator();
				while (i.hasNext()) {
					localeID = (String) i.next();
					locale = new Locale(localeID.substring(0, 2), localeID.substring(3, 5));
					countryName = locale.getDisplayName();
					// Keys are stored upper-cased so lookups through getCountry and
					// isSupportedLocale match regardless of the caller's case; localeMap is filled
					// here and stays empty until this method first runs.
					countries.setProperty(localeID.toUpperCase(), countryName);
					// Two locale ids with the same display name collide here, and the later one
					// read wins in the reverse map.
					localeMap.put(countryName, localeID.toUpperCase());
				}
	        } 
	        catch(IOException ioError) {
	            throw new OLAPException(ioError.getLocalizedMessage(), OLAPException.ERROR);
	        }
	    }

	    return countries;
	}

	/**
	 * Returns the country name for the locale id passed in
	 *
	 * @param locale The locale id
	 */
	public String getCountry(String locale) {
		try {
			// A failure to load the config is swallowed; countries is then an empty Properties and
			// the lookup returns null rather than throwing.
			if (countries == null)
				getCountries();
		}
		catch (OLAPException error) { }

		return (String) countries.get(locale.toUpperCase());
	}

	  /**
	   * Returns the locale id for the country passed in
	   *
	   * @param country The country name
	   */
	  public String getLocale(String country)
	  {
	    try
	    {
	      if (countries == null)
	        getCountries();
	    }
	    catch (OLAPException error) { }

	    // Depends on getCountries having filled localeMap; the argument must be the display name
	    // exactly as produced there.
	    return (String) localeMap.get(country);
	  }

	/**
	 * Returns the list of locales selected for multilingual usage
	 *
	 * @return The list of selected locales 
	 */
	public List getSelectedLocales() {
		return selectedLocales;
	}

	/**
	 * Determines whether the drill through memory preference has been set
	 * 
	 * @return p_boolean to indicate status of drill through
	 * 
	 */
	public boolean isCubeMLSDrillThruSupported() {
		// Verify multiple language membership
		boolean isMultLanguageAndDrillThru = isCubeMultipleLanguageSupported();

		try {
			// The non-short-circuit & still evaluates the instanceof; only cubes carry a
			// drill-through memory preference, so shared dimensions keep the multi-language
			// result.
			if (isMultLanguageAndDrillThru & owningObject instanceof OLAPCube) {
				OLAPCube l_olapCube = (OLAPCube) owningObject;
				String drillThruMemPref = l_olapCube.getDrillThruMemPref();
				// Supported only when languages are selected and the preference is present and not
				// blank.
				isMultLanguageAndDrillThru = (drillThruMemPref != null && !ModelUtilities.isBlank(drillThruMemPref));
			}
		} 
		catch (OLAPException e) {
			// Any failure reading the preference is treated as unsupported.
			isMultLanguageAndDrillThru = false;
		}
		return isMultLanguageAndDrillThru;
	}
	  /**
	   * This method returns boolean for whether a Cube has multiple languages
	   * supported
	   *
	   * @return    p_boolean    True - The Cube supports multiple languages
	   *                         False - the Cube does not support multiple
	   *                         languages
	   */
	  public boolean isCubeMultipleLanguageSupported()
	  {
	    // Set the p_boolean to false
	    boolean isMultipleLanguageSupported = false;

	    // Check if selectedLocales is populated
	    if (!getSelectedLocales().isEmpty())
	    {
	      // A set of locales has been made
	      isMultipleLanguageSupported = true;
	    }

	    // Return the p_boolean value
	    return isMultipleLanguageSupported;
	  }

	  /**
	   * Determines whether the locale is in the selected list
	   *
	   * @param locale  the locale in question
	   * @return true if the locale is selected, false if not
	   */
	  public boolean isSelectedLocale(String locale)
	  {
	    int isSelected = -1;

	    // Check if locale is in list
	    isSelected = selectedLocales.indexOf(locale.toUpperCase());

	    // Return whether the locale was found
	    return (isSelected >= 0);
	  }

	  /**
	   * @param country The country name
	   */
	  public boolean isSupportedCountry(String country)
	  {
	    try
	    {
	      if (countries == null)
	        getCountries();
	    }
	    catch (OLAPException error) { }

	    // Compares against display names, not locale ids.
	    return countries.containsValue(country);
	  }

	  
	/**
	 * Determines if the locale id is one of the supported locales or not
	 *
	 * @param locale  The locale in question
	 * @return p_boolean indicating acceptability of locale
	 */
	public boolean isSupportedLocale(String locale) {
		try {
			if (countries == null)
				getCountries();
		}
		catch (OLAPException error) { }

		// Only the key set is consulted, so this needs the upper-cased locale id, not a country
		// name.
		return countries.containsKey(locale.toUpperCase());
	}
	 
	  /**
	   * resets the LanguageSet to default
	   */
	  public void reset()
	  {
	    // Delete list of selected locales
	    selectedLocales.clear();
	  }

	  /**
	   * Builds the metadata based on selected locales
	   *
	   */
	  public void updateMetadata()
	    throws OLAPException
	  {
		Property language;
	    String locale;
		PropertyType propertyType;
		AssociationList setProperties;
		int size;

		try
	    {
	      // Set up shortFQID of owning object
	      shortFQID = owningObject.getRepositoryShortFQID();
	      
	      
	      // build the property set for the UDT set
	      // build the property for each locale

	      // If selectedLocales array list is empty then delete
	      // languagePropertySet and its children
	      if (selectedLocales.size() > 0)
	      {
	        // Check to see if LanguageSet was created
	        // Need to create LanguageSet and add to owning object's list of sets
	        if (languagePropertySet == null)
	        {

	          // Create Language PropertySet
	          languagePropertySet = (PropertySet) MetadataTemplate.createMetadata(objectStore, "PropertySet", shortFQID);

	          // Set languagePropertySet Name
	          languagePropertySet.setName("Languages");

	          // Set set Role
	          languagePropertySet.setSetRole("OLAP UDT");

	          if (listOfPropertySets == null)
	          {
	            // Only reached when the owning object had no metadata object at construction, so
	            // the set list was never fetched.
	            listOfPropertySets = (owningObject.metadataObject).getPropertySets();
	          }

	          // Add the new PropertySet to the list of PropertySets for the owning object
	          listOfPropertySets.addElement(languagePropertySet);
	        }

	        // Set up properties of set
	        setProperties = languagePropertySet.getSetProperties(false);

	        // Delete any properties that are not in the selected locale list
	        for ( int i = (setProperties.size() - 1); i >= 0; i-- )
	        {
	          language = (Property) setProperties.elementAt(i);
	          locale = language.getDefaultValue().toUpperCase();

	          // Check if locale is a selected locale
	          if (!selectedLocales.contains(locale))
	          {
	        	  MetadataTemplate.deleteMetadata(objectStore, language, "<Templates><StoredConfiguration/></Templates>", "");
	        	  createdProperties.remove(locale);
	          }
	        }

	        // Clear properties set for reuse
	        setProperties.clear();

	        // Add any properties that were not already created
	        size = selectedLocales.size();
	        for ( int i = 0; i < size; i++ )
	        {
	            locale = (String) selectedLocales.get(i);
	            language = (Property) createdProperties.get(locale);

	            // No property exists yet for this locale, so a new one is created with the locale
	            // id as its default value, which setUpLanguageSet later reads back.
	            if ( language == null )
	            {
	              language = (Property) MetadataTemplate.createMetadata(objectStore, "Property", shortFQID);
	              language.setName("UDT");
	              language.setDefaultValue(locale);
	              language.setPropertyName("UDT");
	              language.setPropertyRole("OLAP UDT");
	              language.setSQLType(OptionSet.OWNING_TYPE_STRING);
	              createdProperties.put(locale, language);
	            }
	            else
	            {
	              // Get the owning property type, if any
	              propertyType = language.getOwningType();

	              // An existing property tied to an owning type is switched to the plain string
	              // SQL type and the type object removed, leaving it in the same form as newly
	              // created properties.
	              if (propertyType != null)
	              {
	                language.setSQLType(OptionSet.OWNING_TYPE_STRING);
	                propertyType.delete();
	              }
	            }
	            setProperties.addElement(language);
	          }
	        }
	      else
	      {
	        // languageSet and its property children should be deleted
	        if (languagePropertySet != null)
	        {
	          languagePropertySet.delete();
	          languagePropertySet = null;
	          createdProperties.clear();
	        }
	      }
	    }
	    catch(MdException mdError)
	    {
	      // Unlike reading, update failures use code 0.
	      throw new OLAPException(mdError.getLocalizedMessage(), mdError, OLAPException.ERROR);
	    }
	    catch(RemoteException re)
	    {
	      Workspace.handleRemoteException(re);
	    }
	  }
}
