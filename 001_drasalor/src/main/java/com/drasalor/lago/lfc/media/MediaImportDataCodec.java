/*
 * Holds the settings of one media import or update job in public fields and converts them to one
 * text and back. getString puts each field's text into an ordered map under a fixed name and joins
 * the set entries, while setString splits a text, decodes each value and assigns it by name, so it
 * reads what getString writes. Values inside lists are URL encoded once more per nesting level on
 * the way out and decoded once per level on the way in, which lets ',', ':', '&' and '=' occur
 * inside item texts.
 */
package com.drasalor.lago.lfc.media;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.types.Pair;
import com.drasalor.lago.model.datasets.AgrKeyObj;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.BnuKeyObj;
import com.drasalor.lago.model.datasets.BtyKeyObj;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.SlwKeyObj;
import com.drasalor.lago.model.datasets.StaKeyObj;
import com.drasalor.lago.model.datasets.ZplKeyObj;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

/**
 * The data of a media import or update job, kept as one text in the job (getString/setString).
 * The text is a list of "name=value" entries joined by '&amp;', values URL encoded; unset fields are
 * left out. Lists join their items with ',' (each item URL encoded); dates are milliseconds.
 */
public class MediaImportDataCodec {

	/** True for the import of a new asset, false for the update of targetKey. */
	public boolean isImport;
	public String file;
	public String user;
	public BtyKeyObj typeKey;
	public StaKeyObj statusKey;
	public ZplKeyObj timeplanKey;
	public Date dueDate;
	public BldKeyObj targetKey;
	/** An import becomes a variant of this asset. */
	public BldKeyObj originalKey;
	/** An import becomes a cluster variant of this asset. */
	public BldKeyObj clusterKey;
	/** The flags; null (a value the caller did not give) is not written, the reading side keeps false. */
	public Boolean layoutFlag = Boolean.FALSE;
	public Boolean tempFlag = Boolean.FALSE;
	public Boolean colorCorFlag = Boolean.FALSE;
	public Boolean blackAndWhiteFlag = Boolean.FALSE;
	public Boolean notValid = Boolean.FALSE;
	public Boolean locked = Boolean.FALSE;
	public Boolean hiddenFlag = Boolean.FALSE;
	public Date validFrom;
	public Date validUntil;
	public Date enforcedCreationDate;
	public Date enforcedModificationDate;
	public String enforcedName;
	public String importName;
	public String info;
	/**
	 * Each keyword is written as its two key numbers joined by ':', e.g. 5:1, and rebuilt from
	 * those two numbers.
	 */
	public SlwKeyObj[] keywords;
	public AgrKeyObj[] workgroupsForVisibility;
	public AgrKeyObj[] workgroupsForEditability;
	public CltKeyObj[] clusters;
	public String field1;
	public String field2;
	public String field3;
	public String field4;
	public String field5;
	public String field6;
	public String field7;
	public String field8;
	public String field9;
	public String field10;
	public ArtKeyObj[] assignedArticles;
	public ProKeyObj[] assignedElements;
	public BnuKeyObj[] assignedUsers;
	public AgrKeyObj[] assignedWorkgroups;
	/**
	 * Each level is written as String.valueOf of the item, so it is read back as a text.
	 */
	public List<List<String>> hierarchyPaths;
	/**
	 * A null first or second half of a pair is written as the text null and read back as that
	 * text, not as null.
	 */
	public List<Pair<String, String>> genericTags;
	public List<Pair<String, String>> attributeNamesAndValues;
	public List<Pair<String, String>> attributeImportNamesAndValues;

	/** An update that makes the asset non-temporary resets its placeholder state. */
	public boolean getResetPlaceholderFlag() {
		// True when tempFlag is false or null; false only when it is true.
		return !Boolean.TRUE.equals(this.tempFlag);
	}

	public String getString() {
		// LinkedHashMap keeps insertion order, so entries appear in the order of the puts below; a
		// null value stays in the map but is left out of the text.
		final Map<String, String> values = new LinkedHashMap<>();
		put(values, "isImport", this.isImport);
		values.put("file", this.file);
		values.put("user", this.user);
		// Keys are written as their number only, and setString rebuilds the key object from that
		// number.
		values.put("typeKey", this.typeKey != null ? String.valueOf(this.typeKey.getBtykeyi()) : null);
		values.put("statusKey", this.statusKey != null ? String.valueOf(this.statusKey.getStakeys()) : null);
		values.put("timeplanKey", this.timeplanKey != null ? String.valueOf(this.timeplanKey.getZplkeyi()) : null);
		put(values, "dueDate", this.dueDate);
		values.put("targetKey", this.targetKey != null ? String.valueOf(this.targetKey.getBldkeyi()) : null);
		values.put("originalKey", this.originalKey != null ? String.valueOf(this.originalKey.getBldkeyi()) : null);
		values.put("clusterKey", this.clusterKey != null ? String.valueOf(this.clusterKey.getBldkeyi()) : null);
		put(values, "layoutFlag", this.layoutFlag);
		put(values, "tempFlag", this.tempFlag);
		put(values, "colorCorFlag", this.colorCorFlag);
		put(values, "blackAndWhiteFlag", this.blackAndWhiteFlag);
		put(values, "notValid", this.notValid);
		put(values, "locked", this.locked);
		put(values, "hiddenFlag", this.hiddenFlag);
		put(values, "validFrom", this.validFrom);
		put(values, "validUntil", this.validUntil);
		put(values, "enforcedCreationDate", this.enforcedCreationDate);
		put(values, "enforcedModificationDate", this.enforcedModificationDate);
		values.put("enforcedName", this.enforcedName);
		values.put("importName", this.importName);
		values.put("info", this.info);
		// Items are encoded here and the joined list is encoded again below, e.g. keywords
		// (5,1),(7,2) become 5%3A1,7%3A2 and then 5%253A1%2C7%253A2 in the text.
		values.put("keywords", join(this.keywords, k -> k.getSlwkeyi() + ":" + k.getSlwlankeyi()));
		values.put("workgroupsForVisibility", join(this.workgroupsForVisibility, k -> String.valueOf(k.getAgrkeyi())));
		values.put("workgroupsForEditability", join(this.workgroupsForEditability, k -> String.valueOf(k.getAgrkeyi())));
		values.put("clusters", join(this.clusters, k -> String.valueOf(k.getCltkeyi())));
		final String[] fields = { this.field1, this.field2, this.field3, this.field4, this.field5, this.field6, this.field7,
				this.field8, this.field9, this.field10 };
		for (int i = 0; i < fields.length; i++) {
			values.put("field" + (i + 1), fields[i]);
		}
		values.put("assignedArticles", join(this.assignedArticles, k -> k.getArtkeyi() + ":" + k.getArtkavkeyi()));
		values.put("assignedElements", join(this.assignedElements, k -> k.getProkeyi() + ":" + k.getProkavkeyi()));
		values.put("assignedUsers", join(this.assignedUsers, BnuKeyObj::getBnunamc));
		values.put("assignedWorkgroups", join(this.assignedWorkgroups, k -> String.valueOf(k.getAgrkeyi())));
		// A level is encoded once in its path, again in the list of paths and a third time in the
		// text; setString undoes this with one decode per level.
		values.put("hierarchyPaths", this.hierarchyPaths != null
				? join(this.hierarchyPaths.toArray(new List<?>[0]), path -> join(path.toArray(), String::valueOf)) : null);
		values.put("genericTags", joinPairs(this.genericTags));
		values.put("attributeNamesAndValues", joinPairs(this.attributeNamesAndValues));
		values.put("attributeImportNamesAndValues", joinPairs(this.attributeImportNamesAndValues));

		// Entries are joined with '&', none before the first; e.g. isImport true and file "a
		// b.jpg" start the text as isImport=true&file=a+b.jpg.
		final StringBuilder buf = new StringBuilder();
		for (Map.Entry<String, String> entry : values.entrySet()) {
			if (entry.getValue() != null) {
				if (buf.length() > 0) {
					buf.append('&');
				}
				buf.append(entry.getKey()).append('=').append(encode(entry.getValue()));
			}
		}
		return buf.toString();
	}

	/**
	 * Sets the fields from a text of getString. Fields missing from the text keep their values.
	 */
	public void setString(String text) throws ComoException {
		// A repeated name replaces the earlier value but keeps the first one's position in the
		// map.
		final Map<String, String> values = new LinkedHashMap<>();
		for (String entry : text.split("&")) {
			final int eq = entry.indexOf('=');
			// An entry without '=' or with '=' as its first character has no name and is skipped.
			if (eq > 0) {
				values.put(entry.substring(0, eq), decode(entry.substring(eq + 1)));
			}
		}
		// Unknown names are ignored, and fields whose names are absent keep their current values.
		for (Map.Entry<String, String> entry : values.entrySet()) {
			final String v = entry.getValue();
			switch (entry.getKey()) {
			// Boolean.parseBoolean yields true only for true in any case; any other text, an empty
			// one too, yields false.
			case "isImport": this.isImport = Boolean.parseBoolean(v); break;
			case "file": this.file = v; break;
			case "user": this.user = v; break;
			// A value that is not a number, such as an empty string, throws NumberFormatException
			// and ends the loop, leaving the fields assigned so far changed.
			case "typeKey": this.typeKey = new BtyKeyObj(Integer.parseInt(v)); break;
			case "statusKey": this.statusKey = new StaKeyObj(Short.parseShort(v)); break;
			case "timeplanKey": this.timeplanKey = new ZplKeyObj(Integer.parseInt(v)); break;
			case "dueDate": this.dueDate = new Date(Long.parseLong(v)); break;
			case "targetKey": this.targetKey = new BldKeyObj(Integer.parseInt(v)); break;
			case "originalKey": this.originalKey = new BldKeyObj(Integer.parseInt(v)); break;
			case "clusterKey": this.clusterKey = new BldKeyObj(Integer.parseInt(v)); break;
			case "layoutFlag": this.layoutFlag = Boolean.parseBoolean(v); break;
			case "tempFlag": this.tempFlag = Boolean.parseBoolean(v); break;
			case "colorCorFlag": this.colorCorFlag = Boolean.parseBoolean(v); break;
			case "blackAndWhiteFlag": this.blackAndWhiteFlag = Boolean.parseBoolean(v); break;
			case "notValid": this.notValid = Boolean.parseBoolean(v); break;
			case "locked": this.locked = Boolean.parseBoolean(v); break;
			case "hiddenFlag": this.hiddenFlag = Boolean.parseBoolean(v); break;
			case "validFrom": this.validFrom = new Date(Long.parseLong(v)); break;
			case "validUntil": this.validUntil = new Date(Long.parseLong(v)); break;
			case "enforcedCreationDate": this.enforcedCreationDate = new Date(Long.parseLong(v)); break;
			case "enforcedModificationDate": this.enforcedModificationDate = new Date(Long.parseLong(v)); break;
			case "enforcedName": this.enforcedName = v; break;
			case "importName": this.importName = v; break;
			case "info": this.info = v; break;
			// Each item is split on ':' into the two key numbers, e.g. 5:1 gives 5 and 1.
			case "keywords": this.keywords = split(v, s -> new SlwKeyObj(intPart(s, 0), intPart(s, 1))).toArray(new SlwKeyObj[0]); break;
			case "workgroupsForVisibility": this.workgroupsForVisibility = split(v, s -> new AgrKeyObj(Integer.parseInt(s))).toArray(new AgrKeyObj[0]); break;
			case "workgroupsForEditability": this.workgroupsForEditability = split(v, s -> new AgrKeyObj(Integer.parseInt(s))).toArray(new AgrKeyObj[0]); break;
			case "clusters": this.clusters = split(v, s -> new CltKeyObj(Integer.parseInt(s))).toArray(new CltKeyObj[0]); break;
			case "field1": this.field1 = v; break;
			case "field2": this.field2 = v; break;
			case "field3": this.field3 = v; break;
			case "field4": this.field4 = v; break;
			case "field5": this.field5 = v; break;
			case "field6": this.field6 = v; break;
			case "field7": this.field7 = v; break;
			case "field8": this.field8 = v; break;
			case "field9": this.field9 = v; break;
			case "field10": this.field10 = v; break;
			case "assignedArticles": this.assignedArticles = split(v, s -> new ArtKeyObj(intPart(s, 0), intPart(s, 1))).toArray(new ArtKeyObj[0]); break;
			case "assignedElements": this.assignedElements = split(v, s -> new ProKeyObj(intPart(s, 0), intPart(s, 1))).toArray(new ProKeyObj[0]); break;
			case "assignedUsers": this.assignedUsers = split(v, BnuKeyObj::new).toArray(new BnuKeyObj[0]); break;
			case "assignedWorkgroups": this.assignedWorkgroups = split(v, s -> new AgrKeyObj(Integer.parseInt(s))).toArray(new AgrKeyObj[0]); break;
			// The outer split decodes each path text and the inner split decodes each level.
			case "hierarchyPaths": this.hierarchyPaths = split(v, path -> split(path, Function.identity())); break;
			case "genericTags": this.genericTags = splitPairs(v); break;
			case "attributeNamesAndValues": this.attributeNamesAndValues = splitPairs(v); break;
			case "attributeImportNamesAndValues": this.attributeImportNamesAndValues = splitPairs(v); break;
			default: break;
			}
		}
	}

	/**
	 * true or false, or null so the entry is skipped.
	 */
	private static void put(Map<String, String> values, String name, Boolean value) {
		values.put(name, value != null ? String.valueOf(value) : null);
	}

	/**
	 * Milliseconds since the epoch; the epoch itself gives 0.
	 */
	private static void put(Map<String, String> values, String name, Date value) {
		values.put(name, value != null ? String.valueOf(value.getTime()) : null);
	}

	/**
	 * A null array gives null so the entry is left out; an empty array gives an empty string,
	 * which setString reads as an empty array or list. Each item is encoded before the ',' is
	 * added, so commas inside an item become %2C.
	 */
	private static <T> String join(T[] items, Function<T, String> toText) {
		if (items == null) {
			return null;
		}
		final StringBuilder buf = new StringBuilder();
		for (T item : items) {
			if (buf.length() > 0) {
				buf.append(',');
			}
			buf.append(encode(toText.apply(item)));
		}
		return buf.toString();
	}

	/**
	 * An empty text gives an empty list; otherwise limit -1 keeps trailing empty items, e.g. "a,"
	 * gives a and an empty item. Each item is decoded before fromText sees it.
	 */
	private static <T> List<T> split(String text, Function<String, T> fromText) {
		final List<T> items = new ArrayList<>();
		if (!text.isEmpty()) {
			for (String item : text.split(",", -1)) {
				items.add(fromText.apply(decode(item)));
			}
		}
		return items;
	}

	/**
	 * Each half is encoded before ':' is added, so the first ':' in a pair text separates the
	 * halves; join then encodes the pair text as one item.
	 */
	private static String joinPairs(List<Pair<String, String>> pairs) {
		return pairs != null ? join(pairs.toArray(new Pair<?, ?>[0]), p -> encode(String.valueOf(p.getFirst())) + ":" + encode(String.valueOf(p.getSecond()))) : null;
	}

	/**
	 * A pair text without ':' makes substring throw StringIndexOutOfBoundsException.
	 */
	private static List<Pair<String, String>> splitPairs(String text) {
		return split(text, s -> {
			final int colon = s.indexOf(':');
			return new Pair<>(decode(s.substring(0, colon)), decode(s.substring(colon + 1)));
		});
	}

	/**
	 * Parses the ':'-separated part at index, e.g. 12:3 with index 1 gives 3; a missing part
	 * throws IndexOutOfBoundsException.
	 */
	private static int intPart(String text, int index) {
		return Integer.parseInt(Arrays.asList(text.split(":")).get(index));
	}

	/**
	 * With UTF-8, a space becomes + and other reserved characters become %XX escapes.
	 */
	private static String encode(String text) {
		return URLEncoder.encode(text, StandardCharsets.UTF_8);
	}

	/**
	 * Turns + back into a space and throws IllegalArgumentException on a malformed % escape.
	 */
	private static String decode(String text) {
		return URLDecoder.decode(text, StandardCharsets.UTF_8);
	}
}
