/* Stand-in for the logical type of objects with no public type: shows them by their metadata type. */
package com.ralnoro.metadata.logical.unknown;

import com.ralnoro.metadata.logical.Factory;
import com.ralnoro.metadata.logical.LogicalType;
import com.ralnoro.metadata.logical.TypeInterface;

public class UnknownType
{
    private static final LogicalType TYPE = new LogicalType("Unknown", "Root", null);

    public static TypeInterface getInstance(Factory factory)
    {
        return TYPE;
    }
}
