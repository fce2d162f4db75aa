/*
 * Builds a snapshot archive of one installation: table rows from the database and files from the
 * LFS file store, packed into one zip file together with the store configuration. runBusinessLogic
 * drives the run in a fixed order. It creates the working directory, opens a session-user and a
 * schema-owner connection, creates the LFS client and derives a StoreConfiguration from the config
 * model. It then writes configuration.json, table data and LFS files, checking mayContinue between
 * stages so a stop request skips what remains. A MetadataEntry records progress for locally
 * started runs and is shared by addTaskEvent and the finally block. The failsafe callbacks can
 * replace the session cursor and the LFS client fields in the middle of a run.
 */
package com.drasalor.maintenance.service.replicator.store;

import com.drasalor.common.tools.database.CMDb;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.database.SQLBinding;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.ExceptionTools;
import com.drasalor.common.tools.lfs3.FileTypes;
import com.drasalor.common.tools.lfs3.LFSClient;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.lago.dbupdater.SQLScriptTools;
import com.drasalor.lago.model.datasets.AcgData;
import com.drasalor.lago.model.datasets.AilData;
import com.drasalor.lago.model.datasets.AlgData;
import com.drasalor.lago.model.datasets.DklData;
import com.drasalor.lago.model.datasets.EvlData;
import com.drasalor.lago.model.datasets.IozData;
import com.drasalor.lago.model.datasets.IswData;
import com.drasalor.lago.model.datasets.LfiData;
import com.drasalor.lago.model.datasets.LfjData;
import com.drasalor.lago.model.datasets.LftData;
import com.drasalor.lago.model.datasets.PstData;
import com.drasalor.lago.model.datasets.TsjData;
import com.drasalor.lago.model.datasets.WioData;
import com.drasalor.maintenance.SpringBootWebApplication;
import com.drasalor.maintenance.core.configuration.configs.LMConfigDatabase;
import com.drasalor.maintenance.core.configuration.configs.LMConfigLFS;
import com.drasalor.maintenance.core.configuration.configs.LMConfigSystem;
import com.drasalor.maintenance.model.replicator.ReplicatorStoreConfigModel;
import com.drasalor.maintenance.service.replicator.Task;
import com.drasalor.maintenance.service.replicator.TaskStatus;
import com.drasalor.maintenance.service.replicator.common.MetadataEntry;
import com.drasalor.maintenance.service.replicator.common.MetadataHandler;
import com.drasalor.maintenance.service.replicator.common.ReplicatorHelper;
import com.drasalor.maintenance.service.replicator.store.failsafe.FailSafeTools;
import com.drasalor.maintenance.service.replicator.store.sql.DbPageSpecificSQLs;
import com.drasalor.maintenance.service.replicator.store.sql.DbProjectSpecificSQLs;
import com.drasalor.maintenance.service.replicator.store.sql.DbProjectTypeSpecificSQLs;
import com.drasalor.maintenance.service.replicator.store.sql.DbShopSpecificSQLs;
import com.drasalor.maintenance.service.replicator.store.sql.LfsPageSpecificSQLs;
import com.drasalor.maintenance.service.replicator.store.sql.LfsProjectSpecificSQLs;
import com.drasalor.maintenance.service.replicator.store.sql.LfsProjectTypeSpecificSQLs;
import com.drasalor.maintenance.service.replicator.store.sql.LfsShopSpecificSQLs;
import com.drasalor.maintenance.service.replicator.store.sql.SpicificSQLHolder;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Instant;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.exception.ExceptionUtils;
import org.json.JSONObject;

public class StoreTask extends Task {
    /**
     * Task name reported by getName.
     */
    private static String TASK_NAME = "Store";

    /**
     * A length limit of 4 also admits four-character table names beside the three-character ones.
     * This form is chosen only when the configuration asks for history data.
     */
    private static final String GET_ALL_TABLE_NAMES_WITH_HISTORY_CMD_ORA =
            // only tables with short names (cnf, lfi, prm ....)
            "SELECT table_name FROM user_tables WHERE Length(table_name) <= 4 ORDER BY table_name"; //$NON-NLS-1$

    private static final String GET_ALL_TABLE_NAMES_WITHOUT_HISTORY_CMD_ORA =
            // only tables with short names (cnf, lfi, prm ....)
            "SELECT table_name FROM user_tables WHERE Length(table_name) <= 3 ORDER BY table_name"; //$NON-NLS-1$

    /**
     * Bound with the table name plus "_SEQ"; the row, if any, gives the value stored as
     * SEQUENCE_LAST_NUMBER.
     */
    private static final String GET_SEQUENCE_LASTNUMBER_CMD_ORA =
            "SELECT last_number FROM USER_SEQUENCES WHERE SEQUENCE_NAME = :1"; //$NON-NLS-1$

    /**
     * %SCHEMA_NAME% is replaced by plain text substitution with the schema found by
     * getPgSchemaName, not by a bind parameter.
     */
    private static final String GET_ALL_TABLE_NAMES_WITH_HISTORY_CMD_PG =
            // only tables with short names (cnf, lfi, prm ....)
            "SELECT table_name FROM information_schema.tables WHERE table_schema = \'%SCHEMA_NAME%\' AND length(table_name) <= 4 ORDER BY table_name"; //$NON-NLS-1$

    private static final String GET_ALL_TABLE_NAMES_WITHOUT_HISTORY_CMD_PG =
            // only tables with short names (cnf, lfi, prm ....)
            "SELECT table_name FROM information_schema.tables WHERE table_schema = \'%SCHEMA_NAME%\' AND length(table_name) <= 3 ORDER BY table_name"; //$NON-NLS-1$

    /**
     * The name comparison ignores case and has no schema filter; loadSequenceDescriptionAsJSON
     * treats only a count of exactly 1 as found.
     */
    private static final String CHECK_SEQUENCE_COUNT_CMD_PG =
            "SELECT COUNT(*) FROM information_schema.sequences WHERE UPPER(sequence_name) = UPPER(:1)"; //$NON-NLS-1$

    /**
     * The sequence name sits in the FROM clause, so it is substituted as text through %TABLE_NAME%
     * rather than bound. Selecting from a PostgreSQL sequence returns its last_value.
     */
    private static final String GET_SEQUENCE_LASTNUMBER_CMD_PG =
            "SELECT last_value FROM %TABLE_NAME%"; //$NON-NLS-1$

	/**
	 * A schema counts as present only if it contains a table named bnu.
	 */
	private static final String CHECK_SCHEMA_CMD_PG =
		"SELECT 1 FROM information_schema.tables WHERE table_schema = :1 AND table_name = 'bnu'"; //$NON-NLS-1$

    /**
     * Built from configModel in runBusinessLogic; it decides which stages run and which SQL family
     * selects rows and LFS files.
     */
    private StoreConfiguration storeConfiguration;
    /**
     * The same instance is mutated during the run: version fields are set before it is serialized
     * into configuration.json.
     */
    private final ReplicatorStoreConfigModel configModel;
    private LMConfigDatabase configDB;
    private LMConfigLFS configLFS;
    private LMConfigSystem configSystem;

    /**
     * Selects the Oracle or PostgreSQL form of every dialect-specific query in this class.
     */
    private boolean isOracle;

    /**
     * Session-user connection and cursor. The failsafe recovery callbacks replace sqlAccess, so
     * code must read the field at each use rather than keep a local copy.
     */
    private CMDb database;
    private SQLAccess sqlAccess;

    /**
     * Schema-owner connection, used for listing tables, detecting the PostgreSQL schema and
     * reading sequence values. The failsafe callbacks do not reconnect it.
     */
    private SQLAccess schemaOwnerSqlAccess;
    private CMDb schemaOwnerDatabase;

    /**
     * Replaced by the recovery callback in readLFSFile, so the read lambda reads the field on each
     * attempt.
     */
    private LFSClient lfsClient;

    /**
     * Set by createStoreDirectory; createMetadataEntry depends on it.
     */
    private File workingRootDirectory;

    /**
     * Stays null when the task was not started locally. Every metadata write is guarded by a null
     * check, and the finally block clears it at the end of the run.
     */
    private MetadataEntry metadataEntry;

    /**
     * Only stores the configuration objects; no directory, connection or client is created until
     * runBusinessLogic runs.
     */
    public StoreTask(final ReplicatorStoreConfigModel configModel,
                     final LMConfigDatabase configDB,
                     final LMConfigSystem configSystem,
                     final LMConfigLFS configLFS) {
        super();
        this.configModel = configModel;
        this.configDB = configDB;
        this.configLFS = configLFS;
        this.configSystem = configSystem;
    }

    /**
     * The result also decides whether createMetadataEntry creates a metadata entry at all.
     */
    @Override
    public boolean isStartedLocally() {
        // there is a user so the store is not started remotely
        return StringUtils.isNotBlank(configModel.getCreatedBy());
    }

    @Override
    public String getName() {
        return TASK_NAME;
    }

    /**
     * Builds <tempFilesDir>/store/<task id>; for tempFilesDir "/tmp" and id "42" that is
     * /tmp/store/42. Files.createDirectories does not fail if the directory already exists. A
     * blank temp dir setting aborts the run before any connection is opened.
     */
    private File createStoreDirectory() {
        if(StringUtils.isBlank(configSystem.getTempFilesDir())) {
            throw new RuntimeException("No temp directory specified");
        } else {
            final Path storePath = Path.of(configSystem.getTempFilesDir(), "store", getId());
            try {
                Files.createDirectories(storePath);
                workingRootDirectory = storePath.toFile();
            } catch (IOException e) {
                throw new ComoRuntimeException("Failed to create directory: " + storePath, e);
            }

            this.trace(String.format("Store in %s", storePath.toAbsolutePath()));
            return storePath.toFile();
        }
    }

    @Override
    public void runBusinessLogic() {
        // Null until the configuration stage is reached, so it also marks whether any archive was
        // created.
        ZipOutputStreamWrapper zipOut = null;
        String zipFileName = null;
        // Set once a STOPPED or FAILED status is written; the finally block then keeps that status
        // instead of writing FINISHED.
        boolean endStatusSet = false;
        try {
            // create data directory /////////////////
            this.trace("Create data directory");
            // Must be set before addConfigurationFile serializes configModel, so the archive
            // records the running application version.
            this.configModel.setLagoVersion(SpringBootWebApplication.getFullVersionNumber());

            // Must come before createMetadataEntry, which reads workingRootDirectory for the
            // entry.
            createStoreDirectory();
            // create database connection ///////////////
            this.trace("Connect to database (as session user)");
            this.database  = ReplicatorHelper.createDatabaseConnection(this.configDB);
            this.sqlAccess = this.database.getCursor();

            // The database script version is also written into configModel before the metadata
            // entry captures it.
            configModel.setDbScriptVersion(SQLScriptTools.getCurrentVersion(this.sqlAccess));

            // Null for remotely started runs; later stages still work, but no progress is
            // persisted.
            this.metadataEntry = createMetadataEntry();

            this.trace("Connect to database (as schema user)");
            this.schemaOwnerDatabase =
                    ReplicatorHelper.createSchemaOwnerDatabaseConnection(this.configDB);
            this.schemaOwnerSqlAccess = this.schemaOwnerDatabase.getCursor();

            // create connection to lfs //////////////
            this.lfsClient = ReplicatorHelper.createLFSClient(this.configLFS);

            // check database type ////////////////////
            this.isOracle = ReplicatorHelper.isOracle(this.sqlAccess);

            // create configuration //////////////
            final StoreConfigurationHelper cfgHelper = new StoreConfigurationHelper(this.sqlAccess, this);
            // The helper receives this task as well as the cursor.
            this.storeConfiguration = cfgHelper.getStoreConfiguration(this.configModel);

            // if user forgots to put username and password, here will be the proof
            if(this.storeConfiguration.isStoreLfsData() && mayContinue()) {
                checkLFSConnection();
            }

            // The zip and its configuration.json entry are created only here. The data stages
            // require zipOut to be non-null, so a stop before this point creates no archive.
            if(mayContinue()) {
                zipFileName = ReplicatorHelper.buildSnapshotFileName(configSystem.getTempFilesDir(), getId());
                // The file name is published on the task as well as kept locally for the metadata
                // written in finally.
                setZipFileName(zipFileName);
                zipOut = new ZipOutputStreamWrapper(zipFileName);
                addConfigurationFile(zipOut);

            }

            if(this.storeConfiguration.isStoreDatabaseData() && mayContinue() && zipOut != null) {
                // create database snapshot /////////////
                this.trace("Store database data");
                addTaskEvent("----- Store DB data -----");
                storeDbData(zipOut);
            }

            if(this.storeConfiguration.isStoreLfsData() && mayContinue() && zipOut != null) {
                // create lfs files snapshot /////////////
                this.trace("Store LFS data");
                addTaskEvent("----- Store LFS data -----");
                storeLFSFiles(zipOut);
            }

            // Reached when a stop request cut any stage short. The STOPPED status is written now,
            // and endStatusSet keeps finally from overwriting it with FINISHED.
            if(!mayContinue() && this.metadataEntry != null) {
                this.metadataEntry.setFinishedDate(Instant.now().toString());
                this.metadataEntry.setStatus(TaskStatus.STOPPED.value);
                endStatusSet = true;
                addTaskEvent("----- Stopped by user -----");
                updateMetadataEntry(this.metadataEntry);
            }
        } catch(Exception e) {
            // The exception message is added to the persisted messages; the full stack trace goes
            // only through super.addTaskEvent.
            if(this.metadataEntry != null) {
                this.metadataEntry.setFinishedDate(Instant.now().toString());
                this.metadataEntry.setStatus(TaskStatus.FAILED.value);
                endStatusSet = true;
                this.metadataEntry.getMessages().add(ExceptionUtils.getMessage(e));
                updateMetadataEntry(this.metadataEntry);
            }

            super.addTaskEvent(ExceptionTools.getStackTrace(e));
            super.setStatus(TaskStatus.FAILED);
            throw new RuntimeException(e);
        } finally {
            // Cursors are closed before their connections are disconnected, for both the session
            // and the schema-owner pair.
            try {
                if(this.sqlAccess != null) {
                    this.sqlAccess.close();
                }

                if(this.database != null) {
                    this.database.disconnect();
                }

                if(this.schemaOwnerSqlAccess != null) {
                    this.schemaOwnerSqlAccess.close();
                }

                if(this.schemaOwnerDatabase != null) {
                    this.schemaOwnerDatabase.disconnect();
                }

                // Snapshot path, size and counters are recorded even for STOPPED or FAILED runs
                // whenever a zip was opened, so a partial archive is still described.
                if(zipOut != null) {
                    if(this.metadataEntry != null) {
                        // Only a run with no STOPPED or FAILED status reaches FINISHED here.
                        if(!endStatusSet) {
                            this.metadataEntry.setFinishedDate(Instant.now().toString());
                            this.metadataEntry.setStatus(TaskStatus.FINISHED.value);
                        }
                        this.metadataEntry.setSnapshotFullFilePath(zipFileName);
                        this.metadataEntry.setSnapshotFileSize(getFileSize(zipFileName));
                        this.metadataEntry.setTotalFiles(zipOut.getTotalFiles());
                        this.metadataEntry.setTotalUnpackedFilesSizeInBytes(zipOut.getTotalUnpackedBytes());

                        if(!endStatusSet) {
                            addTaskEvent("----- Finished -----");
                        }
                        updateMetadataEntry(this.metadataEntry);
                    }

                    // The zip is closed after the metadata update, which reads its counters and
                    // the file size first.
                    zipOut.close();
                }

                // Cleared so that addTaskEvent calls after the run no longer write to this entry.
                this.metadataEntry = null;
            } catch(Throwable e) {
                throw new RuntimeException(e);
            }
        }
    }

    @Override
    public void addTaskEvent(final String message) {
        if(this.metadataEntry != null) {
            if(message != null && !message.trim().isEmpty()) {
                final String timestamp = LocalTime.now().format(DateTimeFormatter.ofPattern("HH:mm:ss"));
                this.metadataEntry.getMessages().add("[" + timestamp + "] " + message);
            }

            final long now = System.currentTimeMillis();
            if(now - this.metadataEntry.getLastTimeUpdated() > 5000) {
                this.metadataEntry.setLastTimeUpdated(now);
                updateMetadataEntry(this.metadataEntry);
            }
        }

        // Blank or null messages are not passed on to the base task.
        if(!StringUtils.isBlank(message)) {
            super.addTaskEvent(message);
        }
    }

    /**
     * Any I/O failure, including a missing file, becomes a ComoRuntimeException carrying the
     * original cause.
     */
    private long getFileSize(final String filePath) {
        try {
            Path path = Paths.get(filePath);
            return Files.size(path);
        } catch(Exception e) {
            throw new ComoRuntimeException("Error getting file size: " + e.getMessage(), e);
        }
    }

    /**
     * Returns null for remotely started runs. Otherwise it persists a new entry with status
     * IN_WORK and empty snapshot path and finish date, which the finally block in runBusinessLogic
     * fills in later.
     */
    private MetadataEntry createMetadataEntry() {
        if(!isStartedLocally()) {
            return null;
        }

        // create metadata file ///////////////
        this.trace("Create metadata file");

        final MetadataEntry entry = new MetadataEntry(getId(),
                this.workingRootDirectory.getAbsolutePath(), this.configModel, Instant.now().toString());
        entry.setStatus(TaskStatus.IN_WORK.value);
        entry.setSnapshotFullFilePath("");
        entry.setFinishedDate("");
        MetadataHandler handler = new MetadataHandler(configSystem.getTempFilesDir());
        handler.createEntry(entry);
        return entry;
    }

    /**
     * A fresh handler rooted at the temp files directory is created for each write; the entry
     * object itself carries all the state.
     */
    private void updateMetadataEntry(final MetadataEntry entry) {
        MetadataHandler handler = new MetadataHandler(configSystem.getTempFilesDir());
        handler.updateEntry(entry);
    }

    /**
     * Writes configModel as indented JSON into the zip entry configuration.json. A failure marks
     * the task FAILED here and is rethrown, so runBusinessLogic's catch also records it in the
     * metadata.
     */
    private void addConfigurationFile(final ZipOutputStreamWrapper zipOut) {
        this.trace("Add store configuration file");
        final ObjectMapper objectMapper = new ObjectMapper().enable(SerializationFeature.INDENT_OUTPUT);
        try {
            ZipVirtualFile file = new ZipVirtualFile(zipOut, "configuration.json");
            writeToVirtualFile(file, objectMapper.writeValueAsBytes(configModel));
        } catch(Exception e) {
            addTaskEvent(ExceptionTools.getStackTrace(e));
            super.setStatus(TaskStatus.FAILED);
            throw new RuntimeException(e);
        }
    }

    /**
     * Runs an exists probe on a single-thread executor so that a server that does not answer
     * cannot block the task for more than 30 seconds. The executor is closed when the try block
     * ends.
     */
    private void checkLFSConnection() throws ComoException {
        if(this.storeConfiguration.isStoreLfsData()) {
            this.trace("Check LFS connection");

            try(ExecutorService executor = Executors.newSingleThreadExecutor()) {
                // timeout for LFS connection
                final Callable<Integer> task =
                        () -> lfsClient.exist(1, FileTypes.TYPE_AUXIL.name, false, new int[1]);

                // With a single task, invokeAny returns that task's result, throws
                // TimeoutException when the limit passes, or throws ExecutionException if the
                // probe threw.
                int error = executor.invokeAny(List.of(task), 30, TimeUnit.SECONDS);
                // common errors error = -1 (when lfs is not available)
                // or 8 if wrong username or password)
                if(error == 8 || error == -1) {
                    throw new ComoException(
                            "This configuration does not have a properly configured LFS username and password. Please provide the correct LFS credentials, and ensure the correct protocol (http or https) is used before trying again.",
                            ErrorType.UNDEFINED);
                }
            } catch(TimeoutException e) {
                throw new ComoException(
                        "The LFS server is not responding. Please provide the correct LFS username and password, and ensure the correct protocol (http or https) is used before trying again.",
                        ErrorType.UNDEFINED);
            } catch(InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new ComoException("The LFS communication was interrupted.",
                        ErrorType.UNDEFINED);
            } catch(ExecutionException e) {
                // Only the cause's message is passed on; the cause itself is not attached to the
                // new exception.
                throw new ComoException(
                        "Error during LFS communication: " + e.getCause().getMessage(),
                        ErrorType.UNDEFINED);
            }
        }
    }

    /**
     * Lists the tables through the schema-owner cursor and drops temporary and always-excluded
     * tables. Each remaining table is stored in list order, one at a time, through the failsafe
     * wrapper. Any failure, including a ComoException, leaves this method as a RuntimeException.
     */
    private void storeDbData(final ZipOutputStreamWrapper zipOut) throws ComoException {
        // Upper-cased so the membership test below, which also upper-cases each fetched name, is
        // independent of how the database reports case.
        final List<String> ignoreSolidTables =
                Arrays.asList(LfiData.TABLEINFO.getTable().toUpperCase(),
                        LfjData.TABLEINFO.getTable().toUpperCase(),
                        EvlData.TABLEINFO.getTable().toUpperCase(),
                        IozData.TABLEINFO.getTable().toUpperCase(),
                        IswData.TABLEINFO.getTable().toUpperCase(),
                        AilData.TABLEINFO.getTable().toUpperCase(),
                        AlgData.TABLEINFO.getTable().toUpperCase(),
                        AcgData.TABLEINFO.getTable().toUpperCase(),
                        DklData.TABLEINFO.getTable().toUpperCase(),
                        PstData.TABLEINFO.getTable().toUpperCase(),
                        TsjData.TABLEINFO.getTable().toUpperCase(),
                        WioData.TABLEINFO.getTable().toUpperCase());

        List<String> tableNames = new ArrayList<>();

        try {

	        // Resolved before the listing query is compiled, because that query embeds the schema
	        // name as text.
	        String pgSchemaName = null;
			if (!isOracle) {
				pgSchemaName = getPgSchemaName();
			}

            if(this.storeConfiguration.isStoreDatabaseHistoryData()) {
                this.trace("Get all table names (with history tables)");
                schemaOwnerSqlAccess.compile(this.isOracle
                        ? GET_ALL_TABLE_NAMES_WITH_HISTORY_CMD_ORA
                        : GET_ALL_TABLE_NAMES_WITH_HISTORY_CMD_PG.replaceAll("%SCHEMA_NAME%", pgSchemaName));
            } else {
                this.trace("Get all table names (without history tables)");
                schemaOwnerSqlAccess.compile(this.isOracle
                        ? GET_ALL_TABLE_NAMES_WITHOUT_HISTORY_CMD_ORA
                        : GET_ALL_TABLE_NAMES_WITHOUT_HISTORY_CMD_PG.replaceAll("%SCHEMA_NAME%", pgSchemaName));
            }

            schemaOwnerSqlAccess.execute();
            // The whole listing is read and endSelect called before any table is stored, because
            // storing uses other queries and could disturb an open result set.
            while (schemaOwnerSqlAccess.fetch()) {

                final String tableName = schemaOwnerSqlAccess.getStringValue(0);

                // temporary and ignored tables are skipped
                if(!tableName.toUpperCase().endsWith("_TMP") && !ignoreSolidTables.contains(
                        tableName.toUpperCase())) {
                    tableNames.add(tableName);
                }
            }
            schemaOwnerSqlAccess.endSelect();

            // mayContinue is checked before each table, so a stop request ends the loop between
            // tables.
            int i = 0;
            while(mayContinue() && i < tableNames.size()) {
                final String tableName = tableNames.get(i);
                // in case of a database connection issue the connection is reestablished
                FailSafeTools.callWithFailSafe(this, () -> storeTableData(zipOut, tableName),
                        () -> {
                            this.sqlAccess.cancel();
                            this.database.disconnect();
                        }, () -> {
                            this.sqlAccess.close();
                            this.database.relogin();
                            this.sqlAccess = this.database.getCursor();
                        }, true);

                i++;
            }
        } catch(Exception e) {
            throw new RuntimeException(e);
        }
    }

	/**
	 * Probes public, lago and postgres in that order and returns the first that contains table
	 * bnu. If both public and lago qualify, public is returned. endSelect runs for each probe
	 * before the loop may stop.
	 */
	private String getPgSchemaName() throws ComoException {
		String[] schemaNames = new String[] {"public", "lago", "postgres"};
		String foundSchemaName = null;
		for(String schemaName : schemaNames) {
			this.schemaOwnerSqlAccess.compile(CHECK_SCHEMA_CMD_PG);
			this.schemaOwnerSqlAccess.bind(0, schemaName);
			this.schemaOwnerSqlAccess.execute();
			if(this.schemaOwnerSqlAccess.fetch()) {
				foundSchemaName = schemaName;
			}

			this.schemaOwnerSqlAccess.endSelect();

			if (foundSchemaName != null) {
				break;
			}
		}

		if(foundSchemaName == null) {
			throw new RuntimeException("No public or lago schemas found");
		}

		return foundSchemaName;
	}

	/**
	 * Writes TABLE_<name>/description.json, then counts the rows, then writes the rows in numbered
	 * chunk files. getStoreSQLCommands returns a single command on every path, so fileIndex and
	 * the row buffer serve that one query.
	 */
	private void storeTableData(final ZipOutputStreamWrapper zipOut, final String tableName)
            throws ComoException {
        JSONObject jsonObject = null;
        JSONObject jsonTableDescription = null;
        JSONObject jsonSchemataInfo = null;

        List<JSONObject> jsonObjects = new ArrayList<>();

        try {
            int fileIndex = 0;

            // TABLE_EWO/description.json
            // TABLE_EWO/0.json
            // TABLE_EWO/1.json
            // TABLE_EWO/2.json

            final String basePath = "TABLE_" + tableName;

            jsonObjects.clear();

            // The table description comes from the session cursor, and the sequence value from the
            // schema-owner cursor.
            jsonTableDescription = ReplicatorHelper.loadTableDescriptionAsJSON(this.sqlAccess, tableName);
            // load sequence information for insert
            jsonSchemataInfo = loadSequenceDescriptionAsJSON(this.schemaOwnerSqlAccess, tableName);

            // Written before the ignore check, so ignored tables keep their description and
            // sequence value in the archive but get no row files.
            writeDbDataDescriptionAsJSON(jsonTableDescription, jsonSchemataInfo, tableName, zipOut, basePath);

            // configuration can specify tables to be ignored
            if(this.storeConfiguration.getIgnoreTables() != null &&
               this.storeConfiguration.getIgnoreTables().contains(tableName)) {
                addTaskEvent(String.format("%s - this table will be skiped (as specified)", tableName));
                return;
            }

            long rowsCount = 0;
            final List<StoreSQLCommand> sqlCommands = getStoreSQLCommands(tableName);

            this.trace(String.format("%s - get rows count...", tableName));
            for(var sqlCommand : sqlCommands) {
                // Each command is wrapped as a derived table with alias al1, and its bindings are
                // bound again because the compile replaced the previous statement.
                this.sqlAccess.compile("SELECT COUNT(*) FROM (" + sqlCommand.getSqlCommand() + ") al1 ");
                if(sqlCommand.getBindings() != null) {
                    for(SQLBinding<?> binding : sqlCommand.getBindings()) {
                        binding.bindValue(this.sqlAccess);
                    }
                }

                this.sqlAccess.execute();
                if(this.sqlAccess.fetch()) {
                    // The count only feeds the event message below; it does not limit or check the
                    // fetch.
                    rowsCount += this.sqlAccess.getLongValue(0);
                }

                this.sqlAccess.endSelect();
            }
            addTaskEvent(String.format("%s - found %d rows", tableName, rowsCount));

            for(var sqlCommand : sqlCommands) {
                this.sqlAccess.compile(sqlCommand.getSqlCommand());
                if(sqlCommand.getBindings() != null) {
                    for(SQLBinding<?> binding : sqlCommand.getBindings()) {
                        binding.bindValue(this.sqlAccess);
                    }
                }

                this.sqlAccess.execute();
                this.trace(String.format("%s - fetch rows...", tableName));
                // fetch is evaluated first. When a stop request arrives, the row just fetched is
                // not buffered, but rows already buffered are still written below.
                while(this.sqlAccess.fetch() && mayContinue()) {
                    jsonObject = ReplicatorHelper.getRowAsJSON(this.sqlAccess);
                    jsonObjects.add(jsonObject);

                    // A chunk is written once the buffer exceeds 10000 rows, so each full file
                    // holds 10001 rows. For 25,000 rows this gives 0.json with 10001, 1.json with
                    // 10001 and 2.json with 4998 rows.
                    if(jsonObjects.size() > 10000) {
                        writeDbDataAsJSON(jsonObjects, tableName,
                                new ZipVirtualFile(zipOut, basePath + "/" + fileIndex + ".json"));

                        fileIndex++;
                        jsonObjects.clear();
                    }
                }

                this.sqlAccess.endSelect();

                // Remaining rows are written even after a stop request, so a stopped table still
                // leaves its partial data in the archive.
                if(!jsonObjects.isEmpty()) {
                    writeDbDataAsJSON(jsonObjects, tableName,
                            new ZipVirtualFile(zipOut, basePath + "/" + fileIndex + ".json"));
                }

                if(!mayContinue()) {
                    break;
                }

            }
        } catch(ComoException e) {
            throw e;
        } catch(Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Produces {"<table>": {"VALUES": [row, ...]}} as UTF-8 in the given zip entry.
     */
    private void writeDbDataAsJSON(final List<JSONObject> jsonValues, final String tableName,
                                   final ZipVirtualFile virtualFile) throws ComoException {
        try {
            final JSONObject objAll = new JSONObject();
            objAll.put("VALUES", jsonValues);

            final JSONObject tableObj = new JSONObject();
            tableObj.put(tableName, objAll);

            writeToVirtualFile(virtualFile, tableObj.toString().getBytes(StandardCharsets.UTF_8));

        } catch(Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Produces {"<table>": {"DESCRIPTION": ..., "SCHEMATAINFO": ...}}, leaving out a key whose
     * object is null. loadSequenceDescriptionAsJSON always returns an object, possibly empty, so
     * SCHEMATAINFO is present whenever that method supplied it.
     */
    private void writeDbDataDescriptionAsJSON(final JSONObject jsonTableDescription,
                                              final JSONObject jsonSchemataInfo,
                                              final String tableName,
                                              final ZipOutputStreamWrapper zipOut,
                                              final String basePath) throws ComoException {
        try {
            final JSONObject objAll = new JSONObject();
            if(jsonTableDescription != null) {
                objAll.put("DESCRIPTION", jsonTableDescription);
            }
            if(jsonSchemataInfo != null) {
                objAll.put("SCHEMATAINFO", jsonSchemataInfo);
            }

            final JSONObject tableObj = new JSONObject();
            tableObj.put(tableName, objAll);

            writeToVirtualFile(new ZipVirtualFile(zipOut, basePath + "/" + "description.json"),
                    tableObj.toString().getBytes("UTF8"));
        } catch(Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Every write failure becomes a ComoException; storeTableData passes ComoException on
     * unchanged instead of wrapping it.
     */
    private void writeToVirtualFile(final ZipVirtualFile virtualFile, byte[] bytes) throws ComoException {
        try {
            virtualFile.writeBytes(bytes);
        } catch (Exception e) {
            throw new ComoException("Can not write to a virtual file.", ErrorType.UNDEFINED, e);
        }
    }


    /**
     * CNF gets its own filtered query. Every other table uses the SQL family of the first
     * configured key kind, checked in this order: document, shop, project, then project type. If
     * that family supplies no holder, the whole table is read.
     */
    private List<StoreSQLCommand> getStoreSQLCommands(final String tableName) throws ComoException {
        List<StoreSQLCommand> retCommands = null;
        String sqlString = null;
        SpicificSQLHolder sqlsHolder = null;
        List<SQLBinding<?>> bindings = new ArrayList<>();

        // Keeps CNF rows whose cnfnamc is LAGO. It drops the section named after this
        // installation's LFS config and the three listed section and tag pairs. Binding positions
        // 0 to 7 fill placeholders :1 to :8.
        if("CNF".equalsIgnoreCase(tableName)) {
            // CNF entries that are specific to this installation are not copied
            sqlString =
                    "SELECT DISTINCT cnf.* FROM cnf WHERE cnfnamc = :1 AND NOT (cnfsecc = :2) AND NOT (cnfsecc = :3 AND cnftagc = :4) AND NOT (cnfsecc = :5 AND cnftagc = :6) AND NOT (cnfsecc = :7 AND cnftagc = :8)";
            bindings.add(SQLBinding.bind(0, "LAGO"));
            bindings.add(SQLBinding.bind(1, this.configSystem.getLfsConfigName()));
            bindings.add(SQLBinding.bind(2, "LagoMessageBus"));
            bindings.add(SQLBinding.bind(3, "HostURL"));
            bindings.add(SQLBinding.bind(4, "ServicesRegistry"));
            bindings.add(SQLBinding.bind(5, "ServicesURL"));
            bindings.add(SQLBinding.bind(6, "WebCommon"));
            bindings.add(SQLBinding.bind(7, "HostURL"));
            return Arrays.asList(new StoreSQLCommand(sqlString, bindings));
        }

        // Document, shop and project keys count only when the list is non-empty. Project type keys
        // only need to be non-null, so an empty list still selects that family.
        if((this.storeConfiguration.getDocumentKeys() != null) &&
           (this.storeConfiguration.getDocumentKeys().size() > 0)) {
            sqlsHolder = DbPageSpecificSQLs.prepareSQLs(tableName, this.storeConfiguration);
        } else if((this.storeConfiguration.getShopKeys() != null) &&
                  (this.storeConfiguration.getShopKeys().size() > 0)) {
            sqlsHolder = DbShopSpecificSQLs.prepareSQLs(tableName, this.storeConfiguration);
        } else if((this.storeConfiguration.getProjectKeys() != null) &&
                  (this.storeConfiguration.getProjectKeys().size() > 0)) {
            sqlsHolder = DbProjectSpecificSQLs.prepareSQLs(tableName, this.storeConfiguration);
        } else if(this.storeConfiguration.getProjectTypeKeys() != null) {
            sqlsHolder = DbProjectTypeSpecificSQLs.prepareSQLs(tableName, this.storeConfiguration);
        } else {
            throw new RuntimeException("Nothing was specified in the configuration");
        }

        if(sqlsHolder != null) {
            sqlString = sqlsHolder.getSqlString();
            bindings = sqlsHolder.getBindings();
            // retCommands is always null at this point, so a holder's SQL is always used when a
            // holder is returned.
            if(retCommands == null) {
                retCommands = Arrays.asList(new StoreSQLCommand(sqlString, bindings));
            }
        }

        if(retCommands == null) {
            // The fallback has no bindings and copies every row of the table.
            retCommands = Arrays.asList(new StoreSQLCommand("SELECT * FROM " + tableName, null));
        }

        return retCommands;
    }


    private void storeLFSFiles(final ZipOutputStreamWrapper zipOut) throws ComoException {
        final List<LftData> lftDatas = ReplicatorHelper.getLftDatas(this.sqlAccess);
        // get fpo data, sample
        LftData fpoLftData = null;
        // If several rows map to the FPO type, the last one wins; it stays null when none does.
        for(LftData lftData : lftDatas) {
            FileTypes type = FileTypes.getEnum(lftData.getLftnamc());
            if(type == FileTypes.TYPE_FPO) {
                fpoLftData = lftData;
            }
        }

        // read files for each lfs_type
        for(LftData lftData : lftDatas) {
            FileTypes type = FileTypes.getEnum(lftData.getLftnamc());
            if(type == null) {
                addTaskEvent(String.format("Unsupported LFS file type - %s", lftData.getLftnamc()));
                continue;
            }

            if(type == FileTypes.TYPE_ASSIMP || type == FileTypes.TYPE_WORDER) {
                addTaskEvent(String.format("%s - this type will be skiped (always)", type.name));
                continue;
            }

            if(this.storeConfiguration.getIgnoreTypes() != null &&
               this.storeConfiguration.getIgnoreTypes().contains(type)) {
                addTaskEvent(String.format("%s - this type will be skiped (as specified)", type.name));
                continue;
            }

            LftData currentLftTypeData;
            // if configured, HiRes files are replaced with FPO files
            if(this.storeConfiguration.isReplaceHires() && type == FileTypes.TYPE_HIRES) {
                currentLftTypeData = fpoLftData;
                // a valid fpo sample is used
                type = FileTypes.TYPE_FPO;
                addTaskEvent("these are not real HiRes - they are FPO files (as configured)");
            } else {
                currentLftTypeData = lftData;
            }

            // Each pair is (file id, size in bytes); the size is only used for the readable size
            // shown in the trace.
            final List<AbstractMap.SimpleImmutableEntry<Integer, Long>> lfsFileIds = new ArrayList<>();

            // The list is final so the anonymous callback can fill it, and the loop below reads it
            // after the call returns.
            FailSafeTools.callWithFailSafe(this, new FailSafeTools.ICallback() {
                @Override
                public void run() throws ComoException {
                    getLfsFileIds(lfsFileIds, currentLftTypeData);
                }
            }, () -> {
                this.sqlAccess.cancel();
                this.database.disconnect();
            }, () -> {
                this.sqlAccess.close();
                this.database.relogin();
                this.sqlAccess = this.database.getCursor();
            }, true);

            this.addTaskEvent(
                    String.format("LFS: loading %d files [%s]", lfsFileIds.size(), type.name.toUpperCase()));

            int i = 0;

            // mayContinue is checked before each file, so a stop request takes effect between
            // files.
            while(mayContinue() && i < lfsFileIds.size()) {
                StringBuilder fileName = new StringBuilder();

                // type
                fileName.append("lfsfiles"); // lfsfiles
                fileName.append("/"); // '/'

                // type name
                fileName.append(type.name); // HIRES
                fileName.append("/"); // '/'

                // lfs file
                fileName.append("lfs"); // lfs
                fileName.append("_"); // '_'
                fileName.append(lfsFileIds.get(i).getKey());// 4711

                ZipVirtualFile zipFile = new ZipVirtualFile(zipOut, fileName.toString());
                this.trace(String.format("%s: loading lfs file [%d] (%d/%d) - %s", type.name.toUpperCase(),
                        lfsFileIds.get(i).getKey(), (i + 1), lfsFileIds.size(),
                        ReplicatorHelper.getReadableFileSize(lfsFileIds.get(i).getValue())));

                final int i_final = i;

                readLFSFile(lfsFileIds.get(i_final).getKey(), type, zipFile);

                i++;
            }

            // Also leaves the outer type loop, so no further types are started after a stop.
            if(!mayContinue()) {
                break;
            }
        }
    }

    /**
     * Column 0 is read as the file id and column 1 as its size. The fetch also ends when a stop
     * request arrives, which leaves the list partly filled.
     */
    private void getLfsFileIds(final List<AbstractMap.SimpleImmutableEntry<Integer, Long>> lfsFileIds,
                               final LftData typeData) throws ComoException {
        StoreSQLCommand sqlCommand = getLfsFileIdsSQLCommand(typeData);

        // getLfsFileIdsSQLCommand never returns null on the shown paths, so this guard does not
        // normally fire.
        if(sqlCommand == null) {
            return;
        }

        this.sqlAccess.compile(sqlCommand.getSqlCommand());
        if(sqlCommand.getBindings() != null) {
            for(SQLBinding<?> binding : sqlCommand.getBindings()) {
                binding.bindValue(this.sqlAccess);
            }
        }

        this.sqlAccess.execute();
        while(this.sqlAccess.fetch() && mayContinue()) {
            lfsFileIds.add(new AbstractMap.SimpleImmutableEntry<>(this.sqlAccess.getLongValue(0),
                    (long) this.sqlAccess.getLongValue(1)));
        }

        this.sqlAccess.endSelect();
    }

    /**
     * Uses the same key priority as getStoreSQLCommands. When the chosen family gives no holder or
     * no SQL, the fallback selects every file registered for the type's lft key.
     */
    private StoreSQLCommand getLfsFileIdsSQLCommand(final LftData typeData) throws ComoException {
        StoreSQLCommand retCommand = null;
        String sqlString = null;
        SpicificSQLHolder sqlsHolder = null;
        List<SQLBinding<?>> bindings = new ArrayList<>();

        if((this.storeConfiguration.getDocumentKeys() != null) &&
           (this.storeConfiguration.getDocumentKeys().size() > 0)) {
            sqlsHolder = LfsPageSpecificSQLs.prepareSQLs(typeData, this.storeConfiguration);
        } else if((this.storeConfiguration.getShopKeys() != null) &&
                  (this.storeConfiguration.getShopKeys().size() > 0)) {
            sqlsHolder = LfsShopSpecificSQLs.prepareSQLs(typeData, this.storeConfiguration);
        } else if((this.storeConfiguration.getProjectKeys() != null) &&
                  (this.storeConfiguration.getProjectKeys().size() > 0)) {
            sqlsHolder = LfsProjectSpecificSQLs.prepareSQLs(typeData, this.storeConfiguration);
        } else if(this.storeConfiguration.getProjectTypeKeys() != null) {
            sqlsHolder = LfsProjectTypeSpecificSQLs.prepareSQLs(typeData, this.storeConfiguration);
        } else {
            throw new RuntimeException("Nothing was specified in the configuration");
        }

        if(sqlsHolder != null) {
            sqlString = sqlsHolder.getSqlString();
            bindings = sqlsHolder.getBindings();
            if(sqlString != null) {
                retCommand = new StoreSQLCommand(sqlString, bindings);
            }
        }

        if(retCommand == null) {
            // DISTINCT lists each file id once, even if several lfi rows reference it.
            sqlString = "SELECT DISTINCT lfi.lfifidi, lfi.lfisizi FROM lfi WHERE lfilftkeyi = :1";
            bindings.add(SQLBinding.bind(0, typeData.getLftkeyi()));

            retCommand = new StoreSQLCommand(sqlString, bindings);
        }

        return retCommand;
    }

    /**
     * Streams one LFS file into its zip entry. A read error caused by a socket timeout is turned
     * into DATABASE_DISCONNECTED so the failsafe path can recreate the LFS client. Other errors
     * are only logged as events, and the entry keeps whatever bytes were written.
     */
    private void readLFSFile(final int key, final FileTypes type,
                             final ZipVirtualFile virtualFile) throws ComoException {

        FailSafeTools.callWithFailSafe(this, () -> {
            try(OutputStream outputStream = virtualFile.openOutputStream()) {
                int error = this.lfsClient.read(key, type.name, new StringBuilder(), false,
                        outputStream, new LFSHelper.LFSFileReadProgress(10));

                // A result of 0 means success; any other value is treated as an LFS error.
                if(error != 0) {
                    // When the LFS request times out, getLastInternalException() returns a SocketTimeoutException
                    if(this.lfsClient.getLastInternalException() instanceof SocketTimeoutException) {
                        throw new ComoException(ErrorType.DATABASE_DISCONNECTED);
                    } else {
                        addTaskEvent(String.format("LFS error %d (file: %d/%s)", error, key, type.name));
                        if(this.lfsClient.getLastInternalException() != null) {
                            addTaskEvent(ComoException.getStackTrace(this.lfsClient.getLastInternalException()));
                        }
                    }
                }

                outputStream.flush();
            } catch(ComoException e) {
                throw e;
            } catch(Exception e) {
                throw new ComoException("Can't get file from LFS", ErrorType.UNDEFINED, e);
            }
        }, () -> {
        }, () -> this.lfsClient = ReplicatorHelper.createLFSClient(this.configLFS), false);
    }

    /**
     * Returns {"SEQUENCE_LAST_NUMBER": n} when the table's sequence is found, otherwise an empty
     * object. On Oracle, table LFI looks up LFI_SEQ; on PostgreSQL, table lfi looks up lfi_seq.
     */
    private JSONObject loadSequenceDescriptionAsJSON(final SQLAccess sqlAccess, final String tableName)
            throws ComoException {
        JSONObject retObj = new JSONObject();

        BigDecimal lastNumber = null;
        if(this.isOracle) {
            sqlAccess.compile(GET_SEQUENCE_LASTNUMBER_CMD_ORA);
            sqlAccess.bind(0, tableName + "_SEQ");
            sqlAccess.execute();
            if(sqlAccess.fetch()) {
                lastNumber = sqlAccess.getNumberValue(0);
            }

            sqlAccess.endSelect();

        } else {
            boolean found = false;
            sqlAccess.compile(CHECK_SEQUENCE_COUNT_CMD_PG);
            sqlAccess.bind(0, tableName + "_seq");
            sqlAccess.execute();
            if(sqlAccess.fetch()) {
                // Zero matches or several matches, for example the same name in more than one
                // schema, leave found false and store no number.
                found = (sqlAccess.getLongValue(0) == 1);
            }
            sqlAccess.endSelect();

            if(found) {
                sqlAccess.compile(StringTools.searchAndReplace(GET_SEQUENCE_LASTNUMBER_CMD_PG,
                        "%TABLE_NAME%", tableName + "_seq"));
                sqlAccess.execute();
                if(sqlAccess.fetch()) {
                    lastNumber = sqlAccess.getNumberValue(0);
                }

                sqlAccess.endSelect();
            }
        }

        if(lastNumber != null) {
            retObj.put("SEQUENCE_LAST_NUMBER", lastNumber);
        }

        return retObj;

    }

    @Override
    public File getWorkingDirectory() {
        return this.workingRootDirectory;
    }

    /**
     * Returns the live model, including the version fields that runBusinessLogic sets on it.
     */
    public ReplicatorStoreConfigModel getConfigModel() {
        return this.configModel;
    }

}
