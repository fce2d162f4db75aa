/*
 * Table element with the tag "plhtbl" that keeps its own attribute list. It serializes as an
 * opening tag with those attributes, the children's HTML and a closing tag. The queries only
 * inspect that list: ph-id marks a placeholder, tab-id a table, and a value matched by
 * Attribute.valueContains(LAYOUT_OBJECT) a layout object. The renderer adds the attributes before
 * the children, because these queries choose between a Break, a label and the plain text.
 */
package com.drasalor.lago.views.text.markup.renderer;

import com.drasalor.common.tools.collections.Iterables;
import com.drasalor.lago.views.text.markup.MarkType;

import java.util.ArrayList;
import java.util.List;

public class PlaceholderTable extends AbstractElement{
    private final List<Attribute> attributes;

    public PlaceholderTable() {
        this.attributes = new ArrayList<>();
    }

    @Override
    public String getTag() {
        return "plhtbl";
    }

    public List<Attribute> getAttributes() {
        return attributes;
    }

    @Override
    public String getHtml(){
        StringBuilder sb = new StringBuilder();
        sb.append("<").append(getTag());
        for(Attribute attribute : attributes){
            sb.append(" ").append(attribute.getHtml());
        }
        sb.append(">");
        // With ph-id present, every ASCII space in each child's HTML, markup included, becomes
        // U+00A0, which HTML does not collapse.
        boolean isPlaceholder = isPlaceholder();
        for (HtmlElement element : getChildren()) {
            String html = element.getHtml();
            if(isPlaceholder){
                String htmlWithUnicodeNbsp = html.replace(" ", "\u00A0");
                sb.append(htmlWithUnicodeNbsp);
            } else {
                sb.append(html);
            }
        }
        sb.append("</").append(getTag()).append(">");
        return sb.toString();
    }

    public boolean isPlaceholder() {
        Attribute phId = Iterables.find(this.attributes,Attribute.nameIs("ph-id"));
        return phId != null;
    }

    public boolean isTable() {
        Attribute tabId = Iterables.find(this.attributes,Attribute.nameIs("tab-id"));
        return tabId != null;
    }

    public boolean isLayoutObject() {
        Attribute loId = Iterables.find(this.attributes, Attribute.valueContains(MarkType.LAYOUT_OBJECT));
        return loId != null;
    }

    /**
     * Returns -1 without a tab-id; a non-numeric value makes Integer.parseInt throw
     * NumberFormatException.
     */
    public int getTableId() {
        Attribute tabId = Iterables.find(this.attributes,Attribute.nameIs("tab-id"));
        if(tabId != null){
            return Integer.parseInt(tabId.getValue());
        }
        return -1;
    }

}
