package com.elritra.ailove.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * The home page's web tabs, as read with Gson from /api/getJnPageV2 and kept in MMKV "HomeData":
 * {"name": ..., "list": [{"icon": ..., "id": ..., "url": ..., "title": ...}]}.
 */
public class ExtraTab {

    private String name;

    /** Never null after construction, so tabs can be added at once. */
    private List<ExtraTabUrl> list = new ArrayList<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<ExtraTabUrl> getList() {
        return list;
    }

    /**
     * One tab: a title and the page it opens. Parcelable so the tabs can go into a Bundle.
     */
    public static class ExtraTabUrl implements Parcelable {

        private String icon;

        private int id;

        private String url;

        private String title;

        public ExtraTabUrl(String icon, int id, String url, String title) {
            this.icon = icon;
            this.id = id;
            this.url = url;
            this.title = title;
        }

        protected ExtraTabUrl(Parcel in) {
            icon = in.readString();
            id = in.readInt();
            url = in.readString();
            title = in.readString();
        }

        public static final Creator<ExtraTabUrl> CREATOR = new Creator<ExtraTabUrl>() {
            @Override
            public ExtraTabUrl createFromParcel(Parcel in) {
                return new ExtraTabUrl(in);
            }

            @Override
            public ExtraTabUrl[] newArray(int size) {
                return new ExtraTabUrl[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(icon);
            dest.writeInt(id);
            dest.writeString(url);
            dest.writeString(title);
        }

        public String getUrl() {
            return url;
        }

        public String getTitle() {
            return title;
        }
    }
}
