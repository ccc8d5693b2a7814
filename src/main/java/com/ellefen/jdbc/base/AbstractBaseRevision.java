/*
 * Holds only a private static revision keyword string and declares no other members.
 */
package com.ellefen.jdbc.base;

public abstract class AbstractBaseRevision
{
    private static String   revision = "$Revision: #1 $";
}
