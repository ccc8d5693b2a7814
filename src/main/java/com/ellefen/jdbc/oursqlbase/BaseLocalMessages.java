/*
 * Declares the numeric message codes for the oursqlbase layer, each a public static final int from
 * 6000 up to 6193 inside the 6000 to 6999 block the class claims. Code elsewhere hands one of
 * these numbers to a connection's exception factory, as BaseLicenseUtility does with
 * ERR_EVAL_EXPIRED, and the class javadoc ties them to localized strings reached through
 * UtilLocalMessages. The class keeps no state beyond these constants, so adding a message means
 * picking an unused number in the block and never renumbering an existing one.
 */
package com.ellefen.jdbc.oursqlbase;

import com.ellefen.oursqlutil.UtilLocalMessages;

/**
* The oursqlbase implementation of the UtilLocalMessages class for accessing
* localized strings. See message codes 6000 through 6999.
*
* @see UtilLocalMessages UtilLocalMessages
*/
public class BaseLocalMessages extends UtilLocalMessages {

	/**
	* Revision footprint.
	*/
	private static String footprint = "$Revision: #74 $";

	/**
	 * Each of these is a compile-time constant, so Java copies its value into every class that
	 * names it; renumbering a code leaves already-compiled callers on the old number until they
	 * are rebuilt, and two constants given the same value could not be told apart by number.
	 */
	public static final int ERR_LOADING_MESSAGES = 6000;
	public static final int EMPTY_1_ARG_MESSAGE = 6001;
	public static final int ERR_METHOD_PARAMS_NOT_SUPPORTED = 6002;
	public static final int METHOD_NOT_SUPPORTED = 6003;
	public static final int ERR_BAD_CUR_POS = 6004;
	public static final int ERR_BAD_COL_NAME = 6005;
	public static final int ERR_BAD_COL_ORDINAL = 6006;
	public static final int ERR_BAD_COL_ORDINAL_REREAD = 6007;
	public static final int ERR_UNSUPPORTED_CONVERSION = 6008;
	public static final int ERR_OBJECT_CLOSED = 6009;
	public static final int ERR_BAD_PARAM = 6010;
	public static final int ERR_INVALID_STATEMENT_METHOD = 6011;
	public static final int ERR_NO_RESULT_SET = 6012;
	public static final int ERR_NO_ROWSAFFECTED = 6013;
	public static final int ERR_NOT_EXECUTED = 6014;
	public static final int ERR_NO_MORE_RESULTS = 6015;
	/**
	 * MSG_VERSION, like EMPTY_1_ARG_MESSAGE above and the SAVEPOINT_ names further down, has no
	 * ERR_ prefix yet draws from the same numbering; the prefix changes nothing about how the
	 * value is declared or passed on.
	 */
	public static final int MSG_VERSION = 6016;
	public static final int ERR_UNEXPECTED_INTERNAL_ERROR = 6017;
	public static final int ERR_NULL_SQL = 6018;
	public static final int ERR_READ_ONLY_RESULTSET = 6019;
	public static final int ERR_FORWARD_ONLY_RESULTSET = 6020;
	public static final int ERR_CANT_CLONE_CONNECTION_IN_TXN = 6021;
	public static final int ERR_UNSUPPORTED_SQL_TYPE = 6022;
	public static final int ERR_UNABLE_TO_OBTAIN_CONNECTION = 6023;
	public static final int ERR_CANT_CONVERT = 6024;
	public static final int ERR_DATA_NOT_AVAILABLE = 6025;
	public static final int ERR_CANT_START_MANUAL_TXN_MODE_CLONES = 6026;
	public static final int ERR_NOT_IN_MANUAL_TXN = 6027;
	public static final int ERR_CANT_LOAD_DATASOURCE = 6028;
	public static final int ERR_DS_MANDATORY_PROP = 6029;
	public static final int ERR_BAD_URL = 6030;
	public static final int ERR_INCORRECT_STREAM_LEN = 6031;
	public static final int ERR_INVALID_HEX_STRING = 6032;
	public static final int ERR_UNKNOWN_DATA_TYPE = 6033;

	/**
	 * The sequence steps from 6033 straight to 6035 here, so no constant in this class carries
	 * 6034.
	 */
	public static final int ERR_PARSER_ERROR = 6035;
	public static final int ERR_SYNTAX_ERROR = 6036;
	public static final int ERR_UNEXPECTED_END_OF_ESCAPE = 6037;
	public static final int ERR_SC_TEMPFILE_SETUP = 6038;
	public static final int ERR_SC_WRITE = 6039;
	public static final int ERR_SC_READ = 6040;
	public static final int ERR_ABSOLUTE_ZERO = 6041;
	public static final int ERR_RELATIVE_NO_CURRENT = 6042;
	public static final int ERR_SORT_CURSOR_IO = 6043;
	/**
	 * BaseLicenseUtility.checkEvalAndEmbedding throws with this code when checkEval returns 1,
	 * which happens when the lowercased driver name plus ".eval.expiration" in
	 * connectjdbc.properties holds a millisecond time already past; for example a stored value of
	 * 1000 is one second after the epoch, so any current Date is after it and the connection fails
	 * with 6044 before the embedding checks run.
	 */
	public static final int ERR_EVAL_EXPIRED = 6044;
	public static final int ERR_NO_TABLE = 6045;
	/**
	 * The WRN_ prefix marks a warning only by name; warnings share one rising sequence with the
	 * ERR_ codes, so nothing in the number itself separates the two kinds.
	 */
	public static final int WRN_CURSOR_DOWNGRADE = 6046;
	public static final int WRN_CONCURRENCY_DOWNGRADE = 6047;
	public static final int ERR_CONNECTION_RECLAIM = 6048;
	public static final int ERR_LOGIN_TIMEOUT = 6049;
	public static final int ERR_DRIVER_LOCKED = 6050;
	public static final int ERR_NO_BATCH_STATEMENTS = 6051;
	public static final int ERR_BATCH = 6052;
	public static final int ERR_BATCH_RESULTSET = 6053;
	public static final int ERR_NON_UPDATEABLE_RESULTSET = 6054;
	public static final int ERR_NON_WRITEABLE_COLUMN = 6055;
	public static final int WRN_UPDATED_MORE_THAN_ONE_ROW = 6056;
	public static final int ERR_ROW_UPDATE_FAILED = 6057;
	public static final int ERR_ON_INSERT_ROW = 6058;
	public static final int WRN_DELETED_MORE_THAN_ONE_ROW = 6059;
	public static final int ERR_ROW_DELETE_FAILED = 6060;
	public static final int ERR_NOT_ON_INSERT_ROW = 6061;
	public static final int ERR_ROW_INSERT_FAILED = 6062;
	public static final int ERR_LOB_CLOSE = 6063;
	public static final int ERR_SEARCH_PATTERN_SIZE = 6064;
	public static final int ERR_BUFFER_SIZE = 6065;
	public static final int ERR_LOB_CACHE_SIZE = 6066;
	public static final int ERR_LOB_DATA_OVERRUN = 6067;
	public static final int ERR_LOB_SEARCH_SIZE = 6068;
	public static final int ERR_INVALID_ARGUMENT = 6069;
	public static final int ERR_CLOB_INVALID_ENCODING = 6070;
	public static final int ERR_CLOB_POSITION = 6071;
	public static final int ERR_XA_SETCOMMIT = 6072;
	public static final int ERR_XA_COMMIT = 6073;
	public static final int ERR_XA_ROLLBACK = 6074;
	public static final int WRN_FIN_THR_NOT_STARTED = 6075;
	public static final int ERR_CANT_INSERT_EMPTY_ROW = 6076;
	public static final int ERR_POSITION_PAST_END = 6077;
	public static final int ERR_OPERATION_CANCELLED = 6078;
	public static final int ERR_ALL_DATA_NOT_WRITTEN = 6079;
	public static final int SAVEPOINT_NO_ID = 6080;
	public static final int SAVEPOINT_NO_NAME = 6081;
	public static final int SAVEPOINT_INVALID = 6082;
	public static final int WRN_DISCARDED_RESULTSET = 6083;
	public static final int WRN_DISCARDED_UPDATECOUNT = 6084;
	public static final int ERR_QUERY_TIMEOUT = 6085;
	public static final int ERR_XA_SETSAVEPOINT = 6086;
	public static final int ERR_XA_RELEASESAVEPOINT = 6087;
	public static final int ERR_PARAM_METADATA_UNAVAILABLE = 6088;
	public static final int ERR_ON_DELETED_ROW = 6089;
	public static final int ERR_BATCH_NO_UPDATES = 6090;
	public static final int ERR_WIRE_CONTENTION = 6091;
	public static final int ERR_OUT_PARAMS_IN_BATCH = 6092;
	public static final int INVALID_AUTOGEN_KEY_REQUEST = 6093;
	public static final int ERR_MISSING_USER_NAME = 6094;
	public static final int ERR_XA_LOCALTXN = 6095;
	public static final int ERR_DEFERREDLOCALTXN = 6096;
	public static final int ERR_REQUIRED_PROP_NOT_SPECIFIED = 6097;
	public static final int ERR_ALTERNATE_PROPERTY_SYNTAX = 6098;
	public static final int ERR_STREAM_CLOSED_CONN = 6099;
	public static final int WRN_CLIENT_INFO_TRUNCATED = 6100;
	public static final int ERR_PORT_WITHOUT_HOSTNAME = 6101;
	public static final int ERR_COLUMN_NOT_UPDATED = 6102;
	public static final int ERR_INVALID_PROP_VALUE = 6103;
	public static final int ERR_NUMERIC_OVERFLOW = 6104;
	public static final int ERR_QTO_SOCKET_SETUP = 6105;
	public static final int ERR_QTO_CONNECTION_CLOSED = 6106;
	public static final int ERR_SOCKET_TIMEOUT = 6107;
	public static final int ERR_NO_COLUMNS_CHANGED_FOR_UPDATEROW = 6108;
	public static final int ERR_CANT_CHANGE_HOLDABILITY = 6109;
	public static final int ERR_EXECUTING_INIT_STRING = 6110;
	public static final int ERR_ABORTCONNECTION_NOT_SUPPORTED = 6111;
	public static final int ERR_CONNECTION_WAS_ABORTED = 6112;
	public static final int TRANSACTIONS_NOT_SUPPORTED = 6113;

	/**
	 * These four sit between blank lines only as source layout; their values simply continue the
	 * sequence from 6113 to 6117.
	 */
	public static final int ERR_CPUEVAL_EXPIRED = 6114;
	public static final int CPU_WHINE = 6115;
	public static final int ERR_LOADING_LIC_FILE = 6116;
	public static final int CPU_CALC_ERROR = 6117;

	public static final int ERR_BAD_COLUMN_KEYS_LENGTH = 6118;
	public static final int ERR_REAUTHENTICATION_NOT_SUPPORT = 6119;
	public static final int ERR_INVALID_NUM_OF_PRINCIPALS = 6120;
	public static final int ERR_QUERYTIMEOUT_NOT_SUPPORTED = 6121;
	public static final int ERR_QUERYTIMEOUT_NEG_VALUE = 6122;
	public static final int WRN_CLIENT_INFO_NAME_NOT_RECOGNIZED = 6123;
	public static final int ERR_CHANGECURRENTUSER_WHILE_UNCOMMITTED_WORK = 6124;
	public static final int ERR_INVALID_ARRAY_PARAMETER = 6125;
	public static final int ERR_METHOD_MAYNOT_BE_CALLED = 6126;
	public static final int ERR_STMTPOOL_IMPORT_FILE_OPEN = 6127;
	public static final int ERR_STMTPOOL_IMPORT_FILE_READ = 6128;
	public static final int ERR_STMTPOOL_IMPORT_FILE_BADVERSION = 6129;
	public static final int ERR_STMTPOOL_IMPORT_INCOMPATIBLE = 6130;
	public static final int ERR_STMTPOOL_EXPORT_FILE_OPEN = 6131;
	public static final int WRN_STMTPOOL_MBEAN_REGISTER = 6132;
	public static final int ERR_CONFLICTING_STMT_POOL_OPTIONS = 6133;
	public static final int CANNOT_DETERMINE_USERNAME_IN_PRINCIPAL = 6134;
	
	public static final int ERR_LICFILE_VERSION_CONFLICT = 6135;
	public static final int LIC_DIAG_INFO = 6136;
	public static final int JDBC40_METHOD_NOT_SUPPORTED = 6137;


  // AutoFail Codes
	public static final int ERR_FAILOVER_RECONNECTED_WORK_LOST = 6138;
	public static final int ERR_FAILOVER_NOT_SELECT_STATEMENT = 6139;
	public static final int WRN_FAILOVER_RECONNECTED = 6140;
  public static final int WRN_FAILOVER_CONNECT_TO_ALT_SERVER = 6141;
	public static final int ERR_FAILOVER_ALL_ATTEMPTS_FAILED = 6142;
	public static final int ERR_FAILOVER_FAIOVER_PROCESS_ATTEMPTS_FAILED = 6143;
  public static final int ERR_FAILOVER_CONNECT_ATTEMPTS_FAILED = 6144;
  public static final int ERR_FAILOVER_REPOSITION_FAILED = 6145;
  public static final int ERR_FAILOVER_CHECKSUM_NOT_MATCH = 6146;
  /**
   * Values keep rising in declaration order across the labelled groups, so 6147 to 6149 sit among
   * the failover codes; the next free number is found after the last constant in the file, not
   * after the last one in a group.
   */
  public static final int ERR_SQLXML_EMPTY = 6147;
	public static final int ERR_SQLXML_STATE_ERROR = 6148;
	public static final int ERR_OBJECT_HASBEENFREED = 6149;

  public static final int ERR_FAILOVER_INVALID_LOB = 6150;
  
	// CSV codes
	public static final int ERR_CSV_UnEXPECTED_COLUMN_COUNT = 6151;
	public static final int ERR_CSV_SYNTAX_ERROR_AT_COLUMN_END = 6152;
  public static final int ERR_CSV_SYNTAX_ERROR_AT_ROW_END = 6153;
  public static final int ERR_CSV_SYNTAX_ERROR_AT_COMMENT_END = 6154;
  public static final int ERR_CSV_UNEXPECTED_END_OF_FILE = 6155;
  public static final int ERR_CSV_INVALID_CAST = 6156;
  public static final int ERR_CSV_BAD_FIELD_OFFSET = 6157;
  public static final int ERR_CSV_INVALID_OPERATION = 6158;
	public static final int ERR_CSV_ERR_IN_CONFIG_FILE = 6159;
  public static final int ERR_CSV_CSV_FILE_DOES_NOT_EXIST = 6160;

  /**
   * The bulk load codes that follow run from 6161 to 6181 in several blank-line groups,
   * interleaved with CSV-prefixed codes such as 6163 and 6180, so a name's prefix does not predict
   * where its number falls.
   */
  public static final int ERR_BULKLOAD_TIMEOUT = 6161;
  public static final int ERR_BULKLOAD_NOT_SUPPORTED = 6162;
  public static final int ERR_CSV_LOB_FILE_NOT_FOUND = 6163;

  public static final int ERR_NULL_CONN_FOR_BL_CREATE = 6164;
  public static final int ERR_BAD_CONN_FOR_BL_CREATE = 6165;
  public static final int ERR_CLOSED_CONN_FOR_BL_CREATE = 6166;

  public static final int ERR_BULKLOAD_TABLE_NOT_FOUND = 6167;
  public static final int ERR_BULKLOAD_CONFIG_FILE_NOT_FOUND = 6168;
  public static final int ERR_INVALID_NULL_TO_BULKLOAD_METHOD = 6169;

  public static final int ERR_INVALID_CODEPAGE_FOR_BULKLOAD = 6170;

  public static final int ERR_BULK_EVAL_EXPIRED = 6171;
  public static final int ERR_BULK_NOT_LICENSED = 6172;
  public static final int ERR_BULK_LIMIT_EXCEEDED = 6173;

  public static final int ERR_NO_METHOD_FOR_READER_TYPE = 6174;
  public static final int ERR_BULK_OPERATION_HAD_ERRORS = 6175;
  public static final int ERR_BULKLOAD_FAILED = 6176;
  public static final int WRN_BULKLOAD_FAILED_DOWNGRADE = 6177;

  public static final int ERR_BULKLOAD_RESULTSET_SAME_CONNECTION = 6178;
  public static final int BULKLOAD_NOT_SUPPORTED_FOR_SQLSERVER7 = 6179;

  public static final int ERR_CSV_READER_THREAD_MEM_ERROR = 6180;
  public static final int ERR_BULKLOAD_CONFIG_FILE_NOT_SPECIFIED = 6181;
  public static final int WRN_IGNORED_CONNECT_OPTION = 6182;
	public static final int WRN_IGNORED_INVALID_OPTION_VALUE = 6183;

	/**
	 * Distinct from METHOD_NOT_SUPPORTED (6003) and JDBC40_METHOD_NOT_SUPPORTED (6137) despite the
	 * similar names; a caller picking the wrong one of these still compiles but passes another
	 * number.
	 */
	public static final int ERR_METHOD_NOT_SUPPORTED = 6184;

	public static final int ERR_BAD_OBJECT = 6185;
	public static final int TIMESTAMP_FORMAT_ERROR = 6186;
	public static final int TIMESTAMP_COMPONENT_ERROR = 6187;
	public static final int WRN_DEFAULTNETWORKTIMEOUT_NOT_SUPPORTED = 6188;
	public static final int ERR_SETNETWORKTIMEOUT_NOT_SUPPORTED = 6189;
	public static final int ERR_INVALID_VALUE_FOR_NETWORKTIMEOUT = 6190;
        /**
         * Indented differently from its neighbours, but still a member of this class like the
         * rest.
         */
        public static final int ERR_CONNECTION_TERMINATED = 6191;
        public static final int ERR_NETWORK_TIMEOUT = 6192;

	/**
	 * Highest code in use and separate from ERR_INVALID_PROP_VALUE (6103); a new message takes
	 * 6194 or later, and 6194 through 6999 leaves 806 numbers before leaving the block this class
	 * claims.
	 */
	public static final int ERR_INVALID_PROP_VALUE_IN_LIST = 6193;
}
