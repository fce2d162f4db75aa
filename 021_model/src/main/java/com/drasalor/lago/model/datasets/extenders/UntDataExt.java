/*
 * Reads and writes values packed into string fields of UntData: picture and export-format prefixes
 * share untprec, pre- and postprocess commands share untcmdc, and untqchc is mapped to and from a
 * marker for no quote. Packed fields use a length-prefixed form built by encodeIntoField and
 * parsed by decodeFromField, and content that does not parse is read as one value. Each setter
 * first reads the other half through its getter and then writes both back, so changing one part
 * keeps the other. Whether a lone command counts as pre- or postprocess depends on isImport.
 */
package com.drasalor.lago.model.datasets.extenders;

import com.drasalor.common.tools.misc.NumberTools;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.lago.model.datasets.UntData;
import com.drasalor.lago.model.enums.UntTypeEnum;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class UntDataExt {
	/**
	 * Callers see this NUL character when no quote is set, while the field itself then holds an
	 * empty string.
	 */
	private static final String STRING_QUOTE_NONE = "\0";

	public static boolean isImport(UntData untData) {
		return isImport(untData.getUntarts());
	}

	/**
	 * Listed import types give true and listed export types give false; any other type throws
	 * IllegalArgumentException, and so can the command methods that call this.
	 */
	public static boolean isImport(short untarts) {
		switch (UntTypeEnum.getEnum(untarts)) {
			case STDIMPORT:
			case COMPIMPORT:
			case IMPORT_OFFLINE_XT_DOCUMENT:
			case IMPORT_APRIMO_CORRECTIONS:
			case CORR_DOC_IMPORT:
			case IMPORT_MASTER_DATA:
			case IMAGE_ORDER_IMPORT:
			case PROP_TYPE_MAP:
				return true;
			case EXPORT_WEB_SHOP:
			case KAUFLAND_IMPORTPRINTINGPLANTS:
			case KAUFLAND_NILS:
			case STDEXPORT:
			case TRANSLATION:
			case XMLEXPORT:
			case XMLEXPORT2:
			case MSC_ELEMENT_EXCEL_EXPORT:
				return false;
			default:
				throw new IllegalArgumentException("Unknown type: " + untarts);
		}
	}

	/**
	 * Only a field that decodes to exactly two values yields a prefix; a raw value without length
	 * prefixes decodes to one element and gives "".
	 */
	public static String getPictPrefix(UntData untData) {
		List<String> prefixes = decodeFromField(untData.getUntprec());
		return prefixes.size() == 2 ? prefixes.get(0) : "";
	}

	/**
	 * Always writes the two-value form; for example, pictPrefix "p" with an empty export prefix
	 * becomes "1,p0,".
	 */
	public static void setPictPrefix(UntData untData, String pictPrefix) {
		String exportFormatPrefix = getExportFormatPrefix(untData);
		untData.setUntprec(encodeIntoField(Arrays.asList(pictPrefix, exportFormatPrefix)));
	}

	public static String getExportFormatPrefix(UntData untData) {
		List<String> prefixes = decodeFromField(untData.getUntprec());
		return prefixes.size() == 2 ? prefixes.get(1) : "";
	}

	public static void setExportFormatPrefix(UntData untData, String exportFormatPrefix) {
		String pictPrefix = getPictPrefix(untData);
		untData.setUntprec(encodeIntoField(Arrays.asList(pictPrefix, exportFormatPrefix)));
	}

	/**
	 * A two-value field gives its first value; a lone value counts as preprocess only for imports,
	 * which matches how setProcess stores it.
	 */
	public static String getPreprocess(UntData untData) {
		List<String> commands = decodeFromField(untData.getUntcmdc());

		switch (commands.size()) {
			case 1:
				if (isImport(untData)) {
					return commands.get(0);
				} else {
					return "";
				}
			case 2:
				return commands.get(0);
			default:
				return "";
		}
	}

	/**
	 * The current postprocess is read before writing, so it is stored again unchanged.
	 */
	public static void setPreprocess(UntData untData, String preprocess) {
		String postprocess = getPostprocess(untData);
		setProcess(untData, preprocess, postprocess);
	}

	public static String getPostprocess(UntData untData) {
		List<String> commands = decodeFromField(untData.getUntcmdc());

		switch (commands.size()) {
			case 1:
				if (isImport(untData)) {
					return "";
				} else {
					return commands.get(0);
				}
			case 2:
				return commands.get(1);
			default:
				return "";
		}
	}

	public static void setPostprocess(UntData untData, String postprocess) {
		String preprocess = getPreprocess(untData);
		setProcess(untData, preprocess, postprocess);
	}

	/**
	 * An empty field is reported as STRING_QUOTE_NONE, never as an empty string.
	 */
	public static String getStringQuote(UntData untData) {
		String quote = untData.getUntqchc();
		if (quote.isEmpty()) {
			quote = STRING_QUOTE_NONE;
		}
		return quote;
	}

	/**
	 * Reverses getStringQuote by storing the marker as an empty field, so a round trip keeps the
	 * value.
	 */
	public static void setStringQuote(UntData untData, String quote) {
		if (quote.equals(STRING_QUOTE_NONE)) {
			untData.setUntqchc("");
		} else {
			untData.setUntqchc(quote);
		}
	}

	/**
	 * The lone value written here is what the getters read back when the field decodes to a single
	 * element.
	 */
	private static void setProcess(UntData untData, String preprocess, String postprocess) {
		// Import: Store the preprocess command alone, if there is no postprocess command.
		if (isImport(untData)) {
			if (StringTools.isEmpty(postprocess)) {
				untData.setUntcmdc(preprocess);
				return;
			}
		}
		// Export: Store the postprocess command alone, if there is no preprocess command.
		else {
			if (StringTools.isEmpty(preprocess)) {
				untData.setUntcmdc(postprocess);
				return;
			}
		}
		// Otherwise both values are encoded into untcmdc.
		untData.setUntcmdc(encodeIntoField(Arrays.asList(preprocess, postprocess)));
	}

	/**
	 * One value is stored raw, without a length; two or more each become "<length>,<value>", so
	 * ["ab","cde"] gives "2,ab3,cde".
	 */
	private static String encodeIntoField(List<String> values) {
		switch (values.size()) {
			case 0:
				return "";
			case 1:
				return values.get(0);
			default:
				StringBuilder buf = new StringBuilder();
				for (String value : values) {
					buf.append(value.length());
					buf.append(',');
					buf.append(value);
				}
				return buf.toString();
		}
	}

	// Values are stored as "<length>,<value>" sequences; content that cannot be
	// parsed that way is returned as a single value.
	private static List<String> decodeFromField(String fieldContent) {
		List<String> values = new ArrayList<>();

		// Starts as failed, so content without any comma, including an empty field, comes back as
		// a single value.
		boolean failed = true;
		int beginIndex = 0;
		int endIndex = 0;
		while ((endIndex = fieldContent.indexOf(',', endIndex)) > -1) {
			failed = false;
			String aLength = fieldContent.substring(beginIndex, endIndex);

			// A prefix that is not a number gives -1 and ends the parse as failed.
			int length = NumberTools.parseInt(aLength, -1);
			if (length > -1) {
				beginIndex = endIndex + 1;
				// The next comma search starts after this value, so commas inside a value are not
				// taken as separators; for "2,ab3,cde" the second search begins at index 4.
				endIndex = endIndex + length + 1;
				if (fieldContent.length() >= endIndex) {
					values.add(fieldContent.substring(beginIndex, endIndex));
					beginIndex = endIndex;
				} else {
					length = -1;
				}
			}

			if (length < 0) {
				failed = true;
				break;
			}
		}

		// On any failure the values parsed so far are dropped, so callers get either every value
		// or the whole raw field.
		if (failed) {
			values.clear();
			values.add(fieldContent);
		}

		return values;
	}
}
