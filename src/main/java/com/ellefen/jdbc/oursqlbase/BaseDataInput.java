/*
 * Declares one read per kind of value, from primitives and strings through array ranges, streams
 * and the driver's blob and clob objects, and each read reports failure as SQLException. A reader
 * must call these with the same kinds and in the same sequence as the matching writes, or later
 * values are taken from the wrong place.
 */
package com.ellefen.jdbc.oursqlbase;

import java.io.InputStream;
import java.io.Reader;
import java.sql.SQLException;

/**
 * Source that BaseData.read takes a value back from, in the order BaseDataOutput wrote it.
 */
public interface BaseDataInput
{
    boolean readBoolean() throws SQLException;
    byte readByte() throws SQLException;
    char readChar() throws SQLException;
    short readShort() throws SQLException;
    int readInt() throws SQLException;
    long readLong() throws SQLException;
    float readFloat() throws SQLException;
    double readDouble() throws SQLException;
    String readString() throws SQLException;
    void readBytes(byte[] data, int start, int len) throws SQLException;
    void readChars(char[] data, int start, int len) throws SQLException;
    InputStream readBinaryStream() throws SQLException;
    Reader readCharacterReader() throws SQLException;
    BaseImplBlob readImplBlob() throws SQLException;
    BaseImplClob readImplClob() throws SQLException;
}
