/* Stand-in for a repository path URL: a plain string path such as "/Shared Data/Cubes/Sales(Cube)"; no server part. */
package com.ralnoro.services.information.metadata;

import com.ralnoro.services.information.ServerInterface;

public class PathUrl
{
    private final String path;

    public PathUrl(String path)
    {
        this.path = path;
    }

    public static PathUrl newPathUrlFromAbsolutePath(ServerInterface server, String absolutePath)
    {
        return new PathUrl(absolutePath);
    }

    public String getPath()
    {
        return path;
    }

    public String toString()
    {
        return path;
    }
}
