/* Stand-in for the deployment service's view of one extract file. The stand-in's extract is plain XML:
     <CubeExtract Version="9134" Template="ExtractCubeTemplateWithoutSecurity">
       <Repositories><Repository Id=".." Name=".."/></Repositories>          source repositories
       <Connections><Connection Type="OLAPSchema" Name=".."/></Connections>  outside objects, mapped by type and name
       <Cube Id=".." Name=".." ...> ... </Cube>                              the top-level object(s)
     </CubeExtract>
   An element with an Id is an object (type = element name, attributes = its attributes); an element without
   attributes holding elements is an association of its parent (e.g. <Dimensions>, <Levels>, <Properties>);
   <Ref Type=".." Name=".."/> in an association names a connection point or another object of the file.
   An XML file of another root element is refused as no extract. */
package com.ralnoro.management.deployment;

import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdFactory;
import com.ralnoro.metadata.remote.MdObjectStore;

import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class DeploymentMapping
{
    static final String REPOSITORIES = "Repositories";
    static final String CONNECTIONS = "Connections";
    static final String REF = "Ref";
    /** The attributes a deployment may substitute; a Property substitutes its DefaultValue only. */
    private static final String[] SUBSTITUTABLE = {"DirectoryName", "Name", "Desc", "CubeName", "FileName"};

    private final MdFactory factory;
    private final Document document;
    private List<ConnectionPoint> connectionPoints;
    private List<Substitution> substitutions;

    public DeploymentMapping(MdFactory factory, File file) throws DeploymentException, IOException
    {
        this.factory = factory;
        this.document = parse(file);
        if (!root().getTagName().equals("CubeExtract"))
            throw new DeploymentException(file + " is not an extract file (its root element is " + root().getTagName() + ").");
    }

    static Document parse(Object source) throws DeploymentException, IOException
    {
        try
        {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            dbf.setExpandEntityReferences(false);
            if (source instanceof File)
                return dbf.newDocumentBuilder().parse((File) source);
            return dbf.newDocumentBuilder().parse(new org.xml.sax.InputSource(new java.io.StringReader((String) source)));
        }
        catch (org.xml.sax.SAXException | javax.xml.parsers.ParserConfigurationException e)
        {
            throw new DeploymentException("The extract is not valid XML: " + e.getLocalizedMessage(), e);
        }
    }

    private Element root()
    {
        return document.getDocumentElement();
    }

    public int getExtractFileVersion()
    {
        try
        {
            return Integer.parseInt(root().getAttribute("Version").trim());
        }
        catch (NumberFormatException e)
        {
            return 0;
        }
    }

    /** Template name -> extract version; the stand-in's extract names one template. */
    public Map getExtractTemplates()
    {
        Map<String, String> templates = new LinkedHashMap<>();
        if (root().hasAttribute("Template"))
            templates.put(root().getAttribute("Template"), root().getAttribute("Version"));
        return templates;
    }

    /** Source repository id -> name. */
    public Map getSourceRepositoryMap()
    {
        Map<String, String> map = new LinkedHashMap<>();
        for (Element e : children(child(root(), REPOSITORIES)))
            map.put(e.getAttribute("Id"), e.getAttribute("Name"));
        return map;
    }

    /** Source repository id -> target repository id; kept in the extract as TargetId. */
    public void setTargetRepositoryIDs(HashMap ids)
    {
        for (Element e : children(child(root(), REPOSITORIES)))
            if (ids.get(e.getAttribute("Id")) != null)
                e.setAttribute("TargetId", (String) ids.get(e.getAttribute("Id")));
    }

    public List getConnectionPoints()
    {
        if (connectionPoints == null)
        {
            connectionPoints = new ArrayList<>();
            for (Element e : children(child(root(), CONNECTIONS)))
                connectionPoints.add(new ConnectionPoint(e));
        }
        return connectionPoints;
    }

    public void updateConnectionPoint(ConnectionPoint point)
    {
        if (point.hasConnectionBeenSet())
            point.getElement().setAttribute("TargetId", point.getTargetObjectID());
        else
            point.getElement().removeAttribute("TargetId");
    }

    /** Maps the point to the repository object of its type and name; an unmapped error point throws. */
    public void autoMapConnectionPoint(ConnectionPoint point) throws DeploymentException
    {
        try
        {
            MdObjectStore store = factory.createObjectStore(null, "DeploymentMapping");
            CMetadata target = findObject(factory, store, point.getType(), "Name", point.getName());
            store.dispose();
            if (target != null)
            {
                point.setTargetObjectID(target.getFQID());
                updateConnectionPoint(point);
                return;
            }
        }
        catch (Exception e)
        {
            throw new DeploymentException(point.getConnectionMessage() + " " + e.getLocalizedMessage(), e);
        }
        if (point.getConnectionAction() != 'W')
            throw new DeploymentException(point.getConnectionMessage());
    }

    /** The first object of this type in the foundation repository whose attribute has the value, read into the store; null if none. */
    static CMetadata findObject(MdFactory factory, MdObjectStore store, String type, String attribute, String value)
        throws MdException, RemoteException
    {
        String search = "<XMLSELECT Search=\"" + type + "[@" + attribute + "='" + value + "']\"/>";
        List found = factory.getOMIUtil().getMetadataObjectsSubset(store, factory.getOMIUtil().getFoundationReposID(), type, 0, search);
        return found.isEmpty() ? null : (CMetadata) found.get(0);
    }

    public List getTopLevelObjects()
    {
        List<DeploymentObject> list = new ArrayList<>();
        for (Element e : children(root()))
            if (e.hasAttribute("Id"))
                list.add(new DeploymentObject(e));
        return list;
    }

    public List getSubstitutions()
    {
        if (substitutions == null)
        {
            substitutions = new ArrayList<>();
            for (Element top : children(root()))
                if (top.hasAttribute("Id"))
                    collectSubstitutions(top);
        }
        return substitutions;
    }

    private void collectSubstitutions(Element e)
    {
        if (e.hasAttribute("Id"))
        {
            if (e.getTagName().equals("Property"))
            {
                if (e.hasAttribute("DefaultValue"))
                    substitutions.add(new Substitution(e, "DefaultValue"));
            }
            else
            {
                for (String attribute : SUBSTITUTABLE)
                    if (e.hasAttribute(attribute))
                        substitutions.add(new Substitution(e, attribute));
            }
        }
        for (Element c : children(e))
            collectSubstitutions(c);
    }

    public void updateSubstitution(Substitution substitution)
    {
        substitution.getElement().setAttribute(substitution.getAttribute(), substitution.getAttributeValue());
    }

    /** Object id -> its attributes, with each association as a list of the same kind of maps. An association the
        template names for a type (e.g. <Cube><Properties/></Cube>) is there, as an empty list, when an object of
        that type has none. */
    public Map getAssociationsForObject(DeploymentObject object, String template) throws DeploymentException
    {
        Element templates;
        try
        {
            templates = template == null ? null : parse(template).getDocumentElement();
        }
        catch (IOException e)
        {
            throw new DeploymentException(e.getLocalizedMessage(), e);
        }
        Map<String, Object> result = new HashMap<>();
        result.put(object.getObjectID(), toMap(object.getElement(), templates));
        return result;
    }

    private static Map<String, Object> toMap(Element e, Element templates)
    {
        Map<String, Object> map = new LinkedHashMap<>();
        NamedNodeMap attributes = e.getAttributes();
        for (int i = 0; i < attributes.getLength(); i++)
            map.put(attributes.item(i).getNodeName(), attributes.item(i).getNodeValue());
        for (Element c : children(e))
        {
            if (isAssociation(c))
            {
                List<Object> list = new ArrayList<>();
                for (Element m : children(c))
                    list.add(toMap(m, templates));
                map.put(c.getTagName(), list);
            }
        }
        org.w3c.dom.NodeList types = templates == null ? null : templates.getElementsByTagName(e.getTagName());
        for (int i = 0; types != null && i < types.getLength(); i++)
            for (Element association : children((Element) types.item(i)))
                map.putIfAbsent(association.getTagName(), new ArrayList<>());
        return map;
    }

    public String getUpdatedExtractString() throws DeploymentException
    {
        try
        {
            StringWriter out = new StringWriter();
            TransformerFactory.newInstance().newTransformer().transform(new DOMSource(document), new StreamResult(out));
            return out.toString();
        }
        catch (javax.xml.transform.TransformerException e)
        {
            throw new DeploymentException(e.getLocalizedMessage(), e);
        }
    }

    static boolean isAssociation(Element e)
    {
        return e.getAttributes().getLength() == 0 && !e.getTagName().equals(REF);
    }

    static Element child(Element parent, String name)
    {
        for (Element c : children(parent))
            if (c.getTagName().equals(name))
                return c;
        return null;
    }

    static List<Element> children(Element parent)
    {
        List<Element> list = new ArrayList<>();
        if (parent != null)
            for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
                if (n instanceof Element)
                    list.add((Element) n);
        return list;
    }
}
