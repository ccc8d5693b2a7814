package com.ellefen.cloud.adapter.schematool;

/**
 * What the tree renderers ask of a column to pick its icon: whether it is the id (primary key)
 * column and whether it refers to another table.
 */
public interface ColumnMetadata
{
    /**
     * Each flag picks an icon on its own, and nothing here stops both from being true.
     */
    public boolean isIdColumn();

    public boolean isForeignKey();
}
