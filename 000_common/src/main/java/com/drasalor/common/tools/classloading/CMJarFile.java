package com.drasalor.common.tools.classloading;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

import com.drasalor.common.tools.logging.Logger;

/**
 * A jar file (e.g. a message bus plug-in): attributes of its manifest sections and new instances
 * of its classes, loaded through a class loader over the jar (parent first).
 */
public class CMJarFile {
	private final File file;
	private URLClassLoader classLoader;

	public CMJarFile(File file) {
		this.file = file;
	}

	public File getFile() {
		return file;
	}

	/** True if the file is a readable jar (zip) file. */
	public boolean isJarFile() {
		try (JarFile jar = new JarFile(file)) {
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * The attribute of the manifest section (its name given with or without leading "/"); "" if
	 * the jar, section or attribute is missing.
	 */
	public String getAttribute(String section, String name) {
		try (JarFile jar = new JarFile(file)) {
			Manifest manifest = jar.getManifest();
			if (manifest == null) {
				return "";
			}
			Attributes attributes = manifest.getAttributes(section);
			if (attributes == null && section.startsWith("/")) {
				attributes = manifest.getAttributes(section.substring(1));
			}
			String value = attributes == null ? null : attributes.getValue(name);
			return value == null ? "" : value.trim();
		} catch (IOException e) {
			return "";
		}
	}

	/**
	 * A new instance of the class (no-argument constructor), checked against the type; null (logged) when
	 * none can be made, so a caller can skip a broken jar.
	 */
	public Object newInstance(String className, Class<?> type) {
		try {
			Class<?> cls = loadClass(className);
			if (!type.isAssignableFrom(cls)) {
				Logger.SERVER.error(className + " is no " + type.getName());
				return null;
			}
			return cls.getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException | MalformedURLException | LinkageError e) {
			Logger.SERVER.error("Cannot create " + className + " from " + file, e);
			return null;
		}
	}

	private synchronized Class<?> loadClass(String className) throws ClassNotFoundException, MalformedURLException {
		if (classLoader == null) {
			ClassLoader parent = Thread.currentThread().getContextClassLoader();
			classLoader = new URLClassLoader(new URL[] { file.toURI().toURL() }, parent != null ? parent : CMJarFile.class.getClassLoader());
		}
		return classLoader.loadClass(className);
	}
}
