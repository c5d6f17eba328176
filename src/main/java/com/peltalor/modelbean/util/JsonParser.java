/*
 * Converts JSON text from the server into the app's beans, lists and maps, through one shared
 * instance created on first use. Most public methods check the input string for null or empty,
 * build an org.json array or object, and read fixed positional slots: typically a list of items
 * plus an object that maps user ids to user data. They fill fields only when a key is present, and
 * often also skip JSON null. Private helpers (parseUser, fillUser, fillUserBasic, parseWork,
 * fillWorkPrice, parseTabTitles) are shared by several entry points, so user and work fields are
 * read the same way. JSON errors are printed rather than thrown, so callers may get null, a partly
 * filled bean or a partial list. Some methods write into caller-supplied collections or static
 * fields of ModelBeanApplication instead of returning.
 */
package com.peltalor.modelbean.util;

import android.content.Context;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.peltalor.modelbean.ModelBeanApplication;
import com.peltalor.modelbean.R;
import com.peltalor.modelbean.bean.CustomMark;
import com.peltalor.modelbean.bean.MainTabBean;
import com.peltalor.modelbean.bean.MessageBean;
import com.peltalor.modelbean.bean.NewBean;
import com.peltalor.modelbean.bean.PayBean;
import com.peltalor.modelbean.bean.ResultBean;
import com.peltalor.modelbean.bean.SkillBean;
import com.peltalor.modelbean.bean.UserBean;
import com.peltalor.modelbean.bean.WalletBean;
import com.peltalor.modelbean.bean.WorkBean;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p/>
 * Data parser
 */
public class JsonParser {

    /**
     * Holder for the single instance; volatile makes a fully constructed object visible to other
     * threads once the double-checked locking in getInstance has published it.
     */
    static volatile JsonParser instance;

    /**
     * Private so instances come only from getInstance; the class keeps no per-instance fields, so
     * every call works only on its arguments and on the static fields it writes.
     */
    private JsonParser() {
    }

    /**
     * Double-checked locking: the outer null test avoids taking the lock after the first creation,
     * and the inner test stops two threads that both saw null from building two instances.
     */
    public static JsonParser getInstance() {
        if (instance == null)
            synchronized (JsonParser.class) {
                if (instance == null)
                    instance = new JsonParser();
            }
        return instance;
    }

    /**
     * Reads the common response envelope. Returns null for null or empty input, and also when the
     * text is not a JSON object, because the bean is created only after the JSONObject constructor
     * succeeds. If a later read fails, for example a non-numeric success value, the bean already
     * built is returned with only the fields read before the failure.
     */
    public ResultBean parseResult(String json) {
        ResultBean rb = null;
        if (json != null && json.length() != 0)
        {
            try {
                JSONObject jo = new JSONObject(json);
                rb = new ResultBean();
                if (jo.has("message"))
                    rb.setMessage(jo.getString("message"));
                // The data value is kept as raw JSON text so another parser here can decode it
                // later; the isNull test leaves it unset when the server sends JSON null.
                if (jo.has("data") && !jo.isNull("data"))
                    rb.setData(jo.getString("data"));
                if (jo.has("success"))
                    rb.setSuccess(jo.getInt("success"));

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return rb;
    }


    /**
     * Expects a top-level array with positional slots: 1 news, 2 top tabs, 3 bottom tabs, 4 works,
     * 5 recommended model refs, 6 recommended template refs, 7 an object mapping user ids to user
     * data; slot 0 is not read. Results are appended to the caller's lists. Everything sits in one
     * try, so the first failure stops the remaining sections: earlier lists keep their new entries
     * and later lists are left as they were. The json argument must not be null, since its length
     * is read before the try.
     */
    public void parseHomeData(String json, ArrayList<NewBean> news,
                              ArrayList<MainTabBean> topTabs, ArrayList<MainTabBean> bottomTabs,
                              ArrayList<WorkBean> works, ArrayList<UserBean> recommendedModels,
                              ArrayList<HashMap<String, Object>> recommendedTemplates, Context context) {
        if (json.length() != 0) {
            try {
                JSONArray jsonArray = new JSONArray(json);
                // The user map in slot 7 is fetched first because the model and template sections
                // below look users up in it by uid.
                JSONArray jANews = jsonArray.optJSONArray(1);
                JSONObject recommendUserMap = jsonArray.optJSONObject(7);
                //news
                int newsSize = jANews.length();
                // Each element is cast to JSONObject; an element of another type throws, and the
                // generic catch then ends the whole home-data parse.
                for (int i = 0; i < newsSize; i++)
                    parseNews((JSONObject) jANews.opt(i), news);

                //topTabs
                JSONArray topTabsArray = jsonArray.optJSONArray(2);
                // If a slot is missing, optJSONArray gives null and length() throws; the catch-all
                // handler absorbs it and the sections after it are skipped.
                int topTabSize = topTabsArray.length();
                for (int i = 0; i < topTabSize; i++)
                    topTabs.add(parseMainTab((JSONObject) topTabsArray.opt(i)));

                //bottomTabs
                JSONArray bottomTabsArray = jsonArray.optJSONArray(3);
                int bottomTabSize = bottomTabsArray.length();
                for (int i = 0; i < bottomTabSize; i++)
                    bottomTabs.add(parseMainTab((JSONObject) bottomTabsArray.opt(i)));

                //works
                JSONArray jAWorks = jsonArray.optJSONArray(4);
                int worksSize = jAWorks.length();
                for (int i = 0; i < worksSize; i++) {
                    // Home-page works are built inline with fewer fields than parseWork fills, and
                    // without a user-map lookup for the creator.
                    WorkBean wb = new WorkBean();
                    JSONObject jOWork = jAWorks.optJSONObject(i);
                    if (jOWork.has("id"))
                        wb.setId(jOWork.getString("id"));
                    if (jOWork.has("title") && !jOWork.isNull("title"))
                        wb.setTitle(jOWork.getString("title"));
                    if (jOWork.has("photo") && !jOWork.isNull("photo")) {
                        JSONArray photoArray = jOWork.getJSONArray("photo");
                        // Only the first photo is kept as the work's single picture; an empty
                        // array leaves it unset.
                        if (photoArray.length() > 0)
                            wb.setPhoto(photoArray.optString(0));
                    }
                    if (jOWork.has("browseCount"))
                        wb.setBrowseCount(jOWork.getInt("browseCount"));
                    if (jOWork.has("modelsCount"))
                        wb.setModelCount(jOWork.getInt("modelsCount"));

                    if (jOWork.has("modelReq") && !jOWork.isNull("modelReq")) {
                        // Only the first element of the modelReq array is read; fillWorkPrice
                        // turns it into the price fields and display strings using the context's
                        // resources.
                        JSONObject modelReq = jOWork.getJSONArray("modelReq").optJSONObject(0);
                        fillWorkPrice(modelReq, wb, context);
                    }

                    // The creator gets only its id here, because this section does not consult the
                    // user map.
                    if (jOWork.has("cid")) {
                        String uid = jOWork.getString("cid");
                        UserBean user = new UserBean();
                        user.setId(uid);
                        wb.setCid(user);
                    }
                    if (jOWork.has("loc") && !jOWork.isNull("loc")) {
                        //location of work
                        JSONArray loc = new JSONArray(jOWork.getString("loc"));
                        wb.setLatitude(loc.optDouble(1));
                        wb.setLongitude(loc.optDouble(0));
                    }
                    works.add(wb);
                }

                //recommendedModels
                JSONArray recommendModels = jsonArray.optJSONArray(5);
                int recommendModelsSize = recommendModels.length();
                // Entries without uid are skipped. parseUser returns an empty bean rather than
                // null when the uid is not in the user map, so such a model is still added, with
                // no fields set.
                for (int i = 0; i < recommendModelsSize; i++) {
                    JSONObject jOModel = recommendModels.optJSONObject(i);
                    if (jOModel.has("uid")) {
                        String uid = jOModel.getString("uid");
                        recommendedModels.add(parseUser(uid, recommendUserMap));
                    }
                }

                //recommendedTemplates
                JSONArray rtArray = jsonArray.optJSONArray(6);
                int rtArraySize = rtArray.length();
                for (int i = 0; i < rtArraySize; i++) {
                    JSONObject jORt = rtArray.optJSONObject(i);
                    // One map per template entry, added even when empty so positions match the
                    // source array; it holds "user" (a UserBean from the shared map) and "wname"
                    // (the raw JSON value) only when present.
                    HashMap<String, Object> rtMap = new HashMap<String, Object>();
                    if (jORt.has("uid")) {
                        String uid = jORt.getString("uid");
                        UserBean user = parseUser(uid, recommendUserMap);
                        rtMap.put("user", user);
                    }
                    if (jORt.has("wname")) {
                        rtMap.put("wname", jORt.get("wname"));
                    }
                    recommendedTemplates.add(rtMap);
                }
            } catch (JSONException e) {
                e.printStackTrace();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Copies pic, subTitle, tcolor, title and type into the tab bean's icon, tip, titleColor,
     * title and tag. A read failure is printed and the bean is still returned with the fields read
     * before it.
     */
    private MainTabBean parseMainTab(JSONObject jotab) {
        MainTabBean tab = new MainTabBean();
        try {
            if (jotab.has("pic"))
                tab.setIcon(jotab.getString("pic"));
            if (jotab.has("subTitle") && !jotab.isNull("subTitle"))
                tab.setTip(jotab.getString("subTitle"));
            if (jotab.has("tcolor"))
                tab.setTitleColor(jotab.getString("tcolor"));
            if (jotab.has("title") && !jotab.isNull("title"))
                tab.setTitle(jotab.getString("title"));
            if (jotab.has("type"))
                tab.setTag(jotab.getString("type"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return tab;
    }

    /**
     * Null entries are skipped without adding anything. A partly read bean is still appended,
     * because the add sits after the try, so one bad field does not drop the news item.
     */
    private void parseNews(JSONObject jo, List<NewBean> news) {
        if (jo != null) {
            NewBean nb = new NewBean();
            try {
                if (jo.has("cover"))
                    nb.setCover(jo.getString("cover"));
                if (jo.has("type"))
                    nb.setType(jo.getString("type"));
                if (jo.has("id"))
                    nb.setId(jo.getString("id"));
                if (jo.has("url"))
                    nb.setUrl(jo.getString("url"));
                if (jo.has("createTime"))
                    nb.setCreateTime(jo.getString("createTime"));
                if (jo.has("title"))
                    nb.setTitle(jo.getString("title"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            news.add(nb);
        }
    }


    /**
     * 新闻详情的段落
     *
     * @param jArray JsonArray
     * @return parsed data
     */
    public ArrayList<HashMap<String, Object>> parseTextPhotos(String jArray) {
        // Returns null only for null or empty input; otherwise it returns a list, possibly partial
        // if parsing stops early, of maps holding "photo" and/or "text", each only when present
        // and not JSON null.
        ArrayList<HashMap<String, Object>> dataList = null;
        if (jArray != null && jArray.length() != 0) {
            dataList = new ArrayList<HashMap<String, Object>>();
            try {
                JSONArray jsonArray = new JSONArray(jArray);
                int length = jsonArray.length();
                for (int i = 0; i < length; i++) {
                    JSONObject jsonObject = jsonArray.optJSONObject(i);
                    HashMap<String, Object> temp = new HashMap<String, Object>();
                    if (jsonObject.has("photo") && !jsonObject.isNull("photo"))
                        temp.put("photo", jsonObject.getString("photo"));
                    if (jsonObject.has("text") && !jsonObject.isNull("text"))
                        temp.put("text", jsonObject.getString("text"));
                    dataList.add(temp);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return dataList;
    }


    /**
     * Builds one map per recommend item. "user" is set only when the uid exists in the users
     * object, and is filled with id, head, name and cert. "photo" keeps every photo as a String[]
     * in source order. "star" is an int and "title" the raw JSON value. The map is appended even
     * if a read fails partway, so the list keeps one entry per non-null item.
     */
    private void parseRecommendItem(JSONObject itemObject, List<HashMap<String, Object>> items, JSONObject users) {
        if (itemObject != null) {
            HashMap<String, Object> data = new HashMap<String, Object>();
            try {
                if (itemObject.has("uid")) {
                    String uid = itemObject.getString("uid");
                    if (users.has(uid)) {
                        UserBean user = new UserBean();
                        JSONObject userObject = users.getJSONObject(uid);
                        user.setId(uid);
                        fillUserBasic(userObject, user);
                        data.put("user", user);
                    }
                }
                if (itemObject.has("title"))
                    data.put("title", itemObject.get("title"));

                if (itemObject.has("photo") && !itemObject.isNull("photo")) {
                    JSONArray photoArray = itemObject.getJSONArray("photo");
                    int photoSize = photoArray.length();
                    String[] photo = new String[photoSize];
                    for (int p = 0; p < photoSize; p++)
                        photo[p] = photoArray.optString(p);
                    data.put("photo", photo);
                }
                if (itemObject.has("star"))
                    data.put("star", itemObject.getInt("star"));
                if (itemObject.has("cover"))
                    data.put("cover", itemObject.getString("cover"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            items.add(data);
        }
    }

    /**
     * 推荐列表
     *
     * @param jArray    JsonArray
     * @param infoItems custom recommend items
     */
    public void parseRecommendList(Object jArray, List<HashMap<String, Object>> infoItems) {
        // jArray is declared as Object but must be a String: the cast in this guard runs outside
        // the try, so any other type escapes to the caller.
        if (jArray != null && ((String) jArray).length() != 0) {
            try {
                JSONArray jsonArray = new JSONArray((String) jArray);
                // Slot 0 holds the item list and slot 1 the object that maps uids to user data,
                // which parseRecommendItem uses for lookups.
                JSONArray items = (JSONArray) jsonArray.opt(0);
                JSONObject users = (JSONObject) jsonArray.opt(1);
                int length = items.length();
                for (int i = 0; i < length; i++) {
                    parseRecommendItem((JSONObject) items.opt(i), infoItems, users);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Appends news items from slot 0 of the top-level array to the caller's list, reusing
     * parseNews so entries match the home-page news; any failure just stops appending.
     */
    public void parseNewList(String jArray, List<NewBean> news) {
        if (jArray != null && jArray.length() != 0) {
            try {
                JSONArray jsonArray = new JSONArray(jArray);
                // news
                JSONArray jANews = jsonArray.optJSONArray(0);
                int newsSize = jANews.length();
                for (int i = 0; i < newsSize; i++)
                    parseNews((JSONObject) jANews.opt(i), news);
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * parse the work items list
     *
     * @param jArray jArray
     * @return work beans
     */
    public ArrayList<WorkBean> parseWorkList(Object jArray, Context context) {
        // Works are read from slot 1 and the user map from slot 2; slot 0 is not read. Returns
        // null for empty input or when parsing fails before the list is created; once created, it
        // returns the works added so far. Entries for which parseWork returns null, such as when
        // the user map is missing, are left out.
        ArrayList<WorkBean> works = null;
        if (jArray != null && ((String) jArray).length() != 0) {
            try {
                JSONArray jsonArray = new JSONArray((String) jArray);
                JSONArray infoItems = jsonArray.optJSONArray(1);
                JSONObject users = jsonArray.optJSONObject(2);
                int length = infoItems.length();
                works = new ArrayList<WorkBean>();
                for (int i = 0; i < length; i++) {
                    WorkBean work = parseWork((JSONObject) infoItems.opt(i), users, context);
                    if (work != null)
                        works.add(work);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return works;
    }

    /**
     * Builds the full work bean used by list and status screens. Returns null when either the work
     * or the user map is null; otherwise it always returns a bean. A single try means the first
     * bad field stops the rest, leaving the later fields unset.
     */
    private WorkBean parseWork(JSONObject work, JSONObject users, Context context) {
        if (work == null || users == null)
            return null;
        WorkBean wb = new WorkBean();
        try {
            if (work.has("id"))
                wb.setId(work.getString("id"));
            if (work.has("models") && !work.isNull("models")) {
                //选定的model
                JSONArray jaModel = work.getJSONArray("models");
                int modelSize = jaModel.length();
                ArrayList<UserBean> models = new ArrayList<UserBean>();
                // Each selected model is resolved through the user map and carries its own
                // invStatus from the work entry; entries without uid are skipped.
                for (int i = 0; i < modelSize; i++) {
                    JSONObject jOm = jaModel.optJSONObject(i);
                    if (jOm.has("uid")) {
                        UserBean user = parseUser(jOm.getString("uid"), users);
                        if (jOm.has("invStatus"))
                            user.setInvStatus(jOm.getString("invStatus"));
                        models.add(user);
                    }
                }
                wb.setModels(models);
            }
            if (work.has("title") && !work.isNull("title"))
                wb.setTitle(work.getString("title"));
            if (work.has("browseCount"))
                wb.setBrowseCount(work.getInt("browseCount"));
            if (work.has("modelsCount"))
                wb.setModelCount(work.getInt("modelsCount"));
            if (work.has("introduction"))
                wb.setIntroduction(work.getString("introduction"));
            if (work.has("workStatus"))
                wb.setWorkStatus(work.getString("workStatus"));
            if (work.has("workType"))
                wb.setWorkType(work.getString("workType"));
            if (work.has("address") && !work.isNull("address"))
                wb.setAddress(work.getString("address"));

            if (work.has("workTime") && !work.isNull("workTime")) {
                //时间
                JSONArray tempTimes = work.getJSONArray("workTime");
                int timeSize = tempTimes.length();
                // The raw time strings are kept in order, and AppUtils.mergeDates derives the
                // start time from the whole array.
                String[] times = new String[timeSize];
                for (int i = 0; i < timeSize; i++)
                    times[i] = tempTimes.optString(i);
                wb.setTimes(times);
                wb.setStartTime(AppUtils.mergeDates(times));
            }

            if (work.has("modelReq") && !work.isNull("modelReq")) {
                JSONObject modelReq = work.getJSONArray("modelReq").optJSONObject(0);
                // Only the first modelReq element is used: head count, price fields via
                // fillWorkPrice, gender, and the hfrom/hto strings as sent.
                if (modelReq.has("pplCount"))
                    wb.setPplCount(modelReq.getInt("pplCount"));
                fillWorkPrice(modelReq, wb, context);
                if (modelReq.has("gender") && !modelReq.isNull("gender"))
                    wb.setGender(modelReq.getString("gender"));
                if (modelReq.has("hfrom") && !modelReq.isNull("hfrom"))
                    wb.setHfrom(modelReq.getString("hfrom"));
                if (modelReq.has("hto") && !modelReq.isNull("hto"))
                    wb.setHto(modelReq.getString("hto"));
            }

            if (work.has("photo") && !work.isNull("photo")) {
                JSONArray tempPhotos = work.getJSONArray("photo");
                if (tempPhotos.length() > 0)
                    wb.setPhoto(tempPhotos.optString(0));
            }
            if (work.has("interview"))
                wb.setInterview(work.getBoolean("interview"));

            // The creator always gets its id. Head, name and company score come from the user map
            // only when the id is found there, which is lighter than fillUser.
            if (work.has("cid")) {
                String uid = work.getString("cid");
                UserBean user = new UserBean();
                user.setId(uid);
                if (users.has(uid)) {
                    JSONObject userObject = users.getJSONObject(uid);
                    if (userObject.has("head") && !userObject.isNull("head"))
                        user.setHead(userObject.getString("head"));
                    if (userObject.has("name"))
                        user.setName(userObject.getString("name"));
                    if (userObject.has("companyInfo") && !userObject.isNull("companyInfo")) {
                        JSONObject companyInfo = userObject.getJSONObject("companyInfo");
                        if (companyInfo.has("score"))
                            user.setAscore(companyInfo.getInt("score"));
                    }
                }
                wb.setCid(user);
            }

            if (work.has("loc") && !work.isNull("loc")) {
                //location of work
                JSONArray loc = new JSONArray(work.getString("loc"));
                wb.setLatitude(loc.optDouble(1));
                wb.setLongitude(loc.optDouble(0));
            }

            // mdlBtn is stored as the raw int sent by the server.
            if (work.has("mdlBtn"))
                wb.setMdlBtn(work.getInt("mdlBtn"));

        } catch (Exception e) {
            e.printStackTrace();
        }
        return wb;
    }


    /**
     * 附近的地址
     *
     * @param jArray JsonArray
     * @return parsed addresses list
     */
    public List<HashMap<String, Object>> parseNearbyPlaces(String jArray) {
        // The input is a JSON object, not an array. Results are read only when status is 0.
        // Because the list is created before parsing, a non-zero status, a missing status or
        // malformed JSON all return an empty list; null comes back only for null or empty input.
        List<HashMap<String, Object>> addresses = null;
        if (jArray != null && jArray.length() != 0) {
            try {
                addresses = new ArrayList<HashMap<String, Object>>();
                JSONObject jsonObject = new JSONObject(jArray);
                if (jsonObject.getInt("status") == 0) {
                    JSONArray objectArray = jsonObject.getJSONArray("results");
                    if (objectArray != null) {
                        int length = objectArray.length();
                        for (int i = 0; i < length; i++) {
                            // Each result becomes a map with "name", "address" (skipped when JSON
                            // null), and "lat"/"lng" as Double values taken from the nested
                            // location object.
                            JSONObject tempObject = objectArray.optJSONObject(i);
                            HashMap<String, Object> data = new HashMap<String, Object>();
                            if (tempObject.has("name"))
                                data.put("name", tempObject.getString("name"));
                            if (tempObject.has("address") && !tempObject.isNull("address"))
                                data.put("address", tempObject.getString("address"));
                            if (tempObject.has("location")) {
                                JSONObject locationObject = tempObject.getJSONObject("location");
                                if (locationObject.has("lat"))
                                    data.put("lat", locationObject.getDouble("lat"));
                                if (locationObject.has("lng"))
                                    data.put("lng", locationObject.getDouble("lng"));
                            }
                            addresses.add(data);
                        }
                    }

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return addresses;
    }

    /**
     * Looks the uid up in a map of user objects keyed by id. When found, the bean gets the id and
     * the full profile from fillUser; when absent, an empty bean is returned, never null. userMap
     * itself must not be null.
     */
    private UserBean parseUser(String uid, JSONObject userMap) {
        UserBean user = new UserBean();
        try {
            if (userMap.has(uid)) {
                JSONObject userObject = userMap.getJSONObject(uid);
                user.setId(uid);
                fillUser(userObject, user);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return user;
    }

    /**
     * Copies a full profile onto the bean in fixed groups: basic fields, company score into
     * ascore, model data into mscore and body and media fields, token fields, then skill lists. A
     * single try means a bad value, such as a non-numeric cert, stops every later group and leaves
     * those fields unset.
     */
    private void fillUser(JSONObject userObject, UserBean user) {
        try {
            if (userObject.has("head") && !userObject.isNull("head"))
                user.setHead(userObject.getString("head"));
            if (userObject.has("cert") && !userObject.isNull("cert"))
                user.setCert(userObject.getInt("cert"));
            if (userObject.has("colStr") && !userObject.isNull("colStr"))
                user.setCollCount(userObject.getString("colStr"));
            if (userObject.has("name"))
                user.setName(userObject.getString("name"));
            if (userObject.has("miFill") && !userObject.isNull("miFill"))
                user.setMiFill(userObject.getInt("miFill"));
            // The level string is not stored as sent; AppUtils.getLevelIcon converts it before it
            // is set.
            if (userObject.has("level"))
                user.setLevel(AppUtils.getLevelIcon(userObject.getString("level")));
            if (userObject.has("companyInfo") && !userObject.isNull("companyInfo")) {
                JSONObject companyInfo = userObject.getJSONObject("companyInfo");
                if (companyInfo.has("score"))
                    user.setAscore(companyInfo.getInt("score"));
            }
            if (userObject.has("gender") && !userObject.isNull("gender"))
                user.setGender(userObject.getString("gender"));
            if (userObject.has("phone") && !userObject.isNull("phone"))
                user.setPhone(userObject.getString("phone"));
            // stid values are copied into a String[] in source order.
            if (userObject.has("stid") && !userObject.isNull("stid")) {
                JSONArray stArray = userObject.getJSONArray("stid");
                int stLength = stArray.length();
                String[] stids = new String[stLength];
                for (int i = 0; i < stLength; i++)
                    stids[i] = stArray.optString(i);
                user.setStid(stids);
            }
            if (userObject.has("coll") && !userObject.isNull("coll")) {
                //收藏
                JSONArray collArray = userObject.getJSONArray("coll");
                int length = collArray.length();
                // Collected ids go into a HashSet, so duplicates collapse and order is lost:
                // ["a","b","a"] becomes {a, b}.
                HashSet<String> colls = new HashSet<String>();
                for (int i = 0; i < length; i++)
                    colls.add(collArray.optString(i));
                user.setColl(colls);
            }
            //模特信息
            if (userObject.has("modelInfo") && !userObject.isNull("modelInfo")) {
                // modelInfo fields are each optional; only bg, experience, photo and video are
                // also guarded against JSON null.
                JSONObject modelInfo = userObject.getJSONObject("modelInfo");
                if (modelInfo.has("score"))
                    user.setMscore(modelInfo.getInt("score"));
                if (modelInfo.has("bg") && !modelInfo.isNull("bg"))
                    user.setBg(modelInfo.getString("bg"));
                if (modelInfo.has("bust"))
                    user.setBust(modelInfo.getInt("bust"));
                if (modelInfo.has("cup"))
                    user.setCup(modelInfo.getString("cup"));
                if (modelInfo.has("height"))
                    user.setHeight(modelInfo.getInt("height"));
                if (modelInfo.has("hips"))
                    user.setHips(modelInfo.getInt("hips"));
                if (modelInfo.has("experience") && !modelInfo.isNull("experience"))
                    user.setExperience(modelInfo.getString("experience"));
                if (modelInfo.has("photo") && !modelInfo.isNull("photo")) {
                    JSONArray photoArray = modelInfo.getJSONArray("photo");
                    int photoSize = photoArray.length();
                    String[] photos = new String[photoSize];
                    for (int s = 0; s < photoSize; s++)
                        photos[s] = photoArray.optString(s);
                    user.setPhoto(photos);
                }
                if (modelInfo.has("shoes"))
                    user.setShoes(modelInfo.getInt("shoes"));
                if (modelInfo.has("video") && !modelInfo.isNull("video")) {
                    JSONArray videoArray = modelInfo.getJSONArray("video");
                    int videoSize = videoArray.length();
                    String[] videos = new String[videoSize];
                    for (int s = 0; s < videoSize; s++)
                        videos[s] = videoArray.optString(s);
                    user.setVideo(videos);
                }
                if (modelInfo.has("waist"))
                    user.setWaist(modelInfo.getInt("waist"));
                if (modelInfo.has("weight"))
                    user.setWeight(modelInfo.getInt("weight"));
            }
            if (userObject.has("dgtoken") && !userObject.isNull("dgtoken"))
                user.setDgtoken(userObject.getString("dgtoken"));
            if (userObject.has("uid4dg"))
                user.setDguid(userObject.getString("uid4dg"));

            if (userObject.has("certSkills")
                    && !userObject.isNull("certSkills")) {
                // Every certSkills entry must contain code, label and value. A missing key throws,
                // which ends fillUser and leaves failSks and ckSks unset too. label is stored in
                // the skill's level field. An empty array leaves the skill field unset instead of
                // setting an empty array.
                JSONArray skills = userObject.getJSONArray("certSkills");
                int lenght = skills.length();
                if (lenght > 0) {
                    SkillBean[] skillBeans = new SkillBean[lenght];
                    for (int i = 0; i < lenght; i++) {
                        SkillBean skill = new SkillBean();
                        JSONObject skillObject = skills.optJSONObject(i);
                        skill.code = skillObject.getString("code");
                        skill.level = skillObject.getString("label");
                        skill.value = skillObject.getInt("value");
                        skillBeans[i] = skill;
                    }
                    user.setSkill(skillBeans);
                }
            }
            if (userObject.has("failSks")
                    && !userObject.isNull("failSks")) {
                JSONArray skills = userObject.getJSONArray("failSks");
                int lenght = skills.length();
                if (lenght > 0) {
                    // failSks and ckSks become sets, and are set only when the array is non-empty;
                    // an empty array leaves the previous value on the bean.
                    HashSet<String> failSks = new HashSet<String>();
                    for (int i = 0; i < lenght; i++)
                        failSks.add(skills.optString(i));
                    user.setFailSks(failSks);
                }
            }
            if (userObject.has("ckSks")
                    && !userObject.isNull("ckSks")) {
                JSONArray skills = userObject.getJSONArray("ckSks");
                int lenght = skills.length();
                if (lenght > 0) {
                    HashSet<String> ckSks = new HashSet<String>();
                    for (int i = 0; i < lenght; i++)
                        ckSks.add(skills.optString(i));
                    user.setCkSks(ckSks);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * string at the given index of a json array
     *
     * @param jArray JsonArray
     * @param index  index
     * @return the string, or null
     */
    public String parseArrayItem(String jArray, int index) {
        // Returns null only for null or empty input or text that is not a JSON array. An index
        // past the end gives the empty string from optString, not null.
        String item = null;
        if (jArray != null && jArray.length() != 0) {
            try {
                item = new JSONArray(jArray).optString(index);
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return item;
    }

    /**
     * Parses a single user object; unlike parseUser, the id comes from the object's own "id" field
     * rather than from a lookup key. Returns null for empty or malformed input.
     */
    public UserBean parseUserInfo(String result) {
        UserBean user = null;
        if (result != null && result.length() != 0) {
            try {
                JSONObject userObject = new JSONObject(result);
                user = new UserBean();
                if (userObject.has("id"))
                    user.setId(userObject.getString("id"));
                fillUser(userObject, user);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return user;
    }


    /**
     * json array to string[]
     *
     * @param jArray  JsonArray
     * @param results array[]
     */
    public void fillStringArray(String jArray, String[] results) {
        // Writes into the caller's array only when the JSON has at least as many elements as the
        // array. With a length-3 array, ["a","b"] writes nothing, while ["a","b","c","d"] writes
        // a, b, c and ignores d. When nothing is written, the array keeps its previous contents.
        if (jArray != null && jArray.length() != 0) {
            try {
                JSONArray jsonArray = new JSONArray(jArray);
                int length = jsonArray.length();
                int size = results.length;
                if (length >= size)
                    for (int i = 0; i < size; i++) {
                        results[i] = jsonArray.optString(i);
                    }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 工作
     *
     * @param result JsonArray
     * @param data   list
     */
    public void parseWorksForUser(String result, List<WorkBean> data, UserBean current, Context context) {
        // Supports two layouts. With a current user, slot 0 is a profile object whose name, head,
        // company score and level are written onto that bean, and slot 1 holds the works. Without
        // one, slot 0 holds the works. Every work's creator is set to current, which may be null.
        if (result != null && result.length() != 0) {
            try {
                JSONArray jArray = new JSONArray(result);
                JSONArray works;
                if (current != null) {
                    works = jArray.optJSONArray(1);
                    // The cast requires slot 0 to be an object whenever a current user is passed.
                    JSONObject user = (JSONObject) jArray.opt(0);
                    if (user.has("name"))
                        current.setName(user.getString("name"));
                    if (user.has("head") && !user.isNull("head"))
                        current.setHead(user.getString("head"));
                    if (user.has("companyInfo") && !user.isNull("companyInfo")) {
                        JSONObject companyInfo = user.getJSONObject("companyInfo");
                        if (companyInfo.has("score"))
                            current.setAscore(companyInfo.getInt("score"));
                    }
                    if (user.has("level"))
                        current.setLevel(AppUtils.getLevelIcon(user.getString("level")));
                } else
                    works = jArray.optJSONArray(0);
                int length = works.length();
                for (int i = 0; i < length; i++) {
                    JSONObject objectWork = works.optJSONObject(i);
                    WorkBean work = new WorkBean();
                    // A per-work try means a bad field in one work keeps that work partly filled
                    // and continues with the next; the outer try handles failures of the top-level
                    // array.
                    try {
                        if (objectWork.has("id"))
                            work.setId(objectWork.getString("id"));
                        if (objectWork.has("modelsCount"))
                            work.setModelCount(objectWork.getInt("modelsCount"));
                        if (objectWork.has("browseCount"))
                            work.setBrowseCount(objectWork.getInt("browseCount"));

                        if (objectWork.has("title") && !objectWork.isNull("title"))
                            work.setTitle(objectWork.getString("title"));
                        if (objectWork.has("workType"))
                            work.setWorkType(objectWork.getString("workType"));

                        if (objectWork.has("workTime") && !objectWork.isNull("workTime")) {
                            //时间
                            JSONArray tempTimes = objectWork.getJSONArray("workTime");
                            int timeSize = tempTimes.length();
                            String[] times = new String[timeSize];
                            for (int t = 0; t < timeSize; t++)
                                times[t] = tempTimes.optString(t);
                            work.setTimes(times);
                            work.setStartTime(AppUtils.mergeDates(times));
                        }
                        if (objectWork.has("modelReq") && !objectWork.isNull("modelReq")) {
                            JSONObject modelObject = objectWork.getJSONArray("modelReq").optJSONObject(0);
                            if (modelObject.has("pplCount"))
                                work.setPplCount(modelObject.getInt("pplCount"));
                            fillWorkPrice(modelObject, work, context);
                            if (modelObject.has("gender") && !modelObject.isNull("gender"))
                                work.setGender(modelObject.getString("gender"));
                        }
                        if (objectWork.has("address") && !objectWork.isNull("address"))
                            work.setAddress(objectWork.getString("address"));

                        work.setCid(current);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The work is added even if its inner try failed, so the list keeps one entry
                    // per source element.
                    data.add(work);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * 工作及状态标题
     *
     * @param result  the string that json parsed
     * @param context context
     * @return parsed data
     */
    public HashMap<String, Object> parseWorkWithStatus(String result, Context context) {
        // Slot 0 is the work, slot 1 the user map, slot 2 the tab titles and slot 3 the selected
        // index. The "work" key is always present after the array parses, but can hold null when
        // parseWork rejects a null work or map. "status" and "index" are added only when their
        // slot is not null; isNull also reports true for an index past the end.
        HashMap<String, Object> resultMap = null;
        if (result != null && result.length() != 0) {
            try {
                JSONArray data = new JSONArray(result);
                JSONObject workObject = data.optJSONObject(0);
                JSONObject users = data.optJSONObject(1);
                resultMap = new HashMap<String, Object>();
                resultMap.put("work", parseWork(workObject, users, context));

                if (!data.isNull(2))
                    resultMap.put("status", parseTabTitles(data.optJSONArray(2)));
                if (!data.isNull(3))
                    resultMap.put("index", data.optInt(3));

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return resultMap;
    }

    /**
     * Reads slots 0 work, 1 signed or invited, 2 loved, 3 applied, 4 progress, 5 evaluated, 6 tab
     * titles, 7 selected index and 8 company. The result map exists before the reads start and
     * receives "work" only at the end, so a failure in between returns an empty map, not null.
     */
    public HashMap<String, Object> parseWorkDetail(String result, Context context) {
        HashMap<String, Object> resultMap = null;
        if (result != null && result.length() != 0) {
            try {
                JSONArray data = new JSONArray(result);
                JSONObject workObject = (JSONObject) data.opt(0);
                JSONArray signedOrInvited = (JSONArray) data.opt(1);
                JSONArray lovedModels = (JSONArray) data.opt(2);
                JSONArray applied = (JSONArray) data.opt(3);
                JSONArray progressData = (JSONArray) data.opt(4);
                JSONArray evaluateData = (JSONArray) data.opt(5);
                JSONObject company = data.optJSONObject(8);
                resultMap = new HashMap<String, Object>();
                WorkBean detail = new WorkBean();
                UserBean cp = new UserBean();
                // The company bean holds only id, head and name, and becomes the work's creator.
                if (company.has("id"))
                    cp.setId(company.getString("id"));
                if (company.has("head") && !company.isNull("head"))
                    cp.setHead(company.getString("head"));
                if (company.has("name"))
                    cp.setName(company.getString("name"));
                detail.setCid(cp);

                if (workObject.has("title") && !workObject.isNull("title"))
                    detail.setTitle(workObject.getString("title"));
                if (workObject.has("browseCount"))
                    detail.setBrowseCount(workObject.getInt("browseCount"));
                if (workObject.has("introduction"))
                    detail.setIntroduction(workObject.getString("introduction"));
                if (workObject.has("workTime") && !workObject.isNull("workTime")) {
                    JSONArray tempTimes = workObject.getJSONArray("workTime");
                    int timeSize = tempTimes.length();
                    String[] times = new String[timeSize];
                    for (int t = 0; t < timeSize; t++)
                        times[t] = tempTimes.optString(t);
                    detail.setTimes(times);
                    detail.setStartTime(AppUtils.mergeDates(times));
                }
                if (workObject.has("modelReq") && !workObject.isNull("modelReq")) {
                    JSONObject modelObject = workObject.getJSONArray("modelReq").optJSONObject(0);
                    if (modelObject.has("pplCount"))
                        detail.setPplCount(modelObject.getInt("pplCount"));
                    fillWorkPrice(modelObject, detail, context);
                    if (modelObject.has("gender") && !modelObject.isNull("gender"))
                        detail.setGender(modelObject.getString("gender"));
                    if (modelObject.has("hfrom") && !modelObject.isNull("hfrom"))
                        detail.setHfrom(modelObject.getString("hfrom"));
                    if (modelObject.has("hto") && !modelObject.isNull("hto"))
                        detail.setHto(modelObject.getString("hto"));
                }
                if (workObject.has("workStatus"))
                    detail.setWorkStatus(workObject.getString("workStatus"));

                if (workObject.has("workType"))
                    detail.setWorkType(workObject.getString("workType"));
                if (workObject.has("address") && !workObject.isNull("address"))
                    detail.setAddress(workObject.getString("address"));
                if (workObject.has("id"))
                    detail.setId(workObject.getString("id"));
                if (workObject.has("loc") && !workObject.isNull("loc")) {
                    //location of work
                    JSONArray loc = new JSONArray(workObject.getString("loc"));
                    detail.setLatitude(loc.optDouble(1));
                    detail.setLongitude(loc.optDouble(0));
                }
                if (workObject.has("comBtn"))
                    detail.setComBtn(workObject.getInt("comBtn"));
                if (workObject.has("interview"))
                    detail.setInterview(workObject.getBoolean("interview"));

                // Entries without an id are skipped; the rest get head, name and cert from
                // fillUserBasic.
                int length = signedOrInvited.length();
                ArrayList<UserBean> signed = new ArrayList<UserBean>();
                for (int i = 0; i < length; i++) {
                    JSONObject signedOne = signedOrInvited.optJSONObject(i);
                    if (signedOne.has("id")) {
                        UserBean model = new UserBean();
                        model.setId(signedOne.getString("id"));
                        fillUserBasic(signedOne, model);
                        signed.add(model);
                    }
                }
                detail.setSignedModels(signed);

                length = lovedModels.length();
                ArrayList<UserBean> loved = new ArrayList<UserBean>();
                for (int i = 0; i < length; i++) {
                    JSONObject lovedOne = lovedModels.optJSONObject(i);
                    if (lovedOne.has("id")) {
                        UserBean model = new UserBean();
                        model.setId(lovedOne.getString("id"));
                        fillUserBasic(lovedOne, model);
                        loved.add(model);
                    }
                }
                // Applied models are appended after loved ones in the same list and marked with
                // invStatus "FAIL_ACCEPT". For example, two loved entries and one applied entry
                // give three models, and only the last carries that status.
                length = applied.length();
                for (int i = 0; i < length; i++) {
                    JSONObject lovedOne = applied.optJSONObject(i);
                    if (lovedOne.has("id")) {
                        UserBean model = new UserBean();
                        model.setId(lovedOne.getString("id"));
                        fillUserBasic(lovedOne, model);
                        model.setInvStatus("FAIL_ACCEPT");
                        loved.add(model);
                    }
                }
                detail.setApplyModels(loved);
                ArrayList<UserBean> invited = new ArrayList<UserBean>();
                length = progressData.length();
                for (int i = 0; i < length; i++) {
                    JSONObject invitedOne = progressData.optJSONObject(i);
                    if (invitedOne.has("id")) {
                        UserBean model = new UserBean();
                        model.setId(invitedOne.getString("id"));
                        fillUserBasic(invitedOne, model);
                        invited.add(model);
                    }
                }
                // Evaluated models are appended after the progress models and marked "FAIL_ACCEPT"
                // in the same way; both groups together become the invited list.
                length = evaluateData.length();
                for (int i = 0; i < length; i++) {
                    JSONObject evaluated = evaluateData.optJSONObject(i);
                    if (evaluated.has("id")) {
                        UserBean model = new UserBean();
                        model.setId(evaluated.getString("id"));
                        fillUserBasic(evaluated, model);
                        model.setInvStatus("FAIL_ACCEPT");
                        invited.add(model);
                    }
                }
                detail.setInviteModels(invited);

                resultMap.put("work", detail);
                // Tab titles and index are optional and are added only when their slots are not
                // null, so callers must check for the keys.
                if (!data.isNull(6))
                    resultMap.put("status", parseTabTitles(data.optJSONArray(6)));
                if (!data.isNull(7))
                    resultMap.put("index", data.optInt(7));

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return resultMap;
    }

    /**
     * Copies only head, name and cert. A failure keeps the fields read before it, and name is
     * taken even when it is JSON null.
     */
    private void fillUserBasic(JSONObject signedOne, UserBean model) {
        try {
            if (signedOne.has("head") && !signedOne.isNull("head"))
                model.setHead(signedOne.getString("head"));
            if (signedOne.has("name"))
                model.setName(signedOne.getString("name"));
            if (signedOne.has("cert") && !signedOne.isNull("cert"))
                model.setCert(signedOne.getInt("cert"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null for a null or empty array. Otherwise it returns one map per entry with
     * "subTitle" and "title" when present. The per-entry try still adds a map whose read failed,
     * so positions match the source.
     */
    private ArrayList<HashMap<String, String>> parseTabTitles(JSONArray titles) {
        ArrayList<HashMap<String, String>> tabs = null;
        if (titles != null) {
            if (titles.length() > 0) {
                tabs = new ArrayList<HashMap<String, String>>();
                int length = titles.length();
                for (int i = 0; i < length; i++) {
                    HashMap<String, String> tab = new HashMap<String, String>();
                    JSONObject tabObject = titles.optJSONObject(i);
                    try {
                        if (tabObject.has("subTitle"))
                            tab.put("subTitle", tabObject.getString("subTitle"));
                        if (tabObject.has("title"))
                            tab.put("title", tabObject.getString("title"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    tabs.add(tab);
                }
            }
        }
        return tabs;
    }


    /**
     * 支付参数
     *
     * @param result jsonArray
     * @return PayBean
     */
    public PayBean parsePayInfo(String result) {
        // The payment data sits in the first element of an array. price and totalPrice stay as
        // strings. Returns null for empty input or text that is not an array.
        PayBean info = null;
        if (result != null && result.length() != 0) {
            try {
                JSONObject jo = new JSONArray(result).optJSONObject(0);
                info = new PayBean();
                if (jo.has("price"))
                    info.setPrice(jo.getString("price"));
                if (jo.has("totalPrice"))
                    info.setTotalPrice(jo.getString("totalPrice"));

                // When prepay is missing or JSON null, desc is stored in the same prepay field, so
                // that field holds whichever of the two the server sent.
                if (jo.has("prepay") && !jo.isNull("prepay"))
                    info.setPrepay(jo.getString("prepay"));
                else if (jo.has("desc") && !jo.isNull("desc"))
                    info.setPrepay(jo.getString("desc"));
                if (jo.has("oid"))
                    info.setOid(jo.getString("oid"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return info;
    }

    /**
     * 消息
     *
     * @param result result
     * @return parsed message list
     */
    public ArrayList<MessageBean> parseMessages(String result) {
        // Each array element becomes one MessageBean with whichever of message, createTime,
        // msgType, wid and cid are present; a failure returns the messages read so far.
        ArrayList<MessageBean> data = null;
        if (result != null && result.length() != 0) {
            try {
                JSONArray jsonArray = new JSONArray(result);
                data = new ArrayList<MessageBean>();
                int size = jsonArray.length();
                for (int i = 0; i < size; i++) {
                    JSONObject jsonObject = jsonArray.optJSONObject(i);
                    MessageBean msg = new MessageBean();
                    if (jsonObject.has("message"))
                        msg.setMessage(jsonObject.getString("message"));
                    if (jsonObject.has("createTime"))
                        msg.setCreateTime(jsonObject.getString("createTime"));
                    if (jsonObject.has("msgType"))
                        msg.setMsgType(jsonObject.getString("msgType"));
                    if (jsonObject.has("wid"))
                        msg.setWid(jsonObject.getString("wid"));
                    if (jsonObject.has("cid"))
                        msg.setCid(jsonObject.getString("cid"));
                    data.add(msg);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return data;
    }


    /**
     * Slot 0 is an account object whose amount, account and alipayName are written into the
     * caller's map. Slot 1 holds the records. Returns null when there are no records, even though
     * the account map may already have been filled.
     */
    public ArrayList<WalletBean> parseWallet(String data, HashMap<String, String> userAccount) {
        ArrayList<WalletBean> list = null;
        if (data != null && data.length() != 0) {
            try {
                JSONArray dataArray = new JSONArray(data);
                JSONObject accountObject = dataArray.optJSONObject(0);
                if (accountObject.has("amount"))
                    userAccount.put("amount", accountObject.getString("amount"));
                if (accountObject.has("account") && !accountObject.isNull("account"))
                    userAccount.put("account", accountObject.getString("account"));
                if (accountObject.has("alipayName") && !accountObject.isNull("alipayName"))
                    userAccount.put("alipayName", accountObject.getString("alipayName"));
                JSONArray jsonArray = dataArray.optJSONArray(1);
                int size = jsonArray.length();
                // The list exists only when size is positive, which is also the only case in which
                // the loop body that adds to it runs.
                if (size > 0)
                    list = new ArrayList<WalletBean>();
                for (int i = 0; i < size; i++) {
                    WalletBean wallet = new WalletBean();
                    JSONObject jsonObject = jsonArray.optJSONObject(i);
                    // The record type is the raw status. The amount is formatted only for records
                    // that have a status and a non-null amount; other records get no price.
                    if (jsonObject.has("status")) {
                        int status = jsonObject.getInt("status");
                        wallet.setType(jsonObject.getInt("status"));
                        if (jsonObject.has("amount") && !jsonObject.isNull("amount")) {
                            // A zero amount keeps the literal "0.00" and skips the rounding below.
                            String amount = "0.00";
                            Double value = jsonObject.getDouble("amount");
                            if (value != 0) {
                                // Rounds half up to two decimals and formats with pattern 0.00.
                                // For 3.5, setScale gives 3.50, doubleValue+"" gives "3.5", and
                                // the formatter restores "3.50". For 3.456 the result is "3.46".
                                // The decimal separator follows the device's default locale.
                                BigDecimal bd = new BigDecimal(value);
                                amount = bd.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue() + "";
                                DecimalFormat decimalFormat = new DecimalFormat();
                                decimalFormat.applyPattern("0.00");
                                amount = decimalFormat.format(Double.valueOf(amount));
                            }
                            // Statuses 1, 2 and 3 get a minus sign and every other status a plus:
                            // status 2 with 12.5 shows "-12.50", status 5 with 0 shows "+0.00".
                            switch (status) {
                                case 1:
                                case 2:
                                case 3:
                                    amount = "-" + amount;
                                    break;
                                default:
                                    amount = "+" + amount;
                                    break;
                            }
                            wallet.setPrice(amount);
                        }
                    }
                    if (jsonObject.has("createTime"))
                        wallet.setTime(jsonObject.getString("createTime"));
                    if (jsonObject.has("bname"))
                        wallet.setTitle(jsonObject.getString("bname"));
                    list.add(wallet);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    /**
     * 新闻详情
     *
     * @param result result
     * @return news
     */
    public NewBean parseNewDetail(String result) {
        // Slot 0 is the news object and slot 1 a user map used only by the vote entries. Returns
        // null for empty or malformed input; otherwise the bean holds the fields read before any
        // failure.
        NewBean data = null;
        if (result != null && result.length() != 0) {
            try {
                JSONArray dataArray = new JSONArray(result);
                JSONObject ndv = dataArray.optJSONObject(0);
                JSONObject userdv = dataArray.optJSONObject(1);
                data = new NewBean();
                if (ndv.has("title"))
                    data.setTitle(ndv.getString("title"));
                if (ndv.has("type"))
                    data.setType(ndv.getString("type"));
                // paragraph is passed on as its JSON text to parseTextPhotos, which gives a list
                // of photo/text maps, or null when the text is empty.
                if (ndv.has("paragraph"))
                    data.setParagraph(JsonParser.getInstance().parseTextPhotos(ndv.getString("paragraph")));
                // Each vote entry keeps photo, vid and count as strings. The "uid" key holds a
                // UserBean resolved through the slot-1 map, not the raw id. An empty voteModel
                // array sets the vote list to null.
                if (ndv.has("voteModel") && !ndv.isNull("voteModel")) {
                    JSONArray vmArray = ndv.getJSONArray("voteModel");
                    int len = vmArray.length();
                    ArrayList<HashMap<String, Object>> list = null;
                    if (len > 0)
                        list = new ArrayList<HashMap<String, Object>>();
                    for (int i = 0; i < len; i++) {
                        JSONObject vmObject = vmArray.optJSONObject(i);
                        HashMap<String, Object> mv = new HashMap<String, Object>();
                        if (vmObject.has("photo"))
                            mv.put("photo", vmObject.getString("photo"));
                        if (vmObject.has("vid"))
                            mv.put("vid", vmObject.getString("vid"));
                        if (vmObject.has("uid"))
                            mv.put("uid", parseUser(vmObject.getString("uid"), userdv));
                        if (vmObject.has("count"))
                            mv.put("count", vmObject.getString("count"));
                        list.add(mv);
                    }
                    data.setVoteModel(list);
                }

                // Everything from the last colon on is cut, and each "T" is replaced with a space:
                // text shaped like dayT10:20:30 becomes day 10:20. Text without a colon only has
                // its T characters replaced.
                if (ndv.has("createTime")) {
                    String time = ndv.getString("createTime");
                    if (time != null) {
                        int start = time.lastIndexOf(":");
                        if (start != -1)
                            time = time.substring(0, start);
                        time = time.replace("T", " ");
                    }
                    data.setCreateTime(time);

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return data;
    }

    /**
     * Reads price (default 0), priceUnit (default null) and quantity (default 0), stores them as
     * sent, then builds the display strings. priceStr formats work_detail_uint with the price and
     * the unit text from AppUtils.getUnitStringRes. priceLong is chosen by that resource id: hour
     * and day use the time label, piece uses the count label, and other ids leave it unset. For
     * example, price 200, quantity 3 and the hour resource give the time label followed by " 3"
     * and the uint_hour2 text.
     */
    private void fillWorkPrice(JSONObject modelReq, WorkBean detail, Context context) {
        try {
            int price = 0;
            // All three reads come before any setter, so a JSONException on a non-numeric price or
            // quantity leaves every price field unset; the catch below ignores it silently.
            if (modelReq.has("price"))
                price = modelReq.getInt("price");


            String unit = null;
            if (modelReq.has("priceUnit"))
                unit = modelReq.getString("priceUnit");

            int unitCount = 0;
            if (modelReq.has("quantity"))
                unitCount = modelReq.getInt("quantity");
            detail.setPriceUnit(unit);
            detail.setQuantity(unitCount);
            detail.setPriceFrom(price);

            int resId = AppUtils.getUnitStringRes(unit);
            String priceStr = price + "";
            detail.setPriceStr(String.format(context.getString(R.string.work_detail_uint), priceStr, context.getString(resId)));

            switch (resId) {
                case R.string.uint_hour:
                    detail.setPriceLong(context.getString(R.string.work_publish_quantity_time) + " " + unitCount + context.getString(R.string.uint_hour2));
                    break;
                case R.string.uint_day:
                    detail.setPriceLong(context.getString(R.string.work_publish_quantity_time) + " " + unitCount + context.getString(R.string.uint_day2));
                    break;
                case R.string.uint_piece:
                    detail.setPriceLong(context.getString(R.string.work_publish_quantity_count) + " " + unitCount + context.getString(R.string.uint_piece2));
                    break;
            }
        } catch (JSONException e) {
        }
    }

    /**
     * 我的钱包 我的银行卡
     *
     * @param result jsonArray
     * @return parsed list
     */
    public ArrayList<HashMap<String, Object>> parseBankCards(String result) {
        // Slot 0 holds the cards, with keys renamed to id, name, number, bank and phone. Slot 1 is
        // stored in ModelBeanApplication.withdrawTip and slot 2 in withdrawalsLeft. Each call
        // overwrites those static fields; when the array has fewer than three slots, the missing
        // ones keep their previous values. A failure in the card list stops the loop before the
        // static fields are updated.
        ArrayList<HashMap<String, Object>> list = null;
        if (result != null && result.length() != 0) {
            try {
                JSONArray jsonArray = new JSONArray(result);
                list = new ArrayList<HashMap<String, Object>>();
                int size = jsonArray.length();
                for (int i = 0; i < size; i++) {
                    if (i == 0) {
                        JSONArray tempArray = jsonArray.optJSONArray(i);
                        for (int j = 0; j < tempArray.length(); j++) {
                            JSONObject tempObject = tempArray.optJSONObject(j);
                            HashMap<String, Object> temp = new HashMap<String, Object>();
                            if (tempObject.has("cid"))
                                temp.put("id", tempObject.getString("cid"));
                            if (tempObject.has("cname"))
                                temp.put("name", tempObject.getString("cname"));
                            if (tempObject.has("cno"))
                                temp.put("number", tempObject.getString("cno"));
                            if (tempObject.has("bkname"))
                                temp.put("bank", tempObject.getString("bkname"));
                            if (tempObject.has("phoneNo"))
                                temp.put("phone", tempObject.getString("phoneNo"));
                            list.add(temp);
                        }
                    }
                    if (1 == i)
                        ModelBeanApplication.withdrawTip = jsonArray.optString(i);
                    if (2 == i)
                        ModelBeanApplication.withdrawalsLeft = jsonArray.optInt(i);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    /**
     * parse markers
     *
     * @param markers markers
     * @param jArray  jsonArray
     * @param modelMarkers true for model markers, false for work markers
     */
    public void parseMarkers(ArrayList<CustomMark> markers, String jArray, boolean modelMarkers) {
        // Appends markers to the caller's list. Slot 0 holds the items. Work markers also need
        // slot 1 as a user map, and getJSONObject throws when it is missing, which aborts the
        // whole parse. An item becomes a marker only if it has both "id" and "loc". The id doubles
        // as the marker title so a tap can be traced back to the item.
        if (jArray != null && jArray.length() != 0) {
            try {
                JSONArray jsonArray = new JSONArray(jArray);
                JSONArray items = jsonArray.optJSONArray(0);
                JSONObject users = null;
                if (!modelMarkers) {
                    users = jsonArray.getJSONObject(1);
                }
                int length = items.length();
                if (length != 0) {
                    for (int i = 0; i < length; i++) {
                        JSONObject itemObject = items.optJSONObject(i);
                        if (itemObject.has("id")) {
                            String uid = itemObject.getString("id");

                            String title = null;
                            String price = null;
                            String name = null;
                            String head = null;
                            int cert = 0;
                            // Model markers take name, head and cert from the item itself. Work
                            // markers take the title, the first modelReq price as a string, and
                            // the creator's name and head from the user map by cid.
                            if (modelMarkers) {
                                if (itemObject.has("name"))
                                    name = itemObject.getString("name");
                                if (itemObject.has("head") && !itemObject.isNull("head"))
                                    head = itemObject.getString("head");
                                if (itemObject.has("cert"))
                                    cert = itemObject.getInt("cert");
                            } else {
                                if (itemObject.has("title"))
                                    title = itemObject.getString("title");
                                if (itemObject.has("modelReq") && !itemObject.isNull("modelReq")) {
                                    JSONObject modelReq = itemObject.getJSONArray("modelReq").optJSONObject(0);
                                    if (modelReq.has("price"))
                                        price = String.valueOf(modelReq.getInt("price"));
                                }

                                if (itemObject.has("cid") && !itemObject.isNull("cid")) {
                                    String cid = itemObject.getString("cid");
                                    if (users != null && users.has(cid)) {
                                        JSONObject userObject = users.getJSONObject(cid);
                                        if (userObject.has("name"))
                                            name = userObject.getString("name");
                                        if (userObject.has("head") && !userObject.isNull("head"))
                                            head = userObject.getString("head");
                                    }
                                }
                            }
                            if (itemObject.has("loc") && !itemObject.isNull("loc")) {
                                //location of work
                                JSONArray loc = new JSONArray(itemObject.getString("loc"));

                                // LatLng takes latitude first, so element 1 of loc comes before
                                // element 0; the anchor 0.5, 0.5 centres the marker image on that
                                // point.
                                LatLng latLng = new LatLng(loc.optDouble(1), loc.optDouble(0));
                                MarkerOptions markerOptions = new MarkerOptions();
                                markerOptions.position(latLng).title(uid).anchor(0.5f, 0.5f);
                                CustomMark cMarker = new CustomMark(markerOptions);
                                if (modelMarkers) {
                                    cMarker.head = head;
                                    cMarker.name = name;
                                    cMarker.id = uid;
                                    cMarker.loc = latLng;
                                    cMarker.cert = cert;
                                    markers.add(cMarker);
                                } else {
                                    cMarker.head = head;
                                    cMarker.name = name;
                                    cMarker.title = title;
                                    cMarker.price = price;
                                    cMarker.loc = latLng;
                                    cMarker.id = uid;
                                    // Work markers always get cert 3, while model markers keep the
                                    // item's own cert, which defaults to 0 when absent.
                                    cMarker.cert = 3;
                                    markers.add(cMarker);
                                }
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * @param result result
     * @return String[]
     */
    public String[] parseKeywords(String result) {
        // Every element must be an object with "kw". A missing key throws, and the array is
        // returned with the remaining slots null: for three entries where the second lacks kw, the
        // result is [first, null, null].
        String[] keywords = null;
        if (result != null && result.length() != 0) {
            try {
                JSONArray jsonArray = new JSONArray(result);
                int size = jsonArray.length();
                keywords = new String[size];
                for (int i = 0; i < size; i++) {
                    JSONObject tempObject = jsonArray.optJSONObject(i);
                    String temp = tempObject.getString("kw");
                    keywords[i] = temp;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return keywords;
    }


    /**
     * tagInt picks the list slot and tagInt+1 the user map, so one response can hold several list
     * and map pairs; tagInt 2 reads works at 2 and users at 3. The creator is set only when the
     * user map contains the cid, and then has just id, head and name; otherwise it stays unset. A
     * failure returns the works read so far.
     */
    public ArrayList<WorkBean> parseWorkListAt(String jArray, Context context, int tagInt) {
        ArrayList<WorkBean> data = null;
        if (jArray != null && jArray.length() != 0) {
            try {
                JSONArray jsonArray = new JSONArray(jArray);
                JSONArray objectList = jsonArray.optJSONArray(tagInt);
                JSONObject users = jsonArray.optJSONObject(tagInt + 1);
                data = new ArrayList<WorkBean>();
                int length = objectList.length();
                for (int i = 0; i < length; i++) {
                    WorkBean work = new WorkBean();
                    JSONObject objectWork = objectList.optJSONObject(i);
                    if (objectWork.has("id"))
                        work.setId(objectWork.getString("id"));
                    if (objectWork.has("modelsCount"))
                        work.setModelCount(objectWork.getInt("modelsCount"));
                    if (objectWork.has("browseCount"))
                        work.setBrowseCount(objectWork.getInt("browseCount"));
                    if (objectWork.has("title") && !objectWork.isNull("title"))
                        work.setTitle(objectWork.getString("title"));
                    if (objectWork.has("workType"))
                        work.setWorkType(objectWork.getString("workType"));
                    if (objectWork.has("workTime") && !objectWork.isNull("workTime")) {
                        //时间
                        JSONArray tempTimes = objectWork.getJSONArray("workTime");
                        int timeSize = tempTimes.length();
                        String[] times = new String[timeSize];
                        for (int t = 0; t < timeSize; t++)
                            times[t] = tempTimes.optString(t);
                        work.setTimes(times);
                        work.setStartTime(AppUtils.mergeDates(times));
                    }
                    if (objectWork.has("modelReq") && !objectWork.isNull("modelReq")) {
                        JSONObject modelObject = objectWork.getJSONArray("modelReq").optJSONObject(0);
                        if (modelObject.has("pplCount"))
                            work.setPplCount(modelObject.getInt("pplCount"));
                        fillWorkPrice(modelObject, work, context);
                        if (modelObject.has("gender") && !modelObject.isNull("gender"))
                            work.setGender(modelObject.getString("gender"));
                    }
                    if (objectWork.has("address") && !objectWork.isNull("address"))
                        work.setAddress(objectWork.getString("address"));
                    if (objectWork.has("cid")) {
                        String cid = objectWork.getString("cid");
                        if (users.has(cid)) {
                            JSONObject userObject = users.getJSONObject(cid);
                            UserBean com = new UserBean();
                            com.setId(cid);
                            if (userObject.has("head") && !userObject.isNull("head"))
                                com.setHead(userObject.getString("head"));
                            if (userObject.has("name"))
                                com.setName(userObject.getString("name"));
                            work.setCid(com);
                        }
                    }
                    data.add(work);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return data;
    }


    /**
     * Models come from slot 0 of the top-level array, with only id, name, model score, bg and
     * level; the result is null for empty or malformed input.
     */
    public ArrayList<UserBean> parseModelList(String jsonArray) {
        ArrayList<UserBean> data = null;
        if (jsonArray != null && jsonArray.length() != 0) {
            try {
                JSONArray array = (JSONArray) new JSONArray(jsonArray).opt(0);
                int length = array.length();
                data = new ArrayList<UserBean>();
                for (int i = 0; i < length; i++) {
                    UserBean model = new UserBean();
                    JSONObject objectModel = array.optJSONObject(i);
                    if (objectModel.has("id"))
                        model.setId(objectModel.getString("id"));
                    if (objectModel.has("name"))
                        model.setName(objectModel.getString("name"));
                    //模特信息
                    if (objectModel.has("modelInfo") && !objectModel.isNull("modelInfo")) {
                        JSONObject modelInfo = objectModel.getJSONObject("modelInfo");
                        if (modelInfo.has("score"))
                            model.setMscore(modelInfo.getInt("score"));
                        if (modelInfo.has("bg") && !modelInfo.isNull("bg"))
                            model.setBg(modelInfo.getString("bg"));
                    }
                    if (objectModel.has("level"))
                        model.setLevel(AppUtils.getLevelIcon(objectModel.getString("level")));
                    data.add(model);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return data;
    }


    /**
     * Each element of a flat array becomes a UserBean with basic fields plus both the model score
     * and the company score when present. Returns null for empty input; after a failure, the users
     * read so far.
     */
    public ArrayList<UserBean> parseSearchUsers(String jsonArray) {
        ArrayList<UserBean> results = null;
        try {
            if (jsonArray != null && jsonArray.length() != 0) {
                JSONArray jArray = new JSONArray(jsonArray);
                results = new ArrayList<UserBean>();
                int length = jArray.length();
                for (int i = 0; i < length; i++) {
                    UserBean user = new UserBean();
                    JSONObject origin = jArray.optJSONObject(i);
                    if (origin.has("id"))
                        user.setId(origin.getString("id"));
                    if (origin.has("head") && !origin.isNull("head"))
                        user.setHead(origin.getString("head"));
                    if (origin.has("cert") && !origin.isNull("cert"))
                        user.setCert(origin.getInt("cert"));
                    if (origin.has("name"))
                        user.setName(origin.getString("name"));
                    if (origin.has("gender") && !origin.isNull("gender"))
                        user.setGender(origin.getString("gender"));
                    if (origin.has("modelInfo") && !origin.isNull("modelInfo")) {
                        JSONObject modelInfo = origin.getJSONObject("modelInfo");
                        if (modelInfo.has("score"))
                            user.setMscore(modelInfo.getInt("score"));
                    }
                    if (origin.has("companyInfo") && !origin.isNull("companyInfo")) {
                        JSONObject companyInfo = origin.getJSONObject("companyInfo");
                        if (companyInfo.has("score"))
                            user.setAscore(companyInfo.getInt("score"));
                    }
                    if (origin.has("level"))
                        user.setLevel(AppUtils.getLevelIcon(origin.getString("level")));
                    // The "##" markers in kw become HTML font tags. "## " (with a space) is
                    // replaced first with a closing tag, then every remaining "##" with an opening
                    // coloured tag: "##ab## c" becomes an opening tag, ab, a closing tag, then "
                    // c". A closing marker must be followed by a space, or it turns into a second
                    // opening tag.
                    if (origin.has("kw") && !origin.isNull("kw")){
                        String temp = origin.getString("kw")
                                .replaceAll("## ","</font> ")
                                .replaceAll("##", "<font color='#FFBF00'>");

                        user.setKw(temp);
                    }

                    results.add(user);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return results;
    }

}
