package com.ellefen.cloud.sql.typesUtil;

/** LongSerializer as the sort's codec. */
public class ExtendedCodec extends LongSerializer implements ValueCodec
{
}
