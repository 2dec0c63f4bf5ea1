/* Stand-in for the framework's public type filter: accepts a public type when a logical type
   of the metadata layer handles it. */
package com.ralnoro.wadmin.model;

import com.ralnoro.metadata.logical.Factory;
import com.ralnoro.metadata.logical.TypeInterface;
import com.ralnoro.workspace.models.IPublicTypeFilter;

public class LogicalPublicTypeFilter implements IPublicTypeFilter {
    public LogicalPublicTypeFilter() { }

    public boolean accept(String sPublicType) {
        if (sPublicType == null) return false;
        try {
            TypeInterface[] types = Factory.getInstance().getTypesSupported();
            if (types != null)
                for (TypeInterface t : types)
                    if (t != null && sPublicType.equals(t.getPublicType())) return true;
        } catch (Exception e) {
            return false;
        }
        return false;
    }
}
