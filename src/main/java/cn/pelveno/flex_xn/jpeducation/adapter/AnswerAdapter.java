/*
 * Draws one numbered circle for each Data item in an AbsListView, coloured by whether the question
 * was answered and whether the answer was right. getView reuses recycled views through a
 * ViewHolder stored in the view's tag. Each new cell is sized to a ninth of the screen width when
 * it is first inflated. Unanswered items, with a null getAnsQuNo, get white text on the default
 * circle. Answered items get sky blue on the right circle when getAnsResult is true, and tomato on
 * the error circle otherwise.
 */
package cn.pelveno.flex_xn.jpeducation.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.pelveno.flex_xn.jpeducation.R;
import cn.pelveno.flex_xn.jpeducation.entity.question.Data;

import com.aliyun.vodplayerview.utils.ScreenUtils;

import java.util.List;

public class AnswerAdapter extends BaseAdapter {
    /**
     * Used only to look up colour resources; inflation uses the parent's context instead.
     */
    Activity mContext;
    List<Data> mList;

    public AnswerAdapter(Activity mContext, List<Data> mList) {
        this.mList = mList;
        this.mContext = mContext;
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
        // The id is the position, so an item's id changes if the list is reordered or shrinks.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Data data = mList.get(position);

        ViewHolder viewHolder = null;

        if (convertView == null) {
            viewHolder = new ViewHolder();
            int width = ScreenUtils.getWidth(parent.getContext());
            convertView = LayoutInflater.from(parent.getContext()).
                    inflate(R.layout.circle_img, parent, false);
            // The cell is a square of integer width/9 pixels: a 1080-pixel-wide screen gives
            // 120×120, and a 1000-pixel screen gives 111×111.
            AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(width / 9, width / 9);
            viewHolder.tv = convertView.findViewById(R.id.circle_img);
            viewHolder.tv.setLayoutParams(layoutParams);
            convertView.setTag(viewHolder);
        } else {
            // A recycled view already carries its holder and size, so only text and colours are
            // reset below.
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Labels are 1-based, so position 0 shows "1".
        viewHolder.tv.setText("" + (position + 1));
        // The null answer number is checked before getAnsResult is read, so unanswered items never
        // reach the right/wrong branch.
        if (data.getAnsQuNo() == null) {
            viewHolder.tv.setTextColor(mContext.getResources().getColor(R.color.white));
            viewHolder.tv.setBackgroundResource(R.drawable.circle_default);
        } else {
            if (data.getAnsResult()) {
                viewHolder.tv.setTextColor(mContext.getResources().getColor(R.color.skyblue));
                viewHolder.tv.setBackgroundResource(R.drawable.circle_right);
            } else {
                viewHolder.tv.setTextColor(mContext.getResources().getColor(R.color.tomato));
                viewHolder.tv.setBackgroundResource(R.drawable.circle_error);
            }
        }
        return convertView;
    }

    class ViewHolder {
        TextView tv;
    }
}
