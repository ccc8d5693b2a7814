package com.ellefen.oursqlutil;

import java.util.Hashtable;

public class UtilCacheableObjectCacheManager
{

  /**
   * Keyed by exact class. Objects of a subclass are looked up under their own class, not under the
   * class of the cache they came from.
   */
  Hashtable <Class <? extends IUtilCacheable>, UtilCacheableObjectCache <? extends IUtilCacheable>> caches;

  public UtilCacheableObjectCacheManager ()
  {
    caches = new Hashtable <Class <? extends IUtilCacheable>, UtilCacheableObjectCache <? extends IUtilCacheable>> ();
  }

  /**
   * Create a new cache for the specified class, replacing any existing one
   * 
   * @param <T>
   * @param clazz
   * @param instanceCreator If this is null, the default constructor for objectClass
   * will be called
   */
  public <T extends IUtilCacheable> void createCache (Class <T> clazz, UtilInstanceCreator <T> instanceCreator)
  {
    caches.put (clazz, new UtilCacheableObjectCache <T> (clazz, instanceCreator));
  }

  /**
   * You may ONLY destroy a cache of items that will never be arbitrarily thrown away.
   * This should really only be used if the objects are never cached. i.e. Create for
   * a different class. This method is provided so that the Cache Class which manages
   * instances of IUtilCacheable may optionally do its own caching. Call when that
   * cache goes out of scope and the usage is guaranteed to be garbage collection only
   * with no need to cache.
   * @param <T>
   * @param clazz
   */
  public <T extends IUtilCacheable> void destroyCache (Class <T> clazz)
  {
    caches.remove (clazz);
  }

  @SuppressWarnings("unchecked")
  public <T extends IUtilCacheable> boolean cacheExists (Class <T> clazz)
  {
    return caches.containsKey (clazz);
  }

  /**
   * Returns the object to the cache of its class, or throws it away if that cache is full.
   * 
   * @param <T>
   * @param obj
   * @param args
   */
  @SuppressWarnings("unchecked")
  public <T extends IUtilCacheable> void putInstance (T obj, IUtilCacheableArgs args) {
    ((UtilCacheableObjectCache) caches.get (obj.getClass())).putInstance (obj, args);
  }

  /**
   * Will cause a runtime error if clazz not in cache.
   * If the instance creator fails (returns null) and the class does not have a no-arg
   * public constructor this method will return null.
   * You must always test for null result
   * 
   * @param <T>
   * @param clazz
   * @param args
   * @return
   */
  @SuppressWarnings("unchecked")
  public <T extends IUtilCacheable> T getInstance (Class <T> clazz, IUtilCacheableArgs args) {
    // The get returns null for a class without a cache, and this call then fails with a
    // NullPointerException.
    return (T) caches.get (clazz).getInstance (args);
  }

  /**
   * You may ONLY use this form of getInstance on classes that do not require any arguments
   * to be passed to the onUncache method or accept null. Otherwise you may cause unpredictable
   * results. You will have to provide the InstanceCreator to handle the no-args case.
   * 
   * @param <T>
   * @param clazz
   * @return
   */
  @SuppressWarnings("unchecked")
  public <T extends IUtilCacheable> T getInstance (Class <T> clazz) {
    return (T) caches.get (clazz).getInstance (null);
  }

  /**
   * You may ONLY use this form of putInstance on classes that do not require any arguments
   * to be passed to the onCache or onThrowAway methods or accept null. Otherwise you may
   * cause unpredictable results.
   * 
   * @param <T>
   * @param obj
   */
  public <T extends IUtilCacheable> void putInstance (T obj) {
    ((UtilCacheableObjectCache <T>) caches.get (obj.getClass())).putInstance (obj, null);
  }

}
