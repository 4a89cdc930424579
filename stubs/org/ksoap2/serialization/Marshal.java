// Stand-in for ksoap2's Marshal: writes values of a class that the envelope does not write by itself.
package org.ksoap2.serialization;

import org.xmlpull.v1.XmlSerializer;

import java.io.IOException;

public interface Marshal {
    /**
     * Unlike ksoap2's Marshal, this stub has no readInstance, so marshalled values cannot be read
     * back.
     */
    void writeInstance(XmlSerializer writer, Object instance) throws IOException;

    void register(SoapSerializationEnvelope envelope);
}
