package com.ellefen.jdbc.base;

/**
 * A handle of a type that AbstractTypeMapper keeps; no code reads one.
 */
public class TypeHandle
{
}
