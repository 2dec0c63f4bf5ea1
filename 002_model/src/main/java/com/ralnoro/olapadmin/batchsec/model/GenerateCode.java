/*
 * Builds SAS program text for exporting, importing and deleting ACI tables, returning it in a
 * StringBuffer. The export and import builders follow the same order: a boxed comment header made
 * from bundle text, a run of %let variables holding localized messages, optional metadata server
 * options, the library's access path, the table reference, and finally every line of a .sas
 * template found next to the caller's class. The delete builder writes one access path per
 * library, then a PROC DATASETS DELETE step for each library. Metadata, remote and I/O failures go
 * to shared handlers, and whatever text was built before the failure is still returned.
 */
package com.ralnoro.olapadmin.batchsec.model;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.SASLibrary;
import com.ralnoro.olapadmin.utilities.ExceptionHandler;
import com.ralnoro.olapadmin.utilities.Utilities;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.ServerInterface;
import com.ralnoro.services.user.UserContextInterface;
import com.ralnoro.workspace.LibraryUtil;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class GenerateCode
{
	/**
	 * Source of every localized message and header line, looked up by key.
	 */
	private static final WAdminResource bundle = new WAdminResource(GenerateCode.class);
	/**
	 * Every generated line ends with the platform separator, so output line endings depend on the
	 * JVM that runs this.
	 */
	public static final String newline = System.getProperty("line.separator");
	/**
	 * Full width of the header box. With 70, each border is a slash, 68 stars and a slash, and
	 * each text row is START, 64 columns of text and END.
	 */
	private static final int LINE_LENGTH = 70;
	
	private static final String START = "/* ";
	private static final String END = " */";

	
	/**
	 * The template is loaded by a relative name through thisClass, so export_aci.sas must sit in
	 * the same package as that class. When submitcode is true, the metaport and metaserver lines
	 * are left out.
	 */
	public static StringBuffer getExportCode(SASLibrary lib,
									 		 String tableName,
									 		 String cubeName,
									 		 String schemaName,
									 		 Class thisClass, boolean submitcode)
	{
		StringBuffer code = new StringBuffer();
		addExportCommentBlock(code);
		code.append(newline);
		
		// Each message is copied unquoted as a %let value, so the text of these bundle keys ends
		// up verbatim in the SAS program.
		String msg = bundle.getString("GenerateCode.Export.NoConnection.txt");
		code.append("%let noConnectMsg=").append(msg).append(";").append(newline);
		msg = bundle.getString("GenerateCode.Export.AttributeNotFound.txt");
		code.append("%let noAttrMsg=").append(msg).append(";").append(newline);
		msg = bundle.getString("GenerateCode.Export.NoObjectMatch.txt");
		code.append("%let noMatch=").append(msg).append(";").append(newline);
		msg = bundle.getString("GenerateCode.Export.NoObjectFound.txt");
		code.append("%let notFound=").append(msg).append(";").append(newline);
		
		try
		{			
			if(!submitcode)
				addMetaPortServer(code);
			
			// Generate libname for libref
			code.append(LibraryUtil.getAccessPath(lib));
			code.append(newline);
			
			// Generate code for ACI table
			code.append("%let aciOlapTable=");
			// With libref ACILIB and tableName SECURITY, this produces "%let
			// aciOlapTable=ACILIB.SECURITY;".
			code.append(lib.getLibref());
			code.append(".");
			code.append(tableName);
			code.append(";").append(newline);
		
			// Generate code for cubename
			code.append("%let cubename=");
			// A blank cube name still writes "%let cubename=;", so the macro variable is always
			// defined, possibly empty.
			if(!Utilities.isBlank(cubeName))
				code.append(cubeName);
			code.append(";").append(newline);
			
			// Generate code for OLAP Schema
			code.append("%let olapschema=");
			if(!Utilities.isBlank(schemaName))
				code.append(schemaName);
			code.append(";").append(newline);
			
			// Append the SAS program template stored next to the given class
			InputStream is = thisClass.getResourceAsStream("export_aci.sas");
			// The reader uses the platform default charset. Because readLine strips line
			// terminators and newline is appended to each line, the template's own line endings
			// are replaced.
			InputStreamReader isr = new InputStreamReader(is);
			BufferedReader br = new BufferedReader(isr);
		     
			String line;
			while ((line = br.readLine()) != null)
			{
				code.append(line);
				code.append(newline);
			}
			br.close();
			isr.close();
			is.close();
		}
		catch (MdException e)
		{
			// Reached if the metadata calls for the access path or libref fail. The message is
			// shown with the action "Accessing", and the returned code stops at the last step that
			// succeeded, without the template.
			MessageUtil.displayMetadataExceptionMessage(e, "Accessing");
		}
		catch (RemoteException re)
		{
			Workspace.handleRemoteException(re);
		} 
		catch (IOException e)
		{
			ExceptionHandler.handleException(e);
		}
		
		return code;		
	}

	
	/**
	 * Same sequence as getExportCode, but with more message variables, no cube or schema
	 * variables, and import_aci.sas as the template.
	 */
	public static StringBuffer getImportCode(SASLibrary lib,
			 							 	 String tableName,
			 							 	 Class thisClass,
			 							 	 boolean submitCode)
	{
		StringBuffer code = new StringBuffer();
		addImportCommentBlock(code);
		code.append(newline);
		
		String msg = bundle.getString("GenerateCode.Import.NoPersonFOund.txt");
		code.append("%let noPerson=").append(msg).append(";").append(newline);
		
		msg = bundle.getString("GenerateCode.Import.problemRecordNumber.txt");
		code.append("%let recordNo=").append(msg).append(";").append(newline);
		
		msg = bundle.getString("GenerateCode.Import.invalidPERMTYpe.txt");
		code.append("%let invalidPerm=").append(msg).append(";").append(newline);
		
		msg = bundle.getString("GenerateCode.Import.invalidRemoveACE.txt");
		code.append("%let invalidRemoveACE=").append(msg).append(";").append(newline);
		
		// noConnect here and noConnectMsg further down are both set from the same bundle key, so
		// they hold identical text.
		msg = bundle.getString("GenerateCode.Import.NoConnection.txt");
		code.append("%let noConnect=").append(msg).append(";").append(newline);
		
		msg = bundle.getString("GenerateCode.Import.DimensionNotFound.txt");
		code.append("%let dimNotFound=").append(msg).append(";").append(newline);
		
		msg = bundle.getString("GenerateCode.Import.HierarchyNotFound.txt");
		code.append("%let hierNotFound=").append(msg).append(";").append(newline);
		
		msg = bundle.getString("GenerateCode.Import.MeasureNotFound.txt");
		code.append("%let measureNotFound=").append(msg).append(";").append(newline);
		
		msg = bundle.getString("GenerateCode.Import.LevelNotFound.txt");
		code.append("%let levelNotFound=").append(msg).append(";").append(newline);
		
		msg = bundle.getString("GenerateCode.Import.ErrorSettingPermCond.txt");
		code.append("%let errorSettingPermCond=").append(msg).append(";").append(newline);
		
		msg = bundle.getString("GenerateCode.Import.SuccessSettingPermCond.txt");
		code.append("%let successSettingPermCond=").append(msg).append(";").append(newline);
		
		msg = bundle.getString("GenerateCode.Import.ErrorSettingRead.txt");
		code.append("%let errorSettingRead=").append(msg).append(";").append(newline);
		
		msg = bundle.getString("GenerateCode.Import.SuccessSettingRead.txt");
		code.append("%let successSettingRead=").append(msg).append(";").append(newline);
		
		msg = bundle.getString("GenerateCode.Import.ErrorSettingReadMetadata.txt");
		code.append("%let errorSettingReadMetadata=").append(msg).append(";").append(newline);
		
		msg = bundle.getString("GenerateCode.Import.SuccessSettingReadMetadata.txt");
		code.append("%let successSettingReadMetadata=").append(msg).append(";").append(newline);
		
		msg = bundle.getString("GenerateCode.Import.ErrorOnRecordNumber.txt");
		code.append("%let errorRecordNumber=").append(msg).append(";").append(newline);
		
		msg = bundle.getString("GenerateCode.Import.ErrorSettingPerm.txt");
		code.append("%let errorSettingPerm=").append(msg).append(";").append(newline);
		
		msg = bundle.getString("GenerateCode.Import.PermissionSet.txt");
		code.append("%let permissionSet=").append(msg).append(";").append(newline);
		
		msg = bundle.getString("GenerateCode.Import.NoConnection.txt");
		code.append("%let noConnectMsg=").append(msg).append(";").append(newline);
		
		msg = bundle.getString("GenerateCode.Import.AttributeNotFound.txt");
		code.append("%let noAttrMsg=").append(msg).append(";").append(newline);
		
		msg = bundle.getString("GenerateCode.Import.NoObjectMatch.txt");
		code.append("%let noMatch=").append(msg).append(";").append(newline);
		
		msg = bundle.getString("GenerateCode.Import.NoObjectFound.txt");
		code.append("%let notFound=").append(msg).append(";").append(newline);
		
		try
		{
			// As with export, the server options are written only when submitCode is false.
			if(!submitCode)
				addMetaPortServer(code);
			
			// Generate libname for libref
			code.append(LibraryUtil.getAccessPath(lib));
			code.append(newline);
			
			// Generate code for ACI table
			code.append("%let aciOlapTable=");
			code.append(lib.getLibref());
			code.append(".");
			code.append(tableName);
			code.append(";").append(newline);
		
			// Append the SAS program template stored next to the given class
			InputStream is = thisClass.getResourceAsStream("import_aci.sas");
			InputStreamReader isr = new InputStreamReader(is);
			BufferedReader br = new BufferedReader(isr);
		     
			String line;
			while ((line = br.readLine()) != null)
			{
				code.append(line);
				code.append(newline);
			}
			br.close();
			isr.close();
			is.close();
		}
		catch (MdException e)
		{
			MessageUtil.displayMetadataExceptionMessage(e, "Accessing");
		}
		catch (RemoteException re)
		{
			Workspace.handleRemoteException(re);
		} 
		catch (IOException e)
		{
			ExceptionHandler.handleException(e);
		}
		
		return code;		
	}
	
	/**
	 * Takes a map whose keys are SASLibrary objects and whose values are ArrayLists of table-name
	 * Strings. The first pass writes every access path before any PROC DATASETS step. For one
	 * library LIBA holding T1 and T2, the second pass writes "PROC DATASETS LIBRARY = LIBA;", then
	 * "DELETE" followed by T1 and T2 on their own indented lines, then ";" and "run;".
	 */
	public static StringBuffer getDeleteTableCode(HashMap mapOfLibraries)
	{
		StringBuffer code = new StringBuffer();
		SASLibrary lib;
		
		try
		{
			// Write libnames
			Iterator libraryIterator = mapOfLibraries.keySet().iterator();
			while(libraryIterator.hasNext())
			{
				lib = (SASLibrary)libraryIterator.next();
				code.append(LibraryUtil.getAccessPath(lib)).append(newline);
			}
			code.append(newline);
	
			// The map is iterated a second time so each library's tables are fetched with the same
			// key that produced its libname.
			Iterator tableLibraryIterator = mapOfLibraries.keySet().iterator();
			
			while(tableLibraryIterator.hasNext())
			{
				lib = (SASLibrary)tableLibraryIterator.next();
				// A value that is not an ArrayList fails with ClassCastException, and each element
				// must be a String.
				ArrayList listOfTables = (ArrayList)mapOfLibraries.get(lib);
				code.append("PROC DATASETS LIBRARY = ").append(lib.getLibref()).append(";");
				code.append(newline);
				code.append("     DELETE ");
				int size = listOfTables.size();
				
				// An empty list writes DELETE followed directly by the terminating semicolon, with
				// no names.
				for (int tableIndex=0; tableIndex < size; tableIndex++)
				{
					String tableName = (String)listOfTables.get(tableIndex);
					code.append(newline);
					code.append("            ").append(tableName).append(newline);
				}
				code.append(";").append(newline).append(newline).append("run;");
			}
		}
		catch (MdException e)
		{
			MessageUtil.displayMetadataExceptionMessage(e, "Accessing");
		}
		catch (RemoteException re)
		{
			Workspace.handleRemoteException(re);
		} 
		
		return code;
	}

	/**
	 * Reads the port and host of the auth server from the workspace user context and writes them
	 * into metaPort and metaServer, wrapped in %nrquote so that special characters in the values
	 * are masked. If either lookup fails, the handler runs and any lines already appended stay in
	 * the buffer.
	 */
	private static void addMetaPortServer(StringBuffer code)
	{
	    try
	    {
	    	UserContextInterface userContext = Workspace.getWorkspace().getUserContext();
            ServerInterface serverInterface = userContext.getAuthServer();
            code.append("%let metaPort       = %nrquote(").append(serverInterface.getPort()).append(");").append(newline);
            code.append("%let metaServer     = %nrquote(").append(serverInterface.getHost()).append(");").append(newline);
            
            code.append( newline );
            code.append("options metaport    = &metaPort ").append(newline);
            // The double quotes let &metaServer resolve while the host is still passed as a quoted
            // string.
            code.append("        metaserver  = \"&metaServer\";").append(newline).append(newline);
	    	
	    }
	    catch (ServiceException e)
	    {
	        Workspace.handleServiceException(e);
	    }
	    catch (RemoteException e)
	    {
	        Workspace.handleRemoteException(e);
	    }
	}
	
	/**
	 * Writes a 70-column star border, then the name, title and note texts, each wrapped to 64
	 * columns by splitString and boxed with START, padding and END, and closes with a second
	 * border.
	 */
	private static void addExportCommentBlock(StringBuffer code)
	{
		code.append("/").append(GenerateCode.repeat("*",LINE_LENGTH-2)).append("/");

		String line = bundle.getString("GenerateCode.Export.NameComment.txt");
		List lines = splitString(line,LINE_LENGTH-6);
		
		for(int i = 0; i < lines.size(); i++)
		{
			String nextLine = (String)lines.get(i);
			code.append(newline);
			// The padding is 64 minus the line's length, so shorter lines are filled with spaces
			// until END lines up at column 70.
			code.append(START).append(nextLine.trim()).append(GenerateCode.repeat(" ",(LINE_LENGTH-6)-nextLine.length())).append(END);
		}	
		
		line = bundle.getString("GenerateCode.Export.TitleComment.txt");
		lines = splitString(line,LINE_LENGTH-6);
		
		for(int i = 0; i < lines.size(); i++)
		{
			String nextLine = (String)lines.get(i);
			code.append(newline);
			code.append(START).append(nextLine.trim()).append(GenerateCode.repeat(" ",(LINE_LENGTH-6)-nextLine.length())).append(END);
		}
		
		line = bundle.getString("GenerateCode.Export.NoteComment.txt");
		lines = splitString(line,LINE_LENGTH-6);
		
		for(int i = 0; i < lines.size(); i++)
		{
			String nextLine = (String)lines.get(i);
			code.append(newline);
			code.append(START).append(nextLine.trim()).append(GenerateCode.repeat(" ",(LINE_LENGTH-6)-nextLine.length())).append(END);
		}
		
		code.append(newline);
		code.append("/").append(GenerateCode.repeat("*",LINE_LENGTH-2)).append("/");
		code.append(newline);
	}
	
	/**
	 * Same box layout as the export header, but with only the name and title texts.
	 */
	private static void addImportCommentBlock(StringBuffer code)
	{
		code.append("/").append(GenerateCode.repeat("*",LINE_LENGTH-2)).append("/");

		String line = bundle.getString("GenerateCode.Import.NameComment.txt");
		List lines = splitString(line,LINE_LENGTH-6);
		
		for(int i = 0; i < lines.size(); i++)
		{
			String nextLine = (String)lines.get(i);
			code.append(newline);
			code.append(START).append(nextLine.trim()).append(GenerateCode.repeat(" ",(LINE_LENGTH-6)-nextLine.length())).append(END);
		}	
		
		line = bundle.getString("GenerateCode.Import.TitleComment.txt");
		lines = splitString(line,LINE_LENGTH-6);
		
		for(int i = 0; i < lines.size(); i++)
		{
			String nextLine = (String)lines.get(i);
			code.append(newline);
			code.append(START).append(nextLine.trim()).append(GenerateCode.repeat(" ",(LINE_LENGTH-6)-nextLine.length())).append(END);
		}
		
		code.append(newline);
		code.append("/").append(GenerateCode.repeat("*",LINE_LENGTH-2)).append("/");
		code.append(newline);
	}
	
	/**
	 * Returns an empty string when numRepeats is zero or negative.
	 */
	private static String repeat(String repeatString, int numRepeats)
	{
		StringBuffer newString = new StringBuffer();
		for(int i = 0; i < numRepeats; i++)
			newString.append(repeatString);
		
		return newString.toString();
	}
	
	/**
	 * Wraps text into lines of at most lineLength characters, breaking at the last blank within
	 * the limit. For lineLength 10 and "alpha beta gamma", the character at index 10 is a blank,
	 * so the result is "alpha beta", leaving " gamma", which fits and is added as is. An empty
	 * string gives an empty list.
	 */
	private static List splitString(String string, int lineLength)
	{
		List lineList = new ArrayList();
		// Line breaks are removed rather than replaced with spaces, so words on either side of a
		// break run together.
		string = string.replaceAll("\n","");
		string = string.replaceAll("\r","");
		
		while (string.length() > 0)
		    {
		    if (string.length() <= lineLength)
		    {
		    	lineList.add(string);
		    	break;
		    }
				
			String blank = "X";
			// The search starts at index lineLength, the first character past the limit, so a
			// blank found exactly there still allows a full-length line.
			int index = lineLength + 1;
			while ( !blank.equals(" ") && index > 0)
			    {
			    index = index - 1;
			    blank = string.substring(index, index + 1);
			    }
			
			// Reached when no blank exists in positions 1 through lineLength. The line is then cut
			// after lineLength - 1 characters, which is 63 for the header width.
			if ( index <= 0 )
			    {
			    // If there are no blanks in the string, just cut it off at the maximum length.
			    index = lineLength - 1;
			    }
				
			String line = string.substring(0, index).trim();
			lineList.add(line);
			// The remainder keeps the blank that was split on, which is why each line is trimmed,
			// and why the caller trims again before writing.
			string = string.substring(index);
		    }
		
		return lineList;
	}
}
