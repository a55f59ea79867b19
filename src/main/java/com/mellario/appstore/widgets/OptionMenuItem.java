/*
 * Plain holder for one option menu entry: the id reported on selection, a string resource for its
 * label, and a drawable resource for its icon.
 */
package com.mellario.appstore.widgets;

public class OptionMenuItem {
    
    private int id;
    private int title;
    private int resId;

    public int getId() {
        return id;
    }
    
    public void setId(int id) {
        this.id = id;
    }
    
    public int getTitle() {
        return title;
    }
    
    public void setTitle(int title) {
        this.title = title;
    }
    
    public int getResId() {
        return resId;
    }
    
    public void setResId(int resId) {
        this.resId = resId;
    }

    
}
