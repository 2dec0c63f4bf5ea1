/* Stand-in for a search filter of the information service: a type, one condition, the explicit search strings
   (server kind -> XMLSELECT search, e.g. "omi") and the template/flags passed through. */
package com.ralnoro.services.information;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

public class Filter
{
    private String type;
    private FilterComponent component;
    private String template;
    private int flags;
    private final Map<String, String> explicitSearch = new HashMap<>();

    public Filter()
    {
    }

    public Filter(String attribute, int operator, String value)
    {
        component = new FilterComponent(attribute, operator, value);
    }

    public void setType(String type) { this.type = type; }
    public String getType() { return type; }
    public void setFilterComponent(FilterComponent component) { this.component = component; }
    public void setOMRTemplate(String template) { this.template = template; }
    public String getOMRTemplate() { return template; }
    public void setOMRFlags(int flags) { this.flags = flags; }
    public int getOMRFlags() { return flags; }

    public void setExplicitSearchString(String type, String search)
    {
        explicitSearch.put(type, search);
    }

    public String getExplicitSearchString(String server) { return explicitSearch.get(server); }

    /** True when an object whose attribute values these are (by name) meets the condition. */
    boolean matches(Function<String, Object> attributes)
    {
        return component == null || component.matches(attributes);
    }
}
