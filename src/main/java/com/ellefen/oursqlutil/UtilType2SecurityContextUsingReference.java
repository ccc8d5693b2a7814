/*
 * Security context that calls the native library directly through a UtilType2DLLInterface
 * instance. The constructor loads the library, creates native state and initialises it with the
 * principal name and package. The handle returned in nativeDataPtr is then passed to every token
 * call and to cleanup.
 */
package com.ellefen.oursqlutil;

import com.ellefen.util.UtilType2DLLInterface;

public class UtilType2SecurityContextUsingReference extends UtilType2SecurityContext
{
	private static String footprint = "$Revision: #1 $";
	
	UtilType2DLLInterface dllInterface;

	protected long nativeDataPtr = 0; // opaque pointer, meaningful only to native code.
	
    public UtilType2SecurityContextUsingReference(String servicePrincipalName, int securityPackage, String loadLibraryPath) throws UtilException
	{
		super(servicePrincipalName); 
		
		try
		{
			dllInterface = new UtilType2DLLInterface();
			dllInterface.init(loadLibraryPath);
		}
		catch (Error e)
		{
			// An Error while creating or initialising the interface is reported as code 1037,
			// naming the library with .dll appended.
			throw new UtilException(1037, dllInterface.getLibraryName()+".dll");
		}
	
		try
		{
			nativeDataPtr = dllInterface.nativeCreate();
			dllInterface.nativeInitialize2(nativeDataPtr, servicePrincipalName, securityPackage);
		}
		catch (Exception e)
		{
			throw new UtilException(1035, e.getMessage());
		}
		catch (Error er)
		{
			throw new UtilException(1035, er.toString());
		}
    }
	
	public byte[] getSecurityToken(byte[] token) throws UtilException
	{
		try
		{
			// Adds all six request flags; because they are distinct bits, the sum is 0x81F.
			int contextAttributes = UtilType2SecurityContext.ISC_REQ_CONNECTION +
									  UtilType2SecurityContext.ISC_REQ_REPLAY_DETECT +
									  UtilType2SecurityContext.ISC_REQ_CONFIDENTIALITY +
									  UtilType2SecurityContext.ISC_REQ_SEQUENCE_DETECT +
									  UtilType2SecurityContext.ISC_REQ_MUTUAL_AUTH +
									  UtilType2SecurityContext.ISC_REQ_DELEGATE;

			return dllInterface.nativeGetSecurityToken2(nativeDataPtr, token, contextAttributes);
		}
		catch (Exception e)
		{
			throw new UtilException(1035, e.getMessage());
		}
	}

	public byte[] getSecurityToken2(byte[] token, int contextAttributes) throws UtilException
	{
		try
		{
			return dllInterface.nativeGetSecurityToken2(nativeDataPtr, token, contextAttributes);
		}
		catch (Exception e)
		{
			throw new UtilException(1035, e.getMessage());
		}
	}

	public void cleanup() throws UtilException
	{
		try
		{
			dllInterface.nativeCleanup(nativeDataPtr);
		}
		catch (Exception e)
		{
			// Cleanup failures use code 1000, unlike the 1035 that the other native calls use.
			throw new UtilException(1000, e.getMessage());
		}
	}
}
