package com.peltalor.modelbean.util;

//空白占位
class Placeholder {
}
