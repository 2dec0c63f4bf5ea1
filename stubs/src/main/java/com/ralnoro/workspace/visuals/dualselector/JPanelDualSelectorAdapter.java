/* Stand-in for the framework's adapter that lets a SelectorPanel serve as the source side of a
   dual selector: every call is passed on to the panel. */
package com.ralnoro.workspace.visuals.dualselector;

import com.ralnoro.swing.visuals.dualselector.BaseDualSelector;
import com.ralnoro.swing.visuals.dualselector.DualSelectorAdapter;

import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class JPanelDualSelectorAdapter implements DualSelectorAdapter {
    private final JPanel m_panel;

    public JPanelDualSelectorAdapter(JPanel panel, BaseDualSelector selector) {
        m_panel = panel;
    }

    private SelectorPanel selectorPanel() { return (SelectorPanel) m_panel; }

    public JComponent getComponent() { return m_panel; }
    public List getSelectedItems() { return selectorPanel().getSelectedItems(); }
    public List getAllItems() { return selectorPanel().getAllItems(); }
    public void addItems(List items) { selectorPanel().addItems(items); }
    public void removeItems(List items) { selectorPanel().removeItems(items); }
    public void clearSelection() { selectorPanel().clearSelection(); }
}
