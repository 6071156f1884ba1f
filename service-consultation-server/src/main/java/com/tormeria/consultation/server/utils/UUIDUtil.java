package com.tormeria.consultation.server.utils;

import java.util.UUID;

public class UUIDUtil {

    private UUIDUtil() {
    }

    /**
     * A random UUID as 32 hex characters without hyphens.
     */
    public static String getUUID() {
        // randomUUID draws from SecureRandom, and toString gives lowercase hex digits.
        return UUID.randomUUID().toString().replace("-", "");
    }
}
