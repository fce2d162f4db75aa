package com.drasalor.lago.views.text.blob;

import com.drasalor.lago.lfc.blob.IxStyle;
import com.drasalor.lago.views.text.markup.FontStyleModel;

import java.util.List;

/**
 * The text styles of a document template (as IxStyle for the story and as FontStyleModel for the
 * style lists) and the configured bold and italic font face names.
 */
public class BlobManagerMetaData {

	private final List<IxStyle> charStyles;
	private final List<IxStyle> paraStyles;
	private final List<FontStyleModel> fontStyles;
	private final List<String> boldFontFaceNames;
	private final List<String> italicFontFaceNames;

	public BlobManagerMetaData(List<IxStyle> charStyles, List<IxStyle> paraStyles, List<FontStyleModel> fontStyles,
			List<String> boldFontFaceNames, List<String> italicFontFaceNames) {
		this.charStyles = charStyles;
		this.paraStyles = paraStyles;
		this.fontStyles = fontStyles;
		this.boldFontFaceNames = boldFontFaceNames;
		this.italicFontFaceNames = italicFontFaceNames;
	}

	public List<IxStyle> getCharStyles() {
		return charStyles;
	}

	public List<IxStyle> getParaStyles() {
		return paraStyles;
	}

	public List<FontStyleModel> getFontStyles() {
		return fontStyles;
	}

	public List<String> getBoldFontFaceNames() {
		return boldFontFaceNames;
	}

	public List<String> getItalicFontFaceNames() {
		return italicFontFaceNames;
	}
}
