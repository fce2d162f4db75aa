/*
 * Storage data item that also reports its SlugTypeEnum kind.
 */
package com.drasalor.lago.lfc.blob;

import com.drasalor.lago.lfc.blob.table.slug.SlugTypeEnum;

public interface IxSlugData extends IxStorageData {
    SlugTypeEnum getSlugType();
}
