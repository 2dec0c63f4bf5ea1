/* Stand-in for one search condition (attribute, operator, value) with sub-conditions joined by an aggregation (0 = and, 1 = or).
   The operator is taken as "equals", the only one the callers pass (0). */
package com.ralnoro.services.information;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

public class FilterComponent
{
    private final String attribute;
    private final String value;
    private final List<FilterComponent> components = new ArrayList<>();
    private int aggregation;

    public FilterComponent(String attribute, int operator, String value)
    {
        this.attribute = attribute;
        this.value = value;
    }

    public void addComponent(FilterComponent component)
    {
        components.add(component);
    }

    public void setAggregation(int aggregation)
    {
        this.aggregation = aggregation;
    }

    /** True when the object's attribute values (by name) meet this condition and its sub-conditions. */
    boolean matches(Function<String, Object> attributes)
    {
        boolean self = value == null || value.equals(attributes.apply(attribute));
        for (FilterComponent c : components)
        {
            boolean m = c.matches(attributes);
            self = aggregation == 1 ? (self || m) : (self && m);
        }
        return self;
    }
}
