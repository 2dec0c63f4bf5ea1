/* Stand-in for the framework's Extended Attributes tab: shows the object it was given (by
   name); no extended attributes are listed by this stand-in. */
package com.ralnoro.wadmin.visuals.common;

import com.ralnoro.etl.models.IComplexPersistableObject;

public class ExtendedAttributesTab extends ObjectTab {
    private static final long serialVersionUID = 1L;

    public ExtendedAttributesTab(IComplexPersistableObject object) { super("Extended Attributes", object, false); }
}
