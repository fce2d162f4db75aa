package com.drasalor.lago.lfc.lfs;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.lfs3.LFSJobTerminology;
import com.drasalor.lago.model.datasets.LfjData;
import com.drasalor.lago.model.datasets.LfsKeyObj;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Compiles and binds the select of LFS jobs (table lfj) by filter. A null user, servlet key or due
 * date and job type or status 0 leave that criterion out. Status 1 is pending (not finished), 2 is
 * finished without error and 3 finished with error; the due date selects jobs due until then.
 * The select list is lfjkeyi followed by the given fields, which also give the order.
 */
public final class LFSJobsFilterSQL {

	private LFSJobsFilterSQL() {
	}

	public static void prepareStatement(SQLAccess sqlAcc, String user, LfsKeyObj servletKey, int jobType, int jobStatus,
			Date dueDate, int[] fields) throws ComoException {
		prepare(sqlAcc, user, servletKey, jobType != 0 ? List.of(jobType) : Collections.emptyList(), jobStatus, dueDate, fields);
	}

	public static void prepareStatement(SQLAccess sqlAcc, String user, LfsKeyObj servletKey, List<LFSJobTerminology> jobTypes,
			int jobStatus, Date dueDate, int[] fields) throws ComoException {
		final List<Integer> types = new ArrayList<>();
		if (jobTypes != null) {
			for (LFSJobTerminology jobType : jobTypes) {
				types.add(jobType.getValue());
			}
		}
		prepare(sqlAcc, user, servletKey, types, jobStatus, dueDate, fields);
	}

	private static void prepare(SQLAccess sqlAcc, String user, LfsKeyObj servletKey, List<Integer> jobTypes,
			int jobStatus, Date dueDate, int[] fields) throws ComoException {
		final LfjData template = new LfjData();
		final StringBuilder select = new StringBuilder("SELECT ").append(template.getFieldName(0));
		final StringBuilder order = new StringBuilder();
		for (int field : fields) {
			select.append(", ").append(template.getFieldName(field));
			order.append(order.length() == 0 ? " ORDER BY " : ", ").append(template.getFieldName(field));
		}
		select.append(" FROM lfj WHERE 1 = 1");
		final List<Object> values = new ArrayList<>();
		if (user != null) {
			values.add(user);
			select.append(" AND lfjusrc = :").append(values.size());
		}
		if (servletKey != null) {
			values.add(servletKey.getLfskeyi());
			select.append(" AND lfjlfskeyi = :").append(values.size());
		}
		if (!jobTypes.isEmpty()) {
			select.append(" AND lfjcodi IN (");
			for (int i = 0; i < jobTypes.size(); i++) {
				values.add(jobTypes.get(i));
				select.append(i > 0 ? ", :" : ":").append(values.size());
			}
			select.append(')');
		}
		switch (jobStatus) {
		case 1:
			select.append(" AND lfjfins = 0");
			break;
		case 2:
			select.append(" AND lfjfins = 1 AND lfjerrs = 0");
			break;
		case 3:
			select.append(" AND lfjfins = 1 AND lfjerrs <> 0");
			break;
		default:
			break;
		}
		if (dueDate != null) {
			values.add(dueDate);
			select.append(" AND lfjdt1d <= :").append(values.size());
		}
		sqlAcc.compile(select.append(order).toString());
		for (int i = 0; i < values.size(); i++) {
			final Object value = values.get(i);
			if (value instanceof String s) {
				sqlAcc.bind(i, s);
			} else if (value instanceof Integer n) {
				sqlAcc.bind(i, n.intValue());
			} else {
				sqlAcc.bind(i, (Date) value);
			}
		}
	}
}
