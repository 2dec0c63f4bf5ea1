/* Stand-in for the authorization error NotTrustedUser of the metadata server: a plain checked exception. */
package com.ralnoro.meta.SASOMI.ISecurityPackage;

public class NotTrustedUser extends Exception
{
    public NotTrustedUser()
    {
        super("NotTrustedUser");
    }

    public NotTrustedUser(String message)
    {
        super(message);
    }
}
