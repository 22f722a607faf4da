/*
 * Two-page pager for self-evaluation. Page 0 holds SubOneFragment and page 1 holds
 * SubFourFragment, and the radio group stays in step both ways: swiping checks the matching
 * button, and tapping a button moves the pager. ButterKnife binds the views in onCreateView and
 * unbinds them in onDestroyView.
 */
package cn.pelveno.flex_xn.jpeducation.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.pelveno.flex_xn.jpeducation.R;

/**
 * 自我测评：科目一、科目四两页，单选按钮与页面同步
 */
public class EvaluationFragment extends Fragment {
    @BindView(R.id.viewPager)
    ViewPager viewPager;
    @BindView(R.id.bt_subject_one)
    RadioButton btSubjectOne;
    @BindView(R.id.bt_subject_four)
    RadioButton btSubjectFour;
    @BindView(R.id.radioGroup)
    RadioGroup radioGroup;
    /**
     * Set in onCreateView and released in onDestroyView; it is valid only while the view exists.
     */
    Unbinder unbinder;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_evaluation, container, false);
        unbinder = ButterKnife.bind(this, view);
        // The child fragment manager is used because the pages are nested inside this fragment.
        // FragmentPagerAdapter keeps the pages it has created and calls getItem only for a
        // position it has no page for.
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Any position other than 0 gives SubFourFragment; getCount limits positions to 0
                // and 1.
                return position == 0 ? new SubOneFragment() : new SubFourFragment();
            }

            @Override
            public int getCount() {
                return 2;
            }
        });
        // Keeps the buttons in step with swipes; onPageSelected fires only when the page really
        // changes.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                radioGroup.check(position == 0 ? R.id.bt_subject_one : R.id.bt_subject_four);
            }
        });
        return view;
    }

    @OnClick({R.id.bt_subject_one, R.id.bt_subject_four})
    public void onViewClicked(View view) {
        // Any id other than bt_subject_one selects page 1; the page change then re-checks the same
        // button, which changes nothing.
        viewPager.setCurrentItem(view.getId() == R.id.bt_subject_one ? 0 : 1);
    }

    /**
     * The bound views die with the fragment's view, so the bindings are cleared here rather than
     * in onDestroy.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }
}
