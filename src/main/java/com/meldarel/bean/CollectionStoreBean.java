/*
 * Gson maps the response onto data, items and each item's fields by their names. After parsing,
 * only collection_status is written, through its setter, to record each item's selection state.
 */
package com.meldarel.bean;

import java.util.List;

/**
 * Gson model of the collected stores list ({"data":{"items":[...]}}). created_at is in seconds.
 */
public class CollectionStoreBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * Null when the response has no items array, so a loop over it needs a null check first.
         */
        private List<ItemsBean> items;

        public List<ItemsBean> getItems() {
            return items;
        }

        public static class ItemsBean {

            private String id;
            private String logo;
            private String name;
            /**
             * score and created_at stay raw text; to turn created_at into a date, a caller must
             * multiply the seconds by 1000 to get milliseconds.
             */
            private String score;
            private String created_at;
            /**
             * Local only: 0 normal, 1 selectable but unchecked, 2 checked.
             */
            private int collection_status;

            public String getId() {
                return id;
            }

            public String getLogo() {
                return logo;
            }

            public String getName() {
                return name;
            }

            public String getScore() {
                return score;
            }

            public String getCreated_at() {
                return created_at;
            }

            public int getCollection_status() {
                return collection_status;
            }

            public void setCollection_status(int collection_status) {
                this.collection_status = collection_status;
            }
        }
    }
}
