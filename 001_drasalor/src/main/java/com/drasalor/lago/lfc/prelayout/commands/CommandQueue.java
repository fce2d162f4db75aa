/*
 * Keeps the undo history of layout commands as a list of batches and an index pos. pos is the last
 * executed batch, and -1 means there is none. add wraps commands in a Batch, asks mayPerform,
 * checks group ids, drops the entries after pos, appends the batch and trims the oldest entry
 * beyond maxUndoOperations. It then hands the batch to the executor and logs timings. undo walks
 * back from pos, taking every trailing batch that shares a non-empty group id. BatchNotifier
 * passes each layout model event on to every stored batch.
 */
package com.drasalor.lago.lfc.prelayout.commands;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.layout.model.ILayoutModelListener;
import com.drasalor.lago.lfc.layout.model.LayoutModel;
import com.drasalor.lago.lfc.layout.model.LayoutModelEvent;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutModel;
import com.drasalor.lago.model.datasets.KavKeyObj;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public class CommandQueue {

    private final PrelayoutModel model;
    /**
     * Each entry is always a Batch, even for a single command. The list is shared with
     * modelListener.
     */
    private final LinkedList<Batch> commands;
    private final BatchNotifier modelListener;
    private final int maxUndoOperations;
    private final CommandExecutor executor;
    private int pos;
    /**
     * Holds the batch most recently handed to the executor. add resets it to null, so it is null
     * after a denied add and after clear.
     */
    private LayoutCommand lastCommand;

    /**
     * Runs a list of commands as one undo step. All commands must share the same group id, and the
     * batch takes that id.
     */
    static class Batch implements LayoutCommand {

        private final List<? extends LayoutCommand> batch;
        private String description;
        private Map<String, Long> executionTimes = new HashMap<>();
        private String groupId;

        public Batch(List<? extends LayoutCommand> batch) {
            this.batch = batch;
            checkGroupIds();
            if (!batch.isEmpty()) {
                this.groupId = batch.get(0).getGroupId();
            }
        }

        @Override
        public String getGroupId() {
            return groupId;
        }

        @Override
        public ExecutionResult execute(PrelayoutModel plModel) throws ComoException {
            ExecutionResult result = ExecutionResult.getNone();
            for (LayoutCommand command : batch) {
                String commandTypeName = command.getClass().getSimpleName();
                if (!executionTimes.containsKey(commandTypeName)) {
                    executionTimes.put(commandTypeName, 0L);
                }
                long start = new Date().getTime();
                // Only the last command's result is returned, and the description is also the last
                // command's. Times add up per class name, so two commands of the same class share
                // one total.
                result = command.execute(plModel);
                description = command.getDescription(plModel);
                executionTimes.put(
                    commandTypeName,
                    executionTimes.get(commandTypeName) + (new Date().getTime() - start));
            }
            // For three commands the description becomes "<last description> [3]". Each run
            // rebuilds the description, so a repeated execute does not append the suffix twice.
            if (batch.size() > 1) {
                description += " [" + batch.size() + "]";
            }
            return result;
        }

        public Map<String, Long> getExecutionTimes() {
            return executionTimes;
        }

        @Override
        public String getDescription(PrelayoutModel plModel) {
            return description;
        }

        @Override
        public void undo(PrelayoutModel plModel) throws ComoException {
            // Undoes in reverse order, so each command sees the state that its own execute left.
            for (int i = batch.size() - 1; i > -1; i--) {
                batch.get(i).undo(plModel);
            }
        }

        @Override
        public void modelStateUpdated(LayoutModelEvent lme) {
            for (LayoutCommand command : batch) {
                command.modelStateUpdated(lme);
            }
        }

        @Override
        public CommandPermissionResult mayPerform(PrelayoutModel plModel) {
            // Stops at the first denial and returns it. An empty batch is granted.
            CommandPermissionResult mayPerform = CommandPermissionResult.granted();
            for (LayoutCommand command : batch) {
                mayPerform = command.mayPerform(plModel);
                if (!mayPerform.isGranted()) {
                    break;
                }
            }
            return mayPerform;
        }

        /**
         * Ermittelt das 1. Command des Batches
         */
        public LayoutCommand getFirst() {
            return batch.size() > 0 ? batch.get(0) : null;
        }

        private void checkGroupIds() {
            if (batch.isEmpty()) {
                return;
            }
            String firstGroupId = batch.get(0).getGroupId();
            for (LayoutCommand command : batch) {
                // Objects.equals treats two null group ids as equal. A mismatch throws from the
                // constructor, so no batch is created.
                if (!Objects.equals(firstGroupId, command.getGroupId())) {
                    throw new IllegalArgumentException(String.format("Group id %s must be the same for all commands", firstGroupId));
                }
            }
        }

        @Override
        public boolean isSaveAutomatically(PrelayoutModel plModel) {
            // Wenn irgendein Command automatisch speichern will, so wird gespeichert
            boolean saveAutomatically = false;
            for (LayoutCommand command : batch) {
                if (command.isSaveAutomatically(plModel)) {
                    saveAutomatically = true;
                    break;
                }
            }
            return saveAutomatically;
        }

        @Override
        public List<KavKeyObj> getAffectedVariants() {
            // The hash set merges variants shared by several commands, and the order of the
            // returned list is not defined.
            Set<KavKeyObj> variants = new HashSet<>();
            for (LayoutCommand command : batch) {
                variants.addAll(command.getAffectedVariants());
            }
            return new ArrayList<>(variants);
        }

        @Override
        public Collection<Integer> getDocumentContexts() {
            Set<Integer> contexts = new HashSet<>();

            for (LayoutCommand command : batch) {
                contexts.addAll(command.getDocumentContexts());
            }

            return contexts;
        }
    }

    private static class BatchNotifier implements ILayoutModelListener {

        /**
         * This is the same list object as the queue's, so batches added or removed later are
         * notified too.
         */
        private final LinkedList<Batch> commands;

        public BatchNotifier(LinkedList<Batch> commands) {
            this.commands = commands;
        }

        @Override
        public void modelStateUpdated(LayoutModelEvent lme) {
            for (Batch batch : commands) {
                batch.modelStateUpdated(lme);
            }
        }

    }

    public CommandQueue(PrelayoutModel model, int maxUndoOperations, CommandExecutor executor) {
        this.model = model;
        this.commands = new LinkedList<>();
        this.modelListener = new BatchNotifier(commands);
        // With a null model, no listener is registered.
        if (model != null) {
            LayoutModel layoutModel = model.getLayoutModel();
            layoutModel.addModelListener(modelListener);
        }
        this.maxUndoOperations = maxUndoOperations;
        this.pos = -1;
        this.executor = executor;
    }

    public synchronized CommandPermissionResult addAll(List<? extends LayoutCommand> commandList) {
        CommandPermissionResult permissionResult = CommandPermissionResult.granted();
        // An empty list adds nothing and returns a granted result.
        if (commandList.size() > 0) {
            Batch batch = new Batch(commandList);
            permissionResult = add(batch);
        }

        return permissionResult;
    }

    public synchronized CommandPermissionResult add(LayoutCommand command) {
        return add(new Batch(Arrays.asList(command)));
    }

    private void checkGroupLogic(Batch batch) {
        // Fall 1: anbei keine Commands gehöriges zur Gruppe in der Liste – dann ok
        // Fall 2: Gruppe in der Liste – dann:
        // Fall 2.1: Es darf keine group id NACH die vorherigen Position der gruppierten Commands geben
        if (batch.getGroupId() == null || batch.getGroupId().isEmpty()) {
            return;
        }

        int foundIdx = -1;
        // Finds the first stored batch with the same group. Every batch from there to the end must
        // share the id, so a group can only grow as a contiguous run at the tail. For example,
        // with groups [null, "A", "A"], adding "A" passes, but with ["A", null], adding "A" throws
        // IllegalArgumentException.
        for (int i = 0; i < commands.size(); i++) {
            if (Objects.equals(commands.get(i).getGroupId(), batch.getGroupId())) {
                foundIdx = i;
                break;
            }
        }

        if (foundIdx >= 0) {
            // wir haben ein ähnliches Befehl angefunden
            // jedes danach muss gleische groupId haben
            for (int i = foundIdx; i < commands.size(); i++) {
                if (!Objects.equals(commands.get(i).getGroupId(), batch.getGroupId())) {
                    throw new IllegalArgumentException(
                        String.format("Group id %s must be the same for all commands", batch.getGroupId()));
                }
            }
        }
    }

    private CommandPermissionResult add(Batch batch) {
        // Reset before the permission check, so that after a denial getLastCommand returns null.
        lastCommand = null;
        CommandPermissionResult permissionResult = batch.mayPerform(model);
        if (permissionResult.isGranted()) {
            // Throws before any change to the list or pos if the group rule is broken.
            checkGroupLogic(batch);

            // Everything from the new pos onward is dropped before the append. With five entries
            // and pos 2, pos becomes 3, entries 3 and 4 are removed, and the batch goes in at 3.
            pos++;
            // entferne alle Positionen ab pos
            while (pos < commands.size()) {
                commands.removeLast();
            }
            commands.add(batch);
            // Trimming the oldest entry shifts indexes down by one. Lowering pos keeps it on the
            // new batch: with maxUndoOperations 3, a size of 4 drops to 3 and pos goes from 3 to
            // 2.
            if (commands.size() > maxUndoOperations) {
                commands.removeFirst();
                pos--;
            }

            execute(batch);

            Logger.PERFORMANCE.log("");
            Logger.PERFORMANCE.log("Command execution times:");
            long sum = 0;
            // Logs the per-class times that the batch collected and their sum.
            for (Map.Entry<String, Long> executionTimes : batch.getExecutionTimes().entrySet()) {
                Logger.PERFORMANCE.log(executionTimes.getKey() + ": " + executionTimes.getValue() + " ms");
                sum += executionTimes.getValue();
            }
            Logger.PERFORMANCE.log("-----");
            Logger.PERFORMANCE.log("sum: " + sum + " ms");
            Logger.PERFORMANCE.log("");

        }
        return permissionResult;
    }

    /**
     * Gibt an, ob der Batch!!! rückgänig gemacht werden kann.
     * 
     * @return true, wenn undo möglich ist
     */
    public synchronized boolean mayUndo() {
        return pos > -1;
    }

    /**
     * Gibt an, ob die varianten für Rückgänig machen der Operation passen!
     * 
     * @param currentVariants aktuell ausgwählte Varianten
     * @return {@link PerformingPermission}
     */
    public synchronized PerformingPermission mayUndo(Collection<KavKeyObj> currentVariants) {
        ArrayList<KavKeyObj> affectedVariantsCopy = new ArrayList<>();
        if (mayUndo()) {
            // When undo is not possible, the list stays empty and the result allows undo.
            affectedVariantsCopy.addAll(commands.get(pos).getAffectedVariants());
        }

        // removeAll drops every occurrence of a selected variant. Whatever is left is affected by
        // the batch but not selected, and it becomes the list of missing variants.
        affectedVariantsCopy.removeAll(currentVariants);
        PerformingPermission result = new PerformingPermission(0 == affectedVariantsCopy.size());
        if (!result.mayPerform()) {
            result.setMissingVariants(affectedVariantsCopy);
        }

        return result;
    }

    /**
     * Gibt die Dokumentekontexte des letzten Commands, das Rückgänig zu machen ist
     * 
     * @return Liste der DokumentIds
     */
    public synchronized Collection<Integer> getDocumentContextsForUndo() {
        Set<Integer> documentContexts = new HashSet<>();
        if (mayUndo()) {
            documentContexts.addAll(commands.get(pos).getDocumentContexts());
        }
        return documentContexts;
    }

    /**
     * Gibt die Dokumentekontexte des nächsten Commands, das wiederherzustellen ist
     * 
     * @return Liste der DokumentIds
     */
    public synchronized Collection<Integer> getDocumentContextsForRedo() {
        Set<Integer> documentContexts = new HashSet<>();
        if (mayRedo()) {
            documentContexts.addAll(commands.get(pos + 1).getDocumentContexts());
        }
        return documentContexts;
    }

    public synchronized String getUndoDescription() {
        String description = null;
        if (mayUndo()) {
            // The commands' getDescription ignores its argument, so null is passed. A missing
            // batch or a null description shows as "-".
            description = commands.get(pos).getDescription(null);
        }
        if (description == null) {
            description = "-";
        }
        return description;
    }

    public synchronized void undo() {
        if (mayUndo()) {

            int commandsCount = 0;
            // The batch at pos is examined, and it is then removed from the list with removeLast.
            LayoutCommand command = commands.get(pos);
            String groupId = command.getGroupId();

            try {
                // Without a group id, only this batch is undone. If its undo throws, it stays in
                // the list and pos is unchanged.
                if (groupId == null || groupId.isEmpty()) {
                    // undo nur für ein Command
                    command.undo(model);
                    commands.removeLast();
                    commandsCount = 1;
                } else {
                    // undo für alle Commands mit gleichem GroupId
                    while (!commands.isEmpty() && Objects.equals(commands.getLast().getGroupId(), groupId)) {
                        command = commands.getLast();
                        command.undo(model);
                        commands.removeLast();
                        // The count grows only after a batch has been removed. If an undo throws
                        // partway, pos falls only by the batches actually removed.
                        commandsCount++;
                    }
                }
            } catch (ComoException e) {
                Logger.APPLICATION.error(e);
            }

            pos -= commandsCount;
        }
    }

    public synchronized boolean mayRedo() {
        // True only when an entry after pos exists.
        return pos < commands.size() - 1;
    }

    /**
     * Gibt an, ob die varianten für Wiederherstellen der Operation passen!
     * 
     * @param currentVariants aktuell ausgwählte Varianten
     * @return {@link PerformingPermission}
     */
    public synchronized PerformingPermission mayRedo(Collection<KavKeyObj> currentVariants) {
        ArrayList<KavKeyObj> affectedVariantsCopy = new ArrayList<>();
        if (mayRedo()) {
            // Same check as for undo, applied to the batch after pos.
            affectedVariantsCopy.addAll(commands.get(pos + 1).getAffectedVariants());
        }

        affectedVariantsCopy.removeAll(currentVariants);
        PerformingPermission result = new PerformingPermission(0 == affectedVariantsCopy.size());
        if (!result.mayPerform()) {
            result.setMissingVariants(affectedVariantsCopy);
        }

        return result;
    }

    public synchronized String getRedoDescription() {
        String description = null;
        if (mayRedo()) {
            description = commands.get(pos + 1).getDescription(null);
        }
        if (description == null) {
            description = "-";
        }
        return description;
    }

    public synchronized void redo() {
        if (mayRedo()) {

            // pos moves before the execute, so that the batch run becomes the current one.
            pos++;
            LayoutCommand command = commands.get(pos);
            execute(command);
        }
    }

    public LayoutCommand getLastCommand() {
        return lastCommand;
    }

    public void dispose() {
        // Needs a non-null model, because it removes the listener from the layout model.
        executor.shutdown();
        model.getLayoutModel().removeModelListener(modelListener);
    }

    private void execute(LayoutCommand command) {
        executor.execute(command);
        // Recorded after being passed to the executor, so it is the batch last handed over.
        lastCommand = command;
    }

    public void clear() {
        // Drops the whole history without undoing anything, so changes already made stay in the
        // model.
        pos = -1;
        commands.clear();
        lastCommand = null;
    }

    /**
     * Entfernt den letzten Befehl, sofern er hinter der aktuellen Position liegt.
     * 
     * @return false, wenn der letzte Befehl der aktuelle ist
     */
    public boolean removeLastCommand() {
        if (!commands.isEmpty()) {
            // Only an entry after pos can be removed. An empty list returns true without any
            // change.
            if (pos >= commands.size() - 1)
                return false;
            commands.removeLast();
        }
        return true;
    }

    public int getCommandsSize() {
        return commands.size();
    }

    public LayoutCommand getCommand(int index) {
        // Returns a Batch. An index outside 0 to size minus 1 makes LinkedList.get throw.
        return commands.get(index);
    }

}
