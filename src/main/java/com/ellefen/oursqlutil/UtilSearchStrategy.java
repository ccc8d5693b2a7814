package com.ellefen.oursqlutil;

/**
 * Locates a subarray of bytes or chars inside a larger array, starting at a given offset.
 * Implementations choose the search algorithm.
 */
public interface UtilSearchStrategy
{
    static final String footprint = "$Revision: #3 $";

    /**
     * Find a subarray from src in the array target.
     * @param src The subarray to search for.
     * @param target The array to search.
     * @param index The offset to start searching from.
     * @return the index where the subarray was found in the array. 
     * @throws UtilException thrown if an error is encountered.
     */
    public int find(byte[] src, byte[] target, int index) throws UtilException;

    /**
     * Find a subarray from src in the array target.
     * @param src The subarray to search for.
     * @param target The array to search.
     * @param index The offset to start searching from.
     * @return the index where the subarray was found in the array. 
     * @throws UtilException thrown if an error is encountered.
     */
    public int find(char[] src, char[] target, int index) throws UtilException;

}
