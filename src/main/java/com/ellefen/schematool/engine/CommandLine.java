/*
 * Parses the tool's argument array into public fields: single-dash options take their value from
 * the next argument, and double-dash options are flags or, for --createMode, a mode word. parse
 * must run before any field is read. It records problems in invalidArguments, and on bad or
 * incomplete input it prints usage and exits the JVM with status 1001. Double-dash settings are
 * gathered in locals and copied into the fields only when --unlockCmdLine is present. That switch
 * also narrows the required options to host and port, exiting with 1002 if either is missing or
 * empty.
 */
package com.ellefen.schematool.engine;

import com.ellefen.schematool.ui.SchemaMode;

public class CommandLine {

    /**
     * Long options are matched exactly and case-sensitively with equals, while the three mode
     * words are compared after the argument has been lowercased.
     */
    private static String ALLOW_CREATE_EDITS = "--allowCreateEdits";
    private static String UNLOCK_CMD_LINE = "--unlockCmdLine";
    private static String CREATE_MODE = "--createMode";
    private static String NORMALIZE = "normalize";
    private static String FLATTEN = "flatten";
    private static String EMPTY = "empty";
    private static String FORCE_OVERWRITE = "--forceOverwrite";
    private static String TEXT_ONLY = "--textOnly";
    private static String ALLOW_RELATIVE = "--allowRelative";
    private static String NO_AUTH = "--noAuth";
    
    public String               host;
    public String               port;
    public String               database;
    public String               username;
    public String               password;
    public String               schemaDefinition;
    /**
     * These two default to empty strings, so they are non-null when -c or -n is absent, while the
     * other value fields stay null until set.
     */
    public String               configOptions        = "";
    public String               connectionOptions    = "";
    public SchemaMode           schemaMode;
    /**
     * These five settings, with schemaMode, are assigned only when --unlockCmdLine is given;
     * otherwise the flags stay false and schemaMode stays null.
     */
    public boolean              allowCreateEdits;
    public boolean              forceOverwrite;
    public boolean              textOnly;
    public boolean              allowRelative;
    public boolean              noAuth;
      
    public boolean              refreshSchema        = false;
    boolean                     invalidArguments     = false;

    
    /**
     * Returns the argument at index as an option value, or sets invalidArguments and returns null
     * when index is past the end or the argument starts with '-'. A value longer than one
     * character that begins with a quote is cut at the last occurrence of that quote: "'my db'"
     * gives "my db", "'ab'c" gives "ab", and "'abc" is returned unchanged because lastIndexOf
     * finds only position 0.
     */
    private final String argValue(String [] args, int index) {
    	if (index == args.length) {
            invalidArguments = true; // argument to -? missing at end of arglist
            return null;
        }

        // If the next argument is flagged by -, the current argument was not supplied properly
        // ex. -h -p [-h will have nothing for its argument]
        if (args[index].length() > 0 && args[index].charAt(0) == '-') {
            invalidArguments = true; // argument to -? missing
            return null;
        }
        // If the argument value is quoted, use the last matching quote as its end point
        // and remove the quotes from the returned value
        if (1 < args[index].length()) {
            char  c = args[index].charAt(0);
            if (c == '\'' || c == '"') {
                int n = args[index].lastIndexOf(c);
                if (0 < n) 
                    return args[index].substring(1, n);
            }
                
        }
        return args[index];
    }
    
    
    /**
     * Never returns: it ends the process with status 1001, and its listing covers only the
     * single-dash options.
     */
    private static void printUsage() {

        System.out.println("The command line arguments that you have provided are not valid. Please check the formatting and try again.");
        System.out.println("Valid options:");
        System.out.println("  -h <hostname>");
        System.out.println("  -p <portnumber>");
        System.out.println("  -d <database>");
        System.out.println("  -u <username>");
        System.out.println("  -w <password>");
        System.out.println("  -s <schemaDefinition>");
        System.out.println("  -c <configOptions>");
        System.out.println("  -n <connectionOptions>");
        System.out.println("  -r (Silently Refreshes the Schema)");
                
        System.exit(1001);
    }

    private static void printHostPortRequired() {
        System.out.println("Hostname and port number must be specified to configure the schema definition.");
    }
    
    public void parse(String [] args ) {
        boolean enterCmdLineMode = false;
        boolean allowCreateEdits = false;
        SchemaMode createMode = SchemaMode.UNSET;
        boolean forceOverwrite = false;
        boolean textOnly = false;
        boolean allowRelative = false;
        boolean noAuth = false;
        
        for (int i = 0; i < args.length; i++) {
            // Every argument reached here must start with '-', because values are consumed by
            // advancing i inside the option cases; a stray word such as "foo" stops parsing at
            // once.
            if (args[i].length() < 2 || 
            	    args[i].charAt(0) != '-' )
            {
                invalidArguments = true;
                return;
            }
            // Only arguments longer than two characters with '-' as the second character are long
            // options; a bare "--" falls to the switch, matches no case and is rejected.
            if (2 < args[i].length() && '-' == args[i].charAt(1)) {
                if (args[i].equals(UNLOCK_CMD_LINE)) {
                    enterCmdLineMode = true;

                } else if (args[i].equals(ALLOW_CREATE_EDITS)) {
                    allowCreateEdits = true;
                } else if (args[i].equals(CREATE_MODE)) {
                    // --createMode consumes the following argument; an unrecognised word such as
                    // "tree" leaves createMode UNSET without marking the arguments invalid.
                    ++i;
                    String mode = argValue(args, i);
                    if (null != mode) {
                        mode = mode.toLowerCase();
                        if (mode.equals(NORMALIZE)) {
                            createMode = SchemaMode.NORMALIZEALL;
                        } else if (mode.equals(FLATTEN)) {
                            createMode = SchemaMode.FLATTEN;
                        } else if (mode.equals(EMPTY)) {
                            createMode = SchemaMode.CUSTOM;
                        }
                    }
                } else if (args[i].equals(FORCE_OVERWRITE)) {
                    forceOverwrite = true;
                } else if (args[i].equals(TEXT_ONLY)) {
                    textOnly = true;
                } else if (args[i].equals(ALLOW_RELATIVE)) {
                	allowRelative = true;
                } else if (args[i].equals(NO_AUTH)) {
                	noAuth = true;
                }
                else
                    invalidArguments = true;

                continue;
            }
            // Only the second character picks the option, so "-hfoo" acts like "-h". For "-h db1
            // -p 5432", i=0 reads "db1" at index 1, continue, and the loop's i++ moves to index 2,
            // "-p".
            switch (args[i].charAt(1)) {
            case 'h':  host = argValue(args, ++i);  
            		   continue;
            case 'p':  port = argValue(args, ++i);  
            		   continue;  
            case 'd':  database = argValue(args, ++i); 
            		   continue;
            case 'u':  username = argValue(args, ++i); 
            		   continue;
            case 'w':  password = argValue(args, ++i);
            		   continue;
            case 's':  schemaDefinition = argValue(args, ++i);
            		   continue;
            case 'c':  configOptions = argValue(args, ++i);
					   continue;
            case 'n':  connectionOptions = argValue(args, ++i);
					   continue;					   
            case 'r': refreshSchema = true;
            		   break;
            default:
            	break;
            }
            // reached only for -r and unknown single-dash options
            invalidArguments = true;
            return;
        }
        // Without --unlockCmdLine, host, port, database, username and schemaDefinition are all
        // required; the password is not.
        if (invalidArguments ||
        	(!enterCmdLineMode && (host == null || port == null || database == null || username == null || schemaDefinition == null))) {
            printUsage();
        } 

        if (enterCmdLineMode) {
            // Host and port must be present and non-empty here; an empty quoted value such as "''"
            // passes the parser as the empty string and is rejected at this point.
            if (host == null || host.isEmpty() || port == null || port.isEmpty()) {
                printHostPortRequired();
                System.exit(1002);
            }
            
            this.allowCreateEdits = allowCreateEdits;
            this.schemaMode = createMode;
            this.forceOverwrite = forceOverwrite;
            this.textOnly = textOnly;
            this.allowRelative = allowRelative;
            this.noAuth = noAuth;
        }
    }
}
