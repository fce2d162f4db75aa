package com.drasalor.common.tools.misc;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * File helpers.
 */
public class FileTools {
	private static final String ILLEGAL_CHARS = "\\/:*?\"<>|";

	/** A directory could not be created. */
	public static class DirectoryCreationException extends IOException {
		private static final long serialVersionUID = 1L;

		public DirectoryCreationException(String message) {
			super(message);
		}
	}

	private FileTools() {
	}

	/** Creates the directory with its parents if missing. */
	public static File createDir(String path) throws DirectoryCreationException {
		File dir = new File(path);
		if (!dir.isDirectory() && !dir.mkdirs() && !dir.isDirectory()) {
			throw new DirectoryCreationException("Cannot create directory " + path);
		}
		return dir;
	}

	/** Creates a new directory named after the file (with prefix) in the parent directory. */
	public static File createUniqueDirectory(String name, String prefix, File parent) throws DirectoryCreationException {
		String base = prefix + getBaseName(new File(name));
		File dir = new File(parent, base);
		for (int i = 1; dir.exists(); i++) {
			dir = new File(parent, base + "_" + i);
		}
		return createDir(dir.getPath());
	}

	/** Deletes the directory with all its content; true if it is gone. */
	public static boolean deleteDir(File dir) {
		deleteDirContent(dir);
		return !dir.exists() || dir.delete();
	}

	/** Deletes everything in the directory; true if all could be deleted. */
	public static boolean deleteDirContent(File dir) {
		boolean ok = true;
		File[] files = dir.listFiles();
		if (files != null) {
			for (File f : files) {
				ok &= f.isDirectory() ? deleteDir(f) : f.delete();
			}
		}
		return ok;
	}

	public static boolean deleteFile(File file) {
		return file.delete();
	}

	public static void copy(File source, File target, boolean overwrite) throws IOException {
		copy(source, target, overwrite, false);
	}

	/** Copies a file; an existing target is replaced only with overwrite. */
	public static void copy(File source, File target, boolean overwrite, boolean keepDate) throws IOException {
		if (target.exists() && !overwrite) {
			throw new IOException("Target exists: " + target);
		}
		if (keepDate) {
			Files.copy(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES);
		} else {
			Files.copy(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
	}

	/** Moves a file (an existing target is replaced); false if the source does not exist. */
	public static boolean move(File source, File target) throws IOException {
		if (!source.exists()) {
			return false;
		}
		Files.move(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
		return true;
	}

	/** Replaces characters not allowed in file names by "_". */
	public static String replaceIllegalCharacters(String name) {
		StringBuilder sb = new StringBuilder(name.length());
		for (char c : name.toCharArray()) {
			sb.append(ILLEGAL_CHARS.indexOf(c) >= 0 || c < ' ' ? '_' : c);
		}
		return sb.toString();
	}

	/** The name without its extension. */
	public static String getBaseName(File file) {
		String name = file.getName();
		int dot = name.lastIndexOf('.');
		return dot > 0 ? name.substring(0, dot) : name;
	}

	public static String getFileExtension(File file) {
		return getFileExtension(file, false);
	}

	/** The extension, with or without the dot; "" if there is none. */
	public static String getFileExtension(File file, boolean withDot) {
		String name = file.getName();
		int dot = name.lastIndexOf('.');
		return dot < 0 ? "" : name.substring(withDot ? dot : dot + 1);
	}

	/** The file name with the given extension instead of its own. */
	public static String changeFileNameExtension(String extension, String fileName) {
		int dot = fileName.lastIndexOf('.');
		return (dot > 0 ? fileName.substring(0, dot) : fileName) + "." + extension;
	}

	/** A file that does not exist yet: dir/name+suffix, else dir/name_1+suffix, ... */
	public static File makeUnique(File dir, String name, String suffix) {
		File file = new File(dir, name + suffix);
		for (int i = 1; file.exists(); i++) {
			file = new File(dir, name + "_" + i + suffix);
		}
		return file;
	}

	public static File makeUnique(File file) {
		return makeUnique(file.getParentFile(), getBaseName(file), getFileExtension(file, true));
	}

	/** "a.jpg" gives "a#1.jpg", "a#1.jpg" gives "a#2.jpg". */
	public static String incrementFilenumber(String fileName) {
		return increment(fileName, '#');
	}

	/** "a.jpg" gives "a_1.jpg", "a_1.jpg" gives "a_2.jpg". */
	public static String incrementFilenumberNoHash(String fileName) {
		return increment(fileName, '_');
	}

	private static String increment(String fileName, char separator) {
		int dot = fileName.lastIndexOf('.');
		String base = dot > 0 ? fileName.substring(0, dot) : fileName;
		String ext = dot > 0 ? fileName.substring(dot) : "";
		Matcher m = Pattern.compile(Pattern.quote(String.valueOf(separator)) + "(\\d+)$").matcher(base);
		if (m.find()) {
			return base.substring(0, m.start()) + separator + (Long.parseLong(m.group(1)) + 1) + ext;
		}
		return base + separator + "1" + ext;
	}

	/** A regular expression for a path with the wildcards "*" and "?". */
	public static String regularFromWildcardExpression(String wildcard) {
		StringBuilder sb = new StringBuilder();
		for (char c : wildcard.toCharArray()) {
			if (c == '*') {
				sb.append(".*");
			} else if (c == '?') {
				sb.append('.');
			} else {
				sb.append(Pattern.quote(String.valueOf(c)));
			}
		}
		return sb.toString();
	}

	/** The files (and with directories also the directories) of the directory matching the name pattern. */
	public static List<File> findFiles(String pathPattern, boolean directories) {
		File pattern = new File(pathPattern);
		File dir = pattern.getParentFile();
		Pattern regex = Pattern.compile(regularFromWildcardExpression(pattern.getName()));
		List<File> result = new ArrayList<>();
		File[] files = dir != null ? dir.listFiles() : null;
		if (files != null) {
			for (File f : files) {
				if ((directories || f.isFile()) && regex.matcher(f.getName()).matches()) {
					result.add(f);
				}
			}
		}
		return result;
	}

	/** The directories (and/or files) of the list. */
	public static List<File> filter(List<File> files, boolean directories, boolean plainFiles) {
		List<File> result = new ArrayList<>();
		for (File f : files) {
			if (directories && f.isDirectory() || plainFiles && f.isFile()) {
				result.add(f);
			}
		}
		return result;
	}

	/** The path of the file relative to the base (the base's directory if base is a file). */
	public static File getRelativePath(File base, File file) {
		File dir = base.isFile() ? base.getAbsoluteFile().getParentFile() : base.getAbsoluteFile();
		return dir.toPath().relativize(file.getAbsoluteFile().toPath()).toFile();
	}

	public static boolean isFile(String path) {
		return path != null && new File(path).isFile();
	}

	public static boolean hasContent(File file) {
		return file.isFile() && file.length() > 0;
	}

	/** True if the file starts like a zip archive ("PK\3\4"). */
	public static boolean isZipFile(File file) {
		try (InputStream in = Files.newInputStream(file.toPath())) {
			byte[] head = in.readNBytes(4);
			return head.length == 4 && head[0] == 'P' && head[1] == 'K' && head[2] == 3 && head[3] == 4;
		} catch (IOException e) {
			return false;
		}
	}

	public static int countLines(File file) throws IOException {
		try (BufferedReader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.ISO_8859_1)) {
			int count = 0;
			while (reader.readLine() != null) {
				count++;
			}
			return count;
		}
	}

	public static byte[] readToByteBuffer(File file) throws IOException {
		return Files.readAllBytes(file.toPath());
	}

	public static void writeBytesToFile(File file, byte[] bytes) throws IOException {
		Files.write(file.toPath(), bytes);
	}

	/** The MIME type for the file name, "application/octet-stream" if unknown. */
	public static String getMimeType(String fileName) {
		String type = URLConnection.guessContentTypeFromName(fileName);
		return type != null ? type : "application/octet-stream";
	}
}
