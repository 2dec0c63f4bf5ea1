package com.ralnoro.olapadmin.utilities;

import com.ralnoro.storage.olap.DimensionInterface;
import com.ralnoro.storage.olap.OLAPException;
import com.ralnoro.util.Strings;
import com.ralnoro.workspace.WAdminResource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds MDX SELECT text from dimensions placed on three axes (columns, rows, where). The axis
 * constants double as map keys in dimensionsByAxis, so callers must pass exactly ON_COLUMNS,
 * ON_ROWS or WHERE. A parallel display string with line breaks is built alongside the query text.
 */
public class MDXQueryGeneration {
    private static WAdminResource bundle = new WAdminResource(MDXQueryGeneration.class);
    // completely static variables
    // use to construct the query
    static final String SELECT = "SELECT ";
    static final String SELECT_RETURN = "SELECT \n   ";
    static final String COMMA = ",";
    static final String FROM_RETURN = "\n FROM \n   ";
    static final String FROM = " FROM ";
    static final String LEFT_BRACE = "(";
    static final String RIGHT_BRACE = ")";
    static final String LEFT_CURLY_BRACKET = "{";
    static final String LEFT_CURLY_BRACKET_NONEMPTY = "NON EMPTY {";
    static final String RIGHT_CURLY_BRACKET = "}";
    static final String LEFT_BRACKET = "[";
    static final String RIGHT_BRACKET = "]";
    static final String CROSSJOIN = "CROSSJOIN";
    static final String CHILDREN = ".CHILDREN";
    static final boolean PREFIXCOMMA_FALSE = false;
    static final boolean PREFIXCOMMA_TRUE = true;
    public static final String ON_COLUMNS = " ON COLUMNS";
    public static final String ON_ROWS = " ON ROWS";
    public static final String WHERE_RETURN = " WHERE \n";
    public static final String WHERE = " WHERE ";
    public static final String RETURN = "\n";
    public static final String INDENT = "   ";
    private String leftCurlyBracketToUse;
    private boolean useNonEmpty;
    // for repeated use
    private String functionToUse;
    private String columnSet;
    private String rowSet;
    private String queryStatement;
    private String whereClause;
    private String defaultOnColumn;
    private Map dimensionsByAxis = new HashMap();
    private Map setsByDimension = new HashMap();
    private List axisDimensions = new ArrayList();
    private Map previousColumn;
    private Map previousRow;
    private String displayMdxText;
    private StringBuffer displayBuffer;
    boolean isResetNeeded;
    private Map allMemberMap;
    /**
     * Construct a MDXQueryGeneration object for building
     * an MDX query based on a list of measures and
     * dimension members.
     *
     */
    public MDXQueryGeneration() {
        // initialize the axes
        dimensionsByAxis.put(ON_COLUMNS, axisDimensions);
        // Each axis gets its own list. axisDimensions is reused as a scratch pointer by later
        // methods, so after construction it points at the WHERE list.
        axisDimensions = new ArrayList();
        dimensionsByAxis.put(ON_ROWS, axisDimensions);
        axisDimensions = new ArrayList();
        dimensionsByAxis.put(WHERE, axisDimensions);
        previousColumn = new LinkedHashMap();
        previousRow = new LinkedHashMap();
        isResetNeeded = false;
        functionToUse = CHILDREN;
        columnSet = "";
        rowSet = "";
        queryStatement = "";
        whereClause = "";
        // Columns on a default query show the measures default member unless other members are
        // added.
        defaultOnColumn = "[MEASURES].DEFAULTMEMBER";
        // NON EMPTY braces are the starting state, but constructMdxQuery overwrites this from
        // useNonEmpty, which is false unless changed, so that path uses plain braces.
        leftCurlyBracketToUse = LEFT_CURLY_BRACKET_NONEMPTY;
        displayMdxText = "";
    }


    /**
     * Reset the "on rows" axis
     * <P>May throw
     * <code>MDXQueryGenerationException</code>
     *
     */
    public void resetOnRows() throws MDXQueryGenerationException {
        resetAxis(ON_ROWS);
    }

    /**
     * Restore the "on columns" axis to the member used
     * previously.
     * <P>May throw
     * <code>MDXQueryGenerationException</code>
     *
     */
    public void restoreColumnAxis() throws MDXQueryGenerationException {
        if (!previousColumn.isEmpty()) {
            // The dimensions come from the column snapshot itself, so a later reset of another
            // axis does not change what is restored here. resetAxis saved them last to first.
            Object[] previousColumnDimensions = previousColumn.keySet().toArray();
            for (int i = previousColumnDimensions.length - 1; i >= 0; i--) {
                // Add an object only if it is not already in the list
                DimensionInterface restoreDimension = (DimensionInterface) previousColumnDimensions[i];
                addDimensionForAxis(ON_COLUMNS, restoreDimension);
                List members = (List) previousColumn.get(restoreDimension);
                // Each dimension gets back the member list saved for it.
                setDimensionMembers(restoreDimension, members);
            }
        }
    }

    /**
     * Restore the "on rows" axis to the member used
     * previously.
     * <P>May throw
     * <code>MDXQueryGenerationException</code>
     *
     */
    public void restoreRowAxis() throws MDXQueryGenerationException {
        if (!previousRow.isEmpty()) {
            // As in restoreColumnAxis, the dimensions come from the row snapshot itself.
            Object[] previousRowDimensions = previousRow.keySet().toArray();
            for (int i = previousRowDimensions.length - 1; i >= 0; i--) {
                // Add an object only if it is not already in the list
                DimensionInterface restoreDimension = (DimensionInterface) previousRowDimensions[i];
                addDimensionForAxis(ON_ROWS, restoreDimension);
                List members = (List) previousRow.get(restoreDimension);
                setDimensionMembers(restoreDimension, members);
            }
        }

    }

    /**
     * Reset the "on columns" axis
     * <P>May throw
     * <code>MDXQueryGenerationException</code>
     *
     */
    public void resetOnColumns() throws MDXQueryGenerationException {
        resetAxis(ON_COLUMNS);
    }

    /**
     * Reset the "where" axis
     * <P>May throw
     * <code>MDXQueryGenerationException</code>
     *
     */
    public void resetWhere() throws MDXQueryGenerationException {
        resetAxis(WHERE);
    }

    // Reset the specified axis
    private void resetAxis(String axis) throws MDXQueryGenerationException {
        // The cast assumes the axis key exists. An unknown axis string yields null and a
        // NullPointerException on isEmpty.
        axisDimensions = (ArrayList) dimensionsByAxis.get(axis);
        if (!axisDimensions.isEmpty()) {
            if (axis.equals(ON_COLUMNS)) {
                // Only the column and row snapshots are kept. Resetting WHERE discards its members
                // with no way to restore them.
                previousColumn.clear();
            } else if (axis.equals(ON_ROWS)) {
                previousRow.clear();
            }
            // Walks backwards, but nothing is removed from axisDimensions inside the loop; the
            // list is cleared once at the end.
            for (int i = axisDimensions.size() - 1; i >= 0; i--) {
                DimensionInterface dimension = (DimensionInterface) axisDimensions.get(i);
                try {
                    Object dimensionExpression = setsByDimension.get(dimension.getUniqueName());
                    if (setsByDimension.containsKey(dimension.getUniqueName())) {
                        if (axis.equals(ON_COLUMNS)) {
                            previousColumn.put(dimension, dimensionExpression);
                        } else if (axis.equals(ON_ROWS)) {
                            previousRow.put(dimension, dimensionExpression);
                        }
                        // Member sets are keyed by unique name, so removing here also drops the
                        // members if the same dimension is referenced from another axis.
                        setsByDimension.remove(dimension.getUniqueName());
                    }
                } catch (OLAPException e) {
                    throw new MDXQueryGenerationException(e.getLocalizedMessage());
                }
            }
            axisDimensions.clear();
        }
    }

    /**
     * <P>Throws IllegalArgumentExceptions
     * <code>IllegalArgumentException</code> as defined by the following messages:
     * <ul>
     * 		<li> MDXQueryGeneration.NullDimensionException.txt</li>
     *      <li> MDXQueryGeneration.InvalidDimensionMembersException.txt</li>
     * </ul>
     * <P>May throw
     * <code>MDXQueryGenerationException</code> 
     *
     */
    public void addDimensionMembersForAxis(DimensionInterface dimension, List dimension_members, String axisToApply) throws MDXQueryGenerationException {
        if (dimension == null) {
            throw new IllegalArgumentException(bundle.getString("MDXQueryGeneration.NullDimensionException.txt"));
        } else if (dimension_members == null || dimension_members.isEmpty()) {
            throw new IllegalArgumentException(bundle.getString("MDXQueryGeneration.InvalidDimensionMembersException.txt"));
        } else if (axisToApply == null || Utilities.isBlank(axisToApply)) {
            // A blank axis reuses the null-dimension message rather than an axis-specific one.
            throw new IllegalArgumentException(bundle.getString("MDXQueryGeneration.NullDimensionException.txt"));
        }
        // Placing the dimension may first pull it off the other axes and can throw if that would
        // leave an axis empty. Members are only stored after placement succeeds.
        addDimensionForAxis(axisToApply, dimension);
        setDimensionMembers(dimension, dimension_members);
    }

    /**
     * <P>Throws IllegalArgumentExceptions
     * <code>IllegalArgumentException</code> as defined by the following messages:
     * <ul>
     *  	<li> MDXQueryGeneration.IllegalDimensionMemberException.txt</li>
     * 		<li> MDXQueryGeneration.NullDimensionException.txt</li>
     * </ul>
     * @throws MDXQueryGenerationException
     */
    public void addToExistingDimensionMembers(DimensionInterface dimension, String dimensionMember) throws MDXQueryGenerationException {
        if (dimension == null) {
            throw new IllegalArgumentException(bundle.getString("MDXQueryGeneration.NullDimensionException.txt"));
        } else if (dimensionMember == null || Utilities.isBlank(dimensionMember)) {
            throw new IllegalArgumentException(bundle.getString("MDXQueryGeneration.IllegalDimensionMemberException.txt"));
        }
        List existingMembers = getDimensionMembers(dimension);
        // if either the new or a previous member is a "children clause",
        // remove the previous member
        // do not allow duplicates
        if (!containsMember(existingMembers, dimensionMember)) {
            for (int i = existingMembers.size() - 1; i >= 0; i--) {
                String previousMember = (String) existingMembers.get(i);
                // indexOf greater than 0 means ".CHILDREN" appears after at least one character. A
                // string starting with it is not treated as a children clause. Non-short-circuit |
                // evaluates both sides; both are side-effect free.
                boolean containsChildren = (previousMember.indexOf(CHILDREN) > 0) | (dimensionMember.indexOf(CHILDREN) > 0);
                if (containsChildren) {
                    // If the new member is a children clause, every existing member is dropped. If
                    // an existing one is, only that one is dropped. This keeps a children clause
                    // from mixing with plain members.
                    existingMembers.remove(i);
                }
            }
            existingMembers.add(dimensionMember);
            // The list returned by getDimensionMembers may be the stored list itself, so it was
            // already mutated in place. This put also covers the case where it was a fresh list.
            setDimensionMembers(dimension, existingMembers);
        }
    }

    /**
     * 
     * @throws MDXQueryGenerationException
     */
    private void setDimensionMembers(DimensionInterface dimension, List dimensionMembers) throws MDXQueryGenerationException {
        try {
            // Stores the caller's list, not a copy, so later changes to that list show up in the
            // query.
            setsByDimension.put(dimension.getUniqueName(), dimensionMembers);
        } catch (OLAPException e) {
            throw new MDXQueryGenerationException(e.getLocalizedMessage());
        }
    }

    /**
     * Return a list of strings representing the 
     * members that have been added for the dimension
     * provided in its <code> unique </code> form.
     * 
     * @throws MDXQueryGenerationException
     */
    private List getDimensionMembers(DimensionInterface dimension) throws MDXQueryGenerationException {

        List dimension_members;
        String dimensionUniqueName = null;
        try {
            dimensionUniqueName = dimension.getUniqueName();
        } catch (OLAPException e) {
            throw new MDXQueryGenerationException(e.getLocalizedMessage());
        }

        if (setsByDimension.containsKey(dimensionUniqueName)) {
            dimension_members = (List) setsByDimension.get(dimensionUniqueName);
        } else {
            // A fresh empty list is not stored here. Callers must pass it to setDimensionMembers
            // to keep additions.
            dimension_members = new ArrayList();
        }
        return dimension_members;
    }

    // Compare an axis to the dimension to see if it's not already being used.
    private boolean isDimensionOnOtherAxis(List otherAxisToCheck, DimensionInterface dimensionToCheck) throws OLAPException {
        boolean onOtherAxis = false;
        // check all dimensions of the axis for the dimension
        for (int p = 0; p < otherAxisToCheck.size(); p++) {
            String dimensionToCheckName = dimensionToCheck.getUniqueName();
            String otherDimensionName = ((DimensionInterface) otherAxisToCheck.get(p)).getUniqueName();
            if (dimensionToCheckName.equals(otherDimensionName)) {
                onOtherAxis = true;
            }
        }
        return onOtherAxis;
    }

    // Remove the dimension from an axis that's getting moved to another axis
    private void findAndRemoveDimension(String axisMovingFrom, DimensionInterface dimensionToCheck) throws OLAPException {
        ArrayList movingFromAxisDimensions = (ArrayList) dimensionsByAxis.get(axisMovingFrom);
        // check all children of an axis for the dimension and remove it if it is there
        for (int p = 0; p < movingFromAxisDimensions.size(); p++) {
            String dimensionToCheckName = dimensionToCheck.getUniqueName();
            String otherDimensionName = ((DimensionInterface) movingFromAxisDimensions.get(p)).getUniqueName();
            if (dimensionToCheckName.equals(otherDimensionName)) {
                // Only the first match is removed. break also avoids skipping an element after the
                // index shift.
                movingFromAxisDimensions.remove(p);
                // Re-putting the same list object is redundant but harmless, since the map already
                // holds it.
                dimensionsByAxis.put(axisMovingFrom, movingFromAxisDimensions);
                break;
            }
        }
    }

    /**
     * Associate a <code>DimensionInterface</code> object
     * with the specified axis.
     * 
     * <P>May throw an
     * <code>MDXQueryGenerationException</code>
     */
    private void addDimensionForAxis(String axisToApply, DimensionInterface dimension) throws MDXQueryGenerationException {
        try {
            // ON ROWS : check the column & filter axis and remove the dimension if it exists
            if (axisToApply.equals(ON_ROWS)) {
                axisDimensions = (ArrayList) dimensionsByAxis.get(ON_COLUMNS);
                // compare the dimension to those of the "on columns" axis
                if (!axisDimensions.isEmpty() & (isDimensionOnOtherAxis(axisDimensions, dimension))) {
                    removeDimensionFromAxis(ON_COLUMNS, axisToApply, dimension);
                }
                axisDimensions = (ArrayList) dimensionsByAxis.get(WHERE);
                // The WHERE axis is checked without a membership test; removeDimensionFromAxis
                // does its own name comparison.
                if (!axisDimensions.isEmpty()) {
                    removeDimensionFromAxis(WHERE, axisToApply, dimension);
                }
            }
            // ON COLUMNS : check the row axis & filter axis and remove the dimension if it exists
            if (axisToApply.equals(ON_COLUMNS)) {
                axisDimensions = (ArrayList) dimensionsByAxis.get(ON_ROWS);
                if (!axisDimensions.isEmpty() & (isDimensionOnOtherAxis(axisDimensions, dimension))) {
                    removeDimensionFromAxis(ON_ROWS, axisToApply, dimension);
                }
                axisDimensions = (ArrayList) dimensionsByAxis.get(WHERE);
                if (!axisDimensions.isEmpty()) {
                    removeDimensionFromAxis(WHERE, axisToApply, dimension);
                }
            }
            // WHERE : check the column & row axis and remove the dimension if it exists
            if (axisToApply.equals(WHERE)) {
                axisDimensions = (ArrayList) dimensionsByAxis.get(ON_COLUMNS);
                if (!axisDimensions.isEmpty()) {
                    removeDimensionFromAxis(ON_COLUMNS, axisToApply, dimension);
                }
                axisDimensions = (ArrayList) dimensionsByAxis.get(ON_ROWS);
                if (!axisDimensions.isEmpty()) {
                    removeDimensionFromAxis(ON_ROWS, axisToApply, dimension);
                }
            }
            // get the list of dimensions for the axis
            if (dimensionsByAxis.containsKey(axisToApply)) {
                axisDimensions = (ArrayList) dimensionsByAxis.get(axisToApply);
            }
            // add the object to the list if it doesn't exist yet
            // this prevents multiple instances of the same dimension being added
            if (!containsDimension(axisDimensions, dimension)) {
                axisDimensions.add(dimension);
            }
        } catch (OLAPException e) {
            throw new MDXQueryGenerationException(e.getLocalizedMessage());
        }
    }

    /* Remove dimension from specified axis. This method should search the dimensions from the axis only. */
    private void removeDimensionFromAxis(String axisMovingFrom, String axisMovingTo, DimensionInterface dimension) throws MDXQueryGenerationException {
        String axisUniqueName = null;
        String dimensionUniqueName = null;
        String dimensionName = null;
        String axisName = null;
        // number of dimensions on the currentAxis
        ArrayList movingFromAxisDimensions = (ArrayList) dimensionsByAxis.get(axisMovingFrom);
        int axisSize = movingFromAxisDimensions.size();
        try {
            dimensionName = dimension.getName();
            if (axisMovingFrom.equals(ON_COLUMNS)) {
                // Any source axis other than columns, including WHERE, is labeled as the row axis
                // in the message. The WHERE case never reaches the message, because of the guard
                // below.
                axisName = bundle.getString("MDXQueryGeneration.NoDimensionOnAxis.column.txt");
            } else {
                axisName = bundle.getString("MDXQueryGeneration.NoDimensionOnAxis.row.txt");
            }
            dimensionUniqueName = dimension.getUniqueName();
            if (axisSize > 0) {
                // axisSize is captured before the loop. After findAndRemoveDimension shrinks the
                // list, a later get(i) could run past the end if more than one entry matched.
                for (int i = axisSize - 1; i >= 0; i--) {
                    DimensionInterface axisDimension = (DimensionInterface) movingFromAxisDimensions.get(i);
                    axisUniqueName = axisDimension.getUniqueName();
                    // see if there's an already existing dimension
                    // on the axis to be moved 
                    if (dimensionUniqueName.equals(axisUniqueName)) {
                        // if there's only one member and it's the member we're trying to move
                        // we need to leave one on the axis, so we need to restore the previous member
                        if (axisSize == 1 & !axisMovingFrom.equals(WHERE)) {
                            if (axisMovingTo.equals(ON_COLUMNS)) {
                                restoreColumnAxis();
                            } else if (axisMovingTo.equals(ON_ROWS)) {
                                restoreRowAxis();
                            }
                            throw new MDXQueryGenerationException(bundle.formatString("MDXQueryGeneration.NoDimensionOnAxis.txt", dimensionName, axisName));
                        } else {
                            findAndRemoveDimension(axisMovingFrom, dimension);
                        }
                    }
                }
            }
        } catch (OLAPException e) {
            throw new MDXQueryGenerationException(e.getLocalizedMessage());
        }
    }

    /**
     * Return an <code>ArrayList</code> of the dimensions placed
     * on the given axis.
     * 
     * <P>Throws IllegalArgumentExceptions
     * <code>IllegalArgumentException</code> as defined by the following messages:
     * <ul>
     *  	<li> MDXQueryGeneration.IllegalAxisException.txt</li>
     * </ul>
     */
    public ArrayList getAxisDimensions(String axis) {

        // Returns the live internal list, so callers can change the axis directly. An unknown axis
        // name returns null.
        if ((axis == null) || Utilities.isBlank(axis)) {
            throw new IllegalArgumentException(bundle.getString("MDXQueryGeneration.IllegalAxisException.txt"));
        }
        ArrayList axisDimensionsList = (ArrayList) dimensionsByAxis.get(axis);
        return axisDimensionsList;
    }

    /**
     * Return a map of dimension members where the key
     * of each map element is the dimension and the
     * value is the array list of dimension members associated
     * with the dimension.
     * 
     * <P>Throws IllegalArgumentExceptions
     * <code>IllegalArgumentException</code> as defined by the following messages:
     * <ul>
     *  	<li> MDXQueryGeneration.IllegalAxisException.txt</li>
     * </ul>
     * 
     * <P>May throw an
     * <code>MDXQueryGenerationException</code> 
     */
    public Map getDimensionMembersForAxis(String axis) throws MDXQueryGenerationException {

        if ((axis == null) || Utilities.isBlank(axis)) {
            throw new IllegalArgumentException(bundle.getString("MDXQueryGeneration.IllegalAxisException.txt"));
        }

        Map dimensionMembers = new HashMap();
        // getAxisDimensions can return null for an unknown axis, which would fail on isEmpty.
        List dimensionsForAxis = getAxisDimensions(axis);
        if (!dimensionsForAxis.isEmpty()) {
            DimensionInterface dimension;
            for (int i = 0, size = dimensionsForAxis.size(); i < size; i++) {
                dimension = (DimensionInterface) dimensionsForAxis.get(i);
                try {
                    List members = (List) setsByDimension.get(dimension.getUniqueName());
                    // A HashMap keyed by dimension objects, so iteration order here is not the
                    // axis order. A dimension without members maps to null.
                    dimensionMembers.put(dimension, members);
                } catch (OLAPException e) {
                    throw new MDXQueryGenerationException(e.getLocalizedMessage());
                }
            }
        }
        return dimensionMembers;
    }

    /**
     * Return the <code>String</code> that formats the
     * query for display only.
     */
    public String getDisplayMdxQuery() {
        // Empty until constructMdxQuery runs. constructDefaultMdxQuery does not refresh it.
        return displayMdxText;
    }

    /**
     * Construct an MDX query from the dimensions and members
     * provided for a certain cube.
     * 
     * <P>Throws IllegalArgumentExceptions
     * <code>IllegalArgumentException</code> as defined by the following messages:
     * <ul>
     *  	<li> MDXQueryGeneration.IllegalAxisException.txt</li>
     * </ul>
     * 
     * <P>May throw an
     * <code>MDXQueryGenerationException</code>
     */
    public String constructMdxQuery(String cubeName) throws MDXQueryGenerationException {

        if ((cubeName == null) || Utilities.isBlank(cubeName)) {
            // A blank cube name reports the axis message, not the cube-name one.
            throw new IllegalArgumentException(bundle.getString("MDXQueryGeneration.IllegalAxisException.txt"));
        }

        isResetNeeded = true;
        StringBuffer buffer = new StringBuffer(100);
        // displayBuffer must exist before the construct* helpers run, because they all append to
        // it. Calling constructSelect directly beforehand would throw a NullPointerException.
        displayBuffer = new StringBuffer(100);
        // The brace choice must be set before any set is built, because curlyBraceSet reads
        // leftCurlyBracketToUse.
        if (!useNonEmpty) {
            leftCurlyBracketToUse = LEFT_CURLY_BRACKET;
        } else {
            leftCurlyBracketToUse = LEFT_CURLY_BRACKET_NONEMPTY;
        }

        // select
        constructSelect(buffer);
        constructOnColumns(buffer);
        // The comma and the rows axis are added only when the rows axis holds dimensions.
        if (!getAxisDimensions(ON_ROWS).isEmpty()) {
            buffer.append(COMMA);
            displayBuffer.append(COMMA).append(RETURN);
            constructOnRows(buffer);
        }
        constructFrom(buffer, cubeName);
        constructWhere(buffer);
        queryStatement = buffer.toString();
        displayMdxText = displayBuffer.toString();
        buffer = null;
        isResetNeeded = true;
        return queryStatement;
    }

    /**
     * Construct a default MDX query from the dimensions and members
     * provided for a certain cube.
     * 
     * <P>Throws IllegalArgumentExceptions
     * <code>IllegalArgumentException</code> as defined by the following messages:
     * <ul>
     *  	<li> MDXQueryGeneration.NullDimensionException.txt</li>
     *     	<li> MDXQueryGeneration.IllegalDimensionHierarchyException.txt</li>
     *      <li> MDXQueryGeneration.IllegalCubeNameException.txt</li>
     * </ul>
     * <P>May throw an
     * <code>MDXQueryGenerationException</code>
     *
     */
    public String constructDefaultMdxQuery(DimensionInterface measureDimension, DimensionInterface defaultDimension, String dimDefaultHierarchy, String cubeName, boolean nonEmpty) throws MDXQueryGenerationException {
        //verify the input
        if ((measureDimension == null) | (defaultDimension == null)) {
            throw new IllegalArgumentException(bundle.getString("MDXQueryGeneration.NullDimensionException.txt"));
        } else if ((dimDefaultHierarchy == null) || Utilities.isBlank(dimDefaultHierarchy)) {
            throw new IllegalArgumentException(bundle.getString("MDXQueryGeneration.IllegalDimensionHierarchyException.txt"));
        } else if ((cubeName == null) || Utilities.isBlank(cubeName)) {
            throw new IllegalArgumentException(bundle.getString("MDXQueryGeneration.IllegalCubeNameException.txt"));
        }
        // The same rule as in constructMdxQuery, but driven by the argument instead of the field.
        if (nonEmpty) {
            leftCurlyBracketToUse = LEFT_CURLY_BRACKET_NONEMPTY;
        } else {
            leftCurlyBracketToUse = LEFT_CURLY_BRACKET;
        }
        // A fresh displayBuffer is created here as well, because the construct* helpers append
        // to it.
        StringBuffer buffer = new StringBuffer(100);
        displayBuffer = new StringBuffer(100);
        constructSelect(buffer);

        // construct the "on columns" axis
        // and add the measure dimension to keep track of it
        columnSet = leftCurlyBracketToUse.concat(defaultOnColumn).concat(RIGHT_CURLY_BRACKET);
        List columnMembersList = new ArrayList();
        columnMembersList.add(defaultOnColumn);
        // The bare member is stored, so curlyBraceSet adds the only pair of braces when the axis
        // is built.
        addDimensionMembersForAxis(measureDimension, columnMembersList, ON_COLUMNS);
        constructOnColumns(buffer);
        buffer.append(COMMA);
        buffer.append(RETURN);

        // construct the "on rows" axis
        List rowMembersList = new ArrayList();
        // For example, hierarchy "[Geo]" with NON EMPTY gives "NON EMPTY {[Geo].CHILDREN}". Like
        // columnSet, this replaces any earlier value.
        rowSet = leftCurlyBracketToUse.concat(dimDefaultHierarchy).concat(functionToUse).concat(RIGHT_CURLY_BRACKET);
        rowMembersList.add(dimDefaultHierarchy.concat(functionToUse));
        addDimensionMembersForAxis(defaultDimension, rowMembersList, ON_ROWS);
        constructOnRows(buffer);
        // add a line break before the FROM clause
        buffer.append(RETURN);
        constructFrom(buffer, cubeName);
        queryStatement = buffer.toString();
        buffer = null;
        return queryStatement;
    }

    /**
     * Construct curly braces around the set of members
     * provided.
     */
    public String curlyBraceSet(List selected) {
        // create a map to coordinate the current hierarchy and the members on it
        Map membersByHierarchy = new HashMap();
        List listOfHierarchies = new ArrayList();
        String newSet = "";
        List noCrossjoinItems = new ArrayList();
        List crossjoinItems = new ArrayList();
        List membersOfSameHierarchy = new ArrayList();

        String item = null;
        // check if there's just one item in the set
        // see if it's a "children clause" or just one member
        List newSelected = new ArrayList();

        // A single item is used as is, with no hierarchy parsing, so allMemberMap is not needed on
        // this path.
        if (selected.size() == 1) {
            item = (String) selected.get(0);
            noCrossjoinItems.add(item);
        } else {
            // dimension.CHILDREN means its a children clause
            // [dimension].[hierarchy].[member] means it's a member
            for (int p = 0; p < selected.size(); p++) {
                item = (String) selected.get(p);
                String currentHierarchy;

                int firstPeriodPosition = item.indexOf('.');
                // With no first period, firstPeriodPosition is -1 and the search starts at 0,
                // finding the first period if there is one.
                int secondPeriodPosition = item.indexOf('.', firstPeriodPosition + 1);

                // One period means a children clause such as "[Geo].CHILDREN" or "Geo.[H]". A
                // second period at index 0 also counts, since the test is less than 1.
                if (secondPeriodPosition < 1) {
                    // if there's no second period found, it's a children clause;
                    // members not in the all-member map belong to the measures
                    String hierarchyItem = item.substring(firstPeriodPosition + 2, item.length() - 1);
                    if (allMemberMap.containsKey(hierarchyItem)) {
                        currentHierarchy = hierarchyItem;
                    } else {
                        currentHierarchy = "MEASURES";
                    }
                } else {
                    // else it's a member "[dimension].[hierarchy].[member]"
                    String hierarchyItem = item.substring(firstPeriodPosition + 1, secondPeriodPosition);
                    // Takes the text between the first '[' and ']' of the middle segment. For
                    // "[D].[H].[M]" the hierarchy is "H".
                    currentHierarchy = hierarchyItem.substring(hierarchyItem.indexOf('[') + 1, hierarchyItem.indexOf(']'));
                }
                // if the current hierarchy is not in the list, add it
                if (!listOfHierarchies.contains(currentHierarchy)) {
                    listOfHierarchies.add(currentHierarchy);
                }
                //if the current hierarchy is already in the map of hierarchies, add this member to its list
                if (membersByHierarchy.containsKey(currentHierarchy)) {

                    List membersList = (List) membersByHierarchy.get(currentHierarchy);
                    membersList.add(item);

                    // else this is the first time this hierarchy has been dealt with
                } else {
                    List newList = new ArrayList();
                    newList.add(item);
                    membersByHierarchy.put(currentHierarchy, newList);
                }
            }
            String newItem = null;
            /* loop through the hierarchies and check how many members of each hierarchy
               there are. If there's more than one, these are concatenated into a single item.*/
            for (int i = 0; i < listOfHierarchies.size(); i++) {
                String hier = (String) listOfHierarchies.get(i);
                membersOfSameHierarchy = (List) membersByHierarchy.get(hier);
                if (membersOfSameHierarchy.size() > 1) {
                    String[] membersArray = new String[membersOfSameHierarchy.size()];
                    membersArray = (String[]) membersOfSameHierarchy.toArray(membersArray);
                    // Members of one hierarchy are joined with commas and no surrounding braces,
                    // so they become a single set item later.
                    newItem = Strings.concatenate(membersArray, "", COMMA, "");
                } else {
                    newItem = (String) membersOfSameHierarchy.get(0);
                }
                newSelected.add(newItem);
            }
            for (int p = 0; p < newSelected.size(); p++) {
                item = (String) newSelected.get(p);
                // if there's more than one hierarchy in the set, use a crossjoin for the elements
                if (listOfHierarchies.size() > 1) {
                    // crossjoin list
                    crossjoinItems.add(item);
                } else {
                    // all items in the list are single items
                    // single item list
                    noCrossjoinItems.add(item);
                }
            }
        }

        String[] noCrossjoinArray = new String[noCrossjoinItems.size()];
        noCrossjoinArray = (String[]) noCrossjoinItems.toArray(noCrossjoinArray);
        if (noCrossjoinArray.length > 0)
            // join the single items
            // and place curly braces around
            newSet = Strings.concatenate(noCrossjoinArray, leftCurlyBracketToUse, COMMA, RIGHT_CURLY_BRACKET);

        if (crossjoinItems.size() > 0) {
            String[] itemsToCrossjoin = new String[2];
            // Reference comparison with "" works only because newSet is the literal "" unless it
            // was reassigned above.
            if (newSet == "") {
                // instead of crossjoin set, use the crossjoin of just the first two items of the set
                itemsToCrossjoin[0] = (String) crossjoinItems.get(0);
                itemsToCrossjoin[1] = (String) crossjoinItems.get(1);
                // Only the first set gets the NON EMPTY prefix; the second uses plain braces. For
                // items a and b with NON EMPTY this gives "CROSSJOIN(NON EMPTY {a},{b})".
                newSet = Strings.concatenate(itemsToCrossjoin, CROSSJOIN + LEFT_BRACE + leftCurlyBracketToUse, RIGHT_CURLY_BRACKET.concat(COMMA).concat(LEFT_CURLY_BRACKET), RIGHT_CURLY_BRACKET + RIGHT_BRACE);
            } else {
                // use the crossjoin set and crossjoin it with the first item of the set
                itemsToCrossjoin[0] = newSet;
                itemsToCrossjoin[1] = (String) crossjoinItems.get(0);
                // Unreachable in practice, because both lists are never filled at once.
                newSet = Strings.concatenate(itemsToCrossjoin, CROSSJOIN + LEFT_BRACE, COMMA + LEFT_CURLY_BRACKET, RIGHT_CURLY_BRACKET + RIGHT_BRACE);
            }
            // crossjoin the remaining items of the set
            for (int i = 2; i < crossjoinItems.size(); i++) {
                itemsToCrossjoin[0] = newSet;
                itemsToCrossjoin[1] = (String) crossjoinItems.get(i);
                // Each step nests the prior result inside the new CROSSJOIN and braces. For a
                // third item c this gives "CROSSJOIN(NON EMPTY {CROSSJOIN(...)},{c})".
                newSet = Strings.concatenate(itemsToCrossjoin, CROSSJOIN + LEFT_BRACE + leftCurlyBracketToUse, RIGHT_CURLY_BRACKET.concat(COMMA).concat(LEFT_CURLY_BRACKET), RIGHT_CURLY_BRACKET.concat(RIGHT_BRACE));
            }

        }
        return newSet;
    }

    /**
     * Construct curly braces around the set of members
     * provided.
     */
    public String curlyBraceSet(String[] selectedArray) {
        return Strings.concatenate(selectedArray, leftCurlyBracketToUse, COMMA, RIGHT_CURLY_BRACKET);
    }

    /**
     * Construct parenthesis around the set of members
     * provided.
     */
    public String bracesWhereClause(List selectedList) {
        // An empty list yields just "()" here; only the array overload rejects empty input.
        String[] strArray = new String[selectedList.size()];
        strArray = (String[]) selectedList.toArray(strArray);
        return Strings.concatenate(strArray, LEFT_BRACE, COMMA, RIGHT_BRACE);
    }

    /**
     * Construct parenthesis around the set of members
     * provided.
     * <p>Throws IllegalArgumentExceptions
     * <code>IllegalArgumentException</code> as defined by the following messages:
     * <ul>
     *      <li> MDXQueryGeneration.EmptyArrayException.txt</li>
     * </ul>
     */
    public String bracesWhereClause(String[] selectedArray) {
        if (selectedArray.length == 0) {
            throw new IllegalArgumentException(bundle.getString("MDXQueryGeneration.EmptyArrayException.txt"));
        }
        return Strings.concatenate(selectedArray, LEFT_BRACE, COMMA, RIGHT_BRACE);
    }

    /**
     * Construct select portion of the query.
     *
     * @return select portion of query
     */
    public StringBuffer constructSelect(StringBuffer buffer) {

        if (buffer == null) {
            buffer = new StringBuffer();
        }

        // Only buffer is replaced when null, not displayBuffer, which must already exist.
        displayBuffer.append(SELECT_RETURN);
        buffer.append(SELECT);
        return buffer;
    }

    /**
     * Construct OnRows portion of the query.
     *
     * @return rows portion of query
     */
    private StringBuffer constructOnRows(StringBuffer buffer, List rowMembers) {
        // rows
        if (!rowMembers.isEmpty()) {
            // Overwrites rowSet; a later constructDefaultMdxQuery replaces this text.
            rowSet = curlyBraceSet(rowMembers);
            buffer.append(rowSet).append(ON_ROWS);
            displayBuffer.append(rowSet).append(ON_ROWS);
        }
        return buffer;
    }

    /**
     * Construct OnRows portion of the query.
     *
     * <p>May throw an
     * <code>MDXQueryGenerationException</code>
     * 
     * @return rows portion of query
     */
    public StringBuffer constructOnRows(StringBuffer buffer) throws MDXQueryGenerationException {

        if (buffer == null) {
            buffer = new StringBuffer();
        }

        Map rowDimensionMembers = getDimensionMembersForAxis(ON_ROWS);
        // Indent is written even when the rows axis ends up empty.
        displayBuffer.append(INDENT);

        // A single dimension skips crossjoin. An empty axis goes through the else branch, where
        // constructCrossjoin adds nothing but ON ROWS is still appended.
        if (rowDimensionMembers.size() == 1) {
            Object[] keys = rowDimensionMembers.keySet().toArray();
            Object dimOneKey = keys[0];
            List setDimensionOne = (ArrayList) rowDimensionMembers.get(dimOneKey);
            constructOnRows(buffer, setDimensionOne);
        } else {
            constructCrossjoin(buffer, rowDimensionMembers, ON_ROWS);
            // ON ROWS goes to the query but not to the display text, unlike the column branch.
            buffer.append(ON_ROWS);
        }

        return buffer;
    }

    /**
     * Construct On portion of the query.
     *
     * <p>May throw an
     * <code>MDXQueryGenerationException</code> 
     * 
     * @return columns portion of query
     */
    public StringBuffer constructOnColumns(StringBuffer buffer) throws MDXQueryGenerationException {
        if (buffer == null) {
            buffer = new StringBuffer();
        }

        // start with columns
        Map columnDimensionMembers = getDimensionMembersForAxis(ON_COLUMNS);
        // The same split as for rows. Zero dimensions still appends ON COLUMNS with no set in
        // front of it.
        if (columnDimensionMembers.size() == 1) {
            Object[] keys = columnDimensionMembers.keySet().toArray();
            Object dimOneKey = keys[0];
            List setDimensionOne = (ArrayList) columnDimensionMembers.get(dimOneKey);
            constructOnColumns(buffer, setDimensionOne);
        } else {
            constructCrossjoin(buffer, columnDimensionMembers, ON_COLUMNS);
            buffer.append(ON_COLUMNS);
            displayBuffer.append(ON_COLUMNS);
        }
        return buffer;
    }

    /**
     * Construct On portion of the query.
     *
     * @return columns portion of query
     */
    private StringBuffer constructOnColumns(StringBuffer buffer, List columnMembers) {
        if (!columnMembers.isEmpty()) {
            // Overwrites columnSet, which constructDefaultMdxQuery later replaces.
            columnSet = curlyBraceSet(columnMembers);
            buffer.append(columnSet).append(ON_COLUMNS);
            displayBuffer.append(INDENT).append(columnSet).append(ON_COLUMNS);
        }
        return buffer;
    }

    /**
     * Construct from portion of the query.
     *
     * <P>Throws IllegalArgumentExceptions
     * <code>IllegalArgumentException</code> as defined by the following messages:
     * <ul>
     *      <li> MDXQueryGeneration.IllegalCubeNameException.txt</li>
     * </ul>
     *
     * @return from portion of query
     */
    public StringBuffer constructFrom(StringBuffer buffer, String cubeName) {
        if ((cubeName == null) || Utilities.isBlank(cubeName)) {
            throw new IllegalArgumentException(bundle.getString("MDXQueryGeneration.IllegalCubeNameException.txt"));
        }

        if (buffer == null) {
            buffer = new StringBuffer();
        }

        buffer.append(FROM).append(LEFT_BRACKET).append(cubeName).append(RIGHT_BRACKET);
        displayBuffer.append(FROM_RETURN).append(LEFT_BRACKET).append(cubeName).append(RIGHT_BRACKET);
        return buffer;
    }

    /**
     * Construct crossjoin for two sets passed to it.
     *
     * @return crossjoin portion of query
     */
    private StringBuffer constructCrossjoin(StringBuffer buffer, String setOne, String setTwo) {
        buffer.append(CROSSJOIN).append(LEFT_BRACE).append(setOne).append(COMMA).append(setTwo).append(RIGHT_BRACE);
        displayBuffer.append(CROSSJOIN).append(LEFT_BRACE).append(setOne).append(COMMA).append(setTwo).append(RIGHT_BRACE);
        return buffer;
    }

    /**
     * Construct crossjoin for two sets passed to it.
     *
     *
     * @return crossjoin portion of query
     */
    private String constructCrossjoin(String setOne, String setTwo) {
        StringBuffer newBuffer = new StringBuffer();
        newBuffer = this.constructCrossjoin(newBuffer, setOne, setTwo);
        String set = newBuffer.toString();
        newBuffer = null;
        return set;
    }

    /**
     * Construct crossjoin portion of the query.
     * 
     * <P>May throw an
     * <code>MDXQueryGenerationException</code> 
     *
     * @return crossjoin portion of query
     */
    private StringBuffer constructCrossjoin(StringBuffer buffer, Map selectedByDimension, String axis) throws MDXQueryGenerationException {
        DimensionInterface measureDimension = null;
        int numberDimensions = selectedByDimension.size();
        // Callers reach this only with zero or two-plus entries; zero produces no text.
        if (numberDimensions > 1) {
            Object[] dimensionKeys = selectedByDimension.keySet().toArray();
            try {
                // find the measures dimension (type 2) if it's there
                for (int p = 0; p < numberDimensions; p++) {
                    DimensionInterface dimKey = (DimensionInterface) dimensionKeys[p];
                    // Type 2 is treated as the measures dimension here. The last match wins if
                    // there are several.
                    if (dimKey.getType() == 2) {
                        measureDimension = dimKey;
                    }
                }
                List originalDimKeys = Arrays.asList(dimensionKeys);
                List dimKeysList = new ArrayList();
                // see if it's in the list
                int measureIndex = originalDimKeys.indexOf(measureDimension);

                dimKeysList.addAll(originalDimKeys);
                // if dimKeysList contains measures but not as the first element
                // remove the element, push it to the end of the list and reverse
                // the order of the elements so that measures comes first
                if (measureDimension != null & (measureIndex != 0)) {
                    if (measureIndex > 0) {
                        dimKeysList.remove(measureIndex);
                        dimKeysList.add(measureDimension);
                        Collections.reverse(dimKeysList);
                    }
                }

                //building the first and second elements of the crossjoin
                DimensionInterface dimOneKey = (DimensionInterface) dimKeysList.get(0);
                List setDimensionOne = (ArrayList) selectedByDimension.get(dimOneKey);
                DimensionInterface dimTwoKey = (DimensionInterface) dimKeysList.get(1);
                List setDimensionTwo = (ArrayList) selectedByDimension.get(dimTwoKey);

                String rowSetOne = null;
                String rowSetTwo = null;

                //if a NONEMPTY(Measures) set comes first, second set should be on left, always
                //else leave the sets in the same order
                if (dimOneKey.getType() == 2) {
                    rowSetOne = curlyBraceSet(setDimensionTwo);
                    rowSetTwo = curlyBraceSet(setDimensionOne);
                } else {
                    rowSetOne = curlyBraceSet(setDimensionOne);
                    rowSetTwo = curlyBraceSet(setDimensionTwo);
                }
                // Re-adding keeps the axis list in step. containsDimension prevents duplicates,
                // and an axis move could throw here.
                addDimensionForAxis(axis, dimOneKey);
                addDimensionForAxis(axis, dimTwoKey);

                // if there are other dimensions in the set
                // then building the desired crossjoin statement
                if (numberDimensions > 2) {
                    String currentSet = constructCrossjoin(rowSetOne, rowSetTwo);
                    // The middle dimensions nest outward: each new set becomes the left operand,
                    // wrapping the running crossjoin.
                    for (int i = 2; i < numberDimensions - 1; i++) {
                        DimensionInterface dimNextKey = (DimensionInterface) dimKeysList.get(i);
                        List setDimensionNext = (ArrayList) selectedByDimension.get(dimNextKey);
                        String setNext = curlyBraceSet(setDimensionNext);
                        addDimensionForAxis(axis, dimNextKey);
                        currentSet = constructCrossjoin(setNext, currentSet);
                    }
                    //building the final element of the crossjoin list
                    DimensionInterface dimNextKey = (DimensionInterface) dimKeysList.get(numberDimensions - 1);
                    List setDimensionNext = (ArrayList) selectedByDimension.get(dimNextKey);
                    String setNext = curlyBraceSet(setDimensionNext);
                    addDimensionForAxis(axis, dimNextKey);
                    // The last dimension's set is written directly to buffer as the outermost
                    // CROSSJOIN.
                    constructCrossjoin(buffer, setNext, currentSet);

                } else {
                    buffer = constructCrossjoin(buffer, rowSetOne, rowSetTwo);
                }
            } catch (OLAPException e) {
                throw new MDXQueryGenerationException(e.getLocalizedMessage());
            }
        }
        return buffer;

    }

    /**
     * Construct where portion of the query.
     *
     * <P>May throw an
     * <code>MDXQueryGenerationException</code>
     * 
     * @return where portion of query
     */
    public StringBuffer constructWhere(StringBuffer buffer) throws MDXQueryGenerationException {
        if (buffer == null) {
            buffer = new StringBuffer();
        }

        List whereClauseItems = new ArrayList();
        // add a where statement for the whereClause
        List whereDimensions = getAxisDimensions(WHERE);
        int whereSize = whereDimensions.size();

        if (whereSize > 0) {
            for (int i = 0; i < whereSize; i++) {
                DimensionInterface whereDimension = (DimensionInterface) whereDimensions.get(i);
                List where_members = getDimensionMembers(whereDimension);
                // Only the first member of each WHERE dimension is used, since a slicer tuple
                // takes one member per dimension. A dimension with no members throws
                // IndexOutOfBounds.
                whereClauseItems.add(where_members.get(0));
            }
            whereClause = bracesWhereClause(whereClauseItems);
            // The tuple looks like "([A].[x],[B].[y])".
            buffer.append(WHERE).append(whereClause);
            displayBuffer.append(WHERE_RETURN).append(whereClause);
        }

        return buffer;

    }

    /**
     * Return <code>true</code> if the list of dimensions provided
     * contains the given dimension.
     * 
     * @return true or false
     */
    public static boolean containsDimension(List dimensionList, DimensionInterface dimension) throws MDXQueryGenerationException {
        boolean found = false;
        for (Iterator i = dimensionList.iterator(); i.hasNext();) {
            DimensionInterface dimensionInList = (DimensionInterface) i.next();
            try {
                // Matching is by unique name, consistent with the keys in setsByDimension.
                if (dimension.getUniqueName().equals(dimensionInList.getUniqueName())) {
                    found = true;
                }
            } catch (OLAPException e) {
                throw new MDXQueryGenerationException(e.getLocalizedMessage());
            }
        }
        return found;
    }

    /**
     * Return <code>true</code> if the list of members provided
     * contains the given dimension member.
     * 
     * @return true or false
     */
    public static boolean containsMember(List memberList, String member) {
        boolean found = false;
        for (Iterator i = memberList.iterator(); i.hasNext();) {
            String existingMember = (String) i.next();
            // Case-insensitive match. A different children clause is no duplicate, so
            // addToExistingDimensionMembers lets it replace the one already held.
            if (existingMember.equalsIgnoreCase(member)) {
                found = true;
            }
        }
        return found;

    }

    public void setAllMemberMap(Map allMembers) {
        allMemberMap = allMembers;
    }

}
