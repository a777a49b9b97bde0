/*
 * Defines the "workspace" entity type: its status values, the child types it accepts, audit
 * support without permissions, conversion of a stored node into a Workspace asset, and a
 * validator. The validator checks the workspace's own status and display name in beginValidation.
 * It then records, for each descendant passed to validateDescendant, any move source or move
 * target reference in two maps held by that validator. endValidation must run after all
 * descendants are seen, because it checks that every recorded move target and move source name
 * each other in both directions.
 */
package com.midadex.content.core.entity.definition;

import com.midadex.content.core.DocumentReader;
import com.midadex.content.core.entity.asset.Workspace;
import com.midadex.content.core.util.FailureList;
import com.midadex.store.Node;
import com.midadex.store.configuration.InternalNode;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class WorkspaceDefinition extends BasicContentEntityDefinition {

    public static final String ENTITY_TYPE = "workspace";
    public static final String DISPLAY_NAME_PROP = "displayName";

    /** The status property of this workspace */
    public static final String STATUS_PROPERTY = "status";

    /** Valid values for the STATUS_PROPERTY */
    public static enum Status {
        DRAFT("draft"),
        PUBLISHED("published");

        private final String statusValue;

        Status(final String statusValue) {
            this.statusValue = statusValue;
        }

        /**
         * Utility method to check if the given status matches the current status for this enumerator
         *
         * @param status the status String to compare
         * @return true if the given status matches this enum, otherwise false
         */
        public boolean isStatus(final String status) {
            // The match ignores case, so PUBLISHED matches "Published"; a null argument gives
            // false.
            if (this.statusValue.equalsIgnoreCase(status)) {
                return true;
            }
            return false;
        }

        public String getStatusValue() {
            return statusValue;
        }

        /**
         * Null gives false without a loop; otherwise the value must match one of the enum's
         * values, ignoring case.
         */
        public static boolean isValidStatus(final String status) {
            if (status != null) {
                for (final WorkspaceDefinition.Status s : Status.values()) {
                    if (s.isStatus(status)) {
                        return true;
                    }
                }
            }
            return false;
        }
    }

    private static final String[] VALID_CHILD_ENTITIES = { "content-root",
        "page-root"
    };

    public WorkspaceDefinition() {
        super(ENTITY_TYPE, VALID_CHILD_ENTITIES);
    }

    @Override
    public boolean supportsPermissions() {
        // Workspaces report no permission support, while audit support below is reported as true.
        return false;
    }

    @Override
    public boolean supportsAudit() {
        return true;
    }

    @Override
    public Workspace convertToAsset(String path, Node node) {
        Workspace.Builder builder = new Workspace.Builder(path, node);
        return builder.getAsset();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Validator getValidator(final String path, final InternalNode content, final FailureList failures, final DocumentReader reader) {
        return new WorkspaceValidator(path, content, failures, reader);
    }

    /**
     * Validator for the workspace definition
     */
    private class WorkspaceValidator extends BasicContentEntityDefinition.BasicValidator {

        /**
         * Keyed by the trimmed descendant path, with the trimmed path it references as the value;
         * a second entry for the same key replaces the first.
         */
        Map<String, String> moveTargets = new HashMap<>();
        Map<String, String> moveSources = new HashMap<>();

        private WorkspaceValidator(final String path, final InternalNode content, final FailureList failures, final DocumentReader reader) {
            super(path, content, failures, reader);
        }

        @Override
        public boolean beginValidation() {
            boolean isValid = super.beginValidation();

            // Check for the status property
            if (!validateString(content, STATUS_PROPERTY)) {
                isValid = false;
            }

            // validateString checks the property first, and this line further requires the value
            // to be "draft" or "published" in any case; isValidStatus adds no failure entry of its
            // own.
            if (!WorkspaceDefinition.Status.isValidStatus((String) content.getTypedProperty(STATUS_PROPERTY))) {
                isValid = false;
            }

            // Check for the displayName property
            if (!validateString(content, DISPLAY_NAME_PROP)) {
                isValid = false;
            }

            return isValid;
        }

        /**
         * Removes the leading slashCountEnd-1 path segments, keeping the slash that precedes what
         * is left.
         */
        private String getPartialPath(String fullPath, int slashCountEnd) {
            if (fullPath == null || fullPath.isEmpty()) {
                return "";
            }

            int slashcount = 0;
            int currentidx = 0;
            while (slashcount < slashCountEnd && currentidx < fullPath.length()) {
                char c = fullPath.charAt(currentidx++);
                if (c == '/') {
                    slashcount++;
                }
            }

            // currentidx-1 keeps that slash, e.g. "/a/b/c/d/e" with 3 gives "/c/d/e". If fewer
            // slashes exist, only the last character remains; an empty path returns "" above.
            return fullPath.substring(currentidx - 1);
        }

        @Override
        public boolean validateDescendant(final String path, final String type, final InternalNode content) {

            if (content.hasProperty("ecr:moveSource")) {
                // Trimming with 5 here and with 3 for the referenced path puts both in one
                // comparable form: "/w/x/y/z/a/b" gives "/a/b", and a reference "/m/n/a/b" also
                // gives "/a/b".
                String partialWorkspacePath = getPartialPath(path, 5);
                String partialMainPath = getPartialPath((String)content.getProperties().get("ecr:moveSource"), 3);
                moveSources.put(partialWorkspacePath, partialMainPath);
            }
            else if (content.hasProperty("ecr:moveTarget")) {
                String partialWorkspacePath = getPartialPath(path, 5);
                String partialMainPath = getPartialPath((String)content.getProperties().get("ecr:moveTarget"), 3);
                moveTargets.put(partialWorkspacePath, partialMainPath);
            }

            // The move entries above are recorded before this check, so a descendant lacking
            // "ecr:operation" still takes part in the pairing done in endValidation.
            if (!content.hasProperty("ecr:operation")) {
                failures.add(path, "Missing required '%s' property", "ecr:operation");
                return false;
            }
            return true;
        }

        @Override
        public boolean endValidation() {
            // Compare the paths to make sure the MoveTargets and MoveSources are mated correctly
            boolean valid = true;
            // A target at "/a/b" that names "/c/d" is valid only if moveSources holds "/c/d"
            // mapped back to "/a/b"; a missing or different value fails.
            if (moveTargets.size() > 0) {
                Iterator itr = moveTargets.entrySet().iterator();
                while (itr.hasNext()) {
                    Map.Entry<String, String> entry = (Map.Entry)itr.next();
                    String componentWithEcrTarget = entry.getKey();
                    String targetPath = entry.getValue();
                    String ecrSourcePath = null;
                    if (moveSources.containsKey(targetPath)) {
                        ecrSourcePath = moveSources.get(targetPath);
                    }

                    if (null == ecrSourcePath || !componentWithEcrTarget.equals(ecrSourcePath)) {
                        // The failure is filed under the trimmed path rather than the full
                        // descendant path.
                        failures.add(componentWithEcrTarget,
                                        "Invalid '%s' specified: The document referenced as the '%s' does not reference this document as the '%s'",
                                        "ecr:moveTarget", "ecr:moveTarget", "ecr:moveSource");
                        valid = false;
                    }
                }
            }

            // The mirror check for sources, so a broken pair can be reported once from each side.
            if (moveSources.size() > 0) {
                Iterator itr = moveSources.entrySet().iterator();
                while (itr.hasNext()) {
                    Map.Entry<String, String> entry = (Map.Entry)itr.next();
                    String componentWithEcrSource = entry.getKey();
                    String sourcePath = entry.getValue();
                    String ecrTargetPath = null;
                    if (moveTargets.containsKey(sourcePath)) {
                        ecrTargetPath = moveTargets.get(sourcePath);
                    }

                    if (null == ecrTargetPath || !componentWithEcrSource.equals(ecrTargetPath)) {
                        failures.add(componentWithEcrSource,
                                        "Invalid '%s' specified: The document referenced as the '%s' does not reference this document as the '%s'",
                                        "ecr:moveSource", "ecr:moveSource", "ecr:moveTarget");
                        valid = false;
                    }
                }
            }
            return valid;
        }
    }

}
