package com.midadex.infront.cartridge;

import com.midadex.infront.assembler.ContentItem;

/**
 * ContentInclude extension designed specifically to be used with the RedirectAwareContentIncludeHandler.
 * 
 * @see ContentInclude
 * @see RedirectAwareContentIncludeHandler
 */
public class RedirectAwareContentInclude extends ContentInclude {

	/**
	 * Constructor.
	 *
	 * @param pContentUri the path of the content associated to this Content Include. This content will be included by the Content Include.
	 */
	public RedirectAwareContentInclude(String pContentUri){
        super(pContentUri);
        // Only this constructor sets the type. The ContentItem constructor keeps whatever type the
        // item already carries.
        setType("RedirectAwareContentInclude");
    }
	
	/**
	 * Constructor.
	 *
     * @param pContentItem Content Item (map) containing information required to construct a Content Include.
	 */
    public RedirectAwareContentInclude(ContentItem pContentItem) {
        super(pContentItem);
    }
}
