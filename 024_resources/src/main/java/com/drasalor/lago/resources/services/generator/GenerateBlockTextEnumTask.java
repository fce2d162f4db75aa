package com.drasalor.lago.resources.services.generator;

import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.services.model.XmlBlock;
import com.drasalor.lago.resources.services.model.XmlResource;
import com.drasalor.lago.resources.services.model.XmlText;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

/**
 * For each block, writes a <Name>Id enum, a resource proxy class for APPLICATION blocks and,
 * optionally, one properties file per language.
 */
public class GenerateBlockTextEnumTask extends ProjectsTask {

	private boolean generatetempfile = true;
	private boolean generateproperties = false;

	public void setGeneratetempfile(boolean generatetempfile) {
		this.generatetempfile = generatetempfile;
	}

	public boolean isGeneratetempfile() {
		return generatetempfile;
	}
	
	public boolean isGenerateproperties() {
		return generateproperties;
	}

	public void setGenerateproperties(boolean generateproperties) {
		this.generateproperties = generateproperties;
	}

	@Override
	protected void doExecute() throws Exception {
		// Nothing happens when no file is found. A FileNotFoundException is logged, while other
		// IOExceptions propagate.
		File file = getFile(getResourcesXmlDir());
		if (file != null) {
			try {
				generateEnum(file);
			} catch (FileNotFoundException e) {
				Logger.APPLICATION.error("Error executing GenerateBlockTextEnumTask->doExecute method. ", e);
			}
		}
	}

	/**
	 * Generates BlockTextIdEnums and ResourceProxy classes from XML resources. <br>
	 * If {@link #isGenerateproperties()} generate also the properties files.
	 * 
	 * @param file XML resource file containing blocks with multiple messages/texts
	 * @throws IOException
	 */
	public void generateEnum(File file) throws IOException {

		// Both templates are loaded once and reused for every block of the file.
		final String blockTextIdTemplate = getClassTemplate("BlockTextId.tpl");
		final String appResTemplate = getClassTemplate("AppResource.tpl");

		final XmlResource resource = getXmlResource(file);

		for (final XmlBlock block : resource.getBlocks()) {
			// Extract from XML resource: texts.
			final Map<Integer, String> lookUp = processBlock(block);

			// Sort keys by block value, ascending.
			final List<Integer> keys = sortKeys(new ArrayList<>(lookUp.keySet()));

			// Generate BlockTextId enums.
			String enumContent = generateEnumContent(blockTextIdTemplate, block, lookUp, keys);
			// The enum name is the block name plus "Id", e.g. LayoutBlock gives LayoutBlockId.
			writeEnumClass(enumContent, block.getName() + "Id");

			logVerbose("Generated BlockTextId enum class: " + block.getName() + "Id");

			// Generate ResourceProxy only for APPLICATION blocks.
			if (isApplicationBlock(block)) {
				String resourceProxyContent = generateResourceProxy(appResTemplate, block, lookUp, keys);
				writeClass(resourceProxyContent, block.getName(), getResourcesDirAPPLICATION());

				logVerbose("Generated resource proxy class: " + block.getName());
			}

			// Generate properties' translations for each language.
			if (isGenerateproperties()) {
				generateProperties(block, keys);
			}
		}
	}

	/**
	 * Processes a block and its text to extract text in format ID - NAME
	 *
	 * @param block
	 * @return map of text id to text name with an upper case first letter
	 */
	private Map<Integer, String> processBlock(final XmlBlock block) {
		final Map<Integer, String> lookUp = getIdAndName(block.getElement(), "text", 0xFFFF);

		// First letter to upper case.
		lookUp.replaceAll((key, value) -> {
			// Text names must not be empty, otherwise charAt(0) throws. Example: addAction becomes
			// AddAction.
			final char firstChar = Character.toUpperCase(value.charAt(0));
			return firstChar + value.substring(1);
		});

		return lookUp;
	}

	/**
	 * Sorts the keys of the lookup map.
	 */
	private List<Integer> sortKeys(List<Integer> keys) {
		Collections.sort(keys);
		return keys;
	}

	/**
	 * Generates the content of the enum class.
	 */
	private String generateEnumContent(String template, final XmlBlock block, final Map<Integer, String> lookUp,
			final List<Integer> keys) {
		final StringBuilder buf = new StringBuilder();
		for (final Integer key : keys) {
			final String name = lookUp.get(key); // ex: AddAction , AddressTooltip
			// For id 12 and name AddAction this appends "\t@CMText( id = 12
			// )\r\n\tAddAction,\r\n".
			buf.append(String.format("\t@CMText( id = %d )\r\n", key))
			   .append(String.format("\t%s,\r\n", name));
		}
		return template
				.replace("%NAME%", block.getName()) // Ex: EntityResource
				.replace("%ID%", block.getId().toString()) // Block id
				.replace("%TYPE%", getBlockType(block)) // -> Ex: MsgLayout
				.replace("%VALUES%", buf.toString()); // Enums IDs
	}

	/**
	 * Maps the block type to its corresponding message type.
	 */
	private String getBlockType(final XmlBlock block) {
		// Matching is case-sensitive, and an unknown type replaces %TYPE% with an empty string.
		switch (block.getType()) {
		case "APPLICATION":
			return "MsgApplication";
		case "LAYOUT":
			return "MsgLayout";
		case "WEB":
			return "MsgWeb";
		default:
			return "";
		}
	}

	/**
	 * Determines if the block is an APPLICATION type.
	 */
	private boolean isApplicationBlock(final XmlBlock block) {
		return "APPLICATION".equalsIgnoreCase(block.getType());
	}

	/**
	 * Generates the ResourceProxy class for APPLICATION blocks.
	 */
	private String generateResourceProxy(String template, XmlBlock block, Map<Integer, String> lookUp,
			List<Integer> keys) {
		StringBuilder buf = new StringBuilder();
		for (final Integer key : keys) {
			final String propertyName = lookUp.get(key);
            // Each text becomes a public static String field named after the text, annotated with
            // its id and followed by a blank line.
            buf.append(String.format("\t@CMText( id = %d )\r\n", key))
		    	.append(String.format("\tpublic static String %s;\r\n", propertyName))
		    	.append("\r\n");
		}
		return template
				.replace("%NAME%", block.getName()) // Ex: EntityResource
				.replace("%ID%", block.getId().toString()) // Block id
				.replace("%TYPE%", getBlockType(block)) // -> Ex: MsgLayout
				.replace("%VALUES%", buf.toString()); // Resource.text properties
	}

	/**
	 * Logs a message in verbose mode.
	 */
	private void logVerbose(String message) {
		if (isVerbose()) {
			Logger.APPLICATION.info(message);
		}
	}

	// ----------------- Properties File Generation ----------------

	/**
	 *
	 * Generates a property file for the BlockTextId block and each of its languages
	 *   <br> name + locale + ".properties"
	 *
	 * @param block     XmlBlock for which property files will be generated
	 * @param keys      sorted text ids, giving the order of the lines
	 * @throws IOException
	 */
	public void generateProperties(XmlBlock block, List<Integer> keys) throws IOException {
		final String name = block.getName(); 

		// One file is written per block language. "en" gets no suffix, so the files are e.g.
		// LayoutBlock.properties and LayoutBlock_de.properties.
		for (final String language : block.getLanguages()) {
			
			String suffix = generateSuffix(language);

			// Define the properties file path.
			final File propsFile = new File(getResourcesPropertiesDir(), name + suffix + ".properties");
			
			// Messages are unescaped here and re-escaped by Properties.store in processProperties,
			// so the output written in ISO-8859-1 stays representable.
			final Properties props = loadProperties(block, language);

			// Process properties to retrieve line lookup.
			final var lineLookUp = processProperties(props, block);

			// Generate comment for properties file. Ex: English file for LayoutBlock
			final String comment = generateComment(language, name);

			// Build property file content.
			final String propertyFileContent = buildPropertyFileContent(keys, lineLookUp, comment);

			// Write property file.
			writeFile(propertyFileContent, propsFile, StandardCharsets.ISO_8859_1.name());

			if (isVerbose()) {
				Logger.APPLICATION.info("Generated property file: " + propsFile.getName());
			}
		}
	}

	private String generateSuffix(String language) {
		return "en".equals(language) ? "" : "_" + language;
	}
	
	/**
	 *
	 * Loads properties from the given Block and language.
	 *
	 * @return A property
	 */
	private Properties loadProperties(XmlBlock block, String language) {
		final Properties props = new Properties();
		for (final XmlText text : block.getTexts()) {
			final String message = convertUTF(text.getMessage(language));
			props.setProperty(text.getName(), message);
		}
		return props;
	}

	/**
	 *
	 * Processes properties to retrieve line lookup.
	 *
	 * @return map text id - stored property line
	 * @throws IOException
	 */
	private Map<Integer, String> processProperties(Properties props, XmlBlock block) throws IOException {
		// Properties.store is used so that each entry is escaped onto a single line. The lines are
		// then keyed by text id, because store writes them in hash order.
		final Map<Integer, String> lineLookUp = new HashMap<>();

		final Map<String, Integer> textLookUp = buildTextLookup(block);

		try (final ByteArrayOutputStream bOut = new ByteArrayOutputStream()) {

			props.store(bOut, null);
			final BufferedReader reader = new BufferedReader(new StringReader(bOut.toString(StandardCharsets.ISO_8859_1)));
			String line;
			String comment = null;
			while ((line = reader.readLine()) != null) {
				// With a null comment, store writes exactly one comment line, the timestamp. That
				// line is dropped, and this check fails fast if store ever writes more.
				if (line.startsWith("#")) {
					if (comment != null) {
						throw new NullPointerException(
								"More than one comment in generated properties file, adapt code to new Java standard.");
					}
					comment = line;
				} else {
					// The key runs up to the first "=", the separator store writes.
					final String textName = line.substring(0, line.indexOf("="));
					final Integer id = textLookUp.get(textName);
					
					lineLookUp.put(id, line);
				}
			}
		}
		return lineLookUp;
	}

	/**
	 *
	 * Builds a lookup map for text names to their IDs.
	 */
	private Map<String, Integer> buildTextLookup(XmlBlock block) {
		final Map<String, Integer> textLookUp = new HashMap<>();
		for (final XmlText text : block.getTexts()) {
			// If two texts share a name, the later text's id wins.
			textLookUp.put(text.getName(), text.getId());
		}
		return textLookUp;
	}

	/**
	 *
	 * Generates a comment for the properties file.
	 */
	private String generateComment(String language, String name) {
		// The second header line names the language in English, e.g. "de" gives "German resource
		// file for LayoutBlock".
		final Locale locale = LocaleTools.parseLocale(language);

		return "# Copyright (c) 2024 Sample Software Ltd. All rights reserved.\r\n"
		+ "# " + locale.getDisplayName(Locale.ENGLISH)
		+ " resource file for "
		+ name;
	}

	/**
	 *
	 * Builds the content for the property file.
	 */
	private String buildPropertyFileContent(List<Integer> keys, Map<Integer, String> lineLookUp, String comment) {
		final StringBuilder buf = new StringBuilder();
		
		// The fixed header replaces store's timestamp, and the lines follow the sorted ids, so
		// unchanged input gives identical files.
		buf.append(comment).append("\r\n");

		for (final Integer key : keys) {
			final String line = lineLookUp.get(key);
			buf.append(line).append("\r\n");
		}
		
		return buf.toString();
	}

	private static String convertUTF(String message) {
		final StringBuilder buf = new StringBuilder();
		int uIndex = 0;
		while (true) {
			final int nextIndex = message.indexOf("\\u", uIndex);
			if (nextIndex < 0 || nextIndex + 6 > message.length()) {
				break;
			}

			buf.append(message.substring(uIndex, nextIndex));
			final String hexCode = message.substring(nextIndex + 2, nextIndex + 6);
			try {
				final char uChar = (char) Integer.parseInt(hexCode, 16);
				buf.append(uChar);

			} catch (final NumberFormatException e) {
				buf.append(message.substring(nextIndex, nextIndex + 6));
			}
			uIndex = nextIndex + 6;
		}
		buf.append(message.substring(uIndex));
		return buf.toString();
	}

}
