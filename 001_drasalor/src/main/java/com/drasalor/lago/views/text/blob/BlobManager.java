package com.drasalor.lago.views.text.blob;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.blob.IxLayObj;
import com.drasalor.lago.views.text.markup.ComponentModel;
import com.drasalor.lago.views.text.markup.TextModel;
import com.drasalor.lago.views.text.utils.BlobUtils;

import java.util.List;

/**
 * Reads a component blob into a layout object and writes the edited texts back into it.
 */
public class BlobManager implements IBlobManagerMetaDataProvider {

	private final BlobManagerMetaData metaData;
	private final IxLayObj ixLayObj;

	public BlobManager(BlobManagerMetaData metaData, byte[] blob) throws ComoException {
		this.metaData = metaData;
		this.ixLayObj = BlobUtils.fromByteArray(blob);
	}

	public IxLayObj getIxLayObj() {
		return ixLayObj;
	}

	@Override
	public BlobManagerMetaData getMetaData() {
		return metaData;
	}

	/**
	 * Writes every changed text model of the component into its text slot of the component's layout
	 * object and returns the resulting blob.
	 */
	public byte[] write(ComponentModel componentModel) throws ComoException {
		IxLayObj layObj = componentModel.getIxLayObj();
		List<TextModel> textModels = componentModel.getTextModels();
		for (int index = 0; index < textModels.size(); index++) {
			TextModel textModel = textModels.get(index);
			if (textModel.isDirty(true)) {
				textModel.writeToIxStory();
				layObj.setText(index, textModel.getIxStory());
			}
		}
		return layObj.getContent();
	}
}
