package com.ellefen.util;

import java.security.Provider;

public class Pkcs12Provider extends Provider {
	
	/**
	 * UID used for serialization 
	 */
	private static final long serialVersionUID = 1L;

	protected Pkcs12Provider() {
		super("DDPKIProvider", new Double(1.0), "DataDirect PKI Provider for PCKS12 keystores");
	    // Add KeyStore.PKCS12 implementation, picking the IBM variant on IBM JVMs
		final String vendorName = System.getProperty("java.vendor");
        // Only a non-null vendor name containing "IBM" selects the IBM keystore class; every other
        // JVM gets the default one.
        if (vendorName != null && !vendorName.trim().equals("") && vendorName.contains("IBM")) {
			put("KeyStore.PKCS12", "com.ellefen.util.DDPKCS12KeyStoreProviderIBM");
		} else {
			put("KeyStore.PKCS12", "com.ellefen.util.DDPKCS12KeyStoreProvider");
		}
	}
}
