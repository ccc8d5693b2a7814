/*
 * Holds UtilPort's queue: items are appended and taken from index 0; UtilPort's synchronized
 * methods guard each call.
 */
package com.ellefen.oursqlutil;

/**
 * Simple, unsynchronized Vector
 **/
final class UtilPortUtilVectorUnsynced extends UtilVectorUnsynced {
    private static String footprint = "Contained By: UtilPort";

    /**
     * Object array constructor
     */
    UtilPortUtilVectorUnsynced()
    {
        super(16);
    }

    /**
     * Needs a non-empty queue, which UtilPort checks first; later elements shift down one and the
     * freed slot is nulled.
     */
    Object removeElementAt0() {
        Object artifact = elementData[0];
        if (--elementCount > 0) {
            System.arraycopy(elementData, 1, elementData, 0, elementCount);	
            elementData[elementCount] = null;
        } else if (elementData.length > 16) { // Release the enlarged holding array.
            elementData = new Object[16];
        } else {
            elementData[0] = null;
        }
        return artifact;
    }
}
