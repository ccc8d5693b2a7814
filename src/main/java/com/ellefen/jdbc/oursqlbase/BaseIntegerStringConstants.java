package com.ellefen.jdbc.oursqlbase;

/**
 * Text of the small integers, so that converting them to String allocates nothing:
 * positiveIntegers[i] is i (0 to 7000), negativeIntegers[i] is -i (0 to 1000).
 */
final class BaseIntegerStringConstants
{
	static final String[] positiveIntegers = new String[7001];
	static final String[] negativeIntegers = new String[1001];

	static {
		for (int i = 0; i < positiveIntegers.length; i++)
			positiveIntegers[i] = String.valueOf(i).intern();
		for (int i = 0; i < negativeIntegers.length; i++)
			negativeIntegers[i] = String.valueOf(-i).intern();
	}
}
