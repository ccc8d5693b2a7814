/*
 * Builds a Random from a type name: a null or "SECURERANDOM" name gives a SecureRandom, "RANDOM"
 * gives a plain Random, and any other name falls back to a default SecureRandom.
 */
package com.ellefen.util;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Random;

public class RandomFactory {

    public static Random createRandom(String name, String secureRandomProvider) {
        Random newValue = null;
        if (name == null || name.equalsIgnoreCase("SECURERANDOM")) {
            if (secureRandomProvider == null) {
                newValue = new SecureRandom();
            } else {
                try {
                    // The provider argument is used as an algorithm name; if no provider supplies
                    // that algorithm, the exception leaves newValue null and the fallback below
                    // applies.
                    newValue = SecureRandom.getInstance(secureRandomProvider);
                } catch (NoSuchAlgorithmException ex) {
                }
            }

        } else if (name.equalsIgnoreCase("RANDOM")) {
            newValue = new Random();
        }

        if (newValue == null) {
            newValue = new SecureRandom();
        }
        return newValue;
    }
}
