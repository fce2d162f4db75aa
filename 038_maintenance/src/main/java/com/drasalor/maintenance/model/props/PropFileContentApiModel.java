/*
 * Carries one property file's path, text and, when filled, its modification date and hash as a
 * plain bean. Nothing is validated or derived here, so each field is exactly what the caller set
 * and stays null until set.
 */
package com.drasalor.maintenance.model.props;

/**
 * Content of one property file for the API. Date and hash are only set for
 * LagoApplications.properties.
 */
public class PropFileContentApiModel {

    private String filePath;
    private String fileLastModificationDate;
    /**
     * Kept as text like the date; this class neither computes nor checks it, so a value that does
     * not match content is passed on unchanged.
     */
    private String hash;
    private String content;

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFileLastModificationDate() {
        return fileLastModificationDate;
    }

    public void setFileLastModificationDate(String fileLastModificationDate) {
        this.fileLastModificationDate = fileLastModificationDate;
    }

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
