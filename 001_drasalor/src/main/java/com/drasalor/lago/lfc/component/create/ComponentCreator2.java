/*
 * Builds KomData records for a master element from a content key, picking a creator by the runtime
 * class of that key. The constructor reads the asset-assignment setting from the global config.
 * Optional content (article key, image key, text, IxStory, HTML flag) is set through setters and
 * must be set before insert, because getComponentCreator copies it into the creator only when
 * insert runs. insert first stamps the shared component with owner key, user, current date,
 * version 1 and the never-placed flag, then hands off to the chosen creator.
 */
package com.drasalor.lago.lfc.component.create;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.FlagTools;
import com.drasalor.lago.lfc.blob.IxStory;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KomData;
import com.drasalor.lago.model.datasets.KypKeyObj;
import com.drasalor.lago.model.datasets.LgoKeyObj;
import com.drasalor.lago.model.datasets.LvaKeyObj;
import com.drasalor.lago.model.enums.ComponentFlagsEnum;
import com.drasalor.lago.model.enums.ComponentTemplateStdKeysEnum;

public class ComponentCreator2 {

	/**
	 * Common contract of the content-specific creators, each of which returns the KomData produced
	 * by its insert.
	 */
	interface IComponentCreator {
		public KomData[] insert() throws ComoException;
	}

	private final SQLAccess sqlAcc;
	private final String userName;
	private final DataSetKey contentKey;
	private ArtKeyObj contentArticleKey;
	private BldKeyObj contentBldKey;
	private String contentText;
	private IxStory contentIxStoryText;
	private final KavKeyObj[] catalogVariants;
	private final KomData component;
	private final int masterElementKey;
	private boolean markTextAsHtml = false;
	/**
	 * Defaults to true and stays true if the config lookup fails. Only KypCmpCreator receives this
	 * value.
	 */
	private boolean mayCreateAssetAssignments = true;
	private final IAccessor globalConfigAccessor;

	public ComponentCreator2(final SQLAccess sqlAcc, final String userName, final int masterElementKey, final DataSetKey contentKey,
			final KavKeyObj[] catalogVariants, final KomData component, final IAccessor globalConfigAccessor) {
		this.sqlAcc = sqlAcc;
		this.userName = userName;
		this.contentKey = contentKey;
		this.catalogVariants = catalogVariants;
		this.component = component;
		this.masterElementKey = masterElementKey;
		this.globalConfigAccessor = globalConfigAccessor;
		loadCreateAssetAssignmentsSetting();
	}

	private void loadCreateAssetAssignmentsSetting() {
		try {
			// Passes true as the default value. A ComoException is logged rather than rethrown, so
			// construction still succeeds.
			mayCreateAssetAssignments = globalConfigAccessor.getBooleanValue("LAGO", "Components",
					"AutoElementAssetAssignmentCreation", true);
		} catch (final ComoException e) {
			Logger.APPLICATION.error(e);
		}
	}

	private void initComponent() throws ComoException {
		// The component passed to the constructor is changed in place, so the caller's object
		// carries these values after insert.
		component.setKomprokeyi(masterElementKey);
		component.setKomnlbc(userName);
		component.setKomdlad(sqlAcc.getCurrentDate());
		component.setKomvnrs((short) 1);
		component.setKomflgi(FlagTools.setFlag(component.getKomflgi(),
				ComponentFlagsEnum.KOMFLAG_NEVERPLACEDYET.value));
	}

	public KomData[] insert() throws ComoException {
		KomData[] result = null;
		initComponent();
		final IComponentCreator creator = getComponentCreator();
		if (creator != null) {
			result = creator.insert();
		}
		// Never returns null. An unsupported content key and a creator that returns null both
		// produce an empty array.
		return result != null ? result : new KomData[0];
	}

	private IComponentCreator getComponentCreator() {
		// LgoKeyObj and LvaKeyObj share one creator. Any other key class, and a null key, falls
		// through to the final else and returns null.
		if (contentKey instanceof LgoKeyObj || contentKey instanceof LvaKeyObj) {
			return new LogoCmpCreator(sqlAcc, contentKey, catalogVariants, component);
		} else if (contentKey instanceof BldKeyObj) {
			final BldKeyObj imageKey = (BldKeyObj) contentKey;
			return new PictureCmpCreator(sqlAcc, imageKey, catalogVariants,
					component, globalConfigAccessor);
		} else if (contentKey instanceof KypKeyObj) {
			final KypKeyObj kypKey = (KypKeyObj) contentKey;
			// The RAWTEXT template key is handled separately: only the text is passed on, and the
			// article key, image key, IxStory and HTML flag are ignored.
			if (kypKey.getKypkeyi() == ComponentTemplateStdKeysEnum.RAWTEXT.value) {
				final RawTextCmpCreator creator = new RawTextCmpCreator(sqlAcc, userName, catalogVariants, component);
				creator.setContentText(contentText);
				return creator;
			} else {
				final KypCmpCreator creator = new KypCmpCreator(sqlAcc, kypKey, catalogVariants, component,
						mayCreateAssetAssignments);
				creator.setContentArticleKey(contentArticleKey);
				creator.setContentBldKey(contentBldKey);
				creator.setContentText(contentText);
				creator.setContentIxStoryText(contentIxStoryText);
				creator.setMarkTextAsHtml(markTextAsHtml);
				return creator;
			}
		} else {
			return null;
		}
	}

	public ArtKeyObj getContentArticleKey() {
		return contentArticleKey;
	}

	public void setContentArticleKey(final ArtKeyObj contentArticleKey) {
		this.contentArticleKey = contentArticleKey;
	}

	public BldKeyObj getContentBldKey() {
		return contentBldKey;
	}

	public void setContentBldKey(final BldKeyObj contentBldKey) {
		this.contentBldKey = contentBldKey;
	}

	public String getContentText() {
		return contentText;
	}

	public void setContentText(final String contentText) {
		this.contentText = contentText;
	}

	public boolean isMarkTextAsHtml() {
		return markTextAsHtml;
	}

	public void setMarkTextAsHtml(final boolean markTextAsHtml) {
		this.markTextAsHtml = markTextAsHtml;
	}

	public IxStory getContentIxStoryText() {
		return contentIxStoryText;
	}

	public void setContentIxStoryText(final IxStory contentIxStoryText) {
		this.contentIxStoryText = contentIxStoryText;
	}

}
