/*
 * Gson fills data, items and each item's fields from the response by matching field names, so
 * renaming a field breaks that mapping. After parsing, only collection_status is written, through
 * its setter.
 */
package com.meldarel.bean;

import java.util.List;

/**
 * Gson model of the collected goods list ({"data":{"items":[...]}}). price is in fen.
 */
public class CollectionGoodsBean {

    /**
     * Gson leaves this null when the response has no data object, so check it before calling
     * getItems().
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<ItemsBean> items;

        public List<ItemsBean> getItems() {
            return items;
        }

        public static class ItemsBean {

            private String id;
            private String store_id;
            private String cover;
            private String title;
            /**
             * Kept as the raw text from the response; it is not turned into yuan here.
             */
            private String price;
            /**
             * Local only: 0 normal, 1 selectable but unchecked, 2 checked.
             */
            private int collection_status;

            public String getId() {
                return id;
            }

            public String getStore_id() {
                return store_id;
            }

            public String getCover() {
                return cover;
            }

            public String getTitle() {
                return title;
            }

            public String getPrice() {
                return price;
            }

            public int getCollection_status() {
                return collection_status;
            }

            /**
             * Gson leaves it at 0 unless the response carries the key, so every item starts in the
             * normal state.
             */
            public void setCollection_status(int collection_status) {
                this.collection_status = collection_status;
            }
        }
    }
}
