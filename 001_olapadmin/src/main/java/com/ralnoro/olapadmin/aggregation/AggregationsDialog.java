package com.ralnoro.olapadmin.aggregation;

import com.ralnoro.olapadmin.designer.model.OLAPCube;
import com.ralnoro.olapadmin.designer.model.OLAPException;
import com.ralnoro.olapadmin.designer.model.OLAPList;
import com.ralnoro.olapadmin.designer.visuals.VisualUtilities;
import com.ralnoro.olapadmin.utilities.ExceptionHandler;
import com.ralnoro.olapadmin.utilities.Utilities;
import com.ralnoro.olapadmin.utilities.WsRunCode;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAppServer;

import java.awt.Cursor;

import javax.swing.JButton;
import javax.swing.JOptionPane;

/**
* This class is the parent dialog container for the AggregationsPanel.
* It displays the AggregationsPanel in its main panel.
*/
public class AggregationsDialog extends WAStandardDialog {
	
	private static final long serialVersionUID = 1L;
	
	static WAdminResource bundle = 
		new WAdminResource(AggregationsDialog.class);  
	
	OLAPCube olapCube;
	AggregationsPanel centerPanel;
    private JButton buildButton;
	
	/**
	* This is the constructor for the dialog.
	*/
	public AggregationsDialog(
		Workspace owner,
		String title,
		OLAPCube oCube) {
		
		super(owner, title, true);

        olapCube = oCube;
		
		// Set help topic IDs
		setHelpProduct("olapadmin");
		setHelpTopic("aggregation_dialog");
				
	}
		
	
	/** Set up the dialog panels and sub-components */
	public void initialize() {

		centerPanel = new AggregationsPanel(olapCube, this);
		setMainPanel(centerPanel);	
        setResizable(true);
        
		// The base initialize runs first so m_btnOk exists before it is relabeled below.
		super.initialize();

        // Set button text and variables for use later
        VisualUtilities.setButtonTextAndMnemonic(m_btnOk, bundle.getString("Aggregations.SaveBuild.action.label"));
        m_btnOk.setName("SaveBuildButton");
        m_btnOk.setToolTipText(bundle.getString("Aggregations.SaveBuild.action.tip"));
        // Save & Build starts disabled; enableBuild turns it on once there are changes.
        m_btnOk.setEnabled(false);
        buildButton = m_btnOk;
				
	}

    /** Enables or disables the "Save & Build" button */
    public void enableBuild(boolean isOkToBuild) {
        
        // Update the button
        buildButton.setEnabled(isOkToBuild);

    }

    /**
    * The saveMetadataUpdateCube method submits the manual-tuning code
    * for the cube to the application server and saves the aggregation
    * paths if it succeeds. Returns true if an error occurred.
    */    
    boolean saveMetadataUpdateCube() {		

        boolean errorOccurred;

        // Instantiate variable
		WsRunCode wsRunCode = null;

        // The default is that no errors occurred
		errorOccurred = false;

        // Connect to the application server
		WsAppServer applicationServer = WsRunCode.getServer();

		// Check if connected; if not, then display message and quit
		if (applicationServer != null) {

            // Get some strings for use below
			String message = bundle.getString("UpdateCubeProgressIndicator.message.txt"),
                title = bundle.getString("UpdateCubeProgressIndicator.window.title");

            // Set up the RunCode and code-submission dialog
			wsRunCode = new WsRunCode(applicationServer);
			// hasSubmitError is read right after construction, so a server that cannot accept code
			// stops here before any submission.
			wsRunCode.showLogMessagesInDetails(true);

            // Check that the RunCode was successful ok to continue
            errorOccurred = wsRunCode.hasSubmitError;
            
            // If no error occurred so far, then continue
            if (!errorOccurred) {

                try {

                    // Submit code
                    errorOccurred = wsRunCode.executeCode(olapCube.generateCodeManualTuning(false), message, title);

                    if (!errorOccurred) {
                        // Aggregation paths are saved only after the code has run without error,
                        // so the metadata follows what was built on the server.
                        centerPanel.saveAggregationPaths();
                    }
                   
                    
                } catch (OLAPException oe) {
                    errorOccurred = true;
                    ExceptionHandler.handleException(oe);          	        	
                } 
                finally {	            		
                    // The run is always ended, even when code generation throws.
                    wsRunCode.term();					
				}            

            }			
        
        } else {
            MessageUtil.displayMessage(bundle.getString("Error.ServerNeeded.txt"), JOptionPane.ERROR_MESSAGE);
			errorOccurred = true;
        }

		return errorOccurred;	
    }

	/**
	* The "onOK" method is called when the dialog is closed
	* by pressing the OK button, for take some action.
	*/	
	public boolean onOK() {
    
		boolean retVal = true;
        
		// If not connected to metadata server, then stop
		if (!Utilities.isConnectedToMetadataServer(true)) {
				// Returning false keeps the dialog open.
				return false;
		}

        // Stop editing the current cell
		centerPanel.stopCellEditing();
        
        // Check that all names valid
        if (!centerPanel.validateNames())
            return false;
		
		if (olapCube.physicallyExists()) {

            // Show the wait cursor for the entire process
            setCursor (Cursor.getPredefinedCursor (Cursor.WAIT_CURSOR));

            // Check to see that some modifications were made
            OLAPList aggregationsToAdd = olapCube.getAggregationSet().getAddedAggregations();
            OLAPList aggregationsToDrop = olapCube.getAggregationSet().getDroppedAggregations();
			// With no additions and no drops, nothing is submitted and the dialog stays open.
			if (aggregationsToAdd.isEmpty() & aggregationsToDrop.isEmpty()) {
				String msg = bundle.getString("SaveAndBuild.NoSaveBuild.txt");
				String title = bundle.getString("SaveAndBuild.window.title");
				MessageUtil.displayMessage(msg, title);
                setCursor (Cursor.getPredefinedCursor (Cursor.DEFAULT_CURSOR));
				return false;
			}
                    
            // Submit the updates
            boolean errorOccurred = saveMetadataUpdateCube();

            setCursor (Cursor.getPredefinedCursor (Cursor.DEFAULT_CURSOR));

            if ((!errorOccurred) & 
                    (aggregationsToAdd.size() > 0 | aggregationsToDrop.size() > 0)) {
                MessageUtil.displayMessage(bundle.getString("Aggregations.UpdatesCompleted.txt"), JOptionPane.INFORMATION_MESSAGE);
            } else if (errorOccurred) {
                // On an error the dialog stays open, so the user can retry without losing the
                // edits.
                retVal = false;
            }

		}
		else {
			// If the cube does not exist physically, the dialog still closes, with retVal true,
			// after this notice.
			MessageUtil.displayMessage(
				bundle.getString("Aggregations.NoPhysicalCube.txt"), JOptionPane.INFORMATION_MESSAGE);	
		}        
       
        return retVal;
		
	}	
	
}
