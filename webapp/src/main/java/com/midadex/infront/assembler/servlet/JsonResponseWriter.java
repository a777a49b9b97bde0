/*
 * Marshals an assembled content item to the HTTP response as UTF-8 JSON through JsonSerializer, as
 * one choice for the assembler servlet's last step.
 */
package com.midadex.infront.assembler.servlet;

import com.midadex.infront.assembler.ContentItem;
import com.midadex.infront.serialization.JsonSerializer;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class JsonResponseWriter implements ResponseWriter {

    public void write(HttpServletRequest req, HttpServletResponse resp, ContentItem assemblerOutput)
            throws ServletException, IOException {
        // Set before getWriter is called, because the response writer fixes its charset when first
        // obtained.
        resp.setCharacterEncoding("UTF-8");
        resp.setContentType("application/json");
        new JsonSerializer(resp.getWriter()).write(assemblerOutput);
    }

}
