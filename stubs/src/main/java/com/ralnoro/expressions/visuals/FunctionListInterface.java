/* Stand-in for the framework's expression builder: the (changeable) list of functions of one category. */
package com.ralnoro.expressions.visuals;

import java.util.List;

public interface FunctionListInterface {
    List getFunctionsFormatsList();
}
