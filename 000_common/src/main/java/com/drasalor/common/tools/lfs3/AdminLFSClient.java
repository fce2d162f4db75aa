package com.drasalor.common.tools.lfs3;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * LagoFS client that may also send the servlet's maintenance commands (with its maintenance password).
 */
public class AdminLFSClient extends LFSClient {

	private final String maintenancePassword;

	public AdminLFSClient(String servletUrl, String user, String password, String maintenancePassword) {
		setServlet(servletUrl, user, password);
		this.maintenancePassword = maintenancePassword;
	}

	/** Makes the servlet read its master data (file types, volumes, servlets) again. */
	public int rereadMasterData() {
		return maintenance("update2", null);
	}

	public int startHouseKeeping() {
		return maintenance("housekeeping", "housekeeping started");
	}

	/** Writes the servlet's volume information (LagoFsVolumeInfo XML) to out. */
	public int getVolumeInfo(OutputStream out) {
		return impl.volumeInfo(out);
	}

	/**
	 * Sends a maintenance command (ping, status, config, pause, resume, loglevel, checkintegrity, vol,
	 * cd, list, ...) with its arguments; the servlet's answer lines are added to answer.
	 */
	public int sendCommand(String subCommand, List<String> answer, String... args) {
		return impl.maintenance(maintenancePassword, subCommand, answer, args);
	}

	/**
	 * Runs the maintenance command; OK when the servlet answers with the expected line (or, for null,
	 * with no answer), LOGIN_FAILED when it refuses the password, TRY_LATER for any other answer (the
	 * servlet is not ready for the command).
	 */
	private int maintenance(String subCommand, String expected) {
		List<String> answer = new ArrayList<>();
		int error = impl.maintenance(maintenancePassword, subCommand, answer);
		if (error != LFSError.OK) {
			return error;
		}
		if (answer.contains("refused")) {
			return LFSError.LOGIN_FAILED;
		}
		return (expected == null ? answer.isEmpty() : answer.contains(expected)) ? LFSError.OK : LFSError.TRY_LATER;
	}
}
