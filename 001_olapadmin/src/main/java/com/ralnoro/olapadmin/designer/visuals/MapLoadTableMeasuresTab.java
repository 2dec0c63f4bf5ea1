package com.ralnoro.olapadmin.designer.visuals;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.olapadmin.designer.model.MeasureSet;
import com.ralnoro.workspace.WATextArea;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsDescriptionWizardTab;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.SystemColor;
import java.rmi.RemoteException;

import javax.swing.JLabel;

/**
 * The <code>MapLoadTableMeasuresTab</code> class builds the tab for
 * mapping load table columns to measures.
 */
public class MapLoadTableMeasuresTab
    extends WsDescriptionWizardTab {

    /**
     * Wizard tab showing instruction text above a MapLoadTableMeasuresPanel.
     */
    private static final long serialVersionUID = 1L;
    private MeasureSet measureSet;
    private PhysicalTable mappedTable;

    /**
     * Panel
     */
    private MapLoadTableMeasuresPanel m_Panel;

    /**
     * The resource bundle.
     */
	private static WAdminResource bundle = new WAdminResource(MapLoadTableMeasuresTab.class);

    // ctor(s)
    /**
     * Constructs the measure mapping tab.
     * 
     * @param inputMeasureSet measure set
     * @param inputMappedTable physical table
     */
    public MapLoadTableMeasuresTab(MeasureSet inputMeasureSet,
    					           PhysicalTable inputMappedTable) {
    	measureSet = inputMeasureSet;
    	mappedTable = inputMappedTable;
    	// The panel is built here, so its table model reads the measure set and mapped table at
    	// construction.
    	layoutWidgets();
    }

    
    public boolean doDataExchange(boolean bSaveToModel)
        throws MdException, RemoteException {
    	// The panel's result is always true, so this tab reports success regardless.
    	m_Panel.doDataExchange(bSaveToModel);
        return true;
    }

    /**
     * Override method to layout the widgets into the tab.
     */
    public void layoutWidgets() {
        setLayout(new GridBagLayout());
        m_Panel = new MapLoadTableMeasuresPanel(measureSet, mappedTable);
        // set up the help message text
        WATextArea m_instructions = new WATextArea();
        JLabel l = new JLabel();
        m_instructions.setFont(l.getFont());
        m_instructions.setColumns(30);
        m_instructions.setText(
        		bundle.getString("MapLoadTable.Measures.desc.txt"));
        // The instruction text sits on the control background and takes only the horizontal space
        // it needs; the panel below absorbs extra height.
        m_instructions.setBehavior(1);
        m_instructions.setBackground(SystemColor.control);
        m_instructions.setAutosize(true);

        add(m_instructions,
            new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, 
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, 
                new Insets(0,0,10,0), 0, 0));
        add(m_Panel,
            new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, 
                GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, 
                 new Insets(0,0,0,0), 
                0, 0));
    }

    void saveToModel() {
    	m_Panel.saveToModel();
    }
    
    /**
     * Method is called when finish or next is clicked.
     * @return whether the panel data is valid
     *
     */
    public boolean validateData() {
        return m_Panel.validateData();
    }

}
