package com.ellefen.jdbc.oursql.sio;

import com.ellefen.oursqlutil.UtilException;
import com.ellefen.oursqlutil.UtilStringStream;
import com.ellefen.oursqlutil.UtilTempFile;
import com.ellefen.oursqlutil.UtilTransliterator;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.Reader;
import java.lang.ref.SoftReference;
import java.sql.SQLException;

/*
* Buffered packet channel for reading server replies and writing requests.  Reply data that
* has to be kept for re-reading overflows into auxillary in-memory buffers and then into a
* temporary file.
*/
public final class ServerChannel implements UtilStringStream
{
    // Version of this source file.
    @SuppressWarnings("unused")
	private static final String footprint = "$Revision: #32 $";
    /**
     * Bytes reserved at the start of the primary buffer for the packet header (three length bytes
     * and one sequence byte); resetForNewRequest starts writing after them, so the buffer must be
     * at least this large.
     */
    public final static int MINIMUM_PRIMARY_BUFFER_SIZE = 4;

    /**
     * When set, the next byte consumed by readByte or readInt8 is tested for the 0xFF error
     * marker; the flag clears itself after that one byte whether or not an error was found.
     */
    public boolean checkForErrorInNextPacket;
    /**
     * Warning count taken from an end-of-data packet by moreResultsToBeRead.
     */
    public int warningCount;
    /**
     * Request types become the sequence number of the first packet of a request, through
     * resetForNewRequest.
     */
    public final static int REQUEST_TYPE_NORMAL = 0;
    public final static int REQUEST_TYPE_LOGIN = 1;
    public final static int REQUEST_TYPE_SHORT_PASSWORD = 3;

    // Used to convert server errors to exceptions
    private ServerExceptionFactory serverExceptionFactory;

    // Data input and output streams of the connection.
    private InputStream dataInputStream;
    /**
     * The stream given at construction or by setDataInputStream; makeMoreDataAvailable falls back
     * to it when the temporary-file stream swapped into dataInputStream reaches its end.
     */
    private InputStream dataInputStreamOriginal;
    private OutputStream dataOutputStream;

    /**
     * The primary buffer is allocated by resetBufferSizes, so channelBufferSize must be positive
     * (it is also a divisor there) and at least MINIMUM_PRIMARY_BUFFER_SIZE, or flushWrites cannot
     * place the header.
     */
    public ServerChannel(
                        InputStream is,
                        OutputStream os,
                        int channelBufferSize,
                        int channelBufferOverflowRAMSize,
                        int maxAllowedPacket,
                        ServerExceptionFactory serverExceptionFactory
                        ) throws Exception
    {
        this.dataInputStream = is;
        this.dataInputStreamOriginal = dataInputStream;
        this.dataOutputStream = os;
        this.maxAllowedPacket = maxAllowedPacket;
        this.serverExceptionFactory = serverExceptionFactory;
        resetBufferSizes(channelBufferSize, channelBufferOverflowRAMSize);
    }

    /**
     * Both the current and the fallback stream are replaced, so reading moves to the new stream
     * even if a temporary-file replay was in progress.
     */
    public void setDataInputStream(InputStream inStream)
    {
        this.dataInputStream = inStream;
        this.dataInputStreamOriginal = dataInputStream;
    }

    public void setDataOutputStream(OutputStream outStream)
    {
        this.dataOutputStream = outStream;
    }

    /**
     * Closes and deletes the temporary file, if one was created; an IOException from closing is
     * ignored so that the delete is still attempted.
     */
    public void close()
    {
        if (this.auxillaryFile != null)
        {
            try
            {
                this.auxillaryFile.close();
            }
            catch (java.io.IOException ioException)
            {
            }
            this.auxillaryFile = null;
        }
        if (this.auxillaryFileDescriptor != null)
        {
            this.auxillaryFileDescriptor.delete();
            this.auxillaryFileDescriptor = null;
        }
    }

    /**
     * Replaces the primary buffer and drops all overflow storage, including any temporary file, so
     * anything saved for re-reading is lost. The RAM budget becomes a whole number of buffers:
     * with an 8192-byte buffer and 1048576 bytes of overflow RAM, 128 auxiliary buffers are used
     * before the file, and the list starts with 64 slots. A budget smaller than one buffer gives
     * 0, so every overflow goes straight to the file.
     */
    public void resetBufferSizes(int channelBufferSize, int channelBufferOverflowRAMSize) throws Exception
    {
        // Auxillary buffers (buffer overflow RAM)
        this.primaryBufferSize = channelBufferSize;
        // Integer division; a zero channelBufferSize throws ArithmeticException here.
        this.auxillaryBuffersToUsePriorToFile = channelBufferOverflowRAMSize / channelBufferSize;
        // Clearing the soft-reference cache too keeps savePrimaryBuffer from reusing a list whose
        // arrays have the old buffer size.
        this.auxillaryBufferList = null;
        this.auxillaryBufferListCache = null;
        if (this.auxillaryFile != null)
        {
            this.auxillaryFile.close();
            this.auxillaryFile = null;
        }
        if (this.auxillaryFileDescriptor != null)
        {
            this.auxillaryFileDescriptor.delete();
            this.auxillaryFileDescriptor = null;
        }

        // The initial list is capped at 64 slots; savePrimaryBuffer doubles it on demand as more
        // buffers are needed.
        if (this.auxillaryBuffersToUsePriorToFile < 65)
            this.initialAuxillaryBufferListSize = this.auxillaryBuffersToUsePriorToFile;
        else
            this.initialAuxillaryBufferListSize = 64;

        // Primary buffer
        this.primaryBuffer = new byte [this.primaryBufferSize];
    }

    public void resetMaxAllowedPacket(int maxAllowedPacket)
    {
        this.maxAllowedPacket = maxAllowedPacket;
    }


    // ***************************************************************
    //                                                  Result set save/restore
    // ***************************************************************
    public void startSavingRemainingResults() throws Exception
    {
        // Snapshots the current read position so stopSavingRemainingResults can return to it after
        // the rest of the reply has been read and stored. The file position recorded is where the
        // primary buffer's contents begin in the file: file pointer minus the bytes loaded, e.g.
        // pointer 20480 with 8192 bytes loaded gives 12288.
        this.savedResultsPrimaryBufferDataLength = this.primaryBufferDataLength;
        this.savedResultsPrimaryBufferNextByteIndex = this.primaryBufferNextByteIndex;
        this.savedResultsPacketDataBytesReadOrWritten = this.currentPacketDataBytesReadOrWritten;
        this.savedResultsCurrentPacketDataSize = this.currentPacketDataSize;
        this.savedResultsIsMultiPacket = this.isMultiPacket;
        this.savedResultsCurrentAuxillaryBufferBeingReRead = this.currentAuxillaryBufferBeingReRead;
        this.savedResultsFilePos = 0;
        if (this.currentlyUsingAuxillaryFile)
            this.savedResultsFilePos = (int)this.auxillaryFile.getFilePointer() - this.primaryBufferDataLength;

        // Empty the remainder of the current packet from the stream so that the
        // next packet can come in without over writing the current packet.
        if (this.currentPacketSaved)
        {
            if (this.currentPacketDataBytesReadOrWritten < this.currentPacketDataSize)
                discardRemainderOfPacket();

            // If that packet already spilled into overflow storage, the current buffer is flagged
            // as stored, so the next savePrimaryBuffer call only clears the flag (swapping with
            // the slot in extraDataAuxillaryBufferListIndex, if any) instead of storing a new
            // copy.
            if (this.auxillaryBuffersInUse > 0 || this.currentlyUsingAuxillaryFile)
                this.extraDataSaved = true;
        }

        // From here on makeMoreDataAvailable keeps each buffer it fills instead of overwriting it.
        this.savingReply = true;
    }

    public void stopSavingRemainingResults() throws Exception
    {
        // Ends saving and moves back to the snapshot taken by startSavingRemainingResults. The
        // partly filled primary buffer is stored only when overflow storage is already in use;
        // otherwise the saved reply still sits in the primary buffer and restoring the indices is
        // enough.
        if (this.auxillaryBuffersInUse > 0 || this.currentlyUsingAuxillaryFile)
            savePrimaryBuffer();

        // From now on saveNextPacket keeps the stored reply instead of discarding it, so later
        // packets are re-read from storage.
        this.allOfReplySaved = true;

        // If the snapshot lay inside an auxiliary buffer, that buffer is swapped into the primary
        // buffer and its slot takes the spare array, the same swap makeMoreDataAvailable uses
        // while re-reading; its length is lastAuxillaryBufferDataSize for the last slot and the
        // full buffer size otherwise.
        if (this.auxillaryBuffersInUse > 0 &&
            this.savedResultsCurrentAuxillaryBufferBeingReRead != -1 &&
            this.savedResultsCurrentAuxillaryBufferBeingReRead < this.auxillaryBuffersInUse)
        {
            byte[] tempBuffer = this.primaryBuffer;
            this.primaryBuffer = this.auxillaryBufferList [this.savedResultsCurrentAuxillaryBufferBeingReRead];
            this.auxillaryBufferList [this.savedResultsCurrentAuxillaryBufferBeingReRead] = tempBuffer;
            if (this.savedResultsCurrentAuxillaryBufferBeingReRead == (this.auxillaryBuffersInUse - 1))
                this.primaryBufferDataLength = this.lastAuxillaryBufferDataSize;
            else
                this.primaryBufferDataLength = this.primaryBufferSize;
            this.currentAuxillaryBufferBeingReRead = this.savedResultsCurrentAuxillaryBufferBeingReRead;

            this.savedPacketCurrentAuxillaryBufferBeingReRead = this.savedResultsCurrentAuxillaryBufferBeingReRead;
            this.savedPacketPrimaryBufferDataLength = this.primaryBufferDataLength;
            // The file holds the buffers stored after the auxiliary list was used up, so once the
            // auxiliary buffers have been re-read, reading continues from the file's start through
            // the file-backed stream.
            if (this.currentlyUsingAuxillaryFile)
            {
                this.auxillaryFile.seek(0);
                this.dataInputStream = new ServerChannelAuxillaryFileInputStream();
            }
        }
        else
        {
            if (this.currentlyUsingAuxillaryFile)
            {
                // With no auxiliary buffers, the saved buffer is read back from its recorded file
                // offset, asking for as many bytes as it held at the snapshot.
                this.auxillaryFile.seek(this.savedResultsFilePos);
                this.dataInputStream = new ServerChannelAuxillaryFileInputStream();
                this.primaryBufferDataLength = this.dataInputStream.read(this.primaryBuffer, 0, this.savedResultsPrimaryBufferDataLength);
            }
        }
        // Indices are restored last, once the right buffer contents are in place.
        this.primaryBufferNextByteIndex = this.savedResultsPrimaryBufferNextByteIndex;
        this.currentPacketDataBytesReadOrWritten = this.savedResultsPacketDataBytesReadOrWritten;
        this.currentPacketDataSize = this.savedResultsCurrentPacketDataSize;
        this.isMultiPacket = this.savedResultsIsMultiPacket;
        this.savingReply = false;
    }

    public void saveNextPacket() throws Exception
    {
        // Makes sure a packet header has been parsed and unread data is buffered before the
        // position is recorded; if the previous packet was fully read, this moves on to the next
        // one.
        makeMoreDataAvailable();

        // Until the whole reply has been saved, each call throws away what earlier calls stored
        // and saves just this packet; once allOfReplySaved is set the stored data is kept and only
        // the position is recorded.
        if (!this.allOfReplySaved)
        {
            // Reset previous saves that are no longer valid and save the current packet.
            if (this.extraDataSaved)
            {
                this.extraDataSaved = false;
                this.extraDataAuxillaryBufferListIndex = -1;
            }
            this.auxillaryBuffersInUse = 0;
            this.currentAuxillaryBufferBeingReRead = 0;
            if (this.currentlyUsingAuxillaryFile)
            {
                this.currentlyUsingAuxillaryFile = false;
                this.auxillaryFile.setLength(0);
            }
            saveCurrentPacket();
        }

        // Recorded for repositionToBeginningOfSavedPacket: either the auxiliary buffer being
        // re-read or, failing that, the file offset of the primary buffer's contents is kept, and
        // the other stays -1.
        this.savedPacketDataSize = this.currentPacketDataSize;
        this.savedPacketPrimaryBufferNextByteIndex = this.primaryBufferNextByteIndex;
        this.savedPacketPrimaryBufferDataLength = this.primaryBufferDataLength;
        this.savedPacketCurrentAuxillaryBufferBeingReRead = -1;
        this.savedPacketAuxillaryFileStartPosition = -1;

        if (this.currentAuxillaryBufferBeingReRead != -1 &&
            this.currentAuxillaryBufferBeingReRead < this.auxillaryBuffersInUse)
        {
            this.savedPacketCurrentAuxillaryBufferBeingReRead = this.currentAuxillaryBufferBeingReRead;
        }
        else
        {
            if (this.currentlyUsingAuxillaryFile)
            {
                // packetAuxillaryFileStartPosition is only set when not re-reading an auxillary buffer.
                this.savedPacketAuxillaryFileStartPosition = (int)this.auxillaryFile.getFilePointer() - this.primaryBufferDataLength;
            }
        }
    }

    public void repositionToBeginningOfSavedPacket() throws Exception
    {
        // Returns to the position recorded by saveNextPacket with the packet's read count set back
        // to zero. Any auxiliary buffer currently swapped into the primary buffer is swapped back
        // first, so the list again holds each saved buffer in its own slot before the recorded one
        // is taken out.
        this.primaryBufferNextByteIndex = this.savedPacketPrimaryBufferNextByteIndex;
        this.primaryBufferDataLength = this.savedPacketPrimaryBufferDataLength;
        this.currentPacketDataSize = this.savedPacketDataSize;
        this.currentPacketDataBytesReadOrWritten = 0;
        if (this.currentAuxillaryBufferBeingReRead != -1 &&
            this.currentAuxillaryBufferBeingReRead < this.auxillaryBuffersInUse)
        {
            byte[] tempBuffer = this.auxillaryBufferList [this.currentAuxillaryBufferBeingReRead];
            this.auxillaryBufferList [this.currentAuxillaryBufferBeingReRead] = this.primaryBuffer;
            this.primaryBuffer = tempBuffer;
        }
        if (this.savedPacketCurrentAuxillaryBufferBeingReRead != -1)
            this.currentAuxillaryBufferBeingReRead = this.savedPacketCurrentAuxillaryBufferBeingReRead;
        if (this.savedPacketCurrentAuxillaryBufferBeingReRead != -1)
        {
            byte[] tempBuffer = this.primaryBuffer;
            this.primaryBuffer = this.auxillaryBufferList [this.currentAuxillaryBufferBeingReRead];
            this.auxillaryBufferList [this.currentAuxillaryBufferBeingReRead] = tempBuffer;
            // Seeking to 0 means that, after the auxiliary buffers, the file is replayed from its
            // start.
            if (this.currentlyUsingAuxillaryFile)
                this.auxillaryFile.seek(0);
        }
        else
        {
            // Otherwise the buffer is reloaded from the file at the recorded offset through the
            // current input stream.
            if (this.savedPacketAuxillaryFileStartPosition != -1)
            {
                this.auxillaryFile.seek(this.savedPacketAuxillaryFileStartPosition);
                this.dataInputStream.read(this.primaryBuffer, 0, this.primaryBufferDataLength);
            }
        }
    }

    /**
     * Snapshots the current read position, filling the given object when one is passed so repeated
     * calls need not allocate. The auxiliary buffer index is kept when an auxiliary buffer is
     * being re-read, otherwise the file offset of the primary buffer's contents when the file is
     * in use; the one not kept is -1.
     */
    ServerChannelPosition getPositionWithinSavedPacket(ServerChannelPosition position) throws java.io.IOException
    {
        ServerChannelPosition savedPosition = null;
        if (position == null)
            savedPosition = new ServerChannelPosition();
        else
            savedPosition = position;
        savedPosition.packetDataSize = this.currentPacketDataSize;
        savedPosition.primaryBufferNextByteIndex = this.primaryBufferNextByteIndex;
        savedPosition.primaryBufferDataLength = this.primaryBufferDataLength;
        savedPosition.auxillaryBufferBeingReRead = -1;
        savedPosition.packetAuxillaryFileStartPosition = -1;
        savedPosition.currentPacketDataBytesReadOrWritten = this.currentPacketDataBytesReadOrWritten;
        if (this.currentAuxillaryBufferBeingReRead != -1 &&
            this.currentAuxillaryBufferBeingReRead < this.auxillaryBuffersInUse)
        {
            savedPosition.auxillaryBufferBeingReRead = this.currentAuxillaryBufferBeingReRead;
        }
        else
        {
            if (this.currentlyUsingAuxillaryFile)
            {
                // packetAuxillaryFileStartPosition is only set when not re-reading an auxillary buffer.
                savedPosition.packetAuxillaryFileStartPosition = (int)this.auxillaryFile.getFilePointer() - this.primaryBufferDataLength;
            }
        }
        return savedPosition;
    }

    /**
     * Like repositionToBeginningOfSavedPacket, but returns to any point recorded by
     * getPositionWithinSavedPacket and restores the packet's read count instead of zeroing it. The
     * current auxiliary buffer goes back into its slot before the target one is swapped out,
     * keeping the rule that the slot of the buffer being re-read holds the spare array.
     */
    public void repositionWithinSavedPacket(ServerChannelPosition savePoint) throws Exception
    {
        this.primaryBufferNextByteIndex = savePoint.primaryBufferNextByteIndex;
        this.primaryBufferDataLength = savePoint.primaryBufferDataLength;
        this.currentPacketDataSize = savePoint.packetDataSize;
        this.currentPacketDataBytesReadOrWritten = savePoint.currentPacketDataBytesReadOrWritten;

        if (this.currentAuxillaryBufferBeingReRead != -1 &&
            this.currentAuxillaryBufferBeingReRead < this.auxillaryBuffersInUse)
        {
            byte[] tempBuffer = this.auxillaryBufferList [this.currentAuxillaryBufferBeingReRead];
            this.auxillaryBufferList [this.currentAuxillaryBufferBeingReRead] = this.primaryBuffer;
            this.primaryBuffer = tempBuffer;
        }
        // Taken unconditionally, so a save point with -1 stops auxiliary re-reading in
        // makeMoreDataAvailable.
        this.currentAuxillaryBufferBeingReRead = savePoint.auxillaryBufferBeingReRead;
        if (savePoint.auxillaryBufferBeingReRead != -1)
        {
            byte[] tempBuffer = this.primaryBuffer;
            this.primaryBuffer = this.auxillaryBufferList [this.currentAuxillaryBufferBeingReRead];
            this.auxillaryBufferList [this.currentAuxillaryBufferBeingReRead] = tempBuffer;
            if (this.currentlyUsingAuxillaryFile)
                this.auxillaryFile.seek(0);
        }
        else
        {
            if (savePoint.packetAuxillaryFileStartPosition != -1)
            {
                this.auxillaryFile.seek(savePoint.packetAuxillaryFileStartPosition);
                this.dataInputStream.read(this.primaryBuffer, 0, this.primaryBufferDataLength);
            }
        }
    }


    /**
     * Read position captured by getPositionWithinSavedPacket; auxillaryBufferBeingReRead and
     * packetAuxillaryFileStartPosition are -1 when not used.
     */
    private class ServerChannelPosition
    {
        private int auxillaryBufferBeingReRead;
        private int primaryBufferNextByteIndex;
        private int primaryBufferDataLength;
        private int packetDataSize;
        private int packetAuxillaryFileStartPosition;
        private int currentPacketDataBytesReadOrWritten;
    }

    /**
     * Presents the temporary file as an InputStream so makeMoreDataAvailable can refill the
     * primary buffer from it exactly as from the connection; each read advances the shared file
     * pointer.
     */
    private class ServerChannelAuxillaryFileInputStream extends InputStream
    {
        public int read() throws java.io.IOException
        {
            return auxillaryFile.read();
        }

        public int read(byte[] b) throws java.io.IOException
        {
            return auxillaryFile.read(b);
        }

        public int read(byte[] b, int off, int len) throws java.io.IOException
        {
            return auxillaryFile.read(b, off, len);
        }
    }


    /**
     * Bounded InputStream over the next numberOfBytes of the reply. Without repositioning it
     * simply consumes channel bytes at the channel's current position. With repositioning the
     * constructor skips the whole value, leaving the channel after it so other values can be read;
     * each read then jumps to the stream's own position, reads, records the new position and jumps
     * back to the end.
     */
    private class ServerChannelInputStream extends InputStream
    {
        private com.ellefen.jdbc.oursql.sio.ServerChannel channel;
        private ServerChannelPosition channelPosition;
        private ServerChannelPosition endChannelPosition;
        private long bytesInStream;
        boolean repositionWithEachRead;

        ServerChannelInputStream(com.ellefen.jdbc.oursql.sio.ServerChannel sourceChannel, long numberOfBytes, boolean reposition) throws Exception
        {
            this.channel = sourceChannel;
            this.bytesInStream = numberOfBytes;
            if (reposition)
            {
                this.channelPosition = sourceChannel.getPositionWithinSavedPacket(null);
                // The start position is taken before the skip and the end position after it; every
                // later read uses both.
                sourceChannel.discardBytes((int)this.bytesInStream);
                this.bytesInStream = numberOfBytes;
                this.endChannelPosition = sourceChannel.getPositionWithinSavedPacket(null);
                this.repositionWithEachRead = reposition;
            }
        }

        /**
         * Returns at most what is left of the value, e.g. 100 bytes left and a 4096-byte array
         * gives 100, then -1 on the next call. The remaining count is reduced before the channel
         * is read.
         */
        public int read(byte[] b) throws java.io.IOException
        {
            if (this.bytesInStream < 1) return -1;
            if (this.repositionWithEachRead)
            {
                try
                {
                    this.channel.repositionWithinSavedPacket(this.channelPosition);
                    // The flag stays set, so after the read the channel jumps back to the end
                    // position.
                }
                catch (Exception repositionException)
                {
                    throw new java.io.IOException(repositionException.getMessage());
                }
            }

            try
            {
                int bytesToRead = b.length;
                if (bytesToRead > this.bytesInStream)
                    bytesToRead = (int)this.bytesInStream;
                this.bytesInStream -= bytesToRead;
                this.channel.readBytes(b, 0, bytesToRead);
                if (this.repositionWithEachRead)
                {
                    // The position after the read is written into channelPosition in place, so the
                    // next read resumes there.
                    this.channel.getPositionWithinSavedPacket(this.channelPosition);
                    this.channel.repositionWithinSavedPacket(this.endChannelPosition);
                }
                return bytesToRead;
            }
            catch (Exception exception)
            {
                throw new java.io.IOException(exception.getMessage());
            }
        }

        /**
         * Same as read(byte[]) but fills b from offset, asking for at most count bytes.
         */
        public int read(byte[] b, int offset, int count) throws java.io.IOException
        {
            if (this.bytesInStream < 1) return -1;
            if (this.repositionWithEachRead)
            {
                try
                {
                    this.channel.repositionWithinSavedPacket(this.channelPosition);
                }
                catch (Exception repositionException)
                {
                    throw new java.io.IOException(repositionException.getMessage());
                }
            }

            try
            {
                int bytesToRead = count;
                if (bytesToRead > this.bytesInStream)
                    bytesToRead = (int)this.bytesInStream;
                this.bytesInStream -= bytesToRead;
                this.channel.readBytes(b, offset, bytesToRead);
                if (this.repositionWithEachRead)
                {
                    this.channel.getPositionWithinSavedPacket(this.channelPosition);
                    this.channel.repositionWithinSavedPacket(this.endChannelPosition);
                }
                return bytesToRead;
            }
            catch (Exception exception)
            {
                throw new java.io.IOException(exception.getMessage());
            }
        }

        /**
         * The channel byte is masked to 0 to 255, so only the end of the stream returns -1.
         */
        public int read() throws java.io.IOException
        {
            if (this.bytesInStream < 1) return -1;
            if (this.repositionWithEachRead)
            {
                try
                {
                    this.channel.repositionWithinSavedPacket(this.channelPosition);
                }
                catch (Exception repositionException)
                {
                    throw new java.io.IOException(repositionException.getMessage());
                }
            }

            try
            {
                this.bytesInStream--;
                int byteValue = 0xff & this.channel.readByte();
                if (this.repositionWithEachRead)
                {
                    this.channel.getPositionWithinSavedPacket(this.channelPosition);
                    this.channel.repositionWithinSavedPacket(this.endChannelPosition);
                }
                return byteValue;
            }
            catch (Exception exception)
            {
                throw new java.io.IOException(exception.getMessage());
            }
        }
    }

    /**
     * Consumes a reply packet expected to report success: arming the error check makes a 0xFF
     * first byte raise the server exception; otherwise the rest of the packet, including any
     * continuation packets, is skipped.
     */
    public void readSuccess() throws Exception
    {
        this.checkForErrorInNextPacket = true;
        readByte();
        discardRemainderOfPacket();
    }

    /**
     * Refills when the packet or the buffer is used up or no header is known yet, so the byte
     * returned can come from the next packet's payload; header bytes are never returned as data.
     */
    public byte readByte() throws Exception
    {
        if (this.currentPacketDataBytesReadOrWritten == this.currentPacketDataSize ||
            this.primaryBufferNextByteIndex == this.primaryBufferDataLength ||
            this.currentPacketDataSize == -1)
            makeMoreDataAvailable();

        byte byteRead = this.primaryBuffer [this.primaryBufferNextByteIndex++];
        this.currentPacketDataBytesReadOrWritten++;

        if (this.checkForErrorInNextPacket)
        {
            this.checkForErrorInNextPacket = false;
            // -1 is the signed form of 0xFF, the error marker. The error body is a 2-byte code and
            // a null-terminated message; a message starting with '#' carries a 5-character SQL
            // state, e.g. "#12345abc" gives state "12345" and message "abc".
            if (byteRead == -1)
            {
                int errorCode = readInt16();
                String errorString = readString(null, -1);
                String sqlState = null;
                if (errorString.charAt(0) == '#')
                {
                    sqlState = errorString.substring(1,6);
                    errorString = errorString.substring(6);
                }
                throw this.serverExceptionFactory.getServerException(errorString, errorCode, sqlState);
            }
        }
        return byteRead;
    }

    /**
     * Peeks at the next byte and consumes it only for an end-of-data or error packet. Bytes below
     * 254 return false at once; 0xFF raises the server exception; 0xFE counts as end of data only
     * at the very start of a packet of at most 8 bytes, because 0xFE also starts the 8-byte length
     * form read by readEncodedLength_Type1 and can begin a longer packet.
     */
    public boolean readEndOfData(boolean discardServerStatus) throws Exception
    {
        if (this.currentPacketDataBytesReadOrWritten == this.currentPacketDataSize ||
            this.primaryBufferNextByteIndex == this.primaryBufferDataLength ||
            this.currentPacketDataSize == -1)
            makeMoreDataAvailable();

        if ((this.primaryBuffer[this.primaryBufferNextByteIndex] & 0xff) < 254)
            return false;

        // If this is something other than end data, we can assume that its an 'error', so
        // throw an exception that reflects the content of the packet.
        if (this.primaryBuffer [this.primaryBufferNextByteIndex] == -1)
        {
            readByte();
            int errorCode = readInt16();
            String errorString = readString(null, -1);
            String sqlState = null;
            if (errorString.charAt(0) == '#')
            {
                sqlState = errorString.substring(1,6);
                errorString = errorString.substring(6);
            }
            throw this.serverExceptionFactory.getServerException(errorString, errorCode, sqlState);
        }

        // A short packet starting with 0xfe is an end of data packet.
        if (this.currentPacketDataBytesReadOrWritten == 0 &&
            this.currentPacketDataSize <= 8 &&
            this.primaryBuffer[this.primaryBufferNextByteIndex] == -2)
        {
            readByte();
            // With discardServerStatus, the four bytes after the marker of a 5-byte packet are
            // skipped; otherwise they are left for moreResultsToBeRead.
            if (discardServerStatus && this.currentPacketDataSize == 5)
                readInt32();
            return true;
        }

        return false;
    }

    /**
     * Reads two 16-bit values from the current packet in an order that depends on its size:
     * warning count then status for a 5-byte packet, status then warning count otherwise. Returns
     * true when status bit 0x0008 is set, e.g. status 0x000A gives true and 0x0002 gives false.
     */
    public boolean moreResultsToBeRead() throws Exception
    {
        int serverStatus = 0;
        if (this.currentPacketDataSize == 5)
        {
            this.warningCount = readInt16();
            serverStatus = readInt16();
        }
        else
        {
            serverStatus = readInt16();
            this.warningCount = readInt16();
        }
        if ((serverStatus & 0x0008) != 0)
            return true;
        return false;
    }

    /**
     * Skips up to count bytes without copying, but only within the current packet and what is
     * already buffered; e.g. 10 buffered, 50 left in the packet and count 30 skips 10. The amount
     * actually skipped is not reported.
     */
    public void readBytesDirect(int count) throws Exception
    {
        boolean morePacketBytes = false;

        if (this.currentPacketDataBytesReadOrWritten == this.currentPacketDataSize ||
            this.primaryBufferNextByteIndex == this.primaryBufferDataLength ||
            this.currentPacketDataSize == -1)
            makeMoreDataAvailable();

        int currentPacketBytesLeftToRead = this.currentPacketDataSize - this.currentPacketDataBytesReadOrWritten;
        int currentBufferBytesAvailable = this.primaryBufferDataLength - this.primaryBufferNextByteIndex;
        int currentPacketBytesAvailable;
        if (currentBufferBytesAvailable >= currentPacketBytesLeftToRead)
            currentPacketBytesAvailable = currentPacketBytesLeftToRead;
        else
            currentPacketBytesAvailable = currentBufferBytesAvailable;
        if (count > currentPacketBytesAvailable)
            count = currentPacketBytesAvailable;
        this.currentPacketDataBytesReadOrWritten += count;
        this.primaryBufferNextByteIndex += count;
        return;
    }

    /**
     * Copies count bytes into bytes from offset, taking runs bounded by both the packet and the
     * buffer. When either is used up, one byte goes through readByte, which refills and crosses
     * into the next packet, and the next pass takes a new run. Runs under 15 bytes are copied in a
     * loop, longer ones with System.arraycopy.
     */
    public void readBytes(byte[] bytes, int offset, int count) throws Exception
    {
        int destIndex = offset;

        while (count > 0)
        {
            int unreadCurrentPacketBytes = this.currentPacketDataSize - this.currentPacketDataBytesReadOrWritten;
            int unreadPrimaryBufferBytes = this.primaryBufferDataLength - this.primaryBufferNextByteIndex;
            int availableUnreadBytes;
            if (unreadCurrentPacketBytes < unreadPrimaryBufferBytes)
                availableUnreadBytes = unreadCurrentPacketBytes;
            else
                availableUnreadBytes = unreadPrimaryBufferBytes;

            if (availableUnreadBytes <= 0)
            {
                bytes [destIndex++] = readByte();
                count--;
                continue;
            }

            int numBytesToRead = (count < availableUnreadBytes) ? count : availableUnreadBytes;
            this.currentPacketDataBytesReadOrWritten += numBytesToRead;
            count -= numBytesToRead;

            if (numBytesToRead < 15)
            {
                // numBytesToRead is turned into the end index in bytes here, not a count.
                for (numBytesToRead += destIndex; destIndex < numBytesToRead; destIndex++)
                    bytes [destIndex] = this.primaryBuffer [this.primaryBufferNextByteIndex++];
                continue;
            }

            System.arraycopy (this.primaryBuffer, this.primaryBufferNextByteIndex, bytes, destIndex, numBytesToRead);
            this.primaryBufferNextByteIndex += numBytesToRead;
            destIndex += numBytesToRead;
        }
    }

    /**
     * Like readBytes, but fills chars from index 0 and widens each byte unsigned, so byte 0xE9
     * becomes char U+00E9; no character set decoding is done.
     */
    public void readChars(char[] chars, int count) throws Exception
    {
        int charIndex = 0;

        while (count > 0)
        {
            int unreadCurrentPacketBytes = this.currentPacketDataSize - this.currentPacketDataBytesReadOrWritten;
            int unreadPrimaryBufferBytes = this.primaryBufferDataLength - this.primaryBufferNextByteIndex;
            int availableUnreadBytes;
            if (unreadCurrentPacketBytes < unreadPrimaryBufferBytes)
                availableUnreadBytes = unreadCurrentPacketBytes;
            else
                availableUnreadBytes = unreadPrimaryBufferBytes;

            if (availableUnreadBytes <= 0)
            {
                chars [charIndex++] = (char)(0xff & readByte());
                count--;
                continue;
            }

            int numBytesToRead = (count < availableUnreadBytes) ? count : availableUnreadBytes;
            this.currentPacketDataBytesReadOrWritten += numBytesToRead;
            count -= numBytesToRead;

            for (numBytesToRead += charIndex; charIndex < numBytesToRead; charIndex++)
                chars [charIndex] = (char)(0xff & this.primaryBuffer [this.primaryBufferNextByteIndex++]);
        }
    }

    /**
     * Unsigned single byte, 0 to 255, with the same refill and error-marker check as readByte.
     */
    public int readInt8() throws Exception
    {
        if (this.currentPacketDataBytesReadOrWritten == this.currentPacketDataSize ||
            this.primaryBufferNextByteIndex == this.primaryBufferDataLength ||
            this.currentPacketDataSize == -1)
            makeMoreDataAvailable();

        byte byteRead = this.primaryBuffer [this.primaryBufferNextByteIndex++];
        this.currentPacketDataBytesReadOrWritten++;

        if (this.checkForErrorInNextPacket)
        {
            this.checkForErrorInNextPacket = false;
            if (byteRead == -1)
            {
                int errorCode = readInt16();
                String errorString = readString(null, -1);
                String sqlState = null;
                if (errorString.charAt(0) == '#')
                {
                    sqlState = errorString.substring(1,6);
                    errorString = errorString.substring(6);
                }
                throw this.serverExceptionFactory.getServerException(errorString, errorCode, sqlState);
            }
        }
        return (short)(0xff & byteRead);
    }

    /**
     * Little-endian: bytes 0x34 0x12 give 0x1234 (4660). The inline path needs two buffered bytes
     * and two bytes left in the packet; otherwise readByte handles refills and packet boundaries,
     * and Java's left-to-right evaluation keeps the byte order.
     */
    public int readInt16() throws Exception
    {
        if ((this.primaryBufferDataLength - this.primaryBufferNextByteIndex) >= 2 &&
            (this.currentPacketDataSize - this.currentPacketDataBytesReadOrWritten) >= 2)
        {
            int index = this.primaryBufferNextByteIndex;
            this.primaryBufferNextByteIndex += 2;
            this.currentPacketDataBytesReadOrWritten += 2;

            return (0xff &  (int)this.primaryBuffer [index]) |
                   ((0xff & (int)this.primaryBuffer [index+1]) << 8);
        }
        else
        {
            return (0xff & (int)readByte()) | 
                   ((0xff & (int)readByte()) << 8);
        }
    }

    /**
     * Three little-endian bytes, unsigned, so 0xFF 0xFF 0xFF gives 16777215; same inline and
     * byte-by-byte paths as readInt16.
     */
    public int readInt24() throws Exception
    {
        if ((this.primaryBufferDataLength - this.primaryBufferNextByteIndex) >= 3 &&
            (this.currentPacketDataSize - this.currentPacketDataBytesReadOrWritten) >= 3)
        {
            int index = this.primaryBufferNextByteIndex;
            this.primaryBufferNextByteIndex += 3;
            this.currentPacketDataBytesReadOrWritten += 3;

            return ( 0xff &  (int)this.primaryBuffer [index]) |
                   ((0xff & (int)this.primaryBuffer [index+1]) << 8) |
                   ((0xff & (int)this.primaryBuffer [index+2]) << 16);
        }
        else
        {
            return (0xff & (int)readByte()) |
                   ((0xff & (int)readByte()) << 8) |
                   ((0xff & (int)readByte()) << 16);
        }
    }

    /**
     * Returned as long so the four bytes stay unsigned: 0xFF in each gives 4294967295, not -1.
     */
    public long readInt32() throws Exception
    {
        if ((this.primaryBufferDataLength - this.primaryBufferNextByteIndex) >= 4 &&
            (this.currentPacketDataSize - this.currentPacketDataBytesReadOrWritten) >= 4)
        {
            int index = this.primaryBufferNextByteIndex;
            this.primaryBufferNextByteIndex += 4;
            this.currentPacketDataBytesReadOrWritten += 4;

            return ( 0xff &  (long)this.primaryBuffer [index]) |
                   ((0xff & (long)this.primaryBuffer [index+1]) << 8) |
                   ((0xff & (long)this.primaryBuffer [index+2]) << 16) |
                   ((0xff & (long)this.primaryBuffer [index+3]) << 24);
        }
        else
        {
            return (0xff & (long)readByte()) | 
                   ((0xff & (long)readByte()) << 8) |
                   ((0xff & (long)readByte()) << 16) |
                   ((0xff & (long)readByte()) << 24);
        }
     }

    /**
     * Builds the low and high halves as ints. The low half is masked with 0xffffffffL so it stays
     * unsigned; the high half is sign-extended when widened, but the shift by 32 drops those extra
     * bits, so only bit 63 carries the sign. E.g. 01 00 00 00 00 00 00 80 gives
     * 0x8000000000000001. Because the int parts do not overlap, + gives the same result as |.
     */
    public long readInt64() throws Exception
    {
        if ((this.primaryBufferDataLength - this.primaryBufferNextByteIndex) >= 8 &&
            (this.currentPacketDataSize - this.currentPacketDataBytesReadOrWritten) >= 8)
        {
            int index = this.primaryBufferNextByteIndex;
            this.primaryBufferNextByteIndex += 8;
            this.currentPacketDataBytesReadOrWritten += 8;

            // When only performing the shift on the most significant 4 bytes of this number, we don't need to
            // cast to a unsigned long before performing the shift.
            return (
                     ((( 0xff &  (int)this.primaryBuffer [index])) +
                      ((0xff & (int)this.primaryBuffer [index+1]) << 8) +
                      ((0xff & (int)this.primaryBuffer [index+2]) << 16) +
                      (      (int)this.primaryBuffer [index+3]  << 24)
                    ) & 0xffffffffL) +
                   (
                    (long)(((( 0xff &  (int)this.primaryBuffer [index+4])) +
                            ((0xff & (int)this.primaryBuffer [index+5]) << 8) +
                            ((0xff & (int)this.primaryBuffer [index+6]) << 16) +
                            (      (int)this.primaryBuffer [index+7]  << 24)
                          )) << 32
                   );
        }
        else
        {
            return
                   ((
                     ( (0xff &  (int)readByte())) +
                     ((0xff & (int)readByte()) << 8) +
                     ((0xff & (int)readByte()) << 16) +
                     (      (int)readByte()  << 24)
                    ) & 0xffffffffL) +
                   (
                    (long)(((( 0xff &  (int)readByte())) +
                            ((0xff & (int)readByte()) << 8) +
                            ((0xff & (int)readByte()) << 16) +
                            (      (int)readByte()  << 24)
                          )) << 32
                   );
        }
    }

    /**
     * With numberOfBytes -1 it reads unsigned bytes as chars until a zero byte, or until the
     * packet ends unless it is a multi-packet; no transliterator is used. Otherwise it reads
     * exactly numberOfBytes bytes, failing with UtilException 1018 for a negative or oversized
     * length or one longer than the rest of a single packet.
     */
    public String readString(UtilTransliterator transliterator, long numberOfBytes) throws Exception
    {
        // Cstring
        if (numberOfBytes == -1)
        {
            StringBuilder stringBuilder = new StringBuilder();
            char character;
            do
            {
                character = (char)readInt8();
                if (character == 0)
                    break;
                stringBuilder.append(character);

            } while (this.currentPacketDataBytesReadOrWritten < this.currentPacketDataSize || this.isMultiPacket);
            return stringBuilder.toString();
        }

        // Non-CString
        if (numberOfBytes < 0 || numberOfBytes > Integer.MAX_VALUE ||
            (!this.isMultiPacket && numberOfBytes > (this.currentPacketDataSize - this.currentPacketDataBytesReadOrWritten)))
            throw new UtilException(1018);

        // Without a transliterator each byte becomes one char of the same value.
        if (transliterator == null)
        {
            char[] charsCache = new char [(int)numberOfBytes];
            readChars (charsCache, (int)numberOfBytes);
            return new String(charsCache);
        }

        // When the whole string is already buffered it is decoded in place without copying.
        if ((this.primaryBufferDataLength - this.primaryBufferNextByteIndex) >= numberOfBytes)
        {
            String returnString = transliterator.decode(this.primaryBuffer, this.primaryBufferNextByteIndex, (int)numberOfBytes);
            this.primaryBufferNextByteIndex += numberOfBytes;
            this.currentPacketDataBytesReadOrWritten += numberOfBytes;
            return returnString;
        }

        // Otherwise the bytes span buffers or packets, so they are gathered into the
        // transliterator's cache, sized first, and decoded from there.
        transliterator.setCacheSize((int)numberOfBytes);
        byte[] bytesCache = transliterator.getBytesCache();
        readBytes (bytesCache, 0, (int)numberOfBytes);
        return transliterator.decode (bytesCache, 0, (int)numberOfBytes);
    }

    /**
     * Wraps readByteStream in the transliterator's Reader, so the repositioning rules of
     * ServerChannelInputStream apply to it too.
     */
    public Reader readCharStream (UtilTransliterator transliterator, long numberOfBytes, boolean repositionWithEachRead) throws Exception
    {
        return transliterator.decodeAsReader (readByteStream(numberOfBytes, repositionWithEachRead));
    }

    /**
     * numberOfBytes is the value's length in bytes; see ServerChannelInputStream for how
     * repositionWithEachRead moves the channel.
     */
    public InputStream readByteStream (long numberOfBytes, boolean repositionWithEachRead) throws Exception
    {
        return new com.ellefen.jdbc.oursql.sio.ServerChannel.ServerChannelInputStream(this, numberOfBytes, repositionWithEachRead);
    }

    // One byte value giving the length or indicating number of bytes which encode the length,
    // followed by x bytes indicating the length.  A first byte of 251 (0xfb) marks a NULL
    // value, for which -1 is returned.
    public long readEncodedLength_Type1() throws Exception
    {
        // Example: 0xFC followed by 0x10 0x27 reads 10000; 0xFD uses three bytes; 254 and 255 both
        // fall through to eight bytes.
        int firstLengthByte = readInt8();

        if (firstLengthByte < 251) // One byte form.
            return firstLengthByte;
        if (firstLengthByte < 252) // NULL value.
            return -1;
        if (firstLengthByte < 253) // 2 byte form.
            return readInt16();
        if (firstLengthByte < 254) // 3 byte form.
            return readInt24();
        return readInt64(); // 8 byte form.
    }

    // One byte value indicating number of bytes which encode the length,
    // followed by x bytes indicating the length.
    public long readEncodedLength_Type2() throws Exception
    {
        // readByte is signed, so a first byte of 0x80 or above is negative and goes to the default
        // case, as do 0 and 5 to 127.
        int firstLengthByte = (int)readByte();

        switch (firstLengthByte)
        {
        case (1):
            return readInt8();
        case (2):
            return readInt16();
        case (3):
            return readInt24();
        case (4):
            return readInt32();
        default:
            return 0xFF; // unknown form.
        }
    }

    /**
     * Skips the unread rest of the current packet and, when it is a multi-packet (header length
     * 16777215), each continuation packet up to the first shorter one. While savingReply is set
     * the skipped bytes still pass through makeMoreDataAvailable and are stored, which is how
     * saveCurrentPacket captures a packet.
     */
    public void discardRemainderOfPacket() throws Exception
    {
        do
        {
            int bytesAvailableInBuffer = this.primaryBufferDataLength - this.primaryBufferNextByteIndex;
            int bytesRemainingInPacket = this.currentPacketDataSize - this.currentPacketDataBytesReadOrWritten;

            if (bytesAvailableInBuffer >= bytesRemainingInPacket)
            {
                this.currentPacketDataBytesReadOrWritten += bytesRemainingInPacket;
                this.primaryBufferNextByteIndex += bytesRemainingInPacket;
                if (this.isMultiPacket)
                    makeMoreDataAvailable();
                else
                    break;
            }
            else
            {
                this.currentPacketDataBytesReadOrWritten += bytesAvailableInBuffer;
                this.primaryBufferNextByteIndex += bytesAvailableInBuffer;
                makeMoreDataAvailable();
            }
        } while (true);
    }

    /**
     * Skips whole packets until an end-of-data packet has been consumed. Only a packet that is not
     * a multi-packet and starts with 0xFE or 0xFF is offered to readEndOfData, which throws on
     * 0xFF and consumes nothing when it returns false; any other packet is skipped along with its
     * continuations.
     */
    public void discardUntilEndOfDataPacket(boolean discardServerStatus) throws Exception
    {
        // Discard whole packets until the end of data packet has been read.
        do
        {
            if (this.currentPacketDataBytesReadOrWritten == this.currentPacketDataSize ||
                this.primaryBufferNextByteIndex == this.primaryBufferDataLength ||
                this.currentPacketDataSize == -1)
                makeMoreDataAvailable();

            if (!this.isMultiPacket && (this.primaryBuffer[this.primaryBufferNextByteIndex] & 0xff) >= 254 && readEndOfData(discardServerStatus))
                return;

            do
            {
                int bytesAvailableInBuffer = this.primaryBufferDataLength - this.primaryBufferNextByteIndex;
                int bytesRemainingInPacket = this.currentPacketDataSize - this.currentPacketDataBytesReadOrWritten;

                if (bytesAvailableInBuffer >= bytesRemainingInPacket)
                {
                    this.currentPacketDataBytesReadOrWritten += bytesRemainingInPacket;
                    this.primaryBufferNextByteIndex += bytesRemainingInPacket;
                    if (this.isMultiPacket)
                        makeMoreDataAvailable();
                    else
                        break;
                }
                else
                {
                    this.currentPacketDataBytesReadOrWritten += bytesAvailableInBuffer;
                    this.primaryBufferNextByteIndex += bytesAvailableInBuffer;
                    makeMoreDataAvailable();
                }
            } while (true);
        } while (true);
    }

    /**
     * Skips count payload bytes, moving into following packets as needed without counting their
     * headers; e.g. count 100 with 30 bytes of the packet buffered skips 30, refills and skips 70
     * more.
     */
    public void discardBytes(int count) throws Exception
    {
        do
        {
            int bytesAvailableInBuffer = this.primaryBufferDataLength - this.primaryBufferNextByteIndex;
            int bytesRemainingInPacket = this.currentPacketDataSize - this.currentPacketDataBytesReadOrWritten;

            int currentPacketBytesRemainingInBuffer;
            if (bytesAvailableInBuffer >= bytesRemainingInPacket)
                currentPacketBytesRemainingInBuffer = bytesRemainingInPacket;
            else
                currentPacketBytesRemainingInBuffer = bytesAvailableInBuffer;

            if (count <= currentPacketBytesRemainingInBuffer)
            {
                this.currentPacketDataBytesReadOrWritten += count;
                this.primaryBufferNextByteIndex += count;
                return;
            }
            this.currentPacketDataBytesReadOrWritten += currentPacketBytesRemainingInBuffer;
            this.primaryBufferNextByteIndex += currentPacketBytesRemainingInBuffer;
            count -= currentPacketBytesRemainingInBuffer;
            makeMoreDataAvailable();
        } while (true);
    }


    // Write
    public void resetForNewRequest(int requestType) throws Exception
    {
        // Writing starts after the four reserved header bytes, and the -1 packet size makes the
        // first read after flushWrites parse a reply header. Saved-reply state is cleared and the
        // temporary file truncated; the auxiliary list is dropped but stays reachable through the
        // soft-reference cache. requestType becomes the first packet's sequence number.
        this.primaryBufferDataLength = MINIMUM_PRIMARY_BUFFER_SIZE;
        this.primaryBufferNextByteIndex = this.primaryBufferDataLength;
        this.currentPacketDataSize = -1;
        this.currentPacketDataBytesReadOrWritten = 0;
        this.totalRequestBytesWritten = 0;

        this.extraDataSaved = false;
        this.extraDataAuxillaryBufferListIndex = -1;
        this.currentPacketSaved = false;

        this.auxillaryBufferList = null;
        this.auxillaryBuffersInUse = 0;
        this.isMultiPacket = false;
        this.savingReply = false;
        this.allOfReplySaved = false;
        this.currentAuxillaryBufferBeingReRead = 0;
        this.lastAuxillaryBufferDataSize = 0;
        this.extraDataSaved = false;

        if (this.currentlyUsingAuxillaryFile)
        {
            this.currentlyUsingAuxillaryFile = false;
            this.auxillaryFile.setLength(0);
        }

        this.packetSequence = requestType;
    }

    /**
     * Appends one payload byte. Going over maxAllowedPacket throws; reaching exactly 16777215
     * bytes in the packet, or exactly the total limit, sends the packet at once and starts another
     * with the next sequence number, carrying the running total across.
     */
    public void writeByte(byte byteToWrite) throws Exception
    {
        // A full buffer is moved into overflow storage only when another byte must be written, so
        // a buffer filled exactly to its end stays in place until flushWrites.
        if (this.primaryBufferNextByteIndex == this.primaryBufferSize)
        {
            savePrimaryBuffer();
            this.primaryBufferDataLength = 0;
            this.primaryBufferNextByteIndex = 0;
        }
        this.primaryBuffer [this.primaryBufferNextByteIndex++] = byteToWrite;
        this.primaryBufferDataLength++;
        this.currentPacketDataBytesReadOrWritten++;
        this.totalRequestBytesWritten++;
        if (this.totalRequestBytesWritten > maxAllowedPacket)
            throw new Exception("maxAllowedPacket");

        if (this.currentPacketDataBytesReadOrWritten == 16777215 || this.totalRequestBytesWritten == this.maxAllowedPacket)
        {
            flushWrites();
            // flushWrites zeroes the counters and resetForNewRequest(0) would set the sequence to
            // 0, so the sequence and running total are saved around them. E.g. a payload reaching
            // 16777215 bytes goes out with length 0xFFFFFF and sequence n, and later bytes start a
            // packet with sequence n+1.
            int packetSequenceCurrent = this.packetSequence;
            int totalRequestBytesWrittenCurrent = this.totalRequestBytesWritten;
            resetForNewRequest(0);
            this.packetSequence = packetSequenceCurrent + 1;
            this.totalRequestBytesWritten = totalRequestBytesWrittenCurrent;
        }
    }

    /**
     * Optionally writes the length first, in the form readEncodedLength_Type1 parses: under 251
     * one byte; under 65536 0xFC and two bytes; under 16777216 0xFD and three; otherwise 0xFE and
     * eight. E.g. 300 is written as 0xFC 0x2C 0x01.
     */
    public void writeBytes(byte[] bytes, int offset, int length, boolean writeLength) throws Exception
    {
        if (writeLength)
        {
            if (length < 251)
                writeByte((byte)length);
            else if (length < 65536)
            {
                writeByte((byte)0xFC);
                writeInt16(length);
            }
            else if (length < 16777216)
            {
                writeByte((byte)0xFD);
                writeInt24(length);
            }
            else
            {
                writeByte((byte)0xFE);
                writeInt64(length);
            }
        }
        while (length > 0)
        {
            if (this.primaryBufferNextByteIndex == this.primaryBufferSize)
            {
                savePrimaryBuffer();
                this.primaryBufferDataLength = 0;
                this.primaryBufferNextByteIndex = 0;
            }

            int primaryBufferBytes = this.primaryBufferSize - this.primaryBufferNextByteIndex;
            if (primaryBufferBytes > length) primaryBufferBytes = length;
            // The limit is checked before the chunk is copied, so an over-long request throws
            // without writing that chunk.
            if (primaryBufferBytes + this.totalRequestBytesWritten > maxAllowedPacket)
                throw new Exception("maxAllowedPacket");

            // Short chunks are copied in a loop, longer ones with System.arraycopy, as in
            // readBytes.
            if (primaryBufferBytes < 15)
            {
                int byteSegementLengthSaved = primaryBufferBytes;
                while (primaryBufferBytes > 0)
                {
                    this.primaryBuffer [this.primaryBufferNextByteIndex++] = bytes [offset++];
                    primaryBufferBytes--;
                }
                this.primaryBufferDataLength += byteSegementLengthSaved;
                this.currentPacketDataBytesReadOrWritten += byteSegementLengthSaved;
                length -= byteSegementLengthSaved;
                // The loop counted primaryBufferBytes down to zero; restoring it lets the shared
                // total update below add the chunk size.
                primaryBufferBytes = byteSegementLengthSaved;
            }
            else
            {
                System.arraycopy(bytes, offset, this.primaryBuffer, this.primaryBufferNextByteIndex, primaryBufferBytes);
                this.primaryBufferNextByteIndex += primaryBufferBytes;
                this.primaryBufferDataLength += primaryBufferBytes;
                this.currentPacketDataBytesReadOrWritten += primaryBufferBytes;
                length -= primaryBufferBytes;
                offset += primaryBufferBytes;
            }
            this.totalRequestBytesWritten += primaryBufferBytes;
            // Same packet and total limits as writeByte.
            if (this.currentPacketDataBytesReadOrWritten == 16777215 || this.totalRequestBytesWritten == maxAllowedPacket)
            {
                flushWrites();
                int packetSequenceCurrent = this.packetSequence;
                int totalRequestBytesWrittenCurrent = this.totalRequestBytesWritten;
                resetForNewRequest(0);
                this.packetSequence = packetSequenceCurrent + 1;
                this.totalRequestBytesWritten = totalRequestBytesWrittenCurrent;
            }
        }
    }

    /**
     * Inline only when both bytes fit in the buffer and the packet and total stay strictly below
     * their limits; a write that would reach a limit goes byte by byte, so writeByte's exact-limit
     * check sends the packet at the right byte.
     */
    public void writeInt16(int value) throws Exception
    {
        if (this.primaryBufferNextByteIndex+2 <= this.primaryBufferSize &&
            this.currentPacketDataBytesReadOrWritten+2 < 16777215 &&
            this.totalRequestBytesWritten+2 < this.maxAllowedPacket)
        {
            this.primaryBuffer [this.primaryBufferNextByteIndex++] = (byte)value;
            this.primaryBuffer [this.primaryBufferNextByteIndex++] = (byte)(value >> 8);
            this.primaryBufferDataLength += 2;
            this.currentPacketDataBytesReadOrWritten += 2;
            this.totalRequestBytesWritten += 2;
        }
        else
        {
            writeByte((byte)value);
            writeByte((byte)(value >> 8));
        }
    }

    /**
     * Low 24 bits of value, little-endian, with the same inline and byte-by-byte paths as
     * writeInt16.
     */
    public void writeInt24(int value) throws Exception
    {
        if (this.primaryBufferNextByteIndex+3 <= this.primaryBufferSize &&
            this.currentPacketDataBytesReadOrWritten + 3 < 16777215 &&
            this.totalRequestBytesWritten+3 < this.maxAllowedPacket)
        {
            this.primaryBuffer [this.primaryBufferNextByteIndex++] = (byte)value;
            this.primaryBuffer [this.primaryBufferNextByteIndex++] = (byte)(value >> 8);
            this.primaryBuffer [this.primaryBufferNextByteIndex++] = (byte)(value >> 16);
            this.primaryBufferDataLength += 3;
            this.currentPacketDataBytesReadOrWritten += 3;
            this.totalRequestBytesWritten += 3;
        }
        else
        {
            writeByte((byte)value);
            writeByte((byte)(value >> 8));
            writeByte((byte)(value >> 16));
        }
    }

    /**
     * Low 32 bits of value, little-endian, with the same two paths.
     */
    public void writeInt32(long value) throws Exception
    {
        if (this.primaryBufferNextByteIndex+4 <= this.primaryBufferSize &&
            this.currentPacketDataBytesReadOrWritten + 4 < 16777215 &&
            this.totalRequestBytesWritten+4 < this.maxAllowedPacket)
        {
            this.primaryBuffer [this.primaryBufferNextByteIndex++] = (byte)value;
            this.primaryBuffer [this.primaryBufferNextByteIndex++] = (byte)(value >> 8);
            this.primaryBuffer [this.primaryBufferNextByteIndex++] = (byte)(value >> 16);
            this.primaryBuffer [this.primaryBufferNextByteIndex++] = (byte)(value >> 24);
            this.primaryBufferDataLength += 4;
            this.currentPacketDataBytesReadOrWritten += 4;
            this.totalRequestBytesWritten += 4;
        }
        else
        {
            writeByte((byte)value);
            writeByte((byte)(value >> 8));
            writeByte((byte)(value >> 16));
            writeByte((byte)(value >> 24));
        }
    }

    /**
     * All eight bytes, least significant first; e.g. 1 is written as 01 followed by seven zero
     * bytes.
     */
    public void writeInt64(long value) throws Exception
    {
        if (this.primaryBufferNextByteIndex+8 <= this.primaryBufferSize &&
            this.currentPacketDataBytesReadOrWritten + 8 < 16777215 &&
            this.totalRequestBytesWritten+8 < this.maxAllowedPacket)
        {
            this.primaryBuffer [this.primaryBufferNextByteIndex++] = (byte)value;
            this.primaryBuffer [this.primaryBufferNextByteIndex++] = (byte)(value >> 8);
            this.primaryBuffer [this.primaryBufferNextByteIndex++] = (byte)(value >> 16);
            this.primaryBuffer [this.primaryBufferNextByteIndex++] = (byte)(value >> 24);
            this.primaryBuffer [this.primaryBufferNextByteIndex++] = (byte)(value >> 32);
            this.primaryBuffer [this.primaryBufferNextByteIndex++] = (byte)(value >> 40);
            this.primaryBuffer [this.primaryBufferNextByteIndex++] = (byte)(value >> 48);
            this.primaryBuffer [this.primaryBufferNextByteIndex++] = (byte)(value >> 56);
            this.primaryBufferDataLength += 8;
            this.currentPacketDataBytesReadOrWritten += 8;
            this.totalRequestBytesWritten += 8;
        }
        else
        {
            writeByte((byte)value);
            writeByte((byte)(value >> 8));
            writeByte((byte)(value >> 16));
            writeByte((byte)(value >> 24));
            writeByte((byte)(value >> 32));
            writeByte((byte)(value >> 40));
            writeByte((byte)(value >> 48));
            writeByte((byte)(value >> 56));
        }
    }

    /**
     * Writes the IEEE 754 bit pattern as four little-endian bytes; e.g. 1.0f is 0x3F800000, sent
     * as 00 00 80 3F.
     */
    public void writeFloat32(float value) throws Exception
    {
        writeInt32(Float.floatToIntBits(value));
    }

    /**
     * IEEE 754 bit pattern as eight little-endian bytes.
     */
    public final void writeDouble64(double value) throws Exception
    {
        writeInt64(Double.doubleToLongBits(value));
    }

    /**
     * Encoded bytes only, with neither length prefix nor terminator.
     */
    public void write(String string, UtilTransliterator transliterator) throws Exception
    {
        writeString (string, transliterator, false, false);
    }

    /**
     * The length prefix counts encoded bytes, not chars. An empty string encodes nothing, so the
     * transliterator is not used and only a 0 length byte is written when writeLength is set. The
     * optional zero terminator follows any length-prefixed bytes: "ab" encoding to two bytes, with
     * both flags, writes 0x02, the two bytes, then 0x00.
     */
    public void writeString (String value, UtilTransliterator transliterator, boolean writeLength, boolean nullTerminate) throws Exception
    {
        if (value.length() == 0)
        {
            if (writeLength)
                writeByte((byte)0);
        }
        else
        {
            byte[] bytes = transliterator.encode (value);
            writeBytes (bytes, 0, bytes.length, writeLength);
        }
        if (nullTerminate)
        {
            writeByte((byte)0);
        }
    }

    /**
     * Same as the String form, for a char array.
     */
    public void writeString (char[] value, UtilTransliterator transliterator, boolean writeLength, boolean nullTerminate) throws Exception
    {
        if (value.length == 0)
        {
            if (writeLength)
                writeByte((byte)0);
        }
        else
        {
            byte[] bytes = transliterator.encode (value, 0, value.length);
            writeBytes (bytes, 0, bytes.length, writeLength);
        }
        if (nullTerminate)
        {
            writeByte((byte)0);
        }
    }

    /**
     * Copies up to maxBytesToWrite bytes from the stream straight into the primary buffer, moving
     * full buffers into overflow storage. Returns true only when the stream reports its end; false
     * means the byte limit was used up, even if the stream happens to be exhausted as well.
     */
    public boolean writeStream(InputStream is, int maxBytesToWrite) throws Exception
    {
        boolean foundEndOfStream = false;
        while (maxBytesToWrite > 0)
        {
            if (this.primaryBufferNextByteIndex == this.primaryBufferSize)
            {
                savePrimaryBuffer();
                this.primaryBufferDataLength = 0;
                this.primaryBufferNextByteIndex = 0;
            }

            // Determine how much can be written to primary response buffer.
            int primaryBufferBytes = this.primaryBufferSize - this.primaryBufferNextByteIndex;
            if (primaryBufferBytes > maxBytesToWrite) primaryBufferBytes = maxBytesToWrite;

            // A read of 0 bytes changes nothing and the loop asks again.
            primaryBufferBytes = is.read(this.primaryBuffer, this.primaryBufferNextByteIndex, primaryBufferBytes);
            if (primaryBufferBytes == -1)
            {
                foundEndOfStream = true;
                break;
            }

            this.primaryBufferNextByteIndex += primaryBufferBytes;
            this.primaryBufferDataLength += primaryBufferBytes;
            this.currentPacketDataBytesReadOrWritten += primaryBufferBytes;
            maxBytesToWrite -= primaryBufferBytes;
            this.totalRequestBytesWritten += primaryBufferBytes;
        }

        return foundEndOfStream;
    }

    /**
     * Writes up to maxBytesToWrite encoded bytes from the reader. Chars are read into
     * context.charBuffer and encoded into context.byteBuffer; encoded bytes that do not fit stay
     * in the context, marked by bytesRemaining[0] and bytesRemainingOffset, so the next call sends
     * them before reading more. Returns true once the reader is exhausted.
     */
    public boolean writeReader (Reader reader, int maxBytesToWrite, UtilTransliterator transliterator, ServerChannelLongDataContext context) throws Exception
    {
        boolean foundEndOfReader = false;
        while (maxBytesToWrite > 0)
        {
            // Pending encoded bytes from an earlier chunk or call go first; the reader is read
            // only when none remain.
            if (context.bytesRemaining [0] > 0)
            {
                if (this.primaryBufferNextByteIndex == this.primaryBufferSize)
                {
                    savePrimaryBuffer();
                    this.primaryBufferDataLength = 0;
                    this.primaryBufferNextByteIndex = 0;
                }

                int primaryBufferBytes = this.primaryBufferSize - this.primaryBufferNextByteIndex;
                if (primaryBufferBytes > maxBytesToWrite) primaryBufferBytes = maxBytesToWrite;
                if (primaryBufferBytes > context.bytesRemaining [0]) primaryBufferBytes = context.bytesRemaining [0];

                System.arraycopy(context.byteBuffer, context.bytesRemainingOffset, this.primaryBuffer, this.primaryBufferNextByteIndex, primaryBufferBytes);
                context.bytesRemaining [0] -= primaryBufferBytes;
                context.bytesRemainingOffset += primaryBufferBytes;
                this.primaryBufferNextByteIndex += primaryBufferBytes;
                this.primaryBufferDataLength += primaryBufferBytes;
                this.currentPacketDataBytesReadOrWritten += primaryBufferBytes;
                maxBytesToWrite -= primaryBufferBytes;
                this.totalRequestBytesWritten += primaryBufferBytes;
            }
            else
            {
                int charsRead = reader.read(context.charBuffer);
                if (charsRead == -1)
                {
                    foundEndOfReader = true;
                    break;
                }
                String stringChunk = new String(context.charBuffer, 0, charsRead);
                // A surrogate pair is encoded whole, so a chunk ending in its high half takes the low half along.
                int lowSurrogate = Character.isHighSurrogate(context.charBuffer[charsRead - 1]) ? reader.read() : -1;
                if (lowSurrogate != -1) stringChunk += (char) lowSurrogate;
                // encode receives bytesRemaining, and the count of new bytes is afterwards taken
                // from bytesRemaining[0].
                context.byteBuffer = transliterator.encode(stringChunk, context.bytesRemaining);
                context.bytesRemainingOffset = 0;
            }
        }

        return foundEndOfReader;
    }

    /**
     * Sends the assembled packet and resets for the next one. If the payload fits after the four
     * reserved bytes (e.g. 100 bytes in an 8192-byte buffer), the header is filled in and header
     * plus payload go out in one write. Otherwise the header goes into auxiliary slot 0, the first
     * buffer filled, and the stored buffers are sent in order, then the file contents, then the
     * last primary buffer.
     */
    public void flushWrites() throws Exception
    {
        if (this.currentPacketDataBytesReadOrWritten <= (this.primaryBufferSize - 4))
        {
            this.primaryBuffer [0] = (byte)this.currentPacketDataBytesReadOrWritten;
            this.primaryBuffer [1] = (byte)(this.currentPacketDataBytesReadOrWritten >> 8);
            this.primaryBuffer [2] = (byte)(this.currentPacketDataBytesReadOrWritten >> 16);
            this.primaryBuffer [3] = (byte)this.packetSequence;
            this.dataOutputStream.write(this.primaryBuffer, 0, this.primaryBufferNextByteIndex);
            this.currentPacketDataBytesReadOrWritten = 0;
        }
        else
        {
            // Buffers are stored only when full, so each is sent at the full buffer size.
            if (this.auxillaryBuffersInUse > 0)
            {
                byte[] nextAuxillaryBuffer = this.auxillaryBufferList[0];
                nextAuxillaryBuffer[0] = (byte)this.currentPacketDataBytesReadOrWritten;
                nextAuxillaryBuffer[1] = (byte)(this.currentPacketDataBytesReadOrWritten >> 8);
                nextAuxillaryBuffer[2] = (byte)(this.currentPacketDataBytesReadOrWritten >> 16);
                nextAuxillaryBuffer[3] = (byte)this.packetSequence;
                int nextAuxillaryBufferToUseIndex = 0;
                while (nextAuxillaryBufferToUseIndex < this.auxillaryBuffersInUse)
                {
                    nextAuxillaryBuffer = this.auxillaryBufferList [nextAuxillaryBufferToUseIndex++];
                    this.dataOutputStream.write(nextAuxillaryBuffer, 0, this.primaryBufferSize);
                }
            }

            // If request data has been written to a re-read file, send it to the server.
            if (this.auxillaryFile != null && this.auxillaryFile.getFilePointer() != 0)
            {
                // The last partial buffer is appended to the file so the file replay below sends
                // it too.
                savePrimaryBuffer();

                // When this.auxillaryFile is the sole source of request data,
                // modify the request packet's packet information.
                if (this.auxillaryBuffersInUse == 0)
                {
                    this.primaryBuffer [0] = (byte)this.currentPacketDataBytesReadOrWritten;
                    this.primaryBuffer [1] = (byte)(this.currentPacketDataBytesReadOrWritten >> 8);
                    this.primaryBuffer [2] = (byte)(this.currentPacketDataBytesReadOrWritten >> 16);
                    this.primaryBuffer [3] = (byte)this.packetSequence;
                    // Only the header is sent from the primary buffer; seeking to 4 skips the
                    // header space reserved at the start of the first buffer written to the file.
                    this.dataOutputStream.write (this.primaryBuffer, 0, 4);
                    this.auxillaryFile.seek(4);
                }
                else
                    this.auxillaryFile.seek(0);

                // The primary buffer is reused as the copy buffer, chunk by chunk until the file's
                // end.
                int bytesReadFromFile = this.auxillaryFile.read(this.primaryBuffer, 0, this.primaryBufferSize);
                while (bytesReadFromFile != -1)
                {
                    this.dataOutputStream.write(this.primaryBuffer, 0, bytesReadFromFile);
                    bytesReadFromFile = this.auxillaryFile.read(this.primaryBuffer, 0, this.primaryBufferSize);
                }
                // Truncating keeps the file open for reuse by later requests.
                this.auxillaryFile.setLength(0);
                this.currentlyUsingAuxillaryFile = false;
            }
            else
                this.dataOutputStream.write(this.primaryBuffer, 0, this.primaryBufferNextByteIndex);
        }

        this.dataOutputStream.flush();
        this.auxillaryBufferList = null;
        this.auxillaryBuffersInUse = 0;
        this.currentPacketDataBytesReadOrWritten = 0;
        this.primaryBufferDataLength = 0;
        this.primaryBufferNextByteIndex = 0;
        this.totalRequestBytesWritten = 4;
    }

    // Save the rest of the current packet and reposition to where reading stood before the save.
    private void saveCurrentPacket() throws Exception
    {
        // Snapshot of the read position; the file offset recorded is where the primary buffer's
        // contents begin in the file.
        int originalPrimaryBufferDataLength = this.primaryBufferDataLength;
        int originalPrimaryBufferNextByteIndex = this.primaryBufferNextByteIndex;
        int originalCurrentPacketDataBytesReadOrWritten = this.currentPacketDataBytesReadOrWritten;
        int originalCurrentPacketDataSize = this.currentPacketDataSize;
        boolean originalIsMultiPacket = this.isMultiPacket;
        int originalCurrentAuxillaryBufferBeingReRead = this.currentAuxillaryBufferBeingReRead;
        int originalFilePos = 0;
        if (this.currentlyUsingAuxillaryFile)
            originalFilePos = (int)this.auxillaryFile.getFilePointer() - this.primaryBufferDataLength;

        this.savingReply = true;

        // Read to the end of the packet.
        discardRemainderOfPacket();

        // Flush out this.primaryBuffer contents to auxillary storage.
        if (this.auxillaryBuffersInUse > 0 || this.currentlyUsingAuxillaryFile)
            savePrimaryBuffer();

        this.currentPacketSaved = true;
        // When the packet spilled into auxiliary buffers, reading resumes from the buffer that was
        // being re-read, swapped into the primary buffer; the file, if used, is then replayed from
        // its start.
        if (this.auxillaryBuffersInUse > 0)
        {
            byte[] tempBuffer = this.primaryBuffer;
            this.primaryBuffer = this.auxillaryBufferList [originalCurrentAuxillaryBufferBeingReRead];
            this.auxillaryBufferList [originalCurrentAuxillaryBufferBeingReRead] = tempBuffer;
            if (originalCurrentAuxillaryBufferBeingReRead == (this.auxillaryBuffersInUse - 1))
                this.primaryBufferDataLength = this.lastAuxillaryBufferDataSize;
            else
                this.primaryBufferDataLength = this.primaryBufferSize;
            this.currentAuxillaryBufferBeingReRead = originalCurrentAuxillaryBufferBeingReRead;

            if (this.currentlyUsingAuxillaryFile)
            {
                this.auxillaryFile.seek(0);
                this.dataInputStream = new ServerChannelAuxillaryFileInputStream();
            }
        }
        else
        {
            // File-only spill: the buffer at the snapshot is read back from its file offset.
            if (this.currentlyUsingAuxillaryFile)
            {
                this.auxillaryFile.seek(originalFilePos);
                this.dataInputStream = new ServerChannelAuxillaryFileInputStream();
                this.primaryBufferDataLength = this.dataInputStream.read(this.primaryBuffer, 0, originalPrimaryBufferDataLength);
            }
        }
        // If nothing spilled, the bytes are still in the primary buffer, since while saving a
        // partly filled buffer is appended to rather than overwritten, so restoring the indices is
        // enough.
        this.primaryBufferNextByteIndex = originalPrimaryBufferNextByteIndex;
        this.currentPacketDataBytesReadOrWritten = originalCurrentPacketDataBytesReadOrWritten;
        this.currentPacketDataSize = originalCurrentPacketDataSize;
        this.isMultiPacket = originalIsMultiPacket;
        this.savingReply = false;
    }

    /**
     * Moves the primary buffer's contents into overflow storage and leaves a free array as the
     * primary buffer; callers reset its indices afterwards. Auxiliary slots are filled by swapping
     * arrays rather than copying, up to auxillaryBuffersToUsePriorToFile, after which contents are
     * appended to the temporary file.
     */
    private void savePrimaryBuffer() throws Exception
    {
        // A buffer stored while it still had unread bytes is not stored twice: the next call swaps
        // the current primary into that buffer's recorded slot, or for a file save stores nothing,
        // and clears the flag.
        if (this.extraDataSaved)
        {
            if (this.extraDataAuxillaryBufferListIndex != -1)
            {
                byte[] tempBuffer = this.auxillaryBufferList [this.extraDataAuxillaryBufferListIndex];
                this.auxillaryBufferList [this.extraDataAuxillaryBufferListIndex] = this.primaryBuffer;
                this.primaryBuffer = tempBuffer;
            }
            this.extraDataSaved = false;
            this.extraDataAuxillaryBufferListIndex = -1;
            return;
        }

        // Use auxillary saved memory first (auxillary storage)
        if (this.auxillaryBuffersInUse < this.auxillaryBuffersToUsePriorToFile)
        {
            // If the auxillary buffer list has been reset or has not yet been allocated, reuse the cached
            // list or allocate one with the initial size.
            if (this.auxillaryBufferList == null && this.auxillaryBufferListCache != null)
                this.auxillaryBufferList = (byte[][])this.auxillaryBufferListCache.get();
            // The soft reference may be cleared by the garbage collector, taking the old arrays
            // with it; a fresh list then starts with both counts at zero.
            if (this.auxillaryBufferList == null)
            {
                this.auxillaryBufferList = new byte [this.initialAuxillaryBufferListSize][];
                this.auxillaryBuffersAllocated = 0;
                this.auxillaryBuffersInUse = 0;
                this.auxillaryBufferListCache = new SoftReference<Object>(this.auxillaryBufferList);
            }

            // Arrays beyond auxillaryBuffersInUse stay allocated from earlier use and are reused
            // before new ones are created; the list doubles when each slot holds an array, e.g. 64
            // to 128.
            if (this.auxillaryBuffersAllocated == this.auxillaryBuffersInUse)
            {
                if (this.auxillaryBuffersAllocated == this.auxillaryBufferList.length)
                {
                    byte[][] newAuxillaryBuffers = new byte [(this.auxillaryBufferList.length * 2)][];
                    System.arraycopy(this.auxillaryBufferList, 0, newAuxillaryBuffers, 0, this.auxillaryBufferList.length);
                    this.auxillaryBufferList = newAuxillaryBuffers;
                    this.auxillaryBufferListCache = new SoftReference<Object>(this.auxillaryBufferList);
                }
                this.auxillaryBufferList [this.auxillaryBuffersAllocated] = new byte [this.primaryBufferSize];
                this.auxillaryBuffersAllocated++;
            }
            byte[] tempBuffer = this.auxillaryBufferList [this.auxillaryBuffersInUse];
            this.auxillaryBufferList [this.auxillaryBuffersInUse] = this.primaryBuffer;
            this.primaryBuffer = tempBuffer;
            // makeMoreDataAvailable treats each slot before the last as full and uses this length
            // for the last one.
            this.lastAuxillaryBufferDataSize = this.primaryBufferDataLength;
            if ((this.primaryBufferDataLength - this.primaryBufferNextByteIndex) != 0)
                this.extraDataSaved = true;
            this.extraDataAuxillaryBufferListIndex = this.auxillaryBuffersInUse;
            this.auxillaryBuffersInUse++;
        }
        else
        {
            // Auxillary saved file
            if (this.auxillaryFileDescriptor == null)
            {
                // Created on the first spill and then reused; deleteOnExit removes it at JVM exit
                // even without close.
                this.auxillaryFileDescriptor = UtilTempFile.createTempFile("DDT_SC_");
                this.auxillaryFileDescriptor.deleteOnExit();
                this.auxillaryFile = new RandomAccessFile(this.auxillaryFileDescriptor, "rw");
            }
            this.currentlyUsingAuxillaryFile = true;
            this.auxillaryFile.write(primaryBuffer, 0, this.primaryBufferDataLength);
            if ((this.primaryBufferDataLength - this.primaryBufferNextByteIndex) != 0)
                this.extraDataSaved = true;
            this.extraDataAuxillaryBufferListIndex = -1;
        }
    }

    /**
     * Central refill routine for reads. It retires a used-up buffer (storing it first while
     * saving), parses the next 4-byte header once the current packet is done, and returns when a
     * header is known and unread payload is buffered, or the buffer is full. Data comes from the
     * next saved auxiliary buffer while re-reading, otherwise from dataInputStream, which may be
     * the temporary-file replay.
     */
    private void makeMoreDataAvailable() throws Exception
    {
        // If all bytes in the this.primaryBuffer have been read, save the this.primaryBuffer and reset the this.primaryBuffer info- but only if currently saving data.
        // Else assume that we wish to overwrite the this.primaryBuffer- and don't need to save/preserve this.primaryBuffer data.
        if (this.primaryBufferNextByteIndex == this.primaryBufferDataLength)
        {
            if (this.savingReply)
            {
                // While saving, a partly filled buffer is not stored yet; new data is appended
                // after its bytes so nothing is lost.
                if (this.primaryBufferDataLength == this.primaryBufferSize)
                {
                    savePrimaryBuffer();
                    this.primaryBufferDataLength = 0;
                    this.primaryBufferNextByteIndex = 0;
                }
            }
            else
            {
                this.primaryBufferDataLength = 0;
                this.primaryBufferNextByteIndex = 0;
            }
        }

        // When about to read a packet header and the current packet is completely done (determined by size indicator), remove current packet size indicator to
        // signify that data is not currently being retrieved for a packet.
        if (this.currentPacketDataBytesReadOrWritten == this.currentPacketDataSize)
        {
            this.currentPacketDataBytesReadOrWritten = 0;
            this.currentPacketDataSize = -1;
        }

        int sizeOfEmptyBufferSpace = 0; // Amount of free space in this.primaryBuffer.
        int nextPacketDataSize = 0;     // Size of the next packet, assembled from the header bytes as they are read.
        int packetHeaderBytesRead = 0;  // Use to specify keep track of number of packet header bytes read.

        // Read until the packet header is known and this.primaryBuffer contains unread data (or is full).
        while (true)
        {
            // If not all of the headers information has been retrieved from the packet, then extract the header information and remove from the this.primaryBuffer.
            if (this.currentPacketDataSize == -1)
            {
                // Take as many header bytes as are available in the this.primaryBuffer.
                int bytesAvail = this.primaryBufferDataLength - this.primaryBufferNextByteIndex;
                // packetHeaderBytesRead and nextPacketDataSize live across loop passes, so a
                // header split between two stream reads is completed on the next pass. E.g. header
                // bytes 2C 01 00 05 give a 300-byte packet with sequence 5.
                for (int index = 0; index < bytesAvail && this.currentPacketDataSize == -1; index++)
                {
                    switch (packetHeaderBytesRead++)
                    {
                        case 0:
                            nextPacketDataSize = this.primaryBuffer [this.primaryBufferNextByteIndex++] & 0xff;
                            break;
                        case 1:
                            nextPacketDataSize += (this.primaryBuffer [this.primaryBufferNextByteIndex++] & 0xff) << 8;
                            break;
                        case 2:
                            nextPacketDataSize += (this.primaryBuffer [this.primaryBufferNextByteIndex++] & 0xff) << 16;
                            break;
                        case 3:
                            this.packetSequence = this.primaryBuffer [this.primaryBufferNextByteIndex++] & 0xff;
                            this.currentPacketDataSize = nextPacketDataSize;
                            // A length of 16777215 marks a multi-packet: discardRemainderOfPacket
                            // and readString keep going into the packet that follows.
                            if (this.currentPacketDataSize == 16777215)
                                this.isMultiPacket = true;
                            else
                                this.isMultiPacket = false;
                            break;
                    }
                }

                // If the whole this.primaryBuffer has been consumed, save it if needed and start over at its beginning.
                if (this.primaryBufferNextByteIndex == this.primaryBufferSize)
                {
                    // A buffer consumed to its very end is retired so the next stream read starts
                    // at index 0.
                    if (this.savingReply)
                        savePrimaryBuffer();
                    this.primaryBufferDataLength = 0;
                    this.primaryBufferNextByteIndex = 0;
                }
            }

            // If this.primaryBuffer still contains unread data, then don't retrieve additional data from the stream.
            // If not, then if this.primaryBuffer contains space then retrieve additional data from the stream.
            sizeOfEmptyBufferSpace = this.primaryBufferSize - this.primaryBufferDataLength;
            // Returns when the buffer is full, or when a header is known and unread bytes remain;
            // otherwise more data is needed.
            if (sizeOfEmptyBufferSpace <= 0 || (this.currentPacketDataSize != -1) && ((this.primaryBufferDataLength - this.primaryBufferNextByteIndex) != 0))
                return;

            // If data is not being saved AND saved auxillary buffers remain to be re-read,
            // take the next auxillary buffer as this.primaryBuffer.
            int bufferBytesRead = 0;
            boolean didNotGetDataFromAuxillaryBuffers = true;
            // Re-reading keeps the rule that the slot of the buffer being read holds the spare
            // array: the primary goes back into its slot, the spare is taken, and the next slot's
            // buffer is swapped in with length lastAuxillaryBufferDataSize for the last slot or
            // the full size otherwise. After the last slot the spare becomes the primary and the
            // stream is read instead.
            if (!this.savingReply && this.currentAuxillaryBufferBeingReRead != -1 && this.currentAuxillaryBufferBeingReRead < this.auxillaryBuffersInUse && this.primaryBufferNextByteIndex == this.primaryBufferDataLength)
            {
                byte[] tempBuffer = this.auxillaryBufferList [this.currentAuxillaryBufferBeingReRead];
                this.auxillaryBufferList [this.currentAuxillaryBufferBeingReRead] = this.primaryBuffer;
                this.currentAuxillaryBufferBeingReRead++;
                if (this.currentAuxillaryBufferBeingReRead < this.auxillaryBuffersInUse)
                {
                    this.primaryBuffer = this.auxillaryBufferList [this.currentAuxillaryBufferBeingReRead];
                    this.auxillaryBufferList [this.currentAuxillaryBufferBeingReRead] = tempBuffer;
                    if (this.currentAuxillaryBufferBeingReRead == (this.auxillaryBuffersInUse - 1))
                        this.primaryBufferDataLength = this.lastAuxillaryBufferDataSize;
                    else
                        this.primaryBufferDataLength = this.primaryBufferSize;
                    this.primaryBufferNextByteIndex = 0;
                    didNotGetDataFromAuxillaryBuffers = false;
                }
                else
                    this.primaryBuffer = tempBuffer;
            }

            // Retrieve more data from the stream and continue through this loop until the this.primaryBuffer contains some unread data.
            if (didNotGetDataFromAuxillaryBuffers)
            {
                try
                {
                    bufferBytesRead = this.dataInputStream.read(this.primaryBuffer, this.primaryBufferDataLength, sizeOfEmptyBufferSpace);
                    // End of the temporary-file replay: switch back to the connection stream and
                    // read again.
                    if (bufferBytesRead == -1 && this.dataInputStream != this.dataInputStreamOriginal)
                    {
                        this.dataInputStream = this.dataInputStreamOriginal;
                        bufferBytesRead = this.dataInputStream.read(this.primaryBuffer, this.primaryBufferDataLength, sizeOfEmptyBufferSpace);
                    }
                } catch (java.io.InterruptedIOException timeoutException) {
                    // A read timeout surfaces as SQLException "SOCKETTIMEOUT"; end of the
                    // connection stream as UtilException 1018.
                    throw new SQLException("SOCKETTIMEOUT");
                }
                if (bufferBytesRead == -1)
                    throw new UtilException(1018);
                this.primaryBufferDataLength += bufferBytesRead;
            }
        }
    }


    // Information related to current packet
    private int currentPacketDataSize = -1;
    /**
     * True when the current packet's header length was 16777215.
     */
    private boolean isMultiPacket;
    /**
     * Payload bytes consumed from the current read packet, or written to the current request
     * packet; headers are not counted.
     */
    private int currentPacketDataBytesReadOrWritten;
    /**
     * Payload bytes of the whole request so far, checked against maxAllowedPacket and carried
     * across automatic packet splits.
     */
    private int totalRequestBytesWritten;

    // Packet sequence number.
    private int packetSequence = -1;

    // Buffer used for reads and writes.
    private byte[] primaryBuffer;
    /**
     * Size of the primary buffer and of each auxiliary buffer.
     */
    private int primaryBufferSize;
    /**
     * Valid bytes in the primary buffer; when writing it includes the four reserved header bytes.
     */
    private int primaryBufferDataLength;
    /**
     * Next byte to read, or next free position when writing.
     */
    private int primaryBufferNextByteIndex;

    // Save/restore result data:
    private int maxAllowedPacket;                                  // Maximum size of a request.
    private boolean savingReply;                                   // Indicates whether the response packet is being saved at this time.
    private byte[][] auxillaryBufferList;                          // Auxillary in-memory storage
    private int auxillaryBuffersToUsePriorToFile;                  // Number of auxillary in-memory storage items to use prior to file storage.
    private int initialAuxillaryBufferListSize;                    // Auxillary in-memory storage initial max size.
    private int auxillaryBuffersAllocated;                         // Auxillary in-memory storage allocation size (number of blocks allocated).
    private int auxillaryBuffersInUse;                             // Auxillary in-memory storage bufferrs used
    private int currentAuxillaryBufferBeingReRead;                 // Index of the auxillary buffer currently being re-read, -1 if none.
    private int lastAuxillaryBufferDataSize;                       // Data length of the last auxillary buffer in use.
    private SoftReference auxillaryBufferListCache;                // reference to auxillary buffer Cache
    private File auxillaryFileDescriptor;                          // auxillary file storage file descriptor
    private RandomAccessFile auxillaryFile;                        // auxillary file storage
    public boolean currentlyUsingAuxillaryFile;                    // Indicates whether the this.auxillaryFile is in use at this time.
    private boolean currentPacketSaved;                            // Indicates whether the last saved packet was the current packet
    private int savedPacketCurrentAuxillaryBufferBeingReRead;      // Auxillary buffer being re-read at the time that the packet was saved, -1 if none
    private int savedPacketPrimaryBufferNextByteIndex;             // Next byte index when this.primaryBuffer was saved
    private int savedPacketPrimaryBufferDataLength;                // Data length of saved this.primaryBuffer
    private int savedPacketDataSize;                               // Size of saved packet
    private int savedPacketAuxillaryFileStartPosition;             // File position of the first byte of this.primaryBuffer copy after its saved
    private boolean extraDataSaved;                                // Indicates that data was saved to the this.primaryBuffer just prior to storing _this_ this.primaryBuffer off to auxillary storage
    private int extraDataAuxillaryBufferListIndex;                 // Indicates that data was saved to the this.primaryBuffer just prior to storing _this_ this.primaryBuffer off to auxillary storage- value = this.auxillaryBuffers index, -1 = saved to auxillary file
    int savedResultsPrimaryBufferDataLength;                       // Primary buffer data length when responses were saved
    int savedResultsPrimaryBufferNextByteIndex;                    // Primary buffer next byte index when responses were saved
    int savedResultsPacketDataBytesReadOrWritten;                  // Packet data size bytes read/written when responses were saved
    int savedResultsCurrentPacketDataSize;                         // Current packet size when responses were saved
    boolean savedResultsIsMultiPacket;                             // Indicates whether multi-packet
    int savedResultsCurrentAuxillaryBufferBeingReRead;             // Auxillary buffer being placed in this.primaryBuffer when responses were saved
    int savedResultsFilePos;                                       // this.auxillaryFile pointer position when repsonses were saved
    private boolean allOfReplySaved;                               // Indicates that the entire reply was saved and each new packet request will result in re-reading individual packets off of disk which have already been processed.

    private StringBuilder utilityStringBuilder = new StringBuilder();

}
