package com.ralnoro.olapadmin.calcmembers.formulas;

import com.ralnoro.olapadmin.calcmembers.TimePeriodItem;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAComboBox;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.WAdminResource;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * Formula class to represent Period to Date formulas.
 * Can represent a simple sum or an average.
 * 
 */
public class PeriodToDate extends AbstractTimeFormula implements ActionListener 
{
    private static WAdminResource bundle = new WAdminResource(PeriodToDate.class);

    private List timePeriods;

    private SpinnerNumberModel spinnerModel;

    // Period selection combo object.
    private WAComboBox period;

    // Spinner for selection number of periods
    private JSpinner spinner;

    private JLabel spinnerLabel;

    private JFormattedTextField tf;

    /**
     * Class constructor. Sets fields and generates formula basetext, name,
     * label, etc...
     * 
     * @param inMeasures
     *            <code>List</code> of Measure objects to select from
     * @param time
     *            <code>List</code> of TimePeriodItem objects to select from
     * @param spinner
     *            the SpinnerNumberModel object necessary to instantiate the
     *            spinner for the dialog.
     * @param sum
     *            boolean representing whether to build a sum or avg formula
     * 
     */
    public PeriodToDate(List inMeasures, List time, SpinnerNumberModel spinner, boolean sum)
    {
        super(inMeasures);
        timePeriods = time;
        spinnerModel = spinner;
        if (sum)
        {
            baseFormula = "Sum(<period>,<member>)";
            defaultName = bundle.getString("Sum.DefaultName.txt");
            label = bundle.getString("Sum.Label.txt");
        }
        else
        {
            baseFormula = "Avg(<period>,<member>)";
            defaultName = bundle.getString("Avg.DefaultName.txt");
            label = bundle.getString("Avg.Label.txt");
        }
    }

    /**
     * Constructs formula building panel. Adds a combo box for selection of
     * the time period and a spinner for the number of periods to the
     * panel built by the superclass.
     * 
     * @return JPanel that contains fields used to construct formula.
     * 
     */
    public JPanel getFormulaPanel()
    {
        // The superclass creates the panel and fills rows 0 and 1, so the rows added here start at
        // row 2.
        super.getFormulaPanel();
        // Do additional UI work to gather the time period stuff
        JLabel periodLabel = new JLabel(bundle.getString("TimeFormula.PeriodLabel.txt"));
        panel.add(periodLabel, new GridBagConstraints(0,2,1,1,0.0,0.0,GridBagConstraints.NORTHWEST,
                GridBagConstraints.HORIZONTAL, new Insets(5,5,0,5),0,0));
        
        period = new WAComboBox();
        periodLabel.setLabelFor(period);
        int size = timePeriods.size();
        for (int i = 0; i < size; i++)
        {
            period.addItem(timePeriods.get(i));
        }
        // When the list of periods is empty, nothing is selected and the combo box is disabled,
        // and validateFormula then reports a missing selection.
        if (period.getItemCount() > 0)
            period.setSelectedIndex(0);
        // The listener is added after the initial selection so that setting index 0 does not call
        // actionPerformed before the panel has a wizard parent.
        period.setActionCommand("TIMEPERIOD");
        period.addActionListener(this);
        if (period.getItemCount() <= 0)
            period.setEnabled(false);
        panel.add(period,new GridBagConstraints(0,3,1,1,0.0,0.0,GridBagConstraints.NORTHWEST,
                GridBagConstraints.HORIZONTAL,new Insets(0,5,5,5),0,0));

        spinnerLabel = new JLabel(bundle.getString("TimeFormula.NumberOfPeriodsLabel.txt"));
        panel.add(spinnerLabel, new GridBagConstraints(0,4,1,1,0.0,0.0,GridBagConstraints.NORTHWEST,
                GridBagConstraints.HORIZONTAL, new Insets(5,5,0,5),0,0));
        spinner = new JSpinner(spinnerModel);
        spinnerLabel.setLabelFor(spinner);
        JComponent editor = spinner.getEditor();
        // The cast assumes the spinner model is numeric, so that JSpinner creates a NumberEditor.
        tf = ((JSpinner.NumberEditor)editor).getTextField();
        tf.setColumns(4);
        // Here the spinner is shown only when there is exactly one period, while actionPerformed
        // shows it when the last item is selected; the two rules agree only in the one-item case.
        if (period.getItemCount() == 1)
        {
            spinner.setVisible(true);
            spinnerLabel.setVisible(true);
        }
        else
        {
            spinner.setVisible(false);
            spinnerLabel.setVisible(false);
        }
        panel.add(spinner,new GridBagConstraints(0,5,1,1,0.0,0.0,GridBagConstraints.NORTHWEST,
                GridBagConstraints.NONE,new Insets(0,5,10,5),0,0));
        addLastField(panel);
        return panel;
    }

    /**
     * Builds the formula text to be displayed.
     * 
     * @return String containing formula text.
     * 
     */
    public String getFormulaText()
    {
        StringBuffer formulaText = new StringBuffer(super.getFormulaText());

        // part to be inserted into <period> place.
        String timePeriod = "";
        // This throws if no period is selected, so validateFormula has to pass before this method
        // is called.
        TimePeriodItem item = (TimePeriodItem)period.getSelectedItem();
        String function = item.getFunction();
        // Only the LastPeriods function takes the spinner count, as in LastPeriods(3); every other
        // function is written with empty parentheses, as in Name().
        if (function.equalsIgnoreCase("LastPeriods"))
            timePeriod = function + "(" + spinner.getValue().toString() + ")";
        else
            timePeriod = function + "()";

        int start = formulaText.indexOf("<period>");
        // Every "<period>" placeholder is replaced. The next search starts at the old end index,
        // and since the inserted text may be longer than 8 characters, this can rescan part of the
        // inserted text.
        while (start >= 0)
        {
            // 8 is the length of "<period>".
            int end = start + 8;
            formulaText.replace(start, end, timePeriod);
            start = formulaText.indexOf("<period>",end);
        }
        return formulaText.toString();
    }

    /**
     * Validate user selections out of the returned panel from
     * <code>getFormulaPanel</code>.
     * Check that everything is valid and return true or false.
     * 
     * @return true if input from user is OK.
     *         false if it is not OK.
     * 
     */
    public boolean validateFormula() 
    {
        boolean dataOK = super.validateFormula();
        if (period.getSelectedItem() == null)
        {
            MessageUtil.displayMessage(bundle.getString("Formula.MissingSelection.txt"),
                    JOptionPane.ERROR_MESSAGE);
            dataOK = false;
        }
        return dataOK;
    }

    /**
     * Event handler for Combo box events. This collects data as the user makes
     * selections in the dialog and for button events and does the appropriate
     * action. 
     * 
     * @param e ActionEvent object.
     * 
     */
    public void actionPerformed(ActionEvent e) 
    {
        if (e.getSource() == period)
        {
            // The number of periods is only needed for the last period type
            if (period.getSelectedIndex() == period.getItemCount() - 1)
            {
                spinner.setVisible(true);
                spinnerLabel.setVisible(true);
            }
            else
            {
                spinner.setVisible(false);
                spinnerLabel.setVisible(false);
            }
            WAComboBox obj = (WAComboBox) e.getSource();
            Object item = obj.getSelectedItem();
            WAWizardDialog parent = (WAWizardDialog)panel.getTopLevelAncestor();
            parent.addWizardData(obj.getActionCommand(), item);
        }
        else
            super.actionPerformed(e);
    }

    /**
     * Reseed the combo boxes with the last selected items if the user is
     * moving forward in the wizard after having moved in reverse.
     */
    public void refreshDisplay()
    {
        super.refreshDisplay();
        WAWizardDialog parent = (WAWizardDialog)panel.getTopLevelAncestor();
        Object item = parent.getWizardData("TIMEPERIOD");
        if (item != null)
            period.setSelectedItem(item);
    }
}
