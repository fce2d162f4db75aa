/*
 * Holds the state used to resolve placeholder data: a chain of scopes, a recursion budget read
 * from central configuration, a calendar and locale, and optional preload data. Reads inherited
 * from ObjectManipulator go through get, which points the ContextDeducer at the current scope and
 * passes its result through the revisor. Writes go through set into the current scope. Scopes are
 * left in the reverse order of entering, and reset works only once the global scope is current
 * again. The configured recursion level is cached in a static field that every instance shares.
 */
package com.drasalor.lago.lfc.placeholder.context;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.LocaleTools;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.lago.lfc.cache.PreloadData;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.placeholder.dataprovider.IPlaceholderDataProvider;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.LanData;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.EmptyStackException;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.stream.Collectors;

public class Context extends ObjectManipulator {

	public enum Type {
		File, UI
	}

	/**
	 * Created for the constructor's locale and then set to the given date; getCalendar returns
	 * this same instance, so a caller who changes it changes this context's calendar.
	 */
	private final Calendar calendar;

	private final Locale defaultLocale;

	private final IContextRevisor revisor;

	/**
	 * Not final because reset(IPlaceholderDataProvider) swaps in a new deducer for another
	 * provider.
	 */
	private ContextDeducer deducer;

	/**
	 * Root of the scope chain; setting null data while it is current also disables that type on
	 * it.
	 */
	private Scope globalScope;
	private Scope currentScope;

	/**
	 * Static, so the level read from central configuration is shared by all contexts and is reused
	 * when a constructor does not ask for a reload.
	 */
	private static Integer recursionLevelFromCC;
	/**
	 * Remaining recursion budget for this context; 0 means no recursion, and beginRecursion counts
	 * it down.
	 */
	private Integer recursionLevel;

	private Type contextType = Type.UI;
	
	private String scriptField;

	private PreloadData preloadData;

	public Context(IPlaceholderDataProvider dataprovider, Date date, Locale locale) {
		this(new DefaultContextRevisor(), dataprovider, date, locale);
	}

	/**
	 * Passes true for both flags, so levels above 1 are allowed and each construction through here
	 * queries central configuration again.
	 */
	public Context(IContextRevisor revisor, IPlaceholderDataProvider dataprovider, Date date, Locale locale) {
		this(revisor, dataprovider, date, locale, true, true);
	}

	private Context(IContextRevisor revisor, IPlaceholderDataProvider dataprovider, Date date, Locale locale,
			boolean allowRecursionGreaterThan1, boolean reloadSettingFromCC) {
		calendar = Calendar.getInstance(locale);
		this.defaultLocale = locale;
		calendar.setTime(date);
		this.revisor = revisor;
		this.deducer = new ContextDeducer(dataprovider);
		this.globalScope = this.currentScope = new Scope();
		readRecursionLevel(dataprovider, allowRecursionGreaterThan1, reloadSettingFromCC);
	}

	/**
	 * The only public way to choose the flags; with reloadSettingFromCC false, an already cached
	 * static level is reused without reading the configuration.
	 */
	public static Context createContextForAdvancedRecursion(IContextRevisor revisor, IPlaceholderDataProvider dataprovider, Date date, Locale locale,
			boolean allowRecursionGreaterThan1, boolean reloadSettingFromCC) {
		return new Context(revisor, dataprovider, date, locale, allowRecursionGreaterThan1, reloadSettingFromCC);
	}

	private void readRecursionLevel(IPlaceholderDataProvider dataprovider, boolean allowRecursionGreaterThan1, boolean reloadSettingFromCC) {
		if ( Context.recursionLevelFromCC == null || reloadSettingFromCC) {
			try {
				IAccessor centralConfigAccessor = dataprovider.getCentralConfig();
				if ( centralConfigAccessor != null ) {
					// A missing setting reads as 0. Example: a stored -3 becomes 3 by abs, is
					// capped to 1 when levels above 1 are not allowed, then is raised by one to 2
					// (or to 4 without the cap); 0 stays 0.
					Context.recursionLevelFromCC = centralConfigAccessor.getIntValue("LAGO", "Script", "RecursionLevel", 0);
					Context.recursionLevelFromCC = Math.abs(Context.recursionLevelFromCC);
					if (!allowRecursionGreaterThan1 && Context.recursionLevelFromCC > 1) {
						Context.recursionLevelFromCC = 1;
					}
					if (Context.recursionLevelFromCC > 0) {
						Context.recursionLevelFromCC++;
					}
				}
			} catch (ComoException e) {
				// The failure is only logged, and the static level keeps whatever value it had
				// before.
				Logger.APPLICATION.error("Error on accessing central configuration.", e);
			}
		}
		// With no accessor and no earlier value, the static field is still null and the instance
		// level falls back to 0.
		recursionLevel = Context.recursionLevelFromCC == null ? 0 : Context.recursionLevelFromCC;
	}

	public Calendar getCalendar() {
		return calendar;
	}

	/**
	 * Uses the locale parsed from the current LAN dataset, and falls back to the constructor's
	 * locale when that lookup throws or yields null.
	 */
	public Locale getLocale() {
		Locale locale = defaultLocale;
		LanData lanData = null;
		try {
			lanData = getLan();
		} catch (ComoException e) {
			Logger.APPLICATION.error("Error on accessing language.", e);
		}
		if (lanData != null) {
			locale = LocaleTools.parseLocale(lanData.getLanlocc());
		}
		return locale;
	}

	public Scope enterScope() {
		return enterScope(new Scope());
	}

	/**
	 * The revisor prepares the scope before it is linked under the current one, so prepareScope
	 * sees it without a parent.
	 */
	public Scope enterScope(Scope scope) {
		this.revisor.prepareScope(this, scope);
		scope.setParent(currentScope);
		this.currentScope = scope;
		return this.currentScope;
	}

	public Scope getCurrentScope() {
		return this.currentScope;
	}

	/**
	 * Only the current scope may be left; leaving a scope with no parent throws
	 * EmptyStackException, so the root cannot be left.
	 */
	public void leaveScope(Scope scope) {
		if (scope != this.currentScope) {
			throw new IllegalStateException("Scope is not current scope.");
		}
		if (!this.currentScope.hasParent()) {
			throw new EmptyStackException();
		}
		this.currentScope = this.currentScope.getParent();
	}

	/**
	 * The deducer is replaced before reset() checks the scope, so it stays replaced even when that
	 * check throws.
	 */
	public void reset(IPlaceholderDataProvider placeholderDataProvider) {
		this.deducer = new ContextDeducer(placeholderDataProvider);
		reset();
	}

	/**
	 * Drops every value held in the old global scope and clears the script field; it is allowed
	 * only after every entered scope has been left.
	 */
	public void reset() {
		if (this.currentScope != this.globalScope) {
			throw new IllegalStateException("Current scope is not global scope.");
		}
		this.globalScope = new Scope();
		this.currentScope = this.globalScope;
		resetScriptField();
	}

	@Override
	Object get(ObjectType type) throws ComoException {
		// The deducer is shared by all scopes, so it must be pointed at the current scope before
		// each lookup.
		deducer.setScope(this.currentScope);
		Object object = deducer.get(type);
		object = this.revisor.reviseData(object);
		return object;
	}

	@Override
	void set(Object data, ObjectType type) {
		this.currentScope.set(data, type);
		// A null written into the global scope also calls disable for that type there; in inner
		// scopes only the null is stored.
		if (this.currentScope == this.globalScope && data == null) {
			globalScope.disable(type);
		}
	}

	/**
	 * Turns recursion on with a budget of 1 only when none is left; a positive level stays as it
	 * is.
	 */
	public void setIgnoreRecursionLimit() {
		if (isRecursion() == false) {
			recursionLevel = 1;
		}
	}

	/**
	 * Returns the level before counting it down, and never goes below 0. Example: with a level of
	 * 2, calls return 2, 1, 0, 0.
	 */
	public Integer beginRecursion() {
		int result = recursionLevel;
		if (recursionLevel > 0) {
			recursionLevel--;
		}
		return result;
	}

	public Integer getRecursionLevel() {
		return recursionLevel;
	}

	public void setRecursionLevel(Integer recursionLevel) {
		this.recursionLevel = recursionLevel;
	}

	/**
	 * Restores the budget from the cached configured value and clears the script field for the
	 * next run.
	 */
	public void restartRecursion() {
		recursionLevel = recursionLevelFromCC == null ? 0 : recursionLevelFromCC;
		resetScriptField();
	}

	// recursion == 0 -> no recursion
	// recursion > 0 -> recursion
	public boolean isRecursion() {
		return recursionLevel > 0;
	}

	public Type getContextType() {
		return contextType;
	}

	public void setContextType(Type contextType) {
		this.contextType = contextType;
	}

	public ContextDeducer getDeducer() {
		return deducer;
	}

	public String getScriptField() {
		return scriptField;
	}
	
	private void resetScriptField() {
		this.scriptField = null;
	}

	/**
	 * Keeps the first non-empty value; later calls have no effect until reset or restartRecursion
	 * clears the field.
	 */
	public void setScriptField(String scriptField) {
		if (StringTools.isEmpty(this.scriptField)) {
			this.scriptField = scriptField;
		}
	}

	@Override
	public String toString() {
		return "Context [calendar=" + calendar + ", defaultLocale=" + defaultLocale + ", revisor=" + revisor
				+ ", deducer=" + deducer + ", globalScope=" + globalScope + ", currentScope=" + currentScope
				+ ", recursionLevel=" + recursionLevel + ", contextType=" + contextType + ", scriptField=" + scriptField + "]";
	}

	@Override
	public ArtData getArt() throws ComoException {
		// Preloading runs before every ART lookup, with no article key passed.
		handlePreloading(this, deducer.getDataProvider(), null);
		return super.getArt();
	}

	public void setPreloadData(final PreloadData preloadData) {
		this.preloadData = preloadData;
	}

	private void handlePreloading(final Context context, final IPlaceholderDataProvider dataProvider, final ArtKeyObj artKey) throws ComoException {
		// Does nothing unless the provider supports caching and preload data is set and not empty.
		if (dataProvider.hasCacheSupport() && this.preloadData != null && !this.preloadData.isEmpty()) {
			Set<ArtKeyObj> preloadArtKeys = new HashSet<>();
			if (!context.getPreloadData().getKavKeys().isEmpty()) {
				// Builds one article key per kav key, each combining the given article key's value
				// with that kav key's value.
				preloadArtKeys = context.getPreloadData().getKavKeys()
						.stream()
						.map(kavKey -> new ArtKeyObj(artKey.getArtkeyi(), kavKey.getKavkeyi()))
						.collect(Collectors.toSet());
			}

			if (!this.preloadData.getArtDatas().isEmpty() || !this.preloadData.getPriceData().isEmpty()) {
				// fill in data for placeholders and price module
				dataProvider.getDataSetLoader().populateCache(this.preloadData);
				// Art data is kept when preload ftybezc entries are present; price data is always
				// cleared once cached.
				if (this.preloadData.getPreloadFtybezc().isEmpty()) {
					this.preloadData.getArtDatas().clear();
				}
				this.preloadData.getPriceData().clear();
			}

			if (!preloadArtKeys.isEmpty()) { // load all articles required by the expanded kavkeys
				dataProvider.load(new ArrayList<>(preloadArtKeys));
			}

			// Price data was cleared above whenever it had been filled, so this branch runs only
			// if the load just done added new price data.
			if (!this.preloadData.getPriceData().isEmpty()) {
				// fill in data for price module (eg from kavkeys)
				dataProvider.getDataSetLoader().populateCache(this.preloadData);
				this.preloadData.getPriceData().clear();
			}
		}
	}
	public void resetPreloadData() {
		preloadData.clear();
	}

	public PreloadData getPreloadData () {
		// Without stored preload data, returns a new PreloadData built from null arguments that is
		// not kept, so changes to it are lost.
		return preloadData == null ? new PreloadData(null, null, null) : preloadData;
	}
}
