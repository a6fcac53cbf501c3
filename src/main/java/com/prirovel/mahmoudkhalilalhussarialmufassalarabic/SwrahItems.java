package com.prirovel.mahmoudkhalilalhussarialmufassalarabic;

/**
 * One row of MainActivity's list: the sorah's image, its number, its name and the URL of its page.
 */
public class SwrahItems {

    private final int mImageResource;
    private final String mText1;
    private final String mText2;
    private final String pageUrl;

    public SwrahItems(int imageResource, String text1, String text2, String pageUrl) {
        mImageResource = imageResource;
        mText1 = text1;
        mText2 = text2;
        this.pageUrl = pageUrl;
    }

    public int getmImageResource() {
        return mImageResource;
    }

    public String getmText1() {
        return mText1;
    }

    public String getmText2() {
        return mText2;
    }

    public String getPageUrl() {
        return pageUrl;
    }
}
