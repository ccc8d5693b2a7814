/*
 * Holds reusable scratch buffers and a remaining-byte counter; reset() zeroes the counter and
 * offset but keeps both buffers.
 */
package com.ellefen.jdbc.oursql.sio;

public class ServerChannelLongDataContext
{
   private static final String footprint = "$Revision: #1 $";

   char[] charBuffer;
   byte[] byteBuffer;
   int[] bytesRemaining;
   int bytesRemainingOffset;

   public ServerChannelLongDataContext()
   {
      charBuffer = new char[256];

      // A one-element array lets a callee update the count through the shared reference.
      bytesRemaining = new int[1];
   }

   public void reset()
   {
      bytesRemaining[0] = 0;
      bytesRemainingOffset = 0;
   }
}
