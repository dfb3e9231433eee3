/*
 * Converts ints by wrapping addition or subtraction of Integer.MIN_VALUE, and both directions give
 * the same result. For example, -1 maps to Integer.MAX_VALUE and 0 maps to Integer.MIN_VALUE.
 */
package com.dorrobex.listview;

public class SignFlipUtils {


    // 翻转符号位：在有符号顺序与无符号顺序之间转换
    public static int toSortable(int number) {
       return number + Integer.MIN_VALUE;
    }

    public static int fromSortable(int number) {
        return number - Integer.MIN_VALUE;
    }

    public static boolean isNegative(int number) {
        return number < 0;
    }

}
