/*
 * Removes stored user config records from the xcg table, either by key object through DataHandler
 * or by a DELETE on application, config name and type, optionally narrowed to one user.
 */
package com.drasalor.lago.lfc.userconfig;

import com.drasalor.common.tools.annotations.JUnitSQL;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.lago.model.datasets.XcgKeyObj;
import com.drasalor.lago.model.enums.UserConfigObjectNameEnum;
import com.drasalor.lago.model.enums.UserConfigTypeEnum;

public class UserConfigEraser
{
    private SQLAccess sqlAccess = null;
    
    @JUnitSQL(params = {":1s=test", ":2s=test", ":3s=test"})
    private static final String DELETE_SQL = "DELETE FROM xcg WHERE xcgobjc = :1 AND xcgbezc = :2 AND xcgtypc = :3";
    
    public UserConfigEraser(SQLAccess sqlAccess)
    {
        this.sqlAccess = sqlAccess;
    }
    
    public void deleteUserConfig(XcgKeyObj key) throws ComoException
    {
        DataHandler.delRow(key, sqlAccess);
    }
    
    public void deleteUserConfig(String userName, UserConfigObjectNameEnum applicationName, String configName, UserConfigTypeEnum configType) throws ComoException
    {
		try
		{
		    String sqlCmd = DELETE_SQL;
		    // A null userName leaves out the user clause, so the DELETE removes the matching
		    // record for every user.
		    if (userName != null)
		    {
		        sqlCmd += " AND xcgusrc = :4";
		    }
			sqlAccess.compile(sqlCmd);
			// Bind positions 0 to 3 fill placeholders :1 to :4 in order; :4 is bound only when the
			// user clause was appended.
			sqlAccess.bind(0, applicationName.value);
			sqlAccess.bind(1, configName);
			sqlAccess.bind(2, configType.value);
			if (userName != null)
			{
			    sqlAccess.bind(3, userName);
			}
			sqlAccess.execute();
		}
		catch (Exception e)
		{
			throw new ComoException("Could not execute query", ErrorType.SERVICES_INTERNAL_ERROR, e);
		}
    }
}
