/* Stand-in for a connection point of an extract: an outside object (OLAP schema, table, library, person) the
   deployed objects refer to by type and name, and the target object it is mapped to. Action 'E' (error, the
   default) or 'W' (warn) says what an unmapped point means. */
package com.ralnoro.management.deployment;

import org.w3c.dom.Element;

public class ConnectionPoint
{
    private final Element element;
    private char action = 'E';
    private String message;
    private String targetObjectID;

    ConnectionPoint(Element element)
    {
        this.element = element;
        if (element.hasAttribute("TargetId"))
            targetObjectID = element.getAttribute("TargetId");
    }

    Element getElement() { return element; }

    public String getName() { return element.getAttribute("Name"); }
    public String getType() { return element.getAttribute("Type"); }
    public char getConnectionAction() { return action; }
    public void setConnectionAction(char action) { this.action = action; }
    public String getConnectionMessage() { return message; }
    public void setConnectionMessage(String message) { this.message = message; }
    public String getTargetObjectID() { return targetObjectID; }
    public void setTargetObjectID(String id) { targetObjectID = id; }

    public boolean hasConnectionBeenSet()
    {
        return targetObjectID != null && targetObjectID.length() > 0;
    }
}
