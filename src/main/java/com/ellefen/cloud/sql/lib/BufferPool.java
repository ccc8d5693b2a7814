/*
 * Pools PooledBuffers. acquire reuses the most recently released buffer or makes a new one of
 * bufferSize. release empties a buffer and keeps it only while fewer than count are held.
 */
package com.ellefen.cloud.sql.lib;

import java.util.ArrayDeque;

/**
 * Keeps up to count released buffers of initial size bufferSize for reuse.
 */
public class BufferPool {
	private final int bufferSize;
	private final int count;
	private final ArrayDeque<PooledBuffer> free = new ArrayDeque<PooledBuffer>();

	public BufferPool(int bufferSize, int count) {
		this.bufferSize = bufferSize;
		this.count = count;
	}

	public synchronized PooledBuffer acquire() {
		PooledBuffer buffer = free.poll();
		return null == buffer ? new PooledBuffer(bufferSize) : buffer;
	}

	public synchronized void release(PooledBuffer buffer) {
		buffer.clear();
		if (free.size() < count) free.push(buffer);
	}
}
