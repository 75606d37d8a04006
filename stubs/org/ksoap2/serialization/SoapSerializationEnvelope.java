// Stand-in for ksoap2-android's org.ksoap2.serialization.SoapSerializationEnvelope: only dotNet
// and getResponse, which ConnectionHelper uses.
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;

public class SoapSerializationEnvelope extends SoapEnvelope {
    public boolean dotNet;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    /** The text of the first element inside the Body's response element (null if none). */
    public Object getResponse() throws SoapFault {
        if (bodyIn instanceof SoapFault) {
            throw (SoapFault) bodyIn;
        }
        return bodyIn;
    }
}
