/*
 * Decides, from a set of boolean switches, whether a KomData component is picked up, and stores
 * those switches as a tagged list of data sets. matchesFilter runs its checks in a fixed order.
 * First comes a gate on components whose getKomkavkeyi() is 0, then an optional placed/unplaced
 * test, then per-type checks against general, global, local and page flags, and last a media test
 * that needs at least one enabled media kind to match. Each rejection returns false at once and,
 * when a logging handler is given and logging, records the reason. serialize writes the flags
 * under integer tags and deserialize reads them back by tag in any order, so the tag constants are
 * the stored format.
 */
package com.drasalor.lago.lfc.pickup.config;

import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.pickup.handlers.ILoggingHandler;
import com.drasalor.lago.lfc.pickup.tools.SerializationBuddy;
import com.drasalor.lago.model.datasets.KomData;
import com.drasalor.lago.model.enums.ComponentPlacementStatusEnum;
import com.drasalor.lago.model.enums.ComponentTypeEnum;

import java.util.ArrayList;
import java.util.List;

/**
 * No constructor is declared, so a new instance starts with the field defaults below and is then
 * adjusted through setters or deserialize.
 */
public final class ComponentFilter
{
	/**
	 * Tags 1 to 13 key the general type flags plus the global, placement and media flags in the
	 * serialized list. serialize writes these numbers and deserialize matches on them, so changing
	 * one makes earlier serialized lists load into a different field or be ignored. They must also
	 * stay distinct, because each one is a case label in deserialize.
	 */
	private static final int pickupTextCmpsTag = 1;
	private static final int pickupLayoutObjectCmpsTag = 2;
	private static final int pickupImageCmpsTag = 3;
	private static final int pickupTableCmpsTag = 4;
	private static final int pickupLogoCmpsTag = 5;
	private static final int pickupCopyTextsTag = 6;
	private static final int pickupGlobalCmpsTag = 7;
	private static final int pickupUnplacedCmpsTag = 8;
	private static final int pickupPlacedCmpsTag = 9;
	private static final int pickupPrintCmpsTag = 10;
	private static final int pickupInternetCmpsTag = 11;
	private static final int pickupBriefingCmpsTag = 12;
	private static final int pickupFTBoxCmpsTag = 13;

	/**
	 * Tags 14 to 20 key the per-type flags that apply when a component is reached through a page
	 * element.
	 */
	private static final int pickupPageTextCmpsTag = 14;
	private static final int pickupPageLayoutObjectCmpsTag = 15;
	private static final int pickupPageImageCmpsTag = 16;
	private static final int pickupPageTableCmpsTag = 17;
	private static final int pickupPageLogoCmpsTag = 18;
	private static final int pickupPageCopyTextsTag = 19;
	private static final int pickupPageFTBoxCmpsTag = 20;

	/**
	 * Tags 21 to 27 key the per-type flags for components whose getKomkavkeyi() is 0.
	 */
	private static final int pickupGlobalTextCmpsTag = 21;
	private static final int pickupGlobalLayoutObjectCmpsTag = 22;
	private static final int pickupGlobalImageCmpsTag = 23;
	private static final int pickupGlobalTableCmpsTag = 24;
	private static final int pickupGlobalLogoCmpsTag = 25;
	private static final int pickupGlobalCopyTextsTag = 26;
	private static final int pickupGlobalFTBoxCmpsTag = 27;

	/**
	 * Tags 28 to 34 key the per-type flags for components whose getKomkavkeyi() is not 0.
	 */
	private static final int pickupLocalTextCmpsTag = 28;
	private static final int pickupLocalLayoutObjectCmpsTag = 29;
	private static final int pickupLocalImageCmpsTag = 30;
	private static final int pickupLocalTableCmpsTag = 31;
	private static final int pickupLocalLogoCmpsTag = 32;
	private static final int pickupLocalCopyTextsTag = 33;
	private static final int pickupLocalFTBoxCmpsTag = 34;


	/**
	 * General per-type switches are all off by default. With these values, every component whose
	 * type has a case in matchesFilter is rejected until its type flag is turned on.
	 */
	private boolean pickupTextCmps = false;
	private boolean pickupLayoutObjectCmps = false;
	private boolean pickupImageCmps = false;
	private boolean pickupTableCmps = false;
	private boolean pickupLogoCmps = false;
	private boolean pickupCopyTextCmps = false;
	private boolean pickupFTBoxCmps = false;


	/**
	 * Master gate for components whose getKomkavkeyi() is 0. It is checked before anything else
	 * and defaults to false, so by default such components are rejected and the per-type global
	 * flags below are never consulted.
	 */
	private boolean pickupGlobalCmps = false;

	/**
	 * Per-type page switches are off by default and are only checked when matchesFilter is called
	 * with fromPageElement true. In that case a component of a listed type is also rejected unless
	 * its page flag is on.
	 */
	private boolean pickupPageTextCmps = false;
	private boolean pickupPageLayoutObjectCmps = false;
	private boolean pickupPageImageCmps = false;
	private boolean pickupPageTableCmps = false;
	private boolean pickupPageLogoCmps = false;
	private boolean pickupPageCopyTextCmps = false;
	private boolean pickupPageFTBoxCmps = false;
	private boolean pickupPageGlobalCmps = false;

	/**
	 * Global and local per-type switches default to true, so once the general type flag is on
	 * (and, for global components, the master gate), the scope test passes unless one of these is
	 * turned off. A component is checked against only one of the two sets, chosen by whether
	 * getKomkavkeyi() is 0.
	 */
	private boolean pickupGlobalTextCmps = true;
	private boolean pickupGlobalLayoutObjectCmps = true;
	private boolean pickupGlobalImageCmps = true;
	private boolean pickupGlobalTableCmps = true;
	private boolean pickupGlobalLogoCmps = true;
	private boolean pickupGlobalCopyTextCmps = true;
	private boolean pickupGlobalFTBoxCmps = true;
	private boolean pickupGlobalGlobalCmps = true;

	/**
	 * Local switches apply to components whose getKomkavkeyi() is non-zero, which the master
	 * global gate never blocks.
	 */
	private boolean pickupLocalTextCmps = true;
	private boolean pickupLocalLayoutObjectCmps = true;
	private boolean pickupLocalImageCmps = true;
	private boolean pickupLocalTableCmps = true;
	private boolean pickupLocalLogoCmps = true;
	private boolean pickupLocalCopyTextCmps = true;
	private boolean pickupLocalFTBoxCmps = true;
	private boolean pickupLocalGlobalCmps = true;

	/**
	 * Placement and media switches are all off by default. Placed and unplaced only matter when
	 * checkPlacementFilter is true. Print, internet and briefing form the final media test, which
	 * rejects every component that reaches it while all three are off.
	 */
	private boolean pickupPlacedCmps = false;
	private boolean pickupUnplacedCmps = false;
	private boolean pickupPrintCmps = false;
	private boolean pickupInternetCmps = false;
	private boolean pickupBriefingCmps = false;





	/**
	 * Returns true only if the component passes every check; the first failing check returns
	 * false. fromPageElement adds the page-flag test to the type checks, and checkPlacementFilter
	 * switches the placed/unplaced test on. loggingHandler may be null, and then no reasons are
	 * logged. With every flag at its default, any component is rejected: a global one at the first
	 * gate, any other at the type or media step.
	 */
	public boolean matchesFilter(KomData component, boolean fromPageElement, boolean checkPlacementFilter, ILoggingHandler loggingHandler)
	{
		// Runs before the placement and type checks. Example: with pickupGlobalCmps false, a
		// component with getKomkavkeyi() 0 is rejected here even if every type flag is on.
		if(!pickupGlobalCmps && component.getKomkavkeyi() == 0)
		{
			if(loggingHandler != null && loggingHandler.isLogging())
				loggingHandler.log("Component is global. Skipping component.");
			return false;
		}

		if(checkPlacementFilter)
		{
			// Exactly one of the two branches can apply, because getKomplas() either equals
			// Placed.value or does not. Example: with pickupPlacedCmps true and pickupUnplacedCmps
			// false, a placed component passes, and any other placement value is rejected. With
			// both flags false, every component is rejected here.
			if(!pickupPlacedCmps && component.getKomplas() == ComponentPlacementStatusEnum.Placed.value)
			{
				if(loggingHandler != null && loggingHandler.isLogging())
					loggingHandler.log("Placed components are not to be processed. Skipping component.");
				return false;
			}
			else if(!pickupUnplacedCmps && component.getKomplas() != ComponentPlacementStatusEnum.Placed.value)
			{
				if(loggingHandler != null && loggingHandler.isLogging())
					loggingHandler.log("Unplaced components are not to be processed. Skipping component.");
				return false;
			}
		}

		// getKomtyps() is mapped to the type enum. A type with no case below skips the per-type
		// checks and goes straight to the media test.
		ComponentTypeEnum type = ComponentTypeEnum.getEnum(component.getKomtyps());

		switch(type)
		{
			// Text components are split by getKomlf1i(). A value of 0 is checked against the
			// copy-text flags and any other value against the text flags. The two if blocks are
			// mutually exclusive, so only one set of flags applies.
			case TYPE_TEXT:
				if(component.getKomlf1i() == 0)
				{
					if(!pickupCopyTextCmps)
					{
						if(loggingHandler != null && loggingHandler.isLogging())
							loggingHandler.log("Copy text components are not to be processed. Skipping component.");
						return false;
					}
					// The global or local copy-text flag is chosen by the same getKomkavkeyi()
					// test as the master gate. A global copy text only gets here when
					// pickupGlobalCmps is on.
					if(component.getKomkavkeyi() == 0 && !pickupGlobalCopyTextCmps)
					{
						if(loggingHandler != null && loggingHandler.isLogging())
							loggingHandler.log("Global copy text components are not to be processed. Skipping component.");
						return false;
					}
					if(component.getKomkavkeyi() != 0 && !pickupLocalCopyTextCmps)
					{
						if(loggingHandler != null && loggingHandler.isLogging())
							loggingHandler.log("Local copy text components are not to be processed. Skipping component.");
						return false;
					}
					// The page flag is an added requirement on top of the scope flags. A local
					// copy text from a page element needs pickupCopyTextCmps,
					// pickupLocalCopyTextCmps and pickupPageCopyTextCmps all true.
					if(fromPageElement && !pickupPageCopyTextCmps)
					{
						if(loggingHandler != null && loggingHandler.isLogging())
							loggingHandler.log("Copy text components from page elements are not to be processed. Skipping component.");
						return false;
					}
				}
				// Example: a text with getKomlf1i() 5 and getKomkavkeyi() 0, not from a page
				// element, passes this block only if pickupGlobalCmps, pickupTextCmps and
				// pickupGlobalTextCmps are all true.
				if(component.getKomlf1i() != 0)
				{
					if(!pickupTextCmps)
					{
						if(loggingHandler != null && loggingHandler.isLogging())
							loggingHandler.log("Text components are not to be processed. Skipping component.");
						return false;
					}
					if(component.getKomkavkeyi() == 0 && !pickupGlobalTextCmps)
					{
						if(loggingHandler != null && loggingHandler.isLogging())
							loggingHandler.log("Global text components are not to be processed. Skipping component.");
						return false;
					}
					if(component.getKomkavkeyi() != 0 && !pickupLocalTextCmps)
					{
						if(loggingHandler != null && loggingHandler.isLogging())
							loggingHandler.log("Local text components are not to be processed. Skipping component.");
						return false;
					}
					if(fromPageElement && !pickupPageTextCmps)
					{
						if(loggingHandler != null && loggingHandler.isLogging())
							loggingHandler.log("Text components from page elements are not to be processed. Skipping component.");
						return false;
					}
				}
				break;
			// Layout objects, images, logos, tables and FTBox components all follow the same
			// order. The general flag comes first, then the global or local flag, then the page
			// flag when fromPageElement is true.
			case TYPE_LAO:
				if(!pickupLayoutObjectCmps)
				{
					if(loggingHandler != null && loggingHandler.isLogging())
						loggingHandler.log("Layout object components are not to be processed. Skipping component.");
					return false;
				}
				if(component.getKomkavkeyi() == 0 && !pickupGlobalLayoutObjectCmps)
				{
					if(loggingHandler != null && loggingHandler.isLogging())
						loggingHandler.log("Global layout object components are not to be processed. Skipping component.");
					return false;
				}
				if(component.getKomkavkeyi() != 0 && !pickupLocalLayoutObjectCmps)
				{
					if(loggingHandler != null && loggingHandler.isLogging())
						loggingHandler.log("Local layout object components are not to be processed. Skipping component.");
					return false;
				}
				if(fromPageElement && !pickupPageLayoutObjectCmps)
				{
					if(loggingHandler != null && loggingHandler.isLogging())
						loggingHandler.log("Layout object components from page elements are not to be processed. Skipping component.");
					return false;
				}
				break;
			// Example: a local image from a page element needs pickupImageCmps,
			// pickupLocalImageCmps and pickupPageImageCmps on. pickupGlobalImageCmps is irrelevant
			// for it.
			case TYPE_PICT:
				if(!pickupImageCmps)
				{
					if(loggingHandler != null && loggingHandler.isLogging())
						loggingHandler.log("Image components are not to be processed. Skipping component.");
					return false;
				}
				if(component.getKomkavkeyi() == 0 && !pickupGlobalImageCmps)
				{
					if(loggingHandler != null && loggingHandler.isLogging())
						loggingHandler.log("Global image components are not to be processed. Skipping component.");
					return false;
				}
				if(component.getKomkavkeyi() != 0 && !pickupLocalImageCmps)
				{
					if(loggingHandler != null && loggingHandler.isLogging())
						loggingHandler.log("Local image components are not to be processed. Skipping component.");
					return false;
				}
				if(fromPageElement && !pickupPageImageCmps)
				{
					if(loggingHandler != null && loggingHandler.isLogging())
						loggingHandler.log("Image components from page elements are not to be processed. Skipping component.");
					return false;
				}
				break;
			// Logo checks use only the logo flags. A global logo has already passed the master
			// gate before pickupGlobalLogoCmps is consulted.
			case TYPE_LOGO:
				if(!pickupLogoCmps)
				{
					if(loggingHandler != null && loggingHandler.isLogging())
						loggingHandler.log("Logo components are not to be processed. Skipping component.");
					return false;
				}
				if(component.getKomkavkeyi() == 0 && !pickupGlobalLogoCmps)
				{
					if(loggingHandler != null && loggingHandler.isLogging())
						loggingHandler.log("Global logo components are not to be processed. Skipping component.");
					return false;
				}
				if(component.getKomkavkeyi() != 0 && !pickupLocalLogoCmps)
				{
					if(loggingHandler != null && loggingHandler.isLogging())
						loggingHandler.log("Local logo components are not to be processed. Skipping component.");
					return false;
				}
				if(fromPageElement && !pickupPageLogoCmps)
				{
					if(loggingHandler != null && loggingHandler.isLogging())
						loggingHandler.log("Logo components from page elements are not to be processed. Skipping component.");
					return false;
				}
				break;
			// Table components are rejected by the first false flag in the order general, scope,
			// page. The logged message names that flag's category.
			case TYPE_TABLE:
				if(!pickupTableCmps)
				{
					if(loggingHandler != null && loggingHandler.isLogging())
						loggingHandler.log("Table components are not to be processed. Skipping component.");
					return false;
				}
				if(component.getKomkavkeyi() == 0 && !pickupGlobalTableCmps)
				{
					if(loggingHandler != null && loggingHandler.isLogging())
						loggingHandler.log("Global table components are not to be processed. Skipping component.");
					return false;
				}
				if(component.getKomkavkeyi() != 0 && !pickupLocalTableCmps)
				{
					if(loggingHandler != null && loggingHandler.isLogging())
						loggingHandler.log("Local table components are not to be processed. Skipping component.");
					return false;
				}
				if(fromPageElement && !pickupPageTableCmps)
				{
					if(loggingHandler != null && loggingHandler.isLogging())
						loggingHandler.log("Table components from page elements are not to be processed. Skipping component.");
					return false;
				}
				break;
			// FTBox components use their own flags, separate from the text and copy-text flags
			// that TYPE_TEXT uses.
			case TYPE_FTBOX:
				if(!pickupFTBoxCmps)
				{
					if(loggingHandler != null && loggingHandler.isLogging())
						loggingHandler.log("Copy text box (FTBox) components are not to be processed. Skipping component.");
					return false;
				}
				if(component.getKomkavkeyi() == 0 && !pickupGlobalFTBoxCmps)
				{
					if(loggingHandler != null && loggingHandler.isLogging())
						loggingHandler.log("Global text box (FTBox) components are not to be processed. Skipping component.");
					return false;
				}
				if(component.getKomkavkeyi() != 0 && !pickupLocalFTBoxCmps)
				{
					if(loggingHandler != null && loggingHandler.isLogging())
						loggingHandler.log("Local text box (FTBox) components are not to be processed. Skipping component.");
					return false;
				}
				if(fromPageElement && !pickupPageFTBoxCmps)
				{
					if(loggingHandler != null && loggingHandler.isLogging())
						loggingHandler.log("Text box (FTBox) components from page elements are not to be processed. Skipping component.");
					return false;
				}
				break;
		}


		// The media test is an OR over the enabled media kinds. The component passes if any
		// enabled kind matches, and fails if none does, including when all three media flags are
		// off.
		boolean matchesMediaFilter = false;

		// Briefing and internet match on a non-zero field, while print matches when getKompfls()
		// is 0. Example: with only pickupPrintCmps on, a component with getKompfls() 0 passes and
		// one with getKompfls() 1 is rejected. Turning pickupInternetCmps on as well lets the
		// second one pass if its getKomifls() is non-zero.
		if(pickupBriefingCmps && component.getKombfls() != 0) matchesMediaFilter = true;
		if(pickupInternetCmps && component.getKomifls() != 0) matchesMediaFilter = true;
		if(pickupPrintCmps && component.getKompfls() == 0) matchesMediaFilter = true;


		// This is the last rejection point; the type checks above do not stand in for a media
		// match.
		if(!matchesMediaFilter)
		{
			if(loggingHandler != null && loggingHandler.isLogging())
				loggingHandler.log("Component filtered by asset filter. Skipping component.");
			return false;
		}

		// Reaching this line means no check rejected the component.
		return true;
	}


	@Override
	public String toString()
	{
		// Builds a multi-line summary. Each component category gets one line, listing its general,
		// page, global and local flags in that order, followed by single lines for the placement,
		// media and master global flags.
		StringBuilder buf = new StringBuilder();
		buf.append("Pickup text components: ");
		buf.append("general: ");
		buf.append(pickupTextCmps);
		buf.append(" page: ");
		buf.append(pickupPageTextCmps);
		buf.append(" global: ");
		buf.append(pickupGlobalTextCmps);
		buf.append(" local: ");
		buf.append(pickupLocalTextCmps);
		buf.append("\nPickup layout objects: ");
		buf.append("general: ");
		buf.append(pickupLayoutObjectCmps);
		buf.append(" page: ");
		buf.append(pickupPageLayoutObjectCmps);
		buf.append(" global: ");
		buf.append(pickupGlobalLayoutObjectCmps);
		buf.append(" local: ");
		buf.append(pickupLocalLayoutObjectCmps);
		buf.append("\nPickup image components: ");
		buf.append("general: ");
		buf.append(pickupImageCmps);
		buf.append(" page: ");
		buf.append(pickupPageImageCmps);
		buf.append(" global: ");
		buf.append(pickupGlobalImageCmps);
		buf.append(" local: ");
		buf.append(pickupLocalImageCmps);
		buf.append("\nPickup table components: ");
		buf.append("general: ");
		buf.append(pickupTableCmps);
		buf.append(" page: ");
		buf.append(pickupPageTableCmps);
		buf.append(" global: ");
		buf.append(pickupGlobalTableCmps);
		buf.append(" local: ");
		buf.append(pickupLocalTableCmps);
		buf.append("\nPickup logo components: ");
		buf.append("general: ");
		buf.append(pickupLogoCmps);
		buf.append(" page: ");
		buf.append(pickupPageLogoCmps);
		buf.append(" global: ");
		buf.append(pickupGlobalLogoCmps);
		buf.append(" local: ");
		buf.append(pickupLocalLogoCmps);
		buf.append("\nPickup copy texts: ");
		buf.append("general: ");
		buf.append(pickupCopyTextCmps);
		buf.append(" page: ");
		buf.append(pickupPageCopyTextCmps);
		buf.append(" global: ");
		buf.append(pickupGlobalCopyTextCmps);
		buf.append(" local: ");
		buf.append(pickupLocalCopyTextCmps);
		buf.append("\nPickup copy text boxes (FTBox): ");
		buf.append("general: ");
		buf.append(pickupFTBoxCmps);
		buf.append(" page: ");
		buf.append(pickupPageFTBoxCmps);
		buf.append(" global: ");
		buf.append(pickupGlobalFTBoxCmps);
		buf.append(" local: ");
		buf.append(pickupLocalFTBoxCmps);



		// Placement and media flags are printed singly because no page, global or local variants
		// exist for them.
		buf.append("\nPickup placed components: ");
		buf.append(pickupPlacedCmps);
		buf.append("\nPickup unplaced components: ");
		buf.append(pickupUnplacedCmps);
		buf.append("\nPickup print components: ");
		buf.append(pickupPrintCmps);
		buf.append("\nPickup internet components: ");
		buf.append(pickupInternetCmps);
		buf.append("\nPickup briefing components: ");
		buf.append(pickupBriefingCmps);

		// The master global gate is printed last, although matchesFilter checks it first.
		buf.append("\nPickup global components: ");
		buf.append(pickupGlobalCmps);




		return buf.toString();
	}

	public List<AbstractDataSet> serialize()
	{
		// A new list is built on every call, so the caller gets its own list and later setter
		// calls cannot alter the booleans already passed in.
		List<AbstractDataSet> stream = new ArrayList<AbstractDataSet>();

		// Each call hands SerializationBuddy.writeBoolean the shared list, one tag and that tag's
		// flag. deserialize matches on the tag, not on position, so reordering these calls does
		// not affect reading.
		SerializationBuddy.writeBoolean(stream, pickupTextCmpsTag, pickupTextCmps);
		SerializationBuddy.writeBoolean(stream, pickupLayoutObjectCmpsTag, pickupLayoutObjectCmps);
		SerializationBuddy.writeBoolean(stream, pickupImageCmpsTag, pickupImageCmps);
		SerializationBuddy.writeBoolean(stream, pickupTableCmpsTag, pickupTableCmps);
		SerializationBuddy.writeBoolean(stream, pickupLogoCmpsTag, pickupLogoCmps);
		SerializationBuddy.writeBoolean(stream, pickupCopyTextsTag, pickupCopyTextCmps);
		SerializationBuddy.writeBoolean(stream, pickupGlobalCmpsTag, pickupGlobalCmps);
		SerializationBuddy.writeBoolean(stream, pickupUnplacedCmpsTag, pickupUnplacedCmps);
		SerializationBuddy.writeBoolean(stream, pickupPlacedCmpsTag, pickupPlacedCmps);
		SerializationBuddy.writeBoolean(stream, pickupPrintCmpsTag, pickupPrintCmps);
		SerializationBuddy.writeBoolean(stream, pickupInternetCmpsTag, pickupInternetCmps);
		SerializationBuddy.writeBoolean(stream, pickupBriefingCmpsTag, pickupBriefingCmps);
		SerializationBuddy.writeBoolean(stream, pickupFTBoxCmpsTag, pickupFTBoxCmps);

		// The page, global and local blocks follow the same per-type order as their tag constants,
		// text through FTBox.
		SerializationBuddy.writeBoolean(stream, pickupPageTextCmpsTag, pickupPageTextCmps);
		SerializationBuddy.writeBoolean(stream, pickupPageLayoutObjectCmpsTag, pickupPageLayoutObjectCmps);
		SerializationBuddy.writeBoolean(stream, pickupPageImageCmpsTag, pickupPageImageCmps);
		SerializationBuddy.writeBoolean(stream, pickupPageTableCmpsTag, pickupPageTableCmps);
		SerializationBuddy.writeBoolean(stream, pickupPageLogoCmpsTag, pickupPageLogoCmps);
		SerializationBuddy.writeBoolean(stream, pickupPageCopyTextsTag, pickupPageCopyTextCmps);
		SerializationBuddy.writeBoolean(stream, pickupPageFTBoxCmpsTag, pickupPageFTBoxCmps);

		SerializationBuddy.writeBoolean(stream, pickupGlobalTextCmpsTag, pickupGlobalTextCmps);
		SerializationBuddy.writeBoolean(stream, pickupGlobalLayoutObjectCmpsTag, pickupGlobalLayoutObjectCmps);
		SerializationBuddy.writeBoolean(stream, pickupGlobalImageCmpsTag, pickupGlobalImageCmps);
		SerializationBuddy.writeBoolean(stream, pickupGlobalTableCmpsTag, pickupGlobalTableCmps);
		SerializationBuddy.writeBoolean(stream, pickupGlobalLogoCmpsTag, pickupGlobalLogoCmps);
		SerializationBuddy.writeBoolean(stream, pickupGlobalCopyTextsTag, pickupGlobalCopyTextCmps);
		SerializationBuddy.writeBoolean(stream, pickupGlobalFTBoxCmpsTag, pickupGlobalFTBoxCmps);

		SerializationBuddy.writeBoolean(stream, pickupLocalTextCmpsTag, pickupLocalTextCmps);
		SerializationBuddy.writeBoolean(stream, pickupLocalLayoutObjectCmpsTag, pickupLocalLayoutObjectCmps);
		SerializationBuddy.writeBoolean(stream, pickupLocalImageCmpsTag, pickupLocalImageCmps);
		SerializationBuddy.writeBoolean(stream, pickupLocalTableCmpsTag, pickupLocalTableCmps);
		SerializationBuddy.writeBoolean(stream, pickupLocalLogoCmpsTag, pickupLocalLogoCmps);
		SerializationBuddy.writeBoolean(stream, pickupLocalCopyTextsTag, pickupLocalCopyTextCmps);
		SerializationBuddy.writeBoolean(stream, pickupLocalFTBoxCmpsTag, pickupLocalFTBoxCmps);



		// Every one of the 34 tag constants is written exactly once by the calls above.
		return stream;
	}

	/**
	 * Applies tagged values from a list such as the one serialize returns. Tags present in the
	 * list overwrite their fields. Flags whose tag is absent keep their current values: a fresh
	 * instance keeps the field defaults, and a used one keeps earlier settings. The declared
	 * ComoException can only come from the SerializationBuddy calls, since this method throws
	 * nothing itself.
	 */
	public void deserialize(List<AbstractDataSet> stream) throws ComoException
	{
		// A single holder is reused for every pair, and each readTagValuePair call refills its tag
		// and data before they are read.
		SerializationBuddy.TagValuePair data = new SerializationBuddy.TagValuePair();

		// The index advances by two, so pairs are read starting at positions 0, 2, 4 and so on. An
		// empty list runs no iteration and changes nothing.
		for(int i = 0; i < stream.size(); i += 2)
		{
			// When no pair is read at position i, reading stops and later entries are ignored.
			// Fields set in earlier iterations keep their new values.
			boolean found = SerializationBuddy.readTagValuePair(stream, i, data);
			if(!found) break;

			// Tags with no matching case are skipped silently. If a tag appears twice, the later
			// value wins, because each case simply assigns its field.
			switch(data.tag)
			{
				case pickupTextCmpsTag:
					pickupTextCmps = SerializationBuddy.dataSetToBoolean(data.data);
					break;
				case pickupLayoutObjectCmpsTag:
					pickupLayoutObjectCmps = SerializationBuddy.dataSetToBoolean(data.data);
					break;
				case pickupImageCmpsTag:
					pickupImageCmps = SerializationBuddy.dataSetToBoolean(data.data);
					break;
				case pickupTableCmpsTag:
					pickupTableCmps = SerializationBuddy.dataSetToBoolean(data.data);
					break;
				case pickupLogoCmpsTag:
					pickupLogoCmps = SerializationBuddy.dataSetToBoolean(data.data);
					break;
				case pickupCopyTextsTag:
					pickupCopyTextCmps = SerializationBuddy.dataSetToBoolean(data.data);
					break;
				case pickupGlobalCmpsTag:
					pickupGlobalCmps = SerializationBuddy.dataSetToBoolean(data.data);
					break;
				case pickupUnplacedCmpsTag:
					pickupUnplacedCmps = SerializationBuddy.dataSetToBoolean(data.data);
					break;
				case pickupPlacedCmpsTag:
					pickupPlacedCmps = SerializationBuddy.dataSetToBoolean(data.data);
					break;
				case pickupPrintCmpsTag:
					pickupPrintCmps = SerializationBuddy.dataSetToBoolean(data.data);
					break;
				case pickupInternetCmpsTag:
					pickupInternetCmps = SerializationBuddy.dataSetToBoolean(data.data);
					break;
				case pickupBriefingCmpsTag:
					pickupBriefingCmps = SerializationBuddy.dataSetToBoolean(data.data);
					break;
				case pickupFTBoxCmpsTag:
					pickupFTBoxCmps = SerializationBuddy.dataSetToBoolean(data.data);
					break;
				case pickupPageTextCmpsTag:
					pickupPageTextCmps = SerializationBuddy.dataSetToBoolean(data.data);
					break;
				case pickupPageLayoutObjectCmpsTag:
					pickupPageLayoutObjectCmps = SerializationBuddy.dataSetToBoolean(data.data);
					break;
				case pickupPageImageCmpsTag:
					pickupPageImageCmps = SerializationBuddy.dataSetToBoolean(data.data);
					break;
				case pickupPageTableCmpsTag:
					pickupPageTableCmps = SerializationBuddy.dataSetToBoolean(data.data);
					break;
				case pickupPageLogoCmpsTag:
					pickupPageLogoCmps = SerializationBuddy.dataSetToBoolean(data.data);
					break;
				case pickupPageCopyTextsTag:
					pickupPageCopyTextCmps = SerializationBuddy.dataSetToBoolean(data.data);
					break;
				case pickupPageFTBoxCmpsTag:
					pickupPageFTBoxCmps = SerializationBuddy.dataSetToBoolean(data.data);
					break;

				case pickupGlobalTextCmpsTag:
					pickupGlobalTextCmps = SerializationBuddy.dataSetToBoolean(data.data);
					break;
				case pickupGlobalLayoutObjectCmpsTag:
					pickupGlobalLayoutObjectCmps = SerializationBuddy.dataSetToBoolean(data.data);
					break;
				case pickupGlobalImageCmpsTag:
					pickupGlobalImageCmps = SerializationBuddy.dataSetToBoolean(data.data);
					break;
				case pickupGlobalTableCmpsTag:
					pickupGlobalTableCmps = SerializationBuddy.dataSetToBoolean(data.data);
					break;
				case pickupGlobalLogoCmpsTag:
					pickupGlobalLogoCmps = SerializationBuddy.dataSetToBoolean(data.data);
					break;
				case pickupGlobalCopyTextsTag:
					pickupGlobalCopyTextCmps = SerializationBuddy.dataSetToBoolean(data.data);
					break;
				case pickupGlobalFTBoxCmpsTag:
					pickupGlobalFTBoxCmps = SerializationBuddy.dataSetToBoolean(data.data);
					break;

				case pickupLocalTextCmpsTag:
					pickupLocalTextCmps = SerializationBuddy.dataSetToBoolean(data.data);
					break;
				case pickupLocalLayoutObjectCmpsTag:
					pickupLocalLayoutObjectCmps = SerializationBuddy.dataSetToBoolean(data.data);
					break;
				case pickupLocalImageCmpsTag:
					pickupLocalImageCmps = SerializationBuddy.dataSetToBoolean(data.data);
					break;
				case pickupLocalTableCmpsTag:
					pickupLocalTableCmps = SerializationBuddy.dataSetToBoolean(data.data);
					break;
				case pickupLocalLogoCmpsTag:
					pickupLocalLogoCmps = SerializationBuddy.dataSetToBoolean(data.data);
					break;
				case pickupLocalCopyTextsTag:
					pickupLocalCopyTextCmps = SerializationBuddy.dataSetToBoolean(data.data);
					break;
				// Tag 34 is the highest tag serialize writes; any larger tag falls through this
				// switch without effect.
				case pickupLocalFTBoxCmpsTag:
					pickupLocalFTBoxCmps = SerializationBuddy.dataSetToBoolean(data.data);
					break;
			}
		}
	}

	/**
	 * @return the pickupBriefingCmps
	 */
	public final boolean isPickupBriefingCmps()
	{
		return pickupBriefingCmps;
	}

	/**
	 * @param pickupBriefingCmps the pickupBriefingCmps to set
	 */
	public final void setPickupBriefingCmps(boolean pickupBriefingCmps)
	{
		// Briefing selects components whose getKombfls() is non-zero in the media test.
		this.pickupBriefingCmps = pickupBriefingCmps;
	}

	/**
	 * @return the pickupCopyTextCmps
	 */
	public final boolean isPickupCopyTextCmps()
	{
		return pickupCopyTextCmps;
	}

	/**
	 * @param pickupCopyTextCmps the pickupCopyTextCmps to set
	 */
	public final void setPickupCopyTextCmps(boolean pickupCopyTextCmps)
	{
		// Applies to TYPE_TEXT components whose getKomlf1i() is 0.
		this.pickupCopyTextCmps = pickupCopyTextCmps;
	}

	public final boolean isPickupFTBoxCmps()
	{
		return pickupFTBoxCmps;
	}

	public final void setPickupFTBoxCmps(boolean pickupFTBoxCmps)
	{
		// Applies only to TYPE_FTBOX components, not to text or copy-text components.
		this.pickupFTBoxCmps = pickupFTBoxCmps;
	}

	/**
	 * @return the pickupGlobalCmps
	 */
	public final boolean isPickupGlobalCmps()
	{
		return pickupGlobalCmps;
	}

	/**
	 * @param pickupGlobalCmps the pickupGlobalCmps to set
	 */
	public final void setPickupGlobalCmps(boolean pickupGlobalCmps)
	{
		// Turning this off rejects every component whose getKomkavkeyi() is 0 in matchesFilter,
		// whatever the per-type global flags say.
		this.pickupGlobalCmps = pickupGlobalCmps;
	}

	/**
	 * @return the pickupImageCmps
	 */
	public final boolean isPickupImageCmps()
	{
		return pickupImageCmps;
	}

	/**
	 * @param pickupImageCmps the pickupImageCmps to set
	 */
	public final void setPickupImageCmps(boolean pickupImageCmps)
	{
		this.pickupImageCmps = pickupImageCmps;
	}

	/**
	 * @return the pickupInternetCmps
	 */
	public final boolean isPickupInternetCmps()
	{
		return pickupInternetCmps;
	}

	/**
	 * @param pickupInternetCmps the pickupInternetCmps to set
	 */
	public final void setPickupInternetCmps(boolean pickupInternetCmps)
	{
		// Internet selects components whose getKomifls() is non-zero in the media test.
		this.pickupInternetCmps = pickupInternetCmps;
	}

	/**
	 * @return the pickupLayoutObjectCmps
	 */
	public final boolean isPickupLayoutObjectCmps()
	{
		return pickupLayoutObjectCmps;
	}

	/**
	 * @param pickupLayoutObjectCmps the pickupLayoutObjectCmps to set
	 */
	public final void setPickupLayoutObjectCmps(boolean pickupLayoutObjectCmps)
	{
		this.pickupLayoutObjectCmps = pickupLayoutObjectCmps;
	}

	/**
	 * @return the pickupLogoCmps
	 */
	public final boolean isPickupLogoCmps()
	{
		return pickupLogoCmps;
	}

	/**
	 * @param pickupLogoCmps the pickupLogoCmps to set
	 */
	public final void setPickupLogoCmps(boolean pickupLogoCmps)
	{
		this.pickupLogoCmps = pickupLogoCmps;
	}

	/**
	 * @return the pickupPlacedCmps
	 */
	public final boolean isPickupPlacedCmps()
	{
		return pickupPlacedCmps;
	}

	/**
	 * @param pickupPlacedCmps the pickupPlacedCmps to set
	 */
	public final void setPickupPlacedCmps(boolean pickupPlacedCmps)
	{
		// Only has an effect when matchesFilter is called with checkPlacementFilter true.
		this.pickupPlacedCmps = pickupPlacedCmps;
	}

	/**
	 * @return the pickupPrintCmps
	 */
	public final boolean isPickupPrintCmps()
	{
		return pickupPrintCmps;
	}

	/**
	 * @param pickupPrintCmps the pickupPrintCmps to set
	 */
	public final void setPickupPrintCmps(boolean pickupPrintCmps)
	{
		// Print selects components whose getKompfls() is 0 in the media test.
		this.pickupPrintCmps = pickupPrintCmps;
	}

	/**
	 * @return the pickupTableCmps
	 */
	public final boolean isPickupTableCmps()
	{
		return pickupTableCmps;
	}

	/**
	 * @param pickupTableCmps the pickupTableCmps to set
	 */
	public final void setPickupTableCmps(boolean pickupTableCmps)
	{
		this.pickupTableCmps = pickupTableCmps;
	}

	/**
	 * @return the pickupTextCmps
	 */
	public final boolean isPickupTextCmps()
	{
		return pickupTextCmps;
	}

	/**
	 * @param pickupTextCmps the pickupTextCmps to set
	 */
	public final void setPickupTextCmps(boolean pickupTextCmps)
	{
		// Applies to TYPE_TEXT components whose getKomlf1i() is non-zero; those with 0 use the
		// copy-text flag instead.
		this.pickupTextCmps = pickupTextCmps;
	}

	/**
	 * @return the pickupUnplacedCmps
	 */
	public final boolean isPickupUnplacedCmps()
	{
		return pickupUnplacedCmps;
	}

	/**
	 * @param pickupUnplacedCmps the pickupUnplacedCmps to set
	 */
	public final void setPickupUnplacedCmps(boolean pickupUnplacedCmps)
	{
		// Covers every placement value other than Placed.value, and like the placed flag only
		// applies when checkPlacementFilter is true.
		this.pickupUnplacedCmps = pickupUnplacedCmps;
	}

	public boolean isPickupPageTextCmps()
	{
		return pickupPageTextCmps;
	}

	public void setPickupPageTextCmps(boolean pickupPageTextCmps)
	{
		// Only consulted when matchesFilter receives fromPageElement true.
		this.pickupPageTextCmps = pickupPageTextCmps;
	}

	public boolean isPickupPageLayoutObjectCmps()
	{
		return pickupPageLayoutObjectCmps;
	}

	public void setPickupPageLayoutObjectCmps(boolean pickupPageLayoutObjectCmps)
	{
		this.pickupPageLayoutObjectCmps = pickupPageLayoutObjectCmps;
	}

	public boolean isPickupPageImageCmps()
	{
		return pickupPageImageCmps;
	}

	public void setPickupPageImageCmps(boolean pickupPageImageCmps)
	{
		this.pickupPageImageCmps = pickupPageImageCmps;
	}

	public boolean isPickupPageTableCmps()
	{
		return pickupPageTableCmps;
	}

	public void setPickupPageTableCmps(boolean pickupPageTableCmps)
	{
		this.pickupPageTableCmps = pickupPageTableCmps;
	}

	public boolean isPickupPageLogoCmps()
	{
		return pickupPageLogoCmps;
	}

	public void setPickupPageLogoCmps(boolean pickupPageLogoCmps)
	{
		this.pickupPageLogoCmps = pickupPageLogoCmps;
	}

	public boolean isPickupPageCopyTextCmps()
	{
		return pickupPageCopyTextCmps;
	}

	public void setPickupPageCopyTextCmps(boolean pickupPageCopyTextCmps)
	{
		this.pickupPageCopyTextCmps = pickupPageCopyTextCmps;
	}

	public boolean isPickupPageFTBoxCmps()
	{
		return pickupPageFTBoxCmps;
	}

	public void setPickupPageFTBoxCmps(boolean pickupPageFTBoxCmps)
	{
		this.pickupPageFTBoxCmps = pickupPageFTBoxCmps;
	}

	public boolean isPickupPageGlobalCmps()
	{
		return pickupPageGlobalCmps;
	}

	public void setPickupPageGlobalCmps(boolean pickupPageGlobalCmps)
	{
		this.pickupPageGlobalCmps = pickupPageGlobalCmps;
	}

	public boolean isPickupGlobalTextCmps()
	{
		return pickupGlobalTextCmps;
	}

	public void setPickupGlobalTextCmps(boolean pickupGlobalTextCmps)
	{
		// Only reached for text components that have already passed pickupGlobalCmps, because the
		// master gate rejects global components first.
		this.pickupGlobalTextCmps = pickupGlobalTextCmps;
	}

	public boolean isPickupGlobalLayoutObjectCmps()
	{
		return pickupGlobalLayoutObjectCmps;
	}

	public void setPickupGlobalLayoutObjectCmps(boolean pickupGlobalLayoutObjectCmps)
	{
		this.pickupGlobalLayoutObjectCmps = pickupGlobalLayoutObjectCmps;
	}

	public boolean isPickupGlobalImageCmps()
	{
		return pickupGlobalImageCmps;
	}

	public void setPickupGlobalImageCmps(boolean pickupGlobalImageCmps)
	{
		this.pickupGlobalImageCmps = pickupGlobalImageCmps;
	}

	public boolean isPickupGlobalTableCmps()
	{
		return pickupGlobalTableCmps;
	}

	public void setPickupGlobalTableCmps(boolean pickupGlobalTableCmps)
	{
		this.pickupGlobalTableCmps = pickupGlobalTableCmps;
	}

	public boolean isPickupGlobalLogoCmps()
	{
		return pickupGlobalLogoCmps;
	}

	public void setPickupGlobalLogoCmps(boolean pickupGlobalLogoCmps)
	{
		this.pickupGlobalLogoCmps = pickupGlobalLogoCmps;
	}

	public boolean isPickupGlobalCopyTextCmps()
	{
		return pickupGlobalCopyTextCmps;
	}

	public void setPickupGlobalCopyTextCmps(boolean pickupGlobalCopyTextCmps)
	{
		this.pickupGlobalCopyTextCmps = pickupGlobalCopyTextCmps;
	}

	public boolean isPickupGlobalFTBoxCmps()
	{
		return pickupGlobalFTBoxCmps;
	}

	public void setPickupGlobalFTBoxCmps(boolean pickupGlobalFTBoxCmps)
	{
		this.pickupGlobalFTBoxCmps = pickupGlobalFTBoxCmps;
	}

	public boolean isPickupGlobalGlobalCmps()
	{
		return pickupGlobalGlobalCmps;
	}

	public void setPickupGlobalGlobalCmps(boolean pickupGlobalGlobalCmps)
	{
		this.pickupGlobalGlobalCmps = pickupGlobalGlobalCmps;
	}

	public boolean isPickupLocalTextCmps()
	{
		return pickupLocalTextCmps;
	}

	public void setPickupLocalTextCmps(boolean pickupLocalTextCmps)
	{
		// Local text components are never affected by pickupGlobalCmps.
		this.pickupLocalTextCmps = pickupLocalTextCmps;
	}

	public boolean isPickupLocalLayoutObjectCmps()
	{
		return pickupLocalLayoutObjectCmps;
	}

	public void setPickupLocalLayoutObjectCmps(boolean pickupLocalLayoutObjectCmps)
	{
		this.pickupLocalLayoutObjectCmps = pickupLocalLayoutObjectCmps;
	}

	public boolean isPickupLocalImageCmps()
	{
		return pickupLocalImageCmps;
	}

	public void setPickupLocalImageCmps(boolean pickupLocalImageCmps)
	{
		this.pickupLocalImageCmps = pickupLocalImageCmps;
	}

	public boolean isPickupLocalTableCmps()
	{
		return pickupLocalTableCmps;
	}

	public void setPickupLocalTableCmps(boolean pickupLocalTableCmps)
	{
		this.pickupLocalTableCmps = pickupLocalTableCmps;
	}

	public boolean isPickupLocalLogoCmps()
	{
		return pickupLocalLogoCmps;
	}

	public void setPickupLocalLogoCmps(boolean pickupLocalLogoCmps)
	{
		this.pickupLocalLogoCmps = pickupLocalLogoCmps;
	}

	public boolean isPickupLocalCopyTextCmps()
	{
		return pickupLocalCopyTextCmps;
	}

	public void setPickupLocalCopyTextCmps(boolean pickupLocalCopyTextCmps)
	{
		this.pickupLocalCopyTextCmps = pickupLocalCopyTextCmps;
	}

	public boolean isPickupLocalFTBoxCmps()
	{
		return pickupLocalFTBoxCmps;
	}

	public void setPickupLocalFTBoxCmps(boolean pickupLocalFTBoxCmps)
	{
		// Serialized under tag 34, the last one written by serialize.
		this.pickupLocalFTBoxCmps = pickupLocalFTBoxCmps;
	}

	public boolean isPickupLocalGlobalCmps()
	{
		return pickupLocalGlobalCmps;
	}

	public void setPickupLocalGlobalCmps(boolean pickupLocalGlobalCmps)
	{
		this.pickupLocalGlobalCmps = pickupLocalGlobalCmps;
	}



}
