/* Stand-in for the framework's tabbed panel: a WAPanel around a JTabbedPane of WAPropertyTabs.
   A tab is loaded the first time it is selected; save and validation go over the tabs shown. */
package com.ralnoro.workspace;

import com.ralnoro.metadata.remote.MdException;

import java.awt.BorderLayout;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTabbedPane;

public class WATabbedPanel extends WAPanel {
    private static final long serialVersionUID = 1L;

    private final JTabbedPane m_pane = new JTabbedPane();
    protected final TabSet m_Tabs = new TabSet();
    private final List<WAPropertyTab> m_lTabs = new ArrayList<WAPropertyTab>();
    private boolean m_bLoaded;

    public WATabbedPanel() {
        super();
        setLayout(new BorderLayout());
        add(m_pane, BorderLayout.CENTER);
        m_pane.addChangeListener(e -> {
            if (m_bLoaded)
                loadTab(getSelectedTab());
        });
    }

    public void addTab(WAPropertyTab tab) {
        addTab(tab.getName(), tab);
    }

    public void addTab(String sTitle, WAPropertyTab tab) {
        m_lTabs.add(tab);
        m_pane.addTab(sTitle, tab);
        tab.setEditable(isEditable() && tab.isEditable());
    }

    public int getTabCount() {
        return m_lTabs.size();
    }

    public WAPropertyTab getTabAt(int i) {
        return m_lTabs.get(i);
    }

    public WAPropertyTab getSelectedTab() {
        return (WAPropertyTab) m_pane.getSelectedComponent();
    }

    public void setSelectedTab(WAPropertyTab tab) {
        m_pane.setSelectedComponent(tab);
    }

    /** Loads a tab the first time it is shown; errors are reported by the caller's hook. */
    protected void populateStoreWrapper(WAPropertyTab tab) throws MdException, RemoteException {
        tab.doDataExchange(false);
    }

    protected void moveTabDataToView(WAPropertyTab tab) throws MdException, RemoteException {
        tab.moveDataToViewUnheard();
    }

    private void loadTab(WAPropertyTab tab) {
        if (tab == null || tab.hasBeenShown())
            return;
        tab.setShown(true);
        try {
            populateStoreWrapper(tab);
        } catch (RemoteException ex) {
            Workspace.handleRemoteException(ex);
        } catch (MdException ex) {
            MessageUtil.displayMetadataExceptionMessage(ex, "Reading");
        }
    }

    public void populateStore() throws MdException, RemoteException {
        setStorePopulated(true);
    }

    public void moveDataToView() throws MdException, RemoteException {
        m_bLoaded = true;
        loadTab(getSelectedTab());
    }

    public void moveDataToStore() throws MdException, RemoteException {
        for (WAPropertyTab tab : m_lTabs)
            if (tab.hasBeenShown())
                tab.doDataExchange(true);
    }

    public boolean validateData() {
        for (WAPropertyTab tab : m_lTabs) {
            if (tab.hasBeenShown() && !tab.validateData()) {
                setSelectedTab(tab);
                return false;
            }
        }
        return true;
    }

    public boolean hasDataChanged() {
        for (WAPropertyTab tab : m_lTabs)
            if (tab.hasDataChanged())
                return true;
        return super.hasDataChanged();
    }

    public void setEditable(boolean bEditable) {
        super.setEditable(bEditable);
        for (WAPropertyTab tab : m_lTabs)
            tab.setEditable(bEditable);
    }

    public void onParentOK() {
        for (WAPropertyTab tab : m_lTabs)
            if (tab.hasBeenShown())
                tab.onParentOK();
    }

    public void onParentCancel() {
        for (WAPropertyTab tab : m_lTabs)
            tab.onParentCancel();
    }

    public void saveSettingsAndCleanUp() {
        for (WAPropertyTab tab : m_lTabs)
            tab.saveSettingsAndCleanUp();
    }

    public String getHelpTopic() {
        WAPropertyTab tab = getSelectedTab();
        return tab != null && tab.getHelpTopic() != null ? tab.getHelpTopic() : super.getHelpTopic();
    }

    public String getHelpProduct() {
        WAPropertyTab tab = getSelectedTab();
        return tab != null && tab.getHelpProduct() != null ? tab.getHelpProduct() : super.getHelpProduct();
    }

    /** The tab set; getComponent() is the JTabbedPane that shows it. */
    public class TabSet {
        public JTabbedPane getComponent() {
            return m_pane;
        }
    }
}
