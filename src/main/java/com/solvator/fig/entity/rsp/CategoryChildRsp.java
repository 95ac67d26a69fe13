/*
 * A named group of categories. Both levels expose their data only through getters, and
 * categoryList may be whatever the source left, including null.
 */
package com.solvator.fig.entity.rsp;

import java.util.List;

public class CategoryChildRsp {

    private String typeName;
    private List<Category> categoryList;

    public String getTypeName() {
        return typeName;
    }

    public List<Category> getCategoryList() {
        return categoryList;
    }

    /**
     * One category: an int id, a name, a code, and images held as a single String rather than a
     * list.
     */
    public static class Category {
        private int id;
        private String categoryName;
        private String images;
        private String code;

        public int getId() {
            return id;
        }

        public String getCategoryName() {
            return categoryName;
        }

        public String getImages() {
            return images;
        }

        public String getCode() {
            return code;
        }
    }
}
