/*
 * Loads a java.util.Properties set from a resource looked up relative to a given class.
 * getProperties calls openStream, which fetches the stream inside a privileged block and hands it
 * back through a shared field. getProperties then loads the properties from that stream and closes
 * it. A missing resource, a read failure or a privileged-action failure each becomes UtilException
 * 1028, carrying the package name joined to the resource name.
 */
package com.ellefen.util;

import java.io.IOException;
import java.io.InputStream;
import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.Properties;

public class ResourceProperties {
    private static String revision = "$Revision: #1 $";
    private Class resourceClass;
    private String resourceName;
    private InputStream stream;

    public ResourceProperties(Class targetClass, String name) {
        resourceClass = targetClass;
        resourceName = name;
    }

    public Properties getProperties() throws UtilException {
        InputStream is = null;
        try {
            is = openStream();
            // getResourceAsStream returns null when no resource of that name is found.
            if (is == null) {
                throw new UtilException(1028, resourceClass.getPackage().getName() + "." + resourceName); 
            }
            Properties newValue = new Properties();
            newValue.load(is);
            return newValue;
        } catch (IOException e) {
            throw new UtilException(1028, resourceClass.getPackage().getName() + "." + resourceName); 
        } catch (PrivilegedActionException e) {
            throw new UtilException(1028, resourceClass.getPackage().getName() + "." + resourceName);
        } finally {
            // The finally block closes the stream whether the load succeeds or fails.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ex) {
                    // Nothing
                }
            }
        }
    }

    /**
     * Synchronized because the action passes its result through the stream field, so two
     * concurrent calls on one instance cannot swap streams.
     */
    synchronized public InputStream openStream() throws PrivilegedActionException {
        AccessController.doPrivileged(new PrivilegedExceptionAction() {
            public Object run() {
                stream = resourceClass.getResourceAsStream(resourceName);
                return null;
            }
        });

        return stream;
    }
}
