/* Stand-in for the platform's service description: the interfaces a wanted service must implement. */
package com.ralnoro.services.discovery;

public class ServiceTemplate {
    private final Class<?>[] types;
    private final Object attributes;

    public ServiceTemplate(Class<?>[] types, Object attributes) {
        this.types = types == null ? new Class<?>[0] : types;
        this.attributes = attributes;
    }

    public Class<?>[] getTypes() {
        return types;
    }

    public Object getAttributes() {
        return attributes;
    }

    boolean matches(Object service) {
        for (Class<?> type : types)
            if (!type.isInstance(service))
                return false;
        return true;
    }
}
