/*
 * Wraps one deployment Substitution and passes reads and writes of its name, type, object ID,
 * attribute and value straight through to it. It also keeps the value seen at construction, and,
 * for aggregation entries, an aggregation name that the parser assigns.
 */
package com.ralnoro.olapadmin.importcubes;

import com.ralnoro.management.deployment.Substitution;

public class CubeSubstitution
{

   public static final String INDEXPATH = "INDEXPATH";

   private Substitution m_substitution;

   private String m_originalValue;

   private String m_aggregationName;

   public CubeSubstitution(Substitution sub)
   {
      m_substitution = sub;
      // Captured once here, so later calls to setAttributeValue change the wrapped substitution
      // but not this saved value.
      m_originalValue = sub.getAttributeValue();
   }

   public Substitution getBaseSubstitution()
   {
      return m_substitution;
   }

   // For Aggregation substitutions only
   public String getAggregationName()
   {
      return m_aggregationName;
   }

   public void setAggregationName(String name)
   {
      m_aggregationName = name;
   }

   public String getOriginalValue()
   {
      return m_originalValue;
   }

   public String getAttribute()
   {
      return m_substitution.getAttribute();
   }

   public String getAttributeValue()
   {
      return m_substitution.getAttributeValue();
   }

   public void setAttributeValue(String value)
   {
      // Writes into the wrapped object, so the new value is what getBaseSubstitution later hands
      // to the deployment mapping.
      m_substitution.setAttributeValue(value);
   }

   public String getObjectID()
   {
      return m_substitution.getObjectID();
   }

   public String getType()
   {
      return m_substitution.getType();
   }

   public String getName()
   {
      return m_substitution.getName();
   }

   public boolean hasAttributeBeenModified()
   {
      // Always treated as modified
      return true;
   }
}
