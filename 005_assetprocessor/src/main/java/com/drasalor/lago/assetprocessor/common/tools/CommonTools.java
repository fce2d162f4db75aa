package com.drasalor.lago.assetprocessor.common.tools;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Date;

public class CommonTools {
	private CommonTools() {
	}
	
	/** Function parses date with time given in ISO format with offset, e.g. yyyy-MM-dd'T'HH:mm:ssXXX
	 * @param value date-time string matching DateTimeFormatter.ISO_OFFSET_DATE_TIME
	 * @return Date, or null if value is null */
	public static Date dateTimeFromString(final String value) {
		if (value == null) {
			return null;
		}
		
		// The offset is required; a string without one throws DateTimeParseException.
		ZonedDateTime parsedDate = ZonedDateTime.parse(value, DateTimeFormatter.ISO_OFFSET_DATE_TIME);
		return Date.from(parsedDate.toInstant());
	}
	
	public static String convertObjectToJsonString(Object object) {
		try {
			// A new mapper is built on every call; null properties are left out of the output.
			final var mapper = new ObjectMapper();
			mapper.setDefaultPropertyInclusion(JsonInclude.Include.NON_NULL);
			return mapper.writeValueAsString(object);
		}
		catch(Exception e) {
			throw new RuntimeException(e);
		}
	}
	
	public static <T> T convertJsonToObject(byte[] bytes, Class<?> clazz) {
		try {
			final var mapper = new ObjectMapper();
			// The cast is unchecked: if T does not match clazz, the ClassCastException appears at
			// the caller's assignment.
			return (T) mapper.readValue(bytes, clazz);
		}
		catch(Exception e) {
			throw new RuntimeException(e);
		}
	}
	
}
