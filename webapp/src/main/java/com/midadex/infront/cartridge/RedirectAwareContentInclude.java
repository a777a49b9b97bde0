/*
 * Content include tagged with the type name RedirectAwareContentInclude by its no-argument and URI
 * constructors.
 */
package com.midadex.infront.cartridge;

import com.midadex.infront.assembler.ContentItem;

public class RedirectAwareContentInclude extends ContentInclude {

  public RedirectAwareContentInclude() {
    super();
    setType("RedirectAwareContentInclude");
  }

  public RedirectAwareContentInclude(String pContentUri) {
    super(pContentUri);
    setType("RedirectAwareContentInclude");
  }

  /**
   * Does not call setType, unlike the other two constructors.
   */
  public RedirectAwareContentInclude(ContentItem pContentItem) {
    super(pContentItem);
  }
}
