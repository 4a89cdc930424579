/*
 * Before any test, this points GlobalSettings.LoginServiceUrl at a port that was just bound and
 * released, so nothing listens there. It then checks that DataAccessLayer reports failures as
 * returned text rather than exceptions.
 */
package com.valnoria.cansunotomotiv.model.DAL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.valnoria.cansunotomotiv.helper.GlobalSettings;

import org.junit.BeforeClass;
import org.junit.Test;

import java.net.ServerSocket;

/** Outside Robolectric, so that DataAccessLayer here is pointed at a service that is not there. */
public class DataAccessLayerErrorsTest {
    @BeforeClass
    public static void pointAtNoService() throws Exception {
        // Binding port 0 picks a free port, and closing the socket at the end of the block leaves
        // it unused.
        try (ServerSocket closed = new ServerSocket(0)) {
            GlobalSettings.LoginServiceUrl = "http://127.0.0.1:" + closed.getLocalPort() + "/MobileWebService.asmx";
        }
    }

    @Test
    public void failuresComeBackAsText() {
        DataAccessLayer dal = new DataAccessLayer();
        // Two names with one value: the mismatch is answered with fixed text instead of the
        // connection error.
        assertEquals("Pareamter - Value Match Error", dal.CallWSMethod("GetSalesmanLogin", new String[]{"pCode", "pPassword"}, new Object[]{"S07"}));
        // A real call fails to connect and returns text starting with the method name and the
        // socket's message.
        assertTrue(dal.getSalesmanLogin("S07", "5678").startsWith("error: GetSalesmanLogin Connection refused"));
    }
}
