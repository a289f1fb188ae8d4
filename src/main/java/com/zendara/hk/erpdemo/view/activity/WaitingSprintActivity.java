/*
 * Shows the locally stored print tasks, prints a task when its row is tapped, and deletes a task
 * through the row's delete button. Both handlers work on printTaskList. A task is removed from it
 * after a successful print or delete, and the adapter is then notified. The PrintService created
 * in onCreate handles printing, while each delete creates a new PrintService.
 */
package com.zendara.hk.erpdemo.view.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zendara.hk.erpdemo.domain.cacheDomain.PrintTask;
import com.zendara.hk.erpdemo.framework.utils.Validate;
import com.zendara.hk.erpdemo.services.wms.PrintService;
import com.zendara.hk.erpdemo.view.adapter.WaitPrintListViewAdapter;
import com.zendara.hk.erpdemo.view.customView.DeleteItemListView;

import java.util.List;

/**
 *
 * 待打印列表选择 Activity
 *
 */

public class WaitingSprintActivity extends BaseActivity {

    private static final String TAG = "WaitingSprintActivity";
    private View headView;


    /** 待打印列表 */
    private DeleteItemListView wait_printListView;

    private LinearLayout titleLayout;//返回顶部标志布局
    private WaitingSprintActivity waitingSprintActivity;
    //帮助信息
    private String helpinfo;
    /**本地的打印任务列表*/
    private List<PrintTask> printTaskList;
    PrintService printService;
    WaitPrintListViewAdapter waitPrintListViewAdapter;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTag(TAG);
        helpinfo = getResources().getString(R.string.WaitingSprintActivity_helpInfo);
        ImageView imageView = new ImageView(this);
        imageView.setImageResource(R.drawable.help_waitingsprintactivity);
        this.setHelpInfo(helpinfo, imageView);

        printService = new PrintService();
        // The task list is read once here and is not reloaded when the screen resumes.
        printTaskList = printService.findPrintTaskAll();

        waitingSprintActivity = this;

        setContentView(R.layout.activity_waiting_sprint);
        setTitle(R.string.waiting_sprint_list_title);
        titleLayout = (LinearLayout) findViewById(R.id.waiting_sprint_title);
        headView = this.showHeader(true,this);
        titleLayout.addView(headView);

        /**显示本地的打印列表*/
        wait_printListView = (DeleteItemListView) findViewById(R.id.wait_printListView);
        /**为该列表添加适配器*/
        System.out.println("printTaskList.size():"+printTaskList.size());

        waitPrintListViewAdapter = new WaitPrintListViewAdapter(this, printTaskList);
        wait_printListView.setAdapter(waitPrintListViewAdapter);

        wait_printListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                showLoading(); //显示正在打印



                // The row index maps straight to printTaskList, because the adapter was built from
                // the same list.
                PrintTask printTask = printTaskList.get(i);

                // printTask is called inside the click handler, so the loading indicator is shown
                // before the call and hidden in both branches below.
                boolean isPrint = printService.printTask(printTask);

                if(isPrint) {
                    // Only a successful print removes the task from the list; a failed task stays
                    // so it can be tapped again.
                    printTaskList.remove(printTask);
                    if(waitPrintListViewAdapter != null)
                    waitPrintListViewAdapter.notifyDataSetChanged();
                    hideLoading();
                    showTip("打印成功!");
                }else {
                    hideLoading();
                    showTip("打印失败!");
                }

            }
        });



        wait_printListView.setDelButtonClickListener(new DeleteItemListView.DelButtonClickListener() {
            @Override
            public void clickHappend(int position) {
                // Nothing happens when the task list is blank according to Validate.isBlank.
                if(!Validate.isBlank(printTaskList)) {
                    PrintService printService = new PrintService();
                    // The task is taken from the adapter at the tapped position, then removed from
                    // the store by its num code and from the in-memory list.
                    PrintTask printTask = (PrintTask) waitPrintListViewAdapter.getItem(position);
                    printService.removePrintTask(printTask.getNumCode());
                    printTaskList.remove(printTask);

                    waitPrintListViewAdapter.notifyDataSetChanged();
                }
            }
        });




    }

    @Override
    public void viewClick(View view) {

    }

    @Override
    public void alertClick() {

    }
    @Override
    public void backButtonCkick() {
        finish();
    }
}
