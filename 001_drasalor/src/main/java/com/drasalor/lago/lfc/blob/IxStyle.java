/*
 * Style contract loaded from bytes through setContent, exposing its own, base and character style
 * names plus a font size. getFontAttributes takes font and face name lists and returns an
 * IxAttributeShort.
 */
package com.drasalor.lago.lfc.blob;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.blob.inxp.ix.IxAttributeShort;

import java.util.List;

public interface IxStyle {
	void setContent(byte[] data) throws ComoException;
	String getStyleName();
	String getBaseStyleName();
	String getCharStyleName();
	IxAttributeShort getFontAttributes(List<String> fontNames, List<String> fontFaceNames) throws ComoException;
	double getFontSize();
}
