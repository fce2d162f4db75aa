/*
 * Evaluates a compiled script against a placeholder context and returns a typed, formatted value.
 * The script is a flat token list in prefix order: each operator or function token is followed
 * directly by its operands. Before a run, the predefined variables are resolved into varvalues
 * through the evaluator and data provider, and then the context checker runs. After that,
 * interpretSwitch is called repeatedly on the token at instructionPointer; each interpret method
 * moves the pointer past its own token and then recursively evaluates its operands, so the pointer
 * is the shared state that ties them together. setScript must be called before getScriptResult or
 * calculateResult, and only an assignment to "result" produces the returned value.
 */
package com.drasalor.lago.lfc.scripting;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.types.CMDate;
import com.drasalor.common.tools.types.Pair;
import com.drasalor.lago.lfc.placeholder.adapter.ScriptVariableAdapter;
import com.drasalor.lago.lfc.placeholder.context.Context;
import com.drasalor.lago.lfc.placeholder.dataprovider.IPlaceholderDataProvider;
import com.drasalor.lago.lfc.placeholder.evaluator.IEvaluator;
import com.drasalor.lago.lfc.propertytype.generic.GenericPropertyType;
import com.drasalor.lago.lfc.scripting.ScriptLexer.Token;
import com.drasalor.lago.lfc.scripting.ScriptLexer.TokenAndValue;
import com.drasalor.lago.lfc.tools.format.FieldType;
import com.drasalor.lago.lfc.tools.format.IFormatter;
import com.drasalor.lago.model.datasets.AflData;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.BftKeyObj;
import com.drasalor.lago.model.datasets.BldData;
import com.drasalor.lago.model.datasets.CltData;
import com.drasalor.lago.model.datasets.FtyKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KtyData;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.TvdData;
import com.drasalor.lago.model.enums.LagoDbObjType;
import com.drasalor.lago.model.structs.TypedKey;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormatSymbols;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.MatchResult;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * ScriptInterpreter to interpret scripts.
 */
public class ScriptInterpreter extends ScriptCompilerConstants {
    /**
     * A new checker is created on every checkResolving call. getCompileMessages reads its error
     * list, and its hasContextErrors flag blocks evaluation.
     */
    private ScriptContextChecker contextChecker;//things to check before interpreting begins (some variables do not match to the context)
    private CompiledScript compiledScript;
    /**
     * A null list stands for the empty script: checkResolving then reports success at once, and
     * the evaluation loops never run.
     */
    private List<Token> code; //the instructions to interpret
    /**
     * Set by resolve errors and by exceptions caught during a run. getScriptResult resets it
     * before interpreting, but calculateResult checks it before resetting it, so a failure left
     * from an earlier run makes that method return early.
     */
    private boolean interpreterErrors; //ready or not?
    /**
     * Holds only resolve errors added by setResolveError. Messages that are thrown are not stored
     * here, and after the run getScriptResult reports the last entry.
     */
    private List<ScriptCompilerMessage> errors; //ready or not?
    /**
     * Before the run, resolveVariable fills this map with the predefined values. During the run,
     * interpretAssign adds the user assignments. A variable token that has no entry reads as
     * ScriptReturnValue.NONE.
     */
    private HashMap<Token, ScriptReturnValue> varvalues; //TokenAndValue.tokenText = name; ScriptReturnValue.string = value
    /**
     * Index of the next token in code. Every interpret method consumes its own token first and
     * then as many operand subtrees as it needs, so the pointer always lands on the start of the
     * next sibling expression.
     */
    private int instructionPointer; //Command-Counter
    /**
     * Cleared while the right operand of an AND with a false left side is evaluated. In that state
     * a non-numeric arithmetic or comparison operand yields false instead of a context error.
     */
    private boolean evaluateOperatorWith2Children = true;
    private final IEvaluator plcEvaluator;
    /**
     * Always a fresh ScriptFormatter. It is used when variables are evaluated and when adaptDate
     * output is formatted, while extFormatter (the caller's formatter) is applied only to the
     * final result.
     */
    private final IFormatter plcFormatter;
    private final IPlaceholderDataProvider plcDataProvider; //data-provider (e.g. client satellites)
    private final IFormatter extFormatter;
    /**
     * Replaced at the start of every evaluation. Nearly every helper reads it for the locale and
     * for the current TVD, BLD, KTY, ART, KAV and AFL records.
     */
    protected Context plcContext;
    /**
     * Rebuilt for every run from the current context and the script's dbfield. It computes the
     * aggregate functions such as count, sum and list.
     */
    private FunctionsEvaluator functionsEvaluator;
    /**
     * Set only when the script assigns to "result". If it is still null after the run, the run
     * counts as failed unless errors explain why.
     */
    private ScriptReturnValue scriptResult;

    /**
     * Static counters shared by all instances. They serve only the timing log written every 10000
     * evaluations in getScriptResult.
     */
    static int resultCount = 0;
    static long totalTime = 0;
    static long partTime = 0;
    private static final char INTERNALRADIX = '.';

    /**
     * Get the target character for decimal separator from properties
     */
    private String getDecimalSeparatorTarget() {
        // The TVD record's separator wins when one exists. If there is no TVD, or fetching it
        // throws (the exception is logged), the separator comes from the context locale instead,
        // for example ',' for a German locale.
        try {
            TvdData tvd = plcContext.getTvd();
            if (null != tvd) {
                return tvd.getTvddpnc();
            }
        } catch (ComoException exc) {
            Logger.APPLICATION.error(exc);
        }
        // Reached both when tvd is null and after a caught exception, so this method never returns
        // without a separator character.
        DecimalFormatSymbols sym = new DecimalFormatSymbols(plcContext.getLocale());
        return Character.toString(sym.getDecimalSeparator());
    }

    /**
     * Get the target character for thousandsSeparator from properties
     */
    private String getThousandsSeparatorTarget() {
        // Here the locale fallback sits inside the try block. If getTvd throws, the method skips
        // it and returns an empty string, and trimnums then regroups digits with no separator at
        // all.
        try {
            TvdData tvd = plcContext.getTvd();
            if (null != tvd) {
                return tvd.getTvdtpnc();
            }

            DecimalFormatSymbols sym = new DecimalFormatSymbols(plcContext.getLocale());
            return Character.toString(sym.getGroupingSeparator());
        } catch (ComoException exc) {
            Logger.APPLICATION.error(exc);
        }
        // An empty thousands separator means the blocks of three digits in trimnums are joined
        // directly, for example "1234567".
        return "";
    }

    /**
     * The same new ScriptFormatter class is used both internally and for formatting the final
     * result.
     */
    public ScriptInterpreter(IPlaceholderDataProvider dataProvider, IEvaluator evaluator) {
        this(dataProvider, new ScriptFormatter(), evaluator);
    }

    /**
     * Only the formatter passed here is applied to the final result; internal formatting always
     * uses a new ScriptFormatter. All script state starts out empty, so setScript must come before
     * any evaluation, because checkResolving clears errors and reads compiledScript.
     */
    public ScriptInterpreter(IPlaceholderDataProvider dataProvider, IFormatter formatter, IEvaluator evaluator) {
        this.plcDataProvider = dataProvider;
        this.plcFormatter = new ScriptFormatter();
        this.extFormatter = formatter;
        this.plcEvaluator = evaluator;
        this.varvalues = null;
        this.compiledScript = null;
        this.code = null;
        this.contextChecker = null;
        this.interpreterErrors = false;
    }

    public IPlaceholderDataProvider getPlaceholderDataProvider() {
        return this.plcDataProvider;
    }

    public void setScript(CompiledScript script) {
        // A new script also resets varvalues, so values resolved or assigned for a previous script
        // cannot reach this one.
        this.compiledScript = script;
        code = script.getCodeArray(); //reference
        // errors is created here and cleared again at the start of every evaluation.
        errors = new ArrayList<ScriptCompilerMessage>();
        varvalues = null;
    }

    /**
     * Check if all variables can be resolved in the current context
     */
    private boolean checkResolving() {
        // The order matters. Old errors are cleared, then the variables are resolved (which may
        // record resolve errors), and only then does the checker run. The result is true only if
        // both resolving and the context check succeed.
        errors.clear();
        if (null == code) {
            return true; // the empty script. "".
        }
        // The map is reused between runs and cleared, so assignments made in the previous run do
        // not leak into this one.
        if (null == varvalues) {
            varvalues = new HashMap<Token, ScriptReturnValue>();
        } else {
            varvalues.clear();
        }
        // Every failed variable is recorded, not only the first. Its value is still stored as an
        // empty string, as resolveVariable forces.
        boolean allResolved = getValuesForVariables();

        contextChecker = new ScriptContextChecker();
        // Check variables that need context
        if (contextChecker.varResolvingContextCheck(compiledScript)) {
            compiledScript.setVariablesToResolve(contextChecker.variablesToResolve);// do Resolving in Context!
            return !contextChecker.hasContextErrors && allResolved;
        }

        // Returns false when the checker rejects the script outright, whatever the resolving
        // outcome was.
        return false;
    }

    /** Returns error messages for an invalid script */
    public String getCompileMessages() {
        // Returns null before the first evaluation and when neither list holds a message.
        // Otherwise the checker's messages come first, then the interpreter's, joined by newlines;
        // one message of each gives "A\nB".
        if (null == contextChecker) {
            return null;
        }
        StringBuilder msgs = null;
        for (int i = 0; i < contextChecker.errors.size(); i++) {
            if (null == msgs) {
                msgs = new StringBuilder();
            } else {
                msgs.append('\n');
            }
            msgs.append(contextChecker.errors.get(i).getMessage());
        }
        for (int i = 0; i < this.errors.size(); i++) {
            if (null == msgs) {
                msgs = new StringBuilder();
            } else {
                msgs.append('\n');
            }
            msgs.append(this.errors.get(i).getMessage());
        }
        return (null == msgs) ? null : msgs.toString();
    }

    /** Returns the interpreted value as string */
    public String getResult(Context aPlcContext) throws ComoException {
        return getScriptResult(aPlcContext).string;
    }

    /** Returns the interpreted value, throws a ComoException on script, context or evaluation errors */
    public ScriptReturnValue getScriptResult(Context aPlcContext) throws ComoException {
        // beginRecursion returns the previous level, and the finally block puts it back on every
        // exit path, including the thrown ComoExceptions below.
        Integer recursionLevel = aPlcContext.beginRecursion();
        try {
            long start = System.currentTimeMillis();
            // Calling this method on a compiled "no script" is a precondition violation and is
            // reported through SafeGuard.
            if (compiledScript.isNoScript()) {
                SafeGuard.fail("do not call getResult() if there was no script!");
            }
            // A script that failed to compile is rejected before any context work is done.
            if (compiledScript.isError()) {
                throw new ComoException("<Script ERROR>", ErrorType.SCRIPTING_COMPILE_ERROR);
            }
            SafeGuard.notNull(aPlcContext);
            this.plcContext = aPlcContext;
            if (!checkResolving()) {
                throw new ComoException("<Context ERROR>", ErrorType.SCRIPTING_EVAL_ERROR);
            }
            if (contextChecker.hasContextErrors) {
                throw new ComoException("<Context ERROR>", ErrorType.SCRIPTING_EVAL_ERROR);
            }
            // Per-run state is reset here, so one interpreter instance can evaluate the same
            // script again for another context.
            interpreterErrors = false;
            instructionPointer = 0;
            scriptResult = null;
            functionsEvaluator = new FunctionsEvaluator(plcDataProvider, plcEvaluator, plcContext, compiledScript.dbfield);

            // This default message is used when the run ends with no result and no recorded
            // errors. A thrown ScriptCompilerMessage replaces it with its own text.
            String aRuntimeError = "<Evaluation ERROR>";
            try {
                if (null != code) {
                    // Each iteration consumes one complete top-level statement, normally an
                    // assignment, until the pointer passes the last token.
                    while (instructionPointer < code.size()) {
                        interpretSwitch();
                    }
                }
            } catch (Exception exc1) {
                interpreterErrors = true;
                scriptResult = null;
                if (exc1 instanceof ScriptCompilerMessage) {
                    aRuntimeError = exc1.getMessage();
                } else {
                    try {
                        this.setRunTimeError(null, "calculation failed: " + exc1.getClass(), aPlcContext);
                    } catch (ScriptCompilerMessage exc2) {
                        Logger.APPLICATION.error(exc2);
                    }
                }
            }

            // Timing bookkeeping. For example, on the 20000th evaluation it logs the milliseconds
            // spent since the 10000th, then moves partTime forward.
            resultCount++;
            long end = System.currentTimeMillis();
            totalTime += (end - start);
            if (resultCount % 10000 == 0) {
                String log = "Evaluation count: "+resultCount+" spent time: "+ (totalTime - partTime) + " total time: "+totalTime + " msec";
                partTime = totalTime;
                Logger.APPLICATION.log(log);
            }

            // Outcome order: with no result and no recorded errors, the runtime message is thrown.
            // With any recorded error, the last one is thrown even if a result exists. Otherwise
            // the run succeeded.
            if (null == scriptResult && 0 == errors.size()) {
                throw new ComoException(aRuntimeError, ErrorType.SCRIPTING_EVAL_ERROR);
            } else if (0 < errors.size()) {
                ScriptCompilerMessage errMsg = errors.get(errors.size() - 1); //last message
                throw new ComoException(errMsg.getMessageShort(), ErrorType.SCRIPTING_EVAL_ERROR);
            } else
                if (scriptResult.getType() == ScriptReturnType.TYPE_STRING
                && (scriptResult.string == null || scriptResult.string.isEmpty())) {
                    scriptResult.string = this.plcEvaluator.getEmptyReplacement();
            }
            // The caller's formatter shapes the value according to the field type declared by the
            // compiled script.
            scriptResult.format(extFormatter, compiledScript.getFieldType());
            return scriptResult; //success!

        } finally {
            aPlcContext.setRecursionLevel(recursionLevel);
        }
    }

    /** Intepretiert den Ausdruck, Fehler-Flag wird gesetzt, falls Fehler vorliegen */
    @Deprecated
    public String calculateResult(Context plcContext) {
        // Older variant that returns error text instead of throwing. It does not restore the
        // recursion level, skips the empty-string replacement, and does not reset
        // interpreterErrors until after the check below.
        SafeGuard.notNull(plcContext);
        this.plcContext = plcContext;
        if (!checkResolving()) {
            return "<Context ERROR>";
        }
        if (contextChecker.hasContextErrors) {
            return "<Context ERROR>";
        }
        if (interpreterErrors) {
            return "<Evaluation ERROR>";
        }
        interpreterErrors = false;
        instructionPointer = 0;
        scriptResult = null;
        functionsEvaluator = new FunctionsEvaluator(plcDataProvider, plcEvaluator, this.plcContext, compiledScript.dbfield);
        // The empty script yields error text here, while in getScriptResult it ends in a thrown
        // evaluation error.
        if (null == code) {
            return "<Evaluation ERROR>";
        }
        try {
            while (instructionPointer < code.size()) {
                interpretSwitch();
            }
        } catch (Exception exc1) {
            interpreterErrors = true;
            if (!(exc1 instanceof ScriptCompilerMessage)) {
                try {
                    this.setRunTimeError(null, "calculation failed: " + exc1.getClass(), plcContext);
                } catch (ScriptCompilerMessage exc2) {
                    Logger.APPLICATION.error(exc2);
                }
            }
        }
        if (null == scriptResult && errors.isEmpty()) {
            return "<Evaluation ERROR>";
        }
        // As in getScriptResult, a recorded resolve error wins over a result that was computed.
        if (!errors.isEmpty()) {
            ScriptCompilerMessage errMsg = errors.get(errors.size() - 1); //last message
            return errMsg.getMessageShort();
        } else {
            scriptResult.format(extFormatter, compiledScript.getFieldType());
            return scriptResult.string; //success!
        }
    }

    /** Zuweisung an eine Variable; eine Zuweisung an "result" setzt das Ergebnis */
    private void interpretAssign() throws ScriptCompilerMessage {
        // Layout is ASSIGN, then the target variable, then the value expression. A non-variable
        // target returns with the pointer still on that token, so the caller then evaluates it as
        // an ordinary expression.
        instructionPointer++;
        Token tokenRaw = code.get(instructionPointer);
        if (!tokenRaw.isVariable()) {
            return;
        }//Fehler

        TokenAndValue assignedTo_Variable = (TokenAndValue) tokenRaw;

        instructionPointer++;
        //rekursive Interpretieren!
        ScriptReturnValue val = interpretSwitch();
        // The match ignores case, so "Result" and "RESULT" also set the script result. The value
        // is stored as a normal variable as well, and the last assignment wins.
        if (0 == assignedTo_Variable.tokenText.compareToIgnoreCase("result")) {
            scriptResult = val;
        }

        varvalues.put(assignedTo_Variable, val);
    }

    /** Ergebnis = Bedinung ? ExpressionA : ExpressionB */
    private ScriptReturnValue interpretConditionalExpression() throws ScriptCompilerMessage {
        // Layout is QST, condition, then-branch, else-branch. Both branches are always
        // interpreted, because the token stream has no jump offsets; this is the only way to move
        // the pointer past the untaken branch.
        Token token = code.get(instructionPointer);
        instructionPointer++;
        ScriptReturnValue valueA = interpretSwitch();
        boolean oldSkippingMode = skippingMode;

        // The untaken branch runs in skipping mode, so the error helpers return instead of
        // throwing. Example: with a true condition the then-branch keeps the outer mode and the
        // else-branch is skipped; a conditional nested in a skipped branch stays skipped.
        skippingMode = valueA.bool? oldSkippingMode : true;
        ScriptReturnValue valueB = interpretSwitch();
        skippingMode = oldSkippingMode;

        skippingMode = valueA.bool? true: oldSkippingMode;
        ScriptReturnValue valueC;
        // Only the else-branch is wrapped. In skipping mode, an exception thrown there (for
        // example from a failed arithmetic call) is replaced by a dummy false, because its value
        // is discarded anyway.
        try {
            valueC = interpretSwitch();
        } catch(Exception e) {
            if (!skippingMode) {
                if (e instanceof ScriptCompilerMessage) {
                    throw (ScriptCompilerMessage) e;
                }
                // When not skipping, foreign exceptions become runtime messages, while script
                // messages pass through unchanged.
                throw new ScriptCompilerMessage(
                        token, "And exception occurred in conditional expression. " + e.getCause(), ScriptCompilerMessage.SkriptErrorType.runtime, true);
            } else {
                valueC = new ScriptReturnValue(false, plcContext.getLocale()); //anyway this is a dummy value for return (NOT USED IN APPLICATION COMPUTING)
            }
        }
        skippingMode = oldSkippingMode;

        // The condition's type is checked only after both branches have run. A non-boolean
        // condition throws a context error unless an outer branch is being skipped.
        if (valueA.type != ScriptReturnType.TYPE_BOOLEAN) {
            setRunTimeContextError(token, ScriptReturnType.TYPE_BOOLEAN, valueA.type);
        }

        return valueA.bool ? valueB : valueC;
    }

    //eval-expressions (like an if) will switch this mode on. In this mode we skip evaluation of runtime exceptions.
    private boolean skippingMode = false;

    /** Unäres Minus: negiert eine Zahl */
    private ScriptReturnValue interpretUnary() throws ScriptCompilerMessage {
        // Integer operands are negated as int, so Integer.MIN_VALUE stays unchanged. Floats are
        // negated exactly (2.50 gives -2.50). A non-number throws unless skipping; in skipping
        // mode, "abc" yields the string "-abc".
        Token token = code.get(instructionPointer);
        instructionPointer++;
        ScriptReturnValue subval = interpretSwitch();

        if (ScriptReturnType.TYPE_INTEGER == subval.type) {
            int val = -subval.integer;
            return new ScriptReturnValue(val, plcContext.getLocale());
        } else if (ScriptReturnType.TYPE_FLOAT == subval.type) {
            BigDecimal val = subval.flOat.negate();
            return new ScriptReturnValue(val, plcContext.getLocale());
        } else {
            setRunTimeError(token, "Unary Operand is not a number", plcContext);
            return new ScriptReturnValue("-" + subval.string, plcContext.getLocale());
        }
    }

    /**
     * Pieces of the TRIMNUMS pattern. With "," and "." as separators, trimnums builds
     * (?:\d+(?:(,)?\d{3})*)(?:(\.)\d+)?, which matches a run of digits with optional groups of
     * three and an optional fraction.
     */
    private static final String REGEX_TRIM_NUMS1 = "(?:\\d+(?:";
    private static final String REGEX_TRIM_NUMS2 = "?\\d{3})*)(?:";
    private static final String REGEX_TRIM_NUMS3 = "\\d+)?";
    /**
     * Any separator character found in this set is escaped with a backslash, so "." matches a
     * literal dot instead of any character.
     */
    private static final String REGEX_META_CHARS = "([{\\^-$|]})?*+.";

    /** (Wortoperatoren): Arithmetik und Vergleichen zwischen zwei Operationen(Variablen) */
    private ScriptReturnValue interpretOperatorWith2Children() throws ScriptCompilerMessage {
        // Layout is operator, left operand, right operand. Both operands are always evaluated, so
        // there is no short circuit for AND or OR. Only the error behaviour of the right side
        // changes.
        Token token = code.get(instructionPointer);
        instructionPointer++;
        ScriptReturnValue valueA = interpretSwitch();

        boolean saveEvaluateOperatorWith2Children = evaluateOperatorWith2Children;
        // For AND with a false left side, the right operand runs with
        // evaluateOperatorWith2Children cleared. A type mismatch there then yields false at the
        // non-numeric branch below. The flag is restored afterwards, and OR gets no such
        // treatment.
        if (token.type == ScriptCompilerConstants.TokenTypeEnum.TOKEN_OPERATOR_AND && !valueA.bool) {
            evaluateOperatorWith2Children = false;
        }
        ScriptReturnValue valueB = interpretSwitch();
        if (token.type == ScriptCompilerConstants.TokenTypeEnum.TOKEN_OPERATOR_AND && !valueA.bool) {
            evaluateOperatorWith2Children = saveEvaluateOperatorWith2Children;
        }

        if (valueA.type == ScriptReturnType.TYPE_STRING && valueB.type == ScriptReturnType.TYPE_STRING) {
            if (token.type == ScriptCompilerConstants.TokenTypeEnum.TOKEN_OPERATOR_EQU || token.type == ScriptCompilerConstants.TokenTypeEnum.TOKEN_OPERATOR_NEQ
                    || token.type == ScriptCompilerConstants.TokenTypeEnum.TOKEN_OPERATOR_GREATER || token.type == ScriptCompilerConstants.TokenTypeEnum.TOKEN_OPERATOR_GEQ
                    || token.type == ScriptCompilerConstants.TokenTypeEnum.TOKEN_OPERATOR_LESS || token.type == ScriptCompilerConstants.TokenTypeEnum.TOKEN_OPERATOR_LEQ) {
                // Two strings that both parse as dates are compared chronologically for the six
                // comparison operators. If either string is not a date, the comparison falls
                // through to plain text equality, or to the numeric error path for the ordering
                // operators.
                if (isDate(valueA) && isDate(valueB)) {
                    Date dataValueA = CMDate.parse(valueA.stringValue());
                    Date dataValueB = CMDate.parse(valueB.stringValue());
                    if (token.type == ScriptCompilerConstants.TokenTypeEnum.TOKEN_OPERATOR_EQU) {
                        return new ScriptReturnValue(dataValueA.equals(dataValueB), plcContext.getLocale());
                    }
                    if (token.type == ScriptCompilerConstants.TokenTypeEnum.TOKEN_OPERATOR_GREATER) {
                        return new ScriptReturnValue(dataValueA.after(dataValueB), plcContext.getLocale());
                    }
                    if (token.type == ScriptCompilerConstants.TokenTypeEnum.TOKEN_OPERATOR_GEQ) {
                        return new ScriptReturnValue(dataValueA.equals(dataValueB) || dataValueA.after(dataValueB), plcContext.getLocale());
                    }
                    if (token.type == ScriptCompilerConstants.TokenTypeEnum.TOKEN_OPERATOR_LESS) {
                        return new ScriptReturnValue(dataValueA.before(dataValueB), plcContext.getLocale());
                    }
                    if (token.type == ScriptCompilerConstants.TokenTypeEnum.TOKEN_OPERATOR_LEQ) {
                        return new ScriptReturnValue(dataValueA.equals(dataValueB) || dataValueA.before(dataValueB), plcContext.getLocale());
                    }
                    if (token.type == ScriptCompilerConstants.TokenTypeEnum.TOKEN_OPERATOR_NEQ) {
                        return new ScriptReturnValue(!dataValueA.equals(dataValueB), plcContext.getLocale());
                    }
                }
            }
        }

        // EQU and NEQ compare the string forms of any two values, so the outcome for numbers
        // depends on how ScriptReturnValue renders each of them.
        if (ScriptCompilerConstants.TokenTypeEnum.TOKEN_OPERATOR_EQU == token.type) {
            return new ScriptReturnValue(valueA.string.equals(valueB.string), plcContext.getLocale());
        } else if (ScriptCompilerConstants.TokenTypeEnum.TOKEN_OPERATOR_NEQ == token.type) {
            return new ScriptReturnValue(!valueA.string.equals(valueB.string), plcContext.getLocale());
        } else if (ScriptCompilerConstants.TokenTypeEnum.TOKEN_OPERATOR_AND == token.type) {
            // AND and OR read the bool field whatever the operand type is.
            return new ScriptReturnValue(valueA.bool && valueB.bool, plcContext.getLocale());
        } else if (ScriptCompilerConstants.TokenTypeEnum.TOKEN_OPERATOR_OR == token.type) {
            return new ScriptReturnValue(valueA.bool || valueB.bool, plcContext.getLocale());
        } else if (ScriptCompilerConstants.TokenTypeEnum.TOKEN_OPERATOR_CONCAT == token.type) {
            return new ScriptReturnValue(valueA.string + valueB.string, plcContext.getLocale());
        }

        //bigDecimals allow very large numbers.
        try {
            // Arithmetic and ordering apply only when both operands are numeric. Integers take
            // part through their flOat value, and the comparison is computed once for the four
            // relational cases.
            if ((valueA.type == ScriptReturnType.TYPE_FLOAT || valueA.type == ScriptReturnType.TYPE_INTEGER)
                    && (valueB.type == ScriptReturnType.TYPE_FLOAT || valueB.type == ScriptReturnType.TYPE_INTEGER)) {
                int compare = valueA.flOat.compareTo(valueB.flOat);
                switch (token.type) {
                case TOKEN_OPERATOR_ADD:
                    return new ScriptReturnValue(valueA.flOat.add(valueB.flOat), plcContext.getLocale());
                case TOKEN_OPERATOR_SUB:
                    return new ScriptReturnValue(valueA.flOat.subtract(valueB.flOat), plcContext.getLocale());
                case TOKEN_OPERATOR_MUL:
                    return new ScriptReturnValue(valueA.flOat.multiply(valueB.flOat), plcContext.getLocale());
                case TOKEN_OPERATOR_DIV:
                    // A zero divisor throws a runtime error. In skipping mode that call returns,
                    // divide then throws ArithmeticException, the catch below returns quietly as
                    // well, and the method ends with NONE.
                    if (0 == valueB.flOat.signum()) {
                        this.setRunTimeError(token, "Division by Zero Error", plcContext);
                    }
                    // The math context bounds the precision, so a non-terminating quotient such as
                    // 1/3 is rounded instead of making BigDecimal.divide throw.
                    return new ScriptReturnValue(valueA.flOat.divide(valueB.flOat, MATHC_ON_TEXT), plcContext.getLocale());
                case TOKEN_OPERATOR_POT: //Rechtsassoz.
                    // The exponent is truncated to int, so 2^3.7 gives 2^3 = 8. A negative
                    // exponent makes BigDecimal.pow throw, which the catch below turns into a
                    // runtime error.
                    return new ScriptReturnValue(valueA.flOat.pow(valueB.flOat.intValue()), plcContext.getLocale());
                case TOKEN_OPERATOR_GEQ:
                    return new ScriptReturnValue(compare >= 0, plcContext.getLocale());
                case TOKEN_OPERATOR_LEQ:
                    return new ScriptReturnValue(compare <= 0, plcContext.getLocale());
                case TOKEN_OPERATOR_GREATER:
                    return new ScriptReturnValue(compare > 0, plcContext.getLocale());
                case TOKEN_OPERATOR_LESS:
                    return new ScriptReturnValue(compare < 0, plcContext.getLocale());
                }
            } else {
                // A non-numeric ADD concatenates the string forms; integer 3 plus string "a" gives
                // "3a".
                if (ScriptCompilerConstants.TokenTypeEnum.TOKEN_OPERATOR_ADD == token.type) {
                    return new ScriptReturnValue(valueA.string + valueB.string, plcContext.getLocale());
                } else {
                    if (!evaluateOperatorWith2Children) {
                        return new ScriptReturnValue(false, plcContext.getLocale());
                    }
                    this.setRunTimeContextError(token, ScriptReturnType.TYPE_INTEGER, valueA.type);
                }
            }
        } catch (Exception e) {
            // Script messages are passed on unchanged, and any other exception is reported as a
            // runtime error carrying the exception class.
            if (e instanceof ScriptCompilerMessage) {
                throw (ScriptCompilerMessage) e;
            } else {
                this.setRunTimeError(token, "calculation failed: " + e.getClass(), plcContext);
            }
        }

        // ERROR : if we can't have a supported type
        ScriptReturnType unexpectedType = ScriptReturnType.TYPE_UNDEF;
        // Reached only when an error call above did not throw, that is in skipping mode or when a
        // type was TYPE_ERROR. The right operand's type takes precedence in the message when both
        // operands are non-numeric.
        if (valueA.type != ScriptReturnType.TYPE_FLOAT && valueA.type != ScriptReturnType.TYPE_INTEGER) {
            unexpectedType = valueA.type;
        }
        if (valueB.type != ScriptReturnType.TYPE_FLOAT && valueB.type != ScriptReturnType.TYPE_INTEGER) {
            unexpectedType = valueB.type;
        }
        this.setRunTimeContextError(token, ScriptReturnType.TYPE_FLOAT, unexpectedType);
        return ScriptReturnValue.NONE;
    }

    /**
     * Strings shorter than 8 characters are never treated as dates. Otherwise the second element
     * of the pair from CMDate.parseStr decides the answer.
     */
    private static boolean isDate(ScriptReturnValue val) {
        Pair<Date, Boolean> date;
        if (val == null || val.stringValue().length() < 8
                || null == (date = CMDate.parseStr(val.stringValue())) || !date.getSecond())
            return false;
        return true;
    }

    /** Wertet das Token am Instruction-Pointer aus und verzweigt zur passenden Interpretation */
    private ScriptReturnValue interpretSwitch() throws ScriptCompilerMessage {
        // Constants and variables move the pointer themselves here. Every other case hands over to
        // a method that moves past its own token.
        Token token = code.get(instructionPointer);
        switch (token.type) {
        case TOKEN_OPERATOR_ADD:
        case TOKEN_OPERATOR_SUB:
        case TOKEN_OPERATOR_MUL:
        case TOKEN_OPERATOR_DIV:
        case TOKEN_OPERATOR_POT:
        case TOKEN_OPERATOR_GEQ:
        case TOKEN_OPERATOR_LEQ:
        case TOKEN_OPERATOR_GREATER:
        case TOKEN_OPERATOR_LESS:
        case TOKEN_OPERATOR_EQU:
        case TOKEN_OPERATOR_NEQ:
        case TOKEN_OPERATOR_AND:
        case TOKEN_OPERATOR_OR:
        case TOKEN_OPERATOR_CONCAT:
            return interpretOperatorWith2Children();

        case TOKEN_ASSIGN: //Zuweisen
            interpretAssign();
            // An assignment produces no value; the top-level loop ignores the null it returns.
            return null;
        case TOKEN_CONSTANT: //${..} oder ${"..."} oder Konstante. ISO string.
        {
            instructionPointer++;
            // Constants are wrapped from their text with the same String constructor that
            // resolveVariable uses, and resolveVariable takes the value's type from the
            // constructed result.
            return new ScriptReturnValue(((TokenAndValue) token).tokenText, plcContext.getLocale());
        }
        case TOKEN_VARIABLE: //User Variable.
        {
            instructionPointer++;
            // A variable that is neither resolved nor assigned reads as NONE instead of raising an
            // error.
            ScriptReturnValue val = varvalues.get(token);
            return (val == null) ? ScriptReturnValue.NONE : val;
        }
        case TOKEN_OPERATOR_UNA: //-  nur rechts
            return interpretUnary();
        case TOKEN_OPERATOR_QST: //(Bedingung ? ExpressionA : ExpressionB)
            return interpretConditionalExpression();
        case TOKEN_FUNCTIONCALL: // call to function by name
            return interpretFunctionCall();
        case TOKEN_FUNCTION_SUBSTRING:
            return interpretSubstring();
        case TOKEN_FUNCTION_FIND:
            return interpretFind();
        case TOKEN_FUNCTION_LENGTH:
            return interpretLength();
        case TOKEN_FUNCTION_TRIMNUMS:
            return interpretTrimNums();
        case TOKEN_FUNCTION_ROUND:
            return interpretRound();
        case TOKEN_FUNCTION_NUMBER:
            return interpretNumber();
        case TOKEN_FUNCTION_INSERT:
            return interpretInsert();
        case TOKEN_FUNCTION_GETVAR:
            return interpretGetVar();
        case TOKEN_FUNCTION_HASCLUSTER:
            return interpretHasCluster();
        case TOKEN_FUNCTION_ISCLUSTER:
            return interpretIsCluster();
        case TOKEN_FUNCTION_DATESAME:
            return interpretDateComparision(TokenTypeEnum.TOKEN_OPERATOR_EQU);
        case TOKEN_FUNCTION_DATENOTSAME:
            return interpretDateComparision(TokenTypeEnum.TOKEN_OPERATOR_NEQ);
        case TOKEN_FUNCTION_DATEAFTER:
            return interpretDateComparision(TokenTypeEnum.TOKEN_OPERATOR_GREATER);
        case TOKEN_FUNCTION_DATEBEFORE:
            return interpretDateComparision(TokenTypeEnum.TOKEN_OPERATOR_LESS);
        case TOKEN_FUNCTION_DATESAMEORAFTER:
            return interpretDateComparision(TokenTypeEnum.TOKEN_OPERATOR_GEQ);
        case TOKEN_FUNCTION_DATESAMEORBEFORE:
            return interpretDateComparision(TokenTypeEnum.TOKEN_OPERATOR_LEQ);
        case TOKEN_FUNCTION_ISMEMBER_OF_MENU:
            return interpretIsMemberOfMenu();
        case TOKEN_FUNCTION_ADAPT_DATE:
            return interpretFunctionAdaptDate();
        case TOKEN_FUNCTION_SUBTRACT_DATE:
            return interpretFunctionSubstractDate();
        case TOKEN_FUNCTION_GET_VAL_BY_NAME_IN_MENU:
            return interpretFunctionGetValueByNameInMenu();
        case TOKEN_FUNCTION_STRIP_CHAR:
            return interpretFunctionStripChar();
        case TOKEN_FUNCTION_GET_DAY:
            return interpretFunctionGetDay();
        case TOKEN_FUNCTION_GET_MONTH:
            return interpretFunctionGetMonth();
        case TOKEN_FUNCTION_GET_YEAR:
            return interpretFunctionGetYear();
        default:
            // An unknown token type throws a context error. In skipping mode it returns NONE
            // without moving the pointer.
            setRunTimeContextError(token, ScriptReturnType.TYPE_UNDEF, ScriptReturnType.TYPE_UNDEF); // throws a ScriptCompilerMessage
            return ScriptReturnValue.NONE;
        }

    }

    /** Calls a (User) function */
    private ScriptReturnValue interpretFunctionCall() throws ScriptCompilerMessage {
        // The function is looked up by name. Built-in names reach the same methods as their
        // dedicated tokens, and those methods consume the call token themselves, so the pointer is
        // not advanced before the switch.
        TokenAndValue token = (TokenAndValue) code.get(instructionPointer);

        ScriptFunction scriptFunction = getFunction(token.tokenText);
        if (null == scriptFunction) {
            // An unknown name is recorded as a resolve error rather than thrown. Because
            // scriptFunction stays null, the parameter access below throws. The top-level catch
            // then ends the run, and the recorded error is what gets reported.
            this.setResolveError(token); // builds ScriptCompilerMessage for list of errors
        } else {
            // functions with internal processing
            switch (scriptFunction.functionEnum) {
            case TOKEN_FUNCTION_SUBSTRING:
                return interpretSubstring();
            case TOKEN_FUNCTION_FIND:
                return interpretFind();
            case TOKEN_FUNCTION_LENGTH:
                return interpretLength();
            case TOKEN_FUNCTION_TRIMNUMS:
                return interpretTrimNums();
            case TOKEN_FUNCTION_ROUND:
                return interpretRound();
            case TOKEN_FUNCTION_NUMBER:
                return interpretNumber();
            case TOKEN_FUNCTION_INSERT:
                return interpretInsert();
            case TOKEN_FUNCTION_GETVAR:
                return interpretGetVar();
            case TOKEN_FUNCTION_HASCLUSTER:
                return interpretHasCluster();
            case TOKEN_FUNCTION_ISCLUSTER:
                return interpretIsCluster();
            case TOKEN_FUNCTION_DATESAME:
                return interpretDateComparision(TokenTypeEnum.TOKEN_OPERATOR_EQU);
            case TOKEN_FUNCTION_DATENOTSAME:
                return interpretDateComparision(TokenTypeEnum.TOKEN_OPERATOR_NEQ);
            case TOKEN_FUNCTION_DATEAFTER:
                return interpretDateComparision(TokenTypeEnum.TOKEN_OPERATOR_GREATER);
            case TOKEN_FUNCTION_DATEBEFORE:
                return interpretDateComparision(TokenTypeEnum.TOKEN_OPERATOR_LESS);
            case TOKEN_FUNCTION_DATESAMEORAFTER:
                return interpretDateComparision(TokenTypeEnum.TOKEN_OPERATOR_GEQ);
            case TOKEN_FUNCTION_DATESAMEORBEFORE:
                return interpretDateComparision(TokenTypeEnum.TOKEN_OPERATOR_LEQ);
            case TOKEN_FUNCTION_ISMEMBER_OF_MENU:
                return interpretIsMemberOfMenu();
            case TOKEN_FUNCTION_ADAPT_DATE:
                return interpretFunctionAdaptDate();
            case TOKEN_FUNCTION_SUBTRACT_DATE:
                return interpretFunctionSubstractDate();
            case TOKEN_FUNCTION_GET_VAL_BY_NAME_IN_MENU:
                return interpretFunctionGetValueByNameInMenu();
            case TOKEN_FUNCTION_STRIP_CHAR:
                return interpretFunctionStripChar();
            case TOKEN_FUNCTION_GET_DAY:
                return interpretFunctionGetDay();
            case TOKEN_FUNCTION_GET_MONTH:
                return interpretFunctionGetMonth();
            case TOKEN_FUNCTION_GET_YEAR:
                return interpretFunctionGetYear();
            default:
                // continue to read parameters
            }
        }

        // The remaining functions take one operand subtree for each declared parameter type, in
        // order.
        instructionPointer++;
        if (null == scriptFunction) {
            this.setResolveError(token); // builds ScriptCompilerMessage for list of errors
        }
        ScriptReturnType[] paramTypes = scriptFunction.parameter;
        ScriptReturnValue[] paramValues = new ScriptReturnValue[paramTypes.length]; // instantiates array of nulls
        for (int i = 0; i < paramTypes.length; i++) { //Aufrufparameter
            paramValues[i] = interpretSwitch();
        }
        // Each aggregate uses only its first argument and leaves the work to functionsEvaluator.
        switch (scriptFunction.functionEnum) {
        case TOKEN_FUNCTION_COUNT:
            return functionsEvaluator.interpretFunctionCount(paramValues[0]);
        case TOKEN_FUNCTION_SUM:
            return functionsEvaluator.interpretFunctionSum(paramValues[0]);
        case TOKEN_FUNCTION_AVERAGE:
            return functionsEvaluator.interpretFunctionAverage(paramValues[0]);
        case TOKEN_FUNCTION_MIN:
            return functionsEvaluator.interpretFunctionMin(paramValues[0]);
        case TOKEN_FUNCTION_MAX:
            return functionsEvaluator.interpretFunctionMax(paramValues[0]);
        case TOKEN_FUNCTION_LIST:
            return functionsEvaluator.interpretFunctionList(paramValues[0]);
        case TOKEN_FUNCTION_ISEQUALVARIANTS:
            return functionsEvaluator.interpretFunctionEquals(paramValues[0]);
        default:
            // A function without an implementation here returns descriptive text instead of
            // failing.
            return new ScriptReturnValue("ScriptInterpreter needs Function impl: " + scriptFunction, plcContext.getLocale());
        }
    }

    /**
     * Both operands are interpreted as date strings. The result is the string "true" or "false",
     * not a boolean value, which differs from the date branch of the comparison operators.
     */
    private ScriptReturnValue interpretDateComparision(TokenTypeEnum dateOperator) throws ScriptCompilerMessage {
        Token token = code.get(instructionPointer);
        instructionPointer++;
        ScriptReturnValue valueA = interpretSwitch();
        ScriptReturnValue valueB = interpretSwitch();

        // Non-string operands throw a context error unless skipping; in that mode their string
        // forms are still parsed.
        if (valueA.type != ScriptReturnType.TYPE_STRING || valueB.type != ScriptReturnType.TYPE_STRING) {
            // ERROR :  if we can't have a STRING
            ScriptReturnType unexpectedType = ScriptReturnType.TYPE_UNDEF;
            if (valueA.type != ScriptReturnType.TYPE_STRING) {
                unexpectedType = valueA.type;
            }
            if (valueB.type != ScriptReturnType.TYPE_STRING) {
                unexpectedType = valueB.type;
            }
            this.setRunTimeContextError(token, ScriptReturnType.TYPE_INTEGER, unexpectedType);
        }

        Date dateValueA = CMDate.stringLocaleIndependentToDatetime(valueA.stringValue());
        Date dateValueB = CMDate.stringLocaleIndependentToDatetime(valueB.stringValue());

        // Unparseable text falls back to CMDate's default date, so two unparseable operands
        // compare as equal.
        if (dateValueA == null) {
            dateValueA = CMDate.getDefaultDate();
        }
        if (dateValueB == null) {
            dateValueB = CMDate.getDefaultDate();
        }
        if (dateOperator == TokenTypeEnum.TOKEN_OPERATOR_EQU) {
            return new ScriptReturnValue(Boolean.toString(dateValueA.equals(dateValueB)), plcContext.getLocale());
        } else if (dateOperator == TokenTypeEnum.TOKEN_OPERATOR_GREATER) {
            return new ScriptReturnValue(Boolean.toString(dateValueA.after(dateValueB)), plcContext.getLocale());
        } else if (dateOperator == TokenTypeEnum.TOKEN_OPERATOR_GEQ) {
            return new ScriptReturnValue(Boolean.toString(dateValueA.equals(dateValueB) || dateValueA.after(dateValueB)), plcContext.getLocale());
        } else if (dateOperator == TokenTypeEnum.TOKEN_OPERATOR_LESS) {
            return new ScriptReturnValue(Boolean.toString(dateValueA.before(dateValueB)), plcContext.getLocale());
        } else if (dateOperator == TokenTypeEnum.TOKEN_OPERATOR_LEQ) {
            return new ScriptReturnValue(Boolean.toString(dateValueA.equals(dateValueB) || dateValueA.before(dateValueB)), plcContext.getLocale());
        } else if (dateOperator == TokenTypeEnum.TOKEN_OPERATOR_NEQ) {
            return new ScriptReturnValue(Boolean.toString(!dateValueA.equals(dateValueB)), plcContext.getLocale());
        }

        // Not reached for the six operators that interpretSwitch and interpretFunctionCall pass
        // in.
        return new ScriptReturnValue(Boolean.FALSE.toString(), plcContext.getLocale());
    }

    /** function SUBSTRING: String1 ; Index1 ; Lenght1 **/
    private ScriptReturnValue interpretSubstring() throws ScriptCompilerMessage {
        // Operands are text, start and length. Example "abcdef", 2, 3: from=2, and 2+3+1=6 is not
        // greater than 6, so the end is 5 and the result is "cde". With start 4 and length 5 the
        // end is clamped to 6, giving "ef".
        Token token = code.get(instructionPointer);
        instructionPointer++;
        ScriptReturnValue valueA = interpretSwitch();
        ScriptReturnValue valueB = interpretSwitch();
        ScriptReturnValue valueC = interpretSwitch();

        if (valueB.type != ScriptReturnType.TYPE_INTEGER || valueC.type != ScriptReturnType.TYPE_INTEGER) {
            // ERROR :  if we can't have a INTEGER
            ScriptReturnType unexpectedType = ScriptReturnType.TYPE_UNDEF;
            if (valueB.type != ScriptReturnType.TYPE_INTEGER) {
                unexpectedType = valueB.type;
            }
            if (valueC.type != ScriptReturnType.TYPE_INTEGER) {
                unexpectedType = valueC.type;
            }
            this.setRunTimeContextError(token, ScriptReturnType.TYPE_INTEGER, unexpectedType);
        }
        // A start beyond the length throws. A negative start becomes 0, and a start equal to the
        // length, including any start on an empty string, throws below. In skipping mode both
        // cases continue with start 0.
        if (valueA.string.length() < valueB.integer) {
            this.setRunTimeError(token, "index out of bounds in substring ", this.plcContext);
        }
        int from = valueB.integer;
        int lenght = valueC.integer;
        if (0 > valueB.integer) {
            from = 0;
        }
        if (from >= valueA.string.length()) {
            this.setRunTimeError(token, "wrong 2nd param in substring for this string length", this.plcContext);
            from = 0;
        }
        // A negative length is treated as 0, which gives an empty result.
        if (0 > valueC.integer) {
            lenght = 0;
        }

        return new ScriptReturnValue(valueA.string.substring(from, ((from + lenght + 1) > valueA.string.length()) ? valueA.string.length() : (from + lenght)),
                plcContext.getLocale());
    }

    /** function Find: String1 ; Match". **/
    private ScriptReturnValue interpretFind() throws ScriptCompilerMessage {
        // The result is the index of the first match, -1 when the text is absent, and 0 for an
        // empty search string.
        instructionPointer++;
        ScriptReturnValue valueA = interpretSwitch();
        ScriptReturnValue valueB = interpretSwitch();
        return new ScriptReturnValue(valueA.string.indexOf(valueB.string), plcContext.getLocale());
    }

    /** function Length: String **/
    private ScriptReturnValue interpretLength() throws ScriptCompilerMessage {
        // Counts UTF-16 chars of the string form, so non-string values are measured by their
        // rendering.
        instructionPointer++;
        ScriptReturnValue valueA = interpretSwitch();
        return new ScriptReturnValue(valueA.string.length(), plcContext.getLocale());
    }

    /** Class used to externally store TRIMNUMS to replace fragments of the original string.
     * Will be sorted and positions in original string can be overtaken
     */
    private static class ReplaceOrder implements Comparable<ReplaceOrder> {
        /**
         * Offsets of one match in the source string. Ordering by start lets trimnums replace
         * matches from last to first.
         */
        final int start;
        final int end;
        final String orgString;

        ReplaceOrder(final int start, final int end, final String orgString) {
            this.start = start;
            this.end = end;
            this.orgString = orgString;
        }

        @Override
        public int compareTo(final ReplaceOrder ref) {
            return this.start - ref.start;
        }

        @Override
        public String toString() {
            return "ReplaceOrder: '" + this.orgString + "' start " + this.start + " end " + this.end;
        }
    }

    /** function TRIMNUMS(source: String, thousandsSeparatorOld: String, decimalSeparatorOld : String): String
     *
     * Trennzeichen tausendertrennzeichen/Dezimaltrenner
     */
    private ScriptReturnValue trimnums(String source, String oldThousandsSeparator, String oldRadix) {
        List<MatchResult> mrlist = new ArrayList<MatchResult>();
        // The target separators come from the TVD record or the locale; see the two getters at the
        // top.
        String newRadix = this.getDecimalSeparatorTarget();
        String newSeparator = this.getThousandsSeparatorTarget();

        // build regex
        StringBuilder buf = new StringBuilder();
        // Assembles the pattern from the fixed pieces and the escaped old separators, as shown at
        // the constant definitions.
        buf.append(REGEX_TRIM_NUMS1);
        buf.append('(');
        for (int i = 0; i < oldThousandsSeparator.length(); i++) {
            if (-1 < REGEX_META_CHARS.indexOf(oldThousandsSeparator.charAt(i))) {
                buf.append('\\');
            }
            buf.append(oldThousandsSeparator.charAt(i));
        }
        buf.append(')');
        buf.append(REGEX_TRIM_NUMS2);
        buf.append('(');
        for (int i = 0; i < oldRadix.length(); i++) {
            if (-1 < REGEX_META_CHARS.indexOf(oldRadix.charAt(i))) {
                buf.append('\\');
            }
            buf.append(oldRadix.charAt(i));
        }
        buf.append(')');
        buf.append(REGEX_TRIM_NUMS3);
        Pattern regexPatternTrimnums = Pattern.compile(buf.toString());

        // Matchen und sortieren
        ReplaceOrder replaceOrder;
        List<ReplaceOrder> thingsToReplace = new ArrayList<ReplaceOrder>();//shall be sorted ascending
        Matcher m = regexPatternTrimnums.matcher(source);
        // Matches are found left to right and never overlap. Each one records its span and its
        // original text.
        while (m.find()) {
            MatchResult match = m.toMatchResult();
            replaceOrder = new ReplaceOrder(match.start(0), match.end(0),
                    match.group(0));
            thingsToReplace.add(replaceOrder);
            mrlist.add(m.toMatchResult());
        }
        Collections.sort(thingsToReplace);

        // Replacings, from the end so earlier positions stay valid
        String group, fracpart;
        int idx, groupModulo;
        StringBuilder groupr;
        StringBuilder result = new StringBuilder(source);
        // Replacing from the last match back keeps the offsets of earlier matches valid, even when
        // a replacement changes the length.
        for (int r = (thingsToReplace.size() - 1); r > -1; r--) {
            replaceOrder = thingsToReplace.get(r);
            group = replaceOrder.orgString;
            // An empty old radix makes indexOf return 0. The whole match then becomes the fraction
            // part and is copied back unchanged.
            idx = group.indexOf(oldRadix);
            fracpart = "";
            if (-1 < idx) { //has Radixchar
                if (0 < oldRadix.length() && 0 < newRadix.length()) {
                    // Every old radix in the match is replaced, and the fraction, including the
                    // new radix, is cut off at the original index. Nothing before the first radix
                    // shifts, so that index stays correct.
                    group = StringTools.searchAndReplace(group, oldRadix, newRadix);
                }
                fracpart = group.substring(idx); // includes radix character
                group = group.substring(0, idx);
            }
            if (0 < oldThousandsSeparator.length()) {
                group = StringTools.searchAndReplace(group, oldThousandsSeparator, "");
            }

            // regroup the integer part in blocks of three with the new separator
            groupModulo = (group.length() % 3);
            groupr = new StringBuilder();
            if (0 < groupModulo) {
                groupr.append(group.substring(0, groupModulo));
            }
            for (int i = groupModulo; i < group.length(); i = i + 3) {
                if (0 < groupr.length()) {
                    groupr.append(newSeparator);
                }
                groupr.append(group.substring(i, i + 3));
            }
            group =  groupr + fracpart;

            // The regrouped text replaces exactly the span of the original match inside the
            // growing result.
            result.replace(replaceOrder.start, replaceOrder.end, group);
        }

        return new ScriptReturnValue(result.toString(), plcContext.getLocale());
    }

    /** function TRIMNUMS(source: String, thousandsSeparatorOld: String, decimalSeparatorOld : String): String
     *
     * Trennzeichen tausendertrennzeichen/Dezimaltrennzeichen
     */
    private ScriptReturnValue interpretTrimNums() throws ScriptCompilerMessage {
        // The three operand subtrees are the source text, the old thousands separator and the old
        // radix, in that order.
        Token token = code.get(instructionPointer);
        instructionPointer++;
        ScriptReturnValue valueA = interpretSwitch();
        ScriptReturnValue valueB = interpretSwitch();
        ScriptReturnValue valueC = interpretSwitch();
        return this.trimnums(valueA.string, valueB.string, valueC.string);
    }

    /** function hasCluster(clustername)
    *
    * @param clustername Der Name des Clusters, der gesucht wird
    * @return VERITY_TRUE WENN VORHANDEN ODER KEINE CLUSTER ZUGEORDNET, VERITY_FALSE SONST
    */
   private ScriptReturnValue interpretHasCluster() throws ScriptCompilerMessage {
       // Returns "true" when the asset has no cluster assignments, or when any assigned cluster
       // name equals the argument ignoring case. A missing BLD record is always thrown, even in
       // skipping mode.
       Token token = code.get(instructionPointer);
       instructionPointer++;
       ScriptReturnValue clusterName = interpretSwitch();

       try {
           BldData bldData = plcContext.getBld();
           if (bldData == null) {
               throw new ScriptCompilerMessage(
                       token, "Referenced function \"hasCluster\", but asset context (BLD) is missing.",
                       ScriptCompilerMessage.SkriptErrorType.runtime, true);
           }
           // Cluster assignments are read for the current BLD record; provider failures arrive as
           // ComoException and are wrapped below.
           List<CltData> clustersForObject = plcDataProvider.getClusterAssignments(
                   new TypedKey(bldData.getBldkeyi(), 0, LagoDbObjType.DBOBJTYPE_BLD));
           if(clustersForObject==null || clustersForObject.isEmpty()) {
               return new ScriptReturnValue( Boolean.TRUE.toString(), plcContext.getLocale());
           }

           for (CltData c : clustersForObject) {
               if(c.getCltbezc().equalsIgnoreCase(clusterName.string)) {
                   return new ScriptReturnValue(Boolean.TRUE.toString(), plcContext.getLocale());
               }
           }
       } catch (ComoException e) {
           // Provider errors become runtime script messages carrying the underlying cause.
           throw new ScriptCompilerMessage(
                   token, "And exception occurred in function \"hasCluster\". " + e.getCause(),
                   ScriptCompilerMessage.SkriptErrorType.runtime, true);
       }
       return new ScriptReturnValue(Boolean.FALSE.toString(), plcContext.getLocale());
   }


    /** function isCluster(clustername)
    *
    * @param clustername Der Name des Clusters, auf den getestet werden soll(, getrennt)
    * @return VERITY_TRUE WENN VORHANDEN, VERITY_FALSE SONST
    */
    private ScriptReturnValue interpretIsCluster() throws ScriptCompilerMessage {
       // The argument is a comma-separated list, and each name is trimmed, so "A, b" gives
       // {"A","b"}. A set removes exact duplicates, but "A,a" still counts as two names.
       Token token = code.get(instructionPointer);
       instructionPointer++;
       ScriptReturnValue clusterName = interpretSwitch();

       String[] clusterNames = StringTools.stringToArray(clusterName.string, ",");
       Set<String> clusterNamesParam = new HashSet<String>();
       for (String c : clusterNames) {
           clusterNamesParam.add(c.trim());
       }

       try {
           BldData bldData = plcContext.getBld();
           if (bldData == null) {
               throw new ScriptCompilerMessage(
                       token, "Referenced function \"isCluster\", but asset context (BLD) is missing.",
                       ScriptCompilerMessage.SkriptErrorType.runtime, true);
           }
           List<CltData> clustersForObject = plcDataProvider.getClusterAssignments(
                   new TypedKey(bldData.getBldkeyi(), 0, LagoDbObjType.DBOBJTYPE_BLD));

           if(clusterNamesParam.isEmpty() && clustersForObject.isEmpty()){
               new ScriptReturnValue(Boolean.TRUE.toString(), plcContext.getLocale());
           }

           // The result is true only when both sides correspond one to one. "A,B" against assigned
           // a and b gives true, while against a alone the sizes differ and the result is false.
           // When both are empty the sizes match and the loop is skipped, which also gives true.
           if (clusterNamesParam.size()!=clustersForObject.size()) {
               return new ScriptReturnValue(Boolean.FALSE.toString(), plcContext.getLocale());
           }

           // Each assigned cluster must match at least one requested name, ignoring case. The
           // equal sizes make this a one-to-one correspondence.
           for (int i = 0; i < clustersForObject.size(); i++) {
               boolean match = false;
               for (String c : clusterNamesParam) {
                   if (clustersForObject.get(i).getCltbezc().equalsIgnoreCase(c)) {
                       match = true;
                       break;
                   }
               }
               if (!match) {
                   return new ScriptReturnValue(Boolean.FALSE.toString(), plcContext.getLocale());
               }
           }
       } catch (ComoException e) {
           throw new ScriptCompilerMessage(
                   token, "And exception occurred in function \"isCluster\". " + e.getCause(),
                   ScriptCompilerMessage.SkriptErrorType.runtime, true);
       }
       return new ScriptReturnValue( Boolean.TRUE.toString(), plcContext.getLocale());
   }

    /** ROUND OFF: Number ; Digits AFTER Dot ; */
    private ScriptReturnValue interpretRound() throws ScriptCompilerMessage {
        // Rounds half up to the given number of decimals: 2.345 with 2 gives 2.35, and -2.5 with 0
        // gives -3. A negative count rounds to the left of the point, so 1234 with -1 gives
        // 1.23E+3.
        Token token = code.get(instructionPointer);
        instructionPointer++;
        ScriptReturnValue valueA = interpretSwitch();
        ScriptReturnValue valueB = interpretSwitch();

        if (valueA.type != ScriptReturnType.TYPE_INTEGER && valueA.type != ScriptReturnType.TYPE_FLOAT) {
            this.setRunTimeContextError(token, ScriptReturnType.TYPE_FLOAT, valueA.type);
        }
        if (valueB.type != ScriptReturnType.TYPE_INTEGER) {
            this.setRunTimeContextError(token, ScriptReturnType.TYPE_INTEGER, valueB.type);
        }

        return new ScriptReturnValue(valueA.flOat.setScale(valueB.integer, RoundingMode.HALF_UP), plcContext.getLocale());
    }

    /** function NUMBER: INTEGER ; DIGITS AFTER NUMBER **/
    private ScriptReturnValue interpretNumber() throws ScriptCompilerMessage {
        // Turns an integer into a decimal string with an implied number of decimals. For example,
        // 12345 with 2 uses divisor 100, which gives 123 and 45, so the result is "123.45".
        Token token = code.get(instructionPointer);
        instructionPointer++;
        ScriptReturnValue valueA = interpretSwitch();
        ScriptReturnValue valueB = interpretSwitch();

        if (valueA.type != ScriptReturnType.TYPE_INTEGER || valueB.type != ScriptReturnType.TYPE_INTEGER) {
            // ERROR :  if we can't have a INTEGER
            ScriptReturnType unexpectedType = ScriptReturnType.TYPE_UNDEF;
            if (valueA.type != ScriptReturnType.TYPE_INTEGER) {
                unexpectedType = valueA.type;
            }
            if (valueB.type != ScriptReturnType.TYPE_INTEGER) {
                unexpectedType = valueB.type;
            }
            this.setRunTimeContextError(token, ScriptReturnType.TYPE_INTEGER, unexpectedType);
        }
        // Adding the divisor before cutting off its first digit pads the fraction with leading
        // zeros: 1205 with 2 gives 100+5=105 and then "05", so "12.05". With 0 decimals the
        // divisor is 1 and the result ends in a bare ".".
        long divisor = (long) Math.pow(10, valueB.integer);
        long bigCoins = valueA.integer / divisor;
        long smallCoins = valueA.integer % divisor;
        if (smallCoins < 0) {
            smallCoins *= -1;
        }
        // the integer part loses the sign if it is zero
        String sign = (valueA.integer < 0 && bigCoins == 0) ? "-" : "";
        return new ScriptReturnValue(sign + String.valueOf(bigCoins) + "." + String.valueOf(divisor + smallCoins).substring(1), plcContext.getLocale());
    }

    /** function INSERT: TEXT1 ; TEXT2 ; INDEX in TEXT1 **/
    private ScriptReturnValue interpretInsert() throws ScriptCompilerMessage {
        // Operands are the target text, the text to insert and the position. "abcd", "X", 2 gives
        // "abXcd". A position past the end or a negative one appends, so "abcd", "X", 9 gives
        // "abcdX".
        Token token = code.get(instructionPointer);
        instructionPointer++;
        ScriptReturnValue valueA = interpretSwitch();
        ScriptReturnValue valueB = interpretSwitch();
        ScriptReturnValue valueC = interpretSwitch();

        if (valueC.type != ScriptReturnType.TYPE_INTEGER) {
            // ERROR :  if we can't have a INTEGER
            ScriptReturnType unexpectedType = ScriptReturnType.TYPE_UNDEF;
            if (valueC.type != ScriptReturnType.TYPE_INTEGER) {
                unexpectedType = valueC.type;
            }
            this.setRunTimeContextError(token, ScriptReturnType.TYPE_INTEGER, unexpectedType); // in C
        }

        int position = valueC.integer;
        if ((valueA.string.length() < valueC.integer) || (0 > valueC.integer)) {
            position = valueA.string.length();
        }

        String pre = valueA.string.substring(0, position);
        String post = valueA.string.substring(position);

        return new ScriptReturnValue(pre + valueB.string + post, plcContext.getLocale());
    }

    /** function GETVAR: TEXT1 **/
    private ScriptReturnValue interpretGetVar() throws ScriptCompilerMessage {
        // Resolves a predefined variable whose name is computed at runtime. On failure the error
        // is recorded, not thrown, and NONE is returned, so the run ends up reported as failed
        // through the errors list.
        Token token = code.get(instructionPointer);
        instructionPointer++;
        ScriptReturnValue valueA = interpretSwitch();

        String result = getValueForVariable(valueA.string);
        if (null == result) {
            this.setResolveError(token, valueA.string);
            return ScriptReturnValue.NONE;
        }
        return new ScriptReturnValue(result, plcContext.getLocale());
    }

    /** isMemberOfMenu(value, menu): checks whether the value belongs to the named menu */
    private ScriptReturnValue interpretIsMemberOfMenu() throws ScriptCompilerMessage {
        // Operands are the value and the menu name; the lookup itself is done in isMemberOfMenu.
        instructionPointer++;
        ScriptReturnValue valueA = interpretSwitch();
        ScriptReturnValue valueB = interpretSwitch();
        return new ScriptReturnValue(this.isMemberOfMenu(valueA.string, valueB.string), plcContext.getLocale());
    }

    /**
     * Operands are the date text and a day count, which can be negative to move backwards.
     */
    private ScriptReturnValue interpretFunctionAdaptDate() throws ScriptCompilerMessage {
        instructionPointer++;
        ScriptReturnValue valueA = interpretSwitch();
        ScriptReturnValue valueB = interpretSwitch();
        return new ScriptReturnValue(this.adaptDate(valueA.string, valueB.intValue()), plcContext.getLocale());
    }

    /**
     * Calendar arithmetic carries over month and year boundaries. The shifted date is formatted as
     * a datetime by the internal formatter, not by the caller's.
     */
    private String adaptDate(String date, int dayCount) {
        Date theDate = parseDate(date);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(theDate);
        calendar.add(Calendar.DAY_OF_MONTH, dayCount);
        Date resultDate = calendar.getTime();
        return plcFormatter.formatDate(resultDate, FieldType.DATETIME);
    }

    /**
     * Tries four parsers in order: locale datetime, locale date, locale-independent datetime, then
     * locale-independent date. The first non-null result wins, and null means none of them
     * accepted the text.
     */
    private Date parseDate(String date) {
        Date parsedDate = CMDate.getInstance(this.plcContext.getLocale()).stringToDatetime(date);
        if (null == parsedDate) {
            parsedDate = CMDate.getInstance(this.plcContext.getLocale()).stringToDate(date);
            if (null == parsedDate) {
                parsedDate = CMDate.stringLocaleIndependentToDatetime(date);
                if (null == parsedDate) {
                    parsedDate = CMDate.stringLocaleIndependentToDate(date);
                }
            }
        }
        return parsedDate;
    }

    /**
     * The day of the month with no offset, taken from the parsed date.
     */
    private ScriptReturnValue interpretFunctionGetDay() throws ScriptCompilerMessage {
        instructionPointer++;
        ScriptReturnValue valueA = interpretSwitch();
        return new ScriptReturnValue(this.getDatePart(valueA.string, Calendar.DAY_OF_MONTH, 0), plcContext.getLocale());
    }

    /**
     * Calendar.MONTH counts from 0, so the offset of 1 reports months as 1 to 12; the third month
     * yields 2+1=3.
     */
    private ScriptReturnValue interpretFunctionGetMonth() throws ScriptCompilerMessage {
        instructionPointer++;
        ScriptReturnValue valueA = interpretSwitch();
        return new ScriptReturnValue(this.getDatePart(valueA.string, Calendar.MONTH, 1), plcContext.getLocale());
    }

    private ScriptReturnValue interpretFunctionGetYear() throws ScriptCompilerMessage {
        instructionPointer++;
        ScriptReturnValue valueA = interpretSwitch();
        return new ScriptReturnValue(this.getDatePart(valueA.string, Calendar.YEAR, 0), plcContext.getLocale());
    }

    /**
     * The text is parsed with parseDate and read through a calendar in the default time zone, and
     * the field value plus the offset is returned as text.
     */
    private String getDatePart(String date, int part, int offset) {
        Date theDate = parseDate(date);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(theDate);
        return Integer.toString(calendar.get(part) + offset);
    }

    /**
     * Operands are the minuend and the subtrahend; the result is a whole number of days.
     */
    private ScriptReturnValue interpretFunctionSubstractDate() throws ScriptCompilerMessage {
        instructionPointer++;
        ScriptReturnValue valueA = interpretSwitch();
        ScriptReturnValue valueB = interpretSwitch();
        return new ScriptReturnValue(this.subtractDate(valueA.string, valueB.string), plcContext.getLocale());
    }

    /**
     * Both dates are converted to local date-times in the system default zone. Duration.toDays
     * truncates toward zero, so 36 hours count as 1 day, and a minuend earlier than the subtrahend
     * gives a negative result.
     */
    private int subtractDate(String minuend, String subtrahend) {
        Date minuendDate = this.parseDate(minuend);
        Date subtrahendDate = this.parseDate(subtrahend);

        LocalDateTime minuendConverted = minuendDate.toInstant().atZone(ZoneId.systemDefault()).toLocalDateTime();
        LocalDateTime subtrahendConverted = subtrahendDate.toInstant().atZone(ZoneId.systemDefault()).toLocalDateTime();

        long daysBetween = Duration.between(subtrahendConverted, minuendConverted).toDays();

        return (int) daysBetween;
    }

    /**
     * Operands are the item name, the menu name and an exact-match flag, which is read from the
     * third value's boolean form.
     */
    private ScriptReturnValue interpretFunctionGetValueByNameInMenu() throws ScriptCompilerMessage {
        instructionPointer++;
        ScriptReturnValue valueA = interpretSwitch();
        ScriptReturnValue valueB = interpretSwitch();
        ScriptReturnValue valueC = interpretSwitch();

        try {
            return new ScriptReturnValue(this.getValueByNameInMenu(valueA.string, valueB.string, valueC.booleanValue()),
                    plcContext.getLocale());
        } catch(ComoException e) {
        // Provider errors become runtime script messages carrying the underlying cause.
        throw new ScriptCompilerMessage(code.get(instructionPointer),
        "And exception occurred in function \"getValueByNameInMenu\". " + e.getCause(),
        ScriptCompilerMessage.SkriptErrorType.runtime, true);
        }
    }

    private String getValueByNameInMenu(String item, String menu, boolean exactMatch) throws ComoException {
        return this.plcDataProvider.getValueByNameInMenu(item, menu, exactMatch);
    }

    private ScriptReturnValue interpretFunctionStripChar() throws ScriptCompilerMessage {
        instructionPointer++;
        ScriptReturnValue valueA = interpretSwitch();
        ScriptReturnValue valueB = interpretSwitch();
        return new ScriptReturnValue(this.stripChar(valueA.string, valueB.string), plcContext.getLocale());
    }

    /**
     * Keeps only the first piece that StringTools.stringToArray yields when splitting on the
     * literal; an empty split result gives an empty string.
     */
    private String stripChar(String baseString, String stripLiteral) {
        String[] stripped = StringTools.stringToArray(baseString, stripLiteral);
        if (stripped.length > 0) {
            return stripped[0];
        }

        return "";
    }

    //-----------------------------------------
    // Errors
    //-----------------------------------------

    /** @param token - the token may be useful if it is a TokenAndValue
     *  @param expected - see constants ScriptReturnType.TYPE_XXXXX
     *  @param found - see constants ScriptReturnType.TYPE_XXXXX
     *   @throws ScriptCompilerMessage
     */
    private void setRunTimeContextError(Token token, ScriptReturnType expected, ScriptReturnType found) throws ScriptCompilerMessage {
        // In skipping mode every error is swallowed so that an untaken branch cannot fail the run.
        if (this.skippingMode) {
            return;
        }
        // No exception is thrown when either type is TYPE_ERROR, so the caller just continues with
        // its own fallback value.
        if (ScriptReturnType.TYPE_ERROR != expected && ScriptReturnType.TYPE_ERROR != found) {
            String tokenText;
            if (token instanceof TokenAndValue) {
                tokenText = ((TokenAndValue) token).tokenText;
            } else {
                tokenText = token.type.description;
            }

            // The "Context error in a ... construct" prefix appears only for operator and function
            // tokens; constants and variables report just the expected and found types and their
            // text.
            throw new ScriptCompilerMessage(
                    token,
                    (token.type != ScriptCompilerConstants.TokenTypeEnum.TOKEN_CONSTANT
                            && token.type != ScriptCompilerConstants.TokenTypeEnum.TOKEN_VARIABLE ? "Context error in a '"
                                    + token.type.description + "' construct: " : "") + expected.description + " expected, " + found.description + "'"
                                    + tokenText + "' found.",
                                    ScriptCompilerMessage.SkriptErrorType.semantic, true);
        }
    }

    /* Throws a runtime ScriptCompilerMessage unless in skipping mode */
    private void setRunTimeError(Token token, String message, Context context) throws ScriptCompilerMessage {
        // Outside skipping mode this method always throws. When a context is given, the message
        // also carries the script's DB field and the scope of the context's deducer.
        if (skippingMode) {
            return;
        }

        StringBuilder builder = new StringBuilder();
        builder.append(message);

        if(context!=null) {
            builder.append("\nDB field = ");
            builder.append(context.getScriptField());
            builder.append("\ncontext = ");
            builder.append(context.getDeducer().getScope().toString(false));
        }

        throw new ScriptCompilerMessage(token, builder.toString(), ScriptCompilerMessage.SkriptErrorType.runtime, true);
    }

    //-----------------------------------------
    // variable handling
    //-----------------------------------------

    /** bindet Wert an einen Variablenschlüssel */
    private void resolveVariable(String variableName, String value) {
        // A null value is stored as an empty string, so a failed variable still has a usable
        // value. The type of the content-derived value is also written back onto the variable
        // token.
        if (null == varvalues) {
            varvalues = new HashMap<Token, ScriptReturnValue>();
        }
        if (null == value) {
            value = ""; // force non-null
        }

        // Only the first token in code with this name is used as the map key.
        TokenAndValue tokenValue = getVariableToken(variableName);
        ScriptReturnValue currentValue = new ScriptReturnValue(value, plcContext.getLocale());
        if (tokenValue != null) {
            tokenValue.dataType = currentValue.type; //Typ fest entsprechend dem Inhalt
            varvalues.put(tokenValue, currentValue);
        }
    }

    /** Sucht das Token der Variablen mit diesem Namen im Code */
    private TokenAndValue getVariableToken(String variableName) {
        //suche nach dem Variablennamen im ganzen Code
        for (int i = 0; i < code.size(); i++) {
            // A linear scan of the whole script that returns the first variable token with an
            // exactly matching name, case included.
            Token t = code.get(i);
            if (t.type == ScriptCompilerConstants.TokenTypeEnum.TOKEN_VARIABLE) {
                if (((TokenAndValue) t).tokenText.equals(variableName)) {
                    return (TokenAndValue) t;
                }
            }
        }

        // An unknown name is a SafeGuard violation. If control comes back, the null return makes
        // resolveVariable skip storing anything.
        SafeGuard.isTrue(false, "Unknown var name: " + variableName); //sollte niemals vorkommen.
        return null;
    }

    /**
     * Every listed variable is looked up and stored, even after a failure. The result is false if
     * any lookup returned null.
     */
    private boolean getValuesForVariables() {
        boolean resolveError = false;
        List<TokenAndValue> variablesToResolve = compiledScript.getVariablesToResolve();
        for (int i = 0; i < variablesToResolve.size(); i++) {
            TokenAndValue t = variablesToResolve.get(i);

            String value = getValueForVariable(t.tokenText); //LESEN
            if (null == value) {
                resolveError = true;
                setResolveError(t);
            }

            resolveVariable(t.tokenText, value); //aktualisiert
        }
        return !resolveError;
    }

    /**
     * The menu check is scoped to the context's KTY key when one exists, otherwise null is passed.
     * Provider errors are logged and treated as "not a member".
     */
    private boolean isMemberOfMenu(String content, String menuName) {
        try {
            KtyKeyObj ktyKey = null;
            if (plcContext.getKty() != null) {
                ktyKey = plcContext.getKty().createKeyObj();
            }
            return this.plcDataProvider.isMemberOfMenu(content, menuName, ktyKey);
        } catch (ComoException e) {
            Logger.APPLICATION.error(e);
            return false;
        }
    }

    /** Ermittelt den Wert einer vordefinierten Variablen; kann von abgeleiteten Klassen überschrieben werden */
    protected String getValueForVariable(String varname) {
        // Maps a variable name to its predefined value through the evaluator. A name that is not
        // known, or a ComoException during lookup, gives null, which callers report as a resolve
        // error.
        String value;
        try  {
            ScriptVariableEnum variable = ScriptVariableEnum.getEnum(varname);
            if (null == variable) {
                value = null;
            } else {
                switch (variable) {
                case CLUSTER_NAME:
                    // Cluster names need no record keys, so the adapter gets 0 for both keys.
                    ScriptVariableAdapter plcAdapter = new ScriptVariableAdapter(variable, 0, 0);
                    value = plcEvaluator.evaluate(plcAdapter, plcDataProvider, plcContext, plcFormatter);
                    break;
                case ART_PROPERTY_KEY:
                case ART_PROPERTY_USER_FIELD1:
                case ART_PROPERTY_USER_FIELD2:
                case ART_PROPERTY_USER_FIELD3:
                case ART_PROPERTY_USER_FIELD4:
                case ART_PROPERTY_USER_FIELD5:
                    String propTypeName;
                    // The property type name is the suffix after the variable's prefix.
                    // ART_PROPERTY_KEY takes it straight after the prefix, while the user-field
                    // variants skip one extra separator character first.
                    if (ScriptVariableEnum.ART_PROPERTY_KEY == variable) {
                        propTypeName = varname.substring(variable.variablename.length());
                    } else {
                        propTypeName = varname.substring(variable.variablename.length() + 1);
                    }
                    KtyData ktydata = plcContext.getKty();
                    // Missing KTY, property or ART records each give key 0 to the adapter instead
                    // of failing.
                    KtyKeyObj ktykey = (ktydata!=null) ? ktydata.createKeyObj() : null;
                    FtyKeyObj ftykey;
                    if (ktykey != null ) {
                        ftykey = this.plcDataProvider.getPropertyByName(ktykey, propTypeName);
                    } else {
                        ftykey = null;
                    }
                    ArtData artData = plcContext.getArt();
                    plcAdapter = new ScriptVariableAdapter(variable,
                            (artData != null) ? artData.getArtkeyi() : 0,
                                    (ftykey != null) ? ftykey.getFtykeyi() : 0);
                    value = plcEvaluator.evaluate(plcAdapter, plcDataProvider, plcContext, plcFormatter);
                    break;
                case PFL_PROPERTY_KAV:
                case PFL_PROPERTY_PRS:
                case PFL_PROPERTY_ELE:
                case PFL_PROPERTY_KAT:
                case PFL_PROPERTY_KVT:
                    propTypeName = varname.substring(variable.variablename.length() + 1);
                    ktydata = plcContext.getKty();
                    ktykey = (ktydata!=null) ? ktydata.createKeyObj() : null;
                    // KAV is the object type unless one of the other four variables selects its
                    // own type; the property name again starts one character after the prefix.
                    LagoDbObjType lagoDBObjType = LagoDbObjType.DBOBJTYPE_KAV;
                    if(ScriptVariableEnum.PFL_PROPERTY_PRS == variable) {
                        lagoDBObjType = LagoDbObjType.DBOBJTYPE_PRS;
                    } else if(ScriptVariableEnum.PFL_PROPERTY_ELE == variable) {
                        lagoDBObjType = LagoDbObjType.DBOBJTYPE_PRO;
                    } else if(ScriptVariableEnum.PFL_PROPERTY_KAT == variable) {
                        lagoDBObjType = LagoDbObjType.DBOBJTYPE_KAT;
                    } else if(ScriptVariableEnum.PFL_PROPERTY_KVT == variable) {
                        lagoDBObjType = LagoDbObjType.DBOBJTYPE_KVT;
                    }
                    GenericPropertyType ptyInfo;
                    if (ktykey != null ) {
                        ptyInfo = this.plcDataProvider.getGenericPropertyByName(ktykey, lagoDBObjType, propTypeName);
                    } else {
                        ptyInfo = null;
                    }
                    KavData kavData = plcContext.getKav();
                    plcAdapter = new ScriptVariableAdapter(variable,
                            (kavData != null) ? kavData.getKavkeyi() : 0,
                                    (ptyInfo != null) ? ptyInfo.getPropertyTypeData().getPtykeyi() : 0);
                    value = plcEvaluator.evaluate(plcAdapter, plcDataProvider, plcContext, plcFormatter);
                    break;
                case BFL_PROPERTY:
                    // Here the property name follows the prefix directly, and both key lookups
                    // read the BLD record and the provider result without null checks.
                    propTypeName = varname.substring(variable.variablename.length());
                    BftKeyObj bftKey = this.plcDataProvider.getAssetPropertyByName(propTypeName);
                    BldData bldData = plcContext.getBld();
                    plcAdapter = new ScriptVariableAdapter(variable,
                            (bldData.getBldkeyi()),
                                    (bftKey.getBftkeyi()));
                    value = plcEvaluator.evaluate(plcAdapter, plcDataProvider, plcContext, plcFormatter);
                    break;
                default:
                    // Any other variable is evaluated with the property key of the context's AFL
                    // record, or 0 when there is none.
                    AflData contextProp = plcContext.getAfl();
                    int contextFtykey = (contextProp!=null)?contextProp.getAflftykeyi():0;
                    value = plcEvaluator.evaluate(new ScriptVariableAdapter(variable, 0, contextFtykey), plcDataProvider, plcContext, plcFormatter);
                    break;
                }
            }
        } catch (ComoException e) {
            value = null;
            Logger.APPLICATION.error(e);
        }
        return value;
    }

    /**
     * Records a resolve error without throwing, so resolving continues; getScriptResult reports
     * the last recorded entry after the run.
     */
    private void setResolveError(TokenAndValue token) {
        ScriptCompilerMessage errmsg = new ScriptCompilerMessage(token, "Could not resolve variable '" + token.tokenText + "'",
                ScriptCompilerMessage.SkriptErrorType.resolve, true);
        errors.add(errmsg);
        interpreterErrors = true;
    }

    /**
     * Same as above, but for a name computed at runtime by GETVAR, which has no variable token of
     * its own.
     */
    private void setResolveError(Token token, String variableName) {
        ScriptCompilerMessage errmsg = new ScriptCompilerMessage(token, "Could not resolve variable '" + variableName + "'",
                ScriptCompilerMessage.SkriptErrorType.resolve, true);
        errors.add(errmsg);
        interpreterErrors = true;
    }

}
