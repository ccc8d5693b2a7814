package com.ellefen.cloud.sql.typesUtil;

/** BytesSerializer as the sort's codec. */
public class BinaryCodec extends BytesSerializer implements ValueCodec
{
}
