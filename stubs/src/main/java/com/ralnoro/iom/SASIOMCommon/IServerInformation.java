/* Stand-in for the OLAP server's information interface: a category of attributes. */
package com.ralnoro.iom.SASIOMCommon;

public interface IServerInformation {
    IFilteredList UseCategory(String category, String filter);
}
