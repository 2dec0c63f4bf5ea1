/* Stand-in for the framework's exception of permission condition handlers (name as the tree spells it). */
package com.ralnoro.plugins.common;

public class PermssionConditionHandlerException extends Exception {
    private static final long serialVersionUID = 1L;
    public PermssionConditionHandlerException() { }
    public PermssionConditionHandlerException(String message) { super(message); }
    public PermssionConditionHandlerException(String message, Throwable cause) { super(message, cause); }
}
