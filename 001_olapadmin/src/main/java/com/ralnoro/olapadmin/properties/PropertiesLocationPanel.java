/*
 * Shows, read-only, where a cube lives: its OLAP schema name, cube path and work path, with a note
 * below them saying whether the cube's folder physically exists. populateStore reads these values
 * from the OLAPCube into String fields and moveDataToView writes them into the widgets, so it must
 * run first. PropertiesLocationTab hosts this panel and forwards both calls to it.
 */
package com.ralnoro.olapadmin.properties;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.OLAPSchema;
import com.ralnoro.olapadmin.designer.model.OLAPCube;
import com.ralnoro.olapadmin.designer.model.OLAPException;
import com.ralnoro.olapadmin.utilities.ExceptionHandler;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WATextArea;
import com.ralnoro.workspace.WATextField;
import com.ralnoro.workspace.WAdminResource;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.SystemColor;
import java.rmi.RemoteException;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class PropertiesLocationPanel extends WAPanel {
    private static final long   serialVersionUID = 1L;
    protected static WAdminResource bundle = new WAdminResource(PropertiesLocationPanel.class);

    private JLabel schemaLabel;
    private WATextField schemaValue;
    private JLabel cubePathLabel;
    private WATextField cubePathValue;
    private JLabel workPathLabel;
    private WATextField workPathValue;
    
    
    private OLAPCube olapCube;
    /**
     * May be null when the cube has no associated schema; it is kept only for reading its name.
     */
    private OLAPSchema olapSchema; 
    
    private String schemaName;
    private String workPath;
    private String cubePath;


    /**
     * Multi-line note under the fields; layoutWidgets styles it with a label's font and the
     * control background so it reads like a label.
     */
    private WATextArea cubeFolderField;
    
    private String cubeFolder;

    public PropertiesLocationPanel(OLAPCube olapcube) {
        layoutWidgets();  
        this.olapCube = olapcube;
    }


    
    protected void layoutWidgets() {
        setLayout(new GridBagLayout());
 
 
        schemaLabel = new JLabel(bundle.getString("Properties.Location.OLAPSchema.txt"));
        schemaValue = new WATextField();
        schemaLabel.setLabelFor(schemaValue);

        cubePathLabel = new JLabel(bundle.getString("Properties.Location.CubePath.txt"));
        cubePathValue = new WATextField();
        cubePathLabel.setLabelFor(cubePathValue);
        
        workPathLabel = new JLabel(bundle.getString("Properties.Location.WorkPath.txt"));
        workPathValue = new WATextField();
        workPathLabel.setLabelFor(workPathValue);

        cubeFolderField = new WATextArea();
        // A throwaway JLabel is created only to borrow the default label font.
        JLabel l = new JLabel();
        cubeFolderField.setFont(l.getFont());
        cubeFolderField.setBehavior(1);
        cubeFolderField.setBackground(SystemColor.control);
        // setBehavior(1) and autosize let the note grow to fit its text instead of scrolling.
        cubeFolderField.setAutosize(true);

        // Covers only the three text fields; the folder note keeps its own styling and is not
        // passed through setEditable.
        setEditable(false);
 
        // The labels and fields sit in an inner panel so they align as their own two-column grid,
        // separate from the note below.
        JPanel panel = new JPanel();
        panel.setLayout(new GridBagLayout());
 
         
        // layout widgets
        panel.add(schemaLabel,
                  new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                                         new Insets(0,
                                                    0,
                                                    5,
                                                    5),
                                         0, 0));
        
        panel.add(schemaValue,
                  new GridBagConstraints(1, 0, 1, 1, 1, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                                         new Insets(0,
                                                    5,
                                                    5,
                                                    0),
                                         0, 0));


        panel.add(cubePathLabel,
                new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                                       new Insets(5,
                                                  0,
                                                  5,
                                                  5),
                                       0, 0));
        
        panel.add(cubePathValue,
                new GridBagConstraints(1, 1, 1, 1, 1, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                                       new Insets(5,
                                                  5,
                                                  5,
                                                  0),
                                       0, 0));
        
        
        panel.add(workPathLabel,
                new GridBagConstraints(0, 2, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                                       new Insets(5,
                                                  0,
                                                  5,
                                                  5),
                                       0, 0));
        
        panel.add(workPathValue,
                new GridBagConstraints(1, 2, 1, 1, 1, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                                       new Insets(5,
                                                  5,
                                                  5,
                                                  0),
                                       0, 0));
        
        // The field grid has weighty 0 while the note in row 1 has weighty 1 but fills only
        // horizontally, so both stay at the top and spare height collects below the note.
        this.add(panel, new GridBagConstraints(0, 0, 1, 1, 1, 0, 
                GridBagConstraints.NORTHWEST,
                GridBagConstraints.BOTH,
                new Insets(10, 10, 0, 0),
                0, 
                0));
        
        this.add(cubeFolderField, new GridBagConstraints(0, 1, 1, 1, 1, 1,
                        GridBagConstraints.NORTHWEST,
                        GridBagConstraints.HORIZONTAL,
                        new Insets(10, 10, 0, 0),
                        0, 
                        0));
    
    }
    
    public void setEditable(boolean bEditable) {
        super.setEditable(bEditable);
        

        schemaValue.setEditable(bEditable);
        cubePathValue.setEditable(bEditable);
        workPathValue.setEditable(bEditable);
        
    }

    public void moveDataToView() throws MdException, RemoteException {
        
        schemaValue.setText(schemaName);
        workPathValue.setText(workPath);
        cubePathValue.setText(cubePath);
        
        // physicallyExists is asked live here rather than cached; when true the note is formatted
        // from cubeFolder and cubePath, both cached by populateStore, otherwise a fixed not-exist
        // message is shown.
        if (olapCube.physicallyExists())
            cubeFolderField.setText(bundle.formatString("Properties.Location.CubeFolderExists.fmt.txt", cubeFolder, cubePath));
        else
            cubeFolderField.setText(bundle.getString("Properties.Location.CubeFolderNotExist.txt"));

    }
 
    /**
     * Reads the schema, paths and cube folder from the cube; an OLAPException goes to
     * ExceptionHandler, leaving fields not yet assigned at their previous values.
     */
    public void populateStore() 
           throws MdException, RemoteException {

        try {
            olapSchema = olapCube.getAssociatedOLAPSchema();
            // Without an associated schema, schemaName is left as it was, which is null on a first
            // call.
            if (olapSchema != null)
                schemaName = olapSchema.getName();
            workPath = olapCube.getWorkPath();
            cubePath = olapCube.getPath();
            cubeFolder = olapCube.getCubeFolder();

        } catch (OLAPException e) {    
            ExceptionHandler.handleException(e);
        }

    }
        
}
