package com.drasalor.lago.views.text.markup;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.blob.IxLayObj;
import com.drasalor.lago.lfc.blob.IxStory;
import com.drasalor.lago.lfc.blob.jni.BlobFactory;
import com.drasalor.lago.lfc.placeholder.IPlaceholderMarkUpdater;
import com.drasalor.lago.lfc.placeholder.context.Context;
import com.drasalor.lago.views.text.blob.BlobManagerMetaData;
import com.drasalor.lago.views.text.blob.IBlobManagerMetaDataProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * A text component being edited: its keys and version, the layout object of its blob and one text
 * model per text slot of that layout object (same index).
 */
public class ComponentModel implements IBlobManagerMetaDataProvider, Cloneable {

	private final IxLayObj ixLayObj;
	private final IBlobManagerMetaDataProvider metaDataProvider;
	private final int projectType;
	private final int baseKey;
	private final int variantKey;
	private short version;
	private final int elementBaseKey;
	private final int elementVariantKey;
	private final int documentTemplateKey;
	private List<FontStyleModel> fontStyles = new ArrayList<>();
	private List<TextModel> textModels = new ArrayList<>();

	public ComponentModel(IxLayObj ixLayObj, IBlobManagerMetaDataProvider metaDataProvider, int projectType, int baseKey,
			int variantKey, short version, int elementBaseKey, int elementVariantKey, int documentTemplateKey) {
		this.ixLayObj = ixLayObj;
		this.metaDataProvider = metaDataProvider;
		this.projectType = projectType;
		this.baseKey = baseKey;
		this.variantKey = variantKey;
		this.version = version;
		this.elementBaseKey = elementBaseKey;
		this.elementVariantKey = elementVariantKey;
		this.documentTemplateKey = documentTemplateKey;
	}

	/**
	 * Builds the text models from the text slots of the layout object. A layout object without text (a new
	 * text component) gets one empty text to type into.
	 */
	public void readFromIxLayObj() throws ComoException {
		textModels = new ArrayList<>();
		if (ixLayObj.getTextCount() == 0) {
			ixLayObj.addText(BlobFactory.getInstance().createStory());
		}
		for (int index = 0; index < ixLayObj.getTextCount(); index++) {
			textModels.add(new TextModel(ixLayObj.getText(index), metaDataProvider));
		}
	}

	/**
	 * Evaluates the placeholders of every text and rereads the texts.
	 */
	public void updateTextModelsPlaceholder(IPlaceholderMarkUpdater updater, Context context) {
		try {
			for (TextModel textModel : textModels) {
				IxStory ixStory = textModel.getIxStory();
				updater.updatePlaceholders(context, ixStory);
				textModel.setText(ixStory);
			}
		} catch (ComoException e) {
			throw new RuntimeException(e);
		}
	}

	public List<TextModel> getTextModels() {
		return textModels;
	}

	public TextModel getTextModel(int index) {
		return textModels.get(index);
	}

	public IxLayObj getIxLayObj() {
		return ixLayObj;
	}

	/**
	 * Checksum of the layout object's current content.
	 */
	public int getChecksum() throws ComoException {
		return ixLayObj.getChecksum();
	}

	public List<FontStyleModel> getFontStyles() {
		return fontStyles;
	}

	public void setSetFontStyles(List<FontStyleModel> fontStyles) {
		this.fontStyles = fontStyles;
	}

	public int getProjectType() {
		return projectType;
	}

	public int getBaseKey() {
		return baseKey;
	}

	public int getVariantKey() {
		return variantKey;
	}

	public short getVersion() {
		return version;
	}

	public void incrementVersion() {
		version++;
	}

	public int getElementBaseKey() {
		return elementBaseKey;
	}

	public int getElementVariantKey() {
		return elementVariantKey;
	}

	public int getDocumentTemplateKey() {
		return documentTemplateKey;
	}

	@Override
	public BlobManagerMetaData getMetaData() {
		return metaDataProvider.getMetaData();
	}

	/**
	 * Shallow copy: shares the layout object, the text models and the style list.
	 */
	@Override
	public ComponentModel clone() {
		try {
			ComponentModel copy = (ComponentModel) super.clone();
			copy.textModels = new ArrayList<>(textModels);
			return copy;
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}
}
