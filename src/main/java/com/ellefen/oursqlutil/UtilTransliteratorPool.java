/*
 * Keeps one transliterator per code page string and creates it on first request using the
 * connection properties given to the constructor. Lookup is a linear scan, and reset returns the
 * cache size of every pooled transliterator to its default.
 */
package com.ellefen.oursqlutil;

import java.util.Properties;
import java.util.Vector;

public class UtilTransliteratorPool {
	private static String footprint = "$Revision: #3 $";

	private class TransliteratorForLCID {
		String codePage;
		UtilTransliterator transliterator;
	}

	Vector transliterators;
	Properties m_connectProps;

	public UtilTransliteratorPool(int initialPoolSize, Properties connectProps) {
		transliterators = new Vector(initialPoolSize);
		m_connectProps = connectProps;
	}

	public UtilTransliterator getTransliteratorForCodePage(String codePage)
			throws UtilException {
		int i;
		UtilTransliterator transliterator;
		for (i = 0; i < transliterators.size(); i++) {
			TransliteratorForLCID translit = (TransliteratorForLCID) transliterators
					.elementAt(i);
			// The match is exact and case-sensitive, since compareTo returns 0 only for equal
			// strings.
			if (codePage.compareTo(translit.codePage) == 0)
				return translit.transliterator;
		}
		transliterator = UtilTransliterator.GetNewTransliterator(codePage,
				m_connectProps);
		// A null result is not stored, so the next request for that code page tries to create one
		// again.
		if (transliterator != null) {
			TransliteratorForLCID newEntry = new TransliteratorForLCID();
			newEntry.codePage = codePage;
			newEntry.transliterator = transliterator;
			transliterators.addElement(newEntry);
		}
		return transliterator;
	}

	public void reset() {
		for (int i = 0; i < transliterators.size(); i++) {
			TransliteratorForLCID translit = (TransliteratorForLCID) transliterators
					.elementAt(i);
			translit.transliterator.setDefaultCacheSize();
		}
	}
}
