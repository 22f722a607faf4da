/*
 * A GridView that measures itself tall enough for all its rows, so it needs no scrolling of its
 * own inside a scrolling parent.
 */
package cn.pelveno.flex_xn.jpeducation.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 展开全部行的 GridView，放在可滚动的页面中使用
 */
public class GridViewEx extends GridView {
    public GridViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST with a very large size makes GridView measure every row; shifting right by 2
        // keeps the size inside MeasureSpec's 30-bit size field.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
