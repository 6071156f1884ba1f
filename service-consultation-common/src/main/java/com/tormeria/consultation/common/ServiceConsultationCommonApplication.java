/*
 * Starts this module as a Spring Boot application, with component scanning and auto-configuration
 * rooted at this package.
 */
package com.tormeria.consultation.common;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

@SpringBootApplication
public class ServiceConsultationCommonApplication {

	public static void main(String[] args) {
		SpringApplication.run(ServiceConsultationCommonApplication.class, args);
	}

}
