/*
 * Shows, read-only, where a cube's data is loaded from: the load type, the load table's library,
 * name and table options, and the optional reach-through (drill) table with its library and
 * options. populateStore reads these values from the OLAPCube's table set into plain String fields
 * and keeps the LoadTable and ReachThruTable objects. moveDataToView then copies the cached
 * strings into the text widgets, so populateStore has to run first or the widgets receive stale or
 * null values. The two properties buttons use the kept table objects to open the workspace table
 * property sheet, and PropertiesInputTab hosts the panel and forwards these calls to it.
 */
package com.ralnoro.olapadmin.properties;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.olapadmin.actions.PropertiesAction;
import com.ralnoro.olapadmin.designer.model.LoadTable;
import com.ralnoro.olapadmin.designer.model.OLAPCube;
import com.ralnoro.olapadmin.designer.model.OLAPException;
import com.ralnoro.olapadmin.designer.model.ReachThruTable;
import com.ralnoro.olapadmin.designer.visuals.VisualUtilities;
import com.ralnoro.olapadmin.utilities.ExceptionHandler;
import com.ralnoro.olapadmin.utilities.Utilities;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WATextArea;
import com.ralnoro.workspace.WATextField;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.models.impl.SimpleObjectImpl;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.rmi.RemoteException;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JScrollPane;

public class PropertiesInputPanel extends WAPanel {
    private static final long  serialVersionUID = 1L;
    /**
     * Static, so every panel shares it; all captions, group borders and the HOLAP suffix are
     * looked up from it by key.
     */
    protected static WAdminResource bundle = new WAdminResource(PropertiesInputPanel.class);

    private JLabel typeLabel;
    private WATextField typeValue;
    private JLabel tableLibraryLabel;
    private WATextField tableLibraryValue;
    private JLabel inputTableLabel;
    private WATextField inputTableValue;
    
    private JButton propertiesButton;
    private JButton drillPropertiesButton;

    
    private JLabel optionsLabel;
    private WATextArea optionsValue;
    private JScrollPane optionsScrollPane;

    private JLabel drillTableLabel;
    private JLabel drillOptionsLabel;
    private JLabel drillTableLibraryLabel;
    private WATextField drillTableLibraryValue;
    private WATextField drillTableValue;
    private WATextArea drillOptionsValue;
    private JScrollPane drillOptionsScrollPane;
    
    /**
     * Source of every displayed value; the constructor assigns it only after layoutWidgets has
     * run, so nothing reached from layout may read it.
     */
    private OLAPCube olapCube;
    
    private String typeName;
    /**
     * Package-private, as are drillTableName, loadTable and drillTable; populateStore fills it
     * from loadTable.toString().
     */
    String tableName;
    private String options;
    /**
     * Null whenever the cube has no reach-through table; moveDataToView and the drill listener
     * both test it to decide whether a drill table is present.
     */
    String drillTableName;
    private String drillOptions;
    private ActionListener tablePropertiesListener;
    private ActionListener drillTablePropertiesListener;

    private WAPanel inputPanel;
    private WAPanel drillPanel;
    private WAPanel typePanel;
    
    /**
     * Kept by populateStore so the properties button can reach its PhysicalTable later without
     * querying the cube again.
     */
    LoadTable loadTable;
    ReachThruTable drillTable;
    private String tableLibrary;
    private String drillTableLibrary;
    
    /**
     * Widgets are built first and the cube stored afterwards; nothing appears in the fields until
     * populateStore and then moveDataToView are called.
     */
    public PropertiesInputPanel(OLAPCube olapcube) {
        layoutWidgets();  
        this.olapCube = olapcube;
        
    }

    
    /**
     * Stacks three rows in this panel: the type field, the titled Input group and the titled Drill
     * group. Both groups use the same inner grid, with library in row 0, table plus properties
     * button in row 1, and options in row 2, so their columns line up.
     */
    protected void layoutWidgets() {
        setLayout(new GridBagLayout());
        
        typePanel = new WAPanel();
        typePanel.setLayout(new GridBagLayout());
        
        inputPanel = new WAPanel();
        inputPanel.setLayout(new GridBagLayout());
        
        drillPanel = new WAPanel();
        drillPanel.setLayout(new GridBagLayout());
        
        
        inputPanel.setBorder(BorderFactory.createTitledBorder(bundle.getString("Properties.Input.InputTitleBorder.txt")));
        drillPanel.setBorder(BorderFactory.createTitledBorder(bundle.getString("Properties.Input.DrillTitleBorder.txt")));
                
        typeLabel = new JLabel(bundle.getString("Properties.Input.Type.txt"));
        typeValue = new WATextField();
        typeLabel.setLabelFor(typeValue);
        tableLibraryLabel = new JLabel(bundle.getString("Properties.Input.Library.txt"));
        inputTableLabel = new JLabel(bundle.getString("Properties.Input.Table.txt"));
        tableLibraryValue = new WATextField();
        tableLibraryLabel.setLabelFor(tableLibraryValue);
        inputTableValue = new WATextField();
        inputTableLabel.setLabelFor(inputTableValue);
        
        propertiesButton = new JButton();
        VisualUtilities.setButtonTextAndMnemonic(propertiesButton, bundle.getString("Properties.Input.Properties.txt"));
        // One listener instance per panel, created here and never replaced.
        tablePropertiesListener = new cTablePropertiesListener();
        propertiesButton.addActionListener(tablePropertiesListener);
 
        drillPropertiesButton = new JButton();
        VisualUtilities.setButtonTextAndMnemonic(drillPropertiesButton, bundle.getString("Properties.Input.Properties.txt"));
        drillTablePropertiesListener = new cDrillTablePropertiesListener();
        drillPropertiesButton.addActionListener(drillTablePropertiesListener);

        optionsLabel = new JLabel(bundle.getString("Properties.Input.TableOptions.txt"));
        optionsValue = new WATextArea();
        optionsLabel.setLabelFor(optionsValue);
        optionsScrollPane = new JScrollPane(optionsValue);

        drillTableLibraryLabel = new JLabel(bundle.getString("Properties.Input.Library.txt"));
        drillTableLabel = new JLabel(bundle.getString("Properties.Input.Table.txt"));
        drillOptionsLabel = new JLabel(bundle.getString("Properties.Input.TableOptions.txt"));
        
        drillTableLibraryValue = new WATextField();
        drillTableLibraryLabel.setLabelFor(drillTableLibraryValue);
        drillTableValue = new WATextField();
        drillTableLabel.setLabelFor(drillTableValue);
        drillOptionsValue = new WATextArea();
        drillOptionsLabel.setLabelFor(drillOptionsValue);
        drillOptionsScrollPane = new JScrollPane(drillOptionsValue);

        // Must come after every text widget exists, because setEditable touches all of them;
        // passing false makes the panel open read-only.
        setEditable(false);
        
        
        // set up the panels
        
        // put the type panel together
        typePanel.add(typeLabel,
            new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, 
            new Insets(0, 0, 0, 5), 0, 0));
        
        typePanel.add(typeValue,
            new GridBagConstraints(1, 0, 1, 1, 1, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, 
            new Insets(0, 5, 0, 5), 0, 0));

        
        // weighty 0 keeps the type row at its natural height, while the two groups below get 0.5
        // each, so extra height is split evenly between Input and Drill.
        this.add(typePanel,
            new GridBagConstraints(0, 0, 1, 1, 1, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, 
            new Insets(0, 0, 5, 0), 0, 0));
        
        
        // put the input panel together 
        inputPanel.add(tableLibraryLabel,
            new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, 
            new Insets(0, 0, 5, 5), 0, 0));

        
        inputPanel.add(tableLibraryValue,
            new GridBagConstraints(1, 0, 1, 1, 1, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, 
            new Insets(0, 5, 5, 5), 0, 0));

        inputPanel.add(inputTableLabel,
            new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, 
            new Insets(5, 0, 5, 5), 0, 0));

        inputPanel.add(inputTableValue,
            new GridBagConstraints(1, 1, 1, 1, 1, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, 
            new Insets(5, 5, 5, 5), 0, 0));
        
        // Column 2 holds only this button, with weightx 0, so it keeps its preferred width and the
        // table field in column 1 takes the spare width.
        inputPanel.add(propertiesButton,
            new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, 
            new Insets(5, 5, 5, 0), 0, 0));
        
        inputPanel.add(optionsLabel,
            new GridBagConstraints(0, 2, 1, 1, 0, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, 
            new Insets(5, 0, 0, 5), 0, 0));
        
        // gridwidth 2 spans columns 1 and 2, under both the table field and the button; weighty 1
        // makes the options area absorb the group's extra height.
        inputPanel.add( optionsScrollPane,
            new GridBagConstraints(1, 2, 2, 1, 1, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, 
            new Insets(5, 5, 0, 0), 0, 0));

        
        this.add(inputPanel,
            new GridBagConstraints(0, 1, 1, 1, 1, .5, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, 
            new Insets(5, 0, 5, 0), 0, 0));

        
        // put together the drill panel
        
        drillPanel.add(drillTableLibraryLabel,
            new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, 
            new Insets(0, 0, 5, 5), 0, 0));
        
        drillPanel.add(drillTableLibraryValue,
            new GridBagConstraints(1, 0, 1, 1, 1, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, 
            new Insets(0, 5, 5, 5), 0, 0));

        drillPanel.add(drillTableLabel,
            new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, 
            new Insets(5, 0, 5, 5), 0, 0));
        drillPanel.add(drillTableValue,
            new GridBagConstraints(1, 1, 1, 1, 1, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, 
            new Insets(5, 5, 5, 5), 0, 0));

        drillPanel.add(drillPropertiesButton,
            new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, 
            new Insets(5, 5, 5, 0), 0, 0));
        
        drillPanel.add(drillOptionsLabel,
            new GridBagConstraints(0, 2, 1, 1, 0, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, 
            new Insets(5, 0, 0, 5), 0, 0));
        
        // Same span and weights as the Input group's options area, so the two groups resize alike.
        drillPanel.add( drillOptionsScrollPane,
            new GridBagConstraints(1, 2, 2, 1, 1, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, 
            new Insets(5, 5, 0, 0), 0, 0));
        
        
      
        this.add(drillPanel,
            new GridBagConstraints(0, 2, 1, 1, 1, .5, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, 
            new Insets(5, 0, 0, 0), 0, 0));

       
       
       
    }
    

    
    
    /**
     * Applies one editable flag to the type field and to every input and drill widget. The two
     * options areas are also given setBehavior(2) and a lowered bevel border on each call,
     * whatever the flag.
     */
    public void setEditable(boolean bEditable) {
        super.setEditable(bEditable);
        
        typeValue.setEditable(bEditable);
        inputTableValue.setEditable(bEditable);
        tableLibraryValue.setEditable(bEditable);
        optionsValue.setEditable(bEditable);
        optionsValue.setBehavior(2);
        optionsValue.setBorder(BorderFactory.createLoweredBevelBorder());
        
        drillTableValue.setEditable(bEditable);
        drillTableLibraryValue.setEditable(bEditable);
        drillOptionsValue.setEditable(bEditable);
        drillOptionsValue.setBehavior(2);
        drillOptionsValue.setBorder(BorderFactory.createLoweredBevelBorder());

       
    }

    /**
     * Only copies values cached by populateStore into the widgets and reads nothing from the cube
     * itself. The drill properties button is disabled when Utilities.isBlank(drillTableName) holds
     * and enabled otherwise, so it tracks the presence of a reach-through table.
     */
    public void moveDataToView() throws MdException, RemoteException {

        typeValue.setText(typeName);
        tableLibraryValue.setText(tableLibrary);
        inputTableValue.setText(tableName);
        optionsValue.setText(options);
        drillTableLibraryValue.setText(drillTableLibrary);
        drillTableValue.setText(drillTableName);
        
        if (Utilities.isBlank(drillTableName))
            drillPropertiesButton.setEnabled(false);
        else
            drillPropertiesButton.setEnabled(true);
        
        
        drillOptionsValue.setText(drillOptions);
    }

    /**
     * Reads everything from olapCube.getTableSet() into the fields. An OLAPException goes to
     * ExceptionHandler instead of propagating, so fields assigned before the failure keep their
     * new values and later ones keep whatever they held.
     */
    public void populateStore() 
           throws MdException, RemoteException { 
        
        try {
            typeName = olapCube.getTableSet().getLoadType();
                  
            // Only a type exactly equal to "HOLAP" gets the localized suffix appended to the load
            // type; any other type, including other casing, shows the load type unchanged.
            if (olapCube.getType().equals("HOLAP"))
                typeName = typeName.concat(bundle.getString("Properties.Input.TypeHolap.txt"));
                
            loadTable = olapCube.getTableSet().getLoadTable();
            tableName = loadTable.toString();
            tableLibrary = loadTable.getSASLibrary().toString();
            options = olapCube.getTableSet().getLoadTable().getTableOptions();

            drillTable = olapCube.getTableSet().getReachThruTable();
            // The reach-through table is optional. When it is absent, the drill fields are cleared
            // and moveDataToView turns the drill button off.
            if (drillTable != null) {
                drillTableLibrary = drillTable.getSASLibrary().toString();
                drillTableName = drillTable.toString();
                drillOptions = drillTable.getTableOptions();
            } else {
                drillTableLibrary = null;
                drillTableName = null;
                drillOptions = null;
            }
    
       
        
        } catch (OLAPException e) {
            ExceptionHandler.handleException(e);
        }

    }
    
    
        
    
    
    
    
    /**
     * Opens the table property sheet for the load table by wrapping the PhysicalTable's name,
     * FQID, metadata type and public type in a SimpleObjectImpl, the form
     * PropertiesAction.showTablePropertySheet takes. Depends on populateStore having set
     * loadTable; a RemoteException from the remote getters or the sheet goes to ExceptionHandler.
     */
    protected class cTablePropertiesListener implements ActionListener {
        public void actionPerformed(ActionEvent event) {
            
            // show properties for the table 
            PhysicalTable table = loadTable.getTable();
   
            try {
                SimpleObjectImpl obj =  new SimpleObjectImpl(table.getName(), table.getFQID(), table.getCMetadataType(), table.getPublicType());
                PropertiesAction.showTablePropertySheet(Workspace.getWorkspace(), obj, false);
            } catch (RemoteException e ) {
                ExceptionHandler.handleException(e);
            }
        }
    }
    
    
/**
 * Same as the load-table listener but for the reach-through table, and a click does nothing when
 * drillTableName is null or empty, so drillTable is only used when a drill table was found.
 */
class 
cDrillTablePropertiesListener implements ActionListener {
    public void actionPerformed(ActionEvent event) {
        // show properties for the table 
        if (drillTableName != null && !drillTableName.equals("")) {
            PhysicalTable table = drillTable.getTable();

            try {
                SimpleObjectImpl obj =  new SimpleObjectImpl(table.getName(), table.getFQID(), table.getCMetadataType(), table.getPublicType());
                PropertiesAction.showTablePropertySheet(Workspace.getWorkspace(), obj, false);
            } catch (RemoteException e ) {
                ExceptionHandler.handleException(e);
            }
                
        }
    }
}
}
