/*
 * Base for Schema and Table entries. It holds a native name, a mapped key, visibility and access
 * flags and a mode, and its useOriginalName flag chooses whether the name or the key is shown and
 * used for sorting.
 */
package com.ellefen.cloud.adapter.schematool;

import com.ellefen.cloud.adapter.DataHandler;
import com.ellefen.cloud.adapter.metadata.IdentifierUtils;
import com.ellefen.cloud.adapter.metadata.MetadataBase;

public abstract class SchemaElement extends MetadataBase implements Comparable<SchemaElement> {

    static String revision = "$Revision: #6 $";
    protected String name;      // the "native" name
    /**
     * Mapped name; it starts as the native name, upper-cased when upperCase is set, and may later
     * be changed by setKey or by deduplication.
     */
    protected String key;
    protected boolean useOriginalName;
    public boolean enabled;
    public boolean writable;
    public boolean readable;
    public boolean renamed = false;
    public boolean visible;
    public boolean selected;        
    protected int mode;             // 1 = primary, 2 = secondary
    protected boolean upperCase;

    /**
     * Example: name Orders with upper true gives key ORDERS and useOriginalName true; a null name
     * leaves key null and useOriginalName false.
     */
    public SchemaElement(String name, boolean upper)
    {
        this.name = name;
        upperCase = upper;
        if (null != name)
        {
            if (upper)
                key = name.toUpperCase();
            else
                key = name;
            useOriginalName = true;
        }

        visible = true;
        readable = true;
        writable = true;
        enabled = true;
    }
    
    public void setUseOriginalName(boolean use)
    {
        useOriginalName = use;
    }

    public String getName()
    {
        return name;
    }
    
    /**
     * With unique false only the native name changes and the old key stays; with unique true the
     * key is rebuilt from the new name through setKey, so the length limit applies.
     */
    public void setName(String name, boolean unique)
    {
        this.name = name;
        if (unique)
            if (upperCase)
                setKey(name.toUpperCase());
            else
                setKey(name);
    }

    public String getKey() {
        return key;
    }
    
    /**
     * The limit is 128 characters: a 128-character key is kept as is, a 129-character one goes
     * through IdentifierUtils.shortenName, and null is stored unchanged.
     */
    public void setKey(String key)
    {
        // overly long keys are shortened
        if (null != key && key.length() > 128)
            key = IdentifierUtils.shortenName(key);
        this.key = key;
    }

    /**
     * The handler is not used; this delegates straight to setKey(String).
     */
    public void setKey(String key, DataHandler handler)
    {
        setKey(key);
   }

    @Override
    public String getDisplayName()
    {
        return useOriginalName ? name : key;
    }

    public void setVisible(boolean visible)
    {
        this.visible = visible;
    }

    public boolean isVisible()
    {
        return visible;
    }

    public void setMode(int mode)
    {
        this.mode = mode;
    }

    public boolean isPrimary()
    {
        return mode == 1;
    }
    
    public boolean isSecondary()
    {
        return mode == 2;
    }
    
    public void setSelected(boolean flag)
    {
        selected = flag;
    }
    
    public boolean isSelected()
    {
        return selected;
    }
    
    /**
     * Copies key, flags and mode but not name, useOriginalName or upperCase, which the target
     * keeps from its own construction.
     */
    protected void copyFrom(SchemaElement element)
    {
        key = element.key;
        enabled = element.enabled;
        writable = element.writable;
        readable = element.readable;
        visible = element.visible;
        selected = element.selected;
        renamed = element.renamed;
        mode = element.mode;        
    }

    @Override    
    public String toString()
    {
        return useOriginalName ? name : key;
    }
    
    /**
     * Only this element's useOriginalName decides whether native names or keys are compared, using
     * case-sensitive String order.
     */
    @Override
    public int compareTo(SchemaElement o) {
        if ( useOriginalName )
        {
            return name.compareTo(o.getName());
        }
        else
        {
            return key.compareTo(o.getKey());
        }
   }
}
