/*
 * Lists one directory's entries as FileInformation objects for display. Directories come first,
 * sorted by name, then files, newest creation time first. An optional ".." entry goes on top when
 * LMTools.mayShowHiddenFeatures allows it. Every entry's path is returned as a signed JWT that
 * expires after one hour. getDirectory with encrypted set unwraps such a token back into a
 * filesystem path before listing, so a client can navigate by sending back a path from an earlier
 * listing. Listing problems are reported as text in the structure's path field, while a failure
 * reading one entry's attributes throws.
 */
package com.drasalor.maintenance.service.files;

import com.auth0.jwt.JWT;
import com.auth0.jwt.algorithms.Algorithm;
import com.auth0.jwt.interfaces.DecodedJWT;
import com.drasalor.maintenance.common.LMTools;
import com.drasalor.maintenance.model.DirectoryStructure;
import com.drasalor.maintenance.model.FileInformation;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.attribute.BasicFileAttributeView;
import java.nio.file.attribute.BasicFileAttributes;
import java.text.DecimalFormat;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ThreadLocalRandom;
import java.util.stream.Stream;

import org.apache.commons.lang3.RandomStringUtils;
import org.springframework.stereotype.Service;

@Service
public class FilesService {
    /**
     * The same key both signs tokens in encryptFilePath and verifies them in decryptFilePath, so
     * tokens only round-trip while this value is unchanged.
     */
    private static final String SECRET = "<jwt-signing-secret>";
    /**
     * Milliseconds, so 3,600,000 ms is one hour.
     */
    private static final long EXPIRATION_TIME = 3600000L;

    /**
     * A null or empty path and an unlistable directory both return a structure whose path holds a
     * message and whose file list is never set.
     */
    private DirectoryStructure getDirectoryImpl(final String filePath) {
        DirectoryStructure structure = new DirectoryStructure();
        boolean mayShowParentDirectory = LMTools.mayShowHiddenFeatures();
        
        if (filePath != null && filePath.length() > 0){
            Path initDirPath = Paths.get(filePath);
            
            // Path.endsWith compares whole name elements, so only entries named exactly .DS_Store
            // are dropped.
            try (Stream<Path> stream = java.nio.file.Files.list(initDirPath)) {
                List<FileInformation> fileInfos = stream
                    .filter(path -> !path.endsWith(".DS_Store"))
                    .map(path -> createFileInformation(path, null))
                    .toList();
                    
                List<FileInformation> directories = new ArrayList<>();
                List<FileInformation> files = new ArrayList<>();
                
                for (FileInformation fileInfo : fileInfos) {
                    if (fileInfo.isDirectory()) {
                        directories.add(fileInfo);
                    } else {
                        files.add(fileInfo);
                    }
                }
                
                directories.sort(Comparator.comparing(FileInformation::getName));
                // Sorting is by creation time, not modification time; reversed puts the newest
                // file first.
                files.sort(Comparator.comparingLong(FileInformation::getTimestamp).reversed());
                
                List<FileInformation> sortedFileInfos = new ArrayList<>();
                sortedFileInfos.addAll(directories);
                sortedFileInfos.addAll(files);
                
                if (mayShowParentDirectory) {
                    // Inserted after sorting so it stays first. normalize collapses, for example,
                    // /data/logs/.. to /data.
                    sortedFileInfos.add(0, createFileInformation(initDirPath.resolve("..").normalize(), ".."));
                }
                
                structure.setPath(filePath);
                structure.setFiles(sortedFileInfos);
            } catch (IOException e) {
                structure.setPath(String.format("File path not found (%s)", filePath));
            }
        } else {
            structure.setPath("The file path not specified");
        }
        
        return structure;
    }

    /**
     * A token that fails verification decrypts to null, which getDirectoryImpl then reports as
     * "The file path not specified".
     */
    public DirectoryStructure getDirectory(final String path, boolean encrypted) {
        return this.getDirectoryImpl(encrypted ? decryptFilePath(path) : path);
    }
    
    /**
     * The name argument overrides the file name and is used for the ".." entry. Directory names
     * are upper-cased after the name is chosen.
     */
    private FileInformation createFileInformation(final Path path, final String name) {
        FileInformation retValue = new FileInformation();
        if (name != null && !name.isEmpty()) {
            retValue.setName(name);
        }
        else {
            retValue.setName(path.getFileName().toString());
        }
        try {
            BasicFileAttributeView view = Files.getFileAttributeView(path, BasicFileAttributeView.class);
            BasicFileAttributes attributes = view.readAttributes();
            
            // Clients receive a token rather than the plain path. Each entry gets a new token and
            // its own one-hour expiry.
            retValue.setPath(encryptFilePath(path.toString()));
            // Epoch milliseconds are kept as the sort key, while date is the same instant
            // formatted in the system time zone.
            retValue.setTimestamp(attributes.creationTime().toInstant().toEpochMilli());
            retValue.setDate(DateTimeFormatter.ofPattern("dd-MM-uuuu HH:mm:ss", Locale.GERMAN).withZone(ZoneId.systemDefault()).format(attributes.creationTime().toInstant()));
            if (Files.isDirectory(path)) {
                retValue.setName(retValue.getName().toUpperCase());
                retValue.setDirectory(true);
                retValue.setSize("<DIR>");
            }
            else {
                long size = Files.size(path);
                retValue.setSize(getReadableFileSize(size));
            }
            
            return retValue;
        } catch (IOException e) {
            // Because this runs inside the stream map in getDirectoryImpl, the RuntimeException is
            // not caught by its IOException handler, so one unreadable entry fails the whole
            // listing.
            throw new RuntimeException("Can't create read a file/directory structrue", e);
        }
    }
    
    /**
     * The random "subpath" claim of 5 to 29 characters (nextInt's upper bound is exclusive) and
     * the current-time expiry make two tokens for the same path differ.
     */
    public static String encryptFilePath(String filePath){
        return JWT.create()
                .withSubject(filePath)
                .withClaim("subpath", RandomStringUtils.secure().next(ThreadLocalRandom.current().nextInt(5, 30)))
                .withExpiresAt(new Date(System.currentTimeMillis() + EXPIRATION_TIME))
                .sign(Algorithm.HMAC256(SECRET.getBytes()));
    }
    
    /**
     * Returns the subject only when the signature matches and the token has not expired. Tampered,
     * expired, malformed or null input all return null instead of throwing.
     */
    public static String decryptFilePath(String filePathToken){
        String retVal = null;
        try {
            DecodedJWT verification = JWT.require(Algorithm.HMAC256(SECRET.getBytes()))
                    .build()
                    .verify(filePathToken);
            retVal = verification.getSubject();
        } catch (Exception e) {
        }
        return retVal;
    }
    
    /**
     * Example: 1536 gives log10(1536)/log10(1024) ≈ 1.06, so digitGroups is 1 and 1536/1024 = 1.5,
     * formatted as "1.5 KB". Sizes of zero or less return "0" with no unit, which also keeps log10
     * away from zero.
     */
    private String getReadableFileSize(long size) {
        if(size <= 0) return "0";
        final String[] units = new String[] { "B", "KB", "MB", "GB", "TB" };
        int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
        return new DecimalFormat("#,##0.#").format(size / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }
}
