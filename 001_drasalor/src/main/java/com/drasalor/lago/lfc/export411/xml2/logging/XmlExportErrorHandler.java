/*
 * Turns the placeholder evaluator's error callbacks into warnings on the logger. The replacement
 * callbacks hand back the given replacement unchanged, script evaluation exceptions are requested
 * to be thrown, and unconfigured fields are ignored. Missing-data and empty-evaluation warnings
 * share getContextString, which names the kind of placeholder and appends the error context from
 * XmlPlaceholders. For price placeholders it also appends the price number, and the caller's
 * message, if any, comes last.
 */
package com.drasalor.lago.lfc.export411.xml2.logging;

import com.drasalor.lago.lfc.export411.xml2.util.XmlPlaceholders;
import com.drasalor.lago.lfc.fields.ILagoField;
import com.drasalor.lago.lfc.placeholder.IPlaceholder;
import com.drasalor.lago.lfc.placeholder.context.IDataSetGetter;
import com.drasalor.lago.lfc.placeholder.evaluator.IErrorHandler;

import java.util.Locale;

public class XmlExportErrorHandler implements IErrorHandler {

	private final IXmlExportLogger logger;

	public XmlExportErrorHandler(IXmlExportLogger logger) {
		this.logger = logger;
	}

	@Override
	public String getEvaluationFailedReplacement(IPlaceholder placeholder, String replacement) {
		return replacement;
	}

	@Override
	public boolean isThrowScriptEvaluationExceptions() {
		return true;
	}

	@Override
	public String getScriptEvaluationFailedReplacement(ILagoField field, Locale locale, String replacement) {
		return replacement;
	}

	@Override
	public void unknownField(IPlaceholder placeholder, IDataSetGetter context) {
		logger.warning("Unknown placeholder field '" + placeholder.getField() + "'.");
	}

	@Override
	public void unconfiguredField(IPlaceholder placeholder, IDataSetGetter context) {
		// Ignore.
	}

	@Override
	public void unknownToken(String token) {
		logger.warning("Unrecognized token '" + token + "'.");
	}

	@Override
	public void unknownType(IPlaceholder placeholder, IDataSetGetter context) {
		logger.warning("Unknown placeholder type '" + placeholder.getType() + "'.");
	}

	@Override
	public void emptyEvaluation(IPlaceholder placeholder, IDataSetGetter context) {
		// Passes a null message, so the text ends at the period.
		String warning = getContextString("Empty evaluation of ", null, placeholder, context);
		logger.warning(warning);
	}

	@Override
	public void missingData(String message, IPlaceholder placeholder, IDataSetGetter context) {
		String warning = getContextString("Missing data for ", message, placeholder, context);
		logger.warning(warning);
	}

	/**
	 * For example, missingData("no value", p, ctx) with p a PRICE_KEY placeholder of price number
	 * 2 gives "Missing data for price placeholder", then the context text, then ", Price number=2.
	 * no value".
	 */
	private String getContextString(String what, String message, IPlaceholder placeholder, IDataSetGetter context) {
		StringBuilder buf = new StringBuilder();
		buf.append(what);
		// -1 means no price number; only the price types replace it, and a negative price number
		// is never printed.
		int priceNumber = -1;
		switch (placeholder.getType()) {
		case ARTICLE_CONTEXT:
		case ARTICLE_KEY:
			buf.append("article");
			break;
		case ARTICLE_PROPERTY_CONTEXT:
		case ARTICLE_PROPERTY_KEY:
		case ARTICLE_PROPERTY_LIST_CONTEXT:
		case ARTICLE_PROPERTY_LIST_KEY:
			buf.append("article property");
			break;
		case CATALOG_CONTEXT:
			buf.append("catalog");
			break;
		case CATALOG_VARIANT_TYPE_CONTEXT:
		case CATALOG_VARIANT_CONTEXT:
			buf.append("catalog variant");
			break;
		case CERTIFICATE_CONTEXT:
			buf.append("certified document");
			break;
		case COMPONENT_CONTEXT:
			buf.append("component");
			break;
		case ELEMENT_CONTEXT:
		case ELEMENT_GROUP_CONTEXT:
			buf.append("element");
			break;
		case DOCUMENT_KEY:
		case DOCUMENT_CONTEXT:
			buf.append("document");
			break;
		case DOCUMENT_PAGE_CONTEXT:
			buf.append("document page");
			break;
		case IMAGE_CONTEXT:
			buf.append("asset");
			break;
		case PRICE_KEY:
		case PRICE_CONTEXT:
		case PRICE_GROUP_CONTEXT:
		case PRICE_GROUP_KEY:
			buf.append("price");
			priceNumber = placeholder.getPriceNum();
			break;
		case TRANSFER_CONTEXT:
			buf.append("transfer configuration");
			break;
		default:
			// Any other type is written as its own string form.
			buf.append(placeholder.getType());
			break;
		}
		buf.append(" placeholder");
		buf.append(XmlPlaceholders.getErrorContext(context));
		if (priceNumber > -1) {
			buf.append(", Price number=");
			buf.append(priceNumber);
		}
		buf.append(".");
		// A null or empty message adds nothing after the period.
		if (message != null && message.length() > 0) {
			buf.append(" ");
			buf.append(message);
		}
		return buf.toString();
	}

}
