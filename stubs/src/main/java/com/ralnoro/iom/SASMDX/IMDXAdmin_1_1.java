/* Stand-in for the MDX server's newer administration interface: cube listing, enabling and
   disabling, and sessions with their active cubes. */
package com.ralnoro.iom.SASMDX;

import com.ralnoro.iom.SASIOMDefs.BooleanSeqHolder;
import com.ralnoro.iom.SASIOMDefs.LongSeqHolder;
import com.ralnoro.iom.SASIOMDefs.StringSeqHolder;
import com.ralnoro.iom.SASIOMDefs.UUIDSeqHolder;

public interface IMDXAdmin_1_1 extends IMDXAdmin {
    void ListCubes(StringSeqHolder cubes, BooleanSeqHolder enabled, LongSeqHolder sessionCounts);

    void EnableCubes(String[] cubes);

    void DisableCubes(String[] cubes);

    void ListMDXSessions_2(String userFilter, String cubeFilter, UUIDSeqHolder ids, StringSeqHolder owners,
            StringSeqHolder names, StringSeqHolder descriptions, LongSeqHolder secondsInactive,
            LongSeqHolder openResults, LongSeqHolder activeCubeCounts, StringSeqHolder activeCubeNames);
}
