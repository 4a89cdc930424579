/*
 * Plain JUnit checks of HelperFunctions without Robolectric. isStringEmpty treats only null and
 * zero length as empty, and concat joins its two parts. openHttpConnection returns the body stream
 * for a 200 answer, null for other statuses, and throws an IOException for a URL that does not
 * open an HTTP connection.
 */
package com.valnoria.cansunotomotiv.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;
import com.valnoria.cansunotomotiv.TestSupport;

import org.junit.Test;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class HelperFunctionsTest {
    @Test
    public void emptyCheckAndConcat() {
        assertTrue(HelperFunctions.isStringEmpty(null));
        assertTrue(HelperFunctions.isStringEmpty(""));
        // A single space counts as not empty, so blank text passes this check.
        assertFalse(HelperFunctions.isStringEmpty(" "));
        assertEquals("http://tempuri.org/GetSalesmanLogin", HelperFunctions.concat("http://tempuri.org/", "GetSalesmanLogin"));
    }

    @Test
    public void openHttpConnectionGivesTheBodyOnlyForOk() throws Exception {
        HttpServer server = TestSupport.serve("/duyuru.txt", "Kampanya".getBytes(StandardCharsets.UTF_8));
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        try (InputStream in = HelperFunctions.openHttpConnection(base + "/duyuru.txt")) {
            assertEquals("Kampanya", new String(in.readAllBytes(), StandardCharsets.UTF_8));
            // The test server answers 404 for any other path, which gives null rather than an
            // exception.
            assertNull(HelperFunctions.openHttpConnection(base + "/yok.txt"));
        } finally {
            server.stop(0);
        }
        // A file URL yields a connection that is not HTTP, which is rejected with this message.
        IOException notHttp = assertThrows(IOException.class, () -> HelperFunctions.openHttpConnection("file:///etc/hostname"));
        assertEquals("Not an HTTP connection", notHttp.getMessage());
    }
}
