/* Stand-in for the editor's log holder: a plain list of log lines. */
package com.ralnoro.editor;

import java.util.ArrayList;
import java.util.List;

public class LogListHolder {
    private final List<String> lines = new ArrayList<String>();

    public LogListHolder(List<String> lines) {
        this.lines.addAll(lines);
    }

    public String[] getLineArray() {
        return lines.toArray(new String[0]);
    }
}
