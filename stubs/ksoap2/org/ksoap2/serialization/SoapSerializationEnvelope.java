/*
 * Stand-in for the ksoap2 library (see org.ksoap2.SoapEnvelope): writes bodyOut as a SOAP 1.1
 * request and reads the reply into bodyIn. An element with child elements becomes a SoapObject
 * named anyType, an element with text only becomes that text, and a Fault becomes a SoapFault.
 */
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

public class SoapSerializationEnvelope extends SoapEnvelope {
	/**
	 * The dotNet flag is read nowhere in this stub, whereas in ksoap2 it changes how the request
	 * is written.
	 */
	public boolean dotNet;

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	public void setOutputSoapObject(Object soapObject) {
		bodyOut = soapObject;
	}

	/** The single child of the response element; a Fault is thrown. */
	public Object getResponse() throws SoapFault {
		if (bodyIn instanceof SoapFault) {
			throw (SoapFault) bodyIn;
		}
		SoapObject response = (SoapObject) bodyIn;
		// Only the first child is returned even when the reply holds several; ksoap2 returns a
		// Vector of all of them in that case.
		return response == null || response.getPropertyCount() == 0 ? null : response.getProperty(0);
	}

	public String write() {
		SoapObject request = (SoapObject) bodyOut;
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		xml.append("<soap:Envelope xmlns:soap=\"").append(ENV).append("\"><soap:Body>");
		xml.append('<').append(request.getName()).append(" xmlns=\"").append(request.getNamespace()).append("\">");
		for (int i = 0; i < request.getPropertyCount(); i++) {
			Object value = request.getProperty(i);
			String name = request.getPropertyName(i);
			xml.append('<').append(name).append('>').append(escape(value == null ? "" : value.toString()));
			xml.append("</").append(name).append('>');
		}
		xml.append("</").append(request.getName()).append("></soap:Body></soap:Envelope>");
		return xml.toString();
	}

	public void parse(XmlPullParser parser) throws IOException, XmlPullParserException {
		for (int event = parser.next(); event != XmlPullParser.START_TAG || !"Body".equals(parser.getName());
				event = parser.next()) {
			if (event == XmlPullParser.END_DOCUMENT) {
				throw new XmlPullParserException("no SOAP Body in the reply");
			}
		}
		parser.nextTag();
		if (ENV.equals(parser.getNamespace()) && "Fault".equals(parser.getName())) {
			SoapObject fault = (SoapObject) readElement(parser);
			bodyIn = new SoapFault(field(fault, "faultcode"), field(fault, "faultstring"));
		} else {
			bodyIn = readElement(parser);
		}
	}

	private static Object readElement(XmlPullParser parser) throws IOException, XmlPullParserException {
		SoapObject object = null;
		StringBuilder text = new StringBuilder();
		for (int event = parser.next(); event != XmlPullParser.END_TAG; event = parser.next()) {
			if (event == XmlPullParser.START_TAG) {
				if (object == null) {
					object = new SoapObject(parser.getNamespace(), "anyType");
				}
				String name = parser.getName();
				object.addProperty(name, readElement(parser));
			} else if (event == XmlPullParser.TEXT) {
				text.append(parser.getText());
			}
		}
		// A text-only element comes back as a plain String here, where ksoap2 gives a
		// SoapPrimitive.
		return object != null ? object : text.toString();
	}

	private static String field(SoapObject fault, String name) {
		for (int i = 0; i < fault.getPropertyCount(); i++) {
			if (name.equals(fault.getPropertyName(i))) {
				return fault.getProperty(i).toString();
			}
		}
		return "";
	}

	private static String escape(String value) {
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
