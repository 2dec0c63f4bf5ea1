/* Stand-in for the framework's filter factory of the object selectors: filters on a list of
   public types (null list accepts everything). */
package com.ralnoro.workspace.visuals.objectselector;

import com.ralnoro.workspace.models.IPublicTypeFilter;
import com.ralnoro.workspace.models.ISimpleObjectFilter;

import java.util.Arrays;
import java.util.List;

public class ObjectSelectorFilterFactory {
    private ObjectSelectorFilterFactory() { }

    public static ISimpleObjectFilter createObjectFilter(String[] aPublicTypes) {
        IPublicTypeFilter types = createTypeFilter(aPublicTypes);
        return o -> o != null && types.accept(o.getPublicType());
    }

    public static IPublicTypeFilter createTypeFilter(String[] aPublicTypes) {
        final List<String> types = aPublicTypes == null ? null : Arrays.asList(aPublicTypes);
        return t -> types == null || types.contains(t);
    }
}
