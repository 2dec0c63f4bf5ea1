/* Stand-in for the platform's service description: the interfaces a wanted service must implement;
   the attributes are not used. */
package com.ralnoro.services.discovery;

public class ServiceTemplate {
    private final Class<?>[] types;

    public ServiceTemplate(Class<?>[] types, Object attributes) {
        this.types = types == null ? new Class<?>[0] : types;
    }

    boolean matches(Object service) {
        for (Class<?> type : types)
            if (!type.isInstance(service))
                return false;
        return true;
    }
}
