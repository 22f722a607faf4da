/*
 * Shows the learning tab: an image carousel, a grid of entry tiles, and a background refresh of
 * the student's picture. onCreateView binds the views, starts the carousel and installs the grid
 * adapter. onStart and onStop resume and pause carousel autoplay, and onDestroyView releases the
 * bindings. onResume copies the picture URL from UserInfo into a static field that the static
 * download task reads, and the task writes its Base64 result back to UserInfo. Tile clicks check
 * login state in UserInfo before opening a web page or an activity.
 */
package cn.pelveno.flex_xn.jpeducation.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.pelveno.flex_xn.jpeducation.R;
import cn.pelveno.flex_xn.jpeducation.activity.HomeActivity;
import cn.pelveno.flex_xn.jpeducation.activity.SignInActivity;
import cn.pelveno.flex_xn.jpeducation.activity.SubjectFourActivity;
import cn.pelveno.flex_xn.jpeducation.activity.SubjectOneActivity;
import cn.pelveno.flex_xn.jpeducation.activity.WebViewActivity;
import cn.pelveno.flex_xn.jpeducation.util.CommandUtils;
import cn.pelveno.flex_xn.jpeducation.util.GlideImageLoader;
import cn.pelveno.flex_xn.jpeducation.util.NetHelper;
import cn.pelveno.flex_xn.jpeducation.util.TongAnUtil;
import cn.pelveno.flex_xn.jpeducation.util.UserInfo;

import com.youth.banner.Banner;
import com.youth.banner.Transformer;

import java.util.ArrayList;
import java.util.List;

public class LearnFragment extends Fragment {
    /**
     * Static so the static task can read it without holding the fragment. It is overwritten on
     * every resume, so a running download uses whatever value is current when doInBackground reads
     * it.
     */
    static String sPictureUrl;
    @BindView(R.id.banner)
    Banner banner;
    @BindView(R.id.gridView)
    GridView gridView;
    Unbinder unbinder;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle saveInstanceState) {
        // Inflated without a parent. Binding must happen before initBanner and the adapter touch
        // the bound fields.
        View view = inflater.inflate(R.layout.fragment_learn, null);
        unbinder = ButterKnife.bind(this, view);
        initBanner();
        // The host must be a HomeActivity, or this cast throws.
        gridView.setAdapter(new GridViewAdapter((HomeActivity) getActivity()));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // StuImg must be non-null, since isEmpty is called on it; an empty URL skips the download.
        sPictureUrl = UserInfo.getInstance().StuImg;
        if (!sPictureUrl.isEmpty()) {
            // 启动线程
            new DownBitmapAsyncTask().execute();
        }
    }



    private void initBanner(){
        //设置图片
        List<Integer> images = new ArrayList<>();
        images.add(R.mipmap.d);
        images.add(R.mipmap.d);
        banner.setBannerStyle(1);                           // 指示器样式
        banner.setImageLoader(new GlideImageLoader());      // 图片加载类
        banner.setImages(images);                           // 设置轮播的图片
        banner.setBannerAnimation(Transformer.Tablet);      // 设置轮播的动画效果
        banner.isAutoPlay(true);
        // The delay is in milliseconds, so slides change every three seconds.
        banner.setDelayTime(3000);                      //设置轮播时间
        banner.setIndicatorGravity(6);
        // 轮播开始
        banner.start();

    }

    @Override
    public void onStart() {
        super.onStart();
        // 轮播重新开始
        banner.startAutoPlay();
    }

    @Override
    public void onStop() {
        super.onStop();
        // 轮播停止
        banner.stopAutoPlay();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound fields so the destroyed view is not held. The Unbinder must not be used
        // twice.
        unbinder.unbind();
    }

    // 适配器类
    public class GridViewAdapter extends BaseAdapter implements View.OnClickListener {
        // 列表数据类型
        private class ItemContext {
            /**
             * Tile model: mId picks the branch in onClick, mImage is a drawable id used as the
             * background, and mText and mTextInfo fill the two text views.
             */
            public ItemContext(int id, int image, String text, String textInfo) {
                mId = id;
                mImage = image;
                mText = text;
                mTextInfo = textInfo;
            }

            public int mId = 0;
            public int mImage = 0;
            public String mText = "";
            public String mTextInfo = "";
        }

        // 列表数据
        List<ItemContext> mList = new ArrayList<>();

        private HomeActivity activity;

        // 构造函数
        public GridViewAdapter(HomeActivity activity) {
            this.activity = activity;
            // Only one tile is added, with id 0 and a null title, so getCount returns 1.
            mList.add(new ItemContext(0, R.mipmap.kemuyi, null, "理论培训入口"));
        }

        // 获取列表数据节点数量
        @Override
        public int getCount() {
            return mList.size();
        }

        // 获取列表数据节点
        @Override
        public Object getItem(int i) {
            return mList.get(i);
        }

        // 获取列表数据节点ID
        @Override
        public long getItemId(int i) {
            return i;
        }

        // 设置每一个节点视图
        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            if (null == view) {
                // The listener is attached only when a view is inflated, and recycled views keep
                // it. The tag set below is refreshed on every call, so onClick sees the tile
                // currently shown.
                view = LayoutInflater.from(activity).inflate(R.layout.grid_view_item, viewGroup, false);
                // 设置点击事件
                view.setOnClickListener(this);
            }
            // 填充节点内容
            ItemContext elemItem = mList.get(i);
            ImageView ivItem = view.findViewById(R.id.iv_item);
            TextView tvItem = view.findViewById(R.id.tv_item);
            TextView tvInfo = view.findViewById(R.id.tv_info);
            ivItem.setBackgroundResource(elemItem.mImage);
            tvItem.setText(elemItem.mText);
            tvInfo.setText(elemItem.mTextInfo);
            view.setTag(elemItem);
            return view;
        }

        @Override
        public void onClick(View view) {
            // The tag holds the ItemContext set in getView, so the switch acts on the tapped
            // tile's id.
            ItemContext elemContext = (ItemContext) view.getTag();
            switch (elemContext.mId) {
                case 0:     // 理论培训入口
                {
                    // An empty UserId means not logged in. Otherwise the web page URL is built
                    // from the stored id card and user name.
                    if (UserInfo.getInstance().UserId.isEmpty()) {
                        CommandUtils.toast("当前未登录，请先登录");
                    }else {
                        WebViewActivity.startActivity(getActivity(),
                                TongAnUtil.getUrl(UserInfo.getInstance().idCard,UserInfo.getInstance().userName));
                    }
                }
                break;
                case 1:
                {   // 如果未登录，跳转到科目四界面
                    // Here a logged-out user goes straight to SubjectFourActivity, with no limit
                    // check.
                    if (UserInfo.getInstance().UserId.isEmpty()) {
                        activity.startActivity(new Intent(activity, SubjectFourActivity.class));
                    } else { // 如果已登录了,需判断监管时长是否已达标
                        // ThisDayValidtime above 240, or exactly -1, blocks study: 241 or -1 shows
                        // the toast, while 240 or 0 continues.
                        if (UserInfo.getInstance().ThisDayValidtime > 240 || UserInfo.getInstance().ThisDayValidtime == -1) { // 当日学员监管时长超出规定时长
                            CommandUtils.toast("学员学习时长超出当天规则约定时长");
                        } else {    // 如果没有完成当前科目的监管学习
                            // Subjects 1 and 4 open their activities with request code 1. Any
                            // other value opens SignInActivity with subject "4" and request code
                            // 2. Results arrive in the host activity's onActivityResult under
                            // these codes.
                            if (UserInfo.getInstance().CurrentStudySubject == 1) { // 当是为科目一时,界面跳转到科目一界面
                                activity.startActivityForResult(new Intent(activity, SubjectOneActivity.class), 1);
                            } else if (UserInfo.getInstance().CurrentStudySubject == 4) { // 当是为科目四时,界面跳转到科目四界面
                                activity.startActivityForResult(new Intent(activity, SubjectFourActivity.class), 1);
                            } else { // 当未设置科目时,界面跳转到科目选择界面
                                Intent intent = new Intent(activity, SignInActivity.class);
                                intent.putExtra("subject", "4");
                                activity.startActivityForResult(intent, 2);
                            }
                        }
                    }
                }
                break;
                default: break;
            }
        }

    }

    // 异步线程加载图片数据
    static class DownBitmapAsyncTask extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... strings) {
            // Runs off the UI thread. It downloads the picture and Base64-encodes it, or returns
            // an empty string when the download gives null.
            String content = "";
            Bitmap bitmap = NetHelper.downPicture(sPictureUrl);
            if (null != bitmap) {
                content = CommandUtils.bitmapToBase64(bitmap);
            } else {
                CommandUtils.toast("获取content_1失败！");
            }
            return content;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Runs on the UI thread and stores the result even when it is empty, replacing any
            // earlier content_1.
            UserInfo.getInstance().content_1 = s;
        }
    }
}
