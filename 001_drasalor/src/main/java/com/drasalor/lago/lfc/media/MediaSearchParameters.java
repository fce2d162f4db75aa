package com.drasalor.lago.lfc.media;

import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.lfc.filter.InClauseCreator;
import com.drasalor.lago.model.datasets.AbpKeyObj;
import com.drasalor.lago.model.datasets.BtyKeyObj;
import com.drasalor.lago.model.datasets.DateData;
import com.drasalor.lago.model.datasets.SearchItemData;
import com.drasalor.lago.model.datasets.ShortData;
import com.drasalor.lago.model.datasets.SlwKeyObj;
import com.drasalor.lago.model.datasets.StaKeyObj;
import com.drasalor.lago.model.datasets.StbKeyObj;
import com.drasalor.lago.model.datasets.StringData;
import com.drasalor.lago.model.datasets.ZplKeyObj;
import com.drasalor.lago.model.datasets.extenders.SearchItemDataExt;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Representation of the several media search parameters.
 * 
 * @deprecated Class should not be used.
 */
@Deprecated
public class MediaSearchParameters {

    private boolean					ignoreCase;
    private String					name;
    private String					info;
    private String					creator;
    private Date					dateCreatedFrom;
    private Date					dateCreatedTo;
    private String					lastModifiedByUser;
    private Date					dateModifiedFrom;
    private Date					dateModifiedTo;
    private Date					dateValidFrom;
    private Date					dateValidUntil;
    private Boolean					dontUse;
    private StbKeyObj				mediaState;
    private Boolean					lockedByUser;
    private String					format;
    private BtyKeyObj[]				mediaTypes;
    private String					filename;
    private Boolean					layoutFlag;
    private Boolean					temporaryFlag;
    private Boolean					colorCorrectedFlag;
    private Boolean					blackAndWhiteFlag;
    private Boolean					visibleForAll;
    private Boolean					used;
    private Boolean					deleted;
    private String[]				userfields;
    private AbpKeyObj				workplan;
    private StaKeyObj				workplanStatus;
    private String					workplanStatusName;
    private ZplKeyObj				timeplan;
    private SlwKeyObj[]				keywords;
    private List<SearchItemData>	metadatacriterias;

    /**
     * Constructor for this class. All other attributes will be "null".
     * 
     * @param ignoreCase
     *            indicates if string comparisons should ignore the difference
     *            between lower case and upper case characters
     */
    public MediaSearchParameters(boolean ignoreCase) {
        this.ignoreCase = ignoreCase;
    }

    /**
     * Default constructor for this class. All attributes will be "null".
     * Comparisons of strings will be done with case sensitivity.
     */
    public MediaSearchParameters() {
        this(false);
    }

    public static SearchItemData createSearchItem(final String fieldIdx) {
        SearchItemData item = new SearchItemData();

        item.setShortField(2, (short) 1);
        item.setStringField(1, "bld");
        item.setStringField(0, fieldIdx);

        return item;
    }

    @Deprecated
    public SearchItemData[] toSearchItemData() {
        ArrayList<SearchItemData> searchItems = new ArrayList<SearchItemData>();
        String tmp;
        Date date;
        Boolean booleanInput;
        short flag;

        if ((tmp = this.name) != null && tmp.length() > 0) {
            // create the search item
            SearchItemData item = createSearchItem("bldbezc");
            StringData stringData = new StringData();
            stringData.setStringField(0, tmp);
            item.setDataSetField(3, stringData);
            if (this.ignoreCase)
                item.setFlags(1);
            // if wildcards are used, change the operator
            if (tmp.indexOf('%') != -1 || tmp.indexOf('_') != -1)
                item.setShortField(2, (short) 2);
            searchItems.add(item);
        }

        if ((tmp = this.info) != null && tmp.length() > 0) {
            SearchItemData item = createSearchItem("bldinfc");
            StringData stringData = new StringData();
            stringData.setStringField(0, tmp);
            item.setDataSetField(3, stringData);
            if (this.ignoreCase)
                item.setFlags(1);
            // if wildcards are used, change the operator
            if (tmp.indexOf('%') != -1 || tmp.indexOf('_') != -1)
                item.setShortField(2, (short) 2);
            searchItems.add(item);
        }

        if ((tmp = this.creator) != null && tmp.length() > 0) {
            SearchItemData item = createSearchItem("blderbc");
            StringData stringData = new StringData();
            stringData.setStringField(0, tmp);
            item.setDataSetField(3, stringData);
            if (this.ignoreCase)
                item.setFlags(1);
            // if wildcards are used, change the operator
            if (tmp.indexOf('%') != -1 || tmp.indexOf('_') != -1)
                item.setShortField(2, (short) 2);
            searchItems.add(item);
        }

        if ((date = this.dateCreatedFrom) != null) {
            SearchItemData item = createSearchItem("blderfd");
            DateData dateData = new DateData();
            if (date != null) {
                dateData.setDateField(0, date);
            }

            item.setDataSetField(3, dateData);
            item.setShortField(2, (short) 5);
            if (this.ignoreCase)
                item.setFlags(1);

            searchItems.add(item);
        }

        // if the dateCreatedTo parameter is set, we have to set the time
        // part to be the last possible time of the day
        if ((date = this.dateCreatedTo) != null) {
            SearchItemData item = createSearchItem("blderfd");

            DateData dateData = new DateData();

            if (date != null) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                calendar.set(Calendar.HOUR_OF_DAY, 23);
                calendar.set(Calendar.MINUTE, 59);
                calendar.set(Calendar.SECOND, 59);

                date = calendar.getTime();
            }

            if (date != null) {
                dateData.setDateField(0, date);
            }

            item.setDataSetField(3, dateData);
            item.setShortField(2, (short) 6);
            if (this.ignoreCase)
                item.setFlags(1);

            searchItems.add(item);
        }

        if ((tmp = this.lastModifiedByUser) != null && tmp.length() > 0) {
            SearchItemData item = createSearchItem("bldnlbc");
            StringData stringData = new StringData();
            stringData.setStringField(0, tmp);
            item.setDataSetField(3, stringData);
            if (this.ignoreCase)
                item.setFlags(1);
            // if wildcards are used, change the operator
            if (tmp.indexOf('%') != -1 || tmp.indexOf('_') != -1)
                item.setShortField(2, (short) 2);
            searchItems.add(item);
        }

        if ((date = this.dateModifiedFrom) != null) {
            SearchItemData item = createSearchItem("blddlad");
            DateData dateData = new DateData();
            if (date != null) {
                dateData.setDateField(0, date);
            }

            item.setDataSetField(3, dateData);
            item.setShortField(2, (short) 5);
            if (this.ignoreCase)
                item.setFlags(1);

            searchItems.add(item);
        }

        // if the dateModifiedTo parameter is set, we have to set the time part
        // to be the last possible time of the day
        if ((date = this.dateModifiedTo) != null) {
            SearchItemData item = createSearchItem("blddlad");

            DateData dateData = new DateData();

            if (date != null) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                calendar.set(Calendar.HOUR_OF_DAY, 23);
                calendar.set(Calendar.MINUTE, 59);
                calendar.set(Calendar.SECOND, 59);

                date = calendar.getTime();
            }

            if (date != null) {
                dateData.setDateField(0, date);
            }

            item.setDataSetField(3, dateData);
            item.setShortField(2, (short) 6);
            if (this.ignoreCase)
                item.setFlags(1);

            searchItems.add(item);
        }

        if ((date = this.dateValidFrom) != null) {
            SearchItemData item = createSearchItem("bldvfrd");
            DateData dateData = new DateData();
            if (date != null) {
                dateData.setDateField(0, date);
            }

            item.setDataSetField(3, dateData);
            item.setShortField(2, (short) 5);

            searchItems.add(item);
        }

        if ((date = this.dateValidUntil) != null) {
            SearchItemData item = createSearchItem("bldused");
            DateData dateData = new DateData();
            if (date != null) {
                dateData.setDateField(0, date);
            }

            item.setDataSetField(3, dateData);
            item.setShortField(2, (short) 6);

            searchItems.add(item);
        }

        if ((booleanInput = this.dontUse) != null) {
            SearchItemData item = createSearchItem("bldnvls");
            ShortData shortData = new ShortData();
            flag = (booleanInput ? (short) 1 : (short) 0);
            shortData.setShortField(0, flag);
            item.setDataSetField(3, shortData);

            searchItems.add(item);
        }

        if (this.mediaState != null
            && this.mediaState.getStbkeyi() != 0) {
            SearchItemData item = createSearchItem("bldstbkeyi");
            item.setDataSetField(3, this.mediaState);

            searchItems.add(item);
        }

        if ((booleanInput = this.lockedByUser) != null) {
            SearchItemData item = createSearchItem("bldspes");
            ShortData shortData = new ShortData();
            flag = (booleanInput ? (short) 1 : (short) 0);
            shortData.setShortField(0, flag);
            item.setDataSetField(3, shortData);

            searchItems.add(item);
        }

        if ((tmp = this.format) != null && tmp.length() > 0) {
            SearchItemData item = createSearchItem("bidftyc");
            StringData stringData = new StringData();
            stringData.setStringField(0, tmp);
            item.setDataSetField(3, stringData);
            if (this.ignoreCase)
                item.setFlags(1);
            // if wildcards are used, change the operator
            if (tmp.indexOf('%') != -1 || tmp.indexOf('_') != -1)
                item.setShortField(2, (short) 2);
            searchItems.add(item);
        }

        BtyKeyObj[] types = null;
        if ((types = this.mediaTypes) != null && 0 < types.length
            && types[0].getBtykeyi() != 0) {
            InClauseCreator clauseCreator = new InClauseCreator("bldbtykeyi");
            for (int i = 0; i < types.length; i++) {
                clauseCreator.addkey(types[i].getBtykeyi());
            }
            searchItems.add(SearchItemDataExt.create(clauseCreator.getClause()));
        }

        if ((tmp = this.filename) != null && tmp.length() > 0) {
            SearchItemData item = createSearchItem("bidfnmc");
            StringData stringData = new StringData();
            stringData.setStringField(0, tmp);
            item.setDataSetField(3, stringData);
            if (this.ignoreCase)
                item.setFlags(1);
            // if wildcards are used, change the operator
            if (tmp.indexOf('%') != -1 || tmp.indexOf('_') != -1)
                item.setShortField(2, (short) 2);
            searchItems.add(item);
        }

        SlwKeyObj key;
        if (this.keywords != null) {
            for (int i = 0; i < this.keywords.length; i++) {
                key = this.keywords[i];
                SearchItemData item = createSearchItem("slwkeyi");
                item.setDataSetField(3, key);
                item.setStringField(1, "slw");
                searchItems.add(item);
            }
        }

        if ((booleanInput = this.layoutFlag) != null) {
            SearchItemData item = createSearchItem("bldflas");
            ShortData shortData = new ShortData();
            flag = (this.layoutFlag ? (short) 1 : (short) 0);
            shortData.setShortField(0, flag);
            item.setDataSetField(3, shortData);

            searchItems.add(item);
        }

        if ((booleanInput = this.temporaryFlag) != null) {
            SearchItemData item = createSearchItem("bldtmps");
            ShortData shortData = new ShortData();
            flag = (this.temporaryFlag ? (short) 1 : (short) 0);
            shortData.setShortField(0, flag);
            item.setDataSetField(3, shortData);

            searchItems.add(item);
        }

        if ((booleanInput = this.colorCorrectedFlag) != null) {
            SearchItemData item = createSearchItem("bidcors");
            ShortData shortData = new ShortData();
            flag = (this.colorCorrectedFlag ? (short) 1 : (short) 0);
            shortData.setShortField(0, flag);
            item.setDataSetField(3, shortData);

            searchItems.add(item);
        }

        if ((booleanInput = this.blackAndWhiteFlag) != null) {
            SearchItemData item = createSearchItem("bldbwfs");
            ShortData shortData = new ShortData();
            flag = (this.blackAndWhiteFlag ? (short) 1 : (short) 0);
            shortData.setShortField(0, flag);
            item.setDataSetField(3, shortData);

            searchItems.add(item);
        }

        // swap the Boolean values when creating the SearchItems
        // as here we are comparing if the flag is unset, and not if the flag is
        // set
        if ((booleanInput = this.visibleForAll) != null) {
            SearchItemData item = createSearchItem("bldhids");
            ShortData shortData = new ShortData();
            flag = (this.visibleForAll ? (short) 0 : (short) 1);
            shortData.setShortField(0, flag);
            item.setDataSetField(3, shortData);

            searchItems.add(item);
        }

        // the "used" attribute is searched on the "bvw" dataset without a
        // field name instead of a "bld" field
        if ((booleanInput = this.used) != null) {
            SearchItemData item = new SearchItemData();
            item.setShortField(2, (short) 1);
            item.setStringField(1, "bvw");
            item.setStringField(0, "");
            ShortData shortData = new ShortData();
            flag = (this.used ? (short) 1 : (short) 0);
            shortData.setShortField(0, flag);
            item.setDataSetField(3, shortData);

            searchItems.add(item);
        }

        if ((booleanInput = this.deleted) != null) {
            SearchItemData item = createSearchItem("blddels");
            ShortData shortData = new ShortData();
            flag = (this.deleted ? (short) 1 : (short) 0);
            shortData.setShortField(0, flag);
            item.setDataSetField(3, shortData);

            searchItems.add(item);
        }

        // loop through the userfields
        if (this.userfields != null) {
            for (int i = 0; i < 10; i++) {
                if ((tmp = this.userfields[i]) != null && tmp.length() > 0) {
                    SearchItemData item = createSearchItem("bldvf"
                                                           + (i + 1) + "c");
                    StringData stringData = new StringData();
                    stringData.setStringField(0,
                                              tmp);
                    item.setDataSetField(3, stringData);
                    if (this.ignoreCase)
                        item.setFlags(1);
                    // if wildcards are used, change the operator
                    if (tmp.indexOf('%') != -1 || tmp.indexOf('_') != -1)
                        item.setShortField(2, (short) 2);

                    searchItems.add(item);
                }
            }
        }

        return searchItems.toArray(new SearchItemData[searchItems.size()]);
    }

    /**
     * @param ignoreCase
     *            indicates if string comparisons should ignore the difference
     *            between lower case and upper case characters
     */
    public void setIgnoreCase(boolean ignoreCase) {
        this.ignoreCase = ignoreCase;
    }

    /**
     * @param name
     *            the name of the media
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * @param info
     *            the info of the media
     */
    public void setInfo(String info) {
        this.info = info;
    }

    /**
     * @param creator
     *            the creator of the media
     */
    public void setCreator(String creator) {
        this.creator = creator;
    }

    /**
     * @param dateCreatedFrom
     *            lower bound of the media creation date
     */
    public void setDateCreatedFrom(Date dateCreatedFrom) {
        this.dateCreatedFrom = dateCreatedFrom;
    }

    /**
     * @param dateCreatedTo
     *            upper bound of the media creation date
     */
    public void setDateCreatedTo(Date dateCreatedTo) {
        this.dateCreatedTo = dateCreatedTo;
    }

    /**
     * @param lastModifiedByUser
     *            the user who last modified the media
     */
    public void setLastModifiedByUser(String lastModifiedByUser) {
        this.lastModifiedByUser = lastModifiedByUser;
    }

    /**
     * @param dateModifiedFrom
     *            lower bound of the media modification date
     */
    public void setDateModifiedFrom(Date dateModifiedFrom) {
        this.dateModifiedFrom = dateModifiedFrom;
    }

    /**
     * @param dateModifiedTo
     *            upper bound of the media modification date
     */
    public void setDateModifiedTo(Date dateModifiedTo) {
        this.dateModifiedTo = dateModifiedTo;
    }

    /**
     * @param dateValidFrom
     *            lower bound of the media valid date
     */
    public void setDateValidFrom(Date dateValidFrom) {
        this.dateValidFrom = dateValidFrom;
    }

    /**
     * @param dateValidUntil
     *            upper bound of the media valid date
     */
    public void setDateValidUntil(Date dateValidUntil) {
        this.dateValidUntil = dateValidUntil;
    }

    /**
     * @param dontUse
     *            media that should not be used
     */
    public void setDontUse(Boolean dontUse) {
        this.dontUse = dontUse;
    }

    /**
     * @param mediaState
     *            the state of the media
     */
    public void setMediaState(StbKeyObj mediaState) {
        this.mediaState = mediaState;
    }

    /**
     * @param lockedByUser
     *            flag indicating if a user has currently locked this media
     */
    public void setLockedByUser(Boolean lockedByUser) {
        this.lockedByUser = lockedByUser;
    }

    /**
     * @param format
     *            the format of the media
     */
    public void setFormat(String format) {
        this.format = format;
    }

    /**
     * @param mediaType
     *            the types of the media
     */
    public void setMediaType(BtyKeyObj[] mediaType) {
        this.mediaTypes = mediaType;
    }

    /**
     * @param filename
     *            the filename of the media
     */
    public void setFilename(String filename) {
        this.filename = filename;
    }

    /**
     * @param layoutFlag
     *            the "layout" flag of the media
     */
    public void setLayoutFlag(Boolean layoutFlag) {
        this.layoutFlag = layoutFlag;
    }

    /**
     * @param temporaryFlag
     *            the "temporary" flag of the media
     */
    public void setTemporaryFlag(Boolean temporaryFlag) {
        this.temporaryFlag = temporaryFlag;
    }

    /**
     * @param colorCorrectedFlag
     *            the "colorCorrected" flag of the media
     */
    public void setColorCorrectedFlag(Boolean colorCorrectedFlag) {
        this.colorCorrectedFlag = colorCorrectedFlag;
    }

    /**
     * @param blackAndWhiteFlag
     *            the "black and white" flag of the media
     */
    public void setBlackAndWhiteFlag(Boolean blackAndWhiteFlag) {
        this.blackAndWhiteFlag = blackAndWhiteFlag;
    }

    /**
     * @param visibleForAll
     *            the "visible for all" flag of the media
     */
    public void setVisibleForAll(Boolean visibleForAll) {
        this.visibleForAll = visibleForAll;
    }

    /**
     * @param used
     *            the "used" flag of the media
     */
    public void setUsed(Boolean used) {
        this.used = used;
    }

    /**
     * @param deleted
     *            the "deleted" flag of the media.
     */
    public void setDeleted(Boolean deleted) {
        this.deleted = deleted;
    }

    /**
     * @param userfields
     *            array of length 10, containing one userfield for each array
     *            index
     */
    public void setUserfields(String userfields[]) {
        // check if the parameter is not null
        SafeGuard.notNull(userfields);
        SafeGuard.isTrue(userfields.length == 10,
                         "userfields array must be of length 10");

        this.userfields = userfields;
    }

    /**
     * @param workplan
     *            the workplan key object for the media.
     */
    public void setWorkplan(AbpKeyObj workplan) {
        this.workplan = workplan;
    }

    public void setWorkplanStatus(StaKeyObj status) {
        this.workplanStatus = status;
    }

    public void setWorkplanStatusName(String workplanStatusName) {
        this.workplanStatusName = workplanStatusName;
    }

    /**
     * @param timeplan
     *            the timeplan key object for the media.
     */
    public void setTimeplan(ZplKeyObj timeplan) {
        this.timeplan = timeplan;
    }

    /**
     * @param keywords
     *            an array of the keywords objects for the media
     */
    public void setKeywords(SlwKeyObj[] keywords) {
        this.keywords = keywords;
    }

    /**
     * Adds a meta data to the searchCriterias
     * 
     * @param metadataType
     *            the type of the metadata
     * @param metadataCriteriaOperator
     *            the operator for the searchCriteria
     * @param metadataCriteriaValue
     *            the criteria value to be searched for
     */
    public void addMetaData(String metadataType,
                            short metadataCriteriaOperator,
                            String metadataCriteriaValue) {
        SearchItemData searchItem = SearchItemDataExt.create("mmd",
                                                             metadataType,
                                                             metadataCriteriaOperator,
                                                             metadataCriteriaValue,
                                                             0);
        if (null == this.metadatacriterias) {
            this.metadatacriterias = new ArrayList<SearchItemData>();
        }

        this.metadatacriterias.add(searchItem);
    }

    /**
     * @return the ignoreCase flag
     */
    public boolean isIgnoreCase() {
        return ignoreCase;
    }

    /**
     * @return the name of the media
     */
    public String getName() {
        if (null != this.name && 0 == this.name.length())
            return null;
        return this.name;
    }

    /**
     * @return the info of the media
     */
    public String getInfo() {
        if (null != this.info && 0 == this.info.length())
            return null;
        return this.info;
    }

    /**
     * @return the creator of the media
     */
    public String getCreator() {
        if (null != this.creator && 0 == this.creator.length())
            return null;
        return this.creator;
    }

    /**
     * @return dateCreatedFrom, lower bound of the media creation date
     */
    public Date getDateCreatedFrom() {
        return this.dateCreatedFrom;
    }

    /**
     * @return dateCreatedTo, upper bound of the media creation date
     */
    public Date getDateCreatedTo() {
        return this.dateCreatedTo;
    }

    /**
     * @return the user who last modified the media
     */
    public String getLastModifiedByUser() {
        if (null != this.lastModifiedByUser
            && 0 == this.lastModifiedByUser.length())
            return null;
        return this.lastModifiedByUser;
    }

    /**
     * @return dateModifiedFrom, lower bound of the media modification date
     */
    public Date getDateModifiedFrom() {
        return this.dateModifiedFrom;
    }

    /**
     * @return dateModifiedTo, upper bound of the media modification date
     */
    public Date getDateModifiedTo() {
        return this.dateModifiedTo;
    }

    /**
     * @return dateValidFrom, lower bound of the media valid date
     */
    public Date getDateValidFrom() {
        return this.dateValidFrom;
    }

    /**
     * @return dateValidUntil, upper bound of the media valid date
     */
    public Date getDateValidUntil() {
        return this.dateValidUntil;
    }

    /**
     * @return dontUse, media that should not be used
     */
    public Boolean getDontUse() {
        return this.dontUse;
    }

    /**
     * @return the state of the media
     */
    public StbKeyObj getMediaState() {
        return this.mediaState;
    }

    /**
     * @return flag indicating if a user has currently locked this media
     */
    public Boolean getLockedByUser() {
        return this.lockedByUser;
    }

    /**
     * @return the format of the media
     */
    public String getFormat() {
        if (null != this.format && 0 == this.format.length())
            return null;
        return this.format;
    }

    /**
     * @return the types of the media
     */
    public BtyKeyObj[] getMediaType() {
        if (null != this.mediaTypes && 0 == this.mediaTypes.length)
            return null;
        return this.mediaTypes;
    }

    /**
     * @return the filename of the media
     */
    public String getFilename() {
        if (null != this.filename && 0 == this.filename.length())
            return null;
        return this.filename;
    }

    /**
     * @return the "layout" flag of the media
     */
    public Boolean getLayoutFlag() {
        return this.layoutFlag;
    }

    /**
     * @return the "temporary" flag of the media
     */
    public Boolean getTemporaryFlag() {
        return this.temporaryFlag;
    }

    /**
     * @return the "colorCorrected" flag of the media
     */
    public Boolean getColorCorrectedFlag() {
        return this.colorCorrectedFlag;
    }

    /**
     * @return the "black and white" flag of the media
     */
    public Boolean getBlackAndWhiteFlag() {
        return this.blackAndWhiteFlag;
    }

    /**
     * @return the "visible for all" flag of the media
     */
    public Boolean getVisibleForAll() {
        return this.visibleForAll;
    }

    /**
     * @return the "used" flag of the media
     */
    public Boolean getUsed() {
        return this.used;
    }

    /**
     * @return the "deleted" flag of the media.
     */
    public Boolean getDeleted() {
        return this.deleted;
    }

    /**
     * @return array of length 10, containing one userfield for each array index
     */
    public String[] getUserfields() {
        return this.userfields;
    }

    /**
     * @return the workplan key object for the media.
     */
    public AbpKeyObj getWorkplan() {
        return this.workplan;
    }

    public StaKeyObj getWorkplanStatus() {
        return this.workplanStatus;
    }

    public String getWorkplanStatusName() {
        return this.workplanStatusName;
    }

    /**
     * @return the timeplan key object for the media.
     */
    public ZplKeyObj getTimeplan() {
        return this.timeplan;
    }

    /**
     * @return an array of the keywords objects for the media
     */
    public SlwKeyObj[] getKeywords() {
        return this.keywords;
    }

    /**
     * @return the list of the metadata search criterias, or null if none were
     *         added
     */
    public List<SearchItemData> getMetaData() {
        return this.metadatacriterias;
    }
}
