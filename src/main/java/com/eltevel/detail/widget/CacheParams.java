/*
 * Holds a cache language and a cache format, both null until assigned.
 */
package com.eltevel.detail.widget;

 class CacheParams {
    String language = null;// 缓存语言
    String format = null;// 缓存格式
}
