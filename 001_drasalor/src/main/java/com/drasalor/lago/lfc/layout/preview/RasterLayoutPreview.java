/*
 * Draws previews onto a PLGraphics sized to fit pxWidth by pxHeight. For a page layout it loads
 * the vgb page size and fills in missing field sizes. It then grows a bounding rectangle over all
 * pages and loads the raf rows of all fields in one call. After that it initialises the graphics
 * and paints page frames and numbered, named fields. For an element layout it scales to the layout
 * size and paints each rkp component as a box coloured by component type, with its rak name
 * centred. Both paths call init before any drawing.
 */
package com.drasalor.lago.lfc.layout.preview;

import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.image.SleazyImageTools;
import com.drasalor.common.tools.types.Fixed;
import com.drasalor.lago.lfc.dao.IDataSetLoader;
import com.drasalor.lago.lfc.layout.elementlayout.ElementLayoutAccessor;
import com.drasalor.lago.lfc.layout.pagelayout.PageLayoutAccessor;
import com.drasalor.lago.lfc.layout.pagelayout.model.MPageLayout;
import com.drasalor.lago.lfc.layout.pagelayout.model.MRasterField;
import com.drasalor.lago.lfc.layout.placement.LayoutPoint;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutComponentColors;
import com.drasalor.lago.model.datasets.RafData;
import com.drasalor.lago.model.datasets.RafKeyObj;
import com.drasalor.lago.model.datasets.RakData;
import com.drasalor.lago.model.datasets.RakKeyObj;
import com.drasalor.lago.model.datasets.RkpData;
import com.drasalor.lago.model.datasets.VgbData;
import com.drasalor.lago.model.datasets.VgbKeyObj;
import com.drasalor.lago.model.enums.ComponentTypeEnum;

import java.awt.Color;
import java.awt.geom.Rectangle2D;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

/**
 * Draws LAGOM like raster page layout previews.
 * 
 * 
 */
public class RasterLayoutPreview {
	private static final int RASTER_ALPHA = 0xc0;
	private final IDataSetLoader loader;
	private final int pxWidth;
	private final int pxHeight;
	

	public RasterLayoutPreview(IDataSetLoader loader, int width, int height) {
		this.loader = loader;
		this.pxWidth = width;
		this.pxHeight = height;
	}

	/**
	 * Paints <code>pageLayout</code> using <code>win</code>.
	 * 
	 * @param win
	 *            window to use for drawing
	 * @param pageLayout
	 *            pageLayout to paint
	 */
	public void paintLayout(PLGraphics win, PageLayoutAccessor pageLayout) throws ComoException {
		VgbKeyObj vgbKey = new VgbKeyObj(pageLayout.getPageLayoutData()
				.getRasvgbkeyi());
		VgbData vgbData = (VgbData) loader.load(vgbKey);

		MPageLayout m_pageLayout = pageLayout.getPageLayout();
		// Runs before the bounds are built, so fields stored with zero width or height contribute
		// their raf sizes instead of empty rectangles.
		this.setFieldDimensions(m_pageLayout);

		double pageWidth = Fixed.fixValue2Float(vgbData.getVgbpwii());
		double width = pageWidth;
		double height = Fixed.fixValue2Float(vgbData.getVgbphei());
		// For RASTPAGE_TYPE_BOTH two pages lie side by side, so a 595 wide page gives a 1190 wide
		// starting area; other types keep one page width.
		switch (m_pageLayout.getPageLayoutType()) {
		case RASTPAGE_TYPE_BOTH:
			width *= 2; // 2 pages
			break;
		}
		
		Map<RafKeyObj, RafData> rafLookUp = new HashMap<RafKeyObj, RafData>();
		Rectangle2D bounds = new Rectangle2D.Double(0, 0, width, height);
		int n = m_pageLayout.getNumberOfPages();
		for (int i = 0; i < n; ++i) {
			for (MRasterField field : m_pageLayout.getRasterFields(i)) {
				if(field.getRasterFieldNumber() != pageLayout.getPageElementRasterFieldNumber()) {
					// Each page i is shifted right by i × pageWidth, so a field at x 10 on page 1
					// of 595 wide pages lands at 605; the page element field stays out of the
					// bounds.
					bounds = bounds.createUnion(new Rectangle2D.Double(field
							.getX() + i * pageWidth, field.getY(), field
							.getWidth(), field.getHeight()));
				}
				RafKeyObj rafKey = new RafKeyObj(field.getEleLayoutKey());
				// The map collects each distinct raf key once so a single bulk load can fill the
				// values; a key the loader returns nothing for stays null and its name is not
				// drawn.
				rafLookUp.put(rafKey, null); // fill with load result for details
			}
		}
		for (DataSet ds : this.loader.load(rafLookUp.keySet())) {
			RafData rafData = (RafData) ds;
			rafLookUp.put(rafData.createKeyObj(), rafData);
		}
		
		double scale = SleazyImageTools.getScale(bounds.getWidth(),bounds.getHeight(),
				pxWidth,pxHeight);
		// The union always contains the origin, so bounds x and y are at most zero; the drawing
		// code subtracts them, so content left of or above the page still starts at pixel 0.
		win.init(bounds.getWidth() - bounds.getX(), bounds.getHeight()
				- bounds.getY(), scale);

		paintLayout(win, m_pageLayout, vgbData, bounds,
				pageLayout.getPageElementRasterFieldNumber(), rafLookUp);
	}

	/**
	 * Sets the raster field dimensions from the RafData if they are not set
	 * already.
	 * 
	 * @param m_pageLayout
	 * @throws ComoException
	 */
	private void setFieldDimensions(MPageLayout m_pageLayout)
			throws ComoException {
		for (MRasterField field : m_pageLayout.getRasterFields()) {
			if (field.getWidth() == 0 || field.getHeight() == 0) {
				RafKeyObj rafKey = new RafKeyObj(field.getEleLayoutKey());
				RafData rafData = (RafData) this.loader.load(rafKey);
				field.setWidth(Fixed.fixValue2Float(rafData.getRafbrei()));
				field.setHeight(Fixed.fixValue2Float(rafData.getRafhoei()));
			}
		}
	}

	private void paintLayout(PLGraphics g, MPageLayout m_pageLayout,
			VgbData vgbData, Rectangle2D bounds, int pageElementRasterFieldNumber,
			Map<RafKeyObj, RafData> rafLookUp) {
		double pageWidth = Fixed.fixValue2Float(vgbData.getVgbpwii());
		double pageHeight = Fixed.fixValue2Float(vgbData.getVgbphei());

		// draw page frame
		int n = m_pageLayout.getNumberOfPages();
		for (int i = 0; i < n; ++i) {
			g.setColor(Color.WHITE);
			g.fillRect(i * pageWidth - bounds.getX(), -bounds.getY(), pageWidth,
					pageHeight);
			g.setColor(Color.GRAY);
			g.drawRect(i * pageWidth - bounds.getX(), -bounds.getY(), pageWidth
					- 1, pageHeight - 1);
		}

		// draw raster fields
		int pageCount = m_pageLayout.getNumberOfPages();
		for (int i = 0; i < pageCount; ++i) {
			MRasterField[] fields = m_pageLayout.getRasterFields(i);
			// Ascending field number order means a higher-numbered field paints over a
			// lower-numbered one where they overlap.
			Arrays.sort(fields, new Comparator<MRasterField>() {

				@Override
				public int compare(MRasterField o1, MRasterField o2) {
					return o1.getRasterFieldNumber() - o2.getRasterFieldNumber();
				}
			});

			for (MRasterField field : fields) {
				if(field.getRasterFieldNumber() != pageElementRasterFieldNumber) {
					double x = field.getX() + pageWidth * i - bounds.getX();
					double y = field.getY() - bounds.getY();
					double width = field.getWidth();
					double height = field.getHeight();

					g.setColor(new Color(field.getAreaColor()));
					g.fillRect(x, y, width, height);
					g.setColor(new Color(field.getFrameColor()));
					g.drawRect(x, y, width, height);

					String number = Integer.toString(field.getRasterFieldNumber());
					g.setLargeFont();
					com.drasalor.lago.lfc.layout.preview.PLGraphics.StringMetrics sm = g.getStringMetrics(number);
					// Centres the number: drawString takes a baseline, so the ascent is added to
					// the top offset; a 100 wide field with a 20 wide number starts the text at x
					// + 40.
					g.drawString(number, x + (width - sm.width) / 2, y
							+ (height - sm.height) / 2 + sm.ascent);

					// Draw the raster field name, shortened to the field width
					RafData rafData = rafLookUp.get(new RafKeyObj(field.getEleLayoutKey()));
					if (rafData != null) {
						g.setDefaultFont();
						String info = rafData.getRafbezc();
						// Each pass drops two characters and appends one ellipsis, a net loss of
						// one, so Headline becomes Headli… then Headl…, until it fits the field
						// width or one character is left.
						while (info.length() > 1
								&& g.getStringMetrics(info).width > width) {
							info = info.substring(0, info.length() - 2);
							info += "…";
						}
						// A name that survives shortening is drawn 3 units in from the field's
						// top-left corner, with its baseline one ascent lower.
						if (info.length() > 0)
							g.drawString(info, x + 3, y + 3 + g.getStringMetrics(info).ascent);
					}
				}
			}
		}
	}

	public void paintLayout(PLGraphics win, ElementLayoutAccessor elementLayout) throws ComoException {
		LayoutPoint size = elementLayout.getLayoutSize();
		double scale = SleazyImageTools.getScale(size.getX(),size.getY(),
				pxWidth,pxHeight);
		// Unlike the page path, no offset is applied: components are drawn at their own layout
		// positions inside an area of the layout size.
		win.init(size.getX(), size.getY(), scale);

		paintLayout(win, elementLayout.getRasterComponents());
	}

	private void paintLayout(PLGraphics g, RkpData[] rkpDatas) throws ComoException {
		for (RkpData rkpData : rkpDatas) {
			// load RK-Data
			RakKeyObj rakKey = new RakKeyObj(rkpData.getRkprakkeyi());
			// Each component's rak row is loaded one by one and supplies both the component type
			// for the colours and the name drawn in the box.
			RakData rakData = (RakData) loader.load(rakKey);
			ComponentTypeEnum type = ComponentTypeEnum.getEnum(rakData.getRaktyps());

			double x = Fixed.fixValue2Float(rkpData.getRkppoxi());
			double y = Fixed.fixValue2Float(rkpData.getRkppoyi());
			double width = Fixed.fixValue2Float(rkpData.getRkpbrei());
			double height = Fixed.fixValue2Float(rkpData.getRkphoei());

			Color area = PrelayoutComponentColors.getAreaColor(type);
			if(area.getAlpha() != RASTER_ALPHA) {
				// The fill keeps its RGB but ends up with RASTER_ALPHA, so under AWT's default
				// blending earlier boxes stay partly visible beneath later ones.
				area = new Color(area.getRed(), area.getGreen(), area.getBlue(), RASTER_ALPHA);
			}
			g.setColor(area);
			g.fillRect(x, y, width, height);
			g.setColor(PrelayoutComponentColors.getFrameColor(type));
			g.drawRect(x, y, width, height);

			g.setDefaultFont();
			com.drasalor.lago.lfc.layout.preview.PLGraphics.StringMetrics sm = g.getStringMetrics(rakData
					.getRakbezc());
			g.drawString(rakData.getRakbezc(), x + (width - sm.width) / 2, y
					+ (height - sm.height) / 2 + sm.ascent);
		}
	}
}
