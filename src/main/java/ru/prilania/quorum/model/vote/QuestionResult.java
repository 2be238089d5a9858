/*
 * Holds the outcome of a question or candidate as one vote fraction tagged pro, contra or none,
 * read from the JSON keys proVotes, contraVotes and noneVotes. The tag lives in a transient field
 * that Gson, Java serialization and the Parcel methods all leave out, so after any of them it is
 * rebuilt lazily from whichever fraction is non-null. The setters and the typed constructor set
 * the tag directly, and equals and hashCode read it through getType so that both paths agree.
 */
package ru.prilania.quorum.model.vote;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import ru.prilania.quorum.util.IClonable;

/**
 * At most one of pro, contra and none is set, because each setter clears the other two. Each
 * setter also sets type to its own.
 */
public class QuestionResult implements Parcelable, Serializable, IClonable {

    @SerializedName("proVotes")
    private Fraction pro;

    @SerializedName("contraVotes")
    private Fraction contra;

    @SerializedName("noneVotes")
    private Fraction none;

    private transient TYPE type;

    public QuestionResult() {

    }

    /**
     * A null type makes the switch throw NullPointerException; none and any other value go to
     * setNone.
     */
    public QuestionResult(TYPE type, Fraction votes) {
        switch (type) {
            case pro:
                setPro(votes);
                break;
            case contra:
                setContra(votes);
                break;
            case none:
            default:
                setNone(votes);
                break;
        }
        this.type = type;
    }

    /**
     * Applies the typed constructor's branching to an existing instance; the chosen setter clears
     * whichever fraction was held before.
     */
    public void setTypeAndValue(TYPE type, Fraction votes) {
        switch (type) {
            case pro:
                setPro(votes);
                break;
            case contra:
                setContra(votes);
                break;
            case none:
            default:
                setNone(votes);
                break;
        }
        this.type = type;
    }

    /**
     * Only the three fractions are read, in the order writeToParcel writes them, so type is
     * derived again on the first getType call.
     */
    protected QuestionResult(Parcel in) {
        pro = in.readParcelable(Fraction.class.getClassLoader());
        contra = in.readParcelable(Fraction.class.getClassLoader());
        none = in.readParcelable(Fraction.class.getClassLoader());
    }

    public static final Creator<QuestionResult> CREATOR = new Creator<QuestionResult>() {
        @Override
        public QuestionResult createFromParcel(Parcel in) {
            return new QuestionResult(in);
        }

        @Override
        public QuestionResult[] newArray(int size) {
            return new QuestionResult[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(pro, flags);
        dest.writeParcelable(contra, flags);
        dest.writeParcelable(none, flags);
    }

    /**
     * Caches the derived type, unless a setter has set it. If all three fractions are null it
     * stays null and is derived again on the next call.
     */
    public TYPE getType() {
        // Checking pro before contra before none decides which wins when more than one fraction is
        // set, e.g. after parsing JSON that has both proVotes and contraVotes, where the result is
        // pro.
        if (type == null) {
            if (pro != null)
                type = TYPE.pro;
            else if (contra != null)
                type = TYPE.contra;
            else if (none != null)
                type = TYPE.none;
            else
                type = null;
        }
        return type;
    }

    public Fraction getPro() {
        return pro;
    }

    /**
     * Passing null still sets type to pro, so getType then reports pro while isEmpty returns true.
     */
    public void setPro(Fraction pro) {
        this.pro = pro;
        this.type = TYPE.pro;
        this.contra = null;
        this.none = null;
    }

    public Fraction getContra() {
        return contra;
    }

    public void setContra(Fraction contra) {
        this.contra = contra;
        this.type = TYPE.contra;
        this.pro = null;
        this.none = null;
    }

    public Fraction getNone() {
        return none;
    }

    public void setNone(Fraction none) {
        this.none = none;
        this.type = TYPE.none;
        this.contra = null;
        this.pro = null;
    }

    /**
     * Looks only at the fractions, not at type.
     */
    public boolean isEmpty() {
        return pro == null && contra == null && none == null;
    }

    /**
     * type takes part through getType, so a type not derived yet compares as the derived one.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        QuestionResult resultValue = (QuestionResult) o;

        if (pro != null ? !pro.equals(resultValue.pro) : resultValue.pro != null)
            return false;
        if (contra != null ? !contra.equals(resultValue.contra) : resultValue.contra != null)
            return false;
        if (none != null ? !none.equals(resultValue.none) : resultValue.none != null) return false;
        return getType() == resultValue.getType();

    }

    @Override
    public int hashCode() {
        int result = pro != null ? pro.hashCode() : 0;
        result = 31 * result + (contra != null ? contra.hashCode() : 0);
        result = 31 * result + (none != null ? none.hashCode() : 0);
        // getType may cache a derived type here, which changes the field but not the hash, since
        // the derivation gives the same value each time.
        result = 31 * result + (getType() != null ? getType().hashCode() : 0);
        return result;
    }

    @Override
    public IClonable clone() {
        // type is not copied, so the clone derives it from its fractions on first use; the
        // fractions themselves are shared by reference.
        QuestionResult value = new QuestionResult();
        value.contra = this.contra;
        value.none = this.none;
        value.pro = this.pro;
        return value;
    }

    public enum TYPE {
        pro, contra, none
    }

}
