/*
 * Tests TimeOfDay wrapping and comparison, and RowType naming, ordering, merging, assignability
 * and literal formatting. The row element types are an INTEGER and a VARCHAR.
 */
package com.ellefen.cloud.sql.types;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ellefen.cloud.sql.SortOrder;
import com.ellefen.cloud.sql.SqlException;

import org.junit.jupiter.api.Test;

class RowTypeAndTimeOfDayTest {
	private static final DataType INT = new NumericType(4, 10L, 0, 0);
	private static final DataType TEXT = new CharacterType(null, 12, 30, 0);

	@Test
	void timeOfDayWrapsIntoOneDayAndComparesWithoutPrecision() {
		// -1 second wraps to 86399 and 25 hours to 3600, but exactly 86400 stays 86400, so the end
		// of the day does not wrap to 0.
		assertEquals(24 * 3600 - 1, new TimeOfDay(-1, 0).getSeconds());
		assertEquals(3600, new TimeOfDay(25 * 3600, 0).getSeconds());
		assertEquals(24 * 3600, new TimeOfDay(24 * 3600, 0).getSeconds());
		// compareTo ignores the third argument, while equals does not.
		TimeOfDay p0 = new TimeOfDay(100, 5, 0);
		TimeOfDay p3 = new TimeOfDay(100, 5, 3);
		assertEquals(0, p0.compareTo(p3));
		assertNotEquals(p0, p3);
		// Equal seconds fall back to the second field, but seconds decide first: (101, 0) is above
		// (100, 999).
		assertEquals(-1, new TimeOfDay(100, 5).compareTo(new TimeOfDay(100, 6)));
		assertEquals(1, new TimeOfDay(101, 0).compareTo(new TimeOfDay(100, 999)));
	}

	@Test
	void rowsCompareByTheirElementsAndBySortOrder() {
		RowType row = new RowType(new DataType[] { INT, TEXT });
		assertEquals("ROW(INTEGER,VARCHAR)", row.getSqlName());
		// Elements compare from left to right: the 1s are equal, then "b" is below "c".
		assertTrue(row.compareValues(null, new Object[] { 1, "b" }, new Object[] { 1, "c" }) < 0);
		assertTrue(row.compareValues(null, new Object[] { 1 }, new Object[] { 1, "a" }) < 0, "a prefix sorts first");
		// A null row sorts before any row.
		assertTrue(row.compareValues(null, null, new Object[] { 1 }) < 0);

		// Column 1 descending with nulls last: a null stays last in either direction.
		SortOrder byTextDesc = new SortOrder(new int[] { 1 }, new boolean[] { true }, new boolean[] { true });
		// Only column 1 counts under byTextDesc: "a" against "b" in descending order puts the
		// first row after the second, even though 9 > 0.
		assertTrue(row.compareValues(null, new Object[] { 9, "a" }, new Object[] { 0, "b" }, byTextDesc) > 0);
		assertTrue(row.compareValues(null, new Object[] { 0, null }, new Object[] { 9, "a" }, byTextDesc) > 0);

		// The entry at columns[i] is compared by the type of that column, here a nested row.
		RowType nested = new RowType(new DataType[] { INT, new RowType(new DataType[] { INT }) });
		SortOrder byNested = new SortOrder(new int[] { 1 }, new boolean[] { false }, new boolean[] { false });
		// The nested rows compare by their own elements, {1} below {2}, and column 0's 5 against 0
		// is ignored.
		assertTrue(nested.compareValues(null, new Object[] { 5, new Object[] { 1 } }, new Object[] { 0, new Object[] { 2 } }, byNested) < 0);
	}

	@Test
	void rowTypesMergeAndAssignPairwise() {
		RowType row = new RowType(new DataType[] { INT, TEXT });
		RowType wider = new RowType(new DataType[] { new NumericType(8, 15L, 0, 0), new CharacterType(null, 12, 100, 0) });
		// Each element pair keeps its wider type: sqlType 8 and precision 100 come from the wider
		// row.
		RowType merged = (RowType) row.merge(wider);
		assertEquals(8, merged.getElements()[0].sqlType);
		assertEquals(100L, merged.getElements()[1].precision);
		// Assignability goes element by element and needs the same count of elements; a plain
		// INTEGER is not assignable to the row.
		assertTrue(row.isAssignableFrom(wider));
		assertFalse(row.isAssignableFrom(new RowType(new DataType[] { INT })));
		assertFalse(row.isAssignableFrom(INT));
		// -5564 for rows with different element counts, and -5562 for merging a row with a non-row
		// type.
		SqlException e = assertThrows(SqlException.class, () -> row.merge(new RowType(new DataType[] { INT })));
		assertEquals(-5564, e.getErrorCode());
		assertEquals(-5562, assertThrows(SqlException.class, () -> row.merge(INT)).getErrorCode());
		// Equality compares element types.
		assertEquals(row, new RowType(new DataType[] { INT, TEXT }));
		assertNotEquals(row, wider);
	}

	@Test
	void rowLiteralsAndFormattedElements() {
		RowType row = new RowType(new DataType[] { INT, TEXT });
		// Each element becomes a SQL literal, and the quote in it's is doubled.
		assertEquals("ROW(1,'it''s')", row.toSqlLiteral(new Object[] { 1, "it's" }));
		assertEquals("NULL", row.toSqlLiteral(null));
		assertEquals(null, row.formatValue(null));
		String thirty = "abcdefghijklmnopqrstuvwxyz1234";
		// The literal of 30 letters is 32 characters with its quotes; maxlen 20 keeps 16 and " ...".
		assertEquals("(1,'abcdefghijklmno ...)", RowType.formatElements(new Object[] { 1, thirty }, row.getElements(), 20));
		// At maxlen 10 the same 30-letter element is printed whole.
		assertEquals("(1,'" + thirty + "')", RowType.formatElements(new Object[] { 1, thirty }, row.getElements(), 10));
	}
}
