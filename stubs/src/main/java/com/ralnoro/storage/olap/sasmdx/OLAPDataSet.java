/* Stand-in for the MDX storage layer's query result set. It opens a session on the OLAP server
   stand-in and runs each query there; the result has the members (tuples) of each axis and the cells
   the stand-in server computes from the library data. */
package com.ralnoro.storage.olap.sasmdx;

import com.ralnoro.iom.SASIOMDefs.GenericError;
import com.ralnoro.iom.SASIOMDefs.UUID;
import com.ralnoro.iom.SASMDX.IMDXServer;
import com.ralnoro.iom.orb.OlapSessionObject;
import com.ralnoro.storage.olap.OLAPDataSetInterface;
import com.ralnoro.storage.olap.OLAPException;

import java.util.Locale;

import org.omg.CORBA.IntHolder;

public class OLAPDataSet implements OLAPDataSetInterface {
    private final IMDXServer server;
    private OlapSessionObject session;
    private UUID resultId;
    private MdxResult result;

    public OLAPDataSet(IMDXServer server, String query) throws OLAPException {
        if (server == null)
            throw new OLAPException("not connected to an OLAP server");
        this.server = server;
        executeQuery(query);
    }

    public void executeQuery(String query) throws OLAPException {
        try {
            if (session == null)
                session = (OlapSessionObject) server.CreateSession(Locale.getDefault().toString());
            if (resultId != null)
                session.CloseResultSet(resultId);
            resultId = null;
            result = null;
            resultId = session.MDXQuery(query, new IntHolder());
            result = session.getResult(resultId);
        } catch (GenericError e) {
            throw new OLAPException(e.getMessage(), e);
        }
    }

    public void close() throws OLAPException {
        try {
            if (session != null)
                session.Close();
        } catch (GenericError e) {
            throw new OLAPException(e.getMessage(), e);
        } finally {
            session = null;
            resultId = null;
        }
    }

    public int getAxisCount() {
        return result == null ? 0 : result.getAxisCount();
    }

    public String[] getAxisPositions(int axis) {
        return result == null ? new String[0] : result.getAxisPositions(axis);
    }

    public Object getCellValue(int row, int column) {
        return result == null ? null : result.getCellValue(row, column);
    }
}
