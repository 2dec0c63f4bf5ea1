package com.ralnoro.olapadmin.calcmembers;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.olapadmin.designer.model.ModelUtilities;
import com.ralnoro.olapadmin.designer.model.OLAPDefinedMember;
import com.ralnoro.olapadmin.designer.model.OLAPException;
import com.ralnoro.olapadmin.designer.model.OlapServer;
import com.ralnoro.olapadmin.designer.visuals.VisualUtilities;
import com.ralnoro.olapadmin.utilities.ExceptionHandler;
import com.ralnoro.olapadmin.utilities.MDXExpressionBuilder;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WATextArea;
import com.ralnoro.workspace.WATextField;
import com.ralnoro.workspace.WAdminResource;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.rmi.RemoteException;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Edit panel for calculated members and sets.  It
 * provides the ability to edit the name and the
 * formula for the user-defined member.
 */
public class EditPanel extends WAPanel
                                      implements ActionListener, DocumentListener
{
    /** Default serial ID */
    private static final long serialVersionUID = 1L;
    
    /**
     * Instance of the resource bundle.
     */
    private static WAdminResource bundle = new WAdminResource(EditPanel.class);

    /**
     * The calculated member or set that is being edited.
     */
    private OLAPDefinedMember calculation;

    /**
     * Read-only text widget showing the dimension.
     */
    private WATextField dimension;

    /**
     * Text widget for entering the name.
     */
    private WATextField name;

    /**
     * Read-only text widget showing the parent member.
     */
    private WATextField parentMember;

    /**
     * Text area for entering the formula.
     */
    private WATextArea formula;

    /**
     * Button for invoking formula verification.
     */
    private JButton verify;
    
    /** flag indicating that we've just done a verification of the
     * name/formula
     */
    private boolean verifiedOK;
    
    /**
     * Button for invoking formula Expression Builder.
     */
    private JButton build;
    
    /**
     * Temporary server connection used to verify
     * calculated member/set in the case of a calculated
     * measure or in the case where we're in the wizard workflow. 
     */
    private OlapServer olapServer;

    /**
     * Construct this panel.
     * @param selectedItem the calculated member or set to edit.
     * @param server An OLAP Server connection to use if a temporary connection
     * has been made for verifying the calculated measure or we're in the wizard workflow.
     */
    public EditPanel(OLAPDefinedMember selectedItem, OlapServer server)
    {
        //Save the selected item
        calculation = selectedItem;
        olapServer = server;

        //Layout the widgets
        layoutWidgets();
    }

    /**
     * Lay the widgets out on this panel.
     */
    protected void layoutWidgets()
    {   
        setLayout(new GridBagLayout());
 
        //Panel for the dimension, parent member and name controls
        JPanel topPanel = new JPanel();
        topPanel.setLayout(new GridBagLayout());

        //dimension label
        JLabel dimensionLabel = new JLabel(bundle.getString("EditPanel.Dimension.txt"));
        dimensionLabel.setName("EditPanelDimensionLabel");

        topPanel.add(dimensionLabel, 
                     new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, 
                                            GridBagConstraints.NORTHWEST, 
                                            GridBagConstraints.NONE, 
                                            new Insets(5, 0, 0, 0), 
                                            0, 0));

        // read-only dimension field
        dimension = new WATextField();
        // Behavior 1 is used for the two display-only fields, dimension and parent member, and not
        // for the editable name.
        dimension.setBehavior(1);

        dimensionLabel.setLabelFor(dimension);
        topPanel.add(dimension, 
                     new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0, 
                                            GridBagConstraints.NORTHWEST, 
                                            GridBagConstraints.HORIZONTAL, 
                                            new Insets(5, 5, 0, 0), 
                                            0, 0));
    
        //Parent member label
        JLabel parentMemberLabel = new JLabel(bundle.getString("EditPanel.ParentMember.txt"));
        parentMemberLabel.setName("EditPanelParentMemberLabel");    
    
        topPanel.add(parentMemberLabel, 
                     new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, 
                                            GridBagConstraints.NORTHWEST, 
                                            GridBagConstraints.NONE, 
                                            new Insets(5, 0, 0, 0), 
                                            0, 0));

        // read-only parent member field
        parentMember = new WATextField();
        parentMember.setBehavior(1);

        parentMemberLabel.setLabelFor(parentMember);
        topPanel.add(parentMember, 
                     new GridBagConstraints(1, 1, 1, 1, 1.0, 1.0, 
                                            GridBagConstraints.NORTHWEST, 
                                            GridBagConstraints.HORIZONTAL, 
                                            new Insets(5, 5, 0, 0), 
                                            0, 0));
    
    
        //Name label
        JLabel nameLabel = new JLabel();
        VisualUtilities.setLabelTextAndMnemonic(nameLabel, 
                                                bundle.getString("EditPanel.Name.txt"));
        nameLabel.setName("editPanelNameLabel");

        topPanel.add(nameLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, 
                                                       GridBagConstraints.NORTHWEST, 
                                                       GridBagConstraints.NONE, 
                                                       new Insets(5, 0, 0, 0), 
                                                       0, 0));

        name = new WATextField();
        // The name field is capped at 256 characters at entry time.
        name.setMaxCharacters(256);
        name.setToolTipText(bundle.getString("EditPanel.Name.Tooltip.txt"));
        name.setName("EditPanelNameField");
        nameLabel.setLabelFor(name);

        topPanel.add(name, new GridBagConstraints(1, 2, 1, 1, 1.0, 1.0, 
                                                  GridBagConstraints.NORTHWEST, 
                                                  GridBagConstraints.HORIZONTAL, 
                                                  new Insets(5, 5, 0, 0), 
                                                  0, 0));

        //add the top panel to the main panel
        add(topPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, 
                                             GridBagConstraints.NORTHWEST, 
                                             GridBagConstraints.BOTH, 
                                             new Insets(5, 0, 5, 0), 
                                             0, 0));

        //Edit text box label and editbox
        JLabel editBoxLabel = new JLabel();
        VisualUtilities.setLabelTextAndMnemonic(editBoxLabel, 
                                                bundle.getString("EditPanel.EditBoxLabel.txt"));

        add(editBoxLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, 
                                                 GridBagConstraints.NORTHWEST, 
                                                 GridBagConstraints.NONE, 
                                                 new Insets(5, 0, 0, 0), 
                                                 0, 0));

        formula = new WATextArea();
        editBoxLabel.setLabelFor(formula);
        formula.setWrapStyleWord(true);
        formula.setLineWrap(true);
        formula.setToolTipText(bundle.getString("EditPanel.EditBox.Tooltip.txt"));
        formula.setName("EditPanelFormula");

        JScrollPane scrollPane = new JScrollPane(formula);
        // The preferred size gives the formula area its starting room. The BOTH fill below lets it
        // grow with the dialog.
        scrollPane.setPreferredSize(new Dimension(350, 200));

        add(scrollPane, new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0, 
                                               GridBagConstraints.NORTHWEST, 
                                               GridBagConstraints.BOTH, 
                                               new Insets(5, 0, 5, 0), 
                                               0, 0));

        //  panel for the build and verify formula buttons
        JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new GridBagLayout());

        //Build formula button
        build = new JButton();
        VisualUtilities.setButtonTextAndMnemonic(build, 
                                                 bundle.getString("EditPanel.BuildButton.txt"));
        build.setToolTipText(bundle.getString("EditPanel.BuildButton.Tooltip.txt"));
        build.setName("EditPanelBuildButton");

        buttonPanel.add(build, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, 
                                                      GridBagConstraints.WEST, 
                                                      GridBagConstraints.NONE, 
                                                      new Insets(5, 5, 5, 0), 
                                                      0, 0));

        //Add the listener
        build.addActionListener(this);

        //Verify formula button
        verify = new JButton();
        VisualUtilities.setButtonTextAndMnemonic(verify, 
                                                 bundle.getString("EditPanel.VerifyButton.txt"));
        verify.setToolTipText(bundle.getString("EditPanel.VerifyButton.Tooltip.txt"));
        verify.setName("EditPanelVerifyButton");
        
        buttonPanel.add(verify, new GridBagConstraints(1, 0, 1, 1, 0.5, 0.5, 
                                                      GridBagConstraints.EAST, 
                                                      GridBagConstraints.NONE, 
                                                      new Insets(5, 0, 5, 5), 
                                                      0, 0));

        //Add the listener
        verify.addActionListener(this);

        //add the buttons to the panel
        add(buttonPanel, new GridBagConstraints(0, 3, 1, 1, 1.0, 1.0, 
                                                GridBagConstraints.NORTHWEST, 
                                                GridBagConstraints.BOTH, 
                                                new Insets(5, 0, 0, 0), 
                                                0, 0));
    }

    /**
     * Move the name and formula up to the model.
     * @exception MdException General exception.
     * @exception RemoteException On remote errors.
     */
    public void moveDataToStore() throws MdException, RemoteException
    { 
        try
        {
            //Set the formula and the name
            calculation.setExpression(formula.getText());
            // The expression is set before the name. A setName failure leaves the new expression
            // in place.
            calculation.setName(name.getText());

            //Try to get the solve order from the expression
            int solveOrder = calculation.getSolveOrderFromExpression();

            //if it was found, set it on the OLAPDefinedMember
            if (solveOrder != 0)
            {
                calculation.setSolveOrder(solveOrder);
            }
            else
            {
                calculation.setSolveOrder(null);
            }
        }
        catch (OLAPException e)
        {
            // A failure here is reported and swallowed, so the caller cannot tell that the name or
            // expression may be only partly stored.
            ExceptionHandler.handleException(e);
        }
    }

    /**
     * Move the name and formula down to the view.
     * @exception MdException General exception.
     * @exception RemoteException On remote errors.
     */
    public void moveDataToView() throws MdException, RemoteException
    {
        name.setText(calculation.getName());
        formula.setText(calculation.getExpression());
        dimension.setText(calculation.getDimensionName());
        parentMember.setText(calculation.getParentMember());
        // Document listeners are attached on every call, so loading the view more than once adds
        // duplicate listeners.
        listenForDataChangesTo(formula);
        formula.getDocument().addDocumentListener(this);
        listenForDataChangesTo(name);
        name.getDocument().addDocumentListener(this);
        
        // if the cube doesn't physically exist, disable the verify 
        // and build buttons since we're relying on being connected to the
        // server
        if (!calculation.getOwningCube().physicallyExists())
        {
            verify.setEnabled(false);
            build.setEnabled(false);
        }
    }

    /**
     * Populate the store.  Only flags the store as populated.
     * @exception MdException General exception.
     * @exception RemoteException On remote errors.
     */
    public void populateStore() throws MdException, RemoteException
    { 
        setStorePopulated(true);
    }

    /**
     * Ask if the data is valid.  Must have a valid name and formula.
     * @return boolean saying whether or not the data is valid.
     */
    public boolean validateData()
    {
        // save off our current values of name/expression
        String oldName = calculation.getName();
        String oldExpression = calculation.getExpression();
        
        // assume it's valid to start
        boolean dataOK = true;
        
        // see if the cube exists yet - if not, we don't support verification
        boolean cubeExists = calculation.getOwningCube().physicallyExists();
        
        try
        {
            // if something has changed
            if (hasDataChanged())
            {
                // verify the name's valid - it will update the UI to show issues
                dataOK = verifyName();
                
                // if we're still OK
                if (dataOK)
                {                        
                    // make sure there's a formula for this member
                    // if not, tell the user and block the save
                    if (ModelUtilities.isBlank(formula.getText()))
                    {
                        // tell the user and block the save
                        MessageUtil.displayMessage(bundle.getString("CalculatedMember.NoFormula.txt"),
                                JOptionPane.ERROR_MESSAGE);
                        dataOK = false;
                    }
                    // otherwise, if we haven't verified it and the cube
                    // exists, then verify it
                    else if (cubeExists && !verifiedOK)
                    {
                        // if there isn't currently
                        // a connection to the server, make one
                        if (olapServer != null && !olapServer.isConnected())
                        {
                            // A connection is attempted only when a server was supplied. With a
                            // null server, verifySyntax receives null.
                            olapServer.connect();
                        }
                        // set the formula for the calculated measure
                        calculation.setExpression(formula.getText());
                        
                        // verify the syntax - if there's an error, we'll throw
                        // an exception showing the error text
                        calculation.verifySyntax(olapServer);
                        
                        // if we got here, the expression is valid - tell the user
                        MessageUtil.displayMessage(bundle.getString("CalculatedMember.FormulaVerified.txt"), 
                                JOptionPane.INFORMATION_MESSAGE);
                        
                        // set these to true so that we don't run through the
                        // verification again and again...
                        verifiedOK = dataOK = true;   
                    }
                    // we were unable to verify, so allow the user
                    // to put up with a potential dependency
                    else if (!cubeExists)
                    {
                        // only a yes from the user lets the save go on
                        dataOK = false;

                        // for the bullet proofing, give the user the ability
                        // to continue 
                        int choice = MessageUtil.displayMessage(bundle.getString("EditPanel.NoVerification.txt"), 
                                    JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION);

                        // if they say yes, we're OK otherwise don't verify
                        if (choice == JOptionPane.YES_OPTION)
                        {
                            dataOK = true;
                        }
                    }
                }
            }
        }
        catch (OLAPException ole)
        {
            ExceptionHandler.handleException(ole);
            
            // flag that the data isn't valid
            dataOK = false;
            
            // if we're not connected to the server, allow them to continue 
            if (olapServer != null && !olapServer.isConnected())
            {
                // for the bullet proofing, give the user the ability
                // to continue 
                int response = MessageUtil.displayMessage(bundle.getString("Verification.SaveAnyway.txt"), 
                                JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION);

                // if they say yes, we're OK otherwise don't verify
                if (response == JOptionPane.YES_OPTION)
                {
                    dataOK = true;
                }
            }
        }

        // set the name and expression back to their original values
        calculation.setName(oldName);
        calculation.setExpression(oldExpression);
        
        return dataOK;
    }


    /**
     * Action performed.  Called when someone
     * presses the "Verify" button to verify the
     * name and formula, or the "Build" button to
     * open the expression builder.
     */
    public void actionPerformed(ActionEvent e)
    {
        // determine which button was pushed and
        // take the appropriate action..
        if (e.getSource() == verify)
        {
            // save off our current values of name/expression
            String oldName = calculation.getName();
            String oldExpression = calculation.getExpression();
            
            // verify the name - if invalid, a message will be displayed
            // that shows the error
            verifiedOK = verifyName();
            
            // if we're OK so far
            if (verifiedOK)
            {
                // make sure there's a formula for this member
                if (ModelUtilities.isBlank(formula.getText()))
                {
                    // tell the user and bomb out
                    MessageUtil.displayMessage(bundle.getString("CalculatedMember.NoFormula.txt"), 
                            JOptionPane.ERROR_MESSAGE);
                    verifiedOK = false;
                }
                else
                {
                    try
                    {
                        // set the formula for the calculated measure
                        calculation.setExpression(formula.getText());
                        
                        // if there isn't currently
                        // a connection to the server, make one
                        if (olapServer != null && !olapServer.isConnected())
                        {
                            olapServer.connect();
                        }
                        
                        // verify the syntax - if there's an error, we'll throw
                        // an exception showing the error text
                        calculation.verifySyntax(olapServer);
                        
                        // if we got here, the expression is valid - tell the user
                        MessageUtil.displayMessage(bundle.getString("CalculatedMember.FormulaVerified.txt"), 
                                JOptionPane.INFORMATION_MESSAGE);
                        verifiedOK = true;
                    }
                    catch (OLAPException ole)
                    {
                        ExceptionHandler.handleException(ole);
                        verifiedOK = false;
                    }
                }
            }
            
            // set the name and expression back to their original values
            calculation.setName(oldName);
            calculation.setExpression(oldExpression);
        }
        else if (e.getSource() == build)
        {
            // so - the user clicked on the "Build Formula" button, so
            // pop up the expression builder so they can graphically
            // build their formula...
            displayExpressionBuilder();
        }
    }
    
    /** 
     * takes the data from the "Edit Formula" box and pops up
     * the expression builder UI
     */
    private void displayExpressionBuilder()
    {   
        // Building is refused while the name is blank. A name seems to be needed for
        // generateCreateClause to produce the opening of the expression.
        if (ModelUtilities.isBlank(name.getText()))
        {
            MessageUtil.displayMessage(bundle.getString("NewMemberWizard.Custom.NoBuild.Error.txt"), 
                    JOptionPane.ERROR_MESSAGE);
        }
        else
        {
            try
            {         
                // if there isn't currently
                // a connection to the server, make one
                if (olapServer != null && !olapServer.isConnected())
                {
                    olapServer.connect();
                }
                
                // The cast assumes this panel sits inside a WAStandardDialog, and it throws if the
                // top-level ancestor is of another type.
                WAStandardDialog parent = (WAStandardDialog) getTopLevelAncestor();
                
                // get the hour glass cursor and display it for the parent dialog
                parent.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                
                // get the beginning part of the expression
                String beginning = calculation.generateCreateClause();
                
                // begin with an instance of our expression builder, passing
                // in the cube to build expressions for, the initializing
                // part of the expression, and the current expression text
                MDXExpressionBuilder panel =
                    new MDXExpressionBuilder(calculation.getOwningCube(),
                                             olapServer,
                                             null,
                                             beginning, 
                                             formula.getText(), 
                                             "",
                                                 false);
                
                // pop up the standard dialog with edit box widgets on it
                WAStandardDialog dialog = new WAStandardDialog(parent,
                        bundle.getString("NewMemberWizard.Custom.BuildFormula.Title.txt"), 
                        true, panel);

                // set the cursor back to the default for the parent dialog        
                parent.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

                // let the user resize the dialog
                dialog.setResizable(true);

                // pop up the dialog - this will be a modal dialog
                dialog.show();
                
                // now - see what we got when it came back
                if (dialog.getReturnValue() == 1)
                {
                    // take the new expression from the dialog panel
                    // and put it in the formula box
                    formula.setText(panel.getExpressionText());
                }
            }
            catch (OLAPException ole)
            {
                ExceptionHandler.handleException(ole);
            }
        }
    }

    /** 
     * verify that we have a non-null, unique name for the member
     * @return valid - does the name pass our validation
     */
    private boolean verifyName()
    {
        // assume OK and if there's an exception when
        // setting the name, we'll get back false
        boolean nameOK = true;
        
        try
        {
            // set the name on the member - verify that it's not
            // blank and that it is unique within the current
            // set
            calculation.setName(name.getText());
            calculation.verifyName();
        }
        catch (OLAPException ole)
        {
            // not OK...
            ExceptionHandler.handleException(ole);
            nameOK = false;
        }        

        return nameOK;
    }

    /** 
     * triggered when modifying the name or formula - set a
     * flag indicating we have to verify the formula again
     * @see DocumentListener
     */
    public void insertUpdate(DocumentEvent e)
    {
        // Any edit to either field invalidates an earlier successful verification.
        verifiedOK = false;
    }

    /** 
     * triggered when modifying the name or formula - set a
     * flag indicating we have to verify the formula again
     * @see DocumentListener
     */
    public void removeUpdate(DocumentEvent e)
    {
        verifiedOK = false;
    }

    /** 
     * triggered when modifying the name or formula - set a
     * flag indicating we have to verify the formula again
     * @see DocumentListener
     */
    public void changedUpdate(DocumentEvent e)
    {
        verifiedOK = false;
    }
}
