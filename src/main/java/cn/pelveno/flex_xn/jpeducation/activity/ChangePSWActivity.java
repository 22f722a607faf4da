/*
 * Screen where a logged-in student changes the password. It reads three text fields, checks them
 * locally, hashes the old and new passwords, and sends them to the server on a background task.
 * ButterKnife binds the fields in onCreate before initBar sets up the title bar. The JSON reply is
 * parsed into ResultRoot, and its code decides which message is shown; only code 1 also closes the
 * screen.
 */
package cn.pelveno.flex_xn.jpeducation.activity;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.pelveno.flex_xn.jpeducation.R;
import cn.pelveno.flex_xn.jpeducation.entity.ResultRoot;
import cn.pelveno.flex_xn.jpeducation.util.CommandUtils;
import cn.pelveno.flex_xn.jpeducation.util.NetHelper;
import cn.pelveno.flex_xn.jpeducation.util.UserInfo;
import cn.pelveno.flex_xn.jpeducation.view.MyTitleBar;

import com.google.gson.Gson;

public class ChangePSWActivity extends AppCompatActivity {
    @BindView(R.id.myTitleBar)
    MyTitleBar myTitleBar;
    @BindView(R.id.oldPassWord)
    EditText oldPassWord;
    @BindView(R.id.newPassWord)
    EditText newPassWord;
    @BindView(R.id.doPassWord)
    EditText doPassWord;
    @BindView(R.id.submitPSW)
    Button submitPSW;
    /**
     * Passed to the title bar in initBar; nothing here changes it from false.
     */
    private boolean mIsImmersive = false;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_psw);
        ButterKnife.bind(this);
        initBar();
    }
    private void initBar() {
        CommandUtils.setWindowStatusBarColor(this, R.color.purColor);
        myTitleBar.setImmersive(mIsImmersive);
        myTitleBar.setTitle("修改密码");
        myTitleBar.setTitleColor(Color.WHITE);
        myTitleBar.setLeftImageResource(R.drawable.ic_back_white_24dp);
        myTitleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ChangePSWActivity.this.finish();
            }
        });
    }
    @OnClick(R.id.submitPSW)
    public void onClick() {
        final String oldPwd = oldPassWord.getText().toString().trim();
        final String newPwd = newPassWord.getText().toString().trim();
        final String confirmPwd = doPassWord.getText().toString().trim();

        // 判断两次输入的密码是否一致
        if (oldPwd.equals(confirmPwd)) {
            // Reached when the old password equals the confirmation entry. The next check requires
            // the new entry to equal the confirmation, so together they also reject a new password
            // equal to the old one.
            CommandUtils.toast("请再次输入新密码，不能和旧密码一致！");
            return;
        }
        if (!newPwd.equals(confirmPwd)) {
            CommandUtils.toast("两次输入的新密码不一致！");
            return;
        }

        // The user and login ids are read from the UserInfo singleton at click time and captured
        // as finals for the background task.
        final String userId = UserInfo.getInstance().UserId;
        final String loginId = UserInfo.getInstance().LoginId;
        // Both passwords are sent as MD5 hex strings uppercased with the device locale. The new
        // hash is built from the confirmation field, which equals newPwd after the check above.
        final String oldPassword = CommandUtils.stringToMD5(oldPwd).toUpperCase(getResources().getConfiguration().locale);
        final String newPassword = CommandUtils.stringToMD5(confirmPwd).toUpperCase(getResources().getConfiguration().locale);

        // The network call runs in doInBackground off the UI thread, and onPostExecute handles the
        // reply back on the UI thread.
        new AsyncTask<String, String, String>() {
            @Override
            protected String doInBackground(String... params) {
                return NetHelper.StudentChangePwd(userId, loginId, oldPassword, newPassword);
            }

            @Override
            protected void onPostExecute(String dataJson) {
                super.onPostExecute(dataJson);
                ResultRoot root = new Gson().fromJson(dataJson, ResultRoot.class);
                // Gson returns null for a null or empty reply, so that case is reported as a
                // failed request.
                if (root == null) {
                    CommandUtils.toast("网络请求失败");
                    return;
                }
                // Codes -1, 0 and 2 only show the server message. Code 1 shows it and closes the
                // screen. Any other code does nothing.
                switch (root.getCode()) {
                    case -1:
                        CommandUtils.toast(root.getMessage());
                        break;
                    case 0:
                        CommandUtils.toast(root.getMessage());
                        break;
                    case 1:
                        CommandUtils.toast(root.getMessage());
                        ChangePSWActivity.this.finish();
                        break;
                    case 2:
                        CommandUtils.toast(root.getMessage());
                        break;
                }
            }
        }.execute("");
    }
}
