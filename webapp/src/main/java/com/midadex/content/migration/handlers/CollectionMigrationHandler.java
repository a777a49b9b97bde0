package com.midadex.content.migration.handlers;

import com.midadex.content.core.DocumentHandlerException;
import com.midadex.content.core.entity.permission.Permission;
import com.midadex.content.core.handlers.LinkableDocumentHandler;
import com.midadex.store.configuration.InternalNode;

import java.util.Map;

/**
 * <p>
 * A document handler implementation which forces collections that haven't been migrated to be
 * treated as collection folders.
 * </p>
 *
 */
public class CollectionMigrationHandler extends LinkableDocumentHandler
{
	/*
	 * (non-Javadoc)
	 * @see com.midadex.content.core.handlers.LinkableDocumentHandler#beginDocument(java.lang.String,
	 * java.lang.String, com.midadex.store.configuration.InternalNode, java.util.Map)
	 */
	@Override
	public void beginDocument(String path, String type, InternalNode content, Map<String, Permission> permissions) throws DocumentHandlerException
	{
		// The stored ecr:type is read as well as the declared type, so collections are caught by
		// either marker.
		String ecrType = (String) content.getTypedProperty("ecr:type");
		if ("content-collection".equals(type) || "content-collection".equals(ecrType))
		{
			type = "content-collection-folder";
			content.setProperty("ecr:type", type);
			// ruleLimit is cleared because collection folders take the folder form, not the
			// collection's settings.
			content.setProperty("ruleLimit", null);
		}

		// Always delegates, with the type rewritten only for collections.
		super.beginDocument(path, type, content, permissions);
	}
	
}
