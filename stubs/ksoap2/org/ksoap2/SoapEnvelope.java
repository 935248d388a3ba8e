/*
 * Stand-in for the ksoap2 library, which Maven Central does not serve: only the members the
 * app's screens call. The envelope of one SOAP 1.1 call: what is sent and what came back.
 */
package org.ksoap2;

public class SoapEnvelope {
	public static final int VER11 = 110;
	public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

	public Object bodyOut;
	public Object bodyIn;
	public int version;

	/**
	 * Only the version is kept here, unlike ksoap2, whose constructor also sets the envelope and
	 * schema namespaces from it.
	 */
	public SoapEnvelope(int version) {
		this.version = version;
	}
}
