/*
 * Stores the fields of one episode, each written by its own setter with no check or conversion, so
 * a caller can fill it field by field while reading a reply.
 */
package com.youku.vo;

import java.util.ArrayList;

/**
 * One episode of a series list as parsed from the series reply.
 */
public class DetailVideoSeriesList {
    private String id;
    private String title;
    private String desc;
    /**
     * The episode's sequence as an int; it stays 0 until set.
     */
    private int show_videoseq;
    private String show_videostage;
    private int isNew;
    private int limited;
    /**
     * setGuest stores the list it is given, not a copy, so later changes to that list show here.
     */
    private ArrayList<String> guest;

    public void setId(String id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setShow_videoseq(int show_videoseq) {
        this.show_videoseq = show_videoseq;
    }

    public void setShow_videostage(String show_videostage) {
        this.show_videostage = show_videostage;
    }

    public void setIsNew(int isNew) {
        this.isNew = isNew;
    }

    public void setLimited(int limited) {
        this.limited = limited;
    }

    public void setGuest(ArrayList<String> guest) {
        this.guest = guest;
    }
}
