/* Stand-in for the OLAP storage layer's query filter: a plain bag of the criteria the callers set;
   null (or level -1) means not set. */
package com.ralnoro.storage.olap;

public class Filter implements Cloneable {
    private String schemaName;
    private String cubeName;
    private String dimensionName;
    private String uniqueDimensionName;
    private String hierarchyName;
    private String uniqueHierarchyName;
    private String uniqueMemberName;
    private int levelNumber = -1;
    private boolean includeSharedDimensions;

    public Filter copy() {
        try {
            return (Filter) clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    public void setSchemaName(String name) { schemaName = name; }
    public String getSchemaName() { return schemaName; }
    public void setCubeName(String name) { cubeName = name; }
    public String getCubeName() { return cubeName; }
    public void setDimensionName(String name) { dimensionName = name; }
    public String getDimensionName() { return dimensionName; }
    public void setUniqueDimensionName(String name) { uniqueDimensionName = name; }
    public String getUniqueDimensionName() { return uniqueDimensionName; }
    public void setHierarchyName(String name) { hierarchyName = name; }
    public String getHierarchyName() { return hierarchyName; }
    public void setUniqueHierarchyName(String name) { uniqueHierarchyName = name; }
    public String getUniqueHierarchyName() { return uniqueHierarchyName; }
    public void setUniqueMemberName(String name) { uniqueMemberName = name; }
    public String getUniqueMemberName() { return uniqueMemberName; }
    public void setLevelNumber(int level) { levelNumber = level; }
    public int getLevelNumber() { return levelNumber; }
    public void setIncludeSharedDimensions(boolean include) { includeSharedDimensions = include; }
    public boolean isIncludeSharedDimensions() { return includeSharedDimensions; }
}
