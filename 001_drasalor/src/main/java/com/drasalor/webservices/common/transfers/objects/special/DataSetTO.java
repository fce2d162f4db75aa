package com.drasalor.webservices.common.transfers.objects.special;

import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.misc.Reflection;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.xml.XmlReader;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Generische Klasse um die Datenaustausch Objekte der DrasaLor-Anwendungen zu
 * serialisieren. Es handelt sich dabei um Kindklassen der com.drasalor.common.tools
 * .dataset.DataSet Klasse.
 * 
 * Die Kindklasse die zu serialisieren ist, muss folgendem Muster entsprechen:
 * ClassName="tabName" + Data
 * 
 * 
 * @param
 *            <DataSetType>
 */
public class DataSetTO<DataSetType extends DataSet> {
	/**
	 * Name der zu serialisierenden Klasse
	 */
	protected String table = ""; // NOSONAR

	/**
	 * Die Objekte als serialisierter String
	 */
	protected String xml = ""; // NOSONAR

	protected static final String EMPTY = ""; // NOSONAR
	protected static final String DATA = "Data"; // NOSONAR
	protected static final String XML_ATTR_KEY = "key"; // NOSONAR
	protected static final String XML_ATTR_VALUE = "str"; // NOSONAR
	protected static final String XML_VALUE_TRUE = "true"; // NOSONAR
	protected static final String XML_VALUE_FALSE = "false"; // NOSONAR

	/**
	 * Zurück serialisierte Instanz
	 * 
	 * @return DataSetType
	 */
	@SuppressWarnings("unchecked")
	public DataSetType getDataSet() {
		// 1. Classname generieren
		final String datasetClassname = table.substring(0, 1).toUpperCase() + table.substring(1) + DATA;

		// 2. Tatsächliche Klasse nach Typ finden und Instanz erstellen
		final DataSetType dataset = (DataSetType) Reflection.newInstance(datasetClassname);

		// 3. bekannte Felder aus dem xml setzen
		try (ByteArrayInputStream stream = new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))) {
			// The table name has already been turned into the class name by upper-casing its first
			// letter and appending DATA: "order" gives "OrderData". An empty table throws in
			// substring before this point.
			final XmlReaderHandler<DataSetType> xmlHandler = new XmlReaderHandler<>(dataset);
			final XmlReader xmlReader = new XmlReader(xmlHandler, "UTF-8", false);
			xmlReader.read(stream);
		} catch (final IOException exc) {
			throw new ComoRuntimeException(exc.getLocalizedMessage(), exc);
		}

		return dataset;
	}

	/**
	 * Klasse zum die XML Struktur auszulesen.
	 * 
	 * @param <T>
	 */
	private final static class XmlReaderHandler<T extends DataSet> extends DefaultHandler {
		/**
		 * DataSet Instanz
		 */
		final T dataset;
		/**
		 * Tabellennahme
		 */
		final String table;
		/**
		 * Tiefe der aktuell geöffneten Tags
		 */
		int tagsOpened = 0;

		/**
		 * @param dataset
		 */
		XmlReaderHandler(final T dataset) {
			this.dataset = dataset;
			this.table = dataset.getTabName();
		}

		/**
		 * Übernimmt die Attribute des Tabellen-Tags in das DataSet.
		 * 
		 * @see DefaultHandler#startElement(java.lang.String, java.lang.String,
		 *      java.lang.String, org.xml.sax.Attributes)
		 */
		@Override
		public void startElement(final String uri, final String localName, final String qName, final Attributes attributes)
				throws SAXException {
			// The depth counter tells the outermost element apart from nested ones.
			this.tagsOpened++;

			// The table element is accepted, compared without regard to case, only as the
			// outermost tag. Any other element, such as the sub nodes written by extrafields, is
			// accepted only as a direct child of it.
			if (this.table.equalsIgnoreCase(qName)) {
				SafeGuard.isTrue(1 == this.tagsOpened, "Unknown structure in dataset xml");

				final int numfields = this.dataset.numFields();
				for (int i = 0; i < numfields; i++) {
					final String fieldname = this.dataset.getFieldName(i);
					// Fields missing from the attributes keep the value the new instance was
					// created with. dequote reverses the enquote applied when writing.
					final String raw = attributes.getValue(uri, fieldname);
					if (null != raw) {
						this.dataset.setString(i, StringTools.dequote(raw));
					}
				}
			} else {
				SafeGuard.isTrue(2 == this.tagsOpened, "Unknown tag in dataset xml");
			}

		}

		/**
		 * @see DefaultHandler#endElement(java.lang.String, java.lang.String,
		 *      java.lang.String)
		 */
		@Override
		public void endElement(final String uri, final String localName, final String qName) throws SAXException {
			this.tagsOpened--;

			if (this.table.equalsIgnoreCase(qName)) {
				// Closing the table tag must bring the depth back to zero, so the tag cannot be
				// nested in itself.
				SafeGuard.isTrue(0 == this.tagsOpened, "Unknown structure in dataset xml");
			} else {
				SafeGuard.isTrue(1 == this.tagsOpened, "Unknown tag in dataset xml");
			}
		}

	}

	/**
	 * Serialisiert eine Instanz als Output
	 * 
	 * @param dataset
	 */
	public void setDataSet(final DataSetType dataset) {
		// The cast selects the String overload, because a bare null would be ambiguous between the
		// Map and String overloads.
		setDataSet(dataset, (String) null);
	}

	/**
	 * Serialisiert eine Instanz als Output.
	 * 
	 * @param dataset
	 * @param extraValues
	 */
	public void setDataSet(final DataSetType dataset, final Map<String, String> extraValues) {
		final String subNodesXml = extrafields(extraValues);
		setDataSet(dataset, subNodesXml);
	}

	/**
	 * Serialisiert eine Instanz DIE KLASSEN MÜSSEN INHALT "DATA" ENDEN um als
	 * Name für Serialisierung zu gelten.
	 * 
	 * @param dataset
	 * @param subNodesXml
	 */
	protected void setDataSet(final DataSetType dataset, final String subNodesXml) {
		// 1. Enthaltene Tabelle finden
		table = dataset.getTabName();

		// 2. Bekannte Daten setzen
		final StringBuilder buf = new StringBuilder();
		buf.append('<');
		buf.append(this.table);
		final int numfields = dataset.numFields();
		int fieldtype;
		for (int i = 0; i < numfields; i++) {
			fieldtype = dataset.getFieldType(i);
			// The newline is appended before the type check, so skipped fields still leave an
			// empty line. It also separates the table name from the first attribute.
			buf.append('\n');

			// Feldtypen 15 und 9 nicht ins xml übernehmen
			if (15 == fieldtype || 9 == fieldtype) {
				continue;
			}

			// Field names are written unescaped as attribute names; only the values pass through
			// enquote.
			buf.append(dataset.getFieldName(i));
			buf.append('=');
			buf.append('"');
			buf.append(StringTools.enquote(dataset.getString(i)));
			buf.append('"');
		}


		// 3. tag-Ende bzw. sub nodes
		if (null != subNodesXml && !subNodesXml.isEmpty()) {
			// With sub nodes the element gets a body and a closing tag. Otherwise, including for
			// an empty map, it is self-closing, as in <order\nid="…" />.
			buf.append(' ');
			buf.append('>');
			buf.append('\n'); // NOSONAR
			buf.append(subNodesXml);
			buf.append('\n');
			buf.append('<');
			buf.append('/');
			buf.append(this.table);
			buf.append('>');
		} else {
			buf.append(' ');
			buf.append('/');
			buf.append('>');
		}

		// xml is replaced rather than appended to, so only the last dataset that was set is kept.
		xml = buf.toString();
	}

	/**
	 * @param extraValues
	 * @return "" wenn nix anderes
	 */
	private String extrafields(final Map<String, String> extraValues) {
		// A null map and an empty map both yield "", so setDataSet then writes a self-closing tag.
		if (null == extraValues) {
			return EMPTY;
		}
		final StringBuilder buf = new StringBuilder();

		final List<Map.Entry<String, String>> entries = new ArrayList<>(extraValues.entrySet());
		for (int i = 0; i < entries.size(); i++) {
			final Map.Entry<String, String> entry = entries.get(i);

			// Each entry becomes <key str="value" />, in the map's iteration order. The key is
			// used as the element name without escaping, so it has to be a valid XML name.
			buf.append('<');
			buf.append(entry.getKey());
			buf.append(' ');
			buf.append(XML_ATTR_VALUE);
			buf.append('=');
			buf.append('"');
			buf.append(StringTools.enquote(entry.getValue()));
			buf.append('"');
			buf.append(' ');
			buf.append('/');
			buf.append('>');
			buf.append('\n'); // NOSONAR
		}
		return buf.toString();
	}

}
