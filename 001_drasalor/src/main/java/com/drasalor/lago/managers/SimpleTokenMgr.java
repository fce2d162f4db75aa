package com.drasalor.lago.managers;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.handler.DataSourceAccessHandler;
import com.drasalor.lago.lfc.placeholder.IPlaceholderEvaluator;
import com.drasalor.lago.lfc.placeholder.dataprovider.PlaceholderDataProviderCursorFactory;
import com.drasalor.lago.lfc.placeholder.evaluator.DefaultErrorHandler;
import com.drasalor.lago.lfc.placeholder.evaluator.PlaceholderEvaluator;
import com.drasalor.lago.lfc.token.SimpleTokenParser;

import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Manager to parse simple tokens.
 */
public class SimpleTokenMgr {

  private final String sid;

  /**
   * Constructs a new Manager to parse simple tokens.
   * 
   * @param sid
   *          the SID.
   */
  public SimpleTokenMgr(String sid) {
    this.sid = sid;
  }

  /**
   * Parses the simple tokens in a string and returns the string with parsed tokens.
   * 
   * @param text
   *          the text containing tokens
   * @param locale
   *          the {@link Locale}.
   * @param currentTime
   *          current time relevant as call time for those tokens who are calculated dynamically
   * @param contextList
   *          a list of context objects which deliver additional data for the tokens.
   * @return the text with parsed tokens
   * @throws ComoException
   *           if an error occurs during parsing the simple tokens.
   */
  public String parseTokens(String text, Locale locale, Date currentTime, List<?> contextList)
      throws ComoException {
    String parsedTexts;

    // The cursor is taken before the try block. If acquiring it fails, there is nothing to
    // release. Once acquired, the finally block releases it even when parsing throws.
    SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(sid).getCursor();

    try {
      PlaceholderDataProviderCursorFactory placeholderDataProvider = new PlaceholderDataProviderCursorFactory(
          sqlAcc);

      // A fresh evaluator and parser are built for each call and bound to this call's cursor, so
      // no parsing state is shared between calls.
      IPlaceholderEvaluator evaluator = PlaceholderEvaluator.newEvaluator(new DefaultErrorHandler(),
          "-", true);

      SimpleTokenParser parser = new SimpleTokenParser(placeholderDataProvider,
          evaluator);

      parsedTexts = parser.parseTokens(text, locale, currentTime, contextList);

    } finally {
      DataSourceAccessHandler.closeStatement(sqlAcc);
    }

    return parsedTexts;
  }
}
