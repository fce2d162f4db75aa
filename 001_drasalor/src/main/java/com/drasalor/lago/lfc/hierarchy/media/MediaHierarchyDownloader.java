/*
 * Packs a hierarchy subtree and its linked media files into a ZIP archive written to a file.
 * downloadMediaHierarchy loads the start row by key, wraps it in a Node, and zipFolder walks the
 * tree depth first through zipNode. Each Node queries its child rows and linked file records
 * through the shared SQLAccess only when asked. Each FileItem pulls its bytes from LFSClient only
 * when its entry is written, so database reads and file reads interleave with writing the archive.
 */
package com.drasalor.lago.lfc.hierarchy.media;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.lfs3.FileTypes;
import com.drasalor.common.tools.lfs3.LFSClient;
import com.drasalor.lago.model.datasets.BidData;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.HirData;
import com.drasalor.lago.model.datasets.HirKeyObj;
import com.drasalor.lago.model.datasets.OhzData;
import com.drasalor.lago.model.selectors.BidDataSelector;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class MediaHierarchyDownloader {

    private SQLAccess sqlAcc;
    private final LFSClient lfsClient;

    public MediaHierarchyDownloader(SQLAccess sqlAcc, LFSClient lfsClient) {
        this.sqlAcc = sqlAcc;
        this.lfsClient = lfsClient;
    }

    /**
     * Pairs one BidData row with the client that stores its bytes; the entry name is the row's
     * bidfnmc value.
     */
    private class FileItem {
        private BidData bidData;
        private LFSClient lfsClient;

        FileItem (BidData bidData, LFSClient lfsClient) {
            this.bidData = bidData;
            this.lfsClient = lfsClient;
        }

        String getName() {
            return bidData.getBidfnmc();
        }

        InputStream openStream() throws IOException {
            try (ByteArrayOutputStream baos = new ByteArrayOutputStream()) {
                StringBuilder info = new StringBuilder();
                // Reads the TYPE_HIRES variant stored under bidkeyi fully into memory before any
                // of it goes into the archive.
                lfsClient.read(bidData.getBidkeyi(), FileTypes.TYPE_HIRES.name, info, false, baos);
                return new ByteArrayInputStream(baos.toByteArray());
            }
        }
    }

    /**
     * Children and files are fetched again on every call and are not cached.
     */
    private class Node {
        private HirData hirData;
        private SQLAccess sqlAcc;
        private final LFSClient lfsClient;


        Node(HirData hirData, SQLAccess sqlAcc, LFSClient lfsClient) {
            this.hirData = hirData;
            this.sqlAcc = sqlAcc;
            this.lfsClient = lfsClient;
        }

        String getName() {
            return hirData.getHirbezc();
        }

        List<Node> getChildNodes() throws ComoException {
            // Uses a template whose hirhirkeyi is this row's hirkeyi and whose hirvarkeyi is this
            // row's variant, giving the direct children in the same variant.
            return DataSetTools.getRows(sqlAcc, HirData.class, new HirData.Builder().setHirhirkeyi(hirData.getHirkeyi()).setHirvarkeyi(hirData.getHirvarkeyi()).build())
                    .stream()
                    .map(h -> new Node(h, sqlAcc, lfsClient))
                    .toList();
        }

        List<FileItem> getFiles() throws ComoException {
            // First step: the OhzData link rows of this node and variant yield the linked object
            // keys.
            List<BldKeyObj> bldKeys = DataSetTools.getRows(sqlAcc, OhzData.class, new OhzData.Builder().setOhzhirkeyi(hirData.getHirkeyi()).setOhzvarkeyi(hirData.getHirvarkeyi()).build())
                    .stream()
                    .map(o -> new BldKeyObj(o.getOhzobjkeyi()))
                    .toList();

            // Second step: loads the BidData rows for those keys. With no links it returns at
            // once, so no selector runs over an empty key list.
            return bldKeys.isEmpty() ? Collections.emptyList() :
            DataSetTools.getRows(sqlAcc, BidData.class,
                    new BidDataSelector(bldKeys))
                    .stream()
                    .map(bldData -> new FileItem(bldData, lfsClient))
                    .toList();
        }
    }

    /**
     * Closing the ZipOutputStream finishes the archive and also closes out; the top folder is
     * named after the root node.
     */
    public static void zipFolder(Node root, OutputStream out) throws IOException, ComoException {
        try (ZipOutputStream zos = new ZipOutputStream(out)) {
            zipNode(root, root.getName(), zos);
        }
    }

    /**
     * Writes files before subfolders and recurses once per hierarchy level. A file or folder name
     * already used in the folder gets a number appended, e.g. "a (2).jpg".
     */
    private static void zipNode(Node node, String path, ZipOutputStream zos) throws IOException, ComoException {
        // Verzeichniseintrag (ZIP-Einträge verwenden immer "/")
        String dirPath = path.endsWith("/") ? path : path + "/";
        // Writing the directory entry first keeps folders that have no files or children in the
        // archive.
        zos.putNextEntry(new ZipEntry(dirPath));
        zos.closeEntry();

        // Scoped to one folder and shared by its files and subfolders, so a subfolder named like a
        // file also gets a suffix.
        Set<String> usedPaths = new HashSet<>();

        // Dateien
        for (FileItem file : node.getFiles()) {
            String filePath = uniquePath(dirPath + sanitize(file.getName()), true, usedPaths);
            zos.putNextEntry(new ZipEntry(filePath));

            // The stream is closed before closeEntry, and content is copied in 8 KiB chunks.
            try (InputStream in = file.openStream()) {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    zos.write(buffer, 0, len);
                }
            }

            zos.closeEntry();
        }

        // Unterverzeichnisse
        for (Node child : node.getChildNodes()) {
            // Folder names get the counter at the end; the recursive call adds the trailing slash.
            String childPath = uniquePath(dirPath + sanitize(child.getName()), false, usedPaths);
            zipNode(child, childPath, zos);
        }
    }

    /**
     * Example: "\x\a.jpg" becomes "x/a.jpg", so the name stays below the current folder.
     */
    private static String sanitize(String name) {
        // Backslashes vereinheitlichen und führende Schrägstriche entfernen
        return name.replace("\\", "/").replaceAll("^/+", "");
    }

    /**
     * Example: with "r/a.jpg" and "r/a (2).jpg" already used, "r/a.jpg" yields "r/a (3).jpg". For
     * a folder, or when the last dot comes before the last slash as in "v1.0/readme", the counter
     * goes at the end: "v1.0/readme (2)". The loop adds the returned path to used.
     */
    private static String uniquePath(String path, boolean isFile, Set<String> used) {
        int dot = isFile ? path.lastIndexOf('.') : -1;
        if (dot <= path.lastIndexOf('/')) {
            dot = path.length();
        }
        String candidate = path;
        for (int i = 2; !used.add(candidate); i++) {
            candidate = path.substring(0, dot) + " (" + i + ")" + path.substring(dot);
        }
        return candidate;
    }

    /**
     * The target file is opened, and truncated, before the row is loaded. Any failure, including a
     * row that is not HirData, is rethrown as ComoRuntimeException naming the key.
     */
    public void downloadMediaHierarchy(HirKeyObj hirKey, File file) {
        try (FileOutputStream fos = new FileOutputStream(file)) {
            HirData hirData = (HirData) DataSetTools.getRow(this.sqlAcc, hirKey);
            
            Node root = new Node(hirData, sqlAcc, lfsClient);

            zipFolder(root, fos);
        } catch (Exception e) {
            throw new ComoRuntimeException("Error downloading media hierarchy for key: " + hirKey, e);
        }
    }
}
