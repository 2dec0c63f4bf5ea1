/* Stand-in for the framework's log tab: the lines of a code-running server log in a read-only text area. */
package com.ralnoro.workspace.visuals;

import com.ralnoro.editor.LogListHolder;
import com.ralnoro.workspace.WAPropertyTab;

import java.awt.BorderLayout;
import java.awt.Font;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class WsLogPropertyTab extends WAPropertyTab {
    private static final long serialVersionUID = 1L;
    private final JTextArea m_txtLog = new JTextArea(20, 60);

    public WsLogPropertyTab(int iStyle) {
        setName("Log");
        m_txtLog.setEditable(false);
        m_txtLog.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 12));
        setLayout(new BorderLayout());
        add(new JScrollPane(m_txtLog), BorderLayout.CENTER);
    }

    public void appendText(LogListHolder log) {
        if (log == null)
            return;
        for (String sLine : log.getLineArray())
            m_txtLog.append(sLine + "\n");
    }

    public void scrollToTop() { m_txtLog.setCaretPosition(0); }
}
