package com.snail.snailvr.bus;

/**
 * 无参事件通知
 */
public class EmptyEvent {

}
