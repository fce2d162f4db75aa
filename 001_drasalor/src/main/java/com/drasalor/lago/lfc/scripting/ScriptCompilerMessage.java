/*
 * Carries one compiler diagnostic: the token it refers to, the message text, the stage that raised
 * it and whether it is an error or only a warning. Extending Exception lets it be thrown as well
 * as collected; ScriptCompiler adds instances to compileMessageList and joins their getMessage
 * texts with line feeds.
 */
package com.drasalor.lago.lfc.scripting;

/**
 * encapsulates knowledge of error and its location
 *
 */
class ScriptCompilerMessage extends Exception{  //NOSONAR

	private static final long serialVersionUID = -6127097739231094069L;

	enum SkriptErrorType {
		lexical,      // scanner - unknown tokens, ...
		syntax,       // parser - structure
		semantic,     // parser - data type check
		resolve,      // check context and components
		runtime       // evaluation
	}

    final ScriptLexer.Token token;
    final String errorMessage;
    final SkriptErrorType type;
    final boolean isErrorNotWarning;

    protected ScriptCompilerMessage(ScriptLexer.Token token, String errorMessage, SkriptErrorType type, boolean isErrorNotWarning) {
        this.token = token;
        this.errorMessage = errorMessage;
        this.type = type;
        this.isErrorNotWarning = isErrorNotWarning;
    }

    @Override
    public String getMessage() {
        return errorMessage;
    }

    /**
     * Lexical and syntax share the script prompt; the returned literals equal the error strings in
     * ScriptCompilerConstants and must be kept in step with them.
     */
    public String getMessageShort() {
        switch (type) {
            case lexical:
            case syntax:   return "<Script ERROR>";
            case semantic: return "<Datatype ERROR>";
            case resolve:  return "<Context ERROR>";
            case runtime:  return "<Evaluation ERROR>";
        }
        return "<Evaluation ERROR>";
    }

    /**
     * ScriptCompiler.setResolveError always creates messages with this flag true, so its messages
     * count as errors.
     */
    public boolean isError() {
        return isErrorNotWarning;
    }

    public int getLine() {
        return 0;
    }

    public int getColumn() {
        return 0;
    }

    @Override
    public String toString() {
        return errorMessage;
    }

}
