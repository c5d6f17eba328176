/*
 * Asks the "my/update" endpoint to delete the given photo URLs on a background thread, then posts
 * DeletePhotoResultRunnable to the UI thread. On success the returned user is saved and that
 * user's remaining photos become the new path list.
 */
package com.peltalor.modelbean.activity;

import com.peltalor.modelbean.ModelBeanApplication;
import com.peltalor.modelbean.bean.ResultBean;
import com.peltalor.modelbean.bean.UserBean;
import com.peltalor.modelbean.util.JsonParser;
import com.peltalor.modelbean.util.NetworkUtil;

import java.util.ArrayList;
import java.util.List;

class DeletePhotoThread extends Thread {
    final PhotoManagerActivity activity;
    final String[] photoUrls;

    DeletePhotoThread(PhotoManagerActivity activity, String[] photos) {
        this.activity = activity;
        this.photoUrls = photos;
    }

    @Override
    public void run() {
        StringBuilder param = new StringBuilder();
        param.append("token=");
        param.append(((ModelBeanApplication) activity.getApplication()).token);
        param.append("&updateType=delPhoto");
        int i = 0;
        // Each URL becomes an indexed entry, so ["x","y"] adds photo[0]=x and photo[1]=y.
        // photoUrls must not be null, and an empty array sends only the token and update type.
        for (String path : photoUrls) {
            param.append("&");
            param.append("user.modelInfo.photo[" + i + "]=");
            param.append(path);
            i++;
        }
        ResultBean result = NetworkUtil.requestApi("my/update?" + NetworkUtil.encryptParams(param.toString()), new Object[0]);
        // The list stays null on a failure or an unparsable user, which leaves the grid unchanged.
        List<String> paths = null;
        if (!(result == null || result.getSuccess() != 1)) {
            JsonParser jsonParser = JsonParser.getInstance();
            String data = jsonParser.parseArrayItem(result.getData(), 0);
            UserBean userBean = jsonParser.parseUserInfo(data);
            // Only a parsed user replaces the stored one, and its own photo array defines what
            // remains.
            if (userBean != null) {
                ((ModelBeanApplication) activity.getApplication()).saveUser(userBean, data);
                paths = new ArrayList();
                String[] ps = userBean.getPhoto();
                if (ps != null) {
                    for (String str : ps) {
                        paths.add(str);
                    }
                }
            }
        }
        // The result is dropped once the activity is finishing.
        if (!activity.isFinishing()) {
            activity.runOnUiThread(new DeletePhotoResultRunnable(this, result, paths));
        }
    }
}
