package com.ralnoro.olapadmin.designer.model;

import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;

import java.util.BitSet;
import java.util.HashMap;
import java.util.Map;

/**
 * An enumeration class that represents the statistic values that are available.  Each statistic
 * identifies a label, name, and standard format.  The label can be used for display purposes and
 * normally provide a more readable name than the statistic name.  The name is the actual name of
 * the statistic.  The statistic name is the part before the underscore in statistic variable names.
 * The statistic name may be followed by an optional value if specific statistics values are
 * desired.  The value can be a default value that is specified in the underlying table or another
 * statistic column in the table.  The format is the default format that should be applied to the
 * statistic.  NUNIQUE is a special statistic because it cannot be used as is.  You must use a
 * level name and an hierarchy name.  The level is optional; however the hierarchy name is not.
 *
 * Statistic is immutable.
 */
public final class Statistic {
    /** The resource bundle for internationalization */
    static WAdminResource bundle = new WAdminResource(Statistic.class);

    private String captionFormatKey;

    private boolean derived;

    private String label;

    private String name;

    private static Statistic nunique;

    /** The default format for the statistic */
    private String standardFormat;

    /** The index that is used to build a stored statistics index that indicates
     *  which statistics are being requested.
     */
    private BitSet index;

    /** All the statistics that can be stored */
    private static OLAPList possibleStoredStatistics = new OLAPList(Statistic.class);

    /** A map of bitsets of statistic indexes to the lists of statistics that are
     *  possible for that combination.
     */
    private static Map statisticIndexes = new HashMap();

    /** A map of statistic names to statistic */
    private static Map statisticsMap = new HashMap();

    /** A list of all possible statistics */
    private static OLAPList statistics = new OLAPList(Statistic.class);

    // The various formats used in the Statistic enumeration class
    private static final String NMISS_STANDARD_FORMAT = "10.0";
    private static final String N_STANDARD_FORMAT = "12.0";
    private static final String NUNIQUE_STANDARD_FORMAT = "12.0";
    private static final String USS_STANDARD_FORMAT = "BEST.";
    private static final String CSS_STANDARD_FORMAT = "BEST.";
    private static final String VAR_STANDARD_FORMAT = "BEST.";
    private static final String CV_STANDARD_FORMAT = "8.2";
    private static final String T_STANDARD_FORMAT = "7.3";
    private static final String PRT_STANDARD_FORMAT = "6.4";

    // The various names of the statistic values that are available.
    public static final String SUM_NAME = "SUM";
    public static final String N_NAME = "N";
    public static final String MIN_NAME = "MIN";
    public static final String MAX_NAME = "MAX";
    public static final String NMISS_NAME = "NMISS";
    public static final String USS_NAME = "USS";
    public static final String AVG_NAME = "AVG";
    public static final String RANGE_NAME = "RANGE";
    public static final String CSS_NAME = "CSS";
    public static final String VAR_NAME = "VAR";
    public static final String STD_NAME = "STD";
    public static final String STDERR_NAME = "STDERR";
    public static final String CV_NAME = "CV";
    public static final String T_NAME = "T";
    public static final String PRT_NAME = "PRT";
    public static final String LCLM_NAME = "LCLM";
    public static final String UCLM_NAME = "UCLM";
    public static final String NUNIQUE_NAME = "NUNIQUE";

    // Constants to represent indexes
    private static final int MAX_INDEX = 0;
    private static final int MIN_INDEX = 1;
    private static final int N_INDEX = 2;
    private static final int SUM_INDEX = 3;
    private static final int USS_INDEX = 4;
    private static final int RANGE_INDEX = 5;
    private static final int AVG_INDEX = 6;
    private static final int CSS_UCLM_INDEX = 7;

    // StatisticList
    private static final OLAPList EMPTY_LIST = new OLAPList(Statistic.class);

    // Static initializer.  Initializes the statistic objects and indexes.
    static {
        // Order matters: statistics must exist in statisticsMap before any index is assigned, and
        // the index initializers look statistics up by name, so a missing constructor call here
        // would surface as a NullPointerException in initializeStatisticIndexes.
        initializeStatistics();
        // Stored indexes are bits 0 to 4 and derived indexes are bits 5 to 7, so a stored set and
        // a derived set never share a bit and each maps to its own entry in statisticIndexes.
        initializeStoredStatisticIndexes();
        // This also builds the derived lists through getStatistic, so it must run after
        // initializeStatistics has filled statisticsMap.
        initializeDerivedStatisticIndexes();

        // Prevent changes to the empty StatisticList
        EMPTY_LIST.setModifiable(false);
    }

    /**
     * Does the private initialization of an Statistic.  The label for the statistic is determined
     * by a lookup in the resource bundle.
     */
    private Statistic(String inputName, String inputStandardFormat, boolean inputDerived) {
        derived = inputDerived;
        name = inputName;
        standardFormat = inputStandardFormat;

        StringBuffer labelKey = new StringBuffer("Statistics.");
        StringBuffer captionKey = new StringBuffer("Statistics.");

        // The label key is built from the name, so SUM looks up "Statistics.SUM.label.txt"; only
        // the caption key is kept, and it is formatted later with the caller's arguments.
        label = bundle.getString(labelKey.append(inputName).append(".label.txt").toString());
        captionFormatKey = captionKey.append(inputName).append(".defaultCaption.fmt.txt").toString();

        // Put the statistic in the map
        statisticsMap.put(name, this);

        // NUNIQUE is registered in statisticsMap, so getStatistic finds it, but it is left out of
        // both public lists and is only reachable through getNunique.
        if (!inputName.equals(NUNIQUE_NAME)) {
            // Add the object to the list
            statistics.add(this);

            // Add all the possible stored statistics to the possibleStoredStatistics list
            if (!derived) {
                // Only non-derived statistics are collected here; with the current table that is
                // SUM, N, MAX, MIN, USS and NMISS.
                possibleStoredStatistics.add(this);
            }
        } else {
            // NUNIQUE is kept out of the statistics lists
            nunique = this;
        }
    }

    /**
     * Returns the default caption for the measure that represents the requested statistic.
     * <BR><BR>WARNING: This method should only be called for statistics other than NUNIQUE.
     * An IllegalStateException will be thrown to indicate the illegal use of this method.
     *
     * @param measureName The measure name associated with the underlying column.  This name is required.
     */
    public String getDefaultMeasureCaption(String measureName) {
        // NUNIQUE's caption format takes a level and a hierarchy, so the one-argument form is
        // refused for it.
        if (name.equals(NUNIQUE_NAME)) {
            if (Workspace.isDebug()) {
                Workspace.getDefaultLogger().debug("A level name and an hierarchy name must be " +
                    "given to determine the caption of the NUNIQUE measure.");
            }

            throw new IllegalStateException("An illegal use of the getDefaultMeasureCaption " +
                "method was encountered.");
        }

        return bundle.formatString(captionFormatKey, measureName);
    }

    /**
     * Returns the default caption for the measure that represents the requested statistic.
     * <BR><BR>WARNING: This method should only be called for the NUNIQUE statistic.
     * An IllegalStateException will be thrown to indicate the illegal use of this method.
     *
     * @param levelName The level name or null.
     * @param hierarchyName The hierarchy name associated with the underlying column.  This name is
     *                      required.
     */
    public String getDefaultMeasureCaption(String levelName, String hierarchyName) {
        // Every other caption format takes only the measure name, so the two-argument form is
        // reserved for NUNIQUE.
        if (!name.equals(NUNIQUE_NAME)) {
            if (Workspace.isDebug()) {
                Workspace.getDefaultLogger().debug("Only the measure name needs to be given to " +
                    "determine the caption.");
            }

            throw new IllegalStateException("An illegal use of the getDefaultMeasureCaption " +
                "method was encountered.");
        }

        return bundle.formatString(captionFormatKey, levelName, hierarchyName);
    }

    /**
     * Gets the statistic label as found in the resource bundle.
     */
    public String getLabel() {
        return label;
    }

    /**
     * Gets the statistic's name.  For example, <code>getName()</code> for the
     * SUM statistic returns SUM.
     */
    public String getName() {
        return name;
    }

    /**
     * Returns the NUNIQUE statistic.
     */
    public static Statistic getNunique() {
        return nunique;
    }

    /**
     * <code>getPossibleStatistics</code> returns a list of possible statistics
     * based on the list of statistics that you supply.  The statistics that
     * are supplied in <code>inputStatistics</code> must consist of
     * statistics of a single type (stored or derived).
     *
     * @param inputStatistics The list of stored statistics
     *        or derived statistics for which you want to determine the
     *        possible statistics.
     * @return A list of possible statistics for the stored or derived
     *         statistics that you supplied, or an empty list if there are none.
     * @see #getPossibleDerivedStatistics
     * @see #getRequiredStoredStatistics
     */
    private static OLAPList getPossibleStatistics(OLAPList inputStatistics) {
        OLAPList returnedStatistcs = null;

        // The result is looked up by the union of the input statistics' bits. For example, N and
        // SUM give bits {2,3}, which maps to the list holding AVG.
        BitSet index = new BitSet();

        if (inputStatistics != null) {
            // Get the index of the requested statistics
            int size = inputStatistics.size();
            for (int i=0;i<size;i++) {
                Statistic statistic = (Statistic) inputStatistics.get(i);
                BitSet bitIndex = statistic.index;

                // Statistics that were never given an index, such as NMISS and NUNIQUE, add no
                // bits and so do not change the lookup.
                if (bitIndex != null) {
                    index.or(bitIndex);
                }
            }
        }

        // Get the list of possible statistics for the specified index of statistics
        returnedStatistcs = (OLAPList) statisticIndexes.get(index);

        // If no possible statistics are found then an empty list of possible statistics is returned
        if (returnedStatistcs == null) {
            // The shared EMPTY_LIST is unmodifiable, so callers cannot change the result returned
            // to everyone else.
            returnedStatistcs = EMPTY_LIST;
        }

        return returnedStatistcs;
    }

    /**
     * <code>getPossibleDerivedStatistics</code> returns all the possible
     * derived statistics for the stored statistics that you supply.  The list
     * represented by <code>storedStatistics</code> must consist only of stored
     * statistics.  Use the class method <code>getStoredStatistics</code> to
     * obtain all the stored statistics.
     *
     * @param storedStatistics The list of stored statistics.
     * @return A list of all possible derived statistics for the list of stored
     *         statistics that have been passed to this method.
     * @see #getPossibleStatistics
     * @see #getStoredStatistics
     * @see #getRequiredStoredStatistics
     * @exception IllegalStateException If the list contains a derived statistic.
     */
    public static OLAPList getPossibleDerivedStatistics(OLAPList storedStatistics) {
        if (storedStatistics != null) {
            // Mixing stored and derived statistics would OR bits from both ranges into a key that
            // never matches, so the whole list is checked before the lookup.
            for (int i=storedStatistics.size()-1;i>=0;i--) {
                Statistic derivedStatistic = (Statistic) storedStatistics.get(i);
                if (derivedStatistic.isDerived()) {
                    throw new IllegalStateException("To get a list of possible derived " +
                        "statistics, the given statistic list must contain all stored statistics.");
                }
            }
        }

        return getPossibleStatistics(storedStatistics);
    }

    /**
     * Get the standard format.  For example, <code>getStandardFormat()</code>
     * for the USS statistic returns BEST..
     */
    public String getStandardFormat() {
        return standardFormat;
    }

    /**
     * <code>getStatistic</code> retrieves the Statistic object that represents
     * <code>statisticName</code>.  The name is converted to upper case before
     * the lookup, so the lookup is case insensitive.
     *
     * @param statisticName The name of the Statistic that is desired.
     * @return A Statistic whose name matches the given Statistic name or null.
     */
    public static Statistic getStatistic(String statisticName) {
        // This throws a NullPointerException on a null name. Keys are the upper-case name
        // constants, so "sum" finds SUM.
        return (Statistic) statisticsMap.get(statisticName.toUpperCase());
    }

    /**
     * <code>getStatistics</code> retrieves the list of all statistics
     * except NUNIQUE.
     *
     * @return All possible statistics except NUNIQUE
     */
    public static OLAPList getStatistics() {
        // The returned list is shared and unmodifiable; callers must copy it before changing it.
        return statistics;
    }

    /**
     * <code>getStoredStatistics</code> retrieves the list of stored statistics.
     *
     * @return All possible stored statistics
     */
    public static OLAPList getStoredStatistics() {
        return possibleStoredStatistics;
    }

    /**
     * <code>getRequiredStoredStatistics</code> returns the stored statistics
     * for the derived statistics that you supply.  The list represented by
     * <code>derivedStatistics</code> must consist only of derived statistics.
     * For stored statistics, <code>getPossibleDerivedStatistics</code>
     * must be called instead.
     *
     * @param derivedStatistics The list of derived statistics.
     * @return A list of all stored statistics for the list of derived
     *         statistics that have been passed to this method.
     * @see #getPossibleStatistics
     * @see #getPossibleDerivedStatistics
     * @exception IllegalStateException If the list contains a stored statistic.
     */
    public static OLAPList getRequiredStoredStatistics(OLAPList derivedStatistics) {
        if (derivedStatistics != null) {
            // This is the same single-type check as in getPossibleDerivedStatistics, applied the
            // other way round, so derived-only bits select the stored lists.
            for (int i=derivedStatistics.size()-1;i>=0;i--) {
                Statistic derivedStatistic = (Statistic) derivedStatistics.get(i);
                if (!derivedStatistic.isDerived()) {
                    throw new IllegalStateException("To get a list of required stored statistics, " +
                        "the given statistic list must contain all derived statistics.");
                }
            }
        }

        return getPossibleStatistics(derivedStatistics);
    }

    /**
     * This method creates a BitSet with one integer index set to true.
     *
     * @param bit0 The index value to be set to true.
     */
    private static BitSet initializeBitSet(int bit0) {
        BitSet bitSet = new BitSet();
        bitSet.set(bit0);

        return bitSet;
    }

    /**
     * This method creates a BitSet with two integer indexes set to true.
     *
     * @param bit0 One of the index values to be set to true.
     * @param bit1 One of the index values to be set to true.
     */
    private static BitSet initializeBitSet(int bit0, int bit1) {
        BitSet bitSet = initializeBitSet(bit0);
        bitSet.set(bit1);

        return bitSet;
    }

    /**
     * This method creates a BitSet with three integer indexes set to true.
     *
     * @param bit0 One of the index values to be set to true.
     * @param bit1 One of the index values to be set to true.
     * @param bit2 One of the index values to be set to true.
     */
    private static BitSet initializeBitSet(int bit0, int bit1, int bit2) {
        BitSet bitSet = initializeBitSet(bit0, bit1);
        bitSet.set(bit2);

        return bitSet;
    }

    /**
     * This method creates a BitSet with four integer indexes set to true.
     *
     * @param bit0 One of the index values to be set to true.
     * @param bit1 One of the index values to be set to true.
     * @param bit2 One of the index values to be set to true.
     * @param bit3 One of the index values to be set to true.
     */
    private static BitSet initializeBitSet(int bit0, int bit1, int bit2, int bit3) {
        BitSet bitSet = initializeBitSet(bit0, bit1, bit2);
        bitSet.set(bit3);

        return bitSet;
    }

    /**
     * This method creates a BitSet with five integer indexes set to true.
     *
     * @param bit0 One of the index values to be set to true.
     * @param bit1 One of the index values to be set to true.
     * @param bit2 One of the index values to be set to true.
     * @param bit3 One of the index values to be set to true.
     * @param bit4 One of the index values to be set to true.
     */
    private static BitSet initializeBitSet(int bit0, int bit1, int bit2, int bit3, int bit4) {
        BitSet bitSet = initializeBitSet(bit0, bit1, bit2, bit3);
        bitSet.set(bit4);

        return bitSet;
    }

    /**
     * Initializes the map that maps statistic indexes to possible statistics.
     */
    private static void initializeDerivedStatisticIndexes() {
        // The following derived statistics are always stored as the same index
        initializeStatisticIndexes(RANGE_NAME, RANGE_INDEX);
        // AVG and RANGE each get their own bit because each needs its own set of stored
        // statistics.
        initializeStatisticIndexes(AVG_NAME, AVG_INDEX);
        // CSS through UCLM all need N, SUM and USS, so they share bit 7 and are indistinguishable
        // in a lookup.
        initializeStatisticIndexes(CSS_NAME, CSS_UCLM_INDEX);
        initializeStatisticIndexes(VAR_NAME, CSS_UCLM_INDEX);
        initializeStatisticIndexes(STD_NAME, CSS_UCLM_INDEX);
        initializeStatisticIndexes(STDERR_NAME, CSS_UCLM_INDEX);
        initializeStatisticIndexes(CV_NAME, CSS_UCLM_INDEX);
        initializeStatisticIndexes(T_NAME, CSS_UCLM_INDEX);
        initializeStatisticIndexes(PRT_NAME, CSS_UCLM_INDEX);
        initializeStatisticIndexes(LCLM_NAME, CSS_UCLM_INDEX);
        initializeStatisticIndexes(UCLM_NAME, CSS_UCLM_INDEX);

        // Lists of stored statistics that are required by the above derived statistics.
        // Most of the derived statistics share their stored statistics.
        OLAPList range = initializeDerivedStatisticList(new String[] {MIN_NAME, MAX_NAME});
        OLAPList avg = initializeDerivedStatisticList(new String[] {N_NAME, SUM_NAME});
        OLAPList rangeAvg = initializeDerivedStatisticList(new String[] {MIN_NAME, MAX_NAME,
                N_NAME, SUM_NAME});
        OLAPList avgCssUclm = initializeDerivedStatisticList(new String[] {N_NAME, SUM_NAME,
                USS_NAME});
        OLAPList avgRangeCssUclm = initializeDerivedStatisticList(new String[] {MIN_NAME,
                 MAX_NAME, N_NAME, SUM_NAME, USS_NAME});

        // Lists of derived statistics that are possible for combinations of stored statistics
        OLAPList nSum = initializeDerivedStatisticList(new String[] {AVG_NAME});
        OLAPList minMax = initializeDerivedStatisticList(new String[] {RANGE_NAME});
        OLAPList nSumMinMax = initializeDerivedStatisticList(new String[] {AVG_NAME, RANGE_NAME});
        OLAPList nSumUss = initializeDerivedStatisticList(new String[] {AVG_NAME, CSS_NAME, VAR_NAME,
            STD_NAME, STDERR_NAME, CV_NAME, T_NAME, PRT_NAME, LCLM_NAME, UCLM_NAME});
        OLAPList nSumMinMaxUss = initializeDerivedStatisticList(new String[] {AVG_NAME, RANGE_NAME,
            CSS_NAME, VAR_NAME,
            STD_NAME, STDERR_NAME, CV_NAME, T_NAME, PRT_NAME, LCLM_NAME, UCLM_NAME});

        // The following defines the various statistics that can be stored which will create the
        // ability to calculate the specific derived statistic.

        // RANGE
        initializeDerivedStatisticIndexes(initializeBitSet(MIN_INDEX, MAX_INDEX), minMax);
        initializeDerivedStatisticIndexes(initializeBitSet(N_INDEX, MIN_INDEX, MAX_INDEX), minMax);
        initializeDerivedStatisticIndexes(initializeBitSet(SUM_INDEX, MIN_INDEX, MAX_INDEX), minMax);

        // AVG
        initializeDerivedStatisticIndexes(initializeBitSet(N_INDEX, SUM_INDEX), nSum);
        initializeDerivedStatisticIndexes(initializeBitSet(N_INDEX, SUM_INDEX, MAX_INDEX), nSum);
        initializeDerivedStatisticIndexes(initializeBitSet(N_INDEX, SUM_INDEX, MIN_INDEX), nSum);
        initializeDerivedStatisticIndexes(initializeBitSet(N_INDEX, SUM_INDEX, MIN_INDEX,
                MAX_INDEX), nSumMinMax);

        // CSS
        initializeDerivedStatisticIndexes(initializeBitSet(USS_INDEX, MIN_INDEX, MAX_INDEX), minMax);
        initializeDerivedStatisticIndexes(initializeBitSet(USS_INDEX, N_INDEX, MIN_INDEX,
                MAX_INDEX), minMax);
        initializeDerivedStatisticIndexes(initializeBitSet(USS_INDEX, SUM_INDEX, MIN_INDEX,
                MAX_INDEX), minMax);
        // USS together with N and SUM enables AVG and the whole CSS to UCLM group.
        initializeDerivedStatisticIndexes(initializeBitSet(USS_INDEX, SUM_INDEX, N_INDEX), nSumUss);
        initializeDerivedStatisticIndexes(initializeBitSet(USS_INDEX, SUM_INDEX, N_INDEX, MAX_INDEX), nSumUss);
        initializeDerivedStatisticIndexes(initializeBitSet(USS_INDEX, SUM_INDEX, N_INDEX, MIN_INDEX), nSumUss);
        initializeDerivedStatisticIndexes(initializeBitSet(USS_INDEX, SUM_INDEX, N_INDEX, MIN_INDEX, MAX_INDEX),
                nSumMinMaxUss);

        // Derived statistic combinations and their required stored statistics
        initializeDerivedStatisticIndexes(initializeBitSet(RANGE_INDEX), range);
        initializeDerivedStatisticIndexes(initializeBitSet(AVG_INDEX), avg);
        initializeDerivedStatisticIndexes(initializeBitSet(RANGE_INDEX, AVG_INDEX), rangeAvg);
        // CSS_UCLM alone maps to N, SUM and USS. Adding AVG needs no extra stored statistic, so
        // the key with AVG maps to the same list.
        initializeDerivedStatisticIndexes(initializeBitSet(CSS_UCLM_INDEX), avgCssUclm);
        initializeDerivedStatisticIndexes(initializeBitSet(CSS_UCLM_INDEX, RANGE_INDEX), avgRangeCssUclm);
        initializeDerivedStatisticIndexes(initializeBitSet(CSS_UCLM_INDEX, AVG_INDEX), avgCssUclm);
        initializeDerivedStatisticIndexes(initializeBitSet(CSS_UCLM_INDEX, RANGE_INDEX, AVG_INDEX), avgRangeCssUclm);
    }

    /**
     * Adds an entry to the map of statistic indexes to possible statistics.
     *
     * @param indexSet The BitSet index.
     * @param inputStatistics The StatisticList of all possible statistics for the index.
     */
    private static void initializeDerivedStatisticIndexes(BitSet indexSet, OLAPList inputStatistics) {
        statisticIndexes.put(indexSet, inputStatistics);
    }

    /**
     * Initializes a sorted, unmodifiable list of statistics.
     *
     * @param statisticNames The array of statistic names to be included in the list.
     * @return The StatisticList of the named statistics.
     */
    private static OLAPList initializeDerivedStatisticList(String [] statisticNames) {
        OLAPList derivedStatistics = new OLAPList(Statistic.class);

        // The iteration order does not matter because the list is sorted afterwards. Lists are
        // frozen so that the shared map values cannot be changed.
        for (int i=statisticNames.length-1;i>=0;i--) {
            derivedStatistics.add(getStatistic(statisticNames[i]));
        }

        derivedStatistics.sort();
        derivedStatistics.setModifiable(false);

        return derivedStatistics;
    }

    /**
     * Performs initialization for the statistic objects.
     */
    private static void initializeStatistics() {
        new Statistic(SUM_NAME, "", false);
        new Statistic(N_NAME, N_STANDARD_FORMAT, false);
        new Statistic(AVG_NAME, "", true);
        new Statistic(MAX_NAME, "", false);
        new Statistic(MIN_NAME, "", false);
        new Statistic(RANGE_NAME, "", true);
        new Statistic(USS_NAME, USS_STANDARD_FORMAT, false);
        new Statistic(CSS_NAME, CSS_STANDARD_FORMAT, true);
        new Statistic(VAR_NAME, VAR_STANDARD_FORMAT, true);
        new Statistic(STD_NAME, "", true);
        new Statistic(STDERR_NAME, "", true);
        new Statistic(CV_NAME, CV_STANDARD_FORMAT, true);
        new Statistic(T_NAME, T_STANDARD_FORMAT, true);
        new Statistic(PRT_NAME, PRT_STANDARD_FORMAT, true);
        new Statistic(LCLM_NAME, "", true);
        new Statistic(UCLM_NAME, "", true);
        new Statistic(NMISS_NAME, NMISS_STANDARD_FORMAT, false);
        // NUNIQUE is marked derived but is not in statistics, possibleStoredStatistics or any
        // index list.
        new Statistic(NUNIQUE_NAME, NUNIQUE_STANDARD_FORMAT, true);

        // Prevent changes to the StatisticList
        statistics.setModifiable(false);

        // Sort the possible stored statistics and prevent changes to the StatisticList
        possibleStoredStatistics.sort();
        possibleStoredStatistics.setModifiable(false);
    }

    /**
     * This method initializes the stored statistic indexes.
     */
    private static void initializeStoredStatisticIndexes() {
        initializeStatisticIndexes(MAX_NAME, MAX_INDEX);
        initializeStatisticIndexes(MIN_NAME, MIN_INDEX);
        initializeStatisticIndexes(N_NAME, N_INDEX);
        initializeStatisticIndexes(SUM_NAME, SUM_INDEX);
        initializeStatisticIndexes(USS_NAME, USS_INDEX);
    }

    /**
     * Initializes an individual statistic index.
     *
     * @param statisticName The name of the statistic.
     * @param index         The index of the statistic.
     */
    private static void initializeStatisticIndexes(String statisticName, int index) {
        // This assumes the name was registered in initializeStatistics; otherwise statistic is
        // null and the static initializer fails.
        Statistic statistic = getStatistic(statisticName);
        BitSet storedStatistics = new BitSet();
        storedStatistics.set(index);

        // Each call assigns a fresh single-bit set, so a name mapped twice keeps only its last
        // index.
        statistic.index = storedStatistics;
    }

    /**
     * To determine if the statistic is a stored or derived statistic, call the
     * <code>isDerived()</code> method.  It will return <code>true</code> if
     * the statistic is a derived statistic, or <code>false</code> if the
     * statistic is a stored statistic.
     * @return <code>true</code> for a derived statistic; <code>false</code> for
     * a stored statistic
     */
    public boolean isDerived() {
        return derived;
    }

    /**
     * To get the statistic label, call the <code>toString()</code> method.  If
     * the label is blank, the name of the statistic is returned
     * instead.
     * @return The statistic label
     */
    @Override
    public String toString() {
        String returnLabel = label;
        // Falls back to the name when the bundle gives a blank label.
        if (ModelUtilities.isBlank(label)) {
            returnLabel = name;
        }
        return returnLabel;
    }
}
