/*
 * PlainDocument that ignores null text and drops any insert that would push the length past
 * maxLength.
 */
package com.ellefen.schematool.ui;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

class LengthLimitedDocument extends PlainDocument {
	private static final long serialVersionUID = 1L;
	private int maxLength;
     
    LengthLimitedDocument(int maxLength) {
        this.maxLength = maxLength;
    }
     
    @Override
    public void insertString(int offs, String str, AttributeSet a)
            throws BadLocationException {
        if (str == null) {
            return;
        }
        // Over-long inserts are rejected whole, not truncated: with maxLength 5 and length 3,
        // pasting "abc" would reach 6, so nothing is inserted.
        if ((getLength() + str.length()) <= maxLength) {
            super.insertString(offs, str, a);
        }
    }
}
