/*
 * List adapter that shows one row per OrderRecordItemBean in a pay-record list. getView inflates
 * the row layout only when no recycled view is offered. It caches the four text views in a
 * ViewHolder stored as the view's tag, then fills them with goods id, price, server name and
 * creation date. The adapter keeps a reference to the caller's list rather than a copy.
 */
package com.rendanex.sdk.bean;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rendanex.sdk.R;
import com.rendanex.sdk.utils.ResUtil;
import com.rendanex.sdk.utils.StringUtil;

import java.util.List;

public class PayRecordAdapter extends BaseAdapter{

    private List<OrderRecordItemBean> mDataArray;
    private LayoutInflater mInflater;
    private Context mContext;

    public PayRecordAdapter(Context context, List<OrderRecordItemBean> record) {
        mDataArray = record;
        mContext = context;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // Throws NullPointerException if the adapter was built with a null list.
        return mDataArray.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataArray.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Only a fresh row is inflated and looked up; recycled rows carry their ViewHolder in the
        // tag, which avoids repeated findViewById calls.
        if(convertView == null){
            convertView = mInflater.inflate(R.layout.hrg_listview_pay_record_item, null);
            holder = new ViewHolder();
            // View ids are resolved by name at runtime through ResUtil rather than from R.id
            // constants.
            holder.txtName = convertView.findViewById(ResUtil.getId(mContext, "hrg_pay_record_item_txt_name"));
            holder.txtPrice = convertView.findViewById(ResUtil.getId(mContext, "hrg_pay_record_item_txt_price"));
            holder.txtServerName = convertView.findViewById(ResUtil.getId(mContext, "hrg_pay_record_item_txt_server_name"));
            holder.txtPayTime = convertView.findViewById(ResUtil.getId(mContext, "hrg_pay_record_item_txt_pay_time"));

            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        OrderRecordItemBean orderRecordItemBean = mDataArray.get(position);
        holder.txtName.setText(orderRecordItemBean.getGoodsId());

        // String.valueOf on a float gives its default form; for example, 6.5f shows as "6.5" and
        // 10f as "10.0".
        String price = String.valueOf(orderRecordItemBean.getGoodsPrice());
        holder.txtPrice.setText(price);

        //区服名为空时显示空白
        String serverName = orderRecordItemBean.getServerName();
        if (StringUtil.isEmpty(serverName)){
            serverName = "";
        }
        holder.txtServerName.setText(serverName);
        holder.txtPayTime.setText(orderRecordItemBean.getCreateDate());
        return convertView;
    }



    /**
     * Non-static inner class that caches the four text views of one row.
     */
    class ViewHolder{
        TextView txtName;
        TextView txtPrice;
        TextView txtServerName;
        TextView txtPayTime;
    }
}
