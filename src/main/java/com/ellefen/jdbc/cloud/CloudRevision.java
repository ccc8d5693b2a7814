/*
 * Holds only a package-visible static revision keyword string.
 */
package com.ellefen.jdbc.cloud;

public class CloudRevision {
   static String revision = "$Revision: #1 $";
}
