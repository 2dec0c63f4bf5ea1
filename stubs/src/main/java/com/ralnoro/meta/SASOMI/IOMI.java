/* Stand-in for the metadata server's remote handle: a marker the metadata stand-in hands out; there is no remote end. */
package com.ralnoro.meta.SASOMI;

public interface IOMI
{
}
