/*
 * Shows one quiz question, taken from the host activity's list at a given position. Single-answer
 * types are shown as radio buttons, and type 2 as check boxes with a confirm button. A pick is
 * graded by colouring the correct options green and wrongly chosen ones red. A question that
 * already holds a stored answer is rebuilt locked and graded, with its analysis shown. After
 * grading, the question goes to the activity's counter. With no user or login id it is then
 * written locally; otherwise a background task submits it and writes it only when the server
 * accepts it. Correct answers move on to the next question.
 */
package cn.pelveno.flex_xn.jpeducation.fragment;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatRadioButton;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.pelveno.flex_xn.jpeducation.R;
import cn.pelveno.flex_xn.jpeducation.activity.QuestionActivity;
import cn.pelveno.flex_xn.jpeducation.entity.ResultRoot;
import cn.pelveno.flex_xn.jpeducation.entity.question.Answer;
import cn.pelveno.flex_xn.jpeducation.entity.question.Data;
import cn.pelveno.flex_xn.jpeducation.util.CommandUtils;
import cn.pelveno.flex_xn.jpeducation.util.NetHelper;
import cn.pelveno.flex_xn.jpeducation.util.UserInfo;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class QuestionFragment extends Fragment {
    @BindView(R.id.que_img)
    ImageView queImg;
    @BindView(R.id.que_title)
    TextView queTitle;
    @BindView(R.id.que_group)
    RadioGroup queGroup;
    @BindView(R.id.que_check_layout)
    LinearLayout queCheckLayout;
    @BindView(R.id.que_explain_txt)
    TextView queExplainTxt;
    @BindView(R.id.que_explain_layout)
    LinearLayout queExplainLayout;
    @BindView(R.id.favorite)
    TextView favorite;


    /**
     * Inflated root, cached so that onCreateView builds the option views only once per fragment
     * instance.
     */
    private View view;
    /**
     * Index into the host activity's mData list, read from the arguments in onCreate.
     */
    private int position;
    /**
     * Check boxes in answer order, each tagged with its Answer; filled only for type 2 questions.
     */
    List<AppCompatCheckBox> listCheck;
    /**
     * Radio buttons in answer order, each tagged with its Answer; filled for every type except 2.
     */
    List<AppCompatRadioButton> listRadio;
    /**
     * Confirm button under the check boxes; after grading it shows the result text instead.
     */
    private AppCompatButton appCompatButton;

    private String fileName;
    private String strChoose = "";
    private Data questionData;
    private Unbinder unbinder;
    /**
     * Copied from UserInfo in onCreate. When either is empty, answers are stored locally and not
     * sent to the server.
     */
    private static String userId = "", loginId = "";
    private String quId = "";
    private QuestionActivity mActivity;

    /**
     * Set by doChoose to "1" for a correct multi-choice answer and "0" otherwise.
     */
    private String isTrue = "";

    /**
     * Arguments go in the bundle so the platform can restore them when it re-creates the fragment;
     * onCreate reads them back.
     */
    public static QuestionFragment newInstance(int position, String fileName) {
        QuestionFragment fragment = new QuestionFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        bundle.putString("fileName", fileName);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        position = getArguments().getInt("position");
        fileName = getArguments().getString("fileName");
        userId = UserInfo.getInstance().UserId;
        loginId = UserInfo.getInstance().LoginId;
        // The cast requires the host to be a QuestionActivity, and mData must hold an entry at
        // position.
        mActivity = (QuestionActivity) getActivity();
        questionData = mActivity.mData.get(position);
        quId = questionData.getQuId();
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Reuse the already inflated view when the fragment is shown again
        if (view != null) {
            return view;
        }
        // Lists are created here, so they exist only once the view has been inflated for the first
        // time.
        listRadio = new ArrayList<AppCompatRadioButton>();
        listCheck = new ArrayList<AppCompatCheckBox>();
        view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_question,
                container, false);
        // Binding fills the @BindView fields and wires onViewClicked, so it must run before
        // initData, which uses those fields.
        unbinder = ButterKnife.bind(this, view);
        initData();
        return view;

    }


    private void initData() {
        queTitle.setText(questionData.getQuContent());
        // The favourite label appears only for a known user. An isFav of 0 gives "点击收藏", and
        // onViewClicked later reads that text as the current state.
        if (!userId.isEmpty()) {
            favorite.setText(questionData.getIsFav() == 0 ? "点击收藏" : "取消收藏");
        } else {
            favorite.setVisibility(View.INVISIBLE);
        }

        queExplainTxt.setText(questionData.getAnalyse());

        String url = questionData.getSourceFile();
        // An empty source hides the image; otherwise Glide loads it asynchronously into queImg.
        if (url.isEmpty()) {
            queImg.setVisibility(View.GONE);
        } else {
            Glide.with(getContext()).load(url).into(queImg);
        }
        // Type 2 is built as multi-choice with check boxes; every other type uses the radio group.
        if (questionData.getQuType() != 2) {
            initRadioButton();
        } else {
            initCheckBox();
        }
    }

    @OnClick({R.id.favorite, R.id.que_explain_layout})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.favorite:
                // The label text is the favourite state: "点击收藏" sends an add request, and any
                // other text sends a remove request.
                if (favorite.getText().equals("点击收藏")) {
                    new JsQuFavAddTask().execute();
                } else {
                    new JsQuFavRemoveTask().execute();
                }
                break;
            case R.id.que_explain_layout:
                // Tapping the explanation area toggles the analysis text between shown and hidden.
                if (queExplainTxt.getVisibility() == View.GONE) {
                    queExplainTxt.setVisibility(View.VISIBLE);
                } else {
                    queExplainTxt.setVisibility(View.GONE);
                }
                break;
        }
    }

    private void initCheckBox() {
        String checkNos = "";
        // Joins the numbers of the true options, the key a stored answer is compared with. For
        // options A, B, C with A and C true this gives "A,C".
        for (Answer answer : questionData.getAnswer()) {
            if (1 == answer.getAnsIsTrue()) {
                checkNos += (checkNos.isEmpty() ? "" : ",") + answer.getAnsNo();
            }
            addCheckBoxView(answer);
        }
        // A non-empty stored answer means the question was answered before. Every listed option is
        // re-checked, true options turn green, checked false ones turn red, and all are locked.
        // Example: stored "A,C" with A and B true gives A checked green, C checked red and B
        // unchecked green.
        String ansNo = questionData.getAnsQuNo();
        if (ansNo != null && !ansNo.isEmpty()) {
            for (AppCompatCheckBox checkBox : listCheck) {
                Answer answer = (Answer) checkBox.getTag();
                if (ansNo.contains(answer.getAnsNo())) {
                    checkBox.setChecked(true);
                    if (answer.getAnsIsTrue() != 0) {
                        checkBox.setTextColor(getContext().getResources().getColor(R.color.greenTitle));
                    } else {
                        checkBox.setTextColor(getContext().getResources().getColor(R.color.releasered));
                    }
                } else {
                    if (answer.getAnsIsTrue() != 0) {
                        checkBox.setTextColor(getContext().getResources().getColor(R.color.greenTitle));
                    }
                }
                checkBox.setClickable(false);
            }
            queExplainTxt.setVisibility(View.VISIBLE);
        }
        // Added after the option loop, so the button sits below all check boxes.
        appCompatButton = new AppCompatButton(getContext());
        appCompatButton.setBackgroundColor(getResources().getColor(R.color.purColor));
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        param.setMargins(20, 20, 20, 20);
        appCompatButton.setLayoutParams(param);
        queCheckLayout.addView(appCompatButton);

        if (ansNo != null && !ansNo.isEmpty()) {
            appCompatButton.setClickable(false);
            // Exact string match with the key. Both strings are joined with commas in answer
            // order, so picking A and C against true options A and C compares "A,C" with "A,C".
            if (checkNos.equals(ansNo)) {
                appCompatButton.setText("答案正确！");
                appCompatButton.setTextColor(Color.GREEN);
            } else {
                appCompatButton.setText("答案是：" + checkNos);
                appCompatButton.setTextColor(Color.RED);
            }
        } else {
            appCompatButton.setText("确定");
            appCompatButton.setTextColor(Color.WHITE);
            // The click handler is attached only while the question is unanswered; a restored
            // answer leaves the button inert.
            appCompatButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    doChoose();

                }
            });
        }

    }

    /**
     * Grades a multi-choice answer. It is correct only if every true option is checked and no
     * false option is. An empty selection returns with nothing changed. Otherwise all boxes and the
     * button are locked, true options turn green and wrongly checked ones red, and the answer is
     * saved and counted.
     */
    private void doChoose() {
        boolean blnTrue = true;
        String strChoose = "";
        String strTrue = "";
        for (AppCompatCheckBox checkBox : listCheck) {
            Answer answer = (Answer) checkBox.getTag();
            if (checkBox.isChecked()) {
                // Collects checked option numbers in list order, for example "A,C" when the first
                // and third boxes are ticked.
                strChoose = strChoose + (strChoose.isEmpty() ? "" : ",") + answer.getAnsNo();
            }
        }
        if (strChoose.isEmpty()) {
            return;

        }
        // The button and boxes are locked before any saving starts, so the answer cannot be
        // changed or submitted twice.
        appCompatButton.setClickable(false);
        for (int i = 0; i < listCheck.size(); i++) {
            Answer answer = (Answer) listCheck.get(i).getTag();
            listCheck.get(i).setClickable(false);
            // A true option is coloured green whether or not it was ticked; only a missed true
            // option clears blnTrue.
            if (1 == answer.getAnsIsTrue()) {
                strTrue = strTrue + (strTrue.isEmpty() ? "" : ",") + answer.getAnsNo();
                if (!listCheck.get(i).isChecked()) {
                    blnTrue = false;
                    listCheck.get(i).setTextColor(getContext().getResources().getColor(R.color.greenTitle));
                } else {
                    listCheck.get(i).setTextColor(getContext().getResources().getColor(R.color.greenTitle));
                }
            } else {
                if (listCheck.get(i).isChecked()) {
                    blnTrue = false;
                    listCheck.get(i).setTextColor(getContext().getResources().getColor(R.color.releasered));
                }
            }
        }
        isTrue = blnTrue ? "1" : "0";
        queExplainTxt.setVisibility(View.VISIBLE);
        // The choice is stored on the question before upQuestionCount runs, so the activity
        // receives the answered state.
        questionData.setAnsQuNo(strChoose);
        mActivity.upQuestionCount(questionData);
        if (blnTrue) {
            appCompatButton.setText("答案正确！");
            appCompatButton.setTextColor(Color.GREEN);
            // Without both ids, the answer is written to the local database and the fragment moves
            // on at once. Otherwise JsQuAnswerTask writes and moves on only after the server
            // accepts.
            if (userId.isEmpty() || loginId.isEmpty()) {
                // The anonymous ArrayList subclass holds just this one question for
                // WriteCurSubject.
                mActivity.mDBHelper.WriteCurSubject(UserInfo.getInstance().userName, new ArrayList<Data>() {{
                    add(questionData);
                }});
                startNextQuestion();
            } else {
                new JsQuAnswerTask().execute(userId, loginId, quId, strChoose, "1");
            }
        } else {
            appCompatButton.setText("答案是：" + strTrue);
            appCompatButton.setTextColor(Color.RED);
            if (userId.isEmpty() || loginId.isEmpty()) {
                mActivity.mDBHelper.WriteCurSubject(UserInfo.getInstance().userName, new ArrayList<Data>() {{
                    add(questionData);
                }});
                startNextQuestion();
            } else {
                new JsQuAnswerTask().execute(userId, loginId, quId, strChoose, "0");
            }
        }
    }

    /**
     * Each box carries its Answer as a tag, so grading can read the option back; the label is
     * "number.content".
     */
    private void addCheckBoxView(Answer answer) {
        AppCompatCheckBox checkBox = new AppCompatCheckBox(getContext());
        checkBox.setTag(answer);
        checkBox.setText(answer.getAnsNo() + "." + answer.getAnsContent());
        checkBox.setTextSize(16);
        checkBox.setTextColor(getContext().getResources().getColor(R.color.black));
        // RadioGroup.LayoutParams extends LinearLayout.LayoutParams, so queCheckLayout accepts it.
        RadioGroup.LayoutParams param = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT);
        param.setMargins(8, 8, 8, 8);
        checkBox.setLayoutParams(param);
        queCheckLayout.addView(checkBox);
        listCheck.add(checkBox);
    }

    private void initRadioButton() {

        for (Answer answer : questionData.getAnswer()) {
            addRadioButtonView(answer);
        }
        // The listener is attached after every button is added, so setChecked calls made while
        // restoring a stored answer do not trigger grading. The first pick locks all buttons,
        // which grades a single choice.
        queGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The checked id is resolved back to its button to reach the Answer stored in its
                // tag.
                final AppCompatRadioButton checkedButton = group.findViewById(checkedId);
                final Answer ans = (Answer) checkedButton.getTag();
                radioButtonClickEnableFalse();
                queExplainTxt.setVisibility(View.VISIBLE);
                questionData.setAnsQuNo(ans.getAnsNo());
                mActivity.upQuestionCount(questionData);
                // A correct pick turns green and follows the same save-then-advance path as
                // doChoose.
                if (ans.getAnsIsTrue() != 0) {
                    checkedButton.setTextColor(getContext().getResources().getColor(R.color.greenTitle));
                    if (userId.isEmpty() || loginId.isEmpty()) {
                        mActivity.mDBHelper.WriteCurSubject(UserInfo.getInstance().userName, new ArrayList<Data>() {{
                            add(questionData);
                        }});
                        startNextQuestion();
                    } else {
                        new JsQuAnswerTask().execute(userId, loginId, quId, ans.getAnsNo(), "1");
                    }
                } else {
                    // A wrong pick turns every true option green and the pick itself red. On this
                    // path startNextQuestion is not called, either locally or after the server
                    // replies.
                    for (AppCompatRadioButton button : listRadio) {
                        Answer trueAns = (Answer) button.getTag();
                        if (1 == trueAns.getAnsIsTrue()) {
                            button.setTextColor(getContext().getResources().getColor(R.color.greenTitle));
                        }
                    }
                    checkedButton.setTextColor(getContext().getResources().getColor(R.color.releasered));
                    if (userId.isEmpty() || loginId.isEmpty()) {
                        mActivity.mDBHelper.WriteCurSubject(UserInfo.getInstance().userName, new ArrayList<Data>() {{
                            add(questionData);
                        }});
                    } else {
                        new JsQuAnswerTask().execute(userId, loginId, quId, ans.getAnsNo(), "0");
                    }
                }
            }
        });
    }

    /**
     * Locks every radio button, so the group can no longer change its checked item.
     */
    private void radioButtonClickEnableFalse() {
        for (AppCompatRadioButton button : listRadio) {
            button.setClickable(false);
        }
    }

    private void addRadioButtonView(Answer answer) {
        AppCompatRadioButton radioButton = new AppCompatRadioButton(getContext());
        radioButton.setText(answer.getAnsNo() + "." + answer.getAnsContent());
        radioButton.setTextSize(16);
        radioButton.setTextColor(getContext().getResources().getColor(R.color.black));
        radioButton.setTag(answer);
        RadioGroup.LayoutParams param = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT);
        param.setMargins(8, 8, 8, 8);
        radioButton.setLayoutParams(param);
        queGroup.addView(radioButton);
        listRadio.add(radioButton);
        // A null stored answer means unanswered. Otherwise the whole stored value is compared with
        // each option number, the options are coloured as in grading, and all are locked.
        if (questionData.getAnsQuNo() != null) {
            if (answer.getAnsNo().equals(questionData.getAnsQuNo())) {
                radioButton.setChecked(true);
                if (answer.getAnsIsTrue() != 0) {
                    radioButton.setTextColor(getContext().getResources().getColor(R.color.greenTitle));
                } else {
                    radioButton.setTextColor(getContext().getResources().getColor(R.color.releasered));
                }
            } else {
                if (answer.getAnsIsTrue() != 0) {
                    radioButton.setTextColor(getContext().getResources().getColor(R.color.greenTitle));
                }
            }
            radioButton.setClickable(false);
            queExplainTxt.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only the superclass runs here, and the cached view field is kept, so onCreateView returns
     * that same view on its next call.
     */
    @Override
    public void onDestroyView() {

        super.onDestroyView();
    }

    /**
     * The label flips only when the server returns code 1. Any other code shows the server
     * message, and no answer at all a failure.
     */
    class JsQuFavAddTask extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... strings) {
            // Runs off the UI thread; the execute arguments are ignored and the ids come from the
            // fragment's fields.
            return NetHelper.JsQuFavAdd(userId, loginId, quId);
        }

        @Override
        protected void onPostExecute(String info) {
            super.onPostExecute(info);
            // Gson returns null for null input, so a request that produced no text reaches the
            // failure toast.
            ResultRoot rt = new Gson().fromJson(info, ResultRoot.class);
            if (rt == null) {
                CommandUtils.toast("网络请求失败");
            } else if (rt.getCode() != 1) {
                CommandUtils.toast(rt.getMessage());
            } else {
                favorite.setText("取消收藏");
            }
        }
    }

    /**
     * Mirrors JsQuFavAddTask. A server code of 1 resets the label to "点击收藏", any other code shows
     * the server message, and no response shows a failure toast.
     */
    class JsQuFavRemoveTask extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... strings) {
            return NetHelper.JsQuFavRemove(userId, loginId, quId);
        }

        @Override
        protected void onPostExecute(String info) {
            super.onPostExecute(info);
            ResultRoot rt = new Gson().fromJson(info, ResultRoot.class);
            if (rt == null) {
                CommandUtils.toast("网络请求失败");
            } else if (rt.getCode() != 1) {
                CommandUtils.toast(rt.getMessage());
            } else {
                favorite.setText("点击收藏");
            }
        }
    }

    /**
     * Execute arguments are positional: user id, login id, question id, chosen option string, and
     * "1" or "0" for correctness.
     */
    class JsQuAnswerTask extends AsyncTask<Object, String, String> {
        boolean mIsTrue = false;

        @Override
        protected String doInBackground(Object... objects) {
            String uid = (String) objects[0];
            String lid = (String) objects[1];
            String qid = (String) objects[2];
            String choice = (String) objects[3];
            String isRight = (String) objects[4];
            // Set on the worker thread and read in onPostExecute, which the platform runs after
            // doInBackground finishes.
            mIsTrue = isRight.equals("1");
            return NetHelper.JsQuAnswer(uid, lid, qid, choice, isRight);
        }

        @Override
        protected void onPostExecute(String info) {
            super.onPostExecute(info);
            // No response or an empty one counts as a failure. In that case nothing is written
            // locally and "提交失败" is shown.
            ResultRoot rt = info == null || info.isEmpty() ? null : new Gson().fromJson(info, ResultRoot.class);
            // A code of 1 means the server accepted the answer; only then is the question written
            // to the local database.
            if (rt != null && 1 == rt.getCode()) {
                mActivity.mDBHelper.WriteCurSubject(UserInfo.getInstance().userName, new ArrayList<Data>() {{
                    add(questionData);
                }});
                // Only a correct answer moves on; a wrong one stays on screen with its colours.
                if (mIsTrue) {
                    startNextQuestion();
                }
            } else {
                CommandUtils.toast(rt != null ? rt.getMessage() : "提交失败");
            }
        }
    }

    /**
     * The Handler is created on the calling UI thread. It runs nextQuestion 200 ms later, so the
     * graded colours are visible for that long first.
     */
    private void startNextQuestion() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mActivity.nextQuestion();
            }
        }, 200);
    }
}
