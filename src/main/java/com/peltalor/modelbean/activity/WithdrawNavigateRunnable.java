/*
 * Runs on the UI thread after CardListLoadThread and opens WithdrawActivity for a result with
 * request code 104. It passes on the "amount" extra from EditActivity's intent together with the
 * name and number the thread carried.
 */
package com.peltalor.modelbean.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.peltalor.modelbean.ModelBeanApplication;
import com.peltalor.modelbean.R;

class WithdrawNavigateRunnable implements Runnable {
    final CardListLoadThread owner;

    WithdrawNavigateRunnable(CardListLoadThread owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Navigation stops if withdrawTip is empty or withdrawalsLeft is still -1.
        if (TextUtils.isEmpty(ModelBeanApplication.withdrawTip) || -1 == ModelBeanApplication.withdrawalsLeft) {
            // A toast is shown instead of navigating; nothing is retried.
            Toast.makeText(owner.activity, owner.activity.getString(R.string.connect_timeout), Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(owner.activity, WithdrawActivity.class);
        intent.setAction("edit");
        intent.putExtra("amount", owner.activity.getIntent().getStringExtra("amount"));
        intent.putExtra("name", owner.name);
        intent.putExtra("number", owner.number);
        intent.putExtra("icon", R.drawable.zhifubao);
        intent.putExtra("type", EditActivity.EditType.WIDTHDRAW);
        owner.activity.startActivityForResult(intent, 104);
    }
}
