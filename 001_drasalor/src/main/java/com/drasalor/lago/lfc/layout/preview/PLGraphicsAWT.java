/*
 * Renders onto an in-memory RGB BufferedImage created by init, turning layout-point coordinates
 * into pixels by multiplying with the scale and truncating. init must run first and getImage last,
 * because getImage disposes the Graphics and clears it.
 */
package com.drasalor.lago.lfc.layout.preview;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

/**
 * AWT implementation of the PLGraphics interface.
 * 
 * 
 */
public class PLGraphicsAWT implements PLGraphics {
	private double scale;
	private double fontScale;
	private Graphics g;
	private BufferedImage image;

	@Override
	public void init(double width, double height, double scale) {
		this.scale = scale;
		// Equals 1/scale: fonts are set at size × 1/scale and drawString multiplies by scale
		// again, so with scale 2 the large font is set at 7 and drawn at 14 pixels, while metrics
		// taken at size 7 read as layout points.
		this.fontScale = height / (height * scale);
		this.image = new BufferedImage((int) Math.ceil(width * scale), (int) Math.ceil(height * scale), BufferedImage.TYPE_INT_RGB);
		this.g = this.image.getGraphics();
		this.g.setColor(Color.WHITE);
		// Starts from a white background over the whole image, whose sides are width × scale
		// rounded up, e.g. 595 × 0.5 = 297.5 becomes 298.
		this.g.fillRect(0, 0, this.image.getWidth(), this.image.getHeight());
	}

	/**
	 * @return The rendered image.
	 */
	public java.awt.image.BufferedImage getImage() {
		if(g != null) {
			g.dispose();
			g = null;
		}
		return this.image;
	}

	private int scale(double d) {
		return (int) (d * scale);
	}

	@Override
	public void setColor(Color color) {
		g.setColor(color);
	}

	@Override
	public void fillRect(double x, double y, double width, double height) {
		g.fillRect(scale(x), scale(y), scale(width), scale(height));
	}

	@Override
	public void drawRect(double x, double y, double width, double height) {
		g.drawRect(scale(x), scale(y), scale(width), scale(height));
	}

	@Override
	public void setLargeFont() {
		g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, (int) (14 * fontScale)));
	}
	
    @Override
	public void setDefaultFont() {
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, (int) (10 * fontScale)));
	}

    public void setDefaultFont(int fontSize) {
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, (int) (fontSize * fontScale)));
	}
	
	@Override
	public StringMetrics getStringMetrics(String str) {
		FontMetrics fm = g.getFontMetrics();
		Rectangle2D bounds = fm.getStringBounds(str, g);
		StringMetrics sm = new StringMetrics();
		sm.width = bounds.getWidth();
		sm.height = bounds.getHeight();
		sm.ascent = fm.getAscent();
		return sm;
	}

	@Override
	public void drawString(String str, double x, double y) {
		//scale font
		Font font = g.getFont();
		// The enlarged font stays set after drawing, so callers pick setLargeFont or
		// setDefaultFont again before the next measure and draw.
		font = new Font(font.getName(), font.getStyle(), scale(font.getSize()));
		g.setFont(font);
		
		g.drawString(str, scale(x), scale(y));
	}
}
