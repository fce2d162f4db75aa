/*
 * Shows the rules of one catalog type and rule type as a one-column table of rule names. The
 * constructor loads all of these rules once, through a cursor it closes at once. Each rule becomes
 * a row whose single column is the rule name and whose key is the rule key as a string. Paging,
 * sorting and row lookup all work on that one loaded list, and nothing is reloaded afterwards.
 */
package com.drasalor.webservices.common.lfc.rulesedit;

import com.drasalor.common.nullable.Nullable;
import com.drasalor.common.tools.collections.Lists;
import com.drasalor.common.tools.collections.Predicate;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.rulesedit.RulesTools;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.enums.RuleTypeEnum;
import com.drasalor.webservices.common.lfc.filtersort.entry.IEntryCreator;
import com.drasalor.webservices.common.lfc.structureddata.DataLoaderUtils;
import com.drasalor.webservices.common.lfc.structureddata.IColumnValueProvider;
import com.drasalor.webservices.common.lfc.structureddata.IFileWritingDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataInfo;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataTOColumnValueProvider;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataInfoTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class RulesTableProvider implements IFileWritingDataLoader<StructuredDataTO> {

	private Locale locale;
	private KtyKeyObj kty;

	private List<StructuredDataTO> rules = Collections.emptyList();

	public RulesTableProvider(CMCursorFactory cursorFactory, Locale locale, RuleTypeEnum type, int kty) {
		this.locale = locale;
		this.kty = new KtyKeyObj(kty);
		try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
			// A ComoException from loading is rethrown as a RuntimeException, so a failed load
			// makes the constructor throw.
			rules = Lists.transform(RulesTools.getRules(sqlAcc, this.kty, type), rule -> {
				StructuredDataTO ret = new StructuredDataTO();
				ret.setColumnData(new String[] { rule.ruleName });
				ret.setKey(String.valueOf(rule.ruleKey));
				return ret;
			});
		} catch (ComoException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public List<StructuredDataTO> getDataPaged(int pageNumber, @Nullable String parentKey, int requestUID,
			@Nullable String sortColumnId, boolean descending) {
		// Any non-null sort column sorts by NAME, the only column; pageNumber, parentKey and
		// requestUID are ignored, and the whole list comes back as one page.
		if (sortColumnId != null) {
			DataLoaderUtils.sort(rules, Lists.newArrayList(RulesId.NAME), RulesId.NAME, descending, locale);
		}
		return rules;
	}

	@Override
	public StructuredDataInfoTO getStructuredDataInfoTo() {
		return new StructuredDataInfo(locale, Lists.newArrayList(RulesId.NAME), false).asTO();
	}

	@Override
	public List<StructuredDataTO> loadRows(@Nullable final List<String> rowKeys) {
		// A null key list yields no rows rather than all rows; otherwise a row is kept when its
		// key string appears in rowKeys.
		if (rowKeys != null) {
			return Lists.filter(rules, new Predicate<StructuredDataTO>() {

				@Override
				public boolean apply(StructuredDataTO element) {
					return rowKeys.contains(element.getKey());
				}
			});
		} else {
			return Collections.emptyList();
		}
	}

	@Override
	public @Nullable IEntryCreator getEntryCreator() {
		// Returns null, so this table offers no entry creator.
		return null;
	}

	@Override
	public IColumnValueProvider<StructuredDataTO> getColumnValueProvider() {
		// The column ids come from the structured info above, so the value provider covers only
		// the NAME column.
		return new StructuredDataTOColumnValueProvider(getStructuredDataInfoTo().getColumnIds(), locale);
	}
}
