/*
 * Builds a grid form of performance options for either an OLAP cube or a single aggregation, fills
 * it from the model, and hands the entered values back as strings. The constructor stores the
 * caller's path histories, original values and mode flags, then calls layoutWidgets. That method
 * lays out rows 0 to 9, fills the compress and index combo boxes, and delegates to one of the two
 * setValues overloads. Both overloads push the model's data path and index path into the shared
 * path vectors through updatePathVector before reloading the path combos. validateData checks
 * tuning-mode blanks against values cached by setValues, and refreshDropDownLists relabels the
 * first combo entry with the cube-wide setting.
 */
package com.ralnoro.olapadmin.utilities.studio;

import com.ralnoro.olapadmin.designer.model.AbstractOLAPModel;
import com.ralnoro.olapadmin.designer.model.OLAPAggregation;
import com.ralnoro.olapadmin.designer.model.OLAPCube;
import com.ralnoro.olapadmin.designer.model.OLAPException;
import com.ralnoro.olapadmin.designer.visuals.VisualUtilities;
import com.ralnoro.olapadmin.utilities.ExceptionHandler;
import com.ralnoro.olapadmin.utilities.Utilities;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAComboBox;
import com.ralnoro.workspace.WAIntTextField;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAdminResource;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;

public class PerformanceOptionsPanel extends WAPanel {

    private static final long serialVersionUID = 1L;

    /**
     * Resource bundle keyed by this class; every label, the ON and OFF texts, the error message
     * and the global-value format are read from it.
     */
    private static WAdminResource bundle = new WAdminResource(
            PerformanceOptionsPanel.class);

    /**
     * Localized display text for a true option; setValues selects it in the compress and index
     * combos, and getCompress and getIndex return it verbatim, so callers compare their result
     * against these constants rather than against a boolean.
     */
    public static final String ON = bundle
            .getString("PerformanceOptions.on_value.txt");

    /**
     * Localized text for a false option, used the same way as ON; it is also the compress choice
     * shown for a cube whose setting is null.
     */
    public static final String OFF = bundle
            .getString("PerformanceOptions.off_value.txt");

    /**
     * Recent data paths, most recent first. The reference given to the constructor is kept, so
     * insertions and removals made by updatePathVector change the caller's Vector too. When null,
     * the combo starts empty and no history is kept.
     */
    private Vector dataPaths = null;

    /**
     * Recent index paths, held and updated exactly like dataPaths.
     */
    private Vector indexPaths = null;

    private WAIntTextField partsizeText = null;

    private WAIntTextField segsizeText = null;

    private WAComboBox datapathText = null;

    private WAComboBox indexpathText = null;

    /**
     * This field and the next two are created only when layoutWidgets receives an OLAPCube; for an
     * aggregation they remain null, as does asyncindexSpin.
     */
    private WAIntTextField indexsortsizeText = null;

    private WAIntTextField maxthreadsText = null;

    private WAIntTextField concurrentText = null;

    private WAComboBox compressSelection = null;

    private WAComboBox indexSelection = null;

    /**
     * Values the caller passes in; validateData treats a non-null original as the rule that the
     * matching field may not be left blank while tuning.
     */
    private Integer originalIndexSortSize = null;

    private Integer originalConcurrent = null;

    private Integer originalMaxThreads = null;

    /**
     * When true, every field except index sort size, max threads and concurrent is disabled, and
     * validateData enforces the no-blank rule.
     */
    private boolean tuning = false;

    /**
     * Cube values read by setValues(OLAPCube); validateData writes these back into a field the
     * user blanked, so setValues must have run before validation.
     */
    private Integer currentIndexSortSize = null;

    private Integer currentConcurrent = null;

    private Integer currentMaxThreads = null;

    /**
     * Flat list of name/value pairs: refreshDropDownLists reads the value at the index right after
     * a key such as "COMPRESS" or "INDEX". When null or empty, the cube's own settings are used
     * instead.
     */
    private List sharedOptions = null;

    /**
     * When true for an OLAPCube, the three cube-only sizing rows are disabled if the cube's
     * aggregation set adds no aggregations.
     */
    private boolean isAggregationTuning = false;

    /**
     * Spinner for the async index limit; created only in cube layout.
     */
    private JSpinner asyncindexSpin;

    public PerformanceOptionsPanel(AbstractOLAPModel olapObject, Vector inputDataPaths,
            Vector inputIndexPaths,
            boolean istuning, Integer oindexSortSize, Integer oconcurrent,
            Integer omaxThreads,
            List optionList, boolean isAggrTuning) {
        super();
        dataPaths = inputDataPaths;
        indexPaths = inputIndexPaths;
        originalIndexSortSize = oindexSortSize;
        originalConcurrent = oconcurrent;
        originalMaxThreads = omaxThreads;
        tuning = istuning;
        sharedOptions = optionList;
        isAggregationTuning = isAggrTuning;

        // Every field is assigned before this call, because layout reads tuning,
        // isAggregationTuning and both path vectors, and the setValues call inside it fills the
        // current values that validateData later depends on.
        layoutWidgets(olapObject);
    }

    /**
     * Outside tuning this returns true without checking anything. While tuning, each of the three
     * cube sizing fields that is blank although its original value was non-null is refilled with
     * the cube's current value, and false is returned. Example: original concurrent 4, cube
     * concurrent 4, user clears the field: the text becomes 4 again and the result is false.
     */
    @Override
    public boolean validateData() {
        boolean dataOK = true;

        // When tuning, index sort size, concurrent and max threads cannot be
        // blanked out if they originally had a value
        if (tuning) {
            String value = getIndexSortSize();
            if (Utilities.isBlank(value) && originalIndexSortSize != null) {
                dataOK = false;
                // currentIndexSortSize comes from the cube via setValues, so the cube's value is
                // restored rather than the caller's original.
                indexsortsizeText.setText(currentIndexSortSize.toString());
            }
            value = getConcurrent();
            if (Utilities.isBlank(value) && originalConcurrent != null) {
                dataOK = false;
                concurrentText.setText(currentConcurrent.toString());
            }
            value = getMaxThreads();
            if (Utilities.isBlank(value) && originalMaxThreads != null) {
                dataOK = false;
                maxthreadsText.setText(currentMaxThreads.toString());
            }
            // The message is shown once, after all three fields are checked, so several restored
            // fields produce a single dialog.
            if (!dataOK)
                MessageUtil
                        .displayMessage(
                                bundle
                                        .getString("PerformanceOptions.CannotSetDefault.txt"),
                                JOptionPane.ERROR_MESSAGE);
        }

        return dataOK;

    }

    /**
     * Rows 0 to 2 hold the cube-only sizing fields, rows 3 to 8 the fields shared by cubes and
     * aggregations, and row 9 the cube-only async spinner. Column 0 holds labels and column 1
     * holds inputs. Population from the model happens last, once every widget it writes to exists.
     */
    protected void layoutWidgets(AbstractOLAPModel olapObject) {
        setLayout(new GridBagLayout());
        JLabel indexsortsizeLabel = null;
        JLabel maxthreadsLabel = null;
        JLabel concurrentLabel = null;

        // Stays 0 unless an OLAPCube is edited with aggregation tuning on; a 0 then disables the
        // three sizing rows.
        int numberOfTuningAggregationsToAdd = 0;

        if (olapObject instanceof OLAPCube) {
            if (isAggregationTuning) {
                OLAPCube oCube = (OLAPCube)olapObject;
                // Counts the aggregations the cube's aggregation set reports as added; none added
                // means these sizing values would apply to nothing in this save.
                numberOfTuningAggregationsToAdd = oCube.getAggregationSet().getAddedAggregations().size();
            }
            // Create indexsortsize fields
            indexsortsizeLabel = new JLabel();
            String label = bundle
                    .getString("PerformanceOptions.IndexSortSize.txt");

            VisualUtilities.setLabelTextAndMnemonic(indexsortsizeLabel, label);
            indexsortsizeText = new WAIntTextField();
            indexsortsizeText.setHorizontalAlignment(JTextField.LEFT);
            indexsortsizeText.setColumns(10);
            // Ten visible columns and a ten-character limit, the same for every integer field in
            // the form.
            indexsortsizeText.setMaxCharacters(10);
            // setLabelFor ties the label's mnemonic to the field, so the shortcut moves focus to
            // it.
            indexsortsizeLabel.setLabelFor(indexsortsizeText);
            indexsortsizeText.setName("PerformanceOptionsIndexSortSizeField");

            add(indexsortsizeLabel, new GridBagConstraints(0, 0, 1, 1, // gridx, gridy,
            // gridwidth,
            // gridheight
                    0.0, 0.0, // weightx, weighty
                    GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, // anchor,
                                                                        // fill
                    new Insets(0, 0, 10, 0), // insets: t, l, b, r
                    0, 0)); // ipadx, ipady
            // The input in column 1 has weightx 1.0 and HORIZONTAL fill, so it absorbs any extra
            // width; the 10-pixel left inset separates it from its label.
            add(indexsortsizeText, new GridBagConstraints(1, 0, 1, 1, 1.0,
                    0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                    new Insets(0, 10, 10, 0), 0, 0));
            // Disable this field if there are no tuning aggregations that will be created
            // as a result of this save
            if (isAggregationTuning && numberOfTuningAggregationsToAdd == 0) {
            	// Disabling both label and field greys the whole row; setValues can still write
            	// the cube's value into the disabled field.
            	indexsortsizeLabel.setEnabled(false);
            	indexsortsizeText.setEnabled(false);
            }

            // Create maxthreads fields
            maxthreadsLabel = new JLabel();
            label = bundle.getString("PerformanceOptions.MaxThreads.txt");
            VisualUtilities.setLabelTextAndMnemonic(maxthreadsLabel, label);
            maxthreadsText = new WAIntTextField();
            maxthreadsText.setHorizontalAlignment(JTextField.LEFT);
            maxthreadsText.setColumns(10);
            maxthreadsText.setMaxCharacters(10);
            maxthreadsLabel.setLabelFor(maxthreadsText);
            maxthreadsText.setName("PerformanceOptionsMaxThreadsField");
            add(maxthreadsLabel, new GridBagConstraints(0, // x
													1, // y
													1, // gridwidth
													1, // gridheight
													0.0, 0.0, // weights
			                                        GridBagConstraints.NORTHWEST, // anchor,
											 // fill
			                                        GridBagConstraints.NONE,

											// insets:
											// t, l, b, r
													new Insets(0, 0, 10, 0),

													// ipadx, ipady
													0, 0));
            add(maxthreadsText, new GridBagConstraints(1, 1, 1, 1, 1.0,
                    0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                    new Insets(0, 10, 10, 0), 0, 0));
            if (isAggregationTuning && numberOfTuningAggregationsToAdd == 0) {
            	maxthreadsLabel.setEnabled(false);
            	maxthreadsText.setEnabled(false);
            }

            // Create concurrent fields
            concurrentLabel = new JLabel();
            label = bundle.getString("PerformanceOptions.Concurrent.txt");
            VisualUtilities.setLabelTextAndMnemonic(concurrentLabel, label);
            concurrentText = new WAIntTextField();
            concurrentText.setHorizontalAlignment(JTextField.LEFT);
            concurrentText.setColumns(10);
            concurrentText.setMaxCharacters(10);
            concurrentLabel.setLabelFor(concurrentText);
            concurrentText.setName("PerformanceOptionsConcurrentField");
            add(concurrentLabel, new GridBagConstraints(0, // x
													2, // y
													1, // gridwidth
													1, // gridheight
													0.0, 0.0, // weights
			                                        GridBagConstraints.NORTHWEST, // anchor,
											 // fill
			                                        GridBagConstraints.NONE,

											// insets:
											// t, l, b, r
													new Insets(0, 0, 10, 0),

													// ipadx, ipady
													0, 0));
            add(concurrentText, new GridBagConstraints(1, 2, 1, 1, 1.0,
                    0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                    new Insets(0, 10, 10, 0), 0, 0));
            if (isAggregationTuning && numberOfTuningAggregationsToAdd == 0) {
            	concurrentLabel.setEnabled(false);
            	concurrentText.setEnabled(false);
            }
        }

        // Create datapath fields
        JLabel datapathLabel = new JLabel();
        String label = bundle.getString("PerformanceOptions.DataPath.txt");

        VisualUtilities.setLabelTextAndMnemonic(datapathLabel, label);
        add(datapathLabel, new GridBagConstraints(0, // x
                                                    3, // y
                                                    1, // gridwidth
                                                    1, // gridheight
                    0.0,
                    0.0, // weights
                                                    GridBagConstraints.NORTHWEST, // anchor,
                // fill
                                                    GridBagConstraints.NONE,

                // insets: t, l, b, r
                                                    new Insets(0, 0, 10, 0),

                // ipadx, ipady
                                                    0, 0));

        datapathText = new WAComboBox();

        // A null history leaves the combo empty; the user can still type a path because the combo
        // is editable.
        if (dataPaths != null)
            datapathText.addItems(dataPaths.toArray());
        datapathText.getTextComponent().setHorizontalAlignment(JTextField.LEFT);
        // Editable so a path not yet in the history can be typed directly.
        datapathText.setEditable(true);
        datapathLabel.setLabelFor(datapathText);
        datapathText.setName("PerformanceOptionsDataPathField");
        // If we're tuning, disable this field--
        // current value will be used for each aggregation
        // unless theuser overrides it
        datapathLabel.setEnabled(!tuning);
        // In tuning mode the path, size, compress, index and async rows are all disabled; only the
        // cube sizing rows stay editable, subject to isAggregationTuning.
        datapathText.setEnabled(!tuning);

        add(datapathText, new GridBagConstraints(1, 3, 1, 1, 1.0,
                0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                new Insets(0, 10, 10, 0), 0, 0));

        // Create partsize fields
        JLabel partsizeLabel = new JLabel();
        label = bundle.getString("PerformanceOptions.Partsize.txt");
        VisualUtilities.setLabelTextAndMnemonic(partsizeLabel, label);
        partsizeText = new WAIntTextField();
        partsizeText.setHorizontalAlignment(JTextField.LEFT);
        partsizeText.setColumns(10);
        partsizeText.setMaxCharacters(10);
        partsizeLabel.setLabelFor(partsizeText);
        partsizeText.setName("PerformanceOptionsPartSizeField");
        // If we're tuning, disable this field--
        // current value will be used for each aggregation
        // unless theuser overrides it
        partsizeLabel.setEnabled(!tuning);
        partsizeText.setEnabled(!tuning);

        add(partsizeLabel, new GridBagConstraints(0, // x
                                                    4, // y
                                                    1, // gridwidth
                                                    1, // gridheight
                    0.0,
                    0.0, // weights
                                                    GridBagConstraints.NORTHWEST, // anchor,
                // fill
                                                    GridBagConstraints.NONE,

                // insets: t, l, b, r
                                                    new Insets(0, 0, 10, 0),

                // ipadx, ipady
                                                    0, 0));
        add(partsizeText, new GridBagConstraints(1, 4, 1, 1, 1.0,
                0.0,
                                                    GridBagConstraints.NORTHWEST,
                // anchor,
                // fill
                                                    GridBagConstraints.HORIZONTAL,

                // insets: t, l, b, r
                                                    new Insets(0, 10, 10, 0),

                // ipadx, ipady
                                                    0, 0));

        // Create compress fields
        compressSelection = new WAComboBox();
        JLabel compressLabel = new JLabel();
        compressSelection.setName("compressCombo");
        label = bundle.getString("PerformanceOptions.Compress.txt");
        VisualUtilities.setLabelTextAndMnemonic(compressLabel, label);
        compressLabel.setLabelFor(compressSelection);
        // If we're tuning, disable this field--
        // current value will be used for each aggregation
        // unless theuser overrides it
        compressLabel.setEnabled(!tuning);
        compressSelection.setEnabled(!tuning);

        add(compressLabel, new GridBagConstraints(0, // x
                                                    5, // y
                                                    1, // gridwidth
                                                    1, // gridheight
                    0.0,
                    0.0, // weights
                                                    GridBagConstraints.NORTHWEST, // anchor,
                // fill
                                                    GridBagConstraints.NONE,

                // insets: t, l, b, r
                                                    new Insets(0, 0, 10, 0),

                // ipadx, ipady
                                                    0, 0));
        add(compressSelection, new GridBagConstraints(1, 5, 1, 1, 1.0,
                0.0,
                                                      GridBagConstraints.NORTHWEST,
                // anchor,
                // fill
                                                      GridBagConstraints.HORIZONTAL,

                // insets: t, l, b, r
                                                      new Insets(0, 10, 10, 0),

                // ipadx, ipady
                                                      0, 0));

        // Create index fields
        indexSelection = new WAComboBox();
        JLabel indexLabel = new JLabel();
        indexSelection.setName("indexCombo");
        label = bundle.getString("PerformanceOptions.Index.txt");
        VisualUtilities.setLabelTextAndMnemonic(indexLabel, label);
        indexLabel.setLabelFor(indexSelection);
        // If we're tuning, disable this field--
        // current value will be used for each aggregation
        // unless theuser overrides it
        indexLabel.setEnabled(!tuning);
        indexSelection.setEnabled(!tuning);

        add(indexLabel, new GridBagConstraints(0, // x
                                                6, // y
                                                1, // gridwidth
                                                1, // gridheight
                    0.0,
                    0.0, // weights
                                                GridBagConstraints.NORTHWEST, // anchor,
                // fill
                                                GridBagConstraints.NONE,

                // insets: t, l, b, r
                                                new Insets(0, 0, 10, 0),

                // ipadx, ipady
                                                0, 0));

        add(indexSelection, new GridBagConstraints(1, 6, 1, 1, 1.0,
                0.0,
                                                      GridBagConstraints.NORTHWEST,
                // anchor,
                // fill
                                                      GridBagConstraints.HORIZONTAL,

                // insets: t, l, b, r
                                                      new Insets(0, 10, 10, 0),

                // ipadx, ipady
                                                      0, 0));

        // Create indexpath fields
        JLabel indexpathLabel = new JLabel();
        label = bundle.getString("PerformanceOptions.IndexPath.txt");
        VisualUtilities.setLabelTextAndMnemonic(indexpathLabel, label);
        // If we're tuning, disable this field--
        // current value will be used for each aggregation
        // unless theuser overrides it
        indexpathLabel.setEnabled(!tuning);

        add(indexpathLabel, new GridBagConstraints(0, // x
                                                    7, // y
                                                    1, // gridwidth
                                                    1, // gridheight
                    0.0,
                    0.0, // weights
                                                    GridBagConstraints.NORTHWEST, // anchor,
                // fill
                                                    GridBagConstraints.NONE,

                // insets: t, l, b, r
                                                    new Insets(0, 0, 10, 0),

                // ipadx, ipady
                                                    0, 0));

        indexpathText = new WAComboBox();

        if (indexPaths != null)
            indexpathText.addItems(indexPaths.toArray());
        indexpathText.getTextComponent().setHorizontalAlignment(JTextField.LEFT);
        indexpathText.setEditable(true);
        indexpathLabel.setLabelFor(indexpathText);
        indexpathText.setName("PerformanceOptionsIndexPathField");
        // If we're tuning, disable this field--
        // current value will be used for each aggregation
        // unless theuser overrides it
        indexpathLabel.setEnabled(!tuning);
        indexpathText.setEnabled(!tuning);

        add(indexpathText, new GridBagConstraints(1, 7, 1, 1,
                1.0, 0.0,
                                                      GridBagConstraints.NORTHWEST,
                // anchor,
                // fill
                                                      GridBagConstraints.HORIZONTAL,

                // insets: t, l, b, r
                                                      new Insets(0, 10, 10, 0),

                // ipadx, ipady
                                                      0, 0));

        // Create segsize fields
        JLabel segsizeLabel = new JLabel();
        label = bundle.getString("PerformanceOptions.Segsize.txt");

        VisualUtilities.setLabelTextAndMnemonic(segsizeLabel, label);
        segsizeText = new WAIntTextField();
        segsizeText.setHorizontalAlignment(JTextField.LEFT);
        segsizeText.setColumns(10);
        segsizeText.setMaxCharacters(10);
        segsizeLabel.setLabelFor(segsizeText);

        segsizeText.setName("PerformanceOptionsSegSizeField");
        // If we're tuning, disable this field--
        // current value will be used for each aggregation
        // unless theuser overrides it
        segsizeLabel.setEnabled(!tuning);
        segsizeText.setEnabled(!tuning);

        // Row 8 carries weighty 1.0, so it takes any spare vertical space and the rows above stay
        // packed at the top; in cube layout row 9 shares that weight.
        add(segsizeLabel, new GridBagConstraints(0, // x
                                                    8, // y
                                                    1, // gridwidth
                                                    1, // gridheight
                    0.0,
                    1.0, // weights
                                                    GridBagConstraints.NORTHWEST, // anchor,
                // fill
                                                    GridBagConstraints.NONE,

                // insets: t, l, b, r
                                                    new Insets(0, 0, 10, 0),

                // ipadx, ipady
                                                    0, 0));
        add(segsizeText, new GridBagConstraints(1, 8, 1, 1, 1.0,
                1.0,
                                                      GridBagConstraints.NORTHWEST,
                // anchor,
                // fill
                                                      GridBagConstraints.HORIZONTAL,

                // insets: t, l, b, r
                                                      new Insets(0, 10, 10, 0),

                // ipadx, ipady
                                                      0, 0));

        // Create asyncindex option widget, only for OLAPCube
        if (olapObject instanceof OLAPCube) {
            JLabel asyncindexLabel = new JLabel();
            label = bundle.getString("PerformanceOptions.Asyncindex.txt");

            VisualUtilities.setLabelTextAndMnemonic(asyncindexLabel, label);
            // Integer model starting at 0 with minimum 0, no maximum and step 1, so the value
            // never goes negative; setValues(OLAPCube) replaces the 0 only when the cube has a
            // stored limit.
            SpinnerModel spinModel = new SpinnerNumberModel((Integer) 0,
                    (Integer) 0, null, (Integer) 1);
            asyncindexSpin = new JSpinner(spinModel);
            asyncindexLabel.setLabelFor(asyncindexSpin);
            asyncindexSpin.setName("PerformanceOptionsAsyncindexField");
            // If we're tuning, disable this field--
            // current value will be used for each aggregation
            // unless theuser overrides it
            asyncindexLabel.setEnabled(!tuning);
            asyncindexSpin.setEnabled(!tuning);

            add(asyncindexLabel, new GridBagConstraints(0, // x
                                                        9, // y
                                                        1, // gridwidth
                                                        1, // gridheight
                        0.0,
                        1.0, // weights
                                                        GridBagConstraints.NORTHWEST, // anchor,
                    // fill
                                                        GridBagConstraints.NONE,

                    // insets: t, l, b, r
                                                        new Insets(0, 0, 0, 0),

                    // ipadx, ipady
                                                        0, 0));
            asyncindexLabel.setLabelFor(asyncindexSpin);
            add(asyncindexSpin, new GridBagConstraints(1, 9, 1, 1,
                    1.0, 1.0,
                                                          GridBagConstraints.NORTHWEST,
                    // anchor,
                    // fill
                                                          GridBagConstraints.HORIZONTAL,

                    // insets: t, l, b, r
                                                          new Insets(0, 10, 0, 0),

                    // ipadx, ipady
                                                          0, 0));
        }
        // Populate the fields with the model's current values.
        // Remember to set current values for values modifiable during tuning
        try {
            // Cube combos hold only ON and OFF, at positions 0 and 1. Aggregation combos get a
            // blank first entry at position 0 so an unset option can be shown, with ON at 1 and
            // OFF at 2. refreshDropDownLists relies on these item counts.
            if (olapObject instanceof OLAPCube) {
                compressSelection.insertItemAt(ON, 0);
                compressSelection.insertItemAt(OFF, 1);
                indexSelection.insertItemAt(ON, 0);
                indexSelection.insertItemAt(OFF, 1);
                setValues((OLAPCube) olapObject);
            } else {
                compressSelection.insertItemAt(" ", 0);
                compressSelection.insertItemAt(ON, 1);
                compressSelection.insertItemAt(OFF, 2);
                indexSelection.insertItemAt(" ", 0);
                indexSelection.insertItemAt(ON, 1);
                indexSelection.insertItemAt(OFF, 2);
                // The aggregation overload is called without an override map, so every value comes
                // from the aggregation itself.
                setValues((OLAPAggregation) (Object) olapObject, null);
            }
        } catch (OLAPException e) {
            // A failed model read goes to the shared handler; fields filled before the failure
            // keep their values.
            ExceptionHandler.handleException(e);
        }

    }

    // Manages paths. If the Vector of paths exists and does not contain newpath,
    // add the new path at the beginning of the vector (since it is most recent).
    // If there are too many, drop the oldest.
    private void updatePathVector(Vector pathVector, String newpath) {
        // A null vector, a null path or a path already present leaves the vector untouched, so an
        // existing entry is not moved to the front. Example: [a, b] with newpath c becomes [c, a,
        // b]; with newpath a it stays [a, b]. Once the size exceeds MAX_PATHS, removing the entry
        // at index MAX_PATHS drops the last, oldest path and brings the size back to MAX_PATHS.
        if (pathVector != null && newpath != null && !pathVector.contains(newpath)) {
            pathVector.add(0, newpath);

            // Discard oldest path if there are too many
            if (pathVector.size() > VisualUtilities.MAX_PATHS)
                pathVector.remove(VisualUtilities.MAX_PATHS);
        }
    }

    /**
     * For each option, aggrValues is checked first. When the map has the key, its value is used
     * even if null, which leaves the field blank instead of falling back to the aggregation. The
     * keys are PARTSIZE, SEGSIZE, DATAPATH, INDEXPATH, COMPRESS and INDEX, cast to Integer, String
     * or Boolean. A null aggregation only clears the two size fields and leaves the path and combo
     * widgets as they were.
     */
    public void setValues(OLAPAggregation aggregation, HashMap aggrValues)
            throws OLAPException {
        // Values found in aggrValues take precedence over those
        // stored on the aggregation itself.

        // clear all entries within text boxes
        partsizeText.setText("");
        segsizeText.setText("");
        if (aggregation != null) {
            Integer partsize = null;
            if (aggrValues != null && aggrValues.containsKey("PARTSIZE")) {
                if (aggrValues.containsKey("PARTSIZE")) {
                    partsize = (Integer) aggrValues.get("PARTSIZE");
                }
            } else {
                // Reached only when the map is null or lacks the key.
                partsize = aggregation.getPerformanceOptionPartsize();
            }
            if (partsize != null)
                partsizeText.setText(partsize.toString());

            Integer segsize = null;
            if (aggrValues != null && aggrValues.containsKey("SEGSIZE")) {
                if (aggrValues.containsKey("SEGSIZE")) {
                    segsize = (Integer) aggrValues.get("SEGSIZE");
                }
            } else {
                segsize = aggregation.getPerformanceOptionSegsize();
            }
            if (segsize != null)
                segsizeText.setText(segsize.toString());

            String datapath = null;
            if (aggrValues != null && aggrValues.containsKey("DATAPATH")) {
                if (aggrValues.containsKey("DATAPATH")) {
                    datapath = (String) aggrValues.get("DATAPATH");
                }
            } else {
                datapath = aggregation.getPerformanceOptionDatapath();
            }
            // The combo is rebuilt from the history after updatePathVector, so the aggregation's
            // own path is in the list before it is selected.
            datapathText.removeAllItems();
            updatePathVector(dataPaths, datapath);
            if (dataPaths != null)
                datapathText.addItems(dataPaths.toArray());
            // setSelectedIndex(-1) clears the selection, so a missing path shows an empty editable
            // field.
            if (datapath != null)
                datapathText.setSelectedItem(datapath);
            else
                // Leave the text field blank
                datapathText.setSelectedIndex(-1);

            indexpathText.removeAllItems();
            String indexpath = null;

            if (aggrValues != null && aggrValues.containsKey("INDEXPATH")) {
                if (aggrValues.containsKey("INDEXPATH")) {
                    indexpath = (String) aggrValues.get("INDEXPATH");
                }
            } else {
                indexpath = aggregation.getPerformanceOptionIndexpath();
            }

            // Index paths follow the same order of steps as data paths: update the history, reload
            // the combo, then select or clear.
            updatePathVector(indexPaths, indexpath);
            if (indexPaths != null)
                indexpathText.addItems(indexPaths.toArray());
            if (indexpath != null)
                indexpathText.setSelectedItem(indexpath);
            else
                // Leave text field blank
                indexpathText.setSelectedIndex(-1);

            Boolean compress = null;
            if (aggrValues != null && aggrValues.containsKey("COMPRESS")) {
                if (aggrValues.containsKey("COMPRESS")) {
                    compress = (Boolean) aggrValues.get("COMPRESS");
                }
            } else {
                compress = aggregation.getPerformanceOptionCompress();
            }
            // In aggregation layout, index 0 is the blank entry, or the global-value entry once
            // refreshDropDownLists has replaced it, so an unset option shows no explicit ON or
            // OFF.
            if (compress != null) {
                if (compress.booleanValue())
                    compressSelection.setSelectedItem(ON);
                else
                    compressSelection.setSelectedItem(OFF);
            } else {
                // Leave combo box blank (set to first item in list)
                compressSelection.setSelectedIndex(0);
            }

            Boolean index = null;
            if (aggrValues != null && aggrValues.containsKey("INDEX")) {
                if (aggrValues.containsKey("INDEX")) {
                    index = (Boolean) aggrValues.get("INDEX");
                }
            } else {
                index = aggregation.getPerformanceOptionIndex();
            }

            // Same three-way choice as compress: ON for true, OFF for false, position 0 for unset.
            if (index != null) {
                if (index.booleanValue())
                    indexSelection.setSelectedItem(ON);
                else
                    indexSelection.setSelectedItem(OFF);
            } else {
                // Leave combo box blank (set to first item in list)
                indexSelection.setSelectedIndex(0);
            }
        }
    }

    /**
     * Unlike the aggregation overload, this one takes no override map and does not clear fields
     * first, so a null size leaves whatever text the field already had. The three current values
     * are cached here for validateData, and both path histories are updated with the cube's paths.
     */
    public void setValues(OLAPCube cube) throws OLAPException {
        currentIndexSortSize = cube.getPerformanceOptionIndexSortSize();
        if (currentIndexSortSize != null)
            indexsortsizeText.setText(currentIndexSortSize.toString());
        currentMaxThreads = cube.getPerformanceOptionMaxThreads();
        if (currentMaxThreads != null)
            maxthreadsText.setText(currentMaxThreads.toString());

        currentConcurrent = cube.getPerformanceOptionConcurrent();
        if (currentConcurrent != null)
            concurrentText.setText(currentConcurrent.toString());

        Integer partsize = cube.getPerformanceOptionPartsize();
        if (partsize != null)
            partsizeText.setText(partsize.toString());

        Integer segsize = cube.getPerformanceOptionSegsize();
        if (segsize != null)
            segsizeText.setText(segsize.toString());

        String datapath = cube.getPerformanceOptionDatapath();
        datapathText.removeAllItems();
        updatePathVector(dataPaths, datapath);
        if (dataPaths != null) {
            datapathText.addItems(dataPaths.toArray());
        }
        if (datapath != null) {
            datapathText.setSelectedItem(datapath);
        } else
            // Leave the field blank
            datapathText.setSelectedIndex(-1);

        String indexpath = cube.getPerformanceOptionIndexpath();
        indexpathText.removeAllItems();
        updatePathVector(indexPaths, indexpath);
        if (indexPaths != null)
            indexpathText.addItems(indexPaths.toArray());
        if (indexpath != null)
            indexpathText.setSelectedItem(indexpath);
        else
            // Leave combo box blank
            indexpathText.setSelectedIndex(-1);

        // A null compress setting shows OFF, matching refreshDropDownLists, which also reads a
        // null compress as off.
        Boolean compress = cube.getPerformanceOptionCompress();
        // Default option to set
        if (compress == null)
            compressSelection.setSelectedItem(OFF);
        else if (compress.booleanValue())
            compressSelection.setSelectedItem(ON);
        else
            compressSelection.setSelectedItem(OFF);

        // A null index setting shows ON, the same default refreshDropDownLists applies.
        Boolean index = cube.getPerformanceOptionIndex();
        // Default index option to set
        if (index == null)
            indexSelection.setSelectedItem(ON);
        else if (index.booleanValue())
            indexSelection.setSelectedItem(ON);
        else
            indexSelection.setSelectedItem(OFF);

        // Without a stored limit the spinner keeps its current value, which is 0 right after
        // layout.
        Integer asyncindexlimit = cube.getPerformanceOptionAsyncIndexLimit();
        if (asyncindexlimit != null) {
            asyncindexSpin.setValue(asyncindexlimit);
        }
    }

    /**
     * Each getter returns raw widget text as a String without parsing; an empty string means the
     * field was left unset.
     */
    public String getPartsize() {
        return partsizeText.getText();
    }

    public String getSegsize() {
        return segsizeText.getText();
    }

    public String getDatapath() {
        // Returns the combo's text, so a typed path that is not in the history is returned as
        // well.
        return datapathText.getText();
    }

    public String getIndexpath() {
        return indexpathText.getText();
    }

    /**
     * This getter and the next two read fields that exist only in cube layout.
     */
    public String getIndexSortSize() {
        return indexsortsizeText.getText();
    }

    public String getMaxThreads() {
        return maxthreadsText.getText();
    }

    public String getConcurrent() {
        return concurrentText.getText();
    }

    /**
     * Returns the selected display string: ON, OFF, the blank entry, or the formatted global entry
     * added by refreshDropDownLists.
     */
    public String getCompress() {
        return (String) compressSelection.getSelectedItem();
    }

    public String getIndex() {
        return (String) indexSelection.getSelectedItem();
    }

    /**
     * Renders the spinner's Integer as decimal text, for example "0" when untouched; the spinner
     * exists only in cube layout.
     */
    public String getAsyncIndexLimit() {
        return asyncindexSpin.getValue().toString();
    }

    /**
     * Replaces position 0 of each combo with a formatted entry describing the cube-wide value,
     * taken from sharedOptions when it has entries and otherwise from the cube. An item is removed
     * first only when the combo holds more than two, so the aggregation layout's blank entry is
     * replaced on the first call and the earlier global entry on later calls, leaving three items.
     * The selected position is saved before and reapplied after, so selection is restored by
     * index, not by item.
     */
    public void refreshDropDownLists(OLAPCube cube) {
        try {
            int currentIndex = compressSelection.getSelectedIndex();
            // Remove the previous first entry before inserting the global one.
            if (compressSelection.getItemCount() > 2) {
                compressSelection.removeItemAt(0);
            }
            Boolean cubeCompress = null;
            if (sharedOptions != null && sharedOptions.size() > 0) {
                // sharedOptions is read as alternating names and values: the Boolean right after
                // "COMPRESS" is the cube-wide setting. Example: ["COMPRESS", true, "INDEX", false]
                // yields true here.
                int index = sharedOptions.indexOf("COMPRESS");
                cubeCompress = (Boolean) sharedOptions.get(index + 1);
            } else {
                cubeCompress = cube.getPerformanceOptionCompress();
            }

            String value = null;
            // Null and false both produce the off text, so an unset compress is described as off;
            // the keys are the same ones behind ON and OFF.
            if (cubeCompress != null && cubeCompress) {
                value = bundle.getString("PerformanceOptions.on_value.txt");
            } else {
                value = bundle.getString("PerformanceOptions.off_value.txt");
            }
            // The chosen on or off text is placed into the bundle's global-value format to build
            // the label of the new first entry.
            String global = bundle
                    .formatString(
                            "PerformanceOptions.global_value.fmt.txt",
                            value);
            compressSelection.insertItemAt(global, 0);
            compressSelection.setSelectedIndex(currentIndex);

            currentIndex = indexSelection.getSelectedIndex();
            // Remove the previous first entry before inserting the global one.
            if (indexSelection.getItemCount() > 2) {
                indexSelection.removeItemAt(0);
            }
            Boolean cubeIndex = null;
            if (sharedOptions != null && sharedOptions.size() > 0) {
                // Same pair lookup as compress; with ["COMPRESS", true, "INDEX", false], "INDEX"
                // sits at position 2 and the value read is false.
                int index = sharedOptions.indexOf("INDEX");
                cubeIndex = (Boolean) sharedOptions.get(index + 1);
            } else {
                cubeIndex = cube.getPerformanceOptionIndex();
            }

            // For index the default is reversed: null counts as on, matching setValues(OLAPCube).
            if (cubeIndex == null || cubeIndex.booleanValue() == true) {
                value = bundle
                        .getString("PerformanceOptions.on_value.txt");
            } else {
                value = bundle
                        .getString("PerformanceOptions.off_value.txt");
            }
            global = bundle
                    .formatString(
                            "PerformanceOptions.global_value.fmt.txt",
                            value);
            indexSelection.insertItemAt(global, 0);
            indexSelection.setSelectedIndex(currentIndex);
        } catch (OLAPException e) {
            // A failed cube read goes to the shared handler; if it happens during the index step,
            // the compress combo has already been relabelled.
            ExceptionHandler.handleException(e);
        }
    }
}
