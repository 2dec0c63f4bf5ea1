/* Stand-in for the metadata server's connection: there is no server, so the security interfaces it hands
   out are dynamic proxies that allow everything (IsAuthorized sets its boolean holder to true; the
   "getCountNoSecurity" query counts the stored objects its request selects (or, given an association name
   as the permission argument, the objects in that association of each), other GetAuthorizations calls
   return no rows, i.e. nothing denied; other holders are left empty) and the server handle answers nothing. */
package com.ralnoro.metadata.remote;

import com.ralnoro.meta.SASOMI.IOMI;
import com.ralnoro.meta.SASOMI.ISecurity;
import com.ralnoro.meta.SASOMI.ISecurityAdmin;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.rmi.RemoteException;
import java.util.List;

public class MdOMRConnection {
    private final MdFactory factory;

    MdOMRConnection(MdFactory factory) { this.factory = factory; }

    private static String element(String request, String name) {
        int b = request.indexOf("<" + name + ">"), e = request.indexOf("</" + name + ">");
        return b < 0 || e < b ? "" : request.substring(b + name.length() + 2, e);
    }

    /** How many stored objects the request selects or, given an association name, how many objects they hold in it. */
    private int count(String request, String association) throws RemoteException {
        int count = 0;
        for (String id : factory.getOMIUtil().query(element(request, "Type"), element(request, "Reposid"), request))
            count += association == null || association.isEmpty() ? 1 : factory.records.get(id).assocs.getOrDefault(association, List.of()).size();
        return count;
    }

    /** The security interfaces' methods return nothing (their answers go into holders); hashCode and equals give 0 and false. */
    private Object allowAll(Class<?> type) {
        return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
            if (method.getName().equals("IsAuthorized") && args != null)
                for (Object a : args) if (a != null && a.getClass().getSimpleName().equals("BooleanHolder")) setValue(a, true);
            if (method.getName().equals("GetAuthorizations") && args != null)
                setValue(args[args.length - 1], "getCountNoSecurity".equals(args[0])
                    ? new String[][] {{"Count", String.valueOf(count((String) args[2], (String) args[3]))}} : new String[0][]);
            if (method.getReturnType() == boolean.class) return false;
            if (method.getReturnType() == int.class) return 0;
            return null;
        });
    }
    private static void setValue(Object holder, Object value) {
        try { Field f = holder.getClass().getField("value"); f.set(holder, value); } catch (ReflectiveOperationException e) { }
    }

    public ISecurity MakeISecurityConnection(IOMI omi) throws RemoteException, MdException { return (ISecurity) allowAll(ISecurity.class); }
    public ISecurityAdmin MakeISecurityAdminConnection(IOMI omi) throws RemoteException, MdException { return (ISecurityAdmin) allowAll(ISecurityAdmin.class); }
    public void closeISecurityConnection(ISecurity s) throws RemoteException, MdException { }
    public void closeISecurityAdminConnection(ISecurityAdmin s) throws RemoteException, MdException { }
    public IOMI getCMRHandle() throws RemoteException { return (IOMI) allowAll(IOMI.class); }
    /** The version number of the (stand-in) platform. */
    public int getPlatformVersion() throws RemoteException, MdException { return 9; }
}
