/*
 * A drop-down window, half the screen tall, lists tab entries in a vertical RecyclerView through
 * HomeTabsVerticalAdapter, which is given the caller's tab list and Integer-to-Boolean map. The
 * constructor inflates the layout and builds the adapter, so setOnItemClickListener and
 * notifyDataSetChanged work right after construction. Callers change the list or map, then call
 * notifyDataSetChanged to refresh. showAsDrop places a dim overlay relative to the anchor before
 * showing, and tapping the root layout dismisses the window.
 */
package com.elritra.ailove.v1.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.blankj.utilcode.util.ScreenUtils;
import com.elritra.ailove.bean.ExtraTab;
import com.elritra.ailove.v1.adapter.HomeTabsVerticalAdapter;
import com.oem.wyl8t8s.R;

import java.util.List;
import java.util.Map;

/**
 * 首页分类下拉筛选框
 */
public class HomeTabPopWindow extends BackgroundDarkPopupWindow implements View.OnClickListener {

    private Context mContext;
    private LinearLayout linearLayout;//弹出的主布局
    private RecyclerView mRecyclerView;
    private HomeTabsVerticalAdapter adapter;

    Map<Integer,Boolean> map;
    private List<ExtraTab.ExtraTabUrl> tabs;

    public HomeTabPopWindow(Context context, View anchor, List<ExtraTab.ExtraTabUrl> tabs, Map<Integer,Boolean> map) {
        // Width matches the parent and height is half the screen height, e.g. 960 px on a 1920 px
        // tall screen.
        super(anchor, ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.getScreenHeight()/2);
        this.map=map;
        this.tabs = tabs;
        this.mContext = context;
        View rootView= View.inflate(context, R.layout.pop_home_tab_dropdown,null);
        setContentView(rootView);

        linearLayout = rootView.findViewById(R.id.ll_pop_bottom_dropdown);
        linearLayout.setOnClickListener(this);

        mRecyclerView = rootView.findViewById(R.id.pop_home_tab_dropdown_rv_list);

        initPop();
    }

    private void initPop() {
        // Focusable plus outside-touchable lets a touch outside the window close it.
        setFocusable(true);
        setOutsideTouchable(true);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        adapter = new HomeTabsVerticalAdapter(tabs,map);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setAdapter(adapter);
    }

    public void showAsDrop(View anchor) {
        //调用setDarkStyle等方法设置蒙层
        setDarkStyle(-1);
        // Black at alpha 0x4D, about 30% opacity.
        setDarkColor(Color.parseColor("#4D000000"));

        // The overlay position is reset, then tied to this anchor, on every show before the window
        // itself appears.
        resetDarkPosition();
        darkBelow(anchor);

        showAsDropDown(anchor);
    }

    public void notifyDataSetChanged() {
        // The adapter always exists here because the constructor creates it through initPop.
        adapter.notifyDataSetChanged();
    }
    public void moveToFrist() {
        mRecyclerView.scrollToPosition(0);
    }

    public void setOnItemClickListener(HomeTabsVerticalAdapter.onItemClickListener onItemClickListener) {
        adapter.setOnItemClickListener(onItemClickListener);
    }

    @Override
    public void onClick(View view) {
        dismiss();
    }
}
