/*
 * Carries one comment on a correction: keys, dates, author data, ownership and delete rights, and
 * localized display strings. The constructor fetches the deletion and prompt texts for the locale
 * from ResourceMgr and computes how long ago the comment was changed. setChangedOn recomputes that
 * age. Setters for correction key, status key, dates, author, text and deleted state raise a dirty
 * flag. Those for key, avatar and user names do not, so isDirty reports only edits to the former.
 */
package com.drasalor.webservices.common.transfers.objects.corrections;

import com.drasalor.common.tools.memorymetrics.DateTimeUtils;
import com.drasalor.common.tools.types.CMDate;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.resources.enums.CorrectionsResId;
import com.drasalor.webservices.common.transfers.ITransferObject;

import java.time.Duration;
import java.util.Date;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

public class CommentTO implements ITransferObject {

    /**
     * Reused by clone and getDateTimeModificationInfo so formatting and texts stay in the
     * constructor's language.
     */
    private final Locale locale;

    private final ResourceMgr resMgr;
    private int key;
    private int correctionKey;
    private int docStatusKey;
    private Date createdOn;
    private Date changedOn;
    /**
     * A snapshot taken when changedOn is set; it does not advance by itself and is only refreshed
     * by setChangedOn or a new instance.
     */
    private Duration lastChangeToNow;
    private String changedBy;
    private String userShort;
    private String userFull;
    private String avatar;
    private String text;
    private final boolean isOwnComment;
    private final boolean isCorrCommOwner;
    private final boolean mayDelete;
    private boolean isDeleted;
    private final String deletionText;
    private final String promptText;

    /**
     * Starts false, so a freshly built or cloned comment counts as unmodified.
     */
    private boolean dirty = false;

    public CommentTO(int key, int correctionKey, int docStatusKey, Date createdOn, Date changedOn, String changedBy,

            boolean isOwnComment, boolean isCorrCommOwner, boolean mayDelete,

            String avatar, String text, boolean isDeleted, Locale locale) {
        super();
        this.key = key;
        this.correctionKey = correctionKey;
        this.docStatusKey = docStatusKey;
        this.createdOn = createdOn;
        this.changedOn = changedOn;
        this.changedBy = changedBy;
        this.isOwnComment = isOwnComment;
        this.isCorrCommOwner = isCorrCommOwner;
        this.mayDelete = mayDelete;
        this.avatar = avatar;
        this.text = text;
        this.isDeleted = isDeleted;
        this.locale = locale;
        // Both texts are looked up once here for the fixed locale and never refreshed.
        resMgr = ResourceMgr.getInstance(this.locale);
        deletionText = resMgr.getText(CorrectionsResId.CorrectionCommentDeleted);
        promptText = resMgr.getText(CorrectionsResId.CorrectionCommentPrompt);
        // Must follow the assignment of changedOn, since it reads that field.
        calcLastChangeToNow();
    }

    @Override
    public CommentTO clone() {
        // Rebuilt through the constructor, so the clone gets freshly fetched texts, a false dirty
        // flag and an age measured against the current time; user names are copied separately
        // because the constructor does not take them.
        CommentTO clone = new CommentTO(key, correctionKey, docStatusKey, createdOn, changedOn, changedBy, isOwnComment, isCorrCommOwner, mayDelete, avatar, text, isDeleted, locale);
        clone.setUserShort(userShort);
        clone.setUserFull(userFull);
        return clone;
    }

    private void calcLastChangeToNow() {
        if (changedOn != null) {
            // Measures from changedOn to the current clock; e.g. a change at 10:00 read at 10:05
            // gives five minutes.
            lastChangeToNow = DateTimeUtils.durationBetween(changedOn, new Date());
        } else {
            // A null change date leaves no age, which getLastChangeToNow then passes on as null.
            lastChangeToNow = null;
        }
    }

    @Override
    public String getRealKey() {
        // Joins the three keys with commas; e.g. key 5, correction 12 and status 3 give "5,12,3".
        return key + "," + correctionKey + "," + docStatusKey;
    }

    // Getter - Setter
    public int getKey() {
        return key;
    }

    /**
     * Unlike the other data setters, this leaves dirty unchanged.
     */
    public void setKey(int key) {
        this.key = key;
    }

    public int getCorrectionKey() {
        return correctionKey;
    }

    public void setCorrectionKey(int correctionKey) {
        this.correctionKey = correctionKey;
        dirty = true;
    }

    public int getDocStatusKey() {
        return docStatusKey;
    }

    public void setDocStatusKey(int docStatusKey) {
        this.docStatusKey = docStatusKey;
        dirty = true;
    }

    public Date getChangedOn() {
        return changedOn;
    }

    public void setChangedOn(Date changedOn) {
        this.changedOn = changedOn;
        calcLastChangeToNow();
        dirty = true;
    }

    public String getChangedBy() {
        return changedBy;
    }

    public void setChangedBy(String changedBy) {
        this.changedBy = changedBy;
        dirty = true;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    /**
     * @return the text
     */
    public String getText() {
        return text;
    }

    /**
     * @param text
     *        the text to set
     */
    public void setText(String text) {
        this.text = text;
        dirty = true;
    }

    /**
     * @return the dirty
     */
    public boolean isDirty() {
        return dirty;
    }

    public boolean isOwnComment() {
        return isOwnComment;
    }

    public boolean isCorrCommOwner() {
        return isCorrCommOwner;
    }

    public boolean isMayDelete() {
        return mayDelete;
    }

    /**
     * @return the isDeleted
     */
    public boolean isDeleted() {
        return isDeleted;
    }

    /**
     * @param toDeleted
     *        the isDeleted to set
     */
    public void setDeleted(boolean toDeleted) {
        isDeleted = toDeleted;
        dirty = true;
    }

    public String getUserShort() {
        return userShort;
    }

    public void setUserShort(String userShort) {
        this.userShort = userShort;
    }

    public String getUserFull() {
        return userFull;
    }

    public void setUserFull(String userFull) {
        this.userFull = userFull;
    }

    /**
     * @return the createdOn
     */
    public Date getCreatedOn() {
        return createdOn;
    }

    public void setCreatedOn(Date createdOn) {
        this.createdOn = createdOn;
        dirty = true;
    }

    /**
     * @return the deletionText
     */
    public String getDeletionText() {
        // Falls back to an empty string when the resource lookup returned null.
        return (deletionText != null) ? deletionText : "";
    }

    public String getLastChangeToNow() {
        return DateTimeUtils.durationToStr(lastChangeToNow);
    }

    /**
     * @return the promptText
     */
    public String getPromptText() {
        return promptText;
    }

    public String getDateTimeModificationInfo() {
        // Starts from the creation date formatted for the locale, or from an empty string when it
        // is missing.
        String time = (createdOn != null) ? CMDate.getInstance(locale).datetimeToString(createdOn) : "";
        String lastChangeToNow = getLastChangeToNow();
        // The age is appended in parentheses only when it formats to non-blank text.
        if (StringUtils.isNoneBlank(lastChangeToNow)) {
            time += " (" + lastChangeToNow + ")";
        }
        // The edited marker is added only when both dates exist and differ, so a comment never
        // changed after creation gets none.
        if ((createdOn != null) && (changedOn != null) && !createdOn.equals(changedOn)) {
            time += " " + resMgr.getText(CorrectionsResId.CorrectionCommentEdited);
        }
        return time;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = (prime * result) + correctionKey;
        result = (prime * result) + docStatusKey;
        result = (prime * result) + key;
        // A null text leaves the hash built from the three keys alone.
        if (text != null) {
            result = (prime * result) + text.hashCode();
        }
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj == null) {
            return false;
        }

        // Exact class comparison, so a subclass instance never equals a plain CommentTO.
        if (getClass() != obj.getClass()) {
            return false;
        }

        final CommentTO other = (CommentTO) obj;
        if (correctionKey != other.correctionKey) {
            return false;
        }
        if (docStatusKey != other.docStatusKey) {
            return false;
        }
        if (key != other.key) {
            return false;
        }
        if (text != null) {
            if (!text.equals(other.text)) {
                return false;
            }
        }
        return true;
    }

}
