/* Stand-in for the platform's service discovery: an in-process list of services, searched in order.
   The default instance starts with a logging service (java.util.logging), so batch runs find one. */
package com.ralnoro.services.discovery;

import com.ralnoro.services.ServiceException;
import com.ralnoro.services.logging.LoggingService;

import java.util.ArrayList;
import java.util.List;

public class DiscoveryService {
    private static DiscoveryService defaultInstance;

    private final List<Object> services = new ArrayList<Object>();

    public static synchronized DiscoveryService defaultInstance() {
        if (defaultInstance == null) {
            defaultInstance = new DiscoveryService();
            defaultInstance.addService(new LoggingService());
        }
        return defaultInstance;
    }

    public synchronized void addService(Object service) {
        services.add(service);
    }

    /** The first service that implements every type of the template. */
    public synchronized Object findService(ServiceTemplate template) throws ServiceException {
        for (Object service : services)
            if (template.matches(service))
                return service;
        throw new ServiceException("No service found for the requested interfaces");
    }
}
