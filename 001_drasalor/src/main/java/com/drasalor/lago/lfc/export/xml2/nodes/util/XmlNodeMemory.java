/*
 * Builds an in-memory XML element tree and then replays it to an XmlExportWriter. Attributes and
 * text arrive through addAttribute and addContent, and nested nodes arrive through addChild.
 * Before writing, isQualifiedForDeltaExport walks the subtree through aggregateModifiedAttribute.
 * In differential changed-only mode, that walk drops nodes that carry a Modified or Deleted
 * attribute when neither they nor any descendant has a TRUE value. Id and VariantId live in their
 * own fields and are written before all other attributes. equals compares the element, the
 * attribute map and the children, so nodes with the same content can act as one key when variants
 * are grouped.
 */
package com.drasalor.lago.lfc.export.xml2.nodes.util;

import com.drasalor.lago.lfc.export.xml2.Schema.Attribute;
import com.drasalor.lago.lfc.export.xml2.Schema.Element;
import com.drasalor.lago.lfc.export.xml2.Schema.Entity;
import com.drasalor.lago.lfc.export.xml2.XmlExportCommon;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class XmlNodeMemory extends XmlFormatBridge {

    /**
     * One child slot holding either a nested node or a text string; the text constructor turns
     * null into an empty string, so hashCode, equals and toString can use text without a null
     * check when node is null.
     */
    private static class Content {
        
        final XmlNodeMemory node;
        final String        text;
        
        public Content(XmlNodeMemory node) {
            this.node = node;
            this.text = null;
        }
        
        public Content(String text) {
            this.node = null;
            this.text = text != null ? text: "";
        }
        
        @Override
        public int hashCode() {
            return node != null ? node.hashCode(): text.hashCode();
        }
        
        @Override
        public boolean equals(Object obj) {
            if (obj == this) return true;
            if (obj == null) return false;
            if (obj.getClass() != this.getClass()) return false;
            final Content that = (Content) obj;
            // When the other slot holds a node, the comparison goes to XmlNodeMemory.equals, which
            // recurses into that node's children; otherwise the two texts are compared.
            if (that.node != null) return that.node.equals(this.node);
            return that.text.equals(this.text);
        }
        
        @Override
        public String toString() {
            return node != null ? node.toString(): text;
        }
        
    }
    
    private final Element                    element;
    private final Map<Attribute, String>     attributes;
    /**
     * Attributes in first-insertion order, used for both output and toString; a key is appended
     * only on its first put, so setting a value again keeps its original position.
     */
    private final List<Attribute>            attributeOrder;
    private final List<Content>              children;
    
    /**
     * Set by addChild and read by detach to find the list this node sits in.
     */
    private XmlNodeMemory                    parent;
    
    private String                           id;
    private String                           variantId;
    /**
     * When true, equals also compares variantId; XmlNodeMemoryVariants sets it before using nodes
     * as keys.
     */
    private boolean                          checkVariantId;
    /**
     * Held outside the attributes map, so two nodes that differ only in LastChange still compare
     * equal.
     */
    private String                           lastChange;
    
    
    public XmlNodeMemory(XmlExportCommon common, Element element) {
        super(common);
        this.element = element;
        this.attributes = new HashMap<>();
        this.attributeOrder = new ArrayList<>();
        this.children = new ArrayList<>();
    }
    
    void setEqualsChecksVariantId(boolean checkVariantId) {
        this.checkVariantId = checkVariantId;
    }
    
    public Element getElement() {
        return element;
    }
    
    /**
     * A node that fails qualification is skipped together with its whole subtree; each child that
     * is written runs its own check again in write0.
     */
    public void write(XmlExportWriter writer) throws IOException {
        if (isQualifiedForDeltaExport()) {
            write0(writer);
        }
    }
    
    /**
     * Output order is element start, then Id, then VariantId, then the remaining attributes in
     * attributeOrder, then the children in insertion order, then element end.
     */
    private void write0(XmlExportWriter writer) throws IOException {
        
        writer.openElement(element);
        
        if (id != null) {
            writer.addAttribute(Attribute.Id, id);
        }
        
        if (variantId != null) {
            writer.addAttribute(Attribute.VariantId, variantId);
        }
        
        for (Attribute attribute : attributeOrder) {
            String value;
            // addAttribute never puts LastChange into the map, so its value must come from the
            // field.
            if (attribute == Attribute.LastChange) {
                value = lastChange;
            } else {
                value = attributes.get(attribute);
            }
            writer.addAttribute(attribute, value);
        }
        for (Content child : children) {
            if (child.node != null) {
                // Calling write rather than write0 re-checks each child, so an unchanged child can
                // be left out even when its parent is written.
                child.node.write(writer);
            } else {
                writer.addContent(child.text);
            }
        }
        
        writer.closeElement(element);
        
    }
    
    /**
     * Links both ways, so detach can later find this child in the parent's list.
     */
    public void addChild(XmlNodeMemory child) {
        children.add(new Content(child));
        child.parent = this;
    }
    
    
    /**
     * Re-runs aggregateModifiedAttribute and its side effect on every call. When differential
     * export and changed-only are both on, a node with Modified=FALSE and no TRUE value below it
     * gives false. A node without Modified or Deleted gives true. In every other configuration the
     * result is true.
     */
    public boolean isQualifiedForDeltaExport() {
        final boolean changed = aggregateModifiedAttribute();
        boolean qualified = true;
        if (getCommon().getConfig().isDifferentialExport() && getCommon().getConfig().isChangedOnly()) {
            qualified = changed;
            if (!qualified) {
                final String modified = getAttribute(Attribute.Modified);
                final String deleted = getAttribute(Attribute.Deleted);
                if (modified == null && deleted == null) {
                    qualified = true;
                }
            }
        }
        return qualified;
    }
    
    /**
     * Returns true if this node's Modified or Deleted is TRUE, or if any descendant's is. The loop
     * does not stop at the first changed child, so every subtree is visited. Example: parent
     * Modified=FALSE, child Modified=TRUE, inheritModifiedUpwards on; the child returns true, so
     * the parent passes Modified and true to addBool.
     */
    private boolean aggregateModifiedAttribute() {
        boolean changed = false;
        final String modified = getAttribute(Attribute.Modified);
        final String deleted = getAttribute(Attribute.Deleted);
        if (Entity.TRUE.name().equals(modified)) {
            changed = true;
        } else if (Entity.TRUE.name().equals(deleted)) {
            changed = true;
        }
        for (Content child : children) {
            if (child.node != null) {
                if (child.node.aggregateModifiedAttribute()) {
                    changed = true;
                    // modified was read before the loop, so this test uses the value from before
                    // any promotion made earlier in the loop.
                    if (getCommon().getConfig().isInheritModifiedUpwards() && Entity.FALSE.name().equals(modified)) {
                        addBool(Attribute.Modified, true);
                    }
                }
            }
        }
        
        return changed;
    }
    
    /**
     * Returns null for a text slot and throws IndexOutOfBoundsException for an index outside 0 to
     * numChildren()-1.
     */
    public XmlNodeMemory getChild(int index) {
        return children.get(index).node;
    }
    
    public void detach() {
        if (parent != null) {
            final Iterator<Content> iter = parent.children.iterator();
            while (iter.hasNext()) {
                // Matches by identity, not equals, so an equal sibling stays in place; all slots
                // that refer to this instance are removed.
                if (iter.next().node == this) {
                    iter.remove();
                }
            }
        }
    }
    
    public int numChildren() {
        return children.size();
    }
    
    /**
     * Id and VariantId go to fields and never enter attributeOrder. LastChange is appended to the
     * order only while the field is still null. Other attributes are stored in the map.
     */
    @Override
    void addAttribute(Attribute attribute, String value) {
        
        switch (attribute) {
            case Id:
                this.id = value;
                break;
                
            case VariantId:
                this.variantId = value;
                break;
                
            case LastChange:
                if (lastChange == null) {
                    this.attributeOrder.add(attribute);
                }
                this.lastChange = value;
                break;
                
            default:
                if (this.attributes.put(attribute, value) == null) {
                    this.attributeOrder.add(attribute);
                }
                break;
        }
        
    }
    
    @Override
    void addContent(String value) {
        children.add(new Content(value));
    }
    
    /**
     * Reads only the map, so Id, VariantId and LastChange come back null here.
     */
    public String getAttribute(Attribute attribute) {
        return attributes.get(attribute);
    }
    
    @Override
    public final int hashCode() {
        // Uses only the element, which agrees with equals because equal nodes must share the same
        // element.
        return element.hashCode();
    }
    
    @Override
    public final boolean equals(Object obj) {
        
        if (obj == this) return true;
        if (obj == null) return false;
        if (obj.getClass() != this.getClass()) return false;
        
        final XmlNodeMemory other = (XmlNodeMemory) obj;
        // Elements are compared by reference.
        if (other.element == this.element) {
            
            if (this.checkVariantId) {
                // With the check on, a null variantId on the other node matches only when this one
                // is also null; a non-null one must equal this node's value.
                if (other.variantId == null && this.variantId != null) return false;
                if (other.variantId != null && !other.variantId.equals(this.variantId)) return false;
            }
            
            if (!other.attributes.equals(this.attributes)) return false;
            // List.equals compares slot by slot, so child order matters and nested nodes are
            // compared recursively.
            if (!other.children.equals(this.children)) return false;
            return true;
        }
        
        return false;
        
    }
    
    @Override
    public String toString() {
        final StringBuilder buf = new StringBuilder();
        buf.append('<');
        buf.append(element);
        for (Attribute attribute : attributeOrder) {
            buf.append(' ');
            buf.append(attribute);
            buf.append("=\"");
            buf.append(attributes.get(attribute));
            buf.append('"');
        }
        if (children.isEmpty()) {
            buf.append("/>");
        } else {
            buf.append('>');
            for (Content child : children) {
                buf.append('\n');
                buf.append(child.toString());
            }
            buf.append("\n</");
            buf.append(element);
            buf.append('>');
        }
        return buf.toString();
    }
    
}
