/* Stand-in for a substitutable attribute of an extract object (e.g. a cube's Name, a property's DefaultValue);
   a changed value reaches the extract through DeploymentMapping.updateSubstitution. */
package com.ralnoro.management.deployment;

import org.w3c.dom.Element;

public class Substitution
{
    private final Element element;
    private final String attribute;
    private String value;

    Substitution(Element element, String attribute)
    {
        this.element = element;
        this.attribute = attribute;
        this.value = element.getAttribute(attribute);
    }

    Element getElement() { return element; }

    public String getObjectID() { return element.getAttribute("Id"); }
    public String getType() { return element.getTagName(); }
    public String getName() { return element.getAttribute("Name"); }
    public String getAttribute() { return attribute; }
    public String getAttributeValue() { return value; }
    public void setAttributeValue(String value) { this.value = value; }

    public boolean hasAttributeBeenModified()
    {
        return !value.equals(element.getAttribute(attribute));
    }
}
