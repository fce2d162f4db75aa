/*
 * Filters the base handler's missing-data and empty-evaluation warnings. A warning passes only
 * while output is on, the placeholder is one of the article property types, the current component
 * is a text or FTBOX type or cannot be read, and the current element is not marked for deletion.
 * Other callbacks reach the base class unfiltered. The listener in this package switches output
 * per export task.
 */
package com.drasalor.lago.lfc.export411.xml2.logging;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.placeholder.IPlaceholder;
import com.drasalor.lago.lfc.placeholder.context.IDataSetGetter;
import com.drasalor.lago.model.datasets.KomData;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.enums.ComponentTypeEnum;
import com.drasalor.lago.model.enums.ElementDeletionStatusEnum;

public class PrintusXmlExportErrorHandler extends XmlExportErrorHandler {

	/**
	 * Starts true, so warnings are emitted until a task turns them off.
	 */
	private boolean doOutput = true;

	public PrintusXmlExportErrorHandler(IXmlExportLogger logger) {
		super(logger);
	}

	public void setDoOutput(boolean doOutput) {
		this.doOutput = doOutput;
	}

	private boolean isLog(IPlaceholder placeholder, IDataSetGetter context) {
		boolean isLog = false;
		if (doOutput) {
			// Make sure only to handle missing data found in print texts.
			switch (placeholder.getType()) {
			case ARTICLE_PROPERTY_CONTEXT:
			case ARTICLE_PROPERTY_KEY:
			case ARTICLE_PROPERTY_LIST_CONTEXT:
			case ARTICLE_PROPERTY_LIST_KEY:
				try {
					KomData komData = context.getKom();
					// With no component in the context, isLog stays false and nothing is logged.
					if (komData != null) {
						switch (ComponentTypeEnum.getEnum(komData.getKomtyps())) {
						case TYPE_TEXT:
						case TYPE_FTBOX:
							isLog = true;
							break;

						default:
							break;
						}
					}
				} catch (ComoException e) {
					// A failure reading the component still counts as a print text, so the warning
					// is logged.
					isLog = true;
				}
				break;

			default:
				break;
			}
			// Skip elements marked for deletion.
			if (isLog) {
				try {
					ProData proRow = context.getPro();
					// A failure reading the element is swallowed and leaves isLog true.
					if (proRow != null && proRow.getProdels() == ElementDeletionStatusEnum.MarkedForDeletion.value) {
						isLog = false;
					}
				} catch (ComoException e) {}
			}
		}
		return isLog;
	}

	@Override
	public void missingData(String message, IPlaceholder placeholder, IDataSetGetter context) {
		if (isLog(placeholder, context)) {
			super.missingData(message, placeholder, context);
		}
	}

	@Override
	public void emptyEvaluation(IPlaceholder placeholder, IDataSetGetter context) {
		if (isLog(placeholder, context)) {
			super.emptyEvaluation(placeholder, context);
		}
	}

}
