package com.ellefen.cloud.sql.typesUtil;

/** StringSerializer as the sort's codec. */
public class StringCodec extends StringSerializer implements ValueCodec
{
}
