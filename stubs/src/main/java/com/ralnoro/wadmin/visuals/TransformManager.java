/* Stand-in for the framework's transform registry: a registry of transform names to classes
   (no transforms ship with this program). */
package com.ralnoro.wadmin.visuals;

import java.util.LinkedHashMap;
import java.util.Map;

public class TransformManager {
    private final Map<String, Class> transforms = new LinkedHashMap<>();

    public static TransformManager createInstance() { return new TransformManager(); }

    public void register(String name, Class transform) { transforms.put(name, transform); }

    public Map<String, Class> getTransforms() { return transforms; }
}
