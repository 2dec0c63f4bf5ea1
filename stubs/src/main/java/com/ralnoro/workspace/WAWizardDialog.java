/* Stand-in for the framework's wizard dialog: a WAStandardDialog that shows one page at a time
   (page title and description above it) with Help / Cancel / Back / Next / Finish. Pages are
   added by id; Back/Next follow the wizard model (page order, or a transition model's rows).
   Next validates and saves the page, calls onNext() and loads the next page the first time it
   is shown. Finish calls onFinish(), which by default validates every page shown and saves
   those not saved by Next since they were last shown (a page is saved once); false keeps the
   wizard open. Wizard data is a plain map; a wizard made without an object
   store opens one from the workspace's metadata factory and disposes it on close. */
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

    /** Pages saved by Next and not shown again since: Finish does not save them twice. */
    private final java.util.Set<WAPropertyTab> m_savedOnNext = new java.util.HashSet<WAPropertyTab>();

    private void goNext() {
        WizardTabInfo cur = m_WizardModel.getCurrent();
        if (cur == null || !m_WizardModel.hasNext())
            return;
        WAPropertyTab tab = cur.getTab();
        if (!tab.validateData() || !exchangeData(tab, true))
            return;
        m_savedOnNext.add(tab);
        tab.onNext();
        m_WizardModel.next();
        WAPropertyTab next = m_WizardModel.getCurrent().getTab();
        if (!next.hasBeenShown() && next.getWizardPageType() != 2 && !exchangeData(next, false)) {
            m_WizardModel.prev();
            return;
        }
        showCurrentTab();
        updateNavigationButtons();
    }

    private void goBack() {
        WizardTabInfo cur = m_WizardModel.getCurrent();
        if (cur == null || !m_WizardModel.hasPrev())
            return;
        cur.getTab().onBack();
        m_WizardModel.prev();
        m_savedOnNext.remove(m_WizardModel.getCurrent().getTab());
        showCurrentTab();
        updateNavigationButtons();
    }

    /** Finish hook: validates every page shown, then saves those Next has not saved; false keeps the wizard open. */
    protected boolean onFinish() {
        List<WAPropertyTab> shown = new ArrayList<WAPropertyTab>();
        for (WizardTabInfo info : m_WizardModel.getTabs())
            if (info.getTab().hasBeenShown())
                shown.add(info.getTab());
        for (WAPropertyTab tab : shown)
            if (!tab.validateData())
                return false;
        for (WAPropertyTab tab : shown)
            if (!m_savedOnNext.contains(tab) && !exchangeData(tab, true))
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
