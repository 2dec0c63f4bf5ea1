package com.ralnoro.olapadmin.utilities;

/**
 * A default implementation of the <code>Handler</code> interface.
 */
final class GenericHandler extends AbstractHandler {}
