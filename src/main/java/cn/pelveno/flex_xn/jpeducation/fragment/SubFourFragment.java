/*
 * Shows a home tab for one subject: a banner and a six-tile grid whose taps either open chapter
 * practice or fetch a question set from the server. The grid adapter's click handler shows a
 * blocking loading dialog and starts one of five AsyncTasks. Each task calls NetHelper on a worker
 * thread with the user fields that onResume copied from UserInfo. Back on the main thread it
 * dismisses the dialog, parses the reply into Root, and then either toasts the message, sends the
 * user to login, or saves the questions under a store name and opens QuestionActivity with that
 * name. A login started here returns through onActivityResult, which reopens a subject screen.
 */
package cn.pelveno.flex_xn.jpeducation.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.pelveno.flex_xn.jpeducation.R;
import cn.pelveno.flex_xn.jpeducation.activity.ChapterActivity;
import cn.pelveno.flex_xn.jpeducation.activity.HomeActivity;
import cn.pelveno.flex_xn.jpeducation.activity.LoginActivity;
import cn.pelveno.flex_xn.jpeducation.activity.QuestionActivity;
import cn.pelveno.flex_xn.jpeducation.activity.SubjectFourActivity;
import cn.pelveno.flex_xn.jpeducation.activity.SubjectOneActivity;
import cn.pelveno.flex_xn.jpeducation.dialog.LoadingDialog;
import cn.pelveno.flex_xn.jpeducation.entity.question.Data;
import cn.pelveno.flex_xn.jpeducation.entity.question.Root;
import cn.pelveno.flex_xn.jpeducation.util.CommandUtils;
import cn.pelveno.flex_xn.jpeducation.util.DBHelper;
import cn.pelveno.flex_xn.jpeducation.util.GlideImageLoader;
import cn.pelveno.flex_xn.jpeducation.util.NetHelper;
import cn.pelveno.flex_xn.jpeducation.util.UserInfo;
import cn.pelveno.flex_xn.jpeducation.view.GridViewEx;

import com.youth.banner.Banner;
import com.youth.banner.Transformer;

import java.util.ArrayList;
import java.util.List;

public class SubFourFragment extends Fragment {
    /**
     * Set by ButterKnife.bind in onCreateView and released in onDestroyView, so the three bound
     * view fields below are only usable between those two calls.
     */
    Unbinder unbinder;
    @BindView(R.id.banner)
    Banner banner;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    @BindView(R.id.gridView)
    GridViewEx gridView;

    /**
     * Sent with every request and passed on to QuestionActivity for the exam; the "4" endings of
     * the store names and the chapter extra use the same value.
     */
    private String subject = "4";
    /**
     * Nothing here changes currentPage, so every paged request asks for page 1 with room for up to
     * 1999 questions, and one call returns the whole reply.
     */
    private int pageSize = 1999; // 每页显示数
    private int currentPage = 1;//初始页
    /**
     * These three are static, so every instance of this fragment shares them; onResume refreshes
     * them from UserInfo and the tasks read them on their worker threads.
     */
    private static String loginId = "";
    private static String trainType = "C1";
    private static String userId = "";
    /**
     * One dialog reference serves every loading tile. A tile checks it before starting so that a
     * second task cannot begin while one is showing, and the task that finishes dismisses it.
     */
    private LoadingDialog mLoadingDialog = null;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sub_one,null);
        unbinder = ButterKnife.bind(this, view);
        // The cast requires the host to be a HomeActivity; under any other host this line throws
        // ClassCastException.
        gridView.setAdapter(new DashboardGridAdapter((HomeActivity) getActivity()));
        // The banner is given a list with a single drawable, so it shows that one image through
        // GlideImageLoader.
        List<Integer> list = new ArrayList<>();
        list.add(R.drawable.banner);
        banner.setImages(list)
                .setImageLoader(new GlideImageLoader())
                .setBannerAnimation(Transformer.Default)
                .setDelayTime(3500)
                .start();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs before the user can tap a tile, so the tasks send the values that were current at
        // the last resume. A login done on another screen is picked up when this fragment resumes
        // again.
        userId = UserInfo.getInstance().UserId;
        loginId = UserInfo.getInstance().LoginId;
        trainType = UserInfo.getInstance().trainType;
        
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == 1) {
            if (UserInfo.getInstance().CurrentStudySubject == 1) {
                Intent intent = new Intent(getActivity(), SubjectOneActivity.class);
                startActivityForResult(intent, 1);
            } else if (UserInfo.getInstance().CurrentStudySubject == 4) {
                Intent intent = new Intent(getActivity(), SubjectFourActivity.class);
                startActivityForResult(intent, 1);
            }
        }
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this the bound views must not be touched. None of the tasks below use them, so a
        // task that finishes later only needs its activity check.
        unbinder.unbind();
    }
    //登录
    private void toLogin() {
        // Request code 1 sends the login result to onActivityResult above. Every task calls this
        // when the server answers -1.
        Intent intent = new Intent(getContext(), LoginActivity.class);
        startActivityForResult(intent, 1);
    }

    /**
     * The grid holds a fixed set of six tiles. Each tile's id travels with its label, so the list
     * can be reordered without changing which action a label triggers, because onClick switches on
     * the id and not on the position.
     */
    public class DashboardGridAdapter extends BaseAdapter implements View.OnClickListener {
        List<ItemContext> mList = new ArrayList<>();
        /**
         * Used to inflate tile views and as the context for the chapter intent and its
         * startActivityForResult.
         */
        private HomeActivity activity;

        public DashboardGridAdapter(HomeActivity activity) {
            this.activity = activity;
            mList.add(new ItemContext(0, R.mipmap.dash_know, "章节练习"));
            mList.add(new ItemContext(1, R.mipmap.dash_know, "顺序练习"));
            mList.add(new ItemContext(2, R.mipmap.dash_know, "模拟考试"));
            mList.add(new ItemContext(3, R.mipmap.dash_know, "未做题"));
            mList.add(new ItemContext(4, R.mipmap.dash_know, "错题集"));
            mList.add(new ItemContext(5, R.mipmap.dash_know, "收藏题"));
        }

        public int getCount() {
            return mList.size();
        }

        public Object getItem(int position) {
            return mList.get(position);
        }

        /**
         * Ids are simply positions. Nothing here changes mList after the constructor, so they stay
         * stable.
         */
        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(activity).inflate(R.layout.collogate_item, parent, false);
                // The listener is attached only when a view is first inflated, and recycled views
                // keep it. setTag below re-tags every bind so onClick reads the item now shown.
                convertView.setOnClickListener(this);
            }
            DashboardGridAdapter.ItemContext item = mList.get(position);
            ImageView imageView = convertView.findViewById(R.id.iv_item);
            TextView textView = convertView.findViewById(R.id.tv_item);
            imageView.setBackgroundResource(item.mImage);
            textView.setText(item.mText);
            // The tag is the only link from a clicked view back to its item. onClick casts it
            // without a null check, so every view returned here must carry one.
            convertView.setTag(item);
            return convertView;
        }

        /**
         * Only tile views carry this listener, so the tag is always an ItemContext set by getView.
         * Id 0 opens chapter practice directly. Ids 1 to 5 show the dialog and start a task,
         * unless a dialog is already showing, in which case the tap is dropped.
         */
        public void onClick(View view) {
            DashboardGridAdapter.ItemContext item = (DashboardGridAdapter.ItemContext) view.getTag();
            switch (item.mId) {
                case 0: {//章节练习
                    // setClass below names the same target as this constructor, so the intent
                    // still opens ChapterActivity, and the extra carries the same subject string
                    // the tasks send.
                    Intent intent = new Intent(this.activity, ChapterActivity.class);
                    intent.putExtra("subject", "4");
                    intent.setClass(getContext(), ChapterActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    // Started from the host activity, so its result goes to HomeActivity and not
                    // to this fragment. Request code 0 would not match onActivityResult anyway.
                    this.activity.startActivityForResult(intent,0);
                    break;
                }
                case 1: {//顺序练习
                    // A showing dialog means a load is still running. The dialog cannot be
                    // cancelled, so taps are ignored until a task's onPostExecute dismisses it.
                    if (mLoadingDialog != null && mLoadingDialog.isShowing())
                        return;
                    // Only sequential practice checks a local store before going to the network. A
                    // non-null result for this user opens the questions directly, and null fetches
                    // them and GetJsQuBySubjectTask writes them.
                    List<Data> storedQuestions = new DBHelper(getActivity(),"GetJsQuBySubject4"  ,null,1)
                            .ReadCurSubject(UserInfo.getInstance().userName);
                    // Example: a user's first tap finds null, fetches, and the task's success
                    // branch stores the list. The next tap reads that list back and opens
                    // QuestionActivity without any request, so the stored set is reused until a
                    // later fetch rewrites it.
                    if(storedQuestions == null){
                        mLoadingDialog = new LoadingDialog(getActivity());
                        mLoadingDialog.setCanceledOnTouchOutside(false);
                        mLoadingDialog.setCancelable(false);
                        mLoadingDialog.setText("正在加载题库...");
                        mLoadingDialog.show();
                        new GetJsQuBySubjectTask().execute();
                    }else{
                        // This path shows no dialog, so mLoadingDialog keeps whatever state it
                        // had.
                        Intent intent = new Intent(getContext(), QuestionActivity.class);
                        intent.putExtra("fileName", "GetJsQuBySubject4");
                        intent.setClass(getContext(), QuestionActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent);
                    }
                    break;
                }
                case 2: {//模拟考试
                    if (mLoadingDialog != null && mLoadingDialog.isShowing())
                        return;
                    // Unlike sequential practice, the exam, unanswered, wrong and favourite sets
                    // are fetched on every tap; nothing reads their stores before the request.
                    mLoadingDialog = new LoadingDialog(getActivity());
                    mLoadingDialog.setCanceledOnTouchOutside(false);
                    mLoadingDialog.setCancelable(false);
                    mLoadingDialog.setText("正在加载模拟试题...");
                    mLoadingDialog.show();
                    new GetJsExamQuInfoTask().execute();
                    break;
                }
                case 3: {//未做题
                    if (mLoadingDialog != null && mLoadingDialog.isShowing())
                        return;
                    mLoadingDialog = new LoadingDialog(getActivity());
                    mLoadingDialog.setCanceledOnTouchOutside(false);
                    mLoadingDialog.setCancelable(false);
                    mLoadingDialog.setText("正在加载未做试题...");
                    mLoadingDialog.show();
                    new GetJsQuByNotDoTask().execute();
                    break;
                }
                case 4: {//错题集
                    if (mLoadingDialog != null && mLoadingDialog.isShowing())
                        return;
                    mLoadingDialog = new LoadingDialog(getActivity());
                    mLoadingDialog.setCanceledOnTouchOutside(false);
                    mLoadingDialog.setCancelable(false);
                    mLoadingDialog.setText("正在加载错题...");
                    mLoadingDialog.show();
                    new GetJsQuByWrongTask().execute();
                    break;
                }
                case 5: {//收藏题
                    if (mLoadingDialog != null && mLoadingDialog.isShowing())
                        return;
                    mLoadingDialog = new LoadingDialog(getActivity());
                    mLoadingDialog.setCanceledOnTouchOutside(false);
                    mLoadingDialog.setCancelable(false);
                    mLoadingDialog.setText("正在加载收藏试题...");
                    mLoadingDialog.show();
                    new GetJsQuByFavTask().execute();
                    break;
                }
                // No tile has an id outside 0 to 5, so any other id does nothing.
                default:
            }
        }

        /**
         * Holds one tile's data: the action id, a drawable resource set as the icon background,
         * and the label text.
         */
        private class ItemContext {
            public int mId = 0;
            public int mImage = 0;
            public String mText = "";

            public ItemContext(int id, int image, String text) {
                this.mId = id;
                this.mImage = image;
                this.mText = text;
            }
        }
    }

    /**
     * Fetches the sequential-practice set. Its success branch fills the same store that onClick
     * reads, which is why later taps skip the network.
     */
    class GetJsQuBySubjectTask extends AsyncTask<String, String, String> {
        /**
         * Runs on a worker thread and only passes the shared fields to NetHelper. The reply string
         * goes to onPostExecute unchanged.
         */
        @Override
        protected String doInBackground(String... params) {
            return NetHelper.GetJsQuBySubject(userId,loginId,pageSize,currentPage,trainType,subject);
        }
        @Override
        protected void onPostExecute(String jsonstr) {
            super.onPostExecute(jsonstr);
            // A fragment that has left its activity (e.g. the screen was rotated) lost the dialog
            // with the old window and can start nothing, so the result is dropped.
            if (getActivity() == null) return;
            // The dialog is dismissed before parsing, so every outcome below, including a parse
            // failure, leaves the screen usable again.
            mLoadingDialog.dismiss();
            Root result = CommandUtils.fromJson(jsonstr, Root.class);
            // No answer: the network failed, or the body was empty or not JSON
            if (result == null) {
                CommandUtils.toast("网络请求失败");
                return;
            }

            // Any code not listed here does nothing beyond the dismiss above. Case 1 has no break
            // and falls into default, which only breaks.
            switch (result.getCode()){
                case 0://搜索无记录
                    CommandUtils.toast(result.getMessage()); //弹出错误信息
                    break;
                case -1://登陆超期
                    CommandUtils.toast(result.getMessage()); //弹出错误信息
                    // The -1 case is the only one that leaves this screen for login. Its result
                    // comes back through onActivityResult with request code 1.
                    toLogin();
                    break;
                case -2://服务器异常
                    CommandUtils.toast(result.getMessage()); //弹出错误信息
                    break;
                case -3://输入字段不能为空
                    CommandUtils.toast(result.getMessage()); //弹出错误信息
                    break;
                case 1://搜索成功
                    // The store name is the same string passed as "fileName" below. Change both
                    // together, and keep the read in onClick in step as well.
                    new DBHelper(getActivity(),"GetJsQuBySubject4"  ,null,1)
                            .WriteCurSubject(UserInfo.getInstance().userName,result.getData());

                    // Started without asking for a result, so nothing returns here when the
                    // question screen closes.
                    Intent intent = new Intent(getContext(), QuestionActivity.class);
                    intent.putExtra("fileName","GetJsQuBySubject4");
                    intent.setClass(getContext(), QuestionActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                default:
                    break;
            }
        }
    }
    /**
     * Follows the same flow as the sequential task, but for unanswered questions stored under
     * "GetJsQuByNotDo4". Nothing in this fragment reads that store back, so each tap fetches
     * again.
     */
    private class GetJsQuByNotDoTask extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... params) {
            return NetHelper.GetJsQuByNotDo(userId,loginId,pageSize,currentPage,trainType,subject);
        }
        
        @Override
        protected void onPostExecute(String jsonstr) {
            super.onPostExecute(jsonstr);
            if (getActivity() == null) return;
            mLoadingDialog.dismiss();
            Root result = CommandUtils.fromJson(jsonstr, Root.class);
            if (result == null) {
                CommandUtils.toast("网络请求失败");
                return;
            }

            switch (result.getCode()){
                case 0://搜索无记录
                    CommandUtils.toast(result.getMessage()); //弹出错误信息
                    break;
                case -1://登陆超期
                    CommandUtils.toast(result.getMessage()); //弹出错误信息
                    toLogin();
                    break;
                case -2://服务器异常
                    CommandUtils.toast(result.getMessage()); //弹出错误信息
                    break;
                case -3://输入字段不能为空
                    CommandUtils.toast(result.getMessage()); //弹出错误信息
                    break;
                case 1://搜索成功
                    // The store name here and the fileName extra below are the same string and
                    // must change together.
                    new DBHelper(getActivity(),"GetJsQuByNotDo4",null,1)
                            .WriteCurSubject(UserInfo.getInstance().userName,result.getData());

                        Intent intent = new Intent(getContext(), QuestionActivity.class);
                        intent.putExtra("fileName", "GetJsQuByNotDo4");
                        intent.setClass(getContext(), QuestionActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent);
                default:
                    break;
            }
        }
    }
    /**
     * Wrong-answer set: it uses the same flow and response codes, and is stored and opened as
     * "GetJsQuByWrong4".
     */
    private class GetJsQuByWrongTask extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... params) {
            return NetHelper.GetJsQuByWrong(userId,loginId,pageSize,currentPage,trainType,subject);
        }
        @Override
        protected void onPostExecute(String jsonstr) {
            super.onPostExecute(jsonstr);
            if (getActivity() == null) return;
            mLoadingDialog.dismiss();
            Root result = CommandUtils.fromJson(jsonstr, Root.class);
            if (result == null) {
                CommandUtils.toast("网络请求失败");
                return;
            }

            switch (result.getCode()){
                case 0://搜索无记录
                    CommandUtils.toast(result.getMessage()); //弹出错误信息
                    break;
                case -1://登陆超期
                    CommandUtils.toast(result.getMessage()); //弹出错误信息
                    toLogin();
                    break;
                case -2://服务器异常
                    CommandUtils.toast(result.getMessage()); //弹出错误信息
                    break;
                case -3://输入字段不能为空
                    CommandUtils.toast(result.getMessage()); //弹出错误信息
                    break;
                case 1://搜索成功
                    new DBHelper(getActivity(),"GetJsQuByWrong4",null,1)
                            .WriteCurSubject(UserInfo.getInstance().userName,result.getData());

                    Intent intent = new Intent(getContext(), QuestionActivity.class);
                    intent.putExtra("fileName", "GetJsQuByWrong4");
                    intent.setClass(getContext(), QuestionActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                default:
                    break;
            }
        }
    }
    /**
     * Favourite set: it uses the same flow and response codes, and is stored and opened as
     * "GetJsQuByFav4".
     */
    private class GetJsQuByFavTask extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... params) {
            return NetHelper.GetJsQuByFav(userId,loginId,pageSize,currentPage,trainType,subject);
        }
        @Override
        protected void onPostExecute(String jsonstr) {
            super.onPostExecute(jsonstr);
            if (getActivity() == null) return;
            mLoadingDialog.dismiss();
            Root result = CommandUtils.fromJson(jsonstr, Root.class);
            if (result == null) {
                CommandUtils.toast("网络请求失败");
                return;
            }

            switch (result.getCode()){
                case 0://搜索无记录
                    CommandUtils.toast(result.getMessage()); //弹出错误信息
                    break;
                case -1://登陆超期
                    CommandUtils.toast(result.getMessage()); //弹出错误信息
                    toLogin();
                    break;
                case -2://服务器异常
                    CommandUtils.toast(result.getMessage()); //弹出错误信息
                    break;
                case -3://输入字段不能为空
                    CommandUtils.toast(result.getMessage()); //弹出错误信息
                    break;
                case 1://搜索成功
                    new DBHelper(getActivity(),"GetJsQuByFav4",null,1)
                            .WriteCurSubject(UserInfo.getInstance().userName,result.getData());
                    Intent intent = new Intent(getContext(), QuestionActivity.class);
                    intent.putExtra("fileName", "GetJsQuByFav4");
                    intent.setClass(getContext(), QuestionActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                default:
                    break;
            }
        }
    }
    /**
     * Mock-exam set. Its request carries no page size or page number, and its write passes an
     * extra true argument that the other tasks omit.
     */
    private class GetJsExamQuInfoTask extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... params) {
            // Only the user fields, train type and subject go out, so pageSize and currentPage
            // play no part in the exam request.
            return NetHelper.GetJsExamQuInfo(userId,loginId,trainType,subject);
        }
        @Override
        protected void onPostExecute(String jsonstr) {
            super.onPostExecute(jsonstr);
            if (getActivity() == null) return;
            // The same ordering holds as in the other tasks: the dialog is dismissed first, so a
            // failed parse or an unlisted code still frees the screen.
            mLoadingDialog.dismiss();
            Root result = CommandUtils.fromJson(jsonstr, Root.class);
            if (result == null) {
                CommandUtils.toast("网络请求失败");
                return;
            }

            switch (result.getCode()){
                case 0://搜索无记录
                    CommandUtils.toast(result.getMessage()); //弹出错误信息
                    break;
                case -1://登陆超期
                    CommandUtils.toast(result.getMessage()); //弹出错误信息
                    toLogin();
                    break;
                case -2://服务器异常
                    CommandUtils.toast(result.getMessage()); //弹出错误信息
                    break;
                case -3://输入字段不能为空
                    CommandUtils.toast(result.getMessage()); //弹出错误信息
                    break;
                case 1://搜索成功
                    // The exam store name has no subject ending, so the subject is passed as a
                    // separate extra below.
                    new DBHelper(getActivity(),"GetJsExamQuInfo",null,1)
                            .WriteCurSubject(UserInfo.getInstance().userName,result.getData(), true);

                    Intent intent = new Intent(getContext(), QuestionActivity.class);
                    intent.putExtra("fileName", "GetJsExamQuInfo");
                    intent.putExtra("subject", subject);
                    intent.setClass(getContext(), QuestionActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    // Like the other tasks, this opens QuestionActivity only on code 1, after the
                    // store has been written.
                    startActivity(intent);
                default:
                    break;
            }
        }
    }
}
