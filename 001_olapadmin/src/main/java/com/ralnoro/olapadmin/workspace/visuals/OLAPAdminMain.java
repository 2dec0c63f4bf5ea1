package com.ralnoro.olapadmin.workspace.visuals;

import com.ralnoro.olapadmin.actions.OLAPActionsManager;
import com.ralnoro.wadmin.app.AppPropertiesDialogFactory;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAbstractApplicationActionsManager;
import com.ralnoro.workspace.WsAbstractApplicationFrameworkManager;
import com.ralnoro.workspace.WsAbstractIconFactory;
import com.ralnoro.workspace.WsAbstractVersionedObjectManager;
import com.ralnoro.workspace.WsViewFactory;

import javax.swing.SwingUtilities;

/**
 * Starts the desktop program: -repository FILE (or system property olapadmin.repository) names the
 * metadata repository; the plug-ins are named in olapadmin-plugins.txt.
 */
public class OLAPAdminMain
{
  public static void main(String[] args) throws Exception
  {
    Workspace.processCommandLineArguments(args);
    SwingUtilities.invokeAndWait(new Runnable()
    {
      public void run()
      {
        start();
      }
    });
  }

  private static Workspace start()
  {
    if (WsAbstractVersionedObjectManager.getInstance() == null)
      WsAbstractVersionedObjectManager.setInstance(new WsAbstractVersionedObjectManager());
    Workspace workspace = new Workspace();

    WsAbstractApplicationActionsManager.setInstance(new OLAPActionsManager());
    WsAbstractApplicationFrameworkManager.setInstance(new OLAPFrameworkManager());
    OLAPViewFactory viewFactory = new OLAPViewFactory();
    viewFactory.registerView("Cube", CubeView.class);
    viewFactory.registerView("SharedDimension", SharedDimensionView.class);
    viewFactory.registerView("OLAPSchema", OLAPSchemaView.class);
    viewFactory.registerView("Job.CubeBuild", JobCubeView.class);
    WsViewFactory.setInstance(viewFactory);
    AppPropertiesDialogFactory.setInstance(new OLAPPropertiesDialogFactory());

    workspace.setTreeObject(new OLAPWorkspaceTreeObject());
    workspace.startup(workspace, false, false);
    try
    {
      WsAbstractIconFactory.setInstance(new OLAPIconFactory(workspace.getUserContext().getAuthServer()));
    }
    catch (Exception e)
    {
      Workspace.getDefaultLogger().error("No metadata server for the icons", e);
    }
    workspace.getPluginLoader().getPlugins();
    workspace.showFrame();
    return workspace;
  }
}
