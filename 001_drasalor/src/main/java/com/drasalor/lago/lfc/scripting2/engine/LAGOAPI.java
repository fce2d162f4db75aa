/*
 * Exposes an ItemProvider's items to scripts as typed objects: prices, articles, elements,
 * documents, variants and projects. Each is a thin wrapper around a provider item that carries its
 * own type key. The top-level getters build one wrapper per call, either for the provider's
 * current item of a type or for every item in its list; parents and children are wrapped the same
 * way on demand. Every field read or write through any wrapper is recorded by type in readFields
 * or writtenFields, which the interpreter copies into its result after the scripts run.
 */
package com.drasalor.lago.lfc.scripting2.engine;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.misc.NumberTools;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.scripting2.ScriptAPI;

import java.util.ArrayList;
import java.util.List;

/**
 * Implementation of a class that can be set in bindings at "LAGO".
 */
class LAGOAPI implements ScriptAPI {
    /**
     * Source of every wrapped item and of the script result; creation, listing, navigation and
     * result calls are all forwarded to it.
     */
    private final ItemProvider context;
    private final int scriptCount;
    /**
     * Package-visible so the interpreter can copy them. Each get on any wrapper adds the pair
     * (wrapper type, field name) here, and each set adds it to writtenFields.
     */
    final ListMap<String, String> readFields;
    final ListMap<String, String> writtenFields;
    /**
     * This class never changes it: the interpreter sets the start value and increments it after
     * each script that evaluates without error.
     */
    int scriptIndex;
    
    /**
     * Base of every wrapper. type is both the key passed to the provider when creating or listing
     * items and the key that field accesses are recorded under. impl is the provider item and must
     * be assigned before get or set is used.
     */
    abstract class LAGOItem implements Item {
        final String type;
        Item impl;
        
        LAGOItem(String type) {
            this.type = type;
        }
        
        @Override
        public String get(String name) {
            // The access is recorded before delegating, so it shows up even if the provider call
            // then fails.
            readFields.put(type, name);
            return impl.get(name);
        }
        
        @Override
        public void set(String name, String value) {
            writtenFields.put(type, name);
            impl.set(name, value);
        }
        
        /**
         * Prototype factory: the list and child methods call it to get a fresh wrapper of the same
         * class for each provider item.
         */
        abstract LAGOItem newInstance();
        
        /**
         * Asks the provider for impl's parent and casts it unchecked to the caller's type; the
         * result is the raw provider item, not a wrapper. A ComoException becomes an unchecked
         * RuntimeException, so the script-facing methods need not declare it.
         */
        @SuppressWarnings("unchecked")
        <T extends Item> T getParent() {
            try {
                return (T) context.getParent(impl);
            }
            catch (ComoException e) {
                throw new RuntimeException("Getting parent failed.", e);
            }
        }
        
        /**
         * apiItem only serves as a prototype: each provider child gets a new instance of its
         * class, so children are recorded under the prototype's type, not this item's. Returns
         * null, not an empty list, when the provider reports no children.
         */
        @SuppressWarnings("unchecked")
        <T extends Item> List<T> getChildren(LAGOItem apiItem) {
            try {

                List<T> children = null;
                List<Item> items = context.getChildren(this.impl);
                if (items != null) {
                    children = new ArrayList<>();
                    for (Item item : items) {
                        // Each call on the previous wrapper still yields a new one of the same
                        // class, so every child gets its own wrapper.
                        apiItem = apiItem.newInstance();
                        apiItem.impl = item;
                        children.add((T) apiItem);
                    }
                }
                return children;
            }
            catch (ComoException e) {
                throw new RuntimeException("Getting children failed.", e);
            }

        }
    }
    
    class LAGOPrice extends LAGOItem implements Price {
        LAGOPrice() {
            super("prs");
        }
        
        @Override
        public int getRetailPrice() {
            return NumberTools.parseInt(get("prsprsc"));
        }
        
        /**
         * The price is stored zero-padded to at least three digits: 5 becomes "005" and 42 becomes
         * "042", while 1234 stays "1234".
         */
        @Override
        public void setRetailPrice(int retailPrice) {
            set("prsprsc", String.format("%03d", retailPrice));
        }
        
        @Override
        LAGOItem newInstance() {
            return new LAGOPrice();
        }
        
        /**
         * Wraps the provider's parent as an article and returns null when the provider reports no
         * parent, rather than a wrapper around null.
         */
        @Override
        public Article getArticle() {
            LAGOArticle parent = new LAGOArticle();
            parent.impl = getParent();
            if (parent.impl == null) {
                parent = null;
            }
            return parent;
        }
    }
    
    class LAGOArticle extends LAGOItem implements Article {
        LAGOArticle() {
            super("art");
        }
        
        /**
         * Lets subclasses reuse the article accessors under another type key, which changes both
         * the item requested from the provider and the key that accesses are recorded under.
         */
        LAGOArticle(String type) {
            super(type);
        }
        
        @Override
        public String getName() {
            return get("artbezc");
        }
        
        @Override
        public String getArticleNumber() {
            return get("artanrc");
        }
        
        @Override
        public String getOrderNumber() {
            return get("artbnrc");
        }
        
        @Override
        public String getInfo() {
            return get("artinfc");
        }        
        
        @Override
        public List<Price> getPriceList() {
            // Children come back wrapped as prices, or null when the provider has none.
            return getChildren(new LAGOPrice());
        }
        
        @Override
        LAGOItem newInstance() {
            return new LAGOArticle();
        }
    }
    
    /**
     * Same accessors as an article, but created and recorded under the artFlash type.
     */
    class LAGOFlashArticle extends LAGOArticle {
        LAGOFlashArticle() {
            super("artFlash");
        }
    }
    
    class LAGOElement extends LAGOItem implements Element {
        LAGOElement() {
            super("pro");
        }
        
        @Override
        public String getName() {
            return get("probezc");
        }
        
        @Override
        public int getFirstPage() {
            return NumberTools.parseInt(get("prosnei"));
        }
        
        @Override
        public int getLastPage() {
            return NumberTools.parseInt(get("prosnli"));
        }
        
        public short getRasterFieldNumber() {
            return NumberTools.parseShort(get("prorfns"));
        }
        
        @Override
        LAGOItem newInstance() {
            return new LAGOElement();
        }
    }

    class LAGODocument extends LAGOItem implements Document {
    
        LAGODocument() {
            super("dok");
        }
        
        @Override
        public int getFirstPage() {
            return NumberTools.parseInt(get("doksnei"));
        }
        
        @Override
        public int getLastPage() {
            return NumberTools.parseInt(get("doksnli"));
        }
        
        @Override
        LAGOItem newInstance() {
            return new LAGODocument();
        }
        
    }
    
    class LAGOVariant extends LAGOItem implements Variant {
    
        LAGOVariant() {
            super("kav");
        }
        
        @Override
        public String getName() {
            return get("kavbezc");
        }
        
        @Override
        LAGOItem newInstance() {
            return new LAGOVariant();
        }
    }
    
    class LAGOProject extends LAGOItem implements Project {
        
        LAGOProject() {
            super("kat");
        }
        
        @Override
        public String getName() {
            return get("katbezc");
        }
        
        @Override
        public String getImportName() {
            return get("katinac");
        }
        
        @Override
        LAGOItem newInstance() {
            return new LAGOProject();
        }
    }
    
    /**
     * Both access lists start empty, so each evaluation that builds a new API gets its own
     * records.
     */
    LAGOAPI(ItemProvider context, int scriptCount) {
        this.context = context;
        this.scriptCount = scriptCount;
        this.readFields = new ListMap<>();
        this.writtenFields = new ListMap<>();
    }

    /**
     * item is used only for its type and as a prototype, and it must be a LAGOItem. Each provider
     * item of that type gets a new wrapper. A provider failure is rethrown with the type named in
     * the message.
     */
    @SuppressWarnings("unchecked")
    private <T extends Item> List<T> listOf(T item) {
        LAGOItem lagoItem = (LAGOItem) item;
        List<T> items = new ArrayList<>();
        try {
            for (Item impl : context.getItemList(lagoItem.type)) {
                LAGOItem lagoItem2 = lagoItem.newInstance();
                lagoItem2.impl = impl;
                items.add((T) lagoItem2);
            }
            return items;
        }
        catch (ComoException e) {
            throw new RuntimeException(String.format("Resolving list of '%s' failed.", lagoItem.type), e);
        }
    }    
    
    /**
     * Fills the given wrapper with the provider's current item of its type, or returns null when
     * the provider has none. A provider failure becomes a RuntimeException whose message carries
     * the failure text.
     */
    @SuppressWarnings("unchecked")
    private <T extends LAGOItem> T create(T item) {
        try {
            item.impl = context.getItem(item.type);
            if (item.impl == null) {
                item = null;
            }
            return item;
        }
        catch (ComoException e) {
            throw new RuntimeException(String.format("Creating item of type '%s' failed: " + e.getLocalizedMessage(), item.type));
        }
    }
    
    /**
     * Each getter builds a fresh wrapper, so two calls give distinct objects even when the
     * provider returns the same item.
     */
    public Price getPrice() { 
        return create(new LAGOPrice());
    }
    
    public List<Price> getPriceList() { 
        return listOf(new LAGOPrice());
    }

    public Article getArticle() { 
        return create(new LAGOArticle());
    }
    
    public Article getFlashArticle() {
        return create(new LAGOFlashArticle());
    }

    public List<Article> getArticleList() {
        return listOf(new LAGOArticle());
    }

    public Element getElement() {
        return create(new LAGOElement());
    }

    public Document getDocument() {
        return create(new LAGODocument());
    }

    public Variant getVariant() { 
        return create(new LAGOVariant());
    }

    public Project getProject() {
        return create(new LAGOProject());
    }

    public int getScriptCount() {
        return scriptCount;
    }
    
    public int getScriptIndex() {
        return scriptIndex;
    }
    
    /**
     * True while the provider holds a non-null result; with PropertiesItemProvider, setting an
     * empty string removes the result and makes this false.
     */
    public boolean isResult() {
        return context.getResult() != null;
    }
    
    public String getResult() {
        return context.getResult();
    }
    
    public void setResult(String value) {
        context.setResult(value);
    }
}
