/*
 * Runs the process registry on one JDBC connection that the caller supplies, wrapped in a minimal
 * CMDb so the usual cursors and key manager work on it. Each method opens its own cursor in
 * try-with-resources, and the cursor closes on return or on failure. Rows pass between
 * ProcessRegistrationData and table epr through read and bind, which use the twenty positions of
 * FIELDS. Liveness is judged by the database server's clock: an alive entry counts only while its
 * eprupdd lies within the last 30 minutes.
 */
package com.drasalor.common.tools.registrationprocess;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Properties;

import com.drasalor.common.tools.database.CMDb;
import com.drasalor.common.tools.database.DbVendor;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.misc.ApplicationId;

/**
 * The process registry on a plain JDBC connection (servers without a data source, e.g. the LFS servlet).
 */
public class JdbcProcessRegistrationDataAccessor implements IProcessRegistrationDataAccessor {

	/**
	 * Times 60000 this gives 1,800,000 ms, which is subtracted from the server time to get the
	 * cutoff.
	 */
	private static final int NECESSARY_UPDATE_MIN = 30;
	/**
	 * This order fixes the positions in read (0..19), in bind (0..19) and in the placeholders
	 * :1..:20, so changing one without the others mixes up columns.
	 */
	private static final String FIELDS = "eprkeyi, epraidi, eprbezc, eprverc, eprsvnc, eprurlc, eprinfc, eprlgdd, eprupdd, "
			+ "eprrfgs, eprlf1i, eprlf2i, eprlf3i, eprlf4i, eprlf5i, eprvf1c, eprvf2c, eprvf3c, eprvf4c, eprvf5c";

	/** A CMDb on the given connection, so cursors and the key manager work on it. */
	private static final class ConnectionDb extends CMDb {
		private final Connection con;

		ConnectionDb(Connection con) {
			this.con = con;
			try {
				// The vendor comes from the JDBC URL; if the metadata call fails, the vendor is
				// UNKNOWN and construction still succeeds.
				this.vendor = DbVendor.fromUrl(con.getMetaData().getURL());
			} catch (SQLException e) {
				this.vendor = DbVendor.UNKNOWN;
			}
		}

		/**
		 * Login, logout and relogin do nothing and isConnected always answers true, because the
		 * wrapped connection is already open and the caller manages it.
		 */
		@Override
		public void login(String user, String password, Properties properties) {
		}

		@Override
		public void logout() {
		}

		@Override
		public void relogin() {
		}

		@Override
		public boolean isConnected() {
			return true;
		}

		@Override
		protected Connection getConnection() {
			return con;
		}
	}

	private final CMDb db;

	public JdbcProcessRegistrationDataAccessor(Connection con) {
		this.db = new ConnectionDb(con);
	}

	@Override
	public Date getCurrentServerDate() throws ComoException {
		try (SQLAccess sqlAcc = db.getCursor()) {
			return sqlAcc.getCurrentDate();
		}
	}

	/**
	 * Reads the current row by position in FIELDS order.
	 */
	private static ProcessRegistrationData read(SQLAccess sqlAcc) throws ComoException {
		ProcessRegistrationData d = new ProcessRegistrationData();
		d.setEprkeyi(sqlAcc.getLongValue(0));
		d.setEpraidi(sqlAcc.getLongValue(1));
		d.setEprbezc(sqlAcc.getStringValue(2));
		d.setEprverc(sqlAcc.getStringValue(3));
		d.setEprsvnc(sqlAcc.getStringValue(4));
		d.setEprurlc(sqlAcc.getStringValue(5));
		d.setEprinfc(sqlAcc.getStringValue(6));
		d.setEprlgdd(sqlAcc.getDateValue(7));
		d.setEprupdd(sqlAcc.getDateValue(8));
		d.setEprrfgs(sqlAcc.getShortValue(9));
		d.setEprlf1i(sqlAcc.getLongValue(10));
		d.setEprlf2i(sqlAcc.getLongValue(11));
		d.setEprlf3i(sqlAcc.getLongValue(12));
		d.setEprlf4i(sqlAcc.getLongValue(13));
		d.setEprlf5i(sqlAcc.getLongValue(14));
		d.setEprvf1c(sqlAcc.getStringValue(15));
		d.setEprvf2c(sqlAcc.getStringValue(16));
		d.setEprvf3c(sqlAcc.getStringValue(17));
		d.setEprvf4c(sqlAcc.getStringValue(18));
		d.setEprvf5c(sqlAcc.getStringValue(19));
		return d;
	}

	/**
	 * Position i fills placeholder :(i+1), so position 0 carries the key for :1 in both INSERT and
	 * UPDATE.
	 */
	private static void bind(SQLAccess sqlAcc, ProcessRegistrationData d) {
		sqlAcc.bind(0, d.getEprkeyi());
		sqlAcc.bind(1, d.getEpraidi());
		sqlAcc.bind(2, d.getEprbezc());
		sqlAcc.bind(3, d.getEprverc());
		sqlAcc.bind(4, d.getEprsvnc());
		sqlAcc.bind(5, d.getEprurlc());
		sqlAcc.bind(6, d.getEprinfc());
		sqlAcc.bind(7, d.getEprlgdd());
		sqlAcc.bind(8, d.getEprupdd());
		sqlAcc.bind(9, d.getEprrfgs());
		sqlAcc.bind(10, d.getEprlf1i());
		sqlAcc.bind(11, d.getEprlf2i());
		sqlAcc.bind(12, d.getEprlf3i());
		sqlAcc.bind(13, d.getEprlf4i());
		sqlAcc.bind(14, d.getEprlf5i());
		sqlAcc.bind(15, d.getEprvf1c());
		sqlAcc.bind(16, d.getEprvf2c());
		sqlAcc.bind(17, d.getEprvf3c());
		sqlAcc.bind(18, d.getEprvf4c());
		sqlAcc.bind(19, d.getEprvf5c());
	}

	@Override
	public ProcessRegistrationData getData(int key) throws ComoException {
		try (SQLAccess sqlAcc = db.getCursor()) {
			sqlAcc.compile("SELECT " + FIELDS + " FROM epr WHERE eprkeyi = :1");
			sqlAcc.bind(0, key);
			sqlAcc.execute();
			// Only the first row is read; a missing key gives null rather than an exception.
			ProcessRegistrationData d = sqlAcc.fetch() ? read(sqlAcc) : null;
			sqlAcc.endSelect();
			return d;
		}
	}

	@Override
	public int insertData(ProcessRegistrationData data) throws ComoException {
		try (SQLAccess sqlAcc = db.getCursor()) {
			// The key manager makes the new key on the same cursor, and it is written into the
			// caller's object before binding.
			data.setEprkeyi(db.getKeyMgr().newKey(sqlAcc, "epr", "eprkeyi"));
			sqlAcc.compile("INSERT INTO epr (" + FIELDS + ") VALUES (:1, :2, :3, :4, :5, :6, :7, :8, :9, :10, :11, :12, "
					+ ":13, :14, :15, :16, :17, :18, :19, :20)");
			bind(sqlAcc, data);
			sqlAcc.execute();
			return data.getEprkeyi();
		}
	}

	@Override
	public void updateData(ProcessRegistrationData data) throws ComoException {
		try (SQLAccess sqlAcc = db.getCursor()) {
			// SET uses :2..:20 and WHERE uses :1 so the shared bind works unchanged; every column
			// except the key is overwritten.
			sqlAcc.compile("UPDATE epr SET epraidi = :2, eprbezc = :3, eprverc = :4, eprsvnc = :5, eprurlc = :6, "
					+ "eprinfc = :7, eprlgdd = :8, eprupdd = :9, eprrfgs = :10, eprlf1i = :11, eprlf2i = :12, "
					+ "eprlf3i = :13, eprlf4i = :14, eprlf5i = :15, eprvf1c = :16, eprvf2c = :17, eprvf3c = :18, "
					+ "eprvf4c = :19, eprvf5c = :20 WHERE eprkeyi = :1");
			bind(sqlAcc, data);
			sqlAcc.execute();
		}
	}

	@Override
	public ProcessRegistrationData[] getDataList(ApplicationId id) throws ComoException {
		try (SQLAccess sqlAcc = db.getCursor()) {
			sqlAcc.compile("SELECT " + FIELDS + " FROM epr WHERE epraidi = :1");
			sqlAcc.bind(0, id.value);
			sqlAcc.execute();
			// No matching entry yields an empty array, not null.
			List<ProcessRegistrationData> list = new ArrayList<>();
			while (sqlAcc.fetch()) {
				list.add(read(sqlAcc));
			}
			return list.toArray(new ProcessRegistrationData[0]);
		}
	}

	@Override
	public void deleteData(int processId) throws ComoException {
		try (SQLAccess sqlAcc = db.getCursor()) {
			sqlAcc.compile("DELETE FROM epr WHERE eprkeyi = :1");
			sqlAcc.bind(0, processId);
			sqlAcc.execute();
		}
	}

	@Override
	public boolean checkReachedMaxSessionsPerUser(String userName) throws ComoException {
		try (SQLAccess sqlAcc = db.getCursor()) {
			sqlAcc.compile("SELECT cnfvalc FROM cnf WHERE cnfnamc = :1 AND cnfsecc = :2 AND cnftagc = :3");
			sqlAcc.bind(0, "LAGO");
			sqlAcc.bind(1, "Security");
			sqlAcc.bind(2, "MaxSessionsPerUser");
			sqlAcc.execute();
			// Zero means no limit: a missing config row, a value that is not an integer after
			// trimming, or a configured 0 all return false without counting.
			int allowed = 0;
			if (sqlAcc.fetch()) {
				try {
					allowed = Integer.parseInt(sqlAcc.getStringValue(0).trim());
				} catch (NumberFormatException e) {
					// no limit
				}
			}
			sqlAcc.endSelect();
			if (allowed == 0) {
				return false;
			}
			// Counts alive entries updated after the cutoff; with a limit of 3, two entries give
			// false (2 >= 3 fails) and three give true.
			sqlAcc.compile("SELECT COUNT(1) FROM epr WHERE eprvf2c = :1 AND eprrfgs = :2 AND eprupdd > :3");
			// The name is upper-cased, so only entries stored in upper case are counted.
			sqlAcc.bind(0, userName.toUpperCase());
			sqlAcc.bind(1, ProcessRegistrationFlagsEnum.PROCESS_ALIVE.value);
			sqlAcc.bind(2, new Date(getCurrentServerDate().getTime() - 60000L * NECESSARY_UPDATE_MIN));
			sqlAcc.execute();
			int count = sqlAcc.fetch() ? sqlAcc.getLongValue(0) : 0;
			sqlAcc.endSelect();
			return count >= allowed;
		}
	}

	@Override
	public void cleanProcessRegistry() throws ComoException {
		try (SQLAccess sqlAcc = db.getCursor()) {
			// Only alive entries are deleted. With server time 12:00 the cutoff is 11:30, so an
			// entry updated at 11:29 is removed and one updated at 11:31 stays.
			sqlAcc.compile("DELETE FROM epr WHERE eprupdd < :1 AND eprrfgs = :2");
			sqlAcc.bind(0, new Date(getCurrentServerDate().getTime() - 60000L * NECESSARY_UPDATE_MIN));
			sqlAcc.bind(1, ProcessRegistrationFlagsEnum.PROCESS_ALIVE.value);
			sqlAcc.execute();
		}
	}
}
