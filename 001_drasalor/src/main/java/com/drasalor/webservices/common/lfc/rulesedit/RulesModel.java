/*
 * Property-editor model for editing or creating one rule. The constructor loads the rule by key,
 * or starts a new rule with the given catalog type and rule type when no rule is found. It then
 * reads the names of the other rules of the same catalog type and rule type, for a uniqueness
 * check. Finally it builds a name field and a script field with their validators. doSaveChanges
 * copies the edited values back into the held rule and stores it through the nested provider. Each
 * provider call opens its own cursor in try-with-resources, so the connection is closed on every
 * path, and turns a ComoException into a RuntimeException.
 */
package com.drasalor.webservices.common.lfc.rulesedit;

import com.drasalor.common.nullable.Nullable;
import com.drasalor.common.tools.collections.Function;
import com.drasalor.common.tools.collections.Lists;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.task.ICMProgressMonitor;
import com.drasalor.lago.lfc.interaction.impl.validation.MandatoryValidator;
import com.drasalor.lago.lfc.interaction.impl.validation.MaxLengthValidator;
import com.drasalor.lago.lfc.interaction.impl.validation.NameUniquenessValidator;
import com.drasalor.lago.lfc.interaction.propertyeditor.IF;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyDataFactory;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITypedPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.bridge.BridgePropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultRemotePEModelAdapter;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.lfc.rulesedit.RulesTools;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.PruData;
import com.drasalor.lago.model.datasets.PruKeyObj;
import com.drasalor.lago.model.enums.RuleTypeEnum;
import com.drasalor.webservices.common.transfers.objects.RuleTO;

import java.util.List;
import java.util.Locale;

public class RulesModel extends DefaultRemotePEModelAdapter {

	private static class RulesProvider {
		private CMCursorFactory cursorFactory;

		public RulesProvider(CMCursorFactory cursorFactory) {
			this.cursorFactory = cursorFactory;
		}

		@Nullable
		public RuleTO load(PruKeyObj key) {
			try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
				return RulesTools.getRule(sqlAcc, key);
			} catch (ComoException e) {
				throw new RuntimeException(e);
			}
		}

		public RuleTO save(RuleTO rule) {
			try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
				// saveRules works on a list, so the single rule is wrapped, and the first returned
				// element is taken as the saved rule; a null or empty result gives null.
				List<RuleTO> rules = RulesTools.saveRules(sqlAcc, Lists.newArrayList(rule));
				if (rules != null && !rules.isEmpty()) {
					return rules.get(0);
				} else {
					return null;
				}
			} catch (ComoException e) {
				throw new RuntimeException(e);
			}
		}

		public List<String> getRulesNames(RuleTO rule) {
			try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
				// The stored int rule type is narrowed to short to look up the matching
				// RuleTypeEnum.
				List<RuleTO> ruleTOs = RulesTools.getRules(sqlAcc, new KtyKeyObj(rule.catalogTypeKey),
						RuleTypeEnum.getEnum((short) rule.type));
				return Lists.transform(ruleTOs, new Function<RuleTO, String>() {

					@Override
					public String apply(RuleTO input) {
						return input.ruleName;
					}
				});
			} catch (ComoException e) {
				throw new RuntimeException(e);
			}
		}
	}

	private RulesProvider provider;
	private RuleTO rule;

	public RulesModel(CMCursorFactory cursorFactory, Locale locale, int key, int kty, int ruleType) {
		provider = new RulesProvider(cursorFactory);
		// A key that matches no stored rule makes load return null, which sends the constructor to
		// the new-rule branch.
		RuleTO rule = provider.load(new PruKeyObj(key));
		List<String> notAllowedNames = null;
		if (rule == null) {
			this.rule = new RuleTO();
			this.rule.catalogTypeKey = kty;
			this.rule.type = ruleType;
			notAllowedNames = provider.getRulesNames(this.rule);
		} else {
			this.rule = rule;
			notAllowedNames = provider.getRulesNames(this.rule);
			// The rule's own current name is removed so that saving it unchanged passes the
			// uniqueness check; for example, editing rule "A" among "A" and "B" leaves only "B"
			// forbidden.
			notAllowedNames.remove(this.rule.ruleName);
		}
		ResourceMgr rmgr = ResourceMgr.getInstance(locale);
		// The general properties group is added before the two fields are placed in
		// "ID_GENERAL_FIELDS_GROUP".
		addPropertiesGroup(BridgePropertiesGroup.generalPropertiesGroup(locale));
		IPropertyDataFactory factory = IF.getPropertyDataFactory();
		ITypedPropertyData<String> data = factory.createTextData(RulesId.NAME);
		data.setDefaultName(rmgr.getText(RulesId.NAME.getDefaultText()));
		data.setValue(this.rule.ruleName);
		data.addValidator(new MandatoryValidator<String>(locale));
		data.addValidator(MaxLengthValidator.createValidator(locale, PruData.getPruFieldLength(2)));
		// The name is checked against the collected names of the other rules; the script field has
		// no uniqueness check.
		data.addValidator(NameUniquenessValidator.createValidator(locale, notAllowedNames));
		addToGroup("ID_GENERAL_FIELDS_GROUP", data);
		data = factory.createTextData(RulesId.ScriptEditor);
		data.setDefaultName(rmgr.getText(RulesId.ScriptEditor.getDefaultText()));
		data.setValue(this.rule.rule);
		data.addValidator(new MandatoryValidator<String>(locale));
		data.addValidator(MaxLengthValidator.createValidator(locale, PruData.getPruFieldLength(3)));
		addToGroup("ID_GENERAL_FIELDS_GROUP", data);
	}

	@Override
	protected @Nullable Object doSaveChanges(@Nullable ICMProgressMonitor progressMonitor, @Nullable IPEModel.AnswerOption answer) {
		// Values are read back from the property data by id and converted with String.valueOf.
		rule.ruleName = String.valueOf(getPropertyData(RulesId.NAME).getValue());
		rule.rule = String.valueOf(getPropertyData(RulesId.ScriptEditor).getValue());
		// The held rule is replaced by what the provider returns, so any later save starts from
		// that object.
		rule = provider.save(rule);
		return Boolean.TRUE;
	}
}
