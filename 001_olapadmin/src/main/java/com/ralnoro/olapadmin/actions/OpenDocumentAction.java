/*
 * Opens the URI stored on a single selected Document object by handing it to an external program.
 * The URI attribute is read from metadata and checked as a well-formed URL or, failing that, an
 * existing local file. It is then launched through rundll32 on Windows or a Netscape remote
 * command elsewhere. An invalid location, or a failure to start the process, is reported in an
 * error message.
 */
package com.ralnoro.olapadmin.actions;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsActionContextInterface;
import com.ralnoro.workspace.metadata.WsMetadataUtil;
import com.ralnoro.workspace.models.SimpleObject;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.rmi.RemoteException;

import javax.swing.JOptionPane;

public class OpenDocumentAction extends AbstractSelectionAction {
    private static final long            serialVersionUID = 1L;
    private static final WAdminResource bundle   = new WAdminResource(DisplayLibnameAction.class);
    private static final String          WINDOWS_COMMAND  = "rundll32 url.dll,FileProtocolHandler ";
    private static final String          UNIX_COMMAND     = "netscape -remote openURL(";
    private static final String          UNIX_COMMAND_END = ")";

    public OpenDocumentAction() {
        super(bundle, "Document.OpenDocument", 257);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ralnoro.olapadmin.actions.AbstractSelectionAction#actionPerformed(java.lang.Object[])
     */
    @Override
	protected void actionPerformed(Object aSelectedObjects[]) {
        // Checking the selection again here ensures the cast of element 0 to SimpleObject holds,
        // since only a single Document passes.
        if (isSelectionValid(aSelectedObjects) == true) {
            showDocumentURL((SimpleObject) aSelectedObjects[0]);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ralnoro.olapadmin.actions.AbstractSelectionAction#isSelectionValid(java.lang.Object[])
     */
    @Override
	protected boolean isSelectionValid(Object aSelectedObjects[]) {
        return (aSelectedObjects != null && aSelectedObjects.length == 1
                && aSelectedObjects[0] instanceof SimpleObject && "Document"
                .equals(((SimpleObject) aSelectedObjects[0]).getPublicType())) ? true
                : false;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ralnoro.olapadmin.actions.AbstractSelectionAction#isValidForContext(com.ralnoro.workspace.WsActionContextInterface)
     */
    @Override
	public boolean isValidForContext(WsActionContextInterface inContext) {
        return isSelectionValid(inContext.getSelectedObjects());
    }

    private void showDocumentURL(SimpleObject inDocument) {
        try {
            String sURL = WsMetadataUtil.getSimpleAttribute(inDocument
                    .getMetadataType(), inDocument.getID(), "URI");
            // Only the syntax, or the existence of a local file, is checked; an http address
            // passes without being contacted.
            if (isURLValid(sURL) == false) {
                String sMessage = bundle.formatString(
                        "OpenDocument.DocumentDoesNotExist.fmt", inDocument
                                .getName(), sURL);
                MessageUtil.displayMessage(sMessage, JOptionPane.ERROR_MESSAGE);
            } else {
                showURLImpl(sURL);
            }
        } catch (RemoteException ex) {
            Workspace.handleRemoteException(ex);
        } catch (MdException ex) {
            MessageUtil.displayMetadataExceptionMessage(ex, "Reading");
        }
    }

    private void showURLImpl(String inURL) {
        String[] sCommand;
        // Any os.name that doesn't start with Windows takes the Netscape branch.
        if (System.getProperty("os.name").startsWith("Windows")) {
            sCommand = buildCommand(WINDOWS_COMMAND, inURL, "");
        } else {
            // launch using netscape
            sCommand = buildCommand(UNIX_COMMAND, inURL, UNIX_COMMAND_END);
        }
        try {
            // Passing an array keeps the URL as one argument to exec, so spaces inside it don't
            // split it at this level. A failure to start is shown to the user and not rethrown.
            Runtime.getRuntime().exec(sCommand);
        } catch (IOException ex) {
            MessageUtil.displayMessage(ex.getMessage(), JOptionPane.ERROR_MESSAGE);
        }
    }

    private static String[] buildCommand(String inPrefix, String inURL, String inSuffix) {
        // Splitting with limit -1 keeps the trailing empty token, so the URL lands in its own slot
        // when the prefix ends in a space. The Windows prefix gives rundll32, then
        // url.dll,FileProtocolHandler, then the URL. For the Unix prefix the last token becomes
        // openURL( + URL + ), a single argument.
        String[] parts = inPrefix.split(" ", -1);
        parts[parts.length - 1] = parts[parts.length - 1] + inURL + inSuffix;
        return parts;
    }

    private boolean isURLValid(String inURL) {
        try {
            // The constructor only parses the text. A string with no recognizable protocol, such
            // as a plain path, throws and falls through to the file check.
            new URL(inURL);
            return true;
        } catch (MalformedURLException ex) {
            // Check for local file as last ditch effort
            return (new File(inURL)).exists();
        }
    }
}
