package com.ellefen.cloud.sql.typesUtil;

/** IntegerSerializer as the sort's codec. */
public class IntegerCodec extends IntegerSerializer implements ValueCodec
{
}
