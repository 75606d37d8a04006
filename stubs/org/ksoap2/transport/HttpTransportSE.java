// Stand-in for ksoap2-android's org.ksoap2.transport.HttpTransportSE (ksoap2 is on no public
// registry). call() POSTs a SOAP 1.1 envelope holding the envelope's SoapObject (properties as
// XML-escaped text) with its SOAPAction header, and stores the text of the first result element
// for getResponse(). A SOAP Fault throws SoapFault; any other non-2xx reply throws IOException.
package org.ksoap2.transport;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

public class HttpTransportSE {
    private static final String SOAP_NS = "http://schemas.xmlsoap.org/soap/envelope/";

    protected final String url;
    protected final int timeout;
    private ServiceConnection connection;

    public HttpTransportSE(String url, int timeout) {
        this.url = url;
        this.timeout = timeout;
    }

    /** The connection the next call() uses; each call takes it and opens a fresh one after. */
    public ServiceConnection getServiceConnection() throws IOException {
        if (connection == null) {
            connection = openConnection();
        }
        return connection;
    }

    protected ServiceConnection openConnection() throws IOException {
        return new ServiceConnectionSE(new URL(url), timeout);
    }

    public void call(String soapAction, SoapEnvelope envelope) throws IOException, XmlPullParserException {
        ServiceConnection conn = getServiceConnection();
        connection = null;
        try {
            byte[] request = createRequestData(envelope);
            conn.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
            conn.setRequestProperty("SOAPAction", soapAction);
            OutputStream out = conn.openOutputStream();
            out.write(request);
            out.close();

            int code = conn.getResponseCode();
            boolean ok = code >= 200 && code < 300;
            InputStream in = ok ? conn.openInputStream() : conn.getErrorStream();
            try {
                if (in != null) {
                    parseResponse(envelope, in);
                }
            } catch (XmlPullParserException e) {
                if (ok) {
                    throw e;
                }
            }
            if (envelope.bodyIn instanceof SoapFault) {
                throw (SoapFault) envelope.bodyIn;
            }
            if (!ok) {
                throw new IOException("HTTP request failed, HTTP status: " + code);
            }
        } finally {
            conn.disconnect();
        }
    }

    protected byte[] createRequestData(SoapEnvelope envelope) throws IOException {
        SoapObject body = (SoapObject) envelope.bodyOut;
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
                .append("<soap:Envelope xmlns:soap=\"").append(SOAP_NS).append("\"><soap:Body>")
                .append("<n0:").append(body.getName())
                .append(" xmlns:n0=\"").append(escape(body.getNamespace())).append("\">");
        for (int i = 0; i < body.getPropertyCount(); i++) {
            Object value = body.getProperty(i);
            xml.append('<').append(body.getPropertyName(i)).append('>')
                    .append(value == null ? "" : escape(value.toString()))
                    .append("</").append(body.getPropertyName(i)).append('>');
        }
        xml.append("</n0:").append(body.getName()).append("></soap:Body></soap:Envelope>");
        return xml.toString().getBytes("UTF-8");
    }

    /** Sets envelope.bodyIn to a SoapFault, or to the first result element's text (or null). */
    protected void parseResponse(SoapEnvelope envelope, InputStream in) throws IOException, XmlPullParserException {
        Document doc;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            doc = factory.newDocumentBuilder().parse(in);
        } catch (ParserConfigurationException | SAXException e) {
            throw new XmlPullParserException(e.getMessage());
        }
        Node body = doc.getElementsByTagNameNS(SOAP_NS, "Body").item(0);
        Element response = firstChildElement(body);
        if (response == null) {
            throw new XmlPullParserException("No response element in the SOAP Body");
        }
        if (SOAP_NS.equals(response.getNamespaceURI()) && "Fault".equals(response.getLocalName())) {
            envelope.bodyIn = new SoapFault(childText(response, "faultcode"), childText(response, "faultstring"));
            return;
        }
        Element result = firstChildElement(response);
        envelope.bodyIn = result == null ? null : result.getTextContent();
    }

    private static Element firstChildElement(Node parent) {
        for (Node n = parent == null ? null : parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() == Node.ELEMENT_NODE) {
                return (Element) n;
            }
        }
        return null;
    }

    private static String childText(Element parent, String localName) {
        NodeList list = parent.getElementsByTagNameNS("*", localName);
        return list.getLength() == 0 ? null : list.item(0).getTextContent();
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&apos;");
    }
}
