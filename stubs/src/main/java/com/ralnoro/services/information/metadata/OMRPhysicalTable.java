/* Stand-in for the information service's table type: only the current usage version it stamps on new tables. */
package com.ralnoro.services.information.metadata;

import com.ralnoro.util.UsageVersion;

public class OMRPhysicalTable
{
    public static final UsageVersion CURRENT_VERSION = new UsageVersion(1, 0);
}
