/*
 * Stand-in for the ksoap2 library (see SoapEnvelope): a SOAP Fault answered by the service.
 */
package org.ksoap2;

import java.io.IOException;

public class SoapFault extends IOException {
	public SoapFault(String faultcode, String faultstring) {
		// getMessage gives "code: string" here, unlike ksoap2, which gives faultstring alone.
		super(faultcode + ": " + faultstring);
	}
}
