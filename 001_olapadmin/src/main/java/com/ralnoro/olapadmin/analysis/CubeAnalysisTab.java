/*
 * Impact analysis tab for a cube that creates its report and graph components from the cube it
 * wraps, giving each a flag that is true for any analysis type except 2; CubeAnalysisView creates
 * one tab of type 1 and one of type 2.
 */
package com.ralnoro.olapadmin.analysis;

import com.ralnoro.metadata.remote.Cube;
import com.ralnoro.wadmin.analysis.AbstractImpactAnalysisTab;
import com.ralnoro.wadmin.visuals.ImpactAnalysisGraphTab;
import com.ralnoro.wadmin.visuals.ImpactAnalysisReportTab;
import com.ralnoro.workspace.WAPropertyTab;

public class CubeAnalysisTab extends AbstractImpactAnalysisTab {
    
	private static final long serialVersionUID = 1L;

	public CubeAnalysisTab ( Cube mdoTable, int eAnalysisType ) {
        super(mdoTable, eAnalysisType);
    }
    
    protected WAPropertyTab createReportComponent(  ) {
        return new ImpactAnalysisReportTab((Cube)getObject(),(getAnalysisType() != 2));
    }
    
    protected WAPropertyTab createGraphComponent(  ) {
        return new ImpactAnalysisGraphTab( getObject(), ( getAnalysisType( ) != 2 ) );
    }

}
