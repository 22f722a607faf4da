/*
 * Runs the SubjectOneActivity screen for subject four: the initializer sets the inherited subject
 * to "4" before onCreate, and the title is changed after the parent's setup.
 */
package cn.pelveno.flex_xn.jpeducation.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;

/**
 * 科目四视频学习：与科目一相同，科目为 "4"
 */
public class SubjectFourActivity extends SubjectOneActivity {
    {
        subject = "4";
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleBar.setTitle("科目四");
    }
}
