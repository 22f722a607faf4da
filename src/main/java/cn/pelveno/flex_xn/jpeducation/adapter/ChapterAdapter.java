/*
 * Adapter for a list of ChapterData. Each row shows the chapter name and its question count. Rows
 * are inflated only when no recycled view is offered, and their text is refreshed for the current
 * position.
 */
package cn.pelveno.flex_xn.jpeducation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.pelveno.flex_xn.jpeducation.R;
import cn.pelveno.flex_xn.jpeducation.entity.ChapterData;

import java.util.List;

/**
 * 章节练习列表：章节名和题目数
 */
public class ChapterAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Kept as the given reference, not copied; changes made by the owner show up only after
     * notifyDataSetChanged.
     */
    private List<ChapterData> mList;

    public ChapterAdapter(Context context, List<ChapterData> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so ids are not stable when the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is; only its two texts are rewritten below.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_chapter_child, parent, false);
        }
        ChapterData chapter = mList.get(position);
        ((TextView) convertView.findViewById(R.id.tv_chapter_child)).setText(chapter.getChapterName());
        ((TextView) convertView.findViewById(R.id.isFinish)).setText(chapter.getQuCount() + "题");
        return convertView;
    }
}
