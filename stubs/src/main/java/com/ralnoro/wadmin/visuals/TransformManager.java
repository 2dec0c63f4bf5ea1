/* Stand-in for the framework's transform registry: the program only creates it and looks nothing
   up in it, so it holds nothing (no transforms ship with this program). */
package com.ralnoro.wadmin.visuals;

public class TransformManager {
    public static TransformManager createInstance() { return new TransformManager(); }
}
