package com.ralnoro.olapadmin.calcmembers.formulas;

import com.ralnoro.olapadmin.calcmembers.BoldLabel;
import com.ralnoro.olapadmin.designer.model.AbstractOLAPModel;
import com.ralnoro.olapadmin.designer.model.OLAPException;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAComboBox;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.WAdminResource;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * Formula class to represent a percent change formula.
 * 
 */
public class PercentChange extends AbstractFormula implements
        ActionListener 
{
    private static WAdminResource bundle = new WAdminResource(PercentChange.class);

    // Panel label representing the denominator part of the formula.
    private JLabel divisorLabel;

    private boolean decrease;

    private WAComboBox first;

    private WAComboBox second;

    private List measures;

    private JPanel panel;

    /**
     * Class constructor.
     * The formula label and defaultName are set here.
     * 
     * @param inMeasures
     *            <code>List</code> of Measure objects to select from
     * @param decr
     *            boolean to represent whether or not the formula is calculating
     *            a decrease in value or not
     * 
     */
    public PercentChange(List inMeasures, boolean decr) 
    {
        measures = inMeasures;
        decrease = decr;
        if (decrease)
        {
            label = bundle.getString("PctDecrease.Label.txt");
            defaultName = bundle.getString("PctDecrease.DefaultName.txt");
        }
        else
        {
            label = bundle.getString("PctIncrease.Label.txt");
            defaultName = bundle.getString("PctIncrease.DefaultName.txt");
        }
    }

    /**
     * Gets the formula text for a percent change formula.
     * 
     * @return String containing formula text.
     */
    public String getFormulaText()
    {
        // The buffer grows past 150 characters if the unique names are long; the size is only a
        // starting capacity.
        StringBuffer formulaText = new StringBuffer(150);

        // takes form (first - second) / second for a decrease,
        // (first - second) / first for an increase
        try
        {
            formulaText.append("(");
            // Both combo boxes must already exist, so getFormulaPanel has to run before this
            // method.
            AbstractOLAPModel selectedItem = (AbstractOLAPModel)first.getSelectedItem();
            String firstName = getItemUniqueName(selectedItem);
            formulaText.append(firstName);
            formulaText.append("-");
            selectedItem = (AbstractOLAPModel)second.getSelectedItem();
            String secondName = getItemUniqueName(selectedItem);
            formulaText.append(secondName);
            formulaText.append(") / ");
            // For a decrease the divisor is the second measure, for an increase the first, so with
            // 80 and 100 a decrease gives (80-100)/100 and an increase gives (80-100)/80.
            if (decrease)
                formulaText.append(secondName);
            else
                formulaText.append(firstName);
        } catch (OLAPException e) {
            // On a lookup failure the exception is only printed, and the partial text built so far
            // is returned, for example just "(" if the first name failed.
            e.printStackTrace();
        }

        return formulaText.toString();
    }

    /**
     * Constructs formula building panel. This formula needs two combo boxes for
     * selection of two measures, a label or two to represent the denominator
     * name as it updates, and then a layout to place all of them.
     * 
     * @return JPanel that contains fields used to construct formula.
     */
    public JPanel getFormulaPanel() 
    {
        /* Load combo boxes */
        panel = new JPanel();
        panel.setLayout(new GridBagLayout());
        
        JPanel top = new JPanel();
        top.setLayout(new GridBagLayout());
        
        BoldLabel leftParen = new BoldLabel("(", SwingConstants.RIGHT);
        top.add(leftParen,new GridBagConstraints(0,0,1,1,0.0,0.0,GridBagConstraints.EAST,
                GridBagConstraints.NONE, new Insets(0,0,0,5),0,0));

        first = new WAComboBox();
        first.getAccessibleContext().setAccessibleName
            (bundle.getString("Formula.FirstMeasure.control.label"));
        // Both boxes list every measure in the same order, so the same measure can be picked for
        // both terms.
        int size = measures.size();
        for (int i = 0; i < size; i++)
        {
            first.addItem(measures.get(i));
        }
        first.setActionCommand("FIRST");
        // Selecting index 0 throws if the measure list is empty, so at least one measure is
        // required here.
        first.setSelectedIndex(0);
        // The listener is added after the initial selection so that building the panel does not
        // fire actionPerformed before the panel has a wizard parent.
        first.addActionListener(this);
            
        top.add(first,new GridBagConstraints(1,0,1,1,1.0,1.0,GridBagConstraints.EAST,
                GridBagConstraints.HORIZONTAL, new Insets(5,0,0,0),0,0));
        
        panel.add(top,new GridBagConstraints(0,0,1,1,1.0,1.0,GridBagConstraints.NORTHWEST,
                GridBagConstraints.HORIZONTAL, new Insets(0,5,0,5),0,0));

        BoldLabel sign = new BoldLabel("-", SwingConstants.CENTER);
        panel.add(sign, new GridBagConstraints(0,1,1,1,1.0,1.0,GridBagConstraints.NORTHWEST,
                GridBagConstraints.HORIZONTAL, new Insets(0,0,0,0),0,0));

        JPanel bottom = new JPanel();
        bottom.setLayout(new GridBagLayout());

        second = new WAComboBox();
        second.getAccessibleContext().setAccessibleName
            (bundle.getString("Formula.SecondMeasure.control.label"));
        size = measures.size();
        for (int i = 0; i < size; i++)
        {
            second.addItem(measures.get(i));
        }
        second.setActionCommand("SECOND");
        second.setSelectedIndex(0);
        second.addActionListener(this);
            
        bottom.add(second,new GridBagConstraints(0,0,1,1,1.0,1.0,GridBagConstraints.NORTHWEST,
                GridBagConstraints.HORIZONTAL, new Insets(0,0,0,0),0,0));
        
        BoldLabel rightParen = new BoldLabel(")", SwingConstants.LEFT);
        bottom.add(rightParen,new GridBagConstraints(1,0,1,1,0.0,0.0,GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(0,5,0,0),0,0));

        panel.add(bottom,new GridBagConstraints(0,2,1,1,1.0,1.0,GridBagConstraints.NORTHWEST,
                        GridBagConstraints.HORIZONTAL, new Insets(0,5,0,5),0,0));

        BoldLabel divideSign = new BoldLabel("/", SwingConstants.CENTER);
        panel.add(divideSign, new GridBagConstraints(0,3,1,1,1.0,1.0,GridBagConstraints.NORTHWEST,
                GridBagConstraints.HORIZONTAL, new Insets(5,5,5,5),0,0));
            
        // The divisor label starts from the same rule as getFormulaText: the second measure for a
        // decrease, the first for an increase.
        AbstractOLAPModel selectedItem;
        if (decrease)
            selectedItem = (AbstractOLAPModel)second.getSelectedItem();
        else
            selectedItem = (AbstractOLAPModel)first.getSelectedItem();
        String divisor = selectedItem.toString();
        divisorLabel = new JLabel(divisor, SwingConstants.CENTER);
        panel.add(divisorLabel, new GridBagConstraints(0,4,1,1,1.0,1.0,GridBagConstraints.NORTHWEST,
                GridBagConstraints.HORIZONTAL, new Insets(5,5,5,5),0,0));

        return panel;
    }

    /**
     * Validate user selections out of the returned panel from
     * getFormulaPanel(). Check that everything is valid and return true or
     * false.
     * 
     * @return true if input from user is OK. false if it is not OK.
     */
    public boolean validateFormula() 
    {
        boolean dataOK = true;
        // The non-short-circuit "|" evaluates both selections, which has no side effect here, so
        // the result matches "||".
        if (first.getSelectedItem() == null | second.getSelectedItem() == null) 
        {
            MessageUtil.displayMessage(bundle.getString("Formula.MissingSelection.txt"),
                    JOptionPane.ERROR_MESSAGE);
            dataOK = false;
        }
        return dataOK;
    }

    /**
     * Event handler for Combo box events. This collects data as the user makes
     * selections in the dialog. We use this for dynamically changing the lower
     * label in the formula display to reflect that value when the denominator
     * text will change when the user changes decreases between the two
     * combo boxes.
     * 
     * 
     * @param e
     *            ActionEvent object.
     */
    public void actionPerformed(ActionEvent e) 
    {
        WAComboBox obj = (WAComboBox) e.getSource();
        AbstractOLAPModel item = (AbstractOLAPModel) obj.getSelectedItem();
        // Only a change to the combo box that supplies the denominator updates the divisor label.
        if (decrease && obj == second || !decrease && obj == first)
            divisorLabel.setText(item.toString());

        // The panel must already be inside a WAWizardDialog, because the top-level ancestor is
        // cast to that type.
        WAWizardDialog parent = (WAWizardDialog)panel.getTopLevelAncestor();
        // The action command, "FIRST" or "SECOND", is the key that refreshDisplay later reads
        // back.
        parent.addWizardData(obj.getActionCommand(), item);
    }

    /**
     * Reseed the combo boxes with the last selected items if the user is moving
     * forward in the wizard after having moved in reverse.
     */
    public void refreshDisplay()
    {
        WAWizardDialog parent = (WAWizardDialog)panel.getTopLevelAncestor();
        // A null value means nothing was stored under that key, so the current selection is kept.
        Object item = parent.getWizardData("FIRST");
        if (item != null)
            first.setSelectedItem(item);
        item = parent.getWizardData("SECOND");
        if (item != null)
            second.setSelectedItem(item);
    }
}
