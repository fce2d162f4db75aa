package com.drasalor.common.resource;

import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Texts of the XML text resources (&lt;text-resource&gt;&lt;block id name type&gt;&lt;text id name&gt;&lt;de&gt;..&lt;/de&gt;&lt;en&gt;..&lt;/en&gt;)
 * named by the {@link CMResource} classes, resolved for one locale. A resource file is read once; its
 * texts are kept per block and text id. Texts put into the {@link CMResourceStore} take precedence.
 */
public class CMResourceMgr {

	private static final Map<Locale, CMResourceMgr> INSTANCES = new ConcurrentHashMap<>();

	/** Read resource files: path -> texts. */
	private static final Map<String, List<Text>> FILES = new ConcurrentHashMap<>();

	/** All read texts by key (block/text id and block/name). */
	private static final Map<CMResourceKey, Text> TEXTS = new ConcurrentHashMap<>();

	private static final Map<Enum<?>, Text> ENUM_TEXTS = new ConcurrentHashMap<>();

	private final Locale locale;

	private CMResourceMgr(final Locale locale) {
		this.locale = locale;
	}

	public static CMResourceMgr getInstance() {
		return getInstance(Locale.getDefault());
	}

	public static CMResourceMgr getInstance(final Locale locale) {
		return INSTANCES.computeIfAbsent(locale != null ? locale : Locale.getDefault(), CMResourceMgr::new);
	}

	/** Reads the resource of the class and sets its static String fields marked {@link CMText}. */
	public void init(final Class<?> cls) {
		fill(cls, null);
	}

	/** Reads the resource of the object's class and sets the object's String fields marked {@link CMText}. */
	public void init(final Object obj) {
		fill(obj.getClass(), obj);
	}

	/** The text of an enum constant marked {@link CMText}, or the missing-value marker of its name. */
	public String getText(final Enum<?> id) {
		final Text text = ENUM_TEXTS.computeIfAbsent(id, CMResourceMgr::textOf);
		final String message = text != null ? message(text) : null;
		return message != null ? message : CMResourceFormat.getMissingValue(id.name());
	}

	public String getText(final CMResourceKey key, final String defaultText) {
		String text = CMResourceStore.getInstance().get(locale, key);
		if (text == null) {
			final Text entry = TEXTS.get(key);
			text = entry != null ? entry.get(locale) : null;
		}
		return text != null ? text : defaultText;
	}

	private String message(final Text text) {
		final String message = CMResourceStore.getInstance().get(locale, new CMResourceKey(text.block, text.id));
		return message != null ? message : text.get(locale);
	}

	/** The text of the constant in its own resource file (block ids of different files may repeat). */
	private static Text textOf(final Enum<?> id) {
		final Class<?> cls = id.getDeclaringClass();
		final CMResource res = cls.getAnnotation(CMResource.class);
		try {
			final CMText cmText = cls.getField(id.name()).getAnnotation(CMText.class);
			if (res == null || cmText == null) {
				return null;
			}
			for (final Text text : load(cls, res)) {
				if (text.block == res.id() && text.id == cmText.id()) {
					return text;
				}
			}
			return new Text(res.id(), cmText.id(), id.name());
		} catch (final NoSuchFieldException e) {
			return null;
		}
	}

	private void fill(final Class<?> cls, final Object target) {
		final CMResource res = cls.getAnnotation(CMResource.class);
		if (res == null) {
			return;
		}
		final List<Text> texts = load(cls, res);
		for (final Field field : cls.getDeclaredFields()) {
			final CMText cmText = field.getAnnotation(CMText.class);
			if (cmText == null || field.getType() != String.class || Modifier.isStatic(field.getModifiers()) != (target == null)) {
				continue;
			}
			String value = null;
			for (final Text text : texts) {
				if ((res.id() == 0 || res.id() == text.block)
						&& (cmText.id() != 0 ? cmText.id() == text.id : field.getName().equals(text.name))) {
					value = message(text);
					break;
				}
			}
			try {
				field.setAccessible(true);
				field.set(target, value != null ? value : CMResourceFormat.getMissingValue(field.getName()));
			} catch (final IllegalAccessException e) {
				Logger.APPLICATION.error("Cannot set text " + field, e);
			}
		}
	}

	private static List<Text> load(final Class<?> cls, final CMResource res) {
		final String path = res.path().isEmpty() ? cls.getSimpleName() + ".xml" : res.path();
		final URL url = cls.getResource(path);
		if (url == null) {
			Logger.APPLICATION.error("Text resource not found: " + path);
			return List.of();
		}
		return FILES.computeIfAbsent(url.toExternalForm(), k -> read(url));
	}

	private static List<Text> read(final URL url) {
		final List<Text> result = new ArrayList<>();
		try (InputStream in = url.openStream()) {
			final InputSource source = new InputSource(in);
			// Lets a DOCTYPE find text-resource.dtd beside the file.
			source.setSystemId(url.toExternalForm());
			final NodeList blocks = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(source).getElementsByTagName("block");
			for (int i = 0; i < blocks.getLength(); i++) {
				final Element block = (Element) blocks.item(i);
				final int blockId = Integer.parseInt(block.getAttribute("id"));
				final NodeList texts = block.getElementsByTagName("text");
				for (int k = 0; k < texts.getLength(); k++) {
					final Element element = (Element) texts.item(k);
					final Text text = new Text(blockId, Integer.parseInt(element.getAttribute("id")), element.getAttribute("name"));
					for (Node lang = element.getFirstChild(); lang != null; lang = lang.getNextSibling()) {
						if (lang.getNodeType() == Node.ELEMENT_NODE) {
							text.messages.put(lang.getNodeName(), lang.getTextContent());
						}
					}
					result.add(text);
					TEXTS.put(new CMResourceKey(blockId, text.id), text);
					TEXTS.put(new CMResourceKey(blockId, text.name), text);
				}
			}
		} catch (final Exception e) {
			Logger.APPLICATION.error("Cannot read text resource " + url, e);
		}
		return result;
	}

	/** One text with its messages by language ("de", "en", or e.g. "de_CH"). */
	private static final class Text {
		private final int block;
		private final int id;
		private final String name;
		private final Map<String, String> messages = new HashMap<>();

		private Text(final int block, final int id, final String name) {
			this.block = block;
			this.id = id;
			this.name = name;
		}

		/** The message of the locale, else of its language, else the English one. */
		private String get(final Locale locale) {
			for (final String lang : new String[] { locale.toString(), locale.getLanguage(), "en" }) {
				final String message = messages.get(lang);
				if (message != null && !message.isEmpty()) {
					return message;
				}
			}
			return null;
		}
	}
}
