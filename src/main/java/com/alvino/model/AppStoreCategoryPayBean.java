package com.alvino.model;

public class AppStoreCategoryPayBean {
}
