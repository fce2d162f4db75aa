/*
 * Turns one workgroup into the display string for a requested column, taking the name and main
 * flag from the model and the user and UI set text from the workgroup handler. Icon URLs go
 * through a map that the loader passes in, so each workgroup's URL is fetched once until the
 * loader clears that map.
 */
package com.drasalor.lago.views.admin.workgroup;

import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.lfc.workgroup.handler.IWorkgroupHandler;
import com.drasalor.lago.lfc.workgroup.model.WorkgroupModel;
import com.drasalor.lago.resources.enums.CommonResourcesResId;
import com.drasalor.lago.resources.enums.CommonStringsResId;
import com.drasalor.webservices.common.lfc.structureddata.IColumnValueProvider;

import java.text.DateFormat;
import java.util.Locale;
import java.util.Map;

public class WorkgroupColumnValueProvider implements IColumnValueProvider<WorkgroupModel>
{
	private final String sessionId;
	private final Locale locale;
	private final IWorkgroupHandler workgroupHandler;
	private final String restServiceUrl;
	private final ResourceMgr resourceMgr;
	private final Map<WorkgroupModel, String> urlCache;

	public WorkgroupColumnValueProvider(String sessionId, Locale locale, IWorkgroupHandler workgroupHandler, String restServiceUrl, ResourceMgr resourceMgr, Map<WorkgroupModel, String> urlCache)
	{
		this.sessionId = sessionId;
		this.locale = locale;
		this.workgroupHandler = workgroupHandler;
		this.restServiceUrl = restServiceUrl;
		this.resourceMgr = resourceMgr;
		this.urlCache = urlCache;
	}

	@Override
	public String getValue(String columnId, WorkgroupModel workgroup)
	{
		WorkgroupColumnEnum columnEnum = WorkgroupColumnEnum.getEnum(columnId);
		String value;

		switch (columnEnum)
		{
			case Name:
			{
				value = workgroup.getName();
				break;
			}
			case USERS:
			{
				value = workgroupHandler.getUsersString(workgroup, locale);
				break;
			}
			case UISETS:
			{
				value = workgroupHandler.getUiSetsString(workgroup, locale);
				break;
			}
			case IS_MAIN:
			{
				value = formatBoolValue(workgroup.isMainWorkgroup());
				break;
			}
			case ICON:
			{
				// A null map turns caching off; a null URL is stored but never counts as a hit, so
				// it is fetched again on the next call.
				if (urlCache != null && urlCache.get(workgroup) != null)
					value = urlCache.get(workgroup);
				else
				{
					value = workgroupHandler.getWorkgroupIconUrl(sessionId, restServiceUrl, workgroup);
					if (urlCache != null)
						urlCache.put(workgroup, value);
				}
				break;
			}
			// Every current constant has its own case, so none of them reaches this branch.
			default:
			{
				value = "";
				break;
			}
		}

		return value;
	}

	/**
	 * Builds a new short date and time format for the JVM default locale on each call.
	 */
	@Override
	public DateFormat getDateFormat()
	{
		return DateFormat.getInstance();
	}

	/**
	 * True shows the localized yes text; false shows the hidden-cell text rather than a no.
	 */
	private String formatBoolValue(boolean value)
	{
		return value
				? this.resourceMgr.getText(CommonStringsResId.CommonStrings_yes)
				: this.resourceMgr.getText(CommonResourcesResId.HiddenCellContent);
	}

}
