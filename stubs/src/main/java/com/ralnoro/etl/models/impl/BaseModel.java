/* Stand-in for the model layer's base model: holds one main object (a table made by its object
   factory), loads its name and description from the metadata store and writes changed ones back
   (set in a store of their own, which is committed). The undo-support flag and model events are not kept. */
package com.ralnoro.etl.models.impl;

import com.ralnoro.etl.models.IComplexPersistableObject;
import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.data.IPhysicalTable;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdFactory;
import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.util.UsageVersion;
import com.ralnoro.wadmin.visuals.common.ModelUndoManager;

import java.rmi.RemoteException;

public class BaseModel implements IModel {
    private final ObjectFactory factory = new ObjectFactory();
    private IComplexPersistableObject mainObject;
    private ModelUndoManager undoManager;
    private String debugName;
    private boolean editable = true;

    public ObjectFactory getObjectFactory() {
        return factory;
    }

    public void setDebugName(String name) {
        debugName = name;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public boolean isEditable() {
        return editable;
    }

    public void setUndoSupported(boolean supported) {
    }

    public void setUndoManager(ModelUndoManager manager) {
        undoManager = manager;
    }

    public ModelUndoManager getUndoManager() {
        return undoManager;
    }

    public void setMainObject(IComplexPersistableObject object) {
        mainObject = object;
    }

    public void setModelEventsEnabled(boolean enabled) {
    }

    public void loadFromOMR(MdFactory md) throws RemoteException, MdException {
        if (mainObject instanceof Table) {
            Table table = (Table) mainObject;
            Object o = md.getObject(table.id);
            if (o instanceof PhysicalTable) {
                table.name = ((PhysicalTable) o).getName();
                table.desc = ((PhysicalTable) o).getDesc();
            }
            table.changed = false;
        }
    }

    public void saveToOMR(MdFactory md) throws RemoteException, MdException {
        if (editable && mainObject instanceof Table && ((Table) mainObject).changed) {
            Table table = (Table) mainObject;
            Object o = md.getObject(table.id);
            if (o instanceof PhysicalTable) {
                ((PhysicalTable) o).setName(table.name);
                ((PhysicalTable) o).setDesc(table.desc);
                ((PhysicalTable) o).updateMetadataAll();
            }
            table.changed = false;
        }
    }

    public void dispose() {
        mainObject = null;
        undoManager = null;
    }

    public String toString() {
        return debugName;
    }

    /** Makes the model's objects. */
    public class ObjectFactory {
        public IPhysicalTable createPhysicalTable(String id) {
            return new Table(id);
        }
    }

    private class Table implements IPhysicalTable {
        final String id;
        String name;
        String desc;
        boolean changed;

        Table(String id) {
            this.id = id;
        }

        public BaseModel getModel() {
            return BaseModel.this;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
            changed = true;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
            changed = true;
        }

        public void setChanged(boolean changed) {
            this.changed = changed;
        }

        public UsageVersion getArchitectureVersionNumber() {
            return null;
        }
    }
}
