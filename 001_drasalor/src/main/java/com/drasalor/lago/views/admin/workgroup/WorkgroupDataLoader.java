/*
 * Loads workgroups as rows of the admin table, caches them by id and filters them by a
 * case-insensitive substring match on one column. preloadRowDatas refills the cache from the
 * workgroup handler, loadRowDatas serves rows by key and fetches misses one at a time, and
 * handleRowDataUpdate evicts changed ids so they are fetched again. The filter column and text
 * take effect only on the next preload. The class also stores and deletes workgroup icon files
 * through the LFS client.
 */
package com.drasalor.lago.views.admin.workgroup;

import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.lfs3.FileTypes;
import com.drasalor.common.tools.lfs3.LFSBridge;
import com.drasalor.common.tools.lfs3.LFSClient;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultPEModel;
import com.drasalor.lago.lfc.workgroup.handler.IWorkgroupHandler;
import com.drasalor.lago.lfc.workgroup.model.WorkgroupModel;
import com.drasalor.lago.model.datasets.AgrKeyObj;
import com.drasalor.lago.views.common.AdminDataLoader;
import com.drasalor.webservices.common.lfc.filtersort.entry.keys.IEntryKey;
import com.drasalor.webservices.common.lfc.structureddata.IColumnValueProvider;
import com.drasalor.webservices.common.lfc.structureddata.IDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class WorkgroupDataLoader extends AdminDataLoader implements IDataLoader<WorkgroupModel>
{
	private final String sessionId;
	private final String restServiceUrl;
	private final StructuredDataInfo structuredDataInfo;
	/**
	 * Row cache keyed by workgroup id: preload refills it, single fetches add to it and update
	 * notices remove entries.
	 */
	private Map<Integer, WorkgroupModel> workgroupsById = new HashMap<>();
	private int folderKey = -1;
	private final IWorkgroupHandler workgroupHandler;
	private final LFSClient lfsClient;
	/**
	 * Column whose text the filter matches; Name is the default, and IS_MAIN and ICON also match
	 * against the name.
	 */
	private WorkgroupColumnEnum filteredColumn = WorkgroupColumnEnum.Name;
	private String filterItem;
	private SortKey sortKey;
	/**
	 * Shared with every value provider this loader creates, and cleared only on preload.
	 */
	private final Map<WorkgroupModel, String> urlCache = new HashMap<>();

	public WorkgroupDataLoader(String sessionId, CMCursorFactory cursorFactory, LFSClient lfsClient, IWorkgroupHandler workgroupHandler, String restServiceUrl, Locale locale)
	{
		super(cursorFactory, locale);
		this.sessionId = sessionId;
		this.lfsClient = lfsClient;
		this.restServiceUrl = restServiceUrl;
		this.structuredDataInfo = createStructuredDataInfo(Arrays.asList(WorkgroupColumnEnum.values()));
		structuredDataInfo.setThumbnailColumns(Arrays.asList(WorkgroupColumnEnum.ICON.id));
		this.workgroupHandler = workgroupHandler;
	}

	@Override
	public StructuredDataInfo getStructuredDataInfo()
	{
		return structuredDataInfo;
	}

	@Override
	public IColumnValueProvider<WorkgroupModel> getColumnValueProvider()
	{
		return new WorkgroupColumnValueProvider(sessionId, locale, workgroupHandler, restServiceUrl, resourceMgr, urlCache);
	}

	@Override
	public int getRowKeyLength()
	{
		return (new AgrKeyObj()).numFields();
	}

	@Override
	public int[] getRowKey(WorkgroupModel rowData)
	{
		return new int[]{rowData.getId()};
	}

	/**
	 * Sets Name with a false flag on first call when no sort has been set.
	 */
	@Override
	public SortKey getInitialSorting()
	{
		if (sortKey == null)
			sortKey = new SortKey(WorkgroupColumnEnum.Name.id, false);
		return sortKey;
	}

	@Override
	public void setInitialSorting(SortKey sortKey)
	{
		this.sortKey = sortKey;
	}

	@Override
	public Iterator<WorkgroupModel> preloadRowDatas(String sortColumnId)
	{
		// Both caches are cleared so that deleted workgroups and changed icons don't survive a
		// reload.
		this.workgroupsById.clear();
		this.urlCache.clear();
		List<WorkgroupModel> workgroups;
		try
		{
			workgroups = workgroupHandler.getWorkgroups();
			for (WorkgroupModel workgroup : workgroups)
			{
				int workgroupId = workgroup.getId();

				// A null or empty filter keeps every workgroup; a non-empty filter with a null
				// column keeps none.
				if (StringTools.isEmpty(filterItem))
					workgroupsById.put(workgroupId, workgroup);
				else if (filteredColumn != null)
				{
					String item;
					switch (filteredColumn)
					{
						case USERS:
						{
							item = workgroupHandler.getUsersString(workgroup, locale);
							break;
						}
						case UISETS:
						{
							item = workgroupHandler.getUiSetsString(workgroup, locale);
							break;
						}
						default:
						{
							item = workgroup.getName();
							break;
						}
					}
					// Example: the filter "adm" on Name keeps "Admins" because both strings are
					// lowercased.
					item = item.toLowerCase();
					if (item.contains(filterItem.toLowerCase()))
						workgroupsById.put(workgroupId, workgroup);
				}
			}
		}
		catch (ComoException e)
		{
			DefaultPEModel.logAndThrowRTException(e);
		}
		// The values come from a HashMap, so the iterator order follows no sort column.
		return this.workgroupsById.values().iterator();
	}

	/**
	 * Ids the handler can't find are skipped, so the list can be shorter than the keys; a
	 * duplicate key gives a duplicate row.
	 */
	@Override
	public List<WorkgroupModel> loadRowDatas(List<IEntryKey> entryKeys)
	{
		List<WorkgroupModel> workgroups = new ArrayList<>();
		for (IEntryKey iEntryKey : entryKeys)
		{
			int id = iEntryKey.getKeyPart(0);
			WorkgroupModel workgroupFromCache = this.workgroupsById.get(id);
			if (workgroupFromCache != null)
				workgroups.add(workgroupFromCache);
			else
			{
				WorkgroupModel workgroupFromDb = loadFromDbAndUpdateCache(id);
				if (workgroupFromDb != null)
					workgroups.add(workgroupFromDb);
			}

		}

		return workgroups;
	}

	/**
	 * Puts a found workgroup into the row cache so later lookups skip the handler; returns null
	 * when getById does.
	 */
	private WorkgroupModel loadFromDbAndUpdateCache(int workgroupId)
	{
		WorkgroupModel workgroup = null;
		try
		{
			workgroup = workgroupHandler.getById(workgroupId);
			if (workgroup != null)
				this.workgroupsById.put(workgroupId, workgroup);
		}
		catch (ComoException e)
		{
			DefaultPEModel.logAndThrowRTException(e);
		}
		return workgroup;
	}

	/**
	 * Evicts each numeric id so the next loadRowDatas fetches it again; non-numeric keys are
	 * ignored, and icon URLs stay cached until the next preload.
	 */
	@Override
	public void handleRowDataUpdate(List<String> rowDataKeys)
	{
		for (String key : rowDataKeys)
		{
			try
			{
				int id = Integer.parseInt(key);
				workgroupsById.remove(id);
			}
			catch (NumberFormatException e)
			{

			}
		}
	}

	public int getFolderKey()
	{
		return folderKey;
	}

	public void setFolderKey(int folderKey)
	{
		this.folderKey = folderKey;
	}

	public WorkgroupColumnEnum getFilteredColumn()
	{
		return filteredColumn;
	}

	/**
	 * Reports a change when the new column is null or when both columns are set and differ: null
	 * to Name gives false, Name to USERS gives true.
	 */
	public boolean setFilteredColumn(WorkgroupColumnEnum filteredColumn)
	{
		boolean changed = filteredColumn == null
				|| (this.filteredColumn != null
				&& !this.filteredColumn.equals(filteredColumn));

		this.filteredColumn = filteredColumn;
		return changed;
	}

	public String getFilterItem()
	{
		return filterItem;
	}

	/**
	 * Follows the same rule as the column: a null argument gives true, "a" to "b" gives true, and
	 * null to "a" or "a" to "a" gives false.
	 */
	public boolean setFilterItem(String filterItem)
	{
		boolean changed = filterItem == null
				|| (this.filterItem != null
				&& !this.filterItem.equals(filterItem));

		this.filterItem = filterItem;
		return changed;
	}

	public void uploadIcon(File iconFile, final int id) throws ComoException
	{
		LFSBridge bridge = new LFSBridge(lfsClient);
		// The existence check is passed to putFile as its update flag, so an existing icon for the
		// id is replaced.
		boolean update = bridge.exists(id, FileTypes.TYPE_CUSLOG.name);
		bridge.putFile(iconFile, FileTypes.TYPE_CUSLOG.name, id, "", update);
	}

	public void removeIcon(int id) throws ComoException
	{
		lfsClient.del(id, FileTypes.TYPE_CUSLOG.name, false);
	}
}
