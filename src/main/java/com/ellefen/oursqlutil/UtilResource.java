package com.ellefen.oursqlutil;

import java.io.IOException;
import java.io.InputStream;
import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.Properties;

/**
 * With this class we can get the contents of a resource file 
 * either as stream or as key-value pair properties object.
 * 
 */
public class UtilResource
    {
    private static String footprint = "$Revision: #4 $";

    private Class locatorClass;
    private String resourceName;
    private InputStream stream;

    public UtilResource(Class locatorClass,String resourceName)
        {
		this.locatorClass= locatorClass;
		this.resourceName =resourceName;
		}
    /**
     * This method returns the key-value pair based contents of resource defined 
     * @return resource contents in key-value pair.
     * @exception com.ellefen.oursqlutil.UtilException.
     */

    public Properties getAsProperties() throws UtilException
        {
        InputStream in = null;
        try{
            in = getAsStream();

            if (in == null)
                throw new UtilException(1028, locatorClass.getPackage().getName() + "." + resourceName);

            Properties props = new Properties();
            props.load(in);
            return props;
			}
        catch (IOException ioe)
            {
            throw new UtilException(1028, locatorClass.getPackage().getName() + "." + resourceName);
            }
        catch (PrivilegedActionException pae)
            {
            throw new UtilException(1028, locatorClass.getPackage().getName() + "." + resourceName);
			}
        finally
            {
            if (in != null)
                {
                try
                    {
                    // Close failures are ignored, so they cannot hide the result or the original
                    // error.
                    in.close();
                    }
                catch (IOException ioe) 
					{}
				
				}

            
            }

    }
    /**
     * This method returns the resource contents as a stream.
     * @return stream contains the resource contents.
     * @exception java.security.PrivilegedActionException.
     */
    public synchronized InputStream getAsStream() throws PrivilegedActionException
        {
        PrivilegedExceptionAction action = new PrivilegedExceptionAction() {
					public Object run()
						{

							// The stream is stored in a field because run() returns null; the
							// synchronized method keeps concurrent calls from mixing up the field.
							stream = locatorClass.getResourceAsStream(resourceName);

							return null;
						}
					};

		// Runs the lookup with this code's own permissions, so it works for less-privileged
		// callers.
		AccessController.doPrivileged(action);

		return stream;

		}

	}
