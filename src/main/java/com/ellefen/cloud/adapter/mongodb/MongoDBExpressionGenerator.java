package com.ellefen.cloud.adapter.mongodb;

import com.ellefen.cloud.adapter.mongodb.wireprotocol.BsonArray;
import com.ellefen.cloud.adapter.mongodb.wireprotocol.BsonEmbeddedDocument;
import com.ellefen.cloud.adapter.mongodb.wireprotocol.BsonDouble;
import com.ellefen.cloud.adapter.mongodb.wireprotocol.BsonElement;
import com.ellefen.cloud.adapter.mongodb.wireprotocol.BsonNull;
import com.ellefen.cloud.adapter.mongodb.wireprotocol.BsonObjectId;
import com.ellefen.cloud.adapter.mongodb.wireprotocol.BsonString;
import com.ellefen.cloud.adapter.mongodb.wireprotocol.WireValue;
import com.ellefen.cloud.adapter.query.AndExpression;
import com.ellefen.cloud.adapter.query.ArrayExpression;
import com.ellefen.cloud.adapter.query.BooleanExpression;
import com.ellefen.cloud.adapter.query.ColumnExpression;
import com.ellefen.cloud.adapter.query.Expression;
import com.ellefen.cloud.adapter.query.InputExpression;
import com.ellefen.cloud.adapter.query.MetadataExpression;
import com.ellefen.cloud.adapter.query.OperatorExpression;
import com.ellefen.cloud.adapter.query.OrExpression;
import com.ellefen.cloud.adapter.query.OutputExpression;
import com.ellefen.cloud.adapter.query.ParameterExpression;
import com.ellefen.cloud.adapter.query.QueryVisitor;
import com.ellefen.cloud.adapter.query.ValueReader;
import com.ellefen.cloud.sql.CloudSQLException;
import com.ellefen.cloud.sql.types.DataType;
import com.ellefen.jdbc.base.AbstractTypeMapper;
import com.ellefen.jdbc.base.JavaTypeMapper;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Turns query expression trees into BSON filter or aggregation elements. Each visit leaves its
 * result in expression; a null result or valid=false tells the caller the tree cannot be pushed
 * down.
 */
public class MongoDBExpressionGenerator extends QueryVisitor {
	
	private static String revision = "$Revision: #17 $";
	// Connection object needed so can format values
	private MongoDBSession connection;

    // Query expression being generated will be stored into the template to create a new filter
    private BsonElement expression = null;
    
    // Add controls to see which mode generator will be used for (e.g. used within an aggregation, etc.)
    private int mode;
    
    // Current operating context - mainly used to determine whether should be outputting
    // a field path or value expression
    private int context;
    
    // Track if the expression being generated is being processed validly
    private boolean valid;

//----------------------------------------------------------------------
// Construct expression generator

    public MongoDBExpressionGenerator (MongoDBSession connection) {
    	
    	this.connection = connection;
    }
    
    // Set mode used by generator
    public void setMode (int mode) {
    	this.mode = mode;
    }
    
//----------------------------------------------------------------------
// General Visitors

    // Visit a list of expressions to be combined with $and
    @Override
    public void visitExprList (OrExpression expr) throws CloudSQLException {
        // Sub-expressions that produce nothing are skipped, so the $and covers only the parts that
        // translated; if none did, the result is null.
        BsonArray filter = null;
        int num = 0;

        int size = expr.size();
        for (int i = 0; i < size; i++) {
            Expression e = expr.get (i);
            e.accept (this);
            if (expression != null) {
	            // Multiple expressions 'anded' together, so need to wrap in array
	            if (filter == null) {
	                filter = new BsonArray ("$and");
	            }
	            // BSON arrays are documents keyed "0", "1", ..., so num counts only the entries
	            // actually added.
	            BsonEmbeddedDocument entry = new BsonEmbeddedDocument (Integer.toString (num++));
	            entry.add (expression);
	            filter.add (entry);
            }
        }
        expression = filter;
    }

    // Visit a list of expressions to be combined with $or
    @Override
    public void visitSelectList (AndExpression expr) throws CloudSQLException {
        // Unlike $and, one untranslatable branch fails the whole $or, because dropping a branch
        // would narrow the match.
        BsonArray filter = null;
        int num = 0;

        int size = expr.size ();
        for (int i = 0; i < size; i++) {
            Expression e = expr.get (i);
        	e.accept (this);
            if (expression == null) {
            	valid = false;
            	return;
            }
            // Multiple expressions 'ored' together, so need to wrap in array
            if (filter == null) {
                filter = new BsonArray ("$or");
            }
            BsonEmbeddedDocument entry = new BsonEmbeddedDocument (Integer.toString (num++));
            entry.add (expression);
            filter.add (entry);
        }
        // An empty list leaves filter null, so the result is null.
        expression = filter;
    }

    // Visit a column in comparison operation
    @Override
    public void visitColumnRef (OperatorExpression expr) throws CloudSQLException {
        try {
	    	// Contexts 1 and 2 cannot hold comparisons; the generator sets context from the mode
	    	// passed to generate().
	    	if (context == 1 || context == 2) {
	    		// Comparisons are not generated in these contexts
	    		expression = null;
	    		valid = false;
	    		return;
	    	}
	
	    	// Pull field name and type from operand
	    	Expression op = expr.getChild ();
	    	op.accept (this);
			if (expression == null) {
				valid = false;
				return;
			}
			
	    	String name = expression.getName();
	    	
	    	// Type and name come from the operand
	    	DataType sqlType = null;
	    	String colName=null;
	    	// Opcode 35 is a ParameterExpression operand, which carries its own name and type
	    	// instead of column metadata.
	    	if (op.getOpcode() == 35) {
	    		ParameterExpression pe = (ParameterExpression) op;
	    		sqlType = pe.getType();
	    		colName = pe.getName();
	    	} else {
		    	MongoColumn column = (MongoColumn) op.getColumn().getValue();
	    		sqlType = column.getSqlType();
	    		colName = column.getName();
	    		
	    		// Field paths in this context are nested under _id
	    		if (context == 3) {
	    			// In context 3, field paths are nested under _id, for example "a" becomes
	    			// "_id.a".
	    			name = "_id" + "." + name;
	    		}
	    	}
	    	
	    	int type = expr.getOpcode();
	
			// Build appropriate expression based on operator type
			BsonElement child;
			if (type == 21) {
				// Mode 1 evaluates with the column's type, while mode 2 uses the type carried by
				// the value reader.
				if (mode == 1) {
					Object value = expr.evaluate (connection, sqlType);
					child = WireValue.createField (connection, name, sqlType.jdbcType, value);
				} else if (mode == 2) {
	    			ValueReader valueReader = expr.getValue();
	    			DataType dType = valueReader.getType();
	    			Object value = valueReader.readValue(connection, dType);
	    			child = WireValue.createField(connection, name, dType.jdbcType, value);
				} else {
                    ValueReader vr = expr.getValue();
					// A numeric literal against this column matches both the double form and the
					// string form through $in, keyed on the column name rather than the path.
					if (vr.getType().isNumeric()) {
						// Match either the numeric or the string form of the value
						BsonEmbeddedDocument match = new BsonEmbeddedDocument (colName);
						BsonArray array = new BsonArray ("$in");
						Object value = vr.readValue (connection, DataType.DOUBLE);
						BsonElement entry = new BsonDouble ("0", (Double)value);
						array.add (entry);
						value = vr.readValue (connection, DataType.VARCHAR);
						
						// Drop a trailing ".0" from the string form of a whole number
						if ((sqlType == DataType.DOUBLE || sqlType == DataType.FLOAT) && value != null) {
							String s = ((String)value);
							int len = s.length();
							// For example "5.0" becomes "5", so it matches a string stored as "5";
							// "0.5" and "10" are left alone.
							if (len > 2 && s.charAt (len-1) == '0' && s.charAt (len-2) == '.') {
								value = s.substring (0, len-2);
							}
						}

						// 12 is the VARCHAR type code
						entry = WireValue.createField (connection, "1", 12, value);
						array.add (entry);
						match.add (array);
						child = match;
					} else {
						Object value = expr.evaluate (connection, sqlType);
						child = WireValue.createField (connection, name, sqlType.jdbcType, value);
					}
				}
			} else {
				// Only used by the single-element branch; for <> and null comparisons it is
				// replaced by the $and array.
				BsonEmbeddedDocument obj2 = new BsonEmbeddedDocument (name);
	
				String operator;
				switch (type) {
				case 22:
					operator = "$gte";
					break;
				case 23:
					operator = "$gt";
					break;
				case 24:
					operator = "$lt";
					break;
				case 25:
					operator = "$lte";
					break;
				case 26:
					// Not generated for array members in this context
					if (context == 4 && ((MongoColumn) expr.getColumn().getValue()).isArrayMember()) {
						expression = null;
						valid = false;
						return;
					}
					operator = "$ne";
					break;
				default:
					expression = null;
					valid = false;
					return;
				}
				
				Object value;
	
				if (mode == 2) {
					// Get value and type from latest ValueReader
					ValueReader vr = expr.getValue();
					sqlType = vr.getType();
					value = vr.readValue(connection, sqlType);
				} else {
			    	value = expr.evaluate (connection, sqlType);
				}
				
			    BsonElement elem = WireValue.createField (connection, operator, sqlType.jdbcType, value);
	
			    // For '<>', and for '<' or '>' against null, also require the field to be not null
			    if (type == 26 || (type == 24 || type == 23) && (value == null)) {
			    	BsonArray arr = new BsonArray ("$and");
			    	BsonEmbeddedDocument entry = new BsonEmbeddedDocument (Integer.toString (0));
			    	BsonEmbeddedDocument obj = new BsonEmbeddedDocument (name);
			    	obj.add (elem);
			    	entry.add (obj);
			    	arr.add (entry);

			    	entry = new BsonEmbeddedDocument (Integer.toString (1));
			    	obj = new BsonEmbeddedDocument (name);
			    	elem = WireValue.createField (connection, "$ne", sqlType.jdbcType, null);
			    	obj.add (elem);
			    	entry.add (obj);
			    	arr.add (entry);

			    	child = arr;
			    } else {
			    	obj2.add (elem);
			    	child = obj2;
			    }
			}

			expression = child;
        } catch (Exception e) {
	    		expression = null;
	    		valid = false;
        }
    }

    @Override
    public void visitFunction (ArrayExpression expr) throws CloudSQLException {
		try {
	    	// Pull field name and type from operand
	    	Expression op = expr.getChild();
	    	op.accept (this);
	    	
	    	// If is array or object just say dont know how because could mean recursing into the object
	    	MongoColumn c = (MongoColumn) op.getColumn().getValue();
	    	// Object and array columns would need recursion into the value, so nothing is
	    	// generated; valid is left as it is.
	    	if (c.getType() == MongoDataType.OBJECT || c.getType() == MongoDataType.ARRAY) {
	    		expression = null;
	    		return;
	    	}
	    	
	    	String name = c.getName();
	    	int type = 0;
	    	DataType sqlType = null;
	    	Object values[];
	    	if (mode == 2) {
				values = expr.evaluate (connection);
			    BsonEmbeddedDocument col1 = new BsonEmbeddedDocument (name);
		    	BsonArray array = new BsonArray ("$in");
				for (int i = 0; i < values.length; i++) {
					Object v = values[i];
					// In mode 2 each value's type comes from its Java class, so one $in can mix
					// types.
					type = DataType.mapJdbcType(AbstractTypeMapper.mapToSqlType(JavaTypeMapper.getJavaType(v)));
					BsonElement entry = WireValue.createField (connection, Integer.toString (i), type, v);
					array.add (entry);
				}
				col1.add (array);
		    	expression = col1;
	    	} else {
	    		sqlType = c.getSqlType();
	    		type = sqlType.jdbcType;
				values = expr.evaluate (connection, sqlType);
				
			    BsonEmbeddedDocument col1 = new BsonEmbeddedDocument (name);
			    BsonArray array = new BsonArray ("$in");

			    if (c.getName().equals("_id")) {
			    	// Differentiate between String and ObjectId in an $in clause 
			    	// for _id columns only
					for (int i = 0; i < values.length; i++) {
						BsonElement entry;
						if (null == values[i] ){
							entry = new BsonNull(Integer.toString(i));
						}
						else {
							String value = values[i].toString();
							// For _id, a 24-character alphanumeric VARCHAR is also added as an
							// ObjectId, so both an ObjectId and a string _id match. That value
							// adds two array entries under the same index key.
							if ((12 == type) && 
								(value.length() == 24) && 
								value.matches("^[0-9a-zA-Z]+$")) {
								BsonObjectId id = new BsonObjectId(Integer.toString(i), values[i].toString());
								array.add(id);
							}
							entry = WireValue.createField (connection, Integer.toString (i), type, values[i]);
						}
						array.add (entry);
					}
			    }
			    else {
					for (int i = 0; i < values.length; i++) {
						BsonElement entry = WireValue.createField (connection, Integer.toString (i), type, values[i]);
						array.add (entry);
					}
			    }
			    col1.add (array);
			    expression = col1;
	    	}
		} catch (Exception e) {
	        if (this.connection.logBuilder.isEnabled()) {
	        	Logger logger = this.connection.logBuilder.logger;
	    		this.connection.logBuilder.append("Query Expression Generation Failed");
	        	logger.logp (Level.CONFIG, logger.getName(), "MongoDBExpressionGenerator.visitInClause", this.connection.logBuilder.toString(), e);
	        }
	
	        expression = null;
			valid = false;
		}
    }

    @Override
    public void visitSubquery (BooleanExpression expr) throws CloudSQLException {
        Expression op = expr.getChild ();
        op.accept (this);
        if (expression == null) {
        	valid = false;
        	return;
        }
        // Only an element of type 10 can be tested against null
        if (expression.getType() != 10) {
        	expression = null;
        	valid = false;
        	return;
        }
        
        BsonEmbeddedDocument obj2 = new BsonEmbeddedDocument (expression.getName());
        BsonElement entry = new BsonNull ("$ne");
        obj2.add (entry);
        expression = obj2;
    }

    @Override
    public void visitCast (OutputExpression expr) throws CloudSQLException {
    	Expression op = expr.getChild();
    	op.accept (this);
		if (expression == null) {
			valid = false;
			return;
		}
		String name = expression.getName();
		if (context == 3) {
			name = "_id" + "." + name;
		}
		// Yields a null-valued element whose name is the field path; only the name is used by
		// callers.
		expression = new BsonNull (name);
    }

    //----------------------------------------------------------------------
    // Unexpected visitors

	@Override
	public void visitUnary (InputExpression expr) throws CloudSQLException {
		expression = null;
		valid = false;
	}
	
	@Override
	public void visitLiteral (MetadataExpression expr) throws CloudSQLException {
		expression = null;
		valid = false;
	}

//----------------------------------------------------------------------
// Aggregation Visitors

    // Visit an aggregation function
    @Override
    public void visitTableRef (ParameterExpression expr) throws CloudSQLException {
    	// A sorted aggregate, such as one with DISTINCT or ORDER BY, cannot be expressed and is
    	// rejected.
    	if (expr.isSorted()) {
    		expression = null;
    		valid = false;
    		return;
    	}

    	String name = expr.getName();
    	Expression op = expr.getChild ();

		// In context 3 the operand result is wrapped under the alias without the function mapping
		// below, and an absent operand wraps a null result.
		if (context == 3) {
			if (op != null) {
				op.accept (this);
			}
	        BsonEmbeddedDocument obj = new BsonEmbeddedDocument (name);
	        obj.add (expression);
	        expression = obj;
	        return;
		}

		if (expr.getColumn() != null) {
			op.accept (this);
	    	if (expression == null) {
	    		valid = false;
	    		return;
	    	}
		}
  
		int count = expr.getCount();

    	String func = null;
    	switch (count) {
		case 71:
		case 72:
			func = "$sum";
			break;
		case 73:
			// applies to server versions 2.3.2 and later only
			if (connection.getServerInfo().getVersionNumber() >= 20302) {
				func = "$min";
			} else {
				expression = null;
				valid = false;
				return;
			}
			break;
		case 74:
			func = "$max";
			break;
		case 75:
			func = "$avg";
			break;
		}
		// An unmapped function gives a null expression but leaves valid unchanged.
		if (func == null) {
			// Aggregate function not supported
			expression = null;
			return;
		}

	    BsonEmbeddedDocument obj = new BsonEmbeddedDocument (name);
	    BsonElement obj2;
	    // Count 71 sums the constant 1.0 per document, which counts rows; the other functions
	    // reference the field as "$path".
	    if (count == 71) {
	    	obj2 = new BsonDouble (func, 1.0);
	    } else {
	    	String fld = expression.getName();
			obj2 = new BsonString (func, "$" + fld);
	    }
	    obj.add (obj2);
	    expression = obj;
    }

//----------------------------------------------------------------------
// Column Reference Visitors

    // Visit a column reference 
    @Override
    public void visitParam (ColumnExpression expr) throws CloudSQLException {
    	
    	MongoColumn column = (MongoColumn) expr.getColumn().getValue();
    	
    	// Invalidate column if has been marked for exclusion
    	if (column.isExcluded()) {
    		expression = null;
    		valid = false;
    		return;
    	}
    	
    	// Objects and arrays produce no field reference
    	if (column.getType() == MongoDataType.OBJECT || column.getType() == MongoDataType.ARRAY) {
    		expression = null;
    		return;
    	}
    	
    	String name = column.getFullPath();
    	// Contexts 1 and 3 need a projection of the form {fieldName: "$path"}; other contexts use
    	// only the path name, with a null value.
    	if (context == 1 || context == 3) {	// Need to prep value name to the original column name
    		expression = new BsonString (column.getFieldName(), "$" + name);
    	} else {
    		expression = new BsonString (name, null);
    	}
    }

//----------------------------------------------------------------------
// Wrapper for BSON filter generation rules

	// Generate update expression from query expression
    public void generate (Expression expr, int mode) throws CloudSQLException {
    	// Resets the state before each run; the mode argument sets context, while setMode sets
    	// mode separately.
    	expression = null;
    	valid = true;
    	context = mode;
    	expr.accept (this);
    }
    
    // Return created expression
        
    public BsonElement getExpression () {
        return expression;
    }
    
    public boolean isValid () {
    	return valid;
    }
}
