/*
 * Exposes a fixed byte range of a RandomAccessFile, from offset for length bytes, as an
 * InputStream. position counts the bytes consumed from the start of the chunk. The file is seeked
 * to offset only while position is 0, so later reads rely on the file pointer not being moved by
 * anyone else between calls. close, mark and reset do nothing, and mark is reported as
 * unsupported.
 */
package com.ellefen.jdbc.oursqlbase;

import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

class BaseInputStreamOnFileChunk
    extends InputStream
    implements BaseLongData {
    
    private static String footprint = "$Revision: #4 $";
    
    RandomAccessFile file;
    long length;
    long position; /** position in bytes */
    long offset;
   
    protected BaseInputStreamOnFileChunk( RandomAccessFile file, long offsetInFile, long numberOfBytesInFileChunk ) {
        this.file = file;
        this.offset = offsetInFile;
        this.length = numberOfBytesInFileChunk;
        position = 0;
    }

    public int available() throws IOException {
        // The bytes left in the chunk; for example, a length of 10 after 4 reads gives 6.
        return (int)( length-position );
    }

    public void close() throws IOException {
    }

    public synchronized void mark(int readlimit) {
    }

    public boolean markSupported() {
        return false;
    }

    public int read(byte[] b) throws IOException {
        int bytesRead = 0;
        int byteReadReturn =0;
        
        // Reads one byte at a time and stops at the first -1; with 4 bytes left and a 10-byte
        // buffer, it returns 4 and leaves slots 4 to 9 untouched.
        for ( int reads = 0; reads < b.length && byteReadReturn > -1;reads++){
        	byteReadReturn = read();
        	//If end of stream, don't store or increment
        	if(byteReadReturn!=-1){
            	b[reads] = (byte)byteReadReturn;
            	bytesRead++;        		
        	}
        }
        
        //return read byte or -1, if EOF
        return bytesRead==0?-1:bytesRead;
    }
    public int read() throws IOException {
        // The first read moves the shared file pointer to the chunk start; later reads continue
        // from wherever it is.
        if ( position == 0 )
            file.seek( offset );
        int readByte;
        if ( position == length )
            readByte =  -1;
        else{
            // Masking maps the signed byte to 0 to 255, so a 0xFF data byte cannot be confused
            // with the -1 end marker.
            readByte = file.readByte()&0xff;
            position++;
        }
        
        return readByte;
    }
    public int read(byte[] b,int off,int len) throws IOException {
        int bytesRead = 0;
        int byteReadReturn =0;
        
        // Same loop as read(byte[]), filling b from off for up to len bytes; -1 is returned only
        // when no byte was read.
        for ( int reads = 0; reads < len&& byteReadReturn > -1;reads++){
        	byteReadReturn = read();
        	//If end of stream, don't store or increment
        	if(byteReadReturn!=-1){
            	b[off+reads] = (byte)byteReadReturn;
            	bytesRead++;        		
        	}
        }
        
        //return read byte or -1, if EOF
        return bytesRead==0?-1:bytesRead;
    }

    public synchronized void reset() throws IOException {
        
    }

    public long skip(long n) throws IOException {
        // n is clamped to the bytes left; with length 10 and position 8, skip(5) skips 2 and
        // returns 2.
        long bytesLeft = length - position;
        if ( n > bytesLeft ) 
            n = bytesLeft;
        // position the file at the chunk start before the first skip
        if ( position == 0 )
            file.seek( offset );
        file.skipBytes( (int)n );
        // A negative n leaves position unchanged and is returned as given.
        if ( n > 0 )
            position += n;
        return n;
    }

}
