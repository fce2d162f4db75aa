package com.drasalor.common.tools.misc;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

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
	public int execute() throws IOException, InterruptedException {
		outputLines.clear();
		ProcessBuilder pb = OS.fromSystemProperty() == OS.WINDOWS ? new ProcessBuilder("cmd", "/c", command) : new ProcessBuilder("sh", "-c", command);
		pb.redirectErrorStream(true);
		Process process = pb.start();
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
			String line;
			while ((line = reader.readLine()) != null) {
				outputLines.add(line);
			}
		}
		return process.waitFor();
	}

	public List<String> getOutputLines() {
		return outputLines;
	}

	public String getOutput() {
		return String.join(System.lineSeparator(), outputLines);
	}
}
