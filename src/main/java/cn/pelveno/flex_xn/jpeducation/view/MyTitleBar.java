/*
 * Title bar built wholly in code: a fixed-width left text button, a centred title that takes the
 * remaining width, and a fixed-width area on the right that holds text actions. All children are
 * white TextViews with 12dp padding, and sizes are converted from dp.
 */
package cn.pelveno.flex_xn.jpeducation.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pelveno.flex_xn.jpeducation.R;

/**
 * 标题栏：左侧按钮（文字或图标）、居中标题、右侧文字动作
 */
public class MyTitleBar extends LinearLayout {
    private final TextView mLeftText;
    private final TextView mTitleText;
    private final LinearLayout mActionLayout;
    /**
     * Read only when an action is added, so changing it later leaves existing actions in their old
     * colour.
     */
    private int mActionTextColor = Color.WHITE;

    /**
     * The two sides are both 96dp wide, so the weighted title stays centred whatever they contain.
     */
    public MyTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(getResources().getColor(R.color.purColor));
        setMinimumHeight(dp(48));
        mLeftText = newText();
        // The spoken description stays "返回" even when the visible left text is something else,
        // e.g. "我的".
        mLeftText.setContentDescription("返回");
        mTitleText = newText();
        mTitleText.setGravity(Gravity.CENTER);
        mTitleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        mActionLayout = new LinearLayout(context);
        addView(mLeftText, new LayoutParams(dp(96), LayoutParams.WRAP_CONTENT));
        addView(mTitleText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(mActionLayout, new LayoutParams(dp(96), LayoutParams.WRAP_CONTENT));
        mActionLayout.setGravity(Gravity.END);
    }

    private TextView newText() {
        TextView text = new TextView(getContext());
        text.setPadding(dp(12), dp(12), dp(12), dp(12));
        text.setTextColor(Color.WHITE);
        return text;
    }

    private int dp(int value) {
        // Truncates toward zero, e.g. 12dp at density 2.625 is 31.5 and becomes 31 pixels.
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    public void setTitle(CharSequence title) {
        mTitleText.setText(title);
    }

    public void setTitleColor(int color) {
        mTitleText.setTextColor(color);
    }

    public void setLeftText(CharSequence text) {
        mLeftText.setText(text);
    }

    public void setLeftTextColor(int color) {
        mLeftText.setTextColor(color);
    }

    public void setLeftImageResource(int resId) {
        // Puts the drawable left of any left text; passing 0 removes it.
        mLeftText.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
    }

    public void setLeftClickListener(OnClickListener listener) {
        mLeftText.setOnClickListener(listener);
    }

    /**
     * 沉浸式时为状态栏留出高度
     */
    public void setImmersive(boolean immersive) {
        int top = 0;
        if (immersive) {
            int resId = getResources().getIdentifier("status_bar_height", "dimen", "android");
            top = resId > 0 ? getResources().getDimensionPixelSize(resId) : 0;
        }
        setPadding(getPaddingLeft(), top, getPaddingRight(), getPaddingBottom());
    }

    public void setActionTextColor(int color) {
        mActionTextColor = color;
    }

    /**
     * Each call appends another view, so adding the same action twice shows it twice.
     */
    public void addAction(final TextAction action) {
        TextView view = newText();
        view.setText(action.getText());
        view.setTextColor(mActionTextColor);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                action.performAction(v);
            }
        });
        mActionLayout.addView(view);
    }

    /**
     * An action's label is fixed when it is constructed, and performAction receives the view that
     * was clicked.
     */
    public static abstract class TextAction {
        private final String mText;

        public TextAction(String text) {
            mText = text;
        }

        public String getText() {
            return mText;
        }

        public abstract void performAction(View view);
    }
}
