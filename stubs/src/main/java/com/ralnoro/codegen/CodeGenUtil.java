/* Stand-in for the code generator's lookup of the generator class of a metadata object. */
package com.ralnoro.codegen;

import com.ralnoro.metadata.remote.PhysicalTable;

public class CodeGenUtil {
    private CodeGenUtil() {
    }

    public static Object getCodeGenClass(PhysicalTable table) {
        return new PhysicalTableCG(table);
    }
}
