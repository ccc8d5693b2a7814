package com.ellefen.cloud.sql.navigator;

import com.ellefen.cloud.sql.OrderBy;
import com.ellefen.cloud.sql.Query;
import com.ellefen.cloud.sql.SqlStatement;

import java.util.Comparator;
import java.util.Map;

/**
 * The rows of a query result as the engine collects and reads them: rows are added, possibly
 * merged or intersected with another navigator's, then read forward with next().
 */
public abstract class ResultNavigator extends NavigatorBase implements Comparator<Object> {
	/** A navigator without rows. */
	public static final Object[][] NO_ROWS = new Object[0][];

	/**
	 * The statement given at construction; the merge, intersect and add methods each take a
	 * statement of their own as well.
	 */
	protected final SqlStatement statement;
	protected final Query request;
	/** When set, every added row is also entered here, keyed by itself. */
	protected Map<Object[], Object[]> rowMap;
	/** The leading columns that compare() orders by. */
	protected int keyColumnCount;
	/** The largest row size measured so far, in bytes. */
	protected int maxRowSize;

	/**
	 * keyColumnCount starts as all result columns, so compare() orders by whole rows until a
	 * subclass narrows it.
	 */
	protected ResultNavigator(SqlStatement statement, Query request) {
		this.statement = statement;
		this.request = request;
		this.keyColumnCount = request.resultColumnCount;
	}

	/** Back to before the first row; the rows are kept. */
	public void reset() {
	}

	public abstract boolean hasMore(int count);

	public abstract void insertSorted(Object[] row);

	public abstract void addRow(Object[] row);

	public abstract boolean isSorted();

	public abstract int currentRowSize();

	/** Keeps the rows that s does not hold (EXCEPT). */
	public abstract void mergeWith(SqlStatement statement, ResultNavigator s);

	public abstract void mergeAll(SqlStatement statement, ResultNavigator chunk);

	public abstract Object[] getCurrentRow();

	public abstract boolean hasPending();

	/** Keeps the rows that s holds too (INTERSECT). */
	public abstract void intersectWith(SqlStatement statement, ResultNavigator s);

	public abstract void intersectAll(SqlStatement statement, ResultNavigator chunk);

	public abstract boolean next();

	public abstract void close();

	public abstract void onOpen(SqlStatement statement);

	/** All rows have been added. */
	public abstract void prepare(SqlStatement statement);

	public abstract void onMetadata(SqlStatement statement, OrderBy metadata);

	/**
	 * New skip and fetch limits; resultCount counts the rows left after them.
	 */
	public abstract void onRangeChanged(int skip, int fetch);

	public abstract void addAll(SqlStatement statement, ResultNavigator chunk);

	public abstract void addAllFrom(SqlStatement statement, ResultNavigator chunk);
}
