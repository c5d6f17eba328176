/*
 * Requests payment info for a changed order price and starts the chosen payment. The query is
 * built from the intent's "oid", the app token and paramsProvider, then encrypted and sent to
 * work/getUpdPayInfo. The Integer tag on payTypeView picks the branch: alipay runs PayTask.pay and
 * sends the returned string to resultHandler, weixin hands the data to startWeixinPay, and card
 * parses it as JSON for CardPayHelper. In each branch uiHandler first receives the raw result as
 * message 0.
 */
package com.peltalor.modelbean.activity;

import android.os.Message;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.peltalor.modelbean.R;
import com.peltalor.modelbean.bean.ResultBean;
import com.peltalor.modelbean.util.NetworkUtil;
import com.pay.card.CardPayHelper;

import org.json.JSONException;
import org.json.JSONObject;

class ModifyPricePayTask implements Runnable {
    final ModifyPriceActivity activity;

    ModifyPricePayTask(ModifyPriceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        String id = activity.getIntent().getStringExtra("oid");
        StringBuilder params = activity.paramsProvider.buildParams();
        // Puts the order id and token in front of the provider's params; for example, oid 42 gives
        // a string starting with "order.id=42&token=" followed by the token.
        params.insert(0, "order.id=" + id + "&token=" + activity.app.token);
        String paramsStr = params.append("").toString();
        // The tag must be an Integer string resource id; a null tag throws NullPointerException
        // when unboxed.
        int payType = (Integer) activity.payTypeView.getTag();

        switch (payType) {
            case R.string.pay_alipy: {
                String encrypted = NetworkUtil.encryptParams(paramsStr);
                ResultBean result = NetworkUtil.requestApi("work/getUpdPayInfo?" + encrypted);
                // uiHandler receives message 0 with the raw result before any check, so it also
                // gets null and failed results.
                Message msg = activity.uiHandler.obtainMessage(0);
                msg.obj = result;
                activity.uiHandler.sendMessage(msg);

                // Stops on a missing or unsuccessful result; uiHandler has already been told.
                if (result == null || result.getSuccess() != 1) return;
                String orderInfo = result.getData();
                PayTask alipay = new PayTask(activity);
                // The string returned by pay is posted to resultHandler with what = 1.
                String resultStr = alipay.pay(orderInfo);
                Message resultMsg = new Message();
                resultMsg.what = 1;
                resultMsg.obj = resultStr;
                activity.resultHandler.sendMessage(resultMsg);
                break;
            }

            case R.string.pay_weixin: {
                // The weixin and card branches add a type parameter before encryption; the alipay
                // branch sends none.
                paramsStr += "&type=weixin";
                String encrypted = NetworkUtil.encryptParams(paramsStr);
                ResultBean result = NetworkUtil.requestApi("work/getUpdPayInfo?" + encrypted);
                Message msg = activity.uiHandler.obtainMessage(0);
                msg.obj = result;
                activity.uiHandler.sendMessage(msg);

                if (result == null || result.getSuccess() != 1) return;
                String orderJson = result.getData();
                activity.startWeixinPay(orderJson);
                break;
            }

            case R.string.pay_card: {
                paramsStr += "&type=allin";
                String encrypted = NetworkUtil.encryptParams(paramsStr);
                ResultBean result = NetworkUtil.requestApi("work/getUpdPayInfo?" + encrypted);
                Message msg = activity.uiHandler.obtainMessage(0);
                msg.obj = result;
                activity.uiHandler.sendMessage(msg);

                if (result == null || result.getSuccess() != 1) return;
                try {
                    String orderInfo = result.getData();
                    // Parses the data with JSONObject, so malformed data raises JSONException
                    // here. That is posted to resultHandler as message 2 with the text "card info
                    // error".
                    JSONObject reqJson = new JSONObject(orderInfo);
                    String json = reqJson.toString();
                    CardPayHelper.startPay(activity, json, "");
                } catch (JSONException e) {
                    activity.resultHandler.obtainMessage(2, "card info error").sendToTarget();
                    e.printStackTrace();
                }
                break;
            }
        }
    }
}
