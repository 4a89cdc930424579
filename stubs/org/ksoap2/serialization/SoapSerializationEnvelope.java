// Stand-in for ksoap2's SoapSerializationEnvelope: writes a SOAP 1.1 request and reads the method's
// result, or its fault, from the reply.
package org.ksoap2.serialization;

import android.util.Xml;

import org.ksoap2.SoapEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

public class SoapSerializationEnvelope extends SoapEnvelope {
    /** .NET services read the method's parameters in the method's namespace. */
    public boolean dotNet;
    private SoapObject bodyOut;
    private final Map<Class<?>, String> types = new HashMap<>();
    private final Map<Class<?>, Marshal> marshals = new HashMap<>();
    private String result;
    private String fault;

    /**
     * The version is ignored and SOAP 1.1 namespaces are always written, while ksoap2 keeps the
     * version and writes SOAP 1.2 namespaces for VER12.
     */
    public SoapSerializationEnvelope(int version) {
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = (SoapObject) soapObject;
    }

    public void addMapping(String namespace, String name, Class<?> clazz, Marshal marshal) {
        types.put(clazz, name);
        marshals.put(clazz, marshal);
    }

    /** The method's result, as the service wrote it. */
    public Object getResponse() throws IOException {
        // Faults come as a plain IOException holding the faultstring, and results as the raw
        // String, where ksoap2 throws a SoapFault and returns a SoapPrimitive or SoapObject.
        if (fault != null) throw new IOException(fault);
        return result;
    }

    public void write(OutputStream out) throws IOException {
        XmlSerializer xml = Xml.newSerializer();
        xml.setOutput(out, "UTF-8");
        xml.startDocument("UTF-8", null);
        xml.setPrefix("soap", ENV);
        xml.setPrefix("xsi", XSI);
        xml.setPrefix("xsd", xsd);
        xml.startTag(ENV, "Envelope").startTag(ENV, "Body");
        xml.setPrefix(dotNet ? "" : "n0", bodyOut.namespace);
        xml.startTag(bodyOut.namespace, bodyOut.name);
        String parameterNamespace = dotNet ? bodyOut.namespace : "";
        for (Map.Entry<String, Object> property : bodyOut.properties.entrySet()) {
            Object value = property.getValue();
            xml.startTag(parameterNamespace, property.getKey());
            if (value != null && marshals.containsKey(value.getClass())) {
                // The namespace given to addMapping is dropped, so the type is always written with
                // the xsd prefix.
                xml.attribute(XSI, "type", "xsd:" + types.get(value.getClass()));
                marshals.get(value.getClass()).writeInstance(xml, value);
            } else if (value != null) {
                xml.text(value.toString());
            }
            xml.endTag(parameterNamespace, property.getKey());
        }
        xml.endTag(bodyOut.namespace, bodyOut.name).endTag(ENV, "Body").endTag(ENV, "Envelope");
        xml.endDocument();
    }

    /** Reads the first element in the Body: a Fault's faultstring, or else the text of the method's result. */
    public void parse(InputStream in) throws IOException {
        try {
            XmlPullParser xml = Xml.newPullParser();
            xml.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
            xml.setInput(in, null);
            while (xml.next() != XmlPullParser.START_TAG || !"Body".equals(xml.getName())) {
                if (xml.getEventType() == XmlPullParser.END_DOCUMENT) throw new IOException("No SOAP Body in the reply");
            }
            xml.nextTag();
            if ("Fault".equals(xml.getName())) {
                while (xml.next() != XmlPullParser.START_TAG || !"faultstring".equals(xml.getName())) {
                    if (xml.getEventType() == XmlPullParser.END_DOCUMENT) throw new IOException("SOAP Fault");
                }
                fault = xml.nextText();
            } else if (xml.nextTag() == XmlPullParser.START_TAG) {
                result = xml.nextText();
            }
        } catch (XmlPullParserException e) {
            throw new IOException(e.getMessage());
        }
    }
}
