package com.ellefen.oursqlutil;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;

/**
		This class contains methods to read bytes a from data provider.
		The data elements in the bytes may be assumed to follow
		the byte ordering designated in the class.
		<p>
		<span class="jp">当該クラスは、データプロバイダからバイト読み込みをするメソッドを含んでいる。データプロバイダのデータは当該クラスで指定されたバイト順になっていると仮定している。
 </span>
*/

public class UtilByteOrderedDataReader 
{
	/**
		Stub for Product Version
		<p>
		<span class="jp">プロダクトバージョンのスタブ
 </span>
	*/
	private static String footprint = "$Revision: #12 $";

	/** 
		Data Provider object for reading data.
		<p>
		<span class="jp">データプロバイダーオブジェクト
 </span>
	*/

	protected  UtilDataProvider dataProviderObject;
	
	/** 
		The byte order for interpreting the data.
		<p>
		<span class="jp">データの読み込むバイト順序
 </span>
	*/
	
	private boolean interpretAsBigEndian;

	/** 
		Temporary storage for buffering bytes.
		<p>
		<span class="jp">バイトをバッファリングするための一時保存
 </span>
	*/
	
	protected byte staticByteArray[];
	/** 
		Transliterator object for converting bytes to characters.
		<p>
		<span class="jp">バイトから文字列に変換するためのトランスレータオブジェクト
 </span>
	*/
	
	protected UtilTransliterator transliterator;
	/**
	 * 	The total number of bytes allocated for an an input stream
	 * 	<span class="jp">入力ストリームが割り当てたバイトの総数</span>
	 */
	private int lenBytes;

	/**
		Constructs the data reader object, setting internal fields to the data and endian parameter.
		<p>
		<span class="jp">引数で部分をセットして、データリーダオブジェクトを作成
 </span>

		@param dataProviderRef
					a <a href="com.ellefen.oursqlutil.UtilDataProvider.html"><code>UtilDataProvider</code></a> to retrieve data
					<p>

					<span class="jp">データを取得する<code>UtilDataProvider</code>
 </span>
		@param transliterator
					a <a href="com.ellefen.oursqlutil.UtilTransliterator.html"><code>UtilTransliterator</code></a> to transliterate byte data into characters if necessary
					<p>

					<span class="jp">バイトデータの文字変換する場合に<code>UtilTransliterator</code>
 </span>
	*/
	public UtilByteOrderedDataReader(UtilDataProvider dataProviderRef,UtilTransliterator transliterator)
	{

		//initialize the data provider and big-endian mode
		//<p>
		//<span class="jp">データプロバイダとビッグエンディアンモードを初期化</span>
		dataProviderObject		=dataProviderRef;
		// Multi-byte values are read big-endian until setToLittleEndian is called.
		interpretAsBigEndian=true;

		//allocate the scratch buffer and store the transliterator.
		//<p>
		//<span class="jp">作業用バッファを確保し、トランスリテレータをセット</span>
		staticByteArray=new byte[256];
		// The scratch buffer is shared by every fixed-width read, the skip loop and
		// pushUnsignedInt16. Each call overwrites it, so one reader must not be used by two
		// threads at once.
		this.transliterator=transliterator;
	}

	/**
	 * 	Equivalent to calling top-level constructor with a <code>UtilTransliteratorForASCII</code>
	 * 	@param	dataProviderRef	data provider from which the data will be read
	 */
	public UtilByteOrderedDataReader(UtilDataProvider dataProviderRef)
	{
		this(dataProviderRef, new UtilTransliteratorForASCII());
	}

	/**
		Set the data object to be byte ordered for big-endian data.
		<p>
		<span class="jp">ビッグエンディアンにセットされたデータをバイトオーダーに
 </span>
	*/
	public void setToBigEndian()
	{
		interpretAsBigEndian=true;
	}

	/**
		Set the data object to be byte ordered for little-endian data.
		<p>
		<span class="jp">リトルエンディアンにセットされたデータをバイトオーダーに
 </span>
	*/
	public void setToLittleEndian()
	{
		interpretAsBigEndian=false;
	}

	/**
		Is the data object in big-endian byte-order.
		<p>
		<span class="jp">データオブジェクトがビッグエンディアンになっているかどうか
 </span>
	*/
	public boolean isInBigEndian()
	{
		return interpretAsBigEndian;
	}

	public void setTransliterator(UtilTransliterator transliterator)
	{

		this.transliterator=transliterator;
	}
	/**
		Returns the transliterator currently being used to convert bytes to characters.
		<p>
		<span class="jp">バイトから文字列に変換するために使用されるトランスリテレータ
 </span>
	*/

	public UtilTransliterator getTransliterator()
	{
		return transliterator;
	}

	/**
		Returns the data provider currently being used to supply bytes.
		<p>
		<span class="jp">バイトを提供するために使用されるデータプロバイダ
 </span>
	*/
	public UtilDataProvider getDataProvider()
	{
		return dataProviderObject;
	}

	/**
		Reads a (8-bit) signed byte from this completedive data input stream.
		<p>
		<span class="jp">完全な型のデータ入力ストリームから符号付バイトを読み込む
 </span>
		@return
					the next byte codeed by this completedive data input stream as an 8-bit signed integer
					<p>

					<span class="jp">符号付バイト番号として完全な型でコード情報を読み込む
 </span>
	*/
	public byte readInt8() throws UtilException
	{
		return dataProviderObject.getByte();
	}

	/**
		Reads a (8-bit) unsigned byte from this completedive data input stream.
		<p>
		<span class="jp">完全な型のデータ入力ストリームから符号なしバイトを読み込む
 </span>
		@return
					the next byte coded by this completedive data input stream as an 8-bit unsigned integer
					<p>
					<span class="jp">符号なしバイト番号として完全な型でコード情報を読み込む
 </span>
	*/
	public short readUnsignedInt8() throws UtilException
	{
		byte tmp = dataProviderObject.getByte();
		// The mask drops the sign extension, so the byte 0xFF gives 255, not -1.
		return (short) (tmp & 0xFF);
	}


// Multiple-byte access

	/**
		Reads a (16-bit) signed integer from this completedive data input stream.
		<p>
		<span class="jp">完全な型のデータ入力ストリームから符号付２バイトを読み込む
 </span>
		@return
					the next integers codeed by this completedive data input stream as 16-bit signed integer
					<p>
					<span class="jp">符号付２バイトから完全な型へ変換し、符号付バイト番号をコード情報を読み込む
 </span>
		@exception UtilException
						if there was an I/O error
						<p>
						I/Oエラーが発生した場合
	 */
	public short readInt16() throws UtilException
	{
		dataProviderObject.getArrayOfBytes(staticByteArray, 0, 2);
		short value;
		if (interpretAsBigEndian)
		{
			// The sum is built as an int and then narrowed, so 0xFF 0xFE big-endian gives 0xFFFE,
			// which is -2.
			value = (short) (((staticByteArray[0] & 0xFF) << 8) +
				((staticByteArray[1] & 0xFF) << 0));
		}
		else
		{
			value = (short) (((staticByteArray[0] & 0xFF) << 0) +
				((staticByteArray[1] & 0xFF) << 8));
		}
		return value;
	}


	/**
		Reads a (16-bit) unsigned integer from this completedive data input stream.
		<p>
		<span class="jp">完全な型のデータ入力ストリームから符号なしバイトを読み込む
 </span>
		@return
					the next integers codeed by this completedive data input stream as 16-bit unsigned integer
					<p>
					<span class="jp">符号なし２バイトから完全な型へ変換し、符号なしバイト番号をコード情報を読み込む
 </span>
		@exception UtilException
						if there was an I/O error
						<p>
						I/Oエラーが発生した場合
	*/
	public int readUnsignedInt16() throws UtilException
	{
		dataProviderObject.getArrayOfBytes(staticByteArray, 0, 2);
		int value;
		if(interpretAsBigEndian)
		{
			// The result is not narrowed, so 0xFF 0xFE big-endian gives 65534.
			value = (((staticByteArray[0] & 0xFF) << 8) +
				((staticByteArray[1] & 0xFF) << 0));
		}
		else
		{
			value = (((staticByteArray[0] & 0xFF) << 0) +
				((staticByteArray[1] & 0xFF) << 8));
		}
		return value;
	}


	/**
		Reads a (32-bit) signed integer from this completedive data input stream.
		<p>
		<span class="jp">完全な型のデータ入力ストリームから符号付バイトを読み込む
 </span>
		@return
					the next integers codeed by this completedive data input stream as 32-bit signed integer
					<p>
					<span class="jp">符号付4バイトから完全な型へ変換し、符号付バイト番号をコード情報を読み込む
 </span>
		@exception UtilException
						if there was an I/O error
						<p>
						I/Oエラーが発生した場合
	*/
	public int readInt32() throws UtilException
	{
		dataProviderObject.getArrayOfBytes(staticByteArray, 0, 4);
		int value;
		if(interpretAsBigEndian)
		{
			// Shifting into bit 31 wraps into the sign bit, so 0xFF 0xFF 0xFF 0xFF gives -1.
			value = (((staticByteArray[0] & 0xFF) << 24) +
							 ((staticByteArray[1] & 0xFF) << 16) +
							 ((staticByteArray[2] & 0xFF) <<  8) +
							 ((staticByteArray[3] & 0xFF) <<  0));
		}
		else
		{
			value = (((staticByteArray[0] & 0xFF) <<  0) +
							 ((staticByteArray[1] & 0xFF) <<  8) +
							 ((staticByteArray[2] & 0xFF) << 16) +
							 ((staticByteArray[3] & 0xFF) << 24));
		}
		return value;
	}


	/**
		Reads a (32-bit) unsigned integer from this completedive data input stream.
		<p>
		<span class="jp">完全な型のデータ入力ストリームから符号なしバイトを読み込む
 </span>
		@return
					the next integers codeed by this completedive data input stream as 32-bit unsigned integer
					<p>
					<span class="jp">符号なし4バイトから完全な型へ変換し、符号なしバイト番号をコード情報を読み込む
 </span>
		@exception UtilException
						if there was an I/O error
						<p>
						I/Oエラーが発生した場合
	*/
	public long readUnsignedInt32() throws UtilException
	{
		dataProviderObject.getArrayOfBytes(staticByteArray, 0, 4);
		long value;
		if (interpretAsBigEndian)
		{
			// The long mask keeps the top byte from reaching the int sign bit, so 0xFF 0xFF 0xFF
			// 0xFF gives 4294967295.
			value = (((staticByteArray[0] & 0xFFL) << 24) +
							 ((staticByteArray[1] & 0xFFL) << 16) +
							 ((staticByteArray[2] & 0xFFL) <<  8) +
							 ((staticByteArray[3] & 0xFFL) <<  0));
		}
		else
		{
			value = (((staticByteArray[0] & 0xFFL) <<  0) +
							 ((staticByteArray[1] & 0xFFL) <<  8) +
							 ((staticByteArray[2] & 0xFFL) << 16) +
							 ((staticByteArray[3] & 0xFFL) << 24));
		}
		return value;
	}


	/**
		Reads a 32-bit IEEE 4byte floating point number
		from this completedive data input stream.
		<p>
		<span class="jp">IEEE 32bitから４バイト浮動点数を読み込む
 </span>

	@return
					the next IEEE 4byte floating-point number in the input stream
					<p>

					<span class="jp">入力ストリームの次のIEEE 4byte浮動点数を返す
 </span>
	@exception UtilException if an
				<code><a href="com.ellefen.oursqlutil.UtilException.html">UtilException</a></code>
				occurs.

				<span class="jp"><code><a href="com.ellefen.oursqlutil.UtilException.html">UtilException</a></code>発生した場合
 </span>
*/
  	public float readIEEE32BitFloat() throws UtilException
 	{
		// The float bits follow the current byte order, because they come through readInt32.
		return Float.intBitsToFloat(readInt32());
	}

	/**
		Reads a (64-bit) signed integer from this completedive data input stream.
		<p>
		<span class="jp">完全な型のデータ入力ストリームから符号付８バイトを読み込む
 </span>
		@return
					the next integers codeed by this completedive data input stream as 64-bit signed integer
					<p>
					<span class="jp">符号付8バイトから完全な型へ変換し、符号付バイト番号をコード情報を読み込む
 </span>
		@exception UtilException
						if there was an I/O error
						<p>
						I/Oエラーが発生した場合
	*/
	public long readInt64() throws UtilException
	{
		dataProviderObject.getArrayOfBytes(staticByteArray, 0, 8);
		long value;
		if (interpretAsBigEndian)
		{
			// The long mask is needed because an int shift count is taken mod 32; shifting an int
			// by 56 would move it by only 24.
			value = (((staticByteArray[0] & 0xFFL) << 56) +
							 ((staticByteArray[1] & 0xFFL) << 48) +
							 ((staticByteArray[2] & 0xFFL) << 40) +
							 ((staticByteArray[3] & 0xFFL) << 32) +
							 ((staticByteArray[4] & 0xFFL) << 24) +
							 ((staticByteArray[5] & 0xFFL) << 16) +
							 ((staticByteArray[6] & 0xFFL) <<  8) +
							 ((staticByteArray[7] & 0xFFL) <<  0));
		}
		else
		{
			value = (((staticByteArray[0] & 0xFFL) <<  0) +
							 ((staticByteArray[1] & 0xFFL) <<  8) +
							 ((staticByteArray[2] & 0xFFL) << 16) +
							 ((staticByteArray[3] & 0xFFL) << 24) +
							 ((staticByteArray[4] & 0xFFL) << 32) +
							 ((staticByteArray[5] & 0xFFL) << 40) +
							 ((staticByteArray[6] & 0xFFL) << 48) +
							 ((staticByteArray[7] & 0xFFL) << 56));
		}
		return value;
	}

	/**
		Reads a 64-bit IEEE 8byte floating point number
		from this completedive data input stream.
		<p>
		<span class="jp">入力ストリームからIEEE 8バイトまでの浮動点数を読み込む
 </span>

	@return
					the next IEEE 8byte floating-point number in the input stream
					<p>

					<span class="jp">入力ストリームから次のIEEE 8バイトまでの浮動点数を返す
 </span>
	@exception UtilException if an
				<code><a href="com.ellefen.oursqlutil.UtilException.html">UtilException</a></code>
				occurs.

				<span class="jp"><code><a href="com.ellefen.oursqlutil.UtilException.html">UtilException</a></code>発生する場合
 </span>
*/
	 public double readIEEE64BitDouble() throws UtilException
 	{
		// The double bits follow the current byte order, because they come through readInt64.
		return Double.longBitsToDouble(readInt64());
	}


// Reading a String

	/**
		Reads <code>nrOfBytes</code> bytes from this data stream and converts them
		into a Java <code>String</code> using the current transliterator.
		<p>
		<span class="jp">データ・ストリームから<code>nrOfBytes</code>バイトを読み出し、現在のトランスリテレータでJava文字列に変換する。</span>
		@param nrOfBytes
					the number of bytes to read
					<p>
					<span class="jp">読み込むバイト数</span>
		@return
					the <code>String</code> that was read
					<p>

					<span class="jp">読み込まれたStringを返す。
 </span>


	@exception	UtilException if an
				<code><a href="com.ellefen.oursqlutil.UtilException.html">UtilException</a></code>

				occurs.
				<p>

				<span class="jp"><code><a href="com.ellefen.oursqlutil.UtilException.html">UtilException</a></code>が起きた場合
 </span>


	*/

  public  String readString(int nrOfBytes) throws UtilException
	{
		// The cache is sized at twice the byte count, so nrOfBytes must stay under 2^30 for the
		// doubled size to fit in an int.
		transliterator.setCacheSize(nrOfBytes*2);
		byte [] bytesCache=transliterator.getBytesCache();
		int nrOfBytesRead=dataProviderObject.getArrayOfBytes(bytesCache,0,nrOfBytes);
		// Only the bytes the provider actually returned are decoded, and that may be fewer than
		// nrOfBytes.
		return transliterator.decode(bytesCache,0,nrOfBytesRead);
	}

	/**
		<code>Method</code> readBytes is used to read an array of bytes from an input stream.

		<span class="jp"><code>Method</code>readBytesは、入力ストリームからバイトの配列範囲読み込み</span>
		@exception	UtilException if an
				<code><a href="com.ellefen.oursqlutil.UtilException.html">UtilException</a></code>

				occurs.

				<span class="jp"><code><a href="com.ellefen.oursqlutil.UtilException.html">UtilException</a></code>発生する場合
 </span>
	*/
	public int readBytes(byte[] byteArray, int offsetInArray, int nrOfBytesToBeRead)
					  throws UtilException
	{
		return dataProviderObject.getArrayOfBytes(byteArray, offsetInArray,
			nrOfBytesToBeRead);
	}

	/**
		<code>Method</code> getInputStream returns a byte Stream.
		<p>
		<span class="jp"><code>Method</code> getInputStreamは、byteストリームを返す。
 </span>
		@exception	UtilException if an
				<code><a href="com.ellefen.oursqlutil.UtilException.html">UtilException</a></code>

				occurs.

				<span class="jp"><code><a href="com.ellefen.oursqlutil.UtilException.html">UtilException</a></code>発生する場合
 </span>
	*/
	public InputStream getInputStream(int len)throws UtilException
	{
		// This field only hands the length to the anonymous stream below.
		lenBytes=len;
		return new InputStream(){
			private int readSoFar;//bytes read so far
			// The length is copied out of the shared field when the stream is built, so a later
			// getInputStream call cannot change how far an earlier stream reads.
			private int totalLen=lenBytes; //total number of bytes
			private boolean atEnd;

			public int read() throws IOException 
			{
				if (readSoFar < totalLen)
				{
					try
					{
						int tmpInt = (int) dataProviderObject.getByte();
						readSoFar++;
						return (tmpInt & 0xff);
					}
					catch (UtilException ioe)
					{
						// A provider failure here shows up as end of stream, not as an
						// IOException, and readSoFar is not advanced.
						return -1;
					}
				}
				else
				{
					if (atEnd)
					{
						return -1;
					}
					else
					{
						atEnd = true;
						return -1;
					}
				}
			}
			public int read(byte [] bytes, int offset,int len)throws IOException{
				int restLen =totalLen - readSoFar;
				if (restLen>= len)
				{
					try
					{
						// The count returned by readBytes is what is reported as read.
						int nrRead = readBytes(bytes,offset,len);
						readSoFar+=nrRead;
						return nrRead;
					}
					catch(UtilException ue)
					{
						throw new IOException();
					}
				}
				else if (restLen > 0)
				{
					try
					{
						readBytes(bytes,offset,restLen);
						readSoFar=totalLen;
						atEnd = true;
						return restLen;
					}
					catch(UtilException ue)
					{
						throw new IOException();
					}
				}
				else
				{
					atEnd = true;
					return -1;
				}
			}
			
			public void close()throws IOException
			{
				// Closing reads and throws away whatever the caller left unread, so the provider
				// ends up just past this value of len bytes.
				int restLen =totalLen - readSoFar;
				if (restLen>0)
				{

					try
					{
						readAndDiscardBytes(restLen);
					}catch (UtilException ue){throw new IOException();}
				}
				readSoFar=totalLen;
				atEnd = true;
			}
		};
	
	}


	 public InputStream getAsciiStream(int len) throws UtilException {
		 
		 // The ASCII stream is limited to len bytes of the provider, and closing it drains the
		 // unread rest.
		 return transliterator.decodeAsAsciiStream(getInputStream(len));
	 }
	 
	 public Reader getReader(int len)throws UtilException{
		 // The reader is limited to len bytes of the provider, and closing the underlying stream
		 // drains the unread rest.
		 return transliterator.decodeAsReader(getInputStream(len));
	 }
	
	public void readAndDiscardBytes(int numBytesToSkip) throws UtilException
	{
		int batchLen = 0;

		while(numBytesToSkip > 0)
		{
			// The skip runs in batches no larger than the 256-byte scratch buffer. 600 bytes go as
			// 256, 256, 88. Zero or a negative count reads nothing.
			batchLen = Math.min(numBytesToSkip, staticByteArray.length);
			dataProviderObject.getArrayOfBytes(staticByteArray,0, batchLen);
			numBytesToSkip -= batchLen;
		}
	}

	/**
		This method is used to read a <code>String</code> of desired length and set the encoding(transliterator) to a desired <code>String</code>.
		The <code>transliterator</code> is a subclass of <code><a href="com.ellefen.oursqlutil.UtilTransliterator.html">UtilTransliterator</a></code>
		that can be used to get a concrete instance of the <code>transliterator</code> and set it to be the encoding scheme for the <code>String</code>
		that is being read.
		<p>
		<p>
		<span class="jp">このメソッドは、望まれる長さの<code>String</code>を読むために使用され、
		エンコードする<code>transliterator</code>を望まれる<code>String</code>にセットする。
		<code>transliterator</code>は、<code>transliterator</code>の具象実例を得て、読まれている
		<code>String</code>のエンコードするスキームのために、この在りようを設定するために使用されることができる<code><a href="com.ellefen.oursqlutil.UtilTransliterator.html">UtilTransliterator</a></code>のサブ・クラスである。</span>
 		@return
					the <code>String</code> that was read<br><span class="jp">取得された<code>String</code>を返す。</span>
 		@exception	UtilException if an
					<code><a href="com.ellefen.oursqlutil.UtilException.html">UtilException</a></code>
					occurs.<p><span class="jp"><code><a href="com.ellefen.oursqlutil.UtilException.html">UtilException</a></code>が発生した場合</span>
 	*/


	 public String readEncodedString(int length, UtilTransliterator translit) throws UtilException
	 {

		 // An empty string comes back without touching the provider or swapping the
		 // transliterator.
		 if(length == 0)
		 {
			 return new String();
		 }
		
	 	UtilTransliterator originalTransliterator=getTransliterator();
		setTransliterator(translit);

		String returnString=readString(length);

		// The caller's transliterator is put back, so translit only applies to this one read.
		setTransliterator(originalTransliterator);

	  	return returnString;
	}

	/**
	 * This method is used to read <code>length</code> bytes into a byte array, split them at each occurrence of
	 * a delimiter byte and decode each part with the given encoding(transliterator).
	 * The <code>transliterator</code> is a subclass of <code><a href="com.ellefen.oursqlutil.UtilTransliterator.html">UtilTransliterator</a></code>
	 * that can be used to get a concrete instance of the <code>transliterator</code> and set it to be the encoding
	 * scheme for the <code>String</code> being read.
	 * <p>
	 * <p>
	 * <span class="jp">このメソッドは、<code>length</code>バイトをバイト配列に読み込み、区切り文字で分割し、それぞれをコード化(transliterator)で解読するために使用される。<code>transliterator</code>は<code><a href="com.ellefen.oursqlutil.UtilTransliterator.html">UtilTransliterator</a></code>のサブクラスである。</span>
	 * @return
	 * 				an array of <code>String</code>s which were separated by delimiters<br>
	 * 			<span class="jp">区切り文字で分離された<code>String</code>の配列。</span>
	 * @exception	UtilException if an
	 *				<code><a href="com.ellefen.oursqlutil.UtilException.html">UtilException</a></code>
	 *				occurs.
	 *			<p>
	 *			<span class="jp"><code><a href="com.ellefen.oursqlutil.UtilException.html">UtilException</a></code>が発生した場合</span>
	 * @param arraySize
	 * number of <code>String</code>s
	 *               <span class="jp"><code>String</code>の数</span>
	 * @param length
	 * length of expected <code>String</code>
	 *               <span class="jp">期待される<code>String</code>の長さ</span>
	 * @param delimiterValue
	 * value of Delimiter that delimits <code>String</code>s
	 *               <span class="jp"><code>String</code>に単位を付ける境界の値</span>
	 * @param translit
	 * <code>UtilTransliterator</code> that will be used to get an
	 * 	encoding scheme for the <code>String</code>.
	 *             <span class="jp"><code>String</code>のコード化の方式を得るために使用される<code>UtilTransliterator</code>。</span>
	 *
	 */


	public String[] readDelimitedString(int arraySize, int length, short delimiterValue,UtilTransliterator translit) throws UtilException
	{
	 	String[] returnArray;
		UtilTransliterator originalTransliterator;
		originalTransliterator=transliterator;

		int stringStart;
		int i;
		int stringArrayIndex;
		// Only the low 8 bits of delimiterValue take part in the match, because the comparison
		// uses byteValue(); 0x012C matches the byte 0x2C.
		Short delimiter=new Short(delimiterValue);
		stringStart=0;
		stringArrayIndex=0;
		byte messageBytes[];

		returnArray = new String[arraySize];
		// With length zero nothing is read from the provider, and every slot of the returned array
		// stays null.
		if(length == 0)
		{
			return returnArray;
		}

		// set the new decoder
		setTransliterator(translit);

		// All length bytes are read in one call before any splitting, so the provider always moves
		// past the whole field, even when parsing later fails on a bad arraySize.
		messageBytes= new byte[length];
			// read all the message bytes
			dataProviderObject.getArrayOfBytes(messageBytes, 0,length);
		// arraySize must be at least the number of delimiter bytes plus one, or the store
		// overflows returnArray. "a,b" with ',' gives {"a","b"}. A trailing delimiter leaves the
		// last slot null, so "a," gives {"a", null}. A leading delimiter gives an empty first
		// string.
		for(i = 0;i < length; i++)
		{
			// search for the delimiter byte
			if(messageBytes[i] == delimiter.byteValue())
			{
				// create a String for this element, and increment the element number
				returnArray[stringArrayIndex++] =transliterator.decode(messageBytes,stringStart,i-stringStart);

				// set our new start index
				stringStart=i+1;
			}
			else if (i == (length-1))
			{	
				// we reached the end of the message bytes
				returnArray[stringArrayIndex] =transliterator.decode(messageBytes,stringStart,i+1-stringStart);
			}
		}
		// reset the decoder to the original input_decoder
		// always reset it back after we are done reading all the elements in
		setTransliterator(originalTransliterator);
		return returnArray;
	}

	public void pushByte(byte b) throws UtilException{
		// Only a UtilIntelligentBufferingDataProvider accepts pushed-back bytes. Any other
		// provider raises UtilException(1024).
		if (dataProviderObject instanceof UtilIntelligentBufferingDataProvider){
			((UtilIntelligentBufferingDataProvider)dataProviderObject).pushByte(b);
		
		}else{
			throw new UtilException(1024);
		}
	}


	
	public void pushUnsignedInt16(int value)throws UtilException
	{
	    
		// Pushing back bytes only works with a UtilIntelligentBufferingDataProvider. Any other
		// provider raises UtilException(1024).
		if (dataProviderObject instanceof UtilIntelligentBufferingDataProvider){

			if (interpretAsBigEndian)
			{
				// Index 0 holds the byte that readUnsignedInt16 takes first under the current byte
				// order. Big-endian 0x1234 gives [0]=0x12 and [1]=0x34. Only the low 16 bits of
				// value are kept.
				staticByteArray[0]=(byte)((value >>>  8) & 0xFF);
				staticByteArray[1]=(byte)((value >>>  0) & 0xFF);
			}
			else
			{
				staticByteArray[0]=(byte)((value >>>  0) & 0xFF);
				staticByteArray[1]=(byte)((value >>>  8) & 0xFF);
			}
			//push the bytes in reverse order: second byte first, then the first byte
			//<span class="jp">逆順にプッシュ：２番目のバイトを先に、次に１番目のバイト</span>
			((UtilIntelligentBufferingDataProvider)dataProviderObject).pushByte(staticByteArray[1]);
			((UtilIntelligentBufferingDataProvider)dataProviderObject).pushByte(staticByteArray[0]);
		}else{
			throw new UtilException(1024);	
		}
	}
	
	public boolean bufferAllData()throws UtilException{
					
		// Buffering everything is only possible on a UtilIntelligentBufferingDataProvider. Any
		// other provider raises UtilException(1024).
		if (dataProviderObject instanceof UtilIntelligentBufferingDataProvider){
		return ((UtilIntelligentBufferingDataProvider)dataProviderObject).bufferAllData();
		}else{
			throw new UtilException(1024);	
		}
	}
  	public void receive() throws UtilException{
  		dataProviderObject.receive();
  	}
   	public void empty() throws UtilException{
  		dataProviderObject.empty();
  	}
  	public void reset()throws UtilException{
  		dataProviderObject.reset();
  	}
		
}
