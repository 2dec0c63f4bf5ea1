/* Stand-in for the framework's Extended Attributes tab: lists the repository object's
   properties as name = value (read-only). */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.remote.Property;
import com.ralnoro.metadata.remote.Root;
import java.util.ArrayList;
import java.util.List;

public class WAExtAttrPropertyTab extends InfoTab {
    private static final long serialVersionUID = 1L;

    public WAExtAttrPropertyTab(Root object) {
        super("Extended Attributes");
        List<String> l = new ArrayList<>();
        try {
            for (Object o : object.getProperties(false)) {
                if (o instanceof Property) l.add(((Property) o).getPropertyName() + " = " + ((Property) o).getDefaultValue());
                else l.add(String.valueOf(o));
            }
        } catch (Exception e) {
            l.add(e.getLocalizedMessage());
        }
        setLines(l);
    }
}
