/*
 * Value object for a cached line keyed by a day string and a line number.
 */
package com.youku.vo;

public class CacheLine {
    public String day;
    public int line;
    public boolean showData;
    @Override
    public boolean equals(Object o) {
        if(o==null)return false;
        if(o instanceof CacheLine){
            // Compares day ignoring case, and line. showData is ignored, and the receiver's day
            // must be non-null.
            return this.day.equalsIgnoreCase(((CacheLine)o).day)&&this.line == ((CacheLine)o).line;
        }
        return false;
    }
    
}
