package com.ellefen.jdbc.oursql;

import com.ellefen.jdbc.oursqlbase.BaseLicense;

/** 
 * License manager of the OurSQL driver.
 */
public final class OurSQLLicense extends BaseLicense 
{
	private static String footprint = "$Revision: #9 $";

    public int getMajorVer()
    {
        return 5;
    }

    public int getMinorVer()
    {
        return 1;
    }
	/**
	 * Returns false only for the open driver's class name; any other name, or an exception,
	 * returns true.
	 */
	public boolean doCPUCheck()
	{
		try
		{
			// the class name distinguishes the full driver from the open driver
			String name = this.getClass().getName();
			int index = name.lastIndexOf('.');
			String s = name.substring(index +1); 
			if(s.startsWith(OurSQLImplConnection.s_openDriverName))
				return false;
			return true;
		} 
		catch (Exception e)
		{
		}

		return true;
	}
}
