/*
 * Holds one category as a plain id and name pair, read and written only through its getters and
 * setters.
 */
package com.youku.vo;

/**
 * An upload category: {"id", "name"}.
 */
public class Category {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
