package com.drasalor.maintenance.model;

import java.util.List;

/**
 * One directory listing for the API: the directory path (or a message when it cannot be read) and
 * its entries, directories first.
 */
public class DirectoryStructure {

    private String path;
    private List<FileInformation> files;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public List<FileInformation> getFiles() {
        return files;
    }

    public void setFiles(List<FileInformation> files) {
        this.files = files;
    }
}
