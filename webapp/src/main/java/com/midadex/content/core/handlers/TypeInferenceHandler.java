package com.midadex.content.core.handlers;

import com.midadex.content.core.DocumentHandler;
import com.midadex.content.core.DocumentHandlerException;
import com.midadex.content.core.DocumentReader;
import com.midadex.content.core.Operation;
import com.midadex.content.core.entity.Definitions;
import com.midadex.content.core.entity.definition.ContentEntityDefinition;
import com.midadex.content.core.entity.permission.Permission;
import com.midadex.store.configuration.InternalNode;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;

/**
 * Folds child documents that belong to an open document into that document's tree and fills in
 * missing types before forwarding.
 */
public class TypeInferenceHandler extends LinkableDocumentHandler {
	private final LinkedList<Document> docStack = new LinkedList<Document>();
	private final Set<String> elided = new HashSet<String>();
	private final DocumentReader existingDocs;

	public TypeInferenceHandler(DocumentReader existingDocs) {
		this.existingDocs = existingDocs;
	}

	@Override
	public void begin() throws DocumentHandlerException {
		// Clear the docStack and the elided list left over from any previous load.
		docStack.clear();
		elided.clear();
		// Unlike the base class, this assumes a successor is linked and fails on null.
		nextHandler.begin();
	}

	@Override
	public void end() throws DocumentHandlerException {
		nextHandler.end();
		// Clean up in case something bad happened in the middle of a batch before it was complete.
		elided.clear();
		docStack.clear();
	}

	@Override
	public void beginDocument(String path, String type, InternalNode root, Map<String, Permission> permissions)
			throws DocumentHandlerException {
		// A descendant that its open parent's definition claims is merged into the parent instead
		// of forwarded on its own.
		if (!docStack.isEmpty() && docStack.peek().isPartOfDocument(root)) {
			// Merge with the current document, elide this child
			Document parent = docStack.peek();
			// Assumes the child path starts with the parent path plus a slash: parent "a/b", child
			// "a/b/c/d" gives "c/d".
			String relPath = path.substring(parent.path.length() + 1);
			addToNode(parent.root, relPath, root);
			// Keep track of elided child documents so they are not closed later
			elided.add(path);
		} else {
			// take the type from the node if it wasn't given
			if (type == null) {
				// Types resolve in order: argument, then the node's own ecr:type, then the
				// parent's default child type.
				type = (String) root.getTypedProperty("ecr:type");
			}
			// get default child doc type
			if (type == null) {
				if (!docStack.isEmpty()) {
					Document parent = docStack.peek();
					// Make sure we don't try to dereference a null def.
					if (parent.definition != null) {
						type = parent.definition.getDefaultChildEntityType();
					}
				} else {
					// At the top of a batch the parent is looked up in the existing store instead.
					ContentEntityDefinition parentDef = getParentDef(path);
					if (parentDef != null) {
						type = parentDef.getDefaultChildEntityType();
					}
				}
			}

			ContentEntityDefinition definition = Definitions.getDefinitionByEcrType(type);
			if (type != null && definition == null) {
				// Fail if the type is not null but we don't recognize it
				throw new DocumentHandlerException("Unknown ecr:type \"" + type + "\" was specified at path:" + path);
			}

			// The type may only be missing on a delete or ignore node
			String ecrOperation = root.hasProperty("ecr:operation") ?
					(String) root.getTypedProperty("ecr:operation") : null;
			// Only delete or ignore operations may go on untyped.
			if (!Operation.DELETE_OR_IGNORE.isOpCode(ecrOperation) && type == null) {
				throw new DocumentHandlerException("ecr:type was not specified at path: " + path);
			}
			// Not part of the current doc, handle separately
			if (!docStack.isEmpty()) {
				// The parent is forwarded before this child, so downstream sees parents begin
				// before children.
				docStack.peek().beginIfNotBegan(nextHandler);
			}
			// The document is not forwarded yet; it waits until a separate child appears or it
			// ends, keeping merged children in it.
			docStack.addFirst(new Document(path, definition, root, permissions));
		}
	}

	@Override
	public void endDocument(String path, String type) throws DocumentHandlerException {
		if (elided.contains(path)) {
			// Don't pass on an end doc for elided child documents
			elided.remove(path);
		} else {
			// Assumes begin and end calls nest; an unmatched end throws on the empty stack.
			Document document = docStack.removeFirst();
			// Make sure the document has actually begun, or the beginDocument/endDocument calls get out of
			// sync, and we can end up with duplicates
			document.beginIfNotBegan(nextHandler);
			document.end(nextHandler);
		}
	}

	private ContentEntityDefinition getParentDef(String path) throws DocumentHandlerException {
		ContentEntityDefinition parentDef = null;
		int idx = path.lastIndexOf('/');
		// Without a slash or without a reader no parent type can be inferred.
		if (idx >= 0 && existingDocs != null) {
			// Infer the parent's type from the parent path
			String parentType = existingDocs.getEcrType(path.substring(0, idx));
			parentDef = Definitions.getDefinitionByEcrType(parentType);
		}
		return parentDef;
	}

	private void addToNode(InternalNode parent, String relativePath, InternalNode node)
			throws DocumentHandlerException {
		int idx = relativePath.lastIndexOf('/');
		if (idx < 0) {
			parent.addChild(relativePath, node);
		} else {
			// Intermediate nodes are created as needed, so "c/d" adds "d" under a created "c".
			parent = parent.createPath(relativePath.substring(0, idx));
			parent.addChild(relativePath.substring(idx + 1), node);
		}
	}

	private static class Document {
		public final String path;
		public final ContentEntityDefinition definition;
		// The *ROOT* of the document and not necessarily the node corresponding to the path
		public InternalNode root;
		public Map<String, Permission> permissions;
		private boolean began = false;

		public Document(String path, ContentEntityDefinition definition, InternalNode root,
						Map<String, Permission> permissions) {
			this.path = path;
			this.definition = definition;
			this.root = root;
			this.permissions = permissions;
		}

		public boolean isPartOfDocument(InternalNode descendant) {
			// An untyped document never absorbs descendants
			return definition != null && definition.isPartOfEntity(descendant);
		}

		/**
		 * Utility method so we don't have to begin a document unless we're adding a child, indicating that it's
		 * not one big happy empty document.
		 *
		 * @param handler      The handler we want "beginDocument" called against
		 * @return false once the document has begun
		 * @throws DocumentHandlerException
		 */
		public boolean beginIfNotBegan(DocumentHandler handler) throws DocumentHandlerException {
			if (!began) {
				handler.beginDocument(path, getType(), root, permissions);
				began = true;
			}
			// Always false after the call; the return value carries no information.
			return !began;
		}

		public void end(DocumentHandler handler) throws DocumentHandlerException {
			handler.endDocument(path, getType());
		}

		public String getType() {
			return definition == null ? null : definition.getEntityType();
		}
	}
}
