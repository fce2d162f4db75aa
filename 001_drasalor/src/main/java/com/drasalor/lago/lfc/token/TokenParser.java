/*
 * Expands $(name) tokens inside a template string into evaluated text. parseImpl walks the string
 * one character at a time as a small state machine: it copies plain text, honours backslash
 * escapes, and passes each complete token body to processToken. processToken resolves the token
 * name and swaps page tokens for their document or element variants through tokenMap. It also
 * collects article and field-type keys from the Context and asks the IEvaluator for the value.
 * setTokenContext fills tokenMap, so page tokens are only remapped after it has been called; an
 * optional allowed-token set makes any other token render as the disabled replacement.
 */
package com.drasalor.lago.lfc.token;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.misc.FileTools;
import com.drasalor.lago.lfc.placeholder.PlaceholderHandler;
import com.drasalor.lago.lfc.placeholder.PlaceholderTypeEnum;
import com.drasalor.lago.lfc.placeholder.adapter.TokenAdapter;
import com.drasalor.lago.lfc.placeholder.context.Context;
import com.drasalor.lago.lfc.placeholder.dataprovider.IPlaceholderDataProvider;
import com.drasalor.lago.lfc.placeholder.evaluator.IErrorHandler;
import com.drasalor.lago.lfc.placeholder.evaluator.IEvaluator;
import com.drasalor.lago.lfc.propertytype.generic.GenericPropertyType;
import com.drasalor.lago.lfc.tools.format.IFormatter;
import com.drasalor.lago.model.datasets.AflData;
import com.drasalor.lago.model.datasets.KtyData;
import com.drasalor.lago.model.enums.LagoDbObjType;

import java.util.HashMap;
import java.util.Set;

public class TokenParser extends PlaceholderHandler implements ITokenParser {

    /**
     * Not final because reset swaps in a new provider for later parses.
     */
    private IPlaceholderDataProvider dataProvider;
    private final IEvaluator evaluator;
    private final String disabledTokenReplacement;
    /**
     * Defaults to false; when true, evaluated values except the target dir and target file tokens
     * go through FileTools.replaceIllegalCharacters.
     */
    private boolean replaceIllegalPathCharacters;
    private TokenContext tokenContext;
    /**
     * Empty until setTokenContext fills it; a token with no entry is used as it is.
     */
    private HashMap<TokenEnum, TokenEnum> tokenMap;

    /**
     * Separates the token name from its argument, so a body "name_arg" names "name" with argument
     * "arg"; only the first underscore splits.
     */
    private static final String delimiter = "_";

    /**
     * StatusQuote follows a backslash in text, StatusTokenStart follows a '$', StatusToken is
     * inside the parentheses and StatusTokenQuote follows a backslash inside them.
     */
    private enum StateEnum {
        StatusQuote,
        StatusText,
        StatusTokenStart,
        StatusToken,
        StatusTokenQuote,
        StatusError;
    };

    /**
     * formatOffset is the number of '#' characters read after the token, which parseImpl skips so
     * they are not copied to the output.
     */
    private final class TokenResult {
        private final String value;
        private final int formatOffset;

        private TokenResult(final String value, final int formatOffset) {
            this.value = value;
            this.formatOffset = formatOffset;
        }

    }

    public TokenParser(final IPlaceholderDataProvider dataProvider, final IFormatter formatter, final IEvaluator evaluator, final IErrorHandler errorHandler) {
        // A token outside the allowed set is replaced by "-" unless the other constructor gives
        // another text.
        this(dataProvider, formatter, evaluator, errorHandler, "-");
    }

    public TokenParser(final IPlaceholderDataProvider dataProvider, final IFormatter formatter, final IEvaluator evaluator, final IErrorHandler errorHandler, final String disabledTokenReplacement) {
        super(null, errorHandler, formatter);
        this.dataProvider = dataProvider;
        this.evaluator = evaluator;
        this.tokenMap = new HashMap<TokenEnum, TokenEnum>();
        this.disabledTokenReplacement = disabledTokenReplacement;
    }

    @Override
    public boolean isReplaceIllegalPathCharacters() {
        return this.replaceIllegalPathCharacters;
    }

    @Override
    public void setReplaceIllegalPathCharacters(final boolean replaceIllegalPathCharacters) {
        this.replaceIllegalPathCharacters = replaceIllegalPathCharacters;
    }

    public String parse(final Context context, final String sourceString, final Set<TokenEnum> allowedTokens) throws ComoException {
        return parseImpl(context, sourceString, allowedTokens);
    }

    public String parse(final Context context, final String sourceString) throws ComoException {
        // A null allowed set lets every known token be evaluated.
        return parseImpl(context, sourceString, null);
    }

    private String parseImpl(final Context context, final String sourceString, final Set<TokenEnum> allowedTokens) throws ComoException {

        if (sourceString.isEmpty()) {
            return sourceString;
        }

        final StringBuilder resultString = new StringBuilder();
        final StringBuilder currentToken = new StringBuilder();
        final StringBuilder pendingData = new StringBuilder();
        StateEnum state = StateEnum.StatusText;

        for (int i = 0; i < sourceString.length(); i++) {
            final char ch = sourceString.charAt(i);

            switch (state) {
                case StatusQuote:
                    // The escaped character is copied literally, so "\$(" produces "$(" without
                    // starting a token.
                    resultString.append(ch);
                    state = StateEnum.StatusText;
                    break;
                case StatusText:
                    if (ch == '$') {
                        state = StateEnum.StatusTokenStart;
                        // The '$' is held back because it is only literal if the next character is
                        // not '('.
                        pendingData.append('$');
                    } else if (ch == '\\') {
                        state = StateEnum.StatusQuote;
                    } else {
                        resultString.append(ch);
                    }
                    break;
                case StatusTokenStart:
                    if (ch == '(') {
                        currentToken.setLength(0);
                        state = StateEnum.StatusToken;
                        pendingData.setLength(0);
                    } else {
                        // No '(' followed, so the held '$' is written out and i-- reprocesses the
                        // current character in text state; "$5" yields "$5", and "$$(" lets the
                        // second '$' start a token.
                        resultString.append(pendingData);
                        pendingData.setLength(0);
                        currentToken.setLength(0);
                        state = StateEnum.StatusText;
                        i--;
                    }
                    break;
                case StatusToken:
                    if (ch == ')') {
                        state = StateEnum.StatusText;
                        if (currentToken.isEmpty()) {
                            // An empty body such as "$()" is rejected here, before any lookup.
                            throw new ComoException("Missing token", ErrorType.SYNTAX_ERROR);
                        }
                        final TokenResult result = processToken(context, currentToken.toString(), sourceString, i, allowedTokens);
                        resultString.append(result.value);
                        // Moves past the '#' width characters that processToken consumed; for a
                        // page token followed by "##" the offset is 2 and both are dropped.
                        i += result.formatOffset;
                        currentToken.setLength(0);
                    } else if (ch == '\\') {
                        // A backslash lets ')' or '$' be part of the token body.
                        state = StateEnum.StatusTokenQuote;
                    } else if (ch == '$') {
                        throw new ComoException("$ character in token not allowed", ErrorType.SYNTAX_ERROR);
                    } else {
                        currentToken.append(ch);
                    }
                    break;
                case StatusTokenQuote:
                    currentToken.append(ch);
                    state = StateEnum.StatusToken;
                    break;
                case StatusError:
                    break;
                default:
                    break;
            }
        }
        // pendingData is only non-empty when the input ends right after '$', which is then kept
        // literally. Any other unfinished state, such as "abc$(x" or a trailing backslash, is a
        // syntax error.
        if (pendingData.length() > 0) {
            resultString.append(pendingData);
        } else if (!state.equals(StateEnum.StatusText)) {
            throw new ComoException("Syntax error", ErrorType.SYNTAX_ERROR);
        }
        return resultString.toString();
    }

    @Override
    public void setTokenContext(final TokenContext tokenContext) {
        this.tokenContext = tokenContext;
        // Cleared first so a context switch keeps no old mappings; contexts other than the two
        // below leave the map empty.
        this.tokenMap.clear();
        switch (this.tokenContext) {
            case DOCUMENT:
                this.tokenMap.put(TokenEnum.TokenWorkPageFrom, TokenEnum.TokenDocWorkPageFrom);
                this.tokenMap.put(TokenEnum.TokenWorkPageTo, TokenEnum.TokenDocWorkPageTo);
                this.tokenMap.put(TokenEnum.TokenPaginaFrom, TokenEnum.TokenDocPaginaFrom);
                this.tokenMap.put(TokenEnum.TokenPaginaTo, TokenEnum.TokenDocPaginaTo);
                this.tokenMap.put(TokenEnum.TokenWorkPageRange, TokenEnum.TokenDocWorkPageRange);
                this.tokenMap.put(TokenEnum.TokenPaginaRange, TokenEnum.TokenDocPaginaRange);
                break;
            case ELEMENT:
                this.tokenMap.put(TokenEnum.TokenWorkPageFrom, TokenEnum.TOKEN_ELE_WP_FROM);
                this.tokenMap.put(TokenEnum.TokenWorkPageTo, TokenEnum.TOKEN_ELE_WP_TO);
                this.tokenMap.put(TokenEnum.TokenPaginaFrom, TokenEnum.TOKEN_ELE_PAGINA_FROM);
                this.tokenMap.put(TokenEnum.TokenPaginaTo, TokenEnum.TOKEN_ELE_PAGINA_TO);
                this.tokenMap.put(TokenEnum.TokenWorkPageRange, TokenEnum.TOKEN_ELE_WP_RANGE);
                this.tokenMap.put(TokenEnum.TokenPaginaRange, TokenEnum.TOKEN_ELE_PAGINA_RANGE);
                break;
            default:
                break;
        }
    }

    @Override
    public TokenContext getTokenContext() {
        return this.tokenContext;
    }

    private TokenResult processToken(final Context context, final String value, final String sourceStr, int currentSourceIdx, final Set<TokenEnum> allowedTokens) throws ComoException {
        TokenEnum token;
        TokenResult result;
        String tokenArgument = null;

        // Wrapped as "$(name)" so it can be matched by TokenEnum.getEnum; surrounding spaces in
        // the name are trimmed.
        final String tokenStr = getTokenString(value);
        token = TokenEnum.getEnum(tokenStr);

        if (token == null) {
            // An unknown name is reported to the error handler and expands to an empty string
            // without consuming '#' characters.
            getErrorHandler().unknownToken(tokenStr);
            result = new TokenResult("", 0);
        } else {
            // The remap runs before the allowed-set check, so the set must contain the mapped
            // token, not the name written in the source.
            final TokenEnum mappedToken = tokenMap.get(token);
            if (mappedToken != null) {
                token = mappedToken;
            }
            if (allowedTokens != null && !allowedTokens.contains(token)) {
                result = new TokenResult(this.disabledTokenReplacement, 0);
            } else {
                int artKey = 0;
                final PlaceholderTypeEnum type = TokenAdapter.getPlaceholderType(token);
                int fieldTypeKey = 0;
                // Article property placeholders take the article key and field type key from the
                // context's AflData, and keep 0 for both when it is absent.
                if (PlaceholderTypeEnum.ARTICLE_PROPERTY_CONTEXT.equals(type) || PlaceholderTypeEnum.ARTICLE_PROPERTY_KEY.equals(type)) {
                    final AflData property = context.getAfl();
                    if (property != null) {
                        artKey = property.getAflartkeyi();
                        fieldTypeKey = property.getAflftykeyi();
                    }
                } else if (TokenEnum.TOKEN_ELE_ATTRIBUTE.equals(token)) {
                    // For the attribute token the text after the first underscore is looked up as
                    // a property name on the context's KtyData, and that property's type key
                    // becomes fieldTypeKey.
                    tokenArgument = getTokenArgument(value);
                    if (context != null) {
                        final KtyData ktyData = context.getKty();
                        if (ktyData != null) {
                            final GenericPropertyType ptyInfo = dataProvider.getGenericPropertyByName(ktyData.createKeyObj(), LagoDbObjType.DBOBJTYPE_PRO, tokenArgument);
                            if (ptyInfo != null) {
                                fieldTypeKey = ptyInfo.getPropertyTypeData().getPtykeyi();
                            }
                        }
                    }
                }
                short minWidth = 0;
                // '#' characters directly after the token give the minimum width
                if ((TokenEnum.TokenDocWorkPageFrom == token
                            || TokenEnum.TokenDocWorkPageTo == token
                            || TokenEnum.TokenDocPaginaFrom == token
                            || TokenEnum.TokenDocPaginaTo == token)
                        && sourceStr.length() > currentSourceIdx + 1) {
                    currentSourceIdx++;

                    while (currentSourceIdx < sourceStr.length() && sourceStr.charAt(currentSourceIdx) == '#') {
                        minWidth++;
                        currentSourceIdx++;
                    }
                }

                // The adapter bundles the token, keys and minimum width; the evaluator uses it
                // together with the data provider, context and formatter to produce the text.
                String evaluatedValue = evaluator.evaluate(new TokenAdapter(token, artKey, fieldTypeKey, minWidth), dataProvider, context, getFormatter());
                if (evaluatedValue != null && this.isReplaceIllegalPathCharacters() && token != TokenEnum.TokenTargetDir && token != TokenEnum.TokenTargetFile) {
                    evaluatedValue = FileTools.replaceIllegalCharacters(evaluatedValue);
                }
                // Only this token has a null value turned into an empty string.
                if (TokenEnum.TokenComponentCategory == token && evaluatedValue == null) {
                    result = new TokenResult("", minWidth);
                } else {
                    result = new TokenResult(evaluatedValue, minWidth);
                }
            }
        }
        return result;
    }

    /**
     * Takes the text before the first underscore, for example "name_arg" gives "$(name)" and
     * "name" gives "$(name)".
     */
    private String getTokenString(final String value) {
        int delimiterIndex = value.indexOf(delimiter);
        String tokenString;
        if (delimiterIndex > -1) {
            tokenString = value.substring(0, delimiterIndex);
        } else {
            tokenString = value;
        }
        return "$(" + tokenString.trim() + ")";

    }

    /**
     * Returns the text after the first underscore, or null when there is none. Any token name
     * other than the attribute token with an argument raises UNKNOWN_TOKEN.
     */
    private String getTokenArgument(final String value) throws ComoException {
        int delimiterIndex = value.indexOf(delimiter);
        String tokenArgument = null;
        if (delimiterIndex > -1) {
            final String tokenString = getTokenString(value);
            if (tokenString.equals(TokenEnum.TOKEN_ELE_ATTRIBUTE.value)) {
                tokenArgument = value.substring(delimiterIndex + 1, value.length());
            } else {
                throw new ComoException("Invalid token value " + value + ".", ErrorType.UNKNOWN_TOKEN);
            }
        }
        return tokenArgument;
    }

    /**
     * Only the data provider changes; token context, tokenMap and the path flag stay as they were.
     */
    public void reset(final IPlaceholderDataProvider placeHolderDataProvider) {
        this.dataProvider = placeHolderDataProvider;
    }

    @Override
    public String parse(final String token) throws ComoException {
        // Uses the context held by PlaceholderHandler and allows all tokens.
        return parse(getContext(), token);
    }

}
