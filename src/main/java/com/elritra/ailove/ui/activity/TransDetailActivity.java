/*
 * Shows the details of a single transfer, using five strings handed over as Intent extras. open
 * writes the extras and onCreate reads them under the same keys, so a key renamed on only one side
 * arrives as null. Only the note gets a label. The other strings are shown exactly as the caller
 * formatted them.
 */
package com.elritra.ailove.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.blankj.utilcode.util.BarUtils;
import com.oem.wyl8t8s.R;

public class TransDetailActivity extends BaseActivity {

    /**
     * The caller passes every value already formatted, for example money as a display string,
     * because this screen does no parsing or formatting of its own.
     */
    public static void open(Context context, String desc, String money, String toDesc, String note, String time) {
        Intent intent = new Intent(context, TransDetailActivity.class);
        intent.putExtra("desc", desc);
        intent.putExtra("money", money);
        intent.putExtra("toDesc", toDesc);
        intent.putExtra("note", note);
        intent.putExtra("time", time);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BarUtils.setStatusBarColor(this, getResources().getColor(R.color.toolbar_title_color));
        BarUtils.setStatusBarLightMode(this, true);
        // getStringExtra returns null for any key the caller did not set.
        Intent intent = getIntent();
        String desc = intent.getStringExtra("desc");
        String money = intent.getStringExtra("money");
        String toDesc = intent.getStringExtra("toDesc");
        String note = intent.getStringExtra("note");
        String time = intent.getStringExtra("time");
        initTitleWithNoMoreBtn();
        setTitleText("转账详情");
        TextView tvDesc = findViewById(R.id.tv_trans_desc);
        TextView tvMoney = findViewById(R.id.tv_trans_money);
        TextView tvToDesc = findViewById(R.id.tv_trans_to_desc);
        TextView tvNote = findViewById(R.id.tv_trans_note);
        TextView tvTime = findViewById(R.id.tv_trans_time);
        tvDesc.setText(desc);
        tvMoney.setText(money);
        tvToDesc.setText(toDesc);
        // If no note extra was passed, string concatenation shows the literal text "null" after
        // the label.
        tvNote.setText("备注：" + note);
        tvTime.setText(time);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_trans_detail;
    }
}
