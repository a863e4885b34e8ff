/*
 * Describes one entry in the user home service list, with a name, image, link, status, sort key,
 * numeric type, and a local flag. The int constants give named values to compare against type.
 * equals and hashCode cover all eight fields, including isLocal, so they stay consistent. An entry
 * flagged local never equals an otherwise identical one that is not.
 */
package com.melrifen.app.model.userhome;

public class UserHomeServiceItem {
    /**
     * The seven constants have distinct values, so a type value matches at most one of them.
     */
    public static final int TYPE_COLLECTIONS = 4;
    public static final int TYPE_CUSTOMER_SERVICE = 7;
    public static final int TYPE_RED_PACKAGE = 2;
    public static final int TYPE_HELP_CENTER = 8;

    public static final int TYPE_ADDRESS = 5;
    public static final int TYPE_FOOTPRINT = 3;
    public static final int TYPE_TEAM_HEADER = 6;

    private String uciId;
    private String name;
    private String img;
    private String url;
    private int status;
    private String sort;
    private int type;
    /**
     * Transient, so serializers that honor the modifier leave it out and a rebuilt item reads
     * false.
     */
    private transient boolean isLocal;

    /**
     * The ints status and type are added as they are, and isLocal contributes 1 or 0. For example,
     * with all strings null, status 1, type 4 and isLocal false, the cascade gives ((31 * 1) * 31
     * + 4) * 31 = 29915.
     */
    @Override
    public int hashCode() {
        int result = uciId != null ? uciId.hashCode() : 0;
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (img != null ? img.hashCode() : 0);
        result = 31 * result + (url != null ? url.hashCode() : 0);
        result = 31 * result + status;
        result = 31 * result + (sort != null ? sort.hashCode() : 0);
        result = 31 * result + type;
        result = 31 * result + (isLocal ? 1 : 0);
        return result;
    }

    /**
     * The int and boolean fields are compared first because they are cheap, before the null-safe
     * string comparisons. The result is the same in any order.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        UserHomeServiceItem item = (UserHomeServiceItem) o;

        if (status != item.status) {
            return false;
        }
        if (type != item.type) {
            return false;
        }
        // Including isLocal means a locally built item and a received item with equal content are
        // treated as different.
        if (isLocal != item.isLocal) {
            return false;
        }
        if (uciId != null ? !uciId.equals(item.uciId) : item.uciId != null) {
            return false;
        }
        if (name != null ? !name.equals(item.name) : item.name != null) {
            return false;
        }
        if (img != null ? !img.equals(item.img) : item.img != null) {
            return false;
        }
        if (url != null ? !url.equals(item.url) : item.url != null) {
            return false;
        }
        return sort != null ? sort.equals(item.sort) : item.sort == null;
    }

    public String getUciId() {
        return uciId;
    }

    public void setUciId(String uciId) {
        this.uciId = uciId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isLocal() {
        return isLocal;
    }

    public void setLocal(boolean local) {
        isLocal = local;
    }
}
