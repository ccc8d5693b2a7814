/*
 * A PrintWriter over the given OutputStream, without automatic flushing, whose close override just
 * runs the inherited close.
 */
package com.ellefen.jdbcspyoursql;

import java.io.OutputStream;
import java.io.PrintWriter;

public class SpySocketPrintWriter extends PrintWriter
{
  public SpySocketPrintWriter(OutputStream out)
  {
    super(out);
  }

  public void close()
  {
    super.close();
  }

  static private String footprint = "$Revision: #1 $";
}
