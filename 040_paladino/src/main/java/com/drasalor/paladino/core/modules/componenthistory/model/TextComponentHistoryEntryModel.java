/*
 * History entry whose content is the first text story of a layout object, wrapped as a TextModel
 * built with the given metadata provider. Both constructors read that text at once. setTextModel
 * writes the new model's story back into the layout object, so the object and textModel stay in
 * step.
 */
package com.drasalor.paladino.core.modules.componenthistory.model;

import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.lago.lfc.blob.IxLayObj;
import com.drasalor.lago.lfc.blob.IxStory;
import com.drasalor.lago.views.text.blob.IBlobManagerMetaDataProvider;
import com.drasalor.lago.views.text.markup.TextModel;

public class TextComponentHistoryEntryModel extends ComponentHistoryEntryModel {

	final IxLayObj ixLayObj;

	final IBlobManagerMetaDataProvider metaDataProvider;

	private TextModel textModel;

	public TextComponentHistoryEntryModel(IxLayObj ixLayObj, IBlobManagerMetaDataProvider metaDataProvider) {
		this.ixLayObj = ixLayObj;
		this.metaDataProvider = metaDataProvider;
		readFromIxLayObj();
	}

	/**
	 * Reads only text index 0. Any failure is rethrown wrapped in ComoRuntimeException, so
	 * construction fails instead of leaving textModel null.
	 */
	private void readFromIxLayObj() {
		try {
			IxStory ixStory = ixLayObj.getText(0);
			textModel = new TextModel(ixStory, metaDataProvider);
		} catch (Exception e) {
			throw new ComoRuntimeException(e);
		}
	}

	/**
	 * The copy shares the source's layout object and provider but builds its own TextModel from
	 * them. A later setTextModel on either entry writes into the object that both entries read
	 * from.
	 */
	public TextComponentHistoryEntryModel(final TextComponentHistoryEntryModel model) {
		super(model.getVersionNumber(), model.getComponentVersionNumber(), model.getModifyUser(),
				model.getModifyDate(), model.isCurrentVersion());
		this.metaDataProvider = model.metaDataProvider;
		this.ixLayObj = model.ixLayObj;
		readFromIxLayObj();
	}

	public TextModel getTextModel() {
		return textModel;
	}

	/**
	 * A null textModel throws NullPointerException at getIxStory, and the catch wraps it like any
	 * other failure.
	 */
	public void setTextModel(TextModel textModel) {
		try {
			this.textModel = textModel;
			IxStory ixStory = textModel.getIxStory();
			ixLayObj.setText(0, ixStory);
		} catch (Exception e) {
			throw new ComoRuntimeException(e);
		}
	}

}
