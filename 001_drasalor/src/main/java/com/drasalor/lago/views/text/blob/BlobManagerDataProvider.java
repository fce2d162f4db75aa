/*
 * Assembles the text style metadata for the blob editor: bold and italic font names come from the
 * global central configuration, and the template's text styles come from the database through a
 * cursor of the injected factory. Each StlData becomes an IxStyle plus a FontStyleModel, and all
 * lists are packed into one BlobManagerMetaData.
 */
package com.drasalor.lago.views.text.blob;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.blob.IxStyle;
import com.drasalor.lago.lfc.blob.jni.BlobFactory;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.document.template.DocumentTemplateLoader;
import com.drasalor.lago.lfc.lfcmasterdatacache.LFCMasterDataAccessorFactory;
import com.drasalor.lago.lfc.tools.TextStyleFilter;
import com.drasalor.lago.model.datasets.StlData;
import com.drasalor.lago.model.datasets.VgbKeyObj;
import com.drasalor.lago.views.text.markup.FontStyleModel;
import com.drasalor.lago.views.text.markup.FontStyleType;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the data providers that read and write component blobs: loads the style metadata of a
 * document template.
 */
public class BlobManagerDataProvider {

	protected final CMCursorFactory cursorFactory;

	public BlobManagerDataProvider(CMCursorFactory cursorFactory) {
		this.cursorFactory = cursorFactory;
	}

	public CMCursorFactory getCursorFactory() {
		return cursorFactory;
	}

	/**
	 * Loads the global text styles of the document template (none for key 0) and the bold and italic
	 * font face names of the central configuration (LAGO/Components, ';'-separated).
	 */
	public BlobManagerMetaData getMetaData(int documentTemplateKey) throws ComoException {
		// A new accessor is created on each call; the config lookups run even when the template
		// key is 0.
		IAccessor centralConfig = LFCMasterDataAccessorFactory.getInstance().createAccessor(cursorFactory)
				.getGlobalCentralConfigAccessor();
		List<String> boldNames = splitNames(centralConfig.getValue("LAGO", "Components", "BoldFontFaceNames"));
		List<String> italicNames = splitNames(centralConfig.getValue("LAGO", "Components", "ItalicFontFaceNames"));

		List<IxStyle> charStyles = new ArrayList<>();
		List<IxStyle> paraStyles = new ArrayList<>();
		List<FontStyleModel> fontStyles = new ArrayList<>();
		if (documentTemplateKey != 0) {
			StlData[] styles;
			// The cursor is closed right after loading, before the styles are converted.
			try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
				styles = new DocumentTemplateLoader(sqlAcc).loadTextStyles(new VgbKeyObj(documentTemplateKey), null, true);
			}
			// Character styles are added before paragraph styles, so fontStyles lists all text
			// styles first.
			addStyles(TextStyleFilter.filterCharStyles(styles), FontStyleType.Text, charStyles, fontStyles);
			addStyles(TextStyleFilter.filterParagrapghStyles(styles), FontStyleType.Paragraph, paraStyles, fontStyles);
		}
		return new BlobManagerMetaData(charStyles, paraStyles, fontStyles, boldNames, italicNames);
	}

	private static void addStyles(StlData[] styles, FontStyleType type, List<IxStyle> ixStyles,
			List<FontStyleModel> fontStyles) throws ComoException {
		for (StlData stlData : styles) {
			IxStyle style = BlobFactory.getInstance().createTextStyle();
			// The style is filled from the stored style content, and its name is read back from it
			// for the FontStyleModel.
			style.setContent(stlData.getStlstlb());
			ixStyles.add(style);
			fontStyles.add(FontStyleModel.create(style.getStyleName(), type));
		}
	}

	private static List<String> splitNames(String config) {
		List<String> names = new ArrayList<>();
		if (config != null && !config.isEmpty()) {
			// String.split drops trailing empties, so "Arial Bold; Impact;" gives [Arial Bold,
			// Impact]; an inner ";;" still yields one empty name.
			for (String name : config.split(";")) {
				names.add(name.trim());
			}
		}
		return names;
	}
}
