/*
 * Lists the practice chapters for one subject and opens the questions of a tapped chapter. Each
 * onResume reads the subject from the launching intent and the train type and credentials from
 * UserInfo, then fetches the chapter list with GetJsQuChapterTask. A tapped chapter's questions
 * are read from a DBHelper store named by its chapter id. If none are stored, they are downloaded
 * and written there first; in both cases QuestionActivity is then started with that id. A reply
 * code of -1 sends the user to LoginActivity, and onActivityResult handles that screen's result.
 */
package cn.pelveno.flex_xn.jpeducation.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.pelveno.flex_xn.jpeducation.R;
import cn.pelveno.flex_xn.jpeducation.adapter.ChapterAdapter;
import cn.pelveno.flex_xn.jpeducation.entity.ChapterData;
import cn.pelveno.flex_xn.jpeducation.entity.ResultRoot;
import cn.pelveno.flex_xn.jpeducation.entity.question.Data;
import cn.pelveno.flex_xn.jpeducation.entity.question.Root;
import cn.pelveno.flex_xn.jpeducation.util.CommandUtils;
import cn.pelveno.flex_xn.jpeducation.util.DBHelper;
import cn.pelveno.flex_xn.jpeducation.util.NetHelper;
import cn.pelveno.flex_xn.jpeducation.util.UserInfo;
import cn.pelveno.flex_xn.jpeducation.view.MyTitleBar;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class ChapterActivity extends AppCompatActivity{
    @BindView(R.id.listView)
    ListView listView;
    @BindView(R.id.titleBar)
    MyTitleBar titleBar;
    /**
     * Holds the last chapter-list reply; initData reads its data list.
     */
    private ResultRoot<List<ChapterData>> resultRoot;
    /**
     * With a page size of 999 and page 1, a chapter's questions are requested as a single page.
     */
    private int pageSize = 999;
    private int currentPage = 1;
    private String trainType;
    private String subject;
    private String userId;
    private String loginId;
    private String chapterId;
    /**
     * Set while a chapter tap is being handled, so further taps are ignored until the cache read
     * or the download finishes.
     */
    private boolean isRequest = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chapter);
        ButterKnife.bind(this);

        initBar();
    }

    @Override
    protected void onResume() {
        // Runs on every return to this screen, so the chapter list is fetched again each time,
        // including after the login screen closes.
        super.onResume();
        Intent intent = getIntent();
        subject = intent.getStringExtra("subject");
        // An empty train type in UserInfo falls back to "C1".
        if (UserInfo.getInstance().trainType.isEmpty()) {
            trainType = "C1";
        } else {
            trainType = UserInfo.getInstance().trainType;
        }
        userId = UserInfo.getInstance().UserId;
        loginId = UserInfo.getInstance().LoginId;
        // 获取章节
        new GetJsQuChapterTask().execute();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 1 with result 1 is acted on. The current study subject then picks the
        // screen: 1 opens SubjectOneActivity, 4 opens SubjectFourActivity, and any other value
        // does nothing.
        if (requestCode == 1 && resultCode == 1) {
            if (UserInfo.getInstance().CurrentStudySubject == 1) {
                Intent intent = new Intent(this, SubjectOneActivity.class);
                startActivityForResult(intent, 1);
            } else if (UserInfo.getInstance().CurrentStudySubject == 4) {
                Intent intent = new Intent(this, SubjectFourActivity.class);
                startActivityForResult(intent, 1);
            }
        }
    }

    private void initBar() {
        titleBar.setTitle("章节练习");
        titleBar.setTitleColor(Color.WHITE);
        titleBar.setLeftImageResource(R.drawable.ic_back_white_24dp);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        CommandUtils.setWindowStatusBarColor(this, R.color.purColor);
    }


    /**
     * Fetches the chapter list off the UI thread and handles the reply code in onPostExecute.
     */
    public class GetJsQuChapterTask extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... param) {
            return NetHelper.GetJsQuChapter(userId,loginId,trainType,subject);
        }

        @Override
        protected void onPostExecute(String dataJson) {
            super.onPostExecute(dataJson);

            Type listType = new TypeToken<ResultRoot<List<ChapterData>>>() {
            }.getType();
            // A null reply means the request failed, so it is reported without parsing.
            if (dataJson != null) {
                resultRoot = new Gson().fromJson(dataJson, listType);
                // Codes -3, -2 and 0 only show the message. Code -1 opens login before showing it,
                // code 1 fills the list, and any other code does nothing.
                switch (resultRoot.getCode()) {
                    case -3:
                        CommandUtils.toast(resultRoot.getMessage());
                        break;
                    case -2:
                        CommandUtils.toast(resultRoot.getMessage());
                        break;
                    case -1:
                        toLogin();
                        CommandUtils.toast(resultRoot.getMessage());
                        break;
                    case 0:
                        CommandUtils.toast(resultRoot.getMessage());
                        break;
                    case 1:
                        initData();
                        break;
                }
            } else {
                CommandUtils.toast("网络请求失败");
                onRestart();
            }

        }
    }

    /**
     * Uses request code 1, so when login returns result 1, onActivityResult may go on to open a
     * subject screen.
     */
    private void toLogin() {
        Intent intent = new Intent(this, LoginActivity.class);
        startActivityForResult(intent, 1);
    }

    private void initData() {
        final List<ChapterData> chapterDataList = resultRoot.getData();
        listView.setAdapter(new ChapterAdapter(this, chapterDataList));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The tapped chapter's id goes into a field shared with the download callback. It
                // names both the local store and the extra passed to QuestionActivity.
                chapterId = chapterDataList.get(position).getChapterId();
                if (isRequest) return;
                isRequest = true;
                DBHelper dbHelper = new DBHelper(ChapterActivity.this, chapterId, null, 1);
                List<Data> storedQuestions = dbHelper.ReadCurSubject(UserInfo.getInstance().userName);
                // A null read means nothing is stored for this user under this chapter. Any
                // non-null list, even an empty one, takes the cached branch.
                if (storedQuestions == null) {
                    // 本地没有缓存(下载后再显示)
                    NetHelper netHelper = NetHelper.getInstance();
                    // The reply arrives later in onFailure or onResponse rather than here, so
                    // isRequest is cleared in those callbacks.
                    netHelper.getRequest(NetHelper.GetJsQuByChapterId(userId,loginId,pageSize,currentPage,chapterId), new Callback() {
                        @Override
                        public void onFailure(Call call, final IOException e) {
                            CommandUtils.toast("fail！");
                            isRequest = false;
                        }
                        @Override
                        public void onResponse(Call call, final Response response) throws IOException {
                            String dataJson = response.body().string();
                            Root root = CommandUtils.fromJson(dataJson, Root.class);
                            // 服务器出错时可能返回空结果或不是 JSON 的错误页
                            if (root == null) {
                                CommandUtils.toast("网络请求失败");
                                isRequest = false;
                                return;
                            }
                            // 写入本地数据库
                            DBHelper dbHelper = new DBHelper(ChapterActivity.this, chapterId, null, 1);
                            // The download is written under the same chapter id and user name that
                            // the read above used, so the next tap on this chapter takes the
                            // cached branch.
                            dbHelper.WriteCurSubject(UserInfo.getInstance().userName, root.getData());
                            // 启动activity
                            Intent intent = new Intent(getApplicationContext(), QuestionActivity.class);
                            // The chapter id is passed as the fileName extra, the same name the
                            // questions were stored under.
                            intent.putExtra("fileName",chapterId);
                            intent.setClass(ChapterActivity.this, QuestionActivity.class);
                            // FLAG_ACTIVITY_SINGLE_TOP reuses QuestionActivity if it is already on
                            // top instead of stacking another copy.
                            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            ChapterActivity.this.startActivity(intent);
                            isRequest = false;
                        }
                    });
                } else {
                    // 本地已缓存
                    Intent intent = new Intent(getApplicationContext(), QuestionActivity.class);
                    intent.putExtra("fileName",chapterId);
                    intent.setClass(ChapterActivity.this, QuestionActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                    // Cleared at once here, since no request is pending on this path.
                    isRequest = false;
                }

            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
