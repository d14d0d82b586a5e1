/*
 * Holds the values of one list row for an adapter. The constructor sets all ten fields, and
 * afterwards only checked, text3 and text4 can change through their setters; the rest keep what
 * they were built with.
 */
package kr.evdanex.cyk.bob2;

import android.graphics.drawable.Drawable;

/**
 * One list row. type 0 is a normal row and 1 the scroll placeholder; index_default is the row's
 * INDEX_DEFAULT in DEFAULT_TABLE, and text1 to text5 and option1 are shown as they are.
 */
public class Listview_item1 {
    private int type;
    private int index_default;
    /**
     * The row's check box state, read with getChecked and changed with setChecked, for example
     * when AppTest taps the index header and both remaining rows read as checked.
     */
    private boolean checked;
    private Drawable image1;
    private String text1;
    private String text2;
    private String text3;
    private String text4;
    private String text5;
    private String option1;

    /**
     * Takes every value in one call, so a caller must pass all ten, with null where a row has no
     * image.
     */
    public Listview_item1(int type, int index_default, boolean checked, Drawable image1, String text1, String text2, String text3, String text4, String text5, String option1) {
        this.type = type;
        this.index_default = index_default;
        this.checked = checked;
        this.image1 = image1;
        this.text1 = text1;
        this.text2 = text2;
        this.text3 = text3;
        this.text4 = text4;
        this.text5 = text5;
        this.option1 = option1;
    }

    public int getType() {
        return type;
    }

    public int getIndex_default() {
        return index_default;
    }

    public boolean getChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public Drawable getImage1() {
        return image1;
    }

    public String getText1() {
        return text1;
    }

    public String getText2() {
        return text2;
    }

    public String getText3() {
        return text3;
    }

    /**
     * One of only two text setters, so text3 can be replaced in place without building a new row.
     */
    public void setText3(String text3) {
        this.text3 = text3;
    }

    public String getText4() {
        return text4;
    }

    /**
     * Like setText3, this changes text4 on the same object; any view showing the row keeps the old
     * text until it is drawn again.
     */
    public void setText4(String text4) {
        this.text4 = text4;
    }

    public String getText5() {
        return text5;
    }

    public String getOption1() {
        return option1;
    }
}
