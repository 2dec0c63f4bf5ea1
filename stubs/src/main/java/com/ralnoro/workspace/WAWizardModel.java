/* Stand-in for the framework's wizard model: the pages in the order added and the path of
   visited pages; next() follows the page order, prev() steps back along the path. */
package com.ralnoro.workspace;

import java.util.ArrayList;
import java.util.List;

public class WAWizardModel {
    protected final List<WizardTabInfo> m_lTabs = new ArrayList<WizardTabInfo>();
    protected final List<WizardTabInfo> m_lVisited = new ArrayList<WizardTabInfo>();
    private boolean m_bCanFinishEarly = true;

    public WAWizardModel() {
    }

    void addTab(WizardTabInfo info) {
        m_lTabs.add(info);
        if (m_lVisited.isEmpty())
            m_lVisited.add(info);
    }

    List<WizardTabInfo> getTabs() {
        return m_lTabs;
    }

    public WizardTabInfo getTab(String sName) {
        for (WizardTabInfo info : m_lTabs)
            if (info.getTabName().equals(sName))
                return info;
        return null;
    }

    public WizardTabInfo getCurrent() {
        return m_lVisited.isEmpty() ? null : m_lVisited.get(m_lVisited.size() - 1);
    }

    /** The page that next() would move to, or null at the end. */
    protected WizardTabInfo getNextTab() {
        int i = m_lTabs.indexOf(getCurrent());
        return i >= 0 && i + 1 < m_lTabs.size() ? m_lTabs.get(i + 1) : null;
    }

    public boolean hasNext() {
        return getNextTab() != null;
    }

    public boolean hasPrev() {
        return m_lVisited.size() > 1;
    }

    public void next() {
        WizardTabInfo next = getNextTab();
        if (next != null)
            m_lVisited.add(next);
    }

    public void prev() {
        if (hasPrev())
            m_lVisited.remove(m_lVisited.size() - 1);
    }

    void setCanFinishEarly(boolean b) {
        m_bCanFinishEarly = b;
    }

    boolean canFinishEarly() {
        return m_bCanFinishEarly;
    }

    /** Finish is allowed anywhere when the wizard can finish early, else on the last page. */
    public boolean canBeFinish() {
        return m_bCanFinishEarly || !hasNext();
    }

    public WizardTabInfo[] getVisitedPanels() {
        return m_lVisited.toArray(new WizardTabInfo[0]);
    }
}
