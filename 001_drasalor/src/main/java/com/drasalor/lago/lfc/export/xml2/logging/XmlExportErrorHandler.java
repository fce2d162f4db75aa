/*
 * Bridges placeholder-evaluation callbacks to the export logger. Failed evaluations keep the
 * replacement text they were given, and script evaluation exceptions are requested to be thrown.
 * Unknown fields, tokens, types, empty evaluations and missing data become warnings, while
 * unconfigured fields stay silent. For the last two cases, getContextString builds the warning
 * from a prefix, a readable name for the placeholder type, the data-set context and, for price
 * placeholders, the price number.
 */
package com.drasalor.lago.lfc.export.xml2.logging;

import com.drasalor.lago.lfc.export.xml2.common.placeholders.XmlPlaceholders;
import com.drasalor.lago.lfc.fields.ILagoField;
import com.drasalor.lago.lfc.placeholder.IPlaceholder;
import com.drasalor.lago.lfc.placeholder.context.IDataSetGetter;
import com.drasalor.lago.lfc.placeholder.evaluator.IErrorHandler;

import java.util.Locale;

public class XmlExportErrorHandler implements IErrorHandler
{
  private final IXmlExportLogger logger;

  public XmlExportErrorHandler(IXmlExportLogger logger)
  {
    this.logger = logger;
  }

  @Override
  public String getEvaluationFailedReplacement(IPlaceholder placeholder, String replacement)
  {
    // Returns the replacement unchanged, so a failed evaluation is substituted by whatever the
    // evaluator supplied.
    return replacement;
  }

  @Override
  public boolean isThrowScriptEvaluationExceptions()
  {
    // Returning true asks for script evaluation exceptions to be thrown rather than replaced.
    return true;
  }

  @Override
  public String getScriptEvaluationFailedReplacement(ILagoField field, Locale locale, String replacement)
  {
    // Like the placeholder case, the supplied replacement is passed back untouched.
    return replacement;
  }

  @Override
  public void unknownField(IPlaceholder placeholder, IDataSetGetter context)
  {
    logger.warning("Unknown placeholder field '" + placeholder.getField() + "'.");
  }

  @Override
  public void unconfiguredField(IPlaceholder placeholder, IDataSetGetter context)
  {
    // not logged
  }

  @Override
  public void unknownToken(String token)
  {
    logger.warning("Unrecognized token '" + token + "'.");
  }

  @Override
  public void unknownType(IPlaceholder placeholder, IDataSetGetter context)
  {
    logger.warning("Unknown placeholder type '" + placeholder.getType() + "'.");
  }

  @Override
  public void emptyEvaluation(IPlaceholder placeholder, IDataSetGetter context)
  {
    String warning = getContextString("Empty evaluation of ", null, placeholder, context);
    logger.warning(warning);
  }

  @Override
  public void missingData(String message, IPlaceholder placeholder, IDataSetGetter context)
  {
    String warning = getContextString("Missing data for ", message, placeholder, context);
    logger.warning(warning);
  }

  private static String getContextString(String what, String message, IPlaceholder placeholder, IDataSetGetter context)
  {
    // Builds text such as "Missing data for price placeholder<context>, Price number=2.
    // <message>"; the context part comes from XmlPlaceholders.getErrorContext and the message is
    // appended only when non-empty.
    StringBuilder buf = new StringBuilder();
    buf.append(what);
    // -1 marks that no price number applies; only the price cases overwrite it, and only values
    // above -1 are printed.
    int priceNumber = -1;
    switch (placeholder.getType())
    {
      case TRANSFER_CONTEXT:
        buf.append("transfer configuration");
        break;
      case IMAGE_CONTEXT:
        buf.append("asset");
        break;
      case CERTIFICATE_CONTEXT:
        buf.append("certified document");
        break;
      case CATALOG_CONTEXT:
        buf.append("catalog");
        break;
      case CATALOG_VARIANT_CONTEXT:
      // Several related placeholder types share one readable name, so their warnings read alike.
      case CATALOG_VARIANT_TYPE_CONTEXT:
        buf.append("catalog variant");
        break;
      case DOCUMENT_CONTEXT:
      case DOCUMENT_KEY:
        buf.append("document");
        break;
      case DOCUMENT_PAGE_CONTEXT:
        buf.append("document page");
        break;
      case ELEMENT_CONTEXT:
      case ELEMENT_GROUP_CONTEXT:
        buf.append("element");
        break;
      case COMPONENT_CONTEXT:
        buf.append("component");
        break;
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
      case PRICE_CONTEXT:
      case PRICE_KEY:
      case PRICE_GROUP_KEY:
      case PRICE_GROUP_CONTEXT:
        buf.append("price");
        priceNumber = placeholder.getPriceNum();
        break;
      default:
        // Types without a readable name are printed in their own string form.
        buf.append(placeholder.getType());
        break;
    }
    buf.append(" placeholder");
    buf.append(XmlPlaceholders.getErrorContext(context));
    if (priceNumber > -1)
    {
      buf.append(", Price number=").append(priceNumber);
    }
    buf.append(".");
    if (message != null && message.length() > 0)
    {
      buf.append(" ").append(message);
    }
    return buf.toString();
  }
}
