/*
 * Main screen holding three tabs, home, search and mine, in a ViewPager with a bottom bar of three
 * icons. initData builds the fragments in that order, so indexes 0, 1 and 2 mean the same tab in
 * the pager, in the icon clicks and in changeTab. Icon clicks and swipes both end in changeTab,
 * which logs a tab event, swaps the icon images and moves the pager. onCreate also checks a stored
 * messaging token and starts the event logger.
 */
package com.camera.latte.ui;

import android.os.Bundle;
import android.os.PersistableBundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.camera.latte.R;
import com.camera.latte.adapter.FragmentAdapter;
import com.camera.latte.ui.search.SearchFragment;
import com.camera.latte.utils.LogUtil;
import com.camera.latte.utils.Logger;
import com.camera.latte.utils.SharedPrefUtil;
import com.camera.latte.utils.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

//首页
public class MainActivity extends BaseActivity {
  @BindView(R.id.viewpager)
  ViewPager viewPager;

  @BindView(R.id.img_home)
  ImageView imgHome;

  @BindView(R.id.img_search)
  ImageView imgSearch;

  @BindView(R.id.img_mine)
  ImageView imgMine;

  @BindView(R.id.nav_bar_layout)
  LinearLayout navBarLayout;

  private List<Fragment> fragments;
  private FragmentAdapter adapter;
  private HomeFragment homeFragment;
  private SearchFragment searchFragment;
  private MineFragment mineFragment;

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Only a restored activity has saved state; its fragment back stack is emptied before the
    // screen is rebuilt.
    if (savedInstanceState != null) {
      // Clear all Fragment back stack entries
      getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }
    mRootView.hideTitleBar();
    initMessage();
    // The logger is initialised before its first event, APP_OPEN, is logged.
    Logger.init(this, getApplication(), getContentResolver());
    JSONObject object = new JSONObject();
    Logger.set(object, "app_store", "play_store");
    Logger.logEvent("APP_OPEN", object);
  }

  /**
   * Only this two-argument overload is overridden; its body is empty and does not call super.
   */
  @Override
  public void onSaveInstanceState(@NonNull Bundle outState, @NonNull PersistableBundle outPersistentState) {
    // Intentionally saves no state
  }

  @Override
  public void initData() {
    super.initData();
    homeFragment = new HomeFragment();
    searchFragment = new SearchFragment();
    mineFragment = new MineFragment();
    fragments = new ArrayList<>();
    fragments.add(homeFragment);
    fragments.add(searchFragment);
    fragments.add(mineFragment);
    adapter = new FragmentAdapter(getSupportFragmentManager(), fragments);
  }

  @Override
  public void setListener() {
    super.setListener();
    imgHome.setOnClickListener(this);
    imgSearch.setOnClickListener(this);
    imgMine.setOnClickListener(this);
    viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }
      @Override
      public void onPageSelected(int position) {
        changeTab(position);
      }
      @Override
      public void onPageScrollStateChanged(int state) { }
    });
  }

  @Override
  public int getRootLayoutId() {
    return R.layout.activity_main;
  }

  @Override
  public void setView() {
    super.setView();
    // A limit of 3 covers both other pages of the three, so no tab's view is torn down when
    // switching tabs.
    viewPager.setOffscreenPageLimit(3);
    viewPager.setAdapter(adapter);
  }

  @Override
  public void doClick(View view) {
    super.doClick(view);
    switch (view.getId()) {
      case R.id.img_home:
        changeTab(0);
        break;
      case R.id.img_search:
        changeTab(1);
        break;
      case R.id.img_mine:
        changeTab(2);
        break;
    }
  }

  private void initMessage() {
    // An empty token means nothing happens; otherwise Util.subscribe is called unless the boolean
    // stored under the token string as key is true.
    String token = SharedPrefUtil.get("GoogleToken", "");
    LogUtil.d("token:" + token);
    if (!token.isEmpty()) {
      boolean isSubscribed = SharedPrefUtil.get(token, false);
      if (!isSubscribed) {
        Util.subscribe(token);
      }
    }
  }

  private void changeTab(int index) {
    // An index outside 0 to 2 changes no icon and logs nothing but is still passed to the pager.
    if (index == 0) {
      Logger.logEvent("HOME_TAB_HOME");
      imgHome.setImageResource(R.drawable.ic_tab_home_select);
      imgSearch.setImageResource(R.drawable.ic_tab_search_normal);
      imgMine.setImageResource(R.drawable.ic_tab_mine_normal);
    } else if (index == 1) {
      Logger.logEvent("HOME_TAB_SEARCH");
      imgHome.setImageResource(R.drawable.ic_tab_home_normal);
      imgSearch.setImageResource(R.drawable.ic_tab_search_select);
      imgMine.setImageResource(R.drawable.ic_tab_mine_normal);
    } else if (index == 2) {
      Logger.logEvent("HOME_TAB_MINE");
      imgHome.setImageResource(R.drawable.ic_tab_home_normal);
      imgSearch.setImageResource(R.drawable.ic_tab_search_normal);
      imgMine.setImageResource(R.drawable.ic_tab_mine_select);
    }
    // ViewPager reports a selection only when the current item changes, so this call made from
    // onPageSelected does not trigger another changeTab.
    viewPager.setCurrentItem(index);
  }
}
