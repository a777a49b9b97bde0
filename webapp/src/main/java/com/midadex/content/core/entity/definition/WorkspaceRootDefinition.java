/*
 * Defines the "workspace-root" entity type, which accepts only "workspace" child entities and
 * reports that it supports permissions.
 */
package com.midadex.content.core.entity.definition;

public class WorkspaceRootDefinition extends BasicContentEntityDefinition {

    public static final String ENTITY_TYPE = "workspace-root";
    public static final String WORKSPACES_NODE = "workspaces";

    private static final String[] VALID_CHILD_ENTITIES = { "workspace" };

    public WorkspaceRootDefinition() {
        super(ENTITY_TYPE, VALID_CHILD_ENTITIES);
    }

    @Override
    public boolean supportsPermissions() {
        // Permissions are supported here, unlike on the workspace entities below it.
        return true;
    }
}
