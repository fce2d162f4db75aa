/*
 * Builds a one-line text listing a job's recipients, grouped by recipient type. Each group is fed
 * in three steps: recipientsStart, then describeRecipient once per recipient, then recipientsEnd.
 * For example, users a and b followed by role c give "Users(a,b), Roles(c)", using the localized
 * type labels. Text accumulates across calls and is never cleared, so one instance serves one
 * description, read with getText.
 */
package com.drasalor.lago.views.admin.workflow.jobtemplates;

import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.lfc.workflow2.util.DefaultRecipientsDescriptiveTextFormatter;
import com.drasalor.lago.lfc.workflow2.util.IDescriptiveTextDataProvider;
import com.drasalor.lago.lfc.workflow2.util.IRecipientsDescriptiveTextFormatter;
import com.drasalor.lago.lfc.workplan.model.WfRecipientType;
import com.drasalor.lago.model.datasets.AfnData;
import com.drasalor.lago.resources.enums.UsersDlgResId;
import com.drasalor.lago.views.admin.workflow.WorkflowAdminException;

import java.util.Locale;

public class RecipientsColumnFormatter
    implements IRecipientsDescriptiveTextFormatter
{
  
  private static final String RECIPIENTS_TYPE_END = ")"; 
  private static final String RECIPIENTS_TYPE_START = "(";
  private static final String RECIPIENTS_GROUP_SEPARATOR = ", ";

  private final StringBuilder text;
  private final ResourceMgr resourceMgr;
  private final DefaultRecipientsDescriptiveTextFormatter formatter;
  private StringBuilder recipientsOfType;

  public RecipientsColumnFormatter(Locale locale, IDescriptiveTextDataProvider dataProvider) 
  {
    this.resourceMgr = ResourceMgr.getInstance(locale);
    this.text = new StringBuilder();
    this.recipientsOfType = new StringBuilder();
    this.formatter = new DefaultRecipientsDescriptiveTextFormatter(dataProvider);
  }

  @Override
  public void recipientsStart(WfRecipientType recipientType) 
  {
    // Groups are separated by ", " only from the second group on, so the text never starts with a
    // separator.
    if (text.length() > 0) {
      text.append(RECIPIENTS_GROUP_SEPARATOR);
    }
    String typeText;
    switch(recipientType) 
    {
      case ROLE:
        typeText = resourceMgr.getText(UsersDlgResId.Roles);
        break;
      case USER:
        typeText = resourceMgr.getText(UsersDlgResId.Users);
        break;
      case USER_BY_FIELD:
        typeText = resourceMgr.getText(UsersDlgResId.UsersInFields);
        break;
      case WORKGROUP:
        typeText = resourceMgr.getText(UsersDlgResId.Workgroups);
        break;
      case WORKGROUP_BY_FIELD:
        typeText = resourceMgr.getText(UsersDlgResId.WorkgroupsInFields);
        break;
      // Any type without a case here throws, so a new recipient type needs its own label.
      default:
        throw new WorkflowAdminException("Unknown job recipient type " + recipientType);
    }
    typeText = typeText + RECIPIENTS_TYPE_START;
    text.append(typeText);
    // A fresh buffer per group keeps names from the previous group out of this one.
    this.recipientsOfType = new StringBuilder();
  }

  @Override
  public void recipientsEnd(WfRecipientType recipientType) 
  {
    // A group that received no recipients still produces its label with empty brackets, as in
    // "Roles()".
    text.append(recipientsOfType.toString());
    text.append(RECIPIENTS_TYPE_END);    
  }

  @Override
  public void describeRecipient(WfRecipientType recipientType, AfnData recipient) 
  {
    // The default formatter supplies the bare description, and the grouping and brackets are added
    // here.
    String description = formatter.getRecipientDescriptionWithoutAnyDecoration(recipientType, recipient);
    addRecipientDescription(description);
  }

  @Override
  public String getText() {
    return text.toString();
  }

  private void addRecipientDescription(String description) {
      // Within a group, names are joined by a bare comma with no space, unlike the ", " between
      // groups.
      if (recipientsOfType.length()>0) {
          recipientsOfType.append(',');
      }
      recipientsOfType.append(description);
  }
}
