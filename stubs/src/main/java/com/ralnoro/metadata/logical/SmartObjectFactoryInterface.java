/* Stand-in for an object factory whose properties dialog is built from smart-object tabs. */
package com.ralnoro.metadata.logical;

import com.ralnoro.metadata.remote.Root;
import com.ralnoro.services.information.ChildServerInterface;
import com.ralnoro.services.information.metadata.MetadataInterface;
import com.ralnoro.workspace.WAPropertyTab;
import java.util.List;

public interface SmartObjectFactoryInterface extends ObjectFactoryInterface
{
    List<? extends WAPropertyTab> getPropertyTabs(LogicalObjectInterface object, ChildServerInterface transaction,
                                                  MetadataInterface smartObject, Root metadataObject, Object context);
}
