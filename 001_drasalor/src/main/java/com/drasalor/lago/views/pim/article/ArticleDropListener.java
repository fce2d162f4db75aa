/*
 * Handles drops onto the article view. handleDrop reads the source and target items from
 * DragNDropManager. If the source holds media assets and the target is a single transfer object,
 * it resolves that object to article keys, checks edit rights and assigns every dropped asset to
 * those articles, refreshing the bridge only when a target article is currently selected.
 * Otherwise, if the source holds structured data whose attachments are articles, it checks create
 * rights and opens the copy-articles dialog for them. A drop whose source is empty or not a list
 * does nothing.
 */
package com.drasalor.lago.views.pim.article;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertyValueTypeEnum;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultPEModel;
import com.drasalor.lago.lfc.mediaassignment.MediaAssignmentCreator;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.views.common.dnd.DragNDropItem;
import com.drasalor.lago.views.common.dnd.DragNDropManager;
import com.drasalor.lago.views.common.dnd.IIFDropListener;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.transfers.ITransferObject;
import com.drasalor.webservices.common.transfers.objects.ArticleTO;
import com.drasalor.webservices.common.transfers.objects.media.MediaTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

public class ArticleDropListener implements IIFDropListener
{
	private final ArticleViewModel parentView;
	private IMasterAccessor masterAccessor;
	private final CMCursorFactory cursorFactory;

	public ArticleDropListener(ArticleViewModel parentView, IMasterAccessor masterAccessor, CMCursorFactory cursorFactory) {
		this.parentView = parentView;
		this.masterAccessor = masterAccessor;
		this.cursorFactory = cursorFactory;
	}

	@Override
	public void handleDrop(UUID target, UUID source) {
		DragNDropItem targetData = DragNDropManager.getInstance().getDragNDropData(target);
		DragNDropItem sourceData = DragNDropManager.getInstance().getDragNDropData(source);

		// getDnDSourceItems returns an empty list rather than null, so the extract helpers below
		// always get a list.
		List<ITransferObject> sourceItems = getDnDSourceItems(sourceData);
		if (!sourceItems.isEmpty()) {
			List<ArticleTO> artTos = extractArticleTOs(sourceItems);
			List<MediaTO> assets = extractMediaTOs(sourceItems);

			// Asset assignment needs dropped assets and an OBJECT target holding a transfer
			// object; if either is missing, any dropped articles are offered for copying instead.
			if (!assets.isEmpty() && targetData != null && targetData.getValueType() == PropertyValueTypeEnum.OBJECT &&
					targetData.getValue() instanceof ITransferObject proItemDrop) {
				// The target's real key is mapped to article keys; an empty result ends the drop
				// without a message.
				List<ArtKeyObj> artKeys = parentView.toArtKeyList(Arrays.asList(proItemDrop.getRealKey()));
				// The current selection serves only to decide whether the bridge must be refreshed
				// after assigning.
				List<ArtKeyObj> selectedArtKeys = parentView.getSelectedArtKeys();
				if (!artKeys.isEmpty()) {
					if (!mayEditArticles(artKeys)) {
						parentView.showNoPermissionWarning();
						return;
					}
					assignAssetToArticle(assets, artKeys, selectedArtKeys);
				}
			} else if (!artTos.isEmpty()) {
				if (!mayCreateArticle()) {
					parentView.showNoPermissionWarning();
					return;
				}
				showCopyArticles(artTos);
			}
		}
	}

	/**
	 * Only the value type and the List instance are checked; the element types are filtered later
	 * by the extract helpers.
	 */
	private List<ITransferObject> getDnDSourceItems(DragNDropItem sourceData) {
		if (sourceData != null && sourceData.getValueType() == PropertyValueTypeEnum.LIST &&
				sourceData.getValue() instanceof List) {
			return (List<ITransferObject>) sourceData.getValue();
		}
		return Collections.emptyList();
	}

	private boolean mayEditArticles(List<ArtKeyObj> artKeys) {
		return masterAccessor.getRightsChecker().createArticleRightsChecker().mayEdit(artKeys.toArray(ArtKeyObj[]::new));
	}

	private boolean mayCreateArticle() {
		return masterAccessor.getRightsChecker().createArticleRightsChecker().mayCreateArticle();
	}

	/**
	 * One creator is used for the whole drop, and each asset is assigned to all target articles in
	 * turn.
	 */
	private void assignAssetToArticle(List<MediaTO> assets, List<ArtKeyObj> artKeys, List<ArtKeyObj> selectedArtKeys) {
		try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
			final MediaAssignmentCreator creator = new MediaAssignmentCreator(sqlAccess);

			for (final MediaTO asset : assets)
				creator.assignByArtKeys(asset.getBldKey().getBldkeyi(), artKeys.toArray(new ArtKeyObj[0]));

			// The refresh is needed only when a target article is part of the current selection.
			boolean doRefreshBridge = artKeys.stream()
					.anyMatch(selectedArtKeys::contains);
			if (doRefreshBridge) parentView.refreshBridge();
		} catch (ComoException e) {
			DefaultPEModel.logAndThrowRTException("Cannot assign an asset to article!", e);
		}
	}

	private void showCopyArticles(List<ArticleTO> artTos) {
		List<ArtKeyObj> artKeysToCopy = extractArtKeys(artTos);

		CopyArticlesDialog dialog = new CopyArticlesDialog(artKeysToCopy, parentView, masterAccessor);
		dialog.showCopyArticlesDialog(false);
	}

	private List<MediaTO> extractMediaTOs(List<ITransferObject> sourceItems) {
		if (sourceItems == null) return Collections.emptyList();
		return sourceItems.stream()
				.filter(MediaTO.class::isInstance)
				.map(MediaTO.class::cast)
				.toList();
	}

	/**
	 * Structured items whose attachment is not an ArticleTO are skipped.
	 */
	private List<ArticleTO> extractArticleTOs(List<ITransferObject> sourceItems) {
		if (sourceItems == null) return Collections.emptyList();
		List<StructuredDataTO> stos = sourceItems.stream()
				.filter(StructuredDataTO.class::isInstance)
				.map(StructuredDataTO.class::cast)
				.toList();
		return stos.stream().map(sto -> {
			Object attachment = sto.getAttachment();
			return attachment instanceof ArticleTO ato ? ato : null;
		}).filter(Objects::nonNull)
		.toList();
	}

	/**
	 * Each copy key combines the article key with its variant key.
	 */
	private List<ArtKeyObj> extractArtKeys(List<ArticleTO> artTos) {
		return artTos.stream()
				.map(artTo -> new ArtKeyObj(artTo.getArticleKey(), artTo.getVariantKey()))
				.toList();
	}

}
