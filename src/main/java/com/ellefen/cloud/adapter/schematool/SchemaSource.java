/*
 * Supplies the schema hierarchy on demand: catalogs, then the tables of a catalog, then the
 * columns of a table, and each call may fail with SqlException.
 */
package com.ellefen.cloud.adapter.schematool;

import com.ellefen.cloud.sql.SqlException;

import java.util.ArrayList;

public interface SchemaSource 
{
    public ArrayList<Schema> listCatalogs() throws SqlException;
    public ArrayList<Table> listTables(Schema catalog) throws SqlException;
    public ArrayList<SchemaColumn> listColumns(Table table) throws SqlException;
}
