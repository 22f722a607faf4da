/*
 * Shows a login form, optionally pre-filled from the "userInfo" SharedPreferences, and on a button
 * press runs LoginAsyncTask off the UI thread. The task hashes the password to upper-case MD5,
 * calls NetHelper.UserLogin with the account and the current time in milliseconds, and saves the
 * raw JSON reply to the private file "loginJson". Back on the UI thread the reply is parsed into
 * ResultRoot<LoginData>. Code 1 copies the login fields into the UserInfo singleton, writes the
 * user into every question-bank database, starts the avatar download and finishes with result 1;
 * codes 0 and 2 to 6 show the server message and restore the form. The shared fields mUserNum and
 * mPassword must be read from the inputs before a task starts, because the background step and the
 * credential save both read them.
 */
package cn.pelveno.flex_xn.jpeducation.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.pelveno.flex_xn.jpeducation.R;
import cn.pelveno.flex_xn.jpeducation.entity.LoginData;
import cn.pelveno.flex_xn.jpeducation.entity.ResultRoot;
import cn.pelveno.flex_xn.jpeducation.util.CommandUtils;
import cn.pelveno.flex_xn.jpeducation.util.DBHelper;
import cn.pelveno.flex_xn.jpeducation.util.NetHelper;
import cn.pelveno.flex_xn.jpeducation.util.UserInfo;
import cn.pelveno.flex_xn.jpeducation.view.MyTitleBar;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;

public class LoginActivity extends AppCompatActivity {

    @BindView(R.id.myTitleBar)
    MyTitleBar myTitleBar;

    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    @BindView(R.id.userNum)
    EditText userNum;
    @BindView(R.id.input_layout_name)
    LinearLayout inputLayoutName;
    @BindView(R.id.passWord)
    EditText passWord;
    @BindView(R.id.input_layout_psw)
    LinearLayout inputLayoutPsw;
    @BindView(R.id.input_layout)
    RelativeLayout inputLayout;
    @BindView(R.id.checkbox)
    CheckBox checkbox;
    @BindView(R.id.btn_login)
    Button btnLogin;
    @BindView(R.id.view_layout)
    RelativeLayout viewLayout;
    /**
     * True once the window is set to draw behind a transparent status bar (API 19 and up); it is
     * handed to MyTitleBar.setImmersive.
     */
    private boolean mIsImmersive = false;
    /**
     * Captured from the inputs on the UI thread just before a LoginAsyncTask starts; the
     * background hash and the credential save read these copies, not the EditTexts.
     */
    private String mUserNum = "";
    private String mPassword = "";

    /**
     * Opened in rememberUserInfo during onCreate, so it is set before the checkbox listener or a
     * login reply can use it.
     */
    private SharedPreferences sp;

    private ResultRoot<LoginData> resultRoot;

    /**
     * Set from the reply's StuImg right before DownBitmapAsyncTask starts, which reads it in the
     * background.
     */
    private String sPictureUrl;//图片路径

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Binding must come first: initTitleBar and rememberUserInfo both use bound views, which
        // are null until this call.
        ButterKnife.bind(this);
        initTitleBar();
        rememberUserInfo();
    }

    /**
     * Starts a login with whatever the fields hold, but only when both are non-empty; unlike the
     * button handler it shows no toast and does not swap the form for the progress bar.
     */
    private void autoLogin(){
        mUserNum = userNum.getText().toString();
        mPassword = passWord.getText().toString();
        if (!(mUserNum.isEmpty() || mPassword.isEmpty())){
            new LoginAsyncTask().execute();
        }
    }
    /**
     * 记住用户密码
     */
    private void rememberUserInfo(){
        // Keys used here: ISCHECK for the checkbox state, and USER_NAME and PASSWORD, which are
        // written only after a successful login.
        sp = getSharedPreferences("userInfo", MODE_PRIVATE);
        boolean isCheck = sp.getBoolean("ISCHECK", false);
        if (isCheck) {
            checkbox.setChecked(true);
            userNum.setText(sp.getString("USER_NAME", ""));
            passWord.setText(sp.getString("PASSWORD",""));
        }
        // The listener stores only the flag; unchecking leaves the saved account and password in
        // place but stops them from being restored on the next start.
        checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                //是否选中，更改checkbox状态，并写入sp
                if (checkbox.isChecked()){
                    sp.edit().putBoolean("ISCHECK",true).apply();
                }else {
                    sp.edit().putBoolean("ISCHECK",false).apply();
                }
            }
        });
    }

    private void initTitleBar() {
        // API 19 and 20 get the translucent status and navigation flags. API 21 and up clear
        // those, lay content out under the status bar and paint it transparent. Below 19 nothing
        // changes, and mIsImmersive stays false.
        if (hasKitKat() && !hasLollipop()) {
            mIsImmersive = true;
            // 透明状态栏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // 透明导航栏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        } else if (hasLollipop()) {
            Window window = getWindow();
            // Translucent status bar
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                    | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            // setStatusBarColor only takes effect while the window draws the system bar
            // backgrounds, so this flag must be added first.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            mIsImmersive = true;
        }

        myTitleBar.setImmersive(mIsImmersive);
        myTitleBar.setLeftImageResource(R.mipmap.back);
        myTitleBar.setLeftClickListener(new View.OnClickListener() {
            public void onClick(View view) {finish();
            }
        });
    }

    /**
     * 判断当前安卓版本号
     *
     * @return 是否不低于该安卓版本
     */
    public static boolean hasKitKat() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    public static boolean hasLollipop() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     *  登录验证
     */
    class LoginAsyncTask extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            // The server gets the MD5 of the password, upper-cased with the device locale, not the
            // password itself.
            String md5Password = CommandUtils.stringToMD5(mPassword).toUpperCase(getResources().getConfiguration().locale);
            String str = NetHelper.UserLogin(mUserNum, String.valueOf(new Date().getTime()), md5Password);
            // 网络失败时没有结果可写，交给 onPostExecute 处理
            if (str == null) {
                return null;
            }
            FileOutputStream out = null;
            BufferedWriter writer = null;
            try {
                // MODE_PRIVATE truncates the file, so each reply that arrives replaces the
                // previous one, whatever its code.
                out = openFileOutput("loginJson", Context.MODE_PRIVATE);
                writer = new BufferedWriter(new OutputStreamWriter(out));
                writer.write(str);

            } catch (IOException e) {
                // A write failure is only logged; the reply is still returned and processed in
                // onPostExecute.
                e.printStackTrace();
            } finally {
                try {
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return str;
        }


        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (result != null) {
                Type type = new TypeToken<ResultRoot<LoginData>>() {}.getType();
                resultRoot = new Gson().fromJson(result, type);
                int code = resultRoot.getCode();
                LoginData loginData = resultRoot.getData();
                switch (code) {
                    case 1:

                        // The credentials are saved only on a successful login with the box
                        // checked; commit writes synchronously on the UI thread.
                        if (checkbox.isChecked()){
                            SharedPreferences.Editor editor = sp.edit();
                            editor.putString("USER_NAME", mUserNum);
                            editor.putString("PASSWORD", mPassword);
                            editor.commit();
                        }

                        //记录用户照片
                        if (!loginData.getStuImg().isEmpty()){
                            sPictureUrl = loginData.getStuImg();
                            new DownBitmapAsyncTask().execute();
                        }

                        // 更新 UserInfo
                        UserInfo.getInstance().LoginId = loginData.getLoginId();
                        UserInfo.getInstance().UserId = loginData.getUserId();
                        UserInfo.getInstance().userName = loginData.getName();
                        UserInfo.getInstance().lastTime = loginData.getLastTime();
                        UserInfo.getInstance().VideoId = loginData.getVideoId();
                        UserInfo.getInstance().ChapterId = loginData.getChapterId();
                        UserInfo.getInstance().StuImg = loginData.getStuImg();
                        UserInfo.getInstance().trainType = loginData.getTrainType();
                        UserInfo.getInstance().ThisDayValidtime = loginData.getThisDayValidtime();
                        UserInfo.getInstance().VideoProcess = loginData.getVideoProcess();
                        UserInfo.getInstance().idCard = loginData.getIdCard();

                        // Runs on the UI thread and opens every database file in the directory
                        // before the activity finishes.
                        ClearUserData(loginData.getUserId());

                        // The subject is set only when the study state is 1: subject "1" gives 1
                        // and "4" gives 4. Any other case gives 0; for example, state 1 with
                        // subject "2" gives 0, and so does state 0 with subject "1".
                        if (loginData.getStudyState() == 1 && loginData.getSubject().equals("1")) {
                            UserInfo.getInstance().CurrentStudySubject = 1;
                        } else if (loginData.getStudyState() == 1 && loginData.getSubject().equals("4")) {
                            UserInfo.getInstance().CurrentStudySubject = 4;
                        } else
                            UserInfo.getInstance().CurrentStudySubject = 0;

                            // Result code 1 tells the calling activity the login succeeded.
                            setResult(1,new Intent());
                            finish();
                        break;
                    // Codes 0 and 2 to 6 are handled the same way. Any other code falls to
                    // default, which changes nothing, so the progress bar stays shown.
                    case 0:
                        CommandUtils.toast(resultRoot.getMessage());
                        viewLayout.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.INVISIBLE);
                        break;
                    case 2:
                        CommandUtils.toast(resultRoot.getMessage());
                        viewLayout.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.INVISIBLE);
                        break;
                    case 3:
                        CommandUtils.toast(resultRoot.getMessage());
                        viewLayout.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.INVISIBLE);
                        break;
                    case 4:
                        CommandUtils.toast(resultRoot.getMessage());
                        viewLayout.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.INVISIBLE);
                        break;
                    case 5:
                        CommandUtils.toast(resultRoot.getMessage());
                        viewLayout.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.INVISIBLE);
                        break;
                    case 6:
                        CommandUtils.toast(resultRoot.getMessage());
                        viewLayout.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.INVISIBLE);
                        break;
                    default:
                        break;
                }
            } else {
                // A null result means NetHelper returned nothing, so the form is shown again for a
                // retry.
                CommandUtils.toast("网络请求失败");
                viewLayout.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.INVISIBLE);
                onRestart();
            }
        }
    }


    //<editor-fold desc="点击登录按钮后效果">
    @OnClick(R.id.btn_login)
    public void onViewClicked() {
        // The fields are re-read on every click, so edits since the last attempt are used.
        mUserNum = userNum.getText().toString();
        mPassword = passWord.getText().toString();
        if (mUserNum.isEmpty()) {
            CommandUtils.toast("账号为空");
        } else if (mPassword.isEmpty()) {
            CommandUtils.toast("密码为空");
        } else {
            // The form is hidden and the progress bar shown until onPostExecute restores them or
            // the activity finishes.
            viewLayout.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            new LoginAsyncTask().execute();
        }
    }
//</editor-fold>

    /**
     * 为新登录用户写入各题库数据库的当前科目，跳过 -journal 文件
     */
    private void ClearUserData(String userId) {

        //取得题库目录
        DBHelper dbHelper = new DBHelper(this, "GetJsQuBySubject", null, 1);
        // A DBHelper on "GetJsQuBySubject" is opened only to learn the directory that holds all
        // databases, then closed.
        String dbDir = dbHelper.getDatabaseDir();
        dbHelper.close();
        if (dbDir == null || dbDir.isEmpty())
            return;

        File file = new File(dbDir);
        if (!file.exists())
            return;

        // listFiles returns null when the path is not a readable directory.
        File[] dbFiles = file.listFiles();
        if (dbFiles == null)
            return;

        File dbFile;
        for (int i = 0; i < dbFiles.length; i++) {
            dbFile = dbFiles[i];

            if (dbFile.isFile() && !dbFile.isDirectory()) {
                String name = dbFile.getName();
                //过滤特有扩展名的文件
                if (!name.toLowerCase().endsWith("-journal")) {
                    try {
                        //写入新登录用户的当前科目
                        dbHelper = new DBHelper(this, name, null, 1);
                        // Each remaining file is opened as a database and given this user through
                        // WriteCurSubject with an empty list and true.
                        dbHelper.WriteCurSubject(userId, new ArrayList<>(), true);
                    }
                    catch (Exception ex) {
                        // A failure on one file skips only that file; the loop moves on to the
                        // next.
                        continue;
                    }
                }
            }
        }
        return;
    }



    /**
     * 用于下载当前用户头像bitmap->base64
     */
    private class DownBitmapAsyncTask extends AsyncTask<String,String,String>{
        @Override
        protected String doInBackground(String... params) {
            // NetHelper.downPicture yields null on failure; content_1 is then set to "" rather
            // than left unchanged.
            Bitmap bitmap = NetHelper.downPicture(sPictureUrl);
            String sContent1 = "";
            if (bitmap != null){
                sContent1 = CommandUtils.bitmapToBase64(bitmap);
            }else {
                CommandUtils.log("获取content_1失败！");
            }
            return sContent1;
        }

        @Override
        protected void onPostExecute(String sContent1) {
            super.onPostExecute(sContent1);
            // Runs on the UI thread, possibly after LoginActivity has already finished, since it
            // writes only to the UserInfo singleton.
            UserInfo.getInstance().content_1 = sContent1;
        }
    }

}
