package com.ellefen.cloud.sql;

/**
 * The parameter values of a statement execution, as the engine hands them to an adapter task; the
 * tasks here read none.
 */
public class QueryParameters
{
}
