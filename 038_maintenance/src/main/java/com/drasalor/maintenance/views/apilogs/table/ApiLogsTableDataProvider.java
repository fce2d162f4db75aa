/*
 * Reads API log records from the alg table. preloadLogs loads the saved user settings, builds one
 * query for all matching keys with the highest key first, and binds the date range. loadLogs then
 * fetches the full records for one page of those keys. Each method opens its own cursor, closes it
 * through try-with-resources, and wraps a ComoException in an NxException.
 */
package com.drasalor.maintenance.views.apilogs.table;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.types.CMDate;
import com.drasalor.lago.model.datasets.AlgData;
import com.drasalor.lago.model.datasets.AlgKeyObj;
import com.drasalor.maintenance.common.LagoGlobalContext;
import com.drasalor.maintenance.common.usersettings.UserSettingsTools;
import com.drasalor.maintenance.views.apilogs.UserSettings;
import com.drasalor.netix.component.common.core.NxException;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;
import java.util.stream.Collectors;

public class ApiLogsTableDataProvider implements IApiLogsTableDataProvider {

	/**
	 * :1 and :2 are the lower and upper bounds on creation date. They are bound later at index 0
	 * and index 1.
	 */
	private static final String GET_ALL_SQL_CMD 	 = "SELECT algkeyi FROM alg WHERE algcrdd >= :1 AND algcrdd <= :2 ";

	private static final String SORTING_CMD = " ORDER BY algkeyi DESC";
	private static final String RESTRICT_STATUS_CMD = "algrets IN (%VALUE%)";
	/**
	 * Replacing %VALUE% with GET yields (algurlc LIKE 'GET%'), a prefix match on the stored
	 * "<command> <url>" text.
	 */
	private static final String RESTRICT_COMMAND_CMD = "(algurlc LIKE '%VALUE%%')";


	public ApiLogsTableDataProvider() {
		super();
	}

	@Override
	public List<AlgKeyObj> preloadLogs() {
		try (SQLAccess sqlAccess = LagoGlobalContext.getCursorFactory().getCursor()) {

			List<AlgKeyObj> retList = new ArrayList<>();

			// When no dates are saved, the range runs from CMDate's default date up to the current
			// time.
			Date fromDate = CMDate.getDefaultDate();
			Date toDate = new Date();

			UserSettings settings = new UserSettings();
			UserSettingsTools.loadUserSettings(settings);

			StringBuilder finalCmd = new StringBuilder(GET_ALL_SQL_CMD);

			if (settings.getStatuses() != null && !settings.getStatuses().isEmpty()) {
				// For example, statuses 200 and 404 become algrets IN (200,404), which is ANDed
				// onto the base query.
				String tempCmd = RESTRICT_STATUS_CMD.replace("%VALUE%", settings.getStatuses().stream()
						.map(String::valueOf)
						.collect(Collectors.joining(",")));

				finalCmd.append(" AND ");
				finalCmd.append(tempCmd);
			}

			if (settings.getCommands() != null && !settings.getCommands().isEmpty()) {
				finalCmd.append( " AND " );
				finalCmd.append( " ( " );
				// quotes are doubled so a stored command cannot leave the string literal
				finalCmd.append( settings.getCommands().stream()
						.map(s -> RESTRICT_COMMAND_CMD.replace("%VALUE%", s.replace("'", "''")))
						.collect(Collectors.joining(" OR ")) );
				finalCmd.append( " ) " );
			}

			finalCmd.append(SORTING_CMD);

			// The statement is compiled first, because the bind calls below refer to its
			// placeholders.
			sqlAccess.compile(finalCmd.toString());
			
			if (settings.getFrom() > 0 && !CMDate.isDefaultDate(new Date(settings.getFrom()))) {
				fromDate = new Date(settings.getFrom());
			}

			if (settings.getTo() > 0 && !CMDate.isDefaultDate(new Date(settings.getTo()))) {
				toDate = new Date(settings.getTo());
			}

			sqlAccess.bind(0, fromDate);
			sqlAccess.bind(1, toDate);

			sqlAccess.execute();

			while (sqlAccess.fetch()) {
				retList.add(new AlgKeyObj(sqlAccess.getLongLongValue(0)));
			}

			return retList;

		} catch (ComoException e) {
			throw new NxException(e);
		}
	}

	@Override
	public List<AlgData> loadLogs(List<AlgKeyObj> keys) {
		try (SQLAccess sqlAccess = LagoGlobalContext.getCursorFactory().getCursor()) {
			// Mapping by key and then walking keys puts the records in the order of keys, which
			// preloadLogs sorted. It also drops keys that found no row. Collectors.toMap throws if
			// two rows share a key.
			List<AlgData> datas = DataSetTools.getRows(sqlAccess, keys);

			Map<Long, AlgData> dataByKey = datas.stream()
					.collect(Collectors.toMap(AlgData::getAlgkeyi, Function.identity()));

			return keys.stream()
					.map(k -> dataByKey.get(k.getAlgkeyi()))
					.filter(Objects::nonNull)
					.toList(); // Immutable copy

		} catch (ComoException e) {
			throw new NxException(e);
		}
	}

}
