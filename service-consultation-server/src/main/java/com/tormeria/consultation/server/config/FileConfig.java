/*
 * Registers a Commons FileUpload multipart resolver that rejects uploads over 100 MiB and keeps
 * parts of up to 60 MiB in memory before writing them to disk.
 */
package com.tormeria.consultation.server.config;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.multipart.commons.CommonsMultipartResolver;

/**
 * @Description: 文件配置类
 */
@Configuration
public class FileConfig {


    /**
     * DispatcherServlet looks the multipart resolver up by exactly this bean name.
     */
    @Bean("multipartResolver")
    public CommonsMultipartResolver getCommonsMultipartResolver() {
        CommonsMultipartResolver multipartResolver = new CommonsMultipartResolver();

        //上传文件大小 100M 100 * 1024 * 1024
        multipartResolver.setMaxUploadSize(1024 * 1024 * 100);
        // 最大内存大小 60M
        multipartResolver.setMaxInMemorySize(1024 * 1024 * 60);
        multipartResolver.setDefaultEncoding("UTF-8");
        return multipartResolver;
    }
}
