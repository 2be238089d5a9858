/*
 * Gson fills a Material from JSON and Parcelable carries it between components. There are only
 * getters, so an instance comes from parsing or unparceling. The three boxed numbers each get a
 * presence byte on the Parcel so that null survives the round trip.
 */
package ru.prilania.quorum.model.vote;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A meeting document. question and title name the question it belongs to; fileSize is in bytes
 * and uploadTime in milliseconds. Parcel order of fields must stay identical in the constructor
 * and in writeToParcel.
 */
public class Material implements Parcelable {

    @SerializedName("id")
    private String id;

    @SerializedName("question")
    private Integer question;

    @SerializedName("title")
    private String title;

    @SerializedName("name")
    private String name;

    @SerializedName("file_size")
    private Long fileSize;

    @SerializedName("upload_time")
    private Long uploadTime;

    @SerializedName("file_type")
    private String fileType;

    @SerializedName("file_name")
    private String fileName;

    public Material() {
    }

    /**
     * Boxed numbers are preceded by a presence byte: 0 means null.
     */
    protected Material(Parcel in) {
        id = in.readString();
        // Example: question null is a single byte 0, while question 7 is byte 1 followed by int 7.
        if (in.readByte() == 0) {
            question = null;
        } else {
            question = in.readInt();
        }
        title = in.readString();
        name = in.readString();
        // fileSize and uploadTime use the same presence byte, followed by a long instead of an
        // int.
        if (in.readByte() == 0) {
            fileSize = null;
        } else {
            fileSize = in.readLong();
        }
        if (in.readByte() == 0) {
            uploadTime = null;
        } else {
            uploadTime = in.readLong();
        }
        fileType = in.readString();
        fileName = in.readString();
    }

    public static final Creator<Material> CREATOR = new Creator<Material>() {
        @Override
        public Material createFromParcel(Parcel in) {
            return new Material(in);
        }

        @Override
        public Material[] newArray(int size) {
            return new Material[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is id, question, title, name, fileSize, uploadTime, fileType, fileName.
        // A new field must go at the same position here and in the Parcel constructor.
        dest.writeString(id);
        if (question == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(question);
        }
        dest.writeString(title);
        dest.writeString(name);
        if (fileSize == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(fileSize);
        }
        if (uploadTime == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(uploadTime);
        }
        dest.writeString(fileType);
        dest.writeString(fileName);
    }

    @Override
    public int describeContents() {
        // The object holds no file descriptors, so no content flags are reported.
        return 0;
    }

    public String getId() {
        return id;
    }

    public Integer getQuestion() {
        return question;
    }

    public String getTitle() {
        return title;
    }

    public String getName() {
        return name;
    }

    public Long getFileSize() {
        return fileSize;
    }

    public Long getUploadTime() {
        return uploadTime;
    }

    public String getFileType() {
        return fileType;
    }

    public String getFileName() {
        return fileName;
    }
}
