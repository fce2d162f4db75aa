/*
 * Runs one command string through "cmd /c" on Windows and "sh -c" elsewhere, with stderr merged
 * into stdout. execute fills the line list and returns the exit code, and each call first clears
 * the lines of the previous run.
 */
package com.drasalor.common.tools.misc;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;

/**
 * Runs a command line through the system shell and collects its output (stdout and stderr).
 */
public class ShellExec {
	private final String command;
	private final List<String> outputLines = new ArrayList<>();

	public ShellExec(String command) {
		this.command = command;
	}

	/** Runs the command and waits; returns its exit code. */
	public int execute() throws IOException, ComoException {
		outputLines.clear();
		ProcessBuilder pb = OS.fromSystemProperty() == OS.WINDOWS ? new ProcessBuilder("cmd", "/c", command) : new ProcessBuilder("sh", "-c", command);
		// With both streams merged, only one pipe has to be drained, and it is read to the end
		// before waitFor, so the process cannot stall on a full buffer.
		pb.redirectErrorStream(true);
		Process process = pb.start();
		// Lines are decoded with the platform default charset.
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
			String line;
			while ((line = reader.readLine()) != null) {
				outputLines.add(line);
			}
		}
		try {
			return process.waitFor();
		} catch (InterruptedException e) {
			// Sets the interrupt flag again before wrapping, so callers can still see the
			// interrupt.
			Thread.currentThread().interrupt();
			throw new ComoException("Interrupted: " + command, ErrorType.INTERRUPTED_EXCEPTION, e);
		}
	}

	public List<String> getOutputLines() {
		// Returns the list itself, which the next execute clears and refills.
		return outputLines;
	}

	public String getOutput() {
		return String.join(System.lineSeparator(), outputLines);
	}
}
