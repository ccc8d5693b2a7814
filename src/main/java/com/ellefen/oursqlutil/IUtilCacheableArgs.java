/*
 * Empty marker interface that only types the argument of IUtilCacheable's callbacks.
 */
package com.ellefen.oursqlutil;

public abstract interface IUtilCacheableArgs
{
}
