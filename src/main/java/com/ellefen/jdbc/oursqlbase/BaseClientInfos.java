/*
 * Ordered list of client info entries, kept in the order added and read back by 0-based index;
 * count gives the number added.
 */
package com.ellefen.jdbc.oursqlbase;

import com.ellefen.oursqlutil.UtilVectorUnsynced;

public class BaseClientInfos {
	
	static private String	footprint = "$Revision: #1 $";

	UtilVectorUnsynced clientInfos;

	public BaseClientInfos() {
		clientInfos = new UtilVectorUnsynced();
	}

	public void add(BaseClientInfo clientInfo) {
		clientInfos.addElement(clientInfo);
	}

	public BaseClientInfo get(int index) {
		return (BaseClientInfo)(clientInfos.elementAt(index));
	}
	
	public int count() {
		return clientInfos.size();
	}

}
