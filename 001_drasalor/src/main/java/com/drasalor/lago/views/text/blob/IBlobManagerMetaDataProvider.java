package com.drasalor.lago.views.text.blob;

/**
 * Gives access to the style metadata a text model needs to read and write its story.
 */
public interface IBlobManagerMetaDataProvider {

	BlobManagerMetaData getMetaData();
}
