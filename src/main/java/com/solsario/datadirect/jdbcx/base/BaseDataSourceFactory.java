package com.solsario.datadirect.jdbcx.base;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.Name;
import javax.naming.RefAddr;
import javax.naming.Reference;
import javax.naming.spi.ObjectFactory;

public class BaseDataSourceFactory implements ObjectFactory {

  private static String footprint = "$Revision: #7 $";

  public Object getObjectInstance(Object refObj, Name name, Context nameCtx,
      Hashtable environment) throws Exception {
    // Unchecked cast; a non-Reference argument throws ClassCastException.
    Reference ref = (Reference) refObj;
    String driverName = getDriverName();
    String dataSourceName = 
        "com.solsario.datadirect.jdbcx." + driverName.toLowerCase() + "." + driverName
            + "DataSource";

    // Only references to this driver's data source are redirected to the com.ellefen data source
    if (ref.getClassName().equals(dataSourceName)) {

      String wrappedDataSourceFactoryName = 
          "com.ellefen.jdbcx." + driverName.toLowerCase() + "." + driverName
              + "DataSourceFactory";

      String newDataSourceName = 
          "com.ellefen.jdbcx." + driverName.toLowerCase() + "." + driverName
              + "DataSource";

      com.ellefen.jdbcx.oursqlbase.BaseDataSourceFactory wrappedFactory = 
          (com.ellefen.jdbcx.oursqlbase.BaseDataSourceFactory)  Class
              .forName(wrappedDataSourceFactoryName).newInstance();

      // Replace new DataSource name
      Reference newRef = new Reference(newDataSourceName);

      // Copy parameters from old reference
      Enumeration dsEnum = ref.getAll();
      while (dsEnum.hasMoreElements()) {
        // RefAddrs are added in their original order, so the wrapped factory sees the same
        // properties.
        newRef.add((RefAddr) dsEnum.nextElement());
      }

      // Now call real factory
      return wrappedFactory.getObjectInstance(newRef, name, nameCtx, environment);
    }
    // Under the JNDI ObjectFactory contract, null lets other factories be tried.
    return null;
  }

  /**
   * Relies on toString starting with the class name. Example:
   * com.solsario.datadirect.jdbcx.oursql.OurSQLDataSourceFactory@162f667 gives OurSQL, and the hash
   * after the suffix is ignored.
   */
  public String getDriverName() {
    int dotIndex = 0;
    int dataSourceFactoryNameIndex = 0;
    int dataSourceFactoryLiteralIndex = 0;

    String name = this.toString();

    // "com.solsario.datadirect.jdbcx.oursql.OurSQLDataSourceFactory"
    // need substring "OurSQL"
    // "com.solsario.datadirect.jdbcx.mongodb.MongoDBDataSourceFactory@162f667"
    for (int dots = 0; dots < 4; dots++) {
      // After four passes dotIndex is the dot just before the driver package, such as "oursql".
      dotIndex = name.indexOf(".", dotIndex + 1);
    }
    dataSourceFactoryNameIndex = name.indexOf(".", dotIndex + 1) + 1;
    dataSourceFactoryLiteralIndex = 
        name.indexOf("DataSourceFactory", dataSourceFactoryNameIndex);
    name = name.substring(dataSourceFactoryNameIndex, dataSourceFactoryLiteralIndex);

    return (name);
  }
}
