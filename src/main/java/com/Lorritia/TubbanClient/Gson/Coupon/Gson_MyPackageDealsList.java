/*
 * Gson target for the gift package reply: data.list holds one PackageList per package with id,
 * title, quantity, status and the share and detail page addresses, all as text. Only getters are
 * exposed, so the parsed rows are read, not edited.
 */
package com.Lorritia.TubbanClient.Gson.Coupon;

import java.util.List;

/**
 * The user's gift packages. status "1" or "2" means the package can be shared.
 */
public class Gson_MyPackageDealsList {

    private String SESSIONID;
    private String code;
    private String message;
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {

        private List<PackageList> list;

        public List<PackageList> getList() {
            return list;
        }

        public static class PackageList {

            private String id;
            private String title;
            private String quantity;
            /**
             * Kept as text, so the sharable states are the strings "1" and "2", compared as
             * strings rather than numbers.
             */
            private String status;
            private String share_url;
            private String detail_url;

            public String getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getQuantity() {
                return quantity;
            }

            public String getStatus() {
                return status;
            }

            public String getShare_url() {
                return share_url;
            }

            public String getDetail_url() {
                return detail_url;
            }
        }
    }
}
