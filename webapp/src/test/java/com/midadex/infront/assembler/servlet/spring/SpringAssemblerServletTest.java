package com.midadex.infront.assembler.servlet.spring;

import static org.junit.Assert.assertEquals;

import com.midadex.WebAppFixture;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletResponse;

/** GET /json/... and /xml/... through web.xml, the Spring context and the sample content. */
public class SpringAssemblerServletTest {

    private static WebAppFixture webApp;

    @BeforeClass
    public static void start() throws Exception {
        webApp = new WebAppFixture();
    }

    @AfterClass
    public static void stop() {
        webApp.close();
    }

    @Test
    public void pageAsJson() throws Exception {
        MockHttpServletResponse response = webApp.get("/json/home");
        assertEquals(200, response.getStatus());
        assertEquals("application/json;charset=UTF-8", response.getContentType());
        assertEquals("{\"@type\":\"ContentInclude\",\"contentUri\":\"\\/home\"}",
                response.getContentAsString().trim());
    }
}
