/*
 * Splits script source into tokens one at a time, keeping a single lookahead token cached until
 * acceptToken moves the start of the next token past it. setSource must run first: it strips block
 * comments and resets the scan state and the variable tables. getToken recognises operators,
 * string and number literals, booleans, function names from getFunction and $(name) variables;
 * each distinct variable name gets one TokenAndValue shared by all its references. Lexical errors
 * are added to compileMessageList, set hasCompileErrors and are thrown as ScriptCompilerMessage,
 * while skipLexical lets a caller jump ahead after such an error.
 */
package com.drasalor.lago.lfc.scripting;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

/**
 * Basic class for cutting the source code, taking into account the existing data types, internal functions and
 * system fields.
 */
public class ScriptLexer extends ScriptCompilerConstants
{
	/**
	 * Variables in order of first appearance, one entry per distinct name; getToken appends to it
	 * when a new $(name) is read, so a list must be in place by then.
	 */
	protected List<TokenAndValue> variableList;

	/**
	 * Status flags reset by setSource; getToken and setLexicalError set hasCompileErrors whenever
	 * they record a lexical message.
	 */
	protected boolean hasSourceCode = false;
	protected boolean hasCompileErrors = false;
	protected boolean hasCompileWarnings = false;
	protected List<ScriptCompilerMessage> compileMessageList = null;

	/**
	 * Cached lookahead: while non-null, getToken returns it without scanning; acceptToken clears
	 * it.
	 */
	private Token token;
	private String sourceScript;
	/**
	 * Scan position in sourceScript; it runs ahead while a token is read and is rewound to
	 * sourceTokenIndex at the start of each fresh scan.
	 */
	private int sourceCharIndex = 0;
	/**
	 * Start of the first character not yet accepted; acceptToken moves it to the end of the cached
	 * token.
	 */
	private int sourceTokenIndex = 0;

	/**
	 * Maps a variable name to its first TokenAndValue so repeated $(name) references return that
	 * same object.
	 */
	private final HashMap<String, TokenAndValue> variableLookUp = new HashMap<>();
	
	/**
	 * Non-whitespace characters that end a name or keyword.
	 */
	private static final String delimiterNonWhiteChar = ";,=+-()\"!&|?:{}<>/*^\0";

	/**
	 * Assigns a scriptlet as a source to the cutter and initialized fields for each cut method.
	 * @param sourceScript String    Source code to be cut
	 */
	protected void setSource(final String sourceScript) {

		// Null and empty scripts are rejected before any state is reset, so such a call leaves the
		// previous source in place.
		if (sourceScript == null) {
			throw new NullPointerException("Script is missing.");
		}
		if (sourceScript.isEmpty()) {
			throw new IllegalArgumentException("Script is empty.");
		}

		variableLookUp.clear();
		variableList = null;
		if (null != compileMessageList) {
			compileMessageList.clear();
		}

		this.hasSourceCode = true;
		this.hasCompileErrors = false;
		this.hasCompileWarnings = false;

		this.token = null;
		this.sourceScript = filterComments(sourceScript);
		if (this.sourceScript.isEmpty()) {
			throw new IllegalArgumentException("The script has no content.");
		}
		this.sourceCharIndex = 0;
		this.sourceTokenIndex = 0;
	}

	private String filterComments(final String origScript) {
		return origScript.replaceAll("/\\*.*?\\*/", "");
	}

	/**
	 * Allow the persistence of a found token, with the possibility to swap out the next interpretation of the text stream.
	 */
	protected final void acceptToken()
	{
		// Dropping the cache and moving sourceTokenIndex to the current scan position makes the
		// next getToken start right after the accepted token.
		this.token = null;
		this.sourceTokenIndex = this.sourceCharIndex;
	}

	/**
	 * Track the text stream for passing of any desired token-style.
	 * @param endSkippingTokenType Target-Token des Ueberspringens
	 */
	protected final void skipLexical(final TokenTypeEnum endSkippingTokenType)
	{
		// Line skip works on raw characters, not tokens: it consumes up to and including the next
		// newline, or stops at the end where getChar yields '\0'.
		if (endSkippingTokenType == TokenTypeEnum.TOKEN_DELIMITER_EOL) {
			char c;
			do {
				c = getChar();
				this.sourceCharIndex++;
			} while ('\0' != c && '\n' != c);
			acceptToken();
			return;
		}

		// Otherwise tokens are accepted and read one after another until one has the wanted type
		// or is EOF; lexical errors are swallowed here, though they are still recorded in
		// compileMessageList. The stopping token stays cached, not accepted, so the caller's next
		// getToken returns it.
		Token t = null;
		do {
			acceptToken();
			try {
				t = getToken();
			} catch (final ScriptCompilerMessage message) {
				// ignore
			}
		} while (
				(t == null || t.type != TokenTypeEnum.TOKEN_DELIMITER_EOF) &&
				(t == null || t.type != endSkippingTokenType)
		);
	}

	/**
	 * Return der Token an target position
	 * @return Token
	 * @throws ScriptCompilerMessage
	 */
	protected final Token getToken() throws ScriptCompilerMessage
	{
		// A cached token is returned as is, even an error token, so only the first call for a
		// faulty token throws.
		if (null == this.token)
		{
			// Placeholder that remains the result when no case below replaces it, e.g. a '$' not
			// followed by '('.
			this.token = new Token(this.sourceCharIndex, TokenTypeEnum.TOKEN_ERROR);
			this.sourceCharIndex = this.sourceTokenIndex;
			char c;
			// Skips whitespace; afterwards c is the token's first character and sourceCharIndex
			// points just past it.
			do {
				c = getChar();
				this.sourceCharIndex++;
			} while (isWhiteChar(c));
			switch (c)
			{
				// getChar yields '\0' past the end, so both the end of source and a literal NUL
				// character give EOF.
				case '\0':
					this.token = new Token(this.sourceCharIndex, TokenTypeEnum.TOKEN_DELIMITER_EOF);
					break;

				case '"':
				{
					// nInx counts characters read after the opening quote, and the text is cut
					// without the closing quote: for "ab" starting at index 0 the loop ends with
					// index 4 and nInx 3, giving substring 1 to 3, ab.
					int nInx = 0;
					StringBuilder buf = null;
					boolean quoted;
					do {
						if (null != buf) {
							buf.append(c);
						}
						quoted = false;
						c = getChar();
						this.sourceCharIndex++;
						nInx++;
						// An escape copies the text seen so far into buf, without the backslash,
						// and takes the next character literally, so the source text "a\"b" yields
						// the token text a"b.
						if (c == '\\') {
							if (null == buf) {
								buf = new StringBuilder(
										this.sourceScript.substring(this.sourceCharIndex - nInx, this.sourceCharIndex - 1)
								);
							}
							c = getChar();
							this.sourceCharIndex++;
							nInx++;
							quoted = true;
						}
					} while (
							quoted ||
							c != '"' &&
							c != '\r' &&
							c != '\n' &&
							c != '\0'
					);
					final String tokenText = null != buf ?
											  buf.toString() :
											  this.sourceScript.substring(this.sourceCharIndex - nInx, this.sourceCharIndex - 1);
					// A line break or end of source before the closing quote still builds a
					// constant, then setLexicalError records and throws.
					if (c != '"') {
						final TokenAndValue token = new TokenAndValue(this.sourceCharIndex, TokenTypeEnum.TOKEN_CONSTANT, tokenText);
						this.token = token;
						setLexicalError(this.token, TokenTypeEnum.TOKEN_DELIMITER_QUO);
					}
					else {
						// Exactly one character makes a CHAR constant; any other length, including
						// the empty literal, makes a STRING.
						final TokenAndValue token = new TokenAndValue(
								this.sourceCharIndex, TokenTypeEnum.TOKEN_CONSTANT, tokenText,
								(1 != tokenText.length()) ?
								 ScriptReturnType.TYPE_STRING :
								 ScriptReturnType.TYPE_CHAR
						);
						this.token = token;
					}
					break;
				}

				case '!':
					// Only "!=" is valid; a lone '!' becomes an error token that throws below. The
					// peeked character is consumed only when it matches.
					if (getChar() == '=') {
						this.sourceCharIndex++;
						this.token = new Token(this.sourceCharIndex, TokenTypeEnum.TOKEN_OPERATOR_NEQ);
					}
					else {
						this.token = new Token(this.sourceCharIndex, TokenTypeEnum.TOKEN_ERROR);
					}
					break;

				case '&':
					// "&&" is logical AND, while a single '&' is string concatenation.
					if (getChar() == '&') {
						this.sourceCharIndex++;
						this.token = new Token(this.sourceCharIndex, TokenTypeEnum.TOKEN_OPERATOR_AND);
					}
					else {
						this.token = new Token(this.sourceCharIndex, TokenTypeEnum.TOKEN_OPERATOR_CONCAT);
					}
					break;

				case '(':
					this.token = new Token(this.sourceCharIndex, TokenTypeEnum.TOKEN_DELIMITER_OBR);
					break;

				case ')':
					this.token = new Token(this.sourceCharIndex, TokenTypeEnum.TOKEN_DELIMITER_CBR);
					break;

				case '*':
					this.token = new Token(this.sourceCharIndex, TokenTypeEnum.TOKEN_OPERATOR_MUL);
					break;

				case '+':
					this.token = new Token(this.sourceCharIndex, TokenTypeEnum.TOKEN_OPERATOR_ADD);
					break;

				case ',':
					this.token = new Token(this.sourceCharIndex, TokenTypeEnum.TOKEN_DELIMITER_COL);
					break;

				case '-':
					this.token = new Token(this.sourceCharIndex, TokenTypeEnum.TOKEN_OPERATOR_SUB);
					break;

				case '/':
					this.token = new Token(this.sourceCharIndex, TokenTypeEnum.TOKEN_OPERATOR_DIV);
					break;

				case ':':
					this.token = new Token(this.sourceCharIndex, TokenTypeEnum.TOKEN_DELIMITER_2DT);
					break;

				case ';':
					this.token = new Token(this.sourceCharIndex, TokenTypeEnum.TOKEN_DELIMITER_DCO);
					break;

				case '<':
					if (getChar() == '=') {
						this.sourceCharIndex++;
						this.token = new Token(this.sourceCharIndex, TokenTypeEnum.TOKEN_OPERATOR_LEQ);
					}
					else {
						this.token = new Token(this.sourceCharIndex, TokenTypeEnum.TOKEN_OPERATOR_LESS);
					}
					break;

				case '=':
					// A single '=' is an assignment, "==" the equality test.
					if (getChar() == '=') {
						this.sourceCharIndex++;
						this.token = new Token(this.sourceCharIndex, TokenTypeEnum.TOKEN_OPERATOR_EQU);
					}
					else {
						this.token = new Token(this.sourceCharIndex, TokenTypeEnum.TOKEN_ASSIGN);
					}
					break;

				case '>':
					if (getChar() == '=') {
						this.sourceCharIndex++;
						this.token = new Token(this.sourceCharIndex, TokenTypeEnum.TOKEN_OPERATOR_GEQ);
					}
					else {
						this.token = new Token(this.sourceCharIndex, TokenTypeEnum.TOKEN_OPERATOR_GREATER);
					}
					break;

				case '?':
					this.token = new Token(this.sourceCharIndex, TokenTypeEnum.TOKEN_OPERATOR_QST);
					break;

				case '^':
					this.token = new Token(this.sourceCharIndex, TokenTypeEnum.TOKEN_OPERATOR_POT);
					break;

				case '|':
					// As with '!', a lone '|' is an error token.
					if (getChar() == '|') {
						this.sourceCharIndex++;
						this.token = new Token(this.sourceCharIndex, TokenTypeEnum.TOKEN_OPERATOR_OR);
					}
					else {
						this.token = new Token(this.sourceCharIndex, TokenTypeEnum.TOKEN_ERROR);
					}
					break;

				case '$':
					// A variable needs the form $(name), with optional whitespace inside the
					// brackets.
					if ((c = getChar()) == '(')
					{
						this.sourceCharIndex++;
						do{
							c = getChar();
							this.sourceCharIndex++;
						}while( isWhiteChar(c) );

						// The two decrements undo the overshoot of the whitespace loop and offset
						// the increment at the top of the name loop, so nInx 0 lands on the name's
						// first character; for "$(ab)" the loop ends at ')' with nInx 2 and yields
						// ab.
						this.sourceCharIndex--;
						StringBuilder buf = null;
						this.sourceCharIndex--;
						int nInx = -1;
						boolean quoted;
						do
						{
							if (null != buf) {
								buf.append(c);
							}
							quoted = false;
							this.sourceCharIndex++;
							nInx++;
							c = getChar();
							// A first character that cannot start a Java identifier ends the name
							// at once with empty text.
							if(0 == nInx && !Character.isJavaIdentifierStart(c) )
								break;
							// Escapes work as in string literals: the backslash is dropped and the
							// next character is kept whatever it is.
							if (c == '\\') {
								if (null == buf) {
									buf = new StringBuilder(
											this.sourceScript.substring(this.sourceCharIndex - nInx, this.sourceCharIndex - 1)
									);
								}
								c = getChar();
								this.sourceCharIndex++;
								nInx++;
								quoted = true;
							}
						} while(
								quoted ||
								!isDelim(c) && Character.isJavaIdentifierPart(c)
						);
						
						final TokenAndValue token = new TokenAndValue(
								this.sourceCharIndex,
								TokenTypeEnum.TOKEN_VARIABLE, 
								null != buf ? 
									buf.toString() : 
									this.sourceScript.substring(this.sourceCharIndex - nInx, this.sourceCharIndex),
								ScriptReturnType.TYPE_UNDEF
						);
						this.token = token;

						// Whitespace may precede the closing bracket; anything else rewinds one
						// character and throws, expecting a constant when the name was empty and a
						// closing bracket otherwise.
						do {
							c = getChar();
							this.sourceCharIndex++;
						} while(isWhiteChar(c));
						if( c != ')' )
						{
							this.sourceCharIndex--;
							if( 0 == nInx ){
								setLexicalError(this.token, TokenTypeEnum.TOKEN_CONSTANT);
							}
							else{
								setLexicalError(this.token, TokenTypeEnum.TOKEN_DELIMITER_CBR);
							}
						}

						else 
						{
							// Don't add variable twice
							final TokenAndValue definedVar = variableLookUp.get( token.tokenText );
							// A later reference to a known name returns the first token object, so
							// flags and data type set on it hold for every occurrence.
							if( null != definedVar )
								this.token = definedVar;
							else 
							{
								variableList.add( token );
								variableLookUp.put( token.tokenText, token );
							}
							// Leaving the switch here is the only way a '$' token succeeds.
							break;				
						}
					}
					// Reached only when '(' is missing, so the report is built on the placeholder
					// error token from the top of the scan.
					setLexicalError(this.token, TokenTypeEnum.TOKEN_DELIMITER_CBR);
					break;

				default:
					{
						// Digits and letters are handled after the switch; any other character,
						// e.g. '#' or '.', becomes an error token.
						if (!Character.isDigit(c) && !Character.isLetter(c)) {
							this.token = new Token(this.sourceCharIndex, TokenTypeEnum.TOKEN_ERROR);
						}
					}
					break;
			}
			// Digits and dots run together from the first digit, and the ending character is not
			// consumed: "12;" gives 12 as INTEGER, "1.5" a FLOAT, "12ab" splits into 12 and ab,
			// and "1.2.3" is built and then reported as a bad constant.
			if (Character.isDigit(c))
			{
				int nDotCount = 0;
				int nInx = 0;
				// The step back plus the increment at the loop top makes nInx count the already
				// read first digit too.
				this.sourceCharIndex--;
				do
				{
					this.sourceCharIndex++;
					nInx++;
					c = getChar();
					if (c == '.') {
					   nDotCount++;
					}
				} while (Character.isDigit(c) || c=='.');

				final TokenAndValue token = new TokenAndValue(
						this.sourceCharIndex, 
						TokenTypeEnum.TOKEN_CONSTANT,
						this.sourceScript.substring(this.sourceCharIndex - nInx, this.sourceCharIndex),
						0 != nDotCount ? ScriptReturnType.TYPE_FLOAT : ScriptReturnType.TYPE_INTEGER
				);
				this.token = token;
				if (nDotCount > 1) {
					setLexicalError(this.token, TokenTypeEnum.TOKEN_CONSTANT);
				}
			}
			else if (Character.isLetter(c)) {
				// Words run until a delimiter, so characters such as '.' or '#' stay inside the
				// word.
				int nInx = 0;
				this.sourceCharIndex--;
				do
				{
					this.sourceCharIndex++;
					nInx++;
					c = getChar();
				} while (!isDelim(c));
				final String representation = this.sourceScript.substring(this.sourceCharIndex - nInx, this.sourceCharIndex);
				// True and False in any letter case become BOOLEAN constants; other words are
				// looked up with getFunction, and an unknown word becomes an error token carrying
				// its text.
				if (0 == "True".compareToIgnoreCase(representation) || 0 == "False".compareToIgnoreCase(representation))
				{
					this.token = new TokenAndValue(
							this.sourceCharIndex, TokenTypeEnum.TOKEN_CONSTANT,
							representation, ScriptReturnType.TYPE_BOOLEAN
					);
				}
				else 
				{
					ScriptFunction function;
					if (null != (function = getFunction(representation))) {
						this.token = new TokenAndValue(this.sourceCharIndex, function);
					}
					else {
						this.token = new TokenAndValue(this.sourceCharIndex, TokenTypeEnum.TOKEN_ERROR, representation);
					}
				}
			}

			// Every error token ends here: the message with the scan position is recorded,
			// hasCompileErrors is set and the message thrown, while the token stays cached.
			if (TokenTypeEnum.TOKEN_ERROR == this.token.type)
			{
				final ScriptCompilerMessage errmsg;
					errmsg = new ScriptCompilerMessage(
							this.token,
							"Char No. " + this.sourceCharIndex + ": " + "Unknown token type",
							ScriptCompilerMessage.SkriptErrorType.lexical, true
					);
				compileMessageList.add(errmsg);
				hasCompileErrors = true;
				throw errmsg;
			}
			return this.token;
		}
		return this.token;
	}

	/**
	 * Always throws after recording, so it ends the scan; the message names the found token type
	 * and the expected one.
	 */
	private void setLexicalError(final Token token, final TokenTypeEnum guessedTokenType) throws ScriptCompilerMessage
	{
		final ScriptCompilerMessage errmsg;
			errmsg = new ScriptCompilerMessage(
					token, "Char No. " + this.sourceCharIndex + ": " +
					"Incorrect writing of a token of type " +
					token.type.description + " - " +
					guessedTokenType.description + " expected.",  
					ScriptCompilerMessage.SkriptErrorType.lexical, true
			);
		compileMessageList.add(errmsg);
		hasCompileErrors = true;
		throw errmsg;
	}

	/**
	 * A token found in the source code.
	 */
	public static class Token implements Serializable
	{
		private static final long serialVersionUID = 4272759257948162618L;

		/**
		 * Scan position when the token was built; for tokens from getToken this is just past their
		 * last character.
		 */
		final int sourceCharIndex;
		final TokenTypeEnum type;

		Token(final int sourceCharIndex,final TokenTypeEnum type) {
			this.sourceCharIndex = sourceCharIndex;
			this.type = type;
		}

		/**
		 * Copies position and type; TokenAndValue relies on it in its own copy constructor.
		 */
		Token(final Token source) {
			this.sourceCharIndex = source.sourceCharIndex;
			this.type = source.type;
		}

		final boolean isVariable() {
			return type == TokenTypeEnum.TOKEN_VARIABLE;
		}

		@Override
		public String toString() {
			return "Token : Type=" + this.type;
		}
	}

	/**
	 * Token with attached data type and its text.
	 */
	public static class TokenAndValue extends Token
	{
		private static final long serialVersionUID = -220177467144198223L;

		/**
		 * Literal content without quotes, the variable name, the word or the function name.
		 */
		final String tokenText;
		/**
		 * Starts as the literal's type, the function's return type or UNDEF; it is not final and
		 * can be changed after lexing.
		 */
		ScriptReturnType dataType;
		/**
		 * Usage flags not set anywhere in this class; the copy constructor carries them over.
		 */
		boolean isWritten = false;
		boolean isReadBeforeIsWritten = false;
		
		TokenAndValue(final int sourceCharIndex, final TokenTypeEnum tokenType,  final String representation) {
			super(sourceCharIndex, tokenType);
			this.dataType = ScriptReturnType.TYPE_UNDEF;
			this.tokenText = representation;
		}

		TokenAndValue(final int sourceCharIndex, final TokenTypeEnum tokenType, final String representation, final ScriptReturnType datatype) {
			super(sourceCharIndex, tokenType);
			this.dataType = datatype;
			this.tokenText = representation;
		}

		/**
		 * Takes both type and text from the function definition, so function tokens need no
		 * separate lookup later.
		 */
		TokenAndValue(final int sourceCharIndex, final ScriptFunction scriptFunction) {
			super(sourceCharIndex, TokenTypeEnum.TOKEN_FUNCTIONCALL);
			this.dataType = scriptFunction.returnType;
			this.tokenText = scriptFunction.functionName;
		}

		TokenAndValue(TokenAndValue source) {
			super( source );
			this.dataType = source.dataType;
			this.tokenText = source.tokenText;
			this.isWritten = source.isWritten;
			this.isReadBeforeIsWritten = source.isReadBeforeIsWritten;
		}

		public ScriptReturnType getDataType() {
			return dataType;
		}

		public String getTokenText() {
			return this.tokenText;
		}

		@Override
		public String toString() {
			return super.toString() + " tokenText=" + tokenText + "(" + dataType + ")";
		}
	}

	/**
	 * Returns '\0' for any index at or past the end; every scanning loop stops on it, which keeps
	 * them inside the string.
	 */
	private final char getChar() {
		return (this.sourceCharIndex >= this.sourceScript.length()) ?
				'\0': 
				this.sourceScript.charAt(this.sourceCharIndex);
	}

	/**
	 * The four common characters skip the Character.isWhitespace call, which would also accept
	 * them.
	 */
	private static final boolean isWhiteChar(final char c)
	{
		switch (c)	{
		   case '\r':
		   case '\n':
		   case '\t':
		   case ' ':
			  return true;
		}
		return Character.isWhitespace(c);
	}

	/**
	 * Ends names and words: any whitespace or a character of delimiterNonWhiteChar, which includes
	 * '\0' so the end of source also ends them.
	 */
	private static final boolean isDelim(final char c) {
		return isWhiteChar(c) || -1 < delimiterNonWhiteChar.indexOf(c);
	}
}
