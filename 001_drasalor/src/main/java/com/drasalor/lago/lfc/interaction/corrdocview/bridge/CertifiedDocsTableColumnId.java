package com.drasalor.lago.lfc.interaction.corrdocview.bridge;

import com.drasalor.lago.resources.enums.CertifDocListResId;

/**
 * Columns of the certified documents table, in the order of the row data that
 * StructuredDataTOConverter.createCertifiedDocumentTableRow builds, with their header resource.
 */
public enum CertifiedDocsTableColumnId {
	DOCUMENT_STATUS(CertifDocListResId.Docstatus),
	PROJECT_VARIANT(CertifDocListResId.Catalogvariant),
	CREATION_DATE(CertifDocListResId.Date),
	VERSION(CertifDocListResId.Version),
	LAYOUT_VARIANT(CertifDocListResId.Layoutvariant),
	USER(CertifDocListResId.User),
	INFO(CertifDocListResId.Info);

	public final CertifDocListResId defaultTextId;

	private CertifiedDocsTableColumnId(CertifDocListResId defaultTextId) {
		this.defaultTextId = defaultTextId;
	}
}
