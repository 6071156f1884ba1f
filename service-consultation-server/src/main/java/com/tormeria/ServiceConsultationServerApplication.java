/*
 * Boots the consultation service as a Spring Boot application with transactions, Feign clients,
 * scheduled tasks, servlet component scanning and MyBatis mappers from the dao package enabled.
 */
package com.tormeria;

import org.mybatis.spring.annotation.MapperScan;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.web.servlet.ServletComponentScan;
import org.springframework.cloud.openfeign.EnableFeignClients;
import org.springframework.scheduling.annotation.EnableScheduling;
import org.springframework.transaction.annotation.EnableTransactionManagement;

@EnableTransactionManagement
@EnableFeignClients
@EnableScheduling
@MapperScan("com.tormeria.consultation.server.dao")
@ServletComponentScan
@SpringBootApplication
public class ServiceConsultationServerApplication {

    public static void main(String[] args) {
        // Hands the command-line arguments to Spring, which builds the application context and
        // starts the server.
        SpringApplication.run(ServiceConsultationServerApplication.class, args);
    }

}
