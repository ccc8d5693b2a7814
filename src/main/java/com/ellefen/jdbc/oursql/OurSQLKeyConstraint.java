/*
 * Holds one foreign key constraint: its name, the exporting and importing tables, the two column
 * lists, the update and delete rules, and a key sequence counter that starts at 1.
 */
package com.ellefen.jdbc.oursql;

import com.ellefen.oursqlutil.UtilVectorUnsynced;

/**
 * Used for tracking an OurSQL foreign key constraint.
 */
class OurSQLKeyConstraint
{
	String               name;
	String              exportTable;
	String              importTable;
	UtilVectorUnsynced  foreignKeyCols  = new UtilVectorUnsynced();
	UtilVectorUnsynced  primaryKeyCols  = new UtilVectorUnsynced();
	int                 updateRule;
	int                 deleteRule;
	int                 currentKeySeq = 1;
}
