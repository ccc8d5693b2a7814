package com.ellefen.cloud.adapter;

/**
 * An entry of a ResultSetBuffer; nothing here adds entries.
 */
public class BufferEntry
{
}
