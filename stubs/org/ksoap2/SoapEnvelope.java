// Stand-in for ksoap2-android's org.ksoap2.SoapEnvelope (ksoap2 is on no public registry).
// Only what ConnectionHelper uses: VER11 and setOutputSoapObject.
package org.ksoap2;

public class SoapEnvelope {
    public static final int VER11 = 110;

    public final int version;
    /** The request object (a SoapObject) written into the Body. */
    public Object bodyOut;
    /** What the transport read from the reply: the result text, or a SoapFault. */
    public Object bodyIn;

    public SoapEnvelope(int version) {
        this.version = version;
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }
}
