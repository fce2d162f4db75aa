package com.drasalor.lago.lfc.document.proof.stickering;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.document.proof.utils.CorrectionUtils;
import com.drasalor.lago.lfc.interaction.corrdocview.IBaseStickerModelDbAcc;
import com.drasalor.lago.model.datasets.KomData;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.webservices.common.transfers.objects.corrections.StickerTypeDescriptionTO;

import java.awt.Point;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Auflistung statischer Stickering-Methoden. */
public final class StickeringUtils
{
	/** Vertikale und horizontale Sticker-Verschiebung falls mehrere Sticker
	 * auf derselben Position liegen und sich deshalb gegenseitig verdecken. */
	private final static int POSITION_OFFSET = 15;
	
	public final static float FONT_FACTOR = 0.3f;
	public final static int OVERSIZE_RECT_WIDTH = 10;
	
	public final static int HORIZONTAL_PADDING = 4;

	/** Privater Konstruktor, da es eine Auflistung statischer Methoden ist. */
	private StickeringUtils()
	{
	}
	
	/** Liest den Wert von StickeringEnabled aus der zentralen Konfiguration. */
	public static boolean isEnabled(IAccessor centralCfg) throws ComoException
	{
		// A missing entry counts as disabled.
		return centralCfg.getBooleanValue("LAGO", "Stickering", "StickeringEnabled", false);
	}
	
	/** Liefert eine sortierte Liste aller in der KFG definierten Sticker-Typen,
	 * die bei isValid() true liefern. */
	public static List<StickerTypeCfg> getTypeConfigs(IAccessor centralCfg) throws ComoException
	{
		// Liste aller gültigen Sticker-Typ-Konfigurationen
		List<StickerTypeCfg> configs = new ArrayList<StickerTypeCfg>();

		// Alle Typ-Namen auslesen
		// (der StickeringEnabled-Eintrag wird herausgefiltert).
		String[] tags = centralCfg.getTags("LAGO", "Stickering");
		// Only even indices are read as type names. The array holds one slot per even index and
		// is trimmed to the names actually found, with or without a StickeringEnabled entry.
		String[] typeNames = new String[(tags.length + 1) / 2];
		int typeIdx = 0;
		for (int i = 0; i < tags.length; i = i + 2) { // Hier wird nur jeder zweite Eintrag benötigt
			// Any tag containing "StickeringEnabled" is filtered out, not only an exact match.
			if (tags[i].indexOf("StickeringEnabled") == -1)
				typeNames[typeIdx++] = tags[i];
		}
		typeNames = Arrays.copyOf(typeNames, typeIdx);
		
		for (String typeName : typeNames) 
		{
			String desc = centralCfg.getValue("LAGO", "Stickering", typeName);
			StickerTypeCfg config = new StickerTypeCfg(typeName, desc, centralCfg);
			// nur gültige Sticker-Typen weiter verwenden
			if (config.isValid())
			{
			    configs.add(config);
			}
		}
		Collections.sort(configs);
		return configs;
	} // getTypeConfigs
	
	/** Bereitet die Beschreibung des Finanz-Stickers zum Transferieren auf. */
	public static List<StickerTypeDescriptionTO> getFinancialTypeDescriptions(IAccessor centralCfg) throws ComoException
	{
		List<StickerTypeDescriptionTO> result = new ArrayList<StickerTypeDescriptionTO>();
		
		final String finStickerCategory = centralCfg.getValue("LAGO", "Prelayout", "StickerCategory");
		// The financial sticker is offered only when StickerCategory is non-empty. Its size is
		// fixed at 100 by 50.
		if (finStickerCategory.length() > 0)
		{
			StickerTypeDescriptionTO to = new StickerTypeDescriptionTO();
			to.setTypeName(finStickerCategory);
			to.setDisplayTypeName(finStickerCategory);
			to.setFinancial(true);
			to.setWidth(100);
			to.setHeight(50);
			to.setFontName(centralCfg.getValue("LAGO", "Prelayout", "RasterFieldInfoTextFontName"));
			to.setFontSize(centralCfg.getIntValue("LAGO", "Prelayout", "RasterFieldInfoTextFontSize", 8));
			to.setBackgroundColor(centralCfg.getIntValue("LAGO", "Prelayout", "RasterFieldInfoTextBackgroundColor", 0x00ffffc8));
			result.add(to);
		}
		
		return result;
	} // getFinancialTypeDescriptions

	/** Bereitet Sticker-Descriptions zum Transferieren auf. */
	public static List<StickerTypeDescriptionTO> getTypeDescriptions(List<StickerTypeCfg> typeConfigs)
	{
		List<StickerTypeDescriptionTO> result = new ArrayList<StickerTypeDescriptionTO>();

		final int count = typeConfigs.size();
		for (int i = 0; i < count; ++i)
		{
			StickerTypeCfg cfg = typeConfigs.get(i);
			List<StickerTableColumn> columns = cfg.getColumns();
			// The width arrays keep the same order as the column lists, which follow the sorted
			// tag names.
			int[] columnWidths = new int[columns.size()];
			for (int colIdx = 0; colIdx < columnWidths.length; colIdx++) {
				columnWidths[colIdx] = columns.get(colIdx).width;
			}
			List<StickerTableColumn> sumColumns = cfg.getSummaryColumns();
			int[] sumColumnWidths = new int[sumColumns.size()];
			for (int colIdx = 0; colIdx < sumColumnWidths.length; colIdx++) {
				sumColumnWidths[colIdx] = sumColumns.get(colIdx).width;
			}
			
			StickerTypeDescriptionTO desc = new StickerTypeDescriptionTO();
			result.add(desc);
			desc.setTypeName(cfg.getTypeName());
			desc.setDisplayTypeName(cfg.getDisplayName());
			desc.setDescription(cfg.getTypeDescription());
			// Only PAGE yields true, so ELEMENT and any other kind are sent as non-page.
			desc.setPageKind(cfg.getKind() == StickerKindEnum.PAGE);
			desc.setBackgroundColor(cfg.getBackgroundColor());
			desc.setBackgroundColor2(cfg.getBackgroundColor2());
			desc.setFontName(cfg.getFontName());
			desc.setFontNameBold(cfg.getFontNameBold());
			desc.setFontSize(cfg.getFontSize());
			desc.setHeight(cfg.getHeight());
			desc.setWidth(cfg.getWidth());
			desc.setColumnWidths(columnWidths);
			desc.setSummaryColumnWidths(sumColumnWidths);
		} // for i
		
		return result;
	} // getTypeDescriptions
	
	/* public static */
	/** Berechnet die Position für einen Sticker; bei Element-Stickern anhand der
	 * Komponenten des Elements. Ist die Position bereits belegt, wird sie
	 * so lange versetzt, bis eine freie Position gefunden ist. */
	public static Point getPosition(final ProData element, boolean isElementSticker,
					List<Point> occupiedPositions, 
					IBaseStickerModelDbAcc dbAcc,
					final int horizontalMargin, final int verticalMargin, 
					final int spreadFirstPage, final int spreadLastPage, final int spreadWidth, 
					final int spreadHeight, final int objectWidth, final int objectHeight) throws ComoException
	{
		Point result;
		if (!isElementSticker)
		{
			// Page stickers always start at (0, 0), so several of them on one page rely on the
			// shift below.
			result = new Point(0, 0);
		}
		else
		{
			List<KomData> components = dbAcc.getComponents(element.createKeyObj());
			result = CorrectionUtils.getComponentBoundingBox(element, components,
					   								  	     horizontalMargin, verticalMargin,
                                                             spreadWidth, spreadHeight,
                                                             spreadFirstPage, spreadLastPage,
                                                             objectWidth, objectHeight);
		}
		
		// Duplikate ausschließen
		while (occupiedPositions.contains(result))
		{
			result = new Point(result.x + POSITION_OFFSET, result.y + POSITION_OFFSET);
		}
		
		// The caller's list is changed here. Passing the same list for all stickers of a view is
		// what keeps them from overlapping.
		occupiedPositions.add(result);
		return result;
	} // getPosition

} // class StickeringUtils
