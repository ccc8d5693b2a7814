package com.ellefen.oursqlutil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.util.Properties;

/**
 * Base class for character set converters between Java chars and bytes; GetNewTransliterator picks
 * the subclass from the character set name and transliteration.properties.
 */
public abstract class UtilTransliterator
{
	private static String footprint = "$Revision: #21 $";

	static final char[] EMPTY_CHAR_ARRAY = new char[0];
	static final byte[] EMPTY_BYTE_ARRAY = new byte[0];

	public static String EMPTY_STRING = "";

	protected int streamChunkSize = 256;

    private static int DEFAULT_CACHE_SIZE = 256;

    // Each transliterator has its own caches, so their size can be
	// adjusted according to the needs of each transliterator.

	protected byte[] bytesCache = EMPTY_BYTE_ARRAY;
	protected char[] charsCache = EMPTY_CHAR_ARRAY;

	public abstract boolean isFixedBytesPerChar();

	public abstract int getMaxBytesPerChar();
	public abstract int getMaxCharsPerByte();

	public abstract byte[] encode(char[] src, int srcOffset, int srcLength)
	throws UtilException;

	public abstract int encode(char[] src, int srcOffset, int srcLength,
		byte[] dst, int dstOffset)
	throws UtilException;

	public abstract byte[] encode(String str) throws UtilException;

	public abstract int encode(String str, byte[] dst, int dstOffset)
	throws UtilException;

	public abstract byte[] encode(String str, int[] returnedLength) throws UtilException;

	public abstract void encode(InputStream in, int length,
		OutputStream out)
	throws UtilException;

	public abstract void encode(Reader in, int length, OutputStream out)
	throws UtilException;

	public abstract String decode(byte[] bytes, int offset, int length)
	throws UtilException;

	public abstract int decode(byte[] srcBytes, int srcOffset, int length,
		char[] destData, int destOffset)
	throws UtilException;

	public abstract String decode(byte[] bytes, int offset, int length,
		int size)
	throws UtilException;

	// Default implementation works for 8-bit code.
	// Multi-byte can override it.
	public synchronized InputStream decodeAsAsciiStream (InputStream in)
	throws UtilException
	{
		// Wrap reader decoded stream.
		reader = decodeAsReader(in);
		return new InputStream() {

			private Reader r = reader;
			private char[] chars;

			public int read() throws IOException {
				int c = r.read();
				if(c == -1) return -1;
				// Keeps only the low 8 bits of each char, so chars above 0xFF lose their high
				// byte.
				return (c & 0xFF);
			}
			// NOTE: read(byte[]) just calls read(byte[], int, int) with
			//       the right args, so we don't need to override it.
			public int read(byte[] bytes, int offset, int length)
			throws IOException {

				if (chars == null || chars.length < length) {
					chars = new char[length];
				}
				int charsRead = r.read(chars, 0, length);
				// Passes 0 and -1 through unchanged so callers see the reader's own end-of-data
				// signal.
				if(charsRead == -1 || charsRead == 0) return charsRead;
				// Copy decoded chars to the ByteArray buffer.
				// NOTE: This assumes that this Stream is only for 8-bit
				//       translators, which rules out use for MultiByte.
				for(int i = 0; i < charsRead; ++i) {
					bytes[i+offset] = (byte)chars[i];
				}
				return charsRead;
			}
			public void close() throws IOException { r.close(); }
		};
	}

	private Reader reader;

	public abstract Reader decodeAsReader (InputStream in) throws UtilException;

	public abstract InputStream decodeAsUCS2ByteStream (InputStream in, int streamLen) throws UtilException;

	public void setDefaultCacheSize()
	{
		setCacheSize(DEFAULT_CACHE_SIZE);
	}

	/**
	 * Sizes for the worst case bytes per char; a reported maximum of 0 is treated as 1. The cache
	 * only grows, never shrinks.
	 */
	public void setBytesCacheSize(int numChars)
	{
		int i = getMaxBytesPerChar();
		if ( i == 0 ) i = 1;
		if ( i*numChars > bytesCache.length )
			bytesCache = new byte[i*numChars];
	}

	/**
	 * Unlike setBytesCacheSize, this compares numChars without the multiplier, so growth happens
	 * only when numChars alone exceeds the current length.
	 */
	public void setCharsCacheSize(int numChars)
	{
		if ( numChars > charsCache.length )
		{
			int i = getMaxCharsPerByte();
			if ( i == 0 ) i = 1;
			charsCache = new char[i*numChars];
		}
	}

	public void setCacheSize(int numChars)
	{
		setCharsCacheSize(numChars);
		setBytesCacheSize(numChars);
	}

	public byte[] getBytesCache()
	{
		// Just return cache without checking size
		return bytesCache;
	}

	public byte[] getBytesCache(int size)
	{
		// Return cache enlarged if needed to size
		// Suggested for internal use:
		// Use when cache needs to be reallocated to size+x, where x is a small/variable amount
		// Intended for reducing the number of reallocations
		// Please don't use when a variety of intermediate/small sizes are to be generated
		if (bytesCache.length < size)
			// Allocate in blocks of 256 to avoid unnecessary reallocations
			bytesCache = new byte[(size+255)&~255];
		return bytesCache;
	}

	public char[] getCharsCache()
	{
		return charsCache;
	}

	static private Properties CachedProperties = null;

	/**
	 * Keeps only the text before the first space, tab or '#', so trailing comments on a property
	 * value are dropped.
	 */
	private static String DeComment(String s)
	{
		int end=s.indexOf(' ');
		if (end != -1) s=s.substring(0,end);

		end=s.indexOf('\t');
		if (end != -1) s=s.substring(0,end);

		end=s.indexOf('#');
		if (end != -1) s=s.substring(0,end);

		return s;
	}

	/**
	 * An empty string counts as numeric.
	 */
	private static boolean IsNumeric(String s)
	{
		int len=s.length();
		int i=0; char c;
		for(i=0;i<len;i++)
		{c=s.charAt(i); if (c<'0') return false; if (c> '9') return false;}
		return true;
	}

	static public UtilTransliterator GetNewTransliterator(String charSet,
		Properties connectionProperties) throws UtilException
	{
		// Properties are loaded once and then shared by all callers; the check is not
		// synchronized.
		if(CachedProperties == null) {
			// Load the transliteration properties on first use.
			UtilResource res = new UtilResource(new UtilResourceLocator().getClass(), "transliteration.properties");
			CachedProperties = res.getAsProperties();
            }

		// VMMS932 tries the VM converter for MS932 first and falls back to the table rules for 932
		// if that fails.
		if(charSet.equalsIgnoreCase("VMMS932"))
		{
			try { return new UtilTransliteratorUsingVM("MS932"); }
			catch (UtilException e) {charSet = "932";}
		}

		// First check aliases
		// Else use default naming conventions.
		String canonicalName;
		String alias=CachedProperties.getProperty("translit.alias." + charSet.toUpperCase());
		if (alias!=null)
		{canonicalName=DeComment(alias);}
		else
		{
			// For example "CP1252" and "1252" both become "Cp1252"; a lowercase "cp" prefix is not
			// rewritten.
			if (charSet.startsWith("CP")) canonicalName="Cp"+charSet.substring(2);
			else if (IsNumeric(charSet)) canonicalName = "Cp"+charSet;
			else canonicalName=charSet;
		}

		// Find encoding type. default implies VMAPI mapping
		String defaultType = "VM";
		if( canonicalName.equals("ASCII") )
			defaultType = "ASCII";
		if( canonicalName.equals("UCS2") )
			defaultType = "UCS2";
		if( canonicalName.equals("UTF8") )
			defaultType = "UTF8";

		// Find file/class name. Default implies canonicalName
		String name = CachedProperties.getProperty("translit.name." + canonicalName);

		// Find type of encoding. Default implies defaultType
		String type = CachedProperties.getProperty("translit.type." + canonicalName);

		if( name == null ) name = canonicalName;
		if( type == null ) type = defaultType;

		// Create map for that encoding type
		if("TABLE".equalsIgnoreCase(type))
        {
            String tableName = name + ".t";
			return new UtilTransliteratorUsingTable(tableName);
        }
		else if("ICU_TABLE".equalsIgnoreCase(type))
        {
            String tableName = name + ".t";
			return new UtilTransliteratorUsingICUTable(tableName);
        }
		else if("CLASS".equalsIgnoreCase(type))
		{
			try
			{
				Class translitClass = Class.forName(name);
				return (UtilTransliterator) translitClass.newInstance();
			}
			catch (ClassNotFoundException cnfe)
			{
				throw new UtilException(1006, name);
			}
			catch (Exception e)
			{
				throw new UtilException(1010, name);
			}
		}
		else if ("FORCEVM".equalsIgnoreCase(type))
		{
			// Build this transliterator!!
			return new UtilTransliteratorUsingVM(name);
		}
		else if ("VM".equalsIgnoreCase(type))
		{
			// An explicit connection setting of true or false decides the VM path; any other value
			// falls through to the properties file setting.
			String connectPropsEntry = connectionProperties.getProperty("ALLOWVMASSUNIO");
			if (connectPropsEntry != null)
				if (connectPropsEntry.equalsIgnoreCase("true"))
					return OptimizeNewTransliteratorUsingVM(name, CachedProperties);
				else if (connectPropsEntry.equalsIgnoreCase("false"))
					return new UtilTransliteratorUsingVM(name); // Build this transliterator!!

			String allow = CachedProperties.getProperty("AllowVMasSUNIO");
			if ( allow != null && "TRUE".equalsIgnoreCase(allow) )
				// Returns transliterator using VM if needed to force it.
				return OptimizeNewTransliteratorUsingVM(name, CachedProperties);

			// Build this transliterator!!
			return new UtilTransliteratorUsingVM(name);
		}
		else  if ("SUNIO".equalsIgnoreCase(type) )
		{
			String allow = CachedProperties.getProperty("AllowSUNIOasTABLE");
			// A missing AllowSUNIOasTABLE setting counts as allowed, so only an explicit non-TRUE
			// value forces the plain SunIO converter.
			if ( allow != null && !"TRUE".equalsIgnoreCase(allow) )
				// Build this transliterator!!
				return new UtilTransliteratorUsingSunIO(name);
			else return OptimizeNewTransliteratorUsingSunIO(name, CachedProperties);
		}
  	    else if ("ASCII".equalsIgnoreCase(type))
		{
			// Build this transliterator!!
			return new UtilTransliteratorForASCII();
		}
  		else if ("UCS2".equalsIgnoreCase(type))
		{
			// Build this transliterator!!!
			return new UtilTransliteratorForUCS2();
		}
 		else if ("UTF8".equalsIgnoreCase(type))
		{
			// Build this transliterator!!
			return new UtilTransliteratorForUTF8();
		}

		throw new UtilException(1004);
	}

	private static UtilTransliterator OptimizeNewTransliteratorUsingVM(String name, Properties props)
	   throws UtilException
	{
		// Any failure in building the table form falls back to the VM converter.
		try { return OptimizeNewTransliteratorUsingSunIO(name,props);}
		catch(Exception e) {return new UtilTransliteratorUsingVM(name);}
	}

	private static UtilTransliterator OptimizeNewTransliteratorUsingSunIO(String name, Properties props)
	   throws UtilException
	{
		// First check the cache
		UtilTransliteratorUsingTable ut = UtilTransliteratorUsingTable.GetIfLoaded(name);
		if (ut!=null) {
			return ut;
		}

		UtilTransliterator utSunIO = new UtilTransliteratorUsingSunIO(name);

		String allow = props.getProperty("AllowSUNIOasTABLE");
		// Only single-byte character sets are turned into a table, since the table is built from
		// all 256 byte values.
		if (allow != null && !"TRUE".equalsIgnoreCase(allow) || utSunIO.getMaxBytesPerChar() != 1)
			// Returns transliterator using SunIO if needed to force it.
			return utSunIO;

		char[] toClientArray;
		byte[] toServerArray;
		String decoded;

		byte encodedUndefinedCharacter;

		// Build up the 256 byte array and decode it
		byte[] bytes = new byte[256];
		for (int i=0; i<256; i++)
			bytes[i] = (byte) i;
		decoded = utSunIO.decode(bytes, 0, bytes.length);
		toClientArray = decoded.toCharArray();

		// Encode the question mark
		decoded = "?";
		toServerArray = utSunIO.encode(decoded);
		// The encoded '?' byte becomes the table's substitute for characters it cannot map.
		encodedUndefinedCharacter = toServerArray[0];

		return new UtilTransliteratorUsingTable(name, toClientArray, encodedUndefinedCharacter);
    }

	abstract protected UtilDecoder createDecoder() throws UtilException;
	abstract protected UtilEncoder createEncoder() throws UtilException;

	protected UtilDecoder spareDecoder = null;
	/**
	 * Keeps at most one spare decoder for reuse; releasing a second one replaces the first.
	 */
	public UtilDecoder getDecoder() throws UtilException
	{
		synchronized(this)
		{
			if(spareDecoder == null)
				return createDecoder();
			else
			{
				UtilDecoder decoder = spareDecoder;
				spareDecoder = null;
				return decoder;
			}
		}
	}
	public void releaseDecoder(UtilDecoder decoder)
	{
		synchronized(this)
		{
			spareDecoder = decoder;
		}
	}

	protected UtilEncoder spareEncoder = null;
	public UtilEncoder getEncoder() throws UtilException
	{
		synchronized(this)
		{
			if(spareEncoder == null)
				return createEncoder();
			else
			{
				UtilEncoder encoder = spareEncoder;
				spareEncoder = null;
				return encoder;
			}
		}
	}
	public void releaseEncoder(UtilEncoder encoder)
	{
		synchronized(this)
		{
			spareEncoder = encoder;
		}
	}
}
