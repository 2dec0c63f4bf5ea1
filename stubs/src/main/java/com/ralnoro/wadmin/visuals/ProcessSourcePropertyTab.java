/* Stand-in for the framework's "Process" tab of a job: lists the job's steps (activity by activity)
   and the code texts stored with the job (read-only). */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.remote.Job;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.metadata.remote.TextStore;
import com.ralnoro.metadata.remote.TransformationActivity;
import java.util.ArrayList;
import java.util.List;

public class ProcessSourcePropertyTab extends InfoTab {
    private static final long serialVersionUID = 1L;

    public ProcessSourcePropertyTab(Root job) {
        super("Process");
        setLines(lines(job));
    }

    static List<String> lines(Root job) {
        List<String> l = new ArrayList<>();
        try {
            if (job instanceof Job) {
                for (Object a : ((Job) job).getJobActivities())
                    if (a instanceof TransformationActivity) names(((TransformationActivity) a).getSteps(), "Step: ", l);
                for (Object c : ((Job) job).getSourceCodes())
                    if (c instanceof TextStore) l.add(((TextStore) c).getStoredText());
            }
        } catch (Exception e) {
            l.add(e.getLocalizedMessage());
        }
        return l;
    }
}
