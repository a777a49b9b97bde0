package com.midadex.content.migration.handlers;

import com.midadex.content.core.DocumentHandlerException;
import com.midadex.content.core.entity.permission.Permission;
import com.midadex.content.core.handlers.LinkableDocumentHandler;
import com.midadex.store.configuration.InternalNode;

import java.util.Map;

/**
 * <p>
 * Converts templates into the migrated template layout. The template data is moved into a {@code template.xml}
 * child node, and the template is stored under a path derived from the part of the template file name after
 * its last hyphen, without the extension.
 * </p>
 * 
 */
public class TemplateMigrationHandler extends LinkableDocumentHandler
{
	
	/**
	 * The final path to the migrated template.
	 */
	private String migratedTemplatePath;

	
	@Override
	public void beginDocument(String path, String type, InternalNode content, Map<String, Permission> permissions) throws DocumentHandlerException
	{
		if ("template".equals(type) && content.hasProperty("ecr:data"))
		{	
			InternalNode template = content;

			// For "/t/page-home.xml", templateName is "page-home.xml" and the root is "/t", so the
			// migrated path is "/t/home".
			String templateName = path.substring(path.lastIndexOf("/") + 1);
			String templateRootPath = path.substring(0, path.length() - ("/".length() + templateName.length()));
			
			// A name without a dot gives lastIndexOf -1 and substring throws; a name without a
			// hyphen is kept whole.
			String migratedTemplateName = templateName.substring(0, templateName.lastIndexOf("."));
			migratedTemplateName = migratedTemplateName.substring(migratedTemplateName.lastIndexOf("-") + 1);
			
			InternalNode migratedTemplate = new InternalNode();
			migratedTemplate.setProperty("ecr:type", "template");
			InternalNode templateXml = new InternalNode();
			byte[] xmlData = (byte[]) template.getTypedProperty("ecr:data");
			templateXml.setProperty("ecr:data", xmlData);
			migratedTemplate.addChild("template.xml", templateXml);
			
			// Stored so endDocument closes the same rewritten path that was opened.
			this.migratedTemplatePath = templateRootPath + "/" + migratedTemplateName;
			
			super.beginDocument(migratedTemplatePath, "template", migratedTemplate, permissions);
		}
		else
		{
			super.beginDocument(path, type, content, permissions);
		}
	}
	

	@Override
	public void endDocument(String path, String type) throws DocumentHandlerException
	{
		// The saved path is cleared after use so the next document ends under its own path; this
		// assumes begin and end calls are not nested across templates.
		if (migratedTemplatePath != null)
		{
			super.endDocument(migratedTemplatePath, type);
			this.migratedTemplatePath = null;
		}
		else
		{
			super.endDocument(path, type);	
		}
	}

	
}
