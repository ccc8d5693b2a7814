package com.ellefen.jdbc.oursqlbase;

import com.ellefen.oursqlutil.UtilDataConversions;

import java.io.File;
import java.io.FileInputStream;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.security.SecureRandom;
import java.security.spec.KeySpec;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Properties;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Connection properties stored under upper case names.  The user name,
 * password and new password are kept only in encrypted form.
 */

public class BaseConnectionProperties extends java.util.Properties
        implements Cloneable {

    private static String footprint = "$Revision: #24 $";

    private static final long serialVersionUID =1L;
    private boolean debugPropsLoaded;

    /*-----------------------------------------------------------------------*/
    /* The user password and newpassword are protected. We encrypt them when*/
    /* first time they are set and keep them in encrypted form until they are*/
    /* used, then we decryped them into local variable for local use.*/
    /*-----------------------------------------------------------------------*/
    private char []    encryptedPwd;
    private char []    encryptedNewPwd;
    private char []    encryptedUid;


    // Secret for encrypting and decrypting passwords
    private static byte[] encryptionKey;

    //Length of the encryption key
    private static final int KEYLEN = 128;

    // In every range of DONTCARERANGE output characters, the position
    // DONTCARESTART holds the key character unchanged; all other positions
    // hold encrypted characters.
    private static final int DONTCARESTART   =1;
    private static final int DONTCARERANGE   =7;
	
	/**
	 * Kept per instance, so the values of an instance are always decrypted in the mode they were
	 * encrypted in, whatever mode other instances use.
	 */
	private boolean useStrongEncyption;
	private static ValueEncrypter strongEncrypter;


	public BaseConnectionProperties () {
		super();
		// This instance keeps its values in the weak form.
		useStrongEncyption = false;
	}

    public BaseConnectionProperties (boolean useStrongEncyption) {
		super();
		this.useStrongEncyption = useStrongEncyption;
	}

	public java.util.Properties getProperties() {
        return this;
    }

    //--------------------------------------------------------------------------------------

    // This method determines if socket snooping has been enabled by the user.
    // Socket snooping is used to intercept all communications between the client
    // machine and the server machine.
    public boolean socketSnoopingEnabled() {
        String protocolTraceEnableOption = this.get("DDTDBG.PROTOCOLTRACEENABLE");
        if ( protocolTraceEnableOption != null && protocolTraceEnableOption.equalsIgnoreCase("true") ) {
            return true;
        } else {
            return false;
        }
    }

    public BaseConnectionProperties copy() {
        BaseConnectionProperties copy;
        // The clone shares the encrypted arrays with this object, but replacing a value on one
        // copy does not affect the other.
        copy = (BaseConnectionProperties)super.clone();
        return copy;
    }

    /**
     * Stores a property under its upper case name.  The user name and
     * passwords are stored encrypted, and DATABASE is stored as DATABASENAME.
     * <ol>
     * <li>String name: Name of JDBC property - case is not relevant
     * <li>String value: The corresponding property value
     * </ol>
     */
    public void put(String name, String value) {

        // Null names or values are dropped silently rather than removing an existing entry.
        if ( (value == null) ||(name==null) ) {
            return;           // ignore null values
        }
        value = value.trim ();      // ignore leading/trailing whitespace

        // Names are upper cased, so "user" and "User" both reach the encrypted user path.
        String nameKey = name.toUpperCase().trim();
		if ( nameKey.equals("PASSWORD") ) {
			this.setPassword(value.toCharArray());
		}
		else if ( nameKey.equals("NEWPASSWORD") ) {
			this.setNewPassword(value.toCharArray());
		}
		else if ( nameKey.equals("USER") ) {
			this.setUser(value.toCharArray());
		}
		else if ( nameKey.equals("DATABASE") ) {
            // DATABASE and DATABASENAME share one stored key, so the last of the two to be put
            // wins.
            nameKey="DATABASENAME";

			super.put (nameKey, value);
		}
		else{
			super.put (nameKey, value);
		}// ends if
	}//ends put

    /**
     * @param name - The name of the attribute to return
     * @return the attribute value, or null if the attribute is not set
     */
    public String get (String name) {
        // if its the first call load the debug props
        if(!debugPropsLoaded)
            loadDebugProps();

        // Unlike put, the name is not trimmed here.
        String nameKey = name.toUpperCase();
		// The three protected names return a fixed message instead of their value, so callers must
		// use the dedicated getters.
		if(nameKey.compareTo ("PASSWORD")==0)
			return new String ("Clear text passwords not allowed.  Use getPassword()");
		if(nameKey.compareTo ("NEWPASSWORD")==0)
			return new String ("Clear text passwords not allowed.  Use getNewPassword()");
		if(nameKey.compareTo ("USER")==0)
			return new String ("Clear text user names not allowed.  Use getUser()");

		//  Otherwise return whatever is in non-private properties list
		return (String)super.get (nameKey);
	}


	// -------------------------------------------------------------
	/**
	 * Method use to set the user passowrd property.
	 * <ol>
	 * <li>char[] value: Password used when the connection is made.
	 * </ol>
	 */
    public void setPassword (char [] value) {
		if(value==null)  {
			super.remove ("PASSWORD");
			this.encryptedPwd = null;
		}
		else {
			// Only an empty placeholder is kept in the table; the value
			// itself is stored encrypted.
            super.put ("PASSWORD", "");
			// Leading and trailing whitespace is trimmed before encryption; put has already
			// trimmed string values.
			encryptedPwd = encryptValue (trimCharArray(value), useStrongEncyption);
		}
	}

	// Is the current user password set?
	public boolean isPasswordSet () {
		return (this.encryptedPwd != null);
	}

	/**
	 * Method used to acess the user passowrd property.
	 * @return char []: The decrypted password, or null if not set.
	 */
    public char[] getPassword () {
        if (encryptedPwd == null) {
            return null;
        }
        else {
            return  decryptValue ( this.encryptedPwd, useStrongEncyption);
        }
    }


    /**
     * Method used to set the connnections new password.
     *
     *      @param value new password value
     */
    public void setNewPassword(char [] value) {
        if(value==null)  {
            super.remove ("NEWPASSWORD");
            encryptedNewPwd = null;
        }
        else {
			// Only an empty placeholder is kept in the table; the value
			// itself is stored encrypted.
            super.put ("NEWPASSWORD", "");
            encryptedNewPwd = encryptValue (trimCharArray(value), useStrongEncyption);
        }
	}

	/**
	 * Method used to check if the newPassword property is set.
	 *
	 * @return boolean - true if set and false if not.
	 */
	public boolean isNewPasswordSet ()  {
        // Unlike the other two checks, an encrypted value of length zero counts as not set.
        return ((encryptedNewPwd != null) && (encryptedNewPwd.length != 0));
	}

	/**
	 * Method used to return the connections's new password.
	 * @return char[] The connection's current new password value.
	 */
    public char[] getNewPassword () {
		if(encryptedNewPwd == null)
			return null;
		else
			return decryptValue (encryptedNewPwd, useStrongEncyption);
	}


	/**
	 * Method used to retrieve the user name for use
	 * when a connection is being made to the server.
	 *
	 * @return char[] : The user name in clear text, or null if not set.
	 */
    public char[] getUser()  {
		if ( encryptedUid == null) {
            return null;
        }
		else {
            return (char[])decryptValue ( (char[])encryptedUid, useStrongEncyption);
        }
	}


	/**
	 * Sets the user name, which is stored only in encrypted form.
	 *  <ol>
	 *  <li>char [] value : The original user supplied value to be encrypted.
	 *  </ol>
	 */
    public void setUser(char [] value) {
		if(value == null) {
            super.remove ("USER");
			this.encryptedUid = null;
		}
		else {
            super.put ("USER", "");
            encryptedUid = encryptValue (trimCharArray(value), useStrongEncyption);
		}
	}

	// Is the user name set?
	public boolean isUserSet(){
		return this.encryptedUid != null;
	}

    /**
     * @param propertyName
     * @return the value associated with the propertyName after calling the get() method
     */
    public int getAsInt(String propertyName) {
        // Throws NumberFormatException when the property is missing or not an integer.
        return Integer.parseInt(this.get(propertyName));
    }

    /**
     * @param propertyName
     * @return the value associated with the propertyName after calling the get() method
     */
    public boolean getAsBoolean (String propertyName) {
        // A missing property reads as false.
        return Boolean.valueOf(this.get(propertyName)).booleanValue();
    }

    // This method takes the passed in DriverPropertyInfo objects and for each
    // determines if a value has been set on the Properties object.
    // If not, the default value is put in the object.
    // The user name and passwords are stored encrypted.
    public void mergeDefaultProperties(BaseDriverPropertyInfos defaultPropInfos) {
        int numberOfPropInfos = defaultPropInfos.size();
        for (int propInfoIndex=0; propInfoIndex<numberOfPropInfos; propInfoIndex++) {
            DriverPropertyInfo propInfo = defaultPropInfos.get(propInfoIndex);
            // We want to use the current default values for these properties if
            // they are either not already set or are set to null.  These checks
            // can only be done on the raw Property object.
            String nameKey=propInfo.name.toUpperCase();
			// The protected values use their set checks because the table only holds an empty
			// placeholder for them.
			if(nameKey.compareTo ("PASSWORD")==0) {
				if(this.isPasswordSet()==false)
					this.setPassword(propInfo.value.toCharArray());
			}
			else if(nameKey.compareTo ("NEWPASSWORD")==0) {
				if(this.isNewPasswordSet()==false)
					this.setNewPassword(propInfo.value.toCharArray());
			}
			else if(nameKey.compareTo ("USER")==0) {
				if(this.isUserSet()==false)
					this.setUser(propInfo.value.toCharArray());
			}
            else if(super.get(nameKey) == null)
				this.put(nameKey,propInfo.value);
		}
	}

    // This method takes the properties stored on this propertie object
    // and verifies that all required properties are set and that the values
    // are among the allowed choices.
    public void validate(BaseDriverPropertyInfos defaultPropInfos, BaseExceptions exceptions) throws SQLException {
        int numberOfPropInfos = defaultPropInfos.size();
        for (int propInfoIndex=0; propInfoIndex<numberOfPropInfos; propInfoIndex++) {
            DriverPropertyInfo propInfo = defaultPropInfos.get(propInfoIndex);

            // See if this is a required field and make sure a value was provided.
            String name = propInfo.name;
            if (propInfo.required) {
				// These values are checked without decrypting them.
				if(name.compareToIgnoreCase("USER")==0) {
					if( this.isUserSet() == false) {
                        String s[] = {propInfo.name};
                        throw exceptions.getException(6097 , s, "08001");
					}
				}
				else if(name.compareToIgnoreCase("PASSWORD")==0) {
					if(this.isPasswordSet() == false) {
                        String s[] = {propInfo.name};
                        throw exceptions.getException(6097 , s, "08001");
					}
				}
				else if(name.compareToIgnoreCase("NEWPASSWORD")==0) {
					if(this.isNewPasswordSet() == false) {
                        String s[] = {propInfo.name};
                        throw exceptions.getException(6097 , s, "08001");
                    }
				}

                else {
                    // An empty string counts as missing for a required property.
                    String value = this.get(propInfo.name);
                    if( (value == null) || (value.length() == 0) ) {
                        String s[] = {propInfo.name};
                        throw exceptions.getException(6097 , s, "08001");
                    }
                }
            }

            // Make sre the value is correctt for the property.  Paying particuler
            // attention to legal sub options if if has been specified.
            if( propInfo.choices != null) {
                String value = this.get(propInfo.name);
				if(value != null) {
					value = value.trim();
					// At this point the property could be a simple option within the choices or
					// it can be multiple options within the choices separated by commas
					// and surrounded by parentheses.
					// If it appears to be a list of options then each options is tested for validity.
					if(value.length() >= 2 && value.charAt(0) == '(' && value.charAt(value.length()-1) == ')') {
						// This property seems to be a list of options.
						value = value.substring(1, value.length()-1);
						// Starting at -1 makes the first search begin at index 0 and the first
						// substring start at 0.
						int commaIndex = -1;
						do {
							int indexOfNextComma = value.indexOf(',', commaIndex+1);
							String singleValue;
							if(indexOfNextComma == -1)
								singleValue = value.substring(commaIndex+1).trim();
							else
								singleValue = value.substring(commaIndex+1, indexOfNextComma).trim();

							boolean choiceFound = false;
							for(int i=0; i<propInfo.choices.length; i++) {
								if( propInfo.choices[i].compareToIgnoreCase(singleValue) == 0 ) {
									choiceFound = true;
									break;
								}
							}
							if(choiceFound == false) {
								String s[] = {singleValue, propInfo.name};
								// List failures report the bad item and the property name
								// separately, unlike the single value case.
								throw exceptions.getException(6193 , s, "08001");
							}
							commaIndex = indexOfNextComma;
						}
						while(commaIndex != -1);
					} else {
						// Perform the normal check when there was only a single option given.  This will always be
						// done unless the first character is an opening parentheses and the last is a closing parentheses.
						boolean choiceFound = false;
						for (int i=0; i<propInfo.choices.length; i++) {
							if ( propInfo.choices[i].compareToIgnoreCase(value) == 0 ) {
								choiceFound = true;
								break;
							}
						}
						if(choiceFound == false) {
							// Report both the property name and its invalid value.
							String s[] = {propInfo.name+"="+value};
							throw exceptions.getException(6103 , s, "08001");
						}
					}
				}

            }
        }
    }

    // This should be called ONLY when user passed properties need to
    // be stored into the Propeteis object.
    public void putUserSpecifed ( Properties props ) {
        String propName;
        String propValue;
        Object o;

        Enumeration propNames = props.propertyNames ();
        while (propNames.hasMoreElements ()) {
            propName = (String)propNames.nextElement ();

            o = props.get(propName);
            // Entries whose value cannot be read as an object are skipped.
            if(o==null)continue;
            propValue = o.toString();

            // The spyattributes property is not stored.
            if(propName.equalsIgnoreCase("SPYATTRIBUTES") == false) {
                put(propName,propValue);
            }
        }
    }

    // Loads the debugging connection string properties
    // Can come from a file or from the System properties.  This
    // needs to be done only once.
    private void loadDebugProps() {
        // Set first so that put and get calls made while loading do not start the load again.
        debugPropsLoaded = true;
        loadFileDebugProps();
        // System properties are loaded after the file, so for the same name they override the file
        // value.
        loadSystemDebugProps();
    }

//==================================================================
//---------------------  LOAD DEBUG ATTRIBUTES -------------------------------
    /**
     Method used to load DDTDBG. properties from the file ddtdbg_attr.properties
     in the directory of the driver.
     */
    private void loadFileDebugProps() {
        String fileLocation=getDebugAttrFileLocation();
        Properties fileProps=new Properties();
        try (FileInputStream fosProps=new FileInputStream(fileLocation+File.separator+"ddtdbg_attr.properties")) {
            fileProps.load(fosProps);
        }
        catch(Exception exc) {
            // A missing or unreadable file is ignored.
            return;
        }
        //Put the attributes on the object we are building
        //calling Properties objects method
        setDebugProps(fileProps);
    }

//==================================================================
    /**
     Method used to load DDTDBG. properties from the system properties.
     */
    private void loadSystemDebugProps() {
        //look for system properties
        Properties sysProps = BaseConnectionProperties.getSystemProperties();
        //Put the attributes on the object we building
        //calling Properties objects method
        if(sysProps!= null)
            setDebugProps(sysProps);
    }
//==================================================================

    private void setDebugProps(Properties props) {
        String propName, propValue;

        Enumeration propNames = props.propertyNames ();
        while (propNames.hasMoreElements ()) {
            propName = (String)propNames.nextElement ();

            // Only names starting with "DDTDBG." in any case are copied, under their upper case
            // names.
            if(propName.toUpperCase().startsWith("DDTDBG.") == false)
                continue;

            propValue = props.getProperty(propName);

            put(propName,propValue);
        }
    }
//==================================================================
    static Properties getSystemProperties () {
        Properties props=null;
        PrivilegedAction pa =new PrivilegedAction () {
                public Object run () {
                    //accessing system properties requires the permission java.util.PropertyPermission
                    return System.getProperties ();
                }
            }; // end anonymous class
        try {
            // When access is denied the exception is swallowed and null is returned.
            props = (Properties)AccessController.doPrivileged (pa);
        }
        catch (Exception exc) {
        }
        return ( props );
    }//ends getSystemProperties
//==================================================================

    /**
     * Method used to determine the directory in which the debug attribute file is looked for.
     * This is the directory of the driver jar, or the package directory when the
     * driver is not loaded from a jar.
     * @return the directory, or null if it cannot be determined.
     */
    static String getDebugAttrFileLocation () {

        String value = null;

        PrivilegedAction pa =new PrivilegedAction () {
                public Object run () {

                    // Determine the directory the driver was loaded from
                    String baseDir=this.getClass().getProtectionDomain().getCodeSource().getLocation().getPath();
                    boolean jarFound = false;
                    int baseDirLength = baseDir.length();
                    // The length check guards the four character ".jar" test against short paths.
                    if (baseDirLength > 4)
                    {
                        String test = baseDir.substring(baseDirLength-4, baseDirLength);
                        jarFound = test.equalsIgnoreCase(".jar");
                    }
                    int beginBaseDirIndex = 0;
                    if (System.getProperty("os.name").indexOf("Windows") != -1)  // Windows
                        beginBaseDirIndex = 1;
                    int endBaseDirIndex = baseDirLength;
                    if (jarFound)
                    {
                        // strip the jar file name off
                        endBaseDirIndex = baseDir.lastIndexOf('/') + 1;
                    }
                    baseDir = baseDir.substring(beginBaseDirIndex, endBaseDirIndex);

                    if (jarFound == false)
                    {
                        String packagePath=this.getClass().getPackage().getName();
                        // The package path is appended to the class path root when the driver is
                        // loaded from a directory.
                        baseDir = baseDir + packagePath.replace('.', '/');
                    }

                    // use this baseDir - even if does not exist
                    return ( baseDir );
                }

            }; // end anonymous class
        try {

            value = (String)AccessController.doPrivileged (pa);

            // use the value, even if it is null...

        }
        catch (Throwable t) {
            // return value = null...
        }

        return ( value );

    }//ends getDebugAttrFileLocation



    /**
     * This method generates the key that will be used to encrypt the password and
     * the username.
     */
	private static synchronized void generateKey(boolean useStrongEncyption) {
		// The key is created once per class loader and shared by every instance.
		if(encryptionKey == null) {
			SecureRandom random = new SecureRandom ();
			// Generate a random secret key
			encryptionKey = new byte[KEYLEN];
			random.nextBytes (encryptionKey);
		}
			
		// If strong encryption is set and strongEncrypter has not yet been initalized
		if ((useStrongEncyption) && (strongEncrypter == null)) {
			strongEncrypter = new ValueEncrypter(encryptionKey);
		}
	}//ends GenerateKey


	/**
     * This method encrypts a value.
     *
     * If strong encryption is used, DES is applied.  Otherwise:
     * If the value length is 0 or 1
     * - XOR the value with the key
     * Else
     * - In every 7 positions of the output
     *      - Position 1 holds the key character unchanged
     *      - The other positions hold the value characters XORed with the key
     *
     * value = the value to be encrypted
     * useStrongEncyption = the mode of the instance that keeps the value; without it, the weak
     *                      form is used
     * Return = the encrypted value
     */
    public static char[] encryptValue(char[] value) {
		return encryptValue(value, false);
	}

    private static char[] encryptValue(char[] value, boolean useStrongEncyption) {
		generateKey(useStrongEncyption);

		// A value must be decrypted in the same mode it was encrypted in.
		if(useStrongEncyption) 
			return strongEncrypter.encrypt(value);
		
		int length;
        //First calculate the length of the encrypted password ie Prefix + ProcessedPart
        if( value.length <= 1 )
            length = value.length;
        else {
            // One key character is added per six value characters after the first; for 7
            // characters, 1 + 6/6 = 2, so length is 9.
            length = 1+ (value.length -1) / (DONTCARERANGE - DONTCARESTART);
            length = length + value.length;
        }

        //Now ready to create the encrypted password
        char[] encryptedValue = new char [length];

        for (int j=0,i = 0; j<length ; j++ ) {
            // The key repeats every 128 positions, and each byte sign extends when cast to char.
            char key = (char)encryptionKey[j%KEYLEN];
            // Positions 1, 8, 15 and so on hold the raw key and consume no value character.
            if( j%DONTCARERANGE == DONTCARESTART )
                encryptedValue[j] = key;
            else {
                encryptedValue[j] = (char)(value[i++] ^ key);     // XOR characters. This is REVERSABLE!
            }
        }
        return encryptedValue;
	}

    public static char[] decryptValue (char [] encryptedValue) {
		return decryptValue(encryptedValue, false);
	}

    private static char[] decryptValue (char [] encryptedValue, boolean useStrongEncyption) {
		generateKey(useStrongEncyption);

        if(useStrongEncyption) 
			return strongEncrypter.decrypt(encryptedValue);

		char [] decryptedValue;
		int length;
        if( encryptedValue.length <= 1 )
            length = encryptedValue.length;
        else {	
        	length = encryptedValue.length -1;
        	// Reverses the encrypt length; for 9 characters, 8 - 7/7 = 7 value characters.
        	length -= (encryptedValue.length - 2) / DONTCARERANGE ;
        }
        decryptedValue = new char[length];
        for (int i=0,j=0; i<encryptedValue.length; i++ ) {
            char cc = (char)encryptedValue[i];
            char key = (char)encryptionKey[i%KEYLEN];
            if( i%DONTCARERANGE != DONTCARESTART )
                decryptedValue[j++] = (char)( cc ^ key);
        }
        return decryptedValue;
    }//ends decryptValue	
	
	/*
	 * Trims leading and trailing white spaces
	 * from user and passwords
	 */			
	private char[] trimCharArray(char []value){
		int len, numLeadWhiteSpaceChars =0, numTrailWhiteSpaceChars = 0;
	    
		char []returnValue = null;
	    int i = 0;
	    len = value.length;
	    
	    // The post increment moves i past the first non-white character as well, but only the
	    // count is used.
	    while ((i<len) && (Character.isWhitespace(value[i++]))){
            numLeadWhiteSpaceChars++;
        }
	    
	    i = len - 1;
	    // Stops at the leading run, so an all white value is never counted twice and trims to
	    // length zero.
	    while ((i>=numLeadWhiteSpaceChars) && Character.isWhitespace(value[i--])){
            numTrailWhiteSpaceChars++;
        }
	        
	    if (numLeadWhiteSpaceChars + numTrailWhiteSpaceChars == 0){
            // The original array is returned, not a copy, when nothing needs trimming.
            return value;
        }
	    
	    int newLen = len - numLeadWhiteSpaceChars - numTrailWhiteSpaceChars;
	    returnValue = new char [newLen];
	    for (int j=0; j<newLen; j++){
            returnValue[j] = value[numLeadWhiteSpaceChars+j];
        }
	    
	    return returnValue;        			
	}


	private static class ValueEncrypter {
	    
	    private final byte[] ivbytes = { (byte)0xC5, (byte)0xC4, (byte)0xC7, (byte)0xC1, (byte)0xD4, (byte)0xC5, (byte)0xE2, (byte)0xC8 } ;
	    
	    
	    private KeySpec keySpec;
	    private SecretKeyFactory keyFactory;
	    private Cipher cipher ;
	    private IvParameterSpec iv;
	    
	    ValueEncrypter(byte[] key) {
	    	try {
		        iv = new IvParameterSpec( ivbytes ) ;
		        // DESKeySpec uses only the first 8 bytes of the 128 byte key.
		        keySpec = new DESKeySpec( key );
		        keyFactory = SecretKeyFactory.getInstance( "DES" );
		        cipher = Cipher.getInstance( "DES/CBC/PKCS5Padding" );
	    	} catch (Exception e) {
	    		e.printStackTrace();
	    	}
	    }
	    
	    public char[] encrypt(char value[]) {
	    	try {	    		
	    		SecretKey key = keyFactory.generateSecret( keySpec );
	    		
	    		cipher.init(Cipher.ENCRYPT_MODE, key, iv);
	    		
	    		byte[] cleartext =  UtilDataConversions.UCS2CharArrayToByteArray(value, 0, value.length);
	    		
	    		byte[] ciphertext = cipher.doFinal( cleartext ) ;
	    		
	    		// Each pair of cipher bytes becomes one char, and the padded output length is
	    		// always a multiple of 8.
	    		char[] encryptedChars = new char[ciphertext.length / 2];
	    		
	    		UtilDataConversions.ByteArrayToUCS2CharArray(ciphertext, 0, encryptedChars, 0, ciphertext.length);
	    		
	    		return encryptedChars;
	    	} catch (Exception e) {
	    		e.printStackTrace();
	    	}    		
	    	
	    	// Any cipher failure returns null.
	    	return null;
	    }
	    
	    public char[] decrypt(char encryptedValue[]) {
	    	try {	    		  		
	    		SecretKey key = keyFactory.generateSecret( keySpec );
	    		
	    		cipher.init(Cipher.DECRYPT_MODE, key, iv);
	    		
	    		byte[] encryptedbytes =  UtilDataConversions.UCS2CharArrayToByteArray(encryptedValue, 0, encryptedValue.length) ;
	    		            			    		
	    		byte[] decryptedbytes = cipher.doFinal( encryptedbytes ) ;
	    		
	    		char[] decryptedChars = new char[decryptedbytes.length / 2];
	    		
	    		UtilDataConversions.ByteArrayToUCS2CharArray(decryptedbytes, 0, decryptedChars, 0, decryptedbytes.length);
	    		
	    		return decryptedChars;
	    	} catch (Exception e) {
	    		e.printStackTrace();
	    	}    		
	    	
	    	return null;
	    }
	}
}
