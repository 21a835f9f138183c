package com.bravara.main.dating.dc;

/**
 * 订餐专用：订单列表的占位元素类型
 */
public class dingcanzhuanyong {
}
