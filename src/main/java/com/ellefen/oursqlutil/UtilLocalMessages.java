/*
 * Defines integer message codes for this package, each an offset from UtilRangeBegin within the
 * 1000 to 5999 band, and turns a code into text through a ResourceBundle. Lookup keys are the
 * decimal form of the code, so the bundle needs an entry named, for example, 1040 for
 * CIPHER_CREATION_FAILED. setResourceBundle must be called on an instance before getString, since
 * messages starts out null.
 */
package com.ellefen.oursqlutil;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/*
 * This is used to obtain localized messages from code in this package. These messages
 * are not directly associated with any SQLException message. Rather, these messages
 * are generally only thrown as wrapped nested exceptions, to provide context for low-
 * level exceptions (such as IOExceptions) that are not interpretable by customers.
 *
 * For consistency with the rest of the error message numbering schemes, the numbering
 * for codes in this file will be the following:
 * 1,000 - 5,999 throwable as UtilException.
 */


public class UtilLocalMessages
{
    private static String footprint = "$Revision: #34 $";

    /**
     * Base of the band for codes thrown as UtilException; every constant below is this value plus
     * an offset, so changing it renumbers them all and the bundle keys must change with it.
     */
    protected static final int UtilRangeBegin = 1000;
    /**
     * Upper bound of the band; the highest code defined here is 1069, well below it.
     */
    protected static final int UtilRangeEnd   = 5999;

    // 1000-1099 - IO related errors

    public static final int GENERIC_SYSTEM_ERROR                  = UtilRangeBegin;     // 1000
    /**
     * Offsets rise by one with no gaps, so a new code takes the next unused offset; reusing an
     * offset would make two names share one bundle entry.
     */
    public static final int NO_MORE_DATA_TO_READ                  = UtilRangeBegin +  1; // 1001
    public static final int END_OF_STREAM                         = UtilRangeBegin +  2; // 1002
    public static final int ERROR_READING_TRANSLITERATION_PROPERTIES= UtilRangeBegin +  3;  // 1003
    public static final int TRANSLITERATION_PROPERTIES_CORRUPT    = UtilRangeBegin +  4; // 1004
    public static final int TRANSLITERATION_TABLE_NOT_FOUND       = UtilRangeBegin +  5; // 1005
    public static final int TRANSLITERATION_CLASS_NOT_FOUND       = UtilRangeBegin +  6; // 1006
    public static final int UNSUPPORTED_VM_ENCODING               = UtilRangeBegin +  7; // 1007
    public static final int TRANSLITERATION_TABLE_CORRUPT         = UtilRangeBegin +  8; // 1008
    public static final int TRANSLITERATION_FAILED                = UtilRangeBegin +  9; // 1009
    public static final int INVALID_TRANSLITERATION_CLASS         = UtilRangeBegin +  10; // 1010
    public static final int CHARACTERSET_NOT_FOUND                = UtilRangeBegin +  11; // 1011
    public static final int TEMP_FILE_CREATE_ERR                  = UtilRangeBegin +  12; // 1012
    public static final int TEMP_FILE_WRITE_ERR                   = UtilRangeBegin +  13; // 1013
    public static final int TEMP_FILE_READ_ERR                    = UtilRangeBegin +  14; // 1014
    public static final int TEMP_FILE_TRUNCATE_ERR                = UtilRangeBegin +  15; // 1015
    public static final int TEMP_BUF_READ_ERR                     = UtilRangeBegin +  16; // 1016
    public static final int OBJECT_CLOSED                         = UtilRangeBegin +  17; // 1017
    public static final int COMMUNICATION_LINK_FAILURE            = UtilRangeBegin +  18; // 1018
    public static final int ERROR_BACKUP_POSITION                 = UtilRangeBegin +  19; // 1019
    public static final int CANNOT_ESTABLISH_SOCKET               = UtilRangeBegin +  20; //1020
    public static final int UNKNOWN_HOST                          = UtilRangeBegin +  21; // 1021
    public static final int UNSUPPORTED_METHOD                    = UtilRangeBegin +  22; // 1022
    public static final int UTILPAGEDTEMPBUFFER_USAGE_ERR         = UtilRangeBegin +  23; // 1023
    public static final int ERR_INCORRECT_UTILDATAPROVIDER        = UtilRangeBegin +  24; // 1024
    public static final int PEEK_EXCEEDS_INTERNAL_BUFFLEN         = UtilRangeBegin +  25; // 1025
    public static final int TYPE4_AUTHENTICATION_FAILED           = UtilRangeBegin +  26; // 1026
    public static final int UNABLE_TO_CONNECT_ANY_SERVERS         = UtilRangeBegin +  27; // 1027
    public static final int CANNOT_ACCESS_PROPERTY_FILE           = UtilRangeBegin +  28; // 1028
    public static final int SOCKET_READ_TIMED_OUT                 = UtilRangeBegin +  29; // 1029
    public static final int INTERNAL_ERROR_ELLEFEN1                 = UtilRangeBegin +  30; // 1030
    public static final int ERR_SNOOP                             = UtilRangeBegin +  31; // 1031
    public static final int CONTACT_SERVER_IO_ERROR               = UtilRangeBegin +  32; // 1032
    public static final int INTERRUPTED_IO_EXCEPTION              = UtilRangeBegin +  33; // 1033
    public static final int ICU_TRANSLITERATION_TABLE_FORMAT_ERROR= UtilRangeBegin +  34; // 1034
    public static final int TYPE2_AUTHENTICATION_FAILED           = UtilRangeBegin +  35; // 1035
    public static final int TYPE4_AUTHENTICATION_FAILED_WRONG_JDK =UtilRangeBegin +36; // 1036
    public static final int TYPE2_DLL_UNAVAILABLE                 = UtilRangeBegin +37; // 1037
    public static final int UNIMPLEMENTED_METHOD                  = UtilRangeBegin +38; // 1038
    public static final int SSL_HANDSHAKE_FAILED                  = UtilRangeBegin +39; // 1039
    /**
     * Codes 1040 to 1042 are the ones UtilJavaxCryptoCipher raises: 1040 from its constructor, and
     * 1041 and 1042 from its encrypt and decrypt methods.
     */
    public static final int CIPHER_CREATION_FAILED                = UtilRangeBegin +40; // 1040
    public static final int ENCRYPTION_FAILED                     = UtilRangeBegin +41; // 1041
    public static final int DECRYPTION_FAILED                     = UtilRangeBegin +42; // 1042
    public static final int INSUFFICIENT_JRE_FOR_SSL              = UtilRangeBegin +43; // 1043

    /**
     * From here the trailing numeric comments are sparse, but each value is still UtilRangeBegin
     * plus the offset, e.g. HOST_MISMATCH_FOR_SSL is 1045 and NTLM_NO_DOMAIN is 1066.
     */
    public static final int CANNOT_DETERMINE_SERVNAME_IN_CERT     = UtilRangeBegin +44; /* 1044 */
    public static final int HOST_MISMATCH_FOR_SSL                 = UtilRangeBegin +45;
    public static final int SOCKET_IO_ERROR                       = UtilRangeBegin +46;
    public static final int TEMP_DIR_CREATE_ERR                   = UtilRangeBegin +47;
    public static final int REFLECTION_ERROR_FOR_TYPE2_DLL        = UtilRangeBegin +48;
    public static final int ERR_CALLING_INTO_AUTH_DLL             = UtilRangeBegin +49;
    /**
     * Offsets 50 to 65 form one contiguous run, codes 1050 through 1065.
     */
    public static final int NTLM_MESSAGE_BUFFER_TOO_SMALL         = UtilRangeBegin +50; /* 1050 */
    public static final int NTLM_NEGOTIATE_ERROR                  = UtilRangeBegin +51;
    public static final int NTLM_MESSAGE_READ_PAST_END            = UtilRangeBegin +52;
    public static final int NTLM_INVALID_MESSAGE_HEADER           = UtilRangeBegin +53;
    public static final int NTLM_INVALID_CHALLENGE_MESSAGE        = UtilRangeBegin +54;
    public static final int NTLM_INVALID_ATTR_VALUE_ID            = UtilRangeBegin +55;
    public static final int NTLM_MESSAGE_INVALID_POSITION         = UtilRangeBegin +56;
    public static final int NTLM_AUTHENTICATE_ERROR               = UtilRangeBegin +57;
    public static final int NTLM_KEYEXCHANGE_REQUIRED             = UtilRangeBegin +58;
    public static final int NTLM_128ENCRYPTION_REQUIRED           = UtilRangeBegin +59;
    public static final int NTLM_LM_AUTHENTICATION_NOT_SUPPORTED  = UtilRangeBegin +60;
    public static final int NTLM_IDENTIFY_NOT_SUPPORTED           = UtilRangeBegin +61;
    public static final int NTLM_EXT_SESSION_SECURITY_REQUIRED    = UtilRangeBegin +62;
    public static final int NTLM_ANONYMOUS_NOT_SUPPORTED          = UtilRangeBegin +63;
    public static final int NTLM_LOG_WRITE_ERROR                  = UtilRangeBegin +64;
    public static final int NTLM_INVALID_PASSWORD                 = UtilRangeBegin +65;

    public static final int NTLM_NO_DOMAIN                        = UtilRangeBegin +66;
    public static final int NTLM_NO_USERNAME                      = UtilRangeBegin +67;
    public static final int NTLM_NO_PASSWORD                      = UtilRangeBegin +68;

    /**
     * Highest code defined, 1000 + 69 = 1069.
     */
    public static final int ERR_NETWORK_TIMEOUT_ON_SOCKET_READ    = UtilRangeBegin +69;

    /**
     * Protected so subclasses can read the bundle; null until setResourceBundle runs.
     */
    protected ResourceBundle messages;      // Set by setResourceBundle

    /**
     * Affects only this instance, since messages is an instance field; later getString calls read
     * the new bundle.
     */
    public void setResourceBundle(ResourceBundle messages) {
    	this.messages = messages;
    }

    /**
     * Converts the code with Integer.toString, so 1041 looks up key "1041"; a key absent from the
     * bundle makes ResourceBundle.getString throw MissingResourceException, and a null bundle
     * throws NullPointerException.
     */
    public String getString( int messageKey, String args[]) throws MissingResourceException
    {
        return messages.getString( Integer.toString(messageKey));
    }
}
