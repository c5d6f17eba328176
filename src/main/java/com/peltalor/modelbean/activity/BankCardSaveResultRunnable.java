/*
 * Runs on the UI thread after BankCardSaveThread's request and turns the ResultBean into a screen
 * outcome. It first dismisses the loading dialog. A null result shows connect_timeout. Success
 * value 1 returns the saved card to the caller. Value 2 calls saveUser with nulls and opens
 * LoginActivity. For any non-null result the server message is toasted after the switch.
 */
package com.peltalor.modelbean.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.peltalor.modelbean.ModelBeanApplication;
import com.peltalor.modelbean.R;
import com.peltalor.modelbean.bean.ResultBean;

import java.util.HashMap;

class BankCardSaveResultRunnable implements Runnable {
    final BankCardSaveThread owner;
    final ResultBean result;
    /**
     * Null when a card is being added; when editing, it holds the "id" extra from the activity's
     * intent.
     */
    final String cardId;

    BankCardSaveResultRunnable(BankCardSaveThread owner, ResultBean result, String cardId) {
        this.owner = owner;
        this.result = result;
        this.cardId = cardId;
    }

    public void run() {
        if (owner.activity.loadingDialog.isShowing()) {
            owner.activity.loadingDialog.dismiss();
        }
        if (result == null) {
            Toast.makeText(owner.activity, owner.activity.getString(R.string.connect_timeout), Toast.LENGTH_SHORT).show();
        }
        else {
            switch (result.getSuccess()) {
                case 1: {
                    Intent data = new Intent();
                    HashMap<String, String> bank = new HashMap<>();
                    bank.put("bank", owner.bank);
                    bank.put("name", owner.name);
                    bank.put("number", owner.number);
                    bank.put("phone", owner.phone);
                    // When adding, cardId is null, so the id comes from result.getData(). When
                    // editing, the existing id is kept. The map travels as a Serializable extra
                    // under the key "bank".
                    bank.put("id", cardId == null ? result.getData() : cardId);
                    data.putExtra("bank", bank);
                    owner.activity.setResult(Activity.RESULT_OK, data);
                    owner.activity.finish();
                    break;
                }
                case 2: {
                    ((ModelBeanApplication)owner.activity.getApplication()).saveUser(null, null);
                    Intent intent = new Intent(owner.activity, LoginActivity.class);
                    owner.activity.startActivity(intent);
                    break;
                }
            }
            Toast.makeText(owner.activity, result.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
}
