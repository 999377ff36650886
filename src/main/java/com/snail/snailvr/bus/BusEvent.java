/*
 * An empty class with no fields or methods; it carries no data.
 */
package com.snail.snailvr.bus;

public class BusEvent {
}
