package com.ellefen.jdbc.oursqlbase;

import com.ellefen.oursqlutil.UtilStringStream;
import com.ellefen.oursqlutil.UtilTransliterator;
import com.ellefen.oursqlutil.UtilVectorUnsynced;

import java.sql.SQLException;

// This class represents an SQL statement.
//
// 1. An object instantiated will represent an SQL statement.  Items
// such as the verb, the table name and the parameter count can
// be extracted from the object.  All processing is done during instantiation.
// 2. Any reformatting of information can be done by getting this data
// from the object and manipulating it as desired outside of the object, then
// by setting it in the object using set... methods to set it within the SQL
// statement for the object.
// 3. The processing flag indicates the degree of processing associated with
// the SQL object.

public final class BaseSQL
{

	private static String footprint = "$Revision: #54 $";

	/**
	 * These are bit flags and can be combined with '|'. For example, PROCESS_FULL | PROCESS_TABLES
	 * = 4 | 16 = 20.
	 */
	public static final int         PROCESS_NONE = 0,
									PROCESS_PARAMS = 1 << 0,
									PROCESS_ESCAPES = 1 << 1,
									PROCESS_FULL = 1 << 2,
									PROCESS_PREDICATES = 1 << 3,
									PROCESS_TABLES = 1 << 4;

	public static final int         SQL_UNKNOWN = 0,
	                                SQL_DML_SELECT = 1,
	                                SQL_DDL_CREATE_TABLE = 2,
	                                SQL_DML_CALL = 3,
	                                SQL_DML_INSERT_TABLE = 4,
	                                SQL_DML_UPDATE_TABLE = 5,
	                                SQL_DML_DELETE_TABLE = 6;
	

	private String                  originalSQL;  // the original SQL

	private boolean                 
	                                hasEscape,    // true if the sql contains at least 1 escape
	                                hasParameter, // true if the sql contains at least one param
	                                hasForUpdate = false, // true if the statement has a FOR UPDATE clause
	                                hasReadOnly = false; // true if the statement has a FOR READ ONLY clause

	BaseEscapeTranslator 
	                         escapeTranslator; // The current escape translator
	
	private int                     processLevel; // the current processing level of the sql statement

	private boolean                 intoIsOptional = false; // true if INTO may be omitted in an insert

	private int                     type;   // the type
	private BaseSQLTreeNode         treeRoot; // the root of the tree representation of the sql

	private UtilVectorUnsynced      createTableColumnSpecificationNodes;

	private BaseSQLListPartManipulator
	                                selectListManipulator;
	

	private boolean                 isBatch;
	private UtilVectorUnsynced        originalSQLs;
	class BaseBatchSubStatement {
		int processLevel;
		String originalSQL;
	}
	private int                     currentBatch = 0;
	private BaseExceptions           exceptions;
	private BaseSQLTreeNode            updateTableRootNode,
	                                updateNamesRootNode,
	                                updateValuesRootNode,
	                                updateNameValuesRootNode;
	private UtilVectorUnsynced       updateNames;
	private int                     updateNamesCount;
	private UtilVectorUnsynced       updateValues;
	private int                     updateValuesCount;
	private BaseSQLListPartManipulator          
	                                updateNameValues;
	private int  					updateNamesValuesCount; 
	private UtilVectorUnsynced       parameterNodes;
	/**
	 * -1 means not yet counted.
	 */
	private int                     parameterCount = -1;
	private UtilVectorUnsynced       tableInfo;

	public BaseSQL(String SQL, int processLevel, boolean intoIsOptional, BaseEscapeTranslator escapeTranslator, BaseExceptions exceptions) throws SQLException
	{
		try
		{
			// initialize
			this.parameterCount = -1;
			this.isBatch        = false;
			this.hasParameter   = false;
			this.hasEscape      = false;

			// save our parameters
			this.originalSQL = SQL;
			this.processLevel = processLevel;
			this.intoIsOptional = intoIsOptional;
			this.escapeTranslator = escapeTranslator;
			this.exceptions = exceptions;

			// process the SQL
			processSQL();

		}
		catch(Throwable t)
		{
			// all checked exceptions must be subclasses of SQL
			if (t instanceof SQLException)
			{
				throw (SQLException)t;
			}
			else
			{
				throw new SQLException(t.toString());
			}
		}
	} // method: BaseSQL(SQL, int processLevel, boolean intoIsOptional)

	public BaseSQL(String sql, BaseSQL sqlProcessingSettingsToCopy) throws SQLException
	{
		originalSQL					= sql;
		processLevel				= sqlProcessingSettingsToCopy.processLevel;
		intoIsOptional				= sqlProcessingSettingsToCopy.intoIsOptional;
		escapeTranslator			= sqlProcessingSettingsToCopy.escapeTranslator;
		exceptions					= sqlProcessingSettingsToCopy.exceptions;
		processSQL();
	} // method: BaseSQL(String sql, BaseSQL sqlProcessingSettingsToCopy) throws SQLException

	public BaseSQL(BaseSQL copy, int processingLevel) throws SQLException
	{
		originalSQL					= copy.originalSQL;
		processLevel					= processingLevel; // use instead of normal copy which is copy.processLevel;
		intoIsOptional				= copy.intoIsOptional;
		escapeTranslator			= copy.escapeTranslator;
		exceptions					= copy.exceptions;
		processSQL();
	} // method: BaseSQL(BaseSQL copy, int processingLevel) throws SQLException

	// this will construct a batch statement building context
	public BaseSQL(boolean intoIsOptional, BaseEscapeTranslator escapeTranslator, BaseExceptions exceptions) throws SQLException
	{
		this.intoIsOptional = intoIsOptional;
		this.escapeTranslator = escapeTranslator;
		this.exceptions = exceptions;

		// The batch context parses nothing here. treeRoot stays unset until nextBatchStatement
		// processes the first entry.
		isBatch = true;
	} // method: BaseSQL(boolean intoIsOptional, BaseEscapeTranslator escapeTranslator, BaseExceptions exceptions)

	// used to get and set the escape translator
	// this is needed for adding new escape translations as desired
	public BaseEscapeTranslator getEscapeTranslator()
	{
		return this.escapeTranslator;

	} // method: getEscapeTranslator

	public void setEscapeTranslator(BaseEscapeTranslator eScapeTranslator)
	{
		this.escapeTranslator = eScapeTranslator;

	} // method: setEscapeTranslator

	// dump the internal sql tree
	// for testing
	public void dumpTree() throws SQLException
	{
		BaseSQLTreePreOrderTraverser dumper = new BaseSQLTreePreOrderTraverser();

		dumper.setExceptions(exceptions);
		dumper.traverse(treeRoot);
	}

	// this is the method that actually processes the sql statement out of the ctor
	// all processing gets done here
	void processSQL() throws SQLException
	{
		// The tree must exist before the escape rewrite and before resultType. Both read treeRoot,
		// and the verb is derived from the rewritten tree.
		buildSQLTree();
			
		// process any escapes. 
		//If the escapes will be processed by the server, there is no processing done here.
		if (escapeTranslator != null && hasEscape)
		{
			BaseSQLEscapeProcessor escapeProcessor;

			escapeProcessor = new BaseSQLEscapeProcessor();

			escapeProcessor.processEscapes(treeRoot, escapeTranslator, exceptions);
		} // if (escape processing)

		// get the type of the statement
		resultType();
		
		// Now That we know the type we can detect parameters and there is no more transliteration.
		// Look again for parameter markers based on state of hasParameter.
		if (hasParameter)
		{
			// get the count
			getParameterCount();
		} // if (params)
	} // method: processSQL

	// routines to support batches
	// presumes that the processing level hasn't changed
	// returns true if it moved on to another statement
	// false otherwise
	public boolean nextBatchStatement() throws SQLException
	{
		boolean wentToNext=false;

		// Entries are processed in insertion order, each with its own processing level. The index
		// advances only after processSQL succeeds.
		if (originalSQLs != null && currentBatch < originalSQLs.size())
		{		
			// get the next statement
			BaseBatchSubStatement subStatement=(BaseBatchSubStatement)originalSQLs.elementAt(currentBatch);
			originalSQL = subStatement.originalSQL;
			processLevel = subStatement.processLevel;
			parameterCount = -1;
			updateNames = null;
			updateValues = null;
			updateNameValues = null;
			processSQL();

			currentBatch++;
			wentToNext = true;

		} // if (call to elementAt is valid)

		return wentToNext;
	} // method: nextBatchStatement

	public boolean isBatch()
	{
		return isBatch;

	} // method: isBatch

	public int batchSize()
	{
		return originalSQLs.size();
	} // method: batchSize

	public void addToBatch(String SQL, int processLevel)
	{
		// see if we've not allocated to this point
		if (originalSQLs == null)
		{
			originalSQLs = new UtilVectorUnsynced();
		} // if (need to allocate)

		// add the sql to the batch
		BaseBatchSubStatement entry = new BaseBatchSubStatement();
		// The processing level is stored per entry, so statements in one batch can be parsed
		// differently.
		entry.originalSQL=SQL; 
		entry.processLevel=processLevel;
		originalSQLs.addElement(entry);
	} // method: addToBatch

	public void clearBatch()
	{
		originalSQLs.setSize(0);
		// Resetting the index lets a refilled batch start from its first entry.
		currentBatch=0;
	} // method: clearBatch


	// generate the sql command (disregard changes)
	public String getOriginal()
	{
		return originalSQL;
	} // method: getOriginal

	// get the verb
	public String getVerb() throws SQLException
	{
		try
		{
			BaseSQLStringGenerator generator = new BaseSQLStringGenerator();

			return generator.generateSQL(treeRoot, true, exceptions);
		}
		catch(SQLException se)
		{
			throw se;
		}
	}

	// get the type
	public int getType()
	{
		return type;
	} // method: getType

	// check for a single insert statement
	//
	public boolean isStatementSuitableForAutoGeneratedKeys()
	{
		boolean isSuitable = true;
		if ( (processLevel & PROCESS_FULL) != 0 ) {
			int numStatements=0;
			BaseSQLTreeNode insertStatement = treeRoot;
			// 1001: statement list, 1002: statement
			if(insertStatement.type == 1001) {
				insertStatement = insertStatement.leftMostChild();
				while (insertStatement != null) {
					if (insertStatement.type != 1002)
					{
						insertStatement = insertStatement.getRightSibling();
						continue;
					}
					numStatements++;
					if (numStatements > 1) { isSuitable = false; break; }
					// make sure insert into table/view/synoymn etc.
					if(insertStatement.leftMostChild() != null && insertStatement.leftMostChild().type != 1004) {
							isSuitable = false; 
							break;
					}
					insertStatement = insertStatement.getRightSibling();
				} 
			} else {
				isSuitable = false;
			}
		} else {
			isSuitable = false;
		}

		return isSuitable;
	}

	// check for no data returned and no parameters
	// wouldn't this work for returning parameters if they were 
	// registered before the execute ?
	public boolean isStatementSuitableForApplicationFailover(boolean canDoNativeBatch)
	{			
		boolean isSuitable = true;
		// This requires escape or full processing, since otherwise the tree has no statement
		// structure to inspect.
		if ( (processLevel & (PROCESS_ESCAPES| PROCESS_FULL)) != 0 ) {
			int numStatements=0;
			BaseSQLTreeNode insertStatement = treeRoot;
			// 1001: statement list, 1002: statement
			if(insertStatement.type == 1001) {
				insertStatement = insertStatement.leftMostChild();
				while (insertStatement != null) {
					if (insertStatement.type != 1002)
					{
						insertStatement = insertStatement.getRightSibling();
						continue;
					}
					numStatements++;
					// The multi-statement rejection applies only when native batching is possible.
					// Without it, only the first statement is checked and the loop breaks.
					if (numStatements > 1 && canDoNativeBatch) { isSuitable = false; break; }
					// make sure not selects, deletes, etc.
					if(insertStatement.leftMostChild() == null) { isSuitable = false; break; }
					else if(insertStatement.leftMostChild().type != 1003) 
					{
						isSuitable = false; break; 
					}
					if(!canDoNativeBatch) {
						break;
					}
					insertStatement = insertStatement.getRightSibling();
				}
				// a statement with FOR UPDATE is not suitable for failover
				if(isSuitable && hasForUpdate()) {
					isSuitable=false;
				}
			} else {
				isSuitable = false;
			}
		} else {
			isSuitable = false;
		}

		return isSuitable;
	}

	/**
	 * Is this a JDBC escape syntax {call xy}
	 */
	private boolean isCallEscapeStatement() {
		boolean isCallStatement = false;
		
		BaseSQLTreeNode callStatement = treeRoot;
		// Matches only the exact path list (1001), then statement (1002), then node 1006, then a
		// first child of 8210 or 8209.
		if(callStatement.type == 1001) {
			callStatement = callStatement.leftMostChild();
			if(callStatement.type == 1002) {
				callStatement = callStatement.leftMostChild();
				if(callStatement.type == 1006) {
					callStatement = callStatement.leftMostChild();
					if(callStatement.type == 8210 || callStatement.type == 8209) {
						isCallStatement = true;
					}
				}
			}
		}
		return isCallStatement;
	}
	
	// formats and returns the sql statement using all processing
	public String getFormatted()
	{
		try
		{
			BaseSQLStringGenerator generator = new BaseSQLStringGenerator();

			return generator.generateSQL(treeRoot, false, exceptions);
		}
		catch(SQLException se)
		{
			// Generation failures produce an empty string here rather than an exception.
			return "";
		}
	} // method: getFormatted

	// formats the sql statement into the given stream
	public void getFormatted(UtilStringStream stringStream, UtilTransliterator transliterator) throws SQLException
	{
		BaseSQLStringGenerator generator = new BaseSQLStringGenerator();
		generator.generateSQL(treeRoot, stringStream, transliterator, exceptions);
	} // method: getFormatted(stream)

	// formats and returns the sql statement for use on prepare for 
	// select only, with the where condition replaced by 0 = 1
	public String getFormattedForSelectFakePrepare() throws SQLException
	{
		if(getType() == SQL_DML_SELECT) // select fake prepare
		{
			BaseSQLStringGenerator generator = new BaseSQLStringGenerator();
			return generator.generateSQLWhereZeroEqualOne(treeRoot, exceptions);
		} // if (select)

		// oops wrong sql statement type
		else
		{
			// Null marks any statement that is not a select.
			return null;
		} // else (wrong statement type)
	} // method: getFormattedForSelectFakePrepare

	// method that will replace a select or a select distinct select list with a string
	// applied directly on the string with no processing
	void replaceSelectListWithString(String replacement) throws SQLException
	{
		// The manipulator is discarded afterwards, so the next select-list access counts the
		// modified tree again.
		selectListManipulator = new BaseSQLListPartManipulator();
		selectListManipulator.replaceSelectList(treeRoot, replacement, exceptions);
		selectListManipulator = null;
	} // method: replaceSelectListWithString


	// routines that set specific parts the update statement nodes
	void setUpdateTableNode(BaseSQLTreeNode updateTableRootNode)
	{
		this.updateTableRootNode = updateTableRootNode;
	} // method: setUpdateTableNode
	
	// this method adds to existing update table.
	// does this not cause problems when switching from
	// one table to another in a statement.
	void addToUpdateTableNode(BaseSQLTreeNode nodeToAdd) {
		updateTableRootNode.setNextChild(nodeToAdd);
	}

	void setUpdateValuesNode(BaseSQLTreeNode updateValuesRootNode)
	{
		this.updateValuesRootNode = updateValuesRootNode;
	} // method: setUpdateValuesNode

	void setUpdateNamesNode(BaseSQLTreeNode updateNamesRootNode)
	{
		this.updateNamesRootNode = updateNamesRootNode;
	} // method: setUpdateNamesNode

	void setUpdateNameValuesNode(BaseSQLTreeNode updateNameValuesRootNode)
	{
		this.updateNameValuesRootNode = updateNameValuesRootNode;
	} // method: setUpdateNameValuesNode

	// various methods for extracting information about update statements
	public String getUpdateTableSpecification()
	{
		String formatted = null;

		try
		{
			if (updateTableRootNode != null)
			{
				BaseSQLStringGenerator generator = new BaseSQLStringGenerator();
				formatted = generator.generateSQL(updateTableRootNode, false, exceptions);
			} // if (got a table node)
		} // try
		catch (SQLException se) { }

		return formatted;
	} // method: getUpdateTableSpecification
	
	// get the column list for the insertstatement
	
	public String getInsertColumnList(){
		try {
			if (type != SQL_DML_INSERT_TABLE || updateValuesRootNode == null)
			{
				return null;
			} // if (not inserting to a table)

			if (updateNames == null)
			{
				updateNames = new UtilVectorUnsynced();
				updateNamesCount = getFirstTopLevelParenExpListCount(updateNamesRootNode, updateNames);
			} // if (not yet retrieved values)
			
			// An INSERT with no column list reports "*".
			if (updateNamesCount == 0) return "*";
			UtilVectorUnsynced columnSpec = null;
			StringBuilder sb = new StringBuilder();
			for(int columnListIndex = 0; columnListIndex < updateNamesCount; columnListIndex++) {
				columnSpec = getFirstTopLevelParenExpListElementNodes(updateNames, columnListIndex);
				sb.append(buildFromParts(columnSpec, null));
				if(columnListIndex != updateNamesCount -1) {
					sb.append(',');
				}
			}
			return sb.toString();
		} catch(SQLException se) {
			return null;
		}
	}
	
	// supports the column value for the parameter position based on 1 based param index
	public String getInsertColumnValue(int valueListParameterPosition) {
		String value=null;
		try
		{
			if (type != SQL_DML_INSERT_TABLE || updateValuesRootNode == null)
			{
				return null;
			} // if (not inserting to a table)

			if (updateValues == null)
			{
				updateValues = new UtilVectorUnsynced();
				updateValuesCount = getFirstTopLevelParenExpListCount(updateValuesRootNode, updateValues);
			} // if (not yet retrieved values)

			// The position is 1-based. It is compared against the number of VALUES entries, not
			// the number of markers.
			if (valueListParameterPosition > updateValuesCount)
			{
				return null;
			} // if (param index out of range)

			UtilVectorUnsynced columnSpec = getFirstTopLevelParenExpListElementNodes(updateValues, valueListParameterPosition-1);
			value = buildFromParts(columnSpec, null);
		} // try

		catch (SQLException se) { }
		
		return value;
	} // method: getInsertColumnValue(int)

	// find the column name associated with a parameter
	public String getUpdateColumnSpecification(int valueListParameterPosition)
	{
		try
		{
			// check for update table
			if( type == SQL_DML_UPDATE_TABLE) {
				if(updateNameValuesRootNode != null && updateNameValues == null) {
					updateNameValues = new BaseSQLListPartManipulator();
					updateNamesValuesCount = updateNameValues.countElements(updateNameValuesRootNode, exceptions);
				}
				if(valueListParameterPosition <= updateNamesValuesCount){
					int paramCount = 0;
					int nameValuesIndex=0;
					UtilVectorUnsynced specificationTokenized=null;
					// Walks the SET list in order, counting only the entries that contain a
					// parameter marker (node type 1018), until the requested 1-based position is
					// reached. For "SET a=1, b=?, c=?" with position 2, the third entry is kept
					// and "c" is returned.
					while(paramCount < valueListParameterPosition && nameValuesIndex < updateNamesValuesCount) {
						specificationTokenized = updateNameValues.getElementNodes(nameValuesIndex);
						// will be in form column=?|value..
						// 1018: parameter marker node
						if(selectColumnSpecificationContainsNode(specificationTokenized, 1018)) {
							paramCount++;
						}
						nameValuesIndex++;
						// Drops the last entry when it did not reach the requested count, so
						// running off the end of the list yields null rather than the wrong
						// column.
						if(paramCount < valueListParameterPosition) {
							specificationTokenized=null;
						}
					}
					if(specificationTokenized !=null) {
						// Stops at the "=" token, so only the column name of "col=?" is returned.
						return buildFromParts(specificationTokenized, "=");
					} else {
						return null;
					}
				} else {
					return null;
				}
			}
			else
			if (type != SQL_DML_INSERT_TABLE || updateValuesRootNode == null)
			{
				return null;
			} // if (not inserting to a table)

			if (updateNames == null)
			{
				updateNames = new UtilVectorUnsynced();
				updateNamesCount = getFirstTopLevelParenExpListCount(updateNamesRootNode, updateNames);
			} // if (not yet retrieved values)

			if (updateValues == null)
			{
				updateValues = new UtilVectorUnsynced();
				updateValuesCount = getFirstTopLevelParenExpListCount(updateValuesRootNode, updateValues);
			} // if (not yet retrieved values)

			UtilVectorUnsynced columnSpec = null;
			int columnListIndex = 0;
			int paramCount = 0;
			if (valueListParameterPosition <= updateValuesCount)
			{
				// Counts value-list entries holding a marker until the requested one is found.
				// columnListIndex ends as the 1-based position of that value in the VALUES list.
				// For VALUES (1, ?, ?) and parameter 2, it ends at 3.
				while (paramCount < valueListParameterPosition)
				{
					// get this column spec from the value list
					columnSpec = getFirstTopLevelParenExpListElementNodes(updateValues, columnListIndex++);
					if (columnSpec == null)
					{
						return null;
					} // if (list of columns)

					if (selectColumnSpecificationContainsNode(columnSpec, 1018))
					{
						// this one had a ? within the value list, so increment the correct param count
						paramCount++;

					} // if (found column)

				} // while (more columns to search and not found it)
			} // if (param index out of range)

			// see if found it
			if (columnListIndex == 0)
			{
				return null;
			} // if (found it)
			else
			if (columnListIndex > updateNamesCount)
			{
				// more values than named columns: return the position instead
				return Integer.toString(columnListIndex);
			} // else (index out of range for the update list specification)
			else
			{
				// fetch the one in the update list that is the name of the column
				columnSpec = getFirstTopLevelParenExpListElementNodes(updateNames, columnListIndex-1);
				return buildFromParts(columnSpec, null);
			} // if (found name)
			
		} // try
		
		catch (SQLException se) { }
		
		return null;
	} // method: getUpdateColumnSpecification(int)


	// parses the sql into the tree, using the processing level requested
	private void buildSQLTree() throws SQLException
	{
		BaseSQLParser parser = null;
		int effectiveProcessLevel = PROCESS_NONE;

		hasParameter = containsParameterMarker();
		hasEscape = containsEscape();

		if ((processLevel & PROCESS_FULL) != PROCESS_NONE)
		{
			effectiveProcessLevel |= PROCESS_FULL;
		} // if (verbs being processed)
		
		if ((processLevel & PROCESS_PREDICATES) != PROCESS_NONE)
		{
			effectiveProcessLevel |= PROCESS_PREDICATES;
		} // if (predicates being processed)

		if ((processLevel & PROCESS_TABLES) != PROCESS_NONE)
		{
			effectiveProcessLevel |= PROCESS_TABLES;
		} // if (tables being saved)
		
		// Parameter processing is switched on by the raw '?' scan, independent of the requested
		// level.
		if (hasParameter)
		{
			effectiveProcessLevel |= PROCESS_PARAMS;
			parameterNodes = new UtilVectorUnsynced();
		} // if (has parameter)

		// The escape bit is passed to the parser only when the caller asked for full or escape
		// processing. Otherwise braces are left for later stages.
		if (hasEscape && ((processLevel & PROCESS_FULL) != PROCESS_NONE || (processLevel & PROCESS_ESCAPES) != PROCESS_NONE))
		{
			effectiveProcessLevel |= PROCESS_ESCAPES;
		} // if (escape)

		parser = new BaseSQLParser(escapeTranslator, effectiveProcessLevel, intoIsOptional);

		// hand this statement and the exceptions to the parser
		parser.setUp(this, exceptions);

		// '"' is the identifier quote character the parser is given.
		treeRoot = parser.parse(originalSQL, '"');

		// Check if a call escape was added but was not specified as an escape.
		if(parser.callEscapeAdded) {
			hasEscape = true;
		}
		
		// This is filled only when the parser collected tables. That depends on PROCESS_TABLES
		// being in the level.
		tableInfo = parser.tableInfo;
		
	} // method: buildSQLTree

	
	// get the parameternodes
	public int getParameterCount()
	{
		try
		{
			// -1 marks "not yet computed". After the first call the result is cached, and a
			// failure reports 0 without caching.
			if (parameterCount == -1)
			{
				if (hasParameter)
				{
					// get it
					parameterNodes = new UtilVectorUnsynced();
					BaseSQLParameterProcessor processor = new BaseSQLParameterProcessor();
					parameterNodes = processor.getParameterNodes(treeRoot, exceptions);
					parameterCount = parameterNodes == null ? 0 : parameterNodes.size();

				}
				else
				{
					parameterCount = 0;
				} // if (parameter)
			} // if (not computed before)

			return parameterCount;
		}
		catch(SQLException se)
		{
			return 0;
		}
	} // method: getParameterCount

	public int getUpdateValuesCount()
	{
		try
		{
			if (type != SQL_DML_INSERT_TABLE || updateValuesRootNode == null)
			{
				return 0;
			} // if (not inserting to a table)

			if (updateValues == null)
			{
				updateValues = new UtilVectorUnsynced();
				updateValuesCount = getFirstTopLevelParenExpListCount(updateValuesRootNode, updateValues);
			} // if (not yet retrieved values)

			return updateValuesCount;
		}
		catch(SQLException se)
		{
			return 0;
		}
		
	} // method: getUpdateValuesCount

	public int getStatementCount()
	{
		BaseSQLTreeNode stmt;
		int stmtCount;
		stmtCount=0;
		stmt = treeRoot.leftMostChild(); /* statement List */

		// count the statement nodes (1002) among the children
		// of the statement list
		while(stmt != null) {
			// Only statement nodes are counted. Other children, such as separators, are ignored.
			if(stmt.type == 1002) {
				stmtCount++;
			} 
			stmt = stmt.getRightSibling();
		}
		return stmtCount;
	}

	// sets the value of the parameter node at the given index
	public void setParameter(int index, String value) {
		// The index is 0-based into the marker nodes in tree order.
		if(parameterNodes != null) {
			BaseSQLTreeNode param = (BaseSQLTreeNode)parameterNodes.elementAt(index);
			param.value = value;
		}
	}
	
	public String getStringPreceedingParameter(int index) {
		String word=null;
		if(parameterCount > 0) {
			BaseSQLTreeNode node = (BaseSQLTreeNode)parameterNodes.elementAt(index);
			// skip any whitespace (1020)
			node = node.getPrevious(); 
			while(node != null && node.type == 1020) { 
				node=node.getPrevious(); 
			}
			if(node != null) {
				word = node.value;
			}
		}
		return word;
	}

	// get the result type and set its flag
	public boolean resultType() throws SQLException
	{
		boolean returnValue = false;
		
		// The verb is generated from the tree. A call escape takes precedence over the verb check.
		String verb = getVerb();
		if (isCallEscapeStatement())
		{
			returnValue = true; 
			type = SQL_DML_CALL;
		}
		else if (verb.equalsIgnoreCase("select") || verb.equalsIgnoreCase("with") || verb.equalsIgnoreCase("xquery") 
				|| verb.equalsIgnoreCase("values"))
		{
			returnValue = true; 
			type = SQL_DML_SELECT;
		}
		else if (verb.equalsIgnoreCase("create table"))
		{
			type = SQL_DDL_CREATE_TABLE;
		}
		else if (verb.equalsIgnoreCase("insert"))
		{
			type = SQL_DML_INSERT_TABLE;
		}
		else if (verb.equalsIgnoreCase("update"))
		{
			type = SQL_DML_UPDATE_TABLE;
		}
		else if (verb.equalsIgnoreCase("delete"))
		{
			type = SQL_DML_DELETE_TABLE;
		}
		else
		{
			type = SQL_UNKNOWN;
		}

		return returnValue;
	} // method: resultType

// supports the following create table statements
// get the column specification count
// get the column specification 
// set the column specification

	public int getCreateTableColumnSpecificationCount()
	{
		int columnCount = 0;

		// -1 marks a statement that is not a CREATE TABLE. 0 marks a failure to count.
		if (getType() != SQL_DDL_CREATE_TABLE)
		{
			columnCount = -1;
		}
		else
		{
			try
			{
				// get the definition if not yet here
				createTableColumnSpecificationNodes = new UtilVectorUnsynced();
				columnCount = getFirstTopLevelParenExpListCount(treeRoot, createTableColumnSpecificationNodes);
			}
			catch(SQLException se)
			{
				columnCount = 0;
			}
		}
   
		return columnCount;
	} // method: getCreateTableColumnSpecificationCount

	// May return <element> <size> <element> <element> ...
	public UtilVectorUnsynced getCreateTableColumnSpecification(int index)
	{
		UtilVectorUnsynced foundEntry = null;

		try
		{
			if (createTableColumnSpecificationNodes == null)
			{
				return null;
			} // if (need to get list)

			// get the correct column
			foundEntry = getFirstTopLevelParenExpListElement(createTableColumnSpecificationNodes, index);
		}
		catch(SQLException se)
		{
			foundEntry = null;
		}   

		return foundEntry;
	} // method: getCreateTableColumnSpecification

	public void setCreateTableColumnSpecification(int index, String newSpecification)
	{
		try
		{
			if (createTableColumnSpecificationNodes != null)
			{
				setFirstTopLevelParenExpListElement(createTableColumnSpecificationNodes, index, newSpecification);
			} // if
		}
		catch(SQLException se)
		{
			// call is ignored
		}   
	} // method: setCreateTableColumnSpecification

	/**
	 * Appends a new manipulator to list on every call. The element accessors below only ever use
	 * element 0, so a second call adds an unused entry.
	 */
	public int getFirstTopLevelParenExpListCount(BaseSQLTreeNode root, UtilVectorUnsynced list) throws SQLException
	{
		BaseSQLParenExpListManipulator listManipulator =  new BaseSQLParenExpListManipulator();

		// add the new list manipulator to the list
		list.addElement(listManipulator);

		// get the count
		return listManipulator.countElements(root, exceptions);
	} // method: getFirstTopLevelParenExpListCount


	public int getFirstTopLevelParenExpListCount(UtilVectorUnsynced list) throws SQLException
	{
		return getFirstTopLevelParenExpListCount(treeRoot, list);
	} // method: getFirstTopLevelParenExpListCount


	public UtilVectorUnsynced getFirstTopLevelParenExpListElement(UtilVectorUnsynced list, int index) throws SQLException
	{
		// Element 0 must be a manipulator placed there by getFirstTopLevelParenExpListCount.
		BaseSQLListManipulator listManipulator = 
		(BaseSQLListManipulator)list.elementAt(0);
		return listManipulator.getElement(index);

	} // method: getFirstTopLevelParenExpListElement



	public UtilVectorUnsynced getFirstTopLevelParenExpListElementNodes(UtilVectorUnsynced list, int index) throws SQLException
	{
		BaseSQLListManipulator listManipulator = 
		(BaseSQLListManipulator)list.elementAt(0);
		return listManipulator.getElementNodes(index);

	} // method: getFirstTopLevelParenExpListElementNodes

	
	
	public void setFirstTopLevelParenExpListElement(UtilVectorUnsynced list, int index, String newElement) throws SQLException
	{
		BaseSQLListManipulator listManipulator = 
		(BaseSQLListManipulator)list.elementAt(0);
		// A trailing space is appended so that the replacement does not run into the following
		// token.
		listManipulator.setElement(index, newElement + " ", exceptions);

	} // method: setFirstTopLevelParenExpListElement


// supports the following select statements
// 1) generate select list based on member list
// (2)-(n) set the member values in the list
// (n+1) get the select list with values substituted
// (n+2) use the select list in a query

	// get the select list
	public String getSelectList()
	{   
		int columnSpecCount;
		StringBuilder selectList;

		selectList = new StringBuilder();
		
		try
		{
			// get the count
			columnSpecCount = getSelectColumnSpecificationCount();

			// join the column specifications with ", "
			for (int i=0;i<columnSpecCount;i++)
			{
				UtilVectorUnsynced columnSpec = getSelectColumnSpecification(i);

				int columnSpecLength = columnSpec.size();

				for(int j=0;j<columnSpecLength;j++)
				{
					selectList.append((String)columnSpec.elementAt(j));
				} // for (parts of a component)

				if (i < columnSpecCount-1)
				{
					selectList.append(", ");
				} // if
			} // for () each separate column specification
		}
		catch(SQLException se)
		{
			// Null on failure, as distinct from an empty list.
			return null;
		}

		return selectList.toString();

	} // method: getSelectList


	// get the column specification count
	public int getSelectColumnSpecificationCount() throws SQLException
	{
		// -1 marks a statement that is not a select. Callers such as getSelectColumns treat any
		// value of 0 or less as no columns.
		if (getType() != SQL_DML_SELECT)
		{
			return -1;
		}
		else
		{
			// Each call replaces the cached manipulator. Indexes used with
			// getSelectColumnSpecification refer to the latest count.
			selectListManipulator =  new BaseSQLListPartManipulator();

			// get the count
			return selectListManipulator.countElements(treeRoot, exceptions);
		}

	} // method: getSelectColumnSpecificationCount


	// May return <element> <size> <element> <element> ...
	public UtilVectorUnsynced getSelectColumnSpecification(int index) throws SQLException
	{
		if (selectListManipulator == null)
		{
			if ( getSelectColumnSpecificationCount() == -1)
			{
				return null;
			} // if (bad result type)
		} // if (no list yet)

		return selectListManipulator.getElement(index);

	} // method: getSelectColumnSpecification

	public void setSelectColumnSpecification(int index, String newSpecification) throws SQLException
	{
		if (selectListManipulator == null)
		{
			if ( getSelectColumnSpecificationCount() == -1)
			{
				return;
			} // if (bad result type)
		} // if (no list yet)

		// A trailing space is appended so that the replacement does not run into the following
		// token.
		selectListManipulator.setElement(index, newSpecification + " ", exceptions);

	} // method: setSelectColumnSpecification

	// true if any token of the column specification equals value, ignoring case
	public boolean selectColumnSpecificationContainsValue(UtilVectorUnsynced columnSpecification, String value) 
	{
		int tokenIndex;
		boolean foundValue = false;

		int length = columnSpecification.size();

		for (tokenIndex = 0;tokenIndex < length;tokenIndex++)
		{
			// Every element must be a String. The comparison ignores case.
			if (value.equalsIgnoreCase((String)columnSpecification.elementAt(tokenIndex)))
			{
				foundValue = true;
				break;
			} // if (token match)
		} // while (not at end or not found)

		return foundValue;
	} // method: selectColumnSpecificationContainsValue


	public boolean selectColumnSpecificationContainsNode(UtilVectorUnsynced columnSpecification, int nodeType) 
	{
		int tokenIndex;
		boolean foundValue = false;

		int length = columnSpecification.size();

		for (tokenIndex = 0;tokenIndex < length;tokenIndex++)
		{
			// Every element must be a BaseSQLTreeNode. The sibling method below expects String
			// elements instead.
			if (nodeType == ((BaseSQLTreeNode)columnSpecification.elementAt(tokenIndex)).type)
			{
				foundValue = true;
				break;
			} // if (token match)
		} // while (not at end or not found)

		return foundValue;
	} // method: selectColumnSpecificationContainsNode



	public String buildFromParts(UtilVectorUnsynced parts, String delimitor)
	{
		StringBuilder buf;
		BaseSQLTreeNode next = null;
		int length, tokenIndex;
		
		buf = new StringBuilder();
		length = parts.size();

		for (tokenIndex = 0;tokenIndex < length;tokenIndex++)
		{
			next = (BaseSQLTreeNode)parts.elementAt(tokenIndex);
			if (next.value != null)
			{
				// Tokens are copied until one equals the delimiter. Nodes with a null value are
				// skipped. A null delimiter copies everything.
				if (delimitor != null && delimitor.equals(next.value))
				{
					break;
				} // if (reached the delimitor)
				else
				{
					buf.append(next.value);
				} // if (adding this part)
			} // if (not null value)
		} // while (not at end)

		return buf.toString();
	} // method: buildFromParts


	// this doesn't clean up selects with where clauses.. ie where not parameter = parameter etc.
	// note: works with driver escapes
	public String getSingleTableFromSpecification(boolean includeAlias, BaseConnection connection) throws SQLException {

		String tableSpec=null;

		if(getType() == SQL_DML_SELECT) {
			BaseSQLFromSpecificationGenerator fromGen = new BaseSQLFromSpecificationGenerator();

			fromGen.generate(treeRoot, exceptions);
			int tableSpecPartCount = fromGen.getSpecificationObjectCount();

			if(tableSpecPartCount > 0)
			{
				tableSpec="";
				boolean notDoneFindingFirstTable = true;
				boolean hasLeftParenthesis = false;
				char firstCharInTableSpecPart;
				// parity of the part index at which the alias is expected
				int remainder = 1;
				// Walks the FROM parts in order and keeps the first table only. Parts at even
				// indexes are expected to be names and parts at odd indexes separators or aliases.
				// "remainder" is the parity at which a part that does not start with '.' or ':'
				// counts as an alias. It starts at 1, so in "T1 A" the odd part "A" is the alias.
				// Once an even part starts with '.' or ':', it switches to 0.
				for (int tableSpecPartIndex=0; tableSpecPartIndex<tableSpecPartCount; tableSpecPartIndex++)
				{	

					String tableSpecPart = fromGen.getSpecificationObject(tableSpecPartIndex);
					// Assumes every part the generator returns is non-empty, since charAt(0) is
					// read unconditionally.
					firstCharInTableSpecPart = tableSpecPart.charAt(0);
					// [T1.]tablename...
					if (  tableSpecPartIndex % 2 == 0 &&
							(firstCharInTableSpecPart == '.'  || 
									firstCharInTableSpecPart == ':' ))
					{
						// An even-indexed part that starts with '.' or ':' means the name is
						// qualified, so the alias now falls on an even index.
						remainder = 0;
					}

					if (  tableSpecPartIndex % 2 == remainder && 
							(firstCharInTableSpecPart != '.' && firstCharInTableSpecPart != ':' ))
					{
						// With includeAlias the alias is kept after a separating space. Without
						// it, collection stops at the alias, but the loop still runs so that a
						// later top-level comma can reject the statement.
						if (includeAlias) {
							tableSpec += " ";
						} else {
							// don't want to include the alias so done finding table
							notDoneFindingFirstTable = false; 
						}
					}

					//(x.y) or (x,y) or (SELECT * FROM X)
					if (tableSpecPartIndex > 0 && 
							firstCharInTableSpecPart == '(')
					{
						hasLeftParenthesis = true;
					} 
					else if ( firstCharInTableSpecPart == ')')
					{
						hasLeftParenthesis = false;
					}

					// a comma outside parentheses means more than one table
					if (hasLeftParenthesis  == false && 
							firstCharInTableSpecPart == ',')
					{
						// doens't count as one table
						tableSpec = null;
						break;
					}

					if (notDoneFindingFirstTable)
					{
						// need a space for between table elements 
						if (  tableSpec.length() > 0 && ".: (,".indexOf(tableSpec.charAt(tableSpec.length()-1))  < 0   &&
								".: ),".indexOf(firstCharInTableSpecPart) < 0) 
							tableSpec += " " + tableSpecPart;
						else
							tableSpec += tableSpecPart;
					}
				}
			} 
		}

		// fetch the table name
		if (connection.m_resultSetMetaDataOptions == 1)
			return BaseSQLTableReference.processTableName(tableSpec, connection);
		// otherwise, use only the table name
		return tableSpec;
	} // method: getSingleTableFromSpecification


	public String getSingleTableFromSpecification(BaseConnection connection) throws SQLException
	{
		return getSingleTableFromSpecification(false, connection);
	} // method: getSingleTableFromSpecification

	///////////
	// generic node search for types...
	protected boolean lookForSelectNodeType(int nodeType)
	{
		BaseSQLTreeNode foundOrNull;
		boolean foundValue = false;

		if (getType() == SQL_DML_SELECT)
		{
			BaseSQLTreeNodeSearch search = new BaseSQLTreeNodeSearch();
			try
			{
				foundOrNull = search.search(treeRoot, nodeType, exceptions);
				if (foundOrNull != null)
				{
					foundValue = true;
				} // if (found)
			} // try
			catch (SQLException se) { }
		}
		return foundValue;

	} // method: lookForSelectNodeType

	///////////
	public boolean hasForReadOnly()
	{
		return hasReadOnly;
	}

	// sets the forReadOnly flag
	void hasForReadOnly(boolean hasReadOnly)
	{
		this.hasReadOnly = hasReadOnly;
	}

	//////////	
	// see if there's a for update
	public boolean hasForUpdate()
	{
		return hasForUpdate;

	} // method: hasForUpdate

	void hasForUpdate(boolean hasForUpdate)
	{
		this.hasForUpdate = hasForUpdate;
	}

	//////////////////
	// group by (node type 1010)
	public boolean hasGroupBy()
	{
		return lookForSelectNodeType(1010);

	} // method: hasGroupBy

	//////////
	public boolean hasWhereClause()
	{
		boolean found = false;
		switch(getType())
		{
		case SQL_DML_SELECT:
		case SQL_DML_UPDATE_TABLE:
		case SQL_DML_DELETE_TABLE:

			BaseSQLTreeNodeSearch search = new BaseSQLTreeNodeSearch();
			try
			{
				// search for the where clause node (1009)
				BaseSQLTreeNode whereNode = search.search(treeRoot, 
						1009, 
						exceptions);

				if (whereNode != null)
				{
					// found where node, has a predicate if it's left most child exists
					if(whereNode.leftMostChild != null) found = true;
				} // if (got a where clause)
			} // try
			catch (SQLException se) {}
			break;

		case SQL_UNKNOWN:
		case SQL_DML_INSERT_TABLE:
			// see if the where exists in the sql
			found = originalSQL.toLowerCase().indexOf("where") != -1;
			break;

		case SQL_DDL_CREATE_TABLE:
		case SQL_DML_CALL:
		default:
			found = false;
			break;
		} // switch

		return found;
	} 

	//////////
	public boolean hasHaving()
	{
		return lookForSelectNodeType(1013);

	} // method: hasHaving


	//////////
	public boolean hasSetOperation()
	{
		return lookForSelectNodeType(1011);

	} // method: hasSetOperation


	//////////
	public boolean hasOrderBy()
	{
		return lookForSelectNodeType(1012);

	} // method: hasOrderBy


	//////////
	public boolean hasAggregateOrParameterInSelectList(String[] functions) throws SQLException
	{
		boolean found = false;

		if (functions == null)
		{
			return found;
		} // if (nothing to compare to)

		int columnSpecCount = getSelectColumnSpecificationCount();

		// for each column in the column list
		for (int i=0;i<columnSpecCount;i++)
		{
			UtilVectorUnsynced columnSpec = getSelectColumnSpecification(i);

			// search the column for specified functions (or parameter)
			int j=0;
			while (!found && j < functions.length)
			{
				// A '?' anywhere in a column also counts, whatever function names are given.
				if (selectColumnSpecificationContainsValue(columnSpec, functions[j]) || selectColumnSpecificationContainsValue(columnSpec, "?")) {
					found = true;
				} // if (this contains)

				j++;
			} // while (still searching for current column)

			// see if found it
			if (found)
			{
				break;
			} // if (found)
		} // for each column

		return found;

	} // method: hasAggregateOrParameterInSelectList


	//////////
	public boolean hasSelectDistinct() throws SQLException
	{
		boolean found = false;

		int columnSpecCount = getSelectColumnSpecificationCount();

		if (columnSpecCount > 0)
		{
			// check the first column specification
			UtilVectorUnsynced columnSpec = getSelectColumnSpecification(0);

			// search the column for the word DISTINCT
			if (selectColumnSpecificationContainsValue(columnSpec, "DISTINCT"))
			{
				// found it
				found = true;
			} // if (found)
		} // if (has column)

		return found;

	} // method: hasSelectDistinct


	//////////////////
	// checks sql string for parameter markers
	// doesn't need to and can't take into account escape blocking yet
	// this should be called before any processing so that
	// hasParameter is set properly and any['], {}, or [""] 
	// can be taken into account when are actually calling the parser for the parameter locations
	private boolean containsParameterMarker()
	{
		boolean result;

		// simple parameter search at this time
		if (originalSQL.indexOf('?') == -1)
		{
			// nope
			result = false;
		} // if (no ?)
		else
		{
			// yep - better try and figure out if any parameters
			result = true;
		} // else (found a ?)

		return result;

	} // method: containsParameterMarker


	//////////////////
	// checks sql string for {
	// doesn't need to and can't take into account string blocking yet
	// this should be called before any processing so that
	// hasEscape is set properly and any['] or [""] 
	// can be taken into account when are actually calling the parser for the curly location
	// for an escape
	private boolean containsEscape()
	{
		boolean result;

		// simple curly brace search at this time
		if (originalSQL.indexOf('{') == -1)
		{
			// nope
			result = false;
		} // if (no {)
		else
		{
			// yep - better try and figure out if any curlybraces
			result = true;
		} // else (found a {)

		return result;

	} // method: containsEscape

	// describe-select statements for the parameters in predicates
	public UtilVectorUnsynced getPredicateParamColumnDefinitions() {
		BaseSQLPredicateParamProcessor predProcessor = new BaseSQLPredicateParamProcessor();
		return predProcessor.getDescribeSelectStatements(treeRoot,exceptions);
	}

	// returns the tables referenced by a select statement
	public UtilVectorUnsynced getSelectTables() {
		try {
			if(getType() != SQL_DML_SELECT) return null;

			if(tableInfo == null) {
				// The statement is parsed again with full and table processing to get the table
				// list. Only the list is kept from the temporary object.
				BaseSQL sql =new BaseSQL ( this , (PROCESS_FULL | PROCESS_TABLES));
				tableInfo = sql.tableInfo;
			}

			if(tableInfo == null || tableInfo.size() <= 0) return null;

			UtilVectorUnsynced returnedInfo = new UtilVectorUnsynced();
			int tables = tableInfo.size(); // 2 Dim array first dimension is the size
			for(int i = 0; i < tables; i++) {
				BaseSQLTableReference tableReference = null;
				String correlationName = null;
				tableReference = new BaseSQLTableReference();
				// Each entry is an Object array. Element 0 is the name node, whose children are
				// the name parts in order. Element 1 is the correlation node, or null when there
				// is no alias.
				BaseSQLTreeNode nameNode = (BaseSQLTreeNode) ( ( ( Object [] )tableInfo.elementAt(i))[0] ) ;
				for( nameNode = nameNode.leftMostChild; nameNode !=null ; nameNode = nameNode.rightSibling  ) {
					tableReference.addPart(nameNode.value);
				}
				// If there is a second element in the object array it is the correlation name (the alias for the table)
				// Otherwise leave it blank.
				nameNode = (BaseSQLTreeNode) ((Object[])tableInfo.elementAt(i)) [1] ;
				if(nameNode != null) { // then correlation name.
					tableReference.setCorrelation(nameNode.value);
				}
				returnedInfo.add(tableReference);
			}
			return returnedInfo;
		}
		catch(SQLException se){
			return null;
		} // select_table
	}

	// returns the column specifications of a select list
	public BaseSQLColumnSpecification[] getSelectColumns() {
		try {
			if(getType() != SQL_DML_SELECT) return null;
			int numColumnSpecs = getSelectColumnSpecificationCount();
			if(numColumnSpecs <= 0) return null;
			BaseSQLColumnSpecification[] columnSpecs = new BaseSQLColumnSpecification[numColumnSpecs];
			for(int i=0; i<numColumnSpecs; i++) {
				columnSpecs[i] = new BaseSQLColumnSpecification(getSelectColumnSpecification(i));				
			}
			return columnSpecs;
		} catch(SQLException se) {
			return null;
		}
	}
}
