/*
 * ValueSource subtype with no members of its own; openNested returns it.
 */
package com.ellefen.cloud.adapter;

public interface ValueTree extends ValueSource 
{ 

}
