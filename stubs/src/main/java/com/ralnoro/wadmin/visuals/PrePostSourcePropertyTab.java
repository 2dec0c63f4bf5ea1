/* Stand-in for the framework's "Pre- and Post-Process" tab of a job: the same lines as the Process
   tab - the job's steps and the code texts stored with the job (read-only); the stand-in job keeps
   no separate pre- or post-process code. */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.remote.Root;

public class PrePostSourcePropertyTab extends InfoTab {
    private static final long serialVersionUID = 1L;

    public PrePostSourcePropertyTab(Root job) {
        super("Pre- and Post-Process");
        setLines(ProcessSourcePropertyTab.lines(job));
    }
}
