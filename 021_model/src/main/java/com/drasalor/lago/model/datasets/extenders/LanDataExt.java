/*
 * Non-instantiable holder for the default value of the lankeyi key.
 */
package com.drasalor.lago.model.datasets.extenders;

public class LanDataExt {
    
    private LanDataExt() {
        
    }
    
    public static final int DEFAULT_LANKEYI = 1;

}
