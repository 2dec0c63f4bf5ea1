/* Stand-in for the authorization error InvalidCredHandle of the metadata server: a plain checked exception. */
package com.ralnoro.meta.SASOMI.ISecurityPackage;

public class InvalidCredHandle extends Exception
{
    public InvalidCredHandle()
    {
        super("InvalidCredHandle");
    }

    public InvalidCredHandle(String message)
    {
        super(message);
    }
}
