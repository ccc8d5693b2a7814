package com.ellefen.oursqlutil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.AccessController;
import java.security.KeyStore;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.security.cert.X509Certificate;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class UtilSSLSocketCreator
{
    private static String footprint = "$Revision: #4 $";

    
    /**
     * Gets an SSL socket connected to the specified server, port and existing socket.
     *
     * @param  serverName The name of the server to connect to.
     * @param portNumber The port the server is listening to.
     * @param socket An existing Socket to wrap. This is optional, null indicates that this is a normal connection.
     * @param autoCloseWrappedSocket Should the original Socket be closed when this SSLSocket is closed.  This is only valid for existing sockets.
     * @param protocols Contains the protocols to force the socket to use, can be null
     * @param connectProps Connection properties for the socket
     *
     * @return  The connected SSL socket.
     *
     * @throws UtilException An error occurred creating the socket.
     */
    protected final static Socket getSocket(final String serverName, final int portNumber, final Socket socket, final boolean autoCloseWrappedSocket, final String[] protocols, final Properties connectProps) throws UtilException 
    {
        Socket returnedSocket = null;
        
        try
        {
            // Create local final variable to work with in the inner class
            final String fServerName = serverName;
            final int fPortNumber = portNumber;
            final Socket fSocket = socket;
            final boolean fAutoCloseWrappedSocket = autoCloseWrappedSocket;
            final Properties fConnectProps = connectProps;
            
            // Check whether we are supposed to do certificate verification or not
            boolean validateServerCertificate = true ;
            String validateServerCertificateAsString = connectProps.getProperty ("VALIDATESERVERCERTIFICATE") ;
            if (validateServerCertificateAsString != null  &&  validateServerCertificateAsString.equalsIgnoreCase ("false"))
            {
                validateServerCertificate = false ;    
            }
            final boolean fValidateServerCertificate = validateServerCertificate ;
            
            returnedSocket =  (Socket) AccessController.doPrivileged(
                new PrivilegedExceptionAction()
                {
                    public Object run() throws UtilException 
                    {
                        return createSocket ( fServerName, fPortNumber, fSocket, fAutoCloseWrappedSocket, fValidateServerCertificate, fConnectProps );
                    }
                }
            );
            
            //  Apply the requested protocols, do the handshake and check the certificate host name
            try
            {
                SSLSocket sslSocket = (SSLSocket)returnedSocket;
                sslSocket.setUseClientMode(true);
                if (protocols != null)
                    sslSocket.setEnabledProtocols(protocols);
                sslSocket.startHandshake();
                if (fValidateServerCertificate == true)
                {
                    //  Get the hostname in certificate string if it was set
                    String hostNameInCertificate = connectProps.getProperty("HOSTNAMEINCERTIFICATE");
                    if (hostNameInCertificate != null)
                    {
                        if (hostNameInCertificate.length() == 0)
                            hostNameInCertificate = null;
                        else
                        if (hostNameInCertificate.equalsIgnoreCase("#SERVERNAME#"))
                            hostNameInCertificate = serverName;
                    }
                    //  If it was not set, the certificate must name the server connected to
                    if (hostNameInCertificate == null)
                        hostNameInCertificate = serverName;
                    if (hostNameInCertificate != null)   
                    {
                        SSLSession session = sslSocket.getSession();
                        X509Certificate certificate = (X509Certificate)session.getPeerCertificates()[0];
                        String nameInCertificate = null;
                        try
                        {
                            Collection <List<?>> altNames = certificate.getSubjectAlternativeNames();
                            if ( altNames != null ) 
                            {
                                Iterator <List<?>> i = altNames.iterator();
                                while ( i.hasNext() ) 
                                {
                                    List<?> listitem = i.next();
                                    Integer nameType = (Integer)listitem.get(0);
                                    if ( nameType == 2 ) 
                                    {                               // type 2 is DNS name
                                        nameInCertificate = (String) listitem.get(1); 
                                        break;
                                    }
                                }
                            }                               
                        }
                        catch (Exception ignored) 
                        {        
                           // If unable to get the alternative names, the subjectName of the certificate is used below
                        }

                        // If the hostname in certificate was not found, get it from the subjectName field of the certificate
                        if (nameInCertificate == null)
                        {
                            String serverPrincipalName = certificate.getSubjectX500Principal().getName();

                            //  Search for "CN=" 
                            int startIndex = serverPrincipalName.indexOf("CN=");
                            if (startIndex == -1)
                                startIndex = serverPrincipalName.indexOf("cn=");
                            if (startIndex == -1)
                            {
                                String[] principalParts = {serverPrincipalName}; 
                                throw new UtilException(1044);
                            }
                            //  Use the first "," after the CN= as the final marker
                            int endIndex = serverPrincipalName.indexOf(',', startIndex);
                            // If no comma follows, the CN value runs to the end of the name
                            if (endIndex == -1)
                                endIndex = serverPrincipalName.length();
                            //  Strip out the SPN value
                            nameInCertificate = serverPrincipalName.substring(startIndex + 3, endIndex);                            
                        }
                        if (nameInCertificate == null)
                            throw new UtilException(1044);
                            
                        if (!nameInCertificate.equalsIgnoreCase(hostNameInCertificate))
                        {
                            String[] msgParms = {nameInCertificate, hostNameInCertificate};
                            throw new UtilException(1045, msgParms);
                        }
                    }
                }
            }
            catch (IOException ioe)
            {    
                throw new UtilException(1039, ioe.getMessage());
            }
            String snoopingEnabled = (String) connectProps.get("DDTDBG.PROTOCOLTRACEENABLE");
            if (snoopingEnabled != null && snoopingEnabled.equalsIgnoreCase("true"))
                returnedSocket = UtilSnoopIndirection.createSocket(returnedSocket, connectProps);
        }
        catch (PrivilegedActionException pae)
        {
            throw (UtilException) pae.getException();
        }
        //  Disable the Nagle algorithm to improve performance of short back and forth transfers
        try
        {
            returnedSocket.setTcpNoDelay(true);
        }
        catch(Exception ignored)
        {}
        return returnedSocket;
    }
    
    /**  Holds an unauthenticated trust manager instance. */
    static TrustManager[] trustAllCerts = new TrustManager[] 
    { 
        new X509TrustManager() 
        {
            public X509Certificate[] getAcceptedIssuers() 
            {
                return null;
            }
            public void checkClientTrusted(X509Certificate[] certs, String authType) 
            {
            }
            public void checkServerTrusted(X509Certificate[] certs, String authType) 
            {
            }
        }
     };
    /**
     * Creates an SSL socket connected to the specified server, port and existing socket.
     *
     * @param  serverName The name of the server to connect to.
     * @param  portNumber The port the server is listening to.
     * @param socket An existing Socket to wrap. This is optional, null indicates that this is a normal connection.
     * @param autoCloseWrappedSocket Should the original Socket be closed when this SSLSocket is closed.  This is only valid for existing sockets.
     * @param validateServerCertificate Should we validate the server certificate. 
     * @param connectProps Connection properties
     *
     * @return  The connected SSL socket.
     *
     * @throws UtilException An error occurred creating the socket.
     */
    protected final static Socket createSocket( String serverName, int portNumber, Socket socket, 
            boolean autoCloseWrappedSocket, boolean validateServerCertificate, Properties connectProps )
    throws UtilException
    {
        Socket returnedSocket = null;

        try
        {
			//  Check to see if we have a KeyStore
			String keyStore = connectProps.getProperty ("KEYSTORE") ;
			if (keyStore == null  ||  keyStore.length() == 0)
				keyStore = System.getProperty ("javax.net.ssl.keyStore");
			
			//  Password for the key store
			String keyStorePwd ;
			char[] keyStorePwdAsCharArray ;
			String keyStoreType ;

			KeyManager[] keyManagers = null ;
			if (keyStore != null)
			{
				keyStorePwd = connectProps.getProperty ("KEYSTOREPASSWORD") ;
				if (keyStorePwd == null  ||  keyStorePwd.length() == 0)
					keyStorePwd = System.getProperty ("javax.net.ssl.keyStorePassword");
			    keyStorePwdAsCharArray = keyStorePwd == null ? null : keyStorePwd.toCharArray();
				keyStoreType = System.getProperty ("javax.net.ssl.keyStoreType");
				if (keyStoreType==null) {
				    keyStoreType=KeyStore.getDefaultType();
				    String lcKeyStore = keyStore.toLowerCase();
				    if (lcKeyStore.endsWith(".pfx") || lcKeyStore.endsWith(".p12")) {
				        keyStoreType = "PKCS12";
				    }
				}
				KeyStore certificateKeyStore = KeyStore.getInstance (keyStoreType) ;
				File fileCertificateKeyStore = new File (keyStore) ; 
				certificateKeyStore.load (new FileInputStream (fileCertificateKeyStore), keyStorePwdAsCharArray) ;
				KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance (KeyManagerFactory.getDefaultAlgorithm ());
				// If a key password was specified, use that, else, use the store password
				String keyPwd = connectProps.getProperty ("KEYPASSWORD") ;
				char[] keyPwdAsCharArray ;
				if (keyPwd != null  &&  keyPwd.length() != 0)
					keyPwdAsCharArray = keyPwd.toCharArray ();
				else
					keyPwdAsCharArray = keyStorePwdAsCharArray;
				keyManagerFactory.init (certificateKeyStore, keyPwdAsCharArray) ;
				keyManagers = keyManagerFactory.getKeyManagers ();
			}

			//  Password for the trust store
			String trustStorePwd ;
			char[] trustStorePass ;

			//  Check to see if we have a TrustStore entry
			String trustStore = connectProps.getProperty ("TRUSTSTORE") ;
			if (trustStore == null  ||  trustStore.length() == 0)
				trustStore = System.getProperty ("javax.net.ssl.trustStore");
			TrustManager[] trustManagers = null ;
			//  Handle the case where no checking is needed
			if (validateServerCertificate == false)
				trustManagers = trustAllCerts ;
			else if (trustStore != null)
			{
				trustStorePwd = connectProps.getProperty ("TRUSTSTOREPASSWORD") ;
				if (trustStorePwd == null  ||  trustStorePwd.length() == 0)
					trustStorePwd = System.getProperty ("javax.net.ssl.trustStorePassword");
			    trustStorePass = trustStorePwd == null ? null : trustStorePwd.toCharArray();
			    String trustStoreType = System.getProperty("javax.net.ssl.trustStoreType");
                if (trustStoreType==null) trustStoreType=KeyStore.getDefaultType();

				KeyStore trustKeyStore = KeyStore.getInstance (trustStoreType) ;
				File fileTrustKeyStore = new File (trustStore) ; 
				trustKeyStore.load (new FileInputStream (fileTrustKeyStore), trustStorePass) ;
				TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance (TrustManagerFactory.getDefaultAlgorithm ());
				trustManagerFactory.init (trustKeyStore) ;
				trustManagers = trustManagerFactory.getTrustManagers () ;
			}
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(keyManagers, trustManagers, null);              // null indicates to use the default source of randomness
            SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();
            if (socket == null)
                    returnedSocket = (SSLSocket)sslSocketFactory.createSocket(serverName, portNumber);
            else    returnedSocket = (SSLSocket)sslSocketFactory.createSocket(socket, serverName, portNumber, autoCloseWrappedSocket);
        }   
        catch (UnknownHostException uhe)
        {
            String[] name = new String[1];
            name[0] = serverName;
            throw new UtilException(1021, name);
        }
        catch ( Exception e )
        {
            String[] msgs = {serverName, String.valueOf(portNumber), e.getMessage()};
            throw new UtilException(1020, msgs);
        }

        //  Make sure SSLv2Hello is enabled if the socket supports it
        SSLSocket sslSocket = (SSLSocket) returnedSocket;
        boolean SSLv2HelloIsSupported = false;
        String[] supportedProtocols = sslSocket.getSupportedProtocols();
        for (int protocolIndex = 0; protocolIndex < supportedProtocols.length; protocolIndex++)
        {
            String curProtocol = supportedProtocols[protocolIndex];
            if (curProtocol.equalsIgnoreCase("SSLv2Hello"))
            {    
                SSLv2HelloIsSupported = true;
                break;
            }
        }
        if (SSLv2HelloIsSupported)
        {
            boolean SSLv2HelloIsEnabled = false;
            String[] enabledProtocols = sslSocket.getEnabledProtocols();
            for (int protocolIndex = 0; protocolIndex < enabledProtocols.length; protocolIndex++)
            {
                String curProtocol = enabledProtocols[protocolIndex];
                if (curProtocol.equalsIgnoreCase("SSLv2Hello"))
                {    
                    SSLv2HelloIsEnabled = true;
                    break;
                }
            }
            if (!SSLv2HelloIsEnabled)
            {
                //  Enable the SSLv2Hello protocol.
                String[] protocolsToEnable = new String[enabledProtocols.length + 1];
                for (int i = 0; i < enabledProtocols.length; i++)
                    protocolsToEnable[i] = enabledProtocols[i];
                protocolsToEnable[enabledProtocols.length] = "SSLv2Hello";
                sslSocket.setEnabledProtocols(protocolsToEnable);
            }
        }
        return returnedSocket;
    }
}
