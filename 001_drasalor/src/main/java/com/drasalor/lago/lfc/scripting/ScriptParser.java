/*
 * Turns the lexer's token stream into one flat token list in prefix order by recursive descent, so
 * each operator or function token comes before its operands. compile resets the shared error state
 * and lists, then parse_StatementList reads statements until end of input; each assignment emits
 * its assign token, then the variable, then the expression code. Expression parsing uses one
 * method per precedence level, from the conditional operator down to brackets and primitives, and
 * each binary level buffers its left operand so the operator can be placed in front of it. Syntax
 * errors go through setSyntaxError, which records the message and throws. Some methods catch it,
 * skip ahead and leave an ERROR token; the statement loop removes a failed statement's partial
 * code.
 */
package com.drasalor.lago.lfc.scripting;

import static com.drasalor.lago.lfc.scripting.ScriptCompilerConstants.TokenTypeEnum.*;

import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.lfc.scripting.ScriptCompilerConstants.ScriptFunction;
import com.drasalor.lago.lfc.scripting.ScriptCompilerConstants.TokenTypeEnum;

import java.util.ArrayList;

/**
 * Works on the state it inherits from the lexer. getToken looks at the current token without
 * consuming it and acceptToken moves past it, which is why one method can call getToken again for
 * a token another method already inspected. skipLexical moves forward to a delimiter, which the
 * callers then consume with acceptToken.
 */
class ScriptParser extends ScriptLexer {

    /**
     * Prefix-ordered output of the last compile. It is replaced by a new list at the start of each
     * run, and the tokens of a statement whose error reaches parse_StatementList are removed from
     * it again.
     */
    protected ArrayList<Token> code;

    protected boolean isCompiled = false;

    /**
     * Requires hasSourceCode, checked through SafeGuard.isTrue. Returns true only if no syntax
     * error was recorded; warnings have no effect on the result.
     */
    protected boolean compile() {
        SafeGuard.isTrue(hasSourceCode, "Set Script Source code first");
        // reset error list
        if(null == compileMessageList) {
            compileMessageList = new ArrayList<>();
        } else {
            compileMessageList.clear();
        }
        // Both flags are reset so a failed earlier run cannot make this run report errors.
        hasCompileErrors = false;
        hasCompileWarnings = false;

        // rezet globals
        variableList = new ArrayList<>();
        code = new ArrayList<>();

        // start with lowest priority operators
        parse_StatementList(code);

        return !hasCompileErrors;
    }

    /**
     * Renders the list built by compile as readable text. Constants and variables show their data
     * type description and text, and other tokens show their type description. Each assignment
     * starts with its assign token, so the newline printed for that token puts every assignment on
     * its own line.
     */
    public String print(ArrayList<Token> code) {
        StringBuilder buf = new StringBuilder();
        for(int i = 0; i < this.code.size(); i++) {
            Token t = this.code.get(i);
            TokenAndValue tokenValue = null;
            // Constant and variable tokens must be TokenAndValue instances, because their dataType
            // and tokenText are read below without a null check; any other token leaves tokenValue
            // null and only its type is printed.
            if(t instanceof TokenAndValue) {
                tokenValue = (TokenAndValue)t;
            }
            if(t.type == TOKEN_CONSTANT) {
                buf.append(" CONST(" + tokenValue.dataType.description + "):" + tokenValue.tokenText + ",");
            } else if(t.type == TOKEN_VARIABLE) {
                buf.append(" VAR(" + tokenValue.dataType.description + "):" + tokenValue.tokenText + ",");
            } else if(t.type == TOKEN_ASSIGN) {
                buf.append("\n :=, ");
            } else {
                buf.append(t.type.description + ",");
            }
        }
        buf.append("\n\n");
        return buf.toString();
    }

    /**
     * Reads statements until an EOF token and skips bare TOKEN_DELIMITER_DCO tokens between them.
     * A ScriptCompilerMessage that escapes a statement undoes that statement's code, skips the
     * rest of the source line and ends the loop. Parsing therefore stops after the first error
     * that reaches this level, while errors caught deeper down let it go on.
     */
    private final void parse_StatementList(ArrayList<Token> code) {
        Token t;
        try {
            // If reading the very first token fails, the rest of that line is skipped and the loop
            // starts with an ERROR placeholder token.
            t = getToken();
        } catch(ScriptCompilerMessage e) {
            skipLexical(TOKEN_DELIMITER_EOL);
            acceptToken();
            t = new Token(0, TOKEN_ERROR);
        }
        int oldIndex = code.size();
        while(t.type != TOKEN_DELIMITER_EOF) {
            try {
                // Marks where this statement's code begins so the catch below can cut it off. With
                // 5 tokens from earlier statements and 3 added before the error, the 3 are removed
                // and the size returns to 5.
                oldIndex = code.size();
                if(t.type == TOKEN_DELIMITER_DCO) {
                    acceptToken(); // skip statement delimiter
                } else {
                    parse_Statement(code);
                }
                t = getToken();
            } catch(ScriptCompilerMessage e) {
                while(oldIndex < code.size()) {
                    code.remove(code.size() - 1);
                }
                skipLexical(TOKEN_DELIMITER_EOL);
                acceptToken(); 
                // Replacing t with an EOF token ends the while loop.
                t = new Token(t.sourceCharIndex, TOKEN_DELIMITER_EOF);
            }
        }
    }

    /**
     * A statement must start with a variable. One token of lookahead then chooses a bare
     * definition (TOKEN_DELIMITER_DCO) or an assignment (TOKEN_ASSIGN). Any other token raises a
     * syntax error, which propagates to parse_StatementList.
     */
    private final void parse_Statement(ArrayList<Token> code) throws ScriptCompilerMessage {
        Token t;
        Token var = getToken();
        if(var.type == TOKEN_VARIABLE) {
            acceptToken();
        } else {
            setSyntaxError(var, TOKEN_ASSIGN, TOKEN_VARIABLE);
        }
        t = getToken();
        if(t.type == TOKEN_DELIMITER_DCO) {
            parse_VariableDefinition(code, var);
        } else if(t.type == TOKEN_ASSIGN) {
            parse_Assignment(code, var);
        } else {
            setSyntaxError(t, TOKEN_ASSIGN, TOKEN_ASSIGN);
        }
    }

    /**
     * Only consumes the closing TOKEN_DELIMITER_DCO. A definition emits no code and adds nothing
     * to variableList here.
     */
    private final void parse_VariableDefinition(ArrayList<Token> code, Token variable) throws ScriptCompilerMessage {
        Token t;
        t = getToken();
        if(t.type == TOKEN_DELIMITER_DCO) { // just skip and ignore
            acceptToken();
        } else {
            setSyntaxError(t, TOKEN_DELIMITER_DCO, TOKEN_DELIMITER_DCO);
        }
    }

    /**
     * The variable was already consumed by parse_Statement, while the assign token is still
     * current and is consumed here. The statement must end with TOKEN_DELIMITER_DCO.
     */
    private final void parse_Assignment(ArrayList<Token> code, Token variable) throws ScriptCompilerMessage {
        Token t;
        t = getToken();
        if(t.type == TOKEN_ASSIGN) {
            acceptToken();
        } else {
            setSyntaxError(t, TOKEN_ASSIGN, TOKEN_ASSIGN);
        }

        // Assign token first and target second; the expression's prefix code follows them.
        code.add(t); // assignment operator
        code.add(variable); // variable to be assigned

        parse_ConditionalExpression(code);
        t = getToken();
        if(t.type == TOKEN_DELIMITER_DCO) {
            acceptToken();
        } else {
            setSyntaxError(t, TOKEN_ASSIGN, TOKEN_DELIMITER_DCO);
        }
    }

    /**
     * The condition is parsed into a private list first, because the question-mark token must be
     * emitted before it once it is seen. Without one, the buffered code is copied through
     * unchanged. Both branches recurse into this method, so c ? a : b ? d : e becomes [?, c, a, ?,
     * b, d, e].
     */
    private final void parse_ConditionalExpression(ArrayList<Token> code) throws ScriptCompilerMessage {
        Token t;
        ArrayList<Token> subcode = new ArrayList<>();
        parse_Logic(subcode);
        // ? (0/1 if)       
        t = getToken();
        if(t.type == TOKEN_OPERATOR_QST) {
            acceptToken();
            code.add(t);
            code.addAll(subcode);
            subcode.clear();

            // then branch
            parse_ConditionalExpression(subcode);
            code.addAll(subcode);
            t = getToken();
            // A missing TOKEN_DELIMITER_2DT throws through setSyntaxError, so the acceptToken
            // below runs only when the delimiter is present.
            if(t.type != TOKEN_DELIMITER_2DT) {
                setSyntaxError(t, TOKEN_OPERATOR_QST, TOKEN_DELIMITER_2DT);
            }
            acceptToken();
            // else branch
            subcode.clear();
            parse_ConditionalExpression(subcode);
            code.addAll(subcode);
        } else {
            code.addAll(subcode);
        }
    }

    /**
     * AND and OR share one precedence level and group from the left. Each pass puts the operator
     * at index 0 and then appends the buffered left operand, so a OR b AND c yields [AND, OR, a,
     * b, c], meaning (a OR b) AND c.
     */
    private final void parse_Logic(ArrayList<Token> code) throws ScriptCompilerMessage {
        Token t;
        ArrayList<Token> subcode = new ArrayList<>();
        parse_Equality(subcode);
        // && ||
        t = getToken();
        while(t.type == TOKEN_OPERATOR_AND || t.type == TOKEN_OPERATOR_OR) {
            acceptToken();
            // Inserting at index 0 needs this list to be empty on entry. That holds because each
            // caller of a binary level passes its own list, either fresh or just cleared.
            code.add(0, t);
            code.addAll(subcode);
            subcode.clear();
            parse_Equality(subcode);
            t = getToken();
        }
        code.addAll(subcode);
    }

    /**
     * The six comparison operators share one level and group from the left with the same index-0
     * scheme. Their operands come from parse_Concat, so concatenations and sums are complete
     * before a comparison applies.
     */
    private final void parse_Equality(ArrayList<Token> code) throws ScriptCompilerMessage {
        Token t;
        ArrayList<Token> subcode = new ArrayList<>();
        parse_Concat(subcode);
        // == != > >= <= < 
        t = getToken();
        while(t.type == TOKEN_OPERATOR_EQU || t.type == TOKEN_OPERATOR_NEQ || t.type == TOKEN_OPERATOR_GREATER || 
        t.type == TOKEN_OPERATOR_GEQ || t.type == TOKEN_OPERATOR_LEQ || t.type == TOKEN_OPERATOR_LESS) {
            acceptToken();
            code.add(0, t);
            code.addAll(subcode);
            subcode.clear();
            parse_Concat(subcode);
            t = getToken();
        }
        code.addAll(subcode);
    }

    /**
     * String concatenation sits between comparison and addition, so each TOKEN_OPERATOR_CONCAT
     * operand is a complete sum.
     */
    private final void parse_Concat(ArrayList<Token> code) throws ScriptCompilerMessage {
        Token t;
        ArrayList<Token> subcode = new ArrayList<>();
        parse_AddSub(subcode);
        // string concatenation
        t = getToken();
        while(t.type == TOKEN_OPERATOR_CONCAT) {
            acceptToken();
            code.add(0, t);
            code.addAll(subcode);
            subcode.clear();
            parse_AddSub(subcode);
            t = getToken();
        }
        code.addAll(subcode);
    }

    /**
     * Traced for 1 - 2 + 3: the buffer holds [1]; on SUB the list becomes [SUB, 1] and the buffer
     * [2]; on ADD it becomes [ADD, SUB, 1, 2] and the buffer [3]. Appending that gives [ADD, SUB,
     * 1, 2, 3], i.e. (1 - 2) + 3.
     */
    private final void parse_AddSub(ArrayList<Token> code) throws ScriptCompilerMessage {
        Token t;
        ArrayList<Token> subcode = new ArrayList<>();
        parse_MultiDiv(subcode);
        // + -
        t = getToken();
        while(t.type == TOKEN_OPERATOR_ADD || t.type == TOKEN_OPERATOR_SUB) {
            acceptToken();
            code.add(0, t);
            code.addAll(subcode);
            subcode.clear();
            parse_MultiDiv(subcode);
            t = getToken();
        }
        code.addAll(subcode);
    }

    /**
     * Binds tighter than addition because parse_AddSub takes each operand from here, so a + b * c
     * gives [ADD, a, MUL, b, c].
     */
    private final void parse_MultiDiv(ArrayList<Token> code) throws ScriptCompilerMessage {
        Token t;
        ArrayList<Token> subcode = new ArrayList<>();
        parse_Potential(subcode);
        // * /
        t = getToken();
        while(t.type == TOKEN_OPERATOR_MUL || t.type == TOKEN_OPERATOR_DIV) {
            acceptToken();
            code.add(0, t);
            code.addAll(subcode);
            subcode.clear();
            parse_Potential(subcode);
            t = getToken();
        }
        code.addAll(subcode);
    }

    /**
     * Power groups from the left as well, so 2 POT 3 POT 2 yields [POT, POT, 2, 3, 2]. Its
     * operands come from parse_Unary, so a leading minus binds tighter: -2 POT 2 gives [POT, UNA,
     * 2, 2].
     */
    private final void parse_Potential(ArrayList<Token> code) throws ScriptCompilerMessage {
        Token t;
        ArrayList<Token> subcode = new ArrayList<>();
        parse_Unary(subcode);
        // power
        t = getToken();
        while(t.type == TOKEN_OPERATOR_POT) {
            acceptToken();
            code.add(0, t);
            code.addAll(subcode);
            subcode.clear();
            parse_Unary(subcode);
            t = getToken();
        }
        code.addAll(subcode);
    }

    /**
     * Accepts at most one sign per operand. A second sign reaches parse_PrimitiveExpression and is
     * reported there as a syntax error.
     */
    private final void parse_Unary(ArrayList<Token> code) throws ScriptCompilerMessage {
        Token t;
        // unary minus, unary plus
        t = getToken();
        if(t.type == TOKEN_OPERATOR_ADD || t.type == TOKEN_OPERATOR_SUB) {
            acceptToken();
            // A minus is emitted as a TOKEN_OPERATOR_UNA token at the same source position, ahead
            // of its operand; a plus is consumed and emits nothing.
            if(t.type == TOKEN_OPERATOR_SUB) {
                // Change token type
                t = new Token(t.sourceCharIndex, TOKEN_OPERATOR_UNA);
                code.add(t);
            }
        }
        parse_BracketExpression(code);
    }

    /**
     * Parenthesized code restarts at parse_ConditionalExpression, so any expression may appear
     * inside. The brackets themselves emit no tokens, since prefix order already fixes the
     * grouping.
     */
    private final void parse_BracketExpression(ArrayList<Token> code) throws ScriptCompilerMessage {
        Token t;
        t = getToken();
        if(t.type == TOKEN_DELIMITER_OBR) {
            acceptToken();
            try {
                parse_ConditionalExpression(code);
            } catch(ScriptCompilerMessage e) {
                // If the inner expression throws, input is skipped up to the closing bracket,
                // which is consumed, and an ERROR token is appended in place of the missing inner
                // code.
                skipLexical(TOKEN_DELIMITER_CBR);
                acceptToken();
                t = new Token(t.sourceCharIndex, TOKEN_ERROR);
                code.add(t);
            }
            t = getToken();
            if(t.type != TOKEN_DELIMITER_CBR) {
                // error is retrown e.g. just mark the place wherer the error is
                setSyntaxError(t, TOKEN_DELIMITER_OBR, TOKEN_DELIMITER_CBR);
            }
            acceptToken();
        } else {
            parse_PrimitiveExpression(code);
        }
    }

    /**
     * Emits a variable or constant token as it is, or hands a function token to its parse method.
     * A ScriptCompilerMessage thrown inside the switch is caught and dropped. Errors from
     * setSyntaxError are already in compileMessageList and have set hasCompileErrors, so compile
     * still returns false.
     */
    private final void parse_PrimitiveExpression(ArrayList<Token> code) throws ScriptCompilerMessage {
        Token t = getToken();
        try {
            // special operators (precedence higher than unary operators!)
            switch(t.type) {
                case TOKEN_VARIABLE:
                    acceptToken();
                    code.add(t); // variable reference
                    break;
                case TOKEN_CONSTANT:
                    acceptToken();
                    code.add(t); //t is a constant. It is added.
                    break;
                case TOKEN_FUNCTIONCALL:
                    parse_functionCall(code);
                    break;
                case TOKEN_FUNCTION_SUBSTRING:
                    parse_SubString(code);
                    break;
                case TOKEN_FUNCTION_FIND:
                    parse_Find(code);
                    break;
                case TOKEN_FUNCTION_LENGTH:
                    parse_Length(code);
                    break;
                case TOKEN_FUNCTION_TRIMNUMS:
                    parse_TrimNums(code);
                    break;
                case TOKEN_FUNCTION_HASCLUSTER:
                    parse_HasCluster(code);
                    break;
                case TOKEN_FUNCTION_ISCLUSTER:
                    parse_IsCluster(code);
                    break;
                case TOKEN_FUNCTION_ROUND:
                    parse_Round(code);
                    break;
                case TOKEN_FUNCTION_NUMBER:
                    parse_Number(code);
                    break;
                case TOKEN_FUNCTION_INSERT:
                    parse_Insert(code);
                    break;
                case TOKEN_FUNCTION_GETVAR:
                    parse_GetVar(code);
                    break;
                case TOKEN_FUNCTION_ISMEMBER_OF_MENU:
                    parse_isMemberOfMenu(code);
                    break;
                // A token the lexer marked as an error is consumed and replaced by a fresh ERROR
                // token at the same position, keeping the operand slot filled without adding
                // another message.
                case TOKEN_ERROR:
                    acceptToken();
                    t = new Token(t.sourceCharIndex, TOKEN_ERROR);
                    code.add(t);
                    break;
                // The unexpected token is not consumed, so after the error is dropped the calling
                // levels see the same token again.
                default:
                    setSyntaxError(t, TOKEN_CONSTANT, t.type);
                    break;
            }
        } catch(ScriptCompilerMessage message) {
            // already recorded in the compile message list
        }

    }

    /**
     * Emits the function token, then each argument's prefix code with no delimiters. The number of
     * arguments comes from the parameter array of the ScriptFunction that getFunction returns for
     * the token's text.
     */
    private final void parse_functionCall(ArrayList<Token> code) throws ScriptCompilerMessage {
        Token t = getToken();
        SafeGuard.isTrue(t.type == TOKEN_FUNCTIONCALL, "wrong call to parse_functionCall");
        ScriptFunction scriptFunction = getFunction(((TokenAndValue) t).tokenText);
        acceptToken();
        code.add(t);
        // token for open bracket
        t = getToken();
        if(t.type == TOKEN_DELIMITER_OBR) {
            acceptToken();
        } else {
            setSyntaxError(t, TOKEN_FUNCTIONCALL, TOKEN_DELIMITER_OBR);
        }

        ScriptReturnType[] paramTypes = scriptFunction.parameter;
        // i starts at -1 when there are no parameters, so one pass only checks the closing
        // bracket. With two parameters, i = 0 parses an argument and expects TOKEN_DELIMITER_COL,
        // and i = 1 parses one and expects TOKEN_DELIMITER_CBR. With none, i = -1 equals length -
        // 1, so CBR is expected right after the opening bracket.
        for(int i = (0 == paramTypes.length ? -1 : 0); i < paramTypes.length; i++) {

            TokenTypeEnum tokenTypeNext;
            if(i == paramTypes.length - 1) {
                tokenTypeNext = TOKEN_DELIMITER_CBR; // end of function
            } else {
                tokenTypeNext = TOKEN_DELIMITER_COL; // more parameters
            }

            if(-1 < i) {
                try {
                    parse_ConditionalExpression(code);
                } catch(ScriptCompilerMessage e) {
                    // When an argument fails, input is skipped to the delimiter that should follow
                    // it, that delimiter is consumed, and an ERROR token is appended for the
                    // argument.
                    skipLexical(tokenTypeNext);
                    acceptToken();
                    t = new Token(t.sourceCharIndex, TOKEN_ERROR);
                    code.add(t);
                }
            }
            t = getToken();
            if(t.type != tokenTypeNext) {
                setSyntaxError(t, TOKEN_FUNCTIONCALL, tokenTypeNext);
                skipLexical(TOKEN_DELIMITER_CBR);
                break;
            }
            acceptToken();
            // In a call without parameters the single pass has already checked the closing
            // bracket, so the loop ends here.
            if(-1 == i) {
                break;
            }
        }
    }

    /**
     * Takes three arguments separated by TOKEN_DELIMITER_COL and closed by TOKEN_DELIMITER_CBR,
     * emitted as the function token followed by the three arguments' code. Recovery after the
     * first two skips to COL, after the last to CBR.
     */
    private final void parse_SubString(ArrayList<Token> code) throws ScriptCompilerMessage {
        Token t = getToken();
        SafeGuard.isTrue(t.type == TOKEN_FUNCTION_SUBSTRING, "wrong call to parse_SubString");
        acceptToken();
        code.add(t);

        t = getToken();
        if(t.type == TOKEN_DELIMITER_OBR) {
            acceptToken();
        } else {
            setSyntaxError(t, TOKEN_FUNCTION_SUBSTRING, TOKEN_DELIMITER_OBR);
        }

        try {
            parse_ConditionalExpression(code);
        } catch(ScriptCompilerMessage e) {
            skipLexical(TOKEN_DELIMITER_COL);
            acceptToken();
            t = new Token(t.sourceCharIndex, TOKEN_ERROR);
            code.add(t);
        }

        t = getToken();
        if(t.type == TOKEN_DELIMITER_COL) {
            acceptToken();
        } else {
            setSyntaxError(t, TOKEN_FUNCTION_SUBSTRING, TOKEN_DELIMITER_COL);
        }

        try {
            parse_ConditionalExpression(code);
        } catch(ScriptCompilerMessage e) {
            skipLexical(TOKEN_DELIMITER_COL);
            acceptToken();
            t = new Token(t.sourceCharIndex, TOKEN_ERROR);
            code.add(t);
        }

        t = getToken();
        if(t.type == TOKEN_DELIMITER_COL) {
            acceptToken();
        } else {
            setSyntaxError(t, TOKEN_FUNCTION_SUBSTRING, TOKEN_DELIMITER_COL);
        }

        try {
            parse_ConditionalExpression(code);
        } catch(ScriptCompilerMessage e) {
            skipLexical(TOKEN_DELIMITER_CBR);
            acceptToken();
            t = new Token(t.sourceCharIndex, TOKEN_ERROR);
            code.add(t);
        }

        t = getToken();
        if(t.type == TOKEN_DELIMITER_CBR) {
            acceptToken();
        } else {
            setSyntaxError(t, TOKEN_FUNCTION_SUBSTRING, TOKEN_DELIMITER_CBR);
        }
    }

    /**
     * Same pattern with two arguments: recovery skips to COL after the first argument and to CBR
     * after the second.
     */
    private final void parse_Find(ArrayList<Token> code) throws ScriptCompilerMessage {
        Token t = getToken();
        SafeGuard.isTrue(t.type == TOKEN_FUNCTION_FIND, "wrong call to parse_Find");
        acceptToken();
        code.add(t);

        t = getToken();
        if(t.type == TOKEN_DELIMITER_OBR) {
            acceptToken();
        } else {
            setSyntaxError(t, TOKEN_FUNCTION_FIND, TOKEN_DELIMITER_OBR);
        }

        try {
            parse_ConditionalExpression(code);
        } catch(ScriptCompilerMessage e) {
            skipLexical(TOKEN_DELIMITER_COL);
            acceptToken();
            t = new Token(t.sourceCharIndex, TOKEN_ERROR);
            code.add(t);
        }

        t = getToken();
        if(t.type == TOKEN_DELIMITER_COL) {
            acceptToken();
        } else {
            setSyntaxError(t, TOKEN_FUNCTION_FIND, TOKEN_DELIMITER_COL);
        }

        try {
            parse_ConditionalExpression(code);
        } catch(ScriptCompilerMessage e) {
            skipLexical(TOKEN_DELIMITER_CBR);
            acceptToken();
            t = new Token(t.sourceCharIndex, TOKEN_ERROR);
            code.add(t);
        }

        t = getToken();
        if(t.type == TOKEN_DELIMITER_CBR) {
            acceptToken();
        } else {
            setSyntaxError(t, TOKEN_FUNCTION_FIND, TOKEN_DELIMITER_CBR);
        }
    }

    /**
     * One argument between the brackets; recovery skips to the closing bracket.
     */
    private final void parse_Length(ArrayList<Token> code) throws ScriptCompilerMessage {
        Token t = getToken();
        SafeGuard.isTrue(t.type == TOKEN_FUNCTION_LENGTH, "wrong call to parse_Length");
        acceptToken();
        code.add(t);

        t = getToken();
        if(t.type == TOKEN_DELIMITER_OBR) {
            acceptToken();
        } else {
            setSyntaxError(t, TOKEN_FUNCTION_LENGTH, TOKEN_DELIMITER_OBR);
        }

        try {
            parse_ConditionalExpression(code);
        } catch(ScriptCompilerMessage e) {
            skipLexical(TOKEN_DELIMITER_CBR);
            acceptToken();
            t = new Token(t.sourceCharIndex, TOKEN_ERROR);
            code.add(t);
        }

        t = getToken();
        if(t.type == TOKEN_DELIMITER_CBR) {
            acceptToken();
        } else {
            setSyntaxError(t, TOKEN_FUNCTION_LENGTH, TOKEN_DELIMITER_CBR);
        }
    }

    private final void parse_HasCluster(ArrayList<Token> code) throws ScriptCompilerMessage {

    }

    private final void parse_IsCluster(ArrayList<Token> code) throws ScriptCompilerMessage {

    }

    /**
     * Takes one expression and then two literal TOKEN_CONSTANT tokens, not expressions, so a
     * variable or computed value in those two places is a syntax error. Each constant is appended
     * only after its check passes, because setSyntaxError throws before the add.
     */
    private final void parse_TrimNums(ArrayList<Token> code) throws ScriptCompilerMessage {
        Token t = getToken();
        TokenAndValue tvalue = null;
        SafeGuard.isTrue(t.type == TOKEN_FUNCTION_TRIMNUMS, "wrong call to parse_TrimNums");
        acceptToken();
        code.add(t);

        t = getToken();
        if(t.type == TOKEN_DELIMITER_OBR) {
            acceptToken();
        } else {
            setSyntaxError(t, TOKEN_FUNCTION_TRIMNUMS, TOKEN_DELIMITER_OBR);
        }

        try {
            parse_ConditionalExpression(code);
        } catch(ScriptCompilerMessage e) {
            skipLexical(TOKEN_DELIMITER_COL);
            acceptToken();
            t = new Token(t.sourceCharIndex, TOKEN_ERROR);
            code.add(t);
        }

        t = getToken();
        if(t.type == TOKEN_DELIMITER_COL) {
            acceptToken();
        } else {
            setSyntaxError(t, TOKEN_FUNCTION_TRIMNUMS, TOKEN_DELIMITER_COL);
        }

        t = getToken();
        if(t instanceof TokenAndValue) {
            tvalue = (TokenAndValue) t;
        }
        if(t.type == TOKEN_CONSTANT) {
            acceptToken();
        } else {
            setSyntaxError(t, TOKEN_FUNCTION_TRIMNUMS, TOKEN_CONSTANT);
        }
        code.add(t);

        t = getToken();
        if(t.type == TOKEN_DELIMITER_COL) {
            acceptToken();
        } else {
            setSyntaxError(t, TOKEN_FUNCTION_TRIMNUMS, TOKEN_DELIMITER_COL);
        }

        t = getToken();
        if(t instanceof TokenAndValue) {
            tvalue = (TokenAndValue) t;
        }
        if(t.type == TOKEN_CONSTANT) {
            acceptToken();
        } else {
            setSyntaxError(t, TOKEN_FUNCTION_TRIMNUMS, TOKEN_CONSTANT);
        }
        code.add(t);

        t = getToken();
        if(t.type == TOKEN_DELIMITER_CBR) {
            acceptToken();
        } else {
            setSyntaxError(t, TOKEN_FUNCTION_TRIMNUMS, TOKEN_DELIMITER_CBR);
        }
    }

    /**
     * Two arguments, both full expressions; recovery skips to COL after the first and to CBR after
     * the second.
     */
    private final void parse_Round(ArrayList<Token> code) throws ScriptCompilerMessage {
        Token t = getToken();
        SafeGuard.isTrue(t.type == TOKEN_FUNCTION_ROUND, "wrong call to parse_Round");
        acceptToken();
        code.add(t);

        t = getToken();
        if(t.type == TOKEN_DELIMITER_OBR) {
            acceptToken();
        } else {
            setSyntaxError(t, TOKEN_FUNCTION_ROUND, TOKEN_DELIMITER_OBR);
        }

        try {
            parse_ConditionalExpression(code);
        } catch(ScriptCompilerMessage e) {
            skipLexical(TOKEN_DELIMITER_COL);
            acceptToken();
            t = new Token(t.sourceCharIndex, TOKEN_ERROR);
            code.add(t);
        }

        t = getToken();
        if(t.type == TOKEN_DELIMITER_COL) {
            acceptToken();
        } else {
            setSyntaxError(t, TOKEN_FUNCTION_ROUND, TOKEN_DELIMITER_COL);
        }

        try {
            parse_ConditionalExpression(code);
        } catch(ScriptCompilerMessage e) {
            skipLexical(TOKEN_DELIMITER_CBR);
            acceptToken();
            t = new Token(t.sourceCharIndex, TOKEN_ERROR);
            code.add(t);
        }

        t = getToken();
        if(t.type == TOKEN_DELIMITER_CBR) {
            acceptToken();
        } else {
            setSyntaxError(t, TOKEN_FUNCTION_ROUND, TOKEN_DELIMITER_CBR);
        }
    }

    /**
     * Two expression arguments with the same delimiters and recovery as parse_Round.
     */
    private final void parse_Number(ArrayList<Token> code) throws ScriptCompilerMessage {
        Token t = getToken();
        SafeGuard.isTrue(t.type == TOKEN_FUNCTION_NUMBER, "wrong call to parse_Number");
        acceptToken();
        code.add(t);

        t = getToken();
        if(t.type == TOKEN_DELIMITER_OBR) {
            acceptToken();
        } else {
            setSyntaxError(t, TOKEN_FUNCTION_NUMBER, TOKEN_DELIMITER_OBR);
        }

        try {
            parse_ConditionalExpression(code);
        } catch(ScriptCompilerMessage e) {
            skipLexical(TOKEN_DELIMITER_COL);
            acceptToken();
            t = new Token(t.sourceCharIndex, TOKEN_ERROR);
            code.add(t);
        }

        t = getToken();
        if(t.type == TOKEN_DELIMITER_COL) {
            acceptToken();
        } else {
            setSyntaxError(t, TOKEN_FUNCTION_NUMBER, TOKEN_DELIMITER_COL);
        }

        try {
            parse_ConditionalExpression(code);
        } catch(ScriptCompilerMessage e) {
            skipLexical(TOKEN_DELIMITER_CBR);
            acceptToken();
            t = new Token(t.sourceCharIndex, TOKEN_ERROR);
            code.add(t);
        }

        t = getToken();
        if(t.type == TOKEN_DELIMITER_CBR) {
            acceptToken();
        } else {
            setSyntaxError(t, TOKEN_FUNCTION_NUMBER, TOKEN_DELIMITER_CBR);
        }
    }

    /**
     * Three expression arguments: recovery skips to COL after the first and second, and to CBR
     * after the third.
     */
    private final void parse_Insert(ArrayList<Token> code) throws ScriptCompilerMessage {
        Token t = getToken();
        SafeGuard.isTrue(t.type == TOKEN_FUNCTION_INSERT, "wrong call to parse_Insert");
        acceptToken();
        code.add(t);

        t = getToken();
        if(t.type == TOKEN_DELIMITER_OBR) {
            acceptToken();
        } else {
            setSyntaxError(t, TOKEN_FUNCTION_INSERT, TOKEN_DELIMITER_OBR);
        }

        try {
            parse_ConditionalExpression(code);
        } catch(ScriptCompilerMessage e) {
            skipLexical(TOKEN_DELIMITER_COL);
            acceptToken();
            t = new Token(t.sourceCharIndex, TOKEN_ERROR);
            code.add(t);
        }

        t = getToken();
        if(t.type == TOKEN_DELIMITER_COL) {
            acceptToken();
        } else {
            setSyntaxError(t, TOKEN_FUNCTION_INSERT, TOKEN_DELIMITER_COL);
        }

        try {
            parse_ConditionalExpression(code);
        } catch(ScriptCompilerMessage e) {
            skipLexical(TOKEN_DELIMITER_COL);
            acceptToken();
            t = new Token(t.sourceCharIndex, TOKEN_ERROR);
            code.add(t);
        }

        t = getToken();
        if(t.type == TOKEN_DELIMITER_COL) {
            acceptToken();
        } else {
            setSyntaxError(t, TOKEN_FUNCTION_INSERT, TOKEN_DELIMITER_COL);
        }

        try {
            parse_ConditionalExpression(code);
        } catch(ScriptCompilerMessage e) {
            skipLexical(TOKEN_DELIMITER_CBR);
            acceptToken();
            t = new Token(t.sourceCharIndex, TOKEN_ERROR);
            code.add(t);
        }

        t = getToken();
        if(t.type == TOKEN_DELIMITER_CBR) {
            acceptToken();
        } else {
            setSyntaxError(t, TOKEN_FUNCTION_INSERT, TOKEN_DELIMITER_CBR);
        }
    }

    /**
     * One expression argument in brackets; recovery skips to the closing bracket.
     */
    private final void parse_GetVar(ArrayList<Token> code) throws ScriptCompilerMessage {
        Token t = getToken();
        SafeGuard.isTrue(t.type == TOKEN_FUNCTION_GETVAR, "wrong call to parse_GetVar");
        acceptToken();
        code.add(t);

        t = getToken();
        if(t.type == TOKEN_DELIMITER_OBR) {
            acceptToken();
        } else {
            setSyntaxError(t, TOKEN_FUNCTION_GETVAR, TOKEN_DELIMITER_OBR);
        }

        try {
            parse_ConditionalExpression(code);
        } catch(ScriptCompilerMessage e) {
            skipLexical(TOKEN_DELIMITER_CBR);
            acceptToken();
            t = new Token(t.sourceCharIndex, TOKEN_ERROR);
            code.add(t);
        }

        t = getToken();
        if(t.type == TOKEN_DELIMITER_CBR) {
            acceptToken();
        } else {
            setSyntaxError(t, TOKEN_FUNCTION_GETVAR, TOKEN_DELIMITER_CBR);
        }
    }

    private final void parse_isMemberOfMenu(ArrayList<Token> code) throws ScriptCompilerMessage {

    }

    /**
     * Builds "Syntax error in a '<construct>' construct: <expected> expected" from the two token
     * type descriptions, stores it in compileMessageList, sets hasCompileErrors and throws it. It
     * never returns normally, so code after a call to it runs only when the check before the call
     * passed.
     */
    private void setSyntaxError(Token token, TokenTypeEnum guessedConstruct, TokenTypeEnum expected)
            throws ScriptCompilerMessage {
        ScriptCompilerMessage errmsg;
        errmsg = new ScriptCompilerMessage(token, "Syntax error in a '" + guessedConstruct.description
                + "' construct: " + expected.description + " expected", ScriptCompilerMessage.SkriptErrorType.syntax, true);
        compileMessageList.add(errmsg);
        hasCompileErrors = true;
        throw errmsg;
    }

}
