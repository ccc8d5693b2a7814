package com.ellefen.oursqlutil;

import java.lang.reflect.Array;

/**
 * A pool of reusable IUtilCacheable instances of a single class. The size limit adapts: it shrinks
 * when overflows are rare and grows when objects keep being thrown away.
 */
public class UtilCacheableObjectCache <T extends IUtilCacheable>
{

  /**
   * This is the hard ceiling on objectLimit. The backing array may still reach 64 because it only
   * grows by doubling.
   */
  public static final int MAX_OBJECT_LIMIT = 64;

  Class <T> objectClass;
  UtilInstanceCreator <T> instanceCreator;
  int numRequests;
  int numOverFlows;
  int objectLimit;
  int numObjects;
  T [] objectArray;

  @SuppressWarnings("unchecked")
  UtilCacheableObjectCache (Class <T> clazz) {
    this (clazz, null);
  }

  UtilCacheableObjectCache (Class <T> objectClass, UtilInstanceCreator <T> instanceCreator)
  {
    this.objectClass = objectClass;
    this.instanceCreator = instanceCreator;
    objectLimit = 16;
    objectArray = createObjectArray (objectLimit);
  }

  @SuppressWarnings("unchecked")
  private T[] createObjectArray (int length)
  {
    return (T[]) ((IUtilCacheable[]) Array.newInstance (objectClass, length));
  }

  T getInstance (IUtilCacheableArgs args)
  {
    T obj = null;

    if (numObjects > 0) {
      // Pooled objects are handed out last in, first out, and are marked as uncached before
      // onUncache runs.
      obj = objectArray [--numObjects];
      obj.setIsCached (false);
      obj.onUncache (args);

    } else {

      try {
        if (instanceCreator != null) {
          obj = instanceCreator.createInstance (args);
        }
        if (obj == null) {
          // This fallback runs when there is no creator or when the creator returns null. It needs
          // an accessible no-arg constructor.
          obj = objectClass.newInstance ();
        }
        obj.onNewInstance (args);
      } catch (Exception e) {

        // Any construction or onNewInstance failure returns null, so callers must test the result.
        return null;
      }

    }

    // Check to see if we should downsize the cache array ...
    if ((++numRequests & 0x3FF) == 0 && objectLimit > 1 && (numRequests >> 3) >= numOverFlows) {
      objectLimit--;
    }

    return obj;
  }

  void putInstance (T obj, IUtilCacheableArgs args)
  {
    if (numObjects < objectLimit) {

      // Throw it back in ...
      obj.onCache (args);
      objectArray [numObjects++] = obj;
      obj.setIsCached (true);

    } else if ((numRequests >> 3) < numOverFlows) {

      // We should upsize ...

      // Too many objects were thrown away, increase the Limit by 4
      objectLimit += 4;
      if (objectLimit > objectArray.length) {
        if (objectLimit > MAX_OBJECT_LIMIT) {
          // Reduce it back to the max limit
          objectLimit = MAX_OBJECT_LIMIT;

        } else {
          // Create a new cache of a large size, so we don't expand again soon.
          T [] oldArray = objectArray;
          // The array doubles from 16 to 32 to 64, so one growth covers several later limit
          // increases.
          objectArray = createObjectArray (oldArray.length << 1);
          System.arraycopy (oldArray, 0, objectArray, 0, oldArray.length);
        }
      }

      if (numObjects < objectLimit) {
        obj.onCache (args);
        objectArray [numObjects++] = obj;
        obj.setIsCached (true);
      } else {
        // Cache still full ...
        obj.onThrowAway (args);
        numOverFlows++;
      }
    } else {
      // At the cache limit and objectLimit limit, throw the object away ...
      obj.onThrowAway (args);
      numOverFlows++;
    }
  }

}
