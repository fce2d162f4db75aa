/*
 * Turns a RenderableTextModel into a tree of HTML elements. The plain text is split into
 * paragraphs at each '\r'. Every marked segment overlapping a paragraph becomes a span, or with
 * newRendering a placeholder or table-placeholder element, with attributes and an inline style
 * taken from the segment's marks. Which mark styles appear is the model's set of active mark types
 * minus those removed by RENDER_MARK_SUPPRESSIONS. The tree is built once in the constructor and
 * getHtml only serializes it. Tables are numbered in document order by an instance counter, and
 * two static methods build single elements for one placeholder or table mark.
 */
package com.drasalor.lago.views.text.markup.renderer;

import com.drasalor.common.tools.collections.Iterables;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.resources.enums.TextViewResId;
import com.drasalor.lago.views.text.markup.Mark;
import com.drasalor.lago.views.text.markup.MarkType;
import com.drasalor.lago.views.text.markup.MarkedSegment;
import com.drasalor.lago.views.text.markup.PlaceholderMark;
import com.drasalor.lago.views.text.markup.ProtectedExternalMark;
import com.drasalor.lago.views.text.markup.RenderableTextModel;
import com.drasalor.lago.views.text.markup.TableMark;
import com.drasalor.lago.views.text.markup.TextModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeSet;

public class HtmlRenderer {
    private static final Map<MarkType, List<MarkType>> PLACE_MARK_SUPPRESSIONS = new HashMap<>();

    static {
        // mark types that cannot share a segment with the listed mark types
        PLACE_MARK_SUPPRESSIONS.put(MarkType.PARA_STYLE, Arrays.asList(MarkType.PARA_STYLE));

        PLACE_MARK_SUPPRESSIONS.put(MarkType.CHAR_STYLE, Arrays.asList(MarkType.CHAR_STYLE, MarkType.ADHOC_STYLE));

        PLACE_MARK_SUPPRESSIONS.put(MarkType.ADHOC_STYLE, Arrays.asList(MarkType.ADHOC_STYLE));
    }

    private final static Map<MarkType, List<MarkType>> RENDER_MARK_SUPPRESSIONS;
    static {
        /*
         * a segment carrying the key mark type does not render the styles of the listed mark types
         */
        RENDER_MARK_SUPPRESSIONS = new HashMap<>();
        RENDER_MARK_SUPPRESSIONS.put(MarkType.CHAR_STYLE, Arrays.asList(MarkType.PARA_STYLE));

        RENDER_MARK_SUPPRESSIONS.put(MarkType.ADHOC_STYLE, Arrays.asList(MarkType.CHAR_STYLE, MarkType.PARA_STYLE));
    }

    /**
     * Source of the plain text, the marked segments and the active mark types, all read while the
     * tree is built.
     */
    private final RenderableTextModel model;
    /**
     * Built eagerly in the constructor from strings cut out of the plain text, so a renderer shows
     * the text model as it was at construction.
     */
    private final HtmlModel htmlModel;
    /**
     * Static and overwritten by every constructor call, so all renderers share the most recent
     * locale. The static snippet and builder methods read it for their labels, so a renderer must
     * have been constructed before they run.
     */
    private static ResourceMgr RES_MANAGER;
    /**
     * Zero-based table number, increased once for each table segment found. Because the tree is
     * built only once, the tables of one renderer are numbered 0, 1, 2 in document order.
     */
    private int currentTableIndex = 0;

    /**
     * Decides whether placeholder and table segments become Placeholder or PlaceholderTable
     * elements, and whether repeated attribute names are collapsed.
     */
    private final boolean newRendering;

    public static final boolean COMPRESSED_VALUES_ALLOWED = false;

    /**
     * Defaults to span-only rendering.
     */
    public HtmlRenderer(RenderableTextModel model, Locale locale) {
        this(model,locale,false);
    }

    public HtmlRenderer(RenderableTextModel model, Locale locale, boolean newRendering) {
        this.model = model;
        this.newRendering = newRendering;
        // Must run before buildHtmlModel, because building looks up table and layout-object labels
        // through RES_MANAGER.
        HtmlRenderer.RES_MANAGER = ResourceMgr.getInstance(locale);
        this.htmlModel = buildHtmlModel();
    }

    /**
     * Builds the element for one placeholder mark on its own: ph-id and pr-id both carry the
     * numeric mark id, and mark-ids carries its id string. Because ph-id is present, serialization
     * turns the spaces in the content into no-break spaces.
     */
    public static String createPlaceholderSnippet(String text, PlaceholderMark mark, boolean newRendering) {

        List<Attribute> attrs = new ArrayList<>();
        attrs.add(new Attribute("contenteditable", Boolean.FALSE.toString()));
        attrs.add(new Attribute("ph-id", String.valueOf(mark.getId())));
        attrs.add(new Attribute("pr-id", String.valueOf(mark.getId())));
        attrs.add(new Attribute("mark-ids", mark.getMarkId()));

        if(newRendering){
            Placeholder placeholder = buildPlaceholder(text,attrs);
            return placeholder.getHtml();
        }
        Span span = buildSpan(text, attrs);
        return span.getHtml();

    }

    /**
     * Builds the element for one table mark. The label shows the one-based number, but mark-ids
     * gets the zero-based one: tableIndex 0 gives mark-ids "<markId> tab-0" and the text "[<table
     * label> 1]". No tab-id attribute is added, so the builders keep this text as it is instead of
     * replacing it with a table label.
     */
    public static String createTableSnippet(TableMark mark, int tableIndex, boolean newRendering) {

        List<Attribute> attrs = new ArrayList<>();
        attrs.add(new Attribute("contenteditable", Boolean.FALSE.toString()));
        attrs.add(new Attribute("pr-id", String.valueOf(mark.getId())));
        String markIds = mark.getMarkId() + " " + "tab-" + tableIndex;
        attrs.add(new Attribute("mark-ids", markIds));

        String text = String.format("[" + RES_MANAGER.getText(TextViewResId.StoryEditor_EmbeddedTableDummyString) + " %s]", String.valueOf(tableIndex + 1));

        if(newRendering){
            PlaceholderTable table = buildTablePlaceholder(text,attrs);
            return table.getHtml();
        }
        Span span = buildSpan(text, attrs);
        return span.getHtml();
    }

    public String getHtml() {
        return this.htmlModel.getHtml();
    }


    /**
     * Done only once, from the constructor; currentTableIndex keeps counting, so building again
     * would number tables further.
     */
    private HtmlModel buildHtmlModel() {
        HtmlModel htmlModel = new HtmlModel();
        buildParagraphs(htmlModel);
        return htmlModel;
    }

    /**
     * Builds one paragraph for each '\r', passing the index of that separator as paraEnd. For
     * "ab\rcd" it builds [0,2] and then a final paragraph from 3 to length 5. For "ab\r" no final
     * paragraph is added because startOffset 3 exceeds length-1 (2). Empty text produces no
     * paragraphs, and a null text model leaves the HTML model empty.
     */
    private void buildParagraphs(HtmlModel htmlModel) {
        TextModel textModel = this.model.getTextModel();

        if (textModel == null) {
            return;
        }

        String plainText = textModel.getPlainText();

        List<MarkedSegment> segments = textModel.getMarkedSegments();
        int startOffset = 0;
        int endOffset = plainText.indexOf('\r', startOffset);

        while (endOffset != -1) {
            List<MarkedSegment> segmentsForParagraph = fetchSegments(startOffset, endOffset, segments);
            Paragraph paragraph = buildParagraph(segmentsForParagraph, startOffset, endOffset);
            htmlModel.getParagraphs().add(paragraph);

            startOffset = endOffset + 1;
            endOffset = plainText.indexOf('\r', startOffset);
        }

        // last paragraph
        if (startOffset <= plainText.length() - 1) {
            // The overlap search ends at the last character index, while buildParagraph gets the
            // length, which its substring calls treat as an exclusive end.
            List<MarkedSegment> segmentsForParagraph = fetchSegments(startOffset, plainText.length() - 1, segments);
            Paragraph paragraph = buildParagraph(segmentsForParagraph, startOffset, plainText.length());
            htmlModel.getParagraphs().add(paragraph);
        }
    }

    /**
     * Turns each overlapping segment into one child element, in the order fetchSegments returns
     * them. Segment end positions are inclusive, hence the +1 in the substrings, while paraEnd is
     * exclusive.
     */
    private Paragraph buildParagraph(List<MarkedSegment> segmentsForParagraph, int paraStart, int paraEnd) {
        Paragraph paragraph = new Paragraph();
        String plainText = this.model.getTextModel().getPlainText();

        // since segments might be longer than the current paragraph
        // keep track of the last offset used, since fragments might reach
        // out of the current paragraph running into the next one!
        int lastParaEnd = paraStart;

        for (MarkedSegment segment : segmentsForParagraph) {
            // Read for every segment; the copy made in determineMarkTypesToRenderInSegement keeps
            // per-segment removals from changing this set.
            Set<MarkType> activeMarks = this.model.getActiveMarks();
            Set<MarkType> markTypesToBeRendered = determineMarkTypesToRenderInSegement(segment, activeMarks);
            List<Attribute> attrs = determineAttributesForSegment(segment, activeMarks);
            Attribute styleAttr = determineStyleAttributeForSegment(segment, markTypesToBeRendered);
            if (styleAttr != null) {
                attrs.add(styleAttr);
            }
            // Must run before the sort and before the span is built, because the tab-id it may add
            // is what later makes the span count as a table.
            determineTableAttributeForSegment(attrs, segment, markTypesToBeRendered);

            // Sorted by Attribute's natural ordering only once every attribute is present, so
            // style and tab-id are ordered together with the rest.
            Collections.sort(attrs);

            // get the subtext for that segment (if it is part of the
            // current paragraph and was not already displayed use
            // substring instead)
            String segmentText;
            // Example for paragraph [3,6]. A segment [1,4] that began earlier takes substring(3,5)
            // and sets lastParaEnd to 5. A following segment [5,9] runs past paraEnd and falls to
            // the last case, taking substring(5,6). A segment covering the whole paragraph also
            // lands in the last case, with lastParaEnd still 3.
            if (segment.getStartPos() >= paraStart && segment.getEndPos() <= paraEnd) {
                segmentText = plainText.substring(segment.getStartPos(), segment.getEndPos() + 1);
                lastParaEnd = segment.getEndPos() + 1;
            } else if (segment.getStartPos() < paraStart && segment.getEndPos() <= paraEnd) {
                segmentText = plainText.substring(paraStart, segment.getEndPos() + 1);
                lastParaEnd = segment.getEndPos() + 1;
            } else {
                segmentText = plainText.substring(lastParaEnd, paraEnd);
            }

            // paragraph separators are not part of the rendered segment text
            segmentText = segmentText.replace("\r", "");

            // add the segment as a span to the paragraph
            Span span = buildSpan(segmentText, attrs);
            // The span is always built first, and its attributes decide the element type. With
            // newRendering, ph-id is checked before tab-id, and both replacements are built from
            // the same text and attributes.
            if(this.newRendering && span.isPlaceholder()){
                Placeholder placeholder =  HtmlRenderer.buildPlaceholder(segmentText, attrs);
                paragraph.getChildren().add(placeholder);
            }else if(this.newRendering && span.isTable() ){
                PlaceholderTable table = HtmlRenderer.buildTablePlaceholder(segmentText, attrs);
                paragraph.getChildren().add(table);
            }else {
                paragraph.getChildren().add(span);
            }
        }
        return paragraph;
    }

    /**
     * Finds a table segment by looking for the TABLE mark-id prefix anywhere in the first mark-ids
     * value. For the third table, mark-ids "x" becomes "x tab-2", tab-id="2" is added and the
     * counter moves to 3. A segment without marks has no mark-ids and is never counted.
     */
    private void determineTableAttributeForSegment(List<Attribute> attrs, MarkedSegment segment, Set<MarkType> markTypesToBeRendered) {
        Attribute markidsAttr = findMarkIdsAttrIn(attrs);
        if(markidsAttr != null && markidsAttr.getValue().indexOf(Mark.getMarkIdPrefix(MarkType.TABLE)) >= 0){
            markidsAttr.setValue(markidsAttr.getValue() + " " + "tab-" + this.currentTableIndex);

            attrs.add(new Attribute("tab-id", String.valueOf(this.currentTableIndex)));
            this.currentTableIndex++;
        }
    }

    /**
     * Returns the first attribute named mark-ids, or null if there is none.
     */
    private Attribute findMarkIdsAttrIn(List<Attribute> attrs) {
        for(Attribute attr: attrs){
            if("mark-ids".equals(attr.getName())) return attr;
        }
        return null;
    }

    /**
     * Same newline and label rules as buildSpan, but it fills a Placeholder element.
     */
    private static Placeholder buildPlaceholder(String text, List<Attribute> attrs){
        Placeholder placeholder = new Placeholder();
        placeholder.getAttributes().addAll(attrs);

        StringTokenizer tokenizer = new StringTokenizer(text, "\n", true);
        while (tokenizer.hasMoreTokens()) {
            String token = tokenizer.nextToken();
            List<HtmlElement> placeholderChildren = placeholder.getChildren();
            if (token.equals("\n")) {
                placeholderChildren.add(new Break());
            }else if(placeholder.isTable()){
                placeholderChildren.add(new Text(String.format("[" + RES_MANAGER.getText(TextViewResId.StoryEditor_EmbeddedTableDummyString) + " %s]", String.valueOf(placeholder.getTableId() + 1))));
            }else if(placeholder.isLayoutObject()){
                placeholderChildren.add(new Text("["+ RES_MANAGER.getText(TextViewResId.StoryEditor_EmbeddedObjDummyString) + "]"));
            }else{
                placeholderChildren.add(new Text(token));
            }
        }
        return placeholder;
    }
    /**
     * Same newline and label rules as buildSpan, but it fills a PlaceholderTable element.
     */
    private static PlaceholderTable buildTablePlaceholder(String text, List<Attribute> attrs){
        PlaceholderTable table = new PlaceholderTable();
        table.getAttributes().addAll(attrs);

        StringTokenizer tokenizer = new StringTokenizer(text, "\n", true);
        while (tokenizer.hasMoreTokens()) {
            String token = tokenizer.nextToken();
            List<HtmlElement> placeholderChildren = table.getChildren();
            if (token.equals("\n")) {
                placeholderChildren.add(new Break());
            }else if(table.isTable()){
                placeholderChildren.add(new Text(String.format("[" + RES_MANAGER.getText(TextViewResId.StoryEditor_EmbeddedTableDummyString) + " %s]", String.valueOf(table.getTableId() + 1))));
            }else if(table.isLayoutObject()){
                placeholderChildren.add(new Text("["+ RES_MANAGER.getText(TextViewResId.StoryEditor_EmbeddedObjDummyString) + "]"));
            }else{
                placeholderChildren.add(new Text(token));
            }
        }
        return table;
    }
    /**
     * Splits the text on '\n' and keeps the separators as tokens: each newline becomes a Break and
     * each other token a Text, so "a\nb" gives Text a, Break, Text b. If the attributes include
     * tab-id or a layout-object value, each non-newline token is replaced by a localized label
     * instead; a table label shows tab-id + 1. Empty text produces an element with no children.
     * The attributes are added before tokenizing because these checks read them.
     */
    private static Span buildSpan(String text, List<Attribute> attrs) {
        Span span = new Span();
        span.getAttributes().addAll(attrs);

        StringTokenizer tokenizer = new StringTokenizer(text, "\n", true);
        while (tokenizer.hasMoreTokens()) {
            String token = tokenizer.nextToken();
            List<HtmlElement> spanChildren = span.getChildren();
            if (token.equals("\n")) {
                spanChildren.add(new Break());
            }else if(span.isTable()){
                spanChildren.add(new Text(String.format("[" + RES_MANAGER.getText(TextViewResId.StoryEditor_EmbeddedTableDummyString) + " %s]", String.valueOf(span.getTableId() + 1))));
            }else if(span.isLayoutObject()){
                spanChildren.add(new Text("["+ RES_MANAGER.getText(TextViewResId.StoryEditor_EmbeddedObjDummyString) + "]"));
            }else{
                spanChildren.add(new Text(token));
            }
        }
        return span;
    }

    /**
     * Inclusive overlap test that keeps the segment order. For the paragraph [0,2], a segment
     * [2,4] qualifies because 2 >= 2. It is fetched again for the next paragraph [3,…], and
     * buildParagraph's lastParaEnd handling trims its text there.
     */
    private List<MarkedSegment> fetchSegments( int startOffset, int endOffset, List<MarkedSegment> segments ) {
        // find segments that intersect with the current paragraph
        // (note, a segment might well exceed the length of the paragraph)
        List<MarkedSegment> segmentsForParagraph = new ArrayList<MarkedSegment>();
        for ( MarkedSegment segment : segments ) {
            if ( segment.getEndPos() >= startOffset && endOffset >= segment.getStartPos() ) {
                    segmentsForParagraph.add(segment);
            }
        }
        return segmentsForParagraph;
    }

    /**
     * Works on a copy of the candidate set and removes what each mark type on the segment
     * suppresses. With active {PARA_STYLE, CHAR_STYLE, ADHOC_STYLE}, an ADHOC_STYLE mark leaves
     * only ADHOC_STYLE, and a lone CHAR_STYLE mark removes just PARA_STYLE.
     */
    private Set<MarkType> determineMarkTypesToRenderInSegement(MarkedSegment seg, Set<MarkType> candidates ) {
        // check which styles to suppress (e.g. paragraph styles when a character style is set) ...
        Set<MarkType> result = new HashSet<>( candidates );
        Set<Mark> marks = seg.getMarks();

        for ( MarkType segMarkType : Iterables.transform(marks, Mark.MARK_TYPE) ) {
            if ( RENDER_MARK_SUPPRESSIONS.containsKey (segMarkType) ) {
                result.removeAll( RENDER_MARK_SUPPRESSIONS.get(segMarkType) );
            }
        }
        return result;
    }


    /**
     * Works in two passes. The first collects the mark types whose styles must be dropped. The
     * second gathers CSS from every other mark whose type is rendered. A DELETE mark whose type is
     * not rendered adds display:None instead, which hides the deleted text. Returns null when
     * nothing was collected, so the caller adds no style attribute.
     */
    private Attribute determineStyleAttributeForSegment( MarkedSegment segment, Set<MarkType> markTypesToBeRendered )  {
        Set<Mark> marks = segment.getMarks();

         /*
          * delete marks suppress placeholder styles;
          * insert and format change marks suppress placeholder styles when they are rendered,
          * otherwise their own styles
          */

        Set<MarkType> suppressStyles = new HashSet<>();
        for(Mark mark : marks) {
            if(MarkType.DELETE.equals(mark.getMarkType())) {
                suppressStyles.add(MarkType.PLACEHOLDER);
            } else {
                if(MarkType.INSERT.equals(mark.getMarkType())
                || MarkType.FORMAT_CHANGE.equals(mark.getMarkType())
                ) {
                    // A rendered INSERT or FORMAT_CHANGE mark hides PLACEHOLDER styles. An
                    // unrendered one hides its own type, so it adds neither CSS nor display:None.
                    suppressStyles.add(suppressPlaceholderOrStyleMark(markTypesToBeRendered, mark));
                }
            }
        }

        List<String> styleAttrs = new ArrayList<>();
        for(Mark mark : marks) {
            if (!suppressStyles.contains(mark.getMarkType())) {
                if (markTypesToBeRendered.contains(mark.getMarkType())) {
                    for (String attribute : mark.getHtmlStyleAttributes()) {
                        styleAttrs.add(attribute);
                    }
                } else {
                    if(MarkType.DELETE.equals(mark.getMarkType())) {
                        // inside non-active deletion segments we have to suppress the text --> set display None
                        styleAttrs.add("display:None;");
                    }
                }
            }
        }

        if (styleAttrs.isEmpty()) {
            return null;
        } else {
            // Joins the entries with ';' as separator and adds one more ';' at the end.
            String styleString = StringTools.listToString(new ArrayList<>(styleAttrs), ";") + ";";
            return new Attribute("style", styleString);
        }
    }

    /**
     * Returns PLACEHOLDER when the mark's own type is rendered, otherwise the mark's own type.
     */
    private MarkType suppressPlaceholderOrStyleMark(Set<MarkType> markTypesToBeRendered, Mark mark) {
        return markTypesToBeRendered.contains(mark.getMarkType()) ? MarkType.PLACEHOLDER : mark.getMarkType();
    }

    /**
     * Collects the identifying attributes: ph-id, pr-id with contenteditable, each mark's own HTML
     * attributes and a combined mark-ids. Under newRendering, repeated names are then collapsed.
     */
    private List<Attribute> determineAttributesForSegment(MarkedSegment seg, Set<MarkType> activeMarks) {
        List<Attribute> attributes = new ArrayList<>();

        Set<Mark> marks = seg.getMarks();

        // Only the first PLACEHOLDER mark found gives ph-id, and only while PLACEHOLDER is an
        // active mark type.
        PlaceholderMark plhMark = (PlaceholderMark) Iterables.find(marks, Mark.hasType (MarkType.PLACEHOLDER) );
        if ( plhMark != null && activeMarks.contains (MarkType.PLACEHOLDER) ) {
            attributes.add (new Attribute ("ph-id", Long.toString (plhMark.getId())));
        }

        // Only the first ProtectedExternalMark is used; the break prevents a second pr-id and
        // contenteditable pair.
        for ( Mark mark : marks ) {
            if ( mark instanceof ProtectedExternalMark ) {
                attributes.add (new Attribute ("pr-id", Long.toString (mark.getId())));
                attributes.add (new Attribute ("contenteditable", Boolean.FALSE.toString()));
                break;
            }
        }

        if ( ! marks.isEmpty() ) {
            // The TreeSet sorts and deduplicates the ids, so two marks with the same id string
            // appear once in the space-separated mark-ids.
            Set<String> abbrMarkIds = new TreeSet<>();
            for ( Mark mark : marks ) {
                abbrMarkIds.add(mark.getMarkId());
                Map<String, String> markAttrs = mark.getHtmlAttributes();
                // Mark-supplied attributes are added as they come, so names can repeat across
                // marks.
                for ( Map.Entry<String, String> markAttrSet : markAttrs.entrySet() ) {
                    attributes.add(new Attribute( markAttrSet.getKey(), markAttrSet.getValue() ));
                }
            }
            attributes.add(new Attribute("mark-ids", StringTools.listToString(new ArrayList<>(abbrMarkIds), " ")));
        }

        if(newRendering){
            compressAttributes(attributes);
        }

        return attributes;
    }

    /**
     * Changes the list in place, so callers must pass a modifiable list.
     */
    public static void compressAttributes(List<Attribute> attributes) {
        Set<String> namesToCompress =  new HashSet<>();
        for(Attribute attribute : attributes){
            // Counts each name against the whole list, which is quadratic in the number of
            // attributes.
            long count = attributes.stream().filter(attr -> attribute.getName().equals(attr.getName())).count();
            if(count > 1 ) namesToCompress.add(attribute.getName());
        }

        for(String name: namesToCompress){
            // Each repeated name is replaced by a single attribute holding the value of its first
            // occurrence and appended at the end: [a=1, b=2, a=3] becomes [b=2, a=1].
            List<Attribute> toRemove = attributes.stream().filter(attr -> attr.getName().equals(name)).toList();
            StringBuilder copmressedValue = new StringBuilder();
            copmressedValue.append(toRemove.get(0).getValue());
            Attribute newAttr = new Attribute(name,copmressedValue.toString());
            attributes.removeAll(toRemove);
            attributes.add(newAttr);
        }
    }
}
