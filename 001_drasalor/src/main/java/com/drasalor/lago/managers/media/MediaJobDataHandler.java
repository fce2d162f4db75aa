/*
 * Supplies media job data for one session. Export formats for a category and existing media jobs
 * are read through short-lived database statements, and job ordering goes through the media job
 * tools. Asset settings come from the central configuration. Each database method opens and closes
 * its own statement. Photoshop actions are kept in a field after the first non-empty read, and
 * flushing pending jobs is not supported.
 */
package com.drasalor.lago.managers.media;

import com.drasalor.common.tools.config.ConfigPath;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.handler.DataSourceAccessHandler;
import com.drasalor.lago.lfc.mediajob.IMediaJobDataHandler;
import com.drasalor.lago.lfc.mediajob.MediaJobTools;
import com.drasalor.lago.managers.CentralConfigMgr;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.IifData;
import com.drasalor.lago.model.datasets.MjbData;
import com.drasalor.lago.model.datasets.MjbKeyObj;
import com.drasalor.lago.model.datasets.RakKeyObj;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MediaJobDataHandler implements IMediaJobDataHandler
{
	private final String sid;
	/**
	 * Consulted by category key before any query is run.
	 */
	private final Map<RakKeyObj, IifData[]> exportFormats;
	/**
	 * Holds the flattened configuration pairs once they have been read; it stays null until a
	 * non-empty result is found.
	 */
	private String[] ll_photoshopActions;

	public MediaJobDataHandler(String sid)
	{
		this.sid = sid;
		exportFormats = new HashMap<>();
	}

	public String getSid()
	{
		return sid;
	}

	@Override
	public IifData[] getExportFormats(RakKeyObj categoryKey) throws ComoException
	{
		// A hit in the map returns without touching the database; on a miss the formats assigned
		// to the category are queried, ordered by riznums.
		IifData[] formats = exportFormats.get(categoryKey);
		if (formats == null)
			try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(getSid()))
			{
				@SuppressWarnings("unchecked")
				Query<IifData> query = new Query("SELECT %A FROM iif, riz WHERE iifkeyi = riziifkeyi AND rizrakkeyi = :1 ORDER BY riznums",
						IifData.class, sqlAcc);
				// The single placeholder :1 is bound at index 0 to the category's key value.
				query.bind(0, categoryKey.getRakkeyi());
				List<IifData> list = query.list();
				formats = list.toArray(new IifData[list.size()]);
			}
		return formats;
	}

	@Override
	public MjbData[] getMediaJobsNotNew(MjbKeyObj[] keys) throws ComoException
	{
		try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid))
		{
			DataSetLoader loader = new DataSetLoader(sqlAcc);
			return loader.loadAll(keys, new MjbData().getClass());
		}
	}

	@Override
	public String[] getPhotoshopActions() throws ComoException
	{
		if (ll_photoshopActions == null)
		{
			CentralConfigMgr accessor = new CentralConfigMgr(sid);
			Map<String, String> tags = accessor.getTagValues(new ConfigPath("LAGO").append("ExportFormatScalings"));
			// A missing or empty configuration returns an empty array without setting the field,
			// so the next call reads the configuration again.
			if ((tags == null) || (tags.isEmpty()))
				return new String[0];
			List<String> values = new ArrayList<>();
			String key;
			String action;
			// Each entry adds two elements, key then value, in the map's iteration order; for
			// example, tags {A=x, B=y} become [A, x, B, y].
			for (Map.Entry<String, String> entry : tags.entrySet())
			{
				key = entry.getKey();
				action = entry.getValue();
				values.add(key);
				values.add(action);
			}
			ll_photoshopActions = values.toArray(new String[values.size()]);
		}
		return ll_photoshopActions;
	}

	@Override
	public MjbKeyObj orderJob(BldKeyObj mediaKey, short mediaVersion, String processingInstructions) throws ComoException
	{
		try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(getSid()))
		{
			MediaJobTools tools = new MediaJobTools(sqlAcc);
			return tools.orderJob(mediaKey, mediaVersion, processingInstructions);
		}
	}

	@Override
	public boolean isIgnoreLayoutProcessingInstructions() throws ComoException
	{
		CentralConfigMgr accessor = new CentralConfigMgr(sid);
		// Reads the flag under LAGO/Assets, passing false as the default argument.
		return accessor.getBooleanValue("LAGO", "Assets", "IgnoreLayoutProcessingInstructions", false);
	}

	@Override
	public void flushPendingMediaJobs()
	{
		// Always throws, so callers of this handler cannot flush pending jobs through it.
		throw new UnsupportedOperationException();
	}

	@Override
	public int getConfiguredDensityForPreviewGeneration() throws ComoException
	{
		CentralConfigMgr accessor = new CentralConfigMgr(sid);
		// Passes 300 as the default argument for the preview density setting.
		return accessor.getIntValue("LAGO", "Assets", "DensityForPreviewGeneration", 300);
	}
}
