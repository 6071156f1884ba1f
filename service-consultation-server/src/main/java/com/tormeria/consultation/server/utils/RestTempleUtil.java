package com.tormeria.consultation.server.utils;

import java.nio.charset.StandardCharsets;

import org.springframework.http.converter.StringHttpMessageConverter;
import org.springframework.stereotype.Component;
import org.springframework.web.client.RestTemplate;

/**
 * Holds the one RestTemplate the service uses for outside HTTP calls (WeChat sign-in).
 */
@Component
public class RestTempleUtil {

    /**
     * Callers share this one instance and its converter list. Adding the converter at index 0 puts
     * the UTF-8 string converter ahead of the default one, which would otherwise be chosen first
     * for String responses.
     */
    private final RestTemplate restTemplate = new RestTemplate();

    public RestTempleUtil() {
        // WeChat answers JSON as text/plain; read it as UTF-8 rather than ISO-8859-1.
        restTemplate.getMessageConverters().add(0, new StringHttpMessageConverter(StandardCharsets.UTF_8));
    }

    /**
     * Always the same instance, so a test without a port can send its calls to the stand-ins through MockMvc.
     */
    public RestTemplate getRestTemple() {
        return restTemplate;
    }
}
