/*
 * A ViewPager made from layout XML through its two-argument constructor; paging works as in the
 * stock pager.
 */
package com.mivorio.dev771023.app965347;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The pager of the photo viewer.
 */
public class PhotoViewPager extends ViewPager {

    /**
     * Cleared when a page is selected; nothing else reads it.
     */
    Object e;

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
