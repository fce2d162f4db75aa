/*
 * Three texts for a title and two labels in block 345 (OpenAssetInProofRes.xml). The enum is
 * registered with CMResourceMgr on class initialization, and getId packs the block number with
 * each @CMText id.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

@CMResource(path = "/com/drasalor/lago/resources/xml/OpenAssetInProofRes.xml", id = 345)
public enum OpenAssetInProofResId implements BlockTextId {
	@CMText(id = 1) Title,
	@CMText(id = 2) LabelProject,
	@CMText(id = 3) LabelTemplate;

	static
	{
		CMResourceMgr.getInstance().init(OpenAssetInProofResId.class);
	}

	@Override
	public int getId() {
		int lo=0;
		try {
			CMText ta = this.getClass().getField(this.name()).getAnnotation(CMText.class);
			lo=ta.id();
		} catch (NoSuchFieldException | SecurityException e) {
			Logger.APPLICATION.log(e);
		}
		// LabelTemplate gives 345*65536+3 = 22,609,923.
		return 345*0x10000+(lo&0xFFFF);
	}
}
