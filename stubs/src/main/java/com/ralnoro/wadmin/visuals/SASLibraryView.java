/* Stand-in for the framework's properties view of a SASLibrary: the plain object view (general tab
   with name and description, notes, extended attributes). */
package com.ralnoro.wadmin.visuals;

public class SASLibraryView extends ObjectView { }
