package com.midadex.infront.web.tags;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyContent;

public class IncludeSlot extends ContentItemTag {
    
    @Override
    public int doAfterBody() throws JspException {
        BodyContent body = getBodyContent();
        
        // We won't wrap the body of the tag in slot instrumentation if there 
        // is a head tag in it.  This is a work around since it is invalid to 
        // have non-head elements in the head element.
        if (!body.getString().contains("<head>")) {
            // Without a head tag the body gets slot instrumentation from the parent.
            return super.doAfterBody();
        } else {
            try {
                // Writes the body unchanged, since body content that is never written out does not
                // reach the page.
                body.writeOut(body.getEnclosingWriter());
                return SKIP_BODY;
            } catch (IOException ex) {
                throw new JspException(ex);
            }
        }
    }
}
