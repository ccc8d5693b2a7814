package com.solsario.datadirect.jdbcx.oursql;

import com.solsario.datadirect.jdbcx.base.BaseDataSourceFactory;

/**
 * Older-name factory: a Reference to com.solsario.datadirect.jdbcx.oursql.OurSQLDataSource is
 * handed on to com.ellefen.jdbcx.oursql.OurSQLDataSourceFactory.
 */
public class OurSQLDataSourceFactory extends BaseDataSourceFactory
{
}
