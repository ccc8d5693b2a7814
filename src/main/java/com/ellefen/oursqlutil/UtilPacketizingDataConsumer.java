package com.ellefen.oursqlutil;

public abstract class UtilPacketizingDataConsumer implements UtilDataConsumer {
  private static String footprint = "$Revision: #8 $";

  /**
  * Base class for data consumers that split outgoing data into packets.
  *
  * dataConsumerObject is the underlying data consumer that the bytes are
  * written to; it is supplied by the client of this class.
  *
  * numBytesInCurrentPacket counts the bytes put into the current packet
  * since it was started.
  *
  * numPacketsCreatedSinceSend counts the packets created since the last send.
  */

  protected UtilDataConsumer dataConsumerObject;

  protected int packetSize;

  protected int numBytesInCurrentPacket;

  protected int numPacketsCreatedSinceSend;

  private int numPacketsBuffered;

  /**
   * Caps how many bytes of full packets are held before a send is forced.
   */
  private static final int MAX_BYTES_TO_BUFFER_BEFORE_SEND = 20000;

  private int numPacketsToBuffer;

  public UtilPacketizingDataConsumer (UtilDataConsumer obj, int packetSizeArg) {
    dataConsumerObject = obj;
    setPacketSize(packetSizeArg);
    numBytesInCurrentPacket = 0;
    numPacketsCreatedSinceSend = 0;
    numPacketsBuffered = 0;
  }

  public UtilPacketizingDataConsumer (UtilDataConsumer obj,
                                      int packetSizeArg,
                                      boolean buffer) {
    dataConsumerObject = obj;
    setPacketSize(packetSizeArg, buffer);
    numBytesInCurrentPacket = 0;
    numPacketsCreatedSinceSend = 0;
    numPacketsBuffered = 0;
  }

  /**
  * Sets packet size
  * @param packetSizeArg
  */
  public void setPacketSize(int packetSizeArg) {
    // A non-positive argument keeps the old packet size; if none was ever set, packetSize is still
    // 0 and the division below throws.
    if (packetSizeArg > 0)
    packetSize = packetSizeArg;


    // With 4096-byte packets, 20000 / 4096 gives 4 packets per buffer; packets of 20000 bytes or
    // more are sent one at a time.
    if (MAX_BYTES_TO_BUFFER_BEFORE_SEND > packetSize) {
      numPacketsToBuffer = MAX_BYTES_TO_BUFFER_BEFORE_SEND / packetSize;
    } else {
      numPacketsToBuffer = 1;
    }


    ((UtilBufferedDataConsumer)dataConsumerObject).setBufferIncrementSize(packetSize *
                                                                          numPacketsToBuffer);

  }

  public void setPacketSize(int packetSizeArg, boolean buffer) {
    if (packetSizeArg > 0)
    packetSize = packetSizeArg;

    // Without buffering, every full packet is sent as soon as the next byte arrives.
    if (buffer && MAX_BYTES_TO_BUFFER_BEFORE_SEND > packetSize) {
      numPacketsToBuffer = MAX_BYTES_TO_BUFFER_BEFORE_SEND / packetSize;
    } else {
      numPacketsToBuffer = 1;
    }


    ((UtilBufferedDataConsumer)dataConsumerObject).setBufferIncrementSize(packetSize *
                                                                          numPacketsToBuffer);

  }

  public int getPacketSize() {
    return packetSize;
  }


  /**
  * Signals start of a new packet. Subclasses override this as needed.
  */

  protected void signalStartOfPacket() throws UtilException {

  }




            /**
  * Signals end of the current packet. Subclasses override this as needed.
  * @param signalIsDueToSend
  */

  protected void signalEndOfPacket(boolean signalIsDueToSend) throws UtilException {

  }



  /**
   * A packet is closed lazily, only when more data comes, so a send of an exactly full packet
   * doesn't produce an empty trailing packet.
   */
  private void checkForStartOfPacket() throws UtilException {
    if (numBytesInCurrentPacket == 0) {
       signalStartOfPacket();
    } else if (numBytesInCurrentPacket == packetSize) {
       signalEndOfPacket(false);

       // Full packets accumulate until numPacketsToBuffer of them are held, then they go out
       // together.
       if (numPacketsBuffered  < numPacketsToBuffer -1) {
         numPacketsBuffered++;
       } else {
         dataConsumerObject.send();
         numPacketsBuffered = 0;
       }

       numPacketsCreatedSinceSend++;
       numBytesInCurrentPacket = 0;
       signalStartOfPacket();

    }

  }

  /**
  * See the corresponding method in the UtilDataConsumer interface
  * for a description on the behavior of this method.
  *
  * @param b
  */


  public void putByte(byte b) throws UtilException {
     checkForStartOfPacket();
     dataConsumerObject.putByte(b);
     numBytesInCurrentPacket++;

  }

  public void putArrayOfBytes (byte[] b, int offset, int len) throws UtilException {
    if (len  > 0) {

      int numBytesLeftToSend = len;
      int numBytesToPlaceInCurrentPacket;

      while (numBytesLeftToSend != 0) {

        checkForStartOfPacket();

        // Large arrays are split across packets; checkForStartOfPacket closes each packet before
        // the next chunk is written.
        if (numBytesLeftToSend <=
            packetSize - numBytesInCurrentPacket) {
          numBytesToPlaceInCurrentPacket = numBytesLeftToSend;

        } else {
          numBytesToPlaceInCurrentPacket = packetSize - numBytesInCurrentPacket;
        }

        dataConsumerObject.putArrayOfBytes(b, offset + (len - numBytesLeftToSend),
                                           numBytesToPlaceInCurrentPacket);

        numBytesLeftToSend -= numBytesToPlaceInCurrentPacket;
        numBytesInCurrentPacket += numBytesToPlaceInCurrentPacket;

      }

    }

  }

  /**
  * See the corresponding method in the UtilDataConsumer interface
  * for a description on the behavior of this method.
  *
  */

  public int getPosition() throws UtilException {
    return dataConsumerObject.getPosition();

  }

  public void setPosition(int position) throws UtilException {
    dataConsumerObject.setPosition(position);
  }


  public void send() throws UtilException {

    // End of packet is signalled only if the packet has data, so an empty send adds no packet
    // terminator.
    if (numBytesInCurrentPacket > 0) {
      signalEndOfPacket(true);
    }

    dataConsumerObject.send();

    numPacketsCreatedSinceSend = 0;
    numBytesInCurrentPacket = 0;
    numPacketsBuffered = 0;

  }


  /**
   * These write straight to the underlying consumer and don't count toward the packet's byte
   * total.
   */
  protected void writeInt8 (int value) throws UtilException {

    dataConsumerObject.putByte((byte)value);

  }

  /**
   * Writes big-endian: 0x1234 gives bytes 0x12 then 0x34.
   */
  protected void writeInt16 (int value) throws UtilException {

    dataConsumerObject.putByte((byte)((value >> 8) & 0xff));
    dataConsumerObject.putByte((byte)((value >> 0) & 0xff));

  }

}
