package com.ellefen.cloud.sql.navigator;

/**
 * What every navigator over a statement's rows reports: the number of result rows it holds.
 */
public abstract class NavigatorBase {
	/** Rows that reading will return, after skip and fetch limits. */
	public int resultCount;
}
