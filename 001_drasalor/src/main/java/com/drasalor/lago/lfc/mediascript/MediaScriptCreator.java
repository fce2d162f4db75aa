package com.drasalor.lago.lfc.mediascript;

import com.drasalor.common.tools.xml.XmlWriter;
import com.drasalor.lago.model.datasets.BldData;

import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Writes media scripts (root lago_image_script) as MediaScriptWorker reads them: actions that
 * import, update, delete or undelete assets, with the asset fields chosen from an asset (bld).
 */
public final class MediaScriptCreator {

	/**
	 * The asset fields a script can carry. getEnum accepts the constant name with or without the
	 * prefix FIELD_, in any case (e.g. "name", "USERFIELD1", "valid_to").
	 */
	public enum Field {
		FIELD_NAME,
		FIELD_CREATED_BY,
		FIELD_CREATED_FROM,
		FIELD_HIDDEN_FLAG,
		FIELD_DONT_USE_ANYMORE_FLAG,
		FIELD_VALID_FROM,
		FIELD_VALID_TO,
		FIELD_USERFIELD1,
		FIELD_USERFIELD2,
		FIELD_USERFIELD3,
		FIELD_USERFIELD4,
		FIELD_USERFIELD5,
		FIELD_USERFIELD6,
		FIELD_USERFIELD7,
		FIELD_USERFIELD8,
		FIELD_USERFIELD9,
		FIELD_USERFIELD10;

		/** The specifier of the field: the constant name without FIELD_, in lower case. */
		public final String value = name().substring(6).toLowerCase(Locale.ROOT);

		/** The field of the specifier, or null for an unknown one. */
		public static Field getEnum(String specifier) {
			for (Field field : values()) {
				if (field.name().equalsIgnoreCase(specifier) || field.name().substring(6).equalsIgnoreCase(specifier)) {
					return field;
				}
			}
			return null;
		}
	}

	private static final String DATE_FORMAT = "yyyy-MM-dd";
	private static final String DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss.SSS";

	private MediaScriptCreator() {
	}

	/** Starts a script on the stream: the XML header and the root element. */
	public static XmlWriter startScript(OutputStream os, String encoding) throws IOException {
		final XmlWriter writer = new XmlWriter(os, encoding);
		writer.startElement("lago_image_script");
		return writer;
	}

	public static void endScript(XmlWriter writer) throws IOException {
		writer.endElement();
		writer.flush();
	}

	/** Deletes the asset logically, or physically with its files. */
	public static void writeDelete(String identifyBy, String identifyValue, boolean physically, XmlWriter writer) throws IOException {
		writer.startElement(physically ? "delete_physically" : "delete");
		writeIdentify(identifyBy, identifyValue, writer);
		writer.endElement();
	}

	public static void writeUndelete(String identifyBy, String identifyValue, XmlWriter writer) throws IOException {
		writer.startElement("undelete");
		writeIdentify(identifyBy, identifyValue, writer);
		writer.endElement();
	}

	/** Starts an update that imports the asset when it does not exist (update, then import). */
	public static void startUpdateImport(XmlWriter writer) throws IOException {
		writer.startElement("update_import");
	}

	public static void endUpdateImport(XmlWriter writer) throws IOException {
		writer.endElement();
	}

	/**
	 * Updates the asset with the chosen fields of the data; with a file name its file is replaced
	 * too. A deleted asset is undeleted only when undelete is set.
	 */
	public static void writeUpdate(String identifyBy, String identifyValue, String fileName, BldData data, List<Field> fields,
			boolean undelete, XmlWriter writer) throws IOException {
		writer.startElement("update");
		writer.addAttribute("undelete", undelete ? "yes" : "no");
		writeIdentify(identifyBy, identifyValue, writer);
		if (fileName != null) {
			writeElement("file", fileName, writer);
		}
		writeFields(data, fields, writer);
		writer.endElement();
	}

	/** Imports the file as an asset of the type, in the workflow, with the chosen fields of the data. */
	public static void writeImport(String fileName, String typeName, String workplanName, String statusName, BldData data,
			List<Field> fields, XmlWriter writer) throws IOException {
		writer.startElement("import");
		writeElement("file", fileName, writer);
		writeElement("type", typeName, writer);
		writer.startElement("workflow");
		writer.addAttribute("workplan", workplanName);
		writer.addAttribute("status", statusName);
		writer.endElement();
		writeFields(data, fields, writer);
		writer.endElement();
	}

	private static void writeIdentify(String identifyBy, String identifyValue, XmlWriter writer) throws IOException {
		writer.startElement("identify");
		writer.addAttribute("by", identifyBy);
		writer.addCData(identifyValue);
		writer.endElement();
	}

	/** The fields in the element order of the script language. */
	private static void writeFields(BldData data, List<Field> fields, XmlWriter writer) throws IOException {
		if (fields.contains(Field.FIELD_NAME)) {
			writeElement("name", data.getBldbezc(), writer);
		}
		if (fields.contains(Field.FIELD_CREATED_BY)) {
			writeElement("stored_createdby", data.getBlderbc(), writer);
		}
		if (fields.contains(Field.FIELD_CREATED_FROM)) {
			writeElement("stored_createdon", format(data.getBlderfd(), DATE_TIME_FORMAT), writer);
		}
		if (fields.contains(Field.FIELD_HIDDEN_FLAG)) {
			writeElement("visible_for_all", data.getBldhids() == 1 ? "0" : "1", writer);
		}
		if (fields.contains(Field.FIELD_DONT_USE_ANYMORE_FLAG)) {
			writeElement("dont_use", data.getBldnvls() == 1 ? "1" : "0", writer);
		}
		if (fields.contains(Field.FIELD_VALID_FROM)) {
			writeElement("valid_from", format(data.getBldvfrd(), DATE_FORMAT), writer);
		}
		if (fields.contains(Field.FIELD_VALID_TO)) {
			writeElement("expires", format(data.getBldused(), DATE_FORMAT), writer);
		}
		final String[] userFields = { data.getBldvf1c(), data.getBldvf2c(), data.getBldvf3c(), data.getBldvf4c(),
				data.getBldvf5c(), data.getBldvf6c(), data.getBldvf7c(), data.getBldvf8c(), data.getBldvf9c(), data.getBldvf10c() };
		for (int i = 0; i < userFields.length; i++) {
			if (fields.contains(Field.valueOf("FIELD_USERFIELD" + (i + 1)))) {
				writer.startElement("field");
				writer.addAttribute("num", String.valueOf(i + 1));
				writer.addCData(userFields[i] != null ? userFields[i] : "");
				writer.endElement();
			}
		}
	}

	private static void writeElement(String name, String value, XmlWriter writer) throws IOException {
		writer.startElement(name);
		writer.addCData(value != null ? value : "");
		writer.endElement();
	}

	private static String format(Date date, String pattern) {
		return date != null ? new SimpleDateFormat(pattern, Locale.ROOT).format(date) : "";
	}
}
