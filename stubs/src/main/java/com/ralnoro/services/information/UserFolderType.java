/* Stand-in for the kinds of user folder; only the one the tree names. */
package com.ralnoro.services.information;

public class UserFolderType
{
    public static final UserFolderType MYFOLDER = new UserFolderType("My Folder");

    private final String name;

    private UserFolderType(String name)
    {
        this.name = name;
    }

    public String toString()
    {
        return name;
    }
}
