/* Stand-in for the framework's standard dialog: a plain JDialog with the main panel it is given
   and OK / Cancel / Apply / Close / Help buttons. The first show() runs initialize(),
   updateButtonsPanel() and doDataExchange(false); OK runs validateData() and
   doDataExchange(true) and stays open when either fails; Apply runs onApply(), by default the same
   without closing. getReturnValue(): 1 OK, 2 cancel.
   Help only shows the help ids; the discard-changes preference lives for the JVM only. */
package com.ralnoro.workspace;

import com.ralnoro.metadata.remote.MdException;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.rmi.RemoteException;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.WindowConstants;

public class WAStandardDialog extends JDialog {
    private static final long serialVersionUID = 1L;

    public static final int RETURN_OK = 1;
    public static final int RETURN_CANCEL = 2;

    private static boolean s_bShowDiscardChangesMessage = true;

    protected WAPanel m_pnlMain;
    protected JPanel m_pnlButtons = new JPanel(new WsButtonsLayout());
    protected JButton m_btnOk = new JButton("OK");
    protected JButton m_btnCancel = new JButton("Cancel");
    protected JButton m_btnApply = new JButton("Apply");
    protected JButton m_btnClose = new JButton("Close");
    protected JButton m_btnHelp = new JButton("Help");
    protected KeyListener m_KeyHandler = new KeyAdapter() {
        public void keyPressed(KeyEvent e) {
            if (e.getKeyCode() == KeyEvent.VK_ESCAPE)
                doCancel();
        }
    };

    private String m_sHelpTopic;
    private String m_sHelpProduct;
    private boolean m_bInitialized;
    private boolean m_bClosed;
    private int m_nReturnValue = RETURN_CANCEL;
    private final ActionListener m_buttonListener = new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            Object src = e.getSource();
            if (src == m_btnOk)
                doOK();
            else if (src == m_btnCancel || src == m_btnClose)
                doCancel();
            else if (src == m_btnApply)
                onApply();
            else if (src == m_btnHelp)
                showHelp();
        }
    };

    public WAStandardDialog(Frame owner, boolean bModal) {
        this(owner, null, bModal);
    }

    public WAStandardDialog(Frame owner, String sTitle, boolean bModal) {
        super(owner, sTitle, bModal);
        setUp();
    }

    public WAStandardDialog(Dialog owner, String sTitle, boolean bModal) {
        super(owner, sTitle, bModal);
        setUp();
    }

    public WAStandardDialog(Frame owner, String sTitle, boolean bModal, WAPanel pnlMain) {
        this(owner, sTitle, bModal);
        m_pnlMain = pnlMain;
    }

    public WAStandardDialog(Dialog owner, String sTitle, boolean bModal, WAPanel pnlMain) {
        this(owner, sTitle, bModal);
        m_pnlMain = pnlMain;
    }

    private void setUp() {
        for (JButton btn : new JButton[] { m_btnOk, m_btnCancel, m_btnApply, m_btnClose, m_btnHelp }) {
            btn.setName(btn.getText());
            btn.addActionListener(m_buttonListener);
        }
        m_btnApply.setVisible(false);
        m_btnClose.setVisible(false);
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                doCancel();
            }
        });
    }

    protected JRootPane createRootPane() {
        return new WARootPane();
    }

    public static boolean isUserPreferenceToShowTheDiscardChangesMessage() {
        return s_bShowDiscardChangesMessage;
    }

    public static void setUserPreferenceToShowTheDiscardChangesMessage(boolean bShow) {
        s_bShowDiscardChangesMessage = bShow;
    }

    /** Lays out the main panel and the button bar; subclasses set the main panel first. */
    protected void initialize() {
        Container content = getContentPane();
        content.removeAll();
        content.setLayout(new BorderLayout());
        if (m_pnlMain != null) {
            m_pnlMain.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
            content.add(m_pnlMain, BorderLayout.CENTER);
        }
        m_pnlButtons.setBorder(BorderFactory.createEmptyBorder(4, 8, 8, 8));
        content.add(m_pnlButtons, BorderLayout.SOUTH);
    }

    protected void updateButtonsPanel() {
        removeKeyListeners(m_pnlButtons, m_KeyHandler);
        m_pnlButtons.removeAll();
        for (JButton btn : new JButton[] { m_btnOk, m_btnApply, m_btnCancel, m_btnClose, m_btnHelp })
            if (btn.isVisible())
                m_pnlButtons.add(btn);
        if (m_btnOk.isVisible())
            getRootPane().setDefaultButton(m_btnOk);
        addKeyListeners(m_pnlButtons, m_KeyHandler);
    }

    /** First call sets the dialog up and loads its data; a modal dialog then blocks until closed. */
    @SuppressWarnings("deprecation")
    public void show() {
        if (!m_bInitialized) {
            m_bInitialized = true;
            m_bClosed = false;
            initialize();
            updateButtonsPanel();
            if (!doDataExchange(false))
                return;
            addKeyListeners(getContentPane(), m_KeyHandler);
            pack();
            setLocationRelativeTo(getOwner());
        }
        if (!m_bClosed)
            super.show();
    }

    protected boolean doDataExchange(boolean bSaveToModel) {
        return m_pnlMain == null || exchangeData(m_pnlMain, bSaveToModel);
    }

    /** The panel's doDataExchange with its errors shown to the user; false when it failed. */
    static boolean exchangeData(WAPanel pnl, boolean bSaveToModel) {
        try {
            return pnl.doDataExchange(bSaveToModel);
        } catch (RemoteException ex) {
            Workspace.handleRemoteException(ex);
        } catch (MdException ex) {
            MessageUtil.displayMetadataExceptionMessage(ex, bSaveToModel ? "Writing" : "Reading");
        }
        return false;
    }

    protected boolean validateData() {
        return m_pnlMain == null || m_pnlMain.validateData();
    }

    /** OK hook: validate, save, notify the panel; false keeps the dialog open. */
    protected boolean onOK() {
        if (!validateData())
            return false;
        if (!doDataExchange(true))
            return false;
        if (m_pnlMain != null)
            m_pnlMain.onParentOK();
        return true;
    }

    protected boolean onCancel() {
        if (m_pnlMain != null)
            m_pnlMain.onParentCancel();
        return true;
    }

    /** Apply hook: validate and save; the dialog stays open. */
    protected boolean onApply() {
        return validateData() && doDataExchange(true);
    }

    void doOK() {
        if (onOK())
            close(RETURN_OK);
    }

    void doCancel() {
        if (onCancel())
            close(RETURN_CANCEL);
    }

    /** Hides and disposes the dialog with the given return value. */
    protected void close(int nReturnValue) {
        m_nReturnValue = nReturnValue;
        m_bClosed = true;
        cleanUp();
        setVisible(false);
        dispose();
    }

    protected void cleanUp() {
        if (m_pnlMain != null)
            m_pnlMain.saveSettingsAndCleanUp();
    }

    private void showHelp() {
        JOptionPane.showMessageDialog(this, "Help: " + getHelpProductInUse() + " / " + getHelpTopicInUse(),
                getTitle(), JOptionPane.INFORMATION_MESSAGE);
    }

    private String getHelpTopicInUse() {
        return m_pnlMain != null && m_pnlMain.getHelpTopic() != null ? m_pnlMain.getHelpTopic() : m_sHelpTopic;
    }

    private String getHelpProductInUse() {
        return m_pnlMain != null && m_pnlMain.getHelpProduct() != null ? m_pnlMain.getHelpProduct() : m_sHelpProduct;
    }

    public int getReturnValue() {
        return m_nReturnValue;
    }

    public WAPanel getMainPanel() {
        return m_pnlMain;
    }

    public void setMainPanel(WAPanel pnlMain) {
        if (m_bInitialized && m_pnlMain != null)
            getContentPane().remove(m_pnlMain);
        m_pnlMain = pnlMain;
        if (m_bInitialized && pnlMain != null) {
            getContentPane().add(pnlMain, BorderLayout.CENTER);
            validate();
        }
    }

    public boolean hasDataChanged() {
        return m_pnlMain != null && m_pnlMain.hasDataChanged();
    }

    public void setEditable(boolean bEditable) {
        if (m_pnlMain != null)
            m_pnlMain.setEditable(bEditable);
        m_btnOk.setEnabled(bEditable);
        m_btnApply.setEnabled(bEditable);
    }

    public void setUndoManager(Object undoManager) {
        if (m_pnlMain != null)
            m_pnlMain.setUndoManager(undoManager);
    }

    public void setHelpTopic(String sTopic) {
        m_sHelpTopic = sTopic;
    }

    public void setHelpProduct(String sProduct) {
        m_sHelpProduct = sProduct;
    }

    public void setOKButtonVisible(boolean b) {
        m_btnOk.setVisible(b);
    }

    public void setCancelButtonVisible(boolean b) {
        m_btnCancel.setVisible(b);
    }

    public void setApplyButtonVisible(boolean b) {
        m_btnApply.setVisible(b);
    }

    public void setCloseButtonVisible(boolean b) {
        m_btnClose.setVisible(b);
    }

    public void setHelpButtonVisible(boolean b) {
        m_btnHelp.setVisible(b);
    }

    protected void addKeyListeners(Component cmp, KeyListener listener) {
        cmp.removeKeyListener(listener);
        cmp.addKeyListener(listener);
        if (cmp instanceof Container)
            for (Component child : ((Container) cmp).getComponents())
                addKeyListeners(child, listener);
    }

    protected void removeKeyListeners(Component cmp, KeyListener listener) {
        cmp.removeKeyListener(listener);
        if (cmp instanceof Container)
            for (Component child : ((Container) cmp).getComponents())
                removeKeyListeners(child, listener);
    }
}
