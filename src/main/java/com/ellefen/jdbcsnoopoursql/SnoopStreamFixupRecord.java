package com.ellefen.jdbcsnoopoursql;

/** A fixup record contains data for an event that affects the output to be
 * displayed in the SnoopScope window, namely, adding text to that output or
 * hiding part of that output.
 *
 *
 */

public class SnoopStreamFixupRecord {
	private static String footprint = "$Revision: #3 $";

	// Types of fixups.
	//
	static final int FIXUP_HIDE = 1;
	/**
	 * Values for the type field.
	 */
	static final int FIXUP_ADD_TEXT = 2;

 	/**
 	 * Fields are read and written directly by com.ellefen.jdbcsnoop.SnoopSocket.
 	 */
 	public int type;					// The type of fixup.
	/**
	 * The offset and length give the part of the output the fixup applies to.
	 */
	public int offset;					// The offset to which to apply the fixup.
	public int length;					// The length to which to apply the fixup.
	public String text;				// The text to add to the output.
	/**
	 * When true, the input byte count of the output starts again at 0.
	 */
	public boolean resetByteCount;	// Flag for whether the output should have the input byte count reset to 0.
}
