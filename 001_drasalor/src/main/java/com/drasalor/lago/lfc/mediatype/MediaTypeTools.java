/*
 * Sets the types stamp, then the user rights stamp, through StampTools on the given connection;
 * the creator calls it after writing a type or its user fields.
 */
package com.drasalor.lago.lfc.mediatype;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.centralconfig.StampId;
import com.drasalor.lago.lfc.centralconfig.StampTools;

class MediaTypeTools
{
	public static void updateStamp(SQLAccess sqlAcc) throws ComoException
	{
		final StampTools tools = new StampTools(sqlAcc);
		tools.setStamp(StampId.TYPES);
		tools.setStamp(StampId.USERRIGHTS);
	}
}
