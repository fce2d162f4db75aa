package com.drasalor.lago.lfc.scripting;

import com.drasalor.common.tools.exceptions.SafeGuard;

import java.util.ArrayList;
import java.util.List;

/** this class provides context checking functionality for the ScriptCompiler
 */
class ScriptContextChecker extends ScriptCompilerConstants {
	/** data structure holding a list of errors and warnings */
	List<ScriptCompilerMessage> errors;
	/** all variables in the MiniScript and the data types they have before compilation */
	List<ScriptLexer.TokenAndValue> variablesToResolve;
	/** pointer to the current position in the MiniScript byte code */
	private int index;
	/**
	 * Token list in prefix order, replaced on each check; index always points into it.
	 */
	private List<ScriptLexer.Token> code;
	private CompiledScript compiledScript;
	/** indicates that the context checker is running in 'variable resolving' mode */
	private boolean checkVariables;
	/** indicates that at least one context error has occurred */
	boolean hasContextErrors;
	/** indicates that at least one context warning has occurred */
	boolean hasContextWarnings;
	
	/** does a context check of the MiniScript byte code.
	 *  @return 'true' if context check found an error */
	boolean doGeneralContextCheck(CompiledScript script)
	{
		init();
		checkVariables = false;
		check_StatementList(script);
		if (hasContextErrors) script.error = true;
		return hasContextErrors;
	}

	/** runs a context check of the MiniScript byte code in the 
	 *  mode "variable resolving" for compiler-time determination of the
	 *  datatypes of the variables.
	 *  @param compiledScript the script to be checked
	 *  @return 'true' if context check found no error */
	boolean varResolvingContextCheck(CompiledScript compiledScript)
	{
		init();
		// In this mode reads and writes store and compare variable types instead of tracking
		// read-before-write flags.
		checkVariables = true;
		check_StatementList(compiledScript);
		return !hasContextErrors;
	}
	
	private void init()
	{
		// The list is created once and cleared on reuse, so a caller holding it sees it emptied by
		// the next check.
		if (null == errors) errors = new ArrayList<ScriptCompilerMessage>();
		else errors.clear();
		hasContextErrors = false;
		hasContextWarnings = false;		
	}
	
	/** performs a context and type check of all assignments of the MiniScript byte code. */
	private final void check_StatementList(CompiledScript compiledScript)
	{
		// init context check parameters
		index = 0;
		this.compiledScript = compiledScript;
		code = compiledScript.getCodeArray();
		this.variablesToResolve = compiledScript.getVariablesToResolve();
		// Resetting every variable to UNDEF makes each pass resolve types afresh; the list may be
		// null.
		if (null != this.variablesToResolve)
		{
			for (ScriptLexer.TokenAndValue externalVar: this.variablesToResolve)
				externalVar.dataType = ScriptReturnType.TYPE_UNDEF; // reset each data type
		}
		// The reset above runs even for erroneous scripts, which are then left unchecked.
		if (compiledScript.isError())
		{
			return; // no context check for erroneous scripts
		}
		try { 
			// Each statement consumes its own tokens; one not starting with ASSIGN fails the
			// SafeGuard.
			while (index < code.size())
			{
				// each statement list is an assignment
				SafeGuard.isTrue(code.get(index).type == TokenTypeEnum.TOKEN_ASSIGN, "Script error: assignment operator expected on pos. "+index+". ");
				check_Assign(ScriptReturnType.TYPE_UNDEF);
			}
		} catch(Throwable t)
		{
			// Any failure, including reading past the end of the code, is rethrown with the
			// script's text as message.
			throw new RuntimeException(compiledScript.toString(),t);
		}
	}
	
	/** Recursive context check of the MiniScript byte code. The parameter
	 *  'expectedType' serves as reference data type for possible 
	 *  context errors. */
	private final ScriptReturnType check_Switch(ScriptReturnType expectedType)
	{ 
		// The code is in prefix order: each check_ method consumes its own token, then its
		// operands recursively, leaving index on the next sibling.
		switch(code.get(index).type)
		{
		case TOKEN_ASSIGN: check_Assign(expectedType); return ScriptReturnType.TYPE_UNDEF;
		case TOKEN_CONSTANT: return check_Constant(expectedType);
		case TOKEN_VARIABLE: return check_Variable(expectedType, false);
		case TOKEN_OPERATOR_UNA: return check_Unary(expectedType); 
		case TOKEN_OPERATOR_ADD:
		case TOKEN_OPERATOR_SUB:
		case TOKEN_OPERATOR_MUL:
		case TOKEN_OPERATOR_DIV:
		case TOKEN_OPERATOR_POT: return check_NumberOperation(expectedType);
		case TOKEN_OPERATOR_EQU:
		case TOKEN_OPERATOR_NEQ: return check_Equality(expectedType);
		case TOKEN_OPERATOR_AND:
		case TOKEN_OPERATOR_OR: return check_Logic(expectedType);
		case TOKEN_OPERATOR_GEQ:
		case TOKEN_OPERATOR_LEQ:
		case TOKEN_OPERATOR_GREATER:
		case TOKEN_OPERATOR_LESS: return check_NumberComparison(expectedType);
		case TOKEN_OPERATOR_CONCAT: return check_Concat(expectedType); 
		case TOKEN_OPERATOR_QST: return check_ConditionalExpression(expectedType);
		case TOKEN_FUNCTIONCALL: return check_functionCall(expectedType);
		case TOKEN_FUNCTION_SUBSTRING: return check_Substring(expectedType);
		case TOKEN_FUNCTION_FIND: return check_Find(expectedType);
		case TOKEN_FUNCTION_LENGTH: return check_Length(expectedType);
		case TOKEN_FUNCTION_TRIMNUMS: return check_TrimNums(expectedType);
		case TOKEN_FUNCTION_ISCLUSTER: return check_IsCluster(expectedType);
		case TOKEN_FUNCTION_HASCLUSTER: return check_HasCluster(expectedType);
		case TOKEN_FUNCTION_ROUND: return check_Round(expectedType);
		case TOKEN_FUNCTION_NUMBER: return check_Number(expectedType);
		case TOKEN_FUNCTION_INSERT: return check_Insert(expectedType);
		case TOKEN_FUNCTION_GETVAR: return check_GetVar(expectedType);
		case TOKEN_FUNCTION_ISMEMBER_OF_MENU: return check_IsMemberOfMenu(expectedType);
		
		// Unknown token types are not consumed; TYPE_ERROR is accepted by every cast test and
		// silences error messages that mention it.
		default: return ScriptReturnType.TYPE_ERROR;
		}
	}
	
	/**
	 * @param expectedType the expected type of the assigned expression
	 * @return TYPE_UNDEF
	 */
	private final ScriptReturnType check_Assign(ScriptReturnType expectedType)
	{
		index++;
		int idxA = index;
		index++;
		// The right-hand expression is checked before the target variable (tokens are ASSIGN,
		// variable, expression), so in general mode "a = a + 1" marks 'a' as read before written.
		ScriptReturnType dataTypeB = check_Switch(expectedType);
		int idxNext = index;
		// check right assign type
		index = idxA;
		// Rewinds to the target variable so it is checked with the right side's type; in resolving
		// mode check_Variable stores that type and returns the variable's previous one, which the
		// cast test below compares against.
		ScriptReturnType dataTypeA = check_Variable(dataTypeB, true);
		// Resumes after the whole right-hand expression so the next statement starts at its ASSIGN
		// token.
		index = idxNext;
		// check assignment of types A, B
		if (dataTypeB != ScriptReturnType.TYPE_UNDEF && !isDataTypeCastable(dataTypeB, dataTypeA))
		{
			setContextAssignError(code.get(idxA), dataTypeA, dataTypeB);
		}
		return ScriptReturnType.TYPE_UNDEF;
	}
	
	/** checks a not-final variable access. These variables are indicated
	 *  by the property 'isVariable'.
	 *  @param writeAccess indicates overwriting the variable's content */
	private final ScriptReturnType check_Variable(ScriptReturnType expectedType, boolean writeAccess)
	{
		ScriptLexer.Token tokenRaw = code.get(index);
		++index;
		if (tokenRaw.isVariable())
		{
			ScriptLexer.TokenAndValue token = (ScriptLexer.TokenAndValue)tokenRaw;
			// A null expected type consumes the token and reports UNDEF without touching any flags
			// or types.
			if (null == expectedType)
			{
				return ScriptReturnType.TYPE_UNDEF;
			}
			// variable checking 
			if (!checkVariables)
			{
				// Flags depend on token order: a read counts as before a write if no write of this
				// token has been checked yet.
				if (writeAccess) token.isWritten = true; // marks the variable as written
				else if (!token.isWritten) token.isReadBeforeIsWritten = true;
				return token.dataType = ScriptReturnType.TYPE_UNDEF;
			}
			// checks a variable access in the mode 'variable resolving':
			if (writeAccess)
			{
				if (ScriptReturnType.TYPE_UNDEF == token.dataType && ScriptReturnType.TYPE_ERROR == token.dataType) token.dataType = expectedType;
				else // store the new data type and return the previous one
				{
					// Returns the previously stored type so check_Assign can compare the new value
					// against it; a first write returns UNDEF, which always passes.
					ScriptReturnType dataType = token.dataType;
					token.dataType = expectedType;
					return dataType;
				}
			}
			else // read
			{
				// A stored type is checked against the new context; string and char variables pass
				// in any context.
				if (ScriptReturnType.TYPE_UNDEF != token.dataType)
				{
					// if a data type has been stored already, check the data type cast 
					if (!isConstPrVarDataTypeCastable(token.dataType, expectedType))
								setContextError(token, expectedType, token.dataType);
				}
				else // first read access gets the expected data type
				{
					token.dataType = expectedType;
					// TYPE_ERROR is not stored, so the variable stays UNDEF and a later access may
					// still fix its type.
					if (ScriptReturnType.TYPE_ERROR == token.dataType) token.dataType = ScriptReturnType.TYPE_UNDEF;
				}
			}
			return token.dataType;
		}
		else return ScriptReturnType.TYPE_ERROR;
	}
	
	/** checks a constant against the expected data type */
	private final ScriptReturnType check_Constant(ScriptReturnType expectedType)
	{
		int ope = index;
		ScriptLexer.Token tokenRaw = code.get(ope);
		++index;
		if (tokenRaw instanceof ScriptLexer.TokenAndValue)
		{
			ScriptLexer.TokenAndValue token = (ScriptLexer.TokenAndValue)tokenRaw;
			if (!isConstPrVarDataTypeCastable(token.dataType, expectedType))
			{
				setContextError(token, expectedType, token.dataType);
				// On mismatch the expected type is returned, so enclosing operators see a matching
				// operand and do not report the same constant again.
				return expectedType;
			}
			return token.dataType;
		}
		else return ScriptReturnType.TYPE_ERROR;
	}

	/**
	 * @param expectedType the desired type
	 */
	private final ScriptReturnType check_Unary(ScriptReturnType expectedType)
	{
		int ope = index;
		ScriptLexer.Token token = code.get(ope);
		++index;
		// Returns the operand's type; a non-numeric expectation checks the operand as a float and
		// returns TYPE_ERROR, logging an error unless a number casts to it (a string does).
		ScriptReturnType dataType = selectNumericDataType(expectedType);
		if (ScriptReturnType.TYPE_FLOAT == dataType)
		{
			dataType = check_Switch(ScriptReturnType.TYPE_FLOAT);
		}
		else if (ScriptReturnType.TYPE_INTEGER == dataType)
		{
			dataType = check_Switch(ScriptReturnType.TYPE_INTEGER);
		}
		else
		{
			if (!isDataTypeCastable(ScriptReturnType.TYPE_FLOAT, expectedType))
				setContextError(token, expectedType, ScriptReturnType.TYPE_FLOAT);
			check_Switch(ScriptReturnType.TYPE_FLOAT);
		}
		return dataType;
	}

	/** 
	 * @param expectedType the desired type
	 */
	private final ScriptReturnType check_NumberComparison(ScriptReturnType expectedType)
	{
		int ope = index;
		ScriptLexer.Token token = code.get(ope);
		if (!isDataTypeCastable(expectedType, ScriptReturnType.TYPE_BOOLEAN))
			setContextError(token, expectedType, ScriptReturnType.TYPE_BOOLEAN);
		// The index is not advanced here; check_NumberOperation consumes the comparison token and
		// both operands, always under TYPE_FLOAT.
		check_NumberOperation(ScriptReturnType.TYPE_FLOAT);
		return ScriptReturnType.TYPE_BOOLEAN;
	}
	
	/** 
	 * @param expectedType the desired type
	 */
	private final ScriptReturnType check_NumberOperation(ScriptReturnType expectedType)
	{
		int ope = index;
		ScriptLexer.Token token = code.get(ope);
		++index;
		// A non-numeric expectation yields TYPE_ERROR here, and the operands are then checked
		// against the original expected type.
		ScriptReturnType dataTypeRet = selectNumericDataType(expectedType);
		if (ScriptReturnType.TYPE_FLOAT == dataTypeRet)
		{
			dataTypeRet = expectedType = ScriptReturnType.TYPE_FLOAT;
		}
		else if (ScriptReturnType.TYPE_INTEGER == dataTypeRet)
		{
			dataTypeRet = expectedType = ScriptReturnType.TYPE_INTEGER;
			if (token.type == TokenTypeEnum.TOKEN_OPERATOR_DIV)
				setContextWarning(token, "Division may not return an integer");
		}
		ScriptReturnType dataTypeA = check_Switch(expectedType);
		ScriptReturnType dataTypeB;
		// A string left operand makes the right operand be checked as a string as well.
		if (ScriptReturnType.TYPE_STRING == dataTypeA) dataTypeB = check_Switch(ScriptReturnType.TYPE_STRING);
		else dataTypeB = check_Switch(expectedType);
		// check
		if (dataTypeA != ScriptReturnType.TYPE_UNDEF && dataTypeB != ScriptReturnType.TYPE_UNDEF)
		{
			// Result typing, e.g. INTEGER/INTEGER under FLOAT gives FLOAT, under INTEGER gives
			// INTEGER plus the division warning, FLOAT+INTEGER gives FLOAT; any UNDEF, string or
			// boolean operand gives UNDEF.
			if (dataTypeA == ScriptReturnType.TYPE_FLOAT || dataTypeB == ScriptReturnType.TYPE_FLOAT) dataTypeRet = ScriptReturnType.TYPE_FLOAT;
			else if (dataTypeA == ScriptReturnType.TYPE_INTEGER && dataTypeB == ScriptReturnType.TYPE_INTEGER)
			{
				// mixed assignment is only TYPE_INTEGER if operation is not a division
				if (expectedType == ScriptReturnType.TYPE_FLOAT && token.type == TokenTypeEnum.TOKEN_OPERATOR_DIV) dataTypeRet = ScriptReturnType.TYPE_FLOAT;
				else dataTypeRet = ScriptReturnType.TYPE_INTEGER;
			}
			else dataTypeRet = ScriptReturnType.TYPE_UNDEF;
		}
		else dataTypeRet = ScriptReturnType.TYPE_UNDEF;
		return dataTypeRet;
		
	}

	/** 
	 * @param expectedType the desired type
	 */
	private final ScriptReturnType check_Equality(ScriptReturnType expectedType)
	{
		int ope = index;
		ScriptLexer.Token token = code.get(ope);
		++index;
		if (!isDataTypeCastable(expectedType, ScriptReturnType.TYPE_BOOLEAN))
			setContextError(token, expectedType, ScriptReturnType.TYPE_BOOLEAN);
		// check
		ScriptReturnType dataTypeA = check_Switch(ScriptReturnType.TYPE_UNDEF);
		ScriptReturnType dataTypeB = check_Switch(ScriptReturnType.TYPE_UNDEF);
		// check
		if (!areDataTypesCompatible(dataTypeA, dataTypeB)) // no assignment-check
			setContextError(token, dataTypeA, dataTypeB);
		return ScriptReturnType.TYPE_BOOLEAN;
	}
	
	
	/** 
	 * @param expectedType the desired type
	 */
	private final ScriptReturnType check_Logic(ScriptReturnType expectedType)
	{
		int ope = index;
		ScriptLexer.Token token = code.get(ope);
		++index;
		if (!isDataTypeCastable(expectedType, ScriptReturnType.TYPE_BOOLEAN))
			setContextError(token, expectedType, ScriptReturnType.TYPE_BOOLEAN);
		// check
		ScriptReturnType dataTypeA = check_Switch(ScriptReturnType.TYPE_BOOLEAN);
		ScriptReturnType dataTypeB = check_Switch(ScriptReturnType.TYPE_BOOLEAN);
		// check
		if (!areDataTypesCompatible(dataTypeA, dataTypeB)) // no assignment-check
			setContextError(token, dataTypeA, dataTypeB);
		return ScriptReturnType.TYPE_BOOLEAN;
	}
	
	/** 
	 * @param expectedType the desired type
	 */
	private final ScriptReturnType check_Concat(ScriptReturnType expectedType)
	{
		int ope = index;
		ScriptLexer.Token token = code.get(ope);
		++index;
		if (!isDataTypeCastable(expectedType, ScriptReturnType.TYPE_STRING))
			setContextError(token, expectedType, ScriptReturnType.TYPE_STRING);
		// Both operands are checked as strings; by rule 4 any typed operand is castable to a
		// string.
		ScriptReturnType dataTypeA = check_Switch(ScriptReturnType.TYPE_STRING);
		ScriptReturnType dataTypeB = check_Switch(ScriptReturnType.TYPE_STRING);
		// check
		if (!isDataTypeCastable(dataTypeA, ScriptReturnType.TYPE_STRING) || !isDataTypeCastable(dataTypeB, ScriptReturnType.TYPE_STRING))
			setContextError(token, dataTypeA, dataTypeB);
		return ScriptReturnType.TYPE_STRING;
	}
	
	/** 
	 * checks a conditional expression; errors in its branches are skipped
	 */
	private final ScriptReturnType check_ConditionalExpression(ScriptReturnType expectedType)
	{
		int ope = index;
		ScriptLexer.Token token = code.get(ope);
		++index;
		// The condition is checked before skip mode is switched on, so errors in it are still
		// reported.
		check_Switch(ScriptReturnType.TYPE_BOOLEAN);
		
		// Saving and restoring keeps an outer conditional's skip mode intact when conditionals are
		// nested.
		boolean oldSkipDataTypeErrorsMode = skipDataTypeErrorsMode;
		skipDataTypeErrorsMode = true;
		
		ScriptReturnType dataTypeA = check_Switch(expectedType);
		ScriptReturnType dataTypeB = check_Switch(expectedType);
		skipDataTypeErrorsMode = oldSkipDataTypeErrorsMode;
		// now we are in the right position to check
		ScriptReturnType dataType = selectLessRestrictingDataType(dataTypeA, dataTypeB);
		// Branches that cannot be cast either way are accepted only where a string is acceptable.
		if (!areDataTypesCompatible(dataTypeA, dataTypeB))
		{
			if (!isDataTypeCastable(expectedType, ScriptReturnType.TYPE_STRING))
			{
				setContextError(token, expectedType, dataType);
				dataType = ScriptReturnType.TYPE_UNDEF;
			}
			else dataType = ScriptReturnType.TYPE_STRING; // it is an implicit string upcast
		}
		return dataType;
	}
	
	/**
	 * Shared across the recursion; while true, every setContext method returns without logging.
	 */
	private boolean skipDataTypeErrorsMode = false;

	// checks a call of a registered script function
	private final ScriptReturnType check_functionCall(ScriptReturnType expectedType)
	{
		ScriptLexer.Token tokenRaw = code.get(index);
		++index;
		if (tokenRaw instanceof ScriptLexer.TokenAndValue)
		{
			ScriptLexer.TokenAndValue token = (ScriptLexer.TokenAndValue)tokenRaw;
			ScriptFunction scriptFunction = getFunction(token.tokenText);
			// An unknown function name yields TYPE_ERROR, which silences messages in enclosing
			// checks.
			if (null == scriptFunction) return ScriptReturnType.TYPE_ERROR;
			// now we are in the right position to check
			if (!isDataTypeCastable(scriptFunction.returnType, expectedType))
					setContextError(token, expectedType, scriptFunction.returnType);
			// check parameters against function delivered types
			ScriptReturnType parameter[] = scriptFunction.parameter;
			// One operand is consumed per declared parameter, each checked against that
			// parameter's type.
			for (int paramIndex = 0; paramIndex < parameter.length; paramIndex++)
			{
				check_Switch(parameter[paramIndex]);
			}
			return scriptFunction.returnType;
		}
		else return ScriptReturnType.TYPE_ERROR;
	}
	
	private final ScriptReturnType check_Substring(ScriptReturnType expectedType)
	{
		int ope = index;
		ScriptLexer.Token token = code.get(ope);
		++index;
		// check
		if (ScriptReturnType.TYPE_FLOAT == expectedType || ScriptReturnType.TYPE_INTEGER == expectedType || ScriptReturnType.TYPE_BOOLEAN == expectedType)
			setContextError(token, expectedType, ScriptReturnType.TYPE_STRING);
		// check parameters against function delivered types
		check_Switch(ScriptReturnType.TYPE_STRING);
		check_Switch(ScriptReturnType.TYPE_INTEGER);
		check_Switch(ScriptReturnType.TYPE_INTEGER);
		return ScriptReturnType.TYPE_STRING;
	}
	
	private final ScriptReturnType check_Find(ScriptReturnType expectedType)
	{
		int ope = index;
		ScriptLexer.Token token = code.get(ope);
		++index;
		// check
		if (ScriptReturnType.TYPE_BOOLEAN == expectedType || ScriptReturnType.TYPE_CHAR == expectedType)
			setContextError(token, expectedType, ScriptReturnType.TYPE_INTEGER);
		// check parameters against function delivered types
		check_Switch(ScriptReturnType.TYPE_STRING);
		check_Switch(ScriptReturnType.TYPE_STRING);
		return ScriptReturnType.TYPE_INTEGER;
	}
	
	private final ScriptReturnType check_Length(ScriptReturnType expectedType)
	{
		int ope = index;
		ScriptLexer.Token token = code.get(ope);
		++index;
		// check
		if (ScriptReturnType.TYPE_BOOLEAN == expectedType || ScriptReturnType.TYPE_CHAR == expectedType)
			setContextError(token, expectedType, ScriptReturnType.TYPE_INTEGER);
		// check parameters against function delivered types
		check_Switch(ScriptReturnType.TYPE_STRING);
		return ScriptReturnType.TYPE_INTEGER;
	}

	private final ScriptReturnType check_TrimNums(ScriptReturnType expectedType)
	{
		int ope = index;
		ScriptLexer.Token token = code.get(ope);
		++index;
		// check
		if (ScriptReturnType.TYPE_FLOAT == expectedType || ScriptReturnType.TYPE_INTEGER == expectedType || ScriptReturnType.TYPE_BOOLEAN == expectedType)
			setContextError(token, expectedType, ScriptReturnType.TYPE_STRING);
		// check parameters against function delivered types
		check_Switch(ScriptReturnType.TYPE_STRING);
		check_Switch(ScriptReturnType.TYPE_STRING);
		check_Switch(ScriptReturnType.TYPE_STRING);
		return ScriptReturnType.TYPE_STRING;
	}
	
	private final ScriptReturnType check_HasCluster(ScriptReturnType expectedType)
	{
		return ScriptReturnType.TYPE_BOOLEAN;
	}
	
	private final ScriptReturnType check_IsCluster(ScriptReturnType expectedType)
	{
		int ope = index;
		ScriptLexer.Token token = code.get(ope);
		++index;
		// check
		if (ScriptReturnType.TYPE_STRING != expectedType && ScriptReturnType.TYPE_UNDEF != expectedType)
			setContextError(token, expectedType, ScriptReturnType.TYPE_STRING);
		// check parameters against function delivered types
		check_Switch(ScriptReturnType.TYPE_STRING);
		return ScriptReturnType.TYPE_STRING;
	}
	
	private final ScriptReturnType check_Round(ScriptReturnType expectedType)
	{
		int ope = index;
		ScriptLexer.Token token = code.get(ope);
		++index;
		// check
		if (ScriptReturnType.TYPE_INTEGER == expectedType || ScriptReturnType.TYPE_BOOLEAN == expectedType)
			setContextError(token, expectedType, ScriptReturnType.TYPE_STRING);
		// check parameters against function delivered types
		check_Switch(ScriptReturnType.TYPE_FLOAT);
		check_Switch(ScriptReturnType.TYPE_INTEGER);
		return ScriptReturnType.TYPE_FLOAT;
	}
	
	private final ScriptReturnType check_Number(ScriptReturnType expectedType)
	{
		int ope = index;
		ScriptLexer.Token token = code.get(ope);
		++index;
		// check
		if (ScriptReturnType.TYPE_BOOLEAN == expectedType || ScriptReturnType.TYPE_CHAR == expectedType)
			setContextError(token, expectedType, ScriptReturnType.TYPE_INTEGER);
		// check parameters against function delivered types
		check_Switch(ScriptReturnType.TYPE_INTEGER);
		check_Switch(ScriptReturnType.TYPE_INTEGER);
		return ScriptReturnType.TYPE_FLOAT;
	}
	
	private final ScriptReturnType check_Insert(ScriptReturnType expectedType)
	{
		int ope = index;
		ScriptLexer.Token token = code.get(ope);
		++index;
		// check
		if (ScriptReturnType.TYPE_FLOAT == expectedType || ScriptReturnType.TYPE_INTEGER == expectedType || ScriptReturnType.TYPE_BOOLEAN == expectedType)
			setContextError(token, expectedType, ScriptReturnType.TYPE_STRING);
		// check parameters against function delivered types
		check_Switch(ScriptReturnType.TYPE_STRING);
		check_Switch(ScriptReturnType.TYPE_STRING);
		check_Switch(ScriptReturnType.TYPE_INTEGER);
		return ScriptReturnType.TYPE_STRING;
	}
	
	private final ScriptReturnType check_GetVar(ScriptReturnType expectedType)
	{
		int ope = index;
		ScriptLexer.Token token = code.get(ope);
		++index;
		// check parameters against function delivered types
		check_Switch(ScriptReturnType.TYPE_STRING);
		// UNDEF is castable everywhere by rule 2, so the result is accepted in any context.
		return ScriptReturnType.TYPE_UNDEF;
	}
	
	private final ScriptReturnType check_IsMemberOfMenu(ScriptReturnType expectedType)
	{
		int ope = index;
		ScriptLexer.Token token = code.get(ope);
		++index;
		
		// check parameters against function delivered types
		check_Switch(ScriptReturnType.TYPE_STRING);
		return ScriptReturnType.TYPE_UNDEF;
	}
	
	/** tests arbitrary left-hand casting and assignment capability support.
	 *  Undefined, numeric and boolean types can be
	 *  cast to a string. The numeric types can be upcast.
	 */
	private final static boolean isDataTypeCastable(ScriptReturnType typeFrom, ScriptReturnType castToType)
	{
		// Rule order matters: e.g. INTEGER to FLOAT is true, FLOAT to INTEGER is false, BOOLEAN to
		// STRING is true, STRING to INTEGER is false; UNDEF or ERROR on either side is always
		// true.
		if (castToType == typeFrom) return true; // rule 1
		else if (castToType == ScriptReturnType.TYPE_UNDEF || typeFrom == ScriptReturnType.TYPE_UNDEF)
			return true; // rule 2
		else if (castToType == ScriptReturnType.TYPE_ERROR || typeFrom == ScriptReturnType.TYPE_ERROR)
			return true; // rule 3
		else if (castToType == ScriptReturnType.TYPE_STRING) return true; // rule 4
		else if (castToType == ScriptReturnType.TYPE_FLOAT && typeFrom == ScriptReturnType.TYPE_INTEGER)
			return true; // rule 5
		else return false; // rule 6
	}
	
	/** tests assignment capability support. Constants and variables can already
	 *  have a datatype 'String', so they are generally left-castable and must
	 *  not be checked with isDataTypeCastable.
	 */
	private final static boolean isConstPrVarDataTypeCastable(ScriptReturnType typeFrom, ScriptReturnType castToType)
	{
		// String and char sources pass in any context, e.g. a string constant where INTEGER is
		// expected, which isDataTypeCastable would reject.
		if (typeFrom == ScriptReturnType.TYPE_STRING) return true;
		if (typeFrom == ScriptReturnType.TYPE_CHAR) return true;
		else return isDataTypeCastable(typeFrom, castToType);
	}
	
	/** tests if dataTypeA is equal-castable to dataTypeB or vice-versa */
	private final static boolean areDataTypesCompatible(ScriptReturnType dataTypeA, ScriptReturnType dataTypeB)
	{
		return isDataTypeCastable(dataTypeA, dataTypeB)
			|| isDataTypeCastable(dataTypeB, dataTypeA);
	}
	
	/** selects numeric types if they are compatible with the desired datatype as a preferred
	 *  type or TYPE_FLOAT by default */
	private final static ScriptReturnType selectNumericDataType(ScriptReturnType expectedType)
	{
		// UNDEF defaults to FLOAT; STRING, CHAR, BOOLEAN and ERROR yield TYPE_ERROR.
		if (expectedType == ScriptReturnType.TYPE_FLOAT) return ScriptReturnType.TYPE_FLOAT;
		else if (expectedType == ScriptReturnType.TYPE_INTEGER) return ScriptReturnType.TYPE_INTEGER;
		else if (expectedType == ScriptReturnType.TYPE_UNDEF) return ScriptReturnType.TYPE_FLOAT;
		else return ScriptReturnType.TYPE_ERROR;
	}
	
	/** returns the least restricting common data type of typeA and typeB;
	 *  TYPE_UNDEF if they have no common type besides the undefined one.
	 */
	private final static ScriptReturnType selectLessRestrictingDataType(
			ScriptReturnType typeA, ScriptReturnType typeB)
	{
		return selectLessRestrictingDataType_0(new ScriptReturnType[]{typeA, typeB});
	}
		
	private final static ScriptReturnType selectLessRestrictingDataType_0(
			ScriptReturnType types[])
	{
		boolean string = false;
		boolean floats = false;
		boolean chars = false;
		boolean ints = false;
		boolean bools = false;
		boolean undef = false;
		// Each loop stops at its first match; the flags only record which types occur.
		for (int stringIndex = 0; !string && stringIndex < types.length; stringIndex++)
			string = types[stringIndex] == ScriptReturnType.TYPE_STRING;
		for (int floatIndex = 0; !floats && floatIndex < types.length; floatIndex++)
			floats = types[floatIndex] == ScriptReturnType.TYPE_FLOAT;
		for (int charIndex = 0; !chars && charIndex < types.length; charIndex++)
			chars = types[charIndex] == ScriptReturnType.TYPE_CHAR;
		for (int intIndex = 0; !ints && intIndex < types.length; intIndex++)
			ints = types[intIndex] == ScriptReturnType.TYPE_INTEGER;
		for (int boolIndex = 0; !bools && boolIndex < types.length; boolIndex++)
			bools = types[boolIndex] == ScriptReturnType.TYPE_BOOLEAN;
		for (int undefIndex = 0; !undef && undefIndex < types.length; undefIndex++)
			undef = types[undefIndex] == ScriptReturnType.TYPE_UNDEF || types[undefIndex] == ScriptReturnType.TYPE_ERROR;
		
		// A string wins whatever else occurs, e.g. {STRING, BOOLEAN} gives STRING.
		if (string)	return ScriptReturnType.TYPE_STRING;
		else if (string || chars)
		{
			if (!floats && !ints && !bools)
				return string ? ScriptReturnType.TYPE_STRING : ScriptReturnType.TYPE_CHAR;
			else return ScriptReturnType.TYPE_UNDEF;
		}
		else if (floats || ints)
		{
			// FLOAT with INTEGER gives FLOAT; INTEGER with BOOLEAN gives UNDEF; UNDEF with INTEGER
			// gives INTEGER because the undef flag is not consulted.
			if (!string && !chars && !bools)
				return floats ? ScriptReturnType.TYPE_FLOAT : ScriptReturnType.TYPE_INTEGER;
			else return ScriptReturnType.TYPE_UNDEF;
		}
		else if (bools)
		{
			if (string || chars || floats || ints)
				return ScriptReturnType.TYPE_UNDEF;
			else // only bools
				return ScriptReturnType.TYPE_BOOLEAN;
		}
		else // undef or error
			return ScriptReturnType.TYPE_ERROR;
	}
	/** logs context errors */
	private void setContextError(ScriptLexer.Token token, ScriptReturnType expected, ScriptReturnType found)
	{
		// skip mode for ternary operations
		if (skipDataTypeErrorsMode) return;
		// ERROR on either side is suppressed so one failure does not cascade into messages for
		// every enclosing construct.
		if (ScriptReturnType.TYPE_ERROR == expected || ScriptReturnType.TYPE_ERROR == found) return; // no error
		// log context error
		String tokenText;
		if (token instanceof ScriptLexer.TokenAndValue)
		{
			tokenText = ((ScriptLexer.TokenAndValue)token).tokenText;
		}
		else tokenText = token.type.description;
		ScriptCompilerMessage errmsg = new ScriptCompilerMessage(token,
				((token.type != TokenTypeEnum.TOKEN_CONSTANT
				&& token.type != TokenTypeEnum.TOKEN_VARIABLE)?
						"Type mismatch in a '" + token.type.description + "' construct: " : "")
				+ expected.description + " expected, "
				+ found.description + "'" + tokenText + "' found.",
				ScriptCompilerMessage.SkriptErrorType.semantic, false);
		errors.add(errmsg);
		hasContextErrors = true;
	}
	
	/** logs assignment context errors */
	private void setContextAssignError(ScriptLexer.Token token, ScriptReturnType expected, ScriptReturnType found)
	{
		// skip mode for ternary operations
		if (skipDataTypeErrorsMode) return;
		if (ScriptReturnType.TYPE_ERROR == expected || ScriptReturnType.TYPE_ERROR == found) return; // no error
		// log context error
		String tokenText;
		if (token instanceof ScriptLexer.TokenAndValue)
		{
			tokenText = ((ScriptLexer.TokenAndValue)token).tokenText;
		}
		else tokenText = token.type.description;
		ScriptCompilerMessage errmsg = new ScriptCompilerMessage(token,
				"Context warning for assignment: "
				+ found.description
				+ " assigned to " + expected.description + " variable '" + tokenText + "' found.",
				ScriptCompilerMessage.SkriptErrorType.semantic, false);
		errors.add(errmsg);
		// Setting this flag makes doGeneralContextCheck mark the script as erroneous.
		hasContextErrors = true;
	}
	
	/** logs context warnings */
	private void setContextWarning(ScriptLexer.Token token, ScriptReturnType expected, ScriptReturnType found)
	{
		// skip mode for ternary operations
		if (skipDataTypeErrorsMode) return;
		if (ScriptReturnType.TYPE_ERROR == expected || ScriptReturnType.TYPE_ERROR == found) return; // no error
		// log context warning
		String tokenText;
		if (token instanceof ScriptLexer.TokenAndValue)
		{
			tokenText = ((ScriptLexer.TokenAndValue)token).tokenText;
		}
		else tokenText = token.type.description;
		ScriptCompilerMessage errmsg = new ScriptCompilerMessage(token,
				((token.type != TokenTypeEnum.TOKEN_CONSTANT
				&& token.type != TokenTypeEnum.TOKEN_VARIABLE)?
						"Context error in a '" + token.type.description + "' construct: " : "")
				+ expected.description + " expected, "
				+ found.description + "'" + tokenText + "' found.",
				ScriptCompilerMessage.SkriptErrorType.semantic, false);
		errors.add(errmsg);
		// Warnings share the errors list; hasContextWarnings records that one was added.
		hasContextWarnings = true;
	}
	
	/** logs context warnings */
	private void setContextWarning(ScriptLexer.Token token, String message)
	{
		// skip mode for ternary operations
		if (skipDataTypeErrorsMode) return;
		// log context warning
		ScriptCompilerMessage errmsg = new ScriptCompilerMessage(token,
				message,
				ScriptCompilerMessage.SkriptErrorType.semantic, false);
		errors.add(errmsg);
		// Only skip mode is honoured here; there are no types to test for TYPE_ERROR.
		hasContextWarnings = true;
	}
	
}
