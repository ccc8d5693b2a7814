package com.ellefen.schematool.ui;

public enum SchemaMode {

	// Each mode carries an explicit numeric code.
	UNSET		(0),
	EXISTING	(1),
	CUSTOM		(2),
	FLATTEN		(3),
	NORMALIZEALL (4);

	int code;

	private SchemaMode(int value) {
		this.code = value;
	}


}
