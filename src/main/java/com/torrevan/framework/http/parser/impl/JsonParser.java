/*
 * Delegates parsing to fastjson's JSON.parseObject, which fills the target class from its fields
 * and @JSONField names.
 */
package com.torrevan.framework.http.parser.impl;

import com.alibaba.fastjson.JSON;
import com.torrevan.framework.http.parser.Parser;

/**
 * 使用fastjson解析JSON数据
 */
public class JsonParser implements Parser {

	@Override
	public Object parserResult(String result, Class<?> targetType) {
		return JSON.parseObject(result, targetType);
	}
}
