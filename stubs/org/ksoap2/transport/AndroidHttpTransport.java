// Stand-in for ksoap2's AndroidHttpTransport: the HttpTransportSE that Android apps use.
package org.ksoap2.transport;

public class AndroidHttpTransport extends HttpTransportSE {
    public AndroidHttpTransport(String url) {
        super(url);
    }
}
