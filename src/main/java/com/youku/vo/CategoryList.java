/*
 * Wraps a category list that fastjson fills from a JSON string whose "data" key maps onto the data
 * field.
 */
package com.youku.vo;

import com.alibaba.fastjson.JSON;

import java.util.List;

public class CategoryList {
    public List<Category> data;

    public static CategoryList parseCategoryList(String result) {
        return JSON.parseObject(result, CategoryList.class);
    }
}
