package com.ellefen.jdbc.oursqlbase;

import java.sql.SQLException;
import java.util.Arrays;

/**
 * This class stores all of the parameters for a statement.  It interacts with the
 * BaseParameter objects to set the input parameters and store the output parameters.
 */

public class BaseParameters {
	/**
	 * Counts the slots taken by name binding. Named parameters fill slots 0 to nameIndex-1 in the
	 * order their names first appear.
	 */
	int nameIndex = 0;

	private int parameterCount;

	public BaseParameter parametersIn[];

	public BaseParameter parametersOut[];

	BaseParameterInfo[] parameterMetaData;
	
	private BaseExceptions exceptions;	
	
    public BaseConnection connection;

	//parameterOrder values
	public static final int UNDETERMINED_ORDER = 0;

	public static final int NAME_ORDER = 1;

	public static final int POSITIONAL_ORDER = 2;

	//Value of undetermined_order, named_order, or positional order
	public int parameterOrder = UNDETERMINED_ORDER;

	//Flag to indicate if any output parameters have been registered
	boolean outputParamRegistered = false;
	
	//Set to true if we need to force send of datatypes
	public boolean newParameterBindings = true;

    private static String footprint="$Revision: #23 $";
    
    /**
     * maxParams fixes the capacity. Both the input and output arrays get exactly that many slots.
     */
    public BaseParameters(int maxParams, BaseExceptions excepts, BaseConnection conn)
	{
		parameterCount = maxParams;
		parametersIn = new BaseParameter[maxParams];
		parametersOut = new BaseParameter[maxParams];
		exceptions = excepts;
        this.connection = conn;
	}
    
    public BaseParameters(BaseParameters params, BaseExceptions excepts, BaseConnection conn) throws SQLException {
    
        copy(params,excepts, conn);
    }

	/**
	 * We can reuse the actual BaseParameter objects to reduce overhead
	 */
	public void copy(BaseParameters params, BaseExceptions excepts, BaseConnection conn) throws SQLException
	{
		// Arrays that are already large enough are kept, and existing BaseParameter objects are
		// copied into rather than replaced. Slots that are null in the source keep their current
		// contents. outputParamRegistered can only become true here.
		nameIndex = params.nameIndex;
		parameterOrder = params.parameterOrder;
		newParameterBindings = params.newParameterBindings;
		parameterCount = params.parameterCount;

		if( parametersIn == null || parametersIn.length < parameterCount ) {
			parametersIn = new BaseParameter[parameterCount];
		}

		if( parametersOut == null || parametersOut.length < parameterCount ) {
			parametersOut = new BaseParameter[parameterCount];
		}
		exceptions = excepts;
        this.connection = conn;
		// The BaseParameterInfo array is shared with the source rather than copied.
		// If the source has none, an existing array large enough is cleared instead.
        if( params.parameterMetaData == null && parameterMetaData!= null && parameterMetaData.length >= parameterCount ) {
			Arrays.fill( parameterMetaData, null );
        } else {
			parameterMetaData = params.parameterMetaData;
        }

		//Copy the input and output parameters
		for( int i = 0; i < parameterCount; i++ ) {
			if( params.parametersIn[i] != null ) {
				if( parametersIn[i] == null ) {
					parametersIn[i] = new BaseParameter( params.parametersIn[i], conn);
				} else {
					parametersIn[i].copy( params.parametersIn[i], conn );
				}
			}
			if( params.parametersOut[i] != null ) {
				if( parametersOut[i] == null ) {
					parametersOut[i] = new BaseParameter( params.parametersOut[i], conn );
				} else {
					parametersOut[i].copy( params.parametersOut[i],conn );
				}
				outputParamRegistered = true;
			}
		}
	}

	public void set(int parameterNumber, int mode, BaseParameter parameter) throws SQLException {
		// The first positional call fixes the binding style. Once fixed, any later by-name call
		// fails.
		if ( parameterOrder == UNDETERMINED_ORDER ) {
			parameterOrder = POSITIONAL_ORDER;
		}
		// Only the upper bound is checked here. An index of zero or less fails in the array access
		// and is turned into the same 6010/07009 exception by the catch.
		if ( parameterNumber <= parameterCount && parameterOrder != NAME_ORDER) {
			try{
				// mode 1 binds an input parameter, mode 2 an output parameter
				if (mode == 1)
				{
					parametersIn[parameterNumber-1] = parameter;
				}
				else if (mode == 2)
				{
					parametersOut[parameterNumber-1] = parameter;
					outputParamRegistered = true;
				}
			}
			catch (ArrayIndexOutOfBoundsException obe) {
				throw exceptions.getException(6010, "07009");
			}
		}
		else {
			throw exceptions.getException(6010, "07009");
		}
	}

	/**
	 * Names match without regard to case, and only the first nameIndex slots are searched. A name
	 * already bound in the other direction shares that slot, which makes it an in/out parameter. A
	 * new name takes the next free slot and fails once all parameterCount slots are used.
	 */
	public void set(String name, int mode, BaseParameter parameter) throws SQLException {
		if ( parameterOrder == UNDETERMINED_ORDER ) {
			parameterOrder = NAME_ORDER;
		}
		if ( parameterOrder == POSITIONAL_ORDER ) {
			throw exceptions.getException(6010, "07009");
		}
		try {
			boolean found = false;
			// The name is stored before the search so that later lookups can find the entry.
			parameter.name = name;

			if ( mode == 1 ) {
				for(int i=0; i<nameIndex && !found; i++) {
					if( parametersIn[i] != null && parametersIn[i].name.equalsIgnoreCase(name) ) {
						parametersIn[i] = parameter;
						found = true;
					} else if( parametersOut[i] != null && parametersOut[i].name.equalsIgnoreCase(name) ) {
						//If there is both an in parameter and an out parameter then we have
						//an inout parameter
						parametersIn[i] = parameter;
						found = true;
					}
				}
				if(!found) {
					if( nameIndex >= parameterCount ) {
						throw exceptions.getException(6010, "07009");
					}
					parametersIn[nameIndex++] = parameter;
				}

			} else if (mode == 2) {
				for(int i=0; i<nameIndex && !found; i++) {
					if( parametersOut[i] != null && parametersOut[i].name.equalsIgnoreCase(name) ) {
						parametersOut[i] = parameter;
						found = true;
					} else if( parametersIn[i] != null && parametersIn[i].name.equalsIgnoreCase(name) ) {
						//If there is both an in parameter and an out parameter then we have
						//an inout parameter
						parametersOut[i] = parameter;
						found = true;
					}
				}
				if(!found) {
					if( nameIndex >= parameterCount ) {
						throw exceptions.getException(6010, "07009");
					}
					parametersOut[nameIndex++] = parameter;
				}
				outputParamRegistered = true;
			}
		} catch (ArrayIndexOutOfBoundsException obe) {
			throw exceptions.getException(6010, "07009");
		}
	}

	public BaseParameter getParameter(int index) throws SQLException {
		// Returns the existing input parameter or creates one in the slot. The type name is
		// cleared on every call.
		if ( parameterOrder == UNDETERMINED_ORDER ) {
			parameterOrder = POSITIONAL_ORDER;
		}
		if ( index <= parameterCount && parameterOrder != NAME_ORDER) {
			try{
				BaseParameter retval = parametersIn[index-1];
				if( retval == null ) {
					retval = new BaseParameter(connection);
					parametersIn[index-1] = retval;
				}
				retval.typeName = null; //clear the type name on input parameter
				return retval;
			}
			catch (ArrayIndexOutOfBoundsException obe) {
				throw exceptions.getException(6010, "07009");
			}
		}
		else
			throw exceptions.getException(6010, "07009");
	}

	public BaseParameter getParameter(String name) throws SQLException {
		if ( parameterOrder == UNDETERMINED_ORDER ) {
			parameterOrder = NAME_ORDER;
		}
		if ( parameterOrder == POSITIONAL_ORDER )
			throw exceptions.getException(6010, "07009");

		BaseParameter retval = null;
		boolean found = false;

		for(int i=0; i<nameIndex && !found; i++) {
			if( parametersIn[i] != null && parametersIn[i].name.equalsIgnoreCase(name) ) {
				retval = parametersIn[i];
				found = true;
			} else if( parametersOut[i] != null && parametersOut[i].name.equalsIgnoreCase(name) ) {
				// When only an output exists under this name, the new input goes into the same
				// slot, making the pair an in/out parameter.
				retval = new BaseParameter(connection);
                retval.name = name;
				parametersIn[i] = retval;
				found = true;
			}
		}
		if(!found) {
			if( nameIndex >= parameterCount ) {
				throw exceptions.getException(6010, "07009");
			}
			retval = new BaseParameter(connection);
            retval.name = name;
			parametersIn[nameIndex++] = retval;
		}
		return retval;
	}

	/**
	 * Removes all data that was in the input parameters
	 */
	public void clearInput() {
		// Values are reset, but the BaseParameter objects stay in place for reuse. The name count
		// and binding style are reset so the next bind can choose either style.
		for( int i = 0; i < parameterCount; i++ ) {
			if( parametersIn[i] != null ) {
				parametersIn[i].reset();
			}
		}

		nameIndex = 0;
		parameterOrder = UNDETERMINED_ORDER;
	}

	/**
	 * @param unregister If set to true, then it will unregister all of the
	 * output parameters that have been registered.
	 */
	public void clearOutput( boolean unregister ) {
		for( int i = 0; i < parameterCount; i++ ) {
			if( parametersOut[i] != null ) {
				if( unregister ) {
					// The flag is cleared only if at least one output entry exists.
					outputParamRegistered = false;
					parametersOut[i] = null;
				} else {
					parametersOut[i].reset();
				}
			}
		}
	}

	public int count() {
		return parameterCount;
	}

	public boolean anyOutputParamsRegistered() {
		return outputParamRegistered;
	}

	public BaseParameter get(int index, int whichParamsToGet) throws SQLException
	{
		if( index > parameterCount )
			throw exceptions.getException(6010, "07009");

		try {
			BaseParameter retval = null;
			// 1 selects inputs and 2 selects outputs. Any other value returns null.
			if ( whichParamsToGet == 1 ) {
				retval = parametersIn[index-1];
			} else if ( whichParamsToGet == 2 ) {
				retval = parametersOut[index-1];
			}
			return retval;
		} catch (ArrayIndexOutOfBoundsException obe) {
			throw exceptions.getException(6010, "07009");
		}
	}

	public BaseParameter get(String name, int whichParamsToGet) throws SQLException
	{
		//Only parameters bound by name are searched, so nameIndex bounds the search.
		//If no parameter with this name was bound, null is returned.
		try {
			BaseParameter retval = null;
			int i=0;
			if ( whichParamsToGet == 1 ) {
				// Returns null when no parameter with this name was bound. A null name throws
				// NullPointerException on the first non-null entry.
				for( i=0; i<nameIndex; i++) {
					if( parametersIn[i] != null && parametersIn[i].name.equalsIgnoreCase(name) ) {
						return parametersIn[i];
					}
				}
			} else if ( whichParamsToGet == 2 ) {
				for( i=0; i<nameIndex; i++) {
					if( parametersOut[i] != null && parametersOut[i].name.equalsIgnoreCase(name) )
						return parametersOut[i];
				}
			}
			return retval;
		} catch (ArrayIndexOutOfBoundsException obe) {
			throw exceptions.getException(6010, "07009");
		}
	}


	public BaseParameter getInput(int index) {
		// There is no bounds check here, so index 0 or an index above capacity throws
		// ArrayIndexOutOfBoundsException.
		return parametersIn[index-1];
	}

	public BaseParameter getOutput(int index) {
		return parametersOut[index-1];
	}

	boolean isValidOrdinal( int ordinal ) {
		if(ordinal > 0 && ordinal <= parameterCount )
			return true;
		return false;
	}

	/**
	 * For positional binding, every slot needs either a set input or an output. Example: with 3
	 * slots, if slot 1 is set, slot 2 is output only and slot 3 is empty, then 2 < 3 gives false.
	 * For named binding, the number of distinct names must reach parameterCount.
	 */
	protected boolean haveMinimalBindings() {
        boolean minimalBindings = true;
        int numInValues = 0;
        int numOutOnlyValues = 0;
		if( this.parameterOrder == BaseParameters.POSITIONAL_ORDER ) {
			for( int i = 0; i < parameterCount; i++ ) {
				if( parametersIn[i] != null && parametersIn[i].hasBeenSet()) {
                    numInValues++;
				} else if (parametersOut[i] != null ){
                    numOutOnlyValues++;
                }
			}
			//If the number of values set is less than the number of parameter markers, we have a problem
			if( numInValues + numOutOnlyValues < parameterCount ) {
              minimalBindings = false;
			}
		} else {
          //nameIndex is the current number of name parameters
          //If that is less than the number of params, then we have
          //at least one name param that doesn't have a value at all
          if( nameIndex < parameterCount) {
            minimalBindings = false;
          }
        }
       return minimalBindings;
	}
    
    /**
     * index is 0-based. The array is created at full capacity on first use.
     */
    public void setParameterInfo( int index, BaseParameterInfo info) {
        // Always allocate all descriptions
        if( parameterMetaData == null ) {
            parameterMetaData = new BaseParameterInfo[parameterCount];
        }
        parameterMetaData[index] = info;
    }

    public BaseParameterInfo getParameterInfoOrNull ( int index ) throws SQLException { 
        try {
            BaseParameterInfo pInfo;
            // An index above parameterCount-1 returns null. A negative index reaches the catch and
            // throws.
            if( parameterMetaData == null || index > this.parameterCount - 1 ||  parameterMetaData[index] == null ) {
                pInfo = null;
            } else {
                pInfo = parameterMetaData[index];
            }
            return pInfo;

        } catch (ArrayIndexOutOfBoundsException obe) {
                throw exceptions.getException(6010, "07009");
       }
    }

    
     public BaseParameterInfo getParameterInfo ( int index ) throws SQLException { 
        try {
            
            BaseParameterInfo pInfo;
            if( parameterMetaData == null || index > this.parameterCount - 1 ||  parameterMetaData[index] == null ) {
                // Unlike getParameterInfoOrNull, a missing description raises 6088.
                throw exceptions.getException(6088);
            } else {
                pInfo = parameterMetaData[index];
            }
            return pInfo;

        } catch (ArrayIndexOutOfBoundsException obe) {
                throw exceptions.getException(6010, "07009");
       }
    }
    
    /**
     * Only slot 0 is examined. An empty array counts as having metadata.
     */
    public boolean hasParameterMetaData() {        
        return ((parameterMetaData != null) && 
             ((parameterMetaData.length == 0) || 
               (parameterMetaData[0] != null)   ));
        
        
    }

}
