package com.ellefen.cloud.adapter.mongodb.wireprotocol;

import com.ellefen.cloud.adapter.mongodb.network.OutputBuffer;

/**
 *  OP_GET_MORE (2005): int32 0, cstring namespace, int32 numberToReturn,
 *  int64 cursorID.
 */
public class GetMoreMessage extends WireValue
{
  final long cursorId;
  final int numberToReturn;

  public GetMoreMessage( byte[] namespace, long cursorId, int numberToReturn)
  {
    super.opCode = 2005;
    // The namespace is kept without its terminator; writeTo() adds the zero and computeSize()
    // counts it.
    bytes = namespace;
    this.cursorId = cursorId;
    this.numberToReturn = numberToReturn;
  } // GetMoreMessage()

  @Override
  int computeSize()
  {
    // The opcode is counted in the header: zero, name and NUL, count, cursor id.
    return 4 + bytes.length + 1 + 4 + 8;
  } // computeSize()

  @Override
  public void writeTo( OutputBuffer output)
  {
    output.writeInt( opCode);
    output.writeInt( 0);
    output.writeBytes( bytes, bytes.length);
    output.writeByte( (byte)0x0);
    // numberToReturn comes before the cursor id, the order the server reads them in.
    output.writeInt( numberToReturn);
    output.writeLong( cursorId);
  } // writeTo()
} // GetMoreMessage
