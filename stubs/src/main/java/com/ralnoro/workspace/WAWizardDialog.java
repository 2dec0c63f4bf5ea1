/* Stand-in for the framework's wizard dialog: a WAStandardDialog that shows one page at a time
   (page title and description above it) with Help / Cancel / Back / Next / Finish. Pages are
   added by id; Back/Next follow the wizard model (page order, or a transition model's rows).
   Next validates and saves the page, calls onNext() and loads the next page the first time it
   is shown; a page of type 2 (the finish page) is loaded each time it is shown, so that its
   summary follows the pages. Finish calls onFinish(), which by default saves the pages not yet
   saved, in order: those shown but not saved by Next, then the rest of the pages as Next does
   (a page is saved once; false keeps the wizard open on the page that failed). Wizard data is
   a plain map; a wizard made without an object store opens one from the workspace's metadata
   factory and disposes it on close. */
package com.ralnoro.workspace;

import com.ralnoro.metadata.remote.MdObjectStore;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class WAWizardDialog extends WAStandardDialog implements ActionListener {
    private static final long serialVersionUID = 1L;

    protected WAWizardModel m_WizardModel = new WAWizardModel();
    protected JButton m_btnBack = new JButton("< Back");
    protected JButton m_btnNext = new JButton("Next >");
    protected JButton m_btnFinish = new JButton("Finish");

    private final Map<String, Object> m_mapData = new HashMap<String, Object>();
    private final List<WsDescriptionWizardTab> m_lCleanupOnCancel = new ArrayList<WsDescriptionWizardTab>();
    private final PagesPanel m_pnlPages = new PagesPanel();
    private final JLabel m_lblTitle = new JLabel();
    private final JLabel m_lblDescription = new JLabel();
    private MdObjectStore m_ownStore;

    public WAWizardDialog(Frame owner, String sTitle, boolean bModal) {
        super(owner, sTitle, bModal);
        m_pnlMain = m_pnlPages;
        try {
            m_ownStore = Workspace.getMdFactory().createObjectStore(null, "WizardDialog");
        } catch (Exception ex) {
            m_ownStore = null;
        }
        m_mapData.put("OBJECTSTORE", m_ownStore);
        setUpButtons();
    }

    public WAWizardDialog(Frame owner, String sTitle, boolean bModal, MdObjectStore store) {
        super(owner, sTitle, bModal);
        m_pnlMain = m_pnlPages;
        m_mapData.put("OBJECTSTORE", store);
        setUpButtons();
    }

    private void setUpButtons() {
        m_btnBack.setName("Back");
        m_btnNext.setName("Next");
        m_btnFinish.setName("Finish");
        m_btnBack.addActionListener(this);
        m_btnNext.addActionListener(this);
        m_btnFinish.addActionListener(this);
    }

    public static boolean isUsingNewStyle() {
        return false;
    }

    public void addTab(String sTitle, String sName, WAPropertyTab tab, String sButtonName, ImageIcon icon,
            boolean bFlag) {
        WizardTabInfo info = new WizardTabInfo(sTitle, sName, tab);
        m_WizardModel.addTab(info);
        m_pnlPages.add(tab, sName);
    }

    public void addTabToCleanupOnCancel(WsDescriptionWizardTab tab) {
        m_lCleanupOnCancel.add(tab);
    }

    public void setWizardModel(WAWizardModel model) {
        for (WizardTabInfo info : m_WizardModel.getTabs())
            model.addTab(info);
        model.setCanFinishEarly(m_WizardModel.canFinishEarly());
        m_WizardModel = model;
    }

    public WAWizardModel getWizardModel() {
        return m_WizardModel;
    }

    public Object getWizardData(String sKey) {
        return m_mapData.get(sKey);
    }

    public void addWizardData(String sKey, Object value) {
        m_mapData.put(sKey, value);
    }

    public void removeWizardData(String sKey) {
        m_mapData.remove(sKey);
    }

    public void setCanFinishEarly(boolean b) {
        m_WizardModel.setCanFinishEarly(b);
    }

    public boolean canFinishEarly() {
        return m_WizardModel.canFinishEarly();
    }

    public Component getDefaultFocusComponent() {
        WizardTabInfo cur = m_WizardModel.getCurrent();
        return cur == null ? null : cur.getTab();
    }

    protected void initialize() {
        Container content = getContentPane();
        content.removeAll();
        content.setLayout(new BorderLayout());
        JPanel header = new JPanel();
        header.setLayout(new BoxLayout(header, BoxLayout.Y_AXIS));
        header.setBorder(BorderFactory.createEmptyBorder(8, 8, 4, 8));
        m_lblTitle.setFont(m_lblTitle.getFont().deriveFont(Font.BOLD));
        header.add(m_lblTitle);
        header.add(m_lblDescription);
        content.add(header, BorderLayout.NORTH);
        m_pnlPages.setBorder(BorderFactory.createEmptyBorder(4, 8, 8, 8));
        content.add(m_pnlPages, BorderLayout.CENTER);
        m_pnlButtons.setBorder(BorderFactory.createEmptyBorder(4, 8, 8, 8));
        content.add(m_pnlButtons, BorderLayout.SOUTH);
    }

    protected void updateButtonsPanel() {
        removeKeyListeners(m_pnlButtons, m_KeyHandler);
        m_pnlButtons.removeAll();
        m_pnlButtons.add(m_btnHelp);
        m_pnlButtons.add(m_btnCancel);
        m_pnlButtons.add(m_btnBack);
        m_pnlButtons.add(m_btnNext);
        m_pnlButtons.add(m_btnFinish);
        addKeyListeners(m_pnlButtons, m_KeyHandler);
        updateNavigationButtons();
    }

    protected void updateNavigationButtons() {
        m_btnBack.setEnabled(m_WizardModel.hasPrev());
        m_btnNext.setEnabled(m_WizardModel.hasNext());
        m_btnFinish.setEnabled(m_WizardModel.canBeFinish());
        getRootPane().setDefaultButton(m_btnNext.isEnabled() ? m_btnNext : m_btnFinish);
    }

    /** Loads the first page; the base dialog's main-panel exchange does not apply to wizards. */
    protected boolean doDataExchange(boolean bSaveToModel) {
        if (bSaveToModel)
            return true;
        WizardTabInfo cur = m_WizardModel.getCurrent();
        if (cur != null && !exchangeData(cur.getTab(), false))
            return false;
        showCurrentTab();
        return true;
    }

    /** Shows the model's current page (also used to refresh an open wizard). */
    @SuppressWarnings("deprecation")
    public void show() {
        if (isVisible())
            showCurrentTab();
        super.show();
    }

    private void showCurrentTab() {
        WizardTabInfo cur = m_WizardModel.getCurrent();
        if (cur == null)
            return;
        WAPropertyTab tab = cur.getTab();
        if (tab.getWizardPageType() == 2)
            exchangeData(tab, false);
        tab.setShown(true);
        ((CardLayout) m_pnlPages.getLayout()).show(m_pnlPages, cur.getTabName());
        m_lblTitle.setText(cur.getTitle());
        String sDescription = tab instanceof WsDescriptionWizardTab ? ((WsDescriptionWizardTab) tab).getDescription()
                : null;
        m_lblDescription.setText(sDescription == null ? " " : sDescription);
        m_pnlPages.revalidate();
        m_pnlPages.repaint();
    }

    public void actionPerformed(ActionEvent e) {
        Object src = e.getSource();
        if (src == m_btnNext)
            goNext();
        else if (src == m_btnBack)
            goBack();
        else if (src == m_btnFinish) {
            if (onFinish())
                close(RETURN_OK);
        }
    }

    /** Pages saved and not shown again since: neither Next nor Finish saves them twice. */
    private final java.util.Set<WAPropertyTab> m_saved = new java.util.HashSet<WAPropertyTab>();

    /** Validates and saves the page unless it is saved already; false when it failed. */
    private boolean save(WAPropertyTab tab) {
        if (m_saved.contains(tab))
            return true;
        if (!tab.validateData() || !exchangeData(tab, true))
            return false;
        m_saved.add(tab);
        return true;
    }

    /** Saves the current page and moves to the next one, loading it; false when it stayed. */
    private boolean goNext() {
        WizardTabInfo cur = m_WizardModel.getCurrent();
        if (cur == null || !m_WizardModel.hasNext())
            return false;
        WAPropertyTab tab = cur.getTab();
        if (!save(tab))
            return false;
        tab.onNext();
        m_WizardModel.next();
        WAPropertyTab next = m_WizardModel.getCurrent().getTab();
        if (!next.hasBeenShown() && next.getWizardPageType() != 2 && !exchangeData(next, false)) {
            m_WizardModel.prev();
            return false;
        }
        showCurrentTab();
        updateNavigationButtons();
        return true;
    }

    private void goBack() {
        WizardTabInfo cur = m_WizardModel.getCurrent();
        if (cur == null || !m_WizardModel.hasPrev())
            return;
        cur.getTab().onBack();
        m_WizardModel.prev();
        m_saved.remove(m_WizardModel.getCurrent().getTab());
        showCurrentTab();
        updateNavigationButtons();
    }

    /** Finish hook: saves the pages shown and not yet saved, then the pages after the current one as Next does. */
    protected boolean onFinish() {
        for (WizardTabInfo info : m_WizardModel.getVisitedPanels())
            if (info.getTab().hasBeenShown() && !save(info.getTab()))
                return false;
        while (m_WizardModel.hasNext())
            if (!goNext() || !save(m_WizardModel.getCurrent().getTab()))
                return false;
        m_pnlMain.onParentOK();
        return true;
    }

    protected boolean onCancel() {
        for (WsDescriptionWizardTab tab : m_lCleanupOnCancel)
            tab.onParentCancel();
        return true;
    }

    protected void cleanUp() {
        super.cleanUp();
        if (m_ownStore != null && m_mapData.get("OBJECTSTORE") == m_ownStore) {
            try {
                m_ownStore.dispose();
            } catch (Exception ex) {
                // the store is going away with the wizard
            }
        }
    }

    /** Holds the pages, one shown at a time, and passes parent notices on to them. */
    private class PagesPanel extends WAPanel {
        private static final long serialVersionUID = 1L;

        PagesPanel() {
            setLayout(new CardLayout());
        }

        public void onParentOK() {
            for (WizardTabInfo info : m_WizardModel.getTabs())
                if (info.getTab().hasBeenShown())
                    info.getTab().onParentOK();
        }

        public void saveSettingsAndCleanUp() {
            for (WizardTabInfo info : m_WizardModel.getTabs())
                info.getTab().saveSettingsAndCleanUp();
        }
    }
}
