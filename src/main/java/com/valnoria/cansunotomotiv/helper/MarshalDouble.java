/*
 * A ksoap2 Marshal for Double values. register maps the xsd double type to Double with this
 * marshal on the envelope, and writeInstance writes the value's toString text as the element body.
 */
package com.valnoria.cansunotomotiv.helper;

import org.ksoap2.serialization.Marshal;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlSerializer;

import java.io.IOException;

/**
 * Double değerlerin web servise xsd:double olarak gönderilmesini sağlar.
 */
public class MarshalDouble implements Marshal {

    @Override
    public void writeInstance(XmlSerializer writer, Object instance) throws IOException {
        writer.text(instance.toString());
    }

    @Override
    public void register(SoapSerializationEnvelope envelope) {
        envelope.addMapping(envelope.xsd, "double", Double.class, this);
    }
}
