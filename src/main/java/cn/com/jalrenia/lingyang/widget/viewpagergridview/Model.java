/*
 * Holds one catalogue entry's id, packed name string and icon asset name, and can be written to
 * and rebuilt from a Parcel, for example when passed in a Bundle.
 */
package cn.com.jalrenia.lingyang.widget.viewpagergridview;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 目录中的一个教具：id为序号，name为 "类名|名称|vip或novip"，pic为图标的asset名。
 */
public class Model implements Parcelable {
	private String id;
	private String name;
	private String pic;

	public Model(String id, String name, String pic) {
		this.id = id;
		this.name = name;
		this.pic = pic;
	}

	public String getName() {
		return name;
	}

	public String getPic() {
		return pic;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(name);
		dest.writeString(pic);
	}

	public static final Parcelable.Creator<Model> CREATOR = new Parcelable.Creator<Model>() {
		@Override
		public Model createFromParcel(Parcel source) {
			// A Parcel carries no field names, so this read order (id, name, pic) must match both
			// the write order in writeToParcel and the constructor's parameter order.
			return new Model(source.readString(), source.readString(), source.readString());
		}

		@Override
		public Model[] newArray(int size) {
			return new Model[size];
		}
	};
}
