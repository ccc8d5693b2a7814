/*
 * Holds only a private static revision keyword string, with no other members.
 */
package com.ellefen.jdbc.mongodb;

public class MongoRevision {
   private static String   revision = "$Revision: #1 $";
}
