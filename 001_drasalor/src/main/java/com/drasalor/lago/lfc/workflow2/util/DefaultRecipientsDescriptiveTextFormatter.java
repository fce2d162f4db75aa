/*
 * Builds one comma-separated text naming workflow recipients. Each describeRecipient call resolves
 * one recipient's name through the data provider, adds a "(R)" or "(G)" suffix for roles and
 * workgroups, and appends the result to a StringBuilder that getText reads. The start and end
 * callbacks add nothing. Text keeps growing for the life of the instance and is never cleared, so
 * a reused formatter still holds its earlier recipients.
 */
package com.drasalor.lago.lfc.workflow2.util;

import com.drasalor.lago.lfc.workplan.model.WfRecipientType;
import com.drasalor.lago.model.datasets.AfnData;
import com.drasalor.lago.model.datasets.AgrKeyObj;
import com.drasalor.lago.model.datasets.RolKeyObj;

public class DefaultRecipientsDescriptiveTextFormatter implements IRecipientsDescriptiveTextFormatter {

  private final IDescriptiveTextDataProvider dataProvider;

  private final StringBuilder text;

  public DefaultRecipientsDescriptiveTextFormatter(IDescriptiveTextDataProvider dataProvider) {
    this.dataProvider = dataProvider;
    this.text = new StringBuilder();
  }

  @Override
  public void recipientsStart(WfRecipientType recipientType) {
    // nothing to do
  }

  @Override
  public void recipientsEnd(WfRecipientType recipientType) {
    // nothing to do
  }

  @Override
  public void describeRecipient(WfRecipientType recipientType, AfnData recipient) {
    String description = getRecipientDescriptionWithoutAnyDecoration(recipientType, recipient);

    // Example: a role named "Admin" becomes "Admin(R)"; users and by-field recipients get no
    // suffix.
    if (recipientType == WfRecipientType.ROLE) {
      description += "(R)";
    } else if (recipientType == WfRecipientType.WORKGROUP) {
      description += "(G)";
    }

    addRecipientDescription(description);
  }

  /**
   * Recipient types not listed fall to default and give "", which describeRecipient still appends,
   * so the text can hold an empty entry between commas.
   */
  public String getRecipientDescriptionWithoutAnyDecoration(WfRecipientType recipientType, AfnData recipient) {
    String description = "";
    switch (recipientType) {
      case ROLE:
        description = getRoleRecipientDescription(recipient);
        break;
      case USER:
        description = recipient.getAfnbnunamc();
        break;
      // For both by-field types, afnbnunamc is read as a database field name and translated into a
      // display name, not taken as a user name.
      case USER_BY_FIELD:
      case WORKGROUP_BY_FIELD:
        description = dataProvider.getDescriptiveFieldName(recipient.getAfnbnunamc());
        break;
      case WORKGROUP:
        description = getWorkGroupRecipientDescription(recipient);
        break;
      default:
        break;
    }
    return description;
  }

  private String getWorkGroupRecipientDescription(AfnData recipient) {
    String description = "";
    try {
      description = dataProvider.getWorkingGroupName(new AgrKeyObj(recipient.getAfnagrkeyi()));
    } catch (Exception error) {
      description = "Error while loading group: " + recipient.getAfnagrkeyi();
    }
    return description;
  }

  public String getRoleRecipientDescription(AfnData recipient) {
    String description = "";
    try {
      description = dataProvider.getRoleName(new RolKeyObj(recipient.getAfnrolkeyi()));
    } catch (Exception error) {
      description = "Error while loading role: " + recipient.getAfnrolkeyi();
    }
    return description;
  }

  @Override
  public String getText() {
    return text.toString();
  }

  private void addRecipientDescription(String description) {
    // The comma goes only between entries: "Admin(R)" then "jdoe" gives "Admin(R),jdoe".
    if (text.length() > 0) {
      text.append(',');
    }
    text.append(description);
  }

}
