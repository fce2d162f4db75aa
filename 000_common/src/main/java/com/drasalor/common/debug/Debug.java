package com.drasalor.common.debug;

import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.drasalor.common.tools.exceptions.ExceptionTools;

/**
 * The log output of all programs. Output is written only while Debug is on. Messages of a category
 * (APPLICATION, DATABASE, FILE, HTTP, SERVER, PERFORMANCE) carry a level 1 (errors) to 3 (traces)
 * and are written when the level is not above the filter of their category.
 */
public class Debug {

	/** Filter level of a log category. */
	public enum Level {
		OFF(0), LOW(1), MEDIUM(2), HIGH(3);

		public final int value;
		public final String name;

		Level(int value) {
			this.value = value;
			this.name = name();
		}

	}

	private static final String DEFAULT_PRINTER = "__default__";
	private static final Map<String, Integer> filters = new ConcurrentHashMap<>();
	private static final List<DebugPrinter> printers = new ArrayList<>();
	private static volatile boolean on;
	private static boolean showUncaughtDetails;

	static {
		printers.add(new DebugPrinter(DEFAULT_PRINTER, System.out));
	}

	private Debug() {
	}

	public static void on() {
		on = true;
	}

	public static void off() {
		on = false;
	}

	public static boolean isOn() {
		return on;
	}

	public static boolean isShowUncaughtDetails() {
		return showUncaughtDetails;
	}

	/** Sets the filter level (see Level.value) of a category. */
	public static void setFilter(String category, int level) {
		filters.put(category, level);
	}

	public static int getFilter(String category) {
		return filters.getOrDefault(category, Level.MEDIUM.value);
	}

	/** True if a message of the level and category would be written. */
	public static boolean isActive(String category, int level) {
		return on && level <= getFilter(category);
	}

	public static void setOutputStream(PrintStream out) {
		synchronized (printers) {
			DebugPrinter printer = find(DEFAULT_PRINTER);
			if (printer == null) {
				printers.add(0, new DebugPrinter(DEFAULT_PRINTER, out));
			} else {
				printer.setOutputStream(out);
			}
		}
	}

	/** Replaces the default printer by the given one. */
	public static void setDebugPrinter(DebugPrinter printer) {
		synchronized (printers) {
			printers.remove(find(DEFAULT_PRINTER));
			printers.remove(find(printer.getName()));
			printers.add(0, printer);
		}
	}

	/** Adds a printer; one of the same name is replaced. */
	public static void addDebugPrinter(DebugPrinter printer) {
		synchronized (printers) {
			printers.remove(find(printer.getName()));
			printers.add(printer);
		}
	}

	public static void removeDebugPrinter(String name) {
		synchronized (printers) {
			printers.remove(find(name));
		}
	}

	public static void removeAllDebugPrinters() {
		synchronized (printers) {
			printers.clear();
		}
	}

	private static DebugPrinter find(String name) {
		for (DebugPrinter printer : printers) {
			if (printer.getName().equals(name)) {
				return printer;
			}
		}
		return null;
	}

	public static void println(String message) {
		if (on) {
			write(message);
		}
	}

	public static void println(String message, String category, int level) {
		printlnTypedSynchronized(message, category, level, "LOG");
	}

	/** Writes a message with its type (e.g. ERR, LOG, TRC) if its category passes the level. */
	public static void printlnTypedSynchronized(String message, String category, int level, String type) {
		if (isActive(category, level)) {
			write(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date()) + " " + type + " " + category + " ["
				+ Thread.currentThread().getName() + "] " + message);
		}
	}

	public static void print(String message) {
		println(message);
	}

	public static void print(Throwable t) {
		if (on) {
			write(ExceptionTools.getStackTrace(t));
		}
	}

	public static void print(Throwable t, String category, int level) {
		printlnTypedSynchronized(ExceptionTools.getStackTrace(t), category, level, "ERR");
	}

	public static void error(String message) {
		println(message, "APPLICATION", Level.LOW.value);
	}

	public static void error(Throwable t) {
		print(t, "APPLICATION", Level.LOW.value);
	}

	/** Traces the entry of the calling method. */
	public static void enter() {
		println("-> " + caller(), "APPLICATION", Level.HIGH.value);
	}

	/** Traces the exit of the calling method. */
	public static void leave() {
		println("<- " + caller(), "APPLICATION", Level.HIGH.value);
	}

	private static String caller() {
		StackTraceElement[] stack = Thread.currentThread().getStackTrace();
		return stack.length > 3 ? stack[3].getClassName() + "." + stack[3].getMethodName() : "?";
	}

	private static void write(String line) {
		synchronized (printers) {
			for (DebugPrinter printer : printers) {
				printer.println(line);
			}
		}
	}
}
