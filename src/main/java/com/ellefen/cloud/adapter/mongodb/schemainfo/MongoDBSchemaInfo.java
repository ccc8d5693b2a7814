package com.ellefen.cloud.adapter.mongodb.schemainfo;

import com.ellefen.cloud.adapter.DataHandler;
import com.ellefen.cloud.adapter.metadata.AdapterWriterBase;
import com.ellefen.cloud.adapter.metadata.IdentifierUtils;
import com.ellefen.cloud.adapter.mongodb.MongoDBSession;
import com.ellefen.cloud.adapter.mongodb.MongoDataType;
import com.ellefen.cloud.adapter.mongodb.wireprotocol.BsonTypes;
import com.ellefen.cloud.adapter.mongodb.wireprotocol.NameKey;
import com.ellefen.cloud.adapter.schematool.Schema;
import com.ellefen.cloud.adapter.schematool.SchemaColumn;
import com.ellefen.cloud.adapter.schematool.SchemaElement;
import com.ellefen.cloud.adapter.schematool.Table;
import com.ellefen.cloud.adapter.schematool.TypeInfo;
import com.ellefen.cloud.sql.CloudSqlException;
import com.ellefen.cloud.sql.types.JdbcTypes;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Stack;

public class MongoDBSchemaInfo extends SchemaColumn
{
	
	static String revision = "$Revision: #9 $";
	
	// extra state needed during reading metadata
	protected HashMap<NameKey,MongoDBSchemaInfo> nestedTables;
	private MongoDBSchemaInfo parentTable;
	private boolean			generated;
	private String			normalBase;
	private int			activeCount;

	public MongoDBSchemaInfo(String name, String qname, boolean client) throws CloudSqlException
	{
		super(name,qname,21,client);
	}
	
	@Override
	public void copyFrom(SchemaElement source,boolean copyChildren)
	{
		super.copyFrom(source, copyChildren);
		generated = ((MongoDBSchemaInfo) source).generated;
	}

	@Override
	protected int typeCodeFor(int bsonType)
	{
		// Only the low byte of the type is used, so negative values map into the 0 to 255 range of
		// the table.
		return BsonTypes.typeCodes[bsonType & 0xff];
	}

	@Override
	protected void initIndexes()
	{
		for (int i = 0; i < slotCount; i++)
		{
			indexes[i] = null;
		}
	}

	@Override
	protected TypeInfo createIndex(int slot)
	{
		indexes[slot] = new TypeInfo();
		indexes[slot].setName(BsonTypes.typeName(BsonTypes.typeBytes[slot]));
		return indexes[slot];
	}
	
	/**
	 * Applies the minimum precision and length for a BSON type.
	 * @param bsonType
	 * @param index
	 * @param valueLength
	 */
	@Override
	protected void applyTypeSizes(int bsonType, TypeInfo index, int valueLength)
	{
		int sqllen = 0;
		int precision = 0;
		switch (bsonType)
		{
		case -1:
			precision = 11;
			sqllen = 0;
			break;
		case 1:
			precision = 53;
			sqllen = 8;
			break;
		case 2:
			// For this type the precision is four less than the value length.
			precision = valueLength - 4;
			sqllen = valueLength;
			break;
		case 3:
			// For these types the precision is twice the value length.
			precision = valueLength << 1;
			sqllen = valueLength;
			break;
		case 4:
			precision = valueLength << 1;
			sqllen = valueLength;
			break;
		case 5:
		case 17:
			precision = valueLength << 1;
			sqllen = valueLength;
			break;
		case 6:
			precision = 0;
			sqllen = 0;
			break;
		case 7:
			precision = 24;
			sqllen = 12;
			break;
		case 8:
			precision = 5;
			sqllen = 1;
			break;
		case 9:
			precision = 23;
			sqllen = 8;
			break;
		case 10:
			precision = 0;
			sqllen = 0;
			break;
		case 11:
		case 12:
		case 13:
		case 14:
		case 15:
			precision = 0;
			sqllen = 0;
			break;
		case 16:
			precision = 10;
			sqllen = 4;
			break;
		case 18:
			precision = 19;
			sqllen = 8;
			break;
		case 127:
			precision = 11;
			sqllen = 0;
			break;
		default:
			break;
		}

		// Sizes only grow: a precision or length already larger than the minimum is kept.
		if (index.precision < precision)
		{
			index.precision = precision;
		}
		if (index.length < sqllen)
		{
			index.length = sqllen;
		}
	}
	
	/**
	 * Overrides base class adding default/special handling for BSON types.
	 */
	@Override
	protected int bsonTypeFor(int sqlType)
	{
		switch (sqlType)
		{
		case Types.LONGVARBINARY:
			return 5;
		case Types.LONGVARCHAR:
			return 2;
		case Types.CHAR:
			return 2;
		case Types.INTEGER:
			return 16;
		case Types.DOUBLE:
			return 1;
		case Types.VARCHAR:
			return 2;
		case Types.BOOLEAN:
			return 8;
		case 25:
			return 18;
		case 50:
			return 4;
		case 61:
			return 5;
		case Types.DATE:
			return 9;
		case Types.TIMESTAMP:
			return 9;
		default:
			return 2;
		}
	}

	/**
	 * Sets the character type and length of this column from the session limits.
	 * @param session
	 */
	public void configureLength(MongoDBSession session)
	{
		// Values longer than the session's maximum string length make the column a long character
		// type with a fixed length.
		if (session.getMaxStringLength() < getLength())
		{
			// fall back to a long character type
			sqlType = Types.LONGVARCHAR;
			sqlTypeName = JdbcTypes.getTypeName(Types.LONGVARCHAR);
			mappedLength = 16777204;
		}
		else
		{
			sqlType = Types.VARCHAR;
			sqlTypeName = JdbcTypes.getTypeName(sqlType);
			if (session.isVarcharFactorSuffixed())
			{
				mappedLength = (int) (session.getDefaultVarcharFactor() * getLength());
			}
			else
			{
				mappedLength = (int) session.getDefaultVarcharFactor();
			}
			// The length is capped by getMaxVarcharSize first and then raised to at least getMinVarcharSize, so
			// the lower bound wins when the two conflict; a length of zero or less is also
			// replaced.
			if (mappedLength.intValue() > session.getMaxVarcharSize())
			{
				mappedLength = session.getMaxVarcharSize();
			}
			if (mappedLength.intValue() < session.getMinVarcharSize() || mappedLength.intValue() <= 0)
			{
				mappedLength = session.getMinVarcharSize();
			}
		}
	}

	/**
	 * Tries to find the most specific type including double, long, and int. If unable to do this
	 * returns false.
	 * @param slots
	 * @return true if a common type was found
	 */
	public boolean inferNumericType(ArrayList<Integer> slots)
	{
		boolean result = true;
		boolean hasOther = false;
		MongoDataType datatype = null;
		MongoDataType basetype = null;
		int slot = 0;
		int len = slots.size();
		// The loop stops at the first conflict. INTEGER widens to BIGINT or DOUBLE, but BIGINT and
		// DOUBLE together fail, and any non-numeric type fails unless it is the only type.
		while (result && slot < len)
		{
			int j = slots.get(slot);
			datatype = MongoDataType.fromName(indexes[j].getName());
			switch (datatype)
			{
			case BIGINT:
				if (!hasOther && basetype != MongoDataType.DOUBLE)
				{
					if (basetype == null || basetype == MongoDataType.INTEGER)
					{
						basetype = datatype;
					}
				}
				else
				{
					result = false;
				}
				break;
			case DOUBLE:
				if (!hasOther && basetype != MongoDataType.BIGINT)
				{
					// can widen int to double (possible precision loss)
					if (basetype == null || basetype == MongoDataType.INTEGER)
					{
						basetype = datatype;
					}
				}
				else
				{
					result = false;
				}
				break;
			case INTEGER:
				if (!hasOther)
				{
					if (basetype == null)
					{
						basetype = datatype;
					}
				}
				else
				{
					result = false;
				}
				break;
			default:
				hasOther = true;
				if (basetype == null)
				{
					basetype = datatype;
				}
				else
				{
					result = false;
				}
				break;
			}
			slot++;
		}
		// An empty slot list leaves basetype null and so always fails.
		if (basetype == null)
		{
			// did not find at least one type, this is illegal
			result = false;
		}
		if (result)
		{
			maxLength = BsonTypes.typeCode(basetype.getName());
			sqlType = basetype.getJdbcType();
			sqlTypeName = JdbcTypes.getTypeName(sqlType);
			mappedLength = new Integer(basetype.getLength());
		}
		return result;
	}

	@Override
	public void inferType(DataHandler hrf)
	{
		MongoDBSession connProps = (MongoDBSession) hrf;
		ArrayList<Integer> slots = new ArrayList<Integer>();
		// collect columns with type information
		for (int i = 0; i < indexes.length; i++)
		{
			TypeInfo info = indexes[i];
			// Only slots with a scale above zero count as seen types, and the type named by code
			// 10 is left out.
			if (null != info && info.getScale() > 0)
			{
				// The names are compared by reference, so this relies on typeName returning the
				// same String instance each time.
				if (info.getName() != BsonTypes.typeName((byte) 10))
				{
					slots.add(new Integer(i));
				}
			}
		}

		// With a single seen type the mapping comes straight from that type; DATE gets the
		// TIMESTAMP name.
		if (slots.size() == 1)
		{
			int i = slots.get(0);
			String bsontypename = indexes[i].getName();
			maxLength = BsonTypes.typeCode(bsontypename);
			MongoDataType datatype = MongoDataType.fromName(bsontypename);
			sqlType = datatype.getJdbcType();			
			if (MongoDataType.DATE == datatype)
			{
				sqlTypeName = "TIMESTAMP";
				mappedLength = datatype.getLength();
			}
			else if (MongoDataType.OBJECT_ID == datatype)
			{
				sqlTypeName = JdbcTypes.getTypeName(sqlType);
				mappedLength = datatype.getLength();
			}
			else if (Types.VARCHAR == sqlType)
			{
				configureLength(connProps);
			}
			else
			{
				sqlTypeName = JdbcTypes.getTypeName(sqlType);
				mappedLength = datatype.getLength();
			}
			return;
		}

		// Mixed types that can't be reduced to one numeric type fall back to VARCHAR sized from
		// the session.
		if (!inferNumericType(slots))
		{
			sqlTypeName = "VARCHAR";
			sqlType = Types.VARCHAR;
			maxLength = bsonTypeFor(sqlType);
			mappedLength = new Integer(connProps.getMaxStringLength());
			configureLength(connProps);
		}
	}

	/**
	 * Sets the key to the normalized form of the given name.
	 */
	@Override
	public void setKey(String name,DataHandler hrf)
	{
		setKey(normalizeName(name,hrf));
	}

	/**
	 * Replaces a leading underscore and upper cases the name when the session asks for it.
	 * @param name
	 * @param hrf
	 * @return the normalized name
	 */
	private static String normalizeName(String name,DataHandler hrf)
	{
		// The leading underscore is replaced using the session's server name, and the result is
		// upper cased when the session allows native names.
		String normal = IdentifierUtils.replaceLeadingUnderscore(name,((MongoDBSession)hrf).getLeadingUnderscoreReplacement());
		if (((MongoDBSession) hrf).isNativeAllowed())
		{
			return normal.toUpperCase();
		}
		return normal;
	}
	
	/**
	 * Infers the types of the nested tables and adds them as children.
	 */
	@Override
	public void inferNested(DataHandler hrf)
	{
		// Each nested table is typed and its own nested tables are handled before it is added as a
		// child.
		if (null != nestedTables)
		{
			ArrayList<MongoDBSchemaInfo> tlist = new ArrayList<MongoDBSchemaInfo>(
					nestedTables.values());
			for (MongoDBSchemaInfo t : tlist)
			{
				t.inferType(hrf);
				t.inferNested(hrf);
				addChild(t);
			}
		}
	}

	@Override
	public void setParentTable(SchemaColumn table)
	{
		parentTable = (MongoDBSchemaInfo) table;
	}

	@Override
	public MongoDBSchemaInfo getParentTable()
	{
		return parentTable;
	}
	
	public void setNormalBase(String name)
	{
		normalBase = name;
	}
	
	public String getNormalBase()
	{
		return normalBase;
	}

	/** Fields of this element counted in the current document. */
	public int getActiveCount()
	{
		return activeCount;
	}

	public void setActiveCount(int count)
	{
		activeCount = count;
	}

	public HashMap<NameKey, MongoDBSchemaInfo> getNestedTables()
	{
		if (null == nestedTables)
		{
			nestedTables = new HashMap<NameKey, MongoDBSchemaInfo>();
		}
		return nestedTables;
	}

	public boolean hasSetFlag()
	{
		return arrayMember;
	}

	// true when the array flag is set and no slot other than type 4 holds values
	public boolean isOnlyIdColumn()
	{
		if (!hasSetFlag())
		{
			return false;
		}
		for (int i = 0; i < slotCount; i++)
		{
			// The type 4 slot is left out; any other slot with a positive scale means the element
			// holds more than array values.
			if (i != typeCodeFor(4))
			{
				if (null != indexes[i] && 0 < indexes[i].getScale())
				{
					return false;
				}
			}
		}
		return true;
	}

	// true when a slot other than types 4 and 3 holds values
	public boolean hasExtraColumns()
	{
		for (int i = 0; i < slotCount; i++)
		{
			if (i != typeCodeFor(4) && i != typeCodeFor(3))
			{			
				if (null != indexes[i] && 0 < indexes[i].getScale())
				{
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public void setTypeLength(int bsonType, int valueLength)
	{
		// type 4 marks this element as an array member
		if (4 == bsonType)
		{
			arrayMember = true;
		}
		super.setTypeLength(bsonType, valueLength);
	}
	
	@Override
	public boolean isRowid()
	{
		return rowid;
	}

	public boolean isGenerated()
	{
		return generated;
	}

	public void setGenerated(boolean gen)
	{
		generated = gen;
	}

	public boolean isGeneratedRoot()
	{
		return generated && rowid;
	}

	private final SchemaColumn createGeneratedIdTable(MongoDBSession connProps, Table table)
			throws CloudSqlException
	{
		// create SchemaColumn to be the identity column
		String name = getSimpleName().toUpperCase() + "_GENERATED_ID";
		// The generated id column is named from this element's upper-cased simple name plus
		// "_GENERATED_ID" and becomes the table's row id and primary key.
		MongoDBSchemaInfo gtable = (MongoDBSchemaInfo) connProps.findSchema(name, name);
		gtable.setGenerated(true);
		gtable.setKey(name, connProps);
		gtable.setVisible(true);
		gtable.setUseOriginalName(false);
		gtable.setRowid(true);
		gtable.setPrimaryKeyCol(true);
		gtable.inferType(connProps);
		table.addColumn(gtable);
		return gtable;
	}

	public ArrayList<Table> collectFields(DataHandler hrf,Schema schema, Table table, List<SchemaColumn> children,
			int nestCount, HashSet<String> freeze) throws CloudSqlException
	{
		ArrayList<Table> normalTables = new ArrayList<Table>();
		addFields(normalTables, nestCount, 0, (MongoDBSession) hrf, schema, table, children,
				new Stack<SchemaColumn>(), freeze);
		return normalTables;
	}

	/**
	 * Moves the nested children of this column into a normalized table keyed by the
	 * row id column of the parent table. An existing table with the same key and foreign
	 * key is reused, otherwise a new one is created and added to normalTables.
	 * <ul>
	 * <li>If this element only holds values of type 4, a generated id column is added and
	 * the nested containers are expanded.</li>
	 * <li>Otherwise the nested fields are added to the table together with the key column
	 * of this element.</li>
	 * </ul>
	 */
	public void addFields(ArrayList<Table> normalTables, int nestCount, int level,
			MongoDBSession session, Schema schema, Table table,
			List<SchemaColumn> children, Stack<SchemaColumn> stack, HashSet<String> freeze)
			throws CloudSqlException
	{
		level++;
		// The nested table's key is the parent table's key joined to this element's normalized
		// simple name with an underscore.
		String keyName = table.getKey()
				+ "_"
				+ normalizeName(getSimpleName(),session);
		if (upperCase)
		{
			keyName = keyName.toUpperCase();
		}

		MongoDBSchemaInfo keyColumn = null;
		List<SchemaColumn> columns = table.getColumns();
		// Only the first row id column of the parent table is used as the foreign key into the
		// nested table.
		for (SchemaColumn column : columns)
		{
			if (column.isRowid())
			{
				keyColumn = (MongoDBSchemaInfo) session.findSchema(column.getName(), column.getSimpleName());
				keyColumn.copyFrom(column, true);
				if (table.isNativeTable())
				{
					keyColumn.setForeignKey(schema.getName() + "."
							+ table.getName(), column.getName());
				}
				else
				{
					if (keyColumn.isGenerated())
					{
						keyColumn.setForeignKey(schema.getName() + "."
								+ table.getKey(), column.getKey());
					}
					else
					{
						keyColumn.setForeignKey(schema.getName() + "."
								+ table.getKey(), column.getName());
					}
				}
				break;
			}
		}

		// top level reference must exist, skip rebasing tables without one
		if (keyColumn == null)
		{
			return;
		}

		// handle _id key rename for normal tables such that it is prepended by key
		String idname = normalizeName("_ID",session);
		// When the normalized id name already starts with an underscore, no extra separator is
		// inserted.
		if (idname.charAt(0) == '_')
		{
			keyColumn.setKey(table.getKey() + idname);
		}
		else
		{
			keyColumn.setKey(table.getKey() + "_" + idname);
		}
		if (keyColumn.isGenerated())
		{
			keyColumn.setName(keyColumn.getKey(), false);
		}
		keyColumn.setUseOriginalName(false);
		keyColumn.setVisible(true);
		MongoDBSchemaInfo thisKey = null;

		// determine if fk exists by searching for table
		boolean nestedOrgSet = false;
		Table nestedTable = null;
		// Nested tables are matched by key, so a second element resolving to the same key reuses
		// the existing table.
		for (Table tb : normalTables)
		{
			if (tb.getKey().equals(keyName))
			{
				nestedTable = tb;
				break;
			}
		}

		if (null != nestedTable)
		{
			columns = nestedTable.getColumns();
			String keyTable = keyColumn.getFkTable();
			String keyCol = keyColumn.getFkColumn();
			// The existing table only counts as already linked when one of its columns has the
			// same foreign key table and column as the key column.
			if (null != keyTable && null != keyCol)
			{
				for (SchemaColumn column : columns)
				{
					if (keyTable.equals(column.getFkTable())
							&& keyCol.equals(column.getFkColumn()))
					{
						nestedOrgSet = true;
						break;
					}
				}
			}
		}
		if (nestedOrgSet)
		{
			// a FK to this record exists, now find it
			columns = nestedTable.getColumns();
			// Looks up this element's column in the reused table by its simple name, in upper case
			// when upperCase is set; thisKey stays null when none matches.
			String fkForThis = (upperCase) ? getSimpleName().toUpperCase()
					: getSimpleName();
			for (SchemaColumn column : columns)
			{
				if (fkForThis.equals(column.getKey()))
				{
					thisKey = (MongoDBSchemaInfo) column;
					break;
				}
			}
		}
		else
		{
			// create nested table
			nestedTable = new NormalizationSchemaInfo(table.getName(), schema, null, upperCase);
			nestedTable.setKey(normalizeName(keyName,session));
			nestedTable.setUseOriginalName(false);
			nestedTable.setNativeTable(false);
			// the parent (top level) reference must exist and be added
			// add fk to table
			nestedTable.addColumn(keyColumn);
			normalTables.add(nestedTable);
			// get new fk reference in the new nestedTable
			thisKey = (MongoDBSchemaInfo) session.findSchema(getName(), getSimpleName());
			thisKey.copyFrom(this, false);
			thisKey.setKey(getSimpleName(), session);

			thisKey.setVisible(true);
			thisKey.setUseOriginalName(false);
			if (!stack.isEmpty())
			{
				// Each container on the stack gets a hidden column with a unique "_NEST" name in
				// the new table, so rows can be traced back up the nesting.
				for (SchemaColumn column : stack)
				{
					MongoDBSchemaInfo keyCol = (MongoDBSchemaInfo) session.findSchema(column.getName(), column.getSimpleName());
					keyCol.copyFrom(column, false);
					keyCol.setKey(nestedTable.uniqueColumnName(normalizeName(column.getSimpleName()+"_NEST",session)), session);
					keyCol.setVisible(false);
					keyCol.setSelected(true);
					keyCol.setUseOriginalName(false);
					if (4 == column.getMappedSqlType())
					{
						keyCol.setNormalizedArray(true);
					}
					nestedTable.addColumn(keyCol);
					if (null != freeze)
					{
						freeze.add(keyCol.getQualifiedName());
					}
				}
			}
		} // fk not already set
		
		// An element holding only type 4 values has no fields of its own, so its table is keyed by
		// a generated id and its containers are expanded into it.
		if (isOnlyIdColumn())
		{
			if (!nestedOrgSet)
			{
				((NormalizationSchemaInfo) nestedTable).setNormalBase(getQualifiedName()+".#");
				((NormalizationSchemaInfo) nestedTable).setNormType(2);
				// create and manage primary index key
				((MongoDBSchemaInfo) createGeneratedIdTable(session, nestedTable)).setNormalBase(getName());
				
				// The parent key stops being the primary key here because the generated id column
				// takes that role.
				keyColumn.setPrimaryKeyCol(false);
				keyColumn.setRowid(false);				
				thisKey.copyStatsFrom(this);
				// reinfer the type
				thisKey.inferType(session);
				thisKey.setNormalizedArray(true);
				// The key column is hidden when every child of this element is itself a container.
				boolean isInterior = true;
				List<SchemaColumn> list = this.getChildrenList();
				for (SchemaColumn check : list)
				{
					if (!check.hasChildren())
					{
						isInterior = false;
						break;
					}
				}
				if (isInterior)
				{
					thisKey.setVisible(false);
					thisKey.setSelected(true);
				}
				// add the column
				nestedTable.addColumn(thisKey);
				if (null != freeze)
				{
					freeze.add(thisKey.getQualifiedName());
				}
			}

			// iterate the list of children and add fields of the containers
			for (SchemaColumn child : children)
			{
				if (child.hasChildren())
				{
					addNestedFieldsWithPrefix(normalTables, nestCount, level, session,
							schema, nestedTable, (MongoDBSchemaInfo) child, child.getChildrenList(), null,
							this, stack, freeze);
				}
			}

			// find element named _id and unset its key flags
			for (SchemaColumn column : nestedTable.getColumns())
			{
				if (column.getName().equals("_id"))
				{
					column.setRowid(false);
					column.setPrimaryKeyCol(false);
				}
			}

			setNormalizedArray(true);
		}
		else
		{
			//==================
			// other case, has a non-id column, add everything
			//==================
			((NormalizationSchemaInfo) nestedTable).setNormalBase(getQualifiedName());
			((NormalizationSchemaInfo) nestedTable).setNormType(1);

			// use the nearest array column above the local key as base
			if (null != thisKey)
			{
				SchemaColumn col = thisKey;
				while (null != col)
				{
					if (4 == col.getMappedSqlType())
					{
						keyColumn.setNormalBase(col.getName());
						break;
					}
					col = col.getParentTable();
				}
			}
			else
			{
				keyColumn.setNormalBase(getName());
			}
			
			// When only type 4 and 3 slots hold values, the key column is kept selected but
			// hidden.
			if (!hasExtraColumns() && null != thisKey)
			{
				thisKey.setVisible(false);
				thisKey.setSelected(true);
			}
			
			addNestedFieldsFrom(normalTables, session, schema, nestedTable, this, children, nestCount,
					level, stack, freeze);
			
			// add the key column of this element unless the table already has it
			if (null != thisKey && null == nestedTable.getColumn(thisKey.getName()))
			{
				thisKey.setKey(nestedTable.uniqueColumnName(thisKey.getKey()));
				nestedTable.addColumn(thisKey);
				if (null != freeze)
				{
					freeze.add(thisKey.getQualifiedName());
				}
			}
		}
	}

	/**
	 * Iterates the children to add nested elements to this table,
	 * using the name of the given column as prefix.
	 * @throws CloudSqlException 
	 */
	private final void addNestedFieldsFrom(ArrayList<Table> normalTables,
			MongoDBSession session, Schema schema, Table table,
			MongoDBSchemaInfo action, List<SchemaColumn> children, int nestCount,
			int level, Stack<SchemaColumn> stack, HashSet<String> freeze) throws CloudSqlException
	{
		// simple is name prefix table name + _ + column name
		addNestedFieldsFrom(normalTables, session, schema, table,action, children, action.getName(),
				nestCount, level, stack, freeze);
	}

	/**
	 * Iterates the children to add nested elements to this table. 
	 * @throws CloudSqlException 
	 */
	private final void addNestedFieldsFrom(ArrayList<Table> normalTables,
			MongoDBSession session, Schema schema, Table table,
			MongoDBSchemaInfo action, List<SchemaColumn> children,
			String prefix,
			int nestCount, int level,
			Stack<SchemaColumn> stack, HashSet<String> freeze) throws CloudSqlException
	{
		for (SchemaColumn child : children)
		{
			// A nestCount of -1 means unlimited depth; otherwise a container at or below that
			// level is flattened into this table instead of becoming its own table.
			if (child.hasChildren()
					&& (-1 == nestCount || level < nestCount))
			{
				// preserve the parent as we wind up
				stack.push(this);
				((MongoDBSchemaInfo) child).addFields(normalTables, nestCount, level, session, schema, table, child.getChildrenList(),
						stack, freeze);
				stack.pop();
			}
			else
			{
				addNestedField(session, action, child, table, prefix, freeze, true);
				if (child.hasChildren())
				{

					addNestedFieldsFrom(normalTables, session, schema, table,
							(MongoDBSchemaInfo) child, child.getChildrenList(),prefix, nestCount, level, stack, freeze);
				}
			}
		}
	}

	/**
	 * Names the column using the upper level table prefix
	 * @param session
	 * @param keyCol
	 * @param column
	 * @param table
	 * @param nestingPrefix
	 * @param freeze
	 * @param visible
	 */
	static void addNestedField(MongoDBSession session, MongoDBSchemaInfo keyCol,
			SchemaColumn column, Table table, String nestingPrefix,HashSet<String> freeze,
			boolean visible)
	{
		MongoDBSchemaInfo newcolumn = (MongoDBSchemaInfo) session.findSchema(column.getName(), column.getSimpleName());
		newcolumn.copyFrom(column, true);
		newcolumn.setVisible(visible);
		newcolumn.setUseOriginalName(false);
		String parname = keyCol.getName();
		// For example, a key column "a.b.c" with prefix "a" gives "b_c_" followed by the child's
		// simple name; when the key column's name is no longer than the prefix, only the simple
		// name is used.
		if (parname.length() > nestingPrefix.length())
		{
			parname = parname.substring(nestingPrefix.length() + 1);
			parname = parname.replace(".", "_");
			parname = parname + "_" + column.getSimpleName();
		}
		else
		{
			parname = column.getSimpleName();
		}
		newcolumn.setKey(parname, session);
		boolean addit = true;
		for (SchemaColumn child : table.getColumns())
		{
			// A column is skipped when one with the same key and simple name is already in the
			// table; the scan does not stop at the first match.
			if (child.getKey().equals(newcolumn.getKey()) && child.getSimpleName().equals(newcolumn.getSimpleName()))
			{
				addit = false;
			}
		}
		if (addit)
		{
			table.addColumn(newcolumn);
			// Unlike the other callers, this method adds to freeze without a null check.
			freeze.add(newcolumn.getQualifiedName());
		}
	}

	/**
	 * These case may create a name from the higher level as we go down the column tree.
	 * @param column
	 * @param prevcol
	 * @param prefix
	 * @param session
	 * @param srcCol
	 * @param table
	 * @param freeze
	 * @param visible
	 */
	static void addNestedFieldWithPrefix(MongoDBSchemaInfo column,
			SchemaColumn prevcol, String prefix, MongoDBSession session,
			MongoDBSchemaInfo srcCol, Table table, HashSet<String> freeze,
			boolean visible)
	{
		String parname = column.getQualifiedName();
		String pchna = prevcol.getQualifiedName();
		// Assumes prevcol's qualified name begins with column's qualified name plus one separator;
		// for example "a.b" and "a.b.c.d" give "c_d".
		String pname = pchna.substring(parname.length() + 1).replace(".", "_");
		if (null != prefix)
		{
			pname = prefix + "_" + pname;
		}
		SchemaColumn newcol = session.findSchema(prevcol.getName(), prevcol.getSimpleName());
		newcol.copyFrom(prevcol, false);
		newcol.setUseOriginalName(false);
		newcol.setKey(pname, session);
		newcol.setVisible(visible);
		newcol.setArrayMember(true);
		((MongoDBSchemaInfo) newcol).linkChildren(srcCol);
		newcol.inferType(session);
		boolean addc = true;
		for (SchemaColumn child : table.getColumns())
		{

			if (child.getKey().equals(newcol.getKey()) && child.getSimpleName().equals(newcol.getSimpleName()))
			{
				addc = false;
			}
		}
		if (addc)
		{
			table.addColumn(newcol);
			freeze.add(newcol.getQualifiedName());
		}
	}

	/**
	 * Iterates the children to add nested elements named with the given prefix,
	 * linking the new columns to srcCol.
	 * @throws CloudSqlException
	 */
	private final void addNestedFieldsWithPrefix(ArrayList<Table> normalTables, int nestCount, int level,
			MongoDBSession session, Schema schema, Table table, MongoDBSchemaInfo column,
			List<SchemaColumn> children, String prefix, MongoDBSchemaInfo srcCol,
			Stack<SchemaColumn> stack, HashSet<String> freeze) throws CloudSqlException
	{
		for (SchemaColumn child : children)
		{
			// Same depth rule as addNestedFieldsFrom: -1 means unlimited, otherwise a new table is
			// made only above nestCount.
			if (child.hasChildren() && (nestCount == -1 || level < nestCount))
			{
				// preserve the parent as we wind up
				stack.push(this);
				((MongoDBSchemaInfo) child).addFields(normalTables, nestCount, level, session, schema, table,
						child.getChildrenList(), stack, freeze);
				stack.pop();
				continue;
			}
			addNestedFieldWithPrefix(column, child, prefix, session, srcCol, table, freeze, true);
			if (!child.getChildrenList().isEmpty())
			{
				addNestedFieldsWithPrefix(normalTables, nestCount, level, session, schema, table,
						(MongoDBSchemaInfo) child, child.getChildrenList(), prefix, srcCol, stack, freeze);
			}
		}
	}

	@Override
	public void linkChildren(SchemaColumn from)
	{
		for (int i = 0; i < slotCount; i++)
		{
			// Every existing slot is reset to a scale of zero before statistics are added, so
			// counts gathered earlier are not carried over.
			if (null != getIndex(i))
			{
				getIndex(i).setScale(0);
			}
		}
		MongoDBSchemaInfo col = (MongoDBSchemaInfo) from;

		for (SchemaColumn column : col.getChildrenList())
		{
			// Offset just past the source column's name and its dot; the remainder of this
			// column's name is split into its first segment and the rest, and only that rest is
			// matched below.
			int start = col.getName().length() + 1;
			String[] names = getName().substring(start).split("\\.", 2);
			if (2 == names.length)
			{
				for (SchemaColumn di : column.getChildrenList())
				{
					((MongoDBSchemaInfo) di).matchSuffix(start, names[1], this);
				}
			}
		}
	}

	public void matchSuffix(int start, String suf, SchemaColumn target)
	{
		// When no dot follows start, neither this column nor its children are searched.
		int idx = getName().indexOf('.', start);
		if (0 <= idx)
		{
			idx += 1;
			// A match needs the text after the first dot past start to equal suf exactly, so a
			// longer name that merely ends in suf is not counted; on a match the subtree is not
			// searched further.
			if (getName().length() - idx == suf.length() && getName().endsWith(suf))
			{
				target.addStats(this);
				return;
			}
			if (hasChildren())
			{
				for (SchemaColumn column : children)
				{
					((MongoDBSchemaInfo) column).matchSuffix(start, suf, target);
				}
			}
		}
	}

	@Override
	public void copyStatsFrom(SchemaColumn srccol) throws CloudSqlException
	{
		// copy each source child to the dest children set
		for (int i = 0; i < slotCount; i++)
		{
			if (null != getIndex(i))
			{
				getIndex(i).setScale(0);
			}
		}
		List<SchemaColumn> children = srccol.getChildrenList();
		for (SchemaColumn column : children)
		{
			addStats(column);
		}
	}

	@Override
	public void readExtraXml(XMLStreamReader r) throws XMLStreamException
	{
		generated = readBooleanAttribute(r,null,"generated",false);
		normalBase = r.getAttributeValue(null,"normalBase");
	}
	
	@Override
	public void writeExtraXml(AdapterWriterBase writer) throws XMLStreamException
	{
		if (generated) writer.writeBoolean("generated",true);
		if (null != normalBase) writer.writeString("normalBase",normalBase);
	}

	@Override
	protected void resolveName(Table table)
	{
		MongoDBSchemaInfo parent = parentTable;
		if (null == parent)
		{
			String parentField = getParentField();
			if (null == parentField || null == table )
			{
				mappedName = getSimpleName();
				return;
			}
			try
			{
				parent = (MongoDBSchemaInfo) table.findColumn(parentField,true);
			}
			catch (CloudSqlException e)
			{
				// do not throw on lookup error
				mappedName = getSimpleName();
				return;
			}
		}
		
		// A parent holding only type 4 values maps its children through the "#" element instead of
		// by their own names.
		if (null != parent)
		{
			if (parent.isOnlyIdColumn())
			{
				mappedName = parent.getQualifiedName() + "." + "#";
			}
			else
			{
				mappedName = parent.getQualifiedName() + "." + getSimpleName();
			}
		}
		else
		{
			mappedName = getSimpleName();
		}
	}

	@Override
	public void populateFields(DataHandler dataPort,Schema schema,Table table,
			int nestedLevelCount,
			ArrayList<Table> tablelist,
			HashSet<String> freeze)
	{
		setUseOriginalName(false);

		if (null == freeze)
		{
			freeze = new HashSet<String>();
		}

		// refigure this tables elements
		if (!getChildrenList().isEmpty())
		{
			ArrayList<Table> ntlist = collectFields(dataPort,schema,table,getChildrenList(),
					nestedLevelCount,freeze);
			if (null != ntlist)
			{
				for (Table nt : ntlist)
				{
					// Columns of normalized tables are hidden unless both the schema and the
					// parent table are visible.
					if (!(schema.isVisible() && table.isVisible()))
					{
						nt.setColumnsVisible(false);
					}
					tablelist.add(nt);
				}
			}
			// Once its children have moved into normalized tables, this column is hidden.
			setVisible(false);
			clearVisibility();
		}

		if (null != freeze)
		{
			// This column's qualified name is always added to freeze, even when it has no
			// children.
			freeze.add(getQualifiedName());
		}
	}
}
