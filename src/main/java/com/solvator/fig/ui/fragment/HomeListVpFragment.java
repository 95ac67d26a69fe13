/*
 * Fills a RecyclerView with a fixed set of shortcut entries. While the view is being set up, each
 * drawable in image1 is paired with the label at the same index in textList and wrapped in a
 * ToolsDataBean. The finished list is then handed to a HomeListVpAdapter built on the attached
 * activity. No arguments or remote data are involved, and initData is empty.
 */
package com.solvator.fig.ui.fragment;

import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.solvator.fig.R;
import com.solvator.fig.app.AppFragment;
import com.solvator.fig.other.ToolsDataBean;
import com.solvator.fig.ui.adapter.HomeListVpAdapter;

import java.util.ArrayList;
import java.util.List;

public class HomeListVpFragment extends AppFragment {
    /**
     * Attaches an empty Bundle as arguments, so getArguments() is non-null.
     */
    public static HomeListVpFragment newInstance(){
        Bundle bundle = new Bundle();
        HomeListVpFragment homeFragment = new HomeListVpFragment();
        homeFragment.setArguments(bundle);
        return homeFragment;
    }
    private RecyclerView recyclerView;
    //资源文件 第一个viewVp数据
    private int[] image1 = { R.drawable.ic_home_vp_jphd, R.drawable.ic_home_vp_jfdh, R.drawable.ic_home_vp_yyhg,
            R.drawable.ic_home_vp_zbth, R.drawable.ic_home_vp_shfw, R.drawable.ic_home_vp_csby,
            R.drawable.ic_home_vp_lrmf, R.drawable.ic_home_vp_xxpx, R.drawable.ic_home_vp_xxwl,
            R.drawable.ic_home_vp_sgyx };
    /**
     * Labels are indexed in step with image1, and both hold ten entries. The loop below reads
     * textList at image1's index, so adding an icon without a label throws
     * ArrayIndexOutOfBoundsException.
     */
    private String[] textList ={"竞价活动","积分换购","1元购","周边特惠","生活服务",
            "超市便利","丽人美发","学习培训","休闲玩乐","水果优选"};
    private List<ToolsDataBean> list;
    private HomeListVpAdapter homeListVpAdapter;

    @Override
    protected void initView() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        homeListVpAdapter = new HomeListVpAdapter(getAttachActivity());
        recyclerView.setAdapter(homeListVpAdapter);
        // A fresh list is built on every initView call instead of being added to an earlier one.
        list = new ArrayList<>();
        for (int i= 0;i<image1.length;i++){
            ToolsDataBean toolsDataBean = new ToolsDataBean();
            toolsDataBean.setDrawable(image1[i]);
            toolsDataBean.setText(textList[i]);
            list.add(toolsDataBean);
        }
        homeListVpAdapter.setData(list);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.home_vp_fragment;
    }

    @Override
    protected void initData() {

    }



}
