package com.ralnoro.olapadmin.aggregation;

import com.ralnoro.olapadmin.designer.model.OLAPCube;
import com.ralnoro.olapadmin.designer.model.OLAPException;
import com.ralnoro.olapadmin.designer.model.OLAPList;
import com.ralnoro.olapadmin.utilities.ExceptionHandler;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAdminResource;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * This class generates the aggregation tuning code and displays it
 * in a save dialog.  
 */
public class ExportAggregationCode implements ActionListener {   
    /**
     * the Admin resource bundle
     */
    private static WAdminResource bundle = new WAdminResource(ExportAggregationCode.class);

    /** 
     * reference to olapCube
     */
    private OLAPCube olapCube;
    private StringBuffer tuningProcCode = null;
    private AggregationsTablePanel table;
    
    /**
     * Creates a new ExportAggregationCode.
     *
     * @param  cube the OLAPCube root.
     * @param  tablePanel the aggregations table panel.
     */
    public ExportAggregationCode(OLAPCube cube, AggregationsTablePanel tablePanel) {
        olapCube=cube;
        table = tablePanel;
    }

    /**
     * actionPerformed method
     * goes through code for creating, dropping and tuning aggregations
     * and displays the code in a copyable text field.
     */
    @Override
    public void actionPerformed(ActionEvent e) { 
    	// A name still being edited is committed and checked before code is generated. A failed
    	// check stops the export.
    	if(table != null) {	
	    	table.stopCellEditing();
	    	//validate names so that the proc will compile
	    	if(!table.validateNames()) {
	    		return;
	    	}
    		
    	}
    	OLAPList aggregationsToAdd = this.olapCube.getAggregationSet().getAddedAggregations();
		OLAPList aggregationsToDrop = this.olapCube.getAggregationSet().getDroppedAggregations();
    	// With nothing to add or drop, a message is shown instead of a save dialog.
    	if ((aggregationsToAdd.isEmpty()) && (aggregationsToDrop.isEmpty())) {
    		String msg = 
    			bundle.getString("NoAggrs.NoSaveProcCode.txt");
    		String title = 
    			bundle.getString("NoSaveProcCode.window.title");
			MessageUtil.displayMessage(msg, title);
					
    	} else { 
    		try {
    			// If generation fails, the error is reported and no save dialog is opened.
    			tuningProcCode = olapCube.generateCodeManualTuning(true);
    		} catch (OLAPException OLAPError) {
    			ExceptionHandler.handleException(OLAPError);
    			return;
    		}
        	SaveProcOlapDialog savedlg = 
				new SaveProcOlapDialog(bundle.getString("SaveProcCode.window.title"), tuningProcCode);
    		savedlg.show();
    	} 
    	
    }
}
