/*
 * Reads the address list from "user/getAddressList". The request carries no parameters, and Bean
 * maps reply JSON keys through SerializedName. Bean is also Parcelable, so an address can be
 * passed between Android components. For that, writeToParcel and the Parcel constructor must
 * handle fields in exactly the same order, with a presence byte in front of every nullable
 * Integer. Two unannotated flags, isCheck and isdelete, hold list state and travel through the
 * parcel along with the server data.
 */
package com.solvator.fig.http.api;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.hjq.http.config.IRequestApi;

public final class AddressListApi implements IRequestApi {
    @Override
    public String getApi() {
        return "user/getAddressList";
    }

    public static final class Bean implements Parcelable {

        @SerializedName("id")
        private Integer id;
        @SerializedName("consigneeName")
        private String consigneeName;
        @SerializedName("telNum")
        private String telNum;
        @SerializedName("provinceCode")
        private String provinceCode;
        @SerializedName("cityCode")
        private String cityCode;
        @SerializedName("areaCode")
        private String areaCode;
        @SerializedName("provinceName")
        private String provinceName;
        @SerializedName("cityName")
        private String cityName;
        @SerializedName("areaName")
        private String areaName;
        @SerializedName("detailedAddress")
        private String detailedAddress;
        @SerializedName("isDefault")
        private Integer isDefault;
        @SerializedName("createId")
        private Integer createId;
        @SerializedName("createDate")
        private String createDate;
        /**
         * This field is typed Object because the JSON value's shape is not fixed here. It is never
         * written to the parcel, so a Bean rebuilt from a Parcel has updateDate null.
         */
        @SerializedName("updateDate")
        private Object updateDate;
        @SerializedName("deleted")
        private Integer deleted;
        /**
         * These flags are not annotated, so Gson fills them only when the JSON has keys with these
         * exact names; otherwise they start false.
         */
        private boolean isCheck;//是否选中收货地址列表
        private boolean isdelete;//标记删除地址

        /**
         * Rebuilds a Bean in the order writeToParcel wrote it. For each nullable Integer a byte is
         * read first: 0 means null and no int follows, and any other value means an int follows.
         * For example, an id of 12 is stored as byte 1 then int 12, while a null id is the single
         * byte 0.
         */
        protected Bean(Parcel in) {
            if (in.readByte() == 0) {
                id = null;
            } else {
                id = in.readInt();
            }
            consigneeName = in.readString();
            telNum = in.readString();
            provinceCode = in.readString();
            cityCode = in.readString();
            areaCode = in.readString();
            provinceName = in.readString();
            cityName = in.readString();
            areaName = in.readString();
            detailedAddress = in.readString();
            if (in.readByte() == 0) {
                isDefault = null;
            } else {
                isDefault = in.readInt();
            }
            // deleted is read before createId, which mirrors the write order rather than the
            // declaration order; swapping the two blocks would give each field the other's value.
            if (in.readByte() == 0) {
                deleted = null;
            } else {
                deleted = in.readInt();
            }
            if (in.readByte() == 0) {
                createId = null;
            } else {
                createId = in.readInt();
            }
            createDate = in.readString();
            // Each boolean is stored as one byte, and any nonzero byte reads back as true.
            isCheck = in.readByte() != 0;
            isdelete = in.readByte() != 0;
        }

        /**
         * Android uses this to recreate single Beans and Bean arrays from a Parcel; single objects
         * go through the Parcel constructor.
         */
        public static final Creator<Bean> CREATOR = new Creator<Bean>() {
            @Override
            public Bean createFromParcel(Parcel in) {
                return new Bean(in);
            }

            @Override
            public Bean[] newArray(int size) {
                return new Bean[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            if (id == null) {
                parcel.writeByte((byte) 0);
            } else {
                parcel.writeByte((byte) 1);
                parcel.writeInt(id);
            }
            parcel.writeString(consigneeName);
            parcel.writeString(telNum);
            parcel.writeString(provinceCode);
            parcel.writeString(cityCode);
            parcel.writeString(areaCode);
            parcel.writeString(provinceName);
            parcel.writeString(cityName);
            parcel.writeString(areaName);
            parcel.writeString(detailedAddress);
            if (isDefault == null) {
                parcel.writeByte((byte) 0);
            } else {
                parcel.writeByte((byte) 1);
                parcel.writeInt(isDefault);
            }
            if (deleted == null) {
                parcel.writeByte((byte) 0);
            } else {
                parcel.writeByte((byte) 1);
                parcel.writeInt(deleted);
            }
            if (createId == null) {
                parcel.writeByte((byte) 0);
            } else {
                parcel.writeByte((byte) 1);
                parcel.writeInt(createId);
            }
            parcel.writeString(createDate);
            parcel.writeByte((byte) (isCheck ? 1 : 0));
            parcel.writeByte((byte) (isdelete ? 1 : 0));
        }

        public boolean isCheck() {
            return isCheck;
        }

        /**
         * Returns this, so a caller can chain the call with setIsdelete on the same Bean.
         */
        public Bean setCheck(boolean check) {
            isCheck = check;
            return this;
        }

        public boolean isdelete() {
            return isdelete;
        }

        public Bean setIsdelete(boolean isdelete) {
            this.isdelete = isdelete;
            return this;
        }

        /**
         * Returns the boxed value, which is null when the server omits id or when the parcel
         * stored the null marker.
         */
        public Integer getId() {
            return id;
        }


        /**
         * Turns null into "", so callers can put the result into text without a null check. Every
         * String getter in this Bean does the same.
         */
        public String getConsigneeName() {
            return consigneeName == null ? "" : consigneeName;
        }


        public String getTelNum() {
            return telNum == null ? "" : telNum;
        }


        public String getProvinceCode() {
            return provinceCode == null ? "" : provinceCode;
        }


        public String getCityCode() {
            return cityCode == null ? "" : cityCode;
        }


        public String getAreaCode() {
            return areaCode == null ? "" : areaCode;
        }


        public String getProvinceName() {
            return provinceName == null ? "" : provinceName;
        }


        public String getCityName() {
            return cityName == null ? "" : cityName;
        }


        public String getAreaName() {
            return areaName == null ? "" : areaName;
        }


        public String getDetailedAddress() {
            return detailedAddress == null ? "" : detailedAddress;
        }


        /**
         * This stays a nullable Integer, so compare it with equals, or unbox it only after a null
         * check.
         */
        public Integer getIsDefault() {
            return isDefault;
        }


        public Integer getDeleted() {
            return deleted;
        }


        public Integer getCreateId() {
            return createId;
        }


        public String getCreateDate() {
            return createDate == null ? "" : createDate;
        }


        public Object getUpdateDate() {
            return updateDate;
        }

    }
}
