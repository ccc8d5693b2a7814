/*
 * Builds the client's authentication packet for an NTLM handshake from a user name, password,
 * domain and the server's challenge message, and can also render such a packet as readable text.
 * The constructor checks the challenge's flags, encodes the credentials and prepares the password
 * material. computeNTLMResponse then derives the response keys and fills the LM response, NT
 * response and session key fields. getBytes lays those fields out behind a fixed 72-byte header,
 * so calls must run in that order. One DES cipher or HMAC-MD5 instance, and one random client
 * challenge per object, are shared by the helper steps.
 */
package com.ellefen.oursqlutil;

import com.ellefen.oursqlutil.encrypt.MD4;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/* ***************************************************************************** */
/* A class to build Microsoft NTLM Authenticate message packet based on NTLM     */
/* proposal . The class returns the packet as a byte array from getBytes()       */
/*                                                                               */
/* ***************************************************************************** */

public class UtilNTLMAuthenticateMessage extends UtilNTLMMessage {

	/**
	 * Holds the ASCII bytes of NTLMSSP, set only when a challenge message is supplied; getBytes
	 * follows it with one zero byte to fill the 8-byte signature field.
	 */
	private byte [] signature ;			//7  bytes
	private int messageType = 0x00000003;	//4	bytes
	/**
	 * Supplies the negotiate flags, the 8-byte server challenge and the target info; every compute
	 * path reads it, so computeNTLMResponse needs a non-null challenge.
	 */
	private UtilNTLMChallengeMessage challengeMessage = null ;
	/**
	 * These three response fields stay null until computeNTLMResponse runs, and getBytes reads
	 * their lengths, so getBytes must come after it.
	 */
	private byte [] lmChallengeResponse = null ; 
	private byte [] ntChallengeResponse = null ;
	private byte [] encryptedRandomSessionKey = null ;
	/**
	 * Built by getFlags from the server's flags and written back in the header of the packet.
	 */
	private int authenticateFlags = 0x00000000;
	
	//Base Version info of the operation system.
	
	private byte majorVersion = 0x05 ;  //1 byte 5 = windows 
	private byte minorVersion = 0x01 ; 	//1 byte 1 = xp
	private short buildNo = 2600 ; 	//2600 = xp 

	/** username, password, and domain are converted to bytes using negotiatedCharsetName */

	byte[] usernameBytes;
	byte[] passwordBytes;

	/**
	 * Upper-cased password padded with zero bytes to exactly 14 bytes; LMOWFv1 splits it into two
	 * 7-byte DES keys.
	 */
	byte[] massagedPasswordBytes;
	/**
	 * Upper-cased user name followed by the domain, encoded, used as the HMAC input of NTOWFv2.
	 */
	byte[] inputBytes;


	private byte[] domain = null ; 
	private byte[] workstation = null ; 
	/**
	 * Eight random bytes drawn once per instance, so the extended LM response, the NTLMv2 blob and
	 * the NTLMv2 LM response of one message all carry the same value.
	 */
	private final byte[] clientChallenge = newClientChallenge();
	/**
	 * Written as the timestamp field of the NTLMv2 blob in getTemp.
	 */
	private static final byte[] TIME = {0,0,0,0,0,0,0,0};

	// used for NTLM 2
	Mac hmacMD5 = null;
	/**
	 * Created by computeNTLM1Response before any DES step and re-initialised with a fresh key
	 * before each block it encrypts.
	 */
	Cipher desCipher = null;
	/**
	 * Chooses both the password preparation in the constructor and the response algorithm in
	 * computeNTLMResponse, so the two must agree.
	 */
	boolean useApproach1 = true;

	/** Create an empty authentication message */

	public UtilNTLMAuthenticateMessage () {
	}
		
	/** Create an authentication message */

	public UtilNTLMAuthenticateMessage (char [] usernameArg, char [] passwordArg, String domain,UtilNTLMChallengeMessage challengeMessage) 
			throws UtilException {

		// ------------Initialize Message Field ---------------------------------------------		
		if (challengeMessage != null) {
			this.challengeMessage = challengeMessage;
			// getFlags throws when the server's flags lack a required option or ask for one this
			// class refuses, so construction fails before any credential is touched.
			authenticateFlags = getFlags (challengeMessage.getNegotiateFlags());
			try {   
				signature = "NTLMSSP".getBytes(asciiCharsetName);
				// The domain and workstation are encoded with the negotiated charset, the same one
				// used for the user name, because getBytes writes them as raw bytes.
				this.domain = domain.getBytes(negotiatedCharsetName);
				workstation = getWorkstation().getBytes(negotiatedCharsetName);
			}
			catch (Exception except) {
				throw new UtilException(1057, except.getMessage());
			}
		}

		//-----------Error Checking----------------------------------------------------------
		if (usernameArg == null || usernameArg.length == 0)
			throw new UtilException(1067);
		// Empty or null credentials are rejected before encoding, so every later step can assume
		// at least one byte of each.
		if (passwordArg == null || passwordArg.length == 0)
			throw new UtilException(1068);
		
		//-----------Convert password and username to byte[] ---------------------------------
		try {
			// The byte forms are what getBytes writes and what the NT one-way functions hash; the
			// char arrays are wiped at the end.
			usernameBytes = new String(usernameArg).getBytes(negotiatedCharsetName);
			passwordBytes = new String(passwordArg).getBytes(negotiatedCharsetName);
		} catch (Exception except) {
			throw new UtilException(1057, except.getMessage());
		}

		if (useApproach1) {
			// The limit counts chars, so a 15-char password throws error 1065 while one of up to
			// 14 continues.
			if (passwordArg.length > 14)
				throw new UtilException(1065);
			String upperPassword = new String(passwordArg).toUpperCase();
			massagedPasswordBytes = new byte[14];
			int copyLength = 0;
			try {
				byte [] upperPwdBytes = upperPassword.getBytes(negotiatedCharsetName);

				// Copies at most 14 bytes; for example "secret" becomes "SECRET", 6 bytes copied,
				// and the loop below zeroes bytes 6 to 13.
				copyLength = Math.min(upperPassword.length(), 14);
				System.arraycopy(upperPwdBytes, 0, massagedPasswordBytes, 0, copyLength);
			}
			catch (Exception except) {
				throw new UtilException(1057, except.getMessage());
			}

			for (int i = copyLength; i < 14; i++)
				massagedPasswordBytes[i] = (byte) 0x00;
		}
		else {
			// The domain is appended as given, not upper-cased, so only the user name part is
			// case-normalised.
			String input = new String(usernameArg).toUpperCase()
						+ domain;
			try {
				inputBytes = input.getBytes(negotiatedCharsetName);
			} catch (Exception except) {
				throw new UtilException(1057, except.getMessage());
			}
		}
		//-----------Clear username and password char[]---------------------------------------
		for (int i = 0; i < usernameArg.length; i++)
			usernameArg[i] = 0;
		// Zeroing the caller's arrays means the caller must not reuse them after construction.
		for (int i = 0; i < passwordArg.length; i++)
			passwordArg[i] = 0;
	}

	/**
	 * Must run after the constructor and before getBytes; it fills the LM response, NT response
	 * and session key fields.
	 */
	public void computeNTLMResponse() throws UtilException {
		if (useApproach1)
			computeNTLM1Response();
		else
			computeNTLM2Response();
	}

	private void computeNTLM1Response() throws UtilException{

		try {                                             
			// The cipher is created here because LMOWFv1 and the response helpers all reuse this
			// one instance.
			desCipher = Cipher.getInstance("DES");
		}
		catch (Exception except) {
			throw new UtilException(1057, except.getMessage());
		}

		// Both keys come from the bytes prepared by the constructor: the NT key from the full
		// encoded password, the LM key from the 14-byte padded form.
		byte[] responseKeyNT = NTOWFv1(passwordBytes);
		byte[] responseKeyLM = LMOWFv1(massagedPasswordBytes);
		computeResponse1(responseKeyNT, responseKeyLM);
	}

	private void computeNTLM2Response() throws UtilException{

		try {                                             
			// The Mac must exist before NTOWFv2, which initialises and uses it.
			hmacMD5 = Mac.getInstance("HmacMD5");
		}
		catch (Exception except) {
			throw new UtilException(1057, except.getMessage());
		}


		byte[] responseKeyNT = NTOWFv2(inputBytes,passwordBytes);
		// NTLMv2 uses one key for both responses, so the LM response differs only in its HMAC
		// input.
		byte[] responseKeyLM = responseKeyNT;
		computeResponse2(responseKeyNT,responseKeyLM);
	}

	//This method will compute size of this packet, build the data field
	//of the packet and then return packet data as byte array 
	@Override
	public byte [] getBytes() throws UtilException {

		ByteArrayOutputStream buf= new ByteArrayOutputStream(512);

		// Header size: 8 signature bytes, 4 for the type, six 8-byte length/length/offset entries,
		// 4 for flags and 8 for version; the first payload starts right after it.
		int offset = 72; // 8 + 4 + 8*6 + 4 + 8

		short len = 0 ;
		
		writeBytes(buf , signature);
		writeByte (buf, (byte) 0);
		writeInt(buf, messageType);

		// Each entry writes the length twice, then the offset where its payload starts; offsets
		// grow in payload order, e.g. a 24-byte LM response at 72 puts the NT response at 96.
		len = (short) lmChallengeResponse.length;
		writeShort (buf, len);
		writeShort (buf, len);
		writeInt(buf, offset);
		offset += len;

		len = (short) ntChallengeResponse.length;
		writeShort (buf, len);
		writeShort (buf, len);
		writeInt(buf, offset);
		offset += len;

		len = (short) domain.length;
		writeShort (buf, len);
		writeShort (buf, len);
		writeInt(buf, offset);
		offset += len;

		len = (short) usernameBytes.length;
		writeShort (buf, len);
		writeShort (buf, len);
		writeInt(buf, offset);
		offset += len;

		len = (short) workstation.length;
		writeShort (buf, len);
		writeShort (buf, len);
		writeInt(buf, offset);
		offset += len;

		len = (short) encryptedRandomSessionKey.length;
		writeShort (buf, len);
		writeShort (buf, len);
		writeInt(buf, offset);
		offset += len;

		// Version block: major, minor, two-byte build, three zero bytes, then 0x0f in the last
		// byte, which decodeMessage reports as the NTLM version.
		writeInt(buf, authenticateFlags);
		writeByte (buf, majorVersion);
		writeByte (buf, minorVersion);
		writeShort(buf, buildNo);
		writeByte (buf, (byte)0);   
		writeByte (buf, (byte)0);   
		writeByte (buf, (byte)0);   
		writeByte (buf, (byte)0x0f);   

		// Payloads are appended in the same order their offsets were assigned above, so each
		// offset points at its own field.
		writeBytes(buf, lmChallengeResponse);
		writeBytes(buf, ntChallengeResponse);
		writeBytes(buf, domain);
		writeBytes(buf, usernameBytes);
		writeBytes(buf, workstation);
		writeBytes(buf, encryptedRandomSessionKey);
		return buf.toByteArray();

	}

	@Override
	protected String decodeMessage (byte[] messageBytes) throws UtilException {
		
		// Parses a packet laid out as getBytes writes it and returns one labelled line per field.
		UtilNTLMMessageBuffer buffer = new UtilNTLMMessageBuffer(messageBytes);
		StringBuilder decodedMessage = new StringBuilder();

		//Read the signature
		byte[] signatureBytes = buffer.getBytesForString(7);
		String signature;
		try {
			signature = new String(signatureBytes, asciiCharsetName);
		}
		catch (UnsupportedEncodingException e)				{
			throw new UtilException(1000, e.getMessage());
		}
		// null delimited
		buffer.getByte();
		decodedMessage.append("Signature:                  ");
		decodedMessage.append(signature);
		decodedMessage.append(getLineSeparator());

		int intValue = buffer.getInt();
		decodedMessage.append("Message Type:               ");
		decodedMessage.append("Authenticate(");
		decodedMessage.append(intValue);
		decodedMessage.append(")");
		decodedMessage.append(getLineSeparator());

		int length = buffer.getShort();
		// The second length of each entry is read and dropped; only the first length and the
		// offset are used.
		buffer.getShort();
		int offset = buffer.getInt();

		
		// Each payload is read by jumping to its offset and then restoring the saved position, so
		// the header entries keep being read in sequence.
		int curPosition = buffer.getCurrentPosition();
		buffer.setCurrentPosition(offset);
		byte [] value = buffer.getBytes(length);
		buffer.setCurrentPosition(curPosition);
		//there are no Unicode strings here, it's byte array
		decodedMessage.append("LmChallengeResponse Offset: ");
		decodedMessage.append(Integer.toHexString(offset));
		decodedMessage.append(" Length: ");
		decodedMessage.append(length);
		decodedMessage.append(getLineSeparator());
		decodedMessage.append("LmChallengeResponse:        ");
		decodedMessage.append(bytesToString(value));
		decodedMessage.append(getLineSeparator());
		
		length = buffer.getShort();
		buffer.getShort();
		offset = buffer.getInt();
	
		curPosition = buffer.getCurrentPosition();
		buffer.setCurrentPosition(offset);
		value = buffer.getBytes(length);
		buffer.setCurrentPosition(curPosition);
		//there are no Unicode strings here, it's byte array
		decodedMessage.append("NtChallengeResponse Offset: ");
		decodedMessage.append(Integer.toHexString(offset));
		decodedMessage.append(" Length: ");
		decodedMessage.append(length);
		decodedMessage.append(getLineSeparator());
		decodedMessage.append("NtChallengeResponse:        ");
		decodedMessage.append(bytesToString(value));
		decodedMessage.append(getLineSeparator());

		length = buffer.getShort();
		buffer.getShort();
		offset = buffer.getInt();

		curPosition = buffer.getCurrentPosition();
		buffer.setCurrentPosition(offset);
		
		byte [] valueBytes  = buffer.getBytesForString(length);
		String strValue;
		try  {
			// Domain, user name and workstation are decoded with the negotiated charset, the
			// inverse of how the constructor encoded them.
			strValue = new String(valueBytes, negotiatedCharsetName);
		}
		catch (UnsupportedEncodingException e)				{
			throw new UtilException(1000, e.getMessage());
		}
		buffer.setCurrentPosition(curPosition);
	
		decodedMessage.append("Domain Name Offset:         ");
		decodedMessage.append(Integer.toHexString(offset));
		decodedMessage.append(" Length: ");
		decodedMessage.append(length);
		decodedMessage.append(getLineSeparator());
		decodedMessage.append("Domain Name:                ");
		decodedMessage.append(strValue);  
		decodedMessage.append(getLineSeparator());

		length = buffer.getShort();
		buffer.getShort();
		offset = buffer.getInt();

		curPosition = buffer.getCurrentPosition();
		buffer.setCurrentPosition(offset);
		valueBytes = buffer.getBytesForString(length);
		try {
			strValue = new String(valueBytes, negotiatedCharsetName);
		}
		catch (UnsupportedEncodingException e)				{
			throw new UtilException(1000, e.getMessage());
		}
		buffer.setCurrentPosition(curPosition);
		
		decodedMessage.append("User Name Offset:           ");
		decodedMessage.append(Integer.toHexString(offset));
		decodedMessage.append(" Length: ");
		decodedMessage.append(length);
		decodedMessage.append(getLineSeparator());
		decodedMessage.append("User Name:                  ");
		decodedMessage.append(strValue);  
		decodedMessage.append(getLineSeparator());

		length = buffer.getShort();
		buffer.getShort();
		offset = buffer.getInt();

		curPosition = buffer.getCurrentPosition();
		buffer.setCurrentPosition(offset);
		valueBytes = buffer.getBytesForString(length);
		try {
			strValue = new String(valueBytes, negotiatedCharsetName);
		}
		catch (UnsupportedEncodingException e)				{
			throw new UtilException(1000, e.getMessage());
		}
		buffer.setCurrentPosition(curPosition);
		decodedMessage.append("Workstation Offset:         ");
		decodedMessage.append(Integer.toHexString(offset));
		decodedMessage.append(" Length: ");
		decodedMessage.append(length);
		decodedMessage.append(getLineSeparator());
		decodedMessage.append("WorkStation:                ");
		decodedMessage.append(strValue);  
		decodedMessage.append(getLineSeparator());


		length = buffer.getShort();
		buffer.getShort();
		offset = buffer.getInt();

		curPosition = buffer.getCurrentPosition();
		buffer.setCurrentPosition(offset);
		value = buffer.getBytes(length);
		buffer.setCurrentPosition(curPosition);
		//there are no Unicode strings here, it's byte array
		decodedMessage.append("EncryptedSessionKey Offset: ");
		decodedMessage.append(Integer.toHexString(offset));
		decodedMessage.append(" Length: ");
		decodedMessage.append(length);
		decodedMessage.append(getLineSeparator());
		decodedMessage.append("EncryptedSessionKey:        ");
		decodedMessage.append(bytesToString(value));
		decodedMessage.append(getLineSeparator());


		intValue = buffer.getInt();
		decodedMessage.append("Negotiate Flags");
		decodedMessage.append(getLineSeparator());
		decodedMessage.append(getNegotiateFlagsString (intValue));
		decodedMessage.append(getLineSeparator());
		 
		int majorVersion = buffer.getByte();
		int minorVersion = buffer.getByte();
		int buildNumber = buffer.getShort();
		// Skips the three zero bytes that getBytes writes between the build number and the version
		// byte.
		buffer.getBytes(3);
		int ntlmVersion   = buffer.getByte();
		decodedMessage.append("Version:                    ");
		decodedMessage.append(majorVersion);
		decodedMessage.append(".");
		decodedMessage.append(minorVersion);
		decodedMessage.append(".");
		decodedMessage.append(buildNumber);
		decodedMessage.append(" NTLM Version: ");
		decodedMessage.append(ntlmVersion);
		decodedMessage.append(getLineSeparator());


		return decodedMessage.toString  ();
	}

	/* NTOWFv1(): the NTLM v1 one-way function; an MD4 digest of the 
	password bytes, giving a 16-byte value.
	*/
	private byte[] NTOWFv1(byte[] passwordBytes) throws UtilException{

		MD4 md4MessageDigest = null;
		byte [] keyBytes = null;

		// The password bytes here are the full encoded password, not the 14-byte padded form.
		md4MessageDigest = MD4.getInstance();
		md4MessageDigest.update(passwordBytes);
		keyBytes = md4MessageDigest.digest();

		return keyBytes;
	}

	// LM one-way function: each 7-byte half of the upper-cased, null padded
	// 14-byte password is used as a DES key to encrypt the LM key constant.
	
	private byte [] LMOWFv1   ( byte[] massagesPasswordBytes)
	throws UtilException{

		byte[] resultBytes = null;
		byte [] keyBytes = null;

		//Convert the ascii to desKeys
		java.security.Key desKey = null;
		String upperPassword =null;
		try {                                             
			resultBytes = new byte[16];
			keyBytes = new byte[16];

			byte [] tempBytes = new byte[7];

			// Bytes 0 to 6 key the first block and bytes 7 to 13 the second; only the first 8
			// output bytes of each encryption are kept, giving a 16-byte key.
			System.arraycopy(massagesPasswordBytes, 0 , tempBytes, 0, 7);
			desKey = getDESKey(tempBytes);
			desCipher.init(Cipher.ENCRYPT_MODE, desKey);
			resultBytes = desCipher.doFinal(UtilNTLMConstants.LM_KEY_CONSTANT);
			System.arraycopy(resultBytes, 0, keyBytes, 0 , 8);

			System.arraycopy(massagesPasswordBytes, 7, tempBytes, 0, 7);
			desKey = getDESKey(tempBytes);
			desCipher.init(Cipher.ENCRYPT_MODE, desKey);
			resultBytes = desCipher.doFinal(UtilNTLMConstants.LM_KEY_CONSTANT);
			System.arraycopy(resultBytes, 0, keyBytes, 8 , 8);

			return keyBytes;
		}
		catch (Exception except) {
			throw new UtilException(1057, except.getMessage());
		}
	}


	// NTOWFv2(): an HMAC-MD5 over the input (upper-cased user name plus domain),
	// keyed with the MD4 hash of the password.

	private byte [] NTOWFv2(byte[] input, byte[] password)
	throws UtilException{

		MD4 md4MessageDigest = null;
		byte [] keyBytes = null;
		java.security.Key key = null;
		byte [] response = null;
		try {
			// The password is hashed with MD4 first, so the HMAC key is the same value NTOWFv1
			// would give.
			md4MessageDigest = MD4.getInstance();
			md4MessageDigest.update(password);
			keyBytes = md4MessageDigest.digest();

			key = new SecretKeySpec(keyBytes, "MD4");

			hmacMD5.init(key);
			response = hmacMD5.doFinal(input);

			return response;
		}
		catch (Exception except) {
			throw new UtilException(1057,  except.getMessage());
		}
	}

	private void computeResponse1(byte[] responseKeyNT,byte[] responseKeyLM) throws UtilException {

		int challengeFlags = 0;

		try {
			challengeFlags = challengeMessage.getNegotiateFlags();

			// The server must offer flag 0x0200; without it error 1060 is raised, which the catch
			// below rewraps as 1057.
			if ((challengeFlags & 0x0200) == 0) {
				throw new UtilException(1060);
			}
			
			// Flag 0x00080000 chooses the extended form, which mixes the client challenge into the
			// data that DES encrypts.
			if ((challengeFlags & 0x00080000) != 0) // extended session security
				computeExtendedResponse1(responseKeyNT, responseKeyLM);
			else
				computeNonExendedResponse1(responseKeyNT, responseKeyLM);
		}
		catch (Exception except) {
			throw new UtilException(1057, except.getMessage());
		}
	}

	private void computeExtendedResponse1(byte[] responseKeyNT,byte[] responseKeyLM) throws UtilException {

		byte[] combinedChallenge = null;
		byte[] md5Bytes = null;
		byte[] data = null;
		java.security.Key desKey = null;
		byte[] resultBytes = null;
		byte[] tempBytes = null;

		try {
			ntChallengeResponse = new byte [24];
			tempBytes = new byte[7];
			data = new byte[8];

			// The data block is the first 8 bytes of MD5 over the server challenge followed by the
			// client challenge.
			combinedChallenge = concatenate(challengeMessage.getServerChallenge(), clientChallenge);
			MessageDigest md5Digest = MessageDigest.getInstance("MD5");
			md5Bytes = md5Digest.digest(combinedChallenge);
			System.arraycopy(md5Bytes, 0, data, 0, 8);

			// The 16-byte key is split into three DES keys: bytes 0 to 6, bytes 7 to 13, and bytes
			// 14 and 15 padded with five zeros; each encrypts the same block, giving 3 x 8 = 24
			// bytes.
			System.arraycopy(responseKeyNT, 0, tempBytes, 0, 7);
			desKey = getDESKey(tempBytes);
			desCipher.init(Cipher.ENCRYPT_MODE, desKey);
			resultBytes = desCipher.doFinal(data);
			System.arraycopy(resultBytes, 0, ntChallengeResponse, 0, 8);

			System.arraycopy(responseKeyNT, 7, tempBytes, 0, 7);
			desKey = getDESKey(tempBytes);
			desCipher.init(Cipher.ENCRYPT_MODE, desKey);
			resultBytes = desCipher.doFinal(data);
			System.arraycopy(resultBytes, 0, ntChallengeResponse, 8, 8);

			tempBytes[0] = responseKeyNT[14];
			tempBytes[1] = responseKeyNT[15];
			for (int i = 2; i < 7; i++)
				tempBytes[i] = 0;
			desKey = getDESKey(tempBytes);
			desCipher.init(Cipher.ENCRYPT_MODE, desKey);
			resultBytes = desCipher.doFinal(data);
			System.arraycopy(resultBytes, 0, ntChallengeResponse, 16, 8);
				
			// In the extended form the LM response is the client challenge followed by 16 zero
			// bytes.
			lmChallengeResponse = new byte [24];
			System.arraycopy(clientChallenge, 0, lmChallengeResponse, 0, 8);
			for (int i = 8; i < 24; i++)
				lmChallengeResponse[i] = 0;

			MD4 md4MessageDigest = MD4.getInstance();
			// The session key field is the MD4 digest of the 16-byte NT key.
			encryptedRandomSessionKey = md4MessageDigest.digest(responseKeyNT);
		}
		catch (Exception except) {
			throw new UtilException(1057, except.getMessage());
		}
	}

	/**
	 * Without the extended form both responses encrypt the server challenge directly, with the NT
	 * key and the LM key each split into three DES keys as in the extended path.
	 */
	private void computeNonExendedResponse1(byte[] responseKeyNT,byte[] responseKeyLM) throws UtilException {

		java.security.Key desKey = null;
		byte[] resultBytes = null;
		byte[] tempBytes = null;

		try {
			ntChallengeResponse = new byte [24];      
			tempBytes = new byte[7];
			byte [] serverChallenge = challengeMessage.getServerChallenge();

			System.arraycopy(responseKeyNT, 0, tempBytes, 0, 7);
			desKey = getDESKey(tempBytes);
			desCipher.init(Cipher.ENCRYPT_MODE, desKey);
			resultBytes = desCipher.doFinal(serverChallenge);
			System.arraycopy(resultBytes, 0, ntChallengeResponse, 0, 8);

			System.arraycopy(responseKeyNT, 7, tempBytes, 0, 7);
			desKey = getDESKey(tempBytes);
			desCipher.init(Cipher.ENCRYPT_MODE, desKey);
			resultBytes = desCipher.doFinal(serverChallenge);
			System.arraycopy(resultBytes, 0, ntChallengeResponse, 8, 8);

			tempBytes[0] = responseKeyNT[14];
			tempBytes[1] = responseKeyNT[15];
			for (int i = 2; i < 7; i++)
				tempBytes[i] = 0;
			desKey = getDESKey(tempBytes);
			desCipher.init(Cipher.ENCRYPT_MODE, desKey);
			resultBytes = desCipher.doFinal(serverChallenge);
			System.arraycopy(resultBytes, 0, ntChallengeResponse, 16, 8);

			lmChallengeResponse = new byte [24];

			System.arraycopy(responseKeyLM, 0, tempBytes, 0, 7);
			desKey = getDESKey(tempBytes);
			desCipher.init(Cipher.ENCRYPT_MODE, desKey);
			resultBytes = desCipher.doFinal(serverChallenge);
			System.arraycopy(resultBytes, 0, lmChallengeResponse, 0, 8);

			System.arraycopy(responseKeyLM, 7, tempBytes, 0, 7);
			desKey = getDESKey(tempBytes);
			desCipher.init(Cipher.ENCRYPT_MODE, desKey);
			resultBytes = desCipher.doFinal(serverChallenge);
			System.arraycopy(resultBytes, 0, lmChallengeResponse, 8, 8);

			tempBytes[0] = responseKeyLM[14];
			tempBytes[1] = responseKeyLM[15];
			for (int i = 2; i < 7; i++)
				tempBytes[i] = 0;
			desKey = getDESKey(tempBytes);
			desCipher.init(Cipher.ENCRYPT_MODE, desKey);
			resultBytes = desCipher.doFinal(serverChallenge);
			System.arraycopy(resultBytes, 0, lmChallengeResponse, 16, 8);

			MD4 md4MessageDigest = MD4.getInstance();
			encryptedRandomSessionKey = md4MessageDigest.digest(responseKeyNT);
		}
		catch (Exception except) {
			throw new UtilException(1057, except.getMessage());
		}
		
	}

	private void computeResponse2(byte[] responseKeyNT,byte[] responseKeyLM) throws UtilException {

		byte[] serverChallenge = null;
		byte[] temp = null;
		byte[] input = null;
		byte[] ntProofStr = null;
		byte[] lmTemp = null;
		java.security.Key key = null;

		try {

			serverChallenge = challengeMessage.getServerChallenge();

			byte [] targetInfo = challengeMessage.getTargetInfo();
			// The blob is both part of the HMAC input and the tail of the NT response, so the NT
			// response is 16 + 32 + targetInfo length bytes long.
			temp = getTemp(targetInfo);
			key = new SecretKeySpec(responseKeyNT, "NTLM");
			input = concatenate(serverChallenge, temp);
			// Resetting before init clears any state left on the shared Mac from NTOWFv2 or the
			// previous step.
			hmacMD5.reset();
			hmacMD5.init(key);
			ntProofStr = hmacMD5.doFinal(input);
			ntChallengeResponse = concatenate(ntProofStr,temp);

			key = new SecretKeySpec(responseKeyLM, "NTLM");
			input = concatenate(serverChallenge, clientChallenge);
			hmacMD5.reset();
			hmacMD5.init(key);
			lmTemp = hmacMD5.doFinal(input);
			// The LM response is a 16-byte HMAC plus the 8-byte client challenge, 24 bytes in all.
			lmChallengeResponse = concatenate(lmTemp,clientChallenge);

			key = new SecretKeySpec(responseKeyNT, "NTLM");
			hmacMD5.reset();
			hmacMD5.init(key);
			// The session key field is the HMAC of the NT proof string under the NT key, 16 bytes.
			encryptedRandomSessionKey = hmacMD5.doFinal(ntProofStr);
		}
		catch (Exception except) {
			throw new UtilException(1057, except.getMessage());
		}
	}


	// Builds the NTLMv2 client blob: version bytes, reserved, timestamp,
	// client challenge, reserved, target info and a trailing reserved field.
	
	private byte [] getTemp( byte [] targetInfo) throws UtilException{

		try {
			// 32 fixed bytes: 8 for version and reserved, 8 for the timestamp, 8 for the client
			// challenge, 4 reserved before and 4 after the target info; with 40 bytes of target
			// info the blob is 72.
			int size = 32 + targetInfo.length;
			byte[] result = new byte[size];
			int index = 0;
			result[index++] = 1;
			result[index++] = 1;
			result[index++] = 0;
			result[index++] = 0;
			result[index++] = 0;
			result[index++] = 0;
			result[index++] = 0;
			result[index++] = 0;
			System.arraycopy(TIME, 0, result, index, 8);
			index += 8;
			System.arraycopy(clientChallenge, 0, result, index, 8);
			index += 8;
			result[index++] = 0;
			result[index++] = 0;
			result[index++] = 0;
			result[index++] = 0;

			System.arraycopy(targetInfo, 0, result, index, targetInfo.length);
			index += targetInfo.length;
			result[index++] = 0;
			result[index++] = 0;
			result[index++] = 0;
			result[index++] = 0;

			return result;
		}

		catch (Exception except) {
			throw new UtilException(1057,  except.getMessage());
		}
	}

	/**
	 * Uses SecureRandom so each authenticate message carries a fresh client challenge.
	 */
	private static byte[] newClientChallenge() {
		byte[] challenge = new byte[8];
		new SecureRandom().nextBytes(challenge);
		return challenge;
	}

	/**
	 * Returns a new array holding buf1 followed by buf2; neither input is changed.
	 */
	private byte[] concatenate (byte[] buf1, byte[] buf2) {
		
		int length = buf1.length + buf2.length;
		byte[] result = new byte[length];
		System.arraycopy(buf1, 0, result, 0 , buf1.length);
		System.arraycopy(buf2, 0, result, buf1.length , buf2.length);
		return result;
	}

	// Spreads 56 key bits over 8 bytes, setting the low bit of each byte for odd parity
	public java.security.Key getDESKey( byte[] in) {
		byte[] result = new byte[8];
		// resultIx starts at 1 and skips one more position after every 7 bits, leaving bit 0 of
		// each byte free for parity.
		int resultIx = 1;
		int bitCount = 0;
		for (int i = 0 ; i < 56 ; i++) {
			boolean bit =((in[6 - (i / 8)] & (1 << (i % 8))) > 0) ;
			if (bit) {
				result[7 - (resultIx / 8)] |= ((1 << (resultIx % 8)) & 0xFF);
				bitCount++;
			}
			if (((i+1) % 7) == 0) {
				if ((bitCount % 2) == 0)
					result[7 - (resultIx / 8)] |= 1;
				resultIx++;
				bitCount = 0;
			}
			resultIx++;
		}

		return new SecretKeySpec(result, "DES");
	} 

	private int getFlags(int challengeFlags) throws UtilException {

		int flags = 0;

		// Only 0x80000000 is copied from the server; every other returned bit is fixed.
		boolean negotiate56Bit = (challengeFlags & 0x80000000) != 0;
		boolean negotiateKeyExchange = (challengeFlags & 0x40000000) != 0;
		// Key exchange and 128-bit support are required, so their absence throws before anything
		// else is checked.
		if (!negotiateKeyExchange) {
			throw new UtilException(1058);
		}

		boolean negotiate128Bit = (challengeFlags & 0x20000000) != 0;
		if (!negotiate128Bit) {
			throw new UtilException(1059);
		}

		boolean negotiateVersion = (challengeFlags & 0x02000000) != 0;

		boolean requestNonNTSessionKey = (challengeFlags & 0x00400000) != 0;
		if (requestNonNTSessionKey) {
			throw new UtilException(1060);
		}

		boolean negotiateIdentify = (challengeFlags & 0x00100000) != 0;
		if (negotiateIdentify) {
			throw new UtilException(1061);
		}

		boolean negotiateExtendedSessionSecurity = (challengeFlags & 0x00080000) != 0;
		if (!negotiateExtendedSessionSecurity) {
			throw new UtilException(1062);
		}

		boolean negotiateAnonymous = (challengeFlags & 0x00000800) != 0;
		if (negotiateAnonymous) {
			throw new UtilException(1063);
		}

		boolean negotiateLMKey = (challengeFlags & 0x00000080) != 0;
		if (negotiateLMKey) {
			throw new UtilException(1060);
		}

		boolean negotiateDataGram = (challengeFlags & 0x00000080) != 0;
		if (negotiateLMKey) {
			throw new UtilException(1060);
		}

		// This mask is 0x62888235; when the server offers 0x80000000 the result becomes
		// 0xE2888235.
		flags  = 0x00000001 | 0x00000004 | 0x00000010 | 0x00000020
		| 0x00000200|0x00008000 | 0x00080000 | 0x00800000 |
		0x02000000 | 0x20000000 |0x40000000;

		// | NTLMSSP_NEGOTIATE_SIGN | NTLMSSP_NEGOTIATE_SEAL       | NTLMSSP_NEGOTIATE_NTLM
		// | NTLMSSP_REQUEST_TARGET  | NTLMSSP_NEGOTIATE_ALWAYS_SIGN   
		// | NTLMSSP_NEGOTIATE_EXTENDED_SECURITY  | NTLMSSP_NEGOTIATE_TARGET_INFO
		// | NTLMSSP_NEGOTIATE_VERSION 
		// | NTLMSSP_NEGOTIATE_128    | NTLMSSP_NEGOTIATE_KEY_EXCH |
		// NTLMSSP_NEGOTIATE_UNICODE
		
		if (negotiate56Bit)
			flags  |= 0x80000000;

		return flags;
	}
	/**
	 * Writes the int low byte first, so 3 becomes 03 00 00 00; the packet layout expects
	 * little-endian fields.
	 */
	private void writeInt(OutputStream buf, int val) throws UtilException{
		
		try {
			buf.write( val & 0xff);
			buf.write( (val>>8) & 0xff);
			buf.write( (val>>16) & 0xff);
			buf.write( (val>>24) & 0xff);
		}
		catch (Exception except) {
			throw new UtilException(1057,  except.getMessage());
		}
	}
	/**
	 * Low byte first, as writeInt does; lengths in getBytes are cast to short before arriving
	 * here.
	 */
	private void writeShort(OutputStream buf, short val) throws UtilException{
		
		try {
			buf.write( val & 0xff );
			buf.write( (val>>8) & 0xff);
		}
		catch (Exception except) {
			throw new UtilException(1057, except.getMessage());
		}
	}
	private void writeByte(OutputStream buf, byte val ) throws UtilException{
		
		try {
			// Only the low 8 bits of the int are written, so a negative byte is still emitted as
			// its raw bit pattern.
			buf.write( (int) (val));

		}
		catch (Exception except) {
			throw new UtilException(1057,  except.getMessage());
		}
	}
	private void writeBytes(OutputStream buf, byte [] bytes ) throws UtilException{
		// Any write failure is rethrown as error 1057 with the original message.
		try {
			buf.write( bytes);

		}
		catch (Exception except) {
			throw new UtilException(1057, except.getMessage());
		}
	}
}//end class
