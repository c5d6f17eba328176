/*
 * Sends newly added photo paths to the "my/update" endpoint on a background thread, then hands the
 * result to AddPhotoResultRunnable on the UI thread. On success it stores the returned user and
 * collects that user's full photo list so the grid can be refreshed.
 */
package com.peltalor.modelbean.activity;

import com.peltalor.modelbean.ModelBeanApplication;
import com.peltalor.modelbean.bean.ResultBean;
import com.peltalor.modelbean.bean.UserBean;
import com.peltalor.modelbean.util.JsonParser;
import com.peltalor.modelbean.util.NetworkUtil;

import java.util.ArrayList;
import java.util.List;

class AddPhotoThread extends Thread {
    final PhotoManagerActivity activity;
    final ArrayList photoList;
    final String singlePhoto;

    AddPhotoThread(PhotoManagerActivity activity, ArrayList list, String path) {
        this.activity = activity;
        this.photoList = list;
        this.singlePhoto = path;
    }

    @Override
    public void run() {
        StringBuilder param = new StringBuilder();
        param.append("token=");
        param.append(((ModelBeanApplication) activity.getApplication()).token);
        param.append("&updateType=addPhoto");
        List<String> paths;
        int i;
        // With no list, the single path becomes entry 0. A list of two paths a and b instead
        // appends "&user.modelInfo.photo[0]=a&user.modelInfo.photo[1]=b".
        if (photoList == null) {
            param.append("&");
            param.append("user.modelInfo.photo[0]=");
            param.append(singlePhoto);
            paths = null;
        } else {
            i = 0;
            int j = photoList.size();
            while (i < j) {
                param.append("&");
                param.append("user.modelInfo.photo[" + i + "]=");
                param.append((String) photoList.get(i));
                i++;
            }
            paths = null;
        }
        // The whole query, including the token, passes through NetworkUtil.encryptParams before
        // being appended to the path.
        ResultBean result = NetworkUtil.requestApi("my/update?" + NetworkUtil.encryptParams(param.toString()), new Object[0]);
        // paths stays null unless the result has code 1 and the first data item parses into a
        // user. A null list tells the UI step to leave the adapter unchanged.
        if (result != null && result.getSuccess() == 1) {
            JsonParser jsonParser = JsonParser.getInstance();
            String data = jsonParser.parseArrayItem(result.getData(), 0);
            UserBean userBean = jsonParser.parseUserInfo(data);
            if (userBean != null) {
                ((ModelBeanApplication) activity.getApplication()).saveUser(userBean, data);
                paths = new ArrayList();
                // The photo array comes from the server's user, so the list holds every stored
                // photo, not just the ones added.
                String[] photos = userBean.getPhoto();
                if (photos != null) {
                    for (String str : photos) {
                        paths.add(str);
                    }
                }
            }
        }
        // Nothing is posted once the activity is finishing.
        if (!activity.isFinishing()) {
            activity.runOnUiThread(new AddPhotoResultRunnable(this, result, paths));
        }
    }
}
