package com.ellefen.cloud.adapter.mongodb.wireprotocol;

import com.ellefen.cloud.adapter.mongodb.network.OutputBuffer;

import java.util.ArrayList;

/**
 *  OP_KILL_CURSORS (2007): int32 0, int32 count, int64 cursor ids. The
 *  server sends no reply.
 */
public class KillCursorsMessage extends WireValue
{
  final ArrayList<Long> cursorIds = new ArrayList<Long>();

  public KillCursorsMessage()
  {
    super.opCode = 2007;
  } // KillCursorsMessage()

  public void addCursorId( long cursorId)
  {
    // Each id adds 8 bytes to computeSize(); the count is written before the ids.
    cursorIds.add( Long.valueOf( cursorId));
  } // addCursorId()

  @Override
  int computeSize()
  {
    // The opcode is counted in the header.
    return 4 + 4 + 8 * cursorIds.size();
  } // computeSize()

  @Override
  public void writeTo( OutputBuffer output)
  {
    output.writeInt( opCode);
    output.writeInt( 0);
    output.writeInt( cursorIds.size());
    for( Long id : cursorIds)
      output.writeLong( id.longValue());
  } // writeTo()
} // KillCursorsMessage
