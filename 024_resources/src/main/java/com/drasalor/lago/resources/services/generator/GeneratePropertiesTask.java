/*
 * Writes one Java properties file per block and language from the XML resources in a source
 * directory. main fills sourceDir, targetBaseDir and commonSubfolder, and execute runs doExecute.
 * doExecute checks both directories, reads every .xml file directly inside the source directory
 * and passes each resource to processResourceBlocks. That method maps each language of a block to
 * a target directory, and generateProperties writes the block-named .properties file into each
 * one.
 */
package com.drasalor.lago.resources.services.generator;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.services.model.XmlBlock;
import com.drasalor.lago.resources.services.model.XmlResource;
import com.drasalor.lago.resources.services.model.XmlText;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.xml.sax.SAXException;

public class GeneratePropertiesTask {
    private String sourceDir = null;
    private String targetBaseDir = null;
    /**
     * If this is never set, string concatenation in buildDestinationPath puts the text null into
     * the path as a folder name; main sets it to empty when no third argument is given.
     */
    private String commonSubfolder = null;

    protected void doExecute() throws ComoException, IOException, SAXException {
        File srcPath = this.validateDirectory(this.sourceDir, "The source file is not defined or is not a directory.");
        File destPath = this.validateDirectory(this.targetBaseDir, "The target file is not defined or is not a directory.");

        for (File file : srcPath.listFiles()) {
            if (this.isXmlFile(file)) {
                XmlResource resource = XmlResource.read(file);
                this.processResourceBlocks(resource, destPath);
            }
        }
    }

    private File validateDirectory(String dirPath, String errorMessage) throws ComoException {
        // new File throws NullPointerException for a null path, so an unset directory fails before
        // this check; the message is used only for missing paths or non-directories.
        File dir = new File(dirPath);
        if (dir.exists() && dir.isDirectory()) {
            return dir;
        }
        throw new ComoException(errorMessage, ErrorType.UNDEFINED);
    }

    private boolean isXmlFile(File file) {
        return file.isFile() && file.getName().endsWith(".xml");
    }

    private void processResourceBlocks(XmlResource resource, File destPath) throws IOException {
        for (XmlBlock block : resource.getBlocks()) {
            Map<String, String> languagesAndTargetBaseDir = new HashMap<>();
            for (String language : block.getLanguages()) {
                String subfolder  = this.getSubfolderForLanguage(language);
                String destRegister = this.buildDestinationPath(destPath, subfolder);
                languagesAndTargetBaseDir.put(language, destRegister);
            }
            // An IOException is logged and the loop moves on to the next block; the remaining
            // languages of the failed block are skipped.
            try {
                this.generateProperties(block, languagesAndTargetBaseDir);
            } catch (IOException e) {
                Logger.APPLICATION.error("Error generating properties for block " + block.getName(), e);
            }
        }
    }

    private String getSubfolderForLanguage(String language) {
        // Only de, en and fr have a locale folder; any other language gets an empty name and
        // shares one directory with every other unmapped language.
        switch (language) {
            case "de": return "de_DE";
            case "en": return "en_US";
            case "fr": return "fr_FR";
            default: return "";
        }
    }

    private String buildDestinationPath(File destPath, String subfolder) {
        // For base t, language de and common subfolder res this gives t/de_DE/res/ with the
        // platform separator; an empty subfolder leaves a doubled separator.
        return destPath.getPath() + File.separator + subfolder + File.separator + this.commonSubfolder + File.separator;
    }

    public void generateProperties(XmlBlock block, Map<String, String> languagesAndTargetBaseDir)
            throws IOException {

        final String name = block.getName(); // Ex: LayoutBlock .

        for (final Map.Entry<String, String> entry : languagesAndTargetBaseDir.entrySet()) {
            String language = entry.getKey();

            String path = entry.getValue();
            File dir = new File(path);
            if (!dir.exists()) {
                // The mkdirs result is not checked; if the directory is still absent, the
                // FileOutputStream below throws and the caller logs it.
                dir.mkdirs();
            }
            // Define the properties file path.
            final File propsFile = new File(dir, name + ".properties");

            final Properties props = new Properties();
            for (final XmlText text : block.getTexts()) {
                final String message = convertUTF(text.getMessage(language));
                props.setProperty(text.getName(), message);
            }

            try (final FileOutputStream fOut = new FileOutputStream(propsFile);) {
                // Properties.store writes a timestamp comment line and ISO-8859-1 text, puts keys
                // in no fixed order, and escapes backslashes and non-Latin-1 characters.
                props.store(fOut, null);
            }
        }
    }

    /**
     * Turns each backslash-u escape with four hex digits into its character before storing, so
     * store writes its own escape instead of doubling the backslash; A followed by backslash-u0041
     * becomes AA. Non-hex digits keep all six raw characters, and a trailing escape with fewer
     * than four digits ends the scan and is copied unchanged.
     */
    private static String convertUTF(String message)
    {
        final StringBuilder buf = new StringBuilder();
        int uIndex = 0;
        while ( true )
        {
            final int nextIndex = message.indexOf( "\\u", uIndex );
            if ( nextIndex < 0 || nextIndex + 6 > message.length() )
            {
                break;
            }

            buf.append( message.substring( uIndex, nextIndex ) );
            final String hexCode = message.substring( nextIndex + 2, nextIndex + 6 );
            try
            {
                final char uChar = (char)Integer.parseInt( hexCode, 16 );
                buf.append( uChar );

            } catch ( final NumberFormatException e )
            {
                buf.append( message.substring( nextIndex, nextIndex + 6 ) );
            }
            uIndex = nextIndex + 6;
        }
        buf.append( message.substring( uIndex ) );
        return buf.toString();
    }

    public void setTargetBaseDir( final String targetDir )
    {
        this.targetBaseDir = targetDir;
    }

    public void setCommonSubfolder( final String register )
    {
        this.commonSubfolder = register;
    }

    public String getTargetBaseDir( )
    {
        return this.targetBaseDir;
    }

    public String getCommonSubfolder( )
    {
        return this.commonSubfolder;
    }

    public void setSourceDir( final String srcDir )
    {
        this.sourceDir = srcDir;
    }

    public String getSourceDir( )
    {
        return this.sourceDir;
    }

    /**
     * Arguments: sourceDir targetBaseDir [commonSubfolder].
     */
    public static void main(String[] args) throws IOException, SAXException {
        final GeneratePropertiesTask task = new GeneratePropertiesTask();
        task.setSourceDir(args[0]);
        task.setTargetBaseDir(args[1]);
        task.setCommonSubfolder(args.length > 2 ? args[2] : "");
        task.execute();
    }

    public void execute() throws IOException, SAXException  {
        try {
            doExecute();
        } catch (ComoException e) {
            Logger.APPLICATION.error("Error executing generate properties task", e);
        }
    }

}
