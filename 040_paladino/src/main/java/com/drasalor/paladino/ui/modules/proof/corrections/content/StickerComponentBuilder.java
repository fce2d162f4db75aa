/*
 * Turns a sticker type description and its data entries into canvas components. For ordinary types
 * each entry becomes its own sticker, while page-kind types merge all entries into one stacked
 * sticker. Financial stickers come from a separate method. The config holders carry the type
 * description and decide which of its fonts serve as text style and title style.
 */
package com.drasalor.paladino.ui.modules.proof.corrections.content;

import com.drasalor.paladino.ui.modules.shared.components.dndcanvas.IGraphicComponent;
import com.drasalor.webservices.common.transfers.objects.corrections.FinStickerTO;
import com.drasalor.webservices.common.transfers.objects.corrections.StickerDataTO;
import com.drasalor.webservices.common.transfers.objects.corrections.StickerTypeDescriptionTO;

import java.util.ArrayList;
import java.util.List;

public class StickerComponentBuilder {

	private StickerComponentBuilder() {
		//hide utility class constructor
	}

	/**
	 * Not page-kind: one sticker per entry, with the list index as z-order. Page-kind: a single
	 * sticker at z-order zero holding every entry, or no component at all for an empty list.
	 */
	public static List<IGraphicComponent> getStickers(final StickerTypeDescriptionTO cfg, final List<StickerDataTO> stickers) {
		final StickerConfigHolder wrapper = new UsualStickerConfigHolder(cfg);
		final List<IGraphicComponent> stickersToReturn = new ArrayList<IGraphicComponent>();

		if(!cfg.isPageKind()) {
			for(int i=0;i<stickers.size();i++ ) {
				final Sticker sticker = new Sticker(i,wrapper,stickers.get(i));
				stickersToReturn.add(sticker);
			}
		} else {
			if(stickers.size()>0){
				final Sticker sticker = new Sticker(0,wrapper);
				sticker.addToBody(stickers.toArray(new StickerDataTO[stickers.size()]));
				stickersToReturn.add(sticker);
			}
		}

		return stickersToReturn;
	}

	/**
	 * Returns an empty list unless the type is financial, whatever entries are passed.
	 */
	public static List<IGraphicComponent> getFinStickers(final StickerTypeDescriptionTO cfg, final List<FinStickerTO> stickers) {
		final StickerConfigHolder wrapper = new FinStickerConfigHolder(cfg);
		final List<IGraphicComponent> stickersToReturn = new ArrayList<IGraphicComponent>();

		if(cfg.isFinancial()) {
			for (int i = 0; i < stickers.size(); i++) {
				final FinSticker sticker;
				sticker = new FinSticker(wrapper, stickers.get(i));
					stickersToReturn.add(sticker);
			}
		}

		return stickersToReturn;
	}

	/**
	 * Gives stickers the type description plus a text font and a title font, chosen differently by
	 * each holder kind.
	 */
	abstract static class StickerConfigHolder {
		private StickerTypeDescriptionTO stickerCfg;

		protected StickerConfigHolder(final StickerTypeDescriptionTO cfg) {
			this.stickerCfg = cfg;
		}

		public abstract String getStickerTextStyle();
		public abstract String getStickerTitleStyle();

		public StickerTypeDescriptionTO getConfig() {
			return this.stickerCfg;
		}
	}

	/**
	 * Plain font for text, bold font for titles.
	 */
	private static class UsualStickerConfigHolder extends StickerConfigHolder {

		private UsualStickerConfigHolder(final StickerTypeDescriptionTO cfg) {
			super(cfg);
		}

		@Override
		public String getStickerTextStyle() {
			return getConfig().getFontName();
		}

		@Override
		public String getStickerTitleStyle() {
			return getConfig().getFontNameBold();
		}

	}

	/**
	 * Plain font for both text and titles.
	 */
	private static class FinStickerConfigHolder extends StickerConfigHolder {

		protected FinStickerConfigHolder(final StickerTypeDescriptionTO cfg) {
			super(cfg);
		}

		@Override
		public String getStickerTitleStyle() {
			return getConfig().getFontName();
		}

		@Override
		public String getStickerTextStyle() {
			return getConfig().getFontName();
		}

	}

}
