/*
 * Carries a list of provinces. Each ProvinceData holds a name, an integer area code and a list
 * type. ProvinceData implements Parcelable, so Android can write it into a Parcel and rebuild it
 * through its CREATOR.
 */
package com.sollavex.model.entity.destination;

import android.os.Parcel;
import android.os.Parcelable;

import com.sollavex.model.entity.BaseEntity;

import java.util.List;

public class Province extends BaseEntity {
    private List<ProvinceData> content;

    public List<ProvinceData> getContent() {
        return content;
    }

    public static class ProvinceData implements Parcelable {
        private String name;
        private int areaCode;
        private String listType;

        public ProvinceData() {
            super();
        }

        public String getName() {
            return name;
        }

        public int getAreaCode() {
            return areaCode;
        }

        public String getListType() {
            return listType;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setAreaCode(int areaCode) {
            this.areaCode = areaCode;
        }

        public void setListType(String listType) {
            this.listType = listType;
        }

        /**
         * Returns 0 because no file descriptors are written into the Parcel.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes name, areaCode and listType in that order. The Parcel constructor reads them back
         * in the same order, so adding or reordering a field means changing both methods.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.name);
            dest.writeInt(this.areaCode);
            dest.writeString(this.listType);
        }


        protected ProvinceData(Parcel in) {
            this.name = in.readString();
            this.areaCode = in.readInt();
            this.listType = in.readString();
        }

        /**
         * Android looks up this static CREATOR field to rebuild instances from a Parcel. newArray
         * only allocates an array of the requested size, filled with nulls.
         */
        public static final Creator<ProvinceData> CREATOR = new Creator<ProvinceData>() {
            @Override
            public ProvinceData createFromParcel(Parcel source) {
                return new ProvinceData(source);
            }

            @Override
            public ProvinceData[] newArray(int size) {
                return new ProvinceData[size];
            }
        };

    }

}
