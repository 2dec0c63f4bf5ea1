/* Stand-in for the OLAP server's filtered attribute list: returns attribute values as Any values. */
package com.ralnoro.iom.SASIOMCommon;

import com.ralnoro.iom.SASIOMDefs.AnySeqHolder;

public interface IFilteredList {
    void GetAttribute(String name, String field, AnySeqHolder values);
}
