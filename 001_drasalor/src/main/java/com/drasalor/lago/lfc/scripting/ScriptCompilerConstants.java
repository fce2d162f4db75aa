/*
 * Holds the shared constants of the script compiler: numeric precision, prompt texts for failures,
 * reserved names, the token type enumeration and a registry of built-in functions. A static
 * initializer fills the registry once at class load with one ScriptFunction per built-in, keyed by
 * its token description in lower case. getFunction lowercases its argument the same way, so
 * function names in scripts match whatever their case. Each ScriptFunction lists a return type and
 * the parameter types in argument order, and the registry is only read after the static block
 * ends.
 */
package com.drasalor.lago.lfc.scripting;

import java.math.MathContext;
import java.math.RoundingMode;
import java.util.HashMap;

/**
 * constants for script compilation
 *
 */
public class ScriptCompilerConstants{

    /**
     * Twenty significant digits with half-up rounding; for example, dividing 2 by 3 under this
     * context gives 0.66666666666666666667, the last digit rounded up.
     */
    protected static final MathContext MATHC_ON_TEXT = new MathContext(20, RoundingMode.HALF_UP);


    /**
     * ScriptCompilerMessage.getMessageShort returns literals equal to COMPILEERROR, DATATYPEERROR,
     * RESOLVEERROR and RUNTIMEERROR, so a change here has to be made there as well to keep them
     * equal.
     */
    public static final String RESULTERROR      = "<ERROR>";           // prompt shown on any error
    public static final String COMPILEERROR     = "<Script ERROR>";    // compile errors
    public static final String RESOLVEERROR     = "<Context ERROR>";   // resolve errors - data cannot be derived from - bad script
    public static final String DATATYPEERROR    = "<Datatype ERROR>";  // detectable errors - illegal parameter or unreasonable expression
    public static final String RUNTIMEERROR     = "<Evaluation ERROR>";  // internal errors


    /**
     * ScriptCompiler compares against this with compareToIgnoreCase, so $(Result) and $(RESULT)
     * count as the same variable; reading it before writing it, or never setting it, produces a
     * semantic error.
     */
    protected static final String RESULT = "result";
    protected static final String TRUE = "True";
    protected static final String FALSE = "False";



    /**
     * Lexer parses skript and delivers token.
     */
    protected enum TokenTypeEnum {

        /**
         * Declaration order, not the numeric codes, fixes each constant's ordinal, so regrouping
         * entries changes ordinal() and compareTo results.
         */
        TOKEN_ERROR        (-110, "TOKEN_ERROR"),              // Lexer delivers error or cannot parse

        // Constants and variables and functions
        TOKEN_CONSTANT     (6*100 +  3, "Constant"),
        TOKEN_VARIABLE     (7*100 + 43, "Variable"),

        /**
         * Generic call token with no entry in the functions registry, so
         * getFunction("functioncall") returns null.
         */
        TOKEN_FUNCTIONCALL          (20 * 100 + 0, "functioncall"),
        /**
         * For function tokens the description is the name scripts use: ScriptFunction lowercases
         * it into the registry key, so renaming a description renames the script function.
         */
        TOKEN_FUNCTION_SUBSTRING    (20 * 100 + 1, "substring"),
        TOKEN_FUNCTION_FIND         (20 * 100 + 2, "find"),
        TOKEN_FUNCTION_LENGTH       (20 * 100 + 3, "length"),
        TOKEN_FUNCTION_TRIMNUMS     (20 * 100 + 4, "trimnums"),
        TOKEN_FUNCTION_ROUND        (20 * 100 + 5, "round"),
        TOKEN_FUNCTION_NUMBER       (20 * 100 + 6, "number"),
        TOKEN_FUNCTION_INSERT       (20 * 100 + 7, "insert"),
        TOKEN_FUNCTION_GETVAR       (20 * 100 + 8, "getvar"),

        /**
         * Each cluster test takes one string and returns a boolean in the registry.
         */
        TOKEN_FUNCTION_HASCLUSTER   (20 * 100 + 9, "hasCluster"),
        TOKEN_FUNCTION_ISCLUSTER    (20 * 100 +10, "isCluster"),

                /**
                 * Six date comparisons, each registered with two string parameters and a boolean
                 * result, so dates reach them as strings.
                 */
                TOKEN_FUNCTION_DATESAME          (20 * 100 +11, "dateSame"),
                TOKEN_FUNCTION_DATENOTSAME       (20 * 100 +12, "dateNotSame"),
                TOKEN_FUNCTION_DATEAFTER         (20 * 100 +13, "dateAfter"),
                TOKEN_FUNCTION_DATEBEFORE        (20 * 100 +14, "dateBefore"),
                TOKEN_FUNCTION_DATESAMEORAFTER   (20 * 100 +15, "dateSameOrAfter"),
                TOKEN_FUNCTION_DATESAMEORBEFORE  (20 * 100 +16, "dateSameOrBefore"),

        /**
         * Aggregates over one string argument: count yields an integer, while sum, average, min
         * and max yield floats.
         */
        TOKEN_FUNCTION_COUNT            (21 * 100 + 3, "count"),
        TOKEN_FUNCTION_SUM              (21 * 100 + 4, "sum"),
        TOKEN_FUNCTION_AVERAGE          (21 * 100 + 5, "average"),
        TOKEN_FUNCTION_MIN              (21 * 100 + 6, "min"),
        TOKEN_FUNCTION_MAX              (21 * 100 + 7, "max"),
        TOKEN_FUNCTION_LIST             (21 * 100 + 8, "list"),

        TOKEN_FUNCTION_ISEQUALVARIANTS  (21 * 100 + 9, "isEqualVariants"),

        TOKEN_FUNCTION_ISMEMBER_OF_MENU (21 * 100 +10, "isMemberOfMenu"),

        /**
         * adaptDate takes a string and an integer and returns a string; subtractDate takes two
         * strings and returns an integer.
         */
        TOKEN_FUNCTION_ADAPT_DATE       (21 * 100 +11, "adaptDate"),
        TOKEN_FUNCTION_SUBTRACT_DATE    (21 * 100 +12, "subtractDate"),


        /**
         * Registered with two strings and a boolean and returning a string; it is the only
         * built-in with a boolean parameter.
         */
        TOKEN_FUNCTION_GET_VAL_BY_NAME_IN_MENU        (21 * 100 +13, "getValueByNameInMenu"),

        TOKEN_FUNCTION_STRIP_CHAR        (21 * 100 +14, "stripChar"),

                /**
                 * Each takes one string and is registered as returning a string, not an integer.
                 */
                TOKEN_FUNCTION_GET_DAY               (21 * 100 +15, "getDay"),
                TOKEN_FUNCTION_GET_MONTH             (21 * 100 +16, "getMonth"),
                TOKEN_FUNCTION_GET_YEAR              (21 * 100 +17, "getYear"),

        // Assigment
        TOKEN_ASSIGN       (3001, "Assigment"),      // =   declaration and assigment of variables

        // Operators
        TOKEN_OPERATOR_EQU (4001, "Operator(==)"),   // ==
        TOKEN_OPERATOR_NEQ (4003, "Operator(!=)"),   // !=


        TOKEN_OPERATOR_LESS     (4011, "Operator(<)"),   // <   logical operators
        TOKEN_OPERATOR_GREATER  (4012, "Operator(>)"),   // >
        TOKEN_OPERATOR_LEQ      (4013, "Operator(<=)"),  // <=
        TOKEN_OPERATOR_GEQ      (4014, "Operator(>=)"),  // >=

        TOKEN_OPERATOR_QST (4010, "Conditional Expression"),   // ? or : conditional expressions

        TOKEN_OPERATOR_POT (4004, "Operator(^)"),    // ^
        TOKEN_OPERATOR_MUL (4005, "Operator(*)"),    // *
        TOKEN_OPERATOR_DIV (4006, "Operator(/)"),    // /
        TOKEN_OPERATOR_ADD (4007, "Operator(+)"),    // +
        TOKEN_OPERATOR_SUB (4008, "Operator(-)"),    // -
        /**
         * Shares the - character with subtraction, so the lexer or parser has to tell the two
         * apart from context before picking a token type.
         */
        TOKEN_OPERATOR_UNA (4009, "Operator(unary-)"),    // -

        /**
         * A single & concatenates while && is logical and, so recognising these takes a look at
         * the following character.
         */
        TOKEN_OPERATOR_CONCAT (4015, "Operator(&)"), // &
        TOKEN_OPERATOR_AND (4016, "Operator(&&)"), // &&
        TOKEN_OPERATOR_OR (4017, "Operator(||)"),  // ||

        // Delimiters
        TOKEN_DELIMITER_DCO (5001, "delimiter ';'"),   // ;   end of statement
        TOKEN_DELIMITER_OBR (5002, "delimiter '('"),   // (   braces
        TOKEN_DELIMITER_CBR (5003, "delimiter ')'"),   // )
        TOKEN_DELIMITER_COL (5004, "delimiter ','"),   // ,   functions parameter
        TOKEN_DELIMITER_QUO (5005, "delimiter '\"'"),  // "
        TOKEN_DELIMITER_OCB (5006, "delimiter '{'"),   // {
        TOKEN_DELIMITER_CCB (5007, "delimiter '}'"),   // }
        TOKEN_DELIMITER_2DT (5008, "delimiter ':'"),   // : conditional expressions

        /**
         * A line end and the end of the script are separate token types.
         */
        TOKEN_DELIMITER_EOL (5009, "delimiter EOL"),    // End of line
        TOKEN_DELIMITER_EOF (5011, "delimiter EOF");    // End of file

        /**
         * Display text; for function tokens it also becomes the registry key after lowercasing.
         */
        final String description;

        TokenTypeEnum(final  int value, final String description) {
           this.description = description;
        }


    }



    /**
     * Signature of one built-in: its result type, its token and the types of its parameters in
     * argument order. The name is derived from the token description, e.g.
     * TOKEN_FUNCTION_ISMEMBER_OF_MENU gives ismemberofmenu.
     */
    static class ScriptFunction {
        final ScriptReturnType returnType;
        final TokenTypeEnum functionEnum;
        final String functionName;
        /**
         * Length equals the argument count, e.g. one for getvar and three for substring.
         */
        final ScriptReturnType[] parameter;
        protected ScriptFunction ( ScriptReturnType returnType, TokenTypeEnum functionEnum, ScriptReturnType ... parameter){
            this.returnType = returnType;
            this.functionEnum = functionEnum;
            // Lowercased with the default locale; getFunction lowercases its argument the same
            // way, which is what makes lookups case-insensitive.
            this.functionName = functionEnum.description.toLowerCase();
            this.parameter = parameter;
        }
        @Override
        public String toString() {
            // Prints the lowercased name, e.g. function(substring).
            return "function("+functionName+")";
        }
    }

    /**
     * Maps a lowercase function name to its signature; written only by the static block and read
     * only through getFunction.
     */
    private static final HashMap<String, ScriptFunction> functions;

    /**
     * Returns null for an unregistered name such as "foo" and throws NullPointerException for a
     * null argument, since toLowerCase is called on it; "SubString" and "SUBSTRING" both find the
     * substring entry.
     */
    public static ScriptFunction getFunction(final String representation) {
        return functions.get( representation.toLowerCase() );
    }


    static {

        // Capacity 6 is only a starting size; the HashMap resizes as the 31 entries below are
        // added, so it does not cap the registry.
        functions = new HashMap<String, ScriptFunction>(6, 0.75f);

        // substring(string, integer, integer) returns a string.
        ScriptFunction func = new ScriptFunction(
                ScriptReturnType.TYPE_STRING, TokenTypeEnum.TOKEN_FUNCTION_SUBSTRING,
                ScriptReturnType.TYPE_STRING, ScriptReturnType.TYPE_INTEGER, ScriptReturnType.TYPE_INTEGER);
        // Each put keys by the lowercased description; a later put with an equal key would replace
        // the earlier entry, and every description registered here is distinct.
        functions.put(func.functionName, func);

        // find(string, string) returns an integer.
        func = new ScriptFunction(
                ScriptReturnType.TYPE_INTEGER, TokenTypeEnum.TOKEN_FUNCTION_FIND,
                ScriptReturnType.TYPE_STRING, ScriptReturnType.TYPE_STRING);
        functions.put(func.functionName, func);

        func = new ScriptFunction(
                ScriptReturnType.TYPE_INTEGER, TokenTypeEnum.TOKEN_FUNCTION_LENGTH,
                ScriptReturnType.TYPE_STRING);
        functions.put(func.functionName, func);

        // trimnums takes three strings and returns a string.
        func = new ScriptFunction(
                ScriptReturnType.TYPE_STRING, TokenTypeEnum.TOKEN_FUNCTION_TRIMNUMS,
                ScriptReturnType.TYPE_STRING, ScriptReturnType.TYPE_STRING, ScriptReturnType.TYPE_STRING);
        functions.put(func.functionName, func);

        func = new ScriptFunction(
                ScriptReturnType.TYPE_BOOLEAN, TokenTypeEnum.TOKEN_FUNCTION_HASCLUSTER,
                ScriptReturnType.TYPE_STRING);
        functions.put(func.functionName, func);

        func = new ScriptFunction(
                ScriptReturnType.TYPE_BOOLEAN, TokenTypeEnum.TOKEN_FUNCTION_ISCLUSTER,
                ScriptReturnType.TYPE_STRING);
        functions.put(func.functionName, func);

        // round(float, integer) returns a float.
        func = new ScriptFunction(
                ScriptReturnType.TYPE_FLOAT, TokenTypeEnum.TOKEN_FUNCTION_ROUND,
                ScriptReturnType.TYPE_FLOAT, ScriptReturnType.TYPE_INTEGER);
        functions.put(func.functionName, func);

        // number takes two integers and returns a float.
        func = new ScriptFunction(
                ScriptReturnType.TYPE_FLOAT, TokenTypeEnum.TOKEN_FUNCTION_NUMBER,
                ScriptReturnType.TYPE_INTEGER, ScriptReturnType.TYPE_INTEGER);
        functions.put(func.functionName, func);

        // insert(string, string, integer) returns a string.
        func = new ScriptFunction(
                ScriptReturnType.TYPE_STRING, TokenTypeEnum.TOKEN_FUNCTION_INSERT,
                ScriptReturnType.TYPE_STRING, ScriptReturnType.TYPE_STRING, ScriptReturnType.TYPE_INTEGER);
        functions.put(func.functionName, func);

        // The only entry whose result type is TYPE_UNDEF.
        func = new ScriptFunction(
                ScriptReturnType.TYPE_UNDEF, TokenTypeEnum.TOKEN_FUNCTION_GETVAR,
                ScriptReturnType.TYPE_STRING);
        functions.put(func.functionName, func);

        func = new ScriptFunction(
                ScriptReturnType.TYPE_INTEGER, TokenTypeEnum.TOKEN_FUNCTION_COUNT,
                ScriptReturnType.TYPE_STRING);
        functions.put(func.functionName, func);

        func = new ScriptFunction(
                ScriptReturnType.TYPE_FLOAT, TokenTypeEnum.TOKEN_FUNCTION_SUM,
                ScriptReturnType.TYPE_STRING);
        functions.put(func.functionName, func);

        func = new ScriptFunction(
                ScriptReturnType.TYPE_FLOAT, TokenTypeEnum.TOKEN_FUNCTION_AVERAGE,
                ScriptReturnType.TYPE_STRING);
        functions.put(func.functionName, func);

        func = new ScriptFunction(
                ScriptReturnType.TYPE_FLOAT, TokenTypeEnum.TOKEN_FUNCTION_MIN,
                ScriptReturnType.TYPE_STRING);
        functions.put(func.functionName, func);

        func = new ScriptFunction(
                ScriptReturnType.TYPE_FLOAT, TokenTypeEnum.TOKEN_FUNCTION_MAX,
                ScriptReturnType.TYPE_STRING);
        functions.put(func.functionName, func);

        func = new ScriptFunction(
                ScriptReturnType.TYPE_BOOLEAN, TokenTypeEnum.TOKEN_FUNCTION_ISEQUALVARIANTS,
                ScriptReturnType.TYPE_STRING);
        functions.put(func.functionName, func);

        // isMemberOfMenu(string, string) returns a boolean.
        func = new ScriptFunction(
                ScriptReturnType.TYPE_BOOLEAN, TokenTypeEnum.TOKEN_FUNCTION_ISMEMBER_OF_MENU,
                ScriptReturnType.TYPE_STRING, ScriptReturnType.TYPE_STRING);
        functions.put(func.functionName, func);

        // list takes one string and returns a string, unlike the other aggregates.
        func = new ScriptFunction(
                ScriptReturnType.TYPE_STRING, TokenTypeEnum.TOKEN_FUNCTION_LIST,
                ScriptReturnType.TYPE_STRING);
        functions.put(func.functionName, func);

        func = new ScriptFunction(
                ScriptReturnType.TYPE_BOOLEAN, TokenTypeEnum.TOKEN_FUNCTION_DATESAME,
                ScriptReturnType.TYPE_STRING, ScriptReturnType.TYPE_STRING);
        functions.put(func.functionName, func);

        func = new ScriptFunction(
                ScriptReturnType.TYPE_BOOLEAN, TokenTypeEnum.TOKEN_FUNCTION_DATENOTSAME,
                ScriptReturnType.TYPE_STRING, ScriptReturnType.TYPE_STRING);
        functions.put(func.functionName, func);

        func = new ScriptFunction(
                ScriptReturnType.TYPE_BOOLEAN, TokenTypeEnum.TOKEN_FUNCTION_DATEAFTER,
                ScriptReturnType.TYPE_STRING, ScriptReturnType.TYPE_STRING);
        functions.put(func.functionName, func);

        func = new ScriptFunction(
                ScriptReturnType.TYPE_BOOLEAN, TokenTypeEnum.TOKEN_FUNCTION_DATEBEFORE,
                ScriptReturnType.TYPE_STRING, ScriptReturnType.TYPE_STRING);
        functions.put(func.functionName, func);

        func = new ScriptFunction(
                ScriptReturnType.TYPE_BOOLEAN, TokenTypeEnum.TOKEN_FUNCTION_DATESAMEORAFTER,
                ScriptReturnType.TYPE_STRING, ScriptReturnType.TYPE_STRING);
        functions.put(func.functionName, func);

        func = new ScriptFunction(
                ScriptReturnType.TYPE_BOOLEAN, TokenTypeEnum.TOKEN_FUNCTION_DATESAMEORBEFORE,
                ScriptReturnType.TYPE_STRING, ScriptReturnType.TYPE_STRING);
        functions.put(func.functionName, func);


        func = new ScriptFunction(
                ScriptReturnType.TYPE_STRING, TokenTypeEnum.TOKEN_FUNCTION_ADAPT_DATE,
                ScriptReturnType.TYPE_STRING, ScriptReturnType.TYPE_INTEGER);
        functions.put(func.functionName, func);

        func = new ScriptFunction(
                ScriptReturnType.TYPE_INTEGER, TokenTypeEnum.TOKEN_FUNCTION_SUBTRACT_DATE,
                ScriptReturnType.TYPE_STRING, ScriptReturnType.TYPE_STRING);
        functions.put(func.functionName, func);


        func = new ScriptFunction(
                ScriptReturnType.TYPE_STRING, TokenTypeEnum.TOKEN_FUNCTION_GET_VAL_BY_NAME_IN_MENU,
                ScriptReturnType.TYPE_STRING, ScriptReturnType.TYPE_STRING, ScriptReturnType.TYPE_BOOLEAN);
        functions.put(func.functionName, func);

        // stripChar(string, string) returns a string.
        func = new ScriptFunction(
                ScriptReturnType.TYPE_STRING, TokenTypeEnum.TOKEN_FUNCTION_STRIP_CHAR,
                ScriptReturnType.TYPE_STRING, ScriptReturnType.TYPE_STRING);
        functions.put(func.functionName, func);

        func = new ScriptFunction(
                ScriptReturnType.TYPE_STRING, TokenTypeEnum.TOKEN_FUNCTION_GET_DAY,
                ScriptReturnType.TYPE_STRING);
        functions.put(func.functionName, func);
        func = new ScriptFunction(
                ScriptReturnType.TYPE_STRING, TokenTypeEnum.TOKEN_FUNCTION_GET_MONTH,
                ScriptReturnType.TYPE_STRING);
        functions.put(func.functionName, func);
        func = new ScriptFunction(
                ScriptReturnType.TYPE_STRING, TokenTypeEnum.TOKEN_FUNCTION_GET_YEAR,
                ScriptReturnType.TYPE_STRING);
        // After this put the registry holds 31 functions.
        functions.put(func.functionName, func);
    }



}
