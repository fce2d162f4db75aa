/*
 * Builds transfer objects from SAX events. A class tag creates an instance by name through
 * TOCreator, and each var tag inside it names a field and a numeric type code. Each closing tag
 * nested in a var turns the text gathered since the last opening tag into one typed value. When
 * the var closes, the values are written by reflection into the declared field of the same name,
 * and when the class closes the instance is appended to objects. The state fields carry the
 * current object, field and values from one callback to the next.
 */
package com.drasalor.webservices.common.transfers.deserialize;

import com.drasalor.webservices.common.transfers.enums.TransferableType;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

class XMLHandler<T> extends DefaultHandler {

	/**
	 * Filled in the order the class tags close; getParsedObjects hands out this same list.
	 */
	private List<T> objects = null;
	/**
	 * The cast to T is unchecked, so a wrong type only fails where the caller reads the list.
	 */
	private T tempObject = null;
	private TransferableType tempFieldType = null;
	private String tempFieldName = null;
	/**
	 * One typed value per nested closing tag; cleared at each var start.
	 */
	private List<Object> tempFieldValues = null;
	private StringBuilder tempFieldValuesBuffer = null;
	/**
	 * Only the object's own declared fields; inherited fields are never matched, and null means no
	 * object.
	 */
	private Field[] fields = null;
	
	// Tag constants
	private static final String tagClass = "class";
	private static final String attrClassName = "name";	
	private static final String tagVar = "var";
	private static final String attrFieldName = "name";
	private static final String attrFieldType = "type";

	
	public XMLHandler ()
	{
		super();
		objects = new ArrayList<T>();
		tempFieldValues = new ArrayList<Object>();
		tempFieldValuesBuffer = new StringBuilder();
	}
	
	public List<T> getParsedObjects()
	{
		return (objects);
	}
	
	@Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		// Drop any text collected before this tag, such as indentation
		tempFieldValuesBuffer = new StringBuilder();
		if (qName.equalsIgnoreCase(tagClass))
		{
			String className = null;
			
			// Reset first so a missing or unknown name leaves no object or fields from the
			// previous class tag.
			tempObject = null;
			fields = null;
			
			className = attributes.getValue(attrClassName);
			if (className != null && className.length() > 0) {
					try {
						tempObject = (T) TOCreator.createClass(className);
						if (tempObject != null) fields = tempObject.getClass().getDeclaredFields();
					} catch (Exception e) {
						// Rethrown unchecked because SAX callbacks may only throw SAXException as
						// a checked exception; this ends the parse.
						throw new RuntimeException("Can't create an object instance", e);
					}
			}
						
		} else if (qName.equalsIgnoreCase(tagVar))
		{
			tempFieldName = null;
			tempFieldType = null;
			tempFieldValues.clear();
			
			tempFieldName = attributes.getValue(attrFieldName);
			// A missing or non-numeric type attribute throws NumberFormatException, and an unknown
			// code gives a null type, so that var's text is not collected.
			tempFieldType = TransferableType.getEnum(Integer.parseInt(attributes.getValue(attrFieldType)));
		}
	}
	
	@Override
    public void characters(char[] ch, int start, int length) throws SAXException {
		if (tempFieldType == null) return; // skip any whitespaces between tags
		tempFieldValuesBuffer.append(new String(ch, start, length));
	}	
	
	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		
		// I will fill tempFieldValues list only if I know about the type
		if (tempFieldType != null && !qName.equalsIgnoreCase(tagVar))
		{
			switch (tempFieldType)
			{
				
				case LONG:
					// Fall through
				case INTEGER_ARRAY:
					// Fall through
				case INTEGER:
					// All three whole-number kinds are kept as Long; empty text adds nothing, and
					// non-numeric text throws NumberFormatException.
					if (tempFieldValuesBuffer.length() > 0) tempFieldValues.add(Long.parseLong(tempFieldValuesBuffer.toString()));
				break;
				case STRING_ARRAY:
					// Fall through
				case STRING:
					// Added even when empty, so an empty child still counts as one array element.
					tempFieldValues.add(tempFieldValuesBuffer.toString());
				break;
				case BOOLEAN:
					// Gives true only for "true" in any letter case; any other non-empty text
					// gives false.
					if (tempFieldValuesBuffer.length() > 0) tempFieldValues.add(Boolean.parseBoolean(tempFieldValuesBuffer.toString()));
				break;
				case DOUBLE_ARRAY:
					// Fall through
				case DOUBLE:
					if (tempFieldValuesBuffer.length() > 0) tempFieldValues.add(Double.parseDouble(tempFieldValuesBuffer.toString()));
				break;
				default:
				
				break;
			}
		}
		// A fresh buffer to collect the next field value
		tempFieldValuesBuffer = new StringBuilder();
		
		// class tags wrap every Transfer Object
		if (qName.equalsIgnoreCase(tagClass))
		{
			// Added even when null, so the list holds one entry per class tag.
			objects.add(tempObject);
		} else if (qName.equalsIgnoreCase(tagVar))
		{
			// var tags wrap every field of transfer object
			for (int i=0; fields != null && i < fields.length; i++)
			{
				// Set the value to the object field
				if (fields[i].getName().equals(tempFieldName))
				{
					// Field names must match exactly, unlike tag names, which ignore case.
					setFieldValue(fields[i]);
				}
			}
			// Clearing the type makes characters ignore text until the next var.
			tempFieldType = null;
		}
	}
	private void setFieldValue(Field field)
	{
		// Needed to write private fields.
		field.setAccessible(true);

		try {
			switch(tempFieldType)
			{
				// Integer fields can be either short, int or long
				case LONG:
					// Fall through
				case INTEGER:
					long tempInt = 0;
					if (tempFieldValues.size() > 0) {
						// Integer fields are stored as Longs inside tempFieldValues List
						tempInt = (Long)tempFieldValues.get(0);
						if (field.getType() == long.class)
						{
							field.setLong(tempObject, tempInt);
						} else if (field.getType() == int.class)
						{
							field.setInt(tempObject, (int)tempInt);
						} else if (field.getType() == short.class)
						{
							field.setShort(tempObject, (short)tempInt);
						}
					}			
				break;
				case INTEGER_ARRAY:
					int[] tempArray = null;
					// Each Long is narrowed with intValue; with no values the field gets an empty
					// array, not null.
					tempArray = new int[tempFieldValues.size()];
					for (int i=0; i < tempFieldValues.size(); i++)
					{
						tempArray[i] = ((Long)tempFieldValues.get(i)).intValue();
					}	
					field.set(tempObject, tempArray);
				break;						
				case STRING_ARRAY:
					field.set(tempObject, tempFieldValues.toArray(new String[tempFieldValues.size()]));
				break;
				case STRING:
					StringBuilder tempBuffer = null;
					tempBuffer = new StringBuilder();
					// Values are joined without a separator, e.g. "ab" and "cd" give "abcd"; with
					// none the field gets "".
					for(int i=0; i < tempFieldValues.size(); i++) tempBuffer.append(tempFieldValues.get(i));
					field.set(tempObject, tempBuffer.toString());
				break;
				case BOOLEAN:
					if (tempFieldValues.size() > 0) {
						// Field.set unboxes the Boolean when the field is a primitive boolean.
						field.set(tempObject, tempFieldValues.get(0));
					}
				break;
				case DOUBLE_ARRAY:
					double[] tempDoubleArray = null;
					tempDoubleArray = new double[tempFieldValues.size()];
					for (int i=0; i < tempFieldValues.size(); i++)
					{
						tempDoubleArray[i] = ((Double)tempFieldValues.get(i)).doubleValue();
					}	
					field.set(tempObject, tempDoubleArray);
				break;						
				case DOUBLE:
					double tempDouble = 0.0d;
					if (tempFieldValues.size() > 0) {
						// Only the first value is used; DOUBLE_ARRAY keeps them all.
						tempDouble = (Double)tempFieldValues.get(0);
						field.setDouble(tempObject, tempDouble);
					}
				break;
				default:
					//nop
				break;
			}	
		} catch (Exception e) {
			// Cancel all if we can't set properly a field value
			throw new RuntimeException("Can't set an object value", e);
		}

	}	
}
