/*
 * Paged table of API log entries. preloadImpl fetches the full filtered list of log keys once and
 * sets the row count. getPageImpl then takes 50 keys per page and loads only those records,
 * turning each one into a row. preloadImpl must run before any page is requested, because logKeys
 * stays null until then. formatDuration renders the time between a log's creation and completion.
 */
package com.drasalor.maintenance.views.apilogs.table;

import com.drasalor.common.tools.types.CMDate;
import com.drasalor.lago.model.datasets.AlgData;
import com.drasalor.lago.model.datasets.AlgKeyObj;
import com.drasalor.maintenance.common.LagoIdTools;
import com.drasalor.maintenance.connector.controller.NxLagoTableController;
import com.drasalor.netix.component.table.core.data.NxTableRow;
import com.drasalor.netix.component.table.core.data.NxTableRowTools;

import java.time.Duration;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

public class ApiLogsTableController extends NxLagoTableController<AlgData> {

	private final IApiLogsTableDataProvider dataProvider;
	/**
	 * Filtered keys in the order the provider returned them, kept from preload for every later
	 * page load.
	 */
	private List<AlgKeyObj> logKeys;

	private final static int ROWS_PER_PAGE = 50;

	public ApiLogsTableController(final IApiLogsTableDataProvider dataProvider) {
		super();

		this.dataProvider = dataProvider;

		init();
	}

	protected void init() {
		addColumn(ApiLogsTableColumns.Key);
		addColumn(ApiLogsTableColumns.CreationDate);
		addColumn(ApiLogsTableColumns.Duration);
		addColumn(ApiLogsTableColumns.User);
		addColumn(ApiLogsTableColumns.Command);
		addColumn(ApiLogsTableColumns.URL);
		addColumn(ApiLogsTableColumns.Status);
		addColumn(ApiLogsTableColumns.RequestBody);
		addColumn(ApiLogsTableColumns.IP);

		setRowsPerPage(ROWS_PER_PAGE);
	}

	protected void preloadImpl() {
		logKeys = dataProvider.preloadLogs();

		setRowsNumber(logKeys.size());
	}

	protected List<NxTableRow<AlgData>> getPageImpl(int page) {
		// Pages count from zero. With 120 keys, page 2 covers indices 100 to 119, with the end
		// clipped by Math.min.
		int firstIndex =  page * ROWS_PER_PAGE;

		List<AlgKeyObj> tempLogKeys = logKeys.subList(firstIndex,  Math.min(firstIndex + ROWS_PER_PAGE, logKeys.size()));

		List<AlgData> logs = dataProvider.loadLogs(tempLogKeys);

		return logs.stream()
				.map(this::createRow)
				.collect(Collectors.toList());
	}

	private NxTableRow<AlgData> createRow(final AlgData log) {
		// The row id is built from the log key, so it matches the Key column.
		NxTableRow<AlgData> row = new NxTableRow<>(LagoIdTools.toId(new AlgKeyObj(log.getAlgkeyi())));
		row.setData(log);

		row.addValue(ApiLogsTableColumns.Key, String.valueOf(log.getAlgkeyi()));

		row.addValue(ApiLogsTableColumns.CreationDate, NxTableRowTools.dateTimeToString(log.getAlgcrdd().getTime()));
		row.addValue(ApiLogsTableColumns.Duration, formatDuration(log.getAlgcrdd(), log.getAlgcmpd()));
		row.addValue(ApiLogsTableColumns.User, log.getAlgbenc());

		// the stored url is "<command> <url>"
		String urlFull = log.getAlgurlc();
		// Splitting "GET /api/items" gives Command GET and URL /api/items. A value with no space
		// fills only Command.
		String [] urlParts = urlFull.split(" ");
		if (urlParts.length > 0) {
			row.addValue(ApiLogsTableColumns.Command, urlParts[0]);
		}

		if (urlParts.length > 1) {
			row.addValue(ApiLogsTableColumns.URL, urlParts[1]);
		}

		row.addValue(ApiLogsTableColumns.IP, log.getAlgadrc());
		row.addValue(ApiLogsTableColumns.Status, String.valueOf(log.getAlgrets()));

		// abbreviate keeps at most 100 characters, ending in "..." when the text is cut.
		row.addValue(ApiLogsTableColumns.RequestBody, StringUtils.abbreviate(log.getAlgbodb(), 100));
		return row;
	}

	public static String formatDuration(Date start, Date end) {

		// A default completion date means no end was recorded, which is shown as "-".
		if (CMDate.isDefaultDate(end)) {
			return "-";
		}

		long millis = Math.abs(end.getTime() - start.getTime());
		Duration d = Duration.ofMillis(millis);

		long sec = d.toSeconds();
		long min = d.toMinutes();
		long hour = d.toHours();
		long day = d.toDays();

		// Each unit is truncated, and the first unit that fits is used. For example, 850 ms gives
		// "850 ms", 90,000 ms gives "1 min" and 7,200,000 ms gives "2 hours".
		if (sec < 1) {
			return millis + " ms";
		}
		
		if (sec < 60) {
			return sec + " sec";
		}
		
		if (min < 60) {
			return  min + " min";
		}

		if (hour < 24) {
			return  hour + (hour == 1 ? " hour" : " hours");
		}

		return  day + (day == 1 ? " day" : " days");

	}
}
