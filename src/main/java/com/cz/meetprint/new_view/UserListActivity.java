/*
 * Shows a fixed, in-memory list of seven users in a vertical RecyclerView with dividers. onCreate
 * sets the layout; setupViews sets the title and calls initView, which builds the list and
 * attaches an adapter that maps each entry's nick, phone number and status code onto a row view.
 */
package com.cz.meetprint.new_view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;

import com.cz.meetprint.R;
import com.cz.meetprint.bean.ui.UserListBean;
import com.cz.meetprint.ui.base.BaseActivity;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class UserListActivity extends BaseActivity {

    private List<UserListBean> mList;
    @BindView(R.id.user_list_rv)
    RecyclerView mRecycerView;

    /**
     * Callers start the screen with this intent; it carries no extras, so nothing is passed in.
     */
    public static Intent getLaunchIntent(Context context) {
        return new Intent(context, UserListActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_list);
    }

    @Override
    protected void setupViews() {
        setTitle("用户列表");
        initView();
    }

    /**
     * Depends on mRecycerView already being bound, since every RecyclerView call below
     * dereferences it.
     */
    private void initView()
    {
        // Entries are hard-coded; the third constructor argument is the status code that convert
        // reads below.
        mList = new ArrayList<>();
        UserListBean userBean1 = new UserListBean("唐玄奘","100-0000-0001",0);
        UserListBean userBean2 = new UserListBean("齐天大圣孙悟空空空空","100-0000-0002",2);
        UserListBean userBean3 = new UserListBean("猪悟能","100-0000-0001",1);
        UserListBean userBean4 = new UserListBean("沙悟净","100-0000-0002",1);
        UserListBean userBean5 = new UserListBean("熊大","100-0000-0001",0);
        UserListBean userBean6 = new UserListBean("熊二","100-0000-0002",1);
        UserListBean userBean7 = new UserListBean("海绵宝宝","100-0000-0001",2);

        mList.add(userBean1);
        mList.add(userBean2);
        mList.add(userBean3);
        mList.add(userBean4);
        mList.add(userBean5);
        mList.add(userBean6);
        mList.add(userBean7);
        //添加recycerView
        //1.设置layotManager

        mRecycerView.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false));
        // Tells RecyclerView that item changes don't resize the RecyclerView itself, so it can
        // skip re-measuring on updates.
        mRecycerView.setHasFixedSize(true);
        mRecycerView.addItemDecoration(new DividerItemDecoration(this,DividerItemDecoration.VERTICAL));
        mRecycerView.setAdapter(new CommonAdapter<UserListBean>(this,R.layout.item_user_list,mList) {

            @Override
            protected void convert(ViewHolder holder, UserListBean user, int position) {
                holder.setText(R.id.item_user_nick,user.userNick);
                holder.setText(R.id.item_user_phone_num,user.phoneNumber);
                // Status 0 shows 已签到 (signed in), 1 shows 已入场 (entered), and any other value, such
                // as 2, falls through to 未入场 (not entered).
                holder.setText(R.id.item_user_status,user.status==0?"已签到":user.status==1?"已入场":"未入场");


            }
        });


    }
}
