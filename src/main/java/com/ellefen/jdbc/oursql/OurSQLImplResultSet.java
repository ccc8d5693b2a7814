/*
 * Decodes the rows of one result set from a server channel, one column at a time, into a single
 * reusable BaseData holder. setOurSQLImplStatement binds the reader to a statement and must run
 * first. fetchAtPosition then advances to the next row, and getData reads forward (or, when the
 * row is saved, back) to the requested column and fills the holder. Rows arrive either as
 * length-prefixed text fields or, for prepared statements, in a binary layout with a null bitmap,
 * and the two readNext...Field methods decode each form. close drains unread rows so the channel
 * is positioned for the statement's next result.
 */
package com.ellefen.jdbc.oursql;

import com.ellefen.jdbc.oursqlbase.BaseData;
import com.ellefen.jdbc.oursqlbase.BaseImplResultSet;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.SQLException;

public class OurSQLImplResultSet extends BaseImplResultSet {

  private static String footprint = "$Revision: #38 $";

  /**
   * Owning statement. It is null once close has run, which is how close detects a second call.
   */
  protected OurSQLImplStatement ourSQLImplStatement;
  private OurSQLColumn[] columns;
  private boolean isBinaryResults;
  /**
   * Set when any read throws. Later fetches then fail at once, and close skips draining the
   * channel and assumes no further results are pending.
   */
  private boolean brokenResults;

  /**
   * Null bitmap of the current binary row. It is reused across rows and reallocated only when the
   * needed byte count changes.
   */
  private byte[] nullIndicators;
  private int nullIndicatorByteCount;

  /**
   * 1-based ordinal of the last column read on the current row, which is also the 0-based index
   * into columns of the next one to read. It is 0 right after a fetch, columns.length once the
   * last column is read, and -1 before the first fetch.
   */
  private int lastColumnOrdinalRead = -1;
  /**
   * Stays true until readEndOfData reports the end marker. While it is true, close must drain the
   * remaining rows.
   */
  boolean notFoundEndOfResultSet = true;
  /**
   * Copied from the connection. When true, each row packet is saved so columns can be read out of
   * order, and handed-out streams are not drained eagerly.
   */
  protected boolean saveCurrentRowForOutOfOrderAccess;
  // Reused across statements instead of creating a new instance each time.

  protected BaseData data = null;


  /**
   * The character or byte stream handed out for the last column read, if any. Unless rows are
   * saved, it is read to its end before the channel moves on to another column or row.
   */
  Reader lastReader;
  InputStream lastInputStream;

  /**
   * Resets every per-statement field so one instance can serve successive statements. The column
   * array comes from the statement, and a result is treated as binary exactly when the statement
   * carries a prepared-statement id other than -1.
   */
  void setOurSQLImplStatement(OurSQLImplStatement s) throws java.lang.Exception {
    lastColumnOrdinalRead = -1;

    ourSQLImplStatement = s;
    columns = s.columnsInfo;
    notFoundEndOfResultSet = true;
    isBinaryResults = (s.preparedStatementID != -1l);
    brokenResults = false;
    saveCurrentRowForOutOfOrderAccess = ((OurSQLImplConnection) ourSQLImplStatement.implConnection).saveCurrentRowForOutOfOrderAccess;
    // An existing holder is rebound to the new connection and cleared rather than replaced.
    if (data != null)
    {
        data.setConnection(ourSQLImplStatement.ourSQLImplConnection.connection);
        data.setNull();
    }
    else
        data = BaseData.createInstance(ourSQLImplStatement.ourSQLImplConnection.connection);
  }



  /**
   * A second call returns at once because the statement reference is cleared in the finally block.
   * Channel failures are wrapped by the connection's createSQLException.
   */
  public void close() throws SQLException {
    if (ourSQLImplStatement == null) {
      //This result set was already closed
      return;
    }

    try {

      // Rows not yet consumed are discarded through the end-of-data packet. After a failed read
      // nothing more is read, and no further results are assumed.
      if (notFoundEndOfResultSet) {
        if (!brokenResults) {
          ourSQLImplStatement.serverChannel.discardUntilEndOfDataPacket(false);
        }
        // With version4Dot0 set, no further result sets are expected after this one. Otherwise the
        // channel's flag from the end packet decides.
        if (ourSQLImplStatement.ourSQLImplConnection.version4Dot0) {
          ourSQLImplStatement.moreResultsToBeRead = false;
        } else {
          if (!brokenResults)
          ourSQLImplStatement.moreResultsToBeRead = ourSQLImplStatement.serverChannel.moreResultsToBeRead();
          else ourSQLImplStatement.moreResultsToBeRead = false;
        }
      }
      // Tells the statement its current result set is done, before the local references are
      // dropped below.
      ourSQLImplStatement.currentResultSetClosed();

    } catch (Exception e) {
        throw ourSQLImplStatement.ourSQLImplConnection.createSQLException(e);
    } finally {
        if (lastReader != null) {
            lastReader = null;
        }
        if (lastInputStream != null) {
            lastInputStream = null;
        }
        ourSQLImplStatement = null;
        // The superclass close runs only while the inherited statement reference is still set.
        if (implStatement !=null) super.close();
    }
  }

  /**
   * Reports 2 when saved rows let columns be revisited in any order, and 1 when columns must be
   * read forward only.
   */
  public int getColumnAccess(){
    if (saveCurrentRowForOutOfOrderAccess) return 2;
    else return 1;
  }

  /**
   * Advances to the next row and returns true, or returns false once the end-of-data marker is
   * read. A missing channel or a previously broken result throws before anything is read, and any
   * failure during the read marks the result broken. Example: with 5 columns and only column 2
   * read, lastColumnOrdinalRead is 2, so the rest of the row packet is discarded before the next
   * row is read.
   */
  public boolean fetchAtPosition(int ordinal) throws SQLException {

    if (ourSQLImplStatement.serverChannel == null) {
      String[] msgs = { "resultProcessing" };
      throw exceptions.getException(7003, msgs, "HY000");
    }
    if (brokenResults) {
      throw exceptions.getException(7008);
    }

    try {

      //If we haven't read to the end of the current row, discard the remainder of it
      if ((lastColumnOrdinalRead == -1) || (lastColumnOrdinalRead == columns.length)) {
        //The last column on the row was read no need to discard anything
      } else {
        // discard the remainder of the row
        ourSQLImplStatement.serverChannel.discardRemainderOfPacket();
      }

      if (!saveCurrentRowForOutOfOrderAccess) {
          //Eagerly close the last column read if it was a stream
          if (lastReader != null) {
            //Discard any remaining data
            while (lastReader.read() != -1);
            //Release the handle to the last reader accessed
            lastReader = null;
          } else if (lastInputStream != null) {
            //Discard any remaining data
            while (lastInputStream.read() != -1);
            //Release the handle to the last InputStream accessed
             lastInputStream = null;
          }
      }

      //If we haven't found the end of result-set read from the channel.
      if (notFoundEndOfResultSet) {
        // Each row read first checks for the end-of-data packet. When it is found, the method
        // returns false and the statement's moreResultsToBeRead flag is refreshed from the channel
        // unless version4Dot0 is set.
        if (ourSQLImplStatement.serverChannel.readEndOfData(false)) {

            notFoundEndOfResultSet = false;

        // Get moreResultSetsToBeRead flag from the serverChannel Object
        if (ourSQLImplStatement.ourSQLImplConnection.version4Dot0) {
            //Do nothing
        } else {
            ourSQLImplStatement.moreResultsToBeRead = ourSQLImplStatement.serverChannel.moreResultsToBeRead();
        }

          return notFoundEndOfResultSet; // notFoundEndOfResultSet is false here
        }
      }

      // The row packet is saved before any column is read so getData can later reposition to its
      // start.
      if (saveCurrentRowForOutOfOrderAccess) ourSQLImplStatement.serverChannel.saveNextPacket();

      ourSQLImplStatement.serverChannel.checkForErrorInNextPacket = true;

      // Resets the column cursor so the next getData counts fields from the row start.
      lastColumnOrdinalRead = 0;


      // A binary row starts with one byte that is skipped, then the null bitmap.
      if (isBinaryResults) {

            ourSQLImplStatement.serverChannel.readByte(); //Skip the leading byte of the row

            // The bitmap holds one bit per column offset by 2, so it needs (columns + 2 + 7) / 8
            // bytes: 3 columns give 12 / 8 = 1 byte, and 7 columns give 16 / 8 = 2.
            if (nullIndicators == null || nullIndicatorByteCount != ((columns.length + 9) / 8)){
                nullIndicatorByteCount = (((columns.length + 9) / 8));
                nullIndicators = new byte[nullIndicatorByteCount];
            }

            ourSQLImplStatement.serverChannel.readBytes(nullIndicators, 0, nullIndicatorByteCount);
      }

      return notFoundEndOfResultSet; //Here notFoundEndOfResultSet should be true only.

    } catch (Exception e) {
        // Marks the result broken so later fetches throw 7008 at once and close skips draining.
        brokenResults = true;
        throw ourSQLImplStatement.ourSQLImplConnection.createSQLException(e);
    }

  }


  /**
   * Returns the shared data holder filled with the requested 1-based column, so each call
   * overwrites the previous value. Columns between the cursor and the requested one are read and
   * thrown away in order. With saved rows, asking for a column at or before the last one read
   * rewinds to the start of the row packet first. Example: after reading column 3, a request for
   * column 2 rewinds, sets the cursor to 0, discards 1 field and reads column 2.
   */
  public BaseData getData(int columnOrdinal, int requestedJavaType) throws SQLException {

    if (ourSQLImplStatement.serverChannel == null) {
      String[] msgs = { "resultProcessing" };
      throw exceptions.getException(7003, msgs, "HY000");
    }
    try{
      if (saveCurrentRowForOutOfOrderAccess) {
        if (columnOrdinal <= lastColumnOrdinalRead) { //Backward access within row or re-access to same column
          lastColumnOrdinalRead = 0;
          //Reposition to beginning of row, and discard indicators and nullIndicators, if any
          ourSQLImplStatement.serverChannel.repositionToBeginningOfSavedPacket();
          // In binary rows, the rewind must skip again the leading byte and the null bitmap that
          // fetchAtPosition consumed.
          if (isBinaryResults) {
            ourSQLImplStatement.serverChannel.discardBytes(1);
        if (nullIndicatorByteCount > 0)
                ourSQLImplStatement.serverChannel.discardBytes(nullIndicatorByteCount);
          }
        }
      } else  {

        //Eagerly close the last column read if it was a stream
        if (lastReader != null) {
          //Discard any remaining data
          while (lastReader.read() != -1);
          //Release the handle to the last reader accessed
          lastReader = null;
        } else if (lastInputStream != null) {
          //Discard any remaining data
          while (lastInputStream.read() != -1);
          //Release the handle to the last inputstream accessed
          lastInputStream = null;
        }
      }

      //Skip the columns between the last one read and the requested one
      int fieldsToDiscard = columnOrdinal - (lastColumnOrdinalRead + 1);

      // Example: with cursor 0 and column 3 requested, 2 fields are discarded. Each discard
      // advances the cursor, so the following read uses columns[2].
      if (isBinaryResults) {
        // Skipped fields still go through the decoder with returnData false, so the channel moves
        // past them by their encoded size.
        while (fieldsToDiscard-- > 0) {
          readNextBinaryEncodedField(false, requestedJavaType);
          lastColumnOrdinalRead++;
        }
        // Then next field is the one....
        readNextBinaryEncodedField(true, requestedJavaType);
      } else {
        while (fieldsToDiscard-- > 0) {
          readNextStringEncodedField(false, requestedJavaType);
          lastColumnOrdinalRead++;
        }

        // Then next field is the one....
        readNextStringEncodedField(true, requestedJavaType);
      }

      // Set to the requested ordinal, which leaves it equal to the index of the next column.
      lastColumnOrdinalRead = columnOrdinal;

      return data;

    } catch (Exception e) {
        // Any decoding failure marks the result broken, as in fetchAtPosition.
        brokenResults = true;
        throw ourSQLImplStatement.ourSQLImplConnection.createSQLException(e);
    }
 }

  /**
   * Turns a compact, digits-only text timestamp into "yyyy-MM-dd HH:mm:ss" and stores it as a
   * native string of kind 206. Fields absent from shorter forms keep their defaults: month and day
   * are 1, and the time parts are 0. The switch keys on the length measured before any trailing
   * dot is removed.
   */
  private void extractNativeTimestamp(String timestampValue, BaseData data) throws SQLException{
      int year = 0;
      int month = 1;
      int day = 1;
      int hour = 0;
      int minute = 0;
      int second = 0;
      int nanos = 0;

      int length = timestampValue.length();
      if (timestampValue.endsWith(".")) {
        timestampValue = timestampValue.substring(0,length-1);
      }
      // Forms of 2 to 12 digits use a two-digit year that pivots at 69: digits 69 give 69 + 2000,
      // and digits 70 give 70 + 1900. The remaining digit pairs fill month, day, hour, minute and
      // second in that order.
      switch(length) {

          case 2:
              year = Integer.parseInt(timestampValue.substring(0,2));
              if (year <= 69)
                  year += 2000;
            else year += 1900;
              break;
          case 4:
              year = Integer.parseInt(timestampValue.substring(0,2));
              if (year <= 69)
                  year += 2000;
            else year += 1900;
              month = Integer.parseInt(timestampValue.substring(2,4));
              break;
          case 6:
              year = Integer.parseInt(timestampValue.substring(0,2));
              if (year <= 69)
                  year += 2000;
            else year += 1900;
              month = Integer.parseInt(timestampValue.substring(2,4));
              day = Integer.parseInt(timestampValue.substring(4,6));
              break;
          case 8:
              year = Integer.parseInt(timestampValue.substring(0,2));
              if (year <= 69)
                  year += 2000;
            else year += 1900;
              month = Integer.parseInt(timestampValue.substring(2,4));
              day = Integer.parseInt(timestampValue.substring(4,6));
              hour = Integer.parseInt(timestampValue.substring(6,8));
              break;
          case 10:
              year = Integer.parseInt(timestampValue.substring(0,2));
              if (year <= 69)
                  year += 2000;
            else year += 1900;
              month = Integer.parseInt(timestampValue.substring(2,4));
              day = Integer.parseInt(timestampValue.substring(4,6));
              hour = Integer.parseInt(timestampValue.substring(6,8));
              minute = Integer.parseInt(timestampValue.substring(8,10));
              break;
          case 12:
              year = Integer.parseInt(timestampValue.substring(0,2));
              if (year <= 69)
                  year += 2000;
            else year += 1900;
              month = Integer.parseInt(timestampValue.substring(2,4));
              day = Integer.parseInt(timestampValue.substring(4,6));
              hour = Integer.parseInt(timestampValue.substring(6,8));
              minute = Integer.parseInt(timestampValue.substring(8,10));
              second = Integer.parseInt(timestampValue.substring(10,12));
              break;
          // Only the 14-digit form carries four year digits, which are used unchanged with no
          // pivot.
          case 14:
              year = Integer.parseInt(timestampValue.substring(0,4));
              month = Integer.parseInt(timestampValue.substring(4,6));
              day = Integer.parseInt(timestampValue.substring(6,8));
              hour = Integer.parseInt(timestampValue.substring(8,10));
              minute = Integer.parseInt(timestampValue.substring(10,12));
              second = Integer.parseInt(timestampValue.substring(12,14));
              break;
    // Lengths 19 to 26 are taken as already formatted and stored unchanged. Any other length
    // throws 7011 with the value.
    case 19:
    case 20:
    case 21:
    case 22:
    case 23:
    case 24:
    case 25:
    case 26:
      data.setNativeString(timestampValue, 206);
      return;
    default:
      String[] msgs = { timestampValue };
      throw exceptions.getException(7011, msgs);
   }

     //Adjust the numbers and strings.
     String yearZeros = "0000";
     String yearString;
     // Years below 1000 are left-padded to four digits from "0000": year 5 becomes "0005", and 87
     // becomes "0087".
     if (year < 1000) {
         yearString = "" + year;
         yearString = (yearZeros.substring(0,4 - yearString.length())) + yearString;
     } else {
         yearString = "" + year;
     }

     String monthString;
     if (month < 10) {
         monthString = "0" + month;
     } else {
         monthString = Integer.toString(month);
     }

     String dayString;
     if (day < 10) {
         dayString = "0" + day;
     } else {
         dayString = Integer.toString(day);
     }

     String hourString;
     if (hour < 10) {
         hourString = "0" + hour;
     } else {
         hourString = Integer.toString(hour);
     }

     String minuteString;
     if (minute < 10) {
         minuteString = "0" + minute;
     } else {
         minuteString = Integer.toString(minute);
     }

     String secondString;
     if (second < 10) {
         secondString = "0" + second;
     } else {
         secondString = Integer.toString(second);
     }

     StringBuilder timestampBuf = new StringBuilder();
     timestampBuf.append(yearString);
     timestampBuf.append("-");
     timestampBuf.append(monthString);
     timestampBuf.append("-");
     timestampBuf.append(dayString);
     timestampBuf.append(" ");
     timestampBuf.append(hourString);
     timestampBuf.append(":");
     timestampBuf.append(minuteString);
     timestampBuf.append(":");
     timestampBuf.append(secondString);
     // The stored value has no fractional seconds.
     data.setNativeString(timestampBuf.toString(), 206);

  }


  /**
   * Reads one length-prefixed text field. A length of -1 means SQL NULL and is stored as a typed
   * null. Otherwise the column's native type and the requested Java type choose how the text is
   * converted. With returnData false, the field's bytes are skipped without decoding. The column
   * is taken from columns[lastColumnOrdinalRead], so the caller must already have advanced the
   * cursor to this field.
   */
  private void readNextStringEncodedField(boolean returnData, int requestedJavaType) throws Exception {

    int fieldLength = (int) ourSQLImplStatement.serverChannel.readEncodedLength_Type1();

    if (returnData) {

        OurSQLColumn column = columns[lastColumnOrdinalRead];

        // Nulls use the same date, time and timestamp kinds that the non-null branches store, so
        // the value type stays consistent whether or not the field is null.
        if (fieldLength == -1) {
                //Set the column to null for all data c types
        if (column.nativeType == 10) {
                data.setNull(204);
        } else if (column.nativeType == 11) {
            data.setNull(205);
        } else if (column.nativeType == 7 || column.nativeType == 12) {
            data.setNull(206);
        } else {
            data.setNull(column.baseDataType); //Passes through...
        }
        } else {

            switch (column.nativeType) {

                // Decimal text: requested type 8 builds a BigDecimal at the column's scale, types
                // 1, 3, 4, 5 and 9 parse a double, and any other type keeps the text.
                case 0:
                case 246:

                    String value = ourSQLImplStatement.serverChannel.readString(null, fieldLength);
                    if (requestedJavaType == 8) {
                        BigDecimal bd = new BigDecimal(value);
                        if (column.scale >= 0) {
                            try {
                                // ROUND_UNNECESSARY throws when digits would be lost, so the retry
                                // rounds half up: "1.235" at scale 2 becomes 1.24, while "1.5" at
                                // scale 3 is padded to 1.500. A negative scale skips rescaling.
                                bd = bd.setScale(column.scale, BigDecimal.ROUND_UNNECESSARY);
                            }
                            catch (ArithmeticException ae) {
                               bd = bd.setScale(column.scale, BigDecimal.ROUND_HALF_UP);
                             }
                        }
                        data.setBigDecimal(bd);
                    }
                    else if (requestedJavaType == 1 || requestedJavaType == 3 || requestedJavaType == 4
                            || requestedJavaType == 5 || requestedJavaType == 9) {
                           double doublevalue = Double.parseDouble(value);
                           data.setDouble(doublevalue);
                    } else {
                        data.setString(value);
                    }
                break;

                case 249:
                case 250:
                case 251:
                case 252:
                   // Large values follow the column's base type: 18 gives a character stream, 14 a
                   // byte stream, 2 a byte array, and anything else a string decoded with the
                   // column's transliterator. Streams are kept in lastReader or lastInputStream so
                   // they can be drained later.
                   if (column.baseDataType == 18) {
                            lastReader = ourSQLImplStatement.serverChannel.readCharStream(column.transliterator, fieldLength, saveCurrentRowForOutOfOrderAccess);
                            data.setCharacterStreamReader(lastReader);
                        } else if (column.baseDataType == 14) {
                            lastInputStream = ourSQLImplStatement.serverChannel.readByteStream(fieldLength, saveCurrentRowForOutOfOrderAccess);
                            data.setBinaryStream(lastInputStream);
                        } else if (column.baseDataType == 2) {

                            byte[] bytes = new byte[fieldLength];
                            ourSQLImplStatement.serverChannel.readBytes(bytes, 0, fieldLength);
                            data.setBytes(bytes);
                        } else {
                            String bvalue = ourSQLImplStatement.serverChannel.readString(column.transliterator, fieldLength);
                            data.setString(bvalue);
                        }

                break;

                case 1:
                case 2:
                case 3:
                case 9:
                case 13:
                   value = ourSQLImplStatement.serverChannel.readString(null, fieldLength);
                   // Integer text becomes a long only for requested type 9. A value that parseLong
                   // rejects throws, which marks the result broken.
                   if(requestedJavaType == 9) {
                       data.setLong(Long.parseLong(value));
                   } else {
                       data.setString(value);
                   }
                break;

                case 8:
                   value = ourSQLImplStatement.serverChannel.readString(null, fieldLength);
                   // Unsigned values may exceed Long.MAX_VALUE, so they go through BigInteger:
                   // "18446744073709551615" would overflow parseLong but fits a BigDecimal.
                   if(requestedJavaType == 9) {
                     if(column.isSigned) {
                       data.setLong(Long.parseLong(value));
                     } else {
                       data.setBigDecimal(new BigDecimal(new BigInteger(value)));
                     }
                   } else {
                      data.setString(value);
                   }
                break;

                // Floating text converts to a double for the same requested types as decimal text.
                case 4:
                case 5:
                    value = ourSQLImplStatement.serverChannel.readString(null, fieldLength);

                   if (requestedJavaType == 1 || requestedJavaType == 3 || requestedJavaType == 4
                       || requestedJavaType == 5 || requestedJavaType == 9) {
                       double doublevalue = Double.parseDouble(value);
                       data.setDouble(doublevalue);
                   } else {
                       data.setString(value);
                   }
                    // An approximate value can't find its own row in the WHERE of an update, so
                    // the column is no key of the row.
                    column.isKey = false; //Mark the column as not part of a key
                    this.ourSQLImplStatement.baseColumns.resetCount();
                break;

                case 7:
                case 12:

                    value = ourSQLImplStatement.serverChannel.readString(null, fieldLength);
                    // A zero timestamp is returned as null, as the binary encoding does.
                    if (value.startsWith("0000-00-00")) {
                        data.setNull(206);
                    } else {
                        // Any other value goes through the compact-format parser, which also
                        // passes values of 19 to 26 characters through unchanged.
                        extractNativeTimestamp(value, data);
                    }
                break;

                // expected format is 13:12:11

                case 11:
                    // Time text is stored unchanged as kind 205.
                    value = ourSQLImplStatement.serverChannel.readString(null, fieldLength);
                    data.setNativeString(value, 205);
                break;

                // expected format is YYYY-MM-DD

                case 10:
                    value = ourSQLImplStatement.serverChannel.readString(null, fieldLength);
                    // Only the exact all-zero date becomes null. Any other value is stored as text
                    // without validation.
                    if (value.equals("0000-00-00")) {
                        data.setNull(204);
                    } else {
                        data.setNativeString(value, 204);
                    }
                break;

                case 16:
                    // Type 16 is always returned as raw bytes, whatever type was requested.
                    byte[] bytes = new byte[fieldLength];
                    ourSQLImplStatement.serverChannel.readBytes(bytes, 0, fieldLength);
                    data.setBytes(bytes);
                break;

                case 15:
                case 253:
                case 254:
                    // Base type 2 returns raw bytes. Other columns decode their text with the
                    // column's transliterator, whereas the numeric and date branches pass null.
                    if (column.baseDataType == 2) {
                        bytes = new byte[fieldLength];
                        ourSQLImplStatement.serverChannel.readBytes(bytes, 0, fieldLength);
                        data.setBytes(bytes);
                    } else {
                        value = ourSQLImplStatement.serverChannel.readString(column.transliterator, fieldLength);
                        data.setString(value);
                    }
                break;

    //default case for all other types: read as a string
                default:
                    value = ourSQLImplStatement.serverChannel.readString(column.transliterator, fieldLength);
                    data.setString(value);
                break;

            } // end of switch
        } //end of else
    } else { // ! return data
        // A null field has no bytes after its length prefix, so only non-null lengths are skipped.
        if (fieldLength != -1) {
            ourSQLImplStatement.serverChannel.discardBytes(fieldLength);
        }
    } //end of else
  } //End of readNextStringEncodedField()


  /**
   * Reads one field of a binary row. The column's bit in the null bitmap is tested first, and a
   * null field has no bytes in the row. Fixed-width numbers are read at their width, dates and
   * times carry a length byte that tells which parts follow, and text-like types fall back to
   * readNextStringEncodedField. With returnData false, the bytes are still read so the channel
   * moves past the field, but nothing is stored.
   */
  private void readNextBinaryEncodedField(boolean returnData, int requestedBaseDataType) throws Exception {

    OurSQLColumn column = columns[lastColumnOrdinalRead];

    // Column i maps to bit i + 2: column 0 tests bit 2 of byte 0, and column 6 tests bit 0 of byte
    // 1.
    int fieldIndex = lastColumnOrdinalRead + 2;
    if ((nullIndicators[fieldIndex / 8] & (1 << (fieldIndex % 8))) != 0) { //Columns are always read sequentially
        if (returnData) {
        //Set the column to null for all data c types
            if (column.nativeType == 10) {
                data.setNull(204);
            } else if (column.nativeType == 11) {
                data.setNull(205);
            } else if (column.nativeType == 7 || column.nativeType == 12) {
                data.setNull(206);
            } else {
                data.setNull(column.baseDataType); //Passes through...
            }
        }
    } else {
        //Nope, it wasn't null
      switch (columns[lastColumnOrdinalRead].nativeType) {

        //Handle all the cases that come through in text protocol
        case 0:
        case 15:
        case 246:
        case 253:
        case 254:
            readNextStringEncodedField(returnData, requestedBaseDataType);
            break;

        //Handle all the binary ones....
        case 1:
            byte byteVal = ourSQLImplStatement.serverChannel.readByte();
            if (returnData) {
                if (column.isSigned) {
                  data.setByte(byteVal);
                } else {
                  // An unsigned byte is widened through a mask, so a stored -1 reads as 255 in a
                  // short.
                  data.setShort((short)(byteVal & 0x00FF));
                }
            }
            break;

        case 2:
        case 13:
            short shortVal = (short) ourSQLImplStatement.serverChannel.readInt16();
            if (returnData) {
                if (column.isSigned) {
                  data.setShort(shortVal);
                } else {
                  // Masking with 0xFFFF turns a stored -1 into 65535, held in an int.
                  data.setInteger(shortVal & 0xFFFF);
                }
            }
            break;

        case 3:
        case 9:
            long longVal = ourSQLImplStatement.serverChannel.readInt32();
            // Example: four 0xFF bytes give 4294967295 for an unsigned column and -1 for a signed
            // one.
            if (returnData) {
                // The channel reads the 4 bytes unsigned; a signed column takes them as an int.
                data.setLong(column.isSigned ? (int) longVal : longVal);
            }
            break;

        case 8:
            long longLongVal = ourSQLImplStatement.serverChannel.readInt64();
            if (returnData) {
                if (column.isSigned) {
                  data.setLong(longLongVal);
                } else {
                  // Unsigned 64-bit values are split into eight big-endian bytes and rebuilt with
                  // a positive sign, so -1L becomes 18446744073709551615.
                  byte[] asBytes = new byte[8];
                  asBytes[7] = (byte) (longLongVal & 0x00FF);
                  asBytes[6] = (byte) (longLongVal >>> (8));
                  asBytes[5] = (byte) (longLongVal >>> (16));
                  asBytes[4] = (byte) (longLongVal >>> (24));
                  asBytes[3] = (byte) (longLongVal >>> (32));
                  asBytes[2] = (byte) (longLongVal >>> (40));
                  asBytes[1] = (byte) (longLongVal >>> (48));
                    asBytes[0] = (byte) (longLongVal >>> (56));

                    data.setBigDecimal(new BigDecimal(new BigInteger(1, asBytes)));
                }
            }
            break;

        case 4:
            // Floats and doubles arrive as raw IEEE 754 bits and are reinterpreted bit for bit,
            // not converted numerically.
            float floatVal = Float.intBitsToFloat((int) ourSQLImplStatement.serverChannel.readInt32());
            if (returnData) {
                data.setFloat(floatVal);
            }

            break;

        case 5:
            double doubleVal = Double.longBitsToDouble(ourSQLImplStatement.serverChannel.readInt64());
            if (returnData) {
                data.setDouble(doubleVal);
            }

            break;


        case 7:
        case 12:

            // The length byte says which parts follow: 0 means null, 4 means a date only, more
            // than 4 adds hour, minute and second, and more than 7 adds microseconds.
            int length = (int)ourSQLImplStatement.serverChannel.readEncodedLength_Type1();

            if (length == 0) {
                if (returnData) {
                    data.setNull(206);
                }
            } else {
                int year = 0, month = 0, day = 0, hour = 0, minute = 0, second = 0, micros = 0;

                year = ourSQLImplStatement.serverChannel.readInt16();
                month = ourSQLImplStatement.serverChannel.readByte();
                day = ourSQLImplStatement.serverChannel.readByte();
                if (length > 4) { //TIME present as well
                    hour = ourSQLImplStatement.serverChannel.readByte();
                    minute = ourSQLImplStatement.serverChannel.readByte();
                    second = ourSQLImplStatement.serverChannel.readByte();
                 }
                // More than 7 bytes means the microseconds follow.
                if (length > 7) {
                    micros = (int) ourSQLImplStatement.serverChannel.readInt32();
                }

                if (returnData) {
                    //Adjust the numbers and strings.
                    String yearZeros = "0000";
                    String yearString;
                    if (year < 1000) {
                        yearString = "" + year;
                        yearString = (yearZeros.substring(0, 4 - yearString.length())) + yearString;
                    } else {
                        yearString = "" + year;
                    }

                    String monthString;
                    if (month < 10) {
                        monthString = "0" + month;
                    } else {
                        monthString = Integer.toString(month);
                    }

                    String dayString;
                    if (day < 10) {
                        dayString = "0" + day;
                    } else {
                        dayString = Integer.toString(day);
                    }

                    String hourString;
                    if (hour < 10) {
                        hourString = "0" + hour;
                    } else {
                        hourString = Integer.toString(hour);
                    }

                    String minuteString;
                    if (minute < 10) {
                        minuteString = "0" + minute;
                    } else {
                        minuteString = Integer.toString(minute);
                    }

                    String secondString;
                    if (second < 10) {
                        secondString = "0" + second;
                    } else {
                        secondString = Integer.toString(second);
                    }

                    StringBuilder timestampBuf = new StringBuilder();
                    timestampBuf.append(yearString);
                    timestampBuf.append("-");
                    timestampBuf.append(monthString);
                    timestampBuf.append("-");
                    timestampBuf.append(dayString);
                    timestampBuf.append(" ");
                    timestampBuf.append(hourString);
                    timestampBuf.append(":");
                    timestampBuf.append(minuteString);
                    timestampBuf.append(":");
                    timestampBuf.append(secondString);
                    // Microseconds appear only when nonzero, padded to six digits: 500 becomes
                    // ".000500".
                    if (micros != 0) {
                        timestampBuf.append(String.format(".%06d", micros));
                    }

                    data.setNativeString(timestampBuf.toString(), 206);
                }
            }

            break;

        case 11:

            int hour = 0;
            int minute = 0;
            int second = 0;

            // A time value skips one byte and four bytes before hour, minute and second, and skips
            // four more after them when the length exceeds 8. A length of 0 is not treated as null
            // here: the fields stay 0, and "00:00:00" is stored.
            length = (int)ourSQLImplStatement.serverChannel.readEncodedLength_Type1();
            if (length != 0) {

                ourSQLImplStatement.serverChannel.readByte(); //not used in TIME()
                ourSQLImplStatement.serverChannel.readInt32(); //not used in TIME()

                hour = ourSQLImplStatement.serverChannel.readByte(); //used
                minute = ourSQLImplStatement.serverChannel.readByte();
                second = ourSQLImplStatement.serverChannel.readByte();

                if (length > 8) {
                    ourSQLImplStatement.serverChannel.readInt32();
                }
            }

            if (returnData) {
                //Adjust the numbers and strings.

                String hourString;
                if (hour < 10) {
                    hourString = "0" + hour;
                } else {
                    hourString = Integer.toString(hour);
                }

                String minuteString;
                if (minute < 10) {
                    minuteString = "0" + minute;
                } else {
                    minuteString = Integer.toString(minute);
                }

                String secondString;
                if (second < 10) {
                    secondString = "0" + second;
                } else {
                    secondString = Integer.toString(second);
                }

                StringBuilder timestampBuf = new StringBuilder();


                timestampBuf.append(hourString);
                timestampBuf.append(":");
                timestampBuf.append(minuteString);
                timestampBuf.append(":");
                timestampBuf.append(secondString);


                data.setNativeString(timestampBuf.toString(), 205);
            }

            break;

        case 10:

            // Length 0 stores a null date. Otherwise year, month and day are padded as in the
            // timestamp case. The string is built even when returnData is false but stored only
            // when it is true.
            length = (int)ourSQLImplStatement.serverChannel.readEncodedLength_Type1();
            if (length == 0) {
                if (returnData) {
                    data.setNull(204);
                }
            } else {
                int year = 0;
                int month = 0;
                int day = 0;

                //Adjust the numbers and strings.
                String yearZeros = "0000";

                year = ourSQLImplStatement.serverChannel.readInt16();
                month = ourSQLImplStatement.serverChannel.readByte();
                day = ourSQLImplStatement.serverChannel.readByte();

                //Adjust the numbers and strings.
                String yearString;
                if (year < 1000) {
                    yearString = "" + year;
                    yearString = (yearZeros.substring(0, 4 - yearString.length())) + yearString;
                } else {
                    yearString = "" + year;
                }

                String monthString;
                if (month < 10) {
                    monthString = "0" + month;
                } else {
                    monthString = Integer.toString(month);
                }

                String dayString;
                if (day < 10) {
                    dayString = "0" + day;
                } else {
                    dayString = Integer.toString(day);
                }

                StringBuilder timestampBuf = new StringBuilder();
                timestampBuf.append(yearString);
                timestampBuf.append("-");
                timestampBuf.append(monthString);
                timestampBuf.append("-");
                timestampBuf.append(dayString);

                if (returnData) {
                    data.setNativeString(timestampBuf.toString(), 204);
                }
            }
            break;

        case 249:
        case 250:
        case 251:
        case 252:
       // Here the choice follows the column's java.sql.Types value. Binary types are read as a
       // stream when type 14 is requested and as a byte array otherwise. Character types go
       // through the text decoder, which reads its own length prefix.
       switch (column.type) {
                case java.sql.Types.LONGVARBINARY:
                case java.sql.Types.VARBINARY:

                    length = (int)ourSQLImplStatement.serverChannel.readEncodedLength_Type1();
                    // This stream is stored in lastInputStream, so it is drained before the next
                    // read.
                    if (requestedBaseDataType == 14) {
                        InputStream is = ourSQLImplStatement.serverChannel.readByteStream(length, saveCurrentRowForOutOfOrderAccess);
                        lastInputStream = is;
                        if (returnData) {
                            data.setBinaryStream(is);
                        }
                    } else {

                        byte[] bytes = new byte[length];
                        ourSQLImplStatement.serverChannel.readBytes(bytes, 0, length);
                        if (returnData) {
                            data.setBytes(bytes);
                        }
                    }
                break;

                case java.sql.Types.LONGNVARCHAR:
                case java.sql.Types.NVARCHAR:
                case java.sql.Types.LONGVARCHAR:
                case java.sql.Types.VARCHAR:
                    readNextStringEncodedField(returnData, requestedBaseDataType);
                break;
            } //We don't expect the user to request anything else be converted, so do nothing...
        break;

        // Type 16 is always length-prefixed raw bytes.
        case 16:
            length = (int)ourSQLImplStatement.serverChannel.readEncodedLength_Type1();

            byte[] bytes = new byte[length];
            ourSQLImplStatement.serverChannel.readBytes(bytes, 0, length);
            if (returnData) {
                data.setBytes(bytes);
            }
        break;

        // Any native type not listed throws 7009 naming the type, and getData then marks the
        // result broken.
        default:
            String[] msgs = { String.valueOf(columns[lastColumnOrdinalRead].nativeType) };
            throw exceptions.getException(7009, msgs);
    }
  }
  }


  /**
   * Converts numeric text to a byte, throwing 6104 outside -128..127. Text with a decimal point is
   * parsed as a double and truncated toward zero by the cast: "12.9" gives 12, and "-3.7" gives
   * -3. Text without a decimal point must parse as a long, so "200" throws.
   */
  private byte getByteFromString(String stringVal) throws SQLException {
      byte byteValue;

      //Truncate if explicit decimal digits, else range check otherwise
      int decimalIndex = stringVal.indexOf(".");
      if (decimalIndex != -1) {
          double valueAsDouble = Double.parseDouble(stringVal);
          if (valueAsDouble < -128.0 || valueAsDouble > 127.0) {
              throw exceptions.getException(6104);
          }
          byteValue = (byte)valueAsDouble;
      } else {
          long valueAsLong = Long.parseLong(stringVal);
          if (valueAsLong < -128 || valueAsLong > 127) {
              throw exceptions.getException(6104);
          }
          byteValue = (byte)valueAsLong;
      }
      return byteValue;
  }

}
