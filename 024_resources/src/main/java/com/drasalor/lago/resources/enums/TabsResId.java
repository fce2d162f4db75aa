/*
 * Gives each tab caption, list heading and arrange warning a constant whose numeric id combines a
 * block number with a local text number. Each constant's @CMText holds the local number and the
 * @CMResource id holds the block. getId reads the constant's own annotation by reflection and
 * packs both numbers into one int. The static block passes the class to CMResourceMgr once, when
 * the enum is first initialized.
 */
package com.drasalor.lago.resources.enums;

import java.lang.reflect.Field;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

/**
 * Block 251 equals the 0xFB written in getId; nothing links the two, so a change to one needs the
 * same change to the other.
 */
@CMResource( path = "/com/drasalor/lago/resources/xml/TabsRes.xml", id = 251 )
public enum TabsResId implements BlockTextId {

	@CMText( id=1 ) LabelPictAllocTabName,
	@CMText( id=2 ) LabelElementsTabName,
	@CMText( id=3 ) LabelPriceTabName,
	@CMText( id=4 ) LabelPropTabName,
	@CMText( id=5 ) LabelArtRefTabName,
	@CMText( id=6 ) LabelAssignedArticlesTabName,
	@CMText( id=7 ) LabelCompTabName,
	@CMText( id=8 ) LabelThumbTabName,
	@CMText( id=9 ) LabelIndexTabName,
	@CMText( id=10 ) LabelEleRefTabName,
	@CMText( id=11 ) LabelGroupTabName,
	@CMText( id=12 ) LabelShopsTabName,
	@CMText( id=13 ) LabelLayoutVarsTabName,
	@CMText( id=14 ) LabelSchedulesTabName,
	@CMText( id=15 ) LabelScheduleDetailsTabName,
	@CMText( id=16 ) LabelPagesTabName,
	@CMText( id=17 ) LabelCertDocsTabName,
	@CMText( id=18 ) LabelCatVariantsTabName,
	@CMText( id=19 ) LabelCatScheduleTabName,
	@CMText( id=20 ) LabelAdvertisingCirclesTabName,
	@CMText( id=21 ) Page,
	@CMText( id=22 ) LabelCatVars,
	@CMText( id=23 ) LabelAvz,
	@CMText( id=24 ) LabelPriceListFor,
	@CMText( id=25 ) LabelPropListFor,
	@CMText( id=26 ) LabelComponentsListFor,
	@CMText( id=27 ) LabelArticleListFor,
	@CMText( id=28 ) LabelWorkpage,
	@CMText( id=29 ) LabelElement,
	@CMText( id=30 ) LabelDocEleListFor,
	@CMText( id=31 ) LabelScheduleListFor,
	@CMText( id=32 ) LabelDocLayListFor,
	@CMText( id=33 ) LabelCatchwordsTabName,
	@CMText( id=34 ) LabelTemplateJobsTabName,
	@CMText( id=35 ) LabelPrefetchJobsTabName,
	@CMText( id=36 ) LabelAutomatJobSettingsTabName,
	@CMText( id=37 ) LabelTimeplanDuration,
	/**
	 * Local ids may skip numbers, as 38 to 54 do, and constants may be reordered, because getId
	 * reads the annotation and never the ordinal.
	 */
	@CMText( id=55 ) LabelJobsAllTabName,
	@CMText( id=56 ) LabelJobsBlockedTabName,
	@CMText( id=57 ) LabelJobsPeriodTabName,
	@CMText( id=58 ) LabelPagesPeriodTabName,

	@CMText( id=71 ) TextPropertyWrongColumnToArrange,
	@CMText( id=72 ) TextPropertyWrongCategoryToArrange,
	@CMText( id=73 ) TextReferenceWrongColumnToArrange,
	@CMText( id=74 ) TextEleGroupWrongColumnToArrange,
	@CMText( id=75 ) WarningArticleSelection,

	@CMText( id=76 ) LabelTUIIrisProductsTabName,
	@CMText( id=78 ) LabelTUINpmProductsTabName,
	
	@CMText( id=80 ) ComponentTab_Component,
	@CMText( id=81 ) ComponentTab_CopyedFrom,
	@CMText( id=82 ) ComponentTab_OrigElement,
	@CMText( id=83 ) ComponentTab_OrigCatalog,
	@CMText( id=84 ) ComponentTab_Error_LoadInfo,
	@CMText( id=85 ) ComponentTab_Global,

	;

	static {
		CMResourceMgr.getInstance().init(TabsResId.class);
	}
	
	public int getId() {
		int lo = 0;
		try {
			// Each enum constant is a public static field named like the constant, so getField
			// finds it by name() and the annotation sits on that field.
			final Field field = this.getClass().getField(this.name());
			final CMText ta = field.getAnnotation(CMText.class);
			lo = ta.id();
		} catch (final NoSuchFieldException nsfe) {
			Logger.APPLICATION.log(nsfe);
		} catch (final SecurityException se) {
			Logger.APPLICATION.log(se);
		}
		// Shift and AND bind tighter than OR, so this is (0xFB << 16) | (lo & 0xFFFF). For
		// example, LabelPriceTabName, id 3, gives 0xFB0003 = 16449539. After a failed lookup lo
		// stays 0 and the result is 0xFB0000.
		return 0xFB << 16 | lo & 0xFFFF;		
	}
}
