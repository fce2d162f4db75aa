/*
 * Text ids for block 593 (MonitorViewRes.xml): table columns, labels, chart titles and job
 * messages. getId reads each constant's @CMText id on every call by reflecting on the public field
 * named after the constant. It puts that id in the lower 16 bits and the literal 593 in the upper
 * bits. On a lookup exception it logs and falls back to text id 0. The static block passes the
 * class to CMResourceMgr once the constants exist.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

@CMResource(path = "/com/drasalor/lago/resources/xml/MonitorViewRes.xml", id = 593)
public enum MonitorViewResId implements BlockTextId {
	@CMText(id = 1) Column_tableSpaceName,
	@CMText(id = 2) Column_size,
	@CMText(id = 3) Column_spaceUsed,
	@CMText(id = 4) Column_spaceFree,
	@CMText(id = 5) Column_percentUsed,
	@CMText(id = 6) Column_sessionId,
	@CMText(id = 7) Column_status,
	/**
	 * Id 8 is unused, so ids are not ordinals. This constant has ordinal 7 but text id 9, and
	 * getId takes the annotation value.
	 */
	@CMText(id = 9) Column_blockingStatus,
	@CMText(id = 10) Column_moduleName,
	@CMText(id = 11) Column_applicationName,
	@CMText(id = 12) Column_type,
	@CMText(id = 13) Column_logonTime,
	@CMText(id = 14) Column_lastSqlStatement,
	@CMText(id = 15) Column_lastSqlStatementDuration,
	@CMText(id = 16) Label_sessions,
	@CMText(id = 17) Label_space,
	@CMText(id = 18) Label_database,
	@CMText(id = 19) Label_jobs,
	@CMText(id = 20) Label_layoutJobs,
	@CMText(id = 21) Label_all,
	@CMText(id = 22) Label_Filter,
	@CMText(id = 23) Label_users,
	@CMText(id = 24) Label_currentUsers,
	@CMText(id = 25) Column_userUpdateTime,
	@CMText(id = 26) Label_lfs,
	@CMText(id = 27) Label_unknown,
	@CMText(id = 28) Label_servletFilter,
	@CMText(id = 29) Label_jobTypeFilter,
	@CMText(id = 30) Label_jobStateFilter,
	@CMText(id = 31) Label_dueDateFilter,
	@CMText(id = 32) Label_noValue,
	@CMText(id = 33) Label_automatJobs,
	@CMText(id = 34) Label_userHistory,
	@CMText(id = 35) Label_hourlyPeriod,
	@CMText(id = 36) Label_dailyPeriod,
	@CMText(id = 37) Label_weeklyPeriod,
	@CMText(id = 38) Label_applicationFilter,
	@CMText(id = 39) Label_fromDateFilter,
	@CMText(id = 40) Label_toDateFilter,
	@CMText(id = 41) Label_periodFilter,
	@CMText(id = 42) Label_columnTotalLogins,
	@CMText(id = 43) Label_lfsDiskSpace,
	@CMText(id = 44) Column_diskSpacePath,
	@CMText(id = 45) Column_diskSpaceType,
	@CMText(id = 46) Error_NoDiskSpaceInformationAvailable,
	@CMText(id = 47) Label_LagoNG,
	@CMText(id = 48) Label_LagoExplorer,
	@CMText(id = 49) Label_LagoPict,
	@CMText(id = 50) Label_LagoWeb,
	@CMText(id = 51) Label_memory,
	@CMText(id = 52) Label_memoryWebServices,
	@CMText(id = 53) MemoryChart_Title,
	@CMText(id = 54) MemoryChart_Subtitle,
	@CMText(id = 55) MemoryChart_XAxisTitle,
	@CMText(id = 56) MemoryChart_YAxisTitle,
	@CMText(id = 57) MemoryChart_MaxName,
	@CMText(id = 58) MemoryChart_TotalName,
	@CMText(id = 59) MemoryChart_UsedName,
	@CMText(id = 60) Tooltip_RefreshTime,
	@CMText(id = 61) Label_sqlStatistics,
	@CMText(id = 62) Label_sqlSelects,
	@CMText(id = 63) Label_sqlSelectsByExecutions,
	@CMText(id = 64) Label_sqlSelectsByExecutionsTime,
	@CMText(id = 65) Label_sqlSelectsByCPUTime,
	@CMText(id = 66) Column_diskAccess,
	@CMText(id = 67) Column_memoryAccess,
	@CMText(id = 68) Column_executions,
	@CMText(id = 69) Column_sorts,
	@CMText(id = 70) Column_lastLoadTime,
	@CMText(id = 71) Column_sqlText,
	@CMText(id = 72) Column_startTime,
	@CMText(id = 73) Column_endTime,
	@CMText(id = 74) Column_spendTime,
	@CMText(id = 75) Column_averageTime,
	@CMText(id = 76) Column_cpuTime,
	@CMText(id = 77) Column_rowsProcessed,
	@CMText(id = 78) Label_lfsLocks,
	@CMText(id = 79) TransferJobs,
	@CMText(id = 80) PendingTransferJobs,
	@CMText(id = 81) DoneTransferJobs,
	@CMText(id = 82) Logging,
	@CMText(id = 83) AssetImportLogs,
	/**
	 * The _long constants starting here have their own ids (84 to 93), separate from the short
	 * labels such as Label_sessions at 16.
	 */
	@CMText(id = 84) Label_sessions_long,
	@CMText(id = 85) Label_space_long,
	@CMText(id = 86) Label_sqlStatistics_long,
	@CMText(id = 87) Label_lfs_jobs_long,
	@CMText(id = 88) Label_lfs_DiskSpace_long,
	@CMText(id = 89) Label_lfs_Locks_long,
	@CMText(id = 90) Label_memoryWebServices_long,
	@CMText(id = 91) PendingTransferJobs_long,
	@CMText(id = 92) DoneTransferJobs_long,
	@CMText(id = 93) AssetImportLogs_long,
	@CMText(id = 94) AssetServer,
	@CMText(id = 95) AssetJobs,
	@CMText(id = 96) AssetJobs_long,
	@CMText(id = 97) Column_AssetName,
	@CMText(id = 98) Column_Error,
	@CMText(id = 99) Column_CreationDate,
	@CMText(id = 100) Column_ExecutionDate,
	@CMText(id = 101) FailedJobs,
	@CMText(id = 102) JobsInProgress,
	@CMText(id = 103) OpenJobs,
	@CMText(id = 104) DoneJobs,
	@CMText(id = 105) AssetJobsDeleteQuestion,
	@CMText(id = 106) AssetJobsResetQuestion,
	/**
	 * The highest text id in use is 107, well below 0xFFFF, so the mask in getId leaves every id
	 * here unchanged.
	 */
	@CMText(id = 107) AssetJobsResetToolTip;

	static
	{
		// Runs after all constants are created, because Java initializes enum constants before any
		// later static block.
		CMResourceMgr.getInstance().init(MonitorViewResId.class);
	}

	@Override
	public int getId() {
		int lo=0;
		try {
			// getField finds the constant as a public static field of the enum. A
			// SecurityException can come from a security manager that denies the reflective
			// access.
			CMText ta = this.getClass().getField(this.name()).getAnnotation(CMText.class);
			lo=ta.id();
		} catch (NoSuchFieldException | SecurityException e) {
			// The exception is logged, not rethrown, so the caller still gets an int: the block
			// base with text id 0.
			Logger.APPLICATION.log(e);
		}
		// The literal 593 equals the id in @CMResource, but this method never reads that
		// annotation. Column_blockingStatus gives 593*65536+9 = 38,862,857, and
		// AssetJobsResetToolTip gives 38,862,955.
		return 593*0x10000+(lo&0xFFFF);
	}
}
