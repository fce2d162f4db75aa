/*
 * Shared mutable bag of collaborators and navigation state for the article listings view. The
 * caller fills it through setters and then passes it to ArticleListingsViewModel, which reads the
 * master and configuration accessors, cursor factory and user while it is being constructed. It
 * then hands the same object to ArticleListingsModel and to each ArticleListingsBridgeViewModel.
 * Because the view model's constructor dereferences the user, and its error paths use the dialog
 * factory, those values must be set before it is built.
 */
package com.drasalor.lago.views.pim.article.listings;

import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.misc.LagoUser;
import com.drasalor.lago.lfc.interaction.moduleview.dialogs.AbstractSimpleDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.config.ModelConfigurationAccessor;
import com.drasalor.lago.lfc.placeholder.dataprovider.IPlaceholderDataProvider;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.views.common.navigationhelper.AbstractNavigationHelper;
import com.drasalor.lago.views.util.IUserSettingsAccessor;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ArticleListingsContext {
	
	/**
	 * Id of the view the back button returns to; executeStepBack passes it to switchContentView
	 * together with articleKeys.
	 */
	private String viewIdFrom;
	
	/**
	 * Final and owned by the context: setArticleKeys copies entries into this one list instead of
	 * replacing the reference.
	 */
	private final List<ArtKeyObj> articleKeys = new ArrayList<>();
	
	private KtyKeyObj ktyKey;
	
	private KatKeyObj katKey;
	
	private IMasterAccessor masterAccessor;
	
	private ModelConfigurationAccessor modelConfigAccessor;
	
	private IUserSettingsAccessor userSettingsAccessor;
	
	private AbstractNavigationHelper appRouter;
	
	private CMCursorFactory cursorFactory;
	
	/**
	 * Used by the view model to show error dialogs when loading, deleting or building the row
	 * accessor fails, so it must be set before any of those can fail.
	 */
	private AbstractSimpleDialog dialogFactory;
	
	/**
	 * Its name is read directly in the view model's constructor and when new listings are stamped,
	 * so it must be non-null before that constructor runs.
	 */
	private LagoUser lagoUser;

	private String restServiceUrl;
	
	private IPlaceholderDataProvider placeholderDataProvider;
	
	public String getViewIdFrom() {
		return viewIdFrom;
	}

	public void setViewIdFrom(String viewIdFrom) {
		this.viewIdFrom = viewIdFrom;
	}

	/**
	 * Returns the live internal list, so a caller that adds or removes keys changes what the back
	 * navigation later sends.
	 */
	public List<ArtKeyObj> getArticleKeys() {
		return articleKeys;
	}
	
	/**
	 * The list is cleared before addAll, so null leaves the keys empty. Passing the list that
	 * getArticleKeys returns also leaves it empty, because clear has already removed the entries
	 * addAll would read. For example, setting two keys and then calling setArticleKeys(null)
	 * leaves zero keys.
	 */
	public void setArticleKeys(List<ArtKeyObj> context) {
		articleKeys.clear();
		if(context != null) {
			articleKeys.addAll(context);
		}
	}

	public KtyKeyObj getProjectTypeKey() {
		return ktyKey;
	}
	
	public void setProjectTypeKey(KtyKeyObj ktyKey) {
		this.ktyKey = ktyKey;
	}
	
	public KatKeyObj getProjectKey() {
		return katKey;
	}
	
	public void setProjectKey(KatKeyObj katKey) {
		this.katKey = katKey;
	}
	
	public IMasterAccessor getMasterAccessor() {
		return masterAccessor;
	}

	public void setMasterAccessor(IMasterAccessor masterAccessor) {
		this.masterAccessor = masterAccessor;
	}

	public ModelConfigurationAccessor getModelConfigurationAccessor() {
		return modelConfigAccessor;
	}

	public void setModelConfigurationAccessor(ModelConfigurationAccessor modelConfigAccessor) {
		this.modelConfigAccessor = modelConfigAccessor;
	}

	public IUserSettingsAccessor getUserSettingsAccessor() {
		return userSettingsAccessor;
	}
	
	public void setUserSettingsAccessor(IUserSettingsAccessor userSeetingsAccessor) {
		this.userSettingsAccessor = userSeetingsAccessor;
	}
	
	public AbstractNavigationHelper getApplicationRouter() {
		return appRouter;
	}
	
	public void setApplicationRouter(AbstractNavigationHelper appRouter) {
		this.appRouter = appRouter;
	}
	
	public CMCursorFactory getCursorFactory() {
		return cursorFactory;
	}

	public void setCursorFactory(CMCursorFactory cursorFactory) {
		this.cursorFactory = cursorFactory;
	}
	public AbstractSimpleDialog getDialogFactory() {
		return dialogFactory;
	}

	public void setDialogFactory(AbstractSimpleDialog dialogFactory) {
		this.dialogFactory = dialogFactory;
	}
	public LagoUser getLagoUser() {
		return lagoUser;
	}

	public void setLagoUser(LagoUser lagoUser) {
		this.lagoUser = lagoUser;
	}
	
	public String getRestServiceUrl() {
		return restServiceUrl;
	}

	public void setRestServiceUrl(String restServiceUrl) {
		this.restServiceUrl = restServiceUrl;
	}
	
	/**
	 * Falls back to the JVM default locale while no master accessor is set, so it can be called
	 * before setMasterAccessor.
	 */
	public Locale getLocale() {
		return masterAccessor != null ? masterAccessor.getLocale() : Locale.getDefault();
	}
	
	public IPlaceholderDataProvider getPlaceholderDataProvider() {
		return placeholderDataProvider;
	}

	public void setPlaceholderDataProvider(IPlaceholderDataProvider placeholderDataProvider) {
		this.placeholderDataProvider = placeholderDataProvider;
	}

}
