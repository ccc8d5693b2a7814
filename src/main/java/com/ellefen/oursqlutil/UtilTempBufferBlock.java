/*
 * One fixed-size page of bytes, tagged with its block number (-1 for none) and a dirty flag.
 */
package com.ellefen.oursqlutil;

class UtilTempBufferBlock {
    private static String footprint = "Contained By: UtilPagedTempBuffer";

    public byte[] data;
    public long blockNum;
    public boolean blockDirty;

    UtilTempBufferBlock (int blockSize) {
        data = new byte[blockSize];
        blockNum = -1;
        blockDirty = false;
    }

    /**
     * Keeps the data array for reuse and clears only the tag and flag.
     */
    void reset() {
        blockNum = -1;
        blockDirty = false;
    }
}
