/* Stand-in for the framework's wizard page record: the page, its id (used by transitions),
   its title, button name, icon and the flag the caller passes with it. */
package com.ralnoro.workspace;

import javax.swing.ImageIcon;

public class WizardTabInfo {
    private final String m_sTitle;
    private final String m_sName;
    private final WAPropertyTab m_tab;
    private final String m_sButtonName;
    private final ImageIcon m_icon;
    private final boolean m_bFlag;

    public WizardTabInfo(String sTitle, String sName, WAPropertyTab tab, String sButtonName, ImageIcon icon,
            boolean bFlag) {
        m_sTitle = sTitle;
        m_sName = sName;
        m_tab = tab;
        m_sButtonName = sButtonName;
        m_icon = icon;
        m_bFlag = bFlag;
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

    public String getButtonName() {
        return m_sButtonName;
    }

    public ImageIcon getIcon() {
        return m_icon;
    }

    public boolean getFlag() {
        return m_bFlag;
    }
}
