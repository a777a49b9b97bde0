package com.midadex.content.core.handlers;

import com.midadex.content.core.DocumentHandlerException;
import com.midadex.content.core.entity.Definitions;
import com.midadex.content.core.entity.permission.Permission;
import com.midadex.content.core.util.FailureList;
import com.midadex.store.Node;
import com.midadex.store.configuration.InternalNode;

import java.util.HashMap;
import java.util.Map;

/**
 * The document handler that strips ecr:permissions from the document (InternalNode), parses the permissions,
 * checks for basic errors, and then passes them on to downstream handler using the
 * {@link com.midadex.content.core.DocumentHandler#beginDocument(String, String, InternalNode, Map)} method.
 */
public class PermissionsHandler extends LinkableDocumentHandler {
	private final FailureList failures;

	public PermissionsHandler(FailureList failures) {
		this.failures = failures;
	}

	@Override
	public void beginDocument(String path, String type, InternalNode content, Map<String, Permission> permissions)
			throws DocumentHandlerException {
		// Incoming permissions are discarded; downstream only ever sees what was parsed from the
		// content.
		permissions = parsePermissions(path, type, content);
		super.beginDocument(path, type, content, permissions);
	}

	private Map<String, Permission> parsePermissions(String path, String type, InternalNode content)
			throws DocumentHandlerException {
		// An unknown or null type is recorded as a failure and yields null permissions, but the
		// document is still passed on.
		if (Definitions.getDefinitionByEcrType(type) == null) {
			failures.add(path, "'%s' not specified for the document.", "ecr:type");
			return null;
		}

		// there is no ecr:permissions in the content so there are no permissions to parse
		if (!content.hasNode("ecr:permissions")) {
			return null;
		}

		// this content doesn't support permissions but it has permissions specified.
		if (!Definitions.getDefinitionByEcrType(type).supportsPermissions()) {
			failures.add(path, "Document of type '%s' does not support permissions.", type);
			return null;
		}

		Map<String, Permission> permissions = new HashMap<String, Permission>();
		Node permissionsNode = content.getNode("ecr:permissions");
		// strip out the ecr:permissions from the node
		content.removeNode("ecr:permissions");
		for (String userPrincipal : permissionsNode.getProperties().keySet()) {
			if (userPrincipal == null || "".equals(userPrincipal)) {
				failures.add(path, "User id / group id must not be empty.");
				// An empty principal aborts the whole map, discarding permissions already parsed.
				return null;
			}
			String inputPermission = null;
			try {
				// A non-string value throws here; it is reported and skipped, leaving the other
				// entries intact.
				inputPermission = (String) permissionsNode.getTypedProperty(userPrincipal);
			}
			catch (ClassCastException e) {
				failures.add(path, "Invalid permission '%s'. Valid permission is '%s'.",
					permissionsNode.getTypedProperty(userPrincipal), Permission.ALL);
				continue;
			}
			Permission permission = Permission.get(inputPermission);
			if (permission == null) {
				failures.add(path, "Invalid permission '%s'. Valid permission is '%s'.",
					inputPermission, Permission.ALL);
				// Only exactly "all" is accepted; other values are reported and skipped.
				continue;
			}
			permissions.put(userPrincipal, permission);
		}

		return permissions;
	}
}
