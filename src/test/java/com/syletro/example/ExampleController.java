package com.syletro.example;

import com.syletro.core.web.base.BaseRestController;

import org.springframework.web.bind.annotation.RestController;

/**
 * 示例接口
 */
@RestController
public class ExampleController extends BaseRestController {
}
