/*
 * Defines a fixed set of search geometries. Each constant registers itself by name in a shared
 * map; valueOf looks names up there and falls back to UNKNOWN for unknown or null names; and
 * readResolve swaps a deserialized copy for the registered instance, so == comparisons still hold.
 */
package com.dravavik.brick.proximity;

import java.io.ObjectStreamException;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class Geometry implements Serializable {
    /**
     * This field must stay above the constants: static fields initialize in textual order, and
     * every constructor writes into this map.
     */
    private static final Map knownGeos = new HashMap();
    private String type;
    private Geometry(String type) {
        if (type == null) {
            throw new NullPointerException("type cannot be null when constructing a "
                                           + "geometry type");
                                       }
        this.type = type;
        knownGeos.put(type, this);
    }
    public static final Geometry RADIAL   = new Geometry("radial");

    public static final Geometry BOX      = new Geometry("box");
    private static final Geometry UNKNOWN = new Geometry("unknown");

    public static Geometry valueOf(String type) {
        Geometry retc = (Geometry)knownGeos.get(type);
        if (retc == null) {
            retc = UNKNOWN;
        }
        return retc;
    }

    private Object readResolve() throws ObjectStreamException {
        return Geometry.valueOf(type);
    }

}
