/*
 * Creates new objects for the generic object cache when its pool is empty.
 */
package com.ellefen.oursqlutil;

public abstract class UtilInstanceCreator<T> {

    public T createInstance() {
        // Forwards null arguments, so subclasses must handle a null args value.
        return createInstance(null);
    }

    public abstract T createInstance(IUtilCacheableArgs args);

}
