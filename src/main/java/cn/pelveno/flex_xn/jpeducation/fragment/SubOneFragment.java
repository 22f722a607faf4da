/*
 * Shows a dashboard grid of six practice entries and a one-image banner, and turns each tap into
 * opening an exercise screen, either directly or after fetching a question set from the server.
 * For the network entries, a tap shows a blocking loading dialog and starts an AsyncTask. The task
 * calls a NetHelper method with the user and training values that onResume copied from UserInfo,
 * then parses the JSON reply into Root. It stores the data through a DBHelper named after the
 * request and opens QuestionActivity with that same name as "fileName". A -1 reply sends the user
 * to login, and a successful login then opens the screen for the current study subject. The shared
 * mLoadingDialog field is what stops a second tap from starting a second request while one is
 * running.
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

/**
 * Hosted by HomeActivity: onCreateView casts the host to that class, so attaching the fragment to
 * any other activity throws ClassCastException there.
 */
public class SubOneFragment extends Fragment {

    @BindView(R.id.gridView)
    GridViewEx gridView;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    @BindView(R.id.banner)
    Banner banner;
    /**
     * Set by ButterKnife.bind in onCreateView and released in onDestroyView; the bound views are
     * null before the first and must not be used after the second.
     */
    Unbinder unbinder;
    /**
     * 科目一（1）2（4）
     */
    private String subject = "1";
    //每页数量
    private int pageSize = 1999;
    //当前页
    private int currentPage = 1;
    //用户ID
    private static String userId = "";
    //登录ID
    private static String loginId = "";
    //训练类型
    private static String trainType = "C1";
    //加载提示框
    private LoadingDialog mLoadingDialog;
    /**
     * Used as the Context for the adapter, the login intent and the subject screens; it stays null
     * until onCreateView runs.
     */
    private HomeActivity mHomeActivity;

    public SubOneFragment() {
        // Required empty public constructor
        mLoadingDialog = null;
        mHomeActivity = null;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Passing a null parent means the root's layout_ attributes from the XML have no parent to
        // be resolved against.
        View view = inflater.inflate(R.layout.fragment_sub_one, null);
        // Must come before any use of gridView or banner, which stay null until the binding fills
        // them.
        unbinder = ButterKnife.bind(this, view);
        mHomeActivity = (HomeActivity) getActivity();
        // Needs mHomeActivity from the line above, since the adapter inflates its cells with that
        // activity.
        gridView.setAdapter(new DashboardGridAdapter(mHomeActivity));

        //加载所有的轮播图片
        List<Integer> images = new ArrayList<>();
        // The list holds drawable resource ids rather than URLs, and GlideImageLoader is the
        // loader that receives them.
        images.add(R.drawable.banner);
        banner.setImages(images)
                .setImageLoader(new GlideImageLoader())
                .setBannerAnimation(Transformer.Default)
                .setDelayTime(3500)//时间设置
                .start();//必须最后调用此方法
        return view;
    }

    /**
     * Serves a fixed list of six entries and is also the click listener for every cell. The list
     * itself never changes after construction, so getCount is always 6.
     */
    public class DashboardGridAdapter extends BaseAdapter implements View.OnClickListener {
        List<ItemContext> mList = new ArrayList<>();
        private HomeActivity activity;

        /**
         * 主页GridView Adapter
         *
         * @param activity
         */
        public DashboardGridAdapter(HomeActivity activity) {
            this.activity = activity;
            // The first argument is the id that onClick switches on. Changing an id here changes
            // which branch handles the cell, regardless of its position. All six entries share the
            // same icon.
            mList.add(new ItemContext(0, R.mipmap.dash_know, "章节练习"));
            mList.add(new ItemContext(1, R.mipmap.dash_know, "顺序练习"));
            mList.add(new ItemContext(2, R.mipmap.dash_know, "模拟考试"));
            mList.add(new ItemContext(3, R.mipmap.dash_know, "未做题"));
            mList.add(new ItemContext(4, R.mipmap.dash_know, "错题集"));
            mList.add(new ItemContext(5, R.mipmap.dash_know, "收藏题"));
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int i) {
            return mList.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The position doubles as the id, which matches mId only because the entries are added
            // in id order.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // The listener is attached only when a cell is first inflated; a recycled view keeps
            // the listener it already has.
            if (view == null) {
                view = LayoutInflater.from(activity).inflate(R.layout.collogate_item, viewGroup, false);
                view.setOnClickListener(this);
            }

            ItemContext item = mList.get(i);
            ImageView imageView = view.findViewById(R.id.iv_item);
            TextView textView = view.findViewById(R.id.tv_item);
            imageView.setBackgroundResource(item.mImage);
            textView.setText(item.mText);
            // Re-tagged on every bind because onClick reads the item from the tag. Without this, a
            // recycled view would open the screen of the entry it showed before.
            view.setTag(item);
            return view;
        }

        @Override
        public void onClick(View view) {
            // Dispatches on the item's mId taken from the tag, not on the clicked position.
            ItemContext item = (ItemContext) view.getTag();
            switch (item.mId) {
                case 0: {
                    // The target class is set twice (here and by setClass) to the same activity,
                    // so only the extras and flags below matter.
                    Intent intent = new Intent(activity, ChapterActivity.class);
                    intent.putExtra("subject", "1");
                    intent.setClass(getContext(), ChapterActivity.class);
                    //在任务栈中的名称--singleTop
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    // Started through the activity rather than the fragment, so the result for
                    // request code 0 goes to HomeActivity; this fragment's onActivityResult
                    // handles only code 1.
                    activity.startActivityForResult(intent, 0);
                }
                break;
                case 1: {
                    //防止重复点击
                    if (mLoadingDialog != null) {
                        if (mLoadingDialog.isShowing()) {
                            return;
                        }
                    }
                    // The database name matches the one GetJsQuBySubjectTask writes to and the
                    // "fileName" extra QuestionActivity receives, so all three must stay
                    // identical.
                    DBHelper dbHelper_GetJsQuBySubject = new DBHelper(getActivity(), "GetJsQuBySubject", null, 1);
                    List<Data> content_GetJsQuBySubject = dbHelper_GetJsQuBySubject.ReadCurSubject(UserInfo.getInstance().userName);
                    // Only a null result triggers a download; any non-null list, even an empty
                    // one, opens the question screen straight from storage without contacting the
                    // server.
                    if (content_GetJsQuBySubject == null) {
                        mLoadingDialog = new LoadingDialog(getActivity());
                        mLoadingDialog.setCanceledOnTouchOutside(false);
                        mLoadingDialog.setCancelable(false);
                        mLoadingDialog.setText("正在加载题库...");
                        mLoadingDialog.show();
                        new GetJsQuBySubjectTask().execute();
                    } else {
                        Intent intent = new Intent(getContext(), QuestionActivity.class);
                        intent.putExtra("fileName", "GetJsQuBySubject");
                        intent.setClass(getContext(), QuestionActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        // This path shows no dialog and starts no task, so mLoadingDialog keeps
                        // whatever state an earlier tap left it in.
                        startActivity(intent);
                    }
                }
                break;
                case 2: {
                    //防止重复点击
                    if (mLoadingDialog != null) {
                        if (mLoadingDialog.isShowing()) {
                            return;
                        }
                    }
                    // Unlike sequential practice, the mock exam is fetched from the network on
                    // every tap with no stored-copy check. Each tap creates a new dialog and
                    // replaces the field's previous reference.
                    mLoadingDialog = new LoadingDialog(getActivity());
                    mLoadingDialog.setCanceledOnTouchOutside(false);
                    mLoadingDialog.setCancelable(false);
                    mLoadingDialog.setText("正在加载模拟试题...");
                    mLoadingDialog.show();
                    new GetJsExamQuInfoTask().execute();
                }
                break;
                case 3: {
                    //防止重复点击
                    if (mLoadingDialog != null) {
                        if (mLoadingDialog.isShowing()) {
                            return;
                        }
                    }
                    // Unattempted questions are always fetched fresh, like the other entries
                    // except sequential practice.
                    mLoadingDialog = new LoadingDialog(getActivity());
                    mLoadingDialog.setCanceledOnTouchOutside(false);
                    mLoadingDialog.setCancelable(false);
                    mLoadingDialog.setText("正在加载未做试题...");
                    mLoadingDialog.show();
                    new GetJsQuByNotDoTask().execute();
                }
                break;
                case 4: {
                    //防止重复点击
                    if (mLoadingDialog != null) {
                        if (mLoadingDialog.isShowing()) {
                            return;
                        }
                    }
                    // Wrong answers are always fetched fresh, so each tap reflects the server's
                    // current list.
                    mLoadingDialog = new LoadingDialog(getActivity());
                    mLoadingDialog.setCanceledOnTouchOutside(false);
                    mLoadingDialog.setCancelable(false);
                    mLoadingDialog.setText("正在加载错题...");
                    mLoadingDialog.show();
                    new GetJsQuByWrongTask().execute();
                }
                break;
                case 5: {
                    //防止重复点击
                    if (mLoadingDialog != null) {
                        if (mLoadingDialog.isShowing()) {
                            return;
                        }
                    }
                    // Favourites are always fetched fresh, so each tap reflects the server's
                    // current list.
                    mLoadingDialog = new LoadingDialog(getActivity());
                    mLoadingDialog.setCanceledOnTouchOutside(false);
                    mLoadingDialog.setCancelable(false);
                    mLoadingDialog.setText("正在加载收藏试题...");
                    mLoadingDialog.show();
                    new GetJsQuByFavTask().execute();
                }
                break;
                default:
                    break;
            }

        }

        /**
         * Holds one grid entry: the id that selects the onClick branch, the icon resource and the
         * label shown.
         */
        private class ItemContext {
            public int mId = 0;
            public int mImage = 0;
            public String mText = "";

            public ItemContext(int id, int image, String text) {
                mId = id;
                mImage = image;
                mText = text;
            }
        }
    }

    //读取当前用户信息
    @Override
    public void onResume() {
        // Runs on every resume, so values that a login wrote into UserInfo reach the static fields
        // before the user can tap again.
        super.onResume();
        userId = UserInfo.getInstance().UserId;
        loginId = UserInfo.getInstance().LoginId;
        trainType = UserInfo.getInstance().trainType;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is used by toLogin and by the two subject screens started below. A result
        // code of 1 from any of them leads here again. For example, after a successful login with
        // CurrentStudySubject 4, SubjectFourActivity opens with code 1. If it also returns 1, it
        // is reopened, and it repeats for as long as code 1 keeps coming back. Any other subject
        // value does nothing.
        if (requestCode == 1 && resultCode == 1) {
            if (UserInfo.getInstance().CurrentStudySubject == 1) {//当前科目
                Intent intent = new Intent(mHomeActivity, SubjectOneActivity.class);
                startActivityForResult(intent, 1);
            } else if (UserInfo.getInstance().CurrentStudySubject == 4) {//当前科目
                Intent intent = new Intent(mHomeActivity, SubjectFourActivity.class);
                startActivityForResult(intent, 1);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The tasks touch no bound view, so a reply that arrives after this only needs the
        // getActivity check they already make.
        unbinder.unbind();
    }

    /**
     * Downloads the sequential-practice set for the current user. The reply is handled on the main
     * thread, where it is cached under the name the adapter checks before downloading again.
     */
    class GetJsQuBySubjectTask extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... strings) {
            // Runs off the main thread and reads the static user fields as they were at the last
            // onResume.
            return NetHelper.GetJsQuBySubject(userId, loginId, pageSize, currentPage, trainType, subject);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // A fragment that has left its activity (e.g. the screen was rotated) lost the dialog
            // with the old window and can start nothing, so the result is dropped.
            if (getActivity() == null) return;
            // Dismissed before parsing so the dialog closes on every outcome past the activity
            // check, which also reopens the adapter's tap guard.
            mLoadingDialog.dismiss();
            Root root = CommandUtils.fromJson(s, Root.class);
            // No answer: the network failed, or the body was empty or not JSON
            if (root == null) {
                CommandUtils.toast("网络请求失败");
                return;
            }
            // Code 1 is success. Code -1 shows the message and opens login, codes 0, -2 and -3
            // only show the server message, and any other code does nothing.
            switch (root.getCode()) {
                case 1:
                    //说明获取试题信息成功，将信息写进对应的数据库里面
                    DBHelper dbHelper_GetJsQuBySubject = new DBHelper(getActivity(), "GetJsQuBySubject", null, 1);
                    dbHelper_GetJsQuBySubject.WriteCurSubject(UserInfo.getInstance().userName, root.getData());
                    Intent intent = new Intent(getContext(), QuestionActivity.class);
                    intent.putExtra("fileName", "GetJsQuBySubject");
                    intent.setClass(getContext(), QuestionActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                    break;

                case -1:
                    CommandUtils.toast(root.getMessage());
                    // The server message is shown first, then the login screen opens with request
                    // code 1, whose result onActivityResult handles.
                    toLogin();
                    break;

                case -2:
                    CommandUtils.toast(root.getMessage());
                    break;

                case -3:
                    CommandUtils.toast(root.getMessage());
                    break;

                case 0:
                    CommandUtils.toast(root.getMessage());
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Fetches the mock-exam set without paging parameters and stores it under its own database
     * name. It then opens the question screen with the subject added.
     */
    private class GetJsExamQuInfoTask extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... strings) {
            return NetHelper.GetJsExamQuInfo(userId, loginId, trainType, subject);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (getActivity() == null) return;
            mLoadingDialog.dismiss();
            Root root = CommandUtils.fromJson(s, Root.class);
            if (root == null) {
                CommandUtils.toast("网络请求失败");
                return;
            }
            switch (root.getCode()) {
                case 1:
                    //说明获取试题信息成功，将信息写进对应的数据库里面
                    DBHelper dbHelper_GetJsExamQuInfo = new DBHelper(getActivity(), "GetJsExamQuInfo", null, 1);
                    // The only write in this class that passes true as a third argument; the other
                    // tasks use the two-argument form.
                    dbHelper_GetJsExamQuInfo.WriteCurSubject(UserInfo.getInstance().userName, root.getData(), true);
                    Intent intent1 = new Intent(getContext(), QuestionActivity.class);
                    intent1.putExtra("fileName", "GetJsExamQuInfo");
                    // The only question intent here that also carries the subject value.
                    intent1.putExtra("subject", subject);
                    intent1.setClass(getContext(), QuestionActivity.class);
                    intent1.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent1);
                    break;

                case -1:
                    CommandUtils.toast(root.getMessage());
                    toLogin();
                    break;

                case -2:
                    CommandUtils.toast(root.getMessage());
                    break;

                case -3:
                    CommandUtils.toast(root.getMessage());
                    break;

                case 0:
                    CommandUtils.toast(root.getMessage());
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Fetches favourited questions for the user. On success, they are stored in the "GetJsQuByFav"
     * database and the question screen opens on that name. The reply codes are handled the same
     * way as in the other tasks.
     */
    private class GetJsQuByFavTask extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... strings) {
            return NetHelper.GetJsQuByFav(userId, loginId, pageSize, currentPage, trainType, subject);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (getActivity() == null) return;
            // Closing the dialog here is what lets the adapter accept the next tap.
            mLoadingDialog.dismiss();
            Root root = CommandUtils.fromJson(s, Root.class);
            if (root == null) {
                CommandUtils.toast("网络请求失败");
                return;
            }
            switch (root.getCode()) {
                case 1:
                    //说明获取试题信息成功，将信息写进对应的数据库里面
                    DBHelper dbHelper_GetJsQuByFav = new DBHelper(getActivity(), "GetJsQuByFav", null, 1);
                    // The database name, the intent extra and the request name must match, or the
                    // question screen reads a different store.
                    dbHelper_GetJsQuByFav.WriteCurSubject(UserInfo.getInstance().userName, root.getData());
                    Intent intent2 = new Intent(getContext(), QuestionActivity.class);
                    intent2.putExtra("fileName", "GetJsQuByFav");
                    intent2.setClass(getContext(), QuestionActivity.class);
                    intent2.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent2);
                    break;

                case -1:
                    CommandUtils.toast(root.getMessage());
                    toLogin();
                    break;

                case -2:
                    CommandUtils.toast(root.getMessage());
                    break;

                case -3:
                    CommandUtils.toast(root.getMessage());
                    break;

                case 0:
                    CommandUtils.toast(root.getMessage());
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Fetches the user's wrongly answered questions. On success, they are stored in the
     * "GetJsQuByWrong" database and the question screen opens on that name. The reply codes are
     * handled the same way as in the other tasks.
     */
    private class GetJsQuByWrongTask extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... strings) {
            return NetHelper.GetJsQuByWrong(userId, loginId, pageSize, currentPage, trainType, subject);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (getActivity() == null) return;
            mLoadingDialog.dismiss();
            Root root = CommandUtils.fromJson(s, Root.class);
            if (root == null) {
                CommandUtils.toast("网络请求失败");
                return;
            }
            switch (root.getCode()) {
                case 1:
                    //说明获取试题信息成功，将信息写进对应的数据库里面
                    DBHelper dbHelper_GetJsQuByWrong = new DBHelper(getActivity(), "GetJsQuByWrong", null, 1);
                    // Written before the screen starts, so QuestionActivity finds this download
                    // rather than an older copy.
                    dbHelper_GetJsQuByWrong.WriteCurSubject(UserInfo.getInstance().userName, root.getData());
                    Intent intent3 = new Intent(getContext(), QuestionActivity.class);
                    intent3.putExtra("fileName", "GetJsQuByWrong");
                    intent3.setClass(getContext(), QuestionActivity.class);
                    intent3.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent3);
                    break;

                case -1:
                    CommandUtils.toast(root.getMessage());
                    toLogin();
                    break;

                case -2:
                    CommandUtils.toast(root.getMessage());
                    break;

                case -3:
                    CommandUtils.toast(root.getMessage());
                    break;

                case 0:
                    CommandUtils.toast(root.getMessage());
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Fetches questions the user has not yet attempted. On success, they are stored in the
     * "GetJsQuByNotDo" database and the question screen opens on that name. The reply codes are
     * handled the same way as in the other tasks.
     */
    private class GetJsQuByNotDoTask extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... strings) {
            return NetHelper.GetJsQuByNotDo(userId, loginId, pageSize, currentPage, trainType, subject);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (getActivity() == null) return;
            mLoadingDialog.dismiss();
            Root root = CommandUtils.fromJson(s, Root.class);
            if (root == null) {
                CommandUtils.toast("网络请求失败");
                return;
            }
            switch (root.getCode()) {
                case 1:
                    //说明获取试题信息成功，将信息写进对应的数据库里面
                    DBHelper dbHelper_GetJsQuByNotDo = new DBHelper(getActivity(), "GetJsQuByNotDo", null, 1);
                    // Written before the screen starts, so QuestionActivity finds this download
                    // rather than an older copy.
                    dbHelper_GetJsQuByNotDo.WriteCurSubject(UserInfo.getInstance().userName, root.getData());
                    Intent intent = new Intent(getContext(), QuestionActivity.class);
                    intent.putExtra("fileName", "GetJsQuByNotDo");
                    intent.setClass(getContext(), QuestionActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                    break;

                case -1:
                    CommandUtils.toast(root.getMessage());
                    toLogin();
                    break;

                case -2:
                    CommandUtils.toast(root.getMessage());
                    break;

                case -3:
                    CommandUtils.toast(root.getMessage());
                    break;

                case 0:
                    CommandUtils.toast(root.getMessage());
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Every task calls this only for reply code -1.
     */
    private void toLogin() {
        Intent intent = new Intent(mHomeActivity, LoginActivity.class);
        // Started from the fragment with request code 1, the code onActivityResult checks before
        // opening the subject screen.
        startActivityForResult(intent, 1);
    }

}
