/*
 * Serves one file-store request or job at a time. processRequest checks the user, dispatches on
 * cmd to a do-method that fills an Answer, and send turns that Answer into headers and an optional
 * body. Reading and writing follow one path: updateFile pulls the newest version from the peer
 * servlet that holds it; install moves a temp file onto the versioned name under an exclusive lock
 * and deletes older versions; becomeMaster records the copy and takes the master entry. The lock
 * flag, task description and fetch marker are read by other threads through synchronized
 * accessors. The connection is kept per processor and reopened when invalid.
 */
package com.drasalor.lfs3.servlet;

import com.drasalor.common.tools.lfs3.ILFSTransferProgressListener;
import com.drasalor.common.tools.lfs3.LFSClient;
import com.drasalor.common.tools.lfs3.LFSError;
import com.drasalor.common.tools.lfs3.LFSEscape;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.sql.Connection;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

/**
 * Executes the file commands of the LagoFS protocol (every cmd but Maintenance) and the file work of
 * the jobs. A processor serves one request or job at a time: LFSServer.lockProcessor locks it and
 * processRequest unlocks it when the answer is sent.
 * <p>
 * Request keys: cmd (Get, Put, Del, Exist, Copy, Export, Master, Lock, Modified, CleanVolumes,
 * VolInfo), usr, pwd, type (lft name), id; Get: local, version, strip-mac-binary, prolog, try-later,
 * name; Put: info, version, update, size (file = request body); Del: local, sync; Exist: local,
 * version; Copy: dsttype, dstid; Export: path; Lock: unlock. The answer is HTTP 200 with the header
 * Lfs-Error-Code (an LFSError code), LFS-Version and Lfs-File-Info (LFSEscape'd), the file as body for a
 * Get; with prolog=no a failed Get is answered with an HTTP error status instead.
 * <p>
 * Each servlet keeps only the newest version of a file it holds, named
 * &lt;type padded with _ to 6&gt;&lt;id padded to 10&gt;&lt;info, URL-encoded&gt;.v&lt;version&gt;, and
 * one lfi row for it; the servlet holding the newest version is the master (lfimsts 1). A servlet
 * that lacks the newest version fetches it from the servlet that has it.
 */
public class LFSRequestProcessor {

	/**
	 * Header names that clients read from every answer, whatever the command was.
	 */
	public static final String HEADER_ERROR = "Lfs-Error-Code";
	public static final String HEADER_VERSION = "LFS-Version";
	public static final String HEADER_INFO = "Lfs-File-Info";

	/**
	 * The same pattern formats this servlet's Modified answers and parses a peer's answer in
	 * fetch, so both sides must stay in step.
	 */
	private static final String MODIFIED_FORMAT = "yyyy-MM-dd HH:mm:ss";

	private final LFSServer server;
	/**
	 * locked and lockedSince are read and written only under the processor's monitor.
	 */
	private boolean locked = false;
	private long lockedSince = 0;
	private String taskDescription = "";
	/**
	 * The connection is reused across requests. connection() replaces it when it turns invalid,
	 * and closeConnection drops it.
	 */
	private Connection con = null;
	/** The file this processor fetches from another servlet, null when it fetches none. */
	private String fetchType = null;
	/**
	 * fetchId counts only while fetchType is non-null.
	 */
	private int fetchId = 0;

	public LFSRequestProcessor(LFSServer server) {
		this.server = server;
	}

	// locking of the processor

	public synchronized boolean lock() {
		// Only one caller can win the lock, and a second lock() returns false until unlock. A new
		// lock also clears the previous task description.
		if (locked) {
			return false;
		}
		locked = true;
		lockedSince = System.currentTimeMillis();
		taskDescription = "";
		return true;
	}

	public synchronized void unlock() {
		locked = false;
	}

	public synchronized boolean isLocked() {
		return locked;
	}

	/** Milliseconds since the processor was locked, 0 when it is idle. */
	public synchronized long missedSince() {
		// For example, a processor locked at 1000 ms and asked at 4500 ms answers 3500.
		return locked ? System.currentTimeMillis() - lockedSince : 0;
	}

	public synchronized void setTaskDescription(String taskDescription) {
		this.taskDescription = taskDescription;
	}

	public synchronized String getTaskDescription() {
		return taskDescription;
	}

	/** True while this processor fetches the file from another servlet. */
	public synchronized boolean isFetchingDelayed(String type, int id) {
		// type.equals(null) is false, so an idle processor never matches. type must not be null.
		return type.equals(fetchType) && id == fetchId;
	}

	/** Closes the database connection of the processor; with onlyIfUnused only while the processor is idle. */
	public synchronized void closeConnection(boolean onlyIfUnused) {
		// Asked with onlyIfUnused, a busy processor keeps its connection. A close failure is only
		// logged, and the reference is dropped anyway.
		if ((onlyIfUnused && locked) || con == null) {
			return;
		}
		try {
			con.close();
		} catch (SQLException e) {
			server.getLogger().log(LFSLogger.LOG_LOW, e);
		}
		con = null;
	}

	private synchronized Connection connection() throws SQLException {
		// isValid waits up to 5 seconds. A dead connection is closed and then replaced by a fresh
		// one.
		if (con != null && !con.isValid(5)) {
			closeConnection(false);
		}
		if (con == null) {
			con = server.getDBService().createConnection();
		}
		// createConnection may hand back null, which is turned into an SQLException so that
		// callers answer DB_ERROR.
		if (con == null) {
			throw new SQLException("no database connection");
		}
		return con;
	}

	// the request

	public void processRequest(HttpServletRequest request, Hashtable<String, String> params, HttpServletResponse response)
			throws IOException {
		String cmd = params.get("cmd");
		String type = params.get("type");
		String idStr = params.get("id");
		String user = params.get("usr");
		// The description reads like "Get <type> <id> (<user>)" and shows what the processor is
		// doing while it is locked.
		setTaskDescription(cmd + " " + type + " " + idStr + " (" + user + ")");
		Answer answer = new Answer();
		// prolog stays on unless the parameter is "no" in any case.
		answer.prolog = !"no".equalsIgnoreCase(params.get("prolog"));
		try {
			// Connecting first means a database outage becomes a DB_ERROR answer before any
			// command runs.
			connection();
			int id = 0;
			// The id is parsed before the login check, so a non-numeric id is answered
			// BAD_PARAMETERS through the NumberFormatException handler.
			if (idStr != null) {
				id = Integer.parseInt(idStr.trim());
			}
			String pwd = params.get("pwd");
			// Checks run in this order: cmd present, login, the two volume commands that need no
			// type or id, then type and id present, then a known type, and only then the file
			// commands.
			if (cmd == null) {
				answer.error = LFSError.BAD_PARAMETERS;
			} else if (user == null || pwd == null || !checkUser(user, pwd)) {
				answer.error = LFSError.LOGIN_FAILED;
			} else if ("CleanVolumes".equalsIgnoreCase(cmd)) {
				answer.error = doCleanVolumes();
			} else if ("VolInfo".equalsIgnoreCase(cmd)) {
				answer.body = volumeInfo().getBytes(StandardCharsets.UTF_8);
			} else if (type == null || idStr == null) {
				answer.error = LFSError.BAD_PARAMETERS;
			} else if (server.getTypes().get(type) == null) {
				answer.error = LFSError.UNKNOWN_TYPE;
			} else if ("Get".equalsIgnoreCase(cmd)) {
				doGet(user, pwd, type, id, params, answer);
			} else if ("Put".equalsIgnoreCase(cmd)) {
				// Put streams the request body. A missing size becomes -1, which skips the length
				// check in doPut.
				answer.error = doPut(user, type, id, params.get("info"), request.getInputStream(), intParam(params, "size", -1),
						intParam(params, "version", 0), yes(params, "update"), answer);
			} else if ("Del".equalsIgnoreCase(cmd)) {
				answer.error = doDel(user, pwd, type, id, yes(params, "local"), yes(params, "sync"));
			} else if ("Exist".equalsIgnoreCase(cmd)) {
				doExist(type, id, yes(params, "local"), intParam(params, "version", 0), answer);
			} else if ("Copy".equalsIgnoreCase(cmd)) {
				String dstType = params.get("dsttype");
				// Copy needs both destination parameters and a known destination type before any
				// file work starts.
				answer.error = dstType == null || params.get("dstid") == null ? LFSError.BAD_PARAMETERS
						: server.getTypes().get(dstType) == null ? LFSError.UNKNOWN_TYPE
								: doCopy(user, pwd, type, id, dstType, intParam(params, "dstid", 0), answer);
			} else if ("Export".equalsIgnoreCase(cmd)) {
				answer.error = doExport(user, pwd, type, id, params.get("path"));
			} else if ("Master".equalsIgnoreCase(cmd)) {
				// Master passes the id text unparsed, because doMasterImpl parses it itself and is
				// also called by jobs.
				answer.error = doMasterImpl(user, pwd, null, type, idStr, !"no".equalsIgnoreCase(params.get("try-later")), null);
			} else if ("Lock".equalsIgnoreCase(cmd)) {
				answer.error = doLock(user, type, id, yes(params, "unlock"), answer);
			} else if ("Modified".equalsIgnoreCase(cmd)) {
				doModified(user, pwd, type, id, answer);
			} else {
				answer.error = LFSError.UNKNOWN_COMMAND;
			}
			// Every error answer is logged before it is sent.
			if (answer.error != LFSError.OK) {
				server.getLogger().logLFSError(LFSLogger.LOG_MEDIUM, answer.error, cmd, type, idStr, null);
			}
			send(response, answer, params.get("name"));
		} catch (NumberFormatException e) {
			answer.error = LFSError.BAD_PARAMETERS;
			send(response, answer, null);
		} catch (SQLException e) {
			server.getLogger().log(LFSLogger.LOG_HIGH, e);
			answer.error = LFSError.DB_ERROR;
			send(response, answer, null);
		} catch (Exception e) {
			server.getLogger().log(LFSLogger.LOG_HIGH, "request '" + cmd + "' failed");
			server.getLogger().log(LFSLogger.LOG_HIGH, e);
			if (!response.isCommitted()) {
				response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
			}
		} finally {
			// The read lock taken by Get is held through send, so the file cannot be replaced or
			// deleted while it is streamed. It is released here together with the processor on
			// every path.
			server.getLockMgr().releaseLock(answer.fileLock);
			unlock();
		}
	}

	/** The user is accepted when its password matches the BCrypt hash in bnu or the Lago Link accepts it. */
	private boolean checkUser(String user, String pwd) throws SQLException {
		// A password accepted earlier skips the database and the link.
		if (server.isAcceptedPassword(user, pwd)) {
			return true;
		}
		int result = server.getDBService().verifyUser(user, pwd, connection());
		// A negative result means verification itself failed, which the caller answers as DB_ERROR
		// and not as a failed login.
		if (result < 0) {
			throw new SQLException("user verification failed");
		}
		boolean accepted = result == 1;
		if (!accepted) {
			// A failure of the link is logged and counts as a rejection.
			try {
				accepted = server.authenticateWithLink(user, pwd);
			} catch (RuntimeException e) {
				server.getLogger().log(LFSLogger.LOG_MEDIUM, "could not authenticate against Link: " + e);
			}
		}
		if (accepted) {
			// The accepted password is remembered for later requests.
			server.acceptPassword(user, pwd);
		}
		return accepted;
	}

	private void doGet(String user, String pwd, String type, int id, Hashtable<String, String> params, Answer answer)
			throws SQLException, IOException {
		int version = intParam(params, "version", 0);
		// Unless local=yes, the local copy is first brought up to the newest version, possibly by
		// fetching it from a peer.
		if (!yes(params, "local")) {
			answer.error = updateFile(user, pwd, type, id, null, !"no".equalsIgnoreCase(params.get("try-later")), null);
			if (answer.error != LFSError.OK) {
				return;
			}
		}
		int local = server.getDBService().getLocalFileVersion(type, id, connection());
		// version 0 accepts any local version. For example, with local 3 and version=2 the file is
		// null and the answer is FILE_NOT_FOUND.
		File file = local > 0 && (version == 0 || version == local) ? server.getFile(type, id, local, connection()) : null;
		if (local < 0) {
			answer.error = LFSError.DB_ERROR;
		} else if (file == null) {
			answer.error = LFSError.FILE_NOT_FOUND;
		} else {
			// A shared lock lets other readers in but keeps install and deleteLocked out. It stays
			// held until processRequest ends.
			answer.fileLock = server.getLockMgr().acquireLock(file.getName(), false);
			if (answer.fileLock == null) {
				answer.error = LFSError.FILE_LOCKED;
				return;
			}
			answer.file = file;
			answer.version = local;
			answer.info = getInfo(file);
			answer.length = file.length();
			// Stripping is on unless strip-mac-binary=no. A MacBinary file is then sent from
			// offset 128 with only its data fork length.
			if (!"no".equalsIgnoreCase(params.get("strip-mac-binary"))) {
				long dataFork = macBinaryDataFork(file);
				if (dataFork >= 0) {
					answer.offset = 128;
					answer.length = dataFork;
				}
			}
			server.getDBService().setLastFileAccess(type, id, connection());
		}
	}

	private int doPut(String user, String type, int id, String info, InputStream in, int size, int version, boolean update,
			Answer answer) throws SQLException, IOException {
		// An empty upload is refused unless the server allows it. A size of -1 (not given) passes
		// this check.
		if (size == 0 && !server.isEmptyFileAllowed()) {
			return LFSError.BAD_PARAMETERS;
		}
		String holder = server.getDBService().getFileUser(type, id, connection());
		if (holder == null) {
			return LFSError.DB_ERROR;
		}
		// A null holder means a database failure. A non-empty holder other than the user, compared
		// ignoring case, blocks the Put, and the holder's name is returned in info.
		if (!holder.isEmpty() && !holder.equalsIgnoreCase(user)) {
			answer.info = holder;
			return LFSError.FILE_LOCKED;
		}
		int[] newest = new int[2];
		server.getDBService().getNewestFileVersion(type, id, connection(), newest);
		// newest[1] is the newest version, clamped to 0 when negative.
		int current = Math.max(newest[1], 0);
		if (version <= 0) {
			// With no version given, update=yes overwrites the current version and otherwise a new
			// one is made. For example, with current 4 the result is 4 or 5, and with no file at
			// all it is 1.
			version = update && current > 0 ? current : current + 1;
		}
		File dir = volumeDir(type, id);
		if (dir == null) {
			return LFSError.NO_VOLUME;
		}
		// The temp file sits in the target directory, so install's move stays on the same volume.
		File temp = File.createTempFile(".lfs", ".tmp", dir);
		long written;
		try (OutputStream out = new FileOutputStream(temp)) {
			written = in.transferTo(out);
		} catch (IOException e) {
			Files.deleteIfExists(temp.toPath());
			throw e;
		}
		// A body longer or shorter than the announced size is discarded. For example, size=100
		// with 90 bytes written gives IO_ERROR.
		if (size >= 0 && written != size) {
			Files.deleteIfExists(temp.toPath());
			return LFSError.IO_ERROR;
		}
		int error = install(type, id, version, info, temp);
		if (error == LFSError.OK) {
			// The copy is registered and made master only after it is in place under its versioned
			// name.
			error = becomeMaster(type, id, version, (int) written);
			answer.version = version;
		}
		return error;
	}

	private int doDel(String user, String pwd, String type, int id, boolean local, boolean sync) throws SQLException {
		LFSDatabaseService db = server.getDBService();
		// NOT FOUND means no lfi entries (this servlet's own when local, else the count for key 0)
		// and no files on disk.
		if (db.countFiles(local ? server.getServletKey() : 0, type, id, 0, connection()) <= 0
				&& server.getFiles(type, id).length == 0) {
			return LFSError.FILE_NOT_FOUND;
		}
		int error = doDelImpl(type, id);
		// A local delete, or a failed one, stops here without touching the other servlets.
		if (error != LFSError.OK || local) {
			return error;
		}
		// the other servlets holding the file: delete it there now (sync) or by delete jobs
		if (sync) {
			for (LFSServletData peer : server.getServletDataTable().values()) {
				if (peer.getKey() != server.getServletKey() && db.countFiles(peer.getKey(), type, id, 0, connection()) > 0) {
					LFSClient client = new LFSClient();
					client.setServlet(peer.getUrl(), user, pwd);
					// On a peer, FILE_NOT_FOUND counts as done and negative client codes become
					// NOT_MASTER. The first real failure stops the loop, and the remaining peers
					// are not asked.
					int peerError = client.del(id, type, true);
					if (peerError != LFSError.OK && peerError != LFSError.FILE_NOT_FOUND) {
						return peerError < 0 ? LFSError.NOT_MASTER : peerError;
					}
				}
			}
			return LFSError.OK;
		}
		// Without sync, delete jobs for the other servlets are queued instead.
		return db.addDelJobs(type, id, false, true, connection()) ? LFSError.OK : LFSError.DB_ERROR;
	}

	/** Deletes the servlet's own copy of the file (files and lfi entry). */
	public int doDelImpl(String type, int id) {
		try {
			int error = LFSError.OK;
			// Each file is tried even after a failure, and the database entries are removed even
			// if some files stay. Any failure shows in the returned error.
			for (File file : server.getFiles(type, id)) {
				if (!deleteLocked(file)) {
					error = LFSError.IO_ERROR;
				}
			}
			if (!server.getDBService().removeFileEntries(type, id, server.getServletKey(), connection())) {
				error = LFSError.DB_ERROR;
			}
			return error;
		} catch (SQLException e) {
			server.getLogger().log(LFSLogger.LOG_HIGH, e);
			return LFSError.DB_ERROR;
		}
	}

	private void doExist(String type, int id, boolean local, int version, Answer answer) throws SQLException {
		int found;
		// local asks for this servlet's version, where a negative value is a database failure.
		// Otherwise the newest version over all servlets is used.
		if (local) {
			found = server.getDBService().getLocalFileVersion(type, id, connection());
		} else {
			int[] newest = new int[2];
			server.getDBService().getNewestFileVersion(type, id, connection(), newest);
			found = newest[1];
		}
		if (local && found < 0) {
			answer.error = LFSError.DB_ERROR;
		} else if (found <= 0 || (version != 0 && version != found)) {
			answer.error = LFSError.FILE_NOT_FOUND;
		} else {
			answer.version = found;
		}
	}

	private int doCopy(String user, String pwd, String type, int id, String dstType, int dstId, Answer answer)
			throws SQLException, IOException {
		// The source is first made current locally and read-locked, then put under the destination
		// as a new version with the same info.
		int error = updateFile(user, pwd, type, id, null, false, null);
		if (error != LFSError.OK) {
			return error;
		}
		int version = server.getDBService().getLocalFileVersion(type, id, connection());
		File file = version > 0 ? server.getFile(type, id, version, connection()) : null;
		if (file == null) {
			return LFSError.FILE_NOT_FOUND;
		}
		LFSLock lock = server.getLockMgr().acquireLock(file.getName(), false);
		if (lock == null) {
			return LFSError.FILE_LOCKED;
		}
		try (InputStream in = new FileInputStream(file)) {
			// Passing the file length as size makes doPut check that the whole file was copied.
			return doPut(user, dstType, dstId, getInfo(file), in, (int) file.length(), 0, false, answer);
		} finally {
			server.getLockMgr().releaseLock(lock);
		}
	}

	private int doExport(String user, String pwd, String type, int id, String path) throws SQLException {
		if (path == null || path.isEmpty()) {
			return LFSError.BAD_PARAMETERS;
		}
		int error = updateFile(user, pwd, type, id, null, false, null);
		if (error != LFSError.OK) {
			return error;
		}
		int version = server.getDBService().getLocalFileVersion(type, id, connection());
		File file = version > 0 ? server.getFile(type, id, version, connection()) : null;
		if (file == null) {
			return LFSError.FILE_NOT_FOUND;
		}
		LFSLock lock = server.getLockMgr().acquireLock(file.getName(), false);
		if (lock == null) {
			return LFSError.FILE_LOCKED;
		}
		try {
			// The path is a location on the servlet's own machine, and an existing file there is
			// overwritten.
			Files.copy(file.toPath(), new File(path).toPath(), StandardCopyOption.REPLACE_EXISTING);
			return LFSError.OK;
		} catch (IOException e) {
			server.getLogger().log(LFSLogger.LOG_MEDIUM, e);
			return LFSError.IO_ERROR;
		} finally {
			server.getLockMgr().releaseLock(lock);
		}
	}

	/**
	 * Makes this servlet the master of the file, fetching its newest version first. listener (may be
	 * null) follows that fetch; tryLater: answer TRY_LATER instead of waiting while another processor
	 * fetches the file; stopAt (may be null) ends a fetch that takes longer.
	 */
	public int doMasterImpl(String user, String pwd, ILFSTransferProgressListener listener, String type, String id,
			boolean tryLater, Date stopAt) {
		try {
			int fileId = Integer.parseInt(id);
			if (server.getTypes().get(type) == null) {
				return LFSError.UNKNOWN_TYPE;
			}
			int error = updateFile(user, pwd, type, fileId, stopAt, tryLater, listener);
			if (error != LFSError.OK) {
				return error;
			}
			int version = server.getDBService().getLocalFileVersion(type, fileId, connection());
			File file = version > 0 ? server.getFile(type, fileId, version, connection()) : null;
			if (file == null) {
				return LFSError.FILE_NOT_FOUND;
			}
			// After updateFile the local copy is the newest one, so taking the master entry for it
			// is consistent.
			return becomeMaster(type, fileId, version, (int) file.length());
		} catch (NumberFormatException e) {
			return LFSError.BAD_PARAMETERS;
		} catch (SQLException e) {
			server.getLogger().log(LFSLogger.LOG_HIGH, e);
			return LFSError.DB_ERROR;
		}
	}

	private int doLock(String user, String type, int id, boolean unlock, Answer answer) throws SQLException {
		// A file with no master entry is treated as unknown.
		if (server.getDBService().getFileMaster(type, id, connection()) <= 0) {
			return LFSError.FILE_NOT_FOUND;
		}
		// setFileUser returns the holder after the call. Unlock writes an empty holder and always
		// succeeds, while lock succeeds only when the returned holder is the caller.
		String holder = server.getDBService().setFileUser(type, id, unlock ? "" : user, connection());
		if (holder == null) {
			return LFSError.DB_ERROR;
		}
		answer.info = holder;
		return unlock || holder.equals(user) ? LFSError.OK : LFSError.FILE_LOCKED;
	}

	/** The modification time of the newest version, asked from the servlet holding it. */
	private void doModified(String user, String pwd, String type, int id, Answer answer) throws SQLException {
		int[] newest = new int[2];
		server.getDBService().getNewestFileVersion(type, id, connection(), newest);
		// newest[0] is the key of the servlet holding the newest version, and a negative key means
		// none does.
		if (newest[0] < 0) {
			answer.error = LFSError.FILE_NOT_FOUND;
		} else if (newest[0] != server.getServletKey()) {
			LFSServletData peer = server.getServletDataTable().get(newest[0]);
			StringBuilder modified = new StringBuilder();
			LFSClient client = new LFSClient();
			client.setServlet(peer.getUrl(), user, pwd);
			answer.error = client.modified(id, type, modified);
			// Negative client codes become NOT_MASTER, the same as in the other peer calls.
			answer.error = answer.error < 0 ? LFSError.NOT_MASTER : answer.error;
			answer.info = modified.toString();
		} else {
			File file = server.getFile(type, id, newest[1], connection());
			if (file == null) {
				answer.error = LFSError.FILE_NOT_FOUND;
			} else {
				// fetch gives fetched copies the peer's modification time, so this answer matches
				// across servlets.
				answer.info = new SimpleDateFormat(MODIFIED_FORMAT).format(new Date(file.lastModified()));
			}
		}
	}

	/** Removes every file of the servlet's volumes and its lfi entries. */
	private int doCleanVolumes() throws SQLException, IOException {
		for (Map.Entry<String, Vector<LFSVolData>> entry : server.getVols().entrySet()) {
			for (LFSVolData vol : entry.getValue()) {
				// With an empty id, baseName gives only the padded type, for example "pic___",
				// which is that type's directory on the volume.
				File typeDir = new File(vol.getPath(), baseName(entry.getKey(), ""));
				if (typeDir.isDirectory()) {
					try (var files = Files.walk(typeDir.toPath())) {
						// Deepest paths come first in reverse order, so files go before their
						// directories. The type directory itself is removed last.
						for (java.nio.file.Path path : files.sorted(Comparator.reverseOrder()).toList()) {
							Files.delete(path);
						}
					}
				}
			}
		}
		// The servlet's lfi entries are removed only after every volume has been emptied.
		return server.getDBService().removeFileEntries(connection()) ? LFSError.OK : LFSError.DB_ERROR;
	}

	/** The servlet's volumes as LagoFsVolumeInfo XML. */
	private String volumeInfo() {
		Map<String, StringBuilder> types = new LinkedHashMap<>();
		Map<String, Boolean> locks = new LinkedHashMap<>();
		for (Map.Entry<String, Vector<LFSVolData>> entry : server.getVols().entrySet()) {
			for (LFSVolData vol : entry.getValue()) {
				// Types are grouped by volume path, so a path serving several types yields one
				// volume element with one type entry per type.
				types.computeIfAbsent(vol.getPath(), p -> new StringBuilder()).append("<type>").append(xml(entry.getKey()))
						.append("</type>");
				// A volume is reported as locked only if every entry for that path is locked.
				locks.merge(vol.getPath(), vol.getLocked(), Boolean::logicalAnd);
			}
		}
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<lagoFsVolumeInfo servlet=\"");
		xml.append(xml(server.getLFSServletName())).append("\" timestamp=\"")
				.append(new SimpleDateFormat(MODIFIED_FORMAT).format(new Date())).append("\">\n");
		for (Map.Entry<String, StringBuilder> entry : types.entrySet()) {
			File path = new File(entry.getKey());
			// Total and free space come from the file system at request time, and exists tells
			// whether the directory is there now.
			xml.append("<volume path=\"").append(xml(entry.getKey())).append("\" total=\"").append(path.getTotalSpace())
					.append("\" free=\"").append(path.getUsableSpace()).append("\" locked=\"")
					.append(locks.get(entry.getKey()) ? "yes" : "no").append("\" exists=\"").append(path.isDirectory() ? "yes" : "no")
					.append("\">").append(entry.getValue()).append("</volume>\n");
		}
		return xml.append("</lagoFsVolumeInfo>\n").toString();
	}

	// the copies of other servlets

	/** Fetches the newest version of the file when another servlet holds it (a prefetch job). */
	public int doUpdateFile(String user, String pwd, String type, int id, Date stopAt) {
		try {
			return updateFile(user, pwd, type, id, stopAt, false, null);
		} catch (SQLException e) {
			server.getLogger().log(LFSLogger.LOG_HIGH, e);
			return LFSError.DB_ERROR;
		}
	}

	/**
	 * Makes the servlet's own copy of the file the newest version, fetching it from the servlet that
	 * holds that version. While another processor fetches the file, it answers TRY_LATER (tryLater)
	 * or waits.
	 */
	private int updateFile(String user, String pwd, String type, int id, Date stopAt, boolean tryLater,
			ILFSTransferProgressListener listener) throws SQLException {
		// Each pass reads the newest version again. It returns OK once this servlet holds it,
		// fetches if it can claim the file, and otherwise answers TRY_LATER, CANCELED, or sleeps
		// one second and tries again.
		while (true) {
			int[] newest = new int[2];
			server.getDBService().getNewestFileVersion(type, id, connection(), newest);
			if (newest[0] < 0) {
				return LFSError.FILE_NOT_FOUND;
			}
			if (newest[0] == server.getServletKey()) {
				return LFSError.OK;
			}
			boolean claimed;
			// The lookup and the marking happen under the server's monitor, which turns
			// check-and-claim into one step for threads that lock the server as well.
			synchronized (server) {
				claimed = server.getProcForDelayedFetch(type, id) == null;
				if (claimed) {
					synchronized (this) {
						fetchType = type;
						fetchId = id;
					}
				}
			}
			if (claimed) {
				try {
					return fetch(user, pwd, type, id, newest[0], newest[1], stopAt, listener);
				} finally {
					// The marker is cleared whatever fetch returns, so a waiting processor can
					// claim the file on its next pass.
					synchronized (this) {
						fetchType = null;
					}
				}
			}
			if (tryLater) {
				return LFSError.TRY_LATER;
			}
			// The deadline is checked only between waits. A null stopAt waits with no limit.
			if (stopAt != null && stopAt.before(new Date())) {
				return LFSError.CANCELED;
			}
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				return LFSError.CANCELED;
			}
		}
	}

	private int fetch(String user, String pwd, String type, int id, int servletKey, int version, Date stopAt,
			ILFSTransferProgressListener listener) throws SQLException {
		// A peer missing from the table gives NOT_MASTER, and no unlocked volume gives NO_VOLUME.
		LFSServletData peer = server.getServletDataTable().get(servletKey);
		File dir = volumeDir(type, id);
		if (peer == null) {
			return LFSError.NOT_MASTER;
		} else if (dir == null) {
			return LFSError.NO_VOLUME;
		}
		server.getLogger().log(LFSLogger.LOG_MEDIUM, "fetch " + type + " " + id + " v" + version + " from " + peer.getName());
		LFSClient client = new LFSClient();
		client.setServlet(peer.getUrl(), user, pwd);
		StringBuilder info = new StringBuilder();
		File temp = null;
		int error;
		// The transfer is registered with its client while it runs and removed in finally,
		// whatever the outcome.
		server.addRunningTransfer(type, id, client);
		try {
			temp = File.createTempFile(".lfs", ".tmp", dir);
			try (OutputStream out = new FileOutputStream(temp)) {
				// The callback reports true when the caller's listener does or when stopAt has
				// passed. done is passed on to the listener.
				error = client.readRaw(id, type, version, info, out, new ILFSTransferProgressListener() {
					@Override
					public boolean setProgress(long bytesTransferred, long bytesTotal, boolean serverServer) {
						return (listener != null && listener.setProgress(bytesTransferred, bytesTotal, true))
								|| (stopAt != null && stopAt.before(new Date()));
					}

					@Override
					public void done() {
						if (listener != null) {
							listener.done();
						}
					}
				});
			}
			StringBuilder modified = new StringBuilder();
			// The copy takes over the peer's modification time. A failed time query leaves the
			// local time in place.
			if (error == LFSError.OK && client.modified(id, type, modified) == LFSError.OK) {
				temp.setLastModified(new SimpleDateFormat(MODIFIED_FORMAT).parse(modified.toString()).getTime());
			}
		} catch (IOException | ParseException e) {
			server.getLogger().log(LFSLogger.LOG_MEDIUM, e);
			error = LFSError.IO_ERROR;
		} finally {
			server.removeRunningTransfer(type, id);
		}
		if (error != LFSError.OK) {
			if (temp != null) {
				temp.delete();
			}
			// A failed transfer deletes its temp file, and negative client codes become
			// NOT_MASTER.
			return error < 0 ? LFSError.NOT_MASTER : error;
		}
		try {
			error = install(type, id, version, info.toString(), temp);
		} catch (IOException e) {
			server.getLogger().log(LFSLogger.LOG_MEDIUM, e);
			error = LFSError.IO_ERROR;
		}
		if (error != LFSError.OK) {
			return error;
		}
		// A servlet with no entry yet gets a new non-master row, otherwise its row is updated. The
		// master entry stays with the peer.
		int local = server.getDBService().getLocalFileVersion(type, id, connection());
		int size = (int) server.getFile(type, id, version, connection()).length();
		return local == 0 ? server.getDBService().addFile(type, id, version, false, size, connection())
				: server.getDBService().updateFile(type, id, version, size, connection());
	}

	// files on the volumes

	/** Moves the temporary file to its place as the given version and removes the other versions. */
	private int install(String type, int id, int version, String info, File temp) throws IOException {
		// For example, type "pic", info "Price.list" and version 3 give "pic___" + the
		// 10-character id + "Price%2Elist" + ".v3".
		String name = baseName(type, id) + encodeInfo(info) + ".v" + version;
		File target = new File(temp.getParentFile(), name);
		// The exclusive lock fails while a reader holds the name. The temp file is then removed
		// and FILE_LOCKED is returned.
		LFSLock lock = server.getLockMgr().acquireLock(name, true);
		if (lock == null) {
			Files.deleteIfExists(temp.toPath());
			return LFSError.FILE_LOCKED;
		}
		try {
			// REPLACE_EXISTING lets the same version be installed again over an existing copy.
			Files.move(temp.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
		} finally {
			server.getLockMgr().releaseLock(lock);
		}
		// Every other version of the file is deleted. A deletion that fails because of a lock is
		// ignored.
		for (File file : server.getFiles(type, id)) {
			if (!file.equals(target)) {
				deleteLocked(file);
			}
		}
		return LFSError.OK;
	}

	/** Records the servlet's copy and makes it the master entry of the file. */
	private int becomeMaster(String type, int id, int version, int size) throws SQLException {
		LFSDatabaseService db = server.getDBService();
		int local = db.getLocalFileVersion(type, id, connection());
		// Local version 0 adds a row, a positive one updates it, and a negative one is a database
		// failure.
		int error = local == 0 ? db.addFile(type, id, version, false, size, connection())
				: local > 0 ? db.updateFile(type, id, version, size, connection()) : LFSError.DB_ERROR;
		int master = db.getFileMaster(type, id, connection());
		// When this servlet is already master, recording the copy is all that is needed.
		if (error != LFSError.OK || master == server.getServletKey()) {
			return error;
		} else if (master > 0) {
			// With another servlet as master, the master entry is moved here for this version.
			return db.setFileMaster(type, id, version, connection());
		} else if (master < 0 || !db.removeFileEntries(type, id, server.getServletKey(), connection())) {
			return LFSError.DB_ERROR;
		}
		return db.addFile(type, id, version, true, size, connection());
	}

	private boolean deleteLocked(File file) {
		// The exclusive lock keeps the delete from hitting a file being streamed. A file that is
		// already gone counts as deleted.
		LFSLock lock = server.getLockMgr().acquireLock(file.getName(), true);
		if (lock == null) {
			return false;
		}
		try {
			return file.delete() || !file.exists();
		} finally {
			server.getLockMgr().releaseLock(lock);
		}
	}

	/** The directory of the file on the first unlocked volume of its type; null when there is none. */
	private File volumeDir(String type, int id) {
		// The first unlocked volume of the type is used. The directory is the padded type, then
		// the hi and lo directories of the id, created when missing.
		for (LFSVolData vol : server.getVols().get(type)) {
			if (!vol.getLocked()) {
				File dir = new File(vol.getPath(), baseName(type, "") + File.separator
						+ LFSKeyMapper.mapToHiDir(id) + File.separator + LFSKeyMapper.mapToLoDir(id));
				dir.mkdirs();
				return dir;
			}
		}
		return null;
	}

	private static String baseName(String type, int id) {
		return baseName(type, LFSKeyMapper.mapToString(id));
	}

	private static String baseName(String type, String id) {
		StringBuilder name = new StringBuilder(type);
		// Short types are padded with '_' to 6 characters, for example "pic" becomes "pic___".
		// Longer types are kept whole.
		while (name.length() < 6) {
			name.append('_');
		}
		return name.append(id).toString();
	}

	/** The info text is part of the file name, URL-encoded (with '.' and '*' too). */
	private static String encodeInfo(String info) {
		// URLEncoder leaves '.' and '*' as they are. Encoding '.' keeps getInfo's lastIndexOf('.')
		// on the ".v" of the version.
		return info == null ? "" : URLEncoder.encode(info, StandardCharsets.UTF_8).replace(".", "%2E").replace("*", "%2A");
	}

	private static String getInfo(File file) {
		String name = file.getName();
		// Skips the 16 characters of padded type and id and decodes up to the last dot. For
		// example, "<16 chars>Price%2Elist.v3" gives "Price.list".
		return URLDecoder.decode(name.substring(16, name.lastIndexOf('.')), StandardCharsets.UTF_8);
	}

	/**
	 * The length of the data fork when the file is MacBinary encoded (a 128 byte header with a valid
	 * CRC or the MacBinary III signature), else -1.
	 */
	private static long macBinaryDataFork(File file) throws IOException {
		byte[] h = new byte[128];
		try (InputStream in = new FileInputStream(file)) {
			if (in.readNBytes(h, 0, 128) < 128) {
				return -1;
			}
		}
		// Bytes 83 to 86 are the big-endian data fork length. The first byte is widened as a long,
		// so a high bit does not turn negative.
		long dataLength = ((h[83] & 0xFFL) << 24) | ((h[84] & 0xFF) << 16) | ((h[85] & 0xFF) << 8) | (h[86] & 0xFF);
		// The header must have zero bytes at 0, 74 and 82 and a name length from 1 to 63, and the
		// data fork must fit after the 128-byte header.
		if (h[0] != 0 || h[74] != 0 || h[82] != 0 || h[1] < 1 || h[1] > 63 || 128 + dataLength > file.length()) {
			return -1;
		}
		// A CRC-16 with polynomial 0x1021, starting at 0, over the first 124 bytes. It is compared
		// with bytes 124 and 125, unless the signature at 102 is present.
		int crc = 0;
		for (int i = 0; i < 124; i++) {
			crc ^= (h[i] & 0xFF) << 8;
			for (int bit = 0; bit < 8; bit++) {
				crc = (crc & 0x8000) != 0 ? ((crc << 1) ^ 0x1021) & 0xFFFF : (crc << 1) & 0xFFFF;
			}
		}
		boolean signature = h[102] == 'm' && h[103] == 'B' && h[104] == 'I' && h[105] == 'N';
		return crc == (((h[124] & 0xFF) << 8) | (h[125] & 0xFF)) || signature ? dataLength : -1;
	}

	// the answer

	/** What a request answers. */
	private static class Answer {
		/**
		 * version 0 and info null leave their headers out. offset and length select the part of
		 * file that is sent, and body is the XML of VolInfo.
		 */
		int error = LFSError.OK;
		int version = 0;
		String info = null;
		boolean prolog = true;
		File file = null;
		LFSLock fileLock = null;
		long offset = 0;
		long length = 0;
		byte[] body = null;
	}

	private void send(HttpServletResponse response, Answer answer, String name) throws IOException {
		// The error header is always set, including on error answers without a prolog.
		response.setHeader(HEADER_ERROR, Integer.toString(answer.error));
		if (answer.version > 0) {
			response.setHeader(HEADER_VERSION, Integer.toString(answer.version));
		}
		if (answer.info != null) {
			response.setHeader(HEADER_INFO, LFSEscape.escape(answer.info));
		}
		if (answer.error != LFSError.OK && !answer.prolog) {
			// Without a prolog, FILE_NOT_FOUND maps to 404, LOGIN_FAILED to 403, TRY_LATER to 503
			// and every other error to 500.
			response.sendError(answer.error == LFSError.FILE_NOT_FOUND ? HttpServletResponse.SC_NOT_FOUND
					: answer.error == LFSError.LOGIN_FAILED ? HttpServletResponse.SC_FORBIDDEN
							: answer.error == LFSError.TRY_LATER ? HttpServletResponse.SC_SERVICE_UNAVAILABLE
									: HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
			return;
		}
		// The XML body comes first. A file is sent only with an OK answer, and anything else gets
		// an empty body.
		if (answer.body != null) {
			response.setContentType("text/xml; charset=UTF-8");
			response.setContentLength(answer.body.length);
			response.getOutputStream().write(answer.body);
		} else if (answer.file != null && answer.error == LFSError.OK) {
			// The content type is looked up from the requested name, with application/octet-stream
			// as fallback. Quotes are removed from the name in the attachment header.
			String mimeType = name != null ? server.getServletContext().getMimeType(name) : null;
			response.setContentType(mimeType != null ? mimeType : "application/octet-stream");
			response.setContentLengthLong(answer.length);
			if (name != null && !name.isEmpty()) {
				response.setHeader("Content-Disposition", "attachment; filename=\"" + name.replace("\"", "") + "\"");
			}
			try (InputStream in = new FileInputStream(answer.file)) {
				// The MacBinary header is skipped when offset is 128. The loop stops after length
				// bytes or at end of file, whichever comes first.
				in.skipNBytes(answer.offset);
				OutputStream out = response.getOutputStream();
				byte[] buf = new byte[65536];
				long left = answer.length;
				int n;
				while (left > 0 && (n = in.read(buf, 0, (int) Math.min(buf.length, left))) > 0) {
					out.write(buf, 0, n);
					left -= n;
				}
			}
		} else {
			response.setContentLength(0);
		}
	}

	private static boolean yes(Hashtable<String, String> params, String key) {
		// Only "yes", ignoring case, is true, and a missing key is false.
		return "yes".equalsIgnoreCase(params.get(key));
	}

	private static int intParam(Hashtable<String, String> params, String key, int defaultValue) {
		String value = params.get(key);
		// A missing or empty value gives the default. Any other text is trimmed and parsed, and a
		// NumberFormatException reaches processRequest as BAD_PARAMETERS.
		return value == null || value.isEmpty() ? defaultValue : Integer.parseInt(value.trim());
	}

	private static String xml(String text) {
		// '&' is replaced first, so the entities added after it are not escaped a second time.
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
