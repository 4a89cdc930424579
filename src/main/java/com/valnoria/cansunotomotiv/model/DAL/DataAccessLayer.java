/*
 * Sends SOAP 1.1 requests through ksoap2 to the service at GlobalSettings.LoginServiceUrl and
 * hands back the response as text. The login, session and licence methods each name a remote
 * operation, pair parameter names with values in two parallel arrays, and delegate to
 * CallWSMethod. CallWSMethod builds a SoapObject in the tempuri namespace, wraps it in a
 * .NET-style envelope, posts it with a SOAP action made from the namespace and method name, and
 * returns the response's string form. Exceptions are not thrown to callers; the string-returning
 * methods report them as text beginning with "error:", so callers must inspect the returned text.
 */
package com.valnoria.cansunotomotiv.model.DAL;

import com.valnoria.cansunotomotiv.helper.GlobalSettings;
import com.valnoria.cansunotomotiv.helper.HelperFunctions;
import com.valnoria.cansunotomotiv.helper.MarshalDouble;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.AndroidHttpTransport;
import org.ksoap2.transport.HttpTransportSE;

public class DataAccessLayer {

    private static final String NAMESPACE = "http://tempuri.org/";
    private static final String SOAP_ACTION = "http://tempuri.org/";
    /**
     * Read once when the class loads, so a later change to GlobalSettings.LoginServiceUrl does not
     * reach this class.
     */
    private static final String URL = GlobalSettings.LoginServiceUrl;

    public DataAccessLayer() {
    }

    public String getSalesmanLogin(String Code, String Password){
        try{
            String method = "GetSalesmanLogin";
            // The names array must line up index by index with the values array, and each name
            // must match the remote parameter name exactly.
            return CallWSMethod(method, new String[]{"pCode", "pPassword"}, new Object[]{Code,Password});
        } catch (Exception e){
            return String.format("error: %s", e.getMessage());
        }
    }

    public String getCustomerLogin(String customerCode, String userCode, String password){
        try{
            String method = "GetCustomerLogin";
            return CallWSMethod(method, new String[]{"pCode", "pUserCode", "pPassword"}, new Object[]{customerCode, userCode, password});
        } catch (Exception e){
            return String.format("error: %s", e.getMessage());
        }
    }


    public String getSession(int userId,int loginType, int terminalNo, int usersId,String fireBaseToken){
        try{
                String method = "InsertSessionV2";
                // The int arguments are autoboxed to Integer when placed in the Object array, and
                // ksoap2 writes them as integer properties.
                return CallWSMethod(method, new String[]{"userId", "loginType", "terminalNo", "usersId","fireBaseToken"}, new Object[]{userId, loginType, terminalNo, usersId,fireBaseToken});
        } catch (Exception e){
            return String.format("error: %s", e.getMessage());
        }
    }
    public String checkLicence(int userType, int userId, int deviceType, String imei, int saleType){
        try{
            String method = "LicenceCheck";
            // The saleType argument is sent under the remote parameter name "customerId", not
            // "saleType".
            String Response = CallWSMethod(method, new String[]{"userType", "userId", "deviceType", "IMEI", "customerId" }, new Object[]{userType, userId, deviceType,imei, saleType});
            return Response;
        } catch (Exception e){
            return String.format("error: %s", e.getMessage());
        }
    }


    public String CallWSMethod(String clientMethod, String[] paramName, Object[] paramValue) {
        try {
            SoapObject request = new SoapObject(NAMESPACE, clientMethod);
            // On a length mismatch nothing is sent, and the fixed message returned does not use
            // the "error:" form the other failures use.
            if (paramName.length != paramValue.length) return "Pareamter - Value Match Error";
            for (int i = 0; i < paramName.length; i++)
                request.addProperty(paramName[i], paramValue[i]);
            SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            // dotNet makes ksoap2 write the envelope in the form ASP.NET web services expect,
            // including namespace-qualified parameters.
            soapEnvelope.dotNet = true;
            soapEnvelope.setOutputSoapObject(request);
            // Each call creates a new envelope, so MarshalDouble has to be registered on every
            // one.
            new MarshalDouble().register(soapEnvelope);
            HttpTransportSE httpTransport = new AndroidHttpTransport(URL);
            // The SOAP action header is built from NAMESPACE and the method name by
            // HelperFunctions.concat.
            httpTransport.call(HelperFunctions.concat(NAMESPACE, clientMethod), soapEnvelope);
            // A null response makes toString throw, and the catch below turns that into error
            // text.
            Object response = soapEnvelope.getResponse();
            return response.toString();
        } catch (Exception ex) {
            // Failure text has the form "error: <method> <exception message>", so the failing
            // operation can be identified.
            return String.format("error: %s %s", clientMethod, ex.getMessage());
        }
    }

    public void CallWSMethodNoReturn(String clientMethod, String[] paramName, Object[] paramValue) {
        try {
            SoapObject request = new SoapObject(NAMESPACE, clientMethod);
            // On a length mismatch this returns without sending anything.
            if (paramName.length != paramValue.length) return;
            for (int i = 0; i < paramName.length; i++)
                request.addProperty(paramName[i], paramValue[i]);
            SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            soapEnvelope.dotNet = true;
            soapEnvelope.setOutputSoapObject(request);
            new MarshalDouble().register(soapEnvelope);
            HttpTransportSE httpTransport = new AndroidHttpTransport(URL);
            httpTransport.call(HelperFunctions.concat(NAMESPACE, clientMethod), soapEnvelope);
            // The result is discarded, but calling getResponse still makes a SOAP fault in the
            // reply throw.
            soapEnvelope.getResponse();
        } catch (Exception ex) {
            String.format("error: %s %s", clientMethod, ex.getMessage());
        }
    }

    /**
     * Sends the operation with no parameters and does not register MarshalDouble; it is otherwise
     * the same as the four-argument form.
     */
    public String CallWSMethod(String clientMethod) {
        try {
            SoapObject request = new SoapObject(NAMESPACE, clientMethod);
            SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            soapEnvelope.dotNet = true;
            soapEnvelope.setOutputSoapObject(request);
            HttpTransportSE httpTransport = new AndroidHttpTransport(URL);
            httpTransport.call(HelperFunctions.concat(NAMESPACE, clientMethod), soapEnvelope);
            Object response = soapEnvelope.getResponse();
            return response.toString();
        } catch (Exception ex) {
            return String.format("error: %s %s", clientMethod, ex.getMessage());
        }
    }

    /**
     * This is the parameterless form of CallWSMethodNoReturn, and it also catches every exception.
     */
    public void CallWSMethodNoReturn(String clientMethod) {
        try {
            SoapObject request = new SoapObject(NAMESPACE, clientMethod);
            SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            soapEnvelope.dotNet = true;
            soapEnvelope.setOutputSoapObject(request);
            HttpTransportSE httpTransport = new AndroidHttpTransport(URL);
            httpTransport.call(HelperFunctions.concat(NAMESPACE, clientMethod), soapEnvelope);
            soapEnvelope.getResponse();
        } catch (Exception ex) {
            String.format("error: %s %s", clientMethod, ex.getMessage());
        }
    }
}
