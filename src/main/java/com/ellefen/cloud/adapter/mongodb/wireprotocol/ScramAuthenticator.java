/*
 * Runs the client half of a SCRAM-SHA-1 exchange in four calls that must come in order:
 * getClientFirstMessage, parseServerFirst, getClientFinalMessage, then verifyServerFinal. The
 * fields carry the state between them. The client nonce must be in place before the server's nonce
 * can be checked. The two first messages and the final message without its proof are joined into
 * the auth message. The salted password is kept so that the server's signature can be checked at
 * the end. isAuthenticated turns true only after verifyServerFinal has matched that signature.
 */
package com.ellefen.cloud.adapter.mongodb.wireprotocol;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.Mac;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 *  Client side of SCRAM-SHA-1 (RFC 5802) as MongoDB uses it: the password
 *  is first digested to hex(md5(user + ":mongo:" + password)). Methods that
 *  fail return null or a negative value and leave the reason in
 *  getErrorMessage().
 */
public class ScramAuthenticator
{
  private final String user;
  private final String password;
  private final SecureRandom random;
  private String errorMessage;
  private String clientNonce;
  /**
   * Kept without the "n,," prefix, because the auth message joins only this bare part with the
   * server's messages.
   */
  private String clientFirstBare;
  private String serverFirst;
  private String nonce;
  private byte[] salt;
  private int iterations;
  private String authMessage;
  /**
   * Kept from getClientFinalMessage so verifyServerFinal can derive the server key from it.
   */
  private byte[] saltedPassword;
  private boolean authenticated;

  public ScramAuthenticator( String user, String password, SecureRandom random)
  {
    this.user = user;
    this.password = password;
    this.random = random;
  } // ScramAuthenticator()

  public String getErrorMessage()
  {
    return errorMessage;
  } // getErrorMessage()

  public boolean isAuthenticated()
  {
    return authenticated;
  } // isAuthenticated()

  public byte[] getClientFirstMessage()
  {
    // A null or empty name fails here, before any nonce is made, so the later steps have nothing
    // to continue from.
    if( null == user || 0 == user.length())
    {
      errorMessage = "no user name given.";
      return null;
    }
    // 18 random bytes give a 24-character Base64 nonce with no '=' padding, because 18 is a
    // multiple of 3.
    byte[] r = new byte[ 18];
    random.nextBytes( r);
    clientNonce = Base64.getEncoder().encodeToString( r);
    // '=' is escaped before ',' so the '=' brought in by "=2C" is not escaped a second time; for
    // example "a,b=c" becomes "a=2Cb=3Dc".
    clientFirstBare = "n=" + user.replace( "=", "=3D").replace( ",", "=2C") + ",r=" + clientNonce;
    return ( "n,," + clientFirstBare).getBytes( StandardCharsets.UTF_8);
  } // getClientFirstMessage()

  /**
   *  Reads "r=nonce,s=salt,i=iterations".
   *  @return 0, or -1 when the message is not valid
   */
  public int parseServerFirst( String message)
  {
    if( null == message)
    {
      errorMessage = "no server response.";
      return -1;
    }
    serverFirst = message;
    // Cleared first, so a failed or repeated parse never keeps values from an earlier message.
    nonce = null;
    salt = null;
    iterations = 0;
    try
    {
      // Attributes are matched by prefix and others are skipped; if one repeats, the last copy
      // wins.
      for( String part : message.split( ","))
      {
        if( part.startsWith( "r="))
          nonce = part.substring( 2);
        else if( part.startsWith( "s="))
          salt = Base64.getDecoder().decode( part.substring( 2));
        else if( part.startsWith( "i="))
          iterations = Integer.parseInt( part.substring( 2));
      }
    }
    catch( IllegalArgumentException e)
    {
      // Bad Base64 and a bad iteration count both land here, since NumberFormatException is an
      // IllegalArgumentException.
      errorMessage = "invalid server response: " + message;
      return -1;
    }
    // The server's nonce has to extend the client nonce sent earlier, and an iteration count of 0
    // or below is refused.
    if( null == nonce || !nonce.startsWith( clientNonce) || null == salt || 0 >= iterations)
    {
      errorMessage = "invalid server response: " + message;
      return -1;
    }
    return 0;
  } // parseServerFirst()

  public byte[] getClientFinalMessage()
  {
    try
    {
      MessageDigest md5 = MessageDigest.getInstance( "MD5");
      // The 16-byte MD5 digest is written as 32 lower-case hex characters, and that hex text
      // becomes the PBKDF2 password.
      byte[] digest = md5.digest( ( user + ":mongo:" + password).getBytes( StandardCharsets.UTF_8));
      StringBuilder hex = new StringBuilder();
      // Masking with 0xFF prints the byte without its sign, so byte -1 gives "ff" rather than a
      // negative number.
      for( byte b : digest)
        hex.append( String.format( "%02x", b & 0xFF));
      SecretKeyFactory f = SecretKeyFactory.getInstance( "PBKDF2WithHmacSHA1");
      // 160 bits gives a 20-byte key, the length of a SHA-1 output.
      saltedPassword = f.generateSecret( new PBEKeySpec( hex.toString().toCharArray(), salt, iterations, 160)).getEncoded();
      byte[] clientKey = hmac( saltedPassword, "Client Key");
      byte[] storedKey = MessageDigest.getInstance( "SHA-1").digest( clientKey);
      String withoutProof = "c=biws,r=" + nonce;
      // The three parts are joined with commas in this fixed order; the server builds the same
      // string, and any change makes both signatures differ.
      authMessage = clientFirstBare + "," + serverFirst + "," + withoutProof;
      byte[] signature = hmac( storedKey, authMessage);
      // The proof is clientKey XOR HMAC(storedKey, authMessage); both are 20 bytes, so the loop
      // covers every byte.
      for( int i = 0; i < clientKey.length; i++)
        clientKey[ i] ^= signature[ i];
      return ( withoutProof + ",p=" + Base64.getEncoder().encodeToString( clientKey)).getBytes( StandardCharsets.UTF_8);
    }
    catch( Exception e)
    {
      // Any failure to find an algorithm or to derive the key ends here and returns null, with the
      // exception's message kept.
      errorMessage = e.getMessage();
      return null;
    }
  } // getClientFinalMessage()

  /**
   *  Checks "v=signature" against the server signature computed here.
   *  @return 0 when the server proved it knows the password, else -1
   */
  public int verifyServerFinal( String message)
  {
    if( null == message || !message.startsWith( "v="))
    {
      // A server "e=" error passes on its text; any other message that is not "v=" is reported
      // whole.
      errorMessage = ( null != message && message.startsWith( "e=")) ? message.substring( 2) : "invalid server response: " + message;
      return -1;
    }
    try
    {
      // The server signature is HMAC(HMAC(saltedPassword, "Server Key"), authMessage), built from
      // the state the earlier steps left.
      byte[] serverSignature = hmac( hmac( saltedPassword, "Server Key"), authMessage);
      // The decoded signature must equal the computed one byte for byte; if the lengths differ,
      // the result is false.
      authenticated = MessageDigest.isEqual( serverSignature, Base64.getDecoder().decode( message.substring( 2)));
    }
    catch( Exception e)
    {
      // An undecodable signature, or a step skipped earlier, ends as a mismatch rather than an
      // exception.
      authenticated = false;
    }
    if( !authenticated)
    {
      errorMessage = "server signature did not match.";
      return -1;
    }
    return 0;
  } // verifyServerFinal()

  private static byte[] hmac( byte[] key, String text) throws Exception
  {
    Mac mac = Mac.getInstance( "HmacSHA1");
    mac.init( new SecretKeySpec( key, "HmacSHA1"));
    return mac.doFinal( text.getBytes( StandardCharsets.UTF_8));
  } // hmac()
} // ScramAuthenticator
