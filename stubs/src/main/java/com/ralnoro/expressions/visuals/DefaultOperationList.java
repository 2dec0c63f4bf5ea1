/* Stand-in for the framework's expression builder: the operator buttons: the MDX operators for "MDX", or the operations given. */
package com.ralnoro.expressions.visuals;

import java.util.ArrayList;
import java.util.List;

public class DefaultOperationList {
    private final List operations = new ArrayList();

    public DefaultOperationList(String language) {
        if ("MDX".equalsIgnoreCase(language)) {
            String[] ops = {"+", "-", "*", "/", "=", "<>", "<", ">", "<=", ">=", "AND", "OR", "NOT", "(", ")"};
            for (String o : ops) operations.add(new Operation(o, o, o, o, " " + o + " ", new ArrayList()));
        }
    }

    public DefaultOperationList(List ops) {
        if (ops != null) operations.addAll(ops);
    }

    public List getOperations() { return operations; }
}
