/*
 * Holds a user's saved filter choices for the monitor views as a JAXB-bound bean. It covers layout
 * job type, user process and user history application filters, LFS job servlet, due date, type and
 * state filters, and a user history date range and period type. It also holds an SQL statistics
 * filter and a web services memory refresh interval. Each setter stores its value unchecked and
 * each getter returns it as stored. Like HistoryUserConfig it names no config of its own, so the
 * config name is supplied by whoever saves or loads it.
 */
package com.drasalor.lago.lfc.userconfig;

import com.drasalor.common.tools.lfs3.LFSJobTerminology;
import com.drasalor.common.tools.misc.ApplicationId;
import com.drasalor.lago.model.enums.AutoJobTypeEnum;
import com.drasalor.lago.model.enums.UserConfigNameEnum;
import com.drasalor.lago.views.monitor.database.enums.PeriodType;
import com.drasalor.lago.views.monitor.database.enums.SqlStatisticsEnum;

import jakarta.xml.bind.annotation.XmlRootElement;

import java.util.Date;

@XmlRootElement
public class MonitorUserConfig implements UserConfigObject
{
	/**
	 * The enum and ApplicationId filters start as null, which is the state of a config where
	 * nothing has been chosen yet.
	 */
	private AutoJobTypeEnum layoutJobTypeFilter = null;
	private ApplicationId userProcessApplicationFilter = null;
	/**
	 * Starts at -1, while lfsJobTypeStateFilter below is left at Java's default of 0, so only this
	 * one can tell an unset value from 0.
	 */
	private int lfsJobsServletFilter = -1;
	private Date lfsJobsDueDateFilter;
	private LFSJobTerminology lfsJobTypeFilter;
	private short lfsJobTypeStateFilter;

	private ApplicationId userHistoryApplicationIdFilter = null;
	private Date userHistoryFromDateFilter;
	private Date userHistoryToDateFilter;
	private PeriodType userHistoryPeriodTypeFilter;
	/**
	 * Starts at 1 rather than 0, so a fresh config never carries a zero interval.
	 */
	private long webServicesMemoryRefreshInterval = 1;
	private SqlStatisticsEnum sqlStatisticsFilter = null;

	public long getWebServicesMemoryRefreshInterval()
	{
		return webServicesMemoryRefreshInterval;
	}

	public void setWebServicesMemoryRefreshInterval(long webServicesMemoryRefreshInterval)
	{
		this.webServicesMemoryRefreshInterval = webServicesMemoryRefreshInterval;
	}

	public AutoJobTypeEnum getLayoutJobTypeFilter()
	{
		return layoutJobTypeFilter;
	}

	public void setLayoutJobTypeFilter(AutoJobTypeEnum jobTypeFilter)
	{
		this.layoutJobTypeFilter = jobTypeFilter;
	}

	public ApplicationId getUserProcessApplicationFilter()
	{
		return userProcessApplicationFilter;
	}

	public void setUserProcessApplicationFilter(ApplicationId applicationFilter)
	{
		this.userProcessApplicationFilter = applicationFilter;
	}

	public int getLfsJobsServletFilter()
	{
		return lfsJobsServletFilter;
	}

	public void setLfsJobsServletFilter(int lfsJobsServletFilter)
	{
		this.lfsJobsServletFilter = lfsJobsServletFilter;
	}

	public Date getLfsJobsDueDateFilter()
	{
		return lfsJobsDueDateFilter;
	}

	public void setLfsJobsDueDateFilter(Date lfsJobsDueDateFilter)
	{
		this.lfsJobsDueDateFilter = lfsJobsDueDateFilter;
	}

	public LFSJobTerminology getLfsJobTypeFilter()
	{
		return lfsJobTypeFilter;
	}

	public void setLfsJobTypeFilter(LFSJobTerminology lfsJobTypeFilter)
	{
		this.lfsJobTypeFilter = lfsJobTypeFilter;
	}

	public short getLfsJobTypeStateFilter()
	{
		return lfsJobTypeStateFilter;
	}

	public void setLfsJobTypeStateFilter(short lfsJobTypeStateFilter)
	{
		this.lfsJobTypeStateFilter = lfsJobTypeStateFilter;
	}

	public ApplicationId getUserHistoryApplicationIdFilter()
	{
		return userHistoryApplicationIdFilter;
	}

	public void setUserHistoryApplicationIdFilter(ApplicationId userHistoryApplicationIdFilter)
	{
		this.userHistoryApplicationIdFilter = userHistoryApplicationIdFilter;
	}

	public Date getUserHistoryFromDateFilter()
	{
		return userHistoryFromDateFilter;
	}

	public void setUserHistoryFromDateFilter(Date userHistoryFromDateFilter)
	{
		this.userHistoryFromDateFilter = userHistoryFromDateFilter;
	}

	public Date getUserHistoryToDateFilter()
	{
		return userHistoryToDateFilter;
	}

	public void setUserHistoryToDateFilter(Date userHistoryToDateFilter)
	{
		this.userHistoryToDateFilter = userHistoryToDateFilter;
	}

	public PeriodType getUserHistoryPeriodTypeFilter()
	{
		return userHistoryPeriodTypeFilter;
	}

	public void setUserHistoryPeriodTypeFilter(PeriodType userHistoryPeriodTypeFilter)
	{
		this.userHistoryPeriodTypeFilter = userHistoryPeriodTypeFilter;
	}

	public SqlStatisticsEnum getSqlStatisticsFilter()
	{
		return sqlStatisticsFilter;
	}

	public void setSqlStatisticsFilter(SqlStatisticsEnum sqlStatisticsFilter)
	{
		this.sqlStatisticsFilter = sqlStatisticsFilter;
	}

	/**
	 * Returns null; the name under which this object is stored comes from the caller's configName
	 * argument.
	 */
	@Override
	public UserConfigNameEnum getConfigName()
	{
		return null;
	}
}
