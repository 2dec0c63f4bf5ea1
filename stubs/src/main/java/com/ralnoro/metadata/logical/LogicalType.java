/* Stand-in-only: one public type (e.g. "Cube" stored as metadata type "Cube", "Table" as "PhysicalTable"), which is
   also its own object factory. The real logical layer has a class per type with smart-object tabs; here a type's
   smart-object tabs are those of the property view (WorkspaceOMAView) registered for it with the view factory. */
package com.ralnoro.metadata.logical;

import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.services.information.ChildServerInterface;
import com.ralnoro.services.information.metadata.MetadataInterface;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAPropertyTabGroup;
import com.ralnoro.workspace.WorkspaceOMAView;
import com.ralnoro.workspace.WsViewFactory;
import java.util.ArrayList;
import java.util.List;

public class LogicalType implements TransportableTypeInterface, SmartObjectFactoryInterface
{
    private final String publicType;
    private final String metadataType;
    private final String containerType;

    public LogicalType(String publicType, String metadataType, String containerType)
    {
        this.publicType = publicType;
        this.metadataType = metadataType;
        this.containerType = containerType;
    }

    public String getPublicType() { return publicType; }
    public String getMetadataType() { return metadataType; }
    public String getContainerType() { return containerType; }
    public ObjectFactoryInterface getObjectFactory() { return this; }
    public Object getImportListener() { return null; }

    public LogicalObjectInterface createItemFromMetadataObject(CMetadata object) throws LogicalTypeException
    {
        if (object == null)
            throw new LogicalTypeException("No metadata object for type " + publicType);
        return "Folder".equals(publicType) ? new LogicalFolder(this, object) : new LogicalObject(this, object);
    }

    /** The tabs of the view registered for this type over the fetched object, each named by its title. */
    public List<WAPropertyTab> getPropertyTabs(LogicalObjectInterface object, ChildServerInterface transaction,
                                               MetadataInterface smartObject, Root metadataObject, Object context)
    {
        List<WAPropertyTab> tabs = new ArrayList<>();
        Class viewClass = WsViewFactory.getInstance().getViewClass(publicType);
        if (viewClass == null)
            return tabs;
        WorkspaceOMAView view;
        try
        {
            view = (WorkspaceOMAView) viewClass.getDeclaredConstructor().newInstance();
        }
        catch (ReflectiveOperationException e)
        {
            throw new IllegalStateException("Cannot create view " + viewClass.getName(), e);
        }
        view.setMetadata(metadataObject);
        WAPropertyTabGroup group = view.createView();
        for (int i = 0; group != null && i < group.getTabCount(); i++)
        {
            group.getTabAt(i).setName(group.getTitleAt(i));
            tabs.add(group.getTabAt(i));
        }
        return tabs;
    }

    public String toString()
    {
        return publicType;
    }
}
