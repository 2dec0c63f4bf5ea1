/* Stand-in for the framework's "Process" tab of a job: lists the job's steps and the text
   stored with the job (read-only). */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.remote.Root;
import java.util.ArrayList;
import java.util.List;

public class ProcessSourcePropertyTab extends InfoTab {
    private static final long serialVersionUID = 1L;

    public ProcessSourcePropertyTab(Root job) {
        super("Process");
        List<String> l = new ArrayList<>();
        try {
            names(job.getNotes(false), "", l);
        } catch (Exception e) {
            l.add(e.getLocalizedMessage());
        }
        setLines(l);
    }
}
