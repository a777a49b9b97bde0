/*
 * Marshals an assembled content item to the HTTP response as UTF-8 XML through XmlSerializer, as
 * one choice for the assembler servlet's last step.
 */
package com.midadex.infront.assembler.servlet;

import com.midadex.infront.assembler.ContentItem;
import com.midadex.infront.serialization.XmlSerializer;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class XmlResponseWriter implements ResponseWriter {

    public void write(HttpServletRequest req, HttpServletResponse resp, ContentItem assemblerOutput)
            throws ServletException, IOException {
        // Must come before getWriter, because the response writer fixes its charset when first
        // obtained.
        resp.setCharacterEncoding("UTF-8");
        resp.setContentType("application/xml");
        new XmlSerializer(resp.getWriter()).write(assemblerOutput);
    }

}
