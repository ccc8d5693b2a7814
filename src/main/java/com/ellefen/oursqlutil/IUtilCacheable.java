/*
 * Defines the callbacks and cached flag an object exposes to a cache; four of the callbacks take
 * an IUtilCacheableArgs value.
 */
package com.ellefen.oursqlutil;

public abstract interface IUtilCacheable
{
	  public abstract void onCache(IUtilCacheableArgs args);

	  public abstract void onUncache(IUtilCacheableArgs args);

	  public abstract void onNewInstance(IUtilCacheableArgs args);

	  public abstract void onThrowAway(IUtilCacheableArgs args);

	  public abstract boolean isCached();

	  public abstract void setIsCached(boolean isCached);
}
