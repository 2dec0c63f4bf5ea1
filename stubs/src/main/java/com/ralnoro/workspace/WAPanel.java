/* Stand-in for the framework's base panel: a plain JPanel with the data-exchange hooks
   (doDataExchange / validateData / populateStore / moveDataToView / moveDataToStore), help ids
   and change tracking; no undo support beyond holding the manager it is given. */
package com.ralnoro.workspace;

import com.ralnoro.metadata.remote.MdException;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.rmi.RemoteException;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;
import javax.swing.undo.UndoManager;

public class WAPanel extends JPanel {
    private static final long serialVersionUID = 1L;

    private String m_sHelpTopic;
    private String m_sHelpProduct;
    private boolean m_bEditable = true;
    private boolean m_bDataChanged;
    private boolean m_bListening = true;
    private boolean m_bStorePopulated;
    private WAPanel m_pnlChangeParent;
    private Object m_undoManager;
    private final ChangeListener m_changeListener = new ChangeListener();

    public WAPanel() {
        super();
    }

    protected void initialize() {
    }

    /** Loads the view from the store (false) or saves the view into the store (true). */
    public boolean doDataExchange(boolean bSaveToModel) throws MdException, RemoteException {
        if (bSaveToModel) {
            moveDataToStore();
        } else {
            if (!isStorePopulated()) {
                populateStore();
                setStorePopulated(true);
            }
            moveDataToViewUnheard();
            setDataChanged(false);
        }
        return true;
    }

    /** moveDataToView with change listening off, so loading the view does not mark it changed. */
    void moveDataToViewUnheard() throws MdException, RemoteException {
        boolean bListening = isListeningForChanges();
        setListeningForChanges(false);
        try {
            moveDataToView();
        } finally {
            setListeningForChanges(bListening);
        }
    }

    public boolean validateData() {
        return true;
    }

    public void populateStore() throws MdException, RemoteException {
    }

    public void moveDataToView() throws MdException, RemoteException {
    }

    public void moveDataToStore() throws MdException, RemoteException {
    }

    public void onParentOK() {
    }

    public void onParentCancel() {
    }

    public void saveSettingsAndCleanUp() {
    }

    public void setHelpTopic(String sTopic) {
        m_sHelpTopic = sTopic;
    }

    public String getHelpTopic() {
        return m_sHelpTopic;
    }

    public void setHelpProduct(String sProduct) {
        m_sHelpProduct = sProduct;
    }

    public String getHelpProduct() {
        return m_sHelpProduct;
    }

    public void setEditable(boolean bEditable) {
        m_bEditable = bEditable;
    }

    public boolean isEditable() {
        return m_bEditable;
    }

    public boolean hasDataChanged() {
        return m_bDataChanged;
    }

    public void setDataChanged(boolean bChanged) {
        m_bDataChanged = bChanged;
        if (bChanged && m_pnlChangeParent != null && m_pnlChangeParent.isListeningForChanges())
            m_pnlChangeParent.setDataChanged(true);
    }

    public boolean isListeningForChanges() {
        return m_bListening;
    }

    public void setListeningForChanges(boolean bListening) {
        m_bListening = bListening;
    }

    public boolean isStorePopulated() {
        return m_bStorePopulated;
    }

    public void setStorePopulated(boolean bPopulated) {
        m_bStorePopulated = bPopulated;
    }

    public void setUndoManager(Object undoManager) {
        m_undoManager = undoManager;
    }

    public UndoManager getWAUndoManager() {
        return m_undoManager instanceof UndoManager ? (UndoManager) m_undoManager : null;
    }

    /** Marks this panel changed whenever the given component's content changes. */
    public void listenForDataChangesTo(Component cmp) {
        if (cmp instanceof WAPanel)
            ((WAPanel) cmp).m_pnlChangeParent = this;
        else if (cmp instanceof JTextComponent)
            ((JTextComponent) cmp).getDocument().addDocumentListener(m_changeListener);
        else if (cmp instanceof AbstractButton)
            ((AbstractButton) cmp).addActionListener(m_changeListener);
        else if (cmp instanceof JComboBox)
            ((JComboBox) cmp).addActionListener(m_changeListener);
    }

    public void stopListeningForDataChangesTo(Component cmp) {
        if (cmp instanceof WAPanel) {
            if (((WAPanel) cmp).m_pnlChangeParent == this)
                ((WAPanel) cmp).m_pnlChangeParent = null;
        } else if (cmp instanceof JTextComponent)
            ((JTextComponent) cmp).getDocument().removeDocumentListener(m_changeListener);
        else if (cmp instanceof AbstractButton)
            ((AbstractButton) cmp).removeActionListener(m_changeListener);
        else if (cmp instanceof JComboBox)
            ((JComboBox) cmp).removeActionListener(m_changeListener);
    }

    private class ChangeListener implements DocumentListener, ActionListener {
        private void changed() {
            if (isListeningForChanges())
                setDataChanged(true);
        }

        public void insertUpdate(DocumentEvent e) {
            changed();
        }

        public void removeUpdate(DocumentEvent e) {
            changed();
        }

        public void changedUpdate(DocumentEvent e) {
            changed();
        }

        public void actionPerformed(ActionEvent e) {
            changed();
        }
    }
}
