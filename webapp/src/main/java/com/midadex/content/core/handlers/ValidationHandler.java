/*
 * Checks each document with its type's validator before passing it down the chain. A stack of
 * validators, with the innermost open document at the head, follows the nesting of beginDocument
 * and endDocument calls. An untyped document, or a type without a validator, pushes null. When a
 * document begins on an empty stack, the stack is first seeded with validators for the stored
 * ancestors. When the stack shrinks back to that seeded depth, those ancestors' validations are
 * ended.
 */
package com.midadex.content.core.handlers;

import com.midadex.content.core.DocumentHandlerException;
import com.midadex.content.core.DocumentReader;
import com.midadex.content.core.entity.Definitions;
import com.midadex.content.core.entity.definition.ContentEntityDefinition;
import com.midadex.content.core.entity.definition.ContentEntityDefinition.Validator;
import com.midadex.content.core.entity.permission.Permission;
import com.midadex.content.core.util.FailureList;
import com.midadex.store.configuration.InternalNode;

import java.util.LinkedList;
import java.util.Map;

public class ValidationHandler extends LinkableDocumentHandler {
	private final LinkedList<Validator> validators = new LinkedList<Validator>();
	private int ancestorCount;
	private final FailureList failures;
	private final DocumentReader existingDocs;

	public ValidationHandler(FailureList failures, DocumentReader existingDocs) {
		this.failures = failures;
		this.existingDocs = existingDocs;
	}

	@Override
	public void begin() throws DocumentHandlerException {
		validators.clear();
		super.begin();
	}

	@Override
	public void end() throws DocumentHandlerException {
		super.end();
		// Clean up in case something bad happened in the middle of a batch before it was complete.
		validators.clear();
	}

	@Override
	public void beginDocument(String path, String type, InternalNode content, Map<String, Permission> permissions)
		throws DocumentHandlerException {
		// have to check that the def is not null
		ContentEntityDefinition def = Definitions.getDefinitionByEcrType(type);
		Validator validator = null;
		if (def != null) {
			// The new document's validator is created and begun before any ancestor checks it, but
			// it is pushed only after those checks, so it never validates itself.
			validator = def.getValidator(path, content, failures, existingDocs);
			if (validator != null) {
				validator.beginValidation();
			}
		}
		// If the stack is empty, populate it from the existing ancestors
		if (validators.isEmpty()) {
			populateValidatorStack(path);
			// Records the seeded depth. For path "a/b" with typed documents stored at "" and "a",
			// two validators are pushed and ancestorCount is 2.
			ancestorCount = validators.size();
		}
		if (!validators.isEmpty()) {
			// If there's a parent validator then validate the child
			Validator parentValidator = validators.peek();
			// The head can be null when the parent document has no validator.
			if (parentValidator != null) {
				parentValidator.validateChild(path, type, content);
			}
		}
		for (Validator ancestorValidator : validators) {
			if (ancestorValidator != null) {
				ancestorValidator.validateDescendant(path, type, content);
			}
		}
		// Null is pushed as well, so that each endDocument pops the entry for its own document.
		validators.addFirst(validator);
		super.beginDocument(path, type, content, permissions);
	}

	@Override
	public void endDocument(String path, String type) throws DocumentHandlerException {
		// Downstream handlers see the end of the document before its validator's endValidation
		// runs.
		super.endDocument(path, type);
		Validator validator = validators.removeFirst();
		if (validator != null) {
			validator.endValidation();
		}
		// With ancestorCount 2, the end of "a/b" pops the stack back to 2. Both ancestor
		// validators are then ended and the stack is emptied, so the next top-level document seeds
		// it again. If nothing was seeded, ancestorCount is 0 and this loop has nothing to do.
		if (validators.size() == ancestorCount) {
			while (!validators.isEmpty()) {
				Validator ancestorValidator = validators.removeFirst();
				if (ancestorValidator != null) {
					ancestorValidator.endValidation();
				}
			}
		}
	}

	private void populateValidatorStack(String path) throws DocumentHandlerException {
		// No doc reader, trust the user
		if (existingDocs == null) {
			return;
		}
		// Starting at 0 makes "" (the root) the first ancestor. An empty path skips the loop and
		// seeds nothing.
		int idx = path.isEmpty() ? -1 : 0;
		while (idx >= 0) {
			String ancestorPath = path.substring(0, idx);
			// Load up ancestor based on their actual ecr:type
			NoOpWriter noOpWriter = new NoOpWriter();
			// The reader hands the stored ancestor to the NoOpWriter. An ancestor with no stored
			// document or no ecr:type adds no entry.
			existingDocs.read(ancestorPath, noOpWriter);
			InternalNode doc = noOpWriter.getDocument();
			if (doc != null && doc.hasProperty("ecr:type")) {
				String type = (String) doc.getTypedProperty("ecr:type");
				ContentEntityDefinition parentDef = Definitions.getDefinitionByEcrType(type);
				// Each deeper ancestor goes on top, so the nearest ancestor ends up at the head
				// and acts as the parent validator for the first document.
				validators.addFirst(parentDef.getValidator(ancestorPath, doc, failures, existingDocs));
			}
			// Each later ancestor path ends just before the next slash. For "a/b" that gives "a"
			// and then stops.
			idx = path.indexOf('/', idx + 1);
		}
	}
}
