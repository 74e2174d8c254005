/*
 * Callback contract reporting an item position together with an integer type code.
 */
package com.alvino.inferface;

public interface MyOnItemClick {
    void onItemClick(int position, int dataTyte);
}
