/*
 * Runs a question-answering screen. It loads the current user's questions from a local database
 * named by the intent's fileName, shows one QuestionFragment per question in a ViewPager, and
 * keeps right and wrong counts in the bottom bar. upQuestionCount is called with each newly
 * answered Data; in exam mode it also appends that answer to static strings, which
 * JsExamQuUploadTask sends when the user hands in. Exam mode is set when fileName is
 * GetJsExamQuInfo, and the GetJsQuByFav list gets a clear-all action. The static tallies and
 * answer strings are shared by every instance and are cleared in onDestroy.
 */
package cn.pelveno.flex_xn.jpeducation.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.pelveno.flex_xn.jpeducation.R;
import cn.pelveno.flex_xn.jpeducation.adapter.AnswerAdapter;
import cn.pelveno.flex_xn.jpeducation.entity.ResultRoot;
import cn.pelveno.flex_xn.jpeducation.entity.question.Data;
import cn.pelveno.flex_xn.jpeducation.fragment.QuestionFragment;
import cn.pelveno.flex_xn.jpeducation.util.CommandUtils;
import cn.pelveno.flex_xn.jpeducation.util.DBHelper;
import cn.pelveno.flex_xn.jpeducation.util.NetHelper;
import cn.pelveno.flex_xn.jpeducation.util.UserInfo;
import cn.pelveno.flex_xn.jpeducation.view.MyTitleBar;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class QuestionActivity extends AppCompatActivity {


    private String json;
    private String fileName;
    private String subject;

    /**
     * Filled from UserInfo in onCreate and sent with both network tasks.
     */
    private String userId="";
    private String loginId="";
    /**
     * beginTime is taken when the screen opens and endTime when a hand-in is confirmed; both are
     * uploaded with the score.
     */
    private String beginTime;
    private String endTime;
    private int score;
    /**
     * True only when fileName is GetJsExamQuInfo. It switches the title, shows the hand-in button,
     * records answers for upload and prompts for hand-in once every question is answered.
     */
    public boolean isExam = false;

    public DBHelper mDBHelper;
    /**
     * One Data per page, in pager order, so a list index is also a page position.
     */
    public List<Data> mData;

    ViewPager viewPager;


    private GridView mGridView;
    BottomSheetDialog bottomSheetDialog;
    BottomSheetBehavior behavior;

    @BindView(R.id.titleBar)
    MyTitleBar titleBar;
    @BindView(R.id.main_total_tx)
    TextView mainTotalTx;

    @BindView(R.id.favorite)
    TextView favorite;
    TextView mainRightTx;
    TextView mainErrorTx;
    /**
     * Parallel "|"-terminated lists in the order questions were answered, so the nth entry of each
     * belongs to the same question, e.g. ids "12|15|", answers "A|C|", results "1|0|".
     */
    private static String idS = "";
    private static String answers = "";
    private static String isTrues = "";
    /**
     * Static, so the counts outlive the activity until onDestroy or a full recount resets them.
     */
    private static int rightCount = 0, errorCount = 0;
    @BindView(R.id.bottom_bar)
    LinearLayout bottomBar;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.question_activity);
        // Must follow setContentView so the bound views exist before titleBar, favorite and
        // mainTotalTx are used below.
        ButterKnife.bind(this);

        viewPager = findViewById(R.id.viewPager);
        mainRightTx = findViewById(R.id.main_right_tx);
        mainErrorTx = findViewById(R.id.main_error_tx);

        beginTime = CommandUtils.getTime();
        subject=getIntent().getStringExtra("subject");
        fileName =getIntent().getStringExtra("fileName");
        // The database name is the fileName extra, and the rows are read for the logged-in user
        // name.
        mDBHelper = new DBHelper(this,fileName,null,1);
        mData = mDBHelper.ReadCurSubject(UserInfo.getInstance().userName);
        // An empty list lets the size checks and the adapter count work when there are no
        // questions.
        if(mData == null)
            mData = new ArrayList<Data>();

        // A full recount from the stored answers, so mData must already be loaded. isExam is still
        // false here, so the hand-in prompt inside upQuestionCount cannot open during onCreate.
        upQuestionCount(null);//初始化答题统计

        if(fileName.equals("GetJsExamQuInfo")) {
            isExam = true;
            favorite.setVisibility(View.VISIBLE);
        }

        userId = UserInfo.getInstance().UserId;
        loginId = UserInfo.getInstance().LoginId;

        // A size is never negative, so the left number is 0 here; with 25 questions it reads
        // "0/25" until the pager's scroll callback rewrites it.
        mainTotalTx.setText((mData.size()>=0?0:1)+"/"+mData.size());

        viewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
        viewPager.addOnPageChangeListener(new MyPagerChangeListener());

        // Runs after isExam is set because the title and the back behaviour depend on it.
        initBar();

        //自跳转到未答题
        for (int i = 0; i < mData.size(); i++) {
            // Opens on the first question with no answer number, null or empty, without animation.
            // If every question is answered, the pager stays on page 0.
            if (mData.get(i).getAnsQuNo() == null || mData.get(i).getAnsQuNo().isEmpty()) {
                viewPager.setCurrentItem(i,false);
                break;
            }
        }
    }

    private void initBar() {

        CommandUtils.setWindowStatusBarColor(this, R.color.purColor);
        titleBar.setTitle("答题");
        if(isExam)titleBar.setTitle("模拟测试");
        titleBar.setTitleColor(Color.WHITE);
        titleBar.setLeftImageResource(R.drawable.ic_back_white_24dp);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In an exam, back offers a hand-in when every question has a non-null answer
                // number. Otherwise it asks before quitting, and quitting uploads nothing.
                if (isExam) {
                    int answerCount = 0;
                    for(int j = 0;j < mData.size(); j++){
                        //已答题总数
                        if(mData.get(j).getAnsQuNo()!=null)
                            answerCount++;
                    }
                    if (answerCount == mData.size()){
                        PopupHandExamsDialog("答题已完成，是否交卷？");
                    }else {
                        new AlertDialog.Builder(QuestionActivity.this)
                                .setTitle("提示")
                                .setMessage("答题未完成，确认退出模拟测试？")
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        finish();
                                    }
                                })
                                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                    }
                                })
                                .show();
                    }
                }else{
                    finish();
                }
            }
        });
        titleBar.setActionTextColor(Color.WHITE);
                            // Only the favourites list gets the clear action; it confirms first
                            // and then runs JsQuFavClearTask.
                            if (fileName.equals("GetJsQuByFav")) {
                                titleBar.addAction(new MyTitleBar.TextAction("清空收藏") {
                                    @Override
                                    public void performAction(View view) {
                                        new AlertDialog.Builder(QuestionActivity.this)
                                                .setTitle("询问")
                                                .setMessage("是否确定清空所有收藏题目？")
                                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialogInterface, int i) {
                                                        new JsQuFavClearTask().execute();
                                                    }
                                                })
                                                .setNegativeButton("取消", null)
                                                .show();
                                    }
                                });
                            }
    }

    /**
     * The icon and the counter open the answer card only when there are questions. favorite acts
     * as the hand-in button, visible only in exams, and its prompt text depends on whether every
     * question is answered.
     */
    @OnClick({R.id.main_total_ico, R.id.main_total_tx, R.id.favorite})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.main_total_ico:
            case R.id.main_total_tx:
                if (mData.size() > 0)
                    openBottomSheetDialog();
                break;
            case R.id.favorite:
                int doneCount = 0;
                for(int j = 0;j < mData.size(); j++){
                    //已答题总数
                    if(mData.get(j).getAnsQuNo()!=null)
                        doneCount++;
                }
                if(doneCount == mData.size())
                    PopupHandExamsDialog("答题已完成，确认交卷？");
                else
                    PopupHandExamsDialog("答题未完成，确认交卷？");
                break;
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    public void openBottomSheetDialog() {
        // A new grid is built on each opening, so the card reflects the current answers in mData.
        bottomSheetDialog = new BottomSheetDialog(this);
        mGridView = new GridView(this);
        mGridView.setNumColumns(6);
        mGridView.setVerticalSpacing(10);
        mGridView.setHorizontalSpacing(10);

        mGridView.setBackgroundColor(Color.WHITE);
        mGridView.setAdapter(new AnswerAdapter(this, mData));
        mGridView.setScrollBarStyle(View.SCROLLBARS_INSIDE_INSET);
        mGridView.setPadding(20, 20, 20, 20);
        mGridView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // On ACTION_DOWN, a grid already at its top lets ancestors intercept, so dragging
                // down moves the sheet. Otherwise it blocks them so the grid scrolls. Returning
                // false leaves normal grid handling intact.
                if (!mGridView.canScrollVertically(-1)) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {

                        mGridView.requestDisallowInterceptTouchEvent(false);
                    }
                } else {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {

                        mGridView.requestDisallowInterceptTouchEvent(true);
                    }
                }
                return false;
            }
        });
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A grid cell's position maps directly to the page of the same index.
                viewPager.setCurrentItem(position,false);
                bottomSheetDialog.dismiss();
            }
        });
        bottomSheetDialog.setContentView(mGridView);
        // Must come after setContentView, because the grid's parent is the sheet container only
        // once it is attached.
        behavior = BottomSheetBehavior.from((View) mGridView.getParent());
        bottomSheetDialog.show();

    }

    public void nextQuestion() {

        // Moves forward one page with animation; ViewPager clamps an index past the last page.
        if (viewPager.getCurrentItem()>mData.size())return;

            viewPager.setCurrentItem(viewPager.getCurrentItem()+1);

    }

    class MyPagerChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int i, float v, int i1) {
            // Position i is the page at the left edge during a scroll, so page index 4 of 25 shows
            // "5/25".
            mainTotalTx.setText(i+1+"/"+mData.size());
        }
        @Override
        public void onPageSelected(int i) {
        }
        @Override
        public void onPageScrollStateChanged(int i) {

        }
    }

    class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int i) {
            // Each fragment gets its page index and fileName; FragmentPagerAdapter keeps it after
            // first creation.
            return QuestionFragment.newInstance(i,fileName );
        }

        @Override
        public int getCount() {
            return mData.size();
        }

    }

    /**
     * 更新答题统计
     * @param answeredData:存在Data时只更新由它传来的新增一条数据，反之则全部刷新
     */
    public void upQuestionCount(Data answeredData) {

        //只更新由它传来的新增一条数据
        if (answeredData != null ) {
            // Incremental path: adds one to either count, so calling it twice for the same answer
            // counts that answer twice. In exams the answer is also appended, with its result
            // written as "1" or "0".
            if (answeredData.getAnsResult())
                rightCount++;
            else
                errorCount++;
            // 模拟考试记下每道题的答案，交卷时一并上传
            if (isExam)
                rememberAnswer(answeredData.getQuId() + "|", answeredData.getAnsQuNo() + "|", (answeredData.getAnsResult() ? "1" : "0") + "|");
        } else {
            //刷新统计数据
            rightCount = 0;
            // Full recount: both counts restart at zero and only questions with a non-null answer
            // number are tallied.
            errorCount = 0;
            for(int j = 0;j < mData.size(); j++){
                //只统计已答题
                if(mData.get(j).getAnsQuNo()!=null) {
                    if (mData.get(j).getAnsResult())
                        rightCount++;
                    else
                        errorCount++;
                }
            }
        }
        // In an exam, once right plus wrong equals the question count (e.g. 30 + 20 of 50), every
        // call reopens the hand-in prompt.
        mainRightTx.setText(String.valueOf(rightCount));
        mainErrorTx.setText(String.valueOf(errorCount));
        //模拟考试完成所有答题时提示交卷
        if(isExam && mData.size() == rightCount+errorCount)
            PopupHandExamsDialog("答题已完成，确认交卷？");
    }

    /**
     * Each argument must carry its own "|" terminator, because the three strings are concatenated
     * as they are.
     */
    public void rememberAnswer(String id, String answer, String isTrue) {
        idS=idS+id;
        answers=answers+answer;
        isTrues=isTrues+isTrue;
    }

    @Override
    protected void onDestroy() {
        // The statics would otherwise carry over into the next session of this screen.
        super.onDestroy();
        rightCount = 0;
        errorCount = 0;
        idS = "";
        answers = "";
        isTrues = "";
    }

    private void PopupHandExamsDialog(String msg){
        new AlertDialog.Builder(this)
                .setTitle("交卷")
                .setMessage(msg)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // The score is the right count, doubled when subject is "4", so 30 right
                        // gives 60. endTime is set before the upload starts so the upload includes
                        // it.
                        score = rightCount;
                        if(subject.equals("4"))score=rightCount*2;
                        CommandUtils.toast("您本次答题得分是："+score);
                        endTime = CommandUtils.getTime();
                        new JsExamQuUploadTask().execute();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                    }
                })
                .show();
    }

    class JsExamQuUploadTask extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... strings) {
            // Runs off the main thread and returns the raw response text for onPostExecute.
            return NetHelper.JsExamQuUpload(userId, loginId, subject, beginTime, endTime,score, idS, answers, isTrues);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Codes 1 and -1 close the screen, codes -3, -2 and 0 show the server message, and any
            // other code does nothing.
            ResultRoot resultRoot = new Gson().fromJson(s, ResultRoot.class);
            if (resultRoot == null) {
                CommandUtils.toast("网络请求失败");
                return;
            }
            switch (resultRoot.getCode()) {
                case -3:
                    CommandUtils.toast(resultRoot.getMessage());
                    break;
                case -2:
                    CommandUtils.toast(resultRoot.getMessage());
                    break;
                case -1:
                    finish();
                    break;
                case 0:
                    CommandUtils.toast(resultRoot.getMessage());
                    break;
                case 1:
                    finish();
                    break;
                default:
                    break;
            }
        }
    }

    class JsQuFavClearTask extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... strings) {
            return NetHelper.JsQuFavClear(userId, loginId);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Only code 1 closes the screen; codes -3 to 0 show the server message.
            ResultRoot resultRoot = new Gson().fromJson(s, ResultRoot.class);
            if (resultRoot == null) {
                CommandUtils.toast("网络请求失败");
                return;
            }
            switch (resultRoot.getCode()) {
                case -3:
                    CommandUtils.toast(resultRoot.getMessage());
                    break;
                case -2:
                    CommandUtils.toast(resultRoot.getMessage());
                    break;
                case -1:
                    CommandUtils.toast(resultRoot.getMessage());
                    break;
                case 0:
                    CommandUtils.toast(resultRoot.getMessage());
                    break;
                case 1:
                    finish();
                    break;
                default:
                    break;
            }
        }
    }
}
