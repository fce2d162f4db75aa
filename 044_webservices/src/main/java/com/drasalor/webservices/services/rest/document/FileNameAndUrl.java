/*
 * Immutable pair of a file name and a URL; the constructor stores its filePath argument as the
 * file name.
 */
package com.drasalor.webservices.services.rest.document;

class FileNameAndUrl {

    private final String fileName;
    private final String url;

    FileNameAndUrl(String filePath, String url) {
        this.fileName = filePath;
        this.url = url;
    }

    public String getFileName() {
        return fileName;
    }

    public String getUrl() {
        return url;
    }

}
