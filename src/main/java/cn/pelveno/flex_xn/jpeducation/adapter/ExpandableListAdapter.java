/*
 * Backs an expandable list with two levels: each Chapter is a group, and the list from its
 * getChild() supplies that group's children. Group rows recycle convertView and show the chapter
 * name in bold. Child rows are inflated fresh on every call and show the child's name and a
 * completion label taken from getIsFinish. The child whose video id equals vid is coloured
 * differently. Because vid is a public field read while binding, changing it and then refreshing
 * the list moves the highlight. Ids are plain positions, and hasStableIds reports false.
 */
package cn.pelveno.flex_xn.jpeducation.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import cn.pelveno.flex_xn.jpeducation.R;
import cn.pelveno.flex_xn.jpeducation.entity.Chapter.Chapter;

import java.util.List;

public class ExpandableListAdapter extends BaseExpandableListAdapter {

    public List<Chapter> chapterList;
    public Context context;
    /**
     * Video id compared against each child's getVideoId to choose which child row is highlighted.
     */
    public String vid;



    public ExpandableListAdapter(Context context, List<Chapter> chapterList,String vid) {
        this.context = context;
        this.chapterList = chapterList;
        this.vid = vid;
    }

    @Override
    public int getGroupCount() {
        return chapterList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Reads the size of the group's child list each time, so the list must be non-null for
        // every chapter.
        return chapterList.get(groupPosition).getChild().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return chapterList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return chapterList.get(groupPosition).getChild().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Only the child position is returned, so children in different groups share ids;
        // hasStableIds being false matches this.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        String chapter = chapterList.get(groupPosition).getChapterName();
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // With a null root, the layout's own root layout_ attributes are not applied to the
            // inflated row.
            convertView = inflater.inflate(R.layout.list_chapter, null);
        }
        TextView group_textview = convertView.findViewById(R.id.tv_chapter);
        group_textview.setTypeface(null, Typeface.BOLD);
        group_textview.setText(chapter);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is built each time and convertView is ignored, so no colour or label carries
        // over from another child's row.
        convertView = inflater.inflate(R.layout.list_chapter_child, null);
        String child = chapterList.get(groupPosition).getChild().get(childPosition).getChapterName();

        TextView tv_chapter_child = convertView.findViewById(R.id.tv_chapter_child);
        TextView isFinish = convertView.findViewById(R.id.isFinish);
        tv_chapter_child.setText(child);

        if(chapterList.get(groupPosition).getChild().get(childPosition).getVideoId().equals(vid)){
            // Only the matching row is recoloured; the others keep the text colour from the
            // layout, which holds because every row is freshly inflated.
            tv_chapter_child.setTextColor(Color.parseColor("#AFADEC"));
        }

        // Only 0 and 1 set a label; any other value leaves the isFinish text as the layout defines
        // it.
        switch (chapterList.get(groupPosition).getChild().get(childPosition).getIsFinish()){
            case 0:
                isFinish.setText("未完成");
                break;
            case 1:
                isFinish.setText("已完成");
                break;
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets child clicks reach the list's child-click listener.
        return true;
    }

}
