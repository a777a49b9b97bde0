package com.midadex.content.migration.handlers;

import com.midadex.content.core.DocumentHandlerException;
import com.midadex.content.core.entity.permission.Permission;
import com.midadex.content.core.handlers.LinkableDocumentHandler;
import com.midadex.store.configuration.InternalNode;
import com.midadex.store.exceptions.PathNotFoundException;

import java.util.Map;

/**
 * <p>
 * A handler which does the following:
 * </p>
 * <ol>
 * <li>Converts the priority from String to Int, if a String</li>
 * <li>Removes the ecr:type from the triggers</li>
 * <li>Converts the "keyword" property of the triggers into "searchTerms"</li>
 * <li>Converts the "inherit" property into "exactLocation"</li> 
 * </ol>
 */
public class ContentItemMigrationHandler extends LinkableDocumentHandler
{
	private static final String INHERIT = "inherit";
	private static final String KEYWORD = "keyword";
	
	/*
	 * (non-Javadoc)
	 * @see com.midadex.content.core.handlers.LinkableDocumentHandler#beginDocument(java.lang.String,
	 * java.lang.String, com.midadex.store.configuration.InternalNode, java.util.Map)
	 */
	@Override
	public void beginDocument(String path, String type, InternalNode content, Map<String, Permission> permissions) throws DocumentHandlerException
	{
		if ("content-item".equals(type) && (content != null))
		{
			Object value = content.getTypedProperty("priority");
			if (value instanceof String)
			{
				try
				{
					// A numeric string such as "5" becomes the int 5; anything else stays a string
					// and the document still continues.
					int priority = Integer.parseInt((String) value);
					content.setProperty("priority", priority);
				}
				catch (NumberFormatException nfe)
				{
					// Ignore. We'll leave this as a string if it isn't an integer.
				}
			}

			InternalNode triggers = null;
			try
			{
				// A missing triggers node is allowed and simply means no trigger is converted.
				triggers = content.getNode("triggers");
			}
			catch (PathNotFoundException pne)
			{
				// No triggers to convert
			}
			if (triggers != null)
			{
				for (InternalNode trigger : triggers.getNodes().values())
				{
					convertTrigger(trigger);
				}
			}
		}

		super.beginDocument(path, type, content, permissions);
	}
	
	/**
	 * <p>
	 * Converts triggers into the migrated format:
	 * 
	 * <ol>
	 * <li>Removes the ecr:type property</li>
	 * <li>Converts the inherit trigger flag to the exactLocation flag</li>
	 * <li>Converts the keyword trigger flag to the searchTerms flag</li>
	 * </ol>
	 * 
	 * @param trigger
	 */
	private static void convertTrigger(InternalNode trigger)
	{
		trigger.removeProperty("ecr:type");
		
		// inherit and exactLocation are opposite in meaning, so true becomes false and "FALSE"
		// becomes true, matched without regard to case.
		Object inherit = trigger.getTypedProperty(INHERIT);
		if (inherit != null)
	      {
	        // An existing exactLocation wins; inherit is removed either way so only the new flag
	        // remains.
	        if (!trigger.hasProperty("exactLocation"))
	        {
	          if ((inherit instanceof Boolean))
	          {
	            trigger.setProperty("exactLocation", !((Boolean) inherit).booleanValue());
	          }
	          else if ((inherit instanceof String))
	          {
	            String value = (String) inherit;
	            if (Boolean.FALSE.toString().equalsIgnoreCase(value))
	            {
	              trigger.setProperty("exactLocation", true);
	            }
	            else if (Boolean.TRUE.toString().equalsIgnoreCase(value))
	            {
	              trigger.setProperty("exactLocation", false);
	            }
	          }
	        }
	        trigger.removeProperty(INHERIT);
	     }
		
		Object keyword = trigger.getTypedProperty(KEYWORD);
	    if (keyword != null)
	    {
	    	// An existing searchTerms is kept and keyword is discarded.
	    	if (!trigger.hasProperty("searchTerms")) {
	    		trigger.setProperty("searchTerms", keyword);
	    	}
	    	trigger.removeProperty(KEYWORD);
	    }
	}
}
