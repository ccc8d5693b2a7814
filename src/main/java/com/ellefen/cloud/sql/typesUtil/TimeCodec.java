package com.ellefen.cloud.sql.typesUtil;

/** TimeOfDaySerializer as the sort's codec. */
public class TimeCodec extends TimeOfDaySerializer implements ValueCodec
{
}
