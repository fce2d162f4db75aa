package com.drasalor.lago.lfc.interaction.propertyeditor.serialization;

/**
 * Converts property values to strings and back; deserialize takes strings that serialize produced.
 */
public interface IValueSerializer {
	/**
	 * serialize the given value into a string
	 * @param value the value to serialize
	 * @return a string represention of the value
	 */
	public String serialize(Object value);
	
	/**
	 * deserialize a string into a value
	 * @param data string representation of the value
	 * @return the value represented by the given string
	 */
	public Object deserialize(String data);
}
