/* Stand-in for the framework's wizard page: a WAPropertyTab with a description line that the
   wizard dialog shows above the page, a condition state for the transition model, and the
   page's lines for the finish page's summary (none unless the page gives them). */
package com.ralnoro.workspace;

public class WsDescriptionWizardTab extends WAPropertyTab {
    private static final long serialVersionUID = 1L;

    protected String m_conditionState = WATransitionWizardModel.NEXT;
    private String m_sDescription;

    public WsDescriptionWizardTab() {
        this(null);
    }

    public WsDescriptionWizardTab(String sDescription) {
        super();
        m_sDescription = sDescription;
    }

    public void setDescription(String sDescription) {
        m_sDescription = sDescription;
    }

    public String getDescription() {
        return m_sDescription;
    }

    public String getConditionState() {
        return m_conditionState;
    }

    /** The page's part of the finish page's summary; null for none. */
    public String createFinishString() {
        return null;
    }
}
