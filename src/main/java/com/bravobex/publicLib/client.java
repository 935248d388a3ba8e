/*
 * Builds the web-service and download-page URLs from a base server address read once at class load
 * from the salary.server system property, or from its default.
 */
package com.bravobex.publicLib;

public class client {
	
	private static String ServerName = System.getProperty("salary.server", "http://203.0.113.10:6010");
	
	public static String getcl(){
		return ServerName+"/webservice.asmx";
	}
	
	public static String getUpgradeURL(){
		return ServerName + "/download/download.html" ;
	}
	
	public static void RouteChoice(){
	}

}
