/*
 * Checks both DataAccessLayer call forms against the local MobileWebService. CallWSMethod with
 * only a method name returns JSON holding a new session key that the service has stored.
 * CallWSMethodNoReturn with named parameters makes the service store their values as strings.
 */
package com.valnoria.cansunotomotiv.model.DAL;

import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.valnoria.cansunotomotiv.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import mobilewebservice.MobileWebService;

@RunWith(RobolectricTestRunner.class)
public class DataAccessLayerTest {
    @Test
    public void callsReachTheServiceWithAndWithoutParameters() throws Exception {
        MobileWebService service = TestSupport.service();
        DataAccessLayer dal = new DataAccessLayer();

        String session = new Gson().fromJson(dal.CallWSMethod("InsertSessionV2"), String.class);
        assertTrue(service.sessions.containsKey(session));

        dal.CallWSMethodNoReturn("InsertSessionV2", new String[]{"userId", "fireBaseToken"}, new Object[]{7, "push-token"});
        assertTrue(service.sessions.containsValue(Map.of("userId", "7", "fireBaseToken", "push-token")));
    }
}
