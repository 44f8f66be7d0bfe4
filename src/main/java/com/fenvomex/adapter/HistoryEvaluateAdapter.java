/*
 * Shows each saved evaluation as one text row of item_list, built from the record's age, ten-year
 * result and risk label.
 */
package com.fenvomex.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.fenvomex.R;
import com.fenvomex.bean.HistoryBean;

import java.util.List;

//历史评估列表：每条记录一行
public class HistoryEvaluateAdapter extends ArrayAdapter<HistoryBean.DataBean> {

    public HistoryEvaluateAdapter(Context context, List<HistoryBean.DataBean> list) {
        super(context, R.layout.item_list, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) super.getView(position, convertView, parent);
        HistoryBean.DataBean data = getItem(position);
        // The row is built as, for example, age "50", js_result "3.0%" and peril P giving "50岁
        // 十年风险 3.0%  P".
        view.setText(data.getAge() + "岁  十年风险 " + data.getJs_result() + "  " + data.getPeril());
        return view;
    }
}
