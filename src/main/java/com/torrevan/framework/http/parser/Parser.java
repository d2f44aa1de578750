/*
 * Turns a response body string into an object of the requested class.
 */
package com.torrevan.framework.http.parser;

/**
 * 将服务器返回的字符串解析成目标类型
 */
public interface Parser {

	Object parserResult(String result, Class<?> targetType);
}
