package com.ralnoro.olapadmin.migration;

import com.ralnoro.util.RBBase;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Application run time resources creation. 
 */
public final class RB extends RBBase 
{

	/**
	 * A single shared instance serves every static lookup. The bundle base name is "Resource".
	 */
	private static RB rb 	= new RB();
	
	
	/**
	    * Constructor.
	    */
	   public RB()
	   {
		   super( "Resource" );
	   }
	
	/**
	  * Get a resource string for a class and resource key. The key looked up is
	  * the class key followed by the sub key.<p>
	  *
	  * For example, given class key "Results." and sub key "Start"
	  * <code>RB.getStringResource("Results.","Start");</code> looks for
	  * "Results.Start" in the resource bundle.
	  *
	  * @param classKey Name of class
	  * @param subKey Resource name to get
	  * @return String value for resource.
	  */
	  public static String getStringResource(String classKey, String subKey)
	  {
	  	// The two keys are joined with no separator, so the class key has to supply its own
	  	// trailing dot, as in "Results.".
	  	return rb._getStringResource(classKey + subKey);
	  }

	  /**
	   * Get a resource string for a class and resource key in the specified locale.
	   * The key looked up is the class key followed by the sub key.<p>
	   *
	   * For example, given class key "Results." and sub key "Start"
	   * <code>RB.getStringResource("Results.","Start",locale);</code> looks for
	   * "Results.Start" in the resource bundle for that locale.
	   *
	   * @param classKey Name of class
	   * @param subKey Resource name to get
	   * @param generatorLocale Locale
	   * @return String value for resource.
	   */
	  public static String getStringResource(String classKey,
	                                         String subKey,
	                                         Locale generatorLocale)
	  {
	  	// Works like the two-argument form, but the lookup uses the given locale instead of the
	  	// default one.
	  	return rb._getStringResource(classKey + subKey, generatorLocale);
	  }
	  
	  /**
	    * Get a resource string for a class and resource key. Returns the string without prefixing the
	    * class name to the key name.<p>
	    *
	    * For example, given key "Start"
	    * <code>RB.getStringResource("Start");</code> looks for
	    * "Start" in the resource bundle.
	    *
	    * @param key Resource name to get
	    * @return String value for resource.
	    */
	   public static String getStringResource(String key)
	   {
	   	// The key is used exactly as given. Most callers in this package pass full keys such as
	   	// "BatchOLAPCubeSvrMigration.Failed.fmt.txt".
	   	return rb._getStringResource(key);
	   }

	   /**
	    * Get a resource string for a class and resource key in the specified locale.
	    * Returns the string without prefixing the  class name to the key name.<p>
	    *
	    * For example, given key "Start"
	    * <code>RB.getStringResource("Start",locale);</code> looks for
	    * "Start" in the resource bundle for that locale.
	    *
	    * @param key Resource name to get
	    * @param generatorLocale Locale
	    * @return String value for resource.
	    */
	   public static String getStringResource(String key,                                         
	                                          Locale generatorLocale)
	   {
	   	
	       return rb._getStringResource(key, generatorLocale);
	   }

	   /**
	    * Get the resource bundle.
	    */
	   public static ResourceBundle getResources()
	   {
	     // Message.format in CubeShortForm takes this bundle for its formatted messages.
	     return rb._getResources();
	   }

	

}
