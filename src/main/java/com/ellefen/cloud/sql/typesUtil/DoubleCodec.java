package com.ellefen.cloud.sql.typesUtil;

/** DoubleSerializer as the sort's codec. */
public class DoubleCodec extends DoubleSerializer implements ValueCodec
{
}
