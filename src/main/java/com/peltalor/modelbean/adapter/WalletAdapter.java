/*
 * Shows wallet records in a list: each row shows a price, title, time and a status text whose
 * wording and color depend on the record's type. Colors are read once from resources in the
 * constructor and picked by index during binding. updateWallets replaces or extends the backing
 * list, recomputes the cached row count and asks the list to redraw.
 */
package com.peltalor.modelbean.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.peltalor.modelbean.R;
import com.peltalor.modelbean.bean.WalletBean;

import java.util.ArrayList;

public class WalletAdapter extends BaseAdapter {

    ArrayList<WalletBean> wallets;
    Context context;
    /**
     * Cached row count, kept in step with wallets only by the constructor and updateWallets.
     */
    int count;
    LayoutInflater inflater;
    /**
     * Three colors by index: index 0 is used for type 1, index 2 for type 3, and index 1 for types
     * 2 and 4 to 7.
     */
    int[] statusColors;

    public WalletAdapter(ArrayList<WalletBean> wallets, Context context) {
        this.wallets = wallets;
        this.context = context;
        this.count = this.wallets == null ? 0 : this.wallets.size();
        this.inflater = LayoutInflater.from(context);

        Resources res = context.getResources();
        this.statusColors = new int[3];
        this.statusColors[0] = res.getColor(R.color.green_btn_nor);
        this.statusColors[1] = res.getColor(R.color.detail_gray_text);
        this.statusColors[2] = res.getColor(R.color.red_text);
    }

    @Override
    public int getCount() {
        return this.count;
    }

    @Override
    public Object getItem(int position) {
        return getWallet(position);
    }

    public WalletBean getWallet(int position){
        // Depends on count matching the list, which updateWallets keeps true by recomputing it
        // after every change.
        return this.wallets.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        WalletViewHolder holder;

        if(convertView == null){
            convertView = this.inflater.inflate(R.layout.item_wallet, null);

            holder = new WalletViewHolder();
            holder.price = (TextView) convertView.findViewById(R.id.wallet_price);
            holder.title = (TextView) convertView.findViewById(R.id.wallet_title);
            holder.time = (TextView) convertView.findViewById(R.id.wallet_time);
            holder.status = (TextView) convertView.findViewById(R.id.wallet_status);
            convertView.setTag(holder);
        }else{
            holder = (WalletViewHolder) convertView.getTag();
        }

        WalletBean wallet = getWallet(position);
        holder.price.setText(wallet.getPrice());
        // Types 1 to 7 each set their own status string; any other type sets neither the text nor
        // the color.
        switch (wallet.getType()){
            default:
                break;
            case 1:
                holder.status.setText(R.string.wallet_status_1);
                holder.status.setTextColor(statusColors[0]);
                break;
            case 2:
                holder.status.setText(R.string.wallet_status_2);
                holder.status.setTextColor(statusColors[1]);
                break;
            case 3:
                holder.status.setText(R.string.wallet_status_3);
                holder.status.setTextColor(statusColors[2]);
                break;
            case 4:
                holder.status.setText(R.string.wallet_status_4);
                holder.status.setTextColor(statusColors[1]);
                break;
            case 5:
                holder.status.setText(R.string.wallet_status_5);
                holder.status.setTextColor(statusColors[1]);
                break;
            case 6:
                holder.status.setText(R.string.wallet_status_6);
                holder.status.setTextColor(statusColors[1]);
                break;
            case 7:
                holder.status.setText(R.string.wallet_status_7);
                holder.status.setTextColor(statusColors[1]);
                break;
        }
        holder.time.setText(wallet.getTime());
        holder.title.setText(wallet.getTitle());
        return convertView;
    }

    class WalletViewHolder{
        TextView price, title, time, status;
    }

    /**
     * A null or empty batch is ignored, so this method cannot empty the list. When appending, the
     * batch is added into the list already held, which is the caller's earlier list, and replacing
     * adopts the new list by reference. For example, 10 rows plus an appended batch of 5 gives
     * count 15.
     */
    public void updateWallets(ArrayList<WalletBean> add 
                              , boolean append){
        if(add == null || add.size() == 0){
            return ;
        }
        if(append){
            if(this.wallets == null){
                this.wallets = add;
            }else{
                this.wallets.addAll(add);
            }
        }else{
            this.wallets = add;
        }
        // The count must be recomputed before notifyDataSetChanged, because the list reads it
        // through getCount during the redraw.
        this.count = this.wallets == null ? 0 : this.wallets.size();
        notifyDataSetChanged();
    }
}
