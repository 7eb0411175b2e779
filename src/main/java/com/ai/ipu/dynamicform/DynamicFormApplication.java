/*
 * Starts the dynamic form service as a Spring Boot application, scanning this package and those
 * below it.
 */
package com.ai.ipu.dynamicform;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

/**
 * 动态表单服务启动类
 */
@SpringBootApplication
public class DynamicFormApplication {

    public static void main(String[] args) {
        SpringApplication.run(DynamicFormApplication.class, args);
    }
}
