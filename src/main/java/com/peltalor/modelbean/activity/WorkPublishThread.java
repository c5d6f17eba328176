/*
 * Background thread that builds the publish or edit request for a work from the form values
 * captured at construction and the activity's selected views. It maps the selected price-unit,
 * gender and interview views to request values and joins everything into one query string of work
 * fields. That string is encrypted through NetworkUtil.encryptParams and sent to work/cu. The
 * result and the work type then go to WorkPublishResultRunnable on the UI thread.
 */
package com.peltalor.modelbean.activity;

import com.peltalor.modelbean.R;
import com.peltalor.modelbean.bean.ResultBean;
import com.peltalor.modelbean.util.NetworkUtil;

class WorkPublishThread extends Thread {
    final WorkPublishActivity activity;
    final String address;
    final String introduction;
    final String pplCount;
    final String price;
    final String quantity;
    final String heightFrom;
    final String heightTo;
    final String[] workTimes;

    WorkPublishThread(WorkPublishActivity activity, String address, String introduction, String pplCount, String price, String quantity, String heightFrom, String heightTo,
                      String[] workTimes) {
        super();
        this.activity = activity;
        this.address = address;
        this.introduction = introduction;
        this.pplCount = pplCount;
        this.price = price;
        this.quantity = quantity;
        this.heightFrom = heightFrom;
        this.heightTo = heightTo;
        this.workTimes = workTimes;
    }

    public void run() {
        // 发布/编辑通用方法，如果work为null则为发布，否则为编辑
        // 计算工作类型/价格单位/性别
        String workType = (String) activity.typeText.getTag();
        String priceUnit = null;
        String gender = null;
        // The selected view's id picks the unit; an unmatched id leaves priceUnit null, and string
        // concatenation later writes it as null.
        switch (activity.priceUnitView.getId()) {
            case R.id.work_publish_price_hour:
                priceUnit = "HOUR";
                break;
            case R.id.work_publish_price_day:
                priceUnit = "DAY";
                break;
            case R.id.work_publish_price_piece:
                priceUnit = "PIECE";
                break;
        }
        // Only the man and women views set a gender; any other selection leaves it null, and the
        // gender field is then left out.
        switch (activity.genderView.getId()) {
            case R.id.work_publish_gender_man:
                gender = "MALE";
                break;
            case R.id.work_publish_gender_women:
                gender = "FEMALE";
                break;
        }
        // 上传工作信息(编辑状态替换)
        StringBuilder fields = new StringBuilder();
        fields.append("work.workType=" + workType);
        // Editing sends the work id; publishing sends instead the muid carried in the intent
        // action, when there is one.
        if (activity.work != null) {
            fields.append("&work.id=" + activity.work.getId());
        } else if (activity.getIntent().getAction() != null) {// 通过Action传muid
            fields.append("&muid=" + activity.getIntent().getAction());
        }
        fields.append("&work.aid=1");
        // Address and both height bounds are sent only when non-empty, while introduction,
        // headcount, price and quantity are always sent.
        if (address.length() > 0) {
            fields.append("&work.address=" + address);
        }
        if (activity.latitude != null) {
            // Index 1 holds latitude and index 0 longitude, and each is sent only when the
            // activity has a value.
            fields.append("&work.loc[1]=" + activity.latitude);
        }
        if (activity.longitude != null) {
            fields.append("&work.loc[0]=" + activity.longitude);
        }
        fields.append("&work.introduction=" + introduction);
        if (gender != null) {
            fields.append("&work.modelReq[0].gender=" + gender);
        }
        fields.append("&work.modelReq[0].pplCount=" + pplCount);
        fields.append("&work.modelReq[0].price=" + price);
        fields.append("&work.modelReq[0].quantity=" + quantity);
        fields.append("&work.modelReq[0].priceUnit=" + priceUnit);
        fields.append("&work.interview=" + (activity.interviewView.getId() == R.id.work_publish_interview_yes));
        fields.append("&token=" + activity.app.token);
        if (heightFrom.length() > 0) {
            fields.append("&work.modelReq[0].hfrom=" + heightFrom);
        }
        if (heightTo.length() > 0) {
            fields.append("&work.modelReq[0].hto=" + heightTo);
        }
        // Each date gets its own index and a midnight time, so a date d at index 0 becomes
        // work.workTime[0]=d 00:00:00.
        int length = workTimes.length;
        for (int i = 0; i < length; i++) {
            fields.append("&");
            fields.append("work.workTime[" + i + "]=");
            fields.append(workTimes[i] + " 00:00:00");
        }

        // 提交工作信息
        ResultBean result = NetworkUtil.requestApi("work/cu?" + NetworkUtil.encryptParams(fields.toString()));

        // 在主线程中更新显示
        activity.runOnUiThread(new WorkPublishResultRunnable(this, result, workType));
    }

};
