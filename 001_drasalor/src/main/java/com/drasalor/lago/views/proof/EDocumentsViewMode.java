/*
 * Three view modes for documents: a preview, a preview with a table, or a table alone.
 */
package com.drasalor.lago.views.proof;

public enum EDocumentsViewMode {
	PREVIEW,
	PREVIEW_TABLE,
	TABLE;
}
