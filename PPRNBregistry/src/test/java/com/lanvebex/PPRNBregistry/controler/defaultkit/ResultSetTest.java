/*
 * Builds a four-row table under three labelled columns and checks reading by position and sorting
 * by a column. Column 1 is declared INT, one row has a null size and one row holds only a name.
 * column() rewinds the shared cursor before each walk. sort reorders the rows seen through the
 * result set fetched earlier, so reads and sorts can be interleaved.
 */
package com.lanvebex.PPRNBregistry.controler.defaultkit;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Date;

import org.junit.jupiter.api.Test;

import com.lanvebex.PPRNBregistry.controler.interfaces.type.WSColumnDefinition;
import com.lanvebex.PPRNBregistry.controler.interfaces.type.WSResultSet;

/** A table of rows under its column labels, read row by row and sorted by a column. */
class ResultSetTest
{
	private static DefaultWSDatasResultSet table()
	{
		// The label "Size(kB)" is found by its full text, yet getColumnLabel returns "Size"
		// without the bracketed part.
		DefaultWSMetaData meta = new DefaultWSMetaData(new String[] { "Name", "Size(kB)", "Modified" });
		meta.setColumnDefinition(1, new DefaultWSColumnDef(WSColumnDefinition.INT));
		DefaultWSResultSet rows = new DefaultWSResultSet();
		rows.addRow(new Object[] { "bolt", 10, new Date(3000) });
		rows.addRow(new Object[] { "Axle", 9, new Date(1000) });
		rows.addRow(new Object[] { "Cam", null, new Date(2000) });
		// A short row: in the sorts below its missing size and date count as null, so it goes
		// first in ascending order.
		rows.addRow(new Object[] { "disc" });
		return new DefaultWSDatasResultSet("Parts", meta, rows);
	}

	/** Column col of every row, in order. */
	private static String column(WSResultSet rows, int col)
	{
		StringBuilder s = new StringBuilder();
		// next() moves on from the current position, so without the reset a second walk after a
		// fetch or sort would skip rows.
		rows.resetPosition();
		while (rows.next()) s.append(rows.getStringValue(col)).append(';');
		return s.toString();
	}

	@Test
	void rowsAreReadByPositionUnderTheirColumnLabels()
	{
		DefaultWSDatasResultSet table = table();
		assertEquals("Parts", table.getTableName());
		assertEquals(3, table.getMetaData().getColumnCount());
		int size = table.getMetaData().getColumnIndex("Size(kB)");
		assertEquals(1, size);
		assertEquals("Size", table.getMetaData().getColumnLabel(size));
		assertEquals(WSColumnDefinition.INT, table.getMetaData().getColumnDefinition(size).getValueType());
		WSResultSet rows = table.getResultSet();
		assertEquals(4, rows.getRowCount());
		assertEquals("bolt;Axle;Cam;disc;", column(rows, 0));
		// fetch is zero-based: 1 is Axle, and 4 is past the last of four rows.
		assertTrue(rows.fetch(1) && !rows.fetch(4));
		assertEquals(9, rows.getValue(size));
		// An index past the row's values reads as an empty string.
		assertEquals("", rows.getStringValue(5));
		assertArrayEquals(new Object[] { "Axle", 9, new Date(1000) }, (Object[])rows.getRow());
	}

	@Test
	void sortingComparesIntegersAndDatesAsSuchTextWithoutCaseAndPutsNullFirst()
	{
		DefaultWSDatasResultSet table = table();
		WSResultSet rows = table.getResultSet();
		table.sort(1, true);
		// Cam and disc have no size and sort first, then 9 before 10 compared as integers.
		assertEquals("Cam;disc;Axle;bolt;", column(rows, 0));
		table.sort(1, false);
		// Only the first two rows are checked, because the two rows without a size are not ordered
		// against each other.
		assertEquals("bolt;Axle;", column(rows, 0).substring(0, 10));
		table.sort(2, true);
		assertEquals("disc;Axle;Cam;bolt;", column(rows, 0));
		table.sort(0, true);
		// Text is compared ignoring case, so "bolt" falls between "Axle" and "Cam".
		assertEquals("Axle;bolt;Cam;disc;", column(rows, 0));
		table.sort(0, false);
		assertEquals("disc;Cam;bolt;Axle;", column(rows, 0));
	}
}
