/*
 * Smoke test: the Spring context loads and one MockMvc request passes through the whole stack.
 */
package com.tormeria.consultation.server;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.web.servlet.MockMvc;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

/**
 * The application starts against MariaDB and RabbitMQ, and a request goes through the real
 * controller, manager, service and mapper.
 */
@SpringBootTest
@AutoConfigureMockMvc
class ServerStartTest {

    @Autowired
    private MockMvc mockMvc;

    @Test
    void unknownOrderViewIdIsAFailure() throws Exception {
        // Failure is reported inside an HTTP 200 answer: the code field is not 200 and the result
        // field is absent.
        mockMvc.perform(get("/api/v1/consultation/queryOrderByViewId").param("orderViewId", "no-such-order"))
                .andExpect(status().isOk())
                .andExpect(jsonPath("$.code").value(org.hamcrest.Matchers.not(200)))
                .andExpect(jsonPath("$.result").doesNotExist());
    }
}
