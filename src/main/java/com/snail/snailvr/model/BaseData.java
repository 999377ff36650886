package com.snail.snailvr.model;

/**
 * 接口返回数据基类，fastjson解析的目标类型都继承它
 */
public class BaseData {
}
