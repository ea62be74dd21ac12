/*
 * Makes random IDs from 40 SecureRandom bits as uppercase hex, with leading zeros dropped.
 */
package com.bradera.service;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.Locale;

public class CatfishUniqueID {
    private SecureRandom random = new SecureRandom();

    public String generateUniqueID() {
        return new BigInteger(40, random).toString(16).toUpperCase(Locale.US);
    }
}
