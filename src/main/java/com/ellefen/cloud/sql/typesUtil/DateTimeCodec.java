package com.ellefen.cloud.sql.typesUtil;

/** TimestampSerializer as the sort's codec. */
public class DateTimeCodec extends TimestampSerializer implements ValueCodec
{
}
