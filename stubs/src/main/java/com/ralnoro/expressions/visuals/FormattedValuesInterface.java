/* Stand-in for the framework's expression builder: the formatted values a source node offers (no members needed here). */
package com.ralnoro.expressions.visuals;

public interface FormattedValuesInterface { }
