/*
 * Panel that lets the user pick a physical table for a cube through a PhysicalTableSelector, edit
 * that table's option string and switch multilingual drill-through support on or off. The
 * constructor builds the selector and checkbox. doDataExchange(false) runs initialize, which loads
 * the current table and options into the selector and sets the checkbox from the cube's language
 * set. validateData reads the selection back into physicalTable and options, and rejects it when
 * needed language tables are missing; the getters then return those stored values.
 */
package com.ralnoro.olapadmin.update;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.olapadmin.designer.model.LanguageSet;
import com.ralnoro.olapadmin.designer.model.ModelUtilities;
import com.ralnoro.olapadmin.designer.model.OLAPCube;
import com.ralnoro.olapadmin.designer.model.OLAPException;
import com.ralnoro.olapadmin.designer.model.TableSet;
import com.ralnoro.olapadmin.utilities.ExceptionHandler;
import com.ralnoro.olapadmin.utilities.studio.DrillTableChangeEvent;
import com.ralnoro.olapadmin.utilities.studio.DrillTableSelectionListener;
import com.ralnoro.olapadmin.utilities.studio.PhysicalTableSelector;
import com.ralnoro.services.ServiceException;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.rmi.RemoteException;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JOptionPane;

public class UpdateOptionsTablePanel 
	extends WAPanel
	implements DrillTableSelectionListener {

    private static final long serialVersionUID = 1L;

    protected static WAdminResource bundle = new WAdminResource(UpdateOptionsTablePanel.class);
    
    private PhysicalTableSelector tree;
    
    private PhysicalTable physicalTable;
    
    private OLAPCube olapCube;
    
    private String options;
    
    private JCheckBox dtLangSupport;
    
    /**
     * Initial checkbox state; initialize applies it only when the cube supports multiple
     * languages, and clears the box otherwise.
     */
    private boolean dtLanginit;

    public UpdateOptionsTablePanel(OLAPCube inOlapCube,
    		PhysicalTable inPhysTable,
    		String tableOptions,
    		boolean dtlangsupport2) {
    	super();
    	olapCube = inOlapCube;
    	physicalTable = inPhysTable;
    	options = tableOptions;
    	dtLanginit = dtlangsupport2;
        setLayout(new GridBagLayout());
        _layoutWidgets();
    }
    
    public boolean doDataExchange(boolean saveToModel) {
		// Only loading does work here; the selection is read back in validateData, and true is
		// returned in both directions.
		if(!saveToModel) {
			initialize();
		}
		return true;
	}

    protected void initialize() {
        try {
        	if (physicalTable != null) {
        		tree.initializeSelectedTable(physicalTable);
        		// Options are applied only when a table already exists and the string is not
        		// blank, so the selector keeps its defaults otherwise.
        		if (!ModelUtilities.isBlank(options)) {
            		tree.setOptions(options);
        		}
        	}
        	
        	LanguageSet languageSet = olapCube.getLanguageSet();
        	if (languageSet.isCubeMultipleLanguageSupported()) {
        		// With no table chosen yet the checkbox starts disabled; drillTableChanged later
        		// enables it when a drill table is selected.
        		dtLangSupport.setEnabled(physicalTable != null);
        		dtLangSupport.setSelected(dtLanginit);
        		tree.setTreatAsDrillThru(true);
        		if (languageSet.isCubeMultipleLanguageSupported()) {
        			// The panel listens to the selector only in the multilingual case, so
        			// otherwise the checkbox stays disabled and cleared.
        			tree.addDrillTableSelectionListener(this);
        		}
        	}
        	else {
        		dtLangSupport.setEnabled(false);
        		dtLangSupport.setSelected(false);
        	}
        	
        	// Populated after the table, options and drill-through mode are set, then pushed into
        	// the view.
        	tree.populateStore();
            tree.moveDataToView();
        }
        catch (MdException mdError) {
        	ExceptionHandler.handleException(new OLAPException(mdError.getLocalizedMessage(), mdError, OLAPException.SEVERE));
        }
        catch (RemoteException re) {
            Workspace.handleRemoteException(re);
        }
        catch (OLAPException e) {
            ExceptionHandler.handleException(e);
        }
    }
    
    /**
     * Return whether multilingual drill-through support is selected
     */
    public boolean getMLSDrillThruState() {
    	return dtLangSupport.isSelected();
    }
    
    /**
     * Return the additional options of the selected table
     */
    public String getOptions() {
    	// Holds the constructor value until validateData replaces it with the selector's options.
    	return options;
    }
    
    public PhysicalTable getTable() {
    	return physicalTable;
    }

    private void _layoutWidgets() {
        setLayout(new GridBagLayout());

        tree = new PhysicalTableSelector(olapCube, 1, true, true, false, false, false);
        tree.setName("UpdateTableSelection");
        // The selector fills row 0 and takes all extra space (weights 1.0, fill BOTH); the
        // checkbox sits in row 1 at its natural size with a 5-pixel top gap.
        add(
            tree,
            new GridBagConstraints(
                0,
                0,
                1,
                1,
                1.0,
                1.0,
                GridBagConstraints.NORTH,
                GridBagConstraints.BOTH,
                new Insets(0, 0, 0, 0),
                0,
                0)); 
        
        dtLangSupport =
        	new JCheckBox(bundle.getString("CubeUpdate.SelectTable.SupportMLSDrillThrough.checkbox.label"));
       	
       	add(
       			dtLangSupport,
                new GridBagConstraints(
                         0,
                         1,
                         1,
                         1,
                         0.0,
                         0.0,
                         GridBagConstraints.NORTHWEST,
                         GridBagConstraints.NONE,
                         new Insets(5,0,0,0),
                         0,
                         0));
    }
    
    public void saveSettingsAndCleanUp() {
        // saves the settings of the physical table selector
        tree.saveSettingsAndCleanUp();
    }

    public boolean validateData() {
    	try {
    		// The selection is stored even when the language check below then rejects it.
    		physicalTable = tree.getSelectedTable();
    		
    		// Language tables are checked only when the box is ticked and a table is chosen; if
    		// any are missing, they are listed to the user and false keeps the panel open.
    		if (dtLangSupport.isSelected() && physicalTable != null) {
    			TableSet tableSet = olapCube.getTableSet();
    			List missingTables = tableSet.checkForLanguageTables(physicalTable);
    			if (!missingTables.isEmpty()) {
    				String message = bundle.getString("CubeUpdate.SelectTable.ReachThru.MissingLanguages.txt");
    				MessageUtil.displayListMessage(message, missingTables, bundle.getString("CubeUpdate.SelectTable.ReachThruConfirm.window.title"), 
    					    JOptionPane.INFORMATION_MESSAGE, JOptionPane.DEFAULT_OPTION);
                	return false;
    			}
    		}
    	} catch (RemoteException e) {
            ExceptionHandler.handleException(e);
        } catch (ServiceException e) {
            ExceptionHandler.handleException(e);
        } catch (OLAPException e) {
            ExceptionHandler.handleException(e);
        } catch (MdException e) {
            ExceptionHandler.handleException(e);
        }
    	// Reached after a passed check or after a reported exception; in both cases the options
    	// are taken from the selector and true is returned.
    	options = tree.getOptions();
        return true;
    }

	public void drillTableChanged(DrillTableChangeEvent e) {
		// Enabled exactly when a drill table is selected; deselecting also clears the tick, so
		// getMLSDrillThruState cannot report true for a table that is not a drill table.
		dtLangSupport.setEnabled(e.getDrillSelectedState());
		if (!e.getDrillSelectedState()) {
			dtLangSupport.setSelected(false);
		}
	}

}
