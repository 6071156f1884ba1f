/*
 * Logs each call into the api package before it runs. The before-advice matches every public
 * method there, reads the current servlet request from the thread-bound context, and writes its
 * URI, HTTP method and parameters at info level. The after-advice is empty.
 */
package com.tormeria.consultation.server.config;

import java.util.Enumeration;

import javax.servlet.http.HttpServletRequest;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;
import org.aspectj.lang.annotation.Pointcut;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

@Aspect
@Configuration
public class LogRecordAspectConfig {

    private static final Logger log = LoggerFactory.getLogger(LogRecordAspectConfig.class);

    //声明一个切入点
    @Pointcut("execution(public * com.tormeria.consultation.server.api..*(..))")
    public void log() {

    }

    //处理请求前执行
    @Before("log()")
    public void doBefore(JoinPoint joinPoint) {
        //打印此次请求信息
        //获取request对象
        ServletRequestAttributes attributes = (ServletRequestAttributes)RequestContextHolder.getRequestAttributes();
        // Requires a bound servlet request: outside one, getRequestAttributes returns null.
        HttpServletRequest request = attributes.getRequest();

        //获取所有请求参数
        StringBuffer paramStr = new StringBuffer();
        Enumeration<String> paramNames = request.getParameterNames();
        while(paramNames.hasMoreElements()) {
            String name = paramNames.nextElement();
            // Pairs are joined with no separator, so a=1 and b=2 log as a=1b=2, and a repeated
            // name shows only its first value.
            paramStr.append(name + "=" + request.getParameter(name));
        }
        //打印请求信息
        log.info("===请求的uri={}", request.getRequestURI()
                + "===请求方法类型是:" + request.getMethod()
                + "===请求的参数是:" + paramStr);
    }

    //执行完成调用此方法
    @After("log()")
    public void doAfter() {


    }


}
