/*
 * Callback contract for components that react when the current assembly context changes: the
 * document, template, department, page, raster field, selected elements or articles, or project.
 * Each change kind has its own method carrying the new key or keys, and onShow signals that the
 * listener is being displayed.
 */
package com.drasalor.lago.lfc.interaction.assembly;

import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.DepKeyObj;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DpgKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.VgbData;

import java.util.List;

public interface IContextChangeListener {
	void documentContextChanged(DokKeyObj docKey);

	void documentTemplateContextChanged(VgbData vgbData);

	void departmentContextChanged(DepKeyObj depKey);

	void pageContextChanged(DpgKeyObj dpgKey);

	void rasterfieldContextChanged(String rasterfieldId);

	/**
	 * Element and article changes pass lists, so a multi-selection arrives in one call.
	 */
	void elementContextChanged(List<ProKeyObj> keys);

	void articleContextChanged(List<ArtKeyObj> keys);

	void projectContextChanged(KatKeyObj katKey);

	void onShow();
}
