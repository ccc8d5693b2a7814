package com.ellefen.oursqlutil;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Simple, unsynchronized Vector. The first elementCount slots of elementData hold the elements;
 * the slots after them are null.
 */
public class UtilVectorUnsynced {
    private static String footprint = "$Revision: #1 $";

    protected Object[] elementData;
    protected int elementCount;

    public UtilVectorUnsynced()
    {
        this(10);
    }

    /**
     * A negative initialCapacity makes the array allocation throw NegativeArraySizeException. Zero
     * is allowed and grows to one slot on the first add.
     */
    public UtilVectorUnsynced(int initialCapacity)
    {
        elementData = new Object[initialCapacity];
    }

    /**
     * Grows the array to hold at least minCapacity elements, doubling it where that is more.
     */
    private void ensureCapacity(int minCapacity)
    {
        if (minCapacity > elementData.length) {
            // Doubling keeps appends amortized constant. The max covers an empty array, where 0 *
            // 2 gives no room, and a setSize that jumps past double.
            Object[] newData = new Object[Math.max(minCapacity, elementData.length * 2)];
            System.arraycopy(elementData, 0, newData, 0, elementCount);
            elementData = newData;
        }
    }

    private void checkIndex(int index)
    {
        if (index < 0 || index >= elementCount)
            throw new ArrayIndexOutOfBoundsException(index + " >= " + elementCount);
    }

    public int size()
    {
        return elementCount;
    }

    public boolean isEmpty()
    {
        return elementCount == 0;
    }

    public Object elementAt(int index)
    {
        checkIndex(index);
        return elementData[index];
    }

    public Object get(int index)
    {
        return elementAt(index);
    }

    public void setElementAt(Object obj, int index)
    {
        checkIndex(index);
        elementData[index] = obj;
    }

    public void addElement(Object obj)
    {
        ensureCapacity(elementCount + 1);
        elementData[elementCount++] = obj;
    }

    public boolean add(Object obj)
    {
        addElement(obj);
        return true;
    }

    /**
     * Removes the element at index and shifts the ones after it down by one.
     */
    public Object remove(int index)
    {
        checkIndex(index);
        Object removed = elementData[index];
        int numMoved = elementCount - index - 1;
        if (numMoved > 0)
            System.arraycopy(elementData, index + 1, elementData, index, numMoved);
        // Clearing the vacated last slot keeps slots past elementCount null, so the removed object
        // is no longer held here.
        elementData[--elementCount] = null;
        return removed;
    }

    /**
     * Removes the first element that equals obj; false when there is none.
     */
    public boolean remove(Object obj)
    {
        for (int i = 0; i < elementCount; i++) {
            // A null obj matches only null slots; otherwise obj's equals method decides.
            if (obj == null ? elementData[i] == null : obj.equals(elementData[i])) {
                remove(i);
                return true;
            }
        }
        return false;
    }

    /**
     * A larger size appends nulls; a smaller one drops the elements from newSize on.
     */
    public void setSize(int newSize)
    {
        if (newSize > elementCount) {
            ensureCapacity(newSize);
        } else {
            // Shrinking nulls the dropped slots but keeps the array length. Growing relies on
            // those slots already being null.
            for (int i = newSize; i < elementCount; i++)
                elementData[i] = null;
        }
        elementCount = newSize;
    }

    public void clear()
    {
        setSize(0);
    }

    public Iterator iterator()
    {
        return new Iterator() {
            private int next = 0;

            public boolean hasNext()
            {
                // The iterator reads the live fields, so adds and removes made during iteration
                // show up directly and nothing detects them.
                return next < elementCount;
            }

            public Object next()
            {
                if (next >= elementCount)
                    throw new NoSuchElementException();
                return elementData[next++];
            }
        };
    }
}
