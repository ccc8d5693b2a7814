package com.ellefen.jdbc.oursqlbase;

/**
 * The ddtc probe statement that the JDBC 4.0 class creator loads by name.
 */
public class BaseCallbleStatement40 extends BaseCallbleStatement
{
}
