/* Stand-in for the framework's group of property tabs that a view hands to a property dialog:
   a plain list of (title, tab) pairs, not a container, so tabs can be moved into a dialog. */
package com.ralnoro.workspace;

import java.util.ArrayList;
import java.util.List;

public class WAPropertyTabGroup {
    private final List<String> m_lTitles = new ArrayList<String>();
    private final List<WAPropertyTab> m_lTabs = new ArrayList<WAPropertyTab>();

    public WAPropertyTabGroup() {
    }

    public void addTab(String sTitle, WAPropertyTab tab) {
        m_lTitles.add(sTitle);
        m_lTabs.add(tab);
    }

    public int getTabCount() {
        return m_lTabs.size();
    }

    public String getTitleAt(int i) {
        return m_lTitles.get(i);
    }

    public WAPropertyTab getTabAt(int i) {
        return m_lTabs.get(i);
    }
}
