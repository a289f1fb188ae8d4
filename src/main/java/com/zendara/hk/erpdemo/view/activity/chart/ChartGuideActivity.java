/*
 * Shows a chart chooser whose three text views each open MainChartActivity with an "info" extra
 * naming the chart type. onCreate gives each view a tag and makes this activity its click
 * listener, and viewClick turns the clicked tag into the extra. The back button returns to
 * FirstMenuActivity instead of simply closing.
 */
package com.zendara.hk.erpdemo.view.activity.chart;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendara.hk.erpdemo.framework.config.Config;
import com.zendara.hk.erpdemo.framework.utils.Validate;
import com.zendara.hk.erpdemo.view.activity.BaseActivity;
import com.zendara.hk.erpdemo.view.activity.R;
import com.zendara.hk.erpdemo.view.activity.menu.FirstMenuActivity;

public class ChartGuideActivity extends BaseActivity {
    public static final String TAG = "ChartGuideActivity";
    private TextView barGraph;
    private TextView pieGraph;
    private TextView linearGraph;
    private LinearLayout chartGuideTop;
    private String helpinfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setTag(TAG);

        //设置activity头信息
        helpinfo=getResources().getString(R.string.chart_chartGuide_help);
        ImageView imageView=new ImageView(this);
        imageView.setImageResource(R.drawable.help_common);
        setHelpInfo(helpinfo,imageView);
        //设置头信息完

        setContentView(R.layout.activity_chart_chartguide);
        setTitle(getResources().getString(R.string.title_chartGuide));
        chartGuideTop=(LinearLayout)findViewById(R.id.chartGuideTop);
        View Headview=showHeader(true,this);
        chartGuideTop.addView(Headview);
        barGraph=(TextView)findViewById(R.id.barGraphScan);
        // The tag doubles as the "info" value sent to MainChartActivity, so it must match the
        // strings that activity compares against.
        barGraph.setTag("barGraph");
        barGraph.setOnClickListener(this);
        pieGraph=(TextView)findViewById(R.id.pieGraphScan);
        pieGraph.setTag("pieGraph");
        pieGraph.setOnClickListener(this);
        linearGraph=(TextView)findViewById(R.id.linearGraphScan);
        linearGraph.setTag("linearGraph");
        linearGraph.setOnClickListener(this);

    }


    @Override
    public void viewClick(View v) {
        // Starts empty, so a click from any view without one of the three tags leaves info blank
        // and opens nothing. Each tag is passed through unchanged: the pie view's tag "pieGraph"
        // becomes the extra "pieGraph".
        String info="";
        if("barGraph".equals(v.getTag())){
            info="barGraph";
        }
        if("pieGraph".equals(v.getTag())){
            info="pieGraph";
        }
        if("linearGraph".equals(v.getTag())){
            info="linearGraph";
        }
        if(!Validate.isBlank(info)){
            Intent intent = new Intent(this,MainChartActivity.class);
            intent.putExtra("info", info);
            startActivity(intent);
        }
    }

    @Override
    public void alertClick() {

    }

    @Override
    public void backButtonCkick() {
        // Reopens the first menu with parentMenu set to column 4 of the first FIRST_MENU row, the
        // same value FirstMenuActivity uses as that entry's tag. Finishing afterwards keeps this
        // screen off the back stack.
        Intent confirmIntent=new Intent(this, FirstMenuActivity.class);
        confirmIntent.putExtra("parentMenu", (Integer)Config.FIRST_MENU[0][4]);
        startActivity(confirmIntent);
        finish();
    }

}
