/*
 * Result of a permission check, created only through the static factories. It says whether the
 * command is granted or denied and carries an optional localized message. For denials, it can also
 * carry the variants that are missing. toString joins all three for logging.
 */
package com.drasalor.lago.lfc.prelayout.commands;

import com.drasalor.lago.model.datasets.KavKeyObj;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CommandPermissionResult {
    private boolean isGranted;
    private String localizedMessage;
    /**
     * Empty in every result except one made by denied with a variant list. The getter returns this
     * set itself.
     */
    private Set<KavKeyObj> missingVariants = new HashSet<>();

    private CommandPermissionResult(boolean isGranted, String localizedMessage) {
        this.isGranted = isGranted;
        this.localizedMessage = localizedMessage;
    }

    public boolean isGranted() {
        return isGranted;
    }

    public String getLocalizedMessage() {
        return localizedMessage;
    }

    public Set<KavKeyObj> getMissingVariants() {
        return missingVariants;
    }

    private void addMissingVariants(List<KavKeyObj> missingVariants) {
        this.missingVariants.addAll(missingVariants);
    }

    public static CommandPermissionResult granted() {
        // A granted result carries an empty message, while denied() carries a null one.
        return new CommandPermissionResult(true, "");
    }

    public static CommandPermissionResult denied() {
        return new CommandPermissionResult(false, null);
    }

    public static CommandPermissionResult denied(String localizedMessage) {
        return new CommandPermissionResult(false, localizedMessage);
    }

    public static CommandPermissionResult denied(String localizedMessage, List<KavKeyObj> missingVariants) {
        CommandPermissionResult commandPermissionResult = new CommandPermissionResult(false, localizedMessage);
        // Duplicate variants collapse into one entry, because they are stored in a hash set.
        commandPermissionResult.addMissingVariants(missingVariants);
        return commandPermissionResult;
    }

	@Override
	public String toString() {
		return "granted = " + isGranted() + ", message = " + getLocalizedMessage() + ", variants missing: "
				+ getMissingVariants();
	}

}
