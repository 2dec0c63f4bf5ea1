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
 * The <code>LanguageSet</code> provides methods
 * to access multilanguage attributes of an {@link OLAPCube}
 * or {@link OLAPSharedDimension}.
 */
public class LanguageSet {
	/**
	 * Filled lazily by getCountries(); stays null until the first lookup succeeds, so callers
	 * check it before using the map.
	 */
	private Properties countries;
	/**
	 * Reverse of countries: display name to upper-case locale ID, filled in the same pass so both
	 * maps always hold the same pairs.
	 */
	private HashMap localeMap;
	/**
	 * Upper-case locale IDs in the order they were read or chosen; updateMetadata writes them back
	 * in this order.
	 */
	private List selectedLocales;
	private AssociationList listOfPropertySets;
	/**
	 * Upper-case locale ID to the Property read from or created in metadata, so updateMetadata
	 * reuses existing objects instead of creating duplicates.
	 */
	private HashMap createdProperties;
	private PropertySet languagePropertySet; //Name = "Languages"
	private MdObjectStore objectStore;
	private String shortFQID;
	private AbstractOLAPModel owningObject; //OLAPCube or OLAPSharedDimension

	/**
	 * Constructs a <code>LanguageSet</code> object for an {@link OLAPCube}.
	 * Extracts the stored locales from the metadata definitions
	 * of the olapCube.
	 * @param inOLAPCube the {@link OLAPCube} from which to extract information
	 * @throws OLAPException if the method fails
	 */
	LanguageSet(OLAPCube inOLAPCube) throws OLAPException {
		objectStore = inOLAPCube.getObjectStore();
		selectedLocales = new ArrayList();
		localeMap = new HashMap();
		createdProperties = new HashMap();
		owningObject = inOLAPCube;
		if (inOLAPCube.metadataObject != null) {
			try {
				Cube jomaCube = (Cube) inOLAPCube.metadataObject;
				listOfPropertySets = jomaCube.getPropertySets();
				setUpLanguageSet(listOfPropertySets);
			} catch (MdException mdError) {
				throw new OLAPException(mdError.getLocalizedMessage(), mdError, OLAPException.SEVERE);
			}catch(RemoteException re){
				Workspace.handleRemoteException(re);
			}
		}
	}

	/**
	 * Constructs a <code>LanguageSet</code> object for an {@link OLAPSharedDimension}.
	 * Extracts the stored locales from the metadata definitions
	 * of the olapSharedDimension.
	 * @param inDim the {@link OLAPSharedDimension} from which to extract information
	 * @throws OLAPException if the method fails
	 */
	LanguageSet(OLAPSharedDimension inDim) throws OLAPException {
		objectStore = inDim.getObjectStore();
		selectedLocales = new ArrayList();
		localeMap = new HashMap();
		createdProperties = new HashMap();
		owningObject = inDim;
		if (inDim.metadataObject != null) {
			try {
				SharedDimension jomaDim = (SharedDimension) inDim.metadataObject;
				listOfPropertySets = jomaDim.getPropertySets();
				setUpLanguageSet(listOfPropertySets);
			} catch (MdException mdError) {
				throw new OLAPException(mdError.getLocalizedMessage(), mdError, OLAPException.SEVERE);
			} catch(RemoteException re){
				Workspace.handleRemoteException(re);	
			}
		}
	}

	/**
	 * Only the property set named "Languages" is read; if several carry that name, the last one
	 * becomes languagePropertySet and all their locales are collected.
	 */
	void setUpLanguageSet(AssociationList listOfPropertySets) throws OLAPException {
		if (!listOfPropertySets.isEmpty()) {
			try {
				int iSize = listOfPropertySets.size();
				for (int i = 0; i < iSize; i++) {
					PropertySet propertySet =
						(PropertySet) listOfPropertySets.elementAt(i);
					String name = propertySet.getName();
					if (name.equals("Languages")) {
						languagePropertySet = propertySet;
						AssociationList setProperties =
							propertySet.getSetProperties(true);
						// Read in single properties set.
						int jSize = setProperties.size();
						for (int j = 0; j < jSize; j++) {
							Property language =
								(Property) setProperties.elementAt(j);
							// Locales are upper-cased here so lookups in selectedLocales and
							// createdProperties match the upper-cased keys used everywhere else.
							String locale =
								language.getDefaultValue().toUpperCase();
							selectedLocales.add(locale);
							createdProperties.put(locale, language);
						}
					}
				}
			} catch (MdException mdError) {
				throw new OLAPException(mdError.getLocalizedMessage(), mdError, OLAPException.SEVERE);
			}catch(RemoteException re){
				Workspace.handleRemoteException(re);
			}
		}
	}

	/**
	 * Get a <code>Properties</code> object containing
	 * all the supported locales and their corresponding country names.
	 * @return a <code>Properties</code> object of all the supported
	 * locale-country name pairs.
	 */
	public Properties getCountries() throws OLAPException {
		if (countries == null) {
			countries = new Properties();
			try {
				Properties temp = new Properties();
				temp.load(
					this.getClass().getResourceAsStream(
						"/com/ralnoro/olapadmin/designer/model/UserDefinedTranslations.config"));
				Iterator i = temp.keySet().iterator();
				while (i.hasNext()) {
					String localeID = (String) i.next();
					// Keys are expected as a two-letter language, one separator character and a
					// two-letter country, e.g. "en_US" gives Locale("en", "US"); a shorter key
					// throws StringIndexOutOfBoundsException.
					Locale locale =
						new Locale(
							localeID.substring(0, 2),
							localeID.substring(3, 5));
					String countryName = (locale.getDisplayName());
					// The map key is upper-cased, e.g. "EN_US", to match getCountry and
					// isSupportedLocale, which upper-case their argument.
					countries.setProperty(localeID.toUpperCase(), countryName);
					localeMap.put(countryName, localeID.toUpperCase());
				}
			} catch (IOException ioError) {
				throw new OLAPException(ioError.getLocalizedMessage(), OLAPException.ERROR);
			}
		}
		return countries;
	}

	/**
	 * Get the country name corresponding to the
	 * locale.
	 * @param locale a locale identifier
	 * @return  the country name corresponding to the locale identifier
	 */
	public String getCountry(String locale) {
		try {
			if (countries == null) {
				getCountries();
			}
		} catch (OLAPException e) {
			// A load failure is swallowed here; countries then holds only the entries read before
			// the failure, possibly none.
			;
		}
		return (String) countries.get(locale.toUpperCase());
	}

	/**
	 * Get the locale corresponding to the country name.
	 * @param country the country name
	 * @return the name of the locale corresponding to the country name
	 */
	public String getLocale(String country) {
		try {
			if (countries == null) {
				getCountries();
			}
		} catch (OLAPException e) {
			;
		}
		return (String) localeMap.get(country);
	}
	/**
	 * Get a <code>List</code> of the names of all locales selected.
	 * @return a <code>List</code> of the names of all locales selected
	 */
	public List getSelectedLocales() {
		return selectedLocales;
	}

	/**
	 * Checks if multiple language and multiple language drill through are supported for the
	 * cube corresponding to this <code>LanguageSet</code>.
	 * @return true if multiple language and multiple language drill through are supported;
	 * otherwise false 
	 */
	public boolean isCubeMLSDrillThruSupported() {

		boolean supported = isCubeMultipleLanguageSupported();
		try {
			// Non-short-circuit & still evaluates both sides; a shared dimension keeps the plain
			// multi-language result.
			if (supported & (owningObject instanceof OLAPCube)) {
				OLAPCube olapCube = (OLAPCube) owningObject;
				String defaultValue = olapCube.getDrillThruMemPref();
				supported = ((defaultValue != null)
						&& !ModelUtilities.isBlank(defaultValue));
			}
		} catch (OLAPException e) {
			supported = false;
		} 
		return supported;
	}

	/**
	 * Checks if multiple language is supported for the
	 * cube corresponding to this <code>LanguageSet</code>.
	 * @return true if multiple language is supported;
	 * otherwise false 
	 */
	public boolean isCubeMultipleLanguageSupported() {
		boolean isMultipleLanguageSupported = false;
		if (!getSelectedLocales().isEmpty()) {
			isMultipleLanguageSupported = true;
		}
		return isMultipleLanguageSupported;
	}

	/**
	 * Checks if the locale is currently supported in this
	 * instance of the <code>LanguageSet</code>.
	 * @param locale the locale to check
	 * @return true if the specified locale is currently supported;
	 * otherwise false.
	 */
	public boolean isSelectedLocale(String locale) {
		// Matching is done on the upper-cased form, so "en_us" and "EN_US" count as the same
		// locale.
		int isSelected = -1;
		isSelected = selectedLocales.indexOf(locale.toUpperCase());
		return isSelected >= 0 ? true : false;
	}

	/**
	 * Checks if the country name is supported in this
	 * installation of the <code>LanguageSet</code> (UDT).
	 * @param country a country name to check
	 * @return true if the <code>LanguageSet</code> (UDT) supports the given country name;
	 * otherwise false.
	 */
	public boolean isSupportedCountry(String country) {
		try {
			if (countries == null) {
				getCountries();
			}
		} catch (OLAPException e) {
			;
		}
		return countries.containsValue(country);
	}

	/**
	 * Checks if the locale is supported in this
	 * installation of the <code>LanguageSet</code> (UDT).
	 * @param locale the locale to check
	 * @return true if the <code>LanguageSet</code> (UDT) supports the
	 * specified locale;
	 * otherwise false.
	 */
	public boolean isSupportedLocale(String locale) {
		try {
			if (countries == null) {
				getCountries();
			}
		} catch (OLAPException e) {
			;
		}
		return countries.containsKey(locale.toUpperCase());
	}

	/**
	 * Reset this instance of the <code>LanguageSet</code>.
	 * @see com.ralnoro.olapadmin.designer.model.LanguageSet#updateMetadata()
	 */
	public void reset() {
		// Only the selection is cleared; metadata changes take effect when updateMetadata runs,
		// which then deletes the property set.
		selectedLocales.clear();
	}

	/**
	 * Update the metadata of the <code>LanguageSet</code>
	 * in this instance.
	 * @see com.ralnoro.olapadmin.designer.model.LanguageSet#reset()
	 */
	public void updateMetadata() throws OLAPException {
		try {
			shortFQID = owningObject.getRepositoryShortFQID();
			// A non-empty selection rebuilds the "Languages" set; an empty one deletes it.
			if (selectedLocales.size() > 0) {
				if (languagePropertySet == null) {
					languagePropertySet =
						(PropertySet) MetadataTemplate.createMetadata(
							objectStore,
							"PropertySet",
							shortFQID);
					languagePropertySet.setName("Languages");
					languagePropertySet.setSetRole("OLAP UDT");
					// The list may still be null if the owner had no metadata object when this set
					// was constructed.
					if (listOfPropertySets == null) {
						listOfPropertySets =
							owningObject.metadataObject.getPropertySets();
					}
					listOfPropertySets.addElement(languagePropertySet);
				}

				AssociationList setProperties =
					languagePropertySet.getSetProperties(false);
				//Delete the unused Property objects.
				for (int i = setProperties.size() - 1; i >= 0; i--) {
					Property language =
						(Property) setProperties.elementAt(i);
					String locale = language.getDefaultValue().toUpperCase();
					if (!selectedLocales.contains(locale)) {
						MetadataTemplate.deleteMetadata(
							objectStore,
							language,
							"<Templates>"
								+ "<StoredConfiguration/>"
								+ "</Templates>",
							"");
						createdProperties.remove(locale);
					}
				}//End of for
				// The association is cleared and refilled from selectedLocales, so the stored
				// order follows the selection and kept properties are not duplicated.
				setProperties.clear();
				int size = selectedLocales.size();
				for (int i = 0; i < size; i++) {
					String locale = (String) selectedLocales.get(i);
					Property language =
						(Property) createdProperties.get(locale);
					// A locale with no stored Property gets a new one, named and typed the same
					// way as the rest.
					if (language == null) {
						language =
							(Property) MetadataTemplate.createMetadata(
								objectStore,
								"Property",
								shortFQID);
						language.setName("UDT");
						language.setDefaultValue(locale);
						language.setPropertyName("UDT");
						language.setPropertyRole("OLAP UDT");
						language.setSQLType(OptionSet.OWNING_TYPE_STRING);
						createdProperties.put(locale, language);
					} else {
						// If the language still has an owning PropertyType,
						// set its SQL type instead and delete the PropertyType.
						PropertyType propertyType = language.getOwningType();
						if (propertyType != null) {
							language.setSQLType(
								OptionSet.OWNING_TYPE_STRING);
							propertyType.delete();
						}
					}
					setProperties.addElement(language);
				}
			} else {
				// Delete the property set.
				if (languagePropertySet != null) {
					// languagePropertySet is cleared after deletion; a later update with
					// locales creates a new set.
					languagePropertySet.delete();
					languagePropertySet = null;
				}
			}
		} catch (MdException mdError) {
			throw new OLAPException(mdError.getLocalizedMessage(), mdError, OLAPException.ERROR);
		}catch (RemoteException re){
			Workspace.handleRemoteException(re);
		}
	}
}
