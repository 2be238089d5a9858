/*
 * Carries one candidate in three ways. Gson fills it from JSON, Parcelable carries it between
 * components, and clone gives a copy whose result can be replaced on its own. The Parcel
 * constructor and writeToParcel share one field order, with a presence byte before the boxed
 * personId.
 */
package ru.prilania.quorum.model.vote;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import ru.prilania.quorum.util.IClonable;

/**
 * One entry of a question's candidate list. result holds this candidate's vote, or null when the
 * candidate has none. Parcel order of fields must stay identical in the constructor and in
 * writeToParcel.
 */
public class Candidate implements Parcelable, Serializable, IClonable {

    @SerializedName("personId")
    private Integer personId;

    @SerializedName("name")
    private String name;

    @SerializedName("avatar")
    private String avatar;

    @SerializedName("city_name")
    private String cityName;

    @SerializedName("position")
    private String position;

    @SerializedName("description")
    private String description;

    @SerializedName("result")
    private QuestionResult result;

    public Candidate() {
    }

    /**
     * personId is preceded by a presence byte: 0 means null.
     */
    protected Candidate(Parcel in) {
        // Example: a null personId is a single byte 0 with no int after it, while personId 42 is
        // byte 1 followed by int 42.
        if (in.readByte() == 0) {
            personId = null;
        } else {
            personId = in.readInt();
        }
        name = in.readString();
        avatar = in.readString();
        cityName = in.readString();
        position = in.readString();
        description = in.readString();
        // Passing QuestionResult's class loader lets the nested result be rebuilt. A null result
        // written by writeParcelable reads back as null.
        result = in.readParcelable(QuestionResult.class.getClassLoader());
    }

    public static final Creator<Candidate> CREATOR = new Creator<Candidate>() {
        @Override
        public Candidate createFromParcel(Parcel in) {
            return new Candidate(in);
        }

        @Override
        public Candidate[] newArray(int size) {
            return new Candidate[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The presence byte is needed because writeInt cannot carry a null Integer.
        if (personId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(personId);
        }
        dest.writeString(name);
        dest.writeString(avatar);
        dest.writeString(cityName);
        dest.writeString(position);
        dest.writeString(description);
        // Written last, matching the last read in the Parcel constructor.
        dest.writeParcelable(result, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public Integer getPersonId() {
        return personId;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getCityName() {
        return cityName;
    }

    public String getPosition() {
        return position;
    }

    public String getDescription() {
        return description;
    }

    public QuestionResult getResult() {
        return result;
    }

    public void setResult(QuestionResult result) {
        this.result = result;
    }

    /**
     * The result is copied via clone, so setting a new result on the copy leaves the original
     * alone. The result's Fraction references are still shared (see QuestionResult.clone).
     */
    @Override
    public Candidate clone() {
        // The strings and the Integer are shared with the original, which is harmless because
        // those types are immutable.
        Candidate value = new Candidate();
        value.personId = this.personId;
        value.name = this.name;
        value.avatar = this.avatar;
        value.cityName = this.cityName;
        value.position = this.position;
        value.description = this.description;
        // A null result stays null in the copy.
        if (this.result != null)
            value.result = (QuestionResult) this.result.clone();
        return value;
    }
}
