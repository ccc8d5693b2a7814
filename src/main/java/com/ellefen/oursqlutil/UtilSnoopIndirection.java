/*
 * Wraps a socket in SnoopSocket, which records its traffic, and passes annotations to that
 * wrapper. The two annotation methods cast their argument back to SnoopSocket, so they need a
 * socket returned by createSocket.
 */
package com.ellefen.oursqlutil;

import com.ellefen.jdbcsnoop.SnoopSocket;

import java.net.Socket;
import java.util.Properties;

public final class UtilSnoopIndirection {
	private static String footprint = "$Revision: #3 $";
	public static Socket createSocket(Socket socketToWrap, Properties setupProps) throws UtilException {
		try {
			return new SnoopSocket(socketToWrap, setupProps);                        
		} catch (Throwable t) {                
			// Any Throwable, including a class that cannot be loaded, becomes reason 1031 carrying
			// only its message.
			throw new UtilException(1031, t.getMessage());                        
		}                    
	}

	public static void addTextToSendStream(Socket snoopSocket, int offset, String text, boolean resetByteCount) {
		((SnoopSocket) snoopSocket).addTextToSendStream(offset, text, resetByteCount);        
	}

	public static void doNotLogBytesInSendStream(Socket snoopSocket, int offset, int length, String text) {
		((SnoopSocket) snoopSocket).doNotLogBytesInSendStream(offset, length, text);        
	}

}
