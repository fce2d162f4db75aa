/*
 * Restores a database and its file store from a zipped data package. runBusinessLogic unzips the
 * package into a temporary folder, opens two database sessions (session user and schema owner)
 * plus a plain JDBC connection with auto commit off, and checks the marker object and the LFS
 * connection. It then saves the users to keep, their roles and some cnf rows from the current
 * database, refills each table from per-directory JSON files, and writes the saved rows back. It
 * ends by uploading the packaged LFS files. The two cursors are shared fields, so each compile,
 * bind, execute, fetch and endSelect sequence must finish before the next compile on the same
 * cursor.
 */
package com.drasalor.maintenance.service.replicator.restore;

import com.drasalor.common.tools.database.CMDb;
import com.drasalor.common.tools.database.DbVendor;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.ExceptionTools;
import com.drasalor.common.tools.lfs3.FileTypes;
import com.drasalor.common.tools.lfs3.LFSClient;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.types.Pair;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.filter.InClauseCreator;
import com.drasalor.lago.lfc.passwordpolicy.PasswordPolicyTools;
import com.drasalor.lago.model.datasets.LftData;
import com.drasalor.lago.model.datasets.MnuData;
import com.drasalor.maintenance.core.configuration.configs.LMConfigDatabase;
import com.drasalor.maintenance.core.configuration.configs.LMConfigLFS;
import com.drasalor.maintenance.core.configuration.configs.LMConfigSystem;
import com.drasalor.maintenance.service.replicator.Task;
import com.drasalor.maintenance.service.replicator.TaskStatus;
import com.drasalor.maintenance.service.replicator.common.ReplicatorHelper;
import com.drasalor.maintenance.service.replicator.common.ZipHelper;

import jakarta.xml.bind.DatatypeConverter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Savepoint;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.exception.ExceptionUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class RestoreTask extends Task {

	/**
	 * Name reported by getName for this task.
	 */
	private static String TASK_NAME = "Restore";

	/**
	 * Oracle marker check: a row comes back only if the schema owns a package with this name, and
	 * mayUseDBForRestore refuses to restore without it.
	 */
	private static final String MAY_RESTORE_CMD_ORA = "SELECT 1 FROM SYS.USER_OBJECTS WHERE OBJECT_TYPE='PACKAGE' AND OBJECT_NAME ='LAGO_REPLICATOR'";

	/**
	 * Placeholders such as :1 are filled through SQLAccess.bind with a zero-based index, so
	 * bind(0, ...) fills :1.
	 */
	private static final String CHECK_SEQUENCE_COUNT_CMD_ORA = "SELECT COUNT(*) FROM user_sequences WHERE UPPER(sequence_name) = UPPER(:1)";

	private static final String CHECK_TABLE_EXISTS_CMD_ORA = "SELECT 1 FROM USER_TABLES WHERE table_name = :1";

	private static final String MAY_RESTORE_CMD_PG = "SELECT 1 FROM pg_namespace WHERE nspname = 'lago_replicator'";

	private static final String CHECK_SEQUENCE_COUNT_CMD_PG = "SELECT COUNT(*) FROM information_schema.sequences WHERE UPPER(sequence_name) = UPPER(:1)";

	/**
	 * Unlike the Oracle variant, this lowercases the name and only looks inside the lago schema.
	 */
	private static final String CHECK_TABLE_EXISTS_CMD_PG = "SELECT 1 FROM information_schema.tables WHERE table_schema = 'lago' AND table_name = lower(:1)";

	// Convert oaend% to paend%
	private static final String PATCH_DBU_ENTRIES_CMD_PG = "UPDATE dbu SET dbubezc = CONCAT('paend', SUBSTRING(dbubezc FROM LENGTH('oaend') + 1)) WHERE dbubezc LIKE 'oaend%'";

	/**
	 * Used to read a kept user's full bnu row before the tables are overwritten.
	 */
	private static final String GET_USER_CMD = "SELECT * FROM bnu WHERE bnunamc = :1";

	private static final String GET_ROLE_KEY_BY_NAME_CMD = "SELECT rolkeyi FROM rol WHERE rolbezc = :1";

	/**
	 * Reads every rol row linked to the user through brz, so both role names and whole role rows
	 * can be saved.
	 */
	private static final String GET_ROLES_BY_USER_CMD = "SELECT * FROM rol WHERE rolkeyi IN (SELECT brzrolkeyi FROM brz WHERE brzbnunamc = :1)";

	/**
	 * The table name is pasted into the SQL text, which is why restoreDBData runs checkTableName
	 * first.
	 */
	private static final String DELETE_ALL_ROWS_CMD = "TRUNCATE TABLE %TABLE_NAME%";

	private static final String DELETE_USER_CMD = "DELETE FROM bnu WHERE bnunamc = :1";

	private static final String DELETE_ROLE_ASSIGNMENTS_BY_USER_CMD = "DELETE FROM brz WHERE brzbnunamc = :1";

	private static final String DELETE_CNF_ENTRY_CMD = "DELETE FROM cnf WHERE cnfnamc = :1 AND cnfsecc = :2 AND cnftagc = :3";

	private static final String DROP_SEQUENCE_CMD = "DROP SEQUENCE %SEQUENCE_NAME%";

	/**
	 * The start value is spliced in as text by restoreSequence, one above the last number saved in
	 * the package.
	 */
	private static final String CREATE_SEQUCENCE_CMD = "CREATE SEQUENCE %SEQUENCE_NAME% START WITH %SEQUENCE_VALUE% INCREMENT BY 1";


	/**
	 * Gives the connection URL and the session credentials used by runBusinessLogic and
	 * ReplicatorHelper.
	 */
	private LMConfigDatabase configDB;

	private LMConfigLFS configLFS;

	private LMConfigSystem configSystem;

	/**
	 * Names of users whose current rows survive the restore; held as a copy so
	 * readUsersAndDependentStuff can append the LFS user.
	 */
	private List<String> usersToKeep;

	/**
	 * Set once the session opens; true picks the Oracle queries, false the PostgreSQL ones, skips
	 * the savepoint handling in insRows and skips the dbu patch.
	 */
	private boolean isOracle;

	/*
	 * Connections to the database (as session user and as schema user)
	 */
	private CMDb database;

	/**
	 * Session-user cursor used for data reads, deletes and the cnf, user and role work.
	 */
	private SQLAccess sqlAccess;

	/**
	 * Schema-owner cursor used for catalog checks (marker, table existence, sequences) and for
	 * sequence DDL.
	 */
	private SQLAccess schemaOwnerSqlAccess;

	private CMDb schemaOwnerDatabase;

	/*
	 * LFS client to restore files.
	 */
	private LFSClient lfsClient;
	/**
	 * Temp folder restore/data below the configured temp dir; it receives the unzipped package and
	 * is deleted in the finally block.
	 */
	private File workingRootDirectory;

	/**
	 * Path of the zip package; the finally block deletes it whether the restore succeeds or fails.
	 */
	private String compressedFileName;

	/**
	 * When true, patchPasswordPolicy resets the password policy after the data has been restored.
	 */
	private boolean useDefaultPasswordPolicy;

	/**
	 * usersToKeep may be null; the LFS user is kept in either case (added to a copy, as the
	 * controller hands over an unmodifiable list).
	 */
	public RestoreTask(String compressedFileName, List<String> usersToKeep, boolean useDefaultPasswordPolicy, LMConfigDatabase configDB, LMConfigSystem configSystem, LMConfigLFS configLFS) {
		// A null list stays null here; readUsersAndDependentStuff then makes its own list holding
		// only the LFS user.
		this.usersToKeep = usersToKeep != null ? new ArrayList<>(usersToKeep) : null;
		this.compressedFileName = compressedFileName;
		this.useDefaultPasswordPolicy = useDefaultPasswordPolicy;
		this.configDB = configDB;
		this.configLFS = configLFS;
		this.configSystem = configSystem;
	}

	@Override
	public String getName() {
		return TASK_NAME;
	}

	@Override
	public void runBusinessLogic() {
		// This JDBC connection only runs the prepared INSERT statements and the explicit commits;
		// the CMDb sessions opened below are separate. try-with-resources closes it before the
		// catch and finally blocks run.
		try (
				Connection conn = DriverManager.getConnection(
					configDB.getConnectionURL(),
					configDB.getSessionUsername(),
					configDB.getSessionPassword())
			)  {

			// Set before the unzip so the finally block can delete it once the run has got this
			// far.
			workingRootDirectory = Path.of(configSystem.getTempFilesDir(), "restore", "data").toFile();

			// Unzip data package
			addTaskEvent("Uncompress data");
			// The package must be unpacked first, because everything below reads from this folder.
			ZipHelper.unzipFolder(compressedFileName, workingRootDirectory, this);

			File dataDirectory = workingRootDirectory;

			// Open the database sessions
			trace("Connect to database (as session user)");
			// Opened after the unzip; the finally block closes each session only if it was
			// actually opened.
			database = ReplicatorHelper.createDatabaseConnection(configDB);
			sqlAccess = database.getCursor();

			trace("Connect to database (as schema user)");
			schemaOwnerDatabase = ReplicatorHelper.createSchemaOwnerDatabaseConnection(configDB);
			schemaOwnerSqlAccess = schemaOwnerDatabase.getCursor();


			// Created before the checks below because checkLFSConnection probes the store through
			// this client.
			lfsClient = ReplicatorHelper.createLFSClient(configLFS);

			// Read database vendor
			isOracle = DbVendor.ORACLE == sqlAccess.getDb().getVendor();

			//check if replicator installed;
			mayUseDBForRestore();

			// Checks LFS connection
			checkLFSConnection();

			// Disable auto commit, commits are done explicitly
			conn.setAutoCommit(false);

			//List the tables (as folders and sort them)
			File[] directories = dataDirectory.listFiles((dir, name) ->
				dir.isDirectory() &&
				!name.startsWith("lfsfiles") &&				// LFS data
				!name.startsWith("ddl") &&
				!name.startsWith(".DS_Store") &&
				!name.startsWith("configuration.json")
			);

			// Table folders are processed in name order, so a restore always walks the tables in
			// the same sequence.
			directories = Stream.of(directories).sorted(Comparator.comparing(File::getName)).toArray(File[]::new);

			// Must run before the table loop, because bnu, rol and brz may be truncated there and
			// the kept users would be lost.
			UsersDataCollection specialUsersData = readUsersAndDependentStuff(usersToKeep);

			// Read special cnf entries
			List<JSONObject> specialCnfEntries = readSpecialCnfEntries();

			// Each folder holds a description.json with one or more tables; the listed tables are
			// never truncated or written, so the current database keeps its own rows for them.
			for (File file:directories) {
				restoreDBData(conn, file, Arrays.asList("LFV", "LFT", "LFS", "LFI", "ACG", "DBI", "DBU"));
			}

			// restore special users, roles and needed data (brz to bnu + roles)
			if (mayContinue()) {
				// Runs after all tables are loaded: roles and users first, then the saved cnf
				// rows, then the optional password policy reset and the dbu rename.
				restoreSpecialUsersAndDependentStuff(conn, specialUsersData);
				// restore special cnf entries
				restoreSpecialCnfEntries(conn, specialCnfEntries);
				// Patch password policy to the default one if requested
				patchPasswordPolicy();
				// patch dbu entries (oaend -> paend)
				patchDbuEntries();
			}

			if (mayContinue()) {
				// Files are uploaded only when the package contains an lfsfiles folder; the
				// volumes are cleaned first, then the files are written.
				String lfsFilesPath = dataDirectory.getAbsolutePath() + File.separator + "lfsfiles";
				if (Files.exists(Path.of(lfsFilesPath))) {
					addTaskEvent("Clean LFS volumes");
					lfsClient.cleanVolumes();
					addTaskEvent("Restore LFS files");
					restoreLFSFiles(dataDirectory);
				}
			}
		}
		catch (Exception e) {
			// The stack trace goes into the task events and the status becomes FAILED before the
			// error is rethrown unchecked.
			addTaskEvent(ExceptionTools.getStackTrace(e));
			setStatus(TaskStatus.FAILED);
			throw new RuntimeException(e);
		} finally {
			// Cleanup runs on success and on failure; the null checks cover a failure that
			// happened before a session was opened.
			try {
				if (sqlAccess != null) {
					sqlAccess.close();
				}
				if (database != null) {
					database.disconnect();
				}
				if (schemaOwnerSqlAccess != null) {
					schemaOwnerSqlAccess.close();
				}
				if (schemaOwnerDatabase != null) {
					schemaOwnerDatabase.disconnect();
				}

				Files.delete(Path.of(compressedFileName));

				FileUtils.deleteDirectory(workingRootDirectory);
			} catch (Throwable e) {
				throw new RuntimeException(e);
			}
		}
	}

	/**
	 * Probes the store with an exist call on key 1 of the auxiliary type, retrying while the
	 * result is one of the connection error codes.
	 */
	private void checkLFSConnection() throws ComoException {
		trace("Check LFS connection");
		// Counts down from 5: five failed probes each wait 60 seconds, and the sixth failed probe
		// throws, so it gives up after about five minutes. Any other result ends the loop at once.
		int connectionTries = 5;
		int timeout = 60; // seconds
		while (connectionTries >= 0) {
			int error = lfsClient.exist(1, FileTypes.TYPE_AUXIL.name, false, new int[1]);
			// retry on the connection error codes
			if (error == 8 || error == -1) {
				// Reached with no tries left, so the connection is treated as failed.
				if (connectionTries <= 0) {
					throw new ComoException("This configuration doesn't have a correct configured LFS user/password (or LFS server is not responding)." +
							"Please specify correct LFS user/password (check also the correct protocol - http/https) and try again.", ErrorType.UNDEFINED);
				} else {
					try {
						trace(String.format("Connecting to LagoFS failed... try again in %d seconds [%d/5]", timeout, connectionTries));
						Thread.sleep(timeout * 1000);
						connectionTries--;
					} catch (InterruptedException e1) {
						throw new RuntimeException(e1);
					}
				}
			} else {
				break;
			}
		}
	}

	// check if the restoring database contains the lago_replicator identifier
	private void mayUseDBForRestore() throws ComoException {
		// Any returned row counts as found; the loop drains the result before endSelect.
		boolean retValue = false;
		schemaOwnerSqlAccess.compile(isOracle ? MAY_RESTORE_CMD_ORA : MAY_RESTORE_CMD_PG);
		schemaOwnerSqlAccess.execute();
		while (schemaOwnerSqlAccess.fetch()) {
			retValue = true;
		}
		schemaOwnerSqlAccess.endSelect();
		if (!retValue) {
			throw new ComoException("This database can't be used for the restoring - missing identifier.\n"
					+ "To create it, please read the documentation.", ErrorType.UNDEFINED);
		}
	}

	// read CNF entries which must be restore in any case
	private List<JSONObject> readSpecialCnfEntries() throws ComoException {
		// Collects, as JSON rows, the cnf entries that must keep their current values through the
		// restore.
		List<JSONObject> retList = new ArrayList<>();
		// AND binds tighter than OR, so this selects rows with name LAGO and section equal to the
		// LFS name, plus every row whose (section, tag) pair is in the generated list, whatever
		// its name.
		String sqlString = "SELECT * FROM cnf WHERE cnfnamc = :1 AND cnfsecc = :2 OR %KEYS%";
		List<Pair<String, String>> keyValuePair = new ArrayList<>();
		keyValuePair.add(new Pair<>("TransferServer", "StoragePath"));
		keyValuePair.add(new Pair<>("Promo", "PromoServiceURL"));
		keyValuePair.add(new Pair<>("WebCommon", "EnabledApps"));
		// Builds the %KEYS% clause on the column pair from the three section/tag pairs added
		// below.
		InClauseCreator inClause = new InClauseCreator("(cnfsecc, cnftagc)");
		keyValuePair.forEach(pair -> {
			inClause.addkey(pair.getFirst(), pair.getSecond());
		});
		sqlAccess.compile(sqlString.replaceAll("%KEYS%", inClause.getClause()));
		// Index 0 fills :1 and index 1 fills :2; the pairs in the pasted clause are not bound.
		sqlAccess.bind(0, "LAGO");
		sqlAccess.bind(1, configLFS.getName());

		sqlAccess.execute();
		while (sqlAccess.fetch()) {
			retList.add(ReplicatorHelper.getRowAsJSON(sqlAccess));
		}

		return retList;
	}

	// This method reads the LFS user and the users which are specified by username, together with their assigned roles.
	private UsersDataCollection readUsersAndDependentStuff(List<String> userNames) throws ComoException {
		// Returns one entry per user name plus a combined list of distinct roles; missing users
		// keep a null bnu row, and insertSpecialUser skips them.
		UsersDataCollection retValue = new UsersDataCollection();
		retValue.setUsersData(new ArrayList<>());

		if (userNames == null) {
			userNames = new ArrayList<>();
		}

		// The LFS user is always kept so the restored system can still reach its file store.
		if (!userNames.contains(configLFS.getUsername())) {
			userNames.add(configLFS.getUsername());
		}

		try {
			// Roles are keyed by rolkeyi, so a role shared by several kept users is saved once.
			Map<Integer, JSONObject> roles = new HashMap<>();
			for (String user:userNames) {
				// The entry is added even when the user is not found, so every requested name
				// appears in the result.
				UserDataCollection data = new UserDataCollection();
				data.setUserName(user);
				data.setAssignedRolesNames(new ArrayList<>());
				retValue.getUsersData().add(data);
				trace(String.format("reads the user %s", user));
				sqlAccess.compile(GET_USER_CMD);
				sqlAccess.bind(0, user);
				sqlAccess.execute();
				if (sqlAccess.fetch()) {
					data.setBnuData(ReplicatorHelper.getRowAsJSON(sqlAccess));
					// Closes the user query before the same cursor is recompiled for the role
					// query.
					sqlAccess.endSelect();
					trace(String.format("reads the user's roles %s", user));
					sqlAccess.compile(GET_ROLES_BY_USER_CMD);
					sqlAccess.bind(0, user);
					sqlAccess.execute();
					while (sqlAccess.fetch()) {
						JSONObject tempObj = ReplicatorHelper.getRowAsJSON(sqlAccess);
						data.getAssignedRolesNames().add(tempObj.getString("rolbezc"));
						int key = tempObj.getInt("rolkeyi");
						// The first row seen for a key wins; later duplicates only add their name
						// to the user's list.
						if (!roles.containsKey(key))
							roles.put(key, tempObj);
					}
				}

			}
			retValue.setRoles(new ArrayList<>(roles.values()));
		} catch (ComoException e) {
			throw e;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return retValue;
	}

	// Write all records from file directory into a database table (table name is directory name)
	private void restoreDBData(Connection conn, final File directory, final List<String> skipTables) throws ComoException {
		// Loads every table described in one package folder: truncate, then insert all value files
		// through a single prepared statement, then commit.
		JSONObject jsonPagesObject = null;
		JSONObject jsonTable = null;
		JSONObject tableDescription = null;
		JSONObject currentDBTableDescription = null;
		String tableName = null;
		try {
			jsonPagesObject = new JSONObject(readFileAsString(new File(directory + File.separator + "description.json")));
			Iterator<String> i = jsonPagesObject.keys();
			// mayContinue is checked before each table, so a stopped task ends between tables.
			while (i.hasNext() && mayContinue()) {
				tableName = i.next();

				jsonTable = jsonPagesObject.getJSONObject(tableName);
				// DESCRIPTION maps each column name to a type code that insRow and
				// createRowStringRepresentation switch on.
				tableDescription = jsonTable.getJSONObject("DESCRIPTION");

				// The name is uppercased before the lookup, so skip lists must hold uppercase
				// names.
				if (skipTables != null && skipTables.contains(tableName.toUpperCase())) {
					continue;
				}

				checkTableName(tableName);

				if (jsonTable.has("SCHEMATAINFO")) {
					// The sequence is rebuilt before the existence check, so it is restored even
					// for a table that gets skipped below.
					restoreSequence(jsonTable.getJSONObject("SCHEMATAINFO"), tableName);
				}


				if (isTableExists(tableName)) {
					trace(String.format("%s - delete all rows on table", tableName));	// only then if the table will be written
					// Rows are removed only for a table that exists and is about to be written.
					deleteAllRows(tableName);
					// Value files are the folder's .json files other than description.json.
					File[] valueFiles = (new File(directory.getAbsolutePath())).listFiles((dir, name) ->
			         !name.startsWith("description") && name.endsWith(".json")
			       );

					if (valueFiles.length == 0) {
						return;
					}

					// The live table's description limits the insert to columns that exist both in
					// the package and in the database.
					currentDBTableDescription = ReplicatorHelper.loadTableDescriptionAsJSON(sqlAccess, tableName);

					addTaskEvent(String.format("%s restore data (%d files)", tableName, valueFiles.length));
					String sqlCommand = createSQLCommand(tableName, tableDescription, currentDBTableDescription);

					try (PreparedStatement stm = conn.prepareStatement(sqlCommand)) {
						for(int fileIdx = 0; fileIdx < valueFiles.length; fileIdx++) {
							readJSON(stm, sqlCommand, valueFiles[fileIdx], tableDescription, currentDBTableDescription);
							trace(String.format("writing '%s' (%d of %d files)", tableName, fileIdx + 1, valueFiles.length));
						}
					}
					// Commits once per table, so a later failure leaves the earlier tables loaded.
					if (!conn.getAutoCommit()) {
						conn.commit(); // only if autocommit is off
					}
				} else {
					trace(String.format(">>> %s - table not found -> SKIP", tableName));
				}
			}
		} catch (Exception e) {
			// tableName holds the table being processed when the error occurred, which names it in
			// the message.
			throw new ComoException("Error loading table " + tableName, ErrorType.UNDEFINED, e);
		}
	}

	private static void checkTableName(final String tableName) throws ComoException {
		// The name must start with a letter or underscore, followed by letters, digits, _, $ or #.
		// For example, MNU_2 passes while "MNU; X" or a leading digit fails.
		if (tableName == null || !tableName.matches("[A-Za-z_][A-Za-z0-9_$#]*")) {
			throw new ComoException("Invalid table name: " + tableName, ErrorType.UNDEFINED);
		}
	}

	private String readFileAsString(final File file) throws ComoException {
		// Decodes the file as UTF-8 and rejoins lines with \n, so CRLF line ends come back as LF.
		// Any read error becomes a ComoException.
		StringBuilder stringBuilder = new StringBuilder();
		try (
				FileInputStream inputStream = new FileInputStream(file);
				BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"), 8);
				) {
	    	String line = null;
	        while ((line = reader.readLine()) != null) {
	        	stringBuilder.append(line + "\n");
	        }
		} catch (Exception t) {
			throw new ComoException("Can't read from a file.", ErrorType.UNDEFINED, t);
		}

		return stringBuilder.toString();
	}

	private void deleteAllRows(final String tableName) throws ComoException {
		// The table is emptied with TRUNCATE on the session cursor.
		sqlAccess.compile(StringTools.searchAndReplace(DELETE_ALL_ROWS_CMD, "%TABLE_NAME%", tableName));
		sqlAccess.execute();
	}

	// For every node in the pages data collection, insert its rows
	// using the prepared insert statement, the sql command and the column names
	private void readJSON(PreparedStatement stm, final String sqlCommand, final File file, JSONObject tableDescription, JSONObject currentDBTableDescription) throws ComoException {
		// A value file is a JSON object keyed by table name, each holding a VALUES array of row
		// objects.
		JSONObject jsonPagesObject = null;
		JSONObject jsonTable = null;
		JSONArray jsonValues = null;
		try {
			jsonPagesObject = new JSONObject(readFileAsString(file));

			// Columns are computed once per file and used for every row in it.
			List<String> columnNames = getColumns(tableDescription, currentDBTableDescription);
	        Iterator<String> i = jsonPagesObject.keys();
	        while (i.hasNext()) {
	            String tableName = i.next();

	            jsonTable = jsonPagesObject.getJSONObject(tableName);
	            jsonValues = jsonTable.getJSONArray("VALUES");
	            insRows(stm, sqlCommand, tableDescription, currentDBTableDescription, columnNames, jsonValues);
	        }
		}
		catch (Exception e) {
			// Wrapped unchecked; restoreDBData's catch turns it into a ComoException that names
			// the table.
			throw new RuntimeException(e);
		}
	}

	/**
	 * Inserts the rows one at a time. A row that breaks a unique constraint is logged and skipped,
	 * and any other failure stops the load with the SQL and the row text.
	 */
	private void insRows(PreparedStatement ps, final String sqlCommand, final JSONObject tableDescription, final JSONObject currentDBTableDescription, final List<String> columnNames, final JSONArray jsonValues) throws SQLException {
		JSONObject lastInsertedRow = null;
		int currentIndex = 0;
		int firstIndex = 0;
		for (currentIndex = firstIndex; currentIndex < jsonValues.length(); currentIndex++) {
			Savepoint savepoint = null;
			try {
				lastInsertedRow = (JSONObject)jsonValues.get(currentIndex);
				insRow(ps, tableDescription, columnNames, lastInsertedRow);
				// On PostgreSQL a failed statement aborts the whole open transaction, so a
				// savepoint is set before each insert to allow rolling back just that row.
				if (!isOracle && !ps.getConnection().getAutoCommit()) {
					savepoint = ps.getConnection().setSavepoint();
				}
				ps.executeUpdate();
				// A successful insert releases its savepoint so they do not pile up across a large
				// file.
				if (savepoint != null) {
					ps.getConnection().releaseSavepoint(savepoint);
				}
			} catch (Exception e) {
				boolean isUniqueConstraintViolation = false;
				String message = ExceptionUtils.getStackTrace(e);
				// The unique-constraint case is found by searching the full lowercased stack trace
				// text, not by an SQL state code.
				if (message.toLowerCase().contains("unique constraint")) {
					isUniqueConstraintViolation = true;
				}
				if (!isUniqueConstraintViolation) {
					List<String> tempError = new ArrayList<>();
					tempError.add("current SQL:");
					tempError.add(sqlCommand);

					tempError.add("data (the blob content will be skip):");
					// The failing row is rendered with its blobs left out, for the error message.
					if (currentIndex < jsonValues.length()) {
						tempError.add(createRowStringRepresentation(tableDescription, columnNames, (JSONObject) jsonValues.get(currentIndex)));
					} else {
						tempError.add("Not possible to detect the correct posibition for logging");
					}
					throw new RuntimeException(tempError.stream().collect(Collectors.joining("\n")).toString(), e);
				} else {
					// SKIP ONE ROW - Unique Constraint violation
					if (savepoint != null) {
						// Rolls back only the failed insert so the transaction can go on with the
						// next row.
						ps.getConnection().rollback(savepoint);
					}
					addTaskEvent("SKIP ONE ROW - Unique Constraint violation");
					trace("SKIP ONE ROW - Unique Constraint violation");
					trace(ExceptionUtils.getStackTrace(e));
				}
			}
		}
	}

	// For one node (one row), bind the values to the insert statement
	// (the case labels are the column type codes of the table description)
	private static void insRow(PreparedStatement ps, final JSONObject tableDescription, final List<String> columnNames, final JSONObject obj) throws SQLException {
        // Binds one row by position j+1. This matches createSQLCommand because both take the
        // column order from getColumns with the same description objects.
        long      lng;
        double    dbl;
        String    str;
        BigDecimal big;

        for (int j = 0; j < columnNames.size(); j++) {
        	String columnName = columnNames.get(j);
            // Codes 1, 2 and 16 bind as long, 3 and 4 as double, 5 and 14 as string, 6 to 8 as a
            // timestamp, 9 as bytes and 12 as BigDecimal. Other codes bind nothing.
            switch (tableDescription.getInt(columnName)) {
                 case 1:
                 case 2:
                 case 16:
                	 if (obj.has(columnName)) {
                		 lng = obj.getLong(columnName);
                		 ps.setLong(j+1, lng);
                		 break;
                	 }
                	 // A key missing from the row object binds SQL NULL with the matching type.
                	 ps.setNull(j + 1, Types.BIGINT);
                	 break;

                 case 3:
                 case 4:
                	 if (obj.has(columnName)) {
                		 dbl = obj.getDouble(columnName);
                		 ps.setDouble(j+1, dbl);
                		 break;
                	 }
                	 ps.setNull(j + 1, Types.DOUBLE);
                	 break;

                 case 5:
                 case 14:
                     if (obj.has(columnName)) {
                    	 // Strings pass through truncateIfTooLong first, which only shortens one
                    	 // column.
                    	 str = truncateIfTooLong(columnName, obj.getString(columnName));
                    	 if (str == null) {
                    		 str = "";
                    	 }
                    	 // strip 0 bytes from the string
                    	 str = str.replaceAll("\0", "");
                        ps.setString(j+1, str);
                        break;
                     }
                     ps.setNull(j+1, Types.VARCHAR);
                     break;

                 case 6:
                 case 7:
                 case 8:
                	 if (obj.has(columnName)) {
                		 lng = obj.getLong(columnName);
	                     // The stored number is read as milliseconds since the epoch.
	                     ps.setTimestamp(j+1, new Timestamp(lng));
	                     break;
                	 }
                	 ps.setNull(j + 1, Types.TIMESTAMP);
                 	break;

                 case 9:
                	 	// A missing key binds null, an empty string binds a zero-length array, and
                	 	// any other string is decoded from Base64.
                	 	byte[] bytea = null;
	                    if (obj.has(columnName)) {
	                    	if (obj.getString(columnName) != null && obj.getString(columnName).length() != 0) {
	                    		bytea = DatatypeConverter.parseBase64Binary(obj.getString(columnName));
	                    	} else {
	                    		bytea = new byte[0];
	                    	}
	                    }
	                    ps.setBytes(j+1, bytea);
	                    break;

                 case 12:
                	 if (obj.has(columnName)) {
	                     // Read from the string form so the exact decimal digits are kept.
	                     big = new BigDecimal(obj.getString(columnName));
	                     ps.setBigDecimal(j+1, big);
	                     break;
                	 }
                	 ps.setNull(j + 1, Types.NUMERIC);
	                break;

                default:
                    break;
            }
        }
    }

    /**
     * Cuts a value down only when the column matches MNU field 4, case-insensitively. For example,
     * with a limit of 10, a 12-character value keeps its first 10 characters. All other columns
     * and null or empty values pass through unchanged.
     */
    public static String truncateIfTooLong(String columnName, String value) {
        if (columnName == null || value == null || value.isEmpty()) {
            return value;
        }

        Integer maxLength = null;

        if (columnName.equalsIgnoreCase(MnuData.getMnuFieldName(4))) {
            maxLength = MnuData.getMnuFieldLength(4);
        }

        if (maxLength == null) {
            return value;
        }

        return value.length() > maxLength ? value.substring(0, maxLength) : value;
    }

	private List<String> getColumns(final JSONObject tableDescription, final JSONObject currentDBTableDescription) {
		// Keeps the package columns that also exist in the live table, compared
		// case-insensitively, in the package's order and spelling. For example, package {A, B, C}
		// and table {a, c} give [A, C].
		String[] fileColumnNames = JSONObject.getNames(tableDescription);

		List<String> columnNames = new ArrayList<>();

		List<String> currentDBColumnNames = Arrays.asList(JSONObject.getNames(currentDBTableDescription));
		for (String column:fileColumnNames) {
			if (currentDBColumnNames.stream().anyMatch(column::equalsIgnoreCase)) {
				columnNames.add(column);
			}

		}

		return columnNames;
	}

	/**
	 * Builds a "name:value" list of the row for error messages only; missing numbers show as 0,
	 * missing strings as '', missing times as the epoch, and blobs as [skipped].
	 */
	private String createRowStringRepresentation(final JSONObject tableDescription, final List<String> columnNames, final JSONObject obj) throws SQLException {
		StringBuilder builder = new StringBuilder();
		long lng;
        double    dbl;
        String    str;
        BigDecimal big;

        for (int j = 0; j < columnNames.size(); j++) {
        	String columnName = columnNames.get(j);
        	if (builder.length() > 0) {
        		builder.append(",");
        	}
            switch (tableDescription.getInt(columnName)) {
                 case 1:
                 case 2:
                 case 16:
                	 if (obj.has(columnName)) {
                		 lng = obj.getLong(columnName);
                	 } else {
                		 lng = 0;
                	 }

                	 builder.append(columnName);
                	 builder.append(":");
                	 builder.append(lng);
                	 break;

                 case 3:
                 case 4:
                	 if (obj.has(columnName)) {
                		 dbl = obj.getDouble(columnName);
                	 } else {
                		 dbl = 0.0;
                	 }

                	 builder.append(columnName);
                	 builder.append(":");
                	 builder.append(dbl);
                	 break;

                 case 5:
                 case 14:
                     if (obj.has(columnName)) {
                    	 str = obj.getString(columnName);
                     } else {
                    	 str = "";
                     }
                	 builder.append(columnName);
                	 builder.append(":");
                	 builder.append("'");
                	 builder.append(str);
                	 builder.append("'");
                     break;

                 case 6:
                 case 7:
                 case 8:
                	 lng = 0;
                	 if (obj.has(columnName)) {
                		 lng = obj.getLong(columnName);
                	 }
                	 builder.append(columnName);
                	 builder.append(":");
                	 builder.append(new Timestamp(lng).toString());
                 	break;

                 case 9:
                	 builder.append(columnName);
                	 builder.append(":");
                	 builder.append("[skipped]");
	                 break;

                 case 12:
                	 big = new BigDecimal(obj.getString(columnName));
                	 builder.append(columnName);
                	 builder.append(":");
                	 builder.append(big);
	                break;

                default:
                     break;
            }
        }

        return builder.toString();
	}

	private void restoreSpecialUsersAndDependentStuff(Connection conn, UsersDataCollection users) throws ComoException {
		// Roles must be written first because the brz rows need the role keys that
		// insertSpecialRoles returns.
		Map<String, Integer> nameToKeyMap = insertSpecialRoles(conn, users);
		for (UserDataCollection user:users.getUsersData()) {
			insertSpecialUser(conn, nameToKeyMap, user);
		}
	}

	private void restoreSpecialCnfEntries(Connection conn, List<JSONObject> entries) throws ComoException {
		try {
			// The live cnf description serves as both the package and the database description, so
			// every live column is inserted.
			JSONObject currentCnfDBTableDescription = ReplicatorHelper.loadTableDescriptionAsJSON(sqlAccess, "CNF");
			String sqlCommand = createSQLCommand("CNF", currentCnfDBTableDescription, currentCnfDBTableDescription);
			List<String> columnNames = getColumns(currentCnfDBTableDescription, currentCnfDBTableDescription);
			try (PreparedStatement stm = conn.prepareStatement(sqlCommand)) {

		    	for (JSONObject entry:entries) {

					// The restored row with the same name, section and tag is deleted, then the
					// saved pre-restore row is inserted in its place.
					sqlAccess.compile(DELETE_CNF_ENTRY_CMD);
					sqlAccess.bind(0, entry.getString("cnfnamc"));
					sqlAccess.bind(1, entry.getString("cnfsecc"));
					sqlAccess.bind(2, entry.getString("cnftagc"));
					sqlAccess.execute();

					JSONArray arr = new JSONArray();
					arr.put(entry);
					// A one-row array so the same duplicate-skipping insert logic applies.
					insRows(stm, sqlCommand, currentCnfDBTableDescription, currentCnfDBTableDescription, columnNames, arr);
		    	}
			}
			if (!conn.getAutoCommit()) {
				conn.commit();
			}
		} catch (Exception e) {
			throw new ComoException("Error restoring the special CNF entries", ErrorType.UNDEFINED, e);
		}
	}

	private void patchPasswordPolicy() throws ComoException {
		if (!useDefaultPasswordPolicy) {
			return;
		}
		addTaskEvent("Patch password policy to default one");
		// The policy is written through an accessor built on the session cursor, so it lands in
		// the restored configuration.
		IAccessor accessor = new InternalCentralConfigAccessor(sqlAccess);
		PasswordPolicyTools.setDefaultUserPasswordPolicy(accessor);
	}

	private void patchDbuEntries() throws ComoException {
		// PostgreSQL only. It renames entries such as oaend_x to paend_x: SUBSTRING from position
		// 6 keeps everything after the five-letter prefix.
		if (!isOracle) {
			sqlAccess.compile(PATCH_DBU_ENTRIES_CMD_PG);
			sqlAccess.execute();
		}
	}

	private void insertSpecialUser(Connection conn, Map<String, Integer> rolNameToKeyMap, UserDataCollection user) throws ComoException {

		// A user missing from the current database has nothing to keep.
		if (user.getBnuData() == null) {
			return;
		}

		// delete old user and his role assignment
		sqlAccess.compile(DELETE_ROLE_ASSIGNMENTS_BY_USER_CMD);
		sqlAccess.bind(0, user.getUserName());
		sqlAccess.execute();

		sqlAccess.compile(DELETE_USER_CMD);
		sqlAccess.bind(0, user.getUserName());
		sqlAccess.execute();

		int newKey = 0;
		// The user gets a fresh key one above the current maximum; with a maximum of 41 it becomes
		// 42, which avoids clashing with restored rows.
		sqlAccess.compile("SELECT max(bnukeyi) FROM bnu");
		sqlAccess.execute();
		if (sqlAccess.fetch()) {
			newKey = sqlAccess.getLongValue(0);
		}
		sqlAccess.endSelect();
		newKey = newKey + 1;

		try {

			JSONObject currentBnuDBTableDescription = ReplicatorHelper.loadTableDescriptionAsJSON(sqlAccess, "BNU");
			JSONObject currentBrzDBTableDescription = ReplicatorHelper.loadTableDescriptionAsJSON(sqlAccess, "BRZ");

			String sqlCommand = createSQLCommand("BNU", currentBnuDBTableDescription, currentBnuDBTableDescription);
			List<String> columnNames = getColumns(currentBnuDBTableDescription, currentBnuDBTableDescription);
			try (PreparedStatement stm = conn.prepareStatement(sqlCommand)) {

				// The saved row's old key is replaced with the new one before the insert.
				user.getBnuData().put("bnukeyi", newKey);
				JSONArray arr = new JSONArray();
				arr.put(user.getBnuData());
				insRows(stm, sqlCommand, currentBnuDBTableDescription, currentBnuDBTableDescription, columnNames, arr);
			}

			sqlCommand = createSQLCommand("BRZ", currentBrzDBTableDescription, currentBrzDBTableDescription);
			columnNames = getColumns(currentBrzDBTableDescription, currentBrzDBTableDescription);
			try (PreparedStatement stm = conn.prepareStatement(sqlCommand)) {

				for (String rolName:user.getAssignedRolesNames()) {
					// The map comes from the same role rows that filled the user's role names, so
					// each name is looked up to the key the role now has.
					int rolKey = rolNameToKeyMap.get(rolName);
					JSONObject brzData = new JSONObject();
					brzData.put("brzrolkeyi", rolKey);
					brzData.put("brzbnunamc", user.getUserName());

					JSONArray arr = new JSONArray();
					arr.put(brzData);
					insRows(stm, sqlCommand, currentBrzDBTableDescription, currentBrzDBTableDescription, columnNames, arr);
				}
			}
			// User row and role links are committed together after both inserts.
			if (!conn.getAutoCommit()) {
				conn.commit();
			}
		} catch (Exception e) {
			throw new ComoException("Error restoring the user " + user.getUserName(), ErrorType.UNDEFINED, e);
		}
	}


	private Map<String, Integer> insertSpecialRoles(Connection conn, UsersDataCollection users) throws ComoException {
		Map<String, Integer> retMap = new HashMap<>();

		// Read once; each role missing from the restored table takes the next key. For example,
		// with a maximum of 17 and two missing roles they get 18 and 19.
		int newKey = 0;
		sqlAccess.compile("SELECT max(rolkeyi) FROM rol");
		sqlAccess.execute();
		if (sqlAccess.fetch()) {
			newKey = sqlAccess.getLongValue(0);
		}
		sqlAccess.endSelect();

		try {
			JSONObject currentRoleDBTableDescription = ReplicatorHelper.loadTableDescriptionAsJSON(sqlAccess, "ROL");

			// If a special role name already exists in the database (possibly with a different key),
			// - use this key to attach the user to the role
			// - otherwise a new key will be used to attach the user to the new written role.
			for (JSONObject role:users.getRoles()) {
				String roleName = role.getString("rolbezc");

				// A role found by name keeps its restored key and is not inserted again.
				sqlAccess.compile("SELECT rolkeyi FROM rol WHERE rolbezc = :1");
				sqlAccess.bind(0, roleName);
				sqlAccess.execute();
				if (sqlAccess.fetch()) {
					retMap.put(roleName, sqlAccess.getLongValue(0));
					sqlAccess.endSelect();
					continue;
				}
				sqlAccess.endSelect();

				newKey = newKey + 1;
				String sqlCommand = createSQLCommand("ROL", currentRoleDBTableDescription, currentRoleDBTableDescription);
				List<String> columnNames = getColumns(currentRoleDBTableDescription, currentRoleDBTableDescription);
				try (PreparedStatement stm = conn.prepareStatement(sqlCommand)) {

					// The saved role row is given the new key so the brz links and the inserted
					// row agree.
					role.put("rolkeyi", newKey);
					retMap.put(roleName, newKey);

					JSONArray arr = new JSONArray();
					arr.put(role);
					insRows(stm, sqlCommand, currentRoleDBTableDescription, currentRoleDBTableDescription, columnNames, arr);
				}
			}

		} catch (Exception e) {
			throw new ComoException("Error restoring the roles", ErrorType.UNDEFINED, e);
		} finally {
			// The commit runs in finally, so roles inserted before a failure are committed anyway
			// before the error propagates.
			try {
				if (!conn.getAutoCommit()) {
					conn.commit();
				}
			} catch (SQLException e) {
				throw new ComoException("Error commit the restoring roles", ErrorType.UNDEFINED, e);
			}
		}

		return retMap;
	}

	/**
	 * Matches each subfolder of lfsfiles to a file type by the lft name from the restored
	 * database; folders without a matching lft row are ignored.
	 */
	private void restoreLFSFiles(final File dataDirectory) throws ComoException {
		List<LftData> lftDatas = null;
		Map<String, LftData> typesMap = new HashMap<>();

		lftDatas = ReplicatorHelper.getLftDatas(sqlAccess);
		lftDatas.forEach(data -> {
			typesMap.put(data.getLftnamc(), data);
		});
		List<Path> subList;
		try {
			subList = Files.list((new File(dataDirectory.getAbsolutePath() + File.separator + "lfsfiles")).toPath()).collect(Collectors.toList());
		} catch (IOException e) {
			throw new ComoException("Can't read the lfsfiles directory", ErrorType.UNDEFINED, e);
		}

		for (Path path:subList) {
			LftData lftData = typesMap.get(path.getFileName().toString());
			if (lftData != null) {
				restoreLFSFiles(lftData, path);
			}
		}
	}

	private void restoreLFSFiles(final LftData lftData, final Path typeDirPath) throws ComoException {
		// A type name with no FileTypes entry is logged and its folder skipped.
		FileTypes fileType = FileTypes.getEnum(lftData.getLftnamc());
        if(fileType == null) {
        	addTaskEvent(String.format("Unsupported LFS file type - %s", lftData.getLftnamc()));
        	return;
        }

		// Only files named with the lfs_ prefix are uploaded; the total size is computed first for
		// the progress event.
		File[] files = typeDirPath.toFile().listFiles((dir, name) -> name.startsWith("lfs_"));

		long totalSize = 0;
		for (int i = 0; files != null && i < files.length; i++) {
			totalSize = totalSize + files[i].length();
		}
		addTaskEvent(
			String.format(
				"%s: writing %d files to LFS - %s",
				lftData.getLftnamc().toUpperCase(),
				files == null ? 0 : files.length,
				ReplicatorHelper.getReadableFileSize(totalSize)
			)
		);

		for (int i = 0; files != null && i < files.length; i++) {
			File file = null;

			String[] keyParts = null;
            int key = 0;
			file = files[i];

			trace(
				String.format(
					"%s: writing lfs file (%d/%d) - %s",
					lftData.getLftnamc().toUpperCase(),
					i + 1,
					files.length,
					ReplicatorHelper.getReadableFileSize(file.length())
				)
			);

            // The key is the part between the first and second underscore: lfs_123_x and lfs_123
            // both give 123.
            keyParts = file.getName().split("_");
            key = Integer.parseInt(keyParts[1]);

            // Empty files are not uploaded.
            if (file.length() != 0) {
	            try (InputStream is = new FileInputStream(file)) {
	        		addToLFS(key, fileType, is);
	        	} catch (IOException e) {
	        		throw new ComoException(ErrorType.UNDEFINED, e);
	        	}
            }
		}
	}

	private void addToLFS(int key, final FileTypes type, final InputStream in) throws ComoException {
		int errorCode;

		try {
			// For a freshly opened FileInputStream, available() gives the bytes remaining in the
			// file, which is passed as the upload size.
			errorCode = lfsClient.putFile(in, in.available(), type.name, key, null, false);
		} catch (IOException e) {
			String message = e.getMessage();
			// Some IOExceptions carry no message, so the class name stands in for it.
			if (message == null) {
				message = e.getClass().getSimpleName();
			}
			throw new ComoException(String.format("Can't write file to LFS (key - %d, type - %s, message - %s)", key, type.name, message), ErrorType.LFS_ERROR, e);
		}

		// A non-zero result from putFile counts as a failed write.
		if (errorCode != 0) {
			throw new ComoException(String.format("Can't write file to LFS (key - %d, type - %s, error code - %d)", key, type.name, errorCode), ErrorType.LFS_ERROR);
		}
	}

    private void restoreSequence(final JSONObject schemataInfo, final String tableName) throws ComoException {
        // Rebuilds the table's sequence, named tableName_SEQ, only when the package recorded a
        // last number. The sequence is dropped if present, then recreated one above that number;
        // for example, a last number of 500 gives START WITH 501.
        boolean sequenceFound = false;
        if (schemataInfo.has("SEQUENCE_LAST_NUMBER")) {
        	// sequence exists check
        	schemaOwnerSqlAccess.compile(isOracle ? CHECK_SEQUENCE_COUNT_CMD_ORA : CHECK_SEQUENCE_COUNT_CMD_PG);
        	// Both count queries compare uppercased names, so MNU checks MNU_SEQ whatever its case
        	// in the catalog.
        	schemaOwnerSqlAccess.bind(0, tableName + "_SEQ");

        	schemaOwnerSqlAccess.execute();
        	if (schemaOwnerSqlAccess.fetch()) {
            	// Found only when exactly one matching sequence is counted.
            	sequenceFound = (schemaOwnerSqlAccess.getLongValue(0) == 1);
        	}
        	schemaOwnerSqlAccess.endSelect();

        	if (sequenceFound) {
                //drop if exist
                schemaOwnerSqlAccess.compile(DROP_SEQUENCE_CMD);

            	schemaOwnerSqlAccess.compile(StringTools.searchAndReplace(DROP_SEQUENCE_CMD, "%SEQUENCE_NAME%", tableName + "_SEQ"));
            	schemaOwnerSqlAccess.execute();
        	}

        	long value = schemataInfo.getNumber("SEQUENCE_LAST_NUMBER").longValue() + 1;
        	String cmd = StringTools.searchAndReplace(CREATE_SEQUCENCE_CMD, "%SEQUENCE_NAME%", tableName + "_SEQ");
        	cmd = StringTools.searchAndReplace(cmd, "%SEQUENCE_VALUE%", Long.toString(value));

           	schemaOwnerSqlAccess.compile(cmd);
        	schemaOwnerSqlAccess.execute();
        }
    }

    private boolean isTableExists(final String tableName) throws ComoException {
        // Uses the schema-owner cursor; the query is chosen by vendor, and any returned row means
        // the table exists.
        String command = isOracle ? CHECK_TABLE_EXISTS_CMD_ORA : CHECK_TABLE_EXISTS_CMD_PG;
        schemaOwnerSqlAccess.compile(command);
        schemaOwnerSqlAccess.bind(0, tableName);

    	schemaOwnerSqlAccess.execute();
    	if (schemaOwnerSqlAccess.fetch()) {
    		schemaOwnerSqlAccess.endSelect();
    		return true;
    	}
    	return false;
    }

	// Build the insert SQL command
	private String createSQLCommand(final String tableName, final JSONObject tableDescription, final JSONObject currentDBTableDescription) throws SQLException {
		// Builds one INSERT with a ? per shared column. For example, MNU with columns [A, C] gives
		// INSERT INTO MNU (A,C) VALUES (?,?).
		StringBuilder builder  = new StringBuilder();
		StringBuilder builder2 = new StringBuilder();

		List<String> columnNames = getColumns(tableDescription, currentDBTableDescription);

        builder.append("INSERT INTO ");
        builder.append(tableName);
        builder.append(" (");
        for (int i = 0; i < columnNames.size(); i++) {
            if (i != 0) {
                builder.append(",");
                builder2.append(",");
            }
            builder.append(columnNames.get(i));
            builder2.append("?");
        }
        builder.append(")");

        builder.append(" VALUES (");
        builder.append(builder2.toString());
        builder.append(")");

        return builder.toString();
	}

	@Override
	public File getWorkingDirectory() {
		// Null until runBusinessLogic sets the temp folder.
		return workingRootDirectory;
	}

	@Override
	public boolean isStartedLocally() {
		return false;
	}
}
