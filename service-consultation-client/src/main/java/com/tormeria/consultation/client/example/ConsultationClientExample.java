package com.tormeria.consultation.client.example;

import com.tormeria.consultation.client.ConsultationClient;
import com.tormeria.consultation.client.MyClinicClient;
import com.tormeria.consultation.common.dto.OrderDetailDto;
import com.tormeria.consultation.common.model.ConsultationEntity;
import com.tormeria.framework.common.ResultInfo;
import com.tormeria.framework.enums.ReturnCodeEnum;

import java.util.List;

import org.springframework.boot.WebApplicationType;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.cloud.openfeign.EnableFeignClients;
import org.springframework.context.ConfigurableApplicationContext;

/**
 * A caller of the consultation server through these clients: it looks an order up by its view id,
 * then lists the "my clinic" orders of that order's patient. The clients name the server
 * "service-consultation-server"; the load balancer finds it through a simple discovery instance,
 * and bean overriding is on because several clients share that name. Not a @Configuration, so a
 * server that scans com.tormeria with this jar on its classpath does not pick it up.
 * Arguments: server address (e.g. http://localhost:8080), order view id.
 */
@EnableAutoConfiguration
@EnableFeignClients(basePackages = "com.tormeria.consultation.client")
public class ConsultationClientExample {

    /**
     * args[0] is the server address and args[1] the order view id. Fewer than two arguments fail
     * with an index exception before any call is made.
     */
    public static void main(String[] args) {
        // Try-with-resources closes the Spring context on every exit, including the early return
        // below, so the program ends after the calls.
        try (ConfigurableApplicationContext context = new SpringApplicationBuilder(ConsultationClientExample.class)
                .web(WebApplicationType.NONE)
                .properties("spring.main.allow-bean-definition-overriding=true",
                        "spring.cloud.discovery.client.simple.instances.service-consultation-server[0].uri=" + args[0])
                .run()) {
            ResultInfo<ConsultationEntity> order = context.getBean(ConsultationClient.class).queryOrderByViewId(args[1]);
            System.out.println("queryOrderByViewId: " + order.getCode() + " " + order.getMsg());
            // Only a successful lookup goes on, since every later step reads fields of its result.
            if (order.getCode() != ReturnCodeEnum.SUCCEED.getValue()) {
                return;
            }
            ConsultationEntity o = order.getResult();
            System.out.println("order " + o.getId() + " status " + o.getStatus() + ", doctor " + o.getDoctorName() + ", expert " + o.getExpertName());
            // The patient, user and hospital come from the order just read. doctorId is left null,
            // and paging asks for page 1 with 10 rows.
            ResultInfo<List<OrderDetailDto>> clinic = context.getBean(MyClinicClient.class)
                    .queryConsultationListByPatientIdAndHospitalId(1, 10, o.getPatientId(), null, o.getUserId(), o.getDoctorHospitalId());
            System.out.println("my clinic of patient " + o.getPatientId() + ": " + clinic.getCode() + " " + clinic.getMsg());
            // If the list call fails, an empty list is looped over, so only the status line above
            // is printed.
            for (OrderDetailDto d : clinic.getCode() == ReturnCodeEnum.SUCCEED.getValue() ? clinic.getResult() : List.<OrderDetailDto>of()) {
                System.out.println("  order " + d.getOrderId() + " " + d.getOrderViewId() + " status " + d.getOrderStatus() + ", patient " + d.getPatientName() + " " + d.getPatientTel());
            }
        }
    }
}
