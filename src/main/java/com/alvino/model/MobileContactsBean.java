/*
 * Declares an empty public class with no fields or methods.
 */
package com.alvino.model;

public class MobileContactsBean {
}
