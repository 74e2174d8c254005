/*
 * Declares an empty public class with no fields or methods.
 */
package com.alvino.http;

public class XutilsTool_a {
}
