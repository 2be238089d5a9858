/*
 * Represents a vote count as a whole value plus an optional fraction n/d, read from JSON by Gson
 * and passed between Android components as Serializable or Parcelable. Each of the three fields
 * may be null, and the parcel code records that with a flag byte per field. Ordering uses the
 * whole part alone unless one side has a positive fraction, in which case both sides are turned
 * into doubles.
 */
package ru.prilania.quorum.model.vote;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import ru.prilania.quorum.util.Utils;

public class Fraction implements Serializable, Parcelable, Comparable<Fraction> {

    @SerializedName("value")
    private Long value;

    @SerializedName("n")
    private Long n;

    @SerializedName("d")
    private Long d;

    public Fraction() {
    }

    /**
     * Creates a whole number with a zero fraction 0/1, the same state clearFraction restores.
     */
    public Fraction(Long value) {
        this.value = value;
        this.n = 0L;
        this.d = 1L;
    }

    public Fraction(Fraction f) {
        this.value = f.value;
        this.n = f.n;
        this.d = f.d;
    }

    /**
     * Reads fields in the order writeToParcel wrote them (value, n, then d), each as a flag byte
     * followed by a long only when the flag is nonzero; changing either side alone misreads the
     * parcel.
     */
    protected Fraction(Parcel in) {
        if (in.readByte() == 0) {
            value = null;
        } else {
            value = in.readLong();
        }
        if (in.readByte() == 0) {
            n = null;
        } else {
            n = in.readLong();
        }
        if (in.readByte() == 0) {
            d = null;
        } else {
            d = in.readLong();
        }
    }

    public static final Creator<Fraction> CREATOR = new Creator<Fraction>() {
        @Override
        public Fraction createFromParcel(Parcel in) {
            return new Fraction(in);
        }

        @Override
        public Fraction[] newArray(int size) {
            return new Fraction[size];
        }
    };

    public Long getValue() {
        return value;
    }

    public void setValue(Long value) {
        this.value = value;
    }

    public Long getN() {
        return n;
    }

    public void setN(Long n) {
        this.n = n;
    }

    public Long getD() {
        return d;
    }

    public void setD(Long d) {
        this.d = d;
    }

    /**
     * True only for a defined, positive ratio: 1/2 gives true, while 0/1, -1/2, a zero denominator
     * or a null part give false.
     */
    public boolean haveFraction() {
        return n != null && d != null && d != 0
                && (n / (double) d > 0);
    }

    public void clearFraction() {
        n = 0L;
        d = 1L;
    }

    /**
     * Copies only n and d from f and keeps this object's value.
     */
    public void setFraction(Fraction f) {
        this.d = f.d;
        this.n = f.n;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (value == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(value);
        }
        if (n == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(n);
        }
        if (d == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(d);
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Fraction)) return false;
        Fraction f = (Fraction) obj;
        return Utils.equals(f.getValue(), getValue()) && Utils.equals(f.getD(), getD()) && Utils.equals(f.getN(), getN());
    }

    @Override
    public int compareTo(Fraction object) {
        if (this.equals(object)) return 0;
        withFractions:
        {
            //Если нет дробных частей сравниваем целые
            if (!(this.haveFraction() || object.haveFraction())) break withFractions;
            // For example, 3 with 1/2 gives 3.5 and 3 with 0/1 gives 3.0, so the difference 0.5
            // makes the result 1.
            double g1 = this.value.doubleValue() + this.n.doubleValue() / this.d.doubleValue();
            double g2 = object.value.doubleValue() + object.n.doubleValue() / object.d.doubleValue();
            double dif = g1 - g2;
            if (dif == 0) return 0;
            if (dif > 0) return 1;
            if (dif < 0) return -1;
        }
        // Only the sign counts. For example, 5 against 2 gives 1.
        return Long.compare(this.value, object.value);
    }
}
