/*
 * Holds one text variable definition (name, contents, base type, formatter id, style name, text
 * before and after, scope, use and four short flag values) and moves it through the tagged binary
 * stream of StructuredBinary. Unset values are marked by sentinels: empty strings, -1 for base
 * type, formatter, scope and use, and 0 for the flags. writeContents emits a tag only for
 * non-sentinel values, and readContents assigns only the tags it finds. isEmpty and clear use the
 * same sentinels, so a default object writes an empty stream and reads back unchanged.
 */
package com.drasalor.lago.lfc.blob.inxp.in;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.serialize.StructuredBinary;

public class InTextVariable extends StructuredBinary {

	// serialization tags
	private static final int INTEXTVARIABLE_NONE = 1300;
	/**
	 * Tags 1301 to 1313 each map to one field in readContents and writeContents; any other number,
	 * 1300 included, is skipped when reading.
	 */
	private static final int INTEXTVARIABLE_NAME = 1301;
	private static final int INTEXTVARIABLE_CONTENTS = 1302;
	private static final int INTEXTVARIABLE_BASETYPE = 1303;
	private static final int INTEXTVARIABLE_FORMATTER = 1304;
	private static final int INTEXTVARIABLE_STYLENAME = 1305;
	private static final int INTEXTVARIABLE_TEXTBEFORE = 1306;
	private static final int INTEXTVARIABLE_TEXTAFTER = 1307;
	private static final int INTEXTVARIABLE_SCOPE = 1308;
	private static final int INTEXTVARIABLE_USE = 1309;
	private static final int INTEXTVARIABLE_DELETEENDPUNCTUATION = 1310;
	private static final int INTEXTVARIABLE_INCLUDEPATH = 1311;
	private static final int INTEXTVARIABLE_INCLUDEEXTENSION = 1312;
	private static final int INTEXTVARIABLE_EMPERORDATE = 1313;

	// Name of the variable
	private String name;

	// Contents of the variable
	private String contents;

	// Base type, -1 if none is set
	private int baseType;

	// Formatter ID, -1 if no explicit formatter is defined
	private int formatterID;

	// Style name, empty if none
	private String styleName;

	// Text before the variable's contents, if any
	private String textBefore;

	// Text after the variable's contents, if any
	private String textAfter;

	// Scope of a variable's contents
	// -1 if no scope is set
	private short scope;

	// Use of a variable's contents
	// -1 if no use is set
	private short use;

	/**
	 * These four flags default to 0 and are written only when nonzero; unlike scope and use, a
	 * value of -1 counts as set for them.
	 */
	private short deleteEndPunctuation;

	private short includePath;

	private short includeExtension;

	private short emperorDate;

	/**
	 * The -1 defaults let a stored 0 for base type, formatter, scope or use be told apart from an
	 * absent value.
	 */
	public InTextVariable ()
	{
		super();

		name = "";
		contents = "";
		baseType = -1;
		formatterID = -1;
		styleName = "";
		textBefore = "";
		textAfter = "";
		scope = -1;
		use = -1;
		deleteEndPunctuation = 0;
		includePath = 0;
		includeExtension = 0;
		emperorDate = 0;
	}

	/**
	 * Copies every field directly; all of them are strings or primitives, so later assignments on
	 * either object leave the other unchanged.
	 */
	public InTextVariable (final InTextVariable object)
	{
		super();

		name = object.name;
		contents = object.contents;
		baseType = object.baseType;
		formatterID = object.formatterID;
		styleName = object.styleName;
		textBefore = object.textBefore;
		textAfter = object.textAfter;
		scope = object.scope;
		use = object.use;
		deleteEndPunctuation = object.deleteEndPunctuation;
		includePath = object.includePath;
		includeExtension = object.includeExtension;
		emperorDate = object.emperorDate;
	}

	/**
	 * True only when every field holds its constructor default; for example, baseType or scope set
	 * to 0 makes the variable non-empty.
	 */
	@Override
	public boolean isEmpty () {
		return
			name.isEmpty() &&
			contents.isEmpty() &&
			baseType == -1 &&
			formatterID == -1 &&
			styleName.isEmpty() &&
			textBefore.isEmpty() &&
			textAfter.isEmpty() &&
			scope == -1 &&
			use == -1 &&
			deleteEndPunctuation == 0 &&
			includePath == 0 &&
			includeExtension == 0 &&
			emperorDate == 0;
	}

	public void clear () {
		name = "";
		contents = "";
		baseType = -1;
		formatterID = -1;
		styleName = "";
		textBefore = "";
		textAfter = "";
		scope = -1;
		use = -1;
		deleteEndPunctuation = 0;
		includePath = 0;
		includeExtension = 0;
		emperorDate = 0;
	}

	/**
	 * Loops over tag/value pairs until end of stream; fields without a tag keep their prior
	 * values. For example, reading only tag 1308 with value 2 into a fresh object sets scope to 2
	 * and leaves use at -1.
	 */
	public void readContents () throws ComoException {

		Tag tag = new Tag();
		while (!eof) {
			readTag(tag);
			// Stops handling once readTag reaches end of stream, so the loop condition can exit.
			if (eof) continue;

			switch (tag.tag) {
			case INTEXTVARIABLE_NAME:
				name = readWidestringValue();
				break;

			case INTEXTVARIABLE_CONTENTS:
				contents = readWidestringValue();
				break;

			case INTEXTVARIABLE_BASETYPE:
				baseType = (int)readSignedLongValue();
				break;

			case INTEXTVARIABLE_FORMATTER:
				formatterID = (int)readSignedLongValue();
				break;

			case INTEXTVARIABLE_STYLENAME:
				styleName = readWidestringValue();
				break;

			case INTEXTVARIABLE_TEXTBEFORE:
				textBefore = readWidestringValue();
				break;

			case INTEXTVARIABLE_TEXTAFTER:
				textAfter = readWidestringValue();
				break;

			case INTEXTVARIABLE_SCOPE:
				scope = (short)readSignedShortValue();
				break;

			case INTEXTVARIABLE_USE:
				use = (short)readSignedShortValue();
				break;

			case INTEXTVARIABLE_DELETEENDPUNCTUATION:
				deleteEndPunctuation = (short)readSignedShortValue();
				break;

			case INTEXTVARIABLE_INCLUDEPATH:
				includePath = (short)readSignedShortValue();
				break;

			case INTEXTVARIABLE_INCLUDEEXTENSION:
				includeExtension = (short)readSignedShortValue();
				break;

			case INTEXTVARIABLE_EMPERORDATE:
				emperorDate = (short)readSignedShortValue();
				break;

			// Unknown tags are consumed with skipValue so the next readTag starts at a tag
			// boundary.
			default:
				skipValue();
				break;
			}
		}
	}

	/**
	 * Writes only values that differ from their defaults, so reading the output into a fresh
	 * object rebuilds the same fields; a variable for which isEmpty() is true writes nothing.
	 */
	public void writeContents () throws ComoException {

		if (name.length() != 0) {
			writeWidestringValue(INTEXTVARIABLE_NAME, name);
		}
		if (contents.length() != 0) {
			writeWidestringValue(INTEXTVARIABLE_CONTENTS, contents);
		}
		// The comparison is with -1, not 0, so a base type or formatter id of 0 is still written.
		if (baseType != -1) {
			writeSignedLongValue(INTEXTVARIABLE_BASETYPE, baseType);
		}
		if (formatterID != -1) {
			writeSignedLongValue(INTEXTVARIABLE_FORMATTER, formatterID);
		}
		if (styleName.length() != 0) {
			writeWidestringValue(INTEXTVARIABLE_STYLENAME, styleName);
		}
		if (textBefore.length() != 0) {
			writeWidestringValue(INTEXTVARIABLE_TEXTBEFORE, textBefore);
		}
		if (textAfter.length() != 0) {
			writeWidestringValue(INTEXTVARIABLE_TEXTAFTER, textAfter);
		}
		if (scope != -1) {
			writeSignedShortValue(INTEXTVARIABLE_SCOPE, scope);
		}
		if (use != -1) {
			writeSignedShortValue(INTEXTVARIABLE_USE, use);
		}
		if (deleteEndPunctuation != 0) {
			writeSignedShortValue(INTEXTVARIABLE_DELETEENDPUNCTUATION, deleteEndPunctuation);
		}
		if (includePath != 0) {
			writeSignedShortValue(INTEXTVARIABLE_INCLUDEPATH, includePath);
		}
		if (includeExtension != 0) {
			writeSignedShortValue(INTEXTVARIABLE_INCLUDEEXTENSION, includeExtension);
		}
		if (emperorDate != 0) {
			writeSignedShortValue(INTEXTVARIABLE_EMPERORDATE, emperorDate);
		}
	}

}
