/*
 * Starts the OLAP administration desktop program and wires the application-specific factories and
 * managers into the shared workspace framework. main handles the arguments and then runs start on
 * the Swing event thread, waiting for it to finish. start installs the singletons, registers views
 * and upgrades, starts the workspace, sets up icons and plug-ins, and shows the frame.
 * registerViewsAndUpgrades also gives Cube and OLAPSchema objects upgrade callbacks. Each callback
 * reports through changes whether the metadata factory saw objects created, deleted or modified
 * while the upgrade ran.
 */
package com.ralnoro.olapadmin.workspace.visuals;

import com.ralnoro.metadata.logical.LogicalObjectInterface;
import com.ralnoro.metadata.logical.LogicalTypeException;
import com.ralnoro.metadata.logical.visuals.UpgradeLogicalObjectVersionUI;
import com.ralnoro.metadata.remote.Cube;
import com.ralnoro.metadata.remote.MdFactoryEvent;
import com.ralnoro.metadata.remote.MdFactoryListener;
import com.ralnoro.metadata.remote.OLAPSchema;
import com.ralnoro.olapadmin.actions.OLAPActionsManager;
import com.ralnoro.olapadmin.migration.UpgradeCubeAction;
import com.ralnoro.olapadmin.migration.UpgradeOLAPSchemaAction;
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
    // Arguments are handled on the calling thread, before any Swing work starts.
    Workspace.processCommandLineArguments(args);
    // invokeAndWait makes main return only after start has finished and the frame is shown. An
    // exception thrown in start reaches the caller wrapped in an InvocationTargetException.
    SwingUtilities.invokeAndWait(new Runnable()
    {
      public void run()
      {
        start();
      }
    });
  }

  private static void start()
  {
    // An instance that a caller installed before start is kept; the default manager is created
    // only when none is set.
    if (WsAbstractVersionedObjectManager.getInstance() == null)
      WsAbstractVersionedObjectManager.setInstance(new WsAbstractVersionedObjectManager());
    Workspace workspace = new Workspace();

    WsAbstractApplicationActionsManager.setInstance(new OLAPActionsManager());
    WsAbstractApplicationFrameworkManager.setInstance(new OLAPFrameworkManager());
    registerViewsAndUpgrades();

    workspace.setTreeObject(new OLAPWorkspaceTreeObject());
    workspace.startup(workspace, false, false);
    try
    {
      // The icon factory needs the authentication server from the user context, which is read only
      // after startup. If this fails, the error is logged and start-up goes on without this
      // factory.
      WsAbstractIconFactory.setInstance(new OLAPIconFactory(workspace.getUserContext().getAuthServer()));
    }
    catch (Exception e)
    {
      Workspace.getDefaultLogger().error("No metadata server for the icons", e);
    }
    // Plug-ins are loaded after the icons and before the frame is shown; the returned plug-ins are
    // not used here.
    workspace.getPluginLoader().getPlugins();
    workspace.showFrame();
  }

  /** Hands the framework the property views, the properties dialog factory and the upgrades of the OLAP types. */
  public static void registerViewsAndUpgrades()
  {
    // Views are keyed by public type name; for example, an object of type "Job.CubeBuild" gets a
    // JobCubeView.
    OLAPViewFactory viewFactory = new OLAPViewFactory();
    viewFactory.registerView("Cube", CubeView.class);
    viewFactory.registerView("SharedDimension", SharedDimensionView.class);
    viewFactory.registerView("OLAPSchema", OLAPSchemaView.class);
    viewFactory.registerView("Job.CubeBuild", JobCubeView.class);
    WsViewFactory.setInstance(viewFactory);
    AppPropertiesDialogFactory.setInstance(new OLAPPropertiesDialogFactory());
    // The cube is fetched again from the metadata factory by the logical object's ID and upgraded
    // with auto-commit on. The boolean that changes returns tells the upgrade UI whether the
    // repository changed.
    UpgradeLogicalObjectVersionUI.setUpgrade("Cube", (LogicalObjectInterface o) -> changes(() -> {
      UpgradeCubeAction upgrade = UpgradeCubeAction.getUpgradeCubeAction((Cube) Workspace.getMdFactory().getObject(o.getID()));
      upgrade.setAutoCommit(true);
      upgrade.upgrade();
    }));
    // The schema upgrade runs the same way, but without setting auto-commit here.
    UpgradeLogicalObjectVersionUI.setUpgrade("OLAPSchema", (LogicalObjectInterface o) -> changes(() ->
      UpgradeOLAPSchemaAction.getUpgradeOLAPSchemaAction((OLAPSchema) Workspace.getMdFactory().getObject(o.getID())).upgrade()));
  }

  /**
   * Unlike Runnable, this lets an upgrade body throw checked exceptions, which changes then wraps.
   */
  private interface Upgrade
  {
    void run() throws Exception;
  }

  /** Runs the upgrade; true when it changed the repository (committed new, changed or deleted objects). */
  private static boolean changes(Upgrade upgrade) throws LogicalTypeException
  {
    // A one-element array is used because the anonymous listener can only capture an effectively
    // final local.
    boolean[] changed = new boolean[1];
    MdFactoryListener listener = new MdFactoryListener()
    {
      public void MdObjectsCreated(MdFactoryEvent e) { changed[0] = true; }
      public void MdObjectsDeleted(MdFactoryEvent e) { changed[0] = true; }
      public void MdObjectsModified(MdFactoryEvent e) { changed[0] = true; }
    };
    try
    {
      // The listener is removed in the finally block, so it does not stay registered on the
      // factory when the upgrade throws.
      Workspace.getMdFactory().addMdFactoryListener(listener);
      try
      {
        upgrade.run();
      }
      finally
      {
        Workspace.getMdFactory().removeMdFactoryListener(listener);
      }
    }
    catch (Exception e)
    {
      // Any failure, whether from the upgrade or from adding or removing the listener, becomes a
      // LogicalTypeException that keeps the message and the cause.
      throw new LogicalTypeException(e.getLocalizedMessage(), e);
    }
    // True if any create, delete or modify event arrived during the run; an upgrade that commits
    // nothing returns false.
    return changed[0];
  }
}
