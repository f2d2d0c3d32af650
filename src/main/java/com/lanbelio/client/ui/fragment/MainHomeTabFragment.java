/*
 * Shows home content in a child container, chosen by the tab list in
 * GlobalConstants.initResult.studiohome. With no list, a centred title and one child built with an
 * empty id are shown. One entry shows its title and one child. Two or more entries show two toggle
 * tabs for the first two entries, and the first entry's child is shown. Tab clicks swap children
 * through addFragment, which hides the visible child rather than removing it, so each tab's
 * fragment keeps its state; currentFragment is the state all these paths share.
 */
package com.lanbelio.client.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.lanbelio.client.R;
import com.lanbelio.client.bean.FoundItem;
import com.lanbelio.client.util.Dimensions;
import com.lanbelio.client.util.GlobalConstants;

import java.util.List;

public class MainHomeTabFragment extends BaseFragment implements View.OnClickListener {

    @Bind(R.id.centerTitleTv)
    TextView centerTitleTv;
    @Bind(R.id.firstTabTv)
    TextView firstTabTv;
    @Bind(R.id.secondTabTv)
    TextView secondTabTv;
    @Bind(R.id.content)
    FrameLayout content;

    private int position = 0;
    private FragmentManager fragmentManager;
    /**
     * Child currently visible in content; it stays null until the first addFragment call, which is
     * why that call adds without hiding.
     */
    private MainHomeFragment currentFragment;
    private MainHomeFragment firstHome;
    /**
     * Built only on the first click of the second tab; firstHome is also built in initData when
     * there are two or more entries.
     */
    private MainHomeFragment secondHome;
    /**
     * Stays null when initResult or its studiohome is null, which leads initData into its fallback
     * branch.
     */
    private List<FoundItem> tabList;

    @Override
    protected int provideLayout() {
        return R.layout.fragment_main_home_tab_layout;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initData must come first, because it sets fragmentManager and tabList, and the click
        // handlers rely on both.
        initData();
        initListener();
    }

    /**
     * Pressed left drawable and white text on the first tab, unpressed right drawable and dark
     * green on the second; selectSecondTab mirrors this.
     */
    private void selectFirstTab() {
        firstTabTv.setBackgroundResource(R.drawable.left_press_small_corner);
        firstTabTv.setTextColor(getResources().getColor(R.color.white));
        secondTabTv.setBackgroundResource(R.drawable.right_unpress_small_corner);
        secondTabTv.setTextColor(getResources().getColor(R.color.green_dark));
    }

    private void selectSecondTab() {
        secondTabTv.setBackgroundResource(R.drawable.right_press_small_corner);
        secondTabTv.setTextColor(getResources().getColor(R.color.white));
        firstTabTv.setBackgroundResource(R.drawable.left_unpress_small_corner);
        firstTabTv.setTextColor(getResources().getColor(R.color.green_dark));
    }

    public void initData() {
        if (GlobalConstants.initResult != null) {
            if (GlobalConstants.initResult.studiohome != null)
                tabList = GlobalConstants.initResult.studiohome;
        }
        // The child manager keeps these fragments tied to this fragment's lifecycle.
        fragmentManager = getChildFragmentManager();
        if (tabList != null && tabList.size() > 0) {
            if (tabList.size() == 1) {
                centerTitleTv.setVisibility(View.VISIBLE);
                firstTabTv.setVisibility(View.GONE);
                secondTabTv.setVisibility(View.GONE);
                centerTitleTv.setText(tabList.get(0).title);
                MainHomeFragment mainHomeFragment = MainHomeFragment.newInstance(tabList.get(0).id);
                addFragment(mainHomeFragment);
            } else {
                centerTitleTv.setVisibility(View.GONE);
                firstTabTv.setVisibility(View.VISIBLE);
                secondTabTv.setVisibility(View.VISIBLE);
                // Starts with the first tab in its pressed look, matching the first child added
                // below; text colours keep their layout values until a click.
                firstTabTv.setBackgroundDrawable(ContextCompat.getDrawable(getContext(), R.drawable.left_press_small_corner));
                secondTabTv.setBackgroundDrawable(ContextCompat.getDrawable(getContext(), R.drawable.right_unpress_small_corner));
                firstTabTv.setText(tabList.get(0).title);
                secondTabTv.setText(tabList.get(1).title);

                // Both tabs get the width of the wider title
                float firstLength = firstTabTv.getPaint().measureText(tabList.get(0).title);
                float secondLength = secondTabTv.getPaint().measureText(tabList.get(1).title);
                float maxLength = firstLength > secondLength ? firstLength : secondLength;
                // For example, titles measuring 60 px and 84 px give both tabs a width of 84 + 25
                // = 109 px, and a height of 27 dp converted to pixels.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (maxLength + 25), Dimensions.dip2px(getContext(), 27));
                params.gravity = Gravity.CENTER;
                firstTabTv.setLayoutParams(params);
                secondTabTv.setLayoutParams(params);

                // Only the first child is created now; the second waits for its tab to be clicked.
                firstHome = MainHomeFragment.newInstance(tabList.get(0).id);
                addFragment(firstHome);
            }
        } else {
            centerTitleTv.setVisibility(View.VISIBLE);
            firstTabTv.setVisibility(View.GONE);
            secondTabTv.setVisibility(View.GONE);
            firstTabTv.setBackgroundDrawable(ContextCompat.getDrawable(getContext(), R.drawable.bg_green_corner5));
            // With no tab data the child gets an empty id.
            MainHomeFragment mainHomeFragment = MainHomeFragment.newInstance("");
            addFragment(mainHomeFragment);
        }
    }

    /**
     * Decides by current state: with no visible child it adds; an unadded fragment is added while
     * the current one is hidden; an added one is shown while the current one is hidden; passing
     * the current fragment changes nothing.
     */
    private void addFragment(MainHomeFragment fragment) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (currentFragment == null) {
            transaction.add(R.id.content, fragment);
        } else {
            if (!fragment.isAdded()) {
                if (currentFragment != fragment)
                    transaction.hide(currentFragment).add(R.id.content, fragment);
            } else {
                if (currentFragment != fragment)
                    transaction.hide(currentFragment).show(fragment);
            }
        }
        currentFragment = fragment;
        // Runs synchronously, so isAdded reflects this change on the next call, and does not throw
        // if state was already saved, at the cost of that state.
        transaction.commitNowAllowingStateLoss();
    }

    public void initListener() {
        firstTabTv.setOnClickListener(this);
        secondTabTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.firstTabTv:
                // Tabs are visible only in the two-entry branch, where index 0 and, below, index 1
                // exist.
                if (firstHome == null)
                    firstHome = MainHomeFragment.newInstance(tabList.get(0).id);
                // Clicking the already visible tab skips both the transaction and the restyle.
                if (!firstHome.equals(currentFragment)) {
                    addFragment(firstHome);
                    selectFirstTab();
                }
                break;
            case R.id.secondTabTv:
                if (secondHome == null)
                    secondHome = MainHomeFragment.newInstance(tabList.get(1).id);
                if (!secondHome.equals(currentFragment)) {
                    addFragment(secondHome);
                    selectSecondTab();
                }
                break;
        }
    }
}
