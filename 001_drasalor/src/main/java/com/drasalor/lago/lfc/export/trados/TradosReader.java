/*
 * Reads a translated Trados XML file back into a component container. The raw XML is parsed, and
 * the placeholder wrapper tags "plhe" and "plh" are rewritten into flat begin/end mark pairs. Each
 * "Text" element's content is then serialized into story markup and stored under its Ordinal.
 * While serializing, an element is written as its replacement original, as a character or
 * paragraph style tag, or as a copy of itself. When the central configuration allows it, editable
 * placeholder marks also update database rows. Those updates go through FieldUpdater objects kept
 * in a map that persists across reads until clear() is called.
 */
package com.drasalor.lago.lfc.export.trados;

import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.xml.XmlTools;
import com.drasalor.common.tools.xml.XmlWriter;
import com.drasalor.lago.lfc.blob.inxp.in.enums.InXMLTagEnum;
import com.drasalor.lago.lfc.blob.story.mark.MarkTypeEnum;
import com.drasalor.lago.lfc.export.translation2.ComponentContainer;
import com.drasalor.lago.lfc.placeholder.context.Context;
import com.drasalor.lago.lfc.placeholder.dataprovider.IPlaceholderDataProvider;
import com.drasalor.lago.model.datasets.AflData;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DpgData;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KomData;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.PflData;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.PrsData;
import com.drasalor.lago.model.enums.GenericPropertyOwnerEnum;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.ProcessingInstruction;

/**
 * Class used to read translations from a Trados xml-File.
 * 
 *
 */
public class TradosReader extends TradosIO {
    /**
     * Loads the component when the container has none, supplies the central configuration, and is
     * shared with the mark parser.
     */
    private final IPlaceholderDataProvider  plhDataProvider;

    private final ITradosImportHandler      importHandler;

    private final Replacements              replacements;

    private final MarkParser                markParser;

    private final String                    xmlCface;

    private final String                    xmlEndattr;

    private final String                    xmlFace;

    private final String                    xmlVal;

    /**
     * Holds one updater per database row, keyed by the old row's key, so that several marks
     * hitting the same row add up in a single updater; only clear() empties it.
     */
    private final Map<DataSetKey, FieldUpdater> fieldUpdaters;

    /**
     * Null until setContext is called; read hands it to the mark parser together with
     * catalogTypeKey.
     */
    private KavKeyObj                       variantKey;

    private KtyKeyObj                       catalogTypeKey;

    /**
     * Cached configuration flag: null means not yet read. isUpdateDb fills it on first use and
     * clear() resets it.
     */
    private Boolean                         updateDb;

    /**
     * Create reader.
     * 
     * @param importHandler
     *            importHandler to use.
     * @param plhDataProvider
     *            provider to use.
     */
    public TradosReader(final ITradosImportHandler importHandler, final IPlaceholderDataProvider plhDataProvider) {
        this.staticInit();
        this.plhDataProvider = plhDataProvider;
        this.importHandler = importHandler;
        this.replacements = Replacements.getInstance();
        this.markParser = new MarkParser(importHandler, plhDataProvider);
        this.fieldUpdaters = new HashMap<>();

        // Tag and attribute names cached for the "N" face switch that addXml writes around some
        // replacement originals.
        this.xmlCface = InXMLTagEnum.IN_XMLSTORY_TAG_AICCFACE.value;
        this.xmlEndattr = InXMLTagEnum.IN_XMLSTORY_TAG_AICENDATTR.value;
        this.xmlFace = InXMLTagEnum.IN_XMLSTORY_TAG_FACE.value;
        this.xmlVal = InXMLTagEnum.IN_XMLSTORY_TAG_VAL.value;
    }

    /**
     * Reads the switch from the central configuration only once, defaulting to false when it is
     * not set, and returns the cached value until clear() resets it.
     */
    private boolean isUpdateDb() throws ComoException {
        if (this.updateDb == null)
            this.updateDb = this.plhDataProvider.getCentralConfig().getBooleanValue(
                "LAGO", "ImportExport",
                "TranslationImportFieldUpdateEnabled", false);

        return this.updateDb;
    }

    /**
     * Resets the per-import state, so collected updaters, the context keys and the cached
     * configuration flag do not leak into the next import.
     */
    public void clear() {
        this.fieldUpdaters.clear();
        this.variantKey = null;
        this.catalogTypeKey = null;
        this.updateDb = null;
    }

    /**
     * Set context to use when reading.
     * 
     * @param variantKey
     *            variant to use.
     * @param catalogTypeKey
     *            catalog type to use.
     */
    public void setContext(final KavKeyObj variantKey, final KtyKeyObj catalogTypeKey) {
        this.variantKey = variantKey;
        this.catalogTypeKey = catalogTypeKey;
    }

    /**
     * Read XML-file and fill translations of the component.
     * 
     * @param cc
     *            container for results.
     * @param xmlRaw
     *            raw content of the XML-file.
     * @throws IOException
     *             if an i/o error occured.
     * @throws ComoException
     *             if problems occured during the read.
     */
    public void read(final ComponentContainer cc, final String xmlRaw) throws IOException, ComoException {
        // The document is changed in place: marks are unfolded before any story is serialized, so
        // addXml never sees "plhe" or "plh" elements.
        final Document document = this.parse(xmlRaw);

        // Each pass handles and removes only its own tag name, so both passes are needed.
        unfoldMarks(document, "plhe");
        unfoldMarks(document, "plh");

        // The component is loaded only when the caller has not already supplied one; the mark
        // parser needs it before any element is read.
        if (cc.getComponent() == null)
            cc.setComponent((KomData) this.plhDataProvider.load(cc.getKey()));
        this.markParser.setContext(cc.getComponent(), this.variantKey, this.catalogTypeKey);

        // Every "Text" element is one story, and each story gets its own buffer and writer.
        final NodeList stories = document.getElementsByTagName("Text");
        final AttributeReader attrReader = new AttributeReader();

        final int n = stories.getLength();

        for (int i = 0; i < n; i++) {
            final Element story = (Element) stories.item(i);

            try (ByteArrayOutputStream bOut = new ByteArrayOutputStream();
                    XmlWriter xmlWriter = new XmlWriter(bOut, StandardCharsets.UTF_8.name(), false);) {
                // Turns off automatic line breaks and CDATA sections, so the output holds only
                // what addXml writes.
                xmlWriter.setAutoNewLine(false);
                xmlWriter.setCDataSections(false);
                

                final NodeList children = story.getChildNodes();
                final int m = children.getLength();

                // Only the story's children are written, not the "Text" element itself.
                for (int k = 0; k < m; k++)
                    this.addXml(cc, xmlWriter, children.item(k));
                // Closed before the buffer is read, so all written markup is in bOut when it is
                // converted to a string.
                xmlWriter.close(false);

                attrReader.setAttributes(story.getAttributes());
                // The story's "Ordinal" attribute decides where the text goes; for example,
                // Ordinal="3" stores the serialized content as text number 3 of the component.
                cc.addText(attrReader.getInt("Ordinal"), bOut.toString(StandardCharsets.UTF_8));
            }
        }
    }

    /**
     * Turns each mark element into siblings. For example, a generic mark with data X around "abc"
     * becomes a beginmark holding a genericmark with data X, then "abc", then an endmark. A direct
     * mark instead puts data X on the beginmark itself. Both the beginmark and the endmark carry
     * the PLHMARK type value.
     */
    private static void unfoldMarks(final Document document, final String tagName) throws ComoException {
        NodeList nodeList = document.getElementsByTagName(tagName);
        int n = nodeList.getLength();

        for (int i = 0; i < n; i++) {
            final Node node = nodeList.item(i);
            final NamedNodeMap attributes = node.getAttributes();

            final Node nMarkData = attributes.getNamedItem("data");
            final Node nMarkType = attributes.getNamedItem("type");

            // A mark without both attributes, or with empty data, stops the whole read with
            // INCONSISTENT_DATA.
            if (nMarkData == null || nMarkType == null)
                throw new ComoException("Mark inconsistent, type or data missing: " + node,
                    ErrorType.INCONSISTENT_DATA);

            final String markData = nMarkData.getNodeValue();

            if (markData.isEmpty())
                throw new ComoException("Mark inconsistent, data missing.", ErrorType.INCONSISTENT_DATA);

            boolean bGeneric;
            final String markType = nMarkType.getNodeValue();

            // Only "generic" and "direct" are accepted, and they are matched case-sensitively.
            if ("generic".equals(markType))
                bGeneric = true;
            else if ("direct".equals(markType))
                bGeneric = false;
            else
                throw new ComoException("Mark inconsistent, unknown type: " + markType, ErrorType.INCONSISTENT_DATA);

            // Transform the mark into generic or beginmark.
            Element beginmark = document.createElement(XML_NS_BEGINMARK);
            // For a direct mark the data attribute goes on the beginmark itself; for a generic
            // mark it goes on a nested generic element.
            Element generic = beginmark;

            if (bGeneric) {
                generic = document.createElement(XML_NS_GENERICMARK);
                beginmark.appendChild(generic);
            }

            generic.setAttribute("data", markData);
            final String plhMark = Integer.toString(MarkTypeEnum.PLHMARK.getValue());
            beginmark.setAttribute("type", plhMark);

            final Element endmark = document.createElement(XML_NS_ENDMARK);
            endmark.setAttribute("type", plhMark);

            final Node parent = node.getParentNode();
            // The endmark is inserted first and the beginmark right before it, which leaves the
            // order beginmark, endmark, original node.
            parent.insertBefore(endmark, node);
            parent.insertBefore(beginmark, endmark);

            NodeList children = node.getChildNodes();
            // The children are copied to a list first, because the NodeList is live and shrinks
            // while its nodes are moved.
            final List<Node> staticCopy = new ArrayList<>();

            int m = children.getLength();
            for (int k = 0; k < m; k++)
                staticCopy.add(children.item(k));

            // Moving each child before the endmark places the mark's content between beginmark and
            // endmark; the now-empty original element stays in the document.
            for (Node child : staticCopy)
                parent.insertBefore(child, endmark);
        }

        // The empty originals are removed afterwards. The list is queried again on every pass and
        // the first item is taken, because removing nodes changes the live list.
        while ((nodeList = document.getElementsByTagName(tagName)).getLength() > 0) {
            final Node node = nodeList.item(0);

            node.getParentNode().removeChild(node);
        }
    }

    /**
     * Writes one node and then, recursively, all of its children. It is called for every child of
     * a story, so the whole subtree is visited in document order.
     */
    private void addXml(final ComponentContainer cc, final XmlWriter xmlWriter, final Node node) throws IOException,
                    ComoException {
        boolean bClose = false;
        switch (node.getNodeType()) {
        case Node.ELEMENT_NODE:
            final Element element = (Element) node;
            // A tag with a replacement original stands for literal text that is written back in
            // place of the element.
            final String original = this.replacements.getOriginal(element.getTagName());

            if (original != null) {
                final boolean bN = this.replacements.isN(element.getTagName());

                // For "N" replacements an empty face element with face "N" is written before the
                // text and an endattr element with val "cface" after it, so the face switch
                // brackets the original.
                if (bN) {
                    xmlWriter.startElement(this.xmlCface);
                    xmlWriter.addAttribute(this.xmlFace, "N");
                    xmlWriter.endElement();
                }

                xmlWriter.addCData(original);

                if (bN) {
                    xmlWriter.startElement(this.xmlEndattr);
                    xmlWriter.addAttribute(this.xmlVal, "cface");
                    xmlWriter.endElement();
                }
            } else {
                // Every other element opens an output element that is closed only after its
                // children have been written.
                bClose = true;
                this.markParser.setElement(element);
                String typeAttr = this.markParser.getValue("type");
                boolean bCstyle = typeAttr.endsWith(XML_CSTYLE);
                boolean bPstyle = typeAttr.endsWith(XML_PSTYLE);

                // The style tag is used only when the type suffix and the tag prefix agree. For
                // example, a type ending in the cstyle suffix on a tag starting with "cs_"
                // qualifies, but the same type on a "ps_" tag does not.
                if (bCstyle || bPstyle) {
                    if (bCstyle) {
                        if (!element.getTagName().startsWith("cs_"))
                            bCstyle = false;
                    } else if (!element.getTagName().startsWith("ps_"))
                        bPstyle = false;
                }

                if (bCstyle || bPstyle) {
                    // A style element is written under its type name with only the name attribute;
                    // its other attributes are dropped.
                    xmlWriter.startElement(typeAttr);
                    xmlWriter.addAttribute(XML_ATTRIBUTE_NAME, this.markParser.getValue("name"));
                }
                else {
                    // Any other element is copied with its tag name and all of its attributes.
                    xmlWriter.startElement(element.getTagName());

                    final NamedNodeMap attributes = element.getAttributes();
                    final int n = attributes.getLength();

                    for (int i = 0; i < n; i++) {
                        final Attr attr = (Attr) attributes.item(i);
                        xmlWriter.addAttribute(attr.getName(), attr.getValue());
                    }

                    // Database updates happen only when the configuration allows them, and only
                    // for editable marks.
                    if (this.isUpdateDb()) {
                        final MarkParser.XmlMark xmlMark = this.markParser.getMark();

                        if (xmlMark.isMark() && xmlMark.isEditable())
                            this.updateDb(cc, xmlMark);
                    }
                }
            }
            break;

        case Node.TEXT_NODE:
            String content = node.getNodeValue();

            // Text is escaped with XmlTools before it is written.
            xmlWriter.addCData(XmlTools.stringToXml(content));
            break;

        case Node.PROCESSING_INSTRUCTION_NODE:
            final ProcessingInstruction pi = (ProcessingInstruction) node;
            // Processing instructions are written back as literal "<?target data?>" text.
            xmlWriter.addCData("<?" + pi.getTarget() + " " + pi.getData() + "?>");
            break;

        default:
            break;
        }

        // Children are written for every node type, including elements that were replaced by an
        // original.
        final NodeList children = node.getChildNodes();
        final int n = children.getLength();

        for (int i = 0; i < n; i++)
            this.addXml(cc, xmlWriter, children.item(i));

        // Only elements opened in the non-replacement branch are closed here, which keeps start
        // and end elements balanced.
        if (bClose)
            xmlWriter.endElement();
    }

    /**
     * Builds the plain text of a mark's content for storing in a database field. Elements add only
     * their replacement original and are not descended into. Text is added unescaped, unlike in
     * addXml.
     */
    private String toString(final MarkParser.XmlMark xmlMark) {
        final StringBuilder buf = new StringBuilder();

        for (final Node node : xmlMark.getContent())
            switch (node.getNodeType()) {
            case Node.ELEMENT_NODE:
                final String tagName = ((Element) node).getTagName();
                final String original = this.replacements.getOriginal(tagName);

                if (original != null)
                    buf.append(original);
                break;

            case Node.TEXT_NODE:
                buf.append(node.getNodeValue());
                break;

            case Node.PROCESSING_INSTRUCTION_NODE:
                final ProcessingInstruction pi = (ProcessingInstruction) node;
                buf.append("<?").append(pi.getTarget()).append(" ");
                buf.append(pi.getData());
                buf.append("?>");
                break;

            default:
                break;
            }
        return buf.toString();
    }

    /**
     * Writes the mark's text into newData and returns whether newData now differs from oldData.
     * Because newData may already hold earlier changes to the same row, the result is true
     * whenever any accumulated change exists.
     */
    private boolean update(final DataSet oldData, final MarkParser.XmlMark xmlMark, final DataSet newData) throws ComoException {
        switch (xmlMark.getFieldDefinition().getType()) {
        case FIELDTYPE_CHAR:
            // Only update if old field is a kind of char.
            final int fieldId = Fields.getFieldId(this.markParser, xmlMark.getMark().getPlaceholderType(), xmlMark
                .getMark().getField());
            final int fieldType = oldData.getFieldType(fieldId);

            // The text is written only when the stored column type is 5, Types_DB_MEMO or 14; any
            // other column keeps its value.
            switch (fieldType) {
            case 5:
            case Types_DB_MEMO:
            case 14:
                String content = this.toString(xmlMark);

                if (content != null)
                    newData.setString(fieldId, content);
                break;

            default:
                break;
            }
            return !newData.equals(oldData);
        default:
            return false;
        }

    }

    /**
     * Column type code used as one of the text column cases in update.
     */
    private static final int Types_DB_MEMO = 10;

    /**
     * Update a field in the DB.
     * 
     * @param cc
     *            container collecting the field updates.
     * @param xmlMark
     *            mark to set.
     * @throws ComoException
     *             if an error occured.
     */
    private void updateDb(final ComponentContainer cc, final MarkParser.XmlMark xmlMark) throws ComoException {
        // Locates the database row that the mark belongs to, through the context and the mark's
        // placeholder type. It records the change either in the existing updater for that row or
        // in a new updater that is also added to the container. The same steps repeat for each row
        // type.
        final Context context = this.markParser.getContext();
        FieldUpdater updater = null;

        // The mark's scope is entered so that the context getters return the rows that belong to
        // this mark; it is left again at the end.
        if (xmlMark.scope != null)
            context.enterScope(xmlMark.scope);

        switch (xmlMark.getMark().getPlaceholderType()) {
        case FLDT_AFL:
        case FLDT_AFLC:
            final AflData oldRow = context.getAfl();

            if (oldRow != null) {
                // The copy only becomes the new data when no updater for this row exists yet;
                // otherwise the updater's new data is changed further, so earlier edits are kept.
                AflData newRow = new AflData(oldRow);

                updater = this.fieldUpdaters.get(oldRow.createKeyObj());

                if (updater != null)
                    newRow = (AflData) updater.getNewData();

                // A new updater is created and added to the container only for the first change to
                // a row; later changes just modify its new data.
                if (this.update(oldRow, xmlMark, newRow)) {
                    if (updater == null) {
                        updater = FieldUpdater.newAflUpdater(this.importHandler, oldRow, newRow);
                        cc.addFieldUpdate(updater);
                    }
                } else
                    updater = null;
            }
            break;
            
        case FLDT_ART:
        case FLDT_ARTC:
            ArtData artRow = context.getArt();
            if (artRow != null) {
                ArtData artNewRow = new ArtData(artRow);

                updater = this.fieldUpdaters.get(artRow.createKeyObj());

                if (updater != null)
                	artNewRow = (ArtData) updater.getNewData();

                if (this.update(artRow, xmlMark, artNewRow)) {
                    if (updater == null) {
                        updater = FieldUpdater.newArtUpdater(this.importHandler, artRow, artNewRow);
                        cc.addFieldUpdate(updater);
                    }
                } else
                    updater = null;
            }
            break;

        case FLDT_DOK:
        case FLDT_DOKC:
            DokData dokRow = context.getDok();
            if (dokRow != null) {
                DokData dokNewRow = new DokData(dokRow);

                updater = this.fieldUpdaters.get(dokRow.createKeyObj());

                if (updater != null)
                	dokNewRow = (DokData) updater.getNewData();

                if (this.update(dokRow, xmlMark, dokNewRow)) {
                    if (updater == null) {
                        updater = FieldUpdater.newDokUpdater(this.importHandler, dokRow, dokNewRow);
                        cc.addFieldUpdate(updater);
                    }
                } else
                    updater = null;
            }
            break;

        case FLDT_PEC:
        case FLDT_PEG:
            ProData proRow = context.getPro();
            if (proRow != null) {
                ProData proNewRow = new ProData(proRow);

                updater = this.fieldUpdaters.get(proRow.createKeyObj());

                if (updater != null)
                	proNewRow = (ProData) updater.getNewData();

                if (this.update(proRow, xmlMark, proNewRow)) {
                    if (updater == null) {
                        updater = FieldUpdater.newProUpdater(this.importHandler, proRow, proNewRow);
                        cc.addFieldUpdate(updater);
                    }
                } else
                    updater = null;
            }

            // The product updater is stored before the variable is reused for the property row, so
            // it is not lost when the property branch breaks out early.
            if (updater != null)
                this.fieldUpdaters.put(updater.getOldData().createKeyObj(), updater);

            PflData pflRow = context.getPfl();
            if (pflRow != null) {
                // Property rows are updated only when their owner type is Element; other owner
                // types leave the switch at once.
                if (pflRow.getPfltyps() != GenericPropertyOwnerEnum.Element.value)
                    break;

                PflData pflNewRow = new PflData(pflRow);

                updater = this.fieldUpdaters.get(pflRow.createKeyObj());

                if (updater != null)
                	pflNewRow = (PflData) updater.getNewData();

                if (this.update(pflRow, xmlMark, pflNewRow)) {
                    if (updater == null) {
                        updater = FieldUpdater.newPflUpdater(this.importHandler, pflRow, pflNewRow);
                        cc.addFieldUpdate(updater);
                    }
                } else
                    updater = null;
            }
            break;

        case FLDT_PRS:
        case FLDT_PGR:
        case FLDT_PRSC:
        case FLDT_PRSG:
            final PrsData prsRow = context.getPrs();
            if (prsRow != null) {
                PrsData prsNewRow = new PrsData(prsRow);

                updater = this.fieldUpdaters.get(prsRow.createKeyObj());

                if (updater != null)
                	prsNewRow = (PrsData) updater.getNewData();

                if (this.update(prsRow, xmlMark, prsNewRow)) {
                    if (updater == null) {
                        updater = FieldUpdater.newPrsUpdater(this.importHandler, prsRow, prsNewRow);
                        cc.addFieldUpdate(updater);
                    }
                } else
                    updater = null;
            }
            break;

        case FLDT_DPGC:
            DpgData dpgRow = context.getDpg();
            if (dpgRow != null) {
                DpgData dpgNewRow = new DpgData(dpgRow);

                updater = this.fieldUpdaters.get(dpgRow.createKeyObj());

                if (updater != null)
                	dpgNewRow = (DpgData) updater.getNewData();

                if (this.update(dpgRow, xmlMark, dpgNewRow)) {
                    if (updater == null) {
                        updater = FieldUpdater.newDpgUpdater(this.importHandler, dpgRow, dpgNewRow);
                        cc.addFieldUpdate(updater);
                    }
                } else
                    updater = null;
            }
            break;

        case FLDT_KATC:
            KatData katRow = context.getKat();
            if (katRow != null) {
                KatData katNewRow = new KatData(katRow);

                updater = this.fieldUpdaters.get(katRow.createKeyObj());

                if (updater != null)
                	katNewRow = (KatData) updater.getNewData();

                if (this.update(katRow, xmlMark, katNewRow)) {
                    if (updater == null) {
                        updater = FieldUpdater.newKatUpdater(this.importHandler, katRow, katNewRow);
                        cc.addFieldUpdate(updater);
                    }
                } else
                    updater = null;
            }
            break;

        case FLDT_KAVC:
            KavData kavRow = context.getKav();
            if (kavRow != null) {
                KavData kavNewRow = new KavData(kavRow);

                updater = this.fieldUpdaters.get(kavRow.createKeyObj());

                if (updater != null)
                	kavNewRow = (KavData) updater.getNewData();

                if (this.update(kavRow, xmlMark, kavNewRow)) {
                    if (updater == null) {
                        updater = FieldUpdater.newKavUpdater(this.importHandler, kavRow, kavNewRow);
                        cc.addFieldUpdate(updater);
                    }
                } else
                    updater = null;
            }
            break;

        default:
            break;
        }

        // Storing the updater under the old row's key lets later marks on the same row find it;
        // when nothing changed, the variable is null and the map is left as it was.
        if (updater != null) {
            final DataSetKey key = updater.getOldData().createKeyObj();
            this.fieldUpdaters.put(key, updater);
        }
        
        // Leaves the scope entered above, so the context is restored before the next mark.
        if (xmlMark.scope != null)
            context.leaveScope(xmlMark.scope);

    }
}
