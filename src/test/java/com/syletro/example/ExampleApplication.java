/*
 * Boots a Spring application for the tests, with @MapperScan registering the mapper interfaces in
 * com.syletro.example.
 */
package com.syletro.example;

import org.mybatis.spring.annotation.MapperScan;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

/**
 * 示例应用: 按应用的方式使用本库
 */
@SpringBootApplication
@MapperScan("com.syletro.example")
public class ExampleApplication {

    public static void main(String[] args) {
        SpringApplication.run(ExampleApplication.class, args);
    }
}
