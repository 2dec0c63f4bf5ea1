/* Stand-in for an MDX session: runs commands and queries, then closes. */
package com.ralnoro.iom.SASMDX;

import com.ralnoro.iom.SASIOMDefs.UUID;

import org.omg.CORBA.IntHolder;

public interface ISession {
    void MDXCommand(String command, CommandFlag flag);

    /** Runs a query; returns the id of the result set it opens and sets the number of axes. */
    UUID MDXQuery(String query, IntHolder axisCount);

    void Close();
}
