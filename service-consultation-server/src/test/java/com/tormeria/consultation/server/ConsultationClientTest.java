/*
 * Integration test that starts the full server on a random port. For each test it boots a separate
 * non-web caller context holding the Feign clients. Those clients reach the server by name through
 * a simple discovery entry that points at that port. Helpers create an order through the service
 * client and read it back, and each test drives one group of clients and checks the stored order.
 * The last test points a caller at a port with no listener to exercise the fallback factory.
 */
package com.tormeria.consultation.server;

import com.tormeria.consultation.client.ConsultationClient;
import com.tormeria.consultation.client.ConsultationReportClient;
import com.tormeria.consultation.client.ConsultationServiceClient;
import com.tormeria.consultation.client.ConsultationServiceError.ConsultationServiceClientError;
import com.tormeria.consultation.client.EffectiveOrderCountClient;
import com.tormeria.consultation.client.MyClinicClient;
import com.tormeria.consultation.client.WorkbenchClient;
import com.tormeria.consultation.common.dto.AppointmentTimeConsultationDto;
import com.tormeria.consultation.common.dto.ConsultationReportDto;
import com.tormeria.consultation.common.dto.DoctorWorkbenchHistogramDto;
import com.tormeria.consultation.common.dto.HosManageOrderDto;
import com.tormeria.consultation.common.dto.OrderDetailDto;
import com.tormeria.consultation.common.model.ConsultationEntity;
import com.tormeria.consultation.common.vo.ConsultationVO;
import com.tormeria.framework.common.ResultInfo;

import java.net.ServerSocket;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.boot.WebApplicationType;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.boot.autoconfigure.jdbc.DataSourceAutoConfiguration;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.web.server.LocalServerPort;
import org.springframework.cloud.client.circuitbreaker.CircuitBreaker;
import org.springframework.cloud.client.circuitbreaker.CircuitBreakerFactory;
import org.springframework.cloud.client.circuitbreaker.ConfigBuilder;
import org.springframework.cloud.openfeign.EnableFeignClients;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Import;
import org.springframework.test.annotation.DirtiesContext;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The clients of service-consultation-client call the started server the way another service does: from a context
 * of their own, which finds service-consultation-server through a simple discovery instance.
 * The server context is closed afterwards so that it stops listening on the payment queue.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
@DirtiesContext
class ConsultationClientTest {

    /**
     * Caller setup: auto-configuration without a data source, so the caller needs no database.
     * Feign clients come from the client package, and the fallback factory is imported so that
     * failures have a handler.
     */
    @EnableAutoConfiguration(exclude = DataSourceAutoConfiguration.class)
    @EnableFeignClients(basePackages = "com.tormeria.consultation.client")
    @Import(ConsultationServiceClientError.class)
    static class Caller {

        /**
         * With feign.circuitbreaker.enabled, OpenFeign runs each call in a circuit breaker, which hands a failure to
         * the client's fallback factory. A caller adds spring-cloud-starter-circuitbreaker-resilience4j; not here,
         * because the resilience4j BOM manages its artifacts with compile scope, which would put them into the server jar.
         */
        @Bean
        CircuitBreakerFactory<Object, ConfigBuilder<Object>> circuitBreakerFactory() {
            // Minimal factory: each breaker just runs the call and hands a RuntimeException to the
            // fallback, with no timeouts, counting or open state.
            return new CircuitBreakerFactory<Object, ConfigBuilder<Object>>() {
                @Override
                public CircuitBreaker create(String id) {
                    return new CircuitBreaker() {
                        @Override
                        public <T> T run(Supplier<T> toRun, Function<Throwable, T> fallback) {
                            try {
                                return toRun.get();
                            } catch (RuntimeException e) {
                                return fallback.apply(e);
                            }
                        }
                    };
                }

                @Override
                protected ConfigBuilder<Object> configBuilder(String id) {
                    // Never consulted, since create builds its breakers without any configuration.
                    return null;
                }

                @Override
                public void configureDefault(Function<String, Object> defaultConfiguration) {
                }
            };
        }
    }

    /**
     * Server port chosen by the RANDOM_PORT web environment.
     */
    @LocalServerPort
    private int port;

    private ConfigurableApplicationContext caller;

    private static ConfigurableApplicationContext caller(String uri, String... more) {
        // Non-web, so the caller opens no port of its own. spring.config.name makes it load
        // consultation-caller properties instead of the default application ones. The discovery
        // entry maps service-consultation-server to uri. Strings in more are passed as
        // command-line arguments, for example "--feign.circuitbreaker.enabled=true".
        return new SpringApplicationBuilder(Caller.class).web(WebApplicationType.NONE)
                .properties("spring.main.allow-bean-definition-overriding=true", "spring.config.name=consultation-caller",
                        "spring.cloud.discovery.client.simple.instances.service-consultation-server[0].uri=" + uri)
                .run(more);
    }

    @BeforeEach
    void startCaller() {
        // Each test gets a fresh caller bound to this run's server port, which stopCaller closes
        // afterwards.
        caller = caller("http://localhost:" + port);
    }

    @AfterEach
    void stopCaller() {
        caller.close();
    }

    /** A picture-text order of doctor 1101 (register 1001, hospital 1) for patient 3001 with expert 2101, saved through /addOrder. */
    private ConsultationEntity newOrder() {
        ConsultationVO vo = new ConsultationVO();
        vo.setMobileNumber("13800005001");
        vo.setDoctorId(1101L);
        vo.setPatientId(3001L);
        vo.setApplicationChannels(10);
        vo.setExpertId(2101L);
        vo.setDeptType(1);
        vo.setDeptId(21L);
        vo.setType(5);
        vo.setInitiatorType(1);
        // The save answer's result is a map holding the new order's viewId. The order is then read
        // back by viewId to obtain its id and other fields.
        ResultInfo saved = caller.getBean(ConsultationServiceClient.class).saveConsultation(vo);
        assertEquals(200, saved.getCode(), saved.getMsg());
        ResultInfo<ConsultationEntity> order = caller.getBean(ConsultationClient.class)
                .queryOrderByViewId((String) ((Map<?, ?>) saved.getResult()).get("viewId"));
        assertEquals(200, order.getCode(), order.getMsg());
        return order.getResult();
    }

    private Map<?, ?> byId(Long id) {
        ResultInfo found = caller.getBean(ConsultationServiceClient.class).queryConsultationById(id);
        assertEquals(200, found.getCode(), found.getMsg());
        // The result arrives as a JSON-decoded map, so small numbers compare as Integer (status
        // 20, for example) and dates as strings.
        return (Map<?, ?>) found.getResult();
    }

    @Test
    void serviceClientListsDistributesUpdatesAndDeletesAnOrder() {
        ConsultationServiceClient client = caller.getBean(ConsultationServiceClient.class);
        Long id = newOrder().getId();

        ResultInfo<List<HosManageOrderDto>> applied = client.queryHospitalManageOrderByHospitalId(1L, 1);
        assertEquals(200, applied.getCode(), applied.getMsg());
        // Any match is enough, since orders from other tests share hospital 1.
        assertTrue(applied.getResult().stream().anyMatch(o -> id.equals(o.getOrderId())));

        // Assigns expert 2002 and the time 2031-01-06 09:00. The next lines check that both
        // reached the order, with only the date part kept in consultationDate.
        ResultInfo distributed = client.hospitalManageOrderDistribution(id.toString(), 4, 2002L, "专家", 12L, "心内科", 1L, "临江市第一人民医院", "2031-01-06 09:00");
        assertEquals(200, distributed.getCode(), distributed.getMsg());
        // Goes through Number.intValue because the decoded id may be an Integer or a Long.
        assertEquals(2002, ((Number) byId(id).get("expertId")).intValue());
        assertEquals("2031-01-06", byId(id).get("consultationDate"));

        assertEquals(200, client.updateConsultationStatus(id, 20).getCode());
        assertEquals(20, byId(id).get("status"));
        assertEquals(200, client.deleteConsultation(id).getCode());
        // A deleted order can still be read by id and shows status -1.
        assertEquals(-1, byId(id).get("status"));
    }

    @Test
    void myClinicClientListsReschedulesAndClosesAnOrder() {
        MyClinicClient clinic = caller.getBean(MyClinicClient.class);
        ConsultationEntity order = newOrder();
        Long id = order.getId();

        // newest first; one row, so that orders whose cases another context's stand-in saved stay off the page
        ResultInfo<List<OrderDetailDto>> mine = clinic.queryConsultationListByPatientIdAndHospitalId(1, 1, 3001L, null, 5001L, 1L);
        assertEquals(200, mine.getCode(), mine.getMsg());
        assertEquals(id, mine.getResult().get(0).getOrderId());
        assertEquals("13800005001", mine.getResult().get(0).getPatientTel());
        // The same order is found again through the list filtered by its viewId.
        assertEquals(id, clinic.queryConsultationList(1, 10, null, null, null, null, order.getViewId()).getResult().get(0).getOrderId());

        // Gives the order expert 2002 and the date 2031-01-07 first, so the time update and the
        // expert's booking list for that day have a date to work with.
        caller.getBean(ConsultationServiceClient.class).hospitalManageOrderDistribution(id.toString(), 4, 2002L, "专家", 12L, "心内科", 1L, "临江市第一人民医院", "2031-01-07 09:00");
        // Expects 1 as the result for this one order.
        assertEquals(1, clinic.updateConsultationTimeByOrderId(id, "10:30").getResult());
        List<AppointmentTimeConsultationDto> booked = clinic.queryConsultationDateByExpertId(2002L, "2031-01-07").getResult();
        assertTrue(booked.stream().anyMatch(b -> id.equals(b.getOrderId()) && "10:30".equals(b.getAppointmentTime())));

        // Closing with closer 1001 and third argument 2 must give status 50, record the closer and
        // stamp closedTime with today's date.
        assertEquals(1, clinic.updateOrderStatusByOrderIdAndClose(id, 1001, 2).getResult());
        Map<?, ?> closed = byId(id);
        assertEquals(50, closed.get("status"));
        assertEquals(1001, closed.get("closerId"));
        assertTrue(((String) closed.get("closedTime")).startsWith(new SimpleDateFormat("yyyy-MM-dd").format(new Date())));
    }

    @Test
    void reportWorkbenchAndCountClientsReachTheirEndpoints() {
        EffectiveOrderCountClient counter = caller.getBean(EffectiveOrderCountClient.class);
        // Counted before and after the save, so orders saved by other tests do not disturb the +1
        // check.
        int before = counter.getCount(5001L, 3001L, 1L).getResult();
        ConsultationEntity order = newOrder();
        assertEquals(before + 1, counter.getCount(5001L, 3001L, 1L).getResult());

        ConsultationReportClient report = caller.getBean(ConsultationReportClient.class);
        ResultInfo<OrderDetailDto> shared = report.queryOrderDetailShare(order.getId(), 5001L);
        // The server's message is passed as the assertion text, so a failing call shows what the
        // server said.
        assertEquals(order.getViewId(), shared.getResult().getOrderViewId(), shared.getMsg());
        // an answer without report times reads back (their setters once threw on null)
        ResultInfo<ConsultationReportDto> byOrder = report.queryConsultationReportByOrder(order.getViewId());
        assertEquals(order.getViewId(), byOrder.getResult().getOrderViewId(), byOrder.getMsg());
        // one row, newest first: orders whose cases another context's stand-in saved stay off the page
        ResultInfo<List<HosManageOrderDto>> app = report.queryAppConsultationListByDoctorId(1, 1, 1001L, 5, 1);
        assertTrue(app.getResult().stream().anyMatch(o -> order.getId().equals(o.getOrderId())), app.getMsg());

        // Doctor 1001's histogram must contain today's date with a nonzero count, which the order
        // saved above provides.
        ResultInfo<List<DoctorWorkbenchHistogramDto>> week = caller.getBean(WorkbenchClient.class).queryDoctorWorkbenchHistogram(1001);
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        assertTrue(week.getResult().stream().anyMatch(d -> today.equals(d.getCreateTime()) && d.getConsultationCount() > 0), week.getMsg());
    }

    @Test
    void fallbackFactoryAnswersWhenTheServerIsDown() throws Exception {
        // Binds port 0 to obtain a free port, then closes the socket so nothing listens there and
        // each call fails to connect.
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        // Enables the circuit breaker for this caller only, so the connection failure reaches the
        // fallback factory instead of being thrown.
        try (ConfigurableApplicationContext down = caller("http://localhost:" + closedPort, "--feign.circuitbreaker.enabled=true")) {
            ResultInfo answer = down.getBean(ConsultationServiceClient.class).queryConsultationById(1L);
            // Code 202 and this message prefix come from the client's fallback answer, since the
            // server is never reached.
            assertEquals(202, answer.getCode());
            assertTrue(answer.getMsg().startsWith("调用服务byh-service-consultattion失败"), answer.getMsg());
        }
    }
}
