/* Stand-in for the information service's column type: only the current usage version it stamps on new columns. */
package com.ralnoro.services.information.metadata;

import com.ralnoro.util.UsageVersion;

public class OMRColumn
{
    public static final UsageVersion CURRENT_VERSION = new UsageVersion(1, 0);
}
