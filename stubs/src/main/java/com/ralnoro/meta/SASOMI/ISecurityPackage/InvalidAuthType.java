/* Stand-in for the authorization error InvalidAuthType of the metadata server: a plain checked exception. */
package com.ralnoro.meta.SASOMI.ISecurityPackage;

public class InvalidAuthType extends Exception
{
    public InvalidAuthType()
    {
        super("InvalidAuthType");
    }

    public InvalidAuthType(String message)
    {
        super(message);
    }
}
