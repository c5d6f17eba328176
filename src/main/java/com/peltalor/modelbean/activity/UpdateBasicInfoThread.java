/*
 * Sends the body measurements from EditActivity's inputs as a "basic" update on a background
 * thread. On success value 1, the response data's first array item is parsed into a UserBean and
 * stored with its JSON through saveUser. UpdateBasicInfoResultRunnable is posted whatever the
 * result.
 */
package com.peltalor.modelbean.activity;

import com.peltalor.modelbean.ModelBeanApplication;
import com.peltalor.modelbean.bean.ResultBean;
import com.peltalor.modelbean.bean.UserBean;
import com.peltalor.modelbean.util.JsonParser;
import com.peltalor.modelbean.util.NetworkUtil;

class UpdateBasicInfoThread extends Thread {
    final EditActivity activity;

    UpdateBasicInfoThread(EditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The value from secondaryInput is sent as user.modelInfo.height.
        String hg = activity.secondaryInput.getText().toString();
        String wg = activity.weightInput.getText().toString();
        String shoe = activity.shoesInput.getText().toString();
        String bust = activity.bustInput.getText().toString();
        String waist = activity.waistInput.getText().toString();
        String hip = activity.hipsInput.getText().toString();
        // When cupInput is null, cup is sent as null.
        String cup = activity.cupInput == null ? null : activity.cupInput.getText().toString();

        ResultBean result = NetworkUtil.requestApi("my/update", "token", ((ModelBeanApplication)activity.getApplication()).token, "updateType", "basic",
                "user.modelInfo.height", hg, "user.modelInfo.weight", wg, "user.modelInfo.shoes", shoe,
                "user.modelInfo.bust", bust, "user.modelInfo.waist", waist, "user.modelInfo.hips", hip, "user.modelInfo.cup", cup);
        if (result != null && result.getSuccess() == 1) {
            JsonParser parser = JsonParser.getInstance();
            String json = parser.parseArrayItem(result.getData(), 0);
            UserBean user = parser.parseUserInfo(json);
            // If parsing yields no user, saveUser is skipped, but the UI is still told the request
            // succeeded.
            if (user != null) {
                ((ModelBeanApplication) activity.getApplication()).saveUser(user, json);
            }
        }
        activity.runOnUiThread(new UpdateBasicInfoResultRunnable(this, result));
    }
}
