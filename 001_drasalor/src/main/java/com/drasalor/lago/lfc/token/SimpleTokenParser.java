/*
 * Replaces tokens in text by building a new TokenParser for each call and running it against a
 * Context. One entry point builds the Context from a locale, a time and optional objects, while
 * the other takes a ready Context. Empty text is returned unchanged and no parser is created.
 */
package com.drasalor.lago.lfc.token;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.lago.lfc.export.tools.TokenFormatter;
import com.drasalor.lago.lfc.placeholder.IPlaceholderEvaluator;
import com.drasalor.lago.lfc.placeholder.context.Context;
import com.drasalor.lago.lfc.placeholder.context.DefaultContextRevisor;
import com.drasalor.lago.lfc.placeholder.dataprovider.IPlaceholderDataProvider;

import java.util.Date;
import java.util.List;
import java.util.Locale;

public class SimpleTokenParser {

  private final IPlaceholderDataProvider dataProvider;
  private final IPlaceholderEvaluator evaluator;

  public SimpleTokenParser(IPlaceholderDataProvider dataProvider, IPlaceholderEvaluator evaluator) {
    this.dataProvider = dataProvider;
    this.evaluator = evaluator;
  }

  /**
   * Parses the tokens in the given text.
   */
  public String parseTokens(String text, Locale locale, Date currentTime, List<?> contextList)
      throws ComoException {
    if (!StringTools.isEmpty(text)) {
      TokenParser parser = newTokenParser(dataProvider, evaluator);
      // A null currentTime falls back to the data provider's current date.
      Context context =
          new Context(new DefaultContextRevisor(), dataProvider, currentTime != null ? currentTime
              : dataProvider.getCurrentDate(), locale);

      // Each object from contextList is set into the context in list order, and a null list adds
      // nothing.
      if (contextList != null) {
        for (Object obj : contextList) {
          context.set(obj);
        }
      }
      text = parse(text, context, parser);
    }
    return text;
  }

  public String parseTokens(String text, Context context) throws ComoException {
    if (!StringTools.isEmpty(text)) {
      TokenParser parser = newTokenParser(dataProvider, evaluator);
      text = parse(text, context, parser);
    }
    return text;
  }

  /**
   * For example, the text a\b reaches the parser as a\\b.
   */
  private String parse(String text, Context context, TokenParser parser) throws ComoException {
    // Double the backslashes so the parser keeps them as literal characters.
    return parser.parse(context, text.replace("\\", "\\\\"));
  }

  private TokenParser newTokenParser(IPlaceholderDataProvider dataProvider,
      IPlaceholderEvaluator evaluator) {
    TokenParser parser =
        new TokenParser(dataProvider, new TokenFormatter(), evaluator, new DefaultTokenErrorHandler());
    // Every parser built here replaces illegal path characters and resolves tokens in the DOCUMENT
    // context.
    parser.setReplaceIllegalPathCharacters(true);
    parser.setTokenContext(TokenContext.DOCUMENT);
    return parser;
  }
}
