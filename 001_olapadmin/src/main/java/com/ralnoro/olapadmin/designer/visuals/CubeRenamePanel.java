/*
 * Lets the user type a new name for a cube, prefilled with a suggested name, and applies it to the
 * cube model when validated. validateData needs a metadata server connection, writes the name into
 * the cube and runs the cube's own name check; doDataExchange adds nothing.
 */
package com.ralnoro.olapadmin.designer.visuals;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.olapadmin.designer.model.OLAPCube;
import com.ralnoro.olapadmin.designer.model.OLAPException;
import com.ralnoro.olapadmin.utilities.Utilities;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAdminResource;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.rmi.RemoteException;

import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * Panel that lets the user enter a new name for a cube and checks that
 * the name is valid.
 */
public class CubeRenamePanel extends WAPanel {
    private static final long serialVersionUID = 1L;
    
    private OLAPCube cubeModel;
    private JTextField input;
    private JLabel label;
    private JLabel directions;
    
    protected static WAdminResource bundle = new WAdminResource(CubeRenamePanel.class);
    
    /**
     * Initializes a new instance of the <code>CubeRenamePanel</code> class.
     */
    public CubeRenamePanel(String newname, OLAPCube inModel) {
        // The suggested name is put into the field only after _layoutWidgets, because that method
        // creates the field.
        this.cubeModel = inModel;
        setHelpProduct("olapadmin");//$NON-NLS-1$
        setHelpTopic("cube_rename");//$NON-NLS-1$
        setLayout(new GridBagLayout());
        _layoutWidgets();
        
        input.setText(newname);
    }
    
    private void _layoutWidgets(){
        
        // The instructions span both grid columns in row 0; the label and the text field share row
        // 1, and only the field has weight, so it takes the extra width.
        this.directions = new JLabel(bundle.getString("CubeDesigner.RenameCube.Instructions.txt"));//$NON-NLS-1$
        add(this.directions, new GridBagConstraints(0, 0, 2, 1, 1.0, 1.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(0,0,5,0), 0, 0));
        
        this.label = new JLabel();
        VisualUtilities.setLabelTextAndMnemonic(this.label, 
                bundle.getString("CubeDesigner.RenameCube.Label.txt"));//$NON-NLS-1$
        add(this.label, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(5,0,0,5), 0, 0));
        
        this.input = new JTextField();
        this.input.setName("CubeNameChange");
        this.input.setToolTipText(bundle.getString("CubeDesigner.RenameCube.Input.tooltip.txt"));//$NON-NLS-1$
        this.label.setLabelFor(this.input);
        add(this.input, new GridBagConstraints(1, 1, 1, 1, 1.0, 1.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(5,5,0,0), 0, 0));
    }
    
    /**
     * Returns the new cube name entered by the user.
     */
    public String getName() {
        // Reads the text field at call time, so callers get whatever is typed at that moment.
        return this.input.getText();
    }
    
    public boolean validateData() {
        
        // Without a connection, validation stops here and the cube's name is left unchanged.
        if (!Utilities.isConnectedToMetadataServer(true)) 
            return false;
        
        try {
            // The name is stored on the cube before verifyName, which checks the cube's own state;
            // an OLAPException from either call shows the NotUnique message and returns false.
            cubeModel.setName(this.input.getText());
            cubeModel.verifyName();
            return true;
        }catch(OLAPException e){
            MessageUtil.displayMessage(bundle.getString("CubeDesigner.RenameCube.NotUnique.txt"));//$NON-NLS-1$
            return false;
        }
    }

    /**
     * Nothing to exchange, because validateData already writes the name to the cube.
     */
    public boolean doDataExchange(boolean saveToModel) throws RemoteException, MdException  {
        return true; 
    }
}
