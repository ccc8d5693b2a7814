package com.ellefen.util;

/**
 * State object for converting between Strings and Bytes.
 */

public class Utf8DecoderState extends ResourceHolder {

  /**
   * Four bytes holds the longest UTF-8 sequence the decoder reads.
   */
  private byte[] pendingBytes = new byte[4];

  private int pendingCount = 0;
  private boolean ended = false;

  public Utf8DecoderState() {
  }
}
