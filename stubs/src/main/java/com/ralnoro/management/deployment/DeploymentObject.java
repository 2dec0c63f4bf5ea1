/* Stand-in for one object of an extract file (an element with an Id): its type (element name), id and name. */
package com.ralnoro.management.deployment;

import org.w3c.dom.Element;

public class DeploymentObject
{
    private final Element element;

    DeploymentObject(Element element)
    {
        this.element = element;
    }

    Element getElement() { return element; }

    public String getName() { return element.getAttribute("Name"); }
    public String getObjectID() { return element.getAttribute("Id"); }
    public String getType() { return element.getTagName(); }

    public String toString() { return getType() + " " + getName(); }
}
