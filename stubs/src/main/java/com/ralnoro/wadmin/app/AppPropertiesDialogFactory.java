/* Stand-in for the application's properties dialog factory: one instance (set by the start
   class, a plain one by default). The base dialog shows the object's general logical properties
   (name, description) in a property dialog and returns the dialog's return value. */
package com.ralnoro.wadmin.app;

import com.ralnoro.metadata.logical.LogicalObjectInterface;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.wadmin.visuals.LogicalObjectPropertiesView;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPropertyDialog;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.models.SimpleObject;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;

public class AppPropertiesDialogFactory {
    private static AppPropertiesDialogFactory instance;

    public AppPropertiesDialogFactory() { }

    public static synchronized AppPropertiesDialogFactory getInstance() {
        if (instance == null) instance = new AppPropertiesDialogFactory();
        return instance;
    }

    public static synchronized void setInstance(AppPropertiesDialogFactory factory) { instance = factory; }

    /** Returns the dialog's return value, or -1 when no dialog could be shown. */
    public int showPropertiesDialog(Window parent, SimpleObject object) {
        if (object == null) return -1;
        MdObjectStore store = null;
        try {
            store = Workspace.getMdFactory().createObjectStore(null, "Properties");
            Root mdo = ObjectConverter.getInstance().convertToJOMAObject(store, object);
            String title = "Properties - " + object.getName();
            WAPropertyDialog dlg = parent instanceof Dialog
                    ? new WAPropertyDialog((Dialog) parent, title, true)
                    : new WAPropertyDialog((Frame) parent, title, true);
            dlg.setResizable(true);
            LogicalObjectPropertiesView view = new LogicalObjectPropertiesView();
            view.setMetadata(mdo);
            LogicalObjectInterface lob = ObjectConverter.getInstance().convertToLogicalObject(mdo);
            view.setLogicalObject(lob);
            dlg.setMainPanel(view.createMainPanel());
            dlg.setMetadataObject(mdo);
            dlg.show();
            return dlg.getReturnValue();
        } catch (Exception e) {
            MessageUtil.displayMessage(e.getLocalizedMessage());
            return -1;
        } finally {
            if (store != null) {
                try { store.dispose(); } catch (Exception e) { /* ignore */ }
            }
        }
    }
}
