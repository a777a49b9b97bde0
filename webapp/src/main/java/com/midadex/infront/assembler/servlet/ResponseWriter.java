/*
 * Contract for the last step of the assembler servlet: turn the assembled ContentItem into the
 * HTTP response headers and body.
 */
package com.midadex.infront.assembler.servlet;

import com.midadex.infront.assembler.ContentItem;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public interface ResponseWriter {

    void write(HttpServletRequest req, HttpServletResponse resp, ContentItem assemblerOutput) throws IOException, ServletException;

}
