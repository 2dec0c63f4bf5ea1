/* Stand-in for the deployment service: creates the objects of an extract (see DeploymentMapping for the format)
   in the metadata stand-in's repository through MdFactory, linking references to their mapped connection points,
   and commits them. Security in the extract is not applied. */
package com.ralnoro.management.deployment;

import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdFactory;
import com.ralnoro.metadata.remote.MdObjectStore;

import java.io.IOException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;

public class DeployMetadata
{
    protected MdFactory _factory;
    private Map repositoryMap = new HashMap();

    public DeployMetadata(MdFactory factory)
    {
        _factory = factory;
    }

    public MdFactory getFactory()
    {
        return _factory;
    }

    /** The id of the target repository of this name, or null; the stand-in's repository file holds the foundation repository only. */
    public String getTargetRepositoryInfo(String name, boolean create) throws MdException, RemoteException
    {
        String id = _factory.getOMIUtil().getFoundationReposID();
        String targetName = _factory.getRepositoryUtil().getRepositoryName(id);
        return name != null && name.equals(targetName) ? id : null;
    }

    /** Source repository id -> target repository id. */
    public void mapRepositories(HashMap map)
    {
        repositoryMap = new HashMap(map);
    }

    /** Creates the top-level objects of the extract and all they hold, then commits. */
    public void deploy(String extract, int flags) throws DeploymentException, RemoteException
    {
        Document document;
        try
        {
            document = DeploymentMapping.parse(extract);
        }
        catch (IOException e)
        {
            throw new DeploymentException(e.getLocalizedMessage(), e);
        }
        Element root = document.getDocumentElement();
        Map<String, String> connections = new HashMap<>();
        for (Element c : DeploymentMapping.children(DeploymentMapping.child(root, DeploymentMapping.CONNECTIONS)))
            if (c.hasAttribute("TargetId"))
                connections.put(c.getAttribute("Type") + "/" + c.getAttribute("Name"), c.getAttribute("TargetId"));

        MdObjectStore store = null;
        try
        {
            store = _factory.createObjectStore(null, "DeployMetadata");
            String repository = _factory.getOMIUtil().getFoundationReposID();
            Map<String, CMetadata> created = new HashMap<>();
            List<Object[]> refs = new ArrayList<>();
            for (Element e : DeploymentMapping.children(root))
                if (e.hasAttribute("Id"))
                    create(store, repository, e, created, refs);
            for (Object[] ref : refs)
            {
                Element r = (Element) ref[2];
                String key = r.getAttribute("Type") + "/" + r.getAttribute("Name");
                CMetadata target = created.get(key);
                if (target == null && connections.containsKey(key))
                    target = DeploymentMapping.findObject(_factory, store, r.getAttribute("Type"), "Id", connections.get(key));
                if (target == null)
                    throw new DeploymentException("Reference not mapped: " + r.getAttribute("Type") + " " + r.getAttribute("Name"));
                ((CMetadata) ref[0]).getAssociation((String) ref[1]).add(target);
            }
            if (!created.isEmpty())
                created.values().iterator().next().updateMetadataAll();
        }
        catch (MdException e)
        {
            throw new DeploymentException(e.getLocalizedMessage(), e);
        }
        finally
        {
            if (store != null)
                store.dispose();
        }
    }

    private CMetadata create(MdObjectStore store, String repository, Element e, Map<String, CMetadata> created,
                             List<Object[]> refs) throws MdException, RemoteException
    {
        CMetadata object = _factory.createComplexMetadataObject(store, e.getAttribute("Name"), e.getTagName(), repository);
        NamedNodeMap attributes = e.getAttributes();
        for (int i = 0; i < attributes.getLength(); i++)
        {
            String name = attributes.item(i).getNodeName();
            if (!name.equals("Id") && !name.equals("Name"))
                object.setAttribute(name, attributes.item(i).getNodeValue());
        }
        created.putIfAbsent(e.getTagName() + "/" + e.getAttribute("Name"), object);
        for (Element association : DeploymentMapping.children(e))
        {
            if (!DeploymentMapping.isAssociation(association))
                continue;
            for (Element member : DeploymentMapping.children(association))
            {
                if (member.getTagName().equals(DeploymentMapping.REF))
                    refs.add(new Object[] {object, association.getTagName(), member});
                else
                    object.getAssociation(association.getTagName()).add(create(store, repository, member, created, refs));
            }
        }
        return object;
    }
}
