/*
 * Holds footnote numbering, marker, spacing and placement settings plus two nested
 * InFootnoteRuleSettings, one for the first rule and one for continuing rules, and serializes them
 * as tagged values through StructuredBinary. The scalar fields follow the same pattern as the rule
 * class: readContents assigns only the tags present, and writeContents, helped by
 * writeMarkerContents for the marker and style fields, skips each field left at its constructor
 * default. The two rules belong to this object: the copy constructor copies them deeply, clear
 * resets them in place, and they are read and written as nested structures.
 */
package com.drasalor.lago.lfc.blob.inxp.in;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.serialize.StructuredBinary;

import java.util.Objects;

public class InFootnoteSettings extends StructuredBinary {
	/**
	 * The tag numbers 1401 to 1418 identify the fields in the stream and must stay the same in
	 * readContents and writeContents.
	 */
	private static final int INFOOTNOTESETTINGS_NONE=1400;
	private static final int INFOOTNOTESETTINGS_RESTARTOPTIONS=1401;
	private static final int INFOOTNOTESETTINGS_STARTINGNUMBER=1402;
	private static final int INFOOTNOTESETTINGS_NUMBERINGMETHOD=1403;
	private static final int INFOOTNOTESETTINGS_MARKERPREFIX=1404;
	private static final int INFOOTNOTESETTINGS_MARKERSUFFIX=1405;
	private static final int INFOOTNOTESETTINGS_SUFFIXPREFIXUSAGE=1406;
	private static final int INFOOTNOTESETTINGS_MARKERPOSITIONING=1407;
	private static final int INFOOTNOTESETTINGS_MARKERCHARSTYLENAME=1408;
	private static final int INFOOTNOTESETTINGS_FOOTNOTEPARASTYLENAME=1409;
	private static final int INFOOTNOTESETTINGS_FOOTNOTESEPARATOR=1410;
	private static final int INFOOTNOTESETTINGS_SPACERHEIGHT=1411;
	private static final int INFOOTNOTESETTINGS_SPACEBETWEEN=1412;
	private static final int INFOOTNOTESETTINGS_FIRSTLINEOFFSETTYPE=1413;
	private static final int INFOOTNOTESETTINGS_MINFIRSTLINEOFFSET=1414;
	private static final int INFOOTNOTESETTINGS_ENDOFSTORYPLACEMENT=1415;
	private static final int INFOOTNOTESETTINGS_NOSPLITTING=1416;
	private static final int INFOOTNOTESETTINGS_RULEFIRST=1417;
	private static final int INFOOTNOTESETTINGS_RULECONTINUING=1418;

	//members
	private short restartOption;
	/**
	 * startingNumber defaults to 0 while numberingMethod defaults to -1; each one's write test
	 * matches its own default.
	 */
	private int startingNumber, numberingMethod;
	private String markerPrefix;
	private String markerSuffix;
	private short suffixPrefixUsage;
	private short markerPositioning;
	private String markerCharStyleName;
	private String footnoteParaStyleName;
	private String footnoteSeparator;
	private double spacerHeight;
	private double spaceBetweenFNs;
	private short firstLineOffsetType;
	private double minFirstLineOffset;
	private short endOfStoryPlacement;
	private short noSplitting;
	/**
	 * Never null: every constructor creates both rules, and clear and readContents reuse the same
	 * instances.
	 */
	private InFootnoteRuleSettings ruleFirst;
	private InFootnoteRuleSettings ruleContinuing;

	//construction
	public InFootnoteSettings() {
		// restartOption, numberingMethod, suffixPrefixUsage, markerPositioning and
		// firstLineOffsetType start at -1 because writeContents skips them only at -1. The rest
		// start at 0 or "", matching their != 0 or length tests.
		restartOption=-1; startingNumber=0; numberingMethod=-1;
		markerPrefix=""; markerSuffix=""; suffixPrefixUsage=-1;
		markerPositioning=-1; markerCharStyleName=""; footnoteParaStyleName="";
		footnoteSeparator="";
		spacerHeight=0; spaceBetweenFNs=0;
		firstLineOffsetType=-1;
		minFirstLineOffset=0;
		endOfStoryPlacement=0; noSplitting=0;
		ruleFirst=new InFootnoteRuleSettings();
		ruleContinuing=new InFootnoteRuleSettings();
	}
	/**
	 * Each rule gets a new copy through the InFootnoteRuleSettings copy constructor, so changing
	 * one object's rules cannot alter the other's. The strings are shared because String is
	 * immutable.
	 */
	public InFootnoteSettings(InFootnoteSettings object) {
		restartOption=object.restartOption; startingNumber=object.startingNumber; numberingMethod=object.numberingMethod;
		markerPrefix=object.markerPrefix; markerSuffix=object.markerSuffix; suffixPrefixUsage=object.suffixPrefixUsage;
		markerPositioning=object.markerPositioning; markerCharStyleName=object.markerCharStyleName; footnoteParaStyleName=object.footnoteParaStyleName;
		footnoteSeparator=object.footnoteSeparator;
		spacerHeight=object.spacerHeight; spaceBetweenFNs=object.spaceBetweenFNs;
		firstLineOffsetType=object.firstLineOffsetType;
		minFirstLineOffset=object.minFirstLineOffset;
		endOfStoryPlacement=object.endOfStoryPlacement; noSplitting=object.noSplitting;
		ruleFirst=new InFootnoteRuleSettings(object.ruleFirst);
		ruleContinuing=new InFootnoteRuleSettings(object.ruleContinuing);
	}

	//empty
	@Override
	public boolean isEmpty() {
		// Tests every field against 0 or "" and both rules for emptiness, so a freshly constructed
		// object, with its -1 defaults, is not empty, whereas one after clear() is.
		return (restartOption==0)&&(startingNumber==0)&&(numberingMethod==0)&&
				(markerPrefix.isEmpty())&&(markerSuffix.isEmpty())&&(suffixPrefixUsage==0)&&
				(markerPositioning==0)&&(markerCharStyleName.isEmpty())&&(footnoteParaStyleName.isEmpty())&&
				(footnoteSeparator.isEmpty())&&
				(spacerHeight==0)&&(spaceBetweenFNs==0)&&
				(firstLineOffsetType==0)&&
				(minFirstLineOffset==0)&&
				(endOfStoryPlacement==0)&&(noSplitting==0)&&
				ruleFirst.isEmpty()&&
				ruleContinuing.isEmpty();
	}

	/**
	 * Sets the fields that default to -1 to 0 instead, and writeContents then emits them because
	 * it skips only -1; the rules are cleared in place rather than replaced.
	 */
	public void clear() {
		restartOption=0; startingNumber=0; numberingMethod=0;
		markerPrefix=""; markerSuffix=""; suffixPrefixUsage=0;
		markerPositioning=0; markerCharStyleName=""; footnoteParaStyleName="";
		footnoteSeparator="";
		spacerHeight=0; spaceBetweenFNs=0;
		firstLineOffsetType=0;
		minFirstLineOffset=0;
		endOfStoryPlacement=0; noSplitting=0;
		ruleFirst.clear();
		ruleContinuing.clear();
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		// Includes the two rules, whose own hashCode covers their fields, so the hash follows the
		// same field-by-field comparison that equals makes.
		result = prime * result + Objects.hash(endOfStoryPlacement, firstLineOffsetType, footnoteParaStyleName,
				footnoteSeparator, markerCharStyleName, markerPositioning, markerPrefix, markerSuffix,
				minFirstLineOffset, noSplitting, numberingMethod, restartOption, ruleContinuing, ruleFirst,
				spaceBetweenFNs, spacerHeight, startingNumber, suffixPrefixUsage);
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		InFootnoteSettings other = (InFootnoteSettings)obj;
		// The rules compare through Objects.equals and hence InFootnoteRuleSettings.equals;
		// doubles compare by bit pattern, so 0.0 and -0.0 differ.
		return endOfStoryPlacement == other.endOfStoryPlacement && firstLineOffsetType == other.firstLineOffsetType
				&& Objects.equals(footnoteParaStyleName, other.footnoteParaStyleName)
				&& Objects.equals(footnoteSeparator, other.footnoteSeparator)
				&& Objects.equals(markerCharStyleName, other.markerCharStyleName)
				&& markerPositioning == other.markerPositioning && Objects.equals(markerPrefix, other.markerPrefix)
				&& Objects.equals(markerSuffix, other.markerSuffix)
				&& Double.doubleToLongBits(minFirstLineOffset)==Double.doubleToLongBits(other.minFirstLineOffset)
				&& noSplitting == other.noSplitting && numberingMethod == other.numberingMethod
				&& restartOption == other.restartOption && Objects.equals(ruleContinuing, other.ruleContinuing)
				&& Objects.equals(ruleFirst, other.ruleFirst)
				&& Double.doubleToLongBits(spaceBetweenFNs)==Double.doubleToLongBits(other.spaceBetweenFNs)
				&& Double.doubleToLongBits(spacerHeight)==Double.doubleToLongBits(other.spacerHeight)
				&& startingNumber == other.startingNumber && suffixPrefixUsage == other.suffixPrefixUsage;
	}

	//serialize interface
	public void readContents() throws ComoException {
		Tag tag=new Tag();
		// This is the same loop as in the rule class: read a tag on each pass, stop at eof, and
		// skip unknown tags.
		while (!eof) {
			readTag(tag);
			if (!eof)
				switch (tag.tag) {
					case INFOOTNOTESETTINGS_RESTARTOPTIONS:restartOption=(short)readSignedShortValue(); break;
					case INFOOTNOTESETTINGS_STARTINGNUMBER:startingNumber=(int)readSignedLongValue(); break;
					case INFOOTNOTESETTINGS_NUMBERINGMETHOD:numberingMethod=(int)readSignedLongValue(); break;
					case INFOOTNOTESETTINGS_MARKERPREFIX:markerPrefix=readWidestringValue(); break;
					case INFOOTNOTESETTINGS_MARKERSUFFIX:markerSuffix=readWidestringValue(); break;
					case INFOOTNOTESETTINGS_SUFFIXPREFIXUSAGE:suffixPrefixUsage=(short)readSignedShortValue(); break;
					case INFOOTNOTESETTINGS_MARKERPOSITIONING:markerPositioning=(short)readSignedShortValue(); break;
					case INFOOTNOTESETTINGS_MARKERCHARSTYLENAME:markerCharStyleName=readWidestringValue(); break;
					case INFOOTNOTESETTINGS_FOOTNOTEPARASTYLENAME:footnoteParaStyleName=readWidestringValue(); break;
					case INFOOTNOTESETTINGS_FOOTNOTESEPARATOR:footnoteSeparator=readWidestringValue(); break;
					case INFOOTNOTESETTINGS_SPACERHEIGHT:spacerHeight=readDoubleValue(); break;
					case INFOOTNOTESETTINGS_SPACEBETWEEN:spaceBetweenFNs=readDoubleValue(); break;
					case INFOOTNOTESETTINGS_FIRSTLINEOFFSETTYPE:firstLineOffsetType=(short)readSignedShortValue(); break;
					case INFOOTNOTESETTINGS_MINFIRSTLINEOFFSET:minFirstLineOffset=readDoubleValue(); break;
					case INFOOTNOTESETTINGS_ENDOFSTORYPLACEMENT:endOfStoryPlacement=(short)readSignedShortValue(); break;
					case INFOOTNOTESETTINGS_NOSPLITTING:noSplitting=(short)readSignedShortValue(); break;
					// Passes the existing rule object to readStructValue rather than assigning a
					// new one, so a field missing from the nested data keeps that rule's current
					// value.
					case INFOOTNOTESETTINGS_RULEFIRST:readStructValue(ruleFirst); break;
					case INFOOTNOTESETTINGS_RULECONTINUING:readStructValue(ruleContinuing); break;
					default:skipValue();
				}
		}
	}
	public void writeContents() throws ComoException {
		// Tags go out in a fixed order, but readContents accepts them in any order, so this order
		// only shapes the layout of the output.
		if (restartOption!=-1) writeSignedShortValue(INFOOTNOTESETTINGS_RESTARTOPTIONS,restartOption);
		if (startingNumber!=0) writeSignedLongValue(INFOOTNOTESETTINGS_STARTINGNUMBER,startingNumber);
		if (numberingMethod!=-1) writeSignedLongValue(INFOOTNOTESETTINGS_NUMBERINGMETHOD,numberingMethod);
		// The marker prefix and suffix, their usage and positioning, and the marker and paragraph
		// style names are written here, between the numbering fields and the separator.
		writeMarkerContents();
		if (footnoteSeparator.length()!=0) writeWidestringValue(INFOOTNOTESETTINGS_FOOTNOTESEPARATOR,footnoteSeparator);
		if (spacerHeight!=0) writeDoubleValue(INFOOTNOTESETTINGS_SPACERHEIGHT,spacerHeight);
		if (spaceBetweenFNs!=0) writeDoubleValue(INFOOTNOTESETTINGS_SPACEBETWEEN,spaceBetweenFNs);
		if (firstLineOffsetType!=-1) writeSignedShortValue(INFOOTNOTESETTINGS_FIRSTLINEOFFSETTYPE,firstLineOffsetType);
		if (minFirstLineOffset!=0) writeDoubleValue(INFOOTNOTESETTINGS_MINFIRSTLINEOFFSET,minFirstLineOffset);
		if (endOfStoryPlacement!=0) writeSignedShortValue(INFOOTNOTESETTINGS_ENDOFSTORYPLACEMENT,endOfStoryPlacement);
		if (noSplitting!=0) writeSignedShortValue(INFOOTNOTESETTINGS_NOSPLITTING,noSplitting);
		// A rule is written as a nested structure only when its isEmpty is false. A rule straight
		// from the constructor has strokeTypeClass -1, so it counts as non-empty and is written
		// even though its own writeContents emits no tags.
		if (!ruleFirst.isEmpty()) writeStructValue(INFOOTNOTESETTINGS_RULEFIRST,ruleFirst);
		if (!ruleContinuing.isEmpty()) writeStructValue(INFOOTNOTESETTINGS_RULECONTINUING,ruleContinuing);
	}

	/**
	 * Writes the marker-related fields with the same skip-at-default tests as writeContents, which
	 * is its only caller.
	 */
	private void writeMarkerContents() throws ComoException {
		if (markerPrefix.length()!=0) writeWidestringValue(INFOOTNOTESETTINGS_MARKERPREFIX,markerPrefix);
		if (markerSuffix.length()!=0) writeWidestringValue(INFOOTNOTESETTINGS_MARKERSUFFIX,markerSuffix);
		if (suffixPrefixUsage!=-1) writeSignedShortValue(INFOOTNOTESETTINGS_SUFFIXPREFIXUSAGE,suffixPrefixUsage);
		if (markerPositioning!=-1) writeSignedShortValue(INFOOTNOTESETTINGS_MARKERPOSITIONING,markerPositioning);
		if (markerCharStyleName.length()!=0) writeWidestringValue(INFOOTNOTESETTINGS_MARKERCHARSTYLENAME,markerCharStyleName);
		if (footnoteParaStyleName.length()!=0) writeWidestringValue(INFOOTNOTESETTINGS_FOOTNOTEPARASTYLENAME,footnoteParaStyleName);
	}
}
