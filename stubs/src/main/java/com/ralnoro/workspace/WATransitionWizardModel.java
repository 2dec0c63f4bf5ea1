/* Stand-in for the framework's transition wizard model: rows {from id, condition, to id}; the
   next page is the row matching the current page's getConditionState(), else its NEXT row.
   With no rows at all it follows the page order. */
package com.ralnoro.workspace;

import java.util.ArrayList;
import java.util.List;

public class WATransitionWizardModel extends WAWizardModel {
    public static final String NEXT = "NEXT";

    private final List<String[]> m_lTransitions = new ArrayList<String[]>();

    public WATransitionWizardModel() {
        super();
    }

    public void addTransitions(String[][] aTransitions) {
        for (String[] row : aTransitions)
            m_lTransitions.add(row);
    }

    protected WizardTabInfo getNextTab() {
        if (m_lTransitions.isEmpty())
            return super.getNextTab();
        WizardTabInfo cur = getCurrent();
        if (cur == null)
            return null;
        String sCondition = cur.getTab().getConditionState();
        String sTarget = find(cur.getTabName(), sCondition);
        if (sTarget == null && !NEXT.equals(sCondition))
            sTarget = find(cur.getTabName(), NEXT);
        return sTarget == null ? null : getTab(sTarget);
    }

    private String find(String sFrom, String sCondition) {
        for (String[] row : m_lTransitions)
            if (row[0].equals(sFrom) && row[1].equals(sCondition))
                return row[2];
        return null;
    }
}
