package com.ralnoro.olapadmin.designer.model;

import com.ralnoro.meta.SASOMI.IOMI;
import com.ralnoro.meta.SASOMI.ISecurity;
import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.CalculatedMeasure;
import com.ralnoro.metadata.remote.CalculatedMember;
import com.ralnoro.metadata.remote.Cube;
import com.ralnoro.metadata.remote.Dimension;
import com.ralnoro.metadata.remote.GlobalFormula;
import com.ralnoro.metadata.remote.Hierarchy;
import com.ralnoro.metadata.remote.Level;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.NamedSet;
import com.ralnoro.metadata.remote.Property;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.metadata.remote.TextStore;
import com.ralnoro.util.Strings;
import com.ralnoro.util.UsageVersion;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;

import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.omg.CORBA.BooleanHolder;
import org.omg.CORBA.StringHolder;

/**
 This class represents a calculated Member in the SAS OLAP Server.
              This class is not intended to be used directly by application developers.
			  Its methods and functionality
			  will be accessed and exposed through other objects and methods.<p>

*/

public class OLAPDefinedMember extends AbstractOLAPModel {

	/**
	 * Constructor for creating an OLAPDefinedMember object
	 */
	OLAPDefinedMember(DefinedMemberSet memberSet) throws OLAPException {
		this.memberSet = memberSet;
		owningCube = memberSet.getOwningCube();
		dimensionSet = owningCube.getDimensionSet();
		optionSet = owningCube.getOptionsSet();
		setType(CALCULATEDMEMBER);
	}
	
	/**
	 * Constructor for creating an OLAPDefinedMember object based on a metadata object
	 */
	OLAPDefinedMember(TextStore definedMember, DefinedMemberSet memberSet) {
		this.memberSet = memberSet;
		owningCube = memberSet.getOwningCube();
		dimensionSet = owningCube.getDimensionSet();
		optionSet = owningCube.getOptionsSet();
		metadataObject = definedMember;
		verifiedName = true;
		verifiedExpression = true;
		verifiedDimension = true;
		getType();
		getExpressionFromMetadata();
	}
    
	/**
	 * Constructor for creating an OLAPDefinedMember object based on a Global Formula JOMA object
	 */
	public OLAPDefinedMember(GlobalFormula definedMeasure, DefinedMemberSet memberSet) {
		this.memberSet = memberSet;
		owningCube = memberSet.getOwningCube();
		dimensionSet = owningCube.getDimensionSet();
		optionSet = owningCube.getOptionsSet();
		metadataObject = definedMeasure;
		verifiedName = true;
		verifiedExpression = true;
		verifiedDimension = true;
		getType();
		getExpressionFromMetadata();
	}

	/**
	 * Constructor for creating an OLAPDefinedMember object based on a CalculatedMeasure JOMA object
	 */
	public OLAPDefinedMember(CalculatedMeasure definedMeasure, DefinedMemberSet memberSet) {
		this.memberSet = memberSet;
		owningCube = memberSet.getOwningCube();
		dimensionSet = owningCube.getDimensionSet();
		optionSet = owningCube.getOptionsSet();
		metadataObject = definedMeasure;
		verifiedName = true;
		verifiedExpression = true;
		verifiedDimension = true;
		getType();
		getExpressionFromMetadata();
	}
	/**
	 Deletes this OLAPDefinedMember.
	 This member object is deleted from metadata when values are saved.
	 @exception OLAPException if the member has been deleted
	 */
	public void delete() throws OLAPException {
		verifyDeleted();
		memberSet.delete(this);
		deleted = true;
	}

	/**
	 * Inspect the expression string and return code structure ready to be appended to an MDX query
	 * @return The StringBuffer containing a DEFINE clause for an MDX query
	 */
	public StringBuffer generateCode() throws OLAPException {
		StringBuffer statement = new StringBuffer();
		String role = getType();
		String nameQuoteChar = "'";
		String mdxQuoteChar = "'";
		String MDXString = expression;
		String name = getFullName();
		
		// Quote characters inside the name pick the delimiter: a single quote switches to double
		// quotes, and both kinds together fall back to a space. A quote at index 0 is not counted,
		// because the test is "> 0".
		int dQuoteNamePos = name.indexOf("\"");
		int sQuoteNamePos = name.indexOf("'");
		boolean hasDQuote1 = (dQuoteNamePos > 0);
		boolean hasSQuote1 = (sQuoteNamePos > 0);		
		// The non-short-circuit & evaluates both sides, but with boolean operands the result is
		// the same as &&.
		if (hasDQuote1 & hasSQuote1) {
			nameQuoteChar = " ";
		}
		else if (sQuoteNamePos > 0) {
			nameQuoteChar = "\"";
		}
		
		// The expression gets the same quote choice as the name, made on its own, so the two may
		// end up with different delimiters.
		int dQuoteMdxPos = MDXString.indexOf("\"");
		int sQuoteMdxPos = MDXString.indexOf("'");
		boolean hasDQuote2 = (dQuoteMdxPos > 0);
		boolean hasSQuote2 = (sQuoteMdxPos > 0);		
		if (hasDQuote2 & hasSQuote2) {
			mdxQuoteChar = " ";
		}
		else if (sQuoteMdxPos > 0) {
			mdxQuoteChar = "\"";
		}

		//statement will be indented 3 spaces
		statement.append("   DEFINE ");
		//Calculated measures and members are both declared as "Member", everything else as "Set"
		if (role.equals(CALCULATEDMEMBER) || role.equals(CALCULATEDMEASURE)) {
			statement.append("Member ");
		}
		else {
			statement.append("Set ");
		}
		// Example: a cube "Sales" and unique name "[Time].[YTD]" give "   DEFINE Member
		// '[Sales].[Time].[YTD]' AS", then a newline, nine spaces and the quoted expression.
		statement.append(nameQuoteChar).append(name).append(nameQuoteChar).append(" AS ").append(ModelUtilities.newline);
		statement.append("         ").append(mdxQuoteChar).append(MDXString).append(mdxQuoteChar);
		statement.append(";");
		return statement;
	}
	
	/**
	 * Helper method used by generateCreateStatement.  This method will generate the 
     * create Statement clause for a given defined member. 
	 * @return The CREATE portion of a create statement as a string. 
	 */
	public String generateCreateClause() {
		StringBuffer statement = new StringBuffer();
		//if metadata has already been updated we need to use a temporary name
		String oldname = getName();
		String tempName = oldname;
		if(metadataObject != null) {
			tempName = getTemporaryName();
			// setName also rebuilds uniqueName and the desc, so getDesc below gives the unique
			// name built from the temporary name.
			this.setName(tempName);
		}
		String memberName = this.getDesc();
		String cubeName = owningCube.getName();
		String role = getType();
	        statement.append("CREATE ");
	        if(role.equals(NAMEDSET)) {
	        	statement.append("Set ");
	        }
	        else {
	        	statement.append("Member ");
	        }
        statement.append("[").append(cubeName).append("].").append(memberName);
        statement.append(" AS ");
        //cleanup
        this.setName(oldname);
        return statement.toString();
	}

	/**
	 * Build a create statement for this member from its expression.
	 * @return The string of create statement for an MDX query
	 */
	public String generateCreateStatement() {
		StringBuffer statement = new StringBuffer();
		statement.append(generateCreateClause());
		// The expression is appended right after " AS ", with no extra quoting or separator.
		statement.append(expression);
		return statement.toString();
	}
	/**
	 * Internal method: Build the properties clause of the expression
	 * @return String - The properties clause of the expression.
	 */
	public String generatePropertiesClause() {
		StringBuffer buffer = new StringBuffer();
		// Named sets never get FORMAT_STRING, SOLVE_ORDER or MLSID properties.
		if(!type.equals(NAMEDSET)) {
			if ((format != null) && (!ModelUtilities.isBlank(format))) {
				// Each property starts with ", " so it can follow the formula text directly. For
				// example, format "Dollar8." gives ', FORMAT_STRING="Dollar8."'.
				buffer.append(FORMAT_STRING).append('\"').append(format).append('\"');
			}
			// A solve order of 0 is treated as unset and is left out.
			if (solveOrder != 0) {
				buffer.append(SOLVE_ORDER).append(String.valueOf(solveOrder));
			}
			if (currentMlsid != null) {
				buffer.append(", MLSID= ").append(String.valueOf(currentMlsid));
			}
		}
		return buffer.toString();
	}

	/**
	  Gets the OLAPDimension object associated with this OLAPDefinedMember.
	*/
	public OLAPDimension getDimension() throws OLAPException {
		getType();
		// The dimension is looked up once and cached, and only for calculated members. Calculated
		// measures and named sets return the field unchanged.
		if ((type.equals(CALCULATEDMEMBER)) && (dimension == null)) {
			// Get calculated member's dimension
			if (parentHierarchy == null) {
				dimension = dimensionSet.getDimension(getDimensionName());
			} else {
				dimension = parentHierarchy.getDimension();
			}
		}
		return dimension;
	}

	/**
	  Gets the dimension name associated with this OLAPDefinedMember.
	*/
	public String getDimensionName() {
		String dimensionName = "";
		if (type.equals(CALCULATEDMEASURE)) {
			// Get calculated measure's dimension
			dimensionName = memberSet.getMeasuresDimensionName();
		} else if (type.equals(CALCULATEDMEMBER)) {
			// Get calculated member's dimension
			if (dimension != null) {
				dimensionName = dimension.getName();
			} else if (parentHierarchy != null) {
				dimensionName = parentHierarchy.getDimension().getName();
			} else {
				// This call fills uniqueName from metadata when it is blank. The field is read
				// directly after it.
				getUniqueName();
				if (! ModelUtilities.isBlank(uniqueName)) {
					// lazy - just pick out value between brackets
					int firstBracket = uniqueName.indexOf('[');
					String search = new String("].[");
					int ending = uniqueName.indexOf(search);
					if ((firstBracket > -1) && (ending > -1)) {
						dimensionName = uniqueName.substring(firstBracket+1,ending);
					}
				}
			}
		}
		return dimensionName;
	}

	/**
	  Returns the expression for this OLAPDefinedMember
	*/
	public String getExpression() {
		return expression;
	}

	/**
	  Gets the expression for this OLAPDefinedMember
	*/
	private void getExpressionFromMetadata() {
		try {
			if (metadataObject != null) {
				if (metadataObject instanceof TextStore) {
					expression = ((TextStore)metadataObject).getStoredText();
				} else if (metadataObject instanceof GlobalFormula) {
					expression = ((GlobalFormula)metadataObject).getExpression();
				} else if (metadataObject instanceof CalculatedMeasure) {
					expression = ((CalculatedMeasure)metadataObject).getExpression();
				}
			}
		} catch (RemoteException getError) {
		}
		return;
	}
	/**
	 * Internal Method: Build expression string from current settings.  
	 * @return String - Expression string for this OLAPDefinedMember built from current settings
	 */
	public String buildExpression() {
		String newExpression = "";
    	String properties = generatePropertiesClause();
		// Returns "" when both the formula and the properties are blank. A null formula with
		// non-blank properties is appended as the text "null".
		if ((!ModelUtilities.isBlank(formula)) || (!ModelUtilities.isBlank(properties))) {
			StringBuffer buffer = new StringBuffer(500);
			buffer.append(formula);
			buffer.append(properties);
			newExpression = buffer.toString();
		}
		return newExpression;
	}

	/**
	  Returns the format for this OLAPDefinedMember.
	@return String The format for this OLAPDefinedMember.
	*/
	public String getFormat() {
		return format;
	}

	/**
	  Returns the formula for this OLAPDefinedMember
	*/
	public String getFormula() {
		return formula;
	}
	/**
	 * Returns the full name of the calculated member or set in [cube].[level]...[member] format.
	 */
	public String getFullName() {
		return  "[" + owningCube.getName() + "]." + getUniqueName();
	}
	
	/**
	 * Gets the multilanguage session id. Null value will be returned if unset.
	 * @return the multilanguage session id. Null if unset.
	 */
	public Integer getMLSID() throws OLAPException{
		// MLSID is parsed from the saved expression only once. A null cached value is read again
		// unless setMLSID(null) asked for removal.
		if (currentMlsid == null && metadataObject != null && ! deleteMLSId) {
			String noSpaces = Strings.removeWhitespace(expression);
			String tokens[] = noSpaces.split(",");
			for (int i=0; ((i< tokens.length) & (currentMlsid == null)); i++) {
				// The keyword is matched case-insensitively, and "MLS_ID=" is treated the same as
				// "MLSID=".
				if (tokens[i].toUpperCase().startsWith("MLSID=") || tokens[i].toUpperCase().startsWith("MLS_ID=")) {
					String temp = tokens[i];
					temp = temp.replaceAll("_","");
					// Underscores are removed first, so both spellings become "MLSID=n" and
					// substring(6) gives n. A value that is not a number throws
					// NumberFormatException.
					currentMlsid = Integer.valueOf(temp.substring(6));
				}
			}
		}
		return currentMlsid;
	}
	
	/**
	 * Set the multilanguage session id. Null value will remove id.
	 * @param inputMlsId the multilanguage session id.
	 */
	public void setMLSID(Integer inputMlsId) throws OLAPException {
		verifyMLSId(inputMlsId);
		changedMLSID = true;
		if (inputMlsId != null) {
			currentMlsid = inputMlsId;
			deleteMLSId = false;
		} else {
			currentMlsid = null;
			deleteMLSId = true;
		}
		if(metadataObject != null) {			
			// The MLSID token is rewritten in place inside the saved expression. The expression is
			// split on commas, so commas inside the formula itself are split and joined back the
			// same way.
			String tokens[] = expression.split(",");
			boolean found = false;
			expression = "";
			// Every token is kept in the rebuilt expression, with the MLSID token rewritten in
			// place.
			for (int i=0; i< tokens.length; i++) {
				String nospace = Strings.removeWhitespace(tokens[i]);
				// Unlike getMLSID, this test is case-sensitive and only strips spaces inside the
				// token.
				if (nospace.startsWith("MLSID=") || nospace.startsWith("MLS_ID=")) {
					found = true;
					if (currentMlsid == null) {
						tokens[i] = "";
					} else {					
						tokens[i] = "MLSID=" + currentMlsid.toString();
					}
				}
				if (expression.length() > 0 & tokens[i].length() > 0) {
					expression = expression + ",";
				}
				if (tokens[i].length() > 0) {
					expression = expression + tokens[i];
				}
			}
			if (!found) {
				// A missing token is appended only for a positive id, so an id of 0 or less is
				// never added.
				if (currentMlsid != null && currentMlsid.intValue() > 0) {
					expression = expression + ", " + "MLSID=" + currentMlsid.toString();
				}
			}
		}
	}
	

	/**
	  Returns the name of this OLAPDefinedMember, which varies
	  based on member type.
	  Named Set: name
	  Calculated Measure: .[measure name]
	  Calculated Member: [parent member].[parent member].[member name]
	                  (same as getUniqueName)
	*/
	public String getUniqueName() {

		try {
			// The value is loaded lazily from metadata only while uniqueName is blank. After a
			// remote failure it stays blank, or null.
			if ((ModelUtilities.isBlank(uniqueName)) && (metadataObject != null)) {
				if (metadataObject instanceof TextStore) {
					uniqueName = metadataObject.getDesc();
				} else if (metadataObject instanceof GlobalFormula) {
					uniqueName = ((GlobalFormula)metadataObject).getUniqueName();
				} else if (metadataObject instanceof CalculatedMeasure) {
					uniqueName = ((CalculatedMeasure)metadataObject).getUniqueName();
				}
			}
		} catch (RemoteException getError) {
		}
		return uniqueName;
	}

	/**
	  Returns DefinedMemberSet holding this defined member.
	@return DefinedMemberSet holding this defined member.
	*/
	public DefinedMemberSet getOwningSet() {
		return memberSet;
	}

	/**
	  Returns the parent hierarchy for this OLAPDefinedMember
	@return OLAPHierarchy The parent hierarchy for this OLAPDefinedMember
	*/
	public OLAPHierarchy getParentHierarchy() {
		return parentHierarchy;
	}

	/**
	  Gets the OLAPList of OLAPHierarchy objects containing the parent hierarchies 
      for this OLAPDefinedMember.
      Only a NamedSet may have multiple parent hierarchies.
      @return OLAPList OLAPList of OLAPHierarchy objects containing the parent hierarchies for this member.
	*/
	public OLAPList getParentHierarchies() {
		return parentHierarchies;
	}

	/**
	  Returns the parent level for this OLAPDefinedMember
	@return OLAPLevel The parent level for this OLAPDefinedMember
	*/
	public OLAPLevel getParentLevel() {
		return parentLevel;
	}

	/**
	  Gets the parent member for this OLAPDefinedMember.
	  @return String Parent member of this OLAPDefinedMember.
	*/
	public String getParentMember() {
		if ((metadataObject != null) && (ModelUtilities.isBlank(parentMember))) {
			// Generate parent member
			parentMember = getUniqueName();
			// The last "[" starts the member's own segment, and everything before it is the
			// parent. For example, "[Time].[All].[X]" gives "[Time].[All]." and then, once the dot
			// is trimmed, "[Time].[All]".
			int lastBracket = parentMember.lastIndexOf('[');
			if (lastBracket > 0) {
				parentMember = parentMember.substring(0,lastBracket);
			}
			// Clean up after lazy substring of name
			int pos = parentMember.indexOf(".");
			// For a two-part name like "[Measures].[X]", the only dot is the trailing one, so the
			// parent becomes blank rather than just the dimension.
			if (pos == parentMember.length() - 1) {
				parentMember = "";
			}
			if (parentMember.endsWith(".")) {
				parentMember = parentMember.substring(0,parentMember.length()-1);
			}
		}
		return parentMember;
	}

	/**
	  Gets the solve order setting associated with this OLAPDefinedMember
	  @return int Solve order setting associated with this OLAPDefinedMember
	*/	
	public int getSolveOrder() throws OLAPException{
		//gets Solve Order from expression if no solve order option exists for a saved member
		if ((solveOrderOption == null) && (metadataObject != null) && ! deleteSolveOrderOption) {
			// A saved member that has no SOLVE_ORDER option gets one created from the expression,
			// or gets it marked for removal. After that the option set is the source of truth.
			solveOrderOption = optionSet.getOption(this, "SOLVE_ORDER", "OLAPCalculationProperty");
               	if (solveOrderOption == null) {
					solveOrder = 0;
					getSolveOrderFromExpression();
                   	if(solveOrder != 0) {
                   	    //make sure the calculated member has the option associated with it
                   	    this.setSolveOrder(solveOrder);
                   	}
                   	else {
                   	    this.setSolveOrder(null);
                   	}
		        }
		}
		return solveOrder;
	}

	/**
	  Inspects the expression to get solve order
	  @return int Solve order setting from expression
	*/
	public int getSolveOrderFromExpression() {
		String noSpaces = Strings.removeWhitespace(expression);
		String tokens[] = noSpaces.split(",");
		Integer currentSolveOrder = null;
		for (int i=0; ((i< tokens.length) & (currentSolveOrder == null)); i++) {
			if (tokens[i].toUpperCase().startsWith("SOLVEORDER=") || tokens[i].toUpperCase().startsWith("SOLVE_ORDER=")) {
				String temp = tokens[i];
				temp = temp.replaceAll("_","");
				// After underscores are removed, "SOLVEORDER=" is 11 characters long, so
				// substring(11) is the number. A value that is not a number throws
				// NumberFormatException.
				currentSolveOrder = Integer.valueOf(temp.substring(11));
			}
		}
		if (currentSolveOrder != null) {
			solveOrder = currentSolveOrder.intValue();
		}
		return solveOrder;
	}

	/**
	  Returns type of this OLAPDefinedMember: "Calculated Member", "Calculated Measure", or "Named Set"
	@return String Type of this OLAPDefinedMember: "Calculated Member", "Calculated Measure", or "Named Set"
	*/
	public String getType() {
		try {
			// The type is resolved from metadata once. If that fails, it falls back to calculated
			// member.
			if ((ModelUtilities.isBlank(type)) && (metadataObject != null)) {
				if (metadataObject instanceof TextStore) {
					type = ((TextStore)metadataObject).getTextRole();
					// Check dimension for calculated measure
					if (type.equals(CALCULATEDMEMBER)) {
						if (ModelUtilities.isBlank(measuresDimensionName)) {
							measuresDimensionName = memberSet.getMeasuresDimensionName();
						}
						// getDimensionName reads type, which has just been set to
						// CALCULATEDMEMBER, so it takes the member branch here.
						String dimensionName = getDimensionName();
						if (dimensionName.equals(measuresDimensionName)) {
							type = CALCULATEDMEASURE;
						}
					}
				} else if (metadataObject instanceof CalculatedMeasure) {
					type = CALCULATEDMEASURE;
				} else if (metadataObject instanceof GlobalFormula) {
					type = ((GlobalFormula)metadataObject).getGlobalFormulaRole();
					
					//get parent hierarchy and level if exist
					if(metadataObject instanceof CalculatedMember) {
						Hierarchy metahier = ((CalculatedMember)metadataObject).getOwningHierarchy();
						if (metahier != null) {
							parentHierarchy = dimensionSet.getHierarchy(metahier.getName());
						}
						Level metalevel = ((CalculatedMember)metadataObject).getAssociatedLevel();
						if(metalevel != null) {
							parentLevel = dimensionSet.getLevel(metalevel.getName());
						}
					}
					
					//get parent hierarchies if a named set
					if (metadataObject instanceof NamedSet) {
						//get hierarchies associations
						AssociationList hierarchies= ((NamedSet)metadataObject).getAssociatedHierarchies();
						parentHierarchies = new OLAPList(com.ralnoro.olapadmin.designer.model.OLAPHierarchy.class);
						for (int i = 0; i < hierarchies.size(); i++) {
							Hierarchy hier = (Hierarchy)hierarchies.get(i);
							OLAPHierarchy olapHier = dimensionSet.getHierarchy(hier.getName());
							parentHierarchies.add(olapHier);
						}
					}
				}
			}
		} catch (RemoteException getError) {
			type = CALCULATEDMEMBER;
		} catch (MdException getError) {
			type = CALCULATEDMEMBER;
		} catch (OLAPException getError) {
			type = CALCULATEDMEMBER;
		}
		return type;
	}

	/**
	  A helper method to be used in creating create statement to ensure the name is unique.  Adds a number to the end
      of the name that makes it unique in the test.
	  @return The temporary, unique name for the defined member
	*/
	private String getTemporaryName() {
		String tempName = null;
	    String oldName = getName();
		int cnt = 1;
		while(tempName == null) {
		    // Appends 1, 2, 3 and so on until memberSet accepts the name. For example, "Profit"
		    // becomes "Profit1". If no name is ever unique, this loops forever.
		    tempName= oldName.concat(String.valueOf(cnt).trim());
		    this.setName(tempName);
			try {
				memberSet.verifyUniqueName(this);
			}
			catch(OLAPException e) {
				this.setName(oldName);
		       	cnt++;
				tempName = null;
			}
		}
		this.setName(oldName);
		return tempName;
	}

	/**
	  Returns true if the metadata needs to be replaced rather than updated
	  @return true if the metadata needs to be replaced rather than updated
	*/
	public boolean isMetadataUpdated() {
		// TextStore objects are always replaced, and never updated in place.
		if (metadataObject instanceof TextStore) {
			return true;
		}

		// On cubes with major version 5 or higher, a type change needs a new object of the
		// matching metadata class. This condition must stay the same as the one in updateMetadata.
		if (owningCube.getVersionNumber().getMajorVersion() >= 5) {
			if (((type.equals(CALCULATEDMEMBER)) && (! (metadataObject instanceof com.ralnoro.metadata.remote.CalculatedMember))) ||
				((type.equals(NAMEDSET)) && (! (metadataObject instanceof NamedSet)))) {
				return true;
			}
        }
		return super.isMetadataUpdated();
	}

	/**
	 * Make sure all fields are verified.
	 */
	private void isVerified() throws OLAPException {
		if (! verifiedName) {
			verifyName();
		}
		if (! verifiedExpression) {
			verifyExpression();
		}
		if (! verifiedDimension) {
			verifyDimension();
		}
	}

	/**
	  Returns true if the metadata for this OLAPDefinedMember can be written; false otherwise.
	@return true if the metadata for this OLAPDefinedMember can be written; false otherwise.
	*/
	public boolean isWriteAllowed() throws OLAPException {
		canWrite = true;
		if (metadataObject != null) {
			Workspace workspace = Workspace.getWorkspace();
			IOMI omiHandle = workspace.getCMRHandle();
			ISecurity security = null;
			try {
				// The write check asks the metadata server about WriteMetadata on this object. Any
				// failure both clears canWrite and throws.
				security = Workspace.getMdFactory().getConnection().MakeISecurityConnection(omiHandle);
				String credential = "";
				String resource = "OMSOBJ:"+metadataObject.getCMetadataType() + "/" + metadataObject.getFQID();
				String permission = "WriteMetadata";
				StringHolder permissionCondition = new StringHolder();
				BooleanHolder authorized = new BooleanHolder();
				security.IsAuthorized(credential,resource,permission,permissionCondition,authorized);
				canWrite = authorized.value;
			} catch (Exception isError) {
				     canWrite = false;
					throw new OLAPException(bundle.getString("MdException.GenericError.txt"), isError, OLAPException.ERROR);
			} finally {
				if (security != null) {
					try {
						Workspace.getMdFactory().getConnection().closeISecurityConnection(security);
					} catch (Exception closeError) {
					}
				}
			}
		}
		return canWrite;
	}

	/**
	  Sets the expression for this OLAPDefinedMember
	  @param newExpression String expression to be used to calculate this OLAPDefinedMember.
	*/
	public void setExpression(String newExpression) {
		expression = newExpression;
	}

	/**
	 Does nothing; the description of this object is its unique name, which is set through setUniqueName.
	 @param description String Ignored.
	 */
	public void setDesc(String description) { }

	/**
	  Sets the OLAPDimension object associated with this OLAPDefinedMember.
	  @param newDimension OLAPDimension New dimension to be associated with this OLAPDefinedMember
	*/
	public void setDimension(OLAPDimension newDimension) throws OLAPException {
		// The parent is reset only when the dimension really changes, so setting the same
		// dimension keeps a custom parent member.
		if (((newDimension == null) && (dimension != null)) ||
			((newDimension != null) && (! newDimension.equals(dimension)))) {
			dimension = newDimension;
			if (dimension == null) {
				setParentMember("");
			} else {
				String newParent = newDimension.getUniqueName();
				OLAPHierarchy defaultHier = newDimension.getDefault();
				if (defaultHier != null) {
					// When the dimension has a default hierarchy, the parent becomes that
					// hierarchy's all member, for example "[Time].[All Time]".
					newParent = newParent + ".[" + defaultHier.getAllMember() + "]";
				}
				setParentMember(newParent);
			}
		}
	}

	/**
	  Sets the format to be used to format results for this OLAPDefinedMember
	  @param newFormat String format to be used in formatting the results.
	*/
	public void setFormat(String newFormat) {
		format = newFormat;
	}

	/**
	  Sets the formula to be used to calculate the results for this OLAPDefinedMember
	  @param newFormula String formula to be used in calculating the results.
	*/
	public void setFormula(String newFormula) {
		formula = newFormula;
	}

	/**
	 Sets the name of this Calculated Member or Named Set.
	 The name, which cannot be blank, is the description of the object.
	 @param inputName String The name of this Calculated Member or Named Set.
	 */
	public void setName(String inputName) {
		// Every rename rebuilds uniqueName and the desc from the current type, parent and
		// dimension. type must already be set, or this throws NullPointerException.
		super.setName(inputName);

		StringBuffer buffer = new StringBuffer(150);
		if ((type.equals(CALCULATEDMEASURE)) ||
			(type.equals(CALCULATEDMEMBER))) {
			String parent = getParentMember();
			if (ModelUtilities.isBlank(parent)) {
				buffer
					.append("[").append(getDimensionName()).append("].[")
					.append(getName()).append("]");
			} else {
				buffer.append(parent).append(".[").append(getName()).append("]");
			}
		} else {
			// Named Set
			buffer.append(inputName);
		}
		setUniqueName(buffer.toString());
	}

	/**
	  Sets the parent hierarchy for this OLAPDefinedMember
	  @param parentHierarchy OLAPHierarchy New parent hierarchy for this OLAPDefinedMember
	*/
	
	public void setParentHierarchy(OLAPHierarchy parentHierarchy) {
		this.parentHierarchy = parentHierarchy;
	}


	/**
	  Sets the parent level for this OLAPDefinedMember
	  @param parentLevel OLAPLevel New parent level for this OLAPDefinedMember
	*/
	public void setParentLevel(OLAPLevel parentLevel) {
		this.parentLevel = parentLevel;
	}


	/**
	  Sets the parent member for this OLAPDefinedMember, which can be a dimension,
	  a hierarchy, or a member.
	  @param newParent String New parent member for this OLAPDefinedMember
	*/
	public void setParentMember(String newParent) {
		parentMember = newParent;

		StringBuffer buffer = new StringBuffer(150);
		if (ModelUtilities.isBlank(parentMember)) {
			buffer
				.append("[").append(getDimensionName()).append("].[")
				.append(getName()).append("]");
		} else {
			buffer.append(parentMember).append(".[").append(getName()).append("]");
		}
		setUniqueName(buffer.toString());
	}
	
	/**
	 * Sets the map containing information about the selected parent member. The values
	 * "hierarchyName" and "levelName" are read from it when metadata is updated.
	 * @param selectedMemberInfo
	 */
	public void setParentMemberInfo(Map selectedMemberInfo) {
		parentMemberInfo = selectedMemberInfo;
 	}
		

	/**
	  Sets the solve order for this OLAPDefinedMember
	@param newSolveOrder Integer New solve order for this OLAPDefinedMember
	*/
	public void setSolveOrder(Integer newSolveOrder) throws OLAPException {
		//Get the current option object
		solveOrderOption = optionSet.getOption(this, "SOLVE_ORDER", "OLAPCalculationProperty");
		//Check for new option object creation
		if (newSolveOrder != null) {
			solveOrder = newSolveOrder.intValue();
			//Create the property option if it does not exist yet
		    if ( solveOrderOption == null) {
						    	solveOrderOption = new Option(optionSet, this);
						    	solveOrderOption.setName("SOLVE_ORDER");
						    	solveOrderOption.setDesc("SOLVE_ORDER");
						    	solveOrderOption.setPropertyRole("OLAPCalculationProperty");
						    	solveOrderOption.setPropertyName("SOLVE_ORDER");
						    	solveOrderOption.setOwningType(OptionSet.OWNING_TYPE_INTEGER);
						    	solveOrderOption.setPropertyOption(true);
							}
		        solveOrderOption.setDefaultValue( newSolveOrder.toString());
		}
		//remove option object from option set
		else {
			List objectOptions = optionSet.getOptions(this);
			// Removing the option goes through the list returned by getOptions.
			// deleteSolveOrderOption makes updateMetadataOptions delete the stored SOLVE_ORDER
			// property later.
			if (objectOptions.indexOf(solveOrderOption) >= 0) {
					//remove from option set
					objectOptions.remove(solveOrderOption);
            }
			solveOrderOption = null;
			//Mark the option as deleted for future updates.
			deleteSolveOrderOption = true;
		}
	}

	/**
	  Sets type of this OLAPDefinedMember: "Calculated Member", "Calculated Measure", or "Named Set"
	@param newType String Type of this OLAPDefinedMember: "Calculated Member", "Calculated Measure", or "Named Set"
	*/
	public void setType(String newType) throws OLAPException {
		type = newType;
		// Each type change moves this object between the memberSet lists. A calculated measure
		// sits in both the measures list and the members list.
		if (type.equals(CALCULATEDMEASURE)) {
			dimension = null;
			parentMember = "";
			// Add to new type list
			OLAPList namedSets = memberSet.getNamedSets();
			namedSets.getTheList().remove(this);
			OLAPList calculatedMeasures = memberSet.getCalculatedMeasures();
			List list = calculatedMeasures.getTheList();
			if (! list.contains(this)) {
				list.add(this);
			}
			OLAPList calculatedMembers = memberSet.getCalculatedMembers();
			list = calculatedMembers.getTheList();
			if (! list.contains(this)) {
				list.add(this);
			}
		} else if (type.equals(CALCULATEDMEMBER)) {
			// Add to new type list
			OLAPList calculatedMembers = memberSet.getCalculatedMembers();
			List list = calculatedMembers.getTheList();
			if (! list.contains(this)) {
				list.add(this);
			}
			OLAPList namedSets = memberSet.getNamedSets();
			namedSets.getTheList().remove(this);
			OLAPList calculatedMeasures = memberSet.getCalculatedMeasures();
			calculatedMeasures.getTheList().remove(this);
		} else if (type.equals(NAMEDSET)) {
			dimension = null;
			parentMember = "";
			// Add to new type list
			OLAPList calculatedMembers = memberSet.getCalculatedMembers();
			calculatedMembers.getTheList().remove(this);
			OLAPList namedSets = memberSet.getNamedSets();
			// This add has no contains check, so setting NAMEDSET twice puts this object in the
			// named set list twice.
			namedSets.getTheList().add(this);
			OLAPList calculatedMeasures = memberSet.getCalculatedMeasures();
			calculatedMeasures.getTheList().remove(this);
		}

		StringBuffer buffer = new StringBuffer(150);
		if ((type.equals(CALCULATEDMEASURE)) ||
			(type.equals(CALCULATEDMEMBER))) {
			if (ModelUtilities.isBlank(parentMember)) {
				buffer
					.append("[").append(getDimensionName()).append("].[")
					.append(getName()).append("]");
			} else {
				buffer.append(parentMember).append(".[").append(getName()).append("]");
			}
		} else {
			// Named Set
			buffer.append(getName());
		}

		setUniqueName(buffer.toString());
	}

	/**
	  Sets the uniqueName for this OLAPDefinedMember, which varies
	  based on member type.
	  Named Set: name
	  Calculated Measure: [dimension name].[measure name]
	  Calculated Member: [parent member].[parent member].[member name]
	                  (same as getUniqueName)
	  @param newUniqueName String New unique name for this OLAPDefinedMember
	*/
	public void setUniqueName(String newUniqueName) {
		uniqueName = newUniqueName;
		// The desc of this object always mirrors its unique name, which is why setDesc does
		// nothing.
		super.setDesc(uniqueName);
	}

	/**
	  Returns String representation of this object.
	@return String String representation of this object.
	*/
	public String toString() {
		String displayName = getName();
		if (! getType().equals(NAMEDSET)) {
			String parent = getParentMember();
			if (ModelUtilities.isBlank(parent)) {
				parent = getDimensionName();
			}
			displayName += "   ("+parent+")";
		}
		return displayName;
	}

	/**
	  Replaces or updates metadata.
	*/
	public void updateMetadata() throws OLAPException {
		try {
			isVerified();
			// Make sure the unique name is up to date before saving
			setName(getName());

			getType();
			getUniqueName();
			// Replace the old metadata if the new type is different
			if ((metadataObject != null) &&
				((metadataObject instanceof TextStore) ||
				((owningCube.getVersionNumber().getMajorVersion() >= 5) &&
				 	(((type.equals(CALCULATEDMEMBER)) && (! (metadataObject instanceof com.ralnoro.metadata.remote.CalculatedMember))) ||
					 ((type.equals(NAMEDSET)) && (! (metadataObject instanceof NamedSet))))))) {
				// The old object is deleted and then created again below with the class that
				// matches the current type.
				metadataObject.delete();
				metadataObject = null;
			}
			if (metadataObject == null) {
				// Allocate new Metadata object
				if (type.equals(CALCULATEDMEASURE)) {
					// Calculated measures always use the CalculatedMeasure class. Members and sets
					// use GlobalFormula before version 5, and their own classes from version 5 on.
					metadataObject = (Root)MetadataTemplate.createMetadata(owningCube.getObjectStore(), "CalculatedMeasure",owningCube.getRepositoryShortFQID());
				} else if (type.equals(CALCULATEDMEMBER)) {
					if (owningCube.getVersionNumber().getMajorVersion() < 5) {
						metadataObject = (Root)MetadataTemplate.createMetadata(owningCube.getObjectStore(), "GlobalFormula",owningCube.getRepositoryShortFQID());
					} else {
						metadataObject = (Root)MetadataTemplate.createMetadata(owningCube.getObjectStore(), "CalculatedMember",owningCube.getRepositoryShortFQID());
					}
				} else if (type.equals(NAMEDSET)) {
					if (owningCube.getVersionNumber().getMajorVersion() < 5) {
						metadataObject = (Root)MetadataTemplate.createMetadata(owningCube.getObjectStore(), "GlobalFormula",owningCube.getRepositoryShortFQID());
					} else {
						metadataObject = (Root)MetadataTemplate.createMetadata(owningCube.getObjectStore(), "NamedSet",owningCube.getRepositoryShortFQID());
					}
				}
			}
			super.updateMetadata();

			// Join to cube or dimension/hierarchy/levels if appropriate
			Cube jomaCube = (Cube)owningCube.metadataObject;

			measureSet = owningCube.getMeasureSet();
			
			// CalculatedMember is checked before GlobalFormula, because it is also matched by the
			// GlobalFormula branch.
			if (metadataObject instanceof CalculatedMember) {
				CalculatedMember calcMember = (CalculatedMember)metadataObject;
				calcMember.setGlobalFormulaRole(this.type);
				calcMember.setExpression(expression);
				calcMember.setUniqueName(this.uniqueName);
				
				// set hierarchy
				if(parentMemberInfo != null) {
					String hierarchyName = (String) parentMemberInfo.get("hierarchyName");
					OLAPHierarchy hier = dimensionSet.getHierarchy(hierarchyName);
					if (hier != null) {
						calcMember.setOwningHierarchy((Hierarchy)hier.metadataObject);
					}
					
					//set level
					String levelName = (String) parentMemberInfo.get("levelName");
					OLAPLevel level = dimensionSet.getLevel(levelName);
					if(level != null) {
						calcMember.setAssociatedLevel((Level) level.metadataObject);
					}
				}
				
				AssociationList formulas = jomaCube.getFormulas(false);
				if (! formulas.contains(calcMember)) {
					formulas.add(calcMember);
				}
			} else if (metadataObject instanceof GlobalFormula) {
				GlobalFormula globalFormula = (GlobalFormula)metadataObject;
				globalFormula.setGlobalFormulaRole(this.type);
				globalFormula.setExpression(expression);
				globalFormula.setUniqueName(this.uniqueName);
				AssociationList formulas = jomaCube.getFormulas(false);
				if (! formulas.contains(globalFormula)) {
					formulas.add(globalFormula);
				}
			} else if (metadataObject instanceof CalculatedMeasure) {
				CalculatedMeasure measure = (CalculatedMeasure)metadataObject;
				measure.setPublicType("CalculatedMeasure");
				// The usage version of a calculated measure is fixed at 4.0.0.
				UsageVersion usageVersion = new UsageVersion(
					Integer.parseInt("4"),
					Integer.parseInt("0"),
					Integer.parseInt("0"));
				measure.setUsageVersion(usageVersion.encode());
				measure.setExpression(expression);
				measure.setUniqueName(this.uniqueName);

				Dimension measureDimension = measureSet.getMeasuresDimension();
				AssociationList jomaDimensionMeasures = measureDimension.getMeasures(false);
				if (! jomaDimensionMeasures.contains(measure)) {
					jomaDimensionMeasures.add(measure);
				}
				AssociationList measures = jomaCube.getMeasures(false);
				if (! measures.contains(measure)) {
					measures.add(measure);
				}
			}
			// Options are written last, after the object exists and has been linked to the cube.
			updateMetadataOptions();
		} catch (MdException mdError) {
			throw new OLAPException("MdException.GenericError.txt",
				mdError, OLAPException.SEVERE);
		} catch (RemoteException re) {
			throw new OLAPException("MdException.GenericError.txt",
				re, OLAPException.SEVERE);			
		} 
	}

	/**
	 * Update associated metadata options.
	*/
	private void updateMetadataOptions() throws OLAPException {
		if (optionSet != null) {
			try {
				//Update the options Option solve order
				getSolveOrder();
				// Update options known to this OLAPDefinedMember
				List options = optionSet.getOptions(this);
				Map metadataOptions = new HashMap();
				AssociationList properties = metadataObject.getProperties(false);
				int size = options.size();
				for (int i=0; i < size; i++) {
					Option option = (Option)options.get(i);
					option.updateMetadata();
				}
				// Get options not known to this OLAPDefinedMember
				int size1 = properties.size();
				for (int i=0; i < size1; i++) {
					Property property = (Property)properties.elementAt(i);
					metadataOptions.put(property.getPropertyName(),property);
				}
				//handle delete for options not managed
				if ( deleteSolveOrderOption && ( solveOrderOption == null)) {
				    Property property =
						(Property)metadataOptions.get("SOLVE_ORDER");
					if ((property != null) && (property.getPropertyName().equals("SOLVE_ORDER"))) {
						MetadataTemplate.deleteMetadata(owningCube.getObjectStore(), property,
	                                 "<Templates><StoredConfiguration/></Templates>",
	                                 bundle.getString("MdException.GenericError.txt"));					}
				 }
				}
				catch (MdException mdError) {
					throw new OLAPException(bundle.getString("MdException.GenericError.txt"),
						mdError, OLAPException.SEVERE);
				} 
				catch(RemoteException re){
					throw new OLAPException(bundle.getString("MdException.GenericError.txt"),
							re, OLAPException.ERROR);			
					}
		}
	}

	//
	// Verification methods
	//

	/**
	  Verifies this object.  Verifies dimension
	*/
	public void verifyDimension() throws OLAPException {
		String memberType = getType();
		OLAPDimension dim = getDimension();
		// A calculated member must have a dimension. A measure or named set must have none.
		if (((memberType.equals(CALCULATEDMEASURE)) ||
			 (memberType.equals(NAMEDSET))) && 
			 (dim != null)){
			throw new OLAPException(bundle.getString("OLAPDefinedMember.NoDimension.txt"),
				OLAPException.ERROR);
		} else if ((memberType.equals(CALCULATEDMEMBER)) &&
				   (dim == null)) {
			throw new OLAPException(bundle.getString("OLAPDefinedMember.DimensionRequired.txt"),
				OLAPException.ERROR);
		}
		verifiedDimension = true;

	}
	
	/**
	 * Verifies this calculated member or set's expression field.  Expression
	 * is not blank.
	 * @throws OLAPException if Expression is blank.
	 */
	public void verifyExpression() 	throws OLAPException {
		if (ModelUtilities.isBlank(getExpression())) {
			throw new OLAPException(bundle.getString("OLAPDefinedMember.NoFormula.txt"),
				OLAPException.ERROR);
		}
		verifiedExpression = true;
	}

	/**
	 * Verifies this calculated member or set's name field.  Name is not blank and unique.
	 * @throws OLAPException if Name is blank or is not unique.
	 */
	public void verifyName() throws OLAPException {
		verifyDeleted();
		// The flag is cleared first, so a failed check leaves the name marked as unverified.
		verifiedName = false;
		name = getName();
		if (ModelUtilities.isBlank(name)) {
			throw new OLAPException(bundle.getString("OLAPDefinedMember.BlankName.txt"),
				null, OLAPException.ERROR);
		}
		// Brackets are rejected because the name is placed inside "[...]" in unique names and MDX.
		char[] invalidChars = {'[',']'};
		boolean found = false;
		for (int i=0; (i<invalidChars.length) && (! found); i++) {
			char invalidChar = invalidChars[i];
			found = (name.indexOf(invalidChar) > -1);
		}
		if (found) {
			throw new OLAPException(bundle.getString("OLAPDefinedMember.InvalidChar.txt"),
				null, OLAPException.ERROR);
		}
		memberSet.verifyUniqueName(this);
		verifiedName = true;
	}

	/**
	  Verifies that the syntax is correct and valid for this calculated member.
	  @param server OlapServer OlapServer to verify against.
	  @exception OLAPException if no server is given or it is not connected.
	*/
	public void verifySyntax(OlapServer server) throws OLAPException {
		verifyExpression();

		// A null server and a disconnected server both report the same missing-connection error.
		if (server != null) {
			if (! server.isConnected()) {
				throw new OLAPException(bundle.getString("OLAPDefinedMember.NoServerConnection.txt"),
					OLAPException.ERROR);
			}

			// Generate a text expression for this calculated member and verify it
			String statement = generateCreateStatement();
			server.verifyMdx(statement);
		} else {
			throw new OLAPException(bundle.getString("OLAPDefinedMember.NoServerConnection.txt"),
				OLAPException.ERROR);
		}
		return;
	}

	/**
	 The DefinedMemberSet containing all defined members of the cube
	 that this OLAPDefinedMember is associated with.
	 */
	private DefinedMemberSet memberSet;

	/**
	 A flag indicating whether the accessing user may write the
	 underlying metadata object representing this defined member.
	 */
	private boolean canWrite;

	/**
	 The dimension to which this member is associated when type is calculated member.
	 */
	private OLAPDimension dimension;

	/**
	 Indicator on whether the name of this defined member has been verified.
	 */
	private boolean verifiedName;

	/**
	 The solve order for this Defined Member.  This value is used to determine what order to perform calculations in
	 when there are more than one defined member being calculated with the query.
	 */
	private int solveOrder;

	/**
	 The parent hierarchy for this OLAPDefinedMember.
	 */
	private OLAPHierarchy parentHierarchy;

	/**
	 The parent level for this OLAPDefinedMember.
	 */
	private OLAPLevel parentLevel;

	/**
	 The OLAPList of parent hierarchies for this OLAPDefinedMember when it is a named set.
	 */
	private OLAPList parentHierarchies;


	
	/**
	 The current type of this OLAPDefinedMember, which is either "Calculated Measure",
	 "Calculated Member", or "Named Set".
	 */
	private String type;

	/**
	 Calculation formula, if type is CALCULATEDMEMBER.
	 */
	private String formula;

	/**
	 Format for values of this OLAPDefinedMember, when the type is CALCULATEDMEMBER
	 */
	private String format;

	/**
	 Parent member of this calculated member or set, when the type is CALCULATEDMEMBER
	 */
	private String parentMember;

	/**
	 Dimension name to contain measure members.  Set during type initialization.  Needed to determine and set type.
	 */
	private String measuresDimensionName;

	/**
	 Unique name of this calculated member or set.  See getUniqueName
	 for details.
	 */
	private String uniqueName;
	
	/**
	 * The map to contain Hierarchy and LevelInfo for selected parent.
	*/
	private Map parentMemberInfo;
	/**
	 The multilanguage session id.
	 */
	private Integer currentMlsid;

	/**
	 The Option for storing the solve order.
	 */
	private Option solveOrderOption;
				
	/**
	 * This is the expression for the OLAPDefinedMember.
	 */
	private String expression;

    /**
	 Indicator on whether the underlying MDX expression of this calculated member or set
	 has been verified since the last change.
	 */
	private boolean verifiedExpression;

	/**
	 Indicator on whether the dimension of this calculated member has been
	 verified since the last change.
	 */
	private boolean verifiedDimension;
	
	/**
	 Flag to indicate that the solve order option should be removed from the option list.
	 */
	private boolean deleteSolveOrderOption;
    
	/**
	 Type indicator saying this is a Calculated member
	 */
	public static final String CALCULATEDMEMBER = "Calculated Member";

	/**
	 Type indicator saying this is a Calculated measure
	 */
	public static final String CALCULATEDMEASURE = "Calculated Measure";

	/**
	 Type indicator saying this is a Named Set
	 */
	public static final String NAMEDSET = "Named Set";
	
	/**
	 * The resource bundle for localized strings
	*/
	static WAdminResource bundle = new WAdminResource(OLAPDefinedMember.class);

	/**
	 * Constants used in create statement generation and OLAP spec
	 */
	private static final String DEFINE = "   DEFINE ";
	private static final String CREATE = "CREATE ";
	private static final String MEMBER = "Member ";
	private static final String SET = "Set ";
	private static final String AS = " AS ";
	private static final String MLSID = ", MLSID= ";
	private static final String FORMAT_STRING = ", FORMAT_STRING=";
	private static final String SOLVE_ORDER = ", SOLVE_ORDER=";
}
