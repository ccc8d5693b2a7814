/*
 * Holds per-connection facts about the server and a list of hosts to try. readDatabaseVersion
 * stores the server's version text and packs it into one number, major*10000 + minor*100 +
 * release, which getMajorVersion reads. processReply delegates to the wire reply and passes this
 * object to it. addHost and removeRandomHost manage the candidate host list: they skip the current
 * host and hand out the rest in random order, each host once, until the list is empty.
 */
package com.ellefen.cloud.adapter.mongodb;

import com.ellefen.cloud.adapter.mongodb.wireprotocol.MongoWireProtocol;
import com.ellefen.cloud.sql.CloudSQLException;
import com.ellefen.cloud.sql.error.ErrorLog;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.logging.Level;

public class MongoDBMetaData {
	private static String revision = "$Revision: #6 $";
	private String databaseVersion = null;
	/**
	 * For example, version "3.6.8" is stored as 30608.
	 */
	private long versionNumber = 0; // Composed of major:minor:release in the formats of 10,000s, 100s, and 1s
	private String connectedHost; // Which server you are connected to
	private boolean ready;
	private boolean validated;
	private boolean sslEnabled; // Are we connected using SSL

    /**
     * The list is created on the first addHost call and stays null until then.
     */
    private ArrayList<String> hosts; // Candidate hosts to connect to
    private String currentHost;
    /**
     * The generator is created on the first draw and reused for later draws.
     */
    SecureRandom random;
    private int timeout;
    private int queueLength;
    private int maxRows;

    public void setConnectedHost(String host) {
        this.connectedHost = host;
    }

    public String getConnectedHost() {
        return connectedHost;
    }

	public void setReady(boolean ready) {
		this.ready = ready;
	}

	public boolean isReady() {
		return ready;
	}

	public void setValidated(boolean validated) {
		this.validated = validated;
	}

	public boolean isValidated() {
		return validated;
	}

	public void setSslEnabled(boolean sslEnabled) {
		this.sslEnabled = sslEnabled;
	}

	public boolean isSslEnabled() {
		return sslEnabled;
	}

	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	public void setQueueLength(int queueLength) {
		this.queueLength = queueLength;
	}

	public int getQueueLength() {
		return queueLength;
	}

	public void setMaxRows(int maxRows) {
		this.maxRows = maxRows;
	}

	public int getMaxRows() {
		return maxRows;
	}

    public void addHost(String host) {
        // A null currentHost never matches, so every host is added then. Duplicate entries are not
        // filtered.
        if (host.equalsIgnoreCase(currentHost)) return;

        if (hosts == null) {
            hosts = new ArrayList<String>();
        }
        hosts.add(host);
    }

    public String removeRandomHost() {
        if (hosts == null) return null;

        // Select and remove a candidate
        int size = hosts.size();
        if (size == 0) return null;

        int next = 0;
        try {
            if (random == null) {
                random = SecureRandom.getInstance("SHA1PRNG");
            }
            // The index is |nextInt| modulo the list size; with size 3 and a draw of -7, the index
            // is 7 % 3 = 1. If SHA1PRNG cannot be obtained, the first host is taken.
            next = Math.abs(random.nextInt()) % size;
        } catch (Exception e) {
            next = 0;
        }
        // Each removed host is handed out once, so repeated calls use up the list.
        return hosts.remove(next);
    }

    public void setCurrentHost(String currentHost) {
        this.currentHost = currentHost;
    }

    public String getCurrentHost() {
        return currentHost;
    }

	public String getDatabaseVersion(){
		return databaseVersion;
	}

	public long getVersionNumber(){
		return versionNumber;
	}

	public int getMajorVersion(){
		// With versionNumber 30608, integer division by 10000 gives 3.
		return (int) (versionNumber / 10000);
	}

	/** The server's maxBsonObjectSize, kept as the queue length. */
	public int getMaxBsonSize(){
		return queueLength;
	}

	public void processReply(MongoWireProtocol reply) throws CloudSQLException {
		reply.readIsMasterInfo(this);
	}

	public void readDatabaseVersion(MongoWireProtocol reply) throws CloudSQLException {
		databaseVersion = reply.getVersion();
    	int[] parsedVersionNumber = parseDatabaseVersion(databaseVersion);
		versionNumber = parsedVersionNumber[0] * 10000 + parsedVersionNumber[1] * 100 + parsedVersionNumber[2];
	}

    /**
     * Parses up to three dot-separated numbers; parts that are missing or
     * cannot be parsed stay 0.
     */
	public static int[] parseDatabaseVersion(String version) {
		// For example, "4.0.12" gives [4, 0, 12] and "3.6" gives [3, 6, 0]. For "4.2.1-rc0",
		// parsing "1-rc0" throws, so the loop stops with [4, 2, 0].
		int[] versionNumber = new int[3];

		try {
			int arrayIndex = 0;
			int versionIndex = 0;
            int length = 0;
            int position = 0;

			while (arrayIndex < 3) {
				// Once a piece has reached the end of the text, the remaining slots are skipped
				// and keep 0.
				if (length < version.length()) {

					position = version.indexOf('.', versionIndex);
					if (position == -1) {
						length = version.length();
					}
					else {
						length = position;
					}

					versionNumber[arrayIndex] = Integer.parseInt(version.substring(versionIndex,length));
					// Moving past the dot makes the next indexOf search begin at the following
					// piece.
					versionIndex = length + 1;
				}

				++arrayIndex;
			}

		}

		catch (Exception e) {

			// A failed parse is only logged at CONFIG level, and the partly filled array is still
			// returned.
			if (ErrorLog.logger.isLoggable(Level.CONFIG)) {
				ErrorLog.logger.logp(Level.CONFIG, ErrorLog.logger.getName(),"MongoDBMetaData.parseDatabaseVersionNumber", "Unable to parse: " + version, e );
			}
		}
		return versionNumber;
	}
}
