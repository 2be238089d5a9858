/*
 * Holds an opinion on a question, either as plain text or as a file given by name and body, and
 * carries it through Gson JSON, Java serialization and Android Parcel. setText and setFile keep
 * the two forms apart by nulling the other side, while the constructors and the single-field
 * setters touch only their own fields. Writing to and reading from a Parcel share one fixed field
 * order, and equals, hashCode and clone all cover the same three fields.
 */
package ru.prilania.quorum.model.vote;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import ru.prilania.quorum.util.IClonable;

public class Opinion implements Parcelable, Serializable, IClonable {

    @SerializedName("text")
    private String text;

    @SerializedName("fileName")
    private String fileName;

    @SerializedName("fileBody")
    private String fileBody;

    public Opinion(String text) {
        this.text = text;
    }

    public Opinion(String fileName, String fileBody) {
        this.fileName = fileName;
        this.fileBody = fileBody;
    }

    /**
     * Reads must follow the order writeToParcel writes: text, fileName, then fileBody.
     */
    protected Opinion(Parcel in) {
        text = in.readString();
        fileName = in.readString();
        fileBody = in.readString();
    }

    /**
     * Android rebuilds instances from a Parcel through CREATOR; newArray only allocates an array
     * whose slots are null.
     */
    public static final Creator<Opinion> CREATOR = new Creator<Opinion>() {
        @Override
        public Opinion createFromParcel(Parcel in) {
            return new Opinion(in);
        }
        @Override
        public Opinion[] newArray(int size) {
            return new Opinion[size];
        }
    };

    public Opinion() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString and readString carry null as null, so a text-only opinion comes back with
        // both file fields still null.
        dest.writeString(text);
        dest.writeString(fileName);
        dest.writeString(fileBody);
    }

    public String getText() {
        return text;
    }

    /**
     * Switching to text drops any file, so a later haveOpinion or equals sees only the text.
     */
    public void setText(String text) {
        this.text = text;
        this.fileName = null;
        this.fileBody = null;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileBody() {
        return fileBody;
    }

    public void setFileBody(String fileBody) {
        this.fileBody = fileBody;
    }

    /**
     * Counterpart of setText: it clears text so that only the file form is held.
     */
    public void setFile(String fileName, String fileBody) {
        this.fileName = fileName;
        this.fileBody = fileBody;
        this.text = null;
    }

    @Override
    public IClonable clone() {
        // Strings are immutable, so sharing the references gives a copy that later setters on
        // either object do not affect.
        Opinion value = new Opinion();
        value.text = text;
        value.fileBody = fileBody;
        value.fileName = fileName;
        return value;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Opinion opinion = (Opinion) o;

        if (text != null ? !text.equals(opinion.text) : opinion.text != null) return false;
        if (fileName != null ? !fileName.equals(opinion.fileName) : opinion.fileName != null) return false;
        return fileBody != null ? fileBody.equals(opinion.fileBody) : opinion.fileBody == null;
    }

    @Override
    public int hashCode() {
        int result = text != null ? text.hashCode() : 0;
        result = 31 * result + (fileName != null ? fileName.hashCode() : 0);
        result = 31 * result + (fileBody != null ? fileBody.hashCode() : 0);
        return result;
    }

    /**
     * True as soon as any of the three fields is non-null; the contents are not inspected.
     */
    public boolean haveOpinion (){
        return text != null || fileName!= null || fileBody!= null;
    }

}
