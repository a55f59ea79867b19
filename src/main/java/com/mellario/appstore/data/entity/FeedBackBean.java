/*
 * A key and display value pair for feedback, with an enabled flag that starts true and an optional
 * extra string; toString joins all three with ':', e.g. key "a", value "b" and no extra give
 * "a:b:null".
 */
package com.mellario.appstore.data.entity;

/**
 * 意见反馈数据对象
 * 
 */
public class FeedBackBean {
    public String key;
    public boolean enabled = true;
    public String extra;
    /**
     * 描述
     */
    public CharSequence value;

    public FeedBackBean() {
    }
    public FeedBackBean(String k, CharSequence v) {
        this.key = k;
        this.value = v;
    }

    @Override
    public String toString() {
        return key + ":" + value + ":" + extra;
    }
}
