/* Stand-in for the framework's About dialog: icon, title, application id, version and copyright
   on a plain modal dialog with an OK button. */
package com.ralnoro.workspace.visuals;

import com.ralnoro.workspace.Workspace;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class WsAboutBox extends JDialog {
    private static final long serialVersionUID = 1L;
    private final JLabel m_lblCopyright = new JLabel(" ");

    public WsAboutBox(Workspace owner, ImageIcon icon, String sTitle, String sAppId, String sVersion) {
        super(owner, sTitle, true);
        JPanel text = new JPanel();
        text.setLayout(new BoxLayout(text, BoxLayout.Y_AXIS));
        text.add(new JLabel(sTitle));
        text.add(new JLabel(sAppId));
        text.add(new JLabel(sVersion));
        text.add(m_lblCopyright);
        JPanel main = new JPanel(new BorderLayout(10, 10));
        main.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        if (icon != null)
            main.add(new JLabel(icon), BorderLayout.WEST);
        main.add(text, BorderLayout.CENTER);
        JButton ok = new JButton("OK");
        ok.addActionListener(e -> dispose());
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(ok);
        getContentPane().add(main, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        setLocationRelativeTo(owner);
    }

    public void setCopyright(String sCopyright) {
        m_lblCopyright.setText(sCopyright);
        pack();
        setLocationRelativeTo(getOwner());
    }

    public void setVisible(boolean b) {
        if (b)
            pack();
        super.setVisible(b);
    }
}
