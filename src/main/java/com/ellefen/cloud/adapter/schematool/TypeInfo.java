/*
 * Plain holder for a type's name, scale, precision and length, with accessors for name, scale and
 * precision; length is read and written directly as a public field.
 */
package com.ellefen.cloud.adapter.schematool;

public class TypeInfo
{
    static String revision = "$Revision: #1 $";        
    private String    name;
    protected int     scale;
    public int     precision;
    public int     length;

    public void setName(String name)
    {
        this.name = name;
    }
    
    public String getName()
    {
        return name;
    }

    public int getScale()
    {
        return scale;
    }
    
    public void setScale(int scale)
    {
        this.scale = scale;
    }
    
    public int getPrecision()
    {
        return precision;
    }

}
