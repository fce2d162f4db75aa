/*
 * Changes how a media job is obtained: instead of ordering a new job, orderJob looks up an
 * existing one through the media job tools by media key and processing instructions, and it
 * ignores the media version. All other behaviour is inherited from the base handler.
 */
package com.drasalor.lago.managers.media;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.ServiceException;
import com.drasalor.lago.lfc.handler.DataSourceAccessHandler;
import com.drasalor.lago.lfc.mediajob.MediaJobTools;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.MjbKeyObj;

public class MediaJobFinderDataHandler extends MediaJobDataHandler
{
	public MediaJobFinderDataHandler(String sid)
	{
		super(sid);
	}

	@Override
	public MjbKeyObj orderJob(BldKeyObj mediaKey, short mediaVersion, String processingInstructions) throws ComoException
	{
		try
		{
			try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(getSid()))
			{
				MediaJobTools tools = new MediaJobTools(sqlAcc);
				return tools.find(mediaKey, processingInstructions);
			}
		} catch (Exception e)
		{
			throw new ServiceException("Could not get asset job", ErrorType.SERVICES_INTERNAL_ERROR, e);
		}
	}
}
