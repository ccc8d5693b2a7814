package com.ellefen.jdbc.oursqlbase;

import com.ellefen.oursqlutil.UtilVectorUnsynced;

/**
 * The BaseTypeInfos class is a vector for BaseTypeInfo models.
 * It does not use a synchronized Vector.
 *
 */
public class BaseTypeInfos {
	private static String footprint = "$Revision: #3 $";

	/**
	 * Not synchronized, so an instance must stay with one thread or be locked around.
	 */
	UtilVectorUnsynced typeInfos;

	public BaseTypeInfos() {
		typeInfos = new UtilVectorUnsynced();
	}

	public void add(BaseTypeInfo typeInfo) {
		typeInfos.addElement(typeInfo);
	}

	public BaseTypeInfo get(int index) {
		return (BaseTypeInfo)typeInfos.elementAt(index);
	}

	public int count() {
		return typeInfos.size();
	}

	/**
	 * Returns the previous element. element is not type-checked, so anything but a BaseTypeInfo
	 * makes a later get throw ClassCastException.
	 */
	public Object set(int index,Object element) {
		Object tmp = typeInfos.elementAt(index);
		typeInfos.setElementAt(element,index);
		return tmp;
	}
}
