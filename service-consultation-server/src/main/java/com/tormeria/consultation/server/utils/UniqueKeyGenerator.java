package com.tormeria.consultation.server.utils;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 生成订单 viewId
 */
public class UniqueKeyGenerator {

    private static final AtomicInteger SEQ = new AtomicInteger();

    private UniqueKeyGenerator() {
    }

    /**
     * Epoch milliseconds, a 3-digit in-process sequence and 3 random digits (22 digits in all):
     * unique within this process for up to 1000 ids per millisecond, and unlikely to clash across
     * instances.
     */
    public static String generateViewId() {
        // floorMod keeps the sequence in 0..999 even after the counter overflows to negative
        // values.
        int seq = Math.floorMod(SEQ.getAndIncrement(), 1000);
        // getRandom gives six digits and substring(3) keeps the last three, so "004721" becomes
        // "721".
        return System.currentTimeMillis() + String.format("%03d", seq) + RandomUtil.getRandom().substring(3);
    }
}
