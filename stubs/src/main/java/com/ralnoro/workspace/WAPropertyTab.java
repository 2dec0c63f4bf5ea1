/* Stand-in for the framework's property/wizard tab: a WAPanel that remembers whether it has
   been shown and offers the wizard hooks (onNext, onBack, getConditionState). */
package com.ralnoro.workspace;

public class WAPropertyTab extends WAPanel {
    private static final long serialVersionUID = 1L;

    private boolean m_bShown;

    public WAPropertyTab() {
        super();
    }

    public boolean hasBeenShown() {
        return m_bShown;
    }

    void setShown(boolean bShown) {
        m_bShown = bShown;
    }

    /** Wizard condition used to pick the next tab in a transition model. */
    public String getConditionState() {
        return WATransitionWizardModel.NEXT;
    }

    public int getWizardPageType() {
        return 0;
    }

    public void onNext() {
    }

    public void onBack() {
    }
}
