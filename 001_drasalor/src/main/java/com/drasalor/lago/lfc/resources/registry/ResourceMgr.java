package com.drasalor.lago.lfc.resources.registry;

import com.drasalor.common.resource.CMResourceFormat;
import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.lago.resources.util.VirtualBlockTextId;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Texts of the resource ids (the *ResId enums) for one locale. A text missing in the resource
 * files is asked from the source set with setElseWhere, if any.
 */
public class ResourceMgr {

	private static final Map<Locale, ResourceMgr> INSTANCES = new ConcurrentHashMap<>();

	private static volatile IResourceElseWhere elseWhere;

	private final Locale locale;

	private ResourceMgr(Locale locale) {
		this.locale = locale;
	}

	public static ResourceMgr getInstance(Locale locale) {
		return INSTANCES.computeIfAbsent(locale != null ? locale : Locale.getDefault(), ResourceMgr::new);
	}

	public static void setElseWhere(IResourceElseWhere resourceElseWhere) {
		elseWhere = resourceElseWhere;
	}

	public Locale getLocale() {
		return this.locale;
	}

	/**
	 * The text of the id; the missing-value marker of the id when no source has it.
	 */
	public String getText(BlockTextId id) {
		String text = null;
		if (id instanceof Enum<?> e) {
			text = CMResourceMgr.getInstance(this.locale).getText(e);
			if (!CMResourceFormat.isMissingValue(text)) {
				return text;
			}
		}
		final IResourceElseWhere other = elseWhere;
		final String otherText = other != null ? other.get(this.locale, id) : null;
		if (otherText != null) {
			return otherText;
		}
		return text != null ? text : CMResourceFormat.getMissingValue(String.valueOf(id.getId()));
	}

	/**
	 * The text of the id with its "{n}" placeholders replaced by the bindings.
	 */
	public String getText(BlockTextId id, Object... bindings) {
		return CMResourceFormat.bind(this.getText(id), bindings);
	}

	/**
	 * The texts of all slots of the id, null for a slot without text. Empty when there is no
	 * other source to ask.
	 */
	public List<String> getTexts(VirtualBlockTextId id) {
		final List<String> texts = new ArrayList<>();
		final IResourceElseWhere other = elseWhere;
		if (other != null) {
			for (int slot = 0; slot < id.getSlotsCount(); slot++) {
				texts.add(other.get(this.locale, id, slot));
			}
		}
		return texts;
	}
}
