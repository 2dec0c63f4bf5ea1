/* Stand-in for one search condition (attribute, operator, value) with sub-conditions joined by an aggregation (0 = and, 1 = or). */
package com.ralnoro.services.information;

import java.util.ArrayList;
import java.util.List;

public class FilterComponent
{
    private final String attribute;
    private final int operator;
    private final String value;
    private final List<FilterComponent> components = new ArrayList<>();
    private int aggregation;

    public FilterComponent(String attribute, int operator, String value)
    {
        this.attribute = attribute;
        this.operator = operator;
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

    public String getAttribute() { return attribute; }
    public int getOperator() { return operator; }
    public String getValue() { return value; }
    public int getAggregation() { return aggregation; }
    public List<FilterComponent> getComponents() { return components; }

    /** True when the object's attribute values (name -> value) meet this condition and its sub-conditions. */
    public boolean matches(java.util.Map<String, String> attributes)
    {
        boolean self = value == null || value.equals(attributes.get(attribute));
        for (FilterComponent c : components)
        {
            boolean m = c.matches(attributes);
            self = aggregation == 1 ? (self || m) : (self && m);
        }
        return self;
    }
}
