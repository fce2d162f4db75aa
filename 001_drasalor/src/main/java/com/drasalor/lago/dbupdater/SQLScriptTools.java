/*
 * Finds versioned SQL update scripts stored as class-path resources next to LagoDbUpdateEnum,
 * compares them with the rows already recorded through DbuData, and runs the ones still pending.
 * Each script file is read into lines with comments and blanks dropped, split into SQLScript
 * commands by their terminators, and given a version number parsed from its file name. update runs
 * those commands one by one and keeps going after a failing command. It records progress, and at
 * the end the source, log and status, in the DbuData row whose dbubuns equals that version.
 * checkDatabaseVersion throws while the stored version lags behind the last bundled file or
 * pending entries remain, and the grant helpers create or check the synonyms and privileges a
 * session user needs on Oracle or PostgreSQL.
 */
package com.drasalor.lago.dbupdater;

import com.drasalor.common.tools.database.DbVendor;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.datahandler.DataSetUtils;
import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.dbupdater.data.LagoDbUpdateEnum;
import com.drasalor.lago.model.datasets.DbuData;
import com.drasalor.lago.model.datasets.LagoDbVersionEnum;
import com.drasalor.lago.model.enums.DbuStatusEnum;
import com.drasalor.lago.model.selectors.DbuDataSelector;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.file.Paths;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Scanner;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.exception.ExceptionUtils;

public class SQLScriptTools {

    private static final String UNSUPPORTED_DATABASE_VENDOR = "Unsupported database vendor: ";
    /**
     * Schema bound in the PostgreSQL table, sequence and grant lookups; createGrants and
     * getMissingGrants use it instead of their schemaUser argument on that vendor.
     */
    private static final String PGS_SCHEMA_NAME = "lago";
    /**
     * Schema passed to the Oracle grant query in getMissingGrants; the Oracle object lists come
     * from user_objects and do not use it.
     */
    private static final String ORA_SCHEMA_NAME = "CMKAT";
    /**
     * File-name prefix that makes read treat triggers as END; blocks, and end functions and
     * procedures at a line ending in END followed by their own name.
     */
    private static final String OAEND = "oaend";
    /**
     * Terminator of dollar-quoted function and procedure bodies outside OAEND files; update keeps
     * the semicolon on commands ending with it.
     */
    private static final String BODY = "$BODY$;";
    private static final String CREATE_OR_REPLACE_FUNCTION = "CREATE OR REPLACE FUNCTION";
    private static final String CREATE_OR_REPLACE_PROCEDURE = "CREATE OR REPLACE PROCEDURE";

    /**
     * Change in a single script entry.
     * 
     * @param fileName       Name of the script file.
     * @param currentCommand Current processed command.
     */
    public record ScriptUpdateEvent(String fileName, String currentCommand) {
    }

    /**
     * Checks the current version of the database and force update if database is
     * not correct.
     * 
     * @param sqlAcc sqlAccess object
     * @throws ComoException
     */
    public static void checkDatabaseVersion(SQLAccess sqlAcc) throws ComoException {
        // Includes the scan of not yet executed files, which reads and parses every bundled
        // script.
        checkDatabaseVersion(sqlAcc, true);
    }

    /**
     * Checks the current version of the database and force update if database is not correct.
     *
     * @param sqlAcc         sqlAccess object
     * @param checkAvailable also checks for update entries that are still available.
     * @throws ComoException
     */
    public static void checkDatabaseVersion(SQLAccess sqlAcc, boolean checkAvailable) throws ComoException {
        // Highest version stored in the database, or UNDEF when the query fails.
        int dbVersion = getCurrentVersion(sqlAcc);
        // Version of the last bundled file, which is the version this build expects.
        int appVersion = getCurrentVersion(sqlAcc.getDb().getVendor());
        // Without checkAvailable the pending-file scan is skipped and only the version comparison
        // remains.
        var availableEntries = checkAvailable ? getAvailableDbuEntries(sqlAcc, sqlAcc.getDb().getVendor(), false) : Collections.<DbuData>emptyList();
        // A stored version of 0 turns the check off; otherwise an older database or any AVAILABLE
        // entry among the unexecuted files raises LAGO_DATABASE_UPDATE_REQUIRED.
        if (dbVersion != 0
                && (dbVersion < appVersion || availableEntries.stream().anyMatch(dbuData -> dbuData.getDbustas() == DbuStatusEnum.AVAILABLE))) {
            throw new ComoException("LAGO can not start because the database is not up-to-date running software. Database update is required.",
                    ErrorType.LAGO_DATABASE_UPDATE_REQUIRED);
        }
    }

    /**
     * Returns the latest database version or UNDEF if it can not be read.
     * 
     * @param sqlAcc accessor to the database
     * @return
     */
    public static int getCurrentVersion(SQLAccess sqlAcc) {
        try {
            // Maximum of field 3 over all DbuData rows; any ComoException from the query is
            // reported as UNDEF rather than thrown.
            return DataSetTools.maxRows(sqlAcc, DbuData.class, 3, new AbstractDataSet[0]);
        } catch (ComoException e) {
            return LagoDbVersionEnum.UNDEF.value;
        }
    }

    /**
     * Returns the current version of a XDBUpdate string.
     * 
     * @param fileName file name
     * @return version number or UNDEF if file name is not well formed
     */
    public static int getCurrentVersion(String fileName) {
        try {
            // Removing _init first makes an initial file and its regular counterpart map to the
            // same version.
            fileName = fileName.replace("_init", "");
            int indexOf = fileName.indexOf(".");
            // Skips the first five characters and stops at the first dot, so only the
            // underscore-separated number groups remain.
            String[] parts = fileName.substring(5, indexOf).split("_");
            // Single-digit groups get a leading zero before they are joined: the groups 6, 5 and
            // 12 become 06, 05 and 12, giving 60512.
            String versionStr = StringUtils.join(Arrays.stream(parts).map(part -> part.length() == 1 ? "0" + part : part).toList(), "");
            // Only a NumberFormatException is turned into UNDEF.
            int currentVersion = Integer.parseInt(versionStr);
            // files before 6.5.0 are counted one version lower
            return currentVersion >= LagoDbVersionEnum.LAGO_6_5_0.value ? currentVersion : currentVersion - 1;
        } catch (NumberFormatException e) {
            return LagoDbVersionEnum.UNDEF.value;
        }
    }

    /**
     * Returns all not yet executed database update entries.
     * 
     * @param sqlAcc  accessor to the database
     * @param vendor  database vendor name
     * @return
     * @throws ComoException
     */
    public static List<DbuData> getAvailableDbuEntries(SQLAccess sqlAcc, DbVendor vendor) throws ComoException {
        // Shortcut that also fetches fields 5 and 6 of the stored rows.
        return getAvailableDbuEntries(sqlAcc, vendor, true);
    }

    public static int getCurrentVersion(DbVendor vendor) {
        // Files come in LagoDbUpdateEnum declaration order, so the last one defines the version of
        // this build.
        var files = getFiles(vendor);
        return getCurrentVersion(files.get(files.size() - 1).getName());
    }

    /**
     * Returns all not yet executed database update entries.
     * 
     * @param sqlAcc          accessor to the database
     * @param vendor          database vendor name
     * @param fetchInfoFields also fetch the fields 5 and 6 of the existing entries
     * @return
     * @throws ComoException
     */
    public static List<DbuData> getAvailableDbuEntries(SQLAccess sqlAcc, DbVendor vendor, boolean fetchInfoFields) throws ComoException {
        // Field 9 is never loaded; fields 5 and 6 are loaded only when fetchInfoFields is true.
        int[] fields = Arrays.stream(new DbuData().getFieldList())
                .filter(field -> (fetchInfoFields && field != 9) || (field != 5 && field != 6 && field != 9))
                .toArray();
        List<DbuData> dbuList = DataSetTools.getRows(sqlAcc, DbuData.class, new DbuDataSelector(), fields);
        // Names of scripts already recorded in the database, with single quotes stripped so they
        // compare equal to plain file names.
        var updates = dbuList.stream().map(DbuData::getDbubezc).map(update -> update.replace("'", "")).collect(Collectors.toSet());
        // A bundled file counts as pending when no stored row carries its name; version numbers
        // play no part in this test.
        var files = getFiles(vendor).stream().filter(file -> !updates.contains(file.getName())).toList();
        // Only the DbuData half of each entry is returned; getAvailableDbuEntriesAndFiles keeps
        // the files as well.
        return getAvailableDbuEntries(files).stream().map(DbuEntry::dbuData).toList();
    }

    /**
     * Returns all not yet executed database update entries.
     * 
     * @param sqlAcc          accessor to the database
     * @param vendor          database vendor name
     * @param fetchInfoFields also fetch the fields 5 and 6 of the existing entries
     * @return
     * @throws ComoException
     */
    public static List<DbuEntry> getAvailableDbuEntriesAndFiles(SQLAccess sqlAcc, DbVendor vendor, boolean fetchInfoFields) throws ComoException {
        // Same field selection and filtering as getAvailableDbuEntries, but the File of every
        // entry is kept so update can execute it.
        int[] fields = Arrays.stream(new DbuData().getFieldList())
                .filter(field -> (fetchInfoFields && field != 9) || (field != 5 && field != 6 && field != 9))
                .toArray();
        List<DbuData> dbuList = DataSetTools.getRows(sqlAcc, DbuData.class, new DbuDataSelector(), fields);
        var updates = dbuList.stream().map(DbuData::getDbubezc).map(update -> update.replace("'", "")).collect(Collectors.toSet());
        var files = getFiles(vendor).stream().filter(file -> !updates.contains(file.getName())).toList();
        return getAvailableDbuEntries(files);
    }

    /**
     * Entry for update and database marking.
     * 
     * @param dbuData
     * @param file
     */
    public static record DbuEntry(DbuData dbuData, File file) {
    }

    private static List<DbuEntry> getAvailableDbuEntries(List<File> files) {
        // Builds one DbuData per pending file, parsing the whole file each time.
        return files.stream().map(file -> {
            List<SQLScript> scripts = read(file);
            DbuData dbuData = new DbuData();
            // The stored source is every kept line of the file joined with blank lines, not the
            // parsed command list.
            dbuData.setDbusrcc(readFile(file).stream().collect(Collectors.joining("\n\n")));
            int version = getCurrentVersion(file.getName());
            // Files older than LAGO_6_2_0 are counted one version higher and marked UPDATED, which
            // keeps update from running them.
            if (version < LagoDbVersionEnum.LAGO_6_2_0.value) {
                version++;
                dbuData.setDbustas(DbuStatusEnum.UPDATED);
            }
            // The first command starting with insert into dbu, in any letter case, supplies the
            // name, info text and version for the row.
            Optional<SQLScript> script = scripts.stream().filter(s -> s.getCommand().toLowerCase().startsWith("insert into dbu")).findFirst();

            if (script.isPresent()) {
                setDbuFields(file, dbuData, version, script);
            } else {
                // Without such an insert the file name serves as both name and info text, and the
                // version is parsed again, so the increment for pre-6.2.0 files is not applied
                // here.
                dbuData.setDbubezc(file.getName());
                dbuData.setDbuinfc(file.getName());
                dbuData.setDbubuns(getCurrentVersion(file.getName()));
            }
            return new DbuEntry(dbuData, file);
        }).toList();
    }

    private static void setDbuFields6(File file, DbuData dbuData, int version, String[] parts) {
        // This layout has one more column listed, so name, info text and version sit at the
        // comma-separated positions 6, 7 and 8.
        String fileName = parts[6].replace("'", "");
        // SafeGuard.equalsObjects is called only when the names differ.
        if (!file.getName().equals(fileName))
            SafeGuard.equalsObjects(file.getName(), parts[6], "Invalid file name: ");
        // The version written in the insert is compared with the version derived from the file
        // name, including the pre-6.2.0 increment.
        if (version != Integer.parseInt(parts[8]))
            SafeGuard.equalsObjects(version, Integer.parseInt(parts[8]), "Invalid version number: ");
        if (!file.getName().equals(fileName))
            SafeGuard.equalsObjects(file.getName(), parts[6]);
        // Quotes are stripped from the name only; the info text is stored as split from the
        // command.
        dbuData.setDbubezc(fileName);
        dbuData.setDbuinfc(parts[7]);
        dbuData.setDbubuns(Integer.parseInt(parts[8]));
    }

    private static void setDbuFields5(File file, DbuData dbuData, int version, String[] parts) {
        // Layout without the extra column: name, info text and version are the comma-separated
        // positions 5, 6 and 7.
        String fileName = parts[5].replace("'", "");
        if (!file.getName().equals(fileName))
            SafeGuard.equalsObjects(file.getName(), parts[5], "Invalid file name: ");
        if (version != Integer.parseInt(parts[7]))
            SafeGuard.equalsObjects(version, Integer.parseInt(parts[7]), "Invalid version number: ");
        if (!file.getName().equals(fileName))
            SafeGuard.equalsObjects(file.getName(), parts[5]);
        dbuData.setDbubezc(fileName);
        dbuData.setDbuinfc(parts[6]);
        dbuData.setDbubuns(Integer.parseInt(parts[7]));
    }

    private static void setDbuFields(File file, DbuData dbuData, int version, Optional<SQLScript> script) {
        if (script.isPresent()) {
            // Splitting on commas yields the column list and the values of the insert as one
            // array, so the value positions depend on how many columns precede them.
            String[] parts = script.get().getCommand().split(",");
            // A sixth element starting with dbustas means the insert lists that column too,
            // shifting all values by one.
            if (parts[5].startsWith("dbustas")) {
                setDbuFields6(file, dbuData, version, parts);
            } else {
                setDbuFields5(file, dbuData, version, parts);
            }
        }
    }

    /**
     * Returns the list of all available update files in version order.
     * 
     * @param vendor database vendor name
     * @return
     */
    public static List<File> getFiles(DbVendor vendor) {
        // Each enum constant names a per-vendor resource resolved relative to LagoDbUpdateEnum;
        // the URL path becomes a File that the readers below load again by name only.
        return Arrays.stream(LagoDbUpdateEnum.values())
                .map(e -> e.getName(vendor))
                .map(LagoDbUpdateEnum.class::getResource)
                .map(URL::getPath)
                .map(File::new)
                .toList();
    }

    /**
     * Returns the list of initial available update files in version order.
     * 
     * @param vendor database vendor name
     * @return
     */
    public static List<File> getInitFiles(DbVendor vendor) {
        // Only constants flagged initial are kept, and every dot in the resource name gets _init
        // put before it, so a.sql becomes a_init.sql.
        return Arrays.stream(LagoDbUpdateEnum.values())
                .filter(e -> e.initial)
                .map(e -> e.getName(vendor).replace(".", "_init."))
                .map(LagoDbUpdateEnum.class::getResource)
                .map(URL::getPath)
                .map(File::new)
                .toList();
    }

    public static File getFile(LagoDbUpdateEnum update, DbVendor vendor) {
        // Same resolution as getFiles for one constant; any vendor other than ORACLE uses pgsName.
        return List.of(update).stream()
                .map(e -> vendor == DbVendor.ORACLE ? e.oraName : e.pgsName)
                .map(LagoDbUpdateEnum.class::getResource)
                .map(URL::getPath)
                .map(File::new)
                .findAny()
                .orElseThrow();
    }

    public static void copyFileToStream(File file, OutputStream out) {
        // The resource is looked up by bare file name relative to the package of LagoDbUpdateEnum,
        // so the directory part of the File is ignored.
        try (InputStream is = LagoDbUpdateEnum.class.getResourceAsStream(file.getName())) {
            if (is != null) {
                is.transferTo(out);
                out.flush();
            } else {
                // This exception is itself caught below and rewrapped with the file-path message.
                throw new ComoRuntimeException("Resource not found inside JAR: " + file.getName());
            }
        } catch (Exception e) {
            throw new ComoRuntimeException("Not able to read '" + file.getAbsolutePath() + "' file.", e);
        }
    }

    /**
     * Reads the file content as string list.
     * 
     * @param file
     * @return
     */
    public static List<String> readFile(File file) {
        List<String> content = new LinkedList<>();
        // Resolution by name as in copyFileToStream; a missing resource also ends in the catch
        // below as ComoRuntimeException.
        try (InputStream is = LagoDbUpdateEnum.class.getResourceAsStream(file.getName()); Scanner scanner = new Scanner(is);) {
            while (scanner.hasNextLine()) {
                content.add(scanner.nextLine());
            }
        } catch (Exception e) {
            throw new ComoRuntimeException("Not able to read '" + file.getAbsolutePath() + "' file.", e);
        }

        // Removes byte order marks, then drops lines starting with -- at column 0 and lines that
        // are empty or blank; indented comments and trailing comments stay in the text.
        return content.stream()
                .map(line -> line.replace("\ufeff", ""))
                .filter(line -> !line.startsWith("--"))
                .filter(line -> !line.isEmpty())
                .filter(line -> !line.isBlank())
                .toList();
    }

    /**
     * Joins the lines from index up to and including the first line ending with endWith, separated
     * by newlines, and returns the index of that last line with the text. Example: the lines
     * CREATE TABLE t ( and a INT); with endWith ; give index+1 and both lines. If no line matches,
     * the index equals lines.size() and the text holds all remaining lines.
     */
    private static AbstractMap.SimpleEntry<Integer, String> readCommand(List<String> lines, int index, String endWith) {
        StringBuilder command = new StringBuilder();
        while (index < lines.size() && !lines.get(index).endsWith(endWith)) {
            if (!command.isEmpty()) {
                command.append("\n");
            }
            command.append(lines.get(index));
            index++;
        }
        // Adds the terminating line itself when one was found.
        if (index < lines.size()) {
            if (!command.isEmpty()) {
                command.append("\n");
            }
            command.append(lines.get(index));
        }
        return new AbstractMap.SimpleEntry<>(index, command.toString());
    }

    /**
     * Reads ahead to the next line ending with END only to get the text, removes the prefix and
     * trims it, then cuts the name before the opening parenthesis when that comes before the first
     * newline, else at the first newline. Example: CREATE OR REPLACE FUNCTION calc(x NUMBER) as
     * first line yields calc.
     */
    private static String readFunctOrProcName(List<String> lines, int index, String prefix) {
        AbstractMap.SimpleEntry<Integer, String> temp = readCommand(lines, index, "END");
        String functionName = temp.getValue().replace(prefix, "");
        functionName = functionName.trim();

        int indexOfBrace = functionName.indexOf("(");
        int indexOfNewline = functionName.indexOf("\n");

        return functionName.substring(0, (indexOfBrace != -1 && indexOfBrace < indexOfNewline) ? indexOfBrace : indexOfNewline);
    }

    /**
     * Read and parses the content of the file.
     * 
     * @param file file to read
     * @return
     */
    public static List<SQLScript> read(File file) {
        List<SQLScript> scripts = new ArrayList<>();
        // Every command in a file carries the version parsed from its file name.
        int version = getCurrentVersion(file.getName());

        List<String> lines = readFile(file);
        for (int index = 0; index < lines.size(); index++) {
            String line = lines.get(index);
            final AbstractMap.SimpleEntry<Integer, String> pair;
            // DECLARE blocks contain inner semicolons, so they run to a line ending with END;
            // rather than to the first semicolon.
            if (line.startsWith("DECLARE")) {
                pair = readCommand(lines, index, "END;");
            } else if (line.startsWith("CREATE OR REPLACE TRIGGER") && file.getName().startsWith(OAEND)) {
                pair = readCommand(lines, index, "END;");
            } else if (line.startsWith(CREATE_OR_REPLACE_FUNCTION)) {
                pair = readFunction(file, lines, index);
            } else if (line.startsWith(CREATE_OR_REPLACE_PROCEDURE)) {
                pair = readProcdure(file, lines, index);
            } else {
                // Any other statement ends at the first line ending with a semicolon.
                pair = readCommand(lines, index, ";");
            }
            // Moves to the terminating line; the loop's increment then starts the next command on
            // the following line.
            index = pair.getKey();
            scripts.add(new SQLScript(version, pair.getValue()));
        }

        return scripts;
    }

    private static AbstractMap.SimpleEntry<Integer, String> readProcdure(File file, List<String> lines, int index) {
        final AbstractMap.SimpleEntry<Integer, String> pair;
        // In OAEND files the body ends at END followed by the procedure name, and that end is
        // rewritten to END; so update keeps its semicolon.
        if (file.getName().startsWith(OAEND)) {
            String procName = readFunctOrProcName(lines, index, CREATE_OR_REPLACE_PROCEDURE);
            pair = readCommand(lines, index, "END " + procName + ";");
            pair.setValue(pair.getValue().replace("END " + procName + ";", "END;"));
        } else {
            pair = readCommand(lines, index, BODY);
        }
        return pair;
    }

    private static AbstractMap.SimpleEntry<Integer, String> readFunction(File file, List<String> lines, int index) {
        final AbstractMap.SimpleEntry<Integer, String> pair;
        // Same rules as readProcdure, with the function prefix used to extract the name.
        if (file.getName().startsWith(OAEND)) {
            String funcName = readFunctOrProcName(lines, index, CREATE_OR_REPLACE_FUNCTION);
            pair = readCommand(lines, index, "END " + funcName + ";");
            pair.setValue(pair.getValue().replace("END " + funcName + ";", "END;"));
        } else {
            pair = readCommand(lines, index, BODY);
        }
        return pair;
    }

    /**
     * Returns the exception as string.
     * 
     * @param e
     * @return
     */
    public static String getFailure(Throwable e) {
        // Full stack trace text from Apache Commons Lang, stored in the script's log.
        return ExceptionUtils.getStackTrace(e);
    }

    /**
     * Updates to the latest update version. Usually called during the installation.
     * 
     * @param sqlAcc   accessor to the database
     * @param userName current user
     * @param notifier for process monitoring.
     * @throws ComoException
     */
    public static void update(SQLAccess sqlAcc, String userName, Consumer<ScriptUpdateEvent> notifier) throws ComoException {
        DbVendor vendor = sqlAcc.getDb().getVendor();
        // Only entries still AVAILABLE are executed; those marked UPDATED because they predate
        // LAGO_6_2_0 are left out.
        List<File> files = getAvailableDbuEntriesAndFiles(sqlAcc, vendor, false).stream()
                .filter(entry -> entry.dbuData.getDbustas() == DbuStatusEnum.AVAILABLE)
                .map(DbuEntry::file).toList();

        // Files run in getFiles order; failures of single commands are recorded by the overload
        // below instead of thrown, so later files still run.
        for (File file : files) {
            List<SQLScript> scripts = read(file);
            update(sqlAcc, file.getName(), scripts, userName, notifier);
        }
    }

    /**
     * Executes the script and stores the result in the destination database.
     * 
     * @param sqlAcc           accessor to the database
     * @param fileName         name of the script file
     * @param scripts          list of scripts
     * @param userName         name of the current user
     * @param notifier
     * @return
     * @throws ComoException
     */
    public static String update(SQLAccess sqlAcc, String fileName, List<SQLScript> scripts, String userName, Consumer<ScriptUpdateEvent> notifier)
            throws ComoException {
        // Runs every script with table spaces kept and no mayRun filter.
        return update(sqlAcc, fileName, scripts, false, null, userName, notifier);
    }

    private static void logUpdateScriptStart(String userName, String filePath) {
        String fileName = "<unknown>";
        // A null or blank path is logged as <unknown>; otherwise only the last path element
        // appears.
        if (filePath != null && !filePath.isBlank()) {
            fileName = Paths.get(filePath).getFileName().toString();
        }
        Logger.APPLICATION.log(String.format("User %s has started the system update script %s", userName, fileName));
    }

    /**
     * Executes the script and stores the result in the destination database.
     * 
     * @param sqlAcc             accessor to the database
     * @param fileName           name of the script file
     * @param scripts            list of scripts
     * @param withoutTableSpaces without table spaces.
     * @param mayRun             Predicate to set if command may run.
     * @param userName           name of the current user
     * @param notifier           channel for notifications of processed commands.
     * @return
     * @throws ComoException
     */
    public static String update(SQLAccess sqlAcc, String fileName, List<SQLScript> scripts,
            boolean withoutTableSpaces, Predicate<SQLScript> mayRun, String userName, Consumer<ScriptUpdateEvent> notifier) throws ComoException {
        // Starts as UPDATED and switches to FAILED for good once any command throws.
        DbuStatusEnum statusEnum = DbuStatusEnum.UPDATED;
        int currentVersion = getCurrentVersion(fileName);
        LagoDbVersionEnum currentDbVersion = LagoDbVersionEnum.valueOf(currentVersion);
        // The enum lookups only feed the initial flag tested for each command below.
        LagoDbUpdateEnum updateEnum = LagoDbUpdateEnum.getByVersion(currentDbVersion);

        final StringBuilder log = new StringBuilder();
        final StringBuilder src = new StringBuilder();
        int scriptIndex = 0;
        logUpdateScriptStart(userName, fileName);
        for (final SQLScript script : scripts) {
            // Scripts rejected by mayRun are skipped before the try, so they appear in neither the
            // stored source nor the log.
            if (mayRun != null && !mayRun.test(script)) {
                continue;
            }

            try {
                String command = script.getCommand();
                // For files above LAGO_6_7_7 that are not initial, the row of this version gets a
                // progress text, the date and the user before each command, and the notifier is
                // told; if that row update throws, the command itself is not executed and counts
                // as failed.
                if (currentVersion > LagoDbVersionEnum.LAGO_6_7_7.value && !updateEnum.initial) {
                    // For example the third such command of ten gives 3 of 10: 'command text', cut
                    // to the length of field 9; the total also counts scripts that mayRun skipped.
                    String currentStatement = (scriptIndex + 1) + " of " + scripts.size() + ": '" + command + "'";
                    currentStatement = currentStatement.substring(0, Math.min(currentStatement.length(), DbuData.getDbuFieldLength(9)));
                    DataSetUtils.update(new DbuData.Builder()
                            .setDbucstc(currentStatement)
                            .setDbudlad(sqlAcc.getCurrentDate())
                            .setDbubnunamc(userName)
                            .build())
                            .bind(new DbuData.Builder().setDbubuns(currentVersion).build())
                            .execute(sqlAcc);
                    if (notifier != null) {
                        notifier.accept(new ScriptUpdateEvent(fileName, command));
                    }
                    scriptIndex++;
                }
                // strip table space and USING clauses
                if (withoutTableSpaces) {
                    // The cuts start at the first occurrence anywhere in the command and drop
                    // everything after it too.
                    command = command.replace("CONSTRAINT NOT NULL", "NOT NULL");
                    int indexOf = command.indexOf("TABLESPACE");
                    if (indexOf != -1) {
                        command = command.substring(0, indexOf);
                    }
                    indexOf = command.indexOf("USING");
                    if (indexOf != -1) {
                        command = command.substring(0, indexOf);
                    }
                }

                // remove trailing ';' unless it terminates a block.
                if (command.endsWith(";") && !command.endsWith("END;") && !command.endsWith(BODY)) {
                    // Example: CREATE TABLE t (a INT); loses its semicolon, while a block ending
                    // in END; or $BODY$; keeps it.
                    command = command.substring(0, command.length() - 1);
                }

                // Commands run in list order; a throw is caught below and the loop goes on with
                // the next script.
                sqlAcc.compile(command);
                sqlAcc.execute();
                script.setFailed(false);
            } catch (Exception e) {
                statusEnum = DbuStatusEnum.FAILED;
                // The stack trace goes into the script's own log, which the finally block copies
                // into the combined log.
                script.addLog(getFailure(e));
            } finally {
                // Runs for every script that passed mayRun, failed or not, so the stored source
                // lists the original commands, before any table space stripping, separated by
                // blank lines.
                if (!src.isEmpty()) {
                    src.append("\n\n");
                }
                src.append(script.getCommand());

                if (!script.getLogs().isEmpty()) {
                    for (String logs : script.getLogs()) {
                        if (!log.isEmpty()) {
                            log.append("\n\n");
                        }
                        log.append(logs);
                    }
                }
            }
        }

        // store last update only version >= 6.2.0
        if (currentVersion >= LagoDbVersionEnum.LAGO_6_2_0.value) {
            // Writes source, combined log, status and user to the row whose dbubuns equals the
            // file version.
            DataSetUtils.update(new DbuData.Builder()
                    .setDbusrcc(src.toString())
                    .setDbulogc(log.toString())
                    .setDbustas(statusEnum)
                    .setDbubnunamc(userName)
                    .build())
                    .bind(new DbuData.Builder().setDbubuns(currentVersion).build())
                    .execute(sqlAcc);
        }
        // Empty when no executed script carries a log entry.
        return log.toString();
    }

    /**
     * The Oracle lists read user_objects, so they cover objects owned by the connected user
     * whatever schemaUser says.
     */
    private static String selectOraTables = "SELECT object_name from user_objects\nWHERE object_type IN ('TABLE')\nORDER BY object_name";
    private static String selectOraSequnces = "SELECT object_name from user_objects\nWHERE object_type IN ('SEQUENCE')\nORDER BY object_name";
    private static String selectOraProcedures = "SELECT object_name from user_objects\nWHERE object_type IN ('PROCEDURE')\nORDER BY object_name";
    private static String selectOraFunctions = "SELECT object_name from user_objects\nWHERE object_type IN ('FUNCTION')\nORDER BY object_name";

    /**
     * PostgreSQL lists bind the schema as :1.
     */
    private static String selectPgsTables = "SELECT table_name FROM information_schema.tables\nWHERE table_schema = :1\nORDER BY table_name";
    private static String selectPgsSequences = "SELECT sequence_name FROM information_schema.sequences\nWHERE sequence_schema = :1\nORDER BY sequence_name\n";

    /**
     * Bound by selectGrants with the user as :1 and the schema as :2; column positions 1 and 4
     * hold privilege and table name.
     */
    private static final String SELECT_PGS_OBJECT_GRANTS = """
            SELECT grantee,
            privilege_type AS privilege,
            is_grantable AS grantable,
            table_schema AS owner,
            table_name
            FROM information_schema.table_privileges
            WHERE grantee = :1 AND table_schema = :2
            """;

    /**
     * Same column order as the PostgreSQL query; NLS_UPPER upper-cases both bound values before
     * comparing.
     */
    private static final String SELECT_ORA_OBJECT_GRANTS = """
            SELECT grantee, privilege, grantable, table_schema AS owner, table_name
            FROM all_tab_privs
            WHERE grantee = NLS_UPPER(:1) AND table_schema = NLS_UPPER(:2)
            ORDER BY table_name, privilege
            """;

    /**
     * Collects the first column of every fetched row, then ends the select before returning.
     */
    private static List<String> getNames(SQLAccess sqlAcc, String statement) throws ComoException {
        List<String> result = new ArrayList<>();
        sqlAcc.compile(statement);
        sqlAcc.execute();

        while (sqlAcc.fetch()) {
            result.add(sqlAcc.getStringValue(0));
        }

        sqlAcc.endSelect();
        return result;
    }

    /**
     * Same as above with the schema bound to the first parameter.
     */
    private static List<String> getNames(SQLAccess sqlAcc, String statement, String schemaUser) throws ComoException {
        List<String> result = new ArrayList<>();
        sqlAcc.compile(statement);
        sqlAcc.bind(0, schemaUser);
        sqlAcc.execute();

        while (sqlAcc.fetch()) {
            result.add(sqlAcc.getStringValue(0));
        }

        sqlAcc.endSelect();
        return result;
    }

    /**
     * Example: name T1, schema S and session user U give CREATE OR REPLACE SYNONYM U.T1 FOR S.T1.
     */
    private static String getSynonym(String name, String schemaUser, String sesseionUser) {
        return "CREATE OR REPLACE SYNONYM " + sesseionUser + "." + name + " FOR " + schemaUser + "." + name;
    }

    private static String getTableGrant(String name, String sesseionUser) {
        return "GRANT SELECT, INSERT, UPDATE, DELETE ON " + name + " TO " + sesseionUser;
    }

    /**
     * Groups privileges by table: each fetched row adds its privilege column (1) under its
     * table_name column (4).
     */
    private static ListMap<String, String> selectGrants(SQLAccess sqlAcc, String sqlCmd, String schema, String userName) throws ComoException {
        ListMap<String, String> result = new ListMap<>();
        sqlAcc.compile(sqlCmd);
        sqlAcc.bind(0, userName);
        sqlAcc.bind(1, schema);
        sqlAcc.execute();

        while (sqlAcc.fetch()) {
            String privilege = sqlAcc.getStringValue(1);
            String tableName = sqlAcc.getStringValue(4);
            result.add(tableName, privilege);
        }

        sqlAcc.endSelect();
        return result;
    }

    private static String getSequenceGrant(String name, String sesseionUser) {
        return "GRANT ALL ON " + name + " TO " + sesseionUser;
    }

    /**
     * PostgreSQL needs the FUNCTION keyword in the grant; other vendors throw
     * UnsupportedOperationException.
     */
    private static String getExecuteGrant(DbVendor vendor, String name, String sesseionUser) {
        return switch (vendor) {
            case ORACLE -> "GRANT EXECUTE ON " + name + " TO " + sesseionUser;
            case POSTGRES -> "GRANT EXECUTE ON FUNCTION " + name + " TO " + sesseionUser;
            default -> throw new UnsupportedOperationException(UNSUPPORTED_DATABASE_VENDOR + vendor);
        };
    }

    /** Privileges required on every table. */
    private static final Set<String> REQUIRED_PRIVILEGES = Set.of("SELECT", "INSERT", "UPDATE", "DELETE");

    /**
     * Returns a list of missing grants.
     * 
     * @param sqlAcc      accessor to the database
     * @param schemaUser  schema name
     * @param sessionUser a user to grant permissions for all tables, views, sequences and procedures.
     * @return
     */
    public static ListMap<String, String> getMissingGrants(SQLAccess sqlAcc, String schemaUser, String sessionUser) throws ComoException {
        // Lists, per table, which of the required privileges the session user lacks.
        ListMap<String, String> result = new ListMap<>();
        DbVendor vendor = sqlAcc.getDb().getVendor();
        // Privileges are looked up in the fixed schema constant of the vendor, not in schemaUser,
        // which only prefixes the result keys.
        var sessionPrivileges = switch (vendor) {
            case ORACLE -> selectGrants(sqlAcc, SELECT_ORA_OBJECT_GRANTS, ORA_SCHEMA_NAME, sessionUser);
            case POSTGRES -> selectGrants(sqlAcc, SELECT_PGS_OBJECT_GRANTS, PGS_SCHEMA_NAME, sessionUser);
            default -> throw new UnsupportedOperationException(UNSUPPORTED_DATABASE_VENDOR + vendor);
        };
        var tables = switch (vendor) {
            case ORACLE -> getNames(sqlAcc, selectOraTables);
            case POSTGRES -> getNames(sqlAcc, selectPgsTables, PGS_SCHEMA_NAME);
            default -> throw new UnsupportedOperationException(UNSUPPORTED_DATABASE_VENDOR + vendor);
        };

        for (var name : tables) {
            var privileges = sessionPrivileges.get(name);
            // Example: a table with only SELECT and INSERT granted yields schemaUser/table mapped
            // to UPDATE and DELETE, in the iteration order of the set.
            var missingPrivileges = REQUIRED_PRIVILEGES.stream().filter(p -> !privileges.contains(p)).toList();
            if (!missingPrivileges.isEmpty()) {
                result.addAll(schemaUser + "/" + name, missingPrivileges);
            }
        }

        return result;
    }

    /**
     * Creates all grants for all users (synonyms and permissions).
     * 
     * @param sqlAcc      accessor to the database
     * @param schemaUser  schema name
     * @param sessionUser a user to grant permissions for all tables, views, sequences and procedures.
     * @throws ComoException
     */
    public static void createGrants(SQLAccess sqlAcc, String schemaUser, String sessionUser) throws ComoException {
        // Every statement runs at once, so a ComoException part way leaves the synonyms and grants
        // already executed in place.
        DbVendor vendor = sqlAcc.getDb().getVendor();
        switch (vendor) {
            case ORACLE -> {
                // database tables
                for (String name : getNames(sqlAcc, selectOraTables)) {
                    sqlAcc.compile(getSynonym(name, schemaUser, sessionUser));
                    sqlAcc.execute();
                    sqlAcc.compile(getTableGrant(name, sessionUser));
                    sqlAcc.execute();
                }

                // database sequences
                for (String name : getNames(sqlAcc, selectOraSequnces)) {
                    sqlAcc.compile(getSynonym(name, schemaUser, sessionUser));
                    sqlAcc.execute();
                    sqlAcc.compile(getSequenceGrant(name, sessionUser));
                    sqlAcc.execute();
                }

                // store procedures
                for (String name : getNames(sqlAcc, selectOraProcedures)) {
                    sqlAcc.compile(getSynonym(name, schemaUser, sessionUser));
                    sqlAcc.execute();
                    sqlAcc.compile(getExecuteGrant(vendor, name, sessionUser));
                    sqlAcc.execute();
                }

                // store functions
                for (String name : getNames(sqlAcc, selectOraFunctions)) {
                    sqlAcc.compile(getSynonym(name, schemaUser, sessionUser));
                    sqlAcc.execute();
                    sqlAcc.compile(getExecuteGrant(vendor, name, sessionUser));
                    sqlAcc.execute();
                }
            }
            case POSTGRES -> {
                // PostgreSQL grants only on tables and sequences of the fixed schema and creates
                // no synonyms; schemaUser is not used here.
                String schema = PGS_SCHEMA_NAME;
                // database tables
                for (String name : getNames(sqlAcc, selectPgsTables, schema)) {
                    sqlAcc.compile(getTableGrant(name, sessionUser));
                    sqlAcc.execute();
                }

                // database sequences
                for (String name : getNames(sqlAcc, selectPgsSequences, schema)) {
                    sqlAcc.compile(getSequenceGrant(name, sessionUser));
                    sqlAcc.execute();
                }
            }
            default -> throw new UnsupportedOperationException(UNSUPPORTED_DATABASE_VENDOR + vendor);
        }
    }

    /**
     * Checks if there are duplicate DBU entries with the same version number.
     * If some entries have a source and others have none, the ones without source will be deleted.
     * Of the remaining duplicates all but the first will be deleted.
     * If there are still duplicates, an exception is thrown.
     * 
     * @param sqlAcc  accessor to the database
     * @throws ComoException if there are duplicate DBU entries
     */
    public static void checkDbuDuplicateEntries(SQLAccess sqlAcc) throws ComoException {
        // Loads the rows without fields 5, 6 and 9.
        int[] fields = Arrays.stream(new DbuData().getFieldList())
                .filter(field -> (field != 5 && field != 6 && field != 9))
                .toArray();
        List<DbuData> dbuList = DataSetUtils.select(DbuData.class).execute(sqlAcc, fields);

        // Groups rows by dbubuns; the map holds every group, duplicated or not.
        Map<Integer, List<DbuData>> duplicates = new HashMap<>();
        for (var dbuData : dbuList) {
            duplicates.computeIfAbsent(dbuData.getDbubuns(), k -> new ArrayList<>()).add(dbuData);
        }

        for (Map.Entry<Integer, List<DbuData>> entry : duplicates.entrySet()) {
            if (entry.getValue().size() > 1) {
                // Rows with an empty source are deleted only when at least one row of the same
                // version has a source: of three rows where only one has a source, that one
                // remains.
                List<DbuData> list = entry.getValue().stream().filter(dbu -> StringTools.isEmpty(dbu.getDbusrcc())).toList();
                if (!list.isEmpty() && list.size() < entry.getValue().size()) {
                    var keys = list.stream().map(DbuData::createKeyObj).toList();
                    DataSetTools.delRows(sqlAcc, keys);
                    entry.getValue().removeAll(list);
                }
                
                if (entry.getValue().size() > 1) {
                    // The first remaining row, in the order the select returned them, is kept and
                    // the others are deleted; of two rows that both have a source the second one
                    // goes.
                    list = entry.getValue().stream().collect(Collectors.toCollection(ArrayList::new));
                    list.remove(0);
                    var keys = list.stream().map(DbuData::createKeyObj).toList();
                    DataSetTools.delRows(sqlAcc, keys);
                    entry.getValue().removeAll(list);
                }
                
                if (entry.getValue().size() > 1) {
                    throw new ComoException("Duplicate DBU entries found for version " + entry.getKey() + ": "
                            + entry.getValue().stream().map(DbuData::getDbubezc).collect(Collectors.joining(", ")), ErrorType.UNDEFINED);
                }
            }
        }
    }
}
