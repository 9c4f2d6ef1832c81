/*
 * Home screen model built in one pass from the home JSON object. parse creates each list afresh
 * and fills it through one of four helpers: banners, category marks, hot goods or group-buy goods.
 * Hot-goods lists share jsonHotData, and only the panic-buying list is flagged. A missing array
 * leaves its list empty. If parse gets null, or is never called, every list stays null. The
 * getters hand out the internal lists themselves, so changes made by callers show up in this
 * object.
 */
package com.meldarel.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeTotalBean {

    private List<BannerBean> carousel_1;
    private List<BannerBean> carousel_2;
    private List<BannerBean> carousel_3;
    private List<BannerBean> carousel_4;
    private List<HomeMarkBean> category ;
    private List<HomeHotBean> farm_product ;
    private List<HomeHotBean> new_product ;
    private List<HomeHotBean> panic_buying ;
    private List<TuanGoodBean> group_buying;
    /**
     * Each list is replaced with a new ArrayList before filling, so calling parse again discards
     * earlier results instead of appending.
     */
    public void parse(JSONObject jsonObject){
        if(jsonObject != null){

            //第一个轮播
            carousel_1 = new ArrayList<>();
            // Only the first carousel key uses an underscore; the other three use a hyphen, as do
            // most other keys below.
            JSONArray  carousel_1JA    =  jsonObject.optJSONArray("carousel_1");
            jsonBanner( carousel_1JA,carousel_1);


            //第2个轮播
            carousel_2 = new ArrayList<>();
            // The key "carousel-2" differs from the field name carousel_2, so renaming one side
            // alone silently yields an empty list.
            JSONArray  carousel_2JA    =   jsonObject.optJSONArray("carousel-2");
            jsonBanner( carousel_2JA,carousel_2);


            //第3个轮播
            carousel_3 = new ArrayList<>();
            JSONArray  carousel_3JA    =   jsonObject.optJSONArray("carousel-3");
            jsonBanner( carousel_3JA,carousel_3);


            //第4个轮播
            carousel_4 = new ArrayList<>();
            JSONArray  carousel_4JA    =   jsonObject.optJSONArray("carousel-4");
            jsonBanner( carousel_4JA,carousel_4);


            //分类图标
            category = new ArrayList<>();
            JSONArray categoryJA = jsonObject.optJSONArray("category");
            // Category entries are parsed by HomeMarkBean through jsonTenMarks.
            jsonTenMarks(categoryJA,category);


            //抢购
            panic_buying = new ArrayList<>();
            JSONArray panic_buyingJA = jsonObject.optJSONArray("panic-buying");
            // true marks these entries as panic-buy goods for HomeHotBean.parse; farm and new
            // products pass false.
            jsonHotData(panic_buyingJA,panic_buying,true);

            //农家土产
            farm_product = new ArrayList<>();
            JSONArray farm_productJA = jsonObject.optJSONArray("farm-product");
            jsonHotData(farm_productJA,farm_product,false);


            //新品
            new_product = new ArrayList<>();
            JSONArray new_productJA = jsonObject.optJSONArray("new-product");
            jsonHotData(new_productJA,new_product,false);

            //团购好货
            group_buying = new ArrayList<>();
            JSONArray group_buyingJA = jsonObject.optJSONArray("group-buying");
            // Group-buy entries use TuanGoodBean instead of HomeHotBean.
            jsonTuanData(group_buyingJA,group_buying);

        }
    }

    /**
     * Skips a null array and appends one TuanGoodBean per element; null elements are passed on to
     * TuanGoodBean.parse as they are.
     */
    private void jsonTuanData(JSONArray jsonArray, List<TuanGoodBean> datas) {
        if(jsonArray != null) {


            int length = jsonArray.length();
            for (int i = 0; i < length; i++) {

                JSONObject markJson = jsonArray.optJSONObject(i);

                TuanGoodBean bean = new TuanGoodBean();
                bean.parse(markJson);
                datas.add(bean);
            }

        }
    }

    /**
     * Shared by three lists; isQiang is passed unchanged to every bean in the array.
     */
    private void jsonHotData(JSONArray jsonArray, List<HomeHotBean> datas, boolean isQiang) {
        if(jsonArray != null) {


            int length = jsonArray.length();
            for (int i = 0; i < length; i++) {

                JSONObject markJson = jsonArray.optJSONObject(i);

                HomeHotBean bean = new HomeHotBean();
                //代表 是抢购
                bean.parse(markJson,isQiang);
                datas.add(bean);
            }

        }
    }

    /**
     * Appends one HomeMarkBean per element to the given list, doing nothing for a null array.
     */
    private void jsonTenMarks(JSONArray jsonArray, List<HomeMarkBean> category) {
        if(jsonArray != null) {


                int length = jsonArray.length();
            for (int i = 0; i < length; i++) {

                JSONObject markJson = jsonArray.optJSONObject(i);

                HomeMarkBean bean = new HomeMarkBean();
                bean.parse(markJson);
                category.add( bean);
            }

        }
    }

    /**
     * Builds each BannerBean here instead of in a bean parse method, copying five string keys
     * through setters.
     */
    private void jsonBanner(JSONArray carouselJA, List<BannerBean> bannerBeanList) {
        if( carouselJA!= null) {
            int length = carouselJA.length();
            for (int i = 0; i < length; i++) {
                BannerBean bannerBean = new BannerBean();
                // Each element must be an object; a non-object element gives null and the
                // optString calls below would throw.
                JSONObject carouselObj = carouselJA.optJSONObject(i);
                bannerBean.setImages(carouselObj.optString("images"));
                bannerBean.setId(carouselObj.optString("id"));
                bannerBean.setUrl_type(carouselObj.optString("url_type"));
                bannerBean.setUrl(carouselObj.optString("url"));
                bannerBean.setStore_id(carouselObj.optString("store_id"));

                bannerBeanList.add(bannerBean);
            }
        }
    }

    @Override
    public String toString() {
        // Covers only the four carousel lists; category and the goods lists are left out.
        return "HomeTotalBean{" +
                "carousel_1=" + carousel_1 +
                ", carousel_2=" + carousel_2 +
                ", carousel_3=" + carousel_3 +
                ", carousel_4=" + carousel_4 +
                '}';
    }

    /**
     * Returns the internal list, not a copy.
     */
    public List<BannerBean> getCarousel_1() {
        return carousel_1;
    }

    public List<TuanGoodBean> getGroup_buying() {
        return group_buying;
    }

    public void setGroup_buying(List<TuanGoodBean> group_buying) {
        this.group_buying = group_buying;
    }

    public void setCarousel_1(List<BannerBean> carousel_1) {
        this.carousel_1 = carousel_1;
    }

    public List<HomeMarkBean> getCategory() {
        return category;
    }

    public void setCategory(List<HomeMarkBean> category) {
        this.category = category;
    }

    public List<HomeHotBean> getFarm_product() {
        return farm_product;
    }

    public void setFarm_product(List<HomeHotBean> farm_product) {
        this.farm_product = farm_product;
    }

    public List<HomeHotBean> getNew_product() {
        return new_product;
    }

    public void setNew_product(List<HomeHotBean> new_product) {
        this.new_product = new_product;
    }

    public void setPanic_buying(List<HomeHotBean> panic_buying) {
        this.panic_buying = panic_buying;
    }

    public List<BannerBean> getCarousel_2() {
        return carousel_2;
    }

    public void setCarousel_2(List<BannerBean> carousel_2) {
        this.carousel_2 = carousel_2;
    }

    public List<BannerBean> getCarousel_3() {
        return carousel_3;
    }

    public List<HomeHotBean> getPanic_buying() {
        return panic_buying;
    }

    public void setCarousel_3(List<BannerBean> carousel_3) {
        this.carousel_3 = carousel_3;
    }

    public List<BannerBean> getCarousel_4() {
        return carousel_4;
    }

    public void setCarousel_4(List<BannerBean> carousel_4) {
        this.carousel_4 = carousel_4;
    }
}
