package com.ellefen.cloud.sql.typesUtil;

/** DecimalSerializer as the sort's codec. */
public class DecimalCodec extends DecimalSerializer implements ValueCodec
{
}
