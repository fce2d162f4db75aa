/*
 * Enumerates the value kinds a property can hold, each carrying a fixed name string that
 * getSerializationName exposes.
 */
package com.drasalor.lago.lfc.interaction.propertyeditor;

public enum PropertyValueTypeEnum
{
	STRING("string"),
	BOOLEAN("boolean"),
	INT("int"),
	SHORT("short"),
	LONG("long"),
	DOUBLE("double"),
	MONEY("money"),
	DATE("date"),
	DATE_TIME("dateTime"),
	OBJECT("object"),
	LIST("list");
	
	private final String serializationName;
	
	private PropertyValueTypeEnum(String serializationName)
	{
		this.serializationName = serializationName;
	}

	public String getSerializationName()
	{
		return serializationName;
	}
	
	/**
	 * Returns false only for OBJECT and LIST; a null type yields true, since it equals neither.
	 */
	public static boolean isDefaultSerializable(PropertyValueTypeEnum type)
	{
		return type != OBJECT  && type != LIST;
	}
}
