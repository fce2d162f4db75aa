/*
 * Holds three lists of integer keys and converts them to and from a tagged binary form through the
 * StructuredBinary base class. writeContents emits one signed-long entry per key, tagged 301, 302
 * or 303 according to its list. readContents walks the stream tag by tag and appends each value to
 * the list its tag selects, so a written struct reads back into the same lists with each list's
 * order kept. AquRowBuilder stores its content in aqublob for project PDF jobs.
 */
package com.drasalor.lago.lfc.automatjobs.builders;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.serialize.StructuredBinary;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.PavKeyObj;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class AutoJob43Struct extends StructuredBinary {
    /**
     * Tag 300 has no case in readContents, so an entry carrying it is skipped like any unknown
     * tag.
     */
    private static final int AUTOJOB43STRUCT_NONE = 300;
    /**
     * Project key, written as signed long value.
     */
    private static final int AUTOJOB43STRUCT_PROJECT = 301;
    /**
     * Pagina key, written as signed long value.
     */
    private static final int AUTOJOB43STRUCT_PAGINA = 302;
    /**
     * Variant key, written as signed long value.
     */
    private static final int AUTOJOB43STRUCT_VARIANT = 303;

    private List<KatKeyObj> katKeys;
    private List<PavKeyObj> pavKeys;
    private List<KvtKeyObj> kvtKeys;
    
    public AutoJob43Struct() {
        super();
        this.katKeys = new ArrayList<>();
        this.pavKeys = new ArrayList<>();
        this.kvtKeys = new ArrayList<>();
    }

    @Override
    public boolean isEmpty() {
        return this.katKeys.isEmpty() && this.pavKeys.isEmpty() && this.kvtKeys.isEmpty();
    }

    public void clear() {
        this.katKeys.clear();
        this.pavKeys.clear();
        this.kvtKeys.clear();
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = super.hashCode();
        return prime * result + Objects.hash(katKeys, kvtKeys, pavKeys);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        AutoJob43Struct other = (AutoJob43Struct) obj;
        return Objects.equals(katKeys, other.katKeys) && Objects.equals(kvtKeys, other.kvtKeys)
                && Objects.equals(pavKeys, other.pavKeys);
    }

    public void readContents() throws ComoException {
        final Tag tag = new Tag();
        // readTag sets eof when the stream ends, so eof is checked again before the tag just read
        // is acted on.
        while (this.eof == false) {
            this.readTag(tag);
            if (this.eof != true) {
                switch (tag.tag) {
                case AUTOJOB43STRUCT_PROJECT:
                    // The value is read as a signed long and narrowed to int, so a value outside
                    // the int range keeps only its low 32 bits.
                    this.katKeys.add(new KatKeyObj((int) this.readSignedLongValue()));
                    break;
                case AUTOJOB43STRUCT_PAGINA:
                    this.pavKeys.add(new PavKeyObj((int) this.readSignedLongValue()));
                    break;
                case AUTOJOB43STRUCT_VARIANT:
                    this.kvtKeys.add(new KvtKeyObj((int) this.readSignedLongValue()));
                    break;
                default:
                    // For unknown tags, including 300, the value is skipped so that reading
                    // continues with the next tag.
                    this.skipValue();
                    break;
                }
            }
        }
    }

    public void writeContents() throws ComoException {
        // All project keys are written first, then pagina keys, then variant keys. readContents
        // does not depend on this order, because each tag selects its own list.
        for (final KatKeyObj katKey : this.katKeys) {
            this.writeSignedLongValue(AUTOJOB43STRUCT_PROJECT, katKey.getKatkeyi());
        }
        for (final PavKeyObj pavKey : this.pavKeys) {
            this.writeSignedLongValue(AUTOJOB43STRUCT_PAGINA, pavKey.getPavkeyi());
        }
        for (final KvtKeyObj kvtKey : this.kvtKeys) {
            this.writeSignedLongValue(AUTOJOB43STRUCT_VARIANT, kvtKey.getKvtkeyi());
        }
    }

    /**
     * Returns the live list, so a caller that adds to it changes what writeContents emits.
     */
    public List<KatKeyObj> getKatKeys() {
        return this.katKeys;
    }

    /**
     * Replaces the list reference; a null list makes isEmpty, clear and writeContents throw
     * NullPointerException.
     */
    public void setKatKeys(final List<KatKeyObj> katKeys) {
        this.katKeys = katKeys;
    }

    public List<PavKeyObj> getPavKeys() {
        return this.pavKeys;
    }

    public void setPavKeys(final List<PavKeyObj> pavKeys) {
        this.pavKeys = pavKeys;
    }

    public List<KvtKeyObj> getKvtKeys() {
        return this.kvtKeys;
    }

    public void setKvtKeys(final List<KvtKeyObj> kvtKeys) {
        this.kvtKeys = kvtKeys;
    }
}
