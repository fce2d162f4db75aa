/*
 * Lists the three forms a PrelayoutImage can take, fixed by its constructor.
 */
package com.drasalor.lago.lfc.prelayout.model;

public enum PrelayoutImageType {
    BINARY_DATA, LFS_IMAGE, IMAGE_DESCRIPTOR;
}
