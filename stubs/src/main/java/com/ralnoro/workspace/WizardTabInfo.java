/* Stand-in for the framework's wizard page record: the page, its id (used by transitions) and
   its title. */
package com.ralnoro.workspace;

public class WizardTabInfo {
    private final String m_sTitle;
    private final String m_sName;
    private final WAPropertyTab m_tab;

    public WizardTabInfo(String sTitle, String sName, WAPropertyTab tab) {
        m_sTitle = sTitle;
        m_sName = sName;
        m_tab = tab;
    }

    public WAPropertyTab getTab() {
        return m_tab;
    }

    public String getTabName() {
        return m_sName;
    }

    public String getTitle() {
        return m_sTitle;
    }
}
