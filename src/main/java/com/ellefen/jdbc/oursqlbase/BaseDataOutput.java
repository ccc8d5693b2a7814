/*
 * Declares one write per kind of value, from primitives and strings through array ranges, streams,
 * readers and the driver's blob and clob objects, and each write reports failure as SQLException.
 * Whatever goes in here is read back through BaseDataInput with the matching method and in the
 * same sequence, so a new write kind needs a matching read there.
 */
package com.ellefen.jdbc.oursqlbase;

import java.io.InputStream;
import java.io.Reader;
import java.sql.SQLException;

/**
 * Sink that BaseData.write serializes a value into, such as a client-side row buffer.
 */
public interface BaseDataOutput
{
    void writeBoolean(boolean datum) throws SQLException;
    void writeByte(byte datum) throws SQLException;
    void writeChar(char datum) throws SQLException;
    void writeShort(short datum) throws SQLException;
    void writeInt(int datum) throws SQLException;
    void writeLong(long datum) throws SQLException;
    void writeFloat(float datum) throws SQLException;
    void writeDouble(double datum) throws SQLException;
    void writeString(String datum) throws SQLException;
    void writeBytes(byte[] data, int start, int len) throws SQLException;
    void writeChars(char[] data, int start, int len) throws SQLException;
    void writeBinaryStream(InputStream input, boolean unicode) throws SQLException;
    void writeCharacterReader(Reader reader) throws SQLException;
    void writeImplBlob(BaseImplBlob blob) throws SQLException;
    void writeImplClob(BaseImplClob clob) throws SQLException;
}
