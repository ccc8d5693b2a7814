/*
 * Wraps another UtilDataProvider and caps reads at packetSize bytes per packet, 1024 unless
 * changed, tracking how many bytes of the current packet have been read. Reads throw UtilException
 * 1001 until receive() has run. receive() delegates to the inner provider, clears the count and
 * enables reading. Subclasses hook packet boundaries through signalStartOfPacket, called before a
 * read when the count is zero, and signalEndOfPacket, which clears the count when a packet fills
 * or a read throws.
 */
package com.ellefen.oursqlutil;

public abstract class UtilDepacketizingDataProvider implements UtilDataProvider {
	private static String footprint = "$Revision: #8 $";

	protected UtilDataProvider dataProvider;
	protected int numBytesReadFromCurrentPacket;
	protected boolean noMoreDataToRead;
	protected int packetSize;

	public UtilDepacketizingDataProvider(UtilDataProvider df) {
		dataProvider = df;
		numBytesReadFromCurrentPacket = 0;
		packetSize = 1024;
		noMoreDataToRead = true;
	}

	public void setPacketSize(int ps) {
		// Zero or negative sizes are ignored, so the packet limit stays positive.
		if (ps > 0) {
			packetSize = ps;
		}
	}

	public int getPacketSize() {
		return packetSize;
	}

    protected void signalStartOfPacket() throws UtilException
	{
	}

	protected void signalEndOfPacket() throws UtilException {
		numBytesReadFromCurrentPacket = 0;
	}

	public byte getByte() throws UtilException {
		if (noMoreDataToRead) {
                throw new UtilException(1001);
		} else {
			try {
				if (numBytesReadFromCurrentPacket == 0) {
					signalStartOfPacket();
				}
				// The base signalEndOfPacket clears the count as soon as it reaches packetSize, so
				// this fires only if an override leaves the count there.
				if (numBytesReadFromCurrentPacket >= packetSize) {
					throw new UtilException(1001);
				} else {
					byte b = dataProvider.getByte();
					numBytesReadFromCurrentPacket++;
					if (numBytesReadFromCurrentPacket == packetSize) {
						signalEndOfPacket();
					}
					return b;
				}
			} catch (UtilException except) {
				signalEndOfPacket();
				throw except;
			}
		}
	}

	public int getArrayOfBytes(byte[] b, int offset, int len)
			throws UtilException {

		if (len <= 0)
			return 0;
		if (noMoreDataToRead) {
                throw new UtilException(1001);
		} else {
			try {
				int numBytesLeftToRead = len;
				int numTotalBytesRead = 0;
				while ((numBytesLeftToRead != 0) && (!noMoreDataToRead)) {
					if (numBytesReadFromCurrentPacket == 0) {
						signalStartOfPacket();
					}
					int numBytesToReadFromCurrentPacket;

					// Each pass reads at most what remains in the current packet. With packetSize
					// 1024, 1000 already read and 100 requested, this pass reads 24, the packet
					// ends, and the remaining 76 come from the next pass.
					if (numBytesLeftToRead <= (packetSize - numBytesReadFromCurrentPacket)) {
						numBytesToReadFromCurrentPacket = numBytesLeftToRead;
					} else {
						numBytesToReadFromCurrentPacket = packetSize
								- numBytesReadFromCurrentPacket;
					}

					int numBytesRead = dataProvider.getArrayOfBytes(b, offset
							+ numTotalBytesRead, numBytesToReadFromCurrentPacket);
					// The inner provider may return fewer bytes than asked for, so every counter
					// advances by the actual amount read.
					numBytesLeftToRead -= numBytesRead;
					numBytesReadFromCurrentPacket += numBytesRead;
					numTotalBytesRead += numBytesRead;
					if (numBytesReadFromCurrentPacket == packetSize) {
						signalEndOfPacket();
					}
				}
				return numTotalBytesRead;
			}

			catch (UtilException except) {
				signalEndOfPacket();
				throw except;
			}
		}
	}

	public void empty() throws UtilException {
		if (!noMoreDataToRead) {
			byte[] b = new byte[1024];
			// Draining keeps reading 1024-byte chunks until noMoreDataToRead turns true; this
			// class sets it true only in its constructor.
			while (!noMoreDataToRead) {
				getArrayOfBytes(b, 0, b.length);
			}
		}
	}

	public int getNumBytesReadFromCurrentPacket() {
		return numBytesReadFromCurrentPacket;
	}

	public void receive() throws UtilException {
		dataProvider.receive();
		numBytesReadFromCurrentPacket = 0;
		noMoreDataToRead = false;
	}

	public boolean moreUnbufferedDataToReturn() {
		return dataProvider.moreUnbufferedDataToReturn();
	}

	public void reset() {
	}

}
