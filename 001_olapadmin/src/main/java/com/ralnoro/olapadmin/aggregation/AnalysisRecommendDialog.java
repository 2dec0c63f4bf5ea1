package com.ralnoro.olapadmin.aggregation;

import com.ralnoro.olapadmin.designer.model.OLAPAggregation;
import com.ralnoro.olapadmin.designer.model.OLAPCube;
import com.ralnoro.olapadmin.designer.model.OLAPException;
import com.ralnoro.olapadmin.utilities.ExceptionHandler;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;

import java.awt.Dimension;
import java.util.List;

/** AnalysisRecommendDialog shows the aggregations recommended by a performance
 *    analysis in a table panel and lets the user select the ones to keep.
 *    Analysis results that are not selected, or all of them on Cancel, are deleted.
 */

public class AnalysisRecommendDialog extends WAStandardDialog
{
    private static final long serialVersionUID = 1L;
    
    // Resource bundle
    static WAdminResource bundle = new WAdminResource(AnalysisRecommendDialog.class);

    OLAPCube olapCube;                                       // The current cube being worked.
    AnalysisRecommendTablePanel centerPanel;
    private List selectedAggregations;
    private List analysisAggregations;
    private boolean cancelFlag;
    
    public static final int RESULT_TYPE_ARM = 0;
    public static final int RESULT_TYPE_CARDINALITY = 1;
    protected int resultType;
    
    public AnalysisRecommendDialog( Workspace owner, String title, OLAPCube oCube, List analysisResults, int rType )
    {
        super( owner, title, true );
        resultType = rType;
        olapCube = oCube;
        analysisAggregations = analysisResults;

        // Help product and topic names for this dialog.
        setHelpProduct("olapadmin");
        setHelpTopic("aggregation_dialog_analysis");
    }
    
    /**
     * Set up the table panel and the dialog size, then initialize the dialog.
     */
    public void initialize()
    {
        // Create the table panel of analysis results.
        centerPanel = new AnalysisRecommendTablePanel(this, olapCube, analysisAggregations, resultType);
        setMainPanel(centerPanel);     
        
        // Set before super.initialize().
        setResizable( true ); 
        // Width 600 and height 400 pixels. The main panel and these size settings must be in place
        // before super.initialize() lays out the dialog.
        setPreferredSize( new Dimension( 600, 400 ) );
        
        super.initialize();
        
        cancelFlag = false;
        // OK starts disabled; the table panel is expected to enable it through setOKEnabled.
        setOKEnabled(false);
    }
    
    public void setOKEnabled(boolean isEnabled)
    {
        m_btnOk.setEnabled(isEnabled);
    }
    
    /**
     * When the OK button in the dialog is clicked, keep the selected
     * aggregations and delete the analysis results that are not selected.
     */
    public boolean onOK()
    {  
        // If the panel rejects OK, the method returns before anything is deleted.
        if (!centerPanel.onOK())
            return false;
        
        selectedAggregations = centerPanel.getSelectedAggregationsInTable();
        
        // Drop all analysis results that are not selected.
        try
        {
            // The loop walks from the end so that removals from the list during delete() do not
            // skip items. If one delete throws, the items not yet reached are kept.
            for (int i=analysisAggregations.size()-1; i>=0; i--)
            {
                OLAPAggregation aggregation = (OLAPAggregation) analysisAggregations.get(i);
                if (!selectedAggregations.contains(aggregation))
                {
                    // delete the whole object.
                    aggregation.delete();
                }
            }
        }
        catch (OLAPException e)
        {
            ExceptionHandler.handleException( e );
        }
        
        return true;
    } 
    
    /**
     * When the Cancel button in the dialog is clicked, 
     * set the cancelFlag to true and delete all analysis results
     */
    public boolean onCancel()
    {  
        // The flag is set before deleting, so isCancelled() reports true even if a delete fails.
        cancelFlag = true;
        try
        {
            // Drop all analysis results.
            for (int i=analysisAggregations.size()-1; i>=0; i--)
            {
                OLAPAggregation aggregation = (OLAPAggregation) analysisAggregations.get(i);
                // delete the whole object.
                aggregation.delete();
            }
        }
        catch (OLAPException e)
        {
            ExceptionHandler.handleException( e );
        }

        return true;
    } 
    
    public boolean isCancelled()
    {
        return cancelFlag;
    }
    
    public List getSelectedAggregations()
    {
        // Stays null until OK succeeds.
        return selectedAggregations;  
    }
}
