/*
 * Holds a database file name in a static field, assigned once when the class loads.
 */
package unnamed;

import java.io.File;

public class AnalysisDbConfig 
{
	public static String dbName;
	static 
	{
		String dbDirName = "tencent.mta" + File.separator + "datawxop_";
		dbName = "wxop_tencent_analysis.db";
	}

}
