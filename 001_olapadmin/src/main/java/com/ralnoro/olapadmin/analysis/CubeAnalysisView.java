/*
 * Read-only window that shows a cube's impact analysis as two tabs, which createMainPanel builds
 * with analysis types 1 and 2 on the same cube. The frame shows only a Close button. Its title is
 * formatted from the cube name, which is fetched remotely each time the title is built.
 */
package com.ralnoro.olapadmin.analysis;

import com.ralnoro.metadata.remote.Cube;
import com.ralnoro.olapadmin.utilities.ExceptionHandler;
import com.ralnoro.visuals.Resources;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAStandardInternalFrame;
import com.ralnoro.workspace.WATabbedPanel;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsAbstractNewOMAView;
import com.ralnoro.workspace.WsBaseView;

import java.awt.Dimension;
import java.rmi.RemoteException;

import javax.swing.Icon;

public class CubeAnalysisView extends WsAbstractNewOMAView {
    private static final WAdminResource bundle = WAdminResource.getBundle(CubeAnalysisView.class);

    /**
     * Factory entry point; the constructor is private, so views are only made through here.
     */
    public static WsBaseView createInstance(String sID, String sType, String sName) {
        return new CubeAnalysisView(sID, sType, sName);
    }
    
    private CubeAnalysisView(String sID, String sType, String sName) {
        super(sID, sType, sName);
    }
    
    protected WAStandardInternalFrame createFrame() {
        WAStandardInternalFrame frm = new WAStandardInternalFrame(getFrameTitle());
        frm.setOKButtonVisible(false);
        frm.setCancelButtonVisible(false);
        frm.setApplyButtonVisible(false);
        frm.setCloseButtonVisible(true);
        return frm;
    }
    
    protected WAPanel createMainPanel() {
        WATabbedPanel tabs = new WATabbedPanel();
        tabs.setPreferredSize(new Dimension(400, 400));
        // Both tabs cast the view's object to Cube, so the view must be opened on a cube.
        tabs.addTab(new CubeAnalysisTab( (Cube)getObject(), 1));
        tabs.addTab(new CubeAnalysisTab( (Cube)getObject(), 2));
        return tabs;
    }
    
    protected String getDefaultsName() {
    	return "CubeAnalysisView"; //$NON-NLS-1$
    }
    
    protected Icon getFrameIcon() {
        return Resources.getImageIcon("OLAPCube.gif", 16); //$NON-NLS-1$
    }
    
    protected String getFrameTitle() {
        String name = ""; //$NON-NLS-1$
        try {
            // If the remote name lookup fails, the error is reported and the title is built with
            // an empty name.
            name = ((Cube)getObject()).getName();
        } catch (RemoteException e) {
            ExceptionHandler.handleException(e);
        }
        return bundle.formatString("Analysis.fmt.window.title", name); //$NON-NLS-1$
    }

}
