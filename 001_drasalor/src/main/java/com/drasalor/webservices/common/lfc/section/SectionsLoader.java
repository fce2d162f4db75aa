/*
 * Loads the sections that belong to one catalog and turns them into a Sections transfer object.
 * getStrDatas reads the StrData rows whose strkatkeyi equals the catalog key, ordered by strnums.
 * getSections copies each row's key and name into a Section, keeping that same order.
 */
package com.drasalor.webservices.common.lfc.section;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.StrData;
import com.drasalor.webservices.common.model.section.Section;
import com.drasalor.webservices.common.model.section.Sections;

import java.util.List;

public class SectionsLoader
{
    private SQLAccess sqlAccess = null;

    public SectionsLoader(SQLAccess sqlAccess)
    {
        this.sqlAccess = sqlAccess;
    }

    /**
     * Returns null rather than an empty Sections when the query yields no rows, so callers must
     * handle null. Three matching rows give three sections in strnums order.
     */
    public Sections getSections(KatKeyObj catKey) throws ComoException
    {
        StrData[] datas = null;
        Sections sections = null;
        Section[] sectionsArray = null;

        datas = getStrDatas(catKey);

        if (datas != null) {
            sectionsArray = new Section[datas.length];
            for (int i = 0; i < datas.length; i++) {
                Section section = new Section();
                section.setKey(datas[i].getStrkeyi());
                section.setName(datas[i].getStrbezc());

                sectionsArray[i] = section;
            }
        }

        if (sectionsArray != null && sectionsArray.length > 0) {
            sections = new Sections();
            sections.setSections(sectionsArray);
        }
        return sections;
    }

    public StrData[] getStrDatas(KatKeyObj catKey) throws ComoException
    {
        StrData[] strDatas = null;

        Query query = new Query("SELECT %A FROM %T WHERE strkatkeyi = :1 ORDER BY strnums", StrData.class, sqlAccess);
        // The catalog's katkeyi is the only bound value, at index 0, for the :1 placeholder.
        query.bind(0, catKey.getKatkeyi());
        List result = query.list();
        // The typed array passed in has exactly the list's size, so toArray fills it instead of
        // allocating a new one.
        strDatas = (StrData[]) result.toArray(new StrData[result.size()]);
        return strDatas;
    }

}
