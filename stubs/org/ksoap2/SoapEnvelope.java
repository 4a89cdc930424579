// Stand-in for the ksoap2 SOAP client, which no registry serves: the SOAP 1.1 version and namespaces.
package org.ksoap2;

public class SoapEnvelope {
    public static final int VER11 = 110;
    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
    public static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";

    public final String xsd = "http://www.w3.org/2001/XMLSchema";
}
