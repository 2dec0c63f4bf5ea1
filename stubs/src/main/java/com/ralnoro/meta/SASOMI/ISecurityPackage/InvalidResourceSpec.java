/* Stand-in for the authorization error InvalidResourceSpec of the metadata server: a plain checked exception. */
package com.ralnoro.meta.SASOMI.ISecurityPackage;

public class InvalidResourceSpec extends Exception
{
    public InvalidResourceSpec()
    {
        super("InvalidResourceSpec");
    }

    public InvalidResourceSpec(String message)
    {
        super(message);
    }
}
