package com.drasalor.lago.lfc.pagelayout;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.dao.IBaseDataSetLoader;
import com.drasalor.lago.lfc.dao.IDataSetLoader;
import com.drasalor.lago.lfc.layout.pagelayout.model.MPage;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutPage;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DpgData;
import com.drasalor.lago.model.datasets.DpgKeyObj;
import com.drasalor.lago.model.datasets.RasData;
import com.drasalor.lago.model.enums.PageLayoutTypeEnum;

import java.util.List;

public class PageLayoutUtils {

	public enum PageOffset {
		LEFT((short)0),
		RIGHT((short)1);
		
		private short offset;

		private PageOffset(short offset) {
			this.offset = offset;
		}
		
		public short getOffset() {
			return this.offset;
		}
	}
	
	/**
	 * Sets a given page layout to a page of the document
	 * if the page layout type matches to the page number
	 * @param pageLayout The page layout to set. if the page layout key is 0 the MPage.NO_PAGE_LAYOUT.getPageLayoutKey() is set to RASKEYI
	 * @param docPage The document page to set the page layout.
	 */
	public static void assignPageLayout(RasData pageLayout, DpgData docPage, IDataSetLoader loader) {
		SafeGuard.notNull(pageLayout, "Missing page layout key.");
		SafeGuard.notNull(docPage, "Missing document page.");
		
		assignPageLayout(pageLayout, new DpgData[] {docPage}, loader);
	}
	
	/**
	 * Sets a page layout to document pages.
	 * If the page is on a left offset a page layout type on the right is skipped.
	 * If the page is on a right offset a page layout type on the left is skipped.
	 * 
	 * @param pageLayout the page layout to assign
	 * @param docPages the document pages to assign the page layout
	 */
	public static void assignPageLayout(RasData pageLayout, DpgData[] docPages, IBaseDataSetLoader loader) {
		SafeGuard.notNull(pageLayout, "Missing page layout key.");
		SafeGuard.notNull(docPages, "Missing document page.");

		for (DpgData docPage : docPages) {
			boolean skip = false;
	
			// A layout key of 0 clears the page by writing the no-layout key. The left/right type
			// checks apply only to real layouts.
			if (pageLayout.getRaskeyi() != 0) {
				try {
					DokKeyObj docKey = new DokKeyObj(docPage.getDpgdokkeyi(), docPage.getDpgkavkeyi());
					DokData docData = (DokData)loader.load(docKey);
					if (docData == null) {
						continue;
					}
					// Page number used for parity, e.g. getDoksnei() 5 plus getDpgsnrs() 1 gives
					// 6, which is even.
					int page = docData.getDoksnei() + docPage.getDpgsnrs();
					
					switch (PageLayoutTypeEnum.valueOf(pageLayout.getRastyps())) {
						case RASTPAGE_TYPE_BOTH:
						case RASTPAGE_TYPE_ANY:
							skip = false;
							break;
						case RASTPAGE_TYPE_LEFT:
							// Left layouts are kept only on even page numbers and right layouts
							// only on odd ones. The "even"/"odd" notes name the pages that are
							// kept.
							skip = (page % 2) != 0;	//even
							break;
						case RASTPAGE_TYPE_RIGHT:
							skip = (page % 2) == 0;	//odd
							break;
						// Unknown layout types are never assigned, so the page keeps its previous
						// key.
						default:
							skip = true;
							break;
					}
					
					if (!skip) {
						docPage.setDpgraskeyi(pageLayout.getRaskeyi());
					}
				} catch (ComoException e) {
					// A failed document load is only logged. That page keeps its previous layout
					// key and the loop goes on with the next page.
					Logger.APPLICATION.log(e);
				}
			} else {
				docPage.setDpgraskeyi(MPage.NO_PAGE_LAYOUT.getPageLayoutKey());
			}
		}
	}
	
	/**
	 * Checks if the page layout can be set on the given page keys and returns the result.
	 * @param pageLayout The page layout.
	 * @param pageKeys The document page keys.
	 * @param focusedPrelayoutPage if this is a doublepage the focused page is required to ensure 
	 * that the correct page is selected if the page layout is for both pages. If null is passed then only doublepages can be used for RasType Both
	 * @return true if the page layout can be set on the given pages
	 */
	public static boolean isValidLayout(RasData pageLayout, List<DpgKeyObj> pageKeys, PrelayoutPage focusedPrelayoutPage, IBaseDataSetLoader loader) throws ComoException {
		// The result is true for a null layout or the no-layout key. Otherwise pages are ORed: one
		// fitting page is enough, ANY returns true at the first loaded document, and a
		// focused-page mismatch returns false at once. Documents that load as null are skipped, so
		// an all-null list gives false.
		boolean valid = false;
		
		if (pageLayout != null && pageLayout.getRaskeyi() != MPage.NO_PAGE_LAYOUT.getPageLayoutKey()) {
			if (pageKeys != null && !pageKeys.isEmpty()) {
				PageLayoutTypeEnum pageLayoutType = PageLayoutTypeEnum.valueOf(pageLayout.getRastyps());
			
				for (DpgKeyObj dpg : pageKeys) {
					DokData docData = (DokData)loader.load(new DokKeyObj(dpg.getDpgdokkeyi(), dpg.getDpgkavkeyi()));
					if (docData != null) {
						// A document spanning more than one page number counts as a double page.
						boolean doublePage = docData.getDoksnei() < docData.getDoksnli();
						
						if (doublePage && focusedPrelayoutPage != null) {
							if (!pageLayoutType.equals(PageLayoutTypeEnum.RASTPAGE_TYPE_BOTH) && !pageLayoutType.equals(PageLayoutTypeEnum.RASTPAGE_TYPE_ANY)) {
								// Even focused page numbers map to left and odd ones to right, the
								// same parity assignPageLayout uses.
								PageLayoutTypeEnum focusedPrelayoutPageOffset = (focusedPrelayoutPage.getPageNumber() % 2) == 0 
										? PageLayoutTypeEnum.RASTPAGE_TYPE_LEFT
										: PageLayoutTypeEnum.RASTPAGE_TYPE_RIGHT;
								if (!pageLayoutType.equals(focusedPrelayoutPageOffset)) {
									return false;
								}
							}
						}
						
						switch (pageLayoutType) {
							case RASTPAGE_TYPE_LEFT:
								// On a double page the page's offset within the document decides.
								// On a single page the parity of getDoksnei() decides.
								valid |= (doublePage && dpg.getDpgsnrs() == PageOffset.LEFT.offset) || (!doublePage && (docData.getDoksnei() % 2) == 0);
								break;
							case RASTPAGE_TYPE_RIGHT:
								valid |=  (doublePage && dpg.getDpgsnrs() == PageOffset.RIGHT.offset) || (!doublePage && (docData.getDoksnei() % 2) == 1);
								break;
							case RASTPAGE_TYPE_BOTH:
								valid |= doublePage;
								break;
							case RASTPAGE_TYPE_ANY:
								return true;
						}
					}
				}
			}
		} else {
			// no page layout
			valid = true;
		}
		
		return valid;
	}
}
