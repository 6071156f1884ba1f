package com.tormeria.consultation.server.utils;

import java.security.SecureRandom;

public class RandomUtil {

    private static final SecureRandom RANDOM = new SecureRandom();

    private RandomUtil() {
    }

    /**
     * Six random digits, zero-padded (e.g. "004721"); appended to epoch milliseconds for trade
     * numbers and view ids, so the result stays within WeChat's 32-character out_trade_no.
     */
    public static String getRandom() {
        // The bound 1000000 keeps the value at six digits at most, so after padding the length is
        // always exactly six.
        return String.format("%06d", RANDOM.nextInt(1000000));
    }
}
