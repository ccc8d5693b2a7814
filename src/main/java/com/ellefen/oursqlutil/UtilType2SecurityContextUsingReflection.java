package com.ellefen.oursqlutil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;

/**
 * Calls the interface class through reflection, so a class from a separate loader such as
 * UtilType2DLLInterfaceClassLoader can be used.
 */
public class UtilType2SecurityContextUsingReflection extends UtilType2SecurityContext
{
	private static String footprint = "$Revision: #1 $";

	/**
	 * classRef is static and is replaced by every constructor, so all instances use the class most
	 * recently passed in.
	 */
	static Class classRef = null;
	Object dllInterface = null;
	
	protected long nativeDataPtr = 0; // opaque reference to native data, meaningful only to native code
	
    public UtilType2SecurityContextUsingReflection(Class classArg, String servicePrincipalName, int securityPackage, String loadLibraryPath) throws UtilException
	{
		super(servicePrincipalName);
		classRef = classArg;
		

		String libraryName = null;
		try
		{
			// Create an instance of the UtilType2DLLInterface class.
			dllInterface = classRef.newInstance();
		}
		catch (Exception ex)
		{
			throw new UtilException(1048, ex.getClass().getName());
		}
		
		try
		{
			// Obtain the name of the library in use.
			Method meth = classRef.getMethod("getLibraryName", null);
			libraryName = (String) meth.invoke(dllInterface,null);
		}
		catch (Exception ex)
		{
			throw new UtilException(1048, ex.getClass().getName());
		}
		
		try
		{
			// Load the native library.
			Class[] paramTypes = new Class[1];
			paramTypes[0] = String.class;
			Method meth = classRef.getMethod("init", paramTypes);
			Object[] params = new Object[1];
			params[0] = loadLibraryPath;
			meth.invoke(dllInterface,params);
		}
		catch (Exception e)
		{
			// Any failure here, reflective or native, is reported as the library failing to load.
			throw new UtilException(1037, libraryName+".dll");
		}

		try
		{
			// Call the nativeCreate method to create the native data referenced by nativeDataPtr.
			Method meth = classRef.getMethod("nativeCreate", null);
			Object retobj = meth.invoke(dllInterface, null);
			// invoke boxes the long result, so it is unboxed here.
			nativeDataPtr = ((Long)retobj).longValue();
		}
		catch (InvocationTargetException ite)
		{
			// Exceptions thrown by the underlying method are wrapped in an InvocationTargetException.
			throw new UtilException(1049, "nativeCreate");
		}
		catch (Exception e)
		{
			// Reflection problems map to 1048 and other runtime failures to 1035, the same as in
			// the methods below.
			if (exceptionIsRelatedToReflection(e))
				throw new UtilException(1048, e.getClass().getName());
			else
				throw new UtilException(1035, e.getMessage());
		}

		try
		{
			// Invoke a native library method (security stuff) to initialize the library.
			Class[] paramTypes = new Class[3];
			paramTypes[0] = Long.TYPE;
			paramTypes[1] = String.class;
			paramTypes[2] = Integer.TYPE;
			Method meth = classRef.getMethod("nativeInitialize2", paramTypes);
			Object[] params = new Object[3];
			params[0] = new Long(nativeDataPtr);
			params[1] = servicePrincipalName;
			params[2] = new Integer(securityPackage);
			meth.invoke(dllInterface,params);
		}
		catch (InvocationTargetException ite)
		{
			// Exceptions thrown by the underlying method are wrapped in an InvocationTargetException.
			throw new UtilException(1049, "nativeInitialize2");
		}
		catch (Exception e)
		{
			if (exceptionIsRelatedToReflection(e))
				throw new UtilException(1048, e.getClass().getName());
			else
				throw new UtilException(1035, e.getMessage());
		}

    }
	
	public byte[] getSecurityToken(byte[] token) throws UtilException
	{
		try
		{
			// Invoke a native library method (security stuff) to create a new security token.
			int contextAttributes = UtilType2SecurityContext.ISC_REQ_CONNECTION +
					                  UtilType2SecurityContext.ISC_REQ_REPLAY_DETECT +
									  UtilType2SecurityContext.ISC_REQ_CONFIDENTIALITY +
									  UtilType2SecurityContext.ISC_REQ_SEQUENCE_DETECT +
									  UtilType2SecurityContext.ISC_REQ_MUTUAL_AUTH +
									  UtilType2SecurityContext.ISC_REQ_DELEGATE;
			Class[] paramTypes = new Class[3];
			paramTypes[0] = Long.TYPE;
			paramTypes[1] = byte[].class;
			paramTypes[2] = Integer.TYPE;
			Method meth = classRef.getMethod("nativeGetSecurityToken2", paramTypes);
			Object[] params = new Object[3];
			params[0] = new Long(nativeDataPtr);
			params[1] = token;
			params[2] = new Integer(contextAttributes);
			return (byte[]) meth.invoke(dllInterface,params);
		}
		catch (InvocationTargetException ite)
		{
			// Exceptions thrown by the underlying method are wrapped in an InvocationTargetException.
			throw new UtilException(1049, "nativeGetSecurityToken2");
		}
		catch (Exception e)
		{
			if (exceptionIsRelatedToReflection(e))
				throw new UtilException(1048, e.getClass().getName());
			else
				throw new UtilException(1035, e.getMessage());
		}
	}

	public byte[] getSecurityToken2(byte[] token, int contextAttributes) throws UtilException
	{
		try
		{
			//  Invoke a native library method (security stuff) to create a new security token with given contextAttributes
			Class[] paramTypes = new Class[3];
			paramTypes[0] = Long.TYPE;
			paramTypes[1] = byte[].class;
			paramTypes[2] = Integer.TYPE;
			Method meth = classRef.getMethod("nativeGetSecurityToken2", paramTypes);
			Object[] params = new Object[3];
			params[0] = new Long(nativeDataPtr);
			params[1] = token;
			params[2] = new Integer(contextAttributes);
			return (byte[]) meth.invoke(dllInterface,params);
		}
		catch (Exception e)
		{
			if (exceptionIsRelatedToReflection(e))
				throw new UtilException(1048, e.getClass().getName());
			else
				throw new UtilException(1035, e.getMessage());
		}
	}
	
	public void cleanup() throws UtilException
	{
		try
		{
			// Invoke a native library method (security stuff) to clean things up.
			Class[] paramTypes = new Class[1];
			paramTypes[0] = Long.TYPE;
			Method meth = classRef.getMethod("nativeCleanup", paramTypes);
			Object[] params = new Object[1];
			params[0] = new Long(nativeDataPtr);
			meth.invoke(dllInterface,params);
		}
		catch (InvocationTargetException ite)
		{
			// Exceptions thrown by the underlying method are wrapped in an InvocationTargetException.
			throw new UtilException(1049, "nativeCleanup");
		}
		catch (Exception e)
		{
			if (exceptionIsRelatedToReflection(e))
				throw new UtilException(1048, e.getClass().getName());
			else
				throw new UtilException(1000, e.getMessage());
		}
	}

	/**
	 * True for failures that come from looking up or calling a class or method through reflection
	 * rather than from the native code itself.
	 */
	static boolean exceptionIsRelatedToReflection(Exception e)
	{
		if (e instanceof ClassNotFoundException ||
			e instanceof IllegalAccessException ||
			e instanceof InstantiationException ||
			e instanceof MalformedURLException ||
			e instanceof NoSuchMethodException)
			return true;
		else
			return false;
	}
}
