/*
 * Evaluates arithmetic by recursive descent: sum handles + and -, product handles * and /, and
 * factor handles signs, parentheses and numbers. So * and / bind tighter than + and -, and each
 * level works left to right. The expression and read position are shared fields, so one instance
 * should not run two calculations at once.
 */
package com.alvino.ui.gapp;

/**
 * 计算表单公式：字段值代入后的四则运算式，支持括号和正负号，如 "(3.0+4.5)*2.0"
 */
public class Utils_Calculator {
	private String expr;
	private int pos;

	public double calculate(String formula) {
		expr = formula.replaceAll("\\s", "");
		// Resetting the position lets the same instance be used for several formulas.
		pos = 0;
		return sum();
	}

	/** 加减 */
	private double sum() {
		double value = product();
		// Works left to right, so 2-3-4 gives -5 and not 3.
		while (pos < expr.length() && (expr.charAt(pos) == '+' || expr.charAt(pos) == '-')) {
			if (expr.charAt(pos++) == '+')
				value += product();
			else
				value -= product();
		}
		return value;
	}

	/** 乘除 */
	private double product() {
		double value = factor();
		while (pos < expr.length() && (expr.charAt(pos) == '*' || expr.charAt(pos) == '/')) {
			// Follows double arithmetic, so dividing by zero gives Infinity or NaN rather than an
			// exception.
			if (expr.charAt(pos++) == '*')
				value *= factor();
			else
				value /= factor();
		}
		return value;
	}

	/** 数字、括号和正负号 */
	private double factor() {
		// Signs recurse into factor, so --3 gives 3 and -(2+1) gives -3.
		if (expr.charAt(pos) == '-') {
			pos++;
			return -factor();
		}
		if (expr.charAt(pos) == '+') {
			pos++;
			return factor();
		}
		if (expr.charAt(pos) == '(') {
			pos++;
			double value = sum();
			pos++; // ')'
			return value;
		}
		int start = pos;
		while (pos < expr.length() && (Character.isDigit(expr.charAt(pos)) || expr.charAt(pos) == '.'))
			pos++;
		// 代入的值来自 String.valueOf(float)，大数会写成 1.0E10
		if (pos < expr.length() && expr.charAt(pos) == 'E') {
			pos++;
			if (expr.charAt(pos) == '-')
				pos++;
			while (pos < expr.length() && Character.isDigit(expr.charAt(pos)))
				pos++;
		}
		// For 1.0E10 the digits give 1.0, the E and 10 are then taken, and the whole text is
		// parsed as 1.0E10.
		return Double.parseDouble(expr.substring(start, pos));
	}
}
