/*
 * Reads media keywords through a shared SQLAccess and returns them as MediaKeywordTO lists. There
 * are three entry points: by filter keys, by media type and language, or by explicit keyword keys.
 * Each yields keyword records that packMediaKeywords sorts under the master accessor's locale and
 * copies into transfer objects carrying key, language key and name.
 */
package com.drasalor.webservices.common.lfc.mediakeywords;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.keyword.KeywordFilter;
import com.drasalor.lago.model.datasets.BtyKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.LanKeyObj;
import com.drasalor.lago.model.datasets.SlwData;
import com.drasalor.lago.model.datasets.SlwKeyObj;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.lfc.common.comparators.DataSetStringComparator;
import com.drasalor.webservices.common.transfers.objects.media.MediaKeywordTO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MediaKeywordsLoader {

    private final SQLAccess sqlAccess;
    private final IMasterAccessor masterAccessor;

    public MediaKeywordsLoader(SQLAccess sqlAccess,
        IMasterAccessor masterAccessor)
    {
        this.sqlAccess = sqlAccess;
        this.masterAccessor = masterAccessor;
    }

    public List<MediaKeywordTO> filterMediaKeywords(
        KtyKeyObj ktykey,
        BtyKeyObj btykey,
        LanKeyObj lankey
    )
    throws ComoException
    {
        KeywordFilter filter = new KeywordFilter(sqlAccess);
        SlwData[] slwdata = filter.filterMediaKeywords(ktykey, btykey, lankey);
        return packMediaKeywords(slwdata);
    }

    public List<MediaKeywordTO> getMediaKeywords(BtyKeyObj mediaTypeKey, LanKeyObj languageKey)
        throws ComoException
    {
        SlwKeyObj[] slwKeys = null;
        SlwData[] slwDatas = null;
        KeywordFilter filter = null;
        DataSetLoader loader = null;

        // A null media type is replaced by a key of 0 before the lookup; only the local parameter
        // is reassigned.
        if (mediaTypeKey == null)
        {
            mediaTypeKey = new BtyKeyObj(0);
        }
        filter = new KeywordFilter(sqlAccess);
        loader = new DataSetLoader(sqlAccess);
        slwKeys = filter.getForMediaType(mediaTypeKey, languageKey);
        // When no keys match, no load is done and packMediaKeywords returns an empty list.
        if (slwKeys != null && slwKeys.length > 0)
        {
            slwDatas = loader.loadAll(slwKeys, SlwData.class);
        }
        return packMediaKeywords(slwDatas);
    }

    public List<MediaKeywordTO> getMediaKeywords(SlwKeyObj[] keys)
        throws ComoException
    {
        SlwData[] slwDatas = null;
        DataSetLoader loader = null;

        loader = new DataSetLoader(sqlAccess);
        // Null or empty keys give an empty list without loading anything.
        if (keys != null && keys.length > 0)
        {
            slwDatas = loader.loadAll(keys, SlwData.class);
        }
        return packMediaKeywords(slwDatas);
    }

    /**
     * Sorts the given array in place with DataSetStringComparator and argument 4, so the caller's
     * array is reordered. Null or empty input gives an empty, non-null list.
     */
    private List<MediaKeywordTO> packMediaKeywords(SlwData[] slwDatas)
        throws ComoException
    {
        List<MediaKeywordTO> keywords = null;
        MediaKeywordTO keywordTO = null;

        keywords = new ArrayList<>();
        if (slwDatas != null && slwDatas.length > 0)
        {
            Arrays.sort(slwDatas, new DataSetStringComparator(
                masterAccessor.getLocale(), 4));

            for (int i = 0; i < slwDatas.length; i++)
            {
                keywordTO = new MediaKeywordTO();
                keywordTO.setKey(slwDatas[i].getSlwkeyi());
                keywordTO.setLanguageKey(slwDatas[i].getSlwlankeyi());
                keywordTO.setName(slwDatas[i].getSlwworc());
                keywords.add(keywordTO);
            }
        }
        return keywords;
    }

}
