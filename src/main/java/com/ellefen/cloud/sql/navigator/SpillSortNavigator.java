/*
 * Sorts query result rows within a memory budget. Each added row is placed by binary insertion
 * into one of two 16-slot arrays, and each full array is pushed onto a stack of sorted runs, where
 * runs of similar length are merged. When the row count or byte estimate passes its limit, all
 * runs are merged into one array, and that array is merged with the existing temp file into a new
 * file of codec-encoded rows. next() merges the in-memory array with the file stream and applies
 * the skip count and the skip-plus-fetch limit. mergeWith and intersectWith hand the collected
 * rows to a reader copy and rebuild this navigator by walking it against another sorted navigator.
 */
package com.ellefen.cloud.sql.navigator;

import com.ellefen.cloud.sql.OrderBy;
import com.ellefen.cloud.sql.Query;
import com.ellefen.cloud.sql.QueryPlan;
import com.ellefen.cloud.sql.SelectQuery;
import com.ellefen.cloud.sql.SqlStatement;
import com.ellefen.cloud.sql.error.ErrorFactory;
import com.ellefen.cloud.sql.typesUtil.BinaryCodec;
import com.ellefen.cloud.sql.typesUtil.BooleanCodec;
import com.ellefen.cloud.sql.typesUtil.DateTimeCodec;
import com.ellefen.cloud.sql.typesUtil.DecimalCodec;
import com.ellefen.cloud.sql.typesUtil.DoubleCodec;
import com.ellefen.cloud.sql.typesUtil.ExtendedCodec;
import com.ellefen.cloud.sql.typesUtil.IntegerCodec;
import com.ellefen.cloud.sql.typesUtil.StringCodec;
import com.ellefen.cloud.sql.typesUtil.TimeCodec;
import com.ellefen.cloud.sql.typesUtil.ValueCodec;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.Types;
import java.util.Stack;

/**
 * Buffers data in memory and sorts it incrementally by
 * binary insertion. When the buffer reaches a certain
 * memory or row limit it spills the data to disk and
 * starts to collect a new in memory buffer.
 */
public class SpillSortNavigator extends ResultNavigator {

	private final int columnCount;
	private final int skipCount;
	/**
	 * Skip plus fetch. It caps the rows kept in merged runs and in spill files, and the rows
	 * next() returns, skipped rows included.
	 */
	private final int rowLimit;
	/**
	 * The two 16-slot insertion arrays take turns: when one is pushed onto runs, insertion
	 * continues in the other.
	 */
	private final Object[][] buffer;
	private final Object[][] spareBuffer;
	/**
	 * One codec per result column, indexed by column position. It compares values and also writes
	 * and reads them in the spill file.
	 */
	private final ValueCodec[] columnComparators;
	private final File tempDir;
	/**
	 * Current spill file, null until the first spill; each later spill replaces it with a freshly
	 * merged file.
	 */
	private File tempFile;
	/**
	 * Array rows are inserted into, or, after prepare(), the single merged array that next() reads
	 * from.
	 */
	private Object[][] currentBuffer;
	private int bufferSize;
	/**
	 * -1 means reading has not started, so the next call to next() must first prepare; otherwise
	 * it is the index of the next unread row in currentBuffer.
	 */
	private int readPos;
	private Stack<Object[][]> runs;
	private Object[] currentRow;
	private BufferedInputStream input;
	/**
	 * File row read ahead so next() can compare it with the head of the in-memory array.
	 */
	private Object[] pendingRow;
	/**
	 * True when no file rows remain to read.
	 */
	private boolean eof;
	private long maxBytes;
	private long bytesUsed;
	private int maxRows;
	/**
	 * Rows currently held in memory; mergeRuns and the insertion trim keep it in step when rows
	 * are dropped.
	 */
	private int rowCount;
	/**
	 * Rows handed out by next(), skipped ones included, so it is compared against rowLimit.
	 */
	private int rowsRead;
	private boolean duplicateFound;
	private boolean[] descending;
	private boolean[] nullsLast;
	/**
	 * Maps a sort key position to a result column index; nullsLast and descending are indexed by
	 * key position.
	 */
	private int[] sortColumns;
	private int keyCount;
	private boolean distinct;
	/**
	 * Rows written by the latest spill; addRow adds it to rowCount for resultCount.
	 */
	private int writtenCount;

	/**
	 * When false, next() does not consume the first skipCount rows.
	 */
	public boolean applySkip = true;

	public SpillSortNavigator(SqlStatement statement, Query request, int[] skipFetch) {
		super(statement, request);

		tempDir = new File(statement.connection.options.getTempDirectory());
		distinct = ((SelectQuery) request).distinct || request.unique;
		skipCount = skipFetch[0];
		rowLimit = skipFetch[1] + skipCount;

		keyCount = ((SelectQuery) request).orderBy.getKeyCount();

		// No explicit ORDER BY keys: the plan's order metadata is used if present, else every
		// result column ascending, so equal rows end up adjacent for DISTINCT.
		if(0 == keyCount) {

			OrderBy meta = ((SelectQuery)((QueryPlan)statement.context.plan).query).orderBy;
			if(null != meta && 0 < meta.keyCount) {

				int cc = request.resultColumnCount;
				int kc = meta.keyCount;
				
				sortColumns = new int[cc + kc];
				descending = new boolean[cc + kc];
				nullsLast = new boolean[cc + kc];
				boolean[] used = new boolean[cc];
				
				for(int i = 0 ; i < kc ; i++) {

					if(meta.columns[i] < cc) used[meta.columns[i]] = true;
					sortColumns[i] = meta.columns[i];
					descending[i] = meta.descending[i];
					nullsLast[i] = meta.nullsLast[i];
				}
				
				// Result columns not already used as keys are appended as ascending tie-breakers.
				// Example: three columns with plan key [2] give sortColumns [2, 0, 1] and keyCount
				// 3.
				for(int i = 0 ; i < cc ; i++) if(!used[i]) sortColumns[kc++] = i;
				keyCount = kc;
			}
			else {
				keyCount = request.resultColumnCount;
				descending = new boolean[keyCount];
				// Both flag arrays share one all-false array, so every column sorts ascending with
				// nulls first.
				nullsLast = descending;
				sortColumns = new int[keyCount];
				for(int i = 0 ; i < keyCount ; i++) sortColumns[i] = i;
			}
		}
		else {
			descending = ((SelectQuery) request).orderBy.descending;
			nullsLast = ((SelectQuery) request).orderBy.nullsLast;
			sortColumns = ((SelectQuery) request).orderBy.columns;
		}

		buffer = new Object[16][];
		spareBuffer = new Object[16][];
		currentBuffer = buffer;
		columnCount = request.columns.length;
		columnComparators = new ValueCodec[columnCount];

		for(int i = 0 ; i < columnCount ; i++) {
			
			switch(request.columns[i].getType().sqlType) {
			
				case Types.LONGVARCHAR:
				case Types.CHAR:
				case Types.VARCHAR: columnComparators[i] = new StringCodec();
					break;
					
				case Types.BOOLEAN: columnComparators[i] = new BooleanCodec();
					break;
	
				case Types.LONGVARBINARY:
				case 61: columnComparators[i] = new BinaryCodec();
					break;


				case Types.DECIMAL: columnComparators[i] = new DecimalCodec();
					break;
					
				case 25: columnComparators[i] = new ExtendedCodec();
					break;
					
				case Types.INTEGER: columnComparators[i] = new IntegerCodec();
					break;
					
				case Types.DOUBLE: columnComparators[i] = new DoubleCodec();
					break;
					
				case Types.TIME: columnComparators[i] = new TimeCodec();
					break;
					
				case Types.DATE: 
				case Types.TIMESTAMP: columnComparators[i] = new DateTimeCodec();
					break;
			}
		}
		maxBytes = statement.getMaxSortMemory();
		// Zero memory limit or an unlimited request means no practical byte limit.
		if(0 == maxBytes || request.unlimited) maxBytes = Integer.MAX_VALUE;
		maxRows = request.unlimited ? Integer.MAX_VALUE : statement.getMaxSortRows();
		eof = true;
		// eof stays true until a spill writes a file; readPos -1 marks that reading has not begun.
		readPos = -1;
	}

	/**
	 * Creates a reader over the rows collected by another navigator.
	 */
	private SpillSortNavigator(SqlStatement statement, SpillSortNavigator s) {
		
		super(statement, s.request);
		tempFile = s.tempFile;
		// Everything collected so far is shared by reference; readPos keeps its default 0, so
		// next() on the copy neither prepares again nor re-applies the skip.
		eof = null == tempFile;
		tempDir = s.tempDir;
		currentBuffer = s.currentBuffer;
		bufferSize = s.bufferSize;
		columnCount = s.columnCount;
		rowLimit = s.rowLimit;
		skipCount = s.skipCount;
		buffer = null;
		spareBuffer = null;
		columnComparators = s.columnComparators;
		// Reading starts at once, so the spilled rows' file is opened here.
		if(!eof) {
			try {
				input = new BufferedInputStream(new FileInputStream(tempFile));
			} catch (IOException e) {
				throw ErrorFactory.create(466, e);
			}
		}
	}

	@Override
	public  boolean hasMore(int count) {
		
		return hasPending(); 
	}

	@Override
	public void insertSorted(final Object[] row) {
		
		duplicateFound = false;
		
		// A full 16-slot array goes onto the run stack before this row is placed.
		if(16 == bufferSize) growBuffers();
		if(null != super.rowMap) super.rowMap.put(row, row);

		if (0 != bufferSize) {
			
			int i = 0;
			int lo  = 0;
			int hi = bufferSize - 1;

			// Binary search for the insertion point. When the row is greater, i is moved past the
			// probe, so at loop end i is the first slot holding a greater row. An equal row stops
			// the search and the new row goes before it.
			while (hi >= lo) {			
				i = (lo + hi) / 2;
				int cmp = compareRows(row, currentBuffer[i], 0);
				
				if (0 > cmp) {	
					
					hi = i - 1;
				} 
				else if (0 < cmp) { 
				
					lo = i + 1;
					i++;
				}
				else {

					if (distinct) {
						
						duplicateFound = true;
						return;
					}
					break;
				}
			}
			
			if (0 < bufferSize - i) {
				
				// The whole tail of the 16-slot array moves right by one; slot 15 is empty here
				// because bufferSize is at most 15.
				System.arraycopy(currentBuffer, i, currentBuffer,  i + 1, 15 - i);
			}
			
			currentBuffer[i] = row;
			bufferSize++;
			
			// Rows past rowLimit can never be returned, so the last row is dropped. Example:
			// rowLimit 3 with four rows held keeps three, clears slot 3, and sets rowCount so
			// addRow's increment brings it to 3.
			if (rowLimit < bufferSize) {
				
				bufferSize = rowLimit;
				rowCount = rowLimit - 1;
				bytesUsed -= measureRow(currentBuffer[bufferSize]);
				currentBuffer[bufferSize] = null;			
			}	
		}
		else {
		
			currentBuffer[bufferSize++] = row;
		}
	}

	
	@Override
	public void addRow(final Object[] row) {
		
        insertSorted(row);
        
        // Duplicates rejected by insertSorted add neither bytes nor count.
        if(!duplicateFound) {
        
        	currentRow = row;
         	int rowSizeByte = currentRowSize();
			bytesUsed += rowSizeByte;
        	rowCount++;
        	if(rowCount >= maxRows || bytesUsed > maxBytes) spillToDisk();
        }
        ((NavigatorBase)this).resultCount = rowCount + writtenCount - skipCount;
        if(((NavigatorBase)this).resultCount < 0) ((NavigatorBase)this).resultCount = 0;
	}

	@Override
	public boolean isSorted() {
		
		return true; 
	}

	@Override
	public int currentRowSize() {
		
		return measureRow(currentRow);
	}

	@Override
	public void mergeWith(final SqlStatement statement, final ResultNavigator s) {

		Object[] sourceRow = null;
		Object[] targetRow;
		
		// Collects all rows into one array or one file so a reader copy can stream them in order.
		if(null == tempFile) prepare(); else spillToDisk();
		SpillSortNavigator source = new SpillSortNavigator(statement, this);
		
		// The copy owns the spilled file now; later spills start a new one.
		tempFile = null;
		eof = true;
		input = null;
		currentBuffer = buffer;
		bufferSize = 0;
		bytesUsed = 0;
		rowCount = 0;
		int cmp = 0;
		boolean srcPlus = source.next();
		
		// Keeps rows of this navigator that have no equal row in s. Equal rows advance both sides
		// and are dropped, smaller source rows are re-added, and a smaller row in s only advances
		// s. When s ends, the remaining source rows are added below.
		if(s.next()) {
		
			while(srcPlus) {
			
				sourceRow = source.getCurrentRow();
				targetRow = s.getCurrentRow();
				
				cmp = compareRows(sourceRow, targetRow, 0);
				
				if(0 == cmp) { // columns fields are equals
		
					srcPlus = source.next(); if(!s.next()) break;
				} 
				else if (0 > cmp) { // current rows follows
	
					addRow(sourceRow);
					srcPlus = source.next();
				}
				else { // current target row follows
	
					if(!s.next()) break;
				}
			}
		}

		// add the remaining source rows
		
		while(srcPlus) {
		
			addRow(source.getCurrentRow()); srcPlus = source.next();
		}
	}
	
	@Override
	public void mergeAll(SqlStatement statement, ResultNavigator chunk) {
		
		mergeWith(statement, chunk);
	}


	@Override
	public Object[] getCurrentRow() {
		
		return currentRow;
	}

	@Override
	public boolean hasPending() {
		
		// Before reading starts readPos is -1, which counts as 0 so buffered rows still show as
		// pending.
		return null != pendingRow || !eof || ((-1 == readPos) ? 0 : readPos) < bufferSize;
	}

	@Override
	public void intersectWith(final SqlStatement statement, final ResultNavigator s) {
		
		Object[] sourceRow = null;
		Object[] targetRow = null;
	
		if(null == tempFile) prepare(); else spillToDisk();
		SpillSortNavigator source = new SpillSortNavigator(statement, this);
		
		// The copy owns the spilled file now; later spills start a new one.
		tempFile = null;
		eof = true;
		input = null;
		currentBuffer = buffer;
		bufferSize = 0;
		bytesUsed = 0;
		rowCount = 0;
		
		// The non-short-circuit & advances both navigators even when the first one is exhausted.
		// Example: source 1,2,4 and s 2,3,4 keep 2 and 4.
		boolean lastMoved = source.next() & s.next();
		int cmp;

		while(lastMoved) {
			
			sourceRow = source.getCurrentRow();
			targetRow = s.getCurrentRow();
	
			cmp = compareRows(sourceRow, targetRow, 0);

			if(0 == cmp) { // column values are equal
				
				addRow(sourceRow); lastMoved = source.next() & s.next();
			} 
			else if(0 > cmp) lastMoved = source.next();
			else lastMoved = s.next();
		}
	}

	@Override
	public void intersectAll(SqlStatement statement, ResultNavigator chunk) {
		
		intersectWith(statement, chunk);
	}

	@Override
	public boolean next() {
		
		// rowLimit includes the skipped rows, since the skip below also goes through next() and
		// counts in rowsRead.
		if(rowsRead == rowLimit) return false;
		
		if(-1 == readPos) {
			// first read request
			
			readPos = 0;
			
			prepare();
			
			if(null != tempFile) {
				
				// In DISTINCT mode the buffer is folded into the file first, because the spill
				// merge drops rows equal to file rows while the read merge below does not.
				if(distinct) spillToDisk();

				try {
					input = new BufferedInputStream(new FileInputStream(tempFile)); 
				} catch (IOException e) {
					throw ErrorFactory.create(466, e);
				}
			}
			
			// readPos is already 0, so these recursive calls do the merge step only and discard
			// the first skipCount rows.
			if(applySkip) for(int i = 0 ; i < skipCount ; i++) if(!next()) return false;
		}

		currentRow = null;
		if(null == pendingRow && !eof) pendingRow = readRow(input);
		
		Object[] curr =  readPos >= bufferSize ? null : currentBuffer[readPos];

		if(null != curr && null != pendingRow) {

			// On equal rows the in-memory row comes first; the file row stays pending for the next
			// call.
			if(0 < compareRows(curr, pendingRow, 0)) {

				currentRow = pendingRow;
				pendingRow = readRow(input);

			}
			else {

				currentRow = curr;
				readPos++;
			}
		}
		else if (null != curr){
			
			currentRow = curr;
			readPos++;
		}
		else if(null != pendingRow) {
			
			currentRow = pendingRow;
			pendingRow = readRow(input);
		}
		
		rowsRead++;
		return null != currentRow;
	}

	@Override
	public void close() {
		
		currentBuffer = ResultNavigator.NO_ROWS;
		bufferSize = 0;
		if(null != runs) runs.clear();
		// Close errors are ignored so reset() still runs.
		if(null != input) try { input.close(); } catch(Exception e) {}
	
		reset();
	}

	@Override
	public void reset() {
		
		super.reset();
		
		rowsRead = 0;
		readPos = -1;
		
		// With a spill file, the next first read reopens it from the start.
		if(null != tempFile) {

			input = null;
			pendingRow = null;
			eof = false;
		}
	}

	@Override
	public int compare(Object a, Object b) {
		
		Object[] roa = (Object[]) a;
		Object[] rob = (Object[]) b;
		Object va;
		Object vb;
		
		int result = 0;
		// Compares the first keyColumnCount columns by position in ascending order, with nulls
		// after values. Unlike compareRows, it does not use sortColumns, descending or nullsLast.
		for(int i = 0; i < super.keyColumnCount && 0 == result ; i++) {
			
			va = roa[i];
			vb = rob[i];

			if (null == va) {
				
				if (null == vb) result = 0;
				else return 1;
			}
			else {
				
				if (null == vb)  return -1;
				else result = columnComparators[i].compare(va, vb); 
			}
		}
		return result;
	}
	
	@Override
	public void onOpen(SqlStatement statement) {}

	@Override
	public void prepare(SqlStatement statement) {
		
		if(null == tempFile) prepare(); else spillToDisk();
	}


	@Override
	public void onMetadata(SqlStatement statement, OrderBy metadata) {}

	@Override
	public void onRangeChanged(int skip, int fetch) {}

	@Override
	public void addAll(SqlStatement statement, ResultNavigator chunk) {
		
		while(chunk.next()) addRow(chunk.getCurrentRow());
	}

	@Override
	public void addAllFrom(SqlStatement statement, ResultNavigator chunk) {
		addAll(statement, chunk);
	}


	/**
	 * Merge multiple sort windows into larger windows. Upper bounds is given by row limit.
	 * In DISTINCT mode trailing empty slots of a window are skipped.
	 */
    private final void growBuffers() {

    	// The first insertion array is parked as a run, and filling moves on to the spare array.
    	if(currentBuffer == buffer) {

    		if(null == runs) runs = new Stack<Object[][]>();
    		
    		runs.push(buffer);
    		currentBuffer = spareBuffer;
    		bufferSize = 0;
    		return;
    	}
    	
    	Object[][] out = spareBuffer;
    	int size = 16;

    	while (true) {
    		
    		// Merging continues while the top run is at most 1.5 times the length of the run being
    		// built, like carries in a binary counter. Example: after six fills of 16 rows with a
    		// large rowLimit, the stack holds runs of 64 and 32.
    		if (!(out.length * 1.5 >= runs.peek().length)) {

    			runs.push(out);
    			break;
    		}

    		final Object[][] in = runs.pop();
    		int length = in.length;
    		// In DISTINCT mode a merged run may end in empty slots left by dropped duplicates, so
    		// its real length is found first.
    		if(distinct) while(in[length-1] == null) length--;
    		
    		final int limite = length + size;
    		
    		// Merged runs never exceed rowLimit rows, since later rows cannot be returned.
    		final Object[][] merged = new Object[((rowLimit < limite) ? rowLimit : limite)][];

    		size = mergeRuns(merged, in, length, out, size);
    		out = merged;
    		if(runs.isEmpty()) {

    			runs.push(out); // push big buffer
    			break;
    		}
    	}
    	// The spare array was just merged into a run, so the first insertion array is free again.
    	currentBuffer = buffer;
    	bufferSize = 0; // reset small buffer
    }

	/**
     * Return the byte size of a row and track the largest size seen.
     * 
     * @param row to measure. 
     * @return byte size of the row
     */
    public int measureRow(final Object[] row) {
		
		int byteSize = 0;

		if(null != row) {
			
			byteSize = super.request.getRowSize(row);
			// maxRowSize keeps the largest row seen, updated even when the size is only being
			// subtracted.
			if(byteSize > super.maxRowSize) super.maxRowSize = byteSize;
		}

		return byteSize;
    }

	
    /**
	 * Compare two rows on sort indexes considering ASC/DESC and NULLS FIRST/LAST settings 
	 * 
	 * @param a first row
	 * @param b second row
	 * @param i sort key index to start with
	 * @return negative, zero or positive like a comparator
	 */
	private final int compareRows(final Object[] a , final Object[] b, int i) {

		// column index must be translated to sort index
		
		int result = 0;
		final int sortIndex = sortColumns[i];
		final Object va = a[sortIndex]; 
		final Object vb = b[sortIndex]; 

		// Nulls are ordered by nullsLast alone and are not flipped by descending, so NULLS FIRST
		// or LAST holds in both directions.
		if (null == va) {
			
			if (null == vb) result = 0;
			else result = nullsLast[i] ? 1 : -1; 
		}
		else {
			
			if (null == vb) result = nullsLast[i] ? -1 : 1;
			else {
				
				result = columnComparators[sortIndex].compare(va, vb);
	                	
				if(descending[i]) result = 0 - result;
			}
		}
		if(0 == result) {
			
			// A tie moves on to the next key, and a tie on every key up to keyCount counts as
			// equal. Example: keys [2,0] with rows (1,x,5) and (0,y,5) tie on column 2 and then
			// compare column 0.
			if(++i == keyCount) return 0;
			return compareRows(a, b, i);
		}
		return result;
	}

	/**
	 * Merge two sorted runs into out, bounded by its length. In DISTINCT mode equal rows are kept once.
	 * Returns the number of rows written.
	 */
	private final int mergeRuns(Object[][] out, final Object[][] in1, int inCount1, final Object[][] in2, int pendingIndex) {
	
		Object[] na = null;
		Object[] nb = null;
		int inputIndex1 = 0;
		int cmp;
		int outputIndex = 0;
		int inCount2 = pendingIndex;
		pendingIndex = 0;
		int chunkSize = out.length;
		// rowCount drops by both inputs and gains one per row output, so rows lost to DISTINCT or
		// to the out length leave it lower.
		rowCount -= inCount1 + inCount2;
		
		while(outputIndex < chunkSize) {
		
			if(inputIndex1 >= inCount1) {
				
				// First run exhausted: copy what remains of the second, capped by the room left in
				// out.
				int count = inCount2 - pendingIndex > out.length - outputIndex ? out.length - outputIndex : inCount2 - pendingIndex;
				System.arraycopy(in2, pendingIndex, out, outputIndex, count);
				outputIndex += count;
				rowCount += count;
				break;
			}
			
			if(pendingIndex < inCount2) {
				
				na = in1[inputIndex1];				
				nb = in2[pendingIndex];
				
				cmp = compareRows(na, nb, 0);
				rowCount++;
				if(cmp < 0) {
				
					out[outputIndex] = na;
					inputIndex1++;
				}
				else if(cmp > 0) {

					out[outputIndex] = nb;
					pendingIndex++;
				}
				else {

					// Equal rows: the row from the first run is output. In DISTINCT mode the
					// second run's copy is skipped and its bytes released; otherwise that copy
					// stays for the next step.
					if(distinct) bytesUsed -= measureRow(in2[pendingIndex++]);
					out[outputIndex] = na; inputIndex1++;
				}
				outputIndex++;
			}
			else {
				
				int count = inCount1 - inputIndex1 > out.length - outputIndex ? out.length - outputIndex : inCount1 - inputIndex1;
				System.arraycopy(in1, inputIndex1, out, outputIndex, count);
				outputIndex += count;
				rowCount += count;
				break;
			} 
        }
				
		return outputIndex;
	}
		
	public void spillToDisk() {

		writtenCount = 0;
		BufferedOutputStream output = null;
		BufferedInputStream input = null;
		Exception failure = null;

		try {

			prepare();
			// Nothing in memory to spill; the finally block still resets the in-memory state.
			if(0 == rowCount) return;
			// Holds the merged in-memory row count, not the field of the same name.
			int rowsRead = bufferSize;
			
			File tmp = File.createTempFile("sort", ".tmp", tempDir);
			tmp.deleteOnExit();
			
			output = new BufferedOutputStream(new FileOutputStream(tmp));

            if (tempFile == null) {
            	
            	tempFile = tmp;

                // File format: each row starts with a 0xFF marker followed by each column's codec
                // encoding, and a single 0x00 byte ends the file.
                for (int i = 0; i < rowsRead; i++) {

                	output.write(0xFF);
                    for (int j = 0; j < columnCount; j++) {

                    	columnComparators[j].write(output, currentBuffer[i][j]);
                    }
                }

                output.write(0x00);
                output.flush();
                output.close();

                writtenCount = rowsRead;
                return;
            }

			// Later spills merge the old file with the in-memory rows into a new file, then delete
			// the old one.
			File old = tempFile;

            input = new BufferedInputStream(new FileInputStream(tempFile));
			tempFile = tmp;

			int i = 0;

			try {
				
				Object[] left  = readRow(input);
				Object[] right = (bufferSize == i) ? null : currentBuffer[i];
				
				int cmp;
				
				while(true) {

					if(null == right || null == left) {
					
						if(null != right) {
							
							while(null != right) {

								writeRow(output, right); right = (bufferSize == ++i) ? null : currentBuffer[i];  
							}
							output.write(0);
		                	if(writtenCount == rowLimit) output.write(0);
		                	
							return;
						}
						
						while(null != left) {

							writeRow(output, left); left = readRow(input);
						}
						output.write(0);
                		return;
					}
			
					cmp = compareRows(right, left, 0);
					
					// File rows win ties, and in DISTINCT mode the equal in-memory row is skipped.
					if(0 < cmp) { // current rows follows
		
						writeRow(output, left); left = readRow(input);
					}
					else if (0 > cmp) { // current target row follows
		
						writeRow(output, right);
						right = (bufferSize == ++i) ? null : currentBuffer[i];
					}
					else {
						
						// distinct
						if(distinct) right = (bufferSize == ++i) ? null : currentBuffer[i]; 
						
						writeRow(output, left); left = readRow(input);
					}
					
					// Stops once rowLimit rows are in the new file, since further rows cannot be
					// returned.
					if(writtenCount == rowLimit) {
						
                    	output.write(0);
                    	return;
					}
				}
            }
			finally {
				
				input.close();
				old.delete();
			}
		}
		catch(Exception e) {

			throw ErrorFactory.create(466, e);
		}
		finally {
	
			try {
				
				if (null != output) { output.flush(); output.close(); }
			}
			catch(Exception e) { failure = e; }
			// readRow sets eof when the old file ends, so it is set back to false here: the new
			// file holds unread rows. Memory counters start over.
			currentBuffer = buffer;
	    	bufferSize = 0;
	    	eof = false;
	    	bytesUsed = 0;
	    	rowCount = 0;
	    	// A close failure is raised only after the in-memory state has been reset.
	    	if (null != failure) throw ErrorFactory.create(466, failure);
		}
	
	}

	/**
	 * Write a single row into stream.
	 * 
	 * @param output target
	 * @param row to write
	 */
	private final void writeRow(BufferedOutputStream output, Object[] row) throws Exception {

		writtenCount++;

		output.write(0xFF);
		for (int j = 0; j < columnCount; j++) {
			
			columnComparators[j].write(output, row[j]);
		}
	}

	/**
	 * Read a single row and return it. Returns null on EOF. 
	 * Closes input on EOF.
	 * 
	 * @param input source
	 * @return row or null on EOF
	 */
	private final Object[] readRow(BufferedInputStream input) {
		
		try {
			
			// A zero byte is the end marker; any other byte starts a row. The stream is closed at
			// the end marker.
			if(0 == input.read()) {
				
				eof = true;
				input.close();
				return null;
			}
		
			Object[] row = new Object[columnCount];
			for(int i = 0 ; i < columnCount ; i++) {
				
				row[i] = columnComparators[i].read(input);
			}
			return row;
		}
		catch(IOException e) {
			
			throw ErrorFactory.create(466, e);
		}
	}

	/**
	 * Merges all buffers into one. Buffers stay sorted. Handles DISTINCT. Output buffer is limited.
	 */
	private final void prepare() {

		Object[][] out = currentBuffer;
		int size = bufferSize;

		// No runs: the small array is copied into an exactly sized array, so reading does not
		// share the insertion array that a spill reuses.
		if(null == runs || runs.isEmpty()) {

			currentBuffer = new Object[bufferSize][];
			System.arraycopy(out, 0, currentBuffer, 0, bufferSize);
		}
		else {

			// Each popped run is merged with the rows gathered so far, every result capped at
			// rowLimit.
			while (!runs.isEmpty()) {

				final Object[][] in = runs.pop();
				int length = in.length;
				if(distinct) while(in[length-1] == null) length--;
				
				final int limite = length + size;
				final Object[][] merged = new Object[rowLimit < limite ? rowLimit : limite][];
				size = mergeRuns(merged, in, length, out, size);
				out = merged;
			}

			// After the merges rowCount matches the rows left, so it becomes the readable size.
			currentBuffer = out; bufferSize = rowCount;
		}
	}
}
