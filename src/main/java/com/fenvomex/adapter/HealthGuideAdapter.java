/*
 * Shows each HealthBean.DataBean as one row of item_list, with the article title as the row text.
 */
package com.fenvomex.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.fenvomex.R;
import com.fenvomex.bean.HealthBean;

import java.util.List;

//健康指导列表：每篇文章一行，显示标题
public class HealthGuideAdapter extends ArrayAdapter<HealthBean.DataBean> {

    public HealthGuideAdapter(Context context, List<HealthBean.DataBean> list) {
        super(context, R.layout.item_list, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // ArrayAdapter inflates or reuses the row and fills it with the item's toString(); the
        // title then replaces that text. This cast needs the item layout's root to be a TextView.
        TextView view = (TextView) super.getView(position, convertView, parent);
        view.setText(getItem(position).getTitle());
        return view;
    }
}
