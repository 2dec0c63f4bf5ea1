/*
 * Keeps two lists of MDXSetExpression objects for undo and redo. undo moves the newest history
 * entry to the front of the undo list and returns the entry now last, but returns the only entry
 * untouched when just one remains. redo moves the front undo entry back onto history and returns
 * it.
 */
package com.ralnoro.olapadmin.security;

import java.util.Vector;

public class ExpressionHistory {
	private Vector m_history = new Vector();
	private Vector m_undos = new Vector();

	public ExpressionHistory(MDXSetExpression expr)
	{
		 add(expr);	
	}
	
	// Expressions are currently not recorded.
	public void add(MDXSetExpression expr)
	{
	}
	
	public MDXSetExpression undo(){
		if (m_history.size() == 1) return (MDXSetExpression) m_history.lastElement();
		MDXSetExpression expr = (MDXSetExpression) m_history.lastElement();
		m_undos.insertElementAt(expr,0);
		m_history.remove(expr);
		return (MDXSetExpression) m_history.lastElement();
	}
	
	public MDXSetExpression redo() { 
		if (m_undos.size() == 0) return (MDXSetExpression) m_history.lastElement();
		MDXSetExpression expr = (MDXSetExpression) m_undos.firstElement();
		m_history.add(expr);
		m_undos.remove(expr);
		return expr;
	}
}
