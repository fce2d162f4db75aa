/*
 * Models one XML text-resource file. read parses the file with DOM, builds an XmlBlock for each
 * block element and an XmlText for each text element inside it, and stores each text's child
 * elements as language-to-message pairs. Dirty flags bubble up from texts through blocks to the
 * resource, and read ends by clearing them all, so a freshly loaded resource reports no changes.
 * Equality and hashing use the file, while ordering compares file names with a German collator.
 */
package com.drasalor.lago.resources.services.model;

import java.io.File;
import java.io.IOException;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class XmlResource implements XmlMutable, Comparable<XmlResource> {
    /**
     * A German collator sorts names by language rules rather than by raw character codes.
     */
    private final Collator collator;

    private final List<XmlBlock> blocks;
    private final List<XmlBlock> blocksView;

    private File file;

    /**
     * Set only by read; it stays null for a resource built with the constructor alone.
     */
    private Document document;
    
    private boolean dirty = true;

    public XmlResource(final File file) {
        this.file = file;

        this.collator = Collator.getInstance(Locale.GERMAN);

        this.blocks = new ArrayList<>();
        this.blocksView = Collections.unmodifiableList(blocks);
    }

    public Document getDocument() {
		return document;
	}

	public String getName() {
        return file.getName();
    }

    public void addBlock(final XmlBlock block) {
        blocks.add(block);
        dirty = true;
    }

    public List<XmlBlock> getBlocks() {
        return blocksView;
    }

    /**
     * Returns a fresh copy in the blocks' natural ordering; the stored insertion order does not
     * change.
     */
    public List<XmlBlock> getBlocksSorted() {
        final List<XmlBlock> sorted = new ArrayList<>(blocks);
        Collections.sort(sorted);

        return sorted;
    }

    public void removeBlock(final XmlBlock block) {
        if (blocks.remove(block)) {
            dirty = true;
        }
    }

    public boolean contains(final XmlBlock block) {
        return blocks.contains(block);
    }

    public File getFile() {
        return file;
    }

    /**
     * A different file marks the resource dirty and also changes hashCode and equals. A resource
     * held in a hash-based collection must therefore be removed before this is called.
     */
    public void setFile(File file) {
        if (!file.equals(this.file)) {
        	dirty = true;
        }

        this.file = file;
    }

    /**
     * Counts the texts across all blocks, not the blocks themselves.
     */
    public int size() {
        int size = 0;

        for (final XmlBlock block : blocks) {
            size += block.size();
        }

        return size;
    }

    @Override
    public boolean isDirty() {
        // Latches in the same way as XmlBlock.isDirty: once a block is dirty, this flag stays set
        // until setDirty(false) or setDirtyAll(false).
        if (!dirty) {
            for (final XmlBlock block : blocks) {
                if (block.isDirty()) {
                    dirty = true;
                    break;
                }
            }
        }

        return dirty;
    }

    @Override
    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }
    
    public void setDirtyAll(final boolean dirty) {
    	setDirty(dirty);
    	
        for (final XmlBlock block : blocks) {
        	block.setDirtyAll(dirty);
        }
    }

    /**
     * Returns the highest block id plus one; a resource with no blocks gives 1.
     */
    public Integer getNextBlockId() {
    	int nextId = 0;
        
        for (final XmlBlock block : blocks) {
            final Integer blockId = block.getId();

            if (blockId > nextId) {
            	nextId = blockId;
            }
        }

        return nextId + 1;
    }

	/**
	 * Builds a new union of every block's languages on each call.
	 */
	public Set<String> getLanguages() {
		final Set<String> languages = new HashSet<>();
		
		for (final XmlBlock block : blocks) {
			languages.addAll(block.getLanguages());
		}
		
		return languages;
	}

	@Override
	public int hashCode() {
		return getFile().hashCode();
	}
	
	@Override
	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}
		
		if (obj == null) {
			return false;
		}
		
		if (obj.getClass() != getClass()) {
			return false;
		}
		
		return getFile().equals(((XmlResource) obj).getFile());
	}
	
    @Override
    public String toString() {
        // The format depends on the block count: "a.xml (BlockID{1, 3})" for two blocks listed in
        // getBlocksSorted order, "a.xml (BlockID=5)" for one block, and "a.xml (BlockID=)" for
        // none.
        final StringBuilder buf = new StringBuilder(file.getName())
                .append(" (BlockID");
        
        if (blocks.size() > 1) {
            final List<XmlBlock> sorted = getBlocksSorted();

            buf.append("{");
            
            for (int i = 0, n = sorted.size(); i < n; i++) {
                if (i > 0) {
                    buf.append(", ");
                }
                
                buf.append(sorted.get(i).getId());
            }
            
            buf.append("}");
        } else {
        	buf.append("=");
        	
        	if (blocks.size() == 1) {
        		buf.append(blocks.get(0).getId());
        	}
        }
        
        return buf.append(")").toString();
    }

	@Override
	public int compareTo(final XmlResource that) {
		return collator.compare(getName(), that.getName());
	}

	/*
	 * Constants
	 */
	
	private static class DTD {
        public static final String DTD_PATH = "text-resource.dtd";

        public static final String TEXT_RESOURCE = "text-resource";
        public static final String BLOCK = "block";
        public static final String TEXT = "text";

        public static final String ATTR_ID = "id";
        public static final String ATTR_NAME = "name";
        public static final String ATTR_TYPE = "type";
	}

	/*
	 * Utility methods
	 */

	private static void initEntry(final XmlEntry entry, final Element element) {
		// Used for both blocks and texts. A missing or non-numeric id makes parseInt throw
		// NumberFormatException, which is unchecked and escapes read.
		final String textId = element.getAttribute(DTD.ATTR_ID);

		entry.setId(Integer.parseInt(textId));
		entry.setName(element.getAttribute(DTD.ATTR_NAME));
	}

	/*
	 * Get instance
	 */

	public static XmlResource read(final File file) throws IOException, SAXException {
		final XmlResource resource = new XmlResource(file);

		final DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		DocumentBuilder builder;
		
		try {
			// Turns off expansion of external general entities before the builder is created.
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			builder = factory.newDocumentBuilder();
		} catch (ParserConfigurationException e) {
			// Configuration failures are rethrown as a SAXException that keeps the original
			// message and stack trace, so read declares only IOException and SAXException.
			final SAXException saxException = new SAXException(e.getMessage());
			saxException.setStackTrace(e.getStackTrace());
			throw saxException;
		}

		// Builds a "file:" system id from the absolute path, with backslashes turned into slashes,
		// so the parser resolves relative references against the file's location.
		String systemId = "file:" + file.getAbsolutePath();
		systemId = systemId.replace('\\', '/');

		InputSource input = new InputSource(systemId);
		input.setEncoding("UTF-8");

		resource.document = builder.parse(input);
		// getElementsByTagName searches all descendants, so block elements are found at any depth,
		// in document order.
		final NodeList blocks = resource.document.getElementsByTagName(DTD.BLOCK);

		for (int i = 0, n = blocks.getLength(); i < n; i++) {
			final Element xmlBlock = (Element) blocks.item(i);

			final XmlBlock block = new XmlBlock(resource, xmlBlock);

			initEntry(block, xmlBlock);

			block.setType(xmlBlock.getAttribute(DTD.ATTR_TYPE));
			
			final Set<String> languages = new HashSet<>();

			final NodeList texts = xmlBlock.getElementsByTagName(DTD.TEXT);

			for (int k = 0, p = texts.getLength(); k < p; k++) {
				final Element xmlText = (Element) texts.item(k);

				final XmlText text = new XmlText(block);

				initEntry(text, xmlText);

				// Each element child of a text counts as one language: its tag name is the key and
				// its text content is the message, so <de>Hallo</de> stores "de" → "Hallo".
				final NodeList langList = xmlText.getChildNodes();

				for (int m = 0, q = langList.getLength(); m < q; m++) {
					final Node language = langList.item(m);

					if (language.getNodeType() == Node.ELEMENT_NODE) {
						text.setMessage(language.getNodeName(), language.getTextContent());
						languages.add(language.getNodeName());
					}
				}

				block.addText(text);
			}

			// Called after all texts are read, so the block's language set is the union of the
			// tags found across its texts.
			block.setLanguages(languages);
			resource.addBlock(block);
		}

		// During loading, addText, addBlock and setLanguages all marked objects dirty. Clearing
		// every flag here makes an unedited resource report clean.
		resource.setDirtyAll(false);

		return resource;
	}
}
