package com.ellefen.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.security.AccessController;
import java.security.KeyStore;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Properties;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * This class contains a public static Socket method which creates 
 * an SSL protected socket. 
 *
 */
public class SslSocketUtil
{
    private static String revision = "$Revision: #3 $";
    
    // Used when server certificate validation is turned off.
    static TrustManager trustAllManagers[] = new TrustManager[] {
        new X509TrustManager() {
            public X509Certificate[] getAcceptedIssuers() {
            return null;
            }
            public void checkClientTrusted(
                X509Certificate[] certs, String authType) {
            }
            public void checkServerTrusted(
                X509Certificate[] certs, String authType) {
            }
        }
    };

    // Register the bundled security provider as the first provider,
    // except on IBM Java 1.6 and 1.7.
    //
    static 
    {
        try 
        {
            AccessController.doPrivileged(
                new PrivilegedExceptionAction()
                {
                    public Object run() throws Exception
                    {
                        if ( !isIbmJava16Or17() )
                        {
                            Security.insertProviderAt(new Pkcs12Provider(), 1);
                        }
                        return null;
                    }

                    // Checks whether we are running on IBM Java 1.6 or 1.7.
                    private final boolean isIbmJava16Or17()
                    {
                        String vendor  = System.getProperty( "java.vendor"   );
                        String version = System.getProperty( "java.version"  );
                        
                        if (
                               ( vendor != null ) 
                            && ( !( vendor.trim().equals( "" ) ) ) 
                            && ( vendor.contains( "IBM" ) )
                            && ( version != null )
                            && ( !( version.trim().equals( "" ) ) )
                            && ( 
                                    ( version.contains( "1.6" ) )
                                    ||
                                    ( version.contains( "1.7" ) )
                                )
                            )
                        {
                            return true;
                        }
                        else
                        {
                            return false;
                        }
                    }

                }
            );
        } // end of try. 
        catch (Exception e) 
        {
        }
    }
    

    /**
     * Accepts a just created socket and connects SSL to it.
     * After the SSL socket is created a handshake is done and
     * the server certificate is verified. 
     * 
     *
     * @param host           - host name
     * @param portNum         - port to connect on
     * @param sock            - already connected socket
     * @param userFacotry     - should the sock be auto closed 
     * @param protocols       - list of protocols to enable
     *                               (null means use the default protocol chain)
     * @param props           - dd connect options to be used to to initialize the ssl socket
     *
     * @return                an SSL socket
     *
     */
     
    public static final Socket createSslSocket(String host, int portNum, Socket sock, 
                                                    boolean userFacotry, String protocols[], Properties props) 
                                                        throws com.ellefen.util.UtilException 
    {
        final String hostName = host;
        final int portNumber = portNum;
        final Socket sck = sock;
        final boolean autoCloseFlag = userFacotry;
        final Properties properties = props;

        boolean validateServer = true;
        String validateServerProperty;

        if ( ( validateServerProperty = properties.getProperty(("VALIDATESERVERCERTIFICATE")) ) != null 
              &&
             ( validateServerProperty.equalsIgnoreCase("false") )
           )
        {
            validateServer = false;
        }
        else
        {
            validateServer = true;
        }
        
        final boolean validateCert = validateServer;
        Socket socket;
        
        try {
           
            socket = (Socket) AccessController.doPrivileged(new PrivilegedExceptionAction() {
                public Object run() throws UtilException {
                    
                    return createSslSocketWithKeyStore(hostName, portNumber, sck, 
                                    autoCloseFlag, validateCert, properties);
                }
            });

            // Get session, causes SSL handshaking
            try {
                SSLSocket sslSocket = (SSLSocket) socket;

                // Specify we are doing a client handshake
                sslSocket.setUseClientMode(true);

                // Set the protocol version(s) to use
                // First take the connection property (Cryptoprotocolversion)
                // and then try the protocols passed if any. 
                // Otherwise use default list of protocols.
                //
                String requestedVersion;
                boolean protocolPicked = false;
                
                if ( ( ( requestedVersion = properties.getProperty("CRYPTOPROTOCOLVERSION") ) != null )
                     &&
                     ( requestedVersion.length() > 0 )
                   )
                {
                    String requestedProtocol = null;

                    // Connection property for protocol was specified.
                    // Look at all comma delimited entries and pick
                    // the supported ones.
                    String[] requestedVersionsArray = requestedVersion.split(",");

                    if ( requestedVersionsArray.length > 0 )
                    {
                        // Get the list of protocols supported by the socket.
                        String[] supportedVersions = sslSocket.getSupportedProtocols();

                        ArrayList selectedProtocols = new ArrayList();

                        // Check if any of the protocols requested by the connection property
                        // are supported and select them
                        //
                        int k;
                        for ( k=0; k<requestedVersionsArray.length; k++ )
                        {
                            requestedProtocol = requestedVersionsArray[k].trim();
                            
                            int l;
                            for ( l=0; l < supportedVersions.length; l++ )
                            {
                                String supportedProtocol = supportedVersions[l];
                                if ( requestedProtocol.equalsIgnoreCase( supportedProtocol ) )
                                {
                                    protocolPicked = true;
                                    selectedProtocols.add(supportedProtocol);
                                    break;
                                }
                            }
                        }

                        if ( selectedProtocols.size() > 0 )
                        {
                            // Enable all requested / supported protocols
                            sslSocket.setEnabledProtocols( (String[]) selectedProtocols.toArray(new String[selectedProtocols.size()]) );
                        }
                        else 
                        {
                            // None of requested protocols are supported by 
                            // the socket. Throw an exception.
                            throw new UtilException(1071,requestedVersion);
                        }
                    } 
                } 
                
                if ( ( !protocolPicked ) && ( protocols != null ) )
                {
                    // Set protocol chain as passed
                    sslSocket.setEnabledProtocols(protocols);
                }

                // Set the cipher suites to use
                //
                String[] cipherSuites = null;
                String enabledCiphers;
                
                if ( ( enabledCiphers = properties.getProperty("ENABLECIPHERSUITES") ) != null )
                {
                    if ( enabledCiphers.length() > 0 )
                    {
                        if ( enabledCiphers.equalsIgnoreCase( "all" ) )
                        {
                            // Set the cipher suites to ALL supported.
                            cipherSuites = sslSocket.getSupportedCipherSuites();
                        }
                        else
                        {
                            // request for specific cipher suites were given. 
                            cipherSuites = enabledCiphers.split(",");
                        }
                    }         
                }

                if (  ( cipherSuites != null ) && ( cipherSuites.length > 0 ) )
                {
                    try 
                    {
                        sslSocket.setEnabledCipherSuites(cipherSuites); 
                    } 
                    catch ( Exception e ) 
                    {
                        // no-op  - if the provided cipher suites are not supported.
                    }
                }                
                
                // Use the login timeout (in seconds) as the socket read timeout
                // during the handshake.
                //
                int loginTimeout;
                String requestedLoginTimeout;
                if ( ( requestedLoginTimeout = properties.getProperty("LOGINTIMEOUT") ) != null )
                {
                    loginTimeout = Integer.parseInt(requestedLoginTimeout);
                }
                else
                {
                    loginTimeout = 10;
                }
                
                // If a request login time out is not specified or is invalid - use the default value.
                if ( loginTimeout <= 0 )
                {
                    loginTimeout = 10;
                }
                sslSocket.setSoTimeout( loginTimeout * 1000 ) ;
                    
                sslSocket.startHandshake();

                // Handshake successful. Verify the servers certificate
                // by comparing the expected host name with the host name 
                // in the servers certificate. 
                //
                // HostNameInCertificate connection option lets the client override 
                // the server name expected to be in the certificate.
                //
                String serverNameInCertificate = null;
                
                if ( validateServer )
                {
                    String hostNameInCert = properties.getProperty("HOSTNAMEINCERTIFICATE");
    
                    if ( hostNameInCert != null )
                    {
                        if ( hostNameInCert.length() == 0 ) 
                        {
                            hostNameInCert = null;
                        } 
                        else if (hostNameInCert.equalsIgnoreCase("#SERVERNAME#"))
                        {
                            hostNameInCert = host; // to force name match.
                        }
                    }

                    // Not set: the certificate must name the host connected to.
                    if ( hostNameInCert == null )
                    {
                        hostNameInCert = host;
                    }
                        
                    if ( hostNameInCert != null )
                    {
                        X509Certificate serverCertificate = (X509Certificate)sslSocket.getSession().getPeerCertificates()[0];

                        // check for alternate names
                        try 
                        {
                            Collection<List<?>> sans = serverCertificate.getSubjectAlternativeNames();
                            if (sans != null) 
                            {
                                for (List<?> alternative : sans) 
                                {
                                    if ( ( ((Integer)alternative.get(0)).intValue() == 2 /* type 2 == DNSName */ ) ) 
                                    {
                                        serverNameInCertificate = (String) alternative.get(1);
                                        break;
                                    }
                                }
                            }
                        } 
                        catch (Exception ignored)
                        {
                            // no-op
                        }

                        // use the CN of the certificate
                        if (serverNameInCertificate == null) 
                        {
                            String serverNamePattern = serverCertificate.getSubjectX500Principal().getName();
    
                            int index = -1;
                            
                            if ( ( ( index = serverNamePattern.indexOf("CN=") ) == -1 ) 
                                  && ((index = serverNamePattern.indexOf("cn=")) == -1))
                            {
                                String[] errorArgs = { serverNamePattern };
    
                                throw new com.ellefen.util.UtilException(1044);
                            }
    
                            int endIndex = -1;
    
                            if ((endIndex = serverNamePattern.indexOf(',', index)) == -1)
                                endIndex = serverNamePattern.length();
    
                            serverNameInCertificate = serverNamePattern.substring(index + 3, endIndex);
                        }
        
                        if (serverNameInCertificate == null)
                            throw new UtilException(1044);
                            
                        if (!serverNameInCertificate.equalsIgnoreCase(hostNameInCert))
                        {
                            String[] errorArgs = { serverNameInCertificate, hostNameInCert };
        
                            throw new com.ellefen.util.UtilException(1045, errorArgs);
                        }
                    }
                }

                // Reset to infinite read timeout value.
                sslSocket.setSoTimeout( 0 ) ;
            }
            catch (IOException e)
            {
                throw new com.ellefen.util.UtilException(1039, e.getMessage());
            }

            String protDbgStatus = (String)properties.get("DDTDBG.PROTOCOLTRACEENABLE");
            if ((protDbgStatus != null)&&(protDbgStatus.equalsIgnoreCase("true")) ) 
            {
                socket = TracingSocketFactory.wrapWithTrace(socket, properties);
            }
        }
        catch (PrivilegedActionException ex)
        {
            throw (UtilException) ex.getException();
        }

        // Only set tcp no delay to true - don't allow false
        try 
        {
            socket.setTcpNoDelay(true );
        } 
        catch (Exception e) 
        {
            // no-op
        }   
        return socket;
    }

    /**
     * Creates the SSL socket. Key and trust managers are set up from the 
     * connection properties, falling back to the javax.net.ssl system properties.
     * If the server certificate is not to be validated, all certificates are trusted.
     * The SSLv2Hello protocol is enabled if the socket supports it.
     */
     
    protected static final Socket createSslSocketWithKeyStore(String host, int port, Socket sock, 
                                        boolean autoClose, boolean validateServerCert, Properties props)
                            throws com.ellefen.util.UtilException 
    {
        Socket createdSocket;
        try 
        {
            // Set up Key Manager
            String keyStoreName = props.getProperty("KEYSTORE");
            
            if ( keyStoreName == null || keyStoreName.length() == 0 )
            {
                // The connection properties do not specify the keystore for SSL. 
                // The user-specified trust store may be a key store. Try to use that.
                //
                keyStoreName = props.getProperty("TRUSTSTORE");
                
                if ( keyStoreName == null || keyStoreName.length() == 0 )
                {
                    keyStoreName = System.getProperty("javax.net.ssl.keyStore");
                }
            }
                
            KeyManager[] keyManagers = null;

            if (keyStoreName != null)
            {
                String passwordStr = props.getProperty("KEYSTOREPASSWORD");

                if ((passwordStr == null) || (passwordStr.length() == 0))
                {
                    passwordStr = props.getProperty("TRUSTSTOREPASSWORD");
                    
                    if ((passwordStr == null) || (passwordStr.length() == 0))
                    {
                        passwordStr = System.getProperty("javax.net.ssl.keyStorePassword");
                    }
                }

                char[] password = (passwordStr == null ? null : passwordStr.toCharArray());
                
                // The "javax.net.ssl.keyStoreType" system property 
                // can be used to specify the type of keystore to be loaded.
                // Otherwise PKCS12 is used for ".pfx" and ".p12" files 
                // and the default type for all others.
                //
                String keyStoreType;
                
                if ( ( keyStoreType = System.getProperty("javax.net.ssl.keyStoreType") ) == null )
                {
                    keyStoreType = KeyStore.getDefaultType();
                
                    if ( 
                            ( keyStoreName.toLowerCase().endsWith( ".pfx" ) )
                            || 
                            ( keyStoreName.toLowerCase().endsWith( ".p12" ) )
                       )
                    {
                        keyStoreType = "PKCS12";
                    }
                }

                // Get/load the key store.
                KeyStore ks = KeyStore.getInstance(keyStoreType);
                File keyStoreFileSpec = new File(keyStoreName);
                ks.load(new FileInputStream(keyStoreFileSpec), password);

                // Get a Key Manager Factory
                KeyManagerFactory kmf = KeyManagerFactory.getInstance
                    (KeyManagerFactory.getDefaultAlgorithm());

                // KEYS can be encrypted - check for key password
                String keyPass = props.getProperty("KEYPASSWORD");
                    
                char[] keypassword;

                if ((keyPass != null)&&(keyPass.length() != 0))
                {
                    keypassword = keyPass.toCharArray();
                }
                else
                {
                    keypassword = password;
                }

                // Use the key store with the key manager factory
                kmf.init(ks, keypassword);
                    
                // Get the key managers from the factory
                keyManagers = kmf.getKeyManagers();
            }

            // Set up Trust Manager
            String trustStoreName = props.getProperty("TRUSTSTORE");

            if ( ( trustStoreName == null ) || ( trustStoreName.length() == 0 ) )
            {
                trustStoreName = System.getProperty("javax.net.ssl.trustStore");
            }
            
            TrustManager[] trustManagers = null;

            if ( !validateServerCert )
            {
                trustManagers = trustAllManagers;
            }
            else if (trustStoreName != null)
            {
                String passwordStr = props.getProperty("TRUSTSTOREPASSWORD");

                if ((passwordStr == null) || (passwordStr.length() == 0))
                {
                    passwordStr = System.getProperty("javax.net.ssl.trustStorePassword");
                }

                char[] password = (passwordStr == null ? null : passwordStr.toCharArray());
                
                // The "javax.net.ssl.trustStoreType" system property 
                // can be used to specify the type of truststore to be loaded.
                // Otherwise PKCS12 is used for ".pfx" and ".p12" files 
                // and the default type for all others.
                //
                String trustStoreType;
                
                if ( ( trustStoreType = System.getProperty("javax.net.ssl.trustStoreType") ) == null )
                {
                    trustStoreType = KeyStore.getDefaultType();
                    
                    int fileExtensionIndex = trustStoreName.lastIndexOf( '.' );
                                
                    if ( fileExtensionIndex != -1 )
                    {
                        String fileExtension =
                            trustStoreName.substring( fileExtensionIndex );
                            
                        if ( fileExtension.toLowerCase().equals(".pfx") || fileExtension.toLowerCase().equals(".p12") )
                        {
                            trustStoreType = "PKCS12";
                        }
                    }
                }  
                    
                // Get/load the trust store.
                //
                KeyStore trustKeyStore =
                    KeyStore.getInstance(
                        trustStoreType );
                    
                File trustStoreFileSpec =
                    new File(
                        trustStoreName );
                    
                trustKeyStore.load(
                    new FileInputStream(trustStoreFileSpec),
                    password );

                TrustManagerFactory tmf = TrustManagerFactory.getInstance
                    (TrustManagerFactory.getDefaultAlgorithm());
                    
                tmf.init(
                    trustKeyStore ); 
                        
                // Get the trust managers from the factory
                trustManagers = tmf.getTrustManagers();
            }

            SSLContext ctx = SSLContext.getInstance("TLS");
            String secureRandomAlgo;
            
            if ( ( secureRandomAlgo = (String)props.get( "SECURERANDOMALGORITHM" ) ) != null )
            {
                ctx.init( keyManagers, trustManagers, (SecureRandom) RandomFactory.createRandom("SECURERANDOM", secureRandomAlgo));
            }
            else
            {
                ctx.init( keyManagers, trustManagers, null );
            }
                
            SSLSocketFactory factory = ctx.getSocketFactory();
            
            int createSocketTimeout;
            String requestedCreateSocketTimeout = (String)props.get( "CREATESOCKETTIMEOUT" );
            
            if ( requestedCreateSocketTimeout != null )
            {
                try
                {
                    createSocketTimeout = Integer.parseInt( requestedCreateSocketTimeout );
                }
                catch (NumberFormatException e)
                {
                    createSocketTimeout = 0;
                }
            } 
            else 
            {
                 createSocketTimeout = 0;
            }
            
            if ( sock == null )
            {
                createdSocket = (SSLSocket) factory.createSocket();
                createdSocket.connect( new InetSocketAddress(host, port), createSocketTimeout );
            }
            else
            {
                createdSocket = (SSLSocket) factory.createSocket( sock, host, port, autoClose );
            } 
        } 
        catch (UnknownHostException ex)
        {
            String[] errorArgs = new String[1];
            errorArgs[0] = host;

            throw new UtilException(1021, errorArgs);
        } 
        catch ( SocketTimeoutException ex )    // connection failure
        {   
            String[] errorArgs = new String[3];
            errorArgs[0] = host;
            errorArgs[1] = String.valueOf( port );
            errorArgs[2] = "the time designated by the CreateSocketTimeout connect option has elapsed";

            throw new UtilException(1020,errorArgs);
        }
        catch (Exception ex)
        {
            String[] errorArgs = new String[3];
            errorArgs[0] = host;
            errorArgs[1] = String.valueOf( port );
            errorArgs[2] = ex.getMessage();

            throw new UtilException(1020,errorArgs);
        }

        SSLSocket socket = (SSLSocket) createdSocket;

        boolean sslv2SupportFound = false;
        String [] supportedProtocols = socket.getSupportedProtocols();
        int i;
        for (i = 0 ; i < supportedProtocols.length; i++)  
        {
            if (supportedProtocols[i].equalsIgnoreCase("SSLv2Hello") )
            {
                sslv2SupportFound = true;
                break;
            }
        }

        if ( !sslv2SupportFound )
           return createdSocket;

        // Make sure the SSLv2Hello protocol is enabled for the connection.
        boolean protocolEnabled = false;
        String [] enabledProtocols = socket.getEnabledProtocols();
        for (i = 0 ; i < enabledProtocols.length; i++)  
        {
            if (enabledProtocols[i].equalsIgnoreCase("SSLv2Hello") )
            {
                protocolEnabled = true;
                break;
            }
        }

        if ( !protocolEnabled )
        {
            // Enable the SSLv2Hello protocol in addition to the enabled ones
            String [] newProtocols = new String [ enabledProtocols.length + 1];
            
            for ( i = 0; i < enabledProtocols.length; i++ )
            {
                newProtocols[i] = enabledProtocols[i];
            }
            newProtocols[ enabledProtocols.length ] = "SSLv2Hello";
            socket.setEnabledProtocols(newProtocols);
        }
        
        return createdSocket;
    }
}
