/*
 * Defines integer codes for column types and for server error numbers, plus four static
 * translators between those type codes, java.sql.Types values, type-name strings and integer base
 * data type codes. The string translator resolves most names to a type code and passes it to the
 * code-to-JDBC switch. A few names are answered directly with a java.sql.Types value. The two
 * translators that go the other way produce type codes, and they read the connection's
 * version4Dot1 and version5orLater flags in one branch each. Nothing here holds mutable state the
 * translators read, so they need no call order and depend only on their arguments.
 */
package com.ellefen.jdbc.oursql;

import java.sql.Types;

/**
 * Holder for the constants and translators; every member is static, and the class is final and
 * package-private, so only code in this package uses it.
 */
final class OurSQLConstants {
    public static String footprint = "$Revision: #19 $";

    /**
     * Column type codes that ourSQLToJDBCType switches on. This first run covers 0 through 16 with
     * no gaps, and the second run starts at 246. A code from 17 to 245 has no name and falls to
     * that switch's default branch.
     */
    static final int TYPE_DECIMAL = 0;
    static final int TYPE_TINY = 1;
    static final int TYPE_SHORT = 2;
    static final int TYPE_LONG = 3;
    static final int TYPE_FLOAT = 4;
    static final int TYPE_DOUBLE = 5;
    static final int TYPE_NULL = 6;
    static final int TYPE_TIMESTAMP = 7;
    static final int TYPE_LONGLONG = 8;
    static final int TYPE_INT24 = 9;
    static final int TYPE_DATE = 10;
    static final int TYPE_TIME = 11;
    static final int TYPE_DATETIME = 12;
    static final int TYPE_YEAR = 13;
    static final int TYPE_NEWDATE = 14;
    static final int TYPE_VARCHAR = 15;
    static final int TYPE_BIT = 16;

    /**
     * Second run of type codes, 246 through 254 with no gaps. TYPE_NEW_DECIMAL is what
     * sqlTypeToOurSQLType produces for NUMERIC and DECIMAL, so the older TYPE_DECIMAL is never its
     * result.
     */
    static final int TYPE_NEW_DECIMAL = 246;
    static final int TYPE_ENUM = 247;
    static final int TYPE_SET = 248;
    static final int TYPE_TINY_BLOB = 249;
    static final int TYPE_MEDIUM_BLOB = 250;
    static final int TYPE_LONG_BLOB = 251;
    static final int TYPE_BLOB = 252;
    static final int TYPE_VAR_STRING = 253;
    static final int TYPE_STRING = 254;

    /**
     * Error numbers kept as named constants. They run from 1000 through 1302 without a gap, so
     * ER_HASHCHK plus an offset reaches every name in this run.
     */
    static final int ER_HASHCHK = 1000;
    static final int ER_NISAMCHK = 1001;
    static final int ER_NO = 1002;
    static final int ER_YES = 1003;
    static final int ER_CANT_CREATE_FILE = 1004;
    static final int ER_CANT_CREATE_TABLE = 1005;
    static final int ER_CANT_CREATE_DB = 1006;
    static final int ER_DB_CREATE_EXISTS = 1007;
    static final int ER_DB_DROP_EXISTS = 1008;
    static final int ER_DB_DROP_DELETE = 1009;
    static final int ER_DB_DROP_RMDIR = 1010;
    static final int ER_CANT_DELETE_FILE = 1011;
    static final int ER_CANT_FIND_SYSTEM_REC = 1012;
    static final int ER_CANT_GET_STAT = 1013;
    static final int ER_CANT_GET_WD = 1014;
    static final int ER_CANT_LOCK = 1015;
    static final int ER_CANT_OPEN_FILE = 1016;
    static final int ER_FILE_NOT_FOUND = 1017;
    static final int ER_CANT_READ_DIR = 1018;
    static final int ER_CANT_SET_WD = 1019;
    static final int ER_CHECKREAD = 1020;
    static final int ER_DISK_FULL = 1021;
    static final int ER_DUP_KEY = 1022;
    static final int ER_ERROR_ON_CLOSE = 1023;
    static final int ER_ERROR_ON_READ = 1024;
    static final int ER_ERROR_ON_RENAME = 1025;
    static final int ER_ERROR_ON_WRITE = 1026;
    static final int ER_FILE_USED = 1027;
    static final int ER_FILSORT_ABORT = 1028;
    static final int ER_FORM_NOT_FOUND = 1029;
    static final int ER_GET_ERRNO = 1030;
    static final int ER_ILLEGAL_HA = 1031;
    static final int ER_KEY_NOT_FOUND = 1032;
    static final int ER_NOT_FORM_FILE = 1033;
    static final int ER_NOT_KEYFILE = 1034;
    static final int ER_OLD_KEYFILE = 1035;
    static final int ER_OPEN_AS_READONLY = 1036;
    static final int ER_OUTOFMEMORY = 1037;
    static final int ER_OUT_OF_SORTMEMORY = 1038;
    static final int ER_UNEXPECTED_EOF = 1039;
    static final int ER_CON_COUNT_ERROR = 1040;
    static final int ER_OUT_OF_RESOURCES = 1041;
    static final int ER_BAD_HOST_ERROR = 1042;
    static final int ER_HANDSHAKE_ERROR = 1043;
    static final int ER_DBACCESS_DENIED_ERROR = 1044;
    static final int ER_ACCESS_DENIED_ERROR = 1045;
    static final int ER_NO_DB_ERROR = 1046;
    static final int ER_UNKNOWN_COM_ERROR = 1047;
    static final int ER_BAD_NULL_ERROR = 1048;
    static final int ER_BAD_DB_ERROR = 1049;
    static final int ER_TABLE_EXISTS_ERROR = 1050;
    static final int ER_BAD_TABLE_ERROR = 1051;
    static final int ER_NON_UNIQ_ERROR = 1052;
    static final int ER_SERVER_SHUTDOWN = 1053;
    static final int ER_BAD_FIELD_ERROR = 1054;
    static final int ER_WRONG_FIELD_WITH_GROUP = 1055;
    static final int ER_WRONG_GROUP_FIELD = 1056;
    static final int ER_WRONG_SUM_SELECT = 1057;
    static final int ER_WRONG_VALUE_COUNT = 1058;
    static final int ER_TOO_LONG_IDENT = 1059;
    static final int ER_DUP_FIELDNAME = 1060;
    static final int ER_DUP_KEYNAME = 1061;
    static final int ER_DUP_ENTRY = 1062;
    static final int ER_WRONG_FIELD_SPEC = 1063;
    static final int ER_PARSE_ERROR = 1064;
    static final int ER_EMPTY_QUERY = 1065;
    static final int ER_NONUNIQ_TABLE = 1066;
    static final int ER_INVALID_DEFAULT = 1067;
    static final int ER_MULTIPLE_PRI_KEY = 1068;
    static final int ER_TOO_MANY_KEYS = 1069;
    static final int ER_TOO_MANY_KEY_PARTS = 1070;
    static final int ER_TOO_LONG_KEY = 1071;
    static final int ER_KEY_COLUMN_DOES_NOT_EXITS = 1072;
    static final int ER_BLOB_USED_AS_KEY = 1073;
    static final int ER_TOO_BIG_FIELDLENGTH = 1074;
    static final int ER_WRONG_AUTO_KEY = 1075;
    static final int ER_READY = 1076;
    static final int ER_NORMAL_SHUTDOWN = 1077;
    static final int ER_GOT_SIGNAL = 1078;
    static final int ER_SHUTDOWN_COMPLETE = 1079;
    static final int ER_FORCING_CLOSE = 1080;
    static final int ER_IPSOCK_ERROR = 1081;
    static final int ER_NO_SUCH_INDEX = 1082;
    static final int ER_WRONG_FIELD_TERMINATORS = 1083;
    static final int ER_BLOBS_AND_NO_TERMINATED = 1084;
    static final int ER_TEXTFILE_NOT_READABLE = 1085;
    static final int ER_FILE_EXISTS_ERROR = 1086;
    static final int ER_LOAD_INFO = 1087;
    static final int ER_ALTER_INFO = 1088;
    static final int ER_WRONG_SUB_KEY = 1089;
    static final int ER_CANT_REMOVE_ALL_FIELDS = 1090;
    static final int ER_CANT_DROP_FIELD_OR_KEY = 1091;
    static final int ER_INSERT_INFO = 1092;
    static final int ER_UPDATE_TABLE_USED = 1093;
    static final int ER_NO_SUCH_THREAD = 1094;
    static final int ER_KILL_DENIED_ERROR = 1095;
    static final int ER_NO_TABLES_USED = 1096;
    static final int ER_TOO_BIG_SET = 1097;
    static final int ER_NO_UNIQUE_LOGFILE = 1098;
    static final int ER_TABLE_NOT_LOCKED_FOR_WRITE = 1099;
    static final int ER_TABLE_NOT_LOCKED = 1100;
    static final int ER_BLOB_CANT_HAVE_DEFAULT = 1101;
    static final int ER_WRONG_DB_NAME = 1102;
    static final int ER_WRONG_TABLE_NAME = 1103;
    static final int ER_TOO_BIG_SELECT = 1104;
    static final int ER_UNKNOWN_ERROR = 1105;
    static final int ER_UNKNOWN_PROCEDURE = 1106;
    static final int ER_WRONG_PARAMCOUNT_TO_PROCEDURE = 1107;
    static final int ER_WRONG_PARAMETERS_TO_PROCEDURE = 1108;
    static final int ER_UNKNOWN_TABLE = 1109;
    static final int ER_FIELD_SPECIFIED_TWICE = 1110;
    static final int ER_INVALID_GROUP_FUNC_USE = 1111;
    static final int ER_UNSUPPORTED_EXTENSION = 1112;
    static final int ER_TABLE_MUST_HAVE_COLUMNS = 1113;
    static final int ER_RECORD_FILE_FULL = 1114;
    static final int ER_UNKNOWN_CHARACTER_SET = 1115;
    static final int ER_TOO_MANY_TABLES = 1116;
    static final int ER_TOO_MANY_FIELDS = 1117;
    static final int ER_TOO_BIG_ROWSIZE = 1118;
    static final int ER_STACK_OVERRUN = 1119;
    static final int ER_WRONG_OUTER_JOIN = 1120;
    static final int ER_NULL_COLUMN_IN_INDEX = 1121;
    static final int ER_CANT_FIND_UDF = 1122;
    static final int ER_CANT_INITIALIZE_UDF = 1123;
    static final int ER_UDF_NO_PATHS = 1124;
    static final int ER_UDF_EXISTS = 1125;
    static final int ER_CANT_OPEN_LIBRARY = 1126;
    static final int ER_CANT_FIND_DL_ENTRY = 1127;
    static final int ER_FUNCTION_NOT_DEFINED = 1128;
    static final int ER_HOST_IS_BLOCKED = 1129;
    static final int ER_HOST_NOT_PRIVILEGED = 1130;
    static final int ER_PASSWORD_ANONYMOUS_USER = 1131;
    static final int ER_PASSWORD_NOT_ALLOWED = 1132;
    static final int ER_PASSWORD_NO_MATCH = 1133;
    static final int ER_UPDATE_INFO = 1134;
    static final int ER_CANT_CREATE_THREAD = 1135;
    static final int ER_WRONG_VALUE_COUNT_ON_ROW = 1136;
    static final int ER_CANT_REOPEN_TABLE = 1137;
    static final int ER_INVALID_USE_OF_NULL = 1138;
    static final int ER_REGEXP_ERROR = 1139;
    static final int ER_MIX_OF_GROUP_FUNC_AND_FIELDS = 1140;
    static final int ER_NONEXISTING_GRANT = 1141;
    static final int ER_TABLEACCESS_DENIED_ERROR = 1142;
    static final int ER_COLUMNACCESS_DENIED_ERROR = 1143;
    static final int ER_ILLEGAL_GRANT_FOR_TABLE = 1144;
    static final int ER_GRANT_WRONG_HOST_OR_USER = 1145;
    static final int ER_NO_SUCH_TABLE = 1146;
    static final int ER_NONEXISTING_TABLE_GRANT = 1147;
    static final int ER_NOT_ALLOWED_COMMAND = 1148;
    static final int ER_SYNTAX_ERROR = 1149;
    static final int ER_DELAYED_CANT_CHANGE_LOCK = 1150;
    static final int ER_TOO_MANY_DELAYED_THREADS = 1151;
    static final int ER_ABORTING_CONNECTION = 1152;
    static final int ER_NET_PACKET_TOO_LARGE = 1153;
    static final int ER_NET_READ_ERROR_FROM_PIPE = 1154;
    static final int ER_NET_FCNTL_ERROR = 1155;
    static final int ER_NET_PACKETS_OUT_OF_ORDER = 1156;
    static final int ER_NET_UNCOMPRESS_ERROR = 1157;
    static final int ER_NET_READ_ERROR = 1158;
    static final int ER_NET_READ_INTERRUPTED = 1159;
    static final int ER_NET_ERROR_ON_WRITE = 1160;
    static final int ER_NET_WRITE_INTERRUPTED = 1161;
    static final int ER_TOO_LONG_STRING = 1162;
    static final int ER_TABLE_CANT_HANDLE_BLOB = 1163;
    static final int ER_TABLE_CANT_HANDLE_AUTO_INCREMENT = 1164;
    static final int ER_DELAYED_INSERT_TABLE_LOCKED = 1165;
    static final int ER_WRONG_COLUMN_NAME = 1166;
    static final int ER_WRONG_KEY_COLUMN = 1167;
    static final int ER_WRONG_MRG_TABLE = 1168;
    static final int ER_DUP_UNIQUE = 1169;
    static final int ER_BLOB_KEY_WITHOUT_LENGTH = 1170;
    static final int ER_PRIMARY_CANT_HAVE_NULL = 1171;
    static final int ER_TOO_MANY_ROWS = 1172;
    static final int ER_REQUIRES_PRIMARY_KEY = 1173;
    static final int ER_NO_RAID_COMPILED = 1174;
    static final int ER_UPDATE_WITHOUT_KEY_IN_SAFE_MODE = 1175;
    static final int ER_KEY_DOES_NOT_EXITS = 1176;
    static final int ER_CHECK_NO_SUCH_TABLE = 1177;
    static final int ER_CHECK_NOT_IMPLEMENTED = 1178;
    static final int ER_CANT_DO_THIS_DURING_AN_TRANSACTION = 1179;
    static final int ER_ERROR_DURING_COMMIT = 1180;
    static final int ER_ERROR_DURING_ROLLBACK = 1181;
    static final int ER_ERROR_DURING_FLUSH_LOGS = 1182;
    static final int ER_ERROR_DURING_CHECKPOINT = 1183;
    static final int ER_NEW_ABORTING_CONNECTION = 1184;
    static final int ER_DUMP_NOT_IMPLEMENTED = 1185;
    static final int ER_FLUSH_MASTER_BINLOG_CLOSED = 1186;
    static final int ER_INDEX_REBUILD = 1187;
    static final int ER_MASTER = 1188;
    static final int ER_MASTER_NET_READ = 1189;
    static final int ER_MASTER_NET_WRITE = 1190;
    static final int ER_FT_MATCHING_KEY_NOT_FOUND = 1191;
    static final int ER_LOCK_OR_ACTIVE_TRANSACTION = 1192;
    static final int ER_UNKNOWN_SYSTEM_VARIABLE = 1193;
    static final int ER_CRASHED_ON_USAGE = 1194;
    static final int ER_CRASHED_ON_REPAIR = 1195;
    static final int ER_WARNING_NOT_COMPLETE_ROLLBACK = 1196;
    static final int ER_TRANS_CACHE_FULL = 1197;
    static final int ER_SLAVE_MUST_STOP = 1198;
    static final int ER_SLAVE_NOT_RUNNING = 1199;
    static final int ER_BAD_SLAVE = 1200;
    static final int ER_MASTER_INFO = 1201;
    static final int ER_SLAVE_THREAD = 1202;
    static final int ER_TOO_MANY_USER_CONNECTIONS = 1203;
    static final int ER_SET_CONSTANTS_ONLY = 1204;
    static final int ER_LOCK_WAIT_TIMEOUT = 1205;
    static final int ER_LOCK_TABLE_FULL = 1206;
    static final int ER_READ_ONLY_TRANSACTION = 1207;
    static final int ER_DROP_DB_WITH_READ_LOCK = 1208;
    static final int ER_CREATE_DB_WITH_READ_LOCK = 1209;
    static final int ER_WRONG_ARGUMENTS = 1210;
    static final int ER_NO_PERMISSION_TO_CREATE_USER = 1211;
    static final int ER_UNION_TABLES_IN_DIFFERENT_DIR = 1212;
    static final int ER_LOCK_DEADLOCK = 1213;
    static final int ER_TABLE_CANT_HANDLE_FT = 1214;
    static final int ER_CANNOT_ADD_FOREIGN = 1215;
    static final int ER_NO_REFERENCED_ROW = 1216;
    static final int ER_ROW_IS_REFERENCED = 1217;
    static final int ER_CONNECT_TO_MASTER = 1218;
    static final int ER_QUERY_ON_MASTER = 1219;
    static final int ER_ERROR_WHEN_EXECUTING_COMMAND = 1220;
    static final int ER_WRONG_USAGE = 1221;
    static final int ER_WRONG_NUMBER_OF_COLUMNS_IN_SELECT = 1222;
    static final int ER_CANT_UPDATE_WITH_READLOCK = 1223;
    static final int ER_MIXING_NOT_ALLOWED = 1224;
    static final int ER_DUP_ARGUMENT = 1225;
    static final int ER_USER_LIMIT_REACHED = 1226;
    static final int ER_SPECIFIC_ACCESS_DENIED_ERROR = 1227;
    static final int ER_LOCAL_VARIABLE = 1228;
    static final int ER_GLOBAL_VARIABLE = 1229;
    static final int ER_NO_DEFAULT = 1230;
    static final int ER_WRONG_VALUE_FOR_VAR = 1231;
    static final int ER_WRONG_TYPE_FOR_VAR = 1232;
    static final int ER_VAR_CANT_BE_READ = 1233;
    static final int ER_CANT_USE_OPTION_HERE = 1234;
    static final int ER_NOT_SUPPORTED_YET = 1235;
    static final int ER_MASTER_FATAL_ERROR_READING_BINLOG = 1236;
    static final int ER_SLAVE_IGNORED_TABLE = 1237;
    static final int ER_INCORRECT_GLOBAL_LOCAL_VAR = 1238;
    static final int ER_WRONG_FK_DEF = 1239;
    static final int ER_KEY_REF_DO_NOT_MATCH_TABLE_REF = 1240;
    static final int ER_OPERAND_COLUMNS = 1241;
    static final int ER_SUBQUERY_NO_1_ROW = 1242;
    static final int ER_UNKNOWN_STMT_HANDLER = 1243;
    static final int ER_CORRUPT_HELP_DB = 1244;
    static final int ER_CYCLIC_REFERENCE = 1245;
    static final int ER_AUTO_CONVERT = 1246;
    static final int ER_ILLEGAL_REFERENCE = 1247;
    static final int ER_DERIVED_MUST_HAVE_ALIAS = 1248;
    static final int ER_SELECT_REDUCED = 1249;
    static final int ER_TABLENAME_NOT_ALLOWED_HERE = 1250;
    static final int ER_NOT_SUPPORTED_AUTH_MODE = 1251;
    static final int ER_SPATIAL_CANT_HAVE_NULL = 1252;
    static final int ER_COLLATION_CHARSET_MISMATCH = 1253;
    static final int ER_SLAVE_WAS_RUNNING = 1254;
    static final int ER_SLAVE_WAS_NOT_RUNNING = 1255;
    static final int ER_TOO_BIG_FOR_UNCOMPRESS = 1256;
    static final int ER_ZLIB_Z_MEM_ERROR = 1257;
    static final int ER_ZLIB_Z_BUF_ERROR = 1258;
    static final int ER_ZLIB_Z_DATA_ERROR = 1259;
    static final int ER_CUT_VALUE_GROUP_CONCAT = 1260;
    static final int ER_WARN_TOO_FEW_RECORDS = 1261;
    static final int ER_WARN_TOO_MANY_RECORDS = 1262;
    static final int ER_WARN_NULL_TO_NOTNULL = 1263;
    static final int ER_WARN_DATA_OUT_OF_RANGE = 1264;
    static final int ER_WARN_DATA_TRUNCATED = 1265;
    static final int ER_WARN_USING_OTHER_HANDLER = 1266;
    static final int ER_CANT_AGGREGATE_2COLLATIONS = 1267;
    static final int ER_DROP_USER = 1268;
    static final int ER_REVOKE_GRANTS = 1269;
    static final int ER_CANT_AGGREGATE_3COLLATIONS = 1270;
    static final int ER_CANT_AGGREGATE_NCOLLATIONS = 1271;
    static final int ER_VARIABLE_IS_NOT_STRUCT = 1272;
    static final int ER_UNKNOWN_COLLATION = 1273;
    static final int ER_SLAVE_IGNORED_SSL_PARAMS = 1274;
    static final int ER_SERVER_IS_IN_SECURE_AUTH_MODE = 1275;
    static final int ER_WARN_FIELD_RESOLVED = 1276;
    static final int ER_BAD_SLAVE_UNTIL_COND = 1277;
    static final int ER_MISSING_SKIP_SLAVE = 1278;
    static final int ER_UNTIL_COND_IGNORED = 1279;
    static final int ER_WRONG_NAME_FOR_INDEX = 1280;
    static final int ER_WRONG_NAME_FOR_CATALOG = 1281;
    static final int ER_WARN_QC_RESIZE = 1282;
    static final int ER_BAD_FT_COLUMN = 1283;
    static final int ER_UNKNOWN_KEY_CACHE = 1284;
    static final int ER_WARN_HOSTNAME_WONT_WORK = 1285;
    static final int ER_UNKNOWN_STORAGE_ENGINE = 1286;
    static final int ER_WARN_DEPRECATED_SYNTAX = 1287;
    static final int ER_NON_UPDATABLE_TABLE = 1288;
    static final int ER_FEATURE_DISABLED = 1289;
    static final int ER_OPTION_PREVENTS_STATEMENT = 1290;
    static final int ER_DUPLICATED_VALUE_IN_TYPE = 1291;
    static final int ER_TRUNCATED_WRONG_VALUE = 1292;
    static final int ER_TOO_MUCH_AUTO_TIMESTAMP_COLS = 1293;
    static final int ER_INVALID_ON_UPDATE = 1294;
    static final int ER_UNSUPPORTED_PS = 1295;
    static final int ER_GET_ERRMSG = 1296;
    static final int ER_GET_TEMPORARY_ERRMSG = 1297;
    static final int ER_UNKNOWN_TIME_ZONE = 1298;
    static final int ER_WARN_INVALID_TIMESTAMP = 1299;
    static final int ER_INVALID_CHARACTER_STRING = 1300;
    static final int ER_WARN_ALLOWED_PACKET_OVERFLOWED = 1301;
    static final int ER_CONFLICTING_DECLARATIONS = 1302;
    /**
     * ER_QUERY_INTERRUPTED breaks the sequence: it is 1317, not 1303. Offset arithmetic from
     * ER_HASHCHK would not land on it.
     */
    static final int ER_QUERY_INTERRUPTED = 1317;

    /**
     * Maps a type code to a java.sql.Types value in one switch. Several codes collapse onto the
     * same JDBC type, so the result cannot always be turned back into the code it came from. Any
     * value without a case, such as 17 or -1, yields Types.VARCHAR.
     */
    static int ourSQLToJDBCType(int oursqlType) {
        // Every branch, including default, assigns this variable before the break, so it is
        // definitely assigned at the return.
        int jdbcType;

        switch (oursqlType) {
        // The old and new decimal codes share a branch. Both give Types.DECIMAL, so a caller
        // working from the JDBC value cannot tell which one the column used.
        case TYPE_DECIMAL:
        case TYPE_NEW_DECIMAL:
            jdbcType = Types.DECIMAL;
            break;

        case TYPE_TINY:
            jdbcType = Types.TINYINT;
            break;

        case TYPE_SHORT:
            jdbcType = Types.SMALLINT;
            break;

        // TYPE_LONG and TYPE_INT24 both end as Types.INTEGER.
        case TYPE_LONG:
            jdbcType = Types.INTEGER;
            break;

        // The single-precision code maps to Types.REAL, not Types.FLOAT. sqlTypeToOurSQLType sends
        // Types.REAL back to TYPE_FLOAT, so this pair round-trips: 4 becomes REAL, which becomes 4
        // again.
        case TYPE_FLOAT:
            jdbcType = Types.REAL;
            break;

        case TYPE_DOUBLE:
            jdbcType = Types.DOUBLE;
            break;

        case TYPE_NULL:
            jdbcType = Types.NULL;
            break;

        // TYPE_TIMESTAMP and TYPE_DATETIME both give Types.TIMESTAMP. The reverse mapping turns
        // TIMESTAMP into TYPE_DATETIME, so 7 goes to TIMESTAMP and then to 12.
        case TYPE_TIMESTAMP:
            jdbcType = Types.TIMESTAMP;
            break;

        case TYPE_LONGLONG:
            jdbcType = Types.BIGINT;
            break;

        case TYPE_INT24:
            jdbcType = Types.INTEGER;
            break;

        case TYPE_DATE:
            jdbcType = Types.DATE;
            break;

        case TYPE_TIME:
            jdbcType = Types.TIME;
            break;

        case TYPE_DATETIME:
            jdbcType = Types.TIMESTAMP;
            break;

        // TYPE_YEAR gives Types.SMALLINT, the same result as TYPE_SHORT.
        case TYPE_YEAR:
            jdbcType = Types.SMALLINT;
            break;

        // TYPE_NEWDATE and TYPE_DATE both give Types.DATE.
        case TYPE_NEWDATE:
            jdbcType = Types.DATE;
            break;

        // The two variable-length string codes, 15 and 253, share a branch that gives
        // Types.VARCHAR.
        case TYPE_VARCHAR:
        case TYPE_VAR_STRING:
            jdbcType = Types.VARCHAR;
            break;

        // TYPE_BIT gives Types.BINARY. The reverse mapping sends Types.BIT to TYPE_LONG instead,
        // so 16 goes to BINARY, and then, depending on the connection flags, to TYPE_STRING or
        // TYPE_VAR_STRING.
        case TYPE_BIT:
            jdbcType = Types.BINARY;
            break;

        // ENUM and SET columns both surface as Types.VARCHAR. This is the same answer the default
        // branch gives, but it is spelled out here.
        case TYPE_ENUM:
            jdbcType = Types.VARCHAR;
            break;

        case TYPE_SET:
            jdbcType = Types.VARCHAR;
            break;

        // The tiny blob code gives Types.VARBINARY, while the other three blob codes give
        // Types.LONGVARBINARY.
        case TYPE_TINY_BLOB:
            jdbcType = Types.VARBINARY;
            break;

        case TYPE_MEDIUM_BLOB:
        case TYPE_LONG_BLOB:
        case TYPE_BLOB:
            jdbcType = Types.LONGVARBINARY;
            break;

        // The fixed-length string code is the only one that gives Types.CHAR. The variable-length
        // codes above give VARCHAR.
        case TYPE_STRING:
            jdbcType = Types.CHAR;
            break;

        // Fallback for any unnamed code, including those between 17 and 245. It reports a string
        // type rather than failing.
        default:
            jdbcType = Types.VARCHAR;
            break;

        }
        // end switch

        return (jdbcType);
    }

    /**
     * Resolves a type name to a java.sql.Types value with a chain of case-insensitive whole-string
     * comparisons; the first match returns. There is no trimming or parsing, so "int" matches
     * while "INT(11)" or "int " falls through to Types.OTHER. A null argument throws
     * NullPointerException at the first equalsIgnoreCase call.
     */
    static int oursqlToJDBCType(String oursqlType) {
        if (oursqlType.equalsIgnoreCase("TINYINT")) {
            // Most branches delegate to ourSQLToJDBCType with a type code, so their answer follows
            // any change to that switch. Branches that return a Types value directly do not.
            return ourSQLToJDBCType(TYPE_TINY);
        } else if (oursqlType.equalsIgnoreCase("SMALLINT")) {
            return ourSQLToJDBCType(TYPE_SHORT);
        } else if (oursqlType.equalsIgnoreCase("MEDIUMINT")) {
            return ourSQLToJDBCType(TYPE_INT24);
        } else if (oursqlType.equalsIgnoreCase("INT") || oursqlType.equalsIgnoreCase("INTEGER")) {
            return ourSQLToJDBCType(TYPE_LONG);
        } else if (oursqlType.equalsIgnoreCase("BIGINT")) {
            return ourSQLToJDBCType(TYPE_LONGLONG);
        } else if (oursqlType.equalsIgnoreCase("INT24")) {
            return ourSQLToJDBCType(TYPE_INT24);
        } else if (oursqlType.equalsIgnoreCase("REAL")) {
            return ourSQLToJDBCType(TYPE_DOUBLE);
        } else if (oursqlType.equalsIgnoreCase("FLOAT")) {
            return ourSQLToJDBCType(TYPE_FLOAT);
        } else if (oursqlType.equalsIgnoreCase("DECIMAL")) {
            return ourSQLToJDBCType(TYPE_DECIMAL);
        } else if (oursqlType.equalsIgnoreCase("NUMERIC")) {
            return ourSQLToJDBCType(TYPE_DECIMAL);
        } else if (oursqlType.equalsIgnoreCase("DOUBLE")) {
            return ourSQLToJDBCType(TYPE_DOUBLE);
        } else if (oursqlType.equalsIgnoreCase("CHAR")) {
            return ourSQLToJDBCType(TYPE_STRING);
        } else if (oursqlType.equalsIgnoreCase("VARCHAR")) {
            return ourSQLToJDBCType(TYPE_VAR_STRING);
        } else if (oursqlType.equalsIgnoreCase("DATE")) {
            return ourSQLToJDBCType(TYPE_DATE);
        } else if (oursqlType.equalsIgnoreCase("TIME")) {
            return ourSQLToJDBCType(TYPE_TIME);
        } else if (oursqlType.equalsIgnoreCase("YEAR")) {
            return ourSQLToJDBCType(TYPE_YEAR);
        } else if (oursqlType.equalsIgnoreCase("TIMESTAMP")) {
            return ourSQLToJDBCType(TYPE_TIMESTAMP);
        } else if (oursqlType.equalsIgnoreCase("DATETIME")) {
            return ourSQLToJDBCType(TYPE_DATETIME);
        } else if (oursqlType.equalsIgnoreCase("TINYBLOB")) {
            return Types.LONGVARBINARY;
        } else if (oursqlType.equalsIgnoreCase("BLOB")) {
            return Types.LONGVARBINARY;
        } else if (oursqlType.equalsIgnoreCase("MEDIUMBLOB")) {
            return Types.LONGVARBINARY;
        } else if (oursqlType.equalsIgnoreCase("LONGBLOB")) {
            return Types.LONGVARBINARY;
        } else if (oursqlType.equalsIgnoreCase("TINYTEXT")) {
            return Types.LONGVARCHAR;
        } else if (oursqlType.equalsIgnoreCase("TEXT")) {
            return Types.LONGVARCHAR;
        } else if (oursqlType.equalsIgnoreCase("MEDIUMTEXT")) {
            return Types.LONGVARCHAR;
        } else if (oursqlType.equalsIgnoreCase("LONGTEXT")) {
            return Types.LONGVARCHAR;
        } else if (oursqlType.equalsIgnoreCase("ENUM")) {
            return ourSQLToJDBCType(TYPE_ENUM);
        } else if (oursqlType.equalsIgnoreCase("SET")) {
            return ourSQLToJDBCType(TYPE_SET);
        } else if (oursqlType.equalsIgnoreCase("BIT")) {
            return ourSQLToJDBCType(TYPE_BIT);
        } else if (oursqlType.equalsIgnoreCase("VARBINARY")) {
            return Types.VARBINARY;
        } else if (oursqlType.equalsIgnoreCase("BINARY")) {
            return Types.BINARY;
        } else if (oursqlType.equalsIgnoreCase("LONG VARBINARY")) {
            return Types.LONGVARBINARY;
        } else if (oursqlType.equalsIgnoreCase("LONG VARCHAR")) {
            return Types.LONGVARCHAR;
        } else if (oursqlType.equalsIgnoreCase("BOOL") || oursqlType.equalsIgnoreCase("BOOLEAN")) {
            return Types.TINYINT;
        } else if (oursqlType.equalsIgnoreCase("DOUBLE PRECISION")) {
            return Types.DOUBLE;
        } else {
            return Types.OTHER;
        }
    }

    /**
     * Map JDBC type into our SQL type.
     *
     * @param connection
     *            the connection, used for its server version
     * @param sqlType
     *            the 'SQL' data type
     * @return the OurSQL column type
     */
    static int sqlTypeToOurSQLType(OurSQLImplConnection connection, int sqlType) {
        int oursqlType;

        // The connection is dereferenced only in the fixed-length branch below. Any other sqlType
        // works even when the connection is null, but a char-like type with a null connection
        // throws NullPointerException.
        switch (sqlType) {
        case Types.LONGNVARCHAR:
        // The literal -10 is grouped with the long character and character large object types and
        // becomes TYPE_VAR_STRING.
        case -10:
        case Types.LONGVARCHAR:
        case Types.CLOB:
        case Types.NCLOB:
            oursqlType = OurSQLConstants.TYPE_VAR_STRING;
            break;

        // NCHAR, ROWID, BINARY and CHAR are all treated as fixed-length character data, and their
        // code depends on the connection flags.
        case Types.NCHAR:
        case Types.ROWID:
        case Types.BINARY:
        case Types.CHAR:
            // TYPE_STRING is chosen only when both version flags are false. If either is true, for
            // example version4Dot1 false and version5orLater true, the result is TYPE_VAR_STRING.
            if ((!connection.version4Dot1) && !connection.version5orLater) {
                oursqlType = OurSQLConstants.TYPE_STRING;
            } else {
                oursqlType = OurSQLConstants.TYPE_VAR_STRING;
            }

            break;

        // VARBINARY is sent to the string code TYPE_VAR_STRING, while LONGVARBINARY below is sent
        // to TYPE_BLOB.
        case Types.NVARCHAR:
        case Types.VARBINARY:
        case Types.VARCHAR:
            oursqlType = OurSQLConstants.TYPE_VAR_STRING;
            break;

        // All small integer and boolean JDBC types are widened to TYPE_LONG. For example,
        // Types.TINYINT becomes TYPE_LONG, which ourSQLToJDBCType reports as Types.INTEGER, not
        // TINYINT.
        case Types.BIT:
        case Types.TINYINT:
        case Types.INTEGER:
        case Types.SMALLINT:
        case Types.BOOLEAN:
            oursqlType = OurSQLConstants.TYPE_LONG;
            break;

        // Types.BIGINT maps to TYPE_LONGLONG, which round-trips back to BIGINT.
        case Types.BIGINT:
            oursqlType = OurSQLConstants.TYPE_LONGLONG;
            break;

        case Types.LONGVARBINARY:
        case Types.BLOB:
            oursqlType = OurSQLConstants.TYPE_BLOB;
            break;

        // NUMERIC and DECIMAL map to TYPE_NEW_DECIMAL, and both decimal codes map back to
        // Types.DECIMAL.
        case Types.NUMERIC:
        case Types.DECIMAL:
            oursqlType = OurSQLConstants.TYPE_NEW_DECIMAL;
            break;

        // Types.FLOAT is treated as double precision and becomes TYPE_DOUBLE. Only Types.REAL
        // becomes TYPE_FLOAT.
        case Types.FLOAT:
        case Types.DOUBLE:
            oursqlType = OurSQLConstants.TYPE_DOUBLE;
            break;

        case Types.REAL:
            oursqlType = OurSQLConstants.TYPE_FLOAT;
            break;

        case Types.DATE:
            oursqlType = OurSQLConstants.TYPE_DATE;
            break;

        case Types.TIME:
            oursqlType = OurSQLConstants.TYPE_TIME;
            break;

        // Types.TIMESTAMP becomes TYPE_DATETIME rather than TYPE_TIMESTAMP.
        case Types.TIMESTAMP:
            oursqlType = OurSQLConstants.TYPE_DATETIME;
            break;

        // Any JDBC type without a case, such as Types.OTHER, Types.ARRAY or Types.JAVA_OBJECT, is
        // sent as TYPE_BLOB.
        default:
            oursqlType = OurSQLConstants.TYPE_BLOB;
        }

        return oursqlType;
    }

    /**
     * Map base data type codes into OurSQL types.
     * 
     * @param connection
     *            the OurSQLImplConnection
     * @param baseDataType
     *            the base data type code
     * @return OurSQL native types, TYPE_DECIMAL for unknown codes
     */
    static int baseDataToOurSQLType(OurSQLImplConnection connection, int baseDataType) {
        // Starting at TYPE_DECIMAL makes it the answer for every code the switch does not name,
        // because the default branch only breaks.
        int ourSQLType = OurSQLConstants.TYPE_DECIMAL;

        switch (baseDataType) {
        // Codes 1 and 9 both give TYPE_TINY.
        case 1:
            ourSQLType = OurSQLConstants.TYPE_TINY;
            break;

        // Code 2 and codes 14 through 20 all give TYPE_BLOB.
        case 2:
            ourSQLType = OurSQLConstants.TYPE_BLOB;
            break;

        case 3:
            ourSQLType = OurSQLConstants.TYPE_SHORT;
            break;

        case 4:
            ourSQLType = OurSQLConstants.TYPE_LONG;
            break;

        case 5:
            ourSQLType = OurSQLConstants.TYPE_LONGLONG;
            break;

        case 6:
            ourSQLType = OurSQLConstants.TYPE_FLOAT;
            break;

        case 7:
            ourSQLType = OurSQLConstants.TYPE_DOUBLE;
            break;

        case 8:
            ourSQLType = OurSQLConstants.TYPE_VAR_STRING;
            break;

        case 9:
            ourSQLType = OurSQLConstants.TYPE_TINY;
            break;

        case 10:
            // This is the same version test as in sqlTypeToOurSQLType. Code 10 gives TYPE_STRING
            // only when both flags are false, and it is the only code that reads the connection.
            if ((!connection.version4Dot1) && !connection.version5orLater) {
                ourSQLType = OurSQLConstants.TYPE_STRING;
            } else {
                ourSQLType = OurSQLConstants.TYPE_VAR_STRING;
            }

            break;

        case 11:
            ourSQLType = OurSQLConstants.TYPE_DATE;
            break;

        case 12:
            ourSQLType = OurSQLConstants.TYPE_TIME;
            break;

        case 13:
            ourSQLType = OurSQLConstants.TYPE_DATETIME;
            break;

        case 14:
        case 15:
        case 16:
        case 17:
        case 18:
        case 19:
        case 20:
            ourSQLType = OurSQLConstants.TYPE_BLOB;
            break;

        // Codes with no case, such as 0, 21 or -1, leave the TYPE_DECIMAL set at the start of the
        // method.
        default:
            break;
        }

        return ourSQLType;
    }
}
// end OurSQLConstants
