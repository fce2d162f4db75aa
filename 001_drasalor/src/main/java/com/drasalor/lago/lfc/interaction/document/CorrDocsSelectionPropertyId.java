/*
 * Names the three fields of the correction document selection model, each with its string id.
 */
package com.drasalor.lago.lfc.interaction.document;

import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;

public enum CorrDocsSelectionPropertyId implements IPropertyId {

				HeadData("HeadData"),
				LayoutData("LayoutData"),
				CorrectionDocuments("CorrectionDocuments");

				final private String id;


				private CorrDocsSelectionPropertyId(String id) {
								this.id = id;
				}


				@Override
				public String getPropertyId() {
								return this.id;
				}


				/**
				 * Linear search over the constants. An unknown or null id returns null, and the
				 * break keeps the first match.
				 */
				public static CorrDocsSelectionPropertyId getEnum(final String id) {
								CorrDocsSelectionPropertyId result = null;
								for (CorrDocsSelectionPropertyId propertyIds : values()) {
												if (propertyIds.id.equals(id)) {
																result = propertyIds;
																break;
												}
								}
								return result;
				}
}
