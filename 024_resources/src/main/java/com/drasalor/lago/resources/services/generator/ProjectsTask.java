/*
 * Base class for code-generation tasks. It resolves the source, enum and XML resource directories
 * from GenerateAllEnumTask.DIR_PATH, loads class templates from the classpath, and writes
 * generated Java files only when their text changed. Subclasses implement doExecute, and callers
 * run them through execute, which logs any exception instead of throwing it. Static helpers
 * validate id/name pairs from DOM elements, load XmlResource files, let a user pick an XML file in
 * a Swing dialog, and format a validated id-to-name map as enum constant lines.
 */
package com.drasalor.lago.resources.services.generator;

import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.services.model.XmlResource;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.filechooser.FileFilter;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public abstract class ProjectsTask {
	
	/**
	 * Line separator used both when normalising text in readFile and when formatting lines in
	 * getValues, so generated text and re-read file content compare equal.
	 */
	protected static final String NEW_LINE = "\r\n";
	
	/**
	 * Defaults to true and is only read or written through the accessors below.
	 */
	private boolean verbose = true;
	
	/**
	 * Points into the app plugin's source tree two directory levels above the project directory. A
	 * one-character DIR_PATH such as "." is replaced by the JVM working directory first, because a
	 * single-name path has no parent to climb to.
	 */
	public String getResourcesDirAPPLICATION() {
		Path currentPath = Paths.get(GenerateAllEnumTask.DIR_PATH);
		
		if (currentPath.toString().length() == 1) {
			currentPath = Paths.get(System.getProperty("user.dir")).getParent().getParent();
		} else {
			currentPath = Paths.get(currentPath.toString()).getParent().getParent();
		}
		
		Path resourcesPath = Paths.get(
				currentPath.toString(),
				"Lago", "Eclipse", "Plugins", "com.drasalor.lago.app", "src", 
				"com", "drasalor", "lago", "resources"
				);
		
		return resourcesPath.toString();
	}

    /**
     * Java package directory for generated classes under DIR_PATH/src/main/java; the enums,
     * properties and util directories are appended to this string with "/" separators.
     */
    public String getResourcesDir() {
    	Path resourcesPath = Paths.get(
    			GenerateAllEnumTask.DIR_PATH,
                "src", "main", "java",
                "com", "drasalor", "lago", "resources"
        );

        return resourcesPath.toString();
    }

    public String getResourcesPropertiesDir() {
        return getResourcesEnumsDir() + "/properties";
    }

    public void setVerbose(final boolean verbose) {
        this.verbose = verbose;
    }

    public boolean isVerbose() {
        return verbose;
    }
    
    
    public String getResourcesEnumsDir() {
        return getResourcesDir() + "/enums";
    }

    public String getResourcesXmlDir() {
        return Paths.get(GenerateAllEnumTask.DIR_PATH, "src", "main", "resources", "com", "drasalor", "lago", "resources", "xml").toString();
    }

    public String getResourcesUtilDir() {
        return getResourcesDir() + "/util";
    }
    /*
     * Utility methods
     */

    public static String readFile(final InputStream bIn) throws IOException {
        // Joins every line with NEW_LINE, including after the last one, so "a\nb" and "a\r\nb\r\n"
        // both come back as "a\r\nb\r\n". Closing the reader at the end of the try block also
        // closes bIn.
        String line;

        try (
                final ByteArrayOutputStream bOut = new ByteArrayOutputStream();
                final InputStreamReader isr = new InputStreamReader(bIn, StandardCharsets.UTF_8);
                final BufferedReader br = new BufferedReader(isr);
        ) {
            while ((line = br.readLine()) != null) {
                bOut.write(line.getBytes(StandardCharsets.UTF_8));
                bOut.write(NEW_LINE.getBytes(StandardCharsets.UTF_8));
            }

            return bOut.toString(StandardCharsets.UTF_8.name());
        }
    }

    /**
     * Looks up the template in the classpath directory of the runtime class's package, e.g.
     * package a.b and name "X.tpl" give "a/b/X.tpl", so a subclass in another package reads from
     * its own package.
     */
    public String getClassTemplate(final String name) throws IOException {
    	try (
    			final InputStream bIn = getClass().getClassLoader().getResourceAsStream(getClass().getPackage().getName().replace('.', '/') + "/" + name)
    	) {
        	return readFile(bIn);
    	}
    }

    public void writeEnumClass(final String content, final String baseName) throws IOException {
        writeClass(content, baseName, getResourcesEnumsDir());
    }

    public static void writeClass(final String content, final String baseName, final String dir) throws IOException {
        writeFile(content, new File(dir, baseName + ".java"), StandardCharsets.UTF_8.name());
    }

    /**
     * The existing file is read through readFile, so the new content must use NEW_LINE separators
     * and end with NEW_LINE to be recognised as unchanged. Unchanged files are left untouched.
     */
    public static void writeFile(final String content, final File file, final String encoding) throws IOException {
        // Stays null when the file does not exist, so any content counts as changed.
        String oldContent = null;

        /*
         * The file is only rewritten when its content changed.
         */
        if (file.exists()) {
        	try (
        			final FileInputStream fIn = new FileInputStream(file);
        	) {
        		oldContent = readFile(fIn);
        	}
        }

        if (!content.equals(oldContent)) {
            // Missing parent directories are created first, because the output stream cannot open
            // a file in a directory that does not exist.
            file.getParentFile().mkdirs();

            try (
                    final FileOutputStream fis = new FileOutputStream(file);
                    final OutputStreamWriter writer = new OutputStreamWriter(fis, encoding);
            ) {
                writer.write(content);
            }
        }
    }

    public File[] getXmlResources() throws IOException {
    	final File xmlDir = new File(getResourcesXmlDir());

        // listFiles returns null when the XML directory is missing or unreadable; that case is
        // reported as an IOException that names DIR_PATH.
        File[] files = xmlDir.listFiles(
                (final File pathname) -> pathname.getName().endsWith(".xml")
        );

        if (files == null) {
            throw new IOException("Property failure: projectsdir= " + GenerateAllEnumTask.DIR_PATH);
        }

        return files;
    }

    /**
     * Every exception from doExecute is logged and swallowed here, so callers get no failure
     * signal.
     */
    public void execute() {
        try {
            doExecute();
        } catch (Exception e) {
            Logger.APPLICATION.error("Error on method execution ", e);
        }
    }

    protected abstract void doExecute() throws Exception;

    /*
     * Validation methods
     */

    public static Map<Integer, String> getIdAndName(final Element document, final String tagName, final int idLimit) {
        // Collects id-to-name pairs from all descendant elements named tagName, in document order.
        // The first valid element for an id or a name wins, and later duplicates are rejected and
        // logged: (3,"A") followed by (3,"B") keeps only 3→"A" and logs "ID 3 not unique.".
        final Map<Integer, String> lookUp = new HashMap<>();
        final NodeList elements = document.getElementsByTagName(tagName);

        for (int i = 0, n = elements.getLength(); i < n; i++) {
            final Element element = (Element) elements.item(i);
            final Integer id = getIdFromElement(element, idLimit);
            final String name = getNameFromElement(element, id);

            // The checks run in the same order as in logValidationError, so the logged reason is
            // the first check that failed.
            final boolean isValid = id != null && name != null && isNameUnique(name, lookUp) && isIdUnique(id, lookUp);

            if (isValid) {
                lookUp.put(id, name);
            } else {
                logValidationError(id, name, lookUp);
            }
        }

        return lookUp;
    }

    private static void logValidationError(final Integer id, final String name, final Map<Integer, String> lookUp) {
        if (id == null) {
            Logger.APPLICATION.error("Invalid or missing ID.");
        } else if (name == null) {
            Logger.APPLICATION.error("No name defined for ID " + id + ".");
        } else if (!isNameUnique(name, lookUp)) {
            Logger.APPLICATION.error("Name '" + name + "' not unique.");
        } else if (!isIdUnique(id, lookUp)) {
            Logger.APPLICATION.error("ID " + id + " not unique.");
        }
    }

    private static Integer getIdFromElement(final Element element, final int idLimit) {
        // getAttribute returns an empty string when the attribute is missing, so a missing id
        // fails parsing just like a non-numeric one.
        final String textId = element.getAttribute("id");
        Integer id = null;

        try {
            id = Integer.parseInt(textId);
        } catch (NumberFormatException e) {
            Logger.APPLICATION.error("ID '" + textId + "' is not numeric.", e);
            return null;
        }

        // Valid ids run from 1 through idLimit inclusive; 0, negative ids and ids above the limit
        // return null.
        if (id < 1 || id > idLimit) {
            Logger.APPLICATION.error("ID " + id + " out of range.");
            return null;
        }

        return id;
    }

    private static String getNameFromElement(final Element element, final Integer id) {
        final String name = element.getAttribute("name");

        if (name == null || name.isEmpty()) {
            Logger.APPLICATION.error("No name defined for ID " + id + ".");
            return null;
        }

        // Names longer than 200 characters are rejected; a name of exactly 200 characters is
        // accepted.
        if (name.length() > 200) {
            Logger.APPLICATION.error("Name '" + name + "' exceeds character limit.");
            return null;
        }

        return name;
    }

    private static boolean isNameUnique(final String name, final Map<Integer, String> lookUp) {
        return !lookUp.containsValue(name);
    }

    private static boolean isIdUnique(final Integer id, final Map<Integer, String> lookUp) {
        return !lookUp.containsKey(id);
    }

    /**
     * Returns null instead of throwing when the file cannot be read or parsed, so callers must
     * check for null.
     */
    public static XmlResource getXmlResource(final File file) throws IOException {
    	try {
    		return XmlResource.read(file);
    	} catch (IOException | SAXException e) {
    		Logger.APPLICATION.error("Error reading XML resource", e);
    		
    		return null;
    	}
    }

    public static File getFile(final String resourcesXmlDir) {
        File file = null;
        // The frame is never shown; it only owns the modal dialog and is disposed once the dialog
        // returns.
        final JFrame frame = new JFrame("Pick XML file");
        final JFileChooser fileChooser = new JFileChooser(resourcesXmlDir);
        
        // Only entries whose names end in ".xml" are shown. Directories go through the same test,
        // so subfolders are hidden unless their names also end in ".xml".
        fileChooser.setFileFilter(new FileFilter() {

            @Override
            public boolean accept(File f) {
                return f.getName().endsWith(".xml");
            }

            @Override
            public String getDescription() {
                return "*.xml";
            }
            
        });

        int rc = fileChooser.showOpenDialog(frame);

        // Cancelling, closing the dialog or an error leaves file null.
        if (rc == JFileChooser.APPROVE_OPTION) {
            file = fileChooser.getSelectedFile();
        }

        frame.dispose();

        return file;
    }

    /**
     * Produces one enum constant line per entry, sorted by id, each ending with a comma and
     * NEW_LINE. For example, {2="B", 1="A"} gives "\tA ( 1 ),\r\n\tB ( 2 ),\r\n".
     */
    public static String getValues(final Map<Integer, String> lookUp) {
        final List<Integer> baseIds = new ArrayList<>(lookUp.keySet());
        Collections.sort(baseIds);

        final StringBuilder buf = new StringBuilder();

        for (Integer baseId : baseIds) {
            buf.append("\t").append(lookUp.get(baseId))
            .append(" ( ").append(baseId).append(" ),")
            .append(NEW_LINE);
        }

        return buf.toString();
    }
}
