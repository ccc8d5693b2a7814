/*
 * Defines what a BaseDependents collection needs from each entry: a way to close it and the
 * underlying object used to match it.
 */
package com.ellefen.jdbcx.oursqlbase;

interface BaseDependent {
	static String footprint = "$Revision: #2 $";

	public void doClose();

	public Object realObject();

}
