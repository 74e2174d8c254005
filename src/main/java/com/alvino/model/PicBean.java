package com.alvino.model;

public class PicBean {
}
