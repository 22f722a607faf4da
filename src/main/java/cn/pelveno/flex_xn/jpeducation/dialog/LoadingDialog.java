/*
 * Loading dialog in loadingDialogStyle that shows a text message on a partly transparent panel.
 * setText only stores the string, and onCreate copies it into the view. So it must be called
 * before the dialog is first created; later calls do not change the displayed text.
 */
package cn.pelveno.flex_xn.jpeducation.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pelveno.flex_xn.jpeducation.R;

public class LoadingDialog extends Dialog {
    private TextView tv;
    private String mText;

    public LoadingDialog(Context context) {
        super(context, R.style.loadingDialogStyle);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_loading);

        tv = findViewById(R.id.tv);
        tv.setText(mText);

        LinearLayout layout = findViewById(R.id.LinearLayout);
        // An alpha of 210 out of 255 leaves the background about 82% opaque.
        layout.getBackground().setAlpha(210);
    }

    public void setText(String text){
        mText = text;
    }
}
