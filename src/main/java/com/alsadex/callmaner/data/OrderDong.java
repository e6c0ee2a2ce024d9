/*
 * Declares a type with no members.
 */
package com.alsadex.callmaner.data;

public class OrderDong {
}
