package com.ellefen.oursqlutil;

import java.lang.reflect.Array;

/**
 * Caches objects of type T for reuse.
 * <br>This class caches objects that can be reused after being returned to
 * the cache.
 * <ul>
 * <li><b>Thread Safety:</b>
 *  This class is NOT thread safe.</li>
 * </ul>
 */
public class UtilGenericObjectCache<T> {


    /** Holds the objects in the cache. */
    T[] objectArray;

    /** The maximum number of objects allowed in the cache. */
    int objectLimit;

    /** The number of objects currently in the cache. */
    int numObjects;

    /** The number of requests made for a cached object. */
    int numRequests;

    /** The number of times the cache was too small. */
    int numOverFlows;

    Class<T> objectClass;

    UtilInstanceCreator<T> instanceCreator;

    /**
     * Constructor.
     * @param objectClass the class that this cache holds.
     */
    UtilGenericObjectCache(Class<T> objectClass) {
        this(objectClass,null);
    }

    /**
     * Constructor.
     * @param objectClass the class that this cache holds.
     * @param instanceCreator creates new instances; if null, reflection is used.
     */
    UtilGenericObjectCache(Class<T> objectClass, UtilInstanceCreator<T> instanceCreator) {
        this.objectClass = objectClass;
        this.instanceCreator = instanceCreator;
        // Initialize the size of the array of objects to 16.
        objectLimit = 1<<4;
        // The backing array starts at 16 slots; objectLimit may later shrink below or grow past
        // that length.
        objectArray = createObjectArray(objectLimit);
    }

    /**
     * Create an array of the proper type with the requested size.
     *
     * @param size The size to be allocated for the array.
     *
     * @return The newly allocated cache.
     */
    private T[] createObjectArray(int size) {
        @SuppressWarnings("unchecked")
        T[] retval = (T[]) Array.newInstance(objectClass, size);
        return retval;
    }

    /**
     * Retrieves an instance of an object from the cache.
     * <br>This method will return an object from the cache if one is available.
     * If the cache is empty a new object will be created and returned.
     * Without an instance creator this method uses java reflection to call
     * newInstance on the class for this cache, in which case the class must
     * have a public no argument constructor.
     *
     * @return Either a new instance of the class or an existing object from the cache,
     * or null if a new instance could not be created.
     */
    public T getInstance() {
        T obj;
        if (numObjects > 0) {
            // Cached objects are handed out last in, first out.
            obj = objectArray[--numObjects];
        } else {
            try {
                if(instanceCreator != null) {
                    obj = instanceCreator.createInstance();
                } else {
                    obj = objectClass.newInstance();
                }
            } catch (Exception e) {
                // Creation failures are swallowed, so callers must handle a null result.
                return null;
            }
        }

        // On every 1024th request, if
        // the number of requests is at least 8
        // times the number of overflows then
        if (((++numRequests & 1023) == 0) &&
                ((objectLimit > 1) &&
                ((numRequests >> 3) >= numOverFlows))) {
            objectLimit--;// shrink the cache limit by one
        }
        return obj;
    }

    /**
     * Puts an object back into the cache.
     * <br>This method will put the object back into the cache for future use.
     *
     * @param obj The object to return (or destroy if the cache is full).
     */
    public void putInstance(T obj) {
        if (numObjects < objectLimit) {
            objectArray[numObjects++] = obj;
            return;
        }
        // When overflows exceed one per 8 requests the limit grows by 4, and the array doubles
        // only once the limit passes its length.
        if ((numRequests >> 3) < numOverFlows) {
            objectLimit += 1<<2;
            if (objectLimit > objectArray.length) {
                Object[] oldArray = objectArray;
                objectArray = createObjectArray(oldArray.length * 2);
                System.arraycopy(oldArray, 0, objectArray, 0,
                        oldArray.length);
            }
            objectArray[numObjects++] = obj;
            return;
        }
        // Otherwise the object is not kept and the overflow is counted toward the growth test.
        numOverFlows++;// drop this object on the floor
        return;
    }
}
