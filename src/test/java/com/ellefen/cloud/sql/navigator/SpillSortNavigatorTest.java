/*
 * Tests SpillSortNavigator on random rows of a nullable INTEGER from 0 to 9 and a nullable VARCHAR
 * s0 to s4, against Java's own sort. statement(maxSortRows) builds a connection that caps the rows
 * held in memory, so a small cap makes the rows spill to files. sorted feeds the rows through
 * addRow under a DESC NULLS LAST, b ASC with nulls first. The tests cover plain sorting, distinct,
 * skip and fetch windows, reset, the default order without ORDER BY, and except and intersect
 * merges.
 */
package com.ellefen.cloud.sql.navigator;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ellefen.cloud.adapter.DataHandler;
import com.ellefen.cloud.adapter.metadata.TableMetadata;
import com.ellefen.cloud.sql.CloudConnection;
import com.ellefen.cloud.sql.ColumnReference;
import com.ellefen.cloud.sql.OrderBy;
import com.ellefen.cloud.sql.QueryPlan;
import com.ellefen.cloud.sql.SelectQuery;
import com.ellefen.cloud.sql.SqlExpression;
import com.ellefen.cloud.sql.SqlStatement;
import com.ellefen.cloud.sql.types.CharacterType;
import com.ellefen.cloud.sql.types.NumericType;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Random;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Rows of (INTEGER, VARCHAR) sorted in memory and through spill files.
 */
class SpillSortNavigatorTest {
	/**
	 * JUnit makes a fresh directory for each test and deletes it afterwards; its path goes into
	 * the connection options.
	 */
	@TempDir
	File tempDir;

	private SqlStatement statement(int maxSortRows) {
		CloudConnection connection = new CloudConnection(Logger.getLogger("test"),
				new CloudConnection.Options(tempDir.getPath(), 0, maxSortRows));
		// No table data is needed: every row reaches the navigator through addRow.
		return new SqlStatement(connection) {
			@Override
			public DataHandler getHandler(TableMetadata table) {
				return null;
			}
		};
	}

	private static SelectQuery query(OrderBy orderBy, boolean distinct) {
		SelectQuery q = new SelectQuery();
		q.columns = new SqlExpression[] { new ColumnReference(0, new NumericType(4, 10L, 0, 0)),
				new ColumnReference(1, new CharacterType(null, 12, 20, 0)) };
		q.resultColumnCount = 2;
		q.orderBy = orderBy;
		q.distinct = distinct;
		return q;
	}

	private static List<Object[]> rows(int count, long seed) {
		Random random = new Random(seed);
		List<Object[]> rows = new ArrayList<Object[]>();
		for (int i = 0; i < count; i++) {
			// About one value in six of a is null, and one in eight of b. The small value ranges
			// make duplicates common, which the distinct tests need.
			Integer a = random.nextInt(6) == 0 ? null : Integer.valueOf(random.nextInt(10));
			String b = random.nextInt(8) == 0 ? null : "s" + random.nextInt(5);
			rows.add(new Object[] { a, b });
		}
		return rows;
	}

	private static List<String> read(SpillSortNavigator nav) {
		List<String> out = new ArrayList<String>();
		while (nav.next()) out.add(Arrays.toString(nav.getCurrentRow()));
		return out;
	}

	private static List<String> text(List<Object[]> rows) {
		return rows.stream().map(Arrays::toString).collect(Collectors.toList());
	}

	/** a DESC NULLS LAST, then b ASC with nulls first. */
	private static final Comparator<Object[]> ORDER = Comparator
			.comparing((Object[] r) -> (Integer) r[0], Comparator.nullsLast(Comparator.<Integer>reverseOrder()))
			.thenComparing((Object[] r) -> (String) r[1], Comparator.nullsFirst(Comparator.<String>naturalOrder()));

	private SpillSortNavigator sorted(List<Object[]> input, int maxSortRows, boolean distinct, int skip, int fetch) {
		// Both columns are keys. Column 0 gets true, true (descending, nulls last) and column 1
		// gets false, false, to match ORDER. Rows that tie in both columns print the same, so tie
		// order does not matter.
		OrderBy orderBy = new OrderBy(new int[] { 0, 1 }, new boolean[] { true, false }, new boolean[] { true, false });
		SqlStatement stmt = statement(maxSortRows);
		// The pair is the skip count, then the fetch count.
		SpillSortNavigator nav = new SpillSortNavigator(stmt, query(orderBy, distinct), new int[] { skip, fetch });
		for (Object[] row : input) nav.addRow(row);
		return nav;
	}

	@Test
	void sortsInMemoryAndAcrossSpillsWithDirectionsAndNulls() throws Exception {
		List<Object[]> input = rows(60, 7);
		List<Object[]> expected = new ArrayList<Object[]>(input);
		expected.sort(ORDER);

		// A cap of 1000 is above the 60 rows, so this pass stays in memory.
		assertEquals(text(expected), read(sorted(input, 1000, false, 0, 1000)));
		// 7 rows in memory at most: the rows pass through several merged spill files.
		SpillSortNavigator spilled = sorted(input, 7, false, 0, 1000);
		assertEquals(text(expected), read(spilled));
		// A reset reads the spilled result again from its file.
		spilled.reset();
		assertEquals(text(expected), read(spilled));
	}

	@Test
	void distinctDropsDuplicatesInMemoryAndInSpillFiles() {
		List<Object[]> input = rows(80, 11);
		// Sorting first and then dropping equal texts gives the order that distinct output must
		// have.
		List<String> expected = text(input.stream().sorted(ORDER).collect(Collectors.toList())).stream()
				.distinct().collect(Collectors.toList());
		assertEquals(expected, read(sorted(input, 1000, true, 0, 1000)));
		// A cap of 5 means duplicates can fall into different spill files and must still be
		// dropped.
		assertEquals(expected, read(sorted(input, 5, true, 0, 1000)));
	}

	@Test
	void skipAndFetchKeepTheRowsOfTheWindow() {
		List<Object[]> input = rows(50, 3);
		List<Object[]> expected = new ArrayList<Object[]>(input);
		expected.sort(ORDER);
		// Skip 4 and fetch 6 select rows 4 through 9 of the sorted list.
		List<String> window = text(expected.subList(4, 10));
		assertEquals(window, read(sorted(input, 1000, false, 4, 6)));
		// The same window must come out when the rows spill under a 6-row cap.
		assertEquals(window, read(sorted(input, 6, false, 4, 6)));
	}

	@Test
	void aFetchWindowCountsOnlyItsRows() {
		SpillSortNavigator nav = sorted(rows(50, 3), 1000, false, 2, 3);
		// resultCount is 3, the fetched rows, not the 50 added or the 2 skipped.
		assertEquals(3, nav.resultCount);
		assertEquals(3, read(nav).size());
	}

	@Test
	void aSpilledResultReadAgainFromMidwayStartsAtItsFirstRow() {
		List<Object[]> input = rows(60, 7);
		List<Object[]> expected = new ArrayList<Object[]>(input);
		expected.sort(ORDER);
		SpillSortNavigator spilled = sorted(input, 7, false, 0, 1000);
		// Three rows are read before reset; the next pass must still start at the first sorted
		// row.
		for (int i = 0; i < 3; i++) spilled.next();
		spilled.reset();
		assertEquals(text(expected), read(spilled));
	}

	@Test
	void withoutOrderByAllColumnsSortAscendingNullsFirst() {
		SqlStatement stmt = statement(1000);
		SelectQuery q = query(new OrderBy(new int[0], new boolean[0], new boolean[0]), false);
		stmt.context.plan = new QueryPlan(query(null, false));
		SpillSortNavigator nav = new SpillSortNavigator(stmt, q, new int[] { 0, 1000 });
		List<Object[]> input = rows(30, 5);
		for (Object[] row : input) nav.addRow(row);
		List<Object[]> expected = new ArrayList<Object[]>(input);
		// Expected order: a, then b, both ascending with nulls first.
		expected.sort(Comparator.comparing((Object[] r) -> (Integer) r[0], Comparator.nullsFirst(Comparator.<Integer>naturalOrder()))
				.thenComparing((Object[] r) -> (String) r[1], Comparator.nullsFirst(Comparator.<String>naturalOrder())));
		assertEquals(text(expected), read(nav));
	}

	@Test
	void exceptAndIntersectOfTwoSortedResults() {
		List<Object[]> left = rows(40, 21);
		List<Object[]> right = rows(40, 22);
		List<String> rightText = text(right);
		List<String> leftSorted = text(left.stream().sorted(ORDER).collect(Collectors.toList())).stream()
				.distinct().collect(Collectors.toList());

		// The left side spills under a cap of 6 while the right stays in memory, so the merge
		// joins a spilled input and an in-memory one.
		SpillSortNavigator except = sorted(left, 6, true, 0, 1000);
		// The expected list keeps the left rows that are absent from the right. Both sides are
		// distinct, so each row appears once.
		except.mergeWith(statement(6), sorted(right, 1000, true, 0, 1000));
		// rightText is unsorted, which is fine because only membership is checked.
		assertEquals(leftSorted.stream().filter(r -> !rightText.contains(r)).collect(Collectors.toList()), read(except));

		SpillSortNavigator intersect = sorted(left, 6, true, 0, 1000);
		// Keeps only the left rows also present on the right, in left sorted order.
		intersect.intersectWith(statement(6), sorted(right, 1000, true, 0, 1000));
		assertEquals(leftSorted.stream().filter(rightText::contains).collect(Collectors.toList()), read(intersect));
	}
}
