package com.ellefen.cloud.sql.typesUtil;

/** BooleanSerializer as the sort's codec. */
public class BooleanCodec extends BooleanSerializer implements ValueCodec
{
}
