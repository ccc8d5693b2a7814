/*
 * A plain holder for one row of type information, with a static copy method to duplicate a row.
 */
package com.ellefen.jdbc.oursqlbase;

/**
 * The BaseTypeInfo class is the model for a result set row of the jdbcTypesInfo
 * result set
 *
 */
public class BaseTypeInfo {
	private static String footprint = "$Revision: #3 $";

	/**
	 * Boxed types let each field stay null.
	 */
	public String typeName;
	public Short dataType;
	public Integer maxPrecision;
	public String literalPrefix;
	public String literalSuffix;
	public String createParams;
	public Short nullable;
	public Boolean caseSensitive;
	public Short searchable;
	public Boolean unsignedAttribute;
	public Boolean fixedPrecScale;
	public Boolean autoIncrement;
	public String localTypeName;
	public Short minimumScale;
	public Short maximumScale;
	public Integer numPrecRadix;

	/**
	 * Copies field references one by one; String, Short, Integer and Boolean are immutable, so the
	 * copy can be changed field by field without affecting the source.
	 */
	static public BaseTypeInfo copy(BaseTypeInfo from) {
		BaseTypeInfo to = new BaseTypeInfo();
		to.typeName = from.typeName;
		to.dataType = from.dataType;
		to.maxPrecision = from.maxPrecision;
		to.literalPrefix = from.literalPrefix;
		to.literalSuffix = from.literalSuffix;
		to.createParams = from.createParams;
		to.nullable = from.nullable;
		to.caseSensitive = from.caseSensitive;
		to.searchable = from.searchable;
		to.unsignedAttribute = from.unsignedAttribute;
		to.fixedPrecScale = from.fixedPrecScale;
		to.autoIncrement = from.autoIncrement;
		to.localTypeName = from.localTypeName;
		to.minimumScale = from.minimumScale;
		to.maximumScale = from.maximumScale;
		to.numPrecRadix = from.numPrecRadix;
		return to;
	}
}
