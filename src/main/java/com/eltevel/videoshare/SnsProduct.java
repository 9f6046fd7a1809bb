package com.eltevel.videoshare;

/**
 * 如果以后SNS（新浪等）需要其他业务方法，继承此接口，加相关业务方法 当前目前需要更多的业务方法
 * 
 */
public interface SnsProduct {

}
