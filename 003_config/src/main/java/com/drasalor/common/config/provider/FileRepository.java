/*
 * Keeps configuration files as plain files directly inside one directory, with version and comment
 * held through FileMetaData for each file. Every name passes through getFile before any disk
 * access. doGet returns a FileInfo even for a missing file, doPut overwrites the file and raises
 * its version, and doDel and doList work on the same directory.
 */
package com.drasalor.common.config.provider;

import com.drasalor.common.tools.files.FileMetaData;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.FileTools;
import com.drasalor.common.tools.misc.NumberTools;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

class FileRepository extends Repository {
    private static final String P_VERSION = "version";
    private static final String P_COMMENT = "comment";
    private final File location;
    private final Logger logger;

    public FileRepository(File location, Logger logger) {
        this.location = location;
        this.logger = logger;
    }

    public File getLocation() {
        return location;
    }

    private File getFile(String file) {
        // Each of : \ / * ? < > | becomes an underscore, e.g. "a/b:c.xml" maps to "a_b_c.xml", so
        // every name stays a single file directly under location.
        String fName = file.replaceAll("[:\\\\/\\*\\?<>|]", "_");
        return new File(location, fName);
    }

    protected FileInfo doGet(String file) throws IOException {
        logger.log("File requested: " + file);

        File fFile = getFile(file);

        byte[] content = null;
        short version = 0;
        String comment = "";
        // A missing file still yields a FileInfo with null content, version 0 and an empty
        // comment; its date comes from lastModified, which is 0 for a missing file, i.e. the
        // epoch.
        if (fFile.exists()) {
            FileInputStream fIn = new FileInputStream(fFile);

            int fSize = fIn.available();
            ByteArrayOutputStream bOut = new ByteArrayOutputStream(fSize);
            content = new byte[fSize];

            // The buffer is sized by available() and refilled until read reports no more bytes; a
            // zero-length buffer makes read return 0, so an empty file gives an empty array.
            while ((fSize = fIn.read(content)) > 0) {
                bOut.write(content, 0, fSize);
            }

            fIn.close();

            content = bOut.toByteArray();

            FileMetaData meta = new FileMetaData(fFile);
            // Version and comment come from the metadata that doPut writes after each store.
            version = NumberTools.parseShort(meta.getProperty(P_VERSION));
            comment = meta.getProperty(P_COMMENT);

            logger.log("File found: " + fFile.getName());
        } else {
            logger.log("File not found: " + fFile.getName());
        }

        return new FileInfo(file, version, new Date(fFile.lastModified()), comment, content);
    }

    protected void doPut(String file, byte[] content, String comment) throws IOException {
        logger.log("File received: " + file);

        File fFile = getFile(file);

        // Since getFile removes separators, the parent is location itself, so mkdirs creates the
        // repository directory on the first write.
        File parent = fFile.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }

        try (FileOutputStream fOut = new FileOutputStream(fFile)) {
            fOut.write(content);
        }

        FileMetaData meta = new FileMetaData(fFile);
        // The stored version is raised after the content is written, e.g. "3" is stored as "4",
        // and the comment is replaced with the given one.
        int version = NumberTools.parseInt(meta.getProperty(P_VERSION));
        meta.setProperty(P_VERSION, Integer.toString(version + 1));
        meta.setProperty(P_COMMENT, comment);

        logger.log("File updated: " + fFile.getName());
    }

    protected boolean doDel(String file) {
        // A missing file counts as success; false comes back only when FileTools.deleteFile fails.
        boolean bSuccess = true;

        logger.log("File deletion requested: " + file);

        File fFile = getFile(file);

        // if file exists,
        if (fFile.exists()) {
            // delete it
            if (FileTools.deleteFile(fFile)) {
                logger.log("File deleted: " + fFile.getName());
            } else {
                logger.log("File could not be deleted: " + fFile.getName());
                bSuccess = false;
            }
        } else { // file does not exist
            logger.log("File does not exist: " + fFile.getName());
        }

        return bSuccess;
    }

    protected FileInfo[] doList() throws IOException {
        List<FileInfo> fileInfos = new ArrayList<FileInfo>();

        // listFiles returns null when location is not a directory or cannot be read, which gives
        // an empty listing.
        File[] files = location.listFiles();

        if (files != null) {
            for (File file : files) {
                // Only regular files are listed, each read in full, so a listing carries every
                // file's content.
                if (file.isFile()) {
                    FileMetaData meta = new FileMetaData(file);
                    fileInfos.add(new FileInfo(file.getName(), NumberTools.parseShort(meta.getProperty(P_VERSION)), new Date(file.lastModified()), meta.getProperty(P_COMMENT), FileTools.readToByteBuffer(file)));
                }
            }

            Collections.sort(fileInfos);
        }

        return fileInfos.toArray(new FileInfo[fileInfos.size()]);
    }

}
