/*
 * Finds OLAP schemas and cubes in the foundation repository by building XMLSELECT search strings
 * and passing them to getMetadataObjectsSubset. Each search carries a template that limits the
 * attributes and associations returned. The four-argument getCube resolves the schema by name,
 * then scans that schema's cube association for the cube. Without a matching schema, it falls back
 * to a repository-wide search by cube name.
 */
package com.ralnoro.olapadmin.importcubes;

import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.Cube;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdFactory;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.OLAPSchema;
import com.ralnoro.workspace.Workspace;

import java.rmi.RemoteException;
import java.util.List;

public class ImportUtil
{
	public static Cube getCube( String schemaName, String cubeName, MdObjectStore objectStore, MdFactory factory)
	throws MdException, RemoteException
	{
	    OLAPSchema schema = getOLAPSchema(schemaName, objectStore, factory);
	    Cube cube = null;
	    if( schema == null )
	    {
	        cube = getCube(cubeName, objectStore, factory);
	    }
	    else
	    {
	        AssociationList alCubes = null;
	        if( schema != null )
	            alCubes = getCubes( schema, objectStore, factory );
		
	        boolean found = false;
	        // Stops at the first cube whose name matches exactly, with case mattering; when none
	        // matches, cube still holds the last one checked, so it is reset to null below.
	        for( int i = 0; alCubes != null && !found && i < alCubes.size(); i++ )
		
	        {
	            cube = (Cube)alCubes.get(i);
	            if( cube.getName().equals(cubeName) )
	            {
	                found = true;
	            
	            }
	        }
	        if( !found )
	            cube = null;
	    
	    }
	    
	    return cube;
	}
	
	public static Cube getCube( String name, MdObjectStore objectStore, MdFactory factory )
	throws MdException, RemoteException
	{
	 

		// The name is quoted and escaped before it goes into the search expression.
		String sOptions = "<XMLSELECT Search=\"Cube[@Name="+searchLiteral(name)+"]\"/>"
			+  "<TEMPLATES>"+"<Cube Id=\"\" Name=\"\" Desc=\"\""
			+ ">"
			+  "</Cube>"
			+ "</TEMPLATES>";
			

		String repositoryFQID = factory.getOMIUtil().getFoundationReposID();

		List lCubes = null;

			lCubes = Workspace.getMdFactory().getOMIUtil().
			getMetadataObjectsSubset(objectStore, repositoryFQID,"Cube", 24972, sOptions );
		

		if (lCubes == null || lCubes.size() == 0)
			return null;
        Cube cube = null;
        // Prefers a cube with no associated OLAP schema and a null or empty public type; if none
        // qualifies, the loop leaves the last cube of the result list, which is returned.
        for( int i = 0; i < lCubes.size(); i++ )
        {
            cube = (Cube)lCubes.get(i);
            if( cube.getAssociatedOLAPSchema() == null )
            {
                String type = cube.getPublicType();
                if( type == null || ( type != null && type.equals("")) )
                {
                    return cube;
                
                }
            }
        }
		
		return cube;
		
	}

	private static String searchLiteral( String value )
	{
		// String.valueOf turns a null name into the text null.
		String s = String.valueOf(value);
		boolean hasApos = s.indexOf('\'') >= 0;
		// XML markup is escaped because the expression sits inside a double-quoted attribute; a
		// value with an apostrophe is wrapped in &quot; entities instead of single quotes, so
		// Sales becomes 'Sales' and Q1'Sales becomes &quot;Q1'Sales&quot;.
		s = s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
		return hasApos ? "&quot;" + s + "&quot;" : "'" + s + "'";
	}

	public static AssociationList getCubes( OLAPSchema schema, MdObjectStore objectStore, MdFactory factory )
	throws MdException, RemoteException
	{


		// Searches by schema Id and requests the Cubes association, so the returned schema carries
		// its cube list.
		String sOptions = "<XMLSELECT Search=\"OLAPSchema[@Id='"+schema.getId()+"']\"/>"
			+  "<TEMPLATES>"+"<OLAPSchema Id=\"\" Name=\"\" Desc=\"\""
			+ ">"
			+  "<Cubes/>"
			+ "</OLAPSchema>"
			+ "</TEMPLATES>";

		String repositoryFQID = factory.getOMIUtil().getFoundationReposID();

		List lSchemas = null;
		lSchemas = factory.getOMIUtil().
			getMetadataObjectsSubset(objectStore, repositoryFQID, "OLAPSchema", 24972, sOptions );


		// Returns null when no schema has that Id; otherwise the first match is used.
		if (lSchemas == null || lSchemas.size() == 0)
			return null;
		OLAPSchema oSchema = (OLAPSchema)lSchemas.get(0);

		return oSchema.getCubes();
	}

	public static OLAPSchema getOLAPSchema( String schemaName, MdObjectStore objectStore, MdFactory factory )
	throws MdException, RemoteException
	{
		String sOptions = "<XMLSELECT Search=\"OLAPSchema[@Name="+searchLiteral(schemaName)+"]\"/>"
			+  "<TEMPLATES>"+"<OLAPSchema Id=\"\" Name=\"\" Desc=\"\""
			+ ">"
			+  "</OLAPSchema>"
			+ "</TEMPLATES>";

		List lSchemas = null;
		lSchemas = factory.getOMIUtil().
			getMetadataObjectsSubset(objectStore, factory.getOMIUtil().getFoundationReposID(), "OLAPSchema", 24972, sOptions );
		// Returns null when no schema has that name; with several matches, only the first is
		// returned.
		if (lSchemas == null || lSchemas.size() == 0)
			return null;
		OLAPSchema schema = (OLAPSchema)lSchemas.get(0);

		return schema;	

	}
}
