/*
 * Value types of the script engine, each pairing a negative int code with a display name, taken
 * from a simple class name or fixed text; the lexer tags literal tokens with them.
 */
package com.drasalor.lago.lfc.scripting;

/**
 * Return type of the script engine.
 */
public enum ScriptReturnType
{
	TYPE_BOOLEAN( -1001, Boolean.class.getSimpleName() ),
	TYPE_INTEGER( -1002, Integer.class.getSimpleName() ),
	TYPE_FLOAT( -1003, Float.class.getSimpleName()),
	TYPE_STRING( -1008, String.class.getSimpleName()),
	TYPE_CHAR(-1006, Character.class.getSimpleName()),
	TYPE_UNDEF( -1077, "UNDEFINED"),
	TYPE_ERROR( -1099, "TYPE_ERROR");

	final int value;
	final String description;
	
	private ScriptReturnType( 
			final int value, 
			final String description
	)
	{
		this.value = value;
		this.description = description;
	}
}
