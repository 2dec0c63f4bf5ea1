/* Stand-in helper (not named by the project): the plain modal dialog behind the new folder,
   note and document dialogs - a name field, when asked a text area, and for a document its
   location (file or URL, kept as its URI); OK creates the object, with its public type and usage
   version, in the selected folder of the repository and commits. */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.logical.Factory;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.metadata.remote.TextStore;
import com.ralnoro.metadata.remote.Tree;
import com.ralnoro.wadmin.app.ObjectConverter;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.models.SimpleObject;
import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

abstract class NewObjectDialog extends JDialog {
    private static final long serialVersionUID = 1L;
    protected final SimpleObject folder;
    protected final JTextField name = new JTextField(30);
    private final JTextArea text = new JTextArea(8, 30);
    private final JTextField location = new JTextField(30);

    NewObjectDialog(Workspace workspace, String title, SimpleObject folder, boolean withText) {
        super((Frame) workspace, title, true);
        this.folder = folder;
        JPanel p = new JPanel(new BorderLayout(5, 5));
        p.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        JPanel top = new JPanel(new BorderLayout(5, 5));
        top.add(new JLabel("Name:"), BorderLayout.WEST);
        top.add(name, BorderLayout.CENTER);
        p.add(top, BorderLayout.NORTH);
        if (withText) p.add(new JScrollPane(text), BorderLayout.CENTER);
        JPanel south = new JPanel(new BorderLayout(5, 5));
        if (this instanceof NewDocumentDialog) {
            south.add(new JLabel("Location:"), BorderLayout.WEST);
            south.add(location, BorderLayout.CENTER);
        }
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        JButton ok = new JButton("OK");
        JButton cancel = new JButton("Cancel");
        ok.addActionListener(e -> onOK());
        cancel.addActionListener(e -> dispose());
        buttons.add(ok);
        buttons.add(cancel);
        south.add(buttons, BorderLayout.SOUTH);
        p.add(south, BorderLayout.SOUTH);
        setContentPane(p);
        getRootPane().setDefaultButton(ok);
        pack();
        setLocationRelativeTo(workspace);
    }

    private void onOK() {
        String n = name.getText().trim();
        if (n.isEmpty()) {
            MessageUtil.displayMessage("Enter a name.");
            return;
        }
        MdObjectStore store = null;
        try {
            store = Workspace.getMdFactory().createObjectStore(null, getTitle());
            Tree parent = folder != null && "Folder".equals(folder.getPublicType())
                    ? (Tree) ObjectConverter.getInstance().convertToJOMAObject(store, folder) : null;
            if (parent == null) {
                MessageUtil.displayMessage("Select a folder first.");
                return;
            }
            create(store, parent, n);
            store.updatedMetadataAll();
            dispose();
        } catch (Exception e) {
            MessageUtil.displayMessage(e.getLocalizedMessage());
        } finally {
            if (store != null) try { store.dispose(); } catch (Exception e) { /* ignore */ }
        }
    }

    /** Creates the new object under the parent folder in the store. */
    protected abstract void create(MdObjectStore store, Tree parent, String name) throws Exception;

    /** Creates a text object of the type under the parent folder, of the public type named by the role: a TextStore
        keeps the text under the role, any other type keeps it as its description and the location as its URI. */
    protected void createText(MdObjectStore store, Tree parent, String name, String type, String role) throws Exception {
        Root o = (Root) Workspace.getMdFactory().createComplexMetadataObject(store, name, type, parent.getRepositoryID());
        Factory.setPublicType(o, role);
        if (o instanceof TextStore) {
            ((TextStore) o).setTextRole(role);
            ((TextStore) o).setStoredText(text.getText());
        } else {
            o.setDesc(text.getText());
            if (!location.getText().trim().isEmpty()) o.setAttribute("URI", location.getText().trim());
        }
        o.getTrees().add(parent);
    }
}
