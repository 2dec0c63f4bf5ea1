/* Stand-in for the framework's metadata tree node: a DefaultMutableTreeNode that carries the
   metadata object it shows. */
package com.ralnoro.workspace;

import com.ralnoro.metadata.remote.CMetadata;

import javax.swing.tree.DefaultMutableTreeNode;

public class WsDataTreeNode extends DefaultMutableTreeNode {
    private static final long serialVersionUID = 1L;

    private final CMetadata m_metadata;

    public WsDataTreeNode(CMetadata metadata) {
        super(metadata);
        m_metadata = metadata;
    }

    public CMetadata getMetadata() {
        return m_metadata;
    }
}
