/*
 * Holds file bytes keyed by file type name; only same-package code can create and fill it, and
 * getFileData returns null for a type never put.
 */
package com.drasalor.lago.lfc.layoutserver;

import java.util.HashMap;
import java.util.Map;

public class LayoutServerResponse {
    
    private final Map<String, byte[]> data = new HashMap<>();
    
    LayoutServerResponse() {
        
    }
    
    void put(String fileType, byte[] fileData) {
        data.put(fileType, fileData);
    }
    
    public byte[] getFileData(String fileType) {
        return data.get(fileType);
    }
    
}
